/*
 * Handles a client login request on top of LoginDAO. execute first sets the response headers,
 * including a MATRIX header built from XMatrix settings, and checks the trial license. On one
 * default connection it then streams the option list into the body and checks that the user
 * exists. Finish is the follow-up step: given the outcome, it writes an error body on failure,
 * records the agent log and drops the output stream. Failures are returned as false, with the text
 * available from getErrorMessage, rather than thrown.
 */
package com.gallarel.login;

import com.gallarel.common.XMatrix;
import com.gallarel.login.dao.LoginDAO;
import com.gallarel.util.Util;

import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Login extends LoginDAO {

	public Login(HttpServletRequest req, HttpServletResponse res) {

		super(req, res);

	}

	/**
	 * Attribute executing<br>
	 * 실행 
	 *
	 * @return boolean 성공여부
	 */
	public boolean execute() {
		
		Connection mtxconnect 	= null;
		boolean   loginCheck	= false;

		try {
			
			cloger.debug("Login.execute Starting ");
			
			m_RES.setContentType("application/octet-stream; charset=" + XMatrix.WEB_RESPONSECHARSET);

			// Over https the caching headers are set to private; otherwise caching is disabled.
			if (XMatrix.WEB_PROTOCOL.equals("https://")) {   
				m_RES.setHeader("Cache-control", "private"); 
				m_RES.setHeader("Pragma", "private");    
			} else { 
				m_RES.setHeader("Cache-Control","no-cache");  
				m_RES.setHeader("Pragma","No-cache");   
			}

			m_RES.setHeader("Content-Transfer-Encoding", "binary;"); 
			m_RES.setHeader("Expires", "-1;"); 

			// Every header is set before the output stream is taken and the body written, since
			// the servlet API does not send headers set after the response commits.
			m_Headers.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
			m_Headers.setResponseCharset(XMatrix.WEB_RESPONSECHARSET);
			m_Headers.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
			m_Headers.setMafVersion(XMatrix.WEB_MAFVER);
			m_Headers.setLang(XMatrix.DBMS_LANG);		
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
			m_Headers.setResponseEncrypt(String.valueOf(4));
			m_RES.setHeader("MATRIX", m_Headers.getHeader());
			
			m_OUT = m_RES.getOutputStream();
			cloger.debug("m_OUT = " + m_OUT);
			
			// Binding the stream to m_Output is what lets executeOption write its option list into
			// this response body.
			m_Output.setOutput(m_OUT);
			
			//1.1 라이센스
			if (!XMatrix.getLicenseSuccess()) 
			{
				// 1.1.1 현재일자
				Calendar cals = Calendar.getInstance();
				// now is the current date as an int in yyyyMMdd form, so plain integer comparison
				// orders dates; an empty trial date leaves reg at 0, so every date counts as
				// expired and the login fails with ERR02021.
				int now = Integer.parseInt(dtformat.format(cals.getTime()));

				// 1.1.2 만료일자
				int reg = 0;
				if (!Util.isEmpty(XMatrix.getLIC_TRIALDT()))
				reg = Integer.parseInt(XMatrix.getLIC_TRIALDT());
	
				// 1.1.3 만료 체크
				if (now > reg) 
					throw new Exception(m_Message.getMessage("ERR02021")); // 라이센스 만료 처리
			}
		
			// executeOption and executeQuery share this one connection, which finally closes
			// whatever the outcome.
			mtxconnect = m_Generator.getConnectionDefault();
			
			//2.1 사전정보
			executeOption(mtxconnect);
			
			//2.2 조직멤버
			loginCheck = executeQuery(mtxconnect);
			
			return loginCheck;

		} catch (SQLException sqlerror) {

			// The raw driver text is kept only with DEBUG above 2 and no message yet recorded;
			// otherwise, including when executeOption or executeQuery already set one, it is
			// replaced by the generic ERR04010 text.
			if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage))
				ErrorMessage = sqlerror.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			// The MATRIX header is sent again so it carries the Error result; under the servlet
			// API this reaches the client only if the response has not been committed yet.
			m_Headers.setResult("Error");
			m_RES.setHeader("MATRIX", m_Headers.getHeader()); 

			cloger.error("Login execute SQL Error ");
			cloger.error(sqlerror);
			return false;

		} catch (Exception error) {

			// Same choice as for SQL errors, with ERR02027 as the generic text.
			if (XMatrix.DEBUG > 2 && Util.isEmpty(ErrorMessage))
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			m_Headers.setResult("Error");
			m_RES.setHeader("MATRIX", m_Headers.getHeader()); 

			cloger.error("Login execute Error ");
			cloger.error(error);
			return false;

		} finally {

			cloger.debug("Agentquery.execute Ending ");

			try {
				if (mtxconnect != null) mtxconnect.close();
				mtxconnect = null;
			} catch (Exception ex) { }
		}
	}

	/**
	 * Update<br>
	 * <br>
	 *
	 * @param isok
	 * @param message
	 */
	public void Finish(boolean isok, String message) {

		Writer writer = null;
		
		try {
			cloger.debug("Finish : ISOK = " + isok + ", message = " + message);
			
			// Success writes no body here; only failure appends the error marker and message.
			if (isok) {
				m_Loger.setResult("Success");
			} else {
				m_Loger.setResult("Fail");		
				// Closing the writer also closes m_OUT, so nothing more can be written to the
				// response afterwards.
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));				
				writer.append("<@e@>" + message);
				writer.flush();
				writer.close();
			}
			
			// The agent log entry, holding the result set above, is written only when the module
			// is not E0 and DEBUG is above 0.
			if (!m_MODULE.equals("E0")) {
				if (XMatrix.DEBUG > 0) m_Loger.executeLog();
			}
			
		} catch (Exception error) {
			cloger.error("Login Finish Error : " + error.getMessage());
		} finally {

			try {				
				if (writer != null) writer.close();
				writer = null;
				// m_OUT is dropped so this instance no longer writes to the response.
				m_OUT = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Empty after construction; a failed execute, executeOption or executeQuery fills it.
	 */
	public String getErrorMessage() {
		return this.ErrorMessage;
	}
}
