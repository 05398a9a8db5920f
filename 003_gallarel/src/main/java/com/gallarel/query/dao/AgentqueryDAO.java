/*
 * Serves one HTTP request: the constructor decodes request parameters into fields and wraps the
 * response stream in m_Writer, then the caller passes its own Connection to one method.
 * executeQuery and executeCallList bind :S/:N/:L/:T or ? placeholders and stream the ResultSet
 * through getResults, or through getCryptResults when the SQL carries column decrypt, encrypt or
 * mask markers, in the layout m_RTNTYPE names. executeDML and executeCall run updates and
 * procedures. setDbmsInfo fills XMatrix.DBMS_DBMap, setDynamicSql inlines :VF lists, and the other
 * set* methods maintain folder, authority, variable and user rows. Initialize, setDbmsInfo and
 * setUserDeleteExec record failures in ErrorMessage without rethrowing.
 */
package com.gallarel.query.dao;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.sql.Execute;
import com.gallarel.sql.execute.DataTable;
import com.gallarel.sql.execute.DbConnection;
import com.gallarel.sql.execute.QueryGenerator;
import com.gallarel.sql.execute.SchemaXmlGenerat;
import com.gallarel.sql.execute.TransPacket;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Runs agent queries and stored procedure calls. Results go to getResults or getCryptResults.
 * Errors leave a user-facing text in ErrorMessage and are rethrown.
 *
 * Turns a query's ResultSet into the output chosen by m_RTNTYPE: JSON, delimited text, type-tagged
 * text, an export file, a schema-plus-data stream, a header-plus-rows reply, or rows loaded into
 * one to four target datasources. All request state lives in fields, so one instance serves one
 * request at a time.
 *
 * Streams a JDBC result set to m_Writer, or to an export file, in one of several text layouts
 * chosen by m_RTNTYPE. Per-column decryption, encryption and masking are applied on the way.
 *
 * Statement helpers that work from caller-set fields (m_OUT, m_UID, m_OTHER, isAscii,
 * clientCharSet). Each method rethrows its failure after putting a user-facing text in
 * ErrorMessage.
 *
 * Synchronises authority rows from MTX_AUTHORITY_TMP into MTX_AUTHORITY. No method here commits or
 * rolls back, so the caller's connection decides whether a failed run leaves partial changes
 * behind.
 *
 * Data access for report authority, schedule variables and the user's organisation folder. Every
 * method works on the caller's Connection and leaves transaction control to it.
 */
public class AgentqueryDAO {
	
	/**
	 * Held for the life of the instance. Initialize reads every request parameter from m_REQ and
	 * takes the output stream from m_RES, so both must be non-null when the constructor runs.
	 */
	protected HttpServletRequest   m_REQ  = null; 													//client Request
	protected HttpServletResponse  m_RES  = null; 													//Client Response
	/**
	 * The raw response stream. m_Writer wraps it for almost all output, but executeCall wraps it
	 * in a second writer of its own and closes that writer, so after executeCall nothing more can
	 * reach the client through either writer.
	 */
	protected OutputStream   	   m_OUT  = null;
	/**
	 * A buffered writer over m_OUT. The result methods only append to it, in chunks, and the
	 * row-loading branches of getResults are the only code here that flushes it. Whoever owns the
	 * instance must flush or close it once the chosen method returns, or buffered text is lost.
	 */
	protected Writer			   m_Writer = null;
	

	protected String ErrorCode   = null;
	/**
	 * Holds the user-facing failure text. getQueryString, executeQuery, executeCallList,
	 * getResults and getCryptResults fill it only while it is empty, so the innermost message
	 * survives the outer catches. executeDML, executeCall and the set* methods overwrite it. With
	 * XMatrix.DEBUG above 2 or m_IsDebugMode set it carries the raw exception text instead of a
	 * catalogue message.
	 */
	protected String ErrorMessage	   = null;
	
	protected Headers   m_Headers	   = new Headers();
	/**
	 * Replaced in Initialize by XMatrix.WEB_MAFVER parsed as an int. A non-numeric setting makes
	 * the constructor throw NumberFormatException, because Initialize catches only the I/O
	 * exceptions.
	 */
	protected int		m_MafVer		= 4;
	protected int       m_RepVer = 8;
	
	/**
	 * Initialize gives this logger the session id, service, module, log type, object, user, client
	 * and server addresses, start time and the truncated attr values. Nothing in this class asks
	 * it to write an entry.
	 */
	protected AgentLogerDAO m_Loger = new AgentLogerDAO();
	protected Generator     m_Generator = new Generator();
	protected DatabaseInfo  m_DbmsInfo  = new DatabaseInfo();
	/**
	 * Shared by all decryption and encryption of request-level values: m_OTHER and UID in
	 * Initialize, encrypted SQL_TEXT in getQueryString, the schema XML handed to Execute in the
	 * load branches, and the stored password in setUserPwdModify.
	 */
	protected Crypt         m_Crypt     = new Crypt();
	protected Message       m_Message   = new Message();
	protected CharSet       m_CharSet   = new CharSet();
	/**
	 * Date columns (java.sql.Types.DATE and type code 9) are printed with this second-precision
	 * pattern, while TIME and TIMESTAMP columns use sdtformat with milliseconds. Both formatters
	 * belong to this instance and are used only by the thread serving its request.
	 */
	protected SimpleDateFormat sdformat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected SimpleDateFormat sdtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	// Request paramater
	protected String m_AGENT = null;
	/**
	 * The datasource code, defaulting to MTXRPTY when the Connection parameter is absent. In this
	 * class it only appears in debug logging.
	 */
	protected String m_CID 	 = null; 
	protected String m_LOGTYPE = null;
	/**
	 * Request start time in epoch milliseconds. The load branches of getResults measure their
	 * extract, load and elapsed figures against it, and use it as the extract start when the
	 * result has no rows.
	 */
	protected long   m_LogTime = 0;
	protected String m_IPADDR = null;     										// Client IP
	protected String m_SERVERIP = null;   										// Server IP		
	protected String m_MODULE = null;
	/**
	 * Decrypted in Initialize, from the UID parameter or else from the session attribute userID.
	 * setPersonalize and setMyOrg record it as OWNER_CODE of the folders they create.
	 */
	protected String m_UID	  = null;			
																				
	protected String m_SQLIDS = null;     										// SQL ID
	protected String []  m_SQLID	  = null;    
	
	protected String m_SQLS = null;       										// Direct SQL   
	protected String []  m_SQL	  = null;    

	protected String m_SQLDESC = null;    										// SQL DESCRIPTION
	
	protected String m_SQLPARAMS = null;  										// SQL paramters
	protected String []  m_SQLPARAM	= null;  

	/**
	 * Expected as pageNo|pageSize. getResults and getCryptResults turn it into a row window. For
	 * example, 2|10 gives minRow 10 and maxRow 21, so rows 11 to 20 are written and reading stops
	 * at row 21.
	 */
	protected String m_PAGING = null;
	protected String m_OBJECT = null; 										// Request Parameter
	
	protected String m_BODY = null;   										
	
	/**
	 * Picks the layout in getResults and getCryptResults: 1 JSON (the default), 2 pipe-free
	 * delimited text, 3 type-suffixed headers, 4 and 5 an export file returned as URL or path, 6
	 * schema plus data, 9 a SUCCESS-prefixed reply, and 0 rows loaded into target datasources.
	 * Values 0 and 9 also force m_MODULE to BS in Initialize.
	 */
	protected String m_RTNTYPE = null;
	/**
	 * Read with default 0 and logged. None of the methods here branches on it.
	 */
	protected String m_DML = "0";	

	/**
	 * Read from SID, falling back to lowercase sid. Initialize then rewrites $A and $M to #A and
	 * #M and maps S001, S010, S020, S022 and S030 to #M02 through #M06.
	 */
	protected String m_SID = null;
	/**
	 * Arrives encrypted and is decrypted in Initialize. The set* methods use it as their key: the
	 * user code in setPersonalize and setUserPwdModify, the TAGS value in setAuthoritySynch and
	 * the schedule code in setScheduleValiable.
	 */
	protected String m_OTHER = null;

	/**
	 * Base name of the export file for layouts 4 and 5. getCryptResults rejects a value whose
	 * resolved path leaves the EXPORT directory.
	 */
	protected String m_HASHCODE = null;

	/**
	 * Parsed with Boolean.valueOf, so any text other than true in any letter case yields false.
	 */
	protected boolean m_SQLCRYPT = true;

	/**
	 * Static, so every instance writes through the same logger.
	 */
	protected static CLoger 	cloger = new CLoger();


	/**
	 * executeCallList compares this with 6. The value 6 skips the query timeout for the product
	 * groups that would otherwise set one.
	 */
	protected int 	   m_MAF  = 2;
	/**
	 * Request attributes. Values longer than 256 characters are cut to 250 plus an ellipsis before
	 * logging, and m_ATTR3 supplies the organisation code in setMyOrg.
	 */
	protected String   m_ATTR1  = null;
	protected String   m_ATTR2  = null;
	protected String   m_ATTR3  = null;

	protected String      m_OBJECTCD	= null;
	/**
	 * Empty means each layout chooses its own default. The output methods write that default back
	 * into these fields, so later calls on the same instance reuse it even for another layout.
	 */
	protected String	  m_COLUMNSEP	= null;
	protected String	  m_ROWSEP		= null;	
	/**
	 * Both are parsed with Boolean.valueOf and default to true. m_DATABODY is read only by layout
	 * 9, where false sends the header without any rows or trailer.
	 */
	protected boolean	  m_DATAHEADER	= true;
	protected boolean	  m_DATABODY	= true;
	/**
	 * Read without RequestWrapper.filter. When true, catch blocks place the raw exception message
	 * in ErrorMessage even when XMatrix.DEBUG is 2 or lower.
	 */
	protected boolean   m_IsDebugMode = false;
	
	//online RegData search optins.
	protected String   m_TargetDS  = null;
	/**
	 * Initialize splits m_TargetDS on |. Layout 0 loads a single target when the count is 1 and up
	 * to four targets when it is larger; a fifth or later entry is never opened.
	 */
	protected String[] m_TargetDSMulti = null;
	protected int 	   m_TargetDSCnt = 0;
	protected String   m_TargetTbl = null;
	/**
	 * When true, each loaded row gets one extra column holding a load stamp: yyyyMMddHHmmss text
	 * for product 51 connections and epoch milliseconds for the others.
	 */
	protected boolean  m_TargetOpt = false;
	protected String   m_TargetCol = null;
	/**
	 * Falls back to XMatrix.DATA_SEPARATOR and then to C. It is handed to every DbConnection and
	 * QueryGenerator in the load branches.
	 */
	protected String 	 m_Separator		   = null;		
	/**
	 * Filled by executeQuery only when the SQL carries markers. Row j holds a column label in
	 * [j][0], compared case-insensitively with the result label, and an option in [j][1]; an empty
	 * or literal null option selects the one-argument DbmsSecurity call. Masking rows also pass
	 * [j][2] to Util.replacePatternToMasking.
	 */
	protected String[][] m_MaskingColumnInfo  = null;
	protected String[][] m_EncryptColumnInfo  = null;
	protected String[][] m_DecryptColumnInfo  = null;	
	/**
	 * Recomputed from the SQL on every executeQuery call. They decide whether getCryptResults is
	 * used and which transforms it applies.
	 */
	protected boolean    m_useMaskingColumn   = false;
	protected boolean    m_useEncryptColumn   = false;
	protected boolean    m_useDecryptColumn   = false;
	
	/**
	 * Not set by Initialize; the caller sets them. When isAscii is true, bound text is turned into
	 * clientCharSet bytes read back as ISO8859_1, and result text takes the reverse path.
	 * clientCharSet must then name a charset the JVM knows, or UnsupportedEncodingException
	 * follows.
	 */
	protected boolean    isAscii			    = false;
	protected String 		   clientCharSet	= null;

	protected boolean 	m_IsTransaction = true;
	/**
	 * Set by the caller before any SQL runs. getQueryString filters MTX_AGENT_SQL by it,
	 * executeQuery and executeCallList choose statement options by it, and layout 6 uses it to
	 * decide whether binary columns get a type code.
	 */
	protected int       v_ProductNo = 0;
	/**
	 * When true, executeQuery switches the connection to manual commit before preparing, and
	 * layout 6 reports java.sql.Types.OTHER columns as type 200 instead of 5.
	 */
	protected boolean   m_IsPostgresBased = false;

	/**
	 *
	 * @param req  HttpServletRequest object
	 * @param res HttpServletResponse object
	 */
	public AgentqueryDAO(HttpServletRequest req, HttpServletResponse res){
		m_REQ  = req;
		m_RES = res;
		// Initialize catches its own checked exceptions and only records them, so construction
		// succeeds even after a failure. Callers should test ErrorMessage before using m_Writer,
		// which is still null when the failure came before the response stream was opened.
		Initialize();
	}
	
	
	/**
	 * Read data from the client Request.
	 *
	 */
	
