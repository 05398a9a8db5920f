/*
 * Holds request data in a string-keyed map, filled through put and setString. Typed getters read
 * fixed keys for the session, the multipart flag, the request method and the servlet request.
 * Whoever fills the bean must use exactly those key spellings, or the getters come back empty.
 */
package com.gallarel.portal.comm.bean;

import com.gallarel.common.CLoger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class RequestBean{
	private Map<String,Object> requestMap=new HashMap<String,Object>();
	public RequestBean(){
	}
	
	public Set<String> keySet(){
		return this.requestMap.keySet();
	}
	
	public int size(){
		return this.requestMap.size();
	}

	public Object get(String key){
		// The null check gives the same result as a plain lookup: a missing key returns null
		// either way.
		if(this.requestMap.get(key)==null) return null;
		return this.requestMap.get(key);
	}

	/**
	 * A missing key, an empty string or a non-String value all give "". A wrong type raises a
	 * ClassCastException, which the catch below turns into "".
	 */
	public String getString(String key){
		String retStr="";
		
		try{
			retStr=(String)this.requestMap.get(key);
			if(retStr==null || retStr.length()<=0) retStr="";
		}catch(Exception ex){
			retStr="";
		}
		return retStr;
	}
	public void setString(String key, String val){
		this.requestMap.put(key, val);
	}

	public HttpSession getSession(){
		CLoger loger = new CLoger();
		HttpSession session = null;
		try{
		    session = (HttpSession)this.requestMap.get("__portal__session");
			return session;
		}catch(Exception e){
			loger.error("RequestBean.getSession() - "+e.getMessage());
			return null;
		}
	}
	public boolean getMultipartFlag(){
		CLoger loger = new CLoger();
		boolean isMultipart = false;
		try{
		    // If the key is missing, unboxing null throws a NullPointerException. It is logged and
		    // the method returns false.
		    isMultipart = (Boolean)this.requestMap.get("__portal__isMultipart");
			return isMultipart;
		}catch(Exception e){
			loger.error("RequestBean.getMultipartFlag() - "+e.getMessage());
			return false;
		}
	}

	public String getMethod(){
		CLoger loger = new CLoger();
		String req_method = "";
		try{
			// The key is read with this exact spelling. A missing key returns null, not "",
			// because casting null throws nothing.
			req_method = (String)this.requestMap.get("portal_request_moethod");
		    
			return req_method;
		}catch(Exception e){
			loger.error("RequestBean.getMethod() - "+e.getMessage());
			return "";
		}
	}

	public HttpServletRequest getRequest(){
		CLoger loger = new CLoger();
		try{
			// Reads the servlet request stored under "request"; null if absent.
			return (HttpServletRequest)this.requestMap.get("request");
		}catch(Exception e){
			loger.error("RequestBean.getRequest() - "+e.getMessage());
			return null;
		}
	}

	public void put(String k, Object v){
		this.requestMap.put(k, v);
	}
}
