/*
 * Carries one conference attachment row between the code that reads it and the code that writes
 * it, as sixteen fields with a getter and a setter each. No setter checks or changes its value:
 * null, "" and any text are stored as given.
 */
package com.gallarel.portal.conf;

/**
 * One conference attachment row. Fields left unset stay null and are bound as empty strings.
 */
public class ConfFileBean {
	private String confFileNo;
	/**
	 * Unlike the String fields, fileSeq defaults to 0 rather than null when it is never set.
	 */
	private int fileSeq;
	private String fileType;
	private String fileDesc;
	private String mngUserCode;
	private String createCode;
	private String modifyCode;
	private String fileAttr;
	private String fileOrgName;
	private String filePath;
	private String fileExt;
	private String uploadYn;
	private String convFlag;
	/**
	 * convPageCnt is also an int, so an unset value reads as 0 and cannot be told apart from an
	 * explicit 0.
	 */
	private int convPageCnt;
	private String convExt;
	private String convSuccYn;

	/**
	 * confFileNo is a String, not a number, so any formatting such as leading zeros is kept as
	 * set.
	 */
	public String getConfFileNo() {
		return confFileNo;
	}

	public void setConfFileNo(String confFileNo) {
		this.confFileNo = confFileNo;
	}

	public int getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(int fileSeq) {
		this.fileSeq = fileSeq;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getMngUserCode() {
		return mngUserCode;
	}

	public void setMngUserCode(String mngUserCode) {
		this.mngUserCode = mngUserCode;
	}

	public String getCreateCode() {
		return createCode;
	}

	public void setCreateCode(String createCode) {
		this.createCode = createCode;
	}

	public String getModifyCode() {
		return modifyCode;
	}

	public void setModifyCode(String modifyCode) {
		this.modifyCode = modifyCode;
	}

	public String getFileAttr() {
		return fileAttr;
	}

	public void setFileAttr(String fileAttr) {
		this.fileAttr = fileAttr;
	}

	public String getFileOrgName() {
		return fileOrgName;
	}

	public void setFileOrgName(String fileOrgName) {
		this.fileOrgName = fileOrgName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	/**
	 * uploadYn, convFlag and convSuccYn are free text here; nothing in this class limits them to
	 * particular values.
	 */
	public String getUploadYn() {
		return uploadYn;
	}

	public void setUploadYn(String uploadYn) {
		this.uploadYn = uploadYn;
	}

	public String getConvFlag() {
		return convFlag;
	}

	public void setConvFlag(String convFlag) {
		this.convFlag = convFlag;
	}

	public int getConvPageCnt() {
		return convPageCnt;
	}

	public void setConvPageCnt(int convPageCnt) {
		this.convPageCnt = convPageCnt;
	}

	public String getConvExt() {
		return convExt;
	}

	public void setConvExt(String convExt) {
		this.convExt = convExt;
	}

	public String getConvSuccYn() {
		return convSuccYn;
	}

	public void setConvSuccYn(String convSuccYn) {
		this.convSuccYn = convSuccYn;
	}
}
