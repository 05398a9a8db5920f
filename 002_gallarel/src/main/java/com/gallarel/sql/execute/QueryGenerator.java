package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * CRUD 용 쿼리 생성 / 파라미터 셋팅 클래스
 *
 * <pre>
 * DataColumn.Constraint : "P" 키 컬럼 (WHERE 조건), "N" NULL 허용
 * DataColumn.DataType   : "N" 숫자, "S" 일자/시간, "T" 처리일시(값이 없으면 현재시각, 숫자이면 millisecond), 그 외 문자
 * DataColumn.UpdateFlag : "N" 이면 UPDATE 의 SET 대상에서 제외
 * </pre>
 */
public class QueryGenerator {

	/** TransPacket */
	public TransPacket TransPacket;

	/** DB Product No */
	public int DbType;

	/** 자료 구분자 (A: 아스키 구분 문자, C: '|', S: '&lt;@t@&gt;', U: 사용자 지정 문자) */
	protected String Separator = "C";

	/** 사용자 지정 구분 문자 (Separator "U") */
	protected String SeparatorChr = null;

	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();

	private static final String NULL_STR = "<@n@>";

	private static CLoger cloger = new CLoger();

	/**
	 * @param transPacket
	 * @param connNo DBMS connection code
	 */
	public QueryGenerator(TransPacket transPacket, String connNo) {
		this.TransPacket = transPacket;
		try {
			if (m_DbmsInfo.getDatabaseInfoMap(connNo)) {
				DbType = m_DbmsInfo.getProductNo();
			}
		} catch (Exception e) {
			cloger.error(e);
		}
	}

	/**
	 * @param value
	 */
	public void setSeparator(String value) {
		this.Separator = value;
	}

	/**
	 * @param value
	 */
	public void setSeparatorChr(String value) {
		this.SeparatorChr = value;
	}

