package com.gallarel.portal.comm.base64;

/**
 * Base64 decoding of request values (the portal login sends its id and password Base64-encoded).
 */
public class Base64 {

	/**
	 * Decodes Base64 text; line breaks and other characters outside the Base64 alphabet are skipped.
	 * Throws IllegalArgumentException for text that is not Base64.
	 */
	public static byte[] toByte(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
