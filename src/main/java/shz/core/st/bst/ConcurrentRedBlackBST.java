/*
 * Supplies the node layout and restructuring steps of a left-leaning red-black tree. Rotations and
 * colour flips keep each node's size field current. moveRedLeft and moveRedRight push a red link
 * downward before a deletion descends, and balance repairs a node on the way back up. deleteMin
 * shows the intended order: move red down, recurse left, then rebalance on return. Each method
 * takes and returns a subtree root, so callers must store the returned node into the parent link
 * or root.
 */
package shz.core.st.bst;

import shz.core.lock.ReadWriteLockHolder;

/**
 * 并发左倾红黑查找二叉树基类：
 * 提供旋转、变色等平衡操作，这些操作本身不加锁，由子类在读写锁内调用。
 *
 * @param <K> 键类型
 * @param <T> 树结点
 */
public abstract class ConcurrentRedBlackBST<K, T extends ConcurrentRedBlackBST.Node<T>> extends ReadWriteLockHolder {
    protected abstract static class Node<T extends Node<T>> {
        public T left, right;
        /**
         * 指向该结点的链接是否为红色
         */
        public boolean red;
        /**
         * 子树结点数
         */
        public int size;

        protected Node(boolean red) {
            this.red = red;
            this.size = 1;
        }
    }

    protected T root;

    protected ConcurrentRedBlackBST(T root) {
        this.root = root;
    }

    protected abstract K key(T h);

    public final boolean isEmpty() {
        return root == null;
    }

    /**
     * A null subtree counts as size 0, so parents can sum their children without null checks.
     */
    protected final int size(T h) {
        return h == null ? 0 : h.size;
    }

    protected final boolean isRed(T h) {
        return h != null && h.red;
    }

    /**
     * The right child must be non-null. x inherits h's colour and h's whole-subtree size. Only h's
     * size is recomputed: with h.size 5, h.left 1 and x.left 1, h gets 1+1+1=3 and x gets 5.
     */
    protected final T rotateLeft(T h) {
        T x = h.right;
        h.right = x.left;
        x.left = h;
        x.red = h.red;
        h.red = true;
        x.size = h.size;
        h.size = size(h.left) + size(h.right) + 1;
        return x;
    }

    protected final T rotateRight(T h) {
        T x = h.left;
        h.left = x.right;
        x.right = h;
        x.red = h.red;
        h.red = true;
        x.size = h.size;
        h.size = size(h.left) + size(h.right) + 1;
        return x;
    }

    /**
     * 翻转h及其两个子结点的颜色
     */
    protected final void flipColors(T h) {
        // Both children must be non-null; this turns a red-children node into a red parent or
        // back.
        h.red = !h.red;
        h.left.red = !h.left.red;
        h.right.red = !h.right.red;
    }

    /**
     * 假设h为红色且h.left与h.left.left均为黑色，使h.left或其子结点之一变红
     */
    protected final T moveRedLeft(T h) {
        flipColors(h);
        // If the right sibling has a red left child, one node is borrowed through a double
        // rotation. The second flip undoes the extra redness left by the first.
        if (isRed(h.right.left)) {
            h.right = rotateRight(h.right);
            h = rotateLeft(h);
            flipColors(h);
        }
        return h;
    }

    /**
     * 假设h为红色且h.right与h.right.left均为黑色，使h.right或其子结点之一变红
     */
    protected final T moveRedRight(T h) {
        flipColors(h);
        // A red h.left.left lets one right rotation move a red node over, with no prior rotation
        // of the child.
        if (isRed(h.left.left)) {
            h = rotateRight(h);
            flipColors(h);
        }
        return h;
    }

    /**
     * 恢复红黑树性质
     */
    protected final T balance(T h) {
        // The order matters: a right-leaning red is rotated left first, so the next test can see
        // two reds in a row on the left. That pair is rotated right and then split by a flip.
        if (isRed(h.right) && !isRed(h.left)) h = rotateLeft(h);
        if (isRed(h.left) && isRed(h.left.left)) h = rotateRight(h);
        if (isRed(h.left) && isRed(h.right)) flipColors(h);
        // Recomputed here because a caller such as deleteMin may have replaced a child without a
        // rotation.
        h.size = size(h.left) + size(h.right) + 1;
        return h;
    }

    /**
     * h must be non-null; the loop follows left links to the smallest key.
     */
    protected final T min(T h) {
        while (h.left != null) h = h.left;
        return h;
    }

    /**
     * 删除以h为根的子树中的最小结点，返回新的子树根
     */
    protected final T deleteMin(T h) {
        // With no left child, h is the minimum and is dropped by returning null.
        if (h.left == null) return null;
        // Makes h.left or h.left.left red before descending, so the removed node is never a lone
        // black node.
        if (!isRed(h.left) && !isRed(h.left.left)) h = moveRedLeft(h);
        h.left = deleteMin(h.left);
        return balance(h);
    }
}
