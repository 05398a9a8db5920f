/*
 * Serves upload requests through an SHUpload handler created from the request and response. Its
 * execute returns whether the upload succeeded, and Finish reports this: true with an empty
 * message, or false with the handler's error message. A thrown exception is sent to Finish with
 * its own message, logged, and rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.SHUpload;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SHUploadServlet extends HttpServlet {

	private static final long serialVersionUID = 11L;
	static CLoger cloger = new CLoger();

	public SHUploadServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		SHUpload m_Upload = null;
		
		try {
			cloger.info( "Uplaod Staring ..." );
					
			m_Upload = new SHUpload( req, res );
			
			if ( m_Upload.execute() ) {
				m_Upload.Finish( true, "" );			
				cloger.info( "Uplaod Ending(Success) ..." );
			} else {
				m_Upload.Finish( false, m_Upload.getErrorMessage() );			
				cloger.info( "Uplaod Ending(Fail) ..." );
			}
			
		} catch ( Exception error ) {
			cloger.error( "Uplaod Ending(Fail) ..." );
			m_Upload.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Upload != null ) m_Upload = null;
		}
	}
}
