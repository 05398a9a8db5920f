/*
 * Reads report listings for a CM screen from the MTX_* tables over JDBC and returns each row as a
 * pipe-joined string. getReportType lists module code and report type pairs. getCnfList and
 * getCnfCnt filter reports by module and name patterns, while getListInFolder and
 * getListInFolderCnt filter by one folder code; each list method has a count method with the same
 * filter so a caller can page through results. The list methods parse a shared
 * "page|rows|column|order" string, build ORDER BY from it, and page in Java by skipping rows.
 * Every method logs its SQL, stores the exception message in ErrorMessage on failure and rethrows.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * The methods are protected and take the caller's Connection, which they never close; they close
 * only the statements, result sets and extra connection they open themselves.
 */
public class CMListDAO {

	/**
	 * One logger is shared by all instances: debug marks method entry, core carries SQL text,
	 * parameters and rows, and error carries failures.
	 */
	protected static CLoger cloger = new CLoger();

	/**
	 * Supplies the extra connection that getCnfList opens for folder path lookups.
	 */
	protected Generator m_Generator = new Generator();

    /**
     * Holds the message of the most recent exception caught by any method; each failure overwrites
     * it, and it stays set after later successful calls.
     */
    protected String ErrorMessage = null;
    /**
     * Set to 0 here and in the constructor; no method shown changes it.
     */
    protected int ErrorCode = 0;


	public CMListDAO() {

		ErrorCode = 0;
	}

	/**
	 * CM조회 => Report Type을 가져오는 함수
	 * 
	 * @param tcon Connection
	 * @return Vector<String> "module_code|report_type" 목록
	 * @exception Exception
	 */
	protected Vector<String> getReportType(Connection tcon)  throws Exception {
		// Each result string is "MODULE_CODE|REPORT_TYPE", so module M1 with type T becomes
		// "M1|T".
		cloger.debug("CMListDAO.getReportType start! ");

		PreparedStatement pstmt =null;
		ResultSet rs = null;
		Vector<String> vec_result = null;

	    String sql    = null;
	    String module_code    	= null;
	    String report_type 		= null;
	    String const_value 		= null;

		try {

	    	vec_result = new Vector<String>();


	    	// The inner join keeps only modules that have at least one report, and GROUP BY
	    	// collapses a module's many reports to one row per distinct code and type pair.
	    	sql     = " SELECT B.MODULE_CODE, B.REPORT_TYPE"
                    + "     FROM MTX_REPORT A ";

            // When DBMS_NOLOCK is on, a SQL Server table hint follows each table name so the read
            // takes no shared locks; the hint must sit right after its table, which is why the SQL
            // is built in pieces.
            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += " INNER JOIN MTX_MODULE_CODE B ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }
            sql +=      " ON A.MODULE_CODE = B.MODULE_CODE"
                    + "   GROUP BY B.MODULE_CODE, B.REPORT_TYPE ";

	    	cloger.core("SQL = " + sql);
	    	pstmt = tcon.prepareStatement(sql);
	    	rs    = pstmt.executeQuery();

	        while (rs.next())
	        {
	        	module_code   = Util.ifnull(rs.getString("MODULE_CODE"	));
	        	report_type   = Util.ifnull(rs.getString("REPORT_TYPE"	));

	        	const_value   = module_code  + "|"
	        				  + report_type	;

	            vec_result.add(const_value);
	        }

	        // Closed here on success; the finally block repeats the close for the failure path,
	        // and closing an already closed JDBC object does nothing.
	        rs.close();
	        pstmt.close();

	        return vec_result;

	    } catch(Exception e) {
	    	vec_result.clear();
	    	// The message is kept before the rethrow so a caller that catches the exception can
	    	// still read it from the field.
	    	ErrorMessage  = e.getMessage();
	        cloger.error("CMListDAO.setHistory Error : " + ErrorMessage);
	        throw e;
	    } finally {
	        try { if(rs    != null){ rs.close();    } rs    = null; } catch(Exception e) {}
	        try { if(pstmt != null){ pstmt.close(); } pstmt = null; } catch(Exception e) {}
	    }
	}


