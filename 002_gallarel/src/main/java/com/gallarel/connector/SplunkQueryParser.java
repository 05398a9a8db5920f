/*
 * Expands placeholders in a Splunk query template into literal values, one line at a time. parsing
 * collects the :names that sit outside quotes with getQueryParameters and replaces the longest
 * names first. A name ending in $ takes its value from the HttpSession, and any other name takes
 * it from the matching RetrieveSet parameter. Names containing vn_ become comma-joined filtered
 * numbers; the rest become quoted, escaped strings, and a % next to the name turns into a *
 * wildcard. A @ just before a name makes its line conditional: the line is dropped when the value
 * is empty, otherwise only the @ is removed.
 */
package com.gallarel.connector;

import com.gallarel.Data.QueryGenerator;
import com.gallarel.collection.data.DataParam;
import com.gallarel.collection.data.RetrieveSet;
import com.gallarel.collection.model.DataCollection;
import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.util.CommUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.servlet.http.HttpSession;

public class SplunkQueryParser {
	private CLoger loger = new CLoger();

	/**
	 * Separator used to rejoin the processed lines, whatever line endings the input had.
	 */
	private final char NLINE = 0x0A;

	/**
	 * Type codes chosen in parsing: VS comes from isString, VN from isNumeric, and 0 means neither
	 * and falls back to string handling.
	 */
	private int PARAM_TYPE_VS = 1;
	private int PARAM_TYPE_VN = 2;

	private RetrieveSet			retrieveSet;
	private HttpSession 		session;

	// grid data parameter %parameter%
	// bind parameter :parameter

	// =====================================================================
	// Constructor
	// =====================================================================
	public SplunkQueryParser(RetrieveSet _retrieveSet, HttpSession _session) {
		// retrieveSet supplies bound values through getParam, and session serves names ending in
		// $; session may be null, which makes every session value empty.
		retrieveSet = _retrieveSet;
		session = _session;
	}

