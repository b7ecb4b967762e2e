/*
 * Builds thread factories and executors from a TPConfig filled by chained setters, and looks up
 * live threads. getExecutor reads the config's package-private fields, replaces unset values with
 * defaults that depend on the pool type, mostly writing them back into that same config, and
 * creates the pool with a factory from getThreadFactory. For single-thread and scheduled types it
 * also passes a map of settings to BeanHelp.of. All thread lookups search the array from
 * getAllThreads.
 */
package shz.core;

import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * @apiNote 线程工具类
 */
public final class ThreadHelp {

    private ThreadHelp() {
        throw new IllegalStateException();
    }

    /**
     * @apiNote 线程池类型
     */
    public enum TPType {
        FIXED_THREAD_POOL,           // 任务可缓存
        SINGLE_THREAD_EXECUTOR,      // 包装器
        CACHED_THREAD_POOL,          // 任务不缓存，有闲置线程回收
        SINGLE_THREAD_SCHEDULED_EXECUTOR,
        SCHEDULED_THREAD_POOL
    }

    /**
     * @apiNote 线程创建方式
     */
    public enum TFType {
        PRIVILEGED, CUSTOM
    }

    /**
     * @apiNote 线程池配置
     */
    public static final class TPConfig {
        /**
         * corePoolSize and keepAliveTime start at -1 and maximumPoolSize at 0 to mean unset; since
         * getExecutor overwrites them for most pool types, a config reused for a second pool keeps
         * the first pool's filled-in values. priority must lie between Thread.MIN_PRIORITY and
         * Thread.MAX_PRIORITY, or setPriority throws IllegalArgumentException when the custom
         * factory makes a thread.
         */
        TPType tpType = TPType.FIXED_THREAD_POOL; TFType tfType = TFType.CUSTOM;
        int corePoolSize = -1, maximumPoolSize; long keepAliveTime = -1; TimeUnit unit;
        BlockingQueue<Runnable> workQueue; RejectedExecutionHandler handler;
        final String threadName; boolean daemon; int priority = Thread.NORM_PRIORITY;

        private TPConfig(String threadName) {
            this.threadName = threadName;
        }

        /**
         * @apiNote 获取线程池配置器
         * @param threadName 线程名称
         * @exception IllegalArgumentException 线程名称为空白时该异常抛出
         */
        public static TPConfig of(String threadName) {
            // A name is required because the custom factory builds every thread name from it; the
            // setters below only store their value and return this.
            if (NullHelp.isBlank(threadName))
                throw new IllegalArgumentException();
            return new TPConfig(threadName);
        }

        /**
         * @apiNote 线程池类型
         * @param tpType 线程池类型
         */
        public TPConfig tpType(TPType tpType) {
            this.tpType = tpType;
            return this;
        }

