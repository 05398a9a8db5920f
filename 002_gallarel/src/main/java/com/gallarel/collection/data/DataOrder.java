package com.gallarel.collection.data;

/**
 * 정렬 (orderType 1 : 오름차순, 그 외 : 내림차순)
 */
public class DataOrder {

	protected String name = null;
	protected int orderType = 1;

	public String getName() {
		return name;
	}

	public int getOrderType() {
		return orderType;
	}
}
