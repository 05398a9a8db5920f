/*
 * Sends a stored file's contents back in the HTTP response. The constructor reads the request
 * parameters through Util.getParameterFilter and takes the response output stream. execute()
 * builds a path under XMatrix.PATH_REPORTPATH, rejects any path that resolves outside it, and
 * reads the whole file into memory. It then writes the contents after a "<@s@>" marker and deletes
 * the file unless XMatrix.DEBUG is 3 or more. Finish() must follow: on failure it writes "<@e@>"
 * and the message, then it closes the stream.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SHUpload {
	static CLoger cloger = new CLoger();
	
	HttpServletRequest m_REQ = null;
	HttpServletResponse m_RES = null;
	OutputStream m_OUT = null;
	String m_Folder = null, m_Newname = null, m_Name = null, m_TargetPath =null;
	String m_Flag = "0";
	long m_Size = 0;
	String ErrorMessage = null;
	String m_MODULE = null, m_LOGTYPE = null, m_CONTENTS = null, m_UID = null;

	int m_ROWS = 0;
	String m_LogTime = null, m_IPADDR = null, m_LogCode = null;
	int m_MafVer = 2;

	public SHUpload(HttpServletRequest req, HttpServletResponse res) throws Exception {
		m_REQ = req;
		m_RES = res;
		// The output stream is taken here, so an exception from getOutputStream aborts
		// construction.
		m_OUT = m_RES.getOutputStream();
		m_Folder = Util.getParameterFilter(m_REQ.getParameter("fpath"), "");
		m_Newname = Util.getParameterFilter(m_REQ.getParameter("newname"), "");
		m_Name = Util.getParameterFilter(m_REQ.getParameter("file"), "");
		m_Flag = Util.getParameterFilter(m_REQ.getParameter("flag"), "");
		
		// Uses the int overload, defaulting to 0.
		m_ROWS = Util.getParameterFilter(m_REQ.getParameter("limitcount"), 0);

		m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
		m_MODULE = Util.getParameterFilter(m_REQ.getParameter("module"), "");
		m_LOGTYPE = Util.getParameterFilter(m_REQ.getParameter("logtype"), "");
		m_CONTENTS = Util.getParameterFilter(m_REQ.getParameter("contents"), "");
	}
	public String getErrorMessage() {
		return this.ErrorMessage;
	}
	public String getFilePath() {
		return m_TargetPath;
	}
	public long getFileSize() {
		return m_Size;
	}
	public String getFileName() {
		return m_Newname;
	}
	/**
	 * Writes the target file to the response and deletes it afterwards unless in debug mode.
	 */
	public boolean execute() {
		ByteArrayOutputStream myBufferedOutputStream = null;
		FileInputStream myBufferedInputStream = null;
		File file = null;
		int dataLen = 0, curPos = 0;
		byte[] myData = null;
		String [] arSubFolder = null;
		
		try {
			cloger.debug("Flag = " + m_Flag + ", Folder = " + m_Folder);
			cloger.debug("Name = " + m_Name + ", New Name = " + m_Newname);

			// Plain concatenation. For example, fpath "a" and newname "b.txt" give
			// PATH_REPORTPATH/a/b.txt.
			m_TargetPath = XMatrix.PATH_REPORTPATH + File.separator + m_Folder + File.separator + m_Newname;
			cloger.debug("SHUpoad Path = " + m_TargetPath);
			// Checked before any read. A newname such as "../x" resolves outside the base and
			// raises IOException, which the catch turns into a false return.
			if(!isInside(new File(XMatrix.PATH_REPORTPATH + File.separator), new File(m_TargetPath)))
				throw new IOException("Invalid file path: " + m_Folder + File.separator + m_Newname);
			// Takes the size from cloger.sizeFile and casts it to int; the buffer and byte array
			// are sized to that length.
			dataLen = (int)cloger.sizeFile(m_TargetPath);
			myBufferedOutputStream = new ByteArrayOutputStream(dataLen);
			file = new File(m_TargetPath);
			myBufferedInputStream = new FileInputStream(file);
			myData = new byte[dataLen];
			// A single read may return fewer bytes than requested, so one more read is issued for
			// the remainder.
			curPos = myBufferedInputStream.read(myData, 0, dataLen);
			if(dataLen != curPos)
				myBufferedInputStream.read(myData, curPos, (dataLen - curPos));
			myBufferedOutputStream.write(myData, 0, dataLen);
			cloger.debug("String Size = " + myBufferedOutputStream.toString().length());
			
			// Marks a successful payload for the client, in contrast to the "<@e@>" marker that
			// Finish writes.
			m_OUT.write("<@s@>".getBytes());
				
			// The bytes are turned into a String and back using the platform default charset.
			m_OUT.write(myBufferedOutputStream.toString().getBytes());
			m_OUT.flush();
			// The file is deleted only after the write and flush succeed, so a failed send leaves
			// it on disk.
			if(XMatrix.DEBUG < 3)
				cloger.deleteFile(m_TargetPath);
		}catch(Exception E) {
			cloger.error("File: Path(Error) = " + XMatrix.PATH_REPORTPATH);
			ErrorMessage = E.getMessage();
			cloger.error(E);
			return false;
		}finally {
			try {
				if(myBufferedOutputStream != null) myBufferedOutputStream.close();
				if(myBufferedInputStream != null) myBufferedInputStream.close();
				if(myData != null) myData = null;
				if(arSubFolder != null) arSubFolder = null;
				if(file != null) file = null;				
				myBufferedOutputStream = null;
				myBufferedInputStream = null;
			}catch(Exception E) {
			}
		}
		return true;
	}

	/**
	 * Canonical paths resolve "..", and the trailing separator stops siblings matching. For
	 * example, base /data/rep and target /data/rep2/f give
	 * "/data/rep2/f".startsWith("/data/rep/"), which is false.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if(!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return targetPath.startsWith(basePath);
	}

	/**
	 * 
	 * @param success
	 * @param errormessage
	 */
	public void Finish(boolean success, String errormessage) {
		// On success nothing more is written, since execute() already sent the payload.
		// Exceptions, including those from close, are ignored.
		try {
			if(success == false)
				m_OUT.write(("<@e@>" + errormessage).getBytes());
			if(m_OUT != null) m_OUT.close();
			m_OUT = null;			
		}catch(Exception E) {
		}
	}
}