	// =====================================================================
	// Method
	// =====================================================================
	public String parsing(String _sql) throws Exception {
		loger.debug("QueryParser.parsing() start");

		StringReader	  reader = null;
		BufferedReader    br = null;
		StringBuilder sb = null;

		String line = "";
		String sql = _sql;

		try {
			DataCollection	dataParams = retrieveSet.getParams();

			// -------------------------------------------------------------
			// check params
			// -------------------------------------------------------------
			if (Util.isEmpty(sql)){
				loger.error("sql is empty");
				throw new Exception("sql is empty");
			}

			// -------------------------------------------------------------
			// check params original data
			// -------------------------------------------------------------
			if (dataParams == null){
				dataParams = new DataCollection();
			}

			// -------------------------------------------------------------
			// get all parameter data
			// -------------------------------------------------------------
			List<String> param_arr = getQueryParameters(sql);

			// Longest first, so :vs_ab is replaced before :vs_a; otherwise line.replace of :vs_a
			// would also rewrite the start of :vs_ab and leave a stray b.
			Collections.sort(param_arr, new Comparator<String>() {
				public int compare(String s1, String s2) {
					return s2.length() - s1.length(); // 내림차순(DESC)
				}
			});

			// -------------------------------------------------------------
			// for loop
			// -------------------------------------------------------------
			loger.debug("QueryParser.parsing() - [step-03-Read Line]");
			reader = new StringReader(sql);
			br = new BufferedReader(reader);
			sb = new StringBuilder();

			// readLine accepts \n, \r or \r\n, but the output always rejoins the lines with NLINE.
			while ((line = br.readLine()) != null) {

				// -------------------------------------------------------------
				// for loop
				// -------------------------------------------------------------
				for (int idx=0; idx<param_arr.size(); idx++){
					// A line already blanked by a dropped @ condition is skipped for every
					// remaining parameter.
					if (line.length() <= 0 || param_arr.get(idx).length() <= 0){
						continue;
					}

					String paramName = param_arr.get(idx);
					int paramType = 0;

					int pos = line.indexOf(paramName);
					if (pos >= 0) {
						if (isNumeric(paramName)) {
							paramType = PARAM_TYPE_VN;
						} else if (isString(paramName)) {
							paramType = PARAM_TYPE_VS;
						}

						if (Util.isPatternInString(paramName, "\\$$")) {
							// The key uses only letters, digits, Hangul and underscores, so it
							// can't include ':' or '$'. The vn_/vs_ removal below replaces every
							// occurrence, not just a prefix, so :vs_user$ reads attribute user.
							String session_key = Util.getPatternFromSrc(paramName, "[a-zA-Z0-9가-힣_]{1,100}");
							if (paramType == this.PARAM_TYPE_VN) {
								session_key = session_key.replace("vn_", "").replace("VN_", "");
							} else {
								session_key = session_key.replace("vs_", "").replace("VS_", "");
							}

							String paramVal = "";
							if (session != null){
								paramVal = (String) session.getAttribute(session_key);
							}
							if (paramVal == null){
								paramVal = "";
							}

							// @ before the parameter: drop the line when the value is empty, otherwise remove the @
							if (checkAtMark(line, pos)) {
								if (paramVal == null || paramVal.length() <= 0) {
									line = "";
									continue;
								} else {
									line = delAtMark(line, pos);
									pos -= 1;
								}
							}

							// Session strings are wrapped in double quotes unescaped, while VN
							// values go in as they are.
							if (paramType != this.PARAM_TYPE_VN){
								paramVal = "\"" + paramVal + "\"";
							}

							// Replaces every occurrence of the name in the line, not just the one
							// found at pos.
							line = line.replace(paramName, paramVal);

						} else {
							// For example, :vs_name looks up parameter vs_name, with the colon
							// removed.
							String oriParamName = getOriginalParamName(paramName);
							DataParam paramObj = retrieveSet.getParam(oriParamName);
							if (paramObj == null) {
								// -------------------------------------------------------------
								// 바인딩에 값이 없다면 의도하지 않은 값이 넘어갈수 있으므로 @ 표시된 줄은 지운다.
								// -------------------------------------------------------------
								if (checkAtMark(line, pos)) {
									line = "";
								} else {
									// With a null list the name becomes "" (or "*"/"**" when %
									// surrounds it).
									line = getStringParams(line, paramName, null);
								}
							} else {
								List<String> values = paramObj.getValues();
								// @ before the parameter: drop the line when there is no value, otherwise remove the @
								if (checkAtMark(line, pos)) {
									// A list holding only one empty string counts as no value.
									if (values == null || values.size() <= 0 || (values.size() == 1 && values.get(0).length() == 0)) {
										line = "";
										continue;
									} else {
										line = delAtMark(line, pos);
										pos -= 1;
									}
								}
								// A parameter whose getValues returns null is left in the line
								// unreplaced when there is no @.
								if (values != null) {
									if (paramType == PARAM_TYPE_VS) {
										line = this.getStringParams(line, paramName, values);
									} else if (paramType == PARAM_TYPE_VN) {
										line = this.getNumericParams(line, paramName, values);
									} else {
										line = this.getStringParams(line, paramName, values);
									}
								}
							}
						}
					}
				}//End for

				// The separator goes only after non-empty output, so leading blank or dropped
				// lines vanish, while later ones stay as empty lines.
				if (sb.length() > 0){
					sb.append(NLINE);
				}
				sb.append(line);
			}
			// After closing, the references are set to null so the finally block does not close
			// them a second time.
			br.close();
			reader.close();

			br = null;
			reader = null;

			// -------------------------------------------------------------
			// put query method
			// -------------------------------------------------------------
			sql =  new String(sb);

 		} catch (IOException e) {
			loger.error("QueryParser.parsing() - " + e.toString());
			loger.error("QueryParser.parsing() - retSql : " + sql);
			throw e;

		} catch (Exception e) {
			loger.error("QueryParser.parsing() - " + e.toString());
			loger.error("QueryParser.parsing() - retSql : " + sql);
			throw e;
		} finally {
			sb = null;
			if (br != null){
				br.close();
				br = null;
			}
			if (reader != null){
				reader.close();
				reader = null;
			}
		}
		return sql;
	}

