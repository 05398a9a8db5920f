/*
 * Serves requests by running a ThinClient handler built from the request and response; no Finish
 * call is made. An exception is noted only as an info line, without the error itself, and is
 * rethrown wrapped in a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.ThinClient;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThinClientServlet extends HttpServlet {

    private static final long serialVersionUID = 13L;
    static CLoger cloger = new CLoger();

    public ThinClientServlet() {
        super();
    }

    public void service(	HttpServletRequest	req,
    						HttpServletResponse	res ) throws ServletException,  IOException {
    	
    	ThinClient thinclient = null;

        try {
            cloger.info( "ThinClient Start  ... " );
            
            thinclient = new ThinClient( req, res );
            thinclient.execute();
                        
            cloger.info( "ThinClient Ending(Success)  ... " );
        } catch ( Exception error ) {
            cloger.info( "ThinClient Ending(Fail)  ... " );
            // The original exception is kept as the cause, so its stack trace stays available to
            // the container.
            throw new ServletException( error );
        } finally {
            if ( thinclient != null ) thinclient = null;
        }
    }
}
