/*
 * Holds double values in a chain of DSNode from head to tail. Every change holds writeLock and
 * every read holds readLock. offer appends a node after the old tail. poll takes the head value,
 * moves head to the next node and nulls tail once the chain is empty, so head and tail are null
 * together. offer and poll keep size in step, and toArray copies the chain into a new double
 * array.
 */
package shz.core.queue.l;

import shz.core.constant.ArrayConstant;
import shz.core.node.DSNode;

/**
 * 无界、线程安全、双端链表单向FIFO队列
 */
public class ConcurrentDLinkedQueue extends ConcurrentLinkedQueue<DSNode, Double> {

    protected ConcurrentDLinkedQueue() {
    }

    /**
     * 创建对象
     */
    public static ConcurrentDLinkedQueue of() {
        return new ConcurrentDLinkedQueue();
    }

    @Override
    protected final Double get(DSNode node) {
        return node.val;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(double e) {
        writeLock.lock();
        try {
            // The old tail is saved so the new node can be linked after it; if head is null the
            // queue was empty and the new node also becomes head.
            DSNode temp = tail;
            tail = DSNode.of(e);
            if (head == null) {
                head = tail;
            } else {
                temp.next(tail);
            }
            // size counts the nodes so toArray can size its copy.
            size++;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 获取并移除当前队列的队头元素
     */
    public final double poll() {
        writeLock.lock();
        try {
            // On an empty queue head is null, so this call throws NullPointerException before any
            // field changes.
            double val = head();
            head = head.next();
            // When the last node leaves, tail is cleared as well, or a later offer would link onto
            // a node no longer reachable from head.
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
    public final double head() {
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
    public final double tail() {
        readLock.lock();
        try {
            // tail is null on an empty queue, so this throws NullPointerException then.
            return tail.val;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为double数组
     */
    public final double[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                return ArrayConstant.EMPTY_DOUBLE_ARRAY;
            }
            // size gives the array length, and the walk follows next links until it reaches null.
            double[] array = new double[size];
            int i = 0;
            for (DSNode current = head; current != null; current = current.next()) {
                array[i++] = current.val;
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
