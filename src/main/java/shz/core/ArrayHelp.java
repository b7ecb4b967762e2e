/*
 * Converts between array and other representations: int and long to and from sign-magnitude binary
 * char arrays, char sequences, int arrays and character lists into char or int arrays with an
 * optional length cap, single-character replacement, and copying an Object array into an array of
 * its elements' nearest common class. The supplier factories turn an array or collection into a
 * pull-style Supplier whose own cursor or iterator advances on each get. The methods share no
 * state beyond two constant result arrays used by toBinaryChars.
 */
package shz.core;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import shz.core.constant.ArrayConstant;
import shz.core.model.tag.zxx.ZBTag;
import shz.core.model.tag.zxx.ZCTag;
import shz.core.model.tag.zxx.ZDTag;
import shz.core.model.tag.zxx.ZFTag;
import shz.core.model.tag.zxx.ZITag;
import shz.core.model.tag.zxx.ZJTag;
import shz.core.model.tag.zxx.ZLTag;
import shz.core.model.tag.zxx.ZSTag;
import shz.core.model.tag.zxx.ZZTag;

/**
 * 数组助手类<br>
 */
public final class ArrayHelp {

    /**
     * Static-only helper; construction always throws IllegalStateException.
     */
    private ArrayHelp() {
        throw new IllegalStateException();
    }

    /**
     * Result for zero, returned as the same instance each time, so callers must not write into it.
     */
    private static final char[] ZERO = new char[]{'0'};
    /**
     * Sign '1' with magnitude '0', the otherwise unused negative zero, stands for the minimum
     * value, whose magnitude cannot be negated in range; shared like ZERO.
     */
    private static final char[] MIN_VALUE = new char[]{'1', '0'};

    /**
     * 将指定int转换成符号位加绝对值形式的二进制字符数组，范围[{@link Integer#MIN_VALUE},{@link Integer#MAX_VALUE}]
     */
    public static char[] toBinaryChars(int i) {
        if (i == 0) {
            return ZERO;
        }
        final boolean lt0 = i < 0;
        if (lt0) {
            // -Integer.MIN_VALUE overflows back to itself, so this value cannot be turned into a
            // magnitude and takes the reserved pattern instead.
            if (i == Integer.MIN_VALUE) {
                return MIN_VALUE;
            }
            i = -i;
        }
        // len is the bit length of the now-positive magnitude, and one extra slot at index 0 holds
        // the sign. Example: -5 becomes magnitude 5, len = 32 - 29 = 3, array length 4: sign '1',
        // then the digits of 101.
        int len = Math.max(32 - Integer.numberOfLeadingZeros(i), 1);
        final char[] chars = new char[len + 1];
        chars[0] = lt0 ? '1' : '0';
        // Fills from the last slot backwards, least significant bit first; the len > 0 guard keeps
        // index 0 for the sign, and both conditions end together because len equals the bit count.
        do {
            chars[len--] = ArrayConstant.CHAR_DIGIT_LOWERCASE[i & 1];
            i >>>= 1;
        } while (i != 0 && len > 0);
        return chars;
    }

    /**
     * 将指定long转换成符号位加绝对值形式的二进制字符数组，范围[{@link Long#MIN_VALUE},{@link Long#MAX_VALUE}]
     */
    public static char[] toBinaryChars(long j) {
        if (j == 0L) {
            return ZERO;
        }
        final boolean lt0 = j < 0L;
        if (lt0) {
            if (j == Long.MIN_VALUE) {
                return MIN_VALUE;
            }
            j = -j;
        }
        // Same scheme at 64-bit width: a magnitude up to Long.MAX_VALUE needs at most 63 digits,
        // so with the sign the array never exceeds 64 chars.
        int len = Math.max(64 - Long.numberOfLeadingZeros(j), 1);
        final char[] chars = new char[len + 1];
        chars[0] = lt0 ? '1' : '0';
        do {
            // (int) j binds before & 1, so only the lowest bit indexes the digit table; j is
            // non-negative here, so >>>= and >>= agree.
            chars[len--] = ArrayConstant.CHAR_DIGIT_LOWERCASE[(int) j & 1];
            j >>>= 1;
        } while (j != 0L && len > 0);
        return chars;
    }

