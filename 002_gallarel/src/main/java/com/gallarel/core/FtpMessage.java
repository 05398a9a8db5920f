/*
 * Uploads local files to remote servers over FTP or SFTP. The target servers come from the
 * database through getFtpInfo, which is given this host's IP addresses as a quoted,
 * comma-separated list from getLocalAddressAll. The executeFtp overloads split a path and wrap one
 * name in a list before calling doFtp, which uploads every listed file to every returned server.
 * doFtp2 and doSFtp upload one file per server and stop at the first transfer reported as failed.
 * Each public method catches its own exceptions, stores the message in the inherited ErrorMessage
 * and returns false.
 */
package com.gallarel.core;

import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.LocalHostDAO;
import com.gallarel.util.SftpUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;

public class FtpMessage extends LocalHostDAO {

	/**
	 * Static, so every instance shares it; it turns the ERR02028 code into the text of the
	 * exceptions thrown below.
	 */
	protected static Message    m_Message   = new Message();
	/**
	 * Decrypts stored passwords in doFtp2 (version-dependent) and doSFtp (whenever non-empty).
	 */
	protected Crypt             m_Crypt     = new Crypt();

	/**
	 * Returns the message of the last caught exception; no successful call in this class resets
	 * it.
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * 경로를 디렉토리와 파일명으로 나누어 FTP 전송한다.
	 *
	 * @param folder
	 * @param path
	 * @return
	 */
	public boolean executeFtp(String folder, String path) {
		String				dir   	= null;
		String				name  	= null;
		
		try {

			cloger.debug("Folder = " + folder + ", Path = " + path);

			// A path with no File.separator is rejected, so a bare name like "r.pdf" returns false
			// instead of uploading from an empty directory.
			if (path.lastIndexOf(File.separator) < 0) {
				throw new Exception(path + " is not exist");
			}

			// 디렉토리를 추출한다.
			dir		= path.substring(0, path.lastIndexOf(File.separator));
			// 파일명을 추출한다.
			name	= path.substring(path.lastIndexOf(File.separator) + 1);

			// With "/" as separator, "/data/out/r.pdf" splits at the last separator into dir
			// "/data/out" and name "r.pdf".
			return executeFtp(folder, dir, name);

		} catch (Exception error) {

			cloger.error(error);

			ErrorMessage = error.getMessage();
			return false;
		} 
	}

	public boolean executeFtp(String folder, String dir, String name) {
		Vector<String>		list  	= new Vector<String>();
		
		try {

			cloger.debug("Folder = " + folder + ", Dir = " + dir + ", Name = " + name);
			
			// A one-element list makes doFtp's inner loop upload just this file to each server.
			list.add(name);
			return doFtp(folder, dir, list);
			
		} catch (Exception error) {

			cloger.error(error);

			ErrorMessage = error.getMessage();
			return false;
		} finally {
			if (list != null) list = null;
		}
	}

