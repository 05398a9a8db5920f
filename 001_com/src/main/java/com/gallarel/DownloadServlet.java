/*
 * Serves download requests through a Download handler created from the request and response. The
 * servlet calls execute, then reports the outcome through Finish: true with an empty message on
 * success, or false with the handler's own error message when execute returns false. Thrown
 * exceptions also go through Finish, carrying the exception's message, before being logged and
 * rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Download;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 3L;
	static CLoger cloger = new CLoger();

	public DownloadServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		Download m_Download = null;
		
		try {
			cloger.info( "Download Starting ..." );
				
			m_Download = new Download( req, res );
			
			if ( m_Download.execute() ) {
				m_Download.Finish( true, "" );			
				cloger.info( "Download Ending(Success) ..." );
			} else {
				m_Download.Finish( false, m_Download.getErrorMessage() );			
				cloger.info( "Download Ending(Fail) ..." );
			}
		} catch ( Exception error ) {
			cloger.error( "Download Ending(Fail) ..." );
			m_Download.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Download != null ) m_Download = null;
		}
	}
}
