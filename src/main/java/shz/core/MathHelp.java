/*
 * Tests an int for primality by trial division, using only odd divisors up to its square root.
 */
package shz.core;

public final class MathHelp {
    private MathHelp() {
        throw new IllegalStateException();
    }

    /**
     * @return 是否为素数,小于2时为false
     */
    public static boolean isPrime(int n) {
        // This makes 2 and 3 prime and anything below 2 not prime.
        if (n < 4) return n > 1;
        if ((n & 1) == 0) return false;
        // The long cast stops i * i from overflowing near Integer.MAX_VALUE.
        for (int i = 3; (long) i * i <= n; i += 2) if (n % i == 0) return false;
        return true;
    }
}
