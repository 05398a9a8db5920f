/*
 * Runs one Webquery job per HTTP request: build it from the request and response, execute it, and
 * report the result through Finish. A thrown exception always fails the request with a
 * ServletException. A false result from execute does so only when isDispatch reports true;
 * otherwise the request ends normally after the failure is logged.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Webquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Webquery Servlet 
 * application 동작 처리
 */

public class WebqueryServlet extends HttpServlet {
    private static final long serialVersionUID = 16L;
    static CLoger cloger = new CLoger();
    /**
     * service()
     * javax.servlet.http 수행문 
     */
    public void service(HttpServletRequest req, HttpServletResponse res) 
        throws ServletException, IOException {        
        Webquery m_Webquery = null;
        try {
            cloger.info("WebqueryServlet Starting ...");            
            m_Webquery = new Webquery(req, res);
            
            if(m_Webquery.execute(2)) {
                m_Webquery.Finish(true, "");
                cloger.info("WebqueryServlet Ending(Success) ...");
            }else {
                // Finish is told about the failure before deciding whether to raise it, so the
                // outcome is recorded even on the non-dispatch path that returns quietly.
                m_Webquery.Finish(false, m_Webquery.getErrorMessage());
                cloger.info("WebqueryServlet Ending(Fail) ...");
                if(m_Webquery.isDispatch()) {
                    throw new Exception(m_Webquery.getErrorMessage());
                }
            }
            
        }catch(Exception error) {
            cloger.error("WebqueryServlet Ending(Fail) ...");
            // Exception처리
            if(m_Webquery != null) {
                m_Webquery.Finish(false, error.getMessage());
            }
            cloger.error(error);
            throw new ServletException(error);            
        }finally { m_Webquery = null; }
    }
}
