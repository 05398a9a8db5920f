/*
 * Serves tree and list queries over folders, categories and reports, each limited to what a given
 * user may see, plus helpers that walk a folder's ancestors or descendants. Most methods follow
 * one pattern: look up the user's organization chain and group list through QueryUtil, reshape
 * them into quoted-list text, splice them with folder or category code lists into a query, bind
 * the user ID to the placeholders, and copy each row into a Hashtable of strings. Every method
 * records a failure's message in the shared ErrorMessage field. It then returns an empty list,
 * zero or null, or rethrows, depending on the method. No method here closes the Connection, so the
 * caller owns its lifetime and transaction state.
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
 * Report Tree 관련 내용을 Return 하는 Class
 */

public class ReportTreeDAO {
	/**
	 * Static, so one logger serves every instance. The core level carries the full SQL text and
	 * bound parameters, and error receives caught exceptions.
	 */
	protected static CLoger cloger = new CLoger();
	protected Generator m_JCO = new Generator();
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Holds the message of the most recent exception caught by any method on this instance.
	 * Nothing resets it on success, so a stale message from an earlier call can survive a later
	 * successful call. It can also be null when the exception carried no message.
	 */
	protected String  ErrorMessage = null;

	/**
	 * Returns folder-report pairs, one Hashtable each. Folders come from the list QueryUtil builds
	 * from the DEFAULT root and are kept only with a positive folder authority for the user.
	 * Reports in those folders are kept only with a positive report authority for the user. The
	 * inner join drops any folder that has no authorized report. On any exception the vector is
	 * cleared, so callers get the complete list or an empty one, never a partial list.
	 */
	protected Vector<Hashtable<String, String>> getReportTree(Connection connect, String UserID) {
		Vector<Hashtable<String, String>> VectDoc = new Vector<Hashtable<String, String>>();
		PreparedStatement   select = null;
		ResultSet   result = null;
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			// The user's own organization code seeds the organization-chain lookup on the next
			// line.
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			// Walks MTX_ORG through ORG_CODE and PARENT_ORG_CODE starting from the user's
			// organization. The result is treated below as a comma-separated list, so any
			// organization in it can grant the user authority.
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			// Turns a comma list into text that forms several literals once wrapped in the single
			// quotes already in the SQL. For example, A,B,C becomes A','B','C, which the query
			// renders as 'A','B','C'. An empty list is left unchanged and yields the single
			// literal '' in the query.
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");

			// Unlike the other two lists, this one is not rewritten here, so whatever QueryUtil
			// returns is placed between one pair of quotes as is.
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			// Folder codes collected from the DEFAULT root of MTX_FOLDER, reshaped the same way as
			// the organization list so they fill the IN ('...') clause on MTX_FOLDER.
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getReportTree: User ID = " + UserID);
			// Subquery v10 keeps listed folders that have an authority row with OBJECT_CODE 'F0'
			// whose subject is the user, a group or an organization. It drops rows whose
			// AUTHORITY_NO is zero or less before taking the maximum per folder. Subquery v20 does
			// the same for reports with OBJECT_CODE 'R0', and the two meet on FOLDER_CODE. DEPTH
			// is FOLDER_DEPTH minus one, so a folder stored at depth 3 is reported as 2.
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v20.REPORT_CODE " +
					" 		, v20.REPORT_NAME " +
					" 		, v20.REPORT_DESC" +
					" 		, v20.MODULE_CODE " +
					" 		, v20.MODIFY_DATE " +
					" 		, v20.REPORT_SIZE " +
					" 		, v20.REPORT_PATH " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" 		, v20.REPORT_SEQ " +
					" 		, v20.ATTRIBUTE1" +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS  DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "')) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					" 		inner join " +
					"			(SELECT	vv10.* " +
					" 			FROM	MTX_REPORT vv10, " +
					" 					(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
					" 					FROM	MTX_AUTHORITY " +
					"	 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 							(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 					AND		AUTHORITY_NO > 0 " +
					"					AND		OBJECT_CODE = 'R0' " +
					" 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 " +
					" 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 " +
					"		on	(v10.FOLDER_CODE = v20.FOLDER_CODE) " +
					"ORDER	BY  v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";
			
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				// The first ? sits in the folder authority subquery and the second in the report
				// authority subquery. Both take the user ID, and all the list values are literal
				// text, so these two marks are the only parameters.
				select.setString(1, UserID);
				select.setString(2, UserID);
				result = select.executeQuery();
	
				// Rows arrive ordered by folder sequence and name, then report sequence and name,
				// and the vector keeps that order for the caller.
				while (result.next()){
					Hash = new Hashtable<String, String>();
					// Appending an empty string turns a SQL NULL into the text "null". This keeps
					// Hashtable.put from throwing NullPointerException on a null value, but
					// callers must test for "null" rather than null.
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("REPORT_CODE",         result.getString("REPORT_CODE") + "");
					Hash.put("REPORT_NAME",         result.getString("REPORT_NAME") + "");
					Hash.put("REPORT_DESC",         result.getString("REPORT_DESC") + "");
					Hash.put("MODIFY_DATE",         result.getString("MODIFY_DATE") + "");
					Hash.put("REPORT_SIZE",         result.getString("REPORT_SIZE") + "");
					Hash.put("REPORT_PATH",         result.getString("REPORT_PATH") + "");
					Hash.put("MODULE_CODE",         result.getString("MODULE_CODE") + "");
					Hash.put("DEPTH",       	    result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					Hash.put("REPORT_SEQ",          result.getString("REPORT_SEQ") + "");
					Hash.put("ATTRIBUTE1",          result.getString("ATTRIBUTE1") + "");
					cloger.debug("FOLDER_CODE = " + result.getString("FOLDER_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
					VectDoc.add(Hash);
				}
				// Closing here and again in finally does no harm, because JDBC defines close on an
				// already closed ResultSet or Statement as a no-op.
				result.close();
				select.close();
		} 
		catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				// Clearing discards rows added before the failure. As a result, an error and a
				// user with no visible reports both come back as an empty vector, and ErrorMessage
				// is the only way to tell them apart.
				VectDoc.clear();
		} 
		finally   {
				try {
					if( result != null ) result.close();
					result = null;
					} catch( Exception ignored)  {}
				try {
					if( select != null ) select.close();
					select = null;
					} catch( Exception ignored)  {}
		}
		return VectDoc;
	}
	
	/**
	 * Runs the same folder-report join as getReportTree, with two differences. The folder list is
	 * rooted at folderCode instead of DEFAULT, and reports are limited to the modules in
	 * ModuleList. Rows sort by DEPTH first, so shallower folders and their reports come before
	 * deeper ones. These rows carry no ATTRIBUTE1 entry.
	 */
	protected Vector<Hashtable<String, String>> getReportInFolder(String ModuleList, Connection connect, String UserID, String folderCode) {
		PreparedStatement   select = null;
		ResultSet   result = null;
		Vector<Hashtable<String, String>>  VectDoc = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");

			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			// The folder list starts from folderCode, so only folders QueryUtil gathers from that
			// starting code can appear.
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE", folderCode,"-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getReportInFolder: User ID = " + UserID);
			// ModuleList goes right after IN with no brackets added, so the caller must pass a
			// complete parenthesized SQL list such as ('M1','M2'). An empty or unbracketed value
			// makes the statement invalid, and the catch below then returns an empty result.
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v20.REPORT_CODE " +
					" 		, v20.REPORT_NAME " +
					" 		, v20.REPORT_DESC" +
					" 		, v20.MODULE_CODE " +
					" 		, v20.MODIFY_DATE " +
					" 		, v20.REPORT_SIZE " +
					" 		, v20.REPORT_PATH " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" 		, v20.REPORT_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS  DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "') ) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					" 		inner join " +
					"			(SELECT	vv10.* " +
					" 			FROM	MTX_REPORT vv10, " +
					" 					(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
					" 					FROM	MTX_AUTHORITY " +
					"	 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 							(?,'" + GroupList + "','" + OrgListID + "') " + 
					"					AND		OBJECT_CODE = 'R0' " +
					" 					AND		AUTHORITY_NO > 0 " +
					" 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 " +
					" 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE " +
					"			AND		vv10.MODULE_CODE in " + ModuleList +") v20 " +
					"		on	(v10.FOLDER_CODE = v20.FOLDER_CODE) " +
					"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";
				
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				// Same two user-ID binds as getReportTree, in the folder and report authority
				// subqueries respectively.
				select.setString(1, UserID);
				select.setString(2, UserID);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("REPORT_CODE",         result.getString("REPORT_CODE") + "");
					Hash.put("REPORT_NAME",         result.getString("REPORT_NAME") + "");
					Hash.put("REPORT_DESC",         result.getString("REPORT_DESC") + "");
					Hash.put("MODIFY_DATE",         result.getString("MODIFY_DATE") + "");
					Hash.put("REPORT_SIZE",         result.getString("REPORT_SIZE") + "");
					Hash.put("REPORT_PATH",         result.getString("REPORT_PATH") + "");
					Hash.put("MODULE_CODE",         result.getString("MODULE_CODE") + "");
					Hash.put("DEPTH",       	    result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					Hash.put("REPORT_SEQ",          result.getString("REPORT_SEQ") + "");
					cloger.debug("FOLDER_CODE = " + result.getString("FOLDER_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
			} 
			catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
			} 
			finally   {
					try {
						if( result != null ) result.close();
						result = null;
						} catch( Exception ignored)  {}
					try {
						if( select != null ) select.close();
						select = null;
						} catch( Exception ignored)  {}
			}
			return VectDoc;
	}

	/**
	 * Returns the reports placed directly in folderCode, not in its subfolders. The user must hold
	 * positive authority on that folder and on each report, and the report's module must be in
	 * ModuleList. DISTINCT collapses identical rows produced by the joins.
	 */
	protected Vector<Hashtable<String, String>> getReportJustInFolder(String ModuleList, Connection connect, String UserID, String folderCode) {
		Vector<Hashtable<String, String>> VectDoc = new Vector<Hashtable<String, String>>();
		PreparedStatement   select = null;
		ResultSet   result = null;
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");

			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getReportJustInFolder: User ID = " + UserID);
			// Subquery vv20 selects only the row for folderCode with a constant depth of 1, so
			// every row reports DEPTH 0. The report subquery keeps only 'R0' authority rows, so
			// the CASE always takes its REPORT_CODE branch and the match is on report code, as in
			// the other report queries.
			Query = "SELECT	distinct v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v20.REPORT_CODE " +
					" 		, v20.REPORT_NAME " +
					" 		, v20.REPORT_DESC" +
					" 		, v20.MODULE_CODE " +
					" 		, v20.MODIFY_DATE " +
					" 		, v20.REPORT_SIZE " +
					" 		, v20.REPORT_PATH " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" 		, v20.REPORT_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				AND		AUTHORITY_NO > 0 " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	1 DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE	z10.FOLDER_CODE = ?) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					" 		inner join " +
					"			(SELECT	vv10.* " +
					" 			FROM	MTX_REPORT vv10, " +
					" 					(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
					" 					FROM	MTX_AUTHORITY " +
					"	 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 							(?,'" + GroupList + "','" + OrgListID + "') " + 
					"					AND		OBJECT_CODE = 'R0' " +
					" 					AND		AUTHORITY_NO > 0 " +
					" 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 " +
					" 			WHERE	case	when vv20.OBJECT_CODE = 'F0' then vv10.FOLDER_CODE " +
					"							when vv20.OBJECT_CODE = 'R0' then vv10.REPORT_CODE end = vv20.AUTH_OBJECT_CODE " +
					"			AND		vv10.MODULE_CODE in " + ModuleList +") v20 " +
					"		on	(v10.FOLDER_CODE = v20.FOLDER_CODE) " +
					"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";
				
    			cloger.core("SQL = " + Query);
    			select = connect.prepareStatement(Query);
    			// Marks are bound in text order: the user ID for folder authority, folderCode for
    			// the folder filter, then the user ID for report authority. Swapping the last two
    			// would compare the folder filter against the user ID.
    			select.setString(1, UserID);
    			select.setString(2, folderCode);
    			select.setString(3, UserID);
    			result = select.executeQuery();
    
    			while (result.next()){
    				Hash = new Hashtable<String, String>();
    				Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
    				Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
    				Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
    				Hash.put("REPORT_CODE",         result.getString("REPORT_CODE") + "");
    				Hash.put("REPORT_NAME",         result.getString("REPORT_NAME") + "");
    				Hash.put("REPORT_DESC",         result.getString("REPORT_DESC") + "");
    				Hash.put("MODIFY_DATE",         result.getString("MODIFY_DATE") + "");
    				Hash.put("REPORT_SIZE",         result.getString("REPORT_SIZE") + "");
    				Hash.put("REPORT_PATH",         result.getString("REPORT_PATH") + "");
    				Hash.put("MODULE_CODE",         result.getString("MODULE_CODE") + "");
    				Hash.put("DEPTH",       	    result.getString("DEPTH") + "");
    				Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
    				Hash.put("REPORT_SEQ",          result.getString("REPORT_SEQ") + "");
    				cloger.debug("FOLDER_CODE = " + result.getString("FOLDER_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
    				VectDoc.add(Hash);
    			}
    			result.close();
    			select.close();
			} 
			catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
			} 
			finally   {
					try {
						if( result != null ) result.close();
						result = null;
						} catch( Exception ignored)  {}
					try {
						if( select != null ) select.close();
						select = null;
						} catch( Exception ignored)  {}
			}
			return VectDoc;
	}
	
	/**
	 * Returns only folders, no reports. It keeps every folder in the list built from DEFAULT on
	 * which the user holds a positive folder authority, ordered by depth, sequence and name. With
	 * no report join, folders without reports appear here even though getReportTree omits them.
	 */
	protected Vector<Hashtable<String, String>> getFolderTree(Connection connect, String UserID) {
		Vector<Hashtable<String, String>>  VectDoc = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>    Hash = null;
		PreparedStatement   select = null;
		ResultSet   result = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
	
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
	
			cloger.debug("getFolderTree: User ID = " + UserID);
			// Same v10 subquery as the report queries without the join, so DEPTH is again
			// FOLDER_DEPTH minus one and there is a single ? for the user.
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " +  
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "') ) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				select.setString(1, UserID);
				// Only one mark exists, in the folder authority subquery.
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("DEPTH",              	result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
		} 
		catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
		} 
		finally   {
				try {
					if( result != null ) result.close();
					result = null;
					} catch( Exception ignored)  {}
				try {
					if( select != null ) select.close();
					select = null;
					} catch( Exception ignored)  {}
		}
		return VectDoc;
	}
	
