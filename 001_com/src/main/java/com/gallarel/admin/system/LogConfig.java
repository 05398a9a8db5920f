/*
 * Exposes log settings to the admin pages. getLogConfig copies the current XMatrix static values
 * into a string table, while the setters and the file-list lookup delegate to inherited
 * LogConfigDAO routines. Failures are logged and then handled in one of two ways: some methods
 * return false or null with ErrorMessage set, and the others rethrow a new Exception whose message
 * carries a method prefix.
 */
package com.gallarel.admin.system;

import com.gallarel.admin.system.dao.LogConfigDAO;
import com.gallarel.common.XMatrix;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * Logging configuration management for the system.
 */
public class LogConfig extends LogConfigDAO {

	public LogConfig(HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		super(request, response);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean setLogConfig() {
		try {		
			// Passes the inherited method's own boolean through, so false can come from either a
			// reported failure or a caught exception.
			return setLogConfigExec();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}

	public Hashtable<String, String> getLogConfig() {
		cloger.debug("LogConfig.getLogConfig call");
		Hashtable<String, String> hash = new Hashtable<String, String>();
		try {
			// These values are read from XMatrix statics, not from a query made here.
			int dMode = XMatrix.DEBUG;
			// Integer division by 1024 twice, so 10485760 gives 10 and any size below 1048576
			// gives 0.
			int dSize = XMatrix.DEBUG_SIZE / 1024 / 1024;
			int cMode = XMatrix.CORE;
			int sMode = XMatrix.SAFER;
			int backMode = XMatrix.LOGBACKUP;
			int divid = XMatrix.LOGDIVID;
			int retain = XMatrix.LOGRETAIN;
			String retainunit = XMatrix.LOGRETAINUNIT;

			hash.put("dMode", dMode + "");
			hash.put("dSize", dSize + "");
			hash.put("cMode", cMode + "");
			hash.put("sMode", sMode + "");
			hash.put("backMode", backMode + "");
			hash.put("divid", divid + "");
			hash.put("retain", retain + "");
			hash.put("retainunit", retainunit + "");
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			// Unlike FtpConfig.getFtpConfig, failure here returns null rather than an empty table,
			// so callers must check for it.
			return null;
		}
		return hash;
	}

	public Vector<String> getLogFileList(String retainDate) throws Exception {
		try {
			// Delegates to the inherited two-argument overload with null as its second argument.
			return getLogFileList(retainDate, null);
		} catch (Exception error) {
			ErrorMessage = "LogConfig  getLogFileList Error! \n "
					+ error.getMessage();
			cloger.error(ErrorMessage);
			cloger.error(error);
			// The new Exception carries only the prefixed message; the original stack trace
			// survives only in the log lines above.
			throw new Exception(ErrorMessage);
		}
	}
	
	public boolean setLogFile(){
		cloger.debug("LogConfig.setLogFile call ");
		try {		
			return setLogFileExec();	// call log file change method
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}
	
	/*
	 	Applies the log retention setting.
	 */
	public void setRetainApply() throws Exception {
		try {		
			setRetainApplyExec();
		} catch (Exception error) {
			ErrorMessage = "LogConfig  setRetainApply Error! \n "
					+ error.getMessage();
			cloger.error(ErrorMessage);
			cloger.error(error);
			// Same wrapping as getLogFileList: the caller sees only the prefixed message.
			throw new Exception(ErrorMessage);
		}
	}
}
