/*
 * Runs admin query requests: a numeric-free SID code picks a handler that builds SQL through
 * inherited builders, runs it on a default connection and leaves the outcome in inherited fields.
 * Callers first pass request values to setAttribute, which decrypts the user ID and splits the
 * semicolon-separated sqlparam string into m_SQLPARAM tokens and the v_ object, subject and auth
 * fields. execute then reads m_SID and calls the matching handler. Handlers put their output in
 * m_ReturnResults, copied from m_Contents after a data read or from m_Results after a status
 * result, and the statements they ran in m_SQL. Write handlers, chosen when m_DML is not "0", loop
 * over the sqlparam tokens and insert, update or delete row by row, and Finish closes the output
 * streams at the end.
 */
package com.gallarel.admin.mgt;

import com.gallarel.admin.mgt.dao.MgtQueryGeneratorDAO;
import com.gallarel.common.XMatrix;
import com.gallarel.core.ReportTree;
import com.gallarel.util.Util;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * All state used here, such as m_SID, m_SQLPARAM, m_Generator, m_Contents, m_Results and m_Writer,
 * is inherited from MgtQueryGeneratorDAO, so the values set through setAttribute on an instance
 * are the ones execute and the handlers later read.
 */
public class MgtQueryGenerator extends MgtQueryGeneratorDAO{

    /**
     * Hands the servlet request and response to the base class; the m_Writer and m_OUT streams
     * used by execute and Finish are base-class fields, not set in this class.
     */
    public MgtQueryGenerator(HttpServletRequest request_,
                         HttpServletResponse response_){
        super(request_,response_);
    }

    /**
     * Builds an instance with no request or response; Finish checks m_Writer and m_OUT for null
     * before closing them.
     */
    public MgtQueryGenerator(){
        super();
    }

