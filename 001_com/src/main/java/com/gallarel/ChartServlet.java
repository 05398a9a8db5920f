/*
 * Serves chart requests by handing the request and response to a SwiffCharts object and calling
 * its execute method, with log lines before and after. Any exception from construction or
 * execution is logged and rethrown inside a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.swf.SwiffCharts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChartServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	static CLoger cloger = new CLoger();

	public ChartServlet() {
		super();
	}

	public void service(	HttpServletRequest	req,
							HttpServletResponse	res )
		throws ServletException,
			   IOException {
		
		SwiffCharts m_SwiffChart = null;
		
		try {
			cloger.info( "Chart Starting ..." );
				
			// A new handler is built for each request, so no chart state carries over between
			// calls.
			m_SwiffChart = new SwiffCharts( req, res );				
			m_SwiffChart.execute();
						
			cloger.info( "Chart Ending(Success) ..." );
			
		} catch ( Exception error ) {
			cloger.info( "Chart Ending(Fail) ..." );
			cloger.error( error );
			throw new ServletException( error );
		} finally {
			if ( m_SwiffChart != null ) m_SwiffChart= null;
		}
	}
}
