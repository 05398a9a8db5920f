/*
 * Builds and reads statistics on agent activity from the raw rows of MTX_AGENT_LOG, for a
 * servlet-driven screen. The constructor copies filter values from the HTTP request into instance
 * fields, and the two log-listing methods build their WHERE clauses from those fields, not from
 * their own arguments. setAgentLogStat pairs agent log rows of type 40 or 80 with the earliest
 * matching rows of types 41, 42, 81 or 82 that are newer than the last aggregated range, and
 * writes them to MTX_AGENT_LOG_STAT. In the same transaction it attaches each stat row's
 * individual type 190 statements to MTX_AGENT_LOG_SQLSTAT. The read methods return rows as strings
 * whose fields are joined by "<@t@>". The kill methods cancel or end running work that they find
 * through the connection and statement maps held by XMatrix. Most operations come as a pair: a
 * wrapper that opens and closes the default connection, and an overload that takes the Connection
 * and does the work.
 */
package com.gallarel.agent.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.OutputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Each instance serves one request. The constructor fixes the filter fields, and every operation
 * then gets and releases its own JDBC connection through m_JCO, so an instance holds no open
 * connection between calls.
 */
public class AgentLogStatDAO 
{
    /**
     * Raw value of the "param" request parameter. In modes R and L it is split on "|" and its
     * positions fill any filter fields below that the request left empty.
     */
    protected String  m_Params      = "";   
    protected String  m_Mode        = "";   
    protected String  m_ReportName  = "";   
    protected String  m_UserCode    = "";   
    /**
     * Minimum elapsed-time filter, kept as text. getAgentLogStat parses it with Integer.parseInt
     * and keeps rows whose ELAPSE_TIME is greater than or equal to it.
     */
    protected String  m_ElapseTime  = "";   
    /**
     * Date range in the form "yyyyMMdd^yyyyMMdd". Both halves must be present, because the listing
     * code reads index 1 of the split without checking the array length.
     */
    protected String  m_Period      = "";   
    /**
     * In getAgentLogStat this value is an exact match on CC.REPORT_TYPE. In getAgentLogLStat it is
     * the pattern of a LIKE on MODULE_NAME.
     */
    protected String  m_Module      = "";   
    /**
     * Only getAgentLogLStat reads this value. It wraps it in % wildcards for a LIKE on
     * LOGTYPE_NAME.
     */
    protected String  m_LogType     = "";   
	protected String  m_UserName    = "";
    protected String  m_HashCode    = "";  

    // JDBC Connection
    Generator               m_JCO    = new Generator();             	// Meta Database JDBC

    // static
    protected static CLoger     cloger              = new CLoger();
    protected static Generator  m_Generator         = new Generator();
    protected static Crypt      m_Crypt             = new Crypt();
    /**
     * Static, so every instance shares it. It renders LOG_START_TIME and LOG_END_TIME in listing
     * rows as yyyy-MM-dd HH:mm:ss.
     */
    protected static SimpleDateFormat   outFormat   = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");

    /**
     * The Connection-taking read methods set this to the exception's message just before they
     * rethrow, so a caller can show the text after catching.
     */
    protected String  ErrorMessage	= null;
	
    protected HttpServletRequest    m_REQ = null;  
    protected HttpServletResponse   m_RES = null;  
    protected OutputStream          m_OUT = null;  
	
