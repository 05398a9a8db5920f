/*
 * Loads the connection settings of one configured database into the protected m_ fields, either
 * from the MTX_DBMS table or from the shared string cache XMatrix.DBMS_DBMap. getDatabaseInfo and
 * getDatabaseInfoAlias query the table by code or by alias name on a connection the caller
 * supplies. refreshDbmsInfoMap queries with joins on its own default connection and writes one
 * '|'-joined record of 32 values per code into the cache. getDatabaseInfoMap reads the cache first
 * and, on a miss, queries the table and then refreshes the cache for that code, while
 * setDatabaseInfoMap loads a record, overrides one field and writes the whole record back. Every
 * method reports failure by logging and setting ErrorMessage instead of throwing.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * Instances hold state: each load overwrites the m_ fields, so one instance carries the settings
 * of whichever code it loaded last.
 */
public class DatabaseInfoDAO {

	/**
	 * Shared by all instances: core() logs each SQL text, debug() the field dumps and error()
	 * every caught exception.
	 */
	protected static CLoger 			cloger = new CLoger();

	/**
	 * Supplies the default connections that getDatabaseInfoMap and refreshDbmsInfoMap open, and
	 * builds the repository class file when refreshDbmsInfoMap finds it absent.
	 */
	protected Generator 	m_Generator = new Generator();
	
	protected Crypt 		m_Crypt = new Crypt();

	/** DBMS Table Column */
	protected String 		m_DBMS_ALIAS_NAME = null;
	
	/**
	 * Set from the argument before the query in getDatabaseInfo and getDatabaseInfoMap, so it
	 * holds the requested code even when no row matches; the alias lookup instead takes it from
	 * the row.
	 */
	protected String 	m_DBMS_CODE = null;					// DBMS_CODE
	protected String 	m_SERVER_CODE = null;
	protected int 	m_PRODUCT_NO = 0;
	protected int 	m_DRIVER_NO = 0;
	protected int 	m_PROVIDER_NO = 0;
	protected String 	m_DBMS_SID = null;
	protected String 	m_DBMS_UID = null;
	protected String 	m_DBMS_OID = null;
	protected String 	m_DBMS_PWD = null;
	protected int 	m_DBMS_PORT = 0;
	protected String 	m_DBMS_URL = null;
	protected int 	m_DBMS_MIN = 0;
	protected int 	m_DBMS_MAX = 0;
	protected String 	m_DBMS_ISCACHE = null;
	protected String 	m_DBMS_FAILOVER = null;
	protected String 	m_DBMS_PER = null;
	protected String 	m_DBMS_NAME = null;
	protected String 	m_CLASS_NAME = null;
	protected String 	m_CHARSET_FLAG = null;
	protected String 	m_CHARSET = null;
	protected String 	m_CLIENT_CHARSET = null;
	protected String 	m_DBMS_LANG_FALG = null;
	protected String 	m_DBMS_LANG_TEXT = null;
	protected String 	m_DBMS_TERR_TEXT = null;
	/**
	 * Starts as "" and is never null after a table load, because Util.ifnull substitutes "" there;
	 * the [[AUTO_RECONNECT]] check calls indexOf on it.
	 */
	protected String 	m_DBMS_DESC = "";
	protected String 	m_ATTRIBUTE1 = null;
	protected String 	m_ATTRIBUTE2 = null;
	protected String 	m_OWNER_CODE = null;
	protected String 	m_SECURITY_UID = null;
	protected String 	m_SECURITY_PWD = null;
	/**
	 * Filled only from the cache (position 28) or by setDatabaseInfoMap; neither single-row query
	 * reads it, since only refreshDbmsInfoMap joins MTX_SERVER for SERVER_IPADDR.
	 */
	protected String 	m_SERVER_IP = null;
	/**
	 * CLASS_NAME of the MTX_DBMS row whose code equals this row's ATTRIBUTE1, found by the outer
	 * join in refreshDbmsInfoMap; like m_SERVER_IP it reaches this field only through the cache or
	 * setDatabaseInfoMap.
	 */
	protected String 	m_CLASSNAME2 = null;
	/**
	 * Text flag "1" or "0": loads from the table set "1" only when DBMS_FAILOVER is "1" and the
	 * description contains [[AUTO_RECONNECT]].
	 */
	protected String 	m_AUTO_RECONNECT = "0";
	/**
	 * Every table load resets it to "0" and refreshDbmsInfoMap always caches "0"; another value
	 * enters the cache only through setDatabaseInfoMap with key FAILOVER_FLAG.
	 */
	protected String 	m_FAILOVER_FLAG = "0";
	
	
	/**
	 * Message of the last caught exception; a later success does not clear it, so it may describe
	 * an earlier failure.
	 */
	protected String 	ErrorMessage = null;

	
	public DatabaseInfoDAO() {}
	
