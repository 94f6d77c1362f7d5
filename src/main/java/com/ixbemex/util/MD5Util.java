/*
 * Computes an MD5 digest and renders it as 32 lowercase hex characters.
 */
package com.ixbemex.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为 32 位小写十六进制
 */
public class MD5Util {

	public static String toMD5(String text) {
		try {
			// UTF-8 makes the digest of a string the same on any platform default charset.
			return toMD5(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, and MD5 is standard, so these catches turn a
			// checked exception into an unchecked one.
			throw new IllegalStateException(e);
		}
	}

	public static String toMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
