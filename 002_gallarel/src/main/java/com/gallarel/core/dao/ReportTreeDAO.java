/*
 * Loads the folders, reports and categories a user may see, plus their paths, subfolders and
 * granted users, from MTX_* tables over a caller-supplied JDBC connection. Most query methods
 * follow the same steps: get the user's org and the comma-separated org, group and folder or
 * category code strings from QueryUtil, quote them into SQL IN lists, join the objects to
 * MTX_AUTHORITY grants, bind the user id, and copy each row into a Hashtable keyed by column name.
 * XMatrix flags change the SQL text: DBMS_NOLOCK adds table hints, and WEB_MYDOCUMENT and
 * WEB_MYORG add extra top folders. On failure, methods log the error, store its message in
 * ErrorMessage and return an empty vector, zero or null. getSubFolderList is the exception: it
 * rethrows.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Type    : Data Access Object
 */
public class ReportTreeDAO {
	/**
	 * One logger shared by all instances: core() records each SQL text and its parameters, debug()
	 * records per-call and per-row traces, and error() records the caught exception.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator m_JCO = new Generator();
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Every catch block in this class sets this to the message of the exception it caught. A
	 * successful call does not reset it, so it always holds the most recent failure.
	 */
	protected String ErrorMessage = null;

	/***
	 * 해당 유저가 볼 수 있는 모든 폴더 및 리포트 리스트를 조회
	 ***/
	protected Vector<Hashtable<String, String>> getReportTree(Connection connection, String userid) {
		// Returns one Hashtable per visible folder and report pair. A pair is returned only when
		// the folder has a positive 'F0' grant and the report a positive 'R0' grant for the user
		// id, the user's groups or the user's org chain. Rows are sorted by folder sequence and
		// name, then report sequence and name. On any exception the result is empty.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Hashtable<String, String> hash = null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			// Gets the user's own org code. The getData_CodeTreeRev call then walks MTX_ORG
			// through PARENT_ORG_CODE from that code with "-1" as the extra argument, and returns
			// the codes as one comma-separated string.
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				// Turns the comma list into quoted SQL literals, for example O1,O2,O3 becomes
				// 'O1','O2','O3'. An empty result is not quoted and goes into the IN list as
				// returned.
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			// Unlike orgs and folders, the group list is quoted with no emptiness check. For
			// example G1,G2 becomes 'G1','G2', ready to be spliced into the IN list.
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			// Gets the candidate folder codes by walking MTX_FOLDER forward from the code DEFAULT.
			// They limit which MTX_FOLDER rows the grant subquery can match.
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportTree: User ID = "+ userid);
			
			// v10 holds the folders with a grant and v20 the reports with a grant. The INNER JOIN
			// on FOLDER_CODE drops folders that have no visible report. DEPTH is FOLDER_DEPTH
			// minus one, so a folder stored at depth 3 is returned as 2.
			query = "SELECT	v10.FOLDER_CODE "
					+ "  		, v10.PARENT_FOLDER_CODE "
					+ "  		, v10.FOLDER_NAME "
					+ "  		, v20.REPORT_CODE "
					+ "  		, v20.REPORT_NAME "
					+ " 		, v20.REPORT_DESC"
					+ " 		, v20.MODULE_CODE "
					+ "  		, v20.MODIFY_DATE "
					+ "  		, v20.REPORT_SIZE "
					+ "  		, v20.REPORT_PATH "
					+ "  		, v10.DEPTH "
					+ "  		, v10.FOLDER_SEQ "
					+ "  		, v20.REPORT_SEQ "
					+ "  		, v20.ATTRIBUTE1 "
					+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
					+ "  				, vv20.FOLDER_NAME "
					+ "  				, vv20.FOLDER_CODE "
					+ "  				, vv20.PARENT_FOLDER_CODE "
					+ "  				, vv10.AUTH_NO "
					+ "  				, vv20.MODIFY_DATE "
					+ "  				, vv20.FOLDER_SEQ "
					+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
					+ "  						, OBJECT_CODE "
					+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
					+ "  				FROM	MTX_AUTHORITY ";
			// The SQL Server-style WITH (NOLOCK) hint must come straight after its table name, so
			// each table reference gets its own conditional append.
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// In this method the IN list order is orgs, groups, then the user-id placeholder.
			// GROUP BY with MAX(AUTHORITY_NO) gives one row per folder, even when the folder is
			// granted to both a group and the user.
			query += 
					  " 				WHERE	AUTH_SUBJECT_CODE IN "
					+ " 						("+orgs+","+groups+",?) "
					+ " 				AND		AUTHORITY_NO > 0 "
					+ "				AND		OBJECT_CODE = 'F0' "
					+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
					
					+ " 				(SELECT	FOLDER_DEPTH AS  DEPTH, z10.* "
					+ " 				  FROM MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
					  " 			     WHERE FOLDER_CODE IN ("+folders+")) vv20 "
					+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
					+ " 		INNER JOIN "
					+ "			(SELECT	vv10.* "
					+ " 			   FROM MTX_REPORT vv10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
					  " 				, (SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO "
					+ " 					   FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// The report-side grants use the same subjects but keep only 'R0' rows. They are
			// matched to MTX_REPORT through REPORT_CODE before the join to the folder side.
			query += 
					  " 					  WHERE AUTH_SUBJECT_CODE IN "
					+ " 							(" + orgs + "," + groups + ",?) "
					+ " 					   AND  AUTHORITY_NO > 0 "
					+ "					   AND  OBJECT_CODE = 'R0' "
					+ " 					 GROUP  BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 "
					+ " 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 "
					+ "	on	(v10.FOLDER_CODE = v20.FOLDER_CODE) "
					+ " ORDER	BY  v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";

			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			// Both placeholders are the user-id slots of the two authority subqueries: position 1
			// is in the 'F0' subquery and position 2 in the 'R0' one.
			stmt.setString(1, userid);
			stmt.setString(2, userid);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				// The ""+ prefix turns a SQL NULL into the text "null". Hashtable.put throws
				// NullPointerException on a null value, so without it one NULL column would abort
				// the whole load.
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("REPORT_CODE", ""+result.getString("REPORT_CODE"));
				hash.put("REPORT_NAME", ""+result.getString("REPORT_NAME"));
				hash.put("REPORT_DESC", ""+result.getString("REPORT_DESC"));
				hash.put("MODIFY_DATE", ""+result.getString("MODIFY_DATE"));
				hash.put("REPORT_SIZE", ""+result.getString("REPORT_SIZE"));
				hash.put("REPORT_PATH", ""+result.getString("REPORT_PATH"));
				hash.put("MODULE_CODE", ""+result.getString("MODULE_CODE"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				hash.put("REPORT_SEQ", ""+result.getString("REPORT_SEQ"));
				// Among the report queries in this class, only this one selects and returns
				// ATTRIBUTE1.
				hash.put("ATTRIBUTE1", ""+result.getString("ATTRIBUTE1"));
				cloger.debug("FOLDER_CODE = "+result.getString("FOLDER_CODE")
						+", REPORT_NAME = "+result.getString("REPORT_NAME"));
				vector.add(hash);
			}
			// Closes the resources early on success. The finally block closes them again to cover
			// the error path.
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			// Clearing the vector means a failure partway through the rows returns nothing rather
			// than a partial tree. Callers can tell a failure from an empty tree only through
			// ErrorMessage.
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	/***
	 * 해당 폴더에 속한 리포트를 조회
	 ***/
	protected Vector<Hashtable<String, String>> getReportInFolder(String module, Connection connection, String userid, String foldercode) {
		// Same columns as getReportTree except ATTRIBUTE1, over the whole tree from DEFAULT.
		// Reports are limited to the MODULE_CODE values parsed from module, and sorting starts
		// with folder DEPTH.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportInFolder: User ID = "+ userid);
			// The module string is split into bind values instead of being spliced in. For example
			// "('M1','M2')" gives M1 and M2.
			Vector<String> modules = parseInList(module);
			
			query = "SELECT	v10.FOLDER_CODE "
					+ "  		, v10.PARENT_FOLDER_CODE "
					+ "  		, v10.FOLDER_NAME "
					+ "  		, v20.REPORT_CODE "
					+ "  		, v20.REPORT_NAME "
					+ " 		, v20.REPORT_DESC"
					+ " 		, v20.MODULE_CODE "
					+ "  		, v20.MODIFY_DATE "
					+ "  		, v20.REPORT_SIZE "
					+ "  		, v20.REPORT_PATH "
					+ "  		, v10.DEPTH "
					+ "  		, v10.FOLDER_SEQ "
					+ "  		, v20.REPORT_SEQ"
					+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
					+ "  				, vv20.FOLDER_NAME "
					+ "  				, vv20.FOLDER_CODE "
					+ "  				, vv20.PARENT_FOLDER_CODE "
					+ "  				, vv10.AUTH_NO "
					+ "  				, vv20.MODIFY_DATE "
					+ "  				, vv20.FOLDER_SEQ "
					+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
					+ "  						, OBJECT_CODE "
					+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
					+ "  			   	   FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// Here the placeholder comes before groups and orgs. Binding by position is unaffected
			// because the string literals carry no parameters.
			query += 
					  " 			 	  WHERE  AUTH_SUBJECT_CODE IN "
					+ " 						(?,"+groups+","+orgs+") "
					+ " 				    AND  AUTHORITY_NO > 0 "
					+ "				    AND  OBJECT_CODE = 'F0' "
					+ " 				  GROUP BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
					
					+ " 				( SELECT FOLDER_DEPTH AS  DEPTH, z10.* "
					+ " 				   FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
					  " 				  WHERE  FOLDER_CODE IN ("+folders+") ) vv20 "
					+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
					+ " 		INNER JOIN  "
					+ "			(SELECT	vv10.* "
					+ " 			   FROM  MTX_REPORT vv10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
					  " 				,(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO "
					+ " 					    FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// The number of module placeholders comes from modules.size(), so the binding loop
			// below must cover the same number of positions or the statement fails.
			query += 
					  " 					   WHERE  AUTH_SUBJECT_CODE IN "
					+ " 							(?," + groups + "," + orgs + ") "
					+ "					     AND OBJECT_CODE = 'R0' "
					+ " 					     AND AUTHORITY_NO > 0 "
					+ " 					   GROUP BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 "
					+ " 			   	  WHERE  vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE "
					+ "			    AND	 vv10.MODULE_CODE in " + placeholders(modules.size()) + ") v20 "
					+ "	on	(v10.FOLDER_CODE = v20.FOLDER_CODE) "
					+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";
			
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			stmt.setString(1, userid);
			stmt.setString(2, userid);
			// Module values start at position 3 because the two user-id slots take 1 and 2. With
			// two modules they fill positions 3 and 4.
			for (int i = 0; i < modules.size(); i++) {
				stmt.setString(3 + i, modules.get(i));
			}
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("REPORT_CODE", ""+result.getString("REPORT_CODE"));
				hash.put("REPORT_NAME", ""+result.getString("REPORT_NAME"));
				hash.put("REPORT_DESC", ""+result.getString("REPORT_DESC"));
				hash.put("MODIFY_DATE", ""+result.getString("MODIFY_DATE"));
				hash.put("REPORT_SIZE", ""+result.getString("REPORT_SIZE"));
				hash.put("REPORT_PATH", ""+result.getString("REPORT_PATH"));
				hash.put("MODULE_CODE", ""+result.getString("MODULE_CODE"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				hash.put("REPORT_SEQ", ""+result.getString("REPORT_SEQ"));
				cloger.debug("FOLDER_CODE = "+result.getString("FOLDER_CODE")
						+", REPORT_NAME = "+result.getString("REPORT_NAME"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	
	protected Vector<Hashtable<String, String>> getReportJustInFolder(
			String module
			, Connection connection
			, String userid
			, String foldercode) {
		// Returns the reports of one folder only. The folder side is limited to FOLDER_CODE equal
		// to foldercode and must still have an 'F0' grant. Reports are filtered by module, and
		// DISTINCT removes repeated rows.
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportJustInFolder: User ID = "+ userid);
			// Parsed module values are bound after the three fixed parameters.
			Vector<String> modules = parseInList(module);
			
			// Every folder row here gets the literal depth 1 from the inner select, so DEPTH is 0
			// in every returned row.
			query = "SELECT	distinct v10.FOLDER_CODE "
				+ "  		, v10.PARENT_FOLDER_CODE "
				+ "  		, v10.FOLDER_NAME "
				+ "  		, v20.REPORT_CODE "
				+ "  		, v20.REPORT_NAME "
				+ " 		, v20.REPORT_DESC"
				+ " 		, v20.MODULE_CODE "
				+ "  		, v20.MODIFY_DATE "
				+ "  		, v20.REPORT_SIZE "
				+ "  		, v20.REPORT_PATH "
				+ "  		, v10.DEPTH "
				+ "  		, v10.FOLDER_SEQ "
				+ "  		, v20.REPORT_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  			   FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				  WHERE  AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ "				    AND OBJECT_CODE = 'F0' "
				+ " 				    AND AUTHORITY_NO > 0 "
				+ " 				  GROUP BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
				
				+ " 				(SELECT	1 DEPTH, z10.* "
				+ " 				   FROM MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// This folder-code placeholder sits between the two user-id slots. The bind order is
			// therefore user id, folder code, user id, then the modules.
			query += 
				  " 				  WHERE z10.FOLDER_CODE = ?) vv20 "		
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
				+ " 		INNER JOIN "
				+ "			(SELECT	vv10.* "
				+ " 			FROM	MTX_REPORT vv10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 					,(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO "
				+ " 					FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// The inner grant subquery keeps only 'R0' rows, so the CASE always resolves to
			// REPORT_CODE and a report qualifies when its own code has a positive grant.
			query += 
				  " 					WHERE	AUTH_SUBJECT_CODE IN "
				+ " 							(?," + groups + "," + orgs + ") "
				+ "					AND		OBJECT_CODE = 'R0' "
				+ " 					AND		AUTHORITY_NO > 0 "
				+ " 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 "
				+ " 			WHERE	case	when vv20.OBJECT_CODE = 'F0' then vv10.FOLDER_CODE "
				+ "						when vv20.OBJECT_CODE = 'R0' then vv10.REPORT_CODE end = vv20.AUTH_OBJECT_CODE "
				+ "			AND		vv10.MODULE_CODE in " + placeholders(modules.size()) + ") v20 "
				+ "	on	(v10.FOLDER_CODE = v20.FOLDER_CODE) "
				+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";

		cloger.core("SQL = "+query);
		stmt = connection.prepareStatement(query);
		// Positions 1 to 3 follow the textual order of the placeholders: folder grant, folder
		// code, report grant.
		stmt.setString(1, userid);
		stmt.setString(2, foldercode);
		stmt.setString(3, userid);
		for (int i = 0; i < modules.size(); i++) {
			// Module values start at position 4. For example one module "M1" gives the placeholder
			// list "(?)" and is bound at position 4.
			stmt.setString(4 + i, modules.get(i));
		}
		result = stmt.executeQuery();
		while (result.next()) {
			hash = new Hashtable<String, String>();
			hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
			hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
			hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
			hash.put("REPORT_CODE", ""+result.getString("REPORT_CODE"));
			hash.put("REPORT_NAME", ""+result.getString("REPORT_NAME"));
			hash.put("REPORT_DESC", ""+result.getString("REPORT_DESC"));
			hash.put("MODIFY_DATE", ""+result.getString("MODIFY_DATE"));
			hash.put("REPORT_SIZE", ""+result.getString("REPORT_SIZE"));
			hash.put("REPORT_PATH", ""+result.getString("REPORT_PATH"));
			hash.put("MODULE_CODE", ""+result.getString("MODULE_CODE"));
			hash.put("DEPTH", ""+result.getString("DEPTH"));
			hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
			hash.put("REPORT_SEQ", ""+result.getString("REPORT_SEQ"));
			cloger.debug("FOLDER_CODE = "+result.getString("FOLDER_CODE")
					+", REPORT_NAME = "+result.getString("REPORT_NAME"));
			vector.add(hash);
		}
		result.close();
		stmt.close();
		} catch(Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}		
		return vector;
	}
	
	protected Vector<Hashtable<String, String>> getFolderTree(Connection connection, String userid) {
		// Folders only, with no report join. A granted folder is returned even when it contains no
		// visible report. Sorting is by DEPTH, sequence and name.
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getFolderTree: User ID = "+userid);
			query = "SELECT	v10.FOLDER_CODE "
				+ "  		, v10.PARENT_FOLDER_CODE "
				+ "  		, v10.FOLDER_NAME "
				+ "  		, v10.DEPTH "
				+ "  		, v10.FOLDER_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}		
			// One placeholder, the user id, precedes the quoted group and org literals.
			query += 
				  " 				WHERE	AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'F0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "			
				+ " 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* "
				+ " 				   FROM MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				  WHERE FOLDER_CODE IN ("+folders+") ) vv20 "
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
				+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
				
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			// Only the user id is bound, because the folder codes are spliced into the SQL as
			// literals.
			stmt.setString(1, userid);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	protected Vector<Hashtable<String, String>> getTopFolder(Connection connection, String userid) {
		// Returns the first-level folders the user may see. The outer filter keeps rows with inner
		// depth 2 and parent DEFAULT, so every returned DEPTH is 1.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getTopFolder: User ID = "+userid);
			query = "SELECT	v10.FOLDER_CODE "
				+ "  		, v10.PARENT_FOLDER_CODE "
				+ "  		, v10.FOLDER_NAME "
				+ "  		, v10.DEPTH "
				+ "  		, v10.FOLDER_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				   FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				  WHERE AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'F0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
				
				+ " 				( SELECT  FOLDER_DEPTH AS DEPTH, z10.* "
				+ " 				    FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				   WHERE  FOLDER_CODE IN ("+folders+") ";

			
			// When WEB_MYDOCUMENT is on, the folder bound below is added with the literal depth 2
			// so it passes the DEPTH = 2 filter. It still needs its own 'F0' grant and a parent of
			// DEFAULT to appear.
			if(XMatrix.WEB_MYDOCUMENT)
			{
				query += " 			UNION "
				+ " 				SELECT	2 DEPTH, z20.* "
				+ " 				FROM	MTX_FOLDER z20 ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}			
				query += 
					  " 			WHERE z20.FOLDER_CODE = ? ";
			}	
			
			// WEB_MYORG adds another folder the same way. It uses the next free placeholder, so
			// the two flags may be on in any combination.
			if (XMatrix.WEB_MYORG)
			{
				query += " 			UNION "
				+ " 				SELECT	2 DEPTH, z20.* "
				+ " 				FROM	MTX_FOLDER z20 ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}		
				query += 
					  " 			WHERE z20.FOLDER_CODE = ? ";
			}
			
			// Closes the parenthesis that opened the folder derived table, whichever UNION
			// branches were added.
			query +=  "				) vv20 ";
			
			// For example, a folder with FOLDER_DEPTH 2 under DEFAULT is kept and returned with
			// DEPTH 1. A folder with FOLDER_DEPTH 3 is dropped.
			query +=  " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE "
				+ "		AND		vv20.DEPTH = 2 AND vv20.PARENT_FOLDER_CODE = 'DEFAULT') v10 "
				+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
			
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			// placeholder positions depend on which optional folders are enabled
			int param = 1;
			stmt.setString(param++, userid);
			if (XMatrix.WEB_MYDOCUMENT) {
				// The folder code is built from the user id, so user u1 gives MYDOCUMENT.u1.
				stmt.setString(param++, "MYDOCUMENT." + userid);
			}
			if (XMatrix.WEB_MYORG) {
				// Uses the single org code from the start of the method, not the quoted org chain.
				stmt.setString(param++, "MYORG." + org);
			}
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();			
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	protected Vector<Hashtable<String, String>> getFolderInFolder(Connection connection, String userid, String foldercode) {
		// Like getFolderTree, but the candidate folders come from walking MTX_FOLDER forward from
		// foldercode instead of DEFAULT.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			// The starting code is the caller's foldercode. What the result includes around that
			// code depends on getData_CodeTreeForw.
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, foldercode, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getFolderInFolder: User ID = "+userid);
			query = "SELECT	v10.FOLDER_CODE "
				+ "  		, v10.PARENT_FOLDER_CODE "
				+ "  		, v10.FOLDER_NAME "
				+ "  		, v10.DEPTH "
				+ "  		, v10.FOLDER_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				   FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				  WHERE AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'F0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
				
				+ " 				( SELECT  FOLDER_DEPTH AS DEPTH, z10.* "
				+ " 				    FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				   WHERE  FOLDER_CODE IN ("+folders+") ) vv20 "
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
				+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
							
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			stmt.setString(1, userid);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	protected Vector<Hashtable<String, String>> getFolderJustInFolder(Connection connection, String userid, String foldercode) {
		// Returns only the direct children of foldercode, matched by PARENT_FOLDER_CODE, that have
		// a positive 'F0' grant. No folder list is fetched, and the literal depth 1 makes every
		// returned DEPTH 0.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
		
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			cloger.debug("getFolderJustInFolder: User ID = "+userid);
			query = "SELECT	v10.FOLDER_CODE "
				+ "  		, v10.PARENT_FOLDER_CODE "
				+ "  		, v10.FOLDER_NAME "
				+ "  		, v10.DEPTH "
				+ "  		, v10.FOLDER_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				WHERE	AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'F0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
				
				+ " 				( SELECT  1 DEPTH, z10.* "
				+ " 				    FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// The parent-code placeholder comes after the user-id slot, giving the bind order user
			// id then folder code.
			query += 
				  " 				   WHERE  z10.PARENT_FOLDER_CODE = ?) vv20 "
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "
				+ " ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
					
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			stmt.setString(1, userid);
			stmt.setString(2, foldercode);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", ""+result.getString("FOLDER_CODE"));
				hash.put("PARENT_FOLDER_CODE", ""+result.getString("PARENT_FOLDER_CODE"));
				hash.put("FOLDER_NAME", ""+result.getString("FOLDER_NAME"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("FOLDER_SEQ", ""+result.getString("FOLDER_SEQ"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch(Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}

	protected int getReportCount(Connection connection, String userid) {
		// Counts rows of the same folder and report join as getReportTree, without the sort. Zero
		// is returned both when nothing is visible and after an exception, so check ErrorMessage
		// to tell them apart.
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		int count = 0;
		String org = null;
		String orgs = null;
		String groups = null;
		String folders = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			folders = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(folders) == false) {
				folders = "'" + folders.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportCount: User ID = "+userid);
			// COUNT(*) counts joined rows, that is visible folder and report pairs.
			query = "SELECT	COUNT(*) COUNTS "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.FOLDER_NAME "
				+ "  				, vv20.FOLDER_CODE "
				+ "  				, vv20.PARENT_FOLDER_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.FOLDER_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				WHERE	AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'F0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "
				
				+ " 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* "
				+ " 				FROM	MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				WHERE FOLDER_CODE IN ("+folders+") ) vv20 "
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 "		
				+ " 		inner join "
				+ "			(SELECT	vv10.* "
				+ " 			FROM	MTX_REPORT vv10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				,(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO "
				+ " 				FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  " 				WHERE	AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'R0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 "
				+ " 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 "
				+ "	on	(v10.FOLDER_CODE = v20.FOLDER_CODE) ";

			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			stmt.setString(1, userid);
			stmt.setString(2, userid);
			result = stmt.executeQuery();
			// An aggregate with no GROUP BY always yields exactly one row, so this if reads it
			// whenever the query succeeds.
			if (result.next()) {
				count = result.getInt("COUNTS");
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			count = 0;
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return count;
	}
	
	protected Vector<String[]> getAuthorityJustInFolder(Connection connection, String foldercode) {
		// Lists users who hold an 'F0' grant on foldercode in one of three ways: through a group
		// ('G0'), directly ('U0'), or through their org ('O0'). Each entry is a two-element array
		// of user code and name.
		PreparedStatement stmt = null;
		ResultSet result = null;
		Vector<String[]> vector = new Vector<String[]>();
		String[] buffer = null;
		String query = null;
		try {
			cloger.debug("getAuthorityJustInFolder: folder code = "+foldercode); 
			// The outer DISTINCT and the UNIONs remove duplicates, so a user reached by several
			// routes is listed once. Rows with a null USER_CODE are dropped.
			query = " SELECT DISTINCT  v10.USER_CODE "  
				+ "         , v10.USER_NAME  " 
				+ "  FROM  (SELECT  a10.USER_CODE, a20.USER_NAME "  
				+ "           FROM    MTX_GROUP_LINK a10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  "                 INNER JOIN MTX_USER a20 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// Group route: users linked in MTX_GROUP_LINK to a group that is a 'G0' subject of the
			// folder grant.
			query += 
				  "                 ON    (a10.USER_CODE = a20.USER_CODE) "  
				+ "          WHERE  a10.GROUP_CODE     in " 
				+ "                  ( SELECT  AUTH_SUBJECT_CODE " 
				+ "                       FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  "                    WHERE  AUTH_OBJECT_CODE = ? " 
				+ "                      AND  OBJECT_CODE = 'F0' " 
				+ "                      AND  SUBJECT_CODE = 'G0') "
				+ "         UNION "
				+ "         SELECT  a10.USER_CODE, a10.USER_NAME " 
				+ "           FROM  MTX_USER a10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// Direct route: users whose own code is a 'U0' subject of the folder grant.
			query += 
				  "          WHERE  a10.USER_CODE     in "  
				+ "                  (SELECT AUTH_SUBJECT_CODE " 
				+ "                     FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += 
				  "                   WHERE AUTH_OBJECT_CODE = ? "
				+ "                    AND OBJECT_CODE = 'F0' "
				+ "                    AND SUBJECT_CODE = 'U0') "
				+ "         UNION "
				+ "         SELECT a20.USER_CODE, a20.USER_NAME " 
				+ "           FROM  MTX_ORG a10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// Org route: users whose ORG_CODE is an 'O0' subject. Only the exact org matches;
			// parent orgs are not walked here.
			query += 
				  "                 INNER JOIN  MTX_USER a20 "  
				+ "                 ON    (a10.ORG_CODE = a20.ORG_CODE) "  
				+ "          WHERE  a10.ORG_CODE  IN " 
				+ "                   (SELECT  AUTH_SUBJECT_CODE " 
				+ "                      FROM  MTX_AUTHORITY "
				+ "                     WHERE   AUTH_OBJECT_CODE = ? " 
				+ "                     AND   OBJECT_CODE = 'F0' " 
				+ "                     AND   SUBJECT_CODE = 'O0') "  
				+ "         ) v10 "
				+ " WHERE    v10.USER_CODE is not null ";

			cloger.core("SQL = " + query);
			stmt = connection.prepareStatement(query);
			// All three placeholders take the same folder code, one for each UNION branch.
			stmt.setString(1, foldercode);
			stmt.setString(2, foldercode);
			stmt.setString(3, foldercode);
			result = stmt.executeQuery();
			while (result.next()) {
				// Index 0 holds the code and index 1 the name. getString may return null for the
				// name; it is stored as is, since Vector accepts null elements.
				buffer = new String[2];
				buffer[0] = result.getString("USER_CODE");
				buffer[1] = result.getString("USER_NAME");
				vector.add(buffer);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	
	protected Vector<Hashtable<String, String>> getCategoryTree(Connection connection, String userid) {
		// The category version of getFolderTree: it walks MTX_CATEGORY from DEFAULT, matches 'C0'
		// grants to CATS_CODE, and returns CATS_* keys with DEPTH one below CATS_DEPTH.
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> hash = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String cats = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			// Category codes are found by walking PARENT_CATS_CODE forward from DEFAULT and then
			// quoted like the folder lists.
			cats = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_CATEGORY", "CATS_CODE", "PARENT_CATS_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(cats) == false) {
				cats = "'" + cats.replace(",", "','").trim() + "'";
			}

			cloger.debug("getCategoryTree: User ID = "+ userid);
			query = "SELECT	v10.CATS_CODE "
				+ "  		, v10.PARENT_CATS_CODE "
				+ "  		, v10.CATS_NAME "
				+ "  		, v10.DEPTH "
				+ "  		, v10.CATS_SEQ "
				+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
				+ "  				, vv20.CATS_NAME "
				+ "  				, vv20.CATS_CODE "
				+ "  				, vv20.PARENT_CATS_CODE "
				+ "  				, vv10.AUTH_NO "
				+ "  				, vv20.MODIFY_DATE "
				+ "  				, vv20.CATS_SEQ "
				+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
				+ "  						, OBJECT_CODE "
				+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
				+ "  				FROM	MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query +=
				  " 				WHERE	AUTH_SUBJECT_CODE IN "
				+ " 						(?," + groups + "," + orgs + ") "
				+ " 				AND		AUTHORITY_NO > 0 "
				+ "				AND		OBJECT_CODE = 'C0' "
				+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "			
				+ " 				(SELECT	CATS_DEPTH AS DEPTH, z10.* "
				+ " 				FROM	MTX_CATEGORY z10 ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query +=
				  " 				WHERE CATS_CODE IN ("+cats+") ) vv20 "
				+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.CATS_CODE) v10 "
				+ " ORDER	BY v10.DEPTH, v10.CATS_SEQ, v10.CATS_NAME ";
			
			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			stmt.setString(1, userid);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("CATS_CODE", ""+result.getString("CATS_CODE"));
				hash.put("PARENT_CATS_CODE", ""+result.getString("PARENT_CATS_CODE"));
				hash.put("CATS_NAME", ""+result.getString("CATS_NAME"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("CATS_SEQ", ""+result.getString("CATS_SEQ"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) { 
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	
	/**
	 * 카테고리별 리포트 리스트를 카테고리와 함께 조회
	 */
	protected Vector<Hashtable<String, String>> getCategoryReportTree(Connection connection, String userid) {
		// Returns one row per granted category and linked report, using MTX_CATS_REPORT as the
		// link. A report in several categories appears once under each. REPORT_SEQ comes from the
		// link table, not from MTX_REPORT.
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		Hashtable<String, String> hash = null;
		String query = null;
		String org = null;
		String orgs = null;
		String groups = null;
		String cats = null;
		try {
			org = QueryUtil.getData_OrgFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			
			orgs = QueryUtil.getData_CodeTreeRev(
					connection
					, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE"
					, org, "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(orgs) == false) {
				orgs = "'" + orgs.replace(",", "','").trim() + "'";
			}

			groups = QueryUtil.getData_GroupFromUser(connection, userid, XMatrix.DBMS_DBKIND);
			groups = "'" + groups.replace(",", "','").trim() + "'";
			
			cats = QueryUtil.getData_CodeTreeForw(
					connection
					, "MTX_CATEGORY", "CATS_CODE", "PARENT_CATS_CODE"
					, "DEFAULT", "-1", XMatrix.DBMS_DBKIND);
			if (Util.isEmpty(cats) == false) {
				cats = "'" + cats.replace(",", "','").trim() + "'";
			}

			cloger.debug("getCategoryReportTree: User ID = "+ userid);
			
			query = "SELECT	v10.CATS_CODE "
					+ "  		, v10.PARENT_CATS_CODE "
					+ "  		, v10.CATS_NAME "
					+ "  		, v20.REPORT_CODE "
					+ "  		, v20.REPORT_NAME "
					+ " 		, v20.REPORT_DESC"
					+ " 		, v20.MODULE_CODE "
					+ "  		, v20.MODIFY_DATE "
					+ "  		, v20.REPORT_SIZE "
					+ "  		, v20.REPORT_PATH "
					+ "  		, v10.DEPTH "
					+ "  		, v10.CATS_SEQ "
					+ "  		, v10.REPORT_SEQ "
					+ " FROM	(SELECT	(vv20.DEPTH - 1) DEPTH "
					+ "  				, vv20.CATS_NAME "
					+ "  				, vv20.CATS_CODE "
					+ "  				, vv20.PARENT_CATS_CODE "
					+ "  				, vv10.AUTH_NO "
					+ "  				, vv20.MODIFY_DATE "
					+ "  				, vv20.CATS_SEQ "
					+ "  				, vv30.REPORT_SEQ "
					+ "  				, vv30.REPORT_CODE "
					+ "  		FROM	(SELECT	AUTH_OBJECT_CODE "
					+ "  						, OBJECT_CODE "
					+ "  						, MAX(AUTHORITY_NO) AUTH_NO "
					+ "  				FROM	MTX_AUTHORITY ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				query +=
					  " 				WHERE	AUTH_SUBJECT_CODE IN "
					+ " 						(?," + groups + "," + orgs + ") "
					+ " 				AND		AUTHORITY_NO > 0 "
					+ "				AND		OBJECT_CODE = 'C0' "
					+ " 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, "			
					+ " 				(SELECT	CATS_DEPTH AS DEPTH, z10.* "
					+ " 				FROM	MTX_CATEGORY z10 ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				// Joining vv30 gives each granted category one row per linked report code,
				// carrying that link's REPORT_SEQ.
				query +=
					  " 				WHERE CATS_CODE IN ("+cats+") ) vv20, " 
					+ " 				MTX_CATS_REPORT vv30 "
					+ " 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.CATS_CODE AND VV20.CATS_CODE = VV30.CATS_CODE) v10 "
					+ " 		INNER JOIN "
					+ "			(SELECT	vv10.* "
					+ " 			FROM	MTX_REPORT vv10 ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				query += 
					  " 				,(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO "
					+ " 					FROM	MTX_AUTHORITY ";
				if (XMatrix.DBMS_NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				// This side's grants are matched to MTX_REPORT through REPORT_CODE, and the outer
				// join pairs the two sides on REPORT_CODE instead of FOLDER_CODE.
				query += 
					  " 				WHERE	AUTH_SUBJECT_CODE IN "
					+ " 						(?," + groups + "," + orgs + ") "
					+ " 				AND		AUTHORITY_NO > 0 "
					+ "				AND		OBJECT_CODE = 'C0' "
					+ " 				GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 "
					+ " 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 "
					+ "	on	(v10.REPORT_CODE = v20.REPORT_CODE) "
					+ " ORDER	BY  v10.CATS_SEQ, v10.CATS_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";

			cloger.core("SQL = "+query);
			stmt = connection.prepareStatement(query);
			// Positions 1 and 2 are the user-id slots of the two authority subqueries, in textual
			// order.
			stmt.setString(1, userid);
			stmt.setString(2, userid);
			result = stmt.executeQuery();
			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("CATS_CODE", ""+result.getString("CATS_CODE"));
				hash.put("PARENT_CATS_CODE", ""+result.getString("PARENT_CATS_CODE"));
				hash.put("CATS_NAME", ""+result.getString("CATS_NAME"));
				hash.put("REPORT_CODE", ""+result.getString("REPORT_CODE"));
				hash.put("REPORT_NAME", ""+result.getString("REPORT_NAME"));
				hash.put("REPORT_DESC", ""+result.getString("REPORT_DESC"));
				hash.put("MODIFY_DATE", ""+result.getString("MODIFY_DATE"));
				hash.put("REPORT_SIZE", ""+result.getString("REPORT_SIZE"));
				hash.put("REPORT_PATH", ""+result.getString("REPORT_PATH"));
				hash.put("MODULE_CODE", ""+result.getString("MODULE_CODE"));
				hash.put("DEPTH", ""+result.getString("DEPTH"));
				hash.put("CATS_SEQ", ""+result.getString("CATS_SEQ"));
				hash.put("REPORT_SEQ", ""+result.getString("REPORT_SEQ"));
				cloger.debug("CATS_CODE = "+result.getString("CATS_CODE")
						+", REPORT_NAME = "+result.getString("REPORT_NAME"));
				vector.add(hash);
			}
			result.close();
			stmt.close();
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception error1) {}
		}
		return vector;
	}
	
	
	protected String getReportPath(Connection connection,String reportCode, String flag) {
		// Builds the display path of a report's folder by walking PARENT_FOLDER_CODE upward,
		// prepending each folder name. The flag picks the separator: "1" inserts " &GT; ", "2"
		// inserts "/", and any other value adds none.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		int jj = 0;
		String folderCode = null;
		String folderName = null;
		String folderPath = null;
		try {
			cloger.debug("getReportPath: ReportCode= "+reportCode);
			// First finds the report's folder. If the report is missing, folderCode stays null and
			// the walk below finds no rows.
			query = "SELECT FOLDER_CODE FROM MTX_REPORT ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ?  ";
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, reportCode);
			cloger.core("SQL = "+query);
			cloger.core("Param = "+reportCode);
			result = pstmt.executeQuery();
			if (result.next()) {
				folderCode = result.getString(1);
			}
			result.close();
			pstmt.close();
			
			// Limits the walk to 10 levels, so a cyclic or very deep parent chain cannot loop
			// forever.
			jj = 10;
			query = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE FOLDER_CODE = ? ";
			folderPath = "";
			// Example with flag "2": folder Sales has parent P, and P is named Root with parent
			// DEFAULT. Pass one gives "Sales", then "/Sales" because P is not a stop code. Pass
			// two gives "Root/Sales" and stops.
			while (jj > 0) {
				pstmt = connection.prepareStatement(query);
				pstmt.setString(1, folderCode);
				cloger.core("SQL = "+query);
				cloger.core("Param = "+folderCode);
				result = pstmt.executeQuery();
				if (result.next()) {
					folderName = Util.ifnull(result.getString("FOLDER_NAME"));
					folderCode = Util.ifnull(result.getString("PARENT_FOLDER_CODE"));
					
					folderPath = folderName + folderPath;	
					// The walk ends when the parent is DEFAULT, MYDOCUMENT or MYORG, so the
					// topmost name gets no leading separator.
					if (folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG")) {
						jj = -1;
						break;
					} else {
						// JavaScript tree 경로표시용 구분자
						if("1".equals(flag)){
							folderPath = " &GT; " + folderPath;	
						}else if("2".equals(flag)){
							folderPath ="/"+folderPath;
						}
					}
				}
				// When no row is found, folderCode is unchanged, so the same lookup repeats until
				// the counter runs out and the path built so far, possibly "", is returned.
				result.close();
				pstmt.close();
				jj--;
			}
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			// A null result marks a failure. An empty string means no folder row was found.
			folderPath = null;
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch (Exception error1) {}
		}
		return folderPath;
	}
	
	protected String getFolderPath(Connection connection,String folderCode, String flag) {
		// Same upward walk as getReportPath, but it starts at the given folder, so that folder's
		// own name is the last segment. Stop codes, the 10-level limit and separators are the
		// same.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		int jj = 0;
		String folderName = null;
		String folderPath = null;
		try {
			cloger.debug("getReportPath: ReportCode= "+folderCode);
			jj = 10;
			query = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE FOLDER_CODE = ? ";
			folderPath = "";
			while (jj > 0) {
				pstmt = connection.prepareStatement(query);
				pstmt.setString(1, folderCode);
				cloger.core("SQL = "+query);
				cloger.core("Param = "+folderCode);
				result = pstmt.executeQuery();
				if (result.next()) {
					folderName = Util.ifnull(result.getString("FOLDER_NAME"));
					folderCode = Util.ifnull(result.getString("PARENT_FOLDER_CODE"));
					
					folderPath = folderName + folderPath;	
					if (folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG")) {
						jj = -1;
						break;
					} else {
						// JavaScript tree 경로표시용 구분자
						if("1".equals(flag)){
							folderPath = " &GT; " + folderPath;	
						}else if("2".equals(flag)){
							folderPath ="/"+folderPath;
						}
					}
				}
				result.close();
				pstmt.close();
				jj--;
			}
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			folderPath = null;
		} finally {
			try { if (result != null) result.close(); result = null; } catch (Exception error1) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch (Exception error1) {}
		}
		return folderPath;
	}	
	
	/**
	 * 하위 폴더 리스트를 가져오는 메소드
	 */
	protected String getSubFolderList(Connection connect,String folderCode) throws Exception{
		// Returns folderCode followed by the codes found under it, joined with "|". It queries
		// MTX_FOLDER by parent for up to 10 passes and stops at the first pass that finds nothing.
		// Unlike the other methods, it rethrows errors after logging them.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String folderCodes = "";
		String tmp = "";
		String tmpCode = "";
		try {
			query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			// The IN list has exactly one placeholder, so each pass binds the whole tmp string as
			// one value.
			query += " WHERE PARENT_FOLDER_CODE IN ( ? ) ";
			
			int rcnt = 0;
			tmp = folderCode;
			// The result always starts with the starting code itself, even when it has no
			// children.
			folderCodes = folderCode;
			for(int fcnt = 0;fcnt < 10;fcnt++){
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, tmp);
				result = pstmt.executeQuery();
				tmp = "";
				while(result.next()){
					tmpCode = result.getString(1);
					// rcnt counts rows in the current pass. The first code starts tmp and later
					// codes are appended after "','".
					if(rcnt == 0){
						tmp = tmpCode;
					}else{
						tmp += "','" + tmpCode;
					}
					rcnt++;
					// Example: folder A with children B and C gives "A|B|C" after the first pass.
					folderCodes += "|" + tmpCode;
				}
				result.close();
				pstmt.close();						
				// A pass with no rows ends the walk, since there is nothing left to descend into.
				if(rcnt == 0 || fcnt == 10){
					break;
				}
				// Reset so the next pass starts tmp fresh with its first row.
				rcnt = 0;
			}
		} catch (Exception error) {
			this.ErrorMessage = error.getMessage();			
			cloger.error("ShareUploadDao.getSubFolderList Error : "+this.ErrorMessage);
			// Rethrown so the caller handles the failure; ErrorMessage has already been set for
			// it.
			throw error;
		} finally {
			if (result != null) { try { result.close(); } catch (Exception error1) {} }
			if (pstmt != null) { try { pstmt.close(); } catch (Exception error1) {} }
		}
		return folderCodes;
	}
	
	/**
	 * "('A','B')" 형태의 목록을 개별 값으로 분리
	 */
	private static Vector<String> parseInList(String list) {
		// Turns a SQL-style list into plain values for binding, for example "('A','B')" gives A
		// and B.
		Vector<String> values = new Vector<String>();
		// A null list is treated like an empty one.
		String body = (list == null) ? "" : list.trim();
		// The outer parentheses are optional. "'A','B'" without them gives the same result.
		if (body.startsWith("(") && body.endsWith(")")) {
			body = body.substring(1, body.length() - 1);
		}
		// Splits on every comma, so a value must not contain a comma, even inside quotes.
		for (String item : body.split(",")) {
			String value = item.trim();
			// Removes one pair of surrounding quotes and turns doubled quotes back into one, so
			// 'O''K' gives O'K. Unquoted items are kept as trimmed.
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			// Empty items are kept, so null or "" yields one empty value and therefore one
			// placeholder.
			values.add(value);
		}
		return values;
	}
	
	private static String placeholders(int count) {
		// Builds a parenthesised placeholder list matching the number of bind values, for example
		// 3 gives "(?,?,?)" and 0 gives "()".
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < count; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}
	
	
}
