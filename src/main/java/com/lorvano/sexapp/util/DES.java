/*
 * Encrypts a string with the standard JCE DES provider and returns Base64 text.
 */
package com.lorvano.sexapp.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加密：DES/CBC/PKCS5Padding，密钥与 IV 均为 key 的 8 个 UTF-8 字节，
 * 明文按 UTF-8 编码，结果为标准 Base64（无换行）。
 */
public class DES {

	public static String encryptDES(String data, String key) throws Exception {
		byte[] keyBytes = key.getBytes("UTF-8");
		// The length check is on bytes, not characters: eight ASCII characters pass, while three
		// CJK characters encode to nine bytes and throw.
		if (keyBytes.length != 8) {
			throw new IllegalArgumentException("DES key must be 8 bytes");
		}
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(
				new DESKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(keyBytes));
		// PKCS5 padding rounds up to the next multiple of 8, so a 5-byte input gives 8 bytes (12
		// Base64 characters) and an 8-byte input gives 16 bytes (24 characters).
		byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(encrypted);
	}
}
