/*
 * Unbounded FIFO queue of longs on a JSNode chain. Adding happens here at the tail, and get boxes
 * a node's value for use by LinkedQueue.
 */
package shz.core.queue.l;

import shz.core.node.JSNode;

/**
 * 无界、非线程安全、双端链表单向FIFO
 */
public class JLinkedQueue extends LinkedQueue<JSNode, Long> {

    protected JLinkedQueue() {
    }

    /**
     * 创建对象
     */
    public static JLinkedQueue of() {
        return new JLinkedQueue();
    }

    @Override
    protected final Long get(JSNode node) {
        return node.val;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(long e) {
        // The previous tail is kept so it can point to the new node; when head is null the queue
        // was empty, and the new node also becomes head.
        JSNode temp = tail;
        tail = JSNode.of(e);
        if (head == null) {
            head = tail;
        } else {
            temp.next(tail);
        }
        size++;
    }
}
