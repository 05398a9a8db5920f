package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

/**
 * Builds the SQL text for the authority tree queries (root, excluding-root and
 * the full tree) from the object and subject settings.
 */
public class AuthQueryGeneratorDAO {

    /*
     * 쿼리 생성에 사용되는 변수
     */
    protected String             m_SQL             = null;                        // 생성된 SQL문 저장
    protected String             m_Object          = null;                        // 조사대상의 objectCode
    protected String             m_OJCode          = null;                        // 조사대상 오브젝트에 대한 권한 구분 코드
    protected String             v_Subject         = null;                        // 사용자,조직 처리 구분용 주체 코드
    protected int                v_ProductNo       = 1;                           // 제품 코드

    protected boolean            m_IsPostgresBased = false;                       // Postgres이면 true, 아니면 false

    protected static CLoger cloger = new CLoger();

    /**
     * SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이중화한다.
     */
    private static String escapeLiteral(String value)
    {
        // Doubles each single quote so the value stays inside its SQL literal, e.g. A'B becomes
        // A''B. A null stays null and then concatenates into the query as the text null.
        return (value == null) ? null : value.replace("'", "''");
    }

    /**
     * <p>
     * 리소스 권한 트리 ROOT 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분 제외함 )
     * </p>
     * 
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTreeRoot() throws Exception
    {

        try {

            // OBJECT 코드가 있다면 ROOT를 리턴함
            if (!Util.isEmpty(this.m_Object)) {

                //조직코드, 조직이름, 권한번호, 주체코드
                this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                // On Postgres the constant is cast so SUBJECT_CODE gets an explicit text type
                // instead of an untyped literal.
                if (true == this.m_IsPostgresBased) {
                    this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE ";
                } else {
                    this.m_SQL += " 'O0' AS SUBJECT_CODE ";
                }
                this.m_SQL += "  FROM MTX_ORG A ";

                if (XMatrix.DBMS_NOLOCK == true) {
                    // This table hint must follow the table and its alias directly, before the
                    // JOIN keyword.
                    this.m_SQL += " WITH (NOLOCK) ";
                }

                this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                if (XMatrix.DBMS_NOLOCK == true) {
                    // 검색시 NOLOCK을 삽입함
                    this.m_SQL += " WITH (NOLOCK) ";
                }

                // The authority filters sit in the ON clause rather than in WHERE, so an org with
                // no matching authority row is still returned, with a null AUTHORITY_NO.
                this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";

                // 루트 노드정보 하나만 가져온다.
                this.m_SQL += "  WHERE A.ORG_CODE = 'DEFAULT' ";
            }

            // The full SQL, including the object codes, is logged on every call.
            cloger.core("ResourceAuthTreeRoot sql  : " + this.m_SQL);

            // If m_Object is empty nothing is built, so this returns whatever m_SQL already held
            // from an earlier call, or null on a fresh instance.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * <p>
     * 리소스 권한 트리 루트제외 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분 제외함 )
     * </p>
     * 
     * @param (String) query : 래핑할 쿼리문
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTreeExcRoot(String query) throws Exception
    {
        String keyWrod = "\"";
        try {

            // OBJECT 코드가 있다면 ROOT를 제외하고 리턴함
            if (!Util.isEmpty(this.m_Object)) {

                // 제품 코드 14, 15는 컬럼명을 따옴표로 감싸지 않는다.
                if ((this.v_ProductNo == 14) | (this.v_ProductNo == 15)) {

                    // The inner queries alias the column as "CODE" in double quotes. For product
                    // 14 and 15 the outer reference is unquoted, so it has to match how those
                    // queries name the column.
                    keyWrod = "";
                }

                // 쿼리를 래핑한다!!
                this.m_SQL = "SELECT TMP.* FROM ( ";
                // The query is inserted as given, without escaping. It must expose a CODE column,
                // and rows whose code is DEFAULT (the root org selected by
                // getSQLResourceAuthTreeRoot) are dropped.
                this.m_SQL += query;
                this.m_SQL += " ) TMP ";
                // 특정조건 문자열은 이부분으로 이동시킨다.
                this.m_SQL += "  WHERE TMP." + keyWrod + "CODE" + keyWrod + " NOT IN ('DEFAULT') ";
            }

            cloger.core("ResourceAuthTreeExcRoot sql  : " + this.m_SQL);

            // With an empty m_Object this returns the previous m_SQL unchanged.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * <p>
     * 리소스 권한 트리 순회 노드 쿼리 SQL 생성( 대상 CONDITION 빌드부분은 제외함 )
     * </p>
     * 
     * @return (String) m_SQL : SQL문
     * @exception Exception (공용 에러처리부분에 처리를 위임함)
     */
    protected String getSQLResourceAuthTree() throws Exception
    {

        try {

            // OBJECT 코드가 있다면 트리 노드정보를 모두 가져온다.
            if (!Util.isEmpty(this.m_Object)) {

                // The '(' and ')' entries are SQL literals and the other two are columns, so NAME
                // reads like Admin(A1) for user name Admin and code A1.
                String[] args = new String[] {
                                              "USER_NAME",
                                              "'('",
                                              "USER_CODE",
                                              "')'" };

                //모두를 가져오게 생성한다. ( 쿼리문 생성은 맨먼저 디폴트로 조직트리를 가져온다. 조직 > 사용자 로 트리를 펼치게 된다 )
                if (Util.isEmpty(this.v_Subject)) {

                    //ALL : 사용자를 포함한 모든 조직 트리 : 디폴트로 조직권한트리를 먼저 생성함
                    //조직코드, 조직이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE, ";
                    } else {
                        this.m_SQL += " 'O0' AS SUBJECT_CODE, ";
                    }
                    this.m_SQL += " A.PARENT_ORG_CODE AS PARENT_CODE ";

                    this.m_SQL += "  FROM MTX_ORG A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";

                    // Both SELECTs must keep the same column count and order: CODE, NAME,
                    // AUTHORITY_NO, SUBJECT_CODE, PARENT_CODE.
                    this.m_SQL += " UNION ALL ";

                    //일반 사용자권한 트리 쿼리 생성
                    //사용자코드, 사용자이름, 권한번호, 주체코드
                    this.m_SQL += " SELECT A.USER_CODE AS \"CODE\", " + QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args) + " AS \"NAME\", B.AUTHORITY_NO, ";

                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('U0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'U0' AS SUBJECT_CODE ";
                    }
                    // A user's PARENT_CODE is its org code, which hangs users beneath their org in
                    // the tree.
                    this.m_SQL += ", A.ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_USER A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    // Same ON-clause rule as for orgs: users without an authority row still
                    // appear, with a null AUTHORITY_NO.
                    this.m_SQL += "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "')  ";
                    // 분기 : 사용자 권한 트리 & 조직 권한 트리
                } else if ("U0".equals(this.v_Subject)) {

                    //일반 사용자권한 트리 쿼리 생성
                    //사용자코드, 사용자이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.USER_CODE AS \"CODE\", " + QueryUtil.getFunction_Concat(XMatrix.DBMS_DBKIND, args) + " AS \"NAME\", B.AUTHORITY_NO, ";

                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('U0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'U0' AS SUBJECT_CODE ";
                    }
                    this.m_SQL += ", A.ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_USER A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    this.m_SQL += "    ON (A.USER_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'U0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "')  ";
                } else if ("O0".equals(this.v_Subject) || "OU".equals(this.v_Subject)) {
                    //조직권한트리를 생성함
                    //조직코드, 조직이름, 권한번호, 주체코드
                    this.m_SQL = "SELECT A.ORG_CODE AS \"CODE\", A.ORG_NAME AS \"NAME\", B.AUTHORITY_NO, ";
                    // OU builds the same org-only tree as O0.
                    if (true == this.m_IsPostgresBased) {
                        this.m_SQL += " CAST('O0' AS TEXT) AS SUBJECT_CODE ";
                    } else {
                        this.m_SQL += " 'O0' AS SUBJECT_CODE ";
                    }
                    this.m_SQL += ", A.PARENT_ORG_CODE AS PARENT_CODE ";
                    this.m_SQL += "  FROM MTX_ORG A ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }

                    this.m_SQL += "    LEFT OUTER JOIN MTX_AUTHORITY B ";

                    if (XMatrix.DBMS_NOLOCK == true) {
                        this.m_SQL += " WITH (NOLOCK) "; // 검색시 NOLOCK을 삽입함
                    }
                    this.m_SQL += "    ON (A.ORG_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + escapeLiteral(this.m_OJCode) + "'";
                    this.m_SQL += " AND B.SUBJECT_CODE = 'O0' AND B.OBJECT_CODE = '" + escapeLiteral(this.m_Object) + "') ";
                }
            }

            cloger.core("ResourceAuthTree sql  : " + this.m_SQL);

            // A v_Subject other than empty, U0, O0 or OU builds nothing, and the previous m_SQL is
            // returned.
            return this.m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

}
