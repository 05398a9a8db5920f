/*
 * Builds a status table for a diagnostics check. Key MTXRPTY holds the result of opening a default
 * database connection. Each URL formed from ROOT_HOME plus an m_VerifyList entry whose upper-cased
 * form contains WEBQUERY, SAFER, DOWNLOAD or UPLOAD maps to the result of fetching it. The table
 * is then passed to checkDatabase. Each check here reports "OK" or the exception message, so one
 * unreachable resource does not stop the others.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.VerifyDAO;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Connection;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 *******************************************************************************
	Takes
	Object		: Verify Path<br>
	I/F		 	: public Hashtable<String, String> getVerify()<br>
	(01_Process	: getVerify()<br>)
	I/F<br>
	input 		: <br>
	output		: <br>
 *******************************************************************************
*/
public class Verify extends VerifyDAO {

	// Constructor
	public Verify(HttpServletRequest request) {
		super(request);
	}
	
	/**
	 * Verify Matrix Repository, MAF URLs and Databases
	 */
	public Hashtable<String, String> getVerify() {
		Hashtable<String, String> hash =  new Hashtable<String, String>();
		try {
			if(XMatrix.DEBUG > 2) {
				cloger.debug("ROOT_PATH = " + ROOT_PATH);
				cloger.debug("ROOT_URL = " + ROOT_URL);
				cloger.debug("ROOT_URI = " + ROOT_URI);
				cloger.debug("ROOT_HOME = " + ROOT_HOME);
				cloger.debug("ROOT_CONTEXT = " + ROOT_CONTEXT);
			}
			// If any step throws, including checkDatabase, the catch clears every entry already
			// added and an empty table is returned.
			hash.put("MTXRPTY", checkMatrixRepository());
			checkMAF(hash);
			checkDatabase(hash);
			return hash;
		}
		catch (Exception error) {
			hash.clear();
			return hash;
		}
		finally{
			// Nulling the local variable in finally does not affect the table already returned.
			hash = null;
		}
	}

	
	/**
	 * Check Matrix Repository DB Connection<br>
	 * @return String
	 */
	public String checkMatrixRepository() {
		Connection 		connect = null;

		try {
			// Only opening a connection is tested; no query is run, and the finally block closes
			// it straight away.
			connect = m_Generator.getConnectionDefault();
		}
		catch (Exception error) {
			// The exception message becomes the status value in place of "OK".
			return error.getMessage();
		}
		finally{
			try { if (connect != null) connect.close();	connect = null;} catch (Exception e) { }
		}
		return "OK";
	}


	/**
	 * Check Matrix Application URL<br>
	 * @param hashtable	: URL to check result
	 */
	public void checkMAF(Hashtable<String, String> hashtable) {
		String url	= null;
		String buffer = null;

		// The loop stops at the first null or empty entry, so entries after a gap are never
		// checked; for example, {"a", "", "b"} checks only "a".
		for(int ii=0; m_VerifyList.length >ii && 
					  m_VerifyList[ii] != null && 
					  m_VerifyList[ii].length() > 0; ii++) {
			
			url	 = ROOT_HOME + m_VerifyList[ii];
			buffer = checkMAF(url);
			
			cloger.debug("URL = " + url + ", Replay = " + buffer);
			// Only URLs whose upper-cased text contains one of these four words are recorded,
			// while other entries are fetched and logged but left out. Every branch stores the
			// same pair, so the matching order does not change the result.
			if(url.toUpperCase().indexOf("WEBQUERY") >= 0) {
				hashtable.put(url, buffer);
			}
			else if(url.toUpperCase().indexOf("SAFER") >= 0) {
				hashtable.put(url, buffer);
			}
			else if(url.toUpperCase().indexOf("DOWNLOAD") >= 0) {
				hashtable.put(url, buffer);
			}
			else if(url.toUpperCase().indexOf("UPLOAD") >= 0) {
				hashtable.put(url, buffer);
			}
		}
		buffer = null;
		url	= null;
	}

	
	/**
	 * Check Matrix Verify File (urls)<br>
	 * @return String
	 */
	private String checkMAF(String urls) {
		URLConnection connect = null;
		InputStream input = null;
		URL url = null;

		try {
			cloger.debug("Urls = " + urls);
			// A malformed URL or a failed connection throws, and its message is returned in place
			// of "OK".
			url = new URL(urls);
			connect = url.openConnection();
			connect.setDoInput(true);
			// Obtaining the input stream is the real test: for HTTP, a missing resource such as a
			// 404 raises an exception here or at getInputStream.
			connect.connect();
			input = connect.getInputStream();
			cloger.debug("Input = " + input);

			if(input == null) {
				throw new Exception(urls + " is not exist.");
			}

			connect = null;
			url = null;
			// The stream is closed without being read, because reachability is all that is
			// checked.
			if(input != null) input.close();
			input = null;
		}
		catch(Exception error) {
			cloger.error(error);
			return error.getMessage();
		}
		finally {
			try {
				if(url != null) url = null;
				if(connect != null) connect = null;
				// Closes the stream if an exception skipped the close above.
				if(input != null) input.close();
				input = null;
			} catch (Exception e) { }
		}
		return "OK";
	}
}
