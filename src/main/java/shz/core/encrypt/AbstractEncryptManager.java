/*
 * Provides signing, symmetric encryption of serialized objects, and RSA operations over a key pair
 * that is loaded or created at construction. The constructor reads Base64 keys from the files
 * "rsa" and "rsa.pub" under keyPairFile. If either is missing or blank, it generates a fresh pair
 * and writes it there. encrypt serializes an object, encrypts it through an Encipher and encodes
 * the result; decrypt reverses those steps and then verifies the recovered object with checkSign.
 * The encode/decode and string/byte hooks are shared by stored keys, ciphertext and signatures, so
 * any overrides must stay mutual inverses.
 */
package shz.core.encrypt;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import shz.core.Coder;
import shz.core.FileHelp;
import shz.core.Help;
import shz.core.NullHelp;
import shz.core.PRException;
import shz.core.PropHelp;
import shz.core.RegexHelp;
import shz.core.Serializer;
import shz.core.ToList;
import shz.core.msg.ClientFailureMsg;
import shz.core.msg.ServerFailureMsg;

/**加密服务抽象实现<br>
 * 提供签名、对象的对称加解密以及RSA非对称加解密*/
public abstract class AbstractEncryptManager implements EncryptManager{
	/**RSA公私钥对的保存目录,可重写keyPairFile()修改,为null时不启用RSA*/
	protected final File keyPairFile = keyPairFile();
	/**RSA加解密对象*/
	protected final RsaEncipher rsaEncipher;
	/**RSA私钥*/
	protected byte[] privateKey;
	/**RSA公钥*/
	protected byte[] publicKey;
	/**初始化RSA公私钥对,优先读取已保存的密钥文件,否则重新生成并保存*/
	protected AbstractEncryptManager() {
		// With no directory, RSA stays disabled and rsaEncipher is null, so resetKeyPair and the
		// RSA methods need a non-null directory.
		if(keyPairFile == null) {
			rsaEncipher = null;
			publicKey = null;
			privateKey = null;
		}else {
			if(!keyPairFile.exists() && !keyPairFile.mkdirs())
				throw PRException.of(ServerFailureMsg.fail("创建RSA密钥目录:%s失败", keyPairFile.getAbsolutePath()));
			rsaEncipher = RsaEncipher.getInstance();
			File keyFile = new File(keyPairFile, "rsa");
			String privateKeyStr = null;
			if(keyFile.exists() && keyFile.isFile())
				privateKeyStr = RegexHelp.strip(FileHelp.readString(keyFile), "\\s+");
			String publicKeyStr = null;
			// The public key is read only when a private key was found.
			if(NullHelp.nonBlank(privateKeyStr)) {
				keyFile = new File(keyPairFile, "rsa.pub");
				if(keyFile.exists() && keyFile.isFile())
					publicKeyStr = RegexHelp.strip(FileHelp.readString(keyFile), "\\s+");
			}
			// A blank or absent half discards both keys and regenerates them, overwriting both
			// files.
			if(NullHelp.isBlank(publicKeyStr)) {
				rsaEncipher.initKeyPair();
				privateKey = rsaEncipher.getKeyPair().getPrivate().getEncoded();
				publicKey = rsaEncipher.getKeyPair().getPublic().getEncoded();
				saveKeyPair(encodeBytes(privateKey), encodeBytes(publicKey));
			}else {
				privateKey = decodeString(privateKeyStr);
				publicKey = decodeString(publicKeyStr);
			}
		}
	}
	/**默认为当前类所在位置的上两级目录*/
	protected File keyPairFile() {
		return FileHelp.fromCls(getClass()).getParentFile().getParentFile();
	}
	/**保存rsa公私钥*/
	private void saveKeyPair(String privateKey, String publicKey) {
		FileHelp.writeChars(new File(keyPairFile, "rsa"), privateKey.toCharArray());
		FileHelp.writeChars(new File(keyPairFile, "rsa.pub"), publicKey.toCharArray());
	}
	/**可以重写按照自己的方式编码字节数组*/
	protected String encodeBytes(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}
	/**可以重写按照自己的方式解码字符串*/
	protected byte[] decodeString(String str) {
		return Base64.getDecoder().decode(str);
	}
	/**重置rsa公私钥对*/
	public final void resetKeyPair() {
		rsaEncipher.initKeyPair();
		privateKey = rsaEncipher.getKeyPair().getPrivate().getEncoded();
		publicKey = rsaEncipher.getKeyPair().getPublic().getEncoded();
		saveKeyPair(encodeBytes(privateKey), encodeBytes(publicKey));
	}
	public final String getPublicKey() {
		return encodeBytes(publicKey);
	}
	@Override
	public String sign(EncryptDetail detail, Object data) {
		Map<String, String> map = PropHelp.fieldValueMap(data);
		// Dropping the "sign" field lets the signature travel inside the object it signs.
		map.remove("sign");
		// Field names are ordered by Chinese-locale collation, so both signer and verifier must
		// use this same ordering.
		TreeSet<String> keys = new TreeSet<>(Collator.getInstance(Locale.CHINA));
		keys.addAll(map.keySet());
		// Example: fields {b="2", a="1"} with signKey "k" give "1,2k", whose UTF-8 bytes are
		// MD5-hashed.
		String sign = String.join(",", ToList.explicitCollect(keys.stream().map(map::get), keys.size())) + detail.signKey;
		return Coder.md5(stringToBytes(sign));
	}
	/**将字符串转成字节数组,可以重写按照自定义的方式转换*/
	protected byte[] stringToBytes(String str) {
		return str.getBytes(StandardCharsets.UTF_8);
	}
	@Override
	public final void checkSign(EncryptDetail detail, String sign, Object data) {
		// When the detail carries a public key, the incoming sign is treated as RSA-encrypted by
		// the peer and is decrypted before comparison.
		if(NullHelp.nonBlank(detail.publicKey))
			sign = decryptByPublicKey(sign, detail.publicKey);
		// The mismatch flag is passed to requireNon together with the invalid-signature message.
		ClientFailureMsg.requireNon(Help.nonEquals(sign(detail, data), sign), "无效签名");
	}
	@Override
	public final String encrypt(EncryptDetail detail, Object data) {
		Encipher encipher = getEncipher(detail);
		return encodeBytes(encipher.encrypt(serialize(data)));
	}
	@Override
	public final <T> T decrypt(EncryptDetail detail, String sign, String data) {
		Encipher encipher = getEncipher(detail);
		T obj = deserialize(encipher.decrypt(decodeString(data)));
		// The check runs on the deserialized object, so the sender must sign the same field values
		// it encrypted.
		checkSign(detail, sign, obj);
		return obj;
	}
	/**可以重写以提供自定义的加解密对象*/
	protected Encipher getEncipher(EncryptDetail detail) {
		return new Encipher(detail);
	}
	/**自定义加密序列化实现*/
	protected byte[] serialize(Object obj) {
		return Serializer.serialize(obj);
	}
	/**自定义加密反序列化实现,需与序列化配合使用*/
	protected <T> T deserialize(byte[] bytes) {
		return Serializer.deserialize(bytes);
	}
	@Override
	public final String encryptByPublicKey(String data, String publicKey) {
		return encodeBytes(rsaEncipher.encryptByPublicKey(stringToBytes(data), decodeString(publicKey)));
	}
	@Override
	public final String decryptByPrivateKey(String data) {
		return bytesToString(rsaEncipher.decryptByPrivateKey(decodeString(data), privateKey));
	}
	@Override
	public final String encryptByPrivateKey(String data) {
		return encodeBytes(rsaEncipher.encryptByPrivateKey(stringToBytes(data), privateKey));
	}
	@Override
	public final String decryptByPublicKey(String data, String publicKey) {
		return bytesToString(rsaEncipher.decryptByPublicKey(decodeString(data), decodeString(publicKey)));
	}
	/**将字节数组转成字符串,可以重写按照自定义的方式转换*/
	protected String bytesToString(byte[] bytes) {
		return new String(bytes, StandardCharsets.UTF_8);
	}
}//Class end
