package com.gallarel.istudio.comm.exception;

import com.gallarel.istudio.comm.ErrorCode;

/**
 * The SQL of a data set cannot be rewritten (unbalanced parentheses, unknown filter operator,
 * paging on a procedure ...).
 */
public class PasingSQLException extends iStudioException {

	private static final long serialVersionUID = 1L;

	public PasingSQLException(ErrorCode errCode, Class<?> c, String msg) {
		super(errCode, c, msg);
	}
}
