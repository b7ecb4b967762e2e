/*
 * Circular-array queue of booleans in a primitive array, supplying ArrayQueue's get, resize and
 * setNull hooks over the inherited head, tail, size and capacity.
 */
package shz.core.queue.a;

public class ZArrayQueue extends ArrayQueue<Boolean> {

    protected boolean[] es;

    protected ZArrayQueue(int capacity) {
        super(capacity);
        es = new boolean[capacity + 1];
    }

    public static ZArrayQueue of() {
        return new ZArrayQueue(DEFAULT_CAPACITY);
    }

    @Override
    protected final Boolean get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        boolean[] temp = new boolean[capacity];
        for (int i = 0; i < size; i++) {
            // Elements are copied in queue order from head, wrapping by the old array length, into
            // indexes 0 to size - 1.
            temp[i] = es[(i + head) % es.length];
        }
        head = 0;
        // After compaction tail points just past the last element, at index size.
        tail = size;
        es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // For booleans, the cleared value is false.
        es[i] = false;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(boolean e) {
        beforeOffer();
        // The flag is stored at tail, between beforeOffer and afterOffer.
        es[tail] = e;
        afterOffer();
    }
}
