/*
 * Treats strings as non-negative numbers in a positional base whose digit values are the positions
 * of characters in chars, so the base is chars.length and chars[0] is zero. An instance holds only
 * the digit set and its lookup, both fixed at construction. The arithmetic methods copy their
 * input into a char array and walk it from the rightmost, least significant character leftward,
 * with recursive helpers carrying or borrowing into the next position. Examples below use the
 * digit set {a, b, c}, which is base 3.
 */
package shz.core.structure;

import java.util.concurrent.atomic.AtomicBoolean;

import static shz.core.constant.ArrayConstant.*;

/**
 * 以给定字符集为进制的字符串数值运算
 */
public final class StringDigit {

    /**
     * The caller's array itself is kept, not a copy, and its order fixes each character's digit
     * value.
     */
    public final char[] chars;

    /**
     * Supplies the digit value of a character through idx, and every arithmetic step goes through
     * it.
     */
    private final CharIndex charIndex;

    private StringDigit(char[] chars) {
        this.charIndex = CharIndex.of(chars);
        this.chars = chars;
    }

    public static final StringDigit C2 = new StringDigit(CHAR_ARRAY_2);

    public static final StringDigit C8 = new StringDigit(CHAR_ARRAY_8);

    public static final StringDigit C10 = new StringDigit(CHAR_ARRAY_10);

    public static final StringDigit C16 = new StringDigit(CHAR_ARRAY_16);

    public static final StringDigit C62 = new StringDigit(CHAR_ARRAY_62);

    public static final StringDigit C94 = new StringDigit(CHAR_ARRAY_94);

    public static final StringDigit UPPERCASE = new StringDigit(CHAR_UPPERCASE);

    public static final StringDigit LOWERCASE = new StringDigit(CHAR_LOWERCASE);

    public static final StringDigit SYMBOL = new StringDigit(CHAR_SYMBOL);

    public static final StringDigit INT_IP = new StringDigit(CHAR_INT_IP);

    public static final StringDigit DOMAIN = new StringDigit(CHAR_DOMAIN);

    public static final StringDigit SIMPLE_URL = new StringDigit(CHAR_SIMPLE_URL);

    public static final StringDigit UID = new StringDigit(CHAR_UID);

    public static final StringDigit DIGIT_LOWERCASE = new StringDigit(CHAR_DIGIT_LOWERCASE);

    public static final StringDigit DIGIT_UPPERCASE = new StringDigit(CHAR_DIGIT_UPPERCASE);

    public static final StringDigit DIGIT_ALPHABET = new StringDigit(CHAR_DIGIT_ALPHABET);

    public static final StringDigit UID_ALPHABET = new StringDigit(CHAR_UID_ALPHABET);

    /**
     * Arrays are matched by identity, so only the constant arrays themselves get the shared
     * instances, while an equal-content copy yields a new instance. Null or empty input throws
     * NullPointerException.
     */
    public static StringDigit of(char[] chars) {
        if (chars == null || chars.length == 0)
            throw new NullPointerException();
        if (chars == CHAR_ARRAY_2)
            return C2;
        if (chars == CHAR_ARRAY_8)
            return C8;
        if (chars == CHAR_ARRAY_10)
            return C10;
        if (chars == CHAR_ARRAY_16)
            return C16;
        if (chars == CHAR_ARRAY_62)
            return C62;
        if (chars == CHAR_ARRAY_94)
            return C94;
        if (chars == CHAR_UPPERCASE)
            return UPPERCASE;
        if (chars == CHAR_LOWERCASE)
            return LOWERCASE;
        if (chars == CHAR_SYMBOL)
            return SYMBOL;
        if (chars == CHAR_INT_IP)
            return INT_IP;
        if (chars == CHAR_DOMAIN)
            return DOMAIN;
        if (chars == CHAR_SIMPLE_URL)
            return SIMPLE_URL;
        if (chars == CHAR_UID)
            return UID;
        if (chars == CHAR_DIGIT_LOWERCASE)
            return DIGIT_LOWERCASE;
        if (chars == CHAR_DIGIT_UPPERCASE)
            return DIGIT_UPPERCASE;
        if (chars == CHAR_DIGIT_ALPHABET)
            return DIGIT_ALPHABET;
        if (chars == CHAR_UID_ALPHABET)
            return UID_ALPHABET;
        return new StringDigit(chars);
    }

    /**
     * Null or empty input comes back unchanged.
     */
    public String increment(String s) {
        if (s == null || s.length() == 0)
            return s;
        char[] array = s.toCharArray();
        return increment0(array, array.length - 1);
    }

