/*
 * Wraps CMBackupDAO's connection-level backup, restore, upload, delete and listing calls with
 * connection handling, and builds backup archives of the report repository. Each public String or
 * int method opens a default connection from m_Generator, turns auto-commit off for writing
 * operations, and delegates to the same-named overload that takes a Connection. It then commits on
 * success or rolls back on failure, and closes the connection in finally. The archive builders
 * (execute, executeImg, exportTableData) share one order: table backup on the open transaction, a
 * .jar written under PATH_REPORTPATH/cm/backup, a history row, removal of PATH_REPORTPATH/backup,
 * an optional FTP or SFTP transfer, then commit. Boolean overloads reduce the "complete" result
 * string to true or false, and failures are logged and their text kept in the inherited
 * ErrorMessage field before being rethrown.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMBackupDAO;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * m_Generator, cloger, sdformat, ErrorMessage and ErrorCode are inherited; ErrorMessage is
 * overwritten by every failing call, so it describes only the most recent failure.
 */
public class CMBackup extends CMBackupDAO {
	
	/**
	 * Static, so all instances share it; only the three archive builders use it, to send a
	 * finished .jar when WEB_DOUBLEARCH is 3 or 4.
	 */
	static CMUtil m_Ftp = new CMUtil();
	/**
	 * Resolves ERR02028, the message thrown when a transfer call returns false.
	 */
	static Message m_Message = new Message();

