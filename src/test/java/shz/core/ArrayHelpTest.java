/*
 * Checks array helpers: binary text conversion in both directions, char-code and char-replacement
 * conversions, and suppliers that walk an array.
 */
package shz.core;

import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import shz.core.model.tag.zxx.ZITag;

import static org.junit.jupiter.api.Assertions.*;

class ArrayHelpTest {

    @Test
    void binaryChars() {
        assertEquals("0101", new String(ArrayHelp.toBinaryChars(5)));
        // The expected strings put the sign in the first char and the magnitude 101 after it, so 5
        // and -5 differ only there. A lone '1' is rejected.
        assertEquals("1101", new String(ArrayHelp.toBinaryChars(-5)));
        assertEquals(5, ArrayHelp.binaryCharsToInt("0101".toCharArray()));
        assertEquals(-5, ArrayHelp.binaryCharsToInt(ArrayHelp.toBinaryChars(-5)));
        assertThrows(IllegalArgumentException.class, () -> ArrayHelp.binaryCharsToInt("1".toCharArray()));
    }

    @Test
    void conversions() {
        // Only the first two chars of 'abc' become codes, 97 and 98.
        assertArrayEquals(new int[]{97, 98}, ArrayHelp.toIntArray("abc", 2));
        assertEquals("bonono", new String(ArrayHelp.replace("banana", 'a', 'o')));
    }

    @Test
    void suppliers() {
        Supplier<ZITag> ints = ArrayHelp.supplier(new int[]{7, 8});
        ZITag tag = ints.get();
        assertTrue(tag.isTag());
        assertEquals(7, tag.getData());
        tag = ints.get();
        assertTrue(tag.isTag());
        assertEquals(8, tag.getData());
        // Once both values have been handed out, the tag turns false to mark the end.
        assertFalse(ints.get().isTag());

        Supplier<String> strings = ArrayHelp.nonNullSupplier(new String[]{null, "x", null, "y"});
        assertEquals("x", strings.get());
        assertEquals("y", strings.get());
        assertNull(strings.get());
    }
}
