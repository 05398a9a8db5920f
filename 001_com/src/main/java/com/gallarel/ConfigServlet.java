/*
 * Runs a Config handler for each request and turns its boolean result into control flow: a false
 * from execute becomes an exception carrying the handler's error message. Every failure, whether
 * from construction, execution or that false result, is logged and rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Config;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfigServlet extends HttpServlet {

	private static final long serialVersionUID = 2L;
	static CLoger cloger = new CLoger();

	public ConfigServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Config m_Config = null;
		
		try {
			cloger.info( "Config Servlet Starting ..." );
				
			m_Config = new Config( req, res );
			
			// The error text is read only after execute returns false, so it describes that same
			// run.
			if ( !m_Config.execute() ) throw new Exception(m_Config.getErrorMessage());
			
			cloger.info( "Config Servlet Ending(Success) ..." );
			
		} catch ( Exception error ) {
			cloger.info( "Config Servlet Ending(Fail) ..." );			
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Config != null ) m_Config = null;
		}
	}
}
