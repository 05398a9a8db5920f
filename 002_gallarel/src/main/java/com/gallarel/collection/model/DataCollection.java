package com.gallarel.collection.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 이름으로 찾는, 넣은 순서를 유지하는 항목 모음 (필터, 정렬, 파라미터)
 */
public class DataCollection {

	private Map<String, Object> items = new LinkedHashMap<String, Object>();

	public DataCollection() {
	}

	/**
	 * @return 항목 이름 (넣은 순서)
	 */
	public Set<String> iterator() {
		return items.keySet();
	}

	/**
	 * @return 이름에 해당하는 항목 (없으면 null)
	 */
	public Object get(String name) {
		return items.get(name);
	}
}
