package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.l.LLinkedQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * Ternary Search Tree(TST)
 * - Storage structure: ternary search tree
 * - Storage range: char[] -> E
 *
 * @see shz.core.st.tst.TST
 */
public class LTST<E> extends TST<LTST.Node<E>> {

    /**
     * Ternary Search Tree(TST) node
     */
    protected static final class Node<E> extends TST.Node<Node<E>> {

        /**
         * The value
         */
        public E val;

        public Node(char ch) {
            super(ch);
        }
    }

    protected LTST() {
    }

    public static <E> LTST<E> of() {
        return new LTST<>();
    }

    /**
     * Put a key-value pair to the the TST
     *
     * @param word the key
     * @param val  the value
     */
    public final void put(char[] word, E val) {
        root = put(root, word, val, 0);
    }

    /**
     * Depth advances only through mid; left and right steps stay on the same char. An empty word
     * throws on word[0].
     */
    protected final Node<E> put(Node<E> node, char[] word, E val, int depth) {
        if (node == null) node = new Node<>(word[depth]);
        if (word[depth] < node.c) node.left = put(node.left, word, val, depth);
        else if (word[depth] > node.c) node.right = put(node.right, word, val, depth);
        else if (depth < word.length - 1) node.mid = put(node.mid, word, val, depth + 1);
        else {
            // Putting an existing key again replaces its value.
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
    public final E get(char[] word) {
        Node<E> node = get(root, word, 0);
        // A non-leaf node is only a prefix of longer keys. Null is returned both for a missing key
        // and for a key stored with null.
        return node == null || !node.leaf ? null : node.val;
    }

    /**
     * Get all values
     *
     * @return the values
     */
    public final Iterable<E> getAll() {
        return get(root, false);
    }

    /**
     * Output order follows stack pops, not key order.
     */
    protected final Iterable<E> get(Node<E> node, boolean prefix) {
        if (node == null) return Collections.emptyList();
        LLinkedQueue<E> queue = LLinkedQueue.of();
        LLinkedStack<Node<E>> stack = LLinkedStack.of();
        if (node.mid != null) stack.push(node.mid);
        if (node.leaf) queue.offer(node.val);
        // A prefix node's left and right hold other chars at that position, so only its mid
        // subtree shares the prefix.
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

    private void push(LLinkedStack<Node<E>> stack, Node<E> node) {
        if (node.left != null) stack.push(node.left);
        if (node.mid != null) stack.push(node.mid);
        if (node.right != null) stack.push(node.right);
    }

    /**
     * Get value(s) by the prefix
     *
     * @param prefix the prefix of the key
     * @return the values
     */
    public final Iterable<E> getByPrefix(char[] prefix) {
        // If the prefix is itself a key, its own value is returned too.
        return get(get(root, prefix, 0), true);
    }

    /**
     * Get keys by the filter
     *
     * @param predicate the filter
     * @param limit     limit on the number of results
     * @return the keys
     */
    public final Iterable<char[]> getChars(Predicate<E> predicate, int limit) {
        // A null predicate accepts every value.
        return getChars0(e -> predicate == null || predicate.test(e.val), limit);
    }

}
