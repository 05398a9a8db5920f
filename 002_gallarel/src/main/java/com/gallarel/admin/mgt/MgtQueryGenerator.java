/*
 * Serves management requests. Callers pass request values in through setAttribute and then call
 * execute, which checks the user ID, picks one handler by the SID code, and returns or writes the
 * result that handler left behind. Each handler opens a connection, either the default one or a
 * target one chosen by m_CID and m_UID. It asks inherited builders for SQL, runs it, and stores
 * the output in m_ReturnResults and the statement text in m_SQL. Handlers that write switch off
 * auto-commit, commit after success and roll back on failure. On failure a handler stores a
 * "false" result and rethrows, and Finish closes the writer and stream at the end.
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
 * Declares no fields of its own. The instance fields it uses, such as m_SID, m_SQLPARAM and
 * m_ReturnResults, come from MgtQueryGeneratorDAO. Handlers pass their output to execute through
 * those fields rather than through return values, so one instance carries the state of one
 * setAttribute and execute sequence.
 */
public class MgtQueryGenerator extends MgtQueryGeneratorDAO 
{

    /**
     * Passes the servlet request and response to the superclass constructor. execute uses m_RES
     * when it sets binary headers and m_Writer when type is 2.
     */
    public MgtQueryGenerator(HttpServletRequest req, HttpServletResponse res)
    {
        super(req, res);
    }
    /**
     * Builds an instance without passing on a request or response; only the superclass no-argument
     * constructor runs. Any field that execute or a handler needs must then be set some other way,
     * as userProductAuthList(uid, rtn) does for m_UID and m_RTNTYPE.
     */
    public MgtQueryGenerator()
    {
    }
    /**
     * Stores one request value per call, matched on the exact, case-sensitive key; a key that
     * matches no branch is ignored without error. Calls may come in any order but must all precede
     * execute, because execute and its handlers read these fields. Setting a key twice keeps the
     * last value. The exception is sqlparam: its parsed fields, such as v_Object and v_Subject,
     * are overwritten only for codes present in the new string.
     */
    public void setAttribute(String keys, String value)
    {
        if ("UID".equals(keys)) 
        {
            // The UID arrives encrypted and is decrypted before it is stored. An empty value
            // leaves m_UID holding whatever it held before.
            if (!Util.isEmpty(value)) m_UID = m_Crypt.getDecrypt(value);
        } 
        else if ("sqlparam".equals(keys)) 
        {
            // The raw string is kept because handlers test m_SQLPARAMS for emptiness to choose
            // between their plain and filtered SQL. The split array m_SQLPARAM is what the
            // index-based handlers read, for example the product code at index 0.
            m_SQLPARAMS = value;
            if(!Util.isEmpty(m_SQLPARAMS))
            {
                m_SQLPARAM = m_SQLPARAMS.split(";"); //항목은 "코드:값" 형태, ';'로 구분
                // tmp1 receives the code before the first colon and tmp2 the value after it. Both
                // are reassigned for every item, so nothing carries over from one item to the
                // next.
                String tmp1 = "";
                String tmp2 = "";
                int idx = 0;
                // Example: "F0:123;U0:abc;A0:5" sets v_Object to "F0" and v_OJCode to "123",
                // v_Subject to "U0" and v_SJCode to "abc", and v_AuthNo to "5". When two items
                // fall in the same group, as in "F0:1;R0:2", the later item wins and leaves "R0"
                // and "2". Items with other codes are skipped here but stay in m_SQLPARAM for
                // handlers that index it.
                for(int ii=0;ii<m_SQLPARAM.length;ii++)
                {
                    // Only the first colon splits the item, so "R0:a:b" gives code "R0" and value
                    // "a:b". An item with no colon becomes a code with an empty value. It matches
                    // a branch only when the whole item is itself a known code, so an empty item
                    // from ";;" matches nothing.
                    idx = m_SQLPARAM[ii].indexOf(":");
                    if(idx == -1)
                    {
                        tmp1 = m_SQLPARAM[ii];
                        tmp2 = "";
                    }
                    else
                    {
                        tmp1 = m_SQLPARAM[ii].substring(0, idx);
                        tmp2 = m_SQLPARAM[ii].substring(idx + 1);   
                    }
                    // Example: "OA:9" leaves v_Object empty while v_OJCode becomes "9", so the
                    // value is kept even though no specific object type is recorded.
                    if("F0".equals( tmp1 ) || "R0".equals( tmp1 )|| "C0".equals( tmp1 )|| "D0".equals( tmp1 )|| "B0".equals( tmp1 ) || "OA".equals(tmp1))
                    {
                        v_Object = tmp1;
                        v_OJCode = tmp2;    
                        if("OA".equals(v_Object)) v_Object = "";
                    }
                    else if("U0".equals( tmp1 ) || "O0".equals( tmp1 ) || "G0".equals( tmp1 ) || "SA".equals( tmp1 ))
                    {
                        // The subject pair follows the same rule: "SA:7" yields an empty v_Subject
                        // and v_SJCode "7".
                        v_Subject = tmp1;
                        v_SJCode = tmp2;
                        if("SA".equals(v_Subject))
                            v_Subject = "";
                    }
                    else if("A0".equals( tmp1 ))
                    {
                        // A0 and A1 carry only a value, and the code itself is not stored:
                        // "A0:5;A1:Y" sets v_AuthNo to "5" and v_AuthFlag to "Y".
                        v_AuthNo = tmp2; 
                    }
                    else if("A1".equals(tmp1))
                    {
                        v_AuthFlag = tmp2;                  
                    }
                }
            }
        } 
        else if("rtntype".equals(keys))
        {
            // An m_RTNTYPE of "2" together with m_RESENC 4 makes execute send binary response
            // headers. A value of "1" makes the schema and table handlers strip their ORDER BY
            // clause.
            m_RTNTYPE = value;
        }
        else if ("SID".equals(keys))
        {
            // execute calls m_SID.equals directly, so SID must be set before execute. Its value
            // picks at most one handler.
            m_SID = value;
        } 
        else if ("dml".equals(keys))
        {
            // Handlers that can write treat "0" as a read. The category, server and connection
            // handlers take the write path for any other value, null included. The code-group and
            // code handlers run statements only for "1", "C", "2", "U", "3" and "D".
            m_DML = value;
        } 
        else if("module".equals(keys))
        {
            m_Module = value;
        } 
        else if("subject".equals(keys))
        {
            m_Subject = value;
        } 
        else if("sjcode".equals(keys))
        {
            m_SJCode = value;
        } 
        else if("object".equals(keys))
        {
            // m_Object and m_OJCode are separate from the v_Object and v_OJCode parsed out of
            // sqlparam. The object-code checks in execute and the path lookup in getFolderPath
            // read these m_ fields.
            m_Object = value;
        } 
        else if("ojcode".equals(keys))
        {
            m_OJCode = value;
        } 
        else if("sortkey".equals(keys))
        {
            m_SortKey = value;
        }
    }

