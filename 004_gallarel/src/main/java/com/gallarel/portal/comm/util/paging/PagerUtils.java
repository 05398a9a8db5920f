/*
 * Turns a total record count and a requested page and group into paging figures and an HTML strip
 * of page links. The entity-based paginate fills a PagerHelper, which generatePagerHtml renders
 * into anchors whose onclick calls a named JavaScript function with a page number and a group
 * number. The five-argument paginate chains these two steps, and initialize separately derives a
 * page's row range.
 */
package com.gallarel.portal.comm.util.paging;

/**
 * <p>Title: 分页工具</p>
 * <p>Description: 分页计算</p>
 */
public class PagerUtils
{
	/**
	 * <p>分页计算(可动态改变每页显示数量)</p>
	 *
	 * @param pagerEntity
	 * @param totalRecordNo
	 * @return
	 */
	public static PagerHelper paginate(PagerEntity pagerEntity, int totalRecordNo) {
		// Both divisions below throw ArithmeticException when viewRecordNo or viewPageNo is zero;
		// the string-returning overload turns that into an empty result.
		PagerHelper pagerHelper = new PagerHelper();
		// 请求的页数
		int pageNo = pagerEntity.getPageNo();
		// 当前组
		int groupNo = pagerEntity.getGroupNo();
		// 每页显示的记录个数
		int viewRecordNo = pagerEntity.getViewRecordNo();
		// 每组显示的页数
		int viewPageNo = pagerEntity.getViewPageNo();
		// 最后一页
		int lastPageNo = 0;
		// 最后一组
		int lastGroupNo = 0;
		// 是否存在下一组
		boolean existNextGroup = false;
		// 是否存在上一组
		boolean existPrevGroup = false;
		// 计算最后一页
		lastPageNo = (totalRecordNo % viewRecordNo) != 0 ? (totalRecordNo / viewRecordNo) + 1 : totalRecordNo / viewRecordNo;
		// 计算最后一组
		lastGroupNo = ((lastPageNo % viewPageNo) != 0) ? (lastPageNo / viewPageNo) + 1 : (lastPageNo / viewPageNo);
		// 计算最后一组显示页数
		if(groupNo == lastGroupNo) {
			// Shrinks the link count for the last group to the pages it actually holds, e.g. 95
			// records at 10 per page give 10 pages, 4 pages per group give 3 groups, and group 3
			// shows 10 - 8 = 2 pages.
			viewPageNo = lastPageNo > groupNo * viewPageNo ? viewPageNo : lastPageNo - ((groupNo - 1) * viewPageNo);
		}
		// 分页是否存在上一组和下一组
		if(lastGroupNo > 1) {
			existNextGroup = (groupNo != lastGroupNo);
			if(groupNo > 1) {
				existPrevGroup = true;
			}
			else {
				existPrevGroup = false;
			}
		}
		pagerHelper.setPageNo(pageNo);
		pagerHelper.setGroupNo(groupNo);
		pagerHelper.setLastPageNo(lastPageNo);
		pagerHelper.setLastGroupNo(lastGroupNo);
		pagerHelper.setExistPrevGroup(existPrevGroup);
		pagerHelper.setExistNextGroup(existNextGroup);
		pagerHelper.setTotalRecordNo(totalRecordNo);
		pagerHelper.setViewPageNo(viewPageNo);
		pagerHelper.setViewRecordNo(viewRecordNo);
		return pagerHelper;
	}

	/**
	 * <p>页数初始化</p>
	 *
	 * @param pagerEntity
	 * @return
	 */
	public static PagerEntity initialize(PagerEntity pagerEntity) {
		int pageNo = pagerEntity.getPageNo();
		int viewRecordNo = pagerEntity.getViewRecordNo();
		int startRowNo = 0;
		int endRowNo = 0;
		// Rows are 1-based and inclusive, e.g. page 3 with 10 records per page gives rows 21 to
		// 30.
		startRowNo = (pageNo - 1) * viewRecordNo + 1;
		endRowNo = pageNo * viewRecordNo;
		pagerEntity.setStartRowNo(startRowNo);
		pagerEntity.setEndRowNo(endRowNo);
		return pagerEntity;
	}

