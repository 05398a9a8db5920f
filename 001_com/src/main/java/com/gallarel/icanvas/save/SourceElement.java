/*
 * Reads a Key and a SourceCode child from one source element and writes that code to a file under
 * a folder built from PATH_CONTEXTPATH, the save path and the report code. PacketType decides the
 * file: SaveCode writes a .jsp wrapped between header and footer includes, SaveHTML5 writes the
 * code unchanged as .js. The target folder and file are checked by canonical path before
 * directories are created and the file is written as UTF-8. The file is written during
 * construction, not by a later call.
 */
package com.gallarel.icanvas.save;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.w3c.dom.Element;

/**
 * 
 * 
 * 描述：xml解释引擎
 * 
 */
public class SourceElement {
	public String Key;
	public String SourceCode;
	
	private static CLoger cloger = new CLoger();

	/**
	 * @param sourceElement
	 * @param reportCode
	 * @param PacketType
	 * @param savePath
	 * @throws IOException
	 * @throws Exception
	 */
	public SourceElement(Element sourceElement, String reportCode, String PacketType, String savePath) throws IOException, Exception {
		cloger.debug("SourceElement Construct call");
		File file = null;
		String sourcePath = null;
		String filePath = null;
		try {
			for (int ii = 0; ii < sourceElement.getChildNodes().getLength(); ii++) {
				if (sourceElement.getChildNodes().item(ii).getNodeName().equals("Key"))
				{
					Key = sourceElement.getChildNodes().item(ii).getTextContent();
				}
				if (sourceElement.getChildNodes().item(ii).getNodeName().equals("SourceCode"))
				{
					SourceCode = sourceElement.getChildNodes().item(ii).getTextContent();
				}
			}
			// Re-joins the save path with the platform separator; for example, "a/b" with
			// separator "/" gives "a/b/", so sourcePath becomes PATH_CONTEXTPATH + "a/b/" +
			// reportCode.
			String[] pathSegments = savePath.split("/");
			String tmp = "";
			for (int ii = 0; ii < pathSegments.length; ii++) {
				tmp += pathSegments[ii] + File.separator;
			}
			sourcePath = XMatrix.PATH_CONTEXTPATH + tmp + reportCode;
			if (PacketType.equals("SaveCode")) 		{
				// For example, Key "main" gives sourcePath + "/main.jsp".
				filePath = sourcePath + File.separator + Key + ".jsp";
			}
			else if(PacketType.equals("SaveHTML5"))	{
				filePath = sourcePath + File.separator+ Key + ".js";
			}
			
			
			if (filePath != null) {
				File baseDir = new File(XMatrix.PATH_CONTEXTPATH + tmp);
				// Rejects a reportCode or Key that canonicalizes outside the save folder, such as
				// one containing "..".
				if (!isInside(baseDir, new File(sourcePath)) || !isInside(new File(sourcePath), new File(filePath))) {
					throw new Exception("Invalid source path.");
				}
			}
			
			// A false result from createDirs stops the write with an exception.
			if (!cloger.createDirs(sourcePath)) {
				throw new Exception("Directory is not create.");
			}
			
			file = new File(filePath);
			OutputStreamWriter fout = null;
			fout= new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			// The header and footer includes use "../" paths, so they resolve against the parent
			// of the report folder.
			if (PacketType.equals("SaveCode")) 		{fout.write("<%@ include file=\"../executeHeader.jsp\" %><%");}
			fout.write(SourceCode);
			if (PacketType.equals("SaveCode")) 		{fout.write("%><%@ include file=\"../executeFooter.jsp\" %>");}
			fout.close();
		}
		catch (Exception error) {
			cloger.error(error);
			throw new Exception("SourceElement Error " + error.getMessage());
		}
	}

	private static boolean isInside(File base, File target) throws IOException {
		String b = base.getCanonicalPath();
		String t = target.getCanonicalPath();
		return t.equals(b) || t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}
   
}
