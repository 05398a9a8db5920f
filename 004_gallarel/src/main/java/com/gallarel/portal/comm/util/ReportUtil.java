/*
 * Persists a saved report. The report XML is written under the repository root, then its metadata
 * row is updated or inserted, and the saving user can be given an authority row. writeReportFile
 * sets the report size on the bean from the written file, so it must run before saveReportInfo for
 * the stored size to be current. Database work goes through QueryHelper using positional DataBean
 * parameters.
 */
package com.gallarel.portal.comm.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.ReportInfoBean;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ReportUtil
{
	
	public static void writeReportFile(String inputxml, ReportInfoBean reportInfo) throws Exception
	{
		CLoger loger = new CLoger();
		String basePath = XMatrix.PATH_REPORTPATH + "/";
		String savePath = (basePath + reportInfo.getSavePath());
		loger.debug("ReportUtil.writeReportFile() [save path : " + savePath + "]");
		File saveFile = new File(savePath);
		// A save path whose canonical form leaves the base, such as "../x.xml", is rejected before
		// anything is written.
		if (!isUnderDirectory(new File(basePath), saveFile))
		{
			throw new Exception("Failed to save - invalid save path");
		}
		        
        if (! FileUtil.uploadFile(saveFile, inputxml))
        {
        	throw new Exception("Failed to save - File write");
        }	
        // The size is read back from disk, so it is the encoded byte length rather than the string
        // length.
        reportInfo.setReportSize(saveFile.length());
	}
	
	private static boolean isUnderDirectory(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator))
			{
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}
	
	public static int saveReportInfo(QueryHelper queryHelper, ReportInfoBean reportInfo, String userCode) throws Exception
	{
		String reportName = reportInfo.getReportName();
		reportName = reportName.trim();
		
		DataBean updateParam = new DataBean();
		updateParam.add(reportName);
		updateParam.add(reportInfo.getSavePath());
		updateParam.add(reportInfo.getReportSize());		
		updateParam.add(reportInfo.getReportDesc());
		updateParam.add(reportInfo.getReportCode());
		int ret = queryHelper.executeUpdate("/prod/report/updateMtxReport",updateParam);
		
		// no existing row updated: insert a new report
		if (ret <= 0)
		{
			// The sequence defaults to 0 when the folder lookup finds nothing or the lookup or
			// parse fails. The selected maximum is passed through unchanged as the new row's
			// sequence.
			long max_report_seq = 0L;
			try
			{
				DataBean param = new DataBean();
				param.add(reportInfo.getFolderCode());
				Map info = (Map)queryHelper.executeSelectForSingle("/prod/report/selectMaxReportSeqByFolderCode", param);
				if (info != null)
				{
					String str_max_report_seq = (String)info.get("MAX_REPORT_SEQ");
					max_report_seq = Long.parseLong(str_max_report_seq);
				}
			}
			catch (Exception e) {}
			
			DataBean insParam = new DataBean();
			insParam.add(reportInfo.getReportCode());
			insParam.add(reportName);
			insParam.add(reportInfo.getFolderCode());
			insParam.add(max_report_seq);
			insParam.add(reportInfo.getSavePath());
			insParam.add(reportInfo.getReportSize());
			insParam.add(reportInfo.getModuleCode());
			insParam.add(reportInfo.getReportDesc());
			// The user code fills two consecutive positional slots of the insert.
			insParam.add(userCode);
			insParam.add(userCode);
			ret = queryHelper.executeInsert("/prod/report/insertMtxReport", insParam);
		}
		// Returns the update count, or the insert result when no row was updated.
		return ret;
	}
	
	public static int saveAuthority(QueryHelper queryHelper, ReportInfoBean reportInfo, String userCode) throws Exception {
		DataBean param = new DataBean();
		param.add(userCode);
		param.add(reportInfo.getReportCode());
		Map info = (Map)queryHelper.executeSelectForSingle("/prod/report/selectMtxAuthority", param);
		
		// An authority row is inserted only when none exists for this user and report, using the
		// fixed values "U0", "R0" and 3. Otherwise 0 is returned and the existing row is left
		// unchanged.
		if(info == null) {
			DataBean insParam = new DataBean();
			insParam.add(userCode);
			insParam.add(reportInfo.getReportCode());
			insParam.add("U0");
			insParam.add("R0");
			insParam.add(3);
			return queryHelper.executeInsert("/prod/report/insertMtxAuthority", insParam); 
		}
		return 0;
	}
}
