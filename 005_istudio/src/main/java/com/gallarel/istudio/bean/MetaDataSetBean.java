/*
 * Holds a meta data set's code, meta codes, meta name and layout XML as plain strings through
 * simple accessors. The layout XML is kept as raw text and never parsed here.
 */
package com.gallarel.istudio.bean;

/**
 * A meta data set of a report (TemplateMeta or MetaDataSource node).
 */
public class MetaDataSetBean {
	private String code;
	private String metaCodes;
	private String metaName;
	private String layoutXml;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMetaCodes() {
		return metaCodes;
	}

	public void setMetaCodes(String metaCodes) {
		this.metaCodes = metaCodes;
	}

	public String getMetaName() {
		return metaName;
	}

	public void setMetaName(String metaName) {
		this.metaName = metaName;
	}

	public String getLayoutXml() {
		return layoutXml;
	}

	public void setLayoutXml(String layoutXml) {
		this.layoutXml = layoutXml;
	}
}
