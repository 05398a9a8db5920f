/*
 * Saves report files in two steps under XMatrix.PATH_REPORTPATH and records report metadata
 * through named StudioQueryHelper statements. writeReportFile stores the content as savePath plus
 * .tmp, and then saveReportFile promotes that file over the original or deleteTempFile discards
 * it. Each of the three checks its path with isInReportPath first. saveReportInfo updates or
 * inserts the report row, and saveAuthority adds an authority row when none exists. copyFile is a
 * separate byte copy.
 */
package com.gallarel.istudio.comm.util;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.StudioQueryHelper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Map;

/** 
* Report에서 공통적으로 사용되는 Method를 정의한다.
* 
*/
public class ReportUtil {
	
	static public void writeReportFile(String inputxml, ReportInfoBean reportInfo) throws iStudioException {
		String tempPath = XMatrix.PATH_REPORTPATH + "/" + reportInfo.getSavePath() + ".tmp";
		File tempFile = new File(tempPath);
		if(!isInReportPath(tempFile)) throw new iStudioException(ErrorCode.ERR_0201, ReportUtil.class, "Failed to save - Temp File write");
		if(!FileUtil.uploadFile(tempFile, inputxml)) throw new iStudioException(ErrorCode.ERR_0201, ReportUtil.class, "Failed to save - Temp File write");
		
		// The size is read from the written temp file and carried on the bean for saveReportInfo
		// to store.
		reportInfo.setReportSize(tempFile.length());
	}	
	
	static public void saveReportFile(String savePath) throws iStudioException {
		StudioLogger loger = new StudioLogger();
		
		String originPath = XMatrix.PATH_REPORTPATH + "/" + savePath;
		String tempPath = originPath + ".tmp";
		
		File originFile = new File(originPath);
		File tempFile = new File(tempPath);
		
		if(!isInReportPath(originFile) || !isInReportPath(tempFile)) {
			throw new iStudioException(ErrorCode.ERR_0202, ReportUtil.class, "Failed to save - File write");
		}
		
		if(tempFile.exists()) {
			// The original is deleted before the rename, since renameTo may not replace an
			// existing file; a failed rename throws ERR_0202.
			if(originFile.exists()) originFile.delete();
			if(tempFile.renameTo(originFile)) {
				loger.debug("ReportUtil.saveReportFile() [report path : " + savePath + "]");
			}
			else {
				throw new iStudioException(ErrorCode.ERR_0202, ReportUtil.class, "Failed to save - File write");
			}
		}
		else {
			// Calling this without a preceding temp write throws ERR_0201.
			throw new iStudioException(ErrorCode.ERR_0201, ReportUtil.class, "Failed to save - Temp File write");
		}
	}
	
	static public void deleteTempFile(String savePath) throws iStudioException {
		StudioLogger loger = new StudioLogger();

		String tempPath = XMatrix.PATH_REPORTPATH + "/" + savePath + ".tmp";
		File tempFile = new File(tempPath);

		if(!isInReportPath(tempFile)) {
			throw new iStudioException(ErrorCode.ERR_0203, ReportUtil.class, "Failed to save - Temp File write");
		}

		// A temp file that does not exist is not an error.
		if(tempFile.exists()) {
			if(!tempFile.delete()) {
				throw new iStudioException(ErrorCode.ERR_0203, ReportUtil.class, "Failed to save - Temp File write");
			}
			loger.debug("ReportUtil.deleteTempFile() [Temporary Path : " + tempPath + "]");
		}
	}
	
