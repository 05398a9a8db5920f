/*
 * Holds the paging state that PagerUtils.paginate reports, as plain fields with getters and
 * setters. Nothing is computed here, so each value is exactly what the caller last set.
 */
package com.gallarel.portal.comm.util.paging;

/**
 * The result of PagerUtils.paginate: the current page and group, the last page and group, and whether a
 * previous or next page group exists.
 */
public class PagerHelper {
	private int pageNo;
	private int groupNo;
	/**
	 * lastPageNo and lastGroupNo are not derived from totalRecordNo or viewRecordNo in this class;
	 * a caller that changes one must set the others to keep them consistent.
	 */
	private int lastPageNo;
	private int lastGroupNo;
	private int totalRecordNo;
	private int viewPageNo;
	private int viewRecordNo;
	/**
	 * Both group flags default to false until set.
	 */
	private boolean existPrevGroup;
	private boolean existNextGroup;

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

	public int getLastPageNo() {
		return lastPageNo;
	}

	public void setLastPageNo(int lastPageNo) {
		this.lastPageNo = lastPageNo;
	}

	public int getLastGroupNo() {
		return lastGroupNo;
	}

	public void setLastGroupNo(int lastGroupNo) {
		this.lastGroupNo = lastGroupNo;
	}

	public int getTotalRecordNo() {
		return totalRecordNo;
	}

	public void setTotalRecordNo(int totalRecordNo) {
		this.totalRecordNo = totalRecordNo;
	}

	public int getViewPageNo() {
		return viewPageNo;
	}

	public void setViewPageNo(int viewPageNo) {
		this.viewPageNo = viewPageNo;
	}

	public int getViewRecordNo() {
		return viewRecordNo;
	}

	public void setViewRecordNo(int viewRecordNo) {
		this.viewRecordNo = viewRecordNo;
	}

	public boolean isExistPrevGroup() {
		return existPrevGroup;
	}

	public void setExistPrevGroup(boolean existPrevGroup) {
		this.existPrevGroup = existPrevGroup;
	}

	public boolean isExistNextGroup() {
		return existNextGroup;
	}

	public void setExistNextGroup(boolean existNextGroup) {
		this.existNextGroup = existNextGroup;
	}
}
