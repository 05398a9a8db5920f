/*
 * Wraps one language's message map, taken from the MessageBean cache, and answers key lookups. The
 * language comes from an explicit code, a cookie or the session, depending on the constructor.
 * Lookups return the cached text directly, so every loader for the same language shares one map.
 */
package com.gallarel.portal.comm.message;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

public class XMLMessageLoader {
	private Map<String,String> langMap = new HashMap<String,String>();
	private CLoger loger = new CLoger();
	
	public XMLMessageLoader(String langCode) {
	  langMap = MessageBean.getMap(langCode);
	}

	public XMLMessageLoader(Cookie[] cookies) {
		String langCode = "";
		langCode = getLangCodeByCookie(cookies);
		// Falls back in order: cookie value, then the OP_LANGUAGE option, then MessageBean's
		// default if that is empty too. The literal text "null" counts as no value.
		if(StringUtil.isNull(langCode) || langCode.equals("null")) langCode = PortalMap.getValue("OP_LANGUAGE");
		langMap = MessageBean.getMap(langCode);
	}
	
	public XMLMessageLoader(String langCode, boolean csFlag) {
	  langMap = MessageBean.getMap(langCode, csFlag);
	}
	
	public XMLMessageLoader(HttpSession session) {
		langMap = MessageBean.getMap(session);
	}
	
	/**
	 * Returns the value of the first cookie whose name matches the language-cookie key. Returns ""
	 * if the array is null or no cookie matches.
	 */
	public static String getLangCodeByCookie(Cookie[] cookies) {
		String langCode = "";
		
		try{
			if (cookies != null) {
				for (int i = 0; i < cookies.length; i++) {
					String key = cookies[i].getName();				
					if (key.equals(XPortal.COOKIE_KEY_LANG_CODE)){
						langCode = cookies[i].getValue();
						break;
					}
				}
			}
		}catch(Exception ex){
		}
	    
		return langCode;
	}
	
	/**
	 * Returns null for a missing key. "" comes back only when the language map failed to load.
	 */
	public String getMessage (String key) {
		String val = "";
	
		if (langMap==null) 
		{
			return "";
		}
		
		try {
			val = (String)langMap.get(key);
		} catch(Exception e) {
			loger.error("[PORTAL] XMLMessageLoader.getMessage() : " + e.toString());
		}
		
		return val;
	}

	public String getMessage (String key, String initValue) {
		String val = "";
	
		if (langMap==null) 
		{
			return "";
		}

		try {
			val = (String)langMap.get(key);
			// initValue is used only when the key is absent and initValue is not empty. A null
			// initValue with a missing key throws here; the error is logged and null is returned.
			if (val == null && !initValue.isEmpty()) {
				val = initValue;
			}
		} catch(Exception e) {
			loger.error("[PORTAL] XMLMessageLoader.getMessage() : " + e.toString());
		}
		return val;
	}
}