	/**
	 * Returns folders stored at depth 2 whose parent is DEFAULT and on which the user holds
	 * positive folder authority. Two XMatrix switches can add two extra candidates: the folder
	 * coded MYDOCUMENT. plus the user ID, and the folder coded MYORG. plus the organization code.
	 * Each extra candidate must still pass the same depth, parent and authority filters. Every row
	 * reports DEPTH 1.
	 */
	protected Vector<Hashtable<String, String>> getTopFolder(Connection connect, String UserID) {
		PreparedStatement   select = null;
		ResultSet   result = null;
		Vector<Hashtable<String, String>>  VectDoc = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
	
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getTopFolder: User ID = " + UserID);
			// The string stops inside the vv20 subquery with its parenthesis still open. The
			// optional UNION branches are appended next and the closing text after them, and only
			// that order forms valid SQL.
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "') ";
	
			// The flag is copied once so the SQL built here and the bind call below see the same
			// value. If they disagreed, the statement would have a ? with no value or a value with
			// no ?.
			boolean myDocument = XMatrix.WEB_MYDOCUMENT;
			if( myDocument ) {
				// Adds the folder bound below as parameter 2, using a fixed depth of 2 so it can
				// pass the outer DEPTH = 2 test. UNION drops an identical row if the same folder,
				// stored at depth 2, also came from the folder list.
				Query = Query + 	"			UNION " +
						" 				SELECT	2 DEPTH, z20.* " +
						" 				FROM	MTX_FOLDER z20 " +
						" 				WHERE z20.FOLDER_CODE = ? ";
			}
			
			// The organization code is spliced in as literal text, so this branch adds no ? and
			// does not shift the parameter numbers.
			if( XMatrix.WEB_MYORG ) {
				Query = Query + 	"			UNION " +
						" 				SELECT	2 DEPTH, z20.* " +
						" 				FROM	MTX_FOLDER z20 " +
						" 				WHERE z20.FOLDER_CODE = 'MYORG." + ownOrgCode + "' ";
			}
	
			// Closes vv20 and keeps only candidates at depth 2 whose parent is DEFAULT, so a UNION
			// candidate under any other parent is dropped. DEPTH - 1 then reports each surviving
			// row as 1.
			Query = Query + 	"				) vv20 " +
						" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE " +
						"		AND		vv20.DEPTH = 2 AND vv20.PARENT_FOLDER_CODE = 'DEFAULT') v10 " +
						"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				select.setString(1, UserID);
				// Parameter 2 exists only when the MYDOCUMENT branch was appended, because it is
				// the only branch with a ?. For user U1 it is bound to MYDOCUMENT.U1.
				if( myDocument ) select.setString(2, "MYDOCUMENT." + UserID);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("DEPTH",               result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
			} 
			catch(Exception  error) {
					ErrorMessage = error.getMessage();
					cloger.error(error);
					VectDoc.clear();
			} 
			finally   {
					try {
						if( result != null ) result.close();
						result = null;
						} catch( Exception ignored)  {}
					try {
						if( select != null ) select.close();
						select = null;
						} catch( Exception ignored)  {}
			}
			return VectDoc;
	}
	
