/*
 * A QueryParser is built for one data set and writes its results back into that DataSetBean;
 * parsing calls getRecombinationSql and stores the returned text as the data set's SQL.
 * getRecombinationSql takes the source SQL and records it as the original SQL before anything is
 * bound. It then checks the parentheses, binds parameters line by line and strips DataSecurity
 * marks. Only after that does it build WHERE and ORDER BY from the filter and order lists. Every
 * client-given column name passes column(), and every filter value passes literal or quote.
 * setUseOlap must be called before parsing for the wrapping to be skipped.
 */
package com.gallarel.istudio.comm;

import com.gallarel.Data.DataSecurity;
import com.gallarel.Data.QueryGenerator;
import com.gallarel.common.Crypt;
import com.gallarel.istudio.bean.DataFilterConditionBean;
import com.gallarel.istudio.bean.DataFiltersBean;
import com.gallarel.istudio.bean.DataOrderBean;
import com.gallarel.istudio.bean.DataParamBean;
import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.comm.exception.PasingSQLException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.StudioQueryHelper;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.util.Util;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

/**
 * Rewrites the SQL of a data set into the statement that is run:
 * <ol>
 * <li>the SQL: with sqlExecuteType REPORT the SQL saved for the report (MTX_SQL by report code
 * and data set id), otherwise the data set's own SQL, or the saved one when the data set sends
 * none;</li>
 * <li>parameters: ":NAME" gets the values of the data set parameter NAME (text quoted, numbers
 * through the SQL-injection filter, several values joined by ", "); "%:NAME" / ":NAME%" add LIKE
 * wildcards; ":NAME$" takes the session attribute NAME; a line with "@:NAME" is dropped when the
 * parameter has no value. Text in quotes and "::" casts are left alone;</li>
 * <li>column security marks (Data.DataSecurity) are taken out;</li>
 * <li>unless OLAP: filters, orders and the distinct (LOV) column wrap the SQL as
 * "SELECT * FROM (sql) MHC WHERE ... ORDER BY ...", and a total-count data set becomes
 * "SELECT COUNT(*) AS TOT_CNT FROM (...) TOT".</li>
 * </ol>
 * A procedure call ({call ...}, CALL, EXEC) only gets its parameters; paging or a total count on
 * one is refused (ERR_0513).
 */
public class QueryParser {

	private StudioLogger loger = new StudioLogger();

	/** a column name: plain or double-quoted parts, optionally qualified ("A"."B", t.col) */
	private static final Pattern COLUMN_NAME = Pattern.compile("(\"[^\"]+\"|[\\p{L}\\p{N}_$#]+)(\\.(\"[^\"]+\"|[\\p{L}\\p{N}_$#]+))*");

	/**
	 * The data set is both input and output: its SQL, parameters, filters and orders are read, and
	 * its SQL, original SQL, procedure flag and DataSecurity are written.
	 */
	private DataSetBean dataSet;
	private String reportCode;
	private HttpSession session;
	/**
	 * Compared with StudioEnum.EXEC_TYPE_REPORT in getSourceSql; any other value, null included,
	 * uses the data set's own SQL first.
	 */
	private String sqlExecuteType;
	/**
	 * False by default, so filters, orders, LOV and the total count are applied unless
	 * setUseOlap(true) runs before parsing.
	 */
	private boolean useOlap = false;

	/**
	 * Only stores the arguments; no SQL is read or checked until parsing or getRecombinationSql
	 * runs.
	 */
	public QueryParser(DataSetBean dataSet, String reportCode, HttpSession session, String sqlExecuteType) {
		this.dataSet = dataSet;
		this.reportCode = reportCode;
		this.session = session;
		this.sqlExecuteType = sqlExecuteType;
	}

	public void setUseOlap(boolean useOlap) {
		this.useOlap = useOlap;
	}

	/**
	 * Rewrites the data set's SQL (see the class comment) and sets its procedure flag.
	 */
	public void parsing() throws iStudioException {
		String sql = getRecombinationSql();
		// Stored only after getRecombinationSql returns, so an exception leaves the SQL unchanged,
		// though the original SQL or procedure flag may already be set.
		dataSet.setSql(sql);
		loger.debug("QueryParser.parsing() [" + dataSet.getCode() + "] " + sql);
	}

