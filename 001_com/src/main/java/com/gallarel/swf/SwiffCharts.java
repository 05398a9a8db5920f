/*
 * Builds a chart, or a set of style thumbnails, with the SwiffChart library from request
 * parameters and sends a reply that starts with "0". A constructor stores the request together
 * with either a JspWriter or the response output stream, and reads strXML, styleType and
 * requestType. execute then parses the XML into an XChart, fills a SwiffChart object and hands the
 * reply text to write. requestType chooses what is generated, while m_Output, fixed by the
 * constructor used, chooses how write sends it. Failures are recorded in ErrorMessage and reported
 * as false.
 */
package com.gallarel.swf;

import com.globfx.swiffchart.SwiffChart;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.util.Convert;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public class SwiffCharts extends SwfConfig
{
	/**
	 * These values serve both RequestType and m_Output: 1 means the style thumbnail list and 2
	 * means a chart.
	 */
	public final static int StyleList	= 1;
    public final static int Chart 		= 2;

    public final static String SWF 		= "SWF";
    public final static String JPG 		= "JPG";

    static CLoger cloger 		= new CLoger();

    /**
     * m_ZIP and m_Convert are used only by write in Chart mode, to build the payload and its
     * length header.
     */
    Zip			m_ZIP			= new Zip();

    Convert		m_Convert			= new Convert();


    HttpServletRequest  m_REQ   	= null;

    HttpServletResponse 	m_RES       = null;

    JspWriter           		m_JSP       = null;

    OutputStream        		m_OUT       = null;

    ChartParser 			chartparser		= new ChartParser();

    String				ErrorMessage 	= null;

    XChart 			gcChart 		= null;

    String				XML				= null;
    String				StyleFolder		= null;
    int					RequestType		= -1;
    int           			m_Output    		= Chart;

    /**
    * Get the error message string
    * @return String: error message
    */
    public String getErrorMessage()
    {
    	return ErrorMessage;
    }

    /**
     * With this constructor m_RES and m_OUT stay null, and write prints plain text to the
     * JspWriter.
     */
    public SwiffCharts(HttpServletRequest req, JspWriter out)
    	throws Exception
    {
        try
        {
            m_REQ   = req;
            m_JSP   = out;

            m_Output = StyleList;
            initialize();
        }
        catch(Exception error)
        {
            throw error;
        }
    }

    /**
     * The response stream is opened here, before any parameter is read.
     */
    public SwiffCharts(HttpServletRequest req, HttpServletResponse res)
    	throws Exception
    {
        try
        {
            m_REQ   = req;
            m_RES   = res;

            m_OUT   = m_RES.getOutputStream();

            m_Output = Chart;
            initialize();
        }
        catch(Exception error)
        {
        	cloger.error(error);
            throw error;
        }
    }

    /**
     * Runs after SwfConfig's constructor has loaded the paths. A missing or non-numeric
     * requestType makes parseInt throw, which ends the constructor.
     */
    private void initialize()
    	throws Exception
    {
    	String tmp 	= null;

        XML 		= m_REQ.getParameter("strXML");
        StyleFolder = m_REQ.getParameter("styleType");
        tmp 		= m_REQ.getParameter("requestType");
        RequestType = Integer.parseInt(tmp);

        cloger.info("XML = " + XML);
        cloger.info("StyleFolder = " + StyleFolder);
        cloger.info("RequestType = " + RequestType);
    }

    public boolean execute()
    {
		gcChart 		= chartparser.Parser(XML);

		// A null parse result means ChartParser failed, so its message is copied and no chart is
		// built.
		if(gcChart == null)
		{
			this.ErrorMessage 	= chartparser.getErrorMessage();

			return false;
		}


		ChartSeries[] chartseries 	= null;

		try
		{
			SwiffChart SChart 		= new SwiffChart();

			SChart.SetServletInfo(m_REQ, m_RES);
			SChart.SetDocumentRoot(this.getCachePath());
			
			chartseries 			= gcChart.getCharSeries();

			// Series index ii is used as the SwiffChart series number, and categories are set
			// again from each series' X values.
			for(int ii = 0; chartseries.length > ii; ii++)
			{
				SChart.SetCategoriesFromArray(chartseries[ii].getXValues());
				SChart.SetSeriesCaption(ii, chartseries[ii].getName());

				cloger.debug("Name = " + chartseries[ii].getName());

				SChart.SetSeriesValuesFromString(ii, chartseries[ii].getValues());
			}

			SChart.SetTitle(gcChart.getTitle());

			if(XMatrix.DEBUG > 2)
			{
				cloger.debug("Title = " + gcChart.getTitle());
				cloger.debug("AxisXTitle = " + gcChart.getAxisXTitle());
				cloger.debug("AxisYTitle = " + gcChart.getAxisYTitle());
			}

			SChart.SetAxisTitle(0, gcChart.getAxisXTitle());
			SChart.SetAxisTitle(1, gcChart.getAxisYTitle());

			// A style is loaded only when one is named. A name whose canonical path leaves the
			// style folder, such as "../x", throws, and the catch turns that into false with the
			// message.
			if(gcChart.getStyle() != null && gcChart.getStyle().length() > 0)
			{
				String lsStyleFile = this.getStylePath() + File.separator + gcChart.getStyle();

				if(!isInStylePath(new File(lsStyleFile)))
					throw new Exception(lsStyleFile + " 파일이 존재하지 않습니다.");

				SChart.LoadStyle(lsStyleFile);
			}

			SChart.SetWidth     		(gcChart.getWidth());
            SChart.SetHeight    		(gcChart.getHeight());
            SChart.SetLooping   		(gcChart.getLooping());

            if(RequestType == SwiffCharts.Chart)
            {
				// Animated charts are produced as SWF and all others as JPG.
				SChart.SetOutputFormat((gcChart.getAnimation() == true) ? SWF: JPG);

				cloger.debug("GetOutputLocation = " + this.getWebRoot()  +
									((this.getWebRoot().charAt(0) == SChart.GetOutputLocation().charAt(0)) ?
									SChart.GetOutputLocation().substring(1) : SChart.GetOutputLocation()));

				// When the web root and output location start with the same character, that
				// character is dropped once: "/matrix/" plus "/cache/a.swf" gives
				// "0/matrix/cache/a.swf".
				write("0" + this.getWebRoot()  +
									((this.getWebRoot().charAt(0) == SChart.GetOutputLocation().charAt(0)) ? 
									SChart.GetOutputLocation().substring(1) : SChart.GetOutputLocation()));

			}
			else
			{
            	// Every requestType other than 2 lands here, and the fixed 96x64 JPG size replaces
            	// the chart's own size.
            	SChart.SetOutputFormat  (JPG);

            	SChart.SetWidth     	(96);
            	SChart.SetHeight    	(64);
            	SChart.SetJPGQuality(100);

            	// 모든 스타일 목록을 요청하는 경우...
            	String lsFileList	= getFileListInDir(this.getStylePath() + File.separator +
					StyleFolder + File.separator, SChart);

            	cloger.debug("FileList = " + lsFileList);

				write("0" + lsFileList);
			}

			return true;
		}
		catch(Exception error)
		{
			this.ErrorMessage 	= error.getMessage();

			cloger.error(error);

			return false;
		}
    }

	/**
	 * For each regular file in dir, loads it as a style and records its file name and the output
	 * location, in the same order in two comma lists, joined by "#13". On any error it returns "",
	 * so execute writes just "0" and still returns true, while ErrorMessage holds the cause.
	 */
	private String getFileListInDir(String dir, SwiffChart SChart)
	{
    	String lsImageList	= null;
		 File lcFile			= null;
		 File[] lsFiles		= null;

		String lsStyleList 	= null;
		String lsPath		= null;

		try
		{
			cloger.debug("Dir = " + dir);

			lcFile			= new File(dir);

			if(lcFile.exists() == false || !isInStylePath(lcFile))
				throw new Exception(dir + " 디렉토리가 존재하지 않습니다.");

			lsFiles			= lcFile.listFiles();

			for(int ii = 0; lsFiles.length > ii; ii++)
			{
				cloger.debug("Path = " + lsFiles[ii].getPath());

				if(!lsFiles[ii].isFile())
					continue;

				lsPath 		= getStylePathOther(lsFiles[ii].getPath());

				if(lsStyleList == null)
					lsStyleList = lsPath;
				else
					lsStyleList = lsStyleList + "," + lsPath;

				// The output location is read after this file is loaded, so image entry n pairs
				// with style name n.
				SChart.LoadStyle(lsFiles[ii].getPath());

				if(lsImageList == null)
					lsImageList = this.getWebRoot() + 
						((this.getWebRoot().charAt(0) == SChart.GetOutputLocation().charAt(0)) ?
						SChart.GetOutputLocation().substring(1) : SChart.GetOutputLocation());
				else
					lsImageList = lsImageList + "," + this.getWebRoot() + 
						((this.getWebRoot().charAt(0) == SChart.GetOutputLocation().charAt(0)) ?
						SChart.GetOutputLocation().substring(1) : SChart.GetOutputLocation());
			}

			cloger.debug("Image List = " + lsImageList);
			cloger.debug("Style List = " + lsStyleList);
			
			// Example: "/matrix/a.jpg,/matrix/b.jpg#13s1,s2". With no regular files both lists
			// stay null, and string concatenation gives "null#13null".
			return lsImageList + "#13" + lsStyleList;
		}
		catch(Exception error)
		{
			cloger.error(error);

			ErrorMessage 	= error.getMessage();
		}

		return "";
	}

	/**
	 * Canonical paths resolve ".." before the comparison. A separator is appended to the base so
	 * that a sibling such as "styles2" does not count as inside "styles". The style folder itself
	 * counts as inside.
	 */
	private boolean isInStylePath(File file)
		throws IOException
	{
		String base 	= new File(this.getStylePath()).getCanonicalPath();
		String target 	= file.getCanonicalPath();

		if(target.equals(base))
			return true;

		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}

	/**
	 * Returns the trimmed text after the last separator, or "" when the path has no separator.
	 */
	private String getStylePathOther(String path)
	{
		String Path 	= null;

		cloger.debug("Path Before = " + path);

		if(path.lastIndexOf(File.separator) >= 0)
		{
			Path 	= path.substring(path.lastIndexOf(File.separator) + 1);

			cloger.debug("Path After = " + Path);
		}

		if(Path != null && Path.length() > 0)
			return Path.trim();

		return "";
	}

	/**
	 * Null or empty values send nothing and return true. StyleList prints the text unchanged.
	 * Chart writes a header made from the payload length, then the payload from m_ZIP.getZip, then
	 * flushes. Any exception sets ErrorMessage and returns false.
	 */
	protected boolean write(String value)
	{
		byte[] data 	= null;
		byte[] head		= null;

		try
		{
			if(value == null || value.length() <= 0)
				return true;

			cloger.debug("Value = " + value);

			switch(m_Output)
			{
				case SwiffCharts.StyleList:
					m_JSP.print(value);

					cloger.debug("Source Data Length = " + value.length());
				break;

				case SwiffCharts.Chart:
					data 			= m_ZIP.getZip(value);
				
					head 			= m_Convert.getByte(data.length);

					m_OUT.write(head);
					m_OUT.write(data);
				
					m_OUT.flush();

        			cloger.debug("Source Data Length = " + value.length() + ", Crypt Data Length = " + data.length);
				break;
			}
		}
		catch(Exception error)
		{
			ErrorMessage 	= error.getMessage();

			cloger.error(error);

			return false;
		}
		finally
		{
			if(data != null)
				data 	= null;

			if(head != null)
				head 	= null;
		}

		return true;
	}
}
