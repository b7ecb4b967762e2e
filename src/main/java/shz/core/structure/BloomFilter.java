/*
 * Sizes a bit set from a target false-positive rate p and element count n, then records each
 * string by setting k bits picked by seeded polynomial hashes modulo a prime. add and exists share
 * the seeds and modulus fixed at construction, so exists finds the same k bits; false is definite,
 * true may be a false positive.
 */
package shz.core.structure;

import java.util.BitSet;

import shz.core.Help;
import shz.core.MathHelp;

/**
 * 布隆过滤器
 */
public final class BloomFilter {

    /**
     * 哈希函数个数
     */
    private final int k;
    /**
     * 容器
     */
    private final BitSet bitSet;
    /**
     * 哈希种子
     */
    private final int[] seeds;
    /**
     * 模素数
     */
    private final int MP;

    /**
     * @param p 预期的误判率
     * @param n 集合元素个数
     */
    private BloomFilter(double p, int n) {
        // Clamping n to 2 and a non-positive p to 1/n keeps the logarithms finite; of(n) relies on
        // this default.
        if (n < 2) n = 2;
        if (p <= 0) p = 1.0 / n;
        // Computes k = ceil(m/n · ln 2) from the unrounded m; for n = 100 and p = 0.01, m ≈ 958.5
        // gives k = ceil(6.64) = 7.
        this.k = (int) Math.ceil(Math.abs(n * Math.log(p) / Math.pow(Math.log(2), 2)) / n * Math.log(2));
        long bitSize = (long) Math.ceil(Math.abs(n * Math.log(p) / Math.pow(Math.log(2), 2)));
        if (bitSize > Integer.MAX_VALUE) throw new IllegalArgumentException(Help.format("无法构建符合指定失误率%f及元素个数%d的布隆过滤器", p, n));
        bitSet = new BitSet((int) bitSize);
        this.seeds = k <= SEEDS.length ? SEEDS : getSeeds(k);
        // Largest prime not above m − 1, so every hash falls inside the bit set.
        this.MP = getMP((int) bitSize - 1);
    }

    public static BloomFilter of(double p, int n) {
        return new BloomFilter(p, n);
    }

    public static BloomFilter of(int n) {
        return new BloomFilter(0, n);
    }

    /**
     * Base hash seeds; further seeds are the following primes.
     */
    private static final int[] SEEDS = {31, 33, 37, 39, 41, 43, 47, 53, 59, 61, 67, 71, 73, 79, 83, 89, 97};

    private int[] getSeeds(int n) {
        int[] seeds = new int[n];
        System.arraycopy(SEEDS, 0, seeds, 0, SEEDS.length);
        for (int p, i = SEEDS.length; i < n; i++) {
            // Tries odd numbers after the previous seed, so the seeds after 97 are 101, 103 and so
            // on.
            for (p = seeds[i - 1] + 2; !MathHelp.isPrime(p); p += 2) ;
            seeds[i] = p;
        }
        return seeds;
    }

    private int getMP(int mp) {
        while (!MathHelp.isPrime(mp)) mp--;
        return mp;
    }

    public final void add(String... keys) {
        for (String key : keys) {
            if (key == null) {
                // Null maps to bit 0, which an empty string also hits for every seed.
                bitSet.set(0);
                continue;
            }
            char[] chars = key.toCharArray();
            for (int i = 0; i < k; i++) {
                int h = 0;
                // The long product keeps seed·h from overflowing before it is reduced modulo MP.
                for (char c : chars) h = (int) ((seeds[i] * (long) h + c) % MP);
                bitSet.set(h);
            }
        }
    }

    public final boolean exists(String key) {
        if (key == null) return bitSet.get(0);
        char[] chars = key.toCharArray();
        for (int i = 0; i < k; i++) {
            int h = 0;
            for (char c : chars) h = (int) ((seeds[i] * (long) h + c) % MP);
            // One unset bit proves the key was never added.
            if (!bitSet.get(h)) return false;
        }
        return true;
    }
}
