/*
 * Looks up database settings in the MTX_DBMS table by alias and returns a live Connection, the
 * alias's DBMS_CODE, or its full row as a Hashtable; it also resolves SQL text for tags through
 * Templete and finds report codes in MTX_REPORT. Each public getter, whether numbered or
 * int-indexed, picks one of six XMatrix tag constants and hands it to a private worker, which
 * binds it as DBMS_ALIAS_NAME. Every worker opens the default connection from Generator, runs one
 * parameterised SELECT and closes its JDBC objects in finally. On failure the worker logs the
 * exception, stores its message for getErrorMessage, and returns null or an empty table.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Templete;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * <pre>
 * << Matrix Framework Module >>
 *  - DBMS Alias 별 Connection / 실행 SQL 정보를 제공하는 외부 Interface Class
 * </pre>
 * 
 */
public class ConnectionOuter {
	
	/**
	 * One logger shared by all instances, because the field is static.
	 */
	static CLoger cloger = new CLoger();
	
	/**
	 * Supplies both the default connection used for the MTX_DBMS and MTX_REPORT lookups and, in
	 * getConnection, the alias connection built from a CLASS_NAME.
	 */
	Generator	m_Generator	= new Generator();
	/**
	 * Resolves an execute-SQL tag to its SQL text for executeQuery and the getExecuteSql getters.
	 */
	Templete	m_Temp 		= new Templete();
	
	/**
	 * Only the catch blocks write this field, so it holds the message of the most recent failed
	 * lookup on this instance. Successful calls leave an earlier message in place.
	 */
	String    	ErrorMessage	= null;
	
	public String getErrorMessage()	{
		return ErrorMessage;
	}	
	
	// index 가 0 이면 기본 Tag, 1~5 는 번호가 붙은 Tag (matrix.dbexecutesql1..5, matrix.dbalias1..5) 의 값.
	public String executeQuery(int index)	{
		// The array has six slots. An index below 0 or above 5 throws
		// ArrayIndexOutOfBoundsException straight to the caller, because nothing here catches it.
		return m_Temp.executeQuery(new String[] { XMatrix.WEB_DBEXECUTESQL, XMatrix.WEB_DBEXECUTESQL1, XMatrix.WEB_DBEXECUTESQL2, XMatrix.WEB_DBEXECUTESQL3, XMatrix.WEB_DBEXECUTESQL4, XMatrix.WEB_DBEXECUTESQL5 }[index]);
	}

