/*
 * Checked exception for an invalid session. Each constructor logs the text at error level as soon
 * as the exception is created.
 */
package com.gallarel.portal.comm.exception;

import com.gallarel.common.CLoger;

public class SessionInvalidException extends Exception{
	String message="";
	CLoger loger = new CLoger();
	public SessionInvalidException(String msg) {
		super(msg);
		loger.error(msg);
		this.message=msg;
	}
	/**
	 * The class name prefixes the logged and superclass text, but getMessage returns only msg.
	 */
	public SessionInvalidException(String className,String msg) {
		super(className + msg);
		loger.error(className + msg);
		this.message=msg;
	}
	@Override
	public String getMessage(){
		return this.message;
	}
}
