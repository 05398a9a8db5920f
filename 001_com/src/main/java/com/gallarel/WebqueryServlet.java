/*
 * Serves query requests through a Webquery handler, calling execute with the argument 2 and
 * reporting the outcome through Finish, true with an empty message or false with the handler's
 * error message.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Webquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebqueryServlet extends HttpServlet {

	private static final long serialVersionUID = 16L;
	static CLoger cloger = new CLoger();

	public WebqueryServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Webquery m_Webquery = null;
		
		try {
			cloger.info( "WebqueryServlet Starting ..." );				
			m_Webquery = new Webquery( req, res );
			
			if ( m_Webquery.execute(2) ) {
				m_Webquery.Finish( true, "" );			
				cloger.info( "WebqueryServlet Ending(Success) ..." );
			} else {
				m_Webquery.Finish( false, m_Webquery.getErrorMessage() );			
				cloger.info( "WebqueryServlet Ending(Fail) ..." );
				// After a failed run has already been reported, a handler whose isDispatch is true
				// also raises an exception. The catch block then calls Finish a second time, with
				// false and that same message, and the container receives a ServletException.
				if ( m_Webquery.isDispatch() ) throw new Exception(m_Webquery.getErrorMessage());
			}
		} catch ( Exception error ) {
			cloger.error( "WebqueryServlet Ending(Fail) ..." );
			m_Webquery.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Webquery != null ) {
				m_Webquery = null;
			}
		}
	}
}
