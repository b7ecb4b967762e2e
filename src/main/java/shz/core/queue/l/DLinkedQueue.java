/*
 * Unbounded FIFO queue of doubles on a DSNode chain. Adding happens here at the tail, and get
 * boxes a node's value for use by LinkedQueue.
 */
package shz.core.queue.l;

import shz.core.node.DSNode;

/**
 * 无界、非线程安全、双端链表单向FIFO队列
 */
public class DLinkedQueue extends LinkedQueue<DSNode, Double> {

    protected DLinkedQueue() {
    }

    /**
     * 创建对象
     */
    public static DLinkedQueue of() {
        return new DLinkedQueue();
    }

    @Override
    protected final Double get(DSNode node) {
        return node.val;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(double e) {
        // The old tail is saved so the new node can be linked after it; on an empty queue head is
        // null, and the new node becomes both head and tail.
        DSNode temp = tail;
        tail = DSNode.of(e);
        if (head == null) {
            head = tail;
        } else {
            temp.next(tail);
        }
        size++;
    }
}
