/*
 * Builds a symmetric key and a Cipher from an EncryptDetail and uses them to encrypt or decrypt
 * byte arrays. initKey validates the settings, derives the key from a SecureRandom seeded with the
 * secret, and stores the detail only after key and cipher are built. encrypt and decrypt
 * re-initialize the one stored Cipher on every call, using the configured IV when one is set.
 */
package shz.core.encrypt;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import shz.core.BeanHelp;
import shz.core.PRException;
import shz.core.msg.ServerFailureMsg;

/**加解密服务对象*/
public class Encipher implements Serializable{
	private static final long serialVersionUID = 2572501969031261484L;
	/**配置明细*/
	protected EncryptDetail detail;
	/**密钥*/
	protected Key key;
	/**加密算法*/
	protected transient Cipher cipher;
	public Encipher(EncryptDetail detail) {
		initKey(detail);
	}
	/**根据配置初始化密钥*/
	public void initKey(EncryptDetail detail) {
		ServerFailureMsg.requireNon(detail.keySize != 128 && detail.keySize != 192 && detail.keySize != 256, "不支持的密钥大小");
		// The model must split into exactly three parts. For example, "AES/CBC/PKCS5Padding" gives
		// three, and split[0] "AES" names both the key generator and the key spec algorithm.
		String[] split = detail.cipherModel.split("/");
		ServerFailureMsg.requireNon(split.length != 3, "不支持的加密模式");
		try {
			KeyGenerator keyGen = KeyGenerator.getInstance(split[0]);
			SecureRandom random = SecureRandom.getInstance(detail.rngAlgorithm, detail.provider);
			// The secret's bytes seed the generator before keyGen draws from it. Whether one
			// secret always yields the same key depends on the configured RNG algorithm.
			random.setSeed(detail.secretKey.getBytes());
			keyGen.init(detail.keySize, random);
			key = new SecretKeySpec(keyGen.generateKey().getEncoded(), split[0]);
			cipher = Cipher.getInstance(detail.cipherModel);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
		this.detail = BeanHelp.copy(detail, EncryptDetail.class);
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, GeneralSecurityException {
		in.defaultReadObject();
		// The Cipher is transient, so it is rebuilt from detail.cipherModel after key and detail
		// return through default deserialization.
		cipher = Cipher.getInstance(detail.cipherModel);
	}
	/**加密*/
	public byte[] encrypt(byte[] data) {
		try {
			if(detail.iv != null && detail.iv.length != 0)
				cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(detail.iv));
			else
				cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
	/**解密*/
	public byte[] decrypt(byte[] data) {
		try {
			if(detail.iv != null && detail.iv.length != 0)
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(detail.iv));
			else
				cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(data);
		} catch (Throwable t) {
			throw PRException.of(t);
		}
	}
}//Class end
