/*
 * Passes an HTTP request through to a native library and writes that library's answer to the
 * response. The static block loads the "ThinClient" library when the class is loaded. The
 * constructor reads the Method, XmlInfo and attr1 parameters and takes the response writer.
 * execute then calls the native method with the method name, the XML and the path of
 * ThinClient.ini, and prints the returned string. execute closes and clears the writer when it
 * finishes, so setResultValue can only print before that.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ThinClient{
	
	HttpServletRequest m_REQ = null;

	HttpServletResponse m_RES = null;

	static CLoger cloger = new CLoger();
    PrintWriter m_OUT = null;
	String m_METHOD = null;     //executeMethod
	String m_XML = null;
	String m_ATTR1 = null;
	String m_Result = null;

	static {
		// Runs once per class load, so executeThinClient is bound to the native library before any
		// instance calls it.
		try {
			System.loadLibrary("ThinClient");
		} catch(Exception error) {
			error.printStackTrace(System.out);
		}
	}

	public native String executeThinClient(String method, String argument, String iniFilePath, String attrPath);

	public ThinClient(HttpServletRequest m_REQ, HttpServletResponse m_RES) throws Exception {
		this.m_REQ = m_REQ;
		this.m_RES = m_RES;
		this.m_OUT = this.m_RES.getWriter();
		this.m_XML = Util.getParameterFilter(this.m_REQ.getParameter("XmlInfo"), "");
		this.m_METHOD = Util.getParameterFilter(this.m_REQ.getParameter("Method"), "");
		this.m_ATTR1 = Util.getParameterFilter(this.m_REQ.getParameter("attr1"), "");
		cloger.info("METHOD	=	" + m_METHOD);
		cloger.info("XML =	" + m_XML);
		cloger.info("ATTR1 =	" + m_ATTR1);
		cloger.info("file.encoding = " + System.getProperty("file.encoding"));
	}
	
	/**
	 * 요청 파라미터로 ThinClient 네이티브 서비스를 수행하고 결과를 응답에 출력한다.
	 * @return 성공 여부
	 */
	public boolean execute() {
		String value = null;
		String inipath = null;
		try {
			cloger.debug("Step 101");
			inipath = XMatrix.PATH_CONTEXTPATH + File.separator + "WEB-INF" + File.separator + "classes" + File.separator +"matrix" + File.separator + "ThinClient.ini";
			cloger.info("inipath = " + inipath);
			value = executeThinClient(this.m_METHOD, this.m_XML, inipath, "ATTR");
			cloger.debug("Return Value = " + value);
			this.m_OUT.println(value);
			cloger.debug("Thin Client Ending (SUCCESS) ...");
		}
		catch (Exception error) {
			cloger.error("Thin Client Ending (Fail) ...");
			cloger.error(error);
			return false;
		}
		finally {
			// Runs on success and failure alike; m_OUT is set to null so a second close is
			// skipped.
			try {
				if(this.m_OUT != null) {
					this.m_OUT.flush();
					this.m_OUT.close();
					this.m_OUT = null;
				}
			}
			catch (Exception e) {
			}
		}

		return true;
	}

	public byte[] getSystemCharset(String strings) {
		Charset cs = null;
		try {
			cs = Charset.forName(System.getProperty("file.encoding"));
			return strings.getBytes(cs.name());
		}catch(Exception error) {
			cloger.error(error);
			return null;
		}finally {
			if(cs != null) {
				cs = null;
			}
		}
	}

	public void setResultValue(String value) {
		try {
			this.m_OUT.print(value);
		}
		catch (Exception error) {
			cloger.error(error);
		}
	}

}
