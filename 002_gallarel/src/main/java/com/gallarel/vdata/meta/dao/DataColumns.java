package com.gallarel.vdata.meta.dao;

/**
 * One column of a DataObject, filled by DataObject.setDataObjectColumns. DataType, Category and
 * GroupFunction are always derived from TypeCode.
 */
public class DataColumns {
	public String ATTR_CODE;	// -- 칼럼 ID : DBMS_SID . OWNER . DATAOBJ_NAME . COL_NAME 
	// 기본 정보
	public String ENTITY_CODE;	// -- DBMS_SID . OWNER . DATAOBJ_NAME
	public String ATTR_SOURCE;	// -- OWNER . DATAOBJ_NAME . COL_NAME 
	public int TYPE_NO;		// -- 유형 번호
	public String ATTR_NAME;	// -- 칼럼명
	public int ATTR_SEQ;		// -- 원래 순서 번호
	public String ATTR_KEY_YESNO;	// -- 키 칼럼 여부 [ Y / N ]
	public int ATTR_KEY_SEQ;	// -- 키 칼럼일 경우 키 순서 번호
	public String ATTR_TYPE;	// -- 실 데이터 타입 	{ NUMBER / VARCHAR / CHAR / DATE .... }	
	public int ATTR_LENGTH;
	public int ATTR_PRECISION;
	public int ATTR_SCALE;
	public String ATTR_ISNULL;	// -- NULL 가능 여부 [ Y / N ]
	public String ATTR_COMMENTS;	// -- 설명 (코멘트)
	public int		TypeCode;		// ADO 데이터 타입	
	public String 	DataType;		// MATRIX 데이터 타입
	public String	Category;		// 컬럼 분류 
	public String	GroupFunction;	// MATRIX 기본 그룹 함수
}
