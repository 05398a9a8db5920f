package com.gallarel.sql;

import com.gallarel.common.CLoger;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;

/**
 * NONSAP의IMPORT 테이블이 없는 경우 자동으로 테이블을 생성하는 기능을 수행하는 클래스
 */
public class SynchTableCreate {
	
	/**
	 * 클래스 내에서 사용하는 cloger
	 */
	protected static CLoger cloger = new CLoger();
	
	
	/**
	 * <pre>
	 * 대상 테이블이 존재하지 않는 경우 원본의 Resultset메타정보를 대상 접속정보에 따른 데이터 형식별로 테이블을 생성하는 작업을 수행하는 메서드
	 * </pre>
	 * @param Connection  connect         연결대상 DBMS 접속
	 * @param int  pcode                    연결대상 DBMS Productcode
	 * @param ResultSetMetaData  resultMeta 원본 데이터의 resultMeta 객체
	 * @param String targetDbms				대상 DBMS커넥션 코드
	 * @param String tname					테이블명
	 * @param boolean opt					MAPPING 정보의 생성일시/처리일시 값 여부 / true 이면 MATRIX 테이블 생성
	 * @param String col					생성일시/처리일시 값을 위한 생성, 테이블 컬럼명
	 * @return boolean 테이블 생성 성공 여부
	 * @throws Exception
	 */
	public static synchronized boolean createTable( Connection  connect ,int pcode, ResultSetMetaData resultMeta, String targetDbms, String tname ,boolean opt,String col)throws Exception{
		
		// Static synchronized, so every call in the JVM runs one at a time, whatever connection it
		// is given.
		cloger.debug("Synchronized Create table  Call tname : " + tname);
		
		PreparedStatement pstmt = null ;
		StringBuffer sql = new StringBuffer();
		String query = null;
		try{

			int length = 0;
			// For product code 51 the table name is quoted, and a quoted identifier keeps its
			// exact case. Column names are always upper-cased and quoted.
			if( pcode == 51 ) {	// 제품코드 51은 테이블명을 따옴표로 감싼다
				tname = "\"" + tname + "\"";
			}
			sql.append("CREATE TABLE "+tname+"  (  \n");
			String colName = "";
			for (int m = 0; m < resultMeta.getColumnCount() ; m++){
				if( m > 0) {
					sql.append(", \n");
				}
				colName = resultMeta.getColumnLabel(m+1).toUpperCase();
				colName = "\"" + colName + "\"";
				
				sql.append(" "+colName+ " ");				
				switch (resultMeta.getColumnType(m + 1)) {
					case java.sql.Types.LONGNVARCHAR:
					case java.sql.Types.NCHAR:
					case java.sql.Types.NVARCHAR:
					case java.sql.Types.ROWID:
					case java.sql.Types.LONGVARCHAR:
					case java.sql.Types.VARCHAR:
						length = resultMeta.getColumnDisplaySize(m+1);
						// Display size is tripled to give byte room for multibyte text. For
						// example, 100 becomes 300, and 2000 becomes 6000, which is clamped to
						// 4000. Zero or negative also becomes 4000.
						length = length * 3; // UTF-8기준 한글이 3BYTE
						if(length <= 0 || length > 4000) {
							length = 4000; 		
						}
						break;
					case java.sql.Types.BIT:
					case java.sql.Types.TINYINT:
					case java.sql.Types.BIGINT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.SMALLINT:
						length = 0;
						break;
					case java.sql.Types.NULL:
					case java.sql.Types.BOOLEAN:
						length = 2;
						break;
					case java.sql.Types.CHAR:
						length = resultMeta.getPrecision(m+1);
						if(length == 0) {
							length = resultMeta.getColumnDisplaySize(m + 1);
						}
						length = length * 3; // UTF-8기준 한글이 3BYTE
						if(length <= 0 || length > 4000) {
							// For CHAR an out-of-range length falls back to 255, not 4000. For
							// example, precision 2000 becomes 6000, which becomes 255.
							length = 255; 
						}
						break;
					case java.sql.Types.NUMERIC:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
					case 100:
					case 101:
						length = 0;
						break;
					case 9:
					case java.sql.Types.DATE:
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
						length = 0;
						if( pcode == 51 ) {
							length = 30;
						}
						break;					
					case java.sql.Types.CLOB:
					case java.sql.Types.NCLOB:
						length = 0;
					break;
					case java.sql.Types.OTHER:
					default:
						length = resultMeta.getColumnDisplaySize(m + 1);
						// A display size from -1 to 100000 is kept, but -1 and 0 add no size
						// suffix.
						if(length < -1 || length > 100000) {
							length = 30;
						}
				}
				sql.append(" "+QueryUtil.getDataTypeName(pcode, resultMeta.getColumnType(m + 1))+"");
				// A length of 0 means the mapped type name is written without a size.
				if(length > 0){
					sql.append("("+length+")");
				}
			}

			// The extra column always comes after the source columns. For 51 it is a quoted
			// VARCHAR(20); otherwise it is an unquoted DATE.
			if( opt ) {		// MATRIX 생성 테이블 여부
				if( pcode == 51 ) {
					sql.append(",\n \""+col+"\"  VARCHAR(20) " );
				}else {
					sql.append(",\n "+col+"  DATE " );
				}
			}
			sql.append(")");
	
			query = sql.toString();
			sql.setLength(0);
			cloger.core("Create Table SQL : \n"+query);
			pstmt = connect.prepareStatement(query);
			pstmt.executeUpdate();
			pstmt.close();
		}catch (Exception error) {
			String ErrorMessage = "Table [" +tname+ "] create error. " + error.getMessage();
			cloger.error(ErrorMessage + ".  SQL : \n" + query);
			cloger.error(error);
			// Only the message is carried in the new exception; the stack trace goes to the log.
			throw new Exception(ErrorMessage);
		}finally{
			if( pstmt != null)try{pstmt.close();}catch(Exception error){}
		}
		// Reached only on success, because every failure throws.
		return true;
	}
}
