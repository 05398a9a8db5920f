/*
 * Lists board posts filtered by board code, search field, search value and popup flag, either as
 * one full list or as a single page. The paging method counts the matching rows first and takes
 * the requested page's row window from PagerEntity. It then fetches only that window and returns
 * the rows with a navigation string and the window's first row number.
 */
package com.gallarel.portal.board;

import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.portal.comm.util.paging.PagerEntity;
import com.gallarel.portal.comm.util.paging.PagerUtils;

import java.util.List;
import java.util.Map;

public class SelectBoardList {

	public ResultBean execute_getList(RequestBean requestMap)throws Exception{
		ResultBean retMap = new ResultBean();
		
		String boardCode	= requestMap.getString("boardCode");
		String searchField  = requestMap.getString("searchField");
		String searchValue  = requestMap.getString("searchValue");
		String popupUseYN   = requestMap.getString("popupUseYN");
		DataBean param = new DataBean();
		param.add(boardCode);
		// searchField is added twice, so the list query receives it at two parameter positions;
		// the paging method builds the same parameters.
		param.add(searchField);
		param.add(searchField);
		param.add(searchValue);
		param.add(popupUseYN);
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/board/selectBoardList", param);
		retMap.putRetList(list);

		return retMap;		
	}

	public ResultBean execute_getPagingList(RequestBean requestMap)throws Exception{
		ResultBean retMap = new ResultBean();
		
		String boardCode = requestMap.getString("boardCode");
		// Missing paging values default to "0"; non-numeric values throw.
		int currPg     = Integer.parseInt( StringUtil.initStr( requestMap.getString("pageNo") , "0") );
		int pageGroup  = Integer.parseInt( StringUtil.initStr( requestMap.getString("pageGroup") , "0") );
		int pageSize   = Integer.parseInt( StringUtil.initStr( requestMap.getString("pageSize") , "0"));
		String searchField  = requestMap.getString("searchField");
		String searchValue  = requestMap.getString("searchValue");
		String popupUseYN   = StringUtil.initStr( requestMap.getString("popupUseYN") , "");
		
		
		PagerEntity pagerEntity = new PagerEntity();
		pagerEntity.setPageNo( currPg );
 		pagerEntity.setViewRecordNo( pageSize );
 		// Page number and size are set before initialize, and the start and end rows used by the
 		// paged select are read from the entity afterwards.
 		PagerUtils.initialize(pagerEntity);						

 		
		DataBean param = new DataBean();
		
		param.add(boardCode);
		param.add(searchField);
		param.add(searchField);
		param.add(searchValue);
		param.add(popupUseYN);
		
		QueryHelper helper = new QueryHelper();

		//get total count
		Map info = helper.executeSelectForSingle("/portal/board/selectBoardList_cnt", param);
		// CNT is cast to String and parsed, so the count query must return it as text.
		int totalCnt = Integer.parseInt((String)info.get("CNT"));

		//get paging list
		QueryHelper.QueryRetMap queryRetMap = helper.executeSelect("/portal/board/selectBoardList", param, pagerEntity.getStartRowNo(), pagerEntity.getEndRowNo());
		List<Map> list = queryRetMap.getRetList();
		// get page navigation string
        String paging = PagerUtils.paginate( currPg , pageSize, pageGroup, totalCnt, "goPage" );
 		
 		
		retMap.putRetList(list);
		retMap.putPaging(paging);
		retMap.put("startRowNo", pagerEntity.getStartRowNo());
		

		return retMap;
	}
}
