/*
 * Receives a multipart HTTP upload and writes its file part to a staging file named by a key for
 * the client address. It then decrypts, unzips or moves that file into the report folder,
 * according to the submitted flag. The caller builds it with the request and response and calls
 * execute. When execute returns false, the caller reads getErrorMessage. Finish then sends a short
 * status marker on the response stream and closes it. The fname, flag and charset fields, read
 * while parsing, steer the later steps through the instance fields.
 */
package com.gallarel.outer.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Keys;
import com.gallarel.common.Message;
import com.gallarel.common.Zip;
import com.gallarel.outer.common.CryptGpki;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

public class MTXUpload
{
	/**
	 * Static, so logging and message lookup are shared by every instance rather than made per
	 * request.
	 */
	static CLoger cloger   = new CLoger();
	static Message m_Message = new Message();

	
	Zip        m_ZIP       = new Zip();
	Crypt      m_Crypt     = new Crypt();	
	CryptGpki  m_CryptGpki = new CryptGpki();
	Convert    m_Convert   = new Convert();		
	
	HttpServletRequest  m_REQ     = null;						
	HttpServletResponse m_RES     = null;						
	OutputStream        m_OUT     = null;		
	JspWriter           m_JSP     = null;
	
	/**
	 * Output mode for write: 1 prints to m_JSP and 2 writes bytes to m_OUT; the constructor always
	 * sets 2.
	 */
	int    m_Output      = 2;		
	String m_Charset     = null;
	String m_FPath       = null;
	String m_Fname       = null;
	String m_Path        = null;
	String m_Folder      = null;
	int    m_Flag        = 0;
	long   m_Size        = 0;
	
	String ErrorMessage  = null;	
	String m_LogTime     = null;	
	String m_IPADDR      = null;
	
	public MTXUpload(HttpServletRequest req, HttpServletResponse res)
		throws Exception
	{	
		m_REQ = req;
		m_RES = res;
		// The response stream is taken here, before any upload work, so Finish can still report a
		// status after execute fails.
		m_OUT = m_RES.getOutputStream();
		m_Output = 2;
		m_IPADDR = m_REQ.getRemoteAddr();
		m_LogTime = cloger.getDate("YYYYMMDDHH24MISS");
		
	}
	public String getErrorMessage(){
		return ErrorMessage;
	}

