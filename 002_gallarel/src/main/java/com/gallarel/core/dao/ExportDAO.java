/*
 * Exports a query result on the server to an .xlsx workbook or a delimited text file under the
 * report path. The request constructor calls Initialize, which decrypts request parameters into
 * fields, binds a SessionObject to the HTTP session and registers the job's hash code in
 * XMatrix.LongtermJob. executeQuery then reads per-column encryption, decryption and masking rules
 * from bracket markers in the SQL or from MTX tables, runs the SQL or a procedure call, and
 * streams rows to the file. An optional XML template selects and captions columns, supplies lookup
 * maps and number formats, and can describe a merged multi-row header.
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
import com.gallarel.outer.ext.DataMasking;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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
import org.apache.poi.POIXMLDocumentPart;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*****************************************************************************************
	Description : Server Data Export
*******************************************************************************************/
public class ExportDAO {

	/**
	 * Request and response from the first constructor; Initialize reads every parameter from
	 * m_REQ, so it must be set before Initialize runs.
	 */
	protected  HttpServletRequest m_REQ = null; 
    protected  HttpServletResponse m_RES = null;

    protected  OutputStream m_OUT = null;  
    /**
     * Static, so one logger is shared by every instance; it also creates directories and formats
     * the log timestamp.
     */
    protected  static CLoger cloger = new CLoger();
    protected  Output m_Output  = new Output();
	protected  Headers m_Headers  = new Headers();
	protected  Crypt m_Crypt = new Crypt();
	protected  CharSet m_CharSet  = new CharSet();
    protected  HttpSession m_HttpSession = null;
	protected  SessionObject m_SessionObject = null;
    protected  DatabaseInfo m_DbmsInfo = new DatabaseInfo();
    protected  Generator m_Generator = new Generator();
    protected  Message m_Message = new Message();
	/**
	 * Formats every date, time and timestamp cell as yyyy-MM-dd HH:mm:ss in both Excel and CSV
	 * output; each instance has its own formatter.
	 */
	protected  SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Upper-cased connection code; a template combo source whose ConnectionCode equals it reuses
	 * the export connection instead of opening a new one.
	 */
	protected  String m_CID = null;
    /**
     * Decrypted query text; executeQuery strips all bracket markers from it before it reaches the
     * database.
     */
    protected  String m_SQL = null;
    protected  String m_UID = null;
    protected  String m_SID = null;
    /**
     * Row limit as text; "0" means the Excel default of 1,000,000 rows per sheet, while the CSV
     * branch parses it directly.
     */
    protected  String m_ROWS = null;
    protected  String m_PAGE = null;
    /**
     * Job key used for the session attribute, the LongtermJob cancel registry, the scratch
     * directory name and the approval lookup.
     */
    protected  String m_HASHCODE = null;
	protected  String  ErrorMessage = null;
	protected  String m_LogTime = null;

	protected  String m_MODULE = null;
	protected  String m_LOGTYPE = null;
	protected  Calendar m_StartCals = null;
	protected  int m_MafVer = 4;
	protected  String m_IPADDR = null;
	protected  String m_Header = null;
    /**
     * Numeric part of m_SID; 12 makes executeQuery run the SQL through prepareCall instead of a
     * plain statement.
     */
    protected  int m_SIDX = 0;
    protected  int m_MAF = 2;
	/**
	 * Requested file name; its extension (.xls/.xlsx or .csv/.txt) picks the writer, while the
	 * file on disk uses m_UniqFileName.
	 */
	protected  String m_FileName = null; 
	protected  String m_FileType = null; 
	protected  String m_ExportPath = null; 
	protected  String m_Template = null; 
	protected  String m_UniqFileName = null; 
	
	/**
	 * Pipe-joined encrypt and decrypt column lists parsed from SQL markers; the arrays below are
	 * split from them and are matched by index with their option arrays.
	 */
	protected  String m_SecEncColumns = null ;
	protected  String m_SecDecColumns = null ;
	/**
	 * The row loops read these arrays from index 1 upward, so the entry at index 0 never takes
	 * part in matching.
	 */
	protected  String [] m_SecEncColumn = null ; 
	protected  String [] m_SecDecColumn = null ;
	protected  String[] m_SecEncOption	 = null;
	protected  String[] m_SecDecOption	 = null;
	protected  boolean m_UseSec = false;
	protected  boolean m_UseDBSecurityTable = false;	
	
	/**
	 * Parallel arrays of column, masking pattern and masking character, filled from SQL markers or
	 * from MTX_MASKING; entries are matched from index 1.
	 */
	protected  String[]	m_MaskingColumn = null; 
	protected  String[]	m_MaskingPattern = null;
	protected  String[]	m_MaskingChar	 = null;
	protected  boolean m_UseMasking = false;
	/**
	 * Set only from the usemaskingtable parameter equal to "Y"; when true, rules from MTX_MASKING
	 * replace any marker-based masking arrays.
	 */
	protected  boolean m_UseMaskingTable = false;	
	protected  String m_UseMaskingTableParam = null;
	/**
	 * True when the repository option EXT_MASKING is "Y"; masking then goes through DataMasking
	 * instead of Util.replacePatternToMasking.
	 */
	protected  boolean m_UseExtMasking = false;
	
    /**
     * Text delimiters for CSV output; a parameter holding the two characters backslash and t or
     * backslash and n is turned into a real tab or CRLF in executeQuery.
     */
    protected  String m_RowDelimiter = null;
    protected  String m_ColDelimiter = null;
    /**
     * "1" selects ms949 for CSV output; any other value selects utf-8.
     */
    protected  String m_TextEncoding = null;	
    protected  boolean m_IsDebugMode = false;
    protected  String m_ATTR1 = null;
    protected  String m_ATTR2 = null; 
    protected  String m_ATTR3 = null; 
    protected  String m_NewSqlType = null; 
    protected  String m_Paging = null; 
    protected  String m_ParamEx = null; 
	/**
	 * Subdirectory under XMatrix.PATH_REPORTPATH for export files; "EXPORT" unless the WORK_TEMP
	 * option names another.
	 */
	protected  String v_ExportPath = null; 
	
    
    /**
     * Stores the request and response and runs Initialize at once, so a bad parameter surfaces as
     * the exception Initialize rethrows from construction.
     */
    protected ExportDAO(HttpServletRequest aREQ, HttpServletResponse aRES) throws Exception {
		
		m_REQ = aREQ;
        m_RES = aRES;
        Initialize();
    }

    /**
     * Skips Initialize, so every request-derived field keeps its declared default.
     */
    protected ExportDAO() {
    }

