/*
 * Maps char-array keys to double values in a ternary search trie held in TST's root, with calls
 * made directly rather than through any read or write wrapper. put adds one node per key character
 * and marks the last as a leaf; get uses the inherited node lookup, and getAll and getByPrefix
 * gather leaf values depth-first into a DLinkedQueue.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.DLinkedQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * 有序符号表，Ternary Search Trie，非线程安全
 */
public class DTST extends TST<DTST.Node> {
    protected final static class Node extends TST.Node<Node> {
        public double val;

        public Node(final char c) {
            super(c);
        }
    }

    protected DTST() {
    }

    public static DTST of() {
        return new DTST();
    }

    public final void put(final char[] a, final double val) {
        this.root = this.put(this.root, a, val, 0);
    }

    /**
     * Re-putting an existing key overwrites val on the same leaf node instead of adding nodes; a
     * key that is a prefix of stored keys just flags its existing node.
     */
    protected final Node put(Node x, final char[] a, final double val, final int d) {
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

    public final Double get(final char[] a) {
        final Node x = this.get(this.root, a, 0);
        return x == null || !x.leaf ? null : x.val;
    }

    public final Iterable<Double> getAll() {
        return this.get(this.root, false);
    }

    protected final Iterable<Double> get(final Node x, final boolean prefix) {
        if (x == null) return Collections.emptyList();

        final DLinkedQueue queue = DLinkedQueue.of();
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

    /**
     * Pushes left, mid, right, so right is popped and visited first.
     */
    private void push(final LLinkedStack<Node> stack, final Node x) {
        if (x.left != null) stack.push(x.left);
        if (x.mid != null) stack.push(x.mid);
        if (x.right != null) stack.push(x.right);
    }

    /**
     * A prefix with no matching node yields an empty list through the null check in the
     * two-argument get.
     */
    public final Iterable<Double> getByPrefix(final char[] prefix) {
        return this.get(this.get(this.root, prefix, 0), true);
    }

    public final Iterable<char[]> getChars(final Predicate<Double> predicate, final int limit) {
        return this.getChars0(x -> predicate == null || predicate.test(x.val), limit);
    }
}