	public boolean execute()
	{	
		DefaultFileItemFactory dff     = null;
		DiskFileUpload         dfu     = null;
		List<?>                list    = null;
		Iterator<?>            iterator= null;
		FileItem               item    = null;
		int      Count  = 0;
		String   spath  = null;
		File     file   = null;
		File     rpty   = null;
		String   path   = null;
		String   tpath  = null;
		
		try
		{						
			// Staging file for the raw upload, named by the key returned for the client address
			// and placed directly in the report root.
			spath = OMatrix.PATH_REPORTPATH + File.separator + Keys.getKey(m_IPADDR);
			path = OMatrix.PATH_REPORTPATH + File.separator + "matrixrpty";			
	
			cloger.createDirs(path);
			cloger.debug("Source Path = " + spath);		
			cloger.debug("Repository Path = " + path);
			
			rpty = new File(path);
			// Items up to 1 MiB (1024*1024 = 1,048,576 bytes) stay in memory; larger ones are
			// buffered as temporary files in the matrixrpty directory created above.
			dff  = new DefaultFileItemFactory(1024*1024, rpty);
			dfu  = new DiskFileUpload(dff);
			
			cloger.info("Upload Repository Path = " + dff.getRepository().getAbsolutePath());
			dfu  = new DiskFileUpload(dff);
			
		    //최대 업로드 될 파일의 크기를 500MB 로 제한한다.
		    dfu.setSizeMax( 500 * 1024 * 1024 );
			
			// The whole body is parsed at once; a request over the cap of 524,288,000 bytes makes
			// parseRequest throw, which ends in a false return carrying the library's message.
			list = dfu.parseRequest(m_REQ);			
			iterator = list.iterator();
			
		    while (iterator.hasNext()) {
		    	
		    	item = (FileItem)iterator.next();
		        
		        // 파라미터가 폼 필드일 경우.
		        if( item.isFormField() )
		        {
		            if( item.getFieldName().equals("fpath") ) {
		            	m_FPath = item.getString();
		            }
		            else if(item.getFieldName().equals("charset")){
		            	m_Charset = item.getString();
		            }
		            else if(item.getFieldName().equals("fname")){
		            	// Only the last path segment is kept, e.g. C:\in\r.mrd becomes r.mrd; the
		            	// folder check below still guards what remains.
		            	m_Fname = extractFileName(item.getString());
		            }
		            else if(item.getFieldName().equals("flag")){
		            	m_Flag = Util.getParameterFilter(item.getString(), 0);
		            }		        	

		        }
		        
		        // 파라미터가 파일 업로드일 경우.
		        else {
					
					// m_Fname is set only from the fname field, so this logs null when the file
					// part comes before that field. Every file part writes to the same spath, so
					// only the last one survives, while Count counts them all.
					cloger.debug("저장 File Name = " + m_Fname);
					file = new File(spath);						
					item.write(file);					
					m_Size = file.length();
					cloger.info("File: Name = " + m_Fname + ", Size = " + m_Size);			      					
					Count++;
		        }
		    }	
			
			cloger.debug("Charset = " + m_Charset + ", Flag = " + m_Flag );
			cloger.debug("File Name = " + m_Fname  + ", Full Path = " + m_FPath);
			
			// --------------------------------------------------------------------------
			// 2. 파일 업로드 및 업로드 경로 확인.
			// --------------------------------------------------------------------------
			if( Count <= 0 )
				throw new Exception(m_Message.getMessage("ERR02019"));
			
			// --------------------------------------------------------------------------
			// 3. 저장할 디렉토리 생성
			// --------------------------------------------------------------------------
			m_Folder = OMatrix.PATH_FOLDERPATH;			
			if( cloger.createDirs(OMatrix.PATH_REPORTPATH + File.separator + m_Folder) != true )
				throw new Exception("Directory is not create.");
			// Names that canonicalize outside the folder are rejected; e.g. a fname of .. resolves
			// to the report root itself and fails the check.
			m_Path = OMatrix.PATH_REPORTPATH + File.separator + OMatrix.PATH_FOLDERPATH+ File.separator+  m_Fname;		
			if( !isInsideFolder(OMatrix.PATH_REPORTPATH + File.separator + OMatrix.PATH_FOLDERPATH, m_Path) )
				throw new Exception("Invalid file name.");
			
			// --------------------------------------------------------------------------
			// 4. 복호화 & zip Error Message Return
			// --------------------------------------------------------------------------
			if( cloger.existFile(m_Path) )			
			{
				// An existing target is renamed to its name plus .bak first, so the decrypt, unzip
				// or move below writes to a free path.
				path = m_Path + ".bak";
				cloger.moveFile(m_Path, path);			
			}	
			
			// Flag values: 2 decrypts, 4 unzips using m_Charset, 6 decrypts then unzips, 128 does
			// GPKI decryption, and 132 does GPKI decryption then unzips. Any other value,
			// including 0 when no flag field was sent, moves the staged file unchanged.
			switch(m_Flag)
			{
				case 2:		// 암호화				
					if(m_Crypt.getDecryptFile(spath, m_Path) == false )
						throw new Exception(m_Message.getMessage("ERR02033"));
					break;
					
				case 4:		// zip				
					if( m_ZIP.getUnZipFile(m_Charset, spath, m_Path) == false)
						throw new Exception(m_Message.getMessage("ERR02031"));
					break;
					
				case 6:		// 복호화 & zip		
					// The combined modes decrypt into spath.tmp and unzip from there, so the
					// staging file is only read.
					tpath = spath + ".tmp";
					if(m_Crypt.getDecryptFile(spath, tpath) == false )
						throw new Exception(m_Message.getMessage("ERR02033"));
						
					if( m_ZIP.getUnZipFile(m_Charset, tpath, m_Path) == false)
						throw new Exception(m_Message.getMessage("ERR02031"));
					break;	
					
				case 128:		// 암호화(Gpki)
					if(m_CryptGpki.getDecryptFileGpki(spath, m_Path) == false )
						throw new Exception(m_Message.getMessage("ERR02033"));
					break;
					
				case 132:		// Gpki 복호화 & zip		
					tpath = spath + ".tmp";
					if(m_CryptGpki.getDecryptFileGpki(spath, tpath) == false )
						throw new Exception(m_Message.getMessage("ERR02033"));
						
					if( m_ZIP.getUnZipFile(m_Charset, tpath, m_Path) == false)
						throw new Exception(m_Message.getMessage("ERR02031"));
					break;	
					
				default:		// 일반				
					cloger.moveFile(spath, m_Path);			
					break;
			}
			
			// Reached only when every step succeeded; a thrown step skips this delete and leaves
			// the staged file.
			cloger.deleteFile(spath);			
			
			cloger.debug("File Upload End");
			
		}catch(Exception e){		
			cloger.error("File: Path(Error) = " + OMatrix.PATH_REPORTPATH);
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			return false;			
		}finally{	
			if( file != null ) file = null;
			if( rpty != null ) rpty = null;
			if( dfu  != null ) dfu = null;
			if( dff  != null ) dff = null;			
		}
		return true;		
	}
	/**
	 * The backslash is tested first, so it wins even when a slash comes later: a\b/c.txt gives
	 * b/c.txt, while x/y.txt gives y.txt. A null path throws inside the try, so null is returned.
	 */
	public String extractFileName(String path)	{
		String ret = null;
		
		try
		{
			cloger.debug("File Path(extractFileName) = " + path);
			
			if(path.lastIndexOf("\\") >= 0)
				ret = path.substring(path.lastIndexOf("\\")+1);
			else if(path.lastIndexOf("/") >= 0)
				ret = path.substring(path.lastIndexOf("/")+1);
			else
				ret = path;		
		}catch(Exception e){			
			ret = path;
		}
		return ret;		
	}
	/**
	 * Both paths are canonicalized first, so .. segments are resolved. Appending the separator
	 * stops base /rep/f from matching /rep/fx/a, and a target equal to base itself fails.
	 */
	private static boolean isInsideFolder(String base, String target) throws IOException {
		String b = new File(base).getCanonicalPath();
		String t = new File(target).getCanonicalPath();
		return t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}
	/**
	 * Returns everything before the last separator, testing the backslash first: a/b/c.txt gives
	 * a/b. With no separator the whole string comes back, and null gives null.
	 */
	public String extractFolderName(String path)	{
		String ret = null;
		
		try
		{
			cloger.debug("File Path(extractFileName) = " + path);
			
			if(path.lastIndexOf("\\") >= 0)
				ret = path.substring(0, path.lastIndexOf("\\"));
			else if(path.lastIndexOf("/") >= 0)
				ret = path.substring(0, path.lastIndexOf("/"));
			else
				ret = path;		
		}catch(Exception e){			
			ret = path;
		}
		return ret;		
	}
	