    /**
     * Each parameter passes through RequestWrapper.filter and Util.getParameterFilter with a
     * default, then encrypted ones are decrypted with m_Crypt. Any exception sets ErrorMessage
     * (raw text when XMatrix.DEBUG is above 2, otherwise message ERR02027), is logged and
     * rethrown, so a half-initialized object is never returned to the caller.
     */
    protected void Initialize() throws Exception {

		try {
			cloger.debug("Matrix Starting ...ExportDAO.Initialize()");
            m_StartCals = Calendar.getInstance();
            // SID defaults to "0"; later its digits after the first character become m_SIDX.
            m_SID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("SID")), "0");
            m_CID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")), "0").toUpperCase();
	        m_SQL = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("sqlText")), "");
            m_ROWS = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("MaxRecord")), "0");
			m_PAGE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("MaxPage")), "");
			m_HASHCODE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("hashcode")), "");	
			m_FileName = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("fname")), "");	
			m_LOGTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("logtype")), "");
			m_IPADDR = m_REQ.getRemoteAddr();
			m_MODULE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("module")), "");
			m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");				
			m_Template = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("template")), "");  
						
			m_Headers.setExtract(m_Header);
			// A non-numeric XMatrix.WEB_MAFVER throws NumberFormatException here, which the catch
			// turns into ErrorMessage and rethrows.
			m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);  
			m_IPADDR = m_REQ.getRemoteAddr();
			m_LogTime = cloger.getDate("YYYYMMDDHH24MISS");

			m_RowDelimiter = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("RowDelimiter")), "\r\n");
			m_ColDelimiter = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("ColDelimiter")), ",");
			m_TextEncoding = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("TextEncoding")), "0");
			m_UseMaskingTableParam = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("usemaskingtable")), "");
			// Boolean.valueOf yields true only for the text "true" in any letter case, so the
			// default "FAIL" and every other value leave debug mode off.
			String isdebug = Util.getParameterFilter(m_REQ.getParameter("isDebugMode"), "FAIL");
			m_IsDebugMode = Boolean.valueOf(isdebug);
			m_ATTR1 = Util.getParameterFilter(m_REQ.getParameter("attr1"), "");
			m_ATTR2 = Util.getParameterFilter(m_REQ.getParameter("attr2"), "");
			m_ATTR3 = Util.getParameterFilter(m_REQ.getParameter("attr3"), "");
			m_NewSqlType = Util.getParameterFilter(m_REQ.getParameter("newSqlType"), "");
			m_Paging = Util.getParameterFilter(m_REQ.getParameter("paging"), "");
			m_ParamEx = Util.getParameterFilter(m_REQ.getParameter("paramEx"), "");
			
			// paramEx is decrypted only when a UID was also sent; the UID is still encrypted at
			// this point, but only its emptiness is tested.
			if (!Util.isEmpty(m_ParamEx) && !Util.isEmpty(m_UID)) {
				m_ParamEx = m_Crypt.getDecrypt(m_ParamEx);
			}
			
			// An absent module falls back to "E0"; a present one is decrypted and later passed to
			// the crypto and masking calls.
			if(Util.isEmpty(m_MODULE)){
				m_MODULE = "E0";
			} else{							  
				m_MODULE = m_Crypt.getDecrypt(m_MODULE);
			}
			
			// Each attr value is decrypted to bytes and decoded with the response charset; attr1
			// serves as the report code in checkApproval.
			if(!Util.isEmpty(m_ATTR1)) {
				m_ATTR1  = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR1));
			}
			
			if(!Util.isEmpty(m_ATTR2)) {
				m_ATTR2 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR2));
			}
			
			if(!Util.isEmpty(m_ATTR3)) {
				m_ATTR3 = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_ATTR3));
			}
			
			if(!Util.isEmpty(m_UID)) { 
				m_UID = m_Crypt.getDecrypt(m_UID);
			}
			
	        // The SQL arrives encrypted; it is decrypted to bytes and decoded with
	        // XMatrix.WEB_RESPONSECHARSET before any marker checks.
	        if (!Util.isEmpty(m_SQL)) {
				m_SQL = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQL));
				// procedure call marker
				if (Util.isPatternInString(m_SQL, "\\{@#110@\\}") && !"#009".equals(m_SID)) {
					m_SQL = Util.replacePatternToOther(m_SQL, "\\{@#110@\\}", "", true);					
					m_SQL = Util.deleteCRLF(m_SQL);
					m_SID = "#012";
					m_SIDX = 12;
				}
					
			}

			// Takes the digits after the first character, e.g. "#012" gives 12; a one-character
			// SID such as the default "0" leaves the index unchanged, and a non-numeric tail
			// throws NumberFormatException.
			if(m_SID.length() > 1) {
				m_SIDX = Integer.parseInt(m_SID.substring(1));
			}
			
			// The template is encrypted XML; executeQuery parses it only when the decoded text is
			// longer than one character.
			if (!Util.isEmpty(m_Template)){
				m_Template = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_Template));
			}   

			// export mode
			m_LOGTYPE = "310";
			// SID #009 only joins an existing session, so m_HttpSession may stay null; any other
			// SID creates a session when none exists.
			if(m_SID.equals("#009")){
				m_HttpSession = m_REQ.getSession(false);				
			} else {
				m_HttpSession = m_REQ.getSession(true);
			}

			// The timeout is applied only when it is positive and a session exists.
			if (XMatrix.SESSION_TIMEOUT > 0 && m_HttpSession != null) {
				m_HttpSession.setMaxInactiveInterval(XMatrix.SESSION_TIMEOUT);
			}
			
			// Only a session that is not new can hold a SessionObject stored earlier under this
			// hash code; in every other case a fresh object bound to the decrypted UID is used, so
			// m_SessionObject is never null after this block.
			if(m_HttpSession != null && !m_HttpSession.isNew()) {
				m_SessionObject = (SessionObject)m_HttpSession.getAttribute(m_HASHCODE);					
				if (m_SessionObject == null) {
					m_SessionObject = new SessionObject(); 
					m_SessionObject.setUID(m_UID);
				}
			} else {
				m_SessionObject = new SessionObject();
				m_SessionObject.setUID(m_UID);
			}

			// Only the exact value "Y" turns the masking table on; an absent parameter leaves the
			// field at false.
			if (!Util.isEmpty(m_UseMaskingTableParam)) {
				if ("Y".equals( m_UseMaskingTableParam)) {
					m_UseMaskingTable = true;		
				} else {
					m_UseMaskingTable = false;						
				}
			}
			String extMasking = XMatrix.getRepOption("EXT_MASKING");
			if (!Util.isEmpty(extMasking) && "Y".equals(extMasking)) {
				m_UseExtMasking = true;		
			}     
			// Export files go under PATH_REPORTPATH/EXPORT by default, or under the WORK_TEMP
			// option directory when that option is set.
			v_ExportPath = "EXPORT";
			String tmp = (String) XMatrix.getOptionMap().get("WORK_TEMP");
			if (!Util.isEmpty(tmp)) {
				v_ExportPath = tmp;
			}
				
			// Registers the job; executeQuery checks this set every 10,000 rows and throws "User
			// Cancel" once the key is gone, and removes the key in its finally block.
			XMatrix.LongtermJob.add(m_HASHCODE);
				
            // Parameter dump only at debug level above 2, since it writes the decrypted SQL and
            // user id to the log.
            if (XMatrix.DEBUG > 2) {
                cloger.debug("[Export Param Initial] ");
				cloger.debug("Header : " + m_Header);
				cloger.debug("Query : " + m_SQL);
				cloger.debug("Connection : " + m_CID);
                cloger.debug("MaxRecord : " + m_ROWS);
				cloger.debug("MaxSheet Count : " + m_PAGE);
				cloger.debug("Client : " + m_IPADDR);
				cloger.debug("SID : " + m_SID);
				cloger.debug("UID : " + m_UID);
				cloger.debug("MODULE : " + m_MODULE);
				cloger.debug("LOGTYPE : " + m_LOGTYPE);
				cloger.debug("EXPORT FILE NAME : "+ m_FileName);
				cloger.debug("XML Template : "+ m_Template);
				cloger.debug("Use Masking Table "+ m_UseMaskingTable);
				cloger.debug("Debug mode param  "+ m_IsDebugMode);
				cloger.debug("m_ATTR1 : "+ m_ATTR1);
				cloger.debug("m_ATTR2 : "+ m_ATTR2);
				cloger.debug("m_ATTR3 : "+ m_ATTR3);
				cloger.debug("Server SQL Exec Type "+ m_NewSqlType);
            }
			// Builds the on-disk file name with Keys.getKey from the requested name; both writers
			// create their output under this name.
			m_UniqFileName = Keys.getKey("P",m_FileName);
        } catch (Exception error) {
            if (XMatrix.DEBUG > 2) {
                ErrorMessage = error.getMessage();
            } else {
				ErrorMessage = m_Message.getMessage("ERR02027");
            }
            cloger.error("ExportDAO Initialize  Error : " + ErrorMessage);
            throw error;
        }
    }

    /******************************************************************************************
    	Method : executeQuery
    	Runs the export query and writes the result to an Excel or CSV file.
    *******************************************************************************************/
    protected void executeQuery(Connection connection) throws Exception {

        // Runs in fixed stages: create the statement, parse crypto and masking markers out of
        // m_SQL, load table-based rules, execute, read the optional template, then branch on the
        // file extension to the Excel or CSV writer. A failure cancels the statement, deletes the
        // partial file and scratch directory, keeps any ErrorMessage already set and rethrows; the
        // finally block closes every resource and unregisters the job.
        cloger.debug("ExpportDAO.executeQuery start");
        ResultSetMetaData resultMeta = null;
        Statement stmt = null;
		CallableStatement cstmt = null;
        ResultSet result = null;
		String expDir = null;
		String expPath = null;
		String tmpDir= null;
		String tmpPath=null;
		// Per-sheet row cap for Excel, never above 1,000,000: MaxRecord 5000 gives 5000, MaxRecord
		// 2000000 gives 1000000. The CSV branch replaces it with the raw MaxRecord value.
		int maxrowcount = 1000000; 
		int totPage = 	0;
		if(!"0".equals(m_ROWS)) {
			maxrowcount = Math.min(1000000, Integer.parseInt(m_ROWS));
		}
		FileOutputStream fos = null;
		FileOutputStream out = null;

		// Excel Header
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		Element fields = null;
		ByteArrayInputStream is = null; 
		NodeList field = null;
		int expColCnt = 0 ;
		// Template field Name to a value-to-label map taken from its ComboSource; cells whose
		// column has a map show the label for their value, or the value itself when no label is
		// found.
		Map<String,Map<String, String> > itemsMap = new HashMap<String, Map<String, String>>(); 
		// Template field Name to Format text; BigGridExport.createStyles builds cell styles from
		// it and numeric cells pick their style through it.
		Map<String,String> typeMap = new HashMap<String,String>();
		String charset = null;
		// Set for single-byte database charsets; string values and column names are then re-read
		// as ISO8859_1 bytes and decoded with clientCharSet.
		boolean isAscii = false;
		String clientCharSet = null; 
				
	    Connection mtxconnect = null;
		Statement mstmt= null;
		ResultSet mresult = null;
		String msql = null;
		List<List<String>> listOfLists = null;
		String maskingColumns = "";
		String maskingPatterns = "";
		String maskingChar = "";
		List<List<String>> listOfDBSecurityLists = null;
		String encryptColumns = "";
		String encryptOptions = "";
		String decryptColumns = "";
		String decryptOptions = "";
		
		Node headers = null;
		NodeList rows = null;
		String headerType= null;
		
		// Number of header rows; data rows start at this row index in each Excel sheet.
		int headerRowSize = 0;
		int mergeCnt = 0;
		
		// Result column numbers (1-based) matched to template fields, each followed by "!"; e.g.
		// "3!1!" splits to ["3","1"], so column 3 is written first and column 1 second.
		String captionColumnNo=null;

		// Insertion-ordered maps so sheets are filled sheet1, sheet2 and so on, and each sheet's
		// part name maps to its streamed XML file.
		LinkedHashMap<String,XSSFSheet> sheets = null;
		LinkedHashMap<String,File> sheetData = null;
		Writer fw = null;
		long tCnt = 0;
		int v_ProductNo = 0 ;
		String v_ProductDesc = "";
		
		try { 
			cloger.debug("ExportDAO.executeQuery Starting ...");  
			v_ProductNo = m_DbmsInfo.getProductNo();
			v_ProductDesc = m_DbmsInfo.getDbmsDesc();
			mtxconnect =  m_Generator.getConnectionDefault();
			
			// For these product numbers the statement is created with an explicit result-set type
			// and concurrency pair; every other product uses the driver default.
			if (v_ProductNo == 42 || v_ProductNo == 4 || v_ProductNo == 43 || v_ProductNo == 8) {
				stmt = connection.createStatement(1004, 1007);
			} else {
				stmt = connection.createStatement();
			}
			    
            // The connection and running statement are stored in the session under the hash code,
            // so the job's statement is reachable through the session while the export runs.
            if (m_SessionObject != null) {
				m_SessionObject.setProductNo(m_DbmsInfo.m_PRODUCT_NO);
				m_SessionObject.setCID(m_CID);
            	m_SessionObject.setConnection(connection);
                m_SessionObject.setStatement(stmt);
				if (m_HttpSession != null) {
					m_HttpSession.setAttribute(m_HASHCODE, m_SessionObject);
				}
            }

			// Outside the listed products, the fetch size comes from a [[FETCH_SIZE=n]] tag in the
			// DBMS description, e.g. a description ending in [[FETCH_SIZE=500]] gives 500; with no
			// tag it is 1000. The tag allows up to ten digits, so a value beyond int range fails
			// in parseInt.
			if (v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52 && v_ProductNo != 54 && v_ProductNo != 55 && v_ProductNo != 56 && v_ProductNo != 91 && v_ProductNo != 58) { 
				if (!Util.isEmpty(v_ProductDesc) && v_ProductDesc.indexOf("[[FETCH_SIZE=") > -1) {
					int fetchSize =  Integer.parseInt(
						Util.getPatternFromSrc(v_ProductDesc, "[\\[][\\[][F][E][T][C][H][_][S][I][Z][E][=][0-9]{1,10}[\\]][\\]]","")
										.replace("[[FETCH_SIZE=", "")
										.replace("]]", ""));
					cloger.debug("ResultSet Fetch size : " + fetchSize);
					stmt.setFetchSize(fetchSize);	
				} else {
					stmt.setFetchSize(1000);   
				}
			}

            if (XMatrix.SESSION_TIME > 0 && v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52 && v_ProductNo != 54 && v_ProductNo != 55 && v_ProductNo != 56 && v_ProductNo != 58) { 
                stmt.setQueryTimeout(XMatrix.SESSION_TIME);
            }

			String mskVar = null;
			// Three exclusive marker modes follow the two global switches: crypto only
			// (EXT_USEDBSECURITY without SVR_USEMASKING), masking only, or both. Each mode first
			// reads column names and options from bracket markers in the SQL, then strips the
			// markers from m_SQL so the database receives plain SQL.
			if (!XMatrix.SVR_USEMASKING &&  XMatrix.EXT_USEDBSECURITY && (
				Util.isPatternInString(m_SQL, "[\\[][D|E][\\[][a-zA-Z0-9\uac00-\ud7a3_\"\\. ]{1,50}[\\]][\\]][A-Z0-9]{0,1}") ||
				Util.isPatternInString(m_SQL, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_\"\\. ]{1,50}[\\]][\\]][0-9]{0,1}"))
			) {	
								
				String var = "";
				String eOpt = null;
				String dOpt = null;

				// Quotes are removed only from the parsing copy, so the column lists hold bare
				// names while m_SQL keeps its quoting.
				var = m_SQL.replaceAll("\"", "");

				// strip table aliases: [E[TABLE.COL]] -> [E[COL]], [D[TABLE.COL]] / [[TABLE.COL]] -> [[COL]]
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[E\\[", false );
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[\\[", false );
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[\\[", false );
		
				// encrypt columns
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]][\\]]", "|").toUpperCase();
				// After the markers are reduced to names, a trailing "|" is appended so the list
				// can be split even when nothing matched.
				m_SecEncColumns = (m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]][\\]]", "").trim()) + "|";
							
				// Rewriting [D[ to [[ lets one pattern collect both decrypt spellings.
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]" , "\\[\\[", false );
				
				// decrypt columns
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]][\\]]", "|").toUpperCase();
				m_SecDecColumns = (m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]][\\]]", "").trim()) + "|";
				

				// encrypt options
				eOpt = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();			
				// Option text is the name plus a trailing option character, e.g. [E[SSN]]1 reduces
				// to "SSN1"; the loop below removes the name to leave "1".
				eOpt = (eOpt.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";
				
				// decrypt options
				dOpt = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();
				dOpt = (dOpt.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";

				
	           	// The name and option lists are split in parallel; index i of the option list must
	           	// belong to the same marker as index i of the name list.
	           	String[] tmp1 = m_SecEncColumns.split("\\|");
				String[] tmp2 = m_SecDecColumns.split("\\|");
				String[] tmp3 = eOpt.split("\\|");
				String[] tmp4 = dOpt.split("\\|");

				m_SecEncColumn = new String[tmp1.length];
				m_SecDecColumn = new String[tmp2.length];
				m_SecEncOption = new String[tmp1.length];
				m_SecDecOption = new String[tmp2.length];

				for (int i = 0; i < tmp1.length; i++) {
					m_SecEncColumn[i] = tmp1[i].trim();
					// Removes the column name from its option entry: "SSN1" minus "SSN" gives
					// option "1", and "SSN" alone gives an empty option, stored as "".
					m_SecEncOption[i] = tmp3[i].replaceAll(tmp1[i], "").trim();
					if(Util.isEmptynull(m_SecEncOption[i])) m_SecEncOption[i] = "";
				}
				for (int i = 0; i < tmp2.length; i++) {
					m_SecDecColumn[i] = tmp2[i].trim();
					m_SecDecOption[i] = tmp4[i].replaceAll(tmp2[i], "").trim();
					if(Util.isEmptynull(m_SecDecOption[i])) m_SecDecOption[i] = "";
				}	
				
				// Order matters: [E[ and [D[ go before [[, and ]] with its option character goes
				// before bare ]], so [E[T.SSN]]1 becomes T.SSN in the executed SQL.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]][A-Z0-9]{0,1}", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);  
				
				// A list that holds only the appended "|" has length 1, so m_UseSec is switched on
				// only when marker columns were found.
				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				} 
			} else if ( !XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING && Util.isPatternInString(m_SQL, "[\\[][^DE]{1,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_\"\\. ]{1,50}[\\]].{0,1}[\\]]")) {
			    
				String var = "";
				
				/* MASKING Process
				[PATTERN[COL] */
				var = m_SQL.replaceAll("\"", "");
              	// Drops a table alias right after an opening bracket, so [P1[T.NAME]#] is parsed
              	// as [P1[NAME]#].
              	var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[", false );
				mskVar =  Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "|");
           		String[] tmp = mskVar.split("\\|");
				
				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for (int i = 0; i < tmp.length; i++) {
					// For [P1[NAME]#] this yields column NAME, pattern P1 and character #;
					// [P1[NAME]] yields an empty character, which becomes "*" below.
					m_MaskingColumn[i]  = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i]    = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}		
				}
				
				// Removes the pattern prefix and then the closing bracket pair with its optional
				// character, leaving only the column expression in m_SQL.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true );
              	m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true );
		
				// The row loops start at index 1, so masking is switched on only when the split
				// yields more than one piece.
				if (tmp.length > 1) m_UseMasking = true;
			} else if (XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING && Util.isPatternInString(m_SQL, "[\\[].{0,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_\"\\. ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}")) {
					
				/* ENC DEC */

				String var = "";
				String eOpt = null;
				String dOpt = null;

				var = m_SQL.replaceAll("\"", "");
				// A crypto prefix wrapped around a masking pattern is rewritten to a plain crypto
				// marker, so the column still reaches the encrypt or decrypt list.
				var = Util.replacePatternToOther(var, "[E][\\[][^DE\\]]{1,50}[\\[]" , "\\[E\\[", false );
				var = Util.replacePatternToOther(var, "[D][\\[][^DE\\]]{1,50}[\\[]" , "\\[\\[", false );

				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[E\\[", false );
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[\\[", false );
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[\\[", false );

				// encrypt columns
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "|").toUpperCase();
				m_SecEncColumns = (m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";
			
				// decrypt columns
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]" , "\\[\\[", false );
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "|").toUpperCase();
				m_SecDecColumns = (m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";
				
				// encrypt options
				eOpt = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();
				eOpt = (eOpt.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";

				// decrypt options
				dOpt = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();
				dOpt = (dOpt.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim()) + "|";

				
				String[] tmp1 = m_SecEncColumns.split("\\|");
				String[] tmp2 = m_SecDecColumns.split("\\|");
				String[] tmp3 = eOpt.split("\\|");
				String[] tmp4 = dOpt.split("\\|");

				m_SecEncColumn = new String[tmp1.length];
				m_SecDecColumn = new String[tmp2.length];
				m_SecEncOption = new String[tmp1.length];
				m_SecDecOption = new String[tmp2.length];

				for (int i = 0; i < tmp1.length; i++) {
					m_SecEncColumn[i] = tmp1[i].trim();
					m_SecEncOption[i] = tmp3[i].replaceAll(tmp1[i], "").trim();
					if(Util.isEmptynull(m_SecEncOption[i])) m_SecEncOption[i] = "";
				}
				for (int i = 0; i < tmp2.length; i++) {
					m_SecDecColumn[i] = tmp2[i].trim();
					m_SecDecOption[i] = tmp4[i].replaceAll(tmp2[i], "").trim();
					if(Util.isEmptynull(m_SecDecOption[i])) m_SecDecOption[i] = "";
				}	
					  
				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				} 

				/* MASKING Process
				[PATTERN[COL] */
				var = m_SQL.replaceAll("\"", "");
              	var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9\uac00-\ud7a3_\" ]{1,50}[.]" , "\\[", false );
				mskVar =  Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "|");
           		String[] tmp = mskVar.split("\\|");
				
				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for (int i = 0; i < tmp.length; i++) {
					m_MaskingColumn[i]  = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i]    = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9\uac00-\ud7a3_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}		
				}
				
				if (tmp.length > 1) m_UseMasking = true;
				
				// The crypto prefixes, combined prefixes and masking prefixes are removed before
				// any closing brackets, so every opening form is matched while its column text is
				// still intact.
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[D|E][\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);

				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]][A-Z0-9]{0,1}", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);

				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
			}  

			// Loads every MTX_MASKING row as [column, rule, char] when the table check passes; the
			// rules are matched to result column labels after execution.
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
				listOfLists = new ArrayList<List<String>>();
				if (QueryUtil.isValidTable(mtxconnect,"MTX_DATA_CRYPT", XMatrix.DBMS_DBKIND)) {

					msql = "SELECT MASKING_COLUMN, MASKING_RULE, MASKING_CHAR FROM MTX_MASKING ";
					// The NOLOCK hint is appended only when the repository database is configured
					// for it.
					if (XMatrix.DBMS_NOLOCK) {
                		msql += " WITH (NOLOCK) ";
            		}
					mstmt = mtxconnect.createStatement();
					mresult = mstmt.executeQuery(msql);
					while (mresult.next()) {
						List<String> list = new ArrayList<String>();
						for (int i = 1; i < 4; i++) {
							list.add(mresult.getString(i));
						}
						listOfLists.add(list);
					}
					mresult.close();
					mstmt.close();
				}
			}


			// The external masking object is obtained only when EXT_MASKING is on, which is the
			// only case where the row loops call it.
			DataMasking msk = null;
			if (m_UseExtMasking) {
				cloger.debug("[EXT_MASKING] get instance  Start");
				msk = DataMasking.getInstance();	
				cloger.debug("[EXT_MSAKING] get instance  Ok");
			}
			DbmsSecurity eds = null;
			// The crypto object is obtained only when crypto is on and columns were found, the
			// same condition under which the row loops call it.
			if (XMatrix.EXT_USEDBSECURITY && m_UseSec) {
				eds = DbmsSecurity.getInstance();	
			}
		
			// Loads every MTX_DATA_CRYPT row as [column, crypt type, option]; type "E" marks an
			// encrypt column and any other value a decrypt column.
			if (m_UseDBSecurityTable && XMatrix.EXT_USEDBSECURITY) { 

				listOfDBSecurityLists = new ArrayList<List<String>>(); 
				if (QueryUtil.isValidTable(mtxconnect,"MTX_DATA_CRYPT", XMatrix.DBMS_DBKIND)) {
					msql = "SELECT COLUMN_NAME, CRYPT_TYPE, CRYPT_OPTION FROM MTX_DATA_CRYPT ";
					mstmt = mtxconnect.createStatement();
					mresult = mstmt.executeQuery(msql);
					while (mresult.next()) {
						List<String> list = new ArrayList<String>();
						for (int i = 1; i < 4; i++) {
							list.add(mresult.getString(i));
						}
						listOfDBSecurityLists.add(list);
					}
					if (mresult != null) mresult.close();
					if (mstmt != null) mstmt.close();
				}
			}

            cloger.core("SQL : [" + m_SQL + "]");
	
            // Index 12 calls a procedure, and the switch on the product number picks how its
            // result set is fetched; any other product throws message ERR02018.
            if (m_SIDX == 12) {
                try {
					cloger.info("Call Procedure Query Starting ...");
					switch(m_DbmsInfo.m_PRODUCT_NO) {
						case 1 :
						case 8 :
						case 11 :
							cstmt = connection.prepareCall(m_SQL);
							// cursor out parameter
							cstmt.registerOutParameter(1, -10);
							cstmt.execute();
							result = (ResultSet)cstmt.getObject(1);
							break;
						case 2 :
						case 22 :
						case 23 :
							// This branch reads the result set straight from executeQuery on the
							// call.
							cstmt = connection.prepareCall(m_SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
							result = cstmt.executeQuery();
							break;
						case 4 :
						case 42 :
							cstmt = connection.prepareCall(m_SQL);
							cstmt.execute();
							result = cstmt.getResultSet();
							break;
						case 9 :
						case 91 :
							cstmt = connection.prepareCall(m_SQL);
							cstmt.execute();
							result = cstmt.getResultSet();
							break;
						
						default :
							throw new Exception(m_Message.getMessage("ERR02018"));
					}
                } catch (SQLException sqlerror) {
                    try {
                        cstmt.cancel();
                    } catch (Exception se) {
                    }
                    if (Util.isEmpty(ErrorMessage)) {}
                    if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
						ErrorMessage = sqlerror.getMessage();
                    } else {
						ErrorMessage = m_Message.getMessage("ERR04010");
                    }
                    cloger.error("WExportDAO  Procedure execute Error : " + sqlerror.getMessage()
                        + "\n  Query : " + m_SQL);
                    throw sqlerror;
                } catch (Exception error) {
                    try {
                        cstmt.cancel();
                    } catch (Exception se) {
                    }
                    if (Util.isEmpty(ErrorMessage)) {}
                    if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
						ErrorMessage = error.getMessage();
                    } else {
						ErrorMessage = m_Message.getMessage("ERR02027");
                    }
                    cloger.error("WExportDAO  Procedure execute Error : " + error.getMessage());
                    throw error;
                }
            } else {
                try {
                    // A failed query sets ErrorMessage (raw text in debug mode, otherwise
                    // ERR04010) and is wrapped, so the outer catch keeps that message.
                    result = stmt.executeQuery(m_SQL);
                } catch (SQLException se) {
                    if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
							ErrorMessage = se.getMessage();
					} else {
							ErrorMessage = m_Message.getMessage("ERR04010");
					}
                    throw new Exception(se);
                }
            }
				
			// A null result from any branch is reported as ERR04014.
			if (result == null) {
				ErrorMessage = m_Message.getMessage("ERR04014");
                throw new Exception(ErrorMessage);
			}


			// The fetch size is set again on the result set; totPage defaults to 20 and MaxPage
			// overrides it, while for the excluded products totPage stays 0 and the Excel branch
			// creates no sheet.
			if (v_ProductNo != 50 && v_ProductNo != 51 && v_ProductNo != 52 && v_ProductNo != 54 && v_ProductNo != 55 && v_ProductNo != 56 && v_ProductNo != 91 && v_ProductNo != 58) { 
				if (!Util.isEmpty(v_ProductDesc) && v_ProductDesc.indexOf("[[FETCH_SIZE=") > -1) {
					int fetchSize =  Integer.parseInt(
						Util.getPatternFromSrc(v_ProductDesc, "[\\[][\\[][F][E][T][C][H][_][S][I][Z][E][=][0-9]{1,10}[\\]][\\]]","")
										.replace("[[FETCH_SIZE=", "")
										.replace("]]", ""));
					cloger.debug("ResultSet Fetch size : " + fetchSize);
					result.setFetchSize(fetchSize);	
				} else {
					result.setFetchSize(1000);   
				}
				totPage =  20;
				if(!Util.isEmpty(m_PAGE) && totPage > 1) {
					totPage = Integer.parseInt(m_PAGE);
				}
				if(!Util.isEmpty(m_PAGE)) {
					totPage = Integer.parseInt(m_PAGE);
				}
			}
			// Failing to read metadata is reported as ERR04014.
			try {
            	resultMeta = result.getMetaData();
			}catch(Exception error) {
				ErrorMessage = m_Message.getMessage("ERR04014");
				throw new Exception(error);
			}
									
			int numberOfColumns = resultMeta.getColumnCount();
			cloger.debug("Export colums count : "+ numberOfColumns);
			cloger.createDirs(XMatrix.PATH_REPORTPATH + File.separator + v_ExportPath);	
			
			// A template is parsed from the decoded text with external entities and external DTD
			// loading turned off.
			if(m_Template.length() > 1){
				captionColumnNo = "";
				dbf = DocumentBuilderFactory.newInstance();
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				db = dbf.newDocumentBuilder();
				is = new ByteArrayInputStream(m_Template.getBytes(XMatrix.WEB_RESPONSECHARSET));
				
				doc = db.parse(is);
				doc.getDocumentElement().normalize();
				nodes = doc.getChildNodes();
				node = nodes.item(0);		
				// The header type is read from the root element's attribute at index 1; an empty
				// value means "1", a single caption row.
				headerType = node.getAttributes().item(1).getNodeValue();
				if (Util.isEmpty(headerType)) {
					headerType = "1";
				}	

				cloger.debug(" TypeNo : " + headerType);	
				
				fields = (Element)node.getChildNodes();
				// getElementsByTagName searches all descendants, so every Field element under the
				// root counts toward expColCnt and toward output order.
				field = fields.getElementsByTagName("Field");	
				
				cloger.debug(" Fields size : " + field.getLength());	
				expColCnt = field.getLength(); 
				
				for(int ii=0; ii < field.getLength(); ii++) {
					NamedNodeMap namedNodeMap = field.item(ii).getAttributes();
					String name = namedNodeMap.getNamedItem("Name").getNodeValue();
					String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
					String Format = null;
					if (namedNodeMap.getNamedItem("Format") != null) {
						Format  = namedNodeMap.getNamedItem("Format").getNodeValue();
					}
					cloger.debug(field.item(ii).getNodeName() + " - "+ii+ " / name : " + name + ",  Caption : " + Caption + ",  Format : " + Format);	

					// Compares each result column label with the field Name, ignoring case, and
					// appends every matching column number to captionColumnNo.
					for(int jj=1;jj<=numberOfColumns;jj++ ) {
						String columnName = resultMeta.getColumnLabel(jj);
						
						if(columnName.toUpperCase().equals(name.toUpperCase())) {
							captionColumnNo += jj+"!";
						}
					}
					// A field with children gets a lookup map: type SQL runs the child SQL text on
					// the export connection when its ConnectionCode equals m_CID, otherwise on a
					// new connection; type DefinedItems parses the child text.
					if(field.item(ii).hasChildNodes()) {
						cloger.debug(name  + "ComboSource map set");	
						Element fieldElement = (Element) field.item(ii).getChildNodes();
						NodeList comboNodeList = fieldElement.getElementsByTagName("ComboSource");
						Node comboNode =  comboNodeList.item(0); 

						Element comboElement = (Element) comboNode;
						String type = comboElement.getAttribute("Type");
						if("SQL".equals(type)) {
							String connectCode = comboElement.getAttribute("ConnectionCode");
							String labelField = comboElement.getAttribute("LabelField");
							String valueField = comboElement.getAttribute("ValueField");
							String sql =null;
							for(int jj=0; jj < comboNode.getChildNodes().getLength(); jj++) {
								if("SQL".equals(comboNode.getChildNodes().item(jj).getNodeName())) {
									sql = comboNode.getChildNodes().item(jj).getTextContent();
									if(m_CID.equals(connectCode)) {
										itemsMap.put(name, getComboMap(connection, sql, labelField, valueField));
									} else {
										itemsMap.put(name, getComboMap(connectCode, sql, labelField, valueField));
									}
								}
								cloger.debug("itemsMap SIZE : " + itemsMap.size()); 
							}
						} else if("DefinedItems".equals(type)) {
							String defItems = null;
							for(int jj=0; jj < comboNode.getChildNodes().getLength(); jj++) {
								if ("DefinedItems".equals(comboNode.getChildNodes().item(jj).getNodeName())) {
									defItems  = comboNode.getChildNodes().item(jj).getTextContent();
									itemsMap.put(name, getComboMap(defItems));
								}
							}	
						}			
					}
					// A Format attribute that is empty or the text "null" is ignored, leaving the
					// column with default number styling.
					if (!Util.isEmpty(Format) && !"null".equals(Format)) {
						cloger.debug(name  + "  FormatStyle map set,  Format : "+Format);	
						typeMap.put(name, Format);
					}               
				}

				// Header type "2" counts the Row children of the first Rows element as header
				// rows; every other type uses a single header row.
				if(headerType.equals("2")){
					headers = fields.getElementsByTagName("Rows").item(0);
					rows = headers.getChildNodes();
					for(int ii=0; ii<rows.getLength();ii++){
						if(rows.item(ii).getNodeName().equals("Row")){
							headerRowSize++;
						}
					}
				} else {
					headerRowSize = 1;
				}	
			} else {
				headerRowSize = 1;
			}
			
			cloger.debug("Header rows size : " +headerRowSize);

			String columnName = null;


			// Collects table-based rules for each result column by case-insensitive label match,
			// joining each with a leading "|"; e.g. matches for NAME and PHONE give "|NAME|PHONE",
			// which splits to ["", "NAME", "PHONE"].
			for(int i=0;i<numberOfColumns;i++ ) {
		
				columnName = resultMeta.getColumnLabel(i+1);	
			
				if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {
					for(int jj=0;jj < listOfLists.size(); jj++) {
						if (columnName.toUpperCase().equals(listOfLists.get(jj).get(0).toUpperCase()) ) {

							// MASKING
							maskingColumns = maskingColumns + "|" + listOfLists.get(jj).get(0);
							maskingPatterns = maskingPatterns + "|" + listOfLists.get(jj).get(1);
							maskingChar = maskingChar + "|" + listOfLists.get(jj).get(2);
						}
					}
				}

				if (m_UseDBSecurityTable && XMatrix.EXT_USEDBSECURITY) {
					for(int jj=0;jj < listOfDBSecurityLists.size(); jj++) {
						if (columnName.toUpperCase().equals(listOfDBSecurityLists.get(jj).get(0).toUpperCase()) ) {
							if ("E".equals(listOfDBSecurityLists.get(jj).get(1))) {
								// E
								encryptColumns = encryptColumns + "|" + listOfDBSecurityLists.get(jj).get(0);
								encryptOptions = encryptOptions + "|" + listOfDBSecurityLists.get(jj).get(2);
							} else {
								// D
								decryptColumns = decryptColumns + "|" + listOfDBSecurityLists.get(jj).get(0);
								decryptOptions = decryptOptions + "|" + listOfDBSecurityLists.get(jj).get(2);
							}
						}
					}
				}	
			}

			// Table rules replace any marker-based masking arrays; the leading empty entry is why
			// m_UseMasking needs more than one piece.
			if (m_UseMaskingTable && XMatrix.SVR_USEMASKING) {  
				m_MaskingColumn = maskingColumns.split("\\|");
				m_MaskingPattern = maskingPatterns.split("\\|");
				m_MaskingChar = maskingChar.split("\\|");

				if (m_MaskingColumn.length > 1) { 
					m_UseMasking = true;
				} 
			}
			
			// Table-based crypto applies only when no marker arrays exist; "|@" is appended to the
			// options so trailing empty entries survive split, e.g. "|A|" plus "|@" splits to ["",
			// "A", "", "@"] instead of ["", "A"].
			if (m_UseDBSecurityTable && XMatrix.EXT_USEDBSECURITY&& Util.isEmpty(m_SecEncColumn) && Util.isEmpty(m_SecDecColumn)) {  
				m_SecEncColumn = encryptColumns.split("\\|");
				m_SecDecColumn = decryptColumns.split("\\|");
				m_SecEncOption = (encryptOptions + "|@").split("\\|");
				m_SecDecOption = (decryptOptions + "|@").split("\\|");
				
				if(m_SecEncColumn.length > 1 || m_SecDecColumn.length > 1) {
					m_UseSec = true;
				} 
			}

			// Applies when the charset flag is "1" with US7ASCII, or when the charset is
			// WE8ISO8859P1; the client charset defaults to EUC_KR.
			if (("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset()) 
				|| "WE8ISO8859P1".equals(m_DbmsInfo.getCharset()))) {
				isAscii = true;
				clientCharSet = m_DbmsInfo.getClientCharset();   
				if (Util.isEmpty(clientCharSet)) {
					clientCharSet = "EUC_KR";   
				}
			}

			/***********************************************************************
			* Excel Export
			************************************************************************/ 	
			if ((m_FileName.toLowerCase().indexOf(".xls") > 0) || (m_FileName.toLowerCase().indexOf(".xlsx") > 0))  {
				cloger.debug("Export XLS ..");  
				
				String fileCharSet = null;
				String tmpchar = null;
				// The MTX_OPTION EXPORTCHAR value, or the JVM file.encoding when no row exists,
				// picks the sheet XML charset: utf-8 if it mentions utf-8 or utf8, otherwise
				// euc-kr.
				String sql = "SELECT OPTION_VALUE FROM MTX_OPTION ";
				if (XMatrix.DBMS_NOLOCK) sql +=" WITH (NOLOCK) ";
				sql +=" WHERE OPTION_CODE = 'EXPORTCHAR' ";
				mstmt = mtxconnect.createStatement();
				mresult = mstmt.executeQuery(sql);
				if (mresult.next()) {
					tmpchar = mresult.getString(1).toLowerCase();
				} else {
					tmpchar = System.getProperty("file.encoding").toLowerCase();
				}
				if (tmpchar.indexOf("utf-8") > -1  || tmpchar.indexOf("utf8") > -1) {
					fileCharSet = "utf-8" ;
				} else {
					fileCharSet = "euc-kr" ;
				}
				mresult.close();
				mstmt.close();
				cloger.debug("Excel file CharacterSet = " + fileCharSet);
				
				sheets = new LinkedHashMap<String,XSSFSheet>();
				sheetData = new LinkedHashMap<String,File>();			
				XSSFWorkbook wb = null;
				try{
					wb = new XSSFWorkbook();
				} catch (Exception e) {
					ErrorMessage = "Excel Export Libraries are not exists";
					throw new Exception(ErrorMessage);
				}
				// Creates sheet1 up to sheetN for N equal to totPage, capped at 20; e.g. MaxPage 3
				// gives three sheets and MaxPage 25 still gives twenty.
				if (totPage >= 1) {
					XSSFSheet sheet1 = wb.createSheet("sheet1");
					sheets.put("sheet1", sheet1);
				} 
				if (totPage >= 2) {
					XSSFSheet sheet2 = wb.createSheet("sheet2");
					sheets.put("sheet2", sheet2);
				}if (totPage >= 3) {
					XSSFSheet sheet3 = wb.createSheet("sheet3");
					sheets.put("sheet3", sheet3);
				}if (totPage >= 4) {
					XSSFSheet sheet4 = wb.createSheet("sheet4");
					sheets.put("sheet4", sheet4);
				}if (totPage >= 5) {
					XSSFSheet sheet5 = wb.createSheet("sheet5");
					sheets.put("sheet5", sheet5);
				}if (totPage >= 6) {
					XSSFSheet sheet6 = wb.createSheet("sheet6");
					sheets.put("sheet6", sheet6);
				}if (totPage >= 7) {
					XSSFSheet sheet7 = wb.createSheet("sheet7");
					sheets.put("sheet7", sheet7);
				}if (totPage >= 8) {
					XSSFSheet sheet8 = wb.createSheet("sheet8");
					sheets.put("sheet8", sheet8);
				}if (totPage >= 9) {
					XSSFSheet sheet9 = wb.createSheet("sheet9");
					sheets.put("sheet9", sheet9);
				}if (totPage >= 10) {
					XSSFSheet sheet10 = wb.createSheet("sheet10");
					sheets.put("sheet10", sheet10);
				}if (totPage >= 11) {
					XSSFSheet sheet11 = wb.createSheet("sheet11");
					sheets.put("sheet11", sheet11);
				}if (totPage >= 12) {
					XSSFSheet sheet12 = wb.createSheet("sheet12");
					sheets.put("sheet12", sheet12);
				}if (totPage >= 13) {
					XSSFSheet sheet13 = wb.createSheet("sheet13");
					sheets.put("sheet13", sheet13);
				}if (totPage >= 14) {
					XSSFSheet sheet14 = wb.createSheet("sheet14");
					sheets.put("sheet14", sheet14);
				}if (totPage >= 15) {
					XSSFSheet sheet15 = wb.createSheet("sheet15");
					sheets.put("sheet15", sheet15);
				}if (totPage >= 16) {
					XSSFSheet sheet16 = wb.createSheet("sheet16");
					sheets.put("sheet16", sheet16);
				}if (totPage >= 17) {
					XSSFSheet sheet17 = wb.createSheet("sheet17");
					sheets.put("sheet17", sheet17);
				}if (totPage >= 18) {
					XSSFSheet sheet18 = wb.createSheet("sheet18");
					sheets.put("sheet18", sheet18);
				}if (totPage >= 19) {
					XSSFSheet sheet19 = wb.createSheet("sheet19");
					sheets.put("sheet19", sheet19);
				}if (totPage >= 20) {
					XSSFSheet sheet20 = wb.createSheet("sheet20");
					sheets.put("sheet20", sheet20);
				}
				
				Map<String, XSSFCellStyle> styles = BigGridExport.createStyles(wb, typeMap); 
				cloger.debug("[Export] createStyles ok!");  
				
				// Output goes to report/export/UID/unique-name, and scratch files to
				// report/export/UID/hash/tmp, which is deleted when the job ends.
				expDir =  XMatrix.PATH_REPORTPATH+ File.separator+ v_ExportPath + File.separator + m_UID;
				cloger.debug("Export expDir : "+ expDir);	
				cloger.createDirs(expDir);
				expPath =  expDir + File.separator + m_UniqFileName;
				
				cloger.createDirs(expDir + File.separator + m_HASHCODE);
				tmpDir = expDir + File.separator + m_HASHCODE +File.separator + "tmp";
				cloger.createDirs(tmpDir);
				tmpPath =  tmpDir+ File.separator +m_UniqFileName;
				
				// The empty workbook written here is the tmpPath input that
				// BigGridExport.substitute combines with the streamed sheet XML at the end.
				fos = new FileOutputStream(tmpDir + File.separator + m_UniqFileName);
				// The bytes held in bom are written ahead of the workbook only when both the
				// response and file charsets are utf-8.
				if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8") && fileCharSet.equals("utf-8")) {
					byte[] bom = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
					fos.write(bom);
				}
				wb.write(fos);
				// Path relative to the report directory, stored for the caller to locate the
				// finished file.
				m_ExportPath = v_ExportPath + File.separator + m_UID + File.separator   + m_UniqFileName;
				cloger.debug("ExportPath : "+ m_ExportPath);
				Iterator sheetIter = sheets.keySet().iterator();
				boolean isGlobalLoop = true;
				// Each sheet holds up to maxrowcount data rows; once the template loop finds the
				// result exhausted it sets isGlobalLoop false, and the isAfterLast check skips any
				// later sheet.
				while (sheetIter.hasNext() && isGlobalLoop) {
					String _sheetName = (String) sheetIter.next();
					// The sheet's package part name keys sheetData after its leading "/" is
					// removed.
					String _sheetNameRef = ((POIXMLDocumentPart) sheets.get(_sheetName)).getPackagePart().getPartName().getName();
					File tmp = null;
									
					if(!result.isAfterLast()) {
						tmp = File.createTempFile("sheet", ".xml", new File(tmpDir));
						fw= new FileWriter(tmp);
						BigGridExport.SpreadsheetWriter sw = new BigGridExport.SpreadsheetWriter(fw);
						sw.beginSheet(fileCharSet);

						int styleIndex= styles.get("_c_header").getIndex();
						// Without a template, the header row holds every column label, re-decoded
						// for single-byte charsets and XML-escaped.
						if(expColCnt <= 0) {
							sw.insertRow(0);
							columnName = null;
							for(int i=0;i < numberOfColumns; i++) {
								columnName = resultMeta.getColumnLabel(i+1);
								if (isAscii) columnName = new String(columnName.getBytes("ISO8859_1"), clientCharSet);
								if (!Util.isEmptys(columnName)) columnName = StringEscapeUtils.escapeXml(columnName);
								sw.createCell(i, columnName, styleIndex); 
							}
							sw.endRow();
						} else if(headerType.equals("1")) {
							sw.insertRow(0);
							for(int ii=0; ii < field.getLength(); ii++) {
								NamedNodeMap namedNodeMap = field.item(ii).getAttributes();
								String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
								sw.createCell(ii, Caption, styleIndex);
							}
							sw.endRow();
						}else if(headerType.equals("2")) {
							int trow = 0;
							for(int ii=0; ii<rows.getLength(); ii++){
								if(rows.item(ii).getNodeName().equals("Row")){
									
									sw.insertRow(trow);
														
									Element rowElement = (Element)rows.item(ii);
									NodeList cell = rowElement.getElementsByTagName("Cell");					
									
									for(int jj=0;jj < field.getLength(); jj++) {	
										int rcol=0;
										int rrow=0;
										int rcols=0;
										int rrows =0;
										String text = null;
										for (int kk=0; kk <cell.getLength(); kk++) {
											NamedNodeMap cellNodeMap  = cell.item(kk).getAttributes();							
											String col = cellNodeMap.getNamedItem("Col").getNodeValue();
											String row = cellNodeMap.getNamedItem("Row").getNodeValue();										
											rcol = Integer.parseInt(col);
											rrow = Integer.parseInt(row);
																
											if (rrow == trow && rcol == jj) {
												text = cellNodeMap.getNamedItem("Text").getNodeValue();
												String colspan = cellNodeMap.getNamedItem("ColSpan").getNodeValue();
												String rowspan = cellNodeMap.getNamedItem("RowSpan").getNodeValue();
												rcols = Integer.parseInt(colspan) -1;
												rrows = Integer.parseInt(rowspan) -1;
																		
												sw.createCell(jj, text, styleIndex);																						
												if((rrows > 0) ||(rcols > 0)){
													mergeCnt++;
												}									
											}
										}									
										if(Util.isEmpty(text) ) {
											sw.createMergeCell(jj,  styleIndex);
										}
										
									}
								}
								trow++;
								sw.endRow();
							}
						}

						// Data rows start after the header; the cap of maxrowcount plus
						// headerRowSize gives exactly maxrowcount data rows, e.g. 2 header rows
						// and a cap of 1000 give rows 2 through 1001.
						int rownum = headerRowSize;	
						if(expColCnt > 0){
				
							cloger.debug("Caption Header Setting &   Data start row : " + rownum);					
							String[] colsNo = captionColumnNo.split("!");
							String s = null;
							String label = null;
							Object so = null;
														
							// The row cap is tested before next(), so a full sheet consumes no
							// extra row and the following sheet resumes at the next one.
							while(rownum < maxrowcount+headerRowSize ) {
								if (result.next() == false) {
									isGlobalLoop = false;
									break;
								}

								// Every 10,000th row index the job checks that its key is still
								// registered; a removed key aborts the export as "User Cancel",
								// and the catch deletes the partial file.
								if (rownum % 10000 == 0) {
									if (!XMatrix.LongtermJob.contains(m_HASHCODE)) {
										throw new Exception("User Cancel");
									}
								}
								sw.insertRow(rownum);
								
								// Cells are written at the template position ii while values come
								// from the matched result column, so the template decides column
								// order.
								for(int ii=0;ii<colsNo.length;ii++){	
									int col =  Integer.parseInt(colsNo[ii]);
									s = null;

									label = resultMeta.getColumnLabel(col).toUpperCase();					
									switch(resultMeta.getColumnType(col)) {
										case Types.LONGNVARCHAR :
										case Types.NCHAR :
										case Types.NVARCHAR :
										case Types.ROWID :
										case Types.LONGVARCHAR :
										case Types.NULL :
										case Types.CHAR :
										case Types.VARCHAR :
										case Types.BOOLEAN :
										case Types.CLOB :
										case Types.NCLOB :

												// String values become "" when null, blank or the
												// text null/Null; they are then re-decoded, passed
												// through crypto and masking, XML-escaped, and
												// finally mapped through the column's lookup map if
												// it has one.
												s = result.getString(col);
												if (!Util.isEmptys(s)) {
													if ( isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
													if("null".equals(s.trim()) || "Null".equals(s.trim())) s = "";
												} else {
													s = "";
												}
												if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
													// Security flag "4" only decrypts, through the
													// four-argument call: option "U" passes the user and
													// "EX", any other option passes null with the user
													// and module. Other flags encrypt the encrypt-list
													// columns first and then decrypt the decrypt-list
													// columns.
													if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if("U".equals(m_SecDecOption[jj])){
																	s = eds.getDecrypt(s, m_SecDecOption[jj],m_UID,"EX");
																} else {
																	s = eds.getDecrypt(s, null, m_UID,m_MODULE);
																}
															}
														}
													} else {
														for(int jj=1;jj < m_SecEncColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecEncOption[jj])  && !"null".equals(m_SecEncOption[jj])) {
																	if("U".equals(m_SecEncOption[jj])){
																		s = eds.getEncrypt(s, m_SecEncOption[jj], m_UID);
																	} else {
																		s = eds.getEncrypt(s, m_SecEncOption[jj]);
																	}
																} else {
																	s = eds.getEncrypt(s);
																}
															}												
														}
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																	if("U".equals(m_SecDecOption[jj])){
																		s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID);
																	} else {
																		s = eds.getDecrypt(s, m_SecDecOption[jj]);
																	}
																} else {
																	s = eds.getDecrypt(s);
																}
															}
														}
													}
												}

												// External masking receives the user and module
												// along with the pattern and character; otherwise
												// Util.replacePatternToMasking applies the pattern
												// locally.
												if (m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null) {

													if (m_UseExtMasking) { 
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj],m_UID,m_MODULE);
															}												
														}
													} else {
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
															}												
														}
													}
												}

												if(!Util.isEmptys(s))   s = StringEscapeUtils.escapeXml(s);

												// The lookup map is found by the upper-cased column
												// label; a value with no label in the map is written
												// as itself.
												if(itemsMap.get(label) == null) {
													sw.createCell(ii, s);
												} else {
													sw.createCell(ii, Util.isEmpty(itemsMap.get(label).get(s)) ? s :  StringEscapeUtils.escapeXml(itemsMap.get(label).get(s)));
												}
												break;
										case Types.BIT :
										case Types.TINYINT :
										case Types.BIGINT :
										case Types.INTEGER :
										case Types.SMALLINT :
												// Integer-like columns write an empty cell for SQL
												// NULL and otherwise a numeric cell styled from the
												// Format.
												so =result.getObject(col);
												s = result.getString(col);

												if(so == null){
													sw.createCell(ii, "");
												} else if(s != null && !"null".equals(s) && !"Null".equals(s) && !"".equals(s) ) {
													if (typeMap.get(label) == null) {
														sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
													} else { 
														if (typeMap.get(label).indexOf("|") > -1 ) {
															// When the character after the last "." in the
															// Format is "#", a value without a decimal point
															// uses the label+"_0" style; e.g. Format "#,##0.##"
															// with value 12 uses NAME_0 and 12.5 uses NAME. A
															// Format without "." makes lastIndexOf return -1, so
															// its first character is tested instead.
															if ("#".equals(typeMap.get(label).substring(typeMap.get(label).lastIndexOf(".")+1, typeMap.get(label).lastIndexOf(".")+2))) {
																if (result.getString(col).indexOf(".") < 0 ) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label+"_0").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															} else {
																if (styles.get(label) == null)  {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
																	
															}
														} else {			
															if ("#".equals(typeMap.get(label).substring(typeMap.get(label).lastIndexOf(".")+1, typeMap.get(label).lastIndexOf(".")+2))) {
																if (result.getString(col).indexOf(".") < 0 ) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label+"_0").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															} else {
																if (styles.get(label) == null) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															}
														}
													}
												} else {
													sw.createCell(col-1, "");
												}
												break;
									
										case Types.NUMERIC :
										case Types.DECIMAL :
										case Types.FLOAT :
										case Types.REAL :
										case Types.DOUBLE :
										case 100 :
										case 101 :
												so =result.getObject(col);
												s = result.getString(col);
												if(so == null){
													sw.createCell(ii, "");
												} else if(s != null && !"null".equals(s) && !"Null".equals(s) && !"".equals(s) ) {
													if (typeMap.get(label) == null) {
														// Without a Format, values above 1,000,000 and below
														// 1e14 get the _c_int style, e.g. 2500000; others,
														// such as 999.5, get no style.
														if(result.getDouble(col) > 1000000 && result.getDouble(col) < 100000000000000.00  ) {
															sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
														} else {
															sw.createCell(ii, (double)result.getDouble(col));
														}
													} else { 
														if (typeMap.get(label).indexOf("|") > -1 ){
															if ("#".equals(typeMap.get(label).substring(typeMap.get(label).lastIndexOf(".")+1, typeMap.get(label).lastIndexOf(".")+2))) {
																if (result.getString(col).indexOf(".") < 0 ) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label+"_0").getIndex());
																} else {																
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															} else {
																
																if (styles.get(label) == null) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex()); 
																}
															}
														} else {			
															
															if ("#".equals(typeMap.get(label).substring(typeMap.get(label).lastIndexOf(".")+1, typeMap.get(label).lastIndexOf(".")+2))) {
																if (result.getString(col).indexOf(".") < 0 ) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label+"_0").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															} else {
																if (styles.get(label) == null) {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get("_c_int").getIndex());
																} else {
																	sw.createCell(ii, (double)result.getDouble(col), styles.get(label).getIndex());
																}
															}
														}
													}
												} else {
													sw.createCell(col-1, "");
												}
												break;

										case 9 :
										case Types.DATE :
										case Types.TIME :
										case Types.TIMESTAMP :
												// Dates are written as text formatted by sdformat
												// with the _c_date style; a null value gives an
												// empty cell.
												if(result.getObject(col) != null) {
													if(!"null".equals(result.getObject(col)) && !"Null".equals(result.getObject(col))) {
														sw.createCell(ii, sdformat.format(result.getTimestamp(col)),  styles.get("_c_date").getIndex());
													} else {
														sw.createCell(col-1, "");
													}
												} else {
													sw.createCell(ii, ""); 
												}
												break;
										default :
									
												// Types not listed above are handled as strings,
												// with the same null handling, crypto, masking,
												// escaping and lookup steps.
												s = result.getString(col);
												if (!Util.isEmptys(s)) {
													if ( isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
													if("null".equals(s.trim()) || "Null".equals(s.trim())) s = "";
												} else {
													s = "";
												}							
												
												if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
													if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if("U".equals(m_SecDecOption[jj])){
																	s = eds.getDecrypt(s, m_SecDecOption[jj],m_UID, "EX");
																} else {
																	s = eds.getDecrypt(s, null, m_UID, m_MODULE);
																}
															}
														}
													} else {
														for(int jj=1;jj < m_SecEncColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																	if("U".equals(m_SecEncOption[jj])){
																		s = eds.getEncrypt(s, m_SecEncOption[jj],m_UID);
																	} else {
																		s = eds.getEncrypt(s, m_SecEncOption[jj]);
																	}
																} else {
																	s = eds.getEncrypt(s);
																}
															}												
														}
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																	if("U".equals(m_SecDecOption[jj])) {
																		s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID);
																	} else {
																		s = eds.getDecrypt(s, m_SecDecOption[jj]);
																	}
																} else {
																	s = eds.getDecrypt(s);
																}
															}
														}
													}
												}

												if (m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 
													if (m_UseExtMasking) { 
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj], m_UID, m_MODULE);
															}												
														}
													} else {
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
															}												
														}
													}
												}
												if(!Util.isEmptys(s)) s = StringEscapeUtils.escapeXml(s);
												if(itemsMap.get(label) == null){
													sw.createCell(ii, s);
												} else {
													sw.createCell(ii, Util.isEmpty(itemsMap.get(label).get(s)) ? s :  StringEscapeUtils.escapeXml(itemsMap.get(label).get(s)));
												}
												break;
									}
                                                
								}
							
								rownum = rownum+1;
								tCnt ++;
								sw.endRow();
							}
						} else {
							
							String s = null;
							String label = null;
							// The row cap is tested before next(), so reaching the cap leaves the
							// current row unread for the next sheet.
							while(rownum < maxrowcount+headerRowSize && result.next() ) {
								if (rownum % 10000 == 0) {
									if (!XMatrix.LongtermJob.contains(m_HASHCODE)) {
										throw new Exception("User Cancel");
									}
								} 
								sw.insertRow(rownum);																	
								s = null ;
								for (int col = 1; col <= resultMeta.getColumnCount(); col++){
									label = resultMeta.getColumnLabel(col);
										
									switch(resultMeta.getColumnType(col)) {
											case Types.LONGNVARCHAR :
											case Types.NCHAR :
											case Types.NVARCHAR :
											case Types.ROWID :
											case Types.LONGVARCHAR :
											case Types.NULL :
											case Types.CHAR :
											case Types.VARCHAR :
											case Types.BOOLEAN :
											case Types.CLOB :
											case Types.NCLOB :
												s = result.getString(col);
												if (!Util.isEmptys(s)) {

													if ( isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
													if( "null".equals(s.trim()) || "Null".equals(s.trim())) s = "";
												} else {
													s = "";
												}
												if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
													if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if("U".equals(m_SecDecOption[jj])){
																	s = eds.getDecrypt(s, m_SecDecOption[jj],m_UID, "EX");
																} else {
																	s = eds.getDecrypt(s, null, m_UID,m_MODULE);
																}
															}
														}
													} else {
														for(int jj=1;jj < m_SecEncColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																	if("U".equals(m_SecEncOption[jj])){
																		s = eds.getEncrypt(s, m_SecEncOption[jj],m_UID);
																	} else {
																		s = eds.getEncrypt(s, m_SecEncOption[jj]);
																	}
																} else {
																	s = eds.getEncrypt(s);
																}
															}												
														}
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																	if("U".equals(m_SecDecOption[jj])) {
																		s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID);
																	} else {
																		s = eds.getDecrypt(s, m_SecDecOption[jj]);
																	}
																} else {
																	s = eds.getDecrypt(s);
																}
															}
														}
													}
												}
												if (m_UseMasking && XMatrix.SVR_USEMASKING &&  m_MaskingColumn != null){ 

													if (m_UseExtMasking) { 
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj], m_UID, m_MODULE);
															}												
														}
													} else {
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
															}												
														}
													}
												}	
												if(!Util.isEmptys(s))   s = StringEscapeUtils.escapeXml(s);
												sw.createCell(col-1, s);
												break;
											case Types.BIT :
											case Types.TINYINT :
											case Types.BIGINT :
											case Types.INTEGER :
											case Types.SMALLINT :
											// Integer types and Types.OTHER become numeric cells
											// with the _c_int style.
											case Types.OTHER :
												if(result.getObject(col) == null){
													sw.createCell(col-1, "");
												} else {
													sw.createCell(col-1, (double)result.getDouble(col), styles.get("_c_int").getIndex());
												}
												break;
											case Types.NUMERIC :
											case Types.DECIMAL :
											case Types.FLOAT :
											case Types.REAL :
											case Types.DOUBLE :
											case 100 :
											case 101 :
												if(result.getObject(col) == null){
													sw.createCell(col-1, "");
												} else {
													// Decimal and floating types become unstyled numeric
													// cells, including the extra type codes listed.
													sw.createCell(col-1, (double)result.getDouble(col));
												}
												break;

											case 9 :
											case Types.DATE :
											case Types.TIME :
											case Types.TIMESTAMP :
												if( result.getObject(col) != null) {
													sw.createCell(col-1, sdformat.format(result.getTimestamp(col)));
												} else {
													sw.createCell(col-1, "");
												}
												break;
											default :
												s = result.getString(col);
												if (!Util.isEmptys(s)) {
													if ( isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
													if( "null".equals(s.trim()) || "Null".equals(s.trim())) s = "";
												} else {
													s = "";
												}
												
												if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
													if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if("U".equals(m_SecDecOption[jj])){
																	s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID, "EX");
																} else {
																	s = eds.getDecrypt(s, null, m_UID, m_MODULE);
																}
															}
														}
													} else {													
														for(int jj=1;jj < m_SecEncColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																	if("U".equals(m_SecEncOption[jj])) {
																		s = eds.getEncrypt(s, m_SecEncOption[jj], m_UID);
																	} else {
																		s = eds.getEncrypt(s, m_SecEncOption[jj]);
																	}
																} else {
																	s = eds.getEncrypt(s);
																}
															}												
														}
														for(int jj=1;jj < m_SecDecColumn.length; jj++) {
															if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
																if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																	if("U".equals(m_SecDecOption[jj])) {
																		s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID);
																	} else {
																		s = eds.getDecrypt(s, m_SecDecOption[jj]);
																	}
																} else {
																	s = eds.getDecrypt(s);
																}																			
															}

														}
													}
												}

												if (  m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 

													if (m_UseExtMasking) { 
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj], m_UID, m_MODULE);
															}												
														}
													} else {
														for(int jj=1;jj < m_MaskingColumn.length; jj++) {
															if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
																s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
															}												
														}
													}
												}	
												if(!Util.isEmptys(s)) s = StringEscapeUtils.escapeXml(s);
												sw.createCell(col-1, s, styles.get("_c_date").getIndex());
												break;
									}
                                                
								}
								rownum = rownum+1;
								tCnt ++;
								sw.endRow();
							}
						}

						// The data section closes before the merge section because merges are
						// written after the rows in the sheet XML.
						sw.endDataSheet();
						// Merge ranges run from the cell's Row and Col over RowSpan and ColSpan,
						// e.g. Row 0, Col 2, ColSpan 3, RowSpan 1 merges row 0, columns 2 to 4;
						// mergeCnt goes to beginMerge first.
						if(mergeCnt > 0 && headerType.equals("2")){
							cloger.debug("Header merge setting  ");
							sw.beginMerge(mergeCnt); 
							for(int ii=0;ii <rows.getLength(); ii++ ) {
								if(rows.item(ii).getNodeName().equals("Row")){
									Element rowElement = (Element)rows.item(ii);
									NodeList cell = rowElement.getElementsByTagName("Cell");
									for(int  jj=0; jj<cell.getLength(); jj++){
										NamedNodeMap cellNodeMap = cell.item(jj).getAttributes();
										String col = cellNodeMap.getNamedItem("Col").getNodeValue();
										String row = cellNodeMap.getNamedItem("Row").getNodeValue();									
										String colspan = cellNodeMap.getNamedItem("ColSpan").getNodeValue();
										String rowspan = cellNodeMap.getNamedItem("RowSpan").getNodeValue();
										
										int rcol = Integer.parseInt(col);
										int rrow = Integer.parseInt(row);
										int rcols = Integer.parseInt(colspan)-1;
										int rrows = Integer.parseInt(rowspan)-1;
										
										if((rrows > 0) ||(rcols > 0)){
											sw.cellMerge(rrow, rrow+rrows, rcol , rcol+rcols);
										}
									}
								}
							}
							sw.endMerge();
						}

						sw.endWorkSheet();
						fw.close();
						// Only sheets that received data are listed, so substitute pairs each
						// filled sheet part with its streamed XML file.
						sheetData.put(_sheetNameRef.substring(1), tmp);
					}		
				}

				// The final workbook at expPath is assembled from the template workbook and the
				// sheet files in the chosen charset.
				out = new FileOutputStream(expPath);
				BigGridExport.substitute(new File(tmpPath), sheetData,  out,  fileCharSet);
				out.close();
				cloger.debug("Excel Export Complete "); 

			/***********************************************************************
			* CSV Export
			************************************************************************/ 	
			} else if ((m_FileName.toLowerCase().indexOf(".csv") > 0) || (m_FileName.toLowerCase().indexOf(".txt") > 0)) {
				cloger.debug("Export CSV .."); 	

				// A delimiter given as the two characters backslash and t becomes a real tab; a
				// row delimiter containing backslash and n becomes CRLF.
				if(m_ColDelimiter.contains("\\t")) {
					m_ColDelimiter = "\t";			
				}
				cloger.debug("Columnseparator : "+m_ColDelimiter);
				
				if (m_RowDelimiter.contains("\\n")) {
					m_RowDelimiter = "\r\n";		
				}
				cloger.debug("Rowseparator : "+m_RowDelimiter);

				expDir = XMatrix.PATH_REPORTPATH+File.separator + v_ExportPath +File.separator + m_UID;
				cloger.debug("Export expDir : "+ expDir); 
				cloger.createDirs(expDir);
				expPath = expDir + File.separator + m_UniqFileName;
				cloger.debug("Export expPath : "+ expPath); 
				tmpDir = expDir + File.separator+ m_HASHCODE +File.separator + "tmp" ;	
				cloger.createDirs(expDir + File.separator + m_HASHCODE);
				cloger.createDirs(tmpDir);
				m_ExportPath =  v_ExportPath + File.separator + m_UID + File.separator + m_UniqFileName;

				// CSV is written straight to expPath; no template workbook is used, though the
				// scratch directory is still created and later deleted.
				fos =  new FileOutputStream(expPath);
				
				// TextEncoding "1" gives ms949; everything else gives utf-8, which is preceded by
				// the bytes in bom.
				if (m_TextEncoding.equals("1")) {
					charset = "ms949";
				} else {
					charset ="utf-8";
				}
				if (charset.equals("utf-8")) {
					byte[] bom = {(byte)0xEF, (byte)0xBB, (byte)0xBF};
					fos.write(bom);
					fw = new BufferedWriter(new OutputStreamWriter(fos, "utf-8"));
				} else if (charset.equals("ms949")) {
					fw = new BufferedWriter(new OutputStreamWriter(fos, "ms949"));
				} else {
					fw = new BufferedWriter(new OutputStreamWriter(fos));
				}
				
				// Here the cap is MaxRecord unclamped, and the loops stop at it only when MaxPage
				// is set and MaxRecord is not "0"; e.g. MaxRecord 500 without MaxPage writes the
				// whole result.
				maxrowcount = Integer.parseInt(m_ROWS);
				StringBuffer sb = new StringBuffer();
				
				if(!result.isAfterLast()) {
			
					// The template header writes each field's Caption once per matching result
					// column, with a delimiter after every field except the last.
					if(expColCnt > 0) {
						for(int ii=0; ii < field.getLength();  ii++) {
							NamedNodeMap namedNodeMap  = field.item(ii).getAttributes();
							String name = namedNodeMap.getNamedItem("Name").getNodeValue();
							String Caption = namedNodeMap.getNamedItem("Caption").getNodeValue();
							for(int jj=1;jj<=numberOfColumns;jj++ ) {
								columnName = resultMeta.getColumnLabel(jj);

								if(columnName.toUpperCase().equals(name.toUpperCase())) {
									sb.append(Caption); 
									if (ii < expColCnt-1) sb.append(m_ColDelimiter);
								}
							}
						}		
					} else {
						// Without a template the header uses getColumnName, re-decoded for
						// single-byte charsets and XML-escaped.
						columnName = null;
						for(int i=0;i<numberOfColumns;i++ ) {
							columnName = resultMeta.getColumnName(i+1); 
							if ( isAscii) columnName  = new String(columnName.getBytes("ISO8859_1"), clientCharSet);
							if (!Util.isEmptys(columnName)) columnName = StringEscapeUtils.escapeXml(columnName);
							sb.append(columnName);
							if (i != numberOfColumns - 1) sb.append(m_ColDelimiter);
						}
					}
				
					sb.append(m_RowDelimiter);
				
					// Writes the header line and clears the buffer before data rows are collected.
					if(!Util.isEmpty(toString())) {
						fw.append(sb.toString());
						sb.setLength(0);
					}
					
					int rownum = 1;
		            
					if(expColCnt > 0){
						cloger.debug("Caption Header Setting &   Data start row : " + rownum);
						
						String[] colsNo = captionColumnNo.split("!");
						String s = null;
						String label = null;

						while(result.next()) {
							if(tCnt == maxrowcount && !Util.isEmpty(m_PAGE)  && !"0".equals(m_ROWS) ) {					
								break;
							}

							if (rownum % 10000 == 0) {
								if (!XMatrix.LongtermJob.contains(m_HASHCODE)) {
									fw.close();
									throw new Exception("User Cancel");
								}  
							}

							// Every 100,000th row a progress marker "PROCESS" plus the row number
							// is written through m_Output.
							if (rownum % 100000 == 0) {	
								cloger.debug("rownum : "+rownum);						
								m_Output.write(false, "PROCESS"+rownum);
							} 
							
							for(int ii=0;ii<colsNo.length;ii++) {
								int col =  Integer.parseInt(colsNo[ii]);
					
								label = resultMeta.getColumnLabel(col);					
								switch(resultMeta.getColumnType(col)) {
									case Types.LONGNVARCHAR :
									case Types.NCHAR :
									case Types.NVARCHAR :
									case Types.ROWID :
									case Types.LONGVARCHAR :
									case Types.NULL :
									case Types.CHAR :
									case Types.VARCHAR :
									case Types.BOOLEAN :
									case Types.CLOB :
									case Types.NCLOB :
											// Only a null value becomes ""; unlike the Excel path,
											// the text null/Null is kept as it is.
											s = result.getString(col);				
											if(s == null) {
												s = "";
											} 
											if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
												if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
													for(int jj=1;jj < m_SecDecColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if("U".equals(m_SecDecOption[jj])){
																s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID, "EX");
															} else {
																s = eds.getDecrypt(s, null, m_UID,m_MODULE);
															}
														}
													}
												} else {
													for(int jj=1;jj < m_SecEncColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																if("U".equals(m_SecEncOption[jj])) {
																	s = eds.getEncrypt(s, m_SecEncOption[jj],m_UID);
																} else {
																	s = eds.getEncrypt(s, m_SecEncOption[jj]);
																}
															} else {
																s = eds.getEncrypt(s);
															}
														}												
													}
													for(int jj=1;jj < m_SecDecColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															
															if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																if("U".equals(m_SecDecOption[jj])){
																	s =eds.getDecrypt(s, m_SecDecOption[jj], m_UID);
																} else {
																	s =eds.getDecrypt(s, m_SecDecOption[jj]);
																}
															} else {
																s = eds.getDecrypt(s);
															}									
														}
													}
												}
											}
											if (m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 
												if (m_UseExtMasking) { 
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj],m_UID,m_MODULE);
														}												
													}
												} else {
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
														}												
													}
												}
											}	
											// Values are CSV-escaped before the single-byte
											// re-decode, and then appended with a delimiter unless
											// the field index is the last one.
											if (!Util.isEmptys(s)) s = StringEscapeUtils.escapeCsv(s);
											if (isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
											sb.append(s);
											if(ii < expColCnt-1){
												sb.append(m_ColDelimiter);
											}

											break;
										case Types.BIT :
										case Types.TINYINT :
										case Types.BIGINT :
										case Types.NUMERIC :
										case Types.DECIMAL :
										case Types.INTEGER :
										case Types.SMALLINT :
										case Types.FLOAT :
										case Types.REAL :
										case Types.DOUBLE :
										case Types.OTHER :
											if(result.getObject(col) == null){
												sb.append("");
											} else {
												// Columns with a positive scale use getDouble and
												// Java's double text, so 12345678.5 is written as
												// 1.23456785E7; columns with scale 0 use getString.
												if (resultMeta.getScale(col) > 0) {
													sb.append(result.getDouble(col));
												} else {
													sb.append(result.getString(col));
												}												
											}
											if(ii < expColCnt-1) {
												sb.append(m_ColDelimiter);
											}
											break;
										case 9 :
										case Types.DATE :
										case Types.TIME :
										case Types.TIMESTAMP :
											if(result.getObject(col) != null) {
												sb.append(sdformat.format(result.getTimestamp(col)));
											} else {
												sb.append("");
											}
											
											if(ii < expColCnt-1) sb.append(m_ColDelimiter);

											break;
										case 100 :
										case 101 :
											if(result.getObject(col) == null){
												sb.append("");
											} else {
												sb.append(result.getDouble(col));
											}
											if(ii < expColCnt-1) sb.append(m_ColDelimiter);
											break;
										default :
										
											s = result.getString(col);
											
											if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
												if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
													for(int jj=1;jj < m_SecDecColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if("U".equals(m_SecDecOption[jj])){
																s = eds.getDecrypt(s, m_SecDecOption[jj], m_UID, "EX");
															} else {
																s = eds.getDecrypt(s, null, m_UID,m_MODULE);
															}
														}
													}
												} else {
													for(int jj=1;jj < m_SecEncColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																if("U".equals(m_SecEncOption[jj])) {
																	s = eds.getEncrypt(s, m_SecEncOption[jj],m_UID);
																} else {
																	s = eds.getEncrypt(s, m_SecEncOption[jj]);
																}
															} else {
																s = eds.getEncrypt(s);
															}
														}												
													}
													for(int jj=1;jj < m_SecDecColumn.length;  jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																if("U".equals(m_SecDecOption[jj])) {
																	s = eds.getDecrypt(s, m_SecDecOption[jj],m_UID);
																} else {
																	s = eds.getDecrypt(s, m_SecDecOption[jj]);
																}
															} else {
																s = eds.getDecrypt(s);
															}																		
														}
													}
												}
											}
												
											if (  m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 

												if (m_UseExtMasking) { 
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj], m_UID, m_MODULE);
														}												
													}
												} else {
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
														}												
													}
												}
											}

											if (!Util.isEmptys(s)) s = StringEscapeUtils.escapeCsv(s);
											if (isAscii) s = new String(s.getBytes("ISO8859_1"), clientCharSet);
											sb.append(s);

											if(ii < expColCnt-1) sb.append(m_ColDelimiter);

											break;
									}	
								}           
							// The buffer is flushed to the writer every 10,000 rows to bound
							// memory; the rest is written after the loop.
							sb.append(m_RowDelimiter);
							
							if(rownum % 10000 == 0){									
								fw.append(sb.toString());
								sb.setLength(0);
							}
							tCnt++;
							rownum = rownum+1;
						}
					} else {
						// Without a template every column is written in order, with a delimiter
						// after each column except the last.
						String label = null;
						while(result.next()) {
							if(tCnt == maxrowcount && !Util.isEmpty(m_PAGE)  && !"0".equals(m_ROWS) ) {					
								break;
							}

							if (rownum % 10000 == 0) {
								if (!XMatrix.LongtermJob.contains(m_HASHCODE)) {
									fw.close();
									throw new Exception("User Cancel");
								}  
							}

							if (rownum % 100000 == 0) {	
								cloger.debug("rownum : "+rownum);						
								m_Output.write(false, "PROCESS"+rownum);
							}
							for(int col = 1;col <= resultMeta.getColumnCount() ;col++){									
								label = resultMeta.getColumnLabel(col);	
                            	switch(resultMeta.getColumnType(col))  {
									case Types.LONGNVARCHAR :
									case Types.NCHAR :
									case Types.NVARCHAR :
									case Types.ROWID :
									case Types.LONGVARCHAR :
									case Types.NULL :
									case Types.CHAR :
									case Types.VARCHAR :
									case Types.BOOLEAN :
									case Types.CLOB :
									case Types.NCLOB :
											String s = result.getString(col);

											if (s == null) { 
												s = "";
											}
											if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
												if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
													for(int jj=1;jj < m_SecDecColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if("U".equals(m_SecDecOption[jj])){
																s =  eds.getDecrypt(s, m_SecDecOption[jj], m_UID, "EX");
															} else {
																s =  eds.getDecrypt(s, null, m_UID,m_MODULE);
															}
														}
													}
												} else {
													for(int jj=1;jj < m_SecEncColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																if("U".equals(m_SecEncOption[jj])) {
																	s =  eds.getEncrypt(s, m_SecEncOption[jj],m_UID);
																} else {
																	s =  eds.getEncrypt(s, m_SecEncOption[jj]);
																}
															} else {
																s =  eds.getEncrypt(s);
															}
														}												
													}
													for(int jj=1;jj < m_SecDecColumn.length;  jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																if("U".equals(m_SecDecOption[jj])) {
																	s = eds.getDecrypt(s, m_SecDecOption[jj],m_UID);
																} else {
																	s = eds.getDecrypt(s, m_SecDecOption[jj]);
																}
															} else {
																s =  eds.getDecrypt(s);
															}																		
														}
													}
												}
											}
											if (m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 
												if (m_UseExtMasking) { 
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = msk.getMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj],m_UID, m_MODULE);
														}												
													}
												} else {
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s = Util.replacePatternToMasking(s, m_MaskingPattern[jj], m_MaskingChar[jj]);
														}												
													}
												}
											}	
									
                                        	if (!Util.isEmptys(s)) s = StringEscapeUtils.escapeCsv(s);
											if ( isAscii) s  = new String(s.getBytes("ISO8859_1"), clientCharSet);
											sb.append(s);
											if(col !=  numberOfColumns) {
                                            	sb.append(m_ColDelimiter);
                                        	}
											
											break;
										case Types.BIT :
										case Types.TINYINT :
										case Types.BIGINT :
										case Types.NUMERIC :
										case Types.DECIMAL :
										case Types.INTEGER :
										case Types.SMALLINT :
										case Types.FLOAT :
										case Types.REAL :
										case Types.DOUBLE :
										case Types.OTHER :
											if(result.getObject(col) == null){
												sb.append("");
											} else {
											 	if (resultMeta.getScale(col) > 0) {
													sb.append(result.getDouble(col));
												} else {
													sb.append(result.getString(col));
												}	
											}
											if(col !=  numberOfColumns) {
                                            	sb.append(m_ColDelimiter);
											}
											break;
										case 9 :
										case Types.DATE :
										case Types.TIME :
										case Types.TIMESTAMP :
											if(result.getObject(col) != null) {
												sb.append(sdformat.format(result.getTimestamp(col)));
											} else {
												sb.append("");
											}
											if(col !=  numberOfColumns) {
                                            	sb.append(m_ColDelimiter);
											}
											break;
										case 100 :
										case 101 :
											if(result.getObject(col) == null){
												sb.append("");
											} else {
												sb.append(result.getDouble(col));
											}
											if(col !=  numberOfColumns) {
                                            	sb.append(m_ColDelimiter);
											}
											break;
										default:
											// Unlisted types read as text but, unlike the string
											// case, a null value is not replaced before crypto and
											// masking.
											String s1 = result.getString(col);
											
											
											if (m_UseSec && XMatrix.EXT_USEDBSECURITY) {
												if ("4".equals(XMatrix.EXT_DBSECURITYFLAG) ){ 
													for(int jj=1;jj < m_SecDecColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if("U".equals(m_SecDecOption[jj])){
																s1 =  eds.getDecrypt(s1, m_SecDecOption[jj], m_UID, "EX");
															} else {
																s1 =  eds.getDecrypt(s1, null, m_UID,m_MODULE);
															}
														}
													}
												} else {
													for(int jj=1;jj < m_SecEncColumn.length; jj++) {
														if (label.toUpperCase().equals(m_SecEncColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecEncOption[jj]) && !"null".equals(m_SecEncOption[jj])) {
																if("U".equals(m_SecEncOption[jj])) {
																	s1 =  eds.getEncrypt(s1, m_SecEncOption[jj],m_UID);
																} else {
																	s1 =  eds.getEncrypt(s1, m_SecEncOption[jj]);
																}
															} else {
																s1 =  eds.getEncrypt(s1);
															}
														}												
													}
													for(int jj=1;jj < m_SecDecColumn.length;  jj++) {
														if (label.toUpperCase().equals(m_SecDecColumn[jj].toUpperCase()) ) {
															if (!Util.isEmpty(m_SecDecOption[jj]) && !"null".equals(m_SecDecOption[jj])) {
																if("U".equals(m_SecDecOption[jj])) {
																	s1 = eds.getDecrypt(s1, m_SecDecOption[jj],m_UID);
																} else {
																	s1 = eds.getDecrypt(s1, m_SecDecOption[jj]);
																}
															} else {
																s1 =  eds.getDecrypt(s1);
															}																		
														}
													}
												}
											}

											if (  m_UseMasking && XMatrix.SVR_USEMASKING && m_MaskingColumn != null){ 
												if (m_UseExtMasking) { 
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s1 = msk.getMasking(s1, m_MaskingPattern[jj], m_MaskingChar[jj], m_UID, m_MODULE);
														}												
													}
												} else {
													for(int jj=1;jj < m_MaskingColumn.length; jj++) {
														if (label.toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ) {
															s1 = Util.replacePatternToMasking(s1, m_MaskingPattern[jj], m_MaskingChar[jj]);
														}												
													}
												}
											}
                                                
                                        	if (!Util.isEmptys(s1)) s1 = StringEscapeUtils.escapeCsv(s1);
											if (isAscii) s1 = new String(s1.getBytes("ISO8859_1"), clientCharSet);
											sb.append(s1);
											if(col !=  numberOfColumns) {
                                            	sb.append(m_ColDelimiter);
											}
											break;
									}
								}
								sb.append(m_RowDelimiter);
							
								if(rownum % 10000 == 0) {									
									fw.append(sb.toString());
									sb.setLength(0);
								}
								tCnt++;
								rownum = rownum+1;
							}
						}
						// The result set and statement are closed here, and closed again without
						// effect in the finally block.
						result.close();
						stmt.close();
						
						// Writes whatever rows remain since the last 10,000-row flush.
						if(!Util.isEmpty(toString())) {
							fw.append(sb.toString());
							sb.setLength(0);
						}
					}
				fw.flush();
				fw.close();

				cloger.debug("Export csv complete ! ");
			}

			// The exported row count is stored in the session as text under ResultCount.
			cloger.info("Export ResultSet Count : "+ tCnt);
			if (m_HttpSession != null) { 
				m_HttpSession.setAttribute("ResultCount",tCnt+"");
			}
			cloger.debug("Query Ending ...");
			
			// The scratch directory is removed on success; a failure to delete is ignored.
			try {
				Util.deleteAllPath(expDir + File.separator + m_HASHCODE);
			}catch (Exception e) {
			}

        } catch (Exception error) {
			try {
            	if (stmt != null) {
					stmt.cancel();
				}
			} catch (Exception e) {
            }
			try {
				sheets.clear();
			} catch (Exception e) {
            }
			try {
				sheetData.clear();
			} catch (Exception e) {
            }
			try {
				if (fw != null) fw.close();
			} catch (Exception e) {
            }
			try {
				if (out != null) out.close();
			} catch (Exception e) {
            }
			
			// The partial output at expPath is deleted so a failed export leaves no half-written
			// file.
			cloger.debug("Exception Working directory Delete ExportDAO.executeQuery Error : " + expPath);
			try {
				deleteFile(expPath);
			}catch (Exception e) {
			}
            try {
				Util.deleteAllPath(expDir + File.separator + m_HASHCODE);
			}catch (Exception e) {
			}
            // A message set earlier, such as ERR04010 from the query, is kept; only an empty
            // ErrorMessage is filled here.
            if (Util.isEmpty(ErrorMessage)) {
                if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
					ErrorMessage = error.getMessage();
                } else {
					ErrorMessage = m_Message.getMessage("ERR02027");
                }
            }
			cloger.error("ExportDAO executeQuery  Error : " + error.getMessage()
                + "\n  Query : " + m_SQL);
            throw error;
        } finally {
			try {
				if (fw != null) {
					fw.close();
				}
			} catch (Exception e) {
			} 
			try {
				if (fos != null) {
					fos.close();
				}
				fos = null; 
			} catch (Exception e) {
			} 

			try {
				if (out != null) {
					out.close();
				}
				out = null; 
			} catch (Exception e) {
			} 
	
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception e) {
			} 

			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception e) {
			} 

			try {
				if (cstmt != null) {
					cstmt.close();
				}
				cstmt = null;
			} catch (Exception e) {
			} 

			if (resultMeta != null) {
				resultMeta = null;
			}	
			
			try {
				if (mresult != null) {
					mresult.close();
				}
				mresult = null;
			} catch (Exception e) {
			} 
		
			try {
				if (mstmt != null) {
					mstmt.close();
				}
				mstmt = null;
			} catch (Exception e) {
			} 

			try {
				if (mtxconnect != null) {
					mtxconnect.close();
				}
				mtxconnect = null;
			} catch (Exception e) {
			} 

			// Removing the key ends the job's registration whether it finished, failed or was
			// cancelled.
			try {
				XMatrix.LongtermJob.remove(m_HASHCODE);
			} catch (Exception e) {
            }
        }
    }

	/**
	 * Deletes each entry directly under path; for a subdirectory it first calls deleteFile on it,
	 * then delete(), so only empty subdirectories are removed. listFiles returns null for a path
	 * that is not a directory, which ends in the catch; errors set ErrorMessage if it is empty and
	 * are logged, not rethrown.
	 */
	protected void deletePath(String path) {
        cloger.debug("ExportDAO.deletePath start! ");
        File file = null;
        File[] files = null;
        try {
            file = new File(path);
            files = file.listFiles();
			cloger.debug("deletePath path : " + path);
            for (int ii = 0; files.length > ii; ii++) {
				cloger.debug("deleteFile Path : " + files[ii].getAbsoluteFile().getPath());
            	if (files[ii].isDirectory()) {
					deleteFile(files[ii].getAbsoluteFile().getPath());
				}
				files[ii].delete();
			}
        } catch (Exception error) {
            if (Util.isEmpty(ErrorMessage)) {
                if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
					ErrorMessage = error.getMessage();
                } else {
 					ErrorMessage = m_Message.getMessage("ERR02027");
                }
            }
            cloger.error("ExportDAO deletePath   Error ");
            cloger.error(error);
        }
    }

	/**
	 * Deletes the file only if it exists, ignoring the boolean result; errors set ErrorMessage if
	 * it is empty and are logged, not rethrown.
	 */
	protected void deleteFile(String path) {
        cloger.debug("ExportDAO.deleteFile start! path : " + path);
        try {
            File file = null;
            file = new File(path);
            if (file.exists()) file.delete();
        } catch (Exception error) {
            if (Util.isEmpty(ErrorMessage)) {
                if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
					ErrorMessage = error.getMessage();
                } else {
					ErrorMessage = m_Message.getMessage("ERR02027");
                }
            }
            cloger.error("ExportDAO deleteFile   Error ");
            cloger.error(error);
        }
    }

	/**
	 * Keeps tab, line feed, carriage return and the character ranges listed, dropping every other
	 * character; null or empty input returns "".
	 */
	public String stripNonValidXMLCharacters(String in) {
		char current;
		StringBuffer out = new StringBuffer();
		
		if(in == null || "".equals(in)) {
			return "";
		}
		for (int i = 0; i < in.length(); i++) {
			current = in.charAt(i); 
			if((current == 0x9) ||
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

	protected boolean checkApproval() throws SQLException, Exception { 
		cloger.debug("ExportDAO.checkApproval call ");	
		Connection mtxconnect = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String query = null;
		int cnt = 0;

		try {
			mtxconnect =  m_Generator.getConnectionDefault();
			query = "SELECT COUNT(*) FROM MTX_MASKING_APPROV ";
			if (XMatrix.DBMS_NOLOCK) {
                query += " WITH (NOLOCK) ";
            }
			query += " WHERE COMPLETE_FLAG = 'N' AND OBJECT_CODE IN(?,?) AND USER_CODE = ? "; 
			cloger.core("SQL : " + query);  
			cloger.core("PARAM : user_code = " + m_UID + ", hashcode = " + m_HASHCODE + ", report code = " + m_ATTR1);  
			pstmt =  mtxconnect.prepareStatement(query);
			pstmt.setString(1, m_HASHCODE);
			pstmt.setString(2, m_ATTR1);
			pstmt.setString(3, m_UID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				cnt = rs.getInt(1);
			}
			if (rs != null) rs.close();
			if (pstmt != null) pstmt.close();
			if (mtxconnect != null) mtxconnect.close();
			// The resources are closed before the early false return, and closed again without
			// effect in the finally block.
			if (cnt <=0) return false;
        } catch (SQLException sqlerror) {
            if (Util.isEmpty(ErrorMessage)) {
                if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
                    ErrorMessage = sqlerror.getMessage();
                } else {
                    ErrorMessage = m_Message.getMessage("ERR04010");
                }
            }
			cloger.error("ExportDAO  checkApproval SQL Error : " + sqlerror.getMessage());
            cloger.error(sqlerror);
            throw new Exception(sqlerror.getMessage() + " " + "<@e@>");
		} catch (Exception error) {
            if (Util.isEmpty(ErrorMessage)) {
                if (XMatrix.DEBUG > 2 || m_IsDebugMode) {
                    ErrorMessage = error.getMessage();
                } else {
					ErrorMessage = m_Message.getMessage("ERR02027");
                }
            }
            cloger.error("ExportDAO  checkApproval Error : " + error.getMessage());
            throw error;
		} finally {
			try {
				if (rs != null) rs.close();
			} catch (Exception e) {
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Exception e) {
			}
			try {
                if (mtxconnect != null) mtxconnect.close();
            } catch (Exception e) {
            }
		}	
		return true;
	}

	/**
	 * Opens a connection for the combo's connection code and user, then delegates; any exception
	 * returns null, which puts null in itemsMap so that column's cells are written without a
	 * lookup.
	 */
	private HashMap<String,  String> getComboMap(String connectCode, String sql, String labelField, String valueField){
		Connection connect = null;
		try {
			connect = m_Generator.getConnection(connectCode, m_UID);
			return getComboMap(connect, sql, labelField, valueField);
		} catch (Exception Error) {
			
			return null;
		} finally {
			if (connect != null) {
				try {
					connect.clearWarnings();
				} catch (Exception se) {
				}
			}
		}
	}

	/**
	 * Builds a value-to-label map. With valueField set, the upper-cased column labels are compared
	 * with valueField and labelField as given, so those names must be upper case; without it, a
	 * single column serves as both value and label, otherwise column 1 is the value and column 2
	 * the label. A later row with the same value replaces the earlier label; errors are logged and
	 * the map built so far is returned.
	 */
	private HashMap<String,  String> getComboMap(Connection connect, String sql, String labelField, String valueField){
		HashMap<String,String> hmap = new HashMap<String,String>();
		PreparedStatement pstmt = null;
		ResultSet result = null;
		ResultSetMetaData resultMeta = null;

		String label = null;
		String value = null;

		try {	
			pstmt = connect.prepareStatement(sql);
			result = pstmt.executeQuery();			
			resultMeta = result.getMetaData();

			while(result.next()){
				if(!Util.isEmpty(valueField)){
					for(int ii=0;ii<resultMeta.getColumnCount();ii++){
						if (resultMeta.getColumnLabel(ii+1).toUpperCase().equals(valueField)){
							value = result.getString(ii+1);
						}
						if(resultMeta.getColumnLabel(ii+1).toUpperCase().equals(labelField)){
							label = result.getString(ii+1);
						}
					}
				} else {
					if(resultMeta.getColumnCount() == 1){
						label = result.getString(1);
						value = result.getString(1);
					}else{
						value = result.getString(1);
						label = result.getString(2);
					}
				}
				hmap.put(value, label);
			}            
		} catch (Exception error) {
			cloger.error("" + error.getMessage());
		} finally {
			try {
				if (result != null) {
					result.close(); 
				}
			} catch (Exception e) {
			}
		 
			try {  
				if (pstmt != null) {  
					pstmt.close(); 
				}
			} catch (Exception e) {
			}
		} 
		return hmap;
	} 

	/**
	 * Parses "value;label" pairs separated by "|", e.g. "Y;Yes|N;No" gives {Y=Yes, N=No}; an entry
	 * without ";" throws inside the try, so it and later entries are skipped while earlier ones
	 * are kept.
	 */
	private HashMap<String,  String> getComboMap(String items){
		HashMap<String,String> hmap = new HashMap<String,String>();
		String[] args = items.split("\\|");
			
		try {
			for (int ii= 0 ; ii<args.length;ii++) {
				String[] tmp = args[ii].split("\\;");
				hmap.put(tmp[0], tmp[1]);
			}
		} catch (Exception error) {
			cloger.error("" + error.getMessage());
		} 
		return hmap;
	} 
}
