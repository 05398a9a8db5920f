/*
 * Catalogues SSO error kinds as code and message pairs; toString renders them as "[code] message",
 * for example "[SSO-005] Expire Token", and SSOTokenException uses that text as its message
 * prefix.
 */
package com.gallarel.sso.bean;

public enum SSOEnum {
	UNKNOWN_ERROR("SSO-001", "Unknown error. Please contact Matrix-System master."),
	LOGIN_FAIL("SSO-002","Login Fail"),
	LOGIN_NULL("SSO-003","Login Fail(Null)"),
	REQUEST_TOKEN("SSO-004", "Request Token Error"),
	EXPIRE_TOKEN("SSO-005","Expire Token"),
	SESSION_NULL("SSO-006", "Session is Null"),
	REQUIRED_PARAMETER("SSO-007", "Required Parameter"),
	EMPTY_TOKEN("SSO-008", "Empty Token");

	String code;

	String message;

	SSOEnum(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "[" + code + "] " + message;
	}

}
