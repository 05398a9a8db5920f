/*
 * Builds SQL text that lists the folders and reports a user holds authority on, then narrows that
 * text by filter parameters and folder ancestry. getSQLUserResourceAuthTree unions folder and
 * report rows joined to authority grants by organization, group and user subject, then groups them
 * so that MAX keeps the highest grant for each object. getSQLUserResourceAuthTreeRoot does the
 * same for the folder coded 'DEFAULT' alone. getSQLUserResourceAuthTreeFilter takes a tree query
 * and runs report and folder sub-queries against the database. For each hit it collects the parent
 * folder chain through getFolderCodeTreeRev, so the final query returns matched objects together
 * with their ancestor folders. The fields m_UID, m_Object, m_SQLPARAMS, m_SQLPARAM and m_Nolock
 * must be set before these calls, and the builders leave their result in m_SQL.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Builds the SQL for user resource authority trees, applies report and folder filters,
 * and walks folder code hierarchies.
 */
public class AuthQueryGeneratorDAO {

	/**
	 * Holds the message of the last exception caught by the folder lookups, set just before the
	 * exception is rethrown.
	 */
	protected String ErrorMessage = null;
	/**
	 * User code spliced directly into the group and user subject conditions of the tree queries;
	 * it must be set before any builder runs.
	 */
	protected String m_UID = null;
	protected String m_SQL = null;
	/**
	 * Only tested for emptiness; when it is non-empty, m_SQLPARAM must be non-null, and each entry
	 * must contain a colon or the filter's param[1] access fails.
	 */
	protected String m_SQLPARAMS = null;
	protected String[] m_SQLPARAM = null;
	/**
	 * The filter builder also accepts an empty value or "1", both of which select reports and
	 * folders together.
	 */
	protected String m_Object = null; // R0:Report, F0:Folder
	/**
	 * When true, the folder lookups put the SQL Server NOLOCK table hint right after the table
	 * name.
	 */
	protected boolean m_Nolock = false;

    protected static CLoger cloger = new CLoger();  

    /**
     * The six branches each left-join one object table to grants of one subject type, so an object
     * with no grant yields a row with a null AUTHORITY_NO, which the outer AUTHORITY_NO > 0 drops.
     * Grouping on every column except AUTHORITY_NO merges the branches: a folder with an O0 grant
     * of 2 and a U0 grant of 5 comes out as one row with 5. Report rows match organization grants
     * only on 'DEFAULT' or '-1', not on the orgs list.
     */
    protected String getSQLUserResourceAuthTree(Connection conn)  throws Exception {
    	
    	try {
    		// The returned text goes into an IN (...) list unchanged, so it must already be a
    		// comma-separated list of quoted codes.
    		String orgs = this.getOrgs(conn, m_UID);
    		m_SQL = 
        			"SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, "
        			+ " T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
        			+ " FROM ( "
        			+ " SELECT  "
        			+ " A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'F0' AS OBJECT_CODE, A.PARENT_FOLDER_CODE AS PARENT_CODE, '' AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "   FROM  MTX_FOLDER A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("+orgs+") AND B.SUBJECT_CODE = 'O0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'F0' AS OBJECT_CODE, A.PARENT_FOLDER_CODE AS PARENT_CODE, '' AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "   FROM  MTX_FOLDER A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '"+m_UID+"') AND B.SUBJECT_CODE = 'G0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'F0' AS OBJECT_CODE, A.PARENT_FOLDER_CODE AS PARENT_CODE, '' AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "   FROM  MTX_FOLDER A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '"+m_UID+"' AND B.SUBJECT_CODE = 'U0')  "
        			+ " UNION ALL "
        			+ " SELECT  "
        			+ " A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'R0' AS OBJECT_CODE, A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2  "
        			+ "   FROM  MTX_REPORT A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ('DEFAULT', '-1') AND B.SUBJECT_CODE = 'O0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'R0' AS OBJECT_CODE, A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2 "
        			+ "   FROM  MTX_REPORT A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '"+m_UID+"') AND B.SUBJECT_CODE = 'G0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'R0' AS OBJECT_CODE, A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2 "
        			+ "   FROM  MTX_REPORT A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '"+m_UID+"' AND B.SUBJECT_CODE = 'U0') "
        			+ " ) T1 WHERE T1.AUTHORITY_NO > 0 "
        			;
    			
    		
    		// Any value other than R0 or F0, including null, keeps both kinds of object in the
    		// tree.
    		if("R0".equals(m_Object) || "F0".equals(m_Object)) {
    			m_SQL += " AND T1.OBJECT_CODE = '"+m_Object+"' ";
    		}
    		
    		// Appended after the optional object filter because every WHERE condition must come
    		// before GROUP BY.
    		m_SQL += 
        			"  GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE,  T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
       			;
    		
    		cloger.core( "UserResourceAuthTree sql  : " + m_SQL);
    		return m_SQL;
    	}catch(Exception error) {
    		throw error;
    	}
    }
    
