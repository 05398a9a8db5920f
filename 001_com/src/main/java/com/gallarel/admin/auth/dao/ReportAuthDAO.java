/*
 * Reads report permissions for a user and registers user auth groups, using a JDBC connection that
 * the caller supplies. getOrgTree finds the user's org and every ancestor org and returns them as
 * a quoted, comma-separated list. The three read methods paste that list into an IN clause, next
 * to direct user grants and grants to the user's groups. The list methods return each report as a
 * Hashtable of column strings plus a path from ReportTree, and authCheck returns the highest
 * AUTHORITY_NO from the three grant sources. setReportAuthReg inserts a group header and its
 * detail rows in one transaction, and each method stores the exception message in ErrorMessage
 * before rethrowing it.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.ReportTree;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 업무그룹Auth 생성, 변경 로직
 */
public class ReportAuthDAO {

	/**
	 * Start markers go to debug level; SQL text and bound parameters go to core level.
	 */
	protected CLoger  		cloger  		 	= new CLoger();
	protected Generator m_Generator = new Generator();
	protected Crypt		  m_Crypt			  = new Crypt();
	/**
	 * Holds the message of the most recent exception from any method in this class. It is set only
	 * in the catch blocks, so a later successful call leaves the old message in place.
	 */
	protected String 		ErrorMessage 	= null;

	/**
	 * 사용자의 ORG 와 상위 ORG 들을 따옴표로 감싼 콤마 구분 목록으로 반환한다.
	 * @param dbcon
	 * @param uid 사용자ID
	 * @throws Exception
	 */
	protected String getOrgTree(Connection dbcon, String uid) throws Exception {

		cloger.debug("ReportAuthDAO.getOrgTree start! ");

		PreparedStatement	     			pstmt	= null;
		ResultSet 					            result	= null;
		String sql														= null;

		String org_code												= null;

		try{

			/* User는 1개의 ORG를 가짐. */
			sql = "SELECT MU.ORG_CODE FROM MTX_USER MU, MTX_ORG MO WHERE MU.ORG_CODE = MO.ORG_CODE AND USER_CODE = ? ";

			// The join to MTX_ORG means a user whose ORG_CODE has no MTX_ORG row returns no row
			// and reaches the exception branch below.
			pstmt = dbcon.prepareStatement(sql);
			pstmt.setString(1, uid);
			result = pstmt.executeQuery();
			if(result.next()){

				org_code = result.getString(1);

				result.close();
				pstmt.close();

				// tmp_org_code moves up one parent per query, while org_code builds up the quoted
				// list.
				String tmp_org_code = org_code;
				sql = "SELECT PARENT_ORG_CODE FROM MTX_ORG WHERE ORG_CODE = ? ";
				pstmt = dbcon.prepareStatement(sql);
				// Each code is quoted so the list can be pasted straight into an IN (...) clause.
				// Example: a user in org A whose parent is B, whose parent is -1, gives 'A' first,
				// then 'A','B', then the loop stops.
				org_code = "'"+org_code+"'";
				/* 최상위 ORG (PARENT_ORG_CODE = -1) 까지 올라간다. */
				while(true){

					// The same prepared statement runs on each pass, with the current org bound as
					// its only parameter.
					pstmt.setString(1, tmp_org_code);
					result = pstmt.executeQuery();
					if(result.next()){
						tmp_org_code = result.getString(1);
					}

					// The loop stops only when the parent value read is the string "-1". That
					// marker is never added to the list.
					if("-1".equals(tmp_org_code)) break;
					org_code += ",'"+tmp_org_code+"'";
				}

			}else{

				// The catch block stores this message in ErrorMessage and passes the exception on
				// to the caller.
				throw new Exception("User or org data invalid");
			}

			result.close();
			pstmt.close();

		} catch (Exception e) {

			ErrorMessage = e.getMessage();
			throw e;

		} finally {

			// Closes anything the try block left open if it failed partway. Under JDBC, closing an
			// already closed ResultSet or statement does nothing.
			try { if (result != null) result.close();result = null;} catch (Exception ignored) {}
			try {if (pstmt != null) pstmt.close();pstmt = null;} catch (Exception ignored) {}
		}

		return org_code;
	}

