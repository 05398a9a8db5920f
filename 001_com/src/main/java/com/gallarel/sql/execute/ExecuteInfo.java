/*
 * Plain holder for a report code, execute code, connection code and execute type, each reached
 * through a getter and setter with no checks.
 */
package com.gallarel.sql.execute;

public class ExecuteInfo {

    private String ReportCode = null;
    private String ExecuteCode = null;
    private String ConnectionCode = null;
    private String ExecuteType = null;
	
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
	
	public String getConnectionCode() {
		return ConnectionCode;
	}

	public void setConnectionCode(String ConnectionCode) {
		this.ConnectionCode = ConnectionCode;
	}

	public String getExecuteType() {
		return ExecuteType;
	}

	public void setExecuteType(String ExecuteType) {
		this.ExecuteType = ExecuteType;
	}	
}
