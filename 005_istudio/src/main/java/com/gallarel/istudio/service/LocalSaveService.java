/*
 * Sends a report back to the browser as a downloadable file named after saveName, with an
 * extension chosen by mode. In VIEW_MODE the content is reloaded through DownloadReport using the
 * report code found in inputxml; in every other mode inputxml itself is written. Errors raised
 * after the output stream is opened are written into that stream as plain text.
 */
package com.gallarel.istudio.service;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.job.report.DownloadReport;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LocalSaveService implements ServiceMultipartObject{

	/* (non-Javadoc)
	 * @see com.gallarel.portal.comm.ServiceMultipartObject#execute(com.gallarel.portal.comm.bean.RequestBean, javax.servlet.http.HttpServletResponse)
	 */
	public void execute(RequestBean requestMap, HttpServletResponse res) {
		StudioLogger loger = new StudioLogger();
		//Reponse Object
		OutputStream os = null;
		
		BufferedReader br = null;

		try {
			HttpServletRequest req = requestMap.getRequest(); 
			req.setCharacterEncoding(XMatrix.DBMS_CHARSET);
			
			//Parameter set
			String mode = requestMap.getString("mode");
			String saveName = requestMap.getString("saveName");
			String inputxml = requestMap.getString("inputxml");
			
			HttpSession session = requestMap.getSession();
			
			//Parameter Check
			if(Util.isEmpty(mode)) {
				throw new iStudioException("Open mode is null");
			}
			
			if(Util.isEmpty(saveName)) {
				throw new iStudioException("saveName is null");
			}
			
			if(Util.isEmpty(inputxml)) {
				throw new iStudioException("inputxml is null");
			}
			
			loger.debug("LocalSaveService.execute() mode - " + mode);
			loger.debug("LocalSaveService.execute() saveName - " + saveName);
			
			String file_name = "";
			//file Name set
			if(mode.equals(StudioEnum.METAVIEW_MODE)) {
				// Only METAVIEW_MODE gets META_VIEW_EXTENSION; every other mode, VIEW_MODE
				// included, gets ISTUDIO_EXTENSION.
				file_name = saveName + "." + StudioEnum.META_VIEW_EXTENSION;
			
			}else {
				file_name = saveName + "." + StudioEnum.ISTUDIO_EXTENSION;
			}
			//Encode file name by browser
			String userAgent = req.getHeader("User-Agent");
			if(!StringUtil.isNull(userAgent)){
				// Internet Explorer gets a URL-encoded name with '+' turned into %20, e.g. "my
				// report" becomes "my%20report"; other browsers get the DBMS_CHARSET bytes reread
				// as ISO-8859-1, so the header carries those bytes unchanged.
				boolean ie = ((userAgent.indexOf("MSIE") > 0) || (userAgent.indexOf("Trident") > 0));
				
				if(ie){
					file_name = URLEncoder.encode(file_name, XMatrix.DBMS_CHARSET).replaceAll("\\+", "%20");
				}else{
					file_name =  new String(file_name.getBytes(XMatrix.DBMS_CHARSET), "ISO-8859-1");
				}
			}
			
			//Response Set
			res.setContentType(req.getContentType());
			res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
			res.setHeader("Content-Disposition","attachment; filename=\""+file_name+"\";");
			res.setHeader("Content-Transfer-Encoding","binary");
			os = res.getOutputStream();
			
			//Write xml
			String exportXml = "";
			if(mode.equals(StudioEnum.VIEW_MODE)) {
				String reportCode = new ReportXmlParser(inputxml).getReportInfo().getReportCode();
				exportXml = new DownloadReport().downloadReportXml(session, mode, reportCode, StudioEnum.OPEN_MODE_SAVEAS);
			}else {
				exportXml = inputxml;
			}
			loger.debug("LocalSaveService.execute() exportXml - " + exportXml);
			
			os.write(exportXml.getBytes(XMatrix.DBMS_CHARSET));
			os.flush();
			os.close();

		}catch (Exception e) {
			try {
				loger.error(this.getClass(), e);
				
				String errMsg = "ERROR - " + e.getMessage();
				if (os != null) {
					// Uses the platform default charset, unlike the file body; if the stream was
					// never opened, the error is only logged.
					os.write(errMsg.getBytes());
				}
				
			}catch(IOException e1) {
				
			}
		}finally{
			try {
				if(br != null) {
					br.close();
				}
				// Flushed again on every path; the stream is closed only on the success path.
				if (os != null)
				{
					os.flush();
				}
				
			} catch (IOException e) {
			}
		}
	}
}
