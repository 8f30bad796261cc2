/*
 * Turns a string into the 32-character hex form of its MD5 digest.
 */
package com.zalleria.util;

import android.text.TextUtils;

import java.security.MessageDigest;

public final class Md5Util {

	public static String md5(String str) {
		// Null or empty input returns an empty string without hashing; otherwise the string's
		// bytes in the platform default charset are hashed.
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			return md5Hex(str.getBytes());
		}
	}

	/**
	 * Returns the MD5 digest of the bytes as upper-case hex.
	 */
	private static String md5Hex(byte[] bytes) {
		char[] hexDigits = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97,
				98, 99, 100, 101, 102 };
		String str = null;
		try {
			MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			messageDigest.update(bytes);
			byte[] digest = messageDigest.digest();
			char[] hexChars = new char[32];
			int i = 0;
			int j = 0;
			// Each of the 16 digest bytes fills two slots: its high nibble indexes hexDigits for
			// slot j and its low nibble for slot j+1, then j advances by two, filling all 32
			// chars.
			while (i < 16) {
				int value = digest[i];
				int next = j + 1;
				hexChars[j] = hexDigits[(0xF & value >>> 4)];
				j = next + 1;
				hexChars[next] = hexDigits[(value & 0xF)];
				i += 1;
			}
			str = new String(hexChars);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str.toUpperCase();
	}

}
