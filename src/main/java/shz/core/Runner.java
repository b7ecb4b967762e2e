package shz.core;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import shz.core.model.tag.zxx.ZLTag;

/**
 * <p>
 * 延迟式集合执行器
 * <br>
 * 用于对集合元素进行批量操作
 * <br>
 * 延迟器允许集合元素读写异步，在执行过程中可能出现元素操作乱序
 * <br>
 * 延迟器允许对的集合元素进行过滤
 * </p>
 */
public final class Runner {

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private Runner() {
        throw new IllegalStateException();
    }

    /**
     * @apiNote 集合元素迭代执行器
     * @param runnable 集合元素提供其
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @param fetchSize 每批获取的元素数量，暂存池容量为其两倍，达到该容量时元素放入线程将停止元素操作直到降至一半
     * @param executor 多元素放入线程执行器
     * @see #run(Collection, Consumer, Predicate)
     */
    public static <E> void run(Consumer<Consumer<E>> runnable, Consumer<List<E>> consumer, Predicate<E> filter, int fetchSize, Executor executor) {
        // Queue capacity is twice fetchSize. For example, fetchSize 500 gives 1000: the producer
        // pauses at 1000 queued and is woken once 500 or fewer remain. Zero, negative, or
        // 1073741823 and above give Integer.MAX_VALUE, so the producer never pauses and the shift
        // cannot overflow.
        int permits = fetchSize < Integer.MAX_VALUE >> 1 && fetchSize > 0 ? fetchSize << 1 : Integer.MAX_VALUE;
        Queue<E> queue = new ConcurrentLinkedQueue<>();
        // Both sides share one latch slot. Whoever waits installs a fresh latch, and the other
        // side counts it down to wake it early.
        AtomicReference<CountDownLatch> latch = new AtomicReference<>();
        AtomicBoolean waitFrom = new AtomicBoolean(), waitTo = new AtomicBoolean(), stop = new AtomicBoolean();
        Runnable r = () -> {
            try {
                // The element source and filter run on the executor thread, not on the caller's
                // thread.
                runnable.accept(item -> {
                    if (filter == null || filter.test(item)) {
                        queue.offer(item);
                        // Wake a waiting consumer once half the queue capacity is filled, rather
                        // than after every element.
                        if (waitTo.get() && queue.size() >= permits >>> 1)
                            latch.get().countDown();
                        while (queue.size() >= permits) {
                            // Set when the consumer throws, so a producer held on a full queue
                            // ends instead of looping on.
                            if (stop.get()) throw new CancellationException();
                            wait0(latch, waitFrom, waitTo);
                        }
                    }
                });
            } catch (Throwable throwable) {
                throw PRException.of(throwable);
            } finally {
                // Wakes a waiting consumer so it sees the finished future without sitting out its
                // timeout.
                if (waitTo.get())
                    latch.get().countDown();
            }
        };
        CompletableFuture<Void> future;
        if (executor == null)
            future = CompletableFuture.runAsync(r);
        else
            future = CompletableFuture.runAsync(r, executor);
        // The caller waits first to give the producer a head start; waitTo tells the producer to
        // count down.
        wait0(latch, waitTo, waitFrom);
        List<E> values = new LinkedList<>();
        while (!future.isDone() && !future.isCancelled()) {
            // Restart a paused producer once the queue has drained to half capacity.
            if (waitFrom.get() && queue.size() <= permits >>> 1)
                latch.get().countDown();
            // With fetchSize zero or negative nothing is taken here, and every element goes out in
            // the single batch after the producer finishes.
            while (queue.size() > 0 && values.size() < fetchSize)
                values.add(queue.remove());
            if (values.size() > 0) {
                try {
                    // The same list is cleared and refilled after each call, so the consumer must
                    // not keep a reference to it.
                    consumer.accept(values);
                } catch (Throwable t) {
                    stop.set(true);
                    throw t;
                }
                values.clear();
            } else
                wait0(latch, waitTo, waitFrom);
        }
        // Elements left when the producer finishes go out as one batch, which may hold up to twice
        // fetchSize.
        while (queue.size() > 0)
            values.add(queue.remove());
        if (values.size() > 0)
            consumer.accept(values);
        try {
            // A producer failure is rethrown only after all queued elements were consumed, with
            // the CompletionException wrapper replaced by its cause.
            future.join();
        } catch (CompletionException e) {
            throw PRException.of(e.getCause());
        }
    }

