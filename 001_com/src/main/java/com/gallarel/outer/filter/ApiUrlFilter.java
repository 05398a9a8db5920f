/*
 * Works out the page name and extension of each request and, for Agent.maf calls, reads the whole
 * body and forwards to /error.jsp when it holds an escaped script tag or an entity declaration.
 * Requests that pass go on down the chain; any exception while parsing or reading also forwards to
 * the error page instead of reaching the chain.
 */
package com.gallarel.outer.filter;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ApiUrlFilter implements Filter {
	
	 static CLoger cloger = new CLoger();

  public void destroy() {
	  
  }
  
  public void doFilter(ServletRequest servletRequest,
    ServletResponse servletResponse, FilterChain chain)
    throws IOException, ServletException {
	  
    HttpServletRequest req = (HttpServletRequest) servletRequest;
    HttpServletResponse res = (HttpServletResponse) servletResponse;
    HttpSession session = req.getSession();

    String requstUrl = req.getRequestURI();
    String remoteAddr = req.getRemoteAddr();
    String hostNm = req.getServerName();
    
    String referer = Util.ifnull(req.getHeader("referer"), "");

    String url = "";
    String ext = "";
    String pageNm = "";
    
    boolean adminflag = false;
    boolean authflag = false;
    boolean relocationFlag = false;

    String remoteServer = "portal.example,vendor.example,127.0.0.1";
    
    String forwardto = "/error.jsp";
    
    try {
      // Drops the context path and the slash after it: context /app with URI /app/api/Agent.maf
      // gives api/Agent.maf; with an empty context path only the leading slash goes.
      url = requstUrl.substring(req.getContextPath().length() + 1);
      // Takes the text after the last slash; getRequestURI carries no query string, so the
      // question-mark branch normally falls back to the full length.
      pageNm = url.substring(url.lastIndexOf("/") + 1, url.indexOf("?") > 0 ? url.indexOf("?") : url.length());
      // Keeps the dot, giving .maf for Agent.maf; a page name without a dot makes substring(-1)
      // throw, sending the request to the catch and the error page.
      ext = pageNm.substring(pageNm.lastIndexOf("."));

      if (url.indexOf("admin/") > -1) {
        adminflag = true;
      }

      if (url.indexOf("matrixAuth/") > -1) {
        authflag = true;
      }
      
   	
      String[] spHostNm = remoteServer.split("\\,");
      
      // Only .maf pages are inspected, and of those only Agent.maf has its body read; every other
      // request goes straight to the chain.
      if(".maf".equals(ext)) {
    	  
    	  relocationFlag = false;
    	  if("Agent.maf".equals(pageNm)) {
    		  cloger.debug("Agent maf  Call !!!! ");
    		  if(session==null) {
    			  cloger.debug("session is null !!!! ");
    			  relocationFlag = true;
    			  forwardto = forwardto +"?param=1";
    		  } else {
    			  StringBuilder stringBuilder = new StringBuilder();
    			  InputStream inputStream = req.getInputStream();
                 if (inputStream != null) {
                     BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                     char[] charBuffer = new char[512];
                     int bytesRead = -1;
                     // Reads 512 characters at a time until read returns -1 at end of stream.
                     while ((bytesRead = bufferedReader.read(charBuffer)) > 0) {
                         stringBuilder.append(charBuffer, 0, bytesRead);
                     }
                 } else {
                     stringBuilder.append("");
                 }
                 
                 String body = stringBuilder.toString();
                 // Reject bodies carrying escaped script tags or entity declarations
                 if(body != null && body.length() > 1) {
                	 
                	 // Matches a lowercase &lt; then up to ten spaces then script in any case, so
                	 // &lt; SCRIPT matches but &LT;script does not.
                	 if(Util.isPatternInString(body, "[&][l][t][;][ ]{0,10}[Ss][Cc][Rr][Ii][Pp][Tt]")) {
                		 relocationFlag = true;
                	 }
                	 
                	 // Matches <! followed by up to two spaces and then entity in any case, for
                	 // example <! Entity.
                	 if(Util.isPatternInString(body, "[<][!][ ]{0,2}[Ee][Nn][Tt][Ii][Tt][Yy]")) {
                		 relocationFlag = true;
                	 }
                 }
                 inputStream.close();
                 cloger.debug("body has XXE text ");
                 
    		  }
    	  }
    	  
      }

      // Returning after the forward keeps the request from also reaching chain.doFilter.
      if(relocationFlag) {
    	  req.getRequestDispatcher(forwardto).forward(req, res);
    	  return;
      }

      // Continue through filter chain
      chain.doFilter(req, res);
      
    } catch (Exception e) {
      cloger.info("ApiUrlFilter Error : " + e);
      // Forwards to whatever forwardto held when the exception hit, either /error.jsp or
      // /error.jsp?param=1.
      req.getRequestDispatcher(forwardto).forward(req, res);
      return;
    }
  }

  public void init(FilterConfig filterConfig)
    throws ServletException {
  }

}
