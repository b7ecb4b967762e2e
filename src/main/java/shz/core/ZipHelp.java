/*
 * Static zip and jar utilities that pack files and folders into archives, unpack archives into a
 * folder, replace or add entries in an archive, pull one entry's bytes out, build jars from a
 * folder or from another jar with a new manifest, and gunzip a stream into text. Every method
 * takes a chunk size (or uses 1024) that is passed to IOHelp.read for copying bytes. Checked
 * IOExceptions are rethrown unchecked through PRException.of. The update methods move the original
 * to a temp file, rebuild the archive at the original path and roll back to the temp copy when the
 * rebuild fails.
 */
package shz.core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import shz.core.msg.ServerFailureMsg;

public final class ZipHelp {
    /**
     * Throwing here blocks instantiation, even through reflection, since the class only holds
     * static helpers.
     */
    private ZipHelp() {
        throw new IllegalStateException();
    }

    // 压缩
    //---------------------------------------------------------------------------------zip
    public static void compress(Set<File> srcs, File des, int dataSize) {
        // Null, missing and unreadable sources are filtered out, and each remaining one becomes a
        // top-level entry named after itself, so a set holding the folder "docs" with "docs/a.txt"
        // yields the entry "docs/a.txt".
        ZipOutputStream zos = IOHelp.getZos(des);
        try {
            srcs.stream().filter(Objects::nonNull)
                    .filter(f -> f.exists() && f.canRead())
                    .forEach(f -> compress0(zos, dataSize, "", f));
            // Closing inside the try lets an IOException from finishing the archive reach the
            // caller; the finally close covers the paths where an earlier step threw.
            zos.close();
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            IOHelp.close(zos);
        }
    }

