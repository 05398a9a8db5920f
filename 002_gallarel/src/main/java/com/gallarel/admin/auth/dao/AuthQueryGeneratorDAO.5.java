package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import java.sql.Connection;

public class AuthQueryGeneratorDAO {

	protected String m_UID = null;
	protected String m_SQL = null;

	protected String m_Object = null;

	protected boolean m_IsPostgresBased = false;

	protected static CLoger cloger = new CLoger();

	/**
	 * Builds the folder and report tree query with the highest authority granted to the
	 * user through its organizations, its groups, the default grants and the user itself.
	 */
	protected String getSQLUserResourceAuthTree(Connection conn) throws Exception {
		try {
			String orgs = getOrgs(conn, m_UID);
			String groups = getGroups(conn, m_UID);
			// quotes are doubled so the id cannot leave its SQL literal
			String userUID = m_UID == null ? null : m_UID.replace("'", "''");

			m_SQL = 
				"SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE,  T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2  FROM (  SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, '' AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
			
			String fatSQLRestriction =
					"  FROM  MTX_FOLDER A ";
			if (XMatrix.DBMS_NOLOCK)
				fatSQLRestriction +=
					" WITH (NOLOCK) ";
				
			fatSQLRestriction +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				fatSQLRestriction +=
					" WITH (NOLOCK) ";
			fatSQLRestriction +=
					"     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (" + orgs + ") AND B.SUBJECT_CODE = 'O0') ";
			
			m_SQL += fatSQLRestriction;
		
			m_SQL += " UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('' AS TEXT) AS MODULE_CODE ";
			else
				m_SQL +=
					" '' AS MODULE_CODE ";
			m_SQL += 
					", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_FOLDER A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') ";
			
			m_SQL +=
					" UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.FOLDER_CODE AS \"CODE\", A.FOLDER_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('F0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'F0' AS OBJECT_CODE ";
			m_SQL += 
					", A.PARENT_FOLDER_CODE AS PARENT_CODE, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('' AS TEXT) AS MODULE_CODE ";
			else
				m_SQL +=
					" '' AS MODULE_CODE ";
			m_SQL += 
					", A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_FOLDER A ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
	
			m_SQL +=
					"     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + userUID + "' AND B.SUBJECT_CODE = 'U0')  ";
			
			m_SQL +=
					" UNION ALL ";
			
			m_SQL +=
					" SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2   ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN ('DEFAULT', '-1') AND B.SUBJECT_CODE = 'O0')  UNION ALL   SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (" + groups + ") AND B.SUBJECT_CODE = 'G0') ";
			
			m_SQL +=
					" UNION ALL  ";
			
			m_SQL +=
					" SELECT   A.REPORT_CODE AS \"CODE\", A.REPORT_NAME AS \"NAME\", B.AUTHORITY_NO, ";
			if (m_IsPostgresBased)
				m_SQL +=
					" CAST('R0' AS TEXT) AS OBJECT_CODE ";
			else
				m_SQL +=
					" 'R0' AS OBJECT_CODE ";
			m_SQL += 
					", A.FOLDER_CODE AS PARENT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE, A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, A.ATTRIBUTE1, A.ATTRIBUTE2  ";
				
			m_SQL += 
					"  FROM  MTX_REPORT A "; 
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"   LEFT OUTER JOIN MTX_AUTHORITY B ";
			if (XMatrix.DBMS_NOLOCK)
				m_SQL +=
					" WITH (NOLOCK) ";
			m_SQL +=
					"     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '" + userUID + "' AND B.SUBJECT_CODE = 'U0') ";
			
			m_SQL += " ) T1 WHERE T1.AUTHORITY_NO > 0 ";
			
			if ("R0".equals(m_Object) || "F0".equals(m_Object))
				m_SQL += " AND T1.OBJECT_CODE = '" + m_Object + "' ";
			
			m_SQL +=
					"  GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.PARENT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE,  T1.DESCRIPT, T1.REPORT_SIZE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 ";
			cloger.core("UserResourceAuthTree sql  : " + m_SQL);

		} catch (Exception error) {
			throw error;
		}

		return m_SQL;
	}
	
	
}
