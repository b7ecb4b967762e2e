/*
 * Checks reflection helpers through small nested fixtures. It covers type compatibility, resolving
 * generic arguments up a class chain, collecting fields and picking overloads across a superclass,
 * and invoking methods. It also scans a package for classes, both from the compiled test folder
 * and from a jar built on the fly. Many checks run against both AccessibleHelp and
 * AccessibleCacheHelp and expect the same answers. The scans use the five shz.core.scan fixture
 * classes listed in the assertions.
 */
package shz.core;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shz.core.scan.Shape;

import static org.junit.jupiter.api.Assertions.*;

class AccessibleHelpTest {

    static class Base<T> {
    }

    /**
     * The type variable is passed straight through, so Base's T is resolved from B only by
     * following A's X to String.
     */
    static class A<X> extends Base<X> {
    }

    static class B extends A<String> {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Mark {
    }

    @Retention(RetentionPolicy.RUNTIME)
    @interface Other {
    }

    /**
     * Field a carries both annotations and b carries only Mark, so the filters have one field and
     * two fields to find. The three m overloads test closest-match selection.
     */
    static class P {
        @Mark
        @Other
        int a;
        @Mark
        String b;

        String m(Object o) {
            return "Object";
        }

        String m(Number n) {
            return "Number";
        }

        String m(Integer i) {
            return "Integer " + i;
        }

        String n() {
            return "P";
        }
    }

    /**
     * Q adds its own field and overrides n, so lookups have to prefer the subclass member.
     */
    static class Q extends P {
        long c;

        @Override
        String n() {
            return "Q";
        }
    }

    @Test
    void typeTests() {
        // By these assertions a wrapper may go to its primitive, but int does not widen to long.
        assertTrue(AccessibleHelp.canCast(Integer.class, int.class));
        assertFalse(AccessibleHelp.canCast(int.class, long.class));
        assertTrue(AccessibleHelp.isCommon(String.class));
        assertFalse(AccessibleHelp.isCommon(List.class));
    }

    @Test
    void genericArguments() {
        assertEquals(String.class, AccessibleHelp.getParameterizedType(B.class, Base.class, "T"));
        assertEquals(String.class, AccessibleCacheHelp.getParameterizedType(B.class, Base.class, "T"));
        // A variable name that Base does not declare resolves to Object instead of failing.
        assertEquals(Object.class, AccessibleHelp.getParameterizedType(B.class, Base.class, "U"));
        Type[] types = {String.class, Integer.class};
        // The index arguments pick elements in the given order, 1 then 0, so the result is
        // reversed. Index 3 on a one-element array throws.
        assertArrayEquals(new Class<?>[]{Integer.class, String.class}, AccessibleHelp.typeToClass(types, 1, 0));
        assertThrows(IllegalArgumentException.class, () -> AccessibleHelp.typeToClass(new Type[]{String.class}, 3));
    }

    @Test
    void membersUpTheHierarchy() {
        // The expected order lists the subclass's own field c before the inherited a and b. A
        // limit of 2 stops after two of the three.
        assertEquals(Arrays.asList("c", "a", "b"), AccessibleHelp.fieldNames(Q.class));
        assertEquals(2, AccessibleHelp.fields(Q.class, null, 2).size());
        assertEquals(2, AccessibleCacheHelp.fields(Q.class, null, 2).size());
        List<String> marked = new ArrayList<>();
        AccessibleHelp.fields(Q.class, f -> AnnotationHelp.isPresent(f, Mark.class)).forEach(f -> marked.add(f.getName()));
        assertEquals(Arrays.asList("a", "b"), marked);
        List<Field> both = AccessibleCacheHelp.fields(Q.class, f -> AnnotationHelp.isAllPresent(f, Mark.class, Other.class));
        assertEquals(1, both.size());
        assertEquals("a", both.get(0).getName());
    }

    @Test
    void methodChoiceAndInvocation() throws Exception {
        // Long is a Number but not an Integer, so m(Number) is the nearest match; String fits only
        // m(Object).
        assertEquals(P.class.getDeclaredMethod("m", Number.class), AccessibleHelp.getMethod(P.class, "m", Long.class));
        assertEquals(P.class.getDeclaredMethod("m", Object.class), AccessibleHelp.getMethod(P.class, "m", String.class));
        assertEquals("Integer 5", AccessibleHelp.invoke(new P(), "m", Integer.class, 5));
        assertEquals(Q.class.getDeclaredMethod("n"), AccessibleHelp.getMethod(Q.class, "n", new Class<?>[0]));
        assertEquals("Q", AccessibleHelp.invoke(new Q(), "n", new Class<?>[0], new Object[0]));
        assertEquals("Q", AccessibleCacheHelp.invoke(new Q(), "n"));
        assertThrows(PRException.class, () -> AccessibleHelp.invoke(new Q(), "none"));
        assertThrows(PRException.class, () -> AccessibleCacheHelp.invoke(new Q(), "none"));
    }

    /**
     * calls counts every run of none; one and two reach none through a nested call.
     */
    static class Fails {
        int calls;

