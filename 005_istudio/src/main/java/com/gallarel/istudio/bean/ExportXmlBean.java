package com.gallarel.istudio.bean;

import java.util.List;

/**
 * A grid export request: report code and the controls to export.
 */
public class ExportXmlBean {
	private String reportCode;
	private List<ExportXmlControlBean> controls;

	public String getReportCode() {
		return reportCode;
	}

	public void setReportCode(String reportCode) {
		this.reportCode = reportCode;
	}

	public List<ExportXmlControlBean> getControls() {
		return controls;
	}

	public void setControls(List<ExportXmlControlBean> controls) {
		this.controls = controls;
	}
}