	/**
	 * Folder-only counterpart of getReportInFolder. It returns folders from the list rooted at
	 * folderCode on which the user holds positive authority, ordered by depth, sequence and name,
	 * with no report rows.
	 */
	protected Vector<Hashtable<String, String>> getFolderInFolder(Connection connect, String UserID, String folderCode) {
		Vector<Hashtable<String, String>>  VectDoc = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>    Hash = null;
		PreparedStatement   select = null;
		ResultSet   result = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
	
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			// Rooted at folderCode instead of DEFAULT; the rest of the query matches
			// getFolderTree.
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE",folderCode,"-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
	
			cloger.debug("getFolderInFolder: User ID = " + UserID);
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "') ) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				select.setString(1, UserID);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("DEPTH",              	result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
		} 
		catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
		} 
		finally   {
				try {
					if( result != null ) result.close();
					result = null;
					} catch( Exception ignored)  {}
				try {
					if( select != null ) select.close();
					select = null;
					} catch( Exception ignored)  {}
		}
		return VectDoc;
	}
	
	/**
	 * Returns only the immediate children of folderCode (rows whose PARENT_FOLDER_CODE equals it)
	 * on which the user holds positive authority. It never calls the folder-list lookup, so deeper
	 * descendants cannot appear.
	 */
	protected Vector<Hashtable<String, String>> getFolderJustInFolder(Connection connect, String UserID, String folderCode) {
		PreparedStatement   select = null;
		ResultSet   result = null;
		Vector<Hashtable<String, String>>  VectDoc = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			
			cloger.debug("getFolderJustInFolder: User ID = " + UserID);
			// The constant depth of 1 makes every row report DEPTH 0, regardless of where the
			// children sit in the stored tree.
			Query = "SELECT	v10.FOLDER_CODE " +
					" 		, v10.PARENT_FOLDER_CODE " +
					" 		, v10.FOLDER_NAME " +
					" 		, v10.DEPTH " +
					" 		, v10.FOLDER_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	1 DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE	z10.PARENT_FOLDER_CODE = ?) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					"ORDER	BY v10.DEPTH, v10.FOLDER_SEQ, v10.FOLDER_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				select.setString(1, UserID);
				// folderCode fills the second mark, in the child filter, which comes after the
				// authority subquery that takes the user ID.
				select.setString(2, folderCode);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("FOLDER_CODE",	        result.getString("FOLDER_CODE") + "");
					Hash.put("PARENT_FOLDER_CODE",	result.getString("PARENT_FOLDER_CODE") + "");
					Hash.put("FOLDER_NAME",	        result.getString("FOLDER_NAME") + "");
					Hash.put("DEPTH",              	result.getString("DEPTH") + "");
					Hash.put("FOLDER_SEQ",          result.getString("FOLDER_SEQ") + "");
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
			} 
			catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
			} 
			finally   {
					try {
						if( result != null ) result.close();
						result = null;
						} catch( Exception ignored)  {}
					try {
						if( select != null ) select.close();
						select = null;
						} catch( Exception ignored)  {}
			}
			return VectDoc;
	}
	
	// 해당 User가 권한을 가진 Report 개수를 Return
	protected int getReportCount(Connection connect, String UserID) {
		// Counts the folder-report pairs that getReportTree's join produces for the same user,
		// using identical authority and folder conditions without ordering. On failure it returns
		// 0, which looks the same as a user with no reports.
		PreparedStatement   select = null;
		ResultSet   result = null;
		String  Query = null;
		int     count = 0;
		
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_FOLDER","FOLDER_CODE","PARENT_FOLDER_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getReportCount: User ID = " + UserID);
			Query = "SELECT	COUNT(*) COUNTS" +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.FOLDER_NAME " +
					" 				, vv20.FOLDER_CODE " +
					" 				, vv20.PARENT_FOLDER_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.FOLDER_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'F0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	FOLDER_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_FOLDER z10 " +
					" 				WHERE FOLDER_CODE IN ('" + folderList + "') ) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 " +
					" 		inner join " +
					"			(SELECT	vv10.* " +
					" 			FROM	MTX_REPORT vv10, " +
					" 					(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
					" 					FROM	MTX_AUTHORITY " +
					" 					WHERE	AUTH_SUBJECT_CODE IN " +
					" 							(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 					AND		AUTHORITY_NO > 0 " +
					"					AND		OBJECT_CODE = 'R0' " +
					" 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 " +
					" 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 " +
					"		on	(v10.FOLDER_CODE = v20.FOLDER_CODE) ";
	
			cloger.core("SQL = " + Query);
			select = connect.prepareStatement(Query);
			select.setString(1, UserID);
			select.setString(2, UserID);
			result = select.executeQuery();
			// COUNT(*) yields one row. If next() returns false, count keeps its initial 0.
			if( result.next() ) count = result.getInt("COUNTS");
			result.close();
			select.close();
			// Returning inside try still runs finally, whose close calls are then no-ops on the
			// already closed objects.
			return count;
			} 
			catch (Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				return 0;
			} 
			finally   {
				try {
					if( result != null ) result.close();
					result = null;
					} catch( Exception ignored)  {}
				try {
					if( select != null ) select.close();
					select = null;
					} catch( Exception ignored)  {}
			}
	}
	
	/**
	 * Lists users who hold an authority row with OBJECT_CODE 'F0' on folderCode. A user can
	 * qualify in three ways: as a member of a group named as the subject, directly as the subject,
	 * or through an organization named as the subject. Each element is a two-entry array of user
	 * code then user name. This query applies no AUTHORITY_NO condition, so any such authority row
	 * qualifies.
	 */
	protected Vector<String[]> getAuthorityJustInFolder(Connection connect, String folderCode) {
		PreparedStatement   select = null;
		ResultSet   result = null;
		Vector<String[]>  VectUserList = new Vector<String[]>();
		String[]  buffer = null;
		String  Query = null;
		
		try {
			cloger.debug("getAuthorityJustInFolder: folder code = " + folderCode);
			// Subjects with SUBJECT_CODE 'G0' are expanded through MTX_GROUP_LINK to member users,
			// and 'U0' subjects are matched to USER_CODE directly. 'O0' subjects are expanded to
			// users whose ORG_CODE equals that exact code, without walking sub-organizations.
			// UNION and DISTINCT keep each user code and name pair once, even when a user
			// qualifies several ways.
			Query = "select    distinct v10.USER_CODE " +
					"         , v10.USER_NAME " +
					"from    (select    a10.USER_CODE, a20.USER_NAME " +
					"         from    MTX_GROUP_LINK a10 " +
					"                 join MTX_USER a20 " +
					"                 on    (a10.USER_CODE = a20.USER_CODE) " +
					"         where    a10.GROUP_CODE     in " +
					"                 (select    AUTH_SUBJECT_CODE " +
					"                 from    MTX_AUTHORITY " +
					"                 where    AUTH_OBJECT_CODE = ? " +
					"                 and        OBJECT_CODE = 'F0' " +
					"                 and        SUBJECT_CODE = 'G0') " +
					"         union " +
					"         select    a10.USER_CODE, a10.USER_NAME " +
					"         from    MTX_USER a10  " +
					"         where    a10.USER_CODE     in " +
					"                 (select    AUTH_SUBJECT_CODE " +
					"                 from    MTX_AUTHORITY " +
					"                 where    AUTH_OBJECT_CODE = ? " +
					"                 and        OBJECT_CODE = 'F0' " +
					"                 and        SUBJECT_CODE = 'U0') " +
					"         union " +
					"         select    a20.USER_CODE, a20.USER_NAME " +
					"         from    MTX_ORG a10 " +
					"                 join MTX_USER a20 " +
					"                 on    (a10.ORG_CODE = a20.ORG_CODE) " +
					"         where    a10.ORG_CODE     in " +
					"                 (select    AUTH_SUBJECT_CODE " +
					"                 from    MTX_AUTHORITY " +
					"                 where    AUTH_OBJECT_CODE = ? " +
					"                 and        OBJECT_CODE = 'F0' " +
					"                 and        SUBJECT_CODE = 'O0') " + 
					"         ) v10 " + 
					"WHERE    v10.USER_CODE is not null ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				// The same folder code fills all three marks, one per UNION branch, in text order.
				select.setString(1, folderCode);
				select.setString(2, folderCode);
				select.setString(3, folderCode);
				result = select.executeQuery();
	
				while (result.next()){
					// A fresh array per row is needed because the vector stores references, so one
					// reused array would make every element show the last row. These values get no
					// null guard, so a null USER_NAME stays null in the array.
					buffer = new String[2];
					buffer[0] = result.getString("USER_CODE");
					buffer[1] = result.getString("USER_NAME");
					VectUserList.add(buffer);
				}
				result.close();
				select.close();
		} 
		catch(Exception  error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			VectUserList.clear();
		} 
		finally   {
			try {
				if( result != null ) result.close();
				result = null;
			} catch( Exception ignored)  {}
			try {
				if( select != null ) select.close();
				select = null;
			} catch( Exception ignored)  {}
		}
		return VectUserList;
	}
	/**
	 * Category counterpart of getFolderTree. It keeps categories from the MTX_CATEGORY list built
	 * from DEFAULT that carry a positive authority row with OBJECT_CODE 'C0' for the user. Each is
	 * reported with DEPTH as CATS_DEPTH minus one, ordered by depth, sequence and name.
	 */
	protected Vector<Hashtable<String, String>> getCategoryTree(Connection connect, String UserID) {
		Vector<Hashtable<String, String>> VectCats = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>         Hash = null;
		PreparedStatement   select = null;
		ResultSet   result = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			// The variable keeps the name folderList but holds category codes walked through
			// CATS_CODE and PARENT_CATS_CODE.
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_CATEGORY","CATS_CODE","PARENT_CATS_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getCategoryTree: User ID = " + UserID);
			Query = "SELECT	v10.CATS_CODE " +
					" 		, v10.PARENT_CATS_CODE " +
					" 		, v10.CATS_NAME " +
					" 		, v10.DEPTH " +
					" 		, v10.CATS_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.CATS_NAME " +
					" 				, vv20.CATS_CODE " +
					" 				, vv20.PARENT_CATS_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.CATS_SEQ " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'C0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	CATS_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_CATEGORY z10 " +
					" 				WHERE CATS_CODE IN ('" + folderList + "') ) vv20 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.CATS_CODE) v10 " +
					"ORDER	BY v10.DEPTH, v10.CATS_SEQ, v10.CATS_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				select.setString(1, UserID);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("CATS_CODE",	        result.getString("CATS_CODE") + "");
					Hash.put("PARENT_CATS_CODE",	result.getString("PARENT_CATS_CODE") + "");
					Hash.put("CATS_NAME",	        result.getString("CATS_NAME") + "");
					Hash.put("DEPTH",              	result.getString("DEPTH") + "");
					Hash.put("CATS_SEQ",            result.getString("CATS_SEQ") + "");
					VectCats.add(Hash);
				}
				result.close();
				select.close();
		} 
		catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectCats.clear();
		} 
		finally   {
				try {
					if( result != null ) result.close();
					result = null;
					} catch( Exception ignored)  {}
				try {
					if( select != null ) select.close();
					select = null;
					} catch( Exception ignored)  {}
		}
		return VectCats;
	}
	
	/**
	 * Returns category-report pairs. Each category comes from the DEFAULT category list and needs
	 * a positive 'C0' authority for the user. It is joined through MTX_CATS_REPORT to its linked
	 * reports, and a report is kept only if its own code also has a positive 'C0' authority row
	 * for the user.
	 */
	protected Vector<Hashtable<String, String>> getCategoryReportTree(Connection connect, String UserID) {
		Vector<Hashtable<String, String>> VectDoc = new Vector<Hashtable<String, String>>();
		PreparedStatement   select = null;
		ResultSet   result = null;
		Hashtable<String, String>    Hash = null;
		String  Query = null;
		String  ownOrgCode = null;
		String  OrgListID  = null;
		String  GroupList = null;
		String  folderList = null;
		
		try {
			ownOrgCode = QueryUtil.getData_OrgFromUser(connect, UserID);
			OrgListID = QueryUtil.getData_CodeTreeRev(connect, "MTX_ORG","ORG_CODE","PARENT_ORG_CODE",ownOrgCode,"-1");
			if( !Util.isEmpty(OrgListID) ) 	OrgListID = OrgListID.replace(",", "','");
			
			GroupList = QueryUtil.getData_GroupFromUser(connect, UserID);
			folderList = QueryUtil.getData_CodeTreeRev(connect, "MTX_CATEGORY","CATS_CODE","PARENT_CATS_CODE","DEFAULT","-1");
			if( !Util.isEmpty(folderList) ) 	folderList = folderList.replace(",", "','");
			
			cloger.debug("getCategoryReportTree: User ID = " + UserID);
			// v10 already carries REPORT_CODE and REPORT_SEQ from the MTX_CATS_REPORT link row, so
			// the inner join with v20 is on report code rather than folder code. The selected
			// REPORT_SEQ comes from the link row, while the ORDER BY uses v20.REPORT_SEQ from
			// MTX_REPORT, so the shown sequence and the sort key can differ.
			Query = "SELECT	v10.CATS_CODE " +
					" 		, v10.PARENT_CATS_CODE " +
					" 		, v10.CATS_NAME " +
					" 		, v20.REPORT_CODE " +
					" 		, v20.REPORT_NAME " +
					" 		, v20.REPORT_DESC" +
					" 		, v20.MODULE_CODE " +
					" 		, v20.MODIFY_DATE " +
					" 		, v20.REPORT_SIZE " +
					" 		, v20.REPORT_PATH " +
					" 		, v10.DEPTH " +
					" 		, v10.CATS_SEQ " +
					" 		, v10.REPORT_SEQ " +
					" FROM	(SELECT	(vv20.DEPTH - 1) DEPTH " +
					" 				, vv20.CATS_NAME " +
					" 				, vv20.CATS_CODE " +
					" 				, vv20.PARENT_CATS_CODE " +
					" 				, vv10.AUTH_NO " +
					" 				, vv20.MODIFY_DATE " +
					" 				, vv20.CATS_SEQ " +
					" 				, vv30.REPORT_SEQ " +
					" 				, vv30.REPORT_CODE " +
					" 		FROM	(SELECT	AUTH_OBJECT_CODE " +
					" 						, OBJECT_CODE " +
					" 						, MAX(AUTHORITY_NO) AUTH_NO " +
					" 				FROM	MTX_AUTHORITY " +
					" 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 						(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 				AND		AUTHORITY_NO > 0 " +
					"				AND		OBJECT_CODE = 'C0' " +
					" 				GROUP	BY AUTH_OBJECT_CODE, OBJECT_CODE) vv10, " +
					" 				(SELECT	CATS_DEPTH AS DEPTH, z10.* " +
					" 				FROM	MTX_CATEGORY z10 " +
					" 				WHERE CATS_CODE IN ('" + folderList + "') ) vv20, " +
					" 				MTX_CATS_REPORT vv30 " +
					" 		WHERE	vv10.AUTH_OBJECT_CODE = vv20.CATS_CODE AND VV20.CATS_CODE = VV30.CATS_CODE) v10 " +
					" 		inner join " +
					"			(SELECT	vv10.* " +
					" 			FROM	MTX_REPORT vv10, " +
					" 					(SELECT	AUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " +
					" 					FROM	MTX_AUTHORITY " +
					"	 				WHERE	AUTH_SUBJECT_CODE IN " +
					" 							(?,'" + GroupList + "','" + OrgListID + "') " + 
					" 					AND		AUTHORITY_NO > 0 " +
					"					AND		OBJECT_CODE = 'C0' " +
					" 					GROUP	BY AUTH_OBJECT_CODE ,OBJECT_CODE) vv20 " +
					" 			WHERE	vv10.REPORT_CODE = vv20.AUTH_OBJECT_CODE) v20 " +
					"		on	(v10.REPORT_CODE = v20.REPORT_CODE) " +
					"ORDER	BY  v10.CATS_SEQ, v10.CATS_NAME, v20.REPORT_SEQ, v20.REPORT_NAME ";
					
				cloger.core("SQL = " + Query);
				select = connect.prepareStatement(Query);
				// The first mark is in the category authority subquery and the second in the
				// report authority subquery; both take the user ID.
				select.setString(1, UserID);
				select.setString(2, UserID);
				result = select.executeQuery();
	
				while (result.next()){
					Hash = new Hashtable<String, String>();
					Hash.put("CATS_CODE",	        result.getString("CATS_CODE") + "");
					Hash.put("PARENT_CATS_CODE",	result.getString("PARENT_CATS_CODE") + "");
					Hash.put("CATS_NAME",	        result.getString("CATS_NAME") + "");
					Hash.put("REPORT_CODE",         result.getString("REPORT_CODE") + "");
					Hash.put("REPORT_NAME",         result.getString("REPORT_NAME") + "");
					Hash.put("REPORT_DESC",         result.getString("REPORT_DESC") + "");
					Hash.put("MODIFY_DATE",         result.getString("MODIFY_DATE") + "");
					Hash.put("REPORT_SIZE",         result.getString("REPORT_SIZE") + "");
					Hash.put("REPORT_PATH",         result.getString("REPORT_PATH") + "");
					Hash.put("MODULE_CODE",         result.getString("MODULE_CODE") + "");
					Hash.put("DEPTH",       	    result.getString("DEPTH") + "");
					Hash.put("CATS_SEQ",            result.getString("CATS_SEQ") + "");
					Hash.put("REPORT_SEQ",          result.getString("REPORT_SEQ") + "");
					cloger.debug("CATS_CODE = " + result.getString("CATS_CODE") + ", REPORT_NAME = " + result.getString("REPORT_NAME"));
					VectDoc.add(Hash);
				}
				result.close();
				select.close();
			} 
			catch(Exception  error) {
				ErrorMessage = error.getMessage();
				cloger.error(error);
				VectDoc.clear();
			} 
			finally   {
					try {
						if( result != null ) result.close();
						result = null;
						} catch( Exception ignored)  {}
					try {
						if( select != null ) select.close();
						select = null;
						} catch( Exception ignored)  {}
			}
			return VectDoc;
	}

	/**
	 * Builds the display path of the folder holding ReportCode by walking parent links for at most
	 * ten levels, top name first. Delimiter "1" separates names with &GT; between spaces, "2" with
	 * a slash, and any other value joins names with no separator. Returns null on error.
	 */
	protected String getReportPath(Connection connect, String ReportCode, String delimiter) {
		PreparedStatement  select = null;
		ResultSet   result = null;
		String  Query = null;
		String  folderCode = null;
		String  folderName = null;
		String  folderPath = null;
		
		try {
			cloger.debug("getReportPath: ReportCode= " + ReportCode);
			// First step: find the report's folder. If no report row matches, folderCode stays
			// null and the walk starts from a null code.
			Query = "SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE = ?  ";
			select = connect.prepareStatement(Query);
			select.setString(1, ReportCode);
			cloger.core("SQL = " + Query);
			cloger.core("Param = " + ReportCode);
			result = select.executeQuery();
			if( result.next() ) folderCode = result.getString(1);
			result.close();
			select.close();
				
			Query = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
			folderPath = "";
			// Each pass looks up the current folder and moves to its parent. A new statement is
			// prepared per pass and closed at its end, and at most ten names are collected.
			for(int jj = 10; jj > 0; jj--) {
				select = connect.prepareStatement(Query);
				select.setString(1, folderCode);
				cloger.core("SQL = " + Query);
				cloger.core("Param = " + folderCode);
				result = select.executeQuery();
				// When the current code has no MTX_FOLDER row, nothing changes and the same lookup
				// repeats until the ten passes run out, returning the path built so far.
				if( result.next() ) {
					folderName = Util.ifnull(result.getString("FOLDER_NAME"));
					folderCode = Util.ifnull(result.getString("PARENT_FOLDER_CODE"));
					// Names are prepended, so the path reads from the top down even though the
					// walk goes bottom up.
					folderPath = folderName + folderPath;
					// A parent of DEFAULT, MYDOCUMENT or MYORG ends the walk before a separator is
					// added, so the path does not start with one. With delimiter "2", folder C
					// under B under A under DEFAULT goes "C", "/C", "B/C", "/B/C", "A/B/C", then
					// stops. The break skips the close calls below, leaving the last result and
					// statement to finally.
					if( folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG") ) {
						jj = -1;
						break;
					}
					// The separator is prepended only when the walk continues, which is why this
					// follows the stop test. With delimiter "1" the same three folders give A &GT;
					// B &GT; C.
					if( "1".equals(delimiter) ) folderPath = " &GT; " + folderPath;
					else if( "2".equals(delimiter) ) folderPath = "/" + folderPath;
					}
				result.close();
				select.close();
				}
			// If all ten passes run without reaching a stop code, the returned path begins with a
			// separator.
			return folderPath;
			} 
		catch (Exception  error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			// Null distinguishes a failure from a walk that found nothing, which returns an empty
			// string.
			return null;
		}
		finally   {
			try {
				if( result != null ) result.close();
				result = null;
				} catch( Exception ignored)  {}
			try {
				if( select != null ) select.close();
				select = null;
				} catch( Exception ignored)  {}
		}
	}
	
	/**
	 * Same upward walk and delimiter rules as getReportPath, but it starts from the given folder
	 * code, so the path ends with that folder's own name.
	 */
	protected String getFolderPath(Connection connect, String foldercode, String delimiter) {
		PreparedStatement  select = null;
		ResultSet   result = null;
		String  Query = null;
		String  folderCode = null;
		String  folderName = null;
		String  folderPath = null;
		
		try {
			cloger.debug("getReportPath: ReportCode= " + foldercode);
			Query = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
			folderPath = "";
			// Copied into a working variable because the loop replaces it with each parent code in
			// turn.
			folderCode = foldercode;
			for(int jj = 10; jj > 0; jj--) {
				select = connect.prepareStatement(Query);
				select.setString(1, folderCode);
				cloger.core("SQL = " + Query);
				cloger.core("Param = " + folderCode);
				result = select.executeQuery();
				if( result.next() ) {
					folderName = Util.ifnull(result.getString("FOLDER_NAME"));
					folderCode = Util.ifnull(result.getString("PARENT_FOLDER_CODE"));
					folderPath = folderName + folderPath;
					if( folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG") ) {
						jj = -1;
						break;
					}
					if( "1".equals(delimiter) ) folderPath = " &GT; " + folderPath;
					else if( "2".equals(delimiter) ) folderPath = "/" + folderPath;
					}
				result.close();
				select.close();
				}
			return folderPath;
			} 
		catch (Exception  error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return null;
		}
		finally   {
			try {
				if( result != null ) result.close();
				result = null;
				} catch( Exception ignored)  {}
			try {
				if( select != null ) select.close();
				select = null;
				} catch( Exception ignored)  {}
		}
	}
	
	
	// 하위 폴더 코드를 '|' 로 연결하여 Return (최대 10 단계)
	protected String getSubFolderList(Connection connect,String folderCode) throws Exception {
		// The result starts with folderCode itself, then adds descendants level by level in
		// database order. For example, A with children B and C, and B with child D, gives A|B|C|D.
		// Unlike the other methods, it rethrows failures after logging them.
		PreparedStatement pstmt = null;
		ResultSet  result = null;
		String  query = null;
		String folderCodes = "";
		String tmp = "";
		String tmpCode = "";
		
		boolean m_Nolock = false;
		try {
			// For DBMS_DBKIND values 2, 21 and 23 the flag is set and the WITH (NOLOCK) table hint
			// is left out. For any other kind the hint follows the table name, so the flag being
			// true means the hint is not used.
			if(XMatrix.DBMS_DBKIND == 2 || XMatrix.DBMS_DBKIND == 21 || XMatrix.DBMS_DBKIND == 23) m_Nolock = true; 
			query  = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
			if(!m_Nolock) query += " WITH (NOLOCK) ";
			query += " WHERE PARENT_FOLDER_CODE IN ( ";
			
			int rcnt = 0; 
			// tmp holds the current level's codes joined by ',' and starts as just folderCode.
			// folderCodes accumulates every level and also starts with folderCode.
			tmp = folderCode;
			folderCodes = folderCode;
			for(int fcnt=0; fcnt < 10; fcnt++) {
				// 이전 단계에서 찾은 폴더 코드마다 바인드 변수를 둔다
				String[] parentCodes = tmp == null ? new String[] { null } : tmp.split("','", -1);
				// Builds one ? per parent code, so three codes give ?,?,? and each code is bound
				// as a value rather than spliced into the SQL.
				StringBuilder marks = new StringBuilder("?");
				for(int i = 1; i < parentCodes.length; i++) marks.append(",?");
				// A new statement is prepared for each level because the number of marks changes
				// from level to level.
				pstmt = connect.prepareStatement(query + marks + " ) ");
				for(int i = 0; i < parentCodes.length; i++) pstmt.setString(i + 1, parentCodes[i]);
				result = pstmt.executeQuery();
				tmp = "";
				while (result.next()){
					tmpCode = result.getString(1);
					// rcnt both decides whether tmp needs a separator before the next code and,
					// after the loop, shows whether this level found any children.
					if(rcnt ==0) tmp = tmpCode;
					else tmp = tmp + "','" + tmpCode;
					rcnt++;
					// All children found at one level are appended before any of their own
					// children, because the next level is queried only after this loop ends.
					folderCodes = folderCodes + "|" + tmpCode;
				}
				result.close();
				pstmt.close();
				// An empty level ends the walk, so a leaf folder returns just its own code.
				// Otherwise the loop bound caps the walk at ten levels of queries.
				if(rcnt == 0 || fcnt == 10) break;
				rcnt = 0;
			}
			return folderCodes;
		}
		catch (Exception  error) {
			ErrorMessage = error.getMessage();
			cloger.error("ShareUploadDao.getSubFolderList Error : " + ErrorMessage );
			// Rethrows after recording the message, so callers see the exception; finally still
			// closes the last result and statement.
			throw error;
		} finally {
			if (result != null) {try{result.close();} catch (Exception ignored) {}}
			if (pstmt != null) {try{pstmt.close();} catch (Exception ignored) {}}
		}
	}
}
