/*
 * Serves requests through an MTXDownload handler: execute runs the work, and Finish reports the
 * result, true with an empty message on success or false with the handler's error message when
 * execute returns false.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.outer.core.MTXDownload;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MTXDownloadServlet extends HttpServlet {

	private static final long serialVersionUID = 5L;
	static CLoger cloger = new CLoger();

	public MTXDownloadServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		MTXDownload m_Download = null;
		
		try {
			cloger.info( "MTXDownload Starting ..." );				
			m_Download = new MTXDownload( req, res );
			
			if ( m_Download.execute() ) {
				m_Download.Finish( true, "" );			
				cloger.info( "MTXDownload Ending(Success) ..." );
			} else {
				m_Download.Finish( false, m_Download.getErrorMessage() );			
				cloger.info( "MTXDownload Ending(Fail) ..." );
			}
		} catch ( Exception error ) {
			cloger.error( "MTXDownload Ending(Fail) ..." );
			// For a thrown exception, Finish gets the exception's own message instead of the
			// handler's stored error text, and the exception is then logged and wrapped in a
			// ServletException.
			m_Download.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Download != null ) m_Download = null;
		}
	}
}
