package com.gallarel.swf;

import com.gallarel.common.CLoger;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the chart request XML (request parameter strXML) into an XChart:
 * <pre>
 * &lt;Chart Title="" SubTitle="" Style="" AxisXTitle="" AxisYTitle="" Width="400" Height="300" Animation="true" Looping="false"&gt;
 *     &lt;Series Name="" Values="10;20;30" XValues="A;B;C"/&gt;
 * &lt;/Chart&gt;
 * </pre>
 * Values goes to SwiffChart as it is; XValues is split at ";" into the category labels.
 */
public class ChartParser
{
	static CLoger 	cloger 			= new CLoger();

	String			ErrorMessage 	= null;

	public String getErrorMessage()
	{
		return ErrorMessage;
	}

	/**
	 * Returns null with ErrorMessage set when the XML is missing or does not parse.
	 */
	public XChart Parser(String xml)
	{
		DocumentBuilderFactory dbf 	= null;
		Element root 				= null;
		NodeList nodes 				= null;
		XChart chart 				= new XChart();
		ChartSeries[] series 		= null;

		try
		{
			dbf 	= DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root 	= dbf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();

			chart.setTitle(root.getAttribute("Title"));
			chart.setSubTitle(root.getAttribute("SubTitle"));
			chart.setStyle(root.getAttribute("Style"));
			chart.setAxisXTitle(root.getAttribute("AxisXTitle"));
			chart.setAxisYTitle(root.getAttribute("AxisYTitle"));
			chart.setWidth(root.getAttribute("Width").length() > 0 ? Double.parseDouble(root.getAttribute("Width")) : 0);
			chart.setHeight(root.getAttribute("Height").length() > 0 ? Double.parseDouble(root.getAttribute("Height")) : 0);
			chart.setAnimation(Boolean.valueOf(root.getAttribute("Animation")));
			chart.setLooping(Boolean.valueOf(root.getAttribute("Looping")));

			nodes 	= root.getElementsByTagName("Series");
			series 	= new ChartSeries[nodes.getLength()];

			for(int ii = 0; nodes.getLength() > ii; ii++)
			{
				Element node 		= (Element)nodes.item(ii);

				series[ii] 			= new ChartSeries();
				series[ii].Name 	= node.getAttribute("Name");
				series[ii].Values 	= node.getAttribute("Values");
				series[ii].XValues 	= node.getAttribute("XValues").split(";");
			}
			chart.setCharSeries(series);

			return chart;
		}
		catch(Exception error)
		{
			ErrorMessage 	= error.getMessage();

			cloger.error(error);

			return null;
		}
	}
}
