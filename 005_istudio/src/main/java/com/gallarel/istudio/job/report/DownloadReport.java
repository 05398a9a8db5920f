/*
 * Loads a report definition XML for the LoadReport servlet, checks license and authority, trims
 * the XML to suit the requested mode, and writes it to the response as formatted XML.
 * download(req, res) picks the source: management reports come from a fixed folder by code, and
 * all others go through downloadReportXml. downloadReportXml also fills the report_info field that
 * download later reads for the report name, so both must run on the same instance in that order.
 * Failures are written back as an ERROR XML through StudioUtil.printStringFormatXml, while the
 * second download overload reformats a given file without these checks.
 */
package com.gallarel.istudio.job.report;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.util.StudioUtil;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * 설명 : LoadReport 서블릿을 통해 다운받을 리포트를 DOM(JDOM) 형태로 반환하는 클래스
 * 카테고리 : Web Display < i-CANVAS Studio
 */
public class DownloadReport{
    /**
     * Holds the map returned by SelectReportInfo.getReportInfo in the last downloadReportXml call.
     * It stays null in management mode, where it is never read.
     */
    private Map report_info = null;
	
	public void download(HttpServletRequest req, HttpServletResponse res){
	    StudioLogger loger = new StudioLogger();
	    
	    // Content type and encoding are set before any writer is taken, so they also apply to the
	    // error replies written through StudioUtil.
	    res.setContentType("text/html");
	    res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
	    PrintWriter writer = null;
	    
		String reportxml = "";
		try{
		    String mode = req.getParameter("mode");
		    String type = req.getParameter("type");
		    String reportCode = StringUtil.strFilter(req.getParameter("reportCode"));
		    
		    
		    HttpSession session = req.getSession(); /** 로그인 세션을 가져오기 위해 사용**/
		    // A missing or empty LANG_CODE in the session stops every mode with ERR_0118, before
		    // any license or file check. LANG_IDX is read but not checked.
		    String langCode = (String) session.getAttribute("LANG_CODE");
		    String landIdx =  (String) session.getAttribute("LANG_IDX");
		    
		    /*** 언어 파라미터 전달 조건 ***/
		    if(Util.isEmpty(langCode)){
		    	throw new iStudioException(ErrorCode.ERR_0118, this.getClass(),"LANG_CODE is null");
		    }
		    
		    // Management mode skips the license checks and reads reportCode.mtsd from the
		    // management folder. View and metaview need the viewer license, design needs the
		    // designer license, and any other mode goes straight to downloadReportXml with no
		    // license check.
		    if(mode.equals(StudioEnum.MGT_MODE)){
		    
		    	reportxml = downloadMgtReportXml(reportCode);
		    
		    }else{
			    if(mode.equals(StudioEnum.VIEW_MODE) || mode.equals(StudioEnum.METAVIEW_MODE)){
		            /** 라이선스 확인 **/
					if(!StudioUtil.checkViewerLicense()) {
						throw new iStudioException(ErrorCode.ERR_0410, this.getClass(),"i-CANVAS 6.0 Viewer License has expired");
					}
				} else {
				    // 디자이너 라이선스 체크
					if(mode.equals(StudioEnum.DESIGN_MODE)){
						if(!StudioUtil.checkDesignerLicense()){
							throw new iStudioException(ErrorCode.ERR_0411, this.getClass(),"i-CANVAS 6.0 Designer License has expired");
						}
					}
				}
			    
				reportxml = downloadReportXml(session, mode, reportCode, type);
		    }

			/**xml을 JDOM형태로 바꾸기**/
			InputSource is = new InputSource(new StringReader(reportxml));
			SAXBuilder builder = new SAXBuilder();
			// External general and parameter entities are switched off, so the parser does not
			// fetch or expand outside resources named in the report XML.
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(is);
			
			/** 차트의 쿼리문자열을 삭제한다 **/
			/** field list 등을 포함하지 않는다 - mode가 view, mgt일 때 **/
			if(mode.equals(StudioEnum.VIEW_MODE) || mode.equals(StudioEnum.MGT_MODE)){
				// Only view mode goes on to add the language lists and the report name after the
				// SQL is removed. The report name comes from report_info, which downloadReportXml
				// filled.
				Element root = doc.getRootElement();
			    ReportXmlParser xmlparser = new ReportXmlParser(root);
				
				/** 쿼리는 id 쿼리, QUERY, COMMON_SQL tag에서의 sql문, CHART_SQL 등을 제거한다 **/
				xmlparser.removeSql();
				/** field list 등 다국어 데이터는 포함하지 않음 - mode가 mgt일 때를 제외**/
		    	if(!mode.equals(StudioEnum.MGT_MODE)){
	    			xmlparser.appendLangList(reportCode, langCode,landIdx); 
		    		if(report_info == null ){
		    			throw new iStudioException(ErrorCode.ERR_0158, this.getClass(),"Select MTX_REPORT table - fail [reportCode:"+reportCode+"]");
		    		}
	    			String reportName = (String)report_info.get("REPORT_NAME");
	    			xmlparser.appendReportName(reportName);
		    	}
			}else{
				/**** mode:design 일때 쿼리문을 temp에 저장후 잘라냄 ****/
				if(mode.equals(StudioEnum.DESIGN_MODE)){
					// Data sets of type "4" are collected by index and passed to changeCommonSql.
					// Metaview mode falls through both branches and leaves the document as parsed.
					Element root = doc.getRootElement();
					ReportXmlParser xmlparser = new ReportXmlParser(root);
					Map<Integer, String> dataMap =  xmlparser.getDataMapByDsType("4");
					if(!dataMap.isEmpty()){
						xmlparser.changeCommonSql(dataMap);
					}
				}
			}
			
			// The writer is taken only after parsing and trimming succeed, so an earlier error can
			// still be answered with the XML error reply.
			writer = res.getWriter();
			
			XMLOutputter outputter = new XMLOutputter();
			 
			/** formatter setting **/
			Format f = outputter.getFormat();
			// Names the DBMS charset as the output encoding, with a one-space indent, CRLF line
			// ends and trimmed text, the same as the file-based download overload.
			f.setEncoding(XMatrix.DBMS_CHARSET);
			f.setIndent(" ");
			f.setLineSeparator("\r\n");
			f.setTextMode(Format.TextMode.TRIM);
			outputter.setFormat(f);
			
      		outputter.output(doc,writer);
      		
		} catch(IOException e){
          	// I/O and XML parse failures both answer with retCode -99 and the exception message. A
          	// failure while printing that reply is only logged.
          	String retCode ="-99";
		    try {
		        StudioUtil.printStringFormatXml(res, retCode, e.getMessage() );
		    } catch (Exception ex) {
		        loger.error("DownloadReport.download() print - "+ex.getMessage());
		    }
		} catch (JDOMException e) {
          	String retCode ="-99";
          	try {
              StudioUtil.printStringFormatXml(res, retCode, e.getMessage() );
            } catch (Exception ex) {
              loger.error("DownloadReport.download() print - "+ex.getMessage());
            }
		} catch (iStudioException e) {
	        String retCode = null;
          	try {
          	    // An iStudioException that carries an error code has its return code set from
          	    // ErrorCode.OPEN before it is sent; one without an error code falls back to -99.
          	    if( e.getErrCode() != null) {
          	        e.setRetCode(ErrorCode.OPEN);
          	        retCode = e.getRetCode();
          	    } else {
          	        retCode = "-99";
          	    }
                StudioUtil.printStringFormatXml(res, retCode, e.getMessage() );
            } catch (Exception ex) {
              loger.error("DownloadReport.download() print - "+ex.getMessage());
            }
			
		} finally {
            try {
                if( writer != null ) {
                    writer.flush();
                    writer.close();
                }
                
            } catch (Exception e1) {
                loger.error("DownloadReport.download() writer flush/close - "+e1.getMessage());
            }
        }
	}
	
