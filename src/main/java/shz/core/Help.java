/*
 * Small helpers that forward to String.format, treat a null Boolean as false, and invert
 * Objects.equals, which treats two nulls as equal.
 */
package shz.core;

import java.util.Objects;

public final class Help {
    private Help() {
        throw new IllegalStateException();
    }

    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    public static boolean isTrue(Boolean b) {
        return b != null && b;
    }

    public static boolean nonEquals(Object a, Object b) {
        return !Objects.equals(a, b);
    }
}
