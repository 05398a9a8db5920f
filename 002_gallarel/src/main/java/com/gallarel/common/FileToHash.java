/*
 * Computes the MD5 digest of a file as 32 lowercase hex characters. The file is either an explicit
 * path or a report file, used when no path is set. For a report file, getReportPath reads the
 * relative path from MTX_REPORT by REPORT_CODE on a default connection and joins it to
 * XMatrix.PATH_REPORTPATH. The overloads store the id, optionally decoded through Crypt, in the
 * shared resourceNo and path fields and then call the no-argument getHashCode. That method returns
 * most failures as a string starting with the IO Exceptin prefix instead of throwing.
 */
package com.gallarel.common;

import com.gallarel.common.jco.Generator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FileToHash {
	protected static CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();

	/**
	 * The report code used for the lookup; each getHashCode overload with an id overwrites it
	 * before hashing.
	 */
	String         				resourceNo   = null;
	/**
	 * The lookup runs only while this is null or empty; a path set by a constructor, by the
	 * three-argument overload or by an earlier lookup is reused as is.
	 */
	String 						path = null;

	public FileToHash(String _id){
		this.resourceNo = _id;
	}

	public FileToHash(String _id, String _path){
		this.resourceNo = _id;
		this.path = _path;
		cloger.debug("resourceNo =  "+resourceNo + ", path = " + path);
	}

	public String getHashCode(String id){
		this.resourceNo = id;
		String rtnS = "";
		try{
			rtnS = getHashCode();
		}catch(Exception ie){
			rtnS = "IO Exceptin (File not found !!):"+ie.getMessage();
		}
		return rtnS;
	}

	/**
	 * When isCrypt is true, the id is decoded with Crypt.getDecrypt first; a decoding exception is
	 * returned as the error string.
	 */
	public String getHashCode(String id, boolean isCrypt){
		Crypt crypt = null;
		try{
			if(isCrypt){
				crypt = new Crypt();
				this.resourceNo = crypt.getDecrypt(id);		
			}else{
				this.resourceNo = id;
			}
			String rtnS = getHashCode();
			return rtnS;
		}catch(Exception ie){
			return "IO Exceptin (File not found !!):"+ie.getMessage();
		}finally{
			if(crypt!=null){
				crypt = null;				
			}
		}	 
	}

	public String getHashCode(String id, boolean isCrypt, String localPath){
		Crypt crypt = null;
		try{
			if(isCrypt){
				crypt = new Crypt();
				this.resourceNo = crypt.getDecrypt(id);		
			}else{
				this.resourceNo = id;
			}
			this.path = localPath;
			return getHashCode();
		}catch(Exception ie){
			return "IO Exceptin (File not found !!):"+ie.getMessage();
		}finally{
			if(crypt!=null){
				crypt = null;				
			}
		}	 
	}

	public String getHashCode() throws IOException{
		cloger.debug("getHashCode start!");
		String	hash = null;
		Connection m_Connection			= null;
		FileInputStream fis = null;
		try{
			cloger.debug("path   ---  !" + this.path);
			if(this.path==null||"".equals(this.path)){
				m_Connection	= m_Generator.getConnectionDefault();
				// If no MTX_REPORT row matches, getReportPath returns null and the concatenation
				// appends the text null to the base directory.
				path = XMatrix.PATH_REPORTPATH + File.separator+ getReportPath(resourceNo, m_Connection);
			}
			cloger.debug("resource path =  "+path);

			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(path);
			byte[] dataBytes = new byte[1024];

			int nread = 0; 

			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			};
			byte[] mdbytes = md.digest();

			//convert the bytes to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair.
				// Byte 0x0A gives 266, then "10a", then "0a"; byte -1 gives 255 + 256 = 511, then
				// "1ff", then "ff".
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
			}
			hash = sb.toString();

			if (m_Connection != null)	m_Connection.close();

			return hash;
		}catch(Exception e){
			if (fis != null)	fis.close();
			e.printStackTrace();	

			return "IO Exceptin (File not found !!):"+e.getMessage();
		} finally {
			try { 
				if (m_Connection != null)	m_Connection.close();
				m_Connection = null;
			}	catch (Exception e4) { ; }
			try { 
				if (fis != null)  fis.close();
			}	catch (Exception e5) { ; }
		}
	}

	public String getReportPath(String resourceNo, Connection m_Connection) throws SQLException, Exception {
		PreparedStatement	m_Statement		= null;
		ResultSet 			m_ResultSet		= null;
		String 				query 			= null;
		String 				path 		= null;

		try {
			query = "SELECT"
					+ "	REPORT_PATH"
					+ " FROM"
					+ "	MTX_REPORT ";

			if (XMatrix.DBMS_NOLOCK)
				query += " WITH (NOLOCK) ";

			query += "WHERE"
					+ "	REPORT_CODE = ? ";

			cloger.core(query);
			cloger.debug("resourceNo = "+ resourceNo);

			m_Statement = m_Connection.prepareStatement(query);
			m_Statement.setString(1, resourceNo);


			m_ResultSet = m_Statement.executeQuery();

			// With several matching rows the last one wins; a NULL column becomes the text null
			// through the concatenation.
			while (m_ResultSet.next()) {
				path = ""+m_ResultSet.getString("REPORT_PATH");
			}

			m_ResultSet.close();
			m_Statement.close();

			return path;

		} catch ( SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch ( Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { 
				if (m_ResultSet != null){
					m_ResultSet.close();
					m_ResultSet	= null; 
				}
			}	catch (Exception e4) { ; }

			try {
				if (m_Statement != null){
					m_Statement.close();
					m_Statement = null;
				}
			}	catch (Exception e2) { ; }
		}
	}
}
