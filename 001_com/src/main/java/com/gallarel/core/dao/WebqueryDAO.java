/*
 * Runs the SQL behind a web or scheduled query request on a connection the caller passes in, and
 * streams the results through m_Output. A constructor captures the servlet request and response,
 * or the scheduler inputs, and Initialize decrypts and decodes the request parameters into
 * protected fields. Results are written either as delimited text (getResultMeta, then
 * getResultData) or as an XML rowset (extractResultMeta, then extractResultData), depending on
 * m_MAF. Fields such as m_SQL, m_SIDX, m_OTHER, the masking and security lists and ErrorMessage
 * are shared mutable state between these steps. Write methods usually turn auto-commit off, commit
 * on success and roll back on failure.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.CtmConfig;
import com.gallarel.common.Headers;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.SessionObject;
import com.gallarel.common.UserSeqReset;
import com.gallarel.common.XCustom;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.core.MetaAuth;
import com.gallarel.core.Password;
import com.gallarel.core.dao.thread.Hippopotamus;
import com.gallarel.util.Util;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import com.gallarel.common.DEFS;
import com.gallarel.outer.ext.DbmsSecurity;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.sql.PreparedStatement;
import org.apache.commons.lang3.StringEscapeUtils;
import java.io.IOException;
import java.sql.Timestamp;
import com.gallarel.util.QueryUtil;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Web query data access object. Holds the shared request state, the
 * constructors, and the Initialize routine that reads the request
 * parameters, decodes them and sets up the session and logging.
 */
public class WebqueryDAO
{
    /**
     * Private or Protected member variables
     */
    protected HttpServletRequest m_REQ = null;                   // HttpServletRequest
    /**
     * The response is only stored here; output goes through m_Output, or through m_OUT for the two
     * sendData methods.
     */
    protected HttpServletResponse m_RES = null;                  // HttpServletResponse
    protected OutputStream m_OUT = null;                         // OutputStream
    protected JspWriter m_JSP = null;                            // JspWriter

    /**
     * Static, so every instance and every subclass writes through this single logger object.
     */
    protected static CLoger cloger = new CLoger();

    /**
     * Per-instance formatter that all three row writers use for DATE, TIME, TIMESTAMP and type-9
     * columns, so a value always leaves as date and time to the second, with no fraction.
     */
    protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");

    /**
     * Protected member variables
     */
    protected Generator m_Generator = new Generator();
    protected Headers m_Headers = new Headers();
    protected Output m_Output = new Output();
    protected Crypt m_Crypt = new Crypt();
    protected Zip m_Zip = new Zip();
    protected CharSet m_CharSet = new CharSet();
    /**
     * Filled in Initialize only when m_MafVer is 3 or higher; otherwise it keeps the values its
     * own constructor gave it.
     */
    protected LogerDAO m_Loger = new LogerDAO();
    protected Password m_Password = new Password();
    protected MetaDAO m_Meta = new MetaDAO();
    /**
     * Its product number, charset flag, charset and description drive the per-product branches
     * throughout this class; getTablesInOwner reloads it through getDatabaseInfo for m_CID.
     */
    protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
    protected MetaAuth m_MetaAuth = new MetaAuth();
    protected Message m_Message = new Message();
    protected CtmConfig m_Ctmconfig = new CtmConfig();
    protected UserSeqReset m_userSeq = new UserSeqReset();
    protected XCustom m_Custom = null;
    protected Hippopotamus m_Hippo = null;
    /**
     * Set in Initialize, either taken from the HTTP session under m_HASHCODE or created with the
     * user id; executeQuery puts the live connection and statement into it and stores it back in
     * the session.
     */
    protected SessionObject m_SessionObject = null;
    /**
     * Can be null after Initialize when the service is #009, because that path only asks for an
     * existing session; executeQuery calls setAttribute on it without a null check.
     */
    protected HttpSession m_HttpSession = null;

    /**
     * protected String type member variables
     */
    protected String m_SID = null;               // Service ID
    protected String m_SIDS = null;              // Service ID (lower-case parameter)
    /**
     * First character of m_SID when m_SID is longer than one character; 'R' and 'S' shift m_SIDX
     * by 2000 and 1000.
     */
    protected String m_PSID = null;              // Service ID prefix
    /**
     * Holds the raw sqlText parameter in mode 0 and the decrypted, decoded text otherwise;
     * executeQuery rewrites it as it strips the [declare], security and masking markers.
     */
    protected String m_SQL = null;               // SQL Text
    /**
     * Upper-cased in Initialize. The value MTXRPTY, which Initialize forces when only the
     * lower-case sid parameter is present, bypasses the read-only license check in the write
     * methods.
     */
    protected String m_CID = null;               // Connection ID
    /**
     * Decrypted in Initialize whenever it is not empty, so everything after Initialize sees the
     * plain user id.
     */
    protected String m_UID = null;               // User ID
    protected String m_DBCHECK = null;           // Database Connect Check
    protected String m_DML = null;               // DML exec. flag (default 0)
    /**
     * Parsed with Integer.parseInt in executeQuery, where 0 means no row limit; text that is not a
     * number throws NumberFormatException there.
     */
    protected String m_ROWS = null;              // SelectMaxRows
    protected String m_SCHEMA = null;            // Schema Type
    protected String m_OWNER = null;             // Owner of Table
    protected String m_TABLE = null;             // Table name 
    protected String m_COLUMN = null;            // Column name
    protected String m_OTHER = null;             // Others
    protected String m_CRYPT = null;             // Communication Crypt
    protected String m_MODULE = null;            // Module
    protected String m_LOGTYPE = null;           // Log type
    protected String m_CONTENTS = null;          // Contents
    protected String m_SESSIONCODE = null;
    protected String m_HASHCODE = null;          // Session attribute key
    /**
     * Nine decrypted attributes whose meaning depends on the caller: invokeClass reads ATTR1 to
     * ATTR6 as class, method and arguments, regDesignerKey reads ATTR1 to ATTR8, and setMyOrg
     * reads ATTR3.
     */
    protected String m_ATTR1 = null;
    protected String m_ATTR2 = null;
    protected String m_ATTR3 = null;
    protected String m_ATTR4 = null;
    protected String m_ATTR5 = null;
    protected String m_ATTR6 = null;
    protected String m_ATTR7 = null;
    protected String m_ATTR8 = null;
    protected String m_ATTR9 = null;
    protected String m_Header = null;            // MATRIX header

    /**
     * Text reported to the client. Most failure paths store the raw exception message when DEBUG
     * is above 2 or debug mode is on, otherwise a message-table text, and then rethrow.
     */
    protected String ErrorMessage = null;        // ErrorMessage
    protected String m_IPADDR = null;            // ip address

    /**
     * Column count set by getResultMeta or getSapMeta; getResultData and getResultDataNew loop
     * from 1 to this value, so the meta writer has to run first.
     */
    protected int m_COLS = 0;
    protected int m_SQLCode = 0;
    protected int m_DBKind = 0;                   // DataBase Type
    protected int m_SIDX = 0;                     // Service index
    /**
     * Output mode: 0 for the JSP constructor, 2 by default, 6 for the scheduler constructor.
     * executeQuery sends 0 to 2 to the text writers and 3 or 4 to the XML writers, and throws for
     * any other value.
     */
    protected int m_MAF = 2;
    protected int m_MafVer = 2;

    protected String m_PATH = null;              // config File Path
    protected String m_StartDate = null;         // StartDate
    protected String m_SchedCode = null;         // SchedCode
    protected long m_LogTime = 0L;
    protected String m_SchedKey = null;          // SchedKey

    /**
     * Start of the current executeQuery or procedure call; the text row writers measure the
     * session timeout from this instant.
     */
    protected Calendar m_cals = null;

    protected Calendar m_StartCals = null;

    /**
     * Paging request as 'pageNo|pageSize'. When it is present the row writers drop the row limit
     * and return only that page, so a value without '|' fails with an index error.
     */
    protected String m_Paging = null;

    /**
     * '|'-joined, upper-cased column labels taken from [E[...]] markers in the query; a column is
     * encrypted when '|LABEL|' occurs in this text.
     */
    protected String m_SecEncColumns = null;

    /**
     * Same layout as m_SecEncColumns, built from [D[...]] and [[...]] markers; matching column
     * values are decrypted by DbmsSecurity before they are written.
     */
    protected String m_SecDecColumns = null;

    /**
     * Becomes true only when one of the two column lists is longer than two characters after
     * parsing, and stays true for the rest of the instance's life.
     */
    protected boolean m_UseSec = false;

    /**
     * Three parallel arrays of column name, masking rule and mask character. Every reader starts
     * at index 1, because the table-based builders put an empty string at index 0.
     */
    protected String[] m_MaskingColumn = null;
    protected String[] m_MaskingPattern = null;
    protected String[] m_MaskingChar = null;
    /**
     * Writers apply masking only when this is true and XMatrix.SVR_USEMASKING is also on.
     */
    protected boolean m_UseMasking = false;

    /**
     * Together with SVR_USEMASKING it makes both meta writers load MTX_MASKING and build the
     * masking arrays from the column labels that match.
     */
    protected boolean m_UseMaskingTable = false;

	/**
	 * New Matrix ExecuteQuery Mode parameter
	 */
    protected boolean m_IsDebugMode = false;                  // Is Debug mode param true/false
    protected boolean m_NewSeprt = false;                     // Is New Sql Delimiter    
    protected String m_NewSqlType = null;                     // Server SQL Exec Type

    /**
     * When true, the update methods turn auto-commit off before working and back on in finally.
     */
    protected boolean m_IsTransaction = true;
    /**
     * Set in Initialize for DBMS kinds 2, 21 and 23; getOrgs, getSubFolderList and
     * getSQLAllObjectInFolder then append WITH (NOLOCK) after every table they name.
     */
    protected boolean m_Nolock = false;
    protected boolean isDispatch = false;

	// list of quoted SQL string literals as returned by getOrgs(), e.g. 'A','B'
	private static final Pattern ORG_LIST_PATTERN =
			Pattern.compile("\\s*'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*\\s*");

    /**
     * Scheduled execution without a request.
     */
    protected WebqueryDAO(String startdate, String schedcode, String sql, String path)
    {
        // Mode 6 sends output to m_Output.writeFile and skips query timeouts. There is no request,
        // so Initialize never runs and every request-derived field stays null.
        m_MAF = 6;
        m_SchedCode = schedcode;
        m_StartDate = startdate;
        m_SQL = sql;
        m_PATH = path;
        // A fresh key per scheduled run, taken from Keys.getKey when the object is built.
        m_SchedKey = Keys.getKey();
    }

    protected WebqueryDAO(JspWriter jsp, HttpServletRequest req, HttpServletResponse res)
        throws Exception
    {
        // Mode 0 keeps sqlText exactly as sent, because Initialize decodes it only when m_MAF is
        // not 0.
        m_MAF = 0;
        m_JSP = jsp;
        m_REQ = req;
        m_RES = res;
        // Has to come after the three fields are set, because Initialize reads every parameter
        // from m_REQ; any failure propagates and the object is never handed out.
        Initialize();
    }

    protected WebqueryDAO(HttpServletRequest req, HttpServletResponse res)
        throws Exception
    {
        // This constructor leaves m_MAF at its default of 2, so the query text is decrypted and
        // the result is sent as delimited text.
        m_REQ = req;
        m_RES = res;
        Initialize();
    }

	/**
	 * Tip of WebqueryDAO Initialize.
	 *
	 * This public method set variables.
	 * 1. Get Parameters from request.
	 * 2. Decode parameters(decrypt/decoding/extract header).
	 * 3. Set Sessionobject/httpsession.
	 *
	 */
    protected void Initialize()
        throws Exception
    {
        try
        {
            cloger.debug("Matrix Starting ...WebqueryDAO.Initialize()");
            
            // Only logged here; the timeout checks measure from m_cals, which executeQuery sets.
            m_StartCals = Calendar.getInstance();            
            
            cloger.debug("Process Start Time = " + m_StartCals);

            // getParameterFilter supplies the second argument when the parameter is missing, so
            // SID defaults to '0', which enables the lower-case sid fallback below.
            m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"), "0");
            // Reads the parameter named 'sid', the lower-case spelling of the one above.
            m_SIDS = Util.getParameterFilter(m_REQ.getParameter("SID".toLowerCase()), "0");
            m_SQL = Util.getParameterFilter(m_REQ.getParameter("sqlText"), "");
            // Upper-cased so that comparisons such as the MTXRPTY check do not depend on the
            // letter case the client used.
            m_CID = Util.getParameterFilter(m_REQ.getParameter("Connection"), "0").toUpperCase();
            m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
            m_DBCHECK = Util.getParameterFilter(m_REQ.getParameter("ConnectDB"), "0");
            m_SCHEMA = Util.getParameterFilter(m_REQ.getParameter("SchemaType"), "");
            m_OWNER = Util.getParameterFilter(m_REQ.getParameter("Owner"), "");
            m_TABLE = Util.getParameterFilter(m_REQ.getParameter("TableName"), "");
            m_COLUMN = Util.getParameterFilter(m_REQ.getParameter("ColumnName"), "");
            m_CRYPT = Util.getParameterFilter(m_REQ.getParameter("encrypt"), "");
            // Defaults to '0', which the text writers treat as no row limit.
            m_ROWS = Util.getParameterFilter(m_REQ.getParameter("MaxRecord"), "0");
            m_DML = Util.getParameterFilter(m_REQ.getParameter("ExecuteDML"), "0");
            m_OTHER = Util.getParameterFilter(m_REQ.getParameter("Others"), "");
            m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"), "");
            m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"), "");
            m_CONTENTS = Util.getParameterFilter(m_REQ.getParameter("contents"), "");                        
            // Key under which this client's SessionObject lives in the HTTP session; it is also
            // the key for monitoring data and one of the object codes checkApproval matches.
            m_HASHCODE = Util.getParameterFilter(m_REQ.getParameter("hashcode"), "");   
            // Kept in plain text; the writers split it on '|' into page number and page size.
            m_Paging = Util.getParameterFilter(m_REQ.getParameter("paging"), "");
            m_ATTR1 = Util.getParameterFilter(m_REQ.getParameter("attr1"), "");
            m_ATTR2 = Util.getParameterFilter(m_REQ.getParameter("attr2"), "");
            m_ATTR3 = Util.getParameterFilter(m_REQ.getParameter("attr3"), "");
            m_ATTR4 = Util.getParameterFilter(m_REQ.getParameter("attr4"), "");
            m_ATTR5 = Util.getParameterFilter(m_REQ.getParameter("attr5"), "");
            m_ATTR6 = Util.getParameterFilter(m_REQ.getParameter("attr6"), "");
            m_ATTR7 = Util.getParameterFilter(m_REQ.getParameter("attr7"), "");
            m_ATTR8 = Util.getParameterFilter(m_REQ.getParameter("attr8"), "");
            m_ATTR9 = Util.getParameterFilter(m_REQ.getParameter("attr9"), "");                      	            
            m_Header = Util.getParameterFilter(m_REQ.getParameter("MATRIX"), "");
            
            /**
             * Debug Mode 설정(true/false)
             */
            String isdebug = Util.getParameterFilter(m_REQ.getParameter("isDebugMode"), "false");
            // Boolean.valueOf gives true only for 'true' in any letter case, so values such as
            // 'yes' or '1' leave debug mode off.
            m_IsDebugMode = Boolean.valueOf(isdebug);

            /**
             * New Sql Use 설정(true/false)
             */
            String newsep = Util.getParameterFilter(m_REQ.getParameter("isNewDelimiter"), "false");
            m_NewSeprt = Boolean.valueOf(newsep);

            /**
             * Sql Execute Type
             */
            m_NewSqlType = Util.getParameterFilter(m_REQ.getParameter("newSqlType"), "");

            // Read with the same lenient Boolean.valueOf rule as the two flags above.
            isDispatch = Boolean.valueOf(Util.getParameterFilter(m_REQ.getParameter("isDispatch"), "false"));

            // The MATRIX header text is handed to m_Headers to be split into its parts.
            m_Headers.setExtract(m_Header);
            // A non-numeric WEB_MAFVER throws here and ends up in the catch below, which makes the
            // constructor fail.
            m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
            // Remote address of the client, used by the loggers, by setAdminLog and as part of the
            // module tag in setSessionHeavyQuery.
            m_IPADDR = m_REQ.getRemoteAddr();
            m_LogTime = System.currentTimeMillis();

            // Fall back to the lower-case sid parameter
            if (m_SID.equals("0") && !m_SIDS.equals("0") && !Util.isEmpty(m_SIDS))
            {
                // Applies only when SID is missing and sid is given: for example sid=R010 gives
                // m_SID 'R010' and forces the connection id to MTXRPTY.
                m_SID = m_SIDS;
                m_CID = "MTXRPTY";
            }
            
            // 사용자 ID 복호화
            if (!Util.isEmpty(m_UID))
            {
                // The user id arrives encrypted; an empty id is left as it is and is not
                // decrypted.
                m_UID = m_Crypt.getDecrypt(m_UID);
            }

            // Decoding
            if (!Util.isEmpty(m_SQL) && m_MAF != 0)
            {
                // Decrypted to bytes and decoded with the response charset, but only outside mode
                // 0; JSP requests keep the raw parameter.
                m_SQL = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQL));
            }
            
            cloger.debug("Query (After) : " + m_SQL);
            cloger.debug("OTHER = " + m_OTHER);            
            
