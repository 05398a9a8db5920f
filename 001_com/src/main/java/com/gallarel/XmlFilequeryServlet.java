/*
 * Runs one request through a Webquery built from the request and response, calling execute with 4.
 * A true result finishes as success with an empty message, and a false one finishes with the
 * Webquery's error text. A thrown exception is logged and rethrown as a ServletException.
 */
package com.gallarel;

import com.gallarel.common.CLoger;
import com.gallarel.core.Webquery;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class XmlFilequeryServlet extends HttpServlet 
{
	private static final long serialVersionUID = 17L;

	static CLoger cloger = new CLoger();
	
	@Override
    public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
        Webquery m_Webquery = null;
        
        try 
        {
        	cloger.info("XmlFilequery Starting ...");

            m_Webquery = new Webquery(req, res);
            if (m_Webquery.execute(4))
            {
            	m_Webquery.Finish(true,"");
            	cloger.info("XmlFilequery Ending(Success) ...");
            }
            else
            {
            	m_Webquery.Finish(false,m_Webquery.getErrorMessage());
            	cloger.info("XmlFilequery Ending(Fail) ...");
            }
		} 
        catch (Exception error)
        {
        	cloger.error("XmlFilequery Ending(Fail) ...");
        	// If the Webquery constructor threw, the variable is still null, so no Finish is sent
        	// and only the ServletException reports the failure.
        	if (m_Webquery != null)
        		m_Webquery.Finish(false,error.getMessage());
        	cloger.error(error);
			throw new ServletException(error);
        }
        finally
        {
        	if (m_Webquery != null)
        		m_Webquery = null;
        }
    }
}
