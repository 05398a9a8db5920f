/*
 * Posts a form-encoded request to the URL given at construction, then reads a reply made of a
 * 4-byte length header and a compressed body, which is unzipped into text and parsed into the
 * class's static settings. The constructor prepares the connection and records whether that
 * worked. execute sends the body, reads the reply through readBody and hands the text to split.
 * Because the settings are static, one successful execute changes them for every caller in the
 * process.
 */
package com.gallarel.common.net;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.util.Convert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * HTTP Connection
 */
public class MTXHttpConnection {

	/**
	 * Upper bound on each read and on the initial capacity of the body buffer in readBody;
	 * MTXHttpSafer uses it too.
	 */
	public static final int BUFFER_SIZE = 2000;
	static CLoger cloger = new CLoger();
	Zip m_ZIP = new Zip();
	Convert m_Convert = new Convert();
	URL m_URL = null;
	URLConnection m_URLConnection = null;
	/**
	 * These settings are shared by all instances; each keeps its default until a reply parsed by
	 * split supplies the same key and overwrites it.
	 */
	public static String SCHEMATYPE = "0";
	public static String FILEEXT = "mtx";
	public static String AUTHORITYURL = "0";
	public static String VERSION = "6";
	public static String CATEGORYURL = "0";
	public static String FILEENCRYPT = "4";
	public static String DOUBLEARCH = "0";
	public static String DOWNURL = "http://localhost/matrix/servlet/Download.maf";
	public static String CONTEXTPATH = "/home/tomcat5/wwwroot/matrix";
	public static String UPURL = "http://localhost/matrix/servlet/Upload.maf";
	public static String REPORTPATH = "/home/tomcat5/wwwroot/matrix/reports";
	public static String DNSNAME = "localhost";
	public static String HEAVYQUERY = "0";
	public static String DBKIND = "1";
	public static String NAMERULE = "{I}";
	
	//보안등급관련
	public static String CONNECTPRIV = "0";
	//메타/Matrix 리포트 구분
	public static String REPORTMETA = "1";
	
	/**
	 * Set only by the constructor; when false, execute returns false at once without sending
	 * anything.
	 */
	boolean ISCONNECTION = false;
	/**
	 * Message of the last caught exception, from the constructor or from execute; null until one
	 * occurs.
	 */
	String ErrorMessage = null;
	/**
	 * Constructs a <code>MTXHttpConnection</code> object.
	 * */
	public MTXHttpConnection(String url) {
		// new URL rejects a malformed address; openConnection only prepares the connection, and no
		// request is sent until execute writes the body.
		try {
			m_URL = new URL(url);
			m_URLConnection = m_URL.openConnection();
			m_URLConnection.setDoOutput(true);
			m_URLConnection.setUseCaches(false);
			m_URLConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
			ISCONNECTION = true;
		} catch (Exception error) {
			ISCONNECTION = false;
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
	}

	/**
	 * <p>Gets Error Message</p>
	 *
	 * @return <code>String</code> Error Message
	 * */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * <p>Excutes HTTP Request</p>
	 *
	 * @return <code>boolean</code> true|false
	 * */
	public boolean execute() {
		return execute("MTXRPTY", "#003");
	}

	/**
	 * <p>Excutes HTTP Request
	 *
	 * @return <code>boolean</code> true|false
	 * */
	public boolean execute(String connectionid, String message) {
		OutputStreamWriter osw = null;
		InputStream is = null;
		String value = null;
		byte header[] = null;
		byte buffer[] = null;
		int length = 0;
		int datalen = 0;
		try {
			if (!ISCONNECTION)
				return false;
			osw = new OutputStreamWriter(m_URLConnection.getOutputStream());
			// For connectionid A and message B the body is Connection=A&SID=B; closing the writer
			// finishes the request body before the reply is read.
			value = "Connection=" + connectionid + "&" + "SID" + "=" + message;
			osw.write(value);
			osw.close();
			osw = null;

			is = m_URLConnection.getInputStream();
			// m_Convert.getInt turns these 4 bytes into the length of the compressed body that
			// follows.
			header = new byte[4];
			length = is.read(header, 0, 4);
			
			datalen = m_Convert.getInt(header);
			// A negative length throws here, so execute returns false; a stream that ends early
			// yields fewer bytes than datalen.
			buffer = readBody(is, datalen);
			length = buffer.length;
			value = m_ZIP.getUnZip(buffer);
			cloger.debug("Value = " + value);
			
			split(value);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			// Runs on every exit, including the early return, and ignores any failure while
			// closing.
			try {
				if (osw != null)
					osw.close();
				if (is != null)
					is.close();
				if (header != null)
					header = null;
				if (buffer != null)
					buffer = null;
				osw = null;
				is = null;
			} catch (Exception e) {
			}
		}
		return true;
	}

	/**
	 * Reads up to datalen bytes in chunks no larger than BUFFER_SIZE, stopping early at end of
	 * stream. For datalen 4500 it asks for 2000, 2000, then 500 bytes. A length of 0 returns an
	 * empty array without reading.
	 */
	private static byte[] readBody(InputStream is, int datalen) throws IOException {
		if (datalen < 0)
			throw new IOException("Invalid data length: " + datalen);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(datalen, BUFFER_SIZE));
		byte chunk[] = new byte[BUFFER_SIZE];
		int total = 0;
		while (total < datalen) {
			int read = is.read(chunk, 0, Math.min(chunk.length, datalen - total));
			if (read < 0)
				break;
			bos.write(chunk, 0, read);
			total += read;
		}
		return bos.toByteArray();
	}

