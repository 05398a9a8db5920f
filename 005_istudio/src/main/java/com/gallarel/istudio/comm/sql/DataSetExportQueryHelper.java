/*
 * Runs a data set's query for an export request and writes the result rows to a file in the format
 * the export control bean names. The control bean supplies headers, data set bean, connection
 * code, file path and separators. The query is parsed first; rows then come from the cache path or
 * from a single select on a new connection, and go to one export writer. The job bean and
 * connection are released whether the export succeeds or fails.
 */
package com.gallarel.istudio.comm.sql;

import com.gallarel.Data.DataException;
import com.gallarel.Data.DataSet;
import com.gallarel.Data.DataTable;
import com.gallarel.common.jco.Generator;
import com.gallarel.istudio.bean.DataColumnBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.ExportXmlControlBean;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.comm.QueryParser;
import com.gallarel.istudio.comm.exception.PasingSQLException;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.SqlMapException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.util.ExportUtil;
import com.gallarel.istudio.service.ExportService;
import com.gallarel.portal.comm.exception.XmlParsingException;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * Reuses the parent's query helpers, session, user code and logger, and adds file export driven by
 * one control bean.
 */
public class DataSetExportQueryHelper extends DataSetQueryHelper {

	private ExportXmlControlBean controlBean;

	/**
	 * Passes null as the parent's third argument; export settings come from controlBean, which
	 * must be non-null before executeQuery runs.
	 */
	public DataSetExportQueryHelper(DataSet dataSet, HttpSession session,
			ExportXmlControlBean controlBean)
			throws UnknownHostException, iStudioException {
		super(dataSet, session, null);
		this.controlBean = controlBean;
	}

	/**
	 * <pre>
	 * Query를 실행하고 결과를 지정된 형식(CSV, Text, Html)의 파일로 출력한다.
	 * </pre>
	 * 
	 * @param serviceKey
	 * @param reportCode
	 * @throws Exception
	 */
	public void executeQuery(String serviceKey, String reportCode) throws Exception {

		Connection conn = null;
		JobBean connInfo = null;
		List<DataColumnBean> columns = null;
		DataSetBean dataSetBean = null;

		try {

			DataTable dataTable = null;

			columns = controlBean.getColumnList(); // Header-정보
			dataSetBean = controlBean.getDataSet();
			String format = controlBean.getFileFormat();

			// Parsing happens before either branch, so both the cache path and the direct select
			// use the parsed query of the same data set bean.
			QueryParser parser = new QueryParser(dataSetBean, reportCode, session, controlBean.getSqlExecuteType());
            parser.parsing();
            
			if (dataSetBean.useCache()) {
				executeQueryByIBig(serviceKey, reportCode, dataSetBean);
				dataTable = dataSet.getTable(0);
			} else {

				String connCode = controlBean.getConnectionCode();

				loger.debug(serviceKey, "Generator().getConnection(" + connCode +", "+userCode+" )");
				conn = new Generator().getConnection(connCode, userCode);// DB
																			// 연결
																			// 정보를
																			// 딴다.

				connInfo = executeSingleSelect(connCode, conn, serviceKey, reportCode, dataSetBean);

				dataTable = connInfo.getDataTable();
			}

			// Formats are tested in the order CSV, text, HTML; if none matches, no file is written
			// and the method returns normally.
			if (ExportService.chkCSV(format)) {
				ExportUtil.exportCSV(controlBean.getFilePath(), columns, dataTable);
			} else if (ExportService.chkText(format)) {
				ExportUtil.exportText(controlBean.getFilePath(), controlBean.getColSeparator(), controlBean
						.getRowSeparator(), columns, dataTable);
			} else if (ExportService.chkHtml(format)) {
				ExportUtil.exportHml(controlBean.getFilePath(), columns, dataTable);
			}

		} catch (PasingSQLException e) {
			// Each catch logs with the service key and rethrows the same exception; other
			// exception types pass up without this log.
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (SQLException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (ServiceCancelException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (DataException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (IOException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (SqlMapException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (XmlParsingException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} catch (iStudioException e) {
			loger.error(serviceKey, this.getClass(), e);
			throw e;
		} finally {
			
			// 연결 자원 정리
			destroyConn(connInfo);
			// destroyConn gets null when the failure came before the select; an error while
			// closing the connection is ignored so it cannot replace the original exception.
			try {
				if (conn != null) {
					conn.close();
				}
				conn = null;
			} catch (SQLException e) {
				
			}
		}
	}

	

}
