package com.gallarel.portal.comm.bean;

/**
 * A report file to be saved: its code, name, description, folder, module, repository-relative save path and
 * the size written.
 */
public class ReportInfoBean {
	private String reportCode;
	private String reportName;
	private String reportDesc;
	private String folderCode;
	private String moduleCode;
	private String savePath;
	private long reportSize;

	public String getReportCode() {
		return reportCode;
	}

	public String getReportName() {
		return reportName;
	}

	public String getReportDesc() {
		return reportDesc;
	}

	public String getFolderCode() {
		return folderCode;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public String getSavePath() {
		return savePath;
	}

	public long getReportSize() {
		return reportSize;
	}

	public void setReportSize(long reportSize) {
		this.reportSize = reportSize;
	}
}
