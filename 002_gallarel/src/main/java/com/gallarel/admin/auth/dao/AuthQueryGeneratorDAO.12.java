package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO {

    /**
     * Codes S, 3, V0, MW, SV and ST are returned as they are, with no query. Any other code is
     * looked up as a REPORT_CODE, and its MODULE_CODE from the first row is returned. Throws if no
     * row is found or the module code is empty.
     */
    private String getProductCode(Connection connection, String m_SubjectCode)
        throws Exception {
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String m_SQL = null;
        try {
            if("S".equals(m_SubjectCode)) {
                return m_SubjectCode;
            }
            if("3".equals(m_SubjectCode) || "V0".equals(m_SubjectCode) || "MW".equals(m_SubjectCode) || "SV"
                .equals(m_SubjectCode) || "ST".equals(m_SubjectCode)) {
                return m_SubjectCode;
            }
            m_SQL = "SELECT MODULE_CODE FROM MTX_REPORT ";
            if(XMatrix.DBMS_NOLOCK)
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
            m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WHERE REPORT_CODE = ?  ").toString();
            cloger.core((new StringBuilder("SQL : ")).append(m_SQL).toString());
            statement = connection.prepareStatement(m_SQL);
            statement.setString(1, m_SubjectCode);
            resultSet = statement.executeQuery();
            String m_ProductCode = null;
            if(resultSet.next())
                m_ProductCode = resultSet.getString(1);
            // Closed early here and again in finally. A second JDBC close does nothing, and its
            // exceptions are ignored.
            resultSet.close();
            statement.close();
            cloger.debug((new StringBuilder("Product code : ")).append(m_ProductCode).toString());
            if(Util.isEmpty(m_ProductCode))
                throw new Exception("The Report Code is incorrect.");
            else
                return m_ProductCode;
        }
        catch(Exception ex) {
            throw ex;
        }
        finally {
            try {
                if(resultSet != null)
                    resultSet.close();
            }
            catch(Exception exception1) { }
            try {
                if(statement != null)
                    statement.close();
            }
            catch(Exception exception2) { }
        }
    }

    /**
     * Doubles single quotes so a value can sit inside a single-quoted SQL literal. Example: O'Neil
     * becomes O''Neil. A null result is appended by StringBuilder as the text "null".
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds the subject list with each subject's authority row for object m_OJCode/m_Object. An
     * empty v_Subject unions orgs and users, "U0" gives users, and "O0" or "OU" give orgs. When
     * m_Object is empty or v_Subject is any other value, m_SQL is returned unchanged.
     */
    protected String objectSQLResourceAuthList(Connection connection)
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                // The database-specific concat yields NAME as USER_NAME(USER_CODE), e.g.
                // Admin(A01).
                String args[] = {
                    "A.USER_NAME", "'('", "A.USER_CODE", "')'"
                };
                String ojCode = escapeLiteral(m_OJCode);
                String objectCode = escapeLiteral(m_Object);
                if(Util.isEmpty(v_Subject)) {
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    // On PostgreSQL the literal is cast to TEXT so SUBJECT_CODE has one definite
                    // type in every UNION ALL branch.
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    // The NOLOCK hint must directly follow each table alias, so it is appended per
                    // table.
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    // The grant conditions stay in ON, so every org row survives with a NULL
                    // AUTHORITY_NO when no grant exists. Moving them to WHERE would drop those
                    // rows.
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                    // Both UNION ALL branches must keep the same column order and count: CODE,
                    // NAME, AUTHORITY_NO, SUBJECT_CODE.
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UNION ALL ").append(" SELECT A.USER_CODE AS \"CODE\",  ").append(QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args)).append("  AS \"NAME\", B.AUTHORITY_NO, ").toString();
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('U0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'U0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_USER A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '").append(objectCode).append("')  ").toString();
                }
                else
                if("U0".equals(v_Subject)) {
                    m_SQL = (new StringBuilder(" SELECT A.USER_CODE AS \"CODE\",  ")).append(QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args)).append("  AS \"NAME\", B.AUTHORITY_NO, ").toString();
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('U0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'U0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_USER A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '").append(objectCode).append("')  ").toString();
                }
                else
                if("O0".equals(v_Subject)) {
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                }
                else
                if("OU".equals(v_Subject)) {
                    m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if(m_IsPostgresBased)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('O0' AS TEXT) AS SUBJECT_CODE ").toString();
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'O0' AS SUBJECT_CODE ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_ORG A ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                    if(XMatrix.DBMS_NOLOCK)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(ojCode).append("' AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '").append(objectCode).append("') ").toString();
                }
            }
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    protected String getSQLResourceAuthListFilter(String m_SQLin)
        throws Exception {
        cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthListFilter start ");
        String m_KeyWord = "\"";
        try {
            // The input query becomes derived table TMP, so every filter works on its columns
            // CODE, NAME, AUTHORITY_NO and SUBJECT_CODE. WHERE 1=1 lets each later condition start
            // with AND.
            m_SQL = (new StringBuilder(" SELECT TMP.* FROM ( ")).append(m_SQLin).append(" ) TMP WHERE 1=1 ").toString();
            // "true" keeps granted rows. "false" keeps rows with AUTHORITY_NO 0 or NULL, where
            // NULL comes from the LEFT OUTER JOIN finding no grant. Any other value adds no
            // filter.
            if("true".equals(v_AuthFlag))
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND TMP.AUTHORITY_NO > 0 ").toString();
            else
            if("false".equals(v_AuthFlag))
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL )  ").toString();
            // The "OU" query labels its rows 'O0', so the filter must test 'O0', not 'OU'.
            if(!Util.isEmpty(v_Subject))
                if("OU".equals(v_Subject))
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  TMP.SUBJECT_CODE = 'O0' ").toString();
                else
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  TMP.SUBJECT_CODE = '").append(escapeLiteral(v_Subject)).append("' ").toString();
            if(!Util.isEmpty(v_SJCode)) {
                // products 14 and 15 use unquoted column names
                if((v_ProductNo == 14) | (v_ProductNo == 15))
                    m_KeyWord = "";
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  AND  ( ").toString();
                // the ",@" sentinel keeps trailing empty tokens in the split result
                String tokens[] = (new StringBuilder(String.valueOf(v_SJCode))).append(",@").toString().split("\\,");
                for(int i = 0; i < tokens.length - 1; i++) {
                    // The OR terms sit inside the parentheses opened before the loop, so they
                    // cannot widen the AND filters above.
                    if(i > 0)
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" OR ").toString();
                    // An empty token between commas matches rows whose NAME is the empty string.
                    // It does not match all rows.
                    if(Util.isEmpty(tokens[i]))
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UPPER(TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(") = '' ").toString();
                    else
                    if(Util.isPatternInString(tokens[i], "[_]+")) {
                        // Quotes are doubled first, then each underscore gets the '@' escape so it
                        // matches literally. Example: AB_1 becomes AB@_1. This branch skips UPPER,
                        // so its case matching follows the column collation.
                        String tmpName = escapeLiteral(tokens[i]).replace("_", "@_");
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(" like  '%").append(tmpName).append("%' ESCAPE '@' ").toString();
                    }
                    else
                        m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" UPPER(TMP.").append(m_KeyWord).append("NAME").append(m_KeyWord).append(") like  '%").append(escapeLiteral(tokens[i].toUpperCase())).append("%' ").toString();
                }

                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ) ").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthListFilter sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    protected String getSQLGroupAuthList()
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                m_SQL = "SELECT A.GROUP_CODE AS \"CODE\", A.GROUP_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                if(m_IsPostgresBased)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" CAST('G0' AS TEXT) AS SUBJECT_CODE ").toString();
                else
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" 'G0' AS SUBJECT_CODE ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  FROM MTX_GROUP A ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    LEFT OUTER JOIN MTX_AUTHORITY B ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("    ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '").append(escapeLiteral(m_OJCode)).append("' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '").append(escapeLiteral(m_Object)).append("') ").toString();
                // The default ORDER BY by group code applies only when both m_SortKey and
                // m_SQLPARAMS are empty.
                if(Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS))
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ORDER BY A.GROUP_CODE").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * m_Object gates this query, but the group filter uses m_SJCode. Inner joins drop users with
     * no group link or no matching org.
     */
    protected String getSQLGroupMemberList()
        throws Exception {
        try {
            if(!Util.isEmpty(m_Object)) {
                m_SQL = "SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, A.ORG_CODE, C.ORG_NAME    FROM MTX_USER A ";
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  INNER JOIN MTX_GROUP_LINK B ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '").append(escapeLiteral(m_SJCode)).append("')  ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append("  INNER JOIN MTX_ORG C ").toString();
                if(XMatrix.DBMS_NOLOCK)
                    m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" WITH (NOLOCK) ").toString();
                m_SQL = (new StringBuilder(String.valueOf(m_SQL))).append(" ON (A.ORG_CODE = C.ORG_CODE) ").toString();
            }
            cloger.core((new StringBuilder("ResourceAuthList sql  : ")).append(m_SQL).toString());
            return m_SQL;
        }
        catch(Exception ex) {
            throw ex;
        }
    }

    /**
     * Every builder reassigns m_SQL, so a result needed later must be read before the next builder
     * runs.
     */
    protected String m_SQL = null;
    protected String m_SQLPARAMS = null;
    protected String m_SJCode = null;
    protected String m_Object = null;
    protected String m_OJCode = null;
    protected String v_Subject = null;
    protected String v_SJCode = null;
    protected String v_AuthFlag = null;
    protected String m_SortKey = null;
    /**
     * Values 14 and 15 switch the filter to unquoted NAME.
     */
    protected int v_ProductNo = 1;
    protected boolean m_IsPostgresBased = false;
    protected static CLoger cloger = new CLoger();
}