    /**
     * sql 조회
     */
    public String execute(int type) throws Exception 
    {
        // type decides the outcome after the handler has run. With 2, m_ReturnResults is appended
        // to m_Writer and m_SQL is returned; with 0, m_ReturnResults itself is returned; any other
        // value returns an empty string. Any exception, including the user check below, is logged
        // with the SID and rethrown wrapped.
        try 
        {
            // Response headers are set only for rtntype "2" together with m_RESENC 4. For every
            // other combination this method touches neither the content type nor the MATRIX
            // header.
            if ( "2".equals(m_RTNTYPE) && m_RESENC == 4) 
            {
                m_RES.setContentType("application/octet-stream; charset=" + XMatrix.WEB_RESPONSECHARSET);
                if (XMatrix.WEB_PROTOCOL.equals("https://")) 
                {
                    m_RES.setHeader("Cache-control", "private");
                    m_RES.setHeader("Pragma", "private");
                } else 
                {
                    m_RES.setHeader("Cache-Control", "no-cache");
                    m_RES.setHeader("Pragma", "No-cache");
                }
                m_RES.setHeader("Content-Transfer-Encoding", "binary;");
                m_RES.setHeader("Expires", "-1;");
                // Each setter copies one configuration value from XMatrix into m_Headers,
                // converting numbers with String.valueOf. All of them must run before getHeader is
                // read below, because the MATRIX header is built from whatever m_Headers holds at
                // that moment.
                m_Headers.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
                m_Headers.setResponseCharset(XMatrix.WEB_RESPONSECHARSET);
                m_Headers.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
                m_Headers.setMafVersion(XMatrix.WEB_MAFVER);
                m_Headers.setLang(XMatrix.DBMS_LANG);
                // The request encryption value is fixed at "2" here, independent of configuration.
                m_Headers.setRequestEncrypt(String.valueOf(2));
                m_Headers.setFileEncrypt(String.valueOf(XMatrix.WEB_REPORTENCRYPT));
                m_Headers.setDBKind(String.valueOf(XMatrix.DBMS_DBKIND));
                m_Headers.setDnsName(XMatrix.WEB_DNSNAME);
                m_Headers.setReportMeta(String.valueOf(XMatrix.WEB_REPORTMETA));
                m_Headers.setConnectPriv(XMatrix.WEB_CONNECTPRIV);
                m_Headers.setNameRule(XMatrix.WEB_NAMERULE);
                m_Headers.setHeavyQuery(XMatrix.DBMS_HEAVYQUERY);
                m_Headers.setUpUrl(XMatrix.PATH_UPLOADURL);
                m_Headers.setDownUrl(XMatrix.PATH_DOWNLOADURL);
                m_Headers.setDoubleArch(String.valueOf(XMatrix.WEB_DOUBLEARCH));
                m_Headers.setCategoryUrl(XMatrix.WEB_CATEGORYURL);
                m_Headers.setAuthorityUrl(XMatrix.WEB_AUTHORITYURL);
                m_Headers.setFileExt(XMatrix.WEB_FILEEXT);
                m_Headers.setSchemaType(XMatrix.WEB_SCHEMATYPE);
                m_Headers.setWebImageUrl(XMatrix.WEB_IMAGEURL);
                m_Headers.setWebPageUrl(XMatrix.WEB_PAGEURL);
                m_Headers.setMyDocument(XMatrix.WEB_MYDOCUMENT);
                m_Headers.setMyOrg(XMatrix.WEB_MYORG);
                m_Headers.setRepOptions(XMatrix.REP_OPTIONS);
                
                // The headers go on the response before any handler runs or writes a body; a
                // servlet container ignores headers set after the response has been committed.
                m_RES.setHeader("MATRIX", m_Headers.getHeader());
            }
            // The user check comes after the header block. A request with an empty UID therefore
            // still has its headers set before the exception is raised and rewrapped by the catch
            // below.
            if(Util.isEmpty(m_UID))
                throw new Exception("User ID is invalid");
            
            // SIDs are compared exactly. An SID that matches no branch runs no handler, and the
            // result is then whatever m_ReturnResults already held.
            if (m_SID.equals("#M01")) 
            {
                userSystemAuthList();     //사용자 시스템 권한 목록   
            } 
            else if(m_SID.equals("#M02"))
            {
                getObjectSchemaList();      //스키마 목록 
            }
            else if(m_SID.equals("#M03"))
            {
                getObjectTableList();      //테이블 목록 
            }
            else if(m_SID.equals("#M04"))
            {
                getObjectColumnList();      //컬럼 목록 
            }
            else if(m_SID.equals("#M05"))
            {
                getObjectConstraintList();      //제약조건 목록 
            } 
            else if(m_SID.equals("#M09"))
            {
            	getMetaObjectList();      //객체 목록 
            }
            else if (m_SID.equals("#M10")) 
            {
                 productAuthList();     //제품 목록   
            }
            else if (m_SID.equals("#M11")) 
            {
                 userProductAuthList();     //사용자 제품 권한 목록   
            }
            else if (m_SID.equals("#M15"))
            {
                 getProductInfoDetail();     //제품 상세 정보   
            }
            else if (m_SID.equals("#M16"))
            {
                 getProductUserList();     //제품 사용자 목록   
            }
            else if (m_SID.equals("#M17"))
            {
                 // The count is built from m_SQLPARAM, using index 0 for the product and index 1
                 // for the flag, and is returned as a one-value result.
                 getProductUserCount("");     //제품 사용자 카운트   
            }
            else if (m_SID.equals("#M21")) 
            {
                 getResourceList();     //자원 목록   
            }
            else if (m_SID.equals("#M22")) 
            {
                 userResourceAuthTree();     //자원 트리
            }
            else if (m_SID.equals("#M28"))
            {
            	getFolderPath(); 	//자원 폴더/리포트 경로
            }
            else if (m_SID.equals("#M31"))
            {
                userCategoryList(); //분류 목록
            }
            else if (m_SID.equals("#M32"))
            {
                getCategoryTree();     //분류 트리
            }
            else if (m_SID.equals("#M41"))
            {
            	getServerList(); //DB 서버 목록
            }
            else if (m_SID.equals("#M42"))
            {
            	getConnectionList(); //DB Connection 목록
            }
            else if (m_SID.equals("#M45"))
            {
            	getConnectionDetail(); //DB Connection 정보
            }
            else if (m_SID.equals("#M46"))
            {
            	getTableList(); //DB Table 목록
            }
            else if (m_SID.equals("#M47"))
            {
            	getColumnList(); //DB Column 목록
            }
            else if (m_SID.equals("#M51"))
            {
            	getCodeGroupList(); //Code Group 목록
            }
            else if (m_SID.equals("#M52"))
            {
            	getCodeList(); //Code 목록
            }
            else if (m_SID.equals("#M53"))
            {
            	getCodeTree(); //Code Tree
            }
            else if (m_SID.equals("#M61"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            }
            else if (m_SID.equals("#M62"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            }
            else if(m_SID.equals("#M65"))
            {
            	// The check reads m_OJCode, set by the "ojcode" key, not v_OJCode from sqlparam.
            	// An empty value raises the error before any query runs.
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            	objectResourceInfo();
            }
            else if (m_SID.equals("#M71"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            }
            else if(m_SID.equals("#M75"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            	objectGroupInfo();
            }
            else if (m_SID.equals("#M81"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            	functionResourceAuthList(); //기능 권한 목록
            }
            else if (m_SID.equals("#M82"))
            {
            	if(Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
            	functionResourceAuthTree(); //기능 권한 트리
            }
            
            // The full result text is written to the debug log.
            cloger.debug("Results : " + m_ReturnResults);
            // With type 2 the result goes to m_Writer and the SQL text is returned instead, so the
            // caller gets both the response body and the statement that produced it.
            if(type == 2)
            {
                m_Writer.append(m_ReturnResults);
                return m_SQL;
            }
            else if(type == 0)
                return m_ReturnResults;
            else
                return "";
        } catch (Exception error) {
            // ErrorMessage records only the SID. new Exception(error) makes the handler's
            // exception the cause and uses its toString as the message, so callers see the
            // original type and text inside the wrapper.
            ErrorMessage = "Agentquery SID[" + m_SID + "] Execute  Fail ";
            cloger.error(ErrorMessage);

            throw new Exception(error);
        } 
    }

    /**
     *  사용자 시스템  권한 확인
     */
    public void userSystemAuthList()
    {
        
    }
    
    
    /**
     *  제품 모듈 목록
     */
    public void productAuthList() throws Exception  
    {
        // Read-only pattern that most handlers repeat. It opens the default connection, builds the
        // SQL, runs it through getReturnData, then copies m_Contents into m_ReturnResults. m_SQL
        // is set only after the query succeeds, so after a failure it still holds the text from an
        // earlier call.
        cloger.debug("MgtQueryGenerator.productAuthList call");
        
        Connection conn = null;
        String query = null;  
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            query = this.getSQLProductAuthList(); 
            
            // The two null arguments are the root and exclude-root queries, which only the tree
            // handlers fill in.
            this.getReturnData(conn, query, null, null);
            
            m_SQL = query;
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            // A failure becomes a "false" result carrying the exception message, so the caller can
            // still send a result payload. An IOException while building that result is dropped,
            // so the original error is the one rethrown.
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            // The connection is closed here on both paths. An error from close is ignored so it
            // cannot replace the result or the original exception.
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
        
    }
    
    /**
     * 사용자 접속가능한 제품 목록
     * @param uid
     * @param rtn
     * @throws Exception
     */
    public void userProductAuthList(String uid, String rtn) throws Exception 
    {
        // Sets m_UID exactly as given, without the decryption that setAttribute applies. It also
        // bypasses the UID check and header handling in execute, so the caller must pass a plain,
        // non-empty user ID.
        m_UID = uid;
        m_RTNTYPE = rtn;
        userProductAuthList();
    }
    public void userProductAuthList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.userProductAuthList call");
        
        Connection conn = null;
        String query = null;  
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // Same read-only pattern as productAuthList, with a different SQL builder.
            query = this.getSQLUserProductAuthList(); 
            
            this.getReturnData(conn, query, null, null);
            
            m_SQL = query;
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
        
    }
     
    /**
     *  제품 상세 정보
     * @throws Exception
     */
    public void getProductInfoDetail() throws Exception
    {
        // Takes the product code from the first sqlparam item, used whole, so sqlparam must be set
        // and non-empty before this runs. The count lookups and the detail query share one
        // connection.
        cloger.debug("MgtQueryGenerator.getProductInfoDetail call");
        
        Connection conn = null;
        String query = null;
        int pcnt = 0;
        int ucnt = 0;
        int rcnt = 0;
        boolean isprod = false;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            isprod = isProduct(conn, m_SQLPARAM[0]);
            
            if(!isprod)
            {
                // An unknown product is marked with a permission count of -1 and leaves the other
                // two counts at 0, so the detail builder receives (-1, 0, 0) in that case.
                pcnt = -1;
            }
            else
            {
                // Each count is a separate query on the same connection. The flags "P", "U" and
                // "R" match the permission, use and remain counts named in the log text of
                // getProductUserList.
                pcnt = getProductUserCount(conn, m_SQLPARAM[0], "P");
                ucnt = getProductUserCount(conn, m_SQLPARAM[0], "U");
                rcnt = getProductUserCount(conn, m_SQLPARAM[0], "R"); 
            }  
            
            query = this.getSQLProductInfoDetail(pcnt, ucnt, rcnt);
            
            // Here m_SQL is set before the data call, so it holds this query even when
            // getReturnData fails.
            m_SQL = query;
            this.getReturnData(conn, query, null, null);
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     *  제품 사용자 목록
     * @throws Exception
     */
    public void getProductUserList() throws Exception
    {
        cloger.debug("MgtQueryGenerator.getUserProductList call");
        
        Connection conn = null;
        String query = null;
        int pcnt = 0;
        int ucnt = 0;
        int rcnt = 0;
        boolean isprod = false;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            // The product code is read the same way as in getProductInfoDetail: the first sqlparam
            // item, taken whole.
            isprod = isProduct(conn, m_SQLPARAM[0]);
            
            if(!isprod)
            {
                pcnt = -1;
            }
            else
            {
                pcnt = getProductUserCount(conn, m_SQLPARAM[0], "P");
                ucnt = getProductUserCount(conn, m_SQLPARAM[0], "U");
                rcnt = getProductUserCount(conn, m_SQLPARAM[0], "R");    
            }
            
            cloger.debug("Permision count : "+ pcnt + ", Use count : "+ ucnt + ", Remain count :" + rcnt);
            
            // An existing product whose remaining count is below 1, for example 0, fails with
            // message ERR03603 before any list query runs, and the failure result carries that
            // message. An unknown product skips this check.
            if( isprod && rcnt < 1)
            {
                ErrorMessage = m_Message.getMessage("ERR03603");   
                throw new Exception(ErrorMessage);
            }
            
            // isprod tells the builder whether the product exists; the three counts are used only
            // for the check and log above.
            query = this.getSQLUserProductList(isprod);
            
            m_SQL = query;
            this.getReturnData(conn, query, null, null);
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * 제품별 사용자 수
     * @param module
     * @throws Exception
     */
    public void getProductUserCount(String module) throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        
        Connection conn = null;
        int cnt = 0;
        
        try 
        {
            conn = m_Generator.getConnectionDefault(); 
            // Counting is delegated to getProductUserCount(conn), which reads the product code and
            // flag from m_SQLPARAM. The number is returned as the text of a "true" result, for
            // example "12".
            cnt = getProductUserCount(conn);
            
            cloger.debug("Return count : "+cnt);
            
            getReturnResult("true",cnt + "");
            m_ReturnResults = m_Results;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }     
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }   
    }
    
    /**
     * 제품별 사용자 수
     * @throws Exception
     */
    public int getProductUserCount() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        Connection conn = null;
        
        int cnt = 0;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // Returns the count directly instead of wrapping it in a result. The connection opened
            // here is closed by this method, not by the caller.
            cnt = getProductUserCount(conn);
            
            if(conn != null) conn.close(); 
        } 
        catch (Exception error) 
        {
            throw error;
        } 
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }  
        return cnt;
    }
    
    /**
     * 제품별 사용자 수
     * @param conn
     * @throws Exception
     */
    public int getProductUserCount(Connection conn) throws Exception 
    {
        // Works on a connection owned by the caller and does not close it. All three license
        // counts are queried on every call, and the second sqlparam item then picks which one is
        // returned.
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        
        String flag = null;
        int cnt = 0;
        
        try 
        { 
            int len = m_SQLPARAM.length;
            
            // Example: sqlparam "MOD;U" returns the use count. "MOD" alone sets the flag to "' '",
            // which matches none of P, U or R, so the permission count is returned, as it is for
            // any other unmatched flag.
            if(len > 1)
                flag = m_SQLPARAM[1];
            else
                flag = "' '";
            
            int pcnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"P");
            int ucnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"U");
            int rcnt = chkUserLicenseCnt(conn, m_SQLPARAM[0],"R"); 
            
            cloger.debug("Permision count : "+ pcnt + ", Use count : "+ ucnt + ", Remain count :" + rcnt);
            
            if("P".equals(flag))
            {
                cnt = pcnt;
            }
            else if("U".equals(flag))
            {
                cnt = ucnt;
            }
            else if("R".equals(flag))
            {
                cnt = rcnt;
            }
            else
                cnt = pcnt;
        } 
        catch (Exception error) 
        {
            throw error;
        } 
        return cnt;
    }
    
