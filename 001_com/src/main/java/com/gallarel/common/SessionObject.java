package com.gallarel.common;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Calendar;

/**
 * 
 * 사용자의 정보를 Session에 동적으로 설정할 수 있는 Class.
 * 
 */
public class SessionObject {

	/**
	 * One logger instance is shared by every SessionObject.
	 */
	static CLoger cloger = new CLoger(); 
	/**
	 * 기업코드
	 */
	String m_CID = null;

	/**
	 * 사용자id
	 */
	String m_UID = null;

	/**
	 * 비밀번호
	 */
	String m_PWD = null;

	/**
	 * 사용자명
	 */
	String m_NAME = null;

	/**
	 * 사용자 소속코드
	 */
	String m_ORGCODE = null;

	/**
	 * 사용자 소속명
	 */
	String m_ORGNAME = null;

	/**
	 * 사용자 권한코드
	 */
	String m_AUTCODE = null;

	/**
	 * 사용자 권한명
	 */
	String m_AUTNAME = null;

	/**
	 * 사용자정보 기타
	 */
	String m_ETC = null;

	/**
	 * 사용자정보 기타명
	 */
	String m_ETCNAME = null;

	/**
	 * DB 추가정보
	 */
	String m_DBSESSION = null;
	
	/**
	 * 생산모드 설정여부.
	 */
	int m_ProductNo = 0;

	/**
	 * SQL Connection 이다.
	 */
	Connection m_Connection = null;

	/**
	 * SQL Statement 이다.
	 */
	Statement m_Statement = null;
	
	/**
	 * SQL Connection 생성 시점
	 */
	Calendar m_CurrentDate = null;

	/**
	 * 기업코드을(를) 설정한다.
	 */
	public void setCID(String p_cid) { this.m_CID = p_cid; }

	/**
	 * 사용자id을(를) 설정한다.
	 */
	public void setUID(String p_uid) { this.m_UID = p_uid; }

	/**
	 * 비밀번호을(를) 설정한다.
	 */
	public void setPWD(String p_pwd) { this.m_PWD = p_pwd; }

	/**
	 * 사용자명을(를) 설정한다.
	 */
	public void setNAME(String p_name) { this.m_NAME = p_name; }

	/**
	 * 사용자 소속코드을(를) 설정한다.
	 */
	public void setOrgCode(String p_orgcode) { this.m_ORGCODE = p_orgcode; }

	/**
	 * 사용자 소속명을(를) 설정한다.
	 */
	public void setOrgName(String p_orgname) { this.m_ORGNAME = p_orgname; }

	/**
	 * 사용자 권한코드을(를) 설정한다.
	 */
	public void setAuthCode(String p_authcode) { this.m_AUTCODE = p_authcode; }

	/**
	 * 사용자 권한명을(를) 설정한다.
	 */
	public void setAuthName(String p_authname) { this.m_AUTNAME = p_authname; }

	/**
	 * 사용자정보 기타을(를) 설정한다.
	 */
	public void setETC(String p_etc) { this.m_ETC = p_etc; }

	/**
	 * 사용자정보 기타명을(를) 설정한다.
	 */
	public void setETCNAME(String p_etcname) { this.m_ETCNAME = p_etcname; }

	/**
	 * DB 추가정보을(를) 설정한다.
	 */
	public void setDbsession(String p_dbsession) { this.m_DBSESSION = p_dbsession; }

	public Connection getConnection() { 
		return m_Connection; 
	}
	
	public Statement getStatement() { 
		return m_Statement; 
	}
	
	public void setCurrentDate() { 
		m_CurrentDate = Calendar.getInstance(); 
	}
	
	public Calendar getCurrentDate() { 
		return m_CurrentDate; 
	}
	
	public void setConnection(Connection p_Connection) { 
		// The timestamp is recorded only when none exists yet, so m_CurrentDate keeps the time of
		// the first connection or statement attached, not the latest one.
		if( m_CurrentDate == null ) {
			setCurrentDate();
		}
		m_Connection = p_Connection; 
	}
	
	public void setStatement(Statement p_Statement) { 
		// This uses the same first-attachment rule as setConnection; whichever of the two setters
		// runs first fixes the timestamp.
		if( m_CurrentDate == null ) {
			setCurrentDate();
		}
		m_Statement = p_Statement; 
	}
	
	public int getProductNo() { 
		return m_ProductNo; 
	}
	
	public void setProductNo(int p_ProductNo) { 
		m_ProductNo = p_ProductNo; 
	}
	
	/**
	 * This delegates with a null date; invalidate(Calendar) does not read its argument.
	 */
	public void invalidate() {
		invalidate(null);
	}
	
