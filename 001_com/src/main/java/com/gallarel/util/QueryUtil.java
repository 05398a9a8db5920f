/*
 * Turns a numeric DBMS kind code into vendor-specific SQL pieces: a connection check query,
 * current-time and date-string expressions, length and concatenation expressions, and the catalog
 * table and name column. It also runs lookups over a JDBC connection. The fragment builders are
 * pure switches with no shared state. getDateToChar and isValidTable(Connection, String) read the
 * static XMatrix.DBMS_DBKIND instead, so that field must be set before they are called. Methods
 * that query open and close their own statement and result set but leave the connection to the
 * caller, except isValidTable(String, String), which gets and closes its own. Query failures come
 * back as false or null instead of exceptions.
 */
package com.gallarel.util;

import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every member is static, so the public constructor only produces an instance with no state.
 */
public class QueryUtil {
	
	public QueryUtil(){}
	
	/**
	 * DBMS별 SQL VALIDCHECK 쿼리반환
	 * @param dbmsNo
	 * @return
	 */
	public static String getSQL_ValidCheck(int dbmsNo){
		String sql = "";
		// Unlisted codes fall to the default, which gives the same DUAL query as code 1; for
		// example, code 8 returns "SELECT 1 FROM DB_ROOT ".
		switch(dbmsNo){
			case 1  :
			case 11 :
			case 13 :
			case 41 : sql = "SELECT 1 FROM DUAL"; break;
			case 2  :
			case 7  :
			case 9  :
			case 10 :
			case 14 :
			case 15 :
			case 21 :
			case 23 :
			case 31 :
			case 32 :
			case 33 :
			case 34 :
			case 40 :
			case 50 :
			case 51 :
			case 52 :
			case 54 :
			case 55 :
			case 56 :
			case 91 : sql = "SELECT 1 "; break;
			case 4  :
			case 43 : sql = "SELECT 1 FROM SYSIBM.SYSDUMMY1 "; break;
			case 8  : sql = "SELECT 1 FROM DB_ROOT "; break;
			case 35 : sql = "SELECT 1 FROM M$TABLES LIMIT 1 "; break;
			case 42 : sql = "SELECT 1 FROM SYSIBM.SYSDUMMY1 "; break;
			case 92 : sql = "SELECT 1 FROM DUMMY "; break;
			default : sql = "SELECT 1 FROM DUAL"; break;
		}
		
		return sql;
	}
	
