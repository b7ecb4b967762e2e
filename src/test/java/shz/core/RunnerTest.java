/*
 * Tests Runner, which feeds items from a source to a consumer in batches. The tests cover filtered
 * delivery in order, the supplier-based overloads, and a bounded staging pool when an executor is
 * passed. They also check that failures in the source or the consumer propagate, and that repeated
 * calls on empty and small inputs complete. The class-wide timeout runs each test in a separate
 * thread, so a stalled producer or consumer fails the test instead of hanging the build.
 */
package shz.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(value = 20, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class RunnerTest {

    /**
     * Inclusive on both ends, so range(5) is [1, 2, 3, 4, 5].
     */
    static List<Integer> range(int n) {
        return IntStream.rangeClosed(1, n).boxed().collect(Collectors.toList());
    }

    @Test
    void batches() {
        List<List<Integer>> batches = new ArrayList<>();
        // The filter keeps even numbers and the batch size is 100. Each batch is copied so the
        // record does not depend on whether Runner reuses the list it passes.
        Runner.run(range(1000), b -> batches.add(new ArrayList<>(b)), x -> x % 2 == 0, 100, null);
        // The expected values are 2, 4, ..., 1000 (500 values). Flattening checks completeness and
        // order but not where batch boundaries fall.
        assertEquals(IntStream.rangeClosed(1, 500).map(i -> i * 2).boxed().collect(Collectors.toList()),
                batches.stream().flatMap(List::stream).collect(Collectors.toList()));
        List<String> got = new ArrayList<>();
        // runTag and runNoNull append to the same list, so the expected a, b, c, x, y order also
        // shows the first call finished before the second began.
        Runner.runTag(ArrayHelp.supplier(new String[]{"a", "b", "c"}), got::addAll, null, 2, null);
        Runner.runNoNull(ArrayHelp.nonNullSupplier(new String[]{"x", "y"}), got::addAll, null);
        assertEquals(Arrays.asList("a", "b", "c", "x", "y"), got);
    }

    @Test
    void fullBufferStallsProducerWithoutLosingOrder() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            List<Integer> got = new ArrayList<>();
            // 暂存池容量 6，生产者须在池满时等待消费者 (最后一批取走池中剩余元素)
            Runner.run(range(2000), b -> {
                // Passing an executor runs production apart from consumption. Each delivered batch
                // must stay within the pool capacity, including the last one.
                assertTrue(b.size() <= 6);
                got.addAll(b);
            }, null, 3, executor);
            // All 2000 values must arrive in their original order even though the producer
            // repeatedly waits on a full pool.
            assertEquals(range(2000), got);
        } finally {
            executor.shutdown();
        }
    }

    @Test
    void failuresAreReportedAndReleaseTheProducer() throws InterruptedException {
        // The source emits one item and then throws. The failure is expected to surface as a
        // PRException carrying the original message.
        PRException e = assertThrows(PRException.class, () -> Runner.<Integer>run(c -> {
            c.accept(1);
            throw new IllegalStateException("source broke");
        }, b -> { }, null, 3, null));
        assertEquals("source broke", e.getMessage());
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // A consumer failure is expected to reach the caller as an IllegalStateException.
        assertThrows(IllegalStateException.class, () -> Runner.run(range(1000), b -> {
            throw new IllegalStateException();
        }, null, 3, executor));
        executor.shutdown();
        // Termination within 5 seconds shows that the executor's producer task ended after the
        // consumer failed, rather than staying blocked.
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
    }

    @Test
    void everyCallReturns() {
        for (int i = 0; i < 200; i++) {
            // Every fourth round uses an empty list. The 200 repetitions of the three-argument
            // overload catch a call that returns early or drops items.
            List<Integer> data = i % 4 == 0 ? Collections.emptyList() : range(5);
            List<Integer> got = new ArrayList<>();
            Runner.run(data, got::addAll, null);
            assertEquals(data, got);
        }
    }
}
