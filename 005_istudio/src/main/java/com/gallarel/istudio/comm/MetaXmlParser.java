/*
 * Builds a list of variables from the HTTP session and the data params and splices it into a
 * stored request XML. The constructor keeps the XML string; addVariableItemNode merges session
 * attributes with the data-param map, renders each pair as an escaped VariableItem element, and
 * inserts an IsExecuteSQL flag and the VariableValues block just before the last closing arg tag.
 */
package com.gallarel.istudio.comm;

import com.gallarel.istudio.bean.DataParamsBean;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.istudio.comm.util.ParserUtil;
import com.gallarel.portal.comm.xml.XmlParser;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Adds session and data parameter values to a meta request XML.
 */
public class MetaXmlParser extends XmlParser{
	
	private String xml = null; 
	
	public MetaXmlParser(String xml) {
		this.xml = xml;
	}
	
	public String addVariableItemNode(HttpSession session, DataParamsBean dataParams) throws iStudioException {
		
		if(dataParams == null) throw new iStudioException(ErrorCode.ERR_0143, this.getClass(), "Params Node Parsing Failed");
		
		Map<String, String> params = new HashMap<String, String>();
		
		//Session Param add
		Enumeration sessionEnum = session.getAttributeNames();
		String sessionName = "";
		while(sessionEnum.hasMoreElements()) {
			sessionName = sessionEnum.nextElement().toString();
			// Values are turned to text by concatenation, so a null attribute becomes the string
			// null.
			params.put(sessionName, session.getAttribute(sessionName)+"");
		}
		
		//Data Param add (session values take precedence)
		Map<String, String> temp = ParserUtil.dataParamsToMap(dataParams);
		for (String key : temp.keySet()) {
			if(!params.containsKey(key)) {
				params.put(key, temp.get(key));
			}
		}
		
		//Param -> Xml
		String rtnXml = this.xml;
		StringBuffer variableNode = new StringBuffer("<VariableValues>");
		// HashMap iteration gives no fixed order for the VariableItem elements.
		for (String key : params.keySet()) {
			variableNode.append("<VariableItem Name=\""+escapeXml(String.valueOf(key))+"\" Value=\""+escapeXml(String.valueOf(params.get(key)))+"\"/>");
		}
		variableNode.append("</VariableValues>");
		
		//XML Merge
		int idxOfStart = this.xml.lastIndexOf("</arg>");
		// Needs a closing arg tag after index 0; for example "<arg><a/></arg>" becomes
		// "<arg><a/><IsExecuteSQL>True</IsExecuteSQL><VariableValues>...</VariableValues></arg>",
		// while XML without one is returned unchanged and without variables.
		if (idxOfStart > 0) {//정상
			rtnXml = this.xml.substring(0, idxOfStart);
			rtnXml += "<IsExecuteSQL>True</IsExecuteSQL>";
			rtnXml += variableNode.toString();
			rtnXml += this.xml.substring(idxOfStart);
		}
		
		return rtnXml;
	}
	
	// Escapes characters that are not allowed inside an XML attribute value
	private static String escapeXml(String value) {
		// The ampersand is replaced first so the ampersands added by the later entities are not
		// escaped a second time.
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
	
}
