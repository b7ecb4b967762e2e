package shz.core.encrypt;

import java.io.Serializable;

/**加解密配置明细*/
public class EncryptDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	/**密钥位数:128,192或256*/
	public int keySize = 128;
	/**算法/模式/填充*/
	public String cipherModel = "AES/ECB/PKCS5Padding";
	/**随机数算法,需能由种子确定结果*/
	public String rngAlgorithm = "SHA1PRNG";
	/**随机数算法提供者*/
	public String provider = "SUN";
	/**密钥种子*/
	public String secretKey;
	/**初始向量,为空时不使用*/
	public byte[] iv;
	/**签名盐值*/
	public String signKey;
	/**对方的RSA公钥,不为空时先用其解密签名*/
	public String publicKey;
}//Class end
