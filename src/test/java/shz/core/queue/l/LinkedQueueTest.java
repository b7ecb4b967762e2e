package shz.core.queue.l;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LinkedQueueTest {

    @Test
    void fifoOrder() {
        LLinkedQueue<String> queue = LLinkedQueue.of();
        queue.offer("a");
        queue.offer("b");
        assertEquals("a", queue.poll());
        assertEquals(1, queue.size());
        List<String> rest = new ArrayList<>();
        queue.forEach(rest::add);
        assertEquals(Arrays.asList("b"), rest);
    }

    @Test
    void concurrentPollTakesReadLockUnderWriteLock() {
        ConcurrentDLinkedQueue queue = ConcurrentDLinkedQueue.of();
        queue.offer(1.5);
        queue.offer(2.5);
        double sum = 0;
        for (double d : queue) sum += d;
        assertEquals(4.0, sum);
        assertEquals(1.5, queue.poll());
        assertEquals(2.5, queue.poll());
        assertTrue(queue.isEmpty());
    }
}
