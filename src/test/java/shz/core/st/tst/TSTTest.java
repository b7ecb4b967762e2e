/*
 * Tests ternary search tries for every value type, plain and concurrent, using the helpers from
 * TrieSTTest; of() takes no alphabet here. It covers get, prefix lookup, getAll, getChars with
 * filter and limit, delete and computeIfAbsent, plus two cross-type checks: prefix lookup includes
 * the prefix's own key, and getAll includes the root node's value.
 */
package shz.core.st.tst;

import org.junit.jupiter.api.Test;

import java.util.*;

import static org.junit.jupiter.api.Assertions.*;
import static shz.core.st.triest.TrieSTTest.*;

class TSTTest {
    @Test
    void ternarySearchTrie() {
        ITST t = ITST.of();
        t.put(c("sea"), 1);
        t.put(c("she"), 2);
        t.put(c("shells"), 3);
        assertEquals(2, t.get(c("she")));
        assertNull(t.get(c("sh")));
        assertEquals(Arrays.asList(2, 3), sorted(t.getByPrefix(c("sh"))));
        assertEquals(Arrays.asList(1, 2, 3), sorted(t.getAll()));
        // Key order is not asserted here, so the keys are sorted first.
        assertEquals(Arrays.asList("sea", "she", "shells"), sorted(strings(t.getChars(null, 0))));
        List<String> one = strings(t.getChars(v -> v > 1, 1));
        assertEquals(1, one.size());
        // Values 2 and 3 pass the filter and the limit keeps one, either one.
        assertTrue(one.get(0).equals("she") || one.get(0).equals("shells"));
        t.delete(c("she"));
        assertNull(t.get(c("she")));
        assertEquals(3, t.get(c("shells")));

        ConcurrentLTST<String> lt = ConcurrentLTST.of();
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "x"));
        // The key is present, so "x" stays and "y" is not stored.
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "y"));

        BTST b = BTST.of();
        b.put(c("a"), (byte) 1);
        b.put(c("b"), (byte) 2);
        assertEquals(Arrays.asList((byte) 1, (byte) 2), sorted(b.getAll()));
        ConcurrentITST ci = ConcurrentITST.of();
        ci.put(c("a"), 1);
        ci.put(c("b"), 2);
        assertEquals(Arrays.asList(1, 2), sorted(ci.getAll()));
    }

    @Test
    void prefixKeepsItsOwnKeyInEveryTST() throws Exception {
        for (String n : "B C D F I J L S Z ConcurrentB ConcurrentC ConcurrentD ConcurrentF ConcurrentI ConcurrentJ ConcurrentL ConcurrentS ConcurrentZ".split(" "))
            assertPrefixKeepsItsOwnKey(Class.forName("shz.core.st.tst." + n + "TST"));
    }

    /** 各个修补过的getAll都要包含根结点的值 */
    @Test
    void getAllKeepsTheRootValue() {
        // "m" is put first, so its character forms the root node, and "a" sorts to the left of it;
        // getAll must return both values, the root's included.
        CTST ct = CTST.of(); ct.put(c("m"), 'x'); ct.put(c("a"), 'y');
        DTST dt = DTST.of(); dt.put(c("m"), 1.5); dt.put(c("a"), 2.5);
        FTST ft = FTST.of(); ft.put(c("m"), 1.5f); ft.put(c("a"), 2.5f);
        ConcurrentBTST cb = ConcurrentBTST.of(); cb.put(c("m"), (byte) 1); cb.put(c("a"), (byte) 2);
        ConcurrentCTST cc = ConcurrentCTST.of(); cc.put(c("m"), 'x'); cc.put(c("a"), 'y');
        ConcurrentDTST cd = ConcurrentDTST.of(); cd.put(c("m"), 1.5); cd.put(c("a"), 2.5);
        ConcurrentFTST cf = ConcurrentFTST.of(); cf.put(c("m"), 1.5f); cf.put(c("a"), 2.5f);
        ConcurrentJTST cj = ConcurrentJTST.of(); cj.put(c("m"), 1L); cj.put(c("a"), 2L);
        ConcurrentLTST<String> cl = ConcurrentLTST.of(); cl.put(c("m"), "x"); cl.put(c("a"), "y");
        ConcurrentSTST cs = ConcurrentSTST.of(); cs.put(c("m"), (short) 1); cs.put(c("a"), (short) 2);
        ConcurrentZTST cz = ConcurrentZTST.of(); cz.put(c("m"), true); cz.put(c("a"), false);
        assertEquals(Arrays.asList('x', 'y'), sorted(ct.getAll()));
        assertEquals(Arrays.asList(1.5, 2.5), sorted(dt.getAll()));
        assertEquals(Arrays.asList(1.5f, 2.5f), sorted(ft.getAll()));
        assertEquals(Arrays.asList((byte) 1, (byte) 2), sorted(cb.getAll()));
        assertEquals(Arrays.asList('x', 'y'), sorted(cc.getAll()));
        assertEquals(Arrays.asList(1.5, 2.5), sorted(cd.getAll()));
        assertEquals(Arrays.asList(1.5f, 2.5f), sorted(cf.getAll()));
        assertEquals(Arrays.asList(1L, 2L), sorted(cj.getAll()));
        assertEquals(Arrays.asList("x", "y"), sorted(cl.getAll()));
        assertEquals(Arrays.asList((short) 1, (short) 2), sorted(cs.getAll()));
        // Natural order puts false before true.
        assertEquals(Arrays.asList(false, true), sorted(cz.getAll()));
    }

    @Test
    void deleteAndPrefixEdges() {
        ITST t = ITST.of();
        t.put(c("a"), 1);
        t.put(c("ab"), 2);
        t.put(c("abc"), 3);
        // Deleting "abc" keeps "ab"; deleting absent "zz" changes nothing; deleting "a" keeps "ab"
        // below it.
        t.delete(c("abc"));
        t.delete(c("zz"));
        t.delete(c("a"));
        assertEquals(Arrays.asList(null, 2, null), Arrays.asList(t.get(c("a")), t.get(c("ab")), t.get(c("abc"))));
        assertEquals(Collections.singletonList(2), sorted(t.getAll()));
        assertEquals(Collections.singletonList("ab"), strings(t.getChars(null, 0)));
        assertFalse(t.getByPrefix(c("q")).iterator().hasNext());
        // A deleted key can be stored again, and the prefix "ab" gets both its own value and that
        // of "abc".
        t.put(c("abc"), 4);
        assertEquals(Arrays.asList(2, 4), sorted(t.getByPrefix(c("ab"))));
        ConcurrentITST ct = ConcurrentITST.of();
        ct.put(c("ab"), 1);
        ct.delete(c("ab"));
        assertNull(ct.get(c("ab")));
        // After the delete the key counts as absent, so 9 is stored and returned.
        assertEquals(9, ct.computeIfAbsent(c("ab"), k -> 9));
    }
}
