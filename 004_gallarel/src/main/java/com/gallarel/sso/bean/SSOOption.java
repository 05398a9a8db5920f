package com.gallarel.sso.bean;

/**
 * The repository options (MTX_OPTION, read through XMatrix.getRepOption) that configure SimpleSSO.
 * getCode returns the option code.
 */
public enum SSOOption {
	SSO_AUTH_IP("SSO_AUTH_IP")
	, SSO_ERROR_TYPE("SSO_ERROR_TYPE")
	, SSO_ERROR_URL("SSO_ERROR_URL")
	;

	String code;

	private SSOOption(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
