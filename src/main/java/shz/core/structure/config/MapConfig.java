/*
 * Keeps a set of int flags as bit masks in a map, where value / 64 picks the key and value % 64
 * the bit in that key's long, so 70 lives at key 1, bit 6. Single-value methods test, set and
 * clear one bit. The map-taking methods treat another map in the same layout as a set, testing it
 * as a subset, OR-ing it in, or masking it out. Entries that become zero stay in the map, and
 * getConfigs hands out the live map, so changes made through it are seen by every method.
 */
package shz.core.structure.config;

import java.util.HashMap;
import java.util.Map;

import shz.core.NullHelp;

/**
 * 以Map按位存储的配置，键为每64位一组的索引
 */
public final class MapConfig {

    private final Map<Integer, Long> configs;

    public MapConfig() {
        this.configs = new HashMap<>(128);
    }

    public Map<Integer, Long> getConfigs() {
        return configs;
    }

    public boolean has(int value) {
        Long config;
        // A missing key means no flag in that group is set.
        return (config = configs.get(value / 64)) != null && (config & 1L << value % 64) != 0;
    }

    public boolean nonHas(int value) {
        return !has(value);
    }

    /**
     * With no values this returns false, while hasAll with none returns true.
     */
    public boolean hasAny(int... values) {
        for (int value : values)
            if (has(value))
                return true;
        return false;
    }

    public boolean nonHasAny(int... values) {
        return !hasAny(values);
    }

    public boolean hasAll(int... values) {
        for (int value : values)
            if (nonHas(value))
                return false;
        return true;
    }

    public boolean nonHasAll(int... values) {
        return !hasAll(values);
    }

    public void add(int value) {
        // Merge creates the group with just this bit, or ORs the bit into an existing mask.
        configs.merge(value / 64, 1L << value % 64, (a, b) -> a | b);
    }

    public void add(int... values) {
        for (int value : values)
            add(value);
    }

    public void remove(int value) {
        Long config;
        int idx;
        // There is nothing to clear when the group is missing or already zero.
        if ((config = configs.get(idx = value / 64)) == null || config == 0)
            return;
        // The entry is rewritten even if it becomes zero.
        configs.put(idx, config & ~(1L << value % 64));
    }

    public void remove(int... values) {
        for (int value : values)
            remove(value);
    }

    /**
     * A null or empty map counts as contained. A map with more keys than this one is rejected
     * before any bits are compared.
     */
    public boolean contains(Map<Integer, Long> other) {
        if (NullHelp.isEmpty(other))
            return true;
        if (other.size() > configs.size())
            return false;
        Long otherValue, value;
        for (Map.Entry<Integer, Long> entry : other.entrySet()) {
            // 给定配置的该索引项为空，跳过
            if ((otherValue = entry.getValue()) == null || otherValue == 0)
                continue;
            if ((value = configs.get(entry.getKey())) == null)
                return false;
            // & binds tighter than ^, so this yields the bits of otherValue absent from value.
            // Example: 0b101 against 0b100 leaves 0b001, so the check fails.
            if ((otherValue ^ value & otherValue) != 0)
                return false;
        }
        return true;
    }

    public boolean nonContains(Map<Integer, Long> other) {
        return !contains(other);
    }

    @SafeVarargs
    public final boolean containsAny(Map<Integer, Long>... others) {
        // No maps gives false here, while containsAll with no maps gives true.
        for (Map<Integer, Long> other : others)
            if (contains(other))
                return true;
        return false;
    }

    @SafeVarargs
    public final boolean nonContainsAny(Map<Integer, Long>... others) {
        return !containsAny(others);
    }

    @SafeVarargs
    public final boolean containsAll(Map<Integer, Long>... others) {
        for (Map<Integer, Long> other : others)
            if (nonContains(other))
                return false;
        return true;
    }

    @SafeVarargs
    public final boolean nonContainsAll(Map<Integer, Long>... others) {
        return !containsAll(others);
    }

    public void join(Map<Integer, Long> other) {
        // Zero and null groups are skipped, so they add no keys.
        other.forEach((idx, otherValue) -> {
            if (otherValue == null || otherValue == 0)
                return;
            configs.merge(idx, otherValue, (a, b) -> a | b);
        });
    }

    @SafeVarargs
    public final void join(Map<Integer, Long>... others) {
        for (Map<Integer, Long> other : others)
            join(other);
    }

    public void clear(Map<Integer, Long> other) {
        other.forEach((idx, otherValue) -> {
            if (otherValue == null || otherValue == 0)
                return;
            Long value;
            if ((value = configs.get(idx)) == null || value == 0)
                return;
            // Keeps only the bits not in otherValue. Example: value 0b110 with otherValue 0b011
            // becomes 0b100.
            configs.put(idx, value ^ (value & otherValue));
        });
    }

    @SafeVarargs
    public final void clear(Map<Integer, Long>... others) {
        for (Map<Integer, Long> other : others)
            clear(other);
    }

}
