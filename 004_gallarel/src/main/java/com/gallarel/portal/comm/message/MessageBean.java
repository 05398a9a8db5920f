/*
 * Loads message text for each language from XML files under the context path and caches it in two
 * static maps, one normal and one cs, that the whole application shares. getMap checks the cache
 * for the matching map and parses the file only on a miss. reload re-parses every language already
 * cached. XMLResourceBundleParser turns each file into a key-to-text map.
 */
package com.gallarel.portal.comm.message;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class MessageBean {
	/**
	 * Language used when the caller supplies no language code.
	 */
	public static String DEFAULT_LANG = "ko";
	public static Map<String,Map<String,String>> messageMap = new HashMap<String,Map<String,String>>();
	public static Map<String,Map<String,String>> messageMap_cs = new HashMap<String,Map<String,String>>();

	/**
	 * For language "ko" the file read is XMatrix.PATH_CONTEXTPATH + "/portal/lang/message_ko.xml".
	 * The cs files use the same scheme under lang/cs/message_cs_.
	 */
	public static String messagePath_prefix = XMatrix.PATH_CONTEXTPATH+"/portal/lang/message_";
  public static String messagePath_cs_prefix = XMatrix.PATH_CONTEXTPATH+"/portal/lang/cs/message_cs_";

  public static Map<String,String> getMap(String langCode) {
		return getMap(langCode, false);
	}

	public static Map<String,String> getMap(HttpSession session) {
		// Reads the LANG_CODE session attribute. A null session throws here, outside the try
		// block.
		String langCode = (String)session.getAttribute("LANG_CODE");		
		return getMap(langCode, false);
	}
	
	public static Map<String,String> getMap(String langCode, boolean csFlag) {
		Map<String,String> langMap = null;
		CLoger loger = new CLoger();
		
		InputStream is = null;
		
		try {
			// A null or empty code falls back to the default. Lower-casing lets "KO" and "ko"
			// share one cache entry.
			if(StringUtil.isNull(langCode)) {
				langCode = DEFAULT_LANG;
			}
			langCode = langCode.toLowerCase();
			
			String key = langCode;
			
			String path = "";
			
//			 if service cs mode
	    if(csFlag) {
			    langMap = (Map<String,String>)messageMap_cs.get(key);
			    if(langMap == null) {
			        // If the file is missing, the FileInputStream constructor throws. The catch
			        // below logs it, nothing is cached and null is returned, so the next call
			        // tries the file again.
			        path = messagePath_cs_prefix + key + ".xml";
			        loger.info("[PORTAL] Get Message("+key+") - "+path);
			        is = new FileInputStream(new File(path));
			        
			        if(is != null) {
		            langMap = (new XMLResourceBundleParser()).parsing(is);
		            messageMap_cs.put(key, langMap);
			        }
			    } else {
			        // cache data
		      }   
			    
			} else {
			    langMap = (Map<String,String>)messageMap.get(key);
			
			    if(langMap == null) {
			        path = messagePath_prefix + key + ".xml";
			        loger.info("[PORTAL] Get Message("+key+") - "+path);
			        is = new FileInputStream(new File(path));
			        
			        if(is != null) {
		            langMap = (new XMLResourceBundleParser()).parsing(is);
		            messageMap.put(key, langMap);
			        }
			    } else {
			        // cache data
			    }			    
			}
      
      loger.debug("MessageBean key - "+key);
      loger.debug("MessageBean path - "+path);
      
			
		} catch(Exception e) {  
			loger.error("[PORTAL] MessageMapper.getMap("+langCode+") : " + e.getMessage());
		} finally {
			// Closes the stream in every case, including after a parse error.
			try{if(is!=null) is.close();}catch(Exception e){}
			is=null;
		}
		
		return langMap;
	}
 
	/**
	 * Re-reads only the languages already in the caches, normal maps first, then cs maps. A
	 * language never requested stays unloaded.
	 */
	public static void reload() {
		CLoger loger = new CLoger();
		String path = "";
		String langCode = "";
    
    InputStream is = null;
    Map<String,String> langMap = null;
    Iterator<String> it = null;
        
		try {
		    // for normal language mode
			it = messageMap.keySet().iterator();
			while(it.hasNext()) {
			    langCode = (String)it.next();
	        path = messagePath_prefix + langCode + ".xml";
	        loger.info("[PORTAL] [1] Get Message("+langCode+") - "+path);
	        is = new FileInputStream(new File(path));
		        
	        if(is != null) {
            langMap = (new XMLResourceBundleParser()).parsing(is);
            // Replacing the value of an existing key is not a structural change to a HashMap, so
            // the key-set iterator stays valid.
            messageMap.put(langCode, langMap);
	        }
	        is.close();
			}
		    
	    // for contact center language mode
		    it = messageMap_cs.keySet().iterator();
		    while(it.hasNext()) {
		        langCode = (String)it.next();
		        path = messagePath_cs_prefix + langCode + ".xml";
		        loger.info("[PORTAL] [2] Get Message("+langCode+") - "+path);
            is = new FileInputStream(new File(path));
            
            if(is != null) {
                langMap = (new XMLResourceBundleParser()).parsing(is);
                messageMap_cs.put(langCode, langMap);
            }
            is.close();
		    }
		} catch(Exception e) {  
			loger.error("[PORTAL] MessageMapper.getMap("+langCode+") : " + e.getMessage());
		} finally {
			try{if(is!=null) is.close();}catch(Exception e){}
			is=null;
		}
	}
}
