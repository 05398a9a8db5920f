/*
 * Reads and writes report-authorization data in the MTX_* tables over a JDBC Connection the caller
 * supplies. getOrgTree finds the user's organization and climbs its parent chain. It returns a
 * quoted, comma-separated list that the other lookups paste into their SQL as an IN list.
 * getAuthReportList and getAuthReportinFolder collect reports granted through three routes: to the
 * user directly ('U0'), to any of those organizations ('O0'), or to groups the user belongs to
 * ('G0'); authCheck takes the highest authority number over the same three routes.
 * setReportAuthReg inserts a new authority group and its detail rows in a single transaction, and
 * every method stores the caught exception's message in ErrorMessage before rethrowing it.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.ReportTree;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

public class ReportAuthDAO {
    /**
     * Static, so one logger serves all instances; core() logs each SQL text and its parameters,
     * while debug() traces method entry and results.
     */
    protected static CLoger cloger = new CLoger();
    protected Generator m_Generator = new Generator();
    protected Crypt m_Crypt = new Crypt();

    /**
     * Set only inside catch blocks, so it keeps the message of the last failure on this instance
     * and is never cleared by a later successful call.
     */
    protected String ErrorMessage = null;

    /**
     * 로그인한 사용자에 대한 조직 정보 조회(상위조직리스트)
     * 
     * @param con
     * @param uid
     * @exception Exception
     * @return String
     */
    protected String getOrgTree(Connection con, String uid) throws Exception {
	// Result example: a user in org B, whose parent is A, whose parent is "-1", gets "'B','A'". A
	// user with no matching row throws instead of returning an empty list.
	cloger.debug("ReportAuthDAO.getOrgTree start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	String query = null;
	String orgs = null;

	try {

	    // The inner join to MTX_ORG means a user whose ORG_CODE has no MTX_ORG row counts as not
	    // found.
	    query = "SELECT MU.ORG_CODE FROM MTX_USER MU ";

	    // The WITH (NOLOCK) suffix is SQL Server table-hint syntax placed right after each table
	    // name, so the flag decides whether every query in this class carries the hint.
	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " INNER JOIN MTX_ORG MO ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " ON MU.ORG_CODE = MO.ORG_CODE  WHERE  MU.USER_CODE = ? ";

	    cloger.core("ReportAuthDAO.getOrgTree SQL :" + query);
	    cloger.core("ReportAuthDAO.getOrgTree Param :" + uid);

	    pstmt = con.prepareStatement(query);
	    pstmt.setString(1, uid);
	    result = pstmt.executeQuery();
	    if (result.next()) {
		orgs = result.getString(1);
		// The first statement is closed here because pstmt and result are reassigned below, and
		// the finally block only closes whatever they hold last.
		result.close();
		pstmt.close();

		String tmpOrg = orgs;
		query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";

		if (XMatrix.DBMS_NOLOCK)
		    query += " WITH (NOLOCK) ";

		query += " WHERE ORG_CODE = ? ";

		// Prepared once and re-executed for each level of the climb, rebinding only the org code.
		pstmt = con.prepareStatement(query);
		// The user's own org leads the list, wrapped in single quotes so the string can sit inside
		// an SQL IN (...) clause.
		orgs = "'" + orgs + "'";

		cloger.debug("ReportAuthDAO.getOrgTree orgs :" + orgs);
		// Caps the climb at ten parent lookups, so the list holds at most eleven codes (own org
		// plus ten ancestors). Each appended parent decrements treeCnt from 10, and the loop stops
		// once it falls below 1.
		int treeCnt = 10;
		do {
		    pstmt.setString(1, tmpOrg);
		    result = pstmt.executeQuery();

		    // The parent code replaces tmpOrg, so the next pass looks up the level above.
		    if (result.next())
			tmpOrg = result.getString(1);

		    // "-1" marks a top-level org's parent; it ends the climb and is never added to the
		    // list.
		    if ("-1".equals(tmpOrg))
			break;

		    orgs += ",'" + tmpOrg + "'";
		    treeCnt--;
		} while (treeCnt >= 1);

		// Under JDBC, re-executing a statement closes its previous result set, so only the last
		// one from the loop still needs closing.
		result.close();
		pstmt.close();
	    } else {
		throw new Exception("User or org data invalid");
	    }

	    cloger.debug("ReportAuthDAO.getOrgTree result orgReverseTrees :" + orgs);
	    return orgs;

	} catch (Exception error) {
	    // The message is recorded for callers that read ErrorMessage, and the same exception is
	    // rethrown unchanged.
	    ErrorMessage = error.getMessage();

	    throw error;
	} finally {
	    // On success both objects are already closed and a second close does nothing under JDBC;
	    // on failure this releases them. Close errors are swallowed so they don't replace the
	    // original exception.
	    try {
		if (result != null)
		    result.close();
		result = null;
	    } catch (Exception err) {
	    }
	    try {
		if (pstmt != null)
		    pstmt.close();

		pstmt = null;
	    } catch (Exception err) {
	    }
	}
    }

    /**
     * Report 권한 별 보고서 리스트 조회
     * 
     * @param con
     * @param uid
     * @exception Exception
     * @return Vector
     */
    protected Vector<Hashtable<String, String>> getAuthReportList(Connection con, String uid) throws Exception {
	cloger.debug("ReportAuthDAO.getReportAuthList start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	Vector<Hashtable<String, String>> vector = null;
	Hashtable<String, String> hash = null;
	String query = null;
	String orgs = null;

	try {
	    // Resolved first because the org list is spliced into the SQL text, not bound as a
	    // parameter; getOrgTree's exception for an unknown user propagates from here.
	    orgs = getOrgTree(con, uid);
	    vector = new Vector<Hashtable<String, String>>();

	    // A report is returned when its code appears in any of three 'R0' grant sets: granted to
	    // uid, to any org in orgs, or to any group linked to uid in MTX_GROUP_LINK. UNION ALL may
	    // repeat a code, but IN only tests membership, so each report appears once.
	    query = "SELECT REPORT_CODE, REPORT_NAME,"
		    + " FOLDEF_CODE, REPORT_SEQ, REPORT_DESC,"
		    + " REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE "
		    + "  FROM MTX_REPORT  ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " WHERE REPORT_CODE IN (  "
		    + "  SELECT AUTH_OBJECT_CODE     "
		    + " FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'U0'  "
		    + "     AND AUTH_SUBJECT_CODE = ? "
		    + " UNION ALL "
		    + "  SELECT AUTH_OBJECT_CODE "
		    + "     FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'O0'  "
		    + "     AND AUTH_SUBJECT_CODE IN ("
		    + orgs
		    + ") "
		    + " UNION ALL"
		    + "   SELECT AUTH_OBJECT_CODE "
		    + "     FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'G0'  "
		    + "     AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " WHERE USER_CODE = ? ) "

	    + "  ) ";

	    cloger.core("SQL = " + query);
	    cloger.core("USER ID = " + uid);
	    pstmt = con.prepareStatement(query);
	    // Both placeholders take the user code: the first sits in the direct-user branch, the
	    // second in the group-link subquery.
	    pstmt.setString(1, uid);
	    pstmt.setString(2, uid);
	    result = pstmt.executeQuery();

	    String reportPath = null;
	    // One ReportTree instance serves the path lookup for every row.
	    ReportTree reportTree = new ReportTree();

	    if (result != null) {
		while (result.next()) {
		    hash = new Hashtable<String, String>();
		    // Appending "" turns an SQL NULL column into the text "null" rather than null, which
		    // Hashtable.put would reject with a NullPointerException.
		    hash.put("REPORT_CODE", result.getString("REPORT_CODE") + "");
		    hash.put("REPORT_NAME", result.getString("REPORT_NAME") + "");
		    hash.put("FOLDEF_CODE", result.getString("FOLDEF_CODE") + "");
		    hash.put("REPORT_SEQ", result.getString("REPORT_SEQ") + "");
		    hash.put("REPORT_DESC", result.getString("REPORT_DESC") + "");
		    hash.put("REPORT_SIZE", result.getString("REPORT_SIZE") + "");
		    hash.put("OWNER_CODE", result.getString("OWNER_CODE") + "");
		    hash.put("CREATE_DATE", result.getString("CREATE_DATE") + "");
		    hash.put("MODIFY_DATE", result.getString("MODIFY_DATE") + "");

		    // 저장 위치를 추출하여 Hash 추가
		    reportPath = reportTree.getReportPath(result.getString("REPORT_CODE"));
		    // REPORT_PATH is an extra key not read from the query: it is computed per report code
		    // by ReportTree.getReportPath.
		    hash.put("REPORT_PATH", reportPath + "");

		    vector.add(hash);
		}

		if (result != null)
		    result.close();

		if (pstmt != null)
		    pstmt.close();

	    } else {
		vector.setSize(0);

		return vector;
	    }
	    // If nothing matches, the loop adds no rows and the vector is returned empty.
	    return vector;
	} catch (Exception error) {
	    ErrorMessage = error.getMessage();

	    throw error;
	} finally {
	    try {
		if (result != null)
		    result.close();
		result = null;
	    } catch (Exception err) {
	    }
	    try {
		if (pstmt != null)
		    pstmt.close();

		pstmt = null;
	    } catch (Exception err) {
	    }
	}
    }

    /**
     * Report 폴더 별 할당된 보고서 리스트를 조회
     * 
     * @param con
     * @param uid
     * @param folderCode
     * @exception Exception
     * @return Vector
     */
    protected Vector<Hashtable<String, String>> getAuthReportinFolder(Connection con, String uid, String folderCode)
	    throws Exception {

	cloger.debug("ReportAuthDAO.getAuthReportinFolder start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	Vector<Hashtable<String, String>> vector = null;
	Hashtable<String, String> hash = null;
	String query = null;
	String orgs = null;

	try {
	    // Same grant logic as getAuthReportList, with an added folder filter.
	    orgs = getOrgTree(con, uid);
	    vector = new Vector<Hashtable<String, String>>();

	    query = "SELECT REPORT_CODE, REPORT_NAME,"
		    + " FOLDEF_CODE, REPORT_SEQ, REPORT_DESC,"
		    + " REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE  "
		    + " FROM MTX_REPORT ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " WHERE REPORT_CODE IN (  "
		    + "  SELECT AUTH_OBJECT_CODE     "
		    + " FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'U0'  "
		    + "     AND AUTH_SUBJECT_CODE = ? "
		    + " UNION ALL "
		    + "  SELECT AUTH_OBJECT_CODE "
		    + "     FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'O0'  "
		    + "     AND AUTH_SUBJECT_CODE IN ("
		    + orgs
		    + ") "
		    + " UNION ALL"
		    + "   SELECT AUTH_OBJECT_CODE "
		    + "     FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "    WHERE OBJECT_CODE = 'R0'  "
		    + "     AND SUBJECT_CODE = 'G0'  "
		    + "     AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    // The FOLDER_CODE test is ANDed onto the outer MTX_REPORT condition, so it narrows reports
	    // that already passed the grant test.
	    query += " WHERE USER_CODE = ? ) "
		    + "  )  "
		    + " AND FOLDER_CODE = ? ";

	    cloger.core("SQL = " + query);
	    cloger.core("USER ID = " + uid);
	    pstmt = con.prepareStatement(query);
	    pstmt.setString(1, uid);
	    pstmt.setString(2, uid);
	    // Bindings follow placeholder order: uid for the user branch, uid for the group-link
	    // subquery, then folderCode.
	    pstmt.setString(3, folderCode);
	    result = pstmt.executeQuery();

	    String reportPath = null;
	    ReportTree reportTree = new ReportTree();

	    if (result != null) {
		while (result.next()) {
		    hash = new Hashtable<String, String>();
		    hash.put("REPORT_CODE", result.getString("REPORT_CODE") + "");
		    hash.put("REPORT_NAME", result.getString("REPORT_NAME") + "");
		    hash.put("FOLDEF_CODE", result.getString("FOLDEF_CODE") + "");
		    hash.put("REPORT_SEQ", result.getString("REPORT_SEQ") + "");
		    hash.put("REPORT_DESC", result.getString("REPORT_DESC") + "");
		    hash.put("REPORT_SIZE", result.getString("REPORT_SIZE") + "");
		    hash.put("OWNER_CODE", result.getString("OWNER_CODE") + "");
		    hash.put("CREATE_DATE", result.getString("CREATE_DATE") + "");
		    hash.put("MODIFY_DATE", result.getString("MODIFY_DATE") + "");

		    // 저장 위치를 추출하여 Hash 추가
		    reportPath = reportTree.getReportPath(result.getString("REPORT_CODE"));
		    hash.put("REPORT_PATH", reportPath + "");

		    vector.add(hash);
		}

		if (result != null)
		    result.close();

		if (pstmt != null)
		    pstmt.close();

	    } else {
		vector.setSize(0);

		return vector;
	    }

	    return vector;
	} catch (Exception error) {
	    ErrorMessage = error.getMessage();

	    throw error;
	} finally {
	    try {
		if (result != null)
		    result.close();
		result = null;
	    } catch (Exception err) {
	    }
	    try {
		if (pstmt != null)
		    pstmt.close();

		pstmt = null;
	    } catch (Exception err) {
	    }
	}
    }

    /**
     * Report 권한 조회(사용자/부서/그룹을 포함한 전체 권한 Max권한번호를 조회 없는 경우 0) Object info가
     * 비어 있으면 Report 권한, 아니면 자기가 보고서 권한을 가지고 있는지 조회
     * 
     * @param con
     * @param uid
     * @param reportCode
     * @param object
     * @exception Exception
     * @return int
     */
    protected int authCheck(Connection con, String uid, String reportCode, String object) throws Exception {
	cloger.debug("ReportAuthDAO.authCheck start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	String query = null;
	String orgs = null;
	int authNo = 0;

	try {

	    // The org list is inlined into the org branch below, so it must be built before the query
	    // text.
	    orgs = getOrgTree(con, uid);

	    // An empty object defaults to "R0", the report object type the list queries also use.
	    if (Util.isEmpty(object))
		object = "R0";

	    // Each branch yields authority numbers for this report through one route, and the outer
	    // MAX picks the highest. Example: user grant 2, org grant 5, no group grant gives MAX over
	    // 2, 5 and NULL, which is 5.
	    query = "SELECT MAX(TMP.AUTHORITY_NO) FROM ("
		    + "   SELECT AUTHORITY_NO    "
		    + " FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "   WHERE AUTH_SUBJECT_CODE = ? "
		    + "     AND AUTH_OBJECT_CODE = ? "
		    + "     AND SUBJECT_CODE = 'U0' "
		    + "     AND OBJECT_CODE = ? "
		    + " UNION ALL "
		    + "  SELECT MAX(AUTHORITY_NO)  "
		    + "    FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "   WHERE AUTH_SUBJECT_CODE  IN (" + orgs + ") "
		    + "     AND AUTH_OBJECT_CODE = ? "
		    + "     AND SUBJECT_CODE = 'O0' "
		    + "     AND OBJECT_CODE = ? "
		    + " UNION ALL "
		    + "  SELECT MAX(AUTHORITY_NO)  "
		    + "    FROM MTX_AUTHORITY ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += "   WHERE AUTH_SUBJECT_CODE  IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " WHERE USER_CODE = ?) "
		    + "     AND AUTH_OBJECT_CODE = ? "
		    + "     AND SUBJECT_CODE = 'G0' "
		    + "     AND OBJECT_CODE = ? "
		    + " ) TMP ";

	    cloger.core("SQL = " + query);
	    cloger.core("USER ID = " + uid);
	    cloger.core("Object = " + reportCode);
	    cloger.core("ORG Liset = " + orgs);
	    pstmt = con.prepareStatement(query);
	    // Eight placeholders, bound in text order: user branch (uid, reportCode, object), org
	    // branch (reportCode, object), group branch (uid for the group-link subquery, reportCode,
	    // object).
	    pstmt.setString(1, uid);
	    pstmt.setString(2, reportCode);
	    pstmt.setString(3, object);
	    pstmt.setString(4, reportCode);
	    pstmt.setString(5, object);
	    pstmt.setString(6, uid);
	    pstmt.setString(7, reportCode);
	    pstmt.setString(8, object);
	    result = pstmt.executeQuery();

	    if (result.next()) {
		// When no branch matches, MAX returns SQL NULL and getInt reads it as 0, so "no grant"
		// comes back as 0.
		authNo = result.getInt(1);
	    } else {
		authNo = 0;
	    }

	    if (Util.isEmpty(authNo + ""))
		authNo = 0;

	    result.close();
	    pstmt.close();
	    return authNo;
	} catch (Exception error) {
	    ErrorMessage = error.getMessage();

	    throw error;
	} finally {
	    try {
		if (result != null)
		    result.close();
		result = null;
	    } catch (Exception err) {
	    }
	    try {
		if (pstmt != null)
		    pstmt.close();

		pstmt = null;
	    } catch (Exception err) {
	    }
	}
    }

    /***************************
     * Data Modify Method
     ***************************/
    /**
     * 사용자 보고서 권한 그룹 정보 저장
     * 
     * @param con
     * @param uid
     * @param agname
     * @param agdesc
     * @param param
     * @exception Exception
     */
    protected int setReportAuthReg(Connection con, String uid, String agname, String agdesc, String param)
	    throws Exception {
	cloger.debug("ReportAuthDAO.setReportAuthReg start! ");
	PreparedStatement pstmt = null;
	ResultSet result = null;
	String query = null;
	String[] args = null;
	String[] rows = null;
	int code = 0;
	int cnt = 0;
	long time;
	Timestamp times;

	try {
	    // For DBMS_DBKIND 2, 21 or 23, the NOLOCK flag is switched on through XMatrix's static
	    // field, so later queries in every method read it as true.
	    if (XMatrix.DBMS_DBKIND == 2 || XMatrix.DBMS_DBKIND == 21 || XMatrix.DBMS_DBKIND == 23)
		XMatrix.DBMS_NOLOCK = true;
	    
	    // Turning off auto-commit makes the group row and all detail rows commit or roll back
	    // together.
	    if (con.getAutoCommit())
		con.setAutoCommit(false);

	    time = System.currentTimeMillis();
	    times = new Timestamp(time);

	    // 다음 권한 그룹 코드 채번
	    query = "SELECT MAX(AUTH_GROUP_CODE)+1 AS \"CODE\" FROM  MTX_USER_AUTH_GROUP ";

	    if (XMatrix.DBMS_NOLOCK)
		query += " WITH (NOLOCK) ";

	    query += " WHERE USER_CODE = ? ";

	    cloger.core("SQL = " + query);
	    cloger.core("PARAM = " + uid);
	    pstmt = con.prepareStatement(query);
	    pstmt.setString(1, uid);
	    result = pstmt.executeQuery();
	    if (result.next())
		code = result.getInt(1);

	    result.close();
	    pstmt.close();

	    query = "INSERT INTO "
		    + " MTX_USER_AUTH_GROUP (USER_CODE, AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION, CREATE_DATE) "
		    + "VALUES " + " (?,?,?,?,?) ";

	    cloger.core("SQL = " + query);
	    cloger.core("PARAM = " + uid + "," + code + "," + agname + "," + agdesc + "," + times);
	    pstmt = con.prepareStatement(query);
	    pstmt.setString(1, uid);
	    pstmt.setInt(2, code);
	    pstmt.setString(3, agname);
	    pstmt.setString(4, agdesc);
	    pstmt.setTimestamp(5, times);
	    pstmt.executeUpdate();
	    pstmt.close();

	    // Format of param: entries separated by ";", each "subjectCode|subjectType|authorityNo".
	    // For example "ORG1|O0|3;U100|U0|5" yields two detail rows.
	    args = param.split("\\;");

	    query = "INSERT INTO MTX_USER_AUTH_GROUP_DETAIL (USER_CODE, AUTH_GROUP_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, AUTHORITY_NO, CREATE_DATE)"
		    + "   VALUES (?,?,?,?,?,?) ";

	    cloger.core("SQL = " + query);
	    pstmt = con.prepareStatement(query);

	    for (int ii = 0; args.length > ii; ii++) {
		// Empty entries, such as the one after a trailing ";", are skipped.
		if (!Util.isEmpty(args[ii])) {
		    cloger.core("args[" + ii + "] = " + args[ii]);

		    // An entry with fewer than three "|" parts throws ArrayIndexOutOfBoundsException, and
		    // the catch block then rolls back the group row as well.
		    rows = args[ii].split("\\|");

		    cloger.core("PARAM = " + uid + "," + code + "," + rows[0] + "," + rows[1] + "," + rows[2] + ","
			    + times);
		    pstmt.setString(1, uid);
		    pstmt.setInt(2, code);
		    pstmt.setString(3, rows[0]);
		    pstmt.setString(4, rows[1]);
		    // A non-numeric authority number makes Integer.parseInt throw NumberFormatException,
		    // which likewise rolls back the whole transaction.
		    pstmt.setInt(5, Integer.parseInt(Util.ifnull(rows[2], "0")));
		    pstmt.setTimestamp(6, times);
		    pstmt.addBatch();
		}
	    }

	    // All detail rows go to the database in one batch, sharing the new group code and the same
	    // timestamp as the group row.
	    pstmt.executeBatch();
	    cnt = pstmt.getUpdateCount();
	    pstmt.close();

	    // Committing here is the only point where the group and its details become visible
	    // together.
	    con.commit();

	    cloger.debug("setReportAuthReg Ending ... ReportAuth Detail count = " + cnt);

	} catch (Exception error) {
	    // Rollback runs only while auto-commit is off, which undoes the group insert and any
	    // batched detail rows.
	    try {
		if (con != null) {
		    if (!con.getAutoCommit())
			con.rollback();
		}
	    } catch (Exception e) {
	    }

	    ErrorMessage = error.getMessage();
	    throw error;
	} finally {
	    try {
		if (result != null)
		    result.close();
	    } catch (Exception e) {
	    }

	    try {
		if (pstmt != null)
		    pstmt.close();
	    } catch (Exception e) {
	    }

	    try {
		if (con != null) {
		    // On every exit path the connection is left in auto-commit mode.
		    if (!con.getAutoCommit()) {
			con.setAutoCommit(true);

		    }
		}
	    } catch (Exception e) {
	    }
	}
	// Returns the value getUpdateCount reported after the batch; that is not the same as the
	// number of entries parsed from param.
	return cnt;
    }
}
