/*
 * Keeps up to 64 numbered flags as bits of a single long, and also treats whole long masks as flag
 * groups that can be tested, merged in or cleared in one step.
 */
package shz.core.structure.config;

/**
 * 以单个long按位存储的配置（最多64项）
 */
public final class SmallConfig {

    private long config;

    public SmallConfig() {}

    public long getConfig() {
        return config;
    }

    public boolean has(int value) {
        // Java uses only the low six bits of a long shift count, so flag numbers should stay
        // within 0 to 63.
        return (config & 1L << value) != 0;
    }

    public boolean nonHas(int value) {
        return !has(value);
    }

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
        config |= (1L << value);
    }

    public void add(int... values) {
        for (int value : values)
            add(value);
    }

    public void remove(int value) {
        config &= ~(1L << value);
    }

    public void remove(int... values) {
        for (int value : values)
            remove(value);
    }

    public boolean contains(long other) {
        // Since & binds tighter than ^, this evaluates other ^ (config & other), which is zero
        // only when every bit of other is set; e.g. config 0b1011 with other 0b0011 gives 0, so
        // true, and a mask of 0 always passes.
        return (other ^ config & other) == 0;
    }

    public boolean nonContains(long other) {
        return !contains(other);
    }

    public boolean containsAny(long... others) {
        for (long other : others)
            if (contains(other))
                return true;
        return false;
    }

    public boolean nonContainsAny(long... others) {
        return !containsAny(others);
    }

    public boolean containsAll(long... others) {
        for (long other : others)
            if (nonContains(other))
                return false;
        return true;
    }

    public boolean nonContainsAll(long... others) {
        return !containsAll(others);
    }

    public void join(long other) {
        config |= other;
    }

    public void join(long... others) {
        for (long other : others)
            join(other);
    }

    public void clear(long other) {
        // Masking then XOR drops exactly the bits shared with other, the same as config & ~other;
        // e.g. config 0b1011 with other 0b0110 leaves 0b1001.
        config = config ^ (config & other);
    }

    public void clear(long... others) {
        for (long other : others)
            clear(other);
    }

}
