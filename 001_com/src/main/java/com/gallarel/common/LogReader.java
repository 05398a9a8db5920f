package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.RandomAccessFile;

/**
 * Returns the tail of a log file, with lines joined by "<br>".
 */
public class LogReader{
	/**************************************************************************
	 ** Variables
	 **************************************************************************/
	static int LOG_SIZE = 50000;
	static CLoger cloger = new CLoger();
	
	String PATH_LOG = "/tmp";
	String CHARSET = "utf-8";
	
	/**************************************************************************
	 ** Constructor method
	 **************************************************************************/
	public LogReader (String path){
		PATH_LOG = path;
	}
	/**************************************************************************
	 ** Instance methods 
	 **************************************************************************/
	/**
	 * 지정된 로그 파일채널을 열고 읽기 시작한다. 
	 */
	public String get(){
		return get(LOG_SIZE);
	}
	
	/**
	 * 지정된 로그 파일 채널을 열고 읽기 시작한다.
	 * @param param 읽을 로그의 최대 크기 ( 뒤에서 부터 정량만 ) 
	 */
	public String get(String param){
		// A non-numeric size throws NumberFormatException from here. It is not turned into the
		// error string.
		int size = Integer.parseInt(param);
		return get(size);
	}
	
	/**
	 * 지정된 로그 파일 채널을 열고 읽기 시작한다.
	 * @param param 읽을 로그의 최대 크기 ( 뒤에서 부터 정량만 ) 
	 * @param charset 로그파일을 읽을 때 인코딩 정보가 있을 경우 
	 */
	public String get(String param, String charset ){
		// A given charset stays set for later calls on this instance.
		if (!Util.isEmpty(charset)) CHARSET = charset;
		
		int size = Integer.parseInt(param);
		return get(size);
	}
	
	/**
	 * 지정된 로그 파일 채널을 열고 읽기 시작한다.
	 * @param param 읽을 로그의 최대 크기 ( 뒤에서 부터 정량만 ) 
	 */
	public String get(int param ){
		int size = 0;
		int adv = 0;

		String buffer = "";	
		String tmp = "";
		
		RandomAccessFile raf = null;
		
		try{
			
			if (param > 0 ) LOG_SIZE = param;
			
			cloger.debug("Log Path = " + PATH_LOG );
			
			raf = new RandomAccessFile(PATH_LOG, "r");

			if ( raf.length() > LOG_SIZE ) size = LOG_SIZE;
			else size = (int)raf.length();
			
			// Reading starts one twentieth past the start of the window. For example, 50000
			// becomes a read of the last 47500 bytes, and the first line read is usually partial.
			adv = size / 20;
			
			raf.seek( raf.length() - size + adv );
						
			while(raf.getFD().valid()){
				tmp = raf.readLine();
				
				if (tmp == null) break;
				
				// readLine maps each byte to one char, so ISO-8859-1 recovers the raw bytes for
				// decoding in CHARSET.
				tmp = new String(tmp.getBytes("ISO8859-1"), CHARSET);
				buffer += ( tmp + "<br>");
				
				// The length is counted in chars, including the "<br>" tags. The last appended
				// line can push the result past LOG_SIZE.
				if (buffer.length() > LOG_SIZE){
					break;
				}
			}
		
		}catch(Exception error){
			cloger.error(error);
			// Errors are returned as display text, not thrown.
			return "Log File Path = " + PATH_LOG + "<br>" + error.getMessage();
		}finally{
			try{if(raf != null)raf.close(); raf = null;}catch(Exception err){}
		}
		
		return buffer;
	}
}
