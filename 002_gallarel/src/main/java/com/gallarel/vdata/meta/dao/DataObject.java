/*
 * Builds the metadata description of one database table: connection details are looked up by the
 * CID stored at construction, dotted identifier codes are derived from them, and a column list is
 * loaded into Columns. setDataObject(String, String) resolves the details, opens its own
 * connection through Generator, fills the columns and closes the connection;
 * setDataObject(Connection, String) only sets the table-level fields. setDataObjectColumns reads
 * m_TYPE, m_OWNER, m_TNAME, m_OBJECT_OWNER and m_DBNAME, so those must already be set by the
 * constructor or a setDataObject call. All results are left in public fields for callers to read.
 */
package com.gallarel.vdata.meta.dao;

import com.gallarel.admin.mgt.dao.MgtSchemaQueryDAO;
import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DataObject {
	public String m_DBALIAS;
	public String m_CID;
	public String m_DBNAME;
	public String m_OWNER;
	public String m_OBJECT_OWNER;
	public int m_TYPE;
	public String m_TNAME;
	public String m_DBDESC;
	
	public String ENTITY_CODE;		// -- DBMS_SID . USER_NAME . OBJECT_NAME			
	public String SCHEMA_NAME;		// -- USER_NAME 			
	public int   TYPE_NO;			// -- DBMS 제품 번호
	public String DBMS_CODE;		// -- CID 		
	public String DBMS_SID;
	public String ENTITY_SOURCE;	// -- USER_NAME . OBJECT_NAME
	public String PARENT_ENTITY_CODE;	// -- DBMS_SID . USER_NAME . [System]**Tables** 
	public String ENTITY_LOGICALNAME;	// -- 테이블 명
	public String ENTITY_COMMENTS;
	
	 
	public DataColumns[] Columns;
	
	private static CLoger cloger = new CLoger();


	/** Constructor
	 *  @param dmbsCode : DataConnection ID
	 */
	public DataObject(String dmbsCode, String sid, String user, String owner, int type, String tname ) throws Exception {
		this.m_CID				=	dmbsCode;
		this.m_DBNAME			=	sid;
		this.m_OWNER			=	user;
		this.m_OBJECT_OWNER		=	owner;
		this.m_TYPE				=	type;
		this.m_TNAME			=	tname;
		
		this.DBMS_CODE = dmbsCode;
	}	

	public void setDataObject(Connection conn, String TableName ) throws Exception
	{
		cloger.debug("DataObject.setDataObject call  TableName : "+TableName);
		
		try{

			DatabaseInfo m_DbmsInfo= new DatabaseInfo();
			// A failed lookup throws with the lookup's own error message before any field is
			// assigned, so the object keeps its earlier values.
			if(!m_DbmsInfo.getDatabaseInfoMap(this.m_CID) ) throw new Exception(m_DbmsInfo.getErrorMessage());

			this.m_DBALIAS		= m_DbmsInfo.getDbmsAliasName();
			this.m_DBNAME		= m_DbmsInfo.getDbmsSID();
			this.m_OWNER		= m_DbmsInfo.getDbmsUID();
			this.m_OBJECT_OWNER	= m_DbmsInfo.getDbmsOID();
			this.m_TYPE			= m_DbmsInfo.getProductNo(); // DBMS TYPE
			this.m_TNAME		= TableName;
			// &#xA; is the XML character reference for a line feed, so line breaks survive inside
			// markup.
			this.m_DBDESC		= m_DbmsInfo.getDbmsDesc().replace("\n", "&#xA;");

			// The codes use the DBMS UID as owner, not the object owner; with SID "ORCL", UID
			// "SCOTT" and table "EMP" this gives ENTITY_CODE "ORCL.SCOTT.EMP", ENTITY_SOURCE
			// "SCOTT.EMP" and PARENT_ENTITY_CODE "ORCL.SCOTT.[System]**Tables**".
			this.ENTITY_CODE	= this.m_DBNAME+"."+this.m_OWNER+"."+TableName;
			this.SCHEMA_NAME	= this.m_OWNER;
			this.TYPE_NO		= this.m_TYPE;
			this.DBMS_CODE		= this.m_CID;
			this.DBMS_SID		= m_DBNAME;
					
			this.ENTITY_SOURCE  =  this.m_OWNER + "."+ TableName;
			this.PARENT_ENTITY_CODE = this.m_DBNAME + "."+ this.m_OWNER + ".[System]**Tables**" ;
			this.ENTITY_LOGICALNAME =  TableName ;
			
			this.ENTITY_COMMENTS = "";

		}catch(Exception e){
			throw e;
		}
		
	}

	public void setDataObject(String cid, String TableName ) throws Exception
	{
		cloger.debug("DataObject.setDataObject call  TableName : "+TableName);
		
		Connection conn = null;
		try{

			DatabaseInfo m_DbmsInfo= new DatabaseInfo();
			// The lookup uses the CID stored by the constructor, while DBMS_CODE below takes the
			// cid argument.
			if(!m_DbmsInfo.getDatabaseInfoMap(this.m_CID) ) throw new Exception(m_DbmsInfo.getErrorMessage());

			this.m_DBALIAS		= m_DbmsInfo.getDbmsAliasName();
			this.m_DBNAME		= m_DbmsInfo.getDbmsSID();
			this.m_OWNER		= m_DbmsInfo.getDbmsUID();
			this.m_OBJECT_OWNER	= m_DbmsInfo.getDbmsOID();
			this.m_TYPE			= m_DbmsInfo.getProductNo(); // DBMS TYPE
			this.m_TNAME		= TableName;
			this.m_DBDESC		= m_DbmsInfo.getDbmsDesc().replace("\n", "&#xA;");

			this.ENTITY_CODE	= this.m_DBNAME+"."+this.m_OWNER+"."+TableName;
			this.SCHEMA_NAME	= this.m_OWNER;
			this.TYPE_NO		= this.m_TYPE;
			this.DBMS_CODE		= cid;
			this.DBMS_SID		= m_DBNAME;
					
			this.ENTITY_SOURCE  =  this.m_OWNER + "."+ TableName;
			this.PARENT_ENTITY_CODE = this.m_DBNAME + "."+ this.m_OWNER + ".[System]**Tables**" ;
			this.ENTITY_LOGICALNAME =  TableName ;
			
			this.ENTITY_COMMENTS = "";

			// 칼럼 정보 조회용 커넥션
			Generator m_Generator = new Generator();
			// This connection is owned here and closed in the finally block whether or not the
			// column load succeeds.
			conn = m_Generator.getConnection(this.m_CID);
			setDataObjectColumns(conn);

		}catch(Exception e){
			throw e;
		}finally{
			try { if(conn != null) conn.close(); } catch (Exception ignored) { }
		}
		
	}
	
	public void setDataObjectColumns(Connection conn ) throws Exception
	{
		cloger.debug("DataObject.setDataObject call! ");
		
		// 데이터 베이스 접속 객체 변수 설정  
		PreparedStatement pstmt = null;
		ResultSet result	= null;
		String		sql		= null; //쿼리문



		try {
			MgtSchemaQueryDAO schemaQuery = new MgtSchemaQueryDAO();
			sql = schemaQuery.getColumnListQuery(m_TYPE, m_OWNER, m_TNAME,m_OBJECT_OWNER,m_DBNAME); //쿼리문
			

			cloger.core("Schema query : "+sql);

			pstmt = conn.prepareStatement(sql);

			result = pstmt.executeQuery();
			// The array length comes from a separate count query, not from the result set; the
			// loop advances the cursor once per slot, so slot ii holds the ii-th row of the column
			// query.
			int cnt = QueryUtil.getColumnCount(conn, m_TYPE, m_TNAME);

			cloger.debug("Column Count : "+cnt);

			Columns = new DataColumns[cnt];

			int typeCode = 0;
			String cName = null;
			String cDesc = null;
			for(int ii = 0; ii < cnt ; ii++){
				result.next();
				Columns[ii] = new DataColumns();

				cName = Util.ifnullstring(result.getString("COLUMN_NAME"), "");
				// A null description falls back to the column name, and a null name becomes an
				// empty string.
				cDesc = Util.ifnullstring(result.getString("COLUMN_DESC"), cName);

				Columns[ii].ATTR_CODE		=	this.m_DBNAME + "." + this.m_OWNER + "." + this.m_TNAME + "." + cName;	
				Columns[ii].ENTITY_CODE		=	this.m_DBNAME + "." + this.m_OWNER + "." + this.m_TNAME  ;												
				Columns[ii].ATTR_SOURCE		=	this.m_OWNER+ "." + this.m_TNAME + "." + cName;
				// Every column gets TYPE_NO 1 regardless of the table's DBMS type.
				Columns[ii].TYPE_NO			=	1;
				Columns[ii].ATTR_NAME		=	cName;
				Columns[ii].ATTR_SEQ		=	result.getInt("COLUMN_ID");	
				// Key flag and key order start at "N" and 0 and are only changed by the constraint
				// pass further down.
				Columns[ii].ATTR_KEY_YESNO		=	"N";
				Columns[ii].ATTR_KEY_SEQ		=	0;
				Columns[ii].ATTR_TYPE		=	result.getString("DATA_TYPE");	
				Columns[ii].ATTR_LENGTH		=	result.getInt("DATA_LENGTH");													
				Columns[ii].ATTR_PRECISION		=	result.getInt("DATA_PRECISION");	
				Columns[ii].ATTR_SCALE		=	result.getInt("DATA_SCALE");
				// Only the string "0" marks a column as not nullable; any other value, including
				// null, yields "Y".
				Columns[ii].ATTR_ISNULL		=	"0".equals( result.getString("NULLABLE")) ? "N" : "Y";	
				Columns[ii].ATTR_COMMENTS	=	cDesc;

				//+++++++++++++++++++++++++++++++++ 데이터 타입 코드 설정 ++++++++++++++++++++++++++++++++++++++++++++++++++++++		
				typeCode = QueryUtil.getAdoDataTypeNameCode(result.getString("DATA_TYPE"));
				Columns[ii].TypeCode		=	typeCode;

				// Only codes 5 and 135 get their own type; code 200 and every unmatched code map
				// to "nchar" as a "Dimension" grouped by "count".
				switch ( typeCode )
				{
					// Number
					case 5:
						Columns[ii].DataType	= "number";
						Columns[ii].Category	= "Measure";
						Columns[ii].GroupFunction = "sum";
						break;
					// DataTime
					case 135:
						Columns[ii].DataType	= "date";
						Columns[ii].Category	= "Dimension";
						Columns[ii].GroupFunction = "Count";
						break;
					// NVarchar2
					case 200:
						Columns[ii].DataType  = "nchar";
						Columns[ii].Category    = "Dimension";
						Columns[ii].GroupFunction = "count";
						break;

					default :
						Columns[ii].DataType	= "nchar";
						Columns[ii].Category	= "Dimension";
						Columns[ii].GroupFunction = "count";
				}
			}

			// The first statement is closed here because pstmt and result are reused for the
			// constraint query, leaving only the second pair for the finally block.
			result.close();
			pstmt.close();
			
			sql = schemaQuery.getObjectConstraintListQuery(m_TYPE, m_OWNER, m_TNAME,m_OBJECT_OWNER,m_DBNAME); //쿼리문
			cloger.core("Constraint SQL : "+sql);

			pstmt = conn.prepareStatement(sql);

			result = pstmt.executeQuery();

			// 제약조건에 포함된 칼럼을 키 칼럼으로 표시
			while ( result.next() ) {

				for( int ii = 0; ii < Columns.length; ii++ ) {
					// Names must match exactly, case included; a column listed in several
					// constraint rows ends with the POSITION of the last matching row.
					if ( Columns[ii].ATTR_NAME.equals(result.getString("COLUMN_NAME")) ) {
						Columns[ii].ATTR_KEY_YESNO = "Y";
						Columns[ii].ATTR_KEY_SEQ = result.getInt("POSITION");
					} 
				}			
			}

			result.close();
			pstmt.close(); 

		} catch (Exception e) {

			cloger.error(e);
			// The failure is logged, then rethrown as a plain Exception carrying only the original
			// message text.
			throw new Exception("DataTable generation error. "+e.getMessage());
		} finally {		
			
			// Close errors are swallowed so they cannot replace an exception already being thrown.
			try { if(result != null) result.close(); } catch (Exception ignored) { }
			try { if(pstmt != null) pstmt.close(); } catch (Exception ignored) { }		
		}				
		
		
	}
		
}
