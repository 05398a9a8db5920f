/*
 * Copies every row from the migration source query into a bookmark entry. Each entry goes into its
 * user's root folder BOOKMARK.<userCode>, with sequence 0 and the row's BOOKMARK_DESC. The source
 * rows are then cleared once at least one insert has succeeded. Inserted and deleted counts are
 * returned in the ResultBean as retCnt and delCnt.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class MigrationBookmarkInfos {

	public ResultBean execute(RequestBean requestMap) {
		ResultBean resultBean = new ResultBean();
		int retCnt = 0;
		
		
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/bookmark/selectMigrationInfos", null);
		
		for(int i=0; i<list.size(); i++) {
			Map info = list.get(i);
			String userCode = (String)info.get("USER_CODE");
			
			DataBean param = new DataBean();
			param.add(userCode);
			param.add((String)info.get("REPORT_CODE"));
			param.add(0);
			param.add("BOOKMARK." + userCode);
			param.add((String)info.get("BOOKMARK_DESC"));
			retCnt += helper.executeInsert("/portal/bookmark/insertBookmarkInfo", param);
		}
		
		int delCnt = 0;
		// With no rows inserted, the source rows are kept and delCnt stays 0.
		if (retCnt > 0) {
			DataBean param = new DataBean();
			delCnt = helper.executeDelete("/portal/bookmark/deleteMigrationInfos", param);
		}
		
		resultBean.put("retCnt", retCnt);
		resultBean.put("delCnt", delCnt);
		
		return resultBean;
	}
	
}
