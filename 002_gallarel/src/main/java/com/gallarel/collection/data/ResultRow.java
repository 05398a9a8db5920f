package com.gallarel.collection.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 조회결과 한 행 (컬럼명 - 값, 넣은 순서 유지)
 */
public class ResultRow {

	protected Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String name, String value) {
		values.put(name, value);
	}
}
