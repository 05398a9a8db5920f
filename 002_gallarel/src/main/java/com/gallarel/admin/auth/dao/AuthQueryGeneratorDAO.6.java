package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class AuthQueryGeneratorDAO {
  protected String  ErrorMessage = null;
  // User ID
  protected String m_UID = null;
  // SQL
  protected  String  m_SQL = null;
  // SQL filter parameters; non-empty when m_SQLPARAM is filled
  protected String  m_SQLPARAMS  = null;
  // SQL filter parameters, each as column:value1,value2,...
  protected String[] m_SQLPARAM = null;
  // Treated object ( R0: report, F0: folder )
  protected String m_Object = null;
  protected int v_ProductNo = 1;
  protected boolean  m_IsPostgresBased = false;

  protected static CLoger cloger =  new CLoger();

  /**
   * Authorization Root Auth Tree Query
   *
   * @param connect   Database Connection Object.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeRoot(Connection connect) throws Exception {
    try {
      String orgs = this.getOrgs(connect, m_UID);
      String groups = this.getGroups(connect, m_UID);
      m_SQL =
      		 "SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
               + " FROM ( "
              + " SELECT A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
          	m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
              + "  FROM MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }

          	m_SQL +=  "    LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
       		  m_SQL += " WITH (NOLOCK) ";
          }
          	m_SQL +=  "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("+orgs+") AND B.SUBJECT_CODE = 'O0') "
			  + " UNION ALL  "
			  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
          	m_SQL +=   ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  "
              + "  FROM  MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
          m_SQL +=  "   LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ( " +groups  +  ") AND B.SUBJECT_CODE = 'G0') "
			  + " UNION ALL  "
			  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
            if (m_IsPostgresBased) {  // PostgreSQL
            	m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
            } else {
            	m_SQL +=   " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
            }
              m_SQL +=  ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  "
              + "  FROM  MTX_FOLDER A ";

          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL +=  "   LEFT OUTER JOIN MTX_AUTHORITY B ";
          if (XMatrix.DBMS_NOLOCK) {
        	  m_SQL += " WITH (NOLOCK) ";
          }
              m_SQL += "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + (m_UID == null ? null : m_UID.replace("'", "''")) +  "' AND B.SUBJECT_CODE = 'U0')  "
			  + " ) T1 "
			  + " WHERE T1.CODE = 'DEFAULT' "
              + " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
              ;
      cloger.core("UserResourceAuthTreeRoot sql  : " + m_SQL);
      return m_SQL;
    }catch (Exception error) {
      throw error;
    }
  }

  /**
   * Authorization Auth Tree Query without the root folder
   *
   * @param query     SQL of the auth tree.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeExcRoot(String query) throws Exception {
    String keyWrod = "\"" ;
    try {
      if(!Util.isEmpty(m_Object) ){
          // no quoted column name for these products
          if (v_ProductNo == 14 || v_ProductNo == 15) {
              keyWrod = "";
          }

        m_SQL =  "SELECT TMP.* FROM ( "
        		 + query + " ) TMP " + "  WHERE TMP."+ keyWrod + "CODE"+ keyWrod +" NOT IN ('DEFAULT') ";
      }
      cloger.core("UserResourceAuthTreeExcRoot sql  : " + m_SQL);
      return m_SQL;
     } catch (Exception error) {
      throw error;
     }
  }

  /**
   * Authorization Root Auth Tree Filter Query
   *
   * @param connect   Database Connection Object.
   * @param sql       SQL of the auth tree.
   * @return String value of SQL.
   * @throws Exception
   */
  protected String getSQLUserResourceAuthTreeFilter(Connection connect, String sql) throws Exception {
	    cloger.debug("AuthQueryGenereatorDAO.getSQLUserResourceAuthTreeFilter start ");
	    Statement stmt = null;
		ResultSet result = null;
    String rquery = null;
    String fquery = null;
    String folders = "";
    String[] param = null;
    int cnt = 0;
    try {
      String folderCode = "";
      if ("R0".equals(m_Object) || Util.isEmpty(m_Object)  || "1".equals(m_Object)) {
      rquery =  " SELECT TMP.\"CODE\", TMP.\"NAME\", TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.MODIFY_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2 "
                + " FROM ( " + sql + " ) TMP WHERE 1=1 "
                + "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'R0' ";
      if (!Util.isEmpty(m_SQLPARAMS)) {
        for (int ii=0; ii < m_SQLPARAM.length; ii++) {
          param = m_SQLPARAM[ii].split("\\:");
          rquery += "  AND  ( ";
          String[] tmp = (param[1]+",@").split("\\,");
          for (int jj=0; jj < (tmp.length -1) ; jj++) {
            if (jj>0) rquery += " OR ";
            if(Util.isEmpty(tmp[jj])) {
              rquery += " UPPER("+ param[0] +") =  '' ";
            } else {
              if (Util.isPatternInString(tmp[jj], "[_]+")) {
            	String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                rquery += " " + param[0] +" like  '%"+ tt +"%' ESCAPE '@' ";
              } else {
                rquery += " UPPER("+ param[0] +") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
              }
            }
          }
          rquery += " ) ";
        }
      }
      cloger.core("Report  filter query : " + rquery);


		stmt = connect.createStatement();
		result = stmt.executeQuery(rquery);

      while (result.next()) {
        folderCode = result.getString(5);
        if (!Util.isEmpty(folderCode)) {
          if (cnt>0) folders += ",";
          folders += this.getFolderCodeTreeRev(connect, folderCode);
          cnt++;
        }
      }

      result.close(); result = null;
  	  stmt.close(); stmt = null;

      } // end of report

      if ("F0".equals(m_Object) || Util.isEmpty(m_Object) || "1".equals(m_Object)) {
      fquery =  " SELECT TMP.\"CODE\", TMP.\"NAME\", TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2 "
                + " FROM ( " + sql + " ) TMP WHERE 1=1 "
                + "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'F0' ";
      if (!Util.isEmpty(m_SQLPARAMS)) {
        for (int ii=0; ii < m_SQLPARAM.length; ii++) {
          param = m_SQLPARAM[ii].split("\\:");
          fquery += "  AND  ( ";
          String[] tmp = (param[1]+",@").split("\\,");
          for (int jj=0; jj < (tmp.length -1) ; jj++) {
            if (jj>0) fquery += " OR ";
            if(Util.isEmpty(tmp[jj])) {
                fquery += " UPPER("+ param[0] +") =  '' ";
              } else {
                if (Util.isPatternInString(tmp[jj], "[_]+")) {
              	  String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                    fquery += " " + param[0] +" like  '%"+ tt + "%' ESCAPE '@' ";
                } else {
                    fquery += " UPPER("+ param[0] +") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
                }
              }
          }
          fquery += " ) ";
        }
      }
      cloger.core("Folder filter query : " + fquery);

		stmt = connect.createStatement();
		result = stmt.executeQuery(fquery);

      folderCode = "";
      while (result.next()) {
        folderCode = result.getString(5);
        if (!Util.isEmpty(folderCode)) {
          if (cnt>0) folders += ",";
          folders += this.getFolderCodeTreeRev(connect, folderCode);
          cnt++;
        }
      }

      result.close(); result = null;
  	  stmt.close(); stmt = null;
      } // end of folder
      if (Util.isEmpty(folders)) {
        folders = "''";
      }

      m_SQL   = "SELECT TMP1.* FROM ( " + sql +") TMP1  "
                   + "  WHERE TMP1.CODE IN (" +folders +") AND  TMP1.OBJECT_CODE = 'F0' ";
      if ("F0".equals(m_Object) || Util.isEmpty(m_Object)) {
      m_SQL += " UNION SELECT TMP2.* FROM ( " + fquery +") TMP2 ";
      }
      if ("R0".equals(m_Object) || Util.isEmpty(m_Object)) {
      m_SQL += " UNION SELECT TMP3.* FROM ( " + rquery +") TMP3 ";
      }

      cloger.core("UserResourceAuthTreeFilter sql  : " + m_SQL);
      return m_SQL;
    } catch (Exception error) {
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (stmt != null) { stmt.close();} } catch (Exception ignored) {}
    }

  }

  /**
   * Folder Code Tree from the folder of a report
   *
   * @param reportCode report Code
   * @return String of folder codes
   */
  protected String getFolderCodeTreeRevFromReport(Connection connect, String reportCode) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String folderCode = "" ;
    try {
      query =  "SELECT FOLDER_CODE FROM MTX_REPORT ";
      if (XMatrix.DBMS_NOLOCK) {
    	  query += " WITH (NOLOCK) ";
      }
      query +=  " WHERE REPORT_CODE = ? ";
      cloger.core("FOLDER Code from report  SQL : " + query);
      pstmt = connect.prepareStatement(query);
      pstmt.setString(1, reportCode);
      result = pstmt.executeQuery();
      if (result.next())  folderCode = result.getString(1);
      if (result != null) { result.close(); result = null;}
	  if (pstmt != null) { pstmt.close(); pstmt = null;}
      return this.getFolderCodeTreeRev(connect, folderCode);
     } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (pstmt != null) { pstmt.close();} } catch (Exception ignored) {}
    }
  }

  /**
   * Folder Code Tree from child to parent
   *
   * @param folderCode folder Code
   * @return String of folder codes
   */
  protected String getFolderCodeTreeRev(Connection connect, String folderCode) throws Exception {
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String folderCodes = "";
    String tmp = "";
    String tmpCode = "";
    try {
      int rcnt = 0;
      folderCodes =  folderCode;
      tmp = folderCode;

      for (int fcnt = 0; fcnt < 100; fcnt++) {  // walk up at most 100 levels
       query =  "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER ";
       if (XMatrix.DBMS_NOLOCK) {
     	  query += " WITH (NOLOCK) ";
       }
       query +=  " WHERE FOLDER_CODE IN ( '" + tmp + "' ) ";
       pstmt = connect.prepareStatement(query);
       result = pstmt.executeQuery();
       tmp = "";
       while (result.next()) {
         tmpCode = result.getString(1);
         if (rcnt == 0) tmp = tmpCode;
         else tmp += ("','" + tmpCode);
         rcnt++;
         folderCodes +=  ("','" +tmpCode);
       }
       result.close(); result = null;
       pstmt.close(); pstmt = null;
       if (rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode)) {
         break;
       } else {
         rcnt = 0;
       }
     }  // end of for
      return new StringBuilder().append("'").append(folderCodes).append("'").toString();
     } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.getFolderCodeTreeRev Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try { if (result != null) {result.close();} } catch (Exception ignored) {}
      try { if (pstmt != null) { pstmt.close();} } catch (Exception ignored) {}
    }

  }


}
