package shz.core.st.triest;

import org.junit.jupiter.api.Test;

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
        l.sort(null);
        return l;
    }

    public static List<String> strings(Iterable<char[]> it) {
        List<String> l = new ArrayList<>();
        for (char[] e : it) l.add(new String(e));
        return l;
    }

    @Test
    void trieOverAnAlphabet() {
        ITrieST t = ITrieST.of(CHAR_LOWERCASE);
        t.put(c("sea"), 1);
        t.put(c("she"), 2);
        t.put(c("shells"), 3);
        assertEquals(2, t.get(c("she")));
        assertNull(t.get(c("sh")));
        assertEquals(Arrays.asList(2, 3), sorted(t.getByPrefix(c("sh"))));
        assertEquals(Arrays.asList(1, 2, 3), sorted(t.getAll()));
        assertEquals(Arrays.asList("she", "shells", "sea"), strings(t.getChars(null, 0)));
        List<String> one = strings(t.getChars(v -> v > 1, 1));
        assertEquals(1, one.size());
        assertTrue(one.get(0).equals("she") || one.get(0).equals("shells"));
        t.delete(c("she"));
        assertNull(t.get(c("she")));
        assertEquals(3, t.get(c("shells")));

        ConcurrentLTrieST<String> lt = ConcurrentLTrieST.of(CHAR_LOWERCASE);
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "x"));
        assertEquals("x", lt.computeIfAbsent(c("ab"), k -> "y"));

        ITrieST ac = ITrieST.of(c("ac"));
        ac.put(c("a"), 7);
        assertEquals(7, ac.get(c("a")));
        // 字符集外的字符不再映射到"a"的位置:与范围外的字符一样越界
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ac.get(c("b")));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ac.get(c("z")));
    }

    @Test
    void concurrentTrieDeleteAndMisses() {
        ConcurrentITrieST t = ConcurrentITrieST.of(CHAR_LOWERCASE);
        t.put(c("ab"), 1);
        t.put(c("abc"), 2);
        t.put(c("ab"), 5);
        t.delete(c("xyz"));
        t.delete(c("abd"));
        assertEquals(Arrays.asList(2, 5), sorted(t.getAll()));
        t.delete(c("ab"));
        assertNull(t.get(c("ab")));
        assertEquals(2, t.get(c("abc")));
        assertEquals(Collections.singletonList(2), sorted(t.getByPrefix(c("a"))));
        assertFalse(t.getByPrefix(c("q")).iterator().hasNext());
        assertEquals(Collections.singletonList("abc"), strings(t.getChars(null, 0)));
        assertEquals(7, t.computeIfAbsent(c("ab"), k -> 7));
    }
}
