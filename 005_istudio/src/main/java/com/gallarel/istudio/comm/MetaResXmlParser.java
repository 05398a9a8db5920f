package com.gallarel.istudio.comm;

import com.gallarel.istudio.bean.DataSetBean;
import com.gallarel.istudio.bean.MetaMakeSQLResBean;
import com.gallarel.istudio.comm.exception.MetaServerException;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.xml.XmlParser;

import java.io.IOException;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads the answer of the MetaCube server to a meta layout with IsExecuteSQL: the generated SQL
 * is the text of the first element named SQL (namespaces ignored); an answer wrapped as text in
 * an element (a service envelope) is read inside out. An element named Error, ErrorMessage or
 * Fault with text is the server's error. A ConnectionCode element or attribute of the SQL
 * element sets the data set's connection.
 */
public class MetaResXmlParser extends XmlParser {

	private StudioLogger loger = new StudioLogger();

	public MetaResXmlParser() {
	}

	public MetaMakeSQLResBean parsing(String metaResXml, DataSetBean dataSet) throws MetaServerException, iStudioException {
		if (metaResXml == null || metaResXml.trim().length() == 0) {
			throw new MetaServerException(ErrorCode.ERR_0601, this.getClass(), "META result is empty");
		}
		Element root = parse(metaResXml.trim());
		Element sqlEle = find(root, "SQL");
		if (sqlEle == null) {
			// result sent as escaped XML text inside the envelope
			Element inner = findEmbedded(root);
			if (inner != null) {
				root = inner;
				sqlEle = find(root, "SQL");
			}
		}

		String error = getText(root, "Error");
		if (error == null) error = getText(root, "ErrorMessage");
		if (error == null) error = getText(root, "Fault");
		if (error != null) {
			throw new MetaServerException(ErrorCode.ERR_0601, this.getClass(), error);
		}

		if (sqlEle == null || sqlEle.getValue().trim().length() == 0) {
			throw new MetaServerException(ErrorCode.ERR_0601, this.getClass(), "SQL not found in META result");
		}

		MetaMakeSQLResBean bean = new MetaMakeSQLResBean();
		bean.setSql(sqlEle.getValue().trim());

		String connectionCode = sqlEle.getAttributeValue("ConnectionCode");
		if (connectionCode == null) connectionCode = getText(root, "ConnectionCode");
		if (connectionCode != null && connectionCode.length() > 0 && dataSet != null) {
			dataSet.setConnectionCode(connectionCode);
		}
		loger.debug("MetaResXmlParser.parsing() SQL : " + bean.getSql());
		return bean;
	}

	private Element parse(String xml) throws iStudioException {
		try {
			return getRootElement(xml);
		} catch (JDOMException e) {
			throw new iStudioException(ErrorCode.ERR_0601, this.getClass(), e);
		} catch (IOException e) {
			throw new iStudioException(ErrorCode.ERR_0601, this.getClass(), e);
		}
	}

	/**
	 * First element (depth first, the element itself included) with that local name, any case.
	 */
	private static Element find(Element ele, String name) {
		if (ele.getName().equalsIgnoreCase(name)) return ele;
		Iterator<?> it = ele.getChildren().iterator();
		while (it.hasNext()) {
			Element found = find((Element) it.next(), name);
			if (found != null) return found;
		}
		return null;
	}

	private static String getText(Element root, String name) {
		Element ele = find(root, name);
		if (ele == null) return null;
		String text = ele.getValue().trim();
		return text.length() > 0 ? text : null;
	}

	/**
	 * Root of the first leaf element whose text is itself an XML document, or null.
	 */
	private Element findEmbedded(Element ele) {
		if (ele.getChildren().isEmpty()) {
			String text = ele.getText().trim();
			if (text.startsWith("<")) {
				try {
					return getRootElement(text);
				} catch (Exception e) {
					return null;
				}
			}
			return null;
		}
		Iterator<?> it = ele.getChildren().iterator();
		while (it.hasNext()) {
			Element found = findEmbedded((Element) it.next());
			if (found != null) return found;
		}
		return null;
	}
}
