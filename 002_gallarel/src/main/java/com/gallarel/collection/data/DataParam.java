package com.gallarel.collection.data;

import java.util.List;

/**
 * 바인드 파라미터 (값 여러 개)
 */
public class DataParam {

	protected String name = null;
	protected List<String> values = null;

	public List<String> getValues() {
		return values;
	}
}
