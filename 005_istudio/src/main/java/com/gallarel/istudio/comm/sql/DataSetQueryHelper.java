package com.gallarel.istudio.comm.sql;

import com.gallarel.Data.DataException;
import com.gallarel.Data.DataSet;
import com.gallarel.Data.DataTable;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.DataSourcesBean;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.QueryParser;
import com.gallarel.istudio.comm.StudioAgentLogger;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.PasingSQLException;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.iStudioException;

import java.io.PrintWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Runs the data sets of a report on their connections (Generator) and puts their results into the
 * DataSet as tables named by data set id:
 * <ul>
 * <li>each data set's SQL is rewritten by QueryParser (sqlExecuteType of the report);</li>
 * <li>UseCache data sets run on the i-BIG cache, the DBMS registered as
 * StudioEnum.IBIG_CONNECTION_KEY;</li>
 * <li>paging keeps rows (PageIndex-1)*PageSize+1 .. PageIndex*PageSize; after-filters are applied
 * to the fetched rows; export queries keep their result set open (cursor table);</li>
 * <li>every statement is registered in StudioJobManager under the job key, so cancel() can stop
 * it, and logged through StudioAgentLogger (MTX_QUERY_JOB while it runs, MTX_AGENT_LOG after).</li>
 * </ul>
 */
public class DataSetQueryHelper {

	protected StudioLogger loger = new StudioLogger();
	protected HttpSession session = null;
	protected String userCode = null;
	protected DataSet dataSet = null;

	private ReportXmlBean reportBean = null;
	private List<JobBean> openJobs = new ArrayList<JobBean>();

