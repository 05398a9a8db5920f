/*
 * Handles one agent request inside a servlet, then reports its outcome. execute() picks a path: a
 * log-only stop, a markup filter for the CS agent, an ML body conversion, configuration-management
 * import and export for agent code 12, or forwarding the request. Forwarding goes to a local URL
 * through the RequestDispatcher or to a remote HTTP(S) service whose reply is streamed back. Both
 * methods share state inherited from AgentDAO, such as the request body, ErrorMessage, the timing
 * fields and the logger. The caller is expected to run execute() first and then pass its result
 * and getErrorMessage() to Finish(), which logs the outcome and writes agent-specific result text.
 */
package com.gallarel.agent;

import com.gallarel.agent.dao.AgentDAO;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request-scoped agent: each instance wraps one request/response pair, and all routing data
 * (m_AGENT, m_AgentCode, m_MODULE, m_BODY and so on) comes from fields filled by AgentDAO.
 */
public class Agent  extends AgentDAO
{
   /**
    * Creates new Agent object
    *
    * @param  req         			HttpServletRequest  
    * @param  res         			HttpServletResponse 
    */
   public Agent(HttpServletRequest req, HttpServletResponse res)
   {
      super(req, res);
   }
   
   /**
    * Same as the two-argument form but also hands a locale string to AgentDAO.
    */
   public Agent(HttpServletRequest req, HttpServletResponse res, String locale)
   {
      super(req, res, locale);
   }
   /**
    * Agent Business Logic
    */
   public boolean execute()
   {
      // Streams and readers are declared outside the try so the outer finally block can close
      // whichever ones a branch actually opened.
      OutputStreamWriter wr=null;
	   InputStream is = null;
	   RequestDispatcher rd;
	   
	   PrintWriter	out  		= null;
      BufferedReader br		= null;

	   String target=null;
      // flag 0 means forward inside this web application and 1 means relay to a remote URL; it is
      // derived only from m_Locale further down.
      int flag=0;
      try
      {
        // module L0 is logging only
	    	 cloger.debug("Agent.execute"
	    			 + " AGENT : ["+m_AGENT
	    			 +"] , AgentCode : ["+m_AgentCode
	    			 +"] , AgentLog flag : ["+m_LogOnlyFlag
	    			 +"] , Module : ["+m_MODULE
	    			 +"]"
	    			 );
    	  
       // Log-only requests (module L0 or m_LogOnlyFlag) return success immediately without
       // touching the response, so Finish() only records the log entry.
       if ("L0".equals(m_MODULE) || m_LogOnlyFlag) {
    	     // L0 :admin logging control
         cloger.debug("Agent log 처리 Only");
         return true;
       }
    	  // i-META 조회 request Filtering
    	  if(m_AGENT.equals("CS")){
        		// Bodies of length 0 or 1 skip the filter; a body that trips xmlFilter makes
        		// execute() return false with a fixed message, which Finish() writes back for the
        		// CS agent.
        		if (m_BODY!=null && m_BODY.length() > 1 ) {
        			if (!xmlFilter(m_BODY)) {
        				ErrorMessage = "Filter works.  Check text";
        				return false;
        			}
        		}
      	}

    	  
         // ML requests are answered locally: the request body is converted by setResponseBody and
         // written to the response line by line through the writer, and the request is never
         // forwarded.
         if("ML".equals(m_AGENT)){
      		  String	tmp			= getRequestBody();

      		  cloger.debug("[MultiLanguage Server setting]m_ServerLang  : "+this.m_LangCode);
      		  InputStream bai = null;
      		  m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
    			  m_RES.setContentType("text/xml");
      		  // The converted text is re-encoded in the response charset and read back with the
      		  // same charset, so the line copy does not change the characters.
      		  String	mOut=setResponseBody(tmp);
      		 	bai = new ByteArrayInputStream(mOut.getBytes(XMatrix.WEB_RESPONSECHARSET));
      			m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
    			  out  = m_RES.getWriter();

    			   // copy converted body to response
    			  br =new BufferedReader(new InputStreamReader(bai, XMatrix.WEB_RESPONSECHARSET));
    		 	  String line;
    		       while ((line = br.readLine()) != null) {
    		          out.println(line);
    		      }
    		       out.flush();
         	    // bai is closed here; out and br are closed by the outer finally block.
         	    if (bai != null) {
         	    	try {
						bai.close();
					} catch (IOException ioe) {
						}
         	    }

         	  return true;
      	   }


    	  // Configuration management runs only when XMatrix.WEB_CONFIGMGTOUTER is on and the agent
    	  // code is 12; each outcome returns before any forwarding.
    	  if(XMatrix.WEB_CONFIGMGTOUTER   && m_AgentCode == 12){
          // Configuration Manager
            // m_CMFlag : [E,I]
    		  cloger.debug("Configuration Manager execute");
    		  
    		  String dstrbGroup = null;
    		  String actionFlag = null;
    		  if (m_BODY != null) {
    			  String [] params = null;
    			  // The body is treated as a form string. For example,
    			  // "dstrbGroup=G1&actionflag=E" splits into two params, giving dstrbGroup "G1"
    			  // and actionFlag "E".
    			  params = m_BODY.split("\\&");
    			  for (int ii = 0 ; params.length > ii ; ii++) {
        			  cloger.debug("m_BODY ["+ii+"] = " + params[ii]);
    				  if (params[ii].indexOf("dstrbGroup") == 0) {
    					  // The value is everything after the first '=', so "dstrbGroup=A=B" gives
    					  // "A=B"; a param without '=' yields the whole param because indexOf
    					  // returns -1.
    					  dstrbGroup = params[ii].substring(params[ii].indexOf("=") + 1);
    				  } else if (params[ii].indexOf("actionflag") == 0) {
    					  actionFlag = params[ii].substring(params[ii].indexOf("=") + 1);
    				  } 
    				  
    			  }
    		  } else if (m_BODY == null && m_CMFlag != null) {
    			  actionFlag = m_CMFlag;
    		  }
    		  
    		  // An empty or missing actionflag in the body falls back to m_CMFlag, the same value
    		  // used when there is no body at all.
    		  if(Util.isEmpty(actionFlag)) actionFlag = m_CMFlag;
    		  
    		  cloger.debug("actionFlag : "+actionFlag + ", dstrbGroup : " + dstrbGroup);
    		  
    		  
    		  // A distribution group takes priority over any action flag: with both present, only
    		  // the group loader runs and its return text becomes ErrorMessage.
    		  if (!Util.isEmpty(dstrbGroup)) {
    				m_Loger.setObject( dstrbGroup);
    				com.gallarel.outer.cm.CMLoadSamsungCard cmLoad = new com.gallarel.outer.cm.CMLoadSamsungCard(dstrbGroup,m_IPADDR);
    				ErrorMessage = cmLoad.importCMAgent(); 
    				return true ;
    		  } else if(!Util.isEmpty(actionFlag)){
    			  // "E" exports and "I" imports; any other non-empty flag runs neither and still
    			  // returns true with ErrorMessage unchanged.
    			  if (actionFlag.equals("E")){
        	    		com.gallarel.outer.cm.CMExport cmExport = new com.gallarel.outer.cm.CMExport(m_OBJECT,m_IPADDR);
        	    		ErrorMessage = cmExport.exportCMAgent();  
    			  }
    			  
    			  if (actionFlag.equals("I")){
    				  com.gallarel.outer.cm.CMImport cmImport = new com.gallarel.outer.cm.CMImport(m_OBJECT,m_IPADDR);
    				  ErrorMessage = cmImport.importCMAgent();  
    			  }
    			  cloger.debug("Success  Message : "+ErrorMessage);
    			  return true ;
    		  } else {
    			  // With neither a group nor a flag, the outcome depends only on whether the file
    			  // import succeeds.
    			  com.gallarel.admin.CMLoad cmLoad = new com.gallarel.admin.CMLoad(m_OBJECT,m_IPADDR);
    			  if (cmLoad.importCMFile()) {
    				  return true;
    			  } else {
    				  ErrorMessage = "Configuration Management Error ";
    				  return false;
    			  }
    		  }

    	  }

       // From here on the request is forwarded; the target URL comes from getTarget() in the DAO.
       target=getTarget();
       if(m_Locale.equals ("LOCAL")){
      	 flag=0;
       }else{
      	 flag=1;
       }

      cloger.debug("Service Forwarding to :   "+target+", flag :"+flag);
      // Example of the query suffix below: "/svc.do" becomes "/svc.do?isDispatch=true", while
      // "/svc.do?a=1" becomes "/svc.do?a=1&isDispatch=true".
      if (flag==0)
      {
         // Forwarding to local Domain
         //----------------------------------------------------------
         if(target.indexOf("?") > -1){
        	 target = target + "&isDispatch=true";
         }else{
        	 target = target + "?isDispatch=true";
         }
         cloger.debug("Service Forwarding to Local Domain URL : "+target);
         // A forward hands the same request and response to the target inside this container, so
         // nothing has been written to the response before this point.
         rd = m_REQ.getRequestDispatcher(target);
         rd.forward(m_REQ, m_RES);
         //---------------------------------------------------------
      }else if(flag==1){
         //  Forwarding to Remote matrix Domain
         // a service of this server (local form of getTarget) is called at this server's own address
         if (target.startsWith("/")) target = new URL(new URL(m_REQ.getRequestURL().toString()), m_REQ.getContextPath() + target).toString();
         cloger.debug("Service Forwarding to Remote Domain   URL : "+target);
         // This mark is the start of the remote leg; Finish() subtracts it from the response time
         // to log how long the remote call took for CS requests.
         m_RemoteAccessTime = System.currentTimeMillis();
         // The timeout option is in seconds (default "600") and is applied to both connect and
         // read as milliseconds, so 600 becomes 600000 ms.
         int connectionTimeout = Integer.parseInt(XMatrix.getRepOption("URL_CONNECTIONTIMEOUT",  "600"));
         cloger.debug("URL Connection timeout : "+connectionTimeout+" [sec]");
         if(target.toLowerCase().indexOf("https://") >= 0  ){
         	 // https: protocol
         	 cloger.debug("Https  Remote server connect Start");
         	 
	           	URL url = new URL(target);

		        HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		        cloger.debug("Remote server SSL connected");
	            connection.setConnectTimeout(connectionTimeout * 1000);
	            connection.setReadTimeout(connectionTimeout * 1000);
	            // The HTTPS branch always posts. Agent codes 7 and 13 send XML and every other
	            // code sends a URL-encoded form body.
	            connection.setRequestMethod("POST");
		        connection.setDoOutput(true);
		        connection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);

		        if (m_AgentCode==7 || m_AgentCode==13) connection.setRequestProperty("Content-Type", "text/xml;charset=" +  XMatrix.WEB_REQUESTCHARSET);
		        else
		           connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" +  XMatrix.WEB_REQUESTCHARSET);
		        wr = new OutputStreamWriter(connection.getOutputStream());
		        if (m_AgentCode==13)  wr.write(this.getRequestBody(0));
		        else     wr.write(this.getRequestBody());
		        wr.flush();


		        // Input read
		        is = connection.getInputStream();

		        // The headers must be set before getOutputStream() or getWriter() is first called,
		        // because the servlet response commits its content type and encoding then.
		        m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
		    	m_RES.setContentType("text/xml");
		    	 // write to response stream
		        OutputStream output = m_RES.getOutputStream();
		        byte[] buffer = new byte[10*1024*1024];

		        try
		        {
		        	// Without a language code the remote bytes are copied untouched. With one, the
		        	// whole reply is gathered into a string, passed through setResponseBody, and
		        	// written back line by line.
		        	if(Util.isEmpty(m_LangCode)){
		        		// general  enviroments
			           int length = 0;
					   while ((length = is.read(buffer)) >  0) output.write(buffer, 0, length);
		        	}else{
		        		// multi-Language process
		        		// Read Input stream
		        		StringBuffer sb = new StringBuffer();
		        	   int n;
		        	   
		        	   while ((n = is.read(buffer)) != -1)   sb.append(new String(buffer, 0, n));   
		        	   // setResponseBody needs the complete reply, so the whole remote body is
		        	   // held in memory before anything is written to the client.
		        	   String	mOut=setResponseBody(sb.toString());
		 
		        	   InputStream bai = new ByteArrayInputStream(mOut.getBytes(XMatrix.WEB_RESPONSECHARSET));
		        	  	        	
		        	   out  = m_RES.getWriter();

			           // copy converted body to response
			           br =new BufferedReader(new InputStreamReader(bai, XMatrix.WEB_RESPONSECHARSET));
			    	   String line;
			           while ((line = br.readLine()) != null) { out.println(line);  }
			           out.flush();
		        	}
		         } catch (Exception e) {
		        	cloger.error(e);
		        } finally {
		            // Errors during the copy are only logged, so execute() still returns true for
		            // this branch even if the reply was cut short.
		            try {  if (output != null) output.close(); } catch (IOException e) {}
		            try {  if (is != null) is.close(); } catch (IOException e) {}
		         }
          	} else if(target.toLowerCase().indexOf("http://") >= 0) {
         		// http: protocol all
             	cloger.debug("Http  Remote server connect Start");
     	        URL url = new URL(target);
     	        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
     	       cloger.debug("Remote server connected");
               connection.setConnectTimeout(connectionTimeout*1000);
  	           connection.setReadTimeout(connectionTimeout*1000);


  	           // HttpURLConnection switches its method to POST when getOutputStream() is called,
  	           // so this branch posts even though only agent code 14 sets the method explicitly.
  	           connection.setDoOutput(true);

  			   connection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
  			   
  			     if(m_AgentCode ==7 || m_AgentCode ==13 ) { 
  			    	connection.setRequestProperty("Content-Type", "text/xml;charset=" +  XMatrix.WEB_REQUESTCHARSET);
  			     } else if(m_AgentCode ==14) {
  			    	 // Agent code 14 needs a user id; without one the call fails before any
  			    	 // connection output is opened.
  			    	 if(m_UID==null){
  			    		cloger.error("MTX-JCM ("+target+") User not found ");
  			    		ErrorMessage ="MTX-JCM ("+target+") User not found "; 
	 		    	    return false;
  			    	 }
  			    	connection.setRequestProperty("Content-Type", "application/json" + ";charset=" +  XMatrix.WEB_REQUESTCHARSET);
  			    	connection.setRequestMethod("POST");
  			    	// For code 14, m_ATTR2 is URL-decoded with the request charset and then sent
  			    	// as the raw JSON body instead of the form body.
  			    	m_ATTR2 =  java.net.URLDecoder.decode(m_ATTR2, XMatrix.WEB_REQUESTCHARSET);
  			    // send post json not parse
  			    } else {
			    	connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" +  XMatrix.WEB_REQUESTCHARSET);
  			    }
				wr = new OutputStreamWriter(connection.getOutputStream());
				   if (m_AgentCode==13) wr.write(this.getRequestBody(0));	
				   else if (m_AgentCode==14) wr.write(m_ATTR2);	
				   else wr.write(this.getRequestBody());
				   wr.flush();
				   InputStream  bai=null;
				   OutputStream output =null;
				   try
				   {
					   // HttpURLConnection.getInputStream() throws for error statuses such as 404
					   // or 500, so those land in the catch below. Only statuses that do not
					   // throw, such as 204, reach the non-200 check.
					   cloger.debug("ResponseCode : "+connection.getResponseCode());
					   is = connection.getInputStream();

					   cloger.debug("[i-META]  ResponseCode : "+connection.getResponseCode());
					   if(connection.getResponseCode() != 200) {
						   cloger.error("i-META Server ("+target+") Response Error \n" + connection.getResponseMessage());
						   ErrorMessage ="i-META Server ("+target+") Response Error"; 
						   return false;
					   } else {
						   // success

						   m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
						   m_RES.setContentType("text/xml");

						   // The same two copy modes as the HTTPS branch apply: raw bytes without
						   // a language code, converted text with one.
						   if(Util.isEmpty(m_LangCode)) {
							   // general  enviroments
							   output = m_RES.getOutputStream();
							   byte[] buffer = new byte[10*1024*1024];
							   int length = 0;
							   while ((length = is.read(buffer)) >  0) output.write(buffer, 0,  length);
						   } else {
							   // multi-Language process
							   // Read Input stream
							   cloger.debug("[MultiLanguage Server setting]m_ServerLang  : "+this.m_LangCode);
							   StringBuffer sb = new StringBuffer();
							   byte[] b = new byte[10*1024*1024];
							   int n;

							   while ((n = is.read(b)) != -1)   sb.append(new String(b, 0, n));
							   String	mOut=setResponseBody(sb.toString());
							   
							   bai = new ByteArrayInputStream(mOut.getBytes(XMatrix.WEB_RESPONSECHARSET));
							   m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
							   out  = m_RES.getWriter();

							   // copy converted body to response
							   br =new BufferedReader(new InputStreamReader(bai,  XMatrix.WEB_RESPONSECHARSET));
							   String line;
							   while ((line = br.readLine()) != null) {  out.println(line);  }
							   out.flush();

						   }
						   // The remote response time is recorded only on a successful copy; on
						   // failure it keeps whatever value it had before, which Finish() still
						   // uses for the CS timing log.
						   m_RemoteResponseTime = System.currentTimeMillis();

					   }

				   }  catch (Exception e) {

					   // On any failure the error text is written to the client as UTF-8 bytes
					   // while the header says the response charset, and execute() then returns
					   // false.
					   m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
					   m_RES.setContentType("text/xml");
					   output = m_RES.getOutputStream();
					   byte[] buffer = new byte[10*1024*1024];

					   this.ErrorMessage ="i-META Server ("+target+") Response Error"; 

					   is = new ByteArrayInputStream(ErrorMessage.getBytes("utf-8"));

					   int length = 0;
					   while ((length = is.read(buffer)) >  0) output.write(buffer, 0,  length);

					   cloger.error("i-META Server ("+target+") Response Error \n" + connection.getResponseMessage());
					   ErrorMessage ="i-META Server ("+target+") Response Error"; 
					   return false;

				   }  finally  {
					   // The disconnect in this finally block releases the HTTP connection whether
					   // the call succeeded or failed; the input stream is closed by the outer
					   // finally block.
					   if (bai != null) {  try {     bai.close();   } catch (IOException ioe) {  }   }
					   
					   if (output != null) { try {  output.close(); } catch (IOException e) {}  }

					   try { connection.disconnect(); } catch (Exception e) {}
				    }
             	}else{
             		// Schemes other than http and https use a plain URLConnection with no request
             		// method set, and the same XML-or-form content type rule as above.
             		cloger.debug("ETC Remote server connect Start");
             		URL url = new URL(target);
		             URLConnection connection = url.openConnection();
		             cloger.debug("Remote server connected");
	                connection.setConnectTimeout(connectionTimeout*1000);
			        connection.setReadTimeout(connectionTimeout*1000);
		            connection.setDoOutput(true);
	
				    connection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
				    if(m_AgentCode ==7 || m_AgentCode ==13 )   connection.setRequestProperty("Content-Type", "text/xml;charset=" +  XMatrix.WEB_REQUESTCHARSET);	
				    else    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" +  XMatrix.WEB_REQUESTCHARSET);
					wr = new OutputStreamWriter(connection.getOutputStream());
					if (m_AgentCode==13) wr.write(this.getRequestBody(0));
					else    wr.write(this.getRequestBody()); 
					wr.flush();
	
	
					// Input read
				    is = connection.getInputStream();
	
				    OutputStream output = null;
					try {
						m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
						m_RES.setContentType("text/xml");
						output = m_RES.getOutputStream();
					    byte[] buffer = new byte[10*1024*1024];
					    int length = 0;
						while ((length = is.read(buffer)) >  0)   	output.write(buffer, 0, length);
						// As in the HTTPS branch, copy errors are only logged here and execute()
						// returns true.
						m_RemoteResponseTime = System.currentTimeMillis();
					
					} catch (Exception e) {
						cloger.error(e);
					} finally {
						try {  if (output != null) output.close(); } catch (IOException e) {}
					}
					
             	}
         }
      }

