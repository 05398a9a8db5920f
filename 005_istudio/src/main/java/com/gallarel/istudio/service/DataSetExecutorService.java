/*
 * Runs a report's data set queries for a caller that keeps the result and may cancel it later.
 * ExecuteDataSet parses the report input, builds a DataSetQueryHelper and runs its query while
 * cancelKey is bound in StudioJobManager. The helper is kept in a field so Close can release it,
 * and the returned DataSet stays readable until then. Cancel reuses the key stored by the latest
 * ExecuteDataSet call, so it only has a key to pass after that call.
 */
package com.gallarel.istudio.service;

import com.gallarel.Data.DataException;
import com.gallarel.Data.DataSet;
import com.gallarel.Data.ICancelSupport;
import com.gallarel.Data.IDataSourceExecuteSupport;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ReportJsonParser;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.sql.DataSetQueryHelper;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class DataSetExecutorService implements
		IDataSourceExecuteSupport, ICancelSupport
{
	private StudioLogger loger = new StudioLogger();
	private DataSetQueryHelper dsQueryHelper = null;
	private String cancelKey = null;
	private Date mCreateDate;
	
	public DataSetExecutorService() {
		
	}

	public DataSet ExecuteDataSet(String inputXML, String cancelKey, HttpServletRequest request,
		HttpServletResponse response) throws DataException {
		try {
			mCreateDate = new java.util.Date();
			StudioJobManager.bound(cancelKey);
			this.cancelKey = cancelKey;
			HttpSession session = request.getSession();
			loger.debug("[key:"+cancelKey+"] DataSetExecutorService.ExecuteDataSet() - start");
			ReportXmlParser xmlparser = null;
			ReportXmlBean reportBean = null;
			//Input is 'JSON'
			if(inputXML.startsWith("{") && inputXML.endsWith("}")) {
				ReportJsonParser jsonParser = new ReportJsonParser(inputXML);
				reportBean = jsonParser.parsing(true, null);
				reportBean.getDataSources().setCode(cancelKey);
			}else {
				xmlparser = new ReportXmlParser(inputXML);
				reportBean = xmlparser.parsing(true, null);
				reportBean.getDataSources().setCode(cancelKey);
				// Only the XML branch runs this step with the session and key.
				xmlparser.setDataSetSQL(session, reportBean.getDataSources(), cancelKey);	
			}
			loger.debug("[key:"+cancelKey+"] DataSetExecutorService.ExecuteDataSet() - executeQuery");
	        dsQueryHelper = new DataSetQueryHelper(new DataSet(), session, reportBean);
	        dsQueryHelper.executeQuery(null, cancelKey);
	        
		}catch(Exception e) {
			// The helper exists only if the failure came after it was built; it is closed here
			// because the exception replaces the DataSet result.
			if (dsQueryHelper != null) {
				dsQueryHelper.closeAll();
			}
			
			loger.error(this.getClass(), e);
			throw new DataException(e.toString());
		}finally {
			// Runs on success and failure alike, so the key stays bound only while the query runs.
			StudioJobManager.unbound(cancelKey);	
		}
		
		return dsQueryHelper.getDataSet();
	}
	
	public void Close() {
		loger.debug("DataSetExecutorService.Close() - Close Connection");	
		dsQueryHelper.closeAll();
	}

	public void Cancel() {
		loger.debug("DataSetExecutorService.Cancel() - cancel key : " + this.cancelKey);
		StudioJobManager.cancel(null, this.cancelKey);	
	}

	public String getExecuteKey() {
		return cancelKey;
	}

	public Date getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Always false, so a caller never sees this executor as expired.
	 */
	public boolean IsExpired() {
		return false;
	}
}
