/*
 * Stores boolean values under int keys in a left-leaning red-black tree. Writes go through
 * acceptWrite or applyWrite, and reads go through applyRead, from ConcurrentRedBlackBST. put and
 * delete rebuild the path from root and make root black again afterwards. computeIfAbsent reads
 * first and only takes the write path when the key is missing.
 */
package shz.core.st.bst.ixx;

import java.util.function.Function;

/**
 * {@link ConcurrentRedBlackBST}类型的{@code int}键{@code boolean}值版本
 */
public class ConcurrentIZRedBlackBST extends ConcurrentIXXRedBlackBST<ConcurrentIZRedBlackBST.Node> {

    /**
     * New nodes start red, so an insert joins them to an existing parent before rebalancing.
     */
    protected static final class Node extends ConcurrentIXXRedBlackBST.Node<Node> {

        /**
         * 任意一个值
         */
        public boolean val;

        public Node(int key, boolean val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(int key, boolean val) {
            this(key, val, true);
        }
    }

    /**
     * The first node is black because it becomes the root.
     */
    protected ConcurrentIZRedBlackBST(int key, boolean val) {
        super(new Node(key, val, false));
    }

    public static ConcurrentIZRedBlackBST of(int key, boolean val) {
        return new ConcurrentIZRedBlackBST(key, val);
    }

    public static ConcurrentIZRedBlackBST of(int key) {
        // Stores false as the value.
        return of(key, false);
    }

    public final void put(int key, boolean val) {
        acceptWrite(t -> {
            // Root is made black after every insert, because rotations and flips may leave it red.
            root = put(root, key, val);
            root.red = false;
        });
    }

    /**
     * Recursive insert; an existing key only has its value replaced. On the way back up, a
     * right-leaning red link is rotated left, two reds in a row on the left are rotated right, and
     * two red children are flipped, in that order. Size is then recomputed because rotations
     * change the subtrees.
     */
    protected final Node put(Node h, int key, boolean val) {
        if (h == null) return new Node(key, val);
        if (key < h.key)
            h.left = put(h.left, key, val);
        else if (key > h.key)
            h.right = put(h.right, key, val);
        else
            h.val = val;
        if (isRed(h.right) && !isRed(h.left))
            h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left))
            h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right))
            flipColors(h);
        h.size = size(h.left) + size(h.right) + 1;
        return h;
    }

    public final Boolean get(int key) {
        return applyRead(() -> {
            Node h = get(root, key);
            return h == null ? null : h.val;
        });
    }

    /**
     * Iterative search; returns null when the key is absent.
     */
    protected final Node get(Node h, int key) {
        while (h != null && key != h.key)
            h = key < h.key ? h.left : h.right;
        return h;
    }

    public final void delete(int key) {
        acceptWrite(t -> {
            if (root == null) return;
            // the recursive delete assumes the key is present
            if (get(root, key) == null) return;
            // When both children of root are black, root is made red so moveRedLeft or
            // moveRedRight has a red link to push down.
            if (!isRed(root.left) && !isRed(root.right)) root.red = true;
            root = delete(root, key);
            if (root == null) return;
            if (!isEmpty()) root.red = false;
        });
    }

    /**
     * Top-down delete: before descending, it makes sure the child on the path, or that child's
     * left child, is red, so the node removed is never a lone black node. balance repairs the
     * links on the way back.
     */
    protected final Node delete(Node h, int key) {
        if (key < h.key) {
            if (!isRed(h.left) && !isRed(h.left.left))
                h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            if (key == h.key && h.right == null) return null;
            if (!isRed(h.right) && !isRed(h.right.left))
                h = moveRedRight(h);
            // A matched inner node takes the key and value of the smallest node in its right
            // subtree, and deleteMin then removes that node.
            if (key == h.key) {
                Node min = min(h.right);
                h.val = get(h.right, min.key).val;
                h.key = min.key;
                h.right = deleteMin(h.right);
            } else h.right = delete(h.right, key);
        }
        return balance(h);
    }

    /**
     * Returns the existing value if one is found. Otherwise func's result is stored and returned,
     * and a null result stores nothing.
     */
    public final Boolean computeIfAbsent(int key, Function<Integer, Boolean> func) {
        Boolean oldVal = get(key);
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            // Looked up again inside the write callback, because the first read ran outside it and
            // the key may have been added since.
            Node h = get(root, key);
            if (h != null) return h.val;
            Boolean val = func.apply(key);
            if (val == null) return null;
            root = put(root, key, val);
            root.red = false;
            return val;
        });
    }
}
