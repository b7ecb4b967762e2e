/*
 * Runs a consumer loop on one worker thread from an executor that is created on first start and
 * configured as a single-thread daemon pool with a work queue of capacity one. push hands data to
 * offer, then accept starts the loop if it is stopped, and awaken wakes a loop parked in its
 * finish wait. Each cycle calls acceptable and execute under the lock until input runs out, asks
 * stoppable, and otherwise runs finishCallback, parks on the finish condition and pauses for
 * delayMicros before polling again. The volatile stop and wait flags are shared between the worker
 * and pushing threads.
 */
package shz.core.accept;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import shz.core.AccessibleCacheHelp;
import shz.core.ThreadHelp;

/**
 * 消息接受器
 * @param <T> 请求对象类型
 * @apiNote 单线程执行
 */
public abstract class Acceptor<T> {
    private final String threadName;
    private Executor executor;

    private final Lock lock;
    private final Condition sleep;
    private final Condition finish;
    private final Condition delay;

    /**
     * Starts true, so nothing runs before the first accept; run leaves both loops once it turns
     * true.
     */
    private volatile boolean stop = true;
    /**
     * True only while the worker is in its finish phase; awaken signals only when it sees this
     * set.
     */
    private volatile boolean wait;

    protected Acceptor(String threadName) {
        this.threadName = threadName;
        this.lock = new ReentrantLock();
        this.sleep = lock.newCondition();
        this.finish = lock.newCondition();
        this.delay = lock.newCondition();
    }

    protected Acceptor() {
        this.threadName = AccessibleCacheHelp.identify(getClass());
        this.lock = new ReentrantLock();
        this.sleep = lock.newCondition();
        this.finish = lock.newCondition();
        this.delay = lock.newCondition();
    }

    /**
     * 无消息接收时间隔, 默认0(关闭)
     */
    protected long gapMillis() {
        return 0;
    }

    /**
     * 无消息接收时等待, 配合gapMillis使用, 默认50
     */
    protected long gapSleepMillis() {
        return 50L;
    }

    /**
     * 是否可处理消息
     */
    protected abstract boolean acceptable();

    /**
     * 日志处理
     */
    protected void log(Throwable cause) {
        cause.printStackTrace();
    }

    /**
     * 处理请求
     * @apiNote 请确保execute不会产生异常, 如果可能会抛出异常的建议内部做异常捕获处理
     */
    protected abstract void execute();

    /**
     * 消息处理间隔时间(微秒)</br>
     * 默认为0, 即不设置间隔, 尽可能快地处理消息
     */
    protected long sleepMicros() {
        return 0;
    }

    /**
     * 是否停止本次处理</br>
     * 默认不停止</br>
     * 由于acceptor.execute是单线程的, 所以满足停止条件后应停留一段时间, 以确认没有新消息进来; 可在finishCallback中确定
     */
    protected boolean stoppable() {
        return false;
    }

    /**
     * 停止前等待时间(毫秒)</br>
     * 等待时间内有新消息进来会被唤醒</br>
     * 小于等于0表示一直等待直到被唤醒</br>
     * 此方法不应设计过长时间的线程睡眠
     */
    protected long finishMillis() {
        return 0L;
    }

    /**
     * 停止前等待时间内的回调
     */
    protected void finishCallback() {

    }

    /**
     * 停止通知后再次处理消息的等待时间
     */
    protected long delayMicros() {
        return  5000;
    }