    /**
     * Adds one at position idx. A digit below the top value just steps up, while the top value
     * wraps to chars[0] and the carry recurses one place left. Example: "cc" sets index 1 to 'a',
     * then index 0 is also 'c', so it becomes 'a' and "b" is prefixed, giving "baa" (8 + 1 = 9).
     */
    private String increment0(char[] array, int idx) {
        int index = charIndex.idx(array[idx]);
        // 不需要进1
        if (index != chars.length - 1) {
            array[idx] = chars[index + 1];
            return new String(array);
        }
        // 最高位也需进1时，在前面补一位
        if (idx == 0) {
            array[0] = chars[0];
            return chars[1] + new String(array);
        }
        array[idx] = chars[0];
        return increment0(array, idx - 1);
    }

    /**
     * Null or empty input comes back unchanged.
     */
    public String decrement(String s) {
        if (s == null || s.length() == 0)
            return s;
        char[] array = s.toCharArray();
        return decrement0(array, array.length - 1);
    }

    /**
     * Subtracts one at position idx, wrapping a zero digit to the top value and borrowing from the
     * left. A lone zero digit, "a", gives the empty string.
     */
    private String decrement0(char[] array, int idx) {
        int index = charIndex.idx(array[idx]);
        // 不需要退1
        if (index != 0) {
            array[idx] = chars[index - 1];
            // When the leading digit drops from one to zero it is cut off, unless it is the only
            // digit. Example: "ba" becomes "ac" after the borrow and then "c" (3 - 1 = 2).
            return idx == 0 && index == 1 && array.length > 1 ? new String(array, 1, array.length - 1) : new String(array);
        }
        // 最高位不够减时，去掉最高位
        if (idx == 0)
            return new String(array, 1, array.length - 1);
        array[idx] = chars[chars.length - 1];
        return decrement0(array, idx - 1);
    }

    /**
     * Shorter strings rank lower without looking at digits, so leading zero digits make a number
     * rank higher. Null and empty rank below everything and equal each other. The result is a
     * length difference or a digit-value difference, so only its sign carries meaning.
     */
    public int compare(String s1, String s2) {
        if (s1 == null || s1.length() == 0)
            return s2 == null || s2.length() == 0 ? 0 : -1;
        if (s2 == null || s2.length() == 0)
            return 1;
        int len;
        if ((len = s1.length()) - s2.length() != 0)
            return len - s2.length();
        char[] array1 = s1.toCharArray(), array2 = s2.toCharArray();
        int sub;
        for (int i = 0; i < len; i++)
            if ((sub = charIndex.idx(array1[i]) - charIndex.idx(array2[i])) != 0)
                return sub;
        return 0;
    }

    public boolean gt(String s1, String s2) {
        return compare(s1, s2) > 0;
    }

    public boolean ge(String s1, String s2) {
        return compare(s1, s2) >= 0;
    }

    /**
     * Defined by negating ge and gt, so null and empty inputs follow compare's ordering.
     */
    public boolean lt(String s1, String s2) {
        return !ge(s1, s2);
    }

    public boolean le(String s1, String s2) {
        return !gt(s1, s2);
    }

    /**
     * Null or empty input returns -1.
     */
    public long toLong(String s) {
        if (s == null || s.length() == 0)
            return -1;
        char[] array = s.toCharArray();
        return toLong0(array, array.length - 1);
    }

    /**
     * Sums each digit value times the base raised to the digit's distance from the right end,
     * recursing leftward until index 0. Example: "bc" gives 2 * 3^0 plus 1 * 3^1, which is 5.
     */
    private long toLong0(char[] array, int idx) {
        int index = charIndex.idx(array[idx]);
        // 截止条件，即idx==0
        if (idx == 0)
            return index * pow(array.length - 1);
        return index * pow(array.length - 1 - idx) + toLong0(array, --idx);
    }

    /**
     * Raises the base to n by repeated multiplication, and n of zero gives 1.
     */
    private long pow(int n) {
        long p = 1;
        while (n-- > 0)
            p *= chars.length;
        return p;
    }

    /**
     * Values below the base are one character. A negative value reaches the array lookup with a
     * negative index and throws.
     */
    public String fromLong(long value) {
        if (value < chars.length)
            return chars[(int) value] + "";
        // 获取字符串长度
        int idx = 2;
        // Grows idx until base^(idx-1) exceeds value / base, leaving idx as the digit count. For
        // 5, 3 > 1 at once, so two digits; for 9, 3 <= 3 moves on to 9 > 3, so three digits.
        while (pow(idx - 1) <= value / chars.length)
            idx++;
        StringBuilder sb = new StringBuilder(idx);
        fromLong0(value, idx - 1, sb);
        return sb.toString();
    }

