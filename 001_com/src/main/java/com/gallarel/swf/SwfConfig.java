/*
 * Holds the chart tool's folder and web-root settings, starting from built-in defaults and
 * overriding them from a swf.properties file under WEB-INF/classes/matrix when the object is
 * constructed. initialize reads that file line by line, and split drops blank lines, comment lines
 * and trailing "#" comments before breaking a line at "=". Only the four known keys replace a
 * default, and other keys are ignored. A read error is logged and stops reading, so settings read
 * before it stay and the rest keep their defaults.
 */
package com.gallarel.swf;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.RandomAccessFile;

public class SwfConfig 
{
	public static final String SWF_PROPERTIES = "swf.properties";
	public static final String SWF_STYLEPATH 	= "swf.stylepath";
	public static final String SWF_INSTALLATIONPATH= "swf.installionpath";
	public static final String SWF_CACHEPATH 	= "swf.cachepath";
	public static final String SWF_WEBROOT 		= "swf.webroot";

	public String m_StylePath			= "C:\\Program Files\\GlobFX\\Swiff Chart Generator 3\\styles";
	public String m_InstallationPath	= "C:\\Program Files\\GlobFX\\Swiff Chart Generator 3";
	public String m_CachePath			= "C:\\Tomcat5\\webapps\\matrix";
	public String m_WebRoot				= "/matrix/";

	public String m_Path				= "";

    static CLoger cloger 	= new CLoger();

	public SwfConfig()
	{
		// The path is built from XMatrix.PATH_CONTEXTPATH, giving
		// <context>/WEB-INF/classes/matrix/swf.properties with the platform's separator.
		m_Path 	= XMatrix.PATH_CONTEXTPATH + File.separator + "WEB-INF" + File.separator + "classes" + 
				File.separator + "matrix" + File.separator + SWF_PROPERTIES;

		// initialize is private, so this call always runs this class's reader, even from a
		// subclass that declares its own initialize.
		initialize();
	}

	public String getStylePath() { return m_StylePath; }
	public String getInstallerPath() { return m_InstallationPath; }
	public String getCachePath() { return m_CachePath; }
	public String getWebRoot() { return m_WebRoot; }

	private void initialize()
	{
		RandomAccessFile raf 	= null;

		String buffer 			= null;
		String[] array 			= null;

		String name 			= null;
		String value 			= null;

		try
		{
			raf		= new RandomAccessFile(m_Path, "r");

			// readLine turns each byte into one char and returns null at end of file, which ends
			// the loop.
			while(true)
			{
				buffer 		= raf.readLine();

				// end of file
				if(buffer == null)
					break;

				cloger.debug("buffer = " + buffer);

				array 		= split(buffer);

				if(array != null)
				{
					cloger.info("Name = " + array[0] + ", Value = " + array[1]);

					name 	= array[0].trim();
					value 	= array[1].trim();

					// Example: "swf.webroot = /charts/ # web" is cut at "#", split at "=", and
					// trimmed, so m_WebRoot becomes "/charts/".
					if(name.equals(SwfConfig.SWF_STYLEPATH))
						m_StylePath =value;
					else if(name.equals(SwfConfig.SWF_INSTALLATIONPATH))
						m_InstallationPath = value;
					else if(name.equals(SwfConfig.SWF_CACHEPATH))
						m_CachePath =value;
					else if(name.equals(SwfConfig.SWF_WEBROOT))
						m_WebRoot =value;
				}
			}
		}
		catch(Exception error)
		{
			cloger.error(error);
		}
		finally
		{
			if(raf != null)
			{
				try
				{
					raf.close();
				}
				catch(Exception error)
				{
					cloger.error(error);
				}
			}
		}
	}

	private String[] split(String value)
	{
		String temp = null;

		temp 		= trim(value);

		// Null, empty or all-blank lines give null, and initialize skips them.
		if(temp.length() <= 0)
			return null;

		if(temp.charAt(0) == "#".charAt(0))
			return null;

		// The test uses "> 0" because a "#" at position 0 was already handled as a whole-line
		// comment.
		if(temp.indexOf("#") > 0)
			temp 	= temp.substring(0, temp.indexOf("#"));

		if(temp.indexOf("=") < 0)
			return null;

		String[] array = null;

		// The line is split at every "=", and initialize uses only the first two pieces.
		array = temp.split("=");

		return array;
	}

	private String trim(String value)
	{
		// Null and empty input both become "", so split can test the length without a null check.
		if(value != null && value.length() > 0)
			return value.trim();

		return "";
	}
}
