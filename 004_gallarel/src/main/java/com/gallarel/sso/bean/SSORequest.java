package com.gallarel.sso.bean;

/**
 * One SimpleSSO token row of MTX_SSO. expireDate is in epoch milliseconds; expireResult is set when the token
 * is verified (true while it has not expired).
 */
public class SSORequest {
	/** How long a token can be verified after it was issued: one minute. */
	private static final long TOKEN_LIFETIME = 60 * 1000L;

	private String tokenId;
	private String userCode;
	private String requestIp;
	private String targetUrl;
	private long expireDate;
	private Boolean expireResult;
	private String attribute1;
	private String attribute2;
	private String attribute3;
	private String attribute4;
	private String attribute5;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getRequestIp() {
		return requestIp;
	}

	public void setRequestIp(String requestIp) {
		this.requestIp = requestIp;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(long expireDate) {
		this.expireDate = expireDate;
	}

	public Boolean getExpireResult() {
		return expireResult;
	}

	public void setExpireResult(Boolean expireResult) {
		this.expireResult = expireResult;
	}

	public String getAttribute1() {
		return attribute1;
	}

	public void setAttribute1(String attribute1) {
		this.attribute1 = attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public void setAttribute2(String attribute2) {
		this.attribute2 = attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public void setAttribute3(String attribute3) {
		this.attribute3 = attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public void setAttribute4(String attribute4) {
		this.attribute4 = attribute4;
	}

	public String getAttribute5() {
		return attribute5;
	}

	public void setAttribute5(String attribute5) {
		this.attribute5 = attribute5;
	}

	/**
	 * The expiry stored with a new token: now plus TOKEN_LIFETIME, in epoch milliseconds.
	 */
	public long createExpireDate() {
		return System.currentTimeMillis() + TOKEN_LIFETIME;
	}
}
