/*
 * Accepts a multipart HTTP upload through the servlet form of the file-upload library and stages
 * the file part under a key for the client address. It then decrypts, unzips or moves the file to
 * a target named after the uploaded file, directly under the report root. Temporary item files are
 * registered with the servlet context's cleaning tracker. The caller runs execute, checks
 * getErrorMessage on false, and then calls Finish to send the status marker and close the
 * response.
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

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;

public class MTXUpload121
{
	/**
	 * Static, so one logger and one message source serve every instance.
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
	 * The constructor always sets this to 2, so write sends raw bytes to m_OUT.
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
	
	public MTXUpload121(HttpServletRequest req, HttpServletResponse res)
		throws Exception
	{	
		m_REQ = req;
		m_RES = res;
		// Taken up front so Finish can answer even when execute fails.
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
		DiskFileItemFactory  dff     = null;		
		FileCleaningTracker tracker = null;		
		ServletFileUpload    sfu     = null;
		Iterator<?>          iterator = null;
		List<?>              list    = null;
		FileItem              item    = null;
		int                  Count   = 0;
		String               spath   = null;
		String               tpath   = null;
		File                 file    = null;
		File                 rpt     = null;
		String   path   = null;
		
		try
		{						
			// Staging file for the raw upload, named by the key returned for the client address.
			spath = OMatrix.PATH_REPORTPATH + File.separator + Keys.getKey(m_IPADDR);
			path = OMatrix.PATH_REPORTPATH + File.separator + "matrixrpty";
			
			cloger.createDirs(path);
			cloger.debug("Upload121: Start");
			cloger.debug("Source Path = " + spath);		
			cloger.debug("Repository Path = " + path);
			
			// FileItemFactory 생성
			rpt = new File(path);				
			// Items up to 1,048,576 bytes stay in memory; larger ones spill into the matrixrpty
			// directory created above.
			dff = new DiskFileItemFactory(1024*1024, rpt);
			
			// The tracker FileCleanerCleanup keeps in the servlet context deletes temporary item
			// files once their items are garbage collected. getSession() creates a session if the
			// request has none.
			tracker = FileCleanerCleanup.getFileCleaningTracker(m_REQ.getSession().getServletContext());
			dff.setFileCleaningTracker(tracker);
			
			cloger.info("Upload Repository Path = " + dff.getRepository().getAbsoluteFile());
			
			// ServletFileUpload 생성
			sfu = new ServletFileUpload(dff);				
						
			// 최대 파일 업로드 용량 설정.
			sfu.setSizeMax(500 * 1024 * 1024);
			
			// 데이터 읽기
			list = sfu.parseRequest(m_REQ);
			// parseRequest throws when the body exceeds 500 * 1024 * 1024 = 524,288,000 bytes, and
			// the catch turns that into a false return.
			iterator = list.iterator();
			
		    while (iterator.hasNext()) {
		    	
		    	item = (FileItem)iterator.next();
		    	
		    	cloger.debug("DiskFileUpload 4");
		    	
		        // 파라미터가 폼 필드일 경우.
		        if( item.isFormField() )
		        {
		            // Field names are compared exactly, and unknown fields are ignored; m_Flag
		            // stays 0 unless a flag field arrives.
		            if( item.getFieldName().equals("fpath") ) {
		            	m_FPath = item.getString();
		            }
		            else if(item.getFieldName().equals("charset")){
		            	m_Charset = item.getString();
		            }
		            else if(item.getFieldName().equals("fname")){
		            	m_Fname = extractFileName(item.getString());
		            }
		            else if(item.getFieldName().equals("flag")){
		            	m_Flag = Util.getParameterFilter(item.getString(), 0);
		            }		        	

		        }
		        
		        // 파라미터가 파일 업로드일 경우.
		        else {
					// The name here comes from the uploaded part itself, while an fname field also
					// sets m_Fname, so whichever comes last in the body wins.
					m_Fname=extractFileName(item.getName());
					cloger.debug("File Name = " + m_Fname);			
					
					
					// All file parts write to the same spath, so only the last survives, while
					// Count counts each one.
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
			
			if( Count <= 0 ) throw new Exception("File is not exist.");
			
			// The check runs against the report root, so a name of .. resolves to the root itself
			// and is rejected.
			if( !isInsideFolder(OMatrix.PATH_REPORTPATH, OMatrix.PATH_REPORTPATH + File.separator + m_Fname) )
				throw new Exception("Invalid file name.");
			
			// --------------------------------------------------------------------------
			// 3. 저장할 디렉토리 생성
			// --------------------------------------------------------------------------
			m_Folder = extractFolderName(m_Fname);
			
			// createDirs must return true for the folder taken from m_Fname, or execute stops with
			// a false return.
			if( cloger.createDirs(OMatrix.PATH_REPORTPATH + File.separator + m_Folder) != true )
				throw new Exception("Directory is not create.");
			// The target lies directly under the report root, not under a configured folder path.
			m_Path = OMatrix.PATH_REPORTPATH + File.separator + m_Fname;	
			
			cloger.debug("Path = " + m_Path);
			
			// --------------------------------------------------------------------------
			// 4. 복호화 & zip Error Message Return
			// --------------------------------------------------------------------------
			if( cloger.existFile(m_Path) )
			{
				// An existing target is first renamed with a .bak suffix, so the step below writes
				// to a free path.
				path = m_Path + ".bak";
				cloger.moveFile(m_Path, path);			
			}	
			
			// 2 decrypts, 4 unzips with m_Charset, 6 decrypts then unzips, 128 does GPKI
			// decryption, and 132 does GPKI decryption then unzips. Any other value, including the
			// default 0, moves the staged file as is.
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
					// Decryption goes to spath.tmp, and the unzip reads from that intermediate
					// file.
					tpath = spath + ".tmp";
					if(m_Crypt.getDecryptFile(spath, tpath) == false )
						throw new Exception(m_Message.getMessage("ERR02033"));
						
					if( m_ZIP.getUnZipFile(m_Charset, tpath, m_Path) == false)
						throw new Exception(m_Message.getMessage("ERR02031"));
					break;	
					
				case 128:		// Gpki 암호화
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
			
			cloger.debug("File Upload End");
			
		}catch(Exception e){		
			cloger.error("File: Path(Error) = " + OMatrix.PATH_REPORTPATH);
			// Any failing step lands here; the exception message becomes what getErrorMessage
			// returns.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			return false;			
		}finally{	
			if( dff     != null ) dff     = null;			
			if( tracker != null ) tracker = null;			
			if( sfu     != null ) sfu = null;		
			if( file    != null ) file = null;
			if( rpt     != null ) rpt = null;
		}
		return true;		
	}
	/**
	 * Keeps text after the last backslash, or else after the last slash: a\b/c.txt yields b/c.txt.
	 * A null input is returned as null.
	 */
	public String extractFileName(String path)
	{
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
	 * Compares canonical paths with a separator appended to the base, so a sibling such as /rep2
	 * does not pass as inside /rep, and the base itself fails.
	 */
	private static boolean isInsideFolder(String base, String target) throws IOException
	{
		String b = new File(base).getCanonicalPath();
		String t = new File(target).getCanonicalPath();
		return t.startsWith(b.endsWith(File.separator) ? b : b + File.separator);
	}
	/**
	 * Keeps text before the last backslash, or else before the last slash; without either, the
	 * input is returned whole.
	 */
	public String extractFolderName(String path)
	{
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
	
	/**
	 * Writes the success or error marker, closes the stream and clears m_OUT, swallowing any
	 * exception.
	 */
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
	 * Null or empty values return true unwritten; bytes use the platform default charset. On
	 * failure the message is stored in ErrorMessage and false is returned.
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
