/*
 * Resolves which reports a user may reach by merging grants in MTX_AUTHORITY that name the user
 * directly, any organisation on the chain from the user's organisation up to the root, or any
 * group the user is linked to. getOrgTree builds that chain as a quoted, comma-separated list,
 * which the three query methods call first and splice into an IN clause. The list methods return
 * granted report rows, and authCheck returns the highest authority number for one report.
 * setButtonAuthReg saves a new per-user authority group with its detail rows in one transaction.
 * Failures are recorded in ErrorMessage and rethrown.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: MATRIX</p>
 * <p>Description: 버튼별 권한 설정</p>
 */

public class ButtonAuthDAO {
  protected CLoger cloger = new CLoger();
  protected Generator m_Generator = new Generator();
  protected Crypt m_Crypt = new Crypt();
  /**
   * Message of the most recent exception caught by any method of this instance; it is overwritten
   * on each failure and never cleared on success, so it may describe an earlier call.
   */
  protected String ErrorMessage = null;

  /**
   * Returns the user's organisation and all of its ancestors, each wrapped in single quotes and
   * joined by commas, ready to sit inside an SQL IN list; throws if the user has no row joined to
   * MTX_ORG.
   */
  protected String getOrgTree(Connection PSecuredDB,
                              String UID) throws Exception{
    cloger.debug("ButtonAuthDAO.getOrgTree start! ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String SQL = null;
    String result = null;
    try {
      SQL = "SELECT MU.ORG_CODE FROM MTX_USER MU, MTX_ORG MO "+
              "WHERE MU.ORG_CODE = MO.ORG_CODE AND USER_CODE = ? ";
      pstmt = PSecuredDB.prepareStatement(SQL);
      pstmt.setString(1,UID);
      rs = pstmt.executeQuery();
      // Only the first matching row is used; the join with MTX_ORG means a user whose ORG_CODE has
      // no organisation row ends in the exception below.
      if (rs.next()){
        result = rs.getString(1);
        rs.close();
        pstmt.close();
        // tmpOrg is the cursor for the upward walk, while result accumulates the quoted list.
        String tmpOrg = result;
        SQL = "SELECT PARENT_ORG_CODE FROM MTX_ORG WHERE ORG_CODE = ? ";
        pstmt = PSecuredDB.prepareStatement(SQL);
        // Example: user in org A whose parent is B, and B's parent is -1: result starts as 'A',
        // the loop appends 'B', then stops on -1, giving 'A','B'.
        result = "'"+result+"'";
        // The same prepared statement is rebound on each pass with the current code; the parent
        // code "-1" marks the root and is never added to the list.
        while (true) {
          pstmt.setString(1,tmpOrg);
          rs = pstmt.executeQuery();
          if(rs.next()){
            tmpOrg = rs.getString(1);
          }
          if("-1".equals(tmpOrg)){
            break;
          } else {
            result = result +",'"+tmpOrg+"'";
          }
        }
        rs.close();
        pstmt.close();
      } else {
        // Raised both when the user code is unknown and when its organisation code has no MTX_ORG
        // row.
        throw new Exception("User or org data invalid");
      }
    } catch (Exception ex) {
      ErrorMessage = ex.getMessage();
      throw ex;
    } finally {
      try {
        if (rs != null) rs.close();
        rs = null;
      } catch (Exception ex1) {
        /*Ignored*/
      }
      try {
        if (pstmt != null) pstmt.close();
        pstmt= null;
      } catch (Exception ex2) {
        /*Ignored*/
      }
    }
    return result;
  }

  /**
   * Returns every MTX_REPORT row whose REPORT_CODE is granted with OBJECT_CODE 'R0' to the user
   * under SUBJECT_CODE 'U0', to an organisation from getOrgTree under 'O0', or to one of the
   * user's groups under 'G0'. Because the grants feed a REPORT_CODE IN (...) test, a report
   * granted through several paths still appears once.
   */
  protected Vector<Hashtable<String, String>> getAuthButtonList(Connection PSecuredDB,
                                                  String UID) throws Exception{
    cloger.debug("ButtonAuthDAO.getButtonAuthList start! ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Vector<Hashtable<String, String>> result = null;
    Hashtable<String, String> rows = null;
    String SQL = null;
    String orgs = null;
    try{
      // Called first so that an unknown user aborts before the report query is built; its quoted
      // list is concatenated into the SQL text rather than bound as a parameter.
      orgs = getOrgTree(PSecuredDB,UID);
      result = new Vector<Hashtable<String, String>>();
      SQL = 
        "SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE "+
             "  FROM MTX_REPORT "+
             "  WHERE REPORT_CODE IN ( "+
             "   SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'U0' "+
             "      AND AUTH_SUBJECT_CODE = ? "+
             " UNION ALL "+
             "  SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'O0' "+
             "      AND AUTH_SUBJECT_CODE IN ("+orgs+") "+
             " UNION ALL"+
             "   SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'G0' "+
             "      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ) "+
             "  ) ";
      cloger.core("SQL = "+SQL);
      cloger.core("USER ID = "+UID);
      pstmt = PSecuredDB.prepareStatement(SQL);
      // Only two placeholders exist because the organisation list is inlined: index 1 is the
      // direct-user branch and index 2 is the group-link subquery.
      pstmt.setString(1,UID);
      pstmt.setString(2,UID);
      rs = pstmt.executeQuery();
      if(rs != null){
        while (rs.next()){
          rows = new Hashtable<String, String>();
          // Appending "" turns an SQL NULL into the four-character string "null" instead of a null
          // value, which Hashtable would reject with an exception; every key is therefore present
          // in each row.
          rows.put("REPORT_CODE", rs.getString("REPORT_CODE")+"");
          rows.put("REPORT_NAME", rs.getString("REPORT_NAME")+"");
          rows.put("FOLDEF_CODE", rs.getString("FOLDEF_CODE")+"");
          rows.put("REPORT_SEQ", rs.getString("REPORT_SEQ")+"");
          rows.put("REPORT_DESC", rs.getString("REPORT_DESC")+"");
          rows.put("REPORT_SIZE", rs.getString("REPORT_SIZE")+"");
          rows.put("OWNER_CODE", rs.getString("OWNER_CODE")+"");
          rows.put("CREATE_DATE", rs.getString("CREATE_DATE")+"");
          rows.put("MODIFY_DATE", rs.getString("MODIFY_DATE")+"");
          result.add(rows);
        }
      } else {
        result.setSize(0);
      }
    } catch(Exception ex){
      ErrorMessage = ex.getMessage();
      throw ex;
    } finally {
      try {
        if (rs != null) rs.close();
        rs = null;
      } catch (Exception ex1) {
        /*Ignored*/
      }
      try {
        if (pstmt != null) pstmt.close();
        pstmt= null;
      } catch (Exception ex2) {
        /*Ignored*/
      }
    }
    return result;
  }

  /**
   * Same grant resolution as getAuthButtonList, narrowed to reports whose FOLDER_CODE equals
   * FCode.
   */
  protected Vector<Hashtable<String, String>> getAuthButtoninReport(Connection PSecuredDB,
                                                  String UID,String FCode) throws Exception{
    cloger.debug("ButtonAuthDAO.getAuthButtoninReport start! ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Vector<Hashtable<String, String>> result = null;
    Hashtable<String, String> rows = null;
    String SQL = null;
    String orgs = null;
    try{
          orgs = getOrgTree(PSecuredDB,UID);
      result = new Vector<Hashtable<String, String>>();
      SQL = 
        "SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE "+
             "  FROM MTX_REPORT "+
             "  WHERE REPORT_CODE IN ( "+
             "   SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'U0' "+
             "      AND AUTH_SUBJECT_CODE = ? "+
             " UNION ALL "+
             "  SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'O0' "+
             "      AND AUTH_SUBJECT_CODE IN ("+orgs+") "+
             " UNION ALL"+
             "   SELECT AUTH_OBJECT_CODE "+
             "     FROM MTX_AUTHORITY "+
             "    WHERE OBJECT_CODE = 'R0' "+
             "      AND SUBJECT_CODE = 'G0' "+
             "      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ) "+
             "  ) "+
             "  AND FOLDER_CODE = ? ";
      cloger.core("SQL = "+SQL);
      cloger.core("USER ID = "+UID);
      pstmt = PSecuredDB.prepareStatement(SQL);
      pstmt.setString(1,UID);
      pstmt.setString(2,UID);
      // FCode binds to the trailing FOLDER_CODE filter, after the two user-code placeholders.
      pstmt.setString(3,FCode);
      rs = pstmt.executeQuery();
      if(rs != null){
        while (rs.next()){
          rows = new Hashtable<String, String>();
          rows.put("REPORT_CODE", rs.getString("REPORT_CODE")+"");
          rows.put("REPORT_NAME", rs.getString("REPORT_NAME")+"");
          rows.put("FOLDEF_CODE", rs.getString("FOLDEF_CODE")+"");
          rows.put("REPORT_SEQ", rs.getString("REPORT_SEQ")+"");
          rows.put("REPORT_DESC", rs.getString("REPORT_DESC")+"");
          rows.put("REPORT_SIZE", rs.getString("REPORT_SIZE")+"");
          rows.put("OWNER_CODE", rs.getString("OWNER_CODE")+"");
          rows.put("CREATE_DATE", rs.getString("CREATE_DATE")+"");
          rows.put("MODIFY_DATE", rs.getString("MODIFY_DATE")+"");
          result.add(rows);
        }
      } else {
        result.setSize(0);
      }
    } catch(Exception ex){
      ErrorMessage = ex.getMessage();
      throw ex;
    } finally {
      try {
        if (rs != null) rs.close();
        rs = null;
      } catch (Exception ex1) {
        /*Ignored*/
      }
      try {
        if (pstmt != null) pstmt.close();
        pstmt= null;
      } catch (Exception ex2) {
        /*Ignored*/
      }
    }
    return result;
  }

  /**
   * 버튼 권한 체크
   * @param PSecuredDB Connection
   * @param UID String
   * @param FCode String
   * @throws Exception
   * @return int
   */
  protected int authCheck(Connection PSecuredDB,
                          String UID,
                          String FCode) throws Exception{
    cloger.debug("ButtonAuthDAO.authCheck start! ");
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String SQL = null;
    String orgs = null;
    int authno = 0;
    try{
      orgs = getOrgTree(PSecuredDB,UID);
      // Takes the highest AUTHORITY_NO across the three grant paths for report FCode. The
      // organisation and group branches are already MAX-aggregated, so each yields one row, NULL
      // when nothing matches, and the outer MAX ignores NULLs. Example: a direct grant of 2, an
      // organisation grant of 5 and no group grant give 5.
      SQL = 
              "SELECT MAX(TMP.AUTHORITY_NO) FROM ( "+
              "  SELECT AUTHORITY_NO "+
              "    FROM MTX_AUTHORITY "+
              "    WHERE AUTH_SUBJECT_CODE = ? "+
              "     AND AUTH_OBJECT_CODE = ? "+
              "     AND SUBJECT_CODE = 'U0' "+
              "     AND OBJECT_CODE = 'R0' "+
              "    UNION ALL "+
              "  SELECT MAX(AUTHORITY_NO) "+
              "     FROM MTX_AUTHORITY "+
              "    WHERE AUTH_SUBJECT_CODE  IN ("+orgs+") "+
              "     AND AUTH_OBJECT_CODE = ? "+
              "     AND SUBJECT_CODE = 'O0' "+
              "     AND OBJECT_CODE = 'R0'    "+      
              " UNION ALL "+
              "  SELECT MAX(AUTHORITY_NO)  "+
              "    FROM MTX_AUTHORITY  "+
              "   WHERE AUTH_SUBJECT_CODE  IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ?) "+
              "     AND AUTH_OBJECT_CODE = ? "+
              "     AND SUBJECT_CODE = 'G0' "+
              "     AND OBJECT_CODE = 'R0' "+
              " ) TMP ";
      cloger.core("SQL = "+SQL);
      cloger.core("USER ID = "+UID);
      cloger.core("ORG Liset = "+orgs);
      pstmt = PSecuredDB.prepareStatement(SQL);
      // Bind order follows the placeholders: user and report for the direct branch, report for the
      // organisation branch, then user and report for the group branch.
      pstmt.setString(1,UID);
      pstmt.setString(2,FCode);
      pstmt.setString(3,FCode);
      pstmt.setString(4,UID);
      pstmt.setString(5,FCode);
      rs = pstmt.executeQuery();
      // When no grant exists the MAX is SQL NULL and getInt returns 0, so 0 means no authority on
      // this report.
      if(rs.next()){
          authno = rs.getInt(1);
      } else {
          authno = 0;
      }
      if(Util.isEmpty(authno+"")) authno=0;
      rs.close();
      pstmt.close();
    } catch(Exception ex){
      ErrorMessage = ex.getMessage();
      throw ex;
    } finally {
      try {
        if (rs != null) rs.close();
        rs = null;
      } catch (Exception ex1) {
        /*Ignored*/
      }
      try {
        if (pstmt != null) pstmt.close();
        pstmt= null;
      } catch (Exception ex2) {
        /*Ignored*/
      }
    }
    return authno;
  }

  /**
   * 사용권 등록
   * @param PSecuredDB Connection
   * @param UID String
   * @param type String
   * @param descr String
   * @param value String
   * @throws Exception
   * @return int
   */    
  protected int setButtonAuthReg(Connection PSecuredDB,String UID,
                                               String type,
                                               String descr,
                                               String value) throws Exception{
     cloger.debug("ButtonAuthDAO.setButtonAuthReg start! ");
     PreparedStatement pstmt = null;
     ResultSet rs = null;
     String SQL = null;
     String param[] = null;
     String tmp[] = null;
     int result = 0;
     int agc    = 0;
     int cnt    = 0;

     try{
       // Auto-commit is turned off so the header insert and all detail inserts commit or roll back
       // together.
       if (PSecuredDB.getAutoCommit()) {
         PSecuredDB.setAutoCommit(false);
       }
       long nowDate = System.currentTimeMillis();
       Timestamp TNowDate = new Timestamp(nowDate);        

       // The new group code is one above the user's current maximum. If the user has no groups
       // yet, MAX is NULL, NULL+1 stays NULL and getInt yields 0, so the first group gets code 0.
       SQL  = "SELECT MAX(AUTH_GROUP_CODE)+1 AS CODE FROM "+
       " MTX_USER_AUTH_GROUP "+
       " WHERE USER_CODE = ? ";
       cloger.core("SQL = "+SQL);
       cloger.core("PARAM = "+UID);
       pstmt = PSecuredDB.prepareStatement(SQL);
       pstmt.setString(1,UID);
       rs = pstmt.executeQuery();
       if(rs.next()) agc = rs.getInt(1);

       rs.close();
       pstmt.close();

       // The header row stores type as AUTH_GROUP_NAME and descr as GROUP_DESCRIPTION, and agc
       // links it to the detail rows inserted below.
       SQL  = "INSERT INTO "+
       " MTX_USER_AUTH_GROUP"+              
       " (USER_CODE, AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION, CREATE_DATE) VALUES "+
       " (?,?,?,?,?) ";
       cloger.core("SQL = "+SQL);
       cloger.core("PARAM = "+UID+","+agc+","+type+","+descr+","+TNowDate);
       pstmt = PSecuredDB.prepareStatement(SQL);
       pstmt.setString(1,UID);
       pstmt.setInt(2,agc);
       pstmt.setString(3,type);
       pstmt.setString(4,descr);
       pstmt.setTimestamp(5,TNowDate);
       pstmt.executeUpdate();
       pstmt.close();

       // value is a ';'-separated list of entries shaped
       // AUTH_SUBJECT_CODE|SUBJECT_CODE|AUTHORITY_NO; for example "A1|U0|3;G2|G0|5" becomes two
       // detail rows under the same group code.
       param = value.split("\\;");
       SQL  = "INSERT INTO MTX_USER_AUTH_GROUP_DETAIL"+
              " (USER_CODE, AUTH_GROUP_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, AUTHORITY_NO, CREATE_DATE) "+
              "  VALUES (?,?,?,?,?,?) ";
       cloger.core("SQL = "+SQL);
       pstmt = PSecuredDB.prepareStatement(SQL);
       for(int ii=0;param.length>ii;ii++){
         // Empty entries, such as the one a doubled ';' produces, are skipped rather than
         // inserted.
         if(!Util.isEmpty(param[ii])){
           cloger.core("args["+ii+"] = "+param[ii]);
           tmp = param[ii].split("\\|");
           cloger.core("PARAM = "+UID+","+agc+","+tmp[0]+","+tmp[1]+","+tmp[2]+","+TNowDate);
           pstmt.setString(1,UID);
           pstmt.setInt(2,agc);
           pstmt.setString(3,tmp[0]);
           pstmt.setString(4,tmp[1]);
           // The third field must parse as an int; a non-numeric value throws
           // NumberFormatException, which rolls back the whole registration including the header
           // row.
           pstmt.setInt(5,Integer.parseInt(Util.ifnull(tmp[2],"0")));
           pstmt.setTimestamp(6,TNowDate);
           pstmt.addBatch();
         }
       }
       pstmt.executeBatch();
       // The returned count is whatever getUpdateCount reports after the batch, not a sum of the
       // per-statement counts that executeBatch returns.
       cnt = pstmt.getUpdateCount();
       pstmt.close();
       PSecuredDB.commit();
       cloger.debug("setButtonAuthReg Ending ... ButtonAuth Detail count = "+cnt);
       result = cnt;
     } catch(Exception ex){
       // Rollback undoes the header and any batched detail rows before the exception is rethrown
       // to the caller.
       PSecuredDB.rollback();
       ErrorMessage = ex.getMessage();
       throw ex;
     } finally {
       try {
         if (rs != null) rs.close();
         rs = null;
         if (pstmt != null) pstmt.close();
         pstmt= null;
         // Auto-commit is set back to true on exit, whatever its value was on entry.
         if (!PSecuredDB.getAutoCommit()) {
           PSecuredDB.setAutoCommit(true);
         }
       } catch (Exception ex) {
         /*Ignored*/
       }
     }
     return result;
   }  
}
