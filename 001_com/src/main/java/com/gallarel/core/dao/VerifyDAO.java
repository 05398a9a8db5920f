/*
 * Checks whether each DBMS registered in the MTX_DBMS table can be reached. The constructor
 * derives context-root paths and URLs from the current servlet request. checkDatabase(Hashtable)
 * reads the DBMS rows over the default connection and, for each row, calls the private overload to
 * open a connection by the row's class name. It writes "OK" or the error message into the caller's
 * table under the row's DBMS code.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

/**
 * 진단 클래스
 */
public class VerifyDAO
{
	protected static final String[] m_VerifyList = 
		new String [] {
						"/servlet/Webquery.maf", 
			 			"/servlet/Safer.maf",
						"/servlet/Download.maf", 
						"/servlet/Upload.maf", 
						"" 
		};

	// 로그 출력 객체
	protected static CLoger cloger = new CLoger();
	// 메세지 객체
	protected static Message m_Message = new Message();

	// Context Root 절대 경로
	protected String ROOT_PATH = null;
	// Context Root URL
	protected String ROOT_URL = null;
	// Context Root URI
	protected String ROOT_URI = null;
	// Context Root HOME URL
	protected String ROOT_HOME = null;
	// Context Root 절대명
	protected String ROOT_CONTEXT = null;

	// 설정 정보 생성 객체
	protected Generator m_Generator = new Generator();
	
	
	/**
	 * 생성자
	 * @param req - HttpServletRequest
	 */
	public VerifyDAO(HttpServletRequest req) {
        try
        {
            // Context Root 디렉토리 절대 경로
            ROOT_PATH = req.getSession().getServletContext().getRealPath("/");
            // Drops one trailing '/', so "/srv/app/" becomes "/srv/app"; a trailing backslash from
            // a Windows path is not stripped.
            if(ROOT_PATH.charAt(ROOT_PATH.length()-1) == "/".charAt(0))
            	ROOT_PATH = ROOT_PATH.substring(0, ROOT_PATH.length()-1);
            // Context Root URL
            ROOT_URL = req.getRequestURL().toString();
            // Context Root URI
            ROOT_URI = req.getRequestURI();
            ROOT_CONTEXT = req.getContextPath();
            // Context Root Home URL            
            ROOT_HOME = ROOT_URL.replaceAll(ROOT_URI, "");
            if(ROOT_CONTEXT.length() > 1)
            	ROOT_HOME += ROOT_CONTEXT;
        }catch(Exception error)
        {
            // Any failure, such as getRealPath returning null, is only logged, so the fields not
            // yet set stay null.
            cloger.error( error );
        }
	}

    /**
     * DB 연결 서비스 진단 메서드
     * 
     * @param hashtable
     */
	public void checkDatabase( Hashtable<String, String> hashtable )
	{

		Connection connect 	= null;
		Statement stmt 		= null;
		ResultSet result 	= null;
		
		// 업무 SQL
		String query		= null;
		String dbmscode 	= null;
		String classname 	= null;
		String dbmsaliasname = null;
		
		// 리턴 점검 값
		String value = null;
		try
		{
			// The inner join skips DBMS rows whose SERVER_CODE has no MTX_SERVER row, so those
			// DBMS are never checked.
			query   = "SELECT a10.DBMS_CODE      " +
					 ", a10.DBMS_NAME      " +
					 ", a10.DBMS_ALIAS_NAME      " +
					 ", a10.DBMS_SID      " +
					 ", a10.DRIVER_NO      " +
					 ", a10.PRODUCT_NO      " +
					 ", a10.SERVER_CODE      " +
					 ", a20.SERVER_IPADDR      " +
					 ", a10.DBMS_MIN      " +
					 ", a10.DBMS_MAX      " +
					 ", a10.DBMS_ISCACHE      " +
					 ", a10.DBMS_URL      " +
					 ", a10.DBMS_FAILOVER      " +
					 ", a10.DBMS_UID      " +
					 ", a10.DBMS_PWD      " +
					 ", a10.DBMS_PORT      " +
					 ", a10.DBMS_LANG_FALG      " +
					 ", a10.DBMS_LANG_TEXT      " +
					 ", a10.DBMS_TERR_TEXT      " +
					 ", a10.CHARSET_FLAG      " +
					 ", a10.CLASS_NAME      " +
					 ", a10.CHARSET      " +
					 ", a10.DBMS_PER      " +
					 ", a10.CHARSET_FLAG   " +
					 "FROM MTX_DBMS a10" +
					 "        inner join MTX_SERVER a20" +
					 "        on (a10.SERVER_CODE = a20.SERVER_CODE) ";

			cloger.core( "SQL = " + query );
			// The default connection reads the registry rows; each listed DBMS is then tested on
			// its own separate connection.
			connect = m_Generator.getConnectionDefault();
			stmt = connect.createStatement();
			result = stmt.executeQuery( query );
			while( result.next() )
			{
				dbmscode     = result.getString( "DBMS_CODE" );
				classname    = result.getString( "CLASS_NAME" );
				dbmsaliasname= result.getString( "DBMS_ALIAS_NAME" );
				
				cloger.debug( "DBMS_CODE = " + dbmscode + ", CLASS_NAME = " + classname );
				// Database 연결 점검 메서드 호출
				value = checkDatabase( classname );
				
				cloger.debug( "DBMS_ALIAS_NAME = " + dbmsaliasname + ", Return Value = " + value );
				
				// A duplicate DBMS_CODE overwrites the earlier result. Hashtable throws
				// NullPointerException on a null key or value, which the outer catch logs; that
				// ends the loop, and entries already written are kept.
				hashtable.put(dbmscode, value);
			}
		}catch(Exception error)
		{
			cloger.error( error );
		}
		finally
		{
			// Closed in reverse order of opening; each close has its own try so one failure does
			// not skip the rest.
			try{ if( result != null ) result.close(); result = null; }catch( Exception ignored ){}
			try{ if( stmt != null ) stmt.close(); stmt = null; }catch( Exception ignored ){}
			try{ if( connect != null ) connect.close(); connect = null; }catch( Exception ignored ){}
		}
	}
	
	/**
	 * Database 연결 점검 메서드
	 * 
	 * @param classname - java.lang.String
	 * @return 성공 시 "OK", 실패 시 에러 메세지
	 */
	private String checkDatabase( String classname )
	{
		Connection connect = null;
		// 리턴 값
		String value = "OK";
		try
		{
			// A connection is opened only to test that it can be opened, and the finally block
			// closes it at once.
			connect = m_Generator.getConnection(classname);
			if(connect == null) {
				cloger.debug( "Classname = " + classname + ", IsSuccess = NOK" );
				// Taken as a failure without an exception from the generator; the message becomes
				// the class name, two spaces, then the ERR02024 text.
				throw new Exception( classname + "  " + m_Message.getMessage("ERR02024") );
			} else {
				cloger.debug( "Classname = " + classname + ", IsSuccess = OK" );
			}
		}catch(Exception error)
		{
			cloger.error( "Classname = " + classname + ", IsSuccess = NOK" );
			cloger.error( error );
			// The caller stores this message in place of "OK".
			value = error.getMessage();
		}finally
		{
			try{ if( connect != null ) connect.close(); connect = null; }catch( Exception ignored ){}
		}
		return value;
	}

}
