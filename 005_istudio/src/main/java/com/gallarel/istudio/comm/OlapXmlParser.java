/*
 * Parses an OLAP request XML whose DATA_SOURCE element wraps a report Document, and prepares the
 * SQL sent with it. The constructor keeps the raw XML and fills a ReportXmlBean with report info
 * and data sources through ReportXmlParser, wrapping parse failures in iStudioException.
 * getRedefinitionXml then settles the first dataset's SQL and appends it to the stored XML after a
 * <@a@> marker.
 */
package com.gallarel.istudio.comm;

import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.DataSourcesBean;
import com.gallarel.istudio.bean.ReportXmlBean;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.xml.XmlParser;

import java.io.IOException;

import javax.servlet.http.HttpSession;

import org.jdom.Element;
import org.jdom.JDOMException;

public class OlapXmlParser extends XmlParser{

	private StudioLogger loger = new StudioLogger();
	
	ReportXmlBean bean = new ReportXmlBean();
	
	/**
	 * Raw request text; getRedefinitionXml appends to this field, so each call adds another marker
	 * and SQL to the same string.
	 */
	String xml = "";
	
	String procSetp = "OlapXmlParser-01-Init";
	
	public OlapXmlParser(String inputxml) throws JDOMException, IOException, XmlParsingException, iStudioException {
		try {	
			xml = inputxml;
			
			Element rootElement = getRootElement(inputxml);
			
			Element dsEl = getChild(rootElement, "DATA_SOURCE", true);
			Element doucmantEl = getChild(dsEl, "Document", true);
			
			ReportXmlParser reportxmlparser = new ReportXmlParser(doucmantEl);
			
				//Setting Report Info
				procSetp = "OlapXmlParser-02-Setting Report Info";
				bean.setReportInfo(reportxmlparser.getReportInfo());
				
				//Setting Datasources		
				procSetp = "OlapXmlParser-03-Setting Datasources";
				
				bean.setDataSources(reportxmlparser.getDataSources());
				
		} catch (JDOMException e) {
			// JDOM and IO failures map to ERR_0131 and XML structure failures to ERR_0174; an
			// iStudioException is logged and rethrown as is.
			loger.error(procSetp, this.getClass(), e);
			throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), e);
		} catch (IOException e) {
			loger.error(procSetp, this.getClass(), e);
			throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), e);
		} catch (XmlParsingException e) {
			loger.error(procSetp, this.getClass(), e);
			throw new iStudioException(ErrorCode.ERR_0174, this.getClass(), e);
		} catch (iStudioException e) {
			loger.error(procSetp, this.getClass(), e);
			throw e;
		}
		

	}

	/**
	 * @return 
	 * 첫번째 데이터셋을 가져온다.
	 */
	public DataSetBean getFirstDataSet() throws iStudioException {
		DataSourcesBean datasource = bean.getDataSources();
		// Reports ERR_0133 when no data source was parsed, before get(0) is reached.
		if(datasource.listSize() <= 0 ) throw new iStudioException(ErrorCode.ERR_0133, this.getClass(), "DataSources size : " + datasource.listSize());
		return datasource.get(0);
	}

	/**
	 * @param session
	 * @param metaSql
	 * @param sqlExecuteType
	 * @return 재정의 된 xml을 돌려준다.
	 */
	public String getRedefinitionXml(HttpSession session, String metaSql, String sqlExecuteType) throws Exception {
		String reportCode = bean.getReportInfo().getReportCode(); 
		DataSetBean dataSetBean = bean.getDataSources().get(0);
		String sql = dataSetBean.getSql();
		
		// SQL is taken in this order: the dataset's own SQL, then a non-empty metaSql, then SQL
		// recombined by QueryParser for the given sqlExecuteType.
		if(sql == null || sql.length() <= 0) {
			if(metaSql != null && metaSql.length() > 0 ) {
				loger.debug("OlapXmlParser.getRedefinitionXml() getSQL - use Meta");
				sql = metaSql;
			} else {
				QueryParser parser = new QueryParser(dataSetBean, reportCode, session, sqlExecuteType);
				sql = parser.getRecombinationSql();
			}
			loger.debug("OlapXmlParser.getRedefinitionXml() appendQuery - "+sql);
		} else {
			if(dataSetBean.isEncrypted()) loger.debug("OlapXmlParser.getRedefinitionXml() appendQuery(isEncrypted:true) - "+sql);
		}
		
		dataSetBean.setSql(sql);

		// For non-extension connectors the SQL is run through QueryParser in OLAP mode with the DB
		// execution type, then read back from the dataset; procedures get the PROC_RW110 prefix.
		if(!dataSetBean.isExtentionConnector()) {
			QueryParser parser = new QueryParser(dataSetBean, reportCode, session, StudioEnum.EXEC_TYPE_DB);
			parser.setUseOlap(true);
			parser.parsing();			
			
			sql = dataSetBean.isProcedure()?StudioEnum.PROC_RW110:"";
			sql += dataSetBean.getSql();
		}
		
		xml +="<@a@>"+sql;
		loger.debug("OlapXmlParser.getRedefinitionXml() xml - "+xml);
		return xml;
	}

}
