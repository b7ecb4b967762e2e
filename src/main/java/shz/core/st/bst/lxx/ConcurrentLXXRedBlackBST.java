/*
 * Adds key-ordered queries to a concurrent red-black tree whose nodes carry a comparable key:
 * counts of keys at most, at least or between bounds, floor and ceiling lookups, and ascending key
 * listings. Each public method takes the inherited readLock, runs a protected helper from root and
 * releases the lock in finally. Count helpers walk a single root-to-leaf path and add whole
 * subtrees through size(subtree). Listing helpers recurse and switch to the unbounded keys(h,
 * queue) once a subtree lies wholly inside the bound.
 */
package shz.core.st.bst.lxx;

import shz.core.queue.l.LLinkedQueue;
import shz.core.st.bst.ConcurrentRedBlackBST;

/**
 * 改进红黑查找二叉树（Left-Leaning Red-Black Search Binary Tree）：
 * 底层为排序二叉树，形态为2-3树的等价形式。
 */
abstract class ConcurrentLXXRedBlackBST<K extends Comparable<K>, T extends ConcurrentLXXRedBlackBST.Node<K, T>> extends ConcurrentRedBlackBST<K, T> {
    protected abstract static class Node<K extends Comparable<K>, T extends Node<K, T>> extends ConcurrentRedBlackBST.Node<T> {
        protected K key;

        protected Node(K key, boolean red) {
            super(red);
            this.key = key;
        }
    }

    protected ConcurrentLXXRedBlackBST(T root) {
        super(root);
    }

    @Override
    protected final K key(T h) {
        return h.key;
    }

    public final int sizeLe(K hi) {
        readLock.lock();
        try {
            return sizeLe(root, hi);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * When hi is at least the node's key, that node and its entire left subtree are all ≤ hi, so 1
     * + size(h.left) is added before moving right. Example: keys 1..7 with root 4 and hi = 5 gives
     * 4 at node 4, goes right to 6, left to 5, adds 1, for a total of 5.
     */
    protected final int sizeLe(T h, K hi) {
        int res = 0;
        while (h != null) {
            if (hi.compareTo(h.key) < 0) h = h.left;
            else {
                res += 1 + size(h.left);
                h = h.right;
            }
        }
        return res;
    }

    public final int sizeGe(K lo) {
        readLock.lock();
        try {
            return sizeGe(root, lo);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Mirror of sizeLe: when lo ≤ key, the node and its right subtree all count, and the walk
     * continues left for more.
     */
    protected final int sizeGe(T h, K lo) {
        int res = 0;
        while (h != null) {
            if (lo.compareTo(h.key) > 0) h = h.right;
            else {
                res += 1 + size(h.right);
                h = h.left;
            }
        }
        return res;
    }

    public final int size(K lo, K hi) {
        // Rejected before the lock is taken, so an inverted range never touches the tree.
        if (lo.compareTo(hi) > 0) throw new IllegalArgumentException();
        readLock.lock();
        try {
            return size(root, lo, hi);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Descends until a node falls inside [lo, hi], which splits the range into a left part counted
     * by sizeGe and a right part counted by sizeLe. Example: keys 1..7 with root 4, lo = 2 and hi
     * = 5 gives sizeGe({1,2,3}, 2) = 2, plus 1, plus sizeLe({5,6,7}, 5) = 1, which is 4. If the
     * key equals lo, nothing to the left can qualify.
     */
    protected final int size(T h, K lo, K hi) {
        int res = 0;
        while (h != null) {
            int cmp = lo.compareTo(h.key);
            if (cmp > 0) h = h.right;
            else if (cmp == 0) {
                res += 1 + sizeLe(h.right, hi);
                break;
            } else if (hi.compareTo(h.key) >= 0) {
                res += sizeGe(h.left, lo) + 1 + sizeLe(h.right, hi);
                break;
            } else h = h.left;
        }
        return res;
    }

    public final K floor(K key) {
        readLock.lock();
        try {
            T h = floor(root, key);
            return h == null ? null : h.key;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Remembers the last node passed on a right turn, which is the greatest key below the target
     * seen so far. An exact match returns at once, and the result is null when every key is
     * greater.
     */
    protected final T floor(T h, K key) {
        T res = null;
        while (h != null) {
            int cmp = key.compareTo(h.key);
            if (cmp == 0) return h;
            if (cmp < 0) h = h.left;
            else {
                res = h;
                h = h.right;
            }
        }
        return res;
    }

    public final K ceil(K key) {
        readLock.lock();
        try {
            T h = ceil(root, key);
            return h == null ? null : h.key;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Mirror of floor: left turns record the smallest key above the target.
     */
    protected final T ceil(T h, K key) {
        T res = null;
        while (h != null) {
            int cmp = key.compareTo(h.key);
            if (cmp == 0) return h;
            if (cmp > 0) h = h.right;
            else {
                res = h;
                h = h.left;
            }
        }
        return res;
    }

    public final Iterable<K> keys() {
        // The queue is filled while the read lock is held and returned after it is released.
        LLinkedQueue<K> queue = LLinkedQueue.of();
        readLock.lock();
        try {
            keys(root, queue);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    /**
     * In-order recursion yields ascending keys, and its recursion depth follows the tree height.
     */
    protected final void keys(T h, LLinkedQueue<K> queue) {
        if (h == null) return;
        keys(h.left, queue);
        queue.offer(h.key);
        keys(h.right, queue);
    }

    public final Iterable<K> keysLe(K hi) {
        LLinkedQueue<K> queue = LLinkedQueue.of();
        readLock.lock();
        try {
            keysLe(root, queue, hi);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    /**
     * Once a node is ≤ hi, its whole left subtree qualifies, so the unbounded traversal is used
     * there to keep ascending order.
     */
    protected final void keysLe(T h, LLinkedQueue<K> queue, K hi) {
        if (h == null) return;
        if (hi.compareTo(h.key) < 0) keysLe(h.left, queue, hi);
        else {
            keys(h.left, queue);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        }
    }

    public final Iterable<K> keysGe(K lo) {
        LLinkedQueue<K> queue = LLinkedQueue.of();
        readLock.lock();
        try {
            keysGe(root, queue, lo);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    protected final void keysGe(T h, LLinkedQueue<K> queue, K lo) {
        if (h == null) return;
        if (lo.compareTo(h.key) > 0) keysGe(h.right, queue, lo);
        else {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keys(h.right, queue);
        }
    }

    public final Iterable<K> keys(K lo, K hi) {
        if (lo.compareTo(hi) > 0) throw new IllegalArgumentException();
        LLinkedQueue<K> queue = LLinkedQueue.of();
        readLock.lock();
        try {
            keys(root, queue, lo, hi);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    /**
     * Uses the same split as size(h, lo, hi), emitting keysGe on the left, then the node, then
     * keysLe on the right, which keeps the output ascending.
     */
    protected final void keys(T h, LLinkedQueue<K> queue, K lo, K hi) {
        if (h == null) return;
        int cmp = lo.compareTo(h.key);
        if (cmp > 0) keys(h.right, queue, lo, hi);
        else if (cmp == 0) {
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else if (hi.compareTo(h.key) >= 0) {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else keys(h.left, queue, lo, hi);
    }
}
