/*
 * Maps char-array keys over a fixed alphabet to double values, storing each one in the trie node
 * at the end of the key's path. Unlike its concurrent siblings, it calls the inherited charIndex,
 * len, root, get and getChars0 directly, with no read or write wrappers. Subtree values are
 * gathered with a stack-based depth-first walk.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.DLinkedQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * <h3>前缀树(double)</h3>
 * <hr/>
 * {@link TrieST}
 */
public class DTrieST extends TrieST<DTrieST.Node> {

    protected static final class Node extends TrieST.Node<Node> {
        /**
         * Valid only on leaf nodes; inner nodes keep 0.0.
         */
        public double val;

        public Node(int len) {
            super(len);
        }
    }

    protected DTrieST(final char[] chars) {
        super(chars);
        root = new Node(chars.length);
    }

    public static DTrieST of(final char[] chars) {
        return new DTrieST(chars);
    }

    public final void put(final char[] key, final double val) {
        Node x = root;
        // Missing nodes are created along the path. An existing key has its value overwritten, and
        // the empty key stores on the root.
        for (final char c : key) {
            final int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new Node(len);
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Double get(final char[] key) {
        final Node x = get(root, key, key.length);
        // A prefix of a stored key ends at a non-leaf node and gives null.
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Double> getAll() {
        return get(root);
    }

    protected final Iterable<Double> get(final Node x) {
        final DLinkedQueue queue = DLinkedQueue.of();
        final LLinkedStack<Node> stack = LLinkedStack.of();
        // Depth-first from x, with x included if it is a leaf. Children pop in reverse slot order:
        // 1.5 in slot 0 and 2.5 in slot 1 come out as 2.5, 1.5.
        stack.push(x);
        while (stack.size() > 0) {
            final Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    private void push(final LLinkedStack<Node> stack, final Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }

    public final Iterable<Double> getByPrefix(final char[] prefix) {
        // An empty prefix returns every value, and a path that breaks off returns an empty list.
        final Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(final Predicate<Double> predicate, final int limit) {
        // A null predicate matches every stored key, and limit is passed through unchanged.
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }

}
