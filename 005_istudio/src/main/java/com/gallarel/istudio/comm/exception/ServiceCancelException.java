package com.gallarel.istudio.comm.exception;

import com.gallarel.istudio.comm.ErrorCode;

/**
 * Raised when a job was cancelled through StudioJobManager. It is not an iStudioException, so
 * callers can catch the two apart.
 */
public class ServiceCancelException extends ExtractErrorCodeException {

	private static final long serialVersionUID = 1L;

	public ServiceCancelException(ErrorCode errCode, Class<?> c, String msg) {
		super(errCode, c, msg);
	}
}
