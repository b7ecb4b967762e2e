/*
 * Memoizes reflective lookups per class in concurrent maps. Fields, constructors and methods are
 * each gathered once per class by walking from that class up its superclass chain, stopping before
 * Object, and every member is passed through AccessibleHelp.accessible; the public overloads then
 * filter and cap the cached list through collect. The getMethod overloads keep candidates whose
 * parameter types accept the given argument types and choose among several, and invoke, getField
 * and setField build on those lookups to call, read or write members reflectively.
 * Parameterized-type and identify lookups delegate to AccessibleHelp once per key and reuse the
 * result.
 */
package shz.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import shz.core.constant.NullConstant;

/**
 * 可访问对象助手类（带缓存）<br>
 *
 * @see Field
 * @see Constructor
 * @see Method
 */
public final class AccessibleCacheHelp {

    /**
     * Only static members are used; construction always throws IllegalStateException, even through
     * reflection with access forced.
     */
    private AccessibleCacheHelp() {
        throw new IllegalStateException();
    }

    /**
     * Three-level cache keyed by the inspected class, then the superclass or interface, then the
     * type-parameter name; inner maps are created on demand.
     */
    private static final Map<Class<?>, Map<Class<?>, Map<String, Class<?>>>> PARAMETERIZED_TYPE_CACHE =
            new ConcurrentHashMap<>(128);

    /**
     * Memoizes AccessibleHelp.getParameterizedType0 per (cls, superOrInterface, typeParamName)
     * triple. ConcurrentHashMap rejects null keys, so any null argument throws
     * NullPointerException, and a null result is not stored, so it is recomputed on the next call.
     */
    public static <T> Class<T> getParameterizedType(Class<?> cls, Class<?> superOrInterface, String typeParamName) {
        final Map<Class<?>, Map<String, Class<?>>> typeParamNameMap =
                PARAMETERIZED_TYPE_CACHE.computeIfAbsent(cls, k -> new ConcurrentHashMap<>(128));
        final Map<String, Class<?>> clsMap = typeParamNameMap.computeIfAbsent(superOrInterface, k -> new ConcurrentHashMap<>(128));
        return (Class<T>) clsMap.computeIfAbsent(typeParamName, k -> AccessibleHelp.getParameterizedType0(cls, superOrInterface, typeParamName));
    }

    private static final Map<Class<?>, String> IDENTIFY_CACHE = new ConcurrentHashMap<>(128);

    /**
     * Caches AccessibleHelp.identify per class; a null class throws NullPointerException from the
     * map rather than reaching identify.
     */
    public static String identify(Class<?> cls) {
        return IDENTIFY_CACHE.computeIfAbsent(cls, k -> AccessibleHelp.identify(cls));
    }

    /**
     * Per-class list of declared fields from the class and its ancestors below Object, built once
     * and handed to every caller.
     */
    private static final Map<Class<?>, List<Field>> FIELD_CACHE = new ConcurrentHashMap<>(128);

    /**
     * 获取对象类的属性列表<br>
     *
     * @param cls       对象类
     * @param predicate 属性过滤器
     * @param limit     属性数
     */
    public static List<Field> fields(final Class<?> cls, Predicate<Field> predicate, final int limit) {
        // A null class returns an immutable empty list before reaching the cache, which would
        // reject the null key.
        if (cls == null) {
            return Collections.emptyList();
        }
        // The hierarchy walk runs only on the first request for cls; later calls reuse the stored
        // list whatever predicate or limit they pass, because filtering happens afterwards in
        // collect.
        final List<Field> result = FIELD_CACHE.computeIfAbsent(cls, k -> {
            final List<Field> fields = new LinkedList<>();
            Class<?> cur = cls;
            // A do-while, so cls itself is always scanned, even when cls is Object; the loop stops
            // at null (interfaces, primitives) or before Object, so subclass fields come first and
            // Object's own are left out for other classes.
            do {
                Arrays.stream(cur.getDeclaredFields())
                        .map(AccessibleHelp::accessible)
                        .forEach(fields::add);
                cur = cur.getSuperclass();
            } while (cur != null && cur != Object.class);
            // Copies the linked list into an ArrayList for indexed access by later get calls; an
            // empty result is stored as the shared immutable empty list.
            return fields.isEmpty() ? Collections.emptyList() : new ArrayList<>(fields);
        });
        return collect(result, predicate, limit);
    }

