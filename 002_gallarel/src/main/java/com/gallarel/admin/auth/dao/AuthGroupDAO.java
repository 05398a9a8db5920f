/*
 * Reads and writes a user's permission groups. Each group is a header row in MTX_USER_AUTH_GROUP,
 * keyed by user code and a per-user integer group code, and its subjects are rows in
 * MTX_USER_AUTH_GROUP_DETAIL under the same key pair. The read methods return rows as lists of
 * string maps. The write methods run their statements inside one transaction on the caller's
 * connection. Every method stores the failure message in ErrorMessage before rethrowing. The
 * caller owns the Connection; only statements and result sets are closed here.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 그룹 권한 생성 Class
 * 사용자,조직,그룹 주체를 이용하여 권한 그룹을 설정하는 로직 처리
 */
public class AuthGroupDAO {
    protected static CLoger cloger = new CLoger();
    protected Generator m_Generator = new Generator();
    protected Crypt m_Crypt = new Crypt();
    
    /**
     * Message of the most recent failure in any method here; it is set just before the exception
     * is rethrown and no method here clears it on success, so it can still hold a message from an
     * earlier call.
     */
    protected String ErrorMessage = null;
    
    /**
     * 권한 그룹 List조회
     * Sign한 사용자 아이디로 권한그룹 리스트 반환
     */
    protected Vector<Hashtable<String,String>> getAuthGroupList(Connection conn, String uid) 
    throws Exception {
        // Returns one map per group owned by uid, highest code first, so codes 0, 1 and 3 come
        // back as 3, 1, 0; a user with no groups yields an empty Vector, not null.
        cloger.debug("AuthGroupDAO.getAuthGroupList start! ");
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Vector<Hashtable<String,String>> vCollect = null;
        Hashtable<String,String> hData = null;
        String sSql = null;
        
        try {
            vCollect = new Vector<Hashtable<String,String>>();
            sSql = "SELECT AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION  FROM MTX_USER_AUTH_GROUP ";
            // The WITH (NOLOCK) table hint must sit between the table name and WHERE, which is why
            // the SQL is assembled in pieces instead of as one literal.
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " WHERE USER_CODE = ?   ORDER BY AUTH_GROUP_CODE DESC ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("USER ID = ").append(uid).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            rs = pstmt.executeQuery();
            if(rs != null) {
                while(rs.next()) {
                    hData = new Hashtable<String,String>();
                    // String.valueOf turns a SQL NULL column into the text "null", so the maps
                    // never hold a Java null (Hashtable would reject it), and callers see "null"
                    // for a missing description.
                    hData.put("AUTH_GROUP_CODE", new StringBuilder(String.valueOf(rs.getString("AUTH_GROUP_CODE"))).toString());
                    hData.put("AUTH_GROUP_NAME", new StringBuilder(String.valueOf(rs.getString("AUTH_GROUP_NAME"))).toString());
                    hData.put("GROUP_DESCRIPTION", new StringBuilder(String.valueOf(rs.getString("GROUP_DESCRIPTION"))).toString());
                    vCollect.add(hData);
                }
            }else {
                vCollect.setSize(0);
            }            
        }catch(Exception error) {
            ErrorMessage = error.getMessage();
            throw error;
        }finally {
            // release the Resources
            try { if(rs != null) rs.close(); rs = null;     }catch(Exception irs) {}
            try { if(pstmt != null) pstmt.close();pstmt = null; }catch(Exception istmt) {}
        }
        return vCollect;
    }
    
    /**
     * 권한 그룹 count반환
     *
     */
    protected int getAuthGroupCnt(Connection conn, String uid) 
    throws Exception {
        // COUNT(*) always returns exactly one row, so the if below always matches and a user
        // without groups gives 0.
        cloger.debug("AuthGroupDAO.getAuthGroupCnt start! ");
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sSql = null;
        int iCnt = 0;
        
        try {
            
            sSql = "SELECT COUNT(*) CNT   FROM MTX_USER_AUTH_GROUP ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " WHERE USER_CODE = ? ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("USER ID = ").append(uid).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            rs = pstmt.executeQuery();            
            if(rs.next()) {
                iCnt = rs.getInt("CNT");
            }
                        
        }catch(Exception error) {
            ErrorMessage = error.getMessage();
            throw error;
        }finally {
            // release the Resources
            try { if(rs != null) rs.close(); rs = null;     }catch(Exception irs) {}
            try { if(pstmt != null) pstmt.close();pstmt = null; }catch(Exception istmt) {}
        }
        return iCnt;
    }
    