	/**
	 * Read-only check, so auto-commit is left as the connection came; the DAO's String result is
	 * returned unchanged, and any failure is rethrown with a "Backup File Check Error!" prefix.
	 */
	public String chkUploadFile(String TYPE) throws Exception {
		Connection connect = null;
		String retMsg = null;
		try {
			connect = m_Generator.getConnectionDefault();
			retMsg = chkUploadFile(TYPE, connect);
			return retMsg;
		} catch (Exception ex) {
			ErrorMessage = " Backup File Check Error! \n  " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
			} catch (Exception ko) {
			}
		}
	}

	public String setUploadList(String fname, String auth) throws Exception {
		Connection connect = null;
		String rtn = null;
		try {
			// chkExistFile must return exactly "OK" before a connection is opened, so a missing
			// file fails without touching the database and connect stays null in the catch block.
			if(!"OK".equals(chkExistFile(fname))){
				throw new Exception("Set Upload List Error ");
			}
			connect = m_Generator.getConnectionDefault();
			// Auto-commit is switched off so all the DAO's writes form one transaction, committed
			// only after the DAO call returns and rolled back if it throws.
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			rtn = setUploadList(fname, auth, connect);
			// The connection is closed here and again in finally; JDBC treats closing an already
			// closed connection as a no-op, and that close has its own try so it cannot replace
			// the returned value.
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			};
			return rtn;
		} catch (Exception ex) {
			// If getConnectionDefault itself failed, connect is still null and no rollback is
			// tried; a rollback failure is swallowed so the original error is the one reported.
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Upload Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
	}

	/**
	 * True only when the String overload returns exactly "complete"; exceptions pass through
	 * unchanged.
	 */
	public boolean execute(String TYPE, String auth, boolean clear) throws Exception {
		String rtn = null;
		try {
			rtn = execute(TYPE, auth);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	/**
	 * Builds a full backup archive and returns "complete"; any failure rolls back the transaction,
	 * deletes PATH_REPORTPATH/backup and the partial archive, and throws an Exception prefixed
	 * "Backup Error!".
	 */
	public String execute(String TYPE, String auth) throws Exception {
		ZipArchiveOutputStream out = null;
		Connection connect = null;

		String fileName = null;
		Calendar cal = null;
		File tagetPathFile = null;
		
		String filePath = null;
		String tagetPath = null;
		String backupPath = null;
		String rtn = null;
		try {
			//file Target directory 
			filePath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.debug("PATH = " + filePath);
			// Both cm and cm/backup are created before the zip stream opens its target file, which
			// needs the parent folder to exist.
			cloger.createDirs(filePath);
			// Create Target File Dir
			cloger.createDirs(filePath + File.separator + "backup");
			
			
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			// Runs on the transaction connection before the archive is written, so any database
			// writes it makes are committed only if the whole backup, including a transfer,
			// succeeds.
			backupRepository(connect);
			
			// Create Target File 
			cal = Calendar.getInstance();
			// Slashes, colons and dots in WEB_DNSNAME become underscores; for example
			// "host.example:8080/app" gives "host_example_8080_app_backup_" plus the sdformat time
			// plus ".jar".
			fileName = XMatrix.WEB_DNSNAME.replace('/', '_').replace(':', '_').replace('.', '_')+ "_" + "backup" + "_" + sdformat.format(cal.getTime()) + ".jar";
			tagetPath = filePath + File.separator + "backup" + File.separator + fileName;
			cloger.debug("Backup File Path: " + tagetPath);
			tagetPathFile = new File(tagetPath);
			// ZipArchiveOutputStream(File) creates or truncates the file; a .jar is a zip archive,
			// so no other format is involved.
			out = new ZipArchiveOutputStream(tagetPathFile);
			// UTF-8 entry names keep non-ASCII paths from the report tree intact inside the
			// archive.
			out.setEncoding("utf-8");
			backupReport(out, XMatrix.PATH_REPORTPATH, XMatrix.PATH_REPORTPATH, TYPE, "");
			// Closing here, not only in finally, finishes the zip central directory before the
			// history row is written and the file is sent; out is nulled so finally does not close
			// it twice.
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			
			// History type "B" marks this full backup; executeImg records "BM" and exportTableData
			// "BT".
			setBackupHistory(fileName, auth, "B",  connect);
			backupPath = XMatrix.PATH_REPORTPATH + File.separator + "backup";
			// PATH_REPORTPATH/backup is a different folder from PATH_REPORTPATH/cm/backup, where
			// the archive was written, so deleting it leaves the archive in place.
			deletePath(backupPath);
			
			// FTP 전송
			if (XMatrix.WEB_DOUBLEARCH == 3) {
				cloger.debug("Target Path = " + tagetPath);
				if(!m_Ftp.doFtp(tagetPath, "", fileName)){
					// With DEBUG below 3 the local archive is removed at once when the transfer
					// fails; otherwise this step is skipped, though the catch block still calls
					// deleteFile on the same path.
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}else if (XMatrix.WEB_DOUBLEARCH == 4) {// SFTP 전송 
				cloger.debug("Target Path = " + tagetPath);
				if(!m_Ftp.doSFtp(tagetPath, "backup", fileName)){
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}
			
			// Commit comes after the transfer, so a failed transfer rolls back the table backup
			// and the history row together.
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			}
			rtn = "complete";
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Backup Error! \n " + ex.getMessage();
			cloger.error(ex);
			// backupPath is still null if the error came before it was set; each delete has its
			// own try so one failure neither blocks the other nor hides the original error.
			try { 				deletePath(backupPath); 			} catch (Exception ke) { 			}
			try {				deleteFile(tagetPath);			} catch (Exception ke) { 			}
			throw new Exception(ErrorMessage);
		} finally {
			try {
				// out is non-null here only when an exception came before the inline close, so
				// this close releases the file handle on error paths.
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
		return rtn;
	}
	
	public Vector<String> getBackupList(String search) throws Exception {
		// The fixed rownum "-1|-1" is passed unchanged to the two-argument overload.
		String rownum = "-1|-1";
		try {

			return getBackupList(search, rownum);
		} catch (Exception ex) {
			ErrorMessage = "List Error! \n : " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		}
	}
	
	/**
	 * Unlike the other wrappers this rethrows the DAO exception itself, so callers get its
	 * original type; ErrorMessage holds only its bare message.
	 */
	public Vector<String> getBackupList(String search, String rownum) throws Exception {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			return getBackupList(search, rownum, connect);
		} catch (Exception ex) {
			ErrorMessage = ex.getMessage();
			cloger.error(ex);
			throw ex;
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
	}
	
	public int getBackupCnt(String search) throws Exception {
		Connection connect = null;
		int rtn = 0;
		try {
			connect = m_Generator.getConnectionDefault();
			// rtn stays 0 only until the DAO returns; any failure throws, so 0 is never returned
			// for an error.
			rtn = getBackupCnt(search, connect);
		} catch (Exception ex) {
			ErrorMessage = "Backup list Count Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
		return rtn;
	}
	
	/**
	 * True only when the String restore returns exactly "complete"; exceptions pass through
	 * unchanged.
	 */
	public boolean restore(String seq, String filename, String auth, boolean clear) throws Exception {
		String rtn = null;
		try {
			rtn = restore(seq, filename, auth);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	public String restore(String seq, String filename, String auth) throws Exception {
		Connection connect = null;
		String rtn = null;
		try {
			connect = m_Generator.getConnectionDefault();
			// Restore runs as one transaction: if the DAO throws partway, the rollback undoes
			// every database change it made on this connection.
			if (connect.getAutoCommit()) {	connect.setAutoCommit(false);	}
			
			rtn = restore(seq, filename, auth, connect);
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			};
			return rtn;
		}
		catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Restore Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
	}
	
	/**
	 * Only this path sets ErrorCode to -1; the message wraps the String overload's text, giving
	 * "Upload List Import Error! \n" followed by "Backup File delete Error! \n " and the DAO's
	 * message.
	 */
	public boolean deleteBackupFile(String seq, String filename, String del_syscode) throws Exception {
		String rtn = null;
		try {
			rtn = deleteBackupFile(seq, filename);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			ErrorMessage = "Upload List Import Error! \n" + ex.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		return true;
	}

	public String deleteBackupFile(String seq, String filename) throws Exception {
		Connection connect = null;
		String rtn = null;
		try {
			connect = m_Generator.getConnectionDefault();
			// Deletion runs in its own transaction, committed only when the DAO call returns
			// without throwing.
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			rtn = deleteBackupFile(seq, filename, connect );
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {}
			};
			return rtn;
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {	}
			}
			ErrorMessage = "Backup File delete Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {}
		}
	}		 
	
	
	public boolean executeImg(String TYPE, String auth, boolean clear) throws Exception {
		String rtn = null;
		try {
			// True only when executeImg returns exactly "complete"; exceptions pass through
			// unchanged.
			rtn = executeImg(TYPE, auth);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	/**
	 * Same sequence as execute, but only MTX_IMAGE_FILE goes through backupRepositoryTables,
	 * backupImages fills the archive, and the file name carries "image" instead of "backup".
	 */
	public String executeImg(String TYPE, String auth) throws Exception {
		ZipArchiveOutputStream out = null;
		Connection connect = null;

		String fileName = null;
		Calendar cal = null;
		File tagetPathFile = null;
		
		String filePath = null;
		String tagetPath = null;
		String backupPath = null;
		String rtn = null;
		try {
			//file Target directory 
			filePath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.debug("PATH = " + filePath);
			cloger.createDirs(filePath);
			// Create Target File Dir
			cloger.createDirs(filePath + File.separator + "backup");
			
			
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			String[] tabs={"MTX_IMAGE_FILE"};
			backupRepositoryTables(connect, tabs);
			
			// Create Target File 
			cal = Calendar.getInstance();
			// For example WEB_DNSNAME "host.example" gives "host_example_image_" plus the sdformat
			// time plus ".jar".
			fileName = XMatrix.WEB_DNSNAME.replace('/', '_').replace(':', '_').replace('.', '_')+ "_" + "image" + "_" + sdformat.format(cal.getTime()) + ".jar";
			tagetPath = filePath + File.separator + "backup" + File.separator + fileName;
			cloger.debug("Backup File Path: " + tagetPath);
			tagetPathFile = new File(tagetPath);
			out = new ZipArchiveOutputStream(tagetPathFile);
			out.setEncoding("utf-8");
			backupImages(out, XMatrix.PATH_REPORTPATH, XMatrix.PATH_REPORTPATH, TYPE);
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			
			// "BM" marks this image backup in the history.
			setBackupHistory(fileName, auth, "BM",  connect);
			backupPath = XMatrix.PATH_REPORTPATH + File.separator + "backup";
			deletePath(backupPath);
			
			// FTP 전송
			if (XMatrix.WEB_DOUBLEARCH == 3) {
				cloger.debug("Target Path = " + tagetPath);
				if(!m_Ftp.doFtp(tagetPath, "", fileName)){
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}else if (XMatrix.WEB_DOUBLEARCH == 4) {// SFTP 전송 
				cloger.debug("Target Path = " + tagetPath);
				// The same failure handling as execute applies: a false result throws ERR02028,
				// which rolls back the table backup and the "BM" row.
				if(!m_Ftp.doSFtp(tagetPath, "backup", fileName)){
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}
			
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			}
			rtn = "complete";
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Backup Error! \n " + ex.getMessage();
			cloger.error(ex);
			try { 				deletePath(backupPath); 			} catch (Exception ke) { 			}
			try {				deleteFile(tagetPath);			} catch (Exception ke) { 			}
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
		return rtn;
	}

	/**
	 * The same "Images Backup List Error!" prefix is used by getBackupTDataList, so the text alone
	 * does not show which list failed.
	 */
	public Vector<String> getBackupImgList(String search) throws Exception {
		String rownum = "-1|-1";
		try {

			return getBackupImgList(search, rownum);
		} catch (Exception ex) {
			ErrorMessage = "Images Backup List Error! \n : " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		}
	}
	public Vector<String> getBackupImgList(String search, String rownum) throws Exception {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			return getBackupImgList(search, rownum, connect);
		} catch (Exception ex) {
			ErrorMessage = ex.getMessage();
			cloger.error(ex);
			throw ex;
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
	}	
	
	/**
	 * Counts image backups on a read-only connection; failures are rethrown with a "Backup list
	 * Count Error!" prefix.
	 */
	public int getBackupImgCnt(String search) throws Exception {
		Connection connect = null;
		int rtn = 0;
		try {
			connect = m_Generator.getConnectionDefault();
			rtn = getBackupImgCnt(search, connect);
		} catch (Exception ex) {
			ErrorMessage = "Backup list Count Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
		return rtn;
	}
	
	/**
	 * Without auth, this goes through the two-argument String overload, which passes "1" as auth.
	 */
	public boolean restoreImg(String seq, String filename, boolean clear) throws Exception {
		String rtn = null;
		try {
			rtn = restoreImg(seq, filename);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	public boolean restoreImg(String seq, String filename, String auth, boolean clear) throws Exception {
		String rtn = null;
		try {
			rtn = restoreImg(seq, filename, auth);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	public String restoreImg(String seq, String filename) throws Exception {
		// Fixed auth value "1" for callers that do not supply one.
		return restoreImg(seq, filename, "1") ;
	}
	
	public String restoreImg(String seq, String filename, String auth) throws Exception {
		Connection connect = null;
		String rtn = null;
		try {
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {	connect.setAutoCommit(false);	}
			
			// The DAO takes the connection before auth here, the reverse of restore, so take care
			// when changing either signature.
			rtn = restoreImg(seq, filename, connect, auth);
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			};
			
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Restore Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
		// Reached only after commit; any failure has already thrown, so rtn is the DAO's result.
		return rtn;
	}	
	
	public boolean setUploadImgList(String fname, String auth, String option, boolean clear) throws Exception {
		String rtn = null;
		try {
			// option is forwarded as the third String argument, which the String overload names
			// clear and passes on to the DAO.
			rtn = setUploadImgList(fname, auth, option) ;
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
		
	public String setUploadImgList(String fname, String auth, String clear) throws Exception {
		Connection connect = null;
		String rtn = null;
		try {
			// The file must pass chkExistFile with exactly "OK" before a connection is opened;
			// otherwise the fixed message is thrown and then wrapped with the "Upload Error!"
			// prefix.
			if(!"OK".equals(chkExistFile(fname))){
				throw new Exception("Upload중 오류가 발생했습니다");
			}
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			// The String clear is forwarded as-is, and the DAO's writes share one transaction that
			// the catch block rolls back on failure.
			rtn = setUploadImgList(fname, auth, clear, connect);
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			};
			return rtn;
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Upload Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
	}
	
	public Vector<String> getBackupTDataList(String search) throws Exception {
		String rownum = "-1|-1";
		try {

			return getBackupTDataList(search, rownum);
		} catch (Exception ex) {
			ErrorMessage = "Images Backup List Error! \n : " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		}
	}
	/**
	 * Rethrows the original exception, like the other list overloads that take rownum.
	 */
	public Vector<String> getBackupTDataList(String search, String rownum) throws Exception {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();
			return getBackupTDataList(search, rownum, connect);
		} catch (Exception ex) {
			ErrorMessage = ex.getMessage();
			cloger.error(ex);
			throw ex;
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
	}	
	
	/**
	 * Counts table-data backups on a read-only connection; failures are rethrown with the shared
	 * count prefix.
	 */
	public int getBackupTDataCnt(String search) throws Exception {
		Connection connect = null;
		int rtn = 0;
		try {
			connect = m_Generator.getConnectionDefault();
			rtn = getBackupTDataCnt(search, connect);
		} catch (Exception ex) {
			ErrorMessage = "Backup list Count Error! \n " + ex.getMessage();
			cloger.error(ex);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ko) {
			}
		}
		return rtn;
	}
	
	public boolean exportTableData(String TYPE, String auth, String seq, boolean clear) throws Exception {
		String rtn = null;
		try {
			// null tables makes the four-argument String overload use its default table list.
			rtn = exportTableData(TYPE, auth, seq, null);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}
	
	public boolean exportTableData(String TYPE, String auth, String seq, String tables, boolean clear) throws Exception {
		String rtn = null;
		try {
			rtn = exportTableData(TYPE, auth, seq, tables);
			if(!"complete".equals(rtn)){
				return false;
			}
		} catch (Exception ex) {
			throw ex;
		}
		return true;
	}	
	
	public String exportTableData(String TYPE, String auth, String seq) throws Exception {
		return exportTableData(TYPE, auth, seq, null);
	}
	
		/**
		 * Exports table data: tables is a "|"-separated list, the named tables go through
		 * backupRepositoryTables, and the archive name comes from the caller's seq.
		 */
		public String exportTableData(String TYPE, String auth, String seq, String tables) throws Exception {
		cloger.debug("CMBackup.exportTableData Start");
		ZipArchiveOutputStream out = null;
		Connection connect = null;

		String fileName = null;
		Calendar cal = null;
		File tagetPathFile = null;
		
		String filePath = null;
		String tagetPath = null;
		String backupPath = null;
		String rtn = null;
		try {
			//file Target directory 
			cloger.debug("PATH = "+filePath+", saveName : "+seq+", tables : "+tables);
			// When Util.isEmpty reports tables empty, the five MTX_META_* tables listed here are
			// exported.
			if(Util.isEmpty(tables)){
				tables = "MTX_META_OBJECT|MTX_META_RELATION|MTX_META_ATTR|MTX_META_AUTHORITY|MTX_META_ROWAUTH ";
			}
			
			filePath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
			cloger.debug("PATH = "+filePath+", saveName : "+seq+", tables : "+tables);
			cloger.createDirs(filePath);
			// Create Target File Dir
			cloger.createDirs(filePath + File.separator + "backup");
			
			
			connect = m_Generator.getConnectionDefault();
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			// split takes a regex, so the pipe is escaped; "A|B" gives two names, a trailing "|"
			// adds no empty name because split drops trailing empty strings, but a leading "|"
			// yields an empty first name.
			String[] tabs = tables.split("\\|");
			backupRepositoryTables(connect, tabs);
			
			// Create Target File 
			cal = Calendar.getInstance();
			// For example seq "20" gives "20_" plus the sdformat time plus ".jar".
			fileName = seq + "_" + sdformat.format(cal.getTime()) + ".jar";
			File backupDir = new File(filePath + File.separator + "backup");
			File backupFile = new File(backupDir, fileName);
			// The file's canonical parent must be cm/backup itself; a seq such as "../x" or
			// "sub/x" resolves elsewhere and is rejected, and since this follows
			// backupRepositoryTables, the catch block rolls that work back.
			if (!backupDir.getCanonicalFile().equals(backupFile.getCanonicalFile().getParentFile())) {
				throw new Exception("Invalid backup file name: " + fileName);
			}
			tagetPath = filePath + File.separator + "backup" + File.separator + fileName;
			cloger.debug("Backup File Path: " + tagetPath);
			tagetPathFile = new File(tagetPath);
			out = new ZipArchiveOutputStream(tagetPathFile);
			out.setEncoding("utf-8");
			// backupImages is called with the literal "2" here rather than with TYPE.
			backupImages(out, XMatrix.PATH_REPORTPATH, XMatrix.PATH_REPORTPATH, "2");
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			
			// "BT" marks this table-data export in the history, under the seq-based file name.
			setBackupHistory(fileName, auth, "BT",  connect);
			backupPath = XMatrix.PATH_REPORTPATH + File.separator + "backup";
			deletePath(backupPath);
			
			// FTP 전송
			if (XMatrix.WEB_DOUBLEARCH == 3) {
				cloger.debug("Target Path = " + tagetPath);
				if(!m_Ftp.doFtp(tagetPath, "", fileName)){
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}else if (XMatrix.WEB_DOUBLEARCH == 4) {// SFTP 전송 
				cloger.debug("Target Path = " + tagetPath);
				// SFTP transfer uses the same "backup" argument as the other builders, so exported
				// files go to the same target as full and image backups.
				if(!m_Ftp.doSFtp(tagetPath, "backup", fileName)){
					if(XMatrix.DEBUG <3) 
						cloger.deleteFile(tagetPath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			}
			
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close();
				} catch (Exception ke) {
				}
			}
			// "complete" is set only after commit, so the boolean overloads report true only for a
			// committed export.
			rtn = "complete";
		} catch (Exception ex) {
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception kk) {
				}
			}
			ErrorMessage = "Backup Error! \n " + ex.getMessage();
			cloger.error(ex);
			try { 				deletePath(backupPath); 			} catch (Exception ke) { 			}
			try {				deleteFile(tagetPath);			} catch (Exception ke) { 			}
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (out != null)
					out.close();
				out = null;
			} catch (Exception ke) {
			}
			try {
				if (tagetPathFile != null)
					tagetPathFile = null;
			} catch (Exception ke) {
			}
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception ke) {
			}
		}
		return rtn;
	}	
	
	
	
}
