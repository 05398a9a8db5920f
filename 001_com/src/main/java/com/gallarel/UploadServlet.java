/*
 * Serves upload requests with one of two handlers chosen by the static string
 * XMatrix.WEB_FILEUPLOADVER: Upload121 when it equals "1.2.1", Upload for any other value. The
 * chosen handler's execute does the work, and Finish reports the outcome, true with an empty
 * message or false with the handler's error message.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.Upload;
import com.gallarel.core.Upload121;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UploadServlet extends HttpServlet {
	
	private static final long serialVersionUID = 14L;
	static CLoger cloger = new CLoger();
	
	public UploadServlet() {
        super();
    }
	
	public void service(	HttpServletRequest	req, 
							HttpServletResponse	res ) 
		throws ServletException, 
			   IOException {
		
		Upload 		m_Upload	= null;
		Upload121	m_Upload121	= null;
		
		try {
			cloger.info( "Uplaod Staring ..." );
			
			// An exact string match, so "1.2" or "1.2.1 " with a trailing space selects the Upload
			// branch.
			if ( XMatrix.WEB_FILEUPLOADVER.equals( "1.2.1" ) ) {
				
				m_Upload121 = new Upload121( req, res );			
				if ( m_Upload121.execute() ) {
					
					m_Upload121.Finish( true, "" );			
					cloger.info( "Uplaod121 Ending(Success) ..." );
				} else {					
					m_Upload121.Finish( false, m_Upload121.getErrorMessage() );			
					cloger.info( "Uplaod121 Ending(Fail) ..." );
				}
			} else {				
				m_Upload	= new Upload( req, res );
				
				if ( m_Upload.execute() ) {
					m_Upload.Finish( true, "" );			
					cloger.info( "Uplaod Ending(Success) ..." );
				} else {
					m_Upload.Finish( false, m_Upload.getErrorMessage() );			
					cloger.info( "Uplaod Ending(Fail) ..." );
				}				
			}
			
		} catch ( Exception error ) {
			cloger.error( "Uplaod Ending(Fail) ..." );
			// Repeating the same test routes the failure report to the handler created in the try
			// block, which gets the exception's message before the error is logged and rethrown as
			// a ServletException.
			if ( XMatrix.WEB_FILEUPLOADVER.equals( "1.2.1" ) ) {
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
