/*
 * Checks each of the nine SortHelp sorts against Arrays.sort. Every sort first runs on a fixed
 * five-element array, then on 300 random arrays from a seeded generator. A separate test confirms
 * that insertion and quick accept an empty array.
 */
package shz.core;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;
import java.util.function.BiConsumer;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SortHelpTest {

    @Test
    void everySortAgreesWithArraysSort() {
        Comparator<Integer> natural = Comparator.naturalOrder();
        // A generic array cannot be created directly, hence the raw array and the unchecked
        // suppression. Each cast selects the (Integer[], Comparator) overload of its method
        // reference.
        @SuppressWarnings("unchecked")
        BiConsumer<Integer[], Comparator<Integer>>[] sorts = new BiConsumer[]{
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::sort,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::selection,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::insertion,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::shell,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::mergeUb,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::mergeBu,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::quick,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::quickThree,
                (BiConsumer<Integer[], Comparator<Integer>>) SortHelp::heap
        };
        // The fixed seed makes every failing random array reproducible.
        Random random = new Random(7);
        for (int s = 0; s < sorts.length; s++) {
            Integer[] small = {3, 1, 2, 5, 4};
            sorts[s].accept(small, natural);
            // The index in the message identifies the failing sort: 0 is sort and 8 is heap,
            // following the array order.
            assertArrayEquals(new Integer[]{1, 2, 3, 4, 5}, small, "sort " + s);
            for (int round = 0; round < 300; round++) {
                // Lengths run from 1 to 60 and values from 0 to 19, so most arrays contain many
                // duplicates, which exercises equal-key handling.
                Integer[] array = new Integer[1 + random.nextInt(60)];
                for (int i = 0; i < array.length; i++) array[i] = random.nextInt(20);
                Integer[] expected = array.clone();
                Arrays.sort(expected);
                sorts[s].accept(array, natural);
                assertArrayEquals(expected, array, "sort " + s);
            }
        }
    }

    @Test
    void insertionAndQuickAcceptEmptyArray() {
        // This test passes only if neither call throws on a zero-length array.
        Integer[] empty = {};
        SortHelp.insertion(empty, Comparator.naturalOrder());
        SortHelp.quick(empty, Comparator.naturalOrder());
        assertEquals(0, empty.length);
    }
}
