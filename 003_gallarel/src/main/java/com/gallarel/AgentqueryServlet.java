/*
 * Serves query requests by building an Agentquery from each request and response, calling execute,
 * and then Finish. Finish gets an empty message on success or the handler's error message on
 * failure. GET is forwarded to doPost and init does nothing, so there is no per-servlet setup.
 * Exceptions are logged, reported through Finish when the handler was created, and rethrown
 * wrapped in ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.query.Agentquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class AgentqueryServlet
 */
public class AgentqueryServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	static CLoger cloger = new CLoger();

    /**
     * Default constructor. 
     */
    public AgentqueryServlet() {
    }

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doPost(req, res);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		
		Agentquery m_Agentquery = null;
  	 
  	 try {
       cloger.info("AgentqueryServlet Starting ...");
    	 
     	 // Construction sits inside the try, so a failing constructor leaves the reference null,
     	 // which the catch checks before calling Finish.
     	 m_Agentquery = new Agentquery(req,res);
  	 
    	 if (m_Agentquery.execute()) {
    		 m_Agentquery.Finish(true,"");
    		 cloger.info("AgentqueryServlet Ending(Success) ...");
    	 } else {
    		 m_Agentquery.Finish(false,m_Agentquery.getErrorMessage());
    		 cloger.info("AgentqueryServlet Ending(Fail) ...");
    	 }
  	 } catch (Exception error) {
  	   cloger.error("AgentqueryServlet Ending(Fail) ...");
       if (m_Agentquery != null) {
    	 m_Agentquery.Finish(false,error.getMessage());
       }
       cloger.error(error);
       throw new ServletException(error);	    
  	 } finally {
  		 if (m_Agentquery != null) m_Agentquery = null;
  	 }
	}
}
