/*
 * Ring-buffer queue of double values on a double array, built on ConcurrentArrayQueue's index
 * bookkeeping and locks. offer and poll run under writeLock, calling beforeOffer/afterOffer or
 * afterPoll around the array access. head, tail and toArray only read and use readLock. get boxes
 * a slot for the iterator.
 */
package shz.core.queue.a;

import shz.core.constant.ArrayConstant;

/**
 * double{@link java.util.Queue}
 */
public class ConcurrentDArrayQueue extends ConcurrentArrayQueue<Double> {
    /**
     * Its length matches capacity at all times (constructor and resize both set them together), so
     * every index modulo capacity is valid.
     */
    protected double[] es;

    protected ConcurrentDArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new double[capacity + 1];
    }

    public static ConcurrentDArrayQueue of(final int capacity) {
        return new ConcurrentDArrayQueue(capacity);
    }

    public static ConcurrentDArrayQueue of() {
        // Creates a queue sized by DEFAULT_CAPACITY, 8 usable slots.
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final Double get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        // Lays the elements out from index 0 in queue order, taking slot (i + head) % old length
        // for each i below size. For example, head 3, size 6 and old length 8 copy slots 3..7 then
        // 0. head resets to 0 and tail to size, and es changes last because the loop needs the old
        // length.
        this.capacity = capacity;
        final double[] temp = new double[capacity];
        for (int i = 0; i < size; ++i) {
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // Resets the slot to 0.0, the double default.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final double e) {
        writeLock.lock();
        try {
            // Resizes when full so writing at tail cannot overwrite head.
            beforeOffer();
            es[tail] = e;
            afterOffer();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * @return 元素
     * @see java.util.Queue#poll()
     */
    public final double poll() {
        writeLock.lock();
        try {
            // Fetched before afterPoll zeroes the slot. On an empty queue nothing changes and the
            // zero stored at head is returned.
            final double e = es[head];
            afterPoll();
            return e;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * @return 元素
     * @see java.util.Queue#element()
     */
    public final double head() {
        readLock.lock();
        try {
            return es[head];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * @return 元素 - tail
     */
    public final double tail() {
        readLock.lock();
        try {
            // tail is one past the newest element, so step back one and wrap 0 to capacity - 1.
            return es[tail == 0 ? capacity - 1 : tail - 1];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * @return 数组
     */
    public final double[] toArray() {
        readLock.lock();
        try {
            // Avoids allocating a new array when the queue is empty.
            if (size == 0) return ArrayConstant.EMPTY_DOUBLE_ARRAY;
            final double[] array = new double[size];
            // Copies in queue order: c runs from head modulo capacity until it equals tail, and i
            // counts result positions.
            for (int i = 0, c = head; c != tail; c = ++c % capacity) {
                array[i++] = es[c];
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
