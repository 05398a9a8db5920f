/*
 * For each file name given on the command line, calls up to OMatrix.REMOTE_COUNT remote servers in
 * turn. For each server it runs three HTTP steps: an extract page call, a file download and an
 * execute page call. Each step's URL comes from OConfig under a key rewritten for that server's
 * number, and a configured value of "0" skips just that step. Every step sends the platform file
 * encoding and the file name and records its start and outcome through TLoger and CLoger. Any
 * exception ends the whole run, leaving later steps, servers and files unprocessed.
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

public class HttpExecuter {

	CLoger	  cloger		   = new CLoger();

	TLoger	  m_TLoger		   = new TLoger();

	public HttpExecuter(String[] param) {

		OMatrixServletContextListener outcontextevent = null;

		ServletContextEvent evente = null;

		HttpCommon http = null;

		OConfig casetup = null;

		URL url = null;

		int seqno = 0;

		String surl = null;

		String absfilepath = null;

		String sourceconf = null;

		String localconf = null;

		String fname = null;

		try {

			outcontextevent = new OMatrixServletContextListener();
			// The listener is initialized first, with a null event, and OConfig is built after it;
			// the loops start only if neither throws.
			outcontextevent.contextInitialized(evente);

			casetup = new OConfig(); 

			// 실행 파라메터 길이 만큼 Loop
			for (int i = 0; param.length > i; i++) {
				fname = param[i];

				cloger.debug("START: SEQ = " + i + ", File Path = " + fname);

				// Remote Count 만큼의 Loop
				for (int j = 0; OMatrix.REMOTE_COUNT > j; j++) {

					seqno = j + 1;

					//
					// Start Extract Process
					//
					localconf = "." + "remote" + seqno + ".";
					sourceconf = ".remote.";
					// The key template is rewritten per server: for seqno 2, ".remote." becomes
					// ".remote2.", so "outer.remote.extractpage.url" turns into
					// "outer.remote2.extractpage.url".
					surl = casetup.getValue("outer.remote.extractpage.url".replaceAll(sourceconf, localconf));

					cloger.debug("Source Tag = " + sourceconf + ", Target Tag = " + localconf);
					cloger.debug("Extract URL = " + surl);

					// A configured "0" disables only this step for this server; the download and
					// execute steps are still checked on their own keys.
					if (!surl.equals("0")) {
						// The two-argument trace marks the attempt; the four-argument calls below
						// record "F" with the error message, or "O" on success.
						m_TLoger.trace(surl, fname);

						url = new URL(surl);

						http = new HttpCommon();

						http.addParameter("charset", System.getProperty("file.encoding"));
						http.addParameter("fname", fname);

						if (!http.execute(url)) {
							m_TLoger.trace(surl, fname, "F", http.getErrorMessage());
							cloger.debug("ERROR: File name = " + fname + ", Message = " + http.getErrorMessage());
						} else {
							m_TLoger.trace(surl, fname, "O", "O");
							cloger.debug("SUCCESS: File name = " + fname);
						}

						if (http != null)
							http = null;
					}

					//
					// Start Download Process
					//
					surl = casetup.getValue("outer.remote.download.url".replaceAll(sourceconf, localconf));

					cloger.debug("Download URL = " + surl);

					if (!surl.equals("0")) {
						m_TLoger.trace(surl, fname);

						url = new URL(surl);

						// Unlike the other two steps, download binds the URL in the constructor
						// and returns the received file's path, or null on failure.
						http = new HttpCommon(url);

						http.clear();
						http.addParameter("charset", System.getProperty("file.encoding"));
						http.addParameter("fname", fname);

						if ((absfilepath = http.download()) == null) {
							m_TLoger.trace(surl, fname, "F", http.getErrorMessage());
							cloger.debug("ERROR: File Name = " + fname + ", Message = " + http.getErrorMessage());
						} else {
							m_TLoger.trace(surl, fname, "O", "O");
							cloger.debug("SUCCESS: File Name = " + fname + ", Receive File Name = " + absfilepath);
						}

						if (http != null)
							http = null;
					}

					//
					// Start Execute Process (For Remote Server)
					//
					surl = casetup.getValue("outer.remote.executepage.url".replaceAll(sourceconf, localconf));

					cloger.debug("Execute URL = " + surl);

					if (!surl.equals("0")) {
						m_TLoger.trace(surl, fname);

						url = new URL(surl);

						http = new HttpCommon();

						http.addParameter("charset", System.getProperty("file.encoding"));
						http.addParameter("fname", fname);

						if (!http.execute(url)) {
							m_TLoger.trace(surl, fname, "F", http.getErrorMessage());
							cloger.debug("ERROR: File name = " + fname + ", Message = " + http.getErrorMessage());
						} else {
							m_TLoger.trace(surl, fname, "O", "O");
							cloger.debug("SUCCESS: File name = " + fname);
						}

						if (http != null)
							http = null;
					}
				}

				// Reached after every server has been visited, even if single steps failed, since
				// those failures are only logged.
				cloger.debug("SUCCESS: SEQ = " + i + ", File Path = " + fname);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cloger.error(ex);
		} finally {
			try {

				if (outcontextevent != null)
					outcontextevent = null;

				if (casetup != null)
					casetup = null;

				if (evente != null)
					evente = null;

				if (http != null)
					http = null;

				if (url != null)
					url = null;

			} catch (Exception ignoreex) {
			}
		}
	}

	public static void main(String[] param) {
		new HttpExecuter(param);
	}
}