    /**
     * 제품 존재 유무
     * @param conn
     * @param module
     * @return
     * @throws Exception
     */
    public boolean isProduct(Connection conn, String module) throws Exception
    {
        // Delegates to chkProcuctModule on the caller's connection and rethrows any failure
        // unchanged; the connection stays open.
        cloger.debug("MgtQueryGenerator.isProduct call");
        
        try 
        { 
            return chkProcuctModule(conn, module);            
        } 
        catch (Exception error) 
        {
            throw error;
        } 
    }
    
    /**
     * 제품별 사용자 수
     * @param conn
     * @param pcode
     * @param flag
     * @return
     * @throws Exception
     */
    public int getProductUserCount(Connection conn, String pcode, String flag) throws Exception  
    {
        // Passes the flag straight to chkUserLicenseCnt, so "P", "U" and "R" choose the count as
        // in the other overloads. The caller's connection stays open.
        cloger.debug("MgtQueryGenerator.getProductUserCount call");
        try 
        { 
            return chkUserLicenseCnt(conn, pcode, flag);            
        } 
        catch (Exception error) 
        {
            throw error;
        } 
    }
    
    /**
     * 자원 목록
     */
    public void getResourceList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getResourceList call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // The base query is built with the default connection. When sqlparam was given, the
            // SQL actually run is derived from this base query by
            // getSQLUserResourceAuthListFilter, and m_SQL records whichever text ran.
            query = this.objectSQLUserResourceAuthList(conn);
            
