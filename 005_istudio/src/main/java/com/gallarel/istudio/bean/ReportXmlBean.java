/*
 * Gathers everything taken from one report XML: the raw input text, the user code, report info,
 * data sources, meta data sources, execution plans and the way SQL is to be executed. The
 * constructor creates each nested bean empty, so every getter returns a non-null object until a
 * setter replaces it. The string fields start as empty text rather than null.
 */
package com.gallarel.istudio.bean;

import com.gallarel.istudio.comm.StudioEnum;

public class ReportXmlBean {
	private String inputXml = "";
	private String userCode = "";
	
	private ReportInfoBean reportInfo = null;		
	private DataSourcesBean dataSources = null;
	private MetaDataSourcesBean metaDataSources = null;
	/**
	 * Defaults to the DB execution type from StudioEnum until a caller sets another type.
	 */
	private String sqlExecuteType = StudioEnum.EXEC_TYPE_DB; //DB
	
	private ExecutionPlanBean executionPlans = null;
	
	public ReportXmlBean() {
		reportInfo = new ReportInfoBean();
		dataSources = new DataSourcesBean();
		metaDataSources = new MetaDataSourcesBean();
		executionPlans = new ExecutionPlanBean();
	}
	
	public String getInputXml() {
		return inputXml;
	}

	public void setInputXml(String inputXml) {
		this.inputXml = inputXml;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public ReportInfoBean getReportInfo() {
		return reportInfo;
	}

	public void setReportInfo(ReportInfoBean reportInfo) {
		this.reportInfo = reportInfo;
	}

	public DataSourcesBean getDataSources() {
		return dataSources;
	}

	public void setDataSources(DataSourcesBean dataSources) {
		this.dataSources = dataSources;
	}

	public String getSqlExecuteType() {
		return sqlExecuteType;
	}

	public void setSqlExecuteType(String sqlExecuteType) {
		this.sqlExecuteType = sqlExecuteType;
	}

	public MetaDataSourcesBean getMetaDataSources() {
		return metaDataSources;
	}

	public void setMetaDataSources(MetaDataSourcesBean metaDataSources) {
		this.metaDataSources = metaDataSources;
	}

	public ExecutionPlanBean getExecutionPlans() {
		return executionPlans;
	}

	public void setExecutionPlans(ExecutionPlanBean executionPlans) {
		this.executionPlans = executionPlans;
	}
}
