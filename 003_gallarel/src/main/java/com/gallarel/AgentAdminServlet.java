/*
 * Serves admin requests by building an AgentAdmin from each request and response, running its
 * execute, and reporting the outcome through Finish. GET is handed to doPost, so both methods take
 * one path. A false result passes the handler's own error message to Finish. A thrown exception
 * passes its message instead, and is then logged and rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.admin.AgentAdmin;
import com.gallarel.common.CLoger;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet implementation class AgentAdminServlet
 */
public class AgentAdminServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;
	static CLoger cloger = new CLoger();

    /**
     * Default constructor. 
     */
    public AgentAdminServlet() {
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
		
	    AgentAdmin m_AgentAdmin = null;
	    
	    try {
	    	
	      cloger.info("AgentAdminServlet Starting ...");	      

	      // Created inside the try, so if construction throws, the reference stays null and the
	      // catch skips Finish.
	      m_AgentAdmin = new AgentAdmin(req,res);

	      if (m_AgentAdmin.execute()) {
	        m_AgentAdmin.Finish(true,"");
	        cloger.info("AgentAdminServlet Ending(Success) ...");
	      } else {
	        m_AgentAdmin.Finish(false,m_AgentAdmin.getErrorMessage());	        	        	        
	        cloger.info("AgentAdminServlet Ending(Fail) ...");
	      }
	    } catch (Exception error) {
		  cloger.error("AgentAdminServlet Ending(Fail) ...");
	      if (m_AgentAdmin != null) {
	        m_AgentAdmin.Finish(false,error.getMessage());
	      }
	      cloger.error(error);
	      throw new ServletException(error);	      
	    } finally {
	      if (m_AgentAdmin != null) m_AgentAdmin = null;
	    }
	}
}
