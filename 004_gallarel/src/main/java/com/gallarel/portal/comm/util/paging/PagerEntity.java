package com.gallarel.portal.comm.util.paging;

/**
 * A paging request: the page and page group asked for, rows per page, pages per group (10, as
 * PagerUtils.generatePagerHtml assumes) and the 1-based row window that PagerUtils.initialize fills in.
 */
public class PagerEntity {
	private int pageNo;
	private int groupNo;
	private int viewRecordNo;
	private int viewPageNo = 10;
	private int startRowNo;
	private int endRowNo;

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(int groupNo) {
		this.groupNo = groupNo;
	}

	public int getViewRecordNo() {
		return viewRecordNo;
	}

	public void setViewRecordNo(int viewRecordNo) {
		this.viewRecordNo = viewRecordNo;
	}

	public int getViewPageNo() {
		return viewPageNo;
	}

	public int getStartRowNo() {
		return startRowNo;
	}

	public void setStartRowNo(int startRowNo) {
		this.startRowNo = startRowNo;
	}

	public int getEndRowNo() {
		return endRowNo;
	}

	public void setEndRowNo(int endRowNo) {
		this.endRowNo = endRowNo;
	}
}