	public void split(String value) {
		String record[] = null;
		String column[] = null;
		record = value.split("<@r@>");
		for (int ii = 0; record.length > ii; ii++) {
			column = record[ii].split("<@t@>");
			// Skips a record with an empty key, such as the empty piece before a leading
			// separator.
			if (column[0] == null || column[0].length() <= 0)
				continue;
			if ("SCHEMATYPE".equals(column[0]))
				SCHEMATYPE = column[1];
			else if ("FILEEXT".equals(column[0]))
				FILEEXT = column[1];
			else if ("AUTHORITYURL".equals(column[0]))
				AUTHORITYURL = column[1];
			else if ("VERSION".equals(column[0]))
				VERSION = column[1];
			else if ("CATEGORYURL".equals(column[0]))
				CATEGORYURL = column[1];
			else if ("fileencrypt".equals(column[0]))
				FILEENCRYPT = column[1];
			else if ("DOUBLEARCH".equals(column[0]))
				DOUBLEARCH = column[1];
			else if ("DOWNURL".equals(column[0]))
				DOWNURL = column[1];
			else if ("CONTEXTPATH".equals(column[0]))
				CONTEXTPATH = column[1];
			else if ("UPURL".equals(column[0]))
				UPURL = column[1];
			else if ("REPORTPATH".equals(column[0]))
				REPORTPATH = column[1];
			else if ("HEAVYQUERY".equals(column[0]))
				HEAVYQUERY = column[1];
			else if ("dbkind".toUpperCase().equals(column[0]))
				DBKIND = column[1];
			else if ("DNSNAME".equals(column[0]))
				DNSNAME = column[1];
			else if ("NAMERULE".equals(column[0]))
				NAMERULE = column[1];
			//보안등급
			else if ("CONNECTPRIV".equals(column[0]))
				CONNECTPRIV = column[1];
			//메타/Matrix 리포트 구분
			else if ("REPORTMETA".equals(column[0]))
				REPORTMETA = column[1];
		}

		// Above debug level 2 this logs every current value, including the ones the reply left at
		// their defaults.
		if(XMatrix.DEBUG > 2) {
			cloger.debug("SCHEMATYPE="+SCHEMATYPE);
			cloger.debug("FILEEXT="+FILEEXT);
			cloger.debug("AUTHORITYURL="+AUTHORITYURL);
			cloger.debug("VERSION="+VERSION);
			cloger.debug("CATEGORYURL="+CATEGORYURL);
			cloger.debug("fileencrypt="+FILEENCRYPT);
			cloger.debug("DOUBLEARCH="+DOUBLEARCH);
			cloger.debug("DOWNURL="+DOWNURL);
			cloger.debug("CONTEXTPATH="+CONTEXTPATH);
			cloger.debug("UPURL="+UPURL);
			cloger.debug("REPORTPATH="+REPORTPATH);
			cloger.debug("HEAVYQUERY="+HEAVYQUERY);
			cloger.debug("dbkind="+DBKIND);
			cloger.debug("DNSNAME="+DNSNAME);
			cloger.debug("NAMERULE="+NAMERULE);
			//보안등급
			cloger.debug("CONNECTPRIV="+CONNECTPRIV);
			//메타/Matrix 리포트 구분
			cloger.debug("REPORTMETA="+REPORTMETA);	
		}
	}
	
}
