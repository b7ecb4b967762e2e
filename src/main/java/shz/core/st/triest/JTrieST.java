/*
 * Stores long values under keys drawn from a fixed alphabet, using TrieST for nodes, path lookup,
 * deletion and key enumeration. Each key character selects a child slot through charIndex. put
 * creates nodes down the path and leaves the value on a leaf. get reads one leaf. getAll and
 * getByPrefix gather every leaf value below a node with a stack-driven depth-first walk. getChars
 * applies a long predicate while TrieST builds the matching keys.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.JLinkedQueue;
import shz.core.stack.l.LLinkedStack;

public class JTrieST extends TrieST<JTrieST.Node> {
    protected static final class Node extends TrieST.Node<JTrieST.Node> {
        public long val;

        public Node(int size) {
            super(size);
        }
    }
    protected JTrieST(char[] chars) {
        super(chars);
        root = new JTrieST.Node(chars.length);
    }
    public static JTrieST of(char[] chars) {
        return new JTrieST(chars);
    }
    public final void put(char[] key, long val) {
        JTrieST.Node x = root;
        for (char c : key) {
            int i = charIndex.idx(c);
            if (x.next[i] == null) x.next[i] = new JTrieST.Node(len);
            // Putting an existing key overwrites its value. No new node is created, because the
            // walk only follows existing children.
            x = x.next[i];
        }
        x.val = val;
        x.leaf = true;
    }

    public final Long get(char[] key) {
        JTrieST.Node x = get(root, key, key.length);
        return x != null && x.leaf ? x.val : null;
    }

    public final Iterable<Long> getAll() {
        return get(root);
    }

    protected final Iterable<Long> get(JTrieST.Node x) {
        JLinkedQueue queue = JLinkedQueue.of();
        LLinkedStack<JTrieST.Node> stack = LLinkedStack.of();
        stack.push(x);
        while (stack.size() > 0) {
            JTrieST.Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        // When no leaf was found, a shared empty list is returned. Otherwise the filled queue
        // itself serves as the Iterable.
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }
    private void push(LLinkedStack<JTrieST.Node> stack, JTrieST.Node x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }
    public final Iterable<Long> getByPrefix(char[] prefix) {
        JTrieST.Node x = get(root, prefix, prefix.length);
        if (x == null) return Collections.emptyList();
        return get(x);
    }

    public final Iterable<char[]> getChars(Predicate<Long> predicate, int limit) {
        return getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