            // Others Decoding
            if (!Util.isEmpty(m_OTHER))
            {
                // Others is decrypted and decoded in every mode, unlike sqlText.
                m_OTHER = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_OTHER));
            }
            
            // Contents Decoding 
            cloger.debug("Contents = " + m_CONTENTS);

            if (!Util.isEmpty(m_CONTENTS))
            {
                // Contents gets the same decrypt-and-decode step as Others whenever it is not
                // empty.
                m_CONTENTS = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_CONTENTS));                                
            }
            
            // Text service marker in the query switches to service #012
            if (Util.isPatternInString(m_SQL,"\\{@#110@\\}"))
            {
                if (!"#009".equals(m_SID))
                {
                    // A query carrying the {@#110@} marker switches to service #012, with the
                    // marker and the line breaks removed, unless the service is #009, which keeps
                    // its text unchanged.
                    m_SID = "#012";
                    m_SQL = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "", true);
                    m_SQL = Util.deleteCRLF(m_SQL);
                }
            }

            // For example 'S012' gives prefix 'S' and index 12 + 1000 = 1012, 'R005' gives 2005,
            // and '#050' gives 50; the characters after the first must be digits or parseInt
            // throws.
            if (m_SID.length() > 1)
            {
                m_PSID = m_SID.substring(0, 1);
                m_SIDX = Integer.parseInt(m_SID.substring(1));

                if (m_PSID.equals("R"))
                    m_SIDX += 2000;
                else if (m_PSID.equals("S"))
                    m_SIDX += 1000;
            }
            else
            {
                // A one-character SID such as the default '0' gives index 0 and no prefix.
                m_SIDX = 0;
            }

            // attr1  Decoding
            if (!Util.isEmpty(m_ATTR1))
            {
                // Every non-empty attribute is decrypted and decoded the same way as Others; empty
                // ones stay as the empty string.
                m_ATTR1 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR1));
            }

            // attr2  Decoding
            if (!Util.isEmpty(m_ATTR2))
            {
                m_ATTR2 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR2));
            }

            // attr3  Decoding
            if (!Util.isEmpty(m_ATTR3))
            {
                m_ATTR3 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR3));
            }
            
            // attr4  Decoding
            if (!Util.isEmpty(m_ATTR4))
            {
                m_ATTR4 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR4));
            }            

            // attr5  Decoding
            if (!Util.isEmpty(m_ATTR5))
            {
                m_ATTR5 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR5));
            }

            // attr6  Decoding
            if (!Util.isEmpty(m_ATTR6))
            {
                m_ATTR6 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR6));
            }

            // attr7  Decoding
            if (!Util.isEmpty(m_ATTR7))
            {
                m_ATTR7 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR7));
            }

            // attr8  Decoding
            if (!Util.isEmpty(m_ATTR8))
            {
                m_ATTR8 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR8));
            }
            
            // attr9  Decoding
            if (!Util.isEmpty(m_ATTR9))
            {
                m_ATTR9 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR9));
            }
    
            // From MAF version 3 the request details are copied into m_Loger; setLogTime is called
            // twice, and the second call, with the current time, is the value that remains.
            if (m_MafVer >= 3)
            {
                m_Loger.setCID(m_CID);
                m_Loger.setIPAddr(m_IPADDR);
                m_Loger.setLogTime(m_LogTime);
                m_Loger.setLogTime(System.currentTimeMillis());
                m_Loger.setLogType(m_LOGTYPE);
                m_Loger.setModule(m_MODULE);
                m_Loger.setUID(m_UID);
                m_Loger.setAttr3(m_SQL);
            }

            // Service #009 must not create a session, so getSession(false) can leave m_HttpSession
            // null; every other service gets a session created on demand.
            if (m_SID.equals("#009"))
                m_HttpSession = m_REQ.getSession(false);
            else
                m_HttpSession = m_REQ.getSession(true);

            // A timeout of zero or less leaves the container's own session timeout in place.
            if (XMatrix.SESSION_TIMEOUT > 0 && m_HttpSession != null)            
                m_HttpSession.setMaxInactiveInterval(XMatrix.SESSION_TIMEOUT);

            // Set SessionObject
            if ((m_HttpSession == null) || m_HttpSession.isNew())
            {
                // A new session, or no session at all, gets a fresh SessionObject carrying the
                // user id; an existing session reuses the object stored under the client's
                // hashcode.
                m_SessionObject = new SessionObject();
                m_SessionObject.setUID(m_UID);
            }
            else
            {
                // The cast assumes that whatever is stored under m_HASHCODE is a SessionObject; an
                // attribute of another type would throw ClassCastException here.
                m_SessionObject = (SessionObject) m_HttpSession.getAttribute(m_HASHCODE);

                if (m_SessionObject == null)
                {
                    m_SessionObject = new SessionObject();
                    m_SessionObject.setUID(m_UID);
                }
            }

            // DBMS kinds that run queries with nolock
            if (XMatrix.DBMS_DBKIND == 2 || XMatrix.DBMS_DBKIND == 21 || XMatrix.DBMS_DBKIND == 23)
            {
                // Only consulted by the three folder and organisation query builders near the end
                // of this class.
                m_Nolock = true;
            }

            if (XMatrix.DEBUG > 2)
            {
                cloger.debug("Header : " + m_Header);
                cloger.debug("SIDS : " + m_SIDS);
                cloger.debug("Query : " + m_SQL);
                cloger.debug("Connection : " + m_CID);
                cloger.debug("ConnectDB : " + m_DBCHECK);
                cloger.debug("ExecuteDML : " + m_DML);
                cloger.debug("MaxRecord : " + m_ROWS);
                cloger.debug("SchemaType : " + m_SCHEMA);
                cloger.debug("Owner : " + m_OWNER);
                cloger.debug("Others : " + m_OTHER);
                cloger.debug("TableName : " + m_TABLE);
                cloger.debug("ColumnName : " + m_COLUMN);
                cloger.debug("Client : " + m_IPADDR);
                cloger.debug("SID : " + m_SID);
                cloger.debug("UID : " + m_UID);
                cloger.debug("Crypt : " + m_CRYPT);
                cloger.debug("MODULE : " + m_MODULE);
                cloger.debug("LOGTYPE : " + m_LOGTYPE);                
                cloger.debug("CONTENTS : " + m_CONTENTS);
                cloger.debug("m_Paging : " + m_Paging);                
                cloger.debug("m_ATTR1 : " + m_ATTR1);
                cloger.debug("m_ATTR2 : " + m_ATTR2);
                cloger.debug("m_ATTR3 : " + m_ATTR3);
                cloger.debug("m_ATTR4 : " + m_ATTR4);
                cloger.debug("m_ATTR5 : " + m_ATTR5);
                cloger.debug("m_ATTR6 : " + m_ATTR6);
                cloger.debug("m_ATTR7 : " + m_ATTR7);
                cloger.debug("m_ATTR8 : " + m_ATTR8);
                cloger.debug("m_ATTR9 : " + m_ATTR9);
                cloger.debug("Debug mode param  " + m_IsDebugMode);
                cloger.debug("Server SQL Exec Type " + m_NewSqlType);
            }
        }
        catch (Exception error)
        {
            // Stores the client-facing text first, then logs and rethrows, so the constructor that
            // called Initialize fails.
            if (XMatrix.DEBUG > 2 || m_IsDebugMode)
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage("ERR02027");

            cloger.error("Webquery Initialize   Error : " + error.getMessage());
            throw error;
        }
    }

	
	/**
	 * Runs the SELECT held in m_SQL and streams its header and rows. It rejects write keywords,
	 * runs any [declare] preamble, sets fetch size and timeout, puts the statement into the
	 * session so it can be reached from there, strips the security and masking markers, and hands
	 * the result to the text or XML writers according to m_MAF.
	 */
	protected void executeQuery(Connection connection) throws SQLException,Exception {
		ResultSetMetaData resultmeta = null;
		Statement stmt = null;
		ResultSet result = null;
        int rows = 0;
        // The session timeout check in getResultData and getResultDataNew measures elapsed time
        // from this instant.
        m_cals = Calendar.getInstance();
        String dbSessionID=null;
		try {
			cloger.info("Query Starting ...");
			

			String trimmedSql = m_SQL.trim();
			// Only the first 11 characters, lower-cased, are checked: '  Update t set x=1' trims
			// to 'update t se', which contains 'update ' and is rejected.
			String chk = trimmedSql.substring(0,Math.min(11, trimmedSql.length())).toLowerCase();
			if((chk.indexOf("create ")>-1) || (chk.indexOf("alter ")>-1) || (chk.indexOf("drop ")>-1) || (chk.indexOf("truncate ")>-1)
			|| (chk.indexOf("grant ")>-1) || (chk.indexOf("revoke ")>-1) || (chk.indexOf("comment ")>-1) || (chk.indexOf("insert ")>-1)
			|| (chk.indexOf("update ")>-1) || (chk.indexOf("delete ")>-1) || (chk.indexOf("rename ")>-1) || (chk.indexOf("lock ")>-1)){

				// The message is set before throwing, so the SQLException handler below sees a
				// non-empty ErrorMessage and keeps it.
				ErrorMessage = m_Message.getMessage("ERR04015");
				throw new SQLException(m_Message.getMessage("ERR04015"));
			}

			// '[declare]' in that prefix marks a script: every ';'-separated piece except the last
			// runs through setExecuteDml, and the last piece becomes the query that is streamed.
			if (chk.indexOf("[declare]")>-1){
				
				// Products 52 and 51 remove the marker '[[DECLARE]]'; any other product removes
				// '[[DECLARE]' followed by its own number and ']', for example '[[DECLARE]3]' for
				// product 3.
				if(m_DbmsInfo.getProductNo() == 52 || m_DbmsInfo.getProductNo() == 51){
					m_SQL = m_SQL.replace("[[DECLARE]]","");
					// The split is on every ';', so 'a;b;select 1' runs a, then b, and streams
					// 'select 1'; a text with no ';' is left as it is.
					String[] query = m_SQL.split("\\;");
					int sqlCnt = query.length;
					if(sqlCnt > 1){
						for(int ii=0;ii<query.length-1;ii++) {
							// Each preamble statement runs through its own PreparedStatement
							// before the main Statement is created; a failure aborts the whole
							// call.
							setExecuteDml(connection,query[ii]);
						}
						m_SQL = query[sqlCnt-1];
					}
				}else{
					m_SQL = m_SQL.replace("[[DECLARE]"+m_DbmsInfo.getProductNo() + "]","");
					String[] query = m_SQL.split("\\;");
					int sqlCnt = query.length;
					if(sqlCnt > 1){
						for(int ii=0;ii<query.length-1;ii++) {
							setExecuteDml(connection,query[ii]);
						}
						m_SQL = query[sqlCnt-1];
					}
				}
			}
			m_SQLCode = 0;
			// m_SQLCode is reset and a plain Statement is used, because the query text arrives
			// complete with no bind parameters.
			stmt=connection.createStatement();

			// A fetch size of 1000 is set for every product except 50, 51, 52, 54, 55, 56 and 91.
			if(m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 51 && 
					m_DbmsInfo.getProductNo() != 52 && m_DbmsInfo.getProductNo() != 54 && 
					m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56 && 
					m_DbmsInfo.getProductNo() != 91){
				stmt.setFetchSize(1000); // fetch size is not set for the excluded products
			}
			
			// The query timeout in seconds comes from SESSION_TIME; it is skipped in mode 6 and
			// for products 50, 54, 55 and 56.
			if(XMatrix.SESSION_TIME > 0) {
				if(m_MAF != 6 && m_DbmsInfo.getProductNo() != 50 && 
				   m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 &&
				   m_DbmsInfo.getProductNo() != 56) {
					stmt.setQueryTimeout(XMatrix.SESSION_TIME);
				}
			}
			// Only product 32 looks up the database session id; getDbSessionID returns null on any
			// error, and null is stored as is.
			if(m_DbmsInfo.getProductNo() == 32){
				dbSessionID  = getDbSessionID(connection);
			}
			// Connection, statement and session id go into the SessionObject, which is then stored
			// under m_HASHCODE, so the running statement can be reached from the HTTP session
			// while rows stream.
			m_SessionObject.setProductNo(m_DbmsInfo.m_PRODUCT_NO);
			m_SessionObject.setCID(m_CID);
			m_SessionObject.setConnection(connection);
			m_SessionObject.setStatement(stmt);
			m_SessionObject.setDbsession(dbSessionID);
			m_HttpSession.setAttribute(m_HASHCODE, m_SessionObject);
			
			// With monitoring on, the statement and a caret-joined line of user, attr1, connection
			// id, DBMS alias, timestamp and SQL are registered under the client's hashcode.
			if(XMatrix.USE_MONITORING){
				Calendar cals = Calendar.getInstance();
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(cals.getTime());
				cloger.debug("[Monitoring]QueryInfo setting  Current Date Time : " + now );
				XMatrix.setConnectionInfo(m_HASHCODE,m_UID+"^"+m_ATTR1+"^"+
												 m_CID +"^" +m_DbmsInfo.m_DBMS_ALIAS_NAME+"^"+
												 now + "^"+m_SQL);
				XMatrix.setStatementInfo(m_HASHCODE,stmt);
			}
			
			String mskVar = null;
			// External security without server masking: [E[col]] marks a column to encrypt, while
			// [D[col]] and [[col]] mark columns to decrypt; the column names may be written with a
			// table prefix.
			if(!XMatrix.SVR_USEMASKING  && XMatrix.EXT_USEDBSECURITY && (Util.isPatternInString(m_SQL, "[\\[][D|E][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]") || (Util.isPatternInString(m_SQL, "[\\[][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]")))) {
				cloger.debug("[SQL Parsing] External Security syntax contain");
				String var = "";
				// Double quotes are dropped, then table prefixes are cut, so that '[E[t.col]]'
				// becomes '[E[col]]' and only bare column names get collected.
				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				// Encrypt markers are gathered, joined with '|', upper-cased and stripped, and a
				// trailing '|' is appended for the '|LABEL|' lookups the writers make.
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]","|").toUpperCase();
				m_SecEncColumns = m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]][\\]]", "").trim() + "|";
				// [D[ is rewritten to [[ first, so both decrypt spellings are collected into the
				// same list.
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]","|").toUpperCase();
				m_SecDecColumns = m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]][\\]]", "").trim() + "|";

				// The markers are removed from the executed SQL itself, keeping the table prefix:
				// '[E[t.col]]' reaches the database as 't.col'.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);
				
				// An empty list ends up as '|' of length 1, and 'A|' has length 2, so only a
				// column name of at least two characters turns security on.
				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				}
			}else if(!XMatrix.EXT_USEDBSECURITY &&  XMatrix.SVR_USEMASKING && Util.isPatternInString(m_SQL, "[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]")) {
				cloger.debug("[SQL Parsing]Server masking syntax contain");
				String var = "";
				var = m_SQL.replaceAll("\"", "");
				// A table prefix inside the marker is cut, so '[ABC[t.SALARY]#]' becomes
				// '[ABC[SALARY]#]' before the markers are collected.
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false);
				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|");
				String[] tmp = mskVar.split("\\|");

				// Each marker fills one slot of the three parallel arrays, in the order the
				// markers appear in the SQL.
				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0;i<tmp.length;i++) {
					// For '[ABC[SALARY]#]' the three expressions yield column 'SALARY', rule 'ABC'
					// and character '#'.
					m_MaskingColumn[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					// A marker written without a mask character, such as '[ABC[SALARY]]', masks
					// with '*'.
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}
				}

				// The rule prefix and the closing ']c]' are removed, so the database receives
				// 't.SALARY'.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
				// Masking is switched on only when the split gives more than one element, matching
				// the writers, which read from index 1.
				if (tmp.length > 1) {
					m_UseMasking = true;
				}
			}else if(XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING &&  Util.isPatternInString(m_SQL, "[\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]")) {
				cloger.debug("[SQL Parsing]Server masking && External security syntax contain");
				String var = "";
				var = m_SQL.replaceAll("\"", "");
				// A combined marker such as 'E[rule[' is rewritten to '[E[' or '[[' so that the
				// security patterns below can find the column.
				var = Util.replacePatternToOther(var, "[E][\\[][^DE\\]]{1,50}[\\[]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[D][\\[][^DE\\]]{1,50}[\\[]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);

				// These patterns accept one extra character before the final ']', so a combined
				// marker ending in ']c]' still yields the column name.
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|").toUpperCase();
				m_SecEncColumns = m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim() + "|";
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|").toUpperCase();
				m_SecDecColumns = m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim() + "|";


				// Uses the same length test as the security-only branch; masking gets its own test
				// below.
				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				}

				// Masking is parsed from a fresh copy of m_SQL, because var was rewritten for the
				// security lists above.
				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false);
				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|");
				String[] tmp = mskVar.split("\\|");

				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0;i<tmp.length;i++) {
					m_MaskingColumn[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}
				}

				if (tmp.length > 1) {
					m_UseMasking = true;
				}
				// Every marker spelling is removed in turn, leaving the plain column expressions
				// for the database.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[D|E][\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
			}
			cloger.debug("[SQL Parsing]Server masking flag = " + m_UseMasking + ",  External security flag = " + m_UseSec);
			cloger.debug("[SQL Parsing] External Security Column = " + m_SecDecColumns);
			cloger.debug("[SQL Parsing]Server masking Columns = " + mskVar);

			cloger.core("Execute Query sql: \n" + m_SQL);
			// executeQuery runs the cleaned SQL; a driver that returns null instead of a result
			// set is reported with ERR04014.
			result = stmt.executeQuery(m_SQL);
			if (result == null) {
				throw new SQLException(m_Message.getMessage("ERR04014"));
			}

			// The result-set fetch size is set for the same products as the statement's, except
			// that product 91 is not left out here.
			if (m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 51 && 
					m_DbmsInfo.getProductNo() != 52 && m_DbmsInfo.getProductNo() != 54 && 
					m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56){
				result.setFetchSize(1000); // fetch size is not set for the excluded products
			}
			// Failing to read the metadata is reported as ERR04014, the same text used for a
			// missing result set.
			try {
				resultmeta = result.getMetaData();
			} catch (Exception error) {
				throw new SQLException(m_Message.getMessage("ERR04014"));
			}

			switch (m_MAF) {
			case 0:
			case 1:
			case 2:
				// Modes 0 to 2 use the delimited text writers with m_ROWS as the row limit, so the
				// header must be written before getResultData reads m_COLS.
				rows = Integer.parseInt(m_ROWS);
				getResultMeta(resultmeta);
				getResultData(rows, result, resultmeta);
				break;
			case 3:
			case 4:
				// Modes 3 and 4 write an XML rowset; extractResultData returns false instead of
				// throwing on non-SQL errors.
				rows = Integer.parseInt(m_ROWS);
				extractResultMeta(resultmeta);
				extractResultData(rows, result, resultmeta);
				break;
			// Any other mode reaches the generic handler below with this text as its message.
			default:
				throw new Exception("Server Is not existed ...");
			}
			// Closed here on success and again in finally; closing an already closed JDBC object
			// has no effect.
			if (result!=null) result.close();
			if (stmt!=null) stmt.close();
			cloger.info("Query Ending ...");
		} catch (SQLException sqlerror) {
			// The statement is cancelled before the message is worked out, so the database stops
			// work on a failed or interrupted query.
			try{
				if(stmt!=null) stmt.cancel();
			}catch(Exception error){				
			}
			try{
				// a cancelled or timed-out query gets its own message
				if((sqlerror.getMessage().indexOf("ORA-01013") > -1) || (sqlerror.getMessage().indexOf("Socket closed") > -1)) {
					// ORA-01013 or 'Socket closed' in the message counts as an interrupted query:
					// ERR02045 when a timeout applied to this mode and product, otherwise
					// ERR02046.
					if(XMatrix.SESSION_TIME > 0 && m_MAF != 6 && m_DbmsInfo.getProductNo() != 50 && 
							m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 &&
							m_DbmsInfo.getProductNo() != 56) {
						if((sqlerror.getMessage().indexOf("ORA-01013") > -1) || (sqlerror.getMessage().indexOf("Socket closed") > -1)) {
							ErrorMessage = m_Message.getMessage("ERR02045");
						}
					} else {
						ErrorMessage = m_Message.getMessage("ERR02046");
					}
				}
			}catch(Exception eee){
				
			}
			// Only fills ErrorMessage when nothing earlier set it, such as the keyword check or
			// the cancel branch above.
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2 || m_IsDebugMode ){
					ErrorMessage = sqlerror.getMessage();
				}else{
					// A message ending in <@e@> came from a row writer after output had begun; the
					// marker is kept after the generic text.
					if(sqlerror.getMessage().indexOf("<@e@>") > -1){						
						ErrorMessage = m_Message.getMessage("ERR04010") + " " + "<@e@>";
					}else{
						ErrorMessage = m_Message.getMessage("ERR04010");
					}
				}
			}
			cloger.error("WebqueryDAO  executeQuery SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			// Non-SQL errors, such as an unknown mode or a parse failure, get the same cancel and
			// <@e@> handling with ERR02027.
			try{
				if(stmt!=null) stmt.cancel();
			}catch(Exception error1){				
			}
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2 || m_IsDebugMode ){
					ErrorMessage = error.getMessage();
				}else {
					if(error.getMessage().indexOf("<@e@>") > -1){						
						ErrorMessage = m_Message.getMessage("ERR02027") + " " + "<@e@>";
					}else{
						ErrorMessage = m_Message.getMessage("ERR02027");
					}
				}
			}
			cloger.error("WebqueryDAO  executeQuery Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
			} catch (Exception ingnore1) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ingnore2) {
			}
			
			if (resultmeta != null) {
				resultmeta = null;
			}
		}
	}

	
	
	/**
	 * Option 정보 Query
	 * */
	protected void executeOption(Connection connection) throws SQLException, Exception {
		Statement stmt = null;
		ResultSet result = null;
		StringBuffer buffer = new StringBuffer();
		String query = null;		
		try {
			cloger.debug("Option Starting ...");
			m_SQLCode = 0;
			// Writes every MTX_OPTION row as 'CODE<@t@>VALUE', joined with <@r@>, for example
			// 'A<@t@>1<@r@>B<@t@>0'; an empty table writes the empty string.
			query = "SELECT OPTION_CODE,OPTION_VALUE FROM MTX_OPTION";
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);
			// idx keeps the <@r@> separator off the front of the first row.
			int idx = 0;
			while (result.next()) {
				if (idx == 0) {
					buffer.append(result.getString("OPTION_CODE"));
					buffer.append("<@t@>");
					buffer.append(result.getString("OPTION_VALUE"));
				} else {
					buffer.append("<@r@>");
					buffer.append(result.getString("OPTION_CODE"));
					buffer.append("<@t@>");
					buffer.append(result.getString("OPTION_VALUE"));
				}
				idx++;
			}
            cloger.debug("Value = " + buffer.toString());
			result.close();
			stmt.close();
			
			// A false return from write means the output could not be delivered, which becomes
			// ERR02025.
			if(!m_Output.write(buffer.toString()))
				throw new Exception(m_Message.getMessage("ERR02025"));
			else
				buffer.setLength(0);
			cloger.debug("Option Ending ...");
		} catch(SQLException sqlerror) {
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
			cloger.error("WebqueryDAO  executeOption SQL Error : " + sqlerror.getMessage() + "\n" +
					              "  Query : " + query);
			throw sqlerror;
		} catch(Exception error) {
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("WebqueryDAO  executeOption Error : " + error.getMessage());
			throw error;
		} finally { 
			try {
				if (result != null) { result.close(); } result = null;
			} catch(Exception err) {}
			try {
				if (stmt != null) { stmt.close(); } stmt = null;
			} catch(Exception err) {}
		}			
	}

	
	/**
	 * ResultSet Class 를 Clinet단으로 가져오는 Query
	 * */
	protected void executeQuery(String query,Connection connection) throws SQLException, Exception {
		// Calls a stored procedure and streams its single result set with no row limit; how
		// arguments are bound and how the result set is fetched depends on the product number.
		CallableStatement cstmt = null;
		ResultSet result = null;
		ResultSetMetaData resultmeta = null;
		String[] param = null;		
		m_cals = Calendar.getInstance();		
		try {	
			cloger.info("Call Procedure Query Starting ...");
			// The SessionObject receives m_PROVIDER_NO in this method, where the SELECT path
			// stores m_PRODUCT_NO.
			switch (m_DbmsInfo.m_PRODUCT_NO) {
				case 1:
				case 8:
				case 11:
					cloger.debug("Other = " + m_OTHER);
					// Arguments come from Others split on <@t@>, and empty pieces are skipped.
					param = m_OTHER.split("<@t@>");
					cloger.debug("Other.length = " + param.length);
					cstmt = connection.prepareCall(query);
					// As in executeQuery, the timeout is set only outside mode 6 and only when
					// SESSION_TIME is positive.
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);					
					// 첫 번째 파라미터는 커서 출력값
					cstmt.registerOutParameter(1, -10);
					int paramPos = 2;
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(paramPos++, param[idx]);	
						}							
					}
					cstmt.execute();
					// The result set is read from output parameter 1 once execute has finished.
					result = ( ResultSet ) cstmt.getObject( 1 );
					resultmeta = result.getMetaData();
					break;
				case 2:
				case 22:
           		case 23:                  
					param = m_OTHER.split("<@t@>");
					// Products 2, 22 and 23 prepare the call as forward-only and updatable and
					// read the result straight from executeQuery.
					cstmt =	connection.prepareCall(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}	
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					// Binding happens only when Others splits into more than one piece; inside it,
					// piece n binds to position n+1, so an empty piece leaves its position
					// unbound.
					if (param.length > 1) {
						for (int idx = 0; param.length > idx; idx++)	{
							if (param[idx] == null || param[idx].equals("")) {
								continue;
							} else {
								cstmt.setString(idx+1, param[idx]);	
							}
						}
					}
					result = cstmt.executeQuery();
					resultmeta = result.getMetaData();
					break;					
				case 4:
    			case 42:
					param = m_OTHER.split("<@t@>");
					cstmt = connection.prepareCall(query);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					// Products 4 and 42 bind every non-empty piece at its own position and read
					// the first result through getResultSet after execute.
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(idx+1, param[idx]);	
						}
					}				
					cstmt.execute();
					result = cstmt.getResultSet();
					resultmeta = result.getMetaData();
					break;				
				// Product 91 follows the same execute-then-getResultSet path as 4 and 42.
				case 91:
					param = m_OTHER.split("<@t@>");
					cstmt = connection.prepareCall(query);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(idx+1, param[idx]);	
						}
					}				
					cstmt.execute();
					result = cstmt.getResultSet();
					resultmeta = result.getMetaData();
					break;				
				// Any other product is reported as ERR02018 through the generic handler.
				default:
					throw new Exception(m_Message.getMessage("ERR02018"));		
			}
			// Row limit 0 streams every row the procedure returns; paging still applies when
			// m_Paging is set.
			getResultMeta(resultmeta);
			getResultData(0,result, resultmeta);
			if (result != null) result.close();
			if (cstmt != null) cstmt.close();
			cloger.info("Query Ending");		
		} catch(SQLException sqlerror) {
			// The cancel is wrapped because cstmt may still be null when the failure happened
			// before prepareCall.
			try{cstmt.cancel();}catch(Exception err){}
			if ( Util.isEmpty(ErrorMessage) ) {
			}
			// Unlike the SELECT path, this handler always overwrites ErrorMessage.
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode == true ){
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("WebqueryDAO  executeQuery SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + query);
			throw sqlerror;
		} catch(Exception error) {
			try{cstmt.cancel();}catch(Exception err){}
			if ( Util.isEmpty(ErrorMessage) ) {
			}
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("WebqueryDAO  executeQuery Error : " + error.getMessage());
			throw error;
		} finally { 
			try {
				if (result != null) { result.close(); } result = null;
			} catch(Exception err) { }
			try {
				if (cstmt != null) { cstmt.close(); } cstmt = null;
			} catch(Exception err) { }
			if (resultmeta != null) { resultmeta = null; }
			if (param != null) { param = null;}
		}
	}

	/**
	 * ResultSet 을 Client 단으로 뿌린다.
	 * 
	 * @param result
	 */
	protected void getResultDataNew(int scopecount, ResultSet result, ResultSetMetaData resultMeta) throws SQLException, Exception {
		// Alternate text row writer with the same framing as getResultData: character types go
		// through security, charset conversion and masking, while numeric, date and binary types
		// are appended directly and skip those steps. Columns are separated by <@t@>, rows by
		// <@r@> or the ASCII delimiters, and the buffer is flushed once it reaches MOVE_MAXSIZE.
		long rowcount = 0;
		String value = null;
		int length = 0;		
		char[] temp = null;
		StringBuffer sb = null;
		//CLOB
		Clob clob = null;
		Reader reader = null;
		
		// Sized at twice the flush threshold, so a row that pushes it past MOVE_MAXSIZE usually
		// fits before the flush.
		StringBuffer buffer = new StringBuffer((int) XMatrix.MOVE_MAXSIZE * 2);
		//지정한 시간에 따라서 로그아웃 시키는 함수
		Calendar calsn = null;
		long gaps = 0;
	//  Paging Start
		String[] pageParam = null;
		int     pageSize=0;
		int     pageNo=0;
		int 	minRow=0;
		int 	maxRow=0;
		boolean paging=false;		
	//  Private Key Start
		DbmsSecurity eds = null;
	//  CharSet Start
		boolean isAscii = false;
		try {
			cloger.debug("MOVE_MAXSIZE = " + XMatrix.MOVE_MAXSIZE);
			// Only product 7 reads CLOBs through a character stream, in 1000-character chunks
			// collected into sb.
			if (m_DbmsInfo.m_PRODUCT_NO == 7) {
				temp = new char[1000];
				sb = new StringBuffer();
			}
            // Paging '3|20' gives minRow 40 and maxRow 61: rows 41 to 60 are written, row 61 ends
            // the loop, and the row limit is dropped.
            if (m_Paging != null && !m_Paging.equals("")) {
            	pageParam = m_Paging.split("\\|");
				cloger.debug("pageParam[0] " + pageParam[0]);
				cloger.debug("pageParam[1] " + pageParam[1]);
				pageNo = Integer.parseInt(pageParam[0]);
				pageSize = Integer.parseInt(pageParam[1]);
				paging = true;
                minRow = (pageNo - 1) * pageSize;
                maxRow = pageNo * pageSize + 1;
				scopecount = 0;
            }
            //Private Key
        	if (( XMatrix.EXT_USEDBSECURITY ) && ( m_UseSec == true )) {
        		cloger.debug("[EXT_SECURITY] get instance");
        		eds = DbmsSecurity.getInstance();
        	}    
        	// CharSet Start
        	if ("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())) {
        		 isAscii = true;
        	}                                                                              
			for (int idx = 1; m_COLS >= idx; idx++) {
			}
			// scopecount 0 or less means no limit; next() is called before the limit is tested, so
			// the row after the last one written has already been fetched.
			while (result.next() && (scopecount <= 0 || rowcount < scopecount)) {
                rowcount++;
                // Paging Start
                if (paging) {
                    // Rows up to minRow are counted but skipped, so the row number stays absolute
                    // across the pages.
                    if (minRow >= rowcount) {
                        continue;
                    }
                    if (rowcount >= maxRow) {
                        break;
                    }
                }

                for (int idx = 1; m_COLS >= idx; idx++) {
                    try {
                    	// The delimiter goes before every column except the first, whatever type
                    	// the column turns out to have.
                    	if (idx > 1) {
                        	//add new spilter
                        	if(m_NewSeprt) {
                        		buffer.append(DEFS.MTX_ColDelimiterAscii);
                        	}else{
                        		buffer.append("<@t@>");
                        	}
                        }
                    	// Character types break out of the switch to the shared value handling
                    	// below; every other type appends its own text and continues with the next
                    	// column.
                    	switch (resultMeta.getColumnType(idx)) {
                            case Types.LONGNVARCHAR:
                            case Types.LONGVARCHAR:
                            case Types.CLOB:
                            case Types.NCLOB:	
                                // The CLOB is read fully into value, then control falls through to
                                // the CHAR case, which only breaks for product 7.
                                if (m_DbmsInfo.m_PRODUCT_NO == 7) {
                                    try {
                                    	sb.setLength(0);
                                        clob = result.getClob(idx);
                                        reader = clob.getCharacterStream();
                                        if(reader != null ) {
                                        	while((length = reader.read(temp)) > 0) {
                                        		sb.append(temp, 0, length);
                                        	}
                                        	value = sb.toString();
                                        }
                                        else {
                                        	value = "";
                                        }
                                    }
                                    finally {
                                        try {
                                            if (reader != null) {
                                                reader.close();
                                            }
                                        }
                                        catch (Exception e) {
                                        }
                                        if (clob != null) {
                                            clob = null;
                                        }
                                    }
                                }
                                // fall through
                            case Types.NCHAR:
                            case Types.CHAR:
                                // 0x00 문자 제거
                                if (m_DbmsInfo.m_PRODUCT_NO == 9) {
                                    value = result.getString(idx);
                                    if (value.indexOf(DEFS.MTX_0X00) >= 0) {
                                        value = Util.replacePatternToOther(value, DEFS.MTX_0X00, "", false);
                                    }
                                }
                                break;
                            case Types.NVARCHAR:
                            case Types.ROWID:
                            case Types.NULL:
                            case Types.VARCHAR:
                            case Types.BOOLEAN:
                            case Types.OTHER:
                                // These types keep value empty here and read it below with
                                // getString.
                                break;
                            case Types.BIT:
                            case Types.TINYINT:
                            case Types.BIGINT:
                            case Types.INTEGER:
                            case Types.SMALLINT: 	
                                // getObject is tested first because getInt returns 0 for SQL NULL;
                                // NULL is written as <@n@>.
                                if (result.getObject(idx) == null) {
                                    buffer.append("<@n@>");
                                } else  {
                                	buffer.append(result.getInt(idx));
                                }
                                continue;
                            case Types.VARBINARY:
                            case Types.BINARY: 
                            	 // Products 7 and 92 read binary columns as a stream, converted
                            	 // with Util.binaryToString; other products add nothing after the
                            	 // delimiter.
                            	 if (m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) { 
	                                 InputStream is = result.getBinaryStream(idx);
	                                 if (is == null) {
	                                	 value = "<@n@>";
	                                 } else {
		                            	   int lBufferSize = 1024;
		                                   byte [] lByteBuffer = new byte[lBufferSize];
		                                   int lBytesRead = 0;
		                                   
		                                   ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize*2);     
		                                   try {
		                                         while ((lBytesRead = is.read(lByteBuffer)) != -1) {
		                                              lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead);
		                                         }
		                                   }
		                                   catch (Throwable t){
		                                         t.printStackTrace(System.out);
		                                   }                                               
		                                   byte [] lDataBytes = lByteArrayOutputStream.toByteArray();                                              
		                                   value = Util.binaryToString(lDataBytes);
		                                  
		                                   is.close();		                          		                                      		                            		                                         
	                                 }
	                           	 buffer.append(value);
                            	 }
                            	 continue;
                            case Types.NUMERIC:
                            case Types.DECIMAL:
                            case Types.FLOAT:
                            case Types.REAL:
                            case Types.DOUBLE:
                                if (result.getObject(idx) == null) {
                                   	buffer.append("<@n@>");
                                } else {
                                    // A positive scale writes the value through getDouble, so
                                    // 12.50 is sent as 12.5; scale 0 writes getString unchanged.
                                    if (resultMeta.getScale(idx) > 0) {
                                    	buffer.append(result.getDouble(idx));		                                 
                                    } else {
                                    	buffer.append(result.getString(idx));	
                                    }                                  
                                }
                                continue;       
                            // Date and time types leave through sdformat, so a TIME column is also
                            // written as a full date and time.
                            case 9:
                            case Types.DATE:
                            case Types.TIME:
                            case Types.TIMESTAMP:
                                if (result.getObject(idx) == null) {
                                   	buffer.append("<@n@>");
                                } else {
                                   	buffer.append(sdformat.format(result.getTimestamp(idx)));			
                                }
                                continue;
                            // Type codes 100 and 101 are written through getDouble, with NULL
                            // written as <@n@>.
                            case 100:
                            case 101:
                                if (result.getObject(idx) == null) {
                                    buffer.append("<@n@>");
                                } else {
                                    buffer.append(result.getDouble(idx));	
                                }	            	                            	
                                continue;                  
                            // BLOB contents are never sent: products 7 and 92 write <@n@> and
                            // others write nothing.
                            case Types.BLOB:
                                if (m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) {
                                    buffer.append("<@n@>");
                                }
                                continue;
                            // Unlisted types get an empty field, since their delimiter was already
                            // appended.
                            default:
                            	continue;
						}
					
                        // Products 9 and 7 keep the value the switch produced; every other product
                        // reads the column as a string here.
                        if (m_DbmsInfo.m_PRODUCT_NO != 9 && m_DbmsInfo.m_PRODUCT_NO != 7) {
                        	value = result.getString(idx);
                        }
                        // NULL and empty strings both become <@n@>, so the client cannot tell them
                        // apart.
                        if (Util.isEmpty(value)){
                        	buffer.append("<@n@>");
                        } else {
                        	// Private Key - Encryption
                        	if (( m_UseSec ) && ( XMatrix.EXT_USEDBSECURITY )) {
	                        	// Labels are upper-cased and wrapped in '|', so 'ssn' matches a
	                        	// list containing '|SSN|'.
	                        	if ( m_SecEncColumns.indexOf('|'+resultMeta.getColumnLabel(idx).toUpperCase()+'|') > -1) {
	                        		value = eds.getEncrypt(value);
								}
	                        	// Private Key - Decryption
	                        	if ( m_SecDecColumns.indexOf('|'+resultMeta.getColumnLabel(idx).toUpperCase()+'|') > -1) {
	                        		value = eds.getDecrypt(value);
								}
                        	}

                        	if ( isAscii ) {
								// Runs after security, so encryption and decryption operate on the
								// unconverted text.
								value = new String(value.getBytes("ISO8859_1"),"EUC_KR"); 
							}

                        	// Manual Masking
							if (( m_UseMasking ) && ( XMatrix.SVR_USEMASKING )) {
	       					 // Loop column's count
								for (int maskIdx = 1; maskIdx < m_MaskingColumn.length; maskIdx++) {
	       							 // Label comparison ignores case; every matching slot from
	       							 // index 1 is applied in order.
	       							 if (resultMeta.getColumnLabel(idx).toUpperCase().equals(m_MaskingColumn[maskIdx].toUpperCase())) {
	       								value = Util.replacePatternToMasking(value,m_MaskingPattern[maskIdx],m_MaskingChar[maskIdx]);
	       							 }
								}
							}
							buffer.append(value);	                        	
                        }
                    } catch (Exception error) {
                    	// Any failure while reading one column writes <@n@> for it and carries on
                    	// with the next column.
                    	buffer.append("<@n@>");
                    }
                }
                //add new spilter
                if(m_NewSeprt) {
            		// The record delimiter follows every row, the last one included.
            		buffer.append(DEFS.MTX_RecDelimiterAscii);
            	}else{
            		buffer.append("<@r@>");
            	}	
                // Mode 6 writes the chunk to a file; other modes check the session timeout and
                // then write to the client.
                if (buffer.length() >= XMatrix.MOVE_MAXSIZE) {
                	if (m_MAF == 6) { // 파일로 출력
                		m_Output.writeFile(true, buffer.toString());
                	} else {
                        if (XMatrix.SESSION_TIME > 0) {
                        	// 자동 로그아웃
                        	calsn = Calendar.getInstance();
                        	// Elapsed time since executeQuery began: with SESSION_TIME 300 the
                        	// stream is cut once more than 300000 ms have passed by a flush.
                        	gaps = calsn.getTimeInMillis() - m_cals.getTimeInMillis();
                        	if (gaps > XMatrix.SESSION_TIME * 1000) {
								m_HttpSession.removeAttribute(m_HASHCODE);
								throw new Exception("DB ConnectinTimeOut");
							}                            	
                        }  
                		// When the write fails, the SessionObject is invalidated and removed from
                		// the session before ERR02025 is thrown.
                		if (!m_Output.write(buffer.toString())) {
                			m_SessionObject.invalidate();
    						m_HttpSession.removeAttribute(m_HASHCODE);
    						throw new Exception(m_Message.getMessage("ERR02025"));
    					}                   		
                	}
                    buffer.setLength(0);
                }
            }
			// The remainder below the threshold is written once the loop ends, without another
			// timeout check.
			if (buffer.length() > 0) {
            	if (m_MAF == 6) { // 파일로 출력
            		m_Output.writeFile(true, buffer.toString());
            	} else {
            		if (!m_Output.write(buffer.toString()))
    					throw new Exception(m_Message.getMessage("ERR02025"));
            	}
        		buffer.setLength(0);
			}	
			cloger.info("ResultSet Count : " + (rowcount));
			return;
		} catch(SQLException sqlerror) {
			cloger.error("WebqueryDAO  getResultData SQL Error ");
			cloger.error(sqlerror);
			// <@e@> is appended so that executeQuery's handler can tell that the failure happened
			// while output was being written.
			throw new SQLException(sqlerror.getMessage() + " " + "<@e@>");
		} catch(Exception error) {
			cloger.error("WebqueryDAO  getResultData Error ");
			cloger.error(error);
			throw new Exception(error.getMessage() + " " + "<@e@>");
		} finally { 
			if (buffer != null) { buffer = null; }
		}		
	}

    /**
     * 결과 값을 화면에 출력하기 위하여 출력형식으로 변환.
     *
     * @param _MaxRow int
     * @param _result ResultSet
     * @param _Meta ResultSetMetaData
     * @throws SQLException
     * @throws Exception
     */
    protected void getResultData(int _MaxRow, ResultSet _result, ResultSetMetaData _Meta)	throws SQLException, Exception {

        // Main text row writer. Unlike getResultDataNew it passes every type through one value, so
        // security, masking and the <@n@> rule apply to all columns; it also stops once flushed
        // data exceeds the size limit.
        String 			sMessage 	= null;
        long 			iCount 		= 0;
        int 			LOB_LEN 	= 0;	// Read Length
        char[] 			charbuffer 	= null;	// Read Buffer
        StringBuffer 	_sb			= null;	// CLOB temp buffer
        Clob 			_clob		= null;	// Get Clob
        Reader 			_read 		= null;	// Read Stream
        // The row buffer holds many rows until MOVE_MAXSIZE, while the column buffer holds one row
        // at a time.
        StringBuffer 	_rowBuf 	= new StringBuffer(256000);	// 한Row Line ~ RecDelemter 까지
        StringBuffer 	_colBuf 	= new StringBuffer(50*1024);	// 한 Column  ~ ColDelemter 까지
        Calendar 		_isCals		= null;
        long 			_ilTimes 	= 0;
        // Paging
        String[] 		sPGNO    	= null;
        int  			iPageUnit	= 0;
        int 			iPageNo		= 0;
        int 			iFirstRow	= 0;
        int 			iLastRow	= 0;
        boolean 		isPaging	= false;
        boolean 		isUseAsciiToEuckr = false;

        try{
            cloger.debug("MOVE_MAXSIZE = "+XMatrix.MOVE_MAXSIZE);
            // Clob Read Buffer
            if( m_DbmsInfo.m_PRODUCT_NO == 7 ){
                // The 1000-character CLOB read buffer is needed only for product 7.
                charbuffer = new char[1000];
            }

            _sb = new StringBuffer();

            // Paging 적용
            if( m_Paging != null && !m_Paging.equals("") ){
                // Paging '1|50' writes rows 1 to 50 and stops when row 51 is reached; the caller's
                // row limit is ignored.
                sPGNO = m_Paging.split("\\|");
                cloger.debug("pageParam[0] "+sPGNO[0]);
                cloger.debug("pageParam[1] "+sPGNO[1]);
                iPageNo    	= Integer.parseInt(sPGNO[0]);
                iPageUnit	= Integer.parseInt(sPGNO[1]);
                isPaging 	= true;
                iFirstRow 	= (iPageNo - 1) * iPageUnit;
                iLastRow	= (iPageNo * iPageUnit)+1;
                _MaxRow		= 0;
            }
            // security Class
            DbmsSecurity  eds	=null;
            // The DbmsSecurity instance is taken only when the query carried security markers.
            if(  XMatrix.EXT_USEDBSECURITY  &&  m_UseSec ){

                cloger.debug("[EXT_SECURITY] get instance  Start");
                eds = com.gallarel.outer.ext.DbmsSecurity.getInstance();
                cloger.debug("[EXT_SECURITY] get instance  Ok");
            }
            // Ascii ?
            if( "1".equals( m_DbmsInfo.getCharsetFlag() ) ){
                if(  "US7ASCII".equals( m_DbmsInfo.getCharset() ) ){
                    isUseAsciiToEuckr = true;
                }
            }

            // 로우별로 ResultSet 읽어서 그안에 모든 컬럼을 읽으면서 데이터 셋.
            String sColValue = null;
            _colBuf.setLength(0);	// 로우와 함께 사용됨 .
            for( int J = 1; m_COLS >= J; J++){
            }
            // for Total Data Size
            long iTotalData = 0;
            long limit		= 0;
            // RESULT_DATA_LIMIT 0 uses half of JVM_HEAP_TOTAL, a positive value is used as it is,
            // and a negative value disables the size check; the unit is megabytes.
            if( XMatrix.RESULT_DATA_LIMIT == 0  )
                limit = XMatrix.JVM_HEAP_TOTAL/2;
            else if( XMatrix.RESULT_DATA_LIMIT > 0 )
                limit = XMatrix.RESULT_DATA_LIMIT;
            cloger.debug("ResultData limit size : "+limit+"[MB]");
            while( _result.next() ){
                // With a limit of 100, the 101st row is fetched by next() and then the loop ends
                // without writing it.
                if( ( _MaxRow >  0 && iCount >= _MaxRow )  )		break;
                // 카운트
                iCount++;
                // Paging
                if( isPaging ){
                    // Rows before the page are counted and skipped, so iCount keeps absolute row
                    // numbers.
                    if(iFirstRow >= iCount) 		continue;
                    if(iCount >= iLastRow)	 		break;
                }
                // col level	---------	---------	---------	---------	---------	---------	---------
                _colBuf.setLength(0);		// 한 Row 컬럼 버퍼 초기화
                for( int J = 1; m_COLS >= J; J++){
                    try{
                        switch(  _Meta.getColumnType(J) ){
                            case  java.sql.Types.LONGNVARCHAR	:	// (-16)
                            case  java.sql.Types.LONGVARCHAR 	:	// (-1)
                            case  java.sql.Types.CLOB			:	// (2005)
                            case  java.sql.Types.NCLOB 			: 	// (2011)
                                // Product 7 reads CLOBs through a character stream; other products
                                // fall through to the CHAR case and, unless they are product 9, on
                                // to a plain getString.
                                if( m_DbmsInfo.m_PRODUCT_NO == 7 ){ // CLOB Read & Column Set
                                    try{
                                        _sb.setLength(0);
                                        _clob = _result.getClob(J);
                                        _read = _clob.getCharacterStream();
                                        if( _read != null ){
                                            while( (LOB_LEN = _read.read(charbuffer)) > 0 )
                                                _sb.append(charbuffer,0,LOB_LEN);
                                            sColValue = _sb.toString();
                                            // The US7ASCII conversion also covers CLOB text, which
                                            // getResultDataNew does not do.
                                            if( isUseAsciiToEuckr )
                                                sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                        }	else	sColValue = null;
                                    }
                                    finally{
                                        try{
                                            if( _read != null ) _read.close();
                                        }catch(Exception X){}

                                        if( _clob != null )  _clob=null;
                                    }
                                    break;
                                }
                                // 그 외 제품은 문자열로 읽음
                            case  java.sql.Types.NCHAR		: 		// (-15)
                            case  java.sql.Types.CHAR		: 		// (1)
                                // Product 9 strips 0x00 characters from CHAR values; other
                                // products fall through to the VARCHAR handling.
                                if( m_DbmsInfo.m_PRODUCT_NO == 9 ){
                                    sColValue = _result.getString(J);
                                    if( sColValue.indexOf(DEFS.MTX_0X00) >= 0 )
                                        sColValue = Util.replacePatternToOther(sColValue,DEFS.MTX_0X00, "",false);
                                    if( isUseAsciiToEuckr )
                                        sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                    break;
                                }
                                // 그 외 제품은 문자열로 읽음
                            case  java.sql.Types.NVARCHAR	: 		// (-9)
                            case  java.sql.Types.ROWID 		: 		// (-8)
                            case  java.sql.Types.NULL		:  		// (0)
                            case  java.sql.Types.VARCHAR	: 		// (12)
                            case  java.sql.Types.BOOLEAN	:		// (16)
                            case  java.sql.Types.OTHER		:  		// (1111)
                                // A NULL string with the US7ASCII conversion on throws, and the
                                // column catch turns it into <@n@>.
                                sColValue = _result.getString(J);
                                if( isUseAsciiToEuckr )
                                    sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                break;
                            case  java.sql.Types.BIT			: 	// (-7)
                            case  java.sql.Types.TINYINT		: 	// (-6)
                            case  java.sql.Types.BIGINT			: 	// (-5)
                            case  java.sql.Types.INTEGER		: 	// (4)
                            case  java.sql.Types.SMALLINT		: 	// (5)
                                // NULL numbers become '', which the isEmptys test below writes as
                                // <@n@>.
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getString(J);
                                break;
                            case  java.sql.Types.VARBINARY: 	// (-3)
                            case  java.sql.Types.BINARY	: 		// (-2)
                                // Products 7 and 92 stream the bytes through Util.binaryToString
                                // and product 54 uses getString; for any other product the column
                                // is skipped, delimiter included.
                                if( m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92 ) {
                                    InputStream inputStream = _result.getBinaryStream(J);

                                    if (inputStream == null) {
                                        sColValue = "";
                                        break;
                                    }
                                    // Byte배열의 버퍼 사이즈
                                    int lBufferSize = 1024;

                                    // Byte배열 생성
                                    byte[] lByteBuffer = new byte[lBufferSize];
                                    // 읽은 데이터를 저장하기 위한 변수
                                    int lBytesRead = 0;

                                    // 바이트스트림 생성
                                    ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize * 2);
                                    try {
                                        // read( ) 메소드를 사용하여 byte배열에 읽을 데이터를 읽어옴
                                        while ((lBytesRead = inputStream.read(lByteBuffer)) != -1) {
                                            // 읽은 데이터를 1k씩 저장
                                            lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace(System.out);
                                    }

                                    // ByteArrayOutputStream으로 부터 byte배열을 얻어옴
                                    byte[] lDataBytes = lByteArrayOutputStream.toByteArray();

                                    sColValue=  Util.binaryToString(lDataBytes);

                                    inputStream.close();

                                }else if( m_DbmsInfo.m_PRODUCT_NO == 54 )
                                    sColValue = _result.getString(J);
                                else
                                    continue;
                                break;
                            case  java.sql.Types.NUMERIC		: 		// (2)
                            case  java.sql.Types.DECIMAL		: 		// (3)
                                // NUMERIC and DECIMAL are always written through getString,
                                // whatever their scale.
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getString(J);
                                break;
                            case  java.sql.Types.FLOAT			: 	// (6)
                            case  java.sql.Types.REAL			: 	// (7)
                            case  java.sql.Types.DOUBLE			: 	// (8)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else{
                                    // FLOAT, REAL and DOUBLE with a positive scale go through
                                    // getDouble, for example 12.50 becomes '12.5'.
                                    if(  _Meta.getScale(J) > 0 )		// 소숫점이 있으면 ...
                                        sColValue = _result.getDouble(J)+"";
                                    else
                                        sColValue = _result.getString(J);
                                }
                                break;
                            // Date and time types are written as full timestamps through sdformat.
                            case  9								:	// (9)
                            case  java.sql.Types.DATE			: 	// (91)
                            case  java.sql.Types.TIME			: 	// (92)
                            case  java.sql.Types.TIMESTAMP		: 	// (93)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue =sdformat.format(_result.getTimestamp(J));
                                break;
                            case  100							:	// (100)
                            case  101							:	// (101)
                                // Type codes 100 and 101 always go through getDouble.
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getDouble(J)+"";
                                break;
                            /** no value ------------------------------------- */
                            case  java.sql.Types.BLOB		:  	// (2004)
                                // BLOBs produce an empty field for products 7 and 92 and are
                                // skipped entirely for the others.
                                if( m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92 )
                                    continue;
                                sColValue = "";
                                break;
                            // These three type codes are read with getString.
                            case  2104							:	// (2104)
                            case  2106							:	// (2106)
                            case  2110							:	// (2110)
                                sColValue = _result.getString(J);
                                break;
                            // Unlisted types are skipped entirely, delimiter included, so the row
                            // gets no field for them.
                            default								: continue;
                        }

                        // 개인정보 보안
                        if( m_UseSec && XMatrix.EXT_USEDBSECURITY  ){
                            // Encryption and decryption look up the upper-cased label wrapped in
                            // '|'.
                            if ( m_SecEncColumns.indexOf("|" + _Meta.getColumnLabel(J).toUpperCase() + "|") >  -1)
                                sColValue = eds.getEncrypt(sColValue);

                            if ( m_SecDecColumns.indexOf("|" + _Meta.getColumnLabel(J).toUpperCase() + "|") >  -1)
                                sColValue = eds.getDecrypt(sColValue);
                        }

                        // Masking starts at index 1 and applies every matching slot, whatever type
                        // the column has.
                        if( m_UseMasking && XMatrix.SVR_USEMASKING ){
                            for(int jj=1; jj<m_MaskingColumn.length; jj++)
                                if( _Meta.getColumnLabel(J).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ){
                                    sColValue =  Util.replacePatternToMasking( sColValue , m_MaskingPattern[jj], m_MaskingChar[jj]);
                                }

                        }

                    } catch (Exception bE) {
                        // Any failure in reading or transforming one column makes it NULL, and it
                        // is written as <@n@>.
                        sColValue = null;
                    }

                    if( J > 1 )		_colBuf.append("<@t@>");
                    // Util.isEmptys decides what counts as NULL, so '' and NULL are both written
                    // as <@n@>.
                    if( Util.isEmptys(sColValue))
                        _colBuf.append("<@n@>");
                    else
                        _colBuf.append(sColValue);
                }

                // col level	---------	---------	---------	---------	---------	---------	---------

                _rowBuf.append(_colBuf.toString());
                // The record delimiter closes every row, the last one included.
                if( m_NewSeprt )
                    _rowBuf.append(DEFS.MTX_RecDelimiterAscii);
                else
                    _rowBuf.append("<@r@>");

                // 한 Row 가  일정 사이즈 이상이 되면 출력한다......
                if( _rowBuf.length() >= XMatrix.MOVE_MAXSIZE){
                    // Stream Output
                    if( m_MAF == 6 )		 m_Output.writeFile(true, _rowBuf.toString());   // Stream Output Write
                    else{
                        // SESSION timeout check
                        if( XMatrix.SESSION_TIME > 0 ){
                            // Timeout is checked only at flush time: with SESSION_TIME 60, a flush
                            // more than 60000 ms after the query started throws.
                            _isCals = Calendar.getInstance();
                            _ilTimes = _isCals.getTimeInMillis() - m_cals.getTimeInMillis();

                            if( _ilTimes > (XMatrix.SESSION_TIME*1000) ){
                                //invalidate Session//
                                m_HttpSession.removeAttribute(m_HASHCODE);

                                throw new Exception("DB ConnectinTimeOut");
                            }
                        }
                        // A false return means the client could not take the data, so the session
                        // state is dropped before ERR02025 is thrown.
                        boolean sw = m_Output.write(_rowBuf.toString());	// DataMap Output
                        if( !sw ){
                            // invalidate Session//
                            m_SessionObject.invalidate();

                            m_HttpSession.removeAttribute(m_HASHCODE);
                            sMessage = m_Message.getMessage( "ERR02025" );
                            throw new Exception( sMessage );
                        }
                    }

                    // The size check runs only on flushed chunks and counts characters, not bytes;
                    // integer division by 1024 twice means that with limit 512 the call fails once
                    // more than 512 MB has gone out.
                    if( XMatrix.RESULT_DATA_LIMIT > -1 ) {
                        iTotalData+=_rowBuf.length();
                        if ((iTotalData / 1024 / 1024) > limit) {
                            cloger.error("Result set data Total : " + iTotalData);
                            ErrorMessage = "Warning! You have exceeded the data size";
                            throw new SQLException(ErrorMessage);
                        }
                    }
                    // The buffer is emptied only after a successful write, so the chunk is never
                    // sent twice.
                    _rowBuf.setLength(0);
                }
                // The first ten written rows are logged at debug level; skipped paging rows also
                // count toward the ten.
                if( iCount < 11  )	cloger.debug("["+iCount+"] th Data : "+_colBuf.toString());
            }
            // 남은 데이터 출력
            if( _rowBuf.length() > 0 ){
                // The tail is written without the timeout and size checks.
                if( m_MAF == 6 )			 m_Output.writeFile(true, _rowBuf.toString());
                else{
                    if( !m_Output.write(_rowBuf.toString())){	// DataMap Output
                        sMessage = m_Message.getMessage( "ERR02025" );
                        throw new Exception(sMessage);
                    }
                }
                _rowBuf.setLength(0);
            }


            cloger.info("ResultSet Count : "+iCount);
            return;
        }catch ( SQLException sE ){
            cloger.error("WebqueryDAO  getResultData SQL Error "  );
            cloger.error(sE);

            sMessage = sE.getMessage();

            // <@e@> lets executeQuery's handler recognise a failure raised after output began.
            throw new SQLException(sMessage+" "+"<@e@>");
        }
        catch ( Exception rE ){
            cloger.error("WebqueryDAO  getResultData Error "  );
            cloger.error(rE);
            sMessage = rE.getMessage();

            throw new Exception(sMessage+" "+"<@e@>");
        }
        finally{
            if( _rowBuf != null ) _rowBuf = null;
            if( _colBuf != null ) _colBuf = null;
        }
    }

	/**
	 * @FunctionName : getResultMeta
	 * @param : ResultSetMetaData resultMeta
	 * @Description : write result Metainfo
	 **/	
	protected void getResultMeta(ResultSetMetaData resultMeta)
			throws SQLException, Exception
	{
		// Header writer. It emits '<@s@>', then one record per supported column as
		// 'name<@t@>type<@t@>length', with '<@t@>precision<@t@>scale' added for numeric types,
		// then 'end-of-schema'. A NUMERIC AMT with display size 12 and scale 2 becomes
		// 'AMT<@t@>5<@t@>12<@t@>12<@t@>2<@r@>'.
		String      type     = null;
		String      width    = null;
		String      temp     = null;
		String      name     = null;
		int         colno    = 0;
		long        length   = 0;
		int         scale    = 0;
		boolean     isAscii  = false;
		
		Connection mtxconnect		= null;
		Statement stmt				= null;
		ResultSet result			= null;
		String	  sql				= null;
		List<List<String>> listOfLists	= new ArrayList<List<String>>();
		// The masking strings collect '|column', '|rule' and '|char' for every header that matches
		// MTX_MASKING.
		String    maskingColumns = "";
		String    maskingPatterns = "";
		String    maskingChar = "";

		// Counts each header name, so duplicate names can be made unique.
		Hashtable<String, String> hash = new Hashtable<String, String>();
		StringBuffer     buffer = new StringBuffer(51200);

		try {
			// US7ASCII databases: column labels are re-decoded below
			if ("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())) isAscii = true;
			buffer.append("<@s@>");

			// m_COLS is set here and read later by getResultData, so this method has to run first.
			m_COLS = resultMeta.getColumnCount();
			
			// The masking table is read through the default connection, not the query's
			// connection, and that connection is closed right away.
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
				//Load MTX_MASKING table data
				mtxconnect = m_Generator.getConnectionDefault();
				sql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
	 			
				stmt           = mtxconnect.createStatement();
				result         = stmt.executeQuery(sql);
	 			// Each MTX_MASKING row becomes a three-item list of column, rule and mask
	 			// character.
	 			while(result.next()) {
	 				List<String> list = new ArrayList<String>();
					for  (int i = 1; i < 4; i++) 
						list.add(result.getString(i));						
					listOfLists.add(list);
	 			}
				if (result  != null) result.close();
				if (stmt    != null) stmt.close();
				if (mtxconnect != null) mtxconnect.close();
			}

			for( int ii = 1 ; m_COLS >= ii ; ii++ )
			{

				width  = "";
				type   = "";

				// CLOB columns get length Integer.MAX_VALUE because their precision says nothing
				// useful.
				if( resultMeta.getColumnType( ii ) == Types.CLOB ) {
					if( XMatrix.DEBUG > 2 ) 
						cloger.debug("Physical Name = " + resultMeta.getColumnName(ii) + ", Logical Name = " + resultMeta.getColumnLabel(ii) + ", Type = " + resultMeta.getColumnType( ii ) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii) + ", Precision = " + Integer.MAX_VALUE + ", Scale = " + resultMeta.getScale(ii) + ", Currency = " + resultMeta.isCurrency(ii));

					length	= Integer.MAX_VALUE;
				}
				else {
					if( XMatrix.DEBUG > 2 ) 
						cloger.debug("ColumnName = " + resultMeta.getColumnName(ii) + ", Logical Name = " + resultMeta.getColumnLabel(ii) + ", Type = " + resultMeta.getColumnType( ii ) + ", ColumnDisplaySize = " + resultMeta.getColumnDisplaySize(ii) + ", Precision = " + resultMeta.getPrecision(ii) + ", Scale = " + resultMeta.getScale(ii) + ", Currency = " + resultMeta.isCurrency(ii));

					// Other columns start from their precision; the switch below overwrites it for
					// most types.
					length	= resultMeta.getPrecision(ii);
				}

				// unsupported column types are skipped with continue
				switch(resultMeta.getColumnType(ii)) {
					case Types.LONGNVARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						// Type codes are written as text: '201' for long text, '200' for text, and
						// the codes below for bit, integer, numeric, date and boolean columns.
						type   = "201";
						length = Integer.MAX_VALUE;
						break;

					case Types.NCHAR:
					case Types.NVARCHAR:
					case Types.NULL:
					case Types.CHAR:
					case Types.VARCHAR:
						type   = "200";

						// DB Type별 Length를 별도 계산한다.
						if(m_DbmsInfo.m_PRODUCT_NO == 8) {
							// Product 8 gets a fixed 4096 for text columns, product 35 keeps the
							// precision, and the rest use the display size.
							length =  4096;
						}
						else if( m_DbmsInfo.m_PRODUCT_NO == 35 ) {
						}
						else {
							length = resultMeta.getColumnDisplaySize( ii );
						}
						break;

					case Types.ROWID:
						type   = "200";
						// ROWID columns are sent as text with a fixed length of 50.
						length = 50;
						break;

					case Types.BIT:
						type   = "129";
						length = 1;
						break;

					case Types.TINYINT:
						type   = "16";
						break;

					case Types.BIGINT:
						type   = "20";
						break;

					case Types.VARBINARY:
					case Types.BINARY:
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) {
							type   = "200";
							length = 1024;
						}
						else if(m_DbmsInfo.m_PRODUCT_NO == 14) {
							type   = "200";
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else if(m_DbmsInfo.m_PRODUCT_NO == 54) {
							type   = "200";
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else {
							// Binary columns stay in the header only for products 7, 92, 14 and
							// 54; for others the column is left out.
							continue;
						}
						break;

					case Types.LONGVARCHAR:
						type   = "201";
						if(m_DbmsInfo.m_PRODUCT_NO == 41) {
							// LONGVARCHAR is long text; only product 41 gets the maximum length.
							length = Integer.MAX_VALUE;
						}
						else {
							length = resultMeta.getColumnDisplaySize( ii );
						}
						break;

					case Types.NUMERIC:
					case Types.DECIMAL: 
						type   = "5";
						length = resultMeta.getColumnDisplaySize( ii );			  
						scale  = resultMeta.getScale( ii );
				
						// A negative scale becomes 5 and a display size up to 5 becomes 8, so size
						// 3 with scale -1 gives '8<@t@>5'.
						if (scale<0) scale=5;
						if (length <= 5) length = 8; 
							if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case Types.INTEGER:
						type   = "3";
						break;

					case Types.SMALLINT:
						type   = "2";
						break;

					case Types.FLOAT: 
					case Types.REAL:
					case Types.DOUBLE: 
						type   = "5" ;
						// FLOAT, REAL and DOUBLE keep the precision from above as their length,
						// with the same adjustments for scale and length.
						scale  = resultMeta.getScale(ii);
						if ( scale < 0) scale=5;
						if ( length <= 5) length = 8;					
						if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:						
						type   = "135" ;
						length = resultMeta.getColumnDisplaySize( ii );
						break ;

					case Types.BOOLEAN:  
						type   = "11" ;
						break ;

					case 100:
					case 101:
						type   = "5";
						scale  = resultMeta.getScale(ii);
						// Type codes 100 and 101 raise a scale of 0 or less to 10 and a length up
						// to 5 to 10.
						if ( scale <= 0 ) scale = 10;
						if ( length <= 5 ) length = 10;
						if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						break;

					case Types.OTHER: 
						// OTHER columns are text for products 31, 34 and 40 and numeric for every
						// other product.
						if(m_DbmsInfo.m_PRODUCT_NO == 31 ||
							m_DbmsInfo.m_PRODUCT_NO == 34 ||
							m_DbmsInfo.m_PRODUCT_NO == 40) {
							type   = "200" ;
							length = resultMeta.getColumnDisplaySize( ii );
						}
						else
						{
							type   = "5";
							length = resultMeta.getColumnDisplaySize( ii );
							scale  = resultMeta.getScale( ii );
							
							if ( scale < 0 ) scale = 5;				
							if ( length <= 5 ) length = 8;
							
							if (m_NewSeprt)
								width  = String.valueOf(length) + DEFS.MTX_ColDelimiterAscii + scale;
							else
								width  = length + "<@t@>" + scale;
						}
						break;

					case Types.BLOB:
						// BLOB columns appear in the header only for products 7 and 92, matching
						// the row writers.
						if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92) {
							continue;
						}
						type   = "200";
						length = resultMeta.getColumnDisplaySize( ii );
						break;

					case 2104:
					case 2106:
					case 2110:
						// These three type codes are sent as text with their precision as the
						// length.
						type   = "200" ;
						break ;

					// Unlisted types are left out of the header; the row writers skip the same
					// types, so header and row fields stay in step.
					default :
						continue;
				}//end switch

				// 컬럼 결과 생성이 되는 부분
				temp = 	resultMeta.getColumnLabel(ii);
				
				// Every MTX_MASKING row whose column equals this label, ignoring case, appends its
				// column, rule and mask character.
				if ( m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
					for (int jj = 0; jj<listOfLists.size();jj++) {
						if ( (temp.toUpperCase()).equals(listOfLists.get(jj)
															.get(0).toUpperCase())) {
							maskingColumns += "|" + listOfLists.get(jj).get(0);
							maskingPatterns += "|" + listOfLists.get(jj).get(1);
							maskingChar += "|" + listOfLists.get(jj).get(2);
						}
					}
				}

				// With the US7ASCII flag, labels are re-decoded from ISO8859_1 bytes with the
				// response charset.
				if ( isAscii ) temp = new String(temp.getBytes("ISO8859_1"), XMatrix.WEB_RESPONSECHARSET);

				// The marker [[COLUMNHEADER_UPPERCASE]] in the DBMS description forces upper-case
				// headers.
				if( m_DbmsInfo.m_DBMS_DESC.indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1) {
					cloger.debug("Column header UpperCase Apply");
					temp = temp.toUpperCase();
				}
				
				// strip a [__ ... __] wrapping from the column header
				cloger.debug("DBCache column header pattern replace ");

				// A header wrapped as '__TOTAL__' is sent as 'TOTAL'; one with only a leading or
				// only a trailing '__' stays unchanged.
				if ( 
						( ("["+temp).indexOf("[__") == 0) &&
						( (temp+"]").indexOf("__]") == temp.length() - 2) 
				){	
					temp = ("[" + temp + "]").replace("[__", "").replace("__]", "");
				}

				// A blank label becomes 'col' plus its 1-based position, for example 'col3'.
				if( Util.isEmptyType( temp ) ) {
					name = "col" + ii;  
				}else{
					name = temp.trim();
				} 
				
				// Duplicates are numbered from the second one: AMT, AMT2, AMT3.
				temp = hash.get( name );
		
				if( Util.isEmpty ( temp ) ) {
					hash.put( name, String.valueOf( 1 ) );
				}else{
					colno = Integer.parseInt( temp ) + 1;
					hash.put( name, String.valueOf( colno ) );
					name += String.valueOf( colno );
				}

			
				// Both branches write the same fields and differ only in their delimiters.
				if (m_NewSeprt) {
					buffer.append( name );
					buffer.append(DEFS.MTX_ColDelimiterAscii);
					buffer.append(type);
					buffer.append(DEFS.MTX_ColDelimiterAscii);
					// A reported length of 0 is sent as 2.
					buffer.append( length == 0 ? 2 : length );		// 0이 올지는 모르지만...
					if( width.length() > 0 ){
						buffer.append(DEFS.MTX_ColDelimiterAscii);
						buffer.append(width);
					}
					else buffer.append( "" );
					buffer.append(DEFS.MTX_RecDelimiterAscii);
				}

				else { // Old-Style delimiters
					buffer.append( name );
					buffer.append("<@t@>");
					buffer.append(type);
					buffer.append("<@t@>");
					buffer.append( length == 0 ? 2 : length );		// 0이 올지는 모르지만...

					if( width.length() > 0 ){
						buffer.append("<@t@>");
						buffer.append(width);
					}
					else buffer.append( "" );

					buffer.append("<@r@>");
				}
			}

			// 'end-of-schema' closes the header, and row data starts in the next write.
			buffer.append("end-of-schema");

			cloger.debug("buffer = " + buffer.toString());

			// In mode 6 the header starts a new file (append false); other modes write it to the
			// client and fail with ERR02025 when the write fails.
			if(m_MAF == 6) {
				m_Output.writeFile(false,     buffer.toString() );
			}
			else if( ! m_Output.write( buffer.toString() ) ) {
				throw new Exception( m_Message.getMessage("ERR02025") );
			}

			buffer.setLength(0);
			
			// Masking Column 설정
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING && Util.isEmpty(m_MaskingColumn)) {
				// The masking strings start with '|', so '|A|B' splits into '', 'A', 'B': slot 0
				// is empty, which is why readers start at 1 and masking needs more than one
				// element. This runs only when the query markers left the array empty.
				m_MaskingColumn = maskingColumns.split("\\|");
				m_MaskingPattern = maskingPatterns.split("\\|");
				m_MaskingChar	= maskingChar.split("\\|");
				if ( m_MaskingColumn.length > 1) {
					m_UseMasking = true;
				}

			}
			
			
		} catch(SQLException sqlerror) {
			if( XMatrix.DEBUG > 2 || m_IsDebugMode) {
				ErrorMessage = sqlerror.getMessage();
			}else{
				ErrorMessage = m_Message.getMessage("ERR04010");
			}

			cloger.error( "WebqueryDAO  getResultMeta SQL Error : " + sqlerror.getMessage() );

			throw sqlerror;
		} catch(Exception error) {
			if( XMatrix.DEBUG > 2 || m_IsDebugMode ) {
				ErrorMessage = error.getMessage();
			}else{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error( "WebqueryDAO  getResultMeta Error : " + error.getMessage() );

			throw error;
		} finally {
			if( buffer != null ) {
				buffer = null;
			}
			
			if( hash != null ) {
				hash.clear();
			}

			hash = null;
			
			try {
				if (result  != null) result.close();
			} catch (Exception ex) { }
			try {
				if (stmt    != null) stmt.close();
			} catch (Exception ex) { }
			try {
				if (mtxconnect != null) mtxconnect.close();
			} catch (Exception ex) { }
		}
	}

    
	/**
	 * Runs the write request m_SID names in one transaction and returns an update count: #021
	 * calls a procedure whose first parameter returns the count, #023 runs a plain batch, and
	 * every other service runs a list of prepared statements followed by service-specific
	 * follow-ups and an admin log.
	 */
	protected int executeUpdate(String sql, Connection connection) throws SQLException, Exception {
		PreparedStatement			pstmt = null;
		Statement					stmt = null;
		CallableStatement			cstmt = null;
		StringReader				sr = null;
		String[]					param = null;
		int							count = 0;
		byte[]						buffer = null;
		String						text = null;
		String						query[] = null;
		String						crud = null;
		int							row = 0;
		String						eSql = null;
		String						eParam = null;

	    try {
	    	cloger.debug("Update : Starting(Multiple SQL ) : "+sql);

			// The license mode is decrypted from XMatrix.LIC_CRUD; mode 'R' with a valid license
			// refuses writes except on MTXRPTY connections.
			crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);

			cloger.debug("TDM Mode = " + crud);

			if ( XMatrix.getLicenseSuccess() && ! m_CID.equals("MTXRPTY") && crud.equals("R") ) {
				cloger.error(m_Message.getMessage("ERR02036"));

				throw new Exception(m_Message.getMessage("ERR02036"));
			}
			
	    	// Auto-commit goes off only when it is on; finally turns it back on.
	    	if ( m_IsTransaction && connection.getAutoCommit() ) {
	    		connection.setAutoCommit(false);
	    	}

	    	if (m_SID.equals("#021")) {
		    	// For #021, Others holds the procedure arguments, bound from position 2 because
		    	// position 1 returns the count; an empty piece leaves its position unbound.
		    	query = m_OTHER.split("<@t@>");

		    	cstmt = connection.prepareCall(sql);

		    	cloger.debug("Stored Procedure VBA TEST : sql = " + sql);

		    	cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

		    	for (int ii = 0; ii < query.length; ii++) {
		    		if ( ! Util.isEmpty(query[ii]) ) {
						cstmt.setString((ii+2), query[ii]);

				    	cloger.debug("Stored Procedure VBA TEST : param = " + query[ii]);
		    		}

				}

				cstmt.execute();

				// The update count is whatever the procedure returns in its integer output
				// parameter.
				count = cstmt.getInt(1);

		    	cloger.debug("Stored Procedure : Result = " + count);
	    	} else if (m_SID.equals("#023")) {
		    	// #023 treats the text as <@r@>-separated statements with no bind values; empty
		    	// pieces are not added to the batch.
		    	query = sql.split("<@r@>");

		    	stmt = connection.createStatement();

		    	for (int ii = 0; ii < query.length; ii++) {
					cloger.core("SQL["+ii+"] = " + query[ii]);
		    		if ( ! Util.isEmpty(query[ii]) ) {
						stmt.addBatch(query[ii]);
		    		}
				}

		    	stmt.executeBatch();

		    	// The count comes from getUpdateCount after the batch, not from the batch's result
		    	// array.
		    	count = stmt.getUpdateCount();
	    	} else {

		    	// Default format is 'SQL<@t@>v1<@t@>v2<@r@>SQL2...': 'UPDATE T SET A=? WHERE
		    	// B=?<@t@>x<@t@>y' binds x to 1 and y to 2, both as character streams.
		    	query = sql.split("<@r@>");

				cloger.debug("rowarray = " + query.length);

				// A text that splits into nothing is reported with the whole SQL in the message.
				if ( Util.isEmpty(query) ) {
					throw new Exception("Multiple Query Error : " + sql );
				}

		    	for (int ii = 0; ii < query.length; ii++) {

		    		if ( ! Util.isEmpty(query[ii]) ) {

						/*
						 * param[0] : SQL
						 * param[n] : VALUE
						 */
						param = query[ii].split("<@t@>");

						cloger.debug("param[0] = " + param[0]);

						// row, eSql and eParam remember the failing statement for the error log;
						// row is 1-based.
						if ( ! Util.isEmpty(param) && ! Util.isEmpty(param[0]) ) {
							row = ii + 1;
							eSql = param[0];
							eParam = "";

							pstmt = connection.prepareStatement(param[0]);

				            for (int jj = 1; jj < param.length; jj++) {
								cloger.debug("CLOB = " + param[jj]);

								if ( ! "".equals(eParam) ) {
									eParam = eParam + ",";
								}

								eParam = eParam + param[jj];

								// An empty value is bound as '' through a character stream, not as
								// SQL NULL.
								if ( Util.isEmpty(param[jj]) ) {
									text = "";
								} else {
									text = param[jj];
								}

								// With DBMS_CLOBCUT on, each value is cut to 32000 characters
								// before binding.
								if ( XMatrix.DBMS_CLOBCUT ) {
									text = Util.getCutString(text, 32000);
								}

								sr = new StringReader(text);

								pstmt.setCharacterStream(jj, sr, text.length());
				            }

			                // The counts of all statements are added up into one total.
			                count += pstmt.executeUpdate();

		                	try { if (sr != null) { sr.close(); } } catch ( Exception ignored ) { /* ignored */ }
		                	try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch ( Exception ignored ) { /* ignored */ }
						}
		    		}
				}

		        if ( XMatrix.DEBUG > 2 ) {
			        cloger.debug("SID = " + m_SID);
			        cloger.debug("MYDOCUMENT = " + XMatrix.WEB_MYDOCUMENT);
			        cloger.debug("MYORG = " + XMatrix.WEB_MYORG);
		        }

				// For #050, a failed pool creation for the DBMS code in Others removes what was
				// created and throws, which rolls back the updates above.
				if (m_SID.equals("#050")) {
			        if ( ! m_Generator.create(m_OTHER, connection) ) {
				        cloger.debug("Keys = " + m_OTHER);
				        cloger.debug("Connection Pool Error = " + m_Generator.getErrorMessage());
						
						m_Generator.deleteItems(connection, m_OTHER);

				    	throw new Exception(m_Generator.getErrorMessage());
				    }
				} else if (m_SID.equals("#051")) {
					// For #051, setPersonalize runs and, with WEB_MYDOCUMENT, runs again, finding
					// the rows the first call added; PWD_ENCRYPT '5' also re-encrypts the stored
					// password.
					setPersonalize(connection);

			        if ( XMatrix.WEB_MYDOCUMENT ) {
			
			            setPersonalize(connection);
			
			        }
			/**
			 * 5. PWD 암호화
			 */
					if ( "5".equals(XMatrix.PWD_ENCRYPT) ) { 
						/**
						* PWD 업데이트
						*/
						setUserPwdModify(connection);
					}
				} else if (m_SIDX == 52) {

					// Service 52 rebuilds authorities from MTX_AUTHORITY_TMP for the tag in
					// Others.
					setAuthoritySynch(connection);

				} else if (m_SIDX == 53) {

					// Service 53 rebuilds the variable rows of the reports linked to the schedule
					// in Others.
					setScheduleValiable(connection);

				} else if (m_SID.equals("#054")) {


					if ( XMatrix.WEB_MYORG ) { 

						// ATTR3 must not be empty here, and one starting with 'O' creates the
						// organisation folder and its authority.
						String tmp = m_ATTR3.substring(0,1);
			
						if ("O".equals(tmp)) 
							setMyOrg(connection);
							
					}
				}
				
			    // The admin log row is best effort: a failure there is swallowed and does not roll
			    // back the update.
			    try {
				    setLog(connection);
				} catch (Exception error) {
				}
	    	}


			// After #050 the DBMS settings for the code in Others are reloaded into
			// XMatrix.DBMS_DBMap, on the same connection and before the commit.
			if ( m_SID.equals("#050") ) {
		        setDbmsInfo(m_OTHER, connection);
			}

	      	try {
	      		if (pstmt != null) { pstmt.close(); }
	      		if (cstmt != null) { cstmt.close(); }
	      		if (stmt != null) { stmt.close(); }
	      	} catch ( Exception ignored ) { /* ignored */ }

	        // Commit happens only in transaction mode; otherwise each statement has already been
	        // committed by auto-commit.
	        if ( m_IsTransaction && connection != null ) {
	        	connection.commit();
		    }

		    cloger.debug("Update : Ending ...");

	    	return count;
      	} catch (SQLException sqlerror) {

        	// A rollback that itself fails is ignored, so the original SQLException is the one
        	// rethrown.
        	try { if ( m_IsTransaction ) { connection.rollback(); } } catch ( Exception error ) { /* ignored */ }

			String momessage = "";
			
			if ( sqlerror != null ) {
				momessage = sqlerror.getMessage();
			}

	    	if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {
				ErrorMessage = m_Message.getMessage("ERR04010");
	    	} else {
	    		ErrorMessage = momessage;
	    	}

			// The log names the 1-based statement position, its SQL and its comma-joined values.
			cloger.error("WebqueryDAO  executeUpdate SQL Error : [" + row + "' th] query error \n Cause : " + momessage
					+ " Query = " + eSql + " \n param : " + eParam);

			throw sqlerror;
	    } catch (Exception error) {

        	try { if ( m_IsTransaction ) { connection.rollback(); } } catch ( Exception ignored ) { /* ignored */ }

			String momessage= "";
			
			if ( error != null ) {
				momessage= error.getMessage();
			}

	    	if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {
				ErrorMessage = m_Message.getMessage("ERR02027");
	    	} else {
	    		ErrorMessage =  momessage;
	    	}

	    	cloger.error("WebqueryDAO  executeUpdate Error : " + momessage);

	    	throw error;
	    } finally {

	      	try { if (pstmt != null) { pstmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (cstmt != null) { cstmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (stmt != null) { stmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (sr != null) { sr.close(); } } catch ( Exception ignored ) { /* ignored */ }


		    try {

		    	// Restores auto-commit even after a rollback; a failure doing so is swallowed.
		    	if ( m_IsTransaction && ! connection.getAutoCommit() ) {
				    connection.setAutoCommit(true);
		    	}

	    	    if ( param != null ) {
	    	      param = null; 
	    	    }

	    	    if ( buffer != null ) {
	    	      buffer = null; 
	    	    }

	    	    if ( query != null ) {
	    	      query = null; 
	    	    }


			} catch (Exception IGNORED) {
		    	// ignored exception 
		    }
		}
	}

	/**
	 * 60 : active sessions of this module running at least the given seconds
	 * 61 : kill session (sid, serial#)
	 */
	protected String getQueryHeavyQuery(int sid, long option, long c_sid) {
		String				sql = null;
		String				sqlEx = null;

		// Service 61 builds ALTER SYSTEM KILL SESSION for session option with serial c_sid, for
		// example 12 and 345 give '12,345'; service 60 builds a V$SESSION query for ACTIVE
		// sessions of module MTXSESION with LAST_CALL_ET of at least option; any other value
		// returns null.
		switch (sid) {
			case 61:

			    sql = new StringBuilder(255)
						.append(" ALTER SYSTEM KILL SESSION '")
				        .append(option).append(",")
						.append(c_sid)
						.append("' ")
					.toString();

				break;
			case 60:

				sqlEx = new StringBuilder(255)
						.append("SELECT\tSID,SERIAL# as SERIAL ")
						.append("\t\t, USERNAME ")
						.append("\t\t, SCHEMANAME ")
						.append("\t\t, LAST_CALL_ET ")
						.append("\t\t, PROCESS ")
						.append("\t\t, MACHINE ")
						.append("\t\t, SERVICE_NAME ")
						.append("\t\t, ACTION ")
						.append("\t\t, to_char(LOGON_TIME,'yyyymmddhh24miss') LOGON_DATE")
						.append(" FROM   V$SESSION")
						.append(" WHERE")
						.append("\tLAST_CALL_ET >= ").append(option).append(" ")
						.append("AND   \tMODULE = '").append("MTXSESION").append("' ")
						.append("AND   \tSTATUS = 'ACTIVE' ")
					.toString();


				sql = sqlEx;

				break;
			default:
				break;
		}

		return sql;
	}

	/**
	 * Kills the active session whose module is the given base time
	 */
	protected boolean executeSessionKillHeavyQuery(String basetime, Connection connection) {
		PreparedStatement	pstmt = null;
		PreparedStatement	pstmt1 = null;
		ResultSet 			result = null;
		ResultSet 			result1 = null;
		String				query = null;
		String				query1 = null;
		int 				sid = 0;
		int 				serial = 0;

	    try {
			// Looks up ACTIVE sessions whose MODULE equals basetime, the value
			// setSessionHeavyQuery stores, and kills the first one by SID and SERIAL#.
			query = new StringBuilder(255)
					.append("SELECT\tSID, SERIAL# as SERIAL ")
					.append("\t\t, USERNAME ")
					.append("\t\t, SCHEMANAME ")
					.append("\t\t, LAST_CALL_ET ")
					.append("\t\t, PROCESS ")
					.append("\t\t, MACHINE ")
					.append("\t\t, SERVICE_NAME ")
					.append("\t\t, ACTION ")
					.append("\t\t, to_char(LOGON_TIME,'yyyymmddhh24miss') LOGON_DATE")
					.append(" FROM   V$SESSION")
					.append(" WHERE")
					.append("  MODULE = ? ")
					.append("AND    STATUS = 'ACTIVE' ")
				.toString();

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, basetime);
			result = pstmt.executeQuery();

			// When no session matches, sid and serial stay 0 and the kill statement names session
			// '0, 0'.
			if (result.next()) {
				sid = result.getInt("SID");
				serial = result.getInt("SERIAL");
			}
	      	try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch ( Exception ignored ) { /* ignored */ }

			// placeholders inside the quoted session id are not bound, so the numeric values are written in
			query1 = new StringBuilder(255)
					.append(" ALTER SYSTEM KILL SESSION '")
					.append(sid).append(", ").append(serial)
					.append("' ")
				.toString();

			// The values are already in the text, so the statement is prepared and run with no
			// bind parameters.
			pstmt = connection.prepareStatement(query1);

			// Returns the value of PreparedStatement.execute(); any exception instead returns
			// false and sets ErrorMessage.
			return pstmt.execute();

		} catch (Exception error) {

			if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {	
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("WebqueryDAO  executeSessionKillHeavyQuery Error  ");
			cloger.error(error);

			return false;
		} finally {

			try { if (result != null) { result.close(); } result1 = null; } catch ( Exception ignored ) { /* ignored */ }
			try { if (pstmt != null) { pstmt.close(); } pstmt1 = null; } catch ( Exception ignored ) { /* ignored */ }
		}
	}

	/**
	 * Marks the current session with the base time as its module name
	 */
	protected void setSessionHeavyQuery(Connection connection, String basetime) throws SQLException, Exception {
		CallableStatement   stmt = null;
		String 				query = null;		

	    try {
	    	cloger.debug("BaseTime = " + basetime);

			// Tags the current database session through SYS.DBMS_APPLICATION_INFO.SET_MODULE with
			// basetime as module and 'MTXSESION' plus the client IP as action.
			query = "{call SYS.DBMS_APPLICATION_INFO.SET_MODULE(?,?)}";                         

	      	stmt = connection.prepareCall(query);                                   
			stmt.setString(1, basetime);
			stmt.setString(2, "MTXSESION" + m_IPADDR);      
                                                                                        
	        stmt.execute();                                                                
        } catch (SQLException sqlerror) {                                                
	       	cloger.error(sqlerror);

        	throw sqlerror;
        } catch (Exception error) {                                                      
	    	cloger.error(error);                                                           

	    	throw error;                                                                   
		} finally {                                                                                   
	      	try { if (stmt != null) { stmt.close(); } stmt = null; } catch ( Exception ignored ) { /* ignored */ }
		}
	}

	/**
	 * Stores the HEAVYQUERY option ("1" on, "0" off)
	 */
	protected void executeHeavyquery(boolean check, Connection connection) throws SQLException, Exception {
    	PreparedStatement stmt = null;
    	String 				query = null;

        try {

			// Stores the flag in the HEAVYQUERY row of MTX_OPTION; no commit is made here, so the
			// connection's commit mode decides when it becomes permanent.
			query = "UPDATE"
			      + "\tMTX_OPTION "
			      + "SET"
			      + " OPTION_VALUE = ? "
			      + " WHERE"
			      + "\tOPTION_CODE = 'HEAVYQUERY' ";

            stmt = connection.prepareStatement(query);
			// true is stored as '1' and false as '0'.
			stmt.setString(1, check ? "1" : "0");

            stmt.executeUpdate();
            
            stmt.close();
        } catch (SQLException sqlerror) {
        	cloger.error(sqlerror);

            throw sqlerror;
        } catch (Exception error) {
        	cloger.error(error);

            throw error;
  		} finally {
  			try { if (stmt != null) { stmt.close(); } stmt = null; } catch ( Exception ignored ) { /* ignored */ }
  		}
	}

	/**
	 * Writes the stored sheet data of "report.sheet" to m_OUT
	 */
	protected boolean sendDataFromDatabase(String subpath) {
		PreparedStatement	stmt = null;
		Connection			connect = null;
	    ResultSet 			result = null;
	    InputStream 		is = null;
	    String 				query = null;
		byte[]				buffer = null;

		int 				length = 0;
		int 				readlen = 0;

		String[]			value = null;
		String				reportcode = "";
		String				sheetname = "";

	    try {
		    cloger.debug("Data Sending ... = " + subpath);


			query = new StringBuilder(255)
						.append("SELECT REPORT_SIZE,REPORT_TEXT ")
						.append("FROM MTX_PROPERTY ")
						.append("WHERE REPORT_CODE = ? ")
						.append("AND SHEET_CODE = ? ")
					.toString();

			// subpath has the form 'report.sheet'; a path without a '.' fails on value[1] and the
			// method returns false.
			value = subpath.split("\\.");

			cloger.debug("Report Length = " + value.length);

			if ( value[0].trim().indexOf("scheduler") >= 0 ) {
				// A report part such as 'scheduler/R001' loses 'scheduler' and the one character
				// after it, giving 'R001'.
				reportcode = value[0].trim().substring("scheduler".length() + 1);
			} else {
				reportcode = value[0].trim();
			}

			sheetname= value[1];

			cloger.debug("Report Code = " + reportcode);
			cloger.debug("Sheet Name = " + sheetname);


        	// Reads from the default connection, which is closed before returning, not from a
        	// connection the caller passes in.
        	connect = m_Generator.getConnectionDefault();
			stmt = connect.prepareStatement(query);

			stmt.setString(1, reportcode);
			stmt.setString(2, sheetname);
	
			result = stmt.executeQuery();

		    if (result.next()) {
			    length = result.getInt(1);

			    cloger.debug("Sheet Data Size = " + length);

			    is = result.getBinaryStream(2);

				// REPORT_SIZE sizes the buffer: one read fills as much as it can, and a short read
				// is followed by exactly one more read for the remainder.
				buffer = new byte[length];

				readlen = is.read(buffer, 0, length);
				// m_OUT has to be set by the caller before this runs; a null stream throws here
				// and the method returns false.
				m_OUT.write(buffer, 0, readlen);

	            if ( length > readlen ) {

	                if ( buffer != null ) {
	    				buffer = new byte[length - readlen];
	                }

	                readlen = is.read(buffer, 0, length - readlen);
		            m_OUT.write(buffer, 0, readlen);
	            }
		    }

	    	if (result != null) { result.close(); }
	      	if (stmt != null) { stmt.close(); }
	      	if (connect != null) { connect.close(); }

	        cloger.debug("Data Ending ...");
		}catch (Exception error) {
        	cloger.debug("Data Sending Fail ...");

        	cloger.error(error);

        	// Errors are logged and turned into false, with ErrorMessage left unchanged.
        	return false;
    	} finally {
			try { if (result != null) { result.close(); } } catch ( Exception ignored ) { /* ignored */ }
			try { if (stmt != null) { stmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
			try { if (connect != null) { connect.close(); } } catch ( Exception ignored ) { /* ignored */ }

			if ( buffer != null ) {
				buffer = null;
			}

			value = null;
    	}

    	return true;
	}

	/**
	 * Writes the file of the given path to m_OUT
	 */
	protected boolean sendDataFromFile(String subpath) throws Exception {
		FileInputStream 	fis = null;
		String 				path = null;

		File 				file = null;

		int 				length = 0;
		int 				readlen = 0;

		byte[]				buffer = null;

	    try {
		    cloger.debug("Data Sending ... = " + subpath);

			// Mode 4 treats subpath as a full path; other modes remove every 'scheduler' from it
			// and prefix PATH_SCHEDULERPATH, so 'scheduler/a.xml' becomes PATH_SCHEDULERPATH +
			// '/a.xml'.
			if ( m_MAF == 4 ) {
				path = subpath;
			} else {
				path = XMatrix.PATH_SCHEDULERPATH+ subpath.replaceAll("scheduler", "");
			}

	        cloger.debug("sendDataFromFile : PATH = " + path);

			file = new File(path);

			cloger.debug("m_OUT = " + m_OUT);

			// A missing file is reported as the path followed by ERR02020, and unlike
			// sendDataFromDatabase the error is rethrown.
			if ( ! file.exists() ) {

				throw new Exception(path + " " + m_Message.getMessage("ERR02020"));
			}

			// The file size is cast to int, so files larger than Integer.MAX_VALUE bytes wrap and
			// the buffer allocation below throws.
			length = (int)file.length();

			cloger.debug("File Size = " + length);

			buffer = new byte[length];
	        fis = new FileInputStream(file);

	        // As in sendDataFromDatabase, one read plus at most one follow-up read for a short
	        // first read.
	        readlen = fis.read(buffer, 0, length);

	        m_OUT.write(buffer, 0, readlen);

            if ( length > readlen ) {

                if ( buffer != null ) {
    				buffer = null;
                }

                buffer = new byte[length - readlen];

				readlen = fis.read(buffer, 0, length - readlen);

				m_OUT.write(buffer, 0, readlen);
            }

	        cloger.debug("Total Size = " + length);
	        cloger.debug("Data Ending ...");
		} catch (Exception error) {
        	cloger.error("Path = " + path);

        	cloger.debug("Data Sending Fail ...");

        	cloger.error(error);

        	throw error;
    	} finally {
			try { if ( buffer != null ) { buffer = null; } } catch ( Exception ignored ) { /* ignored */ }
			try { if ( fis != null ) { fis.close(); } fis = null; } catch ( Exception ignored ) { /* ignored */ }
    	}

		return true;
	}

	
	
	/**
	 * XML row writer: every row becomes '<z:row c0='v' c1='v' />' inside '<rs:data>', and the
	 * method then closes '</rs:data>' and '</xml>'. extractResultMeta has to run first to open the
	 * document. Returns true when done and false on non-SQL errors.
	 */
	protected boolean extractResultData(int rows, ResultSet result,	ResultSetMetaData resultMeta) throws SQLException, Exception
	{
		long	rowcount	= 0;
		String	temp		= null;
		StringBuffer buffer	= new StringBuffer(1024 * 100);
		StringBuffer column	= new StringBuffer(1024 * 50);
		
		String[]	pageParam = null;
		int 		pageSize = 0;
		int 		pageNo  = 0;
		int 		minRow  = 0;
		int 		maxRow  = 0;
		boolean		paging  = false;

		boolean	isAscii = false;
	
		try
		{
			// Paging works as in the text writers: '2|10' writes rows 11 to 20 and ignores the row
			// limit.
			if(m_Paging != null && !m_Paging.equals(""))
			{
				pageParam = m_Paging.split("\\|");
				pageNo = Integer.parseInt(pageParam[0]);
				pageSize = Integer.parseInt(pageParam[1]);
				paging = true;
				minRow = (pageNo - 1) * pageSize;
				maxRow = (pageNo * pageSize) + 1; 
				rows = 0;
			}

			DbmsSecurity eds = null;
			if(XMatrix.EXT_USEDBSECURITY &&	m_UseSec)
			{
				eds = DbmsSecurity.getInstance();
			}
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset()))
				isAscii = true;

			StringBuffer sb = new StringBuffer();
			cloger.debug("MOVE_MAXSIZE = " + XMatrix.MOVE_MAXSIZE);
			buffer.append("<rs:data>");
			// rows 0 or less means no limit; the limit is tested after next() has fetched the row.
			while(result.next() && (rows <= 0 || (rowcount < rows )))
			{
				rowcount++;
				if(paging) 
				{
					if(minRow >= rowcount)
						continue;
					else if(rowcount >= maxRow)
						break;
				}
				buffer.append("<z:row ");
				column.setLength(0);

				// The column count is read from the metadata on every pass rather than taken from
				// m_COLS.
				for(int ii=1;ii<=resultMeta.getColumnCount();ii++)
				{
					sb.setLength(0);

					switch(resultMeta.getColumnType(ii))
					{
						case Types.LONGNVARCHAR:
						case Types.NCHAR:
						case Types.NVARCHAR:
						case Types.ROWID:
						case Types.LONGVARCHAR:
						case Types.NULL:
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.BOOLEAN:
						case Types.OTHER:
						case Types.CLOB:
						case Types.NCLOB:
							// Only character types are XML-escaped; a NULL string stays null and
							// its attribute is left out.
							temp = result.getString(ii);
							if(temp != null)
							{
								if(isAscii) temp = new String(temp.getBytes("ISO8859_1"), "EUC_KR");
								temp = StringEscapeUtils.escapeXml(temp);
							}
							
							break;
						case Types.BIT:
						case Types.TINYINT:
						case Types.BIGINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								sb.append(result.getInt(ii));
								temp = sb.toString();
							}
							break;
						case Types.VARBINARY:
						case Types.BINARY:
							// Binary columns of products other than 7 and 92 are left out of the
							// row entirely.
							if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92)
								continue;
							{
								InputStream is = result.getBinaryStream(ii);
								if(is == null)
								{
									temp = "";
									break;
								}
								int lBufferSize = 1024; 
								byte[] lByteBuffer = new byte[lBufferSize]; 
								int lBytesRead = 0;

								ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize * 2); 

								try {
									while ((lBytesRead = is.read(lByteBuffer)) != -1) { 
										lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead); 
									} 
								} 
								catch(Throwable e) {
									e.printStackTrace(System.out);
								}

								byte[] lDataBytes = lByteArrayOutputStream.toByteArray(); 
								temp = Util.binaryToString(lDataBytes);
								is.close();

							}
							break;
						case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								if(resultMeta.getScale(ii) > 0) 
								{
									sb.append(result.getDouble(ii));
								}
								else
								{
									sb.append(result.getString(ii));
								}
								temp = sb.toString();
							}
							break;
						case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
							if(result.getObject(ii) == null)
								temp = "";
							else
							{
								if(resultMeta.getScale(ii) > 0) {
									sb.append(result.getDouble(ii));
								} else {
									sb.append(result.getString(ii));
								}
								temp = sb.toString();
							}
							break;
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							// A NULL date leaves its attribute out, while a NULL number becomes an
							// empty attribute such as c2=''.
							if(result.getObject(ii) != null)
								temp = sdformat.format(result.getTimestamp(ii));
							else
								temp = null;
							break;
						case 100:
						case 101:
							if(result.getObject(ii) == null)
								temp = "";
							else
								temp = "" + result.getDouble(ii);
							break;
						case Types.BLOB:
							if(m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92)
								continue;
							temp = "";
							break;
						case 2104:
						case 2106:
						case 2110:
							temp	= result.getString(ii);
							break;
						// Unlisted types are left out and produce no attribute.
						default:
							temp = null;
							continue;
					}

					// The security and masking rules are the same as in the text writers, applied
					// to temp before it goes into the attribute.
					if(m_UseSec && XMatrix.EXT_USEDBSECURITY)
					{
						if(m_SecEncColumns.indexOf("|" + resultMeta.getColumnLabel(ii).toUpperCase() + "|") > -1)
						{
							temp = eds.getEncrypt(temp);
						}
						if(m_SecDecColumns.indexOf("|" + resultMeta.getColumnLabel(ii).toUpperCase() + "|") > -1)
						{
							temp = eds.getDecrypt(temp);
						}
					}

					if(m_UseMasking && XMatrix.SVR_USEMASKING)
					{
						for(int jj=1;jj<m_MaskingColumn.length;jj++)
						{
							if(resultMeta.getColumnLabel(ii).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()))
							{
								temp = Util.replacePatternToMasking(temp, m_MaskingPattern[jj], m_MaskingChar[jj]);
							}
						}
					}
					
					// Attribute names are 'c' plus the 0-based column index, matching the
					// AttributeType names extractResultMeta declares.
					if(temp != null)	column.append("c" + (ii - 1) + "='" + temp + "' ");
				}

				if(XMatrix.DEBUG > 2 && (rowcount % 1000 == 1))
					cloger.debug("Count = " + rowcount + ", String = " + column.toString());

				if(column.length() > 0)
					buffer.append(column.toString());
				buffer.append("/>\n");
				// Modes 4 and 6 append the chunk to the file; other modes write it to the client,
				// ignoring the write's return value.
				if(buffer.length() > XMatrix.MOVE_MAXSIZE)
				{
					if(m_MAF == 4)
						m_Output.writeFile(true, buffer.toString());
					else if(m_MAF == 6)
						m_Output.writeFile(true, buffer.toString());
					else
						m_Output.write(true, buffer.toString());

					buffer.setLength(0);
				}
			}
			// The closing tags go out with the last chunk, even when no rows were written.
			buffer.append("</rs:data>\n");
			buffer.append("</xml>");
			
			cloger.debug("data : " + buffer.toString());
			
			if(m_MAF == 4)
				m_Output.writeFile(true, buffer.toString());
			else if(m_MAF == 6)
				m_Output.writeFile(true, buffer.toString());
			else
				m_Output.write(true, buffer.toString());

			buffer.setLength(0);

			cloger.info("ResultSet Count : " + rowcount);
			return true;
		}
		catch(SQLException sqlerror)
		{
			// Error code 28 writes '<@k@>'; any other SQL error writes '<@e@>' followed by the
			// message, then throws.
			if(sqlerror.getErrorCode() == 28)
				m_Output.write(false, "<@k@>");
			else
				m_Output.write(false, "<@e@>" + sqlerror.getMessage());

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = sqlerror.getMessage(); else ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  extractResultData SQL Error : " + sqlerror.getMessage());
			throw new Exception(sqlerror.getMessage() + " " + "<@e@>");
		}
		catch(Exception error)
		{
			m_Output.write(false, "<@e@>" + error.getMessage());
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage(); else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("WebqueryDAO  extractResultData Error : " + error.getMessage());
			// Non-SQL errors also write '<@e@>' and the message, but return false instead of
			// throwing.
			return false;
		}
		finally
		{
			if(buffer != null) buffer = null;
			if(column != null) column = null;
		}
	}

		
	
	/**
	 * Opens the XML rowset: the optional encoding declaration, the namespaces and one
	 * s:AttributeType per supported column named c0, c1 and so on, with its datatype, length and
	 * precision. The document stays open for extractResultData to finish.
	 */
	protected void extractResultMeta(ResultSetMetaData resultmeta) throws SQLException, Exception
	{
		Hashtable<String, String> hash = new Hashtable<String, String>();
		StringBuffer buffer = new StringBuffer(1024 * 50);
		String type = null;
		String typeModify = null;
		String temp = null;
		String name = null;
		int precision = 0;
		int colno = 0;
		int maxlength = 0;
		
		boolean	isAscii = false;
		
		Connection mtxconnect = null;
		Statement stmt = null;
		ResultSet result = null;
		String sql = null;
		List<List<String>> listOfLists = new ArrayList<List<String>>();		
		
		String maskingColumns = "";
		String maskingPatterns = "";
		String maskingChar = "";

		try
		{
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset()))
				isAscii = true;
			
			// The masking table is read through the default connection, as in getResultMeta.
			if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
			{
				mtxconnect = m_Generator.getConnectionDefault();

				sql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
				stmt = mtxconnect.createStatement();
				result = stmt.executeQuery(sql);
				
				while(result.next())
				{
					List<String> list = new ArrayList<String>();
					for(int i=1;i < 4;i++)
						list.add(result.getString(i));
					listOfLists.add(list);
				}
				
				try {result.close();} catch(Exception ignored) {}
				try {stmt.close();} catch(Exception ignored) {}
				try {mtxconnect.close();} catch (Exception ignored) {}
			}
	
			// The encoding declaration is written only when the response charset is exactly
			// 'euc-kr'.
			if("euc-kr".equals(XMatrix.WEB_RESPONSECHARSET))
				buffer.append("<?xml version='1.0' encoding='euc-kr'?> ");			
			buffer.append("<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882' ");
			buffer.append("  xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00AA00C14882'");
			buffer.append("  xmlns:rs='urn:schemas-microsoft-com:rowset'");
			buffer.append("  xmlns:z='#RowsetSchema'>\n");

			buffer.append(" <s:Schema id='RowsetSchema'>\n");
			buffer.append(" <s:ElementType name='row' content='eltOnly' rs:updatable='true'>\n");

			for(int ii=1;resultmeta.getColumnCount() >=ii;ii++)
			{
				if(XMatrix.DEBUG > 2)
					cloger.debug("Physical Name = " + resultmeta.getColumnName(ii) + ", Logical Name = " + resultmeta.getColumnLabel(ii) + ", Type = " + resultmeta.getColumnType(ii) + ", ColumnDisplaySize = " + resultmeta.getColumnDisplaySize(ii) + ", Precision = " + resultmeta.getPrecision(ii) + ", Scale = " + resultmeta.getScale(ii) + ", Currency = " + resultmeta.isCurrency(ii));

				// Each column starts from the driver's type name and display size; the switch
				// below overwrites them for the known types.
				type = "Unknown type";
				typeModify = resultmeta.getColumnTypeName(ii);
				maxlength = resultmeta.getColumnDisplaySize(ii);

				switch(resultmeta.getColumnType(ii))
				{
					case Types.LONGNVARCHAR:
					case Types.NVARCHAR:
					case Types.VARCHAR:
					case Types.CLOB:
					case Types.NCLOB:
						// Variable-length text and LOB types are declared as STRING with precision
						// 0.
						type = "STR";
						typeModify = "STRING";
						precision = 0; 
						break;
					case Types.NCHAR:
					case Types.ROWID:
					case Types.NULL:
					case Types.CHAR:
					case Types.BOOLEAN:
						// Fixed-length text, ROWID, NULL and BOOLEAN types are declared as CHAR
						// and keep the driver's type name.
						type = "CHAR";
						precision = 0; 
						break;
					case Types.BIT:
					case Types.TINYINT:
						type = "TINYINT";
						precision = resultmeta.getPrecision(ii);
						break;
					case Types.BIGINT:
						type = "BIGINT";
						break;
					case Types.VARBINARY:
					case Types.BINARY:
						// Binary types appear only for products 7 and 92, as STRING, the same rule
						// the row writer follows.
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92)
						{
							type = "STR";
							typeModify = "STRING";
							precision = 0; 
						}
						else
							continue;
						break;
					case Types.LONGVARCHAR:
						type = "LONGVARCHAR";
						precision = 0;
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.OTHER:
						// NUMERIC, DECIMAL and OTHER become NUMBER; precision is not set in this
						// case, so it keeps the value from an earlier column.
						type = "VARNUMERIC";
						typeModify = "NUMBER";
						break;
					case Types.INTEGER:
						type = "INTEGER";
						break;
					case Types.SMALLINT:
					case Types.REAL:
						type = "SMALLINT";
						break;
					case Types.FLOAT:
					case 100:
						type = "FLOAT";
						break;
					case Types.DOUBLE:
					case 101:
						type = "DOUBLE";
						break;
					case 9:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						type = "TIMESTAMP";
						typeModify = "TIMESTAMP";
						// Date and time types are declared as TIMESTAMP with precision 19 and
						// maximum length 16.
						precision = 19;
						maxlength = 16;
						break;
					case Types.BLOB:
						if(m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92)
						{
							type = "STR";
							typeModify = "STRING";
							precision = 0; 
						}
						else
							continue;
						break;
					default:
						// Unlisted types are left out of the schema, matching the row writer.
						continue;
				}

				
				temp = resultmeta.getColumnLabel(ii);
				if(isAscii) temp = new String(temp.getBytes("ISO8859_1"), "EUC_KR");
					
				// Labels that match MTX_MASKING, ignoring case, add their column, rule and
				// character to the masking strings.
				if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
				{
					for(int jj=0;jj<listOfLists.size();jj++)
					{
						if(temp.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase()))
						{
							maskingColumns = maskingColumns + "|" + listOfLists.get(jj).get(0);
							maskingPatterns = maskingPatterns + "|" + listOfLists.get(jj).get(1);
							maskingChar = maskingChar + "|" + listOfLists.get(jj).get(2);
						}
					}
				}

				// A null label becomes 'col' plus its 1-based position.
				if(temp != null)
					name = temp.trim();
				else
					name = "col" + ii;

				// The marker [[COLUMNHEADER_UPPERCASE]] in the DBMS description forces upper-case
				// names, as in getResultMeta.
				if(m_DbmsInfo.m_DBMS_DESC.indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1)
				{
					cloger.debug("Column header UpperCase Apply");
					name = name.toUpperCase();
				}

				temp = hash.get(name);

				if(temp == null)
				{
					hash.put(name, String.valueOf(1));
				}
				else
				{
					colno = Integer.parseInt(temp) + 1;
					hash.put(name, String.valueOf(colno));
					// Duplicates get the previous count appended, so repeated AMT columns become
					// AMT, AMT1 and AMT2, unlike getResultMeta's AMT, AMT2 and AMT3.
					name = name + temp;
				}

				// With XML format and a utf-8 response the rs:dbtype attribute is left out.
				if(XMatrix.WEB_XMLFORMAT && XMatrix.WEB_RESPONSECHARSET.equals("utf-8"))
					temp = "";
				else
					temp = "rs:dbtype='" + type + "'";	
				// Single quotes in the display name are written as &#x27; because the attribute is
				// quoted with single quotes.
				buffer.append(" <s:AttributeType name='c" + (ii - 1) + "' rs:name='" + name.replaceAll("'", "&#x27;") + "' rs:number='" + ii + "' rs:write='" + resultmeta.isWritable(ii) + "'>" + "\n");
				buffer.append(" <s:datatype dt:type='" + typeModify + "' "+ temp +" dt:maxLength='" + maxlength + "' rs:precision='" + precision + "'/></s:AttributeType>" + "\n");
			}

			buffer.append(" <s:extends type='rs:rowbase'/>\n");
			buffer.append(" </s:ElementType>\n");
			buffer.append(" </s:Schema>\n");
			
			// The masking arrays from the table replace any built from query markers; the leading
			// '|' again leaves slot 0 empty.
			if(m_UseMaskingTable && XMatrix.SVR_USEMASKING)
			{
				m_MaskingColumn = maskingColumns.split("\\|");
				m_MaskingPattern = maskingPatterns.split("\\|");
				m_MaskingChar = maskingChar.split("\\|");
				if(m_MaskingColumn.length > 1)
					m_UseMasking = true;
			}			

			cloger.debug("Schema = " + buffer.toString());

			// The schema text starts a new file in modes 4 and 6 (append false); other modes write
			// it to the client.
			if(m_MAF == 4)
				m_Output.writeFile(false, buffer.toString());
			else if(m_MAF == 6)
				m_Output.writeFile(false, buffer.toString());
			else
				m_Output.write(false, buffer.toString());
		}
		catch(SQLException sqlerror)
		{
			try
			{
				// The error marker is written in its own try, so a failing write cannot hide the
				// original error.
				if(sqlerror.getErrorCode() == 28)
					m_Output.write(false, "<@k@>");
				else
					m_Output.write(false, "<@e@>" + sqlerror.getMessage());
			}
			catch(Exception ignored) {}

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = sqlerror.getMessage(); else ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  extractResultMeta SQL Error : " + sqlerror.getMessage());
			throw sqlerror;
		}
		catch(Exception error)
		{
			try
			{
				m_Output.write(false, "<@e@>" + error.getMessage());
			}
			catch(Exception ignored) {}

			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage(); else ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("WebqueryDAO  extractResultMeta Error : " + error.getMessage()); 
			throw error;
		}
		finally
		{
			try {if(result != null) result.close(); result = null;} catch (Exception ignored) {}
			try {if(stmt != null) stmt.close(); stmt = null;} catch (Exception ignored) {}
			try {if(mtxconnect != null) mtxconnect.close(); mtxconnect = null;} catch (Exception ignored) {}
			if(buffer != null) buffer = null;
			if(hash != null) hash.clear();
			hash = null;
		}
	}

    
    
    
    /***************************************************************************************
     * Update Binary Data to Database
     * 
     */
    protected void insertDatabaseFromFile ( String reportcode, String sheetname, String path, Connection connection ) throws Exception
    {
        PreparedStatement stmt  = null;
        FileInputStream   fis   = null;

        byte[]            buffer= null;
        
        int               length= 0;

        StringBuffer      query = new StringBuffer();

        // Updates the REPORT_SIZE and REPORT_TEXT columns of an existing report sheet row; no row
        // is created when none matches.
        query.append( "UPDATE MTX_PROPERTY " );
        query.append( "SET REPORT_SIZE = ?, REPORT_TEXT = ? " );
        query.append( "WHERE REPORT_CODE = ? and SHEET_CODE = ?" );

        try {
            cloger.debug( "Report Code = " + reportcode + ", Sheet Name = " + sheetname + ", Path = " + path );

            fis = new FileInputStream( path );
            // The size comes from cloger.sizeFile and is cast to int; it is bound as REPORT_SIZE
            // and as the stream length.
            length = (int)cloger.sizeFile( path );
            
            stmt = connection.prepareStatement( query.toString() );

            stmt.setInt( 1, length );
            stmt.setBinaryStream( 2, fis, length );
            stmt.setString( 3, reportcode );
            stmt.setString( 4, sheetname );

            // No commit is made here; the caller's connection settings decide when the update
            // becomes permanent.
            stmt.executeUpdate();

            if ( stmt != null ) stmt.close(); 
        }
        catch ( Exception error ) {
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );
            
            cloger.error( "WebqueryDAO  insertDatabaseFromFile Error : " + error.getMessage() );
            throw error;
        }
        finally { 
            try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}

            if ( fis != null )
            { try { fis.close(); } catch(Exception e){} }

            if ( buffer != null )
                buffer = null;
            
            fis = null;
        }
    }


    
    /***************************************************************************************
     * Scheduler Log 테이블에 로그를 추가하거나 갱신한다.
     * 
     * @param  flag        - S : Insert, 그 외 : Update
     * @param  schedcode   - 스케쥴 코드
     * @param  reportcode  - 레포트 코드.
     * @param  sheetcode   - 스케쥴 시트 코드.
     * @param  date        - 종료 날짜 (Update 시 사용)
     * @param  state       - 상태 값
     * @param  desc        - 상태 메세지
     * @param  connection  - the specified connection
     * 
     * @return true        - 성공
     *         false       - 실패.
     */
    protected boolean executeSchedulerLog ( String  flag, 		    // S : Insert, 그 외 : Update
    										String  schedcode, 	    // 스케쥴 Code
    										String  reportcode,	    // 레포트 Code
    										String  sheetcode,	    // 레포트 Sheet Code
    										String  date, 		    // 종료 날짜
    										String  state,		    // 상태 값
    										String  desc,		    // 상태 메세지
    										Connection connection ) // Connection Object
    {
        PreparedStatement stmt  = null;

        StringBuffer      query = new StringBuffer();

        // Flag 'S' inserts a start row keyed by schedule, report, sheet and m_StartDate; any other
        // flag updates end date, status and message on the row with those four keys, so
        // m_StartDate has to match the value used at insert.
        if ( flag.equals( "S" ) ) {
        	query.append( "INSERT INTO MTX_SCHED_LOG (SCHED_CODE,REPORT_CODE,SHEET_CODE," );
        	query.append( "SCHED_START_DATE " );
        	query.append( ",SCHED_STATUS" );
        	query.append( ",SCHED_DESC" );
        	query.append( ") " );
        	query.append( " VALUES (?,?,?,?,?,?) " );
        } else {
        	query.append( "UPDATE MTX_SCHED_LOG SET " );
        	query.append( "\t\tSCHED_END_DATE = ? " );
        	query.append( "\t\t, SCHED_STATUS = ? " );
        	query.append( "\t\t, SCHED_DESC = ? " );
        	// ----- Where
        	query.append( "WHERE" );
        	query.append( "\tSCHED_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tREPORT_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tSHEET_CODE = ? " );
        	query.append( "AND" );
        	query.append( "\tSCHED_START_DATE = ? " );
        }
        
        try {
            stmt = connection.prepareStatement( query.toString() );

            if ( flag.equals( "S" ) ){     
	            stmt.setString( 1, schedcode );
	            stmt.setString( 2, reportcode );
	            stmt.setString( 3, sheetcode );
	            // The start date always comes from m_StartDate, never from the date argument.
	            stmt.setString( 4, m_StartDate );
	            stmt.setString( 5, state );
	            stmt.setString( 6, desc );
            } else {
            	stmt.setString( 1, date );
	            stmt.setString( 2, state );
	            stmt.setString( 3, desc );
	            stmt.setString( 4, schedcode );
	            stmt.setString( 5, reportcode );
	            stmt.setString( 6, sheetcode );
	            stmt.setString( 7, m_StartDate );
            }
            stmt.executeUpdate();
            
            if ( stmt != null ) stmt.close(); 
        }
        catch ( Exception error ) {
             if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                 ErrorMessage = error.getMessage();
             else
                 ErrorMessage = m_Message.getMessage( "ERR02027" );
             
             cloger.error( "WebqueryDAO  executeSchedulerLog Error : " + error.getMessage() );
             // Failures are logged and turned into false with ErrorMessage set, and not rethrown.
             return false;
        }
        finally { 
            try {
               if (stmt != null) stmt.close();
               stmt = null;
            }
            catch(Exception e){}  
        }

        return true;
    }



    
    /***************************************************************************************
     * <br>압축된 SQL 파일들을 Batch 방식으로 DB에 실행 처리한다.
     * 파일 목록은 class 멤버변수 m_SQL 의 값을 사용한다.
     *
     * @param connection - The specified connection.
     *  
     * @return Return number of records executed
     */
    protected int executeSQLBatchZIP(Connection connection) throws Exception {
        // Uses m_SQL as the <@r@>-separated list of zip file names.
        return executeSQLBatchZIP(m_SQL, connection);
    }

    
    
    
    protected int executeSQLBatchZIP(String parampath, Connection connection) throws Exception {
    	
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement stmt                    = null;
        
        String path                       = null;
        String[] buffer                   = null;
        String[] filebuffer               = null;
        String targetpath                 = null;
        String temp                       = null;
        String crud                       = null;
        byte[] bytes                      = null;
               
        int	  length = 0;
        int   rows   = 0;

        try {
            cloger.debug("Batch SQL(Multiple) Staring ...");
            cloger.debug("Batch SQL(Multiple) = " + parampath);
            
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            // The license read-only mode blocks this batch as well, except on MTXRPTY connections.
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            // ----- 제품번호 50, 54, 55, 56 이외의 DBMS 는 Batch 처리시 Auto Commit 을 False 시켜준다.
            if ( m_DbmsInfo.getProductNo() != 50 
                 && m_DbmsInfo.getProductNo() != 54 
                 && m_DbmsInfo.getProductNo() != 55 
                 && m_DbmsInfo.getProductNo() != 56 )
            {
                // Products 50, 54, 55 and 56 keep auto-commit for batches; every other product
                // switches it off here.
                if( connection.getAutoCommit() ) 
                    connection.setAutoCommit(false);
            }

            // ----- 첨부파일이 여러개이기 때문에 "<@r@>" 텍스트 단위로 나누어 처리한다. - START
            filebuffer = parampath.split("<@r@>");
            
            cloger.debug( "File size = " + filebuffer.length );
            
            rows = 0;
            stmt = connection.createStatement();
            baos = new ByteArrayOutputStream();
            
            for ( int ii = 0; filebuffer.length > ii; ii++ ) {
                // Each name is joined to the report folder and must still resolve inside it, so a
                // name like '../x.zip' is refused with ERR02026.
                String candidate = XMatrix.PATH_REPORTPATH + File.separator + filebuffer[ii];
                
                if ( ! isInsideFolder( XMatrix.PATH_REPORTPATH, candidate ) )
                    throw new Exception( filebuffer[ii] + " " + m_Message.getMessage( "ERR02026" ) );
                
                path = candidate;
                targetpath = path + ".tmp";
                
                cloger.debug( "Path = " + path  );
                cloger.debug( "Target Path = " + targetpath );
                
                // The archive is unzipped with the request charset into a '.tmp' file beside it; a
                // false return stops the whole batch.
                if ( ! m_Zip.getUnZipFile( XMatrix.WEB_REQUESTCHARSET, path, targetpath ) )
                    throw new Exception( path + " " + m_Message.getMessage( "ERR02026" ) );
                
                length = (int) cloger.sizeFile( targetpath );
                fis = new FileInputStream( targetpath  );
                bytes = new byte[length];
                // The whole unzipped file is read in a single call into a buffer of its reported
                // size.
                fis.read( bytes, 0, length );
                baos.write( bytes, 0, length );
                
                // baos.toString decodes the bytes with the platform default charset before the
                // split.
                buffer = baos.toString().split( "<@r@>" );
                
                cloger.debug( "Length = " + buffer.length );
                
                // ----- 잘라낸 SQL 문 전체 반복. - START                
                for ( int jj = 0; buffer.length > jj; jj++ ) {
                    // Blank pieces are not added, so a trailing <@r@> does no harm.
                    if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                        // ----- 임시 디버깅 로직
                        temp = buffer[jj];
                        cloger.debug( "SQL[" + jj + "] = " + temp  );
            
                        stmt.addBatch( buffer[jj] );
                    }
                }
                
                // Negative entries such as Statement.SUCCESS_NO_INFO add nothing to the total.
                for ( int n : stmt.executeBatch() ) rows += Math.max( n, 0 );
                
                cloger.debug( "Ending ..." );
                
                // The batch and the byte buffer are reset so that the next file starts empty.
                stmt.clearBatch();
                baos.reset();
                
                if ( fis != null ) fis.close();
                if ( bytes != null ) bytes = null;
                if ( buffer != null ) buffer = null;
                
                fis = null;

                // Below debug level 3 both the zip and the unzipped file are deleted after each
                // file has run.
                if ( XMatrix.DEBUG < 3 ) {
                    cloger.deleteFile( path );
                    cloger.deleteFile( targetpath );
                }
            }
            // ----- END
                        
            // ----- 커밋 처리
            connection.commit();
            
            // Auto-commit is turned back on only in transaction mode.
            if ( m_IsTransaction ) connection.setAutoCommit(true);
            
            cloger.debug( "Batch SQL(Multiple) Ending: Rows Size = " + rows );
            
            return rows;
        }
        catch ( Exception error ) {
            try {
                // A failure in any file rolls back the work of all the files run so far.
                connection.rollback();
                if ( m_IsTransaction ) connection.setAutoCommit(true);
            }
            catch ( Exception e ) {}
            
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQLBatchZIP Error : " + error.getMessage() );            
            throw error;
        }
        finally { 
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                // ----- 임시 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) {
                    // finally deletes the last file pair again; deleting a file that is already
                    // gone changes nothing.
                    cloger.deleteFile( path );
                    cloger.deleteFile( targetpath );
                }

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( filebuffer != null ) filebuffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }

       
    
    
    private static boolean isInsideFolder( String base, String path ) throws IOException {
        // A null base falls back to the empty path, which resolves to the working directory.
        String root = new File( base == null ? "" : base ).getCanonicalPath();
        String target = new File( path ).getCanonicalPath();
        // The trailing separator keeps '/data/rep' from accepting '/data/rep2/x'; the base folder
        // itself is also refused.
        if ( ! root.endsWith( File.separator ) ) root = root + File.separator;
        return target.startsWith( root );
    }

    
    
    
    /***************************************************************************************
     * 파일의 SQL 문들을 Batch 방식으로 실행한다.
     * 
     * @param  path        - 쿼리리스트 파일이 위치한 경로
     * @param  connection  - the specified connection
     * 
     * @return rows        - 업데이트 카운트 갯수
     */
    protected int executeSQL025( String path, Connection connection ) throws Exception {
    	
        // Runs every <@r@>-separated statement in the file at path as one JDBC batch, commits, and
        // returns the summed update counts; the file is deleted afterwards below debug level 3.
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement               stmt      = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        String crud                       = null;
        byte[] bytes                      = null;
               
        int	  length  = 0;
        int   rows    = 0;

        boolean isAscii = false;
        
        try {
            cloger.debug( "executeSQL025 Starting ..."  );
            cloger.debug( "Path = " + path  );
            
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            // Same read-only license check as the other batch writers.
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            // With the US7ASCII flag each statement is converted the other way round from the
            // readers: EUC_KR bytes are decoded as ISO8859_1.
            if ( "1".equals( m_DbmsInfo.getCharsetFlag() ) && "US7ASCII".equals( m_DbmsInfo.getCharset() ) )
                isAscii = true;
            
            rows = 0;
            stmt = connection.createStatement();
            stmt.setFetchSize( 1000 );    
            
            baos     = new ByteArrayOutputStream();
            // The file is read in one call into a buffer of its reported size and decoded with the
            // platform default charset.
            length   = (int)cloger.sizeFile( path );
            fis      = new FileInputStream( path );
            bytes    = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");
            
            cloger.debug( "Length = " + buffer.length );
            
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                cloger.debug( "SQL 1 [Start] = " + buffer[jj]  );
                // Blank statements are skipped, so empty <@r@> pieces are harmless.
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    cloger.debug( "SQL 2 [" + jj + "] = " + buffer[jj]  );
                    
                    temp = buffer[jj];
                    
                    if ( isAscii )
                        temp = new String( temp.getBytes( "EUC_KR" ), "ISO8859_1" );
                    
                    stmt.addBatch( temp );
                    cloger.debug( "SQL 3 [End]" );
                }
            }

            // Negative per-statement counts add nothing to the total.
            for ( int n : stmt.executeBatch() ) rows += Math.max( n, 0 );
            
            stmt.clearBatch();
            baos.reset();
            cloger.debug( "executeSQL025 Ending ..." );
            
            // ----- 커밋 처리
            connection.commit();

            cloger.debug( "Batch SQL(Multiple) Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch  ( Exception error ) {
            try {
                // Rolls back every statement in the batch; auto-commit is restored in finally.
                connection.rollback();
            }
            catch( Exception e ){}

            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQL025 Error : " + error.getMessage() );            
            throw error;
        }
        finally {
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                if ( m_IsTransaction && ! connection.getAutoCommit() ) connection.setAutoCommit(true);
                
                // The file is deleted even when the batch failed, unless DEBUG is 3 or higher.
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }



    /***************************************************************************************
     * 파일의 SQL 문들을 하나씩 Statement 로 실행한다.
     * 
     * @param  path        - 쿼리리스트 파일이 위치한 경로
     * @param  connection  - the specified connection
     * 
     * @return rows        - 처리한 SQL 항목 갯수
     */
    protected int executeSQL035( String path, Connection connection ) throws Exception {
    	
        // Runs the <@r@>-separated statements of the file one at a time with executeUpdate,
        // commits, and returns how many pieces were visited.
        ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	Statement               stmt      = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        
        byte[] bytes                      = null;
        
        int	  length = 0;
        int   rows   = 0;

        boolean isAscii = false;
        
        try {
            cloger.debug( "executeSQL035 Starting ..."  );
            cloger.debug( "Path = " + path  );
            
            // No license check is made here, unlike the other file runners.
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            if ( "1".equals( m_DbmsInfo.getCharsetFlag() ) && "US7ASCII".equals( m_DbmsInfo.getCharset() ) )
                isAscii = true;
            
            rows = 0;
            
            baos     = new ByteArrayOutputStream();
            length   = (int)cloger.sizeFile( path );
            fis      = new FileInputStream( path );
            bytes    = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");

            cloger.debug( "Length = " + buffer.length );
        
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                // rows counts every piece, blank ones included: 'A<@r@><@r@>B' returns 3 even
                // though only two statements ran.
                rows = rows + 1;
                
                cloger.debug( "SQL 1 [Start] = " + buffer[jj]  );
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    cloger.debug( "SQL 2 [" + jj + "] = " + buffer[jj]  );
                    
                    temp = buffer[jj];
                    
                    if ( isAscii )
                        temp = new String( temp.getBytes( "EUC_KR" ), "ISO8859_1" );
                    
                    // Each statement gets its own Statement, closed right after it runs.
                    stmt = connection.createStatement();
                    stmt.executeUpdate( temp );
                    
                    cloger.debug( "SQL 3 [End]" );
                
                    stmt.close(); stmt = null;
                }
            }
            
            baos.reset();
            cloger.debug( "executeSQL035 Ending ..." );

            // ----- 커밋 처리
            connection.commit();

            cloger.debug( "Batch SQL(Multiple) Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch ( Exception error ) {
            try {
                // One failing statement rolls back all the earlier ones.
                connection.rollback();
            }
            catch ( Exception e ){}

            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            // The log reports rows as the failing position; it counts blank pieces, as above.
            cloger.error( "WebqueryDAO  executeSQL035  Error : [" + rows + "' th] query error \n Cause : " + error.getMessage() + " Query = " + temp );
            throw error;
        }
        finally {
        	try {
                if (stmt != null) stmt.close();
                stmt = null;
            }
            catch(Exception e){}  

        	try {
                if ( m_IsTransaction && ! connection.getAutoCommit() ) connection.setAutoCommit(true);
                
                // ----- 쿼리리스트 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );
        
                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }


    
    /******************************************************************************************************************
     * 파일로 부터 SQL Query를 추출하여, "<@t@>" 로 구분된 뒤쪽 값들을 CLOB 파라미터로 바인딩하여 실행한다.
     *
     * Syntax 예시)
     * --------------------------------------------------------------------------------------------
     * SQL문<@t@>데이터1<@t@>데이터2
     * 
     * ※ 파라미터 구분자 -> <@t@>
     * 
     */
    protected int executeSQL026CLOB( String path, Connection connection ) throws Exception {
        
    	// Runs each <@r@>-separated entry of the file, in the form 'SQL<@t@>value1<@t@>value2',
    	// binding the values as character streams; returns how many statements ran.
    	ByteArrayOutputStream 	baos      = null;
        FileInputStream         fis       = null;
    	PreparedStatement       pstmt     = null;
        
  		java.io.StringReader    sr        = null;
        
        String temp                       = null;
        String[] buffer                   = null;
        String[] param                    = null;
        String crud                       = null;
        
        byte[] bytes                      = null;
        
        int	  length = 0;
        int   rows   = 0;
        
        String text = null;

        try {
        	
            cloger.debug( "executeSQL026CLOB Starting ..." );
            cloger.debug( "File Path = " + path );
			
            // ----- 저작 권한 여부에 따라서 정상적으로 데이터를 가동할 것인지에 대한 체크 로직
            crud = m_Crypt.getDecryptEx( m_Crypt.getMatrixKey( 2 ), XMatrix.LIC_CRUD );
            cloger.debug( "TDM Mode = " + crud );
            
            // Same read-only license check as the other file runners.
            if ( XMatrix.getLicenseSuccess() && ! m_CID.equals( "MTXRPTY" ) && crud.equals( "R" )  ) {
                cloger.error( m_Message.getMessage( "ERR02036" ) );
                throw new Exception( m_Message.getMessage( "ERR02036" ) );
            }
            
            if ( m_IsTransaction && connection.getAutoCommit() ) connection.setAutoCommit(false);

            rows = 0;

            baos     = new ByteArrayOutputStream();
            
            length = (int) cloger.sizeFile( path );
            fis = new FileInputStream( path );
            bytes = new byte[length];
            fis.read( bytes, 0, length );
            baos.write( bytes, 0, length );
            
            buffer = baos.toString().split("<@r@>");
            
            cloger.debug( "Length = " + buffer.length );
            
            // ----- 잘라낸 SQL 문 전체 반복.
            for ( int jj = 0; buffer.length > jj; jj++ ) {
                if ( buffer != null && buffer[jj] != null && buffer[jj].trim().length() > 0 ) {
                    temp = buffer[jj];
                    
                    cloger.debug( "SQL[" + jj + "] = " + temp );
                    
                    // param[0] is the SQL and each further piece is a value bound at its own
                    // position.
                    param = buffer[jj].split("<@t@>");
                    
                    // ----- 제품번호 1, 11 인 DBMS 는 파라미터가 있으면 BEGIN ... END 블록으로 감싼다.
                    if ( param.length > 1 && ( m_DbmsInfo.m_PRODUCT_NO == 1 || m_DbmsInfo.m_PRODUCT_NO == 11 ) ) {
                    	// Products 1 and 11 wrap statements that have values in a block: 'INSERT
                    	// INTO T VALUES(?)<@t@>abc' runs as 'BEGIN INSERT INTO T VALUES(?); END; '
                    	// with 'abc' bound to 1.
                    	pstmt = connection.prepareStatement( "BEGIN " + param[0] + "; END; " );
                    } else {
                    	pstmt = connection.prepareStatement( param[0] );
                    }

                    for ( int kk = 1; param.length > kk; kk++ ) {
                        text = param[kk];
                        
                        // DBMS_CLOBCUT cuts each value to 32000 characters before binding.
                        if( XMatrix.DBMS_CLOBCUT ) {
                            text = Util.getCutString(text, 32000);
                        }
                        
                        sr = new StringReader( text );
                        pstmt.setCharacterStream( kk, sr, text.length() );
                    }                      
                    
                    pstmt.execute();
                    
                    // rows counts executed statements, not affected rows.
                    rows = rows + 1;
                }
            }

            baos.reset();

            cloger.debug( "Ending ..." );

            connection.commit();
            
            // Auto-commit is turned back on only in transaction mode, matching how it was turned
            // off.
            if ( m_IsTransaction ) connection.setAutoCommit(true);

            cloger.debug( "executeSQL026CLOB Ending ...: Rows Size = " + rows );
            return rows;
        }
        catch ( Exception error ) {
            try {
                // Rollback happens only in transaction mode; with auto-commit on, the statements
                // already run stay committed.
                if ( m_IsTransaction ) {
                    connection.rollback();
                    connection.setAutoCommit(true);
                }
            }
            catch ( Exception e ) {}
            
            if ( (XMatrix.DEBUG > 2) || m_IsDebugMode )
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage( "ERR02027" );

            cloger.error( "WebqueryDAO  executeSQL026CLOB Error : " + error.getMessage() );            
            throw error;
        }
        finally { 
        	try {
                if (pstmt != null) pstmt.close();
                pstmt = null;
            }
            catch(Exception e){}
            
            try {
	            if ( sr != null ) sr.close();
            }
            catch(Exception e){}
            
            try {
                // ----- 쿼리리스트 파일 삭제.
                if ( XMatrix.DEBUG < 3 ) cloger.deleteFile( path );

                if ( fis != null ) fis.close();
                if ( baos != null ) baos.close();
                
                if ( buffer != null ) buffer = null;
                if ( bytes != null ) bytes = null;
                
                baos = null;
                fis = null;
            }
            catch(Exception e){}    
        }
    }

	/**
	 * Joins a file name to the report path and checks that it stays inside that folder.
	 */
	private static String reportFilePath(String name) throws IOException {
		// Joins the name to the report folder and returns that joined path, not its canonical
		// form.
		String base = XMatrix.PATH_REPORTPATH+File.separator;
		String joined = base+name;
		String basePath = new File(base).getCanonicalPath();
		if(!basePath.endsWith(File.separator)) basePath = basePath+File.separator;
		String filePath = new File(joined).getCanonicalPath();
		// '../x' resolves outside the folder and a null name is rejected, both with an
		// IOException.
		if(name == null || !filePath.startsWith(basePath)) {
			throw new IOException("Invalid file name : "+name);
		}
		return joined;
	}

	/**
	 * Binds each row of typed column values to the query and runs them as one batch.
	 * @param sql 쿼리 문
	 * @param value row data, or for SID 28 the file name under the report path
	 * @param objCon Connection
	 * @return int (update건수), -1 on error
	 */
	protected int executeSQL027028(String sql, String value, Connection objCon) {
		
		// Binds each <@r@> row of 'type:value' columns to one prepared statement and runs all rows
		// as a single batch. Service 28 reads the rows from a file in the report folder, other
		// services from value. Returns the summed count, or -1 after a rollback on any error.
		ByteArrayOutputStream baos = null; 
		FileInputStream fis = null;
		PreparedStatement pstmt = null;
		StringReader sr = null;
		
		String temp = null, path= null, rows[] = null, cols[] = null, type[] = null, crud = null;
		byte[] bytes = null;
		int updatecount = 0, length = 0;
		String text = null;

		try {
			cloger.debug("executeSQL_026 SID = "+this.m_SIDX+", SQL = "+sql);
			
			//License read-only mode check
			crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);
			
			cloger.debug("TDM Mode = " +crud);
			// Same read-only license check as the update methods.
			if(XMatrix.getLicenseSuccess() && !m_CID.equals("MTXRPTY") && crud.equals("R")) {
				cloger.error(m_Message.getMessage("ERR02036"));
				throw new Exception(m_Message.getMessage("ERR02036"));
			}
			
			//Transaction Mode
			if(m_IsTransaction && objCon.getAutoCommit()) objCon.setAutoCommit(false);
			
			//SID 28: rows are read from a file under the report path
			if(this.m_SIDX==28) {
				//Path
				path = reportFilePath(value);
				
				cloger.debug("Path : " + path);
				
				// reportFilePath has already refused names that leave the report folder; the file
				// is then read whole into memory.
				baos = new ByteArrayOutputStream();
				
				//bin READ
				length = (int)cloger.sizeFile(path);
				fis = new FileInputStream(path);
				
				bytes = new byte[length];
				
				fis.read(bytes, 0, length);
				baos.write(bytes, 0, length);
				
				// The file bytes are decoded with the platform default charset and split into
				// rows.
				rows = baos.toString().split("<@r@>");
				
				cloger.debug("Length = "+rows.length);
			}else rows = value.split("<@r@>");
			
		    pstmt = objCon.prepareStatement(sql);
		    // The fetch size has no effect on an insert or update and is set anyway.
		    pstmt.setFetchSize(1000);

		    for(int ii=0; rows.length>ii; ii++) {
		    	temp = rows[ii];
		    	cloger.debug("rows["+ii+"] = "+temp);
		    	cols = rows[ii].split("<@t@>");
		    	
		    	if(cols!=null) {
		    		cloger.debug("Length = "+cols.length);
		    		
			    	for(int jj=0; cols.length>jj; jj++) {
			    		
			    		//column format "type:value"
			    		type = cols[jj].split(":", 2);
			    		
			    		// The split with limit 2 keeps colons inside the value: 'string:a:b' binds
			    		// 'a:b'. A column without ':' has no value part, so reading it throws and
			    		// the call returns -1.
			    		if("string".equals(type[0].toLowerCase()) || "varchar".equals(type[0].toLowerCase()) || "nvarchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.VARCHAR);
			    			else pstmt.setString(jj+1, type[1]);
			    			
			    		}else if("char".equals(type[0].toLowerCase()) || "nchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CHAR);
			    			else pstmt.setString(jj+1, type[1]);
		    			
			    		}else if("int".equals(type[0].toLowerCase()) || 
			    				 "bit".equals(type[0].toLowerCase()) ||
			    				 "integer".equals(type[0].toLowerCase()) ||
			    				 "smallint".equals(type[0].toLowerCase()) ||
			    				 "tinyint".equals(type[0].toLowerCase())) {
			    			// Empty integers bind NULL; text that is not a number throws and fails
			    			// the whole call.
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setInt(jj+1, Integer.parseInt(type[1]==null? "0" : type[1]));
		    			
			    		}else if("null".equals(type[0].toLowerCase())) {
			    			// The 'null' type binds NULL whatever follows the colon.
			    			pstmt.setNull(jj+1, Types.NULL);
			    			
			    		}else if("long".equals(type[0].toLowerCase())) {
			    			// Empty long and double values bind NULL typed as INTEGER.
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setLong(jj+1, Long.valueOf(type[1]));
		    			
			    		}else if("float".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.FLOAT);
			    			else pstmt.setFloat(jj+1, Float.valueOf(type[1]));
		    			
			    		}else if("double".equals(type[0].toLowerCase()) || 
			    				 "real".equals(type[0].toLowerCase()) || 
			    				 "decimal".equals(type[0].toLowerCase()) ||
			    				 "numeric".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setDouble(jj+1, Double.valueOf(type[1]));
		    			
			    		}else if("clob".equals(type[0].toLowerCase()) || "nclob".equals(type[0].toLowerCase())) {
			    			// CLOB values are bound as character streams, cut to 32000 characters
			    			// when DBMS_CLOBCUT is on.
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CLOB);
			    			else {
			    				text = type[1];
			    				if( XMatrix.DBMS_CLOBCUT ) text = Util.getCutString( text, 32000 );
			    				sr = new StringReader(text);
			    				pstmt.setCharacterStream(jj+1, sr, text.length());
			    			}
			    			
			    		}else if("date".equals(type[0].toLowerCase())) {
			    			// Date, timestamp and time text is converted by Util helpers; their
			    			// accepted formats decide what parses.
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.DATE);
			    			else pstmt.setDate(jj+1, Util.sqlDate(type[1]));
		    			
			    		}else if("timestamp".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIMESTAMP);
			    			else pstmt.setTimestamp(jj+1, Util.sqlTimestamp(type[1]));
		    			
			    		}else if("time".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIME);
			    			else pstmt.setTime(jj+1, Util.sqlTime(type[1]));
		    			
			    		}else if("boolean".equals(type[0].toLowerCase())) {
			    			// Boolean.valueOf binds true only for 'true' in any letter case.
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.BOOLEAN);
			    			else pstmt.setBoolean(jj+1, Boolean.valueOf(type[1]));
		    			
			    		}
			    	}
			    	
			    	// An unknown type name binds nothing for its position, so the batch fails when
			    	// that parameter is needed.
			    	pstmt.addBatch();
		    	}
		    }
		     	
		    // Negative entries such as SUCCESS_NO_INFO add nothing to the total.
		    for (int n : pstmt.executeBatch()) updatecount += Math.max(n, 0);
		    
		    // Commits unconditionally; in transaction mode finally turns auto-commit back on.
		    objCon.commit();
		    
		    cloger.debug("Thread Ending ...: Rows Size = "+updatecount);
		    return updatecount;
		
		} catch(Exception error) {
			try {if(objCon!=null) objCon.rollback();} catch (Exception ignored) {}
			
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			
			cloger.error("WebqueryDAO  executeSQL027028 Error : "+error.getMessage());
			cloger.error(error);
			return -1;
		} finally {
		    try {if(pstmt != null) pstmt.close();} catch (Exception ignored) {}
		    pstmt = null;
		    
		    try {if(sr != null) sr.close();} catch (Exception ignored) {}
		    
		    try {
			    if(m_IsTransaction && !objCon.getAutoCommit()) objCon.setAutoCommit(true);
				
			    // Only service 28 deletes its source file, and only below debug level 3.
			    if(this.m_SIDX==28) if (XMatrix.DEBUG<3) cloger.deleteFile(path);
			    
				if(baos != null) baos.close();
				if(fis != null) fis.close();
				
				if(rows != null) rows = null;
				if(cols != null) cols = null;
				if(type != null) type = null;
				if(bytes != null) bytes = null;
				
				baos = null;
				fis = null;
			} catch (Exception ignored) {}
		}
	}

	
	/**
	 * WORK! BULK INSERT, UPDATE(RAWDATA, XML 파일등)<br>
	 * Runs the query once per row, binding that row's typed column values.
	 * @param sql 쿼리 문
	 * @param value row data, or for SID 28 and 38 the file name under the report path
	 * @param objCon Connection
	 * @return int (insert, update건수), -1 on error
	 */
	protected int executeSQL038(String sql, String value, Connection objCon) {

		// Like executeSQL027028 but runs each row on its own, with a newly prepared statement and
		// executeUpdate; services 38 and 28 read rows from a file in the report folder. There is
		// no license check. Returns the number of rows run, or -1 after a rollback.
		ByteArrayOutputStream baos = null; 
		FileInputStream fis = null;
		PreparedStatement pstmt = null;
		StringReader sr = null;
		
		String temp = null, path= null, rows[] = null, cols[] = null, type[] = null;
		byte[] bytes = null;
		int updatecount = 0, length = 0;
		String text = null;
		int cnt = 0;
		String param = null;

		try {
			cloger.debug("executeSQL_038 SID = "+this.m_SIDX+", SQL = "+sql);
			
			//Transaction Mode
			if(m_IsTransaction && objCon.getAutoCommit()) objCon.setAutoCommit(false);
		    
			//SID 38 and 28: rows are read from a file under the report path
			if(this.m_SIDX==38 || this.m_SIDX==28) {
				//Path
				path = reportFilePath(value);
				
				cloger.debug("Path : " + path);
				
				// The file is resolved through reportFilePath and read whole, as in
				// executeSQL027028.
				baos = new ByteArrayOutputStream();
				
				//bin READ
				length = (int)cloger.sizeFile(path);
				fis = new FileInputStream(path);
				
				bytes = new byte[length];
				
				fis.read(bytes, 0, length);
				baos.write(bytes, 0, length);
				
				rows = baos.toString().split("<@r@>");
				
				cloger.debug("Length = "+rows.length);
			}else rows = value.split("<@r@>");
		
			for(int ii=0; rows.length>ii; ii++) {
		    	temp = rows[ii];
		    	cloger.debug("rows["+ii+"] = "+temp);
		    	cols = rows[ii].split("<@t@>");
		    	
		    	if(cols!=null) {
		    		cloger.debug("Length = "+cols.length);
		    		
		    	    // param collects the raw values of the current row for the error log.
		    	    param = null;
		    	    pstmt = objCon.prepareStatement(sql);
		    	    
		    	    cnt++;
		    	    
			    	for(int jj=0; cols.length>jj; jj++) {
			    		
			    		//column format "type:value"
			    		type = cols[jj].split(":", 2);
			    		
			    		// Type names and NULL handling are the same as in executeSQL027028,
			    		// including NULL typed as INTEGER for empty long and double values.
			    		if("string".equals(type[0].toLowerCase()) || "varchar".equals(type[0].toLowerCase()) || "nvarchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.VARCHAR);
			    			else pstmt.setString(jj+1, type[1]);
			    			
			    		}else if("char".equals(type[0].toLowerCase()) || "nchar".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CHAR);
			    			else pstmt.setString(jj+1, type[1]);
		    			
			    		}else if("int".equals(type[0].toLowerCase()) || 
			    				 "bit".equals(type[0].toLowerCase()) ||
			    				 "integer".equals(type[0].toLowerCase()) ||
			    				 "smallint".equals(type[0].toLowerCase()) ||
			    				 "tinyint".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setInt(jj+1, Integer.parseInt(type[1]==null? "0" : type[1]));
		    			
			    		}else if("null".equals(type[0].toLowerCase())) {
			    			pstmt.setNull(jj+1, Types.NULL);
			    			
			    		}else if("long".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setLong(jj+1, Long.valueOf(type[1]));
		    			
			    		}else if("float".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.FLOAT);
			    			else pstmt.setFloat(jj+1, Float.valueOf(type[1]));
		    			
			    		}else if("double".equals(type[0].toLowerCase()) || 
			    				 "real".equals(type[0].toLowerCase()) ||
			    				 "decimal".equals(type[0].toLowerCase()) ||
			    				 "numeric".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.INTEGER);
			    			else pstmt.setDouble(jj+1, Double.valueOf(type[1]));
		    			
			    		}else if("clob".equals(type[0].toLowerCase()) || "nclob".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.CLOB);
			    			else {
			    				text = type[1];
			    				if( XMatrix.DBMS_CLOBCUT ) text = Util.getCutString( text, 32000 );
			    				sr = new StringReader(text);
			    				pstmt.setCharacterStream(jj+1, sr, text.length());
			    			}
			    			
			    		}else if("date".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.DATE);
			    			else pstmt.setDate(jj+1, Util.sqlDate(type[1]));
		    			
			    		}else if("timestamp".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIMESTAMP);
			    			else pstmt.setTimestamp(jj+1, Util.sqlTimestamp(type[1]));
		    			
			    		}else if("time".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.TIME);
			    			else pstmt.setTime(jj+1, Util.sqlTime(type[1]));
		    			
			    		}else if("boolean".equals(type[0].toLowerCase())) {
			    			if(Util.isEmptys(type[1])) pstmt.setNull(jj+1, Types.BOOLEAN);
			    			else pstmt.setBoolean(jj+1, Boolean.valueOf(type[1]));
		    			
			    		}

			    		//collected for the error log
			    		if(Util.isEmptys(param)) param = type[1];
			    		else param = param+","+type[1];
			    	}
			    	
			    	// Each row is committed only at the end, so a failure on row n rolls back rows
			    	// 1 to n-1.
			    	pstmt.executeUpdate();

				    pstmt.close();
		    	}
		    }
		    // updatecount is the number of rows run, not the affected count: three rows that each
		    // touch nothing still return 3.
		    updatecount = cnt;
		    objCon.commit();

		    cloger.debug("Thread Ending ...: Rows Size = "+updatecount);
		    return updatecount;
		    		
		} catch(Exception error) {
			try {if(objCon!=null) objCon.rollback();} catch (Exception ignored) {}
			
			if(XMatrix.DEBUG > 2 || m_IsDebugMode) ErrorMessage = error.getMessage();
			else ErrorMessage = m_Message.getMessage("ERR02027");
			
			// cnt names the failing row; the log adds the SQL and that row's comma-joined values.
			cloger.error("WebqueryDAO  executeSQL038 Error : ["+cnt+"' th] query error \n Cause : "+error.getMessage()+" Query = "+sql+" \n param : "+param);
			cloger.error(error);
			return -1;
		} finally {
		    try {if(pstmt != null) pstmt.close();} catch (Exception ignored) {}
		    pstmt = null;
		    
		    try {if(sr != null) sr.close();} catch (Exception ignored) {}
		    
		    try {
			    if(m_IsTransaction && !objCon.getAutoCommit()) objCon.setAutoCommit(true);
				
				// Only service 38 deletes its source file, although service 28 also reads from
				// one.
				if(this.m_SIDX==38) if (XMatrix.DEBUG<3) cloger.deleteFile(path);
			    
				if(baos != null) baos.close();
				if(fis != null) fis.close();
				
				if(rows != null) rows = null;
				if(cols != null) cols = null;
				if(type != null) type = null;
				if(bytes != null) bytes = null;
				
				baos = null;
				fis = null;
			} catch (Exception ignored) {}
		}
	}

	
	// sql holds the statement and its column types separated by <@r@>; rows are separated by <@r@>, columns by <@t@>
	protected int executeSQL029030(String sql , String strValues , Connection connect ) {		
		// Binds rows of bare values whose types are listed once, in the second part of sql, and
		// runs them as one batch; service 30 reads the rows from a file in the report folder.
		// Returns the summed count, or -1 after a rollback.
		ByteArrayOutputStream   baos 	    = null;
     	FileInputStream         fis     	= null;
     	PreparedStatement       pstmt       = null;
     	StringReader            sr          = null;
     	String               	temp        = null;
     	String                  path        = null;
        String[]                rows        = null;
        String[]                cols        = null;
        String[]                type        = null;
        String               	crud        = null;
        byte[]                  bytes       = null;
        int                     updatecount = 0;
        int                     length      = 0;
        String 					text        = null;        

    	try {
    		cloger.debug("executeSQL029030 SID = " + m_SIDX + ", SQL = "+ sql);
    		// Same read-only license check as the other batch writers.
    		crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),XMatrix.LIC_CRUD);
			
			cloger.debug("TDM Mode = " + crud);
			if (XMatrix.getLicenseSuccess() && !m_CID.equals("MTXRPTY") && crud.equals("R")){
				cloger.error(m_Message.getMessage("ERR02036"));
				throw new Exception(m_Message.getMessage("ERR02036"));
			}	        		
    		if (m_IsTransaction && connect.getAutoCommit())
                 connect.setAutoCommit(false);
    		
        	// sql is 'statement<@r@>type<@t@>type...': 'INSERT INTO T
        	// VALUES(?,?)<@r@>string<@t@>int' with values 'a<@t@>5<@r@>b<@t@>7' runs two batched
        	// rows.
        	cols = sql.split("<@r@>");
        	sql = cols[0];
        	
        	// The type names are lower-cased once, so 'VARCHAR' and 'varchar' are treated alike.
        	type = cols[1].toLowerCase().split("<@t@>");
        	
        	cloger.debug("executeSQL029030: SQL = "+ sql);
        	if (m_SIDX == 30) {
        		// resolveReportFile refuses names that leave the report folder or that point at
        		// the folder itself.
        		path = resolveReportFile(strValues);
        		cloger.debug("executeSQL029030: Path = "+path);
        		baos = new ByteArrayOutputStream();
        		length = (int)cloger.sizeFile(path) ;
        		fis  = new FileInputStream(path);
        		bytes = new byte[length];
        		fis.read(bytes,0,length);
        		baos.write(bytes,0,length);
        		
        		rows = baos.toString().split("<@r@>");
            	cloger.debug("ROWS Length = " + rows.length);
        	} else {
        		rows = strValues.split("<@r@>");
        	}
    		
    		pstmt       = (PreparedStatement)connect.prepareStatement(sql);
                pstmt.setFetchSize(1000);
    		
    		for(int ii=0; rows.length>ii ; ++ii){
    			cloger.debug("rows["+ii+"] = "+rows[ii]);
    			temp = rows[ii];
    			cols = rows[ii].split("<@t@>");
    			if (cols != null ){
    				cloger.debug("COLS Length = " + cols.length);
    				cloger.debug("Type Length = " + type.length);
    				// The loop runs over the type list, so a row with fewer columns than types
    				// throws and the call returns -1.
    				for(int jj=0;type.length>jj;jj++){
    					// Columns that Util.isEmpty treats as empty are skipped, which leaves
    					// their parameters unbound; the empty-value NULL branches below are
    					// reached only for what Util.isEmptys still treats as empty.
    					if (!Util.isEmpty(cols[jj])) {
    						if ("string".equals(type[jj]) || "varchar".equals(type[jj]) || "nvarchar".equals(type[jj]) ) {
    							if (Util.isEmptys(cols[jj]))
    								pstmt.setNull(jj+1,Types.VARCHAR);
    		                    else 
    		                    	pstmt.setString(jj+1,cols[jj]);    							
    						} else if ("char".equals(type[jj]) || "nchar".equals(type[jj])) {
    							if (Util.isEmptys(cols[jj]))
    								pstmt.setNull(jj+1,Types.CHAR);
    		                    else 
    		                    	pstmt.setString(jj+1,cols[jj]);    							
    						} else if ("int".equals(type[jj]) || "bit".equals(type[jj]) || "integer".equals(type[jj]) || "smallint".equals(type[jj]) || "tinyint".equals(type[jj])) {
    							if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setInt(jj+1,Integer.parseInt(cols[jj]));
    						} else if ("null".equals(type[jj])) {
    	                    	// The 'null' type binds NULL whatever the column holds.
    	                    	pstmt.setNull(jj+1,Types.NULL);
    	                    } else if ("long".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setLong(jj+1,Long.valueOf(cols[jj]));
    	                    } else if ("float".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.FLOAT);
    	                    	else 
    	                    		pstmt.setFloat(jj+1,Float.valueOf(cols[jj])); 
    	                    } else if ("double".equals(type[jj]) || "real".equals(type[jj]) || "decimal".equals(type[jj]) || "numeric".equals(type[jj])) {
    	                    	// Double, real, decimal and numeric values bind NULL typed as
    	                    	// INTEGER when empty.
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.INTEGER);
    	                    	else 
    	                    		pstmt.setDouble(jj+1,Double.valueOf(cols[jj])); 
    	                    } else if ("clob".equals(type[jj]) || "nclob".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.CLOB);
    	                    	else {
    	                    		text = cols[jj];
    	    	        			if(XMatrix.DBMS_CLOBCUT) {
    	    	                		text = Util.getCutString(text,32000);
    		                        }            		
    	    	        			sr          =  new  StringReader(text);    	        			
    	                    		pstmt.setCharacterStream(jj+1,sr,text.length());	    	                    	
    	                        }
    	                    		 
    	                    } else if ("date".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.DATE);
    	                    	else 
    	                    		pstmt.setDate(jj+1,Util.sqlDate(cols[jj]));		                            		
    	                    } else if ("timestamp".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.TIMESTAMP);
    	                    	else 
    	                    		pstmt.setTimestamp(jj+1,Util.sqlTimestamp(cols[jj]));
    	                    } else if ("time".equals(type[jj])) {
    	                    	if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.TIME);
    	                    	else 
    	                    		pstmt.setTime(jj+1,Util.sqlTime(cols[jj]));
    	                    } else if ("boolean".equals(type[jj])) {
		    					if (Util.isEmptys(cols[jj]))
    	                    		pstmt.setNull(jj+1,Types.BOOLEAN);
    	                    	else 
    	                    		pstmt.setBoolean(jj+1,Boolean.valueOf(cols[jj]));
    	                    }    							
    					}
	    			}
	    			// Every row is added to the batch, even one whose columns were all skipped.
	    			pstmt.addBatch();
    			} 
    		}
    		
    		for (int n : pstmt.executeBatch()) updatecount += Math.max(n, 0);
    		// Commits the whole batch; auto-commit is restored in finally when transaction mode
    		// turned it off.
    		connect.commit();    		
	    	cloger.debug("executeSQL029030 Ending ...: Rows Size = "+updatecount);
	    	return updatecount;
        } catch (Exception error) {	     			 			
 			try { connect.rollback(); } catch (Exception ignore) {}
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
				ErrorMessage = error.getMessage() ;
 			cloger.error("WebqueryDAO  executeSQL029030 Error : " + error.getMessage() + "\n  Query : " + temp);
 			cloger.error(error);
 			return -1;
		} finally {
        	try { if (sr != null) sr.close(); } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
        	try { 
        		// Only service 30 deletes its file, and only below debug level 3.
        		if (m_SIDX == 30 && path != null && XMatrix.DEBUG < 3 ) cloger.deleteFile(path);        			   			
   			 	if (m_IsTransaction && !connect.getAutoCommit())  connect.setAutoCommit(true); 			 	
				if (baos != null ) baos.close(); 
				if (fis != null ) fis.close(); 
				if (rows != null ) rows = null; 
	        	if (cols != null ) cols = null;
	        	if (type != null ) type = null;
	        	if (bytes != null ) bytes = null;	        	
	        	baos = null;
				fis  = null;				
			} catch(Exception ignore){}
		}
    	
    }

	
	private static String resolveReportFile(String name) throws IOException {
		String candidate = XMatrix.PATH_REPORTPATH + File.separator + name;
		File base = new File(XMatrix.PATH_REPORTPATH + File.separator).getCanonicalFile();
		File target = new File(candidate).getCanonicalFile();
		// Path.startsWith compares whole name elements, so '/rep' does not accept '/rep2/x'; a
		// name that resolves to the folder itself is refused too.
		if (!target.toPath().startsWith(base.toPath()) || target.equals(base)) {
			throw new IOException("Invalid report file: " + name);
		}
		return candidate;
	}

	
	/**
	 * Copies the table list of m_OWNER, filtered by m_TABLE, from the source connection into
	 * MTX_META_ENTITY on the default connection, then copies their columns, committing both
	 * together on transactional products.
	 */
	protected boolean getTablesInOwner(Connection connect)	throws Exception {
  		PreparedStatement 	pstmt    	= null;
  		Connection 			conTo 		= null;
  		Statement       	stmt     	= null;
        ResultSet       	rsTable    	= null;
 		String			 	query    	= null;
 		try {
			long time = System.currentTimeMillis() ;
			Timestamp timestamp = new Timestamp(time);
			// One timestamp is taken up front and used for both the create and modify dates of
			// every inserted row.
			query = "INSERT\tINTO MTX_META_ENTITY (SID_CODE , OWNER , ENTITY_NAME , TYPE_NO , PRODUCT_NO , SERVER_CODE , ENTITY_UNIQUEKEY ," +
			        " ENTITY_COMMENTS , CREATE_DATE , MODIFY_DATE)" +
					" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
  			
  			conTo = m_Generator.getConnectionDefault();  			
  			// isTransactionDB decides whether the copy runs in a single transaction on the target
  			// connection.
  			if (isTransactionDB(m_DbmsInfo.getProductNo()) && conTo.getAutoCommit())
  				conTo.setAutoCommit(false);
			
			pstmt = (PreparedStatement)conTo.prepareStatement(query);
                        pstmt.setFetchSize(1000);
  	      	// Reloads m_DbmsInfo for m_CID, so the product number, SID and OID used below belong
  	      	// to the source DBMS.
  	      	m_DbmsInfo.getDatabaseInfo(m_CID , conTo);			
			// The catalogue query depends on the product number and comes from MetaDAO.
			query = MetaDAO.getQueryTables(m_DbmsInfo.m_PRODUCT_NO , m_OWNER , m_TABLE);  			
  			stmt     = (Statement)connect.createStatement();
            rsTable = stmt.executeQuery(query) ;
            while(rsTable.next()) {           		
  	      		pstmt.setString ( 1 , m_DbmsInfo.m_DBMS_SID );
            	pstmt.setString ( 2 , m_DbmsInfo.m_DBMS_OID );
            	pstmt.setString ( 3 , rsTable.getString("TABLE_NAME") );
            	pstmt.setInt    ( 4 , rsTable.getInt("TYPE_NO") );
            	pstmt.setInt    ( 5 , m_DbmsInfo.m_PRODUCT_NO );
            	pstmt.setString ( 6 , m_DbmsInfo.m_SERVER_CODE );
            	// Each inserted row gets a fresh unique key from Keys.getKey.
            	pstmt.setString ( 7 , Keys.getKey() );
            	pstmt.setString ( 8 , rsTable.getString("COMMENTS") );
            	pstmt.setTimestamp( 9 , timestamp);
            	pstmt.setTimestamp( 10 , timestamp);
				pstmt.addBatch();
            }     			
			pstmt.executeBatch();
			
  			// Columns are inserted on the same target connection before the commit, so tables and
  			// columns are committed together.
  			getColumnsInTables(connect,conTo);
                
  			if (isTransactionDB(m_DbmsInfo.getProductNo())) {
  				conTo.commit();
  				conTo.setAutoCommit(true);
  			}
  			if (rsTable != null) rsTable.close() ;
  			if (pstmt != null) pstmt.close();
  			if (conTo != null) conTo.close();     			
  			return true;
 		} catch (Exception error) {
 			// On failure both inserts are rolled back and auto-commit is restored, but only on
 			// transactional products.
 			try { if (isTransactionDB(m_DbmsInfo.getProductNo())) {
 				conTo.rollback();
 				conTo.setAutoCommit(true);
 				} 
 			} catch (Exception ignore) {}
 			
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;
		    cloger.error("WebqueryDAO  getTablesInOwner Error : " + error.getMessage() + "\n  Query : " + query);
		    throw error;
		} finally {
        	try { if (rsTable != null) rsTable.close(); rsTable = null; } catch(Exception ignore){}
			try { if (stmt != null) stmt.close(); stmt=null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}
			try { if (conTo != null) conTo.close(); conTo=null; } catch(Exception ignore){}
		}
 	}

	
  	/**
  	 * Inserts the column catalogue of the same owner and table filter into MTX_META_ATTR through
  	 * conTo, as one batch; it does not commit, leaving that to getTablesInOwner.
  	 */
  	protected void getColumnsInTables(Connection conFrom , Connection  conTo) throws Exception {
  		PreparedStatement 	pstmt     = null;
  		Statement         	stmt      = null;
        ResultSet         	rsColumn  = null;
 		String            	query     = null;
 		try {
			long time = System.currentTimeMillis() ;
			Timestamp timestamp = new Timestamp(time);
			query = "INSERT\tINTO MTX_META_ATTR (SID_CODE , OWNER , ENTITY_NAME , TYPE_NO , ATTR_NAME , ATTR_UNIQUEKEY , ATTR_SEQ ,"+ 
					" ATTR_KEY_YESNO , ATTR_KEY_SEQ , ATTR_TYPE , ATTR_LENGTH , ATTR_SCALE , ATTR_ISNULL , ATTR_COMMENTS , CREATE_DATE)" +
					" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
  			
  			cloger.core("SQL = "+ query);
  			pstmt = conTo.prepareStatement(query);
                        pstmt.setFetchSize(1000);
  			query = MetaDAO.getQueryColumns(m_DbmsInfo.m_PRODUCT_NO , m_OWNER , m_TABLE);
  			stmt     = conFrom.createStatement();
            rsColumn = stmt.executeQuery(query) ;
            while(rsColumn.next()) {
            	pstmt.setString ( 1 , m_DbmsInfo.m_DBMS_SID);
            	pstmt.setString ( 2 , m_DbmsInfo.m_DBMS_OID);
            	pstmt.setString ( 3 , rsColumn.getString("TABLE_NAME"));
            	pstmt.setInt 	( 4 , rsColumn.getInt("TYPE_NO"));
            	pstmt.setString ( 5 , rsColumn.getString("COLUMN_NAME"));
            	// Each column row also gets a fresh unique key from Keys.getKey.
            	pstmt.setString ( 6 , Keys.getKey());
            	pstmt.setInt 	( 7 , rsColumn.getInt("COLUMN_SEQ"));
            	pstmt.setString ( 8 , rsColumn.getString("KEY_YES_NO"));
            	pstmt.setInt 	( 9 , rsColumn.getInt("KEY_SEQ"));
            	pstmt.setString ( 10, rsColumn.getString("DATA_TYPE"));
            	pstmt.setInt    ( 11, rsColumn.getInt("DATA_LENGTH"));
            	pstmt.setInt    ( 12, rsColumn.getInt("DATA_SCALE"));
            	pstmt.setString ( 13, rsColumn.getString("NULLABLE"));
            	pstmt.setString ( 14, rsColumn.getString("COMMENTS"));
            	pstmt.setTimestamp( 15 , timestamp);
			  	pstmt.addBatch();
            } 
            
            pstmt.executeBatch();   
            rsColumn.close();
            pstmt.close();
 		} catch (Exception error) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage =  m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;			
 			cloger.error("WebqueryDAO  getColumnsInTables Error : " + error.getMessage() + "\n  Query : " + query);
 			throw error;
		} finally {
        	try { if (rsColumn != null) rsColumn.close(); rsColumn = null; } catch(Exception ignore){}
			try { if (stmt != null) stmt.close(); stmt=null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
		}
 	}

	
  	/**
  	 * Creates the 'My Document' folder and its authority for the user code in Others, each only
  	 * when it is not there yet: Others 'u01' gives folder 'MYDOCUMENT.u01', named 'My Document
  	 * (u01)', with path 'MYDOCUMENT/MYDOCUMENT.u01' and owner m_UID.
  	 */
  	protected void setPersonalize(Connection connect) throws Exception
  	{
          PreparedStatement pstmt = null;
  		  ResultSet     	rs    = null;
 		  String		queryi  = null;	
 		  String		querya  = null;	
 		  String		querys  = null; 		  
 		  String		queryl  = null; 		  
 		  try {
 			  querys = "SELECT COUNT(*) FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
 			  long time = System.currentTimeMillis() ;
 			  Timestamp timestamp = new Timestamp(time);
 			  // The folder is inserted at depth 1 under the MYDOCUMENT parent with sequence 0.
 			  queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE,\tFOLDER_NAME , FOLDER_DEPTH,"+
 					   "PARENT_FOLDER_CODE , FOLDER_SEQ,\tFOLDER_PATH , OWNER_CODE,\tCREATE_DATE , MODIFY_DATE)"+
 					   " VALUES (?, ?, 1, 'MYDOCUMENT' , 0, ?, ?, ?, ?)";
 			  // The authority row grants AUTHORITY_NO 7 with subject type 'U0' on object type
 			  // 'F0'.
 			  querya = "INSERT\t INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE , SUBJECT_CODE, OBJECT_CODE ,"+
 					   " AUTHORITY_NO, CREATE_DATE , MODIFY_DATE)"+
 					   " VALUES (?, ?, 'U0', 'F0', 7, ?, ?) ";
 			  
 			  cloger.core("setPersonalize Check = "+querys);
 			  cloger.core("setPersonalize Folder = "+queryi);
 			  cloger.core("setPersonalize Authority = "+querya);           		
           		
 	          // Others and the user id are trimmed in place, and the trimmed values stay in the
 	          // fields after this call.
 	          if (m_OTHER != null) m_OTHER = m_OTHER.trim();
 	          if (m_UID != null ) m_UID = m_UID.trim();
 	          int cnt = 0 ;
 	         
 	          //Open Folder
 	          pstmt = (PreparedStatement)connect.prepareStatement(querys);
 	          pstmt.setString( 1 ,"MYDOCUMENT." + m_OTHER);
 	          queryl = querys;
 	          rs = pstmt.executeQuery();
 	    	  // A positive count means the folder exists, and its insert is skipped.
 	    	  if (rs.next()){
 	    		  if (rs.getInt(1) > 0) {
 		    	  	 cloger.debug("기 등록된 사용자 개인 문서 정보임");
 	    		  	 cnt = 1;
 	    	  	  }
 		    	}
 	    	
               rs.close();rs = null;
               pstmt.close();pstmt = null;
           		
     	       if (cnt == 0) {
     	    	   pstmt = (PreparedStatement)connect.prepareStatement(queryi);
     	    	   pstmt.setString( 1 ,"MYDOCUMENT." + m_OTHER);
     	    	   pstmt.setString( 2 ,"My Document (" + m_OTHER + ")");
     	    	   pstmt.setString( 3 ,"MYDOCUMENT/MYDOCUMENT." + m_OTHER);
     	    	   pstmt.setString( 4 ,m_UID);
     			   pstmt.setTimestamp( 5 , timestamp);
     			   pstmt.setTimestamp( 6 , timestamp);
     			   queryl = queryi;
     	    	   pstmt.executeUpdate();
     	    	   pstmt.close();
     	    	   pstmt = null;
     	       }           		
 	          
              //Open Role 
           		querys = "SELECT COUNT(*) FROM MTX_AUTHORITY " +
	                     "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? " +
	                     "AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
           		queryl = querys;
                cnt = 0;
                // The authority is checked separately, so a folder without its grant still gets
                // the grant.
                pstmt = (PreparedStatement)connect.prepareStatement(querys);
           				
           		pstmt.setString( 1 ,m_OTHER);
           		pstmt.setString( 2 ,"MYDOCUMENT." + m_OTHER);
           		pstmt.setString( 3 ,"U0");
           		pstmt.setString( 4 ,"F0");
                rs = pstmt.executeQuery();
  		    	if (rs.next()){
  		    	  if (rs.getInt(1) > 0) {
  			    	 cloger.debug("My Document Authority is exists");
  			    	 cnt = 1;
  		    	  }
  		        }
                try { if (rs != null) rs.close(); rs = null; } catch(Exception ignore){}
				try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}
         		            		
  		    	if (cnt == 0) { 
  		    		// No commit is made here; executeUpdate commits or rolls back the whole
  		    		// request.
  		    		pstmt = (PreparedStatement)connect.prepareStatement(querya);
  		    		pstmt.setString( 1 ,m_OTHER);
  		    		pstmt.setString( 2 ,"MYDOCUMENT." + m_OTHER);
  				    pstmt.setTimestamp( 3 , timestamp);
  				    pstmt.setTimestamp( 4 , timestamp);
  				    queryl = querya;
  		    		pstmt.executeUpdate();
  		    	}
  				
		} catch (SQLException sqlerror) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
 				ErrorMessage =  m_Message.getMessage("ERR04010") ; 
 			else	
 				ErrorMessage = sqlerror.getMessage() ;
		    cloger.error("WebqueryDAO  setPersonalize  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
		    throw sqlerror;
 		} catch (Exception error) {
 			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode )
				ErrorMessage = m_Message.getMessage("ERR02027") ;
 			else
 				ErrorMessage = error.getMessage() ;
		    cloger.error("WebqueryDAO  setPersonalize Error : " + error.getMessage());
		    throw error;
		} finally {
        	try { if (rs != null) rs.close(); rs = null; } catch(Exception ignore){}
			try { if (pstmt != null) pstmt.close(); pstmt=null; } catch(Exception ignore){}			
		}
  }

	
	//
	// Personalize : 설정정보 수정
	//
	
	/**
	 * 사용자 비밀번호  수정
	 * @throws SQLException,Exception
	 */	
	public void setUserPwdModify(Connection lConnection) throws SQLException, Exception
	{
		// Re-encrypts the stored password of the user code in Others: the current USER_PWD is
		// decrypted with m_Crypt.getDecrypt and, when that gives text, replaced by encrypt512 of
		// the plain value.
		PreparedStatement lPstmt = null;
		ResultSet         lRs    = null;

		String lQuerys  = null;
		String lQueryU  = null;
		String lQueryL  = null;
		String lCryptPn = null;
		String lpwd     = null;

		try
		{
			lQuerys = new StringBuilder()
					.append("SELECT USER_PWD ")
					.append("FROM MTX_USER ")
					.append("WHERE USER_CODE = ? ")
					.toString();

			lQueryU = new StringBuilder()
					.append("UPDATE MTX_USER ")
					.append("SET USER_PWD = ? ")
					.append("WHERE USER_CODE = ?")
					.toString();

			cloger.core("setUserPwdModify Check SQL = " + lQuerys );
			cloger.core("setUserPwdModify Update SQL = " + lQueryU );

			if ( m_OTHER != null ) m_OTHER = m_OTHER.trim();
			if ( m_UID != null ) m_UID = m_UID.trim();

			//수정전 암호화된비밀번호
			lQueryL = lQuerys;
			lPstmt  = lConnection.prepareStatement(lQuerys);
			lPstmt.setString(1, m_OTHER);
			lRs = lPstmt.executeQuery();

			if (lRs.next() )
			{
				try
				{
					// A decrypt failure is swallowed and leaves lCryptPn null, so no update is
					// made.
					lCryptPn = m_Crypt.getDecrypt(lRs.getString(1));
				}
				catch( Exception le ){
				}
			}

			try { if ( lRs != null )	{ lRs.close(); }	}	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } } catch(Exception ignored){}


			//수정후 암호화된비밀번호
			if ( !Util.isEmpty(lCryptPn) )
			{
				lpwd    = m_Crypt.encrypt512( lCryptPn );
	
				lQueryL = lQueryU;
				lPstmt  = lConnection.prepareStatement(lQueryU);
				lPstmt.setString(1, lpwd);
				lPstmt.setString(2, m_OTHER);
				lPstmt.executeUpdate();
				try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null;	} catch( Exception ignored ) {}
			}

		}
		catch(SQLException error )
		{
			// This method looks only at DEBUG, not at debug mode, when it picks the raw or the
			// generic message.
			if ( XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("AgentqueryDAO setUserPwdModify  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("AgentqueryDAO setPersonalize  Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}
		}
	}

	
	/**
	 * Creates the organisation folder 'MYORG.<code>' and its authority when the folder is missing;
	 * executeUpdate calls it only when ATTR3 starts with 'O'.
	 */
	protected void setMyOrg(Connection lConnection) throws Exception
	{
		PreparedStatement    lPstmt = null;
		ResultSet            lRs    = null;

		String      lQueryI = null;
		String      lQueryA = null;
		String      lQueryS = null;
		String      lQueryL = null;
		Timestamp   lTstamp = null;
		long        lCurTime= 0;

		String      lOrgCode= null;

		try
		{
			lQueryS = new StringBuilder()
					.append("SELECT COUNT(*) CNT ")
					.append("FROM MTX_FOLDER ")
					.append("WHERE FOLDER_CODE = ? ")
					.toString();

			lCurTime = System.currentTimeMillis();
			lTstamp  = new Timestamp(lCurTime);

			lQueryI  = new StringBuilder()
					.append("INSERT INTO MTX_FOLDER (")
					.append("FOLDER_CODE,\t")
					.append("FOLDER_NAME , FOLDER_DEPTH,")
					.append("PARENT_FOLDER_CODE , FOLDER_SEQ,\t")
					.append("FOLDER_PATH , OWNER_CODE,\t")
					.append("CREATE_DATE , MODIFY_DATE")
					.append(") VALUES (?, ?, 1, 'MYORG' , 0, ?, ?, ?, ?)")
					.toString();

			lQueryA  = new StringBuilder()
					.append("INSERT\t INTO MTX_AUTHORITY (")
					.append("AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE , SUBJECT_CODE, OBJECT_CODE , ")
					.append("AUTHORITY_NO, CREATE_DATE , MODIFY_DATE")
					.append(") VALUES (?, ? , 'O0', 'F0', 7, ?, ?) ")
					.toString();

			cloger.core("setMyOrg Check = "  + lQueryS );
			cloger.core("setMyOrg Folder = " + lQueryI);
			cloger.core("setMyOrg Authority = "  + lQueryA );

			// ATTR3 is read as a flag character, a separator and the organisation code: 'O:ORG01'
			// gives 'ORG01'; an ATTR3 shorter than 2 characters throws.
			lOrgCode = m_ATTR3.substring(2);

			cloger.core("setMyOrg user_code = " + m_OTHER);
			cloger.core("setMyOrg org_code = " + lOrgCode);

			lPstmt = lConnection.prepareStatement(lQueryS);
			lPstmt.setString(1, "MYORG." + lOrgCode);

			lQueryL = lQueryS;
			lRs = lPstmt.executeQuery();
			// An existing folder returns at once, so the authority insert below is skipped as
			// well.
			if (lRs.next() )	{  if( lRs.getInt("CNT") > 0 ) { cloger.debug("\uae30 \ub4f1\ub85d\ub41c \ub0b4\ubd80\uc11c \uc815\ubcf4\uc784"); return;  }	}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}


			//
			// 부서정보를 생성함.
			//
			lPstmt = lConnection.prepareStatement(lQueryI);
			// Same layout as the personal folder: depth 1 under parent MYORG, path
			// 'MYORG/MYORG.<code>', owned by m_UID.
			lPstmt.setString(1, "MYORG."+lOrgCode );
			lPstmt.setString(2, "My Org ("+lOrgCode+")");
			lPstmt.setString(3, "MYORG/MYORG."+lOrgCode);
			lPstmt.setString(4, m_UID );
			lPstmt.setTimestamp(5, lTstamp );
			lPstmt.setTimestamp(6, lTstamp );

			lQueryL = lQueryI;
			lPstmt.executeUpdate();
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}


			//
			// 권한정보를 생성함.
			//
			lPstmt = lConnection.prepareStatement(lQueryA);
			// The grant is AUTHORITY_NO 7 for the organisation, subject type 'O0', on the folder,
			// object type 'F0'.
			lPstmt.setString(1, lOrgCode);
			lPstmt.setString(2, "MYORG."+lOrgCode);
			lPstmt.setTimestamp(3, lTstamp );
			lPstmt.setTimestamp(4, lTstamp );

			lQueryL = lQueryA;
			lPstmt.executeUpdate();

		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setMyOrg  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setMyOrg Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}
		}
	}



	/**
	 * 폴더에 권한을 등록한다.
	 * @throws Exception
	 */	
	protected void setAuthority(Connection lConnection)  throws Exception
	{
		String lQueryS = null;
		String lQueryD = null;
		String lQueryL = null;

		PreparedStatement 		lPstmt   = null;
		
		ResultSet 				lRs  	 = null;
		
		try
		{
			cloger.debug("setAuthority: Others = " + m_OTHER );
 
			// The temporary rows are removed with this statement in finally, after the work is
			// done.
			lQueryD = new StringBuilder()
					.append("DELETE\tFROM MTX_AUTHORITY_TMP ")
					.append("WHERE TAGS = ? ")
					.toString();

			// Reads the staged grants for the tag in Others with APPLY_CHILD '1'; ISMODE is 1 when
			// no grant exists yet and 2 when one does, and CURNO is the existing number or 0.
			lQueryS = new StringBuilder()
					.append("SELECT\ta10.AUTH_SUBJECT_CODE ")
					.append("\t\t, a10.AUTH_OBJECT_CODE ")
					.append("\t\t, a10.SUBJECT_CODE ")
					.append("\t\t, a10.OBJECT_CODE ")
					.append("\t\t, a10.WORK_FLAG ")
					.append("\t\t, a10.AUTHORITY_NO NEWNO ")
					.append("\t\t, case\t") 
					.append("when\ta20.AUTHORITY_NO is null then 0 ")
					.append("\t\t\t\telse\ta20.AUTHORITY_NO\t")
					.append("end\tCURNO ")
					.append("\t\t, case\t") 
					.append("when\ta20.AUTHORITY_NO is null then 1 ")
					.append("\t\t\t\telse\t2\t")
					.append("end\tISMODE ")
					.append("FROM\tMTX_AUTHORITY_TMP a10 ")
					.append("\t\tleft outer join\tMTX_AUTHORITY a20 ")
					.append("\t\ton\t(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE ")
					.append("\t\tand\ta10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE ")
					.append("\t\tand\ta10.SUBJECT_CODE = a20.SUBJECT_CODE ")
					.append("\t\tand\ta10.OBJECT_CODE = a20.OBJECT_CODE) ")
					.append("WHERE\ta10.TAGS = ? ")
					.append("AND\ta10.APPLY_CHILD = '1' ")
					.toString();

			cloger.core("setAuthority Query = " + lQueryS);

			int lIsMode                   = 0;
			int lWorkFlag                 = 0;
			int lNewAuthNo                = 0;
			int lCurAuthNo                = 0;
			int lAuthNo                   = 0;
			String lAuthSubjectCode       = null;
			String lAuthObjectCode        = null;
			String lSubjectCode           = null;
			String lObjectCode            = null;

			lPstmt = lConnection.prepareStatement(lQueryS);
			lPstmt.setString(1, m_OTHER);

			lQueryL = lQueryS;
			lRs  = lPstmt.executeQuery();

			// Each staged row is applied either to the organisation grant itself or, for other
			// subjects, to every folder under the object; WORK_FLAG 2 also applies it to the
			// reports in those folders.
			while(lRs.next())
			{
				lAuthSubjectCode = lRs.getString("AUTH_SUBJECT_CODE");
				lAuthObjectCode  = lRs.getString("AUTH_OBJECT_CODE");
				 
				lSubjectCode     = lRs.getString("SUBJECT_CODE");
				lObjectCode      = lRs.getString("OBJECT_CODE");
				lNewAuthNo       = lRs.getInt("NEWNO");
				lCurAuthNo       = lRs.getInt("CURNO");
				lIsMode          = lRs.getInt("ISMODE");
				lWorkFlag        = lRs.getInt("WORK_FLAG");

				if ( XMatrix.DEBUG > 2 )
				{
					cloger.debug("auth_subject_code = " + lAuthSubjectCode);
					cloger.debug("auth_object_code = " + lAuthObjectCode);
					cloger.debug("subject_code = " + lSubjectCode);
					cloger.debug("object_code = " + lObjectCode);
					cloger.debug("authority_no(new) = " + lNewAuthNo);
					cloger.debug("authority_no(cur) = " + lCurAuthNo);
					cloger.debug("ismode = " + lIsMode);
					cloger.debug("workflag = " + lWorkFlag);
				}				
				
				if ( lSubjectCode.equals("O0") ) //부서패킹정보임
				{
					// Organisation grants merge by bitwise OR: existing 1 with new 4 gives 5.
					lAuthNo = lCurAuthNo | lNewAuthNo;
					setAuthorityFolderOrg(lIsMode, lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lAuthNo,  lConnection );
				}
				else
				{
					// Non-organisation subjects pass the new number; setAuthorityFolderUser merges
					// it with each folder's existing grant.
					setAuthorityFolderUser(lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lNewAuthNo, lConnection );
				}

				if ( lWorkFlag == 2 ) //보고서
				{					
					setAuthorityReport(lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lNewAuthNo, lConnection );					
				}
			}

			if ( lRs != null )	{ lRs.close(); }
			if ( lPstmt != null ) { lPstmt.close(); }

		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setAuthority  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setAuthority Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			try
			{
				// Below debug level 3 the staged rows for the tag are deleted and committed,
				// whether or not the work above succeeded.
				if ( XMatrix.DEBUG < 3 )
				{
					lPstmt = lConnection.prepareStatement(lQueryD);
					lPstmt.setString(1, m_OTHER );
					lPstmt.executeUpdate();
					lConnection.commit();

				}
			}
			catch( Exception deleteerror) {}

			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			if ( lQueryS != null ) lQueryS = null;
		}
	}

	
	private void setAuthorityFolderOrg(int lIsMode, String lAuthSubjectCode, String lAuthObjectCode, String lSubjectCode, String lObjectCode, int lAuthNo, Connection lConnection) throws Exception
	{
		PreparedStatement    lPstmt   = null;
		
		String      lQuery  = null;

		try
		{
			cloger.debug("setAuthorityFolderOrg");
 
			long      lCurTime = System.currentTimeMillis();
			Timestamp lTstamp  = new Timestamp(lCurTime);

			// ISMODE 1 inserts a new grant; any other value updates the existing one.
			if ( lIsMode == 1 )
			{
				lQuery  = new StringBuilder()
						.append("INSERT\tINTO\tMTX_AUTHORITY ")
						.append("\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE ")
						.append("\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) ")
						.append("\t\tVALUES (?, ?, ?, ?, ?, ?, ?) ")
						.toString();
			}
			else
			{
				lQuery  = new StringBuilder()
						.append("UPDATE\tMTX_AUTHORITY ")
						.append("SET AUTHORITY_NO = ? ")
						.append(", MODIFY_DATE = ? ")
						.append("WHERE\tAUTH_SUBJECT_CODE = ? ")
						.append("AND\tAUTH_OBJECT_CODE = ? ")
						.append("AND\tSUBJECT_CODE = ? ")
						.append("AND\tOBJECT_CODE = ? ")
						.toString();
			}

			cloger.core("setAuthorityFolderOrg: Query = " + lQuery);
			cloger.debug("ismode = " + lIsMode);

			// The binding order follows the chosen statement: update values come first, keys come
			// first for an insert.
			if ( lIsMode == 2 )
			{
				lPstmt = lConnection.prepareStatement(lQuery);
				lPstmt.setInt(1, lAuthNo );
				lPstmt.setTimestamp(2, lTstamp);
				lPstmt.setString(3, lAuthSubjectCode);
				lPstmt.setString(4, lAuthObjectCode);
				lPstmt.setString(5, lSubjectCode );
				lPstmt.setString(6, lObjectCode );
				lPstmt.addBatch();
			}
			else
			{
				lPstmt = lConnection.prepareStatement(lQuery);
				lPstmt.setString(1, lAuthSubjectCode);
				lPstmt.setString(2, lAuthObjectCode);
				lPstmt.setString(3, lSubjectCode );
				lPstmt.setString(4, lObjectCode );
				lPstmt.setInt(5, lAuthNo );
				lPstmt.setTimestamp(6, lTstamp);
				lPstmt.setTimestamp(7, lTstamp);
				lPstmt.addBatch();
			}

			// A one-entry batch runs the single insert or update.
			lPstmt.executeBatch();
			
			if ( lPstmt != null) 
			{
				lPstmt.close();				
			}
			
		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setAuthorityFolderOrg  SQL Error : " + error.getMessage() + "\n  Query : " + lQuery );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setAuthorityFolderOrg Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			if ( lQuery != null ) lQuery = null;
		}
	}

  /**
   *  Web query 권한관련 DAO
   */

  /**
   * Folder 조회권 설정
   */
  private void setAuthorityFolderUser(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws Exception {

    // Applies a grant to a folder and all its subfolders: for each folder the new number is ORed
    // with the existing grant of the same subject and object type, then written by batched updates
    // and inserts.
    PreparedStatement pstmt = null;
    PreparedStatement istmt = null;
    PreparedStatement ustmt = null;
    ResultSet result = null;
    String queryi = null;
    String queryu = null;
    String querys = null;
    String queryl = null;
    String folders = null;
    
    try {
      cloger.debug("setAuthorityFolderUser");
      //Folder code 가져오기
      folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",
                                              atobjcode, "-1");
      // The folder tree comes back as a comma-joined code list, which becomes one '?' per code in
      // the IN list.
      String[] folderCodes = splitCodes(folders);
      // One timestamp is used for every insert and update of this call.
      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);
      // Query 가져오기
      //====================================
      // 기존 사용권한 조회 (INSERT & Update 대상)
      //====================================
      querys = "SELECT	a10.FOLDER_CODE " + "		, case	when	a20.AUTHORITY_NO is null then 0 " +
                       "				else	a20.AUTHORITY_NO	end	 AUTH " +
                       "		, case	when	a20.AUTHORITY_NO is null then 1 " + 
                       "				else	2	end	ISMODE " +
               "FROM	(SELECT	FOLDER_CODE " +
               "		FROM	MTX_FOLDER " +
               "		WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ")) a10 " +
               "		left outer join	MTX_AUTHORITY a20 " +
               "		on	(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE " +
               "		and	a20.AUTH_SUBJECT_CODE = ? " + 
               "		and	a20.SUBJECT_CODE = ? " +
               "		and	a20.OBJECT_CODE = ?) ";

      // AUTHORITY INSERT
      queryi = "INSERT	INTO	MTX_AUTHORITY " +
               "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
               "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
               "		VALUES (?, ?, ?, ?, ?, ?, ?) ";
                
      // AUTHORITY UPDATE
      queryu = "UPDATE	MTX_AUTHORITY SET AUTHORITY_NO = ? , MODIFY_DATE = ? WHERE	AUTH_SUBJECT_CODE = ? " +
               "AND	AUTH_OBJECT_CODE = ? AND	SUBJECT_CODE = ? AND	OBJECT_CODE = ? ";
               
      cloger.core("setAuthorityFolderUser: querys = " + querys);
      cloger.core("setAuthorityFolderUser: queryi = " + queryi);
      cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

      //	Data 가져오기
      int ismode = 0;
      int auth = 0;
      int newauth = 0;
      String foldercode = null;
      boolean inscheck = false; 
      boolean modcheck = false; 

      istmt = connection.prepareStatement(queryi);
      ustmt = connection.prepareStatement(queryu);
      pstmt = connection.prepareStatement(querys);

      //Fetch size 지정
      istmt.setFetchSize(1000);
      ustmt.setFetchSize(1000);

      //Parameter setting
      int paramIndex = 1;
      // Folder codes bind first, then the three grant keys, in the order the placeholders appear.
      for (String code : folderCodes) pstmt.setString(paramIndex++, code);
      pstmt.setString(paramIndex++, atsbjcode);
      pstmt.setString(paramIndex++, sbjcode);
      pstmt.setString(paramIndex++, objcode);
      
      queryl = querys;
      result = pstmt.executeQuery();
      while(result.next()){
          //Data setting or Batch Setting
          ismode = result.getInt("ISMODE");
          auth = result.getInt("AUTH");
          foldercode = result.getString("FOLDER_CODE");
          // OR merging keeps existing bits: new 2 with existing 5 gives 7.
          cloger.debug("folder_code = " + foldercode + ", auth = " + auth + ", ismode = " + ismode);
          // 기존 권한에 대해 신규 권한 추가
          newauth = authno | auth;
          // Batch setting
          //====================================
          // 기존 사용권한 존재시 Update
          //====================================
          if (ismode == 2){
              // 기존 권한 Update Query Setting
              ustmt.setInt(1, newauth);
              ustmt.setTimestamp(2, times);
              ustmt.setString(3, atsbjcode);
              ustmt.setString(4, foldercode);
              ustmt.setString(5, sbjcode);
              ustmt.setString(6, objcode);
              // Batch setting
              ustmt.addBatch();
              // Update Check
              if (!modcheck) modcheck = true; 
          }
          //====================================
          // 신규 사용권한 INSERT
          //====================================
          else{
              // INSERT Query Setting
              istmt.setString(1, atsbjcode);
              istmt.setString(2, foldercode);
              istmt.setString(3, sbjcode);
              istmt.setString(4, objcode);
              istmt.setInt(5, newauth);
              istmt.setTimestamp(6, times);
              istmt.setTimestamp(7, times);
              // Batch setting
              istmt.addBatch();
              // insert Check
              if (!inscheck) inscheck = true; 
          } // end if
      }// end while

      // Updates run before inserts, and each batch runs only when it has at least one entry.
      if(result != null){result.close();}

      //====================================
      // Batch Update 수행
      //====================================
      if (modcheck){
        // queryl tracks the statement in progress so the error log can name it.
        queryl = queryu;
        ustmt.executeBatch();
      }

      //====================================
      // Batch Insert 수행
      //====================================
      if (inscheck){
        queryl = queryi;
        istmt.executeBatch();
      }
  } 
  catch(SQLException sqlerror){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthorityFolderUser  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  } 
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthorityFolderUser Error : " + error.getMessage());
      throw error;
  } 
  finally{
    try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
    try {if (istmt != null) { istmt.close(); istmt = null;}} catch(Exception ex){}
    try {if (ustmt != null) { ustmt.close(); ustmt = null;}} catch(Exception ex){}
    try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
    if(querys != null) querys = null;
    if(queryi != null) queryi = null;
    if(queryu != null) queryu = null;
  }
  } // End of setAuthorityFolderUser()

  /**
   * Report 조회권 설정
   */
  private void setAuthorityReport(String atsbjcode, String atobjcode, String sbjcode, String objcode,
                                    int authno, Connection connection) throws Exception {

      // Applies a grant to every report in a folder tree under object type 'R0', merging by OR and
      // then writing by batched updates and inserts.
      PreparedStatement pstmt = null;
      PreparedStatement istmt = null;
      PreparedStatement ustmt = null;
      ResultSet result = null;
      String queryi = null;
      String queryu = null;
      String querys = null;
      String queryl = null;
      String folders = null;
      
      try {
      //Folder code 가져오기
      folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",
                                              atobjcode, "-1");
      // The folder tree is expanded with the same QueryUtil call and placeholder list as for
      // folders.
      String[] folderCodes = splitCodes(folders);
      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);
      // Query 가져오기
      //====================================
      // 기존 사용권한 조회 (Report INSERT & Update 대상)
      //====================================
      querys = "SELECT	v10.FOLDER_CODE " + 
               "		, v10.REPORT_CODE " +
               "		, v20.AUTH_SUBJECT_CODE " +
               "		, v20.AUTH_OBJECT_CODE " +
               "		, v20.SUBJECT_CODE " +
               "		, v20.OBJECT_CODE " +
               "		, case	when	v20.AUTHORITY_NO is null then 0 " +
               "				else	v20.AUTHORITY_NO	end	AUTH " +
               "		, case	when	v20.AUTHORITY_NO is null then 1 " +
               "				else	2	end	ISMODE " +
               "FROM	(SELECT	t10.FOLDER_CODE " + 
               "				, t20.REPORT_CODE " +
               "		FROM	(SELECT	FOLDER_CODE " + 
               "				FROM	MTX_FOLDER " +
               "				WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ") ) t10, " +
               "				(SELECT	REPORT_CODE " +
               "						, FOLDER_CODE " +
               "				FROM	MTX_REPORT) t20 " +
               "		WHERE	t10.FOLDER_CODE = t20.FOLDER_CODE) v10 " +
               "		left outer join	MTX_AUTHORITY v20 " +
               "		on	(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE " +
               "		and	v20.AUTH_SUBJECT_CODE = ? " +
               "		and	v20.SUBJECT_CODE = ?  " +
               "		and	v20.OBJECT_CODE = 'R0' ) ";


      // AUTHORITY INSERT
      queryi = "INSERT	INTO	MTX_AUTHORITY " +
               "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
               "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
               "		VALUES (?, ?, ?, 'R0', ?, ?, ?) ";
               
      //	AUTHROITY UPDATE
      queryu = "UPDATE	MTX_AUTHORITY SET AUTHORITY_NO = ? " +
               ", MODIFY_DATE = ? " +
               "WHERE	AUTH_SUBJECT_CODE = ? " +
               "AND	AUTH_OBJECT_CODE = ? " +
               "AND	SUBJECT_CODE = ? " +
               "AND	OBJECT_CODE = 'R0' ";
               
      cloger.core("setAuthorityReport: Query = " + querys);

      //	Data 가져오기
      int ismode = 0;
      int auth = 0;
      int newauth = 0;
      String reportcode = null;
      boolean inscheck = false; 
      boolean modcheck = false; 

      istmt = connection.prepareStatement(queryi);
      ustmt = connection.prepareStatement(queryu);
      pstmt = connection.prepareStatement(querys);

      //Fetch size 지정
      istmt.setFetchSize(1000);
      ustmt.setFetchSize(1000);

      //Parameter setting
      int paramIndex = 1;
      // Only the folder codes and two keys are bound; the object type 'R0' is fixed in the SQL.
      for (String code : folderCodes) pstmt.setString(paramIndex++, code);
      pstmt.setString(paramIndex++, atsbjcode);
      pstmt.setString(paramIndex++, sbjcode);

      queryl = querys;
      result = pstmt.executeQuery();

      while(result.next()){
          //Data setting or Batch Setting
          ismode = result.getInt("ISMODE");
          auth = result.getInt("AUTH");
          // After the OR merge a result of 7 is stored as 3: new 4 with existing 3 gives 7 and is
          // saved as 3.
          reportcode = result.getString("REPORT_CODE");
          // 기존 권한에 대해 신규 권한 추가
          newauth = authno | auth;
          // 조회, 작성/수정, 삭제권이 모두 있는 경우 3으로 조정
          if (newauth == 7) newauth = 3;

          //Batch setting
          //====================================
          // 기존 사용권한 존재시 Update
          //====================================
          if (ismode == 2){
              // Batch setting & Params setting
              ustmt.setInt(1, newauth);
              ustmt.setTimestamp(2, times);
              ustmt.setString(3, atsbjcode);
              ustmt.setString(4, reportcode);
              ustmt.setString(5, sbjcode);
              ustmt.addBatch();
              if (!modcheck){modcheck = true; }
          }
          //====================================
          // 신규 사용권한 INSERT
          //====================================
          else{
              // INSERT Query Setting
              istmt.setString(1, atsbjcode);
              istmt.setString(2, reportcode);
              istmt.setString(3, sbjcode);
              istmt.setInt(4, newauth);
              istmt.setTimestamp(5, times);
              istmt.setTimestamp(6, times);
              // Batch setting
              istmt.addBatch();
              // insert Check
              if (!inscheck){inscheck = true; }
          }// end if
      }// end while

      if(result != null){result.close();}

      //====================================
      // Batch Update 수행
      //====================================
      if (modcheck){
        // Updates run first, then inserts, each only when something was queued.
        queryl = queryu;
        ustmt.executeBatch();
      }

      //====================================
      // Batch Insert 수행
      //====================================
      if (inscheck){
        queryl = queryi;
        istmt.executeBatch();
      }
  }
  catch(SQLException sqlerror){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthorityReport  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  }
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthorityReport Error : " + error.getMessage());
      throw error;
  }
  finally{
    try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
    try {if (istmt != null) { istmt.close(); istmt = null;}} catch(Exception ex){}
    try {if (ustmt != null) { ustmt.close(); ustmt = null;}} catch(Exception ex){}
    try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
    if(querys != null) querys = null;
    if(queryi != null) queryi = null;
    if(queryu != null) queryu = null;
  }
  }// End of setAuthorityReport()

  /**
   *  2. 사용권한 동기화
   */

  /**
   * AuthorityTmp의 정보를 이용하여 Authority의 동기화를 수행한다.
   */
  protected void setAuthoritySynch(Connection connection) throws Exception {

    // Replaces the grants staged under the tag in Others: the first pass deletes the existing
    // folder grants, and report grants when WORK_FLAG is 2, under each staged object; the second
    // pass adds the staged grants back, merged by OR.
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String queryd = null;
    String queryt = null;
    String queryl = null;
    
    try {
      cloger.debug("setAuthority: Others = " + m_OTHER);
      
      // Authority_tmp 삭제
      queryd = "DELETE FROM MTX_AUTHORITY_TMP WHERE TAGS = ? ";

      // Authority_tmp 의 정보 이용
      // WORK_FLAG = 2 인 경우 하위 Report 포함
      // ISMODE 1(new), 2(update)
      query = "SELECT a10.AUTH_SUBJECT_CODE " +
              "		, a10.AUTH_OBJECT_CODE " +
              "		, a10.SUBJECT_CODE " +
              "		, a10.OBJECT_CODE " +
              "		, a10.WORK_FLAG " +
              "		, a10.AUTHORITY_NO NEWNO " +
              "		, case	when	a20.AUTHORITY_NO is null then 0 " +
              "				else	a20.AUTHORITY_NO	end	CURNO " +
              "		, case	when	a20.AUTHORITY_NO is null then 1 " +
              "				else	2	end	ISMODE " +
              "  FROM MTX_AUTHORITY_TMP a10 " +
              "		left outer join	MTX_AUTHORITY a20 " +
              "		on	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE " +
              "		and	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE " +
              "		and	a10.SUBJECT_CODE = a20.SUBJECT_CODE " +
              "		and	a10.OBJECT_CODE = a20.OBJECT_CODE) " +
              " WHERE a10.TAGS = ? " +
              "   AND a10.APPLY_CHILD = '1' ";
      // Distinct objects with their WORK_FLAG, so each folder tree is cleared only once per flag.
      queryt = "SELECT DISTINCT a10.AUTH_OBJECT_CODE " +
              "		, a10.WORK_FLAG " +
              "  FROM MTX_AUTHORITY_TMP a10 " +
              "		left outer join	MTX_AUTHORITY a20 " +
              "		on	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE " +
              "		and	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE " +
              "		and	a10.SUBJECT_CODE = a20.SUBJECT_CODE " +
              "		and	a10.OBJECT_CODE = a20.OBJECT_CODE) " +
              " WHERE a10.TAGS = ? " +
              "   AND a10.APPLY_CHILD = '1' ";

      cloger.core("setAuthority Query = " + query);

      //	Data 가져오기
      int ismode = 0;
      int workflag = 0;
      int newno = 0;
      int curno = 0;
      String atsbjcode = null;
      String atobjcode = null;
      String sbjcode = null;
      String objcode = null;

      // 폴더 및 리포트 권한 삭제
      pstmt = connection.prepareStatement(queryt);
      pstmt.setString(1, m_OTHER);
      queryl = queryt;
      result = pstmt.executeQuery();
      cloger.core("Authority Tmp  query = " + queryl);
      cloger.core("Authority Tmp  Param = " + m_OTHER);

      while(result.next()){
          atobjcode = result.getString("AUTH_OBJECT_CODE");
          // In this first pass objcode, the subject codes and newno have not been read yet;
          // setAuthorityFolderDelete replaces an empty object code with 'F0'.
          workflag = result.getInt("WORK_FLAG");
          // 기존 권한 삭제
          cloger.debug("Auth_object_code = " + atobjcode);

          // 해당 폴더 삭제
          setAuthorityFolderDelete(atobjcode, objcode, connection);
          // 해당 폴더 하위 Report 삭제
          if (workflag == 2) setAuthorityReportDelete(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
      }// end while
      result.close();
      pstmt.close();

      // 권한추가
      pstmt = connection.prepareStatement(query);
      pstmt.setString(1, m_OTHER);
      queryl = query;
      // The second pass reads every staged grant and applies it to the folder tree and, for
      // WORK_FLAG 2, to its reports.
      result = pstmt.executeQuery();
      cloger.core("Authority Tmp  query = " + queryl);
      cloger.core("Authority Tmp  Param = " + m_OTHER);

      while(result.next()){
          //Data setting
          atsbjcode = result.getString("AUTH_SUBJECT_CODE");
          atobjcode = result.getString("AUTH_OBJECT_CODE");
          sbjcode = result.getString("SUBJECT_CODE");
          objcode = result.getString("OBJECT_CODE");
          newno = result.getInt("NEWNO");
          curno = result.getInt("CURNO");
          ismode = result.getInt("ISMODE");
          workflag = result.getInt("WORK_FLAG");

          if (XMatrix.DEBUG > 2){
            cloger.debug("auth_subject_code = " + atsbjcode);
            cloger.debug("auth_object_code = " + atobjcode);
            cloger.debug("subject_code = " + sbjcode);
            cloger.debug("object_code = " + objcode);
            cloger.debug("authority_no(new) = " + newno);
            cloger.debug("authority_no(cur) = " + curno);
            cloger.debug("ismode = " + ismode);
            cloger.debug("workflag = " + workflag);
          }
          
          // 해당 폴더 추가
          setAuthorityFolderSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
          // 해당 폴더 하위 Report 등록
          if (workflag == 2) setAuthorityReportSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
      }// end while
      result.close();
      pstmt.close();
  } 
  catch(SQLException sqlerror){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthoritySynch  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  } 
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthoritySynch Error : " + error.getMessage());
      throw error;
  } 
  finally{
      try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
      try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
      // Authority temp 데이타 삭제
      try {
        // Below debug level 3, finally removes the staged rows for the tag and commits, even after
        // a failure above.
        if (XMatrix.DEBUG < 3){
          pstmt = connection.prepareStatement(queryd);
          pstmt.setString(1, m_OTHER);
    
          pstmt.executeUpdate();
          connection.commit();
        }
      }catch(Exception ex){}
      try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
      if(query != null) query = null;
  }
    
  } // end of setAuthoritySynch()

  private static String[] splitCodes(String codes) {
    // A null list gives the single code 'null', because String.valueOf of a null object returns
    // that text.
    if (codes == null) return new String[] { String.valueOf(codes) };
    // Limit -1 keeps empty entries: 'A,B,' gives 'A', 'B' and ''.
    return codes.split(",", -1);
  }

  private static String placeholders(int count) {
    // A count of 3 gives '?, ?, ?'; a count of 0 gives '', which leaves an empty IN list.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) sb.append(", ");
      sb.append('?');
    }
    return sb.toString();
  }

	/**
	 * <pre>
	 * 폴더 트리에 속한 폴더의 폴더 권한(F0)을 삭제
	 * 
	 * @param       atobjcode		String        : 폴더코드 
	 * @param       objcode			String        : OBJECT_CODE (비어 있으면 F0)
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityFolderDelete(String atobjcode, String objcode
			                                , Connection connection ) throws Exception {
		
		PreparedStatement pstmt = null;
		PreparedStatement dstmt = null;
		ResultSet        result = null;
		
		String queryd = null, querys = null, queryl = null;  
		String folders = null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
											, "PARENT_FOLDER_CODE", atobjcode, "-1");
			// The folder tree comes from the same QueryUtil walk as the other authority methods.
			String[] folderCodes = splitCodes(folders);
			
			cloger.debug("setAuthorityFolderUser");
			if (Util.isEmpty(objcode))	objcode = "F0";
			// Deletes the 'F0' grants of every folder in the tree, whoever holds them.
			queryd = "DELETE FROM MTX_AUTHORITY "
							+ "WHERE\tAUTH_OBJECT_CODE = ? "
							+ "AND\tOBJECT_CODE = 'F0' ";

			querys = "SELECT\ta10.FOLDER_CODE "
							+ "FROM\t(SELECT\tFOLDER_CODE "
							+ "\t\tFROM\tMTX_FOLDER "
							+ "\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) a10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY a20 "
							+ "\t\ton\t(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
							+ "\t\tand\ta20.OBJECT_CODE = ?) ";

			cloger.core("setAuthorityFolderUser: querys = " + querys);
			cloger.core("setAuthorityFolderUser: Queryd = " + queryd);
			cloger.core("setAuthorityFolderUser: Param  AuthObjectCode = " + atobjcode
							+", ObjectCode = " + objcode);

			String foldercode = null;
			boolean modcheck = false;
			
			
			queryl = querys;
			pstmt = connection.prepareStatement(querys);
			cloger.core("setAuthorityFolderUser pstmt  prepareStatement call ");
			// bindCodes returns the next free position, and the object code is bound there.
			pstmt.setString(bindCodes(pstmt, folderCodes), objcode);
			cloger.core("setAuthorityFolderUser pstmt  parameter setting ");
			result = pstmt.executeQuery();
			cloger.debug("setAuthorityFolderUser: Authority select sql execute");
			queryl = queryd;
			dstmt = connection.prepareStatement(queryd);
			dstmt.setFetchSize(1000);

			// The left join lists each folder once per matching grant, so the same delete can be
			// queued more than once, which changes nothing.
			while ( result.next() )	{
				foldercode = result.getString("FOLDER_CODE");

				cloger.debug("folder_code = "+foldercode);
				dstmt.setString(1, foldercode);
				
				// Batch Work 생성
				dstmt.addBatch();

				// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
				if (modcheck == false) {
					modcheck = true;
				}
			}
			if (result != null) result.close();			
			
			if (modcheck == true) dstmt.executeBatch();
		} 
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderDelete  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderDelete Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;	}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( dstmt != null) 	dstmt.close();	dstmt = null;	}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
		}
	}

	
	
	/**
	 * <pre>
	 * 폴더 트리에 속한 리포트의 리포트 권한(R0)을 삭제
	 * 
	 * @param       atsbjcode			String        : 미사용 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : 미사용 
	 * @param       objcode			String        : 미사용
	 * @param       authno			int           : 미사용
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityReportDelete(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement dstmt = null;
		ResultSet        result = null;
		
		String queryd = null, querys = null, queryl = null;  
		String folders = null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			// The folder tree is expanded the same way; only the folder argument is used by this
			// method.
			String[] folderCodes = splitCodes(folders);

			// Deletes every 'R0' grant on the reports of the folders in the tree.
			queryd = "DELETE FROM MTX_AUTHORITY "
						+ " WHERE\tAUTH_OBJECT_CODE = ? "
						+ "AND\tOBJECT_CODE = 'R0' " ;
			
			querys 	= 			"SELECT\tv10.FOLDER_CODE "
							+ "\t\t, v10.REPORT_CODE "
							+ "\t\t, v20.AUTH_SUBJECT_CODE "
							+ "\t\t, v20.AUTH_OBJECT_CODE "
							+ "\t\t, v20.SUBJECT_CODE "
							+ "\t\t, v20.OBJECT_CODE "
							+ "\t\t, case\t"
							+ "when\tv20.AUTHORITY_NO is null then 0 "
							+ "\t\t\t\telse\tv20.AUTHORITY_NO\t"
							+ "end\tAUTH "
							+ "\t\t, case\t"
							+ "when\tv20.AUTHORITY_NO is null then 1 "
							+ "\t\t\t\telse\t2\t"
							+ "end\tISMODE"
							+ " FROM\t"
							+ "(SELECT\tt10.FOLDER_CODE "
							+ "\t\t\t\t, t20.REPORT_CODE "
							+ "\t\tFROM\t"
							+ "(SELECT\tFOLDER_CODE "
							+ "\t\t\t\tFROM\tMTX_FOLDER "
							+ "\t\t\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) t10, "
							+ "\t\t\t\t(SELECT\tREPORT_CODE "
							+ "\t\t\t\t\t\t, FOLDER_CODE "
							+ "\t\t\t\tFROM\tMTX_REPORT) t20 "
							+ "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY v20 "
							+ "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
							+ "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";
			
			cloger.core("setAuthorityReport: Query = " + querys);

			String reportcode = null;
			boolean modcheck = false;
			
			dstmt = connection.prepareStatement(queryd);
			pstmt = connection.prepareStatement(querys);
			dstmt.setFetchSize(1000);

			// Only folder codes are bound; this select has no other parameters.
			bindCodes(pstmt, folderCodes);

			queryl = querys;
			result = pstmt.executeQuery();
			while ( result.next() ){
				reportcode = result.getString("REPORT_CODE");

				dstmt.setString(1, reportcode);
				
				// Batch Work 생성
				dstmt.addBatch();
				
				// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
				if (modcheck == false) {
					modcheck = true;
				}
				
			}

			if (result != null)	result.close();
			
			if (modcheck == true)
			{
				queryl = queryd;
				// The deletes run as one batch, and only when some report was found.
				dstmt.executeBatch();
			}
		} 
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportDelete  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportDelete Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{if(result != null) 	result.close();	result = null;}catch(Exception ignored){}
			// PreparedStatement close
			try{if(dstmt != null) 	dstmt.close();	dstmt = null;}catch(Exception ignored){}
			try{if(pstmt != null) 	pstmt.close();	pstmt = null;}catch(Exception ignored){}
			if (querys != null)	querys = null;
			if (queryd != null)	queryd = null;
		}
	}

		
	
	/**
	 * <pre>
	 * 폴더 트리에 속한 폴더의 권한을 기존 권한과 합쳐 수정하거나 추가
	 * 
	 * @param       atsbjcode			String        : AUTH_SUBJECT_CODE 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : SUBJECT_CODE 
	 * @param       objcode			String        : OBJECT_CODE
	 * @param       authno			int           : 권한
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityFolderSynch(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement istmt = null;
		PreparedStatement ustmt = null;
		ResultSet        result = null;
		
		String queryi = null, queryu = null, querys = null, queryl = null;  
		String folders = null;

		try {
			cloger.debug("setAuthorityFolderUser");
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			// The folder tree again comes back as a comma-joined list, bound one code per
			// placeholder.
			String[] folderCodes = splitCodes(folders);

			// 현재 날짜 가져오기
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			

			// ISMODE is 2 when this subject already has a grant on the folder and 1 otherwise;
			// AUTH is the existing number or 0.
			querys 	=			"SELECT\ta10.FOLDER_CODE "
							+ "\t\t, case\t"
							+ "when\ta20.AUTHORITY_NO is null then 0 "
							+ "\t\t\t\telse\ta20.AUTHORITY_NO\t"
							+ "end\t AUTH "
							+ "\t\t, case\t"
							+ "when\ta20.AUTHORITY_NO is null then 1 "
							+ "\t\t\t\telse\t2\t"
							+ "end\tISMODE"
							+ " FROM\t"
							+ "(SELECT\tFOLDER_CODE "
							+ "\t\tFROM\tMTX_FOLDER "
							+ "\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) a10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY a20 "
							+ "\t\ton\t(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
							+ "\t\tand\ta20.AUTH_SUBJECT_CODE = ? "
							+ "\t\tand\ta20.SUBJECT_CODE = ? "
							+ "\t\tand\ta20.OBJECT_CODE = ?) ";

			queryi = "INSERT\tINTO\tMTX_AUTHORITY "
					+ "\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
					+ "\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
					+ "\t\tVALUES (?, ?, ?, ?, ?, ?, ?) ";

			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? "
					+ ", MODIFY_DATE = ? "
					+ "WHERE\tAUTH_SUBJECT_CODE = ? "
					+ "AND\tAUTH_OBJECT_CODE = ? "
					+ "AND\tSUBJECT_CODE = ? "
					+ "AND\tOBJECT_CODE = ? " ;

			cloger.core("setAuthorityFolderUser: querys = " + querys);
			cloger.core("setAuthorityFolderUser: queryi = " + queryi);
			cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

			int ismode = 0, auth = 0, newauth = 0;
			String foldercode = null;
			boolean inscheck = false, modcheck = false;
			
			istmt = connection.prepareStatement(queryi);
			ustmt = connection.prepareStatement(queryu);
			pstmt = connection.prepareStatement(querys);
			istmt.setFetchSize(1000);
			ustmt.setFetchSize(1000);

			// Codes bind first; the subject, subject type and object type follow at the next three
			// positions.
			int idx = bindCodes(pstmt, folderCodes);
			pstmt.setString(idx, atsbjcode);
			pstmt.setString(idx + 1, sbjcode);
			pstmt.setString(idx + 2, objcode);

			queryl = querys;
			result = pstmt.executeQuery();
			while (result.next()) {
				ismode = result.getInt("ISMODE");
				auth = result.getInt("AUTH");
				foldercode = result.getString("FOLDER_CODE");
				// 비트 OR 연산을 수행
				newauth = authno | auth;

				if (ismode == 2) { // update

					ustmt.setInt(1, newauth);  // AUTHORITY_NO
					ustmt.setTimestamp(2, times);  // MODIFY_DATE
					ustmt.setString(3, atsbjcode);  // AUTH_SUBJECT_CODE
					ustmt.setString(4, foldercode);  // AUTH_OBJECT_CODE
					ustmt.setString(5, sbjcode);  // SUBJECT_CODE
					ustmt.setString(6, objcode);  // OBJECT_CODE

					// Batch Work 생성
					ustmt.addBatch();

					// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (modcheck == false) {
						modcheck = true;
					}

				} else { // insert

					istmt.setString(1, atsbjcode);  // AUTH_SUBJECT_CODE
					istmt.setString(2, foldercode);  // AUTH_OBJECT_CODE
					istmt.setString(3, sbjcode);  // SUBJECT_CODE
					istmt.setString(4, objcode);  // OBJECT_CODE
					istmt.setInt(5, newauth);  // AUTHORITY_NO
					istmt.setTimestamp(6, times);  //CREATE_DATE
					istmt.setTimestamp(7, times);  // MODIFY_DATE

					// Batch Work 생성
					istmt.addBatch();

					// 권한 추가 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (inscheck == false) {
						inscheck = true;
					}
				}
			}
			if (result != null)	result.close();

			if (modcheck == true)
			{
				queryl = queryu;
				// Updates run before inserts, each only when at least one row was queued.
				ustmt.executeBatch();
			}
			
			if (inscheck == true)
			{
				queryl = queryi;
				istmt.executeBatch();
			}
		} 
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderSynch  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderSynch Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;	}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( istmt != null) 	istmt.close();	istmt = null;	}catch(Exception ignored){}
			try{	if ( ustmt != null) 	ustmt.close();	ustmt = null;	}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
			if (querys != null)	querys = null;
			if (queryi != null)	queryi = null;
			if (queryu != null)	queryu = null;
		}
	}

	
	/**
	 * <pre>
	 * 폴더 트리에 속한 리포트의 리포트 권한(R0)을 기존 권한과 합쳐 수정하거나 추가
	 * 
	 * @param       atsbjcode			String        : AUTH_SUBJECT_CODE 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : SUBJECT_CODE 
	 * @param       objcode			String        : 미사용
	 * @param       authno			int           : 권한
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityReportSynch(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement istmt = null;
		PreparedStatement ustmt = null;
		ResultSet        result = null;
		
		String queryi = null, queryu = null, querys = null, queryl = null;  
		String folders = null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			// Reports are found through the folders of the tree, joined to MTX_REPORT by folder
			// code.
			String[] folderCodes = splitCodes(folders);

			// 현재 날짜 가져오기
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			querys 	= "SELECT\tv10.FOLDER_CODE "
					+ "\t\t, v10.REPORT_CODE "
					+ "\t\t, v20.AUTH_SUBJECT_CODE "
					+ "\t\t, v20.AUTH_OBJECT_CODE "
					+ "\t\t, v20.SUBJECT_CODE "
					+ "\t\t, v20.OBJECT_CODE "
					+ "\t\t, case\t"
					+ "when\tv20.AUTHORITY_NO is null then 0 "
					+ "\t\t\t\telse\tv20.AUTHORITY_NO\t"
					+ "end\tAUTH "
					+ "\t\t, case\t"
					+ "when\tv20.AUTHORITY_NO is null then 1 "
					+ "\t\t\t\telse\t2\t"
					+ "end\tISMODE"
					+ " FROM\t"
					+ "(SELECT\tt10.FOLDER_CODE "
					+ "\t\t\t\t, t20.REPORT_CODE "
					+ "\t\tFROM\t"
					+ "(SELECT\tFOLDER_CODE "
					+ "\t\t\t\tFROM\tMTX_FOLDER "
					+ "\t\t\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) t10, "
					+ "\t\t\t\t(SELECT\tREPORT_CODE "
					+ "\t\t\t\t\t\t, FOLDER_CODE "
					+ "\t\t\t\tFROM\tMTX_REPORT) t20 "
					+ "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
					+ "\t\tleft outer join\tMTX_AUTHORITY v20 "
					+ "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
					+ "\t\tand\tv20.AUTH_SUBJECT_CODE = ? "
					+ "\t\tand\tv20.SUBJECT_CODE = ?  "
					+ "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";

			queryi = "INSERT\tINTO\tMTX_AUTHORITY "
					+ "\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
					+ "\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
					+ "\t\tVALUES (?, ?, ?, 'R0', ?, ?, ?) ";

			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? "
					+ ", MODIFY_DATE = ? "
					+ "WHERE\tAUTH_SUBJECT_CODE = ? "
					+ "AND\tAUTH_OBJECT_CODE = ? "
					+ "AND\tSUBJECT_CODE = ? "
					+ "AND\tOBJECT_CODE = 'R0' " ;

			cloger.core("setAuthorityReport: Query = " + querys);

			int ismode = 0, auth = 0, newauth = 0;
			String reportcode = null;
			boolean inscheck = false, modcheck = false;
			
			istmt = connection.prepareStatement(queryi);
			ustmt = connection.prepareStatement(queryu);
			pstmt = connection.prepareStatement(querys);
			istmt.setFetchSize(1000);
			ustmt.setFetchSize(1000);

			// Codes bind first, then the subject and the subject type; the object type 'R0' is
			// fixed.
			int idx = bindCodes(pstmt, folderCodes);
			pstmt.setString(idx, atsbjcode);
			pstmt.setString(idx + 1, sbjcode);

			queryl = querys;
			result = pstmt.executeQuery();
			while (result.next()) {
				ismode = result.getInt("ISMODE");
				auth = result.getInt("AUTH");
				reportcode = result.getString("REPORT_CODE");
				
				// A merged value of 7 is stored as 3, as in setAuthorityReport.
				cloger.debug("report_code = "+reportcode+", auth = "+auth+", ismode = "+ismode);
				
				// 비트 OR 연산을 수행
				newauth = authno | auth;
				// 합친 권한이 7 이면 3 으로 저장
				if (newauth == 7) newauth = 3;
				if (ismode == 2) { // update

					ustmt.setInt(1, newauth);  // AUTHORITY_NO
					ustmt.setTimestamp(2, times);  // MODIFY_DATE
					ustmt.setString(3, atsbjcode);  // AUTH_SUBJECT_CODE
					ustmt.setString(4, reportcode);  // AUTH_OBJECT_CODE
					ustmt.setString(5, sbjcode);  // SUBJECT_CODE

					// Batch Work 생성
					ustmt.addBatch();

					// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (modcheck == false) {
						modcheck = true;
					}

				} else { // insert

					istmt.setString(1, atsbjcode);  // AUTH_SUBJECT_CODE
					istmt.setString(2, reportcode);  // AUTH_OBJECT_CODE
					istmt.setString(3, sbjcode);  // SUBJECT_CODE
					istmt.setInt(4, newauth);  // AUTHORITY_NO
					istmt.setTimestamp(5, times);  //CREATE_DATE
					istmt.setTimestamp(6, times);  // MODIFY_DATE

					// Batch Work 생성
					istmt.addBatch();

					// 권한 추가 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (inscheck == false) {
						inscheck = true;
					}
				}
			}
			if (result != null)	result.close();

			if (modcheck == true)
			{
				queryl = queryu;
				ustmt.executeBatch();
			}
			
			if (inscheck == true)
			{
				queryl = queryi;
				istmt.executeBatch();
			}
		}
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportSynch  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportSynch Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;		}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( istmt != null) 	istmt.close();	istmt = null;}catch(Exception ignored){}
			try{	if ( ustmt != null) 	ustmt.close();	ustmt = null;}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
			if (querys != null)	querys = null;
			if (queryi != null)	queryi = null;
			if (queryu != null)	queryu = null;
		}
	}

	private static int bindCodes(PreparedStatement stmt, String[] codes) throws SQLException {
		// Binds the codes from position 1 and returns the next free position: three codes return
		// 4.
		int idx = 1;
		for (String code : codes) stmt.setString(idx++, code);
		return idx;
	}

	/**
	 * Updates the MTX_VARIABLE rows of every report sheet linked to the
	 * schedule given in m_OTHER.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setScheduleValiable(Connection connection) throws Exception {
		// For every report sheet linked to the schedule in Others, the stored SQL text is handed
		// to setMtxVariableUpdate, which rebuilds that sheet's variable rows.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		String schecode = null;
		String reportcode = null;
		String sheetcode = null;
		String sqltext = null;

		try {

			cloger.debug("setScheduleValiable: Others = " + m_OTHER);

			query = 
				"SELECT A.REPORT_CODE, SHEET_CODE, SQL_TEXT "
			+	"  FROM MTX_SCHED_LINK A, MTX_PROPERTY B "
			+	" WHERE A.REPORT_CODE = B.REPORT_CODE "
			+	"   AND SCHED_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			schecode = m_OTHER;
			reportcode = "";
			sheetcode = "";
			sqltext = "";

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, m_OTHER);
			result = pstmt.executeQuery();
			while (result.next()) {
				reportcode = result.getString("REPORT_CODE");
				sheetcode = result.getString("SHEET_CODE");
				// A trailing space is added because the variable pattern needs one character after
				// the name, so ':CODE' at the very end still matches.
				sqltext = result.getString("SQL_TEXT") + " ";

				setMtxVariableUpdate(schecode, reportcode, sheetcode, sqltext, connection);

			}

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  setScheduleValiable  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + query);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setScheduleValiable Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Rebuilds the MTX_VARIABLE rows of a report sheet from the bind variables
	 * found in its SQL text, keeping the stored number and formula of known
	 * variables.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setMtxVariableUpdate(String schecode, String reportcode, String sheetcode,
			String sqltext, Connection connection) throws Exception {
		// Rebuilds one sheet's MTX_VARIABLE rows: it loads the existing rows, deletes them all,
		// finds the ':name' variables in the SQL and inserts each one again, keeping its old
		// number and formula when the name was known.
		PreparedStatement pstmt = null;
		PreparedStatement pstmtd = null;
		ResultSet result = null;
		String query = null;
		String queryd = null;
		String queryl = null;

		try {

			// A missing or empty VARIABLE_NO is read as 1.
			query = 
				"SELECT REPORT_CODE, VARIABLE_NAME, SHEET_CODE"
			+	" , CASE WHEN VARIABLE_NO IS NULL THEN 1 WHEN VARIABLE_NO = '' THEN 1 ELSE VARIABLE_NO END VARIABLE_NO"
			+	" , VARIABLE_FORMULA "
			+	"  FROM MTX_VARIABLE "
			+	" WHERE REPORT_CODE = ? "
			+	"   AND SHEET_CODE = ? ";

			queryd = 
				"DELETE FROM MTX_VARIABLE "
			+	" WHERE REPORT_CODE = ? "
			+	"   AND SHEET_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			Map<String, String> dataMap = new HashMap<String, String>();
			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, reportcode);
			pstmt.setString(2, sheetcode);
			queryl = query;

			result = pstmt.executeQuery();
			while (result.next()) {
				dataMap = new HashMap<String, String>();
				dataMap.put("REPORT_CODE", result.getString("REPORT_CODE"));
				dataMap.put("VARIABLE_NAME", result.getString("VARIABLE_NAME"));
				dataMap.put("SHEET_CODE", result.getString("SHEET_CODE"));
				dataMap.put("VARIABLE_NO", result.getString("VARIABLE_NO"));
				dataMap.put("VARIABLE_FORMULA", result.getString("VARIABLE_FORMULA"));
				dataList.add(dataMap);
			}

			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}

			cloger.core("valiable Delete Query = " + queryd);
			pstmtd = connection.prepareStatement(queryd);
			pstmtd.setString(1, reportcode);
			pstmtd.setString(2, sheetcode);
			pstmtd.addBatch();
			queryl = queryd;

			// All existing rows of the sheet are deleted before any insert, so variables no longer
			// in the SQL disappear.
			pstmtd.executeBatch();
			pstmtd.close();

			Map<String, String> queryMap = new HashMap<String, String>();

			cloger.core("sqltext  = " + sqltext);

			String var = "";

			var = Util.replacePatternToOther(sqltext, "[/][*][^+].*[*][/]", "", true);
			var = Util.replacePatternToOther(var, "--.*", "", false);
			// Quoted text containing ':' is removed so that literal colons are not taken as
			// variables.
			var = Util.replacePatternToOther(var, "['][^%][:].*[']", "", false);
			var = Util.replacePatternToOther(var, "[\"].* [:].*[\"]", "", false);
			// Line breaks and '$' become spaces, which also end a variable name for the pattern
			// below.
			var = Util.replacePatternToOther(var, "[\r\n$]", " ", false);
			cloger.core("주석제거 var  = " + var);

			// Commas become spaces so that ':A,:B ' yields both ':A' and ':B'.
			var = var.replace(',', ' ');

			// A variable is a ':' followed by 1 to 100 letters, digits, Hangul or '_', ending in a
			// quote, space, line break, '%' or '$'.
			var = Util.getPatternFromSrc(var, "[:][a-zA-Z0-9가-힣_]{1,100}[' \r\n%$]", "|");
			cloger.core("valiable  = " + var);

			StringTokenizer st = new StringTokenizer(var, "|");
			String variable = "";
			int i = 0;
			while (st.hasMoreTokens()) {
				variable = st.nextToken();

				// Spaces, quotes and '%' are removed while the ':' stays, so ':CODE ' is stored as
				// ':CODE'.
				variable = variable.replaceAll(" ", "");
				variable = variable.replaceAll("'", "");
				variable = variable.replaceAll("%", "");

				queryMap.put("REPORT_CODE", reportcode);
				queryMap.put("SHEET_CODE", sheetcode);
				queryMap.put("VARIABLE_NAME", variable);
				queryMap.put("VARIABLE_NO", "1");
				queryMap.put("VARIABLE_FORMULA", "");

				// A name that was stored before keeps its number and formula; a new name gets
				// number 1 and an empty formula.
				for (i = 0; i < dataList.size(); i++) {
					dataMap = dataList.get(i);
					if (variable.equals(dataMap.get("VARIABLE_NAME"))) {
						queryMap.put("VARIABLE_NO", dataMap.get("VARIABLE_NO"));
						queryMap.put("VARIABLE_FORMULA", dataMap.get("VARIABLE_FORMULA"));
						break;
					} else {
						queryMap.put("VARIABLE_NO", "1");
					}
				}

				// A variable that appears more than once is deleted and inserted again each time,
				// so it ends as a single row.
				insertVariable(queryMap, connection);
			}

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  setMtxVariableUpdate  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setMtxVariableUpdate Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtd != null)
					pstmtd.close();
				pstmtd = null;
			} catch (Exception e) {
			}
			if (query != null)
				query = null;
			if (queryd != null)
				queryd = null;
		}
	}

	/**
	 * Replaces the MTX_VARIABLE row of one variable of a report sheet.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void insertVariable(Map<String, String> dataMap, Connection connection) throws Exception {
		// Replaces one variable row: count, delete when it is present, then insert with the given
		// number and formula; VARIABLE_NO must parse as an int.
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String querys = null;
		String queryd = null;
		String queryi = null;
		String queryl = null;

		int cnt = 0;

		try {

			querys = 
				"SELECT COUNT(*) FROM MTX_VARIABLE "
			+	"WHERE REPORT_CODE = ? "
			+	"AND SHEET_CODE = ? "
			+	"AND VARIABLE_NAME = ?";

			queryd = 
				"DELETE FROM MTX_VARIABLE "
			+	"WHERE REPORT_CODE = ? "
			+	"AND SHEET_CODE = ? "
			+	"AND VARIABLE_NAME = ?";

			queryi = 
				"INSERT INTO MTX_VARIABLE ("
			+	"REPORT_CODE, VARIABLE_NAME, SHEET_CODE, VARIABLE_NO, VARIABLE_FORMULA"
			+	") VALUES (?,?,?,?,?) ";

			cloger.core("Select Variable : Query = " + querys);
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("SHEET_CODE"));
			pstmt.setString(3, dataMap.get("VARIABLE_NAME"));
			queryl = querys;

			result = pstmt.executeQuery();

			if (result.next()) {
				cnt = result.getInt(1);
			}

			result.close();

			// Delete and insert run on the same connection, so both are part of the caller's
			// transaction.
			if (cnt > 0) {
				pstmt.close();
				pstmt = null;
				cloger.core("Delete Variable : Query = " + queryd);
				pstmt = connection.prepareStatement(queryd);
				pstmt.setString(1, dataMap.get("REPORT_CODE"));
				pstmt.setString(2, dataMap.get("SHEET_CODE"));
				pstmt.setString(3, dataMap.get("VARIABLE_NAME"));
				queryl = queryd;
				pstmt.executeUpdate();
			}

			pstmt.close();
			pstmt = null;

			cloger.core("Insert Variable : Query = " + queryi);
			pstmt = connection.prepareStatement(queryi);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("VARIABLE_NAME"));
			pstmt.setString(3, dataMap.get("SHEET_CODE"));
			// A non-numeric VARIABLE_NO throws NumberFormatException and fails the schedule
			// update.
			pstmt.setInt(4, Integer.parseInt(dataMap.get("VARIABLE_NO")));
			pstmt.setString(5, dataMap.get("VARIABLE_FORMULA"));
			pstmt.addBatch();
			queryl = queryi;

			pstmt.executeBatch();

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  insertVariable  SQL Error : " + sqlerror.getMessage()
					+ "\n  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  insertVariable Error : " + error.getMessage());
			throw error;

		} finally {
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
			if (queryi != null)
				queryi = null;
		}

	}

	/**
	 * Invokes the method named by m_ATTR2 of the class named by m_ATTR1 with
	 * the connection id and the four parameters.
	 * 
	 * @return Value returned by the invoked method.
	 * @throws Exception Thrown when an error occurs.
	 */
	protected String invokeClass() throws Exception {
		Class<?> clasz = null;
		Method method = null;
		Object[] object = null;
		Class[] args = null;
		String value = null;

		try {
			if (XMatrix.DEBUG > 2) {
				cloger.debug("invokeClass: SID = " + m_SID);
				cloger.debug("invokeClass: Connection = " + m_CID);
				cloger.debug("invokeClass: Class Name = " + m_ATTR1);
				cloger.debug("invokeClass: Method Name = " + m_ATTR2);
				cloger.debug("invokeClass: Parameter 1 = " + m_ATTR3);
				cloger.debug("invokeClass: Parameter 2 = " + m_ATTR4);
				cloger.debug("invokeClass: Parameter 3 = " + m_ATTR5);
				cloger.debug("invokeClass: Parameter 4 = " + m_ATTR6);
			}
			// Looks up a public method named by ATTR2 that takes five Strings.
			args = new Class[5];
			args[0] = String.class;
			args[1] = String.class;
			args[2] = String.class;
			args[3] = String.class;
			args[4] = String.class;
			// The arguments are the connection id followed by ATTR3 to ATTR6, in that order.
			object = new Object[5];
			object[0] = m_CID;
			object[1] = m_ATTR3;
			object[2] = m_ATTR4;
			object[3] = m_ATTR5;
			object[4] = m_ATTR6;
			clasz = Class.forName(m_ATTR1);
			method = clasz.getMethod(m_ATTR2, args);
			// The class named by ATTR1 is created with its public no-argument constructor, and the
			// method's return value must be a String or the cast throws.
			value = (String) method.invoke(clasz.newInstance(), object);
			return value;
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  invokeClass Error : " + error.getMessage());
			throw error;
		} finally {
			if (clasz != null)
				clasz = null;
			if (method != null)
				method = null;
			if (object != null)
				object = null;
		}
	}

	/**
	 * Registers an administrative log according to execution type.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setLog(Connection connection) throws Exception {
		String module = null;
		String logType = null;
		String objType = null;
		String obj = null;

		try {
			cloger.debug("setLog ()  start ");

			// Maps each service to module 'A1', a log type and an object type: #050 logs 'D0',
			// #051 with WEB_MYDOCUMENT logs 'U0', 52 logs 'F0', 53 logs 'TM', each with Others as
			// the object.
			if (m_SID.equals("#050")){
				
				module = "A1";
				logType = "100";
				objType = "D0";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SID.equals("#051") && XMatrix.WEB_MYDOCUMENT) {

				module = "A1";
				logType = "100";
				objType = "U0";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 52) {

				module = "A1";
				logType = "130";
				objType = "F0";
				obj = m_OTHER;

				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 53) {

				module = "A1";
				logType = "100";
				objType = "TM";
				obj = m_OTHER;
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 54) {

				// Services 54 to 56 read Others as 'X:code': 'R:RPT01' logs object type 'R0' for
				// object 'RPT01'; a value without ':' throws.
				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 55) {

				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];
				
				setAdminLog(connection, module, logType, objType, obj);

			} else if (m_SIDX == 56) {

				String[] arr = m_OTHER.split(":");

				module = "A1";
				logType = "130";
				objType = arr[0] + "0";
				obj = arr[1];

				setAdminLog(connection, module, logType, objType, obj);

			}

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setLog Error : " + error.getMessage());
			throw error;

		}
	}

	/**
	 * Registers an administrative log.
	 * 
	 * @throws Exception Thrown when an error occurs.
	 */
	private void setAdminLog(Connection connection, String module, String logType, String objType, String obj)
			throws Exception {

		PreparedStatement pstmt = null;
		String query = null;
		StringReader sr = null;
		String sql = null;

		try {

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// The logged SQL has its <@r@> separators turned into line breaks.
			sql = m_SQL.replaceAll("<@r@>", "\n");

			// With DBMS_CLOBCUT the text is cut to 32000 characters before it is stored.
			if (XMatrix.DBMS_CLOBCUT) {
				sql = Util.getCutString(sql, 32000);
			}

			sr = new StringReader(sql);

			cloger.debug("sql length = " + sql.length());

			query =
				"INSERT INTO MTX_LOG ( "
			+	"MODULE_NAME, LOGTYPE_CODE, USER_CODE, "
			+	"USER_IPADDR, LOG_TIME, LOG_ATTRIBUTE1, "
			+	"LOG_ATTRIBUTE2, LOG_ATTRIBUTE3 "
			+	") VALUES "
			+	"(?, ?, ?, ?, ?, ?, ?, ?) ";

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, module);
			pstmt.setString(2, logType);
			pstmt.setString(3, m_UID);
			pstmt.setString(4, m_IPADDR);
			pstmt.setTimestamp(5, times);
			// LOG_ATTRIBUTE1 holds the object and LOG_ATTRIBUTE2 its type; LOG_ATTRIBUTE3 receives
			// the SQL as a character stream.
			pstmt.setString(6, obj);
			pstmt.setString(7, objType);
			pstmt.setCharacterStream(8, sr, sql.length());
			pstmt.executeUpdate();

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setAdminLog Error : " + error.getMessage() + " \n Query : " + query);
			throw error;
		} finally {
			try {
				if (sr != null)
					sr.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * Registers a designer license key and the designer PC that uses it.
	 * @param con
	 * @param type "1" checks the licensed designer count before registering a new PC
	 * @return "OK" on success, "Y" if the key is blocked, "X" if the designer limit is reached
	 * @throws Exception
	 */
	protected String regDesignerKey(Connection con,String type ) throws Exception {
		// Registers a designer license key and the PC using it: a blocked key returns 'Y',
		// reaching the licensed PC count for a new PC returns 'X', and otherwise the key row and
		// the PC row are each inserted or updated and 'OK' is returned.
		PreparedStatement pstmtk = null;
		PreparedStatement pstmtr = null;
		PreparedStatement pstmts = null;
		ResultSet rs = null;

		String cntQuery = null;
		String keyQuery = null;
		String regQuery = null;
		String sQuery = null;
		String regKey = null;
		String moduleType = null;
		String validFlag = null;
		String siteName = null;
		String siteIp = null;
		String expireDate = null;
		String value = null;
		String keyInfo = null;
		int rcnt = 0;
		int kcnt = 0;
		String queryl = null;
		
		try {

	        long time = System.currentTimeMillis(); 
	        Timestamp times = new Timestamp(time); 
			
			// ATTR1 is decrypted into the key layout: character 0 is the module type, 1 the valid
			// flag, 4 to 9 the expiry and 10 onward the site name; characters 2 and 3 are not
			// read.
			keyInfo = getKeyInfo(m_ATTR1, "0");

			moduleType = keyInfo.substring(0, 1);
			validFlag = keyInfo.substring(1, 2);
			
			siteName = keyInfo.substring(10);

			expireDate = keyInfo.substring(4, 10);

			// The site address is the request's remote address, so this method needs a request.
			siteIp = m_REQ.getRemoteAddr();
			// The registration code stored in the tables is the encrypted form of ATTR2.
			regKey = getKeyInfo(m_ATTR2, "1");

			if (XMatrix.DEBUG > 2) {
				cloger.debug("Designer License Key Registe start");
				cloger.debug(" SEED KEY\t\t\t= "+m_ATTR1);
				cloger.debug(" REGISTER_CODE\t= "+regKey);
				cloger.debug(" MAC ADDRESS\t\t= "+m_ATTR3);
				cloger.debug(" IP ADDRESS\t\t= "+m_ATTR4);
				cloger.debug(" COMPANY NAME\t\t= "+m_ATTR5);
				cloger.debug(" USER NAME\t\t= "+m_ATTR6);
				cloger.debug(" COMPUTER NAME\t= "+m_ATTR7);
				cloger.debug(" VERSION\t\t\t= "+m_ATTR8);
				
				cloger.debug(" moduleType\t\t= "+moduleType);
				cloger.debug(" validFlag\t\t= "+validFlag);
				cloger.debug(" siteName\t\t\t= "+siteName);
				cloger.debug(" siteIp\t\t\t= "+siteIp);
				cloger.debug(" expireDate\t\t= "+expireDate);
			}
			

	        /**
	         * Check whether the key is blocked
	         * */
			sQuery ="SELECT BLOCK_YN FROM MTX_DESNR_KEY WHERE  REGISTER_CODE = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);
			cloger.core(sQuery);
			
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				value = rs.getString("BLOCK_YN");
	
				cloger.debug("BLOCK_YN = "
									+ value);
				// A key with BLOCK_YN 'Y' returns 'Y' at once and nothing is written.
				if (value.equals("Y")) {
					return value;
				}
			}
			rs.close();
			pstmts.close();

	        /**
	         * Check whether this key is already registered for this MAC address
	         * */
			sQuery = null;
			sQuery ="SELECT COUNT(*) FROM MTX_DESNR_REGINFO WHERE  REGISTER_CODE = ? AND MAC_ADDRESS = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);
			pstmts.setString(2,m_ATTR3);
			cloger.core(sQuery);
			
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				// rcnt is 0 for a new PC and 1 for a PC already registered under this key and MAC
				// address.
				rcnt = rs.getInt(1);
				cloger.debug("Registed  Key and MacAddress cnt : "+rcnt);
			}
			rs.close();
			pstmts.close();

			/**
			 * A new PC may not exceed the licensed designer count
			 * */
			sQuery = null;
			// The PC count is checked only for type '1', a new PC and a valid license: with
			// LIC_DESIGNER 5 and 5 rows already registered, 'X' is returned.
			if(XMatrix.getLicenseSuccess()==true && type.equals("1") && rcnt==0) {	
				cntQuery = "SELECT COUNT(*) FROM MTX_DESNR_REGINFO";

				
				cloger.core(cntQuery);
				pstmts = con.prepareStatement(cntQuery);
				queryl = cntQuery; 
				rs = pstmts.executeQuery();
				int regcnt = 0;
				int limitcnt = Integer.parseInt(XMatrix.getLIC_DESIGNER());
				while (rs.next()) {
					regcnt = rs.getInt(1);
					cloger.debug("Designer Reg Cnt = "+ regcnt);
				}
				rs.close();
				pstmts.close();
				if(regcnt>=limitcnt) {
					return "X";
				} 
			}


	        /**
	         * Check whether the key exists
	         * */
			sQuery = "SELECT COUNT(*) FROM MTX_DESNR_KEY WHERE  REGISTER_CODE = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);

			cloger.core(sQuery);
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				kcnt = rs.getInt(1);
				cloger.debug("Key cnt : "
																	+ kcnt);
			}
			rs.close();
			pstmts.close();
			
			sQuery = null;
			// A count of 0 inserts the key unblocked; a count of 1 updates it; any other count
			// leaves it unchanged.
			if (kcnt == 0) {	/* new key */
				keyQuery="INSERT INTO MTX_DESNR_KEY (REGISTER_CODE, MODULE_TYPE, VALIDATE_FLAG, SITE_NAME, END_DATE, BLOCK_YN, CREATE_DATE) "
						+" VALUES (?,?,?,?,?,'N',?) ";
				
				pstmtk = con.prepareStatement(keyQuery);
				pstmtk.setString(1,regKey);
				pstmtk.setString(2,moduleType);
				pstmtk.setString(3,validFlag);
				pstmtk.setString(4,siteName);
				pstmtk.setString(5,expireDate);
				pstmtk.setTimestamp(6,times);
				
				cloger.core(keyQuery);
				queryl = keyQuery;
				pstmtk.executeUpdate();
				pstmtk.close();
			}

			if (kcnt == 1) {	/* existing key */
				keyQuery="UPDATE MTX_DESNR_KEY SET  MODULE_TYPE = ?, VALIDATE_FLAG = ?, SITE_NAME =?, END_DATE = ?"
						+ ", CREATE_DATE = ? "
						+ "  WHERE  REGISTER_CODE = ? ";
				
				pstmtk = con.prepareStatement(keyQuery);
				pstmtk.setString(1,moduleType);
				pstmtk.setString(2,validFlag);
				pstmtk.setString(3,siteName);
				pstmtk.setString(4,expireDate);
				pstmtk.setTimestamp(5,times);
				pstmtk.setString(6,regKey);				
				
				cloger.core(keyQuery);
				queryl = keyQuery;
				pstmtk.executeUpdate();
				pstmtk.close();
			}
			
			// A new PC is inserted with its MAC, both addresses, company, user, computer name and
			// version; a known PC gets those fields updated.
			if (rcnt == 0) { /* register a new designer PC */
				regQuery="INSERT INTO MTX_DESNR_REGINFO (REGISTER_CODE, MAC_ADDRESS, SITE_IP_ADDRESS, PC_IP_ADDRESS, "
						+" COMPANY_NAME, USER_NAME, COMPUTER_NAME, VERSION, CREATE_DATE) "
						+" VALUES (?,?,?,?,?,?,?,?,?) ";
				
				pstmtr = con.prepareStatement(regQuery);
				pstmtr.setString(1,regKey);
				pstmtr.setString(2,m_ATTR3);
				pstmtr.setString(3,siteIp);
				pstmtr.setString(4,m_ATTR4);
				pstmtr.setString(5,m_ATTR5);
				pstmtr.setString(6,m_ATTR6);
				pstmtr.setString(7,m_ATTR7);
				pstmtr.setString(8,m_ATTR8);
				pstmtr.setTimestamp(9,times);				
				
				cloger.core(regQuery);
				queryl = regQuery;
				pstmtr.executeUpdate();
				pstmtr.close();
			}
			
			if (rcnt == 1) {	/* update the already registered designer PC */
				regQuery = "UPDATE MTX_DESNR_REGINFO SET  SITE_IP_ADDRESS = ?, PC_IP_ADDRESS = ?, "
						+ " COMPANY_NAME = ?, USER_NAME = ?, COMPUTER_NAME = ?, VERSION = ?, CREATE_DATE = ? " 
						+ " WHERE REGISTER_CODE = ? AND MAC_ADDRESS = ? ";
				
				pstmtr = con.prepareStatement(regQuery);

				pstmtr.setString(1,siteIp);
				pstmtr.setString(2,m_ATTR4);
				pstmtr.setString(3,m_ATTR5);
				pstmtr.setString(4,m_ATTR6);
				pstmtr.setString(5,m_ATTR7);
				pstmtr.setString(6,m_ATTR8);
				pstmtr.setTimestamp(7,times);				
				pstmtr.setString(8,regKey);
				pstmtr.setString(9,m_ATTR3);
				
				cloger.core(regQuery);
				queryl = regQuery;
				pstmtr.executeUpdate();
				pstmtr.close();
			}			
			
			value = "OK";
			cloger.debug("Designer License Key Registe end");
			
		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}

			cloger.error("WebqueryDAO  regDesignerKey SQL Error : "
					+ sqlerror.getMessage() + "\n  Query : " + queryl);

			// SQL failures become ERR02038 and other failures ERR02039, with the details only in
			// ErrorMessage and the log.
			throw new Exception(m_Message.getMessage("ERR02038"));
		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("WebqueryDAO  regDesignerKey SQL Error : "
					+ error.getMessage());

			throw new Exception(m_Message.getMessage("ERR02039"));
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				if (pstmtk != null) {
					pstmtk.close();
				}
				pstmtk = null;
				if (pstmtr != null) {
					pstmtr.close();
				}
				pstmtr = null;
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {
			}
		}
		return value;
	}

	/*______________________________________________________________________*/

	/**
	 * Decrypts (type "0") or encrypts (otherwise) the given code with the matrix key.
	 * @param code
	 * @param type
	 * @return
	 * @throws Exception
	 */
	protected String getKeyInfo(String code , String type) throws Exception{
		// The key bytes become a String here and go back to bytes below, both times through the
		// platform default charset.
		String str = new String(m_Crypt.getMatrixKey(4));
		String result = null;

		cloger.safer(new String(m_Crypt.getMatrixKey(4)));
		try {
			Crypt crypt = new Crypt();

			// Type '0' decrypts the code; any other type encrypts it.
			if(type.equals("0")) {
				result = crypt.getDecryptEx(str.getBytes(), code);
			}else {
				result = crypt.getEncryptEx(str.getBytes(), code);
			}
			
		} catch (Exception error) {

			cloger.error(error);
			throw error;
		}
		return result;
	}

	
	/**
	 * Returns the id of the current database session, or null on error.
	 */
	private String getDbSessionID(Connection conn) {
		
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String id = null;
		
		try {
			// Returns the first SESSION_ID of CURRENT_SESSION; any error is logged at debug level
			// and gives null.
			sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";

			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				id = rs.getString(1);
			}				
			rs.close();
			stmt.close();				
			cloger.debug(" Vertica  getDbSessionID call dbsessionid : "+id);
			
		} catch (Exception error) {

			cloger.debug("Error : " + error.getMessage());
			return null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
		return id;
	}

	
	/**
	 * Closes the given database session if it still exists.
	 */
	protected void setDbSessionClose(Connection conn, String sessionID) {
		
		cloger.debug("Vertica  setDbSessionClose call sessionid : "+sessionID);
		
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		// The id is placed between single quotes, with its own quotes doubled: a'b becomes 'a''b'.
		String ob = "'";
		// quotes are doubled so the id stays inside the SQL literal
		String quotedID = sessionID == null ? null : sessionID.replace("'", "''");
		int cnt =0;
		
		try {
			/* check whether the target session exists */
			sql = "SELECT COUNT(*) FROM SESSIONS WHERE SESSION_ID = "+ob+quotedID+ob+" ";
			// First checks that the session still exists, then calls CLOSE_SESSION for it, then
			// logs the caller's own session id.
			cloger.core("SQL : "+sql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);				
			if (rs.next()) {
				cloger.debug("Close target Session =  "+sessionID);
				cnt = rs.getInt(1);
				cloger.debug("Vertica  Close target Session  Exists  Count : "+cnt);
			}				
			rs.close();
			stmt.close();
			
			if(cnt>0) {
				/* close the session */				
				sql = "SELECT CLOSE_SESSION("+ob+quotedID+ob+") ";
				cloger.core("Vertica SQL : "+sql);
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);				
				if (rs.next()) {
					cloger.debug("Vertica  WebqueryDAO.setDbSessionClose   Session Close OK sessionid = "+sessionID);
				}				
				rs.close();
				stmt.close();
			}		
			
			/* log the current session */
			sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";
			cloger.core("Vertica  SQL : "+sql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);				
			if (rs.next()) {
				String sessionid = rs.getString(1);
				cloger.debug("Vertica current Session ! "+sessionid);
			}				
			rs.close();
			stmt.close();	
		} catch (Exception error) {

			cloger.debug("Error : " + error.getMessage());
			// Every error is only logged at debug level and the method returns quietly.
			return;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			cloger.debug("Vertica   setDbSessionClose Complete !!");
		}
	}

	/*______________________________________________________________________*/
	
	/**
	 * Loads the DBMS settings for the given code using the default connection.
	 * */
	protected void setDbmsInfo(String code)  {
		Connection connect = null;
		
		try {
			// Opens the default connection just for this lookup and closes it in finally; errors
			// are only logged.
			connect = m_Generator.getConnectionDefault();
			setDbmsInfo(code,connect);
		} catch (Exception error) {
			cloger.error(error);
		} finally {
			try {
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {}
		}
	}

	
	
	/**
	 * Loads the DBMS settings for the given code into XMatrix.DBMS_DBMap.
	 * 
	 * @param code
	 * @param connect
	 */
	protected void setDbmsInfo(String code,Connection connect)  {
		
		String query = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		
		try {

			/**
	         * -> IN
	         * 0.DBMS_CODE
	         * 
	         * <- OUT
	         * 1.DBMS_ALIAS_NAME
	         * 2.SERVER_CODE	        
	         * 3.PRODUCT_NO	        
	         * 4.DRIVER_NO	        
	         * 5.PROVIDER_NO       
	         * 6.DBMS_SID       
	         * 7.DBMS_UID       
	         * 8.DBMS_OID       
	         * 9.DBMS_PWD       
	         * 10.DBMS_PORT     
	         * 11.DBMS_URL      
	         * 12.DBMS_MIN      
	         * 13.DBMS_MAX      
	         * 14.DBMS_ISCACHE  
	         * 15.DBMS_FAILOVER 
	         * 16.DBMS_PER      
	         * 17.DBMS_NAME     
	         * 18.CLASS_NAME    
	         * 19.CHARSET_FLAG    
	         * 20.CHARSET    
	         * 21.DBMS_LANG_FALG
	         * 22.DBMS_LANG_TEXT
	         * 23.DBMS_TERR_TEXT
	         * 24.DBMS_DESC     
	         * 25.ATTRIBUTE1    
	         * 26.ATTRIBUTE2
	         * 27.OWNER_CODE
	         * 28.SERVER_IPADDR
	         * 29.CLASS_NAME---SUB
	         *   
	         * */
			query = "SELECT\t "
					+" a10.DBMS_CODE " 					//	1	0	DBMS_CODE
					+"\t\t, a10.DBMS_ALIAS_NAME " 			//	2	1	DBMS_ALIAS_NAME
					+"\t\t, a10.SERVER_CODE " 				//	3	2	SERVER_CODE	        
					+"\t\t, a10.PRODUCT_NO " 					//	4	3	PRODUCT_NO	        
					+"\t\t, a10.DRIVER_NO " 					//	5	4	DRIVER_NO	        
					+"\t\t, a10.PROVIDER_NO " 				//	6	5	PROVIDER_NO       
					+"\t\t, a10.DBMS_SID " 					//	7	6	DBMS_SID       
					+"\t\t, a10.DBMS_UID " 					//	8	7	DBMS_UID       
					+"\t\t, a10.DBMS_OID " 					//	9	8	DBMS_OID       
					+"\t\t, a10.DBMS_PWD " 					//	10	9	DBMS_PWD       
					+"\t\t, a10.DBMS_PORT " 				//	11	10	DBMS_PORT     
					+"\t\t, a10.DBMS_URL " 					//	12	11	DBMS_URL      
					+"\t\t, a10.DBMS_MIN " 					//	13	12	DBMS_MIN      
					+"\t\t, a10.DBMS_MAX " 					//	14	13	DBMS_MAX      
					+"\t\t, a10.DBMS_ISCACHE " 				//	15	14	DBMS_ISCACHE  
					+"\t\t, a10.DBMS_FAILOVER " 				//	16	15	DBMS_FAILOVER 
					+"\t\t, a10.DBMS_PER " 					//	17	16	DBMS_PER      
					+"\t\t, a10.DBMS_NAME " 				//	18	17	DBMS_NAME     
					+"\t\t, a10.CLASS_NAME " 				//	19	18	CLASS_NAME    
					+"\t\t, a10.CHARSET_FLAG " 				//	20	19	CHARSET_FLAG    
					+"\t\t, a10.CHARSET " 					//	21	20	CHARSET    
					+"\t\t, a10.DBMS_LANG_FALG " 			//	22	21	DBMS_LANG_FALG
					+"\t\t, a10.DBMS_LANG_TEXT " 			//	23	22	DBMS_LANG_TEXT
					+"\t\t, a10.DBMS_TERR_TEXT " 			//	24	23	DBMS_TERR_TEXT
					+"\t\t, a10.DBMS_DESC " 				//	25	24	DBMS_DESC     
					+"\t\t, a10.ATTRIBUTE1 " 				//	26	25	ATTRIBUTE1     
					+"\t\t, a10.ATTRIBUTE2 " 				//	27	26	ATTRIBUTE2
					+"\t\t, a10.OWNER_CODE " 				//	28	27	OWNER_CODE
					+"       , a20.SERVER_IPADDR " 			//	29	28	SERVER_IPADDR
					+"\t\t, a30.CLASS_NAME CLASSNAME2 "	//	30	29	CLASS_NAME---SUB
					+" FROM\tMTX_DBMS a10 " 
					+"\t\tinner join\tMTX_SERVER a20  " 
					+"\t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " 
					+"\t\tleft outer join\t\tMTX_DBMS a30 " 
					+"\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE) " 
					+" WHERE a10.DBMS_CODE = ? " ;  

			cloger.core("SQL = " + query);

		
			// Stores a '|'-joined line of 31 fields under the DBMS code in XMatrix.DBMS_DBMap;
			// when no row matches, the map is left unchanged.
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, code);
			result = pstmt.executeQuery();

			HashMap<String, String> hmap = XMatrix.DBMS_DBMap;
			StringBuffer sb = new StringBuffer();
			
			while (result.next()) {
				
				// StringBuffer.append of a null String writes the text 'null', so missing columns
				// appear as 'null' fields.
				sb.append(result.getString("DBMS_ALIAS_NAME")).append("|");	//0
				sb.append(result.getString("SERVER_CODE")).append("|");		//1
				sb.append(result.getInt("PRODUCT_NO")).append("|");	//2
				sb.append(result.getInt("DRIVER_NO")).append("|");	//3
				sb.append(result.getInt("PROVIDER_NO")).append("|");  	//4

				sb.append(result.getString("DBMS_SID")).append("|");	//5
				sb.append(result.getString("DBMS_UID")).append("|");	//6
				sb.append(result.getString("DBMS_OID")).append("|");	//7
				sb.append(result.getString("DBMS_PWD")).append("|");	//8

				sb.append(result.getInt("DBMS_PORT")).append("|");	//9
				sb.append(result.getString("DBMS_URL")).append("|");	//10
				sb.append(result.getInt("DBMS_MIN")).append("|");	//11
				sb.append(result.getInt("DBMS_MAX")).append("|");	//12
				sb.append(result.getString("DBMS_ISCACHE")).append("|");	//13
				sb.append(result.getString("DBMS_FAILOVER")).append("|");	//14
				sb.append(result.getString("DBMS_PER")).append("|");	//15
				sb.append(result.getString("DBMS_NAME")).append("|");		//16
				sb.append(result.getString("CLASS_NAME")).append("|");		//17

				
				// An empty CHARSET_FLAG is stored as '0'.
				if(Util.isEmptynull(result.getString("CHARSET_FLAG")) ) {
					sb.append("0").append("|");		//18
				}else {
					sb.append(result.getString("CHARSET_FLAG")).append("|");	//18
				}
				
				
				
				sb.append(result.getString("CHARSET")).append("|");	//19
				sb.append(result.getString("DBMS_LANG_FALG")).append("|");	//20
				sb.append(result.getString("DBMS_LANG_TEXT")).append("|");	//21
				sb.append(result.getString("DBMS_TERR_TEXT")).append("|");	//22
				sb.append(result.getString("DBMS_DESC")).append("|");		//23
				
				
				// An empty ATTRIBUTE1 becomes '1' when JDBC pooling is on and '0' otherwise.
				if(Util.isEmptynull(result.getString("ATTRIBUTE1"))){
					if (XMatrix.DBMS_JDBCPOOLUSE) {
						sb.append("1").append("|"); 	//24
					}else{
						sb.append("0").append("|"); 	//24
					}
				}else{
					sb.append(result.getString("ATTRIBUTE1")).append("|"); 	//24
				}

				sb.append(result.getString("ATTRIBUTE2")).append("|");		//25
				
				
				sb.append(result.getString("OWNER_CODE")).append("|");	//26
				sb.append(result.getString("SERVER_IPADDR")).append("|");	//27
				sb.append(result.getString("CLASSNAME2")).append("|");	//28
				
				
				String failover = Util.ifnull(result.getString("DBMS_FAILOVER"),"0");
				String desc = Util.ifnull(result.getString("DBMS_DESC"),"");
				
				// Field 29 is '1' only when failover is '1' and the description carries
				// [[AUTO_RECONNECT]]; field 30 is always '0'.
				if(failover.equals("1") && desc.indexOf("[[AUTO_RECONNECT]]")>-1 ) {
					sb.append("1").append("|");	//29
				}else {
					sb.append("0").append("|");	//29
				}
				
				sb.append("0");		//30
				
				hmap.put(code, sb.toString());
				sb.setLength(0);
			}
			result.close();
			pstmt.close();
			
				
		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setDbmsInfo Error ");
			cloger.error(error);

		} finally {
			try {  
				if (result != null){result.close();}
					result = null;
			} catch (Exception e) {}
			try {  
				if (pstmt != null) {pstmt.close(); }
					pstmt = null;
			} catch (Exception e) {}
		}
	}

	
	/**
	 * getSapMeta()
	 * 대상테이블의 컬럼 정보 조회하여 전달
	 */

	protected void getSapMeta( String[][] itab, boolean dashboard ) throws Exception {
		// Writes a text header from the first row of a two-dimensional table, always with the
		// old-style delimiters: plain labels become numeric columns and '[CAPTION]' labels or
		// blank ones become text columns.
		String             ORACLE_TYPE    = null;
		String             FORMAT         = null;
		String             COLUMN         = null;
		String             WRITE_STR      = null;
		long			   D_PREC         = 0;
		int                D_SCALE        = 0;
		int                rowCnt         = 0;
		int                columnCnt      = 0;
		Hashtable<String, String> hash = new Hashtable<String, String>();

		StringBuffer       header         = new StringBuffer(1024*50);
		try {
			rowCnt = itab.length;
			// An empty table throws here, because row 0 is needed for the header.
			columnCnt = itab[0].length;
			cloger.debug("rowCnt : "+rowCnt+",  columnCnt : "+columnCnt);
			header.append("<@s@>");
			m_COLS = columnCnt;
			String tmpNM = null;
			int no = 0;
			for( int ii = 0; m_COLS > ii; ii++ ) {
				FORMAT = "";
				ORACLE_TYPE = "";
				COLUMN = itab[0][ii];
				// A non-empty label without '[CAPTION]' becomes numeric type 5 with '16<@t@>5',
				// giving 'AMT<@t@>5<@t@>16<@t@>16<@t@>5<@r@>'; in dashboard mode every column is
				// text.
				if( !Util.isEmpty(COLUMN) && !Util.isPatternInString(COLUMN, "[\\[][C][A][P][T][I][O][N][\\]]") && !dashboard ) {
					ORACLE_TYPE = "5";
					D_PREC      = 16;
					D_SCALE     = 5;
					FORMAT      = D_PREC+"<@t@>"+D_SCALE;
				} else {
					ORACLE_TYPE = "200";
					D_PREC      = 256;
					D_SCALE     = 0;
					// Blank labels after a caption borrow its name: '[CAPTION]Region', '', '' give
					// 'Region', 'Region_1' and 'Region_2'.
					if( Util.isEmpty(COLUMN) ) {
						COLUMN = tmpNM + "_" + String.valueOf(no);
						no++;
					} else {
						COLUMN = COLUMN.replaceFirst("[\\[][C][A][P][T][I][O][N][\\]]", "");
						tmpNM = COLUMN;
						no = 1;
					}
				}
				if( Util.isEmptyType(COLUMN) ) {
					COLUMN = "col"+ii;
				} else {
					COLUMN = COLUMN.trim();
				}
				// Text columns are written with length 256 and no precision and scale fields.
				WRITE_STR = COLUMN+"<@t@>"+ORACLE_TYPE+"<@t@>"+(D_PREC==0 ? 2 : D_PREC)+
						(FORMAT.length() > 0 ? ("<@t@>"+FORMAT) : "")+"<@r@>";
				header.append(WRITE_STR);
			}
			header.append("end-of-schema");
			cloger.debug("buffer = "+header.toString());
			// Mode 6 starts a file; other modes write to the client and fail with ERR02025 when
			// the write fails.
			if ( m_MAF == 6 ) {
				m_Output.writeFile(false, header.toString());
			} else {
				if ( !m_Output.write(header.toString()) ) {
					throw new Exception(m_Message.getMessage("ERR02025"));
				}
			}
			header.setLength(0);
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			if (header != null) {
				header = null;
			}
			if (hash != null) 
				hash.clear();
			
			hash = null;
		}
	}

	protected void getSapMeta( String[][] itab ) throws Exception {
		getSapMeta(itab, false);
	}

	/**
	 * getSapData()
	 * 첫 행을 제외한 데이터 행을 구분자로 묶어 전달
	 */

	protected void getSapData( String[][] itab) throws Exception {
		long               rowcount      = 0;
		String             tmpRow        = null;

		StringBuffer       totalBuf      = new StringBuffer(1024*250);
		StringBuffer       tmpBuf        = new StringBuffer(1024*50);
		int                rowCnt        = 0;
		int                columnCnt     = 0;
		try {
			rowCnt = itab.length;
			columnCnt = itab[0].length;
			cloger.debug("rowCnt : "+rowCnt+",  columnCnt : "+columnCnt);
			m_COLS = columnCnt;
			// Row 0 holds the labels, so data starts at row 1; an empty or null cell is written as
			// <@n@>.
			for(int ii = 1; rowCnt > ii; ii++) {
				tmpBuf.setLength(0);
				for(int jj = 0; m_COLS > jj; jj++) {
					tmpRow = itab[ii][jj];
					if(jj > 0) tmpBuf.append("<@t@>");
					if(Util.isEmptys(tmpRow)) {
						tmpBuf.append("<@n@>");
					} else {
						tmpBuf.append(tmpRow);
					}	
				}
				totalBuf.append(tmpBuf.toString()).append("<@r@>");	
			}

			if ( totalBuf.length() > 0) {
				// All rows go out in one write; a failed write drops the session state and throws
				// ERR02025.
				if ( !m_Output.write(totalBuf.toString()) ) {
					cloger.debug("m_SessionObject.invalidate();");
					m_SessionObject.invalidate();
					m_HttpSession.removeAttribute(m_HASHCODE);
					throw new Exception(m_Message.getMessage("ERR02025"));
				}
				totalBuf.setLength(0);
			}   
			cloger.info("ResultSet Count : "+rowcount);
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  getSapData SQL Error : "+sqlerror.getMessage());
			cloger.error(sqlerror);
			throw new Exception(sqlerror.getMessage()+" "+"<@e@>");
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  getSapData Error : "+error.getMessage());
			throw error;
		} finally {
			if (totalBuf != null) {
				totalBuf = null;
			}
			if (tmpBuf != null) {
				tmpBuf = null;
			}
		}
	}

	/**
	 * checkApproval()
	 * 마스킹 결재를 하였는지 여부를 확인 
	 */

	protected boolean checkApproval() throws SQLException, Exception {
		cloger.debug("WebqeuryDAO.checkApproval call ");

		Connection         mtxconnect     = null;
		PreparedStatement  pstmt          = null;
		ResultSet          rs             = null;

		String             query          = null;
		int                cnt            = 0;

		try {
			mtxconnect = m_Generator.getConnectionDefault();
			// Counts unfinished approvals of this user whose object code is either the client's
			// hashcode or ATTR1; any match returns true.
			query = "SELECT COUNT(*) FROM MTX_MASKING_APPROV WHERE COMPLETE_FLAG = 'N' " 
					+ "AND OBJECT_CODE IN(?,?) AND USER_CODE = ? ";
			cloger.core("SQL : "+query);
			cloger.core("PARAM : user_code = "+m_UID+", hashcode = "+m_HASHCODE+", report code = "+m_ATTR1);

			pstmt = mtxconnect.prepareStatement(query);
			pstmt.setString(1, m_HASHCODE);
			pstmt.setString(2, m_ATTR1);
			pstmt.setString(3, m_UID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				cnt = rs.getInt(1);	/* integer 값을 받음 */
			}
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (mtxconnect != null) {
				mtxconnect.close();
			}
			if ( cnt > 0 ) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException sqlerror) {				
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  checkApproval SQL Error : "+sqlerror.getMessage());
			cloger.error(sqlerror);
			throw new Exception(sqlerror.getMessage()+" "+"<@e@>");
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  checkApproval Error : "+error.getMessage());
			throw error;
		} finally {
			try { if ( rs         != null ) rs.close();         } catch (Exception ex) {}	  
			try { if ( pstmt      != null ) pstmt.close();      } catch (Exception ex) {}	  
			try { if ( mtxconnect != null ) mtxconnect.close(); } catch (Exception ex) {}	  
		}
	}

	protected boolean isTransactionDB(int objectType) throws Exception {
		try {
			// Products 50, 54, 55, 56, 35 and 51 are treated as not transactional; every other
			// value returns true.
			switch(objectType) {
			case 50:
			case 54:
			case 55:
			case 56:
			case 35:
			case 51:
				return false;
			default:
				return true;
			}
		} catch (Exception error) {
			return true;
		}
	}

	/**
	 * getOrgs()
	 * 사용자 조직 주소 전달
	 */
	protected String getOrgs( Connection connect, String userCode ) throws Exception {
		PreparedStatement  pstmt           = null;
		ResultSet          result          = null;
		String             query           = null;
		String             orgCodes        = "";
		String             tmp             = "";
		String             tmpCode         = "";

		try {
			// Starts from the user's own organisation; a user code with no row throws 'User data
			// Check!'.
			query  = "SELECT ORG_CODE FROM MTX_USER ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += " WHERE USER_CODE = ? ";

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, userCode); // user code
			result = pstmt.executeQuery();
			if ( result.next() ) {
				// Each code has its quotes doubled because it goes inside a single-quoted SQL
				// literal.
				tmp = quoteText(result.getString(1));
				result.close();
				pstmt.close();

				int rcnt = 0;
				orgCodes = tmp;
				// Climbs one parent level per query for at most 100 levels and stops when a level
				// returns nothing or a parent is '-1'.
				for(int fcnt = 0; fcnt < 100; fcnt++) {
					query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
					if ( m_Nolock ) query += " WITH (NOLOCK) ";
					// tmp is already a quoted list such as A','B, so the outer quotes give IN (
					// 'A','B' ).
					query += " WHERE ORG_CODE IN ( '"+tmp+"' ) ";
					pstmt = connect.prepareStatement(query);
					result = pstmt.executeQuery();
					tmp = "";
					while ( result.next() ) {
						tmpCode = result.getString(1);
						String quotedCode = quoteText(tmpCode);
						if ( rcnt == 0 ) {
							tmp = quotedCode;
						} else {
							tmp += ("','"+quotedCode);
						}
						rcnt++;
						orgCodes += ("|"+quotedCode);
					}
					result.close();
					pstmt.close();
					if ( rcnt == 0 ) break;
					if ( fcnt == 100 ) break;
					if ( "-1".equals(tmpCode) ) break;
					rcnt = 0;
				}
				// Org 'C' with parent 'B', whose parent is '-1', returns "'C','B','-1'"; the root
				// marker stays in the list.
				return "'"+orgCodes.replace("|", "','")+"'";
			} else {
				throw new Exception("User data Check!");
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
			throw error;
		} finally {
			if (result != null) {
				try { result.close(); } catch (Exception ignored) {
				}
			}
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * getSubFolderList()
	 * 폴더 하위 주소 전달
	 */
	protected String getSubFolderList( Connection connect, String folderCode ) throws Exception {
		PreparedStatement  pstmt           = null;
		ResultSet          result          = null;
		String             query           = null;
		String             folderCodes     = "";
		String             tmp             = "";
		String             tmpCode         = "";

		try {
			int rcnt = 0;
			// quotes doubled, the code is placed inside SQL string literals
			String safeFolderCode = quoteText(folderCode);
			// Starts from the given folder and collects its descendants level by level, for at
			// most 100 levels.
			tmp = safeFolderCode;
			folderCodes = safeFolderCode;
			for(int fcnt = 0; fcnt < 100; fcnt++) {
				query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if ( m_Nolock ) query += " WITH (NOLOCK) ";
				// The children of every folder found on the previous level are fetched in one
				// query.
				query += " WHERE PARENT_FOLDER_CODE IN ( '"+tmp+"' ) ";
				cloger.core("SQL : "+query);
				cloger.core("PARAM : "+tmp);
				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();
				tmp = "";
				while ( result.next() ) {
					tmpCode = result.getString(1);
					String quotedCode = quoteText(tmpCode);
					if ( rcnt == 0 ) {
						tmp = quotedCode;
					} else {
						tmp += ("','"+quotedCode);
					}
					rcnt++;
					folderCodes += ("|"+quotedCode);
				}
				result.close();
				pstmt.close();
				if ( rcnt == 0 ) break;
				if ( fcnt == 100 ) break;
				rcnt = 0;
			}
			// The result includes the start folder, for example "'F','F1','F2'", ready for an IN
			// list.
			return "'"+folderCodes.replace("|", "','")+"'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getSubFolderList Error : " + ErrorMessage);
			throw error;
		} finally {
			if (result != null) {
				try { result.close(); } catch (Exception ignored) {
				}
			}
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * getSQLAllObjectInFolder()
	 * 폴더 및 하부 폴더의 모든 데이터를 조회 SQL을 전달
	 */
	protected String getSQLAllObjectInFolder( Connection conn, String uid, String orgs, String folder ) throws Exception {
		String query = null;
		String folders = null;
		try {
			// An empty orgs value is computed with getOrgs; a supplied one has to match
			// ORG_LIST_PATTERN, a comma list of single-quoted literals with doubled inner quotes
			// such as 'A','B''C'.
			if (Util.isEmpty(orgs)) {
				orgs = getOrgs(conn, uid);
			} else if (!ORG_LIST_PATTERN.matcher(orgs).matches()) {
				throw new Exception("Invalid organization list");
			}

			// folders is the quoted list of the given folder and its descendants.
			folders = getSubFolderList(conn, folder);

			// quotes doubled, the user code is placed inside SQL string literals
			String safeUid = quoteText(uid);

			// 1. FOLDER
			query  = "\n SELECT   FOLDER_CODE AS OBJECT_CODE, " ;
			query += "\n          PARENT_FOLDER_CODE AS PARENT_CODE, " ;
			query += "\n          FOLDER_NAME AS OBJECT_NAME, " ;
			query += "\n          FOLDER_DESC AS DESCRIPTION, " ;
			query += "\n          0 AS OBJECT_SIZE, " ;
			query += "\n          FOLDER_PATH AS OBJECT_PATH, " ;
			query += "\n          FLD.CREATE_DATE, " ;
			query += "\n          FLD.MODIFY_DATE, " ;
			query += "\n          USR.USER_NAME AS OWNER_NAME, " ;
			query += "\n          FLD.OWNER_CODE AS OWNER_CODE, " ;
			query += "\n          '' ATTRIBUTE1, " ;
			query += "\n          '' ATTRUBUTE2, " ;
			query += "\n          AUTH.AUTH_NO, " ;
			query += "\n          'FOLDER' AS OBJECT_TYPE, " ;
			query += "\n          FOLDER_SEQ AS OBJECT_SEQ " ;
			query += "\n   FROM         MTX_FOLDER FLD " ;
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n             LEFT OUTER JOIN " ;
			query += "\n                (  SELECT   AUTH_OBJECT_CODE, AUTHORITY_NO AS AUTH_NO " ;
			query += "\n                     FROM   MTX_AUTHORITY ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			// Grants count when they are held by the user as 'U0', by any listed organisation as
			// 'O0', or by one of the user's groups as 'G0'.
			query += "\n                    WHERE   (AUTH_SUBJECT_CODE = '"+safeUid+"' " ;
			query += "\n                             AND SUBJECT_CODE = 'U0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN ("+orgs+")  " ;
			query += "\n                                AND SUBJECT_CODE = 'O0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN " ;
			query += "\n                                      (SELECT   GROUP_CODE " ;
			query += "\n                                         FROM   MTX_GROUP_LINK ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                                        WHERE   USER_CODE = '"+safeUid+"') " ;
			query += "\n                                AND SUBJECT_CODE = 'G0') " ;
			query += "\n                 ) AUTH " ;
			query += "\n             ON FLD.FOLDER_CODE = AUTH.AUTH_OBJECT_CODE " ;
			// USER NAME
			query += "\n          LEFT OUTER JOIN " ;
			query += "\n             MTX_USER USR ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n          ON FLD.OWNER_CODE = USR.USER_CODE " ;
			// Folders are listed when their parent is in the tree, so the start folder itself does
			// not appear among them.
			query += "\n   WHERE PARENT_FOLDER_CODE IN (" + folders + ") " ;

			// The two parts line up column by column; an object with several matching grants
			// appears once per grant.
			query += "\n UNION ALL " ;

			//2. REPORT
			query += "\n SELECT   REPORT_CODE AS OBJECT_CODE, " ;
			query += "\n          FOLDER_CODE AS PARENT_CODE, " ;
			query += "\n          REPORT_NAME AS OBJECT_NAME, " ;
			query += "\n          REPORT_DESC AS DESCRIPTION, " ;
			query += "\n          REPORT_SIZE AS OBJECT_SIZE, " ;
			query += "\n          REPORT_PATH AS OBJECT_PATH, " ;
			query += "\n          RPT.CREATE_DATE, " ;
			query += "\n          RPT.MODIFY_DATE, " ;
			query += "\n          USR.USER_NAME OWNER_NAME, " ;
			query += "\n          RPT.OWNER_CODE OWNER_CODE, " ;
			query += "\n          RPT.ATTRIBUTE1, " ;
			query += "\n          RPT.ATTRIBUTE2, " ;
			query += "\n          AUTH.AUTH_NO, " ;
			query += "\n          MODULE_CODE AS OBJECT_TYPE, " ;
			query += "\n          REPORT_SEQ AS OBJECT_SEQ " ;
			query += "\n   FROM         MTX_REPORT RPT " ;
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n             LEFT OUTER JOIN " ;
			query += "\n                (  SELECT   AUTH_OBJECT_CODE, AUTHORITY_NO AUTH_NO " ;
			query += "\n                     FROM   MTX_AUTHORITY ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                    WHERE   (AUTH_SUBJECT_CODE = '"+safeUid+"' " ;
			query += "\n                             AND SUBJECT_CODE = 'U0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN ("+orgs+") " ;
			query += "\n                                AND SUBJECT_CODE = 'O0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN " ;
			query += "\n                                      (SELECT   GROUP_CODE " ;
			query += "\n                                         FROM   MTX_GROUP_LINK ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                                        WHERE   USER_CODE = '"+safeUid+"') " ;
			query += "\n                                AND SUBJECT_CODE = 'G0') " ;
			query += "\n                 ) AUTH " ;
			query += "\n             ON RPT.REPORT_CODE = AUTH.AUTH_OBJECT_CODE " ;
			// USER NAME
			query += "\n          LEFT OUTER JOIN " ;
			query += "\n             MTX_USER USR ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n          ON RPT.OWNER_CODE = USR.USER_CODE ";
			// Reports are listed when they sit in any folder of the tree, including the start
			// folder.
			query += "\n WHERE FOLDER_CODE IN (" + folders + ") " ;
			// Orders by column 14, the object type, then 15, the sequence, then 3, the name.
			query += "\n ORDER BY   14, 15, 3 ";

			return query;
		} catch ( Exception error ) {
			throw error;
		}
	}

	/**
	 * quoteText()
	 * SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이중으로 처리
	 */
	private static String quoteText(String value) {
		// Doubles every single quote so that the value stays inside a SQL literal: a'b becomes
		// a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * setExecuteDml()
	 * ExecuteDml 데이터 처리
	 */
	private void setExecuteDml(Connection conn, String sql) throws Exception {

		PreparedStatement  pstmt = null;

		try {
			cloger.core("DML in Execute SQL : "+sql);
			// Runs one preamble statement from an executeQuery [declare] script; an error is
			// logged and rethrown, which aborts the query.
			pstmt = conn.prepareStatement(sql);

			pstmt.executeUpdate();

			pstmt.close();
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (Exception ignored) {}	  
		}
	}
}
