package com.gallarel.sql;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * DataSync를 위한 EXPORT , IMPORT 작업간의 Connection Check를 위한 클래스
 */
public class ConnectionCheck {
	
	static CLoger cloger = new CLoger();

	/**
	 * DBMS Connection 생성기
	 */
	protected Generator m_Generator = new Generator();
	
	/**
	 * <pre>
	 * 주어진 dbmsNo(예 : RM_203)  Validation Check 수행
	 * 
	 * </pre>
	 * @param String dbmsNo      접속정보정의에 정의된 dbmsNo
	 * @return boolean Validation Check 성공 여부
	 * @throws Exception
	 */
	public boolean check(String dbmsno) throws Exception{
		// A null uid always takes the default-account branch below.
		String uid = null;
		try {
			boolean rtn = check(dbmsno,uid);
			
			return rtn;
		}catch( Exception error) {
			throw error;
		}
	}
	/**
	 * <pre>
	 * 주어진 dbmsNo 또는 dbmsNo와 uid로 Validation Check 수행
	 * 
	 * </pre>
	 * @param String dbmsNo      접속정보정의에 정의된 dbmsNo
	 * @param String uid           데이터베이스 접속 계정
	 * @return boolean Validation Check 성공 여부
	 * @throws Exception
	 */
	public boolean check(String dbmsno,String uid) throws Exception{
		cloger.debug(" ConnectionCheck.check   DBMS     dbms_code = " + dbmsno + ", UID : " + uid );
		Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;
		String sql = null;
		int cnt = 0;
		int productno = 0;
		
		try {
			DatabaseInfo m_DbmsInfo = new DatabaseInfo();
            
			// DBMS 접속 정보 구현
			if(!m_DbmsInfo.getDatabaseInfoMap(dbmsno)){  //	DBMS접속정보가져오기 실패
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}

			productno = m_DbmsInfo.getProductNo();
			//  접속정보정의에 DBMS 파라미터 여부 확인  DBMS파라미터 : UID / 암호 입력
			String per = m_DbmsInfo.getDbmsPer();
			// The account-specific connection is used only when the definition's parameter flag is
			// "1" and a uid was passed. Otherwise the definition's own account is used, so a uid
			// is ignored when the flag is not "1".
			if("1".equals(per) && uid !=null) {
				conn = m_Generator.getConnection(dbmsno,uid); //	데이터베이스 DBMS Connection을 생성하여 리턴한다.
			}else{
				conn = m_Generator.getConnection(dbmsno); //	데이터베이스 DBMS Connection을 생성하여 리턴한다.
			}
			//	Product Code에 따른 Validation Check SQL을 구한다.
			sql = QueryUtil.getSQL_ValidCheck(productno);
			// Validation Check 쿼리 수행 
			stmt = conn.createStatement();
			result = stmt.executeQuery(sql);
			if(result.next()) {
				cnt = result.getInt(1);
			}
			if(result != null) result.close();
			if(stmt != null) stmt.close();
			if(conn != null) conn.close();
			// The target is valid only when the first column of the first row is above zero. An
			// empty result leaves cnt at 0 and gives false.
			if( cnt > 0 ) {
				return true;
			}else {
				return false;
			}
		}catch( Exception error) {
			cloger.error("Connection Check Error \n" + error);
			return false;
		} finally{
			// These closes repeat the ones above because those are skipped when an exception is
			// thrown. JDBC treats closing an already closed object as a no-op.
			try { if( result != null) result.close(); result = null; } catch(Exception error){};
			try { if( stmt != null) stmt.close(); stmt = null; } catch(Exception error){};
			try { if( conn != null) conn.close(); conn = null; } catch(Exception error){};
		}
	}
}
