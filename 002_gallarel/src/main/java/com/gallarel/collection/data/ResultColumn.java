/*
 * Holds one result column's name, caption and java.sql.Types code. The type stays VARCHAR until
 * setDataType is called.
 */
package com.gallarel.collection.data;

/**
 * 조회결과 컬럼 (이름, 제목, java.sql.Types 자료형)
 */
public class ResultColumn {

	protected String name = null;
	protected String caption = null;
	protected int dataType = java.sql.Types.VARCHAR;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
