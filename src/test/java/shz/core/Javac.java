/*
 * Compiles one Java source held in a string with the system compiler, writes the class files under
 * out, and returns where the named class's file lands.
 */
package shz.core;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;

import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

/**
 * 测试用:把一个源文件编译到目录
 */
public final class Javac {
    private Javac() {
        throw new IllegalStateException();
    }

    public static File compile(File out, String className, final String source) {
        // The URI path mirrors the qualified name, so a public class sits in a file of matching
        // name, as javac requires.
        JavaFileObject src = new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + ".java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) throws IOException {
                return source;
            }
        };
        if (!ToolProvider.getSystemJavaCompiler().getTask(null, null, null, Arrays.asList("-d", out.getPath()), null, Collections.singletonList(src)).call())
            throw new IllegalStateException("javac failed: " + className);
        // With -d, output goes into package folders, so a.b.C becomes out/a/b/C.class.
        return new File(out, className.replace('.', '/') + ".class");
    }
}
