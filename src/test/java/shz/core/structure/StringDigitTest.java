/*
 * Tests a string-based positional number type with one instance per radix. Each instance adds,
 * subtracts, increments, decrements and compares digit strings, and converts them to and from
 * long. The results are checked against fixed values and against plain long arithmetic.
 */
package shz.core.structure;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static shz.core.constant.ArrayConstant.*;

class StringDigitTest {
    static final StringDigit C10 = StringDigit.C10;

    @Test
    void radixStrings() {
        assertEquals("130", C10.increment("129"));
        assertEquals("100", C10.plus("99", "1"));
        // minus gives the absolute difference, so "1" minus "100" is "99", not a negative value.
        assertEquals("99", C10.minus("1", "100"));
        assertEquals("9", C10.decrement("10"));
        // The carry runs through both digits: 255 + 1 = 256, written as "100" in base 16.
        assertEquals("100", StringDigit.C16.increment("ff"));
        assertEquals(255, StringDigit.C16.toLong("ff"));
        assertEquals("101", StringDigit.C2.fromLong(5));
        // 62 is one unit in the second position of base 62, so it is written as "10".
        assertEquals("10", StringDigit.C62.fromLong(62));
        // of with the ten-digit array returns the shared C10 instance.
        assertSame(C10, StringDigit.of(CHAR_ARRAY_10));
        // For empty input, increment returns "" and toLong returns -1.
        assertEquals("", C10.increment(""));
        assertEquals(-1, C10.toLong(""));
        // 'a' maps to 10, right after the ten digits; an unmapped char gives -1.
        assertEquals(10, CharIndex.DIGIT_LOWERCASE.idx('a'));
        assertEquals(-1, CharIndex.DIGIT_LOWERCASE.idx('~'));
        assertThrows(UnsupportedOperationException.class, () -> CharIndex.of(new char[]{'a', '\u0100'}));
    }

    @Test
    void agreesWithLongArithmetic() {
        StringDigit[] ds = {StringDigit.C2, C10, StringDigit.C16, StringDigit.C62};
        for (StringDigit d : ds) {
            for (long v = 0; v < 300; v++) {
                // w = v * 7 % 200 is a second operand in 0..199; for example, v = 30 gives w = 10.
                String s = d.fromLong(v), w = d.fromLong(v * 7 % 200);
                assertEquals(v, d.toLong(s), s);
                assertEquals(d.fromLong(v + 1), d.increment(s), s);
                // Skipped at v = 0 because v - 1 would be negative.
                if (v > 0) assertEquals(d.fromLong(v - 1), d.decrement(s), s);
                assertEquals(d.fromLong(v + v * 7 % 200), d.plus(s, w), s + "+" + w);
                assertEquals(d.fromLong(Math.abs(v - v * 7 % 200)), d.minus(s, w), s + "-" + w);
                // Only the sign of compare is checked, not its magnitude.
                assertEquals(Long.signum(v - v * 7 % 200), Integer.signum(d.compare(s, w)), s + "?" + w);
            }
        }
    }
}
