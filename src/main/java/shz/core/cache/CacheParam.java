/*
 * Holds the settings for one cache operation as mutable fields with plain getters and setters and
 * no logic between them. Defaults are a millisecond unit, a 2000 ms wait timeout and 120 seconds
 * for null keys; time and ttlRefreshMillis start at 0, and the other references stay null until
 * they are set.
 */
package shz.core.cache;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 缓存参数
 */
public class CacheParam {

    /**
     * 操作时的执行方法
     */
    protected CacheOperate operate;

    /**
     * 缓存时间
     */
    protected long time;

    /**
     * 时间单位
     */
    protected TimeUnit unit = TimeUnit.MILLISECONDS;

    /**
     * 等待超时时间(毫秒)
     */
    protected long timeoutMillis = 2000;

    /**
     * null key 缓存多久(秒)
     */
    protected int nullKeySeconds = 120;

    /**
     * 自动刷新ttl
     */
    protected long ttlRefreshMillis;

    /**
     * 缓存键
     */
    protected String key;

    /**
     * 指定的字段
     */
    protected String[] keys;

    public CacheOperate getOperate() {
        return operate;
    }

    public void setOperate(CacheOperate operate) {
        this.operate = operate;
    }

    public long getTime() {
        return time;
    }

    /**
     * time has no unit of its own and is read together with unit, so 5 with TimeUnit.SECONDS and
     * 5000 with the default MILLISECONDS describe the same span.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public TimeUnit getUnit() {
        return unit;
    }

    public void setUnit(TimeUnit unit) {
        this.unit = unit;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public int getNullKeySeconds() {
        return nullKeySeconds;
    }

    public void setNullKeySeconds(int nullKeySeconds) {
        this.nullKeySeconds = nullKeySeconds;
    }

    public long getTtlRefreshMillis() {
        return ttlRefreshMillis;
    }

    public void setTtlRefreshMillis(long ttlRefreshMillis) {
        this.ttlRefreshMillis = ttlRefreshMillis;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String[] getKeys() {
        return keys;
    }

    /**
     * The array is stored as given rather than copied, so later changes by the caller show through
     * getKeys.
     */
    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    @Override
    public String toString() {
        // keys is printed with Arrays.toString so its elements appear, and a null array prints as
        // "null".
        return "CacheParam{" +
                "operate=" + operate +
                ", time=" + time +
                ", unit=" + unit +
                ", timeoutMillis=" + timeoutMillis +
                ", nullKeySeconds=" + nullKeySeconds +
                ", ttlRefreshMillis=" + ttlRefreshMillis +
                ", key='" + key + '\'' +
                ", keys=" + Arrays.toString(keys) +
                '}';
    }
}
