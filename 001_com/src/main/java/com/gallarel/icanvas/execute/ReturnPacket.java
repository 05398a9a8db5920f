/*
 * Carries the outcome of an SQL call (a packet key, a success flag, an error message and string
 * key/value pairs held in a Parameter) and serializes it to XML in getReturnPacket. addValue,
 * removeValue, clearValue and getValue all delegate to the Parameter's map. The XML has a
 * ReturnPacket root with PacketKey and IsSuccess as Value attributes, an Exception element holding
 * the message, and one ReturnVal per map entry under ReturnValues.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReturnPacket {
	// Return Sql Packet Key  
	public String PacketKey = null; 		
	// isSuccess : Return Sql Success
	public boolean IsSuccess = false;
	// Return values
	public Parameter Parameter;
	// Exeption String Message 
	public String ErrMessage = null;
	
	private static CLoger cloger =  new CLoger();
	
	public ReturnPacket(){
		// Creating the Parameter here gives the value methods a map to work on unless a caller
		// reassigns the public field.
		Parameter = new Parameter();
	}
	
	public void addValue(String key, String value) {
		cloger.debug("execute ReturnPacket.addValue(String, String) start");
		Parameter.setValue(key, value);
	}
	
	public void clearValue(){
		cloger.debug("execute ReturnPacket.clearValue  start");
		try{
			Parameter.clear();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void removeValue(String key) {
		cloger.debug("execute ReturnPacket.removeValue  start");
		try{
			Parameter.remove(key);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The lookup also stores the result in the Parameter's Value field; a missing key returns
	 * null.
	 */
	public String getValue(String key) {
		cloger.debug("execute ReturnPacket.getValue  start");
		return Parameter.getValue(key);
	}
	
	public String getReturnPacket(){
		cloger.debug("execute ReturnPacket.getReturnPacket call");
		
		StringBuffer s = new StringBuffer(50 * 1024);
		String result = null;
		try {
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
			Document doc = parser.newDocument();
			
			Element root = doc.createElement("ReturnPacket");
			doc.appendChild(root);
			Element packetKey = doc.createElement("PacketKey");
			packetKey.setAttribute("Value",this.PacketKey);
			root.appendChild(packetKey);
			Element isSuccess = doc.createElement("IsSuccess");
			// The flag is written as the text "true" or "false".
			isSuccess.setAttribute("Value",(new Boolean(this.IsSuccess)).toString());		
			root.appendChild(isSuccess);
			Element exception = doc.createElement("Exception");
			exception.setTextContent(ErrMessage);
			root.appendChild(exception);		
			Element ReturnValues = doc.createElement("ReturnValues");
			
			// ReturnVal order follows HashMap iteration, so it is unspecified and can differ from
			// insertion order.
			Iterator<String> it = this.Parameter.hm.keySet().iterator();
			String key = null;
			String value = null;
			while(it.hasNext()){
				key = it.next();
				value = this.Parameter.hm.get(key);
				Element ReturnValue = doc.createElement("ReturnVal");
				ReturnValue.setAttribute("Key",key);	
				ReturnValue.setTextContent(value);		
				ReturnValues.appendChild(ReturnValue);
			}
			root.appendChild(ReturnValues);

			// XML Parse string 		
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer former = factory.newTransformer();			
			// Unlike DbConnection.Execute, this keeps the XML declaration, because this string is
			// the method's result.
			former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			former.setOutputProperty(OutputKeys.INDENT, "yes");	
			
			// 환경출력용
			StringWriter sw = new StringWriter();
			StreamResult  sr = new StreamResult(sw);
			
			DOMSource source = new DOMSource(doc);
			former.transform(source, sr);
			
			cloger.debug("result == " + sw.toString());		

			result = sw.toString();
			
		} catch (Exception error) {
			// On failure the message is stored in ErrMessage and null is returned rather than
			// thrown, so callers must check the result for null.
			this.ErrMessage = error.getMessage();
			cloger.error(error);
		} finally {
			if(s != null) s = null;
		}		
		return result;
	}

}
