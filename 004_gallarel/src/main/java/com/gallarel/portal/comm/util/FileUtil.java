/*
 * Resolves relative paths under the report repository root and writes files there or streams them
 * out. getRepositoryFile returns null for any path whose canonical form leaves the root.
 * downloadFile depends on that check before sending a file to an HTTP response as an attachment,
 * optionally deleting it afterwards. uploadFile writes string content in the configured database
 * charset.
 */
package com.gallarel.portal.comm.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

/**
 * @프로그램 설명 : file 저장 class
 */
public class FileUtil {
	
	/**
	 * Returns a repository-relative name of the form UPLOAD/ followed by 32 hex characters and
	 * ext. ext must carry its own leading dot if one is wanted.
	 */
	public static String getUploadFileName(String ext) throws FileNotFoundException {
		String fileName = "UPLOAD/" + CommUtil.generateUUID();
		return fileName + ext;
	}
	
	public static File getRepositoryFile(String filePath) {	
		return getRepositoryFile(filePath, false);
	}
	
	public static File getRepositoryFile(String filePath, boolean checkExist) {
		String basePath = XMatrix.PATH_REPORTPATH + File.separatorChar;
		String fileFullPath = basePath + filePath;
		
		File file = new File(fileFullPath);
		// Comparing canonical paths means "../" segments or links that lead outside the base yield
		// null instead of a file.
		if(!isUnderDirectory(new File(basePath), file)) {
			return null;
		}
		if(checkExist && !file.exists()) {
			return null;
		}
		return file;
	}

	private static boolean isUnderDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			// The trailing separator stops a sibling folder such as /data/report2 from passing a
			// prefix test against /data/report.
			if(!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch(IOException e) {
			return false;
		}
	}

	public static boolean uploadFile(File file, String content) {
		CLoger cloger = new CLoger();
		BufferedWriter os = null;
        try {
    		File dir = file.getParentFile();
            if(!dir.exists()) {
            	dir.mkdir();
            }
            // The content is encoded with XMatrix.DBMS_CHARSET. Any exception is logged and
            // reported as false rather than thrown.
            os = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), XMatrix.DBMS_CHARSET));
            os.write(content);
        } catch(Exception e) {
        	cloger.error("FileUtil.uploadFile() - " + e.toString());
        	return false;
        } finally {
            try {
                if (os != null) {
                    os.flush();
                    os.close();
                    os = null;
                }
            } catch (Exception ex) {}
        }
        
        return true;
	}
	
	public static void downloadFile(HttpServletResponse res, String file_path, String file_name) throws IOException, Exception {
		downloadFile(res, file_path, file_name, false);
	}
	
	/**
	 * @param res
	 * @param file_path
	 * @param file_name
	 * @param delFlag Y-삭제 / N-삭제 안함
	 * @throws IOException
	 * @throws Exception
	 */
	public static void downloadFile(HttpServletResponse res, String file_path, String file_name, boolean delFlag) 
            throws IOException, Exception {
		CLoger cloger = new CLoger();

		ServletOutputStream outputStream = res.getOutputStream();
		FileInputStream fis = null;
		try {
			// A path rejected by the repository check surfaces as a "file not exist" exception.
			File file = getRepositoryFile(file_path);
			if(file == null) {
				throw new Exception("file not exist");
			}
			
			// URL-encoding in the response charset lets non-ASCII file names travel inside the
			// Content-Disposition header.
			file_name = URLEncoder.encode(file_name, XMatrix.WEB_RESPONSECHARSET);

			// Over HTTPS the response is marked private; otherwise it is marked no-cache.
			if(XMatrix.WEB_PROTOCOL.equals("https://")) {
				res.setHeader("Cache-control", "private");
				res.setHeader("Pragma", "private");
			} else {
				res.setHeader("Cache-Control", "no-cache");
				res.setHeader("Pragma", "No-cache");
			}
			res.setContentType("application/octet-stream; charset="+XMatrix.WEB_RESPONSECHARSET);
			res.setContentLength((int) file.length());
			res.setHeader("Content-Disposition", "attachment; filename=\"" + file_name + "\";");
			res.setHeader("Content-Transfer-Encoding", "binary");
			res.setHeader("Expires", "-1;");

            fis = new FileInputStream(file);
            int bufferSize = 1024;
            byte[] outByte = new byte[bufferSize];
            int readCnt = 0;
            // Copies the file in 1024-byte chunks until read returns -1.
            while ((readCnt = fis.read(outByte, 0, bufferSize)) != -1) {
            	outputStream.write(outByte, 0, readCnt);
            }
            
            fis.close();				
			outputStream.flush();			
			outputStream.close();
			
			// delFlag - 파일 삭제 
			if(delFlag) {
				file.delete();
			}				
        } catch(IOException e) {
        	cloger.error("FileUtil.uploadFile() - " + e.toString());
        	throw e;
        } finally {
			if(fis != null) {
				fis.close();
			}
			outputStream.flush();
			outputStream.close();
        }
	}
}
