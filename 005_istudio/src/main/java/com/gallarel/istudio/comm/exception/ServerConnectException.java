package com.gallarel.istudio.comm.exception;

/**
 * A remote server (MetaCube ...) could not be reached. The code is sent to the client as retCode.
 */
public class ServerConnectException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code = 0;

	public ServerConnectException(String msg, int code) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
