/*
 * Maps char-array keys over a fixed alphabet to non-null objects of type E held in trie nodes.
 * Each key character picks one of len child slots, and the node at the end of the path holds the
 * value and the leaf flag. Public methods run inside the inherited applyRead, acceptWrite and
 * applyWrite wrappers, sharing root, len and charIndex. Subtree values are gathered with a
 * stack-based depth-first walk.
 */
package shz.core.st.triest;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.l.LLinkedQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * <h3>并发前缀树(object)</h3>
 * <hr/>
 * {@link TrieST}
 */
public class ConcurrentLTrieST<E> extends ConcurrentTrieST<ConcurrentLTrieST.Node<E>> {

    protected static final class Node<E> extends ConcurrentTrieST.Node<Node<E>> {
        /**
         * Read only when leaf is true.
         */
        public E val;

        public Node(int len) {
            super(len);
        }
    }

    protected ConcurrentLTrieST(final char[] chars) {
        super(chars);
        // The base constructor does not build the root, so it is created here with one slot per
        // alphabet character.
        root = new Node<>(chars.length);
    }

    public static <E> ConcurrentLTrieST<E> of(final char[] chars) {
        return new ConcurrentLTrieST<>(chars);
    }

    public final void put(final char[] key, final E val) {
        // Null values are rejected before any node is created, so a leaf never holds null and a
        // null from get always means the key is absent.
        if (val == null) throw new NullPointerException();
        acceptWrite(unused -> {
            Node<E> x = root;
            // Nodes missing along the path are created. Repeating a key replaces its value, and
            // the empty key stores on the root.
            for (final char c : key) {
                final int i = charIndex.idx(c);
                if (x.next[i] == null) x.next[i] = new Node<>(len);
                x = x.next[i];
            }
            x.val = val;
            x.leaf = true;
        });
    }

    public final E get(final char key[]) {
        return applyRead(() -> {
            final Node<E> x = get(root, key, key.length);
            // A prefix of a stored key reaches a node without the leaf flag and so gives null.
            return x != null && x.leaf ? x.val : null;
        });
    }

    public final Iterable<E> getAll() {
        return applyRead(() -> get(root));
    }

    protected final Iterable<E> get(final Node<E> x) {
        final LLinkedQueue<E> queue = LLinkedQueue.of();
        final LLinkedStack<Node<E>> stack = LLinkedStack.of();
        // Depth-first collection starting at x, which is included if it is a leaf. Children are
        // pushed in slot order and come back in reverse, so values "p" in slot 0 and "q" in slot 1
        // are returned as "q", "p".
        stack.push(x);
        while (stack.size() > 0) {
            final Node<E> pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            push(stack, pop);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    private void push(final LLinkedStack<Node<E>> stack, final Node<E> x) {
        if (x.next == null) return;
        for (int i = 0; i < len; i++) {
            if (x.next[i] != null) stack.push(x.next[i]);
        }
    }

    public final Iterable<E> getByPrefix(final char[] prefix) {
        return applyRead(() -> {
            // An empty prefix resolves to the root and returns every value; a path that breaks off
            // gives an empty list.
            final Node<E> x = get(root, prefix, prefix.length);
            if (x == null) return Collections.emptyList();
            return get(x);
        });
    }

    public final Iterable<char[]> getChars(final Predicate<E> predicate, final int limit) {
        // A null predicate keeps every key, and limit passes through unchanged.
        return applyRead(() -> getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    public final E computeIfAbsent(final char[] key, final Function<char[], E> func) {
        // Returns early on the read path when a value is present, which is the case for every
        // stored key because put refuses null.
        final E oldVal = get(key);
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            // The key is looked up again under the write wrapper in case another write stored it
            // since the first read.
            final Node<E> x = get(root, key, key.length);
            if (x != null && x.leaf) return x.val;
            // func is called only for an absent key, and a null result is returned without storing
            // anything.
            final E val = func.apply(key);
            if (val == null) return null;
            put(key, val);
            return val;
        });
    }

}
