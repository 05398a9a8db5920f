package com.gallarel.core;

import com.gallarel.core.dao.DatabaseInfoDAO;

import java.sql.Connection;

/**
 * <p>Title: Matrix</p>
 * <p>Description: Databaseinfo table에서 하나에 정보를 가진 객체 </p> 
 */

public class DatabaseInfo extends DatabaseInfoDAO {

  /** 별칭 */
  public String getDbmsAliasName() {
    // Read these after getDatabaseInfo or getDatabaseInfoAlias has returned true.
    return m_DBMS_ALIAS_NAME;
  }

  /** 프로덕트 번호 */
  public int getProductNo() {
    return m_PRODUCT_NO;
  }

  /** 드라이버 번호 */
  public int getDriverNo() {
    return m_DRIVER_NO;
  }

  /** DBMS 포트 */
  public int getDbmsPort() {
    return m_DBMS_PORT;
  }

  /** DBMS 코드 */
  public String getDbmsCode() {
    return m_DBMS_CODE;
  }

  /** 서버 코드 */
  public String getServerCode() {
    return m_SERVER_CODE;
  }

  /** DBMS SID */
  public String getDbmsSID() {
    return m_DBMS_SID;
  }

  /** 접속 사용자 */
  public String getDbmsUID() {
    return m_DBMS_UID;
  }

  /** DBMS OWNER */
  public String getDbmsOID() {
    return m_DBMS_OID;
  }

  /** 접속 사용자 비밀번호 */
  public String getDbmsPWD() {
    return m_DBMS_PWD;
  }

  /** 접속 사용자 권한 */
  public String getDbmsPer() {
    return m_DBMS_PER;
  }

  /** DBMS 명 */
  public String getDbmsName() {
    return m_DBMS_NAME;
  }

  /** 클래스 명 */
  public String getClassName() {
    return m_CLASS_NAME;
  }

  /** 다국어 사용 유무(Y/N) */
  public String getCharsetFlag() {
    return m_CHARSET_FLAG;
  }

  /** 다국어 문자셋 */
  public String getCharset() {
    return m_CHARSET;
  }

  /** DBMS 설명 */
  public String getDbmsDesc() {
    return m_DBMS_DESC;
  }

  /** DBMS 접속 URL */
  public String getDbmsURL() {
    return m_DBMS_URL;
  }

  /**auto re connection: MySQL use */
  public String getAutoReconnect() {
    return m_AUTO_RECONNECT;
  }

  /** DBMS 로드밸런싱, 오라클 RAC 구성시 이용 (default:empty) */
  public String getDbmsFailover() {
    return m_DBMS_FAILOVER;
  }

  /** DBMS 로드밸런싱, DBMS Failover에 등록된 정보로 접속 가능한지 Flag */
  public String getFailoverFlag() {
    return m_FAILOVER_FLAG;
  }

  /** DBMS 로드밸런싱, 다른 연결정보 */
  public String getFailoverDbms() {
    // Returns m_CLASSNAME2.
    return m_CLASSNAME2;
  }

  /** 에러 메세지 */
  public String getErrorMessage() {
    // Holds the raw exception message from the latest failure in this class; nothing here clears
    // it on success.
    return ErrorMessage;
  }

  /** DBMS Code(pk)로 리포지토리의 데이터베이스 접속 정보를 설정(실행:getDbmsName() ...) */
  public boolean getDatabaseInfo(String dbmscode) {
    Connection connect = null;

    try {
      cloger.debug("DBMS Code = " + dbmscode);

      // Opens and closes its own default connection. The two-argument overload reuses the caller's
      // connection instead.
      connect = m_Generator.getConnectionDefault();
      return super.getDatabaseInfo(dbmscode, connect);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { /* ignore it */
      }
    }
  }

  @Override
  public boolean getDatabaseInfo(String dbmscode, Connection connection) {
    try {
      cloger.debug("DBMS Code = " + dbmscode);

      // The caller's connection is left open; closing it stays with the caller.
      return super.getDatabaseInfo(dbmscode, connection);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    }
  }

  /** Alias Code(pk)로 리포지토리의 데이터베이스 접속 정보를 설정(실행:getDbmsName() ...) */
  public boolean getDatabaseInfoAlias(String aliascode) {
    Connection connect = null;

    try {
      cloger.debug("DBMS Alias = " + aliascode);

      connect = m_Generator.getConnectionDefault();
      // Opens and closes its own default connection, like getDatabaseInfo.
      return super.getDatabaseInfoAlias(aliascode, connect);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { /* ignore it */
      }
    }
  }

  @Override
  public boolean getDatabaseInfoAlias(String aliascode, Connection connection) {
    try {
      cloger.debug("DBMS Alias = " + aliascode);

      return super.getDatabaseInfoAlias(aliascode, connection);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    }
  }

  /** Map컬럼명칭 설정 */
  @Override
  public boolean getDatabaseInfoMap(String dbmscode) {
    try {
      cloger.debug("DBMS Code = " + dbmscode);

      // No connection is passed in or opened here.
      return super.getDatabaseInfoMap(dbmscode);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    }
  }

  /** Map컬럼명칭 Hashtable에 설정 */
  @Override
  public boolean setDatabaseInfoMap(String dbmscode, String key, String value) {
    try {
      cloger.debug("DBMS Code = " + dbmscode + ", " + " KEY : " + key + ", " + " value : " + value);

      return super.setDatabaseInfoMap(dbmscode, key, value);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    }
  }

  public boolean setDatabaseInfoMap(String dbmscode) {
    try {
      cloger.debug("DBMS Code = " + dbmscode);

      // Calls the superclass directly with a null key and value, so this class's three-argument
      // override and its log line are skipped.
      return super.setDatabaseInfoMap(dbmscode, null, null);
    } catch (Exception error) {
      cloger.error(error);
      ErrorMessage = error.getMessage();
      return false;
    }
  }

  /**security schema 적용시 dbms 접속계정설정 */
  public void setSecurityUID(String uid) {
    // A null uid is ignored and the previous value is kept.
    if (uid != null) m_SECURITY_UID = uid;
  }

  /**security schema 적용시 dbms 접속 비밀번호설정 */
  public void setSecurityPWD(String pwd) {
    if (pwd != null) m_SECURITY_PWD = pwd;
  }

  /** DBMS Failover연동시 Failover Flag를 설정한다. */
  public void setFailoverFlag(String value) {
    // Unlike the security setters, a null value is stored as given.
    m_FAILOVER_FLAG = value;
  }
}