    /**
     * 사용자의 권한 그룹 상세 조회 Key
     * Sign한 사용자 아이디와 권환 그룹 번호를 입력하여 상세정보를 반환한다.
     */
    protected Vector<Hashtable<String,String>> getAuthGroupDetail(Connection conn, String uid, String gcode) 
    throws Exception {
        // Lists the subjects of group gcode owned by uid, one map per subject with its type code
        // and authority number. An empty gcode is read as group 0; any other non-numeric value
        // makes Integer.parseInt throw, which is recorded in ErrorMessage and rethrown.
        cloger.debug("AuthGroupDAO.getAuthGroupDetail start! ");
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Vector<Hashtable<String,String>> vCollect = null;
        Hashtable<String,String> hData = null;
        
        String sSql = null;
        
        try {
            if(Util.isEmpty(gcode)) {
                gcode = "0";
            }
            
            vCollect = new Vector<Hashtable<String,String>>();
            // 사용자 아이디로 해당 사용자 소속 조직의 코드를 가져옴
            String org = QueryUtil.getData_OrgFromUser(conn, uid);
            // 사용자 소속 조직코드로 해당 위치의 경로코드를 가져옴
            String path = QueryUtil.getData_CodePath(conn, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", org, "-1", "ORG_NAME");
            // SQL 문자열 리터럴로 삽입되므로 작은따옴표를 이스케이프
            String escapedPath = String.valueOf(path).replace("'", "''");
            
            // Three UNION branches pick a display name per subject type: O0 subjects take the
            // organisation name, every U0 subject takes the same literal built from escapedPath,
            // and G0 subjects take the group name. UNION also drops rows identical in all six
            // columns.
            sSql = "SELECT TMP.AUTH_GROUP_CODE, B.AUTH_GROUP_NAME, TMP.AUTH_SUBJECT_CODE, TMP.AUTH_SUBJECT_NAME, TMP.SUBJECT_CODE, TMP.AUTHORITY_NO  "
                    + " FROM ( \t "
                    + " SELECT A.USER_CODE, A.AUTH_GROUP_CODE, A.AUTH_SUBJECT_CODE, B.ORG_NAME AUTH_SUBJECT_NAME, A.SUBJECT_CODE, A.AUTHORITY_NO "
                    + "       FROM MTX_USER_AUTH_GROUP_DETAIL A ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " INNER JOIN  MTX_ORG B ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            // Each branch filters on USER_CODE and AUTH_GROUP_CODE with its own placeholders,
            // giving six in total, bound as uid and group code pairs below.
            sSql = sSql + " ON A.AUTH_SUBJECT_CODE = B.ORG_CODE  "
                    + "    WHERE A.SUBJECT_CODE = 'O0'"
                    + "AND A.USER_CODE = ? AND A.AUTH_GROUP_CODE = ? "
                    + "    UNION "
                    + "     SELECT A.USER_CODE, A.AUTH_GROUP_CODE, A.AUTH_SUBJECT_CODE, '" + escapedPath + "' AS AUTH_SUBJECT_NAME, A.SUBJECT_CODE, A.AUTHORITY_NO "
                    + "       FROM MTX_USER_AUTH_GROUP_DETAIL A ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " INNER JOIN MTX_USER B ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " ON A.AUTH_SUBJECT_CODE = B.USER_CODE "
                    + "      INNER JOIN MTX_ORG C ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            // U0 rows join both MTX_USER and MTX_ORG, so a subject user missing from either table,
            // or whose organisation is missing, drops out of the result.
            sSql = sSql + " ON B.ORG_CODE = C.ORG_CODE "
                    + "      WHERE A.SUBJECT_CODE = 'U0' AND A.USER_CODE = ? AND A.AUTH_GROUP_CODE = ? "
                    + "    UNION "
                    + "     SELECT A.USER_CODE, A.AUTH_GROUP_CODE, A.AUTH_SUBJECT_CODE, B.GROUP_NAME AUTH_SUBJECT_NAME, A.SUBJECT_CODE, A.AUTHORITY_NO "
                    + "      FROM MTX_USER_AUTH_GROUP_DETAIL A ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql = sSql + " INNER JOIN MTX_GROUP B ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            // The outer join to MTX_USER_AUTH_GROUP supplies the group name and keeps only
            // subjects whose group header exists; sorting by SUBJECT_CODE as text puts G0 rows
            // before O0 and then U0.
            sSql = sSql + " ON A.AUTH_SUBJECT_CODE = B.GROUP_CODE "
                    + "      WHERE  A.SUBJECT_CODE = 'G0' AND A.USER_CODE = ? AND A.AUTH_GROUP_CODE = ? "
                    + "   ) TMP "
                    + " INNER JOIN MTX_USER_AUTH_GROUP B "
                    + "     ON (TMP.USER_CODE = B.USER_CODE AND TMP.AUTH_GROUP_CODE = B.AUTH_GROUP_CODE )  ORDER BY TMP.SUBJECT_CODE ASC ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("PARAM USER ID = ").append(uid).append(", AUTH_GROUP_CODE = ").append(gcode).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            // Bindings follow the branch order O0, U0, G0: for group "2" the six parameters are
            // uid, 2, uid, 2, uid, 2.
            pstmt.setInt(2, Integer.parseInt(gcode));
            pstmt.setString(3, uid);
            pstmt.setInt(4, Integer.parseInt(gcode));
            pstmt.setString(5, uid);
            pstmt.setInt(6, Integer.parseInt(gcode));
            rs = pstmt.executeQuery();
            if(rs != null) {
                while(rs.next()) {
                    hData = new Hashtable<String,String>();
                    hData.put("AUTH_GROUP_CODE", new StringBuilder(String.valueOf(rs.getString("AUTH_GROUP_CODE"))).toString());
                    hData.put("AUTH_GROUP_NAME", new StringBuilder(String.valueOf(rs.getString("AUTH_GROUP_NAME"))).toString());
                    hData.put("AUTH_SUBJECT_CODE", new StringBuilder(String.valueOf(rs.getString("AUTH_SUBJECT_CODE"))).toString());
                    hData.put("AUTH_SUBJECT_NAME", new StringBuilder(String.valueOf(rs.getString("AUTH_SUBJECT_NAME"))).toString());
                    hData.put("SUBJECT_CODE", new StringBuilder(String.valueOf(rs.getString("SUBJECT_CODE"))).toString());
                    hData.put("AUTHORITY_NO", new StringBuilder(String.valueOf(rs.getString("AUTHORITY_NO"))).toString());
                    vCollect.add(hData);
                }
            }else {
                vCollect.setSize(0);
            }            
        }catch(Exception error) {
            ErrorMessage = error.getMessage();
            throw error;
        }finally {
            // release the Resources
            try { if(rs != null) rs.close(); rs = null;     }catch(Exception irs) {}
            try { if(pstmt != null) pstmt.close();pstmt = null; }catch(Exception istmt) {}
        }
        return vCollect;
    }
    
    /**
     * 권한 그룹 생성 및 권한주체 추가 동작
     * 입력받은 권한 설정 이름,설명과 추가 주체배열에 따라 그룹을 생성하고 주체를 추가한다.
     */
    protected int setAuthGroupReg(Connection conn, String uid, String agname, String agdesc, String param) 
    throws Exception {
        // Creates a new group for uid with its subjects and returns the update count the driver
        // reports after the detail batch. param lists subjects separated by ';', each given as
        // subject code, subject type and authority number separated by '|'. For example,
        // "U100|U0|1;G7|G0|2" adds two detail rows.
        cloger.debug("AuthGroupDAO.setAuthGroupReg start! ");
                
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sSql = null;
        String[] args = null;
        String[] rows = null;        
        int code = 0;
        int cnt = 0;
        
        try {
            // Auto-commit is switched off, if it is on, so the header insert and every detail
            // insert commit together or are rolled back together.
            if(conn.getAutoCommit()) conn.setAutoCommit(false);
            
            long current_time = System.currentTimeMillis();
            Timestamp dt = new Timestamp(current_time);
            
            // 신규 그룹 번호 생성
            // 사용자의 기존 등록 그룹 + 1추가
            sSql = "SELECT MAX(AUTH_GROUP_CODE)+1 AS \"CODE\" FROM  MTX_USER_AUTH_GROUP ";
            if(XMatrix.DBMS_NOLOCK) sSql = sSql + " WITH (NOLOCK) ";
            sSql += " WHERE USER_CODE = ? ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("PARAM = ").append(uid).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            rs = pstmt.executeQuery();
            // MAX over no rows is NULL and NULL+1 stays NULL, which getInt reads as 0, so a user's
            // first group gets code 0; with existing codes 0 and 4 the next is 5.
            if(rs.next()) {
                code = rs.getInt(1);
            }
            rs.close(); rs = null;
            pstmt.close(); pstmt = null;
            
            // 권한 그룹 테이블에 새로운 결과 등록
            sSql = "INSERT INTO  MTX_USER_AUTH_GROUP (USER_CODE, AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION, CREATE_DATE) "
                    + "VALUES  (?,?,?,?,?) ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("PARAM = ").append(uid)
                    .append(",").append(code).append(",").append(agname).append(",").append(agdesc).append(",").append(dt).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            pstmt.setInt(2, code);
            pstmt.setString(3, agname);
            pstmt.setString(4, agdesc);
            // The same Timestamp is written to the header and every detail row, so all rows of one
            // registration share one CREATE_DATE.
            pstmt.setTimestamp(5, dt);
            pstmt.executeUpdate();
            pstmt.close(); pstmt = null;
                        
            // 권한 그룹 주체 결과 등록
            args = param.split("\\;");
            
            sSql = "INSERT INTO MTX_USER_AUTH_GROUP_DETAIL (USER_CODE, AUTH_GROUP_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, AUTHORITY_NO, CREATE_DATE)   "
                    + "VALUES (?,?,?,?,?,?) ";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            
            // One prepared statement is reused for all subjects via addBatch, so each loop pass
            // only rebinds the six parameters.
            pstmt = conn.prepareStatement(sSql);
            for(int ii=0; args.length > ii; ii++) {
                // Empty segments, such as the one before a leading ';' or between ";;", are
                // skipped; trailing empty segments never reach here because String.split drops
                // them.
                if(Util.isEmpty(args[ii])) continue;
                cloger.core(new StringBuilder("args[").append(ii).append("] = ").append(args[ii]).toString());
                
                // A segment with fewer than three fields, such as "U1|U0|", throws
                // ArrayIndexOutOfBoundsException in the logging line below, which rolls back the
                // whole registration, header included.
                rows = args[ii].split("\\|");
                cloger.core(new StringBuilder("PARAM = ").append(uid)
                        .append(",").append(code).append(",").append(rows[0]).append(",").append(rows[1]).append(",").append(rows[2]).append(",").append(dt).toString());
                pstmt.setString(1, uid);
                pstmt.setInt(2, code);
                pstmt.setString(3, rows[0]);
                pstmt.setString(4, rows[1]);
                // A non-numeric authority number such as "x" makes parseInt throw, and the whole
                // registration is rolled back.
                pstmt.setInt(5, Integer.parseInt(Util.ifnull(rows[2], "0"))); // 문자열(null) -> 숫자 변환오류로 문자열(null) -> 문자열(0) -> 숫자 형태로 변환
                pstmt.setTimestamp(6, dt);
                pstmt.addBatch();                                    
            }
            // If param held no usable segments the batch is empty, and only the group header is
            // committed.
            pstmt.executeBatch();
            cnt = pstmt.getUpdateCount();            
            conn.commit();
            cloger.debug(new StringBuilder("setAuthGroupReg Ending ... AuthGroup Detail count = ").append(cnt).toString());
            return cnt;
        }catch(Exception error) {
            // Rollback runs only while auto-commit is off and undoes any inserts already sent; a
            // rollback failure is ignored so the original error is the one rethrown.
            try { if(conn != null && !conn.getAutoCommit()) conn.rollback(); }catch(Exception rbe) {}
            ErrorMessage = error.getMessage();
            throw error;
        }finally {
            // release the Resources
            try { if(rs != null) rs.close(); rs = null;     }catch(Exception irs) {}
            try { if(pstmt != null) pstmt.close();pstmt = null; }catch(Exception istmt) {}
            // Auto-commit is turned back on whenever it is off here, so a connection that entered
            // with auto-commit already off also leaves with it on.
            try { if(conn != null && !conn.getAutoCommit()) conn.setAutoCommit(true); }catch(Exception isc) {}
        }
    }
    
    /**
     * 권한 그룹 삭제 동작
     * 그룹번호로 해당하는 그룹 삭제하고 세부 주체도 삭제
     */
    protected int deleteAuthGroup(Connection conn, String uid, String param) 
    throws Exception {
        // Deletes group param owned by uid and all its subjects in one transaction and returns the
        // number of detail rows removed. The header delete count is not returned, so a group with
        // no subjects yields 0 even when its header row existed.
        cloger.debug("AuthGroupDAO.setAuthGroupReg start! ");    
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sSql = null;

        int code = 0;
        int cnt = 0;
        
        try {
            if(conn.getAutoCommit()) conn.setAutoCommit(false);
            
            // Parsing happens before any SQL, so a non-numeric param such as "abc" fails with
            // NumberFormatException and nothing is deleted.
            code = Integer.parseInt(param);
            // 권한 그룹 테이블에서 삭제
            sSql = "DELETE FROM MTX_USER_AUTH_GROUP "
                    + " WHERE USER_CODE = ? "
                    + "   AND AUTH_GROUP_CODE = ?";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("PARAM = ").append(uid)
                    .append(",").append(code).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            pstmt.setInt(2, code);
            // Deleting a code that does not exist is not an error: both deletes affect zero rows
            // and the method returns 0.
            pstmt.executeUpdate();
            pstmt.close(); pstmt = null;
                        
            // 권한 그룹 주체 테이블에서 삭제
            sSql = "DELETE FROM MTX_USER_AUTH_GROUP_DETAIL  "
                    + " WHERE USER_CODE = ? "
                    + "   AND AUTH_GROUP_CODE = ?";
            
            cloger.core(new StringBuilder("SQL = ").append(sSql).toString());
            cloger.core(new StringBuilder("PARAM = ").append(uid)
                    .append(",").append(code).toString());
            
            pstmt = conn.prepareStatement(sSql);
            pstmt.setString(1, uid);
            pstmt.setInt(2, code);
            cnt = pstmt.executeUpdate();
            // Both deletes commit together; a failure in the detail delete rolls back the header
            // delete too.
            conn.commit();
            cloger.debug(new StringBuilder("setAuthGroupDel Ending ... AuthGroup Detail Delete count = ").append(cnt).toString());
            return cnt;
        }catch(Exception error) {
            try { if(conn != null && !conn.getAutoCommit()) conn.rollback(); }catch(Exception rbe) {}
            ErrorMessage = error.getMessage();
            throw error;
        }finally {
            // release the Resources
            try { if(rs != null) rs.close(); rs = null;     }catch(Exception irs) {}
            try { if(pstmt != null) pstmt.close();pstmt = null; }catch(Exception istmt) {}
            try { if(conn != null && !conn.getAutoCommit()) conn.setAutoCommit(true); }catch(Exception isc) {}
        }        
    }
}
