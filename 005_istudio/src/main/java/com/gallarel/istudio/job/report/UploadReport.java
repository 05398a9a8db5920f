/*
 * Saves a report definition sent as XML and records it both as a file and in the database. save
 * decrypts the user id and parses the XML into a ReportXmlBean. It then writes the report file,
 * replaces the report's server scripts, stores the report info through InsertReportInfo and
 * commits the file with ReportUtil.saveReportFile, in that order. saveAs first copies the SQL of a
 * source report into the XML. It checks read authority on the source and write authority on an
 * existing target, then runs the same write, script, insert and commit steps. If any step fails
 * after the report info is known, the temporary file at its save path is deleted.
 */
package com.gallarel.istudio.job.report;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.util.ReportUtil;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.util.CommUtil;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.script.BizScript;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class UploadReport {

	public UploadReport() {
		super();
	}
	
	/**
	 * Returns a ResultBean holding SUCCESS only when every step completes. iStudioException is
	 * rethrown as is, and any other exception is wrapped under ERR_0000.
	 */
	public static ResultBean save(String encUserId, String inputxml) throws iStudioException {

		ResultBean retMap = new ResultBean();
		
		StudioLogger loger = new StudioLogger();
		
		ReportInfoBean reportInfo = null;
		
		String userCode = null;

		try {
			
			// encUserId 복호화
			try{
				// A failed decryption is reported as ERR_0112 with the original cause attached,
				// before anything is parsed or written.
				userCode = CommUtil.getDecrypt(encUserId);
			}catch(Exception e){
				throw new iStudioException(ErrorCode.ERR_0112 , UploadReport.class , e);
			}
			
			ReportXmlParser xmlparser = new ReportXmlParser(inputxml);
			ReportXmlBean xmlMap = xmlparser.parsing(false,true);
			// The bean from parsing is passed back into the same parser, which fills in the data
			// source and layout parts before the user code is attached.
			xmlMap = xmlparser.getMetaDataSourceLayoutXml(xmlMap);
			
			xmlMap.setUserCode(userCode);

			// Cleanup in both catch blocks depends on reportInfo being non-null. A failure before
			// this assignment, in decryption or parsing, therefore deletes no temporary file.
			reportInfo = xmlMap.getReportInfo();
			
			// The report file is written first. All stored server scripts for the report code are
			// then removed and saved again from the XML, so the stored set matches the submitted
			// one. Only after that is the database row written.
			ReportUtil.writeReportFile(inputxml, reportInfo);
			
			//ServerScriptText 삭제
			if (!BizScript.RemoveAllScripts(reportInfo.getReportCode()))
				throw new iStudioException(ErrorCode.ERR_0205, UploadReport.class, "Failed to delete - All ServerScript File");
			
			//ServerScriptText 저장
			if (!saveServerScriptText(xmlparser, reportInfo.getReportCode()))
				throw new iStudioException(ErrorCode.ERR_0204, UploadReport.class, "Failed to save - ServerScript File");
			
			InsertReportInfo ins = new InsertReportInfo();
			ins.executeSave(xmlMap, userCode);
			
			// The file is committed last, so a database failure leaves only the temporary file,
			// which the catch block removes.
			ReportUtil.saveReportFile(reportInfo.getSavePath());
			
			retMap.putRetCode(StudioEnum.SUCCESS);
				
		} catch (iStudioException e) {
			
			// A failure while deleting the temporary file is only logged. The exception that
			// caused the cleanup is still the one that propagates.
			loger.error("com.gallarel.istudio.job.report.UploadReport.save",e.getMessage());
			
			try{
				
				if(reportInfo != null) 
					ReportUtil.deleteTempFile(reportInfo.getSavePath());
				
			}catch(iStudioException ex){
				
				loger.error("com.gallarel.istudio.job.report.UploadReport.save", ex.getMessage());			
			}
			
			throw e;
			
		} catch (Exception e) {
			
			loger.error("com.gallarel.istudio.job.report.UploadReport.save",e.getMessage());
			
			try{
				
				if(reportInfo != null) 
					ReportUtil.deleteTempFile(reportInfo.getSavePath());
				
			}catch(iStudioException ex){
				
				loger.error("com.gallarel.istudio.job.report.UploadReport.save", ex.getMessage());			
				
			}
			
			throw new iStudioException(ErrorCode.ERR_0000 , UploadReport.class , e);
			
		}
		
		return retMap;
	}
	
	/* 
	 * 설명   : ServerSript Text 에서 스크립트 키를 이용하여 하나씩 읽어와
	 *		    Encrypted 유무를 판단하여 DB에 저장한다.
	 */
	public static boolean saveServerScriptText(ReportXmlParser xmlparser, String reportCode) throws iStudioException {
		// Walks the Script children of ServerScriptText and saves each one under its Key attribute
		// with its text content. The encrypted flag is set only when the Encrypted attribute is
		// "true" in any letter case: "TRUE" becomes true, while a missing attribute or "yes" gives
		// false. XML parsing errors become ERR_0137.
		try {
			Element tElement = xmlparser.getChild(xmlparser.getRootElement(), "ServerScriptText", false);
			List<Element> childrenList = xmlparser.getChildrens(tElement, "Script", false);
			for (int i = 0; i < childrenList.size(); i++) {
				Element ele = childrenList.get(i);
				String key = xmlparser.getAttribute(ele, "Key", true);
				String scriptText = ele.getValue();
				boolean isEncrypted = false;
				String strEncrypted = ele.getAttributeValue("Encrypted");
				if (strEncrypted == null || strEncrypted.length() <= 0)
					strEncrypted = "false";
				strEncrypted = strEncrypted.toLowerCase();
				if ("true".equals(strEncrypted))
					isEncrypted = true;

				// Returns false at the first script that fails to save, so scripts saved before it
				// stay stored and the rest are not attempted.
				if (!BizScript.SaveScript(reportCode, key, scriptText, isEncrypted))
					return false;
			}
			return true;
		} catch (XmlParsingException e) {
			throw new iStudioException(ErrorCode.ERR_0137, UploadReport.class , e);
		}
	}
	
	public static void saveAs(RequestBean reqBean, HttpServletResponse res) {
		// Reads the same three parameters as the HttpServletRequest overload, taken from the
		// RequestBean instead.
		saveAs(reqBean.getString("inputxml"),reqBean.getString("userId"), reqBean.getString("frReportCode") , reqBean.getSession() , res);
	}	
	
	public static void saveAs(HttpServletRequest req, HttpServletResponse res) {
		saveAs(req.getParameter("inputxml"), req.getParameter("userId") , req.getParameter("frReportCode") , req.getSession() , res);
	}	
	
	/**
	 * Never throws. Every outcome ends as JSON written to the response in the finally block.
	 */
	public static void saveAs(String inputxml ,String encUserId, String frReportCode , HttpSession session , HttpServletResponse res) {
		
		
		ResultBean retMap = new ResultBean();
		
		StudioLogger loger = new StudioLogger();
		
		ReportInfoBean reportBean = null;
		
		String userCode = null;
		
		try {
			
			/*
			 * inputxml 이 null 일경우 처리
			 */
			if(inputxml == null || inputxml.length() <= 0 ){
				// The parameters are checked in order: content, then user id, then source report
				// code. Each has its own error code, and the check stops at the first empty value.
				throw new iStudioException(ErrorCode.ERR_0111, UploadReport.class ,"Report content is invalid. Please check parameter");
			}
			
			/*
			 * userId 가 null 일경우 처리
			 */
			if(encUserId == null || encUserId.length() <= 0 ){
				throw new iStudioException(ErrorCode.ERR_0112, UploadReport.class ,"Userid is invalid. Please check parameter");
			}
			
			if(frReportCode == null || frReportCode.length() <= 0 ){
				throw new iStudioException(ErrorCode.ERR_0117, UploadReport.class ,"frReportCode is invalid. Please check parameter");
			}
			
			// encUserId 복호화
			try{
				userCode = CommUtil.getDecrypt(encUserId);
			}catch(Exception e){
				throw new iStudioException(ErrorCode.ERR_0112 , UploadReport.class , e);
			}
			
			/* 레포트 정보 SELECT */
			SelectReportInfo serv = new SelectReportInfo();
			
			// The true flag on this lookup of the source report differs from the false flag used
			// for the target lookup below.
			Map<?, ?> info_from = serv.getReportInfo(session , frReportCode, true);
			
			int authNo_from = 0;
			
			try {
				
				// A missing or non-numeric AUTHORITY_NO leaves 0, and checkSaveAsAuth then
				// receives 0 as the source authority.
				authNo_from = Integer.parseInt((String)info_from.get("AUTHORITY_NO"));
			
			}catch(Exception e) {
				
				// 권한번호가 없거나 숫자가 아니면 0 으로 판단
			
			}
						
			// Read 권한 체크
			if(!serv.checkSaveAsAuth(authNo_from))
				throw new iStudioException(ErrorCode.ERR_0401, UploadReport.class ,"You have no authority - Read");
			
			Map<String, String> sqlMap = serv.getSqlMap(frReportCode);
			
			/* 원본 보고서의 SQL 을 xml 에 추가한다. */
			ReportXmlParser xmlparser01 = new ReportXmlParser(inputxml);
			// Appends the source report's SQL to the parsed document so that the copy carries it.
			xmlparser01.appendSql(sqlMap);

			
			// Format setting
			XMLOutputter outp = new XMLOutputter();
			Format f = outp.getFormat();
			f.setEncoding(XMatrix.DBMS_CHARSET);
			f.setIndent(" ");
			f.setLineSeparator("\r\n");
			f.setTextMode(Format.TextMode.TRIM);
			outp.setFormat(f);
			// The re-serialized document replaces inputxml, so both the second parse and the
			// written file include the appended SQL.
			inputxml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n" + outp.outputString(xmlparser01.getRootElement());
			
			/*
			 * 변경한 xml 에서 다시 파싱을 한다.
			 */
			ReportXmlParser xmlparser02 = new ReportXmlParser(inputxml);
			ReportXmlBean xmlMap = xmlparser02.parsing(false,true);
			xmlMap = xmlparser02.getMetaDataSourceLayoutXml(xmlMap);

			xmlMap.setUserCode(userCode);

			reportBean = xmlMap.getReportInfo();

			// The target code comes from the submitted XML, not from frReportCode.
			String toReportCode = reportBean.getReportCode();
			
			Map<?, ?> info_to = serv.getReportInfo(session , toReportCode, false);
			
			// A null result means no existing target report was found, so no write-authority check
			// is made.
			if(info_to != null){
				
				int authNo_to = 0;
				
				try {
					
					authNo_to = Integer.parseInt((String)info_to.get("AUTHORITY_NO"));
				
				}catch(Exception e) {
					
					// 권한번호가 없거나 숫자가 아니면 0 으로 판단
				
				}
				
				// Write 권한 체크
				if(!serv.checkWriteAuth(authNo_to))
					throw new iStudioException(ErrorCode.ERR_0402, UploadReport.class ,"You have no authority - Write");
			}
			
			/* 수정된 xml을 실제 파일과 데이터베이스에 저장한다. */
			ReportUtil.writeReportFile(inputxml, xmlMap.getReportInfo());

			//ServerScriptText 저장
			if (!saveServerScriptText(xmlparser02, reportBean.getReportCode()))
				throw new iStudioException(ErrorCode.ERR_0204, UploadReport.class, "Failed to save - ServerScript File");
			
			InsertReportInfo ins = new InsertReportInfo();
			// Runs only after the report file and server scripts have been written.
			ins.executeSave(xmlMap, userCode);
			
			ReportUtil.saveReportFile(reportBean.getSavePath());
			
			retMap.putRetCode(StudioEnum.SUCCESS);

		}catch (iStudioException e) {

			loger.error("com.gallarel.istudio.job.report.UploadReport.saveAs",e.getMessage());
			
			try{
				
				if(reportBean != null) 
					ReportUtil.deleteTempFile(reportBean.getSavePath());
				
			}catch(iStudioException ex){
				
				loger.error("com.gallarel.istudio.job.report.UploadReport.saveAs", ex.getMessage());			
			}
			
			// An exception with an error code gets its return code set to ErrorCode.SAVE. An
			// exception without one is reported as FAIL.
			if(e.getErrCode() != null)
			{			
				e.setRetCode(ErrorCode.SAVE);			
				retMap.put("retCode", e.getRetCode());				
			}
			else
			{
				retMap.putRetCode(StudioEnum.FAIL);
			}		
			
			retMap.putRetMsg(e.getMessage());

		} catch (Exception e) {
			
			loger.error("com.gallarel.istudio.job.report.UploadReport.saveAs",e.getMessage());
			
			try{
				
				if(reportBean != null) 
					ReportUtil.deleteTempFile(reportBean.getSavePath());
				
			}catch(iStudioException ex){
				
				loger.error("com.gallarel.istudio.job.report.UploadReport.saveAs", ex.getMessage());			
			}
			
			// Exceptions other than iStudioException are all reported under this single fixed
			// code, with the exception's message.
			retMap.put("retCode", "SD_010000");
			
			retMap.putRetMsg(e.getMessage());
			
		} finally {
			
			try {
				
				// Runs after success and failure alike. A failure to write the response is only
				// logged.
				ResponseUtil.printJsonByMap(res , retMap);
				
			}catch (Exception e) {
				loger.error("UploadReport.saveAs() : finally - " + e.getMessage());
			}			
		}
	}
}
