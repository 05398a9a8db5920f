package com.gallarel.istudio.job.report;

import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.StudioQueryHelper;
import com.gallarel.portal.comm.bean.DataBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Report row of MTX_REPORT with the session user's authority on it, and the authority rules of the
 * studio. The authority is the highest AUTHORITY_NO (MTX_AUTHORITY, object R0) given to the user,
 * one of the user's groups or the user's organisation and its parents: 1 and above may read
 * (open, view, save as), 2 and above may write (design, overwrite).
 */
public class SelectReportInfo {

	private static final int AUTH_READ = 1;
	private static final int AUTH_WRITE = 2;

	public SelectReportInfo() {
	}

	/**
	 * REPORT_CODE, REPORT_NAME, REPORT_PATH, FOLDER_CODE, MODULE_CODE and AUTHORITY_NO (text, "0"
	 * without authority) of the report; null when it does not exist and it is not required
	 * (required: ERR_0158).
	 */
	public Map getReportInfo(HttpSession session, String reportCode, boolean required) throws iStudioException {
		if (reportCode == null || reportCode.length() == 0) {
			throw new iStudioException(ErrorCode.ERR_0113, this.getClass(), "reportCode is empty");
		}
		String userCode = (session == null) ? null : (String) session.getAttribute("USER_CODE");
		if (userCode == null || userCode.length() == 0) {
			throw new iStudioException(ErrorCode.ERR_0119, this.getClass(), "USER_CODE is not in the session");
		}

		DataBean param = new DataBean();
		param.add(userCode);
		param.add(userCode);
		param.add(userCode);
		param.add(reportCode);

		Map info = null;
		try {
			info = new StudioQueryHelper().executeSelectForSingle("/prod/report/selectReportAuthInfo", param);
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0158, this.getClass(), e);
		}
		if (info == null && required) {
			throw new iStudioException(ErrorCode.ERR_0158, this.getClass(), "Report not found [reportCode:" + reportCode + "]");
		}
		return info;
	}

	/**
	 * Opening for design needs write authority, any other mode read authority.
	 */
	public boolean checkOpenAuth(String mode, int authNo) {
		if (StudioEnum.DESIGN_MODE.equals(mode)) {
			return authNo >= AUTH_WRITE;
		}
		return authNo >= AUTH_READ;
	}

	public boolean checkSaveAsAuth(int authNo) {
		return authNo >= AUTH_READ;
	}

	public boolean checkWriteAuth(int authNo) {
		return authNo >= AUTH_WRITE;
	}

	/**
	 * SQL of the report's data sets and execution items as saved in MTX_SQL (SQL_ID to SQL_TEXT,
	 * still encrypted where the report encrypts it).
	 */
	public Map<String, String> getSqlMap(String reportCode) throws iStudioException {
		DataBean param = new DataBean();
		param.add(reportCode);
		Map<String, String> sqlMap = new HashMap<String, String>();
		try {
			List<Map> list = new StudioQueryHelper().executeSelect("/prod/report/selectMtxSqlList", param);
			for (Map row : list) {
				sqlMap.put((String) row.get("SQL_ID"), (String) row.get("SQL_TEXT"));
			}
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0512, this.getClass(), e);
		}
		return sqlMap;
	}
}
