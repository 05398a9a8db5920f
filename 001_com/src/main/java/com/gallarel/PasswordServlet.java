/*
 * Serves password requests by running a Password handler with execute(true) and then calling
 * Finish(true, ...) with whatever error message the handler holds. The boolean result of execute
 * is not examined, so only an exception leads to the failure path, which calls Finish(false, ...)
 * with the exception's message and rethrows it as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Password;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PasswordServlet extends HttpServlet {
    
	private static final long serialVersionUID = 8L;
	static CLoger cloger = new CLoger();

    public PasswordServlet() {
        super();
    }
    
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    	
        Password m_Password = null;
        
        try {
        	 cloger.info( "Password Starting ..." );
        	 
        	 m_Password = new Password(req, res);
        	 m_Password.execute( true );
        	 m_Password.Finish( true, m_Password.getErrorMessage() );
        	 
        	 cloger.info( "Password Ending(Success) ..." );   
        } catch (Exception error) {            
        	cloger.info( "Password Ending(Fail) ..." );
        	m_Password.Finish( false, error.getMessage() );
        	cloger.error(error);
        	throw new ServletException(error);
        } finally {
        	if (m_Password != null) { m_Password = null; }
        }
    }
}