	/**
	 * The rewritten SQL; also sets the data set's original SQL, procedure flag and DataSecurity.
	 */
	public String getRecombinationSql() throws iStudioException {
		// trimSql strips blanks and trailing semicolons, e.g. "SELECT 1 ;; " becomes "SELECT 1",
		// so the text can sit inside "FROM ( ... )".
		String sql = trimSql(getSourceSql());
		// Recorded before binding, so the original SQL still holds its ":NAME" tokens.
		dataSet.setOriSql(sql);
		checkParentheses(sql);

		boolean procedure = isProcedure(sql);
		dataSet.setProcedure(procedure);

		// Binding comes before DataSecurity, so the security marks are read from SQL whose values
		// are already in place.
		sql = bindParams(sql);

		DataSecurity security = new DataSecurity(sql);
		// Only when marks are in use is DataSecurity kept on the data set and its cleaned SQL
		// taken; otherwise the bound SQL goes on unchanged.
		if (security.isUse()) {
			dataSet.setDataSecurity(security);
			sql = security.getSql();
		}

		// OLAP returns here, skipping the procedure check, filters, orders, LOV and total count.
		if (useOlap) {
			return sql;
		}

		if (procedure) {
			// A procedure cannot become a subquery, so a total count, or paging outside an export,
			// is refused; an export with paging passes.
			if (dataSet.isTotalCntQuery() || (dataSet.usePasing() && !dataSet.isExportQuery())) {
				throw new PasingSQLException(ErrorCode.ERR_0513, this.getClass(), "data set : " + dataSet.getCode());
			}
			return sql;
		}

		String where = getWhere();
		// A total count drops ORDER BY, since the outer COUNT(*) ignores row order; filters still
		// apply.
		String orderBy = dataSet.isTotalCntQuery() ? "" : getOrderBy();
		boolean lov = dataSet.isLOV();

		// Wraps only when there is something to add. For example, a filter "(A = 1)" with order "B
		// ASC" gives SELECT * FROM (sql) <alias> WHERE (A = 1) ORDER BY B ASC. LOV selects
		// DISTINCT over its columns instead of *.
		if (where.length() > 0 || orderBy.length() > 0 || lov) {
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT ").append(lov ? "DISTINCT " + getDistinctColumns() : "*");
			sb.append(" FROM (\n").append(sql).append("\n) ").append(StudioEnum.DS_SUB_QUERY_ALIAS);
			if (where.length() > 0) sb.append(" WHERE ").append(where);
			if (orderBy.length() > 0) sb.append(" ORDER BY ").append(orderBy);
			sql = sb.toString();
		}

		if (dataSet.isTotalCntQuery()) {
			// Wraps the already-filtered SQL, so the count is of rows that pass the filters.
			sql = "SELECT COUNT(*) AS TOT_CNT FROM (\n" + sql + "\n) " + StudioEnum.DS_TOTCNT_QUERY_ALIAS;
		}
		return sql;
	}

	// ------------------------------------------------------------------
	// SQL source
	// ------------------------------------------------------------------
	private String getSourceSql() throws iStudioException {
		// REPORT mode ignores any SQL the data set sent and fails with ERR_0512 when nothing is
		// saved.
		if (StudioEnum.EXEC_TYPE_REPORT.equals(sqlExecuteType)) {
			String sql = getReportSql();
			if (sql == null) {
				throw new iStudioException(ErrorCode.ERR_0512, this.getClass(), "reportCode : " + reportCode + ", data set : " + dataSet.getCode());
			}
			return sql;
		}
		String sql = dataSet.getSql();
		// Empty or blank SQL from the data set falls back to the saved SQL.
		if (Util.isEmpty(sql) || sql.trim().length() == 0) {
			sql = getReportSql();
		}
		// Neither source gave text: ERR_0511, unlike the ERR_0512 of REPORT mode.
		if (sql == null || sql.trim().length() == 0) {
			throw new iStudioException(ErrorCode.ERR_0511, this.getClass(), "data set : " + dataSet.getCode());
		}
		return sql;
	}

