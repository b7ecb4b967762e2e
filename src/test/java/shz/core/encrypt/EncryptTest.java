/*
 * Tests symmetric encryption through Encipher under several cipher settings, then
 * AbstractEncryptManager's signing, sign-checked decryption and RSA key pair. Manager takes its
 * key folder from the static field, so each test sets it before building a manager. The first
 * manager on a folder writes the files rsa and rsa.pub there, and a later one reads that same pair
 * back.
 */
package shz.core.encrypt;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import shz.core.PRException;

class EncryptTest {
    /**
     * A fresh temporary folder per test keeps key files from leaking between tests.
     */
    @TempDir
    Path tmp;
    /** keyPairFile()在字段初始化时调用,只能取静态值 */
    static File folder;

    /**
     * Only the key pair location is supplied here; signing and cipher work come from
     * AbstractEncryptManager.
     */
    static class Manager extends AbstractEncryptManager {
        @Override
        protected File keyPairFile() {
            return folder;
        }
    }

    static class Order implements Serializable {
        String id = "o1";
        int amount = 5;
        /**
         * The sign field is left out of the signature, as signRules shows by changing it.
         */
        String sign;
    }

    /**
     * Each call builds a new detail, so tests can change their copy without touching the baseline.
     */
    static EncryptDetail detail() {
        EncryptDetail d = new EncryptDetail();
        d.secretKey = "s3cret";
        d.signKey = "salt";
        return d;
    }

    static String roundTrip(EncryptDetail d) {
        // Two separate Encipher instances are used, so the round trip only works if the key comes
        // from the detail alone.
        return new String(new Encipher(d).decrypt(new Encipher(d).encrypt("hello".getBytes())));
    }

    @Test
    void symmetricEncryptionAndSignatures() {
        EncryptDetail d = detail();
        assertEquals("hello", roundTrip(d));
        // CBC mode needs an IV; the 16 bytes given match the AES block size.
        d.cipherModel = "AES/CBC/PKCS5Padding";
        d.iv = "0123456789abcdef".getBytes();
        assertEquals("hello", roundTrip(d));
        // A key size of 100 is refused in the constructor, before any data is processed.
        d.keySize = 100;
        assertEquals("不支持的密钥大小", assertThrows(PRException.class, () -> new Encipher(d)).getMessage());

        // Must come before new Manager(), because keyPairFile() is read while fields are
        // initialised.
        folder = tmp.toFile();
        Manager m = new Manager();
        EncryptDetail detail = detail();
        Order order = new Order();
        // decrypt restores the object from the ciphertext and checks it against the sign before
        // returning it typed.
        Order back = m.decrypt(detail, m.sign(detail, order), m.encrypt(detail, order));
        assertEquals("o1", back.id);
        assertEquals(5, back.amount);
        // A sign that does not match the object is refused with the invalid-signature message.
        assertEquals("无效签名", assertThrows(PRException.class, () -> m.decrypt(detail, "bad", m.encrypt(detail, order))).getMessage());
    }

    @Test
    void signRules() {
        folder = tmp.toFile();
        Manager m = new Manager();
        EncryptDetail d = detail();
        Order order = new Order();
        String sign = m.sign(d, order);
        order.sign = "ignored";
        // Changing only the sign field leaves the signature unchanged.
        assertEquals(sign, m.sign(d, order));
        order.amount = 6;
        // Changing a signed field such as amount, or the signKey below, gives a different
        // signature.
        assertNotEquals(sign, m.sign(d, order));
        d.signKey = "other";
        assertNotEquals(m.sign(detail(), order), m.sign(d, order));
        // 对方公钥不为空时先以其解密签名
        d.publicKey = m.getPublicKey();
        // With a peer public key set, decrypt first opens the sign with that key, so the sign must
        // be encrypted with the matching private key.
        String rsaSign = m.encryptByPrivateKey(m.sign(d, order));
        assertEquals(6, m.<Order>decrypt(d, rsaSign, m.encrypt(d, order)).amount);
        // A plain sign fails here because it is first decrypted with the public key.
        assertThrows(PRException.class, () -> m.checkSign(d, m.sign(d, order), order));
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    void rsaWithStoredKeyPair() throws IOException {
        // The keys subfolder does not exist yet; building the manager must create it along with
        // rsa and rsa.pub.
        folder = tmp.resolve("keys").toFile();
        Manager first = new Manager();
        File pub = new File(folder, "rsa.pub");
        assertTrue(new File(folder, "rsa").isFile());
        assertEquals(first.getPublicKey(), read(pub));
        // A second manager on the same folder reads the stored pair instead of making a new one.
        assertEquals(first.getPublicKey(), new Manager().getPublicKey());
        assertEquals("hi", first.decryptByPrivateKey(first.encryptByPublicKey("hi", first.getPublicKey())));
        assertEquals("yo", first.decryptByPublicKey(first.encryptByPrivateKey("yo"), first.getPublicKey()));
        for (int i = 0; i < 10; i++) {
            String old = first.getPublicKey();
            // Each reset must rewrite rsa.pub with a new key, and the in-memory pair must keep
            // matching it; ten rounds check that repeatedly.
            first.resetKeyPair();
            assertNotEquals(old, read(pub));
            assertEquals(first.getPublicKey(), read(pub));
            assertEquals("hi", first.decryptByPrivateKey(first.encryptByPublicKey("hi", first.getPublicKey())));
            assertEquals("yo", first.decryptByPublicKey(first.encryptByPrivateKey("yo"), first.getPublicKey()));
        }
        // A fresh manager loads the latest pair, so it can decrypt text sent to first's current
        // public key.
        assertEquals("hi", new Manager().decryptByPrivateKey(first.encryptByPublicKey("hi", first.getPublicKey())));
    }
}
