/*
 * Exports a report's data set to an .xlsx file through com.gallarel.core.Export and answers with
 * the file path as JSON. The report XML supplies the first data set, the template XML supplies its
 * filters and orders, and for action "exportMeta" the SQL is first rebuilt from a MetaCube
 * response. QueryParser then works on the data set, the template is reparsed, and both SQL and
 * template are encrypted into the key:value string Export is initialised with. The export runs
 * while ukey is bound in StudioJobManager.
 */
package com.gallarel.istudio.service;

import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.core.Export;
import com.gallarel.istudio.bean.DataFiltersBean;
import com.gallarel.istudio.bean.DataOrderBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.bean.MetaMakeSQLResBean;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ExportMafXmlParser;
import com.gallarel.istudio.comm.MetaResXmlParser;
import com.gallarel.istudio.comm.MetaXmlParser;
import com.gallarel.istudio.comm.QueryParser;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.ServerConnectException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.job.meta.MetaCubeConnector;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

@SuppressWarnings("deprecation")
public class ExportMafService implements ServiceObject {

	/* (non-Javadoc)
	 * @see com.gallarel.portal.comm.ServiceObject#execute(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void execute(HttpServletRequest req, HttpServletResponse res) {
		StudioLogger loger = new StudioLogger();
		loger.info("ExportMafService.execute() Start");
		
		ResultBean retMap = new ResultBean();
		
		HttpSession session = req.getSession();
		// Names the stage in progress and prefixes error messages, e.g. a failure while parsing
		// the template reads "[STEP02] XmlParsing templateXml - " followed by the exception text.
		String step = "";
		String action = req.getParameter("action");
		String ukey = req.getParameter("ukey");
		String controlName = req.getParameter("controlName");
		String inputxml = req.getParameter("inputxml");
		String templateXml = req.getParameter("templateXml");
		String sqlExecuteType = req.getParameter("sqlExecuteType");
		// Read from the session as is and passed to Export under UID.
		String enc_userId = (String) session.getAttribute("userID");
		
		try
		{
			if (inputxml == null || inputxml.length() <= 0) {
	        	throw new Exception("Report content is null");
	        }
			
			if (templateXml == null || templateXml.length() <= 0) {
	        	throw new Exception("templateXml is null");
	        }
			
			step = "[STEP01] XmlParsing inputxml - ";
			
			ReportXmlBean xmlbean = new ReportXmlParser(inputxml).parsing(true);
			ReportInfoBean reportbean = xmlbean.getReportInfo();
			String reportCode = reportbean.getReportCode();
			DataSetBean ds = xmlbean.getDataSources().get(0);  // 현재는 무조건 dataSet 은 한개 
			
			//Parsing MetaCube templateView
			if ("exportMeta".equals(action)) {
				String metaxml = req.getParameter("metaXml");
				if (metaxml == null || metaxml.length() <= 0) {
		        	throw new Exception("metaXml is null");
		        }
				// Adds variable items from the session and the data set's parameters to the meta
				// XML before it is sent.
				metaxml = new MetaXmlParser(metaxml).addVariableItemNode(session, ds.getParams());
	        	
	        	MetaCubeConnector metacube = new MetaCubeConnector();
				String metaResXml = metacube.connect(null, ukey, metaxml, true);
				
				loger.debug("ExportService.execute(exportMeta) - metaResXml : " + metaResXml);
            	
            	// The SQL from the MetaCube response replaces the data set's SQL, so the steps
            	// below start from it.
            	MetaMakeSQLResBean metabean = new MetaResXmlParser().parsing(metaResXml, ds);
            	ds.setSql(metabean.getSql());
	        }
			
			// Runs before QueryParser, so the template's filters, orders and export flag are
			// already on the data set when it is parsed.
			getFilterOrders(ds, templateXml);
			
			QueryParser qp = new QueryParser(ds, reportCode, session, sqlExecuteType);
	        qp.parsing();        
	        
	        // Read after parsing, so Export receives the SQL as QueryParser left it.
	        String sqlText = ds.getSql();
	        
	        step = "[STEP02] XmlParsing templateXml - ";
	        
	        templateXml = new ExportMafXmlParser(templateXml).parsing(reportCode, session, sqlExecuteType);
	        
	        loger.debug("ExportMafService.execute() templateXml - " + templateXml);
	        
	        step = "[STEP03] Export Maf - ";
	        
			String filePath = "";
			String fileExt = ".xlsx";
				
			Crypt crypt = new Crypt();
			// Fields are key:value pairs joined by '&'; only the SQL and template are encrypted,
			// while the connection code, user ID, ukey and file name go as plain text.
			String data = "Connection:"+ds.getConnectionCode();
			data += "&sqlText:"+crypt.getEncrypt(sqlText);
			data += "&UID:"+enc_userId;
			data += "&hashcode:"+ukey;
			data += "&fname:export"+fileExt;
			data += "&template:"+crypt.getEncrypt(templateXml);
			
			// oracle procedure export용 parameter SID 처리
			if (ds.isProcedure()) {
				data += "&SID:#012";
			}
			
			Export export = new Export();
			
			//MAF Version 확인.
			loger.debug("DEFS.MAF_RELEASE_NO : 51832");
			
			loger.debug("Export.setInitialize(session, data) call !!");
			
			export.setInitialize(session, data);
			
			//Status Check
			StudioJobManager.bound(ukey, new JobBean(null), "ExportMaf");
			
			filePath = export.getExportPath();
			
			StudioJobManager.checkStatus(ukey);
			
			// core.Export.getExportPath() answers "Export fail" when the export fails
			if (filePath == null || "Export fail".equals(filePath)) {
				throw new iStudioException("core.Export() Error - " + export.getErrorMessage());
			}

			loger.debug("com.gallarel.core.Export - file path : " + filePath);
			
			// success
			retMap.putRetCode(1L);
			retMap.put("fileExt", fileExt);
			retMap.put("filePath", filePath);
		}catch(ServerConnectException e){
			loger.error(this.getClass(), step + e.toString());	
			
			retMap.putRetCode(e.getCode());
			retMap.putRetMsg(e.getMessage());
		}catch(Exception e){
			loger.error(this.getClass(), step + e.toString());	
       	
			// Any other failure returns -99 with the stage prefix in the message.
			retMap.putRetCode(-99L);
			retMap.putRetMsg(step + e.toString());
		}finally{
			loger.info("ExportMafService.execute() End");	
			StudioJobManager.unbound(ukey);
			
			try{
				// A failure to print the JSON is only logged.
				ResponseUtil.printJsonByMap(res, retMap);
			}catch(Exception e){
				loger.error(this.getClass(), e);
			}			
		}
	}
	
	/**
	 * Parses the template XML and stores its filter and order lists on ds, flagging it as an
	 * export query. The XML is read as bytes in DBMS_CHARSET, and the parser is set to reject any
	 * document with a DOCTYPE declaration; parse errors propagate to the caller.
	 */
	public void getFilterOrders(DataSetBean ds, String xml) throws JDOMException, IOException, XmlParsingException {
		
		InputStream is = new ByteArrayInputStream(xml.getBytes(XMatrix.DBMS_CHARSET)); 
			
        // Sax Builder
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		
		Document doc          = builder.build(is);
		Element  rootElement  = doc.getRootElement();
		
		ReportXmlParser rxp = new ReportXmlParser(rootElement);
		List<DataFiltersBean> filters = rxp.getDataNode_filters(rootElement);
		List<DataOrderBean> orders = rxp.getDataNode_orders(rootElement);
		
		ds.setExportQuery(true);
		ds.setFilterList(filters);
		ds.setOrderList(orders);
	}
}