	/** Get Database Information */
	protected boolean getDatabaseInfo(String dbmscode, Connection p_conn) {
		// Reads one MTX_DBMS row by DBMS_CODE on the caller's connection, which stays open, and
		// copies its columns into the fields. It returns true also when no row matches; the fields
		// then keep their earlier values except m_DBMS_CODE. It returns false only when an
		// exception occurs.
		PreparedStatement ps			= null;
		ResultSet rs					= null;
		String sql						= null;
		
		try {
			m_DBMS_CODE = dbmscode;
				
			sql = "";
			sql += "SELECT ";
			sql += "	DBMS_ALIAS_NAME  ";
			sql += "	, SERVER_CODE ";
			sql += "	, PRODUCT_NO ";
			sql += "	, DRIVER_NO ";
			sql += "	, PROVIDER_NO ";
			sql += "	, DBMS_SID ";
			sql += "	, DBMS_UID ";
			sql += "	, DBMS_OID ";
			sql += "	, DBMS_PWD ";
			sql += "	, DBMS_PORT ";
			sql += "	, DBMS_URL ";
			sql += "	, DBMS_MIN ";
			sql += "	, DBMS_MAX ";
			sql += "	, DBMS_ISCACHE ";
			sql += "	, DBMS_FAILOVER ";
			sql += "	, DBMS_PER ";
			sql += "	, DBMS_NAME ";
			sql += "	, CLASS_NAME ";			
			sql += "	, CHARSET_FLAG ";
			sql += "	, CHARSET ";			
			sql += "	, CLIENT_CHARSET ";
			sql += "	, DBMS_LANG_FALG ";
			sql += "	, DBMS_LANG_TEXT ";
			sql += "	, DBMS_TERR_TEXT ";
			sql += "	, DBMS_DESC ";
			sql += "	, ATTRIBUTE1 ";
			sql += "	, ATTRIBUTE2 ";
			sql += "	, OWNER_CODE ";
			sql += "  FROM  MTX_DBMS ";
			
			// The table hint goes between the table name and WHERE and is added only when
			// XMatrix.DBMS_NOLOCK is set.
			if(XMatrix.DBMS_NOLOCK){
				sql += " WITH (NOLOCK) ";
			}
			
			sql += " WHERE  DBMS_CODE = ? ";
			
			cloger.core("SQL = "+sql);
			ps = p_conn.prepareStatement(sql);
			// The code is bound as a parameter rather than concatenated into the SQL text.
			ps.setString(1, dbmscode);
			
			rs = ps.executeQuery();
			
			// Only the first row is read; if several rows matched, the rest are ignored.
			if (rs.next()) {
				m_DBMS_ALIAS_NAME 		= rs.getString("DBMS_ALIAS_NAME");
				m_SERVER_CODE 			= rs.getString("SERVER_CODE");
				// getInt yields 0 for a SQL NULL, so the numeric fields never receive null.
				m_PRODUCT_NO 			= rs.getInt("PRODUCT_NO");
				m_DRIVER_NO 			= rs.getInt("DRIVER_NO");
				m_PROVIDER_NO 			= rs.getInt("PROVIDER_NO");
				m_DBMS_SID 				= rs.getString("DBMS_SID");
				m_DBMS_UID 				= rs.getString("DBMS_UID");
				m_DBMS_OID 				= rs.getString("DBMS_OID");
				m_DBMS_PWD 				= rs.getString("DBMS_PWD");
				m_DBMS_PORT 			= rs.getInt("DBMS_PORT");
				m_DBMS_URL 				= rs.getString("DBMS_URL");
				m_DBMS_MIN 				= rs.getInt("DBMS_MIN");
				m_DBMS_MAX 				= rs.getInt("DBMS_MAX");
				m_DBMS_ISCACHE 			= rs.getString("DBMS_ISCACHE");
				m_DBMS_FAILOVER 		= rs.getString("DBMS_FAILOVER");
				m_DBMS_PER 				= rs.getString("DBMS_PER");
				m_DBMS_NAME 			= rs.getString("DBMS_NAME");
				m_CLASS_NAME 			= rs.getString("CLASS_NAME");				
				m_CHARSET_FLAG			= rs.getString("CHARSET_FLAG");
				m_CHARSET 				= rs.getString("CHARSET");
				m_CLIENT_CHARSET 		= rs.getString("CLIENT_CHARSET");
				m_DBMS_LANG_FALG 		= rs.getString("DBMS_LANG_FALG");
				m_DBMS_LANG_TEXT 		= rs.getString("DBMS_LANG_TEXT");
				m_DBMS_TERR_TEXT 		= rs.getString("DBMS_TERR_TEXT");
				m_DBMS_DESC 			= Util.ifnull(rs.getString("DBMS_DESC"), "");
				m_ATTRIBUTE1 			= rs.getString("ATTRIBUTE1");
				m_ATTRIBUTE2 			= rs.getString("ATTRIBUTE2");
				m_OWNER_CODE 			= rs.getString("OWNER_CODE");
				
				// Example: DBMS_FAILOVER "1" with description "main [[AUTO_RECONNECT]]" gives "1";
				// DBMS_FAILOVER "0", or a description without the marker, gives "0". Because the
				// test is "1".equals, a null DBMS_FAILOVER also gives "0".
				if( "1".equals(m_DBMS_FAILOVER) && m_DBMS_DESC.indexOf("[[AUTO_RECONNECT]]")>-1 ) {
					m_AUTO_RECONNECT = "1";
				} else {
					m_AUTO_RECONNECT = "0";
				}
				
				m_FAILOVER_FLAG = "0";
			}			

			// Closed here on success; the finally block closes them again and swallows any
			// exception from that second close.
			rs.close();
			ps.close();

			// The field dump runs only above debug level 2, and the password is printed as
			// asterisks.
			if (XMatrix.DEBUG>2) {
				cloger.debug("DBMS_ALIAS_NAME = "+ m_DBMS_ALIAS_NAME             );
				cloger.debug("SERVER_CODE = " +  m_SERVER_CODE         );
				cloger.debug("PRODUCT_NO = " + m_PRODUCT_NO          );
				cloger.debug("DRIVER_NO = " + m_DRIVER_NO           );
				cloger.debug("PROVIDER_NO = " + m_PROVIDER_NO         );
				cloger.debug("DBMS_SID = " + m_DBMS_SID             );
				cloger.debug("DBMS_UID = " + m_DBMS_UID             );
				cloger.debug("DBMS_OID = " + m_DBMS_OID             );
				cloger.debug("DBMS_PWD = ****");
				cloger.debug("DBMS_PORT = " + m_DBMS_PORT            );
				cloger.debug("DBMS_URL = " + m_DBMS_URL             );
				cloger.debug("DBMS_MIN = " + m_DBMS_MIN             );
				cloger.debug("DBMS_MAX = " + m_DBMS_MAX             );
				cloger.debug("DBMS_ISCACHE = " +  m_DBMS_ISCACHE        );
				cloger.debug("DBMS_FAILOVER = " + m_DBMS_FAILOVER        );
				cloger.debug("DBMS_PER = " + m_DBMS_PER      			);
				cloger.debug("DBMS_NAME = " + m_DBMS_NAME             );
				cloger.debug("CLASS_NAME = " + m_CLASS_NAME            );
				cloger.debug("CHARSET_FLAG = " + m_CHARSET_FLAG            );
				cloger.debug("CHARSET = " + m_CHARSET            );
				cloger.debug("CLIENT_CHARSET = " + m_CLIENT_CHARSET         );
				cloger.debug("DBMS_LANG_FALG = "+m_DBMS_LANG_FALG			);
				cloger.debug("DBMS_LANG_TEXT = "+m_DBMS_LANG_TEXT			);
				cloger.debug("DBMS_TERR_TEXT = "+m_DBMS_TERR_TEXT			);
				cloger.debug("DBMS_DESC = " + m_DBMS_DESC             );
				cloger.debug("ATTRIBUTE1 = " + m_ATTRIBUTE1            );
				cloger.debug("ATTRIBUTE2 = " + m_ATTRIBUTE2            );
				cloger.debug("OWNER_CODE = " + m_OWNER_CODE          		);
				cloger.debug("AUTO_RECONNECT = "+m_AUTO_RECONNECT);
				cloger.debug("FAILOVER FLAG = "+m_FAILOVER_FLAG);
			}
			
		} catch(Exception lsEx) {
			// Any failure, SQL or otherwise, ends here; if it came during the copy, the fields are
			// only partly updated.
			cloger.error(lsEx);
			ErrorMessage = lsEx.getMessage();
			return false;
		} finally {
			try { if(rs != null) rs.close(); rs = null; } catch(Exception e) {}
			try { if(ps != null) ps.close(); ps = null; } catch(Exception e) {}
		}
		
		return true;
	}

