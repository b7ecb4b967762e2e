/*
 * Maps char-array keys to long values in a ternary search trie whose root field comes from
 * ConcurrentTST; reads run inside applyRead and changes inside acceptWrite or applyWrite. put
 * builds or walks one node per key character and marks the final node as a leaf holding the value,
 * while the lookups reuse the inherited node search and gather leaf values with an explicit stack.
 */
package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.queue.l.JLinkedQueue;
import shz.core.stack.l.LLinkedStack;

public class ConcurrentJTST extends ConcurrentTST<ConcurrentJTST.Node> {
    protected final static class Node extends ConcurrentTST.Node<Node> {
        public long val;

        public Node(final char c) {
            super(c);
        }
    }

    protected ConcurrentJTST() {
    }

    public static ConcurrentJTST of() {
        return new ConcurrentJTST();
    }

    public final void put(final char[] a, final long val) {
        acceptWrite(o -> this.root = this.put(this.root, a, val, 0));
    }

    /**
     * Left and right keep depth d, since they hold other candidates for the same character; only
     * mid moves to d + 1. Putting "ab" into an empty trie creates 'a' at d = 0, then its mid node
     * 'b' at d = 1, the last index, which becomes the leaf.
     */
    protected final Node put(Node x, final char[] a, final long val, final int d) {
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

    public final Long get(final char[] a) {
        return applyRead(() -> {
            final Node x = this.get(this.root, a, 0);
            return x == null || !x.leaf ? null : x.val;
        });
    }

    public final Iterable<Long> getAll() {
        return applyRead(() -> this.get(this.root, false));
    }

    /**
     * With prefix true, x is the node ending the prefix, so its left and right siblings belong to
     * other keys and are skipped.
     */
    protected final Iterable<Long> get(final Node x, final boolean prefix) {
        if (x == null) return Collections.emptyList();

        final JLinkedQueue queue = JLinkedQueue.of();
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

    public final Iterable<Long> getByPrefix(final char[] prefix) {
        return applyRead(() -> this.get(this.get(this.root, prefix, 0), true));
    }

    public final Iterable<char[]> getChars(final Predicate<Long> predicate, final int limit) {
        return applyRead(() -> this.getChars0(x -> predicate == null || predicate.test(x.val), limit));
    }

    public final Long computeIfAbsent(final char[] a, final Function<char[], Long> func) {
        final Long oldVal = this.get(a);
        if (oldVal != null) return oldVal;

        return applyWrite(() -> {
            final Node x = this.get(this.root, a, 0);
            // Checked again here because the tree may change between the applyRead in get and this
            // write; an existing leaf keeps its value and func is not called.
            if (x != null && x.leaf) return x.val;

            final Long val = func.apply(a);
            if (val == null) return null;
            this.root = this.put(this.root, a, val, 0);
            return val;
        });
    }
}