    /**
     * Folder-only version restricted to CODE 'DEFAULT' and without PARENT_CODE. There is no
     * AUTHORITY_NO > 0 condition here, so the root row is returned even with no grant, and MAX
     * then yields null.
     */
    protected String getSQLUserResourceAuthTreeRoot(Connection conn)  throws Exception {
    	
    	try {
    		String orgs = this.getOrgs(conn, m_UID);
    		m_SQL = 
        			"SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, "
        			+ "T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
        			+ " FROM ( "
        			+ " SELECT A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, 'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "  FROM MTX_FOLDER A "
        			+ "     LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "      ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("+orgs+") AND B.SUBJECT_CODE = 'O0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "   FROM  MTX_FOLDER A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (SELECT   GROUP_CODE  FROM   MTX_GROUP_LINK  WHERE   USER_CODE = '"+m_UID+"') AND B.SUBJECT_CODE = 'G0') "
        			+ " UNION ALL  "
        			+ " SELECT  "
        			+ " A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO, "
        			+ " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE"
        			+ ", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 "
        			+ "   FROM  MTX_FOLDER A "
        			+ "   LEFT OUTER JOIN MTX_AUTHORITY B "
        			+ "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '"+m_UID+"' AND B.SUBJECT_CODE = 'U0')  "
        			+ " ) T1  WHERE T1.CODE = 'DEFAULT' "
        			+ " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 "
        			;
    			
    		
    		
    		cloger.core( "UserResourceAuthTreeRoot sql  : " + m_SQL);
    		return m_SQL;
    	}catch(Exception error) {
    		throw error;
    	}
    }
    
    /**
     * Wraps the given query to drop the 'DEFAULT' row only when m_Object is non-empty. Otherwise
     * the query is ignored, and whatever an earlier call left in m_SQL is logged and returned.
     */
    protected String getSQLUserResourceAuthTreeExcRoot(String query)  throws Exception {
    	
    	try {
    		if(!Util.isEmpty(m_Object)) {
    			m_SQL = 
            			"SELECT TMP.* FROM ( "
            			+ query
            			+ " ) TMP "
            			+ "  WHERE TMP.CODE NOT IN ('DEFAULT') "
            			;
			}
    		
    		cloger.core( "UserResourceAuthTreeExcRoot sql  : " + m_SQL);
    		return m_SQL;
    	}catch(Exception error) {
    		throw error;
    	}    	
    	
    }
    
