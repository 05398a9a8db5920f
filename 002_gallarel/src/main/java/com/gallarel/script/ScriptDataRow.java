package com.gallarel.script;

import com.gallarel.Data.DataRow;

/**
 * 스크립트(JSP)에서 쓰는 DataRow 읽기 전용 래퍼
 */
public class ScriptDataRow {

	private DataRow row = null;

	public ScriptDataRow(DataRow row) {
		this.row = row;
	}

	/**
	 * @param name 컬럼명
	 * @return 컬럼 값의 문자열 (값이 없으면 null)
	 */
	public String getString(String name) {
		Object value = row.getData(name);
		return value == null ? null : value.toString();
	}
}