	/**
     * CM List 조회 함수
     * 
     * @param search_key "module_code|report_name"
     * @param pagingInfo "iPage|pageRows|sort column|sort order"
     * @param conn Connection
     * @return Vector<String>
     * @exception Exception
     */
    protected Vector<String> getCnfList(String search_key, String pagingInfo, Connection conn)  throws Exception {
        // Each row string is
        // "seq|report_name|folder_path|owner|create_date|type|cm_cnt|report_code|modify_date",
        // where seq is the absolute row number in the sorted result, not the position within the
        // page.
        cloger.debug("CMListDAO.getCnfList start! ");

        PreparedStatement pstmt =null;
        PreparedStatement pstmt1 =null;

        ResultSet rs = null;
        ResultSet rs1 = null;
        Vector<String> vec_result = null;

        String sql    = null;
        String vm_seq = null;
        String report_code 	= null;
        String report_name 	= null;
        String folder_code 	= null;
		String owner 		= null;
        String create_date 	= null;
        String type 		= null;
        String cm_cnt 		= null;
        String modify_date 	= null;

        String const_value 	= null;
        String[] search_key_arr 	= null;
        String[] pagingInfo_arr 	= null;

        int iIndex = 0;
        int pageRows = 0;
        int from = 0;
        int to = 0;
        boolean pagingFlag = false;

        String folder_path = null;
		Connection tcon = null;

        try {

        	// This second connection, separate from conn, is used only for the folder path lookups
        	// inside the row loop, so those queries run while rs is still open on conn; it is
        	// closed in the finally block.
        	tcon = m_Generator.getConnectionDefault();

        	// search_key must hold two parts, used as LIKE patterns as given, so wildcards come
        	// from the caller, e.g. "M01|%Sales%". String.split drops trailing empty parts, so
        	// "M01|" yields one element and reading index 1 throws, which is logged and rethrown.
        	search_key_arr = search_key.split("\\|"); //module_code, report_name
        	pagingInfo_arr = pagingInfo.split("\\|"); //iPage, pageRows, sort column, sort order

        	String sort_key = "";
        	// Callers pass all four parts: index 2 is read here and index 3 further down. Worked
        	// example: page 3 with 10 rows gives from 21 and to 30.
        	if (pagingInfo_arr.length > 1) {
        		pagingFlag = true;
        		iIndex   = Integer.parseInt(pagingInfo_arr[0]);
        		pageRows = Integer.parseInt(pagingInfo_arr[1]);
        		from     = (iIndex - 1) * pageRows + 1;
        		to       = iIndex * pageRows;

        		// only identifier characters may reach the ORDER BY clause
        		String sort_col = pagingInfo_arr[2].replaceAll("[^A-Za-z0-9_]", "");
        		// The table alias is chosen from the raw value. USER_NAME or OWNER gets alias B
        		// (MTX_USER), REPORT_TYPE or TYPE gets C (MTX_MODULE_CODE), and anything else gets
        		// A (MTX_REPORT). So "TYPE" gives "C.TYPE" and "CREATE_DATE" gives
        		// "A.CREATE_DATE".
        		if ("USER_NAME".equals(pagingInfo_arr[2]) || "OWNER".equals(pagingInfo_arr[2])) sort_key = "B." + sort_col;
        		else if("REPORT_TYPE".equals(pagingInfo_arr[2]) || "TYPE".equals(pagingInfo_arr[2])) sort_key = "C." + sort_col;
        		else sort_key = "A." + sort_col;

        	}

        	vec_result = new Vector<String>();

        	// The left outer joins keep every matching report even with no owner, module row or CM
        	// entries. CM_CNT counts the report's MTX_CM_LIST rows with DEL_FLAG 'N' and shows 0
        	// instead of NULL when there are none.
        	sql  = "SELECT A.REPORT_CODE "
                + "     , A.REPORT_NAME "
                + "     , A.FOLDER_CODE "
                + "     , A.REPORT_DESC "
                + "     , B.USER_NAME "
                + "     , A.CREATE_DATE "
                + "     , C.REPORT_TYPE "
                + "     , CASE WHEN D.CNT IS NULL THEN 0 ELSE D.CNT END AS CM_CNT "
                + "     , A.MODIFY_DATE "
                + "  FROM MTX_REPORT A ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += "       LEFT OUTER JOIN MTX_USER B ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += "       ON A.OWNER_CODE = B.USER_CODE "
                + "       LEFT OUTER JOIN MTX_MODULE_CODE C ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += "		ON A.MODULE_CODE = C.MODULE_CODE "
                + "       LEFT OUTER JOIN "
                + "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            // sort order is limited to ASC / DESC
            String sort_order = "DESC".equalsIgnoreCase(pagingInfo_arr[3].trim()) ? "DESC" : "ASC";

            // The filter values go in as bind parameters; only sort_key and sort_order, both
            // reduced above, are joined into the SQL text.
            sql += "        WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D ON A.REPORT_CODE = D.REPORT_CODE "
                + "   WHERE A.MODULE_CODE LIKE ? "
                + "    AND A.REPORT_NAME LIKE ? "
                + "  ORDER BY "+sort_key+" "+sort_order;

            cloger.core("SQL : " + sql);
            cloger.core("Param module_code : "+search_key_arr[0]+", report_name : "+search_key_arr[1]);
            cloger.core("Paging : "+pagingInfo_arr[0]+","+pagingInfo_arr[1]+", Ordering : "+pagingInfo_arr[2]+","+pagingInfo_arr[3]);
	    	pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, search_key_arr[0]);
            pstmt.setString(2, search_key_arr[1]);
	    	rs    = pstmt.executeQuery();

	    	// cnt counts every row read from the start, because paging happens here rather than in
	    	// SQL.
	    	int cnt = 0;

	        while (rs.next()) {
	            cnt++;
	            if( pagingFlag ){
	      	       // Rows before from are read and skipped, and the loop stops at the first row
	      	       // past to. So page 3 of 10 reads 31 rows and returns rows 21 to 30; with paging
	      	       // off, every row is returned.
	      	       if( from > cnt ) continue;
	      	       if( cnt > to   ) break;
	            }

	            vm_seq						=  cnt+"";
	            report_code = Util.ifnull(rs.getString("REPORT_CODE"		));
	            report_name = Util.ifnull(rs.getString("REPORT_NAME"		));
	            folder_code = Util.ifnull(rs.getString("FOLDER_CODE"		));
	            // This root text and the MTX_FOLDER table and column names are passed as they are
	            // to QueryUtil.getDataNamePath on tcon. Its result becomes the folder_path field,
	            // and one lookup runs per returned row.
	            String rootText = "DEFAULT<@t@>MYDOCUMENT<@t@>MYORG";
	            folder_path = QueryUtil.getDataNamePath(tcon, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", folder_code, rootText, "FOLDER_NAME");
	            owner 		= Util.ifnull(rs.getString("USER_NAME"			));
	            create_date = Util.ifnull(rs.getString("CREATE_DATE"		));
	            type   		= Util.ifnull(rs.getString("REPORT_TYPE"	 	));
	            cm_cnt 		= Util.ifnull(rs.getString("CM_CNT"		 		));
	            modify_date = Util.ifnull(rs.getString("MODIFY_DATE"		));

	            const_value = vm_seq      + "|"
		                    + report_name + "|"
		                    + folder_path + "|"
		                    + owner + "|"
		                    + create_date + "|"
		                    + type + "|"
		                    + cm_cnt + "|"
		                    + report_code + "|"
		                    + modify_date 	  ;

	            vec_result.add(const_value);

	            cloger.core("RESULT SET  = " + const_value);

	        }

        	cloger.debug("Result Count = "+cnt);

        	// Closed here on success and again in the finally block, where a second close does
        	// nothing.
        	if (rs    != null){ rs.close();    }
        	if (pstmt != null){ pstmt.close(); }

	        return vec_result;

	    } catch(Exception e) {
	    	// vec_result is still null if the failure came before the list was created, hence the
	    	// check.
	    	if (vec_result != null) vec_result.clear();
	    	ErrorMessage  = e.getMessage();
	        cloger.error("CMListDAO.getCnfList Error : " + ErrorMessage);
	        throw e;
	    } finally {
	        try { if(rs    != null){ rs.close();    } rs     = null; } catch(Exception e) {}
	        try { if(rs1   != null){ rs1.close();   } rs1    = null; } catch(Exception e) {}
	        try { if(pstmt != null){ pstmt.close(); } pstmt  = null; } catch(Exception e) {}
	        try { if(pstmt1!= null){ pstmt1.close();} pstmt1 = null; } catch(Exception e) {}
	        // This releases the connection opened at the start; the caller's conn stays open.
	        try { if(tcon!= null){ tcon.close();} tcon = null; } catch(Exception e) {}
	    }
	}



