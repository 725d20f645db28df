package com.pelvania.hq.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8 bytes) as 32 lower-case hex digits.
 */
public class MD5Util {

	public static String string2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking drops the sign so each byte gives exactly two digits; byte -1 gives
				// "ff", not "ffffffff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null str, yields an empty string.
			return "";
		}
	}

}
