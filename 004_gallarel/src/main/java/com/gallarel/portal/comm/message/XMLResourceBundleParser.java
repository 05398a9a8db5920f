/*
 * Parses a message XML file into a key-to-text map with JDOM. Both parsing overloads feed
 * xmlReader, which reads the direct children of the root element and keeps those named entry.
 */
package com.gallarel.portal.comm.message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class XMLResourceBundleParser {
	public Map<String,String> parsing(InputStream fis) throws Exception{
		Map<String,String> retMap = xmlReader(fis);
		
		return retMap;
	}

	public Map<String,String> parsing(String fileFullPath) throws Exception{
		// Opens the file by path and reads it with the shared reader.
		InputStream fis = new FileInputStream(fileFullPath);
		Map<String,String> retMap = xmlReader(fis);
		
		return retMap;
	}

	private Map<String,String> xmlReader(InputStream fis) throws Exception{
		Map<String,String> retMap = new HashMap<String,String>();

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = builder.build(fis);
		Element sourceElement = doc.getRootElement();
		
		// Only direct children of the root are examined; nested entries are ignored.
		List list = sourceElement.getChildren();
		
		Iterator it = list.iterator();
		
		while(it.hasNext()){
			Element tElement = (Element)it.next();
			
			if ("entry".equals(tElement.getName())){
				// An entry without a key attribute is stored under a null key. A repeated key
				// keeps the last value.
				String key = tElement.getAttributeValue("key");

				// getValue joins the text of all descendants, so <entry key="a">Hi
				// <b>x</b></entry> gives "Hi x".
				String val = tElement.getValue();
				retMap.put(key, val);
			}
		}
		
		return retMap;
	}
	
	/**
	 * Parses one fixed file and discards the result; only a parse error prints anything.
	 */
	public static void main(String[] args){
		XMLResourceBundleParser parser = new XMLResourceBundleParser();
		try {
			parser.parsing("D:/workspace/matrix/src/com/gallarel/portal/comm/message/message_ko.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
