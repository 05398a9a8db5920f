/*
 * Runs an Agent for every request, whatever its HTTP method, because service itself is overridden.
 * The Agent is built from the request and response, executed, and told the outcome through Finish.
 * An exception reaches Finish with its own message when the Agent exists, and is then logged and
 * rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.agent.Agent;
import com.gallarel.common.CLoger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class AgentServlet
 */
public class AgentServlet extends HttpServlet {
  private static final long serialVersionUID = 1L;
  
  static CLoger cloger = new CLoger();
  
  public AgentServlet() {
    super();
  }
  
  public void service(HttpServletRequest req, HttpServletResponse res)
  throws ServletException, IOException {
  	
  	 Agent m_Agent = null;
  	 
  	 try {
       cloger.info("AgentServlet Starting ...");
    	 
     	 // Uses the two-argument constructor, with no locale string.
     	 m_Agent = new Agent(req,res);
  	 
    	 if (m_Agent.execute()) {
    		 m_Agent.Finish(true,"");
    		 cloger.info("AgentServlet Ending(Success) ...");
    	 } else {
    		 m_Agent.Finish(false,m_Agent.getErrorMessage());
    		 cloger.info("AgentServlet Ending(Fail) ...");
    	 }
  	 } catch (Exception error) {
  	   cloger.error("AgentServlet Ending(Fail) ...");
       if(m_Agent != null) {
         m_Agent.Finish(false,error.getMessage());
       }
       cloger.error(error);
       throw new ServletException(error);	    
  	 } finally {
  		 if (m_Agent != null) m_Agent = null;
  	 }
   }
}
