package com.gallarel.istudio.bean;

/**
 * One SQL of an execution item: id, type (UPDATE, INSERT, DELETE), text and connection.
 */
public class ExecutionPlanSqlBean {
	private String id;
	private String type;
	private String sql;
	private String connectionCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getConnectionCode() {
		return connectionCode;
	}

	public void setConnectionCode(String connectionCode) {
		this.connectionCode = connectionCode;
	}
}
