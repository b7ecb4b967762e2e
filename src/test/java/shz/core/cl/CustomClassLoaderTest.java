/*
 * Tests a class loader that defines classes from a folder of compiled classes or from raw
 * class-file bytes. Javac.compile writes HELLO into the temporary folder and returns the compiled
 * class file, which the second test reads back as bytes. Folder-based loaders can take a bytes
 * hook that sees each class file before it is defined, and names the folder lacks fall through to
 * the parent loader.
 */
package shz.core.cl;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shz.core.Javac;

class CustomClassLoaderTest {
    /**
     * Compiled as q.Hello, whose static hi() returns "hi", so a successful invoke proves the
     * loaded class really runs.
     */
    static final String HELLO = "package q; public class Hello { public static String hi() { return \"hi\"; } }";

    /**
     * JUnit gives each test a fresh folder, so classes compiled in one test never reach another.
     */
    @TempDir
    File tmp;

    @Test
    void loadFromFolder() throws Exception {
        Javac.compile(tmp, "q.Hello", HELLO);
        String dir = tmp.getPath();
        Class<?> c = CustomClassLoader.of(dir).loadClass("q.Hello");
        // The parent cannot see the temp folder, so the defining loader must be CustomClassLoader
        // itself and not a delegate.
        assertSame(CustomClassLoader.class, c.getClassLoader().getClass());
        assertEquals("hi", c.getMethod("hi").invoke(null));

        final AtomicInteger seen = new AtomicInteger();
        // The hook gets the class-file bytes and returns the bytes to define; passing them through
        // unchanged keeps hi() working, and the recorded length above zero shows the hook ran.
        Class<?> m = CustomClassLoader.of(dir, bytes -> {
            seen.set(bytes.length);
            return bytes;
        }).loadClass("q.Hello");
        assertEquals("hi", m.getMethod("hi").invoke(null));
        assertTrue(seen.get() > 0);

        // A name found neither in the folder nor by the parent ends as ClassNotFoundException.
        assertThrows(ClassNotFoundException.class, () -> CustomClassLoader.of(dir).loadClass("q.Missing"));
        // 类路径上的类由父加载器加载
        assertSame(getClass().getClassLoader(), CustomClassLoader.of(dir).loadClass(getClass().getName()).getClassLoader());
    }

    @Test
    void loadFromBytes() throws IOException {
        byte[] bytes = Files.readAllBytes(Javac.compile(tmp, "q.Hello", HELLO).toPath());
        // The name lookup answers null for every name, so the class can come only from the bytes
        // given to loadClass.
        CustomClassLoader loader = new CustomClassLoader(name -> null);
        Class<?> c = loader.loadClass(bytes);
        // No name is passed in, so the class name must be read from the bytes themselves.
        assertEquals("q.Hello", c.getName());
        assertSame(loader, c.getClassLoader());
        // An empty array is not a class file; the failure surfaces as some RuntimeException.
        assertThrows(RuntimeException.class, () -> loader.loadClass(new byte[0]));
    }
}
