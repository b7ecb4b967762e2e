/*
 * Creates objects reflectively, fills their fields from maps or other objects with string-based
 * type conversion, and merges duplicate elements in collections. The instantiation overloads pick
 * a concrete class and a declared constructor by arity; for an abstract type that is the first
 * subclass that can be built. The map and copy paths send each field through setField, which
 * converts with parse and falls back to a caller-supplied SetFieldStrategy. parse marks an
 * unsupported target type with the NullConstant.OBJECT sentinel instead of null, so callers can
 * tell "cannot convert this type" from "conversion failed".
 */
package shz.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import shz.core.cl.ClassLoaderHelp;
import shz.core.constant.NullConstant;
import shz.core.enums.EnumHelp;
import shz.core.enums.IEnum;

public final class BeanHelp {

    /**
     * Per-class map of field name to Field, filled lazily by fieldMap and never cleared in this
     * class; computeIfAbsent on the concurrent map lets any thread populate it.
     */
    private static final Map<Class<?>, Map<String, Field>> FIELD_MAP_CACHE = new ConcurrentHashMap<>(128);

    /**
     * Throws even when reached through reflection, so the class is never instantiated.
     */
    private BeanHelp() { throw new IllegalStateException(); }

    /**
     * Returns a default instance of cls. An abstract class or interface yields the first
     * discovered subclass that itself gives a non-null instance, a primitive yields its boxed zero
     * or false, and void yields null. Any other class yields the result of its own no-argument
     * constructor, or null when it has none or the call throws. The abstract test is limited to
     * non-primitive types because Class reports primitive types as abstract.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T of(ClassLoader cl, Class<? extends T> cls) {
        if (cls == null) return null;
        if (!cls.isPrimitive() && Modifier.isAbstract(cls.getModifiers()) || Modifier.isInterface(cls.getModifiers()))
            return AccessibleHelp.getChildClasses(cl, (Class) cls, null, 0, "").stream().map(c -> (T) of(c)).filter(Objects::nonNull).findFirst().orElse(null);
        if (AccessibleHelp.isPrimitive(cls)) {
            if (cls == boolean.class) return (T) Boolean.FALSE;
            if (cls == byte.class) return (T) Byte.valueOf((byte) 0);
            if (cls == char.class) return (T) Character.valueOf((char) 0);
            if (cls == short.class) return (T) Short.valueOf((short) 0);
            if (cls == int.class) return (T) Integer.valueOf(0);
            if (cls == long.class) return (T) Long.valueOf(0);
            if (cls == double.class) return (T) Double.valueOf(0.0D);
            if (cls == float.class) return (T) Float.valueOf(0.0F);
            // Thrown for any type AccessibleHelp.isPrimitive accepts beyond the eight listed
            // above.
            throw PRException.impossible();
        } else if (cls == void.class || cls == Void.class) return null;
        // Only constructors declared by cls itself with zero parameters qualify, and the first one
        // in the returned list is used.
        List<Constructor<?>> constructors = AccessibleCacheHelp.constructors(cls, c -> c.getDeclaringClass() == cls && c.getParameterCount() == 0, 1);
        if (constructors.isEmpty()) return null;
        // Reflective failures become null, so callers such as copy treat "not instantiable" the
        // same way as "no constructor".
        try { return (T) constructors.get(0).newInstance(); } catch (InstantiationException | InvocationTargetException | IllegalAccessException e) { return null; }
    }

    public static <T> T of(Class<? extends T> cls) { return of(ClassLoaderHelp.get(cls), cls); }

    /**
     * Tries each one-parameter constructor declared by cls in the order AccessibleCacheHelp
     * returns them and keeps the first that accepts initarg. IllegalArgumentException is caught,
     * so a constructor whose parameter type doesn't match falls through to the next. Abstract
     * types resolve to the first subclass that can be built this way, and the result is null when
     * none succeed.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T of(ClassLoader cl, Class<? extends T> cls, Object initarg) {
        if (cls == null) return null;
        if (Modifier.isAbstract(cls.getModifiers()) || Modifier.isInterface(cls.getModifiers()))
            return AccessibleHelp.getChildClasses(cl, (Class) cls, null, 0, "").stream().map(c -> of((Class<T>) c, initarg)).filter(Objects::nonNull).findFirst().orElse(null);
        for (Constructor<?> constructor : AccessibleCacheHelp.constructors(cls, c -> c.getDeclaringClass() == cls && c.getParameterCount() == 1))
            try { return (T) constructor.newInstance(initarg); } catch (InstantiationException | IllegalAccessException | InvocationTargetException | IllegalArgumentException e) { }
        return null;
    }

    public static <T> T of(Class<? extends T> cls, Object initarg) {
        return of(ClassLoaderHelp.get(cls), cls, initarg);
    }

    /**
     * Same search as the one-argument form, but constructors are matched by initargs.length, so
     * two arguments only try two-parameter constructors. initargs must not be null because its
     * length is read.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> T of(ClassLoader cl, Class<? extends T> cls, Object... initargs) {
        if (cls == null) return null;
        if (Modifier.isAbstract(cls.getModifiers()) || Modifier.isInterface(cls.getModifiers()))
            return AccessibleHelp.getChildClasses(cl, (Class) cls, null, 0, "").stream().map(c -> of((Class<T>) c, initargs)).filter(Objects::nonNull).findFirst().orElse(null);
        List<Constructor<?>> constructors = AccessibleCacheHelp.constructors(cls, c -> c.getDeclaringClass() == cls && c.getParameterCount() == initargs.length);
        for (Constructor<?> constructor : constructors)
            try { return (T) constructor.newInstance(initargs); } catch (InstantiationException | IllegalAccessException | InvocationTargetException | IllegalArgumentException e) { }
        return null;
    }

    public static <T> T of(Class<? extends T> cls, Object... initargs) {
        return of(ClassLoaderHelp.get(cls), cls, initargs);
    }

    /**
     * Shallow copy: a fresh instance from the no-argument constructor receives every field value
     * of t by reference, so nested collections and objects are shared. Null when t's class has no
     * usable no-argument constructor.
     */
    public static <T> T copy(T t) {
        if (t == null) return null;
        @SuppressWarnings("unchecked")
        Class<T> cls = (Class<T>) t.getClass();
        T obj = of(cls);
        if (obj == null) return null;
        AccessibleCacheHelp.fields(cls).forEach(f -> AccessibleHelp.setField(f, obj, AccessibleHelp.getField(f, t)));
        return obj;
    }

