/*
 * Shared empty arrays for each primitive type and for common reference types, plus character
 * alphabets assembled from digit, letter and ASCII punctuation strings.
 */
package shz.core.constant;

import java.lang.reflect.Type;

/**
 * 数组常量
 */
public final class ArrayConstant {
    private ArrayConstant() {
        throw new IllegalStateException();
    }

    /**
     * Zero-length arrays have no elements to change, so one instance per type can be handed out
     * repeatedly.
     */
    public static final boolean[] EMPTY_BOOLEAN_ARRAY = new boolean[0];
    public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
    public static final char[] EMPTY_CHAR_ARRAY = new char[0];
    public static final short[] EMPTY_SHORT_ARRAY = new short[0];
    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final long[] EMPTY_LONG_ARRAY = new long[0];
    public static final float[] EMPTY_FLOAT_ARRAY = new float[0];
    public static final double[] EMPTY_DOUBLE_ARRAY = new double[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final Class<?>[] EMPTY_CLASS_ARRAY = new Class<?>[0];
    public static final Type[] EMPTY_TYPE_ARRAY = new Type[0];

    private static final String DIGIT = "0123456789";
    private static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Holds the 32 printable ASCII punctuation characters; the escapes \" and \\ each stand for
     * one character.
     */
    private static final String SYMBOL = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";

    /**
     * The numeric suffix gives the alphabet length: 2, 8, 10, 16, 62 (10 + 26 + 26) and 94 (62 +
     * 32).
     */
    public static final char[] CHAR_ARRAY_2 = "01".toCharArray();
    public static final char[] CHAR_ARRAY_8 = "01234567".toCharArray();
    public static final char[] CHAR_ARRAY_10 = DIGIT.toCharArray();
    /**
     * The letter digits are lowercase only.
     */
    public static final char[] CHAR_ARRAY_16 = (DIGIT + "abcdef").toCharArray();
    /**
     * Holds the same characters in the same order as CHAR_DIGIT_ALPHABET, but as a separate array
     * object.
     */
    public static final char[] CHAR_ARRAY_62 = (DIGIT + LOWERCASE + UPPERCASE).toCharArray();
    public static final char[] CHAR_ARRAY_94 = (DIGIT + LOWERCASE + UPPERCASE + SYMBOL).toCharArray();
    public static final char[] CHAR_UPPERCASE = UPPERCASE.toCharArray();
    public static final char[] CHAR_LOWERCASE = LOWERCASE.toCharArray();
    public static final char[] CHAR_SYMBOL = SYMBOL.toCharArray();
    /**
     * Digits and the dot, which is every character of a dotted IPv4 address.
     */
    public static final char[] CHAR_INT_IP = (DIGIT + ".").toCharArray();
    /**
     * Digits, lowercase letters, hyphen and dot, which covers lowercase domain names.
     */
    public static final char[] CHAR_DOMAIN = (DIGIT + LOWERCASE + "-.").toCharArray();
    /**
     * Digits, both letter cases, and the URI unreserved and reserved punctuation, plus % for
     * percent escapes.
     */
    public static final char[] CHAR_SIMPLE_URL = (DIGIT + LOWERCASE + UPPERCASE + "-._~:/?#[]@!$&'()*+,;=%").toCharArray();
    /**
     * Lowercase hex digits plus the hyphen, the characters of a UUID's standard string form.
     */
    public static final char[] CHAR_UID = (DIGIT + "abcdef-").toCharArray();
    public static final char[] CHAR_DIGIT_LOWERCASE = (DIGIT + LOWERCASE).toCharArray();
    public static final char[] CHAR_DIGIT_UPPERCASE = (DIGIT + UPPERCASE).toCharArray();
    public static final char[] CHAR_DIGIT_ALPHABET = (DIGIT + LOWERCASE + UPPERCASE).toCharArray();
    /**
     * Digits, both letter cases, hyphen and underscore: 64 characters in total.
     */
    public static final char[] CHAR_UID_ALPHABET = (DIGIT + LOWERCASE + UPPERCASE + "-_").toCharArray();
}
