/*
 * Tests a Bloom filter and an expression Calculator. The filter tests cover membership, null keys
 * and the false-positive rate at a requested probability. The Calculator tests check BigDecimal
 * results with two decimal places, operator precedence, parentheses, left-to-right evaluation and
 * rejected input.
 */
package shz.core.structure;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class StructureTest {
    @Test
    void bloomFilter() {
        BloomFilter filter = BloomFilter.of(100);
        filter.add("apple", "banana");
        assertTrue(filter.exists("apple"));
        assertTrue(filter.exists("banana"));
        assertFalse(filter.exists("cherry"));
        // null is a storable key: it is absent before it is added and present after.
        assertFalse(filter.exists(null));
        filter.add((String) null);
        assertTrue(filter.exists(null));

        // p=0.01 用前7个种子, p=1e-9 需在17个种子之后续取素数
        for (double p : new double[]{0.01, 1e-9}) {
            BloomFilter words = BloomFilter.of(p, 1000);
            for (int i = 0; i < 1000; i++) words.add("word" + i);
            // There must be no false negatives: every added word is found at both probabilities.
            for (int i = 0; i < 1000; i++) assertTrue(words.exists("word" + i));
        }
    }

    @Test
    void bloomFilterKeepsRequestedFalsePositiveRate() {
        BloomFilter filter = BloomFilter.of(0.01, 1000);
        for (int i = 0; i < 1000; i++) filter.add("word" + i);
        int falsePositives = 0;
        for (int i = 1000; i < 11000; i++) if (filter.exists("word" + i)) falsePositives++;
        // 10000 words were never added, and the limit of 200 is 2%, twice the requested 1%.
        assertTrue(falsePositives < 200, falsePositives + " of 10000");
    }

    static BigDecimal calc(String expression) {
        return new Calculator().process(expression);
    }

    @Test
    void calculator() {
        // Trace: 1+2+3 = 6; 4*23/2 = 46; 12+0.23-(23-3) = -7.77; 6 - 46 + 7.77 = -32.23.
        assertEquals(new BigDecimal("-32.23"), calc("1+2+3-4*23/2-(12+0.23-(23-3))"));
        assertEquals(new BigDecimal("3.33"), calc("10/3"));
        // Whole results still carry scale 2, and BigDecimal.equals compares scale, so "14" would
        // not match.
        assertEquals(new BigDecimal("14.00"), calc("2*(3+4)"));
        // A blank expression throws, and '^' is rejected as an unsupported operator.
        assertThrows(RuntimeException.class, () -> calc(" "));
        assertThrows(UnsupportedOperationException.class, () -> calc("2^3"));
    }

    @Test
    void calculatorOrderOfOperations() {
        // Left-to-right evaluation: right-to-left would give 10-(2-3) = 11.
        assertEquals(new BigDecimal("5.00"), calc("10-2-3"));
        assertEquals(new BigDecimal("3.00"), calc("2-3+4"));
        assertEquals(new BigDecimal("2.00"), calc("8/2/2"));
        // Evaluated as (100/8)*2 = 25; grouping as 100/(8*2) would give 6.25.
        assertEquals(new BigDecimal("25.00"), calc("100/8*2"));
        assertEquals(new BigDecimal("-14.00"), calc("2*3-4*5"));
        // Spaces are ignored, and * binds before + and -.
        assertEquals(new BigDecimal("9.00"), calc(" 2 + 3 * 4 - 5 "));
        assertEquals(new BigDecimal("2.00"), calc("1-(2-3)"));
        // A leading unary minus is accepted.
        assertEquals(new BigDecimal("2.00"), calc("-3+5"));
    }
}