	/**
     * CM List 개수 조회 함수
     * 
     * @param search_key "module_code|report_name"
     * @param conn Connection
     * @return int CM List 개수
     * @exception Exception
     */
    protected int getCnfCnt(String search_key, Connection conn)  throws Exception {
        // Counts MTX_REPORT rows with the same two LIKE filters that getCnfList applies to that
        // table, giving a total for its paging. It returns 0 if no row is read.
        cloger.debug("CMListDAO.getCnfCnt start! ");

        PreparedStatement pstmt =null;

        ResultSet rs = null;


        String sql    = null;

        String[] search_key_arr 	= null;

        int cm_cnt = 0;


        try {

        	// Takes the same "module_code|report_name" format as getCnfList, with the same
        	// two-part rule.
        	search_key_arr = search_key.split("\\|"); //module_code, report_name

        	sql  = "SELECT COUNT(1) AS CM_CNT "
                + "  FROM   MTX_REPORT ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += " WHERE   MODULE_CODE LIKE ? "
                + "   AND   REPORT_NAME LIKE ? ";

            cloger.core("SQL = " + sql);
            cloger.core("Param = "+search_key_arr[0]+","+search_key_arr[1]);
	    	pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, search_key_arr[0]);
            pstmt.setString(2, search_key_arr[1]);
	    	rs    = pstmt.executeQuery();

	        // A COUNT without GROUP BY yields exactly one row; the if only guards the read.
	        if (rs.next()) {
        		cm_cnt = rs.getInt("CM_CNT");
	        }

	        rs.close();
	        pstmt.close();

	        return cm_cnt;

	    } catch(Exception e) {
	    	ErrorMessage  = e.getMessage();
	        cloger.error("CMListDAO.getCnfCnt Error : " + ErrorMessage);
	        throw e;
	    } finally {
	        try { if(rs    != null){ rs.close();    } rs     = null; } catch(Exception e) {}
	        try { if(pstmt != null){ pstmt.close(); } pstmt  = null; } catch(Exception e) {}
	    }
	}




	/**
     * 폴더 내 CM List 조회 함수
     * 
     * @param folder_code 폴더 코드
     * @param pagingInfo "iPage|pageRows|sort column|sort order"
     * @param conn Connection
     * @return Vector<String>
     * @exception Exception
     */
    protected Vector<String> getListInFolder(String folder_code, String pagingInfo, Connection conn)  throws Exception {
        // Row strings are "seq|report_name|owner|create_date|type|cm_cnt|report_code|modify_date",
        // the getCnfList layout without folder_path, since every row shares the given folder.
        cloger.debug("CMListDAO.getListInFolder start! ");

        PreparedStatement pstmt =null;

        ResultSet rs = null;
        Vector<String> vec_result = null;

        String sql    = null;
        String vm_seq = null;
        String report_code 	= null;
        String report_name 	= null;
		String owner 		= null;
        String create_date 	= null;
        String type 		= null;
        String cm_cnt 		= null;
        String modify_date 	= null;

        String const_value 	= null;
        String[] pagingInfo_arr 	= null;

        int iIndex = 0;
        int pageRows = 0;
        int from = 0;
        int to = 0;
        boolean pagingFlag = false;

        try {

        	pagingInfo_arr = pagingInfo.split("\\|"); //iPage, pageRows, sort column, sort order

            cloger.core("SQL = " + sql);
            cloger.core("args2 = "+pagingInfo_arr[0]+","+pagingInfo_arr[1]);


        	String sort_key = "";
        	// Paging and sort parsing match getCnfList. Page 2 with 20 rows gives from 21 and to
        	// 40, and the column prefix follows the same alias rules.
        	if (pagingInfo_arr.length > 1) {
        		pagingFlag = true;
        		iIndex   = Integer.parseInt(pagingInfo_arr[0]);
        		pageRows = Integer.parseInt(pagingInfo_arr[1]);
        		from     = (iIndex - 1) * pageRows + 1;
        		to       = iIndex * pageRows;

        		// only identifier characters may reach the ORDER BY clause
        		String sort_col = pagingInfo_arr[2].replaceAll("[^A-Za-z0-9_]", "");
        		if ("USER_NAME".equals(pagingInfo_arr[2]) || "OWNER".equals(pagingInfo_arr[2])) sort_key = "B." + sort_col;
        		else if("REPORT_TYPE".equals(pagingInfo_arr[2]) || "TYPE".equals(pagingInfo_arr[2])) sort_key = "C." + sort_col;
        		else sort_key = "A." + sort_col;

        	}


        	vec_result = new Vector<String>();

        	// sort order is limited to ASC / DESC
        	String sort_order = "DESC".equalsIgnoreCase(pagingInfo_arr[3].trim()) ? "DESC" : "ASC";

        	// Uses the same joins and CM_CNT rule as getCnfList, but matches one folder exactly
        	// instead of by pattern. This statement adds no NOLOCK hints, whatever
        	// XMatrix.DBMS_NOLOCK holds.
        	sql  = "SELECT A.REPORT_CODE "
                + "     , A.REPORT_NAME "
                + "     , A.FOLDER_CODE "
                + "     , A.REPORT_DESC "
                + "     , B.USER_NAME "
                + "     , A.CREATE_DATE "
                + "     , C.REPORT_TYPE "
                + "     , CASE WHEN  D.CNT IS NULL THEN 0 ELSE D.CNT END  AS  CM_CNT "
                + "     , A.MODIFY_DATE "
                + "  FROM MTX_REPORT A "
				+ "       LEFT OUTER JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE "
                + "       LEFT OUTER JOIN MTX_MODULE_CODE C ON A.MODULE_CODE = C.MODULE_CODE "
                + "       LEFT OUTER JOIN "
                + "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D "
                + "ON A.REPORT_CODE = D.REPORT_CODE "
                + "   WHERE   A.FOLDER_CODE = ? "
                + "  ORDER BY "+sort_key+" "+sort_order;

            cloger.core("SQL : " + sql);
            cloger.core("Param folder_code : "+folder_code);
            cloger.core("Paging : "+from+","+to+", Ordering : "+pagingInfo_arr[2]+" "+pagingInfo_arr[3]);
	    	pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, folder_code);
	    	rs    = pstmt.executeQuery();

	    	int cnt = 0;

	        // Rows before from are skipped and reading stops after to, so seq stays the absolute
	        // position in the sorted list.
	        while (rs.next()) {
	            cnt++;
	            if( pagingFlag ){
	      	       if( from > cnt ) continue;
	      	       if( cnt > to   ) break;
	            }

	            vm_seq						=  cnt+"";
	            report_code = Util.ifnull(rs.getString("REPORT_CODE"		));
	            report_name = Util.ifnull(rs.getString("REPORT_NAME"		));
	            owner 		= Util.ifnull(rs.getString("USER_NAME"			));
	            create_date = Util.ifnull(rs.getString("CREATE_DATE"		));
	            type   		= Util.ifnull(rs.getString("REPORT_TYPE"	 	));
	            cm_cnt 		= Util.ifnull(rs.getString("CM_CNT"		 		));
	            modify_date = Util.ifnull(rs.getString("MODIFY_DATE"		));

	            const_value = vm_seq      + "|"
		                    + report_name + "|"
		                    + owner + "|"
		                    + create_date + "|"
		                    + type + "|"
		                    + cm_cnt + "|"
		                    + report_code + "|"
		                    + modify_date ;

	            vec_result.add(const_value);
	        }

	        rs.close();
	        pstmt.close();

        	cloger.debug("Result Count = "+cnt);

	        return vec_result;

	    } catch(Exception e) {
	    	if (vec_result != null) vec_result.clear();
	    	ErrorMessage  = e.getMessage();
	        cloger.error("CMListDAO.getListInFolder Error : " + ErrorMessage);
	        throw e;
	    } finally {
	        try { if(rs    != null){ rs.close();    } rs     = null; } catch(Exception e) {}
	        try { if(pstmt != null){ pstmt.close(); } pstmt  = null; } catch(Exception e) {}
	    }
	}



    /**
     * 폴더 내 CM List 개수 조회 함수
     * 
     * @param folder_code 폴더 코드
     * @param conn Connection
     * @return int CM List 개수
     * @exception Exception
     */
    protected int getListInFolderCnt(String folder_code, Connection conn)  throws Exception {
        // Counts MTX_REPORT rows in exactly this folder, the filter getListInFolder applies to
        // that table, giving its paging total.
        cloger.debug("CMListDAO.getListInFolderCnt start! ");

        PreparedStatement pstmt =null;

        ResultSet rs = null;

        String sql    = null;

        int cm_cnt = 0;


        try {

        	sql  = "SELECT COUNT(1) AS CM_CNT "
                + "  FROM   MTX_REPORT ";

            if(XMatrix.DBMS_NOLOCK)
            {
                sql += " WITH (NOLOCK) ";
            }

            sql += " WHERE   FOLDER_CODE = ? ";

            cloger.core("SQL = " + sql);
            cloger.core("Param = "+folder_code);
	    	pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, folder_code);
	    	rs    = pstmt.executeQuery();

	        // COUNT yields a single row here; cm_cnt stays 0 only if nothing is read.
	        if (rs.next()) {
	        	cm_cnt =rs.getInt("CM_CNT");
	        }

	        rs.close();
	        pstmt.close();


	        return cm_cnt;

	    } catch(Exception e) {
	    	ErrorMessage  = e.getMessage();
	        cloger.error("CMListDAO.getListInFolderCnt Error : " + ErrorMessage);
	        throw e;
	    } finally {
	        try { if(rs    != null){ rs.close();    } rs     = null; } catch(Exception e) {}
	        try { if(pstmt != null){ pstmt.close(); } pstmt  = null; } catch(Exception e) {}
	    }
	}


}
