/*
 * Turns one export request into a file on the server. Initialize reads and decrypts the request
 * parameters, opens or reuses the HTTP session and prepares the logger. executeQuery then runs the
 * SQL on a caller-supplied connection and writes the rows either as an xlsx workbook or as
 * delimited text under the report path's EXPORT/<UID> directory. Before running, it strips bracket
 * markers from the SQL that name columns to encrypt, decrypt or mask, and it can add masking rules
 * from the MTX_MASKING table, so every row passes through per-type conversion, security and
 * masking steps. The constructor runs Initialize first, because executeQuery reads the fields it
 * fills; deletePath, deleteFile and checkExportDir support the file handling, and checkApproval
 * counts pending approval rows.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.BigGridExport;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the state of a single export: Initialize stores request values in fields, and executeQuery
 * rewrites several of them (the SQL text, the delimiters, the masking arrays and the security
 * column lists), so a reused instance carries those rewritten values into its next call.
 */
public class ExportDAO {
	protected HttpServletRequest   	m_REQ     	= null;
	protected HttpServletResponse  	m_RES     	= null;
	protected OutputStream         	m_OUT     	= null;
	/**
	 * Static, so this one logger is shared by every instance and thread.
	 */
	protected static CLoger        	cloger    	= new CLoger();
	/**
	 * Receives the PROCESS<n> progress messages written by the text export loops.
	 */
	protected Output               	m_Output  	= new Output();
	protected Headers              	m_Headers 	= new Headers();
	protected Crypt                	m_Crypt   	= new Crypt();
	protected CharSet              	m_CharSet 	= new CharSet();
	protected LogerDAO             	m_Loger   	= new LogerDAO();
	protected HttpSession          	m_HttpSession	= null;
	protected SessionObject        	m_SessionObject	= null;
	/**
	 * executeQuery reads the product number, charset flag and charset from this object to choose
	 * statement options and the US7ASCII re-decoding.
	 */
	protected DatabaseInfo         	m_DbmsInfo       = new DatabaseInfo();
	protected Generator            	m_Generator      = new Generator();
	protected Message              	m_Message        = new Message();	
	/**
	 * One pattern for every date, time and timestamp value in both output formats;
	 * SimpleDateFormat keeps mutable state, so this instance must not be used by several threads
	 * at once.
	 */
	protected SimpleDateFormat 	sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Connection id from the request, upper-cased; it goes to the logger and into the session
	 * object.
	 */
	protected String   	m_CID		= null;
	/**
	 * Decrypted SQL; executeQuery removes the security and masking markers from it before running
	 * it.
	 */
	protected String   	m_SQL		= null;
	/**
	 * Decrypted user id; it also names the per-user export directory, which checkExportDir keeps
	 * inside the EXPORT base.
	 */
	protected String   	m_UID		= null;
	/**
	 * Session id parameter; "#009" makes Initialize use an existing HTTP session only, and the
	 * text after the first character is parsed into m_SIDX.
	 */
	protected String   	m_SID		= null;
	/**
	 * Row limit as text; "0" keeps the built-in limit of 1048576 in executeQuery.
	 */
	protected String   	m_ROWS		= null;
	/**
	 * Key under which the SessionObject is read from and stored into the HTTP session;
	 * checkApproval also matches it as an object code.
	 */
	protected String   	m_HASHCODE	= null;
	protected String   	ErrorMessage	= null;
	protected String   	m_LogTime	= null;
	protected String   	m_MODULE	= null;
	protected String   	m_LOGTYPE	= null;
	protected Calendar 	m_StartCals	= null;
	/**
	 * Replaced in Initialize by the parsed value of XMatrix.WEB_MAFVER.
	 */
	protected int      	m_MafVer    = 4;
	protected String   	m_IPADDR	= null;
	protected String   	m_Header	= null;

	/**
	 * Numeric part of m_SID, for example 9 for "#009"; it stays 0 when the SID has a single
	 * character.
	 */
	protected int      	m_SIDX		= 0;
    protected int      	m_MAF		= 2;
    protected String   	m_FileName	= null;		
    protected String   	m_FileType	= null;   
    protected String   	m_ExportPath = null; 
    protected String   	m_Template   = null;
    /**
     * Name returned by Keys.getKey for the requested file name; used both for the temp workbook
     * and for the final export file.
     */
    protected String   	m_UniqFileName        = null;
    /**
     * Pipe-delimited, upper-cased column names whose values are encrypted; the row loops look them
     * up as "|LABEL|".
     */
    protected String    m_SecEncColumns  = null;
    /**
     * Same format, for the columns whose values are decrypted.
     */
    protected String    m_SecDecColumns  = null;
    /**
     * Turns on the encrypt/decrypt step in the row loops; it is set when either list holds more
     * than a lone trailing pipe.
     */
    protected boolean   m_UseSec = false;
    
    /**
     * Parallel arrays in which entry i gives a column label, its masking pattern and its masking
     * character; the row loops start at index 1, so index 0 never masks anything.
     */
    protected String[]   m_MaskingColumn  = null;
    protected String[]   m_MaskingPattern = null;
    protected String[]   m_MaskingChar    = null;
    /**
     * Set only when the column array has more than one element, which fits loops that skip index
     * 0.
     */
    protected boolean    m_UseMasking = false;
    /**
     * True only when the usemaskingtable parameter is exactly "Y"; together with
     * XMatrix.SVR_USEMASKING it makes executeQuery load rules from MTX_MASKING.
     */
    protected boolean 	 m_UseMaskingTable = false;
    protected String     m_UseMaskingTableParam = null;
    /**
     * Row and column separators for text export; executeQuery turns the two-character escapes \t
     * and \n into real characters.
     */
    protected String 	 m_RowDelimiter   = null;
    protected String	 m_ColDelimiter   = null;
    /**
     * "1" selects ms949 for text export; any other value selects utf-8 written with a byte order
     * mark.
     */
    protected String     m_TextEncoding = null;
    
    /**
     * Boolean.valueOf gives true only for "true" in any case, so the fallback text "FAIL" reads as
     * false; when true, error messages keep the exception text.
     */
    protected boolean    m_IsDebugMode = false;
    /**
     * Optional encrypted extras; m_ATTR1 is also matched as an object code in checkApproval.
     */
    protected String     m_ATTR1     = null;
    protected String     m_ATTR2     = null;
    protected String     m_ATTR3     = null;    
	protected String     m_NewSqlType = null;
	protected String     m_Paging    = null;
	
