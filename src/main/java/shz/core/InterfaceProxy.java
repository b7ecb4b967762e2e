/*
 * Acts as the invocation handler for JDK dynamic proxies. getProxy gathers the interfaces of a
 * class that its own class loader loaded and builds a proxy over them. Every call on that proxy
 * except hashCode, equals and toString reaches the executor as a Param, and the result is checked
 * against the method's return type before it is returned.
 */
package shz.core;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.function.Function;

import shz.core.cl.ClassLoaderHelp;
import shz.core.msg.ServerFailureMsg;

public final class InterfaceProxy implements InvocationHandler {

    private final String name;
    private final Function<Param, ?> executor;

    private InterfaceProxy(Class<?> cls, Function<Param, ?> executor) {
        name = "Proxy:" + AccessibleCacheHelp.identify(cls);
        this.executor = executor;
    }

    /**
     * Object methods are answered locally with the identity hash, the fixed name and reference
     * equality, so the executor sees only interface methods.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Class<?> dCls = method.getDeclaringClass();
        if (dCls == Object.class) switch (method.getName()) {
            case "hashCode" -> {
                return System.identityHashCode(proxy);
            }
            case "toString" -> {
                return name;
            }
            case "equals" -> {
                return proxy == args[0];
            }
            case "getClass", "notify", "notifyAll", "wait", "clone", "finalize" -> {
                return null;
            }
        }
        // The executor runs even for void methods, and its result is discarded for them.
        Object invoke = executor.apply(new Param(proxy, method, args));
        Class<?> rt = method.getReturnType();
        if (rt == void.class || rt == Void.class) return null;
        // A null result for a primitive return type is rejected here, because unboxing null would
        // otherwise fail in the proxy class.
        if (invoke == null)
            if (rt.isPrimitive()) throw notMatch(dCls.getTypeName(), method.getName());
            else return null;
        if (!rt.isInstance(invoke) && !AccessibleHelp.canCast(invoke.getClass(), rt)) throw notMatch(dCls.getTypeName(), method.getName());
        return invoke;
    }

    private PRException notMatch(String typeName, String methodName) {
        return PRException.of(ServerFailureMsg.fail("类:%s,方法:%s返回值与代理类不匹配", typeName, methodName));
    }

    public static final class Param {
        public final Object proxy;
        public final Method method;
        public final Object[] args;

        /**
         * args is null for no-argument methods, because the JDK passes null in that case.
         */
        Param(Object proxy, Method method, Object[] args) {
            this.proxy = proxy;
            this.method = method;
            this.args = args;
        }
    }

    /**
     * Keeps only interfaces whose loader is cls's own loader, because Proxy requires every
     * interface to be visible from the loader it is given. When an interface's loader cannot be
     * read, it is kept only if loading it by name through that loader returns the same class.
     * Setting save writes a global system property that also affects all later proxies.
     */
    public static <T> T getProxy(Class<T> cls, Function<Param, ?> executor, boolean save) {
        Set<Class<?>> interfaces = AccessibleHelp.getInterfaces(cls);
        NullHelp.requireNonEmpty(interfaces);
        ClassLoader cl = ClassLoaderHelp.get(cls);
        if (cl != null) {
            interfaces = ToSet.explicitCollect(interfaces.stream().filter(c -> {
                try {
                    return c.getClassLoader() == cl;
                } catch (SecurityException e) {
                    try {
                        return c == cl.loadClass(c.getName());
                    } catch (ClassNotFoundException e1) {
                        return false;
                    }
                }
            }), interfaces.size());
            NullHelp.requireNonEmpty(interfaces);
        }
        if (save) System.getProperties().setProperty("jdk.proxy.ProxyGenerator.saveGeneratedFiles", "true");
        @SuppressWarnings("unchecked")
        Class<Object>[] array = interfaces.toArray(new Class[0]);
        return (T) Proxy.newProxyInstance(cl, array, new InterfaceProxy(cls, executor));
    }

    public static <T> T getProxy(Class<T> cls, Function<Param, ?> executor) { return getProxy(cls, executor, false); }

}