	/** Get Database Information Alias */
	protected boolean getDatabaseInfoAlias(String aliascode, Connection p_conn) {
		// Same lookup keyed by DBMS_ALIAS_NAME instead of DBMS_CODE. It sets m_DBMS_ALIAS_NAME
		// from the argument and m_DBMS_CODE from the row, so after a miss m_DBMS_CODE keeps its
		// earlier value. The caller's connection stays open.
		PreparedStatement ps			= null;
		ResultSet rs					= null;
		String sql						= null;
		
		try {
				
			m_DBMS_ALIAS_NAME = aliascode;

			sql = "";
			sql += "SELECT ";
			sql += "	DBMS_CODE  ";
			sql += "	, SERVER_CODE ";
			sql += "	, PRODUCT_NO ";
			sql += "	, DRIVER_NO ";
			sql += "	, PROVIDER_NO ";
			sql += "	, DBMS_SID ";
			sql += "	, DBMS_UID ";
			sql += "	, DBMS_OID ";
			sql += "	, DBMS_PWD ";
			sql += "	, DBMS_PORT ";
			sql += "	, DBMS_URL ";
			sql += "	, DBMS_MIN ";
			sql += "	, DBMS_MAX ";
			sql += "	, DBMS_ISCACHE ";
			sql += "	, DBMS_FAILOVER ";
			sql += "	, DBMS_PER ";
			sql += "	, DBMS_NAME ";
			sql += "	, CLASS_NAME ";
			sql += "	, CHARSET_FLAG ";
			sql += "	, CHARSET ";			
			sql += "	, CLIENT_CHARSET  ";
			sql += "	, DBMS_LANG_FALG ";
			sql += "	, DBMS_LANG_TEXT ";
			sql += "	, DBMS_TERR_TEXT ";
			sql += "	, DBMS_DESC ";
			sql += "	, ATTRIBUTE1 ";
			sql += "	, ATTRIBUTE2 ";
			sql += "	, OWNER_CODE ";
			sql += "  FROM  MTX_DBMS ";
			
			if(XMatrix.DBMS_NOLOCK){
				sql += " WITH (NOLOCK) ";
			}
			
			// If several rows share the alias, only the first one returned is used, and no ORDER
			// BY decides which one that is.
			sql += " WHERE  DBMS_ALIAS_NAME = ? ";

			cloger.core("SQL = "+sql);
			ps = p_conn.prepareStatement(sql);
			ps.setString(1, aliascode);
			
			rs = ps.executeQuery();
			
			if (rs.next()) {
				
				// This is the only place a code is derived from an alias; getDatabaseInfoMap and
				// the cache are keyed by code alone.
				m_DBMS_CODE 			= rs.getString("DBMS_CODE");
				m_SERVER_CODE 			= rs.getString("SERVER_CODE");
				m_PRODUCT_NO 			= rs.getInt("PRODUCT_NO");
				m_DRIVER_NO 			= rs.getInt("DRIVER_NO");
				m_PROVIDER_NO 			= rs.getInt("PROVIDER_NO");
				m_DBMS_SID 				= rs.getString("DBMS_SID");
				m_DBMS_UID 				= rs.getString("DBMS_UID");
				m_DBMS_OID 				= rs.getString("DBMS_OID");
				m_DBMS_PWD 				= rs.getString("DBMS_PWD");
				m_DBMS_PORT 			= rs.getInt("DBMS_PORT");
				m_DBMS_URL 				= rs.getString("DBMS_URL");
				m_DBMS_MIN 				= rs.getInt("DBMS_MIN");
				m_DBMS_MAX 				= rs.getInt("DBMS_MAX");
				m_DBMS_ISCACHE 			= rs.getString("DBMS_ISCACHE");
				m_DBMS_FAILOVER 		= rs.getString("DBMS_FAILOVER");
				m_DBMS_PER 				= rs.getString("DBMS_PER");
				m_DBMS_NAME 			= rs.getString("DBMS_NAME");
				m_CLASS_NAME 			= rs.getString("CLASS_NAME");
				m_CHARSET_FLAG			= rs.getString("CHARSET_FLAG");
				m_CHARSET 				= rs.getString("CHARSET");
				m_CLIENT_CHARSET 		= rs.getString("CLIENT_CHARSET");
				m_DBMS_LANG_FALG 		= rs.getString("DBMS_LANG_FALG");
				m_DBMS_LANG_TEXT 		= rs.getString("DBMS_LANG_TEXT");
				m_DBMS_TERR_TEXT 		= rs.getString("DBMS_TERR_TEXT");
				m_DBMS_DESC 			= Util.ifnull(rs.getString("DBMS_DESC"), "");
				m_ATTRIBUTE1 			= rs.getString("ATTRIBUTE1");
				m_ATTRIBUTE2 			= rs.getString("ATTRIBUTE2");
				m_OWNER_CODE 			= rs.getString("OWNER_CODE");
				
				// Same auto-reconnect rule as getDatabaseInfo, so both lookups derive the same
				// flag for the same row.
				if( "1".equals(m_DBMS_FAILOVER) && m_DBMS_DESC.indexOf("[[AUTO_RECONNECT]]")>-1 ) {
					m_AUTO_RECONNECT = "1";
				} else {
					m_AUTO_RECONNECT = "0";
				}
				
				m_FAILOVER_FLAG = "0";
				
			}			
			rs.close();
			ps.close();

			if (XMatrix.DEBUG>2) {
				cloger.debug("DBMS_CODE = "+ m_DBMS_CODE             );
				cloger.debug("SERVER_CODE = " +  m_SERVER_CODE         );
				cloger.debug("PRODUCT_NO = " + m_PRODUCT_NO          );
				cloger.debug("DRIVER_NO = " + m_DRIVER_NO           );
				cloger.debug("PROVIDER_NO = " + m_PROVIDER_NO         );
				cloger.debug("DBMS_SID = " + m_DBMS_SID             );
				cloger.debug("DBMS_UID = " + m_DBMS_UID             );
				cloger.debug("DBMS_OID = " + m_DBMS_OID             );
				cloger.debug("DBMS_PWD = ****");
				cloger.debug("DBMS_PORT = " + m_DBMS_PORT            );
				cloger.debug("DBMS_URL = " + m_DBMS_URL             );
				cloger.debug("DBMS_MIN = " + m_DBMS_MIN             );
				cloger.debug("DBMS_MAX = " + m_DBMS_MAX             );
				cloger.debug("DBMS_ISCACHE = " +  m_DBMS_ISCACHE        );
				cloger.debug("DBMS_FAILOVER = " + m_DBMS_FAILOVER        );
				cloger.debug("DBMS_PER = " + m_DBMS_PER      			);
				cloger.debug("DBMS_NAME = " + m_DBMS_NAME             );
				cloger.debug("CLASS_NAME = " + m_CLASS_NAME            );
				cloger.debug("CHARSET_FLAG = " + m_CHARSET_FLAG            );
				cloger.debug("CHARSET = " + m_CHARSET            );
				cloger.debug("CLIENT_CHARSET = " + m_CLIENT_CHARSET         );
				cloger.debug("DBMS_LANG_FALG = "+m_DBMS_LANG_FALG			);
				cloger.debug("DBMS_LANG_TEXT = "+m_DBMS_LANG_TEXT			);
				cloger.debug("DBMS_TERR_TEXT = "+m_DBMS_TERR_TEXT			);
				cloger.debug("DBMS_DESC = " + m_DBMS_DESC             );
				cloger.debug("ATTRIBUTE1 = " + m_ATTRIBUTE1            );
				cloger.debug("ATTRIBUTE2 = " + m_ATTRIBUTE2            );
				cloger.debug("OWNER_CODE = " + m_OWNER_CODE          		);
				cloger.debug("AUTO_RECONNECT = "+m_AUTO_RECONNECT);
				cloger.debug("FAILOVER FLAG = "+m_FAILOVER_FLAG);
			}
			
		} catch(Exception lsEx) {
			// Same failure contract as getDatabaseInfo: the exception is logged, its message kept
			// and false returned.
			cloger.error(lsEx);
			ErrorMessage = lsEx.getMessage();
			return false;
		} finally {
			try { if(rs != null) rs.close(); rs = null; } catch(Exception e) {}
			try { if(ps != null) ps.close(); ps = null; } catch(Exception e) {}
		}
		
		return true;
	}

