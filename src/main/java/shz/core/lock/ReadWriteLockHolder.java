/*
 * Base class that gives subclasses one reentrant read-write lock and helpers to run a supplier or
 * consumer while holding the read or write lock. Each helper releases the lock in a finally block,
 * even when the callback throws. Readers may overlap with one another, while a writer excludes
 * everyone else.
 */
package shz.core.lock;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 读写锁持有者(可重入,写锁内可再取读锁)
 */
public abstract class ReadWriteLockHolder {
    protected final Lock readLock;
    protected final Lock writeLock;

    protected ReadWriteLockHolder() {
        // Both locks come from one ReentrantReadWriteLock, so they exclude each other. A thread
        // that already holds the read lock blocks if it asks for the write lock, because upgrading
        // is not supported.
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        this.readLock = lock.readLock();
        this.writeLock = lock.writeLock();
    }

    /**
     * 持读锁执行
     */
    protected final <R> R applyRead(Supplier<R> supplier) {
        readLock.lock();
        try {
            return supplier.get();
        } finally {
            readLock.unlock();
        }
    }

    /**
     * 持写锁执行
     */
    protected final <R> R applyWrite(Supplier<R> supplier) {
        writeLock.lock();
        try {
            return supplier.get();
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * 持写锁执行
     */
    protected final void acceptWrite(Consumer<Void> consumer) {
        writeLock.lock();
        try {
            // The consumer always receives null; Void only makes it possible to pass a lambda.
            consumer.accept(null);
        } finally {
            writeLock.unlock();
        }
    }
}
