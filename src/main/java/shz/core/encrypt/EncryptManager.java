package shz.core.encrypt;

/**加密服务,提供签名、对象加解密及RSA加解密*/
public interface EncryptManager{
	/**计算明细对象的MD5签名*/
	String sign(EncryptDetail detail, Object data);
	/**校验明细对象的MD5签名是否正确,签名无效时抛出异常*/
	void checkSign(EncryptDetail detail, String sign, Object data);
	/**对明细对象加密算出秘文*/
	String encrypt(EncryptDetail detail, Object data);
	/**对密文进行解密得出明细对象,签名无效时抛出异常*/
	<T> T decrypt(EncryptDetail detail, String sign, String data);
	/**通过传入的publicKey根据rsa加密字符串*/
	String encryptByPublicKey(String data, String publicKey);
	/**通过服务器设置的private根据rsa解密字符串*/
	String decryptByPrivateKey(String data);
	/**通过服务器设置的private根据rsa加密字符串*/
	String encryptByPrivateKey(String data);
	/**通过传入的publicKey根据rsa解密字符串*/
	String decryptByPublicKey(String data, String publicKey);
}//Class end
