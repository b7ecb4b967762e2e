/*
 * Circular-array queue base for single-threaded use. Subclasses own the typed storage array and
 * implement get, setNull and resize, while this class keeps the head, tail and size indices and
 * decides when to grow or shrink. A subclass's offer calls beforeOffer, writes at tail, then calls
 * afterOffer. Its poll reads at head, then calls afterPoll, which clears that slot, advances head
 * and may shrink the storage.
 */
package shz.core.queue.a;

import java.util.Iterator;

/**
 * 基本数据 非线程{@link java.util.Queue}
 */
public abstract class ArrayQueue<E> implements Iterable<E> {
    protected static final int DEFAULT_CAPACITY = 8;

    /**
     * Internal slot count, one more than the usable room. One slot always stays empty, so head ==
     * tail means empty and size == capacity - 1 means full.
     */
    protected int capacity;// 容量
    protected int size;// 尺寸
    protected int tail;// 尾
    protected int head;// 头

    protected ArrayQueue(final int capacity) {
        // A request for 8 elements stores capacity 9; anything below 1 is rejected.
        if (capacity < 1) throw new IllegalArgumentException();
        this.capacity = capacity + 1;
    }

    /**
     * @param i 序号
     * @return 元素
     */
    protected abstract E get(int i);

    /**
     * Starts from head as it was when created, reads each slot through get, and steps forward
     * modulo capacity until it reaches tail.
     */
    final class ArrayQueueIterator implements Iterator<E> {
        private int c = head;

        @Override
        public boolean hasNext() {
            return c != tail;
        }

        @Override
        public E next() {
            final E e = get(c);
            c = ++c % capacity;
            return e;
        }
    }

    @Override
    public final Iterator<E> iterator() {
        return new ArrayQueueIterator();
    }

    /**
     * @return 尺寸
     */
    public final int size() {
        return size;
    }

    /**
     * @return true-queue空
     */
    public final boolean isEmpty() {
        return size == 0;
    }

    /**
     * 前置offer插入
     */
    protected final void beforeOffer() {
        // Example: capacity 9 is full at size 8 and doubles to 18; from 64 up it grows by half, so
        // 64 becomes 96. A result past int range turns negative and is clamped to
        // Integer.MAX_VALUE.
        if (size == capacity - 1) {
            if (capacity == Integer.MAX_VALUE) throw new OutOfMemoryError();
            final int cap = capacity >= 0x40 ?
                    capacity + (capacity >> 1) : capacity << 1;
            resize(cap < 0 ? Integer.MAX_VALUE : cap);
        }
    }

    /**
     * @param cap 容量 不小于size+1
     */
    protected abstract void resize(int cap);

    /**
     * 后置offer插入
     */
    protected final void afterOffer() {
        tail = ++tail % capacity;
        ++size;
    }

    /**
     * 后置poll取出
     */
    protected final void afterPoll() {
        if (size == 0) return;
        // The vacated slot gets the default value before head moves past it.
        setNull(head);
        head = ++head % capacity;
        --size;
        reduce();
    }

    /**
     * 尝试减少容量
     */
    private void reduce() {
        // Above 64 slots, the target is about 1.5 × (size + 1), applied only if capacity is at
        // least 1.5 times that target: capacity 96 with size 40 gives 61, and 91 ≤ 96, so it
        // shrinks to 61. Smaller queues halve once size + 1 is at most a quarter of capacity: 9
        // with size 1 becomes 4, then 2 when empty. Capacity 2 never halves again.
        if (capacity > 0x40) {
            final int cap = size + 1 + ((size + 1) >> 1);
            if ((cap + (cap >> 1)) <= capacity) resize(cap);
        } else if ((size + 1) <= (capacity >>> 2)) {
            resize(capacity >> 1);
        }
    }

    /**
     * 置空指定序号
     *
     * @param i 序号
     */
    protected abstract void setNull(int i);

    /**
     * 删除tail - 用于双端队列
     */
    public final void removeTail() {
        // Steps tail back one slot, wrapping from 0 to capacity - 1, so the newest element is
        // dropped and its slot cleared.
        if (size == 0) return;
        if (tail == 0) tail = capacity - 1;
        else --tail;
        setNull(tail);
        --size;
        reduce();
    }
}
