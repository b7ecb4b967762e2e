/*
 * Tests tries indexed by a fixed alphabet: put and get, prefix lookup that includes the prefix's
 * own key, all values, key listing with a filter and limit, delete, computeIfAbsent, and failure
 * on characters outside the alphabet. The public helpers c, sorted, strings and
 * assertPrefixKeepsItsOwnKey are reused by the ternary trie tests.
 */
package shz.core.st.triest;

import org.junit.jupiter.api.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;
import static shz.core.constant.ArrayConstant.CHAR_LOWERCASE;

public class TrieSTTest {
    public static char[] c(String s) {
        return s.toCharArray();
    }

    public static <E> List<E> sorted(Iterable<E> it) {
        List<E> l = new ArrayList<>();
        for (E e : it) l.add(e);
        // Natural-order sort, so value checks do not depend on traversal order.
        l.sort(null);
        return l;
    }

    public static List<String> strings(Iterable<char[]> it) {
        List<String> l = new ArrayList<>();
        for (char[] e : it) l.add(new String(e));
        return l;
    }

    /** Puts "sh", "she" and "sa" into a new {@code cls.of(ofArgs)}: getByPrefix("sh") must give the values of "sh" and "she" */
    @SuppressWarnings("unchecked")
    public static void assertPrefixKeepsItsOwnKey(Class<?> cls, Object... ofArgs) throws Exception {
        Object st = null;
        Method put = null;
        // Finds of and put by name among the public methods; each method named of is invoked, and
        // the last result is kept.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals("of")) st = m.invoke(null, ofArgs);
            if (m.getName().equals("put")) put = m;
        }
        // The value type is read from put's second parameter.
        Class<?> t = put.getParameterTypes()[1];
        List<Object> want = new ArrayList<>();
        for (String k : new String[]{"sh", "she", "sa"}) {
            // For primitive types a one-element array of that type lets a value of exactly that
            // type be set and read back boxed; reference types get "v0", "v1", "v2".
            Object v = t.isPrimitive() ? Array.newInstance(t, 1) : "v" + want.size();
            // Booleans give true for "sh" and false for the rest, chars give 'a', 'b', 'c', and
            // other primitives give 0, 1, 2, widened from byte.
            if (t == boolean.class) Array.setBoolean(v, 0, want.isEmpty());
            else if (t == char.class) Array.setChar(v, 0, (char) ('a' + want.size()));
            else if (t.isPrimitive()) Array.setByte(v, 0, (byte) want.size());
            want.add(t.isPrimitive() ? Array.get(v, 0) : v);
            put.invoke(st, c(k), want.get(want.size() - 1));
        }
        // Drops the value of "sa", which is not under prefix "sh".
        want.remove(2);
        // The prefix's own key "sh" must be among the results, not only longer keys such as "she".
        assertEquals(sorted(want), sorted((Iterable<Object>) cls.getMethod("getByPrefix", char[].class).invoke(st, (Object) c("sh"))), cls.getSimpleName());
    }

    @Test
    void prefixKeepsItsOwnKeyInEveryTrie() throws Exception {
        // Every value type, plain and concurrent, built over the lowercase alphabet.
        for (String n : "B C D F I J L S Z ConcurrentB ConcurrentC ConcurrentD ConcurrentF ConcurrentI ConcurrentJ ConcurrentL ConcurrentS ConcurrentZ".split(" "))
            assertPrefixKeepsItsOwnKey(Class.forName("shz.core.st.triest." + n + "TrieST"), (Object) CHAR_LOWERCASE);
    }

    @Test
    void trieOverAnAlphabet() {
        ITrieST t = ITrieST.of(CHAR_LOWERCASE);
        t.put(c("sea"), 1);
        t.put(c("she"), 2);
        t.put(c("shells"), 3);
        assertEquals(2, t.get(c("she")));
        // "sh" is only a prefix of stored keys and holds no value.
        assertNull(t.get(c("sh")));
        assertEquals(Arrays.asList(2, 3), sorted(t.getByPrefix(c("sh"))));
        assertEquals(Arrays.asList(1, 2, 3), sorted(t.getAll()));
        // A null filter and a limit of 0 list every key; the order she, shells, sea is asserted
        // exactly.
        assertEquals(Arrays.asList("she", "shells", "sea"), strings(t.getChars(null, 0)));
        // Values 2 and 3 pass the filter, but the limit of 1 returns just one of their keys,
        // either one.
        List<String> one = strings(t.getChars(v -> v > 1, 1));
        assertEquals(1, one.size());
        assertTrue(one.get(0).equals("she") || one.get(0).equals("shells"));
        // Deleting "she" must not remove the longer key "shells" that runs through it.
        t.delete(c("she"));
        assertNull(t.get(c("she")));
        assertEquals(3, t.get(c("shells")));

        ConcurrentLTrieST<String> lt = ConcurrentLTrieST.of(CHAR_LOWERCASE);
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "x"));
        // The key is present, so the stored "x" is returned and "y" is not stored.
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "y"));

        ITrieST ac = ITrieST.of(c("ac"));
        ac.put(c("a"), 7);
        assertEquals(7, ac.get(c("a")));
        // 字符集外的字符不再映射到"a"的位置:与范围外的字符一样越界
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ac.get(c("b")));
        // A character past the alphabet's range fails the same way as 'b'.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ac.get(c("z")));
    }

    @Test
    void concurrentTrieDeleteAndMisses() {
        ConcurrentITrieST t = ConcurrentITrieST.of(CHAR_LOWERCASE);
        t.put(c("ab"), 1);
        t.put(c("abc"), 2);
        // Putting "ab" again replaces 1 with 5.
        t.put(c("ab"), 5);
        // Deleting absent keys, even one that shares the prefix "ab", changes nothing.
        t.delete(c("xyz"));
        t.delete(c("abd"));
        assertEquals(Arrays.asList(2, 5), sorted(t.getAll()));
        // Deleting "ab" leaves "abc", which runs through it.
        t.delete(c("ab"));
        assertNull(t.get(c("ab")));
        assertEquals(2, t.get(c("abc")));
        assertEquals(Collections.singletonList(2), sorted(t.getByPrefix(c("a"))));
        // A prefix with no keys gives an empty iterable.
        assertFalse(t.getByPrefix(c("q")).iterator().hasNext());
        assertEquals(Collections.singletonList("abc"), strings(t.getChars(null, 0)));
        // The deleted key counts as absent, so the function's 7 is stored and returned.
        assertEquals(7, t.computeIfAbsent(c("ab"), k -> 7));
    }
}
