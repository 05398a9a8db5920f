/*
 * Runs one Safer job per HTTP request: build it from the request and response, execute it, and
 * report the outcome through Finish. Every failure, a false result included, ends as a
 * ServletException with the best message available.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Safer;
import com.gallarel.util.Util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Safer Servlet 
 * application 동작 처리
 */

public class SaferServlet extends HttpServlet {
    private static final long serialVersionUID = 9L;
    static CLoger cloger = new CLoger();

    /**
     * service()
     * javax.servlet.http 수행문 
     */
    public void service(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, IOException {
        // Declared outside the try so the catch block can still reach a Safer built before the
        // failure; it stays null if the constructor throws.
        Safer m_Safer = null;
        try {
            cloger.info("Safer Starting ...");
            
            m_Safer = new Safer(req, res);
            // Run
            if(m_Safer.execute()) {
                m_Safer.Finish(true, "");
                cloger.info("Safer Ending(Success) ...");
            }else {
                // A false result becomes an exception so success and failure share one cleanup
                // path below.
                throw new Exception(m_Safer.getErrorMessage());
            }
            
        }catch(Exception error) {
            String msg = (m_Safer != null) ? m_Safer.getErrorMessage() : null;
            if(Util.isEmpty(msg)) 
                msg = error.getMessage();
            // Exception처리
            if(m_Safer != null) {
                m_Safer.Finish(false, msg);
            }
            cloger.info(new StringBuilder("Safer Ending(Fail) ...").append(msg).toString());
            throw new ServletException(msg);
        }finally { m_Safer = null; }
    }
}
