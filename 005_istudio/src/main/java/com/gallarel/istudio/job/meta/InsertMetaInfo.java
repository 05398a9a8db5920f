/*
 * Builds one "delete" job per meta report code and runs them all in one
 * StudioQueryHelper.executeCRUD call. Each job ties that code to the given report's code and to
 * the meta viewer code.
 */
package com.gallarel.istudio.job.meta;

import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.StudioQueryHelper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.sql.JobMap;

import java.sql.SQLException;

public class InsertMetaInfo {
	/**
	 * delete
	 * @param queryHelper
	 * @param reportInfo
	 * @param arrMetaReportCodes
	 * @return
	 * @throws iStudioException
	 */
	public int saveMetaUseReport(StudioQueryHelper queryHelper, ReportInfoBean reportInfo, String[] arrMetaReportCodes) throws iStudioException{
	    int ret = 0;
	    try{
		    String metaViewReportCode = reportInfo.getReportCode();
	    	// Each job gets five parameters in this order: the meta report code, the report code,
	    	// META_VIEWER_CODE and two empty strings. An empty code array yields an empty job
	    	// array.
	    	JobMap[] jobs = new JobMap[arrMetaReportCodes.length];
	    	for(int i = 0; i < jobs.length; i++){
	    		DataBean param = new DataBean();
	    		param.add(arrMetaReportCodes[i]);
	    		param.add(metaViewReportCode);
	    		param.add(StudioEnum.META_VIEWER_CODE);
	    		param.add("");
	    		param.add("");
	    		jobs[i] = new JobMap("delete", "/prod/meta/insertMetaUseReport", param);
	    	}
	    	ret = queryHelper.executeCRUD(jobs);
	    }catch(SQLException e){
	    	// SQL failures become ERR_0157; on success the method returns whatever int executeCRUD
	    	// reports.
	    	throw new iStudioException(ErrorCode.ERR_0157, this.getClass(), e);
	    }
	    return ret;
	}
}
