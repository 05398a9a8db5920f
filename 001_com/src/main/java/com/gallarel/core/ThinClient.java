/*
 * Bridges an HTTP request to a native library loaded when the class is first initialised. The
 * constructor reads the Method, XmlInfo and attr1 parameters and opens the response writer.
 * execute passes the method and XML, together with the path of ThinClient.ini under
 * WEB-INF/classes/matrix and a fixed attribute string, to the native executeThinClient call and
 * prints its result to the response. The writer is flushed and closed when execute finishes, so
 * one instance serves one request, and setResultValue only works before that point.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 ***************************************************************
	Takes Thin Client Request (native ThinClient library).<br><br>
	01_Process	: execute()<br>
	I/F 
	input 		: Method, XmlInfo, attr1
	output		: 
 ***************************************************************
*/
public class ThinClient {

	HttpServletRequest	m_REQ 		= null;
	HttpServletResponse m_RES   	= null; 
	static CLoger       cloger  	= new CLoger();
	PrintWriter 		m_OUT		= null;
	String				m_METHOD 	= null;
	String				m_XML 		= null;
	String				m_ATTR1 	= null;
	String				m_Result 	= null;
	
	static {
		try {
			// Resolves the platform-specific file name for "ThinClient" through the
			// java.library.path and loads it once per class loader.
			System.loadLibrary("ThinClient");
		}
		catch(Exception error) {
	    	error.printStackTrace(System.out);
	    }
	}
	/**
	 * Implemented in the native library: Java supplies the method name, the XML payload, the
	 * configuration file path and an attribute string, and receives the text to send back.
	 */
	public native String executeThinClient(String method, String xml, String inipath,String attr);
	
	public ThinClient(HttpServletRequest p_REQ,HttpServletResponse p_RES) throws Exception {
		m_REQ 		= p_REQ;
		m_RES   	= p_RES;
		m_OUT		= m_RES.getWriter();
		m_XML 		= Util.getParameterFilter(m_REQ.getParameter("XmlInfo"),"");
		m_METHOD 	= Util.getParameterFilter(m_REQ.getParameter("Method"),"");
		m_ATTR1		= Util.getParameterFilter(m_REQ.getParameter("attr1"),"");

		// Parameter values and the JVM default encoding are logged only when XMatrix.DEBUG is
		// above 2.
		if(XMatrix.DEBUG > 2) {
			cloger.debug("METHOD\t=\t" + m_METHOD);
			cloger.debug("XML\t=\t" + m_XML);
			cloger.debug("ATTR1\t=\t" + m_ATTR1);		
			cloger.debug("file.encoding\t=\t" + System.getProperty("file.encoding"));
		}
	}
	
	public boolean execute() {
		String		value	= null;
		String		inipath = null;

		try {
			cloger.debug("Step 101");
			
			// Get ThinClient Configuration (*.ini)
			inipath = XMatrix.PATH_CONTEXTPATH + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "matrix" + File.separator + "ThinClient.ini";
			cloger.debug("inipath = " + inipath);
			
			// The native call runs synchronously, and its returned text is written as one line to
			// the response.
			value = executeThinClient(m_METHOD, m_XML, inipath, "ATTR");
			
			cloger.debug("Return Value = " + value);
			m_OUT.println(value);
			cloger.debug("Thin Client Ending (SUCCESS) ...");
		}
		catch(Exception error) {
			cloger.error("Thin Client Ending (Fail) ...");
			cloger.error(error);
			return false;
		}
		finally	{
			// Closing the writer ends the response, so a later setResultValue call meets a null
			// m_OUT and only logs the error.
			try { if (m_OUT != null) {m_OUT.flush();m_OUT.close();m_OUT = null;} } catch (Exception e) { }
		}
		return true;
	}


	public byte[] getSystemCharset(String strings) {
		Charset 	charset = null;
        try  {
        	// Encodes one byte per character, so "é" becomes the single byte 0xE9, and characters
        	// outside ISO-8859-1 become '?'. Null is returned only if encoding throws.
        	charset = Charset.forName("ISO-8859-1");
            return  strings.getBytes(charset.name());
        }
        catch(Exception error) {
        	cloger.error(error);
        }
        finally	{
            try { if(charset != null) charset = null; }  catch(Exception error) {}
        }
		return null;
	}

	public void setResultValue(String value) {
		try {
			// Uses print rather than println, so no line separator is appended.
			m_OUT.print(value);
		}
		catch(Exception error) {
			cloger.error(error);
		}
	}
}
