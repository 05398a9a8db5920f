package com.gallarel.query.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.io.FileOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Runs agent queries and stored procedure calls. Results go to getResults or getCryptResults.
 * Errors leave a user-facing text in ErrorMessage and are rethrown.
 */
public class AgentqueryDAO
{
    
    protected String                        ErrorMessage = null;                   //Error Messsage
    protected DatabaseInfo                  m_DbmsInfo   = new DatabaseInfo();
    protected Message                      m_Message    = new Message();
    protected String[]                      m_SQL        = null;
    protected String                        m_RTNTYPE    = null;                   //return type

    protected static CLoger                 cloger       = new CLoger();
    protected int                           m_MAF        = 2;
    protected boolean                       m_IsDebugMode= false;
    protected String[][]                  m_MaskingColumnInfo = null;
    protected String[][]                  m_EncryptColumnInfo = null;
    protected String[][]                  m_DecryptColumnInfo = null;
    protected boolean                     m_useMaskingColumn = false;
    protected boolean                     m_useEncryptColumn = false;
    protected boolean                     m_useDecryptColumn = false;
    protected boolean                       isAscii      = false;
    protected String                        clientCharSet= null;
    protected int                           v_ProductNo  = 0;
    protected boolean                       m_IsPostgresBased = false;

    /**
     * Runs a SELECT whose placeholders are filled from param, a "|"-separated list of values. Sets
     * the masking, encrypt and decrypt flags and column info as a side effect.
     */
    protected void executeQuery(Connection connection, String sql, String param) throws SQLException ,Exception 
    {
        ResultSetMetaData resultMeta = null;
        PreparedStatement pstmt      = null;
        ResultSet  result             = null;
        String[] sqlparams = null;
        String[] paramTypes = null;
        int      paramCnt   = 0;
        FileOutputStream fos = null;
        try {

            cloger.debug("AgentqueryDAO.executeQuery Starting ...");
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            //컬럼 암호화 여부 설정
            m_useMaskingColumn = QueryUtil.isMaskingColumnQuery(sql);
            m_useEncryptColumn = QueryUtil.isEncryptColumnQuery(sql);
            m_useDecryptColumn = QueryUtil.isDecryptColumnQuery(sql);
            if(m_useMaskingColumn||m_useEncryptColumn||m_useDecryptColumn){
                // Column info is read from the unmodified SQL; getValidQuery must come after, or
                // that info would be lost.
                m_EncryptColumnInfo = QueryUtil.getEncryptColumnInfo(sql); 
                m_DecryptColumnInfo = QueryUtil.getDecryptColumnInfo(sql); 
                m_MaskingColumnInfo = QueryUtil.getMaskingColumnInfo(sql); 
                sql = QueryUtil.getValidQuery(sql);
            }
            // With [[ERASE_DQ]] in the DBMS description, double quotes are removed from the SQL.
            if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[ERASE_DQ]]")>-1){
                cloger.debug("SQL Double quotation remove");
                sql = QueryUtil.removeQuot(sql);
            }
            
