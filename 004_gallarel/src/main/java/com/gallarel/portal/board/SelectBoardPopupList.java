/*
 * Runs the popup list query with no parameters and returns its rows as the ResultBean's list.
 */
package com.gallarel.portal.board;

import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class SelectBoardPopupList {

	public ResultBean execute(RequestBean requestMap)throws Exception{
		ResultBean retMap = new ResultBean();
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/board/selectBoardPopupList", null);
		retMap.putRetList(list);
		return retMap;		
	}	
	
}