	public String downloadReportXml(HttpSession session, String mode, String reportCode, String type) throws iStudioException{
		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;

        try{

            SelectReportInfo serv = new SelectReportInfo();
            // The returned map supplies REPORT_PATH and AUTHORITY_NO here, and REPORT_NAME later
            // in download.
            report_info = serv.getReportInfo(session, reportCode,true);
			
			// 권한 확인
			String reportPath = (String)report_info.get("REPORT_PATH");
			// A missing or non-numeric AUTHORITY_NO becomes 0, which then goes through the
			// authority checks like any other number.
			int authNo=0;
			try{
				authNo = Integer.parseInt((String)report_info.get("AUTHORITY_NO"));
			}catch(Exception e){
				authNo=0;
			}
			//OPEN_MODE_REPORT	:	Read | Write permission check
			//OPEN_MODE_SAVEAS	:	Read permission check
			if(StudioEnum.OPEN_MODE_REPORT.equals(type)){
				if(!serv.checkOpenAuth(mode,authNo)) throw new iStudioException(ErrorCode.ERR_0404, this.getClass(),"You have no authority - Read|Write");
			}else if(StudioEnum.OPEN_MODE_SAVEAS.equals(type)){
				if(!serv.checkSaveAsAuth(authNo)) throw new iStudioException(ErrorCode.ERR_0403, this.getClass(),"You have no authority - Read");
			}
            
			File saveFile = new File(XMatrix.PATH_REPORTPATH+"/" + reportPath);
			if(!saveFile.exists()) throw new iStudioException(ErrorCode.ERR_0213, this.getClass(),"File not found");
			
			in = new BufferedReader(new InputStreamReader(new FileInputStream(saveFile),XMatrix.DBMS_CHARSET));
			
			int ch;
			// The file is read one char at a time in the DBMS charset. iStudioExceptions raised in
			// the try, such as ERR_0214 for an empty file, pass through unchanged, because only
			// IOException is wrapped, as ERR_0215.
			while((ch = in.read()) != -1){
				sb.append((char)ch);
			}
			
			if(sb.length() <= 0 ) throw new iStudioException(ErrorCode.ERR_0214, this.getClass(),"File is empty");

		} catch (java.io.IOException e){
			throw new iStudioException(ErrorCode.ERR_0215, this.getClass(), e);
		} finally {
		    try {
		        if( in != null )
		            in.close();
		    } catch (java.io.IOException e) {
		        throw new iStudioException(ErrorCode.ERR_0216, this.getClass(), e);
		    }
		}
        return sb.toString();
	}
	
