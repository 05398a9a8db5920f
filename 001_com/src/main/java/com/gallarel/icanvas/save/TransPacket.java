/*
 * Parses a save request, reads the ReportCode Value attribute and builds one SourceElement for
 * each BizSourceElement under BizSourceElements. Each SourceElement writes its file while it is
 * constructed, so all files are saved during parsing, and the SourceElement field keeps only the
 * last one. The report code is passed at the moment each SourceElement is created, so a ReportCode
 * element must come before BizSourceElements or the earlier ones receive null. Errors are logged
 * and rethrown with the original message appended.
 */
package com.gallarel.icanvas.save;

import com.gallarel.common.CLoger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransPacket {

	public String ReportCode;
	public SourceElement SourceElement;
	public String ErrorMessage;
	public String SavePath;

	private static CLoger cloger = new CLoger();
	
	/**
	 * @param xmlText
	 * @param PacketType
	 * @param savePath 
	 * @throws Exception
	*/
	public TransPacket(String xmlText, String PacketType, String savePath ) throws Exception {
		cloger.debug("save TransPacket  Construct start!");
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		Element element = null;
		ByteArrayInputStream is = null;

		try {
			dbf = DocumentBuilderFactory.newInstance();
			// Any document with a DOCTYPE declaration is rejected at parse time.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			db = dbf.newDocumentBuilder();
			is = new ByteArrayInputStream(xmlText.getBytes("utf-8"));
			doc = db.parse(is);
			doc.getDocumentElement().normalize();
			nodes = doc.getChildNodes();
			node = nodes.item(0);
			
			int len =node.getChildNodes().getLength();
			for (int ii = 0; ii < len; ii++) {
				if (node.getChildNodes().item(ii).getNodeName().equals("ReportCode")){
					element = (Element)node.getChildNodes().item(ii);
					ReportCode = element.getAttribute("Value");
				}
				
				if (node.getChildNodes().item(ii).getNodeName().equals("BizSourceElements")){
					element = (Element)node.getChildNodes().item(ii);
					for (int jj = 0; jj < element.getChildNodes().getLength(); jj++){
						if (element.getChildNodes().item(jj).getNodeName().equals("BizSourceElement")) 
						{
							Element SourceElements = (Element)element.getChildNodes().item(jj);
							
							// Files written by earlier elements stay on disk even if a later one
							// throws.
							SourceElement = new SourceElement(SourceElements, ReportCode, PacketType, savePath);
						}
					}
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Source code generation error \n" + error.getMessage());
		}
	}

	/**
	 * @return TransPacket
	 */
	public TransPacket getTransPacket() {
		cloger.debug("save TransPacket.getTransPacket  call!");
		return this;
	}
}
