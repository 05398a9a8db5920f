package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Pattern;

/**
 * Builds the SQL for authority and group queries, checks license counts and module status,
 * and builds sort and count queries.
 */
public class AuthQueryGeneratorDAO {

  protected String ErrorMessage = null;

  protected Message m_Message = new Message();

  protected String m_UID = null;

  /**
   * Each SQL builder overwrites m_SQL and reads m_UID, m_OJCode and m_SortKey. These must be set
   * before the call, and one instance should not serve concurrent calls.
   */
  protected String m_SQL = null;

  protected String m_OJCode = null;

  protected String m_SortKey = null;

  protected static CLoger cloger = new CLoger();

  // ORDER BY 절의 한 항목 (컬럼명, 별칭, 정렬방향)
  private static final Pattern SORT_KEY_PATTERN = Pattern.compile("[a-zA-Z0-9가-힣_\"\\. ]{1,100}");


  // 값을 SQL 문자열 리터럴 안에 넣을 수 있도록 작은따옴표를 이중화
  private static String escapeSqlLiteral(String value) {
    // null passes through as null. Single quotes are doubled for embedding in a '...' literal:
    // AB'C becomes AB''C.
    return value == null ? null : value.replace("'", "''");
  }

  // MetaAuth 정보 조회 SQL
  protected String getSQLMetaAuthInfo(Connection conn) throws Exception {
    try {
      // 사용자의 조직 트리 조회
      String usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);

      // Authorities come from three sources, merged with UNION ALL: groups the user belongs to
      // (G0), the user directly (U0) and the user's organizations (O0). The inner GROUP BY
      // collapses rows reached by more than one source, and the outer GROUP BY collapses
      // duplicates left after the join.
      m_SQL = " SELECT T2.AUTH_OBJECT_CODE,         T2.OBJECT_CODE,        T1.AUTH_PRIORITY,         T1.AUTH_GROUP_CODE,        T1.AUTH_COMMENTS,        T2.AUTHORITY_NO   FROM MTX_META_ROWAUTH T1  ";
            // The NOLOCK hint must follow the table name directly, before any JOIN, ON or WHERE,
            // so each table gets its own conditional append.
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            // MTX_META_AUTHORITY Inline View
            m_SQL += "      INNER JOIN          ( SELECT AUTH_OBJECT_CODE,                    ROWAUTH_CODE,                   OBJECT_CODE,                    AUTHORITY_NO               FROM  ( SELECT *                         FROM   MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                      WHERE  SUBJECT_CODE = 'G0'                          AND AUTH_SUBJECT_CODE IN                             ( SELECT A.GROUP_CODE                                  FROM   MTX_GROUP A  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                               INNER JOIN MTX_GROUP_LINK B  ";

            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                                  ON A.GROUP_CODE = B.GROUP_CODE                                   AND B.USER_CODE = '" + escapeSqlLiteral(m_UID) + "' )  ";

            // GROUP에 의한 권한 부분 끝...

            // 사용자  부분
            m_SQL += "                     UNION ALL  "
                      + "                      SELECT *  "
                      + "                        FROM  MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            m_SQL += "                       WHERE  SUBJECT_CODE = 'U0'                           AND AUTH_SUBJECT_CODE = '" + escapeSqlLiteral(m_UID) + "' ";

            // Org 에 의한 권한 설정 부분
            m_SQL += "                     UNION ALL  "
                      + "                      SELECT *  "
                      + "                        FROM   MTX_META_AUTHORITY  ";
            if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
            // usrOrgs is placed into the IN list verbatim, so it must already be a comma-separated
            // list of quoted literals.
            m_SQL += "                       WHERE  SUBJECT_CODE = 'O0'                           AND AUTH_SUBJECT_CODE IN (" +usrOrgs+") "
                      + "                    ) AUTH "
                      + "             GROUP BY AUTH_OBJECT_CODE,  "
                      + "                      ROWAUTH_CODE, "
                      + "                      OBJECT_CODE, "
                      + "                      AUTHORITY_NO "
                      + "           ) T2  "
                      + "             ON T1.ROWAUTH_CODE = T2.ROWAUTH_CODE  "
                      + " GROUP BY T2.AUTH_OBJECT_CODE, "
                      + "          T2.OBJECT_CODE,  "
                      + "          T1.AUTH_PRIORITY,  "
                      + "          T1.AUTH_GROUP_CODE, "
                      + "          T1.AUTH_COMMENTS, "
                      + "          T2.AUTHORITY_NO ";

