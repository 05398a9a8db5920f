/*
 * Builds SQL text for group membership and folder/report authority lookups, and runs one count
 * query to test membership. Each builder reads its inputs from the protected fields, so a caller
 * sets m_UID, m_SQLPARAMS, m_SQLPARAM, m_Object, v_AuthFlag and m_SortKey first. Each builder then
 * stores the finished query in m_SQL, logs it and returns it. The two filter methods take an
 * already built query as an argument and wrap it as derived table TMP before adding LIKE
 * conditions. checkUserProductAuth executes the text from getSQLCheckUserProductAuth and turns its
 * count into a boolean.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO {

	/**
	 * Set only by checkUserProductAuth, to the message of the exception it rethrows.
	 */
	protected String ErrorMessage = null;

	protected String m_UID = null;
	/**
	 * Holds the last built query; every builder overwrites it, so a filter method receives its
	 * base query as a parameter rather than reading this field.
	 */
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;
	/**
	 * Entries take the form "column:value". For the resource filter the value may be a
	 * comma-separated list.
	 */
	protected String[] m_SQLPARAM = null;
	protected String m_Object = null;
	protected String v_AuthFlag = null;
	protected String m_SortKey = null;

	/**
	 * Static, so one logger is shared by every instance.
	 */
	protected static CLoger cloger = new CLoger();

	protected String getSQLProductAuthListFilter(String sql) throws Exception {

		this.cloger.debug("AuthQueryGenereatorDAO.getSQLProductAuthListFilter start ");

		try {

			// Wrapping the base query as TMP lets the filters refer to its output columns by name;
			// WHERE 1=1 lets every filter start with AND.
			this.m_SQL = new StringBuilder().append(" SELECT TMP.* FROM ( ").append(sql).append(" ) TMP WHERE 1=1 ").toString();

			String[] args = null;

			// Every entry must contain a colon, or args[1] throws ArrayIndexOutOfBoundsException.
			// An empty array adds no filters. For example, "GROUP_NAME:sales" becomes AND UPPER(
			// TMP."GROUP_NAME") LIKE '%SALES%'.
			for (int ii = 0; ii < m_SQLPARAM.length; ii++) {
				args = m_SQLPARAM[ii].split("\\:");

				this.m_SQL += "  AND  UPPER( TMP.\"" + args[0] + "\") LIKE '%" + args[1].toUpperCase() + "%'  ";
			}

			this.cloger.core(new StringBuilder().append("ProductAuthListFilter sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}
	}

	protected String getSQLUserProductAuthList() throws Exception {

		try {

			// Lists only groups flagged 'P' that the user in m_UID is linked to.
			this.m_SQL = new StringBuilder().append("SELECT A.GROUP_CODE, B.GROUP_NAME, B.GROUP_FLAG ").append("  FROM MTX_GROUP_LINK A ").append("       INNER JOIN  MTX_GROUP B ON (A.GROUP_CODE = B.GROUP_CODE AND B.GROUP_FLAG = 'P' ) ").append("  WHERE A.USER_CODE = '").append(this.m_UID).append("' ").toString();

			// The default ORDER BY is added only when both the sort key and m_SQLPARAMS are empty.
			if ((Util.isEmpty(this.m_SortKey)) && (Util.isEmpty(this.m_SQLPARAMS))) {
				this.m_SQL += " ORDER BY B.GROUP_CODE";
			}

			this.cloger.core(new StringBuilder().append("getSQLUserProductAuthList sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}

	}

	protected String getUserGroupAuthListSQL() throws Exception {

		try {

			// Counts linked users per group. The inner join means a group with no link rows never
			// appears.
			this.m_SQL = "SELECT B.GROUP_CODE, B.GROUP_NAME, COUNT(A.USER_CODE) AS USECNT, B.GROUP_FLAG ".concat("    FROM MTX_GROUP_LINK A ").concat("       INNER JOIN  MTX_GROUP B ON (A.GROUP_CODE = B.GROUP_CODE) ");

			if (Util.isEmpty(this.m_SQLPARAMS) == false) {
				// Turns a comma list into a quoted IN list, e.g. "G1,G2" becomes NOT IN (
				// 'G1','G2').
				this.m_SQL += "  WHERE A.GROUP_CODE NOT IN ( '".concat(this.m_SQLPARAMS.replace(",", "','")).concat("') ");
			}

			this.m_SQL += "  GROUP BY B.GROUP_CODE, B.GROUP_NAME, B.GROUP_FLAG ";

			if (Util.isEmpty(this.m_SortKey)) {
				this.m_SQL += " ORDER BY B.GROUP_CODE";
			}

			this.cloger.core(new StringBuilder().append("getSQLUserProductAuthList sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}

	}

	protected String getSQLUserProductList(boolean flag) throws Exception {

		try {

			// m_SQLPARAM[0] is the group code. The left join keeps every user, and GROUP_CODE
			// stays null for users not linked to that group.
			this.m_SQL = new StringBuilder()
					.append("SELECT TMP.USER_CODE, TMP.USER_NAME ")
					.append(" FROM ( ")
					.append("  SELECT A.USER_CODE, A.USER_NAME, B.GROUP_CODE ")
					.append("    FROM MTX_USER A LEFT OUTER JOIN MTX_GROUP_LINK B ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '")
					.append(this.m_SQLPARAM[0]).append("')  ")
					.toString();

			// A second element is pasted raw inside NOT IN ( ... ), so it must already be a
			// quoted, comma-separated list.
			if (this.m_SQLPARAM.length == 1) {
				this.m_SQL += " ) TMP  WHERE 1 = 1";
			} else {
				this.m_SQL += "  WHERE A.USER_CODE NOT IN (" + this.m_SQLPARAM[1] + ")  ) TMP  WHERE 1 = 1";

			}

			// When flag is false, only users outside the group remain. When flag is true,
			// v_AuthFlag "true" keeps members and "false" keeps non-members. An empty or any other
			// value adds no group condition.
			if ((Util.isEmpty(this.v_AuthFlag)) || (!flag)) {
				if (!flag) {
					this.m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
				}

			} else if ("true".equals(this.v_AuthFlag)) {
				this.m_SQL += "  AND TMP.GROUP_CODE = '" + this.m_SQLPARAM[0] + "'  ";
			} else if ("false".equals(this.v_AuthFlag)) {
				this.m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
			}

			this.cloger.core(new StringBuilder().append("UserProductList sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}
	}

	protected String getSQLCheckUserProductAuth() throws Exception {
		try {
			// The query returns one count of link rows for the user in m_UID and the group code in
			// m_SQLPARAMS.
			this.m_SQL = new StringBuilder().append("SELECT COUNT(*) FROM MTX_GROUP_LINK WHERE USER_CODE = '").append(this.m_UID).append("' AND GROUP_CODE = '").append(this.m_SQLPARAMS).append("' ").toString();
			this.cloger.core(new StringBuilder().append("getSQLProductUserChcek  sql  : ").append(this.m_SQL).toString());
			return this.m_SQL;
		} catch (Exception error) {
			throw error;
		}
	}

	protected boolean checkUserProductAuth(Connection conn, String query) throws Exception {

		PreparedStatement pstmt = null;
		ResultSet result = null;

		try {

			pstmt = conn.prepareStatement(query);
			result = pstmt.executeQuery();

			int cnt = 0;

			// If there is no row, cnt stays 0 and the method returns false.
			if (result.next()) {
				cnt = result.getInt(1);
			}

			result.close();
			pstmt.close();

			// Any nonzero count, including duplicate link rows, means the user is linked.
			if (cnt != 0) {
				return true;
			}

		} catch (Exception error) {

			// The message is kept in ErrorMessage and logged before the exception is rethrown to
			// the caller.
			this.ErrorMessage = error.getMessage();

			this.cloger.error(new StringBuilder().append("WebqqueryDAO.checkUserProductAuth Error : ").append(this.ErrorMessage).toString());

			throw error;
		} finally {

			// The finally block closes again after the normal closes above, and any exception from
			// closing is ignored.
			if (result != null) {
				try {
					result.close();
				} catch (Exception ignored) {
				}
			}

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception ignored) {
				}
			}
		}

		return false;
	}

	protected String getSQLProductInfoDetail(int pcnt, int ucnt, int rcnt) throws Exception {

		try {

			// The three counts are emitted as literal columns, so the caller supplies their values
			// rather than the database.
			this.m_SQL = "SELECT GROUP_CODE, GROUP_NAME, GROUP_DESC ";

			if (Util.isEmpty(String.valueOf(pcnt)) == false) {
				this.m_SQL += ", ".concat(String.valueOf(pcnt)).concat(" AS PERMIT_COUNT ");
			}

			if (Util.isEmpty(String.valueOf(ucnt)) == false) {
				this.m_SQL += ", ".concat(String.valueOf(ucnt)).concat(" AS USE_COUNT ");
			}

			if (Util.isEmpty(String.valueOf(rcnt)) == false) {
				this.m_SQL += ", ".concat(String.valueOf(rcnt)).concat(" AS REMAIN_COUNT ");
			}

			// m_SQLPARAM[0] selects the single group row.
			this.m_SQL += ", GROUP_FLAG " + " FROM MTX_GROUP " + " WHERE GROUP_CODE = '" + this.m_SQLPARAM[0] + "'  ";

			if ((Util.isEmpty(this.m_SortKey)) && (Util.isEmpty(this.m_SQLPARAMS))) {
				this.m_SQL += " ORDER BY B.GROUP_CODE";
			}

			this.cloger.core(new StringBuilder().append("UserProductList sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}
	}

	protected String objectSQLUserResourceAuthList(Connection conn) throws Exception {

		try {

			// getOrgs and getGroupCodeFromUser are spliced raw inside IN ( ... ), so both must
			// return a ready SQL list.
			String orgs = getOrgs(conn, this.m_UID);
			String groups = getGroupCodeFromUser(conn, this.m_UID);
			// Six branches cover folders ('F0') and reports ('R0'), each joined to authority rows
			// granted to the user's organisations ('O0'), groups ('G0') and the user itself
			// ('U0'). A left join with no match leaves AUTHORITY_NO null, and the outer
			// AUTHORITY_NO > 0 drops such rows. Folder rows fill MODULE_CODE and the attribute
			// columns with '' and REPORT_SIZE with 0, which keeps the column lists aligned for
			// UNION ALL.
			this.m_SQL = new StringBuilder()
					.append("SELECT T1.CODE, T1.NAME, MAX(T1.AUTHORITY_NO) AS AUTHORITY_NO, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE, T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT, T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2 ")
					.append(" FROM ( ")
					.append(" SELECT   A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO,  'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 ")
					.append("   FROM  MTX_FOLDER A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (").append(orgs).append(") AND B.SUBJECT_CODE = 'O0') ")
					.append(" UNION ALL  ")
					.append(" SELECT   A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO,  'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 ")
					.append("   FROM  MTX_FOLDER A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON (A.FOLDER_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (").append(groups).append(") AND B.SUBJECT_CODE = 'G0') ")
					.append(" UNION ALL  ")
					.append(" SELECT   A.FOLDER_CODE AS CODE, A.FOLDER_NAME AS NAME, B.AUTHORITY_NO,  'F0' AS OBJECT_CODE, '' AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.FOLDER_DESC AS DESCRIPT, 0 AS REPORT_SIZE, PARENT_FOLDER_CODE AS PARENT_CODE, '' AS ATTRIBUTE1, '' AS ATTRIBUTE2 ")
					.append("   FROM  MTX_FOLDER A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON ( A.FOLDER_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '").append(this.m_UID).append("' AND B.SUBJECT_CODE = 'U0')  ")
					.append(" UNION ALL ")
					.append(" SELECT   A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO,  'R0' AS OBJECT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2 ")
					.append("   FROM  MTX_REPORT A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE IN (").append(orgs).append(") AND B.SUBJECT_CODE = 'O0') ")
					.append(" UNION ALL  ")
					.append(" SELECT   A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO,  'R0' AS OBJECT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2 ")
					.append("   FROM  MTX_REPORT A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON (A.REPORT_CODE = B.AUTH_OBJECT_CODE  AND B.AUTH_SUBJECT_CODE IN (").append(groups).append(") AND B.SUBJECT_CODE = 'G0') ")
					.append(" UNION ALL  ")
					.append(" SELECT   A.REPORT_CODE AS CODE, A.REPORT_NAME AS NAME, B.AUTHORITY_NO,  'R0' AS OBJECT_CODE, A.MODULE_CODE AS MODULE_CODE, A.OWNER_CODE")
					.append(", A.CREATE_DATE, A.MODIFY_DATE, A.REPORT_DESC AS DESCRIPT, A.REPORT_SIZE, FOLDER_CODE AS PARENT_CODE, A.ATTRIBUTE1, A.ATTRIBUTE2 ")
					.append("   FROM  MTX_REPORT A ")
					.append("   LEFT OUTER JOIN MTX_AUTHORITY B ")
					.append("     ON ( A.REPORT_CODE = B.AUTH_OBJECT_CODE AND B.AUTH_SUBJECT_CODE = '").append(this.m_UID).append("' AND B.SUBJECT_CODE = 'U0') ")
					.append(" ) T1 WHERE T1.AUTHORITY_NO > 0 ")
					.toString();

			// Any m_Object value other than 'R0' or 'F0' keeps both folders and reports.
			if (("R0".equals(this.m_Object)) || ("F0".equals(this.m_Object))) {
				this.m_SQL += " AND T1.OBJECT_CODE = '".concat(this.m_Object).concat("' ");
			}

			// Grouping with MAX keeps one row per object with its highest grant. For example, a
			// report granted 2 through a group and 4 directly yields a single row with
			// AUTHORITY_NO 4.
			this.m_SQL += " GROUP BY T1.CODE, T1.NAME, T1.OBJECT_CODE, T1.MODULE_CODE, T1.OWNER_CODE ".concat(" , T1.CREATE_DATE, T1.MODIFY_DATE, T1.DESCRIPT,T1.REPORT_SIZE, T1.PARENT_CODE, T1.ATTRIBUTE1, T1.ATTRIBUTE2  ");

			this.cloger.core(new StringBuilder().append("UserResourceAuthList sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}
	}

	protected String getSQLUserResourceAuthListFilter(String sql) throws Exception {

		this.cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");

		try {

			this.m_SQL = new StringBuilder().append(" SELECT TMP.* FROM ( ").append(sql).append(" ) TMP WHERE 1=1 ").toString();

			// This repeats the object-type restriction on the wrapped query, using the same rule
			// as objectSQLUserResourceAuthList.
			if (("R0".equals(this.m_Object)) || ("F0".equals(this.m_Object))) {
				this.m_SQL += "  AND  TMP.OBJECT_CODE = '".concat(this.m_Object).concat("' ");
			}

			// The parameter loop runs only when m_SQLPARAMS is non-empty, and m_SQLPARAM must then
			// hold the parsed entries.
			if (Util.isEmpty(this.m_SQLPARAMS) == false) {

				for (int ii = 0; ii < this.m_SQLPARAM.length; ii++) {

					String[] param = this.m_SQLPARAM[ii].split("\\:");
					this.m_SQL += "  AND  ( ";

					// Comma-separated values are ORed inside one bracket, and separate entries are
					// ANDed. For example, "NAME:ab,cd" becomes AND ( UPPER(NAME) like '%AB%' OR
					// UPPER(NAME) like '%CD%' ).
					String[] tmp = param[1].split("\\,");

					for (int jj = 0; jj < tmp.length; jj++) {

						if (jj > 0) {
							this.m_SQL += " OR ";
						}

						// Unlike getSQLProductAuthListFilter, this method inserts the column name
						// without double quotes or a TMP prefix.
						this.m_SQL += " UPPER(" + param[0] + ") like  '%" + tmp[jj].toUpperCase() + "%' ";

					}

					this.m_SQL += " ) ";

				}

			}

			this.cloger.core(new StringBuilder().append("ResourceAuthListFilter sql  : ").append(this.m_SQL).toString());

			return this.m_SQL;

		} catch (Exception error) {
			throw error;
		}

	}

}
