/*
 * Holds float values in a float array used as a circular buffer, reusing ConcurrentArrayQueue's
 * head/tail/size logic, growth policy and locks. Mutating calls (offer, poll) hold writeLock
 * around the parent hooks and their own array access. Read-only calls (head, tail, toArray) hold
 * readLock, and get boxes values for the iterator.
 */
package shz.core.queue.a;

import shz.core.constant.ArrayConstant;

/**
 * float{@link java.util.Queue}
 */
public class ConcurrentFArrayQueue extends ConcurrentArrayQueue<Float> {
    /**
     * Its length equals capacity throughout, so the spare slot and wrap-around indices line up
     * with the array bounds.
     */
    protected float[] es;

    protected ConcurrentFArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new float[capacity + 1];
    }

    public static ConcurrentFArrayQueue of(final int capacity) {
        return new ConcurrentFArrayQueue(capacity);
    }

    public static ConcurrentFArrayQueue of() {
        // Same as of(8), the DEFAULT_CAPACITY.
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final Float get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        // Rebuilds the ring so the oldest element sits at index 0. Each i below size copies slot
        // (i + head) mod old length; with head 5, size 4 and old length 6, slots 5, 0, 1, 2 go to
        // 0..3. head becomes 0 and tail becomes size. es is reassigned last because the loop
        // depends on the old length.
        this.capacity = capacity;
        final float[] temp = new float[capacity];
        for (int i = 0; i < size; ++i) {
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // Restores 0.0f, the value unused slots hold.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final float e) {
        writeLock.lock();
        try {
            // When size == capacity - 1 this grows the array first, keeping one slot free after
            // the write.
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
    public final float poll() {
        writeLock.lock();
        try {
            // Must be read before afterPoll clears the slot and advances head. An empty queue is
            // left unchanged and its zeroed head slot is returned.
            final float e = es[head];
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
    public final float head() {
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
    public final float tail() {
        readLock.lock();
        try {
            // Index of the last offered element: tail - 1, or capacity - 1 when tail has wrapped
            // to 0.
            return es[tail == 0 ? capacity - 1 : tail - 1];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * @return 数组
     */
    public final float[] toArray() {
        readLock.lock();
        try {
            // Returns the ArrayConstant array instead of allocating for an empty queue.
            if (size == 0) return ArrayConstant.EMPTY_FLOAT_ARRAY;
            final float[] array = new float[size];
            // Walks c from head to tail modulo capacity, writing to consecutive result positions
            // through i.
            for (int i = 0, c = head; c != tail; c = ++c % capacity) {
                array[i++] = es[c];
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