    /**
     * Fills t in place, looking up each field's value by the key keyTrans derives from it. An
     * absent key passes null to setField, which leaves the field as it is unless valueTrans or the
     * strategy supplies something. Returns null, not t, when the map is null or empty.
     */
    public static <T> T of(T t, Map<String, ?> map, Function<Field, String> keyTrans, Function<Object, Object> valueTrans, SetFieldStrategy strategy) {
        if (t == null || NullHelp.isEmpty(map)) return null;
        AccessibleCacheHelp.fields(t.getClass()).forEach(f -> setField(f, t, map.get(keyTrans.apply(f)), keyTrans, valueTrans, strategy));
        return t;
    }

    /**
     * Resolution order: valueTrans first, then direct assignment when the value already fits the
     * field type, then parse, and the strategy only when parse failed or reported an unsupported
     * type. Example: for an int field, value "42" is not assignable, parse returns 42, and 42 is
     * set. Value "4x" makes parse return null, so without a strategy the field is left untouched.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> void setField(Field field, T t, Object value, Function<Field, String> keyTrans, Function<Object, Object> valueTrans, SetFieldStrategy strategy) {
        value = valueTrans.apply(value);
        if (value != null && field.getType().isAssignableFrom(value.getClass())) {
            AccessibleHelp.setField(field, t, value);
            return;
        }
        Object obj;
        if ((obj = parse(value, field.getType())) == null && strategy == null) return;
        // Reached with obj null only when a strategy exists, so a failed parse still lets the
        // strategy fill the field.
        if (obj != null && obj != NullConstant.OBJECT) {
            AccessibleHelp.setField(field, t, obj);
            return;
        }
        if (strategy == null) return;
        // The element type comes from the field's generic declaration, so a raw collection field,
        // or one with other than one type argument, is skipped. The supplier's result is assigned
        // only when it is non-empty.
        if (Collection.class.isAssignableFrom(field.getType())) {
            Type[] types;
            if ((types = AccessibleHelp.getTypes(field)) == null || types.length != 1) return;
            Class<?> cls;
            if ((cls = AccessibleHelp.typeToClass(types[0])) == null) return;
            Function<Field, BiFunction<Function<Field, String>, Class<?>, Collection<?>>> supCollection;
            BiFunction<Function<Field, String>, Class<?>, Collection<?>> supApply;
            if ((supCollection = strategy.supCollection()) == null || (supApply = supCollection.apply(field)) == null) return;
            Collection<?> collection;
            if (NullHelp.nonEmpty(collection = supApply.apply(keyTrans, cls))) AccessibleHelp.setField(field, t, collection);
        } else if (Map.class.isAssignableFrom(field.getType())) {
            Type[] types;
            // Maps need both key and value type arguments resolvable to classes; they reach the
            // supplier as a two-element array.
            if ((types = AccessibleHelp.getTypes(field)) == null || types.length != 2) return;
            Class<?>[] classes;
            if ((classes = AccessibleHelp.typeToClass(types, 0, 1))[0] == null || classes[1] == null) return;
            Function<Field, BiFunction<Function<Field, String>, Class<?>[], Map<?, ?>>> supMap;
            BiFunction<Function<Field, String>, Class<?>[], Map<?, ?>> supApply;
            if ((supMap = strategy.supMap()) == null || (supApply = supMap.apply(field)) == null) return;
            Map<?, ?> map;
            if (NullHelp.nonEmpty(map = supApply.apply(keyTrans, classes))) AccessibleHelp.setField(field, t, map);
        } else {
            // Any other field type, such as a nested bean, is built by the object supplier from
            // the field's declared type; a null result leaves the field unchanged.
            Function<Field, BiFunction<Function<Field, String>, Class<?>, Object>> supObject;
            BiFunction<Function<Field, String>, Class<?>, Object> supApply;
            if ((supObject = strategy.supObject()) == null || (supApply = supObject.apply(field)) == null) return;
            if ((obj = supApply.apply(keyTrans, field.getType())) != null) AccessibleHelp.setField(field, t, obj);
        }
    }

    /**
     * Converts value into cls through its toString form. Returns null for null input or any
     * conversion error, and NullConstant.OBJECT when cls is neither an enum nor one of the listed
     * types. Example: "12.5" to int throws inside Integer.parseInt and yields null, while any
     * value to a List yields the sentinel.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static Object parse(Object value, Class<?> cls) {
        if (value == null || cls == null) return null;
        String s = value.toString();
        if (Enum.class.isAssignableFrom(cls)) {
            List<?> enums;
            if ((enums = EnumHelp.enumSet((Class) cls)).isEmpty()) return null;
            // For IEnum types a case-insensitive name match returns at once. Otherwise the first
            // constant whose code matches wins over the first whose value matches, both compared
            // as exact strings.
            if (IEnum.class.isAssignableFrom(cls)) {
                IEnum<?, ?> c = null, v = null;
                for (Object obj : enums) {
                    IEnum<?, ?> e = (IEnum) obj;
                    if (s.equalsIgnoreCase(e.name())) return e;
                    if (c == null && s.equals(String.valueOf(e.getCode()))) c = e;
                    if (v == null && s.equals(String.valueOf(e.getValue()))) v = e;
                }
                return c == null ? v : c;
            } else
                return enums.stream().map(e -> (Enum<?>) e).filter(e -> e.name().equalsIgnoreCase(s)).findFirst().orElse(null);
        }
        // Dispatch is by type name, so wrapper and primitive spellings are listed separately; the
        // primitive cases still return boxed values.
        String typeName = cls.getTypeName();
        try {
            switch (typeName) {
                case "java.lang.String":
                    return s;
                case "java.lang.Boolean":
                    // "0" and "1" are accepted as false and true. Any other text goes to
                    // Boolean.valueOf, which returns false for anything but a case-insensitive
                    // "true" rather than failing.
                    if (s.equals("0")) return Boolean.FALSE;
                    if (s.equals("1")) return Boolean.TRUE;
                    return Boolean.valueOf(s);
                case "boolean":
                    if (s.equals("0")) return false;
                    if (s.equals("1")) return true;
                    return Boolean.parseBoolean(s);
                case "java.lang.Byte":
                    return Byte.valueOf(s);
                case "byte":
                    return Byte.parseByte(s);
                case "java.lang.Character":
                case "char":
                    // Only the first character is kept, and an empty string gives the NUL
                    // character instead of an error.
                    return s.length() > 0 ? s.charAt(0) : '\0';
                case "java.lang.Short":
                    return Short.valueOf(s);
                case "short":
                    return Short.parseShort(s);
                case "java.lang.Integer":
                    return Integer.valueOf(s);
                case "int":
                    return Integer.parseInt(s);
                case "java.lang.Long":
                    return Long.valueOf(s);
                case "long":
                    return Long.parseLong(s);
                case "java.lang.Double":
                case "double":
                    return Double.parseDouble(s);
                case "java.lang.Float":
                case "float":
                    return Float.parseFloat(s);
                case "java.math.BigInteger":
                    return new BigInteger(s);
                case "java.math.BigDecimal":
                    return new BigDecimal(s);
                // Time types receive the raw value rather than its string, so TimeHelp works from
                // the original object.
                case "java.time.Instant":
                    return TimeHelp.toInstant(value);
                case "java.time.LocalDateTime":
                    return TimeHelp.toLdt(value);
                case "java.time.ZonedDateTime":
                    return TimeHelp.toZdt(value);
                case "java.util.Date":
                    return TimeHelp.toDate(value);
                case "java.time.LocalDate":
                    LocalDateTime ldt = TimeHelp.toLdt(value);
                    return ldt == null ? null : ldt.toLocalDate();
                case "java.time.LocalTime":
                    return TimeHelp.toLt(value);
                default:
                    return NullConstant.OBJECT;
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Returns value unchanged when it is already an instance of cls; otherwise parses it. A failed
     * parse and the unsupported-type sentinel both come back as null, the same result as a null
     * input.
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object value, Class<? extends T> cls) {
        if (cls == null) return null;
        if (cls.isInstance(value)) return (T) value;
        Object parse = parse(value, cls);
        if (parse == null || parse == NullConstant.OBJECT) return null;
        return (T) parse;
    }

    public static <T> T of(T t, Map<String, ?> map) {
        return of(t, map, Field::getName, Function.identity(), null);
    }

    /**
     * Builds a new instance of cls from the map. For types that AccessibleHelp.isCommon accepts,
     * no bean is built: the map's first value in iteration order is parsed straight into cls, so a
     * single-entry map {"v": "7"} with Integer gives 7. Otherwise each field is filled as in the
     * instance overload.
     */
    @SuppressWarnings("unchecked")
    public static <T> T of(Class<? extends T> cls, Map<String, ?> map, Function<Field, String> keyTrans, Function<Object, Object> valueTrans, SetFieldStrategy strategy) {
        if (cls == null || NullHelp.isEmpty(map)) return null;
        if (AccessibleHelp.isCommon(cls)) return (T) parse(map.values().iterator().next(), cls);
        if (keyTrans == null || valueTrans == null) return null;
        T t = of(cls);
        if (t == null) return null;
        AccessibleCacheHelp.fields(cls).forEach(f -> setField(f, t, map.get(keyTrans.apply(f)), keyTrans, valueTrans, strategy));
        return t;
    }

