/*
 * Builds insertion-ordered LinkedHashMaps in two ways: fluently through get, put and build, or by
 * collecting a stream with key and value mappers. Unlike Collectors.toMap, the collecting path
 * accepts null values, and a later duplicate key replaces the earlier value.
 */
package shz.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Map构建器
 */
public final class ToMap<K, V> {
    private static final int DEFAULT_SIZE = 16;

    private final Map<K, V> map;

    private ToMap(int initialCapacity) {
        map = new LinkedHashMap<>(initialCapacity);
    }

    public static <K, V> ToMap<K, V> get(int initialCapacity) {
        return new ToMap<>(initialCapacity);
    }

    public ToMap<K, V> put(K k, V v) {
        map.put(k, v);
        return this;
    }

    /**
     * @return 可变的map本身
     */
    @SuppressWarnings("unchecked")
    public <A, B> Map<A, B> build() {
        // build hands out the same map that put writes to, so later put calls still change it. The
        // unchecked cast lets the caller choose any type parameters, and a mismatch shows up only
        // as a ClassCastException when entries are read.
        return (Map<A, B>) map;
    }

    public static <T, K, V> Map<K, V> collect(Stream<T> stream, Function<? super T, ? extends K> keyMapper, Function<? super T, ? extends V> valueMapper) {
        return explicitCollect(stream, keyMapper, valueMapper, DEFAULT_SIZE);
    }

    /**
     * 允许null值,重复key覆盖
     */
    public static <T, K, V> Map<K, V> explicitCollect(Stream<T> stream, Function<? super T, ? extends K> keyMapper, Function<? super T, ? extends V> valueMapper, int size) {
        Map<K, V> result = new LinkedHashMap<>(size);
        // Order follows the stream's encounter order; a repeated key keeps its first position but
        // takes the newer value.
        stream.forEach(t -> result.put(keyMapper.apply(t), valueMapper.apply(t)));
        return result;
    }
}
