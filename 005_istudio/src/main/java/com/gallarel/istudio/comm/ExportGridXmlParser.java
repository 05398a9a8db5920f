/*
 * Turns an export-request XML into an ExportXmlBean. parsing reads the root's ReportCode and hands
 * the root to getControls, which builds one ExportXmlControlBean per Control element under
 * Controls. For each control, getColumns and getMultiHeaders read the grid layout, and
 * getParamGroup builds up to three DataSetBeans (main, top, bottom) from the ParamGroups section,
 * each matched by its DS code. ReportXmlParser supplies params, filters and orders; the same
 * filter and order lists are given to all three datasets, and each is flagged as an export query.
 * The procSetp field tracks the current stage so parsing can log where a failure happened.
 */
package com.gallarel.istudio.comm;

import com.gallarel.istudio.bean.DataColumnBean;
import com.gallarel.istudio.bean.DataFiltersBean;
import com.gallarel.istudio.bean.DataOrderBean;
import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.ExportXmlBean;
import com.gallarel.istudio.bean.ExportXmlControlBean;
import com.gallarel.istudio.bean.MultiHeaderBean;
import com.gallarel.istudio.comm.exception.SqlMapException;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.xml.XmlParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;

public class ExportGridXmlParser extends XmlParser{
	
	private String XML_NODE_MULTIHEADER     = "MultiHeader";
	private String XML_NODE_PARAM_GROUPS    = "ParamGroups";
	private String XML_NODE_PARAM_GROUP     = "ParamGroup";
	private String XML_NODE_COLUMNS         = "Columns";
	/**
	 * Set by parsing and read by getParamGroup to build its ReportXmlParser, so getParamGroup
	 * relies on parsing having run first on this instance; getControls uses its own parameter
	 * instead.
	 */
	private Element rootElement = null; 
	/**
	 * Stage label shared by all methods; each step overwrites it so the catch blocks in parsing
	 * log the last stage reached.
	 */
	String procSetp = "step-01-Init";
	
	public ExportXmlBean parsing(String inputxml) throws JDOMException, IOException, XmlParsingException, SqlMapException {
		
		StudioLogger loger = new StudioLogger();
		
		ExportXmlBean bean = new ExportXmlBean();
		try {
			procSetp = "step-02-Setting";

			procSetp = "step-03-Setting Root Attribute";
			rootElement = getRootElement(inputxml);
			//Root Attribute를 Setting한다.
			bean.setReportCode(getAttribute(rootElement, "ReportCode", true));
			bean.setControls(this.getControls(rootElement));
			
			
		} catch (UnsupportedEncodingException e) {
			// Each caught failure is logged with the current stage and rethrown unchanged;
			// XmlParsingException and SqlMapException are not caught here and propagate without
			// this log entry.
			loger.error(procSetp, this.getClass(), e);
			throw e;
		} catch (JDOMException e) {
			loger.error(procSetp, this.getClass(), e);
			throw e;
		} catch (IOException e) {
			loger.error(procSetp, this.getClass(), e);
			throw e;
		}
		return bean;
	}
	
	private String XML_NODE_CONTROLS        = "Controls";
	private String XML_NODE_CONTROL         = "Control";
	
	public List<ExportXmlControlBean> getControls(Element rootElement) throws XmlParsingException, SqlMapException {
		
		List<ExportXmlControlBean> controllist = new ArrayList<ExportXmlControlBean>();
		
		Element eleDatasources =  getChild(rootElement, this.XML_NODE_CONTROLS, true);
		if(eleDatasources != null) {
			List<Element> childrenList = getChildrens(eleDatasources, this.XML_NODE_CONTROL, true);
			// Reassigned for each control, so every dataset of a control gets that control's own
			// ConnectionCode.
			String connectionCode = "";
			for (int i = 0; i < childrenList.size(); i++) {
				Element tElement = (Element)childrenList.get(i);
				ExportXmlControlBean bean = new ExportXmlControlBean(); 
				bean.setType(getAttribute(tElement, "Type", true));
				bean.setName(getAttribute(tElement, "Name", true));
				bean.setDsCode(getAttribute(tElement, "DSCode", true));
				connectionCode = getAttribute(tElement, "ConnectionCode", true);
				bean.setConnectionCode(connectionCode);
				bean.setCount(getAttribute(tElement, "Count", false));
				bean.setTopDsCode(getAttribute(tElement, "TopDSCode", false));
				bean.setBottomDsCode(getAttribute(tElement, "BottomDSCode", false));
				bean.setUseCache(getAttribute(tElement, "UseCache", false));
				bean.setColSeparator(getAttribute(tElement, "TextExportColSeparator", false));
				bean.setRowSeparator(getAttribute(tElement, "TextExportRowSeparator", false));
				
				procSetp = "step-05-Setting Columns Nodes";
				List<DataColumnBean> columns = this.getColumns(tElement); 
				
				procSetp = "step-06-Setting MultiHeader Nodes";
				MultiHeaderBean multiheaders = this.getMultiHeaders(tElement);
				
				procSetp = "step-04-Setting Params Nodes";
				// The one ParamGroups element is searched three times, once per DS code;
				// getParamGroup returns null for a null or empty code, so a control with no top or
				// bottom code gets null for that dataset.
				Element eleParamGroups = getChild(tElement, XML_NODE_PARAM_GROUPS, true);
				//Main
				DataSetBean ds = this.getParamGroup(eleParamGroups, connectionCode, bean.getDsCode(), bean.getUseCache());
				//Top
				DataSetBean top_ds = this.getParamGroup(eleParamGroups, connectionCode, bean.getTopDsCode(), bean.getUseCache());
				//Bottom
				DataSetBean bottom_ds = this.getParamGroup(eleParamGroups, connectionCode, bean.getBottomDsCode(), bean.getUseCache());
				// Built over the whole document but reads Filters and Orders from this control's
				// element; the same two lists are then passed to every non-null dataset of the
				// control.
				ReportXmlParser rxp = new ReportXmlParser(rootElement);
				List<DataFiltersBean> filters = rxp.getDataNode_filters(tElement);
				List<DataOrderBean>   orders  = rxp.getDataNode_orders(tElement);
				// The null checks cover datasets skipped because their DS code was empty.
				if(ds != null) {
					ds.setExportQuery(true);
					ds.setFilterList(filters);
					ds.setOrderList(orders);
				}
				if(top_ds != null) {
					top_ds.setExportQuery(true);
					top_ds.setFilterList(filters);
					top_ds.setOrderList(orders);
				}
				if(bottom_ds != null) {
					bottom_ds.setExportQuery(true);
					bottom_ds.setFilterList(filters);
					bottom_ds.setOrderList(orders);
				}
				
				bean.setColumnList(columns);
				bean.setMultiHeaderList(multiheaders);
				bean.setDataSet(ds);
				bean.setTopDataSet(top_ds);
				bean.setBottomDataSet(bottom_ds);
				
				
				controllist.add(bean);
			}
		}
		// Stays empty if no Controls element is found; otherwise holds one bean per Control in
		// document order.
		return controllist;
	}
	
