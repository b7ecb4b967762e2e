/*
 * Static file helpers on java.io.File and NIO: making sure a directory exists, deleting trees
 * depth first, turning a class's code-source URL into a File, and reading or writing whole files
 * as UTF-8. Checked IOExceptions are rethrown through PRException.of. Writing goes through
 * IOHelp.getBos, so parent folders are created first.
 */
package shz.core;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileHelp {
    private FileHelp() {
        throw new IllegalStateException();
    }

    /**
     * 确保目标为目录,不存在时创建
     */
    public static void checkCopyFolder(File des) {
        // An existing non-directory fails without mkdirs being tried; a missing path fails only if
        // mkdirs cannot create it.
        if (!des.isDirectory() && (des.exists() || !des.mkdirs()))
            throw new IllegalArgumentException("不是有效的目录:" + des.getAbsolutePath());
    }

    /**
     * 删除文件(目录递归删除),不存在时忽略
     */
    public static void deleteFile(File file) {
        // listFiles is null for plain or missing files, which ends the recursion. Children go
        // first because a directory must be empty before it can be deleted.
        File[] files = file.listFiles();
        if (files != null) for (File f : files) deleteFile(f);
        file.delete();
    }

    public static File fromUrl(URL url) {
        if (url == null) return null;
        try {
            // getFile keeps percent escapes, so a folder named 'my lib' arrives as 'my%20lib' and
            // is decoded back to the space.
            return new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8.name()));
        } catch (UnsupportedEncodingException e) {
            throw PRException.of(e);
        }
    }

    /**
     * @return 类所在的classes目录或jar文件
     */
    public static File fromCls(Class<?> cls) {
        return fromUrl(cls.getProtectionDomain().getCodeSource().getLocation());
    }

    public static String readString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw PRException.of(e);
        }
    }

    public static void writeChars(File file, char[] chars) {
        Writer writer = new OutputStreamWriter(IOHelp.getBos(file), StandardCharsets.UTF_8);
        try {
            writer.write(chars);
            writer.close();
        } catch (IOException e) {
            throw PRException.of(e);
        } finally {
            IOHelp.close(writer);
        }
    }
}
