/*
 * Builds SQL text and parameter strings for managing the MTX_ repository tables. One group of
 * methods returns fixed SELECT statements and adds a WITH (NOLOCK) hint after every table
 * reference when XMatrix.DBMS_NOLOCK is set. getFilterSql wraps such a statement as a derived
 * table and adds a column list, WHERE conditions and ORDER BY, all decoded from strings delimited
 * by control characters, with each column name checked by checkColumnName. getSchemaParams(int)
 * maps a numeric sid to a table schema. The insert/update and delete variants call it first, then
 * match the caller's header and rows against it to produce seven delimited strings: table, key
 * columns, key types, key values, data columns, data types and data values.
 */
package com.gallarel.admin.mgt.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

/**
 * Holds no per-instance state; every method builds and returns a string or string array, and only
 * the static logger is shared.
 */
public class MgtRepositoryQuery { 
	
	/**
	 * Shared by every instance; used for debug traces and for logging the error in getFilterSql
	 * before it is rethrown.
	 */
	static CLoger cloger = new CLoger();

	/** 
	 * @MethodName : getAdminRole
	 * @Return : String
	 */
	public String getAdminRole(String uid){
		String query = null;
		
		// Returns the role lookup for one user code as literal SQL; the hint must sit between the
		// table name and WHERE, which is why it is appended before the condition.
		query = "SELECT USER_ROLE_NO FROM MTX_USER ";
			// XMatrix.DBMS_NOLOCK is read on every call, so each query reflects the flag's value
			// at the moment it is built.
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) "; 
			// Single quotes in the user code are doubled so the value stays one SQL string
			// literal, e.g. ab'c becomes 'ab''c'. String.valueOf turns a null uid into the text
			// null, so the query then compares USER_CODE with 'null' instead of failing.
			query += " WHERE USER_CODE = '" + String.valueOf(uid).replace("'", "''") + "' ";