    /**
     * Parameter를 설정한다.
     * @param keys
     * @param value
     */
    public void setAttribute(String keys, String value){
        /* Execute ID */
        if ("UID".equals(keys)){
            // The UID value arrives encrypted and is decrypted through m_Crypt; an empty value
            // leaves m_UID as it was, and the SIDs guarded in execute then reject an empty m_UID.
            if (!Util.isEmpty(value)){
                m_UID = m_Crypt.getDecrypt(value);
            }
            /* Hint구문 관련 설정 */
            if (XMatrix.DBMS_DBKIND == 2
                || XMatrix.DBMS_DBKIND == 21
                || XMatrix.DBMS_DBKIND == 23){
                // m_Nolock is set for the listed DBMS_DBKIND values whenever the UID key arrives,
                // empty or not, and nothing in this class sets it back to false.
                m_Nolock = true;
            }
        /* SQL 부분 */
        }else if ("sqlparam".equals(keys)){
            // The raw string is kept in m_SQLPARAMS, which the handlers test for emptiness to
            // choose between the plain query and the filter query. When it is empty, m_SQLPARAM is
            // not touched and keeps the tokens of any earlier call.
            m_SQLPARAMS = value;
            if (!Util.isEmpty(m_SQLPARAMS)){
                // Splits on ';' into the tokens kept in m_SQLPARAM; String.split drops trailing
                // empty tokens, so "F0:1;" yields a single token. Handlers such as
                // getProductInfoDetail read m_SQLPARAM[0] directly, and the write handlers
                // re-split each token with their own separator.
                m_SQLPARAM = m_SQLPARAMS.split(";");
                String tmp1 = "";
                String tmp2 = "";
                int idx = 0;
                for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                    // Only the first ':' separates prefix from value, so "A1:x:y" gives prefix
                    // "A1" and value "x:y"; a token with no ':' becomes a prefix with an empty
                    // value.
                    idx = m_SQLPARAM[ii].indexOf(":");
                    if (idx == -1){
                        tmp1 = m_SQLPARAM[ii];
                        tmp2 = "";
                    }else{
                        tmp1 = m_SQLPARAM[ii].substring(0,idx);
                        tmp2 = m_SQLPARAM[ii].substring(idx+1);
                    }
                    /* 객체구분 */
                    if ("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1)){
                        v_Object = tmp1;
                        v_OJCode = tmp2;
                        if ("OA".equals(v_Object)){
                            // The OA prefix keeps its code in v_OJCode but leaves v_Object empty.
                            v_Object = "";
                        }
                    /* 주체구분 */
                    }else if ("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1)){
                        v_Subject = tmp1;
                        v_SJCode = tmp2;
                        if ("SA".equals(v_Subject)){
                            // Likewise SA keeps its code in v_SJCode but leaves v_Subject empty.
                            v_Subject = "";
                        }
                    /* Authn No */
                    }else if ("A0".equals(tmp1)){
                        v_AuthNo = tmp2;
                    /* Authn Flag */
                    }else if ("A1".equals(tmp1)){
                        v_AuthFlag = tmp2;
                    }
                }
            }
        /* Return Type */
        }else if ("rtntype".equals(keys)){
            // The remaining keys are copied verbatim into their m_ fields; a key matching none of
            // the branches is ignored, and a repeated key overwrites the earlier value.
            m_RTNTYPE = value;
        /* SID */
        }else if ("SID".equals(keys)){
            m_SID = value;
        /* DML */
        }else if ("dml".equals(keys)){
            // m_DML decides in several handlers whether to read or write: only the exact string
            // "0" selects the read path, so any other value, including null when dml was never
            // set, selects writing.
            m_DML = value;
        /* Module */
        }else if ("module".equals(keys)){
            m_Module = value;
        /* Subject */
        }else if ("subject".equals(keys)){
            m_Subject = value;
        /* Subject Code */
        }else if ("sjcode".equals(keys)){
            m_SJCode = value;
        /* Object */
        }else if ("object".equals(keys)){
            m_Object = value;
        /* Object Code */
        }else if ("ojcode".equals(keys)){
            m_OJCode = value;
        /* Sort Key */
        }else if ("sortkey".equals(keys)){
            m_SortKey = value;
        }
    }

    /**
     * SID에 따라서 처리하는 부분
     * @return
     * @throws Exception
     */
    public String execute(int type) throws Exception{
        // A SID matching no branch runs no handler and returns m_ReturnResults unchanged; a null
        // m_SID throws from equals inside the try and is reported as a failure.
        try{
            /* 사용자 시스템 권한 리스트 [안함]*/
            if (m_SID.equals("#M01")){
                userSystemAuthList();

            /* 제품별 사용자 권한 리스트 */
            }else if (m_SID.equals("#M10")){
                productAuthList();

            /* 사용자 제품별 권한 리스트 */
            }else if (m_SID.equals("#M11")){
                userProductAuthList();

            /* 제품별 라이선스 상세 정보 */
            }else if (m_SID.equals("#M15")){
                getProductInfoDetail();

            /* 라이선스 사용자 · 대기 사용자 List */
            }else if (m_SID.equals("#M16")){
                getProductUserList();

            /* 제품별 총 라이선스 정보 */
            }else if (m_SID.equals("#M17")){
                getProductUserCount("");

            /* Resource Access Auth Object */
            }else if (m_SID.equals("#M21")){
                // Branches that need a user ID reject an empty m_UID here, before their handler is
                // called, so no connection is opened for such a request.
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getResourceList();

            /* User Resource Access Auth Tree */
            }else if (m_SID.equals("#M22")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                userResourceAuthTree();

            /* 폴더 Path 검색 */
            }else if (m_SID.equals("#M28")){
                getFolderPath();

            /* User Category Object */
            }else if (m_SID.equals("#M31")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                userCategoryList();

            /* User Category Tree */
            }else if (m_SID.equals("#M32")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getCategoryTree();

            /* 서버 Object 리스트 */
            }else if (m_SID.equals("#M41")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getServerList();

            /* 접속 Object 리스트 */
            }else if (m_SID.equals("#M42")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getConnectionList();

            /* 접속 Object 상세 */
            }else if (m_SID.equals("#M45")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getConnectionDetail();

            /* 테이블 리스트 */
            }else if (m_SID.equals("#M46")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getTableList();

            /* 컬럼 리스트 */
            }else if (m_SID.equals("#M47")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getColumnList();

            /* Code Group 리스트 */
            }else if (m_SID.equals("#M51")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getCodeGroupList();

            /* Code List */
            }else if (m_SID.equals("#M52")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getCodeList();

            /* Code Tree */
            }else if (m_SID.equals("#M53")){
                if (Util.isEmpty(m_UID)){
                    throw new Exception("User ID is invalid");
                }
                getCodeTree();

            /* Object Access Log List */
            }else if (m_SID.equals("#M61")){
                // From here the branches check m_OJCode, which is set by the ojcode key; it is a
                // separate field from v_OJCode, which setAttribute parses out of sqlparam.
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }

            /* Object Access Statistics Log List */
            }else if (m_SID.equals("#M62")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }

            /* Object Resource Access List */
            }else if (m_SID.equals("#M65")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }
                objectResourceInfo();

            /* Object Function List */
            }else if (m_SID.equals("#M71")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }

            /* Object Group List */
            }else if (m_SID.equals("#M75")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }
                objectGroupInfo();

            /* Function Resource Access Auth Object */
            }else if (m_SID.equals("#M81")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }
                functionResourceAuthList();

            /* Function Resource Access Auth Tree */
            }else if (m_SID.equals("#M82")){
                if (Util.isEmpty(m_OJCode)){
                    throw new Exception("Object code is invalid");
                }
                functionResourceAuthTree();
            }

            // At this point m_ReturnResults holds either the rows a handler read or a status built
            // by getReturnResult.
            cloger.debug("Results : "+m_ReturnResults);
            /* 결과를 Writer에 쓰고 SQL을 돌려준다 */
            if (type == 2){
                m_Writer.append(m_ReturnResults);
                return m_SQL;
            }
            if (type != 0){
                return "";
            }
            return m_ReturnResults;
        }catch(Exception error){
            // ErrorMessage keeps the SID for the logged text, while the thrown exception carries
            // the original error.
            ErrorMessage = "Agentquery SID["+m_SID+"] Execute  Fail ";
            cloger.error(ErrorMessage);
            // Handlers have already stored a "false" status in m_ReturnResults before rethrowing;
            // here the error is wrapped in a new Exception, so callers get it as the cause and
            // nothing is written to m_Writer.
            throw new Exception(error);
        }
    }

    /**
     * 사용자 시스템 권한 리스트
     */
    public void userSystemAuthList(){
    }

    /**
     * 제품별 사용자 권한 리스트 [완료]
     * <br>
     * [SQL 참조]getSQLProductAuthList
     * @throws Exception
     */
    public void productAuthList() throws Exception{
        cloger.debug("MgtQueryGenerator.productAuthList call");
        Connection conn = null;
        String query = null;
        try{
            // Each handler that reads the database opens its own default connection and closes it
            // in finally, so no connection is kept between calls.
            conn = m_Generator.getConnectionDefault();
            query = getSQLProductAuthList();
            // Only the query is passed; the two trailing arguments carry the root and exclude-root
            // queries that the tree handlers supply.
            getReturnData(conn,query,null,null);
            // m_SQL is assigned after the read succeeds, so on failure it still holds whatever the
            // previous handler left there.
            m_SQL = query;
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            // On failure the error message is turned into a "false" status in m_Results and copied
            // to m_ReturnResults; an IOException while building it is swallowed so that the
            // original error is the one rethrown.
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            // Close errors are swallowed so they cannot replace an exception already on its way
            // out.
            try{if (conn != null) {conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 사용자의 제품별 권한 리스트 [Console]
     * @param uid
     * @param rtn
     * @throws Exception
     */
    public void userProductAuthList(String uid, String rtn) throws Exception{
        // Sets the user and return type directly instead of through setAttribute, so the uid given
        // here is used as is, without the decryption setAttribute applies.
        m_UID = uid;
        m_RTNTYPE = rtn;
        userProductAuthList();
    }

    /**
     * 사용자의 제품별 권한 리스트 [완료]
     * @throws Exception
     */
    public void userProductAuthList() throws Exception{
        cloger.debug("MgtQueryGenerator.userProductAuthList call");
        Connection conn = null;
        String query = null;
        try{
            conn = m_Generator.getConnectionDefault();
            query = getSQLUserProductAuthList();
            getReturnData(conn,query,null,null);
            m_SQL = query;
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 제품별 라이선스 상세 정보 [완료]
     * <br>
     * [SQL 참조]+getSQLProductInfoDetail
     * @throws Exception
     */
    public void getProductInfoDetail() throws Exception{
        cloger.debug("MgtQueryGenerator.getProductInfoDetail call");
        Connection conn = null;
        String query = null;
        int pcnt = 0, ucnt = 0, rcnt = 0;
        boolean isprod = false;
        try{
            conn = m_Generator.getConnectionDefault();
            // m_SQLPARAM[0] is taken as the product id, so sqlparam must have been set with at
            // least one token; otherwise the index fails and the error path runs.
            isprod = isProduct(conn, m_SQLPARAM[0]);
            if (!isprod){
                // A module that is not a product is marked by pcnt -1 with ucnt and rcnt left at
                // 0; getSQLProductInfoDetail receives these three numbers to build its query.
                pcnt = -1;
            }else{
                // The P, U and R counts (logged as permission, use and remain counts elsewhere)
                // are each queried separately on the same connection through chkUserLicenseCnt.
                pcnt = getProductUserCount(conn, m_SQLPARAM[0],"P");
                ucnt = getProductUserCount(conn, m_SQLPARAM[0],"U");
                rcnt = getProductUserCount(conn, m_SQLPARAM[0],"R");
            }
            query = getSQLProductInfoDetail(pcnt,ucnt,rcnt);
            // Unlike the plain list handlers, m_SQL is set before the read, so after a failed read
            // it holds the failing query.
            m_SQL = query;
            getReturnData(conn,query,null,null);
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 할당된 사용자 · 사용대기 사용자 List [완료]
     * <br>
     * [SQL 참조]+getSQLUserProductList
     * @throws Exception
     */
    public void getProductUserList() throws Exception{
        cloger.debug("MgtQueryGenerator.getUserProductList call");
        Connection conn = null;
        String query = null;
        int pcnt = 0, ucnt = 0, rcnt = 0;
        boolean isprod = false;
        try{
            conn = m_Generator.getConnectionDefault();
            isprod = isProduct(conn, m_SQLPARAM[0]);
            if (!isprod){
                pcnt = -1;

            }else{
                pcnt = getProductUserCount(conn, m_SQLPARAM[0],"P");
                ucnt = getProductUserCount(conn, m_SQLPARAM[0],"U");
                rcnt = getProductUserCount(conn, m_SQLPARAM[0],"R");
            }
            cloger.debug("Permision count : "+pcnt+", Use count : "+ucnt+", Remain count :"+rcnt);
            // Only products are limited: an rcnt below 1, for example 0, fails the request with
            // the ERR03603 message before any list is read. Modules that are not products skip
            // this check.
            if (isprod){
                if (rcnt<1){
                    ErrorMessage = m_Message.getMessage("ERR03603");
                    throw new Exception(ErrorMessage);
                }
            }
            // isprod is passed so the builder can shape the list query differently for products
            // and other modules.
            query = getSQLUserProductList(isprod);
            m_SQL = query;
            getReturnData(conn,query,null,null);
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 라이선스 제품아이디 안에 포함되어 있는 값을 가져온다. [완료]
     * <br>
     * [SQL 참조]+chkUserLicenseCnt
     * @param module 제품아이디
     * @throws Exception
     */
    public void getProductUserCount(String module) throws Exception{
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        Connection conn = null;
        int cnt = 0;
        try{
            conn = m_Generator.getConnectionDefault();
            // The count comes from m_SQLPARAM through getProductUserCount(conn) and is returned as
            // the text of a "true" status, so a count of 5 becomes "5".
            cnt = getProductUserCount(conn);
            cloger.debug("Return count : "+cnt);
            getReturnResult("true",""+cnt);
            m_ReturnResults = m_Results;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 라이선스 제품아이디 안에 포함되어 있는 값을 가져온다 [완료]
     * <br>
     * [SQL 참조]+getProductUserCount
     * @return 사용대기자 수
     * @throws Exception
     */
    public int getProductUserCount() throws Exception{
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        Connection conn = null;
        int cnt = 0;
        try{
            conn = m_Generator.getConnectionDefault();
            // Gives the same count as the status form above but returns it as an int; errors are
            // rethrown without building a status.
            cnt = getProductUserCount(conn);
            if(conn != null){conn.close();}
            return cnt;
        }catch(Exception error){
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 라이선스 제품아이디, 구분자 안에 포함되어 있는 값을 가져온다 [완료]
     * <br>
     * [SQL 참조]+chkUserLicenseCnt
     * @param conn
     * @return 사용자, 사용대기자, 잔여 수
     * @throws Exception
     */
    public int getProductUserCount(Connection conn) throws Exception{
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        String flag = null;
        int cnt = 0;
        try{
            // A second sqlparam token selects the count: "MOD1;R" gives m_SQLPARAM ["MOD1","R"]
            // and returns rcnt. With only one token the flag is a placeholder that matches none of
            // the cases, so the P count is returned.
            int len = m_SQLPARAM.length;
            if (len > 1) {
                flag = m_SQLPARAM[1];
            }else{
                flag = "' '";
            }
            // All three counts are queried even though only one is returned, which also puts all
            // three in the debug log.
            int pcnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"P");
            int ucnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"U");
            int rcnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"R");
            cloger.debug("Permision count : "+pcnt+", Use count : "+ucnt+", Remain count :"+rcnt);
            if ("P".equals(flag)){
                cnt = pcnt;
            }else if ("U".equals(flag)){
                cnt = ucnt;
            }else if ("R".equals(flag)){
                cnt = rcnt;
            }else{
                // Any flag other than P, U or R falls back to the P count.
                cnt = pcnt;
            }
            return cnt;
        }catch(Exception error){
            throw error;
        }
    }

    /**
     * 제품 모듈이면 True
     * <br>
     * [SQL 참조]+chkProcuctModule
     * @param conn Connection
     * @param module 제품아이디
     * @return true/false
     * @throws Exception
     */
    public boolean isProduct(Connection conn, String module) throws Exception{
        cloger.debug("MgtQueryGenerator.isProduct call");
        try{
            // Delegates to the inherited chkProcuctModule; the catch only rethrows, so errors
            // reach the caller as thrown.
            return chkProcuctModule(conn, module);
        }catch(Exception error){
            throw error;
        }
    }

    /**
     * 라이선스 제품아이디, 구분자 안에 포함되어 있는 값을 가져온다 [완료]
     * <br>
     * [SQL 참조]+chkUserLicenseCnt
     * @param conn Connection
     * @param pcode 제품아이디
     * @param flag P(허용수)/U(접촉수)/R(나머지수)
     * @return 허용수,접촉수,나머지수
     * @throws Exception
     */
    public int getProductUserCount(Connection conn, String pcode, String flag) throws Exception{
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        try{
            // Unlike getProductUserCount(conn), the flag comes from the argument rather than from
            // m_SQLPARAM[1], and only that one count is queried.
            return chkUserLicenseCnt(conn, pcode, flag);
        }catch(Exception error){
            throw error;
        }
    }

    /**
     * Object Access List 【私】[완료]
     * <br>
     * [SQL 참조]+objectSQLUserResourceAuthList+getSQLUserResourceAuthListFilter
     * @throws Exception
     */
    public void getResourceList() throws Exception{
        cloger.debug("MgtQueryGenerator.getResourceList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // The base query is built with the connection; a non-empty sqlparam turns it into a
            // filter query, and m_SQL records whichever query actually ran.
            query = objectSQLUserResourceAuthList(conn);
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                filterQuery = getSQLUserResourceAuthListFilter(query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * User Resource Access Auth Tree【私】 [완료]
     * <br>
     * [SQL 참조]+getSQLUserResourceAuthTree+getSQLUserResourceAuthTreeRoot
     * <br>+getSQLUserResourceAuthTreeExcRoot+getSQLUserResourceAuthTreeFilter
     * @throws Exception
     */
    public void userResourceAuthTree() throws Exception{
        cloger.debug("MgtQueryGenerator.userResourceAuthTree call");
        Connection conn = null;
        String query = null;
        String rquery = null;
        String erquery = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            query = getSQLUserResourceAuthTree(conn);
            rquery = getSQLUserResourceAuthTreeRoot(conn);
            // The exclude-root query is derived from the base query, so it must be built after it.
            erquery = getSQLUserResourceAuthTreeExcRoot(query);
            if(Util.isEmpty(m_SQLPARAMS)){
                // Unfiltered, the root and exclude-root queries go to getReturnData along with the
                // base query; the filtered branch passes null for both.
                getReturnData(conn,query,rquery, erquery);
                m_SQL = query;
            }else{
                filterQuery = getSQLUserResourceAuthTreeFilter(conn, query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 폴더 Path 검색 User Resource Access Auth Tree [완료]
     * <br>
     * 리포트아이디등의 상위(폴더path) 검색시 이용
     * @throws Exception
     */
    public void getFolderPath() throws Exception{
        cloger.debug("MgtQueryGenerator.getFolderPath call");
        try{
            String fpath = "";
            // Needs m_Object from the object key and a non-empty m_OJCode: F0 looks up a folder
            // path and R0 a report path, both passing "2" as ReportTree's second argument. No
            // database connection is opened by this handler itself.
            if("F0".equals(m_Object) && !Util.isEmpty(m_OJCode)){
                ReportTree rt = new ReportTree();
                fpath = Util.ifnull(rt.getFolderPath(m_OJCode,"2"));
                if (fpath.length() > 1){
                    // A path longer than one character gets the prefix, e.g. "A/B" becomes
                    // "ROOT/A/B"; a path of one or zero characters is returned as it is.
                    fpath = "ROOT/" + fpath;
                }
            }else if ("R0".equals(m_Object) && !Util.isEmpty(m_OJCode)){
                ReportTree rt = new ReportTree();
                fpath = Util.ifnull(rt.getReportPath(m_OJCode,"2"));
                if (fpath.length() > 1){
                    fpath = "ROOT/" + fpath;
                }
            }
            // Any other object type, or an empty code, produces a "true" status with an empty path
            // rather than an error.
            getReturnResult("true",fpath);
            m_ReturnResults = m_Results;
            return;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }
    }

    /**
     * User Category List【私】[완료]
     * <br>
     * [SQL 참조]+getSQLCategoryList+getSQLCategoryTreeFilter
     * @throws Exception
     */
    public void userCategoryList() throws Exception{
        cloger.debug("MgtQueryGenerator.userCateAuthList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Any m_DML other than "0" writes instead of reading: the delete statement runs with
            // the params from getAuthParams, then the insert statement runs as a batch over the
            // same params, both on this connection.
            if(!"0".equals(m_DML)){
                StringBuffer sb = new StringBuffer();
                /* Parameter 에서 존재하는 값만 추출해서 값을 나누자! */
                String[] params = getAuthParams();
                /* 1) 전체 권한 삭제 */
                query = getSQLCategoryReportAuthDelete();
                returnExecuteCatsQuery(conn, query, params);
                // m_SQL collects the statements and then each param on its own line, so in write
                // mode it holds a readable record of what ran rather than a single query.
                sb.append("Delete : ").append("\n");sb.append(query).append("\n");

                /* 2) 전체 권한 재등록 */
                query = getSQLCategoryReportAuthInsert();
                sb.append("Insert : ").append("\n");sb.append(query).append("\n");
                for(int ii=0;ii<params.length;ii++){
                    sb.append(params[ii]).append("\n");
                }
                int cnt = returnExecuteBatchCateAuth(conn, query, params);
                // This handler reports only the batch insert count; the value from the delete call
                // is not kept, whereas getCategoryTree adds both.
                getReturnResult("true", (cnt+0)+"");
                m_ReturnResults = m_Results;
                m_SQL = sb.toString();
                return;
            }
            query = getSQLCategoryList();
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                // The list form is filtered with the category tree filter builder, given the
                // connection and the base query.
                filterQuery = getSQLCategoryTreeFilter(conn, query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * User Category Tree【私】[완료]
     * <br>
     * [SQL 참조]+getSQLCategoryTree+getSQLCategoryTreeRoot+getSQLCategoryTreeFilter
     * @throws Exception
     */
    public void getCategoryTree() throws Exception{
        cloger.debug("MgtQueryGenerator.getCategoryTree call");
        Connection conn = null;
        String query = null;
        String rquery = null;
        String erquery = null;
        String filterQuery = null;
        int cnt = 0;
        try{
            conn = m_Generator.getConnectionDefault();
            if(!"0".equals(m_DML)){
                StringBuffer sb = new StringBuffer();
                /* Parameter 에서 존재하는 값만 추출해서 값을 나누자! */
                String[] params = getAuthParams();
                /* 1) 전체 권한 삭제 */
                query = getSQLCategoryReportAuthDelete();
                // Unlike userCategoryList, the value from the delete call is kept in cnt and added
                // to below.
                cnt = returnExecuteCatsQuery(conn, query, params);
                sb.append("Delete : ").append("\n");sb.append(query).append("\n");

                /* 2) 전체 권한 재등록 */
                query = getSQLCategoryReportAuthInsert();
                sb.append("Insert : ").append("\n");sb.append(query).append("\n");
                for(int ii=0;ii<params.length;ii++){
                    sb.append(params[ii]).append("\n");
                }
                // cnt sums what returnExecuteCatsQuery returned and the batch insert count, so 3
                // and 4 report "7".
                cnt += returnExecuteBatchCateAuth(conn, query, params);
                getReturnResult("true", (cnt+0)+"");
                m_ReturnResults = m_Results;
                m_SQL = sb.toString();
                return;
            }
            query = getSQLCategoryTree(conn);
            // Both the root and exclude-root queries are derived from the base query.
            rquery = getSQLCategoryTreeRoot(conn, query);
            erquery = getSQLCategoryTreeExcRoot(conn, query);
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,rquery,erquery);
                m_SQL = query;
            }else{
                filterQuery = getSQLCategoryTreeFilter(conn, query);
                // With a filter, the exclude-root query is rebuilt from the filter query, while
                // the root query stays the one built from the unfiltered query.
                erquery = getSQLCategoryTreeExcRoot(conn, filterQuery);
                getReturnData(conn,filterQuery,rquery,erquery);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 서버 오브젝트 리스트, 삭제, 추가 [완료]
     * <br>
     * [SQL 참조]+getAllServerListSQL+getCommonListFilterSQL+getServerCheckSQL+getServerDeleteSQL+getServerInsertSQL+getServerModifySQL
     * @throws Exception
     */
    public void getServerList() throws Exception{
    	cloger.debug("MgtQueryGenerator.getServerList call");
    	Connection conn = null;
    	String query = null;
    	String filterQuery = null;
    	int tcnt = 0, ucnt = 0, dcnt = 0, icnt = 0, cnt = 0;
    	try{
    		conn = m_Generator.getConnectionDefault();
    		// Write mode: each sqlparam token is one row, and its first ':'-separated field is the
    		// key checked for existence.
    		if(!"0".equals(m_DML)){
    			m_SQL = "";
    			StringBuffer sb = new StringBuffer();
    			String[] tmp;
    			for(int ii=0;ii<m_SQLPARAM.length;ii++){
    				// The escaped colon in the regex matches a literal ':'; tmp[0] is the part
    				// before the first one.
    				tmp = m_SQLPARAM[ii].split("\\:");
    				query = getServerCheckSQL(tmp[0]);
    				// A positive count from the key's check query means the row exists and is
    				// updated, or deleted when m_DML is "D"; otherwise the token is inserted.
    				cnt = returnExecuteCountQuery(conn, query, 1);
    				if(cnt > 0){
    					if("D".equals(m_DML)){
    						query = getServerDeleteSQL();
    						sb.append("Delete : ").append("\n");sb.append(query).append("\n");
    						// The whole token, not just the key, is handed to the execute helper,
    						// so the helper receives all of its fields.
    						dcnt += serverDeleteExecute(conn, query, m_SQLPARAM[ii]);
    					}else{
    						query = getServerModifySQL();
    						sb.append("Update : ").append("\n");sb.append(query).append("\n");
    						ucnt += serverModifyExecute(conn, query, m_SQLPARAM[ii]);
    					}
    					// tcnt is reassigned rather than added to: after an existing row it is
    					// dcnt + ucnt, after a new row it is icnt, and the value left by the last
    					// token is what the status reports.
    					tcnt = dcnt + ucnt;
    				}else{
    					query = getServerInsertSQL();
    					sb.append("Insert : ").append("\n");sb.append(query).append("\n");
    					icnt += codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
    					tcnt = icnt;
    				}
    				cloger.debug("Result    Update :"+ucnt+", Insert :"+icnt+", Delete :"+dcnt);
    				// Each token's statements are appended to m_SQL and the buffer cleared, so
    				// m_SQL lists the statements in token order.
    				m_SQL += sb.toString() + "\n";
    				sb.setLength(0);
    			}
    			getReturnResult("true", tcnt+0+"");
    			m_ReturnResults = m_Results;
    			return;
    		}
    		query = getAllServerListSQL();
    		if(Util.isEmpty(m_SQLPARAMS)){
    			getReturnData(conn,query,null,null);
    			m_SQL = query;
    		}else{
    			filterQuery = getCommonListFilterSQL(query);
    			getReturnData(conn,filterQuery,null,null);
    			m_SQL = filterQuery;
    		}
    		m_ReturnResults = m_Contents;
    	}catch(Exception error){
    		try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
    		throw error;
    	}finally{
    		try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
    	}
    }

    /**
     * 접속 오브젝트 리스트 [完료]
     * <br>
     * [SQL 참조]+getConnectionListSQL+getCommonListFilterSQL
     * @throws Exception
     */
    public void getConnectionList() throws Exception{
        cloger.debug("MgtQueryGenerator.getConnectionList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Same read-then-optional-filter steps as the read path of getServerList, using the
            // shared getCommonListFilterSQL.
            query = getConnectionListSQL();
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                filterQuery = getCommonListFilterSQL(query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 접속 Object 상세 정보
     * @throws Exception
     */
    public void getConnectionDetail() throws Exception{
        cloger.debug("MgtQueryGenerator.getConnectionDetail call");
        Connection conn = null;
        String query = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Auto-commit is switched off so that the rows written in the loop, or the detail
            // read, are committed together at the end or rolled back together on failure; this is
            // the only handler here that handles the transaction itself.
            if(conn.getAutoCommit()){
                conn.setAutoCommit(false);
            }
            int cnt = 0, ucnt = 0, icnt = 0, dcnt = 0, tcnt = 0;
            /* 수정때 작업 */
            if(!"0".equals(m_DML)){/* 저장시 */
                m_SQL = "";
                String[] tmp;
                StringBuffer sb = new StringBuffer();
                for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                    tmp = m_SQLPARAM[ii].split("\\:");
                    // Existence is checked by the token's first ':' field, as in getServerList,
                    // and the counters and m_SQL are built the same way.
                    query = getConnectionCheckSQL(tmp[0]);
                    /* 존재여부 파악 */
                    cnt = returnExecuteCountQuery(conn, query, 1);
                    if(cnt > 0){
                        if("D".equals(m_DML)){
                            query = getConnectionDeleteSQL();
                            sb.append("Delete : ").append("\n");
                            sb.append(query).append("\n");
                            dcnt += connectionDeleteExecute(conn, query, m_SQLPARAM[ii]);
                        }else{
                            query = getConnectionModifySQL();
                            sb.append("Update : ").append("\n");
                            sb.append(query).append("\n");
                            ucnt += serverModifyExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        tcnt = dcnt + ucnt;
                    }else{
                        query = getServerInsertSQL();
                        sb.append("Insert : ").append("\n");
                        sb.append(query).append("\n");
                        icnt += codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
                        tcnt = icnt;
                    }
                    cloger.debug("Result  Update :"+ucnt+", Insert : "+icnt+", Delete : "+dcnt);
                    m_SQL += sb.toString() + "\n";
                    sb.setLength(0);
                }
                getReturnResult("true", (tcnt+0)+"");
                m_ReturnResults = m_Results;
            }else{/* 상세보기 */
                query = getConnectionDetailSQL();
                m_SQL = query;
                getReturnData(conn,query,null,null);
                m_ReturnResults = m_Contents;
            }
            conn.commit();
        }catch(Exception error){
            // Rollback runs before the status is built, so writes from earlier tokens in the loop
            // are undone when a later one fails.
            try{if (conn != null){conn.rollback();}}catch(Exception e){}
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 테이블 리스트
     * @throws Exception
     */
    public void getTableList() throws Exception{
        cloger.debug("MgtQueryGenerator.getTableList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // The table list query is built with the connection, and a non-empty sqlparam switches
            // to the common filter query built from it.
            query = getSQLTableList(conn);
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                filterQuery = getCommonListFilterSQL(query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * 컬럼 리스트
     * @throws Exception
     */
    public void getColumnList() throws Exception{
        cloger.debug("MgtQueryGenerator.getColumnList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Same steps as getTableList, with the column list query in place of the table list
            // query.
            query = getSQLColumnList(conn);
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                filterQuery = getCommonListFilterSQL(query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Code Group 리스트,추가,수정,삭제 [完료]
     * <br>
     * [SQL 참조]+getCodeGroupListSQL+getCodeGroupModifySQL+getCodeGroupInsertSQL+getCodeGroupDeleteSQL+getCommonListFilterSQL
     * @throws Exception
     */
    public void getCodeGroupList() throws Exception{
        cloger.debug("MgtQueryGenerator.getCodeGroupList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            int cnt = 0, ucnt = 0, icnt = 0, dcnt = 0;
            // Only "0" reads; "1"/"C" and "2"/"U" both insert or update row by row, "3"/"D"
            // deletes, and any other value runs no statement and returns m_Results as it stands.
            if("0".equals(m_DML)){/* 단순 조회 */
                query = getCodeGroupListSQL();
                if(Util.isEmpty(m_SQLPARAMS)){
                    getReturnData(conn,query,null,null);
                    m_SQL = query;
                }else{
                    filterQuery = getCommonListFilterSQL(query);
                    getReturnData(conn,filterQuery,null,null);
                    m_SQL = filterQuery;
                }
                m_ReturnResults = m_Contents;
            }else{
                m_SQL = "";
                StringBuffer sb = new StringBuffer();
                String[] tmp;
                /* 수정,저장시 */
                if("1".equals(m_DML) || "C".equals(m_DML)
                        || "2".equals(m_DML) || "U".equals(m_DML)){
                    for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                        // Code group tokens use '|' as separator, escaped because split takes a
                        // regex, and the first field is the group key used for the existence
                        // check.
                        tmp = m_SQLPARAM[ii].split("\\|");
                        query = getCodeGroupCheckSQL(tmp[0]);
                        /* 존재여부 파악 */
                        cnt = returnExecuteCountQuery(conn, query, 1);
                        if(cnt > 0){
                            query = getCodeGroupModifySQL();
                            sb.append("Update : ").append("\n");
                            sb.append(query).append("\n");
                            ucnt += codeGroupModifyExecute(conn, query, m_SQLPARAM[ii]);
                        }else{
                            query = getCodeGroupInsertSQL();
                            sb.append("Insert : ").append("\n");
                            sb.append(query).append("\n");
                            icnt += codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        m_SQL += sb.toString() + "\n";
                        sb.setLength(0);
                    }
                    // Both write modes run the same loop and only the reported count differs: the
                    // insert count for "1"/"C", the update count for "2"/"U". Tokens for one
                    // existing and two new groups with "U" report "1".
                    if("1".equals(m_DML) || "C".equals(m_DML)){
                        getReturnResult("true", (icnt+0)+"");
                    }else{
                        getReturnResult("true", (ucnt+0)+"");
                    }
                /* 삭제시 */
                }else if("3".equals(m_DML) || "D".equals(m_DML)){
                    for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                        tmp = m_SQLPARAM[ii].split("\\|");
                        // Delete needs only the key, which goes into the statement builder, and
                        // counts the rows returnExecuteUpdate reports.
                        query = getCodeGroupDeleteSQL(tmp[0]);
                        sb.append("Delete : ").append("\n");
                        sb.append(query).append("\n");
                        dcnt += returnExecuteUpdate(conn, query);
                        m_SQL += sb.toString() + "\n";
                        sb.setLength(0);
                    }
                    getReturnResult("true", (dcnt+0)+"");
                }
                m_ReturnResults = m_Results;
            }
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Code List [完료]
     * <br>
     * [SQL 참조]+getCodeListSQL+getCodeModifySQL+getCodeInsertSQL+getCodeDeleteSQL+getCommonListFilterSQL
     * @throws Exception
     */
    public void getCodeList() throws Exception{
        cloger.debug("MgtQueryGenerator.getCodeList call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            int cnt = 0, ucnt = 0, icnt = 0, dcnt = 0;
            if("0".equals(m_DML)){/* 단순 조회 */
                query = getCodeListSQL();
                if(Util.isEmpty(m_SQLPARAMS)){
                    getReturnData(conn,query,null,null);
                    m_SQL = query;
                }else{
                    filterQuery = getCommonListFilterSQL(query);
                    getReturnData(conn,filterQuery,null,null);
                    m_SQL = filterQuery;
                }
                m_ReturnResults = m_Contents;
            }else{
                m_SQL = "";
                StringBuffer sb = new StringBuffer();
                String[] tmp;
                /* 수정,저장시 */
                if("1".equals(m_DML) || "C".equals(m_DML)
                        || "2".equals(m_DML) || "U".equals(m_DML)){
                    for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                        // Code tokens are '|'-separated too, and the existence check uses only the
                        // first field.
                        tmp = m_SQLPARAM[ii].split("\\|");
                        query = getCodeCheckSQL(tmp[0]);
                        /* 존재여부 파악 */
                        cnt = returnExecuteCountQuery(conn, query, 1);
                        if(cnt > 0){
                            query = getCodeModifySQL();
                            sb.append("Update : ").append("\n");
                            sb.append(query).append("\n");
                            ucnt += codeModifyExecute(conn, query, m_SQLPARAM[ii]);
                        }else{
                            query = getCodeInsertSQL();
                            sb.append("Insert : ").append("\n");
                            sb.append(query).append("\n");
                            icnt += codeInsertExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        m_SQL += sb.toString() + "\n";
                        sb.setLength(0);
                    }
                    if("1".equals(m_DML) || "C".equals(m_DML)){
                        getReturnResult("true", (icnt+0)+"");
                    }else{
                        getReturnResult("true", (ucnt+0)+"");
                    }
                    /* 삭제시 */
                }else if("3".equals(m_DML) || "D".equals(m_DML)){
                    for (int ii=0 ; ii<m_SQLPARAM.length ; ii++){
                        tmp = m_SQLPARAM[ii].split("\\|");
                        // A code delete uses the first two fields, so each token must contain at
                        // least one '|'; otherwise indexing tmp[1] fails and the request takes the
                        // error path.
                        query = getCodeDeleteSQL(tmp[0],tmp[1]);
                        sb.append("Delete : ").append("\n");
                        sb.append(query).append("\n");
                        dcnt += returnExecuteUpdate(conn, query);
                        m_SQL += sb.toString() + "\n";
                        sb.setLength(0);
                    }
                    getReturnResult("true", (dcnt+0)+"");
                }
                m_ReturnResults = m_Results;
            }
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Code Tree [完료]
     * <br>
     * [SQL 참조]+getCodeTreeSQL+getCommonListFilterSQL
     * @throws Exception
     */
    public void getCodeTree() throws Exception{
        cloger.debug("MgtQueryGenerator.getCodeTree call");
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // The code tree query is built without the connection and filtered through the common
            // list filter rather than a tree-specific one.
            query = getCodeTreeSQL();
            if(Util.isEmpty(m_SQLPARAMS)){
                getReturnData(conn,query,null,null);
                m_SQL = query;
            }else{
                filterQuery = getCommonListFilterSQL(query);
                getReturnData(conn,filterQuery,null,null);
                m_SQL = filterQuery;
            }
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if (conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Object Resource Access Info (内 User ,Group ,Function 객체들 정보) [完료]
     * <br>
     * [SQL 참조]+objectSQLResourceInfo
     * @throws Exception
     */
    public void objectResourceInfo() throws Exception{
        cloger.debug("MgtQueryGenerator.objectResourceInfo call");
        Connection conn = null;
        String query = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Builds the query with the connection from the object fields held by the instance;
            // execute only reaches this after checking m_OJCode.
            query = objectSQLResourceInfo(conn);
            getReturnData(conn,query,null,null);
            m_SQL = query;
            m_ReturnResults = m_Contents;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Object Group Info [完료]
     * <br>
     * [SQL 참조]+objectSQLResourceInfo
     * @throws Exception
     */
    public void objectGroupInfo() throws Exception{
        cloger.debug("MgtQueryGenerator.objectGroupInfo call");
        Connection conn = null;
        String query = null;
        try{
            conn = m_Generator.getConnectionDefault();
            // Runs the same builder as objectResourceInfo, so with the same field values both SIDs
            // run the same SQL.
            query = objectSQLResourceInfo(conn);
            getReturnData(conn,query,null,null);
            m_ReturnResults = m_Contents;
            m_SQL = query;
        }catch(Exception error){
            try{getReturnResult("false",error.getMessage());m_ReturnResults = m_Results;}catch(IOException e){}
            throw error;
        }finally{
            try{if(conn != null){conn.close();conn = null;}}catch(Exception e){}
        }
    }

    /**
     * Function Resource Access 【私】
     */
    public void functionResourceAuthList(){
    }

    /**
     * Function Access Resource Auth Tree 【私】
     */
    public void functionResourceAuthTree(){
    }

    /**
     * Response OutputStream 종료처리
     */
    public void Finish(){
        /* 스트림 종료 */
        try{if (m_Writer != null) {m_Writer.close();}}catch(Exception e){}
        // m_OUT is closed in its own guard so that a failure closing m_Writer does not leave it
        // open; call this only after execute, since type 2 writes its result to m_Writer.
        try{if (m_OUT != null) {m_OUT.close();}}catch(Exception e){}
    }
}
