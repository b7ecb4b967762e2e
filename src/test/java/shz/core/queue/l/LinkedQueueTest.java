/*
 * Tests the linked queues: FIFO order, iteration over what remains, element-typed toArray for the
 * plain and concurrent forms, and polling a concurrent double queue after iterating it.
 */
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
        // Polling "a" leaves one element, and forEach visits only "b".
        assertEquals(1, queue.size());
        List<String> rest = new ArrayList<>();
        queue.forEach(rest::add);
        assertEquals(Arrays.asList("b"), rest);
    }

    @Test
    void toArrayHasElementType() {
        LLinkedQueue<String> queue = LLinkedQueue.of();
        ConcurrentLLinkedQueue<String> concurrent = ConcurrentLLinkedQueue.of();
        queue.offer("a");
        concurrent.offer("a");
        // Both forms must return String[]; the concurrent form must match the plain one element
        // for element.
        String[] array = queue.toArray(), concurrentArray = concurrent.toArray();
        assertArrayEquals(new String[]{"a"}, array);
        assertArrayEquals(array, concurrentArray);
        LLinkedQueue<Number> numbers = LLinkedQueue.of();
        numbers.offer(null);
        numbers.offer(1);
        numbers.offer(2L);
        // A leading null and mixed Integer and Long elements: an array typed Integer[] would throw
        // ArrayStoreException on 2L, so the result must be Number[].
        Number[] mixed = numbers.toArray();
        assertArrayEquals(new Number[]{null, 1, 2L}, mixed);
    }

    @Test
    void concurrentPollTakesReadLockUnderWriteLock() {
        ConcurrentDLinkedQueue queue = ConcurrentDLinkedQueue.of();
        queue.offer(1.5);
        queue.offer(2.5);
        double sum = 0;
        // Iterates the whole queue first; the following polls must still return, in FIFO order.
        for (double d : queue) sum += d;
        assertEquals(4.0, sum);
        assertEquals(1.5, queue.poll());
        assertEquals(2.5, queue.poll());
        assertTrue(queue.isEmpty());
    }
}
