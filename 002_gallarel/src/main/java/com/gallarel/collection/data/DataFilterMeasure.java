package com.gallarel.collection.data;

/**
 * 측정값 필터. 조건 두 개(operator/value, operator2/value2)를 and / or 로 잇는다.
 * operator 1 : =, 2 : !=, 3 : &gt;, 4 : &lt;, 5 : &lt;=
 */
public class DataFilterMeasure extends DataFilter {

	protected int operator = 0;
	protected String value = null;
	protected int operator2 = 0;
	protected String value2 = null;
	protected boolean and = true;

	public int getFilterType() {
		return FILTER_MEASURE;
	}

	public int getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public int getOperator2() {
		return operator2;
	}

	public String getValue2() {
		return value2;
	}

	public boolean isAnd() {
		return and;
	}
}
