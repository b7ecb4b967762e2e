/*
 * Gives the same ordered queries over an int-keyed red-black tree as the concurrent class in this
 * package, but it builds on RedBlackBST and takes no lock. The counting methods follow one
 * root-to-leaf path and add cached subtree sizes. The listing methods walk the tree in order into
 * a fresh IArrayQueue, so their results are ascending. Methods with two bounds reject lo greater
 * than hi, find the first node inside the range, and finish with the one-bound helpers on its two
 * sides.
 */
package shz.core.st.bst.ixx;

import shz.core.queue.a.IArrayQueue;
import shz.core.st.bst.RedBlackBST;

/**
 * Subclasses supply the concrete node type and the value handling.
 */
abstract class IXXRedBlackBST<T extends IXXRedBlackBST.Node<T>> extends RedBlackBST<Integer, T> {

    protected static abstract class Node<T extends Node<T>> extends RedBlackBST.Node<T> {

        /**
         * 一个整数
         */
        protected int key;

        protected Node(int key, boolean red) {
            super(red);
            this.key = key;
        }
    }

    protected IXXRedBlackBST(T root) {
        super(root);
    }

    @Override
    protected final Integer key(T h) {
        return h.key;
    }

    public final int sizeLe(int hi) {
        return sizeLe(root, hi);
    }

    /**
     * Adds 1 plus the left subtree size for each node with key at most hi, then goes right. With
     * keys 2,4,6 rooted at 4 and hi = 5: at 4 add 1+1, go to 6, then left to null, giving 2.
     */
    protected final int sizeLe(T h, int hi) {
        int res = 0;
        while (h != null)
            if (hi < h.key)
                h = h.left;
            else {
                res += 1 + size(h.left);
                h = h.right;
            }
        return res;
    }

    public final int sizeGe(int lo) {
        return sizeGe(root, lo);
    }

    /**
     * Adds 1 plus the right subtree size for each node with key at least lo, then goes left. With
     * the same tree and lo = 5 the result is 1.
     */
    protected final int sizeGe(T x, int lo) {
        int res = 0;
        while (x != null)
            if (lo > x.key)
                x = x.right;
            else {
                res += 1 + size(x.right);
                x = x.left;
            }
        return res;
    }

    public final int size(int lo, int hi) {
        if (lo > hi) throw new IllegalArgumentException();
        return size(root, lo, hi);
    }

    /**
     * Stops at the first node inside [lo, hi]. For the tree 2,4,6 with lo = 2 and hi = 6, at 4 the
     * result is sizeGe(2, 2) = 1, plus 1, plus sizeLe(6, 6) = 1, giving 3.
     */
    protected final int size(T x, int lo, int hi) {
        int res = 0;
        while (x != null)
            if (lo > x.key)
                x = x.right;
            else if (lo == x.key) {
                // Keys in the left subtree are below lo, so that subtree is skipped.
                res += 1 + sizeLe(x.right, hi);
                break;
            } else if (hi >= x.key) {
                res += sizeGe(x.left, lo) + 1 + sizeLe(x.right, hi);
                break;
            } else
                x = x.left;
        return res;
    }

    public final Integer floor(int key) {
        T h = floor(root, key);
        return h == null ? null : h.key;
    }

    /**
     * Returns the largest key not above key, or null. floor(5) over 2,4,6 records 4, goes to 6,
     * then left to null, and returns 4.
     */
    protected final T floor(T h, int key) {
        T res = null;
        while (h != null) {
            if (key == h.key) return h;
            if (key < h.key)
                h = h.left;
            else {
                res = h;
                h = h.right;
            }
        }
        return res;
    }

    public final Integer ceil(int key) {
        T h = ceil(root, key);
        return h == null ? null : h.key;
    }

    /**
     * Returns the smallest key not below key. ceil(5) over 2,4,6 goes right from 4 and records 6.
     */
    protected final T ceil(T h, int key) {
        T res = null;
        while (h != null) {
            if (key == h.key) return h;
            if (key > h.key)
                h = h.right;
            else {
                res = h;
                h = h.left;
            }
        }
        return res;
    }

    public final Iterable<Integer> keys() {
        // An empty tree gives an empty queue.
        final IArrayQueue queue = IArrayQueue.of();
        keys(root, queue);
        return queue;
    }

    protected final void keys(T h, IArrayQueue queue) {
        if (h == null) return;
        keys(h.left, queue);
        queue.offer(h.key);
        keys(h.right, queue);
    }

    public final Iterable<Integer> keysLe(int hi) {
        final IArrayQueue queue = IArrayQueue.of();
        keysLe(root, queue, hi);
        return queue;
    }

    /**
     * When hi is at least the node's key, the left subtree needs no check.
     */
    protected final void keysLe(T h, IArrayQueue queue, int hi) {
        if (h == null) return;
        if (hi < h.key)
            keysLe(h.left, queue, hi);
        else {
            keys(h.left, queue);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        }
    }

    public final Iterable<Integer> keysGe(int lo) {
        final IArrayQueue queue = IArrayQueue.of();
        keysGe(root, queue, lo);
        return queue;
    }

    /**
     * When lo is at most the node's key, the right subtree needs no check.
     */
    protected final void keysGe(T h, IArrayQueue queue, int lo) {
        if (h == null) return;
        if (lo > h.key)
            keysGe(h.right, queue, lo);
        else {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keys(h.right, queue);
        }
    }

    public final Iterable<Integer> keys(int lo, int hi) {
        if (lo > hi) throw new IllegalArgumentException();
        final IArrayQueue queue = IArrayQueue.of();
        keys(root, queue, lo, hi);
        return queue;
    }

    /**
     * The left subtree of a node equal to lo is skipped, since all its keys are smaller.
     */
    protected final void keys(T h, IArrayQueue queue, int lo, int hi) {
        if (h == null) return;
        if (lo > h.key)
            keys(h.right, queue, lo, hi);
        else if (lo == h.key) {
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else if (hi >= h.key) {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else
            keys(h.left, queue, lo, hi);
    }
}
