/*
 * Bundles a tag, a SqlMap path and a list of DataBean parameter sets so that one query can run
 * once per entry. The single-bean constructor wraps its argument in a new one-element list.
 */
package com.gallarel.portal.comm.sql;

import com.gallarel.portal.comm.bean.DataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * datalist를 쿼리로 수행할 수 있도록 자료구조 갖는 클래스.
 */
public class JobMap {
	private String tag = "";
    private String path = "";
    private List<DataBean> data = null;

    public JobMap(String tag, String path, DataBean data) {
    	this.tag = tag;
    	this.path = path;
    	List<DataBean> dataList = new ArrayList<DataBean>();
    	dataList.add(data);
    	this.data = dataList;
    }

    /**
     * Stores the caller's list itself rather than a copy.
     */
    public JobMap(String tag, String path, List<DataBean> dataList) {
    	this.tag = tag;
    	this.path = path;
    	this.data = dataList;
    }

    public String getTag() {
        return this.tag;
    }

    public String getPath() {
        return this.path;
    }

    public List<DataBean> getData() {
        return this.data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
