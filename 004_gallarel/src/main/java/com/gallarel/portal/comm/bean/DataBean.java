/*
 * Holds a growable list of any objects. getList returns the live list, so changes made through it
 * show up in get and add.
 */
package com.gallarel.portal.comm.bean;

import java.util.ArrayList;
import java.util.List;

public class DataBean {
	private List<Object> list = new ArrayList<Object>();
	public List<Object> getList(){
		return this.list;
	}
	public Object get(int idx){
		return this.list.get(idx);
	}
	public void add(Object obj){
		this.list.add(obj);
	}
}
