/*
 * Static reflection helpers that hold no state. Generic lookups climb from a class to the
 * supertype that declares a type parameter, then follow type variables back down until a concrete
 * class appears. Member lists cover a class and its superclasses short of Object, and each member
 * is made accessible first; the getMethod overloads filter those lists by name and parameter types
 * and let match choose the most specific one. Package scans recurse through directories or jar
 * entries and load each .class file, either collecting into a shared list or feeding a caller
 * function whose results draw down a shared AtomicInteger budget.
 */
package shz.core;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.temporal.TemporalAccessor;
import java.time.temporal.TemporalAdjuster;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import shz.core.cl.ClassLoaderHelp;
import shz.core.constant.ArrayConstant;
import shz.core.constant.NullConstant;
import shz.core.queue.a.IArrayQueue;

/**
 * 反射访问工具
 */
public final class AccessibleHelp {

    /**
     * Always throws, so even a reflective call to this constructor cannot produce an instance.
     */
    private AccessibleHelp() {
        throw new IllegalStateException();
    }

    /**
     * 是否为基本类型
     *
     * @param cls 类
     * @return true|false
     */
    public static boolean isPrimitive(Class<?> cls) {
        // void.class reports isPrimitive() as true, so it is excluded explicitly; the eight value
        // primitives such as int or char pass.
        return cls != null && cls != void.class && cls.isPrimitive();
    }

    /**
     * 是否为基本类型包装类
     *
     * @param cls 类
     * @return true|false
     */
    public static boolean isPrimitiveWrap(Class<?> cls) {
        if (cls == null) {
            return false;
        }
        // Identity checks against the eight wrapper classes; Void.class is not among them, so it
        // gives false.
        return cls == Boolean.class ||
                cls == Byte.class ||
                cls == Character.class ||
                cls == Short.class ||
                cls == Integer.class ||
                cls == Long.class ||
                cls == Double.class ||
                cls == Float.class;
    }

    /**
     * 是否为普通类
     *
     * @param cls 类
     * @return true|false
     */
    public static boolean isCommon(Class<?> cls) {
        // The assignability checks admit whole families: CharSequence takes String and
        // StringBuilder, Number takes BigDecimal and the atomic counters, the two temporal
        // interfaces take the java.time value types, and Date takes its subclasses. Both Void
        // forms are excluded before the primitive test.
        return cls != null && cls != Void.class && cls != void.class && (cls.isPrimitive() ||
                cls == Boolean.class ||
                cls == Character.class ||
                CharSequence.class.isAssignableFrom(cls) ||
                Number.class.isAssignableFrom(cls) ||
                TemporalAccessor.class.isAssignableFrom(cls) ||
                TemporalAdjuster.class.isAssignableFrom(cls) ||
                Date.class.isAssignableFrom(cls) ||
                Enum.class.isAssignableFrom(cls));
    }

    /**
     * 判断是否相互转换类型
     * <p>尽可能不要使用, 该方法的计算是不准确的
     *
     * @param src 源类型
     * @param des 目标类型
     * @return 是否能转换
     */
    public static boolean canCast(Class<?> src, Class<?> des) {
        if (src == null || des == null) {
            return false;
        }
        boolean srcIsP = src.isPrimitive();
        boolean srcIsPw = !srcIsP && isPrimitiveWrap(src);
        boolean desIsP = des.isPrimitive();
        boolean desIsPw = !desIsP && isPrimitiveWrap(des);
        // Exactly one side being a primitive or wrapper gives false, for example int to String or
        // Object to Integer; when neither side is, plain assignability decides below.
        if ((srcIsP | srcIsPw) ^ (desIsP | desIsPw)) {
            return false;
        }
        if (!srcIsP & !srcIsPw & !desIsP & !desIsPw) {
            return des.isAssignableFrom(src);
        }
        // From here both sides are primitives or wrappers, and the suffix of the target's type
        // name decides. Each suffix tested belongs only to one primitive and its wrapper, so the
        // result is true exactly for the same kind. Trace: src int, des java.lang.Integer ends
        // with "ger", so true; src int, des long ends with neither "ger" nor "nt", so false.
        String desName = des.getTypeName();
        switch (src.getTypeName()) {
            case "java.lang.Boolean":
            case "boolean":
                return desName.endsWith("n");
            case "java.lang.Byte":
            case "byte":
                return desName.endsWith("te");
            case "java.lang.Character":
            case "char":
                return desName.endsWith("ter") || desName.endsWith("ar");
            case "java.lang.Short":
            case "short":
                return desName.endsWith("rt");
            case "java.lang.Integer":
            case "int":
                return desName.endsWith("ger") || desName.endsWith("nt");
            case "java.lang.Long":
            case "long":
                return desName.endsWith("g");
            case "java.lang.Double":
            case "double":
                return desName.endsWith("le");
            case "java.lang.Float":
            case "float":
                return desName.endsWith("at");
            case "java.lang.Void":
            case "void":
                return desName.endsWith("d");
            default:
                return false;
        }
    }

    /**
     * @see #getParameterizedType0(Class, Class, String)
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> getParameterizedType(Class<?> cls, Class<?> superOrInterface, String typeParamName) {
        // Unchecked cast of getParameterizedType0's result; the caller picks T, and Object.class
        // comes back when nothing resolves.
        return (Class<T>) getParameterizedType0(cls, superOrInterface, typeParamName);
    }

    /**
     * superOrInterface允许是不直接继承的
     *
     * @param cls                类
     * @param superOrInterface   超类或接口
     * @param typeParamName      参数名
     * @return superOrInterface的参数化类型 参数化类型不存在返回Object.class
     */
    static Class<?> getParameterizedType0(Class<?> cls, Class<?> superOrInterface, String typeParamName) {
        // Each pass finds the class just below superOrInterface on cls's chain and takes the
        // argument at typeParamName's position, returning it when it is a class. A class-declared
        // type variable restarts the search from cls, targeting that variable's class and name.
        // Trace: A<T> implements I<E>, B extends A<String>, asking (B, I, "E"): oneTopChild gives
        // A, whose I<T> holds T at index 0; T is declared by A, so the next pass asks (B, A, "T"),
        // finds A<String> and returns String.class.
        Class<?> cur = cls;
        while ((cur = oneTopChild(cur, superOrInterface)) != null) {
            // idx is typeParamName's position among superOrInterface's declared parameters, and an
            // unknown name yields Object.class. typeParamName must be non-null because equals is
            // called on it.
            int idx = -1;
            TypeVariable<?>[] typeParams = superOrInterface.getTypeParameters();
            for (int i = 0; i < typeParams.length; i++) {
                if (typeParamName.equals(typeParams[i].getName())) {
                    idx = i;
                    break;
                }
            }
            if (idx < 0) {
                return Object.class;
            }
            Type genericSuperType = null;
            // For an interface target, cur lists it directly among its own interfaces, so the
            // generic form is found there by raw class. For a class target, cur is the direct
            // subclass, so its generic superclass is the one wanted.
            if (superOrInterface.isInterface()) {
                for (Type type : cur.getGenericInterfaces()) {
                    if (tryToClass(type) == superOrInterface) {
                        genericSuperType = type;
                        break;
                    }
                }
            }else {
                genericSuperType = cur.getGenericSuperclass();
            }
            // A raw supertype, such as B extends A with no arguments, has no actual arguments to
            // read, so the answer is Object.class.
            if (!(genericSuperType instanceof ParameterizedType)) {
                return Object.class;
            }

            Type[] actualTypeParams = ((ParameterizedType) genericSuperType).getActualTypeArguments();
            Type actualTypeParam = actualTypeParams[idx];
            Class<?> result;
            // tryToClass resolves plain classes, parameterized types (to their raw class) and
            // one-level generic arrays; only wildcards and type variables go further.
            if ((result = tryToClass(actualTypeParam)) != null) {
                return result;
            }
            if (!(actualTypeParam instanceof TypeVariable)) {
                return Object.class;
            }
            // Restarting from cls makes oneTopChild look for the class that directly extends or
            // implements the variable's declaring class.
            cur = cls;
            TypeVariable<?> v = (TypeVariable<?>) actualTypeParam;
            GenericDeclaration d;
            // A type variable declared by a method or constructor cannot be followed through class
            // declarations, so Object.class is returned.
            if (!((d = v.getGenericDeclaration()) instanceof Class)) {
                return Object.class;
            }
            typeParamName = v.getName();
            // The declaring class becomes the new target; when cls does not extend or implement it
            // there is no chain to follow.
            if (!(superOrInterface = (Class<?>) d).isAssignableFrom(cls)) {
                return Object.class;
            }
        }
        // Reached when oneTopChild finds no path from the current class to superOrInterface.
        return Object.class;
    }

