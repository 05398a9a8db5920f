package com.gallarel.script;

import com.gallarel.Data.DataTable;

/**
 * 스크립트(JSP)에서 쓰는 DataTable 읽기 전용 래퍼
 */
public class ScriptDataTable {

	private DataTable table = null;

	public ScriptDataTable(DataTable table) {
		this.table = table;
	}

	/**
	 * @return 행 수
	 */
	public int getRowCount() {
		return table == null ? 0 : table.getRecordCount();
	}

	/**
	 * @param index 0 부터 시작하는 행 번호
	 * @return 행
	 */
	public ScriptDataRow getRow(int index) {
		return new ScriptDataRow(table.getRow(index));
	}
}
