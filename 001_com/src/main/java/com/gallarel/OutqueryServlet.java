/*
 * Serves requests through an Outquery handler: execute performs the work, and its boolean result
 * picks the Finish call, true with an empty message or false with the handler's error message.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Outquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OutqueryServlet extends HttpServlet {

	private static final long serialVersionUID = 7L;
	static CLoger cloger = new CLoger();

	public OutqueryServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Outquery m_Outquery = null;
		
		try {
			cloger.info( "Webquery Starting ..." );
				
			m_Outquery = new Outquery( req, res );
			
			if ( m_Outquery.execute() ) {
				m_Outquery.Finish( true, "" );			
				cloger.info( "Webquery Ending(Success) ..." );
			} else {
				m_Outquery.Finish( false, m_Outquery.getErrorMessage() );			
				cloger.info( "Webquery Ending(Fail) ..." );
			}
		} catch ( Exception error ) {
			cloger.error( "Webquery Ending(Fail) ..." );
			// When an exception escapes, Finish receives the exception's message, and the error is
			// then logged and rethrown inside a ServletException for the container.
			m_Outquery.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Outquery != null ) {
				m_Outquery = null;
			}
		}
	}
}
