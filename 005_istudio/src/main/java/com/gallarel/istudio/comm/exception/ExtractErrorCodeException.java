package com.gallarel.istudio.comm.exception;

import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioLogger;

/**
 * Base of the studio exceptions that carry an ErrorCode. The code sent to the client is built by
 * setRetCode from a group code and the error number: group SD_04 (EXECUTE) with ERR_0505 gives
 * "SD_040505".
 */
public class ExtractErrorCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	private ErrorCode errCode = null;
	private String retCode = null;

	public ExtractErrorCodeException(String msg) {
		super(msg);
	}

	public ExtractErrorCodeException(ErrorCode errCode, Class<?> c, String msg) {
		super(makeMessage(errCode, msg));
		this.errCode = errCode;
		new StudioLogger().error((c == null) ? getClass() : c, getMessage());
	}

	public ExtractErrorCodeException(ErrorCode errCode, Class<?> c, Throwable cause) {
		super(makeMessage(errCode, (cause == null) ? null : (cause.getMessage() != null ? cause.getMessage() : cause.toString())), cause);
		this.errCode = errCode;
		new StudioLogger().error((c == null) ? getClass() : c, getMessage());
	}

	private static String makeMessage(ErrorCode errCode, String msg) {
		if (errCode == null) return msg;
		return "[" + errCode.getErrCode() + "] " + errCode.getMessage() + ((msg == null) ? "" : " : " + msg);
	}

	public ErrorCode getErrCode() {
		return errCode;
	}

	/**
	 * Builds the return code from the group (SAVE, OPEN, EXECUTE ...) and the number of the error
	 * code, e.g. SAVE with ERR_0000 gives "SD_010000".
	 */
	public void setRetCode(ErrorCode group) {
		if (errCode == null) {
			retCode = group.getErrCode();
		} else {
			retCode = group.getErrCode() + errCode.getErrCode().replace("ERR_", "");
		}
	}

	public String getRetCode() {
		return retCode;
	}
}
