/*
 * Tests ZipHelp against real files in a JUnit temporary directory. The tests compress and extract
 * trees, read single entries from zip and jar files or streams, and update archives in place. They
 * also build plain and runnable jars and decode gzip text. The static helpers write and read UTF-8
 * text and list entry names in sorted order. sample() builds a small tree with a nested file, an
 * empty directory and a top-level file, and zipOf() builds a one-entry archive with any entry
 * name. Most tests start from sample() and then compare entry names or contents.
 */
package shz.core;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipHelpTest {
    /**
     * A fresh directory is injected for each test and removed afterwards, so tests never see each
     * other's files.
     */
    @TempDir
    File tmp;

    static File write(File f, String s) throws IOException {
        // Missing parent directories are created first, so nested paths such as sub/b.txt can be
        // written directly.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    static String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static String text(InputStream is) {
        // A null stream maps to a null string, so a lookup result can be passed through without a
        // null check.
        return is == null ? null : new String(IOHelp.read(is), StandardCharsets.UTF_8);
    }

    static List<String> names(File zip) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipFile zf = new ZipFile(zip)) {
            for (ZipEntry e : Collections.list(zf.entries())) names.add(e.getName());
        }
        // Sorting makes comparisons independent of the order in which the archive stores entries.
        Collections.sort(names);
        return names;
    }

    /** d/a.txt="hi", d/sub/b.txt="yo", 空目录d/e, one.txt="1" 压缩为x.zip */
    File sample() throws IOException {
        File d = new File(tmp, "d");
        write(new File(d, "a.txt"), "hi");
        write(new File(d, "sub/b.txt"), "yo");
        // The directory is left empty on purpose. The later name list expects it as the entry
        // "d/e/", so empty directories must be archived.
        assertTrue(new File(d, "e").mkdirs());
        File x = new File(tmp, "x.zip");
        // Both roots go in one set, whose iteration order is not fixed. The assertions therefore
        // check names and contents only.
        ZipHelp.compress(new HashSet<>(Arrays.asList(d, write(new File(tmp, "one.txt"), "1"))), x);
        return x;
    }

    File zipOf(String name, String entry) throws IOException {
        File f = new File(tmp, name);
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(f))) {
            zos.putNextEntry(new ZipEntry(entry));
            // The single byte of content is irrelevant; only the entry name matters to the tests
            // that use this helper.
            zos.write('x');
        }
        return f;
    }

    @Test
    void zipAndUnzip() throws IOException {
        File un = new File(tmp, "un");
        ZipHelp.decompress(sample(), un);
        assertEquals("hi", text(new File(un, "d/a.txt")));
        assertEquals("yo", text(new File(un, "d/sub/b.txt")));
        assertTrue(new File(un, "d/e").isDirectory());
        assertEquals("1", text(new File(un, "one.txt")));
    }

    @Test
    void decompressStaysInsideTarget() throws IOException {
        File un = new File(tmp, "un");
        // An entry that climbs out of the target with "../" must be rejected.
        assertThrows(IllegalArgumentException.class, () -> ZipHelp.decompress(zipOf("a.zip", "../pwn.txt"), un));
        // 同前缀的兄弟目录也在目标之外
        assertThrows(IllegalArgumentException.class, () -> ZipHelp.decompress(zipOf("b.zip", "../un2/pwn.txt"), un));
        // Both rejected archives must leave nothing behind, so the check has to happen before any
        // file or directory is created.
        assertFalse(new File(tmp, "pwn.txt").exists());
        assertFalse(new File(tmp, "un2").exists());
        // A null archive is accepted without an exception.
        ZipHelp.decompress(null, un);
        File plain = write(new File(tmp, "plain"), "");
        // A target that already exists as a regular file is rejected.
        assertThrows(IllegalArgumentException.class, () -> ZipHelp.decompress(zipOf("c.zip", "ok.txt"), plain));
    }

    @Test
    void updateZipFileReplacesAndAdds() throws IOException {
        File x = sample();
        String nb = write(new File(tmp, "nb.txt"), "NEW").getPath();
        Map<String, String> m = new HashMap<>();
        m.put("d/sub/b.txt", nb);
        m.put("added.txt", nb);
        // Keys are entry names and values are paths of files supplying the new content.
        // "d/sub/b.txt" replaces an existing entry and "added.txt" adds a new one.
        ZipHelp.updateZipFile(x, m, 1024);
        // Entries not named in the map, including the directory entry "d/e/", must survive the
        // update unchanged.
        assertEquals(Arrays.asList("added.txt", "d/a.txt", "d/e/", "d/sub/b.txt", "one.txt"), names(x));
        try (ZipFile zf = new ZipFile(x)) {
            assertEquals("hi", text(ZipHelp.getIsFromZipFile(zf, "d/a.txt", 1024)));
            assertEquals("NEW", text(ZipHelp.getIsFromZipFile(zf, "d/sub/b.txt", 1024)));
            assertEquals("NEW", text(ZipHelp.getIsFromZipFile(zf, "added.txt", 1024)));
        }
    }

    @Test
    void failedUpdateKeepsOriginal() throws IOException {
        File x = sample();
        List<String> before = names(x);
        // The replacement source does not exist, so the update must fail.
        Map<String, String> m = Collections.singletonMap("d/sub/b.txt", new File(tmp, "missing").getPath());
        assertThrows(PRException.class, () -> ZipHelp.updateZipFile(x, m, 1024));
        // After the failure the archive must list exactly the entries it had before. The jar
        // variant is held to the same rule.
        assertEquals(before, names(x));
        assertThrows(PRException.class, () -> ZipHelp.updateJarFile(x, m, 1024));
        assertEquals(before, names(x));
    }

    @Test
    void writeCharsReportsFailedFlush() {
        // Opening /dev/full succeeds, but writes to it fail for lack of space. The assumption
        // skips the test where the device is not writable.
        File full = new File("/dev/full");
        assumeTrue(full.canWrite());
        // The failed write or flush must surface as a PRException rather than being lost on close.
        assertThrows(PRException.class, () -> FileHelp.writeChars(full, "hi".toCharArray()));
    }

    @Test
    void updateJarFileKeepsManifest() throws IOException {
        File jar = new File(tmp, "m.jar");
        // The jar gets a manifest with a main class. The update must keep that manifest, replace
        // r.txt and leave k.txt untouched.
        Manifest mf = new Manifest();
        mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        mf.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "p.X");
        try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar), mf)) {
            jos.putNextEntry(new JarEntry("r.txt"));
            jos.write('o');
            jos.putNextEntry(new JarEntry("k.txt"));
            jos.write('k');
        }
        ZipHelp.updateJarFile(jar, Collections.singletonMap("r.txt", write(new File(tmp, "nb.txt"), "NEW").getPath()), 1024);
        try (JarFile jf = new JarFile(jar)) {
            assertEquals("p.X", jf.getManifest().getMainAttributes().getValue("Main-Class"));
            assertEquals("NEW", text(ZipHelp.getIsFromJarFile(jf, "r.txt", 1024)));
            assertEquals("k", text(ZipHelp.getIsFromJarFile(jf, "k.txt", 1024)));
        }
    }

    @Test
    void readOneEntry() throws IOException {
        File x = sample();
        // A ZipInputStream only moves forward through entries, so each lookup block opens its own
        // stream.
        try (ZipInputStream zis = IOHelp.getZis(x)) {
            assertEquals("hi", text(ZipHelp.getIsFromZis(zis, "d/a.txt", 4)));
        }
        try (ZipInputStream zis = IOHelp.getZis(x)) {
            assertNull(ZipHelp.getIsFromZis(zis, "nope", 4));
            // An unknown name and a blank name both yield null from the stream lookup.
            assertNull(ZipHelp.getIsFromZis(zis, " ", 4));
        }
        try (ZipFile zf = new ZipFile(x)) {
            assertNull(ZipHelp.getIsFromZipFile(zf, "nope", 4));
            assertNull(ZipHelp.getIsFromZipFile(zf, "", 4));
        }
        File jar = new File(tmp, "d.jar");
        // The jar is built from directory d, and lookups use names starting with "d/". Entries are
        // therefore named from the directory itself downward.
        ZipHelp.makeJar(new File(tmp, "d"), IOHelp.getJos(jar, false, null));
        try (JarInputStream jis = IOHelp.getJis(jar)) {
            assertEquals("yo", text(ZipHelp.getIsFromJis(jis, "d/sub/b.txt", 4)));
            assertNull(ZipHelp.getIsFromJis(jis, "nope", 4));
        }
        try (JarFile jf = new JarFile(jar)) {
            assertEquals("hi", text(ZipHelp.getIsFromJarFile(jf, "d/a.txt", 4)));
            assertNull(ZipHelp.getIsFromJarFile(jf, "nope", 4));
            assertNull(ZipHelp.getIsFromJarFile(jf, null, 4));
        }
    }

    @Test
    void makeJarAndRunnableJar() throws Exception {
        File cls = new File(tmp, "cls");
        // A one-class program that prints "ran" is compiled into cls.
        Javac.compile(cls, "p.Main", "package p; public class Main { public static void main(String[] a) { System.out.print(\"ran\"); } }");
        File src = new File(tmp, "src.jar");
        ZipHelp.makeJar(new File(cls, "p"), IOHelp.getJos(src, false, null));
        // Building from cls/p yields only "p/Main.class", which matches the package path the class
        // needs in order to run.
        assertEquals(Collections.singletonList("p/Main.class"), names(src));

        File run = new File(tmp, "run.jar");
        // The manifest of the new jar must name p.Main as the main class and carry version 1.0.
        ZipHelp.makeRunnableJar(IOHelp.getJis(src), run, "p.Main", "1.0");
        try (JarFile jf = new JarFile(run)) {
            assertEquals("p.Main", jf.getManifest().getMainAttributes().getValue("Main-Class"));
            assertEquals("1.0", jf.getManifest().getMainAttributes().getValue("Manifest-Version"));
        }
        // The JVM running the test launches the jar. With stderr merged into stdout, any launch
        // error text breaks the "ran" equality.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar", run.getPath())
                .redirectErrorStream(true).start();
        assertEquals("ran", text(p.getInputStream()));
        assertEquals(0, p.waitFor());

        File again = new File(tmp, "again.jar");
        // The input is the runnable jar, which already carries a manifest. For that input the test
        // expects no output file to be created.
        ZipHelp.makeRunnableJar(IOHelp.getJis(run), again, "p.Other", "2.0");
        assertFalse(again.exists());
    }

    @Test
    void gunzipToText() throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(bos)) {
            gz.write("héllo".getBytes(StandardCharsets.UTF_8));
        }
        // The non-ASCII é checks that the given charset is used for decoding. Plain bytes that are
        // not gzip data must raise a PRException.
        assertEquals("héllo", ZipHelp.read(new ByteArrayInputStream(bos.toByteArray()), StandardCharsets.UTF_8));
        assertThrows(PRException.class, () -> ZipHelp.read(new ByteArrayInputStream("plain".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
    }
}
