/*
 * Parses an XML string into a JDOM tree and reads children and attributes from it, turning missing
 * required data into an XmlParsingException. getRootElement encodes the string with the charset in
 * XMatrix.DBMS_CHARSET and builds a document with external general entities, external parameter
 * entities and external DTD loading turned off. It returns the root element, from which the other
 * methods walk the tree. The class is abstract but declares no abstract methods, so it is used
 * through a subclass.
 */
package com.gallarel.portal.comm.xml;

import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.exception.XmlParsingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public abstract class XmlParser {

	public Element getRootElement(String inputxml) throws JDOMException,IOException {

		InputStream is = new ByteArrayInputStream(inputxml.getBytes(XMatrix.DBMS_CHARSET));
		SAXBuilder builder = new SAXBuilder();
		// 외부 엔티티 및 외부 DTD 로딩 차단
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(is);

		Element rootElement = doc.getRootElement();

		return rootElement;
	}

	/**
	 * JDOM's getChild returns the first direct child with this name in no namespace; when none
	 * exists, null is returned unless required is true, in which case an exception is thrown.
	 */
	public Element getChild(Element parentNode, String childName, boolean required) throws XmlParsingException {
		Element element = parentNode.getChild(childName);

		if (required == true && element == null) {
			throw new XmlParsingException("Element not found : " + childName);
		}

		return element;
	}

	/**
	 * 부모 Element 아래 자식 Element 중 childName의 Element List를 반환 한다.
	 */
	public List<Element> getChildrens(Element parentEle, String childName, boolean required) throws XmlParsingException {

		// Only direct children are scanned, and getName compares the local name, so every matching
		// child is collected in document order.
		Iterator<?> it = parentEle.getChildren().iterator();

		List<Element> childrenList = new ArrayList<Element>();
		while (it.hasNext()) {
			Element tElement = (Element) it.next();

			if (!childName.equals(tElement.getName())) {
				continue;
			}

			childrenList.add(tElement);
		}

		// When nothing matched and required is false, the empty list is returned rather than null.
		if (required == true && childrenList.size() <= 0) {
			throw new XmlParsingException("Element not found : " + childName);
		}

		return childrenList;
	}

	public String getAttribute(Element ele, String attrCode, boolean required) throws XmlParsingException {
		return getAttribute(ele, attrCode, required, true);
	}

	/**
	 * With emptyCheck true, an empty value counts as missing; with false, only an absent attribute
	 * does. For a="" and required true, the first case throws and the second returns "".
	 */
	public String getAttribute(Element ele, String attrCode, boolean required, boolean emptyCheck) throws XmlParsingException {

		// A null element yields "" even when required is true, so a missing optional parent never
		// throws here.
		if (ele == null) {
			return "";
		}

		String attrVal = ele.getAttributeValue(attrCode);

		if (emptyCheck) {
			if (attrVal == null || attrVal.length() <= 0) {
				// 필수 데이터 이면...
				if (required == true) {
					throw new XmlParsingException("Attribute not found : " + attrCode);
				}
				attrVal = "";
			}
		} else {
			if (attrVal == null) {
				// 필수 데이터 이면...
				if (required == true) {
					throw new XmlParsingException("Attribute not found : " + attrCode);
				}
				attrVal = "";
			}
		}

		return attrVal;

	}
}
