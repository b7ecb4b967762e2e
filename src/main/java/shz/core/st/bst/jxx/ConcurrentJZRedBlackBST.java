/*
 * Maps long keys to boolean values in a left-leaning red-black tree. The shared root is reassigned
 * only inside acceptWrite or applyWrite blocks, and get reads inside applyRead. The put and delete
 * helpers return the new root of the subtree they were given; each caller stores it back into its
 * link, then paints the root black. get returns a boxed value so that null can mean a missing key.
 */
package shz.core.st.bst.jxx;

import java.util.function.Function;

public class ConcurrentJZRedBlackBST extends ConcurrentJXXRedBlackBST<ConcurrentJZRedBlackBST.Node> {
    /**
     * The two-argument constructor makes a red node, which is how put adds new leaves.
     */
    protected static final class Node extends ConcurrentJXXRedBlackBST.Node<Node> {
        public boolean val;

        public Node(long key, boolean val, boolean red) {
            super(key, red);
            this.val = val;
        }

        public Node(long key, boolean val) {
            this(key, val, true);
        }
    }

    /**
     * The tree starts with one black root, so an instance built here is never empty.
     */
    protected ConcurrentJZRedBlackBST(long key, boolean val) {
        super(new Node(key, val, false));
    }

    public static ConcurrentJZRedBlackBST of(long key, boolean val) {
        return new ConcurrentJZRedBlackBST(key, val);
    }

    public static ConcurrentJZRedBlackBST of(long key) {
        return of(key, false);
    }

    //todo ---------------------------------------------------------------------------- put ----------------------------------------------------------------------------

    /**
     * 添加键值对
     *
     * @param key 任意键
     * @param val 任意值
     */
    public final void put(long key, boolean val) {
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
    protected final Node put(Node h, long key, boolean val) {
        // A missing child becomes a new red leaf, while a matching key only has its value
        // replaced.
        if (h == null) return new Node(key, val);

        if (key < h.key) h.left = put(h.left, key, val);
        else if (key > h.key) h.right = put(h.right, key, val);
        else h.val = val;

        // Fix-ups run bottom-up: a right-leaning red link rotates left, two left reds in a row
        // rotate right, and two red children flip colors. Example: with root 1, put 2 adds 2 as a
        // red right child; the first test rotates left, so 2 roots a red left 1 and the caller
        // paints 2 black.
        if (isRed(h.right) && !isRed(h.left)) h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left)) h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right)) flipColors(h);
        // Size is recomputed from the children after any rotation changed which nodes sit below h.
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
    public final Boolean get(long key) {
        // A stored false comes back as FALSE, so only an absent key yields null.
        return applyRead(() -> {
            Node h = get(root, key);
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
    protected final Node get(Node h, long key) {
        while (h != null) {
            if (key < h.key) h = h.left;
            else if (key > h.key) h = h.right;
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
    public final void delete(long key) {
        acceptWrite(__ -> {
            if (root == null) return;
            // Stopping on an absent key lets the recursive delete read h.left.left and
            // h.right.left without null checks, because it only follows the path to a key that
            // exists.
            if (get(root, key) == null) return;

            // A root with two black children is painted red so the move helpers have a red link to
            // push down.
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
    protected final Node delete(Node h, long key) {
        if (key < h.key) {
            if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
            h.left = delete(h.left, key);
        } else {
            if (isRed(h.left)) h = rotateRight(h);
            // Once red left links are rotated right, a match with no right child is a leaf, and
            // returning null unlinks it.
            if (key == h.key && h.right == null) return null;
            if (!isRed(h.right) && !isRed(h.right.left)) h = moveRedRight(h);

            // An inner match takes the key and value of its successor, the minimum of the right
            // subtree, which deleteMin then removes.
            if (key == h.key) {
                Node min = min(h.right);
                h.val = get(h.right, min.key).val;
                h.key = min.key;
                h.right = deleteMin(h.right);
            } else h.right = delete(h.right, key);
        }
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
    public final Boolean computeIfAbsent(long key, Function<Long, Boolean> func) {
        Boolean oldVal = get(key);
        if (oldVal != null) return oldVal;

        return applyWrite(() -> {
            // The key is checked again because a put may run between the read above and this
            // block. func runs only when the key is still missing, and a null result inserts
            // nothing.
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
