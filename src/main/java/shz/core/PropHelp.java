/*
 * Takes a snapshot of an object's non-static fields as name-to-text pairs in a new HashMap.
 * Collections, maps, arrays, null and types accepted by AccessibleHelp.isCommon give an empty map
 * instead.
 */
package shz.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class PropHelp {
    private PropHelp() {
        throw new IllegalStateException();
    }

    /**
     * @return 非静态字段名:String.valueOf(值)的新可变map(重名时取子类字段);null、集合、Map、数组及常用类型为空map
     */
    public static Map<String, String> fieldValueMap(Object obj) {
        Map<String, String> map = new HashMap<>();
        if (obj == null || obj instanceof Collection || obj instanceof Map || obj.getClass().isArray() || AccessibleHelp.isCommon(obj.getClass()))
            return map;
        for (Field field : AccessibleCacheHelp.fields(obj.getClass(), f -> !Modifier.isStatic(f.getModifiers()))) {
            try {
                // putIfAbsent keeps the first value seen for a name, so the order returned by
                // AccessibleCacheHelp.fields decides which same-named field wins; a null value is
                // stored as "null".
                map.putIfAbsent(field.getName(), String.valueOf(field.get(obj)));
            } catch (IllegalAccessException e) {
                throw PRException.of(e);
            }
        }
        return map;
    }
}