    /**
     * @apiNote 等待
     * @param latch 闭锁器
     * @param wait 唤醒标记
     * @param down 唤醒之前需要唤醒的闭锁器标记
     */
    private static void wait0(AtomicReference<CountDownLatch> latch, AtomicBoolean wait, AtomicBoolean down) {
        // The other side is awaiting the current latch object, so it must be counted down before
        // the slot is replaced. Otherwise it sleeps out its timeout.
        if (down.get())
            latch.get().countDown();
        latch.set(new CountDownLatch(1));
        try {
            // The flag is raised before awaiting so the other side knows to count down.
            wait.set(true);
            // The 1 ms timeout bounds a missed signal, since a count-down can land on a latch that
            // is being replaced.
            latch.get().await(1, TimeUnit.MILLISECONDS);
            wait.set(false);
        } catch (InterruptedException e) {
            try {
                // The interrupt is swallowed and the calling loop retries after a short pause.
                TimeUnit.MICROSECONDS.sleep(500);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * @apiNote 集合元素迭代执行器
     * @param runnable 集合元素提供其
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @see #run(Collection, Consumer, Predicate)
     */
    public static <E> void run(Consumer<Consumer<E>> runnable, Consumer<List<E>> consumer, Predicate<E> filter) {
        // A batch of 2000 gives a queue capacity of 4000; a null executor runs the producer on
        // CompletableFuture's default async pool.
        run(runnable, consumer, filter, 2000, null);
    }

    /**
     * @apiNote 生成不为 {@code null} 的集合元素迭代器
     * @param supplier 集合元素提供器
     * @param <E> 元素类型
     * @see #run(Consumer, Consumer, Predicate)
     */
    public static <E> Consumer<Consumer<E>> runnableNoNull(Supplier<E> supplier) {
        // Stops at the first null from the supplier, so null is the end marker and never reaches
        // the filter.
        return consumer -> {
            E e;
            while ((e = supplier.get()) != null)
                consumer.accept(e);
        };
    }

    /**
     * @apiNote 生成遍历式集合元素迭代器
     * @param supplier 标签型集合元素提供器
     * @param <E> 元素类型
     * @see #run(Consumer, Consumer, Predicate)
     * @see shz.core.model.tag.zxx.ZLTag
     */
    public static <E> Consumer<Consumer<E>> runnableTag(Supplier<ZLTag<E>> supplier) {
        return consumer -> {
            ZLTag<E> zlTag;
            // Stops at a null tag or one whose isTag() is false; getData() is passed on as
            // returned.
            while ((zlTag = supplier.get()) != null && zlTag.isTag())
                consumer.accept(zlTag.getData());
        };
    }

    /**
     * @apiNote 生成集合元素迭代器
     * @param dataset 集合
     * @param <E> 元素类型
     * @see #run(Collection, Consumer, Predicate)
     */
    public static <E> Consumer<Consumer<E>> runnable(Collection<E> dataset) {
        return consumer -> {
            // The collection is iterated on the producer thread while batches are consumed on the
            // caller's thread.
            for (E e : dataset)
                consumer.accept(e);
        };
    }

    /**
     * @apiNote 集合不为 {@code null} 元素批量获取执行器
     * @param supplier 集合不为 {@code null} 元素提供器
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @param fetchSize 每批获取的元素数量，暂存池容量为其两倍
     * @param executor 多元素放入线程执行器
     * @see #runNoNull(Supplier, Consumer, Predicate)
     */
    public static <E> void runNoNull(Supplier<E> supplier, Consumer<List<E>> consumer, Predicate<E> filter, int fetchSize, Executor executor) {
        run(runnableNoNull(supplier), consumer, filter, fetchSize, executor);
    }

    /**
     * @apiNote 集合不为 {@code null} 元素批量获取执行器
     * @param supplier 集合不为 {@code null} 元素提供器
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @see #runNoNull(Supplier, Consumer, Predicate, int, Executor)
     */
    public static <E> void runNoNull(Supplier<E> supplier, Consumer<List<E>> consumer, Predicate<E> filter) {
        run(runnableNoNull(supplier), consumer, filter);
    }

    /**
     * @apiNote 标签型集合元素批量获取执行器
     * @param supplier 标签型集合元素提供器
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @param fetchSize 每批获取的元素数量，暂存池容量为其两倍
     * @param executor 多元素放入线程执行器
     * @see #runTag(Supplier, Consumer, Predicate)
     * @see shz.core.model.tag.zxx.ZLTag
     */
    public static <E> void runTag(Supplier<ZLTag<E>> supplier, Consumer<List<E>> consumer, Predicate<E> filter, int fetchSize, Executor executor) {
        run(runnableTag(supplier), consumer, filter, fetchSize, executor);
    }

    /**
     * @apiNote 标签型集合元素批量获取执行器
     * @param supplier 标签型集合元素提供器
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @see #runTag(Supplier, Consumer, Predicate, int, Executor)
     * @see shz.core.model.tag.zxx.ZLTag
     */
    public static <E> void runTag(Supplier<ZLTag<E>> supplier, Consumer<List<E>> consumer, Predicate<E> filter) {
        run(runnableTag(supplier), consumer, filter);
    }

    /**
     * @apiNote 集合元素批量获取执行器
     * @param dataset 集合
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @param fetchSize 每批获取的元素数量，暂存池容量为其两倍
     * @param executor 多元素放入线程执行器
     * @see #run(Consumer, Consumer, Predicate)
     */
    public static <E> void run(Collection<E> dataset, Consumer<List<E>> consumer, Predicate<E> filter, int fetchSize, Executor executor) {
        run(runnable(dataset), consumer, filter, fetchSize, executor);
    }

    /**
     * @apiNote 集合元素批量获取执行器
     * @param dataset 集合
     * @param consumer 元素执行器
     * @param filter 元素过滤器
     * @see #run(Collection, Consumer, Predicate, int, Executor)
     */
    public static <E> void run(Collection<E> dataset, Consumer<List<E>> consumer, Predicate<E> filter) {
        run(runnable(dataset), consumer, filter);
    }
}
