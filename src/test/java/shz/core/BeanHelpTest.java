/*
 * Checks bean construction, map-to-bean conversion and copying, enum casting, a custom field
 * strategy for map-typed fields, and merging list elements. The fixtures are nested classes and
 * enums. The assertions state the expected conversions, such as the text "30" becoming an int and
 * "green" becoming Color.GREEN.
 */
package shz.core;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

import shz.core.enums.IEnum;

import static org.junit.jupiter.api.Assertions.*;

class BeanHelpTest {

    /**
     * Two constructors with distinct parameter types let of choose by argument: 5 selects the int
     * one and "s" the String one.
     */
    static class Two {
        final Object arg;

        Two(int i) {
            arg = i;
        }

        Two(String s) {
            arg = s;
        }
    }

    static class Parent {
    }

    /**
     * Its only constructor needs an int, so of without arguments is expected to return null.
     */
    static class Child extends Parent {
        Child(int i) {
        }
    }

    enum Color {RED, GREEN}

    /**
     * Each constant has a code and a value, so cast can find it by code ("2"), by value ("low") or
     * by name ("HIGH").
     */
    enum Level implements IEnum<Integer, String> {
        LOW(1, "low"), HIGH(2, "high");

        private final Integer code;
        private final String value;

        Level(Integer code, String value) {
            this.code = code;
            this.value = value;
        }

        @Override
        public Integer getCode() {
            return code;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    static class User {
        String name;
        int age;
        Color color;
        LocalDate day;
    }

    static class Dto {
        String name;
        int age;
    }

    static class N {
        String name;
        List<String> items;

        N(String name, String... items) {
            this.name = name;
            this.items = new ArrayList<>(Arrays.asList(items));
        }
    }

    static class Scores {
        Map<String, Integer> scores;
    }

    @Test
    void beanCreation() {
        assertEquals(5, BeanHelp.of(Two.class, 5).arg);
        assertEquals("s", BeanHelp.of(Two.class, "s").arg);
        assertEquals(0, (int) BeanHelp.of(int.class));
        assertNull(BeanHelp.of(Child.class));
    }

    @Test
    void mapToBeanAndCopy() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "Tom");
        // All map values are strings. The lowercase "green" still maps to GREEN, and the ISO date
        // text maps to a LocalDate.
        map.put("age", "30");
        map.put("color", "green");
        map.put("day", "2024-01-02");
        User user = BeanHelp.of(User.class, map);
        assertEquals("Tom", user.name);
        assertEquals(30, user.age);
        assertEquals(Color.GREEN, user.color);
        assertEquals(LocalDate.of(2024, 1, 2), user.day);

        Dto fromMap = BeanHelp.copy(map, new Dto());
        assertEquals("Tom", fromMap.name);
        assertEquals(30, fromMap.age);
        // The key filter admits only name, so age keeps the int default 0.
        Dto onlyName = BeanHelp.copy(user, new Dto(), k -> k.equals("name"));
        assertEquals("Tom", onlyName.name);
        assertEquals(0, onlyName.age);

        assertEquals(Level.HIGH, BeanHelp.cast("2", Level.class));
        assertEquals(Level.LOW, BeanHelp.cast("low", Level.class));
        assertEquals(Level.HIGH, BeanHelp.cast("HIGH", Level.class));
        assertNull(BeanHelp.cast("3", Level.class));
    }

    @Test
    void mapFieldThroughStrategy() {
        List<Class<?>> seen = new ArrayList<>();
        // Only supMap does any work: it records the key and value classes it is handed and builds
        // a one-entry map keyed by the field's translated name.
        BeanHelp.SetFieldStrategy strategy = new BeanHelp.SetFieldStrategy() {
            @Override
            public Function<Field, BiFunction<Function<Field, String>, Class<?>, Collection<?>>> supCollection() {
                return null;
            }

            @Override
            public Function<Field, BiFunction<Function<Field, String>, Class<?>[], Map<?, ?>>> supMap() {
                return f -> (keyTrans, classes) -> {
                    seen.addAll(Arrays.asList(classes));
                    Map<String, Integer> m = new LinkedHashMap<>();
                    m.put(keyTrans.apply(f), 1);
                    return m;
                };
            }

            @Override
            public Function<Field, BiFunction<Function<Field, String>, Class<?>, Object>> supObject() {
                return null;
            }

            @Override
            protected Collection<String> keys(Field field) {
                return null;
            }

            @Override
            protected Object executor(String key, Class<?> cls) {
                return null;
            }
        };
        Map<String, Object> map = new HashMap<>();
        // The raw value "x" does not appear in the result; the map comes from the strategy
        // instead.
        map.put("scores", "x");
        Scores scores = BeanHelp.of(Scores.class, map, Field::getName, Function.identity(), strategy);
        // String and Integer are the type arguments of Map<String, Integer> on the scores field.
        assertEquals(Arrays.asList(String.class, Integer.class), seen);
        assertEquals(1, scores.scores.get("scores"));
    }

    @Test
    void mergeJoinsEqualElements() {
        // Elements named a and b each appear twice. Merging keeps the first of each in place and
        // appends the later one's items, giving x,z and y,w.
        List<N> list = new ArrayList<>(Arrays.asList(new N("a", "x"), new N("b", "y"), new N("a", "z"), new N("b", "w")));
        BeanHelp.merge(list);
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).name);
        assertEquals(Arrays.asList("x", "z"), list.get(0).items);
        assertEquals("b", list.get(1).name);
        assertEquals(Arrays.asList("y", "w"), list.get(1).items);
    }
}
