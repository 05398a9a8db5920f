/*
 * Runs the data-source queries of a report and streams the results straight to the response
 * writer. Only action "exec" is supported. In that path the job is registered under ukey with
 * StudioJobManager, the XML is parsed using sqlExecuteType and the data sources are prepared with
 * the session and ukey. DataSetQueryHelper then writes the query output. An inner finally always
 * unbinds ukey and clears the DataSet tables. Errors become a ResultBean printed as JSON, carrying
 * a code only for ServerConnectException.
 */
package com.gallarel.istudio.service;

import com.gallarel.Data.DataSet;
import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.ServerConnectException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.DataSetQueryHelper;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataExecutorService implements ServiceObject {

	private StudioLogger cloger;
	
	public DataExecutorService() {
		cloger = new StudioLogger();
	}


	public void execute(HttpServletRequest req, HttpServletResponse res) {			
		
		// The encoding is set before getWriter is called, because the servlet API ignores a
		// character encoding set after the writer has been obtained.
		res.setContentType("text/html");
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		
		HttpSession   session  = null;
		PrintWriter   writer   = null;
		ResultBean  retMap = null;
		
		try {
			
			session  = req.getSession();
			writer   = res.getWriter();
			
			DataSet ds = new DataSet(req,res);

			String action        = req.getParameter("action");
			String ukey          = req.getParameter("ukey"); //-- 실행 API Key 
			String inputxml      = req.getParameter("inputxml");
			String sqlExecuteType= req.getParameter("sqlExecuteType");
			
			// Validation happens after the DataSet is created, but its tables are cleared only
			// inside the exec branch.
			if(StringUtil.isNull(action)) throw new iStudioException("action is invalid. Please check parameter");
			
			if(inputxml == null || inputxml.length() <=0) throw new iStudioException("Report content is null");			
			
			if("exec".equals(action)){
				
				try{
				
					// The matching unbound in the finally block releases ukey even when parsing or
					// the query fails.
					StudioJobManager.bound(ukey);
					
					ReportXmlParser  xmlparser = new ReportXmlParser(inputxml);
					ReportXmlBean    reportBean = xmlparser.parsing(true,sqlExecuteType);
					
					// The data-source code is set to ukey before the SQL is prepared with the same
					// key.
					reportBean.getDataSources().setCode(ukey);
					
					xmlparser.setDataSetSQL(session, reportBean.getDataSources(),ukey);
	
					cloger.debug("[ukey:" + ukey+ "] DataExecutorService.execute() - executeQuery");
					
				    // Results are written to the writer directly, so a successful run leaves
				    // retMap null and adds no JSON.
				    new DataSetQueryHelper(ds,session,reportBean).executeQuery(writer,ukey);
					    
				}finally{
					
					StudioJobManager.unbound(ukey);
					
					ds.ClearTables(); ds = null;
					
				}
				
			}else{
				
				throw new iStudioException("action code is invalid. Please check parameter");
				
			}
			
		} catch (ServerConnectException e) {
			
			cloger.error("DataExecutorService.execute() : " + e.toString());
			
			retMap = new ResultBean();
			// Only ServerConnectException supplies a return code. Other exceptions carry just a
			// message.
			retMap.putRetCode(e.getCode());
			retMap.putRetMsg((e.getMessage()));
			
		}catch (Exception e) {
			
			cloger.error("DataExecutorService.execute() : " + e.toString());
			
			retMap = new ResultBean();
			retMap.putRetMsg((e.getMessage()));			
			
		} finally {
			
			try {
				
				// The writer is null only when getSession or getWriter threw, so the error JSON
				// goes through ResponseUtil instead.
				if(writer == null){
					
					if(retMap != null) ResponseUtil.printJsonByMap(res, retMap);
					
				}else{
					
					if(retMap != null){
						
						// Error JSON is appended after any query output that was already written
						// to the same writer.
						String rtnJsonStr = JsonUtil.parseToStringByResultBean(retMap);
						writer.print(rtnJsonStr);
					}
					writer.flush();
					writer.close();
				}
			}catch (Exception e) {
				
			}			
		}
		
	}	


}
