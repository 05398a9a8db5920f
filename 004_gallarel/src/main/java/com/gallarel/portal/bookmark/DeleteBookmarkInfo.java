/*
 * Deletes one bookmark, identified by report code, for a user and returns the affected row count.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

public class DeleteBookmarkInfo {
	public int execute(RequestBean requestMap) {
		String userCode			= (String)requestMap.getSession().getAttribute("USER_CODE");
		String reportCode		= requestMap.getString("reportCode");
		
		// The user code comes from the session, not from the request parameters.
		return execute(userCode, reportCode);
	}
	
	public int execute(String userCode, String reportCode) {
		int retCnt = 0;
		
		DataBean param = new DataBean();
		param.add(userCode);
		param.add(reportCode);		
		QueryHelper helper = new QueryHelper();
		retCnt = helper.executeDelete("/portal/bookmark/deleteBookmarkInfo", param);
		
		return retCnt;
	}
}
