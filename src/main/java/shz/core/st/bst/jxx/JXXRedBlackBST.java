package shz.core.st.bst.jxx;

import shz.core.queue.l.JLinkedQueue;
import shz.core.st.bst.RedBlackBST;

/**
 * Base for trees with primitive long keys, compared with < and > instead of compareTo.
 */
abstract class JXXRedBlackBST<T extends JXXRedBlackBST.Node<T>> extends RedBlackBST<Long, T> {
    protected abstract static class Node<T extends Node<T>> extends RedBlackBST.Node<T> {
        protected long key;

        protected Node(long key, boolean red) {
            super(red);
            this.key = key;
        }
    }

    protected JXXRedBlackBST(T root) {
        super(root);
    }

    @Override
    protected final Long key(T h) {
        // Boxes the long key for the base class.
        return h.key;
    }

    //todo ---------------------------------------------------------------------------- size ----------------------------------------------------------------------------

    /**
     * 获取小于等于hi的键的数量
     *
     * @param hi 最大键
     * @return 范围内键的数量
     */
    public final int sizeLe(long hi) {
        return sizeLe(root, hi);
    }

    /**
     * 获取范围内键的数量
     *
     * @param h  当前节点
     * @param hi 最大键
     * @return 范围内键的数量
     */
    protected final int sizeLe(T h, long hi) {
        int res = 0;
        while (h != null) {
            if (hi < h.key) h = h.left;
            else {
                // h.key <= hi, so h and its whole left subtree count, and larger keys can only lie
                // to the right. Example: keys 1..7 rooted at 4, hi=5: node 4 adds 4, node 5 adds
                // 1, total 5.
                res += 1 + size(h.left);
                h = h.right;
            }
        }
        return res;
    }

    //size(min,MAX) ===> sizeGe(min)
    public final int sizeGe(long lo) {
        return sizeGe(root, lo);
    }

    protected final int sizeGe(T x, long lo) {
        int res = 0;
        while (x != null) {
            if (lo > x.key) x = x.right;
            else {
                // This mirrors sizeLe: h.key >= lo, so h and its whole right subtree count.
                res += 1 + size(x.right);
                x = x.left;
            }
        }
        return res;
    }

    /**
     * 获取[lo(含),hi(含)]范围内键的数量
     *
     * @param lo 最小键
     * @param hi 最大键
     * @return 范围内键的数量
     * @throws IllegalArgumentException lo大于hi
     */
    public final int size(long lo, long hi) {
        if (lo > hi) throw new IllegalArgumentException();
        return size(root, lo, hi);
    }

    /**
     * 获取[lo(含),hi(含)]范围内键的数量
     *
     * @param x  当前节点
     * @param lo 最小键
     * @param hi 最大边界键
     * @return 范围内键的数量
     */
    protected final int size(T x, long lo, long hi) {
        // Descends to the first node inside [lo, hi]; every key in range lies under it. The left
        // part is counted with sizeGe and the right part with sizeLe. Example: keys 1..7 rooted at
        // 4, lo=2, hi=5 gives 2 + 1 + 1 = 4.
        int res = 0;
        while (x != null) {
            if (lo > x.key) x = x.right;
            else if (lo == x.key) {
                // Keys to the left are all below lo. Callers must keep lo <= hi, which only the
                // public size checks, so this node counts.
                res += 1 + sizeLe(x.right, hi);
                break;
            } else {
                if (hi >= x.key) {
                    res += sizeGe(x.left, lo)
                            + 1 + sizeLe(x.right, hi);
                    break;
                }
                x = x.left;
            }
        }
        return res;
    }

    //todo ---------------------------------------------------------------------------- floor ----------------------------------------------------------------------------

    /**
     * 返回小于等于key的最大键
     *
     * @param key 任意键
     * @return 小于等于key的最大键
     */
    public final Long floor(long key) {
        T h = floor(root, key);
        return h == null ? null : h.key;
    }

    /**
     * 返回小于等于key的最大键
     *
     * @param h   当前节点
     * @param key 任意键
     * @return 小于等于key的最大键
     */
    protected final T floor(T h, long key) {
        // res is the last node passed whose key is below key, the best floor found so far.
        T res = null;
        while (h != null) {
            if (key == h.key) return h;

            if (key < h.key) h = h.left;//代表对比键key小于父节点x,进入左子树
            else {//key > h => k,父节点x小于等于key,但右子树仍可能存在更大的节点,例如 key=13,BST中含有11,12
                res = h;
                h = h.right;
            }
        }

        return res;//res为null代表key小于最小键
    }

    //todo ---------------------------------------------------------------------------- ceil ----------------------------------------------------------------------------

    /**
     * 返回大于等于key的最小键
     *
     * @param key 任意键
     * @return 大于等于key的最小键
     */
    public final Long ceil(long key) {
        T h = ceil(root, key);
        return h == null ? null : h.key;
    }

