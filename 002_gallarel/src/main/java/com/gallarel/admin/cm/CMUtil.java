/*
 * Sends a local file or folders over FTP or SFTP to each remote server that getFtpInfo returns for
 * this host's addresses, removes remote files over SFTP, and writes query results or errors to a
 * JSP writer as JSON. Each transfer method builds a quoted list of local IP addresses with
 * getLocalAddressAll, opens a default database connection, and asks getFtpInfo for server rows
 * keyed IPADDR, PORT, PWD, UID and PATH. It then works through the servers one at a time. The
 * first failure stops the loop, stores the text in ErrorMessage and returns false, so servers
 * already handled keep their changes. The database connection is closed in each method's finally
 * block.
 */
package com.gallarel.admin.cm;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.LocalHostDAO;
import com.gallarel.util.SftpUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

public class CMUtil extends LocalHostDAO {

	/**
	 * Shared by all instances; supplies the ERR02028 text that the transfer methods throw when a
	 * check or a transfer fails.
	 */
	protected static Message m_Message = new Message();
	/**
	 * Decrypts the stored PWD value of a server row before login.
	 */
	protected Crypt m_Crypt = new Crypt();
	protected static CLoger cloger = new CLoger();
	
	/**
	 * Uploads source to PATH/cm[/subpath]/name on each server through one reused FTPClient. It
	 * returns true only when every storeFile call succeeds, and it returns true at once when no
	 * server rows exist.
	 */
	public boolean doFtp(String source, String subpath, String name) {
		
		Connection connect = null;
		Vector<Hashtable<String, String>> vector = null;
		FTPClient ftpclient = null;
		Hashtable<String, String> hash = null;
		FileInputStream fis = null;
		
		boolean result = false;
		String tpath = null;
		
		String ipaddr = null;
		String ports = null;
		String pwd = null;
		String uid = null;
		String todir = null;
		String nic = null;
		int port = 0;
		
		String seprt = "/";
		
		try {
			
			cloger.debug("doFtp: source = " + source + ", path = " + subpath + ", name = " + name);
			
			// Fails before any database or network work, so an empty source never opens a
			// connection.
			if (Util.isEmpty(source))
			{
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			// A ".." segment in subpath or name is refused, so the target path cannot leave the
			// directory built below.
			if (hasParentSegment(subpath) || hasParentSegment(name))
			{
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			nic = getLocalAddressAll();			
			ftpclient = new FTPClient();
			connect = m_Generator.getConnectionDefault();
			vector = getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());
			
			for (int ii = 0; vector.size() > ii; ii++)
			{
				hash = vector.get(ii);
				ipaddr = hash.get("IPADDR");
				ports = hash.get("PORT");
				pwd = hash.get("PWD");
				uid = hash.get("UID");
				todir = hash.get("PATH");
				// Files always land in a cm folder below the server's configured PATH.
				todir = todir + File.separator + "cm";
				
				if (!Util.isEmpty(todir))
				{
					// A backslash anywhere in the path makes the file name join with "\\" instead
					// of "/", while directory parts still join with File.separator.
					if (todir.indexOf("\\") > -1)
						seprt = "\\";
				}
				// A missing PORT means 21. A non-numeric value throws NumberFormatException, which
				// the outer catch turns into a false result.
				port = ports == null ? 21 : Integer.parseInt(ports);
				
				ftpclient.connect(ipaddr, port);
				
				// The stored password is decrypted only when DBMS_VERSION is 7 or higher; below
				// that it is sent as stored.
				if (XMatrix.DBMS_VERSION >= 7)
				{
					if (!Util.isEmpty(pwd))
						pwd = m_Crypt.getDecrypt(pwd);
				}

				if (!ftpclient.login(uid, pwd))
				{
					throw new Exception(m_Message.getMessage("ERR02028"));
				}

				// Binary mode stores the bytes unchanged, where the FTP default ASCII mode may
				// rewrite line endings.
				ftpclient.setFileType(FTP.BINARY_FILE_TYPE);
				// The result is ignored because the directory may already exist; only storeFile
				// decides success.
				ftpclient.makeDirectory(todir);
				
				if (!Util.isEmptys(subpath))
				{
					// Every occurrence of "cm" plus the separator is removed so the folder is not
					// nested twice. For example, on Unix "cm/app" becomes "app", giving
					// PATH/cm/app.
					subpath = subpath.replace("cm" + File.separator, "");
					todir = todir + File.separator + subpath;
					ftpclient.makeDirectory(todir);
				}
				
				tpath = todir + seprt +  name;
				
				// A fresh stream is opened for each server because storeFile reads the previous
				// one to its end.
				fis = new FileInputStream(source);
				
				result = ftpclient.storeFile(tpath,fis);
								
				cloger.debug("Result = " + result);
				
				if (!result)
				{
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				else
				{
					try 
					{
						if (fis != null) fis.close();
						fis = null;
					} catch (Exception error)
					{
					}
					
					try 
					{
						if (ftpclient != null)
						{
							ftpclient.logout();
						}
					} catch (Exception error)
					{
					}		
				}
			}
			
			try 
				{
					if (ftpclient.isConnected()) ftpclient.disconnect();
					ftpclient = null;
				}
				catch (Exception error) {}		

			cloger.debug("SUCCESS");
				
			return true;
		}
		catch(Exception error)
		{
			// Keeps the failure text in ErrorMessage for callers, since only a boolean is
			// returned.
			ErrorMessage = error.getMessage();

			cloger.debug("FAIL");
			cloger.error(error);
						
			return false;
		}
		finally 
		{	
			// These cleanups run on success and failure alike, and each swallows its own exception
			// so the later ones still run.
			try 
			{
				if (connect != null) connect.close();
				connect  = null;
			} 
			catch(Exception error) {}

			try 
			{
				if (fis != null) fis.close();
				fis  = null;
			} catch (Exception error)
			{
			}
			
			try 
			{
				if (ftpclient.isConnected()) ftpclient.disconnect();
				ftpclient = null;
			} catch (Exception error) {}
		}
	}
	
	/**
	 * SFTP upload to the server's PATH, or XMatrix.PATH_REPORTPATH when PATH is empty, then cm and
	 * the optional subpath. A missing port means 22, and a non-empty password is always decrypted,
	 * with no DBMS version check as in doFtp.
	 */
	public boolean doSFtp(String source, String subpath, String name)
	{
		Connection connect = null;
		Vector<Hashtable<String, String>> vector = null;
		SftpUtil sftp = null;
		Hashtable<String, String> hash = null;		
		
		String ipaddr = null;
		String ports = null;
		String pwd = null;
		String uid = null;
		String todir = null;
		String nic = null;
		String destdir = null;
		
		int port = 0;
		
		String seprt = "/";
		
		try {
			
			cloger.debug("doSFtp: source = " + source + ", path = " + subpath + ", name = " + name);
			
			if (Util.isEmpty(source))
			{
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			if (hasParentSegment(subpath) || hasParentSegment(name))
			{
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
			
			nic = getLocalAddressAll();			
			
			connect = m_Generator.getConnectionDefault();
			vector = getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());
			
			for (int ii = 0; vector.size() > ii; ii++)
			{
				hash = vector.get(ii);
				
				ipaddr = hash.get("IPADDR");
				ports = hash.get("PORT");
				pwd = hash.get("PWD");
				uid = hash.get("UID");
				
				todir = hash.get("PATH");
				
				if (Util.isEmptys(todir))
				{
					destdir = XMatrix.PATH_REPORTPATH;
				}
				else
				{
					destdir = todir;
					if (destdir.indexOf("\\") > -1)
						seprt = "\\";
				}
				
				port = ports == null ? 22 : Integer.parseInt(ports);
				
				cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);
				
				if (!Util.isEmpty(pwd))
				{
					pwd = m_Crypt.getDecrypt(pwd);
				}
				
				sftp = new SftpUtil(ipaddr, port, uid, pwd);
				cloger.debug("Remote Sftp Server Connected ! ");
				
				sftp.umask(1);
				// Changes into the base directory first, because mkdir("cm") takes a name relative
				// to the current remote directory.
				sftp.cd(destdir);
				cloger.debug("Remote Sftp Server Change Directory ! "+destdir);
				
				destdir = destdir + seprt + "cm";
				
				sftp.mkdir("cm");
				sftp.cd(destdir);
				cloger.debug("Remote Sftp Server Change Directory ! "+destdir);
				
				// The local working directory mirrors the remote layout below PATH_REPORTPATH/cm.
				sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + "cm");
				cloger.debug("Local Server Change Directory ! "+XMatrix.PATH_REPORTPATH + File.separator + "cm");
				
				if (!Util.isEmptys(subpath))
				{
					// Same cm-prefix stripping as doFtp, and the result is used both as a remote
					// folder name and as a local subfolder.
					subpath = subpath.replace("cm" + File.separator, "");
					destdir = destdir + seprt + subpath;
					
					sftp.mkdir(subpath);
					cloger.debug("Remote Sftp Server Make Directory ! "+subpath);
					sftp.cd(destdir);
					cloger.debug("Remote Sftp Server Change Directory ! "+destdir);
					
					sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + subpath);
				}
				
				// Uploads the source file under the given name into the current remote directory.
				boolean bl = sftp.put(new File(source), name); 				
				
				cloger.debug("Sftp file Transfer result = " + bl);
				sftp.isClosed();
				
				if (!bl)
				{
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				else
				{					
					try 
					{
						if (!sftp.isClosed())
							sftp.logout();
					} catch (Exception error) {}
				}
			}
			
			cloger.debug("Configuration Management SFTP SUCCESS");
			
			return true;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.debug("SFTP FAIL");
			cloger.error(error);
			return false;
		} finally 
		{
			try 
			{
				if (connect != null) connect.close();
				connect = null;
			} 
			catch(Exception error) {}
			
			try 
			{
				if (!sftp.isClosed())
				{
					sftp.logout();
				}
			} catch (Exception error) {}
		}
	}
	
	/**
	 * Copies each folder listed in subpath from rootpath into the server's PATH, or
	 * PATH_REPORTPATH when PATH is empty. The copyLocalDirectory results are only logged, so this
	 * method returns false only when an exception is thrown.
	 */
	public boolean doSFtpFolder(String rootpath, String subpath)
	{
		Connection connect = null;
		Vector<Hashtable<String, String>> vector = null;
		SftpUtil sftp = null;
		Hashtable<String, String> hash = null;		
		
		String ipaddr = null;
		String ports = null;
		String pwd = null;
		String uid = null;
		String todir = null;
		String nic = null;
		String destdir = null;
		String localdir = null;
		
		int port = 0;
		
		String[] args = null;
		
		try {
			
			cloger.debug("SFtp folder: " + " Rootdir = " + rootpath + ", folder = " + subpath);
			
			nic = getLocalAddressAll();
			connect = m_Generator.getConnectionDefault();
			vector = getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());
			
			for (int ii = 0; vector.size() > ii; ii++)
			{
				hash = vector.get(ii);
				
				ipaddr = hash.get("IPADDR");
				ports = hash.get("PORT");
				pwd = hash.get("PWD");
				uid = hash.get("UID");
				
				todir = hash.get("PATH");
				
				if (Util.isEmptys(todir))
				{
					destdir = XMatrix.PATH_REPORTPATH;
				}
				else
				{
					destdir = todir;
				}
				
				port = ports == null ? 22 : Integer.parseInt(ports);
				
				cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);
				
				if (!Util.isEmpty(pwd))
				{
					pwd = m_Crypt.getDecrypt(pwd);
				}
				
				sftp = new SftpUtil(ipaddr, port, uid, pwd);
				
				cloger.debug("Remote Sftp Server Connected ! ");
				
				sftp.umask(1);				
								
				// folders are given as a '|' separated list
				args = subpath.split("\\|");
				
				// Empty entries are skipped. For example, "img||css" copies rootpath/img and
				// rootpath/css and ignores the blank between them.
				for (int jj = 0; args.length > jj; jj++)
				{
					if (!Util.isEmpty(args[jj]))
					{
						localdir = rootpath + File.separator + args[jj];
						boolean bl = sftp.copyLocalDirectory(localdir, destdir, true, false, true);
						cloger.debug("Sftp file Transfer result = " + bl);
					}
				}
				
				sftp.isClosed();
				
				try 
				{
					if (!sftp.isClosed())
						sftp.logout();
				} catch (Exception error) {}
			}
			
			cloger.debug("Configuration Management SFTP SUCCESS");
			
			return true;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.debug("SFTP FAIL");
			cloger.error(error);
			return false;
		} finally 
		{
			try 
			{
				if (connect != null) connect.close();
				connect = null;
			} 
			catch(Exception error) {}
			
			try 
			{
				if (!sftp.isClosed())
				{
					sftp.logout();
				}
			} catch (Exception error) {}
		}
	}
	
	/**
	 * Deletes name from each server's PATH (or PATH_REPORTPATH) joined with path, with no cm
	 * folder added. The first rm that returns false stops the loop and returns false.
	 */
	public boolean doSFtpRM(String path, String name) {		
		Connection connect = null;
		Vector<Hashtable<String, String>> vector = null;
		SftpUtil sftp = null;
		Hashtable<String, String> hash = null;		
		
		String ipaddr = null;
		String ports = null;
		String pwd = null;
		String uid = null;
		String todir = null;
		String nic = null;
		String destdir = null;
		
		int port = 0;
		
		String seprt = "/";
		
		try {
			
			cloger.debug("doSFtp: source = " + path +", name = " + name);
			
			// Same ".." rejection as the upload methods, applied before any connection is opened.
			if (hasParentSegment(path) || hasParentSegment(name))
			{
				throw new Exception(m_Message.getMessage("ERR02028"));
			}
									
			nic = getLocalAddressAll();			
			
			connect = m_Generator.getConnectionDefault();
			vector = getFtpInfo(nic, connect);
			
			cloger.debug("Server Number = " + vector.size());
			
			for (int ii = 0; vector.size() > ii; ii++)
			{
				hash = vector.get(ii);				
				ipaddr = hash.get("IPADDR");
				ports = hash.get("PORT");
				pwd = hash.get("PWD");
				uid = hash.get("UID");				
				todir = hash.get("PATH");
				
				if (Util.isEmptys(todir))
				{
					destdir = XMatrix.PATH_REPORTPATH;
				}
				else
				{
					destdir = todir;
					if (destdir.indexOf("\\") > -1)
						seprt = "\\";
				}
				
				port = ports == null ? 22 : Integer.parseInt(ports);
				
				cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);
				
				if (!Util.isEmpty(pwd))
				{
					pwd = m_Crypt.getDecrypt(pwd);
				}
				
				sftp = new SftpUtil(ipaddr, port, uid, pwd);
				cloger.debug("Remote Sftp Server Connected ! ");
				
				// An empty path removes the file straight from the base directory.
				if (!Util.isEmpty(path)) destdir = destdir + seprt + path;
				sftp.cd(destdir);
				cloger.debug("Remote Sftp Server Change Directory ! "+destdir);
								
				boolean bl = sftp.rm(name); 				
				
				cloger.debug("Sftp file remove result = " + bl);
				
				sftp.isClosed();
				
				if (!bl)
				{
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				else
				{					
					try 
					{
						if (!sftp.isClosed())
							sftp.logout();
					} catch (Exception error) {}
				}
			}
			
			cloger.debug("Configuration Management SFTP File remove SUCCESS");
			
			return true;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.debug("SFTP FAIL");
			cloger.error(error);
			return false;
		} finally 
		{
			try 
			{
				if (connect != null) connect.close();
				connect = null;
			} 
			catch(Exception error) {}
			
			try 
			{
				if (!sftp.isClosed())
				{
					sftp.logout();
				}
			} catch (Exception error) {}
		}
	}
	
	// Returns every local address as a quoted, comma separated list
	public String getLocalAddressAll()
	{
		NetworkInterface nis = null;
		String value = null;
		Enumeration<?> e;		
		Enumeration<?> v;
		InetAddress addr = null;
		String tmp = null;
		try
		{
			e = NetworkInterface.getNetworkInterfaces();
			
			// Covers every interface, loopback included. With no addresses at all, value stays
			// null and null is returned rather than an empty string.
			while(e.hasMoreElements())
			{
				nis = (NetworkInterface)e.nextElement();
				
				v = nis.getInetAddresses();	
				
				while(v.hasMoreElements())
				{
					addr = (InetAddress)v.nextElement();
					tmp = getLocalAddress(addr);
					
					if (value == null)
					{
						value = "'" + tmp + "'";
					}
					else
					{
						value += ",'" + tmp + "'";
					}
				} 
			}
			
			return value;
		}
		catch(Exception errors)
		{
			cloger.error(errors);
			// On failure an empty string is returned, so the caller passes "" to getFtpInfo.
			return "";	
		}
		finally
		{
			if (nis != null) nis = null;
			if (addr != null) addr = null;
		}
		
	}
	
	/**
	 * Returns only the address the local host name resolves to, or an empty string on any error,
	 * unlike the full list from getLocalAddressAll.
	 */
	public String getLocalAddress()
	{
		try
		{
			return getLocalAddress(InetAddress.getLocalHost());
		}
		catch(Exception errors)
		{
			cloger.error(errors);
			return "";	
		}
		
	}
	
	private String getLocalAddress(InetAddress iaddress) throws Exception
	{
		return iaddress.getHostAddress();
	}
	
	/**
	 * Splits on both "/" and "\\", so "a/../b" and "a\\..\\b" are both caught. Parts are trimmed,
	 * so " .. " counts, while "..." and "a..b" do not. A null value returns false.
	 */
	private static boolean hasParentSegment(String value)
	{
		if (value == null) return false;
		for (String part : value.split("[/\\\\]"))
		{
			if (part.trim().equals("..")) return true;
		}
		return false;
	}
	
	/**
	 * Writes {"COLUMNS":[[NAME,type],...],"ROWS":[[...],...],"_type":"MatrixDataTable"}, with
	 * column labels upper-cased and type names lower-cased.
	 */
	public void WriteDataTable(ResultSet rs, JspWriter out) throws SQLException, IOException
	{
		try 
		{				
			ResultSetMetaData rsmd = rs.getMetaData();
			int colCount = rsmd.getColumnCount(); 
			String colName, colValue, strRecord;
			
			// Clearing first discards anything already buffered in the page, so the JSON is the
			// whole response body.
			out.clear();
			
			out.print("{\"COLUMNS\":[");
			
			for(int idx = 0;idx < colCount;idx++) 
			{
				colName = rsmd.getColumnLabel(idx+1);
				colName = colName.toUpperCase();	
				
				if (idx < colCount - 1)
				{
					out.print( "[\"" + colName+"\",\"" + rsmd.getColumnTypeName(idx+1).toLowerCase() + "\"],");
				}
				else
				{
					out.print( "[\"" + colName+"\",\"" + rsmd.getColumnTypeName(idx+1).toLowerCase() + "\"]");
				}
			}
			
			out.print("]");
			out.print(", \"ROWS\":[");
			
			// Each row is held in strRecord and printed on the next pass with a trailing comma, so
			// the last row is printed without one. An empty result gives "ROWS":[].
			strRecord = "";
			
			while(rs.next()) 
			{
				if (!strRecord.equals(""))
				{
					out.print(strRecord + ",");
				}
				
				strRecord = "";
				
				strRecord += "[";
				
				for(int idx = 0;idx < colCount;idx++) 
				{
					colName = rsmd.getColumnLabel(idx+1);
					// Values are read by column label and not by index, and SQL NULL becomes an
					// empty string.
					colValue = rs.getString(colName);
					if (colValue != null)
					{
						// Double quotes are deleted rather than escaped, and backslashes are
						// doubled. For example, C:\x"y" is written as C:\\xy.
						colValue = colValue.replaceAll("\"","");
						colValue = colValue.replaceAll("\\\\","\\\\\\\\");
					}
					else
					{
						colValue = "";
					}				
					
					if (idx < colCount - 1)
					{
						strRecord += "\""+colValue+"\",";
					}
					else
					{
						strRecord += "\""+colValue+"\"";
					}
				}
				
				strRecord += "]";
			}
			
			if (!strRecord.equals(""))
			{
				out.print(strRecord);
			}
			out.print("], \"_type\":\"MatrixDataTable\"}");
		}
		catch(SQLException error)
		{
			throw error;
		} 
		catch(IOException error)
		{
			throw error;
		} 
	}
	
	/**
	 * Only code "555" includes the caller's message, with type Exception. Any other code gets a
	 * fixed database-error text and type MatrixException, and message is not used.
	 */
	public void WriteJsonError(JspWriter out, String code, String message) throws IOException
	{
		try 
		{						
			out.clear();

			if (code.equals("555"))
			{
				out.print("{\"CODE\":\"" + code + "\", \"MSG\":\"" + message + "\", \"_type\":\"Exception\"}");
			}
			else
			{
				out.println("{\"CODE\":\"" + code + "\", \"MSG\":\"DataBase Error: ServerError.\", \"_type\":\"MatrixException\"}");
			}
		} 
		catch(IOException error)
		{
			throw error;
		} 
	}
}