	/**
	 * SQL saved in MTX_SQL for the report and data set id, decrypted when ISENCRYPT is "Y"; null
	 * when there is none.
	 */
	private String getReportSql() throws iStudioException {
		// Both codes are needed for the lookup; without either, null is returned, which
		// getSourceSql treats as no SQL.
		if (Util.isEmpty(reportCode) || Util.isEmpty(dataSet.getCode())) {
			return null;
		}
		DataBean param = new DataBean();
		param.add(reportCode);
		param.add(dataSet.getCode());
		Map info = null;
		try {
			// The report code and the data set code are bound in that order as the two query
			// parameters; an SQLException becomes ERR_0512.
			info = new StudioQueryHelper().executeSelectForSingle("/prod/report/selectMtxSqlText", param);
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0512, this.getClass(), e);
		}
		if (info == null) return null;
		String sql = (String) info.get("SQL_TEXT");
		// Only an ISENCRYPT of exactly "Y" decrypts, and only for non-empty text.
		if ("Y".equals(info.get("ISENCRYPT")) && !Util.isEmpty(sql)) {
			sql = new Crypt().getDecrypt(sql);
		}
		return sql;
	}

	private static String trimSql(String sql) {
		String s = sql.trim();
		// Loops because several semicolons may end the statement, with blanks between them.
		while (s.endsWith(";")) {
			s = s.substring(0, s.length() - 1).trim();
		}
		return s;
	}

	private static boolean isProcedure(String sql) {
		String s = sql.trim().toUpperCase();
		// Upper-cased so "call" or "Exec" match too; the required trailing space keeps a word like
		// "EXECUTIVE" from counting.
		return s.startsWith("{") || s.startsWith("CALL ") || s.startsWith("EXEC ") || s.startsWith("EXECUTE ");
	}

	/**
	 * Parentheses outside quotes must pair up, or the SQL cannot be wrapped (ERR_0501).
	 */
	private void checkParentheses(String sql) throws PasingSQLException {
		int depth = 0;
		boolean single = false;
		boolean dbl = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			// A quote toggles only outside the other kind, so an apostrophe inside "..." opens no
			// string.
			if (c == '\'' && !dbl) single = !single;
			else if (c == '"' && !single) dbl = !dbl;
			else if (!single && !dbl) {
				if (c == '(') depth++;
				else if (c == ')') depth--;
				// A ')' before its '(' stops the scan at depth -1, so "a) (b" fails even though
				// the counts match.
				if (depth < 0) break;
			}
		}
		// Any other imbalance also fails, e.g. "f((x)" ends at depth 1.
		if (depth != 0) {
			throw new PasingSQLException(ErrorCode.ERR_0501, this.getClass(), "data set : " + dataSet.getCode());
		}
	}

	// ------------------------------------------------------------------
	// parameters
	// ------------------------------------------------------------------
	private String bindParams(String sql) {
		// The -1 limit keeps blank lines, and lines are rejoined with '\n' only, so "\r\n" breaks
		// become "\n".
		String[] lines = sql.split("\r\n|\n|\r", -1);
		StringBuilder sb = new StringBuilder();
		// Created on the first numeric parameter and reused for the rest of this call.
		QueryGenerator generator = null;

		for (int l = 0; l < lines.length; l++) {
			String line = lines[l];
			List<int[]> tokens = findParams(line);
			// Set for an '@' token with no value; the whole line is then left out.
			boolean drop = false;

			// right to left, so earlier positions stay valid
			for (int t = tokens.size() - 1; t >= 0 && !drop; t--) {
				int start = tokens.get(t)[0];
				int end = tokens.get(t)[1];
				String token = line.substring(start, end);

				// The token is peeled from the outside in; e.g. "@%:CUST%" sets atMark, prefixLike
				// and suffixLike and leaves the name CUST.
				boolean atMark = token.startsWith("@");
				String body = atMark ? token.substring(1) : token;
				boolean prefixLike = body.startsWith("%");
				if (prefixLike) body = body.substring(1);
				boolean suffixLike = body.endsWith("%");
				boolean fromSession = body.endsWith("$");
				if (suffixLike || fromSession) body = body.substring(0, body.length() - 1);
				String name = body.substring(1);

				List<String> values = null;
				boolean numeric = false;
				if (fromSession) {
					// Without a session or the attribute, values stays null; unless the token has
					// '@', it then binds as ''.
					Object attr = (session == null) ? null : session.getAttribute(name);
					if (attr != null) {
						String value = attr.toString();
						// userID is decrypted before binding; other attributes are bound through
						// toString as they are.
						if ("userID".equals(name)) value = new Crypt().getDecrypt(value);
						values = new ArrayList<String>();
						values.add(value);
					}
				} else {
					DataParamBean param = getParam(name);
					if (param == null) {
						// With '@', an unknown name drops its line just as an empty value would.
						if (atMark) drop = true;
						continue; // not a parameter of this data set: left as it is
					}
					values = param.getValue();
					// Numeric when the data type is PARAM_NUMERIC or "number", in any case; any
					// other type, null included, binds as quoted text.
					numeric = StudioEnum.PARAM_NUMERIC.equalsIgnoreCase(param.getDataType()) || "number".equalsIgnoreCase(param.getDataType());
				}

				// Null, empty, or only null and empty strings count as empty; only '@' tokens
				// react to that.
				if (atMark && isEmpty(values)) {
					drop = true;
					continue;
				}

				String replacement;
				if (numeric) {
					if (generator == null) {
						// Each value goes through getSQLInjectionFilterValue and is placed
						// unquoted, joined by ", ". LIKE wildcards are not added on this path, and
						// an empty list binds as nothing.
						generator = new QueryGenerator(null);
						generator.InitSQLInjectionFilters(null);
					}
					StringBuilder r = new StringBuilder();
					for (int i = 0; values != null && i < values.size(); i++) {
						if (i > 0) r.append(", ");
						r.append(generator.getSQLInjectionFilterValue(values.get(i)));
					}
					replacement = r.toString();
				} else {
					StringBuilder r = new StringBuilder();
					for (int i = 0; values != null && i < values.size(); i++) {
						if (i > 0) r.append(", ");
						// Wildcards are added first and the result is then quoted, e.g. "%:N%"
						// with O'Neil gives '%O''Neil%'. Values A and B for :N give 'A', 'B', and
						// a null value gives ''.
						r.append(quote((prefixLike ? "%" : "") + (values.get(i) == null ? "" : values.get(i)) + (suffixLike ? "%" : "")));
					}
					// With no values there is still a literal: '' for :N and '%%' for %:N%.
					if (r.length() == 0) r.append(quote((prefixLike ? "%" : "") + (suffixLike ? "%" : "")));
					replacement = r.toString();
				}
				line = line.substring(0, start) + replacement + line.substring(end);
			}

			// The whole line goes, e.g. "AND CODE = @:CODE" vanishes when CODE has no value.
			if (drop) continue;
			if (sb.length() > 0) sb.append('\n');
			sb.append(line);
		}
		return sb.toString();
	}

	private DataParamBean getParam(String name) {
		DataParamsBean params = dataSet.getParams();
		// With no parameter bean, every ':NAME' counts as unknown.
		return (params == null) ? null : params.get(name);
	}

	private static boolean isEmpty(List<String> values) {
		if (values == null || values.isEmpty()) return true;
		for (String v : values) {
			if (v != null && v.length() > 0) return false;
		}
		return true;
	}

	/**
	 * Start/end of each parameter token ([@][%]:NAME[%|$]) outside quotes; "::" is a cast.
	 */
	private static List<int[]> findParams(String line) {
		List<int[]> tokens = new ArrayList<int[]>();
		boolean single = false;
		boolean dbl = false;
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			// Same quote tracking as checkParentheses, so a ':' inside quotes never starts a
			// token.
			if (c == '\'' && !dbl) {
				single = !single;
			} else if (c == '"' && !single) {
				dbl = !dbl;
			} else if (c == ':' && !single && !dbl) {
				// "::" is skipped as a pair, so "x::int" binds nothing.
				if (i + 1 < line.length() && line.charAt(i + 1) == ':') {
					i += 2;
					continue;
				}
				// Covers a third colon, as in ":::X", which the pair skip leaves behind.
				if (i > 0 && line.charAt(i - 1) == ':') {
					i++;
					continue;
				}
				// The name runs over letters, digits and '_'; a lone ':' such as in ":=" is not a
				// token.
				int end = i + 1;
				while (end < line.length() && isNameChar(line.charAt(end))) end++;
				if (end > i + 1) {
					int start = i;
					// '%' is checked before '@', so "@%:N" is one token, while in "%@:N" only
					// "@:N" is and the '%' stays.
					if (start > 0 && line.charAt(start - 1) == '%') start--;
					if (start > 0 && line.charAt(start - 1) == '@') start--;
					// A single trailing character is taken, so a token cannot be both
					// LIKE-suffixed and session-bound.
					if (end < line.length() && (line.charAt(end) == '%' || line.charAt(end) == '$')) end++;
					tokens.add(new int[] { start, end });
					// Resumes after the token, so its suffix is not scanned again.
					i = end;
					continue;
				}
			}
			i++;
		}
		return tokens;
	}

	private static boolean isNameChar(char c) {
		return c == '_' || Character.isLetterOrDigit(c);
	}

	private static String quote(String value) {
		// Doubles every single quote, e.g. it's becomes 'it''s'; null becomes ''.
		return "'" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	// ------------------------------------------------------------------
	// filters and orders
	// ------------------------------------------------------------------
	private static boolean isNumericType(String type) {
		// DS_FILTER_DATA_TYPE_NUMBER must match exactly, while PARAM_NUMERIC and "number" match in
		// any case.
		return StudioEnum.DS_FILTER_DATA_TYPE_NUMBER.equals(type) || StudioEnum.PARAM_NUMERIC.equalsIgnoreCase(type) || "number".equalsIgnoreCase(type);
	}

	/**
	 * A number stays a number; any other text is quoted, so a value cannot change the statement.
	 */
	private static String literal(String value, boolean numeric) {
		if (numeric && value != null) {
			try {
				// toPlainString avoids exponent form, e.g. " 1E+3 " becomes 1000; "12a" fails to
				// parse and is quoted as '12a'.
				return new BigDecimal(value.trim()).toPlainString();
			} catch (NumberFormatException e) {
				// not a number: quoted below
			}
		}
		return quote(value);
	}

	private String getWhere() throws PasingSQLException {
		List<DataFiltersBean> filters = dataSet.getFilterList();
		StringBuilder sb = new StringBuilder();
		if (filters == null) return "";
		for (DataFiltersBean filter : filters) {
			String cond = getFilter(filter);
			// A filter with no conditions gives "" and adds no AND or OR.
			if (cond.length() == 0) continue;
			// OR only when isAnd is "false" in any case; null or anything else gives AND. No
			// parentheses go between filters, so F1 AND F2 OR F3 means (F1 AND F2) OR F3.
			if (sb.length() > 0) sb.append("false".equalsIgnoreCase(filter.getIsAnd()) ? " OR " : " AND ");
			sb.append(cond);
		}
		return sb.toString();
	}

	private String getFilter(DataFiltersBean filter) throws PasingSQLException {
		// Checked first, so a bad name fails with ERR_0502 even when the filter has no conditions.
		String column = column(filter.getColumnName());
		boolean numeric = isNumericType(filter.getType());
		String op = (filter.getOperator() == null) ? "" : filter.getOperator().trim();
		List<DataFilterConditionBean> conds = filter.getConditionList();

		List<String> values = new ArrayList<String>();
		for (DataFilterConditionBean cond : conds) {
			values.add(cond.getValue());
		}
		if (values.isEmpty()) return "";

		// A dimension operator on the filter puts all values into one clause and ignores each
		// condition's own operator.
		if (isDimension(op)) {
			return getDimension(column, op, values, numeric);
		}

		List<String> parts = new ArrayList<String>();
		boolean allEqual = true;
		for (DataFilterConditionBean cond : conds) {
			// The condition's operator wins, then the filter's, then equality.
			String cop = !Util.isEmpty(cond.getOperator()) ? cond.getOperator().trim() : (op.length() > 0 ? op : StudioEnum.DS_MEASURE_OPERATOR_EQUAL);
			List<String> one = new ArrayList<String>();
			one.add(cond.getValue());
			if (isDimension(cop)) {
				parts.add(getDimension(column, cop, one, numeric));
				allEqual = false;
			} else if (isMeasure(cop)) {
				parts.add(column + " " + cop + " " + literal(cond.getValue(), numeric));
				if (!StudioEnum.DS_MEASURE_OPERATOR_EQUAL.equals(cop)) allEqual = false;
			} else {
				throw new PasingSQLException(ErrorCode.ERR_0502, this.getClass(), "column : " + column + ", operator : " + cop);
			}
		}
		// OR only when every part is an equality, so two equalities mean either value. Any other
		// operator joins with AND, so greater than 1 and less than 5 form a range.
		return "(" + join(parts, allEqual ? " OR " : " AND ") + ")";
	}

	private static boolean isDimension(String op) {
		return StudioEnum.DS_DIMENSION_OPERATOR_IN.equals(op) || StudioEnum.DS_DIMENSION_OPERATOR_NOTIN.equals(op)
				|| StudioEnum.DS_DIMENSION_OPERATOR_LIKE.equals(op) || StudioEnum.DS_DIMENSION_OPERATOR_NOTLIKE.equals(op)
				|| StudioEnum.DS_DIMENSION_OPERATOR_BETWEEN.equals(op) || StudioEnum.DS_DIMENSION_OPERATOR_STARTWIDTH.equals(op)
				|| StudioEnum.DS_DIMENSION_OPERATOR_ENDWIDTH.equals(op);
	}

	private static boolean isMeasure(String op) {
		return StudioEnum.DS_MEASURE_OPERATOR_EQUAL.equals(op) || StudioEnum.DS_MEASURE_OPERATOR_GREATER_THAN.equals(op)
				|| StudioEnum.DS_MEASURE_OPERATOR_GREATER_THEN_OR_EQUAL_TO.equals(op) || StudioEnum.DS_MEASURE_OPERATOR_LESS_THAN.equals(op)
				|| StudioEnum.DS_MEASURE_OPERATOR_LESS_THAN_OR_EQUAL_TO.equals(op) || StudioEnum.DS_MEASURE_OPERATOR_NOT.equals(op);
	}

	private String getDimension(String column, String op, List<String> values, boolean numeric) throws PasingSQLException {
		List<String> parts = new ArrayList<String>();
		// Lists every value, e.g. A IN ('x', 'y') for text or A IN (1, 2) for numbers.
		if (StudioEnum.DS_DIMENSION_OPERATOR_IN.equals(op) || StudioEnum.DS_DIMENSION_OPERATOR_NOTIN.equals(op)) {
			for (String v : values) parts.add(literal(v, numeric));
			return "(" + column + (StudioEnum.DS_DIMENSION_OPERATOR_IN.equals(op) ? " IN (" : " NOT IN (") + join(parts, ", ") + "))";
		}
		if (StudioEnum.DS_DIMENSION_OPERATOR_BETWEEN.equals(op)) {
			// Exactly two conditions are needed, used in list order as low, then high.
			if (values.size() != 2) {
				throw new PasingSQLException(ErrorCode.ERR_0502, this.getClass(), "column : " + column + ", Between needs 2 conditions");
			}
			return "(" + column + " BETWEEN " + literal(values.get(0), numeric) + " AND " + literal(values.get(1), numeric) + ")";
		}
		// What remains are LIKE forms; values are always quoted, even on numeric columns.
		boolean not = StudioEnum.DS_DIMENSION_OPERATOR_NOTLIKE.equals(op);
		for (String v : values) {
			String pattern;
			if (StudioEnum.DS_DIMENSION_OPERATOR_STARTWIDTH.equals(op)) pattern = v + "%";
			else if (StudioEnum.DS_DIMENSION_OPERATOR_ENDWIDTH.equals(op)) pattern = "%" + v;
			else pattern = "%" + v + "%";
			parts.add(column + (not ? " NOT LIKE " : " LIKE ") + quote(pattern));
		}
		// NOT LIKE parts join with AND and LIKE parts with OR, e.g. a and b with NOT LIKE give (C
		// NOT LIKE '%a%' AND C NOT LIKE '%b%').
		return "(" + join(parts, not ? " AND " : " OR ") + ")";
	}

	/**
	 * Column names come from the client, so only names (no expressions) are accepted (ERR_0502).
	 */
	private String column(String name) throws PasingSQLException {
		String column = (name == null) ? "" : name.trim();
		// T.COL or "My Col" pass; "A+B", "f(x)", an empty name or a null one fail.
		if (!COLUMN_NAME.matcher(column).matches()) {
			throw new PasingSQLException(ErrorCode.ERR_0502, this.getClass(), "invalid column name : " + name);
		}
		return column;
	}

	private String getDistinctColumns() throws PasingSQLException {
		// Each part is trimmed and checked, so "A, B" gives "A, B"; an empty part, as in "A,,B",
		// fails with ERR_0502.
		String[] names = dataSet.getDistinctColumnName().split(",");
		List<String> parts = new ArrayList<String>();
		for (String name : names) parts.add(column(name));
		return join(parts, ", ");
	}

	private String getOrderBy() throws PasingSQLException {
		List<DataOrderBean> orders = dataSet.getOrderList();
		List<String> parts = new ArrayList<String>();
		if (orders == null) return "";
		for (DataOrderBean order : orders) {
			// An order without a column name is skipped, not refused.
			if (Util.isEmpty(order.getColumnName())) continue;
			// DS_SORT_DESC or "DESC" in any case sorts descending; any other type, null included,
			// sorts ascending.
			boolean desc = StudioEnum.DS_SORT_DESC.equals(order.getType()) || "DESC".equalsIgnoreCase(order.getType());
			parts.add(column(order.getColumnName()) + (desc ? " DESC" : " ASC"));
		}
		return join(parts, ", ");
	}

	private static String join(List<String> parts, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			if (i > 0) sb.append(separator);
			sb.append(parts.get(i));
		}
		return sb.toString();
	}
}
