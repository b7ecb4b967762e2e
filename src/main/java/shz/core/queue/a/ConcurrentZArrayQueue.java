/*
 * Keeps a FIFO queue of boolean values in the primitive ring array es, using the head, tail, size
 * and capacity fields inherited from ConcurrentArrayQueue. offer stores at tail and poll reads at
 * head under writeLock, with the inherited beforeOffer, afterOffer and afterPoll calls around the
 * access. head, tail and toArray read under readLock. The get, setNull and resize overrides box a
 * slot into Boolean, reset a slot to false because a boolean slot cannot hold null, and move the
 * live values into a new array.
 */
package shz.core.queue.a;

import shz.core.constant.ArrayConstant;

public class ConcurrentZArrayQueue extends ConcurrentArrayQueue<Boolean> {

    protected boolean[] es;

    protected ConcurrentZArrayQueue(int capacity) {
        super(capacity);
        // The backing array gets capacity + 1 slots, and resize's modulo uses es.length.
        es = new boolean[capacity + 1];
    }

    public static ConcurrentZArrayQueue of(int capacity) {
        return new ConcurrentZArrayQueue(capacity);
    }

    public static ConcurrentZArrayQueue of() {
        return of(DEFAULT_CAPACITY);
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
            // The ring is copied oldest first: with es.length 3, head 1 and size 3, slots 1, 2 and
            // 0 become temp[0], temp[1] and temp[2]. The new capacity must cover size, or temp[i]
            // goes out of bounds.
            temp[i] = es[(i + head) % es.length];
        }
        // The values now start at 0, so head is 0 and tail points just past the last one.
        head = 0;
        tail = size;
        es = temp;
    }

    @Override
    protected final void setNull(int i) {
        es[i] = false;
    }

    /**
     * 添加元素到队尾
     */
    public final void offer(boolean e) {
        writeLock.lock();
        try {
            // Both hooks and the store into es[tail] happen under a single write-lock hold.
            beforeOffer();
            es[tail] = e;
            afterOffer();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 移除并返回队头元素
     */
    public final boolean poll() {
        writeLock.lock();
        try {
            // The head value is captured before afterPoll is called, under the same lock.
            boolean e = es[head];
            afterPoll();
            return e;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 返回队头元素
     */
    public final boolean head() {
        readLock.lock();
        try {
            return es[head];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 返回队尾元素
     */
    public final boolean tail() {
        readLock.lock();
        try {
            // The newest value sits just before tail, and when tail is 0 the index wraps to
            // capacity - 1.
            return es[tail == 0 ? capacity - 1 : tail - 1];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 转换为数组
     */
    public final boolean[] toArray() {
        readLock.lock();
        try {
            if (size == 0) {
                // When size is 0, the shared empty boolean array is returned.
                return ArrayConstant.EMPTY_BOOLEAN_ARRAY;
            }
            boolean[] array = new boolean[size];
            // Copying goes from head until tail, stepping with % capacity, so with capacity 3,
            // head 2 and tail 1 the slots are 2 and 0.
            for (int i = 0, j = head; j != tail; j = (j + 1) % capacity) {
                array[i++] = es[j];
            }
            return array;
        } finally {
            readLock.unlock();
        }
    }
}