	/**
	 * Reads every filter through RequestWrapper.filter and Util.getParameterFilter with "" as the
	 * default, then fills the fields that are still empty from "param". Explicit request values
	 * take precedence, because each positional value is copied only into an empty field. Any
	 * failure is logged and rethrown, so no partly built DAO is returned. Example: mode R with
	 * param "Sales|U01|5000" and no other parameters gives report name Sales, user code U01 and
	 * elapse time 5000.
	 */
	public AgentLogStatDAO(HttpServletRequest req, HttpServletResponse res) throws Exception
    {
        cloger.debug("AgentLogStatDAO.AgentLogStatDAO start!");

        String[] args = null;
        try {
            m_REQ = req;  
            m_RES = res;  

            m_Params            = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("param")), "");
            m_Mode              = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("mode")), "");
            m_ReportName        = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("reportName")), "");
            m_UserCode          = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("userCode")), "");
            m_ElapseTime        = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("elapseTime")), "");
            m_Period            = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("period")), "");
            m_Module            = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("module")), "");
            m_UserName          = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("userName")), "");
            m_LogType           = Util.getParameterFilter(RequestWrapper.filter(req.getParameter("logType")), "");


            // "param" carries pipe-separated defaults for fields not given explicitly
            if ( !Util.isEmpty(m_Params) && !"K".equals(m_Mode) ) {
                // The split is skipped when "param" is empty or the mode is K. Modes other than R
                // and L split the value but copy nothing. String.split drops trailing empty
                // strings, so "A|B||" yields only two elements. The length checks keep indexes 2
                // to 4 optional, while indexes 0 and 1 are read unguarded.
                args = m_Params.split("\\|");

                // Mode R positions are: report name, user code, elapse time, module and period.
                if ( "R".equals(m_Mode)) {
                    if (Util.isEmpty(m_ReportName)) {
                        m_ReportName = args[0];
                    }
                    if (Util.isEmpty(m_UserCode)) {
                        m_UserCode = args[1];
                    }
                    if (Util.isEmpty(m_ElapseTime) && args.length > 2) {
                        m_ElapseTime = args[2];
                    }
                    if (Util.isEmpty(m_Module)&& args.length > 3) {
                        m_Module = args[3];
                    }
                    if (Util.isEmpty(m_Period) && args.length > 4) {
                        m_Period = args[4];
                    }
                } else if ( "L".equals(m_Mode)) {
                    // Mode L uses the same positions for report, module and period. Position 1
                    // fills the user name instead of the user code, and position 2 fills the log
                    // type instead of the elapse time.
                    if (Util.isEmpty(m_ReportName)) {
                        m_ReportName = args[0];
                    }
                    if (Util.isEmpty(m_UserName)) {
                        m_UserName = args[1];
                    }
                    if (Util.isEmpty(m_LogType) && args.length > 2) {
                        m_LogType = args[2];
                    }
                    if (Util.isEmpty(m_Module)&& args.length > 3) {
                        m_Module = args[3];
                    }
                    if (Util.isEmpty(m_Period) && args.length > 4) {
                        m_Period = args[4];
                    }
                }
            }

            // The resolved field values are logged only when XMatrix.DEBUG is above 2.
            if ( XMatrix.DEBUG > 2) {
                cloger.debug("Parameter\t=  " + m_Params);
                cloger.debug("Mode   \t=  " + m_Mode);
                cloger.debug("ReportName =  " + m_ReportName);
                cloger.debug("UserCode   =  " + m_UserCode);
                cloger.debug("ElapseTime =  " + m_ElapseTime);
                cloger.debug("Period\t=  " + m_Period);
                cloger.debug("Module\t=  " + m_Module);
                cloger.debug("LogType\t=  " + m_LogType);
                cloger.debug("UserName\t=  " + m_UserName);
            }
		
        } catch ( Exception error) {
            cloger.error(error);
            throw error;
        }
    }

    /**
     * Runs the aggregation in one transaction. Auto-commit is switched off so the stat rows and
     * their SQL rows are committed together on success and rolled back together when anything
     * fails. The exception is logged and rethrown after the rollback. Returns the number of
     * MTX_AGENT_LOG_STAT rows inserted.
     */
    protected int setAgentLogStat() throws Exception
    {

        Connection          connect         = null;

        try {

            connect = m_JCO.getConnectionDefault();

            if ( connect.getAutoCommit() ) {
                connect.setAutoCommit(false);
            }

            int rtn =  setAgentLogStat( connect );


            // The connection is closed here and again in finally. Closing an already closed JDBC
            // connection is a no-op, so the second close has no effect.
            if ( connect != null ) {
                if ( !connect.getAutoCommit() ) {
                    connect.commit();
                }
                try {
                    connect.close();
                } catch ( Exception  ignored ) {}
            }

            return rtn;

        } catch ( Exception error ) {
            // Rollback is attempted only when auto-commit is off. A failure of the rollback itself
            // is swallowed, so the exception that is rethrown is the original one.
            if ( connect != null ) {
                try {
                    if ( !connect.getAutoCommit() ) {
                        connect.rollback();
                    }
                } catch ( Exception ignored) {}
            }
            cloger.error(error);
            throw error;
        }
        finally {
            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Reads the highest stat LOG_ID and that row's BEGIN_LOG and END_LOG, and derives from them
     * the agent log id after which to continue. It then selects newer agent log rows with a
     * dialect-specific query and inserts them under consecutive stat ids. Finally it calls
     * setAgentLogSqlStat with the pre-run last stat id and the same starting point. It neither
     * commits nor closes the connection; the caller owns both.
     */
    private int setAgentLogStat(Connection connect)  throws SQLException, Exception
    {
        cloger.debug("AgentLogStatDAO.setAgentLogStat start!");

        PreparedStatement  pstmt           = null;
        PreparedStatement  pstmti          = null;
        ResultSet          result	       = null;

        String              iquery			= null;	
        String              squery			= null;	
        String              tquery1			= null;	
        String              tquery2			= null;	
        // Holds the statement most recently prepared, so that the SQL error log shows which of the
        // four statements failed.
        String              lquery         = null;  // Last SQL

        // Starts as the current maximum stat LOG_ID and is incremented once per inserted row, so
        // the new stat ids continue from it.
        int                 logid          = 0;
        int                 cnt            = 0;
        // LOG_ID of the newest stat row that existed before this run. It is passed on so that the
        // SQL stat step only looks at stat rows created after it.
        int                 statid         = 0;

        try {
            // The column order here must match the select list of every squery variant. Result
            // columns 1 to 14 are copied by position into parameters 2 to 15, and parameter 1 is
            // the new LOG_ID.
            iquery  = "INSERT INTO MTX_AGENT_LOG_STAT ";
            iquery += "(LOG_ID, LOG_START_TIME, LOG_END_TIME, ELAPSE_TIME, MODULE_CODE, "
                + " LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, REPORT_CODE, "
                + "LOG_RESULT, MESSAGE, BEGIN_LOG, END_LOG, SESSION_ID)";
            iquery += "   VALUES ";
            iquery += "  (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            // MAX over an empty table yields SQL NULL, which getInt reads as 0. A first run
            // therefore starts from stat id 0 and agent log id 0.
            tquery1 = "SELECT MAX(LOG_ID) FROM MTX_AGENT_LOG_STAT";
            // The NOLOCK hint is appended only when XMatrix.DBMS_NOLOCK is set. The reads
            // elsewhere in this class follow the same switch.
            if ( XMatrix.DBMS_NOLOCK) tquery1 += " WITH (NOLOCK) ";

            // Reads the range of agent log ids that the newest stat row covered. The larger of
            // BEGIN_LOG and END_LOG becomes the point to resume after.
            tquery2 = "SELECT LOG_ID, BEGIN_LOG, END_LOG FROM MTX_AGENT_LOG_STAT ";
            if ( XMatrix.DBMS_NOLOCK) tquery2 += " WITH (NOLOCK) ";
            tquery2 += " WHERE LOG_ID = ? ";


            // Chooses the aggregation query by XMatrix.DBMS_DBKIND. Every variant has three
            // placeholders that all take the same resume id. Rows of type 40 or 80 (AA) are
            // left-joined to grouped rows of types 41, 42, 81 or 82 (BB) that share LOG_ATTR2,
            // SESSION_ID and LOG_ATTR1. The result is unioned with type 190 rows. The variants
            // differ mainly in how elapsed milliseconds are computed. A kind that matches no case
            // leaves squery null.
            switch ( XMatrix.DBMS_DBKIND) {
                // -- Oracle
                case 1 :
                // In this variant the inner select produces DIFF as a timestamp difference, and
                // the outer select exists to turn that value into milliseconds.
                case 11 :    
                    squery  = "SELECT "; 
                    squery += "  LOG_START_TIME, "; 
                    squery += "  LOG_END_TIME, "; 
                    // The hour, minute and second parts of DIFF are converted to milliseconds and
                    // summed. Example: 1 hour, 2 minutes and 3.456 seconds gives 3600000 + 120000
                    // + 3456 = 3723456.
                    squery += "  EXTRACT( HOUR FROM DIFF )*60*60*1000 + "; 
                    squery += "  EXTRACT( MINUTE FROM DIFF )*60*1000 + "; 
                    squery += "  ROUND(EXTRACT( SECOND FROM DIFF )*1000) ELAPSE_TIME, "; 
                    squery += "  MODULE_CODE, "; 
                    squery += "  LOGTYPE_CODE, "; 
                    squery += "  USER_CODE, "; 
                    squery += "  IP_ADDR, "; 
                    squery += "  SERVER_IP, "; 
                    squery += "  REPORT_CODE, "; 
                    squery += "  LOG_RESULT, "; 
                    squery += "  MESSAGE, "; 
                    squery += "  BEGIN_LOG, "; 
                    squery += "  END_LOG, ";
                    squery += "  SESSION_ID "; 
                    squery += " FROM  \t( "; 
                    squery += " SELECT  AA.LOG_START_TIME "; 
                    // When no BB row matches, the AA row keeps its own LOG_END_TIME as the end
                    // time.
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME "; 
                    squery += "        ELSE BB.LOG_END_TIME ";
                    squery += "    END AS LOG_END_TIME ";
                    // The first two branches take the gap between AA start and BB end in whichever
                    // direction is positive, so a BB end earlier than the AA start still yields a
                    // non-negative span. Without a BB row, the AA row's own start-to-end span is
                    // used.
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN BB.LOG_END_TIME - AA.LOG_START_TIME ";
                    squery += "         WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN AA.LOG_START_TIME - BB.LOG_END_TIME "; 
                    squery += "        WHEN BB.LOG_END_TIME IS NULL  THEN AA.LOG_END_TIME - AA.LOG_START_TIME ";  
                    squery += "         ELSE AA.LOG_END_TIME - AA.LOG_START_TIME ";   
                    squery += "    END AS DIFF ";
                    squery += " , AA.MODULE_CODE ";
                    squery += " , AA.LOGTYPE_CODE ";
                    squery += " , AA.USER_CODE ";
                    squery += " , AA.IP_ADDR ";
                    squery += " , AA.SERVER_IP "; 
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";
                    // A matched BB row of type 42 or 82 marks the result Fail. Any other matched
                    // type, and an AA row with no match, reports Success.
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' "; 
                    squery += "        WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";
                    squery += "        ELSE 'Success' ";
                    squery += "   END AS LOG_RESULT ";
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";
                    squery += " , AA.LOG_ID BEGIN_LOG " ;
                    squery += " , BB.LOG_ID END_LOG ";
                    squery += " , AA.SESSION_ID ";
                    squery += " FROM ( ";
                    squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";
                    squery += "  FROM  MTX_AGENT_LOG  WHERE  LOG_ID > ? ";
                    squery += "   AND  LOGTYPE_CODE IN ('40','80') ";
                    squery += " ORDER BY LOG_START_TIME ";
                    squery += "       ) AA LEFT OUTER JOIN ";
                    squery += "  ( ";
                    // Grouping collapses BB rows that share session, module, type, user, addresses
                    // and the three attributes into one row, keeping the smallest LOG_ID and the
                    // earliest end time.
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";
                    squery += "FROM ( ";  
                    squery += " SELECT * ";  
                    squery += "  FROM  MTX_AGENT_LOG  WHERE LOG_ID > ? ";
                    squery += "   AND LOGTYPE_CODE IN ('41','42','81','82') ";
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";
                    squery += " ) BB ";  
                    // Only LOG_ATTR2, SESSION_ID and LOG_ATTR1 link AA to BB, not the type. If
                    // several BB groups share these values, the AA row appears once per group.
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";   
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";   
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";   
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , (LOG_END_TIME - LOG_START_TIME) AS DIFF ";  
                    squery += " , MODULE_CODE ";  
                    squery += " , LOGTYPE_CODE ";  
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";
                    // Rows from this arm get the literal report code UserExecuteSQL. They use
                    // their own LOG_ID as both BEGIN_LOG and END_LOG, so the range they cover is
                    // that single row.
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";
                    squery += "  FROM MTX_AGENT_LOG A ";  
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    // Type 190 rows whose LOG_ATTR1 names a report in MTX_REPORT get no stat row
                    // of their own. setAgentLogSqlStat can still attach them to a stat row whose
                    // BEGIN_LOG to END_LOG range contains their id.
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ) ";  
                    break;

                // -- Microsoft
                case 2 :
                case 21 :
                case 23 :
                    squery  = "SELECT ";        
                    squery += " AA.LOG_START_TIME ";
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME ";        
                    squery += "        ELSE BB.LOG_END_TIME ";        
                    squery += "    END AS LOG_END_TIME ";        
                    // DATEDIFF in MS yields whole milliseconds between the two times. Example: AA
                    // start 10:00:00.000 and BB end 10:00:02.500 give 2500.
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN DATEDIFF(MS, AA.LOG_START_TIME, BB.LOG_END_TIME) ";        
                    squery += "         WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN DATEDIFF(MS, BB.LOG_END_TIME , AA.LOG_START_TIME ) ";        
                    squery += "         WHEN BB.LOG_END_TIME IS NULL  THEN DATEDIFF(MS, AA.LOG_START_TIME, AA.LOG_END_TIME) ";         
                    squery += "          ELSE  DATEDIFF(MS, AA.LOG_START_TIME, AA.LOG_END_TIME) ";     
                    squery += "    END AS ELAPSE_TIME ";          
                    squery += " , AA.MODULE_CODE ";                 
                    squery += " , AA.LOGTYPE_CODE ";                
                    squery += " , AA.USER_CODE ";                  
                    squery += " , AA.IP_ADDR ";                   
                    squery += " , AA.SERVER_IP ";                         
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";                          
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' ";          
                    squery += "        WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";        
                    squery += "        ELSE 'Success' ";   
                    squery += "   END AS LOG_RESULT ";        
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";            
                    squery += " , AA.LOG_ID BEGIN_LOG ";                  
                    squery += " , BB.LOG_ID END_LOG ";                  
                    squery += " , AA.SESSION_ID ";         
                    squery += " FROM ( ";  
                    squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";      
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";        
                    // This variant writes WITH (NOLOCK) into every MTX_AGENT_LOG reference itself,
                    // whatever XMatrix.DBMS_NOLOCK says.
                    squery += "  FROM  MTX_AGENT_LOG  WITH (NOLOCK) ";  
                    squery += " WHERE   LOG_ID > ? "; 
                    squery += "   AND   LOGTYPE_CODE IN ('40','80') "; 
                    squery += " ) AA LEFT OUTER JOIN ";  
                    squery += "  ( ";  
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";  
                    squery += "FROM ( ";    
                    squery += " SELECT * ";    
                    squery += "  FROM  MTX_AGENT_LOG  WITH (NOLOCK) ";   
                    squery += " WHERE   LOG_ID > ? ";     
                    squery += "   AND   LOGTYPE_CODE IN ('41','42','81','82') ";  
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";   
                    squery += " ) BB ";   
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , DATEDIFF(MS, LOG_START_TIME, LOG_END_TIME)  AS EPAPSE_TIME ";  
                    squery += " , MODULE_CODE ";
                    squery += " , LOGTYPE_CODE ";
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";  
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";  
                    squery += "  FROM MTX_AGENT_LOG A  WITH (NOLOCK) ";   
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ";  
                    break;
                    
                case 4 :
                case 42 :
                case 43 :
					squery  = "SELECT ";        
					squery += " AA.LOG_START_TIME ";
					squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME ";        
					squery += "        ELSE BB.LOG_END_TIME ";        
					squery += "    END AS LOG_END_TIME ";        
					// Elapsed time is written as the day difference times 86400 plus the
					// difference of seconds since midnight, scaled to milliseconds. Example:
					// 23:59:50 on one day to 00:00:10 on the next gives (1 × 86400 + 10 − 86390) ×
					// 1000 = 20000.
					squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME) THEN ((DAYS(BB.LOG_END_TIME) – DAYS(AA.LOG_START_TIME)) * 86400 + (MIDNIGHT_SECONDS(BB.LOG_END_TIME) – MIDNIGHT_SECONDS(AA.LOG_START_TIME)))*1000 ";        
					squery += "        WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME) THEN ((DAYS(AA.LOG_START_TIME) – DAYS(BB.LOG_END_TIME)) * 86400 + (MIDNIGHT_SECONDS(AA.LOG_START_TIME) – MIDNIGHT_SECONDS(BB.LOG_END_TIME)))*1000 ";        
					squery += "        WHEN BB.LOG_END_TIME IS NULL  THEN ((DAYS(AA.LOG_END_TIME) – DAYS(AA.LOG_START_TIME)) * 86400 + (MIDNIGHT_SECONDS(AA.LOG_END_TIME) – MIDNIGHT_SECONDS(AA.LOG_START_TIME)))*1000 "; 
					squery += "        ELSE ((DAYS(AA.LOG_END_TIME) – DAYS(AA.LOG_START_TIME)) * 86400 + (MIDNIGHT_SECONDS(AA.LOG_END_TIME) – MIDNIGHT_SECONDS(AA.LOG_START_TIME)))*1000 ";     
					squery += "    END AS ELAPSE_TIME ";          
					squery += " , AA.MODULE_CODE ";                 
					squery += " , AA.LOGTYPE_CODE ";                
					squery += " , AA.USER_CODE ";               
					squery += " , AA.IP_ADDR ";                 
					squery += " , AA.SERVER_IP ";                       
					squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";                          
					squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' ";  
					squery += " ,      WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";        
					squery += "        ELSE 'Success' ";   
					squery += "   END AS LOG_RESULT ";        
					squery += " , BB.LOG_ATTR3 AS MESSAGE ";            
					squery += " , AA.LOG_ID BEGIN_LOG ";                  
					squery += " , BB.LOG_ID END_LOG ";                  
					squery += " , AA.SESSION_ID ";         
					squery += " FROM ( ";  
					squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";      
					squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";        
					squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";  
					squery += "   AND   LOGTYPE_CODE IN ('40','80') ";  
					squery += " ORDER BY LOG_START_TIME "; 
					squery += "       ) AA LEFT OUTER JOIN ";  
					squery += "  ( ";  
					squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";  
					squery += "FROM ( ";    
					squery += " SELECT * ";    
					squery += "  FROM  MTX_AGENT_LOG  WHERE  LOG_ID > ? "; 
					squery += "   AND  LOGTYPE_CODE IN ('41','42','81','82') ";  
					squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";   
					squery += " ) BB ";   
					squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";   
					squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";   
					squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";   
					squery += " UNION ";  
					squery += " SELECT  LOG_START_TIME ";  
					squery += " , LOG_END_TIME ";  
					squery += " , ((DAYS(LOG_END_TIME) – DAYS(LOG_START_TIME)) * 86400 + (MIDNIGHT_SECONDS(LOG_END_TIME) – MIDNIGHT_SECONDS(LOG_START_TIME2)))*1000  AS EPAPSE_TIME ";  
					squery += " , MODULE_CODE ";  
					squery += " , LOGTYPE_CODE ";  
					squery += " , USER_CODE ";  
					squery += " , IP_ADDR ";  
					squery += " , SERVER_IP ";  
					squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
					squery += " , LOG_RESULT ";  
					squery += " , LOG_ATTR3 AS MESSAGE ";  
					squery += " , LOG_ID BEGIN_LOG ";  
					squery += " , LOG_ID END_LOG ";  
					squery += " , SESSION_ID ";  
					squery += "  FROM MTX_AGENT_LOG A ";  
					squery += " WHERE  LOG_ID > ? ";  
					squery += "   AND  LOGTYPE_CODE = '190' ";  
					squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
					squery += " ORDER BY LOG_START_TIME ";  
                   break;

                 case 8 :
                    squery  = "SELECT ";        
                    squery += " AA.LOG_START_TIME ";
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME ";        
                    squery += "        ELSE BB.LOG_END_TIME ";        
                    squery += "    END AS LOG_END_TIME ";        
                    // This variant subtracts the timestamps directly. The insert loop then reads
                    // whatever value the database returns for that difference with getFloat.
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN BB.LOG_END_TIME - AA.LOG_START_TIME ";
                    squery += "         WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN AA.LOG_START_TIME - BB.LOG_END_TIME "; 
                    squery += "        WHEN BB.LOG_END_TIME IS NULL  THEN AA.LOG_END_TIME - AA.LOG_START_TIME ";  
                    squery += "         ELSE AA.LOG_END_TIME - AA.LOG_START_TIME ";   
                    squery += "    END AS ELAPSE_TIME ";          
                    squery += " , AA.MODULE_CODE ";                 
                    squery += " , AA.LOGTYPE_CODE ";                
                    squery += " , AA.USER_CODE ";               
                    squery += " , AA.IP_ADDR ";                 
                    squery += " , AA.SERVER_IP ";                       
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";                          
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' ";  
                    squery += " ,      WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";        
                    squery += "        ELSE 'Success' ";   
                    squery += "   END AS LOG_RESULT ";        
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";            
                    squery += " , AA.LOG_ID BEGIN_LOG ";                  
                    squery += " , BB.LOG_ID END_LOG ";                  
                    squery += " , AA.SESSION_ID ";         
                    squery += " FROM ( ";  
                    squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";      
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";        
                    squery += "  FROM  MTX_AGENT_LOG  WHERE  LOG_ID > ? ";
                    squery += "   AND  LOGTYPE_CODE IN ('40','80') ";
                    squery += " ORDER BY LOG_START_TIME ";
                    squery += "       ) AA LEFT OUTER JOIN ";  
                    squery += "  ( ";  
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";  
                    squery += "FROM ( ";    
                    squery += " SELECT * ";    
                    squery += "  FROM  MTX_AGENT_LOG  WHERE  LOG_ID > ? "; 
                    squery += "   AND  LOGTYPE_CODE IN ('41','42','81','82') ";  
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";   
                    squery += " ) BB ";   
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";   
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";   
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";   
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , (LOG_END_TIME - LOG_START_TIME) AS EPAPSE_TIME ";  
                    squery += " , MODULE_CODE ";  
                    squery += " , LOGTYPE_CODE ";  
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";  
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";  
                    squery += "  FROM MTX_AGENT_LOG A ";  
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ";                      
                   break;     

                 // Uses the same DATEDIFF arithmetic as the branch marked Microsoft, but carries
                 // no lock hints.
                 case 9 :
                 case 91 :
                    squery  = "SELECT ";        
                    squery += " AA.LOG_START_TIME ";
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME ";        
                    squery += "        ELSE BB.LOG_END_TIME ";        
                    squery += "    END AS LOG_END_TIME ";        
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN DATEDIFF(MS, AA.LOG_START_TIME, BB.LOG_END_TIME) ";        
                    squery += "         WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN DATEDIFF(MS, BB.LOG_END_TIME , AA.LOG_START_TIME ) ";        
                    squery += "         WHEN BB.LOG_END_TIME IS NULL  THEN DATEDIFF(MS, AA.LOG_START_TIME, AA.LOG_END_TIME) ";         
                    squery += "          ELSE  DATEDIFF(MS, AA.LOG_START_TIME, AA.LOG_END_TIME) ";     
                    squery += "    END AS ELAPSE_TIME ";          
                    squery += " , AA.MODULE_CODE ";                 
                    squery += " , AA.LOGTYPE_CODE ";                
                    squery += " , AA.USER_CODE ";                  
                    squery += " , AA.IP_ADDR ";                   
                    squery += " , AA.SERVER_IP ";                         
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";                          
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' ";          
                    squery += "        WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";        
                    squery += "        ELSE 'Success' ";   
                    squery += "   END AS LOG_RESULT ";        
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";            
                    squery += " , AA.LOG_ID BEGIN_LOG ";                  
                    squery += " , BB.LOG_ID END_LOG ";                  
                    squery += " , AA.SESSION_ID ";         
                    squery += " FROM ( ";  
                    squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";      
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";        
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";  
                    squery += "   AND   LOGTYPE_CODE IN ('40','80') "; 
                    squery += " ) AA LEFT OUTER JOIN ";  
                    squery += "  ( ";  
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";  
                    squery += "FROM ( ";    
                    squery += " SELECT * ";    
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";   
                    squery += "   AND   LOGTYPE_CODE IN ('41','42','81','82') ";  
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";   
                    squery += " ) BB ";   
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , DATEDIFF(MS, LOG_START_TIME, LOG_END_TIME)  AS EPAPSE_TIME ";  
                    squery += " , MODULE_CODE ";
                    squery += " , LOGTYPE_CODE ";
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";  
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";  
                    squery += "  FROM MTX_AGENT_LOG A ";   
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ";  
                   break;

                   // -- MySQL
                 case 14 :
                 case 15 :
                    squery  = "SELECT ";        
                    squery += " AA.LOG_START_TIME ";
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME ";        
                    squery += "        ELSE BB.LOG_END_TIME ";        
                    squery += "    END AS LOG_END_TIME ";        
                    // TIMESTAMPDIFF in SECOND units drops fractions before the multiplication by
                    // 1000, so these elapsed times are whole seconds expressed in milliseconds.
                    // Example: a span of 2.5 s gives 2 × 1000 = 2000.
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN TIMESTAMPDIFF(SECOND, AA.LOG_START_TIME, BB.LOG_END_TIME)*1000 ";        
                    squery += "        WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN TIMESTAMPDIFF(SECOND, BB.LOG_END_TIME , AA.LOG_START_TIME )*1000 ";        
                    squery += "        WHEN BB.LOG_END_TIME IS NULL  THEN TIMESTAMPDIFF(SECOND, AA.LOG_START_TIME, AA.LOG_END_TIME)*1000 ";         
                    squery += "        ELSE  TIMESTAMPDIFF(SECOND, AA.LOG_START_TIME, AA.LOG_END_TIME)*1000 ";     
                    squery += "    END AS ELAPSE_TIME ";          
                    squery += " , AA.MODULE_CODE ";                 
                    squery += " , AA.LOGTYPE_CODE ";                
                    squery += " , AA.USER_CODE ";               
                    squery += " , AA.IP_ADDR ";                 
                    squery += " , AA.SERVER_IP ";                       
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";                          
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' ";  
                    squery += " ,      WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";        
                    squery += "        ELSE 'Success' ";   
                    squery += "   END AS LOG_RESULT ";        
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";            
                    squery += " , AA.LOG_ID BEGIN_LOG ";                  
                    squery += " , BB.LOG_ID END_LOG ";                  
                    squery += " , AA.SESSION_ID ";         
                    squery += " FROM ( ";  
                    squery += " SELECT LOG_ID, SESSION_ID, LOG_START_TIME, LOG_END_TIME ";      
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";        
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";  
                    squery += "   AND   LOGTYPE_CODE IN ('40','80') ";  
                    squery += " ORDER BY LOG_START_TIME ";
                    squery += "       ) AA LEFT OUTER JOIN ";  
                    squery += "  ( ";  
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";  
                    squery += "FROM ( ";    
                    squery += " SELECT * ";    
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? "; 
                    squery += "   AND   LOGTYPE_CODE IN ('41','42','81','82') ";  
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";   
                    squery += " ) BB ";   
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";   
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";   
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";   
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , TIMESTAMPDIFF(SECOND, LOG_START_TIME, LOG_END_TIME)*1000  AS EPAPSE_TIME ";  
                    squery += " , MODULE_CODE ";  
                    squery += " , LOGTYPE_CODE ";  
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";  
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";  
                    squery += "  FROM MTX_AGENT_LOG A ";  
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ";                      
                   break;     

                 case 31 :
                 case 34 :
                 case 36 :
                 case 37 :
                 case 40 :
                    squery  = "SELECT "; 
                    squery += " AA.LOG_START_TIME "; 
                    squery += " , CASE WHEN BB.LOG_END_TIME IS NULL THEN  AA.LOG_END_TIME "; 
                    squery += "        ELSE BB.LOG_END_TIME ";
                    squery += "    END AS LOG_END_TIME ";
                    // EXTRACT(EPOCH FROM interval) gives seconds with fractions, so multiplying by
                    // 1000 keeps millisecond detail. Example: a span of 2.5 s gives 2500.
                    squery += " , CASE WHEN (BB.LOG_END_TIME > AA.LOG_START_TIME)  THEN EXTRACT( EPOCH FROM BB.LOG_END_TIME - AA.LOG_START_TIME)*1000 ";
                    squery += "        WHEN (BB.LOG_END_TIME < AA.LOG_START_TIME)  THEN EXTRACT( EPOCH FROM AA.LOG_START_TIME - BB.LOG_END_TIME)*1000 "; 
                    squery += "        WHEN BB.LOG_END_TIME IS NULL  THEN EXTRACT( EPOCH FROM AA.LOG_END_TIME - AA.LOG_START_TIME)*1000 ";  
                    squery += "        ELSE EXTRACT( EPOCH FROM AA.LOG_END_TIME - AA.LOG_START_TIME)*1000 ";   
                    squery += "    END AS ELAPSE_TIME ";
                    squery += " , AA.MODULE_CODE ";
                    squery += " , AA.LOGTYPE_CODE ";
                    squery += " , AA.USER_CODE ";
                    squery += " , AA.IP_ADDR ";
                    squery += " , AA.SERVER_IP "; 
                    squery += " , AA.LOG_ATTR1 AS REPORT_CODE ";
                    squery += " , CASE WHEN BB.LOGTYPE_CODE = '42' THEN 'Fail' "; 
                    squery += " ,      WHEN BB.LOGTYPE_CODE = '82' THEN 'Fail' ";
                    squery += "        ELSE 'Success' ";
                    squery += "   END AS LOG_RESULT ";
                    squery += " , BB.LOG_ATTR3 AS MESSAGE ";
                    squery += " , AA.LOG_ID BEGIN_LOG " ;
                    squery += " , BB.LOG_ID END_LOG ";
                    squery += " , AA.SESSION_ID ";
                    squery += " FROM ( ";
                    squery += " SELECT SESSION_ID, LOG_START_TIME, LOG_END_TIME ";
                    squery += "       ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_RESULT, LOG_ATTR2, LOG_ATTR3 ";
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";
                    squery += "   AND   LOGTYPE_CODE IN ('40','80') ";
                    squery += " ORDER BY LOG_START_TIME ";
                    squery += "       ) AA LEFT OUTER JOIN ";
                    squery += "  ( ";
                    squery += " SELECT MIN(LOG_ID) LOG_ID, SESSION_ID, MIN(LOG_END_TIME) LOG_END_TIME ,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";
                    squery += "FROM ( ";  
                    squery += " SELECT * ";  
                    squery += "  FROM  MTX_AGENT_LOG  WHERE   LOG_ID > ? ";
                    squery += "   AND   LOGTYPE_CODE IN ('41','42','81','82') ";
                    squery += " ) GROUP BY SESSION_ID,MODULE_CODE, LOGTYPE_CODE, USER_CODE, IP_ADDR, SERVER_IP, LOG_ATTR1, LOG_ATTR2, LOG_ATTR3 ";
                    squery += " ) BB ";  
                    squery += " ON ( AA.LOG_ATTR2 = BB.LOG_ATTR2 ";   
                    squery += "    AND AA.SESSION_ID = BB.SESSION_ID ";   
                    squery += "    AND AA.LOG_ATTR1 = BB.LOG_ATTR1) ";   
                    squery += " UNION ";  
                    squery += " SELECT  LOG_START_TIME ";  
                    squery += " , LOG_END_TIME ";  
                    squery += " , EXTRACT( EPOCH FROM LOG_END_TIME - LOG_START_TIME)*1000  AS EPAPSE_TIME ";  
                    squery += " , MODULE_CODE ";  
                    squery += " , LOGTYPE_CODE ";  
                    squery += " , USER_CODE ";  
                    squery += " , IP_ADDR ";  
                    squery += " , SERVER_IP ";
                    squery += " , 'UserExecuteSQL' AS REPORT_CODE ";  
                    squery += " , LOG_RESULT ";  
                    squery += " , LOG_ATTR3 AS MESSAGE ";  
                    squery += " , LOG_ID BEGIN_LOG ";  
                    squery += " , LOG_ID END_LOG ";  
                    squery += " , SESSION_ID ";
                    squery += "  FROM MTX_AGENT_LOG A ";  
                    squery += " WHERE  LOG_ID > ? ";  
                    squery += "   AND  LOGTYPE_CODE = '190' ";  
                    squery += "   AND (LOG_ATTR1 IS NULL OR NOT EXISTS (SELECT 1 FROM MTX_REPORT B WHERE B.REPORT_CODE = A.LOG_ATTR1) ) ";  
                    squery += " ORDER BY LOG_START_TIME ";  
                   break;    

                default :
                    break;
            }

            cloger.core("SQL = " + tquery1);
            // The current maximum stat id is read first. It both seeds the new ids and locates the
            // last stat row.
            pstmt  = connect.prepareStatement(tquery1);
            result = pstmt.executeQuery();
            lquery = tquery1;

            if (result.next()) {
                logid = result.getInt(1);
            }

            cloger.debug("Max logid : " + logid);

            if (result != null) result.close();
            if (pstmt != null) pstmt.close();

            pstmt = connect.prepareStatement(tquery2);
            // Only the single newest stat row is read. If the table is empty, statid, slog and
            // elog all stay 0 and the whole agent log is scanned.
            pstmt.setInt(1, logid);
            result = pstmt.executeQuery();
            lquery = tquery2;


            int slog      = 0;
            int elog      = 0;
            int beginLog  = 0;
            if (result.next()) {
                statid  = result.getInt(1);
                slog    = result.getInt(2);
                // getObject guards against an END_LOG of SQL NULL. Rows written by this method
                // store 0 rather than null for an unmatched AA row, and 0 also loses to BEGIN_LOG
                // in the comparison below.
                if (result.getObject(3) != null ) {
                    elog    = result.getInt(3);
                }
            }

            if (result != null) result.close();
            if (pstmt != null) pstmt.close();

            // continue after the last agent log already aggregated
            if ( elog > slog ) beginLog = elog;
            else beginLog = slog ;
            // Example: a last stat row with BEGIN_LOG 5000 and END_LOG 5012 gives beginLog 5012,
            // so agent log rows from 5013 onward are aggregated. With END_LOG 0 the run resumes
            // after 5000.
            cloger.core("SQL = " + squery );       
            cloger.core("Last Log stat   Begin log : " + beginLog);       

            lquery = squery;
            pstmt = connect.prepareStatement(squery);
            // All three placeholders, one per scan of MTX_AGENT_LOG in the query, take the same
            // resume id. This way the AA rows, their BB matches and the type 190 rows start from
            // one common point.
            pstmt.setInt(1, beginLog);
            pstmt.setInt(2, beginLog);
            pstmt.setInt(3, beginLog);

            result = pstmt.executeQuery();

            cloger.core("SQL = " + iquery );
            lquery = iquery;
            // The insert is prepared once and reused for every result row through batching.
            pstmti = connect.prepareStatement(iquery);

            int execCnt	 = 0;
            cnt          = 0 ;

            while (result.next()) {
                // New ids are assigned in result order as max + 1, max + 2 and so on, and the
                // final value of logid is not used after the loop.
                logid = logid + 1 ;
                execCnt++;
                pstmti.setInt(1, logid);
                pstmti.setTimestamp(2,result.getTimestamp(1));
                pstmti.setTimestamp(3,result.getTimestamp(2));
                // Elapsed time is read as a float and written as a float, whatever numeric form
                // the dialect produced.
                pstmti.setFloat(4,result.getFloat(3));
                pstmti.setString(5,result.getString(4));
                pstmti.setString(6,result.getString(5));
                pstmti.setString(7,result.getString(6));
                pstmti.setString(8,result.getString(7));
                pstmti.setString(9,result.getString(8));
                pstmti.setString(10,result.getString(9));
                pstmti.setString(11,result.getString(10));
                pstmti.setString(12,result.getString(11));
                // BEGIN_LOG and END_LOG are copied with getInt, so a null END_LOG from an
                // unmatched AA row is stored as 0.
                pstmti.setInt(13,result.getInt(12));
                pstmti.setInt(14,result.getInt(13));
                pstmti.setString(15,result.getString(14));
                pstmti.addBatch();

                // Batches are flushed every 1000 rows. Example: 2345 rows flush at 1000 and at
                // 2000, and the remaining 345 go out after the loop.
                if ( execCnt == 1000 ) {
                    pstmti.executeBatch();
                    execCnt = 0;
                }

                cnt++;

            }

            // Sends the last, partial batch. When the row count is an exact multiple of 1000
            // nothing is left, and this step is skipped.
            if ( execCnt > 0 ) {
                pstmti.executeBatch();
            }

            if ( pstmti != null ) pstmti.close();

            cloger.debug("SQL AgentLogStat Insert count : " + cnt );       
            if (result != null) result.close();
            if (pstmt  != null) pstmt.close();


            // ************ Agent_log_sqlstat insert *************  
            int scnt = setAgentLogSqlStat(connect, statid, beginLog); 

            // The SQL stat step's count is only logged. The return value counts stat rows alone.
            cloger.debug("SQL AgentLogSqlStat Insert count : " + scnt );       

            return cnt;
        }
        catch(SQLException sqlerror)
        {
            cloger.error("AgentMonitorLogerDAO setAgentLogStat  SQL Error  query : " + lquery);
            cloger.error(sqlerror);
            throw sqlerror;
        }
        catch ( Exception error)
        {
            cloger.error("AgentMonitorLogerDAO setAgentLogStat Error ");
            cloger.error(error);
            throw error;
        }
        finally
        {
            // Closes whatever is still open after an exception. On the normal path these were
            // already closed, and closing them again is a JDBC no-op.
            try { if (result != null) result.close(); result = null; } catch (Exception ignored) {}
            try { if ( pstmt != null) pstmt.close(); pstmt = null; } catch (Exception ignored) {}
            try { if ( pstmti != null) pstmti.close(); pstmti = null; } catch (Exception ignored) {}
        }
    }

    /**
     * Copies each type 190 agent log row newer than beginLog into MTX_AGENT_LOG_SQLSTAT, under a
     * stat row newer than statid that has the same session and user and whose BEGIN_LOG to END_LOG
     * range contains it. Stat ids that already have rows in MTX_AGENT_LOG_SQLSTAT are skipped
     * entirely. The method runs on the caller's connection and transaction and returns the number
     * of rows inserted.
     */
    private int setAgentLogSqlStat( Connection connect , int statid, int beginLog ) throws Exception
    {
        cloger.debug("AgentLogStatDAO.setAgentLogSqlStat start!");

        PreparedStatement  pstmt    = null;
        PreparedStatement  pstmti   = null;
        ResultSet          result	 = null;
        String             query		= null;
        String             iquery	    = null;
        String             lquery      = null;  // Last Query
        StringReader       sr           = null;
        int                logid        = 0;
        int                seq          = 0;
        int                cnt			= 0;
        String             text         = null;

        // QueryUtil decides, per database kind, whether SQL_TEXT is bound below as a character
        // stream or as a plain string.
        boolean isLobType = true;


        try {

            isLobType = QueryUtil.isLobColumnSupportDB(XMatrix.DBMS_DBKIND);

            switch (XMatrix.DBMS_DBKIND) {
                // -- Oracle
                case 1 :
                case 11 :
			        query  = "SELECT ";
                    query += "  LOG_ID, ";
                    query += "  LOG_START_TIME, ";
                    query += "  LOG_END_TIME, ";
                    // Uses the same hour, minute and second conversion as the stat query, applied
                    // here to the statement's own start-to-end interval.
                    query += "  EXTRACT( HOUR FROM DIFF )*60*60*1000 + ";
                    query += "  EXTRACT( MINUTE FROM DIFF )*60*1000 + ";
                    query += "  ROUND(EXTRACT( SECOND FROM DIFF )*1000) EPAPSE_TIME, ";
                    query += "  DBMS_CODE, ";
                    query += "  SQL_TEXT, ";
                    query += "  LOG_RESULT, ";
                    query += "  MESSAGE ";
                    query += " FROM  \t( ";
                    query += "  SELECT BB.LOG_ID ";
                    query += "  , AA.LOG_START_TIME ";
                    query += "  , AA.LOG_END_TIME ";
                    query += "  , (AA.LOG_END_TIME-AA.LOG_START_TIME)  AS DIFF ";
                    query += "  , AA.OBJECT_CODE AS DBMS_CODE ";
                    query += "  , AA.SQL_TEXT ";
                    query += "  , AA.LOG_RESULT ";
                    query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                    query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
                    query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? " ;
                    query += "    AND AA.LOGTYPE_CODE = '190' ";
                    query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                    // Links a statement to a stat row by session, user and position within the
                    // stat row's log id range. A type 190 row that became its own stat row matches
                    // itself, because both bounds equal its own id.
                    query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                    query += "    AND AA.USER_CODE = BB.USER_CODE ";
                    // Excludes stat ids that already have SQL rows, so a run over an overlapping
                    // range adds nothing twice.
                    query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
					// Ordering by stat id and then start time lets the loop number the statements
					// of each stat row in sequence.
					query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                    query += ") ";
                    break;

                    // -- Microsoft
                case 2 :
                case 21 :
                case 23 :
			        query  = "SELECT  "; 
                    query += "   BB.LOG_ID ";
                    query += "  , AA.LOG_START_TIME ";
                    query += "  , AA.LOG_END_TIME ";
                    // This variant measures from AA.LOG_START_TIME to BB.LOG_END_TIME, the end
                    // time of the stat row.
                    query += "  , DATEDIFF(MS, AA.LOG_START_TIME, BB.LOG_END_TIME)  AS EPAPSE_TIME ";
                    query += "  , AA.OBJECT_CODE AS DBMS_CODE ";
                    query += "  , AA.SQL_TEXT ";
                    query += "  , AA.LOG_RESULT ";
                    query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                    query += "   FROM MTX_AGENT_LOG AA WITH (NOLOCK) , MTX_AGENT_LOG_STAT BB WITH (NOLOCK) ";
                    query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
                    query += "    AND AA.LOGTYPE_CODE = '190' ";
                    query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                    query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                    query += "    AND AA.USER_CODE = BB.USER_CODE ";
                    query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT WITH (NOLOCK)) ";
					query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                    break;

                 case 4 :
                 case 42 :
                 case 43 :
					query  = "SELECT  "; 
					query += "   BB.LOG_ID ";
					query += "  , AA.LOG_START_TIME ";
					query += "  , AA.LOG_END_TIME ";
					query += " , ((DAYS(AA.LOG_END_TIME) – DAYS(AA.LOG_START_TIME)) * 86400 + (MIDNIGHT_SECONDS(AA.LOG_END_TIME) – MIDNIGHT_SECONDS(AA.LOG_START_TIME2)))*1000  AS ELAPSE_TIME ";
					query += "  , AA.OBJECT_CODE AS DBMS_CODE ";
					query += "  , AA.SQL_TEXT ";
					query += "  , AA.LOG_RESULT ";
					query += "  , AA.LOG_ATTR3 AS MESSAGE ";
					query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
					query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
					query += "    AND AA.LOGTYPE_CODE = '190' ";
					query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
					query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
					query += "    AND AA.USER_CODE = BB.USER_CODE ";
					query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
					query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
				   break;

                 case 8 :
                          query  = "SELECT  "; 
                          query += "   BB.LOG_ID ";
                          query += "  , AA.LOG_START_TIME ";
                          query += "  , AA.LOG_END_TIME ";
                          query += "  , (AA.LOG_END_TIME - AA.LOG_START_TIME) AS EPAPSE_TIME ";
                          query += "  , AA.OBJECT_CODE AS DBMS_CODE ";
                          query += "  , AA.SQL_TEXT ";
                          query += "  , AA.LOG_RESULT ";
                          query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                          query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
                          query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
                          query += "    AND AA.LOGTYPE_CODE = '190' ";
                          query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                          query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                          query += "    AND AA.USER_CODE = BB.USER_CODE ";
                          query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
					      query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                   break;    

                 case 9 :
                 case 91 :
                   query  = "SELECT  ";
                   query += "   BB.LOG_ID ";
                   query += "  , AA.LOG_START_TIME ";
                   query += "  , AA.LOG_END_TIME ";
                   query += "  , DATEDIFF(MS, AA.LOG_START_TIME, BB.LOG_END_TIME)  AS EPAPSE_TIME ";
                   query += "  , AA.OBJECT_CODE AS DBMS_CODE ";
                   query += "  , AA.SQL_TEXT ";
                   query += "  , AA.LOG_RESULT ";
                   query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                   query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
                   query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
                   query += "    AND AA.LOGTYPE_CODE = '190' ";
                   query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                   query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                   query += "    AND AA.USER_CODE = BB.USER_CODE ";
                   query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
		           query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                  break;     

                  //  -- MySQL
                 case 14 :
                 case 15 :
                  query  = "SELECT  ";
                  query += "   BB.LOG_ID "; 
                  query += "  , AA.LOG_START_TIME "; 
                  query += "  , AA.LOG_END_TIME "; 
                  query += " , TIMESTAMPDIFF(SECOND, AA.LOG_START_TIME, BB.LOG_END_TIME)*1000  AS EPAPSE_TIME "; 
                  query += "  , AA.OBJECT_CODE AS DBMS_CODE "; 
                  query += "  , AA.SQL_TEXT "; 
                  query += "  , AA.LOG_RESULT "; 
                  query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                  query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
                  query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
                  query += "    AND AA.LOGTYPE_CODE = '190' ";
                  query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                  query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                  query += "    AND AA.USER_CODE = BB.USER_CODE ";
                  query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
                  query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                 break;     

                 case 31 :
                 case 34 :
                 case 36 :
                 case 37 :
                 case 40 :
                  query  = "SELECT  ";
                  query += "   BB.LOG_ID "; 
                  query += "  , AA.LOG_START_TIME "; 
                  query += "  , AA.LOG_END_TIME "; 
                  query += " , EXTRACT( EPOCH FROM BB.LOG_END_TIME - AA.LOG_START_TIME)*1000  AS EPAPSE_TIME "; 
                  query += "  , AA.OBJECT_CODE AS DBMS_CODE "; 
                  query += "  , AA.SQL_TEXT "; 
                  query += "  , AA.LOG_RESULT "; 
                  query += "  , AA.LOG_ATTR3 AS MESSAGE ";
                  query += "   FROM MTX_AGENT_LOG AA, MTX_AGENT_LOG_STAT BB ";
                  query += "  WHERE AA.LOG_ID > ? AND BB.LOG_ID > ? ";
                  query += "    AND AA.LOGTYPE_CODE = '190' ";
                  query += "    AND AA.SESSION_ID = BB.SESSION_ID ";
                  query += "    AND AA.LOG_ID BETWEEN BB.BEGIN_LOG AND BB.END_LOG ";
                  query += "    AND AA.USER_CODE = BB.USER_CODE ";
                  query += "    AND BB.LOG_ID NOT IN (SELECT LOG_ID FROM MTX_AGENT_LOG_SQLSTAT) ";
                  query += "  ORDER BY BB.LOG_ID, AA.LOG_START_TIME ";
                 break;     

                 default :
                     break;
            }

            // The pair LOG_ID and SEQ is what getAgentLogLStatSql uses to read SQL_TEXT back.
            iquery  = "INSERT INTO MTX_AGENT_LOG_SQLSTAT " +
                    "(LOG_ID, SEQ, LOG_START_TIME, LOG_END_TIME, ELAPSE_TIME, DBMS_CODE, SQL_TEXT, LOG_RESULT, MESSAGE) " +
                    " VALUES (?,?,?,?,?,?,?,?,?)";

            cloger.core("SQL = " + query);

            lquery = query;

            pstmt = connect.prepareStatement(query);
            // The first placeholder bounds agent log ids and the second bounds stat ids. Both
            // bounds are values the caller derived before it inserted any rows.
            pstmt.setInt(1, beginLog);
            pstmt.setInt(2, statid);
            result = pstmt.executeQuery();

            pstmti = connect.prepareStatement(iquery);
            lquery = iquery;

                            
            while (result.next()) {

                // SEQ restarts at 1 for each new stat LOG_ID
                if ( logid != result.getInt(1) )  seq = 1 ;
                else seq = seq + 1;

                // Example: result stat ids 101, 101, 101, 102 get SEQ 1, 2, 3 and 1. Because logid
                // starts at 0, the first row starts at 1 unless its stat id is 0.
                logid       =  result.getInt(1);
                pstmti.setInt(1, logid);
                pstmti.setInt(2, seq);
                pstmti.setTimestamp(3,result.getTimestamp(2));
                pstmti.setTimestamp(4,result.getTimestamp(3));
                pstmti.setFloat(5,result.getFloat(4));
                pstmti.setString(6,result.getString(5));

                text  =  result.getString(6);
                if(text != null ) {
             	   // With DBMS_CLOBCUT set, the text is first shortened by Util.getCutString with
             	   // a limit of 32000.
             	   if(isLobType) {
                        if( XMatrix.DBMS_CLOBCUT) {
                            text = Util.getCutString(text,32000); 
                        }

                        //setCharacterStream (for ORACLE CLOB)
                        sr = new StringReader(text);
                        // The length passed is the character count of the possibly shortened text,
                        // which is the length setCharacterStream expects for a Reader.
                        pstmti.setCharacterStream(7, sr, text.length());

                    } else {
                        pstmti.setString(7, text);
                    }
                } else {
                	// A null SQL text is bound as SQL NULL with the generic Types.NULL code.
                	pstmti.setNull(7, Types.NULL);
                }

                pstmti.setString(8,result.getString(7));
			    pstmti.setString(9,result.getString(8));
			    pstmti.addBatch();
                // Each row is sent as its own batch straight away, so the StringReader has been
                // read before it is closed just below.
                pstmti.executeBatch();


                //For ORACLE CLOB
                try {
                    if(sr != null) sr.close();
                } catch(Exception ex) {}


                cnt++;
            }

            if ( result != null ) result.close();
            if ( pstmt != null ) pstmt.close();
            if ( pstmti != null ) pstmti.close();


            cloger.debug("Insert count  = " + cnt);
            return cnt;
        }
        catch(SQLException sqlerror)
        {
            cloger.error("AgentMonitorLogerDAO setAgentLogSqlStat  SQL Error  query : " + lquery);
            cloger.error(sqlerror);
            throw sqlerror;
        }
        catch ( Exception error)
        {
            cloger.error("AgentMonitorLogerDAO setAgentLogSqlStat Error ");
            cloger.error(error);
            throw error;
        }
        finally
        {
            // Closes the reader left over from the last row when the loop ended on an exception.
            try { if (sr != null) sr.close(); } catch (Exception ignored) {}
            try { if ( result != null) result.close(); result = null; } catch (Exception ignored) {}
            try { if ( pstmt != null) pstmt.close(); pstmt = null; } catch (Exception ignored) {}
            try { if ( pstmti != null) pstmti.close(); pstmti = null; } catch (Exception ignored) {}
        }
    }


    /**
     * Uses the same auto-commit, commit and rollback handling as setAgentLogStat, here around a
     * read-only listing. param and args are passed through, while the filters themselves come from
     * the fields the constructor set.
     */
    protected Vector<String> getAgentLogStat(String param, String args) throws Exception
    {


        Connection      connect     = null;
        Vector<String>  vector      = null;

        try {
            connect = m_JCO.getConnectionDefault();

            if ( connect.getAutoCommit() ) {
                connect.setAutoCommit(false);
            }

            vector =  getAgentLogStat(connect, param, args);

            if ( connect != null ) {
                if ( !connect.getAutoCommit() ) {
                    connect.commit();
                }
                try {
                    connect.close();
                } catch ( Exception  ignored ) {}
            }

            return vector;

        } catch ( Exception error ) {
            if ( connect != null ) {
                try {
                    if ( !connect.getAutoCommit() ) {
                        connect.rollback();
                    }
                } catch ( Exception ignored) {}
            }
            cloger.error(error);
            throw error;
        }
        finally {
            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception e) {}
            }
        }
    }

    protected Vector<String> getAgentLogStat(Connection connect, String param, String args) throws Exception
    {
        cloger.debug("AgentLogStatDAO.getAgentLogStat start!");

        Statement          stmt		= null;
        PreparedStatement  pstmt    = null;
        ResultSet          result	= null;
        String             query	= null;
        Vector<String>     vector	= null;
        String             temp	    = null;
        int                cnt		= 0;
		int                logid	= 0;

        try {


            // without any filter only the latest 1000 stat rows are listed
            if (  Util.isEmpty(m_ReportName) &&  Util.isEmpty(m_UserCode) 
                &&  Util.isEmpty(m_ElapseTime) &&  Util.isEmpty(m_Period) 
                &&  Util.isEmpty(m_Module) )  {
				
				// A plain Statement is enough here because nothing is bound. Its only use is to
				// fix the id window below.
				query = "SELECT MAX(LOG_ID) AS CNT FROM MTX_AGENT_LOG_STAT "; 
				if ( XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";

				stmt	= connect.createStatement();
                result	= stmt.executeQuery(query);

				if (result.next()) {
					logid = result.getInt(1);      
				}

				result.close();
				stmt.close();
            }

            vector = new Vector<String>();

                    
            // A stat row without a matching report, such as a UserExecuteSQL row, is labelled User
            // requests.
            query  = "SELECT CASE WHEN BB.REPORT_NAME IS NULL THEN 'User requests' ELSE BB.REPORT_NAME END AS REPORT_NAME ";
            query += "    ,AA.LOG_START_TIME ";
            query += "    ,AA.ELAPSE_TIME ";
            query += "    ,CC.REPORT_TYPE ";
            // The user's display name is returned under the alias USER_CODE, and the user filter
            // below matches this name, not the code.
            query += "    ,DD.USER_NAME AS USER_CODE ";
            query += "    ,AA.LOG_RESULT ";
			query += "    ,AA.LOG_ID, AA.REPORT_CODE, CC.MODULE_CODE ";
            query += "  FROM MTX_AGENT_LOG_STAT AA  ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";

			query += "  LEFT OUTER JOIN MTX_REPORT BB ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "    ON (AA.REPORT_CODE = BB.REPORT_CODE) ";

			query += "  LEFT OUTER JOIN MTX_MODULE_CODE CC  ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "    ON (AA.MODULE_CODE = CC.MODULE_CODE) ";

			query += "  LEFT OUTER JOIN MTX_USER DD  ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "    ON (AA.USER_CODE = DD.USER_CODE) ";


			// WHERE 1 = 1 lets every optional filter be appended the same way, starting with AND.
			query += " WHERE 1 = 1 ";

            if ( !Util.isEmpty(m_ReportName) )
            	query += "   AND BB.REPORT_NAME LIKE  ? ";

			if ( !Util.isEmpty(m_UserCode) )
            	query += "   AND DD.USER_NAME LIKE  ? ";


            if ( !Util.isEmpty(m_ElapseTime) )                   
                query += "   AND AA.ELAPSE_TIME >=  ? ";

            if ( !Util.isEmpty(m_Period) )  
                query += "   AND AA.LOG_START_TIME BETWEEN ? AND ? "; 

			// The module filter compares the module's REPORT_TYPE for equality, without wildcards.
			if ( !Util.isEmpty(m_Module) ) 
                query += "   AND CC.REPORT_TYPE = ? ";

			if (  Util.isEmpty(m_ReportName) &&  Util.isEmpty(m_UserCode) 
                &&  Util.isEmpty(m_ElapseTime) &&  Util.isEmpty(m_Period) 
                &&  Util.isEmpty(m_Module) )  {
                // The window is by id, not by row count. Example: a maximum LOG_ID of 5400 gives
                // ids 4401 to 5400, and gaps in the ids mean fewer than 1000 rows. The bounds are
                // ints read from the database, so they are concatenated into the SQL rather than
                // bound.
                query += "   AND AA.LOG_ID BETWEEN " + (logid-999) + " AND " + logid ;
			}
            query += "   ORDER BY AA.LOG_ID DESC ";

            cloger.core("SQL = " + query);

            pstmt      = connect.prepareStatement(query);

            // Placeholders are bound in the same order their clauses were appended. idx counts
            // them so that each optional filter lands on its own position.
            int idx = 0;

            if ( !Util.isEmpty(m_ReportName) ) {
                idx++;
                // When present, the report name clause is always the first placeholder, so
                // position 1 equals idx here.
                pstmt.setString(1, "%" + m_ReportName + "%");
            }
            
            if ( !Util.isEmpty(m_UserCode) ) {
                idx++; 
                pstmt.setString(idx, "%" + m_UserCode + "%");
            }

            if ( !Util.isEmpty(m_ElapseTime) ) {
                idx++; 
                // A non-numeric elapse time makes parseInt throw NumberFormatException, which ends
                // the listing through the catch block.
                int val = Integer.parseInt(m_ElapseTime);
                pstmt.setInt(idx, val);
            }

            // period is "yyyyMMdd^yyyyMMdd"
            if ( !Util.isEmpty(m_Period) ) {

                String tmp[] = m_Period.split("\\^");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                // Appending 000001 and 235959 turns the two days into 00:00:01 of the first day
                // and 23:59:59 of the last day. BETWEEN includes both bounds.
                Date parsedDate = dateFormat.parse(tmp[0] + "000001");
                Timestamp timestamp = new Timestamp(parsedDate.getTime());
                idx++;
                pstmt.setTimestamp(idx, timestamp);

                parsedDate = dateFormat.parse(tmp[1] + "235959");
                timestamp = new Timestamp(parsedDate.getTime());
                idx++;
                pstmt.setTimestamp(idx, timestamp);
            }   

            if ( !Util.isEmpty(m_Module) ) {
                idx++; 
                pstmt.setString(idx, m_Module);
            }
                

            result = pstmt.executeQuery();

            String rname = null;

            while (result.next()) {

              // This fallback covers a report name that is present but empty, a case the SQL CASE
              // does not replace.
              rname = result.getString("REPORT_NAME");
              if ( Util.isEmpty(rname)) rname = "User requests";     

              temp = rname;
              // Row layout: report name, start time, elapse time, report type, user name, result,
              // stat id. Null string columns appear as the text null through string concatenation.
              temp += "<@t@>" + outFormat.format(result.getTimestamp("LOG_START_TIME"));
              temp += "<@t@>" + result.getString("ELAPSE_TIME");
              temp += "<@t@>" + result.getString("REPORT_TYPE");
              temp += "<@t@>" + result.getString("USER_CODE");
              temp += "<@t@>" + result.getString("LOG_RESULT");  
              temp += "<@t@>" + result.getString("LOG_ID");
              vector.add(temp);
              cnt++;
            }    

            if ( result != null ) result.close();
            if ( pstmt != null ) pstmt.close();


            cloger.debug("Result Count = " + cnt);

            return vector;

        }  catch (Exception error) {

            vector.removeAllElements();
            cloger.error(error);
            ErrorMessage = error.getMessage();
            throw error;

        }  finally {

            try{if(result!=null) result.close();}catch(Exception ignored){}
            try{if(stmt!=null) stmt.close();}catch(Exception ignored){}
            try{if(pstmt!=null) pstmt.close();}catch(Exception ignored){}

        }
    }



    /**
     * Opens the default connection with auto-commit off, runs the listing and commits. On failure
     * a rollback is attempted when a connection exists or the kind is 91. Any error from the
     * rollback is ignored, and the original exception is logged and rethrown.
     */
    protected Vector<String> getAgentLogLStat(String param, String args) throws Exception
    {

        Connection      connect     = null;
        Vector<String>  vector      = null;

        try {
            connect = m_JCO.getConnectionDefault();

            if ( connect.getAutoCommit() ) {
                connect.setAutoCommit(false);
            }

            vector =  getAgentLogLStat(connect, param, args);

            if ( connect != null ) {
                if ( !connect.getAutoCommit() ) {
                    connect.commit();
                }
                try {
                    connect.close();
                } catch ( Exception  ignored ) {}
            }

            return vector;

        } catch ( Exception error ) {
            if ( connect != null || XMatrix.DBMS_DBKIND == 91) {
                try {
                    connect.rollback();
                } catch ( Exception ignored) {}
            }
            cloger.error(error);
            throw error;
        }
        finally {
            if (connect != null) {
                try {
                    connect.close();
                } catch (Exception e) {}
            }
        }
    }

    /**
     * Lists raw agent log rows newest first: user, module, log type, address, report name, both
     * times and result, filtered by the fields set in mode L. Without any filter, only the last
     * 1000 agent log ids are scanned. Errors clear the partial list, set ErrorMessage and are
     * rethrown.
     */
    protected Vector<String> getAgentLogLStat(Connection connect, String param, String args)  throws Exception
    {
        cloger.debug("AgentLogStatDAO.getAgentLogLStat start!");

        PreparedStatement  pstmt    = null;
        Statement          stmt     = null;
        ResultSet          result	= null;
        String             query	= null;
        Vector<String>     vector	= null;
        String             temp     = null;
		int                logid    = 0;
		int                cnt  = 0;

        try {


            // without any filter only the latest 1000 log rows are listed
            if (  Util.isEmpty(m_ReportName) &&  Util.isEmpty(m_UserName) 
                &&  Util.isEmpty(m_Module) &&  Util.isEmpty(m_LogType) 
                &&  Util.isEmpty(m_Period) )  {
				
				// The window is taken over MTX_AGENT_LOG ids, whereas getAgentLogStat uses stat
				// ids.
				query = "SELECT MAX(LOG_ID) AS CNT FROM MTX_AGENT_LOG "; 
				if ( XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";

				stmt	= connect.createStatement();
                result	= stmt.executeQuery(query);

				if (result.next()) {
					logid = result.getInt(1);      
				}

				result.close();
				stmt.close();
            }

            vector = new Vector<String>();

                    
            query  = "SELECT B.USER_NAME ";
            // A missing module name or log type name shows as etc, and a missing report shows as
            // User requests.
            query += "    ,CASE WHEN C.MODULE_NAME IS NULL THEN 'etc' ";
            query += "          ELSE C.MODULE_NAME ";
            query += "      END AS MODULE_NAME ";
            query += "    ,CASE WHEN D.LOGTYPE_NAME IS NULL THEN 'etc' ";
            query += "          ELSE D.LOGTYPE_NAME ";
            query += "      END AS LOGTYPE ";
            query += "    , A.IP_ADDR ";
            query += "    ,CASE WHEN E.REPORT_NAME IS NULL THEN 'User requests' ";
            query += "          ELSE E.REPORT_NAME ";
            query += "      END AS REPORT_NAME ";
            query += "    ,A.LOG_START_TIME ";
            query += "    ,A.LOG_END_TIME ";
            query += "    ,A.LOG_RESULT ";
            query += "  FROM MTX_AGENT_LOG A  ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            
			// The user join is inner, so log rows whose USER_CODE has no MTX_USER entry are never
			// listed.
			query += "       INNER JOIN MTX_USER B ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " ON A.USER_CODE = B.USER_CODE ";
			
			query += "       LEFT OUTER JOIN MTX_MODULE_CODE C ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " ON A.MODULE_CODE = C.MODULE_CODE ";

			query += "       LEFT OUTER JOIN MTX_LOGTYPE D ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " ON A.LOGTYPE_CODE = D.LOGTYPE_CODE ";
			
			query += "        LEFT OUTER JOIN MTX_REPORT E ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " ON A.LOG_ATTR1 = E.REPORT_CODE ";

			query += " WHERE 1 = 1 ";

            if ( !Util.isEmpty(m_ReportName) )
           	query += "   AND E.REPORT_NAME LIKE  ? ";

			if ( !Util.isEmpty(m_UserName) )
           	query += "   AND B.USER_NAME LIKE  ? ";

			if ( !Util.isEmpty(m_Module) )
           	query += "   AND C.MODULE_NAME LIKE  ? ";

			if ( !Util.isEmpty(m_LogType) )
           	query += "   AND D.LOGTYPE_NAME LIKE  ? ";


            if ( !Util.isEmpty(m_Period) )  
                query += "   AND A.LOG_START_TIME BETWEEN ? AND ? "; 

			if (  Util.isEmpty(m_ReportName) &&  Util.isEmpty(m_UserName) 
                &&  Util.isEmpty(m_Module) &&  Util.isEmpty(m_LogType) 
                &&  Util.isEmpty(m_Period) ) {
                // Example: a maximum agent log id of 1200 gives ids 201 to 1200. With an empty
                // table the range is -999 to 0.
                query += "   AND A.LOG_ID BETWEEN " + (logid-999) + " AND " + logid ;
            }
            query += "   ORDER BY A.LOG_ID DESC ";

            pstmt      = connect.prepareStatement(query);

            int idx = 0;


            if ( !Util.isEmpty(m_ReportName) ) {
               idx++;
               pstmt.setString(idx, "%" + m_ReportName + "%");
            }
            
            if ( !Util.isEmpty(m_UserName) ) {
                idx++; 
                pstmt.setString(idx, "%" + m_UserName + "%");
            }

            if ( !Util.isEmpty(m_Module) ) {
                idx++; 
                // Unlike the other LIKE filters here, the module value is bound without %
                // wildcards, so it matches the whole name unless the value holds wildcards itself.
                pstmt.setString(idx, m_Module);
            }

            if ( !Util.isEmpty(m_LogType) ) {
                idx++; 
                pstmt.setString(idx, "%" + m_LogType + "%");
            }


            // period is "yyyyMMdd^yyyyMMdd"
            if ( !Util.isEmpty(m_Period) ) {

                // Uses the same day-range conversion as getAgentLogStat. tmp needs both halves, so
                // a value without ^ fails with an index error.
                String tmp[] = m_Period.split("\\^");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date parsedDate = dateFormat.parse(tmp[0] + "000001");
                Timestamp timestamp = new Timestamp(parsedDate.getTime());
                idx++;
                pstmt.setTimestamp(idx, timestamp);

                parsedDate = dateFormat.parse(tmp[1] + "235959");
                timestamp = new Timestamp(parsedDate.getTime());
                idx++;
                pstmt.setTimestamp(idx, timestamp);
            }   

                

            result = pstmt.executeQuery();

            String rname = null;
            while ( result.next()) {
            	rname = result.getString("REPORT_NAME");

                if ( Util.isEmpty(rname)) rname = "User requests";     
           	
				// Row layout: user name, module name, log type, IP address, report name, start
				// time, end time and result.
				temp  = result.getString("USER_NAME");
				temp += "<@t@>" + result.getString("MODULE_NAME");
				temp += "<@t@>" + result.getString("LOGTYPE");
				temp += "<@t@>" + result.getString("IP_ADDR");
				temp += "<@t@>" + result.getString("REPORT_NAME");
				temp += "<@t@>" + outFormat.format(result.getTimestamp("LOG_START_TIME"));
				temp += "<@t@>" + outFormat.format(result.getTimestamp("LOG_END_TIME"));
				temp += "<@t@>" + result.getString("LOG_RESULT");  
 
				vector.add(temp);
				cnt++;
            }    

            if ( result != null ) result.close();
            if ( pstmt != null ) pstmt.close();


            cloger.debug("Result Count = " + cnt);

            return vector;

        }  catch (Exception error) {

            vector.removeAllElements();
            cloger.error(error);
            ErrorMessage = error.getMessage();
            throw error;

        }  finally {

            try{if(result!=null) result.close();}catch(Exception ignored){}
            try{if(stmt!=null) stmt.close();}catch(Exception ignored){}
            try{if(pstmt!=null) pstmt.close();}catch(Exception ignored){}

        }
    }

    /**
     * Uses the default connection without changing auto-commit, since the overload only reads. The
     * connection is closed in finally, whether the call succeeds or fails.
     */
    protected Vector<String> getAgentConnectionStat(String param, String args) throws Exception
    {
        Connection  connect = null;

        try {

            connect = m_JCO.getConnectionDefault();
            return getAgentConnectionStat(connect, param, args);

        } catch (Exception error) {

            cloger.error(error);
            throw error;

        }   finally {
            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception ignored) {}
            }
        }
    }

    protected Vector<String> getAgentConnectionStat(Connection connect, String param, String args)  throws Exception
    {
        cloger.debug("AgentLogStatDAO.getAgentConnectionStat start!");

        PreparedStatement  pstmt    = null;
        ResultSet          result	= null;
        String             query	= null;
        Vector<String>     vector	= null;
        StringBuffer       rtn      = null;
        
        int                cnt      = 0;


        try {
      
            vector = new Vector<String>();

            HashMap<String, String>  hmap = XMatrix.getConnectionMap();

            Iterator<String> iter      = hmap.keySet().iterator();

            String key     = null;
            String value   = null;
            String tmp[]   = null;
           	String uname   = null;
           	String rname   = null;

            
            // One buffer serves all entries. It is reset with setLength(0) after each row has been
            // copied out with toString.
            rtn = new StringBuffer();

            // each value is "^"-separated: user code, report code and further connection details
            while (iter.hasNext()) {
                key = iter.next();
                value = hmap.get(key);
           	    // Each value needs at least six ^-separated fields, since indexes 0 to 5 are all
           	    // read. Fewer fields raise an index error that ends the listing.
           	    tmp = value.split("\\^");

				query  = "SELECT USER_NAME FROM MTX_USER ";
           	   	if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";

           	   	query += " WHERE USER_CODE = ? ";
		
	            // A new statement is prepared for every entry, so each entry costs two round trips
	            // to the database.
	            pstmt      = connect.prepareStatement(query);
	            pstmt.setString(1, tmp[0]);
		        result = pstmt.executeQuery();

           	    if ( result.next() ) {

           	       uname = result.getString(1);
           	       // An unknown user code, or a user with an empty name, is shown as Anonymous.
           	       if( Util.isEmpty(uname))  uname = "Anonymous";
           	    
           	    } else {

           	    	uname = "Anonymous";
           	    }
		        result.close();
				pstmt.close();


		        query  = "SELECT REPORT_NAME FROM MTX_REPORT ";
           	   	if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";

           	   	query += " WHERE REPORT_CODE = ? ";
		
	            pstmt      = connect.prepareStatement(query);
	            pstmt.setString(1, tmp[1]);
		        result = pstmt.executeQuery();

           	    if ( result.next() ) {
           	        rname = result.getString(1);
           	        // An unknown report code, or a report with an empty name, is shown as User
           	        // requests query.
           	        if ( Util.isEmpty(rname)) rname = "User requests query";
           	    } else {
           	        rname = "User requests query";
           	    }

		        result.close();
				pstmt.close();


                // Row layout: map key, user code, user name, report code, report name, then value
                // fields 2 to 5 unchanged.
                rtn.append(key).append("<@t@>");
                rtn.append(tmp[0]).append("<@t@>");
                rtn.append(uname).append("<@t@>");
                rtn.append(tmp[1]).append("<@t@>");
                rtn.append(rname).append("<@t@>");
                rtn.append(tmp[2]).append("<@t@>");
                rtn.append(tmp[3]).append("<@t@>");
                rtn.append(tmp[4]).append("<@t@>");
                rtn.append(tmp[5]);

                vector.add(rtn.toString());
                cnt++;
                rtn.setLength(0);
            }
            cloger.debug("Result Count = " + cnt);
            return vector;

        }  catch (Exception error) {
            vector.removeAllElements();
            cloger.error(error);
            ErrorMessage = error.getMessage();
            throw error;

        }  finally {

            try{if(result!=null) result.close(); result = null;}catch(Exception ignored){}
            try{if(pstmt!=null) pstmt.close(); pstmt = null;}catch(Exception ignored){}

        }
    }

    /**
     * Expects param as hashCode|dbmsCode. It loads that DBMS's settings and, only when the product
     * number is 1, cancels the statement registered under hashCode through killConnection(String).
     * Every failure, including an unknown DBMS code or a param without "|", is only logged, so the
     * caller never sees an exception.
     */
    protected void killAgentConnection(String param) throws Exception
    {
        Connection mtxconnect = null;
        Connection   connect = null;

        String    tmp[]		= null;
        String    hashCode	= null;
        String    dbmsCode	= null;

        try {

            // param is "hashCode|dbmsCode"
            tmp			= param.split("\\|");

            hashCode	= tmp[0];
            dbmsCode	= tmp[1];

            DatabaseInfo  m_DbmsInfo = new DatabaseInfo();

            // getDatabaseInfoMap reports failure by returning false. The error text it recorded
            // becomes the message of the exception that the catch block logs.
            if (!m_DbmsInfo.getDatabaseInfoMap(dbmsCode)) {
                throw new Exception(m_DbmsInfo.getErrorMessage());
            }

            // For Oracle
            if ( m_DbmsInfo.getProductNo() == 1)	{  
                // A connection to the target DBMS is opened here and released in finally. The
                // cancel itself goes through XMatrix's statement map, not through this connection.
                connect = m_JCO.getConnection(dbmsCode);
                killConnection(hashCode);
            }

        } catch (Exception error) {

            cloger.error(error);

        }   finally {
            if (mtxconnect != null) {
                try {
                    mtxconnect.close();
                    mtxconnect = null;
                } catch (Exception ignored) {}
            }
            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception ignored) {}
            }
        }
    }



    /**
     * Looks up hashCode in XMatrix.getConnectionMap, then ends matching active sessions on the
     * given connection's database with ALTER SYSTEM KILL SESSION ... IMMEDIATE. The entry's field
     * 4 must be a start time in yyyy-MM-dd HH:mm:ss.SSS, and field 5 is the tracked SQL text.
     * Errors are logged and not rethrown.
     */
    protected void killConnection(Connection connect, String hashCode) throws Exception
    {
        Statement		stmt	   = null;
        PreparedStatement pstmt = null;
        ResultSet       result = null;
        String          query   = null;
        String          tmp[]   = null;

        try {
            HashMap<String, String>  hmap = XMatrix.getConnectionMap();
            Iterator<String> iter      = hmap.keySet().iterator();
            String key     = null;
            String value   = null;                  
            String killCode = null;


            while (iter.hasNext()) {
                key = iter.next();
                if ( key.equals(hashCode)) {
                    value = hmap.get(key);
                    tmp = value.split("\\^");

                    String  startDt = null;
                    String  endDt = null;
                    SimpleDateFormat df = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss.SSS");
                    // A start time that does not fit the pattern makes parse throw, and the catch
                    // block then skips the kill.
                    Date date = df.parse(tmp[4]);


                    long ttime = date.getTime();
                    // Builds a window from 3 seconds before to 1 second after the recorded start,
                    // and reformats both ends as yyyy-MM-dd/HH:mm:ss. Example: a start at
                    // 10:00:05.000 gives 10:00:02.000 and 10:00:06.000. Both values only go to the
                    // debug log.
                    long stime = ttime - 3000;
                    Timestamp stimes = new Timestamp(stime);
                    cloger.debug("stime : " + stimes );

                    long etime = ttime + 1000;
                    Timestamp etimes = new Timestamp(etime);
                    cloger.debug("etimes : " + etimes );

                    // change the date format
                    SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");

                    date = new Date(stime);      
                    startDt = df2.format(date);
                    cloger.debug("startDt : " + startDt );

                    date = new Date(etime);        
                    endDt = df2.format(date);      
                    cloger.debug("endDt : " + endDt );

                    // active sessions whose SQL text has the same length as the tracked statement
                    query  = "SELECT S.SID, S.SERIAL#, Q.SQL_TEXT ";
                    // GV$SESSION and V$SQL are Oracle dynamic performance views. The join yields
                    // the SID, SERIAL# and text of each session's current statement.
                    query += "  FROM GV$SESSION S JOIN V$SQL Q ON S.SQL_ID = Q.SQL_ID ";
                    query += " WHERE S.TYPE != 'BACKGROUND' ";
                    query += "   AND S.STATUS = 'ACTIVE' ";
                    // Sessions are chosen by comparing the length of their full SQL text with the
                    // length of the tracked text. Example: a tracked statement of 42 characters
                    // selects every active non-background session whose current SQL is exactly 42
                    // characters long.
                    query += "   AND LENGTH(Q.SQL_FULLTEXT) = "+tmp[5].length()+" ";
                    stmt      = connect.createStatement();
                    cloger.core("Session SQL : "+query);

                    result  = stmt.executeQuery(query);

                    while ( result.next() ) {
                        // SID and SERIAL#, joined by a comma, form the session identifier that
                        // KILL SESSION takes.
                        killCode  = result.getString(1) + "," + result.getString(2);
                        cloger.debug("killCode  : " + killCode );

                        query  = "ALTER SYSTEM KILL SESSION '" + killCode +"' IMMEDIATE ";
                        // Each kill gets its own prepared statement, which is closed right after
                        // it runs.
                        pstmt      = connect.prepareStatement(query);

                        cloger.core("query  : " + query );
                        pstmt.executeUpdate();

                        pstmt.close();

                    }

                    result.close();
                    stmt.close();
                }
            }

        }  catch (Exception error) {

            cloger.error(error);

        }  finally {

            try{if(result!=null) result.close(); result = null;}catch(Exception ignored){}
            try{if(stmt!=null) stmt.close(); stmt = null;}catch(Exception ignored){}
            try{if(pstmt!=null) pstmt.close(); pstmt = null;}catch(Exception ignored){}

        }
    }


    /**
     * Finds the Statement registered under hashCode in XMatrix.getStatementMap and calls cancel on
     * it, which asks the driver to abort the running execution. The finally block then closes that
     * statement. An unknown hashCode does nothing, and any error is only logged.
     */
    protected void killConnection(String hashCode) throws Exception
    {
        Statement		stmt	   = null;

        try {
            HashMap<String, Object>  hmap = XMatrix.getStatementMap();
            Iterator<String> iter      = hmap.keySet().iterator();
            String key     = null;

            while (iter.hasNext()) {
                key     = iter.next();
                if ( key.equals(hashCode)) {
                    stmt = (Statement)hmap.get(key);
                    stmt.cancel();
                    
                }

            }

        }  catch (Exception error) {

            cloger.error(error);

        }  finally {

            try{if(stmt!=null) stmt.close(); stmt = null;}catch(Exception ignored){}

        }
    }


    /**
     * Opens the default connection, delegates, and closes the connection in finally. Auto-commit
     * is left unchanged for this single read.
     */
    protected String getAgentLogDetail(String param, String args) throws Exception
    {
        Connection connect = null;

        try {

            connect = m_JCO.getConnectionDefault();
            return getAgentLogDetail(connect, param, args);

        } catch (Exception error) {

            cloger.error(error);
            throw error;

        }   finally {

            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception ignored) {}
            }

        }
    }

    protected String getAgentLogDetail (Connection connect, String param, String args) throws Exception
    {
        cloger.debug("AgentLogStatDAO.getAgentLogDetail start!");

        Statement  stmt    = null;
        ResultSet  result  = null;
        String     query   = null;
        StringBuffer rtn       = null;

		int         logid    = 0;
		String      temp[]   = null;


		try {
           
			temp = param.split("\\|");
			if ( temp.length > 1 ) {
				// The id is parsed to an int before it is concatenated into the SQL, so only a
				// number reaches the query. A non-numeric value throws NumberFormatException.
				logid = Integer.parseInt(temp[0]);
			}

            rtn    = new StringBuffer();

            query  = "SELECT  CASE WHEN BB.REPORT_NAME IS NULL THEN 'Users requests ' ";
            query += "             ELSE BB.REPORT_NAME ";
            query += "        END AS REPORT_NAME ";
            query += "      , CC.MODULE_NAME ";
            query += "      , EE.LOGTYPE_NAME ";
            query += "       , ELAPSE_TIME ";
            query += "      , AA.LOG_START_TIME ";
            query += "      , AA.LOG_END_TIME ";
            query += "      , DD.USER_NAME ";
            query += "      , AA.IP_ADDR ";
            query += "      , AA.LOG_RESULT ";
            query += "      , AA.MESSAGE ";
            query += "  FROM  MTX_AGENT_LOG_STAT AA ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "  LEFT OUTER JOIN MTX_REPORT BB ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
            query += "    ON (AA.REPORT_CODE = BB.REPORT_CODE) ";
			query += "  LEFT OUTER JOIN MTX_MODULE_CODE CC ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "    ON (AA.MODULE_CODE = CC.MODULE_CODE) ";
			query += "  LEFT OUTER JOIN MTX_USER DD ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "    ON (AA.USER_CODE = DD.USER_CODE) ";
			query += "  LEFT OUTER JOIN MTX_LOGTYPE EE  ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += "    ON(AA.LOGTYPE_CODE = EE.LOGTYPE_CODE) ";
			query += " WHERE AA.LOG_ID = " + logid + " "; 

            stmt      = connect.createStatement(); 
            result = stmt.executeQuery(query);

            // Field order: report name, module name, log type name, elapse time, start time, end
            // time, user name, IP address, result, message. Times come back in the driver's string
            // form, and a null message becomes a single space.
            if (result.next())	{
				rtn.append(result.getString(1)).append("<@t@>");
				rtn.append(result.getString(2)).append("<@t@>");
				rtn.append(result.getString(3)).append("<@t@>");
				rtn.append(result.getString(4)).append("<@t@>");
				rtn.append(result.getString(5)).append("<@t@>");
				rtn.append(result.getString(6)).append("<@t@>");
				rtn.append(result.getString(7)).append("<@t@>");
				rtn.append(result.getString(8)).append("<@t@>");
				rtn.append(result.getString(9)).append("<@t@>");
				rtn.append(Util.ifnull(result.getString(10)," ")).append("<@t@>").append("\n");
			}


            result.close();
            stmt.close();

			cloger.debug("Result SQL = " + param);

            return rtn.toString();

        }
        catch(Exception error)
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            throw error;

        }   finally {
            try{if(result!=null) result.close();}catch(Exception ignored){}
            try{if(stmt!=null) stmt.close();}catch(Exception ignored){}
        }
    }

    /**
     * Opens the default connection, delegates, and closes the connection in finally without
     * touching auto-commit.
     */
    protected String getAgentLogLStatSql(String param, String args) throws Exception
    {
        Connection connect = null;

        try {

            connect = m_JCO.getConnectionDefault();
            return getAgentLogLStatSql(connect, param, args);

        } catch (Exception error) {

            cloger.error(error);
            throw error;

        }   finally {

            if (connect != null) {
                try {
                    connect.close();
                    connect = null;
                } catch (Exception ignored) {}
            }

        }
    }

    /**
     * Returns the SQL_TEXT stored for one statement of a stat row, or null when no such row
     * exists. param is logId|seq; with fewer than two fields both values stay 0. Both are parsed
     * as ints before being concatenated into the query.
     */
    protected String getAgentLogLStatSql (Connection connect, String param, String args) throws Exception
    {
        cloger.debug("AgentLogStatDAO.getAgentLogLStatSql start!");

        Statement  stmt    = null;
        ResultSet  result  = null;
        String     query   = null;
		String	   rtn	   = null;
		int        logid   = 0;
		int	       seq	   = 0;
		String     temp[]  = null;

		try {
			// param is "logId|seq"
			temp = param.split("\\|");
			if ( temp.length > 1 ) {
				logid = Integer.parseInt(temp[0]);
				seq   = Integer.parseInt(temp[1]);
			}

            query  = "SELECT SQL_TEXT FROM MTX_AGENT_LOG_SQLSTAT ";
            if ( XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			// Selects the row that setAgentLogSqlStat wrote for this stat id and sequence number.
			// SEQ starts at 1 for each stat id, so seq 0 matches nothing.
			query += "WHERE LOG_ID = " + logid + " AND SEQ = " + seq + " "; 

            stmt      = connect.createStatement();
            result = stmt.executeQuery(query);

            if (result.next())	
				rtn = result.getString(1);

            result.close();
            stmt.close();

			cloger.debug("Result SQL = " + temp);

            return rtn;

        }
        catch(Exception error)
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            throw error;

        }   finally {
            try{if(result!=null) result.close();}catch(Exception ignored){}
            try{if(stmt!=null) stmt.close();}catch(Exception ignored){}
        }
    }

}
