package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.ShareUpload;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShareUploadServlet extends HttpServlet {

	private static final long serialVersionUID = 20L;
	static CLoger cloger = new CLoger();

	public ShareUploadServlet() {
		super();
	}

	/**
	 * Same flow as DownloadServlet, using ShareUpload.
	 */
	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		ShareUpload m_Upload = null;
		
		try {
			cloger.info( "i-SHARE Uplaod Staring ..." );
					
			m_Upload = new ShareUpload( req, res );
			
			// Finish runs on both results. A false result is reported with getErrorMessage and is
			// not rethrown.
			if ( m_Upload.execute() ) {
				m_Upload.Finish( true, "" );			
				cloger.info( "i-SHARE Uplaod  Ending(Success) ..." );
			} else {
				m_Upload.Finish( false, m_Upload.getErrorMessage() );			
				cloger.info( "i-SHARE Uplaod  Ending(Fail) ..." );
			}
			
		} catch ( Exception error ) {
			cloger.error( "i-SHARE Uplaod  Ending(Fail) ..." );
			// Thrown errors go through Finish with their own message, then are wrapped as a
			// ServletException. A constructor that threw (a path outside the root) leaves no handler.
			if ( m_Upload != null ) m_Upload.Finish( false, error.getMessage() );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_Upload != null ) m_Upload = null;
		}
	}
}