    /* 
     * parameter SQL:
     *    User auth tree SQL
     *    
     * return SQL:
     *    The tree SQL limited to the filtered reports and folders and their parent folders
     */
    protected String getSQLUserResourceAuthTreeFilter(Connection connect, String sql)  throws Exception {
		cloger.debug( "AuthQueryGenereatorDAO.getSQLUserResourceAuthTreeFilter start ");
    	Statement stmt = null;
    	ResultSet result = null;
    	
    	String rquery = null; //Report query
    	String fquery = null; //Folder query    	
    	String folders = "";  //Filter folder   	
    	// Counts the folder chains appended so far, so that a comma is put only between chains,
    	// across both passes.
    	int cnt = 0;
    	try {
    		String folderCode = "";
    		
        	// The report pass runs for R0, an empty object type or "1".
        	if("R0".equals(m_Object) || Util.isEmpty(m_Object) || "1".equals(m_Object)) {
        		//Report
        		rquery = 
        			" SELECT TMP.CODE, TMP.NAME, TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.MODIFY_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2  FROM ( "
        			+ sql
        			+ " ) TMP WHERE 1=1 "
        			+ "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'R0' ";
        		

            	if(!Util.isEmpty(this.m_SQLPARAMS)) {   
            		
            		for(int ii=0;ii<this.m_SQLPARAM.length;ii++) {  
            			
            			// Each entry reads "column:value1,value2". For "NAME:sales,cost" this
            			// appends AND ( UPPER(NAME) like '%SALES%' OR UPPER(NAME) like '%COST%' ).
            			// Values within an entry are ORed, separate entries are ANDed, and single
            			// quotes in values are doubled.
            			String param[] = this.m_SQLPARAM[ii].split("\\:");
            			
            			rquery += "  AND  ( ";
            			String tmp[] = param[1].split("\\,");
            			for(int jj=0;jj<tmp.length;jj++) {
            				if(jj > 0) {
            					rquery += " OR ";
            				}
            				rquery += " UPPER("+param[0]+") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
            			}
            			rquery += " ) ";
            		}
        		}
            	cloger.core( "Report  filter query : " + rquery);    
            	
            	stmt = connect.createStatement();
        		result = stmt.executeQuery(rquery);
        		
        		while(result.next()) {
        			// Column 5 is PARENT_CODE, which for a report row is its folder code.
        			folderCode = result.getString(5);
        			if(!Util.isEmpty(folderCode)) {
                		if(cnt > 0) {
                			folders += ",";
                		}
                		// Appends the quoted chain from this folder upward, for example
                		// 'F3','F1','-1'. Chains from different hits can repeat codes, which an IN
                		// list tolerates.
                		folders += getFolderCodeTreeRev(connect, folderCode);
                		cnt++;
        			}
        		}
             	
        		// Closed here because the folder pass reuses stmt and result. The finally block
        		// closes whatever the last pass opened.
        		result.close();
        		stmt.close();
        	}
        	
        	//Folder
        	if("F0".equals(m_Object) || Util.isEmpty(m_Object) || "1".equals(m_Object)) {        		
        		// The same filter is applied to folder rows. Column 5 is the folder's parent, so
        		// each chain starts one level above the matched folder, and the matched folder
        		// itself comes back through the TMP2 union.
        		fquery = 
               			" SELECT TMP.CODE, TMP.NAME, TMP.AUTHORITY_NO,  TMP.OBJECT_CODE, TMP.PARENT_CODE, TMP.MODULE_CODE, TMP.OWNER_CODE, TMP.CREATE_DATE, TMP.MODIFY_DATE, TMP.DESCRIPT, TMP.REPORT_SIZE, TMP.ATTRIBUTE1, TMP.ATTRIBUTE2  FROM ( "
               			+ sql
               			+ " ) TMP WHERE 1=1 "
               			+ "  AND TMP.AUTHORITY_NO > 0 AND TMP.OBJECT_CODE =  'F0' ";
               		
        		
        		if(!Util.isEmpty(this.m_SQLPARAMS)) {   
            		for(int ii=0;ii<this.m_SQLPARAM.length;ii++) {
            			String param[] = this.m_SQLPARAM[ii].split("\\:");
            			
            			fquery += "  AND  ( ";
            			String tmp[] = param[1].split("\\,");
            			for(int jj=0;jj<tmp.length;jj++) {
            				if(jj > 0) {
            					fquery += " OR ";
            				}
            				fquery += " UPPER("+param[0]+") like  '%"+tmp[jj].toUpperCase().replace("'", "''")+"%' ";
            			}
            			fquery += " ) ";
            		}
        		}
            	cloger.core( "Folder filter query : " + fquery);
            	
            	stmt = connect.createStatement();
        		result = stmt.executeQuery(fquery);
        		// Reset so that an empty folder pass does not reuse the last report folder.
        		folderCode = "";
        		while(result.next()) {
        			folderCode = result.getString(5);
        			if(!Util.isEmpty(folderCode)) {
                		if(cnt > 0) {
                			folders += ",";
                		}
                		folders += getFolderCodeTreeRev(connect, folderCode);
                		cnt++;
        			}
        		}
             	
        		result.close();
        		stmt.close();
        	}
        	
        	// Keeps the IN list syntactically valid when no hit produced a folder code.
        	if(Util.isEmpty(folders)) {
        		folders = "''";
        	}
    		
    		// Pulls the ancestor folders from the unfiltered tree so that matched objects keep
    		// their path to the root.
    		m_SQL = "SELECT TMP1.* FROM ( "+ sql + ") TMP1  "
    				+ "  WHERE TMP1.CODE IN ("+folders+") AND  TMP1.OBJECT_CODE = 'F0' ";
    		
    		// With "1", neither union is added, so only the ancestor folders in the IN list are
    		// returned.
    		if("F0".equals(m_Object) || Util.isEmpty(m_Object)) {
    			// UNION, not UNION ALL, removes a folder that is both an ancestor and a direct
    			// match. The column lists line up because the filter queries select the tree's
    			// thirteen columns in the same order.
    			m_SQL += " UNION SELECT TMP2.* FROM ( "+fquery+") TMP2 ";
    		}
    		
    		if("R0".equals(m_Object) || Util.isEmpty(m_Object)) {
    			m_SQL += " UNION SELECT TMP3.* FROM ( "+rquery+") TMP3 ";
    		}
        	
    		cloger.core( "UserResourceAuthTreeFilter sql  : " + m_SQL);
    		return m_SQL;
    	}catch(Exception error) {
    		throw error;
    	}finally{
    		try{ 
    			if(result != null) result.close(); 
    		} catch(Exception ignore){}
    		
    		try{ 
    			if(stmt != null) stmt.close(); 
    		} catch(Exception ignore){}
    	}
    }
	
