package com.gallarel.istudio.bean;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of a data set keyed by name, in the order they were added. A repeated name replaces
 * the earlier parameter.
 */
public class DataParamsBean {
	private Map<String, DataParamBean> params = new LinkedHashMap<String, DataParamBean>();

	public DataParamsBean() {
	}

	public void add(DataParamBean param) {
		params.put(param.getName(), param);
	}

	public DataParamBean get(String name) {
		return params.get(name);
	}

	/**
	 * Iterates over the parameter names.
	 */
	public Iterator<String> iterator() {
		return params.keySet().iterator();
	}
}
