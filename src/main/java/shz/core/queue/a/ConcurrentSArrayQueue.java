/*
 * Keeps a FIFO queue of short values in the primitive ring array es, using the head, tail, size
 * and capacity fields inherited from ConcurrentArrayQueue. offer and poll hold writeLock and call
 * the inherited beforeOffer, afterOffer and afterPoll around the array access. head, tail and
 * toArray hold readLock. get boxes a slot into Short, setNull writes 0 because a short slot cannot
 * hold null, and resize copies the live values into a new array.
 */
package shz.core.queue.a;

import shz.core.constant.ArrayConstant;

public class ConcurrentSArrayQueue extends ConcurrentArrayQueue<Short> {

    protected short[] es;

    protected ConcurrentSArrayQueue(int capacity) {
        super(capacity);
        // es holds capacity + 1 slots, and resize wraps with es.length.
        es = new short[capacity + 1];
    }

    public static ConcurrentSArrayQueue of(int capacity) {
        return new ConcurrentSArrayQueue(capacity);
    }

    public static ConcurrentSArrayQueue of() {
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final Short get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        short[] temp = new short[capacity];
        for (int i = 0; i < size; i++) {
            // The values are copied in FIFO order starting at head, so with es.length 4, head 2
            // and size 3, slots 2, 3 and 0 land at 0, 1 and 2. A capacity below size makes temp[i]
            // throw ArrayIndexOutOfBoundsException.
            temp[i] = es[(i + head) % es.length];
        }
        // With the values now at 0 to size - 1, head resets to 0 and tail to size.
        head = 0;
        tail = size;
        es = temp;
    }

    @Override
    protected final void setNull(int i) {
        es[i] = 0;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(short e) {
        writeLock.lock();
        try {
            // beforeOffer and afterOffer run around the store while the write lock is held.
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
    public final short poll() {
        writeLock.lock();
        try {
            // The value is taken before afterPoll is called, in the same lock hold.
            short e = es[head];
            afterPoll();
            return e;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 返回队头元素
     */
    public final short head() {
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
    public final short tail() {
        readLock.lock();
        try {
            // The last stored value is one slot behind tail, and tail 0 wraps to capacity - 1.
            return es[tail == 0 ? capacity - 1 : tail - 1];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为数组
     */
    public final short[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                // An empty queue returns the shared empty short array instead of allocating one.
                return ArrayConstant.EMPTY_SHORT_ARRAY;
            }
            short[] array = new short[size];
            // Slots are copied from head up to tail, wrapping by capacity; with capacity 5, head 3
            // and tail 2 the order is 3, 4, 0, 1.
            for (int i = 0, j = head; j != tail; j = (j + 1) % capacity) {
                array[i++] = es[j];
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
