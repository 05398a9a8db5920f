/*
 * Servlet filter that works out the requested page name and extension from the URI and passes the
 * request down the chain. If any step inside the try throws, including the downstream chain, it
 * logs the exception and forwards to /error.jsp.
 */
package com.gallarel.outer.filter;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ApiUrlFilter implements Filter {
	static CLoger cloger = new CLoger();
    
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws java.io.IOException, ServletException {
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		
	    req.getSession();
	    
	    String requstUrl = req.getRequestURI();
	
	    String remoteSvr = req.getRemoteAddr();
	    req.getServerName();
	    Util.ifnull(req.getHeader("referer"),""); 
		
	    String url = "";
	    String ext = "";
	    String pageNm = "";
    	
	    req.getHeader("User-Agent");
	    boolean relocationFlag = false;
	
	    String remoteServer =   "localhost,127.0.0.1"; 
	    String forwardto	=  	"/error.jsp"; 		
	    
	    try{   	
	    	// Strips the context path and the slash after it, so with context "/app" and URI
	    	// "/app/api/v1/data.do", url becomes "api/v1/data.do".
	    	url = requstUrl.substring( req.getContextPath().length()+1 );
	     	
	    	// Takes the last path segment and cuts it at any '?', so the example gives pageNm
	    	// "data.do".
	    	pageNm = url.substring( url.lastIndexOf("/")+1, ( url.indexOf("?") > 0 ? url.indexOf("?") :  url.length() ));
	    	// "data.do" gives ".do". A page name with no dot makes lastIndexOf return -1, so
	    	// substring throws and the request ends at the error page.
	    	ext = pageNm.substring( pageNm.lastIndexOf(".") );
	    
	    	String[] remoteServers = remoteServer.split("\\,");
			
 		
			if ( ".jsp".equals(ext) ) {

			}
			
			
			
			for(int ii=0;ii<remoteServers.length;ii++){
				if(remoteSvr.indexOf(remoteServers[ii]) > -1 ){
					relocationFlag = false;
				}
			}
		
		 
		    
			if(relocationFlag){
				req.getRequestDispatcher(forwardto).forward(req,res);
			}else{
				chain.doFilter(req, res);
			}
	    	
	    }catch(Exception e){
	    	// This point is reached by errors from the URI slicing above and by errors thrown from
	    	// chain.doFilter.
	    	cloger.info("ApiUrlFilter Error : "+e);
	    	req.getRequestDispatcher(forwardto).forward(req,res);
	    	return;
	    }
   
	}
    
	public void destroy() {
	}

	public void init(FilterConfig config) throws ServletException {
    
    }
}