    /**
     * 返回大于等于key的最小键
     *
     * @param h   当前节点
     * @param key 任意键
     * @return 大于等于key的最小键
     */
    protected final T ceil(T h, long key) {
        // res is the last node passed whose key is above key, the best ceiling found so far.
        T res = null;
        while (h != null) {
            if (key == h.key) return h;

            if (key > h.key) h = h.right;//代表对比键key大于父节点x,进入右子树
            else {//key < h => k,父节点x大于等于key,但左子树仍可能存在更小的节点,例如 key=13,BST中含有14,15
                res = h;
                h = h.left;
            }
        }

        return res;//res为null代表key大于最大键
    }

    //todo ---------------------------------------------------------------------------- keys ----------------------------------------------------------------------------

    /**
     * 获取全部键
     *
     * @return 全部键
     */
    public final Iterable<Long> keys() {
        JLinkedQueue queue = JLinkedQueue.of();
        keys(root, queue);
        return queue;
    }

    /**
     * 获取全部键
     *
     * @param h     开始节点
     * @param queue 队列用于接收键数据
     */
    protected final void keys(T h, JLinkedQueue queue) {
        if (h == null) return;
        // Left, self, right, so keys are queued in ascending order; the recursion is as deep as
        // the tree is tall.
        keys(h.left, queue);
        queue.offer(h.key);
        keys(h.right, queue);
    }

    /**
     * 获取[min,hi(含)]内全部键
     *
     * @param hi 最大边界键
     * @return 范围内全部键
     */
    public final Iterable<Long> keysLe(long hi) {
        JLinkedQueue queue = JLinkedQueue.of();
        keysLe(root, queue, hi);
        return queue;
    }

    /**
     * 获取范围内全部键
     * 有序树获取范围内全部节点,可从父节点开始,如果父节点大于边界值,则右侧全部节点都大于边界值,
     * 只需在左侧获取范围内节点
     *
     * @param h     当前节点
     * @param queue 队列用于接收键数据
     * @param hi    最大边界键
     */
    protected final void keysLe(T h, JLinkedQueue queue, long hi) {
        if (h == null) return;

        if (hi < h.key) keysLe(h.left, queue, hi);//节点x键>hi,右侧不可能存在hi范围内的节点(右侧全>h)
        else {
            keys(h.left, queue);//获取左侧全部节点(左侧全<h)
            queue.offer(h.key);//添加自身
            keysLe(h.right, queue, hi);//进入右侧子树寻找范围内的节点
        }
    }

    /**
     * 获取[lo(含),max]内全部键
     *
     * @param lo 最小边界键
     * @return 全部范围内的键
     */
    public final Iterable<Long> keysGe(long lo) {
        JLinkedQueue queue = JLinkedQueue.of();
        keysGe(root, queue, lo);
        return queue;
    }

    /**
     * 获取范围内全部键
     * 有序树获取范围内全部节点,可从父节点开始,如果父节点小于边界值,则左侧全部节点都小于边界值,
     * 只需在右侧获取范围内节点
     *
     * @param h     当前节点
     * @param queue 队列用于接收键数据
     * @param lo    最小边界键
     */
    protected final void keysGe(T h, JLinkedQueue queue, long lo) {
        if (h == null) return;

        // This mirrors keysLe. Nodes below lo are skipped along with their left subtrees; at or
        // above lo, the whole right subtree is in range.
        if (lo > h.key) keysGe(h.right, queue, lo);
        else {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keys(h.right, queue);
        }
    }

    /**
     * 获取[lo(含),hi(含)]范围内全部键
     *
     * @param lo 最小边界键
     * @param hi 最大边界键
     * @return 范围内全部键
     * @throws IllegalArgumentException lo大于hi
     */
    public final Iterable<Long> keys(long lo, long hi) {
        if (lo > hi) throw new IllegalArgumentException();
        JLinkedQueue queue = JLinkedQueue.of();
        keys(root, queue, lo, hi);
        return queue;
    }

    /**
     * 获取范围内全部节点
     *
     * @param h     当前节点
     * @param queue 队列用于接收键数据
     * @param lo    最小边界键
     * @param hi    最大边界键
     */
    protected final void keys(T h, JLinkedQueue queue, long lo, long hi) {
        if (h == null) return;
        if (lo > h.key) keys(h.right, queue, lo, hi);//节点x键<lo,左侧不可能存在范围内的节点(左侧全<h)
        else if (lo == h.key) {//lo == h => k
            queue.offer(h.key);
            keysLe(h.right, queue, hi);//进入右侧子树寻找范围内的节点,
        } else {//lo < h => k
            if (hi >= h.key) {
                keysGe(h.left, queue, lo);//进入左侧子树寻找范围内的节点,
                queue.offer(h.key);
                keysLe(h.right, queue, hi);//进入右侧子树寻找范围内的节点,
            } else keys(h.left, queue, lo, hi);//进入左侧子树寻找范围内的节点,
        }
    }
}
