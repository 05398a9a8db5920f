/*
 * Serves export requests through an Export handler, calling execute with the argument 2 and
 * reporting the outcome through Finish: true with an empty message on success, false with the
 * handler's error message otherwise.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Export;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportServlet extends HttpServlet {

	private static final long serialVersionUID = 4L;
	static CLoger cloger = new CLoger();

	public ExportServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Export m_Export = null;
		
		try {
			cloger.info( "ExportServlet Starting ..." );
			
			m_Export = new Export( req, res );				
			
			if ( m_Export.execute(2) ) {
				m_Export.Finish( true, "" );				
				cloger.info( "ExportServlet Ending(Success) ..." );
			} else {
				m_Export.Finish( false, m_Export.getErrorMessage() );
				cloger.info( "ExportServlet Ending(Fail) ..." );				
			}
		} catch ( Exception error ) {
			cloger.error( "ExportServlet Ending(Fail) ..." );
			// A thrown exception is reported through Finish with the exception's own message, then
			// logged and rethrown wrapped in a ServletException, so both the handler and the
			// container see the failure.
			m_Export.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Export != null ) {
				m_Export = null;
			}
		}
	}
}
