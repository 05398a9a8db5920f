/*
 * Holds the definition of one data set: its SQL, plus the parameters, columns, filters, sort
 * orders and after-filters attached to it, with paging, caching and output settings. It extends
 * ConnectionBean. getEncryptSql and isExtentionConnector both depend on the inherited database
 * lookup getDatabaseInfoByMaf and on the dbmsInfo it makes available. The constructor creates
 * empty collections so callers can add to them right away. useCache, usePasing, isLOV and
 * useAfterFilter each turn raw field values into a yes/no decision for the code that runs the
 * query.
 */
package com.gallarel.istudio.bean;

import com.gallarel.Data.DataAfterFilter;
import com.gallarel.Data.DataAfterFilterBean;
import com.gallarel.Data.DataSecurity;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataSetBean extends ConnectionBean {

	private String code;
	private String name;
	private String type;
	private String useMeta;
	/**
	 * Kept as a string rather than a boolean; useCache() reads it, and the default "false" leaves
	 * caching off until it is set otherwise.
	 */
	private String useCache = "false";
	private String distinctColumnName;
	private boolean encrypted = false;
	
	//Data Suorces 구분
	private String dsType;
	
	//SQL
	private String sql;
	
	//PARAMS
	private DataParamsBean params;
	
	//COLUMN
	private List<DataColumnBean> columnList;
	
	private boolean totalCntQuery = false;			
			
	private String oriSql;
	private SqlBean sqlBean;
	private boolean procedure = false;	
	
	//데이터셋 페이징 모드
	private int pageSize = 0;
	/**
	 * pageSize and pageIndex both start at 0, which leaves paging off; see usePasing.
	 */
	private int pageIndex = 0;
	
	//FILTER		
	private List<DataFiltersBean> filterList;

	//SORT					
	private List<DataOrderBean> orderList;
	
	//After Filter
	private List<DataAfterFilterBean> afterFilterList;
	
	private String outType;
	
	private DataTreeFieldBean treeFieldInfo;
	    
	private DataSecurity dataSecurity = null;
	
	private boolean isExportQuery = false;
	
	private String metaLayout = null;
	
	 //생성자
	public DataSetBean() {
		// The params bean and every list start non-null and empty, so addColumn and the list
		// getters work on a new instance with no further setup; a setter can still replace them.
		params = new DataParamsBean();
		columnList = new ArrayList<DataColumnBean>();
		filterList = new ArrayList<DataFiltersBean>();
		afterFilterList = new ArrayList<DataAfterFilterBean>();
		orderList =  new ArrayList<DataOrderBean>();
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	//DsType Setter Getter
	public String getDsType() {
		return dsType;
	}

	public void setDsType(String dsType) {
		this.dsType = dsType;
	}	
	
	public String getUseMeta() {
		return useMeta;
	}

	public void setUseMeta(String useMeta) {
		this.useMeta = useMeta;
	}

	public String getUseCache() {
		return useCache;
	}

	public boolean useCache() {
		// The comparison ignores case, so "true", "TRUE" and "True" all enable caching; any other
		// value, including the default "false", disables it.
		if("TRUE".equals(getUseCache().toUpperCase())) {
			return true;
		}
		return false;
	}
	
	public void setUseCache(String useCache) {
		this.useCache = useCache;
	}

	public String getSql() {
		return sql;
	}
	
	/**
     * DB 문자셋이 US7ASCII인 경우 클라이언트 문자셋 기준으로 변환한 쿼리를 리턴한다.
     *
     * @return : String
     * @exception iStudioException 지원하지 않는 문자셋인 경우
     */
	public String getEncryptSql() throws iStudioException{
		
		// When the inherited database lookup returns false, the SQL is returned as is, with no
		// charset conversion.
		if(!getDatabaseInfoByMaf()) {
			return sql;
		}

		boolean isAscii = false;
		String edCode = null;
		
		// Conversion applies only when the charset flag is "1" and the database charset is exactly
		// "US7ASCII"; any other combination takes the else branch and returns the SQL unchanged.
		if("1".equals(dbmsInfo.getCharsetFlag())
				&& "US7ASCII".equals(dbmsInfo.getCharset())) {
			isAscii = true;
			edCode = dbmsInfo.getClientCharset();
			// An empty client charset and the literal text "null" both fall back to EUC_KR.
			if(Util.isEmpty(edCode) || "null".equals(edCode)) {
				edCode = "EUC_KR";
			}
			
		}
		if(isAscii) {
			cloger.debug("DataSetBean.getEncryptSql() isAscii ("+edCode+") : true");
			try {
				// Encodes the SQL in the client charset, then reads those bytes back as ISO8859_1,
				// which maps each byte to exactly one char. A character stored as two bytes in the
				// client charset therefore becomes two chars, and the byte sequence passes through
				// unchanged as single-byte text.
				String temp_sql =  new String(sql.getBytes(edCode), "ISO8859_1");
				return temp_sql;
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name is reported as ERR_0504, with the original exception
				// attached.
				throw new iStudioException(ErrorCode.ERR_0504, this.getClass(), e);
			}
		}else {
			cloger.debug("DataSetBean.getEncryptSql() isAscii : false");
			return sql;
		}
		
	}
	
	public DataParamsBean getParams() {
		return params;
	}

	public void setParams(DataParamsBean params) {
		this.params = params;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public List<DataColumnBean> getColumnList() {
		return columnList;
	}
	
	public void setColumnList(List<DataColumnBean> columnList) {
		this.columnList = columnList;
	}

	public void addColumn(DataColumnBean column) {
		columnList.add(column);
	}
	
	public List<DataFiltersBean> getFilterList() {
		return filterList;
	}

	public void setFilterList(List<DataFiltersBean> filterList) {
		this.filterList = filterList;
	}

	public List<DataOrderBean> getOrderList() {
		return orderList;
	}

	public void setOrderList(List<DataOrderBean> orderList) {
		this.orderList = orderList;
	}
		
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public boolean usePasing() {
		// Both values must be positive: pageSize 20 with pageIndex 0 means no paging, while 20 and
		// 1 turn it on.
		if(pageSize > 0 && pageIndex > 0) {
			return true;
		}else {
			return false;
		}
	}

	public String getOutType() {
		return outType;
	}

	public void setOutType(String outType) {
		this.outType = outType;
	}

	public DataTreeFieldBean getTreeFieldInfo() {
		return treeFieldInfo;
	}

	public void setTreeFieldInfo(DataTreeFieldBean treeFieldInfo) {
		this.treeFieldInfo = treeFieldInfo;
	}
	
	public boolean isLOV() {
		// A data set counts as a list-of-values query only when the distinct column name is set
		// and non-empty.
		if((distinctColumnName != null) && (distinctColumnName.length() > 0)) {
			return true;
		}
		return false;
	}

	public String getDistinctColumnName() {
		return distinctColumnName;
	}

	public void setDistinctColumnName(String distinctColumnName) {
		this.distinctColumnName = distinctColumnName;
	}

	public String getOriSql() {
		return oriSql;
	}

	public void setOriSql(String oriSql) {
		this.oriSql = oriSql;
	}

	public SqlBean getSqlBean() {
		return sqlBean;
	}

	public void setSqlBean(SqlBean sqlBean) {
		this.sqlBean = sqlBean;
	}

	public DataSecurity getDataSecurity() {
		return dataSecurity;
	}

	public void setDataSecurity(DataSecurity dataSecurity) {
		this.dataSecurity = dataSecurity;
	}

	public boolean isTotalCntQuery() {
		return totalCntQuery;
	}

	public void setTotalCntQuery(boolean totalCntQuery) {
		this.totalCntQuery = totalCntQuery;
	}

	public boolean isProcedure() {
		return procedure;
	}

	public void setProcedure(boolean procedure) {
		this.procedure = procedure;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public void setAfterFilterList(List<DataAfterFilterBean> afterFilterList)
	{
		this.afterFilterList		= afterFilterList;
	}
	
	public boolean useAfterFilter() {
		// After-filtering applies only when the list is non-null and non-empty.
		if(afterFilterList != null && afterFilterList.size() > 0) {
			return true;
		}
		return false;
	}
	
	public DataAfterFilter getDataAfterFilterListBean() {
		// Builds a new DataAfterFilter around the current list on every call.
		return new DataAfterFilter(afterFilterList);
	}

	public boolean isExportQuery() {
		return isExportQuery;
	}

	public void setExportQuery(boolean isExportQuery) {
		this.isExportQuery = isExportQuery;
	}
	
	public boolean isExtentionConnector() throws iStudioException{
		
		if(!getDatabaseInfoByMaf()) {
			return false;
		}
		
		// After a successful lookup, the result is true only when dbmsInfo exists and its product
		// number equals 53; a null dbmsInfo or any other number gives false.
		if (dbmsInfo == null)
		{
			return false;
		} 
		else if (dbmsInfo.getProductNo() == 53) {

			return true;
		}
		
		return false;
	}

	public String getMetaLayout() {
		return metaLayout;
	}

	public void setMetaLayout(String metaLayout) {
		this.metaLayout = metaLayout;
	}


}
