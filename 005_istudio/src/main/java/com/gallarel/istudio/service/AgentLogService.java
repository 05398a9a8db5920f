/*
 * Records one agent log entry per request. When actionKey is "setLog", it requires logType and
 * reportCode and writes them through a StudioAgentLogger bound to the session. Any other non-null
 * actionKey writes nothing and still reports success. The result is always sent as JSON from the
 * finally block.
 */
package com.gallarel.istudio.service;

import com.gallarel.istudio.comm.StudioAgentLogger;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.portal.comm.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AgentLogService implements ServiceObject{

	public AgentLogService() {
		super();
	}

	@Override
	public void execute(HttpServletRequest req, HttpServletResponse res) {
		
		StudioLogger loger = new StudioLogger();
		ResultBean retMap = new ResultBean();
		
		try {
			
			String actionKey = req.getParameter("actionKey");
			// An empty actionKey is rejected before any branch, and the response reports FAIL.
			if(StringUtil.isNull(actionKey))
				throw new iStudioException("actionKey is null");
			
			if("setLog".equals(actionKey)){
				
				String logType = req.getParameter("logType");
				
				String reportCode = req.getParameter("reportCode");
				
				if(StringUtil.isNull(logType))
					throw new iStudioException("logType is null");
				
				if(StringUtil.isNull(reportCode))
					throw new iStudioException("reportCode is null");
				
				StudioAgentLogger agentLogger = new StudioAgentLogger(req.getSession(),null);
				// A false return from writeLog becomes an exception, so the client receives FAIL
				// rather than SUCCESS.
				if(!agentLogger.writeLog(logType, reportCode))
					throw new iStudioException("Insert fail - AgentLog");
								
			}
			
			retMap.putRetCode(StudioEnum.SUCCESS);
			retMap.putRetMsg(StudioEnum.STATUS_SUCCESS);
			
		} catch (Exception e) {
			
			loger.error(this.getClass(), e);
			retMap.putRetCode(StudioEnum.FAIL);
			// toString includes the exception class name in the message, not only its text.
			retMap.putRetMsg(e.toString());
			
		} finally {
			try {
			
				ResponseUtil.printJsonByMap(res, retMap);
			
			}catch (Exception e) {
				loger.error("AgentLogService.execute() : finally - " + e.getMessage());
			}			
		}
	}
}
