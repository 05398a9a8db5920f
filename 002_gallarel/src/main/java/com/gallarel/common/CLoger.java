package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * SRC NAME   : CLoger.java
 * PURPOSE    : LOG 기록, LOG 백업, LOG 이동.. 등 LOG 에 필요한 모드 OPTION 들
 *                   LOG 크기에 따라 LOG 백업 관리
 */
public final class CLoger
{
	/** 운영체제 타입 */
	public static final String OS_HPUX    = "HPUX";
	public static final String OS_AIX     = "AIX";
	public static final String OS_SUNOS   = "SUNOS";
	public static final String OS_SOLARIS = "SOLARIS";
	public static final String OS_WINDOWS = "WINDOWS";
	public static final String OS_UNIX    = "UNIX";

	/** 디버그 타입 - MATRIX */
	public static final int    MTX_NONE   = 0;
	public static final int    MTX_ERROR  = 1;
	public static final int    MTX_INFO   = 2;
	public static final int    MTX_DEBUG  = 3;
	public static final int    MTX_SAFER  = 4;
	public static final int    MTX_CORE   = 5;

	/** 디버그 타입 - ALL */
	public static final String CHR_NONE   = "NONE";
	public static final String CHR_ERROR  = "ERROR";
	public static final String CHR_INFO   = "INFO";
	public static final String CHR_DEBUG  = "DEBUG";
	public static final String CHR_SAFER  = "SAFER";
	public static final String CHR_CORE   = "CORE";

	/** 날자 타입 */
	public static final String DATE_SS             = "SS";
	public static final String DATE_DD             = "DD";
	public static final String DATE_YYYY_MM_DD     = "YYYY-MM-DD";
	public static final String DATE_YYYYMMDD       = "YYYYMMDD";
	public static final String DATE_YYYYMMDDHH24MISS = "YYYYMMDDHH24MISS";

	/** 에러 메시지 */
	static		   String 		  ErrorMessage   = null;

