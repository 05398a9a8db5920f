/*
 * Builds SQL text for category authority screens and runs the lookups it needs along the way.
 * Callers set the protected fields first: m_UID picks the user whose user, organization and group
 * grants are read, m_OJCode narrows report counts to one report, and v_AuthFlag, v_SJCode and
 * v_OJCode drive filtering. The tree methods take matched category codes, widen each into its
 * chain of parent codes with getCateTreeCode, and splice the quoted lists into IN clauses. Each
 * generated statement is kept in m_SQL and returned, and the batch methods apply "code|flag" lists
 * to MTX_CATS_REPORT.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;

public class AuthQueryGeneratorDAO {
	protected String ErrorMessage = null;
	protected String m_UID = null;
	/**
	 * Holds the most recently generated statement; generators overwrite and return it, so a
	 * generator that skips its build step returns whatever an earlier call left here.
	 */
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;
	/**
	 * Only tested for emptiness; when empty, the two tree-root generators build nothing.
	 */
	protected String m_Object = null;
	/**
	 * Report code: when set, the AUTHORITY_NO subqueries count only this report's links, and the
	 * delete and insert statements use it as REPORT_CODE.
	 */
	protected String m_OJCode = null;

	/**
	 * Comma-separated name terms for getSQLCategoryAuthTreeFilter; v_OJCode is applied the same
	 * way as a second group.
	 */
	protected String v_SJCode = null;
	protected String v_OJCode= null;
	/**
	 * Only the exact strings "true" and "false" matter; any other value, null included, adds no
	 * AUTHORITY_NO condition.
	 */
	protected String v_AuthFlag = null;
	/**
	 * When true, the parent/child walks add the WITH (NOLOCK) table hint, which is SQL Server
	 * syntax.
	 */
	protected boolean m_Nolock = false;
	protected String m_SortKey = null;
	protected static CLoger cloger = new CLoger();
	
	
	/**
	 * 하위 폴더 코드 return - start folder tree list 생성
	 * @param connect
	 * @param folderCode
	 * @return
	 * @throws Exception
	 */
	protected String getFolderCodeTreeForw (Connection connect, String folderCode) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		
		String folderCodes = "";
		String tmp = "";
		String tmpCode = "";
		
		try
		{
			int rcnt = 0;
			// Walks down one level per pass: tmp holds the current level's codes joined by "','"
			// so that wrapping them in quotes yields an IN list, and each child is appended to
			// folderCodes. Example: F1 with children F2 and F3 that have no children gives tmp
			// "F2','F3" and the result "'F1','F2','F3'".
			folderCodes = folderCode;
			tmp = folderCode;
			for ( int fcnt =0 ; fcnt < 100 ; fcnt++ ){
				query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if ( m_Nolock ){
					query = query + " WITH (NOLOCK) ";
				}
				query  = query + " WHERE PARENT_FOLDER_CODE IN ( '" + tmp + "' ) ";

				pstmt = connect.prepareStatement(query);	
				result = pstmt.executeQuery();
				tmp = "";
				while(result.next()){
					tmpCode = result.getString(1) ;
					if ( rcnt == 0 ){
						tmp = tmpCode;
					}else{
						tmp = tmp + "','" + tmpCode;
					}
					
					rcnt ++;
					folderCodes = folderCodes + "','" + tmpCode;					
				}			
				result.close();
				pstmt.close();
				
				// Stops when a level returns no rows or the last code read is "-1"; otherwise at
				// most 100 levels are walked.
				if ( rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode) ){
					break;
				}
				rcnt = 0;
			}

			return "'" + folderCodes + "'";
		}catch(Exception  error){
			ErrorMessage = error.getMessage();
			cloger.error(  "WebqqueryDAO.getFolderCodeTreeRev Error : " + ErrorMessage);
			throw error;
		}finally{
			if (result != null){
				try{ result.close(); } catch (Exception error){ }
			}
			if (pstmt != null){
				try{ pstmt.close(); } catch (Exception error){ }
			}
		}
	}
	
	
	
	
	/**
	 * 카테고리별 권한 관리 리소스 리스트 조회  MTX_CATEGORY 
	 * 
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	protected String objectSQLCategoryAuthList (Connection conn ) throws Exception
	{
		try{	
			// The organization and group lists are spliced into IN clauses exactly as returned, so
			// each must already be a quoted, comma-joined list.
			String usrOrgs = this.getOrgTreeCodeFromUser(conn , m_UID);  // 상위 부서 체크			
			String userGroups = getGroupCodeFromUser(conn, m_UID) ; // 할당된 그룹 정보 조회 

			// AUTHORITY_NO in this result is the count of report links for the category, while the
			// grant filter below separately requires MTX_AUTHORITY.AUTHORITY_NO greater than 1.
			m_SQL = "SELECT CATS_CODE AS CODE, CATS_NAME AS NAME, "
				  + "(SELECT COUNT(1) FROM MTX_CATS_REPORT WHERE CATS_CODE = A.CATS_CODE ";
			
			
			
			//resource code 가 존재 하면 해당한 리소스 건수
			if ( !Util.isEmpty(m_OJCode))
			{
				m_SQL = m_SQL	+ "      AND REPORT_CODE = '" + toSqlLiteral(m_OJCode) + "'";
			}
			
			// Grants come from three subject kinds, U0 for the user, O0 for its organizations and
			// G0 for its groups, and only C0 object rows are kept.
			m_SQL = m_SQL + ") AS AUTHORITY_NO"
				  + ", 'C0' AS OBJECT_CODE "
				  + "    FROM MTX_CATEGORY A "
				  + "  WHERE A.CATS_CODE IN ( "
				  + "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN ('" + toSqlLiteral(m_UID) + "') AND SUBJECT_CODE = 'U0' "
				  + "         UNION ALL  "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' "
				  + "         UNION ALL "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN (" + userGroups  + ") AND SUBJECT_CODE = 'G0' "
				  + "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 "
				  + " ) ";
			 
			cloger.core( "CategoryAuthList sql  : " + m_SQL);
			
			return m_SQL;
			
		}catch(Exception error) {
			throw error;
		}
	}
	

	
	/**
	 * 해당 사용자에게 할당된 그룹 코드 목록을 조회한다.
	 * @param conn
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	private String getGroupCodeFromUser( Connection conn , String uid ) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		   
		String groupCodes = "";
		String tmpCode = "";		
		
		try{
			query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ";
			// The ORDER BY is added only when neither m_SortKey nor m_SQLPARAMS is set.
			if (Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) ){
				query = query + " ORDER BY GROUP_CODE" ;
			}
	
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, uid);
			result = pstmt.executeQuery();
			
			int cnt = 0;
			while(result.next()) {
				// Each code has its quotes doubled before joining; a user in groups G1 and G2 gets
				// "'G1','G2'", and a user with no groups gets "''".
				tmpCode = toSqlLiteral(result.getString(1)) ;
				if ( cnt == 0 ) {
					groupCodes = tmpCode;
				}else {
					groupCodes = groupCodes + "','" + tmpCode;
				}						
				cnt ++ ;
			}			
			result.close();
			pstmt.close();
			pstmt = null;
			return "'" + groupCodes + "'";	
		} catch(Exception  error){
			ErrorMessage = error.getMessage();
			cloger.error(  "WebqqueryDAO.getGroupCodeFromUser Error : " + ErrorMessage);
			throw error;
		}finally{
			if (result != null){
				try{ result.close(); } catch (Exception error){ }
			}
			if (pstmt != null){
				try{ pstmt.close(); } catch (Exception error){ }
			}
		}
		
	}
	
	
	
	/**
	 * 최상위 카테고리(DEFAULT) 조회 SQL 생성
	 * @param conn
	 * @param query
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryAuthTreeRoot(Connection conn , String query) throws Exception{
		try{
			// With m_Object empty nothing is built, and the earlier m_SQL is returned unchanged,
			// possibly null.
			if(!Util.isEmpty(m_Object)){
				m_SQL = "SELECT A.CATS_CODE AS CODE, A.CATS_NAME AS NAME, "
					  + "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B WHERE B.CATS_CODE = A.CATS_CODE ";
				
				if(!Util.isEmpty(m_OJCode)){
					m_SQL +=  "      AND REPORT_CODE = '" + toSqlLiteral(m_OJCode) + "' ";
				}
				
				m_SQL += ") AS AUTHORITY_NO, "
				      + "     'C0' AS OBJECT_CODE "
					  + "  FROM MTX_CATEGORY A "
					  + " WHERE A.CATS_CODE = 'DEFAULT' ";	

			}
	
			
			cloger.core( "ResourceAuthTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
			
		}catch(Exception error){
			throw error;
		}
	}
	
	
	
	/**
	 * 카테고리 트리에서 최상위 카테고리를 필터링한다. 
	 * @param conn
	 * @param query
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryAuthTreeExcRoot(Connection conn , String query) throws Exception{
		try{
			if(!Util.isEmpty(m_Object)){
				// The wrapped query must expose a CODE column; only the DEFAULT root category is
				// dropped.
				m_SQL = "SELECT TMP.* FROM ( " + query + " ) TMP "
					  + "  WHERE TMP.CODE NOT IN ('DEFAULT') ";	

			}
	
			
			cloger.core( "ResourceAuthTreeRoot sql  : " + m_SQL);
			
			return m_SQL;
			
		}catch(Exception error){
			throw error;
		}
	}
	
	
	
	/**
	 * 사용자, 부서, 그룹 권한이 있는 카테고리와 그 상위 카테고리 트리 조회 SQL 생성
	 * @param conn
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryAuthTree( Connection conn ) throws Exception{
		
		Statement stmt = null;
		ResultSet result = null;
		String query = "";
		String cats = "";
		
		try{
			//사용자 권한을 가진경우 해당 카테고리 트리 조회 
			
			String usrOrgs = this.getOrgTreeCodeFromUser( conn , m_UID);
			String userGroups = getGroupCodeFromUser(conn , m_UID) ;	
			
			//카테고리 권한 조회 
			query = "     SELECT DISTINCT AUTH_OBJECT_CODE FROM ( "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN ('" + toSqlLiteral(m_UID) + "') AND SUBJECT_CODE = 'U0' "
				  + "         UNION ALL  "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' "
				  + "         UNION ALL "
				  + "         SELECT * FROM MTX_AUTHORITY "
				  + "         WHERE AUTH_SUBJECT_CODE IN (" + userGroups  + ") AND SUBJECT_CODE = 'G0' "
				  + "     ) TMP WHERE TMP.OBJECT_CODE = 'C0' AND AUTHORITY_NO > 1 ";
			// The authority query runs now so that each granted category can be expanded to its
			// parent chain before the final SQL is built.
			stmt = conn.createStatement();
			//조회 실행 
			result = stmt.executeQuery(query);
			
			String catsCode = "";
			int cnt = 0;
			while(result.next()){
				catsCode = result.getString(1) ;
				if ( !Util.isEmpty(catsCode)){
					// category 코드가 여러개 가진경우 
					if ( cnt > 0 || !Util.isEmpty(cats)) {
						cats = cats + ",";
					}
					cats = cats + getCateTreeCode(conn,  catsCode);
					cnt ++ ;
				}
			}			
			result.close();
			stmt.close();

			// An empty list would leave IN ( ) with nothing inside, which is invalid SQL; "''"
			// keeps the statement valid.
			if(Util.isEmpty(cats)){
				cats = "''";
			}
			
			// Adds PARENT_CODE so the caller can assemble the tree from the granted categories
			// plus every ancestor gathered above.
			m_SQL = "SELECT A.CATS_CODE AS CODE, A.CATS_NAME AS NAME, "
				  + "     (SELECT COUNT(*) FROM MTX_CATS_REPORT B WHERE B.CATS_CODE = A.CATS_CODE";
			
			if(!Util.isEmpty(m_OJCode))	{			
				m_SQL +=  "      AND REPORT_CODE = '" + toSqlLiteral(m_OJCode) + "'";			
			}
			
			m_SQL += ") AS AUTHORITY_NO, "
			      + "     'C0' AS OBJECT_CODE, "
			      + "A.PARENT_CATS_CODE AS PARENT_CODE "			      
				  + "  FROM MTX_CATEGORY A "
				  + " WHERE A.CATS_CODE IN ( " + cats + " ) " ;
			
			cloger.core( "CategoryAuthTree sql  : " + m_SQL);
			
			return m_SQL;
			
		}catch(Exception error) {
			throw error;
		}finally{					
			try { if (result != null) result.close(); } catch (Exception error) {	}
			try { if (stmt != null) stmt.close(); } catch (Exception error) {	}
		}
		
		
	}
	
	/**
	 * 카테고리 트리에서 filter getSQLCategoryAuthTree
	 * @param connect
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryAuthTreeFilter( Connection connect , String sql) throws Exception{
		cloger.debug("AuthQueryGenereatorDAO.getSQLCategoryAuthTreeFilter start ");
		
		

		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String cats = "";
		
		int cnt = 0;
		int ii = 0;
		
		try{
			//카테고리 권한 조회 		
			query = " SELECT TMP.CODE FROM ( " + sql + " ) TMP "
				  + " WHERE 1 = 1  " ;			
			
			// Here AUTHORITY_NO is the report-link count, so "true" keeps categories with at least
			// one link and "false" keeps those with none.
			if(  "true".equals(v_AuthFlag) )	{	
				query +=  "  AND TMP.AUTHORITY_NO > 0  ";
			}
			else if( "false".equals(v_AuthFlag) )	{	
				query +=  "  AND  TMP.AUTHORITY_NO = 0 ";
			}
	

			//카테고리 명칭 필터 
			if(!Util.isEmpty(v_SJCode)){ 
				query += "  AND  ( ";
				// Each comma-separated term becomes a case-insensitive substring match; terms are
				// ORed inside the group, and the group is ANDed with the rest. Example: "sales,hr"
				// yields UPPER(TMP.NAME) like '%SALES%' OR UPPER(TMP.NAME) like '%HR%'.
				String[] tmp = v_SJCode.split("\\,");				
				for(ii=0 ; ii<tmp.length ; ii++){	
					if (ii > 0){					
						query += " OR ";
					}	
					// Quotes are doubled so a term stays inside its literal; % and _ in a term
					// still act as LIKE wildcards.
					query += " UPPER(TMP.NAME) like  '%" + tmp[ii].toUpperCase().replace("'", "''") + "%' ";
				}
				query += " ) ";
			}
			
			//카테고리 명칭 필터 (v_OJCode)
			if(!Util.isEmpty(v_OJCode)){ 					
				query += "  AND  ( ";
				// Works the same way as the group above but on a second list, so a row must match
				// a term from each list that is set.
				String[] tmp = v_OJCode.split("\\,");				
				for(ii=0 ; ii<tmp.length ; ii++){	
					if (ii > 0){					
						query += " OR ";
					}	
					query += " UPPER(TMP.NAME) like  '%" + tmp[ii].toUpperCase().replace("'", "''") + "%' ";
				}
				query += " ) ";				
			}		
			
			cloger.core( "Category filter query : " + query);	
			stmt = connect.createStatement();
			result = stmt.executeQuery(query);
				
			String catsCode = "";
			cnt = 0;
			while(result.next()){					
				catsCode = result.getString(1) ;
				if ( !Util.isEmpty(catsCode)){					
					// category 코드가 여러개 가진경우 
					if ( cnt > 0 || !Util.isEmpty(cats)) {
						cats = cats + ",";
					}
					// Matched categories are widened to their ancestors so that the filtered tree
					// still holds the parents needed to reach them.
					cats = cats + getCateTreeCode(connect,  catsCode);
					cnt ++ ;
				}
			}			
			result.close();
			stmt.close();
			
			if(Util.isEmpty(cats)){
				cats = "''";
			}	

			// Re-selects from the original sql rather than the filter query, so all of its columns
			// are kept.
			m_SQL = "SELECT TMP.* FROM ( " + sql + ") TMP  "
					 + " WHERE TMP.CODE IN (" + cats + ")  ";

			cloger.core( "CategoryAuthTreeFilter sql  : " + m_SQL);
			
			return m_SQL;
		}catch(Exception error) {
			throw error;
		}finally{
			try { if (result != null) result.close(); } catch (Exception error) { }
			try { if (stmt != null) stmt.close(); } catch (Exception error) { }
		}		
	}
	
	
	/**
	 * category 코드와 상위 category 코드 목록 조회
	 * @param connect
	 * @param cateCode
	 * @return
	 * @throws Exception
	 */
	protected String getCateTreeCode (Connection connect, String cateCode) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		
		String cateCodes = "";
		String tmp = "";
		String tmpCode = "";

		try{
			int rcnt = 0;
			// Walks upward one level per pass: tmp holds the codes whose parents are looked up
			// next, and each parent is appended. Example: C1 with parent P1, whose parent is "-1",
			// yields "'C1','P1','-1'"; the sentinel is included because it is appended before the
			// check.
			cateCodes = cateCode;
			tmp = cateCode;
			for ( int fcnt =0 ; fcnt < 100 ; fcnt++ ){
				query = "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY ";
				if ( m_Nolock ){
					query = query + " WITH (NOLOCK) ";
				}
				query  = query + " WHERE CATS_CODE IN ( '" + tmp + "' ) ";

				pstmt = connect.prepareStatement(query);	
				result = pstmt.executeQuery();
				tmp = "";
				while (result.next()){
					tmpCode = result.getString(1);
					if ( rcnt == 0 ){
						tmp = tmpCode;
					}else{
						tmp = tmp + "','" + tmpCode;
					}
					
					rcnt ++;
					cateCodes = cateCodes + "','" + tmpCode;					
				}			
				result.close();
				pstmt.close();
				pstmt = null;
				
				// Stops on a level with no rows or when the last parent read is "-1", after at
				// most 100 passes.
				if ( rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode) ){
					break;
				}
				rcnt = 0;
			}
			
			return "'" + cateCodes + "'";			
		}catch(Exception  error){
			ErrorMessage = error.getMessage();
			cloger.error(  "WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
			throw error;
		}finally{
			if (result != null){
				try{ result.close(); } catch (Exception error){ }
			}
			if (pstmt != null){
				try{ pstmt.close(); } catch (Exception error){ }
			}
		}
	}
	
	
	/**
	 * 카테고리 리소스 연결 삭제 SQL 생성
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryReportAuthDelete( ) throws Exception{
		String query = null;
		try{
			// Only CATS_CODE is a placeholder, bound per entry by returnExecuteCatsQuery; the
			// report code is fixed in the text from m_OJCode.
			query = "DELETE FROM MTX_CATS_REPORT WHERE CATS_CODE = ? AND REPORT_CODE = '" + toSqlLiteral(m_OJCode) + "'  ";

			cloger.core( "Resource Auth Delete sql  : " + query);
			
			return query;
			
		}catch(Exception error){
			throw error;
		}
	}
	
	
	/**
	 * cats_report 반복 전송 처리
	 * @param conn
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	protected int returnExecuteCatsQuery( Connection conn , String sql , String[] param ) throws Exception
	{
		PreparedStatement pstmt = null;
		
		try{
			pstmt = conn.prepareStatement(sql);
			String[] arg = null;
			int cnt = 0;
			for(int ii=0; ii < param.length ; ii++) {
				// Each entry has the form "code|flag". The pipe is escaped because split takes a
				// regex, and an entry with no pipe makes arg[1] throw
				// ArrayIndexOutOfBoundsException.
				arg = param[ii].split("\\|");
				// Only D entries are batched, so the returned count is the number of delete
				// requests, not the number of rows removed.
				if ( "D".equals(arg[1]) ) {
					pstmt.setString(1, arg[0]);
					pstmt.addBatch();			
					cnt ++;
				}
		
			}
			if ( cnt > 0 ) {
				pstmt.executeBatch();
			}				
		
			cloger.debug( "Auth Execute count : " + cnt);
			pstmt.close();
			return cnt ;		
			
		} catch(Exception  error){
			ErrorMessage = error.getMessage();
			cloger.error(  "WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
			throw error;
		}finally{
			if (pstmt != null){
				try{ pstmt.close(); } catch (Exception error){ }
			}
		}
	}
	
	
	
	/**
	 * 카테고리 리소스 연결 추가 SQL 생성
	 * @return
	 * @throws Exception
	 */
	protected String getSQLCategoryReportAuthInsert( ) throws Exception{
		String query = null;
		try{
			// Parameter order is category code, report code, sequence, creation time and
			// modification time, matching the binds in returnExecuteBatchCateAuth.
			query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE, REPORT_CODE, REPORT_SEQ, CREATE_DATE, MODIFY_DATE )  VALUES (?,?,?,?,?) ";

			cloger.core( "Resource Auth Insert sql  : " + query);
			
			return query;
			
		}catch(Exception error){
			throw error;
		}
	}
	
	
	/**
	 * cats_report 추가 일괄 처리 ( "코드|N" 항목만 다음 REPORT_SEQ 로 추가 )
	 * @param conn
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	protected int returnExecuteBatchCateAuth( Connection conn , String sql , String[] param ) throws Exception
	{
		PreparedStatement pstmt = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query= null;			

		
		int seq = 0;
		long time = System.currentTimeMillis();
			
		try{
			
			// One timestamp taken before the loop fills both dates of every inserted row.
			Timestamp times = new Timestamp(time);
			query = "SELECT MAX(REPORT_SEQ)+1 FROM MTX_CATS_REPORT WHERE CATS_CODE = ? ";
			
			
			pstmt = conn.prepareStatement(sql);		
			
			String[] arg = null;
			int cnt = 0;
			for(int ii=0; ii < param.length ; ii++) {
				arg = param[ii].split("\\|");
							
				if ( "N".equals(arg[1]) ) {					
					//SEQ 조회 
					stmt = conn.prepareStatement(query);
					stmt.setString(1, arg[0]);
					result = stmt.executeQuery();
					// An aggregate query always returns one row, so next() only positions the
					// cursor. A null MAX means the category has no links yet, and the sequence
					// starts at 1; existing sequences 1 and 2 give 3.
					if ( result.next() ){ }
					
					if (result.getObject(1) == null) {
						seq = 1;
					}else {
						seq = result.getInt(1);
					}
									
					// Sequences are read before the batch runs, so two N entries for the same
					// category in one call get the same value.
					pstmt.setString(1, arg[0]);
					pstmt.setString(2,m_OJCode);
					pstmt.setInt(3,seq);
					pstmt.setTimestamp(4, times);
					pstmt.setTimestamp(5, times);
					pstmt.addBatch();	
					
					cnt ++;
					result.close();
					stmt.close();
				}
		
			}
	
			if ( cnt > 0 ) {
				pstmt.executeBatch();		
			}
			cloger.debug( "Auth Execute count : " + cnt);
			pstmt.close();		
			
			return cnt ;
		
		}catch(Exception error) {
			throw error;
		}finally{
			
			try{ if (stmt != null) stmt.close(); } catch (Exception error){ }
			try{ if (pstmt != null) pstmt.close(); } catch (Exception error){ }
		}
	}
	
	/**
	 * SQL 문자열 리터럴 내부에 들어갈 값의 작은따옴표를 이중화한다.
	 * @param value
	 * @return
	 */
	private static String toSqlLiteral(String value) {
		// Doubles each single quote, so O'Brien becomes O''Brien; null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
