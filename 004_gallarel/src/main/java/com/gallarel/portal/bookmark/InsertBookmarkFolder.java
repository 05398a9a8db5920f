/*
 * Inserts a new bookmark folder for the session user, one level below its parent and after the
 * parent's existing children.
 */
package com.gallarel.portal.bookmark;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.sql.QueryHelper;

public class InsertBookmarkFolder {
	
	public int execute(RequestBean requestMap) {
		String newCode			= requestMap.getString("newCode");
		String newName			= requestMap.getString("newName");
		String parentCode		= requestMap.getString("parentCode");
		String parentDepth		= requestMap.getString("parentDepth");
		String childCnt			= requestMap.getString("childCnt");
		String userCode			= (String)requestMap.getSession().getAttribute("USER_CODE");
		
		// Depth and sequence come from the client-sent parent depth and child count. For example,
		// parentDepth 1 and childCnt 3 give depth 2 and sequence 4. On a parse failure the
		// remaining values keep their default of 0; if only childCnt fails, depth is already set.
		int depth = 0;
		int folderSeq = 0;
		try {
			depth		= Integer.parseInt(parentDepth) + 1;
			folderSeq	= Integer.parseInt(childCnt) + 1;
		} catch (Exception e) {
			// ignore
		}
		
		DataBean param = new DataBean();
		param.add(newCode);
		param.add(newName);
		param.add(depth);
		param.add(parentCode);
		param.add(folderSeq);
		param.add(userCode);
		
		QueryHelper helper = new QueryHelper();
		return helper.executeInsert("/portal/bookmark/insertBookmarkFolder", param);
	}
	
}