    /**
     * Each outer pass holds the lock for a whole cycle; the lock is released only inside the
     * condition awaits, which is when accept, awaken and stop can get it.
     */
    private void run() {
        while (!stop) {
            lock.lock();
            try {
                long idleMillis = 0;
                long gapMillis = gapMillis(), gapSleepMillis = gapSleepMillis();
                // With gapMillis 120 and gapSleepMillis 50, idle checks sleep 50 three times (0,
                // 50, 100 are below 120) and leave at 150; with gapMillis 30 each sleep is min(30,
                // 50) = 30, so one sleep and out.
                if (gapMillis > 0) {
                    gapSleepMillis = Math.min(gapMillis, gapSleepMillis <= 0 ? 50 : gapSleepMillis);
                } else {
                    gapSleepMillis = 0;
                }
                while (!stop) {
                    boolean acceptable = false;
                    try {
                        acceptable = acceptable();
                    } catch (Throwable e) {
                        log(e);
                    }
                    if (acceptable) {
                        idleMillis = 0;
                        try {
                            execute();
                        } catch (Throwable e) {
                            log(e);
                        }
                        try {
                            long time = sleepMicros();
                            // Nothing signals this condition, so it always runs the full time, but
                            // it releases the lock meanwhile.
                            if (time > 0)
                                sleep.await(time, TimeUnit.MICROSECONDS);
                        } catch (Throwable e) {
                            log(e);
                        }
                    } else {
                        if (gapSleepMillis == 0 || idleMillis >= gapMillis) break;
                        else {
                            try {
                                // Unlike the awaits, this sleep keeps the lock held.
                                TimeUnit.MILLISECONDS.sleep(gapSleepMillis);
                            } catch (InterruptedException ignored) { }
                            idleMillis += gapSleepMillis;
                        }
                    }
                }
                if (!stop) {
                    try {
                        // If stoppable throws, stop stays false and the finish phase runs.
                        stop = stoppable();
                    } catch (Throwable e) {
                        log(e);
                    }
                }
                if (!stop) {
                    // Set before the callback so a push during it still finds wait true; its
                    // awaken blocks on the lock until finish.await below releases it, then
                    // signals.
                    wait = true;
                    if (!stop) {
                        // 100 is kept only if finishMillis() throws before returning.
                        long finishMillis = 100, curMillis = System.currentTimeMillis();
                        try {
                            finishMillis = finishMillis();
                            finishCallback();
                        } catch (Throwable e) {
                            log(e);
                        }
                        if (finishMillis > 0) {
                            // The callback's run time is subtracted: 200 requested and 50 spent
                            // leaves 150; 250 spent gives -50, so no wait; exactly 0 becomes 100.
                            long delta = finishMillis + curMillis - System.currentTimeMillis();
                            finishMillis = delta != 0 ? delta : 100;
                        } else {
                            finishMillis = 0;
                        }
                        // Data that arrived before this check skips the wait entirely.
                        if (wait && !acceptable()) {
                            try {
                                if (finishMillis > 0)
                                    finish.await(finishMillis, TimeUnit.MILLISECONDS);
                                else if (finishMillis == 0) finish.await();
                            } catch (InterruptedException e) {
                                log(e);
                            }
                            wait = false;
                        } else wait = false;
                        long delayMicros = 0;
                        try {
                            delayMicros = delayMicros();
                        } catch (Throwable e) {
                            log(e);
                        }
                        // An overrun shortens the delay: 5000 micros with finishMillis -3 gives
                        // 5000 - 3000 = 2000; an overrun of 10 ms gives a negative total, so 100
                        // is used.
                        if (delayMicros > 0 && finishMillis < 0) {
                            long delta = delayMicros + finishMillis * 1000;
                            delayMicros = delta > 0 ? delta : 100;
                        }
                        try {
                            if (delayMicros > 0)
                                delay.await(delayMicros, TimeUnit.MICROSECONDS);
                        } catch (InterruptedException e) {
                            log(e);
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
        }
    }

    protected final void accept() {
        // tryLock fails while the worker holds the lock, so a running loop is not started twice;
        // stop is checked again under the lock.
        if (stop && lock.tryLock()) {
            try {
                if (!stop) return;
                stop = false;
                // The executor is created once and reused by every later restart.
                if (executor == null) {
                    executor = ThreadHelp.getExecutor(
                            ThreadHelp.TPConfig.of(threadName)
                                    .tpType(ThreadHelp.TPType.SINGLE_THREAD_EXECUTOR)
                                    .daemon(true)
                                    .workQueue(new LinkedBlockingQueue<>(1))
                    );
                }
                executor.execute(this::run);
            } finally {
                lock.unlock();
            }
        }
    }

    protected final void awaken() {
        // The unlocked read keeps pushes cheap when the worker is not parked; the value is checked
        // again under the lock.
        if (wait) {
            lock.lock();
            try {
                if (!wait) return;
                wait = false;
                finish.signal();
            } catch (Throwable t) {
                log(t);
            } finally {
                lock.unlock();
            }
        }
    }

    public final boolean isStop() {
        return stop;
    }

    /**
     * Setting stop then waking a parked worker lets it finish its current cycle and leave both
     * loops.
     */
    public final synchronized void stop() {
        if (!stop) {
            stop = true;
            awaken();
        }
    }

    public final void push(T t) {
        // The loop is started and woken only when offer reports success.
        if (offer(t)) {
            accept();
            awaken();
        }
    }

    /**
     * @return 是否加入数据队列成功
     */
    protected abstract boolean offer(T t);

    public final void push(Collection<T> dataset) {
        if (offer(dataset)) {
            accept();
            awaken();
        }
    }

    /**
     * @return 是否加入数据队列成功, 返回true只要集合有元素过队列就是成功
     * @apiNote 可根据实际情况选择部分失败错误的处理方式
     */
    protected boolean offer(Collection<T> dataset) {
        // Every element is offered even after failures; the result is true if any one was
        // accepted, and false for an empty collection.
        boolean flag = false;
        for (T t : dataset) {
            boolean offer = offer(t);
            if (!flag) flag = offer;
        }
        return flag;
    }
}
