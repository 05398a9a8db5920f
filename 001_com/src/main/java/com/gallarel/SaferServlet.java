/*
 * Runs a Safer handler for each request and reports through Finish. A false result from execute is
 * turned into an exception, so every failure after construction goes through the one catch block.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Safer;
import com.gallarel.util.Util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SaferServlet extends HttpServlet {

	private static final long serialVersionUID = 9L;
	static CLoger cloger = new CLoger();

	public SaferServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Safer m_Safer = null;
		String message ;
		
		try {
			cloger.info( "Safer Starting ..." );
				
			m_Safer = new Safer( req, res );
			
			if ( !m_Safer.execute() ) throw new Exception(m_Safer.getErrorMessage());
			
			m_Safer.Finish( true, "" );
			
			cloger.info( "Safer Ending(Success) ..." );
		} catch ( Exception error ) {
			// The handler's stored error message is preferred. Only when Util.isEmpty reports it
			// empty is the exception's message used instead. The chosen text is sent to Finish,
			// logged, and used as the ServletException message, so execute failing with "denied"
			// gives ServletException("denied").
			message = m_Safer.getErrorMessage();
			if ( Util.isEmpty(message) ) message = error.getMessage();
			
			m_Safer.Finish( false, message );
			
			cloger.info( "Safer Ending(Fail) ..." + message );
			cloger.error( error );
			throw new ServletException( message );
		} finally {
			if ( m_Safer != null ) m_Safer = null;
		}
	}
}
