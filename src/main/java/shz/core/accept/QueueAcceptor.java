/*
 * Supplies Acceptor's data side with a ConcurrentLinkedQueue capped by queueSize, feeding either
 * execute(T) one item at a time or execute(T[]) in batches. In batch mode items move into bufQueue
 * and are handed over once it reaches batchSize, and finishCallback flushes any remainder when the
 * worker enters its finish phase. When the cap is reached the default overflow policy drops the
 * oldest items to make room.
 */
package shz.core.accept;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import shz.core.AccessibleCacheHelp;
import shz.core.NullHelp;
import shz.core.queue.l.LLinkedQueue;

/**
 * 消息接受器<br/>
 * 基于队列的实现
 * @param <T> 请求对象类型
 */
public abstract class QueueAcceptor<T> extends Acceptor<T> {
    protected final Queue<T> queue;
    /**
     * Read and cleared only from execute and finishCallback, both of which run on the worker
     * inside its locked cycle.
     */
    protected final LLinkedQueue<T> bufQueue;

    protected QueueAcceptor(String threadName) {
        super(threadName);
        this.queue = new ConcurrentLinkedQueue<>();
        this.bufQueue = LLinkedQueue.of();
    }

    protected QueueAcceptor() {
        this.queue = new ConcurrentLinkedQueue<>();
        this.bufQueue = LLinkedQueue.of();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean acceptable() {
        return !queue.isEmpty();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void execute() {
        int batchSize = batchSize();
        if (batchSize > 1) {
            // Up to twice batchSize may be buffered, capped at Integer.MAX_VALUE so the shift
            // cannot overflow; with batchSize 10 and 4 buffered, 16 more are moved, and all 20 go
            // out in one array.
            int permits = batchSize >= Integer.MAX_VALUE >> 1 ? Integer.MAX_VALUE : batchSize << 1;
            permits -= bufQueue.size();
            while (!queue.isEmpty() && permits-- > 0) {
                bufQueue.offer(queue.poll());
            }
            if (bufQueue.size() >= batchSize) {
                // The array's component type is resolved from the subclass's type argument, so
                // execute(T[]) gets a typed array rather than Object[].
                T[] ts = Arrays.copyOf(bufQueue.toArray(), bufQueue.size(), (Class<T[]>) Array.newInstance(AccessibleCacheHelp.getParameterizedType(getClass(), QueueAcceptor.class, "T"), 0).getClass());
                bufQueue.clear();
                execute(ts);
            }
        } else {
            T t = queue.poll();
            if (t != null)
                execute(t);
        }
    }

    /**
     * 批处理上限
     * @apiNote 小于等于1表示逐条处理, 大于1表示缓冲达到上限后调用{@linkplain #execute(Object[])}<br/>
     * 实现类通过重写调整batchSize为大于1的值，重写{@linkplain #stoppable()}、{@linkplain #finishMillis()}、{@linkplain #finishCallback()}属性调整异步任务完成行为
     */
    protected int batchSize() {
        return 1;
    }

    /**
     * 处理消息<br/>
     * batchSize小于等于1时逐条调用
     * @see #offer(Object)
     */
    protected void execute(T t) { }

    /**
     * 处理消息<br/>
     * {@linkplain #bufQueue}.size&gt;={@linkplain #batchSize}时或停止前等待时调用
     * @see #offer(Object)
     */
    protected void execute(T[] ts) { }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean offer(T t) {
        if (t == null)
            return false;
        // ConcurrentLinkedQueue.size walks the whole queue, so this check costs time proportional
        // to its length.
        if (queue.size() >= queueSize())
            return overStrategy(t);
        queue.offer(t);
        return true;
    }

    /**
     * 队列大小上限
     */
    protected int queueSize() {
        return 134217728;
    }

    /**
     * 队列超负荷时的处理
     */
    protected boolean overStrategy(T t) {
        // Drops the oldest item to admit the new one and always reports success.
        queue.poll();
        queue.offer(t);
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean offer(Collection<T> dataset) {
        if (NullHelp.isEmpty(dataset))
            return false;
        // With a cap of 100, 95 queued and 10 incoming, only 5 places are free, so the overflow
        // policy decides.
        if (queueSize() - queue.size() < dataset.size())
            return overStrategy(dataset);
        queue.addAll(dataset);
        return true;
    }

    /**
     * 队列超负荷时的处理
     * @return 是否加入队列成功
     * @apiNote 只要有新元素入队便返回true
     */
    protected boolean overStrategy(Collection<T> dataset) {
        // In that case five of the oldest items are polled, all 10 are added, and the queue ends
        // at 100.
        int dataSize = dataset.size();
        int queueSize = queueSize();
        // stop once the queue is empty, the dataset alone may exceed the limit
        while (queueSize - queue.size() < dataSize && !queue.isEmpty())
            queue.poll();
        queue.addAll(dataset);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void finishCallback() {
        // Hands over a partial batch so buffered items are not held past the worker's idle phase.
        if (bufQueue.isEmpty())
            return;
        T[] ts = Arrays.copyOf(bufQueue.toArray(), bufQueue.size(), (Class<T[]>) Array.newInstance(AccessibleCacheHelp.getParameterizedType(getClass(), QueueAcceptor.class, "T"), 0).getClass());
        bufQueue.clear();
        execute(ts);
    }
}
