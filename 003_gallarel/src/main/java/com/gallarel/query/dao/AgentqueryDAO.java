package com.gallarel.query.dao;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentqueryDAO {
	
	protected HttpServletRequest   m_REQ  = null; 													//client Request
	protected HttpServletResponse  m_RES  = null; 													//Client Response
	protected OutputStream   	   m_OUT  = null;
	protected Writer			   m_Writer = null;
	

	protected String ErrorCode   = null;
	protected String ErrorMessage	   = null;
	
	protected Headers   m_Headers	   = new Headers();
	protected int		m_MafVer		= 4;
	protected int       m_RepVer = 8;
	
	protected AgentLogerDAO m_Loger = new AgentLogerDAO();
	protected Generator     m_Generator = new Generator();
	protected DatabaseInfo  m_DbmsInfo  = new DatabaseInfo();
	protected Crypt         m_Crypt     = new Crypt();
	protected Message       m_Message   = new Message();
	protected CharSet       m_CharSet   = new CharSet();
	protected SimpleDateFormat sdformat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected SimpleDateFormat sdtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	
	// Request paramater
	protected String m_AGENT = null;
	protected String m_CID 	 = null; 
	protected String m_LOGTYPE = null;
	protected long   m_LogTime = 0;
	protected String m_IPADDR = null;     										// Client IP
	protected String m_SERVERIP = null;   										// Server IP		
	protected String m_MODULE = null;
	protected String m_UID	  = null;			
																				
	protected String m_SQLIDS = null;     										// SQL ID
	protected String []  m_SQLID	  = null;    
	
	protected String m_SQLS = null;       										// Direct SQL   
	protected String []  m_SQL	  = null;    

	protected String m_SQLDESC = null;    										// SQL DESCRIPTION
	
	protected String m_SQLPARAMS = null;  										// SQL paramters
	protected String []  m_SQLPARAM	= null;  

	protected String m_PAGING = null;
	protected String m_OBJECT = null; 										// Request Parameter
	
	protected String m_BODY = null;   										
	
	protected String m_RTNTYPE = null;
	protected String m_DML = "0";	

	protected String m_SID = null;
	protected String m_OTHER = null;

	protected String m_HASHCODE = null;

	protected boolean m_SQLCRYPT = true;

	protected static CLoger 	cloger = new CLoger();


	protected int 	   m_MAF  = 2;
	protected String   m_ATTR1  = null;
	protected String   m_ATTR2  = null;
	protected String   m_ATTR3  = null;

	protected String      m_OBJECTCD	= null;
	protected String	  m_COLUMNSEP	= null;
	protected String	  m_ROWSEP		= null;	
	protected boolean	  m_DATAHEADER	= true;
	protected boolean	  m_DATABODY	= true;
	protected boolean   m_IsDebugMode = false;
	
	//online RegData search optins.
	protected String   m_TargetDS  = null;
	protected String[] m_TargetDSMulti = null;
	protected int 	   m_TargetDSCnt = 0;
	protected String   m_TargetTbl = null;
	protected boolean  m_TargetOpt = false;
	protected String   m_TargetCol = null;
	protected String 	 m_Separator		   = null;		
	protected String[][] m_MaskingColumnInfo  = null;
	protected String[][] m_EncryptColumnInfo  = null;
	protected String[][] m_DecryptColumnInfo  = null;	
	protected boolean    m_useMaskingColumn   = false;
	protected boolean    m_useEncryptColumn   = false;
	protected boolean    m_useDecryptColumn   = false;
	
	protected boolean    isAscii			    = false;
	protected String 		   clientCharSet	= null;

	protected boolean 	m_IsTransaction = true;
	protected int       v_ProductNo = 0;
	protected boolean   m_IsPostgresBased = false;

	/**
	 *
	 * @param req  HttpServletRequest object
	 * @param res HttpServletResponse object
	 */
	public AgentqueryDAO(HttpServletRequest req, HttpServletResponse res){
		m_REQ  = req;
		m_RES = res;
		Initialize();
	}
	
	
	/**
	 * Read data from the client Request.
	 *
	 */
	
	private void Initialize() {
		try {
			//에러가발생이되면 이메세지가나온다. 
			m_REQ.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			m_AGENT  = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("agentcd")),"");
			m_LogTime = System.currentTimeMillis();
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
			
			m_RTNTYPE = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("rtntype")),"1");
			m_DML = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("dml")),"0"); 
	
			m_ATTR1 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr1")),"");
			m_ATTR2 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr2")),"");
			m_ATTR3 = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("attr3")),"");
	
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
			
			m_IsDebugMode     = Boolean.valueOf(Util.getParameterFilter(m_REQ.getParameter("isDebugMode"),"false"));
	
			//i-BIG 타겟정보
			m_TargetDS = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetDS")),"DBCACHE");
			m_TargetTbl = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetTbl")),"");
			m_TargetOpt = Boolean.valueOf(Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetOpt")),"false"));
			m_TargetCol = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("targetCol")),"");
			
			m_Separator = Util.getParameterFilter(RequestWrapper.filter(m_REQ.getParameter("separator")),"");
			if ( Util.isEmpty(m_Separator) )
				m_Separator = XMatrix.DATA_SEPARATOR;
			if ( Util.isEmpty(m_Separator) )
				m_Separator = "C";
			
			//Define Server IP Address
			InetAddress ip = InetAddress.getLocalHost();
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
	
			if (!Util.isEmpty(m_TargetDS) ) {
				m_TargetDSMulti = m_TargetDS.split("\\|");
				m_TargetDSCnt   = m_TargetDSMulti.length;
			}

			if(!Util.isEmpty(m_OTHER)) {
				m_OTHER = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET,m_Crypt.getDecryptByte(m_OTHER));
			}
		
			//userid,사용자 로캘,세션아이디 확인
			if(!Util.isEmpty(m_UID)) {
				m_UID = m_Crypt.getDecrypt(m_UID);
				m_Message.setUserLocale(m_UID);
			} else {
				m_UID = m_Crypt.getDecrypt((String)m_REQ.getSession(false).getAttribute("userID"));
			}
					
			m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
			m_RepVer = XMatrix.DBMS_VERSION;
			if("0".equals(m_RTNTYPE) || "9".equals(m_RTNTYPE) ) {
				m_MODULE = "BS";
			} 
			
			// Request Logger Setting
			m_Loger.setSessionID(m_REQ.getSession().getId());
			m_Loger.setService(m_AGENT);
			m_Loger.setModule(m_MODULE);
			m_Loger.setLogType(m_LOGTYPE);
			m_Loger.setObject(m_OBJECT);
			m_Loger.setUID(m_UID);     		    // USER ID
			m_Loger.setIPAddr(m_IPADDR);        // CLIENT IP
			m_Loger.setServerIP(m_SERVERIP);		//Server IP 
			m_Loger.setLogStartTime(m_LogTime); // Request Time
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
				if(m_SID.indexOf("$A") == 0)						m_SID = m_SID.replace("$A","#A");
				if(m_SID.indexOf("$M") == 0)						m_SID = m_SID.replace("$M","#M");
				if(m_SID.equals("S001") || m_SID.equals("S001")) 	m_SID = "#M02";
				if(m_SID.equals("S010")) 							m_SID = "#M03";
				if(m_SID.equals("S020")) 							m_SID = "#M04";
				if(m_SID.equals("S022")) 							m_SID = "#M05";
				if(m_SID.equals("S030")) 							m_SID = "#M06";
			}			
			m_OUT = m_RES.getOutputStream();
			if(XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) 
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT,"UTF-8"));
			else
				m_Writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
			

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
		PreparedStatement pstmt = null;
		ResultSet result = null;	 
		String		sql    = null;
		String      value     = null;		// 데이터반환시
		String 		crypt 	 = null;
		
		
		try {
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
			
			if ( "Y".equals(crypt) ) value = m_Crypt.getDecrypt(value);

			return value;

		} catch (SQLException sqlerror) {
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
	
}
