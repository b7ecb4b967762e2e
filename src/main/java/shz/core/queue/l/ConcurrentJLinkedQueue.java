/*
 * Holds long values in a chain of JSNode linked from head to tail, changing it under writeLock and
 * reading it under readLock. offer creates a node and either starts the chain with it or links it
 * after the old tail. poll returns the head value and advances head, and resets tail when the
 * chain runs out. size tracks the node count, and toArray copies the values in FIFO order into a
 * new long array.
 */
package shz.core.queue.l;

import shz.core.constant.ArrayConstant;
import shz.core.node.JSNode;

/**
 * 无界、线程安全、双端链表单向FIFO
 */
public class ConcurrentJLinkedQueue extends ConcurrentLinkedQueue<JSNode, Long> {

    protected ConcurrentJLinkedQueue() {
    }

    /**
     * 创建对象
     */
    public static ConcurrentJLinkedQueue of() {
        return new ConcurrentJLinkedQueue();
    }

    @Override
    protected final Long get(JSNode node) {
        return node.val;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(long e) {
        writeLock.lock();
        try {
            // The previous tail is kept because the new node has to be linked after it; an empty
            // queue, with head null, makes the new node head as well.
            JSNode temp = tail;
            tail = JSNode.of(e);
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
    public final long poll() {
        writeLock.lock();
        try {
            // The value comes from head(), so an empty queue throws NullPointerException here,
            // before any field changes.
            long val = head();
            head = head.next();
            // Clearing tail along with head stops a later offer from linking onto the removed
            // node.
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
    public final long head() {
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
    public final long tail() {
        readLock.lock();
        try {
            // tail.val throws NullPointerException when the queue is empty.
            return tail.val;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为long数组
     */
    public final long[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                // An empty queue returns the shared empty long array.
                return ArrayConstant.EMPTY_LONG_ARRAY;
            }
            long[] array = new long[size];
            int i = 0;
            // The copy follows next links from head until null, filling slots 0 to size - 1.
            for (JSNode current = head; current != null; current = current.next()) {
                array[i++] = current.val;
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
