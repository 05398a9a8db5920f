/*
 * Parses an XML request string into the public fields that describe one execution: packet key,
 * user code, report/execute/connection codes with a derived JSP path, parameters and a data set.
 * The constructor walks the direct children of the root element once and matches each by element
 * name, so a repeated element overwrites what an earlier one set. The JSP path is only stored
 * after it is checked to lie under the source folder. Any failure is logged and rethrown as a
 * single exception with the original message appended.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * 
 * 描述：xml解释引擎
 * 
 */
public class TransPacket {

	public String PacketKey;
	public AuthInfo AuthInfo;
	public ExecuteInfo ExecuteInfo;
	public DataSet DataSet;
	public Parameter Parameter;
	public String ErrorMessage;
	

	/**
	 * Static logger shared by every instance of this class.
	 */
	private static CLoger cloger = new CLoger();
	
	/**
	 * @param xmlText
	 * @param srcPath
	 * @throws Exception
	 */
	public TransPacket(String xmlText, String srcPath) throws Exception {
		cloger.debug("execute TransPacket Construct  start");
		String  UserCode= null;
		String ReportCode = null;
		String ExecuteCode = null;
		String ConnectionCode = null;
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		Element element = null;
		ByteArrayInputStream is = null;

		try {
			// These three holders always exist after construction, but DataSet stays null unless a
			// DataSet element with a DataTables child is present.
			AuthInfo = new AuthInfo();
			ExecuteInfo = new ExecuteInfo();
			Parameter = new Parameter();
			
			cloger.debug("TransPacket xmlText="+xmlText+", srcPath="+srcPath);
			
			dbf = DocumentBuilderFactory.newInstance();
			// Any document containing a DOCTYPE declaration fails to parse, so no DTD or declared
			// entity is ever processed.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
			is = new ByteArrayInputStream(xmlText.getBytes("utf-8"));
			doc = db.parse(is);
			doc.getDocumentElement().normalize();
			cloger.debug("root = "+doc.getDocumentElement().getNodeName());
			nodes = doc.getChildNodes();
			// The first child of the document is the root element, because a DOCTYPE node, the
			// only other node allowed to precede it, is rejected above.
			node = nodes.item(0);
			
			int len =node.getChildNodes().getLength();
			for (int ii = 0; ii < len; ii++) {
				if (node.getChildNodes().item(ii).getNodeName().equals("PacketKey")){
					element = (Element)node.getChildNodes().item(ii);
					PacketKey = element.getAttribute("Value");
				}
				if (node.getChildNodes().item(ii).getNodeName().equals("AuthInfo")){
					element = (Element)node.getChildNodes().item(ii);
					UserCode = element.getAttribute("UserCode");
					AuthInfo.setUserCode(UserCode);				
				}
				if (node.getChildNodes().item(ii).getNodeName().equals("ExecuteInfo")){
					element = (Element)node.getChildNodes().item(ii);
					ReportCode = element.getAttribute("ReportCode");
					ExecuteCode = element.getAttribute("ExecuteCode");
					ConnectionCode = element.getAttribute("ConnectionCode");
					// For example, srcPath "/web/src", ReportCode "R1" and ExecuteCode "main" give
					// "/web/src/R1/main.jsp".
					String fullPath = srcPath +"/" + ReportCode + "/" + ExecuteCode + ".jsp";
					// Both checks compare canonical paths, so a ReportCode such as "../x" resolves
					// outside srcPath and the packet is rejected before any field is set.
					if (!isInside(new File(srcPath), new File(srcPath + "/" + ReportCode))
							|| !isInside(new File(srcPath + "/" + ReportCode), new File(fullPath))) {
						throw new Exception("Invalid execute path.");
					}
					ExecuteInfo.FullPath = fullPath;
					ExecuteInfo.setExecuteCode(ExecuteCode);
					ExecuteInfo.setReportCode(ReportCode);
					ExecuteInfo.setConnectionCode(ConnectionCode);
				}
				if (node.getChildNodes().item(ii).getNodeName().equals("ParamSet")){
					for (int jj = 0; jj < node.getChildNodes().item(ii).getChildNodes().getLength(); jj++)
					{
						element = (Element)node.getChildNodes().item(ii).getChildNodes().item(jj);
						// Each ParamSet child is read positionally: its first child's text is the
						// parameter name and its second child's text is the value.
						Parameter.setValue(element.getChildNodes().item(0).getTextContent(), element.getChildNodes().item(1).getTextContent());
					}
				}
				if (node.getChildNodes().item(ii).getNodeName().equals("DataSet")){
					Element tablesElement = (Element)node.getChildNodes().item(ii);
					for (int jj=0;jj<tablesElement.getChildNodes().getLength();jj++){
						if (tablesElement.getChildNodes().item(jj).getNodeName().equals("DataTables")){
							Element tableElement = (Element)tablesElement.getChildNodes().item(jj);
							NodeList tableNodes = tableElement.getChildNodes();
							// If several DataTables children exist, each one replaces the previous
							// DataSet, so only the last is kept.
							DataSet = new com.gallarel.icanvas.execute.DataSet(tableNodes);
							// Caption and Name come from the enclosing DataSet element, not from
							// DataTables.
							DataSet.Caption = tablesElement.getAttribute("Caption");
							DataSet.Name = tablesElement.getAttribute("Name");
						}
					}
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			// The cause is logged with its stack and only its message survives in the new
			// exception.
			throw new Exception("Source code generation error. \n"+ error.getMessage());
		}
	}

	/**
	 * @return TransPacket
	 */
	public TransPacket getTransPacket() {
		// Returns this same instance; nothing is copied.
		return this;
	}

	/**
	 * Canonical paths resolve ".." and "."; for example, base "/app/src" and target
	 * "/app/src/../etc" give "/app/etc", which is rejected, while appending the separator stops
	 * "/app/src2" from matching "/app/src".
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String b = base.getCanonicalPath();
		String t = target.getCanonicalPath();
		return t.equals(b) || t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}

	
}