    /**
     * Applies the optional predicate and a positive limit to a cached list. With neither, the
     * cached list itself is returned, so callers share it and must not modify it; otherwise ToList
     * builds a new list. Example: limit 1 with a name-matching predicate yields at most the first
     * match in walk order, i.e. from the class nearest cls.
     */
    private static <T> List<T> collect(List<T> list, Predicate<T> predicate, int limit) {
        if (list.isEmpty()) {
            return Collections.emptyList();
        }
        if (predicate == null && limit <= 0) {
            return list;
        }
        final Stream<T> stream = predicate == null ? list.stream() : list.stream().filter(predicate);
        if (limit > 0) {
            return ToList.explicitCollect(stream.limit(limit), limit);
        }
        return ToList.collectArray(stream);
    }

    public static List<Field> fields(final Class<?> cls, Predicate<Field> predicate) {
        return fields(cls, predicate, 0);
    }

    public static List<Field> fields(final Class<?> cls) {
        return fields(cls, null, 0);
    }

    /**
     * 获取对象类的属性名列表
     *
     * @param cls       对象类
     * @param predicate 属性名过滤器
     * @param limit     属性数
     */
    public static List<String> fieldNames(final Class<?> cls, Predicate<String> predicate, final int limit) {
        // Names come from the full cached field list, and the predicate tests names rather than
        // Field objects; a field shadowed across the hierarchy yields its name once per declaring
        // class.
        final List<Field> fields = fields(cls);
        if (fields.isEmpty()) {
            return Collections.emptyList();
        }
        Stream<String> stream = fields.stream().map(Field::getName);
        if (predicate != null) {
            stream = stream.filter(predicate);
        }
        if (limit > 0) {
            return ToList.explicitCollect(stream.limit(limit), limit);
        }
        return ToList.collectArray(stream);
    }

    public static List<String> fieldNames(final Class<?> cls, Predicate<String> predicate) {
        return fieldNames(cls, predicate, 0);
    }

    public static List<String> fieldNames(final Class<?> cls) {
        return fieldNames(cls, null, 0);
    }

    /**
     * Holds constructors of cls and of every superclass below Object, so entries after cls's own
     * belong to ancestors and instantiate those ancestors, not cls.
     */
    private static final Map<Class<?>, List<Constructor<?>>> CONSTRUCTOR_CACHE = new ConcurrentHashMap<>(128);

    public static List<Constructor<?>> constructors(final Class<?> cls, Predicate<Constructor<?>> predicate, final int limit) {
        if (cls == null) {
            return Collections.emptyList();
        }
        final List<Constructor<?>> result = CONSTRUCTOR_CACHE.computeIfAbsent(cls, k -> {
            final List<Constructor<?>> constructors = new LinkedList<>();
            Class<?> cur = cls;
            do {
                Arrays.stream(cur.getDeclaredConstructors())
                        .map(AccessibleHelp::accessible)
                        .forEach(constructors::add);
                cur = cur.getSuperclass();
            } while (cur != null && cur != Object.class);
            return constructors.isEmpty() ? Collections.emptyList() : new ArrayList<>(constructors);
        });
        return collect(result, predicate, limit);
    }

    public static List<Constructor<?>> constructors(Class<?> cls, Predicate<Constructor<?>> predicate) {
        return constructors(cls, predicate, 0);
    }

    public static List<Constructor<?>> constructors(Class<?> cls) {
        return constructors(cls, null, 0);
    }

    /**
     * Declared methods of cls, then of each superclass below Object; a method overridden along the
     * chain appears once per declaring class, most derived first, while Object's methods and
     * interface default methods not redeclared are not gathered.
     */
    private static final Map<Class<?>, List<Method>> METHOD_CACHE = new ConcurrentHashMap<>(128);

