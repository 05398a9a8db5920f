/*
 * A thin front end over CryptBase. Each string and byte conversion method except encrypt512
 * returns an empty result when Util.isEmpty reports empty input, and otherwise hands the data to
 * the matching inherited *Impl method. The file variants delegate to the superclass without that
 * guard. encrypt512 works on its own and returns a SHA-512 digest as lowercase hex.
 */
package com.gallarel.common;

import com.gallarel.common.base.CryptBase;
import com.gallarel.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

// 암호 인코딩, 디코딩 (SHA512 기능 포함)
public class Crypt extends CryptBase {
	public String getErrorMessage() {
		return ErrorMessage;
	}

	// Decoding String data
	public String getDecrypt(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return getDecryptImpl(data);
	}

	// Decoding Byte data
	public String getDecrypt(byte[] data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return getDecryptImpl(data);
	}

	// Decoding File
	@Override
	public boolean getDecryptFile(String sourcepath, String targetpath) {
		return super.getDecryptFile(sourcepath, targetpath);
	}

	// Encoding String data
	public String getEncrypt(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return getEncryptImpl(data);
	}

	// Encoding File
	@Override
	public boolean getEncryptFile(String sourcepath, String targetpath) {
		return super.getEncryptFile(sourcepath, targetpath);
	}

	// Encoding Byte data
	public String getEncrypt(byte[] data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return getEncryptImpl(data);
	}

	// Decoding String data with keyvalue
	public String getDecryptEx(byte[] keys, String data) {
		// The key and the data must both be non-empty; if either is empty the result is "" and the
		// implementation is not called.
		if (Util.isEmpty(keys) || Util.isEmpty(data)) {
			return "";
		}
		return getDecryptExImpl(keys, data);
	}

	// Encoding String data with keyvalue
	public String getEncryptEx(byte[] keys, String data) {
		if (Util.isEmpty(keys) || Util.isEmpty(data)) {
			return "";
		}
		return getEncryptExImpl(keys, data);
	}

	public String translateHex(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return translateHexImpl(data.getBytes());
	}

	public String translateHex(byte[] data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return translateHexImpl(data);
	}

	public String translateString(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return translateStringImpl(data);
	}

	public byte[] translateByte(String data) {
		if (Util.isEmpty(data)) {
			// Empty input gives a zero-length array rather than null.
			return "".getBytes();
		}
		return translateByteImpl(data);
	}

	public String getEncryptExt(String data) {
		if (Util.isEmpty(data)) {
			return "";
		}
		return getEncryptExtImpl(getMatrixKey(3), data);
	}
	
	/**
	 * There is no empty or null guard here. A null input throws NullPointerException at getBytes,
	 * and an empty input is hashed like any other string.
	 */
	public String encrypt512(String input) throws NoSuchAlgorithmException {
		String output = "";

	    StringBuffer sb = new StringBuffer();
	    MessageDigest md = MessageDigest.getInstance("SHA-512");
	    // getBytes uses the platform default charset, so non-ASCII input can hash differently
	    // wherever that default differs.
	    md.update(input.getBytes());
	    byte[] msgb = md.digest();

	    for (int i = 0; i < msgb.length; i++) {
	        byte temp = msgb[i];
	        // Masking with 0xFF turns the signed byte into 0..255: byte -1 becomes 255, giving
	        // "ff", and byte 10 gives "a", padded below to "0a". So the 64 digest bytes always
	        // make 128 hex characters.
	        String str = Integer.toHexString(temp & 0xFF);
	        while (str.length() < 2) {
	            str = "0" + str;
	        }
	        str = str.substring(str.length() - 2);
	        sb.append(str);
	    }

	    output = sb.toString();

	    return output; 
	}
}