	private MultiHeaderBean getMultiHeaders(Element parentElement) throws XmlParsingException {
		MultiHeaderBean multiheaders = new MultiHeaderBean();
		
		procSetp = "step-03-Setting Datasources - Columns";
		Element eleColumns =  getChild(parentElement, this.XML_NODE_MULTIHEADER, false);
		// A missing MultiHeader gives null rather than an empty bean, so the control's
		// multi-header list may be null.
		if (eleColumns == null) return null;
		
		multiheaders.setMaxRow(getAttribute(eleColumns, "MaxRow", false));
		multiheaders.setMaxColumn(getAttribute(eleColumns, "MaxColumn", false));
		
		// Cells are read only when both MaxRow and MaxColumn are positive; otherwise the bean
		// holds just those two values.
		if(multiheaders.getMaxRow() > 0 && multiheaders.getMaxColumn() > 0) {
			List<Element> childrenList = getChildrens(eleColumns, "Cell", false);
			for (int i = 0; i < childrenList.size(); i++) {
				Element tElement = (Element)childrenList.get(i);
				// Missing positions default to 0 and missing spans to 1; for example a Cell with
				// only Col="2" and a caption is added as row 0, col 2, spanning 1 row and 1
				// column.
				String row = "".equals(getAttribute(tElement, "Row", false)) ? "0" : getAttribute(tElement, "Row", false);
				String col = "".equals(getAttribute(tElement, "Col", false)) ? "0" : getAttribute(tElement, "Col", false);
				String rowSpan = "".equals(getAttribute(tElement, "RowSpan", false)) ? "1" : getAttribute(tElement, "RowSpan", false);
				String colSpan = "".equals(getAttribute(tElement, "ColSpan", false)) ? "1" : getAttribute(tElement, "ColSpan", false);
				String caption = getAttribute(tElement, "Caption", true, false);
				
				multiheaders.addCell(row, col, rowSpan, colSpan, caption);
			}
		}

		return multiheaders;
	}
	
	protected DataSetBean getParamGroup(Element eleParamGroups, String connectionCode, String dsCode, String useCache) throws XmlParsingException, SqlMapException {
		// No DS code means this dataset is not used.
		if(dsCode == null || dsCode.length() <= 0) return null;
		
		DataSetBean dataset = new DataSetBean();
		dataset.setConnectionCode(connectionCode);
		dataset.setCode(dsCode);
		dataset.setUseCache(useCache);
		
		procSetp = "step-03-Setting Datasources - ParamGroup";
		List<Element> paramgroup = getChildrens(eleParamGroups, this.XML_NODE_PARAM_GROUP, false);
		// Only the first ParamGroup whose Code equals dsCode is used; if none matches, the dataset
		// is returned with connection, code and cache flag but no params.
		for (int e = 0; e < paramgroup.size(); e++) {
			Element groupEl = paramgroup.get(e);
			String groupDsCode = getAttribute(groupEl, "Code", true);
			if(dsCode.equals(groupDsCode)) {
				procSetp = "step-03-Setting Datasources - Params";
				DataParamsBean parambean = new ReportXmlParser(rootElement).getDataNode_params(groupEl);
				dataset.setParams(parambean);
				break;
			}
		}
		return dataset;
	}
	
	protected List<DataColumnBean> getColumns(Element parentElement) throws XmlParsingException {
		List<DataColumnBean> columns = new ArrayList<DataColumnBean>();
		
		Element eleColumns =  getChild(parentElement, this.XML_NODE_COLUMNS, true);
		// No Columns element gives null, while a Columns element with no Column children gives an
		// empty list.
		if (eleColumns == null) return null;
		
		List<Element> childrenList = getChildrens(eleColumns, "Column", true);
		for (int i = 0; i < childrenList.size(); i++) {
			Element tElement = (Element)childrenList.get(i);
			DataColumnBean column = new DataColumnBean();
			column.setName(getAttribute(tElement, "Name", true));
			column.setCaption(getAttribute(tElement, "Caption", true, false));
			column.setDataType(getAttribute(tElement, "Type", true));
			column.setWidth(getAttribute(tElement, "Width", false));
			column.setColumnWidthType(getAttribute(tElement, "ColumnWidthType", false));
			column.setFormat(getAttribute(tElement, "NumberFormat", false));
			columns.add(column);
		}

		return columns;
	}
	

}
