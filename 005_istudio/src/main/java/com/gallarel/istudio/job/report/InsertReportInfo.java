/*
 * Takes a parsed report and replaces its repository rows in a single transaction on one
 * StudioQueryHelper. That helper is passed to every step, so no step commits on its own. The steps
 * run in a fixed order: report row and authority, then deletion of the old SQL rows, then the new
 * SQL rows, meta-use rows and dictionary links. Each step turns an SQLException into an
 * iStudioException with its own error code. Any iStudioException rolls back the whole save, and
 * the helper is closed in every case.
 */
package com.gallarel.istudio.job.report;

import com.gallarel.common.Crypt;
import com.gallarel.istudio.bean.DataColumnBean;
import com.gallarel.istudio.bean.DataParamBean;
import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.DataSourcesBean;
import com.gallarel.istudio.bean.ExecutionPlanBean;
import com.gallarel.istudio.bean.ExecutionPlanSqlBean;
import com.gallarel.istudio.bean.MetaDataSetBean;
import com.gallarel.istudio.bean.MetaDataSourcesBean;
import com.gallarel.istudio.bean.ReportInfoBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.ReportXmlParser;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.sql.StudioQueryHelper;
import com.gallarel.istudio.comm.util.ReportUtil;
import com.gallarel.istudio.job.meta.InsertMetaInfo;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.sql.JobMap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;

/**
 * Saves the repository rows of a report in one transaction:
 * MTX_REPORT and the owner's MTX_AUTHORITY (ReportUtil), the SQL of its data sets and execution
 * items (MTX_SQL with MTX_SQL_COLUMN, MTX_SQL_PARAM, MTX_SQL_REPORT), the meta reports its
 * template meta uses (MTX_META_USE_REPORT) and, when the report lists them (Langs/Lang@Code),
 * its dictionary links (MTX_LANG_DICT_LINK).
 */
public class InsertReportInfo {

	private StudioLogger loger = new StudioLogger();

	public InsertReportInfo() {
	}

	public void executeSave(ReportXmlBean xmlMap, String userCode) throws iStudioException {
		ReportInfoBean reportInfo = xmlMap.getReportInfo();
		StudioQueryHelper queryHelper = new StudioQueryHelper();
		// Called before the try: if no connection can be had, there is nothing to roll back or
		// close.
		queryHelper.beginTransaction();
		try {
			ReportUtil.saveReportInfo(queryHelper, reportInfo, userCode);
			ReportUtil.saveAuthority(queryHelper, reportInfo, userCode);

			// The old rows are deleted before the new ones are inserted, so saving again replaces
			// rather than duplicates. MTX_META_USE_REPORT is also cleared here and refilled by
			// saveMetaUseReport.
			deleteDataSources(queryHelper, reportInfo.getReportCode());
			insertDataSources(queryHelper, xmlMap, userCode);
			saveMetaUseReport(queryHelper, xmlMap);
			saveLangDictLink(queryHelper, xmlMap);

			queryHelper.commit();
			loger.debug("InsertReportInfo.executeSave() [reportCode : " + reportInfo.getReportCode() + "]");
		} catch (iStudioException e) {
			try {
				queryHelper.rollback();
			} catch (iStudioException ex) {
				loger.error("InsertReportInfo.executeSave() rollback - " + ex.getMessage());
			}
			throw e;
		} finally {
			try {
				// Ends the transaction mode of the helper whether the save succeeded or failed.
				queryHelper.close();
			} catch (iStudioException ex) {
				loger.error("InsertReportInfo.executeSave() close - " + ex.getMessage());
			}
		}
	}

	/**
	 * Builds one parameter bean, adding the values in argument order.
	 */
	private static DataBean param(Object... values) {
		DataBean param = new DataBean();
		for (Object value : values) {
			param.add(value);
		}
		return param;
	}

