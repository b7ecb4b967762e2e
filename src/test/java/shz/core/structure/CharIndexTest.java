/*
 * Tests CharIndex, which maps each character of a set to its position, gives -1 for characters
 * outside the set, and shares one instance for the lowercase alphabet.
 */
package shz.core.structure;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static shz.core.constant.ArrayConstant.CHAR_LOWERCASE;

class CharIndexTest {
    @Test
    void onlyTheSetsOwnCharsHaveAnIndex() {
        // Indexes follow the order given, not character order: c -> 0, a -> 1.
        CharIndex ac = CharIndex.of("ca".toCharArray());
        assertEquals(0, ac.idx('c'));
        assertEquals(1, ac.idx('a'));
        assertTrue(ac.contains('c'));
        // 'b' lies between 'a' and 'c' but is not in the set, so it gets -1, as does '`' just
        // below 'a'.
        assertEquals(-1, ac.idx('b'));
        assertFalse(ac.contains('b'));
        assertEquals(-1, ac.idx('`'));
        assertFalse(ac.contains('d'));
        // The lowercase alphabet returns the shared LOWERCASE instance instead of a new one.
        assertSame(CharIndex.LOWERCASE, CharIndex.of(CHAR_LOWERCASE));
        // A set holding a newline is unsupported, and an empty set throws NullPointerException.
        assertThrows(UnsupportedOperationException.class, () -> CharIndex.of(new char[]{'\n'}));
        assertThrows(NullPointerException.class, () -> CharIndex.of(new char[0]));
    }
}
