/*
 * Maps characters to their position in a given char array in constant time, using an int table
 * that covers only the span between the array's lowest and highest code. The constructor fills the
 * table, of returns a shared prebuilt instance when passed one of the constant arrays by
 * reference, and idx and contains look up a single char. The static methods scan an array linearly
 * instead.
 */
package shz.core.structure;

import static shz.core.constant.ArrayConstant.*;

public final class CharIndex {

    public final char[] chars;
    private final int len;
    private final int[] indexes;
    private final int offset;

    private CharIndex(char[] chars) {
        // Only codes 32 to 255 are accepted (idx 0 to 223); min and max end up as the span
        // actually used.
        int min = 224;
        int max = -1;
        for (char c : chars) {
            int idx = c - 32;
            if (idx < 0 || idx > 223) throw new UnsupportedOperationException();
            if (min > idx) min = idx;
            if (max < idx) max = idx;
        }
        this.chars = chars;
        this.len = max - min + 1;
        // Entries default to -1 so gaps inside the span read as absent. Example: {'0','1'} gives
        // offset 16 and len 2.
        this.indexes = new int[len];
        java.util.Arrays.fill(indexes, -1);
        this.offset = min;
        // For a repeated char the later position overwrites the earlier one, unlike the static
        // idx, which returns the first.
        for (int i = 0; i < chars.length; i++)
            indexes[chars[i] - 32 - min] = i;
    }

    public static final CharIndex C2 = new CharIndex(CHAR_ARRAY_2);
    public static final CharIndex C8 = new CharIndex(CHAR_ARRAY_8);
    public static final CharIndex C10 = new CharIndex(CHAR_ARRAY_10);
    public static final CharIndex C16 = new CharIndex(CHAR_ARRAY_16);
    public static final CharIndex C62 = new CharIndex(CHAR_ARRAY_62);
    public static final CharIndex C94 = new CharIndex(CHAR_ARRAY_94);
    public static final CharIndex UPPERCASE = new CharIndex(CHAR_UPPERCASE);
    public static final CharIndex LOWERCASE = new CharIndex(CHAR_LOWERCASE);
    public static final CharIndex SYMBOL = new CharIndex(CHAR_SYMBOL);
    public static final CharIndex INT_IP = new CharIndex(CHAR_INT_IP);
    public static final CharIndex DOMAIN = new CharIndex(CHAR_DOMAIN);
    public static final CharIndex SIMPLE_URL = new CharIndex(CHAR_SIMPLE_URL);
    public static final CharIndex UID = new CharIndex(CHAR_UID);
    public static final CharIndex DIGIT_LOWERCASE = new CharIndex(CHAR_DIGIT_LOWERCASE);
    public static final CharIndex DIGIT_UPPERCASE = new CharIndex(CHAR_DIGIT_UPPERCASE);
    public static final CharIndex DIGIT_ALPHABET = new CharIndex(CHAR_DIGIT_ALPHABET);
    public static final CharIndex UID_ALPHABET = new CharIndex(CHAR_UID_ALPHABET);


    public static CharIndex of(char[] chars) {
        // An empty array would make len negative in the constructor, so it is rejected here.
        if (chars == null || chars.length == 0) throw new NullPointerException();
        // Matches by reference only; an array with equal content builds a new instance.
        if (chars == CHAR_ARRAY_2) return C2;
        if (chars == CHAR_ARRAY_8) return C8;
        if (chars == CHAR_ARRAY_10) return C10;
        if (chars == CHAR_ARRAY_16) return C16;
        if (chars == CHAR_ARRAY_62) return C62;
        if (chars == CHAR_ARRAY_94) return C94;
        if (chars == CHAR_UPPERCASE) return UPPERCASE;
        if (chars == CHAR_LOWERCASE) return LOWERCASE;
        if (chars == CHAR_SYMBOL) return SYMBOL;
        if (chars == CHAR_INT_IP) return INT_IP;
        if (chars == CHAR_DOMAIN) return DOMAIN;
        if (chars == CHAR_SIMPLE_URL) return SIMPLE_URL;
        if (chars == CHAR_UID) return UID;
        if (chars == CHAR_DIGIT_LOWERCASE) return DIGIT_LOWERCASE;
        if (chars == CHAR_DIGIT_UPPERCASE) return DIGIT_UPPERCASE;
        if (chars == CHAR_DIGIT_ALPHABET) return DIGIT_ALPHABET;
        if (chars == CHAR_UID_ALPHABET) return UID_ALPHABET;
        return new CharIndex(chars);
    }

    public int idx(char c) {
        // Shifts by 32 and offset to reach the table; codes below or past the span give -1.
        // Example: with {'0','1'}, '1' gives 49-32-16 = 1.
        int idx = c - 32 - offset;
        return idx < 0 || idx >= len ? -1 : indexes[idx];
    }

    public boolean contains(char c) {
        int idx = c - 32 - offset;
        return idx >= 0 && idx < len && indexes[idx] != -1;
    }

    public static int idx(char c, char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++)
            if (chars[i] == c) return i;
        return -1;
    }

    public static boolean contains(char c, char[] chars) {
        return idx(c, chars) != -1;
    }

}
