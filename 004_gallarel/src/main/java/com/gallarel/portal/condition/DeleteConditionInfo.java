/*
 * Deletes one saved condition option, identified by the report code and option code from the
 * request and the user code from the session. It returns whether any row was removed.
 */
package com.gallarel.portal.condition;

import com.gallarel.outer.filter.RequestWrapper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;

import javax.servlet.http.HttpSession;

public class DeleteConditionInfo {
	public boolean delInfo(RequestBean requestMap) throws Exception {


		String reportCode = RequestWrapper.filter(requestMap.getString("reportCode"));
		String optionCode = RequestWrapper.filter(requestMap.getString("optionCode"));
		HttpSession session = requestMap.getSession();
		String userCode = (String)session.getAttribute("USER_CODE");

		// Each missing value throws before any query runs, which ConditionService reports as
		// retCode -99.
		if(StringUtil.isNull(reportCode))					throw new Exception("reportCode is null");
		if(StringUtil.isNull(userCode))					throw new Exception("userCode is null");
		if(StringUtil.isNull(optionCode))				throw new Exception("optionCode is null");

		// Values are added in the order reportCode, userCode, optionCode, and the named query
		// receives them in that order.
		DataBean param = new DataBean();
		param.add(reportCode);
		param.add(userCode);
		param.add(optionCode);

		QueryHelper helper =  new QueryHelper();
		int ret = helper.executeDelete("/portal/condition/deleteConditionInfo", param);
		// Zero deleted rows, such as when the option does not exist, gives false.
		return (ret>0)?true:false;
	}
}
