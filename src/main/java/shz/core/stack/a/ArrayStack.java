/*
 * Array-backed LIFO base: subclasses supply get, resize and setNull, while this class tracks
 * capacity and size, grows before a push and shrinks after a pop. Subclasses call beforePush
 * before storing at index size, and afterPop after decrementing size.
 */
package shz.core.stack.a;

import java.util.Iterator;

public abstract class ArrayStack<E> implements Iterable<E> {

    /**
     * The default initial capacity.
     */
    protected static final int DEFAULT_CAPACITY = 8;

    /**
     * 容量
     */
    protected int capacity;
    /**
     * 栈长
     */
    protected int size;

    protected ArrayStack(int capacity) {
        if (capacity < 1) throw new IllegalArgumentException();
        this.capacity = capacity;
    }

    protected abstract E get(int index);

    @Override
    public final Iterator<E> iterator() {
        return new ArrayStackIterator();
    }

    final class ArrayStackIterator implements Iterator<E> {
        /**
         * Captures size at creation, so next walks from index size-1 down to 0.
         */
        private int current = size;

        @Override
        public boolean hasNext() {
            return current > 0;
        }

        @Override
        public E next() {
            return get(--current);
        }
    }

    public final int size() {
        return size;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    /**
     * 扩容
     */
    protected final void beforePush() {
        // expand
        if (size == capacity) {
            if (size == Integer.MAX_VALUE) throw new OutOfMemoryError();
            // Doubles below 64, else grows by half: 8 becomes 16, 64 becomes 96; an overflowed
            // negative result is clamped to Integer.MAX_VALUE.
            int newCap = (capacity >= 64) ? capacity + (capacity >> 1) : capacity << 1;
            resize(newCap < 0 ? Integer.MAX_VALUE : newCap);
        }
    }

    protected abstract void resize(int newCapacity);

    /**
     * 缩容
     */
    protected final void afterPop() {
        setNull(size);
        reduce();
    }

    private void reduce() {
        if (capacity > 64) {
            // Above 64, shrinks to 1.5 times size+1 only when capacity is at least 1.5 times that:
            // capacity 100, size 20 gives 31.
            int newCap = size + 1 + ((size + 1) >> 1);
            if (newCap + (newCap >> 1) <= capacity) resize(newCap);
        } else if (size + 1 <= (capacity >>> 2)) resize(capacity >> 1);
    }

    protected abstract void setNull(int index);

}
