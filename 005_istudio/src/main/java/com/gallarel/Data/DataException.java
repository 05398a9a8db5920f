package com.gallarel.Data;

/**
 * Error of the data engine (table building, after-filters, data source plug-ins).
 */
public class DataException extends Exception {

	private static final long serialVersionUID = 1L;

	public DataException(String message) {
		super(message);
	}

	public DataException(String message, Throwable cause) {
		super(message, cause);
	}
}
