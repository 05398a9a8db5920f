/*
 * Collects a success flag, an error message and string key/value pairs, then serializes them on
 * demand into a ReturnPacket XML document with IsSuccess, Exception and ReturnValues children. The
 * pairs are kept in a HashMap, so their order in the output follows the map's iteration order, not
 * the order of addValue calls. Serialization failures do not throw; the method returns null and
 * records the message in ErrMessage.
 */
package com.gallarel.icanvas.save;

import com.gallarel.common.CLoger;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
	public boolean IsSuccess = true;
	public String ErrMessage = null;
	/**
	 * Adding an existing key replaces its value, so each key appears at most once in the output.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	private static CLoger cloger = new CLoger();

	/**
	 * @param key
	 * @param value
	 */
	public void addValue(String key, String value) {
		map.put(key, value);
	}

	public void clearValue() {
		map.clear();
	}

	/**
	 * @param key
	 */
	public void removeValue(String key) {
		map.remove(key);
	}

	/**
	 * @return ReturnPacket
	 */
	public String getReturnPacket()
	{
		cloger.debug("save ReturnPacket.getReturnPacket call");
		StringBuffer buffer = new StringBuffer(1024*50);
		String result = null;
		
		try {
			// 创建DocumentBuilderFactory对象
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			// 创建DocumentBuilder对象
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
			// 获取DOM文档对象
			Document doc = parser.newDocument();
			// 在DOM文档对象doc中创建跟元素<ReturnPacket>
			Element root = doc.createElement("ReturnPacket");
			// 向DOM文档对象doc中添加根节点<ReturnPacket>
			doc.appendChild(root);
			// 在根节点<ReturnPacket>下创建子节点<IsSuccess>
			Element IsSuccess = doc.createElement("IsSuccess");
			// Written as the text "true" or "false" in the Value attribute.
			IsSuccess.setAttribute("Value", new Boolean(this.IsSuccess).toString());
			root.appendChild(IsSuccess);
			// 在根节点<ReturnPacket>下创建子节点<Exception>
			Element Exception = doc.createElement("Exception");
			// When ErrMessage is null the DOM leaves the element without text, producing an empty
			// Exception element.
			Exception.setTextContent(ErrMessage);
			root.appendChild(Exception);
			// 创建子节点<ReturnValues>
			Element ReturnValues = doc.createElement("ReturnValues");
			// 循环写入键值对儿
			Iterator<String> it = map.keySet().iterator();
			String key = null;
			String value = null;
			while (it.hasNext()) {
				key = (String) it.next();
				value = (String) map.get(key);
				Element ReturnValue = doc.createElement("ReturnValue");
				ReturnValue.setAttribute("Key", key);
				ReturnValue.setTextContent(value);
				// 向子节点<ReturnValues>添加<ReturnValue>
				ReturnValues.appendChild(ReturnValue);
			}
			// 向根节点添加子节点<ReturnValues>
			root.appendChild(ReturnValues);
			// 创建TransformerFactory对象
			TransformerFactory factory = TransformerFactory.newInstance();
			// 创建Transformer对象
			Transformer former = factory.newTransformer();
			// "no" keeps the XML declaration at the top of the output.
			former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"no");
			former.setOutputProperty(OutputKeys.INDENT,"yes"); 
			StringWriter sw = new StringWriter();
			StreamResult sr = new StreamResult(sw);
			DOMSource source = new DOMSource(doc);
			former.transform(source, sr);
			cloger.debug("result == " + sw.toString());
			result = sw.toString();
		}catch (Exception error){
			// Overwrites any message set earlier, and the method then returns null.
			ErrMessage = error.getMessage();
			cloger.error(error);
		}
		finally{
			if(buffer != null){
				buffer = null;
			}
		}		
		return result;
	}
}
