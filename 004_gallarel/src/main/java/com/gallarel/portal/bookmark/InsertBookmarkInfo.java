/*
 * Adds a report to one of the user's bookmark folders, placing it one after the highest sequence
 * already in that folder.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.Map;

import javax.servlet.http.HttpSession;

public class InsertBookmarkInfo {
	
	QueryHelper helper = new QueryHelper();

	public int execute(RequestBean requestMap) {
		int retCnt = 0;
		
		String bookmarkFolder		= requestMap.getString("bookmarkFolder");
		String reportCode			= requestMap.getString("reportCode");
		HttpSession session			= requestMap.getSession();
		String userCode				= (String)session.getAttribute("USER_CODE");
		
		DataBean param = new DataBean();
		param.add(userCode);
		param.add(reportCode);
		param.add(getMaxReportSeq(userCode, bookmarkFolder));
		param.add(bookmarkFolder);
		// The fifth value, which the migration fills with BOOKMARK_DESC, is left empty here.
		param.add("");
		
		retCnt = helper.executeInsert("/portal/bookmark/insertBookmarkInfo", param);
		
		return retCnt;
	}
	
	/**
	 * Returns MAX_SEQ plus one, e.g. 4 when the folder's highest sequence is 3. A missing row, a
	 * null or non-numeric MAX_SEQ, or any query error falls back to 0.
	 */
	public int getMaxReportSeq(String userCode, String folderCode) {
		int reportSeq = 0;
		
		try {
			DataBean param = new DataBean();
			param.add(userCode);
			param.add(folderCode);
			
			Map info = helper.executeSelectForSingle("/portal/bookmark/selectMaxReportSeq", param);
			reportSeq = Integer.parseInt((String)info.get("MAX_SEQ"));
			reportSeq++;
		} catch (Exception e) {
			// ignore
		}
		
		return reportSeq;
	}
	
}
