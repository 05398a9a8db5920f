/*
 * Builds the category and report lists a user may see, and the users who hold a grant on a
 * category, by concatenating Oracle-style SQL (it selects from DUAL) and reading the rows into
 * Vectors of string maps or arrays. Most methods first gather org codes from MTX_ORG and category
 * codes from MTX_CATEGORY through QueryUtil. They then join MTX_AUTHORITY grants made to the user,
 * the user's groups and those orgs. Every method opens and closes its own Statement on the
 * caller's Connection and never closes the Connection. A failure is logged, stored in the shared
 * ErrorMessage field, and turned into an empty result rather than an exception.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

public class CategoryDAO
{
	/**
	 * Static, so one logger instance is shared by every CategoryDAO and subclass instance.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator m_JCO = new Generator();
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Holds the message of the most recent exception caught by any method. A later successful call
	 * does not reset it, so callers should check it right after a call that returned an empty
	 * Vector.
	 */
	protected String ErrorMessage = null;

	// Doubles single quotes so a value can be placed inside an SQL string literal
	private static String quote(String p_Value)
	{
		// A null value comes back as null, and string concatenation then writes the text null into
		// the SQL. For example, a'b becomes a''b, which reads back as a'b once inside '...'.
		return p_Value == null ? null : p_Value.replace("'", "''");
	}
    
	/**
	 * Returns one map per (category, report) pair the user may see, with categories taken from the
	 * subtree collected from the DEFAULT code. Rows are ordered by category depth, then category
	 * sequence, then report sequence and name, so a category's rows always follow those of
	 * shallower depth. On any exception the partly filled Vector is cleared and returned empty.
	 */
	protected Vector<Hashtable<String, String>> getReportTree(Connection p_conn, 
															  String p_UserID)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			// The user's org code is the starting point for the org list built next. If it is null
			// or unknown, the org part of the grant lookup may match nothing, and only group and
			// direct-user grants remain.
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			// Collects org codes from MTX_ORG through the ORG_CODE/PARENT_ORG_CODE columns,
			// starting at the user's org.
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
												  	   "MTX_ORG", 
												  	   "ORG_CODE", 
												  	   "PARENT_ORG_CODE",
												  	   l_org_parent_code,
												  	   "-1");
			// Turns a comma list into the inside of a quoted SQL IN list. For example, A,B,C
			// becomes A','B','C, and the surrounding ('...') in the SQL makes it ('A','B','C').
			// Codes that themselves contain a comma or a quote would split or break the list.
			if (!Util.isEmpty(l_org_data))
               l_org_data = l_org_data.replace(",", "','");
			// Category codes come from the MTX_CATEGORY tree reached from DEFAULT through
			// CATS_CODE/PARENT_CATS_CODE, and are quoted the same way as the org list.
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   "DEFAULT",
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getReportTree: User ID = " + p_UserID);
			// Each MTX_AUTHORITY subquery takes grants whose subject is one of the orgs, one of
			// the user's groups or the user ID itself. It keeps only AUTHORITY_NO > 0 and groups
			// by (AUTH_OBJECT_CODE, OBJECT_CODE), so several grants on one object collapse to one
			// row holding the highest number. For example, an org grant of 1 and a group grant of
			// 3 on the same category give a single row with AUTH_NO 3. The inner join on
			// FOLDER_CODE keeps a report only when both its folder category and the report itself
			// are granted.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				" \t\t, v20.REPORT_CODE " +
 				" \t\t, v20.REPORT_NAME " +
 				" \t\t, v20.REPORT_DESC" +
 				" \t\t, v20.MODULE_CODE " +
 				" \t\t, v20.REPORT_SIZE " +
 				" \t\t, v20.REPORT_PATH " +
 				" \t\t, v20.REPORT_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"b20.CATS_DEPTH " +
 				" \t\t\t\t, b20.CATS_NAME " +
 				" \t\t\t\t, b20.CATS_CODE " +
 				" \t\t\t\t, b20.PARENT_CATS_CODE " +
 				" \t\t\t\t, b10.AUTH_NO " +
 				" \t\t\t\t, b20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				"\tFROM\tMTX_GROUP_LINK" +
 				"\tWHERE\tUSER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) b10, " +
 				" \t\t\t\t(SELECT\ta10.CATS_CODE, a10.CATS_NAME, a10.CATS_DEPTH, a10.PARENT_CATS_CODE, a10.CATS_SEQ, a10.OWNER_CODE " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a10 " +
 				" \t\t\t\tWHERE CATS_CODE IN ('" + l_categories_data + "') ) b20 " +
 				" \t\tWHERE\tb10.AUTH_OBJECT_CODE = b20.CATS_CODE) v10 " +
				" \t\tinner join " +
 				"\t\t\t(SELECT\ta30.* " +
 				" \t\t\tFROM\tMTX_REPORT a30, " +
 				" \t\t\t\t\t(SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\t\tFROM\tMTX_AUTHORITY " +
 				"\t \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t\t( " +
 				"\t\t\t\t\t\t\tSELECT\tORG_CODE " +
 				" \t\t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "')  " +
 				" \t\t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				"\tFROM\tMTX_GROUP_LINK" +
 				"\tWHERE USER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\t\tSELECT '" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\t\tGROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a40 " +
 				" \t\t\tWHERE\ta30.REPORT_CODE = a40.AUTH_OBJECT_CODE) v20 " +
				"\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " +
 				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME ";
			cloger.core("SQL = " + l_sql);
 			// A plain Statement is used because every value is already spliced into the SQL text.
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				// Prefixing with "" turns an SQL NULL into the four-character string null instead
				// of a Java null, so every map holds non-null values. Callers must test for the
				// text null, not for a null reference.
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				htNode.put("REPORT_CODE", "" + rs.getString("REPORT_CODE"));
				htNode.put("REPORT_NAME", "" + rs.getString("REPORT_NAME"));
				htNode.put("REPORT_DESC", "" + rs.getString("REPORT_DESC"));
				htNode.put("REPORT_SIZE", "" + rs.getString("REPORT_SIZE"));
				htNode.put("REPORT_PATH", "" + rs.getString("REPORT_PATH"));
				htNode.put("MODULE_CODE", "" + rs.getString("MODULE_CODE"));
				htNode.put("REPORT_SEQ", "" + rs.getString("REPORT_SEQ"));
				cloger.debug("CATS_CODE = " + rs.getString("CATS_CODE") + ", REPORT_NAME = " + rs.getString("REPORT_NAME"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			// The closes above run before the finally block closes the same objects again; under
			// JDBC, closing an already closed ResultSet or Statement has no effect.
			return vtResult;
		}
		catch (Exception _exp)
		{
			// Only the message is kept; the stack trace goes to the logger, and the caller sees an
			// empty Vector that looks the same as "no rows".
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally  
		{
			// Each close has its own try so that a failure closing the ResultSet still lets the
			// Statement be closed; errors here are ignored and do not change the returned value.
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getReportTree				  
	
	/**
	 * Same result shape as getReportTree, but the categories come from the subtree reached from
	 * p_Category, and reports are also limited to the modules in p_ModuleCode.
	 */
	protected Vector<Hashtable<String, String>> getReportInCategory(String p_ModuleCode, 
																	Connection p_conn, 
																	String p_UserID, 
																	String p_Category)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
		String l_org_data = null;
        String l_org_parent_code = null;
		String l_categories_data = null;
		try 
		{	
			// The org lookup is rebuilt on every call; nothing is cached between methods.
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
				  	   								   "MTX_ORG", 
				  	   								   "ORG_CODE", 
				  	   								   "PARENT_ORG_CODE",
				  	   								   l_org_parent_code,
				  	   								   "-1");
			if (!Util.isEmpty(l_org_data))
				l_org_data = l_org_data.replace(",", "','");
			// p_Category is the starting code of the category walk; if it matches no row, the IN
			// list holds no real code and the result is empty.
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   p_Category,
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getReportInCategory: User ID = " + p_UserID);
			// p_ModuleCode is appended verbatim right after "MODULE_CODE in", so the caller must
			// pass a full parenthesised SQL list such as ('M1','M2'). A bare code without
			// parentheses makes the query fail, and the failure returns an empty Vector.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				" \t\t, v20.REPORT_CODE " +
 				" \t\t, v20.REPORT_NAME " +
 				" \t\t, v20.REPORT_DESC" +
				" \t\t, v20.MODULE_CODE " +
 				" \t\t, v20.REPORT_SIZE " +
 				" \t\t, v20.REPORT_PATH " +
 				" \t\t, v20.REPORT_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				"\tFROM\tMTX_GROUP_LINK" +
 				"\tWHERE\tUSER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\ta30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE CATS_CODE IN ('" + l_categories_data + "') ) a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 " +
 				" \t\tinner join " +
				"\t\t\t(SELECT\ta40.* " +
				" \t\t\tFROM\tMTX_REPORT a40, " +
				" \t\t\t\t\t(SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
				" \t\t\t\t\tFROM\tMTX_AUTHORITY " +
				"\t \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
				" \t\t\t\t\t\t\t(SELECT\tORG_CODE " +
				" \t\t\t\t\t\t\tFROM\tMTX_ORG " +
				" \t\t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
				" \t\t\t\t\t\t\tUNION " +
				" \t\t\t\t\t\t\tSELECT\tGROUP_CODE" +
				"\tFROM\tMTX_GROUP_LINK" +
				"\tWHERE USER_CODE = '" + quote(p_UserID) + "' " +
				" \t\t\t\t\t\t\tUNION " +
				" \t\t\t\t\t\t\tSELECT '" + quote(p_UserID) + "'" + " FROM DUAL) " +
				" \t\t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
				" \t\t\t\t\tGROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a50 " +
				" \t\t\tWHERE\ta40.REPORT_CODE = a50.AUTH_OBJECT_CODE " +
				"\t\t\tAND\t\ta40.MODULE_CODE in " + p_ModuleCode + ") v20 " +
				"\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " +
 				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME ";
			// The full SQL, including the user ID and the code lists, is written to the core log
			// before it runs.
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				htNode.put("REPORT_CODE", "" + rs.getString("REPORT_CODE"));
				htNode.put("REPORT_NAME", "" + rs.getString("REPORT_NAME"));
				htNode.put("REPORT_DESC", "" + rs.getString("REPORT_DESC"));
				htNode.put("REPORT_SIZE", "" + rs.getString("REPORT_SIZE"));
				htNode.put("REPORT_PATH", "" + rs.getString("REPORT_PATH"));
				htNode.put("MODULE_CODE", "" + rs.getString("MODULE_CODE"));
				htNode.put("REPORT_SEQ", "" + rs.getString("REPORT_SEQ"));
				cloger.debug("CATS_CODE = " + rs.getString("CATS_CODE") + ", REPORT_NAME = " + rs.getString("REPORT_NAME"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getReportInCategory
	
	/**
	 * Returns reports for the single category p_Category, not its subtree: the category side
	 * matches CATS_CODE = p_Category exactly. The computed l_categories_data does not appear in
	 * this query.
	 */
	protected Vector<Hashtable<String, String>> getReportJustInCategory(String p_ModuleCode, 
																		Connection p_conn, 
																		String p_UserID, 
																		String p_Category)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
				  	   								   "MTX_ORG", 
				  	   								   "ORG_CODE", 
				  	   								   "PARENT_ORG_CODE",
				  	   								   l_org_parent_code,
				  	   								   "-1");
			if (!Util.isEmpty(l_org_data))
				l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   p_Category,
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getReportJustInCategory: User ID = " + p_UserID);
			// On the report side a grant row matches the report's FOLDER_CODE when OBJECT_CODE is
			// 'F0', and its REPORT_CODE when it is 'R0'. Any other OBJECT_CODE makes the CASE
			// yield NULL, which never equals AUTH_OBJECT_CODE. One report can match through both a
			// folder grant and a report grant, so DISTINCT collapses the duplicate output rows.
			// p_ModuleCode must again be a parenthesised list.
			l_sql =
 				"SELECT\t" +
 				"distinct v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				" \t\t, v20.REPORT_CODE " +
 				" \t\t, v20.REPORT_NAME " +
 				" \t\t, v20.REPORT_DESC" +
				" \t\t, v20.MODULE_CODE " +
 				" \t\t, v20.REPORT_SIZE " +
 				" \t\t, v20.REPORT_PATH " +
 				" \t\t, v20.REPORT_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				" FROM MTX_GROUP_LINK" +
 				" WHERE USER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\t1 DEPTH, a30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE\ta30.CATS_CODE = '" + quote(p_Category) + "') a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 " +
				" \t\tinner join " +
				"\t\t\t(SELECT\ta40.* " +
				" \t\t\tFROM\tMTX_REPORT a40, " +
				" \t\t\t\t\t(SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
				" \t\t\t\t\tFROM\tMTX_AUTHORITY " +
				"\t \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
				" \t\t\t\t\t\t\t(SELECT\tORG_CODE " +
				" \t\t\t\t\t\t\tFROM\tMTX_ORG " +
				" \t\t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
				" \t\t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				" FROM MTX_GROUP_LINK" +
 				" WHERE USER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\t\tSELECT '" + quote(p_UserID) + "'" + " FROM DUAL) " +
				" \t\t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
				" \t\t\t\t\tGROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a50 " +
				" \t\t\tWHERE\t" + 
				"case\t" +
				"when a50.OBJECT_CODE = 'F0' then a40.FOLDER_CODE " +
				"\t\t\t\t\t\t\t" +
				"when a50.OBJECT_CODE = 'R0' then a40.REPORT_CODE " +
				"end = a50.AUTH_OBJECT_CODE " +
				"\t\t\tAND\t\ta40.MODULE_CODE in " + p_ModuleCode + ") v20 " +
 				"\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " +
 				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				htNode.put("REPORT_CODE", "" + rs.getString("REPORT_CODE"));
				htNode.put("REPORT_NAME", "" + rs.getString("REPORT_NAME"));
				htNode.put("REPORT_DESC", "" + rs.getString("REPORT_DESC"));
				htNode.put("REPORT_SIZE", "" + rs.getString("REPORT_SIZE"));
				htNode.put("REPORT_PATH", "" + rs.getString("REPORT_PATH"));
				htNode.put("MODULE_CODE", "" + rs.getString("MODULE_CODE"));
				htNode.put("REPORT_SEQ", "" + rs.getString("REPORT_SEQ"));
				cloger.debug("CATS_CODE = " + rs.getString("CATS_CODE") + ", REPORT_NAME = " + rs.getString("REPORT_NAME"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getReportJustInCategory
	
	/**
	 * Returns the categories in the DEFAULT subtree that the user holds a grant on, without
	 * reports. Rows are ordered by depth, sequence and name, so parents at lower depth come first
	 * for callers that build a tree.
	 */
	protected Vector<Hashtable<String, String>> getCategoryTree(Connection p_conn, 
															    String p_UserID)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
												  	   "MTX_ORG", 
												  	   "ORG_CODE", 
												  	   "PARENT_ORG_CODE",
												  	   l_org_parent_code,
												  	   "-1");
			if (!Util.isEmpty(l_org_data))
               l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   "DEFAULT",
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getCategoryTree: User ID = " + p_UserID);
			// Only the category half of the report queries is used here; a category with a grant
			// appears even when it holds no visible reports.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				"\tFROM\tMTX_GROUP_LINK" +
 				"\tWHERE\tUSER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\ta30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE CATS_CODE IN ('" + l_categories_data + "') ) a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 " +
				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getCategoryTree
	
	/**
	 * Same as getCategoryTree, but keeps only categories whose CATS_DEPTH is 1.
	 */
	protected Vector<Hashtable<String, String>> getTopCategory(Connection p_conn, 
															   String p_UserID)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
												  	   "MTX_ORG", 
												  	   "ORG_CODE", 
												  	   "PARENT_ORG_CODE",
												  	   l_org_parent_code,
												  	   "-1");
			if (!Util.isEmpty(l_org_data))
               l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   "DEFAULT",
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getTopCategory: User ID = " + p_UserID);
			// The depth filter is applied inside v10, after the grant join, so the ORDER BY depth
			// term is constant and rows are sorted by sequence and then name.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				"\tFROM\tMTX_GROUP_LINK" +
 				"\tWHERE\tUSER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\ta30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE CATS_CODE IN ('" + l_categories_data + "') ) a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE " +
 				"\t\tAND\t\ta20.CATS_DEPTH = 1) v10 " +
 				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getTopCategory
	
	/**
	 * Returns granted categories drawn from the subtree reached from p_Category, ordered by depth,
	 * then category code, then name, rather than by sequence as in the other category lists.
	 */
	protected Vector<Hashtable<String, String>> getCategoryInCategory(Connection p_conn, 
																	  String p_UserID, 
																	  String p_Category)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
												  	   "MTX_ORG", 
												  	   "ORG_CODE", 
												  	   "PARENT_ORG_CODE",
												  	   l_org_parent_code,
												  	   "-1");
			if (!Util.isEmpty(l_org_data))
				l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   p_Category,
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getCategoryInCategory: User ID = " + p_UserID);
			// The category list is built from p_Category instead of DEFAULT, so the result depends
			// on that code existing in MTX_CATEGORY.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t(SELECT\tORG_CODE " +
 				" \t\t\t\t\t\tFROM\tMTX_ORG " +
 				" \t\t\t\t\t\tWHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				" FROM MTX_GROUP_LINK" +
 				" WHERE USER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\ta30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE CATS_CODE IN ('" + l_categories_data + "') ) a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_CODE, v10.CATS_NAME ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getCategoryInCategory
	
	/**
	 * Lists the categories directly below p_Category that the user holds a grant on; p_Category is
	 * matched against the parent column in a single-level filter instead of the subtree list.
	 */
	protected Vector<Hashtable<String, String>> getCategoryJustInCategory(Connection p_conn, 
																		  String p_UserID, 
																		  String p_Category)
	{
		Statement stmt = null;
		ResultSet rs = null;
		Vector<Hashtable<String, String>> vtResult = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_org_parent_code = null;
        String l_categories_data = null;
		try 
		{	
			l_org_parent_code = QueryUtil.getData_OrgFromUser(p_conn, p_UserID);
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
												  	   "MTX_ORG", 
												  	   "ORG_CODE", 
												  	   "PARENT_ORG_CODE",
												  	   l_org_parent_code,
												  	   "-1");
			if (!Util.isEmpty(l_org_data))
               l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   p_Category,
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getCategoryJustInCategory: User ID = " + p_UserID);
			// p_Category is quoted with quote() before being placed in the WHERE clause, as the
			// user ID is.
			l_sql =
 				"SELECT\t" +
 				"v10.CATS_CODE " +
 				" \t\t, v10.PARENT_CATS_CODE " +
 				" \t\t, v10.CATS_NAME " +
 				" \t\t, v10.CATS_DEPTH " +
 				" \t\t, v10.CATS_SEQ " +
 				"FROM\t" +
 				"(SELECT\t" +
 				"a20.CATS_DEPTH " +
 				" \t\t\t\t, a20.CATS_NAME " +
 				" \t\t\t\t, a20.CATS_CODE " +
 				" \t\t\t\t, a20.PARENT_CATS_CODE " +
 				" \t\t\t\t, a10.AUTH_NO " +
 				" \t\t\t\t, a20.CATS_SEQ " +
 				" \t\tFROM\t(SELECT\tAUTH_OBJECT_CODE " +
 				" \t\t\t\t\t\t, OBJECT_CODE " +
 				" \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO " +
 				" \t\t\t\tFROM\tMTX_AUTHORITY " +
 				" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN " +
 				" \t\t\t\t\t\t( " +
 				" \t\t\t\t\t\tSELECT\tORG_CODE " +
 				" \t\t\t\t\t\t  FROM\tMTX_ORG " +
 				" \t\t\t\t\t\t WHERE ORG_CODE IN ('" + l_org_data + "') " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\tGROUP_CODE" +
 				" FROM MTX_GROUP_LINK" +
 				" WHERE USER_CODE = '" + quote(p_UserID) + "' " +
 				" \t\t\t\t\t\tUNION " +
 				" \t\t\t\t\t\tSELECT\t'" + quote(p_UserID) + "'" + " FROM DUAL) " +
 				" \t\t\t\tAND\t\tAUTHORITY_NO > 0 " +
 				" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, " +
 				" \t\t\t\t(SELECT\ta30.* " +
 				" \t\t\t\tFROM\tMTX_CATEGORY a30 " +
 				" \t\t\t\tWHERE\ta30.PARENT_FOLDER_CODE = '" + quote(p_Category) + "') a20 " +
 				" \t\tWHERE\ta10.AUTH_OBJECT_CODE = vv20.CATS_CODE) v10 " +
 				"ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				htNode = new Hashtable<String, String>();
				htNode.put("CATS_CODE", "" + rs.getString("CATS_CODE"));
				htNode.put("PARENT_CATS_CODE", "" + rs.getString("PARENT_CATS_CODE"));
				htNode.put("CATS_NAME", "" + rs.getString("CATS_NAME"));
				htNode.put("CATS_DEPTH", "" + rs.getString("CATS_DEPTH"));
				htNode.put("CATS_SEQ", "" + rs.getString("CATS_SEQ"));
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getCategoryJustInCategory
	
	/**
	 * Returns {USER_CODE, USER_NAME} pairs for every user holding a grant on category p_Category
	 * through a group, directly, or through an org. The org list here starts from DEFAULT, not
	 * from any particular user.
	 */
	protected Vector<String[]> getAuthorityJustInCategory(Connection p_conn, 
														  String p_Category)
	{
		Statement stmt = null;
		ResultSet rs = null;
        Vector<String[]> vtResult = new Vector<String[]>();
		String[] htNode = null;
        String l_sql = null;
        String l_org_data = null;
        String l_categories_data = null;
		try 
        {	
			// The org list limits the org branch of the query: an org grant counts only if its
			// subject code is in this list.
			l_org_data = QueryUtil.getData_CodeTreeRev(p_conn, 
				  	   								   "MTX_ORG", 
				  	   								   "ORG_CODE", 
				  	   								   "PARENT_ORG_CODE",
				  	   								   "DEFAULT",
				  	   								   "-1");
			if (!Util.isEmpty(l_org_data))
               l_org_data = l_org_data.replace(",", "','");
			l_categories_data = QueryUtil.getData_CodeTreeForw(p_conn, 
					   										   "MTX_CATEGORY", 
					   										   "CATS_CODE", 
					   										   "PARENT_CATS_CODE",
					   										   p_Category,
					   										   "-1");
			if (!Util.isEmpty(l_categories_data))
				l_categories_data = l_categories_data.replace(",", "','");
			cloger.debug("getAuthorityJustInCategory: folder code = " + p_Category);
			// Three branches are combined with UNION. SUBJECT_CODE 'G0' grants are matched against
			// MTX_GROUP_LINK group codes, 'U0' grants against MTX_USER codes directly, and 'O0'
			// grants against MTX_ORG codes joined to their users; all require OBJECT_CODE 'C0'.
			// UNION and the outer DISTINCT remove a user who qualifies in more than one way, and
			// rows with a null USER_CODE are dropped.
			l_sql =
					"select    distinct v10.USER_CODE           " +
					", v10.USER_NAME  " +
					"from    (select    a10.USER_CODE, a20.USER_NAME           " +
					"from    MTX_GROUP_LINK a10                   " +
					"join MTX_USER a20                  " +
					"on    (a10.USER_CODE = a20.USER_CODE)           " +
					"where    a10.GROUP_CODE     in                      " +
					"(select    AUTH_SUBJECT_CODE                   " +
					"from    MTX_AUTHORITY                   " +
					"where    AUTH_OBJECT_CODE = '" + quote(p_Category) + "'  " +
					"                 and        OBJECT_CODE = 'C0'  " +
					"                 and        SUBJECT_CODE = 'G0')  " +
					"         union  " +
					"         select    a10.USER_CODE, a10.USER_NAME  " +
					"         from    MTX_USER a10  " +
					"         where    a10.USER_CODE     in     " +
					"                 (select    AUTH_SUBJECT_CODE  " +
					"                 from    MTX_AUTHORITY  " +
					"                 where    AUTH_OBJECT_CODE = '" + quote(p_Category) + "'  " +
					"                 and        OBJECT_CODE = 'C0'  " +
					"                 and        SUBJECT_CODE = 'U0')  " +
					"         union  " +
					"         select    a20.USER_CODE, a20.USER_NAME  " +
					"         from   MTX_ORG a10 " +
					"                join MTX_USER a20 on (a10.ORG_CODE = a20.ORG_CODE) " +
					"          where a10.ORG_CODE in " +
					"                 (select    AUTH_SUBJECT_CODE  " +
					"                 from    MTX_AUTHORITY  " +
					"                 where    AUTH_OBJECT_CODE = '" + quote(p_Category) + "'  " +
					"                 and        OBJECT_CODE = 'C0'  " +
					"                 and        AUTH_SUBJECT_CODE IN ('" + l_org_data + "')  " +
					"                 and        SUBJECT_CODE = 'O0')  " +
					"          ) v10  " +
					"WHERE    v10.USER_CODE is not null  ";
			cloger.core("SQL = " + l_sql);
 			stmt = p_conn.createStatement();
			rs = stmt.executeQuery(l_sql);
			while(rs.next())
			{
				// Unlike the map-based methods, values are stored as returned, so a missing
				// USER_NAME stays a Java null; USER_CODE is never null because of the WHERE
				// clause.
				htNode = new String[2];
				htNode[0] = rs.getString("USER_CODE");
				htNode[1] = rs.getString("USER_NAME");
				vtResult.add(htNode);
			}
			rs.close();
			stmt.close();			
			return vtResult;
		}
		catch (Exception _exp)
		{
			ErrorMessage = _exp.getMessage();
			cloger.error(_exp);
			vtResult.clear();
			return vtResult;
		}
		finally 
		{
			try {
				if (rs != null) rs.close();
				rs = null;
				}
				catch (Exception _exp){}
			try {
				if (stmt != null) stmt.close();
				stmt = null;
				}
				catch (Exception _exp){}
		}
	} // end function getAuthorityJustInCategory
	
}
