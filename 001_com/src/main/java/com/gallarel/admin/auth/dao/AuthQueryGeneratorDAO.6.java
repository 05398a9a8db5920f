/*
 * Builds SQL text and runs JDBC statements for button-authority and resource-authority screens,
 * reading its inputs from protected fields that a caller or subclass must set before each call.
 * checkObjectButtonAuth finds an apply flag for a scope. If none is found, it falls back to the
 * scope's module code and then to the system scope 'S'. getButtonAuthDmlSQL returns a
 * parameterised insert, update or delete, which returnExecuteButtonAuthQuery binds once per
 * m_SQLPARAM entry and runs as one batch, so both calls need the same action code. The list and
 * tree builders store their SELECT in m_SQL and return it, while the filter and root-exclusion
 * methods wrap a given query as a derived table.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class AuthQueryGeneratorDAO {

	/**
	 * Set to the message of the exception caught by either execute method before it is rethrown.
	 */
	protected String ErrorMessage 	= null;
	protected String m_UID			= null;
	protected String m_SQL 			= null;
	protected String m_SQLPARAMS	= null;

	/**
	 * In returnExecuteButtonAuthQuery, index 0 is the apply flag and each later entry is
	 * "button:authSubject|subject"; setButtonFlagDmlSQL reads its flag from index 1.
	 */
	protected String [] m_SQLPARAM  = null;
	
	/**
	 * Used as the GROUP_CODE filter in getSQLGroupMemberList.
	 */
	protected String m_SJCode		= null;
	/**
	 * OBJECT_CODE matched in the authority joins; when it is empty, the SQL builders leave m_SQL
	 * unchanged.
	 */
	protected String m_Object		= null;
	/**
	 * Scope code: APPLY_SCOPE for button rows and AUTH_OBJECT_CODE in the authority joins.
	 */
	protected String m_OJCode 		= null;
	
	/**
	 * v_Subject, v_SJCode and v_AuthFlag are the optional filters applied by
	 * getSQLResourceAuthListFilter.
	 */
	protected String v_Subject      = null;
	protected String v_SJCode       = null;
	protected String v_AuthFlag     = null;
	
	/**
	 * Together with m_SQLPARAMS, decides whether getSQLGroupAuthList appends its default ORDER BY.
	 */
	protected String m_SortKey 		= null;

	protected static CLoger cloger = new CLoger();
	
	// 버튼 권환 Flag를 check 한다. 
	protected String checkObjectButtonAuth(Connection conn, String piScope ) throws Exception {
		
		PreparedStatement stmt 		= null;
		ResultSet result 	= null;

		String query = null;
		String sFlag = null;
		
		int cnt = 0;
		
		try {	

			// An empty scope falls back to the object code held in m_OJCode.
			if ( Util.isEmpty( piScope)) {
				piScope = m_OJCode;
			}

			// 요건 확인
			query = new StringBuilder()
				.append("SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ")  
				.append("  WHERE APPLY_SCOPE = ? ")
				.toString();
			
			cloger.core( "ButtonAuth Flag SQL (Report) : " + query);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, piScope);
			result = stmt.executeQuery(); 
			
			// 권한 Flag 설정 
			while ( result.next() ) {
				sFlag = result.getString(1); 
				cnt++;				
			}
			cloger.core( "ButtonAuth Flag (Report) : " + sFlag );
			
			result.close();
			stmt.close();

			// 2단계. 요건에 대한 정보가 없을경우 모듈 권한 확인 
			if ( Util.isEmpty(sFlag) ) {
				cnt = 0;
				String productCode = getProductCode(conn, piScope);
				
				query = new StringBuilder()
				.append("SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ")
				.append("  WHERE APPLY_SCOPE = ? ")
				.toString();
			
				cloger.core( "ButtonAuth Flag SQL (Report) : " + query);
			
				stmt = conn.prepareStatement(query);
				stmt.setString(1, productCode);
				result = stmt.executeQuery(); 
				
				// 권한 Flag 설정 
				while ( result.next() ) {
					sFlag = result.getString(1); 
					cnt++;
				}
				cloger.core( "ButtonAuth Flag (Product) : " + sFlag );

				result.close();
				stmt.close();

				// 3단계. 모듈에 대한 정보가 없을경우 시스템 권한 확인 
				if ( Util.isEmpty(sFlag) ) {
					cnt = 0;
					
					query = new StringBuilder()
					.append("SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ")
					.append("  WHERE APPLY_SCOPE = 'S' " )
					.toString();
				
					cloger.core( "ButtonAuth Flag SQL (System) : " + query);
				
					stmt = conn.prepareStatement(query);
					result = stmt.executeQuery(); 
					
					// 권한 Flag 설정 
					while ( result.next() ) {
						sFlag = result.getString(1); 
						cnt++;
					}
					cloger.core( "ButtonAuth Flag (System) : " + sFlag );

					result.close();
					stmt.close();
				}
				
			} 
			
			// Conflicting flags within one scope resolve to "F", e.g. two distinct APPLY_FLAG rows
			// give cnt 2 and the result "F".
			if ( cnt > 1) {
				sFlag = "F";
			}
			
			return sFlag;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 

	
	// 버튼 권한 Flag DML SQL 생성
	protected String setButtonFlagDmlSQL( ) throws Exception {
		String sQuery = null;
		
		try {
			
			// Sets the flag on every MTX_AUTH_BUTTON row with APPLY_SCOPE equal to m_OJCode,
			// whatever its button or subject; the text is meant for returnExecuteButtonFlagDmlSQL.
			sQuery = new StringBuilder()
				.append("UPDATE MTX_AUTH_BUTTON SET " )
				.append("APPLY_FLAG = '" ).append( m_SQLPARAM[1] ).append("' ")
				.append(" WHERE APPLY_SCOPE = '" ).append( m_OJCode ).append("' ")
				.toString();	
			
			cloger.core( "UserButtonAuthList Insert SQL : " + sQuery);

			return sQuery;
			
    	} catch (Exception e) {
    		throw e;
		}     
	}
	
	// 버튼 권환 Flag 설정 시
	protected int returnExecuteButtonFlagDmlSQL(Connection con, String piDmlQuery) throws Exception {		
		
		PreparedStatement pstmt 	= null;
		
		try {	
			
	        pstmt = con.prepareStatement( piDmlQuery );
	        
	        // Returns the update count reported by the driver; the statement is closed in finally
	        // whether or not the update succeeds.
	        int insertCount = pstmt.executeUpdate();
	        
	        return insertCount;
	        
		} catch  (Exception e) {    	
    		ErrorMessage 	= e.getMessage();
    		cloger.error( "WebqqueryDAO.getGroupCodeFromUser Error : " + ErrorMessage);
    		throw e;
    	} finally {    
    		if (pstmt != null )
			try{pstmt.close();} catch(Exception ignored){}   		
    	}
	}	
	
	// 버튼 권환 DML SQL 조회
	protected String getButtonAuthDmlSQL(  String pAction ) throws Exception {
		
		String sQuery = null;
		
		try {	

			// Numeric and letter action codes are equivalent (1/C, 2/U, 3/D); any other value
			// leaves sQuery null. Placeholder order here must match the binds in
			// returnExecuteButtonAuthQuery.
			if ( "1".equals(pAction) || "C".equals(pAction) ) {			// create 
				
				sQuery = new StringBuilder()
					.append("INSERT INTO MTX_AUTH_BUTTON ")
					.append("(APPLY_SCOPE, BUTTON_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, APPLY_FLAG, CREATE_CODE, CREATE_DATE ) VALUES ")
					.append("(?,?,?,?,?,?,?) ")
					.toString();	
				
				cloger.core( "UserButtonAuthList Insert SQL : " + sQuery);
				
			} else if ( "2".equals(pAction) || "U".equals(pAction) ) {	// update 
							
				sQuery = new StringBuilder()
					.append("UPDATE MTX_AUTH_BUTTON SET " )
					.append("APPLY_FLAG = ?, CREATE_CODE = ?, CREATE_DATE = ? " )
					.append("  WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ")
					.toString();	
				
				cloger.core( "UserButtonAuthList Update SQL : " + sQuery);
				
			} else if ( "3".equals(pAction) || "D".equals(pAction) ) {	// delete
				
				sQuery = new StringBuilder()
					.append("DELETE FROM MTX_AUTH_BUTTON " )
					.append("   WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ")
					.toString();	
							
				cloger.core( "UserButtonAuthList Delete SQL : " + sQuery);
				
			}
			
			cloger.core( "ButtonAuthDmlSQ : " + sQuery);
			
			return sQuery;
			
    	} catch (Exception e) {
    		throw e;
		}     
	}

	// 버튼 권환 DML 실행 및 성공수 반환
	protected int returnExecuteButtonAuthQuery( Connection con, String piDmlQuery, String pAction  ) throws Exception {		
		
		cloger.debug( "AuthQueryGenereaotDAO.returnExecuteButtonAuthQuery call  mode : " + pAction );
		
		PreparedStatement 	pstmt 		= null;

		// The local m_SJCode shadows the field of the same name, so the field is not changed here.
		String [] m_SJCodePram = null;
		String [] m_SJCode = null;
		
		String sApplyFlag = null;
		String sScope = null;
		String sButtonCode = null;
		
		
		int iCnt = 0;
		
		try {	
			
			// One timestamp is taken before the loop, so every row in the batch gets the same
			// CREATE_DATE.
			long currentTime = System.currentTimeMillis();
			Timestamp createDate = new Timestamp(currentTime);
			pstmt = con.prepareStatement( piDmlQuery );
	        
			sApplyFlag = m_SQLPARAM[0];
			
// 파라미터 순서 
// 0     - 권한 Flag
// 1 ... - Button Code:Auth Subject Code|Subject Code
	        
	        for ( int j = 1; j < m_SQLPARAM.length; j++ ) {
	        	
	        	// Example: "B01:G001|G0" gives button B01, AUTH_SUBJECT_CODE G001 and SUBJECT_CODE
	        	// G0. An entry without ':' or '|' throws ArrayIndexOutOfBoundsException, and
	        	// nothing is executed.
	        	m_SJCodePram = m_SQLPARAM[j].split( "\\:");
	        	// 요건 
	        	sScope = m_OJCode;
	        	// 버튼 Code
	        	sButtonCode = m_SJCodePram[0];
	        	// 작업 대상 
	        	m_SJCode = m_SJCodePram[1].split( "\\|");
	        	
	        	// Bind positions follow the placeholder order of the matching statement from
	        	// getButtonAuthDmlSQL; for update, the SET values come before the key columns.
	        	if ( "1".equals(pAction) || "C".equals(pAction) ) {			// create 

	        		pstmt.setString(1, sScope ); 					// scope
		        	pstmt.setString(2, sButtonCode );  				// 버튼 코드
		        	pstmt.setString(3, m_SJCode[0] ); 				// 권한 대상 			
		        	pstmt.setString(4, m_SJCode[1] ); 				// Subject Code
		        	pstmt.setString(5, sApplyFlag ); 				// 적용 플래그
			    	pstmt.setString(6, m_UID ); 					// 최종 작업자
			    	pstmt.setTimestamp(7, createDate );				// 작업 일시

	    		} else if ( "2".equals(pAction) || "U".equals(pAction) ) {	// update 

		    		pstmt.setString(1, sApplyFlag ); 				// 적용 플래그
			    	pstmt.setString(2, m_UID ); 					// 최종 작업자
			    	pstmt.setTimestamp(3, createDate );				// 작업 일시
					pstmt.setString(4, sScope ); 					// scope
		        	pstmt.setString(5, sButtonCode );  				// 버튼 코드
		        	pstmt.setString(6, m_SJCode[0] ); 				// 권한 대상 			
		        	pstmt.setString(7, m_SJCode[1] ); 				// Subject Code		        	

	    		} else if ( "3".equals(pAction) || "D".equals(pAction) ) {	// delete					

	    			pstmt.setString(1, sScope ); 					// scope
		        	pstmt.setString(2, sButtonCode );  				// 버튼 코드
		        	pstmt.setString(3, m_SJCode[0] ); 				// 권한 대상 			
		        	pstmt.setString(4, m_SJCode[1] ); 				// Subject Code
	    			
	    		} 
	        	
	        	pstmt.addBatch();
	        	
	        	// Counts entries added to the batch, so three parameter entries return 3 whatever
	        	// executeBatch reports per row.
	        	iCnt = iCnt + 1;
	        }

		    pstmt.executeBatch();

			cloger.debug( "Button Auth Execute count : " + iCnt );
	        
			pstmt.close();
	        
	        return iCnt;
	        
	        
		} catch (Exception e) {    	
    		ErrorMessage 	= e.getMessage();
    		cloger.error( "WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
    		throw e;
    	} finally {    
    		if (pstmt != null )
			try{pstmt.close();} catch(Exception ignored)
			{}   		
    	}
		
	}
	
	private String getProductCode( Connection conn, String piReportCode ) throws Exception{
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;

		try {		
			
			// 시스템 / 각 모듈 코드가 전송된다면 그대로 리턴하고, 
			// 보고서 코드인 경우만 모듈 조회를 수행함.
			if ( "S".equals(piReportCode)) {
				return piReportCode;
			} else if (   "3".equals(piReportCode)
					 || "V0".equals(piReportCode)
					 || "MW".equals(piReportCode)
					 || "SV".equals(piReportCode)
					 || "ST".equals(piReportCode)	) {
				
				return piReportCode;
			}
			
			query = new StringBuilder()
	    	.append( "SELECT MODULE_CODE FROM MTX_REPORT " )
	    	.append( "WHERE REPORT_CODE = ?  " )
	    	.toString();
	    
	        cloger.core( "SQL : " + query);
	        
	        stmt = conn.prepareStatement(query);
	        stmt.setString(1, piReportCode);
	        result = stmt.executeQuery(); 
	        
	        String returnVal = null; 
	        
			// Only the first matching row is used.
			if( result.next() ) {
				returnVal = result.getString(1);
			}
				
			result.close();
			stmt.close();

			cloger.debug( "Product code : " + returnVal );
			
			
			// A report with no row or an empty MODULE_CODE is rejected by throwing an exception.
			if ( Util.isEmpty(returnVal ) ) {
				throw new Exception("The Report Code is incorrect.");
			}

			return returnVal;
			
		} catch (Exception e) {
    		throw e;
    	} finally {
            // Closing again in finally releases the resources on the exception path; closing an
            // already closed JDBC object has no effect.
            try { if( result != null ) result.close(); } catch( Exception e ) {}
            try { if( stmt != null ) stmt.close(); } catch( Exception e ) {}
    	}
	}	
	
	// 자원 권한 할당 목록 - 리스트 조회용 SQL 생성 
	protected String objectSQLResourceAuthList( Connection conn ) throws Exception {

		
		try {
			
			// Unions organisations (subject 'O0') and users ('U0'). The left joins keep every org
			// and user, so entries without authority have a null AUTHORITY_NO.
			if( !Util.isEmpty( m_Object ) ) {
				m_SQL 	= new StringBuilder()
					.append("SELECT A.ORG_CODE AS CODE, A.ORG_NAME AS NAME, B.AUTHORITY_NO, 'O0' AS SUBJECT_CODE ")
					.append("   FROM MTX_ORG A ")
					.append("     LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("') ")
					.append(" UNION ALL ")
					.append(" SELECT A.USER_CODE AS CODE, A.USER_NAME AS NAME, B.AUTHORITY_NO, 'U0' AS SUBJECT_CODE ")
					.append("  FROM MTX_USER A  ")
					.append("    LEFT OUTER JOIN MTX_AUTHORITY B  ")
					.append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("')  ")
					.toString();	
			} 
			
			cloger.core( "ResourceAuthList sql  : " + m_SQL );
			
			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 
	
	// 자원 권한 할당 목록 - 리스트 필터링
	protected String getSQLResourceAuthListFilter( String pSQL ) throws Exception {

		cloger.debug( "AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start " );
		
		try {
			
			// WHERE 1=1 lets each optional condition below begin with AND.
			m_SQL 	= new StringBuilder()
				.append(" SELECT TMP.* FROM ( ") 
				.append( pSQL )
				.append(" ) TMP WHERE 1=1 ")
				.toString();	

			
			// "true" keeps assigned entries, "false" keeps entries with zero or null AUTHORITY_NO,
			// and any other value, including null, adds no authority condition.
			if ( "true".equals(v_AuthFlag)) {
				m_SQL = m_SQL + "  AND TMP.AUTHORITY_NO > 0 ";
				
			} else if ( "false".equals(v_AuthFlag)) {
				m_SQL = m_SQL + "  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL )  ";
			}
			
			
			if ( !Util.isEmpty(v_Subject) ) {
				m_SQL = m_SQL + " " + " AND  TMP.SUBJECT_CODE = '" + v_Subject + "' ";
			}

			
			if ( !Util.isEmpty(v_SJCode) ) {
				
				m_SQL = m_SQL + " " + " AND  ( " ;
				
				// Comma-separated terms become an OR of case-insensitive substring matches on
				// NAME; e.g. "ab,cd" yields (UPPER(TMP.NAME) like '%AB%' OR UPPER(TMP.NAME) like
				// '%CD%').
				String []m_PARAM_SJCODE = v_SJCode.split("\\,");
				
				for (int j = 0; j < m_PARAM_SJCODE.length; j++){
					
					if ( j > 0 ) {
						m_SQL = m_SQL + " OR ";
					}

					m_SQL = m_SQL + " UPPER(TMP.NAME) like  '%" + m_PARAM_SJCODE[j].toUpperCase() +"%' ";
				}
				
				m_SQL = m_SQL + " ) ";
				
			}
			
			cloger.core( "ResourceAuthListFilter sql  : " + m_SQL );
			
			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 
	
	protected String getSQLGroupAuthList() throws Exception {

		try {
			
			if( !Util.isEmpty( m_Object ) ) {
				m_SQL 	= new StringBuilder()
					.append("SELECT A.GROUP_CODE AS CODE, A.GROUP_NAME AS NAME, B.AUTHORITY_NO, 'G0' AS SUBJECT_CODE  ")
					.append("  FROM MTX_GROUP A  ")
					.append("    LEFT OUTER JOIN MTX_AUTHORITY B  ")
					.append("    ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("') ")
					.toString();

				// The default group-code ordering is added only when neither a sort key nor SQL
				// parameters are set.
				if ( Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS) )  {
					m_SQL = m_SQL + " ORDER BY A.GROUP_CODE";	
				}
			}
			
			cloger.core( "ResourceAuthList sql  : " + m_SQL );

			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 	
	

	protected String getSQLGroupMemberList() throws Exception {

		try {
			
			// Checks m_Object but filters by m_SJCode. The inner joins drop users that lack a link
			// to that group or a matching organisation.
			if( !Util.isEmpty( m_Object ) ) {
				m_SQL 	= new StringBuilder()
					.append("SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, A.ORG_CODE, C.ORG_NAME  ")
					.append("  FROM MTX_USER A") 
					.append("    INNER JOIN MTX_GROUP_LINK B ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '" ).append( m_SJCode ).append("')  ")
					.append("  INNER JOIN MTX_ORG C ON (A.ORG_CODE = C.ORG_CODE) ")
					.toString();
			}
			
			cloger.core( "ResourceAuthList sql  : " + m_SQL );
			
			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 	
	
	
	
	protected String getSQLResourceAuthTreeRoot() throws Exception {

		try {
			
			if( !Util.isEmpty( m_Object ) ) {
				// Returns only the organisation row with code 'DEFAULT', with its authority for
				// the current object.
				m_SQL 	= new StringBuilder()
					.append( "SELECT A.ORG_CODE AS CODE, A.ORG_NAME AS NAME, B.AUTHORITY_NO, 'O0' AS SUBJECT_CODE " )
					.append("  FROM MTX_ORG A  ")
					.append("    LEFT OUTER JOIN MTX_AUTHORITY B  ")
					.append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("') ")
					.append("  WHERE A.ORG_CODE = 'DEFAULT' ")
					.toString();				
			}
			
			cloger.core( "ResourceAuthTreeRoot sql  : " + m_SQL );
			
			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 	
	
	
	protected String getSQLResourceAuthTreeExcRoot( String pSQL ) throws Exception {

		try {
			
			if( !Util.isEmpty( m_Object ) ) {
				// Removes rows coded 'DEFAULT' from the given query; getSQLResourceAuthTreeRoot is
				// the one that selects that row.
				m_SQL 	= new StringBuilder()
					.append( "SELECT TMP.* FROM ( " ) 
					.append( pSQL )
					.append( " ) TMP " ) 
					.append( "  WHERE TMP.CODE NOT IN ('DEFAULT') " )
					.toString();
			}
			
			cloger.core( "ResourceAuthTreeExcRoot sql  : " + m_SQL );

			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	} 		
	
	protected String getSQLResourceAuthTree() throws Exception {

		try {
			
			if( !Util.isEmpty( m_Object ) ) {
				// PARENT_CODE gives an organisation its parent organisation and gives a user their
				// own organisation, so users attach beneath org nodes when the rows are arranged
				// as a tree.
				m_SQL 	= new StringBuilder()
					.append("SELECT A.ORG_CODE AS CODE, A.ORG_NAME AS NAME, B.AUTHORITY_NO, 'O0' AS SUBJECT_CODE, A.PARENT_ORG_CODE AS PARENT_CODE ")
					.append("  FROM MTX_ORG A  ")
					.append("    LEFT OUTER JOIN MTX_AUTHORITY B  ")
					.append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("') ")
					.append(" UNION ALL ")
					.append(" SELECT A.USER_CODE AS CODE, A.USER_NAME AS NAME, B.AUTHORITY_NO, 'U0' AS SUBJECT_CODE, A.ORG_CODE AS PARENT_CODE ")
					.append("  FROM MTX_USER A  ")
					.append("    LEFT OUTER JOIN MTX_AUTHORITY B  ")
					.append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" ).append( m_OJCode ).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" ).append( m_Object ).append("')  ")
					.toString();
			}
			
			cloger.core( "ResourceAuthTree sql  : " + m_SQL );
			
			return m_SQL;
			
    	} catch (Exception e) {   		
    		throw e;
		}     
	}
}