    /**
     * 获取c的继承链上直接继承或实现p的类
     * <p>c为null或Object.class时返回{@code null}
     *
     * @param c 类
     * @param p 父类或其接口
     * @return 直接继承或实现p的类 不存在返回{@code null}
     */
    private static Class<?> oneTopChild(Class<?> c, Class<?> p) {
        // Null or Object ends the recursion; the interface branch below passes null when none of
        // cur's interfaces leads to p.
        if (c == null || c == Object.class) {
            return null;
        }
        Class<?> cur = c;
        Class<?> sup;
        while ((sup = cur.getSuperclass()) != p) {
            // Once the superclass leaves p's subtree, p must come through cur's interfaces: a
            // direct listing returns cur, otherwise the first listed interface extending p is
            // searched recursively. An interface's getSuperclass is null, so that recursion always
            // takes this branch and can return an interface.
            if (sup == null || !p.isAssignableFrom(sup)) {
                c = null;
                for (Class<?> cls : cur.getInterfaces()) {
                    if (cls == p) {
                        return cur;
                    }
                    if (c == null && p.isAssignableFrom(cls)) {
                        c = cls;
                    }
                }
                return oneTopChild(c, p);

            }
            cur = sup;
        }
        return cur;
    }

    /**
     * Only one layer is unwrapped: List<String>[] becomes List[].class through a zero-length
     * array, while a nested generic array such as List<String>[][], a type variable or a wildcard
     * gives null.
     */
    private static Class<?> tryToClass(Type type) {
        if (type instanceof ParameterizedType) {
            type = ((ParameterizedType) type).getRawType();
        }
        if (type instanceof Class) {
            return (Class<?>) type;
        } else if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            if (componentType instanceof ParameterizedType) {
                componentType = ((ParameterizedType) componentType).getRawType();
            }
            if (componentType instanceof Class) {
                return Array.newInstance((Class<?>) componentType, 0).getClass();
            }
        }
        return null;
    }

    /**
     * 获取字段的所有泛型类型
     * <p>未声明返回{@code ArrayConstant.EMPTY_TYPE_ARRAY}
     * <p>返回数组长度为字段泛型定义数量
     *
     * @param field 字段
     * @return 字段的所有泛型类型 未声明返回{@code ArrayConstant.EMPTY_TYPE_ARRAY}
     */
    public static Type[] getTypes(Field field) {
        // A field declared as Map<String, Integer> gives [String, Integer]; a raw or non-generic
        // field, or null, gives the empty constant array.
        if (field == null) {
            return ArrayConstant.EMPTY_TYPE_ARRAY;
        }
        Type genericType = field.getGenericType();
        if (genericType instanceof ParameterizedType) {
            return ((ParameterizedType) genericType).getActualTypeArguments();
        }
        return ArrayConstant.EMPTY_TYPE_ARRAY;
    }

    /**
     * 获取类的父类的所有泛型类型
     * <p>未声明返回{@code ArrayConstant.EMPTY_TYPE_ARRAY}
     * <p>返回数组长度为父类泛型定义数量
     *
     * @param cls 类
     * @return 类的父类的所有泛型类型 未声明返回{@code ArrayConstant.EMPTY_TYPE_ARRAY}
     */
    public static Type[] getTypes(Class<?> cls) {
        if (cls == null) {
            return ArrayConstant.EMPTY_TYPE_ARRAY;
        }
        // For an interface the first parameterized super-interface wins; if none is, the loop ends
        // on the last one listed, which then fails the instanceof test. For a class only the
        // direct generic superclass counts, so class B extends A<String> gives [String] and
        // implemented interfaces are ignored.
        Type genericSuperType = null;
        if (cls.isInterface()) {
            for (Type type : cls.getGenericInterfaces()) {
                genericSuperType = type;
                if (type instanceof ParameterizedType) {
                    break;
                }
            }
        }else {
            genericSuperType = cls.getGenericSuperclass();
        }
        if (genericSuperType instanceof ParameterizedType) {
            return ((ParameterizedType) genericSuperType).getActualTypeArguments();
        }
        return ArrayConstant.EMPTY_TYPE_ARRAY;
    }

    /**
     * 转换泛型类型为类型{@link  Class}
     * <p>{@link ParameterizedType}获取其原始类型
     * <p>{@link GenericArrayType}会获取{@code componentType}来获取类型{@link Class}再获取数组类型{@link Class}
     * <p>{@link TypeVariable}的声明不是类时返回{@code Object.class}
     *
     * @param type         泛型类型
     * @return  泛型类型的类型
     */
    public static Class<?> typeToClass(Type type) {
        // Null in gives null out.
        if (type == null) {
            return null;
        }
        Class<?> cls;
        if ((cls = tryToClass(type)) != null) {
            return cls;
        }
        // Variables declared on methods or constructors map to Object.class; class-declared
        // variables and wildcards fall through to a load by type name, which for a variable is its
        // bare name such as T.
        if (type instanceof TypeVariable) {
            TypeVariable<?> v = (TypeVariable<?>) type;
            if (!(v.getGenericDeclaration() instanceof Class)) {
                return Object.class;
            }
        }
        return ClassLoaderHelp.load(type.getTypeName());
    }

    /**
     * 按索引转换类型数组中的类型
     *
     * @param types      类型数组
     * @param indexes    需要转换索引数组
     * @return 转换的类型
     * @see #typeToClass(Type)
     */
    public static Class<?>[] typeToClass(Type[] types, int... indexes) {
        // Empty or null types give the empty class array whatever indexes hold. Result order
        // follows indexes: types [String, T, List<Integer>] with indexes (2, 0) gives [List.class,
        // String.class]. The index count and each index value are passed as conditions to
        // NullHelp.requireNon before any element is read.
        if (NullHelp.isEmpty(types)) {
            return ArrayConstant.EMPTY_CLASS_ARRAY;
        }
        NullHelp.requireNon(types.length < indexes.length);
        Type[] result = new Type[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            NullHelp.requireNon(indexes[i] < 0 || indexes[i] >= types.length);
            result[i] = types[indexes[i]];
        }
        return Arrays.stream(result).map(AccessibleHelp::typeToClass).toArray(Class<?>[]::new);
    }

    /**
     * 获取cls的标识
     * <p>由类名及其泛型类型的类名与嵌套层级组成
     *
     * @param cls 类
     * @return 获取cls的标识
     */
    public static String identify(Class<?> cls) {
        if (cls == null) {
            return NullConstant.STRING;
        }
        // The key is the class name followed by one segment per leaf type reached through
        // superclass type arguments, each tagged with its depth. Trace: for B extends A<String>,
        // the result is B's name then "-java.lang.String1". A class without a generic superclass
        // is identified by its name alone.
        Type[] types = getTypes(cls);
        if (types.length == 0) {
            return cls.getName();
        }
        StringBuilder sb = new StringBuilder(cls.getName());
        // exists records classes already expanded so self-referencing hierarchies end: for Node
        // extends Base<Node>, the argument Node is expanded once and its repeat is appended as "-"
        // plus Node's name plus 3, giving Node's name followed by that one segment.
        Set<Class<?>> exists = new HashSet<>();
        Arrays.stream(types).map(AccessibleHelp::typeToClass).filter(Objects::nonNull).forEach(c -> identify0(c, sb, exists, 1));
        return sb.toString();
    }

    /**
     * A class with generic superclass arguments adds no segment of its own; only its arguments are
     * recorded, one level deeper. A class already in exists is written as a leaf at nest + 1
     * instead of being expanded again.
     */
    private static void identify0(Class<?> cls, StringBuilder sb, Set<Class<?>> exists, int nest) {
        Type[] types = getTypes(cls);
        if (types.length == 0) {
            sb.append("-").append(cls.getName()).append(nest);
        }else {
            Arrays.stream(types).map(AccessibleHelp::typeToClass).filter(Objects::nonNull).forEach(c -> {
                if (exists.contains(c)) {
                    sb.append("-").append(c.getName()).append(nest + 1);
                }else {
                    exists.add(c);
                    identify0(c, sb, exists, nest + 1);
                }
            });
        }
    }

    /**
     * 获取可访问的字段
     *
     * @param field 字段
     * @return 字段
     */
    public static Field accessible(Field field) {
        // A field that is public, in a public class and not final is returned as is; every other
        // field gets setAccessible(true), which for a non-static final field also lets Field.set
        // write it. The Field object is changed in place and returned.
        if (field.isAccessible()) {
            return field;
        }
        if ((field.getModifiers() & Modifier.PUBLIC) == 0 || (field.getDeclaringClass().getModifiers() & Modifier.PUBLIC) == 0 ||
                (field.getModifiers() & Modifier.FINAL) != 0) {
            field.setAccessible(true);
        }
        return field;
    }

    /**
     * 获取可访问的构造器
     *
     * @param constructor 构造器
     * @return 构造器
     */
    public static <T> Constructor<T> accessible(Constructor<T> constructor) {
        // Same rule as for fields without the final check: only a non-public constructor, or one
        // in a non-public class, is opened.
        if (constructor.isAccessible()) {
            return constructor;
        }
        if ((constructor.getModifiers() & Modifier.PUBLIC) == 0 || (constructor.getDeclaringClass().getModifiers() & Modifier.PUBLIC) == 0) {
            constructor.setAccessible(true);
        }
        return constructor;
    }

    /**
     * 获取可访问的方法
     *
     * @param method 方法
     * @return 方法
     */
    public static Method accessible(Method method) {
        // Same rule as for constructors: non-public methods, or methods of a non-public class, get
        // setAccessible(true).
        if (method.isAccessible()) {
            return method;
        }
        if ((method.getModifiers() & Modifier.PUBLIC) == 0 || (method.getDeclaringClass().getModifiers() & Modifier.PUBLIC) == 0) {
            method.setAccessible(true);
        }
        return method;
    }

    /**
     * 访问类型c本类所有的字段
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有字段 按字段先后排列
     * </ul>
     *
     * @param c          类型
     * @param predicate  条件
     * @param limit      限制
     * @return c本类所有的字段
     */
    public static List<Field> fields(Class<?> c, Predicate<Field> predicate, int limit) {
        // Declared fields of c come first, then each superclass in turn, stopping before Object;
        // within one class the order is whatever getDeclaredFields returns. Static and private
        // fields count, each passes through accessible before it is added, and a limit of zero or
        // less means no cap. An interface contributes only its own fields because its superclass
        // is null.
        if (c == null) {
            return Collections.emptyList();
        }
        List<Field> result = new LinkedList<>();
        int size = 0;
        Class<?> cur = c;
        do {
            for (Field f : cur.getDeclaredFields()) {
                if (predicate != null && !predicate.test(f)) {
                    continue;
                }
                result.add(accessible(f));
                size++;
                // With limit 2 and three matching fields, the second add returns at once, so both
                // the list and the accessibility changes cover only the first two.
                if (limit > 0 && size >= limit) {
                    return result;
                }
            }
        } while ((cur = cur.getSuperclass()) != null && cur != Object.class);
        // A non-empty result is the mutable LinkedList; an empty one is the immutable
        // Collections.emptyList(), so callers should not add to it.
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 访问类型c本类所有的字段
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有字段 按字段先后排列
     * </ul>
     *
     * @param c          类型
     * @param predicate  条件
     * @return c本类所有的字段
     * @see #fields(Class, Predicate, int)
     */
    public static List<Field> fields(Class<?> c, Predicate<Field> predicate) {
        return fields(c, predicate, 0);
    }

    /**
     * 访问类型c本类所有的字段
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有字段 按字段先后排列
     * </ul>
     *
     * @param c          类型
     * @return c本类所有的字段
     * @see #fields(Class, Predicate, int)
     */
    public static List<Field> fields(Class<?> c) {
        return fields(c, null, 0);
    }

    /**
     * @see #fields(Class, Predicate, int)
     */
    public static List<String> fieldNames(Class<?> c, Predicate<String> predicate, int limit) {
        // fields(c) runs without a filter, so every field is collected and made accessible first;
        // the name predicate and the limit then act on the names, in the same subclass-first
        // order.
        List<Field> fields = fields(c);
        if (fields.isEmpty()) {
            return Collections.emptyList();
        }
        Stream<String> stream;
        if (predicate == null) {
            stream = fields.stream().map(Field::getName);
        }else {
            stream = fields.stream().map(Field::getName).filter(predicate);
        }
        // stream.limit caps the names before collection and limit is also handed to
        // ToList.explicitCollect; zero or less collects every name.
        if (limit > 0) {
            return ToList.explicitCollect(stream.limit(limit), limit);
        }else {
            return ToList.collectArray(stream);
        }
    }

    /**
     * @see #fieldNames(Class, Predicate, int)
     */
    public static List<String> fieldNames(Class<?> c, Predicate<String> predicate) {
        return fieldNames(c, predicate, 0);
    }

    /**
     * @see #fieldNames(Class, Predicate, int)
     */
    public static List<String> fieldNames(Class<?> c) {
        return fieldNames(c, null, 0);
    }

    /**
     * 获取类型c的所有构造器
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有构造器
     * </ul>
     *
     * @param c          类型
     * @param predicate  条件
     * @param limit      限制
     * @return c的所有构造器
     */
    public static List<Constructor<?>> constructors(Class<?> c, Predicate<Constructor<?>> predicate, int limit) {
        // Constructors of every superclass short of Object are included too, so the list mixes
        // constructors that build c with ones that build its ancestors; each is made accessible.
        if (c == null) {
            return Collections.emptyList();
        }
        List<Constructor<?>> result = new LinkedList<>();
        int size = 0;
        Class<?> cur = c;
        do {
            for (Constructor<?> cs : cur.getDeclaredConstructors()) {
                if (predicate != null && !predicate.test(cs)) {
                    continue;
                }
                result.add(accessible(cs));
                size++;
                if (limit > 0 && size >= limit) {
                    return result;
                }
            }
        } while ((cur = cur.getSuperclass()) != null && cur != Object.class);
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 获取类型c的所有构造器
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有构造器
     * </ul>
     *
     * @param c         类型
     * @param predicate 条件
     * @return c的所有构造器
     * @see #constructors(Class, Predicate, int)
     */
    public static List<Constructor<?>> constructors(Class<?> c, Predicate<Constructor<?>> predicate) {
        return constructors(c, predicate, 0);
    }

    /**
     * 获取类型c的所有构造器
     * <ul>
     *   <li>c == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有构造器
     * </ul>
     *
     * @param c         类型
     * @return c的所有构造器
     * @see #constructors(Class, Predicate, int)
     */
    public static List<Constructor<?>> constructors(Class<?> c) {
        return constructors(c, null, 0);
    }

    /**
     * 访问类型cls所有方法
     * <ul>
     *   <li>cls == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有方法
     * </ul>
     *
     * @param cls        类
     * @param predicate  条件
     * @param limit      限制
     * @return cls所有方法
     */
    public static List<Method> methods(Class<?> cls, Predicate<Method> predicate, int limit) {
        // Overridden methods appear once per declaring class, the subclass copy first, and
        // interface default methods are not reached because only the superclass chain is walked.
        // Synthetic and bridge methods reported by getDeclaredMethods are kept.
        if (cls == null) {
            return Collections.emptyList();
        }
        List<Method> result = new LinkedList<>();
        int size = 0;
        Class<?> cur = cls;
        do {
            for (Method m : cur.getDeclaredMethods()) {
                if (predicate != null && !predicate.test(m)) {
                    continue;
                }
                result.add(accessible(m));
                size++;
                if (limit > 0 && size >= limit) {
                    return result;
                }
            }
        } while ((cur = cur.getSuperclass()) != null && cur != Object.class);
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 访问类型cls所有方法
     * <ul>
     *   <li>cls == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有方法
     * </ul>
     *
     * @param cls        类
     * @param predicate  条件
     * @return cls所有方法
     * @see #methods(Class, Predicate, int)
     */
    public static List<Method> methods(Class<?> cls, Predicate<Method> predicate) {
        return methods(cls, predicate, 0);
    }

    /**
     * 访问类型cls所有方法
     * <ul>
     *   <li>cls == null -> {@link Collections#emptyList()}
     *   <li>本类+所有父类所有方法
     * </ul>
     *
     * @param cls        类
     * @return cls所有方法
     * @see #methods(Class, Predicate, int)
     */
    public static List<Method> methods(Class<?> cls) {
        return methods(cls, null, 0);
    }

    /**
     * @see #methods(Class, Predicate, int)
     */
    public static Method getMethod(Class<?> cls, String methodName) {
        // Limit 1 stops at the first zero-argument method of that name, which the subclass-first
        // walk makes the most-derived declaration.
        List<Method> methods = methods(cls, m -> m.getName().equals(methodName) && m.getParameterCount() == 0, 1);
        return methods.isEmpty() ? null : methods.get(0);
    }

    /**
     * 多个方法匹配时优先参数类型相同的, 其次参数类型最具体的
     *
     * @see #methods(Class, Predicate, int)
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?> ptype) {
        // A candidate has one parameter that can receive ptype by assignability alone, so
        // int.class does not match a method taking Integer, nor the reverse.
        List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            Class<?>[] ptypes = m.getParameterTypes();
            return ptypes.length == 1 && ptypes[0].isAssignableFrom(ptype);
        }, 0);
        if (methods.isEmpty()) {
            return null;
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }
        // The walk moves to any candidate whose type is equal or more specific and halts once the
        // current one equals ptype. Trace with ptype Integer: [Object, Number, Integer] moves 0 to
        // 1 to 2, while [Number, Object] stays on Number. Two copies of foo(Number), from subclass
        // and superclass, with ptype Integer land on the superclass copy, which Method.invoke
        // still dispatches to the override for a non-private instance method; with ptype Number
        // the loop stops at 0.
        Class<?>[] pa = methods.stream().map(m -> m.getParameterTypes()[0]).toArray(Class<?>[]::new);
        int idx = 0;
        for (int i = 1; i < pa.length && pa[idx] != ptype; i++) {
            if (pa[idx].isAssignableFrom(pa[i])) {
                idx = i;
            }
        }
        return methods.get(idx);
    }

    /**
     * @see #methods(Class, Predicate, int)
     * @see #match(Class[][], Class[])
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?> ptype1, Class<?> ptype2) {
        // Both parameters must accept their argument types; when several methods qualify, match
        // breaks the tie position by position.
        List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            Class<?>[] ptypes = m.getParameterTypes();
            return ptypes.length == 2 && ptypes[0].isAssignableFrom(ptype1) && ptypes[1].isAssignableFrom(ptype2);
        }, 0);
        if (methods.isEmpty()) {
            return null;
        }
        if (methods.size() == 1) {
            return methods.get(0);
        }
        Class<?>[][] psa = methods.stream().map(Method::getParameterTypes).toArray(Class<?>[][]::new);
        return methods.get(match(psa, ptype1, ptype2));
    }

    /**
     * 逐个参数筛选候选方法: 优先参数类型相同的, 其次参数类型最具体的
     *
     * @param psa    候选方法的参数类型
     * @param ptypes 实际参数类型
     * @return 匹配的候选方法索引
     */
    static int match(Class<?>[][] psa, Class<?>... ptypes) {
        // Candidates are index numbers held in queues. For each position but the last, exact type
        // matches are kept: one exact match is the answer, several go on to the next position, and
        // none starts a search for the most specific type among the rest. The last position is
        // settled by a linear scan. Each row of psa needs at least ptypes.length entries.
        int mlen = psa.length;
        int i, j, k, nmlen;
        IArrayQueue ia = IArrayQueue.of(mlen);
        for (i = 0; i < mlen; ++i) {
            ia.offer(i);
        }
        // mlen is the candidate count in ia at the start of each pass, so the inner loop polls
        // each candidate once, queueing exact matches back into ia and the rest into nia.
        for (j = 0; j<ptypes.length - 1; j++) {
            IArrayQueue nia = IArrayQueue.of(mlen);
            for (k = 0; k < mlen; ++k) {
                i = ia.poll();
                if (psa[i][j] == ptypes[j]) {
                    ia.offer(i);
                }else {
                    nia.offer(i);
                }
            }
            mlen = ia.size();
            if (mlen == 1) {
                return ia.poll();
            }else if (mlen == 0) {
                // No exact match: the first non-matching candidate's type seeds cls and that
                // candidate moves to the back; each later one is kept only if its type is equal to
                // or more specific than cls, which then rises to it. Trace at position 0, ptype
                // Integer, types [Object, Number]: cls starts as Object, Number is kept and
                // becomes cls, so both stay queued and the filter below keeps only the Number one.
                nmlen = nia.size();
                Class<?> cls = psa[nia.head()][j];
                nia.offer(nia.poll());
                for (k = 1; k < nmlen; ++k) {
                    i = nia.poll();
                    if (cls.isAssignableFrom(psa[i][j])) {
                        nia.offer(i);
                        cls = psa[i][j];
                    }
                }
                if (nia.size() == 1) {
                    return nia.poll();
                }
                // Earlier keepers broader than the final cls, such as the Object seed above, are
                // dropped by requiring equality with cls; the survivors become ia.
                while (!nia.isEmpty()) {
                    i = nia.poll();
                    if (psa[i][j] == cls) {
                        ia.offer(i);
                    }
                }
                // Several survivors sharing the most specific type go on to the next position.
                mlen = ia.size();
                if (mlen == 1) {
                    return ia.poll();
                }
            }
        }
        // j is now the last position, or 0 when there are no argument types, in which case the
        // first candidate is returned.
        int idx = ia.poll();
        if (ptypes.length == 0 || psa[idx][j] == ptypes[j]) {
            return idx;
        }
        // The rest are scanned once: an exact type returns at once, otherwise an equal or more
        // specific type replaces idx. Trace with ptypes (Integer, String) and candidates (Number,
        // Object), (Integer, Object), (Integer, String): position 0 keeps the two Integer ones,
        // idx starts at (Integer, Object), and (Integer, String) matches exactly and is returned.
        while (!ia.isEmpty()) {
            i = ia.poll();
            if (psa[i][j] == ptypes[j]) {
                return i;
            }
            if (psa[idx][j].isAssignableFrom(psa[i][j])) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * @see #methods(Class, Predicate, int)
     * @see #match(Class[][], Class[])
     */
    public static Method getMethod(Class<?> cls, String methodName, Class<?>... ptypes) {
        // Arity must equal ptypes.length and every parameter must accept its argument type; an
        // empty ptypes selects zero-argument methods, for which match returns the first,
        // most-derived one.
        List<Method> methods = methods(cls, m -> {
            if (!m.getName().equals(methodName)) {
                return false;
            }
            Class<?>[] pTypes = m.getParameterTypes();
            if (pTypes.length != ptypes.length) {
                return false;
            }
            for (int i = 0; i < pTypes.length; ++i) {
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
        Class<?>[][] psa = methods.stream().map(Method::getParameterTypes).toArray(Class<?>[][]::new);
        return methods.get(match(psa, ptypes));
    }

    /**
     * 获取cls所有父类(不含Object.class)
     *
     * <ul>
     * <li>查询顺序为 ┖⇒⇒ 父类class[1] ⇒⇒ 父类class[2] ⇒⇒ ... ⇒⇒ </ul>
     *
     * @param cls        类
     * @return cls所有父类(不含Object.class)
     */
    @SuppressWarnings("unchecked")
    public static <T> List<Class<? super T>> getSuperClasses(Class<T> cls) {
        // Nearest superclass first, with cls itself and Object left out; an interface, a primitive
        // or Object gives the empty list because its superclass is null or Object.
        if (cls == null) {
            return Collections.emptyList();
        }
        List<Class<? super T>> result = new LinkedList<>();
        for (Class<? super T> cur = cls.getSuperclass(); cur != null && cur != Object.class; cur = cur.getSuperclass()) {
            result.add(cur);
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 获取class下所有内部类(广度优先)
     * <ul>
     * <li>- 查询顺序 ┖⇒ cls-c1-c2-c3-... ⇒ c1.c1 ⇒ c1.c2 ⇒ ... c2.c1 ⇒ c3.c2 ⇒ ...
     * <li>- 同一层由外向内
     * </ul>
     *
     * @param cls        类
     * @return  class下所有内部类
     */
    public static List<Class<?>> getInnerClasses(Class<?> cls) {
        // Breadth first: the queue holds each class's getDeclaredClasses array, so all member
        // classes of one level come before any of their own. Anonymous and local classes are not
        // member classes and never appear.
        if (cls == null) {
            return Collections.emptyList();
        }
        List<Class<?>> result = new LinkedList<>();
        Queue<Class<?>[]> queue = new LinkedList<>();
        queue.offer(cls.getDeclaredClasses());
        while (!queue.isEmpty()) {
            for (Class<?> c : queue.poll()) {
                result.add(c);
                queue.offer(c.getDeclaredClasses());
            }
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 获取类所有的接口
     * <ul>
     * <li>cls == null -> {@link Collections#emptySet()} </li>
     * <li>cls.isInterface() -> {@code asSet(cls)}</li>
     * <li>当前类接口 ⇒ 父类接口 ⇒ ... </li>
     * </ul>
     *
     * @param cls 类
     * @return 类所有的接口
     */
    public static Set<Class<?>> getInterfaces(Class<?> cls) {
        // Only interfaces named directly by each class are gathered, walking superclasses short of
        // Object; super-interfaces of those interfaces are not expanded. LinkedHashSet keeps
        // first-seen order and drops repeats. An interface argument gives a set built by
        // ToSet.asSet holding just that interface.
        if (cls == null) {
            return Collections.emptySet();
        }
        if (cls.isInterface()) {
            return ToSet.asSet(cls);
        }
        Set<Class<?>> result = new LinkedHashSet<>();
        Class<?> cur = cls;
        do {
            Class<?>[] interfaces = cur.getInterfaces();
            if (NullHelp.nonEmpty(interfaces)) {
                result.addAll(Arrays.asList(interfaces));
            }
        } while ((cur = cur.getSuperclass()) != null && cur != Object.class);
        return result.isEmpty() ? Collections.emptySet() : result;
    }

    /**
     * 获取classPath下的{@code packageName}的所有类 递归获取
     *
     * @param cl          类加载器
     * @param predicate   类过滤
     * @param limit       限制数量
     * @param packageName 包名
     * @return classPath下的{@code packageName}的所有类
     */
    public static List<Class<?>> getClasses(ClassLoader cl, Predicate<Class<?>> predicate, int limit, String packageName) {
        // cl must be non-null. The package becomes a resource path, com.x.y to com/x/y, and the
        // loader can return one URL per classpath root holding it; an I/O failure while listing
        // them gives the empty list.
        if (packageName == null) {
            return Collections.emptyList();
        }
        String packagePath = packageName.replace('.', '/');
        Enumeration<URL> resources;
        try {
            resources = cl.getResources(packagePath);
        }
        catch (IOException e) {
            return Collections.emptyList();
        }
        // A trailing dot lets the helpers append simple names directly; the empty root name gets
        // no dot.
        packageName = "".equals(packageName) ? "" : packageName + ".";
        List<Class<?>> result = new LinkedList<>();
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            String protocol = url.getProtocol();
            // Directory roots are URL-decoded first so an escape such as %20 becomes a real space
            // before the File is built; jar roots are read through the JarURLConnection's JarFile.
            // Other protocols are skipped, and a failure on one root leaves the others to be
            // scanned.
            if ("file".equals(protocol)) {
                try {
                    getClassesFromFile(
                            cl, predicate, limit,
                            packageName,
                            new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8.name())),
                            result
                    );
                } catch (UnsupportedEncodingException ignored) {

                }
            }else if ("jar".equals(protocol)) {
                try {
                    getClassesFromJarFile(
                            cl, predicate, limit,
                            packageName, ((JarURLConnection) url.openConnection()).getJarFile(),
                            packagePath, result
                    );
                } catch (IOException ignored) {

                }
            }
            // The result list is shared across roots, so limit caps the total; the helpers also
            // return as soon as it is reached.
            if (limit > 0 && result.size() >= limit) {
                break;
            }
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    private static void getClassesFromFile(
            ClassLoader cl,
            Predicate<Class<?>> predicate,
            int limit,
            String packageName,
            File file,
            List<Class<?>> result)
    {
        // listFiles gives null for a non-directory or an I/O error, which the emptiness check
        // treats as an empty folder. Each subdirectory extends the package, so com/x/sub/Foo.class
        // loads as com.x.sub.Foo.
        File[] files = file.listFiles(f -> f.isDirectory() || f.getName().endsWith(".class"));
        if (NullHelp.isEmpty(files)) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                getClassesFromFile(cl, predicate, limit, packageName + f.getName() + ".", f, result);
                // A subdirectory that filled the limit ends this level too, so the stop reaches
                // the top.
                if (limit > 0 && result.size() >= limit) return;
            }else {
                try {
                    // Dropping the last 6 characters removes ".class": Outer$Inner.class gives
                    // Outer$Inner, the binary name of a nested class. Any Throwable while loading
                    // or testing, linkage errors included, skips only that file.
                    Class<?> cls = ClassLoaderHelp.load(packageName + f.getName().substring(0, f.getName().length() - 6), false, cl);
                    if (cls != null && (predicate == null || predicate.test(cls))) {
                        result.add(cls);
                        if (limit > 0 && result.size() >= limit) {
                            return;
                        }
                    }
                }catch (Throwable ignored) {
                }
            }
        }
    }

    private static void getClassesFromJarFile(
            ClassLoader cl,
            Predicate<Class<?>> predicate,
            int limit,
            String packageName,
            JarFile jarFile,
            String packagePath,
            List<Class<?>> result)
    {
        // The whole jar is walked and entries outside the package are filtered by prefix; the
        // added slash keeps com/foo from matching com/foobar. An empty packagePath accepts every
        // entry.
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            // A leading slash is removed so the prefix check and the package computation see
            // relative names.
            name = name.charAt(0) == '/' ? name.substring(1) : name;
            if (!packagePath.isEmpty() && !name.startsWith(packagePath + "/")) {
                continue;
            }
            int last = name.lastIndexOf('/');
            // The package is rebuilt from each entry's own directory, which covers subpackages:
            // com/foo/sub/Bar.class gives com.foo.sub., and since the dotted prefix is as long as
            // the slashed one, the substring yields Bar.
            packageName = last != -1 ? name.substring(0, last).replace('/', '.') + '.' : "";
            // Only non-directory entries ending in .class are loaded.
            if (!(!name.endsWith(".class") || entry.isDirectory())) {
                try {
                    Class<?> cls = ClassLoaderHelp.load(packageName + name.substring(packageName.length(), name.length() - 6), false, cl);
                    if (cls == null || (predicate != null && !predicate.test(cls))) {
                        continue;
                    }
                    result.add(cls);
                    if (limit > 0 && result.size() >= limit) {
                        // Break once the list holds limit classes.
                        break;
                    }
                }catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 在根路径下查询所有类
     *
     * @param predicate    类过滤
     * @param limit        限制数量
     * @return 在根路径下查询所有类
     * @see #getClasses(ClassLoader, Predicate, int, String)
     */
    public static List<Class<?>> getClasses(Predicate<Class<?>> predicate, int limit) {
        // Scans from the root path with the loader from ClassLoaderHelp.get(); a limit of zero or
        // less means no cap.
        return getClasses(ClassLoaderHelp.get(), predicate, limit, "");
    }

    /**
     * 查询多个包下的所有类
     * <pre>
     *     getClasses(cl, predicate, limit, packageNames[0], packageNames[1], ...)
     * </pre>
     *
     * @param cl           类加载器
     * @param predicate    类过滤
     * @param limit        限制数量
     * @param packageNames 包名
     * @return classPath下的{@code packageNames}的所有类
     * @see #getClasses(ClassLoader, Predicate, int, String)
     */
    public static List<Class<?>> getClasses(ClassLoader cl, Predicate<Class<?>> predicate, int limit, String... packageNames) {
        List<Class<?>> result = new LinkedList<>();
        // Iterating the set from ToSet.asSet visits a repeated package name once, and null names
        // are skipped. With a positive limit each package gets only the remaining budget: limit 10
        // and 7 classes from the first package leave 3 for the next, and at 10 the loop stops.
        for (String name : ToSet.asSet(packageNames)) {
            if (name == null) {
                continue;
            }
            // A limit of zero or less passes through unchanged, so every package is scanned in
            // full.
            if (limit <= 0) {
                List<Class<?>> classes = getClasses(cl, predicate, limit, name);
                if (!classes.isEmpty()) {
                    result.addAll(classes);
                }
            }else {
                if (result.size() >= limit) {
                    break;
                }
                List<Class<?>> classes = getClasses(cl, predicate, limit - result.size(), name);
                if (!classes.isEmpty()) {
                    result.addAll(classes);
                }
            }
        }
        return result.isEmpty() ? Collections.emptyList() : result;
    }

    /**
     * 查询多个包下的所有类
     * <pre>
     *     getClasses(ClassLoaderHelp.get(), predicate, limit, packageNames[0], packageNames[1], ...)
     * </pre>
     *
     * @param predicate    类过滤
     * @param limit        限制数量
     * @param packageNames 包名
     * @return classPath下的{@code packageNames}的所有类
     * @see #getClasses(ClassLoader, Predicate, int, String[])
     */
    public static List<Class<?>> getClasses(Predicate<Class<?>> predicate, int limit, String... packageNames) {
        return getClasses(ClassLoaderHelp.get(), predicate, limit, packageNames);
    }

    /**
     * 查询所有子类
     *
     * @param cl          类加载器
     * @param cls         类
     * @param predicate   预测
     * @param limit       限制
     * @param packageName 包名
     * @return cls的所有子类
     * @see #getClasses(ClassLoader, Predicate, int, String)
     */
    public static List<Class<?>> getChildClasses(ClassLoader cl, Class<?> cls, Predicate<Class<?>> predicate, int limit, String packageName) {
        // Only concrete subtypes of cls under packageName are returned; cls itself counts when it
        // is concrete, since isAssignableFrom holds for a class and itself.
        if (cls == null || packageName == null) {
            return Collections.emptyList();
        }
        return getClasses(cl, childPredicate(cls, predicate), limit, packageName);
    }

    /**
     * Abstract classes and interfaces are rejected before the caller's predicate runs, so that
     * predicate only ever sees concrete subtypes of cls.
     */
    private static Predicate<Class<?>> childPredicate(Class<?> cls, Predicate<Class<?>> predicate) {
        return c -> {
            int mod = c.getModifiers();
            if ((mod & Modifier.ABSTRACT) != 0 ||
                    (mod & Modifier.INTERFACE) != 0) {
                return false;
            }
            if (cls.isAssignableFrom(c)) {
                return predicate == null || predicate.test(c);
            }
            return false;
        };
    }

    /**
     * 在根路径下查询所有子类
     *
     * @param cls         类
     * @param limit       限制
     * @return cls的所有子类
     * @see #getChildClasses(ClassLoader, Class, Predicate, int, String)
     */
    public static List<Class<?>> getChildClasses(Class<?> cls, int limit) {
        // Root scan with the default loader and no extra predicate.
        return getChildClasses(ClassLoaderHelp.get(), cls, null, limit, "");
    }

    /**
     * 查询所有子类
     * <pre>
     *     getChildClasses(cl, cls, predicate, limit, packageNames[0], packageNames[1], ...)
     * </pre>
     *
     * @param cl           类加载器
     * @param cls          类
     * @param predicate    预测
     * @param limit        限制
     * @param packageNames 包名
     * @return cls的所有子类
     * @see #getClasses(ClassLoader, Predicate, int, String[])
     */
    public static List<Class<?>> getChildClasses(ClassLoader cl, Class<?> cls, Predicate<Class<?>> predicate, int limit, String... packageNames) {
        // Null cls or no package names give the empty list without any scan.
        if (cls == null || NullHelp.isEmpty(packageNames)) {
            return Collections.emptyList();
        }
        return getClasses(cl, childPredicate(cls, predicate), limit, packageNames);
    }

    /**
     * 查询所有子类
     * <pre>
     *     getChildClasses(ClassLoaderHelp.get(), cls, predicate, limit, packageNames[0], packageNames[1], ...)
     * </pre>
     *
     * @param cls          类
     * @param predicate    预测
     * @param limit        限制
     * @param packageNames 包名
     * @return cls的所有子类
     * @see #getChildClasses(ClassLoader, Class, Predicate, int, String[])
     */
    public static List<Class<?>> getChildClasses(Class<?> cls, Predicate<Class<?>> predicate, int limit, String... packageNames) {
        return getChildClasses(ClassLoaderHelp.get(), cls, predicate, limit, packageNames);
    }

    /**
     * 消费classPath下所有类
     * <p>递归访问packageName
     *
     * @param cl          类加载器
     * @param counter     消费函数
     * @param limit       限制数量
     * @param packageName 包名
     */
    public static void consumerClasses(ClassLoader cl, Function<Class<?>, Integer> counter, int limit, String packageName) {
        // counter's return is what a class costs: null or a non-positive number costs nothing. A
        // positive limit becomes an AtomicInteger budget the scan draws down; zero or less means
        // no budget and every class is visited. Example: limit 5 with a counter returning 1 for
        // wanted classes and null otherwise stops after the fifth wanted class.
        if (counter == null || packageName == null) {
            return;
        }
        consumerClasses0(cl, counter, limit > 0 ? new AtomicInteger(limit) : null, packageName);
    }

    /**
     * @see #consumerClasses(ClassLoader, Function, int, String)
     */
    public static void consumerClasses0(ClassLoader cl, Function<Class<?>, Integer> counter, AtomicInteger count, String packageName) {
        // Takes the budget directly so several scans can share one counter; count may be null for
        // no budget, while packageName and cl must be non-null. URL handling matches getClasses.
        String packagePath = packageName.replace('.', '/');
        Enumeration<URL> resources;
        try {
            resources = cl.getResources(packagePath);
        }
        catch (IOException e) {
            return;
        }
        packageName = "".equals(packageName) ? "" : packageName + ".";
        while (resources.hasMoreElements()) {
            URL url = resources.nextElement();
            String protocol = url.getProtocol();
            if ("file".equals(protocol)) {
                try {
                    consumerClassesFromFile(
                            cl, counter, count,
                            packageName,
                            new File(URLDecoder.decode(url.getFile(), StandardCharsets.UTF_8.name()))
                    );
                } catch (UnsupportedEncodingException ignored) {

                }
            }else if ("jar".equals(protocol)) {
                try {
                    consumerClassesFromJarFile(
                            cl, counter, count,
                            packageName, ((JarURLConnection) url.openConnection()).getJarFile(),
                            packagePath
                    );
                } catch (IOException ignored) {

                }
            }
            // Checked after each root so a spent budget skips the remaining roots.
            if (count != null) {
                if (count.get() <= 0) {
                    break;
                }
            }
        }
    }

    private static void consumerClassesFromFile(
            ClassLoader cl,
            Function<Class<?>, Integer> counter,
            AtomicInteger count,
            String packageName,
            File file)
    {
        File[] files = file.listFiles(f -> f.isDirectory() || f.getName().endsWith(".class"));
        if (NullHelp.isEmpty(files)) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                consumerClassesFromFile(cl, counter, count, packageName + f.getName() + ".", f);
                // A subdirectory that spent the budget ends this level as well, so the stop
                // reaches the top.
                if (count != null && count.get() <= 0) return;
            }else {
                try {
                    Class<?> cls = ClassLoaderHelp.load(packageName + f.getName().substring(0, f.getName().length() - 6), false, cl);
                    if (cls != null) {
                        // A weight may exceed what is left: with 2 remaining and a return of 3 the
                        // counter reaches -1 and scanning ends. A Throwable from loading or from
                        // counter itself skips only that class.
                        Integer apply = counter.apply(cls);
                        if (count != null && apply != null && apply > 0) {
                            if (count.accumulateAndGet(-apply, Integer::sum) <= 0) {
                                return;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    private static void consumerClassesFromJarFile(
            ClassLoader cl,
            Function<Class<?>, Integer> counter,
            AtomicInteger count,
            String packageName,
            JarFile jarFile,
            String packagePath)
    {
        Enumeration<JarEntry> entries = jarFile.entries();
        while (entries.hasMoreElements()) {
            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            name = name.charAt(0) == '/' ? name.substring(1) : name;
            if (!packagePath.isEmpty() && !name.startsWith(packagePath + "/")) {
                continue;
            }
            int last = name.lastIndexOf('/');
            packageName = last != -1 ? name.substring(0, last).replace('/', '.') + '.' : "";
            if (!(!name.endsWith(".class") || entry.isDirectory())) {
                try {
                    // Same name rebuild as in getClassesFromJarFile: the entry's directory,
                    // dotted, followed by the simple name without ".class".
                    Class<?> cls = ClassLoaderHelp.load(packageName + name.substring(packageName.length(), name.length() - 6), false, cl);
                    if (cls == null) {
                        continue;
                    }
                    Integer apply = counter.apply(cls);
                    // Each of these conditions means the budget is untouched or still positive, so
                    // scanning goes on; only a positive weight that brings it to zero or below
                    // reaches the break.
                    if (count == null || apply == null || apply <= 0 || count.accumulateAndGet(-apply, Integer::sum) > 0) {
                        continue;
                    }
                    break;
                }catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 在根路径下消费所有类
     *
     * @param counter 消费函数
     * @param limit     限制数量
     * @see #consumerClasses(ClassLoader, Function, int, String)
     */
    public static void consumerClasses(Function<Class<?>, Integer> counter, int limit) {
        // Root scan with the loader from ClassLoaderHelp.get().
        consumerClasses(ClassLoaderHelp.get(), counter, limit, "");
    }

    /**
     * 消费classPath下所有类
     *
     * @param cl           类加载器
     * @param counter      消费器
     * @param limit        限制
     * @param packageNames 包名
     * @see #consumerClasses(ClassLoader, Function, int, String)
     * @see #consumerClasses(Function, int, String[])
     */
    public static void consumerClasses(ClassLoader cl, Function<Class<?>, Integer> counter, int limit, String... packageNames) {
        if (counter == null || NullHelp.isEmpty(packageNames)) {
            return;
        }
        // One budget is shared by all packages, so limit caps the total cost over all of them;
        // repeated names are visited once through the set.
        AtomicInteger count = limit > 0 ? new AtomicInteger(limit) : null;
        for (String packageName : ToSet.asSet(packageNames)) {
            if (packageName == null) {
                continue;
            }
            consumerClasses0(cl, counter, count, packageName);
            if (count != null) {
                if (count.get() <= 0) {
                    break;
                }
            }
        }
    }

    /**
     * 消费classPath下所有类
     *
     * @param counter      消费器
     * @param limit        限制
     * @param packageNames 包名
     * @see #consumerClasses(ClassLoader, Function, int, String[])
     */
    public static void consumerClasses(Function<Class<?>, Integer> counter, int limit, String... packageNames) {
        consumerClasses(ClassLoaderHelp.get(), counter, limit, packageNames);
    }

    /**
     * 消费class下所有结束类
     *
     * @param cl            类加载器
     * @param cls           类
     * @param counter       消费器
     * @param limit         限制
     * @param packageName  包
     */
    public static void consumerChildClasses(ClassLoader cl, Class<?> cls, Function<Class<?>, Integer> counter, int limit, String packageName) {
        if (cls == null || counter == null || packageName == null) {
            return;
        }
        // The child filter wraps counter, and the plain scan does the rest.
        consumerClasses(cl, childCounter(cls, counter), limit, packageName);
    }

    /**
     * Abstract classes, interfaces and non-subtypes of cls return null and cost nothing, so only
     * the subtypes consumed by counter, at the weights it returns, count toward the limit.
     */
    private static Function<Class<?>, Integer> childCounter(Class<?> cls, Function<Class<?>, Integer> counter) {
        return c -> {
            int mod = c.getModifiers();
            if ((mod & Modifier.ABSTRACT) == 0 &&
                    (mod & Modifier.INTERFACE) == 0 &&
                    cls.isAssignableFrom(c)) {
                return counter.apply(c);
            }
            return null;
        };
    }

    /**
     * 消费class下所有结束类
     *
     * @param cls         类
     * @param counter     消费器
     * @param limit       限制
     */
    public static void consumerChildClasses(Class<?> cls, Function<Class<?>, Integer> counter, int limit) {
        // Root scan with the default loader.
        consumerChildClasses(ClassLoaderHelp.get(), cls, counter, limit, "");
    }

    /**
     * 消费class下所有结束类
     *
     * @param cl           类加载器
     * @param cls          类
     * @param counter      消费器
     * @param limit        限制
     * @param packageNames 包
     */
    public static void consumerChildClasses(ClassLoader cl, Class<?> cls, Function<Class<?>, Integer> counter, int limit, String... packageNames) {
        // Null cls, null counter or no package names end the call before any scan.
        if (cls == null || counter == null || NullHelp.isEmpty(packageNames)) {
            return;
        }
        consumerClasses(cl, childCounter(cls, counter), limit, packageNames);
    }

    /**
     * 消费class下所有结束类
     *
     * @param cls          类
     * @param counter      消费器
     * @param limit        限制
     * @param packageNames 包
     */
    public static void consumerChildClasses(Class<?> cls, Function<Class<?>, Integer> counter, int limit, String... packageNames) {
        // Delegates with the loader from ClassLoaderHelp.get().
        consumerChildClasses(ClassLoaderHelp.get(), cls, counter, limit, packageNames);
    }

    /**
     * @see #invoke(Object, String, Class, Class[], Object[])
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName) {
        // receiver must be non-null. The zero-argument lookup searches the runtime class and its
        // superclasses, most-derived first, and has already made the method accessible; a miss
        // becomes a NoSuchMethodException passed to PRException.of.
        Method method = getMethod(receiver.getClass(), methodName);
        if (method == null) {
            throw PRException.of(new NoSuchMethodException());
        }
        try {
            // Method.invoke also yields null for a void method; this branch states it. An
            // exception from the target arrives as InvocationTargetException and is passed to
            // PRException.of without unwrapping.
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
     * 执行接受者的特定方法
     *
     * @param receiver     接受者
     * @param methodName   方法名称
     * @param ptype        参数类型
     * @param arg          参数
     * @return 返回值
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, Class<?> ptype, Object arg) {
        // The method is the most specific one with a single parameter assignable from ptype; arg
        // is passed as is, so it must fit that parameter or Method.invoke raises
        // IllegalArgumentException.
        Method method = getMethod(receiver.getClass(), methodName, ptype);
        if (method == null) {
            throw PRException.of(new NoSuchMethodException());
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
     * 执行接受者的特定方法
     *
     * @param receiver   接受者
     * @param methodName 方法名称
     * @param ptypes     参数类型
     * @param args       参数
     * @return 返回值
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, Class<?>[] ptypes, Object[] args) {
        // ptypes selects by arity and assignability, with match breaking ties; args must line up
        // with the chosen method's parameters.
        Method method = getMethod(receiver.getClass(), methodName, ptypes);
        if (method == null) {
            throw PRException.of(new NoSuchMethodException());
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
     * 无参数调用
     *
     * @param receiver     接受者
     * @param methodName   方法名
     * @param limit        限制
     * @param rtype        返回值类型
     * @return 方法执行结果
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, String limit, Class<?> rtype) {
        // The handle type is exact: rtype null means void, and a method returning String is not
        // found with rtype Object, because method handle lookups need the declared types. Lookup
        // failures leave getMethodHandle as PRException; only the invocation errors below fall
        // back.
        MethodHandle methodHandle = getMethodHandle(
                limit,
                MethodHandles.lookup(),
                receiver,
                methodName,
                MethodType.methodType(rtype == null ? void.class : rtype)
        );
        try {
            if (rtype == null || rtype == void.class) {
                methodHandle.invokeWithArguments();
                return null;
            }
            return (U) methodHandle.invokeWithArguments();
        } catch (WrongMethodTypeException | ClassCastException e) {
            return invoke(receiver, methodName);
        } catch (Throwable t) {
            throw PRException.of(t);
        }
    }

    /**
     * The lookup is created in this class, so it sees only members AccessibleHelp itself may
     * access. "static" selects findStatic on the receiver's runtime class; any other value, null
     * or "" included, looks for a virtual method bound to receiver, so the handle takes just the
     * declared arguments.
     */
    private static <T> MethodHandle getMethodHandle(String limit, MethodHandles.Lookup lookup, T receiver, String name, MethodType type) {
        try {
            if ("static".equals(limit)) {
                return lookup.findStatic(receiver.getClass(), name, type);
            }else {
                try {
                    return lookup .findVirtual(receiver.getClass(), name, type).bindTo(receiver);
                }catch (NoSuchMethodException e) {
                    throw PRException.of(e);
                } catch (IllegalAccessException e) {
                    // When the virtual method exists but this lookup may not access it, the same
                    // name and type are tried as a static method.
                    return lookup.findStatic(receiver.getClass(), name, type);
                }
            }
        }catch (Throwable t) {
            throw PRException.of(t);
        }
    }

    /**
     * limit为""
     *
     * @see #invoke(Object, String, String, Class)
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, Class<?> rtype) {
        // An empty limit takes the virtual path in getMethodHandle.
        return invoke(receiver, methodName, "", rtype);
    }

    /**
     * 参数调用
     *
     * @param receiver     接受者
     * @param methodName   方法名
     * @param limit        限制
     * @param rtype        返回值类型
     * @param ptype        参数类型
     * @param arg          参数
     * @return 方法执行结果
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, String limit, Class<?> rtype, Class<?> ptype, Object arg) {
        // The single parameter type is part of the exact handle type; invokeWithArguments adapts
        // arg by boxing or casting, and a failed conversion triggers the reflective fallback with
        // ptype.
        MethodHandle methodHandle = getMethodHandle(
                limit,
                MethodHandles.lookup(),
                receiver,
                methodName,
                MethodType.methodType(rtype == null ? void.class : rtype, ptype)
        );
        try {
            if (rtype == null || rtype == void.class) {
                methodHandle.invokeWithArguments(arg);
                return null;
            }
            return (U) methodHandle.invokeWithArguments(arg);
        } catch (WrongMethodTypeException | ClassCastException e) {
            return invoke(receiver, methodName, ptype, arg);
        } catch (Throwable t) {
            throw PRException.of(t);
        }
    }

    /**
     * limit为null
     *
     * @see #invoke(Object, String, String, Class, Class, Object)
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, Class<?> rtype, Class<?> ptype, Object arg) {
        // A null limit also takes the virtual path, since only "static" is treated specially.
        return invoke(receiver, methodName, null, rtype, ptype, arg);
    }

    /**
     * 参数调用
     *
     * @param receiver     接受者
     * @param methodName   方法名
     * @param limit        限制
     * @param rtype        返回值类型
     * @param ptypes       参数类型
     * @param args         参数
     * @return 方法执行结果
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, String limit, Class<?> rtype, Class<?>[] ptypes, Object[] args) {
        // ptypes becomes the handle's exact parameter list and args is spread as its arguments; on
        // type errors the reflective overload resolves by assignability instead.
        MethodHandle methodHandle = getMethodHandle(limit, MethodHandles.lookup(), receiver, methodName, MethodType.methodType(rtype == null ? void.class : rtype, ptypes));
        try {
            if (rtype == null || rtype == void.class) {
                methodHandle.invokeWithArguments(args);
                return null;
            }
            return (U) methodHandle.invokeWithArguments(args);
        } catch (WrongMethodTypeException | ClassCastException e) {
            return invoke(receiver, methodName, ptypes, args);
        } catch (Throwable t) {
            throw PRException.of(t);
        }
    }

    /**
     * limit为null
     *
     * @see #invoke(Object, String, String, Class, Class[], Object[])
     */
    @SuppressWarnings("unchecked")
    public static <T, U> U invoke(T receiver, String methodName, Class<?> rtype, Class<?>[] ptypes, Object[] args) {
        // Delegates with a null limit, so a bound virtual handle is tried.
        return invoke(receiver, methodName, null, rtype, ptypes, args);
    }

    /**
     * obj is ignored for a static field. An inaccessible field gives null, the same as a field
     * holding null; fields from the fields methods are already made accessible.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getField(Field field, Object obj) {
        try {
            return (T) field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * An IllegalAccessException is dropped and the field stays unchanged; a value of the wrong
     * type still raises IllegalArgumentException from Field.set.
     */
    public static void setField(Field field, Object obj, Object val) {
        try {
            field.set(obj, val);
        } catch (IllegalAccessException ignored) {
        }
    }

    /**
     * The first field matching predicate in subclass-first order is read, limit 1 ending the
     * search; a null predicate takes the first declared field, static ones included. Null obj or
     * no match gives null.
     */
    public static <T> T getField(Object obj, Predicate<Field> predicate) {
        List<Field> fields;
        if (obj == null || (fields = fields(obj.getClass(), predicate, 1)).isEmpty()) {
            return null;
        }
        return getField(fields.get(0), obj);
    }

    /**
     * Same selection as the reader above; null obj or no matching field leaves everything
     * unchanged.
     */
    public static void setField(Object obj, Predicate<Field> predicate, Object value) {
        List<Field> fields;
        if (obj == null || (fields = fields(obj.getClass(), predicate, 1)).isEmpty()) {
            return;
        }
        setField(fields.get(0), obj, value);
    }

    public static void setField(Object obj, Function<Field, Object> func) {
        if (NullHelp.isBlank(obj) || func == null) {
            return;
        }
        // Only instance fields that are not final, from obj's class and its superclasses, are
        // offered to func; whatever it returns is written, so null becomes the field's new value.
        List<Field> fields = fields(
                obj.getClass(),
                f -> !Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
        );
        if (fields.isEmpty()) {
            return;
        }
        fields.forEach(
                f -> {
                    Object value;
                    // NullConstant.OBJECT marks a field to skip
                    if ((value = func.apply(f)) == NullConstant.OBJECT) {
                        return;
                    }
                    // Writes go through the setField that drops IllegalAccessException, so a
                    // failed write leaves that field as it was.
                    AccessibleHelp.setField(f, obj, value);
                }
        );
    }
}
