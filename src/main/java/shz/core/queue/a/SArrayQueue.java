/*
 * Circular-array queue of shorts in a primitive array, supplying ArrayQueue's get, resize and
 * setNull hooks over the inherited head, tail, size and capacity.
 */
package shz.core.queue.a;

public class SArrayQueue extends ArrayQueue<Short> {

    protected short[] es;

    protected SArrayQueue(int capacity) {
        super(capacity);
        es = new short[capacity + 1];
    }

    public static SArrayQueue of() {
        return new SArrayQueue(DEFAULT_CAPACITY);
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
            // Elements are copied from head, wrapping by the old array length, so the queue's i-th
            // element moves to index i.
            temp[i] = es[(i + head) % es.length];
        }
        head = 0;
        // Elements now start at 0, so tail is set to size.
        tail = size;
        es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // The short slot is reset to 0, as a primitive cannot be null.
        es[i] = 0;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(short e) {
        // The short is stored at tail, between beforeOffer and afterOffer.
        beforeOffer();
        es[tail] = e;
        afterOffer();
    }
}
