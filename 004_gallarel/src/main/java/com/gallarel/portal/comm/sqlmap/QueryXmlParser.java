/*
 * Reads an XML file of query definitions into a map from each root child's id attribute to that
 * child's text content. Callers pass either an open stream or a filesystem path, and both feed the
 * same private reader.
 */
package com.gallarel.portal.comm.sqlmap;

import com.gallarel.common.CLoger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class QueryXmlParser
{
	public static final char DOT = '.';		// 도트기호
	public static final char SLASH = '/';	// '/' 기호
	public static final String XML_SUFFIX = ".xml";

	
	public static Map<String, String> parsing(InputStream fis) throws Exception
	{
		Map<String, String> retMap = xmlReader(fis);		
				
		return retMap;
	}
	
	public static Map<String, String> parsing(String fileFullPath) throws Exception
	{
		// The path is opened as a plain file on disk, not looked up on the classpath.
		InputStream fis = new FileInputStream(fileFullPath);
		Map<String, String> retMap = xmlReader(fis);		
				
		return retMap;
	}
	
		
	private static Map<String, String> xmlReader(InputStream fis) throws Exception
	{
		Map<String, String> retMap = new HashMap<String, String>();
		CLoger loger = new CLoger();

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = builder.build(fis);
		Element sourceElement = doc.getRootElement();

		List<?> list = sourceElement.getChildren();

		Iterator<?> it = list.iterator();
		while (it.hasNext())
		{
			Element tElement = (Element) it.next();
			// A duplicate id keeps the last element. A child without an id attribute is stored
			// under a null key, which HashMap permits.
			String key = tElement.getAttributeValue("id");
			loger.debug("[PORTAL] XmlParser.xmlReader() : "+key+" / "+ tElement.getValue());
			// getValue concatenates the text of all descendants, so any nested markup inside a
			// query element is flattened into one string.
			String val = tElement.getValue();
			retMap.put(key, val);
		}

		return retMap;
	}

	/**
	 * Manual entry point that parses one fixed file and prints the stack trace of any exception.
	 */
	public static void main(String[] args) 
	{
		try
		{
			parsing("D:/workspace/matrix/src/com/gallarel/portal/comm/sqlmap/oracle/SqlMap-portal-comm.xml");
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}	
	
}
