package com.gallarel.common;

/**
 * 로그인의 정보를 저장하고 있는 Class.
 * 
 */
public class XLogin {

	/**
	 * 로그인 처리의 정상적인 처리여부.
	 */
	public static boolean ISOK = false;

	/**
	 * 로그인 아이디를 나타냄.
	 */
	public static String UID = null;

	/**
	 * 암호키관리를 위한 로그인 아이디를 나타냄.
	 */
	public static String EncryptUID = null;

	/**
	 * 사용자명이다.
	 */
	public static String NAME = null;

	/**
	 * 소속코드이다.
	 */
	public static String ORGCODE = null;

	/**
	 * 소속명이다.
	 */
	public static String ORGNAME = null;

	/**
	 * 로그인 처리의 정상적인 처리여부을(를) 설정한다.
	 */
	public void setIsOK(boolean b) {
		// All fields are static, so any setter call on any instance overwrites values shared by
		// every XLogin in the JVM.
		ISOK = b;
	};

	/**
	 * 암호화된 사용자id을(를) 설정한다.
	 */
	public void setEncryptUID(String p_encryptuid) {
		EncryptUID = p_encryptuid;
	}

	/**
	 * 사용자id을(를) 설정한다.
	 */
	public void setUID(String p_uid) {
		UID = p_uid;
	}

	/**
	 * 사용자명을(를) 설정한다.
	 */
	public void setName(String p_name) {
		NAME = p_name;
	}

	/**
	 * 소속코드을(를) 설정한다.
	 */
	public void setOrgCode(String p_orgcode) {
		ORGCODE = p_orgcode;
	}

	/**
	 * 소속명을(를) 설정한다.
	 */
	public void setOrgName(String p_orgname) {
		ORGNAME = p_orgname;
	}

	public String getValue() {
		// The format is "key#value" pairs joined by "&"; a null field is written as the text
		// "null". ISOK is not included.
		return "UID#" + UID + "&" + "EncryptUID#" + EncryptUID + "&" + "NAME#" + NAME + "&" + "ORGCODE#" + ORGCODE + "&" + "ORGNAME#" + ORGNAME;
	}

	public void setValue(String p_value) {
		String[] objs = null;

		String temp[] = p_value.split("&");

		for (int ii = 0; temp.length > ii; ii++) {
			objs = temp[ii].split("#");
			if (objs != null) {
				// A piece that does not split into exactly two parts is skipped and leaves the
				// field unchanged. Examples are a value containing "#" or an empty value such as
				// "NAME#". A value containing "&" is split into separate pieces. Unknown keys are
				// ignored.
				if (objs.length == 2) {
					if (objs[0].equals("UID"))
						UID = objs[1];
					else if (objs[0].equals("EncryptUID"))
						EncryptUID = objs[1];
					else if (objs[0].equals("NAME"))
						NAME = objs[1];
					else if (objs[0].equals("ORGCODE"))
						ORGCODE = objs[1];
					else if (objs[0].equals("ORGNAME"))
						ORGNAME = objs[1];
				}
			}
		}
	}
}
