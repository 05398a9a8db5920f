/*
 * Mutable holder of a report's descriptive fields. Every field except reportSize is a string
 * stored as given, including the write and edit dates, so no date parsing or formatting happens
 * here. reportSize is a long, and it is the only field whose default is not null.
 */
package com.gallarel.istudio.bean;

/**
 * ReportInfo node of a report: code, folder, save path, name, description, module, authors and
 * the size of the saved file.
 */
public class ReportInfoBean {
	private String reportCode;
	private String folderCode;
	private String savePath;
	private String reportName;
	private String reportDesc;
	private String moduleCode;
	private String writer;
	/**
	 * The dates are plain text; turning them into Date values, for example with
	 * Utility.ConvertToDate and a pattern, is up to the caller, which gets null on text that does
	 * not parse.
	 */
	private String writeDate;
	private String editor;
	private String editDate;
	private String userCode;
	/**
	 * Stays 0 until setReportSize is called, so a bean whose size was never set reads the same as
	 * one holding a zero size.
	 */
	private long reportSize = 0;

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public String getFolderCode() {
		return folderCode;
	}

	public void setFolderCode(String folderCode) {
		this.folderCode = folderCode;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportDesc() {
		return reportDesc;
	}

	public void setReportDesc(String reportDesc) {
		this.reportDesc = reportDesc;
	}

	public String getModuleCode() {
		return moduleCode;
	}

	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}

	public String getWriter() {
		return writer;
	}

	public void setWriter(String writer) {
		this.writer = writer;
	}

	public String getWriteDate() {
		return writeDate;
	}

	public void setWriteDate(String writeDate) {
		this.writeDate = writeDate;
	}

	public String getEditor() {
		return editor;
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public String getEditDate() {
		return editDate;
	}

	public void setEditDate(String editDate) {
		this.editDate = editDate;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public long getReportSize() {
		return reportSize;
	}

	public void setReportSize(long reportSize) {
		this.reportSize = reportSize;
	}
}
