/*
 * Keeps long keys mapped to long values in a left-leaning red-black search tree whose root starts
 * as one black node built from the constructor's pair. The public put, delete and computeIfAbsent
 * methods run their changes on the inherited shared root through acceptWrite or applyWrite, and
 * get runs through applyRead. Each public method hands the work to a recursive or looping helper
 * over Node, and every change ends by setting the root black.
 */
package shz.core.st.bst.jxx;

import java.util.function.Function;

/**
 * Implementation of red black tree with long key and long val.
 */
public class ConcurrentJJRedBlackBST extends ConcurrentJXXRedBlackBST<ConcurrentJJRedBlackBST.Node> {

    protected final static class Node extends ConcurrentJXXRedBlackBST.Node<Node> {
        /**
         * The value is primitive, so no stored value is null and a null from get means the key is
         * absent.
         */
        public long val;

        public Node(long key, long val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(long key, long val) {
            // New nodes start red; only the tree constructor builds a black one.
            this(key, val, true);
        }
    }

    protected ConcurrentJJRedBlackBST(long key, long val) {
        super(new Node(key, val, false));
    }

    public static ConcurrentJJRedBlackBST of(long key, long val) {
        return new ConcurrentJJRedBlackBST(key, val);
    }

    public static ConcurrentJJRedBlackBST of(long key) {
        return of(key, 0L);
    }

    public final void put(long key, long val) {
        acceptWrite(unused -> {
            root = put(root, key, val);
            // A color flip at the top can leave the root red, so it is reset black after every
            // insert.
            root.red = false;
        });
    }

    protected final Node put(Node h, long key, long val) {
        // Reaching null means the key is new; an equal key only overwrites val, so a duplicate
        // never adds a node.
        if (h == null) return new Node(key, val);
        if (key < h.key) h.left = put(h.left, key, val);
        else if (key > h.key) h.right = put(h.right, key, val);
        else h.val = val;

        // Example: with root 5 alone, putting 8 makes a red right child beside a null left, so
        // this rotation fires.
        if (isRed(h.right) && !isRed(h.left)) h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left)) h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right)) flipColors(h);

        // Size is rebuilt after the rotations; children of sizes 2 and 3 give 6.
        h.size = size(h.left) + size(h.right) + 1;
        return h;
    }

    public final Long get(long key) {
        return applyRead(() -> {
            Node h = get(root, key);
            return h == null ? null : h.val;
        });
    }

    protected final Node get(Node h, long key) {
        while (h != null && key != h.key) h = key < h.key ? h.left : h.right;
        return h;
    }

    public final void delete(long key) {
        acceptWrite(unused -> {
            if (root == null) return;
            // the recursive delete expects the key to be present
            if (get(root, key) == null) return;
            // A red root gives the descent a red link to push down when both children are black.
            if (!isRed(root.left) && !isRed(root.right)) root.red = true;
            root = delete(root, key);
            if (root == null) return;
            if (!isEmpty()) root.red = false;
        });
    }

    protected final Node delete(Node h, long key) {
        if (key < h.key) {
            // For example, deleting 3 under a node keyed 5 takes this branch; h.left is non-null
            // here only because the key was checked present.
            if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            // A matching node with no right child is dropped by returning null.
            if (key == h.key && (h.right == null)) return null;
            if (!isRed(h.right) && !isRed(h.right.left)) h = moveRedRight(h);
            if (key == h.key) {
                Node min = min(h.right);
                // Copies the right subtree's minimum key and value into h, then deleteMin removes
                // that node, so key order holds.
                h.val = get(h.right, min.key).val;
                h.key = min.key;
                h.right = deleteMin(h.right);
            } else {
                h.right = delete(h.right, key);
            }
        }
        return balance(h);
    }

    public final Long computeIfAbsent(long key, Function<Long, Long> func) {
        // The lookup is repeated inside applyWrite because the tree can change between the two
        // calls.
        Long oldVal = get(key);
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            Node h = get(root, key);
            if (h != null) return h.val;
            Long val = func.apply(key);
            // If func yields null, nothing is inserted and null is returned.
            if (val == null) return null;
            root = put(root, key, val);
            root.red = false;
            return val;
        });
    }
}
