/*
 * Circular-array queue of ints in a primitive array. Besides the boxed ArrayQueue hooks, it adds
 * primitive offer, poll and head methods that avoid boxing. Instances come from of with a chosen
 * or default capacity.
 */
package shz.core.queue.a;

/**
 * int{@link java.util.Queue}
 */
public class IArrayQueue extends ArrayQueue<Integer> {
    protected int[] es;

    protected IArrayQueue(final int capacity) {
        super(capacity);
        // 数组长度与内部容量一致(多一个空位)
        this.es = new int[capacity + 1];
    }

    public static IArrayQueue of(final int capacity) {
        return new IArrayQueue(capacity);
    }

    public static IArrayQueue of() {
        return of(DEFAULT_CAPACITY);
    }

    @Override
    protected final Integer get(int i) {
        return es[i];
    }

    @Override
    protected final void resize(int capacity) {
        this.capacity = capacity;
        final int[] temp = new int[capacity];
        for (int i = 0; i < size; ++i) {
            // Copying starts at head and wraps modulo the old length; with length 3, head 1 and
            // size 3, old slots 1, 2 and 0 become 0, 1 and 2.
            temp[i] = es[(i + head) % es.length];
        }
        this.head = 0;
        // With elements now packed from index 0, the next write position equals size.
        this.tail = size;
        this.es = temp;
    }

    @Override
    protected final void setNull(int i) {
        // The freed int slot is cleared to 0, since there is no null for primitives.
        es[i] = 0;
    }

    /**
     * @param e 元素
     * @see java.util.Queue#offer(Object)
     */
    public final void offer(final int e) {
        beforeOffer();
        // The int goes into the tail slot, between ArrayQueue's beforeOffer and afterOffer steps.
        es[tail] = e;
        afterOffer();
    }

    /**
     * @return 元素
     * @see java.util.Queue#poll()
     */
    public final int poll() {
        // The head value is captured before afterPoll runs, so it is read before the bookkeeping
        // moves past that slot.
        final int e = es[head];
        afterPoll();
        return e;
    }

    /**
     * @return 元素
     * @see java.util.Queue#element()
     */
    public final int head() {
        // Reads the head slot without removing the element.
        return es[head];
    }
}
