/*
 * Loads configuration-management packages into the server and deletes them again, working on state
 * inherited from CMImportDAO such as m_Object, m_SID, m_TempPath, the report paths, m_Generator,
 * ErrorMessage and rtnMessage. importCMAgent is the entry point: it imports m_Object through
 * importCMFile, optionally writes a copy script with saveReportInfo, and returns rtnMessage.
 * importCMFile sends image packages to restoreImgRepository and routes the rest by m_SID (300 all,
 * 301 reports, 302 repository). rtnMessage is appended to and ErrorMessage overwritten, so one
 * instance serves one import.
 */
package com.gallarel.outer.cm;

import com.gallarel.outer.cm.dao.CMImportDAO;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;

public class CMImport extends CMImportDAO {

	public CMImport(String param, String remoteIP) {
		super(param, remoteIP);
	}

	/**
	 * Returns rtnMessage, not tmp; after saveReportInfo succeeds it holds "0 <tmpFolder>
	 * <reportName> <targetPath>". saveReportInfo runs before tmp is checked, so report files are
	 * written even when the import returned empty.
	 */
	public String importCMAgent() {
		String tmp = "";
		cloger.debug("CMImport ImportCMAgent Call !  ErrorMessage : " + ErrorMessage);
		try {
			// An ErrorMessage set before this call aborts the import and is returned with the "1
			// " prefix.
			if(!Util.isEmpty(ErrorMessage))
				throw new Exception(ErrorMessage);

			tmp = importCMFile(m_Object);
			cloger.debug("[SiteA] Report file, shell scrip file  create  path : " + m_ReportInfoPath);
			if( !Util.isEmpty(m_ReportInfoPath)  )
				saveReportInfo();

			if( Util.isEmpty(tmp) ) {
				throw new Exception("형상관리 파일을 MATRIX 서버에 적재하는 중 오류가 발생했습니다.");
			}
			return rtnMessage;
		}catch(Exception error) {
			// Failure text starts with "1  ", unlike the "0 " form of the report-info success
			// message.
			ErrorMessage = "1  " + error.getMessage();
			cloger.debug("Error : " + ErrorMessage);
			if (ErrorMessage == null) ErrorMessage = "배포파일 명  또는 배포파일 경로를 확인하십시오";
			return ErrorMessage;
		}
	}

	/**
	 * Image packages are detected first and skip the m_SID routing; any error is logged and
	 * rethrown with an "Import Error " prefix.
	 */
	public String importCMFile(String cmFilePath) throws Exception {

		cloger.debug("importCMFile file path : " + cmFilePath);


		boolean isImg = false;
		try {
			 isImg = (checkImageFileYN(cmFilePath));

			if (isImg) {
				cloger.debug("Image Folder Import ");
				return restoreImgRepository(cmFilePath);
			}

			if( m_SID == 300 ) {
				cloger.debug("Agent.execute m_SID : [300] ");
				return importCMFileAll(cmFilePath);
			} else if( m_SID == 301 ) {
				cloger.debug("Agent.execute m_SID : [301] ");
				return importCMFileReport(cmFilePath);
			} else if( m_SID == 302 ) {
				cloger.debug("Agent.execute m_SID : [302] ");
				return importCMFileRepository(cmFilePath);
			}  else {
				return "OK";
			}
		}catch(Exception error) {
			ErrorMessage = "Import Error " + error.getMessage();
			cloger.error(ErrorMessage);
			throw new Exception(ErrorMessage);
		}  finally {
			try {
				// Deletes the temporary copy only if it resolves inside m_TempPath, so a
				// cmFilePath of "../x.jar" is left alone; failures here are ignored.
				String tempFile = m_TempPath + File.separator + cmFilePath;
				if (isInside(m_TempPath, tempFile))
					deleteFile(tempFile);
			} catch(Exception err) {}
		}
	}

	/**
	 * Only m_SID 300 deletes anything; 301 and 302 just log and return "OK". On error the result
	 * is a JSON message from getErrorMessage rather than an exception, and the whole m_TempPath is
	 * deleted either way.
	 */
	public String deleteCMFile(String cmFilePath) {

		cloger.debug("deleteCMFile file path : " + cmFilePath);

		try {
			if( m_SID == 300 ) {
				cloger.debug("Agent.execute m_SID : [300] ");
				return deleteCMFileAll(cmFilePath);
			} else if( m_SID == 301 ) {
				cloger.debug("Agent.execute m_SID : [301] ");
			} else if( m_SID == 302 ) {
				cloger.debug("Agent.execute m_SID : [302] ");
			}
		}catch(Exception error) {
			ErrorMessage = "CMFile delete Error";

			cloger.error(ErrorMessage + error.getMessage());
			return getErrorMessage(cmFilePath, ErrorMessage);
		} finally{
			try {
				deletePath(m_TempPath);
			} catch(Exception err) {}
		}
		return "OK";
	}

