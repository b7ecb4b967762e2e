/*
 * Drives CacheManager through MemoryCache, a HashMap-backed subclass. In MemoryCache a null
 * operate marks a read, no key is ever treated as cached-null, and after stores only non-null
 * loads. The tests check that reads load once and then hit the map, and that writes always run the
 * loader and wrap its failures. They also check that only an empty load marks a key as null, and
 * how CacheKeyBuilder formats keys.
 */
package shz.core.cache;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import shz.core.Coder;
import shz.core.PRException;

class CacheTest {
    /** 内存缓存:operate为null时为读操作 */
    static class MemoryCache extends CacheManager {
        final Map<String, Object> map = new HashMap<>();

        /**
         * Whether a call is a read depends only on operate being null.
         */
        protected boolean isGet(CacheParam p) { return p.getOperate() == null; }
        protected boolean isNull(CacheParam p) { return false; }
        protected Object get(CacheParam p) { return map.get(p.getKey()); }
        protected boolean notMatch(CacheParam p) { return false; }
        protected boolean setPossibleNull(CacheParam p) { return true; }
        protected void setNull(CacheParam p) { }
        /**
         * Only non-null loads are stored, so a null result never takes a map slot.
         */
        protected void after(CacheParam p, Object response) { if (response != null) map.put(p.getKey(), response); }
    }

    static CacheParam param(String key, CacheOperate operate) {
        CacheParam p = new CacheParam();
        p.setKey(key);
        p.setOperate(operate);
        return p;
    }

    @Test
    void cacheAside() {
        MemoryCache cache = new MemoryCache();
        AtomicInteger loads = new AtomicInteger();
        CacheParam p = param("k", null);
        // The first read misses and loads "v". The second is served from the map, so the "w"
        // loader never runs and loads stays at 1.
        assertEquals("v", cache.execute(p, () -> { loads.incrementAndGet(); return "v"; }));
        assertEquals("v", cache.execute(p, () -> { loads.incrementAndGet(); return "w"; }));
        assertEquals(1, loads.get());
        // A null param bypasses the cache and returns the loader's value directly.
        assertEquals("direct", cache.execute(null, () -> "direct"));
        // The consumer form, which produces no value, is rejected on a read param.
        assertThrows(PRException.class, () -> cache.execute(p, (Consumer<Void>) v -> { }));
    }

    @Test
    void writesRunTheLoaderAndWrapItsFailures() {
        MemoryCache cache = new MemoryCache();
        CacheParam write = param("k", new CacheOperate() { });
        cache.map.put("k", "old");
        // A write runs the loader even though "old" is cached, and the stored value is replaced.
        assertEquals("new", cache.execute(write, () -> "new"));
        assertEquals("new", cache.map.get("k"));
        AtomicInteger runs = new AtomicInteger();
        cache.execute(write, (Consumer<Void>) v -> runs.incrementAndGet());
        // Both the write param and the null param run the consumer, giving 2 runs in total.
        cache.execute(null, (Consumer<Void>) v -> runs.incrementAndGet());
        assertEquals(2, runs.get());
        // A loader failure is wrapped in a PRException that keeps the original exception as its
        // cause.
        PRException e = assertThrows(PRException.class, () -> cache.execute(write, () -> { throw new IllegalStateException("x"); }));
        assertInstanceOf(IllegalStateException.class, e.getCause());
    }

    @Test
    void onlyAnEmptyLoadIsCachedAsNull() {
        Set<String> nulls = new HashSet<>();
        MemoryCache cache = new MemoryCache() {
            protected boolean isNull(CacheParam p) { return nulls.contains(p.getKey()); }
            protected void setNull(CacheParam p) { nulls.add(p.getKey()); }
        };
        CacheParam p = param("k", null);
        // A failed load must not mark k as null, so the next read loads "v" normally.
        assertThrows(PRException.class, () -> cache.execute(p, () -> { throw new IllegalStateException("down"); }));
        assertEquals("v", cache.execute(p, () -> "v"));
        CacheParam empty = param("e", null);
        // A load returning null marks e as null. The next read returns null without running the
        // "late" loader.
        assertNull(cache.execute(empty, () -> null));
        assertNull(cache.execute(empty, () -> "late"));
    }

    static class User {
        String name = "n";
        int age = 3;
        String city = "c";
    }

    @Test
    void keys() {
        // The prefix and each part are joined by ':'. Lists and arrays keep their order, joined by
        // '-', and null renders as "null".
        assertEquals("user:42:3-1-2:b-a:null",
                CacheKeyBuilder.of("user").append(42).append(Arrays.asList(3, 1, 2)).append(new String[]{"b", "a"}).append(null).key());
        // Set elements are sorted before joining, so {b, a} becomes a-b and {2, 1} becomes 1-2.
        assertEquals("s:a-b:1-2", CacheKeyBuilder.of("s").append(new HashSet<>(Arrays.asList("b", "a")))
                .append(new HashSet<>(Arrays.asList(2, 1))).key());
        // Field values are sorted in both forms: all fields of User give 3-c-n, and the named
        // subset gives 3-n.
        assertEquals("b:3-c-n:3-n", CacheKeyBuilder.of("b").append(new User()).append(new User(), "name", "age").key());
        char[] chars = new char[201];
        Arrays.fill(chars, 'z');
        String longKey = new String(chars);
        // The 201-character part is replaced by the MD5 of its bytes, both as an array element and
        // as a set element.
        assertEquals("l:" + Coder.md5(longKey.getBytes()), CacheKeyBuilder.of("l").append(new String[]{longKey}).key());
        assertEquals("l:" + Coder.md5(longKey.getBytes()), CacheKeyBuilder.of("l").append(new HashSet<>(Arrays.asList(longKey))).key());
        // An empty string and a plain Object both render as "null".
        assertEquals("e:null:null", CacheKeyBuilder.of("e").append("").append(new Object()).key());
    }
}
