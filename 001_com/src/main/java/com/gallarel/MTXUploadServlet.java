/*
 * Serves upload requests with one of two handlers, chosen by the static string
 * OMatrix.WEB_FILEUPLOADVER: MTXUpload121 when it equals "1.2.1", MTXUpload for any other value.
 * Whichever runs, execute does the work and Finish reports the result, true with an empty message
 * or false with the handler's error message. Thrown exceptions are reported through Finish on the
 * same handler, then logged and rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.outer.core.MTXUpload;
import com.gallarel.outer.core.MTXUpload121;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MTXUploadServlet extends HttpServlet {

	private static final long serialVersionUID = 6L;
	static CLoger cloger = new CLoger();

	public MTXUploadServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		MTXUpload 	m_Upload	= null;
		MTXUpload121	m_Upload121 = null;
		
		try {
			cloger.info( "MTXUplaod Staring ..." );
			
			// The match is exact, so a value such as "1.2" selects MTXUpload.
			if ( OMatrix.WEB_FILEUPLOADVER.equals( "1.2.1" ) ) {			
				m_Upload121 = new MTXUpload121( req, res );
				
				if ( m_Upload121.execute() ) {
					m_Upload121.Finish( true, "" );			
					cloger.info( "MTXUplaod Ending(Success) ..." );
				} else {
					m_Upload121.Finish( false, m_Upload121.getErrorMessage() );			
					cloger.info( "MTXUplaod Ending(Fail) ..." );
				}
			} else {
				m_Upload	= new MTXUpload( req, res );
				
				if ( m_Upload.execute() ) {
					m_Upload.Finish( true, "" );			
					cloger.info( "MTXUplaod Ending(Success) ..." );
				} else {
					m_Upload.Finish( false, m_Upload.getErrorMessage() );			
					cloger.info( "MTXUplaod Ending(Fail) ..." );
				}
			}
			
		} catch ( Exception error ) {
			cloger.error( "MTXUplaod Ending(Fail) ..." );
			// The same test is repeated here so that Finish goes to the handler that was chosen
			// above.
			if ( OMatrix.WEB_FILEUPLOADVER.equals( "1.2.1" ) ) {
				m_Upload121.Finish( false, error.getMessage() );
			} else {
				m_Upload.Finish( false, error.getMessage() );
			}
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Upload != null ) m_Upload = null;
			if ( m_Upload121 != null ) m_Upload121 = null;
		}
	}
}