    /**
     * 将指定表示为符号位加绝对值形式的二进制字符数组转换成int
     *
     * @param chars 字符数组长度范围[1,32]
     * @throws IllegalArgumentException 当chars长度为1且不为"0"，或长度为2、末位为'0'且不为"10"时
     * @throws IllegalStateException    当chars长度大于32时
     */
    public static int binaryCharsToInt(char[] chars) {
        int len;
        if ((len = chars.length) == 1) {
            if (chars[0] == '0') {
                return 0;
            }
            throw new IllegalArgumentException();
        }
        // "10" is the reserved minimum value and "00" is rejected, while "01" and "11" fall
        // through to the general decode as 1 and -1.
        if (len == 2 && chars[1] == '0') {
            if (chars[0] == '1') {
                return Integer.MIN_VALUE;
            }
            throw new IllegalArgumentException();
        }
        // At most 31 magnitude digits sum below 2^31, so lengths up to 32 decode without overflow;
        // an empty array passes these checks and throws ArrayIndexOutOfBoundsException at
        // chars[0].
        if (len > 32) {
            throw new IllegalStateException();
        }
        int num = 0;
        // Adds the place value of each '1' after the sign; any other character counts as 0.
        // Example: "1101" has len 4, so index 1 adds 1 << 2 = 4 and index 3 adds 1, giving 5, and
        // the leading '1' makes -5.
        for (int i = 1; i < len; i++) {
            if (chars[i] == '1') {
                num += (1 << (len - 1 - i));
            }
        }
        // Only '1' in the sign slot negates; any other first character is read as positive.
        return chars[0] == '1' ? -num : num;
    }

    /**
     * 将指定表示为符号位加绝对值形式的二进制字符数组转换成long
     *
     * @param chars 字符数组长度范围[1,64]
     * @throws IllegalArgumentException 当chars长度为1且不为"0"，或长度为2、末位为'0'且不为"10"时
     * @throws IllegalStateException    当chars长度大于64时
     */
    public static long binaryCharsToLong(char[] chars) {
        int len;
        if ((len = chars.length) == 1) {
            if (chars[0] == '0') {
                return 0L;
            }
            throw new IllegalArgumentException();
        }
        if (len == 2 && chars[1] == '0') {
            if (chars[0] == '1') {
                return Long.MIN_VALUE;
            }
            throw new IllegalArgumentException();
        }
        if (len > 64) {
            throw new IllegalStateException();
        }
        long num = 0L;
        // Same decode with 1L shifts so weights above bit 31 fit; at length 64 the highest digit
        // is worth 1L << 62.
        for (int i = 1; i < len; i++) {
            if (chars[i] == '1') {
                num += (1L << (len - 1 - i));
            }
        }
        return chars[0] == '1' ? -num : num;
    }

    /**
     * 将指定字符序列转换为int数组
     */
    public static int[] toIntArray(CharSequence cs, int limit) {
        final int len;
        if (cs == null || (len = cs.length()) == 0) {
            return ArrayConstant.EMPTY_INT_ARRAY;
        }
        // chars() yields UTF-16 code units, so a supplementary character becomes two entries; a
        // non-positive limit means no cap. Example: "abc" with limit 2 gives the codes of 'a' and
        // 'b'.
        return cs.chars()
                .limit(limit <= 0 ? len : Math.min(limit, len))
                .toArray();
    }

    public static int[] toIntArray(CharSequence cs) {
        return toIntArray(cs, 0);
    }

    /**
     * 将指定字符序列转换为char数组
     */
    public static char[] toCharArray(CharSequence cs, int limit) {
        final int len;
        if (cs == null || (len = cs.length()) == 0) {
            return ArrayConstant.EMPTY_CHAR_ARRAY;
        }
        final int max = limit <= 0 ? len : Math.min(limit, len);
        final char[] chars = new char[max];
        // A counter object is needed because the lambda cannot assign a local; chars() on a
        // CharSequence is sequential, so writes land in order.
        final AtomicInteger idx = new AtomicInteger();
        cs.chars()
                .limit(max)
                .forEach(c -> chars[idx.getAndIncrement()] = (char) c);
        return chars;
    }

    public static char[] toCharArray(CharSequence cs) {
        return toCharArray(cs, 0);
    }

