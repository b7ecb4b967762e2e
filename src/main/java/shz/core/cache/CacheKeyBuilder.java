/*
 * Builds cache key strings by starting from a base key and appending colon-separated segments, one
 * per appended value. A segment comes from the object's field values (read through
 * PropHelp.fieldValueMap), from joined collection or array elements, or from the object's own
 * string form, with "null" for empty or unsupported values. The static generateKey helpers do the
 * joining and can also be called on their own; key() must be called last because it releases the
 * buffer.
 */
package shz.core.cache;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import shz.core.AccessibleHelp;
import shz.core.Coder;
import shz.core.NullHelp;
import shz.core.PropHelp;
import shz.core.ToList;

/**
 * 缓存key字符串构建
 */
public final class CacheKeyBuilder {

    /**
     * Shared buffer for the whole call chain; key() sets it to null, so any append after that
     * throws NullPointerException.
     */
    StringBuilder sb;

    /**
     * @param capacity 初始容量
     */
    private CacheKeyBuilder(int capacity) {
        this.sb = new StringBuilder(capacity);
    }

    /**
     * 获取 CacheKeyBuilder 缓存key实例,容量为 key 长度 + count
     *
     * @param key   初始key
     * @param count 额外的初始容量
     * @return CacheKeyBuilder 缓存key实例
     */
    public static CacheKeyBuilder of(String key, int count) {
        CacheKeyBuilder cacheKeyBuilder = new CacheKeyBuilder(key.length() + count);
        cacheKeyBuilder.sb.append(key);
        return cacheKeyBuilder;
    }

    /**
     * 获取 CacheKeyBuilder 缓存key实例,默认生成 100+key 长度的实例
     *
     * @param key 初始key
     * @return CacheKeyBuilder 缓存key实例
     */
    public static CacheKeyBuilder of(String key) {
        return of(key, 100);
    }

    /**
     * 此对象作为 key 的部分添加到其中
     *
     * @param obj           此对象
     * @param requireFields 需要的字段,留空或null则为当前对象所有
     * @return 当前CacheKey
     */
    public CacheKeyBuilder append(Object obj, String... requireFields) {
        // The separator is written before the empty check, so an empty value still adds a ":null"
        // segment and later segments keep their positions.
        sb.append(":");
        if (NullHelp.isEmpty(obj)) {
            sb.append("null");
            return this;
        }
        Map<String, String> fieldValueMap = PropHelp.fieldValueMap(obj);
        if (fieldValueMap.isEmpty()) {
            if (obj instanceof Collection)
                sb.append(generateKey((Collection<?>) obj));
            else if (obj instanceof Object[])
                sb.append(generateKey((Object[]) obj));
            else if (obj instanceof Map) {
                sb.append("null");
            } else if (AccessibleHelp.isCommon(obj.getClass())) {
                // Only classes accepted by AccessibleHelp.isCommon are written through toString;
                // maps and other objects without readable fields become "null".
                sb.append(obj);
            } else
                sb.append("null");
        } else
            generateKey(sb, fieldValueMap, requireFields);
        return this;
    }

    /**
     * 以Collection元素生成key,非List时先排序,超过200字符时取md5
     */
    public static String generateKey(Collection<?> objs) {
        List<?> list;
        // Lists keep their own order; other collections are turned into strings and sorted with a
        // Chinese-locale Collator, so a set holding b and a gives "a-b" whatever its iteration
        // order.
        if (objs instanceof List)
            list = (List<?>) objs;
        else
            list = ToList.explicitCollect(objs.stream().map(String::valueOf)
                    .sorted(Collator.getInstance(Locale.CHINA)), objs.size());
        final StringBuilder sb = new StringBuilder(100);
        // The collection must be non-empty, otherwise get(0) throws.
        sb.append(list.get(0));
        int i = 1, l = list.size();
        for (; i < l; i++)
            sb.append("-").append(list.get(i));
        String key = sb.toString();
        // Keys longer than 200 characters are replaced by the MD5 of their default-charset bytes,
        // which bounds the key length.
        if (key.length() > 200)
            return Coder.md5(key.getBytes());
        return key;
    }

    /**
     * 以数组元素生成key,超过200字符时取md5
     *
     * @param objs 数组
     */
    public static String generateKey(Object[] objs) {
        final StringBuilder sb = new StringBuilder(100);
        sb.append(objs[0]);
        int i = 1;
        for (; i < objs.length; i++)
            sb.append("-").append(objs[i]);
        String key = sb.toString();
        if (key.length() > 200)
            return Coder.md5(key.getBytes());
        return key;
    }

    /**
     * 将一个对象的部分属性作为 key 添加到其中
     *
     * @param sb            添加key的StringBuilder
     * @param fieldValueMap 字段名:value
     * @param requireFields 需要哪些字段添加,留空或null则为所有
     */
    public static void generateKey(StringBuilder sb, Map<String, String> fieldValueMap, String... requireFields) {
        // Arrays.asList wraps requireFields itself, so the sort below reorders the caller's array.
        List<String> fields = NullHelp.isEmpty(requireFields) ? new ArrayList<>(fieldValueMap.keySet()) : Arrays.asList(requireFields);

        fields.sort(Collator.getInstance(Locale.CHINA));

        // A requested name missing from the map adds "null", since Map.get returns null for it.
        sb.append(fieldValueMap.get(fields.get(0)));
        int i = 1, l = fields.size();
        for (; i < l; i++)
            sb.append("-").append(fieldValueMap.get(fields.get(i)));
    }

    /**
     * 获取key
     */
    public String key() {
        String key = sb.toString();
        sb = null;
        return key;
    }

}
