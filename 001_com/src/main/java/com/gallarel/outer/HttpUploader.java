/*
 * Uploads each file named on the command line to up to OMatrix.REMOTE_COUNT remote servers, one
 * server at a time, using URLs read from OConfig under per-server keys. A configured URL of "0"
 * skips that server. Each upload's outcome goes to TLoger and CLoger, and any exception stops all
 * remaining uploads.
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

public class HttpUploader {

	CLoger	  cloger		 = new CLoger();

	TLoger	  m_TLoger		= new TLoger();

	public HttpUploader(String[] param) {

		OMatrixServletContextListener outcontextevent = null;

		ServletContextEvent evente = null;

		OConfig casetup = null;

		HttpCommon http = null;

		URL url = null;

		int seqno = 0;

		String surl = null;

		String sourceconf = null;

		String localconf = null;

		String fname = null;

		try {

			outcontextevent = new OMatrixServletContextListener();
			outcontextevent.contextInitialized(evente);

			casetup = new OConfig();

			// 실행 Parameter에 대한 Loop
			for (int i = 0; param.length > i; i++) {
				fname = param[i];

				cloger.debug("SEQ = " + i + ", File Path = " + fname);

				// Remote Server에 대한 Loop
				for (int j = 0; OMatrix.REMOTE_COUNT > j; j++) {

					seqno = j + 1;

					//
					// Start Upload Process
					//
					localconf = "." + "remote" + seqno + ".";
					sourceconf = ".remote.";

					cloger.debug("Source Tag = " + sourceconf + ", Target Tag = " + localconf);

					// For seqno 3 the key becomes "outer.remote3.upload.url", because ".remote."
					// is replaced with ".remote3.".
					surl = casetup.getValue("outer.remote.upload.url".replaceAll(sourceconf, localconf));

					// The attempt is traced before the "0" check, so a disabled server still
					// leaves a trace entry with its "0" URL.
					m_TLoger.trace(surl, fname);
					cloger.debug("Upload URL = " + surl);

					if (!surl.equals("0")) {
						url = new URL(surl);

						// The URL is bound in the constructor; upload() takes no URL and reports
						// success as a boolean, with the reason in getErrorMessage().
						http = new HttpCommon(url);

						http.addParameter("charset", System.getProperty("file.encoding"));
						http.addParameter("fname", fname);

						if (!http.upload()) {
							m_TLoger.trace(surl, fname, "F", http.getErrorMessage());
							cloger.debug("ERROR: File Name = " + fname + ", Message = " + http.getErrorMessage());
						} else {
							m_TLoger.trace(surl, fname, "O", "O");
							cloger.debug("SUCCESS: File Name = " + fname);
						}
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			cloger.error(ex);
		} finally {
			try {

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
		new HttpUploader(param);
	}

}
