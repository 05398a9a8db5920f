package com.gallarel.istudio.comm.exception;

/**
 * A statement id is not found in the SQL maps.
 */
public class SqlMapException extends iStudioException {

	private static final long serialVersionUID = 1L;

	public SqlMapException(String msg) {
		super(msg);
	}
}