	public boolean isNumeric(String paramName) {
		paramName = paramName.toUpperCase();
		paramName = paramName.trim();
		// Names arrive with a leading ':', so VN_ sits at index 1 or later; for example :vn_id
		// gives :VN_ID, index 1, true.
		if (paramName.indexOf("VN_") > 0) {
			return true;
		}
		return false;
	}

	public boolean isString(String paramName) {
		paramName = paramName.toUpperCase();
		paramName = paramName.trim();
		if (paramName.indexOf("VS_") > 0) {
			return true;
		}
		return false;
	}

	public static String replaceSQ(String value) {
		if (value == null) {
			return ""; // NULL 문자열 처리
		}
		// Doubles single quotes, so O'Neil becomes O''Neil; null becomes "".
		return value.replaceAll("'", "''");
	}

	public String getStringParams(String line, String paramName, List<String> valArr) {
		StringBuffer replacement = null;
		String prefix = "";
		String postfix = "";

		int sPos = 0;
		int ePos = 0;

		while (true) {
			replacement = new StringBuffer();

			// The search resumes at ePos, which is set after each replacement, so text inside an
			// inserted value is never rescanned.
			int pos = line.indexOf(paramName, ePos);
			if (pos >= 0) {
				prefix = "";
				postfix = "";

				sPos = pos;
				ePos = pos + paramName.length();

				// -------------------------------------------------------------
				// check 'like' clause
				// -------------------------------------------------------------
				if (pos > 0) {
					// A % directly before the name is consumed and becomes a leading * inside each
					// quoted value.
					if ("%".equals(line.substring(pos - 1, pos))) {
						prefix = "*";
						sPos = sPos - 1;
					}
				}

				if (line.length() >= ePos + 1) {
					if ("%".equals(line.substring(ePos, ePos + 1))) {
						postfix = "*";
						ePos = ePos + 1;
					}
				}

				// -------------------------------------------------------------
				// make string var to '"aa", "bb"'
				// -------------------------------------------------------------
				if (valArr != null) {
					for (int i = 0; i < valArr.size(); i++) {
						if (i > 0) {
							replacement.append(", ");
						}
						// escape backslash and double quote so the value stays inside its quotes
						String escaped = replaceSQ(valArr.get(i)).replace("\\", "\\\\").replace("\"", "\\\"");
						// For example, %:vs_n% with values a and b becomes "*a*", "*b*"; the value
						// a"b is written as "a\"b".
						replacement.append("\"").append(prefix).append(escaped).append(postfix).append("\"");
					}
				}
				if (replacement.length() <= 0){
					replacement.append("\"").append(prefix).append(postfix).append("\"");
				}

				line = line.substring(0, sPos) + replacement + line.substring(ePos);
				// ePos now points just past the inserted text in the rebuilt line.
				ePos = sPos+replacement.length();

				replacement = null;

			} else {
				return line;
			}
		}
	}

	public String getNumericParams(String line, String paramName, List<String> valArr) {
		String joined = "";

		if (valArr != null && valArr.size() > 0){
			String val = "";
			for (int i = 0; i < valArr.size(); i++) {
				if (i > 0) {
					joined += ", ";
				}
				val = valArr.get(i);

				// Each value is passed through QueryGenerator's SQL injection filter, then joined
				// with ", " and inserted without quotes.
				QueryGenerator queryHelper = new QueryGenerator(null);
				queryHelper.InitSQLInjectionFilters(null);
				val = queryHelper.getSQLInjectionFilterValue(val);

				joined += val;
			}
			return line.replace(paramName, joined);
		} else {
			// With no values the name is simply erased, leaving nothing in its place.
			return line.replace(paramName, "");
		}
	}

