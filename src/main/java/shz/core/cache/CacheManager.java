/*
 * Runs a supplier inside cache handling whose storage is left to subclass hooks. For a read,
 * execute first checks for a cached null or a non-matching parameter, then for a cached value,
 * renewing its ttl when little time remains. On a miss it takes a marker so that only one caller
 * runs the supplier. A caller that fails to take the marker waits, reads again and then retries
 * the marker once. The caller holding the marker caches an empty result as null and always
 * releases the marker, and after runs on every path except a null parameter.
 */
package shz.core.cache;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import shz.core.NullHelp;
import shz.core.PRException;
import shz.core.msg.ServerFailureMsg;

/**
 * 缓存执行管理
 */
public abstract class CacheManager {

    /**
     * @return true 当前为读方法
     */
    protected abstract boolean isGet(CacheParam cacheParam);

    /**
     * @return true 缓存数据为null
     */
    protected abstract boolean isNull(CacheParam cacheParam);

    /**
     * @return 缓存数据,可为null
     */
    protected abstract Object get(CacheParam cacheParam);

    /**
     * @return true 不匹配,直接返回null
     */
    protected abstract boolean notMatch(CacheParam cacheParam);

    /**
     * @return 剩余存活时间(ms),默认为0
     */
    protected long ttlMillis(CacheParam cacheParam) {
        // With this default of 0, the ttl refresh test in execute never passes unless a subclass
        // overrides it.
        return 0;
    }

    /**
     * 续期
     */
    protected void refresh(CacheParam cacheParam) {
    }

    /**
     * 标记当前正在设置null 值缓存
     *
     * @return true 标记成功
     */
    protected abstract boolean setPossibleNull(CacheParam cacheParam);

    /**
     * 等待最多 timeoutMillis 毫秒
     */
    protected void await(CacheParam cacheParam) {
        // The latch is never counted down, so this always waits the full timeout unless
        // interrupted.
        CountDownLatch latch = new CountDownLatch(1);
        try {
            latch.await(cacheParam.getTimeoutMillis(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 设置为null
     */
    protected abstract void setNull(CacheParam cacheParam);

    /**
     * 移除设置为null的标记
     */
    protected void removePossibleNull(CacheParam cacheParam) {
    }

    /**
     * 不管是否完成都要执行
     *
     * @param cacheParam 缓存参数
     * @param response   响应值
     */
    protected abstract void after(CacheParam cacheParam, Object response);

    /**
     * 按缓存参数执行
     * <p>
     * 读方法先读缓存,命中则返回(剩余时间不足时续期);未命中则抢标记,抢不到时等待后再读一次,
     * 仍未命中且再次抢标记失败则返回null;抢到标记后执行 supplier,结果为空时缓存null并移除标记
     *
     * @return 缓存值 或 supplier 的返回值
     */
    public final <T> T execute(CacheParam cacheParam, Supplier<T> supplier) {
        // A null parameter skips the cache completely, and after is not called.
        if (cacheParam == null)
            return supplier.get();

        // True only while this call holds the null marker, so only the holder sets null and
        // removes the marker.
        boolean canCache = false;
        // Stays false if the supplier throws, so a failure is never cached as null.
        boolean done = false;
        T response = null;
        if (isGet(cacheParam)) {
            if (notMatch(cacheParam) || isNull(cacheParam))
                return null;
            response = (T) get(cacheParam);

            // 缓存命中
            if (NullHelp.nonEmpty(response)) {
                // 自动刷新ttl
                long ttlMillis;
                // Example: time 60000, refresh window 5000 and remaining ttl 3000 give 3000 <=
                // 5000, so it refreshes; a remaining ttl of 0 skips the refresh.
                if (cacheParam.getTime() > 0 && cacheParam.getTtlRefreshMillis() > 0 &&
                        (ttlMillis = ttlMillis(cacheParam)) > 0 && ttlMillis <= cacheParam.getTtlRefreshMillis()) {
                    // 剩余时间不足时续期
                    refresh(cacheParam);
                }
                return response;
            }

            // 标记失败则等待
            if (!(canCache = setPossibleNull(cacheParam))) {
                await(cacheParam);
                // 等待后获取一次
                if (isNull(cacheParam))
                    return null;
                response = (T) get(cacheParam);
                // 命中
                if (NullHelp.nonEmpty(response))
                    return response;

                // 等待完成后,继续抢标记
                if (!(canCache = setPossibleNull(cacheParam)))
                    return null;
            }
        }

        // Non-read parameters come here straight away with canCache false.
        try {
            response = supplier.get();
            done = true;
            return response;
        } catch (Throwable e) {
            throw PRException.of(e);
        } finally {
            try {
                // The nested finally still removes the marker if after throws.
                after(cacheParam, response);
            } finally {
                if (canCache) {
                    try {
                        if (done && NullHelp.isEmpty(response)) {
                            // 缓存为null
                            setNull(cacheParam);
                        }
                    } finally {
                        // 移除标记
                        removePossibleNull(cacheParam);
                    }
                }
            }
        }
    }

    /**
     * 按缓存参数执行无返回值的操作,读方法不允许
     *
     * @see #execute(CacheParam, Supplier)
     */
    public final void execute(CacheParam cacheParam, Consumer<Void> consumer) {
        if (cacheParam == null) {
            consumer.accept(null);
            return;
        } else if (isGet(cacheParam)) {
            // A read operation needs a return value, so the Consumer form rejects it.
            throw PRException.of(ServerFailureMsg.fail("非法操作，获取缓存注解方法不存在返回值,缓存key:%s", cacheParam.key));
        }
        try {
            consumer.accept(null);
        } catch (Throwable e) {
            throw PRException.of(e);
        } finally {
            after(cacheParam, null);
        }
    }

}