        Integer none() {
            calls++;
            throw new IllegalStateException("boom");
        }

        Integer one(Integer a) {
            return none();
        }

        Integer two(Integer a, Integer b) {
            return none();
        }
    }

    @Test
    void handleCallRunsAThrowingTargetOnce() {
        Fails f = new Fails();
        assertThrows(PRException.class, () -> AccessibleHelp.invoke(f, "none", Integer.class));
        assertThrows(PRException.class, () -> AccessibleHelp.invoke(f, "one", Integer.class, Integer.class, 1));
        assertThrows(PRException.class, () -> AccessibleHelp.invoke(f, "two", Integer.class, new Class<?>[]{Integer.class, Integer.class}, new Object[]{1, 2}));
        // Three failing invocations leave exactly three calls, so no path ran the target again
        // after it threw.
        assertEquals(3, f.calls);
    }

    @Test
    void fieldsByPredicate() {
        Q q = new Q();
        AccessibleHelp.setField(q, f -> f.getName().equals("a"), 42);
        assertEquals(42, (int) AccessibleHelp.getField(q, f -> f.getName().equals("a")));
        AccessibleCacheHelp.setField(q, f -> f.getName().equals("c"), 7L);
        assertEquals(7L, (long) AccessibleCacheHelp.getField(q, f -> f.getName().equals("c")));
    }

    /**
     * A TreeSet makes the comparisons independent of scan order.
     */
    private static Set<String> names(List<Class<?>> classes) {
        Set<String> names = new TreeSet<>();
        classes.forEach(c -> names.add(c.getName()));
        return names;
    }

    @Test
    void scanFolder() {
        ClassLoader cl = Shape.class.getClassLoader();
        assertEquals(new TreeSet<>(Arrays.asList("shz.core.scan.Base", "shz.core.scan.Circle", "shz.core.scan.Shape",
                "shz.core.scan.a.Square", "shz.core.scan.b.Plain")), names(AccessibleHelp.getClasses(cl, null, 0, "shz.core.scan")));
        // Only Circle and Square are expected as children; Shape itself, Base and Plain are left
        // out.
        assertEquals(new TreeSet<>(Arrays.asList("shz.core.scan.Circle", "shz.core.scan.a.Square")),
                names(AccessibleHelp.getChildClasses(cl, Shape.class, null, 0, "shz.core.scan")));
        // the limit holds wherever it is reached, in a subfolder too
        for (int limit = 1; limit <= 5; limit++) {
            assertEquals(limit, AccessibleHelp.getClasses(cl, null, limit, "shz.core.scan").size());
            List<Class<?>> consumed = new ArrayList<>();
            // The consumer returns 1 for each class it takes, since List.add yields true. The
            // count must stop at the limit.
            AccessibleHelp.consumerClasses(cl, c -> consumed.add(c) ? 1 : 0, limit, "shz.core.scan");
            assertEquals(limit, consumed.size());
        }
    }

    @Test
    void scanJar(@TempDir Path dir) throws Exception {
        File classes = new File(Shape.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File jar = dir.resolve("scan.jar").toFile();
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
            // Each folder gets a directory entry before its class files. shz/core/scanx/ shares
            // the scanned package name as a prefix without being inside that package.
            for (String folder : new String[]{"shz/", "shz/core/", "shz/core/scan/", "shz/core/scan/a/", "shz/core/scan/b/", "shz/core/scanx/"}) {
                jos.putNextEntry(new JarEntry(folder));
                File[] files = new File(classes, folder).listFiles(f -> f.getName().endsWith(".class"));
                // listFiles returns null for a folder that does not exist, which is treated as
                // empty.
                for (File f : files == null ? new File[0] : files) {
                    jos.putNextEntry(new JarEntry(folder + f.getName()));
                    jos.write(Files.readAllBytes(f.toPath()));
                }
            }
        }
        // Using the platform loader as parent keeps the fixture classes from being found on the
        // test classpath, so they must come from the jar.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{jar.toURI().toURL()}, ClassLoader.getPlatformClassLoader())) {
            List<Class<?>> found = AccessibleHelp.getClasses(cl, null, 0, "shz.core.scan");
            assertEquals(5, found.size());
            // The assertion expects the prefix-sharing scanx package to be left out.
            assertFalse(names(found).contains("shz.core.scanx.Other"));
            assertSame(cl, found.get(0).getClassLoader());
            // Shape is loaded again through cl, because the test loader's Shape is a different
            // type from the jar's copy.
            Class<?> shape = cl.loadClass("shz.core.scan.Shape");
            assertEquals(new TreeSet<>(Arrays.asList("shz.core.scan.Circle", "shz.core.scan.a.Square")),
                    names(AccessibleHelp.getChildClasses(cl, shape, null, 0, "shz.core.scan")));
            assertEquals(2, AccessibleHelp.getClasses(cl, null, 2, "shz.core.scan").size());
            List<Class<?>> consumed = new ArrayList<>();
            AccessibleHelp.consumerClasses(cl, c -> consumed.add(c) ? 1 : 0, 0, "shz.core.scan");
            assertEquals(names(found), names(consumed));
        }
    }
}