	public String downloadMgtReportXml(String reportCode) throws iStudioException{
        StudioLogger loger = new StudioLogger();
        StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		try{
		    loger.info("[DownloadReport] MGT Report XML Read Start");
            // The file name comes from the request's reportCode; for example, code R01 gives
            // MGT_FOLDER_NAME/R01.mtsd under PATH_REPORTPATH.
            String reportPath = StudioEnum.MGT_FOLDER_NAME +"/"+ reportCode+".mtsd";

            File saveFile = new File(XMatrix.PATH_REPORTPATH+"/" + reportPath);
            loger.info("[DownloadReport] Report Path : " + saveFile.getAbsolutePath());
            File mgtFolder = new File(XMatrix.PATH_REPORTPATH+"/" + StudioEnum.MGT_FOLDER_NAME);
            // The resolved path must lie inside the management folder. A code such as "../x" that
            // leads elsewhere is refused with the same ERR_0210 as a missing file.
            if(!isInsideFolder(mgtFolder, saveFile))
                throw new iStudioException(ErrorCode.ERR_0210, this.getClass(),"File not found");
            if(!saveFile.exists()) 
                throw new iStudioException(ErrorCode.ERR_0210, this.getClass(),"File not found");
            
			in = new BufferedReader(new InputStreamReader(new FileInputStream(saveFile),XMatrix.DBMS_CHARSET));
			
			int ch;
			while((ch = in.read()) != -1){
				sb.append((char)ch);
			}
			
			if(sb.length() <= 0 ) 
                throw new iStudioException(ErrorCode.ERR_0211, this.getClass(),"File is empty");

		} catch (java.io.IOException e){
			throw new iStudioException(ErrorCode.ERR_0212, this.getClass(), e);
		} finally {
		    try {
		        if( in != null )
		            in.close();
		    } catch (java.io.IOException e) {
		        throw new iStudioException(ErrorCode.ERR_0216, this.getClass(), e);
		    }
		}
		loger.info("[DownloadReport] MGT Report XML Read End");
		
        return sb.toString();
	}
	
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// Both paths are canonical, so ".." and "." are resolved before comparing. The added
		// trailing separator keeps a sibling such as /reports/mgt2/a.mtsd from matching the folder
		// /reports/mgt.
		String folderPath = folder.getCanonicalPath();
		if(!folderPath.endsWith(File.separator)){
			folderPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
	

    /**
     * Parses the given file and writes it back with the same formatting as download(req, res), but
     * with no license, authority or SQL trimming. Read, parse and write errors go to the caller,
     * and an IOException while closing is ignored.
     */
    public void download(File file, HttpServletResponse res) throws IOException, JDOMException{
   
        res.setContentType("text/html");
        res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
        
        PrintWriter writer = null;
        BufferedReader in = null;
        
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(file),XMatrix.DBMS_CHARSET));
            int ch;
            StringBuffer sb = new StringBuffer();
            while((ch = in.read()) != -1){
                sb.append((char)ch);
            }

            
            /**xml을 JDOM형태로 바꾸기**/
            InputSource is = new InputSource(new StringReader(sb.toString()));
            SAXBuilder builder = new SAXBuilder();
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = builder.build(is);
            
            writer = res.getWriter();
            
            XMLOutputter outputter = new XMLOutputter();
            /** formatter setting **/
            Format f = outputter.getFormat();
            f.setEncoding(XMatrix.DBMS_CHARSET);
            f.setIndent(" ");
            f.setLineSeparator("\r\n");
            f.setTextMode(Format.TextMode.TRIM);
            outputter.setFormat(f);
            
            outputter.output(doc,writer);
            
        } finally	{
    		try {
    			if( in != null )
                	in.close();
    			if( writer != null ) {
    				writer.flush();
                	writer.close();
    			}
            } catch( IOException e ) {	}
        }
    }
}
