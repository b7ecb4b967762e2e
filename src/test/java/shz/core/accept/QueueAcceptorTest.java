/*
 * Tests QueueAcceptor, which drains pushed items on a background worker and hands each item or
 * batch to execute. Rec records what the worker saw and whether its thread is a daemon, and can
 * slow each item to shape timing. await polls a condition every millisecond and fails after 5
 * seconds. The tests cover ordering, the first push on new acceptors, pushes that race the
 * worker's end-of-round checks, typed-array batches, and dropping the oldest entries on overflow.
 */
package shz.core.accept;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

class QueueAcceptorTest {

    static class Rec extends QueueAcceptor<String> {
        /**
         * The worker thread writes these and the test thread reads them, hence the thread-safe
         * list and the volatile fields.
         */
        final List<String> seen = new CopyOnWriteArrayList<>();
        volatile boolean daemon;
        volatile long slowMillis;

        @Override
        protected void execute(String s) {
            daemon = Thread.currentThread().isDaemon();
            seen.add(s);
            sleep(slowMillis);
        }
    }

    /**
     * An interrupt is swallowed, so the sleep may end early, which the polling loops tolerate.
     */
    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            sleep(1);
        }
    }

    @Test
    void consumesPushesInOrder() {
        Rec r = new Rec();
        r.push("a");
        r.push("b");
        r.push(Arrays.asList("c", "d"));
        await(() -> r.seen.size() == 4);
        assertEquals(Arrays.asList("a", "b", "c", "d"), r.seen);
        assertTrue(r.daemon);
        // Each item now takes 50 ms after being recorded. So "f" is pushed while the worker is
        // still sleeping after "e" and meets a busy worker.
        r.slowMillis = 50;
        r.push("e");
        await(() -> r.seen.size() == 5);
        r.push("f");
        await(() -> r.seen.size() == 6);
        // The null push must be ignored: after 20 ms the list still holds only the six real items.
        r.push((String) null);
        sleep(20);
        assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f"), r.seen);
        r.stop();
        assertTrue(r.isStop());
    }

    @Test
    void everyNewAcceptorProcessesItsFirstPush() {
        // A hundred fresh acceptors make a startup race that loses the first push likely to show.
        // The race would appear as a timeout in await.
        for (int i = 0; i < 100; i++) {
            Rec r = new Rec();
            r.push("x");
            await(() -> r.seen.size() == 1);
            r.stop();
        }
    }

    @Test
    void pushWhileWorkerEndsRoundIsExecuted() {
        // 推入发生在最后一次 acceptable 与设置 wait 之间 (stoppable)，或在复查 acceptable 与 finish.await 之间
        for (int at = 0; at < 2; at++) {
            // In round 0 the late push comes from stoppable, and the helper joins the pushing
            // thread, so the push has finished before stoppable returns. In round 1 it comes from
            // acceptable after finishCallback has run. There the helper only sleeps 50 ms, so the
            // push lands while the worker is still inside acceptable.
            final boolean beforeWait = at == 0;
            Rec r = new Rec() {
                // pushed guarantees a single late push per acceptor, and armed keeps the
                // acceptable hook inactive until finishCallback has run.
                volatile boolean armed, pushed;

                void late() {
                    pushed = true;
                    Thread t = new Thread(() -> push("late"));
                    t.start();
                    if (beforeWait) {
                        try {
                            t.join();
                        } catch (InterruptedException ignored) {
                        }
                    } else sleep(50);
                }

                @Override
                protected boolean stoppable() {
                    if (beforeWait && !pushed) late();
                    // Returning false keeps the worker from stopping, so the late item still has a
                    // worker to process it.
                    return false;
                }

                @Override
                protected void finishCallback() {
                    armed = !beforeWait;
                }

                @Override
                protected boolean acceptable() {
                    boolean a = super.acceptable();
                    if (armed && !a && !pushed) late();
                    return a;
                }
            };
            r.push("first");
            // Both the first item and the late one must be executed. A push lost in either window
            // would make await time out.
            await(() -> r.seen.size() == 2);
            assertEquals(Arrays.asList("first", "late"), r.seen);
            r.stop();
        }
    }

    @Test
    void batchesArriveAsTypedArrays() {
        List<String> got = new CopyOnWriteArrayList<>();
        QueueAcceptor<String> b = new QueueAcceptor<String>() {
            @Override
            protected int batchSize() {
                // A batch size above 1 routes items to the array form of execute. All 7 items must
                // arrive in push order, including the ones after the last full batch of 3.
                return 3;
            }

            @Override
            protected void execute(String[] ts) {
                got.addAll(Arrays.asList(ts));
            }
        };
        for (int i = 0; i < 7; i++) b.push("s" + i);
        await(() -> got.size() == 7);
        assertEquals(Arrays.asList("s0", "s1", "s2", "s3", "s4", "s5", "s6"), got);
        b.stop();
    }

    @Test
    void overfullQueueDropsOldest() {
        Rec r = new Rec() {
            @Override
            protected int queueSize() {
                return 2;
            }
        };
        // Each offer reports success even when it pushes out an older item. With capacity 2, only
        // b and c remain.
        assertTrue(r.offer("a") && r.offer("b") && r.offer("c"));
        assertEquals(Arrays.asList("b", "c"), new ArrayList<>(r.queue));
        // A list offer of three into capacity 2 leaves exactly d, e and f, with all older items
        // gone.
        assertTrue(r.offer(Arrays.asList("d", "e", "f")));
        assertEquals(Arrays.asList("d", "e", "f"), new ArrayList<>(r.queue));
        // An empty list and a null item are refused. With only offer called, the acceptor reports
        // itself stopped.
        assertFalse(r.offer(Collections.<String>emptyList()));
        assertFalse(r.offer((String) null));
        assertTrue(r.isStop());
    }
}