            if(Util.isPatternInString(sql, "[\\:][N|L|T]")||Util.isPatternInString(sql, "[\\:][S][^S]")||Util.isPatternInString(sql, "[\\?]"))
            {
                String typeList = "";
                // A bare "?" counts as a string placeholder, so it gets the type S here before the
                // typed tokens are collected.
                typeList = Util.replacePatternToOther(sql, "[\\?]" , ":S",false);
                typeList = Util.getPatternFromSrc(typeList, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
                paramTypes = typeList.split("\\|");
                paramCnt = paramTypes.length;
                for(int i=0;i<paramCnt;i++)
                    paramTypes[i]=paramTypes[i].replaceAll("[\\:]", "").trim();

                // This must run after the type list is built, because it erases the :S, :N, :L, :T
                // tokens (with an optional L, R or F suffix) that the type list is read from.
                sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?",true);
            }

            // The PostgreSQL JDBC driver only uses the fetch size to stream rows when auto-commit
            // is off; without this the whole result is read into memory.
            if(m_IsPostgresBased) connection.setAutoCommit(false);
            if(v_ProductNo==42||v_ProductNo==4||v_ProductNo==43)
            {
                pstmt = connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }else{
                pstmt = connection.prepareStatement(sql);
            }
            
            // These product numbers get the driver's default fetch size. Product 91 is in this
            // list but not in the timeout list below.
            if(v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=91&&v_ProductNo!=58){
                if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[FETCH_SIZE=")>-1){
                    // The tag must match [[FETCH_SIZE=n]] with 1 to 10 digits; a value above the
                    // int range makes parseInt throw, and the generic catch reports it.
                    int fetchSize = Integer.parseInt(Util.getPatternFromSrc(m_DbmsInfo.getDbmsDesc(), "[\\[][\\[][F][E][T][C][H][_][S][I][Z][E][=][0-9]{1,10}[\\]][\\]]", "").replace("[[FETCH_SIZE=", "").replace("]]", ""));
                    cloger.debug("ResultSet Fetch size : "+fetchSize);
                    pstmt.setFetchSize(fetchSize);
                }else{
                    pstmt.setFetchSize(1000);
                }
            }
            
            if(XMatrix.SESSION_TIME>0&&v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=58)
            {
                // SESSION_TIME is passed as seconds, as setQueryTimeout expects.
                pstmt.setQueryTimeout(XMatrix.SESSION_TIME);
            }

            // Binding runs only with more than one type entry; with none or one, the statement
            // runs unbound.
            if(!Util.isEmptynull(param)&&(paramCnt>1))
            {
                // Markers go after every separator so empty fields survive the split, since split
                // drops trailing empty strings. For example "a||b|" becomes four values (a, empty,
                // b, empty) instead of three.
                if(param.indexOf("|")==0)
                    param = "<@n@>"+param;
                param = param.replace("|", "|<@n@>");

                cloger.core("SQL : " + sql);
                cloger.core("SQL PARAMETER : "+param);

                sqlparams = param.split("\\|");

                // Position ii takes its value from sqlparams[ii-1] but its type from
                // paramTypes[ii], so paramTypes[0] is never read and paramCnt-1 positions are
                // bound.
                for(int ii=1;ii<paramCnt;ii++)
                {
                    String tmp = "";
                    // A row with fewer values than placeholders fails with ERR04011; extra values
                    // are ignored.
                    if(sqlparams.length<ii)
                    {
                        ErrorMessage   = "Agent query Execute param : "+m_Message.getMessage("ERR04011");
                        cloger.debug("ERROR + "+m_Message.getMessage("ERR04011"));
                        throw new Exception(m_Message.getMessage("ERR04011"));
                    }
                    tmp = sqlparams[ii-1];
                    tmp = tmp.replace("<@n@>", "");
                    if(isAscii)
                        tmp = new String(tmp.getBytes(clientCharSet),"ISO8859_1");

                    if("S".equals(paramTypes[ii]))
                        pstmt.setString(ii,tmp);
                    else if("LL".equals(paramTypes[ii]))
                        pstmt.setString(ii,"%"+tmp);
                    else if("LR".equals(paramTypes[ii]))
                        pstmt.setString(ii,tmp+"%");
                    else if("LF".equals(paramTypes[ii]))
                    {
                        // An empty LF value binds a single "%" so it matches any value.
                        if(Util.isEmpty(tmp))
                            pstmt.setString(ii,"%");
                        else
                            pstmt.setString(ii,"%"+tmp+"%");
                    }
                    else if("L".equals(paramTypes[ii]))
                        pstmt.setString(ii,tmp+"%");
                    else if("T".equals(paramTypes[ii]))
                        pstmt.setTimestamp(ii, times);
                    else if("N".equals(paramTypes[ii]))
                    {
                        // An empty N value binds SQL NULL; a non-numeric value throws
                        // NumberFormatException, which is reported as ERR02027. A type code not
                        // listed here leaves its position unbound.
                        if(Util.isEmptynull(tmp))
                            pstmt.setNull(ii, java.sql.Types.INTEGER);
                        else
                            pstmt.setInt(ii, Integer.parseInt(tmp));
                    }

                }
            }

            cloger.core("SQL : " + sql);
            //execute SQL Statement 
            result = pstmt.executeQuery();
            if(result !=null)
            {
                if(v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=58)
                {
                    // The repository option FETCH_SIZE overrides the statement-level value; a
                    // missing value or 0 falls back to 1000.
                    int fetchSize = Integer.parseInt(Util.ifnull(XMatrix.getRepOption("FETCH_SIZE"),"0"));
                    if(fetchSize>0)
                    {
                        cloger.debug("ResultSet Fetch size : "+fetchSize);
                        result.setFetchSize(fetchSize);
                    }else{
                        result.setFetchSize(1000);
                        cloger.debug("ResultSet Fetch size : 1000");
                    }
                }
                //Get ResultSetMetaData from execute SQL
                resultMeta = result.getMetaData();
            }else{
                throw new Exception(m_Message.getMessage("ERR04014"));
            }
            // Return type "0" returns plain results even when the query has masking or crypt
            // columns.
            if("0".equals(m_RTNTYPE)||(!m_useMaskingColumn&&!m_useEncryptColumn&&!m_useDecryptColumn))
                getResults(result,resultMeta);
            else
                getCryptResults(result,resultMeta);

        } catch(SQLException sqlerror) {
            // A message already set, such as ERR04011 from binding, is kept. The raw driver text
            // is shown only in debug mode.
            if(Util.isEmpty(ErrorMessage))
            {
                if(XMatrix.DEBUG > 2 || m_IsDebugMode)
                    ErrorMessage   = sqlerror.getMessage();
                else
                    ErrorMessage   = m_Message.getMessage("ERR04010");
            }
            cloger.error("AgentqueryDAO execueQuery  SQL Error : "+ sqlerror.getMessage()+"\n  Query : "+m_SQL);
            throw sqlerror;

        } catch(Exception error) {
            if(Util.isEmpty(ErrorMessage))
            {
                if(XMatrix.DEBUG > 2 || m_IsDebugMode)
                    ErrorMessage   = error.getMessage();
                else
                    ErrorMessage   = m_Message.getMessage("ERR02027");
            }
            cloger.error("AgentqueryDAO execueQuery  Error : "+ error.getMessage());
            throw error;
        } finally {
            // The result set is closed before its statement, and each close failure is ignored so
            // the rest still run.
            try {if (result != null) result.close();} catch(Exception ignored) {}
            result = null;
            try {if (pstmt  != null) pstmt.close();} catch(Exception ignored) {}
            pstmt  = null;
            if (resultMeta != null) resultMeta = null;
            try {if (fos != null) fos.close();} catch(Exception ignored) {}
            fos = null;
        }
    }

    /**
     * [PROC Execute]
     * @param sql
     * @throws SQLException
     * @throws Exception
     */
    protected void executeCallList(Connection connection, int no, String sql,  String param) throws SQLException, Exception 
    {
        // Runs a procedure call and reads out parameter 1 as a ResultSet. Masking and crypt
        // markers are not handled here, so results always go to getResults.
        ResultSetMetaData resultMeta = null;
        CallableStatement cstmt      = null;
        ResultSet  result             = null;
        String[] sqlparams = null;
        String[] paramTypes = null;
        int      paramCnt   = 0;
        FileOutputStream fos = null;
        try {
            cloger.debug("AgentqueryDAO.executeCallList Starting ...");
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[ERASE_DQ]]")>-1){
                cloger.debug("SQL Double quotation remove");
                // This path removes every double quote directly instead of calling
                // QueryUtil.removeQuot.
                sql = sql.replace("\"", "");
            }

            if(Util.isPatternInString(sql, "[\\:][N|L|T]")||Util.isPatternInString(sql, "[\\:][S][^S]")||Util.isPatternInString(sql, "[\\?]"))
            {
                String typeList = "";
                typeList = Util.replacePatternToOther(sql, "[\\?]" , ":S",false);
                typeList = Util.getPatternFromSrc(typeList, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
                paramTypes = typeList.split("\\|");
                paramCnt = paramTypes.length;
                for(int i=0;i<paramCnt;i++)
                    paramTypes[i]=paramTypes[i].replaceAll("[\\:]", "").trim();

                sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?",true);
            }
            switch(v_ProductNo)
            {
                case 1:
                case 8:
                case 11:
                case 91:
                    cstmt = connection.prepareCall(sql);
                    // With m_MAF set to 6 no query timeout is applied. The default branch never
                    // sets one.
                    if(XMatrix.SESSION_TIME>0&&m_MAF!=6)
                    {
                        cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
                    }
                    // Only products 1, 8, 11 and 91 register out parameter 1 before execution.
                    cstmt.registerOutParameter(1, -10);
                    break;
                case 2:
                case 22:
                case 23:
                    cstmt = connection.prepareCall(sql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
                    if(XMatrix.SESSION_TIME>0&&m_MAF!=6)
                        cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
                    break;
                case 4:
                case 42:
                    cstmt = connection.prepareCall(sql);
                    if(XMatrix.SESSION_TIME>0&&m_MAF!=6)
                        cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
                    break;
                default :
                    cstmt = connection.prepareCall(sql);
                    break;
            }

            if(!Util.isEmptynull(param)&&(paramCnt>1))
            {
                if(param.indexOf("|")==0)
                    param = "<@n@>"+param;
                param = param.replace("|", "|<@n@>");

                cloger.core("SQL : " + sql);
                cloger.core("SQL PARAMETER : "+param);

                sqlparams = param.split("\\|");

                for(int ii=1;ii<paramCnt;ii++)
                {
                    String tmp = "";
                    if(sqlparams.length<ii)
                    {
                        ErrorMessage   = "Agent query Execute param : "+m_Message.getMessage("ERR04011");
                        cloger.debug("ERROR + "+m_Message.getMessage("ERR04011"));
                        throw new Exception(m_Message.getMessage("ERR04011"));
                    }
                    tmp = sqlparams[ii-1];
                    tmp = tmp.replace("<@n@>", "");
                    if(isAscii)
                        tmp = new String(tmp.getBytes(clientCharSet),"ISO8859_1");

                    if("S".equals(paramTypes[ii]))
                        cstmt.setString(ii,tmp);
                    else if("LL".equals(paramTypes[ii]))
                        cstmt.setString(ii,"%"+tmp);
                    else if("LR".equals(paramTypes[ii]))
                        cstmt.setString(ii,tmp+"%");
                    else if("LF".equals(paramTypes[ii]))
                        cstmt.setString(ii,"%"+tmp+"%");
                    else if("L".equals(paramTypes[ii]))
                        cstmt.setString(ii,tmp+"%");
                    else if("T".equals(paramTypes[ii]))
                        cstmt.setTimestamp(ii, times);
                    else if("N".equals(paramTypes[ii]))
                    {
                        if(Util.isEmptynull(tmp))
                            cstmt.setNull(ii, java.sql.Types.INTEGER);
                        else
                            cstmt.setInt(ii, Integer.parseInt(tmp));
                    }

                }
            }
            //cstmt execute
            cstmt.execute();
            // Out parameter 1 must hold a result set for this cast to succeed.
            result = (ResultSet)cstmt.getObject(1);
            resultMeta = result.getMetaData();
            
            getResults(result,resultMeta);
        } catch(SQLException sqlerror) {
            if(Util.isEmpty(ErrorMessage))
            {
                if(XMatrix.DEBUG > 2 || m_IsDebugMode)
                    ErrorMessage   = sqlerror.getMessage();
                else
                    ErrorMessage   = m_Message.getMessage("ERR04010");
            }
            cloger.error("AgentqueryDAO execueQuery  SQL Error : "+ sqlerror.getMessage()+"\n  Query : "+m_SQL);
            throw sqlerror;

        } catch(Exception error) {
            if(Util.isEmpty(ErrorMessage))
            {
                if(XMatrix.DEBUG > 2 || m_IsDebugMode)
                    ErrorMessage   = error.getMessage();
                else
                    ErrorMessage   = m_Message.getMessage("ERR02027");
            }
            cloger.error("AgentqueryDAO execueQuery  Error : "+ error.getMessage());
            throw error;
        } finally {
            
           try {if (result != null) result.close();} catch(Exception ignored) {}
           result = null;
           try {if (cstmt  != null) cstmt.close();} catch(Exception ignored) {}
           cstmt  = null;
           if (resultMeta != null) resultMeta = null;
           try {if (fos != null) fos.close();} catch(Exception ignored) {}
           fos = null;

        }
    }

}
