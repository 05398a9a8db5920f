/*
 * Tests whether each database registered in MTX_DBMS can be reached. The constructor derives the
 * application's file system root and base URL from the current request. checkDatabase reads every
 * MTX_DBMS row that has a matching MTX_SERVER row and asks the Generator for a connection by that
 * row's CLASS_NAME. It records "OK" or the error message under the row's DBMS_CODE in the caller's
 * table. Each test connection is closed as soon as it is made.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class VerifyDAO
{
	protected static final String[] m_VerifyList	= new String[] { "/servlet/Webquery.maf", "/servlet/Safer.maf", "/servlet/Download.maf", "/servlet/Upload.maf", "" };

	protected static CLoger cloger					= new CLoger();
	protected static Message m_Message				= new Message();

	protected Generator m_Generator					= new Generator();
	
	protected String ROOT_PATH						= null;
	protected String ROOT_URL						= null;
	protected String ROOT_URI						= null;
	protected String ROOT_HOME						= null;
	protected String ROOT_CONTEXT					= null;
	
	public VerifyDAO( HttpServletRequest request )
	{
		try {
			ROOT_PATH	= request.getSession().getServletContext().getRealPath("/");
			// Drops one trailing slash, so "/srv/app/" becomes "/srv/app".
			if ( ROOT_PATH.charAt(ROOT_PATH.length()-1) == "/".charAt(0) )
				ROOT_PATH	= ROOT_PATH.substring(0, ROOT_PATH.length()-1 );
	
			ROOT_URL	= request.getRequestURL().toString();
			ROOT_URI	= request.getRequestURI();
			ROOT_CONTEXT= request.getContextPath();
			// replaceAll treats the URI as a regular expression. Removing it leaves the scheme,
			// host and port.
			ROOT_HOME	= ROOT_URL.replaceAll(ROOT_URI, "");
	
			// An application at the root has an empty context path, so nothing is appended. Only a
			// real path such as "/app" is added.
			if ( ROOT_CONTEXT.length() > 1 )
				ROOT_HOME += ROOT_CONTEXT;
		} catch ( Exception error ) {
			cloger.error(error);
		}
	}

	/**
	 * Fills hash with one result per DBMS_CODE. An error while reading the list is logged and ends
	 * the loop, and entries already added are kept. The default connection is closed in the
	 * finally block.
	 */
	public void checkDatabase( Hashtable<String, String> hash )
	{
		Connection connect						= null;
		Statement stmt							= null;
		ResultSet result						= null;

		String query							= null;
		String dbmscode							= null;
		String classname						= null;
		String dbmsaliasname					= null;
		String value							= null;
		try
		{
			query  = "SELECT " ;
			query +=				"a10.DBMS_CODE " ;
			query +=			", a10.DBMS_NAME " ;
			query +=			", a10.DBMS_ALIAS_NAME " ;
			query +=			", a10.DBMS_SID " ;
			query +=			", a10.DRIVER_NO " ;
			query +=			", a10.PRODUCT_NO " ;
			query +=			", a10.SERVER_CODE " ;
			query +=			", a20.SERVER_IPADDR " ;
			query +=			", a10.DBMS_MIN " ;
			query +=			", a10.DBMS_MAX " ;
			query +=			", a10.DBMS_ISCACHE " ;
			query +=			", a10.DBMS_URL " ;
			query +=			", a10.DBMS_FAILOVER " ;
			query +=			", a10.DBMS_UID " ;
			query +=			", a10.DBMS_PWD " ;
			query +=			", a10.DBMS_PORT " ;
			query +=			", a10.DBMS_LANG_FALG " ;
			query +=			", a10.DBMS_LANG_TEXT " ;
			query +=			", a10.DBMS_TERR_TEXT " ;
			query +=			", a10.CHARSET_FLAG " ;
			query +=			", a10.CLASS_NAME " ;
			query +=			", a10.CHARSET " ;
			query +=			", a10.DBMS_PER " ;
			query +=			", a10.CHARSET_FLAG " ;
			query +=	" FROM MTX_DBMS a10 ";
			if ( XMatrix.DBMS_NOLOCK )	query	+= " WITH (NOLOCK) ";
			// Because this is an INNER JOIN, a DBMS row with no matching server is never checked.
			query +=	"       INNER JOIN MTX_SERVER a20 ";
			if ( XMatrix.DBMS_NOLOCK )	query	+= " WITH (NOLOCK) ";
			query +=	"       ON (a10.SERVER_CODE = a20.SERVER_CODE) ";

			cloger.core("SQL = " +query );

			connect								= m_Generator.getConnectionDefault();
			stmt								= connect.createStatement();
			result								= stmt.executeQuery(query);

			while ( result.next() )
			{
				dbmscode						= result.getString("DBMS_CODE");
				classname						= result.getString("CLASS_NAME");
				dbmsaliasname					= result.getString("DBMS_ALIAS_NAME");

				cloger.debug( "DBMS_CODE = " +dbmscode +", CLASS_NAME = " +classname);
				value							= checkDatabase(classname);
				cloger.debug( "DBMS_ALIAS_NAME = " +dbmsaliasname +", Return Value = " +value);
				// If two rows share a DBMS_CODE, the later result replaces the earlier one.
				hash.put( dbmscode, value );
			}

		} catch ( Exception error ) {
			cloger.error(error);
		} finally {
			try {	if ( result != null ) result.close();	} catch ( Exception error )	{}
			result								= null;

			try {	if ( stmt != null ) stmt.close();		} catch ( Exception error )	{}
			stmt								= null;

			try {	if ( connect != null ) connect.close();	} catch ( Exception error )	{}
			connect=null;
		}
	}

	/**
	 * Opens a connection only to prove it can be made. Returns "OK", or the exception message on
	 * failure. A null connection is turned into an exception with the class name and message
	 * ERR02024, so both kinds of failure end in the same catch.
	 */
	private String checkDatabase( String classname )
	{
		Connection connect						= null;
		String value							= "OK";
		try
		{
			connect								= m_Generator.getConnection(classname);
			if ( connect == null )
			{
				cloger.debug( "Classname = " +classname +", IsSuccess = " +"NOK");
				throw new Exception( classname +"  " +m_Message.getMessage("ERR02024") );
			} else {
				cloger.debug( "Classname = " +classname +", IsSuccess = " +"OK");
			}
		} catch ( Exception error ) {
			cloger.error( "Classname = " +classname +", IsSuccess = " +"NOK");
			cloger.error(error);
			value								= error.getMessage();
		} finally {
			try {	if ( connect != null ) connect.close();	} catch ( Exception error )	{}
			connect								= null;
		}
		return value;
	}
}
