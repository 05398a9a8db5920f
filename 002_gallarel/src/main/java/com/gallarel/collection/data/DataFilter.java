package com.gallarel.collection.data;

/**
 * 조회 필터 (1 : 차원 필터 DataFilterDimension, 2 : 측정값 필터 DataFilterMeasure)
 */
public abstract class DataFilter {

	public static final int FILTER_DIMENSION = 1;
	public static final int FILTER_MEASURE = 2;

	protected String name = null;

	/**
	 * @return 필터 컬럼명
	 */
	public String getName() {
		return name;
	}

	public abstract int getFilterType();
}