	/**
	 * Tomcat 의 PoolingConnection 은 다음과 같이 사용한다.
	 * context.xml
	 * <Resource ... username="<username>" password="<password>" maxActive="50" maxIdle="5" maxWait="60000" />
	 * jdbc_xxx.properties
	 * MATRIX.COM.POOL=YES
	 * MATRIX.COM.POOLNAME=MATRIX
	 * 일반적인 방식으로 사용하면 Connection 재활용이 안된다. 반드시 finally 절에 connection.close() 를 해줘야 한다.
	 * Connection 은 재활용되도 Statement 문제를 발생시키기 때문에 Stateement 의 Close() 를 곧바로 해야 한다.
	 * @see java.sql.Connection.close
	 * @see org.apache.commons.dbcp.PoolingDriver
	 * @see org.apache.tomcat.dbcp.jdbc.ConnectionPool
	 */
	public void invalidate(Calendar p_ConnectionDate) {
		try {
			// With product number 1 or 4 the reference is dropped before the finally block runs,
			// so that connection is not closed here. For any other value it is closed below.
			if( m_ProductNo == 1 || m_ProductNo == 4 ) {
				m_Connection = null; // Kill
			}
			
			// Cancelling only stops a running statement; the finally block still closes it.
			if( m_Statement != null) {
				m_Statement.cancel();
			}
			cloger.debug("invalidate: SessionObject kill 3 = Session End completed");
		} catch (Exception ex) {
			// Each close runs in its own try, so a failing statement close still lets the
			// connection close. A field is nulled only after its close succeeds, so the finally
			// block retries only what failed here.
			try { 
				if( m_Statement != null) {
					m_Statement.close(); 
				}
				m_Statement = null; 
			} catch (Exception ignore) {}
			try { 
				if( m_Connection != null) {
					m_Connection.close(); 
				}
				m_Connection = null;
			} catch (Exception ignore) {}
		} finally {
			// This runs on every path and closes the statement before the connection. Fields
			// already nulled are skipped.
			try { 
				if( m_Statement != null) {
					m_Statement.close(); 
				}
				m_Statement = null; 
			} catch (Exception ignore) {}
			try { 
				if( m_Connection != null) {
					m_Connection.close(); 
				}
				m_Connection = null;
			} catch (Exception ignore) {}
		} 
	}
	
	public void invalidateSuccess() {
		invalidateSuccess(null);
	}
	
	/**
	 * Tomcat 의 PoolingConnection 은 다음과 같이 사용한다.
	 * context.xml
	 * <Resource ... username="<username>" password="<password>" maxActive="50" maxIdle="5" maxWait="60000" />
	 * jdbc_xxx.properties
	 * MATRIX.COM.POOL=YES
	 * MATRIX.COM.POOLNAME=MATRIX
	 * 일반적인 방식으로 사용하면 Connection 재활용이 안된다. 반드시 finally 절에 connection.close() 를 해줘야 한다.
	 * Connection 은 재활용되도 Statement 문제를 발생시키기 때문에 Stateement 의 Close() 를 곧바로 해야 한다.
	 * @see java.sql.Connection.close
	 * @see org.apache.commons.dbcp.PoolingDriver
	 * @see org.apache.tomcat.dbcp.jdbc.ConnectionPool
	 */
	public void invalidateSuccess(String p_ConnectionObject) {
		cloger.debug("invalidateSuccess: SessionObject kill 1 : Connection Date = " + m_CurrentDate  + ", Current Date = " +  Calendar.getInstance()); 
		cloger.debug("invalidateSuccess: SessionObject kill 2 = Connection = " + m_Connection + ", Statement = " + m_Statement);
		// A null argument closes the statement and connection unconditionally.
		if( p_ConnectionObject == null ) {
			try { 
				if( m_Statement != null) {
					m_Statement.close(); 
				}
				m_Statement = null; 
			} catch (Exception ignore) {}
			try { 
				if( m_Connection != null) {
					m_Connection.close(); 
				}
				m_Connection = null;
			} catch (Exception ignore) {}
		} else {
			// Otherwise they are closed only when the argument equals the current connection's
			// toString(); a non-matching string leaves both open.
			if( m_Connection.toString().equals(p_ConnectionObject) ) {
				try { 
					if( m_Statement != null) {
						m_Statement.close(); 
					}
					m_Statement = null; 
				} catch (Exception ignore) {}
				try { 
					if( m_Connection != null) {
						m_Connection.close(); 
					}
					m_Connection = null;
				} catch (Exception ignore) {}
			}
		}
		cloger.debug("invalidateSuccess: SessionObject kill 3 = Session End completed");
	}

	/**
	 * 기업코드을(를) 반환한다.
	 */
	public String getCID() { return m_CID; }

	/**
	 * 사용자id을(를) 반환한다.
	 */
	public String getUID() { return m_UID; }

	/**
	 * 비밀번호을(를) 반환한다.
	 */
	public String getPWD() { return m_PWD; }

	/**
	 * 사용자명을(를) 반환한다.
	 */
	public String getNAME() { return m_NAME; }

	/**
	 * 사용자 소속코드을(를) 반환한다.
	 */
	public String getOrgCode() { return m_ORGCODE; }

	/**
	 * 사용자 소속명을(를) 반환한다.
	 */
	public String getOrgName() { return m_ORGNAME; }

	/**
	 * 사용자 권한코드을(를) 반환한다.
	 */
	public String getAuthCode() { return m_AUTCODE; }

	/**
	 * 사용자 권한명을(를) 반환한다.
	 */
	public String getAuthName() { return m_AUTNAME; }

	/**
	 * 사용자정보 기타을(를) 반환한다.
	 */
	public String getETC() { return m_ETC; }

	/**
	 * 사용자정보 기타명을(를) 반환한다.
	 */
	public String getETCNAME() { return m_ETCNAME; }

	/**
	 * DB 추가정보을(를) 반환한다.
	 */
	public String getDbsession() { return m_DBSESSION; }

}
