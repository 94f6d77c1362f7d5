/*
 * Encrypts bytes with DES and renders byte arrays as lowercase hex, two characters per byte.
 */
package com.ixbemex.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密（ECB，PKCS5 填充，密钥取前 8 字节）
 */
public class DesUtil {

	public static byte[] desCrypto(byte[] data, String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the key in the platform default charset. A key
		// shorter than 8 bytes throws InvalidKeyException.
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes()));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new SecureRandom());
		return cipher.doFinal(data);
	}

	public static String getHexString(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// The & 0xff stops a negative byte from sign-extending, so -1 prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
