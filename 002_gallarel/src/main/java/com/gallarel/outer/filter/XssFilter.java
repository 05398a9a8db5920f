/*
 * Servlet filter that routes each request by its URI. A URI containing ".jsp" goes down the chain
 * inside a RequestWrapper, and a URI containing ".maf" must pass an access check or is forwarded
 * to /error.jsp. All other URIs pass unchanged. The .maf check uses the referer and User-Agent
 * headers, the userID and adminID session attributes, and a list of client addresses read from the
 * SSO_AUTH_IP option.
 */
package com.gallarel.outer.filter;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class XssFilter implements Filter {

    /**
     * Set in init and cleared in destroy; doFilter never reads it.
     */
    private FilterConfig fc;

	static CLoger cloger = new CLoger();
    
    public void destroy() {
        fc = null;
    }

    public void doFilter(ServletRequest req, ServletResponse resp,
            FilterChain chain) throws IOException, ServletException {

        HttpServletRequest hreq = (HttpServletRequest)req;
        
        // getSession() creates a session when none exists, so the attribute lookups in the .maf
        // branch always have a session to read.
        HttpSession session = hreq.getSession();
        
        String ext		=	hreq.getRequestURI();
        
        String ref = hreq.getHeader("referer");
        String remoteSvr = req.getRemoteAddr();
        String dnsName = XMatrix.WEB_DNSNAME;		
        
        String forwardto	=  "/error.jsp";
        String agent = hreq.getHeader("User-Agent");
        
        // Semicolon-separated client addresses that may reach .maf pages even when the referer
        // check fails; a missing option becomes "".
        String	options		=	Util.ifnull(XMatrix.getRepOption("SSO_AUTH_IP"),"");
        
        boolean relocationFlag = false;
        
        // relocationFlag is still false at this point, so every .jsp request takes the wrapped
        // branch.
        if ( ext.indexOf(".jsp") > -1 ){
     		 if(relocationFlag){
     			req.getRequestDispatcher(forwardto).forward(hreq,resp);
     		}else{  			 
	     		chain.doFilter(new RequestWrapper(hreq), resp);
     		}
        }else if(ext.indexOf(".maf") > -1 ){
        	String userId,adminId;
        	// When Util.isEmptynull reports no referer, the request gets through only if it sends
        	// one of the four fixed User-Agent values or its URI contains SimpleSSO.maf.
        	if(Util.isEmptynull(ref)){
        	    //User-Agent style SSO
        		 if( "MTXINS~1".equals(agent) || "MatrixCore3.0 WinHTTP".equals(agent) || "Matrix Core Agent v2.1".equals(agent) || "MetaCore-Server".equals(agent)){
        			 relocationFlag = false;
        		 }else {
        			 relocationFlag = true;   			 
        		 }
        		 if(ext.indexOf( "SimpleSSO.maf") > -1){
        			 relocationFlag = false;        			 
        		 }		
        	
        	}else {
				userId =(String)session.getAttribute("userID");
				adminId =(String)session.getAttribute("adminID");
				 
				// && binds tighter than ||, so access is granted if the referer contains dnsName
				// and the session holds a user or admin id, or if the referer contains login.jsp
				// whatever the session holds.
				if (ref.indexOf(dnsName) > -1  && (!Util.isEmptynull(userId) || !Util.isEmptynull(adminId)) ||  ref.indexOf("login.jsp") > -1) {
					relocationFlag = false;
				}else{
					relocationFlag = true;
				}

        	}
        	
        	if(relocationFlag){
    			String[] remoteServers = options.split("\\;"); 

    			for(int ii=0;ii<remoteServers.length;ii++){
    				if(remoteSvr.equals(remoteServers[ii])){
    					relocationFlag = false;
    				}
    			}
        	}
        	
        	if(relocationFlag){
        		req.getRequestDispatcher(forwardto).forward(hreq,resp);
    		}else{  			 
	     		chain.doFilter(hreq,resp);
     		} 
 
        }else{
        	chain.doFilter(hreq,resp);
        }      
    }

	public void init(FilterConfig fc) throws ServletException {
        this.fc = fc;
    }

}
