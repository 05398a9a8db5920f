/*
 * Sends text or bytes to one destination chosen by a setOutput overload: a JspWriter printed as
 * plain text (mode 1), an output stream (modes 2 and 4) or a file (mode 3). Stream and file output
 * compress each chunk with Zip and prefix it with a length header from Convert.getByte, so a
 * reader can split the chunks again. The String entry points turn text into bytes through
 * CharSet.Translate when XMatrix.WEB_MODIFY2UTF8 is set, else the platform default charset, then
 * dispatch on the mode. Failures are recorded in ErrorMessage.
 */
package com.gallarel.common;

import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.servlet.jsp.JspWriter;

/**
 * <ZipStream 모듈><br>
 * 
 */
public class Output extends Crypt {
	static CLoger 			cloger 		=  new CLoger();
	/**
	 * Static, so every Output instance shares it and each setOutput call sets its charset again
	 * for all of them.
	 */
	static CharSet			m_CharSet   = new CharSet();
	
	Zip 					m_ZIP 		= new Zip();
	Convert  				m_Convert 	= new Convert();
	Crypt           		m_Crypt 	= new Crypt();
	OutputStream			m_OUT 		= null;
	boolean          		m_SCHED 	= false;
	String 					ErrorMessage= null;
	String					m_PATH		= null;
	/**
	 * Destination mode: 1 JSP, 2 stream, 3 file, 4 path plus stream; with the default 2, writes
	 * made before any setOutput call take the stream path, which succeeds without writing while
	 * m_OUT is null.
	 */
	int                     m_OutputFlag= 2;
	JspWriter				m_OUTJSP	= null;
	/**
	 * Set when the private write or skipWrite throws and cleared when either succeeds; callers
	 * read it through getIsDisConnect.
	 */
	boolean					m_IsDisConnect		= false;

	/**
	 * Type이 Servlet이고, WebApplication으로 접속하는 경우
	 *
	 * @param out : web client의 OutputStream
	 * 
	 */
    public void setOutput(OutputStream out) throws Exception {
    	m_CharSet.set(XMatrix.WEB_RESPONSECHARSET);
    	m_OutputFlag   = 2;
    	m_OUT 		 = out;
    }

	/**
	 * Batch mode로 실행하는 경우
	 *
	 * @param path  : xml생성시에 저장될 파일이름
	 * 
	 */
    public void setOutput(String path) {
    	m_CharSet.set(XMatrix.WEB_RESPONSECHARSET);
    	m_OutputFlag = 3;
    	m_PATH = path;
    }

	/**
	 * Type이 CronTablejob이고,
	 *
	 * @param path  : xml생성시에 저장될 파일이름
	 * @param out   : OutputStream
	 * 
	 */
    public void setOutput(String path, OutputStream out) {
    	m_CharSet.set(XMatrix.WEB_RESPONSECHARSET);
    	// Mode 4 keeps the path too, but write dispatches mode 4 to the stream, so the path is
    	// written only through the public writeFile(boolean, String).
    	m_OutputFlag = 4;
    	m_PATH = path;
    	m_OUT = out;
    }    

	/**
	 * Type이 JSP Application이고,
	 *
	 * @param out : JSPWriter
	 * 
	 */
    public void setOutput(JspWriter out) throws Exception {
    	m_CharSet.set(XMatrix.WEB_RESPONSECHARSET);
    	// JSP mode bypasses compression and headers; text is printed as is.
    	m_OutputFlag = 1;
    	m_OUTJSP   = out;
    }

    public boolean getIsDisConnect() {
    	return m_IsDisConnect;
    }
    
    public void setIsDisConnect() {
    	m_IsDisConnect = true;
    }    

	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean write(String source) {
    	try {
	   		if ( m_OutputFlag == 1 ) { 
	   			m_OUTJSP.print(source); 
	   			cloger.debug("JSP: Source Data Length = " + source.length());  
	   			return true; 
	   		}

	   		// In the other modes a null source is a successful no-op.
	   		if ( source == null ) return true;
		    cloger.debug("Output :  m_OutputFlag = " + m_OutputFlag);
	     	// Always passes isappend false, so in file mode each call replaces the file instead of
	     	// adding to it.
	     	return write(false,source);
    	}
    	catch( Exception error ) {
    		cloger.debug(error);
    		return false;
    	}
    }

	public boolean write(boolean isappend,String source) {
    	return write(isappend,m_OutputFlag,source);
    }    

	public boolean write(boolean isappend,int            iDataType,String source) {
		byte[]              value 			= null;	    	

		try {
	    	// Empty text counts as success and writes nothing.
	    	if ( Util.isEmpty(source) ) return true;

	    	if ( XMatrix.WEB_MODIFY2UTF8 ) return write(isappend,iDataType,m_CharSet.Translate(source));
	    	else                           return write(isappend,iDataType,source.getBytes());

		}
		catch ( Exception error ) {	
			ErrorMessage = error.getMessage();
			cloger.error(error);			
			return false;
		}
		finally {
			if ( value != null ) { value = null; }
		}
    }
    
