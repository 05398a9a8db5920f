/*
 * Command-line downloader that fetches each file named in the arguments from every configured
 * remote HTTP endpoint. It first loads configuration through the servlet context listener, then
 * builds a URL key for each remote number from 1 to OMatrix.REMOTE_COUNT. For each file and
 * remote, it passes the charset and file name to HttpCommon, calls download, and records the
 * outcome in the trace log.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.outer.common.TLoger;
import com.gallarel.outer.core.HttpCommon;
import com.gallarel.outer.env.OConfig;
import com.gallarel.outer.env.OMatrixServletContextListener;

import java.net.URL;

import javax.servlet.ServletContextEvent;

/**
 * <pre>
 * << Matrix Framework Module >>
 *  - 파일을 HTTP 방식으로 Download 받는 클래스
 * </pre>
 *
 */
public class HttpDownloader {
	CLoger     		cloger	 	= new CLoger();
	TLoger			m_TLoger 	= new TLoger();
	
	/**
	 * All the work runs inside the constructor, so creating the object performs the downloads. The
	 * outer loop goes over files and the inner loop over remotes, so each file is tried against
	 * every remote.
	 */
	public HttpDownloader(String[] args)	{
		OMatrixServletContextListener 	omatrix	= null;
		ServletContextEvent		oevent			= null;
		HttpCommon 		httpcommon	= null;
		OConfig     	oconfig 	= null;
		URL				url			= null;
		String			urlpath		= null;
		String			path		= null;
		String			dtags		= null;
		String			stags		= null;
		String		 	file		= null;
	  	
		try	{
			//Config File Loading 시작
			omatrix = new OMatrixServletContextListener();
			// The listener is called directly with the still-null event so that configuration is
			// loaded before OConfig reads values.
			omatrix.contextInitialized(oevent);
			oconfig = new OConfig();			

			for (int ii=0; args.length > ii; ii++)	{
				file = args[ii];
				cloger.debug("SEQ = " + ii + ", File Path = " + file);
				
				// Remote numbers are one-based in the key. For example, jj = 0 turns
				// "outer.remote.download.url" into "outer.remote1.download.url".
				for (int jj=0; OMatrix.REMOTE_COUNT > jj; jj++)			{
					dtags = ".remote" + (jj+1) + ".";
					stags = ".remote.";
			
					cloger.debug("Source Tag = " + stags + ", Target Tag = " + dtags);
					// replaceAll treats stags as a regular expression, but with this fixed key it
					// matches the literal ".remote." segment.
					urlpath = oconfig.getValue("outer.remote.download.url".replaceAll(stags, dtags));
					m_TLoger.trace(urlpath, file);
					cloger.debug("Download URL = " + urlpath);
		
					// A configured value of "0" marks a remote as unused, and it is skipped
					// without creating an HttpCommon.
					if (urlpath.equals("0")) continue;
			
					url = new URL(urlpath);
			
					httpcommon = new HttpCommon(url);
			
					// The JVM's default file encoding is sent as "charset", and the file name is
					// sent unchanged as "fname".
					httpcommon.addParameter("charset", System.getProperty("file.encoding"));
					httpcommon.addParameter("fname", file);
		
					// Returns the received file's path, or null on failure. In that case the trace
					// records "F" with HttpCommon's error message; on success it records "O".
					path = httpcommon.download();
					if (path == null)	{
						m_TLoger.trace(urlpath, file, "F", httpcommon.getErrorMessage());
						cloger.debug("ERROR: File Name = " + file + ", Message = " + httpcommon.getErrorMessage());
					}	else	{
						m_TLoger.trace(urlpath, file, "O", "O");
						cloger.debug("SUCCESS: File Name = " + file + ", Receive File Name = " + path);
					}
				}
			}
		}	catch (Exception error)		{
			// Because the catch wraps both loops, one exception, such as a malformed URL or a
			// missing config value, ends the whole run, and all remaining remotes and files are
			// skipped.
			error.printStackTrace();
			cloger.error(error);
		}	finally		{
			try	{
				if (oconfig 	!= null) 	oconfig = null;
				if (oevent 		!= null) 	oevent = null;
				if (httpcommon 	!= null) 	httpcommon = null;
				if (url 		!= null) 	url = null;
			}
			catch (Exception ex)  	{ }
		}
	}		
	
	/**
	 * Each command-line argument is treated as one file name to download.
	 */
	public static void main(String[] args) {
		new HttpDownloader(args);
	}
}
