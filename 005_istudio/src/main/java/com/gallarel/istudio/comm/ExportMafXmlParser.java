package com.gallarel.istudio.comm;

import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.exception.XmlParsingException;
import com.gallarel.portal.comm.xml.XmlParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Prepares the Excel template of a MAF export for core Export: the Filters and Orders of the
 * root (already applied to the data set's SQL by the caller) are removed, and the SQL of every
 * ComboSource of type SQL is rewritten by QueryParser with the ComboSource's Params (its DSCode
 * names the saved SQL for sqlExecuteType REPORT; without one the template's SQL is used).
 * Returns the template as XML text.
 */
public class ExportMafXmlParser extends XmlParser {

	private StudioLogger loger = new StudioLogger();
	private String templateXml;

	public ExportMafXmlParser(String templateXml) {
		this.templateXml = templateXml;
	}

	public String parsing(String reportCode, HttpSession session, String sqlExecuteType) throws iStudioException {
		try {
			Element root = getRootElement(templateXml);
			root.removeChildren("Filters");
			root.removeChildren("Orders");

			List<Element> combos = new ArrayList<Element>();
			collect(root, "ComboSource", combos);
			ReportXmlParser rxp = new ReportXmlParser(root);
			for (Element combo : combos) {
				if (!"SQL".equals(combo.getAttributeValue("Type"))) continue;

				Element sqlEle = combo.getChild("SQL");
				DataSetBean ds = new DataSetBean();
				ds.setCode(getAttribute(combo, "DSCode", false));
				ds.setConnectionCode(getAttribute(combo, "ConnectionCode", false));
				ds.setSql(sqlEle == null ? "" : sqlEle.getValue());
				ds.setParams(rxp.getDataNode_params(combo));

				// without a DSCode there is no saved SQL to take, so the template's SQL is used
				String execType = (ds.getCode().length() > 0) ? sqlExecuteType : StudioEnum.EXEC_TYPE_DB;
				new QueryParser(ds, reportCode, session, execType).parsing();

				if (sqlEle == null) {
					sqlEle = new Element("SQL");
					combo.addContent(sqlEle);
				}
				sqlEle.setContent(new CDATA(ds.getSql()));
				loger.debug("ExportMafXmlParser.parsing() ComboSource SQL : " + ds.getSql());
			}

			return new XMLOutputter(Format.getRawFormat()).outputString(root);
		} catch (JDOMException e) {
			throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), e);
		} catch (IOException e) {
			throw new iStudioException(ErrorCode.ERR_0131, this.getClass(), e);
		} catch (XmlParsingException e) {
			throw new iStudioException(ErrorCode.ERR_0143, this.getClass(), e);
		}
	}

	private static void collect(Element ele, String name, List<Element> found) {
		Iterator<?> it = ele.getChildren().iterator();
		while (it.hasNext()) {
			Element child = (Element) it.next();
			if (name.equals(child.getName())) found.add(child);
			collect(child, name, found);
		}
	}
}
