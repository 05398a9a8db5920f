package com.gallarel.istudio.bean;

/**
 * Result of a MetaCube "make SQL" request: the SQL generated for a meta layout.
 */
public class MetaMakeSQLResBean {
	private String sql;

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}
}
