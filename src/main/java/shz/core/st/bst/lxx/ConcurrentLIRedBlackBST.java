/*
 * Stores Comparable keys with primitive int values in a left-leaning red-black tree whose nodes
 * also track subtree sizes. The public put, get, delete and computeIfAbsent methods pass the
 * recursive node-level helpers to applyRead, acceptWrite or applyWrite. Each write replaces the
 * shared root field and then colors it black.
 */
package shz.core.st.bst.lxx;

import java.util.function.Function;

/**
 * 键值为K-int的并发左倾红黑查找二叉树：
 * 读操作持有读锁，写操作持有写锁。
 *
 * @see ConcurrentLXXRedBlackBST
 */
public class ConcurrentLIRedBlackBST<K extends Comparable<K>> extends ConcurrentLXXRedBlackBST<K, ConcurrentLIRedBlackBST.Node<K>> {
    /**
     * Each node holds an unboxed int value, and the two-argument constructor makes the node red,
     * as put does for every new leaf.
     */
    protected static final class Node<K extends Comparable<K>> extends ConcurrentLXXRedBlackBST.Node<K, Node<K>> {
        public int val;

        public Node(K key, int val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(K key, int val) {
            this(key, val, true);
        }
    }

    /**
     * The tree never starts empty, because the first pair becomes a black root.
     */
    protected ConcurrentLIRedBlackBST(K key, int val) {
        super(new Node<>(key, val, false));
    }

    public static <K extends Comparable<K>> ConcurrentLIRedBlackBST<K> of(K key, int val) {
        return new ConcurrentLIRedBlackBST<>(key, val);
    }

    public static <K extends Comparable<K>> ConcurrentLIRedBlackBST<K> of(K key) {
        return of(key, 0);
    }

    public final void put(K key, int val) {
        acceptWrite(unused -> {
            root = put(root, key, val);
            // Color flips during insertion can leave the root red, so it is set back to black
            // after every put.
            root.red = false;
        });
    }

    protected final Node<K> put(Node<K> h, K key, int val) {
        if (h == null) return new Node<>(key, val);

        int cmp = key.compareTo(h.key);

        if (cmp < 0) h.left = put(h.left, key, val);
        else if (cmp > 0) h.right = put(h.right, key, val);
        else h.val = val;

        // These fix-ups run in this order as the recursion unwinds: a lone red right link is
        // rotated left, two red left links in a row are rotated right, and then two red children
        // are flipped. The size is computed last, so children of sizes 2 and 3 give 6.
        if (isRed(h.right) && !isRed(h.left)) h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left)) h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right)) flipColors(h);
        h.size = size(h.left) + size(h.right) + 1;
        return h;
    }

    public final Integer get(K key) {
        return applyRead(() -> {
            Node<K> h = get(root, key);
            return h == null ? null : h.val;
        });
    }

    protected final Node<K> get(Node<K> h, K key) {
        while (h != null) {
            int cmp = key.compareTo(h.key);
            if (cmp < 0) h = h.left;
            else if (cmp > 0) h = h.right;
            else break;
        }
        return h;
    }

    public final void delete(K key) {
        acceptWrite(unused -> {
            if (root == null) return;
            // 键不存在时无需删除
            if (get(root, key) == null) return;
            // If both children of the root are black, the root is made red so the top-down descent
            // has a red link to push down.
            if (!isRed(root.left) && !isRed(root.right)) root.red = true;
            root = delete(root, key);
            if (root == null) return;
            if (!isEmpty()) root.red = false;
        });
    }

    protected final Node<K> delete(Node<K> h, K key) {
        int cmp = key.compareTo(h.key);
        if (cmp < 0) {
            if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            // Once any red left link has been rotated right, a matching node with no right child
            // is a leaf and is dropped.
            if (key.compareTo(h.key) == 0 && h.right == null) return null;
            if (!isRed(h.right) && !isRed(h.right.left)) h = moveRedRight(h);
            // A matching node that is not a leaf takes the key and value of the smallest node in
            // its right subtree, which deleteMin then removes. Deleting 5 when the right subtree
            // starts at 6 leaves 6 in that node.
            if (key.compareTo(h.key) == 0) {
                Node<K> min = min(h.right);
                h.val = get(h.right, min.key).val;
                h.key = min.key;
                h.right = deleteMin(h.right);
            } else h.right = delete(h.right, key);
        }
        return balance(h);
    }

    public final Integer computeIfAbsent(K key, Function<K, Integer> func) {
        // The key is looked up again inside applyWrite because it may have been added between the
        // two calls, and func runs only if the key is still absent. If func returns null, nothing
        // is stored.
        Integer oldVal = get(key);
        if (oldVal != null) return oldVal;
        else
            return applyWrite(() -> {
                Node<K> h = get(root, key);
                if (h != null) return h.val;
                Integer val = func.apply(key);
                if (val == null) return null;
                root = put(root, key, val);
                root.red = false;
                return val;
            });
    }
}