	/**
	 * One default connection serves every report in the package, and each importReport result is
	 * appended to rtnMessage; the connection is closed in finally whatever happens.
	 */
	public String importCMFileAll(String cmFilePath) throws Exception {
		cloger.debug("importCMFileAll start ");
		Connection connect = null;
		boolean checkMulti = false;
		try {
			connect = m_Generator.getConnectionDefault();
			checkMulti = checkMultiFileYN(cmFilePath);

			if (checkMulti) {
				String names = extractMultiFile(cmFilePath);
				// split takes a regex, so the bar is escaped: "a.rpt|b.rpt" gives ["a.rpt",
				// "b.rpt"].
				String[] name = names.split("\\|");
				for (int ii = 0; ii < name.length; ii++) {
					rtnMessage += importReport(name[ii], connect);
				}
			} else {
				String name = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.importCMFileReport name : " + name);
				rtnMessage += importReport(name, connect);
			}
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.debug("CMFile all import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}finally{
			try {if(connect != null)connect.close();connect = null;}catch(Exception err) {}
		}

		return "OK";
	}

	/**
	 * Uses importReport without a connection; in a multi-file package the loop stops at the first
	 * false result yet still returns "OK", and a single file's result is not checked.
	 */
	public String importCMFileReport(String cmFilePath) throws Exception {
		cloger.debug("CMLoad.importCMFileReport call");
		boolean checkMulti = false;
		boolean rtn = false;
		try {

			checkMulti = checkMultiFileYN(cmFilePath);

			if(checkMulti) {
				String names = extractMultiFile(cmFilePath);
				String[] name = names.split("\\|");
				for(int ii = 0 ; ii < name.length;  ii++  ) {
					cloger.debug("CMLoad.importCMFileReport name : " + name[ii]);
					rtn = importReport(name[ii]);
					if (!rtn)  return "OK";
				}
			}else{
				String name = extractSingleFile(cmFilePath);

				cloger.debug("CMLoad.importCMFileReport name : " + name);
				rtn = importReport(name);
			}
			return "OK";
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.debug("CMFile report import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public String importCMFileRepository(String cmFilePath) throws Exception {
		Connection connect = null;
		boolean checkMulti = false;
		try {
			checkMulti = checkMultiFileYN(cmFilePath);

			if (checkMulti) {
				String names = extractMultiFile(cmFilePath);
				String[] name = names.split("\\|");

				for(int ii=0 ;  ii < name.length; ii++ ) {
				}
			}
			return "OK";
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMFile repository import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}finally{
			try {if(connect != null)connect.close();connect = null;}catch(Exception err) {}
		}
	}

	/**
	 * Turns autocommit off so all deleteReport calls for the package commit together, or roll back
	 * together when any of them throws.
	 */
	public String deleteCMFileAll(String cmFilePath) throws Exception {

		cloger.debug("deleteCMFileAll start ");
		Connection connect = null;
		boolean checkMulti = false;
		try {
			connect = m_Generator.getConnectionDefault();

			if( connect.getAutoCommit() ) connect.setAutoCommit(false);

			checkMulti = checkMultiFileYN(cmFilePath);

			if (checkMulti) {
				String names = extractMultiFile(cmFilePath);

				String[] name = names.split("\\|");
				for (int ii = 0; ii < name.length; ii++) {
					rtnMessage += deleteReport(name[ii], connect);
				}
			} else {
				String name = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.deleteCMFileAll name : " + name);
				rtnMessage += deleteReport(name, connect);
			}
	        connect.commit();
		}catch(Exception error) {
			connect.rollback();
			cloger.debug("CMLoad.deleteCMFileAll rollback  " );
			ErrorMessage = error.getMessage();
			cloger.error("CMFile all import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}finally{
			// Restores autocommit before closing, so the connection leaves this method in its
			// usual mode.
			if( !connect.getAutoCommit() ) connect.setAutoCommit(true);
			try {if(connect != null)connect.close();connect = null;}catch(Exception err) {}
		}

		return "OK";
	}


	public String deleteCMFileReport(String cmFilePath) throws Exception {
		cloger.debug("CMLoad.importCMFileReport call");
		boolean checkMulti = false;
		boolean rtn = false;
		try {

			checkMulti = checkMultiFileYN(cmFilePath);

			if(checkMulti) {
				String names = extractMultiFile(cmFilePath);
				String[] name = names.split("\\|");
				for(int ii = 0 ; ii < name.length;  ii++  ) {
					cloger.debug("CMLoad.importCMFileReport name : " + name[ii]);
					rtn = importReport(name[ii]);
					if (!rtn)  return "OK";
				}
			}else{
				String name = extractSingleFile(cmFilePath);

				cloger.debug("CMLoad.importCMFileReport name : " + name);
				rtn = importReport(name);
			}
			return "OK";
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMFile report import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public String deleteCMFileRepository(String cmFilePath) throws Exception {
		Connection connect = null;
		boolean checkMulti = false;
		try {
			checkMulti = checkMultiFileYN(cmFilePath);

			if (checkMulti) {
				String names = extractMultiFile(cmFilePath);
				String[] name = names.split("\\|");

				for(int ii=0 ;  ii < name.length; ii++ ) {
				}
			}
			return "OK";
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMFile repository import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}finally{
			try {if(connect != null)connect.close();connect = null;}catch(Exception err) {}
		}
	}

	/**
	 * The connection opened here is passed to restoreImg and closed in finally after its result is
	 * taken, on success as well as failure.
	 */
	public String restoreImgRepository(String cmFilePath) throws Exception {
		Connection connect = null;
		try {
			connect = m_Generator.getConnectionDefault();

			return restoreImg(connect, cmFilePath );
		}catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMFile image folder import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}finally{
			try {if(connect != null)connect.close();connect = null;}catch(Exception err) {}
		}
	}


	/**
	 * Builds {"resourceId":"<name>","errReason":"<msg>"}, where name lies between the last slash
	 * and the last dot once backslashes become slashes: "C:\tmp\RPT01.jar" gives "RPT01". A path
	 * with no dot after the last slash makes substring throw, and the fallback uses the whole
	 * path, also stored in ErrorMessage.
	 */
	public String getErrorMessage(String cmFilePath, String msg) {
		try {
			String rtn = "";
			cmFilePath = cmFilePath.replaceAll("\\\\","/");
			String fileName = cmFilePath.substring(cmFilePath.lastIndexOf("/")+1, cmFilePath.lastIndexOf(".") );
			rtn = "{\"resourceId\":\""+fileName+"\",\"errReason\":\""+msg+"\"}"; 

			return rtn;
		} catch (Exception error) {
			ErrorMessage = "{\"resourceId\":\""+cmFilePath+"\",\"errReason\":\""+msg+"\"}"; 
			cloger.error(ErrorMessage + error.getMessage());
			return ErrorMessage;
		}
	}

	/**
	 * 리포트 파일을 임시 폴더로 복사하고, 대상 경로로 복사하는 shell 스크립트를 생성한다.
	 * @throws IOException
	 */
	private void saveReportInfo() throws IOException {
		// Strips ".jar" from m_Object to name both the folder and the script: "RPT01.jar" gives
		// m_ReportInfoPath/RPT01/RPT01.sh.
		cloger.debug("saveReportInfo");
		String pathInfo= null;
		String srcPath = null;
		String reportName = null;
		File file = null;
		FileWriter fw =null;
		StringBuffer sb = null;
		String tmpFolder =null;
		String targetPath = null;
		String reportPath = null;
		try {
			String tmpCode = null;
			if(m_Object.indexOf(".jar") >0 ) {
				tmpCode = m_Object.replace(".jar", "");
			}else {
				tmpCode = m_Object;
			}
			tmpFolder =   m_ReportInfoPath + File.separator + tmpCode;
			// Rejects an object name such as "../x" that would put the folder outside
			// m_ReportInfoPath.
			if (!isInside(m_ReportInfoPath, tmpFolder))
				throw new IOException("Invalid object path : " + m_Object);
			cloger.createDirs(tmpFolder);
			pathInfo = tmpFolder + File.separator + tmpCode + ".sh";
			// code related ReportFile Information
			cloger.debug("ReportFullPath : " + m_ReportFullPath);
			// Literal, not regex, replacement: each doubled backslash and each backslash-slash
			// pair becomes the platform separator before the name is cut after the last separator.
			m_ReportFullPath = m_ReportFullPath.replace("\\\\", File.separator).replace("\\/", File.separator);

			reportName = m_ReportFullPath.substring( (m_ReportFullPath.lastIndexOf(File.separator) + 1));
			cloger.debug("ReportName : " + reportName);
			srcPath = tmpFolder + File.separator + reportName;

			reportPath = m_ReportPath + File.separator + m_ReportFullPath;
			targetPath =  m_TargetPath + File.separator + m_ReportFullPath;

			// Source, report and target paths must each stay under their own base; otherwise no
			// script is written.
			if (!isInside(tmpFolder, srcPath) || !isInside(m_ReportPath, reportPath) || !isInside(m_TargetPath, targetPath))
				throw new IOException("Invalid report path : " + m_ReportFullPath);

			cloger.debug("TargetPath : " + targetPath);
			cloger.debug("Source reportFullPath : "+ srcPath);
			cloger.debug("Source report shell Target Path : " + m_ReportInfoPath + File.separator + reportName);
			file = new File(  pathInfo );
			fw = new FileWriter(file);
			sb = new StringBuffer();
			// The script is one line without a newline, e.g. "cp /info/RPT01/a.rpt
			// /target/dir/a.rpt".
			sb.append("cp ");
			sb.append(srcPath +"  ");
			sb.append(targetPath);
			fw.write(sb.toString());

			// Copies the stored report into the temp folder so the script's source file exists.
			cloger.copyFile(reportPath,srcPath);

			// importCMAgent calls this only with a non-empty m_ReportInfoPath, so from there the
			// "0 ..." form is always chosen.
			if(Util.isEmpty(m_ReportInfoPath))  
				rtnMessage = "Success";
			else
				rtnMessage = "0 "+tmpFolder+" " + reportName +" " + targetPath;

		} catch (IOException error) {
			// IOExceptions, including rejected paths, are only recorded in ErrorMessage, so
			// importCMAgent goes on and returns the earlier rtnMessage.
			ErrorMessage = error.getMessage();
			cloger.error("CMFile image folder import  Error : " + ErrorMessage);
		} finally {
			if(fw !=null) {
				try {
					fw.close();
				} catch (IOException e) {}
			}
		}

	}
	/**
	 * Compares canonical paths, so ".." and symbolic links are resolved first; an empty base means
	 * the root. The added separator keeps base /data/tmp from matching /data/tmp2, while the base
	 * itself still matches.
	 */
	private static boolean isInside(String base, String path) throws IOException {
		String basePath = new File(Util.isEmpty(base) ? File.separator : base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return target.equals(basePath) || target.startsWith(prefix);
	}

	public static void main(String [] args) {

		String fileName = null;
		String ipAddr = null;
		InputStream is = null;

		try {

			if (args.length == 0) {
				System.out.println("Input Filename!");
				System.exit(-1);
			}
			fileName = args[0];

			ipAddr = "0.0.0.0";
			CMImport cmload = new CMImport(fileName, ipAddr);

			String agentcd = "CM";
			String object = cmload.m_Object;

			// Agent Code 서비스모듈 Object
			String query = String.format("agentcd=%s&object=%s", URLEncoder.encode(agentcd, cmload.m_CharSet)
					, URLEncoder.encode(object, cmload.m_CharSet));

			URL url = new URL(cmload.m_URL + "?" + query);
			URLConnection connection = url.openConnection();
			connection.setDoOutput(true);
			connection.setUseCaches (false);
			connection.setRequestProperty("Accept-Charset", cmload.m_CharSet);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + cmload.m_CharSet);
			// setRequestProperty replaces the earlier value, so the Content-Type sent is
			// text/plain.
			connection.setRequestProperty("Content-Type", "text/plain");

			is = connection.getInputStream();
			byte buffer [] = new byte [1024];
			int length = 0;
			// Copies the body in 1024-byte chunks until read returns -1 at end of stream.
			while ( (length = is.read(buffer) ) > 0 ) {
				System.out.write(buffer, 0, length);
			}


		} catch(Exception error) {
			System.out.println("Fail : " + error.getMessage());
		} finally {
			try {if(is != null)is.close();}catch(IOException e2){}
		}
	}
}
