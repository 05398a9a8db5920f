/*
 * Appends timestamped lines to one log file, and at class load records the operating system, temp
 * and home directories and default charset. All state is static. The static initializer fills the
 * environment fields. The constructor sets the log path and the backup name from the current day.
 * Each logger call first runs checkLogFile, which creates the file or moves it aside once it is
 * too large, and then appends. Because the constructor writes static fields, a new instance
 * changes the paths and day suffix that every caller shares.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 * ClassName	: XLoger
 * </pre>
 */
@SuppressWarnings("unused")
public final class XLoger {
	public static final String OS_HPUX = "HPUX";
	public static final String OS_AIX = "AIX";
	public static final String OS_SUNOS = "SUNOS";
	public static final String OS_SOLARIS = "SOLARIS";
	public static final String OS_WINDOWS = "WINDOWS";
	public static final String OS_UNIX = "UNIX";

    public static final int MTX_NONE 		= 0;
    public static final int MTX_ERROR 		= 1;
    public static final int MTX_INFO 		= 2;
    public static final int MTX_DEBUG 		= 3;
    public static final int MTX_SAFER 		= 4;
    public static final int MTX_CORE 		= 5;

    public static final String CHR_NONE 	= "NONE";
    public static final String CHR_ERROR 	= "ERROR";
    public static final String CHR_INFO 	= "INFO";
    public static final String CHR_DEBUG 	= "DEBUG";
    public static final String CHR_CORE 	= "CORE";

    public static final String DATE_SS 				= "SS";
    public static final String DATE_DD 				= "DD";
    public static final String DATE_YYYY_MM_DD 		= "YYYY-MM-DD";
    public static final String DATE_YYYYMMDD 		= "YYYYMMDD";
    public static final String DATE_YYYYMMDDHH24MISS= "YYYYMMDDHH24MISS";
	
	static String ErrorMessage = null;

