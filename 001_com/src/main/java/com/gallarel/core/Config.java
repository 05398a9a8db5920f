/*
 * Loads and publishes system settings on top of ConfigDAO, using a connection from the default
 * pool and reporting failures through ErrorMessage instead of exceptions. setOption reads options
 * from the repository and then builds a new Matrix. getOption copies static XMatrix settings into
 * a string table. execute creates the pool from the stored m_ fields when no default connection is
 * available, then runs setConfig. Each method reports failure as false or an empty table.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.ConfigDAO;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>Title: XMatrix패키지</p>
 * <p>Description: 최초 환경 설정을 등록하기 위한 객체 </p>
 */

public class Config extends ConfigDAO {

  /**
   * 생성자 
   */
  public Config(HttpServletRequest req, HttpServletResponse res) throws Exception {
    super(req, res);
  }

  /**
   * 에러 메세지 
   */
  public String getErrorMessage() {
    return ErrorMessage;
  }

  /** 
   * 환경 설정 처리
   */
  public boolean setOption() {
    Connection connect = null;

    try {
      connect = m_Generator.getConnectionDefault();

      // The Matrix on the next step is built only after this call returns without throwing; an
      // exception skips it and leaves m_Matrix unchanged.
      setOption(connect);

      m_Matrix = new com.gallarel.env.Matrix(m_XMatrix, XMatrix.PATH_CONTEXTPATH);

      if (connect != null) connect.close();

    } catch (SQLException sqlerror) {
      // A message already set, for example by the DAO, is kept. Only an empty one is filled: the
      // raw SQL text when DEBUG is above 2, otherwise the text looked up for ERR04010.
      if (Util.isEmpty(ErrorMessage)) {
        if (XMatrix.DEBUG > 2)
          ErrorMessage = sqlerror.getMessage();
        else ErrorMessage = m_Message.getMessage("ERR04010");
      }
      cloger.error("Config setOption  SQL Error : " + sqlerror.getMessage());
      cloger.error(sqlerror);

      return false;
    } catch (Exception error) {
      if (Util.isEmpty(ErrorMessage)) {
        if (XMatrix.DEBUG > 2)
          ErrorMessage = error.getMessage();
        else ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("Config setOption  Error : " + error.getMessage());
      cloger.error(error);

      return false;

    } finally {
      // Runs on every path, including the early false returns. A failure while closing is ignored
      // so that it cannot change the returned result.
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { /* ignore it */
      }
    }

    return true;
  }

  /**
   * 환경 설정된 정보를 넘겨줌 
   */
  public Hashtable<String, String> getOption() {
    Hashtable<String, String> hash = new Hashtable<String, String>();

    try {
      //---------------------------------------------------------------------------
      // 환경 설정 변수
      //---------------------------------------------------------------------------
      cloger.debug("execute : Starting ... ");

      // Appending "" turns each setting into a String, so a null setting becomes the text "null".
      // This matters because Hashtable throws on null values.
      hash.put("DOWNURL", XMatrix.PATH_DOWNLOADURL + "");
      hash.put("UPURL", XMatrix.PATH_UPLOADURL + "");
      hash.put("REPORTPATH", XMatrix.PATH_REPORTPATH + "");
      hash.put("REPORTMETA", XMatrix.WEB_REPORTMETA + "");
      hash.put("DNSNAME", XMatrix.WEB_DNSNAME + "");
      hash.put("ver", XMatrix.DBMS_VERSION + "");
      hash.put("HEAVYQUERY", XMatrix.DBMS_HEAVYQUERY + "");
      hash.put("dbkind", XMatrix.DBMS_DBKIND + "");
      hash.put("fileencrypt", XMatrix.WEB_REPORTENCRYPT + "");
      hash.put("DOUBLEARCH", XMatrix.WEB_DOUBLEARCH + "");
      hash.put("NAMERULE", XMatrix.WEB_NAMERULE + "");
      hash.put("CATEGORYURL", XMatrix.WEB_CATEGORYURL + "");
      hash.put("AUTHORITYURL", XMatrix.WEB_AUTHORITYURL + "");
      hash.put("CONNECTPRIV", XMatrix.WEB_CONNECTPRIV + "");
      hash.put("SCHEMATYPE", XMatrix.WEB_SCHEMATYPE + "");
      hash.put("FILEEXT", XMatrix.WEB_FILEEXT + "");
      hash.put("WEBIMAGEURL", XMatrix.WEB_IMAGEURL + "");
      hash.put("WEBPAGEURL", XMatrix.WEB_PAGEURL + "");
      hash.put("METACUBEURL", XMatrix.PATH_METACUBEURL + "");
      hash.put("SOLAPURL", XMatrix.PATH_SOLAPURL + "");
      hash.put("SOLAPMANAGER", XMatrix.PATH_SOLAPMANAGER + "");
      hash.put("MOBILEURL", XMatrix.PATH_MOBILEURL + "");
      hash.put("VISUALURL", XMatrix.PATH_VISUALURL + "");
      hash.put("WEBQUERYURL", XMatrix.PATH_WEBQUERYURL + "");
      hash.put("SAFERURL", XMatrix.PATH_SAFERURL + "");
      hash.put("XMLQUERYURL", XMatrix.PATH_XMLQUERYURL + "");
      hash.put("EXPORTURL", XMatrix.PATH_EXPORTURL + "");
      hash.put("CHECK_AUTH", XMatrix.WEB_CHECKAUTH + "");
      hash.put("AUTHGROUP", XMatrix.WEB_AUTHGROUP + "");
      hash.put("PROTOCOL", XMatrix.WEB_PROTOCOL + "");
      return hash;
    } catch (Exception error) {
      if (Util.isEmpty(ErrorMessage)) {
        if (XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
        else ErrorMessage = m_Message.getMessage("ERR02027");
      }
      cloger.error("Config Hashtable  Error : " + error.getMessage());
      cloger.error(error);
      //Exception 발생 시에 Hashtable에 Element 있어면 전체 삭제         
      if (hash != null && !hash.isEmpty()) hash.clear();

      // On failure the caller gets an empty table, never null, so lookups return null rather than
      // throwing.
      return hash;
    }
  }

  /**
   * 환경 설정
   */
  public boolean execute() {
    Connection connect = null;

    try {
      cloger.debug("execute : Starting ... ");

      connect = m_Generator.getConnectionDefault();
      if (connect == null) {
        // The last argument is "1" when DBMS_JDBCPOOLUSE is set and "0" otherwise.
        boolean bRet = m_Generator.create(m_DBKind, m_DriverType, m_Min, m_Max, m_Url, m_Uid, m_Pwd, m_Classname, XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0");
        if (!bRet) {
          // This returns false without setting ErrorMessage, so the message may be empty or left
          // over from an earlier call.
          return false;
        }
      }

      setConfig(connect);

      if (connect != null) connect.close();

    } catch (Exception error) {
      // Unlike setOption and getOption, this overwrites any earlier ErrorMessage.
      if (XMatrix.DEBUG > 2) ErrorMessage = error.getMessage();
      else ErrorMessage = m_Message.getMessage("ERR02027");
      cloger.error("Config execute Error : " + error.getMessage());
      cloger.error(error);

      return false;

    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { /* ignore it */
      }
    }

    return true;
  }

}
