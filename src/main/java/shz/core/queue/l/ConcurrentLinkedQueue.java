/*
 * Holds a singly linked FIFO chain through head, tail and a count, guarded by the read and write
 * locks from ReadWriteLockHolder, while subclasses decide how get reads a node's value. size and
 * isEmpty read under the read lock, and clear resets all three fields under the write lock. The
 * iterator follows next() from head and takes no lock.
 */
package shz.core.queue.l;

import java.util.Iterator;

import shz.core.lock.ReadWriteLockHolder;
import shz.core.node.SNode;

/**
 * 基于链表的无界线程安全单向FIFO队列
 */
public abstract class ConcurrentLinkedQueue<T extends SNode<T>, E> extends ReadWriteLockHolder implements Iterable<E> {

    protected T tail;
    protected T head;
    protected int size;

    protected ConcurrentLinkedQueue() {
    }

    /**
     * 返回当前节点的值
     */
    protected abstract E get(T node);

    /**
     * 遍历器
     */
    final class LinkedQueueIterator implements Iterator<E> {

        /**
         * Head is read once, when the iterator is created.
         */
        private T current = head;

        @Override
        public boolean hasNext() {
            return current != null;
        }

        @Override
        public E next() {
            E val = get(current);
            // A null next node makes hasNext false, which ends the walk.
            current = current.next();
            return val;
        }
    }

    /**
     * 迭代器
     */
    @Override
    public final Iterator<E> iterator() {
        return new LinkedQueueIterator();
    }

    /**
     * 返回集合中元素的个数
     */
    public final int size() {
        readLock.lock();
        try {
            return size;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 判断集合是否为空
     */
    public final boolean isEmpty() {
        readLock.lock();
        try {
            // Emptiness is judged by head rather than by size.
            return head == null;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 清空集合
     */
    public final void clear() {
        writeLock.lock();
        try {
            head = null;
            tail = null;
            size = 0;
        } finally {
            writeLock.unlock();
        }
    }
}