	static public int saveReportInfo(StudioQueryHelper queryHelper, ReportInfoBean reportInfo, String userCode) throws iStudioException {
		int ret = 0;	
		try {
			// The trimmed name is used for both the update and the insert.
			String reportName = reportInfo.getReportName(); reportName = reportName.trim();
			DataBean updateParam = new DataBean();			
			updateParam.add(reportName);
			updateParam.add(reportInfo.getSavePath());
			updateParam.add(reportInfo.getReportSize());
			updateParam.add(reportInfo.getReportDesc());
			updateParam.add(userCode);
			updateParam.add(reportInfo.getReportCode());
			ret = queryHelper.executeUpdate("/prod/report/updateMtxReport", updateParam);
			
			// An update result of zero or less is treated as a report not yet stored, so an insert
			// follows.
			if(ret <= 0) {
				// The sequence stays 0 when the folder query returns no row or throws
				// SQLException, which is swallowed so the insert still runs.
				long max_report_seq = 0;
				try {
					DataBean param = new DataBean();
					param.add(reportInfo.getFolderCode());
					Map info = queryHelper.executeSelectForSingle("/prod/report/selectMaxReportSeqByFolderCode", param);
					if(info != null) {
						String str_max_report_seq = (String)info.get("MAX_REPORT_SEQ");
						max_report_seq = Long.parseLong(str_max_report_seq);
					}
				}
				catch (SQLException e) { }
				
				DataBean insParam = new DataBean();
				insParam.add(reportInfo.getReportCode());
				insParam.add(reportName);
				insParam.add(reportInfo.getFolderCode());
				insParam.add(max_report_seq);
				insParam.add(reportInfo.getSavePath());
				insParam.add(reportInfo.getReportSize());
				insParam.add(reportInfo.getModuleCode());
				insParam.add(reportInfo.getReportDesc());
				insParam.add(userCode);
				insParam.add(userCode);
				ret = queryHelper.executeInsert("/prod/report/insertMtxReport", insParam);
			}
		}
		catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0151, ReportUtil.class, e);
		}		
		return ret;
	}

	static public int saveAuthority(StudioQueryHelper queryHelper, ReportInfoBean reportInfo, String userCode) throws iStudioException {
		try {
			DataBean param = new DataBean();
			param.add(userCode);
			param.add(reportInfo.getReportCode());
			// Inserts only when no row is found for this user and report; returns the insert
			// result, or 0 when a row already exists.
			Map info = queryHelper.executeSelectForSingle("/prod/report/selectMtxAuthority", param);
			if(info == null) {
				DataBean insParam = new DataBean();
				insParam.add(userCode);
				insParam.add(reportInfo.getReportCode());
				insParam.add("U0");
				insParam.add("R0");
				insParam.add(3);
				return queryHelper.executeInsert("/prod/report/insertMtxAuthority", insParam);
			}
		}
		catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0152, ReportUtil.class, e);
		}
		return 0;
	}	

	private static boolean isInReportPath(File file) {
		try {
			// Both paths are canonicalised before comparing. The trailing separator keeps a base
			// of /data/report from accepting /data/reports/x, and an IOException counts as
			// outside.
			String base = new File(XMatrix.PATH_REPORTPATH + "/").getCanonicalPath();
			if(!base.endsWith(File.separator)) base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e) {
			return false;
		}
	}

	static public boolean copyFile(String source, String target) {
		File sourcefd = null;
		File targetfd = null;	
		FileInputStream  fis = null;
		FileOutputStream fos = null;
		byte[] buffer = null;
		int readsize = 0;
		
		try{
			sourcefd = new File(source);
			if(sourcefd.exists() == false) return false;			
			targetfd = new File(target);
			// Deletes any existing target and copies in blocks of up to 200 KB; a missing source
			// or any exception returns false, and finally closes both streams.
			if(targetfd.exists())  targetfd.delete();

			fis = new FileInputStream(sourcefd);
			fos = new FileOutputStream(targetfd);
			buffer = new byte[200*1024];
			while(fis.available() > 0) {
				readsize = fis.read(buffer, 0, 200*1024);
				fos.write(buffer, 0, readsize);
			}
			return true;
		}
		catch(Exception error){
			return false;
		}finally{
			try{
				if(fis != null) fis.close();
				if(fos != null) fos.close();
				if(sourcefd != null) sourcefd = null;
				if(targetfd != null) targetfd = null;
				if(buffer != null) buffer = null;
				fis    = null;
				fos    = null;
			}catch(Exception error){}
		}
	}
}
