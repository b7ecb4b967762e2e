/*
 * Circular-array queue of bytes kept in a primitive array. It supplies ArrayQueue's get, resize
 * and setNull hooks and works with the inherited head, tail, size and capacity fields.
 */
package shz.core.queue.a;

/**
 * byte{@link java.util.Queue}
 */
public class BArrayQueue extends ArrayQueue<Byte> {
    protected byte[] es;

    protected BArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new byte[capacity + 1];
    }

    public static BArrayQueue of() {
        return new BArrayQueue(DEFAULT_CAPACITY);
    }

    @Override
    protected final Byte get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        // The new array gets exactly capacity slots.
        final byte[] temp = new byte[capacity];
        for (int i = 0; i < size; ++i) {
            // Elements are copied in queue order from head, wrapping by the old array length; with
            // length 5, head 3 and size 3, slots 3, 4 and 0 move to 0, 1 and 2.
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        // After compaction the elements start at index 0, so the next free slot is index size.
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // A primitive array cannot hold null, so the slot is reset to 0.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final byte e) {
        // The byte is written at the current tail, between ArrayQueue's beforeOffer and afterOffer
        // steps.
        beforeOffer();
        es[tail] = e;
        afterOffer();
    }
}
