/*
 * Reads folder trees, the reports filed in them and the users granted access to a folder, and
 * returns each query's rows as plain Java collections. Most methods first ask
 * QueryUtil.getData_CodeTreeRev for a comma-separated list of tree codes, splice it into a SQL IN
 * list, then copy each result row into a Hashtable keyed by column name. When XMatrix.DBMS_NOLOCK
 * is set, every table reference gets the SQL Server WITH (NOLOCK) hint. On any exception a method
 * logs it, stores its message in ErrorMessage and returns an empty Vector, so an empty result can
 * mean either no rows or a failure.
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
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class PersonalizeDAO {
	protected static CLoger	cloger		= new CLoger();
	protected Generator		m_JCO		= new Generator();
	protected Crypt			m_Crypt		= new Crypt();
	/**
	 * Holds the message of the most recent exception caught by any method here. None of the shown
	 * methods clears it on success, so it can hold a message from an earlier call.
	 */
	protected String		ErrorMessage= null;
		
	/**
	 * Returns one row per report filed in any folder of the tree rooted at "MYDOCUMENT." plus
	 * userid, ordered by folder depth, folder sequence, folder name, then report sequence.
	 */
	protected Vector<Hashtable<String, String>> getReportInFolder(String userid, Connection connection) {
		Statement stmt	= null;
		ResultSet result= null;

		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;
		String query		= null;
		String folders		= null;

		try {
			// The comma-separated code list becomes a quoted SQL list: "A,B,C" turns into
			// "A','B','C", and the surrounding quotes added below give 'A','B','C'.
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT."+userid, "-1");
			if (!Util.isEmpty(folders)) folders = folders.replace(",", "','");
			
			query = "SELECT\tv10.FOLDER_CODE " +
					"\t\t, v10.PARENT_FOLDER_CODE " +
					"\t\t, v10.FOLDER_NAME " +
					"\t\t, a10.REPORT_CODE " +
					"\t\t, a10.REPORT_NAME " +
					"\t\t, a10.REPORT_DESC " +
					"\t\t, a10.MODULE_CODE " +
					"\t\t, a10.REPORT_SIZE " +
					"\t\t, a10.REPORT_PATH " +
					"\t\t, v10.DEPTH " +
					"\t\t, v10.FOLDER_SEQ " +
					"\t\t, a10.REPORT_SEQ  " +
					" FROM  MTX_REPORT a10, ";
			// The hint must come right after the table alias, so the query is built in pieces
			// around each table reference.
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"\t\t(SELECT\tb10.FOLDER_CODE " +
					"\t\t\t\t, b10.PARENT_FOLDER_CODE " +
					"\t\t\t\t, LEVEL DEPTH " +
					"\t\t\t\t, b10.FOLDER_NAME " +
					"\t\t\t\t, b10.FOLDER_SEQ " +
					"\t\tFROM\tMTX_FOLDER b10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// Only the folder codes from the tree lookup are joined to MTX_REPORT; reports in
			// folders outside that list are not returned.
			query +=
					"\t\tWHERE FOLDER_CODE IN ('" + folders + "') ) v10 " +
					" WHERE a10.FOLDER_CODE = v10.FOLDER_CODE " +
					" ORDER BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, a10.REPORT_SEQ ";

			cloger.debug("getReportInFolder: User ID = " + userid);
			cloger.core("SQL = " + query);

			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next()) {
				hash = new Hashtable<String, String>();
				// Concatenating with "" turns a SQL NULL into the four-letter string "null".
				// Callers must compare against "null", not test for null.
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				hash.put("REPORT_CODE", result.getString("REPORT_CODE")+"");
				hash.put("REPORT_NAME", result.getString("REPORT_NAME")+"");
				hash.put("REPORT_DESC", result.getString("REPORT_DESC")+"");
				hash.put("MODIFY_DATE", result.getString("MODULE_CODE")+"");
				hash.put("REPORT_SIZE", result.getString("REPORT_SIZE")+"");
				hash.put("REPORT_PATH", result.getString("REPORT_PATH")+"");
				hash.put("MODULE_CODE", result.getString("MODULE_CODE")+"");
				hash.put("DEPTH", result.getString("DEPTH")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				hash.put("REPORT_SEQ", result.getString("REPORT_SEQ")+"");

				cloger.debug("FOLDER_CODE = " + result.getString("FOLDER_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
				vector.add(hash);
			}

			// Closing here and again in finally does no harm, because closing an already closed
			// JDBC ResultSet or Statement has no effect.
			result.close();
			stmt.close();

			return	vector;
			
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally {
			// Close errors are swallowed, so a failure while closing cannot replace the value
			// already being returned.
			try {if (result != null)		result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();} catch(Exception e) {}
			stmt = null;
		}		
	}
	
	/**
	 * Returns the reports filed directly in the single folder foldercode, not in its subfolders,
	 * limited to the module codes given. DISTINCT drops repeated rows.
	 */
	protected Vector<Hashtable<String, String>> getReportJustInFolder(String module, Connection connection, String userid,  String foldercode) {
		PreparedStatement stmt	= null;
		ResultSet result= null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;
		String query		= null;

		try {
			cloger.debug("getReportJustInFolder: User ID = " + userid);

			// The innermost select sets DEPTH to the constant 1 and the outer select subtracts 1,
			// so every row returned here has DEPTH "0".
			query = "SELECT\tDISTINCT v10.FOLDER_CODE  " +
					"\t\t, v10.PARENT_FOLDER_CODE  " +
					"\t\t, v10.FOLDER_NAME  " +
					"\t\t, v20.REPORT_CODE  " +
					"\t\t, v20.REPORT_NAME  " +
					"\t\t, v20.REPORT_DESC " +
					"\t\t, v20.MODULE_CODE  " +
					"\t\t, v20.MODIFY_DATE  " +
					"\t\t, v20.REPORT_SIZE  " +
					"\t\t, v20.REPORT_PATH  " +
					"\t\t, v10.DEPTH  " +
					"\t\t, v10.FOLDER_SEQ  " +
					"\t\t, v20.REPORT_SEQ  " +
					" FROM  (SELECT (vv20.DEPTH - 1) DEPTH  " +
					"\t\t\t\t, vv20.FOLDER_NAME  " +
					"\t\t\t\t, vv20.FOLDER_CODE  " +
					"\t\t\t\t, vv20.PARENT_FOLDER_CODE  " +
					"\t\t\t\t, vv20.MODIFY_DATE  " +
					"\t\t\t\t, vv20.FOLDER_SEQ  " +
					"\t\tFROM\t(SELECT\t1 DEPTH, z10.*  " +
					"\t\t\t\t FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					" \t\t\t\tWHERE  z10.FOLDER_CODE = ?) vv20 " +
					" \t\t) v10 " +
					" \t\tINNER JOIN  MTX_REPORT v20 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// module is pasted in verbatim after "in", so the caller must pass a complete
			// parenthesised list, for example ('M1','M2').
			query +=
					"\t\tON\t(v10.FOLDER_CODE = v20.FOLDER_CODE AND v20.MODULE_CODE in " + module + ") " +
					" ORDER\tBY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";

			cloger.core("SQL = " + query);

			stmt = connection.prepareStatement(query);
			// foldercode is the only bound parameter; it fills the single ? in the folder filter.
			stmt.setString(1, foldercode);
			result = stmt.executeQuery();

			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				hash.put("REPORT_CODE", result.getString("REPORT_CODE")+"");
				hash.put("REPORT_NAME", result.getString("REPORT_NAME")+"");
				hash.put("REPORT_DESC", result.getString("REPORT_DESC")+"");
				hash.put("MODIFY_DATE", result.getString("MODIFY_DATE")+"");
				hash.put("REPORT_SIZE", result.getString("REPORT_SIZE")+"");
				hash.put("REPORT_PATH", result.getString("REPORT_PATH")+"");
				hash.put("MODULE_CODE", result.getString("MODULE_CODE")+"");
				hash.put("DEPTH", result.getString("DEPTH")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				hash.put("REPORT_SEQ", result.getString("REPORT_SEQ")+"");

				cloger.debug("FOLDER_CODE = " + result.getString("FOLDER_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
				vector.add(hash);
			}

			result.close();
			stmt.close();
			
			return	vector;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally {
			try {if (result != null)		result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();} catch(Exception e) {}
			stmt = null;
		}		
	}
	
	/**
	 * Returns the folders of the tree rooted at "MYDOCUMENT." plus userid, without reports. Each
	 * row's DEPTH is one less than its LEVEL value.
	 */
	protected Vector<Hashtable<String, String>> getFolderInFolder(String userid, Connection connection) {
		Statement stmt	= null;
		ResultSet result= null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;

		String query		= null;
		String folders		= null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT."+userid, "-1");
			if (!Util.isEmpty(folders))
				folders = folders.replace(",", "','");

			cloger.debug("getFolderTree: User ID = " + userid);

			query = "SELECT\tv10.FOLDER_CODE  " +
					"\t\t, v10.PARENT_FOLDER_CODE  " +
					"\t\t, v10.FOLDER_NAME  " +
					"\t\t, v10.DEPTH  " +
					"\t\t, v10.FOLDER_SEQ  " +
					" FROM (SELECT\t(vv20.DEPTH - 1) DEPTH  " +
					"\t\t\t\t, vv20.FOLDER_NAME  " +
					"\t\t\t\t, vv20.FOLDER_CODE  " +
					"\t\t\t\t, vv20.PARENT_FOLDER_CODE  " +
					"\t\t\t\t, vv20.MODIFY_DATE  " +
					"\t\t\t\t, vv20.FOLDER_SEQ  " +
					"\t\tFROM\t(SELECT\tLEVEL DEPTH, z10.*  " +
					"\t\t\t\tFROM\tMTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					" \t\t\t\tWHERE FOLDER_CODE IN ('" + folders + "') ) vv20 " +
					" \t\t) v10 " +
					" ORDER BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";

			cloger.core("SQL = " + query);
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())	{
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				hash.put("DEPTH", result.getString("DEPTH")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				vector.add(hash);
			}

			if (result != null)
				result.close();
			if (stmt != null)
				stmt.close();

			return vector;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally	{
			try {if (result != null)	result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();} catch(Exception e) {}
			stmt = null;
		}
	}
	
	/**
	 * Returns only the folders of the user's tree whose LEVEL is 2, which are the direct children
	 * of the tree root.
	 */
	protected Vector<Hashtable<String, String>> getTopFolder(Connection connection, String userid) {
		Statement stmt	= null;
		ResultSet result= null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;

		String query		= null;
		String folders		= null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", "MYDOCUMENT."+userid, "-1");
			if (!Util.isEmpty(folders))
				folders = folders.replace(",", "','");

			query = "SELECT\tv10.FOLDER_CODE  " +
					"\t\t, v10.PARENT_FOLDER_CODE  " +
					"\t\t, v10.FOLDER_NAME  " +
					"\t\t, v10.DEPTH  " +
					"\t\t, v10.FOLDER_SEQ  " +
					" FROM (SELECT\t(vv20.DEPTH - 1) DEPTH  " +
					"\t\t\t\t, vv20.FOLDER_NAME  " +
					"\t\t\t\t, vv20.FOLDER_CODE  " +
					"\t\t\t\t, vv20.PARENT_FOLDER_CODE  " +
					"\t\t\t\t, vv20.MODIFY_DATE  " +
					"\t\t\t\t, vv20.FOLDER_SEQ  " +
					"\t\tFROM\t(SELECT\tLEVEL DEPTH, z10.*  " +
					"\t\t\t\t  FROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// The filter is on the inner DEPTH, before 1 is subtracted, so every returned row has
			// DEPTH "1".
			query +=
					" \t\t\t\tWHERE FOLDER_CODE IN ('" + folders + "') ) vv20 " +
					" \t\tWHERE\tvv20.DEPTH = 2) v10 " +
					" ORDER BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";

			cloger.debug("getTopFolder: User ID = " + userid);
			cloger.core("SQL = " + query);
			
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())	{
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				hash.put("DEPTH", result.getString("DEPTH")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				vector.add(hash);
			}

			if (result != null)
				result.close();
			if (stmt != null)
				stmt.close();

			return vector;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally	{
			try {if (result != null)	result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();
			} catch(Exception e) {}
			stmt = null;
		}
	}
	
	/**
	 * This overload differs from the two-argument one in its parameter order and its root. The
	 * tree starts at foldercode, and userid is used only in the log message.
	 */
	protected Vector<Hashtable<String, String>> getFolderInFolder(Connection connection, String userid,  String foldercode) {
		Statement stmt	= null;
		ResultSet result= null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;

		String query		= null;
		String folders		= null;
		
		try {
			// The lookup is rooted at the given folder code rather than the user's document
			// folder.
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", foldercode, "-1");
			if (!Util.isEmpty(folders))
				folders = folders.replace(",", "','");

			cloger.debug("getFolderInFolder: User ID = " + userid);

			query = "SELECT\ta10.FOLDER_CODE  " +
					"\t\t, a10.PARENT_FOLDER_CODE " +
					"\t\t, LEVEL  " +
					"\t\t, a10.FOLDER_NAME  " +
					"\t\t, a10.FOLDER_SEQ  " +
					" FROM\tMTX_FOLDER a10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					" WHERE FOLDER_CODE IN ('" + folders + "') " +
					" ORDER\tBY LEVEL, a10.FOLDER_SEQ, a10.FOLDER_NAME ";

			cloger.core("SQL = " + query);
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())	{
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				// Rows here are keyed LEVEL instead of DEPTH, and the value is not reduced by one,
				// unlike the other folder methods.
				hash.put("LEVEL", result.getString("LEVEL")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				vector.add(hash);
			}

			if (result != null)
				result.close();
			if (stmt != null)
				stmt.close();

			return vector;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally	{
			try {if (result != null)	result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();} catch(Exception e) {}
			stmt = null;
		}
	}
	
	/**
	 * Returns only the immediate child folders of foldercode, with every row's DEPTH equal to "0".
	 * userid appears only in the log.
	 */
	protected Vector<Hashtable<String, String>> getFolderJustInFolder(Connection connection, String userid,  String foldercode) {
		PreparedStatement stmt	= null;
		ResultSet result= null;
		Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String,String>>();
		Hashtable<String, String> hash		= null;

		String query		= null;
		
		try {
			cloger.debug("getFolderJustInFolder: User ID = " + userid);

			query = "SELECT\tv10.FOLDER_CODE  " +
					"\t\t, v10.PARENT_FOLDER_CODE  " +
					"\t\t, v10.FOLDER_NAME  " +
					"\t\t, v10.DEPTH  " +
					"\t\t, v10.FOLDER_SEQ " +
					" FROM (SELECT\t(vv20.DEPTH - 1) DEPTH  " +
					"\t\t\t\t, vv20.FOLDER_NAME  " +
					"\t\t\t\t, vv20.FOLDER_CODE  " +
					"\t\t\t\t, vv20.PARENT_FOLDER_CODE  " +
					"\t\t\t\t, vv20.MODIFY_DATE  " +
					"\t\t\t\t, vv20.FOLDER_SEQ  " +
					"\t\tFROM  (SELECT  1  AS  DEPTH, z10.*  " +
					"\t\t\t\tFROM  MTX_FOLDER z10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// The match is on PARENT_FOLDER_CODE, so grandchildren and the folder itself are
			// excluded.
			query +=
					" \t\t\t\tWHERE\tz10.PARENT_FOLDER_CODE = ?) vv20 " +
					" \t\t) v10 " +
					" ORDER\tBY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
			cloger.core("SQL = " + query);

			stmt = connection.prepareStatement(query);
			stmt.setString(1, foldercode);
			result = stmt.executeQuery();

			while (result.next()) {
				hash = new Hashtable<String, String>();
				hash.put("FOLDER_CODE", result.getString("FOLDER_CODE")+"");
				hash.put("PARENT_FOLDER_CODE", result.getString("PARENT_FOLDER_CODE")+"");
				hash.put("FOLDER_NAME", result.getString("FOLDER_NAME")+"");
				hash.put("DEPTH", result.getString("DEPTH")+"");
				hash.put("FOLDER_SEQ", result.getString("FOLDER_SEQ")+"");
				vector.add(hash);
			}

			result.close();
			stmt.close();
			
			return vector;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally	{
			try {if (result != null)		result.close();} catch(Exception e) {}
			result = null;

			try {if (stmt != null)		stmt.close();} catch(Exception e) {}
			stmt = null;
		}
	}

	/**
	 * Returns the distinct users who can reach folder foldercode, each as a two-element array of
	 * user code and user name. The list combines three sources of grants: through a group,
	 * directly to the user, and through an organisation.
	 */
	protected Vector<String[]> getAuthorityJustInFolder(Connection connection, String foldercode) {
		PreparedStatement stmt	= null;
		ResultSet result= null;
		Vector<String[]> vector = new Vector<String[]>();
		String[] buffer		= null;
		String query		= null;
		String orgs			= null;

		try {
			// The organisation list is the tree under the code "DEFAULT". It is quoted the same
			// way as the folder lists, "A,B" becoming 'A','B'.
			orgs = QueryUtil.getData_CodeTreeRev(connection, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", "DEFAULT", "-1");
			if (!Util.isEmpty(orgs))
				orgs = orgs.replace(",", "','");
			
			// The outer DISTINCT together with UNION means a user granted access by more than one
			// route appears only once.
			query = "SELECT\tDISTINCT v10.USER_CODE   " +
					"\t\t, v10.USER_NAME  " +
					" FROM  ( SELECT  a10.USER_CODE, a20.USER_NAME   " +
					"\t\t     FROM  MTX_GROUP_LINK a10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"  \t\t    INNER  JOIN MTX_USER a20   " +
					"\t\t\t   ON  (a10.USER_CODE = a20.USER_CODE)   " +
					"\t\t    WHERE  a10.GROUP_CODE  IN   " +
					"\t\t\t\t( SELECT AUTH_SUBJECT_CODE   " +
					"\t\t\t\t    FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// Each branch filters MTX_AUTHORITY by the folder code, OBJECT_CODE 'F0' and its own
			// SUBJECT_CODE literal ('G0', 'U0' or 'O0'), so the three branches read separate sets
			// of grant rows.
			query +=
					"  \t\t\t\t   WHERE AUTH_OBJECT_CODE = ? " +
					"  \t\t\t\t\t AND OBJECT_CODE = 'F0' " +
					"  \t\t\t\t\t AND SUBJECT_CODE = 'G0') " +
					"  \t\t UNION " +
					"  \t\t SELECT a10.USER_CODE, a10.USER_NAME " +
					"  \t\t   FROM MTX_USER a10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"  \t\t  WHERE a10.USER_CODE\t in   " +
					"\t\t\t\t( SELECT AUTH_SUBJECT_CODE   " +
					"\t\t\t\t   FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"  \t\t\t\t  WHERE  AUTH_OBJECT_CODE = ? " +
					"  \t\t\t\t    AND OBJECT_CODE = 'F0' " +
					"  \t\t\t\t    AND SUBJECT_CODE = 'U0') " +
					"  \t\tUNION " +
					"  \t\tSELECT  a20.USER_CODE, a20.USER_NAME " +
					"  \t\t  FROM  MTX_ORG a10 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"  \t\t  INNER JOIN  MTX_USER a20 ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			query +=
					"  \t\t\t ON\t(a10.ORG_CODE = a20.ORG_CODE AND a10.ORG_CODE IN    " +
					"\t\t\t\t( SELECT  AUTH_SUBJECT_CODE   " +
					"\t\t\t\t    FROM  MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK)	
				query += " WITH (NOLOCK) ";
			// An organisation grant counts only when the granted organisation is in the DEFAULT
			// tree, and it then covers every user whose ORG_CODE matches that organisation.
			query +=
					"  \t\t\t\t   WHERE  AUTH_SUBJECT_CODE IN ('" + orgs + "') " +
					"          \t\t     AND  AUTH_OBJECT_CODE = ? " +
					"  \t\t\t\t     AND  OBJECT_CODE = 'F0' " +
					"  \t\t\t\t     AND  SUBJECT_CODE = 'O0') )" +
					"       ) v10 " +
					"WHERE\tv10.USER_CODE is not null ";

			cloger.debug("getAuthorityJustInFolder: folder code = " + foldercode);
			cloger.core("SQL = " + query);

			// All three ? placeholders, one per union branch, take the same foldercode, bound in
			// their order in the text.
			stmt = connection.prepareStatement(query);
			stmt.setString(1, foldercode);
			stmt.setString(2, foldercode);
			stmt.setString(3, foldercode);
			result = stmt.executeQuery();

			while (result.next()) {
				buffer = new String[2];
				// Unlike the Hashtable methods, values are stored as returned, so USER_NAME can be
				// a real null. The outer WHERE already drops rows with a null USER_CODE.
				buffer[0] = result.getString("USER_CODE");
				buffer[1] = result.getString("USER_NAME");
				vector.add(buffer);
			}

			result.close();
			stmt.close();

			return	vector;
		} catch (Exception error) {
			// As in the other methods, failure returns an empty vector and the reason is left in
			// ErrorMessage.
			ErrorMessage = error.getMessage();
			cloger.error(error);
			vector.clear();
			return vector;
		} finally	{
			try {if (result != null)		result.close();
			} catch(Exception e) {}
			result = null;

			try {if (stmt != null)			stmt.close();
			} catch(Exception e) {}
			stmt = null;
		}
	}
}
