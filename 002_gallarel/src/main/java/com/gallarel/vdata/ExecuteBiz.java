/*
 * Handles one HTTP request that builds temporary metadata and a temporary report for one database
 * object. The constructor reads the request parameters, decrypts the user id and opens a writer on
 * the response. Execute then opens a connection for m_CID and a default connection, and loads the
 * object and its columns through the first. For SID #S01 it clears the user's earlier temporary
 * data, writes new metadata, report rows and a report file, and commits on the default connection.
 * Failures end in ErrorMessage, and for return type "1" they are also written back as a JSON
 * failure object; Finish closes the writer and stream afterwards.
 */
package com.gallarel.vdata;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;
import com.gallarel.vdata.meta.DataExecute;
import com.gallarel.vdata.meta.FileExecute;
import com.gallarel.vdata.meta.dao.DataObject;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExecuteBiz {
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;
	protected OutputStream m_OUT = null;
	protected Writer m_Writer = null;
	protected String ErrorCode = null;
	protected String ErrorMessage = null;
	protected Generator m_Generator = new Generator();
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected Crypt m_Crypt = new Crypt();
	protected Message m_Message = new Message();
	protected CharSet m_CharSet = new CharSet();
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected String m_CID = null;
	protected String m_UID = null;
	protected String m_OBJECT = null;
	protected String m_RTNTYPE = null;
	protected String m_SID = null;
	protected static CLoger cloger = new CLoger();
	protected boolean m_IsDebugMode = false;
	private DataExecute dataExecute;
	private FileExecute fileExecute;
	private DataObject dataObject;
	
	
	public ExecuteBiz(HttpServletRequest request, HttpServletResponse response) {
		m_REQ = request;
		m_RES = response;

		Initialize();
	}

	/**
	 * Exceptions here are not rethrown, so the object is still built. ErrorMessage gets the raw
	 * message in debug mode, otherwise the ERR02027 text, and Execute's error path uses that
	 * message first.
	 */
	private void Initialize() {

		try {
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			m_CID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("Connection")),
					"MTXRPTY");
			m_UID = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("UID")), "");
			// The object name is upper-cased once here and then passed unchanged to DataExecute
			// and DataObject.
			m_OBJECT = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("object")), "")
					.toUpperCase();
			m_RTNTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")),
					"1");
			m_SID = Util.getParameterFilter(m_REQ.getParameter("SID"), "");

			// SID goes through RequestWrapper.filter only when it is longer than five characters,
			// so a four-character value such as #S01 is kept as read.
			if (!Util.isEmpty(m_SID) && m_SID.length() > 5) {
				m_SID = Util.getParameterFilter(RequestWrapper.filter(m_SID), "");
			}
			
			m_IsDebugMode = Boolean.valueOf(Util.getParameterFilter(m_REQ.getParameter("isDebugMode"),"false"));
			
			// An explicit UID parameter wins; otherwise the session's userID attribute is
			// decrypted, and getSession(false) does not create a new session.
			if (!Util.isEmpty(m_UID)) {
				m_UID = m_Crypt.getDecrypt(m_UID);
			} else {
				m_UID = m_Crypt.getDecrypt((String) m_REQ.getSession(false).getAttribute("userID"));
			}

			m_OUT = m_RES.getOutputStream();

			// Only the exact lower-case "utf-8" setting selects UTF-8; any other value leaves the
			// writer on the platform default charset.
			if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8"))
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
			else {
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			}

			if (XMatrix.DEBUG > 2) {
				cloger.debug("Connection : " + m_CID);
				cloger.debug("UID : " + m_UID);
				cloger.debug("SID : " + m_SID);
				cloger.debug("TABLE : " + m_OBJECT);
				cloger.debug("Return Type : " + m_RTNTYPE);
				cloger.debug("Debug mode param  "+m_IsDebugMode);
			}
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("AgentqueryDAO Initialize Error ");
			cloger.error(error);
		}
	}

	/**
	 * Returns true once the default connection is committed. It returns false when any step
	 * throws, after logging and, for return type "1", writing a JSON error. Both connections are
	 * closed in finally either way.
	 */
	public boolean Execute() throws Exception {
		Connection connect = null;
		Connection mtxconnect = null;
		String dbname = null , user = null,owner =null;
		int dbType = 1;
		try {
			cloger.debug("ExecuteBiz. Execute");
			

			connect = m_Generator.getConnection(m_CID);
			mtxconnect = m_Generator.getConnectionDefault();

			// Auto-commit is turned off so the deletes and inserts on mtxconnect are kept together
			// until the single commit at the end.
			if (mtxconnect.getAutoCommit()) {
				mtxconnect.setAutoCommit(false);
			}
			
			// The database info for m_CID supplies dbname, user, owner and product number for
			// DataObject; a false result aborts with that info's error message.
			if(!m_DbmsInfo.getDatabaseInfoMap(m_CID)) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}  
			
			dbname = m_DbmsInfo.getDbmsSID();
			user = m_DbmsInfo.getDbmsUID();
			owner = m_DbmsInfo.getDbmsOID();
			dbType =  m_DbmsInfo.getProductNo();
			
			dataExecute = new DataExecute(m_CID, m_UID, m_OBJECT);
			fileExecute = new FileExecute();
			
			dataObject = new DataObject(m_CID, dbname,user,owner,dbType,m_OBJECT);
			// Object and column definitions are read through connect (the m_CID connection), while
			// all temporary writes go through mtxconnect.
			dataObject.setDataObject(connect, m_OBJECT);
			dataObject.setDataObjectColumns(connect);
			
			
			if(m_SID.equals("#S01")) {
				// When temporary metadata already exists for this user, it and the user's
				// temporary report are removed before the new rows are written.
				if(dataExecute.getTempMeta(mtxconnect, m_UID)) {
					dataExecute.deleteTempMeta(mtxconnect, dataObject.ENTITY_CODE);	
					dataExecute.deleteTempReport(mtxconnect, m_UID);
				}
				
				dataExecute.setMetaData(mtxconnect,dataObject);
				dataExecute.setReportData(mtxconnect,dataObject);
				fileExecute.genTmpReport(m_UID,dataObject); 
				// The file written by genTmpReport is measured on disk, and its size is stored
				// against fileExecute's report code.
				dataExecute.updateFileSize(mtxconnect,fileExecute.getReportCode(),fileExecute.getPath());
			} else if(m_SID.equals("#S02")) {
				
			}
			mtxconnect.commit();

		} catch (Exception error) {
			cloger.error("ExecuteBiz  execute Error");
			// The message from Initialize is preferred over this exception's, and empty or literal
			// "null" text falls back to ERR02027. For example, exception text x with no earlier
			// error writes {"success":false, "message":"x"}.
			if ("1".equals(m_RTNTYPE)) {
				if (!Util.isEmpty(ErrorMessage)) {
					ErrorMessage = Util.deleteCRLF(ErrorMessage);
				} else {
					ErrorMessage = Util.deleteCRLF(error.getMessage());
				}
				if (Util.isEmpty(ErrorMessage) || "null".equals(ErrorMessage)) {
					ErrorMessage = m_Message.getMessage("ERR02027");
				}
				StringBuffer rtn = new StringBuffer();
				rtn.append("{\"success\":false");
				rtn.append(", \"message\":\"" + ErrorMessage + "\"");

				rtn.append("}");

				// A write failure is ignored, and the method still returns false.
				try {
					m_Writer.append(rtn.toString());
					m_Writer.append("\n");
					m_Writer.flush();
				} catch (IOException e) {

				}
				cloger.debug("Return Error message : " + rtn.toString());

				rtn.setLength(0);

				cloger.error("Agentquery Sql error : " + CLoger.getStackTrace(error.getCause()));
				cloger.error(error + "");
				return false;
			} else {
				// Other return types write nothing to the response; the message is only kept in
				// ErrorMessage.
				if (Util.isEmpty(ErrorMessage)) {
					if (XMatrix.DEBUG > 2 || m_IsDebugMode == true) {
						ErrorMessage = error.getMessage();
					} else {
						ErrorMessage = m_Message.getMessage("ERR02027");
					}
				}
				cloger.error(error);
				return false;
			}
		} finally {
			try {
				if (mtxconnect != null) {
					mtxconnect.close();
				}
			} catch (Exception e) {

			}

			try {
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {

			}
		}

		return true;
	}

	/**
	 * Closing the buffered writer first flushes any pending characters into m_OUT before the
	 * stream itself is closed.
	 */
	public void Finish() {

		try {
			if (m_Writer != null) {
				m_Writer.close();
			}
		} catch (Exception e) {

		}

		try {
			if (m_OUT != null) {
				m_OUT.close();
			}
		} catch (Exception e) {

		}

		dataExecute = null;
		fileExecute = null;
	}
}
