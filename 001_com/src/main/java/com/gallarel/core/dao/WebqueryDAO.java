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
    protected HttpServletResponse m_RES = null;                  // HttpServletResponse
    protected OutputStream m_OUT = null;                         // OutputStream
    protected JspWriter m_JSP = null;                            // JspWriter

    protected static CLoger cloger = new CLoger();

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
    protected LogerDAO m_Loger = new LogerDAO();
    protected Password m_Password = new Password();
    protected MetaDAO m_Meta = new MetaDAO();
    protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
    protected MetaAuth m_MetaAuth = new MetaAuth();
    protected Message m_Message = new Message();
    protected CtmConfig m_Ctmconfig = new CtmConfig();
    protected UserSeqReset m_userSeq = new UserSeqReset();
    protected XCustom m_Custom = null;
    protected Hippopotamus m_Hippo = null;
    protected SessionObject m_SessionObject = null;
    protected HttpSession m_HttpSession = null;

    /**
     * protected String type member variables
     */
    protected String m_SID = null;               // Service ID
    protected String m_SIDS = null;              // Service ID (lower-case parameter)
    protected String m_PSID = null;              // Service ID prefix
    protected String m_SQL = null;               // SQL Text
    protected String m_CID = null;               // Connection ID
    protected String m_UID = null;               // User ID
    protected String m_DBCHECK = null;           // Database Connect Check
    protected String m_DML = null;               // DML exec. flag (default 0)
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

    protected String ErrorMessage = null;        // ErrorMessage
    protected String m_IPADDR = null;            // ip address

    protected int m_COLS = 0;
    protected int m_SQLCode = 0;
    protected int m_DBKind = 0;                   // DataBase Type
    protected int m_SIDX = 0;                     // Service index
    protected int m_MAF = 2;
    protected int m_MafVer = 2;

    protected String m_PATH = null;              // config File Path
    protected String m_StartDate = null;         // StartDate
    protected String m_SchedCode = null;         // SchedCode
    protected long m_LogTime = 0L;
    protected String m_SchedKey = null;          // SchedKey

    protected Calendar m_cals = null;

    protected Calendar m_StartCals = null;

    protected String m_Paging = null;

    protected String m_SecEncColumns = null;

    protected String m_SecDecColumns = null;

    protected boolean m_UseSec = false;

    protected String[] m_MaskingColumn = null;
    protected String[] m_MaskingPattern = null;
    protected String[] m_MaskingChar = null;
    protected boolean m_UseMasking = false;

    protected boolean m_UseMaskingTable = false;

	/**
	 * New Matrix ExecuteQuery Mode parameter
	 */
    protected boolean m_IsDebugMode = false;                  // Is Debug mode param true/false
    protected boolean m_NewSeprt = false;                     // Is New Sql Delimiter    
    protected String m_NewSqlType = null;                     // Server SQL Exec Type

    protected boolean m_IsTransaction = true;
    protected boolean m_Nolock = false;
    protected boolean isDispatch = false;

    /**
     * Scheduled execution without a request.
     */
    protected WebqueryDAO(String startdate, String schedcode, String sql, String path)
    {
        m_MAF = 6;
        m_SchedCode = schedcode;
        m_StartDate = startdate;
        m_SQL = sql;
        m_PATH = path;
        m_SchedKey = Keys.getKey();
    }

    protected WebqueryDAO(JspWriter jsp, HttpServletRequest req, HttpServletResponse res)
        throws Exception
    {
        m_MAF = 0;
        m_JSP = jsp;
        m_REQ = req;
        m_RES = res;
        Initialize();
    }

    protected WebqueryDAO(HttpServletRequest req, HttpServletResponse res)
        throws Exception
    {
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
            
            m_StartCals = Calendar.getInstance();            
            
            cloger.debug("Process Start Time = " + m_StartCals);

            m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"), "0");
            m_SIDS = Util.getParameterFilter(m_REQ.getParameter("SID".toLowerCase()), "0");
            m_SQL = Util.getParameterFilter(m_REQ.getParameter("sqlText"), "");
            m_CID = Util.getParameterFilter(m_REQ.getParameter("Connection"), "0").toUpperCase();
            m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
            m_DBCHECK = Util.getParameterFilter(m_REQ.getParameter("ConnectDB"), "0");
            m_SCHEMA = Util.getParameterFilter(m_REQ.getParameter("SchemaType"), "");
            m_OWNER = Util.getParameterFilter(m_REQ.getParameter("Owner"), "");
            m_TABLE = Util.getParameterFilter(m_REQ.getParameter("TableName"), "");
            m_COLUMN = Util.getParameterFilter(m_REQ.getParameter("ColumnName"), "");
            m_CRYPT = Util.getParameterFilter(m_REQ.getParameter("encrypt"), "");
            m_ROWS = Util.getParameterFilter(m_REQ.getParameter("MaxRecord"), "0");
            m_DML = Util.getParameterFilter(m_REQ.getParameter("ExecuteDML"), "0");
            m_OTHER = Util.getParameterFilter(m_REQ.getParameter("Others"), "");
            m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"), "");
            m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"), "");
            m_CONTENTS = Util.getParameterFilter(m_REQ.getParameter("contents"), "");                        
            m_HASHCODE = Util.getParameterFilter(m_REQ.getParameter("hashcode"), "");   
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

            isDispatch = Boolean.valueOf(Util.getParameterFilter(m_REQ.getParameter("isDispatch"), "false"));

            m_Headers.setExtract(m_Header);
            m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
            m_IPADDR = m_REQ.getRemoteAddr();
            m_LogTime = System.currentTimeMillis();

            // Fall back to the lower-case sid parameter
            if (m_SID.equals("0") && !m_SIDS.equals("0") && !Util.isEmpty(m_SIDS))
            {
                m_SID = m_SIDS;
                m_CID = "MTXRPTY";
            }
            
            // 사용자 ID 복호화
            if (!Util.isEmpty(m_UID))
            {
                m_UID = m_Crypt.getDecrypt(m_UID);
            }

            // Decoding
            if (!Util.isEmpty(m_SQL) && m_MAF != 0)
            {
                m_SQL = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQL));
            }
            
            cloger.debug("Query (After) : " + m_SQL);
            cloger.debug("OTHER = " + m_OTHER);            
            
            // Others Decoding
            if (!Util.isEmpty(m_OTHER))
            {
                m_OTHER = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_OTHER));
            }
            
            // Contents Decoding 
            cloger.debug("Contents = " + m_CONTENTS);

            if (!Util.isEmpty(m_CONTENTS))
            {
                m_CONTENTS = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_CONTENTS));                                
            }
            
            // Text service marker in the query switches to service #012
            if (Util.isPatternInString(m_SQL,"\\{@#110@\\}"))
            {
                if (!"#009".equals(m_SID))
                {
                    m_SID = "#012";
                    m_SQL = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "", true);
                    m_SQL = Util.deleteCRLF(m_SQL);
                }
            }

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
                m_SIDX = 0;
            }

            // attr1  Decoding
            if (!Util.isEmpty(m_ATTR1))
            {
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

            if (m_SID.equals("#009"))
                m_HttpSession = m_REQ.getSession(false);
            else
                m_HttpSession = m_REQ.getSession(true);

            if (XMatrix.SESSION_TIMEOUT > 0 && m_HttpSession != null)            
                m_HttpSession.setMaxInactiveInterval(XMatrix.SESSION_TIMEOUT);

            // Set SessionObject
            if ((m_HttpSession == null) || m_HttpSession.isNew())
            {
                m_SessionObject = new SessionObject();
                m_SessionObject.setUID(m_UID);
            }
            else
            {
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
            if (XMatrix.DEBUG > 2 || m_IsDebugMode)
                ErrorMessage = error.getMessage();
            else
                ErrorMessage = m_Message.getMessage("ERR02027");

            cloger.error("Webquery Initialize   Error : " + error.getMessage());
            throw error;
        }
    }

}