    /**
	 * 압축 및 암호화가 되지 않은 원문을 보내는 경우
	 *
	 * @param srcbuf : 전송할 원문
	 * 
	 */
	public boolean write(boolean isappend,byte[]           srcbuf) {

    	if ( srcbuf == null || srcbuf.length < 0 ) return true; 

	    return write(isappend,m_OutputFlag,srcbuf);
    }

	/**
	 * Builds one frame from the first 4 bytes of Convert.getByte of the compressed length followed
	 * by the compressed bytes; for example 100 source bytes zipped to 40 give a 44-byte write
	 * whose header encodes 40.
	 */
	private boolean write(boolean isappend,int iDataType,byte[]           srcbuf) {
		
		byte[]                   zipbuf 		= null;	    
		byte[]                   hdrbuf 		= null;	    
		byte[]                   sndbuf 		= null;	    
		// Locking on the instance keeps frames from concurrent callers from interleaving on the
		// shared stream or file.
		synchronized(this){
			try {
				cloger.debug("Output :  m_OutputFlag 2 = " + iDataType);				
				switch ( iDataType ) {
					case 2 :		
					case 4 :
				    	if ( m_OUT == null ) return true;
						zipbuf   = m_ZIP.getZip(srcbuf);
						hdrbuf   = m_Convert.getByte(zipbuf.length);
						// 4바이트 길이 헤더 + 압축 데이터
						sndbuf	 = new byte[4 + zipbuf.length];
						// Header and data are joined first so the frame goes out in a single write
						// call.
						System.arraycopy(hdrbuf, 0, sndbuf, 0, 4);
						System.arraycopy(zipbuf, 0, sndbuf, 4, zipbuf.length);
						m_OUT.write(sndbuf); 
						m_OUT.flush();
						cloger.debug("SERVLET,XMLFILE: Source Head Length = " + hdrbuf.length + ", Crypt Data Length = " + zipbuf.length + ", Origin Length = " + srcbuf.length); 
					break;

					case 3 : 
					case 5 :
						cloger.debug("SCHED: Crypt Data Length = " + srcbuf.length);
						// File modes use the same header-plus-zip framing through writeFile,
						// honoring isappend.
						writeFile(isappend,srcbuf);

					break;

					// Unknown modes fail without changing m_IsDisConnect.
					default : 
						cloger.error("Output (ERROR) : m_OutputFlag = " + m_OutputFlag + ", Crypt Data Length = " + srcbuf.length);
					return false;
				}
		    	m_IsDisConnect = false;
			}
			catch ( Exception error ) {
		    	m_IsDisConnect = true;
				ErrorMessage = error.getMessage();
				cloger.error(error);
				return false;
			}
			finally {
				if ( hdrbuf != null ) { hdrbuf = null; }
				if ( sndbuf != null ) { sndbuf = null; }
			}
			
			return true;
		}		
	}	
	
	/**
	 * 데이터 없이 길이 -1 헤더만 전송
	 */
	public boolean skipWrite() {
		
		byte[]                   hdrbuf 		= null;	    

		synchronized(this){
			try {
		    	if ( m_OUT == null ) return true;
				hdrbuf = m_Convert.getByte(-1);
				m_OUT.write(hdrbuf); 
				m_OUT.flush();
		    	m_IsDisConnect = false;
			}
			catch ( Exception error ) {
		    	m_IsDisConnect = true;
				ErrorMessage = error.getMessage();
				cloger.error(error);	
				return false;
			}
			finally {
				if ( hdrbuf != null ) { hdrbuf = null; }
			}
			
			return true;
		}		
	}	

	/**
	 * 압축 및 암호화가 되지 않은 원문을 보내는 경우
	 *
	 * @param srcbuf : 전송할 원문
	 * 
	 */
	public boolean writeFile(boolean isappend,String srcbuf) {

		try {
	    	if ( Util.isEmpty(srcbuf) || Util.isEmpty(m_PATH) ) return true; 
	    	writeFile(isappend,srcbuf.getBytes());
	    	return true;
		}
		catch ( Exception error ) {	
			ErrorMessage = error.getMessage();
			cloger.error(error);			
			return false;
		}
    }
    
	/**
	 * 압축 및 암호화가 되지 않은 원문을 보내는 경우
	 *
	 * @param srcbuf : 전송할 원문
	 * 
	 */
	private void writeFile(boolean isappend,byte[] srcbuf) throws Exception{
		FileOutputStream fos 		= null;
		byte[]                   zipbuf 		= null;	    
		byte[]                   hdrbuf 		= null;	    
		
		cloger.debug("Scheduler Path = " + m_PATH);
		
		cloger.debug("Scheduler isappend = " + isappend + ", length = " + srcbuf.length);
		
		try {
			cloger.debug("Scheduler isappend 2 = " + isappend + ", length = " + srcbuf.length);
			zipbuf   = m_ZIP.getZip(srcbuf);
			hdrbuf   = m_Convert.getByte(zipbuf.length);
			if ( isappend ) fos = new FileOutputStream(m_PATH,true);
			else            fos = new FileOutputStream(m_PATH,false);
			fos.write(hdrbuf,0,hdrbuf.length);			
			fos.write(zipbuf,0,zipbuf.length);
			fos.flush();				
		}
		catch ( Exception error ) {	
			cloger.error(error);
			throw error;
		}		
		finally {			
			try {
				if ( zipbuf != null ) { zipbuf = null; }
				if ( hdrbuf != null ) { hdrbuf = null; }

				if ( fos    != null ) { fos.close();   }		
				fos    = null;			
			}
		    catch(Exception ignored){}		
		}
    }	
	