	/**
	 * 사용자, ORG, 그룹 권한으로 조회 가능한 Report 목록
	 * @param dbcon
	 * @param uid 사용자ID
	 * @throws Exception
	 */
	protected Vector<Hashtable<String, String>> getAuthReportList (Connection dbcon, String uid) throws Exception {

		cloger.debug("ReportAuthDAO.getReportAuthList start! ");

		PreparedStatement pstmt					= null;
		ResultSet 				result					= null;
		Vector<Hashtable<String, String>> 	vt_rtn = null;
		Hashtable<String,String> 					ht_rtn = null;
		String sql														= null;

		String org_code												= null;

		try{

			// The org list is needed first because it goes into the SQL text rather than into a
			// bind parameter.
			org_code = getOrgTree(dbcon,uid);

			vt_rtn = new Vector<Hashtable<String, String>>();

			// The IN subquery combines three grant sources for OBJECT_CODE 'R0': SUBJECT_CODE 'U0'
			// for the user, 'O0' for any org in the list, and 'G0' for any group linked to the
			// user in MTX_GROUP_LINK. Because this is an IN test, a report granted through several
			// sources still appears only once.
			sql = "SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE "
							+ "  FROM MTX_REPORT "
							+ "  WHERE REPORT_CODE IN (  "
							+ "  SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'U0' "
							+ "      AND AUTH_SUBJECT_CODE = ? "
							+ " UNION ALL "
							+ "  SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'O0' "
							+ "      AND AUTH_SUBJECT_CODE IN ("
							+ org_code
							+ ") "
							+ " UNION ALL"
							+ "   SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'G0' "
							+ "      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ) "
							+ "  ) ";

			cloger.core("SQL = "+sql);
			cloger.core("USER ID = "+uid);
			pstmt = dbcon.prepareStatement(sql);
			// There are only two placeholders because the org list is already in the SQL text. The
			// first is the direct user grant and the second is the group link lookup.
			pstmt.setString(1, uid);
			pstmt.setString(2, uid);

			result = pstmt.executeQuery();
			String path = null;

			ReportTree reportTree = new ReportTree();

			if(result != null){

				while(result.next()){

					ht_rtn = new Hashtable<String, String>();
					// Adding "" turns a null column into the text "null" instead of a null value,
					// which Hashtable.put would reject with a NullPointerException.
					ht_rtn.put("REPORT_CODE",		""+result.getString("REPORT_CODE"));
					ht_rtn.put("REPORT_NAME", 		""+result.getString("REPORT_NAME"));
					ht_rtn.put("FOLDEF_CODE", 		""+result.getString("FOLDEF_CODE"));
					ht_rtn.put("REPORT_SEQ", 		""+result.getString("REPORT_SEQ"));
					ht_rtn.put("REPORT_DESC", 		""+result.getString("REPORT_DESC"));
					ht_rtn.put("REPORT_SIZE", 		""+result.getString("REPORT_SIZE"));
					ht_rtn.put("OWNER_CODE", 			""+result.getString("OWNER_CODE"));
					ht_rtn.put("CREATE_DATE", 		""+result.getString("CREATE_DATE"));
					ht_rtn.put("MODIFY_DATE", 		""+result.getString("MODIFY_DATE"));

					/* Report Path */
					path = reportTree.getReportPath(result.getString("REPORT_CODE"));

					ht_rtn.put("REPORT_PATH", 		""+path);

					vt_rtn.add(ht_rtn);

				}

				if(result != null){
					result.close();
				}
				if(pstmt != null){
					pstmt.close();
				}

			} else{
				// vt_rtn is still empty at this point, so a call that throws nothing returns an
				// empty Vector, never null.
				vt_rtn.setSize(0);
			}

		} catch (Exception e) {

			ErrorMessage = e.getMessage();
			throw e;

		} finally {

			try { if (result != null) result.close();result = null;} catch (Exception ignored) {}
			try {if (pstmt != null) pstmt.close();pstmt = null;} catch (Exception ignored) {}

		}

		return vt_rtn;
	}

