/*
 * Keeps meta data sets in a map keyed by each set's code, and records which one, if any, was added
 * as the template.
 */
package com.gallarel.istudio.bean;

import java.util.HashMap;
import java.util.Map;

public class MetaDataSourcesBean {
	Map<String, MetaDataSetBean> metaDataSetMap;
	private boolean useTemplateMeta = false;
	private String templateMetaKey = "";
	
	public MetaDataSourcesBean() {
		metaDataSetMap = new HashMap<String, MetaDataSetBean>();
	}
	
	public MetaDataSetBean get(String key) {
		return metaDataSetMap.get(key);
	}
	
	public void add(MetaDataSetBean metaDataset) {
		String key = metaDataset.getCode();
		// Adding a set whose code is already present replaces the earlier entry.
		metaDataSetMap.put(key, metaDataset);
	}
	
	public void add(MetaDataSetBean metaDataset, boolean isTemplateMeta) {
		String key = metaDataset.getCode();
		metaDataSetMap.put(key, metaDataset);
		// Once a template has been added, useTemplateMeta stays true and templateMetaKey holds the
		// code of the most recent template; passing false leaves both untouched.
		if(isTemplateMeta) {
			useTemplateMeta = isTemplateMeta;
			templateMetaKey = key;
		}
	}
	
	public int size() {
		if(metaDataSetMap == null) {
			return -1;
		}
		return metaDataSetMap.size();
	}
	
	public String getTemplateMetaKey() {
		return templateMetaKey;
	}
	
	public boolean isUseTemplateMeta() {
		return useTemplateMeta;
	}
}