	/**
	 * Appends the raw text to the given file with no compression or header and returns the byte
	 * count in the platform default charset; errors go to ErrorMessage and are rethrown.
	 */
	public int writeFile(String filepath,String data) throws Exception {
		FileOutputStream fos 		= null;
		
		cloger.debug("writeFile Path = " + filepath);
		cloger.debug("writeFile length = " + data.length());
		
		if ( Util.isEmpty(filepath) || Util.isEmpty(data) ) new Exception("Target Path is not exist");    
		
		try {
			fos = new FileOutputStream(filepath,true);			
			fos.write(data.getBytes());
			fos.flush();				
			return data.getBytes().length;
		}
		catch ( Exception error ) {	
			ErrorMessage = error.getMessage();
			cloger.error(error);			
			throw error;
		}		
		finally {			
			try {
				if ( fos    != null ) { fos.close();   }		
				fos    = null;			
			}
		    catch(Exception ignored){}		
		}		
	}
	
	/**
	 * Flushes the stream; returns false when that fails, including when no stream was set.
	 */
	public boolean writeflash(){
		try {
			m_OUT.flush();
			cloger.debug("writeFlash : True");			
			
			return true;
		}
		
		catch ( Exception error ) {	
			cloger.debug("writeFlash : False");			
			return false;
		}
	}	
	
	/**
	 * Same dispatch as write(String); isparent only reaches the debug log.
	 */
	public boolean writeThread(boolean isparent,String source) {
    	try {
	   		if ( m_OutputFlag == 1 ) { 
	   			m_OUTJSP.print(source); 
	   			cloger.debug("JSP: Source Data Length = " + source.length());  
	   			return true; 
	   		}

	   		if ( source == null ) return true;
		    cloger.debug("Output :  m_OutputFlag = " + m_OutputFlag);
	     	return writeThread(isparent,false,source);
    	}
    	catch( Exception error ) {
    		cloger.debug(error);
    		return false;
    	}
    }
	
	public boolean writeThread(boolean isparent,boolean isappend,String source) {
		byte[]              value 			= null;	    
    	try {
	    	if ( Util.isEmpty(source) ) return true;

	    	cloger.debug("MODIFY2UTF8 = " + XMatrix.WEB_MODIFY2UTF8);

	    	if ( XMatrix.WEB_MODIFY2UTF8 ) return writeThread(isparent,isappend,m_CharSet.Translate(source));
	    	else                           return writeThread(isparent,isappend,source.getBytes());

		}
		catch ( Exception error ) {	
			ErrorMessage = error.getMessage();
			cloger.error(error);			
			return false;
		}
		finally {
			if ( value != null ) { value = null; }
		}
    }
	
	/**
	 * Unlike the private write, this switches on m_OutputFlag, sends header and data in two write
	 * calls, never updates m_IsDisConnect and returns false for an unknown mode by falling out of
	 * the switch.
	 */
	public boolean writeThread(boolean isparent,boolean isappend,byte[] srcbuf) {
		
		byte[]                   zipbuf 		= null;	    
		byte[]                   hdrbuf 		= null;	    

		synchronized(this){
			try {
				cloger.debug("SERVLET,XMLFILE: isparent = " + isparent + ", m_OutputFlag = " + m_OutputFlag + ", Value Length = " + srcbuf.length);		    
				switch ( m_OutputFlag ) {
					case 2 :		
					case 4 :
				    	if ( m_OUT == null ) return true;
							zipbuf   = m_ZIP.getZip(srcbuf);
							hdrbuf   = m_Convert.getByte(zipbuf.length);
							m_OUT.write(hdrbuf);
							m_OUT.write(zipbuf);
							m_OUT.flush();
							
							cloger.debug("SERVLET,XMLFILE: Source Head Length = " + hdrbuf.length + ", Crypt Data Length = " + zipbuf.length); 
					        return true;
					        
					case 3 : 
					case 5 :
						cloger.debug("SCHED: Crypt Data Length = " + srcbuf.length);
						writeFile(isappend,srcbuf);
				        return true;

					default : cloger.error("Output (ERROR) : m_OutputFlag = " + m_OutputFlag + ", Crypt Data Length = " + srcbuf.length);
				}
			}
			catch ( Exception error ) {	
				ErrorMessage = error.getMessage();
				cloger.error(error);			
				return false;
			}
			finally {
				if ( hdrbuf != null ) { hdrbuf = null; }
				if ( srcbuf != null ) { srcbuf = null; }
			}
		
			return false;
		}       
    }
	
}
