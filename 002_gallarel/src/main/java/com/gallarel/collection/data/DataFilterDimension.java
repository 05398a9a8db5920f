package com.gallarel.collection.data;

import java.util.List;

/**
 * 차원 필터. operator 1 : in, 2 : not in, 3 : like, 4 : not like, 5 : between (값 두 개)
 */
public class DataFilterDimension extends DataFilter {

	protected int operator = 0;
	protected List<String> values = null;

	public int getFilterType() {
		return FILTER_DIMENSION;
	}

	public int getOperator() {
		return operator;
	}

	public List<String> getValues() {
		return values;
	}
}