	public DataSetQueryHelper(DataSet dataSet, HttpSession session, ReportXmlBean reportBean) throws iStudioException {
		if (dataSet == null) {
			throw new iStudioException(ErrorCode.ERR_0122, this.getClass(), "DataSet is null");
		}
		if (session == null) {
			throw new iStudioException(ErrorCode.ERR_0121, this.getClass(), "Session is null");
		}
		this.dataSet = dataSet;
		this.session = session;
		this.reportBean = reportBean;
		this.userCode = (String) session.getAttribute("USER_CODE");
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	private void checkReportBean() throws iStudioException {
		if (reportBean == null || reportBean.getDataSources() == null) {
			throw new iStudioException(ErrorCode.ERR_0123, this.getClass(), "ReportXmlBean is null");
		}
	}

	/**
	 * Runs every data set of the report, then writes the tables as JSON to the writer (without a
	 * writer the tables stay in the DataSet).
	 */
	public void executeQuery(PrintWriter writer, String ukey) throws Exception {
		checkReportBean();
		String reportCode = reportBean.getReportInfo().getReportCode();
		DataSourcesBean dataSources = reportBean.getDataSources();
		for (int i = 0; i < dataSources.listSize(); i++) {
			executeDataSet(ukey, reportCode, dataSources.get(i));
		}
		if (writer != null) {
			dataSet.WriteStreamJson(writer);
		}
	}

	/**
	 * Runs the total-count query of every data set and writes the tables (one row, column
	 * TOT_CNT) as JSON.
	 */
	public void executeTotalQuery(PrintWriter writer, String ukey) throws Exception {
		checkReportBean();
		String reportCode = reportBean.getReportInfo().getReportCode();
		DataSourcesBean dataSources = reportBean.getDataSources();
		for (int i = 0; i < dataSources.listSize(); i++) {
			executeTotalQuery(null, ukey, reportCode, dataSources.get(i), null);
		}
		if (writer != null) {
			dataSet.WriteStreamJson(writer);
		}
	}

	/**
	 * Total-count query of one data set, on the given connection or (null) on its own; writes the
	 * DataSet as JSON when a writer is given.
	 */
	public void executeTotalQuery(PrintWriter writer, String serviceKey, String reportCode, DataSetBean dataSetBean, Connection conn) throws Exception {
		dataSetBean.setTotalCntQuery(true);
		QueryParser parser = new QueryParser(dataSetBean, reportCode, session, getSqlExecuteType());
		parser.parsing();
		StudioJobManager.checkStatus(serviceKey);

		if (dataSetBean.useCache()) {
			executeQueryByIBig(serviceKey, reportCode, dataSetBean);
		} else {
			String connCode = dataSetBean.getConnectionCode();
			Connection c = (conn != null) ? conn : getConnection(serviceKey, connCode);
			JobBean jobBean = null;
			try {
				jobBean = runSelect(connCode, c, serviceKey, reportCode, dataSetBean, false);
			} finally {
				destroyConn(jobBean);
				if (conn == null) closeConnection(c);
			}
		}
		if (writer != null) {
			dataSet.WriteStreamJson(writer);
		}
	}

	private String getSqlExecuteType() {
		return (reportBean == null) ? null : reportBean.getSqlExecuteType();
	}

	/**
	 * Runs one data set into the DataSet.
	 */
	private void executeDataSet(String ukey, String reportCode, DataSetBean dataSetBean) throws Exception {
		QueryParser parser = new QueryParser(dataSetBean, reportCode, session, getSqlExecuteType());
		parser.parsing();
		StudioJobManager.checkStatus(ukey);

		if (dataSetBean.useCache()) {
			executeQueryByIBig(ukey, reportCode, dataSetBean);
			return;
		}

		String connCode = dataSetBean.getConnectionCode();
		Connection conn = getConnection(ukey, connCode);
		JobBean jobBean = null;
		try {
			if (dataSetBean.isProcedure()) {
				jobBean = executeProcedure(connCode, conn, ukey, reportCode, dataSetBean);
			} else {
				jobBean = executeSingleSelect(connCode, conn, ukey, reportCode, dataSetBean);
			}
			DataTable dataTable = jobBean.getDataTable();
			if (dataTable == null) {
				throw new iStudioException(ErrorCode.ERR_0507, this.getClass(), "Result DataTable is Null");
			}
			if (dataSetBean.useAfterFilter()) {
				dataTable.FetchRows_afterFilter(dataSetBean.getDataAfterFilterListBean());
			}
		} finally {
			destroyConn(jobBean);
			closeConnection(conn);
		}
	}

	private Connection getConnection(String key, String connCode) throws iStudioException {
		if (connCode == null || connCode.length() == 0) {
			throw new iStudioException(ErrorCode.ERR_0124, this.getClass(), "Connection code is empty");
		}
		Connection conn = null;
		try {
			loger.debug(key, "Generator().getConnection(" + connCode + ", " + userCode + ")");
			conn = new Generator().getConnection(connCode, userCode);
		} catch (Exception e) {
			throw new iStudioException(ErrorCode.ERR_0307, this.getClass(), e);
		}
		if (conn == null) {
			throw new iStudioException(ErrorCode.ERR_0307, this.getClass(), "Connection is null (connCode:" + connCode + ")");
		}
		return conn;
	}

	private void closeConnection(Connection conn) {
		try {
			if (conn != null && !conn.isClosed()) conn.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Runs the data set on the i-BIG cache (the DBMS registered as IBIG_SVC) into a fetched table;
	 * procedures cannot run there (ERR_0503).
	 */
	protected void executeQueryByIBig(String serviceKey, String reportCode, DataSetBean dataSetBean) throws Exception {
		if (dataSetBean.isProcedure()) {
			throw new PasingSQLException(ErrorCode.ERR_0503, this.getClass(), "data set : " + dataSetBean.getCode());
		}
		String connCode = StudioEnum.IBIG_CONNECTION_KEY;
		Connection conn = getConnection(serviceKey, connCode);
		JobBean jobBean = null;
		try {
			jobBean = runSelect(connCode, conn, serviceKey, reportCode, dataSetBean, false);
			if (dataSetBean.useAfterFilter()) {
				jobBean.getDataTable().FetchRows_afterFilter(dataSetBean.getDataAfterFilterListBean());
			}
		} finally {
			destroyConn(jobBean);
			closeConnection(conn);
		}
	}

	/**
	 * Runs the data set's SELECT on the connection. An export query keeps its result set open in
	 * the table (close it with destroyConn), any other query is fetched.
	 */
	protected JobBean executeSingleSelect(String connCode, Connection conn, String key, String reportCode, DataSetBean dataSetBean)
			throws SQLException, ServiceCancelException, DataException, iStudioException {
		return runSelect(connCode, conn, key, reportCode, dataSetBean, dataSetBean.isExportQuery());
	}

	private JobBean runSelect(String connCode, Connection conn, String key, String reportCode, DataSetBean dataSetBean, boolean cursor)
			throws SQLException, ServiceCancelException, DataException, iStudioException {
		String sql = dataSetBean.getEncryptSql();
		JobBean jobBean = newJob(connCode, conn);
		StudioAgentLogger agentLog = new StudioAgentLogger(session, key);
		boolean started = false;
		try {
			jobBean.setPstmt(conn.prepareStatement(sql));
			StudioJobManager.checkStatus(key);
			StudioJobManager.bound(key, jobBean);

			agentLog.startLog(connCode, sql, reportCode, dataSetBean.getCode(), dataSetBean.getName(), key);
			started = true;
			loger.debug(key, "DataSetQueryHelper.executeSingleSelect() [" + dataSetBean.getCode() + "] " + sql);

			ResultSet rs = jobBean.getPstmt().executeQuery();
			jobBean.setDataTable(toTable(rs, dataSetBean, cursor));

			StudioJobManager.checkStatus(key);
			agentLog.endLog();
			return jobBean;
		} catch (SQLException e) {
			if (started) agentLog.errorLog(e);
			// a statement stopped by cancel() is reported as the cancel
			StudioJobManager.checkStatus(key);
			throw e;
		} catch (ServiceCancelException e) {
			if (started) agentLog.errorLog(e);
			throw e;
		} catch (DataException e) {
			if (started) agentLog.errorLog(e);
			throw e;
		}
	}

	/**
	 * Runs the data set's procedure call. A call with one '?' gets a REF CURSOR out parameter and
	 * returns it; otherwise the first result set of the call is taken (ERR_0508 when none).
	 */
	protected JobBean executeProcedure(String connCode, Connection conn, String key, String reportCode, DataSetBean dataSetBean)
			throws SQLException, ServiceCancelException, DataException, iStudioException {
		String sql = dataSetBean.getEncryptSql();
		JobBean jobBean = newJob(connCode, conn);
		StudioAgentLogger agentLog = new StudioAgentLogger(session, key);
		boolean started = false;
		try {
			CallableStatement cstmt = conn.prepareCall(sql);
			jobBean.setPstmt(cstmt);
			boolean refCursor = countPlaceholders(sql) == 1;
			if (refCursor) {
				cstmt.registerOutParameter(1, Types.REF_CURSOR);
			}
			StudioJobManager.checkStatus(key);
			StudioJobManager.bound(key, jobBean);

			agentLog.startLog(connCode, sql, reportCode, dataSetBean.getCode(), dataSetBean.getName(), key);
			started = true;
			loger.debug(key, "DataSetQueryHelper.executeProcedure() [" + dataSetBean.getCode() + "] " + sql);

			boolean isResult = cstmt.execute();
			ResultSet rs = null;
			if (refCursor) {
				rs = cstmt.getObject(1, ResultSet.class);
			} else {
				while (true) {
					if (isResult) {
						rs = cstmt.getResultSet();
						break;
					}
					if (cstmt.getUpdateCount() == -1) break;
					isResult = cstmt.getMoreResults();
				}
			}
			if (rs == null) {
				throw new iStudioException(ErrorCode.ERR_0508, this.getClass(), "Procedure returned no result set : " + dataSetBean.getCode());
			}
			jobBean.setDataTable(toTable(rs, dataSetBean, dataSetBean.isExportQuery()));

			StudioJobManager.checkStatus(key);
			agentLog.endLog();
			return jobBean;
		} catch (SQLException e) {
			if (started) agentLog.errorLog(e);
			StudioJobManager.checkStatus(key);
			throw new iStudioException(ErrorCode.ERR_0510, this.getClass(), e);
		} catch (ServiceCancelException e) {
			if (started) agentLog.errorLog(e);
			throw e;
		} catch (DataException e) {
			if (started) agentLog.errorLog(e);
			throw e;
		} catch (iStudioException e) {
			if (started) agentLog.errorLog(e);
			throw e;
		}
	}

	private static int countPlaceholders(String sql) {
		int count = 0;
		boolean quoted = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') quoted = !quoted;
			else if (c == '?' && !quoted) count++;
		}
		return count;
	}

	private JobBean newJob(String connCode, Connection conn) {
		JobBean jobBean = new JobBean(connCode, conn, null);
		jobBean.setDbKind(getDbKind(connCode));
		openJobs.add(jobBean);
		return jobBean;
	}

	/**
	 * Product number of the connection (XMatrix.DBMS_DBKIND for the repository), 0 if unknown.
	 */
	private int getDbKind(String connCode) {
		if ("MTXRPTY".equalsIgnoreCase(connCode)) {
			return XMatrix.DBMS_DBKIND;
		}
		DatabaseInfo info = new DatabaseInfo();
		return info.getDatabaseInfoMap(connCode) ? info.getProductNo() : 0;
	}

	private DataTable toTable(ResultSet rs, DataSetBean dataSetBean, boolean cursor) throws DataException, SQLException {
		DataTable table;
		if (cursor) {
			table = dataSet.CreateCursorTable(dataSetBean.getCode(), rs);
		} else {
			if (dataSetBean.usePasing() && !dataSetBean.isTotalCntQuery()) {
				int pageSize = dataSetBean.getPageSize();
				table = dataSet.CreateTable(dataSetBean.getCode(), rs, (dataSetBean.getPageIndex() - 1) * pageSize, pageSize);
			} else {
				table = dataSet.CreateTable(dataSetBean.getCode(), rs);
			}
			rs.close();
		}
		table.setConnectionCode(dataSetBean.getConnectionCode());
		table.setDataSecurity(dataSetBean.getDataSecurity());
		return table;
	}

	/**
	 * Closes the statement (and with it the result set) of the job. The connection is left to its
	 * owner.
	 */
	protected void destroyConn(JobBean jobBean) {
		if (jobBean == null) return;
		openJobs.remove(jobBean);
		PreparedStatement pstmt = jobBean.getPstmt();
		if (pstmt != null) {
			try { pstmt.close(); } catch (SQLException e) { }
			jobBean.setPstmt(null);
		}
	}

	/**
	 * Closes the statements and connections of every job still open.
	 */
	public void closeAll() {
		List<JobBean> jobs = new ArrayList<JobBean>(openJobs);
		for (JobBean jobBean : jobs) {
			destroyConn(jobBean);
			closeConnection(jobBean.getConn());
		}
		openJobs.clear();
	}
}
