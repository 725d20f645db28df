package com.pelvania.hq.utils;

/**
 * Standard Base64 without line breaks (used for the remembered password and password changes).
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the whole output on one line.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	/**
	 * An empty string gives an empty array.
	 */
	public static byte[] decode(String str) {
		// Input that is not valid Base64 throws IllegalArgumentException.
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}

}
