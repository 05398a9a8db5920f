/*
 * Describes one retrieval: the connection code and SQL to run, paging, a total-count flag, a
 * distinct column, and the named filter, order and parameter collections. Each by-name getter
 * returns null when its collection is unset or has no item of that name; otherwise it casts the
 * stored object to DataFilter, DataOrder or DataParam.
 */
package com.gallarel.collection.data;

import com.gallarel.collection.model.DataCollection;

/**
 * 조회 한 건의 정의 (접속코드, SQL, 페이징, 필터, 정렬, 파라미터)
 */
public class RetrieveSet {

	protected String connectionCode = null;
	protected String sql = null;
	protected boolean totCntQuery = false;
	protected int pageIndex = 0;
	protected int pageSize = 0;
	protected String distinctColumnName = null;
	protected DataCollection filters = null;
	protected DataCollection orders = null;
	protected DataCollection params = null;

	public String getConnectionCode() {
		return connectionCode;
	}

	public String getSql() {
		return sql;
	}

	/**
	 * @return 전체 건수 조회 여부
	 */
	public boolean isTotCntQuery() {
		return totCntQuery;
	}

	/**
	 * @return 1 부터 시작하는 페이지 번호 (0 이면 페이징 없음)
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getDistinctColumnName() {
		return distinctColumnName;
	}

	public DataCollection getFilters() {
		return filters;
	}

	public DataFilter getFilter(String name) {
		// Throws ClassCastException if the item stored under name is not a DataFilter; getOrder
		// and getParam behave the same way for their own types.
		return filters == null ? null : (DataFilter) filters.get(name);
	}

	public DataCollection getOrders() {
		return orders;
	}

	public DataOrder getOrder(String name) {
		return orders == null ? null : (DataOrder) orders.get(name);
	}

	public DataCollection getParams() {
		return params;
	}

	public DataParam getParam(String name) {
		return params == null ? null : (DataParam) params.get(name);
	}
}
