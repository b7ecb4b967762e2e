/*
 * Maps char-array keys over a fixed alphabet to int values, storing each value in the node reached
 * by following one child slot per key character. Every public operation runs its body through the
 * inherited applyRead, acceptWrite or applyWrite wrappers and shares the root, len and charIndex
 * fields. Single-key lookups reuse the base path walk, and collecting values walks a subtree with
 * an explicit stack.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.a.IArrayQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * <h3>并发前缀树(int)</h3>
 * <hr/>
 * {@link TrieST}
 */
public class ConcurrentITrieST extends ConcurrentTrieST<ConcurrentITrieST.Node> {

    protected static final class Node extends ConcurrentTrieST.Node<Node> {
        /**
         * Meaningful only while leaf is true; the default 0 on inner nodes is never returned.
         */
        public int val;

        public Node(int len) {
            super(len);
        }
    }

    protected ConcurrentITrieST(final char[] chars) {
        super(chars);
        // The base constructor leaves root unset, so it is built here with one child slot per
        // alphabet character.
        root = new Node(chars.length);
    }

    public static ConcurrentITrieST of(final char[] chars) {
        return new ConcurrentITrieST(chars);
    }

    public final void put(final char[] key, final int val) {
        acceptWrite(unused -> {
            Node x = root;
            // Missing nodes are created along the path. Putting an existing key again overwrites
            // its value, and an empty key stores its value on the root.
            for (final char c : key) {
                final int i = charIndex.idx(c);
                if (x.next[i] == null) x.next[i] = new Node(len);
                x = x.next[i];
            }
            x.val = val;
            x.leaf = true;
        });
    }

    public final Integer get(final char[] key) {
        return applyRead(() -> {
            final Node x = get(root, key, key.length);
            // A path that exists but ends on a non-leaf node, such as a prefix of a stored key,
            // gives null just like a missing path.
            return x != null && x.leaf ? x.val : null;
        });
    }

    public final Iterable<Integer> getAll() {
        return applyRead(() -> get(root));
    }

    protected final Iterable<Integer> get(final Node x) {
        final IArrayQueue queue = IArrayQueue.of();
        final LLinkedStack<Node> stack = LLinkedStack.of();
        // Depth-first walk that includes the start node if it is a leaf. Children are pushed in
        // slot order and so pop in reverse: with values 1 and 2 in slots 0 and 1 under the start
        // node, the result is 2 then 1.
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

    public final Iterable<Integer> getByPrefix(final char[] prefix) {
        return applyRead(() -> {
            // An empty prefix resolves to the root and so returns every value, while a broken path
            // gives an empty list.
            final Node x = get(root, prefix, prefix.length);
            if (x == null) return Collections.emptyList();
            return get(x);
        });
    }

    public final Iterable<char[]> getChars(final Predicate<Integer> predicate, final int limit) {
        // A null predicate accepts every stored key, and limit is passed on unchanged.
        return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    public final Integer computeIfAbsent(final char[] key, final Function<char[], Integer> func) {
        // This first read returns early when the key already has a value, without going through
        // the write wrapper.
        final Integer oldVal = get(key);
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            // The key is checked again inside the write wrapper because a write may have stored it
            // since the first read.
            final Node x = get(root, key, key.length);
            if (x != null && x.leaf) return x.val;
            // func runs only for a missing key; a null result stores nothing and is returned as
            // null.
            final Integer val = func.apply(key);
            if (val == null) return null;
            put(key, val);
            return val;
        });
    }

}
