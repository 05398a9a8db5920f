/*
 * Sets up this program's configuration from a database and an optional property file.
 * setConfigServer records the server in MTX_SERVER, keyed by XMatrix.DBMS_JDBCPOOLNAME, and uses
 * existConfig to choose between INSERT and UPDATE. setConfigOption writes XMatrix.PATH_CONTEXTPATH
 * into the CONTEXTPATH row of MTX_OPTION. getCommandProperty feeds key/value pairs from
 * XMatrix.CMD_PROPERTYPATH into setValue and then rebuilds m_DbUrl. getDbmsInfo loads the MTX_DBMS
 * rows into the shared XMatrix.DBMS_DBMap as pipe-delimited strings. Every method logs through the
 * static cloger without a null check, so cloger must be set before any of them runs.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Url;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.PropertyResourceBundle;

public class MatrixDAO
{
	/*
	 * 
	 * DB Config Property 
	 * 
	 */
	protected String m_DbKind 			= String.valueOf(0);
	/**
	 * Driver type "3" is the only value for which getCommandProperty rebuilds m_DbUrl once the
	 * property pairs have been applied.
	 */
	protected String m_DbDriverType 	= String.valueOf(3);
	protected String m_DbPort 			= "0";
	protected String m_DbName 			= "MATRIX";
	protected String m_DbIpAddress 		= "127.0.0.1";
	protected String m_DbCharset 		= "utf-8";
	protected String m_DbClientCharset 	= "utf-8";
	/**
	 * Stays empty unless getCommandProperty reads the property file and the driver type is still
	 * "3" at the end of that read.
	 */
	protected String m_DbUrl 			= "";
	
	protected static CLoger cloger =null;
	/**
	 * Used only by getDbmsInfo, both to create the MTXRPTY repository class and to open the
	 * connection used for the DBMS query; if it is null there, the resulting exception ends up in
	 * ErrorMessage.
	 */
	protected Generator m_Generator = null;
	
	/**
	 * Written only by getDbmsInfo, with the message of the exception that stopped the load;
	 * nothing here clears it after a later successful load.
	 */
	protected String ErrorMessage = null;
	
	/**
	 * MTX_SERVER 에 서버 정보를 등록하거나, 이미 있으면 갱신한다.
	 * 
	 */
	protected void setConfigServer(Connection oConnection) throws Exception 
	{
		// The INSERT uses the pool name as server code, name and description, and stamps
		// CREATE_DATE and MODIFY_DATE with the same timestamp.
		String Query 		= "INSERT	INTO MTX_SERVER "
							+ "		(SERVER_CODE "
							+ "		, SERVER_NAME "
							+ "		, SERVER_IPADDR "
							+ "		, SERVER_DESC "
							+ "		, CREATE_DATE "
							+ "		, MODIFY_DATE)"
							+ " VALUES "
							+ " 		( ?, ?, ?, ?, ?, ?) ";
		String Update 		= "UPDATE	MTX_SERVER SET "
							+ "		SERVER_NAME = ? "
							+ "		, SERVER_IPADDR = ? "
							+ "		, SERVER_DESC = ? "
							+ "		, MODIFY_DATE = ? "
							+ " WHERE SERVER_CODE = ? ";
		// The pool name is concatenated into this text instead of being bound, because existConfig
		// runs the query through a plain Statement with no parameters.
		String Checks 		= "SELECT	COUNT(*) AS CHECKS"
							+ " FROM MTX_SERVER"
//							XMATRIX의 pool name을 서버의 키값으로 쓴다.
							+ " WHERE SERVER_CODE = '" + XMatrix.DBMS_JDBCPOOLNAME + "' ";
		cloger.core("setConfigServer: Query =	"+Query);
		cloger.core("setConfigServer: Update =	"+Update);
		cloger.core("setConfigServer: Checks =	"+Checks);
		PreparedStatement oPreparedStatement = null;
		Timestamp times = null;
		int nRowCnt 	= 0;
		long timecurrent = 0;
		try 
		{
			timecurrent = System.currentTimeMillis();
			times = new Timestamp(timecurrent);
			
			cloger.debug("DBKIND = "+XMatrix.DBMS_DBKIND);
			cloger.debug("m_Classname = "+XMatrix.DBMS_JDBCPOOLNAME);
			cloger.debug("m_IPAddress = "+XMatrix.DBMS_IPADDRESS);
			// existConfig also returns 0 when the count query fails, so a failed check falls
			// through to the INSERT branch.
			nRowCnt 	= existConfig(Checks, oConnection);
			cloger.debug("ROWS = "+nRowCnt);
			// A count of 1 or more takes the UPDATE branch, which refreshes the name, IP,
			// description and MODIFY_DATE for the pool name and leaves CREATE_DATE as it was.
			if(nRowCnt>0)
			{
				oPreparedStatement = oConnection.prepareStatement(Update);
				oPreparedStatement.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
				oPreparedStatement.setString(2, XMatrix.DBMS_IPADDRESS);
				oPreparedStatement.setString(3, XMatrix.DBMS_JDBCPOOLNAME);
				oPreparedStatement.setTimestamp(4, times);
				oPreparedStatement.setString(5, XMatrix.DBMS_JDBCPOOLNAME);
			}
			else 
			{
				oPreparedStatement = oConnection.prepareStatement(Query);
				oPreparedStatement.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
				oPreparedStatement.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
				oPreparedStatement.setString(3, XMatrix.DBMS_IPADDRESS);
				oPreparedStatement.setString(4, XMatrix.DBMS_JDBCPOOLNAME);
				oPreparedStatement.setTimestamp(5, times);
				oPreparedStatement.setTimestamp(6, times);
			}
			// The finally block also closes the statement, which covers the case where
			// executeUpdate throws before the close on the next line.
			oPreparedStatement.executeUpdate();
			oPreparedStatement.close();
		} 

		catch (SQLException oSQLException) 
		{
			// The error is logged and rethrown to the caller. Nothing in this method commits or
			// closes oConnection, so the caller owns both.
			cloger.error(oSQLException);
			throw oSQLException;
		} 

		catch (Exception oException) 
		{           
			cloger.error(oException);
			throw oException;
		} 

		finally 
		{
			try 
			{
				if (oPreparedStatement != null) 
				{
					oPreparedStatement.close();
				}
				oPreparedStatement = null;
			}
			catch (Exception oException) 
			{
			}
		}
	}

	/**
	 * MTX_SERVER에 이미 등록된 정보가 있는지 여부를 체크 한다.
	 * 
	 */
	protected int existConfig(String strQuery, Connection oConnection)
	{
		Statement oStatement 	= null;
		ResultSet oResultSet 	= null;
		int nRowCnt				= 0;
		
		try 
		{
			cloger.core("existConfig: Query = "+strQuery);
			oStatement = oConnection.createStatement();
			oResultSet = oStatement.executeQuery(strQuery);
			// Only the first column of the first row is read; an empty result is treated as a
			// count of 0.
			if(oResultSet.next()) 
			{
				nRowCnt = oResultSet.getInt(1);
			}
			else 
			{
				nRowCnt = 0;
			}
			oResultSet.close();
			oStatement.close();
			return nRowCnt;
		} 

		catch(Exception oException) 
		{        
			cloger.error(oException);
			// Any failure reports 0, so a caller cannot tell a query error apart from a missing
			// row.
			return 0;
		} 

		finally 
		{
			try 
			{
				if ( oResultSet != null ) 
				{
					oResultSet.close();
				}
				oResultSet = null;
			} 

			catch ( Exception oException) 
			{
			}

			try 
			{
				if ( oStatement != null ) 
				{
					oStatement.close();
				}
				oStatement = null;
			} 

			catch ( Exception oException) 
			{
			}
		}
	}


	/**
	 *	공통의 path 값을 업데이트 처리한다. 
	 * 
	 */
	protected void setConfigOption(Connection oConnection)  throws Exception
	{
		// Only the CONTEXTPATH row is changed; if that row does not exist, the update affects no
		// rows and raises no error.
		String Update = "UPDATE	 MTX_OPTION SET OPTION_VALUE = ? WHERE OPTION_CODE = ? ";  
		cloger.core("setConfigOption: SQL = "+Update);
		PreparedStatement oPreparedStatement = null;
		try 
		{
			cloger.debug("setConfigOption : Starting ... ");
			oPreparedStatement = oConnection.prepareStatement(Update); 
			oPreparedStatement.setString(1, XMatrix.PATH_CONTEXTPATH);
			oPreparedStatement.setString(2, "CONTEXTPATH");
			oPreparedStatement.executeUpdate();
			oPreparedStatement.close();
			cloger.debug("setConfigOption : Ended ... ");
		} 

		catch( SQLException oSQLException) 
		{                 
			cloger.error(oSQLException);
			throw oSQLException;
		} 

		catch( Exception oException) 
		{                 
			cloger.error(oException);
			throw oException;
		} 

		finally 
		{  
			try 
			{
				if (oPreparedStatement != null) 
				{       
					oPreparedStatement.close();   
				} 
				oPreparedStatement = null;
			}   

			catch (Exception oException) 
			{} 
		}
	}


	/**
	 * other property 처리 항목을 정의 
	 * 
	 */
	protected void getCommandProperty( ) 
	{ 
		PropertyResourceBundle pbundle = null;
		FileInputStream oFileInputStream = null;
		Enumeration enums = null;
		String strKeys = null;
		String strValue = null; 
		String temp = null;
		try
		{
			cloger.debug("Other Property = "+XMatrix.CMD_PROPERTY
					+", Other Property PATH = "+XMatrix.CMD_PROPERTYPATH); 
			// When the flag is false, nothing is read and m_DbUrl keeps its current value.
			if(XMatrix.CMD_PROPERTY)
			{
				oFileInputStream = new FileInputStream(XMatrix.CMD_PROPERTYPATH);
				pbundle = new PropertyResourceBundle(oFileInputStream); 
				enums = pbundle.getKeys();
				while (enums.hasMoreElements()) 
				{
					temp = (String) enums.nextElement();
					cloger.debug("getCommandProperty: KEYS = "+temp);
					if(Util.isEmpty(temp))
					{
						continue;
					} 
					// Keys that contain "##" are skipped, which lets such lines act as comments in
					// the property file.
					if(temp.indexOf("##")>=0)
					{
						continue;
					}
					// The key is trimmed and lowercased, and that lowercased form is used both for
					// the lookup and as the name passed to setValue.
					strKeys = temp.trim().toLowerCase();
					if(Util.isEmpty(strKeys))
					{
						continue;
					} 
					temp = (String) pbundle.getString(strKeys);
					if(temp.indexOf("##")>=0)
					{
						// The value is cut one character before the "##" and its quotes are
						// removed. For example, "abc" ## note has "##" at index 6, substring(0,5)
						// gives "abc" with its quotes, and stripping the quotes leaves abc.
						strValue = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
					} 
					else 
					{
						strValue = temp.replaceAll("\"", "").trim();
					}
					cloger.debug("getCommandProperty: Value = "+strValue);
					// Blank values are skipped, so setValue never receives an empty string.
					if(Util.isEmpty(strValue))
					{
						continue;
					}
					cloger.debug("getCommandProperty: Name = "+strKeys
							+", Value = "+strValue);
					setValue(strKeys, strValue); 
				}
				// This check runs after all pairs are applied, so a property that changes the
				// driver type decides whether the URL is rebuilt. m_DbName is passed in two
				// argument positions.
				if(m_DbDriverType.equals(String.valueOf(3)))
				{
					m_DbUrl = Url.getUrl(m_DbKind, m_DbDriverType, m_DbIpAddress, m_DbPort
							, m_DbName, m_DbName, m_DbCharset, m_DbClientCharset);
				}
			}
		}
		catch(Exception oException)
		{
			// A missing file or a bad entry is logged and swallowed; pairs applied before the
			// failure stay in effect.
			cloger.error(oException);
		}
		finally
		{
			try
			{
				if( oFileInputStream != null )
				{
					oFileInputStream.close();
				}
				if( enums != null )
				{
					enums = null;
				}
				if( pbundle != null )
				{
					pbundle = null;
				}
				oFileInputStream = null;
			}
			catch(Exception oException)
			{
			}
		}
	}
 
	/**
	 * 
	 * Database 접속에 필요한 정보를 정의 
	 * 
	 */
	protected void getDbmsInfo() 
	{ 
		Connection connect = null;
		String strSQL = null;
		Statement statement = null;
		ResultSet oResultSet = null; 
		String RPTYPATH = null;
		try
		{ 
			// The repository class file is expected at PATH_SOURCEPATH/MTXRPTY.class.
			RPTYPATH = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getDbmsInfo Repository Path = "+RPTYPATH); 
			// For driver type 5, class generation is skipped and the method goes straight to
			// opening the connection. For other driver types, the class is generated only when the
			// file is absent, with the pool flag passed as "1" or "0".
			if(XMatrix.DBMS_DRIVERTYPE != 5)
			{
				if(!cloger.exists(RPTYPATH)) 
				{
					m_Generator.create(XMatrix.DBMS_DBKIND, XMatrix.DBMS_DRIVERTYPE
							, XMatrix.DBMS_MIN, XMatrix.DBMS_MAX, XMatrix.DBMS_URL
							, XMatrix.DBMS_UID, XMatrix.DBMS_PWD, "MTXRPTY", XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0");
				}
			} 

			// This method opens the connection itself and closes it in the finally block.
			connect = m_Generator.getConnectionDefault();
			// The inner join supplies SERVER_IPADDR, so a DBMS row with no matching server is left
			// out. The left join on ATTRIBUTE1 fills CLASSNAME2, which is null when no DBMS row
			// matches.
			strSQL = "SELECT	  a10.DBMS_CODE "
					+ "		, a10.DBMS_ALIAS_NAME "
					+ "		, a10.SERVER_CODE "
					+ "		, a10.PRODUCT_NO "
					+ "		, a10.DRIVER_NO "
					+ "		, a10.PROVIDER_NO "
					+ "		, a10.DBMS_SID "
					+ "		, a10.DBMS_UID "
					+ "		, a10.DBMS_OID "
					+ "		, a10.DBMS_PWD "
					+ "		, a10.DBMS_PORT "
					+ "		, a10.DBMS_URL "
					+ "		, a10.DBMS_MIN "
					+ "		, a10.DBMS_MAX "
					+ "		, a10.DBMS_ISCACHE "
					+ "		, a10.DBMS_FAILOVER "
					+ "		, a10.DBMS_PER "
					+ "		, a10.DBMS_NAME "
					+ "		, a10.CLASS_NAME "
					+ "		, a10.CHARSET_FLAG "
					+ "		, a10.CHARSET "
					+ "		, a10.DBMS_LANG_FALG "
					+ "		, a10.DBMS_LANG_TEXT "
					+ "		, a10.DBMS_TERR_TEXT "
					+ "		, a10.DBMS_DESC "
					+ "		, a10.ATTRIBUTE1 "
					+ "		, a10.ATTRIBUTE2 "
					+ "		, a10.OWNER_CODE   "
					+ "     , a20.SERVER_IPADDR "
					+ "		, a30.CLASS_NAME CLASSNAME2 "
					+ "FROM	MTX_DBMS a10 "
					+ "		inner join	MTX_SERVER a20  "
					+ "		on	(a10.SERVER_CODE = a20.SERVER_CODE) "
					+ "		left outer join		MTX_DBMS a30 "
					+ "		on	(a10.ATTRIBUTE1 = a30.DBMS_CODE) ";

			cloger.core("SQL = "+strSQL); 
			statement = connect.createStatement();
			oResultSet = statement.executeQuery(strSQL); 

			// The map is not cleared first, so entries from an earlier load remain and an existing
			// DBMS_CODE key is overwritten.
			HashMap hmap = XMatrix.DBMS_DBMap;
			StringBuffer oStringBuffer = new StringBuffer();

			// Each row becomes 31 fields joined by "|", in the order given by the DB_n comments. A
			// null column read with getString is appended as the text "null".
			while (oResultSet.next()) 
			{
				oStringBuffer.append(oResultSet.getString("DBMS_ALIAS_NAME")).append("|");		// DB_1
				oStringBuffer.append(oResultSet.getString("SERVER_CODE")).append("|");			// DB_2
				oStringBuffer.append(oResultSet.getInt("PRODUCT_NO")).append("|");				// DB_3
				oStringBuffer.append(oResultSet.getInt("DRIVER_NO")).append("|");				// DB_4
				oStringBuffer.append(oResultSet.getInt("PROVIDER_NO")).append("|");				// DB_5
				oStringBuffer.append(oResultSet.getString("DBMS_SID")).append("|");				// DB_6
				oStringBuffer.append(oResultSet.getString("DBMS_UID")).append("|");				// DB_7
				oStringBuffer.append(oResultSet.getString("DBMS_OID")).append("|");				// DB_8
				oStringBuffer.append(oResultSet.getString("DBMS_PWD")).append("|");				// DB_9
				oStringBuffer.append(oResultSet.getInt("DBMS_PORT")).append("|");				// DB_10
				oStringBuffer.append(oResultSet.getString("DBMS_URL")).append("|");				// DB_11
				oStringBuffer.append(oResultSet.getInt("DBMS_MIN")).append("|");				// DB_12
				oStringBuffer.append(oResultSet.getInt("DBMS_MAX")).append("|");				// DB_13
				oStringBuffer.append(oResultSet.getString("DBMS_ISCACHE")).append("|");			// DB_14 
				oStringBuffer.append(oResultSet.getString("DBMS_FAILOVER")).append("|");		// DB_15 
				oStringBuffer.append(oResultSet.getString("DBMS_PER")).append("|");				// DB_16
				oStringBuffer.append(oResultSet.getString("DBMS_NAME")).append("|");			// DB_17
				oStringBuffer.append(oResultSet.getString("CLASS_NAME")).append("|");			// DB_18
				// An empty CHARSET_FLAG is stored as "0", so field 19 always has a value.
				if (Util.isEmptynull(oResultSet.getString("CHARSET_FLAG"))) 
				{					// DB_19
					oStringBuffer.append("0").append("|");
				}
				else 
				{
					oStringBuffer.append(oResultSet.getString("CHARSET_FLAG")).append("|");
				}
				oStringBuffer.append(oResultSet.getString("CHARSET")).append("|");				// DB_20
				oStringBuffer.append(oResultSet.getString("DBMS_LANG_FALG")).append("|");		// DB_21
				oStringBuffer.append(oResultSet.getString("DBMS_LANG_TEXT")).append("|");		// DB_22
				oStringBuffer.append(oResultSet.getString("DBMS_TERR_TEXT")).append("|");		// DB_23
				oStringBuffer.append(oResultSet.getString("DBMS_DESC")).append("|");			// DB_24
				// When ATTRIBUTE1 is empty, field 25 takes the global pool setting: "1" when
				// XMatrix.DBMS_JDBCPOOLUSE is true, otherwise "0".
				if(Util.isEmptynull(oResultSet.getString("ATTRIBUTE1"))) 
				{		// DB_25
					if ( XMatrix.DBMS_JDBCPOOLUSE ) 
					{
						oStringBuffer.append("1").append("|");
					}
					else 
					{
						oStringBuffer.append("0").append("|");
					}
				}
				else 
				{
					oStringBuffer.append(oResultSet.getString("ATTRIBUTE1")).append("|");
				}
				oStringBuffer.append(oResultSet.getString("ATTRIBUTE2")).append("|");			// DB_26
				oStringBuffer.append(oResultSet.getString("OWNER_CODE")).append("|");     		// DB_27
				oStringBuffer.append(oResultSet.getString("SERVER_IPADDR")).append("|");   		// DB_28
				oStringBuffer.append(oResultSet.getString("CLASSNAME2")).append("|");    		// DB_29
				/**
				 * DBMS_FAILOVER = 1 이고 DBMS_DESC 에 '[[AUTO_RECONNECT]]' 이 표시되면 자동접근조회를 등록
				 */
				String failover = Util.ifnull(oResultSet.getString("DBMS_FAILOVER"), "0");
				String desc 	= Util.ifnull(oResultSet.getString("DBMS_DESC"), "");

				// For example, failover "1" with a description of "main [[AUTO_RECONNECT]]" gives
				// "1" in field 30, while failover "0" gives "0" whatever the description says.
				if ( failover.equals("1") && desc.indexOf("[[AUTO_RECONNECT]]") > -1) 
				{
					oStringBuffer.append("1").append("|");		// 접속계정별 자동접근조회등록 여부
				}
				else 
				{
					oStringBuffer.append("0").append("|");
				}
				// COMPANY_USE, DB_31: 항상 0
				oStringBuffer.append("0");

				hmap.put(oResultSet.getString("DBMS_CODE"), oStringBuffer.toString());
				// The buffer is reused for the next row, so it must be emptied after every put.
				oStringBuffer.setLength(0);
			}

			oResultSet.close();
			statement.close(); 
		}
		catch( Exception oException) 
		{               
			// Rows already put into the map before the failure stay there; the failure is reported
			// only through the log and ErrorMessage.
			cloger.error(oException);
			ErrorMessage = oException.getMessage();
		} 
		finally 
		{
			try 
			{
				if ( oResultSet != null ) 
				{
					oResultSet.close();
				}
				oResultSet = null;
			} 
			catch ( Exception oException) 
			{
			} 
			try 
			{
				if ( statement != null ) 
				{
					statement.close();
				}
				statement = null;
			} 
			catch ( Exception oException) 
			{
			} 
			try 
			{
				if ( connect != null ) 
				{
					connect.close();
				}
				connect = null;
			} 
			catch ( Exception oException) 
			{
			}
		}
	}
}