      cloger.core("getSQLMetaAuthInfo sql  : " + m_SQL);

      return m_SQL;

    } catch (Exception error) {
      throw(error);
    }

  }

/*******************
   MetaPathInfo Quary
*****************/  
  protected String getSQLMetaPathInfo(Connection conn) throws Exception {
    String query = null;
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String fCode = null;
    String fPath = null;
    try {
      query = "SELECT FOLDER_CODE, REPORT_NAME FROM MTX_REPORT WHERE REPORT_CODE = ? ";
      pstmt = conn.prepareStatement(query);
      pstmt.setString(1, m_OJCode);

      result = pstmt.executeQuery();  
      if (result.next()) {
        fCode = result.getString(1);
      }

      // A missing report row and a report with an empty folder code both end in ERR02044.
      if (Util.isEmpty(fCode) ) {
          ErrorMessage = m_Message.getMessage("ERR02044");
          throw new Exception(ErrorMessage);
      }
      // The folder names from the folder up through its parents are joined with "/"; the query
      // below adds a leading and trailing slash.
      fPath = QueryUtil.getData_NamePath(conn,"MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",  fCode, "DEFAULT", "FOLDER_NAME","/");
      // The path is built here, so only the report's dates are read from MTX_REPORT.
      m_SQL = "SELECT '/" +  escapeSqlLiteral(fPath) +  "/' AS FOLDER_PATH, CREATE_DATE, MODIFY_DATE  FROM MTX_REPORT WHERE REPORT_CODE = '" + escapeSqlLiteral(m_OJCode) + "' ";
      cloger.core("getSQLMetaPathInfo sql  : " + m_SQL);

      return m_SQL;
  
    } catch (Exception error) {
      throw(error);
    }
  }

  /**
   * Product별로 라이센스 체크
   */
  private boolean chkLicense(ResultSet result) throws Exception {

    String module = null;
    int  useCnt = 0 ;

    try {
      module = result.getString(1);
      useCnt = result.getInt("USECNT");

    return chkLicense(module, useCnt);
  
    } catch (Exception error) {
      throw error;
    }
  }

  /**
   * License info is split on "!"; arg[0] is the status and arg[2] the permitted count. TRIAL uses
   * a fixed limit of 25 for V0, MW, SH, SD and SV, and 10 for D0, WD, M0 and ST. Any other status,
   * a disabled license or an unknown module gives false.
   */
  private boolean chkLicense(String module, int useCnt) throws Exception {

      cloger.debug("Check License - Product Group Valid,  module : "+ module + ",  Count : " + useCnt);
  
      boolean chk = false;
      int permitCnt = 0;

    try {
      String info = null;
      String[] arg = null;

      // i-MATRIX Viewer
      if ("V0".equals(module)) { 
        if( XMatrix.getLicV0() ) {
          info = XMatrix.getLIC_V0();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {  // TRIAL 인 경우는 25
              // The test is strict, so true means room for one more user: with a limit of 25, 24
              // in use passes and 25 fails.
              if( useCnt < 25) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              // Example: with arg[2] = 50, 49 in use returns true and 50 returns false.
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 

      } else return chk; 
    } else if ("D0".equals(module) || "3".equals(module)) { 
        if( XMatrix.getLicD0() ) {
          info = XMatrix.getLIC_D0();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {  // TRIAL 인 경우는 10
              if( useCnt < 10) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 

      } else return chk; 
    } else if ("MW".equals(module)) { 
        if( XMatrix.getLicMW() ) {
          info = XMatrix.getLIC_MW();
          arg  = info.split("!");
          if("TRIAL".equals(arg[0]) ) {
              if( useCnt < 25) return true;
    
          } else if("SUCCESS".equals(arg[0]) ) {
              permitCnt =  Integer.parseInt(arg[2]);
              if( useCnt < permitCnt ) return true;
          } else return chk; 
    
      } else return chk; 
      } else if ("WD".equals(module)) { 
          if( XMatrix.getLicWD() ) {
            info = XMatrix.getLIC_WD();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 

      } else if ("M0".equals(module) || "5".equals(module)) { 
          if( XMatrix.getLicM0() ) {
            info = XMatrix.getLIC_M0();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("ST".equals(module)) { 
          if( XMatrix.getLicST() ) {
            info = XMatrix.getLIC_ST();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 10) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SH".equals(module)) { 
          if( XMatrix.getLicSH() ) {
            info = XMatrix.getLIC_SH();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) { 
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SD".equals(module)) { 
          if( XMatrix.getLicSD() ) {
            info = XMatrix.getLIC_SD();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else if ("SV".equals(module)) { 
          if( XMatrix.getLicSV() ) {
            info = XMatrix.getLIC_SV();
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                if( useCnt < 25) return true;
      
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
                if( useCnt < permitCnt ) return true;
            } else return chk; 
      
        } else return chk; 
      } else return chk;
  
        return chk;

    } catch (Exception error) {
      throw(error);
    }

  }


  // 모듈 사용유무 체크
  protected boolean chkProcuctModule(Connection conn, String module) throws Exception {

    Statement stmt = null;
    ResultSet result = null;
    String tmp = null;

    try {
      m_SQL = " SELECT GROUP_FLAG FROM MTX_GROUP ";
      if(XMatrix.DBMS_NOLOCK) m_SQL += " WITH (NOLOCK) ";
      m_SQL += " WHERE GROUP_CODE = '" + escapeSqlLiteral(module) + "' "; 
      cloger.core("GroupAuthList sql  : " + m_SQL);
  
      stmt = conn.createStatement();
      result = stmt.executeQuery(m_SQL);
      if (result.next()) {
        tmp = result.getString(1);
      }
      cloger.debug("Group flag : " + tmp);
      // These early closes are repeated in finally; closing an already closed JDBC object has no
      // effect.
      result.close();
      stmt.close();
  
      // A module counts as in use only when GROUP_FLAG is exactly "P"; a missing group row leaves
      // tmp null and gives false.
      if(!"P".equals(tmp) ) return false;

    } catch (Exception error) {
      throw(error);

    } finally {
      try { if (result != null) result.close();  } catch (Exception ex) {}
      try { if (stmt != null) stmt.close();  } catch (Exception ex) {}
    }
    
    return true;

  }


  // 사용자 라이센스
  protected int chkUserLicenseCnt(Connection conn, String module, String flag) throws Exception {

    cloger.debug("Check License - Product Group Valid,  module : "+ module + ",  flag : " + flag);
    
    int useCnt = 0;
    Statement stmt = null;
    ResultSet result = null;
    
    String query = null;
    int permitCnt = 0;


    try {
      query = "SELECT COUNT(*) AS USECNT FROM MTX_GROUP_LINK ";
      if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
      query += " WHERE GROUP_CODE = '" + escapeSqlLiteral(module) + "' ";
  
      stmt = conn.createStatement();
      result = stmt.executeQuery(query);
      if (result.next()) {
        useCnt = result.getInt(1);
      }
      result.close();
      stmt.close();
  
      cloger.debug("Use Count : " + useCnt);
      

      String info = null;
      String[] arg = null;
  
      // i-MATRIX Viewer
      if ("V0".equals(module)) { 
        if( XMatrix.getLicV0() ) {
            info = XMatrix.getLIC_V0();
            cloger.safer("i-MATRIX Viewer License info : " + info);
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                permitCnt = 25;     
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
            }
        }
      } else if ("D0".equals(module) || "3".equals(module)) {  // i-MATRIX Designer
          if( XMatrix.getLicD0() ) {
              info = XMatrix.getLIC_D0();
              cloger.safer("i-MATRIX Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("MW".equals(module)) {    // i-CANVAS Viewer
          if( XMatrix.getLicMW() ) {
              info = XMatrix.getLIC_MW();
              cloger.safer("i-CANVAS Viewer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
        }

      } else if ("WD".equals(module)) {      // i-CANVAS Designer
          if( XMatrix.getLicWD() ) {
              info = XMatrix.getLIC_WD();
              cloger.safer("i-CANVAS Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;     
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
            }
          }
      } else if ("M0".equals(module) || "5".equals(module)) {   // i-META Designer
          if( XMatrix.getLicM0() ) {
              info = XMatrix.getLIC_M0();
              cloger.safer("i-META Designer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 10;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("ST".equals(module)) {     // i-STREAM
        if( XMatrix.getLicST() ) {
            info = XMatrix.getLIC_ST();
            cloger.safer("i-STREAM License info : " + info);
            arg  = info.split("!");
            if("TRIAL".equals(arg[0]) ) {
                permitCnt = 25;
            } else if("SUCCESS".equals(arg[0]) ) {
                permitCnt =  Integer.parseInt(arg[2]);
            }
          }
      } else if ("SH".equals(module)) {    // i-SHARE
          if( XMatrix.getLicSH() ) {
              info = XMatrix.getLIC_SH();
              cloger.safer("i-SHARE License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("SD".equals(module)) {    // i-CANVAS+ Desinger
          if( XMatrix.getLicSD() ) {
              info = XMatrix.getLIC_SD();
              cloger.safer("i-CANVAS+ Desinger License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      } else if ("SV".equals(module)) {    // i-CANVAS+ Viewer
          if( XMatrix.getLicSV() ) {
              info = XMatrix.getLIC_SV();
              cloger.safer("i-CANVAS+ Viewer License info : " + info);
              arg  = info.split("!");
              if("TRIAL".equals(arg[0]) ) {
                  permitCnt = 25;
              } else if("SUCCESS".equals(arg[0]) ) {
                  permitCnt =  Integer.parseInt(arg[2]);
              }
          }
      }
      
      // permitCnt stays 0 when the license is off or the module is unknown, so "R" then returns
      // -useCnt. "R" is negative whenever use exceeds the limit, and an unknown flag returns 0.
      if ("P".equals(flag)) {   // 허가 수
        return permitCnt;   
      } else if ("R".equals(flag)) {  // 잔여 수
        return permitCnt - useCnt;
      } else if ("U".equals(flag)) {  // 사용 수
        return useCnt;
      } else return 0;
      
    } catch (Exception error) {
      throw(error);
    }  finally {
      try { if (result != null) result.close();  } catch (Exception ex) {}
      try { if (stmt != null) stmt.close();  } catch (Exception ex) {}
    }

  }


  protected String getSortQuery(String sql) throws Exception {
    cloger.debug("AuthQueryGenereatorDAO.getSortQuery start ");
    String query = null;
    String[] tmp = null;
    StringBuffer sb = null;
    int cnt = 0 ;
    try {

      // Appending ",@" guarantees a final element the loop never reads, so every real key sits
      // before it, including after a trailing comma. Example: "NAME ASC,,ID" splits to ["NAME
      // ASC", "", "ID", "@"]; the empty piece is skipped and the clause becomes "NAME ASC, ID".
      tmp =  (m_SortKey + ",@").split("\\,");
      // Wrapping the query as TT lets sort keys name output columns or aliases of the inner query.
      query = "SELECT TT.* FROM (" + sql + ") TT  ORDER BY ";
      sb = new StringBuffer();
      for(int ii = 0 ; ii < tmp.length - 1 ; ii++ ) {
        if(!Util.isEmpty(tmp[ii])) {
          // Each key may hold only letters, digits, Hangul, underscore, double quote, dot and
          // space, 1 to 100 characters. Anything else, such as a quote or parenthesis, aborts the
          // whole sort with an exception rather than being dropped.
          if(!SORT_KEY_PATTERN.matcher(tmp[ii]).matches()) {
            throw new Exception("Invalid sort key : " + tmp[ii]);
          }
          if(cnt > 0) sb.append(", ");
          sb.append(tmp[ii]);
          cnt++;
        }
      }

      query += sb.toString();
      cloger.core("Sorted  sql  : " + query);
      sb = null;

      return query ;

    } catch (Exception error) {
      throw(error);
    }

  }

  protected int checkCountExec(Connection conn, String sql) throws Exception {
    Statement stmt = null;
    ResultSet result = null;

    int cnt = 0;
    String tsql = null;

    try {
      // ORDER BY 절을 제거한 뒤 건수 조회
      tsql = Util.replacePatternToOther(sql, "[Oo][Rr][Dd][Ee][Rr][ ]{1,2}[Bb][Yy][ ][a-zA-Z0-9가-힣_,\"\\. ]{1,100}[^)]", "", false);
      
            // Counting the wrapped query gives the number of rows the original statement would
            // return.
            tsql = " SELECT COUNT(*) FROM (" + tsql + ") TMP  ";
            cloger.core("checkCountExec sql  : " + tsql);
            stmt = conn.createStatement();
            result = stmt.executeQuery(tsql);
            if (result.next()) {
                cnt = result.getInt(1);
            }
      cloger.debug("Check Count : " + cnt);
      result.close();
      stmt.close();

      return cnt;

    } catch (Exception error) {
      throw(error);
    }  finally {
      try { if (result != null ) result.close(); } catch (Exception ex) {}
      try { if (stmt != null ) stmt.close(); } catch (Exception ex) {}
    }

  }

  protected String getCommonListFilterSQL(String sql) throws Exception {

    // Passes 0 as the second argument of the two-argument form.
    return getCommonListFilterSQL(sql,0) ;

  }

}
