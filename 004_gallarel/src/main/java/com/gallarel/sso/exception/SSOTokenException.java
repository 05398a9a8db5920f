/*
 * Unchecked exception that carries an SSOEnum. Its message is the enum's toString, optionally
 * followed by " - " and detail text, e.g. "[SSO-007] Required Parameter - address is NULL".
 * getSsoEnum lets handlers branch on the error kind.
 */
package com.gallarel.sso.exception;

import com.gallarel.sso.bean.SSOEnum;

public class SSOTokenException extends RuntimeException {
	private SSOEnum ssoEnum;

	public SSOTokenException(SSOEnum ssoEnum) {
		super(ssoEnum.toString());
		this.ssoEnum = ssoEnum;
	}

	public SSOTokenException(SSOEnum ssoEnum, String message) {
		super(ssoEnum.toString() + " - " + message);
		this.ssoEnum = ssoEnum;
	}

	public SSOTokenException(SSOEnum ssoEnum, String message, Throwable cause) {
		super(ssoEnum.toString() + " - " + message, cause);
		this.ssoEnum = ssoEnum;
	}

	public SSOEnum getSsoEnum() {
		return ssoEnum;
	}

}