	/**
	 * @desc 파라미터 앞에 @ 또는 @% 가 있는지 검사
	 * @param line
	 * @param pos
	 * @return
	 */
	private boolean checkAtMark(String line, int pos) {
		if (pos <= 0) { //pos: 해당 쿼리 index
			return false;

		} else {
			if("@".equals(line.substring(pos - 1, pos))
					|| (pos > 2 && "@%".equals(line.substring(pos - 2, pos)))) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * @desc 파라미터 앞의 @ 제거
	 * @param line
	 * @param pos
	 * @return
	 */
	private String delAtMark(String line, int pos) {
		if (pos <= 0) {
			return line;
		}

		String newLine = "";
		// For @% only the @ is removed and the % stays, so getStringParams can still turn it into
		// a wildcard.
		if (pos > 2 && "@%".equals(line.substring(pos - 2, pos))) {
			newLine = line.substring(0, pos - 2) // @ 전까지
					+ line.substring(pos - 1); // % 부터 끝까지
		} else {
			newLine = line.substring(0, pos - 1)
					+ line.substring(pos);
		}
		return newLine;
	}

	/**
	 * @desc %, :제거
	 * @param paramName
	 * @return
	 */
	public String getOriginalParamName(String paramName) {
		String retStr = paramName;

		// The input must be non-empty, because substring(0, 1) and length() - 1 would fail on "".
		// At most one % is stripped from each end before the colon.
		if ("%".equals(retStr.substring(0, 1))) {
			retStr = retStr.substring(1);
		}
		if ("%".equals(retStr.substring(retStr.length() - 1))) {
			retStr = retStr.substring(0, retStr.length() - 1);
		}

		if (retStr.indexOf(":") == 0) {
			retStr = retStr.substring(1);
		}

		return retStr;
	}

	/**
	 * @desc 따옴표 밖의 :parameter 이름을 중복 없이 수집
	 * @param sql
	 * @return
	 */
	public List<String> getQueryParameters(String sql) {
		List<String> result = new ArrayList<String>();
		try {
			if(CommUtil.IsNullOrEmpty(sql)) return result;

			// The "::" pairs are removed only in this scanning copy, so they are never read as
			// parameters; the query passed to parsing keeps them.
			sql = sql.replace("::", "");

			char c = 0;
			boolean bStartSingleQuot = false;
			boolean bStartDoubleQuot = false;
			boolean bStartFlag = false;
			char[] arrChars = sql.toCharArray();
			String text = "";

			for(int i = 0, len = arrChars.length; i < len; i++) {
				c = arrChars[i];
				switch (c) {
					// Each quote character toggles its state, so a ':' between matching quotes
					// starts no name.
					case '"' : bStartDoubleQuot = !bStartDoubleQuot;
						break;
					case '\'' : bStartSingleQuot = !bStartSingleQuot;
						break;
					case ':' :
						if(!bStartSingleQuot && !bStartDoubleQuot) {
							// A new ':' closes any name already being read, so :a:b gives :a and
							// :b.
							if(bStartFlag) {
								if(text.length() > 0)
									result.add(text);
							}
							text = ":";
							bStartFlag = true;
						}
						break;
					default :
						if(bStartFlag) {
							// A name continues through letters, digits, '.', '_' and '$', so
							// :vs_user$ is collected whole, including the $.
							if('.' == c || '_' == c || '$' == c || Character.isLetterOrDigit(c)) {
								text += c;
							}
							else {
								if(text.length() > 0)
									result.add(text);
								text = "";
								bStartFlag = false;
							}
						}
						break;
				}
			}
			// 쿼리구문이 문자열변수로 끝날때를 위한 부분.
			if(!CommUtil.IsNullOrEmpty(text)) {
				// Flushes a name that runs to the end of the query, such as WHERE x=:vn_id with
				// nothing after it.
				if(text.startsWith(":")) {
					if(text.length() >= 2) {
						result.add(text);
					}
				}
			}
			// 중복된 항목 지우고 return.
			List<String> uniqueItems = new ArrayList<String>(new HashSet<String>(result));
			return uniqueItems;
		}
		catch(Exception e) { /*Ignore*/ }
		// If scanning throws, the names gathered so far are returned without duplicates removed.
		return result;
	}
}
