/*
 * Computes an MD5 hex digest of a report file, taking the file location from a supplied local path
 * or, when none is set, from the REPORT_PATH column of MTX_REPORT for the resource code, joined to
 * XMatrix.PATH_REPORTPATH. The overloaded getHashCode methods store resourceNo (optionally
 * decrypted with Crypt) and path on the instance, then delegate to the no-argument getHashCode,
 * which opens a Generator connection and calls getReportPath. The overloads catch every exception
 * and return an error string in place of the hash. Because the resolved path is written back to
 * the field, later calls on the same object reuse it.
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
	protected CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();

	String resourceNo = null;
	String path = null;
	
	public FileToHash (String id){
		this.resourceNo = id;
	}
	
	public FileToHash (String id, String localPath){
		this.resourceNo = id;
		this.path= localPath;
		cloger.debug("resourceNo =  " + resourceNo + ", path = "  + path );
	}
	
	/**
	 * Replaces resourceNo but keeps any path already stored, so once path is non-empty the new id
	 * no longer affects which file is hashed.
	 */
	public String getHashCode( String id   ){
		String ver = null;
		this.resourceNo = id;
		try {
			ver = getHashCode();
		} catch (Exception e) {
			ver = "IO Exceptin (File not found !!):" + e.getMessage();
		}
		return ver;
	}
	
	/**
	 * When isCrypt is true the id is decrypted before use; a decryption failure falls into the
	 * catch and is returned as the error string.
	 */
	public String getHashCode( String id , boolean isCrypt){
		String ver = null;
		Crypt crypt = null;
		try {
			if(isCrypt) {
				crypt = new Crypt();
				resourceNo = crypt.getDecrypt(id);
			} else {
				resourceNo = id;
			}
			ver = getHashCode();
		} catch (Exception e) {
			ver = "IO Exceptin (File not found !!):" + e.getMessage();
		} finally {
			if(crypt != null) crypt = null;
		}
		return ver;
	}
	
	/**
	 * Setting path before hashing means a non-empty localPath skips the database lookup, while a
	 * null or empty one makes getHashCode resolve the path from the table.
	 */
	public String getHashCode( String id , boolean isCrypt, String localPath ){
		String ver = null;
		Crypt crypt = null;
		try {
			if(isCrypt) {
				crypt = new Crypt();
				resourceNo = crypt.getDecrypt(id);
			} else {
				resourceNo = id;
			}
			this.path = localPath;
			ver = getHashCode();
		} catch (Exception e) {
			ver = "IO Exceptin (File not found !!):" + e.getMessage();
		} finally {
			if(crypt != null) crypt = null;
		}
		return ver;
	}
	
	/**************************************************************************
	 *	리소스의 해쉬값 추출
	 *		resourceNo
	 **************************************************************************/

	public String getHashCode() throws IOException {
		cloger.debug("getHashCode start!");
		String hash = null;

		Connection conn = null;
		FileInputStream fis = null;

		try {
			cloger.debug("path   ---  !" + path);
			// file full path
			if (path == null || "".equals(path)){
				conn = m_Generator.getConnectionDefault();
				path = XMatrix.PATH_REPORTPATH + File.separator + this.getReportPath(resourceNo, conn);
			}

			cloger.debug("resource path =  " + path);

			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(path);

			byte[] dataBytes = new byte[1024];
			int nread = 0;

			// The file is read in 1 KB chunks, and only nread bytes go into the digest because the
			// last chunk is usually short.
			while ((nread = fis.read(dataBytes)) != -1) {
				md.update(dataBytes, 0, nread);
			}

			byte[] mdbytes = md.digest();

			// convert the byte to hex format
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mdbytes.length; i++) {
				// Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so
				// each byte gives exactly two lowercase digits: byte 0x0A becomes 0x10A, then
				// "10a", then "0a". The 16-byte digest becomes 32 characters.
				sb.append(Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1));
			}

			hash = sb.toString();
			if (conn != null) conn.close();
		} catch (Exception e) {
			if (fis != null) fis.close(); 
			e.printStackTrace();
			hash = "IO Exceptin (File not found !!):" + e.getMessage();
		}finally{
			try{if(conn!=null){conn.close();} conn=null;}catch(Exception ign){}
			try{if(fis!=null)fis.close();}catch(Exception ign){}
		}
		
		return hash;
	}
	
	/**************************************************************************
	 *	리소스의 리포트 경로 추출 
	 *		resourceNo
	 **************************************************************************/
	public String getReportPath(String resourceNo, Connection connection) throws SQLException, Exception{
		
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String path = null;

		try{
			query =  "SELECT	REPORT_PATH FROM	MTX_REPORT WHERE	REPORT_CODE = ? " ;

			cloger.core(query);
			cloger.debug("resourceNo = " + resourceNo);

			stmt = connection.prepareStatement(query);
			stmt.setString(1, resourceNo);
			
			result = stmt.executeQuery();
			// If several rows share the code, the loop keeps the last REPORT_PATH read; with no
			// rows the method returns null.
			while(result.next()){
				path = new StringBuffer().append(			
					result.getString("REPORT_PATH")
				).toString();
			}
			result.close();
			stmt.close();
		}catch(SQLException sqlerror){
			// The exception is logged and rethrown, so getHashCode turns it into the returned
			// error string.
			cloger.error(sqlerror);
			// 에러 메시지와 Exception 처리
			throw sqlerror;
		}catch(Exception error){
			cloger.error(error);
			// 에러 메시지와 Exception 처리
			throw error;
		}finally{
			try{if(result!=null){result.close();} result=null;}catch(Exception ign){}
			try{if(stmt!=null){stmt.close();} stmt=null;}catch(Exception ign){}
		}
		return path;
	}
	
}
