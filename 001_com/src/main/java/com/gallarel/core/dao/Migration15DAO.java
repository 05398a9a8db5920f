/*
 * Copies user records from the m_users table into mtx_user, and lists enabled m_users rows. The
 * constructor stores the request and response and reads four request parameters into fields.
 * getUsers returns the enabled rows as maps with four keys. executeUser and executeGroup select
 * the m_users rows whose user_name matches m_Keys and first try a batched update of mtx_user keyed
 * on user_code. If that step throws, they rewind the same result set and batch inserts of the same
 * rows instead. If the insert also fails, they roll back and rethrow the update's exception.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Migration15DAO {
    /**
     * Request and response as passed to the constructor; only the request is read in the code
     * shown.
     */
    protected HttpServletRequest  m_REQ = null; 
    protected HttpServletResponse m_RES = null;

    /**
     * One logger shared by every instance; every caught exception in this class is reported
     * through it.
     */
    protected static CLoger cloger  = new CLoger(); 
    /**
     * Encryptor whose getEncrypt output is written as the user_pwd column in both the update and
     * the insert.
     */
    protected Crypt         m_Crypt = new Crypt(); 
    
    /**
     * Defaults for the mode fields; the constructor replaces m_Workflag, m_DbmsSource,
     * m_DbmsTarget and m_Param with filtered request values.
     */
    protected String    m_Workflag = "U";
    protected String    m_Option   = "A";
    protected String    m_DbmsSource = "";
    protected String    m_DbmsTarget = "";
    protected String    m_Param      = "";
    /**
     * Bound as the single value of the "user_name in (?)" filter in executeUser and executeGroup;
     * the constructor does not set it.
     */
    protected String    m_Keys       = "";
    
    /**
     * Each parameter passes through Util.getParameterFilter with the fallback written beside it:
     * "U" for workflag and "" for the other three.
     */
    public Migration15DAO(HttpServletRequest request, HttpServletResponse response) throws Exception {
        m_REQ = request;
        m_RES = response;

        m_Workflag   = Util.getParameterFilter(m_REQ.getParameter("workflag"), "U");
        m_DbmsSource = Util.getParameterFilter(m_REQ.getParameter("dbsource"), "");
        m_DbmsTarget = Util.getParameterFilter(m_REQ.getParameter("dbtarget"), "");
        m_Param      = Util.getParameterFilter(m_REQ.getParameter("param"), "");
    }
    
    /**
     * Builds a fresh map per row with keys USERCODE, USERNAME, USERROLE and CREATEDATE. On any
     * error it logs and returns an empty vector, never null, so callers can iterate the result
     * without a null check.
     */
    public Vector<Hashtable<String, String>> getUsers(Connection conn) {
        PreparedStatement         stmt    = null;
        ResultSet                 rs      = null;
        Hashtable<String, String> hash    = null;
        Vector<Hashtable<String, String>> vResult = new Vector<Hashtable<String, String>>(); 
        
        // Column aliases rename m_users columns to the mtx_user names; of the eight selected
        // columns only four are copied into each map.
        String query = 
            "select\tuser_name user_code " +
            "\t\t, description user_name " +
            "\t\t, type user_role_no " +
            "\t\t, password user_pwd " +
            "\t\t, start_date " +
            "\t\t, end_date " +
            "\t\t, creation_date create_date " +
            "\t\t, last_update_date modify_date " +
            "from\tm_users " +
            "where\tenabled_flag = 'Y' ";

        String  user_code   = null;
        String  user_name   = null;
        String  user_role   = null;
        String  create_date = null;

        try {
            stmt = conn.prepareStatement(query);
            rs = stmt.executeQuery();
            while(rs.next()) {
                // A new map per row is required; reusing one would make every vector entry point
                // to the last row.
                hash = new Hashtable<String, String>(); 
                user_code   = rs.getString("user_code");
                user_name   = rs.getString("user_name");
                user_role   = rs.getString("user_role_no");
                create_date = rs.getString("create_date");
                
                // Hashtable rejects null values with NullPointerException, so one NULL in any of
                // these four columns sends control to the catch block and the whole result becomes
                // empty.
                hash.put("USERCODE", user_code);
                hash.put("USERNAME", user_name);
                hash.put("USERROLE", user_role);
                hash.put("CREATEDATE", create_date);
                vResult.add(hash);
            }

            return vResult;
        } catch(Exception error) {
            // Rows gathered before the failure are discarded, so the caller gets either every row
            // or none.
            cloger.error(error);
            vResult.clear();
            return vResult;
        } finally {
            // Statement and result set are closed and any close error is swallowed, so cleanup
            // never replaces the method's return value.
            try { 
                if(stmt !=  null) stmt.close();
                if(rs   != null) rs.close();
                stmt      = null;
                rs        = null;
            } catch(Exception ignored) {
            }
        }
    }

    /**
     * Returns a new empty vector on every call; the connection is not used.
     */
    public Vector<String> getDbms(Connection conn) {
        return new Vector<String>();
    }
    
    /**
     * Same as getDbms: an empty vector on every call, with the connection unused.
     */
    public Vector<String> getReports(Connection conn) {
        return new Vector<String>();
    }
        
    /**
     * Migrates the m_users rows selected by m_Keys into mtx_user inside one manual transaction.
     * The update path runs first. The insert path runs only if the update block throws; an update
     * that matches no row does not throw, so such rows are not inserted.
     */
    protected void executeUser(Connection conn) throws Exception {
        PreparedStatement   stmt    = null;
        PreparedStatement   pstmt   = null;
        ResultSet           rs      = null;

        String query = null;
       
        // One placeholder inside the in-list, so the whole m_Keys string is compared as one
        // user_name value.
        query = 
            "select\tuser_name user_code " +
            "\t\t, description user_name " +
            "\t\t, type user_role_no " +
            "\t\t, password user_pwd " +
            "\t\t, start_date " +
            "\t\t, end_date " +
            "\t\t, creation_date create_date " +
            "\t\t, last_update_date modify_date " +
            "from\tm_users " +
            "where\tenabled_flag = 'Y' " +
            "and\tuser_name in (?) ";

        String squery = query;                      // M_USERS SELECT SQL

        // Placeholder order is 1 user_name, 2 user_pwd, 3 user_role_no, 4 org_code, 5 start_date,
        // 6 end_date, 7 create_date, 8 modify_date, 9 user_code in the where clause. The failure
        // count, lock flag, attribute5 and user_seq are reset to fixed literals.
        query = 
            "update\tmtx_user set " +
            "\t\tuser_name = ?, user_pwd = ?, user_role_no = ? " +
            "\t\t, org_code = ?, pwd_failcnt = 0, lock_flag = 'N' " +
            "\t\t, start_date = ?, end_date = ?, attribute5 = 'T7QEXT1dLEJKNuk8Q+NaNA==' " +
            "\t\t, user_seq = 0, create_date = ?, modify_date = ? " +
            "where\tuser_code = ? ";

        String uquery = query;                      // MTX_USER UPDATE SQL

        // Nine placeholders in column order: user_code, user_name, user_pwd, user_role_no,
        // org_code, start_date, end_date, create_date, modify_date. The other columns get the same
        // literals as the update.
        query = 
            "insert into mtx_user " +
            "\t\t(user_code, user_name, user_pwd " +
            "\t\t, user_role_no, org_code, pwd_failcnt " +
            "\t\t, lock_flag, start_date, end_date, attribute5 " +
            "\t\t, user_seq, create_date, modify_date) " +
            "values\t(?, ?, ?, ?, ?, 0 " +
            "\t\t, 'N', ?, ?, 'T7QEXT1dLEJKNuk8Q+NaNA==' " +
            "\t\t, 0, ?, ?) ";

        String iquery = query;                      // MTX_USER INSERT SQL
        
        String  user_code   = null;
        String  user_name   = null;
        int     user_role   = 0;
        Date    start_date  = null;
        Date    end_date    = null;
        Date    create_date = null;
        Date    modify_date = null;
        
        try {
            try {
                // Turning auto-commit off makes the batch one transaction, so the rollback in the
                // inner catch can undo partial writes.
                conn.setAutoCommit(false);
                pstmt = conn.prepareStatement(uquery);
                pstmt.setFetchSize(1000);
                stmt = conn.prepareStatement(squery);
                // m_Keys fills the single in-list placeholder.
                stmt.setString(1, m_Keys);
                rs = stmt.executeQuery();
                
                while(rs.next()) {
                    user_code   = rs.getString("user_code");
                    user_name   = rs.getString("user_name");
                    user_role   = rs.getInt("user_role_no");
                    start_date  = rs.getDate("start_date"); 
                    end_date    = rs.getDate("end_date");
                    create_date = rs.getDate("create_date");
                    modify_date = rs.getDate("modify_date");

                    pstmt.setString(1, user_name);
                    // The password column gets the encrypted user code, not the m_users password
                    // value.
                    pstmt.setString(2, m_Crypt.getEncrypt(user_code));
                    pstmt.setInt(3, user_role);
                    // Every migrated user gets the fixed organisation code "DEFAULT".
                    pstmt.setString(4, "DEFAULT");
                    pstmt.setDate(5, start_date);
                    pstmt.setDate(6, end_date);
                    pstmt.setDate(7, create_date);
                    pstmt.setDate(8, modify_date);
                    // Parameter 9 is the where-clause key, so each batched update touches only the
                    // row with that user_code.
                    pstmt.setString(9, user_code);   
                    pstmt.addBatch();
                    
                }
                
                // Sends all queued updates at once; an exception here is what triggers the insert
                // fallback.
                pstmt.executeBatch();
                // Under JDBC, switching auto-commit back on during a transaction commits it, so
                // this line is the commit of the update batch.
                conn.setAutoCommit(true);
            } catch(Exception error) {
                // update failed: insert the same rows instead
                try {
                    // The update statement is closed before being replaced, so only the insert
                    // statement is left for the finally block.
                    if(pstmt != null) pstmt.close();
                    pstmt = conn.prepareStatement(iquery);
                    pstmt.setFetchSize(1000);
                    // Rewinds the select's rows so the insert batch covers the same users as the
                    // failed update.
                    rs.beforeFirst();
                    while(rs.next()) {
                        user_code   = rs.getString("user_code");
                        user_name   = rs.getString("user_name");
                        user_role   = rs.getInt("user_role_no");
                        start_date  = rs.getDate("start_date"); 
                        end_date    = rs.getDate("end_date");
                        create_date = rs.getDate("create_date");
                        modify_date = rs.getDate("modify_date");

                        // Insert parameters follow the insert column list, so user_code is first
                        // here but last in the update.
                        pstmt.setString(1, user_code);
                        pstmt.setString(2, user_name);
                        pstmt.setString(3, m_Crypt.getEncrypt(user_code));
                        pstmt.setInt(4, user_role);
                        pstmt.setString(5, "DEFAULT");
                        pstmt.setDate(6, start_date);
                        pstmt.setDate(7, end_date);
                        pstmt.setDate(8, create_date);
                        pstmt.setDate(9, modify_date);
                        pstmt.addBatch();
                    }
                    // As on the update path, the setAutoCommit(true) that follows commits the
                    // insert batch.
                    pstmt.executeBatch();
                    conn.setAutoCommit(true);
                } catch(Exception errors) {
                    // Undoes any writes from either batch and restores auto-commit before
                    // reporting.
                    conn.rollback();
                    conn.setAutoCommit(true);

                    cloger.error(errors);
                    
                    // The caller receives the update's exception; the insert's exception is only
                    // logged.
                    throw error;
                }
            }
        } finally {
          // Closes both statements and the result set, swallowing close errors so they do not hide
          // an exception already in flight.
          try { 
              if(stmt  !=  null) stmt.close();
              if(pstmt != null) pstmt.close();
              if(rs    != null) rs.close();
              stmt      = null;
              pstmt     = null;
              rs        = null;
            } catch(Exception ignored) {
          }
        }
    }
    
    /**
     * The body is empty, so a call has no effect on the connection.
     */
    protected void executeUserAuthority(Connection conn) throws Exception {
        
    }
      
    
    /**
     * Runs the same select, update and insert against the same tables as executeUser, with the
     * same fallback and rollback rules. The only difference is that the update statement is
     * prepared before the select.
     */
    protected void executeGroup(Connection conn) throws Exception {
        PreparedStatement   stmt    = null;
        PreparedStatement   pstmt   = null;
        ResultSet           rs      = null;

        String query = null;
        query = 
            "select\tuser_name user_code " +
            "\t\t, description user_name " +
            "\t\t, type user_role_no " +
            "\t\t, password user_pwd " +
            "\t\t, start_date " +
            "\t\t, end_date " +
            "\t\t, creation_date create_date " +
            "\t\t, last_update_date modify_date " +
            "from\tm_users " +
            "where\tenabled_flag = 'Y' " +
            "and\tuser_name in (?) ";

        String squery = query;                      // M_USERS SELECT SQL

        query = 
            "update\tmtx_user set " +
            "\t\tuser_name = ?, user_pwd = ?, user_role_no = ? " +
            "\t\t, org_code = ?, pwd_failcnt = 0, lock_flag = 'N' " +
            "\t\t, start_date = ?, end_date = ?, attribute5 = 'T7QEXT1dLEJKNuk8Q+NaNA==' " +
            "\t\t, user_seq = 0, create_date = ?, modify_date = ? " +
            "where\tuser_code = ? ";

        String uquery = query;                      // MTX_USER UPDATE SQL

        query = 
            "insert into mtx_user " +
            "\t\t(user_code, user_name, user_pwd " +
            "\t\t, user_role_no, org_code, pwd_failcnt " +
            "\t\t, lock_flag, start_date, end_date, attribute5 " +
            "\t\t, user_seq, create_date, modify_date) " +
            "values\t(?, ?, ?, ?, ?, 0 " +
            "\t\t, 'N', ?, ?, 'T7QEXT1dLEJKNuk8Q+NaNA==' " +
            "\t\t, 0, ?, ?) ";

        String iquery = query;                      // MTX_USER INSERT SQL
        
        String  user_code   = null;
        String  user_name   = null;
        int     user_role   = 0;
        Date    start_date  = null;
        Date    end_date    = null;
        Date    create_date = null;
        Date    modify_date = null;
        
        try {
            try {
                conn.setAutoCommit(false);
                pstmt = conn.prepareStatement(uquery);
                stmt = conn.prepareStatement(squery);
                pstmt.setFetchSize(1000);
                // As in executeUser, m_Keys fills the single in-list placeholder.
                stmt.setString(1, m_Keys);
                rs = stmt.executeQuery();
                
                while(rs.next()) {
                    user_code   = rs.getString("user_code");
                    user_name   = rs.getString("user_name");
                    user_role   = rs.getInt("user_role_no");
                    start_date  = rs.getDate("start_date"); 
                    end_date    = rs.getDate("end_date");
                    create_date = rs.getDate("create_date");
                    modify_date = rs.getDate("modify_date");

                    pstmt.setString(1, user_name);
                    pstmt.setString(2, m_Crypt.getEncrypt(user_code));
                    pstmt.setInt(3, user_role);
                    pstmt.setString(4, "DEFAULT");
                    pstmt.setDate(5, start_date);
                    pstmt.setDate(6, end_date);
                    pstmt.setDate(7, create_date);
                    pstmt.setDate(8, modify_date);
                    pstmt.setString(9, user_code);   
                    pstmt.addBatch();
                    
                }
                
                pstmt.executeBatch();
                conn.setAutoCommit(true);
            } catch(Exception error) {
                // update failed: insert the same rows instead
                try {
                    if(pstmt != null) pstmt.close();
                    pstmt = conn.prepareStatement(iquery);
                    pstmt.setFetchSize(1000);
                    rs.beforeFirst();
                    while(rs.next()) {
                        user_code   = rs.getString("user_code");
                        user_name   = rs.getString("user_name");
                        user_role   = rs.getInt("user_role_no");
                        start_date  = rs.getDate("start_date"); 
                        end_date    = rs.getDate("end_date");
                        create_date = rs.getDate("create_date");
                        modify_date = rs.getDate("modify_date");

                        pstmt.setString(1, user_code);
                        pstmt.setString(2, user_name);
                        pstmt.setString(3, m_Crypt.getEncrypt(user_code));
                        pstmt.setInt(4, user_role);
                        pstmt.setString(5, "DEFAULT");
                        pstmt.setDate(6, start_date);
                        pstmt.setDate(7, end_date);
                        pstmt.setDate(8, create_date);
                        pstmt.setDate(9, modify_date);
                        pstmt.addBatch();
                    }
                    pstmt.executeBatch();
                    conn.setAutoCommit(true);
                } catch(Exception errors) {
                    conn.rollback();
                    conn.setAutoCommit(true);

                    cloger.error(errors);
                    
                    // As in executeUser, the update's exception is rethrown after rollback.
                    throw error;
                }
            }
        } finally {
          try { 
              if(stmt  !=  null) stmt.close();
              if(pstmt != null) pstmt.close();
              if(rs    != null) rs.close();
              stmt      = null;
              pstmt     = null;
              rs        = null;
            } catch(Exception ignored) {
          }
        }        
    }
}
