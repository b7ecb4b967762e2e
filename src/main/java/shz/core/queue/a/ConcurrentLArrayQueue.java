/*
 * Keeps a FIFO queue of object references in the ring array es, positioned by the head, tail, size
 * and capacity fields it inherits from ConcurrentArrayQueue. offer stores at tail and poll reads
 * at head, both under writeLock, with the inherited beforeOffer, afterOffer and afterPoll calls
 * around the access. head, tail and toArray read under readLock. get, setNull and resize override
 * inherited methods so they read, clear and regrow es.
 */
package shz.core.queue.a;

import shz.core.ArrayHelp;
import shz.core.constant.ArrayConstant;

public class ConcurrentLArrayQueue<E> extends ConcurrentArrayQueue<E> {

    protected E[] es;

    protected ConcurrentLArrayQueue(int capacity) {
        super(capacity);
        // The array gets capacity + 1 slots, and resize wraps its indices with es.length rather
        // than capacity.
        es = (E[]) new Object[capacity + 1];
    }

    public static <E> ConcurrentLArrayQueue<E> of(int capacity) {
        return new ConcurrentLArrayQueue<>(capacity);
    }

    public static <E> ConcurrentLArrayQueue<E> of() {
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final E get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        E[] temp = (E[]) new Object[capacity];
        // The loop unrolls the ring into FIFO order: with es.length 5, head 3 and size 3, slots 3,
        // 4 and 0 become temp[0], temp[1] and temp[2]. The new capacity must be at least size, or
        // temp[i] throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < size; i++) {
            temp[i] = es[(i + head) % es.length];
        }
        // Once the elements sit at 0 to size - 1, head restarts at 0 and tail is the first free
        // slot.
        head = 0;
        tail = size;
        es = temp;
    }

    @Override
    protected final void setNull(int i) {
        es[i] = null;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(E e) {
        writeLock.lock();
        try {
            // The store into es[tail] happens between the two hooks, inside one write-lock hold.
            beforeOffer();
            es[tail] = e;
            afterOffer();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 移除并返回队头元素
     */
    public final E poll() {
        writeLock.lock();
        try {
            // The head slot is read before afterPoll is called, all inside the same lock.
            E e = es[head];
            afterPoll();
            return e;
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
            return es[head];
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
            // tail is the next slot offer writes, so the newest element sits one before it, and
            // index 0 wraps back to capacity - 1.
            return es[tail == 0 ? capacity - 1 : tail - 1];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为数组
     */
    public final E[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                // An empty queue gets the shared empty constant cast to E[], not a fresh array.
                return (E[]) ArrayConstant.EMPTY_OBJECT_ARRAY;
            }
            Object[] array = new Object[size];
            // The walk runs from head until it reaches tail, wrapping with % capacity; with
            // capacity 4, head 2 and tail 1 it visits slots 2, 3 and 0.
            for (int i = 0, j = head; j != tail; j = (j + 1) % capacity) {
                array[i++] = es[j];
            }
            return ArrayHelp.toElementType(array);
        } finally {
            readLock.unlock();
        }
    }
}
