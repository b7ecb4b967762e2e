/*
 * Keeps long keys mapped to values of any type V in a left-leaning red-black search tree whose
 * root starts as one black node built from the constructor's pair. The public put, delete and
 * computeIfAbsent methods change the inherited shared root through acceptWrite or applyWrite, and
 * get goes through applyRead. Each public method delegates to a recursive or looping helper over
 * Node, and every change ends by setting the root black.
 */
package shz.core.st.bst.jxx;

import java.util.function.Function;

/**
 * Implementation of red black tree with long key and general val.
 *
 * @param <V> val type
 */
public class ConcurrentJLRedBlackBST<V> extends ConcurrentJXXRedBlackBST<ConcurrentJLRedBlackBST.Node<V>> {

    protected final static class Node<V> extends ConcurrentJXXRedBlackBST.Node<Node<V>> {
        /**
         * May hold null, so a null from get can mean either a missing key or a stored null.
         */
        public V val;

        public Node(long key, V val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(long key, V val) {
            // New nodes start red; only the tree constructor builds a black one.
            this(key, val, true);
        }
    }

    protected ConcurrentJLRedBlackBST(long key, V val) {
        super(new Node<>(key, val, false));
    }

    public static <V> ConcurrentJLRedBlackBST<V> of(long key, V val) {
        return new ConcurrentJLRedBlackBST<>(key, val);
    }

    public static <V> ConcurrentJLRedBlackBST<V> of(long key) {
        // The value defaults to null.
        return of(key, null);
    }

    public final void put(long key, V val) {
        acceptWrite(unused -> {
            root = put(root, key, val);
            // A color flip at the top can leave the root red, so it is reset black after every
            // insert.
            root.red = false;
        });
    }

    protected final Node<V> put(Node<V> h, long key, V val) {
        // Reaching null means the key is new; an equal key only overwrites val, so a duplicate
        // never adds a node.
        if (h == null) return new Node<>(key, val);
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

    public final V get(long key) {
        return applyRead(() -> {
            Node<V> h = get(root, key);
            return h == null ? null : h.val;
        });
    }

    protected final Node<V> get(Node<V> h, long key) {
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

    protected final Node<V> delete(Node<V> h, long key) {
        if (key < h.key) {
            // h.left is non-null here only because the key was checked present before the descent.
            if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            // A matching node with no right child is dropped by returning null.
            if (key == h.key && (h.right == null)) return null;
            if (!isRed(h.right) && !isRed(h.right.left)) h = moveRedRight(h);
            if (key == h.key) {
                Node<V> min = min(h.right);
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

    public final V computeIfAbsent(long key, Function<Long, V> func) {
        V oldVal = get(key);
        // A key stored with a null value passes this check, then the write block finds the node
        // and returns its null without calling func.
        if (oldVal != null) return oldVal;
        return applyWrite(() -> {
            Node<V> h = get(root, key);
            if (h != null) return h.val;
            V val = func.apply(key);
            // If func yields null, nothing is inserted and null is returned.
            if (val == null) return null;
            root = put(root, key, val);
            root.red = false;
            return val;
        });
    }
}
