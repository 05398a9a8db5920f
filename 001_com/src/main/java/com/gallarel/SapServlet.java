/*
 * Serves requests through a Sap handler, calling execute with the argument 2 and reporting its
 * outcome through Finish: true with an empty message when it returns true, false with the
 * handler's error message when it returns false. An exception instead sends its own message to
 * Finish, is logged, and is rethrown wrapped in a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Sap;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SapServlet extends HttpServlet {

	private static final long serialVersionUID = 10L;
	static CLoger cloger = new CLoger();

	public SapServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Sap m_Sap = null;
		
		try {
			cloger.info( "SAP Starting ..." );			
			m_Sap = new Sap( req, res );				

			if ( m_Sap.execute(2) ) {
				m_Sap.Finish( true, "" );				
				cloger.info( "SAP Ending(Success) ..." );
			} else {
				m_Sap.Finish( false, m_Sap.getErrorMessage() );			
				cloger.info( "SAP Ending(Fail) ..." );
			}
		} catch ( Exception error ) {
			cloger.error( "SAP Ending(Fail) ..." );
			m_Sap.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Sap != null ) {
				m_Sap = null;
			}
		}
	}
}
