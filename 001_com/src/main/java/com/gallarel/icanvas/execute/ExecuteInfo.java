/*
 * Plain holder for one execution request: a full path, a report code, an execute code and a
 * connection code, each exposed as a public field and through a getter and setter. All four start
 * out null.
 */
package com.gallarel.icanvas.execute;

public class ExecuteInfo {
	public String FullPath = null; 
	public String ReportCode = null;
	public String ExecuteCode = null;
	public String ConnectionCode ;
	
	public String getFullPath() {
		return FullPath;
	}
	
	public String getReportCode() {
		return ReportCode;
	}
	public void setReportCode(String reportCode) {
		ReportCode = reportCode;
	}
	public String getExecuteCode() {
		return ExecuteCode;
	}
	public void setExecuteCode(String executeCode) {
		ExecuteCode = executeCode;
	}
	public void setFullPath(String fullPath) {
		FullPath = fullPath;
	}
	
	public String getConnectionCode() {
		return ConnectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		ConnectionCode = connectionCode;
	}
	
}
