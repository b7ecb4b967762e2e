/*
 * Creates insertion-ordered LinkedHashSets without duplicates, either from varargs or from a
 * stream.
 */
package shz.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ToSet {
    private ToSet() {
        throw new IllegalStateException();
    }

    /**
     * 保持顺序并去重,允许null元素
     */
    @SafeVarargs
    public static <T> Set<T> asSet(T... values) {
        Set<T> set = new LinkedHashSet<>();
        // A null array gives an empty set; null elements are kept, as one entry.
        if (values != null) Collections.addAll(set, values);
        return set;
    }

    /**
     * 收集到指定尺寸的可变集合
     */
    public static <T> Set<T> explicitCollect(Stream<T> stream, int size) {
        // Sizing at size / 0.75 + 1 fits size elements under the default load factor; for example,
        // size 12 gives 17, so no rehash occurs.
        return stream.collect(Collectors.toCollection(() -> new LinkedHashSet<>((int) (size / 0.75f) + 1)));
    }
}