	/**
	 * Reads the report's folder, then returns that folder's quoted ancestor chain from
	 * getFolderCodeTreeRev. If the report is not found, folderCode stays empty and is passed on as
	 * it is.
	 */
	protected String getFolderCodeTreeRevFromReport(Connection connect, String reportCode) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String query = null;
		String folderCode = "";
		
		try {
			query = "SELECT FOLDER_CODE FROM MTX_REPORT ";

			// The hint has to follow the table name and come before WHERE.
			if(m_Nolock){
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? ";
		
			cloger.core( "FOLDER Code from report  SQL : " + query);
			
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, reportCode);
			result = pstmt.executeQuery();

			if(result.next()) {
				folderCode = result.getString(1);
			}
			
			// Closed before the nested lookup so that this statement is not held open while the
			// chain walk opens its own. Closing again in finally has no effect on JDBC objects
			// that are already closed.
			if (result != null) result.close();
			if (pstmt != null) pstmt.close();
		
			return getFolderCodeTreeRev(connect, folderCode);

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
			throw error;
		}finally{
			try{
				if(result != null) result.close(); 
			} catch (Exception ignore){}
			try{
				if(pstmt != null) pstmt.close(); 
			} catch (Exception ignore){}
		}		
	}
	
	// Collects the folder code and its parent folder codes, walking up at most 100 levels
	protected String getFolderCodeTreeRev(Connection connect, String folderCode) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;

		String query = null;
		String folderCodes = "";
		String tmp = "";
		String tmpCode = "";
		
		try {
			// Number of rows read at the current level; it decides whether a code starts tmp or is
			// appended to it.
			int rcnt = 0;
			folderCodes = folderCode;
			tmp = folderCode;
			// Each pass asks for the parents of every code in tmp at once. Starting from F3 whose
			// parent is F1, and F1 whose parent is -1: the first pass gives folderCodes F3','F1,
			// and the second gives F3','F1','-1, then the loop stops on -1.
			for(int fcnt=0;fcnt<100;fcnt++) {
				query = "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER ";

				if(m_Nolock){
					query += " WITH (NOLOCK) ";
				}
				// tmp is built with inner quote-comma-quote separators, so the single surrounding
				// quotes turn it into a list such as 'A','B'.
				query += " WHERE FOLDER_CODE IN ( '"+tmp+"' ) ";
				
				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();

				tmp = "";
				while(result.next()) {
					tmpCode = result.getString(1);
					if(rcnt == 0 ) {
						tmp = tmpCode;
					}else {
						tmp += "','"+tmpCode;
					}
					rcnt++;					
					// Every parent found is added to the result, so codes are collected level by
					// level, nearest parent first.
					folderCodes += "','"+tmpCode;		
				}
				
				// Closed in each pass because the next pass opens a new statement.
				if (result != null) result.close();
				if (pstmt != null) pstmt.close();
				
				// The loop stops when a level has no parent rows, or when the last row read at
				// that level was "-1". The loop bound itself caps the walk at 100 levels.
				if(rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode)) {
					break;
				}else {
					// Reset so the next level's first code starts tmp afresh rather than being
					// appended.
					rcnt = 0;
				}
			}
			
			// Adds the outer quotes, which completes the string as a ready-to-use IN list.
			return "'"+folderCodes+"'";

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getFolderCodeTreeRev Error : " + ErrorMessage);
			throw error;
		}finally{
			try{
				if(result != null) result.close(); 
			} catch (Exception ignore){}
			try{
				if(pstmt != null) pstmt.close(); 
			} catch (Exception ignore){}
		}		
	}

}