    // 压缩到一个路径
    public static void compress0(ZipOutputStream zos, int dataSize, String entryName, File... files) {
        // Each name is built as entryName plus the file's own name, and folders recurse with their
        // name and "/" added, so the prefix grows one level per recursion.
        Arrays.stream(files).forEach(f -> {
            if (f.isFile()) {
                BufferedInputStream bis = IOHelp.getBis(f);
                try {
                    // The entry must be opened before its bytes are copied; the lambda then closes
                    // the entry and the file's input stream.
                    zos.putNextEntry(new ZipEntry(entryName + f.getName()));
                } catch (IOException e) {
                    throw PRException.of(e);
                }
                IOHelp.read(bis, zos, dataSize, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e1) {
                        throw PRException.of(e1);
                    } finally {
                        IOHelp.close(i);
                    }
                });
            } else {
                File[] fs = f.listFiles();
                // A folder that lists no children still gets an entry ending in "/", so empty
                // folders survive a round trip through decompress.
                if (NullHelp.isEmpty(fs)) {
                    try {
                        zos.putNextEntry(new ZipEntry(entryName + f.getName() + "/"));
                    } catch (IOException e) {
                        throw PRException.of(e);
                    }
                } else {
                    compress0(zos, dataSize, entryName + f.getName() + "/", fs);
                }
            }
        });
    }

    public static void compress(Set<File> srcs, File des) {
        compress(srcs, des, 1024);
    }

    // 解压
    //---------------------------------------------------------------------------------unzip
    public static void decompress(File src, File des, int dataSize) {
        if (src == null) {
            return;
        }
        // The target folder is prepared through FileHelp.checkCopyFolder before any entry is
        // written.
        FileHelp.checkCopyFolder(des);
        ZipFile zip;
        try {
            zip = new ZipFile(src);
        } catch (IOException e) {
            throw PRException.of(e);
        }
        Enumeration<? extends ZipEntry> entries = zip.entries();
        InputStream is = null;
        try {
            // The separator is appended so the prefix check cannot be passed by a sibling folder,
            // e.g. with des "/out" the file "/out2/x" has the canonical path "/out2/x", which
            // starts with "/out" but not with "/out/".
            String desPath = des.getCanonicalPath() + File.separator;
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // A name such as "../evil.txt" resolves to a canonical path outside des and is
                // rejected below before anything is written.
                File f = new File(des, entry.getName());
                // 条目不得解压到目标目录之外
                if (!f.getCanonicalPath().startsWith(desPath)) {
                    throw new IllegalArgumentException();
                }
                if (entry.isDirectory()) {
                    // mkdirs returns false when the folder already exists, so only a folder that
                    // still does not exist afterwards is treated as an error.
                    if (!f.mkdirs() && !f.exists()) {
                        throw new IllegalArgumentException();
                    }
                } else {
                    is = zip.getInputStream(entry);
                    // Each file entry is copied into a fresh output stream on the target file, and
                    // the lambda closes that output stream.
                    IOHelp.read(is, IOHelp.getBos(f), dataSize, null, (i, o) -> IOHelp.close(o));
                }
            }
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            IOHelp.close(is, zip);
        }
    }

    public static void decompress(File src, File des) {
        decompress(src, des, 1024);
    }

    // 更新
    //---------------------------------------------------------------------------------zipUpdate
    public static void updateZipFile(File file,
                                     Map<String, String> entryNameFiles,//entryName/file url
                                     int dataSize) {
        File tempFile;
        try {
            // The temp file is only wanted for its unique name; it is deleted so that the original
            // archive can be renamed onto that name.
            tempFile = File.createTempFile(file.getName(), null);
        } catch (IOException e) {
            throw PRException.of(e);
        }
        FileHelp.deleteFile(tempFile);
        // Moving the original aside frees its path for the rebuilt archive; a failed rename is
        // reported through ServerFailureMsg.
        ServerFailureMsg.requireNon(!file.renameTo(tempFile), "文件不可重命名");
        ZipInputStream zis = null;
        ZipOutputStream zos = null;
        try {
            zis = IOHelp.getZis(tempFile);
            zos = IOHelp.getZos(file);
            ZipEntry entry;
            // Entries whose names are keys of entryNameFiles are left out here and written later
            // from the given files. Each copied entry is a new ZipEntry carrying only the name, so
            // the source entry's time and other metadata are not carried over.
            while ((entry = zis.getNextEntry()) != null) {
                if (entryNameFiles.containsKey(entry.getName())) {
                    continue;
                }
                zos.putNextEntry(new ZipEntry(entry.getName()));
                IOHelp.read(zis, zos, dataSize, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e) {
                        throw PRException.of(e);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            IOHelp.close(zos);
            // 失败时删去不完整的文件,改回原文件
            FileHelp.deleteFile(file);
            // Removing the partial output and renaming the temp file back restores the archive as
            // it was before the call.
            tempFile.renameTo(file);
            throw PRException.of(e);
        } finally {
            IOHelp.close(zis);
        }
        boolean done = false;
        try {
            // Keys are entry names and values are source file paths, so {"conf/app.properties" ->
            // "/tmp/new.properties"} drops the old entry and appends the new one at the end, and a
            // key not present in the archive simply adds an entry.
            for (Map.Entry<String, String> kv : entryNameFiles.entrySet()) {
                BufferedInputStream bis = IOHelp.getBis(kv.getValue());
                zos.putNextEntry(new ZipEntry(kv.getKey()));
                IOHelp.read(bis, zos, dataSize, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e) {
                        throw PRException.of(e);
                    } finally {
                        IOHelp.close(i);
                    }
                });
            }
            zos.close();
            done = true;
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            IOHelp.close(zos);
            // The flag is set only after the final close succeeds, so the temp copy is deleted
            // only when the rebuilt archive is complete; otherwise the original is restored.
            if (done) {
                FileHelp.deleteFile(tempFile);
            } else {
                FileHelp.deleteFile(file);
                tempFile.renameTo(file);
            }
        }
    }

    /**
     * Reading moves zis forward past every entry up to the match, so a second lookup on the same
     * stream only sees later entries. The match is read fully into memory, so the returned stream
     * does not depend on zis staying open. Null comes back for a null stream, a blank name or no
     * exact, case-sensitive name match.
     */
    public static InputStream getIsFromZis(ZipInputStream zis, String entryName, int dataSize) {
        if (zis == null
                || NullHelp.isBlank(entryName)) {
            return null;
        }
        ZipEntry entry;
        try {
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(entryName)) {
                    return new ByteArrayInputStream(IOHelp.read(zis, dataSize, null));
                }
            }
        } catch (IOException e) {
            throw PRException.of(e);
        }
        return null;
    }

    /**
     * Entries are scanned in the zip's own order until a name equals entryName exactly; the
     * matched entry is loaded fully into a byte array, and null is returned when nothing matches.
     */
    public static InputStream getIsFromZipFile(ZipFile zip, String entryName, int dataSize) {
        if (zip == null
                || NullHelp.isBlank(entryName)) {
            return null;
        }
        Enumeration<? extends ZipEntry> entries = zip.entries();
        ZipEntry entry;
        try {
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (entry.getName().equals(entryName)) {
                    InputStream is = zip.getInputStream(entry);
                    return new ByteArrayInputStream(IOHelp.read(is, dataSize, null));
                }
            }
        } catch (IOException e) {
            throw PRException.of(e);
        }
        return null;
    }

    // 压缩
    //---------------------------------------------------------------------------------jar
    // 更新jar文件
    public static void updateJarFile(File file, Map<String, String> entryNameFiles, int dataSize) {
        File tempFile;
        try {
            tempFile = File.createTempFile(file.getName(), null);
        } catch (IOException e) {
            throw PRException.of(e);
        }
        FileHelp.deleteFile(tempFile);
        ServerFailureMsg.requireNon(!file.renameTo(tempFile), "文件不可重命名");
        JarInputStream jis = null;
        JarOutputStream jos = null;
        try {
            jis = IOHelp.getJis(tempFile);
            // The manifest read from the old jar is handed to IOHelp.getJos for the new jar, and
            // the loop below copies the remaining entries.
            jos = IOHelp.getJos(file, false, jis.getManifest());
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                // Entries being replaced are skipped here and appended afterwards from the mapped
                // files, the same way as in updateZipFile.
                if (entryNameFiles.containsKey(entry.getName())) {
                    continue;
                }
                jos.putNextEntry(new JarEntry(entry.getName()));
                IOHelp.read(jis, jos, dataSize, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e) {
                        throw PRException.of(e);
                    }
                });
            }
        } catch (IOException | RuntimeException e) {
            IOHelp.close(jos);
            // 失败时删去不完整的文件,改回原文件
            FileHelp.deleteFile(file);
            tempFile.renameTo(file);
            throw PRException.of(e);
        } finally {
            IOHelp.close(jis);
        }
        boolean done = false;
        try {
            for (Map.Entry<String, String> kv : entryNameFiles.entrySet()) {
                BufferedInputStream bis = IOHelp.getBis(kv.getValue());
                jos.putNextEntry(new JarEntry(kv.getKey()));
                IOHelp.read(bis, jos, dataSize, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e) {
                        throw PRException.of(e);
                    } finally {
                        IOHelp.close(i);
                    }
                });
            }
            jos.close();
            done = true;
        } catch (IOException e) {
            IOHelp.close(jos);
            throw PRException.of(e);
        } finally {
            IOHelp.close(jos);
            // As in updateZipFile, the temp copy is deleted only after a complete write; any
            // failure puts the original jar back.
            if (done) {
                FileHelp.deleteFile(tempFile);
            } else {
                FileHelp.deleteFile(file);
                tempFile.renameTo(file);
            }
        }
    }

    /**
     * Like getIsFromZis, this consumes jis up to the matching entry and returns its bytes as an
     * in-memory stream, or null when nothing matches.
     */
    public static InputStream getIsFromJis(JarInputStream jis, String entryName, int dataSize) {
        if (jis == null
                || NullHelp.isBlank(entryName)) {
            return null;
        }
        JarEntry entry;
        try {
            while ((entry = jis.getNextJarEntry()) != null) {
                if (entry.getName().equals(entryName)) {
                    return new ByteArrayInputStream(IOHelp.read(jis, dataSize, null));
                }
            }
        } catch (IOException e) {
            throw PRException.of(e);
        }
        return null;
    }

    /**
     * The JarFile is searched by exact entry name, and the entry is returned as a byte-array
     * stream holding its full content.
     */
    public static InputStream getIsFromJarFile(JarFile jar, String entryName, int dataSize) {
        if (jar == null
                || NullHelp.isBlank(entryName)) {
            return null;
        }
        Enumeration<JarEntry> entries = jar.entries();
        JarEntry entry;
        try {
            while (entries.hasMoreElements()) {
                entry = entries.nextElement();
                if (entry.getName().equals(entryName)) {
                    InputStream is = jar.getInputStream(entry);
                    return new ByteArrayInputStream(IOHelp.read(is, dataSize, null));
                }
            }
        } catch (IOException e) {
            throw PRException.of(e);
        }
        return null;
    }

    /**
     * 生成Jar---->直接获取路径的file生成
     */
    public static void makeJar(File file, JarOutputStream jos) {
        // A folder with no children writes nothing and leaves jos open; otherwise jos is closed
        // here, so the caller must not use it afterwards.
        File[] files = file.listFiles();
        if (NullHelp.nonEmpty(files)) {
            try {
                // idx points just past the folder's parent path, so entry names start with the
                // folder's own name: for "/home/a/build", idx is 8 and "/home/a/build/x/Y.class"
                // becomes "build/x/Y.class". Backslashes are turned into "/" first so the same cut
                // works on Windows paths.
                int idx = file.getAbsolutePath().replace("\\", "/").lastIndexOf("/") + 1;
                for (File f : files) {
                    makeJar0(f, jos, idx);
                }
                jos.close();
            } catch (IOException e) {
                throw PRException.of(e);
            } finally {
                IOHelp.close(jos);
            }
        }
    }

    private static void makeJar0(File file, JarOutputStream jos, int idx) throws IOException {
        // Folders only recurse and produce no entry of their own, so empty folders are not kept in
        // the jar.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (NullHelp.nonEmpty(files)) {
                for (File f : files) {
                    makeJar0(f, jos, idx);
                }
            }
        } else {
            BufferedInputStream bis = IOHelp.getBis(file);
            jos.putNextEntry(new JarEntry(file.getAbsolutePath().replace("\\", "/")
                    .substring(idx)));
            IOHelp.read(bis, jos, 1024, null, (i, o) -> {
                try {
                    o.closeEntry();
                } catch (IOException e) {
                    throw PRException.of(e);
                } finally {
                    IOHelp.close(i);
                }
            });
        }
    }

    /**
     * 生成可运行Jar
     */
    public static void makeRunnableJar(JarInputStream jis, JarOutputStream jos) {
        try {
            JarEntry entry;
            while ((entry = jis.getNextJarEntry()) != null) {
                // The manifest is dropped because jos is expected to carry its own, and a second
                // copy would give a duplicate entry name.
                if ("META-INF/MANIFEST.MF".equals(entry.getName())) {
                    continue;
                }
                // 重新压缩后大小可能不同,不沿用读到的压缩大小
                JarEntry copy = new JarEntry(entry);
                copy.setCompressedSize(-1);
                jos.putNextEntry(copy);
                IOHelp.read(jis, jos, 1024, null, (i, o) -> {
                    try {
                        o.closeEntry();
                    } catch (IOException e) {
                        throw PRException.of(e);
                    }
                });
            }
            jos.close();
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            // Both streams are closed here, so callers hand over ownership of jis and jos.
            IOHelp.close(jos, jis);
        }
    }

    /**
     * 生成可运行Jar，使用给定的manifest
     */
    public static void makeRunnableJar(JarInputStream jis, File newJar, Manifest manifest) {
        makeRunnableJar(jis, IOHelp.getJos(newJar, false, manifest));
    }

    /**
     * 单纯模式：只需要mainClass, version
     */
    public static void makeRunnableJar(JarInputStream jis, File newJar, String mainClass, String version) {
        Manifest manifest = jis.getManifest();
        if (manifest == null) {
            manifest = new Manifest();
        }
        Attributes mainAttributes = manifest.getMainAttributes();
        // putValue returns the previous Main-Class; when one existed, the method closes jis and
        // returns without writing a jar, though the value in the manifest object has already been
        // replaced.
        String oldMainClass = mainAttributes.putValue(Attributes.Name.MAIN_CLASS.toString(), mainClass);
        if (oldMainClass != null) {
            IOHelp.close(jis);//不可改mainClass
            return;
        }
        //version
        if (version == null) {
            version = (String) mainAttributes.get(new Attributes.Name("Manifest-Version"));
            if (version == null) {
                version = (String) mainAttributes.get(new Attributes.Name("Signature-Version"));
            }
        }
        mainAttributes.putValue("Manifest-Version", version);
        //jos
        makeRunnableJar(jis, IOHelp.getJos(newJar, false, manifest));
    }

    //---------------------------------------------------------------------------------read
    public static String read(InputStream is, Charset charset) {
        BufferedReader br;
        try {
            // The whole input is loaded into memory and must be gzip data; otherwise the
            // GZIPInputStream constructor throws an IOException, rethrown through PRException. The
            // decompressed bytes are decoded with the given charset.
            br = new BufferedReader(new InputStreamReader(new GZIPInputStream(
                    new ByteArrayInputStream(IOHelp.read(is))), charset));
        } catch (IOException e) {
            throw PRException.of(e);
        }
        StringWriter sw = new StringWriter();
        IOHelp.read(br, sw);
        return sw.toString();
    }
}