    public static char[] toCharArray(int[] its) {
        final int len;
        if (its == null || (len = its.length) == 0) {
            return ArrayConstant.EMPTY_CHAR_ARRAY;
        }
        final char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 16 bits: 65601 (0x10041) becomes 0x41, 'A'.
            chars[i] = (char) its[i];
        }
        return chars;
    }

    public static char[] toCharArray(List<Character> list) {
        final int size;
        if (list == null || (size = list.size()) == 0) {
            return ArrayConstant.EMPTY_CHAR_ARRAY;
        }
        final char[] chars = new char[size];
        for (int i = 0; i < size; i++) {
            // Each element is unboxed, so a null element throws NullPointerException.
            chars[i] = list.get(i);
        }
        return chars;
    }

    /**
     * 将指定字符串所有oldChar替换为newChar
     */
    public static char[] replace(String s, char oldChar, char newChar) {
        final int len;
        if (s == null || (len = s.length()) == 0) {
            return ArrayConstant.EMPTY_CHAR_ARRAY;
        }
        // Nothing to replace; a plain copy keeps the result a fresh array either way.
        if (oldChar == newChar) {
            return s.toCharArray();
        }
        final char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            if (c == oldChar) {
                chars[i] = newChar;
                continue;
            }
            chars[i] = c;
        }
        return chars;
    }

    /**
     * Returns null, not an empty supplier, for a null or empty array, so callers must check. Each
     * get returns a tag built with true and the next element and advances the cursor; after len
     * calls every get returns a tag from the no-arg constructor.
     */
    public static Supplier<ZZTag> supplier(boolean[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZZTag(true, dataset[idx.getAndIncrement()])
                : new ZZTag();
    }

    /**
     * Same cursor contract as the boolean form; this and the following primitive overloads differ
     * only in element and tag type.
     */
    public static Supplier<ZBTag> supplier(byte[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZBTag(true, dataset[idx.getAndIncrement()])
                : new ZBTag();
    }

    public static Supplier<ZCTag> supplier(char[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZCTag(true, dataset[idx.getAndIncrement()])
                : new ZCTag();
    }

    public static Supplier<ZSTag> supplier(short[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZSTag(true, dataset[idx.getAndIncrement()])
                : new ZSTag();
    }

    public static Supplier<ZITag> supplier(int[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZITag(true, dataset[idx.getAndIncrement()])
                : new ZITag();
    }

    public static Supplier<ZJTag> supplier(long[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZJTag(true, dataset[idx.getAndIncrement()])
                : new ZJTag();
    }

    public static Supplier<ZFTag> supplier(float[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZFTag(true, dataset[idx.getAndIncrement()])
                : new ZFTag();
    }

    public static Supplier<ZDTag> supplier(double[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZDTag(true, dataset[idx.getAndIncrement()])
                : new ZDTag();
    }

    /**
     * Generic form: null elements are passed through inside the tag rather than skipped, unlike
     * nonNullSupplier.
     */
    public static <T> Supplier<ZLTag<T>> supplier(T[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> idx.get() < len ?
                new ZLTag<>(true, dataset[idx.getAndIncrement()])
                : new ZLTag<>();
    }

    /**
     * Skips null elements, so a null result only means the array is exhausted; each call resumes
     * after the last element returned.
     */
    public static <T> Supplier<T> nonNullSupplier(T[] dataset) {
        final int len;
        if (dataset == null || (len = dataset.length) == 0) {
            return null;
        }
        final AtomicInteger idx = new AtomicInteger();
        return () -> {
            while (idx.get() < len) {
                final T next = dataset[idx.getAndIncrement()];
                if (next != null) {
                    return next;
                }
            }
            return null;
        };
    }

    /**
     * Captures one iterator when the supplier is made, so it is single-pass in the collection's
     * iteration order; NullHelp.isEmpty decides the null return.
     */
    public static <T> Supplier<ZLTag<T>> supplier(Collection<T> dataset) {
        if (NullHelp.isEmpty(dataset)) {
            return null;
        }
        final Iterator<T> iterator = dataset.iterator();
        return () -> iterator.hasNext() ?
                new ZLTag<>(true, iterator.next())
                : new ZLTag<>();
    }

    /**
     * Same null-skipping contract as the array form, driven by one iterator created at call time.
     */
    public static <T> Supplier<T> nonNullSupplier(Collection<T> dataset) {
        if (NullHelp.isEmpty(dataset)) {
            return null;
        }
        final Iterator<T> iterator = dataset.iterator();
        return () -> {
            while (iterator.hasNext()) {
                final T next = iterator.next();
                if (next != null) {
                    return next;
                }
            }
            return null;
        };
    }

    /**
     * 复制为元素最近公共类型的数组,无非null元素时为Object数组
     */
    @SuppressWarnings("unchecked")
    public static <E> E[] toElementType(Object[] array) {
        // type becomes the nearest common superclass of the non-null elements: for each element it
        // climbs the superclass chain until the element is an instance. Example: [1, 2.0, null]
        // starts at Integer, climbs to Number for the Double and skips the null, giving Number[].
        // Interfaces are not considered, so unrelated classes meet at Object; a null array throws
        // NullPointerException here.
        Class<?> type = null;
        for (Object e : array) {
            if (e == null) continue;
            if (type == null) type = e.getClass();
            while (!type.isInstance(e)) type = type.getSuperclass();
        }
        // Array.newInstance(type, 0).getClass() yields the array class of type, and with only
        // nulls an Object[] is used; Arrays.copyOf returns a new array of the same length.
        return (E[]) Arrays.copyOf(array, array.length, (Class<? extends Object[]>) Array.newInstance(type == null ? Object.class : type, 0).getClass());
    }
}