	/**
	 * 등록된 FTP 서버들로 파일 목록을 전송한다.
	 *
	 * @param folder
	 * @param dir
	 * @param nameList
	 * @return
	 */
	public boolean doFtp(String folder, String dir, Vector<String> nameList) {
		Connection			connect = null;
		Vector<Hashtable<String, String>>	vector	= null;
		FTPClient			ftpclient = null;
		Hashtable<String, String> 	hash = null;
		FileInputStream		fis     = null;
		boolean				result  = false;
		String				spath	= null;
		String				tpath	= null;
		String 				ipaddr  = null;
		String 				ports 	= null;
		String 				pwd 	= null;
		String 				uid 	= null;
		String				name	= null;
		String 				todir 	= null;
		String				nic		= null;
		int                 port    = 0;
		
		try {
			
			cloger.debug("Folder = " + folder + ", Dir = " + dir + ", Name = " + name);
			
			// The quoted address list selects the server rows for this host; it is "" if
			// enumeration failed.
			nic	= getLocalAddressAll();

			// FTP 커넥션을 얻는다.
			ftpclient = new FTPClient();

			connect = m_Generator.getConnectionDefault();
			// Each row is a Hashtable with IPADDR, PORT, UID, PWD and PATH strings; the connection
			// is closed in finally.
			vector 	= getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());

			// One FTPClient is reused, so each server is connected, used, logged out and
			// disconnected before the next one.
			for (int i=0; vector.size() > i; i++) {
				hash = vector.get(i);
				
				ipaddr	= (String)hash.get("IPADDR");
				ports	= (String)hash.get("PORT");
				
				pwd		= (String)hash.get("PWD");
				uid		= (String)hash.get("UID");
				
				todir	= (String)hash.get("PATH");
				
				if (folder != null && folder.length() > 0) {
					// Uses the local File.separator, so PATH "/upload" with folder "rpt" gives
					// "/upload/rpt" on a Unix host.
					todir	= todir + File.separator + folder;
				}
				
				// A null PORT means 21; a non-numeric one throws and ends the whole call with
				// false.
				port = ports == null ? 21 : Integer.parseInt(ports);
				
				ftpclient.connect(ipaddr, port);
				// The password is sent as stored, without the decryption doFtp2 and doSFtp apply.
				ftpclient.login(uid, pwd);
				ftpclient.setFileType(FTPClient.BINARY_FILE_TYPE);
				// The makeDirectory result is ignored, so a directory that already exists does not
				// stop the upload.
				ftpclient.makeDirectory(todir);
				
				cloger.debug("Target path = " + todir);
				
				for (int j=0; nameList.size() > j; j++) {
					name = (String)nameList.get(j);
					
					// 원본 파일 경로를 만든다.
					spath	= dir + File.separator + name;
					
					if (folder != null && folder.length() > 0) {
						tpath	= todir + File.separator + name;
					} else {
						tpath	= todir + File.separator + name;
					}
					
					cloger.debug("Source Path = " + spath);
					cloger.debug("Target Path = " + tpath);

					// A missing source file throws, skipping the remaining files and servers;
					// files already sent stay on the servers.
					fis = new FileInputStream(spath);

					// The storeFile result is only logged, so this method's return value reflects
					// exceptions only.
					result = ftpclient.storeFile(tpath, fis);
					
					cloger.debug("Result = " + result);
					
					if (fis != null) fis.close();
						fis = null;
				}
				
				ftpclient.logout();
				if (ftpclient.isConnected()) ftpclient.disconnect();
			}
			

		} catch (Exception error) {

			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			// Closes the database connection, and any FTP session or stream left open when an
			// exception cut a loop short.
			try {
				if (connect != null) connect.close();
				connect	= null;
			} catch (Exception err) {}

			try {
				if (ftpclient.isConnected()) ftpclient.disconnect();
				if (fis != null) fis.close();

				fis = null;
				ftpclient = null;
			} catch (Exception errs) {} 
		}
		
