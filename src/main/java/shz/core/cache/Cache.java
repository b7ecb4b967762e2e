package shz.core.cache;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import shz.core.NullHelp;

/**
 * k-v 缓存抽象
 *
 * @param <K> the key type,可由{@linkplain CacheKeyBuilder}生成
 * @param <V> the value type
 */
public interface Cache<K, V> {

    /**
     * @return 当前key对应的value, null为不存在
     */
    V get(K key);

    /**
     * k,v 配对放入缓存
     *
     * @param key k
     * @param v   v
     * @param ttl 失效时间
     */
    void put(K key, V v, long ttl);

    /**
     * k,v 配对放入缓存,ttl 为0
     *
     * @param key k
     * @param val v
     */
    default void put(K key, V val) {
        put(key, val, 0L);
    }

    /**
     * @return 是否存在当前 k
     */
    boolean containsKey(K key);

    /**
     * @return 当前数量
     */
    int size();

    /**
     * @return 当前所有的key
     */
    Set<K> keys();

    /**
     * @return 满足条件的key
     */
    Set<K> keys(Predicate<K> keyPredicate);

    /**
     * 删除指定key
     */
    void delete(K key);

    /**
     * 删除指定的多个key,为空则忽略
     */
    default void delete(Set<K> keys) {
        if (NullHelp.isEmpty(keys)) return;
        keys.forEach(this::delete);
    }

    /**
     * 删除满足条件的key
     */
    default void delete(Predicate<K> keyPredicate) {
        delete(keys(keyPredicate));
    }

    /**
     * @return 剩余存活时间(毫秒),默认为0
     */
    default long ttlMillis(K key) {
        return 0;
    }

    /**
     * 清空数据
     */
    void clear();

    /**
     * 如果指定的key还没有关联的值(或映射到{@code null}），
     * 尝试通过给定的映射函数计算它的值并将其填入缓存
     *
     * @param key             the key with which the specified value is to be associated
     * @param mappingFunction the function to compute a value
     * @return the current (existing or computed) value associated with
     * the specified key, or null if the computed value is null
     */
    default V computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
        V v;
        if ((v = get(key)) == null) {
            V newValue;
            synchronized (this) {
                if ((v = get(key)) == null) {
                    if ((newValue = mappingFunction.apply(key)) != null) {
                        put(key, v = newValue);
                    }
                }
            }
        }
        return v;
    }
}
