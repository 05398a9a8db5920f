package com.gallarel.istudio.comm.exception;

import com.gallarel.istudio.comm.ErrorCode;

/**
 * The MetaCube server answered with an error or without SQL.
 */
public class MetaServerException extends iStudioException {

	private static final long serialVersionUID = 1L;

	public MetaServerException(ErrorCode errCode, Class<?> c, String msg) {
		super(errCode, c, msg);
	}
}