	/**
	 * DBMS에 따른 현재 일자
	 * @param dbmsNo
	 * @return
	 */
	public static String getFunction_Sysdate(int dbmsNo){
		String value = "";
		// value starts empty, so the += in the cases and the = in the default give the same kind
		// of result; an unlisted code yields "sysdate".
		switch(dbmsNo){
			case 1  :
			case 11 :
			case 13 : value += "sysdate"; break;
			case 2  :
			case 9  :
			case 21 :
			case 23 :
			case 91 : value += "getdate()"; break;
			case 4  :
			case 42 :
			case 43 : value += "current timestamp"; break;
			case 7  :
			case 8  : value += "CURRENT_TIMESTAMP "; break;
			case 10 :
			case 14 :
			case 15 : value += "now()"; break;
			case 31 :
			case 34 :
			case 40 : value += "now()"; break;
			default : value = "sysdate"; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 NVL 함수 (현재는 항상 빈 문자열을 반환)
	 * @param dbmsNo
	 * @param arg, init
	 * @return
	 */
	public static String getFunction_Nvl(int dbmsNo, String arg, String init){
		String value = "";
		switch(dbmsNo){
			case 1  :
			case 8  :
			case 11 :
			case 13 :
			case 40 : value = "NVL("+arg+","+init+") ";
			case 4  :
			case 7  :
			case 14 :
			case 15 :
			case 31 :
			case 34 :
			case 42 :
			case 43 : value = "COALESCE("+arg+","+init+") ";
			case 2  :
			case 9  :
			case 21 :
			case 23 :
			case 91 : value = "ISNULL("+arg+","+init+") "; break;
			default : break;
		}
		value = "";
		return value;
	}
	
	/**
	 * DBMS별 테이블 컬럼길이 
	 * @param dbmsNo
	 * @return
	 */
	public static String getFunction_ColumnLength(int dbmsNo){
		String value = "";
		// Code 7 maps to LENGTH here, but the overload that takes a column gives LEN for it, so
		// the two overloads are not interchangeable for every code.
		switch(dbmsNo){
			case 1  :
			case 4  :
			case 7  :
			case 8  :
			case 9  :
			case 11 :
			case 13 :
			case 14 :
			case 15 :
			case 31 :
			case 34 :
			case 40 :
			case 42 :
			case 43 : value = "LENGTH"; break;
			case 2  :
			case 21 :
			case 23 :
			case 91 : value = "LEN"; break;
			default : value = "LENGTH"; break;
		}
		return value;
	}

	/**
	 * DBMS별 LENGTH 함수
	 * @param dbmsNo
	 * @param col
	 * @return
	 */
	public static String getFunction_ColumnLength(int dbmsNo,String col){
		String value = "";
		// For example, code 1 with col "NAME" gives " LENGTH(NAME) ", padded with a space on each
		// side. An unlisted code returns "", unlike the one-argument overload, which falls back to
		// LENGTH.
		switch(dbmsNo){
			case 1  :
			case 4  :
			case 8  :
			case 9  :
			case 11 :
			case 13 :
			case 14 :
			case 15 :
			case 31 :
			case 34 :
			case 40 :
			case 42 :
			case 43 : value = " LENGTH("+col+") "; break;
			case 2  :
			case 7  :
			case 21 :
			case 23 :
			case 91 : value = " LEN("+col+") "; break;
			default : value = ""; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 문자열 결합 함수  FUNC3
	 * @param dbmsNo
	 * @param arg1
	 * @param arg2
	 * @return
	 */
	public static String getFunction_Concat(int dbmsNo, String arg1, String arg2){
		String value = "";
		// For example, arg1 "A" and arg2 "B" give "A||B" for code 1, "A+B" for code 2 and
		// "CONCAT(A,B)" for code 13. An unlisted code gives "".
		switch(dbmsNo){
			case 1  :
			case 4  :
			case 7  :
			case 8  :
			case 9  :
			case 11 :
			case 31 :
			case 34 :
			case 42 :
			case 43 :
			case 91 : value = arg1+"||"+arg2; break;
			case 2  :
			case 21 :
			case 23 : value = arg1+"+"+arg2; break;
			case 13 :
			case 14 :
			case 15 :
			case 40 : value = "CONCAT("+arg1+","+arg2+")"; break;
			default : value = ""; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 문자열 결합 함수  FUNC n
	 * @param dbmsNo
	 * @param args
	 * @return
	 */
	public static String getFunction_Concat(int dbmsNo, String args){
		String value = "";
		// Each comma in args starts a new argument, including a comma inside a nested call. A null
		// args throws before the switch. An empty args splits to one empty element, giving "" for
		// code 1 or "CONCAT()" for code 14.
		String[] arg = args.split(",");
		switch(dbmsNo){
			case 1  :
			case 4  :
			case 7  :
			case 8  :
			case 9  :
			case 11 :
			case 31 :
			case 34 :
			case 42 :
			case 43 :
			case 91 : for(int i = 0 ; i < arg.length; i ++){ if ( i == 0 ) value = arg[i]; else value+= "||"+arg[i]; } break;
			case 2  :
			case 21 :
			case 23 : for(int i = 0 ; i < arg.length; i ++){ if ( i == 0 ) value = arg[i]; else value+= "+"+arg[i]; } break;
			case 13 :
			case 14 :
			case 15 :
			// The first element opens "CONCAT(", later ones add ",x", and the parenthesis closes
			// once after the loop; for example, "A,B,C" becomes "CONCAT(A,B,C)" for code 14 and
			// "A||B||C" for code 1.
			case 40 : for(int i = 0 ; i < arg.length; i ++){ if ( i == 0 ) value = "CONCAT("+arg[i];else value+= ","+arg[i]; }  value += ")"; break;
			default : value = ""; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 테이블 객체명
	 * @param dbmsNo
	 * @return
	 */
	public static String getTableObjectName(int dbmsNo){
		String value = "";
		// Goes with getTableName, which gives the column of this object that holds the table name;
		// for example, code 8 pairs db_class.TABLES with class_name. Both return "" for an
		// unlisted code.
		switch(dbmsNo){
			case 1  :
			case 11 : value = "USER_TABLES"; break;
			case 2  :
			case 21 :
			case 23 :
			case 91 : value = "SYSOBJECTS"; break;
			case 4  :
			case 42 :
			case 43 : value = "sysibm.systables"; break;
			case 7  : value = "dbc.tables"; break;
			case 8  : value = "db_class.TABLES"; break;
			case 9  : value = "SYSTABLE"; break;
			case 13 : value = "system_.sys_tables_"; break;
			case 14 :
			case 15 : value = "INFORMATION_SCHEMA.TABLES"; break;
			case 31 :
			case 34 :
			case 40 : value = "INFORMATION_SCHEMA.TABLES"; break;
			default : value = ""; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 테이블 명
	 * @param dbmsNo
	 * @return
	 */
	public static String getTableName(int dbmsNo){
		String value = "";
		// For the codes listed in both methods, the column chosen here is the one the matching
		// isValidTable query filters on.
		switch(dbmsNo){
			case 1  :
			case 9  :
			case 11 :
			case 13 :
			case 14 :
			case 15 :
			case 31 :
			case 34 :
			case 40 : value = "TABLE_NAME"; break;
			case 2  :
			case 4  :
			case 21 :
			case 23 :
			case 42 :
			case 43 :
			case 91 : value = "NAME"; break;
			case 7  : value = "tablename"; break;
			case 8  : value = "class_name"; break;
			default : value = ""; break;
		}
		return value;
	}
	
	/**
	 * DBMS별 현재 시간함수
	 * (인자가 아닌 설정된 XMatrix.DBMS_DBKIND 기준으로 결정)
	 * @param dbmsNo
	 * @return
	 */
	public static String getDateToChar(int dbmsNo){
		String value = null;
		// value never stays null, because the default sets it to "". Code 7 formats CURRENT_DATE,
		// so its fragment has no time part.
		switch(XMatrix.DBMS_DBKIND){
			case 1  :
			case 11 :
			case 13 : value = "TO_CHAR(SYSDATE, 'YYYYMMDDHH24MISS') "; break;
			case 2  :
			case 21 :
			case 23 : value = "replace(replace(replace(convert(char(19),getdate(), 121),'-',''),':',''),' ','') "; break;
			case 4  :
			case 42 :
			case 43 : value = "VARCHAR_FORMAT(current timestamp,'YYYYMMDDHH24MISS') "; break;
			case 7  : value = " CURRENT_DATE (FORMAT 'Y4MMDD') "; break;
			case 8  : value = "TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS') "; break;
			case 9  : value = "substr(replace(replace(replace(CAST(now() AS varchar) , '-',''),' ',''),':',''),1,14) "; break;
			case 14 :
			case 15 : value = "DATE_FORMAT(NOW(), '%Y%m%d%H%i%s') "; break;
			case 31 :
			case 34 :
			case 40 : value = "DATE_FORMAT(NOW(), 'YYYYMMDDHH24MISS') "; break;
			case 91 : value = "str_replace(str_replace(str_replace(convert(varchar,getdate(), 117),'/',null),':',null),' ',null) "; break;
			default : value = ""; break;
		}
		return value;
	}
	
	
	/**
	 * METADATA 정보와 실제테이블 정보와 ( Table,view ) 일치 여부
	 * @param dbmsCode
	 * @param tname
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	public static boolean isValidTable(String dbmsCode, String tname) throws Exception{
		Connection connection = null;
		try{
			// The connection made here is closed in finally even after the inner call returns. An
			// exception from getting it, including failure to resolve dbmsCode, gives false.
			Generator generator = new Generator();
			connection = generator.getConnection(dbmsCode); 
			return isValidTable(connection, tname);
		}catch(Exception error){
			return false;
		}finally{
			try{ if ( connection != null ) connection.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * METADATA 정보와 실제테이블 정보와 ( Table,view ) 일치 여부
	 * @param connection
	 * @param tname
	 * @return
	 * @throws Exception
	 */
	public static boolean isValidTable(Connection connection, String tname) throws Exception{
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		int cnt = 0;
		try{
			// The query is chosen by the configured DBMS_DBKIND, not by anything read from
			// connection. An unlisted kind, such as 7 or 13, leaves query null.
			switch(XMatrix.DBMS_DBKIND){
				case 1  :
				case 11 : query = "SELECT  COUNT(*) " + 
									" FROM USER_TABLES " +
									" WHERE TABLE_NAME = ?" +
									" OR TABLE_NAME = ? ";
							break;
												
				case 2  :
				case 21 :
				case 23 : query = "SELECT  COUNT(*) " + 
									" FROM SYSOBJECTS " +
									" WHERE NAME = ? " +
									" OR NAME = ? ";
							break;
													
				case 4  :
				case 42 :
				case 43 : query = "SELECT  COUNT(*) " + 
									" FROM sysibm.systables " +
									" WHERE NAME = ? " +
									" OR NAME = ? ";
							break;
												
				case 8  : query = "SELECT  COUNT(*) " + 
									" FROM db_class.TABLES " +
									" WHERE class_name = ? " +
									" OR class_name = ?  ";
							break;
													
				case 9  : query = "SELECT  COUNT(*) " + 
									" FROM SYSTABLE " +
									" WHERE TABLE_NAME = ? " +
									" OR TABLE_NAME = ? ";
							break;

				// For codes 14 and 15 the join limits the match to the schema stored as DBMS_SID
				// on the MTX_DBMS row whose DBMS_CODE is 'MTXRPTY'.
				case 14 :
				case 15 : query = "SELECT  COUNT(*) " + 
									" FROM INFORMATION_SCHEMA.TABLES A" +
									" INNER JOIN MTX_DBMS B ON (A.TABLE_SCHEMA = B.DBMS_SID AND B.DBMS_CODE = 'MTXRPTY' )  " +
									" WHERE A.TABLE_NAME = ? " +
									" OR A.TABLE_NAME = ? ";
							break;

				case 31 :
				case 34 :
				case 40 : query = "SELECT  COUNT(*) " + 
									" FROM INFORMATION_SCHEMA.TABLES " +
									" WHERE TABLE_NAME = ? " +
									" OR TABLE_NAME = ? ";
							break;
												
				case 91 : query = "  SELECT  COUNT(*)" +
									" FROM  SYSOBJECTS " +
									" WHERE NAME = ? " +
									" OR NAME = ? ";
							break;
	    		
	    		default :
	    			break;
			}
			
			stmt = connection.prepareStatement(query);
			// 입력된 이름과 소문자로 바꾼 이름을 함께 비교
			stmt.setString(1, XMatrix.DBMS_DBKIND == 8 ? tname : tname.trim());
			stmt.setString(2, tname.toLowerCase().trim());
			result = stmt.executeQuery();
			// Only a count of exactly 1 is valid. "emp" binds the same value twice, so one
			// matching row counts 1 and gives true. "Emp" matching both an "Emp" and an "emp"
			// object counts 2 and gives false, and no match counts 0 and gives false.
			if ( result.next() ) cnt = result.getInt(1);
			if( cnt != 1 ) return false;
		}catch(Exception error){
			return false;
		}finally{  
			try{ if ( result != null ) result.close();    result = null; }catch(Exception e){}
			try{ if ( stmt   != null ) stmt.close();      stmt = null; }catch(Exception e){}
		}
		return true;
	}
	
	/**
	 * 사용자 소속 부서
	 * @param connect
	 * @param userid
	 * @return
	 */
	public static String getData_OrgFromUser(Connection connect, String userid){
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String code = null;
		
		try{
			query = "SELECT ORG_CODE FROM MTX_USER ";
			query += " WHERE USER_CODE = ? ";
			stmt = connect.prepareStatement(query);
			stmt.setString(1, userid);
			result = stmt.executeQuery();
			// Only the first row's ORG_CODE is used. The method returns null both when no MTX_USER
			// row matches and on any error.
			if(  result.next()  ) code = result.getString(1);
			return code;
		}catch(Exception error){
			return null;
		}finally{
			if( result  != null )try{ result.close(); }catch(Exception e){}
			if( stmt    != null )try{ stmt.close(); }catch(Exception e){} 
		}
	}
	
	/**
	 * 사용자 소속 그룹
	 * @param connect
	 * @param userid
	 * @return
	 */
	public static String getData_GroupFromUser(Connection connect, String userid){
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String codes = "";
		int cnt = 0;
		
		try{
			query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
			query += " WHERE USER_CODE = ? ";
			stmt = connect.prepareStatement(query);
			stmt.setString(1, userid);
			result = stmt.executeQuery();
			// Group codes are joined with commas in the order the rows arrive; for example, G1 and
			// G2 give "G1,G2". No rows give "", an error gives null, and a null GROUP_CODE is
			// appended as the text "null".
			while(result.next()){ 
				if( cnt >  0 ) codes += ",";
				codes += result.getString(1);
				cnt  ++;
			}
			return codes;
		}catch(Exception error){
			return null;
		}finally{
			if( result != null ) try{ result.close(); }catch(Exception e){}
			if( stmt   != null ) try{ stmt.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * 코드관계 데이터 ( 정방향 ) 
	 * @param connect
	 * @param tName
	 * @param cName
	 * @param pName
	 * @param val
	 * @param root
	 * @return
	 * @throws Exception
	 */
	public static String getData_CodeTreeForw(Connection connect,
		String tName, String cName, String pName, String val, String root) throws Exception{
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String codes = "";
		List<String> tmp = null;
		String tmpCode = "";
		
		try{
			int fcnt = 0; int rcnt = 0;
			// val is split on the three-character separator quote-comma-quote, so "A','B" becomes
			// the starting codes A and B. The -1 limit keeps empty pieces, so the list always has
			// at least one element. A null val becomes the single code "null".
			codes = val; tmp = new ArrayList<String>(Arrays.asList(String.valueOf(val).split("','", -1)));
			// Each round selects the cName of every row whose pName is in the current set, appends
			// those codes, and makes them the next set. The tree is walked downward one level per
			// query, with at most 100 queries.
			while( fcnt < 100 ) {
				query = "SELECT " + cName + " FROM " + tName;
				// One bound ? per current code keeps the code values out of the SQL text, while
				// tName, cName and pName are placed in it as written.
				query += " WHERE " + pName + " IN ( " + placeholders(tmp.size()) + " ) ";
				pstmt = connect.prepareStatement(query);
				for( int i = 0; i < tmp.size(); i++ ) pstmt.setString(i + 1, tmp.get(i));
				result = pstmt.executeQuery();
				tmp = new ArrayList<String>();
				while( result.next() ){
					tmpCode = result.getString(1);
					if( rcnt > 0 ){ codes += ","; }
					tmp.add(String.valueOf(tmpCode)); codes += tmpCode;
					rcnt ++;
				}
				result.close(); pstmt.close();
				// The walk stops when a round returns no rows or when the last code read in the
				// round equals root. A null root throws here, and the method then returns null.
				if( rcnt == 0 || fcnt == 100 || root.equals(tmpCode) ) break;
				rcnt = 0; fcnt ++;
			}
			return codes;
		}catch(Exception error){
			return null;
		}finally{
			if( result != null ) try{ result.close(); }catch(Exception e){}
			if( pstmt  != null ) try{ pstmt.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * 코드관계 데이터 ( 역방향 ) 
	 * @param connect
	 * @param tName
	 * @param cName
	 * @param pName
	 * @param val
	 * @param root
	 * @return
	 * @throws Exception
	 */
	public static String getData_CodeTreeRev(Connection connect,
			String tName, String cName, String pName, String val, String root) throws Exception{
			
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String codes = "";
		List<String> tmp = null;
		String tmpCode = "";
		
		try{
			int fcnt = 0; int rcnt = 0;
			// Starts from the same split of val as the forward walk, but each round selects pName
			// by cName, so it moves upward from the given codes to their parents.
			codes = val; tmp = new ArrayList<String>(Arrays.asList(String.valueOf(val).split("','", -1)));
			while( fcnt < 100 ){
				query = "SELECT " + pName + " FROM " + tName;
				query += " WHERE " + cName + " IN ( " + placeholders(tmp.size()) + " ) ";
				pstmt = connect.prepareStatement(query);
				for( int i = 0; i < tmp.size(); i++ ) pstmt.setString(i + 1, tmp.get(i));
				result = pstmt.executeQuery();
				tmp = new ArrayList<String>();
				while( result.next() ){
					tmpCode = result.getString(1);
					if( rcnt > 0 ){ codes += ","; }
					tmp.add(String.valueOf(tmpCode)); codes += tmpCode;
					rcnt ++;
				}
				result.close(); pstmt.close();
				// The walk ends on an empty round or when the last parent read is "-1", the same
				// top marker getData_CodePath uses when root is empty.
				if( rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode) ) break;
				rcnt = 0; fcnt ++;
			}
			return codes;
		}catch(Exception error){
			return null;
		}finally{
			if( result != null ) try{ result.close(); }catch(Exception e){}
			if( pstmt  != null ) try{ pstmt.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * 코드 PATH  
	 * @param connect
	 * @param tName
	 * @param cName
	 * @param pName
	 * @param val
	 * @param root
	 * @param exp
	 * @return
	 * @throws Exception
	 */
	public static String getData_CodePath(Connection connect,
			String tName, String cName, String pName, String val, String root, String exp) throws Exception{
			
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String rtn = null;
		String tmp = null;
		String tmpCode = null;
		
		try{
			int pcnt = 0; int rcnt = 0;
			tmp = val;
			// An empty root defaults to "-1", which is taken as the parent value above the top of
			// the tree.
			if( Util.isEmpty(root) ) root = "-1";
			rtn = "";
			while( pcnt < 100 ){
				// exp is placed in the select list as written, and its second-column value is the
				// label collected for each node.
				query = "SELECT " + pName + ", " + exp + " FROM " + tName;
				query += " WHERE " + cName + " = ? ";
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, tmp);
				result = pstmt.executeQuery();
				// For val "C" with rows C to (B, "Lc"), B to (A, "Lb") and A to ("-1", "La"), rtn
				// grows as "Lc", then "Lb > Lc", then "La > Lb > Lc". The walk stops when "-1"
				// equals root, so the path runs top-down and stops at the top ancestor.
				if( result.next() ){
					tmpCode = result.getString(1);
					if( !Util.isEmpty(tmpCode) ){
						if( pcnt > 0 ) rtn = " > " + rtn;
						tmp = tmpCode;
						rtn = result.getString(2) + rtn;
						rcnt ++;
					}
				}
				result.close(); pstmt.close();
				// rcnt is never reset, so it ends the walk only when the very first lookup finds
				// no usable parent. The while condition limits the walk to 100 lookups.
				if( rcnt == 0 || pcnt == 100 || root.equals(tmpCode) ) break; pcnt ++;
			}
			return rtn;
		}catch( Exception error ){
			return null;
		}finally{
			if( result != null ) try{ result.close(); }catch(Exception e){}
			if( pstmt  != null ) try{ pstmt.close(); }catch(Exception e){}
		}
	}

	/**
	 * Builds the comma-separated ? list for an IN clause; for example, 3 gives "?,?,?" and 0 gives
	 * "". The tree walkers pass at least 1, because the split of val yields at least one element
	 * and an empty round ends the loop.
	 */
	private static String placeholders(int count){
		StringBuilder marks = new StringBuilder();
		for( int i = 0; i < count; i++ ){
			if( i > 0 ) marks.append(",");
			marks.append("?");
		}
		return marks.toString();
	}

}