            if(Util.isEmpty(m_SQLPARAMS))
            {
                this.getReturnData(conn, query, null, null);
                m_SQL = query;
            }
            else
            {
                filterQuery = this.getSQLUserResourceAuthListFilter(query);
                this.getReturnData(conn, filterQuery, null, null);
                
                m_SQL = filterQuery;
            }
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * 사용자 자원 권한 트리
     */ 
    public void userResourceAuthTree() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.userResourceAuthTree call");
        
        Connection conn = null;
        String query = null;
        String rquery = null;
        String erquery = null;  
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // Three queries are built: the tree query, a root query, and an exclude-root query.
            // The exclude-root query is derived from the text of the tree query rather than from
            // the connection.
            query = this.getSQLUserResourceAuthTree(conn); 
            rquery = this.getSQLUserResourceAuthTreeRoot(conn);
            erquery = this.getSQLUserResourceAuthTreeExcRoot(query);
            
            // Without a filter, all three queries go to getReturnData. With a filter, only the
            // filtered query is passed and the root and exclude-root slots are null.
            if(Util.isEmpty(m_SQLPARAMS))
            {
                this.getReturnData(conn, query, rquery, erquery);
                m_SQL = query;
            }
            else
            {
                filterQuery = this.getSQLUserResourceAuthTreeFilter(conn, query);
                this.getReturnData(conn, filterQuery, null, null);
                
                m_SQL = filterQuery;
            }
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
     
