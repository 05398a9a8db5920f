/*
 * Fetches license data for a serial id from the URL given at construction. execute posts the id,
 * reads a length-prefixed compressed reply and unzips it. A reply that starts with 1 is split into
 * a key and a suffix, which are then read through getSafer and getSuffix; any other reply leaves
 * both empty. Progress and errors go to aloger, which setDebug can point at a directory.
 */
package com.gallarel.common.net;

import com.gallarel.common.ALoger;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

/**
 * 보안 구현 부분
 */
public class MTXHttpSafer {
	static CLoger cloger = new CLoger();
	/**
	 * Shared by all instances; it receives the posted parameter, the raw reply and any errors.
	 */
	static ALoger aloger = new ALoger();
	Zip m_ZIP = new Zip();
	Convert m_Convert = new Convert();
	URL m_URL = null;
	URLConnection m_URLConnection = null;
	/**
	 * Null until execute runs, and empty after a reply whose first character is not 1.
	 */
	String m_Safer = null;
	String m_Suffix = null;
	boolean ISCONNECTION = false;
	String ErrorMessage = null;

	/**
	 * Constructs a <code>MTXHttpSafer</code> object.
	 * 
	 * @param url
	 */
	public MTXHttpSafer(String url) {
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
			aloger.safer(error);
		}
	}

	/**
	 * Set Debug Directory
	 * 
	 * @param path
	 */
	public void setDebug(String path) {
		// An empty path leaves aloger's debug state unchanged.
		if( !Util.isEmpty(path) ) {
			aloger.setPath(path);
			aloger.setDebug(true);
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
	 * Get Safer Information
	 * 
	 * @return <code>String</code> Safer
	 * */
	public String getSafer() {
		return m_Safer;
	}

	/**
	 * Get lincese Suffix
	 * 
	 * @return <code>String</code> license Suffix
	 * */
	public String getSuffix() {
		return m_Suffix;
	}

	/**
	 * Same chunked, length-limited read as in MTXHttpConnection, using that class's buffer size.
	 */
	private static byte[] readBody(InputStream is, int datalen) throws IOException {
		if( datalen < 0 )
			throw new IOException("Invalid data length: " + datalen);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(datalen, MTXHttpConnection.BUFFER_SIZE));
		byte chunk[] = new byte [MTXHttpConnection.BUFFER_SIZE];
		int total = 0;
		while( total < datalen ) {
			int read = is.read(chunk, 0, Math.min(chunk.length, datalen - total));
			if( read < 0 )
				break;
			bos.write(chunk, 0, read);
			total += read;
		}
		return bos.toByteArray();
	}
	
	/**
	 * <p>보인정보를 Loading 한다.</p>
	 *
	 * @param serialid
	 * @return <code>boolean</code> true|false
	 * */
	public boolean execute(String serialid) {
		OutputStreamWriter osw = null;
		InputStream is = null;
		String data[] = null;
		byte header[] = null;
		byte buffer[] = null;
		int length = 0;
		int datalen = 0;
		try {
			if( !ISCONNECTION )
				return false;
			osw = new OutputStreamWriter(m_URLConnection.getOutputStream());
			osw.write("serialid=" + serialid);
			aloger.safer("Param = serialid=" + serialid);
			osw.close();
			osw = null;

			is = m_URLConnection.getInputStream();
			header = new byte [4];
			length = is.read(header, 0, 4);
			datalen = m_Convert.getInt(header);
			buffer = readBody(is, datalen);
			length = buffer.length;
			m_Safer = m_ZIP.getUnZip(buffer);
			aloger.safer("Safer = " + m_Safer);
			
			// Any other first character clears both values and still counts as success. An empty
			// reply makes substring throw, so execute returns false.
			if (!m_Safer.substring(0,1).equals("1")){
				m_Safer = "";
				m_Suffix = "";
				return true;
			} 
			cloger.debug("Safer = " + m_Safer);
			data = m_Safer.split("#");
			if( XMatrix.DEBUG > 2 ) {
				cloger.debug("Safer.length = " + data.length);
				cloger.debug("License Key = " + data[0]);
				cloger.debug("License Suffix = " + data[1]);
			}
			if( cloger.issafermode() == 4) {		// 보안모드						
				aloger.safer("Safer.length = " + data.length);
				aloger.safer("License Key = " + data[0]);
				aloger.safer("License Suffix = " + data[1]);								
			}
			// Drops the leading flag character, so the reply 1ABC#XYZ gives m_Safer ABC and
			// m_Suffix XYZ. A reply without # fails on data[1], and execute returns false.
			m_Safer = data[0].substring(1);
			m_Suffix = data[1];									
		} catch(Exception error) {
			// Here the error is logged only through aloger.
			ErrorMessage = error.getMessage();
			aloger.safer(error);
			return false;
		} finally {
			try {
				if( osw != null ) osw.close();
				if( is != null ) is.close();
				if( header != null ) header = null;
				if( buffer != null ) buffer = null;
				osw = null;
				is = null;
			} catch (Exception e) {}
		}
		return true;
	}
	
}
