/*
 * Computes the MD5 digest of a byte array and renders it as lowercase hexadecimal text, wrapping a
 * missing-algorithm failure in the project's unchecked exception.
 */
package shz.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Coder {
    private Coder() {
        throw new IllegalStateException();
    }

    /**
     * @return 32位小写十六进制MD5
     */
    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(32);
            // Each byte gives two hex digits, high nibble first; the mask after b >> 4 drops sign
            // extension, so byte -1 (0xff) yields "ff".
            for (byte b : digest) sb.append(Character.forDigit(b >> 4 & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not normally reached.
            throw PRException.of(e);
        }
    }
}
