/*
 * Stores numbered flags as a bit set spread over a fixed long array, where flag n lives in word n
 * / 64 at bit n % 64; every query and update reuses that one addressing rule.
 */
package shz.core.structure.config;

/**
 * 以long数组按位存储的配置
 */
public final class BigConfig {

    private final long[] configs;

    public BigConfig(int maxConfigNum) {
        if (maxConfigNum < 64)
            throw new IllegalArgumentException();
        // Rounds the word count up so every flag below maxConfigNum has a bit, e.g. 100 gives 2
        // longs (128 bits) and the default 65536 gives 1024.
        if (maxConfigNum % 64 == 0)
            configs = new long[maxConfigNum / 64];
        else
            configs = new long[maxConfigNum / 64 + 1];
    }

    public BigConfig() { this(65536); }

    /**
     * Hands out the live backing array itself, so writes through it change this config.
     */
    public long[] getConfigs() {
        return configs;
    }

    public boolean has(int value) {
        return (configs[value / 64] & (1L << value % 64)) != 0;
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

    /**
     * An empty argument list returns true here, while hasAny returns false for it.
     */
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
        configs[value / 64] |= (1L << value % 64);
    }

    public void add(int... values) {
        for (int value : values)
            add(value);
    }

    public void remove(int value) {
        configs[value / 64] &= ~(1L << value % 64);
    }

    public void remove(int... values) {
        for (int value : values)
            remove(value);
    }

}
