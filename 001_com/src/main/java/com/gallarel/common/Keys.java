/*
 * Builds string keys from a one-letter prefix, the absolute hash code of a value, two SecureRandom
 * numbers and a zero-padded nine-digit sequence. The result is cut to 45 characters. The sequence
 * is a static counter that all threads share through the synchronized plus.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.security.SecureRandom;
import java.text.DecimalFormat;

public class Keys {

	public static final String KEY_USER = "U";
	public static final String KEY_GROUP = "G";
	public static final String KEY_FOLDER = "F";	
	public static final String KEY_GRANT = "T";
	public static final String KEY_LOGS = "L";
	private static final String KEY_ALL = "A";
	public static final String KEY_WEBQUERY = "W";
	
	//파일 업로드, 다운로드 
	public static final String KEY_UPLOAD = "P";
	public static final String KEY_DOWNLOAD = "D";
	
	/**
	 * With a one-letter worker the code is at most 41 characters, so the cut only shortens it when
	 * worker is longer.
	 */
	private static final int KEY_SIZE = 45;
	private static final int KEY_MAX = 999999990;
	
	private static DecimalFormat format = new DecimalFormat("000000000");
	
	private static final SecureRandom RANDOM = new SecureRandom();
	
	static int SEQENCE	= 0;
		
	public static String getKey() {
		return getKey(KEY_ALL,  KEY_ALL );
	}
	
	public static String getKey( String value) {
		return getKey(KEY_ALL,  value);
	}
	
	// wraps back to 1 after KEY_MAX
	static synchronized int plus(){
		// After 999999990 the counter wraps to 1, and the nine-digit format pads it, e.g. 42
		// becomes "000000042".
		if (++SEQENCE > KEY_MAX) SEQENCE = 1;
		
		return SEQENCE;
	}
	
	public static String getKey(String worker, String value) {
		
		// An empty value is replaced by "MATRIX" before hashing, so the hash part is never taken
		// from an empty string.
		if (Util.isEmpty(value)) value = "MATRIX";
		
		String cust = String.valueOf(Math.abs(value.hashCode()));
		String rand = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
		String cals = String.valueOf(RANDOM.nextInt(Integer.MAX_VALUE));
				
		String code = new StringBuilder(String.valueOf(worker))
			.append(cust).append(rand).append(cals)
			.append(format.format(plus())).toString() ;
			
		return (KEY_SIZE > code.length() ? code : code.substring(0, KEY_SIZE));
	}
	
}