	/**
	 * 지정 폴더 안에서 조회 가능한 Report 목록
	 * @param dbcon
	 * @param uid 사용자ID
	 * @param folder_code 폴더 코드
	 * @throws Exception
	 */
	protected Vector<Hashtable<String,String>> getAuthReportinFolder (Connection dbcon, String uid, String folder_code) throws Exception {

		cloger.debug("ReportAuthDAO.getAuthReportinFolder start! ");

		PreparedStatement pstmt						= null;
		ResultSet 				result							= null;
		Vector<Hashtable<String,String>> 	vt_rtn	= null;
		Hashtable<String,String> 					ht_rtn	= null;
		String sql																= null;

		String org_code														= null;

		try{

			org_code = getOrgTree(dbcon,uid);

			vt_rtn = new Vector<Hashtable<String, String>>();

			// Uses the same three-source grant query as getAuthReportList, plus a FOLDER_CODE
			// filter on MTX_REPORT bound as the third parameter.
			sql = "SELECT REPORT_CODE, REPORT_NAME, FOLDEF_CODE, REPORT_SEQ, REPORT_DESC, REPORT_SIZE, OWNER_CODE, CREATE_DATE, MODIFY_DATE "
							+ "  FROM MTX_REPORT "
							+ "  WHERE REPORT_CODE IN (  "
							+ "  SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'U0' "
							+ "      AND AUTH_SUBJECT_CODE = ? "
							+ " UNION ALL "
							+ "  SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'O0' "
							+ "      AND AUTH_SUBJECT_CODE IN ("
							+ org_code
							+ ") "
							+ " UNION ALL"
							+ "   SELECT AUTH_OBJECT_CODE "
							+ "     FROM MTX_AUTHORITY "
							+ "    WHERE OBJECT_CODE = 'R0' "
							+ "      AND SUBJECT_CODE = 'G0' "
							+ "      AND AUTH_SUBJECT_CODE IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ? ) "
							+ "  ) "
							+ "  AND FOLDER_CODE = ? ";

			cloger.core("SQL = "+sql);
			cloger.core("USER ID = "+uid);
			pstmt = dbcon.prepareStatement(sql);
			// The placeholders are, in order: the user for the direct grant, the user for the
			// group link, then folder_code.
			pstmt.setString(1, uid);
			pstmt.setString(2, uid);
			pstmt.setString(3, folder_code);

			result = pstmt.executeQuery();
			String path = null;
			ReportTree reportTree = new ReportTree();

			if(result != null){

				while(result.next()){

					ht_rtn = new Hashtable<String, String>();
					ht_rtn.put("REPORT_CODE",		""+result.getString("REPORT_CODE"));
					ht_rtn.put("REPORT_NAME", 		""+result.getString("REPORT_NAME"));
					ht_rtn.put("FOLDEF_CODE", 		""+result.getString("FOLDEF_CODE"));
					ht_rtn.put("REPORT_SEQ", 		""+result.getString("REPORT_SEQ"));
					ht_rtn.put("REPORT_DESC", 		""+result.getString("REPORT_DESC"));
					ht_rtn.put("REPORT_SIZE", 		""+result.getString("REPORT_SIZE"));
					ht_rtn.put("OWNER_CODE", 			""+result.getString("OWNER_CODE"));
					ht_rtn.put("CREATE_DATE", 		""+result.getString("CREATE_DATE"));
					ht_rtn.put("MODIFY_DATE", 		""+result.getString("MODIFY_DATE"));

					// Each report gets a path the same way as in getAuthReportList, from a
					// ReportTree created once for this call.
					path = reportTree.getReportPath(result.getString("REPORT_CODE"));

					ht_rtn.put("REPORT_PATH", 		""+path);
					vt_rtn.add(ht_rtn);

				}

				if(result != null){
					result.close();
				}

				if(pstmt != null){
					pstmt.close();
				}
			} else{
				vt_rtn.setSize(0);
			}

		} catch (Exception e) {

			ErrorMessage = e.getMessage();
			throw e;

		} finally {

			try { if (result != null) result.close();result = null;} catch (Exception ignored) {}
			try {if (pstmt != null) pstmt.close();pstmt = null;} catch (Exception ignored) {}

		}
		return vt_rtn;
	}