    public static <T> T of(Class<? extends T> cls, Map<String, ?> map) {
        return of(cls, map, Field::getName, Function.identity(), null);
    }

    /**
     * Converts each map with the single-map overload, which returns null for an empty map or a
     * class that cannot be instantiated. Returns an empty list when cls, either transform or the
     * list is missing.
     */
    public static <T> List<T> of(Class<? extends T> cls, List<Map<String, ?>> maps, Function<Field, String> keyTrans, Function<Object, Object> valueTrans, SetFieldStrategy strategy) {
        if (NullHelp.isAnyNull(cls, keyTrans, valueTrans) || NullHelp.isEmpty(maps)) return Collections.emptyList();
        return ToList.explicitCollect(maps.stream().map(map -> of(cls, map, keyTrans, valueTrans, strategy)), maps.size());
    }

    public static <T> List<T> of(Class<? extends T> cls, List<Map<String, ?>> maps) {
        return of(cls, maps, Field::getName, Function.identity(), null);
    }

    /**
     * Copies values from src into des by matching name. A Map source is read by key and any other
     * source by its fields, with predicate filtering those names first. Only names present on both
     * sides are written, each through setField with no strategy, so differing types convert via
     * parse. Returns des, unchanged when src is null or nothing matches.
     */
    public static <T> T copy(Object src, T des, Predicate<String> predicate) {
        if (des == null) return null;
        if (src == null) return des;
        Map<String, ?> srcMap;
        if (src instanceof Map) {
            Map<String, ?> map0 = (Map<String, ?>) src;
            srcMap = predicate == null ? map0 : ToMap.explicitCollect(map0.keySet().stream().filter(predicate), Function.identity(), map0::get, map0.size());
        } else {
            List<Field> fields = AccessibleCacheHelp.fields(src.getClass(), predicate == null ? f -> true : f -> predicate.test(f.getName()));
            if (fields.isEmpty()) srcMap = Collections.emptyMap();
            else srcMap = ToMap.explicitCollect(fields.stream(), Field::getName, f -> AccessibleHelp.getField(f, src), fields.size());
        }
        if (!srcMap.isEmpty())
            fieldMap(des.getClass(), srcMap::containsKey).forEach((k, v) -> setField(v, des, srcMap.get(k), null, Function.identity(), null));
        return des;
    }