    /**
     * 폴더 경로
     */
    public void getFolderPath() throws Exception
    {  
        // Opens no connection of its own; ReportTree resolves the path. The path comes back as the
        // text of a "true" result, or as empty text when no lookup applies.
        cloger.debug("MgtQueryGenerator.getFolderPath call");
        
    	try
    	{
	    	String fpath = "";
	    	// Only an m_Object of "F0" or "R0" with a non-empty m_OJCode triggers a lookup. Any
	    	// other m_Object value returns an empty path, and v_Object from sqlparam is not
	    	// consulted.
	    	if("F0".equals(m_Object) && !Util.isEmpty(m_OJCode)) //Folder
	    	{
	    		ReportTree rt = new ReportTree();
	    		fpath = Util.ifnull(rt.getFolderPath(m_OJCode, "2"));
	    		// The "ROOT/" prefix is added only to paths longer than one character: "A/B"
	    		// becomes "ROOT/A/B", while "" and a one-character path stay unchanged. The report
	    		// branch below applies the same rule.
	    		if(fpath.length() > 1) fpath = "ROOT/" + fpath;  
	    	}
	    	else if("R0".equals(m_Object) && !Util.isEmpty(m_OJCode))//report
	    	{
	    		ReportTree rt = new ReportTree();
	    		fpath = Util.ifnull(rt.getReportPath(m_OJCode, "2"));
	    		if(fpath.length() > 1) fpath = "ROOT/" + fpath;  
	    	}
    		
	    	getReturnResult("true",fpath);
            m_ReturnResults = m_Results;
    	}
    	catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        } 
    }
    
    /**
     * 사용자 분류 목록
     */
    public void userCategoryList() throws Exception
    {
        cloger.debug("MgtQueryGenerator.userCateAuthList call");
      
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            
            // Auto-commit is switched off first so the delete and the batch insert below commit or
            // roll back as one unit.
            if(conn.getAutoCommit()) 
            {
                conn.setAutoCommit(false);
            }
            
            // Any m_DML other than "0", null included, takes the write path.
            if(!"0".equals(m_DML))
            {
                StringBuffer sb = new StringBuffer();
                int cnt;
                String[] params = this.getAuthParams();
                
                // Existing authority rows are deleted before the new ones are inserted, both
                // driven by the same params from getAuthParams. If the insert fails, the rollback
                // in the catch block undoes the delete as well.
                query = this.getSQLCategoryReportAuthDelete();
                this.returnExecuteCatsQuery(conn, query, params);
                
                // sb gathers both statements and every parameter, one per line, into the text
                // stored in m_SQL for this write.
                sb.append("Delete : ").append("\n");
                sb.append(query).append("\n");
                query = this.getSQLCategoryReportAuthInsert();
                
                sb.append("Insert : ").append("\n");
                sb.append(query).append("\n");
                for (int ii=0; ii<params.length; ii++) 
                {
                    sb.append(params[ii]).append("\n");
                }
                
                // The count reported is the number returned by the batch insert alone, sent as the
                // text of a "true" result.
                cnt = returnExecuteBatchCateAuth(conn, query, params);
                getReturnResult("true",cnt+"");
                m_ReturnResults = m_Results;
             
                m_SQL = sb.toString();
            }
            else
            {     
                query = this.getSQLCategoryList();
                
                if(Util.isEmpty(m_SQLPARAMS))
                {
                    this.getReturnData(conn, query, null, null);
                    m_SQL = query;
                }
                else
                {
                    filterQuery = this.getSQLCategoryTreeFilter(conn, query);
                    this.getReturnData(conn, filterQuery, null, null);
                    
                    m_SQL = filterQuery;
                }     
                m_ReturnResults = m_Contents;
            }
            
            // The commit comes after the result is built, so a failing commit still lands in the
            // catch block and replaces the result with a "false" one. The commit runs only while
            // auto-commit is off, as set above.
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
            
        } 
        catch (Exception error) 
        {
            if(conn != null)
            {
                // Rollback errors are swallowed so the original exception is the one reported and
                // rethrown.
                try {if(!conn.getAutoCommit()) conn.rollback();} catch (Exception e){}
            }
            
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * 분류 트리
     */
    public void getCategoryTree() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getCategoryTree call");
        
        Connection conn = null;
        String query = null;
        String rquery = null;
        String erquery = null;
        String filterQuery = null;
        int cnt = 0;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            if(conn.getAutoCommit()) 
            {
                conn.setAutoCommit(false);
            }
            
            if(!"0".equals(m_DML))
            {
                StringBuffer sb = new StringBuffer();
                String[] params = this.getAuthParams();   
                
                query = this.getSQLCategoryReportAuthDelete();
                // Here the delete count starts cnt and the insert count is added to it, so
                // deleting 3 rows and inserting 5 reports "8".
                cnt = this.returnExecuteCatsQuery(conn, query, params);
                sb.append("Delete : ").append("\n");
                sb.append(query).append("\n");
                
                query = this.getSQLCategoryReportAuthInsert();
                sb.append("Insert : ").append("\n");
                sb.append(query).append("\n");
                for (int ii=0; ii<params.length; ii++) 
                {
                    sb.append(params[ii]).append("\n");
                }
                
                cnt += returnExecuteBatchCateAuth(conn, query, params);
                getReturnResult("true",cnt+"");
                m_ReturnResults = m_Results;
             
                m_SQL = sb.toString();
            }
            else
            {     
                // The root and exclude-root queries are both derived from the tree query together
                // with the connection.
                query = this.getSQLCategoryTree(conn); 
                rquery = this.getSQLCategoryTreeRoot(conn, query);
                erquery = this.getSQLCategoryTreeExcRoot(conn, query);
                
                if(Util.isEmpty(m_SQLPARAMS))
                {
                    this.getReturnData(conn, query, rquery, erquery);
                    m_SQL = query;
                }
                else
                {
                    // With a filter, the exclude-root query is rebuilt from the filtered query,
                    // while the root query keeps the unfiltered text built above.
                    filterQuery = this.getSQLCategoryTreeFilter(conn, query);
                    erquery = this.getSQLCategoryTreeExcRoot(conn, filterQuery);
                    
                    this.getReturnData(conn, filterQuery, rquery, erquery);
                    m_SQL = filterQuery;
                }     
                m_ReturnResults = m_Contents;
            }    
            
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
            
        } 
        catch (Exception error) 
        {
            if(conn != null)
            {
                try {if(!conn.getAutoCommit()) conn.rollback();} catch (Exception e){}
            }
            
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * DB 서버 목록
     */
    public void getServerList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getServerList call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
         
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            if(conn.getAutoCommit()) 
            {
                conn.setAutoCommit(false);
            }
            
            // On the write path, each sqlparam item is checked for an existing row by the key
            // before its first colon, and that result decides which statement runs for the item.
            if(!"0".equals(m_DML))
            {
                this.m_SQL = "";
                StringBuffer sb = new StringBuffer();
                int tcnt =0, ucnt = 0, icnt = 0, dcnt = 0;
                
                for(int ii=0;ii < m_SQLPARAM.length; ii++)
                {
                    // split("\\:") cuts at every colon, but only tmp[0] is used: "S01:a:b" gives
                    // the key "S01", and an item without a colon is its own key. The whole item is
                    // still passed to the execute calls below.
                    String[] tmp = m_SQLPARAM[ii].split("\\:");
                     
                    query = this.getServerCheckSQL(tmp[0]);
                    int cnt = returnExecuteCountQuery(conn, query, 1);
                     
                    // An existing row is deleted when m_DML is "D" and updated for any other write
                    // value; a missing row goes to the insert branch.
                    if(cnt > 0)
                    {
                        if("D".equals(m_DML))
                        {
                            query = this.getServerDeleteSQL();
                            sb.append("Delete : ").append("\n");
                            sb.append(query).append("\n");
                            
                            dcnt += this.serverDeleteExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        else
                        {
                            query = this.getServerModifySQL();  
                            sb.append("Update : ").append("\n");
                            sb.append(query).append("\n");
                            
                            ucnt += this.serverModifyExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        
                        tcnt = dcnt + ucnt;
                    }
                    else
                    {
                        query = this.getServerInsertSQL();
                        sb.append("Insert : ").append("\n");
                        sb.append(query).append("\n");
                        
                        icnt += this.codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
                        tcnt = icnt;
                    }
                    cloger.debug("Result    Update :" + ucnt + ", Insert :" + icnt + ", Delete :" + dcnt);
                    
                    // m_SQL collects each item's statement text followed by a blank line. sb is
                    // then cleared so the next item starts empty.
                    m_SQL += sb.toString()+"\n";
                    sb.setLength(0);
                }
                
                
                getReturnResult("true", tcnt+"");
            
                m_ReturnResults = m_Results;
            }
            else
            {     
                query = this.getAllServerListSQL();
                
                if(Util.isEmpty(m_SQLPARAMS))
                {
                    this.getReturnData(conn, query, null, null);
                    m_SQL = query;
                }
                else
                {
                    // getCommonListFilterSQL is the filter shared by most list handlers here; it
                    // receives the full base query and its output is what runs and what is stored
                    // in m_SQL.
                    filterQuery = this.getCommonListFilterSQL(query);
                    this.getReturnData(conn, filterQuery, null, null);
                    
                    m_SQL = filterQuery;
                }     
                m_ReturnResults = m_Contents;
            }
            
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
            
        } 
        catch (Exception error) 
        {
            if(conn != null)
            {
                try {if(!conn.getAutoCommit()) conn.rollback();} catch (Exception e){}
            }
            
            try 
            {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
     
    /**
     * DB 커넥션 목록
     */
    public void getConnectionList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getConnectionList call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // Read-only, so the connection keeps its auto-commit setting and no commit or rollback
            // is issued.
            query = this.getConnectionListSQL();
            
            if(Util.isEmpty(m_SQLPARAMS))
            {
                this.getReturnData(conn, query, null, null);
                m_SQL = query;
            }
            else
            {
                filterQuery = this.getCommonListFilterSQL(query);
                this.getReturnData(conn, filterQuery, null, null);
                
                m_SQL = filterQuery;
            }     
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    
    /**
     * DB 커넥션 상세
     */
    public void getConnectionDetail() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getConnectionDetail call");
        
        Connection conn = null;
        String query = null;
         
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            if(conn.getAutoCommit()) 
            {
                conn.setAutoCommit(false);
            }
            
            // The write loop has the same shape as in getServerList, with each item's key checked
            // through getConnectionCheckSQL.
            if(!"0".equals(m_DML))
            {
                this.m_SQL = "";
                StringBuffer sb = new StringBuffer();
                int tcnt =0, ucnt = 0, icnt = 0, dcnt = 0;
                
                for(int ii=0;ii < m_SQLPARAM.length; ii++)
                {
                    String[] tmp = m_SQLPARAM[ii].split("\\:");
                     
                    query = this.getConnectionCheckSQL(tmp[0]);
                    int cnt = returnExecuteCountQuery(conn, query, 1);
                     
                    if(cnt > 0)
                    {
                        if("D".equals(m_DML))
                        {
                            query = this.getConnectionDeleteSQL();
                            sb.append("Delete : ").append("\n");
                            sb.append(query).append("\n");
                            
                            dcnt += this.connectionDeleteExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        else
                        {
                            query = this.getConnectionModifySQL();  
                            sb.append("Update : ").append("\n");
                            sb.append(query).append("\n");
                            
                            ucnt +=this.serverModifyExecute(conn, query, m_SQLPARAM[ii]);
                        }
                        
                        tcnt = ucnt + dcnt;
                    }
                    else
                    {
                        query = this.getServerInsertSQL();
                        sb.append("Insert : ").append("\n");
                        sb.append(query).append("\n");
                        
                        icnt += this.codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
                        tcnt = icnt;
                    }
                    cloger.debug("Result  Update :" + ucnt + ", Insert : " + icnt + ", Delete : " + dcnt);
                    
                    m_SQL += sb.toString()+"\n";
                    sb.setLength(0);
                }
                
                getReturnResult("true", tcnt+"");
                m_ReturnResults = m_Results;
            }
            else
            {     
                // The read path runs one detail query with no sqlparam filter, and sets m_SQL
                // before the data call.
                query = this.getConnectionDetailSQL();
                m_SQL = query;
                
                this.getReturnData(conn, query, null, null);
                m_ReturnResults = m_Contents;
            }    
            
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
        } 
        catch (Exception error)  
        {
            try 
            {
                // The rollback runs only when a connection exists and auto-commit is off; any
                // error from it is ignored.
                if(conn != null)
                    if(!conn.getAutoCommit()) conn.rollback(); 
            }catch (Exception e) {}
            
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * DB  테이블 목록
     */
    public void getTableList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getTableList call");
        
        Connection conn = null;
        Connection tcon = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            // Uses two connections: conn on the default database, used to build the query, and
            // tcon on the target chosen by m_CID and m_UID, where the query or API call actually
            // runs.
            conn = m_Generator.getConnectionDefault();
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            // For the product numbers listed, the table list comes from getTableListAPI over the
            // target connection and no SQL is built. v_ProductNo is read as it was set before this
            // call.
            if(v_ProductNo == 57 || v_ProductNo == 50 || v_ProductNo == 56 || v_ProductNo == 55 || v_ProductNo == 54 || v_ProductNo == 58)
            {
                this.getTableListAPI(tcon, v_ProductNo);
                
                m_ReturnResults = m_Contents;
            }
            else
            { 
                query = this.getSQLTableList(conn);
                
                // When the builder returns an empty query, the method sends a "true" result
                // containing a text message instead of data.
                if(!Util.isEmpty(query))
                {
                    if(Util.isEmpty(m_SQLPARAMS))
                    {
                        // Here getReturnSchemaData is used rather than getReturnData, and it runs
                        // on tcon even though the query was built with conn.
                        this.getReturnSchemaData(tcon, query, null, null);
                        m_SQL = query;
                    }
                    else if(!Util.isEmpty(m_SQLPARAMS))
                    {
                        filterQuery = this.getCommonListFilterSQL(query);
                        this.getReturnSchemaData(tcon, filterQuery, null, null);
                         
                        m_SQL = filterQuery;
                    }
                    
                    m_ReturnResults = m_Contents;
                }
                else
                {
                    getReturnResult("true", "There is no system catelog infomation");
                    m_ReturnResults = m_Results;
                }
            }   
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            // Each connection is closed in its own try, so a failure closing conn does not stop
            // tcon from closing.
            try { if (conn != null) conn.close(); } catch (Exception e) {}
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    }
     
    /**
     * DB  컬럼 목록
     */
    public void getColumnList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getColumnList call");
        
        Connection conn = null;
        Connection tcon = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            // v_ApiSchemaDb selects the API path for the column list; both paths end by copying
            // m_Contents into the result.
            if(v_ApiSchemaDb)
            {
                this.getColumnListAPI(tcon, v_ProductNo);
            }
            else
            {
                query = this.getSQLColumnList(conn);
                
                if(Util.isEmpty(m_SQLPARAMS))
                {
                    this.getReturnSchemaData(tcon, query, null, null);
                    m_SQL = query;
                }
                else
                {
                    filterQuery = this.getCommonListFilterSQL(query);
                    this.getReturnSchemaData(tcon, filterQuery, null, null);
                     
                    m_SQL = filterQuery;
                }
            }
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    } 
    
    /**
     * Uses only the target connection, both to build and to run the schema query; the API path
     * applies when v_ApiSchemaDb is set.
     */
    public void getObjectSchemaList() throws Exception 
    { 
        cloger.debug("MgtQueryGenerator.getObjectSchemaList call"); 
        
        Connection tcon = null;
        
        String query = null;
        
        try 
        {
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            if(v_ApiSchemaDb)
            {
                this.getSchemaListAPI(tcon, v_ProductNo);
            }
            else
            {
            	query = this.getSQLObjectSchemaList(tcon); 
            	
                // An empty query runs nothing, so m_ReturnResults receives m_Contents as it stood
                // before this call.
                if(!Util.isEmpty(query))
                {
                	// For rtntype "1" the literal text "ORDER BY 1" is removed. The match is exact
                	// and case-sensitive, so a clause formatted any other way stays in the query.
                	if("1".equals(m_RTNTYPE))
                	{
                		query = query.replace("ORDER BY 1", "");
                	}
                	this.getReturnData(tcon, query, null, null);
                	m_SQL = query;
                }
            }
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error)
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    }
    
    public void getObjectTableList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getObjectTableList call"); 
        
        Connection tcon = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            if(v_ApiSchemaDb)
            {
                this.getTableListAPI(tcon, v_ProductNo);
            }
            else
            {
	            query = this.getSQLObjectTableList(tcon); 
	            
	            // The same exact-text removal of the ORDER BY clause is applied for rtntype "1".
	            if("1".equals(m_RTNTYPE))
	            {
	            	query = query.replace("ORDER BY TMP.TABLE_NAME", "");
	            }
	            
	            if(Util.isEmpty(m_SQLPARAMS))
	            {
	                this.getReturnData(tcon, query, null, null);
	                m_SQL = query;
	            }
	            else
	            {
	            	// The filter path strips the ORDER BY clause regardless of rtntype, before the
	            	// query is handed to getCommonListFilterSQL.
	            	query = query.replace("ORDER BY TMP.TABLE_NAME", "");
	                filterQuery = this.getCommonListFilterSQL(query);
	                this.getReturnData(tcon, filterQuery, null, null);
	                 
	                m_SQL = filterQuery;
	            }  
            }
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error)
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    }
    
    public void getObjectColumnList() throws Exception 
    { 
        cloger.debug("MgtQueryGenerator.getObjectColumnList call");
        
        Connection tcon = null;
        String query = null;
        String filterQuery = null;
        
        
        try 
        {
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            if(v_ApiSchemaDb)
            {
                this.getColumnListAPI(tcon, v_ProductNo);
            }
            else
            {
	            // Same shape as getObjectTableList, but no ORDER BY text is removed.
	            query = this.getSQLObjectColumnList(tcon); 
             
	            if(Util.isEmpty(m_SQLPARAMS))
	            {
	                this.getReturnData(tcon, query, null, null);
	                m_SQL = query;
	            }
	            else
	            {
	                filterQuery = this.getCommonListFilterSQL(query);
	                this.getReturnData(tcon, filterQuery, null, null);
	                 
	                m_SQL = filterQuery;
	            }  
            }
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error)
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    }  
    
    public void getObjectConstraintList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getObjectConstraintList call"); 
        
        Connection tcon = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            tcon = m_Generator.getConnection(m_CID, m_UID);
            
            if(v_ApiSchemaDb)
            {
                this.getConstraintListAPI(tcon, v_ProductNo);
            }
            else 
            {
	            query = this.getSQLObjectConstraintList(tcon); 
	            
	            if(Util.isEmpty(m_SQLPARAMS))
	            {
	                this.getReturnData(tcon, query, null, null);
	                m_SQL = query;
	            }
	            else
	            {
	                filterQuery = this.getCommonListFilterSQL(query);
	                this.getReturnData(tcon, filterQuery, null, null);
	                 
	                m_SQL = filterQuery;
	            }    
            }
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error)
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (tcon != null) tcon.close(); } catch (Exception e) {}
        }
    }
    /**
     * 메타 Object 목록
     * @throws Exception
     */
    public void getMetaObjectList() throws Exception 
    { 
        cloger.debug("MgtQueryGenerator.getMetaObjectList call"); 
        
        Connection conn = null;
        
        String query = null;
        
        try 
        {
            cloger.debug("Target DBMS Code : " + m_CID);
            
            // The meta object list runs on the target connection chosen by m_CID and m_UID, while
            // its builder takes no connection at all.
            conn = m_Generator.getConnection(m_CID, m_UID);
            
            query = this.getSqlMetaObjectList(); 
            
            cloger.core("Object SQL : " + query);
            // Output goes through returnResponse with the "MS" argument instead of getReturnData,
            // and is read back from m_Contents afterwards.
            this.returnResponse(conn, query, null, null, "MS");
            cloger.debug("Object : " + m_Contents);
            
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * Code Group 목록 조회
     */
    public void getCodeGroupList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getCodeGroupList call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            // Auto-commit is turned off even on the read path, so the commit below runs in both
            // cases.
            if(conn.getAutoCommit()) conn.setAutoCommit(false);
            
            // Only an exact "0" reads. Any other value, null included, enters the write branch,
            // where a value outside the recognised sets runs no statement and leaves m_Results as
            // it was.
            if("0".equals(m_DML))
            {
	            query = this.getCodeGroupListSQL(); 
	            
	            if(Util.isEmpty(m_SQLPARAMS))
	            {
	                this.getReturnData(conn, query, null, null);
	                m_SQL = query;
	            }
	            else
	            {
	                filterQuery = this.getCommonListFilterSQL(query);
	                this.getReturnData(conn, filterQuery, null, null);
	                 
	                m_SQL = filterQuery;
	            }   
	            m_ReturnResults = m_Contents;
            }
            else
            {
                this.m_SQL = "";
                StringBuffer sb = new StringBuffer();
                int ucnt = 0, icnt = 0, dcnt = 0;
               
                // "1", "C", "2" and "U" all upsert item by item: an existing key is updated and a
                // missing key is inserted, whichever of these values was given.
                if("1".equals(m_DML) || "C".equals(m_DML) || "2".equals(m_DML) || "U".equals(m_DML))
                {
                	for(int ii=0;ii < m_SQLPARAM.length; ii++)
                	{
                		// Items are split on "|" and the first field is the key, so "G01|Name"
                		// checks the key "G01" and passes the whole item to the execute calls.
                		String[] tmp = m_SQLPARAM[ii].split("\\|");
	                    query = this.getCodeGroupCheckSQL(tmp[0]);
	                    
	                    int cnt = returnExecuteCountQuery(conn, query, 1);
	                     
	                    if(cnt > 0)
	                    {  
	                        query = this.getCodeGroupModifySQL();  
	                        sb.append("Update : ").append("\n");
	                        sb.append(query).append("\n");
	                        
	                        ucnt +=this.codeGroupModifyExecute(conn, query, m_SQLPARAM[ii]);
	                    }
	                    else
	                    {
	                        query = this.getCodeGroupInsertSQL();
	                        sb.append("Insert : ").append("\n");
	                        sb.append(query).append("\n");
	                        
	                        icnt += this.codeGroupInsertExecute(conn, query, m_SQLPARAM[ii]);
	                    } 
	          
	                    m_SQL += sb.toString()+"\n";
	                    sb.setLength(0);
                	} 
                	// The count reported depends on m_DML: "1" or "C" report inserts, and "2" or
                	// "U" report updates. For example, "U" with one existing item and one new item
                	// yields "1", the update count.
                	if("1".equals(m_DML) || "C".equals(m_DML))
                	{
                		getReturnResult("true",icnt+"");
                	}
                	else
                	{
                		getReturnResult("true",ucnt+"");
                	}
                }
                else if("3".equals(m_DML) || "D".equals(m_DML))
                {
                	// "3" and "D" delete each item by its key without checking for an existing row
                	// first, and dcnt sums the counts that returnExecuteUpdate returns.
                	for(int ii=0;ii < m_SQLPARAM.length; ii++)
                	{
	                	String[] tmp = m_SQLPARAM[ii].split("\\|");
	                    query = this.getCodeGroupDeleteSQL(tmp[0]);
	                    sb.append("Delete : ").append("\n");
	                    sb.append(query).append("\n");
	                    
	                    dcnt += this.returnExecuteUpdate(conn, query);
	                    
	                    m_SQL += sb.toString()+"\n";
	                    sb.setLength(0);
                	}
                	
                	getReturnResult("true",dcnt+"");
                }
                // m_Results holds the result that getReturnResult built in whichever branch ran
                // above.
                m_ReturnResults = m_Results;
            }
            
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
            
        } 
        catch (Exception error) 
        {
            if(conn != null)
            {
                try {if(!conn.getAutoCommit()) conn.rollback();} catch (Exception e){}
            }
            
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * Code 목록 조회
     */
    public void getCodeList() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getCodeList call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            
            if(conn.getAutoCommit()) conn.setAutoCommit(false);
            
            if("0".equals(m_DML))
            {
	            query = this.getCodeListSQL(); 
	            
	            if(Util.isEmpty(m_SQLPARAMS))
	            {
	                this.getReturnData(conn, query, null, null);
	                m_SQL = query;
	            }
	            else
	            {
	                filterQuery = this.getCommonListFilterSQL(query);
	                this.getReturnData(conn, filterQuery, null, null);
	                 
	                m_SQL = filterQuery;
	            }   
	            m_ReturnResults = m_Contents;
            }
            else
            {
                this.m_SQL = "";
                StringBuffer sb = new StringBuffer();
                int ucnt = 0, icnt = 0, dcnt = 0;
               
                // Applies the same upsert and count rules as getCodeGroupList, using the code
                // check, modify and insert statements.
                if("1".equals(m_DML) || "C".equals(m_DML) || "2".equals(m_DML) || "U".equals(m_DML))
                {
                	for(int ii=0;ii < m_SQLPARAM.length; ii++)
                	{
                		String[] tmp = m_SQLPARAM[ii].split("\\|");
	                    query = this.getCodeCheckSQL(tmp[0]);
	                    
	                    int cnt = returnExecuteCountQuery(conn, query, 1);
	                     
	                    if(cnt > 0)
	                    {  
	                        query = this.getCodeModifySQL();  
	                        sb.append("Update : ").append("\n");
	                        sb.append(query).append("\n");
	                        
	                        ucnt +=this.codeModifyExecute(conn, query, m_SQLPARAM[ii]);
	                    }
	                    else
	                    {
	                        query = this.getCodeInsertSQL();
	                        sb.append("Insert : ").append("\n");
	                        sb.append(query).append("\n");
	                        
	                        icnt += this.codeInsertExecute(conn, query, m_SQLPARAM[ii]);
	                    } 
	          
	                    m_SQL += sb.toString()+"\n";
	                    sb.setLength(0);
                	} 
                	if("1".equals(m_DML) || "C".equals(m_DML))
                	{
                		getReturnResult("true",icnt+"");
                	}
                	else
                	{
                		getReturnResult("true",ucnt+"");
                	}
                }
                else if("3".equals(m_DML) || "D".equals(m_DML))
                {
                	for(int ii=0;ii < m_SQLPARAM.length; ii++)
                	{
	                	String[] tmp = m_SQLPARAM[ii].split("\\|");
	                    // Each delete item needs its first two "|" fields: "G01|C01" passes "G01"
	                    // and "C01" to the builder. An item without "|" throws
	                    // ArrayIndexOutOfBoundsException, and the rollback then undoes the whole
	                    // batch.
	                    query = this.getCodeDeleteSQL(tmp[0], tmp[1]);
	                    sb.append("Delete : ").append("\n");
	                    sb.append(query).append("\n");
	                    
	                    dcnt += this.returnExecuteUpdate(conn, query);
	                    
	                    m_SQL += sb.toString()+"\n";
	                    sb.setLength(0);
                	}
                	
                	getReturnResult("true",dcnt+"");
                }
                m_ReturnResults = m_Results;
            }
            
            if(conn != null)
            {
                if(!conn.getAutoCommit()) conn.commit();
                try { conn.close(); } catch (Exception e) {}
            }
            
        } 
        catch (Exception error) 
        {
            if(conn != null)
            {
                try {if(!conn.getAutoCommit()) conn.rollback();} catch (Exception e){}
            }
            
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * Code Tree
     */
    public void getCodeTree() throws Exception 
    {
        cloger.debug("MgtQueryGenerator.getCodeTree call");
        
        Connection conn = null;
        String query = null;
        String filterQuery = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // A read-only tree query, passed without root or exclude-root queries, unlike the
            // category and resource trees.
            query = this.getCodeTreeSQL(); 
            
            if(Util.isEmpty(m_SQLPARAMS))
            {
                this.getReturnData(conn, query, null, null);
                m_SQL = query;
            }
            else
            {
                filterQuery = this.getCommonListFilterSQL(query);
                this.getReturnData(conn, filterQuery, null, null);
                 
                m_SQL = filterQuery;
            }   
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     *  자원 정보 조회
     * @throws Exception
     */
    public void objectResourceInfo() throws Exception
    {   
        cloger.debug("MgtQueryGenerator.objectResourceInfo call");
        Connection conn = null;
        String query = null;
        
        try 
        {
            conn = m_Generator.getConnectionDefault();
            // The query is built with the default connection. For the SIDs that call this, execute
            // has already checked that m_OJCode is non-empty.
            query = this.objectSQLResourceInfo(conn);  
            
            this.getReturnData(conn, query, null, null);
            m_SQL = query;
            m_ReturnResults = m_Contents;
        } 
        catch (Exception error) 
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * 그룹 정보 조회
     * @throws Exception
     */
    public void objectGroupInfo() throws Exception
    {
        cloger.debug("MgtQueryGenerator.objectGroupInfo call");
        Connection conn = null;
        String query = null;
         
        try 
        {
            conn = m_Generator.getConnectionDefault();
            query = this.objectSQLResourceInfo(conn); 
            
            this.getReturnData(conn, query, null, null);
            // m_SQL is set only after the data call succeeds, so a failure in getReturnData leaves
            // m_SQL unchanged.
            m_ReturnResults = m_Contents;
            m_SQL = query;
        } 
         
        catch (Exception error)
        {
            try {
                this.getReturnResult("false", error.getMessage());
                m_ReturnResults = m_Results;
            } catch (IOException e) {}
            
            throw error;
        }    
        finally
        {
            try { if (conn != null) conn.close(); } catch (Exception e) {}
        }
    }
    
    /**
     * 사용자 기능 권한 목록
     */
    public void functionResourceAuthList() 
    {
         
    }
    /**
     * 사용자 기능 권한 트리
     */  
    public void functionResourceAuthTree() 
    {
        
    }
     
     
    /**
     * Closes m_Writer and then m_OUT, each in its own try so a failure on one does not stop the
     * other, and ignores any errors. It belongs after execute has returned, since execute with
     * type 2 writes to m_Writer.
     */
    public void Finish() 
    {
        try {
            try {
                if (m_Writer != null)
                    m_Writer.close();
            } catch (Exception e) {}
            try {
                if (m_OUT != null)
                    m_OUT.close();
            } catch (Exception e) {}
        } catch (Exception e) {}

    }
}
