/*
 * Hands out one lazily created DbmsSecurity whose encrypt and decrypt calls delegate to a Crypt
 * object; when Crypt throws, the stack trace is printed and the input comes back unchanged.
 */
package com.gallarel.outer.ext;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;

public class DbmsSecurity {
	public static CLoger cloger = new CLoger();
	private static DbmsSecurity sm_instance = null;

	public static DbmsSecurity getInstance(){
		if ( sm_instance == null ) {
			sm_instance = new DbmsSecurity();
		}
		return sm_instance;
	}
	
	/**
	 * Static, but set only by the private constructor, so it is ready once getInstance has run.
	 */
	private static Crypt m_Crypt;
	private DbmsSecurity(){
		m_Crypt = new Crypt();
	}
	
	
	public String getEncrypt(String src) {
		String rtn = null;
		try {
			rtn = m_Crypt.getEncrypt(src);
		} catch (Exception err) {
			err.printStackTrace();
			// The fallback means the result alone does not show whether encryption actually
			// happened.
			rtn = src;
		}
		return rtn;
	}
	
	public String getDecrypt(String src) {
		String rtn = null;
		try {
			rtn = m_Crypt.getDecrypt(src);
		} catch (Exception err) {
			err.printStackTrace();
			rtn = src;
		}
		return rtn;
	}
}
