/*
 * Maps Comparable keys to double values in a left-leaning red-black tree, ordering every descent
 * by key.compareTo(h.key). put, delete and computeIfAbsent reassign the shared root inside
 * acceptWrite or applyWrite and then repaint it black, while get reads through applyRead.
 * Recursive helpers return the new root of the subtree they were handed, and each parent stores
 * that result in its own link, so rotations made deep down reach the root. The boxed Double
 * results use null for an absent key.
 */
package shz.core.st.bst.lxx;

import java.util.function.Function;

public class ConcurrentLDRedBlackBST<K extends Comparable<K>> extends ConcurrentLXXRedBlackBST<K, ConcurrentLDRedBlackBST.Node<K>> {
    /**
     * The three-argument constructor sets the color explicitly; the two-argument one makes the red
     * leaves that put attaches.
     */
    protected static final class Node<K extends Comparable<K>> extends ConcurrentLXXRedBlackBST.Node<K, Node<K>> {
        public double val;

        public Node(K key, double val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(K key, double val) {
            this(key, val, true);
        }
    }

    /**
     * The root is created black, as the tree invariant requires of a root.
     */
    protected ConcurrentLDRedBlackBST(K key, double val) {
        super(new Node<>(key, val, false));
    }

    public static <K extends Comparable<K>> ConcurrentLDRedBlackBST<K> of(K key, double val) {
        return new ConcurrentLDRedBlackBST<>(key, val);
    }

    /**
     * A tree built from a key alone stores 0.0 as that key's value.
     */
    public static <K extends Comparable<K>> ConcurrentLDRedBlackBST<K> of(K key) {
        return of(key, 0D);
    }

    //todo ---------------------------------------------------------------------------- put ----------------------------------------------------------------------------

    /**
     * 添加键值对
     *
     * @param key 任意键
     * @param val 任意值
     */
    public final void put(K key, double val) {
        acceptWrite(__ -> {
            root = put(root, key, val);
            root.red = false;
        });
    }

    /**
     * 添加键值对,标准BST
     *
     * @param h   当前节点
     * @param key 任意键
     * @param val 任意值
     * @return 新的h根
     */
    protected final Node<K> put(Node<K> h, K key, double val) {
        // An empty link becomes a new red node; an equal key overwrites val and leaves the shape
        // unchanged.
        if (h == null) return new Node<>(key, val);

        int cmp = key.compareTo(h.key);
        if (cmp < 0) h.left = put(h.left, key, val);
        else if (cmp > 0) h.right = put(h.right, key, val);
        else h.val = val;

        // The three checks run in this order so that a left rotation can expose two left reds for
        // the right rotation, which can in turn leave two red children for the color flip.
        // Example: keys 3, 2, 1 inserted in turn end with 2 at the root and red children 1 and 3,
        // which the flip turns black.
        if (isRed(h.right) && !isRed(h.left)) h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left)) h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right)) flipColors(h);
        // Rotations move nodes between subtrees, so size is rebuilt from the children last.
        h.size = size(h.left) + size(h.right) + 1;
        return h;
    }

    //todo ---------------------------------------------------------------------------- get ----------------------------------------------------------------------------

    /**
     * 获取key关联的值
     *
     * @param key 任意键
     * @return key不存在返回null
     */
    public final Double get(K key) {
        return applyRead(() -> {
            Node<K> h = get(root, key);
            // Unboxing into Double gives null only when no node matches.
            return h == null ? null : h.val;
        });
    }

    /**
     * 获取key关联的值
     *
     * @param h   当前节点
     * @param key 任意键
     * @return 返回null代表未命中
     */
    protected final Node<K> get(Node<K> h, K key) {
        while (h != null) {
            int cmp = key.compareTo(h.key);
            if (cmp < 0) h = h.left;
            else if (cmp > 0) h = h.right;
            else return h;
        }
        return null;
    }

    //todo ---------------------------------------------------------------------------- delete ----------------------------------------------------------------------------

    /**
     * 删除key
     *
     * @param key 任意键,key不存在不做任何处理
     */
    public final void delete(K key) {
        acceptWrite(__ -> {
            if (root == null) return;
            // The presence check is a precondition of the recursive delete, which dereferences
            // h.left and h.right on the search path without testing for null.
            if (get(root, key) == null) return;

            // Painting the root red when both children are black lets moveRedLeft or moveRedRight
            // borrow a red link at the top level.
            if (!isRed(root.left) && !isRed(root.right)) root.red = true;

            root = delete(root, key);
            if (root == null) return;
            if (!isEmpty()) root.red = false;
        });
    }

    /**
     * 删除key,标准红黑树删除
     *
     * @param h   当前节点
     * @param key 任意键
     * @return 删除后的h根
     */
    protected final Node<K> delete(Node<K> h, K key) {
        int cmp = key.compareTo(h.key);
        if (cmp < 0) {
            if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            // The key is compared again instead of reusing cmp because rotateRight may have
            // replaced h.
            if (key.compareTo(h.key) == 0 && h.right == null) return null;
            if (!isRed(h.right) && !isRed(h.right.left)) h = moveRedRight(h);

            // An inner node is not unlinked; it takes its successor's key and value, and deleteMin
            // removes the successor from the right subtree.
            if (key.compareTo(h.key) == 0) {
                Node<K> min = min(h.right);
                h.val = get(h.right, min.key).val;
                h.key = min.key;
                h.right = deleteMin(h.right);
            } else h.right = delete(h.right, key);
        }
        // balance repairs the left-leaning shape on every level the deletion passed through.
        return balance(h);
    }

    //todo ---------------------------------------------------------------------------- computeIfAbsent ----------------------------------------------------------------------------

    /**
     * 如果key不存在,则调用func函数计算{@code func.apply(key)},添加该值(为null时不添加)并返回计算结果
     * 如果key已存在,则不执行任何操作,并返回key关联的value值
     *
     * @param key 任意键
     * @return 计算结果
     */
    public final Double computeIfAbsent(K key, Function<K, Double> func) {
        // A hit is served by the read alone, without taking the write path.
        Double oldVal = get(key);
        if (oldVal != null) return oldVal;

        return applyWrite(() -> {
            // Another put may land between the read above and this block, so the lookup repeats
            // here before func is applied.
            Node<K> h = get(root, key);
            if (h != null) return h.val;

            Double val = func.apply(key);
            if (val == null) return null;
            root = put(root, key, val);
            root.red = false;
            return val;
        });
    }
}
