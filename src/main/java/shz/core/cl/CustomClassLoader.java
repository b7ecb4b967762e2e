/*
 * Loads classes from bytes supplied by a function that maps a class name to class-file bytes, and
 * falls back to normal parent delegation. The of factories build that function from an InputStream
 * source, can pass the bytes through one or more byte-to-byte modifiers, or read class files from
 * a directory path. Named lookups go through ClassLoader's parent-first loadClass, which reaches
 * findClass, and so classByteFunc, only when the parent cannot supply the class. A blank name
 * instead defines whatever bytes the function returns for null.
 */
package shz.core.cl;

import java.io.File;
import java.io.InputStream;
import java.util.function.Function;

import shz.core.FileHelp;
import shz.core.IOHelp;
import shz.core.NullHelp;

/**
 * 自定义Class加载器
 */
public class CustomClassLoader extends ClassLoader {

    protected final Function<String, byte[]> classByteFunc;

    /**
     * 以加载该类的加载器为父加载器
     */
    public CustomClassLoader(final Function<String, byte[]> classByteFunc) {
        super(ClassLoaderHelp.get(CustomClassLoader.class));
        this.classByteFunc = classByteFunc;
    }

    /**
     * 以加载该类的加载器为父加载器
     */
    public CustomClassLoader() {
        this(null);
    }

    /**
     * 名称非空时按加载流程加载并解析,否则以{@code classByteFunc.apply(null)}的字节定义类
     *
     * @see ClassLoader#loadClass(String, boolean)
     */
    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        if (NullHelp.nonBlank(name))
            return super.loadClass(name, true);
        // With a blank name the function is called with null, and when there is no function the
        // result is null rather than an exception.
        return classByteFunc == null ? null : loadClass(classByteFunc.apply(null));
    }

    public Class<?> loadClass(byte[] classByte) {
        NullHelp.requireNonEmpty(classByte);
        // Passing a null name lets defineClass take the class name from the bytes.
        return defineClass(null, classByte, 0, classByte.length);
    }

    /**
     * 如果存在自定义的类则,直接加载
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        final byte[] classByte;
        // Null or empty bytes mean the function has no such class, so the base findClass throws
        // ClassNotFoundException.
        if (classByteFunc != null && NullHelp.nonEmpty(classByte = classByteFunc.apply(name)))
            return defineClass(name, classByte, 0, classByte.length);
        return super.findClass(name);
    }

    /* static */

    /**
     * 以{@code classIs.apply(qualifiedName)}读取指定全限命名的类文件字节流实现自定义
     */
    public static CustomClassLoader of(final Function<String, InputStream> classIs) {
        if (classIs == null)
            return null;
        return new CustomClassLoader(name -> IOHelp.read(classIs.apply(name)));
    }

    /**
     * 以{@code classIs.apply(qualifiedName)}读取指定全限命名的类文件字节流实现自定义
     * <p>
     * 并通过 {@code modifier}处理
     */
    public static CustomClassLoader of(final Function<String, InputStream> classIs, final Function<byte[], byte[]> modifier) {
        if (classIs == null)
            return null;
        return new CustomClassLoader(name -> modifier.apply(IOHelp.read(classIs.apply(name))));
    }

    /**
     * 以{@code classIs.apply(qualifiedName)}读取指定全限命名的类文件字节流实现自定义
     * <p>
     * 并依次通过 {@code modifiers}处理
     */
    @SafeVarargs
    public static CustomClassLoader of(final Function<String, InputStream> classIs, final Function<byte[], byte[]>... modifiers) {
        if (classIs == null)
            return null;
        return new CustomClassLoader(name -> {
            // The chain is rebuilt on each lookup and applies the modifiers in order, first one
            // first; the array must hold at least one modifier.
            Function<byte[], byte[]> modiFunc = modifiers[0];
            for (int i = 1; i < modifiers.length; i++)
                modiFunc = modiFunc.andThen(modifiers[i]);

            return modiFunc.apply(IOHelp.read(classIs.apply(name)));
        });
    }

    /**
     * 从{@code classpath}(为空则为当前类路径根目录)读取class文件
     */
    public static CustomClassLoader of(final String classpath) {
        return of(t -> CustomClassLoader.getLocalClassIs(classpath, t));
    }

    public static InputStream getLocalClassIs(String classpath, String name) {
        if (NullHelp.isBlank(name)) return null;
        // For example, name a.b.C becomes a/b/C.class, which is resolved under classpath, or under
        // the root resource directory when classpath is blank.
        String path = name.replace('.', '/') + ".class";
        try {
            return IOHelp.getBis(NullHelp.isBlank(classpath) ?
                    (new File(FileHelp.fromUrl(ClassLoaderHelp.get().getResource("")), path)) : (new File(classpath, path)));
        } catch (Throwable ignore) {
        }

        // Any failure of the file lookup is swallowed and the path is tried as a URL instead; if
        // that also fails, null is returned.
        try {
            return IOHelp.getIsFromURL(path);
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * 在上一个方法的基础上添加一个Byte的处理器
     *
     * @see #of(String)
     */
    public static CustomClassLoader of(String classpath, final Function<byte[], byte[]> modifier) {
        return of(name -> CustomClassLoader.getLocalClassIs(classpath, name), modifier);
    }

    /**
     * 在上一个方法的基础上添加多个Byte的处理器
     *
     * @see #of(String)
     */
    @SafeVarargs
    public static CustomClassLoader of(String classpath, final Function<byte[], byte[]>... modifiers) {
        return of(name -> CustomClassLoader.getLocalClassIs(classpath, name), modifiers);
    }

}