	/**
	 * Batch Insert Query 생성
	 *
	 * @param dataTable Column정보가 담긴 dataTable
	 * @param TableName Insert가 발생할 Table명
	 * @return String - Insert Query
	 */
	public String getBatchInsertQuery(DataTable dataTable, String TableName) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchInsertQuery() start");
		return insertQuery(dataTable, TableName, false);
	}

	/**
	 * Batch Update Query 생성 (키 컬럼이나 SET 대상 컬럼이 없으면 빈 문자열)
	 */
	public String getBatchUpdateQuery(DataTable dataTable, String TableName) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchUpdateQuery() start");
		return updateQuery(dataTable, TableName, false);
	}

	/**
	 * Batch Delete Query 생성 (키 컬럼이 없으면 빈 문자열)
	 */
	public String getBatchDeleteQuery(DataTable dataTable, String TableName) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchDeleteQuery() start");
		return deleteQuery(dataTable, TableName, false);
	}

	/**
	 * 대량 적재용 Insert Query 생성. 컬럼명은 SchemaXmlGenerat 의 테이블 생성과 같이 "" 로 감싸고,
	 * 제품 51 은 테이블명도 감싼다.
	 */
	public String getBatchInsertQueryBig(DataTable dataTable, String TableName, int pcode) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchInsertQueryBig() start");
		return insertQuery(dataTable, bigTableName(TableName, pcode), true);
	}

	public String getBatchUpdateQueryBig(DataTable dataTable, String TableName, int pcode) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchUpdateQueryBig() start");
		return updateQuery(dataTable, bigTableName(TableName, pcode), true);
	}

	public String getBatchDeleteQueryBig(DataTable dataTable, String TableName, int pcode) throws Exception {
		cloger.debug("execute QueryGenerator.getBatchDeleteQueryBig() start");
		return deleteQuery(dataTable, bigTableName(TableName, pcode), true);
	}

	/**
	 * 키(Constraint "P") 컬럼으로 자료 존재여부를 확인하는 SELECT 구문.
	 * 파라미터 순서는 DbConnection.executeExists 의 바인딩 순서(컬럼 순)와 같다.
	 */
	public String getExistsQuery(DataTable dtList) throws Exception {
		StringBuffer sb = new StringBuffer(1024);
		boolean isWhereFirst = true;

		try {
			sb.append("SELECT COUNT(*) FROM ").append(dtList.Name).append("\n");
			for (int ii = 0; ii < dtList.Columns.length; ii++) {
				if ("P".equals(dtList.Columns[ii].Constraint)) {
					sb.append(isWhereFirst ? " WHERE " : " AND ").append(dtList.Columns[ii].Name).append(" = ? \n");
					isWhereFirst = false;
				}
			}
			if (isWhereFirst) {
				throw new Exception("[" + dtList.Name + "] has no key column");
			}
			cloger.debug("Exists query : " + sb.toString());
			return sb.toString();
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Exists query generator Error. \n" + e.getMessage());
		}
	}

	/**
	 * 부분 삭제 구문 생성. 자료 앞부분의 "K" / "UK" 행은 자료행과 같은 컬럼 순서로 값을 가지며,
	 * 값이 있는 컬럼이 삭제 조건이 된다.
	 * flag "1"(K) : 키(Constraint "P") 컬럼의 값만 조건으로 사용
	 * flag "2"(UK) : 값이 있는 모든 컬럼을 조건으로 사용
	 *
	 * @param line K/UK 행 (첫 항목이 K 또는 UK)
	 * @param dtList 대상 테이블 정보
	 * @param flag "1" 또는 "2"
	 * @return String - DELETE 구문
	 */
	public String setPartDelete(String line, DataTable dtList, String flag) throws Exception {
		StringBuffer sb = new StringBuffer(1024);
		String[] params = null;
		boolean isWhereFirst = true;
		String val = null;

		try {
			params = splitLine(line, Separator, SeparatorChr);

			sb.append("DELETE FROM ").append(dtList.Name).append("\n");

			// params[0] 은 K / UK 구분값
			for (int ii = 0; ii < dtList.Columns.length && ii + 1 < params.length; ii++) {
				val = params[ii + 1];
				if (Util.isEmpty(val)) continue;
				if ("1".equals(flag) && !"P".equals(dtList.Columns[ii].Constraint)) continue;

				sb.append(isWhereFirst ? " WHERE " : " AND ").append(dtList.Columns[ii].Name)
				  .append(" = ").append(literal(val, dtList.Columns[ii].DataType)).append("\n");
				isWhereFirst = false;
			}

			if (isWhereFirst) {
				throw new Exception("no condition value in part delete line");
			}

			cloger.debug("Part delete query : " + sb.toString());
			return sb.toString();
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Part delete query generator Error. \n" + e.getMessage());
		}
	}

	/**
	 * Batch Insert Query 파라미터 셋팅 (DataRow)
	 */
	public void setBatchInsertParam(PreparedStatement pstmti, DataRow dataRow, String TableName) throws Exception {
		String errCol = null;
		try {
			for (int ii = 0; ii < dataRow.Columns.length; ii++) {
				errCol = dataRow.Columns[ii].Caption;
				setPstmtData(pstmti, ii + 1, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].Constraint, dataRow.RowState);
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Insert parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	/**
	 * Batch Update Query 파라미터 셋팅 (DataRow) : SET 컬럼, WHERE 키 컬럼 순
	 */
	public void setBatchUpdateParam(PreparedStatement pstmtu, DataRow dataRow, String TableName) throws Exception {
		String errCol = null;
		int idx = 0;
		try {
			for (int ii = 0; ii < dataRow.Columns.length; ii++) {
				if (isSetColumn(dataRow.Columns[ii])) {
					errCol = dataRow.Columns[ii].Caption;
					setPstmtData(pstmtu, ++idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].Constraint, dataRow.RowState);
				}
			}
			for (int ii = 0; ii < dataRow.Columns.length; ii++) {
				if ("P".equals(dataRow.Columns[ii].Constraint)) {
					errCol = dataRow.Columns[ii].Caption;
					setPstmtData(pstmtu, ++idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].Constraint, dataRow.RowState);
				}
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Update parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	/**
	 * Batch Delete Query 파라미터 셋팅 (DataRow) : 키 컬럼
	 */
	public void setBatchDeleteParam(PreparedStatement pstmtd, DataRow dataRow, String TableName) throws Exception {
		String errCol = null;
		int idx = 0;
		try {
			for (int ii = 0; ii < dataRow.Columns.length; ii++) {
				if ("P".equals(dataRow.Columns[ii].Constraint)) {
					errCol = dataRow.Columns[ii].Caption;
					setPstmtData(pstmtd, ++idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].Constraint, dataRow.RowState);
				}
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Delete parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	/**
	 * Batch Insert Query 파라미터 셋팅 (구분자 자료행)
	 */
	public void setBatchInsertParam(PreparedStatement pstmti, String dataRow, DataTable dtList) throws Exception {
		String[] params = splitLine(dataRow, Separator, SeparatorChr);
		bindInsert(pstmti, params, startColumn(dtList), dtList, false);
	}

	/**
	 * Batch Update Query 파라미터 셋팅 (구분자 자료행)
	 */
	public void setBatchUpdateParam(PreparedStatement pstmtu, String dataRow, DataTable dtList) throws Exception {
		String[] params = splitLine(dataRow, Separator, SeparatorChr);
		bindUpdate(pstmtu, params, startColumn(dtList), dtList, false);
	}

	/**
	 * Batch Delete Query 파라미터 셋팅 (구분자 자료행)
	 */
	public void setBatchDeleteParam(PreparedStatement pstmtd, String dataRow, DataTable dtList) throws Exception {
		String[] params = splitLine(dataRow, Separator, SeparatorChr);
		bindDelete(pstmtd, params, startColumn(dtList), dtList, false);
	}

	/**
	 * 대량 적재 Insert 파라미터 셋팅. 자료행은 DEFS.MTX_ColDelimiterAscii 로 구분된 조회결과이며,
	 * 조회결과의 NULL 이 문자열로 이어붙은 "null" 은 NULL 로 바인딩한다.
	 */
	public void setBigInsertParam(PreparedStatement pstmti, String dataRow, DataTable dtList, int dbKind) throws Exception {
		String[] params = splitLine(dataRow, "A", null);
		bindInsert(pstmti, params, startColumn(dtList), dtList, true);
	}

	public void setBigUpdateParam(PreparedStatement pstmtu, String dataRow, DataTable dtList, int dbKind) throws Exception {
		String[] params = splitLine(dataRow, "A", null);
		bindUpdate(pstmtu, params, startColumn(dtList), dtList, true);
	}

	public void setBigDeleteParam(PreparedStatement pstmtd, String dataRow, DataTable dtList, int dbKind) throws Exception {
		String[] params = splitLine(dataRow, "A", null);
		bindDelete(pstmtd, params, startColumn(dtList), dtList, true);
	}

	/**
	 * 파라미터 직접 셋팅
	 *
	 * @param pstmta PreparedStatement
	 * @param idx 파라미터 순번
	 * @param val 값
	 * @param dataType 컬럼 DataType
	 * @param isnull 값이 비어 있으면 NULL 로 바인딩
	 * @param constraint 컬럼 Constraint
	 * @param state RowState
	 */
	public void setPstmtData(PreparedStatement pstmta, int idx, String val, String dataType, boolean isnull, String constraint, String state) throws Exception {
		boolean empty = (val == null || val.trim().length() == 0);

		if ("N".equals(dataType)) {
			if (empty) {
				pstmta.setNull(idx, Types.NUMERIC);
			} else {
				pstmta.setBigDecimal(idx, new BigDecimal(val.trim()));
			}
		} else if ("T".equals(dataType)) {
			if (empty) {
				pstmta.setTimestamp(idx, new Timestamp(System.currentTimeMillis()));
			} else if (val.trim().matches("[0-9]{10,}")) {
				pstmta.setTimestamp(idx, new Timestamp(Long.parseLong(val.trim())));
			} else {
				setDateTime(pstmta, idx, val.trim());
			}
		} else if ("S".equals(dataType)) {
			if (empty) {
				pstmta.setNull(idx, Types.TIMESTAMP);
			} else {
				setDateTime(pstmta, idx, val.trim());
			}
		} else {
			if (val == null || (isnull && val.length() == 0)) {
				pstmta.setNull(idx, Types.VARCHAR);
			} else {
				pstmta.setString(idx, val);
			}
		}
	}

	/**
	 * 일자/시간 문자열 바인딩 (yyyyMMdd, yyyyMMddHHmmss, yyyy-MM-dd[ HH:mm:ss[.f]], HH:mm:ss).
	 * 그 외 형식은 문자열 그대로 넘겨 DBMS 변환에 맡긴다.
	 */
	private void setDateTime(PreparedStatement pstmta, int idx, String val) throws Exception {
		String v = val;

		if (v.matches("[0-9]{8}")) {
			v = v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8) + " 00:00:00";
		} else if (v.matches("[0-9]{14}")) {
			v = v.substring(0, 4) + "-" + v.substring(4, 6) + "-" + v.substring(6, 8) + " "
			  + v.substring(8, 10) + ":" + v.substring(10, 12) + ":" + v.substring(12, 14);
		} else if (v.matches("[0-9]{4}[-/.][0-9]{1,2}[-/.][0-9]{1,2}")) {
			v = v.replace('/', '-').replace('.', '-') + " 00:00:00";
		} else if (v.matches("[0-9]{4}[-/.][0-9]{1,2}[-/.][0-9]{1,2}[ T][0-9]{1,2}:[0-9]{2}(:[0-9]{2}(\\.[0-9]{1,9})?)?")) {
			String[] dt = v.split("[ T]");
			v = dt[0].replace('/', '-').replace('.', '-') + " " + (dt[1].length() <= 5 ? dt[1] + ":00" : dt[1]);
		} else if (v.matches("[0-9]{1,2}:[0-9]{2}:[0-9]{2}")) {
			pstmta.setTime(idx, Time.valueOf(v));
			return;
		} else {
			pstmta.setString(idx, val);
			return;
		}

		pstmta.setTimestamp(idx, Timestamp.valueOf(v));
	}

	// ------------------------------------------------------------------------------------------

	private String insertQuery(DataTable dataTable, String TableName, boolean quote) throws Exception {
		StringBuffer fieldsBuf = new StringBuffer(1024);
		StringBuffer valuesBuf = new StringBuffer(1024);
		String query = null;

		try {
			fieldsBuf.append("INSERT INTO ").append(TableName).append(" (\n");
			for (int ii = 0; ii < dataTable.Columns.length; ii++) {
				if (ii > 0) {
					fieldsBuf.append(",");
					valuesBuf.append(",");
				}
				fieldsBuf.append(columnName(dataTable.Columns[ii], quote));
				valuesBuf.append("?");
			}
			fieldsBuf.append(") VALUES ( \n");
			valuesBuf.append(") \n");

			query = fieldsBuf.toString() + valuesBuf.toString();
			cloger.debug("Batch Insert query : " + query);
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Insert batch query generator Error. \n" + e.getMessage());
		}
		return query;
	}

	private String updateQuery(DataTable dataTable, String TableName, boolean quote) throws Exception {
		StringBuffer mfields = new StringBuffer(1024);
		StringBuffer mwherecase = new StringBuffer(1024);
		boolean isSetFirst = true;
		boolean isWhereFirst = true;
		String query = "";

		try {
			mfields.append("UPDATE ").append(TableName).append(" SET \n");
			for (int ii = 0; ii < dataTable.Columns.length; ii++) {
				if ("P".equals(dataTable.Columns[ii].Constraint)) {
					mwherecase.append(isWhereFirst ? " WHERE " : " AND ").append(columnName(dataTable.Columns[ii], quote)).append(" = ? \n");
					isWhereFirst = false;
				} else if (isSetColumn(dataTable.Columns[ii])) {
					mfields.append(isSetFirst ? "" : ", ").append(columnName(dataTable.Columns[ii], quote)).append(" = ? \n");
					isSetFirst = false;
				}
			}

			// 키 컬럼이나 변경할 컬럼이 없으면 UPDATE 구문을 만들지 않는다
			if (!isSetFirst && !isWhereFirst) {
				query = mfields.toString() + mwherecase.toString();
			}
			cloger.debug("Batch Update query : " + query);
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Update batch query generator Error. \n" + e.getMessage());
		}
		return query;
	}

	private String deleteQuery(DataTable dataTable, String TableName, boolean quote) throws Exception {
		StringBuffer fields = new StringBuffer(1024);
		boolean isWhereFirst = true;
		String query = "";

		try {
			fields.append("DELETE FROM ").append(TableName).append("\n");
			for (int ii = 0; ii < dataTable.Columns.length; ii++) {
				if ("P".equals(dataTable.Columns[ii].Constraint)) {
					fields.append(isWhereFirst ? " WHERE " : " AND ").append(columnName(dataTable.Columns[ii], quote)).append(" = ? \n");
					isWhereFirst = false;
				}
			}

			// 키 컬럼이 없으면 DELETE 구문을 만들지 않는다 (전체 삭제 방지)
			if (!isWhereFirst) {
				query = fields.toString();
			}
			cloger.debug("Batch Delete query : " + query);
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Delete batch query generator Error. \n" + e.getMessage());
		}
		return query;
	}

	private void bindInsert(PreparedStatement pstmt, String[] params, int start, DataTable dtList, boolean big) throws Exception {
		String errCol = null;
		try {
			for (int ii = 0; ii < dtList.Columns.length; ii++) {
				errCol = dtList.Columns[ii].Caption;
				bindColumn(pstmt, ii + 1, params, ii + start, dtList.Columns[ii], big);
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Insert parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	private void bindUpdate(PreparedStatement pstmt, String[] params, int start, DataTable dtList, boolean big) throws Exception {
		String errCol = null;
		int idx = 0;
		try {
			for (int ii = 0; ii < dtList.Columns.length; ii++) {
				if (isSetColumn(dtList.Columns[ii])) {
					errCol = dtList.Columns[ii].Caption;
					bindColumn(pstmt, ++idx, params, ii + start, dtList.Columns[ii], big);
				}
			}
			for (int ii = 0; ii < dtList.Columns.length; ii++) {
				if ("P".equals(dtList.Columns[ii].Constraint)) {
					errCol = dtList.Columns[ii].Caption;
					bindColumn(pstmt, ++idx, params, ii + start, dtList.Columns[ii], big);
				}
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Update parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	private void bindDelete(PreparedStatement pstmt, String[] params, int start, DataTable dtList, boolean big) throws Exception {
		String errCol = null;
		int idx = 0;
		try {
			for (int ii = 0; ii < dtList.Columns.length; ii++) {
				if ("P".equals(dtList.Columns[ii].Constraint)) {
					errCol = dtList.Columns[ii].Caption;
					bindColumn(pstmt, ++idx, params, ii + start, dtList.Columns[ii], big);
				}
			}
		} catch (Exception e) {
			cloger.error(e);
			throw new Exception("Batch Delete parameter setting Error. [" + errCol + "] \n" + e.getMessage());
		}
	}

	private void bindColumn(PreparedStatement pstmt, int idx, String[] params, int pos, DataColumn column, boolean big) throws Exception {
		// 자료행의 항목이 컬럼 수보다 적으면 빈 값
		String val = pos < params.length ? params[pos] : "";
		boolean isnull = "N".equals(column.Constraint);

		if (big && "null".equals(val)) {
			val = null;
			isnull = true;
		}
		setPstmtData(pstmt, idx, val, column.DataType, isnull, column.Constraint, null);
	}

	/**
	 * 구분자에 따라 자료행을 분리한다. 끝의 빈 항목이 없어지지 않도록 NULL_STR 을 붙여 분리한 뒤 제거한다.
	 */
	private String[] splitLine(String line, String separator, String separatorChr) {
		String[] params = null;
		String data = line + NULL_STR;

		if ("A".equals(separator)) {
			params = data.split("\\" + DEFS.MTX_ColDelimiterAscii);
		} else if ("S".equals(separator)) {
			params = data.split("<@t@>");
		} else if ("U".equals(separator) && !Util.isEmpty(separatorChr)) {
			if (separatorChr.length() > 1) {
				params = data.split(separatorChr);
			} else {
				params = data.split("\\" + separatorChr);
			}
		} else {
			params = data.split("\\|");
		}

		int last = params.length - 1;
		params[last] = params[last].replace(NULL_STR, "");
		return params;
	}

	private int startColumn(DataTable dtList) {
		int start = 0;
		if (dtList.IndexColumn > 0) start++;
		if (dtList.StateColumn > 0) start++;
		return start;
	}

	private boolean isSetColumn(DataColumn column) {
		return !"P".equals(column.Constraint) && !"N".equals(column.UpdateFlag);
	}

	private String columnName(DataColumn column, boolean quote) {
		return quote ? "\"" + column.Name + "\"" : column.Name;
	}

	private String bigTableName(String TableName, int pcode) {
		if (pcode == 51 && !TableName.startsWith("\"")) {
			return "\"" + TableName + "\"";
		}
		return TableName;
	}

	/**
	 * DELETE 구문에 직접 들어가는 값 (숫자는 형식 확인, 그 외는 작은따옴표 이스케이프)
	 */
	private String literal(String val, String dataType) {
		if ("N".equals(dataType)) {
			String trimmed = val.trim();
			new BigDecimal(trimmed);
			return trimmed;
		}
		return "'" + val.replace("'", "''") + "'";
	}
}