		return true;
	} 
	
	/**
	 * 파일을 FTP로 전송한다.
	 *
	 * @param source
	 * @param subpath
	 * @param name
	 * @return
	 */
	public boolean doFtp2(String source, String subpath, String name) {
		Connection			connect = null;
		Vector<Hashtable<String, String>>	vector	= null;
		FTPClient			ftpclient = null;
		Hashtable<String, String> 	hash = null;
		FileInputStream		fis     = null;
		boolean				result  = false;
		String				tpath	= null;
		String 				ipaddr  = null;
		String 				ports 	= null;
		String 				pwd 	= null;
		String 				uid 	= null;
		String 				todir 	= null;
		String				nic		= null;
		int                 port    = 0;
		// Starts as "/" and switches to a backslash at the first server PATH containing one; it is
		// not reset for later servers.
		String				seprt	= "/";              //경로 구분자
		
		try {
			
			cloger.debug("doFtp: source = " + source + ", path = " + subpath + ", name = " + name);
			
			// An empty source is rejected before any database or network work.
			if (Util.isEmpty(source)) {
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			// IP 주소를 얻는다.
			nic	= getLocalAddressAll();

			// FTP 커넥션을 얻는다.
			ftpclient = new FTPClient();

			connect = m_Generator.getConnectionDefault();
			vector 	= getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());

			for (int i=0; vector.size() > i; i++) {
				hash = vector.get(i);
				
				ipaddr	= hash.get("IPADDR");
				ports	= hash.get("PORT");
				
				pwd		= hash.get("PWD");
				uid		= hash.get("UID");
				
				todir	= hash.get("PATH");
				
				// Example: PATH "C:\rpt" and subpath "daily" give "C:\rpt\daily", and then target
				// "C:\rpt\daily\r.pdf" for name "r.pdf".
				if(!Util.isEmptys(subpath)) {
					if(todir.indexOf("\\") > -1) seprt = "\\";
					todir = todir + seprt + subpath;
				}
				
				port = ports == null ? 21 : Integer.parseInt(ports);
				
				ftpclient.connect(ipaddr, port);
				
				// Decryption happens only when XMatrix.DBMS_VERSION is at least 7 and pwd is
				// non-empty; otherwise pwd is used as stored.
				if(XMatrix.DBMS_VERSION >= 7 &&	!Util.isEmpty(pwd)) {
					pwd = this.m_Crypt.getDecrypt(pwd);
				}
				
				result = ftpclient.login(uid, pwd);
				
				// A refused login throws and stops the loop, but servers earlier in the list keep
				// their copy.
				if (!result) {
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				
				ftpclient.setFileType(FTPClient.BINARY_FILE_TYPE);
				ftpclient.makeDirectory(todir);
				

				tpath = todir + seprt + name;

				// The source is reopened for every server because storeFile reads the stream to
				// its end.
				fis = new FileInputStream(source);

				result = ftpclient.storeFile(tpath, fis);
				
				cloger.debug("Result = " + result);
				
				if (!result) {
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				
				try {
					if (fis != null) fis.close();
					fis = null;
				} catch (Exception err) {}
				
				try {
					// Logs out per server; the disconnect follows the loop, and finally repeats
					// it.
					if (ftpclient != null) ftpclient.logout();
				} catch (Exception err) {}

			}
			
			try {
				if (ftpclient.isConnected()) ftpclient.disconnect();
				ftpclient = null;
			} catch (Exception errs) {} 
			
			cloger.debug("SUCCESS");
			
			return true;

		} catch (Exception error) {

			ErrorMessage = error.getMessage();
			cloger.debug("FAIL");
			cloger.error(error);
			return false;
		} finally {
			try {
				if (connect != null) connect.close();
				connect	= null;
			} catch (Exception err) {}

			try {
				if (fis != null) fis.close();
				fis = null;
			} catch (Exception err) {}
			
			try {
				if (ftpclient.isConnected()) ftpclient.disconnect();
				ftpclient = null;
			} catch (Exception errs) {} 
		}
	}

	/**
	 * 파일을 SFTP로 전송한다.
	 *
	 * @param source
	 * @param subpath
	 * @param name
	 * @return
	 */
	public boolean doSFtp(String source, String subpath, String name) {
		Connection			connect = null;
		Vector<Hashtable<String, String>>	vector	= null;
		SftpUtil            sftp     = null;
		Hashtable<String, String> 	hash = null;
		
		String 				ipaddr  = null;
		String 				ports 	= null;
		String 				pwd 	= null;
		String 				uid 	= null;
		String 				todir 	= null;
		String				nic		= null;
		int                 port    = 0;
		// The separator comes from the server PATH, as in doFtp2.
		String seprt = "/"; // 경로 구분자
		boolean ok = true;
		
		try {
			
			cloger.debug("doSFtp: source = " + source + ", path = " + subpath + ", name = " + name);
			
			if (Util.isEmpty(source)) {
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			// IP 주소를 얻는다.
			nic	= getLocalAddressAll();

			// DB 커넥션을 얻는다.
			connect = m_Generator.getConnectionDefault();
			vector 	= getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());

			for (int i=0; vector.size() > i; i++) {
				hash = vector.get(i);
				
				ipaddr	= hash.get("IPADDR");
				ports	= hash.get("PORT");
				
				pwd		= hash.get("PWD");
				uid		= hash.get("UID");
				
				todir	= hash.get("PATH");
				
				if(!Util.isEmpty(todir)) {
					if(todir.indexOf("\\") > -1) seprt = "\\";
				}
				
				if(Util.isEmptys(subpath)) {
					// With no subpath, the server PATH is replaced by XMatrix.PATH_REPORTPATH as
					// the remote directory.
					todir = XMatrix.PATH_REPORTPATH;
				}
				
				// A null PORT means 22 for SFTP.
				port = ports == null ? 22 : Integer.parseInt(ports);
				
				cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);
				
				
				if(!Util.isEmpty(pwd)) {
					pwd = this.m_Crypt.getDecrypt(pwd);
				}
				// A new SftpUtil session is opened for each server.
				sftp = new SftpUtil(ipaddr, port, uid, pwd);
				
				cloger.debug("Remote Sftp Server Connected ! ");
				
				sftp.cd(todir);               // 경로 변경 
				
				cloger.debug("Remote Sftp Server Change Directory ! " + todir);
				
				sftp.umask(1);
				// The subpath directory is created relative to todir after the cd, and umask(1) is
				// set first.
				sftp.mkdir(subpath);          // 디렉터리 생성 
				
				cloger.debug("Remote Sftp Server Make Directory ! " + subpath);
				
				if (!Util.isEmptys(subpath)) {
					// Example: todir "/upload" and subpath "daily" become "/upload/daily" before
					// the second cd.
					todir = todir + seprt + subpath;
				}

				sftp.cd(todir);
				
				cloger.debug("Remote Sftp Server Change Directory ! " + todir);
				
				// The local directory is PATH_REPORTPATH plus subpath, and put is given
				// File(source) and the remote name.
				sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + subpath);              // 로컬경로 지정 

				ok = sftp.put(new File(source), name); // 파일전송 
				
				cloger.debug("Sftp file Transfer result = " + ok);
				
				sftp.isClosed();
				
				if (!ok) {
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				
				try {
					if (!sftp.isClosed()) sftp.logout();
				} catch (Exception err) {}

			}
			
			
			cloger.debug("SFTP SUCCESS");
			
			return true;

		} catch (Exception error) {

			ErrorMessage = error.getMessage();
			cloger.debug("SFTP FAIL");
			cloger.error(error);
			return false;
		} finally {
			try {
				if (connect != null) connect.close();
				connect	= null;
			} catch (Exception err) {}
			
			try {
				// If the exception came before any session existed, sftp is null here; the
				// NullPointerException is caught and ignored.
				if (!sftp.isClosed()) sftp.logout();
			} catch (Exception errs) {} 
		}
		
	} 
	
	/**
	 * 로컬 IP 주소 전체를 'a','b' 형식의 문자열로 반환한다.
	 *
	 * @return
	 */
	public String getLocalAddressAll() {
		// Covers every address of every interface, including loopback and IPv6 ones. Addresses A
		// and B give 'A','B'. The result is null if no address exists and "" if enumeration
		// throws.
		NetworkInterface	nis	   	= null;
		String				value	= null;
		InetAddress			addr	= null;
		String				tmp		= null;
		
		try {
			Enumeration<?> interfaces = NetworkInterface.getNetworkInterfaces();

			while(interfaces.hasMoreElements()) {
				nis = (NetworkInterface)interfaces.nextElement();

				Enumeration<?> addresses = nis.getInetAddresses();

				while(addresses.hasMoreElements()) {
					addr = (InetAddress)addresses.nextElement();

					tmp = getLocalAddress(addr);

					if (value == null) value = "'" + tmp + "'";
					else
						value = value + ",'" + tmp + "'";
				}
			}
			
			return value;
			
		} catch (Exception errors) {
			cloger.error(errors);
			return "";
		} finally {
			if (nis!=null) nis = null;
			if (addr!=null) addr = null;
		}
	}

	/**
	 * Uses InetAddress.getLocalHost; returns "" if the lookup fails.
	 */
	public String getLocalAddress() {
		try {
			return getLocalAddress(InetAddress.getLocalHost());
		} catch (Exception errors) {
			cloger.error(errors);
			return "";
		}
	}

	private String getLocalAddress(InetAddress iaddress) throws Exception {  
		return iaddress.getHostAddress();
	}
}
