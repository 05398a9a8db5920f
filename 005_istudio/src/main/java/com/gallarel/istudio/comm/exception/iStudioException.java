/*
 * General studio error whose constructors pass to ExtractErrorCodeException; the ErrorCode ones
 * prefix the code to the message and log it.
 */
package com.gallarel.istudio.comm.exception;

import com.gallarel.istudio.comm.ErrorCode;

/**
 * General studio error, with or without an ErrorCode.
 */
public class iStudioException extends ExtractErrorCodeException {

	private static final long serialVersionUID = 1L;

	public iStudioException(String msg) {
		super(msg);
	}

	public iStudioException(ErrorCode errCode, Class<?> c, String msg) {
		super(errCode, c, msg);
	}

	/**
	 * The message is the cause's message, or its toString() when that message is null.
	 */
	public iStudioException(ErrorCode errCode, Class<?> c, Throwable cause) {
		super(errCode, c, cause);
	}
}