    /**
     * Returns a new map of name to Field for cls, restricted to the names predicate accepts. It is
     * built from the cached full map, so the field lookup runs once per class.
     */
    public static Map<String, Field> fieldMap(Class<?> cls, Predicate<String> predicate) {
        if (cls == null) return Collections.emptyMap();
        Map<String, Field> fieldMap = FIELD_MAP_CACHE.computeIfAbsent(cls, k -> {
            List<Field> fields = AccessibleCacheHelp.fields(cls);
            // A class with no fields caches an empty map, so later calls return early at the next
            // check.
            if (fields.isEmpty()) return Collections.emptyMap();
            return ToMap.explicitCollect(fields.stream(), Field::getName, Function.identity(), fields.size());
        });
        if (fieldMap.isEmpty()) return Collections.emptyMap();
        Stream<String> stream = fieldMap.keySet().stream();
        if (predicate != null) stream = stream.filter(predicate);
        return ToMap.explicitCollect(stream, Function.identity(), fieldMap::get, fieldMap.size());
    }

    public static Map<String, Field> fieldMap(Class<?> cls) {
        return fieldMap(cls, null);
    }

    /**
     * Null when des cannot be instantiated, since copy returns null for a null destination.
     */
    public static <T> T copy(Object src, Class<? extends T> des, Predicate<String> predicate) { return copy(src, BeanHelp.of(des), predicate); }