	/** 날짜 및 형식 처리 */
	static         Calendar       cals 		     = null;
	static         SimpleDateFormat gformat        = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss.SSS] " );
	static         SimpleDateFormat dformat        = new SimpleDateFormat ( "yyyyMMdd" );
	static         SimpleDateFormat mformat        = new SimpleDateFormat ( "yyyyMM" );
	static         SimpleDateFormat hformat        = new SimpleDateFormat ( "ddHHmm" );
	static         SimpleDateFormat sformat        = new SimpleDateFormat ( "HHmmss" );

	/** 프로그램 환경 설정  - 기준파일 및 디렉토리 */
	static         String           TempDir        = "/tmp";
	static         String           HomeDir        = "/tmp";
	static         String           WasCharset     = "utf-8";
	static         String			OS_NAME 	   = "";
	static		   String			LOGERDAY 	   = "01";

	/** 프로그램 로그 백업 문자열 */
	static         String           logDay         = null;
	static         String           debugPath      = null;
	static         String           errPath        = null;
	static         String           debugPathBak   = null;
	static         String           errPathBak     = null;

	
	/**
	 * Runs once at class load. If any step throws, fields assigned before the failure keep their
	 * new values and the rest keep their defaults ("/tmp", "utf-8", and "" for OS_NAME).
	 */
	static
	{
		String str = null;

		try
		{
			/** 파일 컨트롤러 환경 설정  - 기준파일 및 디렉토리 */
			TempDir        = Util.deleteEndString ( System.getProperty ( "java.io.tmpdir" ), File.separator );
			HomeDir        = Util.deleteEndString ( System.getProperty ( "user.home" ), File.separator );
			WasCharset     = System.getProperty   ( "file.encoding" );
			str            = System.getProperty   ( "os.name" );

			/** 운영체재에 따른 처리 분류 */
	         if ( str != null )
	         {
	            // Upper-casing and removing hyphens lets os.name values like "HP-UX" match OS_HPUX
	            // and "Windows 10" match OS_WINDOWS. SOLARIS is tested before SUNOS, and both give
	            // OS_SOLARIS.
	            str         = str.toUpperCase().replaceAll ( "-", "" ).trim();
	            if      ( str.indexOf ( CLoger.OS_HPUX ) >= 0    ) OS_NAME = CLoger.OS_HPUX;
	            else if ( str.indexOf ( CLoger.OS_AIX  ) >= 0    ) OS_NAME = CLoger.OS_AIX;
	            else if ( str.indexOf ( CLoger.OS_SOLARIS ) >= 0 ) OS_NAME = CLoger.OS_SOLARIS;
	            else if ( str.indexOf ( CLoger.OS_SUNOS ) >= 0   ) OS_NAME = CLoger.OS_SOLARIS;  // sun os 는 solaris 로 처리
	            else if ( str.indexOf ( CLoger.OS_WINDOWS ) >= 0 ) OS_NAME = CLoger.OS_WINDOWS;
	            else                                              OS_NAME = CLoger.OS_UNIX;
	         }
	         else
	         {
	        	 OS_NAME = CLoger.OS_UNIX;
	         }
		}
		catch ( Exception error )
		{
			error.printStackTrace(System.out);
		}
	}


	/**
	 * CONSTRUCT 설정 ( 초기 설정 )<br>
	 */
	public CLoger()
	{

		// The day suffix is taken once here and never refreshed, so backup names keep the
		// construction date for as long as the process runs. The path fields are static, so every
		// new CLoger overwrites them for all instances.
		cals = Calendar.getInstance();
    	if ( XMatrix.LOGBACKUP == 0 )
    	{
    		logDay       	 = "";
    	}
    	else
    	{
    		logDay       = "_" + dformat.format(cals.getTime());
    	}

		// Log lines are written to XMatrix.PATH_LOGERNAMEPATH, not to debugPath. debugPath only
		// names the LOGBACKUP 0 backup, "Matrix.log_bak.log". errPath is the error file itself.
		debugPath    = XMatrix.PATH_LOGERPATH + File.separator  + "logs" + File.separator  +  "Matrix.log";
		errPath      = XMatrix.PATH_LOGERPATH + File.separator  + "logs" + File.separator  + "MatrixError.log";
		// With LOGBACKUP 0 the base is just "Matrix". Otherwise it is "Matrix_" followed by the
		// construction date as yyyyMMdd.
		debugPathBak = XMatrix.PATH_LOGERPATH + File.separator  + "logs" + File.separator  + "Matrix" + logDay;
		errPathBak   = XMatrix.PATH_LOGERPATH + File.separator  + "logs" + File.separator  + "MatrixError" + logDay;

	}

	/**
	 * 에러 메시지를 반환한다.
	 *	@return String 에러메세지
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * 윈도우즈 환경임을 체크<br>
	 *   경로, 및 파일이름등에 사용되는 CHARATER 등 환경 설정에 필요한 처리 <br>
	 * <pre>
	 *    File.separator 는  window 환경에서 "\",    unix 환경에서 "/" <br>
	 * </pre>
	 * @return boolean  true : window 환경     false : unix 환경.
	 */
	public boolean iswindows() {
		// True only when os.name contained "WINDOWS". Any unrecognised system is reported as UNIX.
		if ( OS_NAME.equals ( CLoger.OS_WINDOWS ) ) return true;
		else return false;
	}


	/**
	 * TEMP 설정 경로를 반환한다.<br>
	 * @return String TEMP 디렉토리 경로
	 */
	public String getTempDir() {
		return TempDir;
	}

	/**
	 * 시스템의 HOME 경로를 반환한다.<br>
	 * @return String 시스템의 HOME 경로
	 */
	public String getHomeDir() {
		return HomeDir;
	}

	/**
	 * DEBUG 여부를 확인한다.<br>
	 *   DEBUG 여부에 따라, TEMP 파일을 삭제한다.<br>
	 * @return boolean  true : temp 파일 삭제  false : temp 파일 남김.
	 */
	public boolean issourcedelete() {
   		// Temporary files are kept only when DEBUG is exactly 3. Every other level, including 4
   		// and 5, deletes them.
   		if      ( XMatrix.DEBUG  == 3 )    return false;   // 디버깅시에만 정보 확인 가능
   		else return true;                                  // 그 외에는 파일 자동 삭제
	}

	/**
	 * DEBUG 여부가 무엇인지를 확인한다.<br>
	 * @return String debug의 상태 메시지
	 */
	public static String getdebugname()
	{
   		// The SAFER and CORE values (4 and 5) are not listed here, so they map to "NONE".
   		switch ( XMatrix.DEBUG )
   		{
   		case CLoger.MTX_ERROR : return CLoger.CHR_ERROR;
   		case CLoger.MTX_INFO  : return CLoger.CHR_INFO;
   		case CLoger.MTX_DEBUG : return CLoger.CHR_DEBUG;
   		default               : return CLoger.CHR_NONE;
   		}
	}

	/**
	 * DEBUG 여부를 확인한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @return int   0 : ERROR 메시지 출력 안함    1  : ERRRO 메시지만 출력    2  : normal 메시지 출력        3  : normal, debug 메시지 출력
	 */
	public int isdebugmode() {
		return XMatrix.DEBUG;
	}

	/**
	 * CORE 여부를 확인한다.<br>
	 * <br> XMatrix.CORE  5  : core 메시지 출력
	 * @return int   XMatrix.CORE 설정 값
	 */
	public int iscoremode() {
		return XMatrix.CORE;
	}

	/**
	 * safer 여부를 확인한다.<br>
	 * <br> XMatrix.SAFER  4  : safer 메시지 출력
	 * @return int   XMatrix.SAFER 설정 값
	 */
	public int issafermode() {
		return XMatrix.SAFER;
	}


	/**
	 * 설정된 운영체제 명칭을 반환한다.<br>
	 * @return String (HPUX AIX SOLARIS WINDOWS UNIX)
	 */
	public String getosname() {
		return CLoger.OS_NAME;
	}

	/**
	 * 정보를 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  String  message
	 */
	public void info(String message) {
    	// Written at DEBUG 2 or higher.
    	if ( XMatrix.DEBUG >= 2 && XMatrix.DEBUG != 0) println(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  Throwable error
	 */
	public void info(Throwable message) {
    	if ( XMatrix.DEBUG >= 2 && XMatrix.DEBUG != 0)  println(message);
	}

	/**
	 * 디버그 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  String  message
	 */
	public void debug(String message) {
    	// Written only at DEBUG 3 or higher.
    	if ( XMatrix.DEBUG >= 3 && XMatrix.DEBUG != 0) println(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  Throwable error
	 */
	public void debug(Throwable message) {
    	if ( XMatrix.DEBUG >= 3 && XMatrix.DEBUG != 0)  println(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  String  message
	 */
	public void error(String message) {
    	// At DEBUG 1 or higher the message goes to the main log. When LOGDIVID > 0 it is also
    	// copied to the error file, so it appears in both.
    	if ( XMatrix.DEBUG >= 1 && XMatrix.DEBUG != 0) println(message);
    	if ( XMatrix.LOGDIVID > 0 )
    	{
        	if ( XMatrix.DEBUG >= 1 && XMatrix.DEBUG != 0) printlnErr(message);
        }
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.DEBUG  0  : ERROR 메시지 출력 안함
	 * <br> XMatrix.DEBUG  1  : ERRRO 메시지만 출력
	 * <br> XMatrix.DEBUG  2  : normal 메시지 출력
	 * <br> XMatrix.DEBUG  3  : normal, debug 메시지 출력
	 * @param  Throwable error
	 */
	public void error(Throwable message) {
    	// When LOGDIVID > 0 the trace goes only to the error file and not to the main log.
    	if ( XMatrix.LOGDIVID > 0 )
    	{
        	if ( XMatrix.DEBUG >= 1 && XMatrix.DEBUG != 0)  printlnErr(message);
    	}
    	else if ( XMatrix.DEBUG >= 1 && XMatrix.DEBUG != 0)  println(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.CORE  0  : none 메시지 출력 안함
	 * <br> XMatrix.CORE  5  : dev 메시지만 출력, debug 가 3 일때만 동작시킴
	 * @param  String  message
	 */
	public void core(String message) {
    	// core goes through debug(), so it writes only when CORE is 5 and DEBUG is also 3 or
    	// higher. LOGDIVID does not change the outcome.
    	if ( XMatrix.LOGDIVID > 1 )
    	{
    		if  ( XMatrix.CORE == CLoger.MTX_CORE  ) debug(message);

    	}
    	else if  ( XMatrix.CORE == CLoger.MTX_CORE  ) debug(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.SAFER 0  : none 메시지 출력 안함
	 * <br> XMatrix.SAFER 4  : safer 메시지만 출력
	 * @param  String  message
	 */
	public void safer(String message) {
    	// safer does not depend on DEBUG. It writes whenever SAFER is 4, whatever LOGDIVID is.
    	if ( XMatrix.LOGDIVID > 1 )
    	{
    		if ( XMatrix.SAFER == CLoger.MTX_SAFER )  println(message);
    	}
    	else if ( XMatrix.SAFER == CLoger.MTX_SAFER )  println(message);
	}

	/**
	 * 오류정보에 대한 트레이스 정보를 기록한다.<br>
	 * <br> XMatrix.SAFER 0  : none 메시지 출력 안함
	 * <br> XMatrix.SAFER 4  : safer 메시지만 출력
	 * @param  Throwable message
	 */
	public void safer(Throwable message) {
    	if ( XMatrix.LOGDIVID > 1 )
    	{
    		if ( XMatrix.SAFER == CLoger.MTX_SAFER )     println(message);
    	}
    	else if ( XMatrix.SAFER == CLoger.MTX_SAFER )   println(message);
	}

	/**
	 * 디버깅 내역을 화면/로그 화일에 출력한다.<br>
	 * @param  String  message
	 */
	private void println(String message)
	{
		PrintWriter pw  = null;

		try
		{
			// With no log path the message is dropped silently. It is not echoed to the console
			// either.
			if ( Util.isEmpty( XMatrix.PATH_LOGERNAMEPATH) ) return;
			// Rotation runs before the file is opened, so a message that arrives at the size limit
			// goes into the fresh file.
			checkLogFile(XMatrix.PATH_LOGERNAMEPATH);
			// The file is opened in append mode and closed again for every message.
			pw = new PrintWriter ( new FileOutputStream( XMatrix.PATH_LOGERNAMEPATH, true ) );
			pw.println(formatLog() + message);
			pw.flush();
		}
		catch ( Exception error )
		{
			// On a write failure the message goes to stdout instead. ErrorMessage keeps the text
			// of the last failure and is never cleared by a later success.
			ErrorMessage = error.getMessage();
			System.out.println(message);
		}
		finally
		{
			try {
				if ( pw != null )
				{
					pw.close();
					pw = null;
				}
			} catch ( Exception ex ) { ; }
		}
	}

	/**
	 * 디버깅 내역을 화면/로그 화일에 출력한다.<br>
	 * @param  Throwable  message
	 */
	private void println(Throwable message)
	{
		PrintWriter pw  = null;

		try
		{
			if ( Util.isEmpty( XMatrix.PATH_LOGERNAMEPATH) ) return;
			checkLogFile(XMatrix.PATH_LOGERNAMEPATH);
			pw = new PrintWriter ( new FileOutputStream( XMatrix.PATH_LOGERNAMEPATH, true ) );
			// The timestamp prefix ends with "] ", so the exception line follows it directly and
			// the trace frames come on the lines after.
			pw.print(formatLog());
			message.printStackTrace(pw);
			pw.flush();
		}
		catch ( Exception error )
		{
			ErrorMessage = error.getMessage();
			// This fallback prints the Throwable's toString, not its stack trace.
			System.out.println(message);
		}
		finally
		{
			try {
				if ( pw != null )
				{
					pw.close();
					pw = null;
				}
			} catch ( Exception ex ) { ; }
		}
	}

	/**
	 * 오류 트레이스를 오류 LOG 화일에 출력한다.<br>
	 * @param  String  message
	 */
	private void printlnErr(String message)
	{
		PrintWriter pw = null;

		try
		{
			// errPath stays null until a CLoger has been constructed.
			if ( Util.isEmpty( errPath ) ) return;
			checkErrFile(errPath);
			pw = new PrintWriter ( new FileOutputStream( errPath, true ) );
			pw.println(formatLog() + message);
			pw.flush();
		}
		catch ( Exception error )
		{
			ErrorMessage = error.getMessage();
			System.out.println(message);
		}
		finally
		{
			try {
				if ( pw != null )
				{
					pw.close();
					pw = null;
				}
			} catch ( Exception ex ) { ; }
		}
	}

	/**
	 * 오류 트레이스를 오류 LOG 화일에 출력한다.<br>
	 * @param  Thowable  message
	 */
	private void printlnErr(Throwable message)
	{
		PrintWriter pw = null;

		try
		{
			if ( Util.isEmpty( errPath ) ) return;
			checkErrFile(errPath);
			pw = new PrintWriter ( new FileOutputStream( errPath, true ) );
			pw.print(formatLog());
			message.printStackTrace(pw);
			pw.flush();
		}
		catch ( Exception error )
		{
			ErrorMessage = error.getMessage();
			System.out.println(message);
		}
		finally
		{
			try {
				if ( pw != null )
				{
					pw.close();
					pw = null;
				}
			} catch ( Exception ex ) { ; }
		}
	}

	/**
	 * LOG 기록시 날짜 및 시간등 [포맷] 설정한다.<br>
	 * @param void
	 * @return String   현재 시간, 설정된 날자 필드사항
	 */
	protected static String formatLog()
	{
		// Produces the pattern "yyyy-MM-dd HH:mm:ss.SSS] " with a trailing space, so callers
		// append the message straight after it.
		cals = Calendar.getInstance();
		return gformat.format(cals.getTime());
	}

	/**
	 * 원도 파일로 복사한다.<br>
	 * @param  String source
	 * @param  String target
	 * @return boolean  true:성공 false:실패
	 */
	public boolean copyFile(String source, String target)
	{
		File           sourcefd = null;
		File           targetfd = null;

		FileInputStream  fis    = null;
		FileOutputStream fos    = null;

		byte[] buffer           = null;
		int readsize            = 0;

		try
		{
			// A missing source returns false without logging. An existing target is deleted before
			// copying starts.
			sourcefd     = new File(source);
			if ( !sourcefd.exists() ) return false;

			targetfd     = new File(target);
			if ( targetfd.exists() ) targetfd.delete();

			fis          = new FileInputStream  ( sourcefd );
			fos          = new FileOutputStream ( targetfd );

			// The buffer is 204800 bytes (200 × 1024).
			buffer       = new byte[204800];

			while ( fis.available() > 0 )
			{
				readsize = fis.read  ( buffer, 0, 204800 );
				fos.write ( buffer, 0, readsize );
			}
		}
		catch ( Exception error )
		{
			// Failures are reported through error(Throwable), so whether they appear in a log
			// depends on DEBUG and LOGDIVID.
			error(error);
			return false;
		}
		finally
		{
			try
			{
				if ( fis      != null ) fis.close();
				if ( fos      != null ) fos.close();
				if ( sourcefd != null ) sourcefd = null;
				if ( targetfd != null ) targetfd = null;
				if ( buffer   != null ) buffer   = null;		fis = null;		fos = null;
			}
			catch ( Exception error )
			{
				;
			}
		}

		return true;
	}

	/**
	 * 원도 파일을 이동 시킨다.<br>
	 * @param  String source
	 * @param  String target
	 * @return boolean  true 성공 false 실패
	 */
	public boolean moveFile(String source, String target)
	{
		File sourcefd = null;
		File targetfd = null;

		try
		{
			sourcefd = new File(source);
			targetfd = new File(target);

			// The existing target is deleted before the rename, so it is gone even if the rename
			// then fails.
			if ( targetfd.exists() ) targetfd.delete();
			if ( !sourcefd.renameTo(targetfd) )  throw new Exception ( "File is not Move" );

		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
		finally
		{
			try
			{
				if ( sourcefd != null ) { sourcefd = null; }
				if ( targetfd != null ) { targetfd = null; }
			}
			catch ( Exception e ) { ; }
		}

		return true;
	}

	/**
	 * 지정된 디렉토리에 있는 모든 화일을 지정된 디렉토리로 이동한다.<br>
	 * @param  String source  - 소스 디렉토리
	 * @param  String target  - 대상 디렉토리
	 * @return boolean  true 성공  false 실패
	 */
	public boolean moveDirs(String source, String target)
	{
		File           sourcefd = null;
		File           targetfd = null;

		File[]         list     = null;

		try
		{
			sourcefd        = new File(source);
			// listFiles returns null when source is not a readable directory. The loop then
			// throws, and the method returns false.
			list            = sourcefd.listFiles();

			// The target directory is created before any file is moved into it.
			createDirs(target);

			// 지정한 디렉토리 안의 모든 화일을 이동
			for( File file : list )
			{
				// Only regular files at the top level are moved. Subdirectories and their contents
				// stay in place.
				if ( file.isFile() )
				{
					copyFile( file.getAbsolutePath(), target + File.separator + file.getName() );
					deleteFile ( file.getAbsolutePath() );
				}
			}
		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
		finally
		{
			try
			{
				if ( sourcefd  != null ) sourcefd  = null;
				if ( targetfd  != null ) targetfd  = null;
			}
			catch ( Exception e ) { ; }
		}

		return true;
	}

	/**
	 * 지정된 파일의 무게를 구한다.<br>
	 * @param  String file - 대상 파일
	 * @return long  파일의 무게,  파일이 없을경우 -1
	 */
	public long sizeFile(String path)
	{
		File   file = null;

		try
		{
			file = new File(path);

			return sizeFile(file);
		}
		catch ( Exception error )
		{
			error(error);
			return -1;
		}
		finally
		{
			if ( file  != null ) file = null;
		}
	}

	/**
	 * 지정된 파일의 무게를 구한다.<br>
	 * @param  File file - 대상 파일
	 * @return long  파일의 무게,  파일이 없을경우 -1
	 */
	public long  sizeFile(File file)
	{
		try
		{
			// A missing file gives -1, while an existing empty file gives 0.
			if ( !file.exists() ) return -1;

			return file.length();
		}
		catch ( Exception error )
		{
			error(error);
			return -1;
		}
	}

	/**
	 * 지정된 파일이 존재하는지 여부를 알아본다.<br>
	 * @param  String path - 대상 파일 또는 디렉토리
	 * @return boolean  존재하는 경우 true, 존재하지 않는 경우 false
	 */
	public boolean existFile ( String path )
	{
		File   file = null;

		try
		{
			if ( path == null ) return false;

			file = new File(path);

			return existFile( file );
		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
		finally
		{
			if ( file  != null ) file = null;
		}
	}

	/**
	 * 지정한 화일이 존재하는지 여부를 알아본다.<br>
	 * @param  File file - 대상 파일 또는 디렉토리
	 * @return boolean  존재하는 경우 true, 존재하지 않는 경우 false
	 */
	public boolean existFile ( File file  )
	{
		try
		{
			if ( file   == null ) return false;
			if ( !file.exists() ) return false;

			return true;
		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
	}

	/**
	 * 지정한 화일이 존재하면 해당 화일을 삭제한다.<br>
	 * @param String fname - 삭제하고자 하는 화일 명
	 * @return void
	 */
	public void deleteFile ( String fname  )
	{
		File   file = null;

		try
		{
			if ( fname   == null    ) return;
			if ( fname.length() <= 0 ) return;
			file = new File(fname);
			if ( file.exists() ) file.delete();

		}
		catch ( Exception error )
		{
			error(error);
		}
		finally
		{
			if ( file  != null ) file = null;
		}
	}

	/**
	 * 지정한 디렉토리가 존재하는지 여부를 확인한다.<br>
	 * @param  String dir
	 * @return boolean   존재하는 경우 true, 존재하지 않는 경우 false
	 */
	public boolean existDir ( String dir )
	{
		File   file = null;

		try
		{
			file = new File(dir);

			if ( !file.exists() ) return false;
		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
		finally
		{
			if ( file  != null ) file = null;
		}

		return true;
	}

	/**
	 * 지정한 디렉토리를 생성한다.<br>
	 * @param  String dir
	 * @return boolean   true 성공, false 실패
	 */
	public boolean createDirs( String dir )
	{
		File   file = null;

		try
		{
			// A null or empty path counts as success. So does any existing path, even one that is
			// a regular file.
			if ( dir == null   ) return true;
			if ( dir.length() <= 0 ) return true;
			file = new File(dir);
			if ( file.exists() ) return true;

			return file.mkdirs();
		}
		catch ( Exception error )
		{
			error(error);
			return false;
		}
		finally
		{
			if ( file != null ) file = null;
		}
	}

	/**
	 * 일자를 구한다. [yyyy-MM-dd HH:mm:ss.SSS] ]<br>
	 * @param  Locale locale
	 * @return String 해당일자 문자열
	 */
	public String getDate( Locale locale )
	{
		// A null locale uses the default Calendar. The output always uses the fixed gformat
		// pattern, including its trailing "] ".
		if  ( locale == null ) cals    =   Calendar.getInstance();
		else if ( Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) )  cals =   Calendar.getInstance( Locale.KOREA);
		else if ( Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale) ) cals =   Calendar.getInstance( Locale.CHINA);
		else if ( Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale) ) cals =   Calendar.getInstance( Locale.JAPAN);
		else if ( Locale.US.equals(locale)    ) cals =   Calendar.getInstance( Locale.US);

		return gformat.format(cals.getTime());
	}

	/**
	 * 일자를 구한다. [yyyy-MM-dd HH:mm:ss]<br>
	 * <li> getDate( "SS"               ) 현재 년월일 및 시분초 까지<br>
	 * <li> getDate( "DD"               ) 현재 일자<br>
	 * <li> getDate( "YYYY-MM-DD"       ) 현재 날짜<br>
	 * <li> getDate( "YYYYMMDDHH24MISS" ) 현재 날짜 및 시분초 까지<br>
	 * <li> getDate( "YYYYMMDD"         ) 현재 날짜<br>
	 * @param  String 날짜 및 시분초 형식
	 * @return String 해당일자 문자열
	 */
	public String getDate(  String mode )
	{
		return getDate( mode, null );
   	}

	/**
	 * 일자를 구한다. [yyyy-MM-dd HH:mm:ss]<br>
	 * <li> getDate( "SS"               ) 현재 년월일 및 시분초 까지<br>
	 * <li> getDate( "DD"               ) 현재 일자<br>
	 * <li> getDate( "YYYY-MM-DD"       ) 현재 날짜<br>
	 * <li> getDate( "YYYYMMDDHH24MISS" ) 현재 날짜 및 시분초 까지<br>
	 * <li> getDate( "YYYYMMDD"         ) 현재 날짜<br>
	 * @param  String 날짜 및 시분초 형식
	 * @param  Locale
	 * @return String 해당일자 문자열
	 */
	public String getDate(  String mode, Locale locale )
	{
		return getDate( 0, mode, null );
	}

	/**
	 * 일자를 구한다. [yyyy-MM-dd HH:mm:ss]<br>
	 * <li> getDate( "SS"               ) 현재 년월일 및 시분초 까지<br>
	 * <li> getDate( "DD"               ) 현재 일자<br>
	 * <li> getDate( "YYYY-MM-DD"       ) 현재 날짜<br>
	 * <li> getDate( "YYYYMMDDHH24MISS" ) 현재 날짜 및 시분초 까지<br>
	 * <li> getDate( "YYYYMMDD"         ) 현재 날짜<br>
	 * <li> getDate( hour,  ): 시(HOUR_OF_DAY)를 hour 로 설정한 값을 반환한다. 0 이면 현재 시각 <br>
	 * @param  int hour
	 * @param  String 날짜 및 시분초 형식
	 * @return String 해당일자 문자열
	 */
	public String getDate( int hour, String mode )
	{
		return getDate( hour, mode, null );
	}

	/**
	 * 일자를 구한다. [yyyy-MM-dd HH:mm:ss]<br>
	 * <li> getDate( "SS"               ) 현재 년월일 및 시분초 까지<br>
	 * <li> getDate( "DD"               ) 현재 일자<br>
	 * <li> getDate( "YYYY-MM-DD"       ) 현재 날짜<br>
	 * <li> getDate( "YYYYMMDDHH24MISS" ) 현재 날짜 및 시분초 까지<br>
	 * <li> getDate( "YYYYMMDD"         ) 현재 날짜<br>
	 * <li> getDate( hour,  ): 시(HOUR_OF_DAY)를 hour 로 설정한 값을 반환한다. 0 이면 현재 시각 <br>
	 * @param  int hour
	 * @param  String 날짜 및 시분초 형식
	 * @param  Locale locale
	 * @return String 해당일자 문자열
	 */
	public String getDate( int hour, String mode, Locale locale )
	{
		SimpleDateFormat sdformat = null;

		if  ( locale == null ) cals    =   Calendar.getInstance();
		else if ( Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale) )  cals =   Calendar.getInstance( Locale.KOREA);
		else if ( Locale.CHINA.equals(locale) || Locale.CHINESE.equals(locale) ) cals =   Calendar.getInstance( Locale.CHINA);
		else if ( Locale.JAPAN.equals(locale) || Locale.JAPANESE.equals(locale) ) cals =   Calendar.getInstance( Locale.JAPAN);
		else if ( Locale.US.equals(locale)    ) cals =   Calendar.getInstance( Locale.US);

		// An hour of 0 means "keep the current hour", so midnight cannot be requested. Other
		// values replace only the hour; for example hour 9 at 14:35:20 gives 09:35:20. The default
		// Calendar is lenient, so hour 25 gives 01 on the next day.
		if  ( hour !=  0 ) cals.set( Calendar.HOUR_OF_DAY, hour);
		// A null or unrecognised mode, including DATE_SS, falls back to "yyyy-MM-dd HH:mm:ss".
		if ( mode == null )
		{
			sdformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			return sdformat.format(cals.getTime());
		}
		else if ( mode.equals( CLoger.DATE_DD ) )
			{
				sdformat = new SimpleDateFormat( "dd" );
				return sdformat.format(cals.getTime());
			}
		else if ( mode.equals( CLoger.DATE_YYYY_MM_DD ) )
			{
				sdformat = new SimpleDateFormat( "yyyy-MM-dd" );
				return sdformat.format(cals.getTime());
			}
		else if ( mode.equals( CLoger.DATE_YYYYMMDD ) )
			{
				sdformat = new SimpleDateFormat( "yyyyMMdd" );
				return sdformat.format(cals.getTime());
			}
		else if ( mode.equals( CLoger.DATE_YYYYMMDDHH24MISS ) )
			{
				sdformat = new SimpleDateFormat( "yyyyMMddHHmmss" );
				return sdformat.format(cals.getTime());
			}
		else
		{
			sdformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			return sdformat.format(cals.getTime());
		}
	}

	/**
	 * 지정된 파일이 존재하는지 여부를 알아본다.<br>
	 *
	 * @param  String path - 대상     파일
	 * @return boolean  존재하는 경우 true, 존재하지 않는 경우 false
	 */
	public boolean exists ( String path )
	{
		File   file = null;

		try
		{
			if ( path == null ) return false;

			file = new File(path);
			if ( !file.exists() ) return false;
		}
		catch ( Exception error )
		{
			return false;
		}
		finally
		{
			if ( file  != null ) file = null;
		}

		return true;
	}

	/**
	 * LOG 화일의 크기를 비교하여 LOG 화일을 생성한다.<br>
	 * @param path String(Log 파일 이름)
	 * @return void
	 */
	protected void checkFile(String path)
	{
		File   source = null;
		File   target = null;

		try
		{
			source    = new File ( path );

			if ( !source.exists() )
			{
				System.out.println("Path = " + path);
				source.createNewFile();
				return;
			}

			// 3MBYTES 초과 화일은 .bak 화일로 이동
			if ( source.length () > 3*1024*1024 )
			{
				target = new File ( path + ".bak" );
				if ( target.exists() )
				{
					target.delete();
				}
				source.renameTo(target);
			}
		}
		catch ( Exception error )
		{
			error.printStackTrace(System.out);
		}
		finally
		{
			if ( source  != null ) source  = null;
			if ( target  != null ) target  = null;
		}
	}

	/**
	 * LOG 화일의 크기를 비교하여 LOG 화일을 생성한다.<br>
	 * @param day String(년 월 일 시 분 초자리)
	 * @param path String(Log 파일 이름)
	 * @return void
	 */
	protected void checkFile (String day, String path)
	{
		File   source = null;
		File   target = null;

		try
		{
			source    = new File ( path );

			if ( !source.exists() )
			{
				source.createNewFile();
				return;
			}

			// At DEBUG 3 the limit is DEBUG_SIZE; otherwise it is a fixed 3 MB. The backup is
			// named path.<day>.bak, and a second rotation with the same day replaces it.
			if ( XMatrix.DEBUG == 3)
			{
				// DEBUG_SIZE 초과 화일은 백업 화일로 이동
				if ( source.length () > XMatrix.DEBUG_SIZE )
				{
					target = new File ( path + "." + day + ".bak" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
				}
			}
			else
			{
				// 3MBYTES 초과 화일은 백업 화일로 이동
				if ( source.length () > 3*1024*1024 )
				{
					target = new File ( path + "." + day + ".bak" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
				}
			}
		}
		catch ( Exception error )
		{
			error.printStackTrace(System.out);
		}
		finally
		{
			if ( source  != null ) source  = null;
			if ( target  != null ) target  = null;
		}
	}

	/**
	 * LOG 화일의 크기를 비교하여 LOG 화일을 생성한다.<br>
	 * @param  String path  - 대상 파일
	 * @return void
	 */
	protected void checkLogFile(String path)
	{
		File   source = null;
		File   target = null;

		try
		{
			source    = new File ( path );

			// A missing file is created and the method returns at once, so a new file is never
			// rotated on the same call.
			if ( !source.exists() )
			{
				source.createNewFile();
				return;
			}

			// DEBUG_SIZE 초과 화일은 백업 화일로 이동
			if ( source.length () > XMatrix.DEBUG_SIZE )
			{
				// LOGBACKUP 2 appends the rotation time as HHmmss, giving
				// Matrix_<yyyyMMdd>_<HHmmss>_bak.log. No existing file is deleted first, so each
				// rotation normally keeps its own file.
				if      ( XMatrix.LOGBACKUP == 2 )
		    	{
					cals = Calendar.getInstance();
					target = new File ( debugPathBak + "_" + sformat.format(cals.getTime()) + "_" + "bak" + ".log" );
					source.renameTo(target);
		    	}
				else if ( XMatrix.LOGBACKUP == 1 )
		    	{
					target = new File ( debugPathBak + "_" + "bak" + ".log" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
		    	}
				else
				{
					target = new File ( debugPath + "_" + "bak" + ".log" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
		    	}
			}
		}
		catch ( Exception error )
		{
			error.printStackTrace(System.out);
		}
		finally
		{
			if ( source  != null ) source  = null;
			if ( target  != null ) target  = null;
		}
	}

	/**
	 * LOG 화일의 크기를 비교하여 LOG 화일을 생성한다.<br>
	 * @param  String path  - 대상 파일
	 * @return void
	 */
	protected void checkErrFile(String path)
	{
		File   source = null;
		File   target = null;

		try
		{
			source    = new File ( path );

			if ( !source.exists() )
			{
				source.createNewFile();
				return;
			}

			// DEBUG_SIZE 초과 화일은 백업 화일로 이동
			if ( source.length () > XMatrix.DEBUG_SIZE )
			{
				// Same rotation rules as checkLogFile, with names built from errPathBak and
				// errPath, e.g. MatrixError_<yyyyMMdd>_bak.log for LOGBACKUP 1.
				if      ( XMatrix.LOGBACKUP == 2 )
		    	{
					cals = Calendar.getInstance();
					target = new File ( errPathBak + "_" + sformat.format(cals.getTime()) + "_" + "bak" + ".log" );
					source.renameTo(target);
		    	}
				else if ( XMatrix.LOGBACKUP == 1 )
		    	{
					target = new File ( errPathBak + "_" + "bak" + ".log" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
		    	}
				else
				{
					target = new File ( errPath + "_" + "bak" + ".log" );
					if ( target.exists() )
					{
						target.delete();
					}
					source.renameTo(target);
		    	}
			}
		}
		catch ( Exception error )
		{
			error.printStackTrace(System.out);
		}
		finally
		{
			if ( source  != null ) source  = null;
			if ( target  != null ) target  = null;
		}
	}


	/**
	 * 오류 정보를 상세한 stack trace 를 반환한다<br>
	 *
	 * @param  thr   Throwable 객체 정보<br>
	 * @return String stack trace 정보<br>
	 */
	public static String getStackTrace ( Throwable thr )
	{
		try
		{
			// A null throwable gives the marker "-ERROR-" instead of throwing.
			if ( thr == null ) return "-ERROR-";

			ByteArrayOutputStream bout = new ByteArrayOutputStream  ()         ;
			                      thr.printStackTrace ( new PrintStream(bout) );
			                              bout.flush()                         ;
			// The bytes are decoded with the platform default charset, the same one PrintStream
			// used to encode them.
			String error               = new String( bout.toByteArray() )      ;

			return error;
		}
		catch ( Exception ex )
		{
			// This fallback may return null when the throwable has no message.
			return thr.getMessage();
		}
	}
}
