/*
 * Serves builder requests through a Webquery handler, calling execute with the argument 1 and then
 * Finish(true, ...) with whatever error message the handler holds. The result of execute is not
 * checked, so only an exception takes the failure path, where Finish receives false and the
 * exception's message before a ServletException is thrown.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Webquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebqueryBuilderServlet extends HttpServlet {

	private static final long serialVersionUID = 15L;
	static CLoger cloger = new CLoger();

	public WebqueryBuilderServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Webquery m_Webquery = null;
		
		try {
			cloger.info( "WebqueryBuilder Starting ..." );
				
			m_Webquery = new Webquery( req, res );
			m_Webquery.execute( 1 );
			m_Webquery.Finish( true, m_Webquery.getErrorMessage() );
						
			cloger.info( "WebqueryBuilder Ending(Success) ..." );
			
		} catch ( Exception error ) {
			cloger.info( "WebqueryBuilder Ending(Fail) ..." );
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
