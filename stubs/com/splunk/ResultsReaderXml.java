/*
 * Stand-in for the Splunk SDK for Java (com.splunk), which Maven Central does not serve.
 * Only what the Splunk connectors (core/dao/SplunkDAO, connector/SplunkConnector,
 * outer/connector/SplunkConnector) call. It talks to no Splunk server: Service.connect fails the
 * way a failed login does; argument maps and the XML results reader work locally.
 */
package com.splunk;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the results of a search in XML output mode, one <result> element at a time:
 * <result><field k="name"><value><text>v</text></value></field>...</result>, where the raw
 * event text comes as <field k="_raw"><v>text</v></field>.
 */
public class ResultsReaderXml {

	private final InputStream stream;
	private final XMLStreamReader reader;

	public ResultsReaderXml(InputStream stream) throws IOException {
		this.stream = stream;
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			reader = factory.createXMLStreamReader(stream);
		} catch (XMLStreamException error) {
			throw new IOException(error.getMessage(), error);
		}
	}

	/** Returns the next result, or null after the last one. */
	public Event getNextEvent() throws IOException {
		try {
			while (reader.hasNext()) {
				if (reader.next() == XMLStreamConstants.START_ELEMENT && "result".equals(reader.getLocalName()))
					return readResult();
			}
			return null;
		} catch (XMLStreamException error) {
			throw new IOException(error.getMessage(), error);
		}
	}

	private Event readResult() throws XMLStreamException {
		Event event = new Event();
		String key = null;
		List<String> values = new ArrayList<String>();
		StringBuilder value = null;
		int textDepth = 0;

		while (reader.hasNext()) {
			int type = reader.next();
			if (type == XMLStreamConstants.START_ELEMENT) {
				String name = reader.getLocalName();
				if ("field".equals(name)) {
					key = reader.getAttributeValue(null, "k");
					values.clear();
				} else if (key != null && ("text".equals(name) || "v".equals(name))) {
					if (textDepth == 0)
						value = new StringBuilder();
					textDepth++;
				} else if (textDepth > 0) {
					textDepth++;
				}
			} else if (type == XMLStreamConstants.CHARACTERS || type == XMLStreamConstants.CDATA) {
				if (textDepth > 0)
					value.append(reader.getText());
			} else if (type == XMLStreamConstants.END_ELEMENT) {
				String name = reader.getLocalName();
				if (textDepth > 0) {
					textDepth--;
					if (textDepth == 0)
						values.add(value.toString());
				} else if ("field".equals(name)) {
					if (key != null)
						event.put(key, String.join(",", values));
					key = null;
				} else if ("result".equals(name)) {
					return event;
				}
			}
		}
		return event;
	}

	public void close() throws IOException {
		try {
			reader.close();
		} catch (XMLStreamException error) {
			throw new IOException(error.getMessage(), error);
		} finally {
			stream.close();
		}
	}
}