	/**
	 * 사용자, ORG, 그룹 권한 중 가장 높은 AUTHORITY_NO 를 반환한다.
	 * @param dbcon
	 * @param uid 사용자ID
	 * @param report_code 대상 코드
	 * @param obj OBJECT_CODE (비어 있으면 R0)
	 * @throws Exception
	 */
	protected int authCheck(Connection dbcon, String uid, String report_code, String obj) throws Exception {

		cloger.debug("ReportAuthDAO.authCheck start! ");

		PreparedStatement pstmt						= null;
		ResultSet 				result							= null;
		String sql																= null;

		String org_code														= null;
		int authority_no													= 0;

		try{

			org_code = getOrgTree(dbcon,uid);

			// When Util.isEmpty reports obj as empty, the object code R0 is used, so plain report
			// checks can pass nothing for obj.
			if(Util.isEmpty(obj)) obj = "R0";

			// Each branch supplies the authority numbers for one kind of subject on the same
			// object, and the outer MAX picks the highest. Example: a user grant of 10, an org
			// grant of 20 and no group grant give 20, because the empty group branch yields NULL
			// and MAX ignores NULL.
			sql = "SELECT MAX(TMP.AUTHORITY_NO) FROM ( "
							+ "  SELECT AUTHORITY_NO "
							+ "    FROM MTX_AUTHORITY "
							+ "    WHERE AUTH_SUBJECT_CODE = ? "
							+ "     AND AUTH_OBJECT_CODE = ? "
							+ "     AND SUBJECT_CODE = 'U0' "
							+ "     AND OBJECT_CODE = ?    "
							+ " UNION ALL "
							+ "  SELECT MAX(AUTHORITY_NO)  "
							+ "    FROM MTX_AUTHORITY  "
							+ "   WHERE AUTH_SUBJECT_CODE  IN ("+org_code+") "
							+ "     AND AUTH_OBJECT_CODE = ? "
							+ "     AND SUBJECT_CODE = 'O0' "
							+ "     AND OBJECT_CODE = ?    "
							+ " UNION ALL "
							+ "  SELECT MAX(AUTHORITY_NO)  "
							+ "    FROM MTX_AUTHORITY  "
							+ "   WHERE AUTH_SUBJECT_CODE  IN (SELECT GROUP_CODE FROM MTX_GROUP_LINK WHERE USER_CODE = ?) "
							+ "     AND AUTH_OBJECT_CODE = ? "
							+ "     AND SUBJECT_CODE = 'G0' "
							+ "     AND OBJECT_CODE = ? "
							+ " ) TMP ";

			cloger.core("SQL = "+sql);
			cloger.core("USER ID = "+uid);
			cloger.core("Object = "+report_code);
			cloger.core("ORG Liset = "+org_code);
			pstmt = dbcon.prepareStatement(sql);
			// The eight placeholders are: uid, report_code, obj for the user branch; report_code,
			// obj for the org branch; uid, report_code, obj for the group branch.
			pstmt.setString(1, uid);
			pstmt.setString(2, report_code);
			pstmt.setString(3, obj);
			pstmt.setString(4, report_code);
			pstmt.setString(5, obj);
			pstmt.setString(6, uid);
			pstmt.setString(7, report_code);
			pstmt.setString(8, obj);

			result = pstmt.executeQuery();
			// If no branch matches, the outer MAX is SQL NULL. ResultSet.getInt returns 0 for
			// NULL, so having no grant at all gives 0.
			if(result.next()) authority_no = result.getInt(1);
			else authority_no = 0;
			if(Util.isEmpty(""+authority_no)) authority_no = 0;
			result.close();
			pstmt.close();

		} catch (Exception e) {

			ErrorMessage = e.getMessage();
			throw e;

		} finally {

			try { if (result != null) result.close();result = null;} catch (Exception ignored) {}
			try {if (pstmt != null) pstmt.close();pstmt = null;} catch (Exception ignored) {}

		}

		return authority_no;
	}

