package com.gallarel.istudio.comm.exception;

/**
 * A repository query failed; the message hides the SQL error from the client.
 */
public class iStudioSQLException extends iStudioException {

	private static final long serialVersionUID = 1L;

	public iStudioSQLException(String msg) {
		super(msg);
	}
}
