/*
 * Hashes a string's UTF-8 bytes with MD5 and hex-encodes the digest with
 * CommonHttp.bytesToHexString.
 */
package com.lorvano.sexapp.util;

import com.lorvano.sexapp.http.json.CommonHttp;

import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class MD5 {

	/**
	 * @return str 的 UTF-8 字节的 MD5，32 位小写十六进制；出错时为 ""
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// A null str throws and is also caught, so it returns "" as well.
			return CommonHttp.bytesToHexString(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