    public static List<Method> methods(final Class<?> cls, Predicate<Method> predicate, final int limit) {
        if (cls == null) {
            return Collections.emptyList();
        }
        final List<Method> result = METHOD_CACHE.computeIfAbsent(cls, k -> {
            final List<Method> methods = new LinkedList<>();
            Class<?> cur = cls;
            do {
                Arrays.stream(cur.getDeclaredMethods())
                        .map(AccessibleHelp::accessible)
                        .forEach(methods::add);
                cur = cur.getSuperclass();
            } while (cur != null && cur != Object.class);
            return methods.isEmpty() ? Collections.emptyList() : new ArrayList<>(methods);
        });
        return collect(result, predicate, limit);
    }

    public static List<Method> methods(final Class<?> cls, Predicate<Method> predicate) {
        return methods(cls, predicate, 0);
    }

    public static List<Method> methods(final Class<?> cls) {
        return methods(cls, null, 0);
    }

    /**
     * Takes the first zero-parameter method with this name; since limit is 1 and the walk starts
     * at cls, an override in cls wins over an ancestor's version. Returns null when none matches.
     */
    public static Method getMethod(Class<?> cls, String methodName) {
        final List<Method> methods = methods(cls, m ->
                m.getName().equals(methodName)
                        && m.getParameterCount() == 0, 1);
        return methods.isEmpty() ? null : methods.get(0);
    }

    /**
     * Candidates are one-parameter methods whose parameter type accepts ptype; a null ptype makes
     * isAssignableFrom throw NullPointerException once a name matches.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?> ptype) {
        final List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            final Class<?>[] ptypes = m.getParameterTypes();
            return ptypes.length == 1 && ptypes[0].isAssignableFrom(ptype);
        }, 0);
        if (methods.isEmpty()) {
            return null;
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }
        final Class<?>[] pa = methods.stream()
                .map(m -> m.getParameterTypes()[0])
                .toArray(Class<?>[]::new);
        // Narrows to the most specific candidate: idx moves to any later entry whose type equals
        // or is a subtype of the current one, and the scan stops once the current type equals
        // ptype. Example: ptype Integer with [Object, Number, Integer] moves idx 0 to 1 to 2; with
        // [Number, Integer, Object] idx reaches 1, matches ptype exactly and stops.
        int idx = 0;
        for (int i = 1; i < pa.length && pa[idx] != ptype; i++) {
            if (pa[idx].isAssignableFrom(pa[i])) {
                idx = i;
            }
        }
        return methods.get(idx);
    }

    /**
     * Candidates need exactly two parameters, each accepting the matching argument type; when
     * several qualify, AccessibleHelp.match receives their parameter-type arrays in list order and
     * its returned index selects the method.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?> ptype1, Class<?> ptype2) {
        final List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            final Class<?>[] ptypes = m.getParameterTypes();
            return ptypes.length == 2
                    && ptypes[0].isAssignableFrom(ptype1)
                    && ptypes[1].isAssignableFrom(ptype2);
        }, 0);
        if (methods.isEmpty()) {
            return null;
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }
        final Class<?>[][] psa = methods.stream()
                .map(Method::getParameterTypes)
                .toArray(Class<?>[][]::new);
        return methods.get(AccessibleHelp.match(psa, ptype1, ptype2));
    }

    /**
     * Arity must equal ptypes.length and every declared parameter must accept the corresponding
     * given type; ties go to AccessibleHelp.match as in the two-parameter form.
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... ptypes) {
        final List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            final Class<?>[] pTypes = m.getParameterTypes();
            if (pTypes.length != ptypes.length) {
                return false;
            }
            for (int i = 0; i < pTypes.length; i++) {
                if (!pTypes[i].isAssignableFrom(ptypes[i])) {
                    return false;
                }
            }
            return true;
        }, 0);
        if (methods.isEmpty()) {
            return null;
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }
        final Class<?>[][] psa = methods.stream()
                .map(Method::getParameterTypes)
                .toArray(Class<?>[][]::new);
        return methods.get(AccessibleHelp.match(psa, ptypes));
    }

    /**
     * Looks up a no-argument method on the runtime class of receiver, so a null receiver throws
     * NullPointerException; a missing method raises PRException.noSuchMethod, and access or target
     * failures are rethrown through PRException.of.
     */
    public static <T, U> U invoke(T receiver, String methodName) {
        final Method method = getMethod(receiver.getClass(), methodName);
        if (method == null) {
            throw PRException.noSuchMethod(receiver.getClass(), methodName);
        }
        try {
            // Void methods yield null; otherwise the result is cast unchecked to U, so a wrong U
            // surfaces as ClassCastException where the caller assigns it.
            if (method.getReturnType() == void.class) {
                method.invoke(receiver);
                return null;
            }
            return (U) method.invoke(receiver);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw PRException.of(e);
        }
    }