	/**
	 * 사용자 Auth Group 과 그 Detail 을 등록한다.
	 * @param dbcon
	 * @param uid 사용자ID
	 * @param agname Auth Group 이름
	 * @param agdesc Auth Group 설명
	 * @param param  AUTH_SUBJECT_CODE|SUBJECT_CODE|AUTHORITY_NO; 형식의 목록
	 *               예) P0|U0|10;
	 * @return 등록된 Detail 건수
	 * @throws Exception
	 */
	protected int setReportAuthReg (Connection dbcon, String uid, String agname, String agdesc, String param) throws Exception {

		cloger.debug("ReportAuthDAO.setReportAuthReg start! ");

		PreparedStatement pstmt						= null;
		ResultSet 				result							= null;
		String sql																= null;

		String 		args[]												= null;
		String 		tmp[]													= null;

		int 			auth_group_code								= 0;
		int                           cnt                       = 0;
		try{

			// Auto-commit is turned off so the header insert and the detail batch commit or roll
			// back together. The finally block turns it back on.
			if(dbcon.getAutoCommit()) dbcon.setAutoCommit(false);

			long currentTimeMillis = System.currentTimeMillis();
			Timestamp now = new Timestamp( currentTimeMillis );

			/* User Auth Group 생성 */
			sql = "SELECT MAX(AUTH_GROUP_CODE)+1 AS CODE FROM  MTX_USER_AUTH_GROUP  WHERE USER_CODE = ? ";

			cloger.core("SQL = "+sql);
			cloger.core("PARAM = "+uid);
			pstmt = dbcon.prepareStatement(sql);
			pstmt.setString(1, uid);
			result = pstmt.executeQuery();
			if(result.next()) auth_group_code = result.getInt(1);
			result.close();
			pstmt.close();

			sql = "INSERT INTO  MTX_USER_AUTH_GROUP (USER_CODE, AUTH_GROUP_CODE, AUTH_GROUP_NAME, GROUP_DESCRIPTION, CREATE_DATE) VALUES  (?,?,?,?,?) ";

			cloger.core("SQL = "+sql);
			cloger.core("PARAM = "+uid+","+auth_group_code+","+agname+","+agdesc+","+now);
			pstmt = dbcon.prepareStatement(sql);
			pstmt.setString(1, uid);
			pstmt.setInt(2, auth_group_code);
			pstmt.setString(3, agname);
			pstmt.setString(4, agdesc);
			pstmt.setTimestamp(5, now);
			pstmt.executeUpdate();
			pstmt.close();

			/* User Auth Group 생성 End */

			/* User Auth Group Detail 생성 */

			args = param.split("\\;");

			//AUTH_SUBJECT_CODE|SUBJECT_CODE|AUTHORITY_NO|
			//     이 정보가 넘어 온다.
			sql = "INSERT INTO MTX_USER_AUTH_GROUP_DETAIL (USER_CODE, AUTH_GROUP_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, AUTHORITY_NO, CREATE_DATE) "
					+"  VALUES (?,?,?,?,?,?) ";

			cloger.core("SQL = "+sql);
			// One statement is prepared for every detail row. Each row shares uid, the new
			// auth_group_code and the same timestamp as the header.
			pstmt = dbcon.prepareStatement(sql);

			for(int i = 0; args.length > i; i++){

				if(Util.isEmpty(args[i])) continue;

				cloger.core("args["+i+"] = "+args[i]);
				// Each entry splits on '|' into AUTH_SUBJECT_CODE, SUBJECT_CODE and AUTHORITY_NO.
				// An entry with fewer than three parts, or a non-numeric third part, throws an
				// exception, and the catch then rolls back the whole registration, header
				// included.
				tmp = args[i].split("\\|");

				cloger.core("PARAM = "+uid+","+auth_group_code+","+tmp[0]+","+tmp[1]+","+tmp[2]+","+now);
				pstmt.setString(1, uid);
				pstmt.setInt(2, auth_group_code);
				pstmt.setString(3, tmp[0]);		/* AUTH_SUBJECT_CODE */
				pstmt.setString(4, tmp[1]);		/* SUBJECT_CODE */
				pstmt.setInt(5, Integer.parseInt(Util.ifnull(tmp[2],"0")));
				pstmt.setTimestamp(6, now);

				pstmt.addBatch();
			}

			// Every detail row collected in the loop is sent as one batch, after the header insert
			// and before the commit.
			pstmt.executeBatch();
			cnt = pstmt.getUpdateCount();
			pstmt.close();

			/* User Auth Group Detail 생성 End */

			dbcon.commit();

			cloger.debug("setReportAuthReg Ending ... ReportAuth Detail count = "+cnt);

		} catch (Exception e) {

			// A failure in any step, from reading the next code to the batch, undoes both inserts.
			// Then the message is stored and the exception is rethrown.
			dbcon.rollback();

			ErrorMessage = e.getMessage();
			throw e;

		} finally {

			// Cleanup errors, including restoring auto-commit, are swallowed so they cannot
			// replace the count being returned or the exception already being thrown.
			try {
				if (result != null) result.close();result = null;
				if (pstmt != null) pstmt.close();pstmt = null;
				if(!dbcon.getAutoCommit()) dbcon.setAutoCommit(true);
			}catch(Exception e){}

		}

		return cnt;
	}
}
