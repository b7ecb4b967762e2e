/*
 * Circular-array queue of floats in a primitive array, supplying ArrayQueue's get, resize and
 * setNull hooks over the inherited head, tail, size and capacity.
 */
package shz.core.queue.a;

/**
 * float{@link java.util.Queue}
 */
public class FArrayQueue extends ArrayQueue<Float> {
    protected float[] es;

    protected FArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new float[capacity + 1];
    }

    public static FArrayQueue of() {
        return new FArrayQueue(DEFAULT_CAPACITY);
    }

    @Override
    protected final Float get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        final float[] temp = new float[capacity];
        for (int i = 0; i < size; ++i) {
            // Elements are copied in queue order from head, wrapping by the old array length, so
            // element i of the queue lands at index i.
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        // tail becomes size, the first unused index after compaction.
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // The slot is reset to 0 because float arrays cannot hold null.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final float e) {
        // The float is stored at tail, between ArrayQueue's beforeOffer and afterOffer steps.
        beforeOffer();
        es[tail] = e;
        afterOffer();
    }
}