	/** Get Database Information Map */
	protected boolean getDatabaseInfoMap( String dbmscode) {
		// Cache-first load by code. A present entry is split into the fields; a missing or empty
		// entry triggers a table query followed by a cache refresh for that code. A default
		// connection is opened only on a miss and is closed in finally.
		HashMap<String, String> clsMap 	= null;
		String 					dbinfo 	= null;
		String 					dbinfoArr[]   = null;
		Connection conn			 = null;
		
		try {
			m_DBMS_CODE = dbmscode;
			
			clsMap 		= XMatrix.DBMS_DBMap;
			// The map is reached through XMatrix, so an entry written by any instance is visible
			// here.
			dbinfo 		= clsMap.get( dbmscode );
			cloger.debug("DatabaseInfoDAO.getDatabaseInfoMap : "+dbmscode);
			// Miss path: getDatabaseInfo fills the fields over this connection, then
			// refreshDbmsInfoMap stores the record for later calls, using a connection of its own.
			// The fields come from the query and not from the new cache entry, so m_SERVER_IP and
			// m_CLASSNAME2 are not set on this path.
			if (Util.isEmpty(dbinfo)) {
				
				conn = m_Generator.getConnectionDefault();
				getDatabaseInfo(dbmscode, conn);
				refreshDbmsInfoMap( dbmscode );
				
			} else {
				
				// cached entry holds the column values separated by '|'
				dbinfoArr = dbinfo.split("\\|");
				// Values must not contain '|': one inside DBMS_DESC, for instance, would split
				// into two parts and shift every later position by one.
				cloger.debug("DBMS Column length : "+dbinfoArr.length);
				// Positions must match the append order in refreshDbmsInfoMap and
				// setDatabaseInfoMap: 0 alias name through 27 owner code, then 28 server IP, 29
				// second class name, 30 auto-reconnect and 31 failover flag. Because split drops
				// trailing empty strings, a record must end in a non-empty value, or position 31
				// throws ArrayIndexOutOfBoundsException and the call returns false.
				m_DBMS_ALIAS_NAME 		= dbinfoArr[0];
				m_SERVER_CODE 			= dbinfoArr[1];
				// A string column that was null when cached comes back as the text "null", since
				// StringBuffer.append writes null that way. The numeric positions always parse,
				// because getInt wrote 0 for NULL.
				m_PRODUCT_NO 			= Integer.parseInt(dbinfoArr[2]);
				m_DRIVER_NO 			= Integer.parseInt(dbinfoArr[3]);
				m_PROVIDER_NO 			= Integer.parseInt(dbinfoArr[4]);
				m_DBMS_SID 				= dbinfoArr[5];
				m_DBMS_UID 				= dbinfoArr[6];
				m_DBMS_OID 				= dbinfoArr[7];
				m_DBMS_PWD 				= dbinfoArr[8];
				m_DBMS_PORT 			= Integer.parseInt(dbinfoArr[9]);
				m_DBMS_URL 				= dbinfoArr[10];
				m_DBMS_MIN 				= Integer.parseInt(dbinfoArr[11]);
				m_DBMS_MAX 				= Integer.parseInt(dbinfoArr[12]);
				m_DBMS_ISCACHE 			= dbinfoArr[13];
				m_DBMS_FAILOVER 		= dbinfoArr[14];
				m_DBMS_PER 				= dbinfoArr[15];
				m_DBMS_NAME 			= dbinfoArr[16];
				m_CLASS_NAME 			= dbinfoArr[17];
				m_CHARSET_FLAG 			= dbinfoArr[18];
				m_CHARSET 				= dbinfoArr[19];
				m_CLIENT_CHARSET 		= dbinfoArr[20];
				m_DBMS_LANG_FALG 		= dbinfoArr[21];
				m_DBMS_LANG_TEXT 		= dbinfoArr[22];
				m_DBMS_TERR_TEXT 		= dbinfoArr[23];
				m_DBMS_DESC 			= dbinfoArr[24];
				m_ATTRIBUTE1 			= dbinfoArr[25];
				m_ATTRIBUTE2 			= dbinfoArr[26];
				m_OWNER_CODE 			= dbinfoArr[27];
				m_SERVER_IP 			= dbinfoArr[28];
				m_CLASSNAME2 			= dbinfoArr[29];
				m_AUTO_RECONNECT 		= dbinfoArr[30];
				m_FAILOVER_FLAG 			= dbinfoArr[31];
			}			
			
			if (XMatrix.DEBUG>2) {
				cloger.debug("DBMS_ALIAS_NAME = "+ m_DBMS_ALIAS_NAME             );
				cloger.debug("SERVER_CODE = " +  m_SERVER_CODE         );
				cloger.debug("PRODUCT_NO = " + m_PRODUCT_NO          );
				cloger.debug("DRIVER_NO = " + m_DRIVER_NO           );
				cloger.debug("PROVIDER_NO = " + m_PROVIDER_NO         );
				cloger.debug("DBMS_SID = " + m_DBMS_SID             );
				cloger.debug("DBMS_UID = " + m_DBMS_UID             );
				cloger.debug("DBMS_OID = " + m_DBMS_OID             );
				cloger.debug("DBMS_PWD = ****");
				cloger.debug("DBMS_PORT = " + m_DBMS_PORT            );
				cloger.debug("DBMS_URL = " + m_DBMS_URL             );
				cloger.debug("DBMS_MIN = " + m_DBMS_MIN             );
				cloger.debug("DBMS_MAX = " + m_DBMS_MAX             );
				cloger.debug("DBMS_ISCACHE = " +  m_DBMS_ISCACHE        );
				cloger.debug("DBMS_FAILOVER = " + m_DBMS_FAILOVER        );
				cloger.debug("DBMS_PER = " + m_DBMS_PER      			);
				cloger.debug("DBMS_NAME = " + m_DBMS_NAME             );
				cloger.debug("CLASS_NAME = " + m_CLASS_NAME            );
				cloger.debug("CHARSET_FLAG = " + m_CHARSET_FLAG            );
				cloger.debug("CHARSET = " + m_CHARSET            );
				cloger.debug("CLIENT_CHARSET = " + m_CLIENT_CHARSET         );
				cloger.debug("DBMS_LANG_FALG = "+m_DBMS_LANG_FALG			);
				cloger.debug("DBMS_LANG_TEXT = "+m_DBMS_LANG_TEXT			);
				cloger.debug("DBMS_TERR_TEXT = "+m_DBMS_TERR_TEXT			);
				cloger.debug("DBMS_DESC = " + m_DBMS_DESC             );
				cloger.debug("ATTRIBUTE1 = " + m_ATTRIBUTE1            );
				cloger.debug("ATTRIBUTE2 = " + m_ATTRIBUTE2            );
				cloger.debug("OWNER_CODE = " + m_OWNER_CODE          		);
				cloger.debug("AUTO_RECONNECT = "+m_AUTO_RECONNECT);
				cloger.debug("FAILOVER FLAG = "+m_FAILOVER_FLAG);
			}
			
		} catch(Exception lsEx) {
			cloger.error(lsEx);
			ErrorMessage = lsEx.getMessage();
			return false;
		} finally {
			// Closes only the connection opened on the miss path; the hit path never opens one.
			try { if (conn!=null) conn.close();	conn = null; } catch(Exception e) {}
		}
		
		return true;
	}