      catch (IOException error)
      {
          // Any IOException or other exception from the paths above ends with ErrorMessage set to
          // the exception message and a false result.
          ErrorMessage = error.getMessage();
         cloger.error("Agent execute IO Error ");
         cloger.error(error);

         return false;
      }catch (Exception error)
      {
         ErrorMessage = error.getMessage();
         cloger.error("Agent execute Error ");
         cloger.error(error);

         return false;
      } finally {
				// Cleanup closes the shared streams in the same order for every path, ignoring
				// close errors so one failure cannot hide the result.
				if (is != null)   { try {  is.close(); } catch (IOException e) {}   } 
				if (wr != null)  {  try {  	wr.close(); } catch (IOException e) {}  }
            if (out != null)  {  try {  	out.close(); } catch (Exception e) {}  }
            if (br != null)  {  try {  	br.close(); } catch (IOException e) {}  }

	     }
      return true;
   }

   /**
    * Agent Finish logic
    *
    * @param  isok      		    Agent Result  
    * @param  message   	       Error Message
    */
   public void Finish(boolean isok, String message){
       // Records the outcome from execute() in m_Loger, writes result text to the client for the
       // CM, SM, CS and JC agents, and writes the log in the finally block.
       Writer writer = null;
       String result=null;
	   try{
	       cloger.debug("Success flag : "+isok +",  message : "+message);
	       // On success the log result is "Success". For log types 190 and 90, attr3 takes the
	       // session's ResultCount unless the request was log-only.
	       if(isok){
	    	   	m_Loger.setResult("Success");
	        	if(!m_LogOnlyFlag && ("190".equals(m_LOGTYPE) || "90".equals(m_LOGTYPE)))
	        		m_Loger.setAttr3((String)m_HttpSession.getAttribute("ResultCount"));
	        	  
	        	 result="Success";  
	        	
	        	 // When extra parameters exist they go to attr2, and a 190 log with a non-"0" row
	        	 // count that is not a count query has attr3 overwritten with "0".
	        	 if(!Util.isEmpty(m_ParamEx)){
					 m_Loger.setAttr2(m_ParamEx);

					 if("190".equals(m_LOGTYPE) && !"0".equals(m_ROWS) && !"true".equals(m_IsCount)){
						 m_Loger.setAttr3("0");
					 }
				 }
	    	}else{
	    		// On failure the message is stored in attr3, and result becomes "Fail " plus the
	    		// message.
	    		m_Loger.setResult("Fail");
	    		result="Fail"+" "+ message; 
	    		m_Loger.setAttr3(message);
	    	}
	    	// By Java precedence the SQL is logged when the request is not log-only and either
	    	// query logging is on with log type 190, or the log type is 90.
	    	if(!m_LogOnlyFlag && (XMatrix.SQL_QUERYLOG && "190".equals(m_LOGTYPE) || "90".equals(m_LOGTYPE))) {
				DatabaseInfo m_DbmsInfo=new DatabaseInfo();
				String dbAccount=null;

				m_DbmsInfo.getDatabaseInfoMap(m_CID);
				// A per-user database account is looked up only when the DBMS reports "1" for
				// getDbmsPer() and a user id is known; otherwise the shared DBMS account is used.
				if ("1".equals(m_DbmsInfo.getDbmsPer()) && !Util.isEmpty(m_UID)) {
					dbAccount = QueryUtil.getUserDbAccount(m_CID, m_UID);
				} else 	dbAccount = m_DbmsInfo.getDbmsUID();
				m_SQL = "/* ReportCode:"+m_ATTR1+", UserCode:"+m_UID+", DBAccount:"+dbAccount+" */ \n"+m_SQL;
				m_Loger.setSql(m_SQL);
			}
	    	cloger.debug("m_AGENT : "+m_AGENT+",  XMatrix.WEB_CONFIGMGTOUTER: "+XMatrix.WEB_CONFIGMGTOUTER+", ErrorMessage : "+ErrorMessage+", AgentCode : ["+m_AGENT+"]");
            // CM agents under outer configuration management always get a text reply, whether or
            // not execute() succeeded.
            if("CM".equals(m_AGENT) && XMatrix.WEB_CONFIGMGTOUTER){
            	m_OUT = m_RES.getOutputStream();
            	if(!Util.isEmpty(ErrorMessage)){
            		// A message starting with "0 " or "1 " is sent as is, and every other message
            		// is also sent unchanged. The check takes the first two characters of
            		// ErrorMessage.
            		String rtn = ErrorMessage.substring(0, 2);
            		if(rtn.equals("0 ")){
            			result=ErrorMessage;
            		} else if(rtn.equals("1 ")){
            			result=ErrorMessage;
            		} else {
            			result="" + ErrorMessage; 
            		}
            	} else {
                    result="Success";
            	}
           	
            	// Both branches write the result bytes straight to the stream with the platform
            	// default encoding; the writer created afterwards holds no text and is only
            	// flushed and closed.
            	if (XMatrix.WEB_RESPONSECHARSET.equals("utf-8")) {
            		m_OUT.write(result.getBytes());
            		writer = new BufferedWriter(new OutputStreamWriter(m_OUT, "UTF-8"));
            	} else {
            		m_OUT.write(result.getBytes());
            		writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
            	}
            	writer.flush();
            	writer.close();
           }else if("SM".equals(m_AGENT)) {
	             // The SM flag selects the log type: R gives 100, U gives 110 and D gives 120.
	             // Other flags keep the existing log type.
	             if("R".equals( m_Flag) ) {
	               m_Loger.setLogType(  "100");
	            }
	            if("U".equals( m_Flag ) ) {
	               m_Loger.setLogType(  "110");
	            }
	            if("D".equals( m_Flag ) ) {
	               m_Loger.setLogType(  "120");
	            }
	            m_Loger.setObject( m_PRODUCT);

	            m_Loger.setAttr1(m_Contents);
	            m_OUT = m_RES.getOutputStream();
	            // The reply is "<@e@>" plus result, so success sends "<@e@>0" and an error "x"
	            // sends "<@e@><@e@>x".
	            if(!Util.isEmpty(ErrorMessage)) {
            		result="<@e@>"+ErrorMessage;
	            }else{
            		result="0";
	            }
				writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
				writer.append("<@e@>"+result);
	            writer.flush();
	            writer.close();

            }else if("CS".equals(m_AGENT) && !isok){
                	// CS writes a reply only on failure and only when ErrorMessage is non-empty;
                	// successful CS replies were already streamed by execute().
                	m_OUT = m_RES.getOutputStream();
            		if(!Util.isEmpty(ErrorMessage)){
            			cloger.error("i-META request fail : "+ErrorMessage);
        				result=ErrorMessage;
						writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
						writer.append("<@e@>"+result);
			            writer.flush();
			            writer.close();
            		}

            }else if("JC".equals(m_AGENT) && !isok){
            		// JC failures get the XML content type and the response charset before the
            		// "<@e@>"-prefixed message is written.
            		m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
    				m_RES.setContentType("text/xml");
                	m_OUT = m_RES.getOutputStream();
            		if(!Util.isEmpty(ErrorMessage)){
            			cloger.error("MTX-JCM request fail : "+ErrorMessage);
        				result=ErrorMessage;
						writer = new BufferedWriter(new OutputStreamWriter(m_OUT));
						writer.append("<@e@>"+result);
			            writer.flush();
			            writer.close();
            		}

            }
	        cloger.debug("Agent Finish Success");
	   	   }catch (Exception error)
		      {
	         cloger.error("Agent Finish Error");
		      }finally{
		    	  // The shared output stream and writer are closed again here, so a branch that
		    	  // threw before closing them still releases them.
		    	  try {  if (m_OUT != null) m_OUT.close(); }catch(Exception e) {}
		    	  try { if (writer != null) writer.close(); }catch(Exception e) {}
		    	  // The log entry is written only outside module E0 and only when XMatrix.DEBUG is
		    	  // above 0; any error while logging is ignored.
		    	  try {  if(!m_MODULE.equals("E0") && XMatrix.DEBUG > 0) m_Loger.executeLog(); } catch(Exception e) {}
		    	  // elapsed time log
		    	  try { 
		    		// The timing breakdown below uses four marks. For example, access 1000, remote
		    		// access 1200, remote response 1700 and agent response 1750 give 200, 500 and
		    		// 50 ms, with a total of 750 ms.
		    		if("CS".equals(m_AGENT)){
		    			 m_AgnetResponseTime=System.currentTimeMillis();
		    	        cloger.debug("********************************************************************************************");
		    	        cloger.debug("["+m_ATTR1+"]Agent to Remote access : ["+(m_RemoteAccessTime-m_AgnetAccessTime)+"]ms ");
		    	        cloger.debug("["+m_ATTR1+"]Remote access to Remote response  response  : ["+(m_RemoteResponseTime-m_RemoteAccessTime)+"]ms ");
		    	        cloger.debug("["+m_ATTR1+"]Remote response  to  Agent response : ["+(m_AgnetResponseTime-m_RemoteResponseTime)+"]ms ");
		    	        cloger.debug("["+m_ATTR1+"]Total elapse time  ["+(m_AgnetResponseTime-m_AgnetAccessTime)+"]ms ");
		    	        cloger.debug("********************************************************************************************");
		    	        // CS and ML requests both turn the multi-language setting in QueryUtil off
		    	        // once the request is finished.
		    	        QueryUtil.setMultiLangInfo(false);

		    		}
		    		if("ML".equals(m_AGENT)){
		    			QueryUtil.setMultiLangInfo(false);

		    		}
		    	  }catch(Exception e){
		    	}
		       }
}
   /**
    *
    * returns Agent Exception Message
    *
    */

   public String getErrorMessage()
   {
      // Returns the message set by execute() or Finish(), or null if neither set one.
      return ErrorMessage;
   }
   
   
   /**
    *
    * returns xss filter check
    *  boolean   true  : xss filter pass
    *            false : filtered pattern found
    * 
    *
    */
   public boolean xmlFilter(String src){
	   // Returns true when no pattern matched and false when at least one did; execute() rejects
	   // the CS request on false.
	   boolean chk =  true ;
 	   // The letter-by-letter character classes match each tag name in either case. The first
 	   // group catches HTML-escaped "&lt;" openings and the second catches raw "<" openings,
 	   // including "<!ENTITY" declarations. Most tags need 1 to 5 whitespace or '&' characters
 	   // after the name, so "<div class" matches and "<divx" does not. Script tags match with
 	   // nothing after them, and "&lt;a" matches even with zero following characters.
 	   if (    Util.isPatternInString(m_BODY, "[&][l][t][;][Ss][Cc][Rr][Ii][Pp][Tt]") 
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ii][Nn][Pp][Uu][Tt][ \t\n\r&]{1,5}") 
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Aa][ \t\n\r&]{0,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ii][Ff][Rr][Aa][Mm][Ee][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Dd][Ii][Vv][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ss][Pp][Aa][Nn][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ii][Mm][Gg][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Bb][Oo][Dd][Yy][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ee][Mm][Bb][Ee][Dd][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ff][Rr][Aa][Mm][Ee][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ff][Rr][Aa][Mm][Ee][Ss][Ee][Tt][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ll][Ii][Nn][Kk][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Oo][Bb][Jj][Ee][Cc][Tt][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Ss][Tt][Yy][Ll][Ee][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[&][l][t][;][Mm][Ee][Tt][Aa][ \t\n\r&]{1,5}")
    		   
    		   || Util.isPatternInString(m_BODY, "[<][Ss][Cc][Rr][Ii][Pp][Tt]") 
    		   || Util.isPatternInString(m_BODY, "[<][Ii][Nn][Pp][Uu][Tt][ \t\n\r]{1,5}") 
    		   || Util.isPatternInString(m_BODY, "[<][Aa][ \t\n\r]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ii][Ff][Rr][Aa][Mm][Ee][ \t\n\r]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Dd][Ii][Vv][ \t\n\r]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ss][Pp][Aa][Nn][ \t\n\r]{1,5}")
        	   || Util.isPatternInString(m_BODY, "[<][!][ \t]{0,2}[Ee][Nn][Tt][Ii][Tt][Yy]")
    		   || Util.isPatternInString(m_BODY, "[<][Ii][Mm][Gg][ \t\n\r]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Bb][Oo][Dd][Yy][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ee][Mm][Bb][Ee][Dd][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ff][Rr][Aa][Mm][Ee][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ff][Rr][Aa][Mm][Ee][Ss][Ee][Tt][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ll][Ii][Nn][Kk][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Oo][Bb][Jj][Ee][Cc][Tt][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Ss][Tt][Yy][Ll][Ee][ \t\n\r&]{1,5}")
    		   || Util.isPatternInString(m_BODY, "[<][Mm][Ee][Tt][Aa][ \t\n\r&]{1,5}")
 	   ){
		   // A single matching pattern is enough to fail the whole body; the order of the checks
		   // does not change the result.
		   chk=false;   
	   }
 	   return chk ; 
   }
}
