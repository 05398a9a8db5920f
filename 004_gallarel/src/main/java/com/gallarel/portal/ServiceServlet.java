/*
 * Routes each request to a service class chosen by name and runs it. The last segment of the
 * request URL picks the package prefix (Portal.maf or Studio.maf), and the cname parameter names
 * the class inside that package; the class is then loaded by reflection. Multipart bodies are
 * parsed once into a RequestBean and handed to a ServiceMultipartObject, while other requests pass
 * the raw request to a ServiceObject. Unless the class is exempted, the request must be POST and
 * its session must hold a non-empty userID. Any exception becomes a -99 result carrying the
 * exception message.
 */
package com.gallarel.portal;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.ServiceMultipartObject;
import com.gallarel.portal.comm.ServiceObject;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.RequestUtil;
import com.gallarel.portal.comm.util.ResponseUtil;
import com.gallarel.util.Util;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ServiceServlet extends HttpServlet {
	private static final long serialVersionUID = 3L;
	static CLoger cloger = new CLoger();

	public void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		boolean checkFlag = true;
		// Passed to RequestUtil.getRequestMap, so multipart parsing knows whether the call came
		// through Portal.maf.
		boolean isPortal = false;
		
		try{
			
			String packagePath = "";
			StringBuffer requestURL = req.getRequestURL();
			cloger.debug("[ServiceServlet] requestURL - " + requestURL);
			// getRequestURL excludes the query string, so for .../Portal.maf?cname=x the text
			// after the last slash is exactly Portal.maf.
			int pos = requestURL.lastIndexOf("/");
			String maf = requestURL.substring(pos + 1);
			if ("Portal.maf".equals(maf)) {
				packagePath = "com.gallarel.portal.";
				isPortal = true;
			} else if ("Studio.maf".equals(maf)) {
				packagePath = "com.gallarel.istudio.";
			} else {
				// Any other endpoint name throws here, and the catch below turns it into a -99
				// response.
				throw new Exception("check URL - " + requestURL);
			}
			
							
			RequestBean requestMap = null;
			//parameter
			String className = "";
			String scheck = "";
			String dataFormat = "";
			
			boolean isMultipart = ServletFileUpload.isMultipartContent(req);
			cloger.debug("[ServiceServlet] isMultipart : " + isMultipart);
			
			// For multipart bodies the fields are read from the parsed RequestBean rather than
			// from getParameter.
			if (isMultipart) {
				requestMap = RequestUtil.getRequestMap(req, isPortal);
				className = requestMap.getString("cname");
				scheck = requestMap.getString("scheck");
				dataFormat = requestMap.getString("dataFormat");
				
			} else {
				className = req.getParameter("cname");
				scheck = req.getParameter("scheck");
				dataFormat = req.getParameter("dataFormat");
			}

			cloger.debug("[ServiceServlet] Servlet Start (class name : " + className + ")");
						
			if (Util.isEmpty(className)) {
				throw new Exception("class name is null");
			}
			
			// Session probe answered before any class loading: getSession(false) does not create a
			// session, and the reply is retCode 0 when a userID is present and -98 otherwise.
			if ("check.session".equals(className))
			{
				HttpSession session	= req.getSession(false);
				String user_id = session != null ? (String)session.getAttribute("userID") : null;
				
				cloger.debug("ServiceServlet - check.session (user_id:" + user_id+ ")");

				if(user_id != null && user_id.length() > 0)
				{
					ResponseUtil.printJsonByString(res, "{\"retCode\": \"0\"}");
					return;
				}
				else
				{
					ResponseUtil.printJsonByString(res, "{\"retCode\": \"-98\"}");
					return;
				}
			} else {
				// Three exemptions skip the POST and session checks: DataSetOlapService anywhere
				// in the name, a name starting with service.external. (indexOf must be 0), or
				// scheck=false.
				if (className.indexOf("DataSetOlapService") >= 0) {
					checkFlag = false;
				}
				if (className.indexOf("service.external.") == 0) {
					checkFlag = false;
				}
				if (scheck != null && scheck.equals("false")) {
					checkFlag = false;
				}
			}
			
			if (checkFlag) {
				String method = req.getMethod();
				method = method.toUpperCase();				
				if(!"POST".equals(method))
				{
					throw new Exception("Request method 'GET' not supported");			
				}
				
				HttpSession session	= req.getSession();
				String user_id = (String)session.getAttribute("userID");
				
				// A missing session user is answered with -98, in XML when dataFormat is xml and
				// in JSON otherwise, and the service is never run.
				if(user_id == null || user_id.length() <= 0 ) { //session validation check
					if (dataFormat != null && dataFormat.equals("xml")) {
						ResponseUtil.printStringFormatXml(res, (long)-98, "Session Invalidation");
					} else {
						ResponseUtil.printStringFormatJson(res, (long)-98, "Session Invalidation");
					}
					return;
				}
			} 
			
			
			// Example: Portal.maf with cname board.BoardService resolves to
			// com.gallarel.portal.board.BoardService.
			className = packagePath + className; 
			
			Class<?> c =Class.forName(className);
			if (isMultipart) {
				// If the class does not implement the expected interface, the cast throws and the
				// catch reports -99.
				ServiceMultipartObject object = (ServiceMultipartObject)c.newInstance();
					
				if(object == null){ 
					throw new Exception("class is null");
				}
				object.execute(requestMap, res);
			} else {
				ServiceObject object = (ServiceObject) c.newInstance();
				
				if(object == null){ 
					throw new Exception("class is null");
				}
				object.execute(req, res);
			}
						
		}catch( Exception e ){
			cloger.error("[ServiceServlet] Servlet Ending(Fail) error msg : " + e.toString());		

			ResultBean resultBean = new ResultBean();
			resultBean.putRetCode(-99);
			resultBean.putRetMsg(e.getMessage());
			// Errors while writing the error response itself are swallowed so the method still
			// ends normally.
			try { 
				ResponseUtil.printStringByMap(res, resultBean);	
			} catch (Exception e1) {
				//ignore 
			}
			
		}
		
		// Logged after a handled failure as well, but not after the early returns above.
		cloger.debug("[ServiceServlet] Servlet Ending(Success) ...");
	}

	
}