	/** Set DBMS Table Information in Map */
	protected boolean setDatabaseInfoMap(String dbmscode, String key, String value) {
		// Read-modify-write of one cache record: it loads the current values through
		// getDatabaseInfoMap, replaces at most one field named by key, and stores all 32 values
		// back under dbmscode. On a miss, the load also queries the table and refreshes the cache
		// before this record is written over that entry.
		HashMap<String, String> clsMap = null;
		
		try {
			clsMap 		= XMatrix.DBMS_DBMap;
			
			// Fills every field first, so the rewritten record keeps the values that key does not
			// name.
			getDatabaseInfoMap(dbmscode);
			
			// An empty key, or a name that matches no branch, changes no field, but the record is
			// still rebuilt from the current fields and stored.
			if (!Util.isEmpty(key)) {
				if ("DBMS_ALIAS_NAME".equals(key)) {
					m_DBMS_ALIAS_NAME = value;
				} else if ("SERVER_CODE".equals(key)) {
					m_SERVER_CODE 			= value;
				} else if ("PRODUCT_NO".equals(key)) { 
					// Numeric keys go through Integer.parseInt; a value like "abc" throws
					// NumberFormatException, which returns false before the put, so the cached
					// record stays unchanged.
					m_PRODUCT_NO = Integer.parseInt(value);
				} else if ("DRIVER_NO".equals(key)) {
					m_DRIVER_NO 			= Integer.parseInt( value );
				} else if ("PROVIDER_NO".equals(key)) {
					m_PROVIDER_NO 			= Integer.parseInt( value );
				} else if ("DBMS_SID".equals(key)) {
					m_DBMS_SID 				= value;
				} else if ("DBMS_UID".equals(key)) {
					m_DBMS_UID 				= value;
				} else if ("DBMS_OID".equals(key)) {
					m_DBMS_OID 				= value;
				} else if ("DBMS_PWD".equals(key)) {
					m_DBMS_PWD 				= value;
				} else if ("DBMS_PORT".equals(key)) {
					m_DBMS_PORT 			= Integer.parseInt( value );
				} else if ("DBMS_URL".equals(key)) {
					m_DBMS_URL 				= value;
				} else if ("DBMS_MIN".equals(key)) {
					m_DBMS_MIN 				= Integer.parseInt( value );
				} else if ("DBMS_MAX".equals(key)) {
					m_DBMS_MAX 				= Integer.parseInt( value );
				} else if ("DBMS_ISCACHE".equals(key)) {
					m_DBMS_ISCACHE 			= value;
				} else if ("DBMS_FAILOVER".equals(key)) {
					m_DBMS_FAILOVER 		= value;
				} else if ("DBMS_PER".equals(key)) {
					m_DBMS_PER 				= value;
				} else if ("DBMS_NAME".equals(key)) {
					m_DBMS_NAME 			= value;
				} else if ("CLASS_NAME".equals(key)) {
					m_CLASS_NAME 			= value;
				} else if ("CHARSET_FLAG".equals(key)) {
					m_CHARSET_FLAG 			= value;
				} else if ("CHARSET".equals(key)) {
					m_CHARSET 				= value;
				} else if ("CLIENT_CHARSET".equals(key)) {
					m_CLIENT_CHARSET 		= value;
				} else if ("DBMS_LANG_FALG".equals(key)) {
					m_DBMS_LANG_FALG 		= value;
				} else if ("DBMS_LANG_TEXT".equals(key)) {
					m_DBMS_LANG_TEXT 		= value;
				} else if ("DBMS_TERR_TEXT".equals(key)) {
					m_DBMS_TERR_TEXT 		= value;
				} else if ("DBMS_DESC".equals(key)) {
					m_DBMS_DESC 			= value;
				} else if ("ATTRIBUTE1".equals(key)) {
					m_ATTRIBUTE1 			= value;
				} else if ("ATTRIBUTE2".equals(key)) {
					m_ATTRIBUTE2 			= value;
				} else if ("OWNER_CODE".equals(key)) {
					m_OWNER_CODE 			= value;
				} else if ("SERVER_IP".equals(key)) {
					m_SERVER_IP 			= value;
				} else if ("CLASSNAME2".equals(key)) {
					m_CLASSNAME2 			= value;
				} else if ("AUTO_RECONNECT".equals(key)) {
					m_AUTO_RECONNECT 		= value;
				} else if ("FAILOVER_FLAG".equals(key)) {
					m_FAILOVER_FLAG 		= value;
				}				
			}
			
			StringBuffer sb = new StringBuffer();
			
			
			if (XMatrix.DEBUG>2) {
				cloger.debug("DBMS_ALIAS_NAME = "+ m_DBMS_ALIAS_NAME             );
				cloger.debug("SERVER_CODE = " +  m_SERVER_CODE         );
				cloger.debug("PRODUCT_NO = " + m_PRODUCT_NO          );
				cloger.debug("DRIVER_NO = " + m_DRIVER_NO           );
				cloger.debug("PROVIDER_NO = " + m_PROVIDER_NO         );
				cloger.debug("DBMS_SID = " + m_DBMS_SID             );
				cloger.debug("DBMS_UID = " + m_DBMS_UID             );
				cloger.debug("DBMS_OID = " + m_DBMS_OID             );
				cloger.debug("DBMS_PWD = ****");
				cloger.debug("DBMS_PORT = " + m_DBMS_PORT            );
				cloger.debug("DBMS_URL = " + m_DBMS_URL             );
				cloger.debug("DBMS_MIN = " + m_DBMS_MIN             );
				cloger.debug("DBMS_MAX = " + m_DBMS_MAX             );
				cloger.debug("DBMS_ISCACHE = " +  m_DBMS_ISCACHE        );
				cloger.debug("DBMS_FAILOVER = " + m_DBMS_FAILOVER        );
				cloger.debug("DBMS_PER = " + m_DBMS_PER      			);
				cloger.debug("DBMS_NAME = " + m_DBMS_NAME             );
				cloger.debug("CLASS_NAME = " + m_CLASS_NAME            );
				cloger.debug("CHARSET_FLAG = " + m_CHARSET_FLAG            );
				cloger.debug("CHARSET = " + m_CHARSET            );
				cloger.debug("CLIENT_CHARSET = " + m_CLIENT_CHARSET         );
				cloger.debug("DBMS_LANG_FALG = "+m_DBMS_LANG_FALG			);
				cloger.debug("DBMS_LANG_TEXT = "+m_DBMS_LANG_TEXT			);
				cloger.debug("DBMS_TERR_TEXT = "+m_DBMS_TERR_TEXT			);
				cloger.debug("DBMS_DESC = " + m_DBMS_DESC             );
				cloger.debug("ATTRIBUTE1 = " + m_ATTRIBUTE1            );
				cloger.debug("ATTRIBUTE2 = " + m_ATTRIBUTE2            );
				cloger.debug("OWNER_CODE = " + m_OWNER_CODE          	);
				cloger.debug("CLASSNAME2 = "+m_CLASSNAME2);
				cloger.debug("AUTO_RECONNECT = "+m_AUTO_RECONNECT);
				cloger.debug("FAILOVER_FLAG = "+m_FAILOVER_FLAG);
			}
			
			// Same 32-position order that getDatabaseInfoMap splits on; int fields are written as
			// decimal text and null strings as the text "null".
			sb.append( m_DBMS_ALIAS_NAME).append("|");
			sb.append( m_SERVER_CODE ).append("|");
			sb.append( m_PRODUCT_NO  ).append("|");
			sb.append( m_DRIVER_NO ).append("|");
			sb.append( m_PROVIDER_NO ).append("|");
			sb.append( m_DBMS_SID ).append("|");
			sb.append( m_DBMS_UID ).append("|");
			sb.append( m_DBMS_OID ).append("|");
			sb.append( m_DBMS_PWD ).append("|");
			sb.append( m_DBMS_PORT ).append("|");
			sb.append( m_DBMS_URL ).append("|");
			sb.append( m_DBMS_MIN ).append("|");
			sb.append( m_DBMS_MAX ).append("|");
			sb.append( m_DBMS_ISCACHE ).append("|");
			sb.append( m_DBMS_FAILOVER ).append("|");
			sb.append( m_DBMS_PER ).append("|");
			sb.append( m_DBMS_NAME ).append("|");
			sb.append( m_CLASS_NAME ).append("|");
			sb.append( m_CHARSET_FLAG ).append("|");
			sb.append( m_CHARSET ).append("|");
			sb.append( m_CLIENT_CHARSET ).append("|");
			sb.append( m_DBMS_LANG_FALG ).append("|");
			sb.append( m_DBMS_LANG_TEXT ).append("|");
			sb.append( m_DBMS_TERR_TEXT ).append("|");
			sb.append( m_DBMS_DESC ).append("|");
			sb.append( m_ATTRIBUTE1 ).append("|");
			sb.append( m_ATTRIBUTE2 ).append("|");
			sb.append( m_OWNER_CODE ).append("|");
			sb.append( m_SERVER_IP ).append("|");
			sb.append( m_CLASSNAME2 ).append("|");
			sb.append( m_AUTO_RECONNECT ).append("|");
			sb.append( m_FAILOVER_FLAG );
			
			// put replaces any earlier record for the code; this map entry is the only output,
			// since nothing here writes to MTX_DBMS.
			clsMap.put(dbmscode, sb.toString());
			sb.setLength(0);
			
		} catch(Exception lsEx) {
			cloger.error(lsEx);
			ErrorMessage = lsEx.getMessage();
			return false;
		}
		
		return true;
	}

