/*
 * Collects stream elements into new resizable ArrayLists, either with a chosen starting capacity
 * or by way of an intermediate array.
 */
package shz.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ToList {
    private ToList() {
        throw new IllegalStateException();
    }

    /**
     * 收集到指定初始容量的可变列表
     */
    public static <T> List<T> explicitCollect(Stream<T> stream, int initialCapacity) {
        return stream.collect(Collectors.toCollection(() -> new ArrayList<>(initialCapacity)));
    }

    /**
     * 收集到可变列表(尺寸未知)
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> collectArray(Stream<T> stream) {
        // stream.toArray returns Object[], so the cast is unchecked; Arrays.asList wraps that
        // array, and copying it into an ArrayList makes the result growable.
        return new ArrayList<>(Arrays.asList((T[]) stream.toArray()));
    }
}
