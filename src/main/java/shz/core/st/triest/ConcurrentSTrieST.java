/*
 * Maps char-array keys over a fixed alphabet to short values, storing each one in the trie node at
 * the end of the key's path through len-wide child arrays. All public operations are wrapped by
 * the inherited applyRead, acceptWrite or applyWrite calls and work on the shared root, len and
 * charIndex fields. Lookups use the base path walk, and the subtree collector walks depth-first
 * with a stack.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.a.SArrayQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * <h3>并发前缀树(short)</h3>
 * <hr/>
 * {@link TrieST}
 */
public class ConcurrentSTrieST extends ConcurrentTrieST<ConcurrentSTrieST.Node> {

    protected static final class Node extends ConcurrentTrieST.Node<Node> {
        /**
         * Valid only where leaf is true; inner nodes keep the default 0.
         */
        public short val;

        public Node(int len) {
            super(len);
        }
    }

    protected ConcurrentSTrieST(final char[] chars) {
        super(chars);
        // The subclass supplies the root, sized to the alphabet length like every other node.
        root = new Node(chars.length);
    }

    public static ConcurrentSTrieST of(final char[] chars) {
        return new ConcurrentSTrieST(chars);
    }

    public final void put(final char[] key, final short val) {
        acceptWrite(unused -> {
            Node x = root;
            // Each character selects a child slot, and absent children are created on the way. The
            // last node takes the value and the leaf flag, overwriting any earlier value.
            for (final char c : key) {
                final int i = charIndex.idx(c);
                if (x.next[i] == null) x.next[i] = new Node(len);
                x = x.next[i];
            }
            x.val = val;
            x.leaf = true;
        });
    }

    public final Short get(final char key[]) {
        return applyRead(() -> {
            final Node x = get(root, key, key.length);
            // Returns null both for a missing path and for a path that ends at an inner node.
            return x != null && x.leaf ? x.val : null;
        });
    }

    public final Iterable<Short> getAll() {
        return applyRead(() -> get(root));
    }

    protected final Iterable<Short> get(final Node x) {
        final SArrayQueue queue = SArrayQueue.of();
        final LLinkedStack<Node> stack = LLinkedStack.of();
        // Depth-first over the subtree of x, with x included if it is a leaf. Higher slots are
        // pushed last and popped first: values 3 in slot 0 and 4 in slot 1 come out as 4, 3.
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

    public final Iterable<Short> getByPrefix(final char[] prefix) {
        return applyRead(() -> {
            // The empty prefix yields the root and so every value; an unmatched prefix yields an
            // empty list.
            final Node x = get(root, prefix, prefix.length);
            if (x == null) return Collections.emptyList();
            return get(x);
        });
    }

    public final Iterable<char[]> getChars(final Predicate<Short> predicate, final int limit) {
        // A null predicate accepts all leaves; limit is forwarded as is.
        return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    public final Short computeIfAbsent(final char[] key, final Function<char[], Short> func) {
        // A key that already has a value is answered without going through the write wrapper.
        final Short oldVal = get(key);
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            // Looked up again on the write path, because a write may have stored the key since the
            // first check.
            final Node x = get(root, key, key.length);
            if (x != null && x.leaf) return x.val;
            // func runs only for an absent key, and a null result stores nothing.
            final Short val = func.apply(key);
            if (val == null) return null;
            put(key, val);
            return val;
        });
    }

}