    /**
     * Writes the digit for place idx, then recurses on the remainder for the lower places. At
     * place 0 the remaining value is below the base and is appended directly.
     */
    private void fromLong0(long value, int idx, StringBuilder sb) {
        if (idx == 0) {
            sb.append(chars[(int) value]);
            return;
        }
        // 查找切割点
        long temp;
        int index = 0;
        long curTemp = 0;
        // Counts up until index exceeds value / base^idx, leaving index one past the leading digit
        // and curTemp equal to that digit times base^idx. Example: value 5, idx 1: 5 / 3 is 1, so
        // index ends at 2 and curTemp at 3, 'b' is written, and 2 goes on as 'c', giving "bc".
        while (index <= value / (temp = pow(idx))) {
            curTemp = index++ * temp;
        }
        // 特殊情况，切割点索引为0
        if (index == 0)
            for (int i = 0; i <= idx; i++)
                sb.append(chars[0]);
        else {
            sb.append(chars[index - 1]);
            fromLong0(value - curTemp, idx - 1, sb);
        }
    }

    /**
     * Null or empty operands act as zero and return the other operand. The longer string becomes
     * lmax and receives the sum in place, digit by digit from the right.
     */
    public String plus(String s1, String s2) {
        if (s1 == null || s1.length() == 0)
            return s2;
        if (s2 == null || s2.length() == 0)
            return s1;
        String s = s1;
        if (s1.length() < s2.length()) {
            s1 = s2; s2 = s;
        }
        char[] lmax = s1.toCharArray(), lmin = s2.toCharArray();
        int i = lmax.length - 1, j = lmin.length - 1;
        // A mutable flag shared through plus0's recursion, set when a carry passes the leftmost
        // digit.
        AtomicBoolean carry = new AtomicBoolean();
        while (j >= 0) {
            plus0(lmax, i, lmin[j], carry);
            i--; j--;
        }
        // An overflowing carry adds a leading digit one. Example: "c" + "c" leaves "b" and sets
        // the flag, giving "bb" (2 + 2 = 4).
        return carry.get() ? chars[1] + new String(lmax) : new String(lmax);
    }

    /**
     * Adds digit c into position i. A sum of at least the base keeps the excess and passes a
     * digit-one carry left, possibly through several positions.
     */
    private void plus0(char[] lmax, int i, char c, AtomicBoolean carry) {
        // 进位超出最高位，记录进位
        if (i == -1) {
            carry.set(true);
            return;
        }
        int idx = charIndex.idx(lmax[i]) + charIndex.idx(c);
        // 需要进位
        if (idx > chars.length - 1) {
            lmax[i] = chars[idx - chars.length];
            plus0(lmax, --i, chars[1], carry);
        }
        else
            lmax[i] = chars[idx];
    }

    /**
     * 返回两数之差的绝对值
     */
    public String minus(String s1, String s2) {
        // A null or empty operand acts as zero, so the other operand is returned.
        if (s1 == null || s1.length() == 0)
            return s2;
        if (s2 == null || s2.length() == 0)
            return s1;
        // Swapping makes s1 the larger operand, so borrowing never runs past the first digit. A
        // longer string counts as larger, and equal lengths are settled by compare.
        String s = s1;
        if (s1.length() < s2.length()) {
            s1 = s2; s2 = s;
        }
        else if (s1.length() == s2.length() && compare(s1, s2) < 0) {
            s1 = s2; s2 = s;
        }
        char[] lmax = s1.toCharArray(), lmin = s2.toCharArray();
        int i = lmax.length - 1, j = lmin.length - 1;
        while (j >= 0) {
            minus0(lmax, i, lmin[j]);
            i--; j--;
        }
        // 去除数值为0的高位
        int L = 0;
        i = 0;
        // Counts the leading zero digits left by the subtraction.
        while (i < lmax.length && charIndex.idx(lmax[i]) == 0) {
            L++; i++;
        }
        // An all-zero result collapses to a single chars[0]; otherwise the leading zeros are cut
        // off. Example: "ba" minus "c" leaves "ab", trimmed to "b" (3 - 2 = 1).
        return L == 0 ? new String(lmax) :
                L == lmax.length ? chars[0] + "" : new String(lmax, L, lmax.length - L);
    }

    /**
     * Subtracts digit c at position i. A negative result adds the base back and borrows a digit
     * one from the left.
     */
    private void minus0(char[] lmax, int i, char c) {
        int idx = charIndex.idx(lmax[i]) - charIndex.idx(c);
        // 需要退位
        if (idx < 0) {
            lmax[i] = chars[idx + chars.length];
            minus0(lmax, --i, chars[1]);
        }
        else
            lmax[i] = chars[idx];
    }

}
