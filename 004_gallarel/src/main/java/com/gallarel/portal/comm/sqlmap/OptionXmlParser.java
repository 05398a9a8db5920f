/*
 * Loads option lists from XML resources on the classpath into lists of maps. Each direct child of
 * the root element becomes one map, keyed by the upper-cased names of that child's sub-elements.
 * parsing_combo returns the combo list as read, or null when its resource is not found.
 * parsing_compound reads the compound list the same way. When given a language code, it then
 * replaces each entry's COMPOUND_VALUE with a localized message whenever the entry's LANG_CODE
 * resolves to a non-empty one.
 */
package com.gallarel.portal.comm.sqlmap;

import com.gallarel.portal.comm.message.XMLMessageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class OptionXmlParser {


	public List<Map> parsing_combo() throws Exception
	{
		List<Map> retList = null;

		String comboXml_scannedDir = "/com/gallarel/portal/option/combo.xml";
		InputStream is = this.getClass().getResourceAsStream(comboXml_scannedDir);
		if(is!=null) {
			retList = xmlReader(is);
		}
		
		return retList;
	}
	
	public List<Map> parsing_compound() throws Exception
	{
		// With no language code, no message loader is created, so every COMPOUND_VALUE comes back
		// exactly as written in the XML.
		return parsing_compound(null);
	}	
	
	public List<Map> parsing_compound(String lang_code) throws Exception
	{
		List<Map> retList = null;

		String compoundXml_scannedDir = "/com/gallarel/portal/option/compound.xml";
		InputStream is = this.getClass().getResourceAsStream(compoundXml_scannedDir);
		if(is!=null) {
			retList = xmlReader(is);
		}
		
		// mLoader stays null when no language code is given or the loader constructor throws; the
		// exception is swallowed and values are then left unlocalized.
		XMLMessageLoader mLoader = null;
		if(lang_code != null && lang_code.length()>0) {
			try {
				mLoader = new XMLMessageLoader(lang_code);
			} catch(Exception ex) {}
		}
		
		for(int i=0;i < retList.size();i++)
		{
			Map<String, String> info = (Map<String, String>)retList.get(i);
			String compound_value = info.get("COMPOUND_VALUE");
			String compound_lang_code = info.get("LANG_CODE");
			String compound_lang_name = "";
			if(mLoader!=null && compound_lang_code != null && compound_lang_code.length()>0) {
				compound_lang_name = mLoader.getMessage(compound_lang_code);
			}
			// An empty lookup keeps the XML value. For example, if an entry's LANG_CODE resolves
			// to "Steel", COMPOUND_VALUE becomes "Steel".
			if(compound_lang_name.length() > 0) {
				compound_value = compound_lang_name;
			}
			info.put("COMPOUND_VALUE", compound_value);
		}

		return retList;
	}
	
	private List<Map> xmlReader(InputStream fis) throws Exception
	{
		List<Map> retList = new ArrayList<Map>();

		SAXBuilder builder = new SAXBuilder();
		// do not resolve external entities
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		Document doc = builder.build(fis);
		Element sourceElement = doc.getRootElement();

		// Only direct children of the root become rows, and only their immediate child elements
		// become columns. A repeated sub-element name keeps the text of its last occurrence,
		// because later puts overwrite earlier ones.
		List<?> list = sourceElement.getChildren();

		Iterator<?> it = list.iterator();
		while (it.hasNext())
		{
			Map<String,String> retMap = new HashMap<String,String>();

			Element tElement = (Element) it.next();
			List elementList = tElement.getChildren();
			for(int i=0;i<elementList.size();i++)
			{
				tElement = (Element)elementList.get(i);
				String key = tElement.getName();
				String val = tElement.getText();
				// Upper-casing lets callers read an element such as compound_value under the key
				// COMPOUND_VALUE.
				key = key.toUpperCase();
				retMap.put(key, val);
			}


			retList.add(retMap);
		}

		return retList;
	}

}