	private void deleteDataSources(StudioQueryHelper queryHelper, String reportCode) throws iStudioException {
		// All five deletes, keyed only by the report code, run as one executeCRUD call on the
		// shared transaction.
		JobMap[] jobs = new JobMap[] {
				new JobMap("delete", "/prod/report/deleteMtxSqlColumn", param(reportCode)),
				new JobMap("delete", "/prod/report/deleteMtxSqlParam", param(reportCode)),
				new JobMap("delete", "/prod/report/deleteMtxSqlReport", param(reportCode)),
				new JobMap("delete", "/prod/report/deleteMtxSql", param(reportCode)),
				new JobMap("delete", "/prod/meta/deleteMetaUseReport", param(reportCode)) };
		try {
			queryHelper.executeCRUD(jobs);
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0153, this.getClass(), e);
		}
	}

	/**
	 * One MTX_SQL row per data set (SQL_ID = data set id, SQL encrypted again when the data set is)
	 * and per execution item SQL; an id already saved in this call is not saved again.
	 */
	private void insertDataSources(StudioQueryHelper queryHelper, ReportXmlBean xmlMap, String userCode) throws iStudioException {
		String reportCode = xmlMap.getReportInfo().getReportCode();
		List<JobMap> jobs = new ArrayList<JobMap>();
		// Shared by data sets and execution items: an execution item whose id a data set already
		// used is skipped. Example: data set "DS1" and item "DS1" give one MTX_SQL row, from the
		// data set.
		Set<String> sqlIds = new HashSet<String>();

		DataSourcesBean dataSources = xmlMap.getDataSources();
		for (int i = 0; dataSources != null && i < dataSources.listSize(); i++) {
			DataSetBean ds = dataSources.get(i);
			if (!sqlIds.add(ds.getCode())) continue;

			// A null SQL is stored as the empty string.
			String sql = (ds.getSql() == null) ? "" : ds.getSql();
			String isEncrypt = "N";
			// The flag is "Y" only when encryption produced text; empty SQL, or a null from Crypt,
			// is stored as plain text with "N".
			if (ds.isEncrypted() && sql.length() > 0) {
				String encrypted = new Crypt().getEncrypt(sql);
				if (encrypted != null) {
					sql = encrypted;
					isEncrypt = "Y";
				}
			}
			jobs.add(new JobMap("insert", "/prod/report/insertMtxSql",
					param(reportCode, ds.getCode(), ds.getName(), ds.getConnectionCode(), sql, StudioEnum.ISTUDIO_MODULE_CODE,
							isEncrypt, ds.getType(), userCode, userCode)));
			jobs.add(new JobMap("insert", "/prod/report/insertMtxSqlReport", param(reportCode, ds.getCode(), ds.getName(), userCode)));

			if (ds.getColumnList() != null) {
				// Column names are unique per data set; a second "AMT" column of the same set is
				// not inserted.
				Set<String> columns = new HashSet<String>();
				for (DataColumnBean column : ds.getColumnList()) {
					if (!columns.add(column.getName())) continue;
					jobs.add(new JobMap("insert", "/prod/report/insertMtxSqlColumn", param(reportCode, ds.getCode(), column.getName(), column.getDataType())));
				}
			}

			DataParamsBean params = ds.getParams();
			if (params != null) {
				Iterator<String> names = params.iterator();
				while (names.hasNext()) {
					DataParamBean p = params.get(names.next());
					jobs.add(new JobMap("insert", "/prod/report/insertMtxSqlParam",
							param(reportCode, ds.getCode(), p.getName(), p.getDataType(), joinValues(p.getValue()))));
				}
			}
		}

		ExecutionPlanBean plans = xmlMap.getExecutionPlans();
		if (plans != null) {
			for (ExecutionPlanSqlBean item : plans.getSqlList()) {
				if (!sqlIds.add(item.getId())) continue;
				// Execution items use their id as the name as well, are never encrypted, and get
				// no column, param or report-link rows.
				jobs.add(new JobMap("insert", "/prod/report/insertMtxSql",
						param(reportCode, item.getId(), item.getId(), item.getConnectionCode(), item.getSql(), StudioEnum.ISTUDIO_MODULE_CODE,
								"N", item.getType(), userCode, userCode)));
			}
		}

		try {
			// Everything runs in one call; an empty list gives an empty array, and the loop of
			// executeCRUD does nothing with it.
			queryHelper.executeCRUD(jobs.toArray(new JobMap[jobs.size()]));
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0154, this.getClass(), e);
		}
	}

	/**
	 * Example: ["A","B"] gives "A,B"; a null or empty list gives "".
	 */
	private static String joinValues(List<String> values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i < values.size(); i++) {
			if (i > 0) sb.append(",");
			sb.append(values.get(i));
		}
		return sb.toString();
	}

	/**
	 * Meta reports named in MetaCodes (comma-separated) of the template meta.
	 */
	private void saveMetaUseReport(StudioQueryHelper queryHelper, ReportXmlBean xmlMap) throws iStudioException {
		MetaDataSourcesBean metaDataSources = xmlMap.getMetaDataSources();
		// Without template meta there is nothing to insert, and the rows deleted earlier stay
		// deleted.
		if (metaDataSources == null || !metaDataSources.isUseTemplateMeta()) return;
		MetaDataSetBean templateMeta = metaDataSources.get(metaDataSources.getTemplateMetaKey());
		if (templateMeta == null || templateMeta.getMetaCodes() == null) return;

		List<String> codes = new ArrayList<String>();
		Set<String> seen = new HashSet<String>();
		// Example: " M1, ,M2,M1" gives [M1, M2]. Blanks are trimmed, and empty or repeated codes
		// are dropped.
		for (String code : templateMeta.getMetaCodes().split(",")) {
			code = code.trim();
			if (code.length() > 0 && seen.add(code)) codes.add(code);
		}
		// With no codes left, InsertMetaInfo is not called.
		if (codes.isEmpty()) return;
		new InsertMetaInfo().saveMetaUseReport(queryHelper, xmlMap.getReportInfo(), codes.toArray(new String[codes.size()]));
	}

	/**
	 * Replaces the report's dictionary links by the codes of its Langs/Lang nodes; a report
	 * without a Langs node keeps its links.
	 */
	private void saveLangDictLink(StudioQueryHelper queryHelper, ReportXmlBean xmlMap) throws iStudioException {
		String inputXml = xmlMap.getInputXml();
		// With no input XML the method returns before the delete, so existing links stay.
		if (inputXml == null || inputXml.length() == 0) return;

		List<String> codes = new ArrayList<String>();
		try {
			ReportXmlParser parser = new ReportXmlParser(inputXml);
			Element langs = parser.getChild(parser.getRootElement(), "Langs", false);
			// Returning here, before the delete, is what keeps the links of a report that has no
			// Langs node.
			if (langs == null) return;
			Set<String> seen = new HashSet<String>();
			for (Element lang : parser.getChildrens(langs, "Lang", false)) {
				String code = parser.getAttribute(lang, "Code", false);
				// Empty codes are skipped, and a code is kept only the first time it appears.
				if (code.length() > 0 && seen.add(code)) codes.add(code);
			}
		} catch (XmlParsingException e) {
			throw new iStudioException(ErrorCode.ERR_0156, this.getClass(), e);
		}

		String reportCode = xmlMap.getReportInfo().getReportCode();
		try {
			// Runs even when Langs has no usable Lang codes, so an empty Langs node removes every
			// link.
			queryHelper.executeCRUD(new JobMap[] { new JobMap("delete", "/prod/language/deleteLangDictLink", param(reportCode)) });
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0155, this.getClass(), e);
		}

		List<DataBean> links = new ArrayList<DataBean>();
		for (String code : codes) {
			links.add(param(reportCode, code, StudioEnum.ISTUDIO_MODULE_CODE));
		}
		if (links.isEmpty()) return;
		try {
			// One job with one bean per code, so each code becomes one inserted row.
			queryHelper.executeCRUD(new JobMap[] { new JobMap("insert", "/prod/language/insertLangDictLink", links) });
		} catch (SQLException e) {
			throw new iStudioException(ErrorCode.ERR_0156, this.getClass(), e);
		}
	}
}