     /**
      * Same result as executeQuery(0). getExecuteSql1 to getExecuteSql5 match indexes 1 to 5.
      */
     public String getExecuteSql()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL);
	}	
	
     public String getExecuteSql1()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL1);
	}	

     public String getExecuteSql2()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL2);
	}	

     public String getExecuteSql3()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL3);
	}	

     public String getExecuteSql4()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL4);
	}	

     public String getExecuteSql5()  {
		return m_Temp.executeQuery(XMatrix.WEB_DBEXECUTESQL5);
	}	

     /**
      * Picks the alias tag by position and delegates to getConnection. For example, index 2 uses
      * XMatrix.WEB_DBALIAS2, the same as getConnectionAlias2(). Indexes outside 0 to 5 throw
      * ArrayIndexOutOfBoundsException before any database work.
      */
     public Connection getConnectionAlias(int index)  {
		return getConnection(new String[] { XMatrix.WEB_DBALIAS, XMatrix.WEB_DBALIAS1, XMatrix.WEB_DBALIAS2, XMatrix.WEB_DBALIAS3, XMatrix.WEB_DBALIAS4, XMatrix.WEB_DBALIAS5 }[index]);
	}	

     /**
      * Returns null on any failure, with the reason in getErrorMessage(). A non-null Connection is
      * not closed here, so the caller must close it.
      */
     public Connection getConnectionAlias()  {
		return getConnection(XMatrix.WEB_DBALIAS);
	}	

     public Connection getConnectionAlias1()  {
		return getConnection(XMatrix.WEB_DBALIAS1);
	}	

     public Connection getConnectionAlias2()  {
		return getConnection(XMatrix.WEB_DBALIAS2);
	}	

     public Connection getConnectionAlias3()  {
		return getConnection(XMatrix.WEB_DBALIAS3);
	}	

     public Connection getConnectionAlias4()  {
		return getConnection(XMatrix.WEB_DBALIAS4);
	}	

     public Connection getConnectionAlias5()  {
		return getConnection(XMatrix.WEB_DBALIAS5);
	}	

     /**
      * Same index-to-tag mapping as getConnectionAlias(int). The result is the DBMS_CODE of the
      * first matching MTX_DBMS row, or null.
      */
     public String getConnectionCode(int index)  {
		return getConnectionCode(new String[] { XMatrix.WEB_DBALIAS, XMatrix.WEB_DBALIAS1, XMatrix.WEB_DBALIAS2, XMatrix.WEB_DBALIAS3, XMatrix.WEB_DBALIAS4, XMatrix.WEB_DBALIAS5 }[index]);
	}	

     public String getConnectionCode()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS);
	}	

     public String getConnectionCode1()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS1);
	}	

     public String getConnectionCode2()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS2);
	}	

     public String getConnectionCode3()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS3);
	}	

     public String getConnectionCode4()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS4);
	}	

     public String getConnectionCode5()  {
		return getConnectionCode(XMatrix.WEB_DBALIAS5);
	}	

    /**
     * Same index-to-tag mapping as getConnectionAlias(int). The result is never null: it is empty
     * when no row matches or the query fails.
     */
    public Hashtable<String, String> getConnectionInfo(int index)  {
		return getConnectionInfo(new String[] { XMatrix.WEB_DBALIAS, XMatrix.WEB_DBALIAS1, XMatrix.WEB_DBALIAS2, XMatrix.WEB_DBALIAS3, XMatrix.WEB_DBALIAS4, XMatrix.WEB_DBALIAS5 }[index]);
	}	

    public Hashtable<String, String> getConnectionInfo()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS);
	}	

    public Hashtable<String, String> getConnectionInfo1()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS1);
	}	

    public Hashtable<String, String> getConnectionInfo2()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS2);
	}	

    public Hashtable<String, String> getConnectionInfo3()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS3);
	}	

    public Hashtable<String, String> getConnectionInfo4()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS4);
	}	

    public Hashtable<String, String> getConnectionInfo5()  {
		return getConnectionInfo(XMatrix.WEB_DBALIAS5);
	}	

	//-- PRIVATE
	private Connection getConnection(String tag)	{
		// Turns an alias tag into a Connection in two steps. First it reads CLASS_NAME from
		// MTX_DBMS over the default connection, then it asks Generator for a connection built from
		// that class name. The lookup connection is closed in finally; the returned one is not.
		Connection    Conn		= null;
		PreparedStatement  Stmt = null;
		ResultSet     Rset     	= null;
		String        ClassName	= null;
		// The tag is bound as a parameter, so its text is never spliced into the SQL.
		String        Query		= 	"SELECT\tCLASS_NAME" +
										" FROM\tMTX_DBMS" +
										" WHERE\tDBMS_ALIAS_NAME = ? ";
		try	{
			cloger.debug("Tag = " + tag);   
			// This connection is opened before the tag check because the special tag below returns
			// it directly.
			Conn = m_Generator.getConnectionDefault();
			// ★ ID가 Matrix_RPTY 인경우에는 Application 자신의 DB Connection을 이용한다.
			if (tag.toLowerCase().equals("matrixrpty"))	{
				// The match is case-insensitive, so "MATRIXRPTY" and "MatrixRpty" both take this
				// path. Conn is set to null so that finally cannot close the connection being
				// returned. Stmt and Rset are still null on this path, and the empty catch blocks
				// absorb their failed close calls.
				Connection DefaultConn = Conn;
				Conn = null;
				return DefaultConn;
			}
			
			Stmt = Conn.prepareStatement(Query);
			Stmt.setString(1, tag);
			Rset = Stmt.executeQuery();		
			// If several rows share the alias, the last row's CLASS_NAME wins. If no row matches,
			// ClassName stays null and null is passed to Generator.
			while (Rset.next())		{
				ClassName = Rset.getString("CLASS_NAME");	
			}
			cloger.debug("Outer : Class Name = " + ClassName);
			// The finally block still runs after this call and closes only the lookup connection,
			// not the one Generator returns.
			return m_Generator.getConnection(ClassName);
		} catch (Exception Error)	{
			cloger.error(Error);
			// Any failure, including a null tag at toLowerCase, ends here with a null result.
			ErrorMessage = Error.getMessage();
			return null;
		} finally	{
			// Each close sits in its own try so that one failure cannot skip the others. When a
			// resource was never opened, its close call throws and the empty catch swallows it.
			try	{Rset.close(); Rset = null;}		catch (Exception Ex)	{}	
			try	{Stmt.close(); Stmt = null;}	catch (Exception Ex)	{}
			try	{Conn.close(); Conn = null;}	catch (Exception Ex)	{}
		}		
	}

	/**
	 * Returns the REPORT_CODE of the first MTX_REPORT row whose REPORT_NAME equals resourcename.
	 * It returns null both when nothing matches and on error, so callers can tell these apart only
	 * through getErrorMessage().
	 */
	public String getResourceNoName(String resourcename)	{
		Connection    Conn		= null;
		PreparedStatement  Stmt = null;
		ResultSet     Rset     	= null;
		String        ResNo		= null;
		String        Query		= 	"SELECT\tREPORT_CODE" + 
									" FROM\tMTX_REPORT" +
									" WHERE\tREPORT_NAME = ? ";
		try	{
			cloger.debug("Resource Name = " + resourcename);   
			Conn = m_Generator.getConnectionDefault();
			Stmt = Conn.prepareStatement(Query);
			Stmt.setString(1, resourcename);
			Rset = Stmt.executeQuery();		
			// Only the first row is read, and any further rows with the same name are ignored.
			if (Rset.next()) ResNo = Rset.getString("REPORT_CODE");
			cloger.debug("Resource Number = " + ResNo);   
			return ResNo;
		} catch (Exception Error)	{
			cloger.error(Error);
			ErrorMessage = Error.getMessage();
			return null;
		} finally	{
			try	{ if (Rset != null) Rset.close(); }		catch (Exception Ex)	{} finally {Rset = null; }	
			try	{ if (Stmt != null) Stmt.close(); }		catch (Exception Ex)	{} finally {Stmt = null; }
			try	{ if (Conn != null) Conn.close(); }		catch (Exception Ex)	{} finally {Conn = null; }
		}		
	}


	/**
	 * Runs the same query as getResourceNoName, binding resourcedesc to the REPORT_NAME parameter.
	 * For the same string it returns the same code, or null.
	 */
	public String getResourceNoDesc(String resourcedesc)	{
		Connection    Conn		= null;
		PreparedStatement  Stmt = null;
		ResultSet     Rset     	= null;
		String        ResNo		= null;
		String        Query		= 	"SELECT\tREPORT_CODE" + 
									" FROM\tMTX_REPORT" +
									" WHERE\tREPORT_NAME = ? ";
		try	{
			cloger.debug("Resource Name = " + resourcedesc);   
			Conn = m_Generator.getConnectionDefault();
			Stmt = Conn.prepareStatement(Query);
			Stmt.setString(1, resourcedesc);
			Rset = Stmt.executeQuery();		
			if (Rset.next()) ResNo = Rset.getString("REPORT_CODE");
			cloger.debug("Resource Number = " + ResNo);   
			return ResNo;
		} catch (Exception Error)	{
			cloger.error(Error);
			ErrorMessage = Error.getMessage();
			return null;
		} finally	{
			try	{if (Rset!=null) Rset.close(); }	catch (Exception Ex)	{} finally {Rset = null; }	
			try	{if (Stmt!=null) Stmt.close(); }	catch (Exception Ex)	{} finally {Stmt = null; }
			try	{if (Conn!=null) Conn.close(); }	catch (Exception Ex)	{} finally {Conn = null; }
		}		
	}
	
	/**
	 * Reads DBMS_CODE for the alias from the first matching MTX_DBMS row over the default
	 * connection. It returns null when no row matches or on error.
	 */
	private String getConnectionCode(String tag)	{
		Connection    Conn		= null;
		PreparedStatement Stmt	= null;
		ResultSet     Rset     	= null;
		String        DBMSCode	= null;
		String        Query		= 	"SELECT\tDBMS_CODE" + 
									" FROM\tMTX_DBMS" +
									" WHERE\tDBMS_ALIAS_NAME = ? ";
		try	{
			cloger.debug("Tag = " + tag);   
			Conn = m_Generator.getConnectionDefault();
			Stmt = Conn.prepareStatement(Query);
			Stmt.setString(1, tag);
			Rset = Stmt.executeQuery();		
			// Unlike getConnection, this takes the first row rather than the last.
			if (Rset.next()) DBMSCode = Rset.getString("DBMS_CODE");
			cloger.debug("Connection Code = " + DBMSCode);   
			return DBMSCode;
		} catch (Exception Error)	{
			cloger.error(Error);
			ErrorMessage = Error.getMessage();
			return null;
		} finally	{
			try	{if (Rset!=null) Rset.close(); }	catch (Exception Ex)	{} finally {Rset = null; }	
			try	{if (Stmt!=null) Stmt.close(); }	catch (Exception Ex)	{} finally {Stmt = null; }
			try	{if (Conn!=null) Conn.close(); }	catch (Exception Ex)	{} finally {Conn = null; }
		}	
	}	

    /**
     * Copies the first MTX_DBMS row for the alias into a Hashtable keyed by short names, such as
     * DBMS_SID stored under "SID" and DBMS_PWD under "PWD". The table comes back empty when no row
     * matches or an error occurs.
     */
    private Hashtable<String, String> getConnectionInfo(String tag)  {
		Connection    Conn		= null;
		PreparedStatement Stmt = null;
		ResultSet     RSet     	= null;
		String        Query		= 	"SELECT\tDBMS_CODE \t\t" + 
										", DBMS_ALIAS_NAME \t\t" + 
										", SERVER_CODE \t\t" + 
										", PRODUCT_NO \t\t" + 
										", DRIVER_NO \t\t" + 
										", PROVIDER_NO \t\t" + 
										", DBMS_SID \t\t" + 
										", DBMS_UID \t\t" + 
										", DBMS_OID \t\t" + 
										", DBMS_PWD \t\t" + 
										", DBMS_PORT \t\t" + 
										", DBMS_URL \t\t" + 
										", DBMS_MIN \t\t" + 
										", DBMS_MAX \t\t" + 
										", DBMS_ISCACHE \t\t" + 
										", DBMS_FAILOVER \t\t" + 
										", DBMS_PER \t\t" + 
										", DBMS_NAME \t\t" + 
										", CLASS_NAME \t\t" + 
										", CHARSET_FLAG \t\t" + 
										", CHARSET \t\t" + 
										", CLIENT_CHARSET \t\t" + 
										", DBMS_LANG_FALG \t\t" + 
										", DBMS_LANG_TEXT \t\t" + 
										", DBMS_TERR_TEXT \t\t" + 
										", DBMS_DESC \t\t" + 
										", ATTRIBUTE1 \t\t" + 
										", ATTRIBUTE2 \t\t" + 
										", OWNER_CODE" +
										" FROM\tMTX_DBMS" +
										" WHERE\tDBMS_ALIAS_NAME = ? ";
		// The table is created before the try so that the catch block can return it. Because of
		// this the method never returns null.
		Hashtable<String,String> 	Hash 	= new Hashtable<String,String>();
		
		try	{
			cloger.debug("Tag = " + tag);   
			Conn = m_Generator.getConnectionDefault();
			Stmt = Conn.prepareStatement(Query);
			Stmt.setString(1, tag);
			RSet = Stmt.executeQuery();		

			// When no row matches, nothing is put into the table and it is returned empty.
			if (RSet.next())		{
				// The "" + prefix is needed because Hashtable rejects null values. A SQL NULL
				// column is therefore stored as the four-letter string "null", not left out.
				Hash.put("DBMSCODE" ,  "" + RSet.getString("DBMS_CODE"));	
				Hash.put("DBMSALIASNAME","" + RSet.getString("DBMS_ALIAS_NAME"));	
				Hash.put("SERVERCODE" , "" + RSet.getString("SERVER_CODE"));	
				Hash.put("PRODUCTNO"  , "" + RSet.getString("PRODUCT_NO"));	
				Hash.put("DRIVERNO"   , "" + RSet.getString("DRIVER_NO"));	
				Hash.put("PROVIDERNO" , "" + RSet.getString("PROVIDER_NO"));	
				Hash.put("SID"        , "" + RSet.getString("DBMS_SID"));	
				Hash.put("UID"        , "" + RSet.getString("DBMS_UID"));	
				Hash.put("OID"        , "" + RSet.getString("DBMS_OID"));	
				Hash.put("PWD"        , "" + RSet.getString("DBMS_PWD"));	
				Hash.put("PORT"       , "" + RSet.getString("DBMS_PORT"));	
				Hash.put("URL"        , "" + RSet.getString("DBMS_URL"));	
				Hash.put("MIN"        , "" + RSet.getString("DBMS_MIN"));	
				Hash.put("MAX"        , "" + RSet.getString("DBMS_MAX"));	
				Hash.put("ISCACHE"    , "" + RSet.getString("DBMS_ISCACHE"));	
				Hash.put("FAILOVER"   , "" + RSet.getString("DBMS_FAILOVER"));	
				Hash.put("PER"        , "" + RSet.getString("DBMS_PER"));	
				Hash.put("DBNAME"     , "" + RSet.getString("DBMS_NAME"));	
				Hash.put("CLASSNAME"  , "" + RSet.getString("CLASS_NAME"));	
				Hash.put("CHARSETFLAG", "" + RSet.getString("CHARSET_FLAG"));	
				// These keys are lowercase, and attr1 and attr2 below are too, so lookups must use
				// exactly this case: for example get("charset"), not get("CHARSET").
				Hash.put("charset"    , "" + RSet.getString("CHARSET"));	
				Hash.put("client_charset"  , "" + RSet.getString("CLIENT_CHARSET"));	
				Hash.put("DBLANGFLAG" , "" + RSet.getString("DBMS_LANG_FALG"));	
				Hash.put("DBLANGTEXT" , "" + RSet.getString("DBMS_LANG_TEXT"));	
				Hash.put("DBTERRTEXT" , "" + RSet.getString("DBMS_TERR_TEXT"));	
				Hash.put("DBDESC"     , "" + RSet.getString("DBMS_DESC"));	
				Hash.put("attr1"      , "" + RSet.getString("ATTRIBUTE1"));	
				Hash.put("attr2"      , "" + RSet.getString("ATTRIBUTE2"));	
				Hash.put("OWNER"      , "" + RSet.getString("OWNER_CODE"));	
			}

			cloger.debug("ConnectionInfo: DBMS CODE = " + Hash.get("DBMS_CODE"));
			return Hash;
		} catch (Exception error)	{
			cloger.error(error);
			ErrorMessage = error.getMessage();
			// Clearing the table drops any entries put in before the failure, so callers get
			// either a full row or nothing.
			if (!Hash.isEmpty()) Hash.clear();
			return Hash;
		} finally	{
			try	{ if (RSet != null) RSet.close(); }		catch (Exception ex)	{} finally {RSet = null; }	
			try	{ if (Stmt != null) Stmt.close(); }		catch (Exception ex)	{} finally {Stmt = null; }
			try	{ if (Conn != null) Conn.close(); }		catch (Exception ex)	{} finally {Conn = null; }
		}
	}		

}
