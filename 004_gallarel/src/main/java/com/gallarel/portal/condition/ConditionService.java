/*
 * Handles a condition request by parsing it through CommService and dispatching on actionKey to
 * one of the condition classes, then writing back a ResultBean. selectConditionList puts the
 * fetched rows in the bean. The update, insert and delete actions set retCode 1 on success and -99
 * on failure. A SessionInvalidException gives -98 and any other exception gives -99, each with its
 * message. The finally block writes the bean as a plain string for multipart requests and as JSON
 * otherwise.
 */
package com.gallarel.portal.condition;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.CommService;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.exception.SessionInvalidException;
import com.gallarel.portal.comm.util.ResponseUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConditionService extends CommService implements ServiceObject, ServiceMultipartObject {
	
	private CLoger loger = new CLoger();
	
	/**
	 * ConditionService에 실행 로직을 담는다.
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response) {
		
		ResultBean resultBean = null;
		
		// Starts false, so if parsing fails before the flag is read, any error reply goes out as
		// JSON.
		Boolean isMultiPart = false;
		try {
			// RequestBean에 json또는 Multipart로 요청된 문자열을 Map형태로 파싱한다.
			RequestBean requestMap = super.execute(request, true);
			isMultiPart = requestMap.getMultipartFlag();
			
			
			// An unknown actionKey leaves resultBean null, and the finally block then writes no
			// response. A missing key makes equals throw, which ends in retCode -99.
			String actionKey = requestMap.getString("actionKey");
			
			// Select
			if (actionKey.equals("selectConditionList")) {
				List<Map> retList = new SelectConditionList().getList(requestMap);
				resultBean = new ResultBean();
				resultBean.putRetList(retList);
			} else if (actionKey.equals("updateConditionDefaultInfo")) {
				resultBean = new ResultBean();
				boolean r = new UpdateConditionInfo().setDefaultInfo(requestMap);
				if (r) {
					resultBean.putRetCode(1L);
				} else {
					resultBean.putRetCode(-99L);
				}
				
			} else if (actionKey.equals("insertConditionInfos")) {
				resultBean = new ResultBean();
				// This action receives the raw servlet request and reads its own parameters
				// instead of using the parsed RequestBean.
				boolean r = new InsertConditionInfos().execute(request);
				if (r) {
					resultBean.putRetCode(1L);
				} else {
					resultBean.putRetCode(-99L);
				}
				
			} else if (actionKey.equals("deleteConditionInfo")) {
				resultBean = new ResultBean();
				boolean r = new DeleteConditionInfo().delInfo(requestMap);
				if (r) {
					resultBean.putRetCode(1L);
				} else {
					resultBean.putRetCode(-99L);
				}
				
			}
			
		} catch (SessionInvalidException e) {
			loger.error("[PORTAL] ContentService.execute() : " + e.getMessage());
			// The bean may already exist if an action threw after creating it, so it is reused
			// rather than replaced.
			if (resultBean == null) resultBean = new ResultBean();
			resultBean.putRetCode(-98L);
			resultBean.putRetMsg(e.getMessage());

		} catch (Exception e) {
			loger.error("[PORTAL] ContentService.execute() : " + e.getMessage());
			if (resultBean == null) resultBean = new ResultBean();
			resultBean.putRetCode(-99L);
			resultBean.putRetMsg(e.getMessage());
		} finally {
			try {
				// Errors while writing the response are only logged, since no other reply channel
				// is left.
				if (resultBean != null) {
					if (isMultiPart) {
						ResponseUtil.printStringByMap(response, resultBean);
					} else {
						ResponseUtil.printJsonByMap(response, resultBean);
					}
				}
			} catch (Exception e) {
				loger.error("[PORTAL] ContentService.execute() : finally - " + e.getMessage());
			}
		}

	}

}
