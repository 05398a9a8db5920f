package com.gallarel.common;

import com.gallarel.util.Util;

/**
 * 데이터베이스에 대한 정보를 담고 있는 Class.
 * 
 */
public class XCustom {

	/**
	 * Database 분류이다.
	 */
	String DB_LIST = "";

	/**
	 * Database 의 IP 주소를 나타낸다.
	 */
	String DB_IPADDR = "";

	/**
	 * Database 의 로그인 ID를 나타낸다.
	 */
	String DB_UID = "";

	/**
	 * Oracle 전용 SID 정보이다.
	 */
	String DB_SID = "";

	/**
	 * Database 로그인 비밀번호를 나타낸다.
	 */
	String DB_PWD = "";

	/**
	 * Database 명을 나타낸다.
	 */
	String DB_DBNAME = "";

	/**
	 * Database Pool명을 나타낸다.
	 */
	String DB_POOLNAME = "";
	
	/**
	 * JDBC 연결 URL이다.
	 */
	String DB_URL = "";

	/**
	 * 데이터베이스 Character Set 정보이다. ex.) MS949, ko16mswin949
	 */
	String DB_CHARSET = "";

	/**
	 * JDBC 연결시 Client Character String에 대한 정보이다. ex.) KSC5601
	 */
	String DB_CLIENTCHARSET = "";

	/**
	 * Database Driver 타입을 나타냄.
	 */
	int DB_DRIVERTYPE = 0;
	
	/**
	 * Portnumber를 나타냄.
	 */
	int DB_PORT = 0;
	
	/**
	 * Database Type을 나타냄.
	 */
	int DB_TYPE = 0;

	/**
	 * Pool Usage
	 */
	boolean DB_POOLUSE = false;
	
	/**
	 * Driver Type 을(를) 설정한다.
	 */
	public void setDriverType(int p_drivertype) { 
		// Field defaults are "" for strings, 0 for ints and false for the pool flag, until a
		// setter changes them.
		if( DB_DRIVERTYPE != p_drivertype ) {
			DB_DRIVERTYPE = p_drivertype;
		}
	}
	
	/**
	 * Driver Type 을(를) 설정한다.
	 */
	public void setDriverType(String p_drivertype) { 
		// Input that Util.isEmpty reports as empty keeps the previous value. Non-numeric text
		// throws NumberFormatException and leaves the value unchanged.
		if( Util.isEmpty(p_drivertype) ) {
			return;
		}
		setDriverType(Integer.parseInt(p_drivertype));
	}
	
	/**
	 * 데이터베이스 Driver Type 을(를) 반환한다.
	 */
	public int getDriverType() { return DB_DRIVERTYPE; }
	
	/**
	 * Database 분류을(를) 반환한다.
	 */
	public String getDBList() { return DB_LIST; }

	/**
	 * Database 분류을(를) 설정한다.
	 */
	public void setDBList(String p_dblist) { 
		// Like every String setter here, this ignores empty input. A value once set cannot be
		// cleared back to "" through the setter.
		if( Util.isEmpty(p_dblist) ) {
			return;
		}
		if( !DB_LIST.equals(p_dblist) ) {
			DB_LIST = p_dblist;
		}
	}

	/**
	 * Oracle 전용 SID 정보을(를) 설정한다.
	 */
	public void setSID(String p_sid) { 
		if( Util.isEmpty(p_sid) ) {
			return;
		}
		if( !DB_SID.equals(p_sid) ) {
			DB_SID = p_sid;
		}
	}

	/**
	 * Oracle 전용 SID 정보을(를) 반환한다.
	 */
	public String getSID() { return DB_SID; }

	/**
	 * 데이터베이스 Character Set을(를) 설정한다.
	 */
	public void setCharset(String p_charset) { 
		if( Util.isEmpty(p_charset) ) {
			return;
		}
		if( !DB_CHARSET.equals(p_charset) ) {
			DB_CHARSET = p_charset;
		}
	}

	/**
	 * 데이터베이스 Character Set을(를) 반환한다.
	 */
	public String getCharset() { return DB_CHARSET; }

	/**
	 * Client Character Set을(를) 설정한다.
	 */
	public void setClientCharset(String p_clientcharset) { 
		if( Util.isEmpty(p_clientcharset) ) {
			return;
		}
		if( !DB_CLIENTCHARSET.equals(p_clientcharset) ) {
			DB_CLIENTCHARSET = p_clientcharset;
		}
	}

