package shz.core.cache;

/**
 * 缓存操作的方法
 */
public interface CacheOperate {
}
