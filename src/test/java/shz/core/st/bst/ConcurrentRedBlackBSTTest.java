/*
 * Tests concurrent red-black tree maps with long, int and Comparable keys: put, get, floor and
 * ceil, inclusive range counts and key iteration, delete, and computeIfAbsent. Probe subclasses
 * the int-keyed tree to reach its root and check the left-leaning red-black rules. The random test
 * replays the same puts and deletes on two trees and a TreeMap, then compares every query after
 * each step.
 */
package shz.core.st.bst;

import org.junit.jupiter.api.Test;
import shz.core.st.bst.ixx.ConcurrentIZRedBlackBST;
import shz.core.st.bst.jxx.ConcurrentJJRedBlackBST;
import shz.core.st.bst.lxx.*;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class ConcurrentRedBlackBSTTest {
    /**
     * Copies an iterable in its own order, so key order is checked too.
     */
    static <E> List<E> list(Iterable<E> it) {
        List<E> l = new ArrayList<>();
        for (E e : it) l.add(e);
        return l;
    }

    @Test
    void longKeyedOrderedMap() {
        // of(5, 50) creates the tree with entry 5 -> 50 already in it, so 5 shows up among the
        // keys.
        ConcurrentJJRedBlackBST t = ConcurrentJJRedBlackBST.of(5, 50);
        t.put(3, 30);
        t.put(8, 80);
        t.put(1, 10);
        assertEquals(30L, t.get(3));
        assertEquals(Arrays.asList(1L, 3L, 5L, 8L), list(t.keys()));
        // floor(4) is the largest key not above 4, which is 3; ceil(6) is the smallest not below
        // 6, which is 8; floor(0) has no answer and gives null.
        assertEquals(3L, t.floor(4));
        assertEquals(8L, t.ceil(6));
        assertNull(t.floor(0));
        // Range bounds are inclusive: keys 3, 5 and 8 fall within 2..8.
        assertEquals(3, t.size(2, 8));
        assertEquals(Arrays.asList(3L, 5L, 8L), list(t.keys(2, 8)));
        // Keys not above 5 are 1, 3 and 5, so the count is 3.
        assertEquals(3, t.sizeLe(5));
        assertEquals(Arrays.asList(5L, 8L), list(t.keysGe(4)));
        t.delete(5);
        assertEquals(Arrays.asList(1L, 3L, 8L), list(t.keys()));
        // Absent key 9 is computed as 9 * 2 = 18 and stored; present key 3 keeps 30 and its
        // function's 0 is not used.
        assertEquals(18L, t.computeIfAbsent(9, k -> k * 2));
        assertEquals(30L, t.computeIfAbsent(3, k -> 0L));
        // A range with lo above hi is refused.
        assertThrows(IllegalArgumentException.class, () -> t.size(8, 2));
    }

    @Test
    void comparableKeyedOrderedMap() {
        ConcurrentLIRedBlackBST<Integer> li = ConcurrentLIRedBlackBST.of(1, 10);
        li.put(2, 20);
        li.delete(2);
        // Deleting the key just put leaves only the key given to of().
        assertEquals(Collections.singletonList(1), list(li.keys()));
        assertEquals(10, li.get(1));
        ConcurrentLLRedBlackBST<String, Integer> ll = ConcurrentLLRedBlackBST.of("b", 2);
        ll.put("a", 1);
        ll.put("c", 3);
        assertEquals(Arrays.asList("a", "b", "c"), list(ll.keys()));
        assertEquals("b", ll.floor("bb"));
        assertEquals(Arrays.asList("a", "b"), list(ll.keys("a", "b")));
    }

    @Test
    void deleteRemovesTheGivenKeyInEveryComparableTree() {
        // Each value type gets the same put then delete of key 2; key 1 and its value must survive
        // in all of them.
        ConcurrentLDRedBlackBST<Integer> ld = ConcurrentLDRedBlackBST.of(1, 1.5);
        ld.put(2, 2.5);
        ld.delete(2);
        ConcurrentLFRedBlackBST<Integer> lf = ConcurrentLFRedBlackBST.of(1, 1.5f);
        lf.put(2, 2.5f);
        lf.delete(2);
        ConcurrentLJRedBlackBST<Integer> lj = ConcurrentLJRedBlackBST.of(1, 10L);
        lj.put(2, 20L);
        lj.delete(2);
        ConcurrentLLRedBlackBST<Integer, String> ll = ConcurrentLLRedBlackBST.of(1, "x");
        ll.put(2, "y");
        ll.delete(2);
        assertEquals(Arrays.asList(Collections.singletonList(1), 1.5, 1.5f, 10L, "x", null),
                Arrays.asList(list(ld.keys()), ld.get(1), lf.get(1), lj.get(1), ll.get(1), ll.get(2)));
    }

    @Test
    void deletingAbsentOrLastKey() {
        ConcurrentJJRedBlackBST t = ConcurrentJJRedBlackBST.of(1, 10);
        // Deleting an absent key changes nothing; deleting the last key twice leaves an empty tree
        // without failing.
        t.delete(7);
        assertEquals(Collections.singletonList(1L), list(t.keys()));
        t.delete(1);
        t.delete(1);
        assertTrue(t.isEmpty());
        // An empty tree answers null for lookups and 0 for counts.
        assertEquals(Arrays.asList(null, null, 0, 0), Arrays.asList(t.get(1), t.floor(5), t.size(0, 5), t.sizeGe(0)));
        assertTrue(list(t.keys()).isEmpty());
        // A tree emptied by deletes must accept new puts.
        t.put(2, 20);
        assertEquals(20L, t.get(2));
        assertFalse(t.isEmpty());
    }

    /** 暴露根结点以检查红黑树性质 */
    static final class Probe extends ConcurrentLIRedBlackBST<Integer> {
        Probe(int key, int val) {
            super(key, val);
        }

        /**
         * Checks at every node that no red link leans right, no two red links follow each other,
         * and the stored size equals both child sizes plus one. Both sides must have the same
         * black height, which is returned counting h when black: a lone black node gives 0 + 1 =
         * 1.
         */
        int blackHeight(Node<Integer> h) {
            if (h == null) return 0;
            assertFalse(isRed(h.right), "right-leaning red link");
            assertFalse(h.red && isRed(h.left), "two red links in a row");
            assertEquals(size(h.left) + size(h.right) + 1, h.size, "subtree size");
            int l = blackHeight(h.left);
            assertEquals(l, blackHeight(h.right), "black height");
            return l + (h.red ? 0 : 1);
        }

        /**
         * An empty tree passes; otherwise the root must be black.
         */
        void checkInvariants() {
            if (root == null) return;
            assertFalse(root.red, "red root");
            blackHeight(root);
        }
    }

    /**
     * TreeMap answers in the same order as the asserted lists: all keys, floor, ceiling, keys in
     * lo..hi, their count, counts at or below and at or above lo, and those two key lists.
     */
    static List<Object> expected(TreeMap<Integer, ?> m, int lo, int hi) {
        return Arrays.asList(new ArrayList<>(m.keySet()), m.floorKey(lo), m.ceilingKey(lo),
                new ArrayList<>(m.subMap(lo, true, hi, true).keySet()), m.subMap(lo, true, hi, true).size(),
                m.headMap(lo, true).size(), m.tailMap(lo, true).size(),
                new ArrayList<>(m.headMap(lo, true).keySet()), new ArrayList<>(m.tailMap(lo, true).keySet()));
    }

    @Test
    void randomPutsAndDeletesMatchTreeMap() {
        // A fixed seed makes any failing step repeat the same way.
        Random r = new Random(7);
        for (int round = 0; round < 20; round++) {
            // Both trees start with key 25, as the TreeMap does below; iz stores whether each
            // value is even.
            ConcurrentIZRedBlackBST iz = ConcurrentIZRedBlackBST.of(25, true);
            Probe li = new Probe(25, 0);
            TreeMap<Integer, Integer> m = new TreeMap<>();
            m.put(25, 0);
            for (int i = 0; i < 300; i++) {
                int k = r.nextInt(50);
                // About one step in three deletes a random key from all three maps; the rest put.
                if (r.nextInt(3) == 0) {
                    iz.delete(k);
                    li.delete(k);
                    m.remove(k);
                } else {
                    int v = r.nextInt(100);
                    iz.put(k, v % 2 == 0);
                    li.put(k, v);
                    m.put(k, v);
                }
                String at = "round " + round + " step " + i;
                // Checking after every step ties a broken rule to the step that caused it.
                li.checkInvariants();
                assertEquals(m.get(k), li.get(k), at);
                // iz must hold the parity of the TreeMap value, or null when the key is absent.
                assertEquals(m.containsKey(k) ? m.get(k) % 2 == 0 : null, iz.get(k), at);
                // lo runs from -1 to 50, one past each end of the keys 0..49, so empty floor and
                // ceiling cases occur; hi is lo plus 0..19, so lo never exceeds hi.
                int lo = r.nextInt(52) - 1, hi = lo + r.nextInt(20);
                List<Object> exp = expected(m, lo, hi);
                assertEquals(exp, Arrays.asList(list(iz.keys()), iz.floor(lo), iz.ceil(lo), list(iz.keys(lo, hi)),
                        iz.size(lo, hi), iz.sizeLe(lo), iz.sizeGe(lo), list(iz.keysLe(lo)), list(iz.keysGe(lo))), at);
                assertEquals(exp, Arrays.asList(list(li.keys()), li.floor(lo), li.ceil(lo), list(li.keys(lo, hi)),
                        li.size(lo, hi), li.sizeLe(lo), li.sizeGe(lo), list(li.keysLe(lo)), list(li.keysGe(lo))), at);
            }
        }
    }
}
