/*
 * Backs up and restores a repository and a report directory, and returns a status message instead
 * of throwing. backup saves the repository over a database connection, then zips the reports into
 * a timestamped file under the log path. restore unpacks the reports from an archive first, then
 * restores the repository. Connections and streams are closed in finally blocks.
 */
package com.gallarel.backup;

import com.gallarel.common.XMatrix;

import java.io.File;
import java.sql.Connection;
import java.util.Calendar;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class Main extends Backup {
	
	public Main() {
		super();
	}
	
	///////////////////////////////////////////////////////////////////////////////
	// PUBLIC
	///////////////////////////////////////////////////////////////////////////////
	
	public String backup(String option) {
		ZipArchiveOutputStream zip = null;
		Connection jco = null;
		Calendar cals = null;
		String zpat = null;
		File zfil = null;
		
		try {
			jco = m_JCO.getConnectionDefault();
			
			backupRepository(jco);
				cals = Calendar.getInstance();
			// The archive name is "backup_" plus the current time formatted by the inherited
			// sdformat, placed in the log directory; no extension is added.
			zpat = XMatrix.PATH_LOGERPATH + File.separator + "backup" + "_";
			zpat += sdformat.format(cals.getTime());
				cloger.debug("Backup File Path: " + zpat);
			zfil = new File(zpat);
			zip = new ZipArchiveOutputStream(zfil);
				zip.setEncoding("utf-8");
				
			backupReport(zip, XMatrix.PATH_REPORTPATH, XMatrix.PATH_REPORTPATH, option);
				// The zip is closed here so the archive is complete before success is reported,
				// and nulling it stops the finally block from closing it a second time.
				try { if (zip != null) { zip.close(); } zip = null; } catch (Exception ignore) { }
				try { if (zfil != null) { zfil = null; } } catch (Exception ignore) { }
				
				ErrorMessage = "백업 완료: PATH = " + zpat;
			return ErrorMessage;
		} catch (Exception e) {
			ErrorMessage = "백업 실패: 오류메시지 =  " + e.getMessage();
				cloger.error(e);
			return ErrorMessage;
		} finally {
			try { if (zip != null) { zip.close(); } zip = null; } catch (Exception ignore) { }
			try { if (zfil != null) { zfil = null; } } catch (Exception ignore) { }
			try { if (jco != null) { jco.close(); } jco = null; } catch (Exception ignore) { }
		}
	}
	
	public String restore(String option, String name) {
		Connection jco = null;
		String fpath = null;
		
		try {
			// A name counts as absolute when it holds a drive colon on Windows or starts with "/"
			// elsewhere; otherwise it is resolved in the log directory, so "backup_x" becomes the
			// log path plus separator plus "backup_x". An empty or null name throws here, and the
			// catch block returns it as a failure message.
			if (cloger.iswindows()) {
				if (name.indexOf(":") >= 0) {
					fpath = name;
				} else {
					fpath = XMatrix.PATH_LOGERPATH + File.separator + name;
				}
			} else {
				if (name.substring(0, 1).equals("/")) {
					fpath = name;
				} else {
					fpath = XMatrix.PATH_LOGERPATH + File.separator + name;
				}
			}
			cloger.debug("Backup Path: " + fpath);
			
			restoreReport("utf-8", fpath, option);
			
			jco = m_JCO.getConnectionDefault();
			restoreRepository(jco);
				
				ErrorMessage = "복구 완료: PATH = " + fpath;
			return ErrorMessage;
		} catch (Exception e) {
			ErrorMessage = "복구 실패: 오류메시지 =  " + e.getMessage();
				cloger.error(e);
			return ErrorMessage;
		} finally {
			try { if (jco != null) { jco.close(); } jco = null; } catch (Exception ignore) { }
		}
	}
	
}
