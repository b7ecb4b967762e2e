package shz.core.queue.a;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConcurrentArrayQueueTest {

    @Test
    void offerPollHeadTailAndRemoveTail() {
        ConcurrentIArrayQueue queue = ConcurrentIArrayQueue.of(2);
        queue.offer(1);
        queue.offer(2);
        queue.offer(3);
        assertEquals(1, queue.poll());
        assertEquals(2, queue.head());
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
        for (int i = 0; i < 100; i++) queue.offer(i);
        for (int i = 0; i < 97; i++) assertEquals(i, queue.poll());
        int expected = 97;
        for (int e : queue) assertEquals(expected++, e);
        assertEquals(100, expected);
    }

    @Test
    void capacityMustBePositive() {
        assertThrows(IllegalArgumentException.class, () -> ConcurrentBArrayQueue.of(0));
    }
}
