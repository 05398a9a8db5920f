/*
 * Imports uploaded CM files through routines inherited from CMLoadDAO and also serves as a
 * command-line entry point. importCMFile checks first for an image upload and otherwise chooses a
 * routine by m_SID: the full import, the report import or the repository routine. It then always
 * deletes the uploaded file and the temp path. The routines share the inherited state m_Object,
 * m_SrcPath, m_TempPath, m_Generator and ErrorMessage, where a failure message is left for the
 * caller. main either runs CMImportByShell directly or sends agentcd, object and actionflag to a
 * servlet URL and copies the reply to standard output.
 */
package com.gallarel.admin;

import com.gallarel.admin.dao.CMLoadDAO;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.cm.CMImportByShell;
import com.gallarel.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.sql.Connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class CMLoad extends CMLoadDAO {

	/**
	 * Both constructors pass their arguments straight to CMLoadDAO; main uses the three-argument
	 * form only when a fifth command-line argument is given.
	 */
	public CMLoad(String param,String ipAddr) {
		super(param,ipAddr);
	}

	// 확장용
	public CMLoad(String param,String ipAddr,String realPath) {
		super(param,ipAddr, realPath);
	}

	//CM 파일 import
	public boolean importCMFile() throws Exception
	{
		boolean isImg = false;
    	try
    	{
    		// The image check takes precedence, so an image upload is restored whatever m_SID
    		// holds.
    		isImg = checkImageFileYN();
    		if(isImg) {
    			cloger.debug("Image Folder Import ");
    			return restoreImgRepository();

    		}else {

	    		// Any m_SID other than 300, 301 or 302 skips every import and reaches the final
	    		// return true.
	    		if(m_SID == 300)
	    		{
	    			cloger.debug("Agent.execute m_SID : [300] ");
					return importCMFileAll();
				}
				else if(m_SID == 301)
				{
					cloger.debug("Agent.execute m_SID : [301] ");
					return importCMFileReport();
				}
				else if(m_SID == 302)
				{
					cloger.debug("Agent.execute m_SID : [302] ");
					return importCMFileRepository();
				}
	    	}
    		return true;
    	}
    	catch(Exception error)
        {
    		// ErrorMessage is filled here only if a called routine has not already set it, so an
    		// earlier message is kept; above debug level 2 the raw exception text is used,
    		// otherwise the ERR02027 message.
    		if( Util.isEmpty(ErrorMessage) )
    		{
    			if(XMatrix.DEBUG > 2)
    	        {
					ErrorMessage = error.getMessage();
        		}
        		else
        		{
        			ErrorMessage = m_Message.getMessage("ERR02027");
        		}
    		}

			cloger.error("CMLoad importCMFile Error  ");
			cloger.error(error);
			// Only the message text is carried into the new exception, so callers see ErrorMessage
			// rather than the original stack trace.
			throw new Exception(ErrorMessage);
        }
		finally
        {
			// 작업 완료 후 임시 사용한 파일 및 경로 삭제
			try
            {
				// The finally block runs after every return or throw above, so the uploaded file
				// and temp directory are removed even after a failure; errors during deletion are
				// swallowed so they cannot replace the real result or exception.
				this.deleteFile(m_SrcPath+File.separator+m_Object);
    			this.deletePath(m_TempPath);
    		}
    		catch(Exception e){}
        }
	}



	/**
    ********************************************************
    * 전체 Import
    * @return boolean 성공/실패 여부
    * @exception Exception
    ********************************************************
    */
	public boolean importCMFileAll() throws Exception
	{

    	Connection connect = null;
    	boolean checkMulti = false;
    	boolean rtn = false;
        try
        {
        	// One default connection is opened before any extraction and shared by every file
        	// imported in this call; the finally block closes it.
        	connect = m_Generator.getConnectionDefault();
        	String name = null;
        	checkMulti = checkMultiFileYN();
        	if(checkMulti) {
        		name = extractMultiFile();
        		// extractMultiFile yields names joined by '|', and split takes a regex, so the
        		// pipe must be escaped; for example "a.xml|b.xml" gives two names.
        		String name_array[] = name.split("\\|");
        		for(int i=0;i<name_array.length;i++)
        		{
        			rtn = importUploadReport(name_array[i],connect);
        		}
        	}else {
        		name = extractSingleFile(m_Object);
        		cloger.debug("CMLoad.importCMFileReport name : "+name);
        		rtn = importUploadReport(m_Object,connect);
        	}

        	return rtn;
		}
        catch(Exception error)
        {
        	// Unlike importCMFile, this method reports failure by returning false instead of
        	// throwing, so the caller's catch does not run and the message set here is the one
        	// kept.
        	if(XMatrix.DEBUG > 2)
	        {
				ErrorMessage = error.getMessage();
    		}
    		else
    		{
    			ErrorMessage = m_Message.getMessage("ERR02027");
    		}
    		cloger.error("CMLoad importCMFileAll  Error ");
    		cloger.error(error);
			return false;
        }
        finally
        {
        	try
            {
                // Closing errors are ignored so they cannot change the returned result.
                if( connect != null )
                    connect.close();
                connect = null;
            }
            catch(Exception e){}
        }
    }
	/**
    ********************************************************
    * 보고서 Import
    * @return boolean 성공/실패 여부
    * @exception Exception
    ********************************************************
    */
	public boolean importCMFileReport() throws Exception
	{
		cloger.debug("CMLoad.importCMFileReport call");
    	boolean checkMulti = false;
    	boolean rtn = false;
    	try
        {
        	// The report path uses the one-argument importUploadReport, which receives no
        	// connection from this method.
        	checkMulti = checkMultiFileYN();
        	if(checkMulti) {
        		String name = extractMultiFile();
        		String name_array[] = name.split("\\|");
        		for(int i=0;i<name_array.length;i++)
        		{
        			cloger.debug("CMLoad.importCMFileReport name : "+name_array[i]);
        			rtn = importUploadReport(name_array[i]);
        			// Stops at the first file that fails, so the names after it are not imported
        			// and false is returned.
        			if(!rtn) {
        				break;
        			}
        		}
        	}else {
        		String name = extractSingleFile(m_Object);
        		cloger.debug("CMLoad.importCMFileReport name : "+name);
        		rtn = importUploadReport(name);
        	}

        	return rtn;
		}

        catch(Exception error)
        {
        	// The exception text is prefixed with a fixed header and stored for the caller before
        	// returning false.
        	ErrorMessage = "Upload List Import Error! \n"+ error.getMessage() ;
    		cloger.error("CMLoad importCMFileReport Error  ");
    		cloger.error(error);
			return false;
        }
    }


	public boolean importCMFileRepository() throws Exception
	{
    	Connection connect = null;
    	boolean checkMulti = false;
        try
        {
        	checkMulti = checkMultiFileYN();
        	if(checkMulti) {
        		String name = extractMultiFile();
        		String name_array[] = name.split("\\|");
        		for(int i=0;i<name_array.length;i++)
        		{
        		}
        	}
        	return true;
		}

        catch(Exception error)
        {
        	ErrorMessage = "Upload List Import Error! \n"+ error.getMessage() ;
    		cloger.error("CMLoad importCMFileRepository Error  ");
    		cloger.error(error);
			return false;
        }
        finally
        {
        	try
            {
                if( connect != null )
                    connect.close();
                connect = null;
            }
            catch(Exception e){}
        }
    }



	public boolean restoreImgRepository() throws Exception
	{
    	Connection connect = null;
        try
        {
        	// Exceptions from opening the connection or from restoreImg are rethrown with only
        	// their message, and importCMFile then stores that message if ErrorMessage is still
        	// empty.
        	connect = m_Generator.getConnectionDefault();
			return restoreImg(connect);

		}
        catch(Exception error)
        {
    		cloger.error("CMLoad restoreImgRepository Error  ");
    		cloger.error(error);

    		throw new Exception(error.getMessage());

        }
        finally
        {
        	try
            {
                if( connect != null )
                    connect.close();

                connect = null;
            }
            catch(Exception e){}
        }
    }


	/**
    **************************************
    * Main
	* @param 호출 URL, 파일명, 처리구분, 모듈명, 실제경로
	*--------------------------------------
	* 사용예 java CMLoad 'URL' '파일명' 'I' '모듈명' '실제경로'
    **************************************
    */

    public static void main(String args[] ) {

    	// Expected arguments in order: target URL, file name, action flag, and optionally a module
    	// and a real path.
    	String fileName = null;
    	String targetUrl = null;
    	String actionflag = null;
    	String ipAddr = null;
    	String realPath = null;
    	String module = null;

    	InputStream is = null;
    	CMLoad cmload = null;
    	HttpsURLConnection connection = null;
    	try
		{
    		// With no arguments, "1 Input Parameter" is printed and the process exits with status
    		// 1; with only one or two arguments, reading args[1] or args[2] throws, and the outer
    		// catch prints a "1 Error message" line.
    		if(args.length == 0)
    		{
    			System.out.println("1 Input Parameter");
    			System.exit(1);
    		}

    		targetUrl = args[0];
    		fileName =  args[1];
    		actionflag = args[2];
    		// The fourth and fifth arguments are optional: a missing index throws, the exception
    		// is swallowed and the value stays null.
    		try {
    			module = args[3];
    		}catch(Exception e){}

    		try {
    			realPath = args[4];
    		}catch(Exception e){}

    		// A fixed address is passed to the constructors because no client address is available
    		// when the class is run from the command line.
    		ipAddr = "0.0.0.0";

    		if( Util.isEmpty(fileName) )
    			throw new Exception("Check Filename parameter  ");
    		if( Util.isEmpty(actionflag) )
    			throw new Exception("Check Flag parameter [E or I] ");

			if( realPath == null )
			    cmload = new CMLoad(fileName, ipAddr);
			else
				cmload = new CMLoad(fileName, ipAddr, realPath);

    		String agentcd = "CM";
    		// m_Object is read from the newly built instance; if it is empty, the raw file name is
    		// sent instead.
    		String object = cmload.m_Object;
    		if( Util.isEmpty(actionflag) )
    			actionflag = "I";

    		// "A".equals(module) stays false when no module was given. Module A imports in-process
    		// through CMImportByShell when the flag is "I", prints "0" in both cases and makes no
    		// HTTP call.
    		if ("A".equals(module)) {
    			if(actionflag.equals("I")) {
    			CMImportByShell cmImport = new CMImportByShell(fileName,ipAddr,"A",realPath);
    			cmImport.importCMAgent();
    			}
    			//else 삭제처리 아직 미구현
    			System.out.println("0");

    		}
    		else if(targetUrl.toLowerCase().indexOf("https") > -1) {

    			TrustManager[] trustAllCerts = new TrustManager[] {
    		            new X509TrustManager() {
    		                public X509Certificate[] getAcceptedIssuers() {
    		                    return null;
    		                }
    		                public void checkClientTrusted(
    		                    X509Certificate[] certs, String authType) {
    		                }
    		                public void checkServerTrusted(
    		                    X509Certificate[] certs, String authType) {
    		                }
    		            }
    		        };

    		        SSLContext sc = SSLContext.getInstance("SSL");
    		        sc.init(null, trustAllCerts, new SecureRandom());
    		        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

    		        HostnameVerifier allHostsValid = new HostnameVerifier() {
    		            public boolean verify(String hostname, SSLSession session) {
    		                return true;
    		            }
    		        };

    		        HttpsURLConnection.setDefaultHostnameVerifier(allHostsValid);

    			// This branch is taken when the URL contains "https" anywhere, ignoring case; the
    			// charset falls back to utf-8 when none is set, and URLEncoder needs it.
    			if(cmload.m_CharSet == null) cmload.m_CharSet = "utf-8";
                if(Util.isEmpty(object))
                	object = fileName;

                // Each value is URL-encoded with m_CharSet, giving for example
                // agentcd=CM&object=rep.xml&actionflag=I, which is appended after '?'. The
                // parameters therefore travel in the URL even though the method is POST.
                String query = String.format(
                        "agentcd=%s&object=%s&actionflag=%s",
                        URLEncoder.encode(agentcd, cmload.m_CharSet),
                        URLEncoder.encode(object, cmload.m_CharSet),
                        URLEncoder.encode(actionflag, cmload.m_CharSet)
                );
                URL url = new URL(targetUrl+"?"+query);
                try {
                    // Any failure while opening is replaced with a fixed message asking the user
                    // to check the address.
                    connection = (HttpsURLConnection)url.openConnection();
                } catch(Exception error) {
                	throw new Exception("ServletCallError Check Address");
                }


                // No request body is written; the request is sent when getInputStream is called
                // below.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Accept-Charset", cmload.m_CharSet);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + cmload.m_CharSet);
                connection.setRequestProperty("Content-Type", "text/plain");

                is = connection.getInputStream();
                // A null stream is turned into the same kind of address error the caller already
                // handles.
                if (is == null)
                	throw new Exception("Servlet call error, Check Address ");
	    		byte[] buffer = new byte[1024];

	            int length = 0;
	            // The servlet's reply is copied raw to standard output in 1 KB chunks until read
	            // signals end of stream, so a calling shell script sees exactly what the servlet
	            // returned.
	            while ((length = is.read(buffer)) > 0) {
	            	System.out.write(buffer, 0, length);
	            }

    		}
    		else{
    			// The non-HTTPS branch builds the same query string and copies the reply the same
    			// way, but uses the plain URLConnection without setting a request method.
    			URLConnection urlConnection = null;
        		if(cmload.m_CharSet == null) cmload.m_CharSet = "utf-8";
                if(Util.isEmpty(object))
                	object = fileName;

                String query = String.format(
                        "agentcd=%s&object=%s&actionflag=%s",
                        URLEncoder.encode(agentcd, cmload.m_CharSet),
                        URLEncoder.encode(object, cmload.m_CharSet),
                        URLEncoder.encode(actionflag, cmload.m_CharSet)
                );
                URL url = new URL(targetUrl+"?"+query);
                try {
                    urlConnection = url.openConnection();
                } catch(Exception error) {
                	throw new Exception("ServletCallError Check Address");
                }

                urlConnection.setDoOutput(true);
                urlConnection.setUseCaches(false);
                urlConnection.setRequestProperty("Accept-Charset", cmload.m_CharSet);
                urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + cmload.m_CharSet);
                urlConnection.setRequestProperty("Content-Type", "text/plain");

                is = urlConnection.getInputStream();
                if (is == null)
                	throw new Exception("Servlet call error, Check Address ");
	    		byte[] buffer = new byte[1024];

	            int length = 0;
	            while ((length = is.read(buffer)) > 0) {
	            	System.out.write(buffer, 0, length);
	            }
    		}
		}
		catch(Exception error)
		{
			// Failures are reported as a line starting with "1" on standard output; no exit status
			// is set here, so main then returns normally.
			System.out.println("1 Error message : "+error.getMessage());

		}
		finally
        {
			try{
				// Each resource is closed in its own try block so a failure closing the stream
				// does not stop the HTTPS connection from being disconnected.
				if(is != null) is.close();
			}
			catch(IOException e) {}
			try{
				if(connection != null)	connection.disconnect();
			}
			catch(Exception e) {}
        }
    }
}
