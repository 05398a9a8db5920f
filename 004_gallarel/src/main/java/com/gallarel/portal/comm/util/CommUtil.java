/*
 * Static helpers for shaping a data row into a jsTree node, generating random identifiers,
 * decrypting with a failure check, formatting timestamps, unescaping a few HTML entities and
 * testing strings for emptiness.
 */
package com.gallarel.portal.comm.util;

import com.gallarel.common.Crypt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CommUtil {
	public static Map<String, Object> convertJstreeFormat(Map<String, Object> info) {
		Map<String, Object> data = new HashMap<String, Object>();
		
		String code = (String)info.get("CODE");
		// NAME2 is used as the label unless StringUtil.isNull treats it as null, in which case
		// NAME is used. The whole source row is kept under "data".
		String nm = (String)(StringUtil.isNull( (String)info.get("NAME2") ) ? info.get("NAME") : info.get("NAME2"));
		String type = (String)info.get("TYPE");
		
		data.put("id", code);
		data.put("text", nm);
		data.put("type", type);
		data.put("data", info);
		
	    // Only types FL and T get children set to true; other nodes carry no children entry.
	    if("FL".equals(type) || "T".equals(type)) {
	    	data.put("children", true);	    	
	    }
		
		return data;
	}
	
	public static String generateUUID() {
		// Removing the hyphens from a random UUID leaves 32 upper-case hex characters.
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
	
	public static String getDecrypt(String str) throws Exception {
		String cryptStr = new Crypt().getDecrypt(str);
		// A null result from the decryptor is turned into an exception whose message includes the
		// input.
		if(cryptStr == null) {
			throw new Exception("decrypt error : "+str);
		}
		
		return cryptStr;
	}

	public static String getNow(String format) {
		SimpleDateFormat f = new SimpleDateFormat(format);
		
		return f.format(new Date());
	}
	
	public static String getTime() {
		SimpleDateFormat f = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS] ");
		return f.format(new Date()); 
	}
	
	public static String getTime(String key) {
		SimpleDateFormat f = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss SSS]");
		if(key!=null && key.length()>0) {
			return f.format(new Date())+"["+key+"] ";
		}
		else {
			return f.format(new Date()); 
		}
	}
	
	public static String ConvertSpecialString(String str) {
		if(str != null && str.length()>0) {
			// Because &amp; is replaced first, "&amp;lt;" becomes "&lt;" and then "<" in the next
			// step.
			str = str.replaceAll("&amp;", "&");
			str = str.replaceAll("&lt;", "<");
			str = str.replaceAll("&gt;", ">");
			str = str.replaceAll("&quot;", "\"");		
		}
		return str;
	}
	
	public static boolean IsNullOrEmpty(String val) {
		if(val == null) return true;
		
		if("".equals(val) || val.length() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Formatting and then re-parsing truncates the current time to the pattern's precision. For
	 * example, "yyyy-MM-dd" yields today at midnight.
	 */
	public static Date getToday(String format) throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String now = sdf.format(new Date());
		return sdf.parse(now);
	}
}
