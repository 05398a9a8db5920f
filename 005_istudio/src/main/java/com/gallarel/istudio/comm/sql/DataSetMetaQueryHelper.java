package com.gallarel.istudio.comm.sql;

import com.gallarel.Data.DataException;
import com.gallarel.Data.DataSet;
import com.gallarel.Data.DataTable;
import com.gallarel.common.jco.Generator;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.bean.MetaMakeSQLResBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.QueryParser;
import com.gallarel.istudio.comm.exception.PasingSQLException;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.SqlMapException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.exception.XmlParsingException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpSession;

public class DataSetMetaQueryHelper extends DataSetQueryHelper {

	private MetaMakeSQLResBean metabean;

	public DataSetMetaQueryHelper(DataSet dataSet, HttpSession session,
			MetaMakeSQLResBean metabean)
			throws UnknownHostException, iStudioException {
		super(dataSet, session, null);
		this.metabean = metabean;
	}

	/**
	 * 설 명 : dataSetBean의 Query문을 실행하고 결과를 json 형식으로 writer에 출력한다.
	 * 
	 * 기 능 : public void executeQuery(PrintWriter writer, String serviceKey, String
	 * reportCode, DataSetBean dataSetBean)
	 * 
	 */
	public void executeQuery(PrintWriter writer, String serviceKey,
			String reportCode, DataSetBean dataSetBean) throws Exception {
		Connection conn = null; // java.sql.Connection 인터페이스
		DataTable dataTable = null; // 데이터 테이블
		JobBean jobBean = null; // 실행 결과 정보

		try {
			loger.debug(serviceKey, "Use IBig : " + dataSetBean.useCache());

			QueryParser parser = new QueryParser(dataSetBean, reportCode,
					session, null);
			parser.parsing();

			if (dataSetBean.useCache()) { // 캐쉬를 사용할지에 대한 여부
				executeQueryByIBig(serviceKey, "metabean.executeQuery",
						dataSetBean); // Query 실행문 문장

			} else {
				String connCode = dataSetBean.getConnectionCode(); // DB 연결 정보관리
				Generator gen = new Generator(); // matrix.common.jco 클래스 객체
													// 생성

				// Connection Get
				loger.debug(serviceKey, "Generator().getConnection(" + connCode
						+ ", " + userCode + ")");
				conn = gen.getConnection(connCode, userCode);// DB 연결 정보를 딴다.
				if (conn == null) {
					throw new iStudioException(ErrorCode.ERR_0307,
							this.getClass(), "Connection is null (connCode:"
									+ connCode + ")");
				}

				// executeQuery
				if (dataSetBean.isProcedure()) { // Procedure 여부 체크
					jobBean = executeProcedure(connCode, conn, serviceKey,
							reportCode, dataSetBean); // Procedure 실행
				} else { // 값을 연결하기 위한 query 문장
					jobBean = executeSingleSelect(connCode, conn, serviceKey,
							reportCode, dataSetBean); // 단일 쿼리문 실행
				}

				dataTable = jobBean.getDataTable();
				if (dataTable == null) { // 결과가 없으면 오류 발생
					throw new iStudioException(ErrorCode.ERR_0507,
							this.getClass(), "Result DataTable is Null");
				}

				if (dataSetBean.useAfterFilter()) {
					dataTable.FetchRows_afterFilter(dataSetBean
							.getDataAfterFilterListBean());
				}
			}
			loger.debug("[key:" + serviceKey
					+ "] DataSetMetaQueryHelper.executeQuery() - WriteStreamJson start");
			dataSet.WriteStreamJson(writer);

			loger.debug("[key:" + serviceKey
					+ "] DataSetMetaQueryHelper.executeQuery() - WriteStreamJson end");

		} catch (PasingSQLException e) {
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
			destroyConn(jobBean);
			try {
				if (conn != null) {
					conn.close();
				}
				conn = null;
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * 설 명 : 전체 건수 Query 실행을 상위 클래스에 위임한다.
	 * 
	 * 기 능 : public void executeTotalQuery(PrintWriter writer, String serviceKey,
	 * String reportCode, DataSetBean dataSetBean) throws SQLException, Exception
	 * 
	 */
	public void executeTotalQuery(PrintWriter writer, String serviceKey,
			String reportCode, DataSetBean dataSetBean) throws SQLException,
			Exception {
		super.executeTotalQuery(writer, serviceKey, reportCode, dataSetBean,
				null);
	}
}