	public void Finish(boolean isok, String message)
	{				
		try
		{
			if(isok)	write("<@s@>0");
			else		write("<@e@>"+message);
			if(m_OUT != null) m_OUT.close();
			m_OUT = null;
		}catch(Exception e){ 	
		}
	}		
	 
	/**
	 * A null or empty value returns true without output, and an m_Output other than 1 or 2 writes
	 * nothing yet returns true. getBytes uses the platform default charset. Failures store their
	 * message in ErrorMessage and return false.
	 */
	protected boolean write(String value) {
		
		byte[] data = null;
		byte[] head = null;
		
		try
		{
			if( value == null || value.length()<=0 ) return true;
			
			cloger.debug("Value = " + value);
			switch(m_Output)
			{				
				// JSP			
				case 1:	
					m_JSP.print(value);
					cloger.debug("Return Length = " + value.length() + ", Data = " + value);
					break;		
					
				// HTML
				case 2:					
					m_OUT.write(value.getBytes());
					m_OUT.flush();                        
					cloger.debug("Return Length = " + value.length() + ", Data = " + value);                	  
					break;
			}
			
		}catch(Exception e){
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			return false;			
		}finally{		
			if(data != null) data = null;
			if(head != null) head = null;			
		}		
		return true;		
	}	 
}
