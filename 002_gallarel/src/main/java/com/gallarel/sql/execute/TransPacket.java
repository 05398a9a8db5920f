/*
 * Turns one CRUD request packet, given as XML text, into public fields: the packet key, the
 * requesting user's code, the report, execute, connection and execute-type codes, and a DataSet
 * built from the DataTables element. The constructor does all of the parsing in one pass over the
 * root's direct children. Callers then read the fields and call close when they are done, which
 * releases the DataSet.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * CRUD 요청 패킷(TransPacket XML) 해석 클래스
 *
 * <pre>
 * &lt;TransPacket&gt;
 *   &lt;PacketKey Value=".."/&gt;
 *   &lt;AuthInfo UserCode=".."/&gt;
 *   &lt;ExecuteInfo ReportCode=".." ExecuteCode=".." ConnectionCode=".." ExecuteType=".."/&gt;
 *   &lt;DataSet Name=".." Caption=".."&gt;&lt;DataTables&gt;&lt;DataTable ..&gt;..&lt;/DataTable&gt;&lt;/DataTables&gt;&lt;/DataSet&gt;
 * &lt;/TransPacket&gt;
 * </pre>
 */
public class TransPacket {

	/**
	 * Stays null when the root has no PacketKey element; a PacketKey element without a Value
	 * attribute gives "", because DOM getAttribute returns "" for a missing attribute.
	 */
	public String PacketKey = null;
	public AuthInfo AuthInfo = null;
	public ExecuteInfo ExecuteInfo = null;
	/**
	 * Stays null unless a DataSet element has a direct DataTables child.
	 */
	public DataSet DataSet = null;

	private static CLoger cloger = new CLoger();

	/**
	 * @param xmlText TransPacket XML
	 * @throws Exception
	 */
	public TransPacket(String xmlText) throws Exception {
		cloger.debug("execute TransPacket Construct start");

		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		Node node = null;
		Element element = null;
		ByteArrayInputStream is = null;

		try {
			AuthInfo = new AuthInfo();
			ExecuteInfo = new ExecuteInfo();

			dbf = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE declaration in the packet makes parse fail, and the failure comes out of
			// the constructor as the wrapped exception below.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
			is = new ByteArrayInputStream(xmlText.trim().getBytes("utf-8"));
			// The text is trimmed before its UTF-8 bytes are parsed, because whitespace before an
			// XML declaration makes the parser reject the document; a null xmlText fails here and
			// is wrapped like any other error.
			doc = db.parse(is);
			doc.getDocumentElement().normalize();

			node = doc.getDocumentElement();
			NodeList nodes = node.getChildNodes();

			// Only direct children of the root are read, and names match exactly, case included.
			// Unknown elements are ignored, and a repeated element overwrites the values the
			// earlier one set.
			for (int ii = 0; ii < nodes.getLength(); ii++) {
				// Skips whitespace text and comment nodes between the elements.
				if (nodes.item(ii).getNodeType() != Node.ELEMENT_NODE) continue;

				element = (Element) nodes.item(ii);

				if (element.getNodeName().equals("PacketKey")) {
					PacketKey = element.getAttribute("Value");
				} else if (element.getNodeName().equals("AuthInfo")) {
					AuthInfo.setUserCode(element.getAttribute("UserCode"));
				} else if (element.getNodeName().equals("ExecuteInfo")) {
					ExecuteInfo.setReportCode(element.getAttribute("ReportCode"));
					ExecuteInfo.setExecuteCode(element.getAttribute("ExecuteCode"));
					ExecuteInfo.setConnectionCode(element.getAttribute("ConnectionCode"));
					ExecuteInfo.setExecuteType(element.getAttribute("ExecuteType"));
				} else if (element.getNodeName().equals("DataSet")) {
					NodeList children = element.getChildNodes();
					for (int jj = 0; jj < children.getLength(); jj++) {
						// This loop does not filter by node type, but text nodes are named "#text"
						// and never match; if several DataTables children exist, the last one's
						// DataSet is kept.
						if (children.item(jj).getNodeName().equals("DataTables")) {
							DataSet = new DataSet(children.item(jj).getChildNodes());
							// Name and Caption come from the DataSet element itself, not from
							// DataTables, and are set after the DataSet is built.
							DataSet.Name = element.getAttribute("Name");
							DataSet.Caption = element.getAttribute("Caption");
						}
					}
				}
			}

			// ExecuteInfo cannot be null here because it was created before parsing began.
			cloger.debug("PacketKey : " + PacketKey + ", ConnectionCode : " + ExecuteInfo.getConnectionCode());
		} catch (Exception error) {
			cloger.error(error);
			// The original exception is only logged just above; callers get its message text in a
			// new Exception, without it attached as the cause.
			throw new Exception("TransPacket generation error. " + error.getMessage());
		}
	}

	/**
	 * 객체 소멸
	 */
	public void close() {
		try {
			// A second call finds DataSet null and does nothing, and an error from DataSet.close
			// is logged rather than thrown.
			if (DataSet != null) {
				DataSet.close();
				DataSet = null;
			}
		} catch (Exception error) {
			cloger.error(error);
		}
	}
}