    public static <T> T copy(Object src, T des) { return copy(src, des, null); }

    public static <T> T copy(Object src, Class<? extends T> des) { return copy(src, BeanHelp.of(des), null); }

    /**
     * Collapses elements that are equal by their non-collection fields into the first occurrence,
     * appending each later duplicate's collection contents to it. The same process then repeats
     * inside every non-empty collection field of the surviving elements. The collection is
     * rewritten in place, so it must support clear and addAll.
     */
    public static <T> void merge(Collection<T> collection) {
        List<T> list = new LinkedList<>(collection);
        collection.clear();
        int size = list.size();
        for (int i = 1; i < size; i++)
            for (int j = i - 1; j > -1; j--) {
                T t1, t2;
                // After a removal, index i holds the next element; setting j to i makes the
                // decrement restart the scan at i-1 for it. The i < size test stops comparisons
                // once the removal leaves i past the end. Example: for [A, B, A2] with A equal to
                // A2, at i=2 and j=0 they match, A2's collections join A's, A2 is removed, size
                // becomes 2, and the loop ends.
                if (i < size && equals(t1 = list.get(j), t2 = list.get(i))) {
                    // Null duplicates are dropped without merging, since there is nothing to merge
                    // into.
                    if (t1 != null) merge0(t1, t2);
                    list.remove(i);
                    --size;
                    j = i;
                }
            }
        collection.addAll(list);
        // Recursion runs in a parallel stream, with each element's collection fields handled
        // independently.
        collection.parallelStream().filter(Objects::nonNull).forEach(t -> AccessibleCacheHelp.fields(t.getClass()).stream().filter(f -> Collection.class.isAssignableFrom(f.getType())).map(f -> (Collection<?>) AccessibleHelp.getField(f, t)).filter(NullHelp::nonEmpty).forEach(BeanHelp::merge));
    }

