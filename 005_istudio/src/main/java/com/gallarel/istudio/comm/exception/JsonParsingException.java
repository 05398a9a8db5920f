package com.gallarel.istudio.comm.exception;

/**
 * A required member is missing from the report JSON.
 */
public class JsonParsingException extends iStudioException {

	private static final long serialVersionUID = 1L;

	public JsonParsingException(String msg) {
		super(msg);
	}
}
