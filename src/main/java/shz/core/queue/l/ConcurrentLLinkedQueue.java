/*
 * Keeps object references in a chain of LSNode nodes from head to tail. offer and poll hold
 * writeLock, and head, tail and toArray hold readLock. offer links a new node after the current
 * tail, or makes it head too when the queue is empty. poll returns head's value, moves head
 * forward and clears tail once the chain is empty. size is counted alongside, so toArray can size
 * its Object[] before ArrayHelp.toElementType converts it.
 */
package shz.core.queue.l;

import shz.core.ArrayHelp;
import shz.core.constant.ArrayConstant;
import shz.core.node.LSNode;

/**
 * 无界、线程安全、双端链表单向FIFO队列
 */
public class ConcurrentLLinkedQueue<E> extends ConcurrentLinkedQueue<LSNode<E>, E> {

    protected ConcurrentLLinkedQueue() {
    }

    /**
     * 创建对象
     */
    public static <E> ConcurrentLLinkedQueue<E> of() {
        return new ConcurrentLLinkedQueue<>();
    }

    @Override
    protected final E get(LSNode<E> node) {
        return node.val;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(E e) {
        writeLock.lock();
        try {
            // The old tail is saved for linking; if head is null the new node is the whole chain
            // and becomes head too.
            LSNode<E> temp = tail;
            tail = LSNode.of(e);
            if (head == null) {
                head = tail;
            } else {
                temp.next(tail);
            }
            size++;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 获取并移除当前队列的队头元素
     */
    public final E poll() {
        writeLock.lock();
        try {
            // An empty queue throws NullPointerException here, through head.val, with nothing
            // changed.
            E val = head();
            head = head.next();
            // tail is dropped when the last node goes, so the next offer starts a new chain at
            // head.
            if (head == null) tail = null;
            size--;
            return val;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 返回队头元素
     */
    public final E head() {
        readLock.lock();
        try {
            return head.val;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 返回队尾元素
     */
    public final E tail() {
        readLock.lock();
        try {
            // Null tail on an empty queue makes this throw NullPointerException.
            return tail.val;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为元素类型的数组
     */
    public final E[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                // An empty queue returns the shared empty Object array cast to E[].
                return (E[]) ArrayConstant.EMPTY_OBJECT_ARRAY;
            }
            Object[] array = new Object[size];
            int i = 0;
            // The walk follows next links from head until null, so elements come out oldest first.
            for (LSNode<E> current = head; current != null; current = current.next()) {
                array[i++] = current.val;
            }
            return ArrayHelp.toElementType(array);
        } finally {
            readLock.unlock();
        }
    }
}
