package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.JLinkedQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * Ternary Search Tree(TST)
 * - Storage structure: ternary search tree
 * - Storage range: char[] -> long
 *
 * @see shz.core.st.tst.TST
 */
public class JTST extends TST<JTST.Node> {

    /**
     * Ternary Search Tree(TST) Node
     */
    protected static final class Node extends TST.Node<Node> {
        /**
         * Value
         */
        public long val;

        public Node(char ch) {
            super(ch);
        }
    }

    protected JTST() {
    }

    public static JTST of() {
        return new JTST();
    }

    /**
     * Put a key-value-pair to the TST
     *
     * @param word the key
     * @param val  the value
     */
    public final void put(char[] word, long val) {
        root = put(root, word, val, 0);
    }

    /**
     * Depth advances only through mid; left and right steps stay on the same char of word. An
     * empty word throws on word[0].
     */
    protected final Node put(Node node, char[] word, long val, int depth) {
        if (node == null) node = new Node(word[depth]);
        if (word[depth] < node.c) node.left = put(node.left, word, val, depth);
        else if (word[depth] > node.c) node.right = put(node.right, word, val, depth);
        else if (depth < word.length - 1) node.mid = put(node.mid, word, val, depth + 1);
        else {
            // Re-putting an existing key replaces the old value.
            node.val = val;
            node.leaf = true;
        }
        return node;
    }

    /**
     * Get the value by the key
     *
     * @param word the key
     * @return the value
     */
    public final Long get(char[] word) {
        Node node = get(root, word, 0);
        // Non-leaf nodes keep the default 0L, so the leaf check tells a stored 0 apart from a bare
        // prefix.
        return node == null || !node.leaf ? null : node.val;
    }

    /**
     * Get all values in the TST
     *
     * @return the values
     */
    public final Iterable<Long> getAll() {
        return get(root, false);
    }

    /**
     * Output order follows stack pops, not key order.
     */
    protected final Iterable<Long> get(Node node, boolean prefix) {
        if (node == null) return Collections.emptyList();
        JLinkedQueue queue = JLinkedQueue.of();
        LLinkedStack<Node> stack = LLinkedStack.of();
        if (node.mid != null) stack.push(node.mid);
        if (node.leaf) queue.offer(node.val);
        // Siblings of a prefix node hold other chars at the same position, so for a prefix walk
        // only the mid subtree is taken.
        if (!prefix) {
            if (node.left != null) stack.push(node.left);
            if (node.right != null) stack.push(node.right);
        }
        while (stack.size() > 0) {
            node = stack.pop();
            if (node.leaf) queue.offer(node.val);
            push(stack, node);
        }
        return queue.isEmpty() ? Collections.emptyList() : queue;
    }

    private void push(LLinkedStack<Node> stack, Node node) {
        if (node.left != null) stack.push(node.left);
        if (node.mid != null) stack.push(node.mid);
        if (node.right != null) stack.push(node.right);
    }

    /**
     * Get value(s) by the prefix
     *
     * @param prefix the prefix of the key
     * @return the value(s)
     */
    public final Iterable<Long> getByPrefix(char[] prefix) {
        // If the prefix is itself a key, its value is returned along with the longer keys' values.
        return get(get(root, prefix, 0), true);
    }

    /**
     * Get key(s) by the filter
     *
     * @param predicate filter
     * @param limit     limit on the number of results
     * @return the key(s)
     */
    public final Iterable<char[]> getChars(Predicate<Long> predicate, int limit) {
        // A null predicate accepts every value.
        return getChars0(e -> predicate == null || predicate.test(e.val), limit);
    }

}
