package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO {

    protected  String ErrorMessage = null;

    protected String m_UID    = null;
    protected String m_SQL    = null;
    protected String m_SQLPARAMS = null;
    protected String[]m_SQLPARAM = null;

    protected String m_OJCode = null;

    protected static CLoger cloger = new CLoger();

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String objectUserButtonAuthListSQL(Connection conn, String scope) throws Exception {

        String groupCode =null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
               groupCode = this.m_SQLPARAM[0];
            } else {
               groupCode = "BUTTON";
            }



            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);

            this.m_SQL  = "SELECT TA.CODE, TB.APPLY_FLAG FROM MTX_COMM_CODE TA LEFT OUTER JOIN ";
            this.m_SQL += "      ( SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "   WITH (NOLOCK) ";
            this.m_SQL += "         WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "          AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "     UNION  ";
            this.m_SQL += "      SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "   WITH (NOLOCK) ";
            this.m_SQL += "        WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "         AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "     UNION  ";
            this.m_SQL += "      SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += "    WITH (NOLOCK) ";
            this.m_SQL += "        WHERE APPLY_SCOPE = '" + scope + "' ";
            this.m_SQL += "         AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += "     ) TB  ON (TA.CODE = TB.BUTTON_CODE  AND TA.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND TA.USE_FLAG = 'Y' ) ";


            cloger.core("UserButtonAuthList Scope : " + scope + ",   SQL :  : " + this.m_SQL);


            return this.m_SQL;

        }catch(Exception error) {
            throw error;
        }
    }


    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String productUserButtonAuthListSQL(Connection conn  ) throws Exception {

        String groupCode = null;
        String pcode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);

            pcode = getProductCode(conn, this.m_OJCode);



            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = '" + pcode + "' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND USE_FLAG = 'Y') ";



            cloger.core("UserButtonAuthList sql (Product) : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 버튼 권한 목록 추출을 위한 동적 SQL
     */
    protected String systemUserButtonAuthListSQL(Connection conn ) throws Exception {

        String groupCode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            String usrOrgs     = this.getOrgTreeCodeFromUser(conn, this.m_UID);
            String userGroups  = this.getGroupCodeFromUser(conn, this.m_UID);



            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN ('" + this.m_UID + "') AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";
            this.m_SQL += " SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "  WHERE APPLY_SCOPE = 'S' ";
            this.m_SQL += "    AND AUTH_SUBJECT_CODE IN (" + userGroups + ") AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) + "' AND USE_FLAG = 'Y') ";


            cloger.core("UserButtonAuthList sql (System)  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 사용자/조직/그룹별 버튼 권한 목록
     * 추출 SQL
     */
    protected String reportButtonAuthListSQL(Connection conn ) throws Exception
    {

        String groupCode = null;

        try {

            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                groupCode = this.m_SQLPARAM[0];
            } else {
                groupCode = "BUTTON";
            }

            this.m_SQL = "SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME, TA.AUTH_SUBJECT_CODE, TA.SUBJECT_CODE, TA.SUBJECT_NAME FROM ( ";

            //유저인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.USER_NAME AS SUBJECT_NAME ";
            this.m_SQL += "    FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " INNER JOIN MTX_USER B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.USER_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'U0' ";
            this.m_SQL += "  UNION  ";

            //조직인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.ORG_NAME AS SUBJECT_NAME ";
            this.m_SQL += "   FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " INNER JOIN MTX_ORG B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.ORG_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'O0' ";
            this.m_SQL += "  UNION  ";

            //그룹인 경우
            this.m_SQL += " SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.GROUP_NAME AS SUBJECT_NAME ";
            this.m_SQL += "  FROM MTX_AUTH_BUTTON A ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += "INNER JOIN MTX_GROUP B ";
            if (XMatrix.DBMS_NOLOCK)
                this.m_SQL += " WITH (NOLOCK) ";
            this.m_SQL += " ON A.AUTH_SUBJECT_CODE = B.GROUP_CODE  ";
            this.m_SQL += " WHERE APPLY_SCOPE = '" + this.m_OJCode + "' ";
            this.m_SQL += "    AND SUBJECT_CODE = 'G0' ";
            this.m_SQL += " ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '" + quoteLiteral(groupCode) +"' AND USE_FLAG = 'Y' ) ";
            this.m_SQL += " ";



            cloger.core("UserButtonAuthList sql (Report)  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error) {
            throw error;
        }
    }


    protected String getButtonAuthListFilterSQL(String sql) throws Exception {

        cloger.debug("AuthQueryGenereatorDAO.getButtonAuthListFilterSQL start " );

        try {

            this.m_SQL = " SELECT TMP.* FROM ( ";
            this.m_SQL += sql;
            this.m_SQL += " ) TMP  WHERE 1 = 1  ";

            //필터 조건 SQL 생성
            if (!Util.isEmpty(this.m_SQLPARAMS)) {
                for (int ii = 1; ii < this.m_SQLPARAM.length; ii++) {

                    String[] col = this.m_SQLPARAM[ii].split("\\:");

                    if (col.length > 2) {
                        throw new Exception("Invalid parameter ");
                    }
                    if (!"SA".equals(col[0]) && !col[0].matches("[A-Za-z_][A-Za-z0-9_]*")) {
                        throw new Exception("Invalid parameter ");
                    }

                    this.m_SQL += "  AND  ( ";
                    String[] tmp = (col[1] + ",@").split("\\,");
                    for (int jj = 0; jj < tmp.length - 1; jj++)
                    {
                        if (jj > 0)
                            this.m_SQL += " OR ";

                        //버튼코드, 코드명, 사용자/조직/그룹코드, 사용자/조직/그룹명
                        if ("SA".equals(col[0])) {
                            if (Util.isEmpty(tmp[jj])) {
                                this.m_SQL += " TMP.BUTTON_CODE = '' ";
                            }
                            else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                                String tt = quoteLiteral(tmp[jj].replace("_", "@_"));
                                this.m_SQL += " UPPER(TMP.BUTTON_CODE) like  '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.CODE_NAME) like   '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_CODE) like   '%"+ tt + "%' ESCAPE '@' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_NAME) like   '%"+ tt + "%' ESCAPE '@' ";
                            }
                            else {
                                this.m_SQL += " UPPER(TMP.BUTTON_CODE) = '" + quoteLiteral(tmp[jj].toUpperCase().trim()) + "' ";
                                this.m_SQL += "OR  UPPER(TMP.CODE_NAME) like  '%" + quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_CODE) =  '" + quoteLiteral(tmp[jj].toUpperCase().trim()) + "' ";
                                this.m_SQL += "OR  UPPER(TMP.SUBJECT_NAME) like  '%" + quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                            }
                        }
                        else {
                            if (Util.isEmpty(tmp[jj])) {
                                this.m_SQL += " UPPER(TMP."+ col[0] + ")  = '' ";
                            }
                            else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                                String tt = quoteLiteral(tmp[jj].replace("_", "@_"));
                                this.m_SQL += " TMP."+ col[0] + " like  '%"+ tt + "%' ESCAPE '@' ";
                            }
                            else {
                                this.m_SQL += " UPPER(TMP."+ col[0] + ") like  '%"+ quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
                            }
                        }
                    }

                    this.m_SQL += " ) ";
                }
            }

            cloger.core( "ButtonAuthListFilterSQL  : " + this.m_SQL);

            return this.m_SQL;

        }catch(Exception error)
        {
            throw error;
        }
    }


    /*
     * 버튼권한 사용 체크 처리
     */
    protected boolean existsButtonAuth(Connection connect) throws Exception {

        PreparedStatement  pstmt =null;
        ResultSet          result = null;
        String             query = null;

        int cnt =  0;

        try {

            if (!QueryUtil.isValidTable(connect, "MTX_AUTH_BUTTON", XMatrix.DBMS_DBKIND)) {
                return false;
            }

            query = "SELECT COUNT(*) FROM MTX_AUTH_BUTTON ";
            if (XMatrix.DBMS_NOLOCK)
                query += " WITH (NOLOCK) ";
            cloger.core("Button Auth use check SQL : " + query);

            pstmt  = connect.prepareStatement(query);
            result = pstmt.executeQuery();

            if (result.next())
                cnt = result.getInt(1);
            if (result != null) result.close();
            if (pstmt != null) pstmt.close();

            if (cnt != 0) {
                return true;
            }
        }catch(Exception error)
        {
            this.ErrorMessage = error.getMessage();
            cloger.error("AuthQueryGenereatorDAO.existsButtonAuth Error : " + this.ErrorMessage);
            throw error;
        }finally {

            if (result != null ) {
                try { result.close(); }catch(Exception ignored){}
            }
            if (pstmt != null) {
                try { pstmt.close(); }catch(Exception ignored){}
            }

        }
        return false;
    }
}