		return query;
	}
	
	/** 
	* 회원 
	* @MethodName : getMTX_USER
	* @Description : 회원관리 Select    
	* @Return : String
	*/
	public String getMTX_USER(){
		String query = null;
		
		// Each user is joined to its organization; the inner join drops users whose ORG_CODE has
		// no MTX_ORG row, while the left join to MTX_USER_ROLE keeps users without a role and
		// leaves USER_ROLE_NAME null.
		query = "SELECT A.USER_CODE, A.USER_NAME, A.USER_PWD, A.USER_ROLE_NO, C.USER_ROLE_NAME, A.ORG_CODE, B.ORG_NAME"
			  + "    , A.PWD_FAILCNT, A.LOCK_FLAG, A.USER_DESC, A.ATTRIBUTE1, A.ATTRIBUTE2, A.CREATE_DATE, A.MODIFY_DATE"
			  + "  FROM MTX_USER A ";
			// Each optional hint follows its table name directly and comes before that table's ON
			// clause; appending it after ON would produce invalid SQL.
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_ORG B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.ORG_CODE = B.ORG_CODE ";
			query += " LEFT OUTER JOIN MTX_USER_ROLE C ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.USER_ROLE_NO = C.USER_ROLE_NO ";
			
		return query;
	}
	
	/** 
	* 그룹 
	* @MethodName : getMTX_GROUP
	* @Description : 그룹 Select
	* @Return : String
	*/
	public String getMTX_GROUP(){
		String query = null;
		
		// USER_CNT counts link rows per group, and every non-aggregated column in this SELECT also
		// appears in the GROUP BY added below, as grouped SQL requires.
		query = "SELECT A.GROUP_CODE, A.GROUP_NAME, A.GROUP_DESC, COUNT(B.USER_CODE) AS USER_CNT "
			  + "  FROM  MTX_GROUP A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			// The left join keeps groups with no members, and COUNT(B.USER_CODE) gives them 0.
			query += " LEFT OUTER JOIN MTX_GROUP_LINK B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.GROUP_CODE = B.GROUP_CODE "
				  +  " GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_DESC";
		
		return query;
	}
	

	/** 
	* 조직
	* @MethodName : getMTX_ORG
	* @Description : 조직 Select
	* @Return : String
	*/
	public String getMTX_ORG(){
		String query = null;
		
		// USER_CNT comes from a correlated subquery evaluated per organization row, so
		// organizations without users get 0 and no GROUP BY is needed.
		query = "SELECT A.ORG_CODE, A.ORG_DEPTH, A.ORG_NAME, A.PARENT_ORG_CODE, A.ORG_DESC"
			  + "    ,(SELECT COUNT(*) FROM MTX_USER ";
			// This hint belongs to the subquery's MTX_USER and must come before the subquery's
			// WHERE clause.
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += "    WHERE ORG_CODE = A.ORG_CODE) AS USER_CNT "
				  + "  FROM  MTX_ORG A";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			
		return query;
	}
	

	/** 
	* 그룹링크 
	* @MethodName : getMTX_GROUP_LINK
	* @Description : 그룹 링크 Select    
	* @Return : String
	*/
	public String getMTX_GROUP_LINK(){
		String query = null;
		
		// Both joins are inner, so a link row is listed only when its user and its group both
		// exist.
		query = "SELECT A.USER_CODE, B.USER_NAME, A.GROUP_CODE, C.GROUP_NAME "
			  + "  FROM  MTX_GROUP_LINK A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.USER_CODE = B.USER_CODE ";
			query += " INNER JOIN MTX_GROUP C ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.GROUP_CODE = C.GROUP_CODE ";
		
		return query;
	}
	

	/** 
	* 회원메일 
	* @MethodName : getMTX_USER_MAIL
	* @Description : 회원 메일 및 SMS Select 
	* @Return : String
	*/
	public String getMTX_USER_MAIL(){
		String query = null;
		
		// The inner join drops mail rows whose USER_CODE has no matching user.
		query = "SELECT A.USER_CODE, B.USER_NAME, A.MAIL_ADDR, A.MAILING_YN, A.SMS_NO, A.SMS_YN "
			  + "  FROM  MTX_USER_MAIL A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.USER_CODE = B.USER_CODE ";
			
		return query;
	}
	
	
	/** 
	* 폴더
	* @MethodName : getMTX_FOLDER
	* @Description : 폴더관리 Select
	* @Return : String
	*/
	public String getMTX_FOLDER(){
		String query = null;
		// REPORT_CNT counts reports per folder through a correlated subquery; the left join keeps
		// folders whose owner code matches no user, leaving OWNER_NAME null.
		query = "SELECT  A.FOLDER_CODE, A.FOLDER_NAME, A.FOLDER_DEPTH, A.PARENT_FOLDER_CODE, A.FOLDER_SEQ, A.FOLDER_PATH "
			  + "    , A.OWNER_CODE, B.USER_NAME AS OWNER_NAME,  A.CREATE_DATE, A.MODIFY_DATE "
			  + "    ,  ( SELECT COUNT(*) FROM MTX_REPORT ";
			// The first hint lands inside the parenthesized subquery on MTX_REPORT; the later ones
			// apply to the outer tables.
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "\t\t WHERE FOLDER_CODE = A.FOLDER_CODE) AS REPORT_CNT "
			  + "  FROM  MTX_FOLDER A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " LEFT OUTER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.OWNER_CODE = B.USER_CODE ";
		
		return query;
	}
	

	/** 
	* 보고서
	* @MethodName : getMTX_REPORT
	* @Description : 보고서관리 Select
	* @Return : String
	*/
	public String getMTX_REPORT(){
		String query = null;
		
		// MTX_USER is joined twice, as C and D, so owner and last modifier names come from
		// separate rows; only the folder join is inner, so a report is listed only if its folder
		// exists.
		query = "SELECT  A.REPORT_CODE, A.REPORT_NAME, A.FOLDER_CODE, B.FOLDER_NAME, A.REPORT_SEQ, A.REPORT_PATH, A.REPORT_SIZE "
			  + "    , A.MODULE_CODE, E.REPORT_TYPE, A.REPORT_DESC, A.ACCESS_CNT, A.ACCESS_DATE, A.EXPECT_TIME, A.ATTRIBUTE1 "
			  + "    , A.ATTRIBUTE2, A.OWNER_CODE, C.USER_NAME AS OWNER_NAME, A.MODIFY_CODE, D.USER_NAME AS MODIFY_NAME,"
			  + "  A.CREATE_DATE, A.MODIFY_DATE "  
			  + "  FROM  MTX_REPORT A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_FOLDER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.FOLDER_CODE = B.FOLDER_CODE ";
			query += " LEFT OUTER JOIN MTX_USER C ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.OWNER_CODE = C.USER_CODE ";
			query += " LEFT OUTER JOIN MTX_USER D ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.MODIFY_CODE = D.USER_CODE ";
			query += " LEFT OUTER JOIN MTX_MODULE_CODE E ";	
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.MODULE_CODE = E.MODULE_CODE ";
			
		return query;
	}
	

	/** 
	* 카테고리
	* @MethodName : getMTX_CATEGORY
	* @Description : 카테고리관리 Select
	* @Return : String
	*/
	public String getMTX_CATEGORY(){
		String query = null;
		
		// REPORT_CNT counts the MTX_CATS_REPORT links of each category; the left join keeps
		// categories whose owner matches no user.
		query = "SELECT  A.CATS_CODE, A.CATS_NAME, A.CATS_DEPTH, A.PARENT_CATS_CODE, A.CATS_SEQ, A.OWNER_CODE "
			  + "    , B.USER_NAME AS OWNER_NAME, A.CREATE_DATE, A.MODIFY_DATE "
			  + "    ,  (SELECT COUNT(*) FROM MTX_CATS_REPORT ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += "\t\t WHERE CATS_CODE = A.CATS_CODE) AS REPORT_CNT"
			  + "   FROM  MTX_CATEGORY A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " LEFT OUTER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.OWNER_CODE = B.USER_CODE ";
			
		return query;
	}
	

	/** 
	* SERVER
	* @MethodName : getMTX_SERVER
	* @Description : SERVER 관리 Select
	* @Return : String
	*/
	public String getMTX_SERVER(){
		String query = null;
		
		query = "SELECT A.SERVER_CODE, A.SERVER_NAME, A.SERVER_IPADDR, A.SERVER_DESC, A.CREATE_DATE, A.MODIFY_DATE "
			  + "  FROM  MTX_SERVER A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			
		return query;
	}
	

	/** 
	* DBMS
	* @MethodName : getMTX_DBMS
	* @Description : DBMS관리 Select
	* @Return : String
	*/
	public String getMTX_DBMS(){
		String query = null;
		
		// The inner join requires a matching server, while the left join to MTX_USER keeps entries
		// whose owner code matches no user.
		query = "SELECT  A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, B.SERVER_NAME, A.PRODUCT_NO, A.DRIVER_NO "
			  + "    , A.PROVIDER_NO, A.DBMS_SID, A.DBMS_UID, A.DBMS_OID, A.DBMS_PWD, A.DBMS_PORT, A.DBMS_URL "
			  + "    , A.DBMS_MIN, A.DBMS_MAX, A.DBMS_ISCACHE, A.DBMS_FAILOVER, A.DBMS_PER, A.DBMS_NAME,A.CHARSET_FLAG "  
			  + "    , A.CHARSET, A.CLIENT_CHARSET, A.DBMS_DESC, A.ATTRIBUTE1, A.ATTRIBUTE2, A.OWNER_CODE, C.USER_NAME AS OWNER_NAME"  
			  + ",  A.CREATE_DATE, A.MODIFY_DATE "  
			  + "  FROM  MTX_DBMS A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_SERVER B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.SERVER_CODE = B.SERVER_CODE ";
			query += " LEFT OUTER JOIN MTX_USER C ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.OWNER_CODE = C.USER_CODE ";
			
		return query;
	}
	

	/** 
	* 카테고리 보고서
	* @MethodName : getMTX_CATS_REPORT
	* @Description : 카테고리 보고서-Service SELECT 
	* @Return : String
	*/
	public String getMTX_CATS_REPORT(){
		String query = null;
		
		// A category-report link is listed only when both its category and its report exist, since
		// both joins are inner.
		query = "SELECT A.CATS_CODE, B.CATS_NAME, A.REPORT_CODE, C.REPORT_NAME, A.REPORT_SEQ, A.CREATE_DATE, A.MODIFY_DATE "
			  + "  FROM  MTX_CATS_REPORT A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " INNER JOIN MTX_CATEGORY B ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.CATS_CODE = B.CATS_CODE ";
			query += " INNER JOIN MTX_REPORT C ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
			query += " ON A.REPORT_CODE = C.REPORT_CODE ";
			
		return query;
	}
	/** 
	* 권한
	* @MethodName : getMTX_AUTHORITY
	* @Description : 권한관리 Select
	* @Return : String
	*/
	public String getMTX_AUTHORITY(){
		String query = null;
		// SUBJECT_CODE tells which kind of code AUTH_SUBJECT_CODE holds, and OBJECT_CODE does the
		// same for AUTH_OBJECT_CODE. Every candidate table is left-joined on that code and each
		// CASE keeps the name from the table matching the kind. A kind not listed, for example
		// 'X0', yields a null name.
		query = "SELECT  AUTH_SUBJECT_CODE "
			  + ", CASE A.SUBJECT_CODE WHEN 'U0' THEN AS1.USER_NAME "
			  + "                            WHEN 'G0' THEN AS2.GROUP_NAME "
			  + "                            WHEN 'O0' THEN AS3.ORG_NAME "
			  + "         END AS AUTH_SUBJECT_NAME "
			  + "       , AUTH_OBJECT_CODE "
			  + "       , CASE A.OBJECT_CODE WHEN 'F0' THEN AO1.FOLDER_NAME "
			  + "                            WHEN 'R0' THEN AO2.REPORT_NAME "
			  + "                            WHEN 'C0' THEN AO3.CATS_NAME "
			  + "                            WHEN 'D0' THEN AO4.DBMS_ALIAS_NAME "
			  + "         END AS AUTH_OBJECT_NAME "
			  + "       , A.SUBJECT_CODE "
			  + "       , A.OBJECT_CODE "
			  + "       , A.AUTHORITY_NO "
			  + "       , A.CREATE_DATE "
			  + "       , A.MODIFY_DATE "
			  + "  FROM MTX_AUTHORITY A ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		// The joins must stay left joins: an inner join to any one of these tables would drop
		// every row whose code belongs to a different kind.
		query += "       LEFT OUTER JOIN MTX_USER  AS1 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_SUBJECT_CODE = AS1.USER_CODE "
			  +  "       LEFT OUTER JOIN MTX_GROUP AS2 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_SUBJECT_CODE = AS2.GROUP_CODE "
			  +  "        LEFT OUTER JOIN MTX_ORG   AS3 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_SUBJECT_CODE = AS3.ORG_CODE "
			  +  "        LEFT OUTER JOIN MTX_FOLDER AO1 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_OBJECT_CODE = AO1.FOLDER_CODE "
			  +  "        LEFT OUTER JOIN MTX_REPORT AO2 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_OBJECT_CODE = AO2.REPORT_CODE "
			  +  "        LEFT OUTER JOIN MTX_CATEGORY AO3 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_OBJECT_CODE = AO3.CATS_CODE "
			  +  "        LEFT OUTER JOIN MTX_DBMS AO4 ";
			if (XMatrix.DBMS_NOLOCK)   query += " WITH (NOLOCK) ";
		query += "         ON A.AUTH_OBJECT_CODE = AO4.DBMS_CODE ";
		
		return query;
	}
	
    
	/**
	 * @MethodName : getFilterSql
	 * @Return : String 
	 */
	public String  getFilterSql(String sql, String sqlparam, String selectItem, String sort)  throws Exception{

		cloger.debug("MIgRepositoryQuery.getFilterSql");
		try {
			// Output shape is SELECT cols FROM (sql) TMP, then an optional WHERE c1 AND c2 and an
			// optional ORDER BY. Wrapping the input as derived table TMP lets filters and sort
			// refer to the inner query's output column names, whatever joins or subqueries that
			// query contains.
			StringBuffer rtn = new StringBuffer();
			
			rtn.append("SELECT ");
			if (!Util.isEmpty(selectItem)) {

				// selectItem entries are separated by U+001F; the escaping backslash makes the
				// regex treat that character literally. Each kept name goes through
				// checkColumnName, which trims it and throws on anything except letters, digits,
				// _, $ and #.
				String[] cols = selectItem.split("\\\u001f");
				for (int ii = 0 ; ii < cols.length ; ii++) {
					// These six names are left out of the column list and are never passed to
					// checkColumnName.
					if (!cols[ii].equals("USER_PATH_NAME") 				&&  !cols[ii].equals("ORG_PATH_NAME") && !cols[ii].equals("PERMIT_COUNT") 
					&&  !cols[ii].equals("FOLDER_PATH_NAME") 			&&  !cols[ii].equals("REPORT_PATH_NAME") && !cols[ii].equals("CATS_PATH_NAME"))  {
						if (ii> 0) rtn.append(", ");
						rtn.append(checkColumnName(cols[ii]));
					}
				}
			}
			else {
				// With no selectItem, every column of the wrapped query is returned.
				rtn.append(" * ");
			}

			rtn.append(" FROM (");
				rtn.append(sql);
			rtn.append(") TMP ");			
			
			if (!Util.isEmpty(sqlparam)) {
				rtn.append(" WHERE ");
				// sqlparam holds conditions separated by U+001C, each with three parts separated
				// by U+001D. The parts are passed to QueryUtil.getQueryTextFilter in the order
				// second, first, third, and the returned conditions are joined with AND.
				String[] cols = sqlparam.split("\\\u001c");
				for (int ii = 0 ; ii < cols.length ; ii++) {
					
					if (ii> 0) rtn.append(" AND ");

					String[] items = cols[ii].split("\\\u001d");
					rtn.append(QueryUtil.getQueryTextFilter(items[1], items[0], items[2]));
					cloger.debug("Filter ["+ii+"] : " + QueryUtil.getQueryTextFilter(items[1], items[0], items[2]));
				}
			}
			
			if (!Util.isEmpty(sort)) {
				rtn.append(" ORDER BY  ");
				// Sort entries are separated by U+001F, and each is a column name optionally
				// followed, after U+001D, by a direction. For example NAME then desc gives NAME
				// DESC, and NAME alone gives NAME with the database's default order.
				String[] sorts = sort.split("\\\u001f");
				for (int ii = 0 ; ii< sorts.length ; ii++) {
					if (ii> 0) rtn.append(", ");
					String[] parts = sorts[ii].split("\\\u001d");
					rtn.append(checkColumnName(parts[0]));
					// Blank direction parts are skipped. Only the part right after the column may
					// be non-blank, and it must be ASC or DESC in any case, so NAME, blank, DESC
					// is rejected because DESC sits at index 2.
					for (int kk = 1; kk < parts.length; kk++) {
						String dir = parts[kk].trim();
						if (dir.length() == 0) continue;
						if (kk > 1 || !("ASC".equalsIgnoreCase(dir) || "DESC".equalsIgnoreCase(dir))) {
							throw new IllegalArgumentException("Invalid sort direction : " + dir);
						}
						rtn.append(" ").append(dir.toUpperCase());
					}
				}
			}
			
			return rtn.toString();
		}
		catch (Exception error) {
			cloger.error(error);
			throw error;
		}
	}

	/**
	 * Returns the trimmed name when it is non-empty and made only of letters, digits, _, $ or #,
	 * and throws IllegalArgumentException otherwise, so names placed in SELECT and ORDER BY cannot
	 * carry spaces, quotes, commas or parentheses. Null and blank names are both rejected.
	 * Character.isLetterOrDigit accepts letters of any script, so non-Latin column names pass.
	 */
	private static String checkColumnName(String name) {
		String col = (name == null) ? "" : name.trim();
		if (col.length() == 0) {
			throw new IllegalArgumentException("Invalid column name : " + name);
		}
		for (int ii = 0; ii < col.length(); ii++) {
			char c = col.charAt(ii);
			if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
				throw new IllegalArgumentException("Invalid column name : " + name);
			}
		}
		return col;
	}
    
	/**
	 * @MethodName : getSchemaParams
	 * @Return : String[]
	 */
	public String[] getSchemaParams(int sid, String dml, String sqlparam, String uid)  throws Exception {

		cloger.debug("MgtRepositoryQuery.getSchemaParams SID : " + sid);

		String[] args = null;
		String[] schemas = null;
		
		try {
			// Produces seven strings: table name, key columns, key types, key values, data
			// columns, data types and data values. Columns are joined with the DEFS column
			// delimiter and rows of values with the record delimiter. Column lists come from the
			// schema for sid, filtered to the columns named in the caller's header, plus audit
			// columns added for dml 1 and 2; values come from each input row by header position.
			args = new String[7];
			schemas = getSchemaParams(sid);

			// keyOrder and colOrder record, for each chosen column, its index in the caller's
			// header, so that row values can later be picked by position.
			StringBuffer keyOrder = new StringBuffer();
			StringBuffer keyColumns = new StringBuffer();
			StringBuffer keyTypes = new StringBuffer();
			StringBuffer keyValues = new StringBuffer();
			
			StringBuffer colOrder = new StringBuffer();
			StringBuffer dataColunms = new StringBuffer();
			StringBuffer dataTypes = new StringBuffer();
			StringBuffer dataValues = new StringBuffer();
			
			// keyCnt and colCnt only decide whether a delimiter goes before the next item; they
			// are reset for each row in the value loop.
			int keyCnt = 0, colCnt = 0;
			boolean isKey = false;
			String[] keyCols = schemas[1].trim().split("\\" + DEFS.MTX_ColDelimiterAscii);
			String[] columns = schemas[2].trim().split("\\,");
			String[] types = schemas[3].trim().split("\\" + DEFS.MTX_ColDelimiterAscii);
			// sqlparam is read as sections separated by U+001D: index 1 is the header of column
			// names and index 2 the rows, while index 0 is not used here. Appending a separator
			// and # keeps trailing empty sections, which String.split would otherwise drop: 0,
			// COLS and an empty rows section split to 0, COLS, empty, #, so grps[2] is empty
			// instead of out of range.
			String[] grps = new StringBuilder().append(sqlparam).append('\u001d').append("#").toString().split("\\\u001d");	
			// Header names are upper-cased so they match the upper-case schema column names
			// whatever case the caller used.
			String[] cols = grps[1].toUpperCase().trim().split("\\" + DEFS.MTX_ColDelimiterAscii);
			String[] rows = grps[2].split("\\" + DEFS.MTX_RecDelimiterAscii);
			
			for (int ii= 0; ii < columns.length ; ii++) {
				columns[ii] = columns[ii].trim();
				isKey = false;
				// Audit columns: with dml 1 both date columns, and with dml 2 MODIFY_DATE, become
				// data columns typed 135. With dml 1 OWNER_CODE and MODIFY_CODE, and with dml 2
				// MODIFY_CODE, become data columns typed 997. None of them takes a header index,
				// because their values are appended after each row's input values.
				if       ("1".equals(dml) && (columns[ii].trim().equals("CREATE_DATE") || columns[ii].trim().equals("MODIFY_DATE"))) {													// INSERT 시 날짜 Column 추가
					if (colCnt> 0)         {dataColunms.append(DEFS.MTX_ColDelimiterAscii); dataTypes.append(DEFS.MTX_ColDelimiterAscii);}
												dataColunms.append(columns[ii].trim()); 	  dataTypes.append(135); colCnt++;
				}
				else if  ("2".equals(dml) && columns[ii].trim().equals("MODIFY_DATE")) {																							// UPDATE 시 변경 날짜 Column 추가
					if (colCnt> 0)         {dataColunms.append(DEFS.MTX_ColDelimiterAscii); dataTypes.append(DEFS.MTX_ColDelimiterAscii);}
												dataColunms.append(columns[ii].trim()); 	  dataTypes.append(135); colCnt++;
				}
				else if  ("1".equals(dml) && (columns[ii].trim().equals("OWNER_CODE")  || columns[ii].trim().equals("MODIFY_CODE"))) {					// INSERT 시 변경자, 등록자 Column 추가 
					if (colCnt> 0)         {dataColunms.append(DEFS.MTX_ColDelimiterAscii); dataTypes.append(DEFS.MTX_ColDelimiterAscii);}
												dataColunms.append(columns[ii].trim()); 	  dataTypes.append(997); colCnt++;				
				}
				else if (!"2".equals(dml) || !columns[ii].trim().equals("MODIFY_CODE")) {
					for (int jj= 0; jj < cols.length ; jj++) {
						cols[jj] = cols[jj].trim();
						if (columns[ii].equals(cols[jj])) {
							// A header column that is also in the schema's key list goes to the
							// key buffers with its header index; any other matched column goes to
							// the data buffers.
							for (int kk= 0; kk< keyCols.length; kk++) {
								if (columns[ii].equals(keyCols[kk].trim())) {
									if (keyCnt> 0) {
										keyOrder.append(DEFS.MTX_ColDelimiterAscii); 
										keyColumns.append(DEFS.MTX_ColDelimiterAscii);
										keyTypes.append(DEFS.MTX_ColDelimiterAscii); 
									}
									keyColumns.append(columns[ii]); keyTypes.append(types[ii]); 
									keyOrder.append(jj); keyCnt++;
									isKey = true;
								}
							}
							// Skips the data side so a key column is not also written as data.
							if (isKey) continue;
							
							if (colCnt> 0) {
								colOrder.append(DEFS.MTX_ColDelimiterAscii);
								dataColunms.append(DEFS.MTX_ColDelimiterAscii);
								dataTypes.append(DEFS.MTX_ColDelimiterAscii);
							}
							colOrder.append(jj);
							dataColunms.append(columns[ii].trim()); dataTypes.append(types[ii].trim()); colCnt++;
						}
					}
				}
				else {																																		// UPDATE 시 변경자 Column 추가
					if (colCnt> 0)         {dataColunms.append(DEFS.MTX_ColDelimiterAscii); dataTypes.append(DEFS.MTX_ColDelimiterAscii);}
												dataColunms.append(columns[ii].trim()); 	  dataTypes.append(997); colCnt++;
				}
			}
			
			// With no key or data columns, the order text is empty and splits to a single empty
			// string; the length checks in the row loop keep Integer.parseInt from receiving it.
			String kot = keyOrder.toString(); String cot = colOrder.toString();
			String[] ko = kot.split("\\" + DEFS.MTX_ColDelimiterAscii);
			String[] co = cot.split("\\" + DEFS.MTX_ColDelimiterAscii);
			
			String keyCode = null;			
			// Each row is split into values by position. Value jj is used as a key if jj appears
			// in keyOrder, otherwise as data if it appears in colOrder, and is dropped if it is in
			// neither, such as a header column not in the schema.
			for (int ii = 0; ii < rows.length ; ii++) {
				if (ii> 0) {keyValues.append(DEFS.MTX_RecDelimiterAscii); dataValues.append(DEFS.MTX_RecDelimiterAscii);}
				keyCnt = 0; colCnt = 0;
				String[] dts = rows[ii].split("\\" + DEFS.MTX_ColDelimiterAscii);
				for (int jj = 0; jj < dts.length ; jj++) {
					isKey = false;
					if (kot.length() > 0) {
						for (int kk= 0; kk< ko.length; kk++) {
							if (Integer.parseInt(ko[kk]) == jj) {
								if (keyCnt> 0) {keyValues.append(DEFS.MTX_ColDelimiterAscii);}
								
								// An empty key value is replaced by a generated code: FLD, REP,
								// CAT, SVR or DBC followed by Util.IDGenerator() for sids 210,
								// 220, 230, 240 and 250 respectively.
								if (!Util.isEmpty(dts[jj].trim())) {
									keyValues.append(dts[jj].trim());
								}
								else {
									if       (sid == 210)    {keyCode = new StringBuilder("FLD").append(Util.IDGenerator()).toString();  }							
									if       (sid == 220)    {keyCode = new StringBuilder("REP").append(Util.IDGenerator()).toString();  }							
									if       (sid == 230)    {keyCode = new StringBuilder("CAT").append(Util.IDGenerator()).toString();  }
									if       (sid == 240)    {keyCode = new StringBuilder("SVR").append(Util.IDGenerator()).toString();  }
									if       (sid == 250)    {keyCode = new StringBuilder("DBC").append(Util.IDGenerator()).toString();  }
									keyValues.append(keyCode);
								}
								keyCnt++;
								isKey = true;
							}
						}
					}
					if (isKey) continue;
					
					if (cot.length() > 0) {
						for (int kk= 0; kk< co.length; kk++) {
							if (Integer.parseInt(co[kk]) == jj) {
								if (colCnt> 0) {dataValues.append(DEFS.MTX_ColDelimiterAscii);}
								dataValues.append(dts[jj].trim());
								colCnt++;
							}
						}
					}
				}
			    
				// dataTypes is complete before the row loop, so each row gets the same
				// placeholders after its input values: the text date for each 135 entry and uid
				// for each 997 entry, in column order. Other type codes add nothing here because
				// their values were already taken from the row.
				String[] addExt = dataTypes.toString().split(DEFS.MTX_ColDelimiterAscii);
				int tp = 0;
				for (int jj = 0; jj < addExt.length ; jj++) {
					if (!Util.isEmpty(addExt[jj])) {
						tp = Integer.parseInt(addExt[jj]);
						switch(tp) {
						   
						case       135:	        															// 등록일시, 변경일시를 위해 현재 일시를 삽입한다.
																        							if (colCnt > 0) dataValues.append(DEFS.MTX_ColDelimiterAscii);
																        							dataValues.append("date"); 
																        							colCnt++;
																        							break;
						case       997:            													                    // 등록자 아이디 정보를 추가한다.
																									if (colCnt > 0) dataValues.append(DEFS.MTX_ColDelimiterAscii);
																									dataValues.append(uid);
																									colCnt++;
																									break;
						}
					}
				}
			}
			
			// Example with sid 140, dml 1, header USER_CODE and GROUP_CODE, and one row u1 and g1.
			// Both columns are keys, so args[1] lists USER_CODE and GROUP_CODE and args[3] holds
			// u1 and g1. CREATE_DATE and MODIFY_DATE are audit columns, so args[4] lists them,
			// args[5] holds 135 twice and args[6] holds date twice.
			args[0] = schemas[0];
			args[1] = keyColumns.toString();    	args[2] = keyTypes.toString();    	args[3] = keyValues.toString();
			args[4] = dataColunms.toString();		args[5] = dataTypes.toString(); 	 	args[6] = dataValues.toString();
			
			keyColumns.setLength(0); keyTypes.setLength(0); keyValues.setLength(0); 
			dataColunms.setLength(0); dataTypes.setLength(0); dataValues.setLength(0); 
			
			cloger.debug("[Schema] Table name     : " + args[0]);
			cloger.debug("[Schema] Key columns    : " + args[1].replace(DEFS.MTX_ColDelimiterAscii,"[US]"));
			cloger.debug("[Schema] Key types      : " + args[2].replace(DEFS.MTX_ColDelimiterAscii,"[US]"));
			cloger.debug("[Schema] Key values     : " + args[3].replace(DEFS.MTX_ColDelimiterAscii,"[US]").replace(DEFS.MTX_RecDelimiterAscii,"[RS]"));
			cloger.debug("[Schema] Insert columns : " + args[4].replace(DEFS.MTX_ColDelimiterAscii,"[US]"));
			cloger.debug("[Schema] Insert types   : " + args[5].replace(DEFS.MTX_ColDelimiterAscii,"[US]"));
			cloger.debug("[Schema] Insert values  : " + args[6].replace(DEFS.MTX_ColDelimiterAscii,"[US]").replace(DEFS.MTX_RecDelimiterAscii,"[RS]"));
			
			return args;
		}
		catch (Exception error) {
			throw error;
		}
	}

	/**
	 * @MethodName : getDeleteSchemaParams
	 * @Return : String[]
	 */
	public String[] getDeleteSchemaParams(int sid, String  sqlparam, String uid, String keyCol)  throws Exception {

		cloger.debug("MIgRepositoryQuery.getDeleteSchemaParams define Key Column " + keyCol);
		
		String[] args = null;
		String[] schemas = null;

		try {
			// Builds only the key side for deletes: args[1] to args[3] hold key columns, types and
			// values, and args[4] to args[6] are empty strings. When keyCol is empty, the schema's
			// own key list is used.
			args = new String[7];
			schemas = getSchemaParams(sid);

			StringBuffer keyColunms = new StringBuffer();
			StringBuffer keyTypes = new StringBuffer();
			StringBuffer keyValues = new StringBuffer();
			StringBuffer keyOrders = new StringBuffer();
			
			int keyCnt = 0;
			
			if (Util.isEmpty(keyCol))  keyCol = schemas[1];
			String[] columns = schemas[2].trim().split("\\,");
			String[] types = schemas[3].trim().split("\\" + DEFS.MTX_ColDelimiterAscii);
			// Key names are upper-cased and keep the order given in keyCol.
			String[] keys = keyCol.toUpperCase().trim().split("\\" + DEFS.MTX_ColDelimiterAscii);
			String[] grps = new StringBuilder().append(sqlparam).append('\u001d').append("#").toString().split("\\\u001d");		
			
			// Columns are visited in schema order, but keyOrders stores each key's position in
			// keyCol, not in any header; grps[1] is not read here, so each input row must list its
			// values in keyCol order. Example with sid 140 and no keyCol: USER_CODE gets 0 and
			// GROUP_CODE gets 1, so row u1 and g1 gives key values u1 and g1.
			for (int ii= 0; ii < columns.length ; ii++) { 
				for (int jj= 0; jj < keys.length ; jj++) {
					if (columns[ii].trim().equals(keys[jj].trim())) {
						if (keyCnt> 0) {
							keyColunms.append(DEFS.MTX_ColDelimiterAscii);
							keyTypes.append(DEFS.MTX_ColDelimiterAscii);
							keyOrders.append(DEFS.MTX_ColDelimiterAscii);
						}
						keyColunms.append(columns[ii].trim());	 
						keyTypes.append(types[ii].trim()); 
						keyOrders.append(jj);
						keyCnt++;
					}
				}	
			}
			columns = null;
			
			String[] rows = grps[2].split("\\" + DEFS.MTX_RecDelimiterAscii);
			// columns is reused here to hold the key positions as text.
			columns = keyOrders.toString().split("\\" + DEFS.MTX_ColDelimiterAscii);
			
			// Values at positions not listed in keyOrders are ignored, and rows are joined with
			// the record delimiter.
			for (int ii = 0; ii < rows.length ; ii++) {
				keyCnt = 0;
				if (ii> 0) keyValues.append(DEFS.MTX_RecDelimiterAscii);
				String[] vars = rows[ii].split("\\" + DEFS.MTX_ColDelimiterAscii);
				for (int jj = 0; jj < vars.length ; jj++) {
					for (int kk= 0; kk < columns.length ; kk++) {
						if (Integer.parseInt(columns[kk]) == jj) {
							if (keyCnt> 0) keyValues.append(DEFS.MTX_ColDelimiterAscii);
							keyValues.append(vars[jj].trim());
							keyCnt++;
						}
					}
				}
			}
			
			args[0] = schemas[0];
			args[1] = keyColunms.toString();    args[2] = keyTypes.toString();    args[3] = keyValues.toString();
			args[4] = ""; 								args[5] = ""; 									args[6] = "";
			
			keyColunms.setLength(0); keyTypes.setLength(0); keyValues.setLength(0); keyOrders.setLength(0); 
			
			cloger.debug("[Delete] Table name   : " + args[0]);
			cloger.debug("[Delete] Key Columns  : " + args[1].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
			cloger.debug("[Delete] Key types    : " + args[2].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
			cloger.debug("[Delete] Key values   : " + args[3].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
			
			return args;
		}
		catch (Exception error) {
			throw error;
		}
	}

	
	/**
	 * @MethodName : getSchemaParams
	 * @Return : String[]
	 */
	public String[] getSchemaParams(int sid)  throws Exception{
		cloger.debug("MgtRepositoryQuery.getSchemaParams SID : " + sid);
		try {
			// Returns four strings for sid: table name, key column names joined with the column
			// delimiter, all column names joined with commas, and one type code per column joined
			// with the column delimiter. The methods above index the type list by column position,
			// so each type list must have exactly as many entries as its column list, and a new
			// column needs its type added at the same place.
			String[] args = new String[4];
			
			switch(sid) {
			
																																		// Sids 100 and 211 share the authority schema, which
																																		// is keyed by all four code columns.
																																		case       100:
																																		case       211:			
						args[0] = "MTX_AUTHORITY";
						args[1] = new StringBuilder("AUTH_SUBJECT_CODE").append(DEFS.MTX_ColDelimiterAscii).append("AUTH_OBJECT_CODE")
								  .append(DEFS.MTX_ColDelimiterAscii).append("SUBJECT_CODE").append(DEFS.MTX_ColDelimiterAscii)
		                          .append("OBJECT_CODE").toString();
						args[2] = "AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE"; 
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// AUTH_SUBJECT_CODE
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// AUTH_OBJECT_CODE
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// SUBJECT_CODE
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// OBJECT_CODE
									   	  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// AUTHORITY_NO
										  .append(135).append(DEFS.MTX_ColDelimiterAscii)				// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
						
					case 110:  
						args[0] = "MTX_USER";
						args[1] = "USER_CODE";
						args[2] = "USER_CODE,USER_NAME,USER_PWD,USER_ROLE_NO,ORG_CODE,USER_DESC,ATTRIBUTE1,ATTRIBUTE2,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// USER_CODE    
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// USER_NAME     
										  .append(999).append(DEFS.MTX_ColDelimiterAscii)						// USER_PWD    
									   	  .append(3).append(DEFS.MTX_ColDelimiterAscii)						// ROLE_NO
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// ORG_CODE    
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// USER_DESC      
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// ATTRIBUTE1        
									   	  .append(998).append(DEFS.MTX_ColDelimiterAscii)						// ATTRIBUTE2 
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)				// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
						
																																		case       120:							// 그룹 
						args[0] = "MTX_GROUP";
						args[1] = "GROUP_CODE";
						// The space before GROUP_DESC is harmless because callers trim each name
						// before comparing. The third 200 in the type list below belongs to
						// GROUP_FLAG.
						args[2] = "GROUP_CODE,GROUP_NAME,GROUP_FLAG, GROUP_DESC,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)			// GROUP_CODE     
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// GROUP_NAME
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)	
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)						// GROUP_DESC        
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)				// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE

						break;
						
																																		case       130:							// 조직
						args[0] = "MTX_ORG";
						args[1] = "ORG_CODE";
						args[2] = "ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// ORG_CODE     
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// ORG_DEPTH
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ORG_NAME    
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// PARENT_ORG_CODE      
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ORG_DESC         
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
						
																																		case       140:			// 그룹 링크
						args[0] = "MTX_GROUP_LINK";
						// Group links are keyed by the pair of user code and group code.
						args[1] = new StringBuilder("USER_CODE").append(DEFS.MTX_ColDelimiterAscii).append("GROUP_CODE").toString();
						args[2] = "USER_CODE,GROUP_CODE,CREATE_DATE, MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// USER_CODE     
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// GROUP_CODE
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
						
																																		case       150:			// 회원 메일
						args[0] = "MTX_USER_MAIL";
						args[1] = "USER_CODE";
						args[2] = "USER_CODE,MAIL_ADDR,MAILING_YN,SMS_NO,SMS_YN,CREATE_DATE, MODIFY_DATE";					
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// USER_CODE     
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// MAIL_ADDR
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// MAILING_YN
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SMS_NO
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SMS_YN
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
					
						
			
																																		case       210:					// 폴더
						args[0] = "MTX_FOLDER";
						args[1] = "FOLDER_CODE";
						args[2] = "FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,FOLDER_DESC,OWNER_CODE,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// FOLDER_CODE     
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// FOLDER_NAME
									   	  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// DEPTH
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// PARENT_FOLDER_CODE
									   	  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// FOLDER_SEQ
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// FOLDER_PATH
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// FOLDER_DESC
									   	  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// OWNER_CODE
									   	  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
									   	  .append(135).toString();										// MODIFY_DATE
						break;
						
					
																																		case       220:					// 보고서
						args[0] = "MTX_REPORT";
						args[1] = "REPORT_CODE";
						args[2] = "REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// REPORT_CODE     
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_NAME
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// FOLDER_CODE
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_SEQ
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_PATH
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_SIZE
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// MODULE_CODE
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_DESC
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// ACCESS_CNT
						  				  .append(135).append(DEFS.MTX_ColDelimiterAscii)				// ACCESS_DATE
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// EXPECT_TIME
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ATTRIBUTE1
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ATTRIBUTE2
						 				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// OWNER_CODE
							 			  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// MODIFY_CODE
						  				  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
						  				  .append(135).toString();										// MODIFY_DATE
						break;
						
																																		case       230:				// 카테고리
						args[0] = "MTX_CATEGORY";
						args[1] = "CATS_CODE";
						args[2] = "CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,CATS_DESC,OWNER_CODE,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// CATS_CODE     
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// CATS_NAME
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// CATS_DEPTH
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// PARENT_CATS_CODE
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// CATS_SEQ
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)				// CATS_DESC
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)				// OWNER_CODE
										  .append(135).append(DEFS.MTX_ColDelimiterAscii)
										  .append(135).toString();
						break;
						
																																		case       232:			// 카테고리 보고서
						args[0] = "MTX_CATS_REPORT";
						// Category-report links are keyed by the pair of category code and report
						// code.
						args[1] = new StringBuilder("CATS_CODE").append(DEFS.MTX_ColDelimiterAscii).append("REPORT_CODE").toString();
						args[2] = "CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// CATS_CODE     
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_CODE
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// REPORT_SEQ
										  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE
										  .append(135).toString();										// MODIFY_DATE
						break;
						
																																		case       240:					// 서버
						args[0] = "MTX_SERVER";
						args[1] = "SERVER_CODE";
						args[2] = "SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,CREATE_DATE,MODIFY_DATE";
						args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// SERVER_CODE     
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SERVER_NAME
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SERVER_IPADDR
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SERVER_DESC
										  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE    
										  .append(135).toString();										// MODIFY_DATE  
						break;
						
																																		case       250:						// 디비
						args[0] = "MTX_DBMS";
						args[1] = "DBMS_CODE";
						// This list has 31 columns, and the type list below has 31 entries to
						// match.
						args[2] = "DBMS_CODE,DBMS_ALIAS_NAME,SERVER_CODE,PRODUCT_NO,DRIVER_NO,PROVIDER_NO,DBMS_SID,DBMS_UID,DBMS_OID,DBMS_PWD,DBMS_PORT,DBMS_URL,DBMS_MIN,DBMS_MAX,DBMS_ISCACHE,DBMS_FAILOVER,DBMS_PER,DBMS_NAME,CLASS_NAME,CHARSET_FLAG,CHARSET,CLIENT_CHARSET,DBMS_LANG_FALG,DBMS_LANG_TEXT,DBMS_TERR_TEXT,DBMS_DESC,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,CREATE_DATE,MODIFY_DATE";
	            		args[3] = new StringBuilder().append(200).append(DEFS.MTX_ColDelimiterAscii)		// DBMS_CODE     
            						  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_ALIAS_NAME
						  				  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// SERVER_CODE
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// PRODUCT_NO
						  				  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// DRIVER_NO
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// PROVIDER_NO
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_SID
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_UID
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_OID
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_PWD
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_PORT
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_URL
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_MIN
										  .append(3).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_MAX
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_ISCACHE
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_FAILOVER
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_PER
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_NAME
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// CLASS_NAME
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// CHARSET_FLAG
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// CHARSET
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// CLIENT_CHARSET
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_LANG_FALG
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_LANG_TEXT
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_TERR_TEXT
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// DBMS_DESC
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ATTRIBUTE1
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// ATTRIBUTE2
										  .append(200).append(DEFS.MTX_ColDelimiterAscii)					// OWNER_CODE
										  .append(135).append(DEFS.MTX_ColDelimiterAscii)			// CREATE_DATE  
										  .append(135).toString();										// MODIFY_DATE  
						break;
						
					    default :   break;
						}
																																		cloger.debug("[Repository] Table name   : " + args[0]);
																																		cloger.debug("[Repository] Key columns  : " + args[1].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
																																		cloger.debug("[Repository] Data Columns  : " + args[2].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
																																		cloger.debug("[Repository] Data types    : " + args[3].replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]"));
																																		return args;
		}
		catch (Exception error) {
			throw error;
		}
	}
}
