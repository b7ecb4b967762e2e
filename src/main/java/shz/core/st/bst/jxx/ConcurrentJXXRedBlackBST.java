/*
 * Adds range counts, floor and ceiling lookups, and ordered key listings to a concurrent red-black
 * tree whose nodes hold a primitive long key. Each public method takes the inherited read lock,
 * hands the root to a protected walker, and releases the lock in a finally block, even if the walk
 * throws. Counting follows one root-to-leaf path and adds whole subtree sizes from the inherited
 * size(). Listing recurses in order into a JLinkedQueue, so keys come out ascending. The two-bound
 * forms descend to the first node inside [lo, hi], then split into a Ge walk on its left and a Le
 * walk on its right.
 */
package shz.core.st.bst.jxx;

import shz.core.queue.l.JLinkedQueue;
import shz.core.st.bst.ConcurrentRedBlackBST;

/**
 * Implementation of red black tree with long key.
 *
 * @param <T> node type
 */
abstract class ConcurrentJXXRedBlackBST<T extends ConcurrentJXXRedBlackBST.Node<T>> extends ConcurrentRedBlackBST<Long, T> {

    protected static abstract class Node<T extends Node<T>> extends ConcurrentRedBlackBST.Node<T> {
        /**
         * Kept as a primitive long so that comparisons avoid unboxing; key(T) boxes it only for
         * the generic superclass.
         */
        protected long key;

        protected Node(long key, boolean red) {
            super(red);
            this.key = key;
        }
    }

    protected ConcurrentJXXRedBlackBST(T root) {
        super(root);
    }

    @Override
    protected final Long key(T h) {
        return h.key;
    }

    public final int sizeLe(long hi) {
        readLock.lock();
        try {
            return sizeLe(root, hi);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Counts keys at or below hi. At each node not above hi, adds the node and its whole left
     * subtree, then moves right. Example: keys {1,3,5} rooted at 3, hi=4 gives 1+1 at node 3, then
     * node 5 sends the walk left to null, so the result is 2.
     */
    protected final int sizeLe(T h, long hi) {
        int res = 0;
        while (h != null) {
            if (hi < h.key) h = h.left;
            else {
                res += 1 + size(h.left);
                h = h.right;
            }
        }
        return res;
    }


    public final int sizeGe(long lo) {
        readLock.lock();
        try {
            return sizeGe(root, lo);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Mirror of sizeLe: each node at or above lo adds itself and its whole right subtree, then the
     * walk moves left.
     */
    protected final int sizeGe(T x, long lo) {
        int res = 0;
        while (x != null) {
            if (lo > x.key) {
                x = x.right;
            } else {
                res += 1 + size(x.right);
                x = x.left;
            }
        }
        return res;
    }

    public final int size(long lo, long hi) {
        if (lo > hi) throw new IllegalArgumentException();
        readLock.lock();
        try {
            return size(root, lo, hi);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Example: keys 1..7 rooted at 4, range [2,5]. Node 4 is inside the range, so the result is
     * sizeGe(left,2)=2, plus 1, plus sizeLe(right,5)=1, which gives 4.
     */
    protected final int size(T x, long lo, long hi) {
        int res = 0;
        while (x != null) {
            if (lo > x.key) x = x.right;
            else if (lo == x.key) {
                // Every key in the left subtree is below lo, so only this node and the right keys
                // up to hi count.
                res += 1 + sizeLe(x.right, hi);
                break;
            } else if (hi >= x.key) {
                res += sizeGe(x.left, lo) + 1 + sizeLe(x.right, hi);
                break;
            } else x = x.left;
        }
        return res;
    }

    public final Long floor(long key) {
        readLock.lock();
        try {
            T h = floor(root, key);
            return h == null ? null : h.key;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns an exact match at once. Otherwise it returns the last node passed on a right turn,
     * or null if no key is below the given key.
     */
    protected final T floor(T h, long key) {
        T res = null;
        while (h != null) {
            if (key == h.key) return h;
            else if (key < h.key) h = h.left;
            else {
                res = h;
                h = h.right;
            }
        }
        return res;
    }

    public final Long ceil(long key) {
        readLock.lock();
        try {
            T h = ceil(root, key);
            return h == null ? null : h.key;
        } finally {
            readLock.unlock();
        }
    }

    protected final T ceil(T h, long key) {
        T res = null;
        while (h != null) {
            if (key == h.key) return h;
            else if (key > h.key) h = h.right;
            else {
                res = h;
                h = h.left;
            }
        }
        return res;
    }

    public final Iterable<Long> keys() {
        // The queue is local and filled while the lock is held. Later writes to the tree do not
        // reach this queue after it is returned.
        JLinkedQueue queue = JLinkedQueue.of();
        readLock.lock();
        try {
            keys(root, queue);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    /**
     * Recursion depth equals the tree height, which the red-black balancing keeps logarithmic.
     */
    protected final void keys(T h, JLinkedQueue queue) {
        if (h == null) return;
        keys(h.left, queue);
        queue.offer(h.key);
        keys(h.right, queue);
    }

    public final Iterable<Long> keysLe(long hi) {
        JLinkedQueue queue = JLinkedQueue.of();
        readLock.lock();
        try {
            keysLe(root, queue, hi);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    /**
     * A node not above hi fits along with its entire left subtree, so that side is listed
     * unbounded.
     */
    protected final void keysLe(T h, JLinkedQueue queue, long hi) {
        if (h == null) return;
        if (hi < h.key) keysLe(h.left, queue, hi);
        else {
            keys(h.left, queue);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        }
    }

    public final Iterable<Long> keysGe(long lo) {
        JLinkedQueue queue = JLinkedQueue.of();
        readLock.lock();
        try {
            keysGe(root, queue, lo);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    protected final void keysGe(T h, JLinkedQueue queue, long lo) {
        if (h == null) return;
        if (lo > h.key) keysGe(h.right, queue, lo);
        else {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keys(h.right, queue);
        }
    }

    public final Iterable<Long> keys(long lo, long hi) {
        if (lo > hi) throw new IllegalArgumentException();
        JLinkedQueue queue = JLinkedQueue.of();
        readLock.lock();
        try {
            keys(root, queue, lo, hi);
        } finally {
            readLock.unlock();
        }
        return queue;
    }

    protected final void keys(T h, JLinkedQueue queue, long lo, long hi) {
        if (h == null) return;
        if (lo > h.key) keys(h.right, queue, lo, hi);
        else if (lo == h.key) {
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else if (hi >= h.key) {
            keysGe(h.left, queue, lo);
            queue.offer(h.key);
            keysLe(h.right, queue, hi);
        } else keys(h.left, queue, lo, hi);
    }
}
