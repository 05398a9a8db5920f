/*
 * Runs one admin request using fields inherited from AgentAdminDAO. execute sets response headers
 * by return type, opens the output stream, and resolves database info for the CID. It then runs a
 * query or a DML statement chosen by SID and records the SQL for logging. Finish writes any error
 * text to the stream execute opened, so it is called after execute; it then logs and closes that
 * stream.
 */
package com.gallarel.admin;

import com.gallarel.admin.dao.AgentAdminDAO;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentAdmin extends AgentAdminDAO {
  
  public AgentAdmin(HttpServletRequest req,HttpServletResponse res) {
    super(req,res);
  }

  /**
   * Returns true even when the SID is none of R, C, U or D and nothing runs. Failures set
   * ErrorMessage and a MATRIX error header, and return false instead of throwing.
   */
  public boolean execute() {
    Connection connect = null;
		 
    try {
      cloger.debug("AgentAdmin.execute Starting ");
			
      if ("1".equals(m_RTNTYPE)) {          
         m_RES.setContentType("application/x-json; charset="+XMatrix.WEB_RESPONSECHARSET);	        
         m_RES.setHeader("Cache-Control","no-cache");
         m_RES.setHeader("Pragma","No-cache");
         m_RES.setHeader("Expires","-1;");
      } else if ("2".equals(m_RTNTYPE)) {
         m_RES.setContentType("text/html; charset="+XMatrix.WEB_RESPONSECHARSET);  
         m_RES.setHeader("Cache-Control","no-cache");        
         m_RES.setHeader("Pragma","No-cache");
         m_RES.setHeader("Expires","-1;");
      } else if ("3".equals(m_RTNTYPE)) {
         m_RES.setContentType("text/html; charset="+XMatrix.WEB_RESPONSECHARSET);
         m_RES.setHeader("Cache-Control","no-cache");
         m_RES.setHeader("Pragma","No-cache");
         m_RES.setHeader("Expires","-1;");
      // download
      } else {
           // Any other RTNTYPE, null included, is treated as a download.
           m_RES.setContentType("application/octet-stream; charset="+XMatrix.WEB_RESPONSECHARSET);
           m_RES.setHeader("Cache-Control","no-cache");
           m_RES.setHeader("Pragma","No-cache");
           m_RES.setHeader("Content-Transfer-Encoding","binary;");
           m_RES.setHeader("Expires","-1;");
      }
      m_OUT = m_RES.getOutputStream();
			
      // Only the MTXRPTY CID gets a default connection; for any other CID, connect stays null and
      // is passed as null below.
      if (m_CID.equals("MTXRPTY")) {
        connect = m_Generator.getConnectionDefault();
      }
			
      if (!m_DbmsInfo.getDatabaseInfo(m_CID,connect)) {
        throw new Exception(m_DbmsInfo.getErrorMessage());
      }
			
      v_ProductNo = m_DbmsInfo.getProductNo();
			
      if ("R".equals(m_SID)) {
        // A query ID, when present, replaces m_SQL with the text getQueryString looks up;
        // otherwise m_SQL keeps its existing value.
        if (!Util.isEmptynull(m_SQLID)) {
          m_SQL = getQueryString(connect);
        }
        cloger.core("SQL : " + m_SQL);
        executeAdminQuery(connect);
      } else if ("C".equals(m_SID)) {
        executeAdminDMLC(connect);
      } else if ("U".equals(m_SID)) {
        executeAdminDMLU(connect);
      } else if ("D".equals(m_SID)) {
        executeAdminDMLD(connect);
      }
			
      String sql = "SQL:"+m_SQL;
      if (!Util.isEmptynull(m_SQLPARAM)) {
        sql = sql+"\n PARAM:"+m_SQLPARAM;
      }
			
      m_Loger.setSql(sql);
			
      return true;
			
    } catch (SQLException sqlerror) {
      // Raw SQL error text is kept only when DEBUG exceeds 2 and no message is set yet; in every
      // other case ErrorMessage becomes the text for code ERR04010.
      if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage)) {
        ErrorMessage = sqlerror.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR04010");
      }
      m_Headers.setResult("Error");
      m_RES.setHeader("MATRIX",m_Headers.getHeader());
      cloger.error("AgentAdmin execute SQL Error");
      cloger.error(sqlerror);
      return false;
    } catch (Exception error) {
      if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage)) {
        ErrorMessage = error.getMessage();
      } else {
        ErrorMessage = m_Message.getMessage("ERR02027");
      }
      m_Headers.setResult("Error");
      m_RES.setHeader("MATRIX",m_Headers.getHeader());
      cloger.error("AgentAdmin execute Error  ");
      cloger.error(error);
      return false;
    } finally {
      cloger.debug("AgentAdmin.execute Ending ");
      try {
        // Runs on every path, and close errors are ignored so they cannot change the returned
        // result.
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) {}
    }
  }  

  public void Finish(boolean isok,String message) {
    Writer out = null;
		
    try {
      cloger.debug("Finish : ISOK = " + isok + ", message = " + message);
      if (isok) {
        m_Loger.setResult("Success");
      } else {
        m_Loger.setResult("Fail:"+message);
		    // Only the exact lowercase "utf-8" setting gets a byte order mark and an explicit
		    // UTF-8 writer; any other value uses the platform default charset.
		    if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
          		// UTF-8 byte order mark
          		byte[] bom = new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };			    
			        m_OUT.write(bom);
		        out = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
		    } else {
		        out = new BufferedWriter(new OutputStreamWriter(m_OUT));
          }
		
        // Failure text is marked by the "<@e@>" prefix; on success Finish writes nothing to the
        // body.
        out.append("<@e@>"+message);
				out.flush();  
        out.close();
      }
      // Request logging is skipped for module E0 and whenever DEBUG is 0 or less.
      if (!m_MODULE.equals("E0") && XMatrix.DEBUG > 0) {
        m_Loger.executeLog();
      }
    } catch (Exception error) {
      cloger.error("AgentAdmin Finish Error : " + error.getMessage());
    } finally {
      try {
        if (m_OUT != null) m_OUT.close();
		if (out!=null) out.close();
        out =null;
        m_OUT = null;
      } catch (Exception e) {}
    }
  }
  
  public String getErrorMessage() {
    return ErrorMessage;
  }
}
