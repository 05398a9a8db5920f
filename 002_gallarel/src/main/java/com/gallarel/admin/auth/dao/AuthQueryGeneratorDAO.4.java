package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;

public class AuthQueryGeneratorDAO {

	protected String m_UID = null;
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;

	protected String m_SQLPARAM[] = null;
	protected String m_Object = null;

	protected boolean m_IsPostgresBased = false;

	protected static CLoger cloger = new CLoger();

	/*
	 * Builds the union of folder and report authorities granted to the user
	 * through its organizations, its groups and directly, keeping the highest
	 * authority per resource.
	 */
	protected String objectSQLUserResourceAuthList(Connection conn)  throws Exception {

		try {
	    	String orgs = getOrgs(conn, m_UID);
			String groups = getGroupCodeFromUser(conn, m_UID);
			// A null UID becomes the text "null". Quotes are doubled so the value stays inside its
			// SQL literal.
			String uid = String.valueOf(m_UID).replace("'", "''");

			m_SQL = "";

	        // PostgreSQL gets CODE and NAME double-quoted here and in GROUP BY; both spellings
	        // must be changed together.
	        if(m_IsPostgresBased) {			
				m_SQL += "SELECT T1.\"CODE\", T1.\"NAME\", MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE";
			} else {
				m_SQL += "SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE";	
			}
			
			// All six UNION ALL branches must list the same columns in the same order; a change to
			// one branch must be made in all of them.
			m_SQL += ", T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2" + " "
				  + " FROM (" + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				// In PostgreSQL the literal columns are cast to TEXT so every UNION ALL branch
				// gets the same column type.
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2" + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			// orgs and groups are inserted as they are, so they must already be a comma-separated
			// list of quoted literals. An empty list gives IN (), which is not valid SQL.
			m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("
				  + orgs
				  + ") AND B.SUBJECT_CODE = 'O0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, "
				  + " ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ("
				  + groups + ") AND B.SUBJECT_CODE = 'G0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('F0' AS TEXT) AS OBJECT_CODE, CAST('' AS TEXT) AS MODULE_CODE ";
			} else {
				m_SQL += " 'F0' AS OBJECT_CODE, '' AS MODULE_CODE ";
			}

			m_SQL += ", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_FOLDER A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '"  + uid +  "' AND B.SUBJECT_CODE = 'U0')  "
				  + " UNION ALL "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
				
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ("
				  + orgs
				  + ") AND B.SUBJECT_CODE = 'O0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			m_SQL += "     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN ("
				  + groups
				  + ") AND B.SUBJECT_CODE = 'G0') "
				  + " UNION ALL " + " "
				  + " SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";

			if(m_IsPostgresBased) {			
				m_SQL += " CAST('R0' AS TEXT) AS OBJECT_CODE " ;
			} else {
				m_SQL += " 'R0' AS OBJECT_CODE " ;
			}  

			m_SQL += ", A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2"
				  + "   "
				  + " FROM  MTX_REPORT A ";
			
			if (XMatrix.DBMS_NOLOCK) { m_SQL += " WITH (NOLOCK) "; }
			// The closing WHERE drops rows that found no grant, since a null AUTHORITY_NO is never
			// greater than 0.
			m_SQL += "   LEFT OUTER JOIN MTX_AUTHORITY B "
				  + "     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + uid + "' AND B.SUBJECT_CODE = 'U0') "
				  + " ) T1 WHERE T1.AUTHORITY_NO > 0 ";
			
			// Only "R0" or "F0" narrows the result; any other value returns both folders and
			// reports.
			if ("R0".equals(m_Object) || "F0".equals(m_Object)) {
				m_SQL += " AND T1.OBJECT_CODE = '" + m_Object +  "' ";
			}

			// GROUP BY lists every non-aggregated column, so MAX keeps the highest grant per
			// resource. For example, an org grant of 2 and a user grant of 5 give 5.
			if(m_IsPostgresBased) {			
				m_SQL += " GROUP BY T1.\"CODE\", T1.\"NAME\", T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE ";
			} else {
				m_SQL += " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE ";
			}

			m_SQL += " , T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT,T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2  " ;			

			cloger.core("UserResourceAuthList sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}
	
	/*
	 * Wraps the given query and adds the object filter and the "column:value1,value2"
	 * search parameters, each value matched with LIKE and OR-ed within its column.
	 */
	protected String getSQLUserResourceAuthListFilter(String sql) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");
		try {
			int ii;
			

			// WHERE 1=1 lets every later condition start with AND.
			m_SQL = " SELECT TMP.* FROM ( " + sql + " ) TMP WHERE 1=1 ";
			
			if ("R0".equals(m_Object) || "F0".equals(m_Object)) {
				m_SQL += "  AND  TMP.OBJECT_CODE = '" + m_Object +  "' ";
			}

			 
			if(!Util.isEmpty(m_SQLPARAMS)) {
				// Each m_SQLPARAM entry is "column:values". An entry without ':' makes param[1]
				// throw ArrayIndexOutOfBoundsException, and text after a second ':' is ignored.
				for (ii = 0; ii < m_SQLPARAM.length; ii++) {
					String param[] = m_SQLPARAM[ii].split("\\:");

					// The column name goes into the SQL unquoted, so it must pass the identifier
					// check first.
					if (!isColumnName(param[0])) {
						throw new IllegalArgumentException("Invalid search column : " + param[0]);
					}

					m_SQL += "  AND  ( ";

					// the trailing "@" keeps empty values at the end of the list from being dropped by split
					String tmp[] = (param[1] + ",@").split("\\,");

					// The loop stops before the "@" sentinel. For example, "a,,b" splits to a,
					// empty, b, @ and gives three conditions.
					for (int jj = 0; jj < tmp.length - 1; jj++) {
						if (jj > 0)
							m_SQL += " OR ";

						if (Util.isEmpty(tmp[jj])) {
							m_SQL += " UPPER(" + param[0] + ") =  '' ";
							continue;
						}

						// An underscore is escaped with '@' so it matches literally, not as any
						// single character. This branch compares case-sensitively.
						if (Util.isPatternInString(tmp[jj], "[_]+")) {
							String tt = tmp[jj].replace("_", "@_").replace("'", "''");
							m_SQL += " " + param[0] + " like  '%" +  tt +  "%' ESCAPE '@' ";
						} else {
							// Both sides are upper-cased, so this match ignores case.
							m_SQL += " UPPER(" + param[0] + ") like  '%" + tmp[jj].toUpperCase().replace("'", "''") + "%' ";
						}
					}
					m_SQL += " ) ";
				}
			}

			cloger.core("ResourceAuthListFilter sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}

	}

	/*
	 * Accepts a plain or qualified column identifier, each part unquoted or double-quoted.
	 */
	private static boolean isColumnName(String name) {
		if (name == null) {
			return false;
		}
		// A part is either an unquoted name starting with a letter or '_', or a quoted name that
		// may hold spaces. At most one dot is allowed, so "T1.CODE" passes and "a.b.c" fails.
		String part = "(?:[A-Za-z_][A-Za-z0-9_$]*|\"[A-Za-z0-9_$ ]+\")";
		return name.trim().matches(part + "(?:\\." + part + ")?");
	}
	

}