	/**
	 * Initialize runs at once, so a request whose parameters cannot be decoded fails here and no
	 * instance is returned.
	 */
	protected ExportDAO(HttpServletRequest req,HttpServletResponse res) throws Exception {
		m_REQ = req;
		m_RES = res;
		Initialize();
	}
	/**
	 * Reads each parameter with a fallback value, decrypts the encrypted ones, fixes the log type,
	 * fills the logger, resolves the HTTP session and SessionObject, and derives the unique file
	 * name; any exception is logged with a message and rethrown unchanged.
	 */
	protected void Initialize() throws Exception {

		try {
			cloger.debug("Matrix Starting ...ExportDAO.Initialize()");
			m_StartCals = Calendar.getInstance();
			m_SID          = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("SID"       )), "0");
			m_CID          = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")), "0").toUpperCase();
			// The SQL arrives encrypted; further down it is decrypted to bytes and decoded with
			// the response charset.
			m_SQL          = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlText"   )), "");
			m_ROWS         = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("MaxRecord" )), "0");
			m_HASHCODE     = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("hashcode"  )), "");
			m_FileName     = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("fname"     )), "");
			m_LOGTYPE      = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype"   )), "");
			m_IPADDR       = m_REQ.getRemoteAddr();
			m_MODULE       = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module"    )), "E0");
			m_UID          = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID"       )), "");
			m_Template     = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("template"  )), "");   			
			m_Headers.setExtract(m_Header);

			// A WEB_MAFVER value that is not numeric throws NumberFormatException here, which the
			// catch reports and rethrows.
			m_MafVer       = Integer.parseInt(XMatrix.WEB_MAFVER);
			m_IPADDR       = m_REQ.getRemoteAddr();
			m_LogTime      = cloger.getDate("YYYYMMDDHH24MISS");

			m_RowDelimiter	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("RowDelimiter"   	)), "\r\n");
			m_ColDelimiter	= Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ColDelimiter"   	)), ",");
			m_TextEncoding  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("TextEncoding" 	)), "0");	
			m_UseMaskingTableParam  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("usemaskingtable" 	)), "");
			
			String isdebug      = Util.getParameterFilter(m_REQ.getParameter("isDebugMode"    ), "FAIL");
			m_IsDebugMode       = Boolean.valueOf(isdebug);

	        // These five values are read without RequestWrapper.filter, unlike the parameters
	        // above.
	        m_ATTR1        = Util.getParameterFilter(m_REQ.getParameter("attr1"          ), "");
	        m_ATTR2        = Util.getParameterFilter(m_REQ.getParameter("attr2"          ), "");
	        m_ATTR3        = Util.getParameterFilter(m_REQ.getParameter("attr3"          ), "");		
	    	m_NewSqlType   = Util.getParameterFilter(m_REQ.getParameter("newSqlType"     ), "");			
	    	m_Paging       = Util.getParameterFilter(m_REQ.getParameter("paging"     ), "");			
	        
	    	// Each attribute is decrypted to bytes and decoded with XMatrix.WEB_RESPONSECHARSET,
	    	// the same route used for sqlText and template.
	    	if (!Util.isEmpty(m_ATTR1)) {
        		m_ATTR1        = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR1));    		
        	}
        	if (!Util.isEmpty(m_ATTR2)) {
        		m_ATTR2        = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR2));     		
        	}
        	if (!Util.isEmpty(m_ATTR3)) {
        		m_ATTR3        = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR3));       		
        	}
			
			// Decrypt
			if (!Util.isEmpty(m_UID)) {
				// The UID uses the string form of decryption, not the byte-and-charset form used
				// for the SQL.
				m_UID      = m_Crypt.getDecrypt(m_UID);
			}

			if (!Util.isEmpty(m_SQL)) {
			    m_SQL      = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQL));
			}
			// Drops the first character and parses the rest, so "#009" gives 9; a remainder that
			// is not numeric throws NumberFormatException into the catch.
			if (m_SID.length() > 1) {
				m_SIDX     = Integer.parseInt(m_SID.substring(1));
			}
			
			// The template is the XML header layout read by executeQuery; when it is empty, the
			// plain column labels are used as the header.
			if (!Util.isEmpty(m_Template)) {
				m_Template = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_Template));
			}
			
			// Overrides whatever logtype the request sent, so every export is logged as type 310.
			m_LOGTYPE  = "310";
			//Logger Set Initialize
			m_Loger.setCID(m_CID);
        	m_Loger.setIPAddr(m_IPADDR);
        	m_Loger.setLogTime(System.currentTimeMillis());	
        	m_Loger.setLogType(m_LOGTYPE);
        	m_Loger.setModule(m_MODULE);
        	m_Loger.setUID(m_UID);
        	m_Loger.setAttr1(m_FileName);
        	m_Loger.setAttr3(m_SQL);
			//SessionObject Initialize
        	if (m_SID.equals("#009")) {
        		m_HttpSession = m_REQ.getSession(false);
			} else {				
				m_HttpSession = m_REQ.getSession(true);
			}	        	

        	// Applied only when a positive timeout is configured and a session exists.
        	if (XMatrix.SESSION_TIMEOUT > 0 && m_HttpSession != null) {        		
        		m_HttpSession.setMaxInactiveInterval(XMatrix.SESSION_TIMEOUT);
        	}
			
			// A session created by this request holds no stored object, so a new SessionObject
			// carrying the user id is made; an older session is searched by m_HASHCODE, with the
			// same fallback when nothing is stored there.
			if (m_HttpSession != null && !m_HttpSession.isNew()) {
			    m_SessionObject = (SessionObject)m_HttpSession.getAttribute(m_HASHCODE);
    	        if(m_SessionObject == null) {
    	            m_SessionObject = new SessionObject();
    	            m_SessionObject.setUID(m_UID);
    	        }
            } else {
           	    m_SessionObject = new SessionObject();
           	    m_SessionObject.setUID(m_UID);
            }

			// An empty parameter leaves the field false; "Y" sets it true and any other value sets
			// it false.
			if(!Util.isEmpty(m_UseMaskingTableParam)) {		
				if ("Y".equals(m_UseMaskingTableParam)) {
					m_UseMaskingTable = true;
				} else {				
					m_UseMaskingTable = false;
				}
			}			
			/*-----------------------------------------------------------------------------------------------------------------*/
			// DEBUG
			/*-----------------------------------------------------------------------------------------------------------------*/
			if(XMatrix.DEBUG > 2) {
				cloger.debug("[Export Param Initial] ");
				cloger.debug("Header : "        + m_Header);
				cloger.debug("Query : "         + m_SQL);
				cloger.debug("Connection : "    + m_CID);
				cloger.debug("MaxRecord : "     + m_ROWS);
				cloger.debug("Client : "        + m_IPADDR);
				cloger.debug("SID : "           + m_SID);
				cloger.debug("UID : "           + m_UID);
				cloger.debug("MODULE : "        + m_MODULE);
				cloger.debug("LOGTYPE : "       + m_LOGTYPE);
				cloger.debug("EXPORT FILE NAME : " + m_FileName);							
				cloger.debug("XML Template : "  + m_Template);	
				cloger.debug("Use Masking Table " + m_UseMaskingTable);				
				cloger.debug("Debug mode param  " + m_IsDebugMode);	
				cloger.debug("m_ATTR1 : "           + m_ATTR1);
				cloger.debug("m_ATTR2 : "           + m_ATTR2);
				cloger.debug("m_ATTR3 : "           + m_ATTR3);
				cloger.debug("Server SQL Exec Type " + m_NewSqlType);				

			}

			Keys keys = new Keys();
			String key = keys.getKey("P", m_FileName);
			m_UniqFileName        = key;

		} catch (Exception error)	{
			if(XMatrix.DEBUG > 2) {
				ErrorMessage = error.getMessage();
			} else {	
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
            cloger.error("ExportDAO Initialize  Error : " + ErrorMessage);
		    throw error;
		}
		
	}
	/**
	 * Runs m_SQL on the given connection and writes the export. It parses security and masking
	 * markers out of the SQL, optionally loads masking rules, executes the query and reads an
	 * optional XML header template. It then takes the xlsx path for names containing ".xls" or the
	 * text path for ".csv" and ".txt"; a name matching neither runs the query but writes no file.
	 * A second connection from m_Generator serves the MTX tables, and the finally block closes it
	 * with every statement and result set and empties the tmp directory.
	 */
	protected void executeQuery(Connection connection) throws Exception {
		ResultSetMetaData resultMeta   = null;
		Statement         stmt = null;
		ResultSet         result = null;
		String            expDir = null;
		String            expPath = null;
		String            tmpDir = null;
		String            tmpPath = null;
		// 1048576 is the row limit of an xlsx sheet; a MaxRecord of "500", for example, caps each
		// sheet at 500 data rows, while the text export loops do not use this limit.
		int maxrowcount = 1048576;
		if (!"0".equals(m_ROWS)) {
			maxrowcount = Integer.parseInt(m_ROWS);
		}
		FileOutputStream fos = null;
		FileOutputStream out = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		Element fields = null;
		ByteArrayInputStream is = null;
		NodeList field = null;
		// Zero means the template supplied no Field elements; each branch that reads field or
		// captionColumnNo checks this count first.
		int expColCnt = 0;
		String charset = null;
		// Set for a US7ASCII database with charset flag "1"; strings are then re-read as ISO8859_1
		// bytes and decoded as EUC_KR.
		boolean isAscii = false;
		// Mask
		Connection mtxconnect                 = null;
		Statement  mstmt                      = null;
		ResultSet  mresult                    = null;	
		String msql = null;
		// Holds one entry per MTX_MASKING row: column name, rule and masking character, in that
		// order.
		List<List<String>> listOfLists = new ArrayList<List<String>>(); 
		// Built by appending "|" plus a value for each matched column, so splitting gives an empty
		// first element; matches on EMPNO and NAME give "|EMPNO|NAME", which splits into "",
		// "EMPNO", "NAME".
		String  maskingColumns = "";
		String  maskingPatterns = "";
		String  maskingChar = "";
		
		Node headers = null;
		NodeList rows = null;
		// Stays null without a template; it is read only on paths where a template was parsed.
		String headerType = null;
		// Number of header rows above the data; data rows start at this index.
		int headerRowSize = 0;
		// Counts template header cells that span more than one row or column; a non-zero count
		// triggers the merge block after the data.
		int mergeCnt = 0;
		// Result column numbers, 1-based, each followed by "!", in template Field order.
		String captionColumnNo = null;
		try	{
			cloger.debug("ExportDAO.executeQuery Starting ...");
			// Connection for the MTX_ tables; it is opened even when neither table is queried and
			// is closed in finally.
			mtxconnect   = m_Generator.getConnectionDefault();
            // A scroll-insensitive, read-only statement is requested only for product numbers 42,
            // 4 and 43.
            if(m_DbmsInfo.getProductNo() == 42 || m_DbmsInfo.getProductNo() == 4 || m_DbmsInfo.getProductNo() == 43) {
                stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            } else {
                stmt = connection.createStatement();
            }
		    // Stores the product number, connection id, connection and statement in the
		    // SessionObject and puts it into the HTTP session under m_HASHCODE, so these objects
		    // can be reached through the session while the export runs.
		    if( m_SessionObject != null) {
		        m_SessionObject.setProductNo(m_DbmsInfo.m_PRODUCT_NO);
		        m_SessionObject.setCID(m_CID);
		        m_SessionObject.setConnection(connection);
                m_SessionObject.setStatement(stmt);
                if (m_HttpSession != null) {
		            m_HttpSession.setAttribute(m_HASHCODE, m_SessionObject) ;
                }
            }
			// Fetch size 2000 is set except for product numbers 50, 51, 52, 54, 55 and 56.
			if(m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 51 && m_DbmsInfo.getProductNo() != 52 && m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56) {
			    stmt.setFetchSize(2000);
    		}
			
			// The query timeout, in seconds per JDBC, applies when configured, except for products
			// 50, 54, 55 and 56.
			if(XMatrix.SESSION_TIME > 0) {  
        		if(m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56) {
            		stmt.setQueryTimeout(XMatrix.SESSION_TIME);
        		}
			}

			String mskVar = null;
			//EXT db Security mtx_masking
			if (!XMatrix.SVR_USEMASKING && XMatrix.EXT_USEDBSECURITY && ((Util.isPatternInString(m_SQL,"[\\[][D|E][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]")) || (Util.isPatternInString(m_SQL,"[\\[][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]")))) {
				String var = "";	
				// The name lists must hold bare column names because the row loops match them
				// against result column labels, so quotes and schema prefixes are removed only in
				// this copy.
				var = m_SQL.replaceAll("\"", "");	// "X" 특수문자 제거
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false); // [E[SCHEMA.COL 허용: [E[COL	
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false); // [D[SCHEMA.COL 허용: [[COL	
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false); // [[SCHEMA.COL 허용: [[COL	
							
				// Names are upper-cased and the list ends with "|" because the row loops test for
				// "|" plus the upper-cased label plus "|".
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]", "|").toUpperCase(); 
				m_SecEncColumns =  m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]][\\]]","").trim() + "|" ;
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false); // CONVERT [D[YES[[[COL]] -> [[[COL]] 
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]", "|").toUpperCase(); 
				m_SecDecColumns =  m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]][\\]]","").trim() + "|" ;

                // These replacements work on m_SQL itself, not on the copy, so the executed
                // statement keeps any schema prefix and loses only the bracket markers.
                m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true); 
                m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true); 
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true); 
				
				// A list that is only the trailing pipe has length 1 and leaves security off.
				if ( m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2 ) {					
					m_UseSec = true;
				}
                    
			} else if (!XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING && (Util.isPatternInString(m_SQL,"[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]"))) {	// SERVER Masking		
				String var = "";	
				var = m_SQL.replaceAll("\"", "");	// "X" 특수문자 제거
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false); // [SCHEMA.COL 허용: [COL	

				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "|"); //[0000*****[EMPNO|[0001*****[EMPNAME|[0010*****[ADDRESS
				// The collected markers are split on "|", and each piece is taken apart by the
				// three replaceAll chains below.
				String[] tmp = mskVar.split("\\|");
				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0; i < tmp.length; i++) {
					// Worked example for the piece "[0001[NAME]#]": the column chain leaves NAME,
					// the pattern chain leaves 0001, and the character chain leaves #; for
					// "[0001[NAME]]" the character comes out empty and becomes "*".
					m_MaskingColumn[i] =  tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]","").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] =  tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();			
					if(Util.isEmptynull(m_MaskingChar[i])) { // Default *
						m_MaskingChar[i] = "*";						
					} 			
				}
	
				// Pattern prefixes and the closing "]c]" are removed from the executed SQL,
				// leaving only the column expression.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true); // [0000/****[SCHEMA.COL 허용: [SCHEMA.COL
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);  
				if ( tmp.length > 1) {
					m_UseMasking = true;
				}
		    } else if (XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING && (Util.isPatternInString(m_SQL,"[\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]"))) {
				
				String var = "";	
				var = m_SQL.replaceAll("\"", "");
				// The prefixes "E[PATTERN[" and "D[PATTERN[" are rewritten to "[E[" and "[[" in
				// the copy, so a column carrying both a security flag and a masking pattern is
				// also found by the security patterns.
				var = Util.replacePatternToOther(var, "[E][\\[][^DE\\]]{1,50}[\\[]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[D][\\[][^DE\\]]{1,50}[\\[]", "\\[\\[", false); 
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false); 
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false); 
				
				// The ".{0,1}" before the closing bracket accepts a masking character, so
				// "[E[ENAME]#]" still counts as an encrypted column.
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "|").toUpperCase(); //[[/E/[[ENAME 허용->[[ENAME
				m_SecEncColumns =  m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]","").trim() + "|" ;
				
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false); // CONVERT [D[YES[[[COL]] -> [[[COL]] 
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "|").toUpperCase(); //[[//YES/[[EMPNO/[[[EMPNO.0]]/[[][ENAME -> ][EMPNO.0]]
				m_SecDecColumns =  m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]","").trim() + "|" ;
			            
				if ( m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2 ) {					
					m_UseSec = true;
				}
				
				// Masking rules are read from a fresh copy of m_SQL because the earlier copy was
				// rewritten for the security lists; m_SQL itself is still unchanged at this point.
				var = m_SQL.replaceAll("\"", "");	// "X" 특수문자 제거
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false); // [SCHEMA.COL 허용: [COL	
				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "|"); //[0000*****[EMPNO|[0001*****[EMPNAME|[0010*****[ADDRESS
				String[] tmp = mskVar.split("\\|");
				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0; i < tmp.length; i++) {
					m_MaskingColumn[i] =  tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]","").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] =  tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();			
					if(Util.isEmptynull(m_MaskingChar[i])) { // Default *
						m_MaskingChar[i] = "*";						
					} 
				}

				if ( tmp.length > 1) {
					m_UseMasking = true;
				}
				// 검색조건 내 위치 변환자 제거
                m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true); 
                // The [E[ and [D[ removals come before the plain [[ removal, and the pattern forms
                // come before the bare closing brackets, so each marker is consumed by its own
                // pattern.
                m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
                m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true); 				
				m_SQL = Util.replacePatternToOther(m_SQL, "[D|E][\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
			}
			// Server Mask DB 처리
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
				msql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
				mstmt    = mtxconnect.createStatement();
				mresult  = mstmt.executeQuery(msql);
				while(mresult.next()) {
					List<String> list = new ArrayList<String>();
					// Columns 1 to 3 of each row are stored in order, so get(0), get(1) and get(2)
					// are the column, the rule and the masking character.
					for(int i=1;i< 4;i++){
						list.add(mresult.getString(i));
					}
					listOfLists.add( list ); 
				}
				mresult.close(); mresult = null;
				mstmt.close();   mstmt   = null;				
			}

			DbmsSecurity eds = null;
			// The security object is created only when the SQL carried security markers; when it
			// is null, the row loops never reach it because they test the same two flags.
			if (XMatrix.EXT_USEDBSECURITY && m_UseSec) {
				eds = DbmsSecurity.getInstance(); // 전사확산 FW Init
			}
			cloger.core("SQL : [" + m_SQL + "]"); 

			// m_SQL no longer contains markers; it runs once, and its single cursor feeds every
			// sheet or the whole text file.
			result = stmt.executeQuery(m_SQL);
            if (result == null){
                throw new Exception(m_Message.getMessage("ERR04014"));
            }	
    		result.setFetchSize(1000);
    		
    		// A driver failure on getMetaData is replaced by the ERR04014 message, so the original
    		// text is lost.
    		try {
    		    resultMeta = result.getMetaData();
    		} catch (Exception error) {
                throw new Exception(m_Message.getMessage("ERR04014"));
    		}    		     
			int numberOfColumns = resultMeta.getColumnCount();
			cloger.debug("Export colums count : "+ numberOfColumns);
			// The EXPORT base directory is created up front; checkExportDir compares paths against
			// it.
			cloger.createDirs(XMatrix.PATH_REPORTPATH +File.separator+"EXPORT");
			cloger.debug("Export expDir : "+XMatrix.PATH_REPORTPATH +File.separator+"EXPORT");
			// A template longer than one character switches the header to the captions and layout
			// it describes.
			if (m_Template.length() > 1) {
				captionColumnNo = "";
				dbf = DocumentBuilderFactory.newInstance();
				// 외부 엔티티 / 외부 DTD 로딩 차단
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				db = dbf.newDocumentBuilder();
				is = new ByteArrayInputStream(m_Template.getBytes(XMatrix.WEB_RESPONSECHARSET));
				doc = db.parse(is);
				doc.getDocumentElement().normalize();
				nodes = doc.getChildNodes();
				node = nodes.item(0);
				// The header type is the value at index 1 of the root element's attribute map; an
				// empty value means type "1".
				headerType = node.getAttributes().item(1).getNodeValue();
				if(Util.isEmpty(headerType)) {
					headerType ="1";
				}
				cloger.debug(" TypeNo : "+headerType);
				fields = (Element)node.getChildNodes(); // field element 객체 의 fields
				// Every Field element under the root is a wanted output column, in document order;
				// expColCnt is their count.
				field =  fields.getElementsByTagName("Field");// field 태그명
				cloger.debug(" Fields size : "+field.getLength());
				expColCnt = field.getLength();
				for( int ii = 0; ii < field.getLength(); ii++) {
					NamedNodeMap namedNodeMap = field.item(ii).getAttributes(); 
					// A Field without a Name or Caption attribute makes getNamedItem return null,
					// and the call here throws.
					String name    = namedNodeMap.getNamedItem("Name").getNodeValue();
					String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
					cloger.debug(field.item(ii).getNodeName() + " - "+ ii +" / name : " + name   + ",  Caption : " + Caption);
					if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
						for (int jj=0; jj < listOfLists.size(); jj++) {
							// Every masking rule whose column equals this Field name, ignoring
							// case, is appended; a rule listed twice is appended twice.
							if(name.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase())) {
								maskingColumns   += "|" + listOfLists.get(jj).get(0);
								maskingPatterns  += "|" + listOfLists.get(jj).get(1);
								maskingChar      += "|" + listOfLists.get(jj).get(2);
							}
						}
					}
					// Maps Field names to result columns by label, ignoring case. Fields NAME then
					// EMPNO over columns EMPNO(1) and NAME(2) give "2!1!", which String.split("!")
					// later turns into "2" and "1". A Field with no matching column adds nothing
					// and gets no data column.
					for (int jj = 1;jj <= numberOfColumns; jj++)   {
						String columnName =resultMeta.getColumnLabel(jj); 
						if(columnName.toUpperCase().equals(name.toUpperCase())) {
							captionColumnNo += jj + "!";
						}
					}
				}

				// Type "2" headers count the Row elements directly under the first Rows element;
				// three Row elements, for example, make data start at row index 3.
				if (headerType.equals("2")) {
					headers = fields.getElementsByTagName("Rows").item(0);
					rows = headers.getChildNodes();
					for (int ii = 0; ii < rows.getLength(); ii++) {
							if(rows.item(ii).getNodeName().equals("Row")){
								headerRowSize++;
							} //if(rows.item(ii).getNodeName().equals("Row")){
					}
				} else {
					headerRowSize = 1;
				}
			} else { //if(m_Template.length() > 1){
				headerRowSize = 1;
			}
			cloger.debug("Header rows size : "+headerRowSize);
			// Decides whether text read from a US7ASCII database is re-decoded as EUC_KR.
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())){
			    isAscii = true;
			}
    		/*-----------------------------------------------------------------------------------------------------------------*/
    		// 내보낼 파일이 *.xls (Excel 97-2003) 인 경우
    		// 내보낼 파일이 *.xlsx(Excel 2007 or High) 인 경우
    		/*-----------------------------------------------------------------------------------------------------------------*/
    		if((m_FileName.toLowerCase().indexOf(".xls") > 0 || m_FileName.toLowerCase().indexOf(".xlsx") > 0)) {		    
			    cloger.debug("Export XLS ..");
				String fileCharSet = null;
				String tmpchar = null;
				// The EXPORTCHAR value in MTX_OPTION picks the sheet XML encoding, and the JVM
				// file.encoding is used when that row is absent; a value containing utf-8 or utf8
				// gives utf-8, and anything else gives euc-kr.
				String sql       = "SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'EXPORTCHAR' ";
				mstmt    = mtxconnect.createStatement();
				mresult  = mstmt.executeQuery(sql);
				if(mresult.next()) {
					tmpchar = mresult.getString(1).toLowerCase();
				}else {
					tmpchar = System.getProperty("file.encoding").toLowerCase();
				}
				
				if(tmpchar.indexOf("utf-8") > -1 || tmpchar.indexOf("utf8") > -1) {
					fileCharSet = "utf-8";
				}else {
					fileCharSet = "euc-kr";
				}
				mresult.close(); mresult = null;
				mstmt.close();   mstmt   = null;									
				cloger.debug("Excel file CharacterSet = " + fileCharSet);
				String _sheetName = null;
				String _sheetNameRef= null;			
				File tmp = null;
				LinkedHashMap<String,XSSFSheet> sheets  = new LinkedHashMap<String,XSSFSheet>();
				LinkedHashMap<String,File> sheetData  = new LinkedHashMap<String,File>();
				
				// Ten empty sheets are created so the workbook skeleton written to tmp already
				// holds ten sheet parts whose XML can be replaced later; no more than ten sheets
				// can receive data.
				XSSFWorkbook wb = new XSSFWorkbook();	
				XSSFSheet sheet1 = wb.createSheet("sheet1");// export 
				XSSFSheet sheet2 = wb.createSheet("sheet2");
				XSSFSheet sheet3 = wb.createSheet("sheet3");
				XSSFSheet sheet4 = wb.createSheet("sheet4");
				XSSFSheet sheet5 = wb.createSheet("sheet5");
				XSSFSheet sheet6 = wb.createSheet("sheet6");
				XSSFSheet sheet7 = wb.createSheet("sheet7");
				XSSFSheet sheet8 = wb.createSheet("sheet8");
				XSSFSheet sheet9 = wb.createSheet("sheet9");
				XSSFSheet sheet10 = wb.createSheet("sheet10");			
				sheets.put("sheet1", sheet1);// export 
				sheets.put("sheet2", sheet2);
				sheets.put("sheet3", sheet3);
				sheets.put("sheet4", sheet4);
				sheets.put("sheet5", sheet5);
				sheets.put("sheet6", sheet6);
				sheets.put("sheet7", sheet7);
				sheets.put("sheet8", sheet8);
				sheets.put("sheet9", sheet9);
				sheets.put("sheet10", sheet10);
				Map<String, XSSFCellStyle> styles = BigGridExport.createStyles(wb);
				// checkExportDir runs before any directory is created or cleared, so a UID whose
				// canonical path leaves EXPORT fails before any file is touched.
				expDir = XMatrix.PATH_REPORTPATH+File.separator+"EXPORT"+File.separator+m_UID;
				checkExportDir(expDir);
				cloger.createDirs(expDir);
				// Clears earlier files in the user's export directory, so each UID keeps only its
				// latest export.
				deletePath(expDir);
				expPath = expDir+File.separator+m_UniqFileName;
				tmpDir = expDir+File.separator+"tmp";
				cloger.createDirs(tmpDir);
				tmpPath = tmpDir+File.separator+m_UniqFileName;
				// The empty workbook goes to tmp; the finished file is assembled from it at
				// expPath.
				fos = new FileOutputStream(tmpDir+File.separator+m_UniqFileName);
				if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8") && fileCharSet.equals("utf-8")) {
					byte bom[] = new byte[] {(byte)0xEF, (byte)0xBB , (byte)0xBF}; 
					fos.write(bom);
				}				
				wb.write(fos);
				/*-----------------------------------------------------------------------------------------------------------------*/
				// EXPORT
				/*-----------------------------------------------------------------------------------------------------------------*/
				m_ExportPath = "EXPORT" + File.separator + m_UID + File.separator + m_UniqFileName;
				// Walks the sheets in creation order; each sheet takes the rows after those of the
				// sheet before it, because every sheet reads the same cursor.
				Iterator sheetIter = sheets.keySet().iterator();
				while (sheetIter.hasNext()) {
						_sheetName = (String) sheetIter.next();
						// Package part names begin with "/", which is removed with substring(1)
						// when the temp file is stored in sheetData.
						_sheetNameRef = sheets.get(_sheetName).getPackagePart().getPartName().getName();
						tmp = null;
						// Once the cursor is past the last row, the remaining sheets are skipped
						// and keep the empty XML from the skeleton.
						if (result.isAfterLast()) {
							continue;
						}
						// Each sheet's XML is streamed to its own temp file, so rows are never
						// held in a POI sheet in memory.
						tmp = File.createTempFile("sheet", ".xml", new File(tmpDir));
						Writer fw = new FileWriter(tmp);
						BigGridExport.SpreadsheetWriter sw = new BigGridExport.SpreadsheetWriter(fw);
						sw.beginSheet(fileCharSet);
						// All header cells use the "header" style from BigGridExport.createStyles.
						int styleIndex = styles.get("header").getIndex();
						// Without template Fields, the header row uses the result column labels,
						// XML-escaped like the data strings.
						if( expColCnt <= 0) {
							sw.insertRow(0); //rownum = 0  
							String columnName = null;
							for (int i = 0; i < numberOfColumns; i++) {
								columnName =resultMeta.getColumnLabel(i+1);
								// Column Name Print
								if(isAscii) {
									columnName = new String(columnName.getBytes("ISO8859_1"), "EUC_KR");
								}
								// Masking table matches are gathered here from the labels when no
								// template supplied them.
								if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
									for (int jj=0; jj < listOfLists.size(); jj++) {
										if(columnName.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase())) {
											maskingColumns   += "|" + listOfLists.get(jj).get(0);
											maskingPatterns  += "|" + listOfLists.get(jj).get(1);
											maskingChar      += "|" + listOfLists.get(jj).get(2);
										}
									}
								}
								if (!Util.isEmptys(columnName)) {
		    						columnName = StringEscapeUtils.escapeXml(columnName);
								}								
								sw.createCell(i, columnName, styleIndex);
							}
							sw.endRow();							
						} else if(headerType.equals("1")) {
							sw.insertRow(0); //rownum = 0  
							for( int ii = 0; ii < field.getLength(); ii++) {
								NamedNodeMap namedNodeMap = field.item(ii).getAttributes();
								String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
								sw.createCell(ii, Caption, styleIndex);
							}
							sw.endRow();							
						} else if(headerType.equals("2")) {
							int trow = 0;
							for( int ii = 0; ii < rows.getLength(); ii++) {
								if(rows.item(ii).getNodeName().equals("Row")){
									sw.insertRow(trow); //rownum = 0 
									Element rowElement = (Element)rows.item(ii);
									NodeList cell = rowElement.getElementsByTagName("Cell");// cell 태그명
									for( int jj = 0; jj < field.getLength(); jj++) {
										int rcol = 0;
										int rrow = 0;
										int rcols = 0;
										int rrows = 0;
										String text = null;
										for( int kk = 0; kk < cell.getLength(); kk++) {
											NamedNodeMap cellNodeMap = cell.item(kk).getAttributes();
											String col = cellNodeMap.getNamedItem("Col").getNodeValue();
											String row = cellNodeMap.getNamedItem("Row").getNodeValue();
											rcol = Integer.parseInt(col);
											rrow = Integer.parseInt(row);
											if(rrow == trow && rcol == jj) { // rrow == trow : merge row 처리
												text = cellNodeMap.getNamedItem("Text").getNodeValue();
												String colspan = cellNodeMap.getNamedItem("ColSpan").getNodeValue();
												String rowspan = cellNodeMap.getNamedItem("RowSpan").getNodeValue();
												rcols = Integer.parseInt(colspan) - 1;
												rrows = Integer.parseInt(rowspan) - 1;
												sw.createCell(jj, text, styleIndex);
												if( rrows > 0 || rcols > 0) {
													mergeCnt++;
												}
											}//if(rrow == trow && rcol == jj) 
										} //	for( int kk = 0; kk < cell.getLength(); kk++) {
										// A position without its own Cell lies inside a span, so
										// it gets a merge placeholder in the header style.
										if (Util.isEmpty(text)) { //Merge cell
											sw.createMergeCell(jj, styleIndex);
            							}
									}//for( int jj = 0; jj < field.getLength(); jj++) {
								}//if(rows.item(ii).getNodeName().equals("Row"))
								trow++;
								sw.endRow();
							}// for( int ii = 0; ii < rows.getLength(); ii++) {
						}// } else if(headerType.equals("2")) 

						// The arrays are rebuilt from the "|"-prefixed strings, so index 0 is
						// empty and masking turns on when any rule matched.
						if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {			
							m_MaskingColumn  = maskingColumns.split("\\|");
							m_MaskingPattern = maskingPatterns.split("\\|");
							m_MaskingChar    = maskingChar.split("\\|");
							
							if ( m_MaskingColumn.length > 1) {
								m_UseMasking = true;
							}
						}
						
						// Data starts below the header, and the loop stops after maxrowcount data
						// rows: 100 rows under 2 header rows fill indices 2 to 101. Because the
						// count is checked before result.next(), the next row stays for the
						// following sheet.
						int rownum = headerRowSize;
						//CAPTION HEADER 첨부한 경우 Data 제한 (Header size 만큼 시작)
						if( expColCnt > 0) {
							cloger.debug("Caption Header Setting &   Data start row : "+ rownum);
							// Only result columns listed by the template are written, at sheet
							// column ii, so they follow Field order rather than query order.
							String[] colsNo = captionColumnNo.split("!");
							String s = null;
							while (rownum < maxrowcount + headerRowSize && result.next()) {
								sw.insertRow(rownum);
								for( int ii = 0; ii < colsNo.length; ii++) {
									int col = Integer.parseInt(colsNo[ii]);
									s = null;
									// Strings go through null cleanup, optional re-decoding,
									// encryption or decryption, masking and XML escaping, in that
									// order; numbers become numeric cells; dates become formatted
									// text.
									switch (resultMeta.getColumnType(col)) {
										// STRING_CLASS
										case java.sql.Types.LONGNVARCHAR:
										case java.sql.Types.NCHAR:
										case java.sql.Types.NVARCHAR:
										case java.sql.Types.ROWID:
										case java.sql.Types.LONGVARCHAR:
										case java.sql.Types.NULL:
										case java.sql.Types.CHAR:
										case java.sql.Types.VARCHAR:
										case java.sql.Types.BOOLEAN:
										case java.sql.Types.CLOB:
										case java.sql.Types.NCLOB:
											s = result.getString(col);
											// Xml Excel 허용문자 Encoding
											if (!Util.isEmptys(s)) {
                                                if(isAscii) {
                                                    s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
                                                }
                                                // A stored text of "null" or "Null" is exported as
                                                // an empty cell, the same as SQL NULL.
                                                if ("null".equals(s.trim()) || "Null".equals(s.trim())) {
                                                    s = "";
                                                }
											} else {
												s = "";
											}
											// Encryption is applied before decryption when a label
											// is in both lists, and masking then works on the
											// result.
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												// Each masking entry whose column equals the label
												// applies its pattern in turn, so two entries for
												// one column mask the value twice.
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}			
							    			if (!Util.isEmptys(s)) {
							    			    // Escaping comes after masking, so the masking
							    			    // characters are escaped too.
							    			    s = StringEscapeUtils.escapeXml(s);
							    			}
											sw.createCell(ii, s);
											break;										
										case java.sql.Types.BIT:
										case java.sql.Types.TINYINT:
										case java.sql.Types.BIGINT:
										case java.sql.Types.INTEGER:
										case java.sql.Types.SMALLINT:

											if (result.getObject(col) == null) {
												sw.createCell(ii, "");
											} else {
												if (!"null".equals(result.getObject(col)) && !"Null".equals(result.getObject(col)))	{
													sw.createCell(ii, result.getDouble(col));		
												} else {
													sw.createCell(col - 1, "");		     					
												}
											}	
											break;
		
										// NUMBERIC_CLASS
										case java.sql.Types.NUMERIC:
										case java.sql.Types.DECIMAL:
										case java.sql.Types.FLOAT:
										case java.sql.Types.REAL:
										case java.sql.Types.DOUBLE:
										case 100:
										case 101:

											if (result.getObject(col) == null) {
												sw.createCell(ii, "");
											} else {
												if (!"null".equals(result.getObject(col)) && !"Null".equals(result.getObject(col)))	{
													sw.createCell(ii, result.getDouble(col));		
												} else {
													sw.createCell(col - 1, "");		     					
												}
											}	
		
										    break;
										case 9:
										case java.sql.Types.DATE:
										case java.sql.Types.TIME:
										case java.sql.Types.TIMESTAMP: {
											if (result.getObject(col) != null) {
												if (!"null".equals(result.getObject(col)) && !"Null".equals(result.getObject(col)))	{
													// Dates are written as text in the sdformat pattern,
													// not as spreadsheet date values.
													sw.createCell(ii, sdformat.format(result.getTimestamp(col)));
												} else {
													sw.createCell(col - 1, "");		     					
												}
											} else {
												sw.createCell(ii, "");		     					
											}
										}
										break;
										default:
											s = result.getString(col);	
											if (!Util.isEmptys(s)) {		
                                                if(isAscii) {
                                                    s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
                                                }
                                                if ("null".equals(s.trim()) || "Null".equals(s.trim())) {
                                                    s = "";
                                                }
                                            } else {
												s = "";
											}
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}																		
							    			if (!Util.isEmptys(s)) {
							    			    s = StringEscapeUtils.escapeXml(s);
							    			}
											sw.createCell(ii, s);
										    break;	
									}//switch
								}// for( int ii = 0; ii < colsNo.length; ii++) {
								rownum++;
								sw.endRow();
							}// while (rownum < maxrowcount + headerRowSize)  
						//CAPTION HEADER 첨부하지 않은 경우
						} else {      
							// Without template Fields, every result column is written at index col
							// - 1, in query order.
							String s = null;
							while (rownum < maxrowcount + headerRowSize && result.next()) { 
								sw.insertRow(rownum);
								s = null;
								for (int col = 1; col <= resultMeta.getColumnCount() ; col++)   {
									switch(resultMeta.getColumnType(col)) {
										case java.sql.Types.LONGNVARCHAR:
										case java.sql.Types.NCHAR:
										case java.sql.Types.NVARCHAR:
										case java.sql.Types.ROWID:
										case java.sql.Types.LONGVARCHAR:
										case java.sql.Types.NULL:
										case java.sql.Types.CHAR:
										case java.sql.Types.VARCHAR:
										case java.sql.Types.BOOLEAN:
										case java.sql.Types.CLOB:
										case java.sql.Types.NCLOB:

											s = result.getString(col);	
											if (!Util.isEmptys(s)) {		
												if(isAscii) {
													s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
												}
												if ("null".equals(s.trim()) || "Null".equals(s.trim())) {
													s = "";
												}				
											} else {
												s = "";
											}
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}																		
							    			if (!Util.isEmptys(s)) {
							    			    s = StringEscapeUtils.escapeXml(s);
							    			}
											sw.createCell(col - 1, s);
									    break;
										case java.sql.Types.BIT:
										case java.sql.Types.TINYINT:
										case java.sql.Types.BIGINT:
										case java.sql.Types.NUMERIC:
										case java.sql.Types.DECIMAL:
										case java.sql.Types.INTEGER:
										case java.sql.Types.SMALLINT:
										case java.sql.Types.FLOAT:
										case java.sql.Types.REAL:
										case java.sql.Types.DOUBLE:
										case 100:
										case 101:
										// Types.OTHER is treated as a number here, so getDouble
										// must succeed for such columns.
										case java.sql.Types.OTHER:
											if (result.getObject(col) == null) {
												sw.createCell(col - 1, "");
											} else {
												sw.createCell(col - 1, result.getDouble(col));
		   				     				}	
										break;
										case 9:
									 	case java.sql.Types.DATE:
										case java.sql.Types.TIME:
										case java.sql.Types.TIMESTAMP:
											if (result.getObject(col) != null) {
												sw.createCell(col - 1, sdformat.format(result.getTimestamp(col)));
											} else {
												sw.createCell(col - 1, "");
		   				     				}	
										break;
										default:
											s = result.getString(col);	
											if (!Util.isEmptys(s)) {		
												if(isAscii) {
													s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
												}
												if ("null".equals(s.trim()) || "Null".equals(s.trim())) {
													s = "";
												}				
											} else {
												s = "";
											}
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}			
											if (!Util.isEmptys(s)) {
											    s = StringEscapeUtils.escapeXml(s);
											}
											sw.createCell(col - 1, s);
										break;
									}// switch ()
								}// for (int col
								rownum++;
								sw.endRow();
							}// while (rownum 
						}// if...else
						sw.endDataSheet();

						// For type "2" headers with spans, merge ranges are written after the
						// sheet data: a Cell at (Row, Col) merges rows Row to Row+RowSpan-1 and
						// columns Col to Col+ColSpan-1, so Row 0, Col 2, ColSpan 3, RowSpan 1
						// merges row 0, columns 2 to 4.
						if (mergeCnt > 0 && headerType.equals("2")) {
							cloger.debug("Header merge setting  ");
							sw.beginMerge(mergeCnt);
							for( int ii = 0; ii < rows.getLength(); ii++) {
								if(rows.item(ii).getNodeName().equals("Row")){
									Element rowElement = (Element)rows.item(ii);
									NodeList cell = rowElement.getElementsByTagName("Cell");// cell 태그명
									for( int jj = 0; jj < cell.getLength(); jj++) {
										NamedNodeMap cellNodeMap = cell.item(jj).getAttributes();
										String col = cellNodeMap.getNamedItem("Col").getNodeValue();
										String row = cellNodeMap.getNamedItem("Row").getNodeValue();
										String colspan = cellNodeMap.getNamedItem("ColSpan").getNodeValue();
										String rowspan = cellNodeMap.getNamedItem("RowSpan").getNodeValue();
										int rcol = Integer.parseInt(col);
										int rrow = Integer.parseInt(row);
										int rcols = Integer.parseInt(colspan) - 1;
										int rrows = Integer.parseInt(rowspan) - 1;
										if( rrows > 0 || rcols > 0) {
											sw.cellMerge(rrow, (rrow+rrows), rcol, (rcol+rcols));
										}
									}//for( int jj = 0; jj < cell.getLength(); jj++) {
								}
							}// for( int ii = 0; ii < rows.getLength(); ii++) {
							sw.endMerge(); 
						} //if (headerType.equals("2")) {
						sw.endWorkSheet(); 
						fw.close();
						sheetData.put(_sheetNameRef.substring(1), tmp);
				}// while (sheetIter.hasNext()) {
				// BigGridExport.substitute receives the skeleton from tmp, the per-part temp files
				// and the output stream; only the parts listed in sheetData have new XML.
				out = new FileOutputStream(expPath);
				BigGridExport.substitute(new File(tmpPath), sheetData, out, fileCharSet);
				out.close(); out = null;
				cloger.debug("Excel Export Complete ");
			// 내보낼 파일이 CSV 인 경우	
            } else if(m_FileName.toLowerCase().indexOf(".csv") > 0 || m_FileName.toLowerCase().indexOf(".txt") > 0) {
                cloger.debug("Export CSV ..");

                // A column delimiter typed as the two characters backslash and t becomes a real
                // tab, and any row delimiter containing backslash and n becomes CRLF.
                if (m_ColDelimiter.contains("\\t")) {
                	m_ColDelimiter = "\t";
                }
        		cloger.debug("Columnseparator : " + m_ColDelimiter);
                
        		if(m_RowDelimiter.contains("\\n")){
                	m_RowDelimiter = "\r\n";
                }
                cloger.debug("Rowseparator : " + m_RowDelimiter);
                
				// The same directory checks and clearing as in the xlsx path apply before writing.
				expDir = XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + m_UID;
				checkExportDir(expDir);
        		cloger.debug("Export expDir : " + expDir);
        		cloger.createDirs(expDir); //Directory 체크
				deletePath(expDir);
				expPath = expDir+File.separator+m_UniqFileName;
       			cloger.debug("Export expPath : " + expPath);		
				tmpDir = expDir+File.separator+"tmp";
				cloger.createDirs(tmpDir);
				m_ExportPath = "EXPORT" + File.separator + m_UID + File.separator + m_UniqFileName;
				// Written straight to expPath, with no temp file.
				fos = new FileOutputStream(expPath);

				// charset Encoding
				Writer writer = null;
				// "1" selects ms949 with no BOM; every other value selects utf-8, preceded by the
				// three UTF-8 byte order mark bytes.
				if(m_TextEncoding.equals("1")){
					charset ="ms949";
				}else{
					charset ="utf-8";
				}

				if(charset.equals("utf-8")) {
					byte bom[] = new byte[] {(byte)0xEF, (byte)0xBB , (byte)0xBF}; 
					fos.write(bom);
					writer = new BufferedWriter(new OutputStreamWriter(fos,"utf-8"));
				}else if(charset.equals("ms949")){
					writer = new BufferedWriter(new OutputStreamWriter(fos, "ms949"));
				} else {
					writer = new BufferedWriter(new OutputStreamWriter(fos));
				}

				StringBuffer sb = new StringBuffer();
				// The header and the rows are written only while the cursor is not after the last
				// row.
				if (!result.isAfterLast()) {
					// With a template, a Field's caption is written only when its name matches a
					// result column label, and a separator follows unless it is the last Field, so
					// the caption line lines up with the data columns built from captionColumnNo.
					if( expColCnt > 0) {
						for( int ii = 0; ii < field.getLength(); ii++) {
							NamedNodeMap namedNodeMap = field.item(ii).getAttributes();
							String name    = namedNodeMap.getNamedItem("Name").getNodeValue();
							String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
							if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
								for (int jj=0; jj < listOfLists.size(); jj++) {
									if(name.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase())) {
										maskingColumns   += "|" + listOfLists.get(jj).get(0);
										maskingPatterns  += "|" + listOfLists.get(jj).get(1);
										maskingChar      += "|" + listOfLists.get(jj).get(2);
									}
								}
							}
							for (int jj=1; jj<=numberOfColumns; jj++) {
								String columnName =resultMeta.getColumnLabel(jj); 
								if(columnName.toUpperCase().equals(name.toUpperCase())) {
									sb.append(Caption);
									if (ii < expColCnt -1) {
										sb.append(m_ColDelimiter);
									}
								}
							}
							
						}
					} else {
						String columnName = null;
						// Without a template, headings come from getColumnName, not from the label
						// used in the xlsx header.
						for (int i = 0;i<numberOfColumns;i++) {
							columnName =resultMeta.getColumnName(i+1);
							if(isAscii) {
							    columnName = new String(columnName.getBytes("ISO8859_1"), "EUC_KR");
							}
							if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
								for (int jj=0; jj < listOfLists.size(); jj++) {
									if(columnName.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase())) {
										maskingColumns   += "|" + listOfLists.get(jj).get(0);
										maskingPatterns  += "|" + listOfLists.get(jj).get(1);
										maskingChar      += "|" + listOfLists.get(jj).get(2);
									}
								}
							}
                            if (!Util.isEmptys(columnName)) {
                                columnName = StringEscapeUtils.escapeXml(columnName);
							}
							
							sb.append(columnName);
							if (i != numberOfColumns - 1) {
								sb.append(m_ColDelimiter);
							}
						}
					}
					if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
		
						m_MaskingColumn  = maskingColumns.split("\\|");
						m_MaskingPattern = maskingPatterns.split("\\|");
						m_MaskingChar    = maskingChar.split("\\|");
						
						if( m_MaskingColumn.length > 1) {
							m_UseMasking = true;
						}
					}
						
					// The header line is ended with the row delimiter and written at once.
					sb.append(m_RowDelimiter);
					if (!Util.isEmpty(this.toString())) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
					// rownum counts data rows from 1 and drives the progress and flush intervals.
					int rownum = 1;
					if( expColCnt > 0) {
						cloger.debug("Caption Header Setting &   Data start row : "+ rownum);
						String[] colsNo = captionColumnNo.split("!");

							String s = null;
							while (result.next()) {
								// Every 100000 rows, a PROCESS<n> progress message goes to
								// m_Output.
								if (rownum % 100000 == 0 ) {
									cloger.debug("rownum : "+rownum);
									m_Output.write(false,"PROCESS" + rownum);
								}
								for( int ii = 0; ii < colsNo.length; ii++) {
									int col = Integer.parseInt(colsNo[ii]);
									switch (resultMeta.getColumnType(col)) {
										case java.sql.Types.LONGNVARCHAR:
										case java.sql.Types.NCHAR:
										case java.sql.Types.NVARCHAR:
										case java.sql.Types.ROWID:
										case java.sql.Types.LONGVARCHAR:
										case java.sql.Types.NULL:
										case java.sql.Types.CHAR:
										case java.sql.Types.VARCHAR:
										case java.sql.Types.BOOLEAN:
										case java.sql.Types.CLOB:
										case java.sql.Types.NCLOB:
											// Null strings become empty; unlike the xlsx path, the
											// text "null" is kept, nothing is escaped, and any
											// re-decoding happens after masking.
											s = result.getString(col);
											if (s == null) {
												s = "";
											}
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}			
							                if (isAscii) {
							                    s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
							                }
							                sb.append(s);

											if (ii < expColCnt -1) {
												sb.append(m_ColDelimiter);
											}
										    break;
										case java.sql.Types.BIT:
										case java.sql.Types.TINYINT:
										case java.sql.Types.BIGINT:
										case java.sql.Types.NUMERIC:
										case java.sql.Types.DECIMAL:
										case java.sql.Types.INTEGER:
										case java.sql.Types.SMALLINT:
										case java.sql.Types.FLOAT:
										case java.sql.Types.REAL:
										case java.sql.Types.DOUBLE:
										case java.sql.Types.OTHER:
											if (result.getObject(col) == null) {
												sb.append("");
		   				     				} else {
												// A positive scale writes getDouble, so 12.50
												// becomes "12.5"; otherwise getString keeps integers
												// exact, so a BIGINT 1234567890123 stays
												// "1234567890123", where Double.toString would give
												// "1.234567890123E12".
												if(resultMeta.getScale(col) > 0) {
													sb.append(result.getDouble(col));
												} else {
			  	  	   				     			sb.append(result.getString(col));
												}
		   				     				}	
											if (ii < expColCnt -1) {
												sb.append(m_ColDelimiter);
											}
										break;
										case 9:
									 	case java.sql.Types.DATE:
										case java.sql.Types.TIME:
										case java.sql.Types.TIMESTAMP:
											if (result.getObject(col) != null) {
												sb.append(sdformat.format(result.getTimestamp(col)));
											} else {
												sb.append("");
		   				     				}	
											if (ii < expColCnt -1) {
												sb.append(m_ColDelimiter);
											}
										break;
										// The two extra type codes, 100 and 101, always go through
										// getDouble.
										case 100:
										case 101:
											if (result.getObject(col) == null) {
												sb.append("");
		   				     				} else {
		   				     					sb.append(result.getDouble(col));
		   				     				}	
											if (ii < expColCnt -1) {
												sb.append(m_ColDelimiter);
											}
										break;
										default:
											s = result.getString(col);
											if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
												if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
													s = eds.getEncrypt(s);
												}
												if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
													s = eds.getDecrypt(s);
												}
											}
											if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
												for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
													if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
														s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
													}
												}
											}																							
			    							sb.append(s);
											if (ii < expColCnt -1) {
												sb.append(m_ColDelimiter);
											}
										break;
									}// switch ()
								}// for( int ii = 0; ii < colsNo.length; ii++) {
								sb.append(m_RowDelimiter);
								// The buffer is written every 10000 rows: 25000 rows are written
								// at rows 10000 and 20000, and the last 5000 after the loop.
								if (rownum % 10000 == 0 ) {
									writer.append(sb.toString());
									sb.setLength(0);
								}
								rownum++;
							}// while (result.next()) {
					} else {// if( expColCnt) {
						String s = null;
						while (result.next()) {
							if (rownum % 100000 == 0 ) {
								cloger.debug("rownum : "+rownum);
								m_Output.write(false,"PROCESS" + rownum);
							}
							// Separators go between columns, tested with col != numberOfColumns,
							// so each row has numberOfColumns - 1 of them.
							for (int col = 1; col <= resultMeta.getColumnCount() ; col++)   {
								switch(resultMeta.getColumnType(col)) {
									case java.sql.Types.LONGNVARCHAR:
									case java.sql.Types.NCHAR:
									case java.sql.Types.NVARCHAR:
									case java.sql.Types.ROWID:
									case java.sql.Types.LONGVARCHAR:
									case java.sql.Types.NULL:
									case java.sql.Types.CHAR:
									case java.sql.Types.VARCHAR:
									case java.sql.Types.BOOLEAN:
									case java.sql.Types.CLOB:
                                    case java.sql.Types.NCLOB:
										s = result.getString(col);
										if (s == null) {
											s = "";
		      			     			} 
										if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
											if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
												s = eds.getEncrypt(s);
											}
											if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
												s = eds.getDecrypt(s);
											}
										}
										if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
											for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
												if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
													s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
												}
											}
										}			
                                        if (isAscii) {
                                            s = new String(s.getBytes("ISO8859_1"), "EUC_KR");
                                        }
									    sb.append(s);
		       							if (col != numberOfColumns) {
			       							sb.append(m_ColDelimiter);
										}
									break;
									case java.sql.Types.BIT:
									case java.sql.Types.TINYINT:
									case java.sql.Types.BIGINT:
									case java.sql.Types.NUMERIC:
									case java.sql.Types.DECIMAL:
									case java.sql.Types.INTEGER:
									case java.sql.Types.SMALLINT:
									case java.sql.Types.FLOAT:
									case java.sql.Types.REAL:
									case java.sql.Types.DOUBLE:
									case java.sql.Types.OTHER:
										if (result.getObject(col) == null) {
											sb.append("");
	   				     				} else {
											if (resultMeta.getScale(col) > 0) {
												sb.append(result.getDouble(col));
											} else {
		  	  	   				     			sb.append(result.getString(col));
											}
	   				     				}	
		   								
	   				     				if (col != numberOfColumns) {
			   							sb.append(m_ColDelimiter);
			   						}
								    break;
									case 9:
								 	case java.sql.Types.DATE:
									case java.sql.Types.TIME:
									case java.sql.Types.TIMESTAMP:
										if (result.getObject(col) != null) {
											sb.append(sdformat.format(result.getTimestamp(col)));
										} else {
											sb.append("");
		   				     				}	
										if (col != numberOfColumns) {		
				   							sb.append(m_ColDelimiter);
			   							}
								    break;
									case 100:
									case 101:
										if (result.getObject(col) == null) {
											sb.append("");
	   				     				} else {
	   				     					sb.append(result.getDouble(col));
	   				     				}	
										if (col != numberOfColumns) {
			   				     			sb.append(m_ColDelimiter);
			   				     		}
								    break;
									default:
										s = result.getString(col);
										if(m_UseSec && XMatrix.EXT_USEDBSECURITY) { // DS Decrypt / Encrypt
											if (m_SecEncColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) { // string 추가
												s = eds.getEncrypt(s);
											}
											if (m_SecDecColumns.indexOf("|"+resultMeta.getColumnLabel(col).toUpperCase()+"|") > -1) {				
												s = eds.getDecrypt(s);
											}
										}
										if(m_UseMasking && XMatrix.SVR_USEMASKING) { // masking server		
											for ( int jj = 1; jj < m_MaskingColumn.length; jj++) {
												if(resultMeta.getColumnLabel(col).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase())) {
													s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
												}
											}
										}									
		    							sb.append(s);
		    							if (col != numberOfColumns) {
			   								sb.append(m_ColDelimiter);
			   							}
									break;
								}// switch 
							}// for (int col 
							sb.append(m_RowDelimiter);
							if (rownum % 10000 == 0 ) {
								writer.append(sb.toString());
								sb.setLength(0);
							}
							rownum++;
						}// while ( 
					} // if (expColCnt > 0) 
					// Closed here, so the finally block finds them null.
					result.close(); result = null;
					stmt.close();   stmt = null;									
					// Writes the rows left over after the last 10000-row flush.
					if (!Util.isEmpty(this.toString())) {
						writer.append(sb.toString());
						sb.setLength(0);
					}
				}
				// Closing the writer also closes fos, because OutputStreamWriter closes the stream
				// beneath it.
				writer.flush();
				writer.close();
				cloger.debug("Export csv complete ! ");
			 }
	 		cloger.debug("Query Ending ...");
	
	
		} catch (Exception error) {
		    // On failure the running statement is cancelled and deletePath is tried on the output
		    // path; the error text chosen depends on the debug settings, and the exception is
		    // rethrown.
		    try { if (stmt!=null) stmt.cancel(); } catch (Exception ign) {}
		    try { deletePath(expPath); } catch (Exception ign) {}
		    if(XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
		        ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("ExportDAO executeQuery  Error : " + error.getMessage() + "\n  Query : " + m_SQL);
			throw error;
		} finally {
            // Each resource is closed in its own try, so one failing close does not skip the
            // others; the contents of the tmp directory are removed last.
            try { if (fos  != null) fos.close();}  catch(Exception ign){} fos  = null;
            try { if (out  != null) out.close();}  catch(Exception ign){} out  = null;
            try { if (result != null) result.close();}catch(Exception ign){} result = null;
            try { if (stmt   != null) stmt.close();}  catch(Exception ign){} stmt   = null;
            if (resultMeta != null) resultMeta = null;
			try { if (mresult       != null) mresult.close();}       catch(Exception ign){} mresult = null;
			try { if (mstmt         != null) mstmt.close();}         catch(Exception ign){} mstmt = null;
			try { if (mtxconnect    != null) mtxconnect.close();}    catch(Exception ign){} mtxconnect = null;
			try { deletePath(tmpDir); } catch (Exception ign) {}
		} 
	}// executeQuery
	/**
	 * Resolves both paths to canonical form, which removes ".." parts and follows links, then
	 * requires the target to lie under the EXPORT base. Path.startsWith compares whole name
	 * elements, so EXPORT2 does not count as inside EXPORT. A UID of "../x" resolves beside EXPORT
	 * and raises ERR02027.
	 */
	private void checkExportDir(String dir) throws Exception {
		File base = new File(XMatrix.PATH_REPORTPATH + File.separator + "EXPORT").getCanonicalFile();
		File target = new File(dir).getCanonicalFile();
		if (!target.toPath().startsWith(base.toPath())) {
			throw new Exception(m_Message.getMessage("ERR02027"));
		}
	}
	/**
	 * Deletes the direct children of a directory but not the directory itself. A subdirectory goes
	 * through deleteFile and then a second delete; File.delete returns false for a non-empty
	 * directory, so such a subdirectory stays. For a missing path or a plain file, listFiles
	 * returns null, and the exception that follows is only logged.
	 */
	protected void deletePath(String path) {
		cloger.debug("ExportDAO.deletePath start! ");
		File file = null;
		File[] files = null;
		try {
			file = new File(path);
			files = file.listFiles();
			cloger.debug("deletePath path : "+path);			
			for (int ii = 0; files.length > ii; ii++) {
				cloger.debug("deleteFile Path : "+files[ii].getAbsoluteFile().getPath());
						if(files[ii].isDirectory()){
							deleteFile(files[ii].getAbsoluteFile().getPath());
						}
						files[ii].delete(); // 작업결과 처리 후 파일 삭제
			}						
		} catch (Exception error)	{
		    if(XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
			    ErrorMessage = m_Message.getMessage("ERR02027");
		    } else {
		    	ErrorMessage = error.getMessage();
		    }
            cloger.error("ExportDAO deletePath   Error ");
            cloger.error(error);
		}
	} // deletePath
	/**
	 * Deletes one file or empty directory if it exists; failures are logged and never thrown.
	 */
	protected void deleteFile(String path) {
		cloger.debug("ExportDAO.deleteFile start! ");
		try {
			File file = null;
			file = new File(path);
			cloger.debug("deleteFile path : "+path);
			if( file.exists() ){
				file.delete();
			} 
		}catch(Exception error)	{
		    if(XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
			    ErrorMessage = m_Message.getMessage("ERR02027");
		    } else {
		    	ErrorMessage = error.getMessage();
		    }
            cloger.error("ExportDAO deleteFile   Error ");
            cloger.error(error);
		}
	}  // deleteFile
	/**
	 * Keeps only characters allowed in XML 1.0 text: tab, LF, CR, 0x20 to 0xD7FF, and 0xE000 to
	 * 0xFFFD. A Java char never exceeds 0xFFFF, so the last range test never matches and surrogate
	 * halves are dropped; null or empty input returns "".
	 */
	public String stripNonValidXMLCharacters(String in) {
	    StringBuffer out = new StringBuffer(); // Used to hold the output.
	    char current; // Used to reference the current character.

	    if (in == null || ("".equals(in))) return ""; // vacancy test.
	        for (int i = 0; i < in.length(); i++) {
	            current = in.charAt(i); // NOTE: No IndexOutOfBoundsException caught here; it should not happen.
		        if ((current == 0x9) ||
		            (current == 0xA) ||
		            (current == 0xD) ||
		            ((current >= 0x20) && (current <= 0xD7FF)) ||
		            ((current >= 0xE000) && (current <= 0xFFFD)) ||
		            ((current >= 0x10000) && (current <= 0x10FFFF))){
		                out.append(current);
		        }
	    }
	    return out.toString();
	} 
	protected boolean checkApproval( ) throws SQLException, Exception {
		cloger.debug("ExportDAO.checkApproval call ");
		Connection       mtxconnect  = null;  
		PreparedStatement pstmt   = null;
		ResultSet         rs      = null;
		String            query   = null;  	
		int cnt = 0;
		try{
			mtxconnect   = m_Generator.getConnectionDefault();
    		
	    	query = "SELECT COUNT(*) FROM MTX_MASKING_APPROV WHERE COMPLETE_FLAG = 'N' AND OBJECT_CODE IN(?,?) AND USER_CODE = ? ";
        	cloger.core("SQL : " + query);        	
        	cloger.core("PARAM : user_code = "+ m_UID +", hashcode = "  + m_HASHCODE  + ", report code = " + m_ATTR1);
        	pstmt = mtxconnect.prepareStatement(query);

        	pstmt.setString(1, m_HASHCODE);
        	pstmt.setString(2, m_ATTR1);
        	pstmt.setString(3, m_UID);
			rs = pstmt.executeQuery();
			if(rs.next()) {
				cnt = rs.getInt(1);		            	
			}						
			rs.close();    	rs    = null;  
			pstmt.close(); pstmt = null;  			
			// Resources are closed and set to null on success, so the finally block skips them.
			mtxconnect.close(); mtxconnect = null;
	
			if ( cnt  <= 0 ) {
				return false; // 승인대기 없음
			}
		} catch (SQLException sqlerror) { 
			if(XMatrix.DEBUG <= 2 && !m_IsDebugMode) { 
				ErrorMessage =  m_Message.getMessage("ERR04010");
			} else { 
				ErrorMessage = sqlerror.getMessage();
			}
		    cloger.error("ExportDAO  checkApproval SQL Error : " + sqlerror.getMessage());
            cloger.error(sqlerror);
		    throw new Exception(sqlerror.getMessage() + " " + "<@e@>");
		} catch (Exception error) {
		    if(XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
		        ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
		    cloger.error("ExportDAO  checkApproval Error : " + error.getMessage());
			throw error;
		} finally {
	    	try { if (rs   != null) rs.close();              } catch(Exception ign){}
	    	try { if (pstmt!= null) pstmt.close();           } catch(Exception ign){}
			try { if (mtxconnect != null) mtxconnect.close();} catch(Exception ign){}
		} 
		return true; // 승인대기 존재
	} // checkApproval
}// End of ExportDAO.java
