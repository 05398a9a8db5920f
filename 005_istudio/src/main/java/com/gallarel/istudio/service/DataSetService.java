/*
 * Serves a servlet request that runs a report's data set query ("exec") or its total row count
 * query ("totcnt") and streams the outcome to the response writer. Both actions parse the report
 * input as JSON or XML, bind ukey in StudioJobManager for the run, and hand a DataSetQueryHelper
 * the response writer, so on success the helper's output is the whole body. Any failure is turned
 * into a ResultBean that the finally block writes as JSON instead. The main method splits a sample
 * string by the line separator and by BufferedReader and prints each piece.
 */
package com.gallarel.istudio.service;

import com.gallarel.Data.DataSet;
import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.ReportJsonParser;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.ExtractErrorCodeException;
import com.gallarel.istudio.comm.exception.ServerConnectException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.DataSetQueryHelper;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataSetService implements ServiceObject{
	private StudioLogger cloger = new StudioLogger();

	/**
	 * executes the data set query ("exec") or the total count query ("totcnt")
	 * @param req
	 * @param res
	 */
	public void execute(HttpServletRequest req, HttpServletResponse res){
		
		res.setContentType("text/html");
		//reponse charset
		res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
		// get session
		HttpSession session = null;
		// Fetched early, so errors after that point are reported through this writer; if getting
		// the session or the writer fails, the finally block falls back to ResponseUtil.
		PrintWriter writer = null; 
		// Stays null on success, which tells the finally block not to append a JSON result after
		// the query output.
		ResultBean retMap = null;
		try{
			session = req.getSession();	// get session
			
			writer = res.getWriter();
			DataSet dataSet = new DataSet(req, res);
           // parameter
           String action = req.getParameter("action");
           String ukey = req.getParameter("ukey");
           String inputxml = req.getParameter("inputxml");
           String sqlExecuteType = req.getParameter("sqlExecuteType");
			// An absent or empty inputxml fails before any job is bound; the exception's message
			// ends up in the JSON result below.
			if (inputxml == null || inputxml.length() <= 0) {
				throw new iStudioException(ErrorCode.ERR_0111, this.getClass(), "Report content is invalid. Please check parameter"); 				
			}
           
           	ReportXmlParser xmlparser = null;
			ReportXmlBean reportBean = null;
			DataSetQueryHelper dsQueryHelper = null;
		   if("exec".equals(action)){
				try 
				{
					StudioJobManager.bound(ukey);
					//Input is 'JSON'
					inputxml = inputxml.trim();
					// The input is trimmed first, so JSON with surrounding spaces still takes the
					// JSON branch.
					if(inputxml.startsWith("{") && inputxml.endsWith("}")) {
						ReportJsonParser jsonParser = new ReportJsonParser(inputxml);
						reportBean = jsonParser.parsing(true, sqlExecuteType);
						reportBean.getDataSources().setCode(ukey);
					}else {
						xmlparser = new ReportXmlParser(inputxml);
						reportBean = xmlparser.parsing(true, sqlExecuteType);
						reportBean.getDataSources().setCode(ukey);
					}
					cloger.debug("[ukey:"+ukey+"] DataSetService.execute() - executeQuery");
					dsQueryHelper = new DataSetQueryHelper(dataSet, session, reportBean);
					// The helper writes the query result directly to the response writer.
					dsQueryHelper.executeQuery(writer, ukey);
					
				} finally {
					StudioJobManager.unbound(ukey);
					// Runs on success and failure, so ukey is unbound and the data set's tables
					// are cleared even when the query throws.
					dataSet.ClearTables();
					dataSet = null;
				}
				
		   }else if("totcnt".equals(action)){
				try 
				{
					StudioJobManager.bound(ukey);
					//Input is 'JSON'
					inputxml = inputxml.trim();
					if(inputxml.startsWith("{") && inputxml.endsWith("}")) {
						ReportJsonParser jsonParser = new ReportJsonParser(inputxml);
						reportBean = jsonParser.parsing(true, sqlExecuteType);
						reportBean.getDataSources().setCode(ukey);
					}else {
						xmlparser = new ReportXmlParser(inputxml);
						reportBean = xmlparser.parsing(true, sqlExecuteType);
						reportBean.getDataSources().setCode(ukey);
					}
					cloger.debug("[ukey:"+ukey+"] DataSetService.execute() - executeQuery");
					dsQueryHelper = new DataSetQueryHelper(dataSet, session, reportBean);
					// Same flow as exec, except the helper runs the total count query.
					dsQueryHelper.executeTotalQuery(writer, ukey);
					
				} finally {
					StudioJobManager.unbound(ukey);
					dataSet.ClearTables();
					dataSet = null;
				}
				
		   }else{
				throw new iStudioException(ErrorCode.ERR_0110, this.getClass(), "action code is invalid. Please check parameter");
		   }
		   
		}catch(ExtractErrorCodeException e){
			retMap = new ResultBean();
			// With an error code present, the return code is overwritten with ErrorCode.EXECUTE
			// and put under "retCode"; without one the result gets StudioEnum.FAIL.
			if (e.getErrCode() != null ) {
				e.setRetCode(ErrorCode.EXECUTE);
				retMap.put("retCode", e.getRetCode()); 
			}else {
				retMap.putRetCode(StudioEnum.FAIL);
			}
			
			// The underlying exception's text is reported in preference to the wrapper's.
			if(e.getCause()!=null){
				retMap.putRetMsg(e.getCause().toString());
			}else{
				retMap.putRetMsg(e.toString());
			}
				
		}catch(ServerConnectException e){
			cloger.error("DataSetService.execute() : " + e.toString());
			retMap = new ResultBean();
			retMap.putRetCode(e.getCode());
			retMap.putRetMsg(e.getMessage());	
		}catch(Exception e){
			cloger.error("DataSetService.execute() - " + e.toString());
			retMap = new ResultBean();
			// Only the message is set here, no return code.
			retMap.putRetMsg(e.getMessage());
		}finally{
			try {
				if (writer == null)
				{
					if(retMap != null) ResponseUtil.printJsonByMap(res, retMap);
				}
				else 
				{
					if(retMap != null)  
					{
						String rtnJsonStr = JsonUtil.parseToStringByResultBean(retMap);
						writer.print(rtnJsonStr);
					}
					// Flush and close run whether or not a JSON result was printed; any exception
					// while writing is ignored.
					writer.flush();
					writer.close();
				}
			} 
			catch (Exception e1) 
			{
			}
		}
	}
		
	public static void main(String[] args) {
		String string = " @:VS_USER01 ";
		// The sample holds no line separator, so split yields one element and the loop prints it
		// once; readLine likewise returns it as a single line.
		String[] lines = string.split(System.getProperty("line.separator"));
		
		System.out.println(lines.length);
		
		for (int i=0; i<lines.length; i++)
		{
			System.out.println(lines[i]);
			System.out.println("----------");
		}
		
		System.out.println("====================");
		StringReader reader = new StringReader(string);
		BufferedReader br = new BufferedReader(reader);
		
		String line = null;
		
		try 
		{
			while ((line = br.readLine()) != null)
			{
				System.out.println(line);
				System.out.println("----------");
			}
			
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
	}
}