	/** Refresh Database Information Map */
	protected void refreshDbmsInfoMap( String dbmsCode ) {

		// Rebuilds cache records from MTX_DBMS joined to MTX_SERVER and to a second MTX_DBMS row,
		// for one code or, when dbmsCode is empty, for every row. It returns nothing, so a failure
		// shows only in the log and ErrorMessage, and records put before the failure stay in the
		// map.
		HashMap<String, String> clsMap 	= null;
		Connection 	conn		= null;
		PreparedStatement stmt		= null;
		ResultSet 	rs 			= null;
		String sql				= null;
		String path				= null;
		String connectautoreconnect = null;
		
		try {
			final String repository = "MTXRPTY"; 
			
			path = XMatrix.PATH_SOURCEPATH+File.separator+repository+".class";
			cloger.debug("getDbmsInfo Repository Path = "+path);
			// Before connecting, the repository file MTXRPTY.class under XMatrix.PATH_SOURCEPATH
			// is created through m_Generator from the XMatrix connection settings, unless the
			// driver type is 5 or cloger.exists reports the file present. The last argument passes
			// the pooling setting as "1" or "0".
			if (XMatrix.DBMS_DRIVERTYPE!=5 && !cloger.exists(path)) {
				m_Generator.create( XMatrix.DBMS_DBKIND, XMatrix.DBMS_DRIVERTYPE, XMatrix.DBMS_MIN, XMatrix.DBMS_MAX, XMatrix.DBMS_URL, XMatrix.DBMS_UID, XMatrix.DBMS_PWD, repository, (XMatrix.DBMS_JDBCPOOLUSE?"1":"0") );
			}
				
			// Opened here and closed in finally, independent of any connection the caller holds.
			conn = m_Generator.getConnectionDefault();

			sql = "";
			sql += "SELECT	 ";						
			sql += " a10.DBMS_CODE ";
			sql += "	, a10.DBMS_ALIAS_NAME ";
			sql += "	, a10.SERVER_CODE ";
			sql += "	, a10.PRODUCT_NO ";
			sql += "	, a10.DRIVER_NO ";
			sql += "	, a10.PROVIDER_NO ";
			sql += "	, a10.DBMS_SID ";
			sql += "	, a10.DBMS_UID ";
			sql += "	, a10.DBMS_OID ";
			sql += "	, a10.DBMS_PWD ";
			sql += "	, a10.DBMS_PORT ";
			sql += "	, a10.DBMS_URL ";
			sql += "	, a10.DBMS_MIN ";
			sql += "	, a10.DBMS_MAX ";
			sql += "	, a10.DBMS_ISCACHE ";
			sql += "	, a10.DBMS_FAILOVER ";
			sql += "	, a10.DBMS_PER ";
			sql += "	, a10.DBMS_NAME ";
			sql += "	, a10.CLASS_NAME ";
			sql += "	, a10.CHARSET_FLAG ";
			sql += "	, a10.CHARSET ";			
			sql += "	, a10.CLIENT_CHARSET ";
			sql += "	, a10.DBMS_LANG_FALG ";
			sql += "	, a10.DBMS_LANG_TEXT ";
			sql += "	, a10.DBMS_TERR_TEXT ";
			sql += "	, a10.DBMS_DESC ";
			sql += "	, a10.ATTRIBUTE1 ";
			sql += "	, a10.ATTRIBUTE2 ";
			sql += "	, a10.OWNER_CODE  ";
			sql += "       , a20.SERVER_IPADDR ";
			sql += "		, a30.CLASS_NAME CLASSNAME2 ";
			sql += " FROM	MTX_DBMS a10 ";
			// Inner join: a row whose SERVER_CODE has no match in MTX_SERVER returns nothing and
			// gets no cache record.
			sql += "		inner join	MTX_SERVER a20  ";
			sql += "		on	(a10.SERVER_CODE = a20.SERVER_CODE) ";
			// Left outer join on ATTRIBUTE1: CLASSNAME2 is the CLASS_NAME of the row whose
			// DBMS_CODE equals ATTRIBUTE1, or null when no row does.
			sql += "		left outer join		MTX_DBMS a30 ";
			sql += "		on	(a10.ATTRIBUTE1 = a30.DBMS_CODE) ";
			
			// The same isEmpty test guards both the WHERE clause and the parameter binding, so the
			// placeholder count always matches the bound values.
			if(!Util.isEmpty(dbmsCode)) 
				sql += " WHERE a10.DBMS_CODE = ? ";
				
			cloger.core("SQL = "+sql);
			stmt = conn.prepareStatement(sql);
			if(!Util.isEmpty(dbmsCode)) 
				stmt.setString(1, dbmsCode);
			
			rs = stmt.executeQuery();
		
			clsMap 		= XMatrix.DBMS_DBMap;
			// One buffer is reused for every row and emptied by setLength(0) after each put.
			StringBuffer sb = new StringBuffer();
			
			// Existing entries are overwritten per code but never removed, so a code absent from
			// this result keeps its old record.
			while( rs.next() ) {
				
				sb.append( rs.getString("DBMS_ALIAS_NAME")).append("|");
				sb.append( rs.getString("SERVER_CODE")).append("|");
				sb.append( rs.getInt("PRODUCT_NO")).append("|");
				sb.append( rs.getInt("DRIVER_NO")).append("|");
				sb.append( rs.getInt("PROVIDER_NO")).append("|");
				sb.append( rs.getString("DBMS_SID")).append("|");
				sb.append( rs.getString("DBMS_UID")).append("|");
				sb.append( rs.getString("DBMS_OID")).append("|");
				sb.append( rs.getString("DBMS_PWD")).append("|");
				sb.append( rs.getInt("DBMS_PORT")).append("|");
				sb.append( rs.getString("DBMS_URL")).append("|");
				sb.append( rs.getInt("DBMS_MIN")).append("|");
				sb.append( rs.getInt("DBMS_MAX")).append("|");
				sb.append( rs.getString("DBMS_ISCACHE")).append("|");
				sb.append( rs.getString("DBMS_FAILOVER")).append("|");
				sb.append( rs.getString("DBMS_PER")).append("|");
				sb.append( rs.getString("DBMS_NAME")).append("|");
				sb.append( rs.getString("CLASS_NAME")).append("|");				
				
				// When Util.isEmptynull holds for CHARSET_FLAG, position 18 is cached as "0"; any
				// other value is cached as read.
				if (Util.isEmptynull(rs.getString("CHARSET_FLAG"))) {
					sb.append( "0" ).append("|");
				} else {
					sb.append( rs.getString("CHARSET_FLAG")).append("|");
				}				
				sb.append( rs.getString("CHARSET")).append("|");
				sb.append( rs.getString("CLIENT_CHARSET")).append("|");
				sb.append( rs.getString("DBMS_LANG_FALG")).append("|");
				sb.append( rs.getString("DBMS_LANG_TEXT")).append("|");
				sb.append( rs.getString("DBMS_TERR_TEXT")).append("|");
				sb.append( rs.getString("DBMS_DESC")).append("|");
				// When Util.isEmptynull holds for ATTRIBUTE1, position 25 gets "1" if
				// XMatrix.DBMS_JDBCPOOLUSE is set and "0" otherwise. The cached value can
				// therefore differ from the column that getDatabaseInfo reads unchanged.
				if (Util.isEmptynull(rs.getString("ATTRIBUTE1"))) {
					if(XMatrix.DBMS_JDBCPOOLUSE){
						sb.append( "1" ).append("|");
					} else {
						sb.append( "0" ).append("|");
					}
				} else {
					sb.append( rs.getString("ATTRIBUTE1")).append("|");
				}
				sb.append( rs.getString("ATTRIBUTE2")).append("|");
				sb.append( rs.getString("OWNER_CODE")).append("|");
				sb.append( rs.getString("SERVER_IPADDR")).append("|");
				sb.append( rs.getString("CLASSNAME2")).append("|");
				
				// Same auto-reconnect rule as the table loads, with a null DBMS_FAILOVER read as
				// "0" and a null DBMS_DESC as "". Example: "1" with [[AUTO_RECONNECT]] in the
				// description caches "1" at position 30.
				connectautoreconnect = Util.ifnull(rs.getString("DBMS_FAILOVER"), "0");
				String desc = Util.ifnull(rs.getString("DBMS_DESC"), "");
				if(connectautoreconnect.equals("1") && desc.indexOf("[[AUTO_RECONNECT]]")>-1) {
					sb.append( "1" ).append("|");
				} else {
					sb.append( "0" ).append("|");
				}
				sb.append("0");
				
				
				
				// Keyed by DBMS_CODE, which is not itself part of the record.
				clsMap.put( rs.getString("DBMS_CODE"), sb.toString());
				sb.setLength(0);
				
			}
			
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;
			
		} catch(Exception lsEx) {
			// Not rethrown, so a caller such as getDatabaseInfoMap still returns true after a
			// failed refresh.
			cloger.error(lsEx);
			ErrorMessage = lsEx.getMessage();
		} finally {
			try { if(rs != null) rs.close(); rs = null; } catch(Exception e) {}
			try { if(stmt != null) stmt.close(); stmt = null; } catch(Exception e) {}
			// Closes the default connection opened above; rs and stmt are already null after
			// success, so only the failure path closes them here.
			try { if(conn != null) conn.close(); conn = null; } catch(Exception e) {}
		}
		
	}
	
}
