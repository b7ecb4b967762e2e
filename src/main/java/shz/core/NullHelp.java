/*
 * Emptiness and blankness tests for character sequences, collections, maps and arrays, plus
 * precondition checks built on them that throw on failure.
 */
package shz.core;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public final class NullHelp {
    private NullHelp() {
        throw new IllegalStateException();
    }

    /**
     * @return null、空字符序列、空集合、空Map或空数组时为true
     */
    public static boolean isEmpty(Object o) {
        if (o == null) return true;
        if (o instanceof CharSequence) return ((CharSequence) o).length() == 0;
        if (o instanceof Collection) return ((Collection<?>) o).isEmpty();
        if (o instanceof Map) return ((Map<?, ?>) o).isEmpty();
        // Any other non-array object, such as an Integer, counts as non-empty; Array.getLength
        // also handles primitive arrays, so new int[0] is empty.
        return o.getClass().isArray() && Array.getLength(o) == 0;
    }

    public static boolean nonEmpty(Object o) {
        return !isEmpty(o);
    }

    /**
     * @return null或只含空白字符时为true
     */
    public static boolean isBlank(Object o) {
        if (o == null) return true;
        // Objects that are not character sequences are never blank, even an empty list.
        if (!(o instanceof CharSequence)) return false;
        CharSequence cs = (CharSequence) o;
        // Character.isWhitespace decides each character, so "" and " \t" are blank and " a" is
        // not.
        for (int i = 0; i < cs.length(); ++i) if (!Character.isWhitespace(cs.charAt(i))) return false;
        return true;
    }

    public static boolean nonBlank(CharSequence cs) {
        return !isBlank(cs);
    }

    public static boolean isAnyNull(Object... objects) {
        // A null varargs array itself, as opposed to a null element, makes this loop throw
        // NullPointerException.
        for (Object o : objects) if (o == null) return true;
        return false;
    }

    /**
     * flag为true时抛出异常
     */
    public static void requireNon(boolean flag) {
        if (flag) throw new IllegalArgumentException();
    }

    public static <T extends CharSequence> T requireNonBlank(T cs) {
        // requireNonBlank and requireNonEmpty both throw NullPointerException, even for non-null
        // input such as "".
        if (isBlank(cs)) throw new NullPointerException();
        return cs;
    }

    public static <T> T requireNonEmpty(T t) {
        if (isEmpty(t)) throw new NullPointerException();
        return t;
    }
}