        /**
         * @apiNote 核心线程数
         * @param corePoolSize 核心线程数
         */
        public TPConfig corePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        /**
         * @apiNote 最大线程数
         * @param maximumPoolSize 最大线程数
         */
        public TPConfig maximumPoolSize(int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        /**
         * @apiNote 闲置线程闲时存活时间
         * @param keepAliveTime 闲时存活时间
         */
        public TPConfig keepAliveTime(long keepAliveTime) {
            this.keepAliveTime = keepAliveTime;
            return this;
        }

        /**
         * @apiNote 时间单位
         * @param unit 时间单位
         */
        public TPConfig unit(TimeUnit unit) {
            this.unit = unit;
            return this;
        }

        /**
         * @apiNote 任务缓存器
         * @param workQueue 任务缓存器
         */
        public TPConfig workQueue(BlockingQueue<Runnable> workQueue) {
            this.workQueue = workQueue;
            return this;
        }

        /**
         * @apiNote 线程创建方式
         * @param tfType 线程创建方式
         */
        public TPConfig tfType(TFType tfType) {
            this.tfType = tfType;
            return this;
        }

        /**
         * @apiNote 任务拒绝处理器
         * @param handler 任务拒绝处理器
         */
        public TPConfig handler(RejectedExecutionHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * @apiNote 线程类型
         * @param daemon Daemon
         */
        public TPConfig daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        /**
         * @apiNote 线程优先极
         * @param priority 线程优先极
         */
        public TPConfig priority(int priority) {
            this.priority = priority;
            return this;
        }
    }

    /**
     * @apiNote 获取线程工厂
     * @param tpConfig 任务池配置
     */
    public static ThreadFactory getThreadFactory(TPConfig tpConfig) {
        Objects.requireNonNull(tpConfig);
        // PRIVILEGED returns the platform's privileged factory, which ignores threadName, daemon
        // and priority; a null tfType makes this switch throw NullPointerException.
        switch (tpConfig.tfType) {
            case PRIVILEGED : return Executors.privilegedThreadFactory();
            // Each call makes a new factory with its own counter, so threads are named "name - 1",
            // "name - 2" and so on per factory; the group is the security manager's when one is
            // installed, otherwise that of the thread calling newThread.
            case CUSTOM     : return new ThreadFactory() {
                final AtomicInteger sn = new AtomicInteger();
                public Thread newThread(Runnable r) {
                    SecurityManager sm = System.getSecurityManager();
                    ThreadGroup group = sm != null ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
                    Thread t = new Thread(group, r);
                    t.setName(tpConfig.threadName + " - " + sn.incrementAndGet());
                    t.setDaemon(tpConfig.daemon);
                    t.setPriority(tpConfig.priority);
                    return t;
                }
            }; default       : return Executors.defaultThreadFactory();
        }
    }

    /**
     * @apiNote 获取任务池
     * @param tpConfig 任务池配置
     */
    @SuppressWarnings("unchecked")
    public static <T extends Executor> T getExecutor(TPConfig tpConfig) {
        // T is chosen by the caller and not checked: assigning a fixed pool to a
        // ScheduledExecutorService variable fails with ClassCastException at the call site. A null
        // tpType makes the switch below throw NullPointerException.
        Objects.requireNonNull(tpConfig);
        T executor = null;
        switch (tpConfig.tpType) {
            case FIXED_THREAD_POOL: {
                // With 4 processors, an unset corePoolSize becomes 8 and a maximumPoolSize of 0 or
                // below 8 also becomes 8; the default queue then holds 8 << 10 = 8192 tasks and is
                // not stored back into the config. Once that queue is full and no more threads may
                // start, AbortPolicy rejects tasks with RejectedExecutionException.
                tpConfig.corePoolSize = tpConfig.corePoolSize < 0 ? Runtime.getRuntime().availableProcessors() << 1 : tpConfig.corePoolSize;        // 默认 cpu 核心两倍
                tpConfig.maximumPoolSize = tpConfig.maximumPoolSize > 0 && tpConfig.maximumPoolSize >= tpConfig.corePoolSize ? tpConfig.maximumPoolSize : tpConfig.corePoolSize;     // 默认与核心线程数相等
                tpConfig.keepAliveTime = Math.max(tpConfig.keepAliveTime, 0);                   // 默认闲时存活时间为 0
                tpConfig.unit = tpConfig.unit == null ? TimeUnit.MILLISECONDS : tpConfig.unit; // 线程闲时存货时间默认单位毫秒
                BlockingQueue<Runnable> workQueue = tpConfig.workQueue == null ? new LinkedBlockingQueue<>(tpConfig.maximumPoolSize << 10) : tpConfig.workQueue;   // 默认容量为最大线程数 1024 倍的任务阻塞队列
                tpConfig.handler = tpConfig.handler == null ? new ThreadPoolExecutor.AbortPolicy() : tpConfig.handler; // 默认拒绝任务队列并抛出异常
                executor = (T) new ThreadPoolExecutor(tpConfig.corePoolSize, tpConfig.maximumPoolSize, tpConfig.keepAliveTime, tpConfig.unit, workQueue, getThreadFactory(tpConfig), tpConfig.handler);
            } break;
            case CACHED_THREAD_POOL: {
                // Defaults give no core threads and let idle threads end after 60 seconds; a
                // maximumPoolSize above 0 is raised to corePoolSize if smaller. A SynchronousQueue
                // holds no tasks, so when maximumPoolSize threads are busy each new task goes to
                // the handler.
                tpConfig.corePoolSize = Math.max(tpConfig.corePoolSize, 0);                     // 默认不要求核心线程
                tpConfig.maximumPoolSize = tpConfig.maximumPoolSize <= 0 ? Runtime.getRuntime().availableProcessors() << 1 : Math.max(tpConfig.maximumPoolSize, tpConfig.corePoolSize);        // 默认 cpu 核心两倍
                tpConfig.keepAliveTime = tpConfig.keepAliveTime < 0 ? 60 : tpConfig.keepAliveTime; // 默认闲置线程一分钟后回收
                tpConfig.unit = tpConfig.unit == null ? TimeUnit.SECONDS : tpConfig.unit;       // 线程闲时存货时间默认单位秒
                BlockingQueue<Runnable> workQueue = tpConfig.workQueue == null ? new SynchronousQueue<>() :tpConfig.workQueue;   // 任务阻塞队列
                tpConfig.handler = tpConfig.handler == null ? new ThreadPoolExecutor.AbortPolicy() : tpConfig.handler; // 默认拒绝任务队列并抛出异常
                executor = (T) new ThreadPoolExecutor(tpConfig.corePoolSize, tpConfig.maximumPoolSize, tpConfig.keepAliveTime, tpConfig.unit, workQueue, getThreadFactory(tpConfig), tpConfig.handler);
            } break;
            case SINGLE_THREAD_EXECUTOR: {
                // The 1024-slot default queue, and a handler if set, go into a map that
                // BeanHelp.of receives with the object AccessibleHelp.getField finds in the
                // wrapper's field named e; corePoolSize, maximumPoolSize and keepAliveTime are not
                // read for this type.
                BlockingQueue<Runnable> workQueue = tpConfig.workQueue == null ? new LinkedBlockingQueue<>(1 << 10) : tpConfig.workQueue;   // 默认容量 1024 的任务阻塞队列
                executor = (T) Executors.newSingleThreadExecutor(getThreadFactory(tpConfig));
                Map<String, Object> ste = ToMap.get(2).put("workQueue", workQueue).build();
                if (tpConfig.handler != null)
                    ste.put("handler", tpConfig.handler);
                // 修改包装器内部的执行器
                BeanHelp.of((ExecutorService) AccessibleHelp.getField(executor, f -> "e".equals(f.getName())), ste);
            } break;
            case SINGLE_THREAD_SCHEDULED_EXECUTOR: {
                // Only maximumPoolSize and handler are read here; an unset maximumPoolSize becomes
                // twice the processor count before going into the map.
                tpConfig.maximumPoolSize = tpConfig.maximumPoolSize <= 0 ? Runtime.getRuntime().availableProcessors() << 1 : tpConfig.maximumPoolSize;        // 默认 cpu 核心两倍
                executor = (T) Executors.newSingleThreadScheduledExecutor(getThreadFactory(tpConfig));
                Map<String, Object> stse = ToMap.get(2).put("maximumPoolSize", tpConfig.maximumPoolSize).build();
                if (tpConfig.handler != null)
                    stse.put("handler", tpConfig.handler);
                BeanHelp.of((ScheduledExecutorService) AccessibleHelp.getField(executor, f -> "e".equals(f.getName())), stse);
            } break;
            case SCHEDULED_THREAD_POOL: {
                // corePoolSize sizes the pool through Executors.newScheduledThreadPool, while the
                // other settings go in a map that BeanHelp.of receives with the executor itself;
                // an unset keepAliveTime becomes 0 nanoseconds, and workQueue is not read.
                tpConfig.corePoolSize = tpConfig.corePoolSize < 0 ? Runtime.getRuntime().availableProcessors() << 1 : tpConfig.corePoolSize;        // 默认核心线程数 cpu 核心两倍
                tpConfig.maximumPoolSize = tpConfig.maximumPoolSize > 0 && tpConfig.maximumPoolSize >= tpConfig.corePoolSize ? tpConfig.maximumPoolSize : tpConfig.corePoolSize;     // 默认与核心线程数相等
                tpConfig.keepAliveTime = Math.max(tpConfig.keepAliveTime, 0);                   // 默认闲置线程没有闲时存活时间
                tpConfig.unit = tpConfig.unit == null ? TimeUnit.NANOSECONDS : tpConfig.unit; // 线程闲时存货时间默认单位纳秒
                executor = (T) Executors.newScheduledThreadPool(tpConfig.corePoolSize, getThreadFactory(tpConfig));
                Map<String, Object> stp = ToMap.get(4).put("maximumPoolSize", tpConfig.maximumPoolSize).put("keepAliveTime", tpConfig.keepAliveTime).put("unit", tpConfig.unit).build();
                if (tpConfig.handler != null)
                    stp.put("handler", tpConfig.handler);
                BeanHelp.of(executor, stp);
            } break;
        }
        return executor;
    }

    /**
     * @apiNote 寻找任意一个符合过滤条件的线程
     * @param predicate 过滤条件
     */
    public static Thread getThread(Predicate<Thread> predicate) {
        // findAny on a parallel stream may return any matching thread, not necessarily the first
        // in the array, so with several matches repeated calls can differ; null means none
        // matched.
        return Arrays.stream(getAllThreads()).parallel().filter(predicate).findAny().orElse(null);
    }

    /**
     * @apiNote 获取指定线程ID的线程
     * @param id 线程ID
     */
    public static Thread getThreadById(long id) {
        if (id <= 0) return null;
        return getThread(t -> t.getId() == id);
    }

    /**
     * @apiNote 获取指定线程名的线程
     * @param name 线程名
     */
    public static Thread getThreadByName(String name) {
        if (NullHelp.isBlank(name)) return null;
        return getThread(t -> t.getName().equals(name));
    }

    /**
     * @apiNote 获取所有线程
     */
    public static Thread[] getAllThreads() {
        // Climbing to the root group lets the recursive enumerate below cover every group.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        // activeCount is only an estimate: enumerate fills at most threads.length slots and
        // returns how many it filled, so the array is trimmed when fewer are found, and threads
        // beyond its size are left out.
        Thread[] threads = new Thread[root.activeCount()];
        int enumerate = root.enumerate(threads);
        if (enumerate < threads.length) {
            return Arrays.copyOf(threads, enumerate);
        }
        return threads;
    }
}