    /**
     * Field-by-field equality over t1's class, skipping collection fields, so two records that
     * differ only in child lists count as equal and can be merged. Two nulls are equal.
     */
    private static <T> boolean equals(T t1, T t2) {
        if (t1 == null && t2 == null) return true;
        if (t1 == null || t2 == null) return false;
        List<Field> fields = AccessibleCacheHelp.fields(t1.getClass());
        for (Field field : fields) {
            if (Collection.class.isAssignableFrom(field.getType())) continue;
            Object obj1 = AccessibleHelp.getField(field, t1);
            Object obj2 = AccessibleHelp.getField(field, t2);
            if (!(obj1 == null && obj2 == null) && (obj1 == null || obj2 == null || !obj1.equals(obj2)))
                return false;
        }
        return true;
    }

    /**
     * For every collection field: when t1's is null it takes t2's collection object itself,
     * otherwise t2's elements are appended to t1's.
     */
    private static <T> void merge0(T t1, T t2) {
        List<Field> fields = AccessibleCacheHelp.fields(t1.getClass());
        for (Field field : fields) {
            if (!Collection.class.isAssignableFrom(field.getType())) continue;
            Collection<Object> c1 = AccessibleHelp.getField(field, t1);
            Collection<Object> c2 = AccessibleHelp.getField(field, t2);
            if (c2 == null) continue;
            if (c1 == null) AccessibleHelp.setField(field, t1, c2);
            else c1.addAll(c2);
        }
    }

    /**
     * Supplies values for fields that parse cannot convert. Each supplier maps a field to a
     * function that receives the key transform and the target class, or the key and value classes
     * for maps, and returns the value to assign.
     */
    public static abstract class SetFieldStrategy implements Cloneable {

        public abstract Function<Field, BiFunction<Function<Field, String>, Class<?>, Collection<?>>> supCollection();

        public abstract Function<Field, BiFunction<Function<Field, String>, Class<?>[], Map<?, ?>>> supMap();

        public abstract Function<Field, BiFunction<Function<Field, String>, Class<?>, Object>> supObject();

        protected abstract Collection<String> keys(Field field);

        protected abstract Object executor(String key, Class<?> cls);

        @Override
        public Object clone() {
            try { return super.clone(); } catch (CloneNotSupportedException e) { return null; }
        }
    }

}
