/*
 * Serves requests through a Sync handler: execute does the work, and its boolean result decides
 * whether Finish reports success with an empty message or failure with the handler's error
 * message.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Sync;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SyncServlet extends HttpServlet {

	private static final long serialVersionUID = 12L;
	static CLoger cloger = new CLoger();

	public SyncServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Sync m_Sync = null;
		
		try {
			cloger.info( "Syncquery Starting ..." );
				
			m_Sync = new Sync( req, res );
			
			if ( m_Sync.execute() ) {
				m_Sync.Finish( true, "" );			
				cloger.info( "Syncquery Ending(Success) ..." );
			} else {
				m_Sync.Finish( false, m_Sync.getErrorMessage() );			
				cloger.info( "Syncquery Ending(Fail) ..." );
			}
		} catch ( Exception error ) {
			cloger.error( "Syncquery Ending(Fail) ..." );
			// A thrown exception reaches Finish with its own message before being logged and
			// wrapped in a ServletException, so the handler still gets a failure report.
			m_Sync.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Sync != null ) {
				m_Sync = null;
			}
		}
	}
}
