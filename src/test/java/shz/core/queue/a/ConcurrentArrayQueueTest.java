/*
 * Tests the array-backed ring queues: FIFO order, growth past the initial capacity, wrap-around,
 * empty-queue behaviour, element-typed arrays and consistent snapshots while another thread
 * writes.
 */
package shz.core.queue.a;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConcurrentArrayQueueTest {

    @Test
    void offerPollHeadTailAndRemoveTail() {
        // The initial capacity is 2, so the third offer must grow the array rather than refuse the
        // element.
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        queue.offer(1);
        queue.offer(2);
        queue.offer(3);
        assertEquals(1, queue.poll());
        assertEquals(2, queue.head());
        // tail() reads the newest element without removing it.
        assertEquals(3, queue.tail());
        assertArrayEquals(new int[]{2, 3}, queue.toArray());
        queue.removeTail();
        assertArrayEquals(new int[]{2}, queue.toArray());
        assertEquals(1, queue.size());
    }

    @Test
    void ringWrapsWithoutOverflow() {
        ConcurrentSArrayQueue shorts = ConcurrentSArrayQueue.of(2);
        shorts.offer((short) 1);
        shorts.offer((short) 2);
        shorts.poll();
        shorts.offer((short) 3);
        assertArrayEquals(new short[]{2, 3}, shorts.toArray());
        ConcurrentLArrayQueue<String> objects = ConcurrentLArrayQueue.of(2);
        objects.offer("a");
        objects.offer("b");
        objects.poll();
        objects.offer("c");
        assertArrayEquals(new Object[]{"b", "c"}, objects.toArray());
        ConcurrentZArrayQueue booleans = ConcurrentZArrayQueue.of(2);
        booleans.offer(true);
        booleans.offer(false);
        booleans.poll();
        booleans.offer(true);
        assertArrayEquals(new boolean[]{false, true}, booleans.toArray());
    }

    @Test
    void growsAndShrinksInOrder() {
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        // A hundred offers grow the array several times; 97 polls then leave three elements,
        // checked in order through the iterator.
        for (int i = 0; i < 100; i++) queue.offer(i);
        for (int i = 0; i < 97; i++) assertEquals(i, queue.poll());
        int expected = 97;
        for (int e : queue) assertEquals(expected++, e);
        assertEquals(100, expected);
    }

    @Test
    void pollAndRemoveTailOnEmptyLeaveQueueIntact() {
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        // Polling an empty int queue gives the default 0, and removeTail does nothing; later
        // offers must still land in order.
        assertEquals(0, queue.poll());
        queue.removeTail();
        queue.offer(1);
        queue.offer(2);
        assertArrayEquals(new int[]{1, 2}, queue.toArray());
        // The plain, non-concurrent queue must behave the same on empty.
        IArrayQueue plain = IArrayQueue.of(2);
        assertEquals(0, plain.poll());
        plain.removeTail();
        plain.offer(1);
        plain.offer(2);
        assertEquals(2, plain.size());
        assertEquals(1, plain.poll());
    }

    @Test
    void toArrayWhileAnotherThreadOffersAndPolls() throws InterruptedException {
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        // The writer fills the queue to 100 and drains it, 2000 times, while this thread keeps
        // taking snapshots.
        Thread writer = new Thread(() -> {
            for (int r = 0; r < 2000; r++) {
                for (int i = 0; i < 100; i++) queue.offer(i);
                for (int i = 0; i < 100; i++) queue.poll();
            }
        });
        writer.start();
        while (writer.isAlive()) {
            int[] array = queue.toArray();
            // The writer offers 0..99 in order, so any consistent snapshot is a run of consecutive
            // values; a gap means a torn read.
            for (int i = 0; i < array.length; i++) assertEquals(array[0] + i, array[i]);
        }
        writer.join();
    }

    @Test
    void genericToArrayHasElementType() {
        ConcurrentLArrayQueue<String> queue = ConcurrentLArrayQueue.of();
        queue.offer("a");
        queue.offer("b");
        // Assigning to String[] fails unless toArray builds an array of the element type rather
        // than Object[].
        String[] array = queue.toArray();
        assertArrayEquals(new String[]{"a", "b"}, array);
    }

    @Test
    void capacityMustBePositive() {
        // A capacity of zero is refused.
        assertThrows(IllegalArgumentException.class, () -> ConcurrentBArrayQueue.of(0));
    }
}
