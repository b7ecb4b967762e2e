/*
 * Circular-array queue of chars in a primitive array, built through of with a chosen or default
 * capacity. It supplies ArrayQueue's get, resize and setNull hooks over the inherited head, tail,
 * size and capacity.
 */
package shz.core.queue.a;

/**
 * char{@link java.util.Queue}
 */
public class CArrayQueue extends ArrayQueue<Character> {
    protected char[] es;

    protected CArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new char[capacity + 1];
    }

    public static CArrayQueue of(final int capacity) {
        return new CArrayQueue(capacity);
    }

    public static CArrayQueue of() {
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final Character get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        final char[] temp = new char[capacity];
        for (int i = 0; i < size; ++i) {
            // Copying starts at head and wraps modulo the old length; with length 4, head 2 and
            // size 3, old slots 2, 3 and 0 become 0, 1 and 2.
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        // The queue is now contiguous from 0, so tail equals size.
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // The char slot is cleared to 0 because primitives have no null.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final char e) {
        // The char is stored at tail, between ArrayQueue's beforeOffer and afterOffer steps.
        beforeOffer();
        es[tail] = e;
        afterOffer();
    }
}