	/**
	 * Client Character Set을(를) 반환한다.
	 */
	public String getClientCharset() { return DB_CLIENTCHARSET; }

	/**
	 * Database 의 IP 주소을(를) 반환한다.
	 */
	public String getIPAddr() { return DB_IPADDR; }

	/**
	 * Database 의 IP 주소을(를) 설정한다.
	 */
	public void setIPAddr(String p_ipaddr) { 
		if( Util.isEmpty(p_ipaddr) ) {
			return;
		}
		if( !DB_IPADDR.equals(p_ipaddr) ) {
			DB_IPADDR = p_ipaddr;
		}
	}

	/**
	 * Database 의 로그인 ID을(를) 반환한다.
	 */
	public String getUID() { return DB_UID; }

	/**
	 * Database 의 로그인 ID을(를) 설정한다.
	 */
	public void setUID(String p_uid) { 
		if( Util.isEmpty(p_uid) ) {
			return;
		}
		if( !DB_UID.equals(p_uid) ) {
			DB_UID = p_uid;
		}
	}

	/**
	 * Database 로그인 비밀번호을(를) 반환한다.
	 */
	public String getPWD() { return DB_PWD; }

	/**
	 * Database 로그인 비밀번호을(를) 설정한다.
	 */
	public void setPWD(String p_pwd) { 
		if( Util.isEmpty(p_pwd) ) {
			return;
		}
		if( !DB_PWD.equals(p_pwd) ) {
			DB_PWD = p_pwd;
		}
	}

	/**
	 * Database 명을(를) 반환한다.
	 */
	public String getDBName() { return DB_DBNAME; }

	/**
	 * Database 명을(를) 설정한다.
	 */
	public void setDBName(String p_dbname) { 
		if( Util.isEmpty(p_dbname) ) {
			return;
		}
		if( !DB_DBNAME.equals(p_dbname) ) {
			DB_DBNAME = p_dbname;
		}
	}

	/**
	 * Database POOL 명을(를) 반환한다.
	 */
	public String getPoolName() { return DB_POOLNAME; }

	/**
	 * Database POOL 명을(를) 설정한다.
	 */
	public void setPoolName(String p_poolname) { 
		if( Util.isEmpty(p_poolname) ) {
			return;
		}
		if( !DB_POOLNAME.equals(p_poolname) ) {
			DB_POOLNAME = p_poolname;
		}
	}

	public int getPort() { return DB_PORT; }

	/**
	 * Port를 설정한다.
	 */
	public void setPort(int p_port) { 
		if( DB_PORT != p_port ) {
			DB_PORT = p_port;
		}
	}

	/**
	 * Port 을(를) 설정한다.
	 */
	public void setPort(String p_port) {
		if( Util.isEmpty(p_port) ) {
			return;
		}
		// This follows the same rule as setDriverType(String): empty input is ignored and
		// non-numeric text throws NumberFormatException.
		setPort(Integer.parseInt(p_port));
	}

	public int getDBType() { return DB_TYPE; }

	/**
	 * 데이터베이스 유형을 설정한다.
	 */
	public void setDBType(String p_dbtype) { 
		if( Util.isEmpty(p_dbtype) ) {
			return;
		}
		// This follows the same rule as setDriverType(String): empty input is ignored and
		// non-numeric text throws NumberFormatException.
		setDBType(Integer.parseInt(p_dbtype));
	}
	
	/**
	 * 데이터베이스 유형을 설정한다.
	 */
	public void setDBType(int p_dbtype) { 
		if( DB_TYPE != p_dbtype ) {
			DB_TYPE = p_dbtype;
		}
	}
	
	public boolean getPoolUse() { return DB_POOLUSE; }
	
	/**
	 * Pool 사용여부을(를) 설정한다.
	 */
	public void setPoolUse(boolean p_poolUse) { 
		if( DB_POOLUSE != p_poolUse ) {
			DB_POOLUSE = p_poolUse;
		}
	}
	
	/**
	 * Pool 사용여부을(를) 설정한다.
	 */
	public void setPoolUse(String p_poolUse) { 
		if( Util.isEmpty(p_poolUse) ) {
			return;
		}
		// Boolean.valueOf yields true only for "true", ignoring case. Text such as "YES" or "1"
		// sets false.
		setPoolUse(Boolean.valueOf(p_poolUse).booleanValue());
	}
}
