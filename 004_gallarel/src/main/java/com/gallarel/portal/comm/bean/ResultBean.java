/*
 * Collects a handler's output in a string-keyed map. Typed put/get pairs share the fixed keys
 * retInfo, retList, paging, retCode and retMsg, so a value stored through a put method is read
 * back by the matching getter.
 */
package com.gallarel.portal.comm.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultBean{

	private Map<String,Object> map=new HashMap<String,Object>();
	
	public ResultBean(){
	}

	/**
	 * Returns the live backing map, not a copy.
	 */
	public Map<String,Object> getObject(){return this.map;}

	public Set<String> keySet(){
		return this.map.keySet();
	}

	public int size(){
		return this.map.size();
	}

	public Object get(String kk){
		if(this.map.get(kk)==null) return null;
		return this.map.get(kk);
	}

	/**
	 * A missing key, an empty string or a non-String value all give "".
	 */
	public String getString(String kk){
		String retStr="";

		
		try{
			retStr=(String)this.map.get(kk);
			if(retStr==null || retStr.length()<=0) retStr="";
		}catch(Exception ex){
			retStr="";
		}
		return retStr;
	}
	
	public Map getRetInfo(){
		// Throws ClassCastException here if the stored retInfo value is not a Map.
		return (Map)this.map.get("retInfo");
	}

	public List<Map> getRetList(){
		// Checks only that the value is a List; the element types are not checked.
		return (List)this.map.get("retList");
	}

	public String getPaging(){
		return (String)this.map.get("paging");
	}

	public String getRetCode(){
		return (String)this.map.get("retCode");
	}

	public String getRetMsg(){
		return (String)this.map.get("retMsg");
	}

	public void put(String k, Object v){
		this.map.put(k, v);
	}

	public void putRetInfo(Map rtMap){
		this.map.put("retInfo", rtMap);
	}

	public void putRetList(List<Map> rtList){
		this.map.put("retList", rtList);
	}

	public void putPaging(String paging){
		this.map.put("paging", paging);
	}

	/**
	 * Stores the code as its decimal string, so putRetCode(-1) stores "-1". getRetCode returns it
	 * as that string.
	 */
	public void putRetCode(long retCode){
		String code="0";
		try{code=Long.toString(retCode);}catch(Exception ex){};
		this.map.put("retCode", code);
	}

	public void putRetMsg(String retMsg){
		this.map.put("retMsg", retMsg);
	}
}
