/*
 * Opens buffered, zip and jar streams over files or URLs, and copies bytes or chars between
 * streams in fixed-size chunks. Each failure to open or copy surfaces as PRException.of wrapping
 * the IOException. The copy methods differ in who closes what: read(InputStream) and the Reader
 * overloads close their source. The chunked read(InputStream, ...) overloads leave both streams
 * open and hand them to an optional finisher. getBos creates missing parent folders and overwrites
 * the target.
 */
package shz.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class IOHelp {
    private IOHelp() {
        throw new IllegalStateException();
    }

    /**
     * 依次关闭,跳过null,忽略关闭异常
     */
    public static void close(AutoCloseable... cs) {
        // Each resource is closed on its own, so an exception from one does not stop the rest from
        // being closed.
        for (AutoCloseable c : cs)
            if (c != null) try {
                c.close();
            } catch (Exception ignored) {
            }
    }

    public static BufferedInputStream getBis(File file) {
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (IOException e) {
            throw PRException.of(e);
        }
    }

    /**
     * @param path 本地文件路径
     */
    public static BufferedInputStream getBis(String path) {
        return getBis(new File(path));
    }

    /**
     * 创建缺失的父目录后打开(覆盖)文件
     */
    public static BufferedOutputStream getBos(File file) {
        // The absolute form is needed because a bare name like 'out.txt' has a null parent; as an
        // absolute file its parent is the working directory. If mkdirs fails, the FileOutputStream
        // below throws instead.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (IOException e) {
            throw PRException.of(e);
        }
    }

    public static ZipOutputStream getZos(File file) {
        return new ZipOutputStream(getBos(file));
    }

    public static ZipInputStream getZis(File file) {
        return new ZipInputStream(getBis(file));
    }

    public static JarInputStream getJis(File file) {
        BufferedInputStream bis = getBis(file);
        try {
            return new JarInputStream(bis);
        } catch (IOException e) {
            // The JarInputStream constructor reads the manifest and can fail. The file stream is
            // closed here because no caller holds it yet.
            close(bis);
            throw PRException.of(e);
        }
    }

    /**
     * @param manifest 为null时不写清单
     */
    public static JarOutputStream getJos(File file, boolean append, Manifest manifest) {
        try {
            // Unlike getBos, no parent folders are created here. With append true, writing adds to
            // an existing file instead of truncating it.
            OutputStream os = new BufferedOutputStream(new FileOutputStream(file, append));
            return manifest == null ? new JarOutputStream(os) : new JarOutputStream(os, manifest);
        } catch (IOException e) {
            throw PRException.of(e);
        }
    }

    public static BufferedReader getBr(InputStream is, Charset charset) {
        return new BufferedReader(new InputStreamReader(is, charset));
    }

    public static InputStream getIsFromURL(String url) {
        try {
            return new URL(url).openStream();
        } catch (IOException e) {
            throw PRException.of(e);
        }
    }

    /**
     * 读取全部字节并关闭流
     *
     * @return is为null时返回null
     */
    public static byte[] read(InputStream is) {
        if (is == null) return null;
        try {
            // Reads in 8192-byte chunks with no hook; the finally closes the stream even when
            // reading fails.
            return read(is, 8192, null);
        } finally {
            close(is);
        }
    }

    /**
     * 读取到流(或当前条目)结束,不关闭流
     *
     * @param hook 每读取一块时回调
     */
    public static byte[] read(InputStream is, int dataSize, Consumer<byte[]> hook) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        read(is, bos, dataSize, hook, null);
        return bos.toByteArray();
    }

    /**
     * 复制到流(或当前条目)结束,不关闭任何流,最后调用finisher
     *
     * @param hook 每读取一块时回调
     */
    public static <I extends InputStream, O extends OutputStream> void read(I is, O os, int dataSize, Consumer<byte[]> hook, BiConsumer<? super I, ? super O> finisher) {
        try {
            // One buffer of dataSize bytes is reused for every chunk.
            byte[] buffer = new byte[dataSize];
            int n;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
                // The hook gets a copy cut to n bytes, since the next read overwrites the buffer.
                // For 10000 bytes with dataSize 8192, it sees 8192 bytes and then 1808.
                if (hook != null) hook.accept(Arrays.copyOf(buffer, n));
            }
            os.flush();
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            // The finisher runs even after a failure and receives both streams, so a caller can
            // close them or end a zip entry.
            if (finisher != null) finisher.accept(is, os);
        }
    }

    /**
     * 复制全部字符并关闭reader
     */
    public static void read(Reader reader, Writer writer) {
        try {
            char[] buffer = new char[8192];
            int n;
            while ((n = reader.read(buffer)) != -1) writer.write(buffer, 0, n);
            writer.flush();
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            // Only the reader is closed; the writer is flushed and stays open for the caller.
            close(reader);
        }
    }

    /**
     * @return 全部字符(保留换行),并关闭reader
     */
    public static String read(Reader reader) {
        StringWriter writer = new StringWriter();
        read(reader, writer);
        return writer.toString();
    }
}
