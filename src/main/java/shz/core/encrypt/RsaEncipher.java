/*
 * Holds one process-wide RSA key pair and performs RSA encryption and decryption with keys passed
 * in as encoded bytes. getInstance creates the single instance lazily with double-checked locking,
 * and readResolve keeps deserialization from producing a second one. The four crypto methods build
 * a fresh KeyFactory and Cipher per call from the given bytes and never read the stored key pair,
 * which is exposed only through getKeyPair.
 */
package shz.core.encrypt;

import java.io.Serializable;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import shz.core.PRException;

/**RSA加解密服务对象*/
public final class RsaEncipher implements Serializable {
	private static final String KEY_ALGORITHM = "RSA";
	private static final long serialVersionUID = 2157700228208207661L;
	private int keySize;
	private KeyPair keyPair;
	/**初始化密钥对*/
	public void initKeyPair(int keySize) {
		try {
			this.keySize = keySize;
			KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
			keyPairGenerator.initialize(this.keySize);
			keyPair = keyPairGenerator.generateKeyPair();
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**按当前密钥长度重新生成密钥对*/
	public void initKeyPair() {
		// Reuses the size recorded by the last initKeyPair(int), replacing the pair that
		// getKeyPair returns.
		initKeyPair(keySize);
	}
	private static volatile RsaEncipher instance;
	private RsaEncipher(int keySize) {
		// Refuses to build a second object once the singleton is set.
		if(instance != null)
			throw new IllegalStateException();
		initKeyPair(keySize);
	}
	/**获取单例,首次调用时按keySize生成密钥对*/
	public static RsaEncipher getInstance(int keySize) {
		// keySize is used only when the instance is first created. For example, getInstance(2048)
		// after getInstance() still returns the 1024-bit pair.
		if(instance == null)
			synchronized (RsaEncipher.class) {
				if(instance == null)
					instance = new RsaEncipher(keySize);
			}
		return instance;
	}
	/**无参时默认密钥长度为1024*/
	public static RsaEncipher getInstance() {
		return getInstance(1024);
	}
	private Object readResolve() {
		synchronized (RsaEncipher.class) {
			// The first deserialized object becomes the singleton when none exists; otherwise the
			// existing instance is returned and the deserialized key pair is dropped.
			if(instance == null)
				instance = this;
		}
		return instance;
	}
	/**传入publicKey的字节数组,使用公钥加密*/
	public byte[] encryptByPublicKey(byte[] data, byte[] publicKey) {
		try {
			// Public key bytes must be an X.509 encoding, as PublicKey.getEncoded gives for RSA;
			// private key bytes in the other methods must be PKCS#8.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PublicKey pk = keyFactory.generatePublic(keySpec);
			// The transformation is just "RSA", so the mode and padding are the provider's
			// defaults.
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**传入privateKey的字节数组,使用私钥解密*/
	public byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey pk = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, pk);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**传入privateKey的字节数组,使用私钥加密*/
	public byte[] encryptByPrivateKey(byte[] data, byte[] privateKey) {
		try {
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey pk = keyFactory.generatePrivate(keySpec);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, pk);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**传入publicKey的字节数组,使用公钥解密*/
	public byte[] decryptByPublicKey(byte[] data, byte[] publicKey) {
		try {
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PublicKey pk = keyFactory.generatePublic(keySpec);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.DECRYPT_MODE, pk);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**获取密钥对*/
	public KeyPair getKeyPair() {
		return keyPair;
	}
}//Class end
