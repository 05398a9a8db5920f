/*
 * Maps the string codes "0", "1" and "2" to SSO error-handling modes.
 */
package com.gallarel.sso.bean;

public enum SSOErrorType {
	ERROR_CODE("0")
	, FORWARD("1")
	, REDIRECT("2")
	;
	
	String code;
	
	private SSOErrorType(String code) {
		this.code = code;
	}
	
	public String getCode() {
		return code;
	}
	
	/**
	 * A linear lookup that never returns null: an unmatched or null code yields ERROR_CODE, so "2"
	 * gives REDIRECT and "9" gives ERROR_CODE.
	 */
	public static SSOErrorType getSSOErrorType(String code) {
		SSOErrorType rtnSsoErrorType = SSOErrorType.ERROR_CODE;
		for (SSOErrorType ssoErrorType : values()) {
			if (ssoErrorType.getCode().equals(code)) {
				rtnSsoErrorType = ssoErrorType;
				break;
			}
		}
		return rtnSsoErrorType;
	}
	
	@Override
	public String toString() {
		return getCode();
	}
	
	
}