	private void Initialize() {
		// Steps run in order and stop at the first failure. For example, an unknown local host
		// ends Initialize before m_UID, m_Loger, m_OUT and m_Writer are set, leaving those fields
		// at their defaults.
		try {
			//에러가발생이되면 이메세지가나온다. 
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			// Each parameter passes through RequestWrapper.filter and then Util.getParameterFilter
			// with the default shown as the second argument.
			m_AGENT  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("agentcd")),"");
			m_LogTime = System.currentTimeMillis();
			// The client address as the servlet container reports it.
			m_IPADDR = m_REQ.getRemoteAddr();		
		m_SQLS 	  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlText")),"");
			m_CID 	 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")),"MTXRPTY");
			m_UID 	 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")),""); 
			m_MODULE   = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")),"A0");
			m_LOGTYPE  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype")),"");
			m_OBJECT = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")),"");
			m_SQLIDS   = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlid")),"");
			m_SQLDESC = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqldesc")),"");
			m_SQLPARAMS   = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlparam")),"");
			m_PAGING  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("pageparam")),"");
			
			// Defaults to 1, so a request without rtntype gets the JSON layout.
			m_RTNTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")),"1");
			m_DML = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")),"0"); 
	
			m_ATTR1 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr1")),"");
			m_ATTR2 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr2")),"");
			m_ATTR3 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr3")),"");
	
			// The uppercase SID parameter is read raw and tested first; the filter is applied
			// once, to whichever value was found.
			m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"),""); 
			if(Util.isEmpty(m_SID)) m_SID = Util.getParameterFilter(m_REQ.getParameter("sid"),"");
			
			// Session ids pass through the request filter
			if(!Util.isEmpty(m_SID)) m_SID = Util.getParameterFilter(RequestWrapper.filter(m_SID),"");
			
			m_OTHER  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Others")),"");
			m_HASHCODE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("hashcode")),"");			
			m_SQLCRYPT = Boolean.valueOf(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlcrypt")),"true")); 
			
			m_OBJECTCD = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ojcode")),"");
			m_COLUMNSEP = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("colSep")),"");
			m_ROWSEP = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rowSep")),"");		
			m_DATAHEADER  = Boolean.valueOf(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("colHeader")),"true"));
			m_DATABODY  = Boolean.valueOf(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dataBody")),"true"));
			
			// Unlike the other switches, this one is not passed through RequestWrapper.filter.
			m_IsDebugMode     = Boolean.valueOf(Util.getParameterFilter(m_REQ.getParameter("isDebugMode"),"false"));
	
			//i-BIG 타겟정보
			m_TargetDS = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetDS")),"DBCACHE");
			// m_TargetDS defaults to DBCACHE, so unless filtering empties it m_TargetDSCnt is at
			// least 1 and a layout 0 request always has a load branch to take.
			m_TargetTbl = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetTbl")),"");
			m_TargetOpt = Boolean.valueOf(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetOpt")),"false"));
			m_TargetCol = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetCol")),"");
			
			m_Separator = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("separator")),"");
			// Fallback chain for the separator: request value, then XMatrix.DATA_SEPARATOR, then
			// the literal C.
			if ( Util.isEmpty(m_Separator) )
				m_Separator = XMatrix.DATA_SEPARATOR;
			if ( Util.isEmpty(m_Separator) )
				m_Separator = "C";
			
			//Define Server IP Address
			InetAddress ip = InetAddress.getLocalHost();
			// Address of this server's own host, stored for the request log.
			m_SERVERIP = ip.getHostAddress(); 
			//End Server IP Address
	
	
			String newSep = "@@";
			m_OBJECT = m_OBJECT.replace(newSep,"|");
			m_SQLPARAMS = m_SQLPARAMS.replace(newSep,"|");
			m_SQLIDS = m_SQLIDS.replace(newSep,"|");
			m_SQLDESC = m_SQLDESC.replace(newSep,"|");
			m_PAGING = m_PAGING.replace(newSep,"|");
			m_ATTR1 = m_ATTR1.replace(newSep,"|");
			m_ATTR2 = m_ATTR2.replace(newSep,"|");
			m_ATTR3 = m_ATTR3.replace(newSep,"|");
			m_OTHER = m_OTHER.replace(newSep,"|");
			m_OBJECTCD = m_OBJECTCD.replace(newSep,"|");
	
			// For example, DS1|DS2 gives two entries and count 2, which sends layout 0 down the
			// multi-target branch.
			if (!Util.isEmpty(m_TargetDS) ) {
				m_TargetDSMulti = m_TargetDS.split("\\|");
				m_TargetDSCnt   = m_TargetDSMulti.length;
			}

			// m_OTHER is decrypted to bytes first and those bytes are decoded with the response
			// charset, so multi-byte text survives the round trip.
			if(!Util.isEmpty(m_OTHER)) {
				m_OTHER = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET,m_Crypt.getDecryptByte(m_OTHER));
			}
		
			//userid,사용자 로캘,세션아이디 확인
			if(!Util.isEmpty(m_UID)) {
				// The decrypted UID also sets the message locale, so later catalogue messages
				// follow that user.
				m_UID = m_Crypt.getDecrypt(m_UID);
				m_Message.setUserLocale(m_UID);
			} else {
				// With no UID parameter, the user comes from the current session's userID
				// attribute, which is also encrypted.
				m_UID = m_Crypt.getDecrypt((String)m_REQ.getSession(false).getAttribute("userID"));
			}
					
			m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
			m_RepVer = XMatrix.DBMS_VERSION;
			// Forcing module BS changes which MTX_AGENT_SQL rows getQueryString can find for
			// layouts 0 and 9.
			if("0".equals(m_RTNTYPE) || "9".equals(m_RTNTYPE) ) {
				m_MODULE = "BS";
			} 
			
			// Request Logger Setting
			m_Loger.setSessionID(m_REQ.getSession().getId());
			// getSession() just above creates a session when none exists, so the logger always
			// receives an id.
			m_Loger.setService(m_AGENT);
			m_Loger.setModule(m_MODULE);
			m_Loger.setLogType(m_LOGTYPE);
			m_Loger.setObject(m_OBJECT);
			m_Loger.setUID(m_UID);     		    // USER ID
			m_Loger.setIPAddr(m_IPADDR);        // CLIENT IP
			m_Loger.setServerIP(m_SERVERIP);		//Server IP 
			m_Loger.setLogStartTime(m_LogTime); // Request Time
			// Only values longer than 256 characters are cut. For example, 300 characters become
			// the first 250 plus an ellipsis, 253 in all, while 256 characters pass unchanged.
			if(!Util.isEmpty(m_ATTR1)) {
				if ( m_ATTR1.length() > 256 ) m_ATTR1 = m_ATTR1.substring(0,250) + "..."; 
				m_Loger.setAttr1(m_ATTR1);
			}
			if(!Util.isEmpty(m_ATTR2)) {
				if ( m_ATTR2.length() > 256 ) m_ATTR2 = m_ATTR2.substring(0,250) + "..."; 
				m_Loger.setAttr2(m_ATTR2);
			}
			if(!Util.isEmpty(m_ATTR2)) {
				if ( m_ATTR2.length() > 256 ) m_ATTR2 = m_ATTR2.substring(0,250) + "..."; 
				m_Loger.setAttr2(m_ATTR2);
			}
			
			if(!Util.isEmpty(m_SID)) {
				// String.replace changes every occurrence, not only the leading one; for example,
				// $A1 becomes #A1.
				if(m_SID.indexOf("$A") == 0)						m_SID = m_SID.replace("$A","#A");
				if(m_SID.indexOf("$M") == 0)						m_SID = m_SID.replace("$M","#M");
				// Fixed mapping of legacy codes, for example S010 to #M03 and S030 to #M06.
				if(m_SID.equals("S001") || m_SID.equals("S001")) 	m_SID = "#M02";
				if(m_SID.equals("S010")) 							m_SID = "#M03";
				if(m_SID.equals("S020")) 							m_SID = "#M04";
				if(m_SID.equals("S022")) 							m_SID = "#M05";
				if(m_SID.equals("S030")) 							m_SID = "#M06";
			}			
			// The writer encodes UTF-8 only when the configured response charset is exactly the
			// lowercase text utf-8; otherwise it uses the platform default charset.
			m_OUT = m_RES.getOutputStream();
			if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) 
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT,"UTF-8"));
			else
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			

			// Verbose request dump, only when XMatrix.DEBUG is above 2. It includes the decrypted
			// UID, the SQL text and m_OTHER.
			if(XMatrix.DEBUG > 2) {
				// the session id is a credential and is not written to the log
				cloger.debug("m_SESSIONID : "+(m_REQ.getSession().getId() != null ? "****" : null));
				cloger.debug("m_AGENT : "+m_AGENT);
				cloger.debug("Query : "+ m_SQLS);
				cloger.debug("Connection : "+ m_CID); //dataSource
				cloger.debug("Client IP : " + m_IPADDR);
				cloger.debug("Server IP : " + m_SERVERIP);
				cloger.debug("UID : "+m_UID);
				cloger.debug("MODULE : "+m_MODULE);
				cloger.debug("LOGTYPE : "+m_LOGTYPE);
				cloger.debug("SID : "+ m_SID);
				cloger.debug("OTHERS : "+m_OTHER);
				cloger.debug("BODY : "+m_BODY);
				
				cloger.debug("SQL ID : "+ m_SQLIDS);
				cloger.debug("SQL DESC : "+ m_SQLDESC);
				cloger.debug("SQL PARAM : "+ m_SQLPARAMS);
				cloger.debug("Page PARAM : "+ m_PAGING);

				cloger.debug("Return Type : "+   m_RTNTYPE);
				cloger.debug("DML Type : "+  	 m_DML);
				cloger.debug("HASHCODE : "+  	 m_HASHCODE);
				
				cloger.debug("Param SQL Crypt : "+  	 m_SQLCRYPT);
				
				cloger.debug("Param SQL Crypt : "+  	 m_SQLCRYPT);

				cloger.debug("[i-BIG]Param TargetConnecitiion : "+   m_TargetDS);
				cloger.debug("[i-BIG]Param TargetTable : "+   m_TargetTbl);
				cloger.debug("[i-BIG]Param RegData optioin : "+   m_TargetOpt);
				cloger.debug("[i-BIG]Param RegData Column : "+   m_TargetCol);
				cloger.debug("Debug mode param  "+m_IsDebugMode);
				
			}  
		} catch (UnsupportedEncodingException error) {
			// UnsupportedEncodingException and UnknownHostException are subclasses of IOException,
			// so they must be caught before the IOException clause for the code to compile.
			if(XMatrix.DEBUG > 2 || m_IsDebugMode)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("AgentqueryDAO Initialize Encoding Error , UnsupportedEncodingException");
			cloger.error(error);
		} catch (UnknownHostException error) {
			if(XMatrix.DEBUG > 2 || m_IsDebugMode)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("AgentqueryDAO Initialize Error , UnknownHostException ");
			cloger.error(error);
		} catch (IOException error) {
			if(XMatrix.DEBUG > 2 || m_IsDebugMode)
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");
			cloger.error("AgentqueryDAO Initialize Error , UnknownHostException ");
			cloger.error(error);			
		} 
	}

	/**
	 * Loads the SQL text for the given SQL id from MTX_AGENT_SQL, decrypting it when it is stored encrypted.
	 * @param connection database connection
	 * @param sqlId sql id
	 * @return Query Sql Query
	 */
	
	protected String getQueryString(Connection connection, String sqlId) throws SQLException, Exception {
		// Looks up the row by m_MODULE, v_ProductNo and sqlId, so v_ProductNo must be set before
		// the call. The BS module override for layouts 0 and 9 changes which rows match.
		PreparedStatement pstmt = null;
		ResultSet result = null;	 
		String		sql    = null;
		String      value     = null;		// 데이터반환시
		String 		crypt 	 = null;
		
		
		try {
			// XMatrix.DBMS_NOLOCK places a WITH (NOLOCK) hint after the table name; the other
			// lookups in this class follow the same switch.
			sql = "SELECT SQL_TEXT, SQL_ENCRYPT FROM MTX_AGENT_SQL ";
			if ( XMatrix.DBMS_NOLOCK ) sql += " WITH (NOLOCK) "; 
			sql += " WHERE MODULE_CODE = ? AND PRODUCT_NO = ? AND SQL_ID = ?";
			

		cloger.core("AgentSQL : " + sql);
			cloger.core("Param  module : "+ m_MODULE +", DBMS : "+ v_ProductNo + ", SQL ID : "+sqlId);
			
			pstmt = connection.prepareStatement(sql);
			pstmt.setString(1,m_MODULE);
			pstmt.setInt(2,v_ProductNo);
			pstmt.setString(3,sqlId);
			result = pstmt.executeQuery();
			
			// Only the first matching row is used. When no row matches, ErrorMessage gets ERR04012
			// before the throw, and the generic catch below keeps it because it fills ErrorMessage
			// only while empty.
			if ( result.next() ) {
				value = result.getString(1);
				crypt = result.getString(2);
			}
			else {
				ErrorMessage = m_Message.getMessage("ERR04012");
				cloger.error("AgentqueryDAO getQueryString Error : " + ErrorMessage);
				throw new Exception(ErrorMessage);
			}
			if (result != null)    result.close();
			if (pstmt != null)     pstmt.close();
			
			// SQL_ENCRYPT equal to Y means SQL_TEXT is stored encrypted with m_Crypt. Any other
			// value, including null, returns the text as stored.
			if ( "Y".equals(crypt) ) value = m_Crypt.getDecrypt(value);

			return value;

		} catch (SQLException sqlerror) {
			// A message set earlier, such as ERR04012, is kept; otherwise the debug setting
			// decides between raw text and ERR04010.
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2 || m_IsDebugMode)	ErrorMessage = sqlerror.getMessage();	
				else  ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("AgentqueryDAO getQueryString  SQL Error : "+sqlerror.getMessage()+"\n  Query : "+m_SQL);
			throw sqlerror;
		} catch (Exception error){
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2 || m_IsDebugMode)	ErrorMessage = error.getMessage();	
				else  ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error("AgentqueryDAO getQueryString  Error : "+error.getMessage());
			throw error;
		}finally {
			try { 
				if (result != null) result.close(); result = null; }catch (Exception ignored) {}
			try { 
				if (pstmt != null) pstmt.close(); pstmt = null; }catch (Exception ignored) {}
		}

}


    /**
     * Prepares the SQL with typed placeholders, applies per-product statement options, binds
     * values from the pipe-separated param, executes, and hands the open ResultSet to a formatter.
     * The types are :S string, :N integer (an empty value becomes NULL), :T the current time, :L
     * and :LR a trailing %, :LL a leading %, and :LF both. A plain ? counts as :S.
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
            // times is taken once, so every :T placeholder in this statement receives the same
            // instant regardless of the value supplied for it.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            //컬럼 암호화 여부 설정
            m_useMaskingColumn = QueryUtil.isMaskingColumnQuery(sql);
            // QueryUtil inspects the SQL for column decrypt, encrypt and mask markers. When any is
            // present, the column lists are loaded and getValidQuery produces the SQL without the
            // markers before execution.
            m_useEncryptColumn = QueryUtil.isEncryptColumnQuery(sql);
            m_useDecryptColumn = QueryUtil.isDecryptColumnQuery(sql);
            if(m_useMaskingColumn||m_useEncryptColumn||m_useDecryptColumn){
                m_EncryptColumnInfo = QueryUtil.getEncryptColumnInfo(sql); 
                m_DecryptColumnInfo = QueryUtil.getDecryptColumnInfo(sql); 
                m_MaskingColumnInfo = QueryUtil.getMaskingColumnInfo(sql); 
                sql = QueryUtil.getValidQuery(sql);
            }
            // A DBMS whose description contains [[ERASE_DQ]] gets its SQL passed through
            // QueryUtil.removeQuot before preparation.
            if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[ERASE_DQ]]")>-1){
                cloger.debug("SQL Double quotation remove");
                sql = QueryUtil.removeQuot(sql);
            }
            
            // Placeholder handling runs only when the SQL has :N, :L or :T, a :S not followed by
            // another S, or any ?. Otherwise the text is prepared as written.
            if(Util.isPatternInString(sql, "[\\:][N|L|T]")||Util.isPatternInString(sql, "[\\:][S][^S]")||Util.isPatternInString(sql, "[\\?]"))
            {
                String typeList = "";
                // Each ? is first turned into :S so that both syntaxes give one ordered type list.
                // For example, A = :S AND B LIKE :LF yields the types S and LF, and the SQL is
                // then rewritten to A = ? AND B LIKE ?.
                typeList = Util.replacePatternToOther(sql, "[\\?]" , ":S",false);
                typeList = Util.getPatternFromSrc(typeList, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
                paramTypes = typeList.split("\\|");
                paramCnt = paramTypes.length;
                for(int i=0;i<paramCnt;i++)
                    paramTypes[i]=paramTypes[i].replaceAll("[\\:]", "").trim();

                sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?",true);
            }

            if(m_IsPostgresBased) connection.setAutoCommit(false);
            // Product numbers 42, 4 and 43 get a scroll-insensitive, read-only statement; all
            // others use the driver's default forward-only statement.
            if(v_ProductNo==42||v_ProductNo==4||v_ProductNo==43)
            {
                pstmt = connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }else{
                pstmt = connection.prepareStatement(sql);
            }
            
            // For products outside the listed set, the statement fetch size is taken from the DBMS
            // description or defaults to 1000.
            if(v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=91&&v_ProductNo!=58){
                if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[FETCH_SIZE=")>-1){
                    // The number is cut out of a [[FETCH_SIZE=n]] tag of one to ten digits in the
                    // DBMS description; for example, [[FETCH_SIZE=500]] sets 500. A ten-digit
                    // value above the int range would make parseInt throw.
                    int fetchSize = Integer.parseInt(Util.getPatternFromSrc(m_DbmsInfo.getDbmsDesc(), "[\\[][\\[][F][E][T][C][H][_][S][I][Z][E][=][0-9]{1,10}[\\]][\\]]", "").replace("[[FETCH_SIZE=", "").replace("]]", ""));
                    cloger.debug("ResultSet Fetch size : "+fetchSize);
                    pstmt.setFetchSize(fetchSize);
                }else{
                    pstmt.setFetchSize(1000);
                }
            }
            
            // setQueryTimeout takes seconds. The timeout applies only when XMatrix.SESSION_TIME is
            // positive and the product is not one of the listed numbers.
            if(XMatrix.SESSION_TIME>0&&v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=58)
            {
                pstmt.setQueryTimeout(XMatrix.SESSION_TIME);
            }

            // Values are bound only when param is non-empty and the type list split into more than
            // one element. Otherwise the SQL runs with nothing bound.
            if(!Util.isEmptynull(param)&&(paramCnt>1))
            {
                // split drops trailing empty strings, so each field after a separator gets the
                // <@n@> marker, which is removed again per value. For example, a|| becomes
                // a|<@n@>|<@n@>, which splits into three fields: a and two empty values.
                if(param.indexOf("|")==0)
                    param = "<@n@>"+param;
                param = param.replace("|", "|<@n@>");

                cloger.core("SQL : " + sql);
                cloger.core("SQL PARAMETER : "+param);

                sqlparams = param.split("\\|");

                // Types are read from index ii and values from index ii-1; the statement position
                // is ii, so type slot 0 is never consulted.
                for(int ii=1;ii<paramCnt;ii++)
                {
                    String tmp = "";
                    // There must be at least ii values for position ii, or ERR04011 is raised.
                    // ErrorMessage is set first so the catch below keeps this specific text.
                    if(sqlparams.length<ii)
                    {
                        ErrorMessage   = "Agent query Execute param : "+m_Message.getMessage("ERR04011");
                        cloger.debug("ERROR + "+m_Message.getMessage("ERR04011"));
                        throw new Exception(m_Message.getMessage("ERR04011"));
                    }
                    tmp = sqlparams[ii-1];
                    tmp = tmp.replace("<@n@>", "");
                    // In ASCII mode the value becomes clientCharSet bytes read as ISO8859_1
                    // characters, one per byte, and the driver receives those characters.
                    if(isAscii)
                        tmp = new String(tmp.getBytes(clientCharSet),"ISO8859_1");

                    // A type not listed here, such as SL, leaves its position unbound in this
                    // method.
                    if("S".equals(paramTypes[ii]))
                        pstmt.setString(ii,tmp);
                    else if("LL".equals(paramTypes[ii]))
                        pstmt.setString(ii,"%"+tmp);
                    else if("LR".equals(paramTypes[ii]))
                        pstmt.setString(ii,tmp+"%");
                    else if("LF".equals(paramTypes[ii]))
                    {
                        // An empty LF value becomes a lone %, which matches any value.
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
                        // An empty N value binds SQL NULL as INTEGER; non-numeric text makes
                        // parseInt throw, which reaches the generic catch.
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
            // After execution the result set's own fetch size comes from the FETCH_SIZE repository
            // option, or 1000 when that option is absent or not positive. This overrides the
            // statement-level value set earlier for the same products.
            if(result !=null)
            {
                if(v_ProductNo!=50&&v_ProductNo!=51&&v_ProductNo!=52&&v_ProductNo!=54&&v_ProductNo!=55&&v_ProductNo!=56&&v_ProductNo!=58)
                {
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
                // A null ResultSet from executeQuery is turned into ERR04014.
                throw new Exception(m_Message.getMessage("ERR04014"));
            }
            // Layout 0 always goes to getResults, because getCryptResults has no branch for it;
            // column transforms are therefore skipped when rows are loaded into targets.
            if("0".equals(m_RTNTYPE)||(!m_useMaskingColumn&&!m_useEncryptColumn&&!m_useDecryptColumn))
                getResults(result,resultMeta);
            else
                getCryptResults(result,resultMeta);

        } catch(SQLException sqlerror) {
            // A message already placed in ErrorMessage by a formatter or by the parameter check is
            // kept here.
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
            // The ResultSet and statement close here, after the formatter has finished, because
            // getResults and getCryptResults read the open cursor.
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
        // Runs a procedure call and reads its result with getObject(1) cast to ResultSet, then
        // writes it only through getResults, so column decrypt, encrypt and mask markers are not
        // applied on this path.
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

            // Here [[ERASE_DQ]] deletes every double quote character directly instead of going
            // through QueryUtil.removeQuot.
            if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc())&&m_DbmsInfo.getDbmsDesc().indexOf("[[ERASE_DQ]]")>-1){
                cloger.debug("SQL Double quotation remove");
                sql = sql.replace("\"", "");
            }

            // Placeholder detection and rewriting follow the same rules as executeQuery.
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
                // Products 1, 8, 11 and 91 register position 1 as an out parameter with type code
                // -10, a value outside java.sql.Types, and apply the session timeout unless m_MAF
                // is 6.
                case 1:
                case 8:
                case 11:
                case 91:
                    cstmt = connection.prepareCall(sql);
                    if(XMatrix.SESSION_TIME>0&&m_MAF!=6)
                    {
                        cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
                    }
                    cstmt.registerOutParameter(1, -10);
                    break;
                // Products 2, 22 and 23 get a forward-only, updatable call statement with the same
                // timeout rule and no registered out parameter.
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
                // Any other product gets a plain call with no timeout and no registered out
                // parameter.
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

                // Values are bound from position 1 with the same type rules as executeQuery,
                // except that an empty LF value becomes %% here.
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
            // The first parameter's value is read back and cast to ResultSet, so the procedure
            // must return its rows through position 1.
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


	// Writes the result rows in the format chosen by m_RTNTYPE
	private void getResults(ResultSet result, ResultSetMetaData resultMeta) throws SQLException, Exception{
		 // Reads the rows forward once. Paging, label case and separators are settled first, then
		 // one branch per m_RTNTYPE builds text in a StringBuffer and hands it on every 10000 rows
		 // (every 100 in layout 6) and at the end, which bounds memory for large results. An
		 // m_RTNTYPE value with no branch writes nothing.
		 String columnseparator = null;
		 String rowseparator = null;

		 String[] pageparam =null;
		 long rowcount = 0;
		 int pageSize = 0;
		 int  pageNo = 0;
		 int  minRow = 0;
		 int  maxRow = 0;
		 boolean  paging = false;

		 FileOutputStream fos = null;
		try{
		    int numberOfColumns = resultMeta.getColumnCount();
		    cloger.debug("AgentqueryDAO colums count : "+numberOfColumns);

		    // Paging applies to layouts 1 to 6 only; layouts 9 and 0 read every row. pageparam
		    // must hold two integers, or the parse throws.
		    if(!Util.isEmptynull(m_PAGING)){
	    		 pageparam =m_PAGING.split("\\|");
	    		 cloger.debug("pageParam[0] "+m_PAGING.split("\\|")[0]);
	    		 cloger.debug("pageParam[1] "+m_PAGING.split("\\|")[1]);


	    		 pageNo = Integer.parseInt(pageparam[0]);
	    		 pageSize = Integer.parseInt(pageparam[1]);
	    		 paging=true;
	    		 // minRow is the last row to skip and maxRow the first row not written. For
	    		 // example, page 3 of size 20 gives 40 and 61, so rows 41 to 60 are written.
	    		 minRow = (pageNo-1)* pageSize;
	    		 maxRow = (pageNo) * pageSize+1;
		    }

		    int rownum =1; String s = null;
		    String lb = null;

		    // JSON objects are joined by a comma and CRLF, and fields inside an object by a comma.
		    columnseparator = ",";
		    rowseparator = "\r\n";

		    boolean upper = false;
		    // The DBMS description can force label case. When it carries both tags, uppercase wins
		    // because it is tested first everywhere.
		    if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_UPPERCASE]]") > -1){
		    	upper = true;
		    }

		    boolean lower = false;
		    if(!Util.isEmpty(m_DbmsInfo.getDbmsDesc()) && m_DbmsInfo.getDbmsDesc().indexOf("[[COLUMNHEADER_LOWERCASE]]") > -1){
		    	lower = true;
		    }

	    	StringBuffer sb = new StringBuffer();

	    	// Layout 1 writes a JSON-style array with one object per row and one "label":value
	    	// pair per column.
	    	if("1".equals(m_RTNTYPE)){//Json
	    		sb.append("[");
	    		while(result.next()){
	    			rowcount++;
	    			// rowcount counts every row read, while rownum counts only the rows written.
	    			// Skipped rows therefore do not advance rownum, which also drives the
	    			// first-object test and the chunk flush.
	    			if(paging){
	    				if(minRow >= rowcount ){
		    				continue;
		    			}
		    			if(rowcount >= maxRow ){
		    				break;
		    			}
	    			}

	    			// The first written object opens without a separator, and every later one is
	    			// preceded by a comma and CRLF.
	    			if(rownum == 1){
	    				sb.append("{");
	    			}else {
	    			    sb.append(columnseparator).append(rowseparator);
	    			    sb.append("{");
	    			}

	    			// The value is formatted by its java.sql.Types column type. Text-like types,
	    			// including NULL and BOOLEAN, are quoted; numeric types are written bare.
	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){
	    				lb = resultMeta.getColumnLabel(col);
	    				switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	// Line breaks in text become spaces, which keeps each object on
	    	                	// one line. A backslash is written as &#92; instead of a JSON
	    	                	// escape.
	    	                	if(Util.isEmptys(s))
	    	                		s="";
	    	                	else
	    	                		s=s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ").replaceAll("(\\\\)", "&#92;");
	    	                	// In ASCII mode, both the value and the label are re-decoded from
	    	                	// ISO8859_1 bytes into clientCharSet.
	    	                	if(isAscii){
	    		                    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
	    	                    }
	    	                	if(upper)
	    	                		sb.append("\""+lb.toUpperCase()+"\":").append("\""+s+"\"");
	    	                	else if(lower)
	    	                		sb.append("\""+lb.toLowerCase()+"\":").append("\""+s+"\"");
	    	                	else
	    	                		sb.append("\""+lb+"\":").append("\""+s+"\"");

	    	                	// numberOfColumns equals the loop bound, so the last field of each
	    	                	// object gets no trailing comma.
	    	                	if(col != numberOfColumns) sb.append(columnseparator);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:

       							// getObject is used for the null test because getInt returns 0 for
       							// SQL NULL.
       							if(result.getObject(col) == null){
       								if(upper)
       									sb.append("\""+lb.toUpperCase()+"\":").append("");
	       							else if(lower)
	       								sb.append("\""+lb.toLowerCase()+"\":").append("");
	       							else
	       								sb.append("\""+lb+"\":").append("");
   						   }else{

   							 if(upper)
									sb.append("\""+lb.toUpperCase()+"\":").append(result.getInt(col));
					        	else if(lower)
					        		sb.append("\""+lb.toLowerCase()+"\":").append(result.getInt(col));
								else
									sb.append("\""+lb+"\":").append(result.getInt(col));
   						   }
   						   if(col != numberOfColumns) sb.append(columnseparator);
   						   break;

   						 //NUMERIC
   						case Types.NUMERIC:
						case Types.DECIMAL:
	   						// NUMERIC and DECIMAL values are written with getString, keeping the
	   						// database's decimal text; for example, 12.50 stays 12.50 instead of
	   						// becoming a double.
	   						if(result.getObject(col) == null){
	   							if(upper)
									sb.append("\""+lb.toUpperCase()+"\":").append("");
				        		else if(lower)
				        			sb.append("\""+lb.toLowerCase()+"\":").append("");
								else
									sb.append("\""+lb+"\":").append("");
	   					   }else {
	   					       if(upper) sb.append("\""+lb.toUpperCase()+"\":").append(result.getString(col));
				        	   else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append(result.getString(col));
							   else sb.append("\""+lb+"\":").append(result.getString(col));
	   					   }
	   					   if(col != numberOfColumns) sb.append(columnseparator);
	   					   break;
   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("");
		 		                else if(lower)   sb.append("\""+lb.toLowerCase()+"\":").append("");
					           	else  	sb.append("\""+lb+"\":").append("");
	   		                }else{
	   		                	// Floating columns with a positive scale go through getDouble.
	   		                	// Those with scale 0 or less keep the driver's string form, so a
	   		                	// scale-0 value of 3 prints as the driver renders it.
	   		                	if(upper){
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb.toUpperCase()+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb.toUpperCase()+"\":").append(result.getString(col));
					              }else if(lower){
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb.toLowerCase()+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb.toLowerCase()+"\":").append(result.getString(col));
					              }else{
					            	  if(resultMeta.getScale(col) > 0)
					            		  sb.append("\""+lb+"\":").append(result.getDouble(col));
					            	  else
					            		  sb.append("\""+lb+"\":").append(result.getString(col));
					              }
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
   						 //DATE
   						case 9:
   					    case Types.DATE:
	   		                // DATE and type 9 print through sdformat at second precision; a null
	   		                // value becomes an empty quoted string.
	   		                if(result.getObject(col) != null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
					            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
					            else  sb.append("\""+lb+"\":").append("\""+sdformat.format(result.getTimestamp(col))+"\"");
	   		                }else{
	   		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("\"\"");
				        	    else if(lower)    sb.append("\""+lb.toLowerCase()+"\":").append("\"\"");
					            else   sb.append("\""+lb+"\":").append("\"\"");
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	   		            // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                // TIME and TIMESTAMP print through sdtformat with milliseconds. A TIME
	   		                // column is read with getTimestamp, so the driver decides the date
	   		                // part.
	   		                if(result.getObject(col) != null){
	   		                	if(upper) sb.append("\""+lb.toUpperCase()+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        			            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        			            else sb.append("\""+lb+"\":").append("\""+sdtformat.format(result.getTimestamp(col))+"\"");
        		                }else{
        		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("\"\"");
					            	else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append("\"\"");
					            	else  sb.append("\""+lb+"\":").append("\"\"");
        		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                // For type codes 100 and 101, getDouble is used when a case tag is
	   		                // active and getString otherwise.
	   		                if(result.getObject(col) == null){
	   		             		if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append("");
					           	else if(lower)  sb.append("\""+lb.toLowerCase()+"\":").append("");
								else  sb.append("\""+lb+"\":").append("");
	   		                }else{
	   		                	if(upper)  sb.append("\""+lb.toUpperCase()+"\":").append(result.getDouble(col));
   					            else if(lower) sb.append("\""+lb.toLowerCase()+"\":").append(result.getDouble(col));
    						    else sb.append("\""+lb+"\":").append(result.getString(col));
	   		                }
	   		                if(col != numberOfColumns) sb.append(columnseparator);
	   		                break;
	    					default:

	    	                	// Types not listed above are treated as quoted text with line
	    	                	// breaks flattened. Unlike the text case, backslashes are left as
	    	                	// they are.
	    	                	s=result.getString(col);
	    	                	if(Util.isEmptys(s))
	    	                		s="";
	    	                	else
	    	                		s=s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)", " ");
	    	                	if(isAscii){
	    		                    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
	    	                    }
	    	                	if(upper)
	    	                		sb.append("\""+lb.toUpperCase()+"\":").append("\""+s+"\"");
	    	                	else if(lower)
	    	                		sb.append("\""+lb.toLowerCase()+"\":").append("\""+s+"\"");
	    	                	else
	    	                		sb.append("\""+lb+"\":").append("\""+s+"\"");

	    	                	if(col != numberOfColumns) sb.append(columnseparator);
	    	                	break;

	    				}

	    			}
	    			sb.append("}");
	    			// Every 10000 written objects, the buffer is moved to m_Writer and emptied, so
	    			// memory holds at most one chunk.
	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		sb.append("]");
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("2".equals(m_RTNTYPE)){//TSV
	    		// The tags <@t@> and <@r@> are the defaults for layout 2, and they are stored back
	    		// into the fields.
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP ="<@t@>";//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP ="<@r@>";//default

	    		sb.setLength(0);
	    		// The header row holds the plain labels joined by the column separator and ends
	    		// with <@s@>. For example, labels A and B give A<@t@>B<@s@>.
	    		if(m_DATAHEADER){
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(isAscii){
		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
		                }
			            if(ii>1)sb.append(m_COLUMNSEP);
			            if(upper) sb.append(lb.toUpperCase());
			            else  if(lower) sb.append(lb.toLowerCase());
			            else  sb.append(lb);
			        }
	    			sb.append("<@s@>");
	    		}
	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}


	    			// Rows after the first are preceded by the row separator. With the defaults,
	    			// two rows (1,x) and (2,y) after that header read 1<@t@>x<@r@>2<@t@>y.
	    			if(rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1) sb.append(m_COLUMNSEP);

						switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	// A null text value becomes empty, and the value is written
	    	                	// without escaping, so a value containing the separator text
	    	                	// cannot be told apart from a real separator.
	    	                	if(s==null) s="";
	    	                	if(isAscii) s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							// Null numbers become empty strings; everything else uses the same
   							// getter choice as the JSON branch.
   							if(result.getObject(col) == null) sb.append("");
   							else sb.append(result.getInt(col));
   							break;

   						 //NUMERIC
					   case Types.NUMERIC:
						case Types.DECIMAL:
							if(result.getObject(col) == null) sb.append("");
	   						else sb.append(result.getString(col));
	   						break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null) sb.append("");
	   		                else{
	   		                  if(resultMeta.getScale(col) > 0)
	   		                  sb.append(result.getDouble(col));
	   		                  else
	   		                  sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   		                if(result.getObject(col) != null)
	   		                    sb.append(sdformat.format(result.getTimestamp(col)));
	   		                else
	   		                    sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                    sb.append(sdtformat.format(result.getTimestamp(col)));
	   		                else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null) sb.append("");
	   		                else sb.append(result.getDouble(col));
	   		                break;

						 // Other types are written through getString as they come.
						 default:
								s=result.getString(col);
								if(isAscii) s=new String(s.getBytes("ISO8859_1"), clientCharSet);
								sb.append(s);
								break;
	    			    }



	    			}

	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}

	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("3".equals(m_RTNTYPE)){//XML
	    		// Layout 3 defaults to the DEFS ASCII column and record delimiters.
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP =DEFS.MTX_RecDelimiterAscii;//default

	    		int colcnt = resultMeta.getColumnCount();

	    		sb.setLength(0);
	    		// Each header label gets a type-group suffix: _1 for text and unknown types, _2
	    		// for integers, _3 for numeric and floating types including 100 and 101, and _4
	    		// for dates and times. For example, an INTEGER column ID becomes ID_2.
	    		if(m_DATAHEADER){
	    			for(int ii=1;colcnt>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(ii>1)sb.append(m_COLUMNSEP);
			            switch (resultMeta.getColumnType(ii)){

			               case Types.VARCHAR:
			                case Types.NVARCHAR:
			    	                case Types.CHAR:
			    	                case Types.NCHAR:
			    	                case Types.LONGVARCHAR:
			    	                case Types.LONGNVARCHAR:
			    	                case Types.ROWID:
			    	                case Types.NULL:
			    	                case Types.BOOLEAN:
			    	                case Types.CLOB:
			    	                case Types.NCLOB:
			    	                	if(upper) sb.append(lb.toUpperCase()+"_1");
							            else if(lower) sb.append(lb.toLowerCase()+"_1");
							            else sb.append(lb+"_1");
			    	                	break;

			    	                //INTEGER
			    	               case Types.BIGINT:
	   						   case Types.INTEGER:
	   						   case Types.SMALLINT:
	   						   case Types.BIT:
	   						   case Types.TINYINT:
									if(upper) sb.append(lb.toUpperCase()+"_2");
									else if(lower) sb.append(lb.toLowerCase()+"_2");
				                    else sb.append(lb+"_2");
	   						   break;

	   				    //NUMBER
						case Types.NUMERIC:
		   		        case Types.DECIMAL:
	   						 //Float
				        case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
					    case 100:
	   		            case 101:
	   						    if(upper) sb.append(lb.toUpperCase()+"_3");
					            else if(lower) sb.append(lb.toLowerCase()+"_3");
					            else sb.append(lb+"_3");
							    break;
	                     //DATE
	   					case 9:
	   				    case Types.DATE:
	   		            // ts
						case Types.TIME:
						case Types.TIMESTAMP:
						    if(upper) sb.append(lb.toUpperCase()+"_4");
					        else if(lower) sb.append(lb.toLowerCase()+"_4");
					        else sb.append(lb+"_4");
						    break;
	    			 default:
						 if(upper) sb.append(lb.toUpperCase()+"_1");
     		            else if(lower) sb.append(lb.toLowerCase()+"_1");
     		            else sb.append(lb+"_1");
					    break;
			        }
	    		}
	    		}

	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			// With a header, every row, including the first, is preceded by the row
	    			// separator, which divides the header from the data. Without a header, only
	    			// rows after the first are.
	    			if(m_DATAHEADER || rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= colcnt; col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:

	    	                	// Non-null text values are XML-escaped through
	    	                	// StringEscapeUtils.escapeXml after the optional ASCII
	    	                	// re-decoding.
	    	                	if(result.getObject(col) == null)
	    	                		sb.append(result.getString(col));
	    	                	else{
		    	                	s=result.getString(col);
		    	                    if(isAscii)
		    	                       s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                		sb.append(StringEscapeUtils.escapeXml(s));
	    	                	}
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   								sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   						if(result.getObject(col) == null) sb.append("");
		   						else sb.append(result.getString(col));
	   						    break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:


	   		                // Dates are tested with getTimestamp here instead of getObject; null
	   		                // still yields an empty field.
	   		                if(result.getTimestamp(col) != null){
							    sb.append(sdformat.format(result.getTimestamp(col)));
	   		                }else{
							    sb.append("");
	   		                }

	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getTimestamp(col) != null){
	   		                		 sb.append(sdtformat.format(result.getTimestamp(col)));
        		             }else{
							    sb.append("");
        		             }
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

						 default:
								// Other types are written as getString returns them, with no
								// escaping.
								sb.append(result.getString(col));
								break;
	    					}
					  }

	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}
	    	}else if("4".equals(m_RTNTYPE)||"5".equals(m_RTNTYPE)){//export file
	    	   // The export file is PATH_REPORTPATH/EXPORT/<m_HASHCODE>.mdat. createDirs makes the
	    	   // folder if needed before the name is built.
	    	   String path  = XMatrix.PATH_REPORTPATH +  File.separator +"EXPORT";

               cloger.createDirs(path);
	           path  = path +  File.separator + m_HASHCODE+".mdat";

	           // path is never empty at this point, so any earlier file with the same name is
	           // deleted first. The stream below then opens in append mode on a fresh file.
	           if(!Util.isEmpty(path)) {
		            	cloger.deleteFile(path);
		                new Exception("Target Path is not exist");
		       }

	            fos = new FileOutputStream(path,true);

	    		sb.setLength(0);
	    		// The layout matches layout 3, including the header suffixes and the row-separator
	    		// rule, but text values are not XML-escaped.
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP =DEFS.MTX_RecDelimiterAscii;//default

	    		if(m_DATAHEADER){
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(ii>1)sb.append(m_COLUMNSEP);
			            switch (resultMeta.getColumnType(ii)){

			               case Types.VARCHAR:
			                case Types.NVARCHAR:
			    	                case Types.CHAR:
			    	                case Types.NCHAR:
			    	                case Types.LONGVARCHAR:
			    	                case Types.LONGNVARCHAR:
			    	                case Types.ROWID:
			    	                case Types.NULL:
			    	                case Types.BOOLEAN:
			    	                case Types.CLOB:
			    	                case Types.NCLOB:
			    	                	if(upper) sb.append(lb.toUpperCase()+"_1");
							            else if(lower) sb.append(lb.toLowerCase()+"_1");
							            else sb.append(lb+"_1");
			    	                	break;

			    	                //INTEGER
			    	               case Types.BIGINT:
	   						   case Types.INTEGER:
	   						   case Types.SMALLINT:
	   						   case Types.BIT:
	   						   case Types.TINYINT:
									if(upper) sb.append(lb.toUpperCase()+"_2");
									else if(lower) sb.append(lb.toLowerCase()+"_2");
				                    else sb.append(lb+"_2");
	   						   break;

	   				    //NUMBER
						case Types.NUMERIC:
		   		        case Types.DECIMAL:
	   						 //Float
				        case Types.FLOAT:
						case Types.REAL:
						case Types.DOUBLE:
					    case 100:
	   		            case 101:
	   						    if(upper) sb.append(lb.toUpperCase()+"_3");
					            else if(lower) sb.append(lb.toLowerCase()+"_3");
					            else sb.append(lb+"_3");
							    break;
	                     //DATE
	   					case 9:
	   				    case Types.DATE:
	   		            // ts
						case Types.TIME:
						case Types.TIMESTAMP:
						    if(upper) sb.append(lb.toUpperCase()+"_4");
					        else if(lower) sb.append(lb.toLowerCase()+"_4");
					        else sb.append(lb+"_4");
						    break;
	    			 default:
						 if(upper) sb.append(lb.toUpperCase()+"_1");
     		            else if(lower) sb.append(lb.toLowerCase()+"_1");
     		            else sb.append(lb+"_1");
					    break;
			        }
	    		}
	    		}
	    		rownum = 1;
	    		rowcount = 0;
	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			if(m_DATAHEADER || rownum>1)sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	// Null and empty text become empty fields. The ASCII re-decoding
	    	                	// applies only to non-empty values.
	    	                	s=result.getString(col);
		                    	if(Util.isEmptys(s))
		                    		s="";
		                    	else if(isAscii)
		                    	    s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   								sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   					if(result.getObject(col) == null) sb.append("");
		   					else sb.append(result.getString(col));
		   					break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getString(col));
	   		                break;

						 default:
							s=result.getString(col);
					    	if(isAscii)
					    	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
							sb.append(s);
							break;
	    					}
					  }

	    			if(rownum % 10000 ==0){
 	    			    // getBytes() without an argument encodes each chunk in the platform
 	    			    // default charset, whatever the response charset is.
 	    			    fos.write(sb.toString().getBytes());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    fos.write(sb.toString().getBytes());
	    		    sb.setLength(0);
	    		}
	    		// The file is flushed here and closed in finally. The reply carries only where to
	    		// fetch the file.
	    		fos.flush();

	    		// Layout 4 returns a download URL with resourceno EXPORT/<hash>.mdat and flag 10;
	    		// layout 5 returns the server-side file path.
	    		if("4".equals(m_RTNTYPE)){
	    			m_Writer.append(XMatrix.PATH_DOWNLOADURL +"?resourceno=EXPORT/"+m_HASHCODE+".mdat&flag=10");
	    		}else if("5".equals(m_RTNTYPE)){
	    			m_Writer.append(XMatrix.PATH_REPORTPATH +  File.separator +"EXPORT"+File.separator + m_HASHCODE+".mdat");
	    		}
	    	}else if("6".equals(m_RTNTYPE)){//schema + data
	    		// Markers for layout 6: <@t@> between schema entries, <@c@> between a label and
	    		// its type code and between data values, <@r@> plus newline after each row,
	    		// <@null@> for SQL NULL, and <@eof@> at the very end.
	    		String TAB_DELIMETER="<@t@>",ROW_DELIMETER="<@r@>",COL_DELIMETER="<@c@>",EOF_SCHEMA="<@end of schema@>";
	    		String EOF_DOCUMENT="<@eof@>",NULL_VALUE = "<@null@>";

	    		sb.setLength(0);

	    		String type = null; int length =0; int scale =0;
	    		// rownum is still 1 here, so the schema is written exactly when m_DATAHEADER is
	    		// true.
	    		if(m_DATAHEADER || rownum>1){
	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            if(isAscii){
		                    lb=new String(lb.getBytes("ISO8859_1"), clientCharSet);
		                }
			            if(ii>1)sb.append(TAB_DELIMETER);
			            if(upper) sb.append(lb.toUpperCase());
			            else  if(lower) sb.append(lb.toLowerCase());
			            else  sb.append(lb);


			           // Each schema entry is the label, <@c@>, and a numeric type code. For
			           // example, an INTEGER column ID and a VARCHAR column NAME give
			           // ID<@c@>3<@t@>NAME<@c@>200, followed by <@end of schema@> and a newline.
			           sb.append(COL_DELIMETER);

			           switch (resultMeta.getColumnType(ii)){
			                case Types.LONGNVARCHAR:
		                        case Types.CLOB:
		                        case Types.NCLOB:
		                        	type = "201";//text
		                        	length =Integer.MAX_VALUE;
		                        	break;
		                        case Types.NCHAR:
		                        case Types.NVARCHAR:
		                        case Types.NULL:
		                        case Types.CHAR:
		                        case Types.VARCHAR:
		                        	type ="200";//char
		                        	break;
					    	    case Types.ROWID:
					    	    	type ="200";//char
					    	    	length=50;
		    	                	break;

	   						   case Types.BIT:
					    	    	type = "129";
		    	                	break;

	   						   case Types.TINYINT:
					    	    	type = "16";
		    	                	break;

			    	               case Types.BIGINT:
			    	               	type = "20";
		    	                	break;

				               case Types.VARBINARY:
				               case Types.BINARY:
	    	                       // VARBINARY and BINARY get code 200 only for product numbers 7,
	    	                       // 92, 14 and 54; for others the type code is left out.
	    	                       if(v_ProductNo==7 || v_ProductNo==92 || v_ProductNo==14 || v_ProductNo==54){
	    					    	type = "200";
	    					  }else{
	    					    	continue; // no type is written for this column
	    					  }
		    	                break;

		                        case Types.LONGVARCHAR:
					    	    	type = "201";//text
		    	                	break;

	   						case Types.NUMERIC:
	   						case Types.DECIMAL:
	   							type = "5";
	   							break;

	   						      case Types.INTEGER:
	   						    	type = "3";
		    	                	break;

	   						   case Types.SMALLINT:
	   							type = "2";
		    	                	break;

	   						case Types.FLOAT:
							case Types.REAL:
							case Types.DOUBLE:
	   		                    type = "5";
			                    // A scale below 0 is changed to 5, and length is raised to 8 when
			                    // it is 5 or less; neither value is written to the output.
			                    scale =resultMeta.getScale(ii);
			                    if(scale<0) scale = 5;
			                    if(length<=5) length = 8;
		    	                break;

		    	            case 9:
		    	            case Types.DATE:
					    	    case Types.TIME:
					    	    case Types.TIMESTAMP:
	    					    	type = "135";
		    	                	break;

			           case Types.BOOLEAN:
	    					    	type = "11";
			    			    break;

						case 100:
			    	    case 101:
	    					    type = "5";
			    	            break;

			           // java.sql.Types.OTHER maps to 200 on PostgreSQL-based connections and to 5
			           // elsewhere.
			           case Types.OTHER:
			           	if(m_IsPostgresBased == true) {
					    	    	type = "200";//char
					    	} else {		
			    				type = "5";
			    			}			
		    	                break;

					  // BLOB gets code 200 only for product numbers 7 and 92.
					  case Types.BLOB:
					  	if(v_ProductNo==7 || v_ProductNo==92){
					    	type = "200";
					  	}else{
					  		continue; // no type is written for this column
					  	}
					  	break;

					  // Type codes 2104, 2106 and 2110 are written as 200, like the default.
					  case 2104:
					  case 2106:
					  case 2110:
					  	type = "200";
					  	break;
			               
	    	                default:
	    					    	type = "200";
				    			 break;


			           }

			           sb.append(type);
	    			}

	    			sb.append(EOF_SCHEMA);
	    			sb.append("\n");


           }

	    	//Data
	    		rownum=1;
	    		rowcount =0;

	    		while (result.next()){
	    			rowcount++;
	    			if(paging){
	    				if(minRow >= rowcount ) continue;
		    			if(rowcount >= maxRow ) break;
	    			}

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				// Data values are joined by <@c@>, the same marker that splits a schema
	    				// entry.
	    				if(col>1)sb.append(COL_DELIMETER);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	// A null text value is written as <@null@>, so a client can tell
	    	                	// it apart from an empty string.
	    	                	if(s==null)
	    	                		s=NULL_VALUE;
	    	                	if(isAscii)
	    	                	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   			            		sb.append(NULL_VALUE);
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
						    if(result.getObject(col) == null) sb.append(NULL_VALUE);
						    else sb.append(result.getString(col));
						    break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append(NULL_VALUE);
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append(NULL_VALUE);
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
        		            	sb.append(NULL_VALUE);
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append(NULL_VALUE);
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

	   						 default:
	   							if(result.getObject(col) == null)
	   			            		sb.append(NULL_VALUE);
	   			            	else {
	   			            		s=result.getString(col);
		    						    if(isAscii)
		    	                	   		s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	   			            		sb.append(s);
	   			            	}
								break;
	    					}
					  }
	    			// Each row ends with <@r@> and a newline; the paging rules match the other
	    			// layouts.
	    			sb.append(ROW_DELIMETER+"\n");

	    			// This layout hands its buffer to m_Writer every 100 rows instead of every
	    			// 10000.
	    			if(rownum % 100 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			rownum++;
	    		}
	    		if(!Util.isEmpty(toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}

	    		m_Writer.append(EOF_DOCUMENT);
	    	}else if("9".equals(m_RTNTYPE)){
	    		// Layout 9 defaults to the DEFS ASCII column delimiter and a newline between rows,
	    		// and it ignores paging.
	    		if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;//default
	    		if(Util.isEmpty(m_ROWSEP)) m_ROWSEP ="\n";//default
	    		sb.setLength(0);

	    		String type = null;
	    		int length =0;

	    		// The reply always starts with SUCCESS, even when the header and body are both
	    		// switched off.
	    		sb.append("SUCCESS");

	    		if(m_DATAHEADER){
	    			sb.append("\n");

	    			for(int ii=1;resultMeta.getColumnCount()>=ii;ii++){
			            lb = resultMeta.getColumnLabel(ii);
			            // Header entries are joined by DEFS.MTX_GrpDelimiterAscii. Each is label,
			            // column delimiter, java.sql.Types code, column delimiter, length. For
			            // example, an INTEGER column ID with display size 10 gives ID, 4 and 10
			            // with the delimiter between them.
			            if(ii>1)sb.append(DEFS.MTX_GrpDelimiterAscii);

			            // The label is uppercase unless the lowercase tag is set; here the
			            // uppercase tag changes nothing.
			            if(lower)   sb.append(lb.toLowerCase());
			            else   sb.append(lb.toUpperCase());

			           sb.append(DEFS.MTX_ColDelimiterAscii);

			           type =""+resultMeta.getColumnType(ii);
			           sb.append(type);
			           sb.append(DEFS.MTX_ColDelimiterAscii);

			           switch (resultMeta.getColumnType(ii)){

	    	                case Types.FLOAT:
				    	    case Types.REAL:
	    	                case Types.DOUBLE:
			            		// Floating types report their precision as the length, falling
			            		// back to display size when precision is 0 or less. Every other
			            		// type reports display size.
			            		length =resultMeta.getPrecision(ii);
			            		if(length<=0)  length =resultMeta.getColumnDisplaySize(ii);
		    	                break;
		    	                default:
		    	                	length =resultMeta.getColumnDisplaySize(ii);
		    	                	break;

	    			 }
	    			 sb.append(length);
	    		      }
	    		}

	    		rownum=0;rowcount =0;
	    		sb.append("\n");
	    		if(m_DATABODY){
	    		while (result.next()){
	    			// rownum is raised before the row is written, so the separator comes before
	    			// every row but the first.
	    			if(++rownum>1)  sb.append(m_ROWSEP);

	    			for(int col = 1; col <= resultMeta.getColumnCount(); col++){

	    				if(col>1)sb.append(m_COLUMNSEP);

	    					switch(resultMeta.getColumnType(col)){
	    					case Types.VARCHAR:
	    	                case Types.NVARCHAR:
	    	                case Types.CHAR:
	    	                case Types.NCHAR:
	    	                case Types.LONGVARCHAR:
	    	                case Types.LONGNVARCHAR:
	    	                case Types.CLOB:
	    	                case Types.NCLOB:
	    	                case Types.ROWID:
	    	                case Types.NULL:
	    	                case Types.BOOLEAN:
	    	                	s=result.getString(col);
	    	                	if(s==null)	s="";
	    	                	else{
	    	                		if(isAscii)
		    	                	   s=new String(s.getBytes("ISO8859_1"), clientCharSet);
	    	                		// Non-null text passes through Util.escapeBig after the
	    	                		// optional ASCII re-decoding.
	    	                		s = Util.escapeBig(s);
	    	                	}
	    	                	sb.append(s);
	    	                	break;

	    	                	//INTEGER
	    	               case Types.BIGINT:
   						   case Types.INTEGER:
   						   case Types.SMALLINT:
   						   case Types.BIT:
   						   case Types.TINYINT:
   							if(result.getObject(col) == null)
   			            		sb.append("");
   							else
   					            sb.append(result.getInt(col));
   						   break;

   						 //NUMERIC
						case Types.NUMERIC:
						case Types.DECIMAL:
		   					if(result.getObject(col) == null) sb.append("");
		   					else sb.append(result.getString(col));
		   					break;

   						 //Float
   						case Types.FLOAT:
   						case Types.REAL:
	   		            case Types.DOUBLE:
	   		                if(result.getObject(col) == null)
			            		sb.append("");
	   		                else{
					            if(resultMeta.getScale(col) > 0)
					            	sb.append(result.getDouble(col));
					            else
					            	sb.append(result.getString(col));
	   		                }
	   		                break;

   						 //DATE
   						case 9:
   					    case Types.DATE:
	   						if(result.getObject(col) != null)
	   							sb.append(sdformat.format(result.getTimestamp(col)));
	   						else
	   							sb.append("");
	   		                break;
	   		                // ts
	   		            case Types.TIME:
	   		            case Types.TIMESTAMP:
	   		                if(result.getObject(col) != null)
	   		                	sb.append(sdtformat.format(result.getTimestamp(col)));
        		            else
	   		                    sb.append("");
	   		                break;
	   		                // float
	   		             case 100:
	   		             case 101:
	   		                if(result.getObject(col) == null)
	   		             		sb.append("");
	   		                else
        		                sb.append(result.getDouble(col));
	   		                break;

						 default:
							if(result.getObject(col) == null)
			            		sb.append("");
			            	else {
			            		s=result.getString(col);
								if(isAscii)
		    	                   s=new String(s.getBytes("ISO8859_1"), clientCharSet);

			            		sb.append(s);
			            	}
								break;
	    					}
					  }
	    			if(rownum % 10000 ==0){
	    			    m_Writer.append(sb.toString());
	    			    sb.setLength(0);
	    			}
	    			// rowcount counts rows after they are written and becomes the count in the
	    			// trailer.
	    			rowcount++;
	    		}
	    		// The body ends with a newline, end-of-data, a newline and the row count. For
	    		// example, three rows end with end-of-data then 3.
	    		sb.append("\n");
	    		sb.append("end-of-data");
	    		sb.append("\n");
	    		sb.append(rowcount+"");
	    		}

	    		if(!Util.isEmpty(sb.toString())){
	    		    m_Writer.append(sb.toString());
	    		    sb.setLength(0);
	    		}

	    	}else if("0".equals(m_RTNTYPE)==true&&m_TargetDSCnt==1){

	    		// Layout 0 with one target: rows are loaded into TEMP_<m_TargetTbl> on m_TargetDS
	    		// and a JSON summary replaces the row output.
	    		long m_extractTime = 0;
		        long m_loadTime = 0;
		        long m_endTime = 0;

	    		DbConnection con = null;
	    		Execute biz = null;
	    		String sql = null ;
	    		String tmpTbl = null;

	    		try{

	    			SchemaXmlGenerat sxg = new SchemaXmlGenerat();
	    			// SchemaXmlGenerat turns the result metadata and target settings into a schema
	    			// document. The document is encrypted and handed to Execute, which returns the
	    			// TransPacket the inserts are generated from.
	    			String xmlText =  sxg.getSchemaXml(resultMeta, m_TargetDS, m_TargetTbl, m_TargetOpt, m_TargetCol);

	    			String charSet = XMatrix.WEB_REQUESTCHARSET;
	    			String connectionCode = null;

	    			con = new DbConnection(m_TargetDS);
	    			// committed below like the multi-target path, so the transaction starts here as there
	    			if(con.m_Product!=51) con.BeginTrans();
	            	// The separator has to match the one QueryGenerator receives, because both
	            	// sides use it when handling row values.
	            	con.setSeparator(m_Separator);

	            	biz = new Execute(m_Crypt.getEncrypt(xmlText),charSet);
	             	TransPacket tPacket = null;
		            tPacket = biz.getTransPacket();
		            connectionCode = tPacket.ExecuteInfo.getConnectionCode();
		            DataTable dtList = tPacket.DataSet.DataTables[0];
		            QueryGenerator queryGen = new QueryGenerator(tPacket, connectionCode);
		            queryGen.setSeparator(m_Separator);

		            //출력용
		            cloger.debug("Delete & Insert  DMBS Kind : "+ con.m_Product);

		            // The load always goes into TEMP_ plus the requested table name.
		            tmpTbl = "TEMP_"+m_TargetTbl;

		            // Product 51 empties the table with a quoted DELETE and runs without an
		            // explicit transaction; other products use TRUNCATE TABLE inside the
		            // transaction begun above.
		            if(con.m_Product==51){
		            	sql = "DELETE FROM \""+tmpTbl+"\" ";

		            }else{
		            	sql = "TRUNCATE TABLE "+ tmpTbl;
		            }
		            cloger.core("Delete SQL : "+ sql);

		    		int cnt = con.ExecuteDML(sql);
		    		cloger.core("["+cnt+"] rows Deleted");

		    		/*Batch*/
		    		con.CreateBatchBig(queryGen, dtList, con.m_Product);

		    		String line ="";
		    		int total = 0;

		    		String regdt = null;
		    		long regtm = 0;
		    		// The stamp is taken once, so every row of this load carries the same value.
		    		if(m_TargetOpt){
		    			if(con.m_Product==51){
			    			Calendar cals = Calendar.getInstance();
			    			SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMddHHmmss");
			    			regdt = dtformat.format(cals.getTime());
			    	    }else{
			    	        regtm = System.currentTimeMillis();
			    	    }
		    		}

	            	// The first row is handled apart so that m_extractTime records when the first
	            	// row arrived. With no rows at all, it falls back to the request start.
	            	if(result.next()){

	            		m_extractTime = System.currentTimeMillis();
	            		long secs  = (m_extractTime - m_LogTime) / 1;
	                    cloger.debug("Extract start Time : " + secs + "[ms]");

	            		// A row becomes one string with values joined by
	            		// DEFS.MTX_ColDelimiterAscii, read through getString regardless of column
	            		// type.
	            		for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		if(m_TargetOpt){
	            			if(con.m_Product==51){
			            		line += DEFS.MTX_ColDelimiterAscii + regdt;
	            			}else{
			            		line += DEFS.MTX_ColDelimiterAscii + regtm;
	            			}
	            		}

	            		total = 1;

	            		// AddParam adds the row to the batch and executeParam receives the running
	            		// total. Its handling of that total lies in DbConnection.
	            		con.AddParam(queryGen, line,dtList,"C",con.m_Product);

	                 	cloger.debug("Insert Data : "+line.replace(DEFS.MTX_ColDelimiterAscii, "|"));
	            		con.executeParam("C",m_TargetDSMulti[0],total);
	                    line ="";
	                 }

	            	if(m_extractTime==0) m_extractTime = m_LogTime;

	                while(result.next())
	                {
	                	for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		if(m_TargetOpt){
	            			if(con.m_Product==51){
			            		line += DEFS.MTX_ColDelimiterAscii + regdt;
	            			}else{
			            		line += DEFS.MTX_ColDelimiterAscii + regtm;
	            			}
	            		}
	                	total ++;
	            		con.AddParam(queryGen, line,dtList,"C",con.m_Product);
	            		con.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	m_loadTime = System.currentTimeMillis();

	            	// extractTm here counts from the request start to the end of the row loop.
	            	// loadTm counts from the first row to the end of closeBatch, and elapseTm from
	            	// the request start to that end. For example, start 0, first row at 200, loop
	            	// end 500 and close end 600 give 500, 400 and 600.
	            	long extractTimes  = (m_loadTime - m_LogTime) / 1;
	                cloger.debug("Extract Total Time : " + extractTimes + "[Sec]");

	                con.closeBatch();

	                m_endTime = System.currentTimeMillis();
	                long loadTimes  = (m_endTime - m_extractTime) / 1;
	                cloger.debug("Load Total Time : " + loadTimes + "[Sec]");

	                long elapseTimes  = (m_endTime - m_LogTime) / 1;
		            cloger.debug("Total  ["+ total + "] rows Inserted,  ["+elapseTimes+"]ms elapsed ");

	                // The summary is the whole response for layout 0, and it is flushed before the
	                // commit.
	                StringBuffer rtn = new StringBuffer();
	                rtn.append("{\"success\":true");
	                rtn.append(", \"totalCnt\":"+total);
	                rtn.append(", \"extractTm\":"+extractTimes);
	                rtn.append(", \"loadTm\":"+loadTimes);
	                rtn.append(", \"elapseTm\":"+elapseTimes);
	            	rtn.append(", \"message\":\"\"");
	            	rtn.append("}");

	            	m_Writer.append(rtn.toString());
	            	m_Writer.flush();

	            	cloger.debug("Return Success message: "+rtn.toString());
	            	rtn.setLength(0);

		            /*Commit or RollBack*/
		            if(con.m_Product!=51) con.CommitTrans();

	    		} catch(Exception error){
				    // On any failure the target transaction is rolled back, unless the target is
				    // product 51, and the original exception propagates to the outer catch.
				    if(con!=null&&con.m_Product!=51) try{con.RollBackTrans();}catch(Exception rx1){}
				    throw error;
			    }finally{
			    	// The target connection is always released, whether the load succeeded or not.
			    	if(con!=null) try{con.DisConnect();}catch(Exception fx1){}
				}
	    	}else if("0".equals(m_RTNTYPE)==true&&m_TargetDSCnt>1){
	    		// Layout 0 with two to four targets: each entry of m_TargetDSMulti gets its own
	    		// connection, schema packet, generator and temp-table reset, and every row is sent
	    		// to all of them.
	    		long m_extractTime = 0;
		        long m_loadTime = 0;
		        long m_endTime = 0;

	    		DbConnection con1 = null;Execute biz1 = null; TransPacket tPacket1 = null; DataTable dtList1 = null;String  xmlText1=null; QueryGenerator queryGen1 = null;
	    		DbConnection con2 = null;Execute biz2 = null; TransPacket tPacket2 = null; DataTable dtList2 = null;String  xmlText2=null; QueryGenerator queryGen2 = null;
	    		DbConnection con3 = null;Execute biz3 = null; TransPacket tPacket3 = null; DataTable dtList3 = null;String  xmlText3=null; QueryGenerator queryGen3 = null;
	    		DbConnection con4 = null;Execute biz4 = null; TransPacket tPacket4 = null; DataTable dtList4 = null;String  xmlText4=null; QueryGenerator queryGen4 = null;

	    		String sql = null ;
	    		String tmpTbl = null;

	    		try{
	    			SchemaXmlGenerat sxg = new SchemaXmlGenerat();
	    			String charSet = XMatrix.WEB_REQUESTCHARSET;
	    			/*Create Connection Object & Batch Insert*/
	    			tmpTbl = "TEMP_"+m_TargetTbl;

	    			/*Delete & Insert 2..4*/
	    			if(m_TargetDSCnt > 1){
	    				// The nesting opens targets from the last to the first: the fourth only
	    				// when there are more than three, then the third, then the second, and the
	    				// first after these blocks.
	    				if(m_TargetDSCnt > 2){
	    					if(m_TargetDSCnt > 3){
	    						con4 = new DbConnection(m_TargetDSMulti[3]);
	    						if(con4.m_Product != 51) con4.BeginTrans();

	    						con4.setSeparator(m_Separator);
	    						xmlText4 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[3], m_TargetTbl, m_TargetOpt, m_TargetCol);
	    						biz4 = new Execute(m_Crypt.getEncrypt(xmlText4),charSet);
	    						tPacket4 = biz4.getTransPacket();
	    						dtList4 = tPacket4.DataSet.DataTables[0];
	    						queryGen4 = new QueryGenerator(tPacket4, m_TargetDSMulti[3]);
	    						queryGen4.setSeparator(m_Separator);

	    			            // Here the DELETE-or-TRUNCATE choice comes from the generator's
	    			            // DbType instead of the connection's m_Product.
	    			            if(queryGen4.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
	    			            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	    			            cloger.core("Delete SQL : "+ sql);
	    			    		con4.ExecuteDML(sql);
	    			    		/*Batch*/
	    			    		con4.CreateBatchBig(queryGen4, dtList4, con4.m_Product);
	    					}

	    					con3 = new DbConnection(m_TargetDSMulti[2]);
	    					if(con3.m_Product != 51) con3.BeginTrans();

	    					con3.setSeparator(m_Separator);
	    					xmlText3 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[2], m_TargetTbl, m_TargetOpt, m_TargetCol);
	    					biz3 = new Execute(m_Crypt.getEncrypt(xmlText3),charSet);
	    					tPacket3 = biz3.getTransPacket();
	    					dtList3 = tPacket3.DataSet.DataTables[0];
	    					queryGen3 = new QueryGenerator(tPacket3, m_TargetDSMulti[2]);
	    					queryGen3.setSeparator(m_Separator);

				            if(queryGen3.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
				            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	        		            cloger.core("Delete SQL : "+ sql);
	    			    		con3.ExecuteDML(sql);

	    			    		/*Batch*/
	    			    		con3.CreateBatchBig(queryGen3, dtList3, con3.m_Product);
	    				}

	    				con2 = new DbConnection(m_TargetDSMulti[1]);
	    				if(con2.m_Product != 51) con2.BeginTrans();

	    				con2.setSeparator(m_Separator);
    					xmlText2 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[1], m_TargetTbl, m_TargetOpt, m_TargetCol);
    					biz2 = new Execute(m_Crypt.getEncrypt(xmlText2),charSet);
    					tPacket2 = biz2.getTransPacket();
    					dtList2 = tPacket2.DataSet.DataTables[0];
    					queryGen2 = new QueryGenerator(tPacket2, m_TargetDSMulti[1]);
    					queryGen2.setSeparator(m_Separator);

			            if(queryGen2.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
			            else  sql = "TRUNCATE TABLE "+ tmpTbl;

		            	cloger.core("Delete SQL : "+ sql);
		            	con2.ExecuteDML(sql);
		            	/*Batch*/
		            	con2.CreateBatchBig(queryGen2, dtList2, con2.m_Product);
		            }

	    			/*Delete & Insert 1*/
	    			con1 = new DbConnection(m_TargetDSMulti[0]);
	    			if(con1.m_Product != 51) con1.BeginTrans();

	    			con1.setSeparator(m_Separator);
	            	xmlText1 =  sxg.getSchemaXml(resultMeta, m_TargetDSMulti[0], m_TargetTbl, m_TargetOpt, m_TargetCol);
	            	biz1 = new Execute(m_Crypt.getEncrypt(xmlText1),charSet);
	            	tPacket1 = biz1.getTransPacket();
	            	dtList1 = tPacket1.DataSet.DataTables[0];
	            	queryGen1 = new QueryGenerator(tPacket1, m_TargetDSMulti[0]);
	            	queryGen1.setSeparator(m_Separator);

		            if(queryGen1.DbType==51) sql = "DELETE FROM \""+tmpTbl+"\" ";
		            else  sql = "TRUNCATE TABLE "+ tmpTbl;

	            	cloger.core("Delete SQL : "+ sql);
	            	con1.ExecuteDML(sql);
	            	/*Batch*/
	            	con1.CreateBatchBig(queryGen1, dtList1, con1.m_Product);

	            	String line ="";
		    		int total = 0;
		    		String regdt = null;
		    		long regtm = 0;

		    		String reg1 = "";
		    		String reg2 = "";
		    		String reg3 = "";
		    		String reg4 = "";

	            	// Both stamp forms are computed once, and each target gets the form that suits
	            	// its own product.
	            	if(m_TargetOpt){

		    			Calendar cals = Calendar.getInstance();
		    			SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMddHHmmss");
		    			regdt = dtformat.format(cals.getTime());

	    			    regtm = System.currentTimeMillis();

		    			// reg3 and reg4 stay empty when their targets do not exist, so the stamp
		    			// suffix is empty for those positions.
		    			if(con1.m_Product == 51) reg1 = DEFS.MTX_ColDelimiterAscii + regdt;
		    			else reg1 = DEFS.MTX_ColDelimiterAscii + regtm;

		    			if(con2.m_Product == 51) reg2 = DEFS.MTX_ColDelimiterAscii + regdt;
		    			else reg2 = DEFS.MTX_ColDelimiterAscii + regtm;

		    			if(con3 != null){
		    				if(con3.m_Product == 51) reg3 = DEFS.MTX_ColDelimiterAscii + regdt;
		    				else reg3 = DEFS.MTX_ColDelimiterAscii + regtm;
		    			}

		    			if(con4 != null){
		    				if(con4.m_Product == 51) reg4 = DEFS.MTX_ColDelimiterAscii + regdt;
		    				else reg4 = DEFS.MTX_ColDelimiterAscii + regtm;
		    			}
	    		    }

	            	if(result.next()){

	            		m_extractTime = System.currentTimeMillis();
	            		long secs  = (m_extractTime - m_LogTime) / 1;
	                    cloger.debug("Request to Extract start Time : " + secs + "[ms]");

	            		for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	            		total = 1;
	            		// Each row goes to targets four, three and two before target one, in the
	            		// same order used for the commits.
	            		if(m_TargetDSCnt > 1){
	            			if(m_TargetDSCnt > 2){
	            				if(m_TargetDSCnt > 3){
	            					con4.AddParam(queryGen4, line+reg4,dtList4,"C",con4.m_Product);
	            					cloger.debug("Connection:"+m_TargetDSMulti[3]+", Data:" + line+reg4);
		            				con4.executeParam("C",m_TargetDSMulti[3],total);
	            				}

	            				con3.AddParam(queryGen3, line+reg3,dtList3,"C",con3.m_Product);
	            				cloger.debug("Connection:"+m_TargetDSMulti[2]+", Data:" + line+reg3);
	    	            		con3.executeParam("C",m_TargetDSMulti[2],total);
	            			}

	            			con2.AddParam(queryGen2, line+reg2,dtList2,"C",con2.m_Product);
	            			cloger.debug("Connection:"+m_TargetDSMulti[1]+", Data:" + line+reg2);
    	            		con2.executeParam("C",m_TargetDSMulti[1],total);
	            		}

	            		con1.AddParam(queryGen1, line+reg1,dtList1,"C",con1.m_Product);
	            		cloger.debug("Connection:"+m_TargetDSMulti[0]+", Data:" + line+reg1);
	            		con1.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	if(m_extractTime == 0) m_extractTime = m_LogTime;

	                while(result.next())
	                {
	                	for(int ii =0; ii < resultMeta.getColumnCount(); ii++){
	            			if(ii>0)line += DEFS.MTX_ColDelimiterAscii;
	            			line += result.getString(ii+1);
	            		}

	                	total ++;
	            		
	                	if(m_TargetDSCnt > 1){
	            			if(m_TargetDSCnt > 2){
	            				if(m_TargetDSCnt > 3){
	            					con4.AddParam(queryGen4, line+reg4,dtList4,"C",con4.m_Product);
		            				con4.executeParam("C",m_TargetDSMulti[3],total);
	            				}

	            				con3.AddParam(queryGen3, line+reg3,dtList3,"C",con3.m_Product);
	    	            		con3.executeParam("C",m_TargetDSMulti[2],total);
	            			}

	            			con2.AddParam(queryGen2, line+reg2,dtList2,"C",con2.m_Product);
    	            		con2.executeParam("C",m_TargetDSMulti[1],total);
	            		}

	            		con1.AddParam(queryGen1, line+reg1,dtList1,"C",con1.m_Product);
	            		con1.executeParam("C",m_TargetDSMulti[0],total);
                        line ="";
	                 }

	            	m_loadTime = System.currentTimeMillis();

	            	// In this branch extractTm counts from the first row, not from the request
	            	// start. With the same timings as the single-target example, it gives 300
	            	// instead of 500.
	            	long extractTimes  = (m_loadTime - m_extractTime) / 1;
	                cloger.debug("Extract Total Time : " + extractTimes + "[ms]");

	            	// Each target's batch is closed and committed in turn, from the fourth back to
	            	// the first; product 51 targets skip the commit.
	            	if(m_TargetDSCnt > 1){
            			if(m_TargetDSCnt > 2){
            				if(m_TargetDSCnt > 3){
            					con4.closeBatch();
            		            if(con4.m_Product != 51) con4.CommitTrans();
            				}

            				con3.closeBatch();
    		                if(con3.m_Product != 51) con3.CommitTrans();
            			}

            			con2.closeBatch();
		                if(con2.m_Product != 51) con2.CommitTrans();
            		}

		            con1.closeBatch();
	                if(con1.m_Product != 51) con1.CommitTrans();

	                m_endTime = System.currentTimeMillis();
	                long loadTimes  = (m_endTime - m_extractTime) / 1;
	                cloger.debug("Load Total Time : " + loadTimes + "[Sec]");

	                long elapseTimes  = (m_endTime - m_LogTime) / 1;
	                StringBuffer rtn = new StringBuffer();
	                rtn.append("{\"success\":true");
	                rtn.append(", \"totalCnt\":"+total);
	                rtn.append(", \"extractTm\":"+extractTimes);
	                rtn.append(", \"loadTm\":"+loadTimes);
	                rtn.append(", \"elapseTm\":"+elapseTimes);
	            	rtn.append(", \"message\":\"\"");
	            	rtn.append("}");

	            	m_Writer.append(rtn.toString());
	            	m_Writer.flush();

	            	cloger.debug("Return Success message : "+rtn.toString());
	            	rtn.setLength(0);

	            } catch(Exception error){
	            	// Every opened target other than product 51 gets a rollback, each in its own
	            	// try, so one failing rollback does not stop the rest.
	            	if(con1!=null&&con1.m_Product!=51) try{con1.RollBackTrans();}catch(Exception rx1){}
	            	if(con2!=null&&con2.m_Product!=51) try{con2.RollBackTrans();}catch(Exception rx1){}
	            	if(con3!=null&&con3.m_Product!=51) try{con3.RollBackTrans();}catch(Exception rx1){}
	            	if(con4!=null&&con4.m_Product!=51) try{con4.RollBackTrans();}catch(Exception rx1){}
				     throw error;
			    }finally{

			    	// All four connection slots are disconnected when set, whatever the outcome.
			    	if(con1!=null) try{con1.DisConnect();}catch(Exception fx1){}
			    	if(con2!=null) try{con2.DisConnect();}catch(Exception fx1){}
			    	if(con3!=null) try{con3.DisConnect();}catch(Exception fx1){}
			    	if(con4!=null) try{con4.DisConnect();}catch(Exception fx1){}
				}
	    	}

	    	// rowcount is still 0 for layouts 9 and 0 here, because those branches keep their own
	    	// counters.
	    	cloger.debug("Query Ending ...Result Count : "+rowcount);

		}catch (SQLException sqlerror){
		    // A message already placed by a deeper call is kept, and the exception is rethrown
		    // after logging.
		    if(Util.isEmpty(ErrorMessage)) ErrorMessage=(XMatrix.DEBUG<=2&&!m_IsDebugMode)?m_Message.getMessage("ERR04010"):sqlerror.getMessage();

			cloger.error("AgentqueryDAO execueQuery  SQL Error : "+ sqlerror.getMessage()+"\n  Query : "+m_SQL);
			throw sqlerror;

		}catch (Exception error){
 		    if(Util.isEmpty(ErrorMessage)) ErrorMessage=(XMatrix.DEBUG<=2&&!m_IsDebugMode)?m_Message.getMessage("ERR02027"):error.getMessage();

			cloger.error("AgentqueryDAO execueQuery Error : "+ error.getMessage());
			throw error;
		}finally{
			if(resultMeta!=null) resultMeta = null;

			try{
		      	if(fos!=null)fos.close();
		      	fos=null;
			}catch(Exception x1){}
		}
	}

	
	
	/**
	 * Covers the same layouts as getResults except 0. Text and unlisted column types pass through
	 * decrypt, encrypt and mask, in that order, so one column can be decrypted and then masked.
	 * Case labels are java.sql.Types values: -16 LONGNVARCHAR, -15 NCHAR, -9 NVARCHAR, -8 ROWID,
	 * -1 LONGVARCHAR, 0 NULL, 1 CHAR, 12 VARCHAR, 2005 CLOB, 2011 NCLOB, 16 BOOLEAN, -7 BIT, -6
	 * TINYINT, -5 BIGINT, 4 INTEGER, 5 SMALLINT, 2 NUMERIC, 3 DECIMAL, 6 FLOAT, 7 REAL, 8 DOUBLE,
	 * 91 DATE, 92 TIME, 93 TIMESTAMP.
	 */
	private void getCryptResults(ResultSet result, ResultSetMetaData resultMeta) throws Exception
	{
		cloger.debug("getCryptResults call");
		String columnseparator = null;
		String rowseparator = null;
		String[] pageparam = null;
		long rowcount = 0;
		int pageSize						= 0;
		int pageNo							= 0;
		int minRow							= 0;
		int maxRow							= 0;
		boolean paging						= false;
		FileOutputStream fos 				= null;
		DbmsSecurity eds					= null;
		
		try {

			int numberOfColumns = resultMeta.getColumnCount();
			
			cloger.debug("AgentqueryDAO colums count : " + numberOfColumns);
			
			// The DbmsSecurity instance is fetched only when decryption or encryption is
			// requested; masking alone needs only Util.
			if(m_useDecryptColumn || m_useEncryptColumn){
				cloger.debug("[EXT_SECURITY] get instance  Start");
				eds = DbmsSecurity.getInstance();
				cloger.debug("[EXT_SECURITY] get instance  Ok");
			}
			
			// Paging has the same arithmetic as getResults: minRow is the last skipped row and
			// maxRow the first unwritten one.
			if (!Util.isEmptynull(m_PAGING)) {
				pageparam = m_PAGING.split("\\|");
				cloger.debug("pageParam[0] " + pageparam[0]);
				cloger.debug("pageParam[1] " + pageparam[1]);
				pageNo = Integer.parseInt(pageparam[0]);
				pageSize = Integer.parseInt(pageparam[1]);
				paging = true;
				minRow = ((pageNo - 1) * pageSize);
				maxRow = ((pageNo) * pageSize) + 1;
			}
			
			/* Initialize variables */
			int rownum = 1;
			String s = null;

			columnseparator = ",";
			rowseparator = "\r\n";

			// This method never applies the isAscii re-decoding that getResults uses, so labels
			// and values are written as the driver returns them.
			boolean upper = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())
					&& m_DbmsInfo.getDbmsDesc().indexOf(
							"[[COLUMNHEADER_UPPERCASE]]") > -1)
				upper = true;

			boolean lower = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())
					&& m_DbmsInfo.getDbmsDesc().indexOf(
							"[[COLUMNHEADER_LOWERCASE]]") > -1)
				lower = true;

			StringBuffer sb = new StringBuffer();

			// Layout 1 produces the same JSON-style array as getResults, but string fields do not
			// get the backslash substitution.
			if ("1".equals(m_RTNTYPE)) {
				sb.append("[");

				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					if (rownum == 1) {
						sb.append("{");
					} else {
						sb.append(columnseparator).append(rowseparator)
								.append("{");
					}
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16: // boolean
							s = result.getString(i);
							
							// Line breaks become spaces before any transform, so decryption and
							// masking see the flattened text.
							if( Util.isEmptys(s)){
								s = "";
							}else{
								s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)"," ");
							}
							
							// Every entry whose label matches is applied in array order. Two
							// entries for one column therefore decrypt it twice, and in this case
							// an empty string is passed through too.
							if(m_useDecryptColumn)
							{ 
								for(int j=0; j < m_DecryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
										{
											s = eds.getDecrypt(s);
										}
										else
										{
											s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							// Encryption runs after decryption, so a column listed in both is
							// decrypted and then encrypted again, possibly with another key.
							if( m_useEncryptColumn)
							{
								for(int j=0; j < m_EncryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
										{
											s = eds.getEncrypt(s);
										}
										else
										{
											s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							// Masking runs last, on the possibly decrypted value. The pattern and
							// replacement come from columns 1 and 2 of the masking entry.
							if( m_useMaskingColumn)
							{
								for(int j=0; j < m_MaskingColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
									{
										s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
									}
								}
							}
							
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"" + s + "\"");
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"" + s + "\"");
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"" + s + "\"");
							}
							
							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							// For a null integer, getString is appended. StringBuffer.append
							// writes a null String as the letters null.
							if (result.getObject(i) == null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getInt(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getInt(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getInt(i));
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// Floating columns skip the null test here and pick getDouble or getString
						// by scale alone.
						case 6:
						case 7:
						case 8:
							if (upper) {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								}
							} else if (lower) {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							}
							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"\"");
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"\"");
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// For type codes 100 and 101, getDouble is used when a case tag is active
						// and getString otherwise.
						case 100:
						case 101:
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append(result.getDouble(i));
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append(result.getDouble(i));
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append(result.getString(i));
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						default:
							
							s = result.getString(i);
							
							// For types outside the listed cases, transforms run only when the
							// value is non-empty, unlike the text case above.
							if( Util.isEmptys(s)){
								s = "";
							}else{
								s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)"," ");
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]) )
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"" + s + "\"");
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"" + s + "\"");
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"" + s + "\"");
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						}
					}
					
					sb.append("}");

					// The same 10000-object chunking as getResults applies.
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				sb.append("]");
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("2".equals(m_RTNTYPE))
			{
				// Layout 2 uses the same separators and header shape as getResults; transforms run
				// on non-null text and unlisted types.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = "<@t@>";
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = "<@r@>";
				
				sb.setLength(0);
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						if (upper) {
							sb.append(resultMeta.getColumnLabel(i).toUpperCase());
						} else if (lower) {
							sb.append(resultMeta.getColumnLabel(i).toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i));
						}
					}
					
					sb.append("<@s@>");
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					if(rownum > 1)
						sb.append(m_ROWSEP);
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16: // boolean
							s = result.getString(i);
							
							// Null text becomes empty and skips the transforms.
							if (s == null) { 
								s = "";
							} else {
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							s = result.getString(i);
							if (s == null) { 
								s = "";
							} else {
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
								
							sb.append(s);
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("3".equals(m_RTNTYPE))
			{
				// Layout 3 keeps the header suffix scheme and the row-separator rule of
				// getResults.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = DEFS.MTX_RecDelimiterAscii;
				
				int colcnt = resultMeta.getColumnCount();
				
				sb.setLength(0);
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					for(int i = 1; colcnt >= i; i++){
								
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:	
						case 16:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_2");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_2");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_2");
							}
							break;
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 100:
						case 101:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_3");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_3");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_3");
							}
							break;
						case 9: // date
						case 91:
						case 92:
						case 93:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_4");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_4");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_4");
							}
							break;
						default:
							
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						}
					}
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					if(m_DATAHEADER)
						sb.append(m_ROWSEP);
					else{
						if(rownum > 1)
							sb.append(m_ROWSEP);
					}
					
					for (int i = 1; i <= colcnt; i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							// A null text value goes through StringBuffer.append, which writes it
							// as the letters null.
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								
								// Values are XML-escaped first, so decryption, encryption and
								// masking see the escaped text, e.g. & arrives as &amp;.
								s = StringEscapeUtils.escapeXml( result.getString(i) );
								
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}

								sb.append(s);
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getTimestamp(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getTimestamp(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							// Unlisted types are transformed without a null test or XML escaping.
							s = result.getString(i);
							
							if(m_useDecryptColumn)
							{ 
								for(int j=0; j < m_DecryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
										{
											s = eds.getDecrypt(s);
										}
										else
										{
											s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useEncryptColumn)
							{
								for(int j=0; j < m_EncryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
										{
											s = eds.getEncrypt(s);
										}
										else
										{
											s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useMaskingColumn)
							{
								for(int j=0; j < m_MaskingColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
									{
										s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
									}
								}
							}
								
							sb.append(s);
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("4".equals(m_RTNTYPE) || "5".equals(m_RTNTYPE))
			{
				String path = XMatrix.PATH_REPORTPATH + File.separator + "EXPORT";
				cloger.createDirs(path);
				// The export directory is resolved to its canonical form first, so the target file
				// can be checked against it.
				String exportDir = new File(path).getCanonicalPath();
				path = path + File.separator + m_HASHCODE + ".mdat";
				// The resolved file must lie inside the EXPORT directory. For example, m_HASHCODE
				// ../x resolves to a file beside EXPORT, fails the prefix test and raises Invalid
				// export file name before anything is deleted or written.
				if (!new File(path).getCanonicalPath().startsWith(exportDir + File.separator))
				{
					throw new Exception("Invalid export file name");
				}
				
				// Any earlier file of the same name is removed, then the stream below opens in
				// append mode on a fresh file.
				if(!Util.isEmpty(path))
				{
					cloger.deleteFile(path);
					new Exception("Target Path is not exist");
				}

				fos = new FileOutputStream(path, true);
				
				sb.setLength(0);
				
				// The file layout matches getResults layouts 4 and 5, with the column transforms
				// added for text and unlisted types.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = DEFS.MTX_RecDelimiterAscii;
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
								
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:	
						case 16:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_2");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_2");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_2");
							}
							break;
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 100:
						case 101:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_3");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_3");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_3");
							}
							break;
						case 9: // date
						case 91:
						case 92:
						case 93:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_4");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_4");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_4");
							}
							break;
						default:
							
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						}
					}
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					if(m_DATAHEADER)
						sb.append(m_ROWSEP);
					else{
						if(rownum > 1)
							sb.append(m_ROWSEP);
					}
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							// Empty or null text becomes an empty field and skips the transforms.
							s = result.getString(i);
							
							if( Util.isEmptys(s)){
								s = "";
							}else{
								
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						default:
							
							s = result.getString(i);
							
							if( Util.isEmptys(s)){
								s = "";
							}else{
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
								
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						// Chunks are encoded in the platform default charset, as in getResults.
						fos.write(sb.toString().getBytes());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					fos.write(sb.toString().getBytes());
					sb.setLength(0);
				}
				
				fos.flush();
				
				// The reply is a download URL for layout 4 and the server file path for layout 5.
				if("4".equals(m_RTNTYPE)){
					
					m_Writer.append(XMatrix.PATH_DOWNLOADURL + "?resourceno=EXPORT/" + m_HASHCODE + ".mdat&flag=10");
				}else if("5".equals(m_RTNTYPE)){
					
					m_Writer.append(XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + m_HASHCODE + ".mdat");
				}
				
			}
			else if("6".equals(m_RTNTYPE))
			{
				String TAB_DELIMETER = "<@t@>";
				String ROW_DELIMETER = "<@r@>";
				String COL_DELIMETER = "<@c@>";
				String EOF_SCHEMA = "<@end of schema@>";
				String EOF_DOCUMENT = "<@eof@>";
				String NULL_VALUE = "<@null@>";
				
				sb.setLength(0);

				/* DATA Header */
				String type = null;
				int length = 0;
				int scale = 0;
				
				// rownum is 1 here, so the schema is written exactly when m_DATAHEADER is true.
				if( m_DATAHEADER || rownum > 1   )
				{
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						
						if(i > 1)
							sb.append(TAB_DELIMETER);

						if (upper) {
							sb.append(resultMeta.getColumnLabel(i)
									.toUpperCase());
						} else if (lower) {
							sb.append(resultMeta.getColumnLabel(i)
									.toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i));
						}
						
						sb.append(COL_DELIMETER);
					
						// columns whose type is not supported for the product are left without a type code
						switch (resultMeta.getColumnType(i)) {
						// The type codes match the ones getResults writes for layout 6, listed
						// here by their java.sql.Types numbers.
						case -16:
						case 2005:
						case 2011:
							type = "201";
							length = Integer.MAX_VALUE;
							break;
						case -15:
						case -9:
						case 0:
						case 1:
						case 12:
							type = "200";
							break;
						case -8:
							type = "200";
							length = 50;
							break;
						case -7: // Bit
							type = "129";
							break;
						case -6: // tinyint
							type = "16";
							break;
						case -5: // bigint
							type = "20";
							break;
						// VARBINARY (-3) and BINARY (-2) get code 200 only for products 7, 92, 14
						// and 54; for others, continue moves to the next column and leaves this
						// entry without a type code.
						case -3:
						case -2:
							if( v_ProductNo != 7 && v_ProductNo != 92)
							{
								if( v_ProductNo == 14)
								{
									type = "200";
									break;
								}
								if( v_ProductNo == 54)
								{
									type = "200";
									break;
								}
								continue;
							}
							type = "200";
							break;
						case -1:
							type = "201";
							break;
						case 2:
						case 3:
							type = "5";
							break;
						case 4: // Integer
							type = "3"; 
							break;
						case 5: // smallint
							type = "2";
							break;
						case 6:
						case 7:
						case 8:
							type = "5";
							scale = resultMeta.getScale(i);
							if( scale < 0) scale = 5;
							if( length <= 5) length = 8;
							break;
						case 9:
						case 91:
						case 92:
						case 93:
							type = "135";
							break;
						case 16: // boolean
							type = "11";
							break;
						case 100:
						case 101:
							type = "5";
							break;
						// OTHER (1111) is 200 on PostgreSQL-based connections and 5 elsewhere.
						case 1111:
							if(m_IsPostgresBased)
							{
								type = "200";
								break;
							}
							type = "5";
							break;
						// BLOB (2004) gets code 200 only for products 7 and 92; otherwise the
						// entry is left without a type code.
						case 2004:
							if( v_ProductNo != 7 && v_ProductNo != 92)
							{
								continue;
							}
							type = "200";
							break;
						case 2104:
						case 2106:
						case 2110:
							type = "200";
							break;
						default:
							type = "200";
							break;
						}

						sb.append(type);
					}

					sb.append(EOF_SCHEMA);
					sb.append("\n");
				}
				
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						
						if(i > 1)
							sb.append(COL_DELIMETER);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							s = result.getString(i);
							// Null text is written as <@null@> and skips the transforms. Non-null
							// text is transformed before it is appended.
							if (s == null)
								s = NULL_VALUE;
							else {			
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												s = eds.getDecrypt(s);
											else
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
								
								if(m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if(m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null) {
								sb.append(sdformat.format(result
										.getTimestamp(i)));
							} else {
								sb.append(NULL_VALUE);
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb
										.append(sdtformat.format(result
												.getTimestamp(i)));
							} else {
								sb.append(NULL_VALUE);
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							// Unlisted types write <@null@> for SQL NULL; other values are
							// transformed.
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								s = result.getString(i);
								
								if(m_useDecryptColumn)
								{
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												s = eds.getDecrypt(s);
											else
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										
										}
									}
								}
								
								if(m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
								
								sb.append(s);
							}
							
							break;
						}
					}
					
					sb.append(ROW_DELIMETER + "\n");
					
					// Chunks go to m_Writer every 100 rows, and <@eof@> closes the stream after
					// the last chunk.
					if( (rownum % 100) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
				
				m_Writer.append(EOF_DOCUMENT);
			}
			else if("9".equals(m_RTNTYPE))
			{
				// In layout 9, line breaks inside text values become <@L@>, so the newline row
				// separator stays unambiguous.
				String NEXT_ROW = "<@L@>";
				
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = "\n";
				
				sb.setLength(0);

				/* DATA Header */
				String type = null;
				int length = 0;
				
				sb.append("SUCCESS");
				
				// The header format matches getResults layout 9: label, the java.sql.Types code
				// and a length per column, joined by the group delimiter.
				if(m_DATAHEADER )
				{
					sb.append("\n");
					
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						
						if(i > 1)
							sb.append(DEFS.MTX_GrpDelimiterAscii);

						if (lower) {
							sb.append(resultMeta.getColumnLabel(i).toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i).toUpperCase());
						}
						
						sb.append(DEFS.MTX_ColDelimiterAscii);
						
						type = resultMeta.getColumnType(i) + "";
						sb.append(type);
						sb.append(DEFS.MTX_ColDelimiterAscii);
					
						switch (resultMeta.getColumnType(i)) {
						case 6:
						case 7:
						case 8:
							length = resultMeta.getPrecision(i);
							if( length <= 0) length = resultMeta.getColumnDisplaySize(i);
							break;
						default:
							length = resultMeta.getColumnDisplaySize(i);
							break;
						}
						
						sb.append(length);

					}
				}
				
				rownum = 0;
				rowcount = 0;
				sb.append("\n");
				
				// m_DATABODY false sends SUCCESS and the header only, with no rows and no
				// end-of-data trailer.
				if(m_DATABODY){
				
					while (result.next()) {
						
						rownum++;
						
						if(rownum > 1)
							sb.append(m_ROWSEP);
						
						for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
							if(i > 1)
								sb.append(m_COLUMNSEP);
							
							switch (resultMeta.getColumnType(i)) {
							case -16:
							case -15:
							case -9:
							case -8:
							case -1:
							case 0:
							case 1:
							case 12:
							case 2005:
							case 2011:
							case 16:
								s = result.getString(i);
								
								if( s == null){
									s = "";
								}else{
									// LF characters are replaced first, so a CRLF pair leaves its
									// CR in front of the <@L@> marker.
									s = s.replace("\n", NEXT_ROW).replace("\r\n", NEXT_ROW);
									
									if(m_useDecryptColumn)
									{ 
										for(int j=0; j < m_DecryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
													s = eds.getDecrypt(s);
												else
													s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
									
									if( m_useEncryptColumn)
									{
										for(int j=0; j < m_EncryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
												{
													s = eds.getEncrypt(s);
												}
												else
												{
													s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useMaskingColumn)
									{
										for(int j=0; j < m_MaskingColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
											{
												s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
											}
										}
									}
								}
								
								sb.append(s);
								
								break;
							case -7: // Bit
							case -6: // tinyint
							case -5: // bigint
							case 4: // Integer
							case 5: // small
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getInt(i));
								}
								break;
							case 2:
							case 3:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getString(i));
								}
								break;
							case 6:
							case 7:
							case 8:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									if (resultMeta.getScale(i) > 0) {
										sb.append(result.getDouble(i));
									} else {
										sb.append(result.getString(i));
									}
								}
								break;
							case 9: // date
							case 91:
								if (result.getObject(i) != null)
									sb.append( sdformat.format( result.getTimestamp(i) ) );
								else
									sb.append("");
								break;
							case 92:
							case 93:
								if (result.getObject(i) != null)
									sb.append( sdtformat.format( result.getTimestamp(i) ) );
								else
									sb.append("");
								break;
							case 100:
							case 101:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getDouble(i));
								}
								break;
							default:
							
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									s = result.getString(i);
									
									if( m_useDecryptColumn)
									{ 
										for(int j=0; j < m_DecryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												{
													s = eds.getDecrypt(s);
												}
												else
												{
													s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useEncryptColumn)
									{
										for(int j=0; j < m_EncryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
												{
													s = eds.getEncrypt(s);
												}
												else
												{
													s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useMaskingColumn)
									{
										for(int j=0; j < m_MaskingColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
											{
												s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
											}
										}
									}
									
									sb.append(s);
								}
								break;
							}
						}
						
						// rownum counts rows before writing and rowcount after, so the trailer
						// count equals the number of rows written.
						if( (rownum % 10000) == 0){
							m_Writer.append(sb.toString());
							sb.setLength(0);
						}
						
						rowcount += 1L;
					}
					
					// The trailer is a newline, end-of-data, a newline and the row count.
					sb.append("\n");
					sb.append("end-of-data");
					sb.append("\n");
					sb.append(rowcount + "");
				}
				
				if( !Util.isEmpty(sb.toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			
			// rowcount here counts rows read, including any skipped by paging.
			cloger.info("Query Ending ...Result Count : " + rowcount);
		} catch (SQLException sqlerror) {
			// A message already set by a deeper call is kept.
			if (Util.isEmpty(ErrorMessage)) {
				
				if(XMatrix.DEBUG <= 2 && m_IsDebugMode == false){
					ErrorMessage = m_Message.getMessage("ERR04010");
				}else{
					ErrorMessage = sqlerror.getMessage();
				}
			}
			
			cloger.error("AgentqueryDAO execueQuery  SQL Error : "
					+ sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			if (Util.isEmpty(ErrorMessage)) {
				
				if(XMatrix.DEBUG <= 2 && m_IsDebugMode == false){
					ErrorMessage = m_Message.getMessage("ERR02027");
				}else{
					ErrorMessage = error.getMessage();
				}
			}
			cloger.error("AgentqueryDAO execueQuery  Error : "
					+ error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			if (resultMeta != null)
				resultMeta = null;

			try{
				if(fos != null)fos.close();
				fos = null;
			} catch (Exception e) {
			}
		}
	}




	/**
	 * Runs an update once, or once per parameter row. params holds rows separated by ^ and values
	 * separated by |. Each row is bound, added and sent by its own executeBatch, so a failure at
	 * row n leaves rows 1 to n-1 already executed on the caller's connection. Beyond the
	 * executeQuery types, SL binds a character stream.
	 */
	protected void executeDML(Connection connection, int no, String sql, String params) throws SQLException, Exception 
	{

		PreparedStatement pstmt = null;

		StringReader sr = null;

		String[] sqlparams = null;
		String[] sqlparam = null;
		String[] paramTypes = null;

		int paramCnt = 0;
		int rows = 0;
		String paramlog = null;


		try {
			cloger.debug("AgentqueryDAO.executeDML Starting ...:" + params);
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// Detection here looks only for :S, :N, :L, :T or ?, and the type list is built the
			// same way as in executeQuery.
			if (Util.isPatternInString(sql, "[\\:][S|N|L|T]") || Util.isPatternInString(sql, "[\\?]")) {
				String typeText = "";

				// 기타 DB PreparedStatement에서 사용가능한 조건값 추가
				// data type은 S만 사용한다.
				typeText = Util.replacePatternToOther(sql, "[\\?]", ":S", false);

				typeText = Util.getPatternFromSrc(typeText, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
				paramTypes = typeText.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?", true);
			}

			cloger.core("SQL : " + sql);
			// The logged count is paramCnt-1, the number of positions the loop below binds.
			cloger.core("SQL Parameter Count  : " + (paramCnt-1));



			pstmt = connection.prepareStatement(sql);

			cloger.debug(">>>params:" + params);
			// With no params, or no more than one type element, the statement runs once as
			// written.
			if (Util.isEmptynull(params) || paramCnt <= 1) 
			{
				// no parameter rows: the statement runs once as it is
				pstmt.executeUpdate();
			} 
			else 
			{
				// For example, a|1^b|2 gives two rows, each bound and executed as its own batch.
				sqlparams = params.split("\\^");

				for (int rowIdx = 0; rowIdx < sqlparams.length; rowIdx++) {
					rows++;
					// Same empty-value marker trick as executeQuery, applied per row so trailing
					// empty values survive split.
					if (sqlparams[rowIdx].indexOf("|") == 0) { // 값이 없는 경우 splite에서 누락
																// 처리를 위해
						sqlparams[rowIdx] = "<@n@>" + sqlparams[rowIdx];
					}
					sqlparams[rowIdx] = sqlparams[rowIdx].replace("|", "|<@n@>");

					sqlparam = sqlparams[rowIdx].split("\\|");

					cloger.core("Param : " + sqlparams[rowIdx].replace("<@n@>", ""));
					paramlog = sqlparams[rowIdx].replace("<@n@>", "");

					for (int paramIdx = 1; paramIdx < paramCnt; paramIdx++) {
						String tmp = "";

						// Each row needs at least paramIdx values for position paramIdx, or
						// ERR04011 is thrown.
						if (sqlparam.length < paramIdx) {
							cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
							throw new Exception(m_Message.getMessage("ERR04011"));
						}

						tmp = sqlparam[paramIdx - 1];
						tmp = tmp.replace("<@n@>", "");

						if (isAscii) {
							tmp = new String(tmp.getBytes(clientCharSet), "ISO8859_1");
						}

						if ("S".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, tmp);

						} 
						else if ("LL".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, "%" + tmp);
						} 
						else if ("LR".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, tmp + "%");
						} 
						else if ("LF".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, "%" + tmp + "%");
						} 
						else if ("L".equals(paramTypes[paramIdx])) {
							pstmt.setString(paramIdx, tmp + "%");
						}
						else if ("T".equals(paramTypes[paramIdx])) {
							pstmt.setTimestamp(paramIdx, times);
						} 
						else if ("N".equals(paramTypes[paramIdx])) {
							if (Util.isEmptynull(tmp)) {
								pstmt.setNull(paramIdx, Types.INTEGER);
							} else {
								pstmt.setInt(paramIdx, Integer.parseInt(tmp));
							}
						}
						else if ("SL".equals(paramTypes[paramIdx])) {

							// With XMatrix.DBMS_CLOBCUT set, SL text is cut by Util.getCutString
							// to 32000 before it is streamed; the stream length passed is the
							// length after the cut.
							if (XMatrix.DBMS_CLOBCUT) {
								tmp = Util.getCutString(tmp, 32000);
							}

							sr = new StringReader(tmp);
							pstmt.setCharacterStream(paramIdx, sr, tmp.length());
						}
					}
					// addBatch followed at once by executeBatch sends one row at a time, so rows
					// count as separate executions.
					pstmt.addBatch();
					pstmt.executeBatch();

					// The reader from this row's SL value is closed after the batch has run.
					try {
						if (sr != null) {
							sr.close();
						}
					} catch (Exception e) {
					}
				}
			}

			cloger.debug("Result cnt : " + rows);
			cloger.debug("Query Ending ...");

		} catch (SQLException sqlerror) {
			// The debug message names the statement number and the 1-based row. For example, no 2
			// failing on the third row gives [2' th] sql, [3' th] parameter error, followed by the
			// SQL, the row's values and the cause.
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = "[" + no + "' th] sql, [" + rows + "' th] parameter error \n sql : " + sql
						+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML SQL Error  ");
			cloger.error("[" + no + "' th] sql, [" + rows + "' th] parameter error \n sql : " + sql
					+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage());
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML  Error : " + error.getMessage());
			throw error;

		} finally {

			try {
				if (sr != null)
					sr.close();
				sr = null;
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
	 * Calls a procedure whose first placeholder is an integer out parameter, and writes that
	 * integer as decimal text straight to the response stream.
	 */
	protected void executeCall(Connection connection, int no, String sql, String params) throws SQLException, Exception 
	{

		CallableStatement cstmt = null;

		StringReader sr = null;

		String[] sqlparams = null;
		String[] sqlparam = null;
		String[] paramTypes = null;

		int paramCnt = 0;
		int idx = 0;
		String paramlog = null;

		Writer writer = null;

		try {
			cloger.debug("AgentqueryDAO.executeCALL Starting ...");
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			if (Util.isPatternInString(sql, "[\\:][S|N|L|T]") || Util.isPatternInString(sql, "[\\?]")) {
				String typeText = "";

				// 기타 DB PreparedStatement에서 사용가능한 조건값 추가
				// data type은 S만 사용한다.
				typeText = Util.replacePatternToOther(sql, "[\\?]", ":S", false);

				typeText = Util.getPatternFromSrc(typeText, "[\\:][S|N|L|T][L|R|F]{0,1}", "|");
				paramTypes = typeText.split("\\|");
				paramCnt = paramTypes.length;
				for (int i = 0; i < paramCnt; i++) {
					paramTypes[i] = paramTypes[i].replaceAll("[\\:]", "").trim();
				}
				sql = Util.replacePatternToOther(sql, "[\\:][S|N|L|T][L|R|F]{0,1}", "?", true);
			}

			cloger.core("SQL : " + sql);
			cloger.core("SQL Parameter Count  : " + (paramCnt-1));

			// Position 1 is the registered integer out parameter, so request values are bound one
			// position to the right, at paramIdx+1.
			cstmt = connection.prepareCall(sql);
			cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

			// With no parameters, nothing is bound except the out parameter registration.
			if (Util.isEmptynull(params) || paramCnt <= 1) {

			}
			else {
				// The ^-separated rows are bound onto the same statement one after another, and
				// only the values of the last row are in place when execute runs below.
				sqlparams = params.split("\\^");

				for (int rowIdx = 0; rowIdx < sqlparams.length; rowIdx++) {

					if (sqlparams[rowIdx].indexOf("|") == 0) { // 값이 없는 경우 splite에서 누락
																// 처리를 위해
						sqlparams[rowIdx] = "<@n@>" + sqlparams[rowIdx];
					}
					sqlparams[rowIdx] = sqlparams[rowIdx].replace("|", "|<@n@>");

					sqlparam = sqlparams[rowIdx].split("\\|");

					cloger.core("Param : " + sqlparams[rowIdx].replace("<@n@>", ""));
					paramlog = sqlparams[rowIdx].replace("<@n@>", "");

					for (int paramIdx = 1; paramIdx <= paramCnt; paramIdx++) {
						idx = paramIdx;
						String tmp = "";

						if (sqlparam.length < paramIdx) {
							cloger.debug("ERROR + " + m_Message.getMessage("ERR04011"));
							throw new Exception(m_Message.getMessage("ERR04011"));
						}


						tmp = sqlparam[paramIdx - 1];
						tmp = tmp.replace("<@n@>", "");

						if (isAscii) {
							tmp = new String(tmp.getBytes(clientCharSet), "ISO8859_1");
						}

						if ("S".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx + 1, tmp);
						} 
						else if ("LL".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, "%" + tmp);
						} 
						else if ("LR".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, tmp + "%");
						} 
						else if ("LF".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, "%" + tmp + "%");
						} 
						else if ("L".equals(paramTypes[paramIdx])) {
							cstmt.setString(paramIdx+1, tmp + "%");
						} 
						else if ("T".equals(paramTypes[paramIdx])) {
							cstmt.setTimestamp( paramIdx+1, times);
						} 
						else if ("N".equals(paramTypes[paramIdx])) {
							if (Util.isEmptynull(tmp)) {
								cstmt.setNull(paramIdx+1, java.sql.Types.INTEGER);
							} else {
								cstmt.setInt(paramIdx+1, Integer.parseInt(tmp));
							}
						} 
						else if ("SL".equals(paramTypes[paramIdx])) {

							if (XMatrix.DBMS_CLOBCUT) {
								tmp = Util.getCutString(tmp, 32000);
							}

							sr = new StringReader(tmp);
							cstmt.setCharacterStream(paramIdx + 1, sr, tmp.length());
						}
					}

				}
			}

		
			cstmt.execute();
			// The integer out parameter becomes the whole response body.
			int rslt = cstmt.getInt(1);
			
			// For a response charset of exactly utf-8, the three bytes in bom are written straight
			// to m_OUT ahead of the text, and the writer encodes UTF-8; otherwise the platform
			// default applies.
			if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) 
			{

				byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF };
				m_OUT.write(bom);

				writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));

			} 
			else 
			{
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			}
			
			
			cloger.debug("Result : " + rslt);			
			cloger.debug("Query Ending ...");
		
			if (rslt == 1 ) 
			{
				writer.append(rslt+"");
			} 
			else 
			{
				writer.append(rslt+"");
			}
	
			// Closing this writer also closes the OutputStreamWriter and m_OUT under it, so the
			// response stream is finished after this call.
			writer.flush();
			writer.close();
		

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				// idx holds the last position handled, which the debug message reports as the
				// failing parameter.
				ErrorMessage = "[" + no + "' th] sql, [" + idx + "' th] parameter error \n sql : " + sql
						+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO executeDML SQL Error : " + ErrorMessage);
			cloger.error("query : " + m_SQL);
			cloger.error(sqlerror);

			cloger.error("[" + no + "' th] sql, [" + idx + "' th] parameter error \n sql : " + sql
					+ " \n param : " + paramlog + " \n Cause : " + sqlerror.getMessage());

			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("AgentqueryDAO executeDML  Error : " + error.getMessage());
			throw error;

		} finally {

			try {
				if (sr != null)
					sr.close();
				sr = null;
			} catch (Exception e) {
			}

			try {
				if (cstmt != null)
					cstmt.close();
				cstmt = null;
			} catch (Exception e) {
			}

			try {
				if (writer != null)
					writer.close();
				writer = null;
			} catch (Exception e) {
			}

		}
	}

	

	/**
	 * Makes sure m_OTHER has a personal folder MYDOCUMENT.<user> under MYDOCUMENT with a U0/F0
	 * authority row of level 7, then sets MTX_USER.USER_ROLE_NO from the user's membership in
	 * groups 1 and 2. Each step checks before inserting, so repeated calls add no duplicates.
	 */
	public void setPersonalize(Connection connection) throws SQLException, Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;

		String queryi = null; // INSERT Query //
		// Folder //
		String querya = null; // INSERT Query //
		// Authority //
		String querys = null; // SELECT Query //

		String queryl = null;
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			querys = "SELECT COUNT(*) FROM MTX_FOLDER ";
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE FOLDER_CODE = ? ";

			// The new folder has depth 1, parent MYDOCUMENT, sequence 0 and path
			// MYDOCUMENT/MYDOCUMENT.<user>, and m_UID becomes its owner.
			queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE," + "	FOLDER_NAME , FOLDER_DEPTH,"
					+ "PARENT_FOLDER_CODE , FOLDER_SEQ," + "	FOLDER_PATH , OWNER_CODE,"
					+ "	CREATE_DATE , MODIFY_DATE) VALUES (" + "?, ?, 1, 'MYDOCUMENT' , 0," + " ?, ?," + " ?, ?)";

			// The authority row binds user m_OTHER to the folder with subject type U0, object type
			// F0 and authority 7.
			querya = "INSERT" + "	 INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE," + " AUTH_OBJECT_CODE , SUBJECT_CODE,"
					+ " OBJECT_CODE , AUTHORITY_NO," + " CREATE_DATE , MODIFY_DATE) VALUES (" + "?, ?, 'U0', 'F0', 7,"
					+ " ?, ?) ";

			cloger.core("setPersonalize Check = " + querys);
			cloger.core("setPersonalize Folder = " + queryi);
			cloger.core("setPersonalize Authority = " + querya);

			// Both codes are trimmed before use, so stray spaces from the request do not create a
			// second folder code.
			if (m_OTHER != null) m_OTHER = m_OTHER.trim();
			if (m_UID != null) m_UID = m_UID.trim();

			// workspace folder update

			// check folder record.
			queryl = querys;
			// cnt becomes 1 only when COUNT(*) is positive; a missing row and a zero count both
			// lead to the insert below.
			int cnt = 0;

			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, "MYDOCUMENT." + m_OTHER);
			result = pstmt.executeQuery();
			if (result.next()) {
				if (result.getInt(1) > 0) {
					cloger.debug("My Document folder is exists");
					cnt = 1;
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// create user my document folder if not exists
			if (0 == cnt) {
				// user my document insert
				queryl = queryi;
				// The folder name is My Documnet (<user>), written exactly as shown in the
				// literal.
				pstmt = connection.prepareStatement(queryi);
				pstmt.setString(1, "MYDOCUMENT." + m_OTHER);
				pstmt.setString(2, "My Documnet (" + m_OTHER + ")");
				pstmt.setString(3, "MYDOCUMENT/MYDOCUMENT." + m_OTHER);
				pstmt.setString(4, m_UID);
				pstmt.setTimestamp(5, times);
				pstmt.setTimestamp(6, times);
				pstmt.executeUpdate();
				try {
					if (pstmt != null)
						pstmt.close();
				} catch (Exception e) {
				}
			}

			// workspace folder authority update

			// check folder authority record.
			querys = "SELECT COUNT(*) FROM MTX_AUTHORITY ";
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=?"
					+ " AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			queryl = querys;
			// The authority check matches all four key columns, so an authority row for another
			// subject type does not stop the insert.
			cnt = 0;

			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);
			pstmt.setString(2, "MYDOCUMENT." + m_OTHER);
			pstmt.setString(3, "U0");
			pstmt.setString(4, "F0");
			result = pstmt.executeQuery();

			if (result.next()) {
				if (result.getInt(1) > 0) {
					cloger.debug("My Document Authority is exists");
					cnt = 1;
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// create user authotity if not exists
			if (0 == cnt) {
				queryl = querya;
				pstmt = connection.prepareStatement(querya);
				pstmt.setString(1, m_OTHER);
				pstmt.setString(2, "MYDOCUMENT." + m_OTHER);
				pstmt.setTimestamp(3, times);
				pstmt.setTimestamp(4, times);
				pstmt.executeUpdate();
			}

			// update user role
			querys = "SELECT MIN(GROUP_CODE) AS \"ROLE\", COUNT(GROUP_CODE) AS CNT " + " FROM MTX_GROUP_LINK ";
			// MIN over the group codes picks 1 when the user is in both groups. For example,
			// membership in 1 and 2 gives role 1, only 2 gives role 2, and neither gives count 0
			// and leaves role at 0.
			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";
			querys += " WHERE USER_CODE=? AND GROUP_CODE IN ('1', '2') ";
			queryl = querys;
			cnt = 0;
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);

			// The role stays 0 unless the user belongs to group 1 or 2.
			int role = 0;
			result = pstmt.executeQuery();
			if (result.next()) {
				if (result.getInt(2) > 0) {
					cloger.debug("Admin / Team manager  role ");
					role = Integer.parseInt(result.getString(1));
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			queryi = "UPDATE MTX_USER SET USER_ROLE_NO = ? ";
			queryi += " WHERE USER_CODE = ? ";

			queryl = queryi;
			pstmt = connection.prepareStatement(queryi);
			// Role 0 is stored as SQL NULL, clearing any earlier role.
			if (role == 0) {
				pstmt.setNull(1, Types.INTEGER);
			} else {
				pstmt.setInt(1, role);
			}
			pstmt.setString(2, m_OTHER);
			pstmt.executeUpdate();

			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  SQL Error : " + sqlerror.getMessage() + "\n  Query : "
					+ queryl);
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  Error : " + error.getMessage());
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
	 * Rewrites the stored password of user m_OTHER: the value is decrypted with m_Crypt and stored
	 * again as m_Crypt.encrypt512 of the plain text. Values that fail to decrypt, decrypt to
	 * empty, or exceed 50 characters are left as they are, so running it again does not touch a
	 * value that no longer decrypts.
	 */
	public void setUserPwdModify(Connection connection) throws SQLException, Exception 
	{

		PreparedStatement pstmt = null;

		ResultSet result = null;

		String querys = null;
		String queryu = null;

		String queryl = null;

		String newPwd = null;
		String oldPwd = null;



		try {

			querys = "SELECT USER_PWD FROM MTX_USER ";

			if (XMatrix.DBMS_NOLOCK)
				querys += " WITH (NOLOCK) ";

			querys += " WHERE USER_CODE = ? ";
			queryu = "UPDATE MTX_USER SET USER_PWD = ? WHERE USER_CODE = ?";

			cloger.core("setUserPwdModify Check SQL = " + querys);
			cloger.core("setUserPwdModify Update SQL = " + queryu);
	
			if (m_OTHER != null) m_OTHER = m_OTHER.trim();
			if (m_UID != null) m_UID = m_UID.trim();

			// read current user password
			queryl = querys;
			pstmt = connection.prepareStatement(querys);
			pstmt.setString(1, m_OTHER);
			result = pstmt.executeQuery();
			// A decryption failure is swallowed and leaves oldPwd null, which the checks below
			// treat as nothing to rewrite.
			if (result.next()) {
				try {
					oldPwd = m_Crypt.getDecrypt(result.getString(1));
				} catch (Exception e) {
				}
			}
			try {
				if (result != null)
					result.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null)
					pstmt.close();
			} catch (Exception e) {
			}

			// modify password and update
			if (Util.isEmpty(oldPwd)) {
				
			} else if (oldPwd.length() > 50) {
				
			} else {
				// The new value is computed from the decrypted text, so the update depends on
				// m_Crypt decrypting the stored form correctly.
				newPwd = m_Crypt.encrypt512(oldPwd);
				queryl = queryu;
				pstmt = connection.prepareStatement(queryu);
				pstmt.setString(1, newPwd);
				pstmt.setString(2, m_OTHER);
				pstmt.executeUpdate();

				try {
					if (pstmt != null)
						pstmt.close();
					pstmt = null;
				} catch (Exception e) {
				}
			}

		
		} catch (SQLException sqlerror) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("AgentqueryDAO setUserPwdModify  SQL Error : " + sqlerror.getMessage() + "\n  Query : "
					+ queryl);
			throw sqlerror;

		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && m_IsDebugMode == false) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("AgentqueryDAO setPersonalize  Error : " + error.getMessage());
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
     * Applies the MTX_AUTHORITY_TMP rows whose TAGS equal m_OTHER to
     * MTX_AUTHORITY and removes those rows from the temporary table afterwards.
     */
    protected void setAuthoritySynch(Connection connection) throws SQLException, Exception {

        // Runs in three passes on the caller's connection: clear folder (and, for work flag 2,
        // report) authorities under each affected object, apply the new authority numbers, and
        // finally delete the TAGS rows from MTX_AUTHORITY_TMP. The last step runs in finally, even
        // after a failure.
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String queryd = null;
        String queryt = null;
        String queryl = null;

        try {

            cloger.debug("setAuthoritySynch : Others = " + m_OTHER);

            // The cleanup delete removes every temporary row with this TAGS value, including rows
            // whose APPLY_CHILD is not 1, which the queries below never read.
            queryd = "DELETE"
                    + "	FROM MTX_AUTHORITY_TMP WHERE TAGS = ? ";

            // NEWNO is the requested authority number. CURNO and ISMODE describe any matching
            // existing row (0 and 1 when none, its number and 2 when one exists). They are read
            // here only for logging.
            query = "SELECT a10.AUTH_SUBJECT_CODE "
                    + "		, a10.AUTH_OBJECT_CODE "
                    + "		, a10.SUBJECT_CODE "
                    + "		, a10.OBJECT_CODE "
                    + "		, a10.WORK_FLAG "
                    + "		, a10.AUTHORITY_NO NEWNO "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	a20.AUTHORITY_NO"
                    + "	end	CURNO "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "  FROM  MTX_AUTHORITY_TMP a10 ";
            if(XMatrix.DBMS_NOLOCK){
                query += " WITH (NOLOCK) ";
            }
            query += "		left outer join"
                    + "	MTX_AUTHORITY a20 ";
            if(XMatrix.DBMS_NOLOCK){
                query += " WITH (NOLOCK) ";
            }
            query += "		on"
                    + "	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE "
                    + "		and"
                    + "	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a10.SUBJECT_CODE = a20.SUBJECT_CODE "
                    + "		and"
                    + "	a10.OBJECT_CODE = a20.OBJECT_CODE) "
                    + " WHERE a10.TAGS = ? "
                    + "   AND a10.APPLY_CHILD = '1' ";
            
            // Distinct pairs of object and work flag, so each affected folder is cleared once per
            // flag value.
            queryt = "SELECT DISTINCT a10.AUTH_OBJECT_CODE "
                    + "		, a10.WORK_FLAG "
                    + "  FROM MTX_AUTHORITY_TMP a10 ";
            if(XMatrix.DBMS_NOLOCK){
                queryt += " WITH (NOLOCK) ";
            }
            queryt += "		left outer join"
                    + "	MTX_AUTHORITY a20 ";
            if(XMatrix.DBMS_NOLOCK){
                queryt += " WITH (NOLOCK) ";
            }
            queryt += "		on"
                    + "	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE "
                    + "		and"
                    + "	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a10.SUBJECT_CODE = a20.SUBJECT_CODE "
                    + "		and"
                    + "	a10.OBJECT_CODE = a20.OBJECT_CODE) "
                    + " WHERE a10.TAGS = ? "
                    + "   AND a10.APPLY_CHILD = '1' "; 
            
            
            cloger.core("setAuthority Query = " + query);

            int ismode = 0;
            int workflag = 0;
            int newno = 0;
            int curno = 0;

            String atsbjcode = null;
            String atobjcode = null;
            String sbjcode = null;
            String objcode = null;
            
            // First remove the existing folder/report authorities of the affected objects
            queryl = queryt;
            pstmt = connection.prepareStatement(queryt);
            pstmt.setString(1, m_OTHER);

            result = pstmt.executeQuery();

            while (result.next()) {

                atobjcode = result.getString("AUTH_OBJECT_CODE");
                workflag = result.getInt("WORK_FLAG");

                // Removes the F0 rows of every folder in the object's subtree before the new
                // values are applied. objcode is still null here, and the callee does not use it.
                setAuthorityFolderDelete(atobjcode, objcode, connection);

                // Work flag 2 also clears the R0 rows of reports in that subtree. The other
                // arguments are unset in this pass, and only atobjcode is used by the callee.
                if (workflag == 2) {
                     setAuthorityReportDelete(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
                }

            }

            result.close();
            pstmt.close();
            
            queryl = query;
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, m_OTHER);

            result = pstmt.executeQuery();

            while (result.next()) {

                atsbjcode = result.getString("AUTH_SUBJECT_CODE");
                atobjcode = result.getString("AUTH_OBJECT_CODE");
                sbjcode = result.getString("SUBJECT_CODE");
                objcode = result.getString("OBJECT_CODE");
                newno = result.getInt("NEWNO");
                curno = result.getInt("CURNO");
                ismode = result.getInt("ISMODE");
                workflag = result.getInt("WORK_FLAG");

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("auth_subject_code = " + atsbjcode);
                    cloger.debug("auth_object_code = " + atobjcode);
                    cloger.debug("subject_code = " + sbjcode);
                    cloger.debug("object_code = " + objcode);
                    cloger.debug("authority_no(new) = " + newno);
                    cloger.debug("authority_no(cur) = " + curno);
                    cloger.debug("ismode = " + ismode);
                    cloger.debug("workflag = " + workflag);
                }

                // Grants newno on the folder subtree, merging with any remaining rows by bitwise
                // OR. Flag 2 repeats this for the reports in those folders.
                setAuthorityFolderSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);

                if (workflag == 2) {
                    setAuthorityReportSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
                }

            }

            result.close();
            pstmt.close();

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthoritySynch "
                    + " SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthoritySynch Error : "
                    + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }
            
            // The temporary rows are deleted in finally, with any error swallowed, so a failed run
            // still consumes its TAGS batch.
            try{
                pstmt = connection.prepareStatement(queryd);
                pstmt.setString(1, m_OTHER);
                pstmt.executeUpdate();
                pstmt.close();
            } catch (Exception e) {
            }
            
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (query != null) {
                query = null;
            }

        }

    }


    /**
     * Deletes every F0 authority row, for any subject, whose object is a folder in the
     * comma-separated list QueryUtil.getData_CodeTreeForw returns for atobjcode. The parameter
     * objcode is not read.
     */
    private void setAuthorityFolderDelete(String atobjcode, String objcode, Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        PreparedStatement dstmt = null;
        ResultSet result = null;
        String queryd = null;
        String querys = null;
        String queryl = null; // Error log

        String codes = null;

        try {
            cloger.debug("setAuthorityFolderUser");
            
            queryd = "DELETE FROM MTX_AUTHORITY "
                    + 	"WHERE"
                    + "	AUTH_OBJECT_CODE = ? AND"
                    + "	OBJECT_CODE = 'F0' ";
            
            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");
            
            // A single batch holds one delete per folder code; codes must be non-null for split to
            // work.
            String[] args = codes.split("\\,");
            
            dstmt = connection.prepareStatement(queryd);
            
            for (int ii=0; ii<args.length; ii++) {
                dstmt.setString(1, args[ii]);
                dstmt.addBatch();
            }
            dstmt.executeBatch();

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				this.ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				this.ErrorMessage = sqlerror.getMessage();
			}

			cloger.error("AgentqueryDAO setAuthorityFolderDelete "
					+ " SQL Error : " + sqlerror.getMessage() + "\n"
					+ "  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				this.ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				this.ErrorMessage = error.getMessage();
			}

			cloger.error("AgentqueryDAO setAuthorityFolderDelete Error : "
					+ error.getMessage());
			throw error;

		} finally {

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception e) {
			}

			try {
				if (dstmt != null) {
					dstmt.close();
				}
				dstmt = null;
			} catch (Exception e) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception e) {
			}

			if (querys != null) {
				querys = null;
			}

			if (queryd != null) {
				queryd = null;
			}
			
		}

	}


    /**
     * Deletes the R0 authority rows of every report filed in the folder subtree of atobjcode. Only
     * atobjcode and connection are read.
     */
    private void setAuthorityReportDelete(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws SQLException, Exception {
        PreparedStatement pstmt = null;
        PreparedStatement dstmt = null;
        ResultSet result = null;
        String queryd = null;
        String querys = null;
        String queryl = null; // Error log

        String codes = null;

        try {
            queryd = "DELETE FROM MTX_AUTHORITY "
                    + 	" WHERE"
                    + "	AUTH_OBJECT_CODE = ? AND"
                    + "	OBJECT_CODE = 'R0' ";
            
            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");
            
            // splitCodes guarantees at least one code, so the IN list below never comes out empty.
            String[] folderCodes = splitCodes(codes);
            
            // Lists the reports in the subtree folders, left-joined to their existing R0 rows. A
            // report with several authority rows appears once per row, so the batch can repeat a
            // delete, which removes nothing further.
            querys = "SELECT"
                    + "	v10.FOLDER_CODE "
                    + "		, v10.REPORT_CODE "
                    + "		, v20.AUTH_SUBJECT_CODE "
                    + "		, v20.AUTH_OBJECT_CODE "
                    + "		, v20.SUBJECT_CODE "
                    + "		, v20.OBJECT_CODE "
                    + "		, case"
                    + "	when"
                    + "	v20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	v20.AUTHORITY_NO"
                    + "	end	AUTH "
                    + "		, case"
                    + "	when"
                    + "	v20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "FROM"
                    + "	(SELECT"
                    + "	t10.FOLDER_CODE "
                    + "				, t20.REPORT_CODE "
                    + "		FROM"
                    + "	(SELECT"
                    + "	FOLDER_CODE "
                    + "				FROM"
                    + "	MTX_FOLDER ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            // The IN list gets one placeholder per folder code, bound below in the same order.
            querys +="				WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ")"
                    + " ) t10, "
                    + "				(SELECT"
                    + "	REPORT_CODE "
                    + "						, FOLDER_CODE "
                    + "				FROM"
                    + "	MTX_REPORT ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys +=" ) t20 "
                    + "		WHERE"
                    + "	t10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
                    + "		left outer join"
                    + "	MTX_AUTHORITY v20 ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys +="		on"
                    + "	(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	v20.OBJECT_CODE = 'R0' ) ";

            cloger.core("setAuthorityReport: Query = " + querys);
           
            String reportcode = null;
            
           boolean modcheck = false;
            
            dstmt = connection.prepareStatement(queryd);
            pstmt = connection.prepareStatement(querys);
            for (int ii = 0; ii < folderCodes.length; ii++) {
                pstmt.setString(ii + 1, folderCodes[ii]);
            }
            queryl = querys;
            result = pstmt.executeQuery();

            while (result.next()) {
                reportcode = result.getString("REPORT_CODE");

                dstmt.setString(1, reportcode);
                dstmt.addBatch();

                if(!modcheck){
                    modcheck = true;
                }
            }

            // The batch runs only if at least one report was found.
            if (modcheck) {
                queryl = queryd;
                dstmt.executeBatch();
            }

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthorityReportDelete "
                    + " SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthorityReportDelete "
                    + " Error : " + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (dstmt != null) {
                    dstmt.close();
                }
                dstmt = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (querys != null) {
                querys = null;
            }

            if (queryd != null) {
                queryd = null;
            }

        }
    }


    /**
     * Grants authno to one subject on every folder in the subtree of atobjcode. Existing rows get
     * authno OR their current number with a new MODIFY_DATE, and missing rows are inserted with
     * authno, since the absent AUTH counts as 0.
     */
    private void setAuthorityFolderSynch(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        PreparedStatement istmt = null;
        PreparedStatement ustmt = null;

        ResultSet result = null;
        String queryi = null;
        String queryu = null;
        String querys = null;
        String queryl = null; // Error log
        String codes = null;

        try {

            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            queryi = "INSERT INTO MTX_AUTHORITY "
                    + "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
                    + "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
                    + "		VALUES (?, ?, ?, ?, ?, ?, ?) ";

            queryu = "UPDATE MTX_AUTHORITY "
                    + "SET AUTHORITY_NO = ? "
                    + ", MODIFY_DATE = ? "
                    + " WHERE AUTH_SUBJECT_CODE = ? "
                    + "   AND AUTH_OBJECT_CODE = ? "
                    + "   AND SUBJECT_CODE = ? "
                    + "   AND OBJECT_CODE = ? ";

            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");

            String[] folderCodes = splitCodes(codes);
            
            // For each subtree folder, AUTH is the subject's current number (0 when none) and
            // ISMODE is 2 when a row exists and 1 otherwise.
            querys = "SELECT"
                    + "	a10.FOLDER_CODE "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	a20.AUTHORITY_NO"
                    + "	end	 AUTH "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "FROM"
                    + "	(SELECT"
                    + "	FOLDER_CODE "
                    + "		FROM"
                    + "	MTX_FOLDER ";

            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys += "		 WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ") ) a10 "
                    + "		left outer join"
                    + "	MTX_AUTHORITY a20 ";

            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys += "		on"
                    + "	(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a20.AUTH_SUBJECT_CODE = ? "
                    + "		and"
                    + "	a20.SUBJECT_CODE = ? "
                    + "		and"
                    + "	a20.OBJECT_CODE = ?) ";

            cloger.core("setAuthorityFolderUser: querys = " + querys);
            cloger.core("setAuthorityFolderUser: queryi = " + queryi);
            cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

            int ismode = 0;
            int auth = 0;
            int newauth = 0;
            
            String foldercode = null;

            boolean inscheck = false;
            boolean modcheck = false;

            istmt = connection.prepareStatement(queryi);
            ustmt = connection.prepareStatement(queryu);
            pstmt = connection.prepareStatement(querys);
            for (int ii = 0; ii < folderCodes.length; ii++) {
                pstmt.setString(ii + 1, folderCodes[ii]);
            }
            // The three subject parameters follow the folder codes. With three folders they take
            // positions 4, 5 and 6.
            pstmt.setString(folderCodes.length + 1, atsbjcode);
            pstmt.setString(folderCodes.length + 2, sbjcode);
            pstmt.setString(folderCodes.length + 3, objcode);

            queryl = querys;
            result = pstmt.executeQuery();

            while (result.next()) {

                ismode = result.getInt("ISMODE");
                auth = result.getInt("AUTH");
                foldercode = result.getString("FOLDER_CODE");
                // Authority numbers combine bitwise. For example, a request of 4 on a folder
                // holding 1 stores 5, and a request of 4 where the subject had nothing inserts 4.
                newauth = authno | auth;

                if (ismode == 2) {

                    ustmt.setInt(1, newauth);
                    ustmt.setTimestamp(2, times);
                    
                    ustmt.setString(3, atsbjcode);
                    ustmt.setString(4, foldercode);
                    ustmt.setString(5, sbjcode);
                    ustmt.setString(6, objcode);
                    
                    ustmt.addBatch();

                    if (!modcheck) {
                        modcheck = true;
                    }

                } else {

                    istmt.setString(1, atsbjcode);
                    istmt.setString(2, foldercode);
                    istmt.setString(3, sbjcode);
                    istmt.setString(4, objcode);
                    istmt.setInt(5, newauth);
                    istmt.setTimestamp(6, times);
                    istmt.setTimestamp(7, times);
                    istmt.addBatch();

                    if (!inscheck) {
                        inscheck = true;
                    }

                } 
            }

            // The update batch runs before the insert batch. The two touch disjoint folders, so
            // the order does not change the outcome.
            if (modcheck) {
                queryl = queryu;
                ustmt.executeBatch();
            }
            if (inscheck) {
                queryl = queryi;
                istmt.executeBatch();
            }

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !this.m_IsDebugMode) {
                this.ErrorMessage = this.m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error(
                    "AgentqueryDAO setAuthorityFolderSynch"
                    + "  SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !this.m_IsDebugMode) {
                this.ErrorMessage = this.m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO "
                    + "setAuthorityFolderSynch"
                    + "  Error : " + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (istmt != null) {
                    istmt.close();
                }
                istmt = null;
            } catch (Exception e) {
            }

            try {
                if (ustmt != null) {
                    ustmt.close();
                }
                ustmt = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (querys != null) {
                querys = null;
            }

            if (queryi != null) {
                queryi = null;
            }
            
            if (queryu != null) {
                queryu = null;
            }
        }
    }


    /**
     * Always returns at least one element: when Util.isEmpty(codes) holds, the single element is
     * String.valueOf(codes). The limit -1 keeps trailing empty entries, so F1,F2, gives three
     * codes.
     */
    private static String[] splitCodes(String codes) {
        if (Util.isEmpty(codes)) {
            return new String[] { String.valueOf(codes) };
        }
        return codes.split(",", -1);
    }


    /**
     * Builds a comma-separated list of question marks for an IN clause; for example, 3 gives ?, ?,
     * ? and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < count; ii++) {
            sb.append(ii == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }


	/**
	 * Applies authno to one subject's R0 rows for every report filed in the folder subtree of
	 * atobjcode: existing rows are updated and missing ones inserted. A combined value of 7 is
	 * stored as 3.
	 */
	private void setAuthorityReportSynch(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		PreparedStatement istmt	= null;
		PreparedStatement ustmt	= null;
		ResultSet rs 		= null;

		String queryi = null;
		String queryu = null;
		String querys = null;
		String queryl = null;
		String codes  = null;

		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			/*보고서 권한 부여*/
			queryi = "INSERT\tINTO\tMTX_AUTHORITY " +
						"\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
						"\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
						"\t\tVALUES (?, ?, ?, 'R0', ?, ?, ?) ";


			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? , MODIFY_DATE = ? " +
						" WHERE AUTH_SUBJECT_CODE = ? " +
						"   AND AUTH_OBJECT_CODE = ? " +
						"   AND SUBJECT_CODE = ? " +
						"   AND OBJECT_CODE = 'R0' ";

			// Codes go through String.valueOf before split, so a null list becomes the single code
			// null instead of failing.
			codes = QueryUtil.getData_CodeTreeForw(conn,"MTX_FOLDER","FOLDER_CODE", "PARENT_FOLDER_CODE",  atobjcode, "-1");
			String[] folderCodes = String.valueOf(codes).split(",", -1);
			StringBuilder inParams = new StringBuilder();
			for (int i = 0; i < folderCodes.length; i++) {
				if (i > 0) {
					inParams.append(", ");
				}
				inParams.append("?");
			}
			querys = "SELECT\tv10.FOLDER_CODE " +
		                 "\t\t, v10.REPORT_CODE " +
		                 "\t\t, v20.AUTH_SUBJECT_CODE " +
		                 "\t\t, v20.AUTH_OBJECT_CODE " +
		                 "\t\t, v20.SUBJECT_CODE " +
		                 "\t\t, v20.OBJECT_CODE " +
		                 "\t\t, case\twhen\tv20.AUTHORITY_NO is null then 0 " +
		                 "\t\t\t\telse\tv20.AUTHORITY_NO\tend\tAUTH " +
		                 "\t\t, case\twhen\tv20.AUTHORITY_NO is null then 1 " +
		                 "\t\t\t\telse\t2\tend\tISMODE " +
		                 "  FROM (SELECT\tt10.FOLDER_CODE " +
		                 "\t\t\t\t, t20.REPORT_CODE " +
		                 "\t\tFROM\t(SELECT\tFOLDER_CODE " +
		                 "\t\t\t\tFROM\tMTX_FOLDER " ;

		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

			querys +=  "\t\t\t\tWHERE FOLDER_CODE IN (" + inParams + ") ) t10, " +
		                 "\t\t\t\t(SELECT\tREPORT_CODE " +
		                 "\t\t\t\t\t\t, FOLDER_CODE " +
		                 "\t\t\t\tFROM\tMTX_REPORT  " ;

		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

			querys += ") t20 " +
		                 "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 " +
		                 "\t\tleft outer join\tMTX_AUTHORITY v20 " ;
		                 if(XMatrix.DBMS_NOLOCK){
		                	 querys += " WITH (NOLOCK) ";
		                 }

		    // The join matches on report, subject and subject type, so AUTH and ISMODE describe
		    // only this subject's R0 row.
		    querys += "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE " +
		                 "\t\tand\tv20.AUTH_SUBJECT_CODE = ? " +
		                 "\t\tand\tv20.SUBJECT_CODE = ?  " +
		                 "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";

			cloger.core("setAuthorityReport: Query = " + querys);

			int ismode = 0;
			int auth = 0;
			int newauth = 0;
			String reportcode = null;
			boolean inscheck = false;
			boolean modcheck = false;

			istmt = conn.prepareStatement(queryi);
			ustmt = conn.prepareStatement(queryu);
			pstmt = conn.prepareStatement(querys);
			// paramIdx walks through the folder codes and then the two subject values. With two
			// folders, the subject values take positions 3 and 4.
			int paramIdx = 1;
			for (String folderCode : folderCodes) {
				pstmt.setString(paramIdx++, folderCode);
			}
			pstmt.setString(paramIdx++, atsbjcode);
			pstmt.setString(paramIdx, sbjcode);


			queryl = querys;
			rs = pstmt.executeQuery();
			while(rs.next()) {
				ismode = rs.getInt("ISMODE");
				auth = rs.getInt("AUTH");
				reportcode = rs.getString("REPORT_CODE");
				cloger.debug("report_code = " + reportcode + ", auth = " + auth + ", ismode = " + ismode);

				// After the OR, 7 becomes 3. For example, 4 OR 3 gives 7 and is stored as 3, while
				// 6 OR 0 stays 6.
				newauth = authno | auth;
				if (newauth == 7) {
					newauth = 3;
				}
				if (ismode == 2) {
					ustmt.setInt(1, newauth);
					ustmt.setTimestamp(2, times);
					ustmt.setString(3, atsbjcode);
					ustmt.setString(4, reportcode);
					ustmt.setString(5, sbjcode);
					ustmt.addBatch();

					if (!modcheck) {
						modcheck = true;
					}
				}
				else {
					istmt.setString(1, atsbjcode);
					istmt.setString(2, reportcode);
					istmt.setString(3, sbjcode);
					istmt.setInt(4, newauth);
					istmt.setTimestamp(5, times);
					istmt.setTimestamp(6, times);
					istmt.addBatch();

					if (!inscheck) {
						inscheck = true;
					}
				}
			}

			if (modcheck) {
				queryl = queryu;
				ustmt.executeBatch();
			}
			if (inscheck) {
				queryl = queryi;
				istmt.executeBatch();
			}
		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setAuthorityReportSynch  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setAuthorityReportSynch  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
        	try{if(istmt != null) istmt.close(); istmt = null;}catch(Exception e){}
			try{if(ustmt != null) ustmt.close(); ustmt = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		    if(querys != null) querys = null;
		    if(queryi != null) queryi = null;
		    if(queryu != null) queryu = null;
		}
	}


    /**
     * For schedule m_OTHER, lists every linked report sheet with its SQL_TEXT and rebuilds that
     * sheet's MTX_VARIABLE rows from the variables the SQL names.
     */
    protected void setScheduleValiable(Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String query = null;

		try {
			cloger.debug("setScheduleValiable: Others = " + m_OTHER);

			// SHEET_CODE and SQL_TEXT come from MTX_PROPERTY through the REPORT_CODE join.
			query = "SELECT A.REPORT_CODE, SHEET_CODE, SQL_TEXT "
					+ "  FROM MTX_SCHED_LINK A ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " INNER JOIN MTX_PROPERTY B ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " ON A.REPORT_CODE = B.REPORT_CODE "
					+ "  WHERE  A.SCHED_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);
			String schecode = m_OTHER;
			String reportcode = "";
			String sheetcode = "";
			String sqltext = "";

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, m_OTHER);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				reportcode = rs.getString("REPORT_CODE");
				sheetcode = rs.getString("SHEET_CODE");
				// A trailing space is added because the variable pattern needs a character after
				// each name. Without it, SQL ending in :ID would yield no variable for ID.
				sqltext = rs.getString("SQL_TEXT") + " ";

				setMtxVariableUpdate(schecode, reportcode, sheetcode, sqltext, conn);
			}
		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setScheduleValiable  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + query);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setScheduleValiable  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		}
	}


	/**
	 * Saves the sheet's current variables, deletes them all, then inserts one row per :name found
	 * in the SQL. A name that existed before keeps its VARIABLE_NO and VARIABLE_FORMULA; a new one
	 * gets 1 and an empty formula.
	 */
	private void setMtxVariableUpdate(String schecode, String reportcode, String sheetcode, String sqltext, Connection conn)  throws Exception {
		PreparedStatement pstmt	= null;
		PreparedStatement pstmtd	= null;
		ResultSet rs 		= null;

		String query = null;
		String queryd = null;
		String queryl = null;

		try {
			// VARIABLE_NO is normalised to 1 when null or empty, so the later parseInt in
			// insertVariable receives a number for old rows.
			query = "SELECT REPORT_CODE, VARIABLE_NAME, SHEET_CODE , CASE WHEN VARIABLE_NO IS NULL THEN 1 WHEN VARIABLE_NO = '' THEN 1 ELSE VARIABLE_NO END VARIABLE_NO , VARIABLE_FORMULA "
						+ "  FROM MTX_VARIABLE ";

			if(XMatrix.DBMS_NOLOCK){
				query += " WITH (NOLOCK) ";
			}

			query += " WHERE REPORT_CODE = ? " +
					"   AND SHEET_CODE = ? ";

			queryd = "DELETE FROM MTX_VARIABLE " +
					" WHERE REPORT_CODE = ? " +
					"   AND SHEET_CODE = ? ";

			cloger.core("setScheduleValiable Query = " + query);

			Map<String, String> dataMap = new HashMap<String, String>();

			 List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();


			queryl = query;
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, reportcode);
			pstmt.setString(2, sheetcode);
			rs = pstmt.executeQuery();
			// The old rows are copied into memory before the delete below, because the copy is
			// what carries old numbers and formulas over.
			while(rs.next()) {
				dataMap = new HashMap<String, String>();
				dataMap.put("REPORT_CODE", rs.getString("REPORT_CODE"));
				dataMap.put("VARIABLE_NAME", rs.getString("VARIABLE_NAME"));
				dataMap.put("SHEET_CODE", rs.getString("SHEET_CODE"));
				dataMap.put("VARIABLE_NO", rs.getString("VARIABLE_NO"));
				dataMap.put("VARIABLE_FORMULA", rs.getString("VARIABLE_FORMULA"));

				dataList.add(dataMap);
			}
			try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}


			cloger.core("valiable Delete Query = " + queryd);
			queryl = queryd;
			// Every variable row of the sheet is deleted here, so names that no longer appear in
			// the SQL disappear.
			pstmtd = conn.prepareStatement(queryd);
			pstmtd.setString(1, reportcode);
			pstmtd.setString(2, sheetcode);
			pstmtd.addBatch();
			pstmtd.executeBatch();

			pstmtd.close();

			Map<String, String> queryMap = new HashMap<String, String>();

			cloger.core("sqltext  = " + sqltext);
			String var = "";
			//주석 제거
			var = Util.replacePatternToOther(sqltext, "[/][*][^+].*[*][/]", "", true);
			// Before extraction, block comments not opening with +, -- comments and some quoted
			// text are removed, and CR, LF and $ become spaces, so names in comments are not
			// picked up.
			var = Util.replacePatternToOther(var, "--.*", "", false);
			var = Util.replacePatternToOther(var, "['][^%][:].*[']", "", false);
			var = Util.replacePatternToOther(var, "[\"].* [:].*[\"]", "", false);
			var = Util.replacePatternToOther(var, "[\r\n$]", " ", false);


			cloger.core("주석제거 var  = " + var);

			// Commas become spaces first, so :A,:B yields both names. For example, WHERE D = :DEPT
			// AND N LIKE :NAME% gives the matches :DEPT followed by a space and :NAME%.
			var = Util.getPatternFromSrc(var.replace(',',' '),  "[:][a-zA-Z0-9가-힣_]{1,100}[' \r\n%$]", "|");
			cloger.core("valiable  = " + var);
			StringTokenizer st = new StringTokenizer(var, "|");

			while(st.hasMoreTokens()){
				// Spaces, quotes and % are stripped from each match, but the leading colon stays,
				// so the stored names read :DEPT and :NAME.
				String variable = st.nextToken().replaceAll(" ","").replaceAll("'","").replaceAll("%","");

				queryMap.put("REPORT_CODE", reportcode);
				queryMap.put("SHEET_CODE", sheetcode);
				queryMap.put("VARIABLE_NAME", variable);
				queryMap.put("VARIABLE_NO", "1");
				queryMap.put("VARIABLE_FORMULA", "");

				// The first old row with the same name supplies the number and formula.
				for (int i=0; i<dataList.size(); i++) {
					dataMap = dataList.get(i);
					if (variable.equals(dataMap.get("VARIABLE_NAME"))) {
						queryMap.put("VARIABLE_NO", dataMap.get("VARIABLE_NO"));
						queryMap.put("VARIABLE_FORMULA", dataMap.get("VARIABLE_FORMULA"));
						break;
					}
					else {
						queryMap.put("VARIABLE_NO", "1");
					}

				}

				// insertVariable removes any earlier row with this name, so a name used several
				// times in the SQL ends up as one row.
				insertVariable(queryMap, conn);
			}

		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setMtxVariableUpdate  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setMtxVariableUpdate  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
			try{if(pstmtd != null)pstmtd.close(); pstmtd = null;}catch(Exception e){}
		    if(query != null) query = null;
		    if(queryd != null) queryd = null;
		}
	}


	/**
	 * Replaces one variable row: counts rows with the same report, sheet and name, deletes them if
	 * any exist, then inserts the map's values. VARIABLE_NO must parse as an int, or
	 * NumberFormatException ends the call.
	 */
	private void insertVariable(Map<String, String> dataMap, Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String querys = null;
		String queryd = null;
		String queryi = null;
		String queryl = null;

		int cnt = 0;

		try {
			querys = "SELECT COUNT(*) FROM MTX_VARIABLE ";

			if(XMatrix.DBMS_NOLOCK){
				querys += " WITH (NOLOCK) ";
			}

			querys += " WHERE REPORT_CODE = ? AND SHEET_CODE = ? AND VARIABLE_NAME = ?";
			queryd = "DELETE FROM MTX_VARIABLE WHERE REPORT_CODE = ? AND SHEET_CODE = ? AND VARIABLE_NAME = ?";
			queryi = "INSERT INTO MTX_VARIABLE " +
					 " (REPORT_CODE, VARIABLE_NAME, SHEET_CODE, VARIABLE_NO, VARIABLE_FORMULA) " +
					 " VALUES (?,?,?,?,?) ";


			cloger.core("Select Variable : Query = " + querys);
			pstmt = conn.prepareStatement(querys);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("SHEET_CODE"));
			pstmt.setString(3, dataMap.get("VARIABLE_NAME"));

			queryl = querys;
			rs = pstmt.executeQuery();
			if(rs.next()){
				cnt = rs.getInt(1);
			}
			rs.close();


			// The count statement is closed before the delete reuses pstmt. The same variable is
			// closed again below whether or not the delete ran.
			if(cnt > 0){
				pstmt.close();
				pstmt = null;

				cloger.core("Delete Variable : Query = " + queryd);

				pstmt = conn.prepareStatement(queryd);
				pstmt.setString(1, dataMap.get("REPORT_CODE"));
				pstmt.setString(2, dataMap.get("SHEET_CODE"));
				pstmt.setString(3, dataMap.get("VARIABLE_NAME"));

				queryl = queryd;
				pstmt.executeUpdate();
			}

			pstmt.close();
			pstmt = null;

			cloger.core("Insert Variable : Query = " + queryi);

			queryl = queryi;
			pstmt = conn.prepareStatement(queryi);
			pstmt.setString(1, dataMap.get("REPORT_CODE"));
			pstmt.setString(2, dataMap.get("VARIABLE_NAME"));
			pstmt.setString(3, dataMap.get("SHEET_CODE"));
			// VARIABLE_NO is stored as an integer, parsed from the string in the map.
			pstmt.setInt(4, Integer.parseInt(dataMap.get("VARIABLE_NO")));
			pstmt.setString(5, dataMap.get("VARIABLE_FORMULA"));
			pstmt.addBatch();
			pstmt.executeBatch();
		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO insertVariable  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO insertVariable  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		    if(queryi != null) queryi = null;
		}
	}


	/**
	 * Creates the organisation folder MYORG.<code> under MYORG, owned by m_UID, with an O0/F0
	 * authority of 7 for the organisation. When the folder already exists it returns at once,
	 * without checking the authority row.
	 */
	protected void setMyOrg(Connection conn) throws SQLException, Exception {
		PreparedStatement pstmt	= null;
		ResultSet rs 		= null;

		String queryi = null;
		String querya = null;
		String querys = null;

		String queryl = null;
		String orgCode = null;

		try {
			long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

			querys = "SELECT COUNT(*) CNT FROM MTX_FOLDER ";

			if(XMatrix.DBMS_NOLOCK){
				querys += " WITH (NOLOCK) ";
			}

			querys += " WHERE FOLDER_CODE = ? ";

			// The folder is named My Org, with depth 1, parent MYORG and sequence 0; the path is
			// MYORG/MYORG.<code>.
			queryi = "INSERT INTO MTX_FOLDER (FOLDER_CODE,\tFOLDER_NAME " +
						", FOLDER_DEPTH,PARENT_FOLDER_CODE " +
						", FOLDER_SEQ,\tFOLDER_PATH " +
						", OWNER_CODE,\tCREATE_DATE " +
						", MODIFY_DATE)" +
						" VALUES " +
						"( ?, 'My Org', 1, 'MYORG'" +
						" , 0, ?, ?, ?, ?)";
			// The authority row gives the organisation code subject type O0 on the folder, object
			// type F0, with authority 7.
			querya = "INSERT\t INTO MTX_AUTHORITY " +
						"(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE " +
						", SUBJECT_CODE, OBJECT_CODE " +
						", AUTHORITY_NO, CREATE_DATE " +
						", MODIFY_DATE) " +
						"VALUES "+
						"(?, ? " +
						", 'O0', 'F0'" +
						", 7, ?, ?) ";

			cloger.core("setMyOrg Check = " + querys);
			cloger.core("setMyOrg Folder = " + queryi);
			cloger.core("setMyOrg Authority = " + querya);

			// m_ATTR3 앞 2글자를 제외한 조직 코드
			orgCode = m_ATTR3.substring(2);
			// The organisation code is m_ATTR3 without its first two characters; for example,
			// O0123 gives 123. A value shorter than two characters makes substring throw, which
			// ends in ERR02027.
			cloger.core("setMyOrg user_code = " + m_OTHER);
			cloger.core("setMyOrg org_code = " + orgCode);

			queryl = querys;
			pstmt = conn.prepareStatement(querys);
			pstmt.setString(1, "MYORG." + orgCode);
			rs = pstmt.executeQuery();
			// An existing folder ends the method early. The finally block still closes the
			// statement and result.
			if(rs.next()){
				if (rs.getInt("CNT") > 0) {
					cloger.debug("기 등록된 내부서 정보임");
					return ;
				}
			}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
			// Folder insert

			queryl = queryi;
			pstmt = conn.prepareStatement(queryi);
			pstmt.setString(1, "MYORG." + orgCode);
			pstmt.setString(2, "MYORG/MYORG." + orgCode);
			pstmt.setString(3, m_UID);
			pstmt.setTimestamp(4, times);
			pstmt.setTimestamp(5, times);
			pstmt.executeUpdate();
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}

			// Authority Insert
			queryl = querya;
			pstmt = conn.prepareStatement(querya);
			pstmt.setString(1, orgCode);
			pstmt.setString(2, "MYORG." + orgCode);
			pstmt.setTimestamp(3, times);
			pstmt.setTimestamp(4, times);
			pstmt.executeUpdate();

		}catch(SQLException sqlerror){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
            	ErrorMessage = m_Message.getMessage("ERR04010");
    		} else {
    			ErrorMessage = sqlerror.getMessage();
    		}
			cloger.error("AgentqueryDAO setMyOrg  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
			throw sqlerror;
		}catch(Exception error){
            if( XMatrix.DEBUG <= 2 && !m_IsDebugMode ){
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		} else {
    			ErrorMessage = error.getMessage();
    		}
			cloger.error("AgentqueryDAO setMyOrg  Error : " + error.getMessage());
			throw error;
        } finally {
        	try{if(rs != null) rs.close(); rs = null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt = null;}catch(Exception e){}
		}
	}

	
	
	/**
	 * Reads one MTX_DBMS row, with its server address and the class name of the DBMS named in
	 * ATTRIBUTE1, and stores it in XMatrix.DBMS_DBMap under DBMS_CODE as 32 |-joined fields.
	 * Failures only set ErrorMessage, and the map entry is left as it was.
	 */
	protected void setDbmsInfo(String DBMS_CODE, Connection connect) {

		String                  query = null;		// SQL Query 문
	    PreparedStatement      pstmt  = null;		// PrepareStatement
	    ResultSet              result = null;		// Table Select Recordset
		
		//-----------------------------//
		// Dbms 정보                   //
		//-----------------------------//
		try{

		    query = "SELECT\t  a10.DBMS_CODE \t\t, a10.DBMS_ALIAS_NAME " + 
				    "\t\t, a10.SERVER_CODE \t\t, a10.PRODUCT_NO " +
				    "\t\t, a10.DRIVER_NO \t\t, a10.PROVIDER_NO " +
				    "\t\t, a10.DBMS_SID \t\t, a10.DBMS_UID " +
				    "\t\t, a10.DBMS_OID \t\t, a10.DBMS_PWD " +
				    "\t\t, a10.DBMS_PORT \t\t, a10.DBMS_URL " +
				    "\t\t, a10.DBMS_MIN \t\t, a10.DBMS_MAX " +
				    "\t\t, a10.DBMS_ISCACHE \t\t, a10.DBMS_FAILOVER " +
				    "\t\t, a10.DBMS_PER \t\t, a10.DBMS_NAME " +
				    "\t\t, a10.CLASS_NAME \t\t, a10.CHARSET_FLAG " +
				    "\t\t, a10.CHARSET \t\t, a10.CLIENT_CHARSET " +
				    "\t\t, a10.DBMS_LANG_FALG \t\t, a10.DBMS_LANG_TEXT " +
				    "\t\t, a10.DBMS_TERR_TEXT \t\t, a10.DBMS_DESC " +
				    "\t\t, a10.ATTRIBUTE1 \t\t, a10.ATTRIBUTE2 " +
				    "\t\t, a10.OWNER_CODE        , a20.SERVER_IPADDR " +
				    "\t\t, a30.CLASS_NAME CLASSNAME2 " +
					" FROM\tMTX_DBMS a10 ";
			
		    //--DBMS Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
			query += "\t\tinner join\tMTX_SERVER a20 ";
			
			//--Server Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
			
			query += " \t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " +
					 "\t\tleft outer join\t\tMTX_DBMS a30 ";
					 
			//--DBMS Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	query += " WITH (NOLOCK) ";
			
					
			// ATTRIBUTE1 names a second DBMS row, and its CLASS_NAME becomes field 29 when
			// present.
			query += "\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE)  WHERE a10.DBMS_CODE = ? ";
			
			cloger.core("SQL = " + query);

		    pstmt = connect.prepareStatement(query);
		    pstmt.setString(1,DBMS_CODE);
		    result = pstmt.executeQuery();
		    
  		    // The shared static map is updated in place, so later lookups in other requests see
  		    // this entry.
  		    HashMap<String,String> hmap = XMatrix.DBMS_DBMap;
		    StringBuffer sb = new StringBuffer();
		    
		    // DBMS_CODE is the key, so when several rows come back the last one wins.
		    while(result.next()){
		    								
		    	// Fields are joined in a fixed order, and readers of the map split on |. A null
		    	// column is appended as the letters null, and a | inside any value would shift the
		    	// later fields.
		    	sb.append(result.getString("DBMS_ALIAS_NAME"))		/*-- 0  DBMS Name */ 
		    		.append("|").append(result.getString("SERVER_CODE"))	/*-- 1  Server Code */
					.append("|").append(result.getInt("PRODUCT_NO"))	/*-- 2  Product No   */
					.append("|").append(result.getInt("DRIVER_NO"))		/*-- 3  Driver No   */
					.append("|").append(result.getInt("PROVIDER_NO"))	/*-- 4  Provider No */
					.append("|").append(result.getString("DBMS_SID"))	/*-- 5  DBMS SID */
					.append("|").append(result.getString("DBMS_UID"))	/*-- 6  DBMS User ID */
					.append("|").append(result.getString("DBMS_OID"))	/*-- 7  DBMS Owner ID */
					.append("|").append(result.getString("DBMS_PWD"))	/*-- 8  DBMS Password */
					.append("|").append(result.getInt("DBMS_PORT"))		/*-- 9  DBMS Port No */
					.append("|").append(result.getString("DBMS_URL"))	/*-- 10  Connect URL */
					.append("|").append(result.getInt("DBMS_MIN"))		/*-- 11  JDBC Pool 최소값 */
					.append("|").append(result.getInt("DBMS_MAX"))		/*-- 12  JDBC Pool 최대값 */
					.append("|").append(result.getString("DBMS_ISCACHE"))		/*-- 13  JDBC Cache 사용 */
					.append("|").append(result.getString("DBMS_FAILOVER"))		/*-- 14  Failover 사용 */
					.append("|").append(result.getString("DBMS_PER"))	/*-- 15 DBMS Server's Timeout */
					.append("|").append(result.getString("DBMS_NAME"))/*-- 16  DBMS Server Name */
					.append("|").append(result.getString("CLASS_NAME"));/*-- 17  CLASS Name Info */
	
					if (Util.isEmptynull(result.getString("CHARSET_FLAG")) == true)
						sb.append("|").append("0");			/*-- 18  Charset 선언 여부(false, true)  */
					else
						sb.append("|").append(result.getString("CHARSET_FLAG")); /*-- 18  Charset 선언 여부(false, true) */
						
					sb.append("|").append(result.getString("CHARSET"))			/*-- 19  Charset Set */
					.append("|").append(result.getString("CLIENT_CHARSET"))	/*-- 20  Client Charset Set */
					.append("|").append(result.getString("DBMS_LANG_FALG"))	/*-- 21  LNS Langs Flag */
					.append("|").append(result.getString("DBMS_LANG_TEXT"))	/*-- 22  DBMS Langs" */
					.append("|").append(result.getString("DBMS_TERR_TEXT"))	/*-- 23  DBMS Territory */
					.append("|").append(result.getString("DBMS_DESC"));		/*-- 24  DBMS Exception Msg.  */
							
					// Field 25 holds ATTRIBUTE1 when it is set, otherwise 1 or 0 from
					// XMatrix.DBMS_JDBCPOOLUSE.
					if (Util.isEmptynull(result.getString("ATTRIBUTE1")) == true){
						if (XMatrix.DBMS_JDBCPOOLUSE == true){
							sb.append("|1");						/*-- 25  JDBC Pool 사용 여부(true,false) */
						}
						else{
							sb.append("|0");						/*-- 25  JDBC Pool 사용 여부(true,false) */
						}
					}
					else{
						sb.append("|").append(result.getString("ATTRIBUTE1"));	
					}
		
					sb.append("|").append(result.getString("ATTRIBUTE2"))	/*-- 26 Attribute2 값 */
					.append("|").append(result.getString("OWNER_CODE"))		/*-- 27 Owner Code 값 */
					.append("|").append(result.getString("SERVER_IPADDR"))	/*-- 28 DBMS Server IP */
					.append("|").append(result.getString("CLASSNAME2"));	/*-- 29 CLASS Name infor Attribute 1이 있는 경우 */
						

					// Field 30 is 1 only when DBMS_FAILOVER is 1 and the description contains
					// [[AUTO_RECONNECT]]; anything else gives 0.
					String DBMS_FAILOVER = Util.ifnull(result.getString("DBMS_FAILOVER"),"0");
					String DBMS_DESC = Util.ifnull(result.getString("DBMS_DESC"),"");
					
					if (!DBMS_FAILOVER.equals("1") || DBMS_DESC.indexOf("[[AUTO_RECONNECT]]") <= -1 ){
						sb.append("|").append("0");								/*-- 30 AUTO_RECONNECT (false, true) */
					}
					else{
						sb.append("|").append("1");
					}
					
					// Field 31 starts at 0.
					sb.append("|0");													/*-- 31 WAS_USING(사용 빈도수) */
										
				    hmap.put(DBMS_CODE, sb.toString());
				    sb.setLength(0);								/*-- StringBuffer clear */
					
		    }//--end while -----
		    
		    
		    if(result != null)	result.close();
		    if(pstmt != null)   pstmt.close();			
		
		}catch(Exception ex){
			// Errors are logged and recorded but not rethrown, so the caller must check
			// ErrorMessage to know the entry was not refreshed.
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR02027");		//Error Message
			else
				ErrorMessage = ex.getMessage();
				
			cloger.error("AgentqueryDAO setDbmsInfo  Error : " + ex.getMessage());
			cloger.error(ex);
			
		} finally {
			try { if (result != null) result.close(); result	= null; } catch (Exception ignored) {}
			try { if (pstmt != null) pstmt.close(); pstmt	= null; } catch (Exception ignored) {}
		}

	}


	
	/**
	 * Replaces :VF placeholders with quoted value lists taken from the matching parameters,
	 * removes those parameters, and returns the SQL and the remaining parameters joined by
	 * DEFS.MTX_RecDelimiterAscii. For example, WHERE C IN (:VF) with param x,y gives WHERE C IN
	 * ('x','y') and an empty parameter remainder.
	 */
	protected String setDynamicSql(String SQL, String PARAM) throws Exception{
		
		cloger.debug("AgentqueryDAO.setDynamicSql start ");
		
		String          keyword = null;
		
		try{
			String sql = SQL;
			String param = PARAM;
			String tmp = "";
			
			//--SQL문 안의 "?" Parameter 선언을 :S 로 치환한 뒤 변수 패턴 추출
			tmp = Util.replacePatternToOther(sql, "[\\?]", ":S", false);
			// The pattern here also accepts V, so :VF and :VL count as placeholders when positions
			// are numbered.
			tmp = Util.getPatternFromSrc(tmp,"[\\:][S|N|L|T|V][L|R|F]{0,1}","|");
			
			//--문자열상의 특정문자열 Token 처리
			String[] vars       = tmp.split("\\|");		//SQL 문 안의 :문자 변환 변수
			// Parameters are split on |; parameter ii-1 belongs to the variable at list position
			// ii.
			String[] sqlparams  = param.split("\\|");	//Parameter 변수
			
			int paramCnt        = vars.length;

			for(int ii = 0; ii < paramCnt; ii++){

				// Only :VF entries are rewritten; every other placeholder and its parameter stay
				// as they are.
				if(vars[ii].equals(":VF")){

					for(int jj = 0; jj < sqlparams.length; jj++){

						if(jj == ii-1){
							
							char[] sqlArray = null;
							keyword			 = "";

							sqlArray = sql.toCharArray();
							
							// The scan builds a short keyword from the characters seen and
							// restarts it at whitespace, an opening parenthesis or more than six
							// characters. A :VF is noticed when the character after its F is
							// reached.
							for(int kk = 0; kk < sqlArray.length; kk++){

								if(keyword.trim().indexOf(":VF") > -1){
									
									String paramTmp = null;

									// Single quotes are doubled and commas turned into quoted
									// separators. For example, a,b'c becomes 'a','b''c', and an
									// empty value becomes a quoted single space.
									if(Util.isEmpty(sqlparams[jj]) == false)
										paramTmp = "'" + sqlparams[jj].replace("'", "''").replace(",", "','") + "'";
									else
										paramTmp = "' '";
									
									// kk points just past the F, so kk-3 is the colon, and the
									// three placeholder characters are replaced in place.
									sql = sql.substring(0,kk-3) + paramTmp + sql.substring(kk);

									// The used value is removed from param: for the first
									// parameter with its trailing |, and for later ones with their
									// leading |.
									if(jj == 0)
										param = param.replace(sqlparams[jj] + "|", "");
									else
										param = param.replace("|"+sqlparams[jj], "");
									
									// Only the first :VF still in the SQL is replaced per matching
									// variable; later ones are handled on later outer iterations.
									break;
								}
								
								keyword = keyword + sqlArray[kk];

								if(keyword.length() > 6 || sqlArray[kk] == ' ' || sqlArray[kk] == '\t' || sqlArray[kk] == '\r' || sqlArray[kk] == '\n' || sqlArray[kk] == '(')
									keyword = "";
							}// end for
						}// end if
					}// end for
				}// end if
			}// end for


			// The caller must split the result on DEFS.MTX_RecDelimiterAscii to get the rewritten
			// SQL and the remaining parameter list back.
			return sql + DEFS.MTX_RecDelimiterAscii + param;
			
		}catch(Exception ex){
			throw ex;
			
		}
	}

	
	
	/**
	 * Removes a user and everything filed under the personal folder MYDOCUMENT.<user>: folders,
	 * authority, group and mail rows, report files on disk and the report metadata tables. Errors
	 * only set ErrorMessage and are not rethrown, so the caller cannot tell a partial removal from
	 * a complete one without checking it.
	 */
	protected void setUserDeleteExec(Connection connect, String USER_CODE) {
		
		cloger.debug("AgentqueryDAO.setUserDeleteExec   UserCode :" + USER_CODE);
		
	    PreparedStatement             pstmt  = null;		// PrepareStatement
	    ResultSet                     result = null;		// Table Select Record Set

	    String querys =  null;
	    String queryl =  null;
	    String folders = null;
	    String fPath = null;
	    String rCode  = "";
	    String rCodes = null;
	    String rPath = null;
	    int dCnt	  = 0;

	    try{
	    	
	    	//사용자 폴더 -------------------------------------------//
	    	
	    	//-- 사용자 및 하위 폴더 정보 구하기
    		folders = "'" + QueryUtil.getData_CodeTreeForw(connect, 
	    			"MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", 
	    			"MYDOCUMENT." + USER_CODE, "-1").replace(",", "','") + "'";
    		//-- 사용자 폴더 삭제
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_FOLDER", "FOLDER_CODE", folders, "C");
	    	// QueryUtil.setRemoveExecute receives the table, the key column and a value; here the
	    	// value is the quoted folder list, such as 'MYDOCUMENT.u1','F9'. Its returned count is
	    	// only logged.
	    	cloger.debug("MTX_FOLDER  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 권한 -------------------------------------------//
	    	//-- 사용자 권한 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_AUTHORITY", "AUTH_SUBJECT_CODE", USER_CODE, "C");
	    	// Authority rows are removed where the user is the subject.
	    	cloger.debug("MTX_AUTHORITY  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 그룹 -------------------------------------------//
	    	//-- 사용자 그룹 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_GROUP_LINK", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_GROUP_LINK  Delete count : " + dCnt);
	    	
	    	
	    	//-- 사용자 -------------------------------------------//
	    	//-- 사용자 삭제
    		dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_AUTH_GROUP  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_AUTH_GROUP_DETAIL", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_AUTH_GROUP_DETAIL  Delete count : " + dCnt);
	    	
	    	dCnt = QueryUtil.setRemoveExecute(connect, "MTX_USER_MAIL", "USER_CODE", USER_CODE, "C");
	    	cloger.debug("MTX_USER_MAIL  Delete count : " + dCnt);
	    	
	    	
	    	//-- 레포트 및 경로 삭제 -------------------------------------------//
	    	querys =  "SELECT REPORT_CODE, REPORT_PATH FROM MTX_REPORT ";

			//--Report Lock 사용시
			if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

	    	// The folder list goes into the IN clause as quoted literal text instead of bound
	    	// parameters. The folder rows were deleted above, but MTX_REPORT still carries their
	    	// codes.
	    	querys += "WHERE FOLDER_CODE IN (" + folders + ") ";

	    	//UID 공백 제거
		    if (m_UID != null)    m_UID = m_UID.trim();

		    cloger.core("Reports Infor search  Qeury = " + querys);
			cloger.core("Param = " + folders);
		    
	    	int cnt = 0;

	    	//PreparedStatement
		    pstmt = connect.prepareStatement(querys);
		    
		    queryl = querys;
		    
		    //Query
		    result = pstmt.executeQuery();

		    // The report codes are collected into one comma-separated string, reused below as the
		    // split array codes and as the quoted list rCodes.
		    while(result.next()){
		    	
		    	if (cnt > 0) rCode += ",";

		    	rCode += result.getString(1);

		    	cnt++;
		    	
		    }
		    
	    	cloger.debug("result count= " + cnt);
		    
		    if (result != null) result.close();
		    if (pstmt != null)  pstmt.close();
		    
		    if (cnt > 0){
		    
			    // For example, R1,R2 becomes 'R1','R2' for the bulk removals and R1, R2 for the
			    // per-report loops.
			    rCodes = "'" + rCode.replace(",", "','") + "'";
		    	String[] codes = rCode.split("\\,");

	    	    querys = "SELECT FOLDER_PATH FROM MTX_FOLDER ";

				//--DBMS Lock 사용시
				if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

	    	    querys += "  WHERE FOLDER_CODE = ? ";
	    				   
		    	
		    	queryl = querys;	    	
		    	
				//-- 레포트 파일 삭제
		    	for(int ii = 0; ii < codes.length; ii++){
	
			    	// Each report code is looked up as a FOLDER_CODE. The path found, or the code
			    	// itself when the path is empty, is removed under PATH_REPORTPATH with /
			    	// turned into the platform separator.
			    	pstmt = connect.prepareStatement(querys);
				    pstmt.setString(1, codes[ii]);
					result = pstmt.executeQuery();
	
					if (result.next()){
	
						fPath = result.getString(1);
	
						if (Util.isEmpty(fPath))
							fPath = codes[ii];
	
					}
	
					// When no folder row matches, fPath keeps the value from the previous report.
					fPath = fPath.replace("/", File.separator);
					
					//-- 파일 삭제
					cloger.deleteFile(XMatrix.PATH_REPORTPATH+File.separator+fPath);
					
					if (result != null) result.close();
					if (pstmt != null) pstmt.close();
					
		    	}//end for ---------------
				

		    	//-- MTX_CATS_REPORT 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CATS_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_FOLDER  Delete count : " + dCnt);
    		    
    		    
		    	//-- 레포트 본문 개시판 -------------------------------------------//
    		    querys = "SELECT FILE_NAME FROM MTX_CM_LIST ";

				//--Report Lock 사용시
				if (XMatrix.DBMS_NOLOCK  == true)	querys += " WITH (NOLOCK) ";

		    	querys += " WHERE REPORT_CODE = ? AND DEL_FLAG = 'N'";
		    	
		    	queryl = querys;
		    	
				//-- 레포트 본문 게시판 파일 삭제
		    	for(int ii = 0; ii < codes.length; ii++){
	
			    	// Each report's first undeleted MTX_CM_LIST file name is removed under
			    	// PATH_REPORTPATH/cm. When none is found, the previous report's name is
			    	// reused.
			    	pstmt = connect.prepareStatement(querys);
				    pstmt.setString(1, codes[ii]);
					result = pstmt.executeQuery();
	
					if (result.next()){
	
						rPath = result.getString(1);
	
						if (Util.isEmpty(rPath))
							rPath = codes[ii];
					}
	
					rPath = rPath.replace("/", File.separator);
						
					cloger.deleteFile(XMatrix.PATH_REPORTPATH+ File.separator + "cm" + File.separator + rPath);
					
					if (result != null) result.close();
					if (pstmt != null) pstmt.close();
					
		    	}//end for ---------------
		    	
				//-- 레포트 본문 게시판 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_CM_LIST", "REPORT_CODE", rCodes, "C");
    		    // Board rows are removed after their files, since the file names were read from
    		    // those rows.
    		    cloger.debug("MTX_CM_LIST  Delete count : " + dCnt);

		    	
				//-- META 정보 삭제 -------------------------------------------//
    		    
    		    //-- 통합메타 분석 FIELD 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes, "C");
    		    // The metadata, property, report and SQL tables are cleared with the same quoted
    		    // report list, each count only logged.
    		    cloger.debug("MTX_META_D_FIELD  Delete count : " + dCnt);

    		    //-- 통합메타 분석 FIELD 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_FIELD", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_FIELD  Delete count : " + dCnt);

    		    //-- 통합메타 분석 LINK 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_LINK", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_LINK  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 TABLE 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_D_TABLE", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_D_TABLE  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 레포트 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_REPORT  Delete count : " + dCnt);
    		    
    		    //-- 통합메타 분석 컬럼 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_R_FIELD", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_R_FIELD  Delete count : " + dCnt);
    		    
    		    //-- 메타 참조 보고서 정보 삭제
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_META_USE_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_META_USE_REPORT  Delete count : " + dCnt);
    		    
    		    
				//-- 레포트 기타 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_PROPERTY", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_PROPERTY  Delete count : " + dCnt);
    		    
				//-- 레포트 기본 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_REPORT  Delete count : " + dCnt);
    		    
				//-- SQL 정보 삭제 -------------------------------------------//
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_COLUMN", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_COLUMN  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_PARAM", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_PARAM  Delete count : " + dCnt);
    		    
    		    dCnt = QueryUtil.setRemoveExecute(connect, "MTX_SQL_REPORT", "REPORT_CODE", rCodes, "C");
    		    cloger.debug("MTX_SQL_REPORT  Delete count : " + dCnt);
		    	
		    }//end if ----------------
		    
		}catch(SQLException sqlex){
			
			// The SQL failure is logged with the last query text and not rethrown; the finally
			// block below closes only the statement and result it still holds.
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR04010");
			else
				ErrorMessage = sqlex.getMessage();
				
			cloger.error("MgtBizDAO  setRemoveUserInfo  SQL Error : " + sqlex.getMessage() + "\n  Query : " + queryl);
			
		}catch(Exception ex){
			
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode)
				ErrorMessage = m_Message.getMessage("ERR02027");
			else
				ErrorMessage = ex.getMessage();
				
			cloger.error("MgtBizDAO  setRemoveUserInfo Error : " + ex.getMessage());
			
		} finally{
			try { if (result != null)   result.close(); result   = null; } catch (Exception ex) { }
			try { if (pstmt  != null)   pstmt.close();   pstmt   = null; } catch (Exception ex) { }
		}
			
	}

}