	/**
	 * <p>生成分页HTML</p>
	 * @param pagerHelper 分页对象
	 * @param javascriptName 添加分页标记javascript方法
	 * @return
	 */
	public static String generatePagerHtml(PagerHelper pagerHelper, String javascriptName) {
		int totalRecordNo = pagerHelper.getTotalRecordNo();

		// A total that fits on one page needs no navigation, so the result is empty.
		if(totalRecordNo <= pagerHelper.getViewRecordNo()) {
			return "";
		}

		int pageNo = pagerHelper.getPageNo();
		int groupNo = pagerHelper.getGroupNo();
		int lastPageNo = pagerHelper.getLastPageNo();
		int lastGroupNo = pagerHelper.getLastGroupNo();
		int viewPageNo = pagerHelper.getViewPageNo();

		boolean isExistPrevGroup = pagerHelper.isExistPrevGroup();
		boolean isExistNextGroup = pagerHelper.isExistNextGroup();

		// The group's first page assumes 10 pages per group, e.g. group 2 starts at 11, and the
		// loop below emits viewPageNo links from there.
		int startViewPageNo = (groupNo - 1) * 10 + 1 ;
		int lastViewPage = startViewPageNo + viewPageNo;

		StringBuilder builder = new StringBuilder();
		builder.append("" + "");
		if(isExistPrevGroup) {
			// The previous-group link targets the last page of the preceding group.
			int prevGroupPage = startViewPageNo - 1;
			int prevGroupNo = groupNo - 1;

			// 第一页
			builder.append("<a class='first' href='#' onclick='"+javascriptName+"(1, 1);' title='first'></a>");
			// 前十页
			builder.append("<a class='prev' href='#' onclick='"+javascriptName+"("+prevGroupPage+", "+prevGroupNo+");' title='prev'></a>");
		}

		for(int i = startViewPageNo; i < lastViewPage; i++) {
			// The current page is marked 'on' and gets no click handler.
			if(i == pageNo){
				builder.append("<a class='page on' href='#'>" + i + "</a>");
			}else{
				builder.append("<a class='page' href='#' onclick='"+javascriptName+"("+ i + ", " + groupNo +");'>" + i + "</a>");
			}
		}

		if(isExistNextGroup){
			// The next-group link targets the first page after this group, computed from
			// viewPageNo.
			int nextGroupPage 	= groupNo * viewPageNo + 1;
			int nextGroupNo 	= groupNo + 1;

			// 下一组
			builder.append("<a class='next' href='#' onclick='"+javascriptName+"("+nextGroupPage+", "+nextGroupNo+");' title='next'></a>");
			// 最后一页
			builder.append("<a class='last' href='#' onclick='"+javascriptName+"("+lastPageNo+", "+lastGroupNo+");' title='last'></a>");
		}
		return builder.toString();
	}

	/**
	 * <p>分页计算</p>
	 *
	 * @param currPage
	 * @param pageSize
	 * @param pageGroup
	 * @param totalCnt
	 * @param funName
	 * @return
	 */
	public static String paginate(int currPage, int pageSize, int pageGroup, int totalCnt, String funName) {
		// Any exception during calculation or rendering yields an empty string instead of
		// propagating to the caller.
		try {
			PagerEntity pagerEntity = new PagerEntity();
			pagerEntity.setPageNo(currPage);
			pagerEntity.setViewRecordNo(pageSize);
			pagerEntity.setGroupNo(pageGroup);

			PagerHelper pagerHelper = PagerUtils.paginate(pagerEntity, totalCnt);
			String pager = generatePagerHtml(pagerHelper, funName);
			return pager;
		} catch(Exception ex) {
			return "";
		}
	}
}
