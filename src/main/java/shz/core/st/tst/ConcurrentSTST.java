/*
 * Keeps short values under char-array keys in a ternary search trie built on ConcurrentTST's root,
 * wrapping every lookup in applyRead and every insertion in acceptWrite or applyWrite. Insertion
 * descends by comparing one key character per node, and the value sits on the node of the final
 * character; bulk reads queue leaf values into an SArrayQueue.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.a.SArrayQueue;
import shz.core.stack.l.LLinkedStack;

public class ConcurrentSTST extends ConcurrentTST<ConcurrentSTST.Node> {
    protected final static class Node extends ConcurrentTST.Node<Node> {
        public short val;

        public Node(final char c) {
            super(c);
        }
    }

    protected ConcurrentSTST() {
    }

    public static ConcurrentSTST of() {
        return new ConcurrentSTST();
    }

    public final void put(final char[] a, final short val) {
        acceptWrite(o -> this.root = this.put(this.root, a, val, 0));
    }

    protected final Node put(Node x, final char[] a, final short val, final int d) {
        // Missing nodes are created on the way down, so the comparison just below then matches and
        // either descends mid or ends the key here.
        if (x == null) x = new Node(a[d]);

        if (a[d] < x.c) x.left = this.put(x.left, a, val, d);
        else if (a[d] > x.c) x.right = this.put(x.right, a, val, d);
        else if (d < a.length - 1) x.mid = this.put(x.mid, a, val, d + 1);
        else {
            x.val = val;
            x.leaf = true;
        }

        return x;
    }

    /**
     * Returns null for an absent key, which is how computeIfAbsent tells a miss from a stored
     * value, since a short can never be null.
     */
    public final Short get(final char[] a) {
        return applyRead(() -> {
            final Node x = this.get(this.root, a, 0);
            return x == null || !x.leaf ? null : x.val;
        });
    }

    public final Iterable<Short> getAll() {
        return applyRead(() -> this.get(this.root, false));
    }

    /**
     * Seeds the stack with x's children, recording x's own value first when it is a leaf, so for a
     * prefix that is itself a key its value comes first; an empty queue is replaced by an empty
     * list.
     */
    protected final Iterable<Short> get(final Node x, final boolean prefix) {
        if (x == null) return Collections.emptyList();

        final SArrayQueue queue = SArrayQueue.of();
        final LLinkedStack<Node> stack = LLinkedStack.of();
        if (x.mid != null) stack.push(x.mid);
        if (x.leaf) queue.offer(x.val);
        if (!prefix) {
            if (x.left != null) stack.push(x.left);
            if (x.right != null) stack.push(x.right);
        }
        while (stack.size() > 0) {
            final Node pop = stack.pop();
            if (pop.leaf) queue.offer(pop.val);
            this.push(stack, pop);
        }

        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    private void push(final LLinkedStack<Node> stack, final Node x) {
        if (x.left != null) stack.push(x.left);
        if (x.mid != null) stack.push(x.mid);
        if (x.right != null) stack.push(x.right);
    }

    public final Iterable<Short> getByPrefix(final char[] prefix) {
        return applyRead(() -> this.get(this.get(this.root, prefix, 0), true));
    }

    public final Iterable<char[]> getChars(final Predicate<Short> predicate, final int limit) {
        return applyRead(() -> this.getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    public final Short computeIfAbsent(final char[] a, final Function<char[], Short> func) {
        final Short oldVal = this.get(a);
        if (oldVal != null) return oldVal;

        return applyWrite(() -> {
            final Node x = this.get(this.root, a, 0);
            if (x != null && x.leaf) return x.val;

            final Short val = func.apply(a);
            // A null result from func stores nothing and is returned as is.
            if (val == null) return null;
            this.root = this.put(this.root, a, val, 0);
            return val;
        });
    }
}