    /**
     * Resolution goes through the single-parameter getMethod, so the chosen method may declare a
     * supertype of ptype; arg should be an instance of ptype.
     */
    public static <T, U> U invoke(T receiver, String methodName, Class<?> ptype, Object arg) {
        final Method method = getMethod(receiver.getClass(), methodName, ptype);
        if (method == null) {
            throw PRException.noSuchMethod(receiver.getClass(), methodName, ptype);
        }
        try {
            if (method.getReturnType() == void.class) {
                method.invoke(receiver, arg);
                return null;
            }
            return (U) method.invoke(receiver, arg);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw PRException.of(e);
        }
    }

    /**
     * ptypes and args are parallel arrays: the Class array binds directly to the varargs
     * getMethod, and args is spread as the invocation arguments.
     */
    public static <T, U> U invoke(T receiver, String methodName, Class<?>[] ptypes, Object[] args) {
        final Method method = getMethod(receiver.getClass(), methodName, ptypes);
        if (method == null) {
            throw PRException.noSuchMethod(receiver.getClass(), methodName, ptypes);
        }
        try {
            if (method.getReturnType() == void.class) {
                method.invoke(receiver, args);
                return null;
            }
            return (U) method.invoke(receiver, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw PRException.of(e);
        }
    }

    /**
     * Reads the first field in walk order that passes predicate, or returns null when obj is null
     * or nothing matches; a null predicate picks the first field of the nearest class in obj's
     * hierarchy that declares any.
     */
    public static <T> T getField(Object obj, Predicate<Field> predicate) {
        final List<Field> fields;
        if (obj == null
                || (fields = fields(obj.getClass(), predicate, 1)).isEmpty()) {
            return null;
        }
        return AccessibleHelp.getField(fields.get(0), obj);
    }

    /**
     * Writes only the first matching field, leaving further matches deeper in the hierarchy
     * untouched; a null obj or no match does nothing.
     */
    public static void setField(Object obj, Predicate<Field> predicate, Object value) {
        final List<Field> fields;
        if (obj == null
                || (fields = fields(obj.getClass(), predicate, 1)).isEmpty()) {
            return;
        }
        AccessibleHelp.setField(fields.get(0), obj, value);
    }

    /**
     * 将指定对象的属性置为目标值
     *
     * @param obj  目标对象
     * @param func 目标值生产函数，当返回值为NullConstant.OBJECT时跳过
     */
    public static void setField(Object obj, Function<Field, Object> func) {
        // Returns without change when NullHelp.isBlank reports obj blank or func is null.
        if (NullHelp.isBlank(obj) || func == null) {
            return;
        }
        // Only non-static, non-final fields are offered to func, including private fields of
        // superclasses and shadowed duplicates, subclass first.
        final List<Field> fields = fields(obj.getClass(), f ->
                !Modifier.isStatic(f.getModifiers())
                        && !Modifier.isFinal(f.getModifiers()));
        if (fields.isEmpty()) {
            return;
        }
        fields.forEach(f -> {
            final Object value = func.apply(f);
            // Identity comparison against the NullConstant.OBJECT sentinel lets func skip a field
            // while still being able to assign a real null.
            if (value == NullConstant.OBJECT) {
                return;
            }
            AccessibleHelp.setField(f, obj, value);
        });
    }
}
