package shz.core.st.tst;

import java.util.Collections;
import java.util.function.Predicate;

import shz.core.queue.a.ZArrayQueue;
import shz.core.stack.l.LLinkedStack;

/**
 * Ternary Search Tree(TST)
 * - Storage structure: ternary search tree
 * - Storage range: char[] -> boolean
 *
 * @see shz.core.st.tst.TST
 */
public class ZTST extends TST<ZTST.Node> {

    protected static final class Node extends TST.Node<Node> {
        /**
         * value
         */
        public boolean val;

        public Node(char ch) {
            super(ch);
        }
    }

    protected ZTST() {
    }

    public static ZTST of() {
        return new ZTST();
    }

    /**
     * Put a key-value-pair to the TST
     *
     * @param word the key
     * @param val  the value
     */
    public final void put(char[] word, boolean val) {
        root = put(root, word, val, 0);
    }

    /**
     * Only mid steps advance depth; left and right compare siblings at the same char position. An
     * empty word throws on word[0].
     */
    protected final Node put(Node node, char[] word, boolean val, int depth) {
        if (node == null) node = new Node(word[depth]);
        if (word[depth] < node.c) node.left = put(node.left, word, val, depth);
        else if (word[depth] > node.c) node.right = put(node.right, word, val, depth);
        else if (depth < word.length - 1) node.mid = put(node.mid, word, val, depth + 1);
        else {
            // Putting an existing key again overwrites its value.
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
    public final Boolean get(char[] word) {
        Node node = get(root, word, 0);
        // Non-leaf nodes keep the default false, so the leaf check matters: null means no such
        // key, FALSE means a stored false.
        return node == null || !node.leaf ? null : node.val;
    }

    /**
     * Get all values in the TST
     *
     * @return the values
     */
    public final Iterable<Boolean> getAll() {
        return get(root, false);
    }

    /**
     * Values come out in stack-pop order, not key order.
     */
    protected final Iterable<Boolean> get(Node node, boolean prefix) {
        if (node == null) return Collections.emptyList();
        ZArrayQueue queue = ZArrayQueue.of();
        LLinkedStack<Node> stack = LLinkedStack.of();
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
    public final Iterable<Boolean> getByPrefix(char[] prefix) {
        // When the prefix is itself a stored key, its value is included.
        return get(get(root, prefix, 0), true);
    }

    /**
     * Get key(s) by the filter
     *
     * @param predicate filter
     * @param limit     limit on the number of results
     * @return the key(s)
     */
    public final Iterable<char[]> getChars(Predicate<Boolean> predicate, int limit) {
        // A null predicate accepts every value.
        return getChars0(e -> predicate == null || predicate.test(e.val), limit);
    }

}
