/*
 * Tests three bit-set configurations that set bit positions and then test, clear and merge masks
 * against them. SmallConfig packs bits into one long. BigConfig uses a long array sized by its
 * capacity. MapConfig maps a word index to a long word.
 */
package shz.core.structure.config;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ConfigTest {
    @Test
    void bitConfigs() {
        SmallConfig small = new SmallConfig();
        small.add(0, 3);
        // Bits 0 and 3 give 1 + 8 = 9.
        assertEquals(9, small.getConfig());
        // contains is true only when every bit of the mask is set; 3 needs bit 1, which is clear.
        assertTrue(small.contains(9L));
        assertFalse(small.contains(3L));

        BigConfig big = new BigConfig(128);
        big.add(3, 70);
        // Bit 3 is 8 in word 0; bit 70 is 70 - 64 = 6, so 64 in word 1.
        assertArrayEquals(new long[]{8, 64}, big.getConfigs());

        MapConfig map = new MapConfig();
        map.add(1, 65);
        Map<Integer, Long> expected = new HashMap<>();
        // Bit 1 is 2 in word 0, and bit 65 is 2 in word 1.
        expected.put(0, 2L);
        expected.put(1, 2L);
        assertEquals(expected, map.getConfigs());
        assertTrue(map.has(65));

        assertThrows(IllegalArgumentException.class, () -> new BigConfig(10));
    }

    @Test
    void bitRules() {
        // 64 bits fit in one long, while 65 need two.
        assertEquals(1, new BigConfig(64).getConfigs().length);
        assertEquals(2, new BigConfig(65).getConfigs().length);
        BigConfig big = new BigConfig(128);
        big.add(63, 64, 127);
        assertTrue(big.hasAll(63, 64, 127));
        big.remove(64);
        assertTrue(big.nonHas(64) && big.has(63) && big.has(127));

        SmallConfig small = new SmallConfig();
        small.add(1, 2, 63);
        // Clearing mask 6 clears bits 1 and 2, leaving only bit 63.
        small.clear(6L);
        assertEquals(1L << 63, small.getConfig());
        // join(5) sets bits 0 and 2. Mask 2 is not contained, and neither is 6, because bit 1 is
        // clear.
        small.join(5L);
        assertTrue(small.containsAll(1L, 4L) && small.nonContainsAny(2L, 6L));

        MapConfig map = new MapConfig();
        // Removing from an empty map creates no entry.
        map.remove(5);
        assertTrue(map.getConfigs().isEmpty());
        map.add(1, 2, 64);
        Map<Integer, Long> other = new HashMap<>();
        other.put(0, 6L);
        // Words are {0:6, 1:1}. Mask {0:6} is contained, but {1:2} (bit 65) is not set.
        assertTrue(map.contains(other));
        other.put(1, 2L);
        assertFalse(map.contains(other));
        other.remove(1);
        // An entry with a null mask does not stop containment.
        other.put(5, null);
        assertTrue(map.contains(other));
        assertTrue(map.contains(Collections.emptyMap()));
        map.clear(Collections.singletonMap(0, 2L));
        // Clearing bit 1 in word 0 leaves 6 - 2 = 4.
        assertEquals(4L, map.getConfigs().get(0));
        map.join(Collections.singletonMap(1, 2L));
        assertTrue(map.has(65) && map.has(64));
    }
}
