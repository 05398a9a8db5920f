/*
 * Turns a servlet request into a RequestBean map holding its parameters plus request context, and
 * exposes string session attributes as JSON. For multipart requests, Commons FileUpload parses the
 * body once: form fields become entries and uploaded file items are collected under "file_list".
 * For other requests, each parameter is URL-decoded and, in portal mode, passed through
 * StringUtil.strFilter, with repeated values joined by commas. Both paths then add the multipart
 * flag, the session, the HTTP method and the request itself.
 */
package com.gallarel.portal.comm.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.bean.FileBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.util.gson.JsonUtil;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class RequestUtil {

    private static final List<FileBean> fileBeanList = null;

    /**
     * One logger is shared by all the static methods.
     */
    private static CLoger loger = new CLoger();

    public static RequestBean getRequestMap(HttpServletRequest req) throws Exception
    {
		// Defaults to portal mode, which filters every value through StringUtil.strFilter.
		return getRequestMap(req, true);
	}
	
    @SuppressWarnings("rawtypes")
	public static RequestBean getRequestMap(HttpServletRequest req, boolean isPortal) throws Exception
    {
        RequestBean requestMap = null;

        boolean isMultipart = ServletFileUpload.isMultipartContent(req);

        try
        {
            // The character encoding must be set before any parameter or body is read, or the
            // servlet container ignores it.
            req.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);

			if (isMultipart)
			{
                List<FileItem> fileList = new ArrayList<FileItem>();

                try {
                    // Create a factory for disk-based file items
                    DiskFileItemFactory factory = new DiskFileItemFactory();
                    // Upload items up to 1 MB are kept in memory; larger ones are written to
                    // temporary files.
                    factory.setSizeThreshold(1024*1024);

                    // Create a new file upload handler
                    ServletFileUpload upload = new ServletFileUpload(factory);
                    
    				List<?> items = upload.parseRequest(req);
    				if(items != null) {
    					// The parsed item list is walked twice, first for form fields and then for
    					// file items, because the request body can only be parsed once.
    					requestMap = setRequestBeanByIterator(items.iterator(), isPortal);
    					if(requestMap == null) {
    	                    throw new Exception("Request Parameter 추출에 실패");    						
    					}
    					
    					Iterator iter = items.iterator();
    					while(iter.hasNext()) {
    						FileItem item = (FileItem) iter.next();
    						if(!item.isFormField()) {
    							fileList.add(item);
    						}
    					}
    				}
                } catch(FileUploadBase.SizeLimitExceededException e) {
                }
                
                requestMap.put("file_list", fileList);
            }
			else
            {
				requestMap = new RequestBean();

				Enumeration<?> paramNames = req.getParameterNames();
				while (paramNames.hasMoreElements())
				{
					String key = (String) paramNames.nextElement();
					String[] arrVal = req.getParameterValues(key);
					String val = "";
					
					// getParameterValues returns values the container has already decoded. This
					// second URLDecoder pass turns "+" into a space and decodes any remaining %xx
					// sequences.
					if(arrVal.length == 1) {
						String tempVal = arrVal[0];
                        tempVal = URLDecoder.decode(tempVal, XMatrix.WEB_REQUESTCHARSET);
                        
                        if(isPortal) {
                        	tempVal = StringUtil.strFilter(tempVal);
                        }
                        val = tempVal;
					}
					else
					{
						// Multi-valued keys lose a "[]" suffix. For example, ids[]=1&ids[]=2 is
						// stored as ids with the value "1,2".
						key = key.replace("[]", "");
						for(int i=0;i<arrVal.length;i++) {
							if(val.length()>0) {
								val += ",";
							}
							
							String tempVal = (String) arrVal[i];
							tempVal = URLDecoder.decode(tempVal, XMatrix.WEB_REQUESTCHARSET);
                        
	                        if(isPortal) {
	                        	tempVal = StringUtil.strFilter(tempVal);
	                        }
	                        val += tempVal;
						}
						
					}
					
					loger.debug("[PORTAL] CommService.getRequestMap() - key:" + key + " / val:" + val);
					requestMap.put(key, val);						
				}								
            }

            HttpSession session = req.getSession();

            // These keys are added after the parameters, so a request parameter with the same name
            // is overwritten.
            requestMap.put("__portal__isMultipart", isMultipart);
            requestMap.put("__portal__session", session);
            requestMap.put("portal_request_moethod", req.getMethod());
            requestMap.put("request", req);
            loger.debug("[PORTAL] CommService.getRequestMap() - isMultipart : " + isMultipart);
        }
        catch (Exception e)
        {
        	loger.error("[ERROR][PORTAL] RequestUtil.getRequestMap() Exception : " + e.getMessage());
            // Failures are rethrown as a plain Exception that carries only the message.
            throw new Exception(e.getMessage());
        }
        
        return requestMap;
    }
    
    @SuppressWarnings("rawtypes")
	public static RequestBean setRequestBeanByIterator(Iterator<?> iter, boolean useStrFilter) throws Exception {
		RequestBean bean = new RequestBean();
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			if (item.isFormField()) {
				String name = item.getFieldName();
				String value = StringUtil.initStr(item.getString(XMatrix.WEB_REQUESTCHARSET),"");
				if(useStrFilter) {
					value = StringUtil.strFilter(value);
				}
				bean.put(name, value);
			}
		}
		return bean;
    }  
    
	@SuppressWarnings("unchecked")
	public static String isAuthenticated(HttpSession session) throws Exception {
		String ret = "{}";

		if (session != null) {
			Enumeration<?> e = session.getAttributeNames();
			@SuppressWarnings("rawtypes")
			HashMap<String, String> sessionmap = new HashMap();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				Object obj = session.getAttribute(key);
				if(obj instanceof String) {
					String val = (String) obj;					
					sessionmap.put(key, val);
				}
			}
			ret = JsonUtil.parseToString(sessionmap);			
		}
		return ret;
	}
	
	@SuppressWarnings("unchecked")
	public static void isAuthenticated(HttpServletRequest req) throws Exception {
		// getSession(false) does not create a session, so this expects one to exist already.
		HttpSession session = req.getSession(false);
		Enumeration<?> e = session.getAttributeNames();
		@SuppressWarnings("rawtypes")
		HashMap<String, String> sessionmap = new HashMap();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			Object obj = session.getAttribute(key);
			if(obj instanceof String) {
				String val = (String) obj;
				
				// Keys are upper-cased before the check. Every value is then passed through
				// StringUtil.cleanXSS except the one stored under PORTAL_UID.
				key = key.toUpperCase();
				if(!key.equals("PORTAL_UID") && !key.equals("userID")) {
					val = StringUtil.cleanXSS(val);
				}
				sessionmap.put(key, val);
			}
		}
		// The JSON is encrypted with Crypt and stored as the SESSION_INFO request attribute.
		String sessionString = new Crypt().getEncrypt(JsonUtil.parseToString(sessionmap));
		req.setAttribute("SESSION_INFO", sessionString);			
	}
	
}