	static Calendar cals = null;
	/**
	 * The pattern ends in "] ", so each written line is the millisecond timestamp, a closing
	 * bracket and a space, then the message text.
	 */
	static SimpleDateFormat gformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS] ");		// log line timestamp
	static SimpleDateFormat dformat = new SimpleDateFormat("yyyyMMdd");							// daily log suffix
	static SimpleDateFormat mformat = new SimpleDateFormat("yyyyMM");
	static SimpleDateFormat hformat = new SimpleDateFormat("ddHHmm");
	static SimpleDateFormat sformat = new SimpleDateFormat("HHmmss");							// simple time
	
	/** OS 프로퍼티 정보 경로 & 타입 */
	static String TempDir = "/tmp";
	static String HomeDir = "/tmp";
	static String WasCharset = "utf-8"; 
	
	static String OS_NAME = "";

	/**
	 * Holds an underscore plus the yyyyMMdd form of the construction time; it only feeds the
	 * backup file name.
	 */
	static String logDay = null;
	
	/** 로그 파일 정보를 기록할 경로 */
	static String logPath = null;
	static String errPath = null;
	
	static String logPathBak = null;
	static String errPathBak = null;
	
	/** 생성자 */
	public XLoger() {
		// These assignments go through this but target static fields, so constructing any instance
		// re-reads the clock and resets logDay, logPath and logPathBak for all users of the class.
		this.cals = Calendar.getInstance();
		this.logDay = "_" + this.dformat.format(this.cals.getTime());
		this.logPath = XMatrix.PATH_LOGERPATH + File.separator + "logs" + File.separator + "QueryExecute.log";		
		// The backup base has no extension; checkLogFile appends "_bak.log", giving
		// QueryExecute_<yyyyMMdd>_bak.log beside the live QueryExecute.log.
		this.logPathBak = XMatrix.PATH_LOGERPATH + File.separator + "logs" + File.separator + "QueryExecute" + this.logDay;
	}
	
	static {
		String tmp = null;
		try {
			TempDir = Util.deleteEndString(System.getProperty("java.io.tmpdir"), File.separator);
			HomeDir = Util.deleteEndString(System.getProperty("user.home"), File.separator);
			WasCharset = System.getProperty("file.encoding");
			tmp = System.getProperty("os.name");
			
			if(tmp != null) {
				// Hyphens are removed so that HP-UX becomes HPUX and matches OS_HPUX. Matching is
				// by substring, so a value such as Windows 10 still maps to WINDOWS.
				tmp = tmp.toUpperCase().replaceAll("-", "").trim();
				if(tmp.indexOf(OS_HPUX) >= 0) {
					OS_NAME = OS_HPUX;
				} else if(tmp.indexOf(OS_AIX) >= 0) {
					OS_NAME = OS_AIX;
				} else if(tmp.indexOf(OS_SOLARIS) >= 0) {
					OS_NAME = OS_SOLARIS;
				} else if(tmp.indexOf(OS_SUNOS) >= 0) {
					// SunOS is reported as SOLARIS, the same as Solaris. Any name not matched
					// above, such as Linux, falls through to UNIX.
					OS_NAME = OS_SOLARIS;
				} else if(tmp.indexOf(OS_WINDOWS) >= 0) {
					OS_NAME = OS_WINDOWS;
				} else {
					OS_NAME = OS_UNIX;
				}
			} else {
				OS_NAME = OS_UNIX;
			}

		} catch(Exception error) {
			// A failure keeps whatever fields were already set. If os.name was not reached,
			// OS_NAME stays empty and iswindows returns false.
			error.printStackTrace(System.out);
		}
	}
	
	/**
	 * getErrorMessage
	 * @return
	 */
	public String getErrorMessage() {
		return this.ErrorMessage;
	}
	
	/**
	 * OS 가 Windows 인지 확인한다.
	 * @return
	 */
	public boolean iswindows() {
		if(OS_NAME.equals(OS_WINDOWS)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 임시 폴더 정보 (/tmp). 
	 * @return
	 */
	public String getTempDir() {
		return TempDir;
	}
	
	/**
	 * Home 폴더 정보 (Was 사용자 Home)
	 * @return
	 */
	public String getHomeDir() {
		return HomeDir;
	}
	
	/**
	 * OS 명
	 * @return
	 */
	public String getosname() {
		return OS_NAME;
	}
	
	/**
	 * 로그 정보 정보를 기록한다.
	 * @param message
	 * @return void
	 */
	public void logger(String message) {
		PrintWriter pw = null;
		try {
			// logPath is assigned only in the constructor, so nothing reaches the file until an
			// instance has been built.
			if(!Util.isEmpty(logPath)) {
				// Rollover has to happen before the stream opens. If the file was renamed, the
				// append-mode stream creates a fresh file at logPath.
				checkLogFile(logPath);
				pw = new PrintWriter(new FileOutputStream(logPath, true));
				pw.println(formatLog()+message);
				pw.flush();
			}
		} catch (Exception error) {
			// The exception text is kept for getErrorMessage, and the message still reaches
			// standard output, without the timestamp.
			ErrorMessage = error.getMessage();
			System.out.println(message);
		} finally {	
			if(pw != null) {
				try {
					pw.close();
					pw = null;
				} catch (Exception error) {}
			}
		}
	}
	
	/**
	 * 로그 기록시 날짜 정보를 기록한다.
	 * 
	 * @return
	 */
	protected static String formatLog() {
		cals = Calendar.getInstance();
		return gformat.format(cals.getTime());
	}
	
	/**
	 * Log 파일의 적절한 사용을 위한 관리 기능
	 * @param path
	 */
	protected void checkLogFile(String path) {
		File source = null;
		File target = null;
		try {
			source = new File(path);
			
			if(!source.exists()) {
				source.createNewFile();
			} else {
				// The limit is 104,857,600 bytes (100 × 1024 × 1024). A file of exactly that size
				// is kept, and one byte more triggers the move.
				if(source.length() > 1024 * 1024 * 100) {
					cals = Calendar.getInstance();
					target = new File(logPathBak + "_" + "bak" + ".log");
					// If renameTo returns false, the file stays at logPath and the next write
					// appends to it. The same backup name is reused for every rollover made under
					// one constructed day.
					source.renameTo(target);
				}
			}
		} catch (Exception error) {
			error.printStackTrace(System.out);
		} finally {
			if(source != null) {
				source = null;
			}	
			if(target != null) {
				target = null;
			}
		} 
	}
	
}
