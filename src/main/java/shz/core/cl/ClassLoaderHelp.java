/*
 * Picks a class loader by falling back from the thread context loader to this class's own loader
 * and then to the system loader. Classes are loaded by name, with null returned instead of an
 * exception.
 */
package shz.core.cl;

public final class ClassLoaderHelp {
    private ClassLoaderHelp() {
        throw new IllegalStateException();
    }

    /**
     * @return 默认类加载器(不为null)
     */
    public static ClassLoader get() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ClassLoaderHelp.class.getClassLoader();
        return cl == null ? ClassLoader.getSystemClassLoader() : cl;
    }

    /**
     * @return 类的加载器(JDK类为null)
     */
    public static ClassLoader get(Class<?> cls) {
        // For classes loaded by the bootstrap loader, such as String, this returns null, unlike
        // get().
        return cls == null ? get() : cls.getClassLoader();
    }

    /**
     * @return 类,找不到时为null
     */
    public static Class<?> load(String name) {
        return load(name, false, get());
    }

    /**
     * @return 类,找不到时为null
     */
    public static Class<?> load(String name, boolean initialize, ClassLoader cl) {
        try {
            return Class.forName(name, initialize, cl);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
