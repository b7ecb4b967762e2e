/*
 * Checks that ThreadHelp builds executors from a TPConfig. It covers thread naming, the daemon
 * flag for every TPType, rejection of a blank name, and thread lookup by id and by name. It also
 * checks that queue, pool size and priority settings reach the wrapped single-thread executor, the
 * scheduled pool and the cached pool.
 */
package shz.core;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ThreadHelpTest {

    @Test
    void executorsAndThreads() throws Exception {
        ThreadPoolExecutor w = ThreadHelp.getExecutor(ThreadHelp.TPConfig.of("w"));
        try {
            // The first thread of a pool configured with name "w" is expected to be named "w - 1".
            assertEquals("w - 1", w.submit(() -> Thread.currentThread().getName()).get(5, TimeUnit.SECONDS));
        } finally {
            w.shutdown();
        }
        // Every TPType value is tried, so a new type that ignores daemon(true) fails here.
        for (ThreadHelp.TPType type : ThreadHelp.TPType.values()) {
            ExecutorService e = ThreadHelp.getExecutor(ThreadHelp.TPConfig.of("t").tpType(type).daemon(true));
            try {
                assertEquals(Boolean.TRUE, e.submit(() -> Thread.currentThread().isDaemon()).get(5, TimeUnit.SECONDS), type.name());
            } finally {
                e.shutdown();
            }
        }
        // A whitespace-only name is rejected when the config is created.
        assertThrows(IllegalArgumentException.class, () -> ThreadHelp.TPConfig.of(" "));
        Thread cur = Thread.currentThread();
        assertSame(cur, ThreadHelp.getThreadById(cur.getId()));
        assertSame(cur, ThreadHelp.getThreadByName(cur.getName()));
        // No thread is named " ", so the lookup yields null.
        assertNull(ThreadHelp.getThreadByName(" "));
    }

    @Test
    void configReachesWrappedAndScheduledExecutors() throws Exception {
        // 包装器内部执行器的任务队列被替换为容量 1 的队列
        ExecutorService single = ThreadHelp.getExecutor(ThreadHelp.TPConfig.of("s")
                .tpType(ThreadHelp.TPType.SINGLE_THREAD_EXECUTOR).workQueue(new LinkedBlockingQueue<>(1)).daemon(true));
        // The latch keeps the only worker busy, so later tasks must wait in the queue.
        CountDownLatch block = new CountDownLatch(1);
        try {
            single.execute(() -> {
                try {
                    block.await();
                } catch (InterruptedException ignored) {
                }
            });
            // The second task fills the capacity-1 queue, so the third must be rejected. That only
            // happens if the configured queue replaced the wrapper's inner one.
            single.execute(() -> { });
            assertThrows(RejectedExecutionException.class, () -> single.execute(() -> { }));
        } finally {
            // Releasing the latch in finally lets the blocked worker exit, so shutdown completes
            // even when an assertion fails.
            block.countDown();
            single.shutdown();
        }
        ScheduledThreadPoolExecutor sp = ThreadHelp.getExecutor(ThreadHelp.TPConfig.of("p")
                .tpType(ThreadHelp.TPType.SCHEDULED_THREAD_POOL).corePoolSize(2).maximumPoolSize(3));
        // The configured maximum of 3 must carry over to the scheduled executor.
        assertEquals(3, sp.getMaximumPoolSize());
        sp.shutdown();
        ThreadPoolExecutor cached = ThreadHelp.getExecutor(ThreadHelp.TPConfig.of("c")
                .tpType(ThreadHelp.TPType.CACHED_THREAD_POOL).priority(7));
        try {
            // The cached pool is expected to have zero core threads and a 60-second keep-alive.
            // Its threads must also run at the configured priority 7.
            assertEquals(0, cached.getCorePoolSize());
            assertEquals(60, cached.getKeepAliveTime(TimeUnit.SECONDS));
            assertEquals(7, (int) cached.submit(() -> Thread.currentThread().getPriority()).get(5, TimeUnit.SECONDS));
        } finally {
            cached.shutdown();
        }
    }
}
