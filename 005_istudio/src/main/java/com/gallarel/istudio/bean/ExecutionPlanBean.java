package com.gallarel.istudio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * SQL statements of the report's execution plans (EXECUTION_ITEM SQL nodes).
 */
public class ExecutionPlanBean {
	private List<ExecutionPlanSqlBean> sqlList = new ArrayList<ExecutionPlanSqlBean>();

	public ExecutionPlanBean() {
	}

	public void addSqlBean(ExecutionPlanSqlBean sqlBean) {
		sqlList.add(sqlBean);
	}

	public List<ExecutionPlanSqlBean> getSqlList() {
		return sqlList;
	}
}
