package com.gallarel.portal.comm.session;

/**
 * The user id, session id and client address of one logged-in session.
 */
public class SessionMap {
	private String uid;
	private String sessionid;
	private String ipAddr;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}
}
