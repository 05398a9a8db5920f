/*
 * Builds JDBC connection URLs and driver class names from numeric DBMS codes, and parses a live
 * connection's URL back into host, port, SID and database name. The getUrl overloads convert their
 * arguments and default the version to "4", then call getUrls, which assembles the
 * host/port/database body for each code; the three-argument getUrl then prepends the matching
 * scheme header. analyzeURL reads the URL from a connection's metadata, picks a code by substring
 * matching, and passes it to split, which tokenizes the URL and fills the instance fields the
 * getters return. getDriver maps the same codes to driver class names, and for Sybase codes with
 * no version it inspects the jconn jars under WEB-INF/lib.
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

public class Url
{
	/**
	 * Scheme prefixes prepended by the three-argument getUrl; several codes share one prefix
	 * string, such as the three SQL Server entries and the three Sybase/SAP entries.
	 */
	public final static String HDR_DB2	= "jdbc:db2://";
	public final static String HDR_OracleThin = "jdbc:oracle:thin:@";
	public final static String HDR_OracleOCI = "jdbc:oracle:oci:@";
	public final static String HDR_SQLSERVER = "jdbc:sqlserver://";
	public final static String HDR_SQLSERVER2005 = "jdbc:sqlserver://";
	public final static String HDR_SQLSERVER2008 = "jdbc:sqlserver://";
	public final static String HDR_UNISQL = "jdbc:cubrid:";
	public final static String HDR_SYBASEASE = "jdbc:sybase:Tds:";
	public final static String HDR_SYBASEIQ = "jdbc:sybase:Tds:";
	public final static String HDR_SAP = "jdbc:sybase:Tds:";
	public final static String HDR_Altibase = "jdbc:Altibase://";
	public final static String HDR_TIBERO = "jdbc:tibero:thin:@";
	public final static String HDR_TERADATA  = "jdbc:teradata://";
	public final static String HDR_MySQL = "jdbc:mysql://";
	public final static String HDR_MariaDB = "jdbc:mariadb://";
	public final static String HDR_PostgreSQL = "jdbc:postgresql://";		
	public final static String HDR_Greenplum = "jdbc:pivotal:greenplum://";
	public final static String HDR_Vertica = "jdbc:vertica://";
	public final static String HDR_Netezza = "jdbc:netezza://";
	public final static String HDR_Informix = "jdbc:informix-sqli://";
	public final static String HDR_Hive = "jdbc:hive://";		
	public final static String HDR_AS400DB2	= "jdbc:as400://";
	public final static String HDR_Hana = "jdbc:sap://";
	public final static String HDR_SapBW = "http://";
	public final static String HDR_ISAS	= "jdbc:db2://";
	public final static String HDR_MonetDB	= "jdbc:monetdb://";
	public final static String HDR_Vectorwise = "jdbc:ingres://";
	public final static String HDR_SOHA	= "jdbc:mysql://";	
	public final static String HDR_Cisco = "jdbc:compositesw:dbapi@";	
	public final static String HDR_Splunk = "https://";
	public final static String HDR_Drill = "jdbc:drill:zk=";
	public final static String HDR_Impala = "jdbc:impala://";
	public final static String HDR_Hive2 = "jdbc:hive2://";
	public final static String HDR_InfiniFlux = "jdbc:Iflux://";
		
	/**
	 * Lowercase substrings that analyzeURL looks for in the lowercased connection URL;
	 * COM_ALTIBASE is mixed case, so that check lowercases it first.
	 */
	public final static String COM_DB2	= "db2";
	public final static String COM_ORACLE = "oracle";
	public final static String COM_SQLSERVER = "sqlserver";
	public final static String COM_SQLSERVER2005 = "sqlserver";
	public final static String COM_SQLSERVER2008 = "sqlserver";
	public final static String COM_SYBASE = "sybase";
	public final static String COM_CUBRID = "cubrid";
	public final static String COM_ALTIBASE = "Altibase";
	public final static String COM_TIBERO = "tibero";
	public final static String COM_TERADATA = "teradata";
	public final static String COM_MySQL = "mysql";
	public final static String COM_MariaDB = "mariadb";
	public final static String COM_PostgreSQL = "postgresql";
	public final static String COM_Greenplum = "greenplum";
	public final static String COM_Vertica = "vertica";
	public final static String COM_Netezza = "netezza";
	public final static String COM_Informix = "informix";
	public final static String COM_Hive = "hive";
	public final static String COM_AS400DB2	= "as400";
	public final static String COM_Hana = "hana";
	public final static String COM_SapBW = "sapbw";
	public final static String COM_ISAS	= "isas";
	public final static String COM_MonetDB	= "monetdb";
	public final static String COM_Vectorwise = "vectorwise";
	public final static String COM_SOHA	= "soha";	
	public final static String COM_Cisco = "cisco";
	public final static String COM_Splunk = "splunk";
	public final static String COM_Drill = "drill";
	public final static String COM_Impala = "impala";
	public final static String COM_Hive2 = "hive2";
	public final static String COM_InfiniFlux = "infiniflux";
	
	/**
	 * Any one of these characters ends a token, so "://" yields two empty tokens; this is why
	 * split reads host and port at indexes 4 and 5 for most schemes.
	 */
	private final static Pattern URL_PATTERN = Pattern.compile("[/:;=@?]");
	
	public final static String URL_MAFURL	= "servlet/Webquery.maf";
	public final static String URL_HEADER = "http://";
	
	/**
	 * Specification-Version values that isSybaseIQVersion may return; getDriver compares against
	 * them to choose the jconn2, jconn3 or jconn4 driver class.
	 */
	public final static String SYB_IQ_JCONN2 = "5.5";
	public final static String SYB_IQ_JCONN3 = "6.0";
	public final static String SYB_IQ_JCONN4 = "7.0";
			
	static CLoger cloger = new CLoger();
	static Message m_Message = new Message();
	
	/**
	 * Filled by analyzeURL and split and read back through the getters; they are never reset, so a
	 * case that skips a field leaves the value from an earlier URL.
	 */
	String ErrorMessage		= null;
	String m_IPAddress		= null;
	String m_SID			= null;
	String m_DBName			= null;
	String m_Charset		= null;
	int m_DBMS				= 0;
	int m_Port				= 0;
	
	public String getErrorMessage() {
		return ErrorMessage;
	}
	
	public String getIPAddress() {
		return m_IPAddress;
	}
	
	public int getPort() {
		return m_Port;
	}
	
	public String getSID() {
		return m_SID;
	}
	
	public String getDBName() {
		return m_DBName;
	}
	
	public int getDBKind() {
		return m_DBMS;
	}
			
	/**
	 * Integer.parseInt throws NumberFormatException when dbkind, drivertype or port is not
	 * numeric; no catch here, so the caller receives it.
	 */
	public static String getUrl(String dbkind, String drivertype, String ipaddr, String port, String sid, String dbname, String charset, String clicharset) {
		String ver = "4";
		return getUrl(Integer.parseInt(dbkind), Integer.parseInt(drivertype), ipaddr, Integer.parseInt(port), sid, dbname, charset, clicharset, ver);
	}
	
	public static String getUrl(String dbkind, String drivertype, String ipaddr, String port, String sid, String dbname, String charset, String clicharset, String ver) {
		return getUrl(Integer.parseInt(dbkind), Integer.parseInt(drivertype), ipaddr, Integer.parseInt(port), sid, dbname, charset, clicharset, ver);
	}
	
	/**
	 * The header is always prepended here; call getUrls with ishead false to get the body without
	 * the scheme.
	 */
	public static String getUrl(int dbkind, int drivertype, String ipaddr, int port, String sid, String dbname, String charset, String clicharset) {
		String ver = "4";
		return getUrls(true, dbkind, drivertype, ipaddr, port, sid, dbname, charset, clicharset, ver);
	}
		
	public static String getUrl(int dbkind, int drivertype, String ipaddr, int port, String sid, String dbname, String charset, String clicharset, String ver) {
		return getUrls(true, dbkind, drivertype, ipaddr, port, sid, dbname, charset, clicharset, ver);
	}
	
	// Builds the connection address for the DBMS code; the JDBC header is prepended when ishead is set
	public static String getUrls(boolean ishead, int dbkind, int drivertype, String ipaddr, int port, String sid, String dbname, String charset, String clicharset, String ver) {
		String url = null;
		cloger.debug("dbkind = " + dbkind + ", drivertype = " + drivertype + ", ipaddr = " + ipaddr + ", sid = " + sid + ", dbname = " + dbname);
		// An unlisted dbkind leaves url null, and the three-argument getUrl also returns null for
		// it.
		switch(dbkind) 
		{
			// With driver type 3 the thin form host:port:sid is built; otherwise dbname is
			// returned unchanged and is treated as the full connection string.
			case 1:
				if(drivertype == 3)
					url = ipaddr + ":" + port + ":" + sid;
				else
					url = dbname;
				break;
			case 2:
			case 21:
			case 23:
				url = ipaddr + ":" + port + ";" + "databaseName=" + dbname;
				break;
			case 4:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			// ver "2" picks the host:port/db form, and any other value picks the
			// DBS_PORT/DATABASE/charset parameter list; getDriver uses the same ver test to choose
			// between the two Teradata driver classes.
			case 7:
				if(("2").equals(ver))
					url = ipaddr + ":" + port + "/" + dbname;
				else
					url = ipaddr + "/" + "DBS_PORT" + "=" + port + "," + "DATABASE" + "=" + dbname + "," + "rescharset" + "=" + charset + "," + "client_charset" + "=" + clicharset;
				break;
			// The three trailing colons keep the empty fields of the CUBRID URL; charset, when
			// given, is appended as a query parameter.
			case 8:
				if(Util.isEmpty(charset))
					url = ipaddr + ":" + port + ":" + dbname + ":" + ":" + ":";
				else
					url = ipaddr + ":" + port + ":" + dbname + ":" + ":" + ":" + "?charset=" + charset;
				break;
			case 9:
				if(Util.isEmpty(charset))
					url = ipaddr + ":" + port + "?ServiceName=" + dbname;
				else
					url = ipaddr + ":" + port + "/" + dbname + "?CHARSET=" + charset;
				break;
			case 10:
				if(Util.isEmpty(charset))
					url = ipaddr + ":" + port + "/" + dbname + "?useUnicode=true";
				else
					url = ipaddr + ":" + port + "/" + dbname + "?useUnicode=true&characterEncoding=" + charset;
				break;
			case 11:
				url = ipaddr + ":" + port + ":" + dbname;
				break;
			case 12:
				url = ipaddr;
				break;
			case 13:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 14:
				if(Util.isEmpty(charset))
					url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true";
				else
					url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true&amp;characterEncoding=" + charset;
				break;			
			case 15:
				if(Util.isEmpty(charset))
					url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true";
				else
					url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true&amp;characterEncoding=" + charset;
				break;
			case 31:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 32:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 33:				
				url = ipaddr + ":" + port + "?" + "domain=" + sid + "&dataSource=" + dbname;
				break;
			case 34:
				url = ipaddr + ":" + port + ";" + "Database=" + dbname + ";";
				break;
			case 35:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 40:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 41:
				if(drivertype == 3)
					url = ipaddr + ":" + port + "/" + dbname + ":" + "informixserver" + "=" + sid;
				else
					url = dbname;
				break;
			case 42:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 43:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 50:				
			case 56:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 51:
				url = ipaddr + "/" + dbname;
				break;
			case 52:
				url = ipaddr + ":" + port + "/" + dbname;
				break;
			case 53:
				url = ipaddr;
				break;
			case 54:
				// sid is always placed after the port, and dbname adds a second path segment only
				// when it is not empty.
				url = ipaddr + ":" + port + "/" + sid;
				if(!Util.isEmpty(dbname))
					url += "/" + dbname;
				break;
			case 55:
				url = ipaddr + ":" + port;
				break;
			case 91:
				url = ipaddr + ":" + port + "?ServiceName=" + dbname;
				break;
			case 92:
				url = ipaddr + ":" + port;
				break;
			case 93:
				url = ipaddr + ":" + port + "/" + dbname + "?";
				break;
			default:
				break;
		}
		
		// The header step switches on the same dbkind and drivertype, so the two switches must
		// stay in step when a code is added.
		if(ishead)
			return getUrl(dbkind, drivertype, url);
		else
			return url;
	}
	
	/**
	 * Prepends only the scheme header to an already built body; for codes 12 and 53, and for codes
	 * 1, 8 and 41 without driver type 3, dburl is returned unchanged.
	 */
	public static String getUrl(int dbkind, int drivertype, String dburl) {
		String url = null;
		switch(dbkind) 
		{
			case 1:
				if(drivertype == 3)
					url = HDR_OracleThin + dburl;
				else
					url = dburl;
				break;
			case 2:
			case 21:
			case 23:
				url = HDR_SQLSERVER + dburl;
				break;
			case 4:
				url = HDR_DB2 + dburl;
				break;
			case 7:
				url = HDR_TERADATA + dburl;
				break;
			case 8:
				if(drivertype == 3)
					url = HDR_UNISQL + dburl;
				else
					url = dburl;
				break;
			case 9:
				url = HDR_SYBASEASE + dburl;
				break;
			case 10:
				url = HDR_MySQL + dburl;
				break;
			case 11:
				url = HDR_TIBERO + dburl;
				break;
			case 12:
				url = dburl;
				break;
			case 13:
				url = HDR_Altibase + dburl;
				break;
			case 14:
				url = HDR_MySQL + dburl;
				break;
			case 15:
				url = HDR_MariaDB + dburl;
				break;
			case 31:
				url = HDR_PostgreSQL + dburl;
				break;
			case 32:
				url = HDR_Vertica + dburl;
				break;
			case 33:				
				url = HDR_Cisco + dburl;
				break;
			case 34:
				url = HDR_Greenplum + dburl;
				break;
			case 35:
				url = HDR_InfiniFlux + dburl;
				break;
			case 40:
				url = HDR_Netezza + dburl;
				break;
			case 41:
				if(drivertype == 3)
					url = HDR_Informix + dburl;
				else
					url = dburl;
				break;
			case 42:
				url = HDR_AS400DB2 + dburl;
				break;
			case 43:
				url = HDR_ISAS + dburl;
				break;
			case 50:				
				url = HDR_Hive + dburl;
				break;
			case 51:
				url = HDR_MonetDB + dburl;
				break;
			case 52:
				url = HDR_Vectorwise + dburl;
				break;
			case 53:
				url = dburl;
				break;
			case 54:
				url = HDR_Drill + dburl;
				break;
			case 55:
				url = HDR_Drill + dburl;
				break;	
			case 56:				
				url = HDR_Hive2 + dburl;
				break;
			case 91:
				url = HDR_SYBASEIQ + dburl;
				break;
			case 92:
				url = HDR_Hana + dburl;
				break;
			case 93:
				url = HDR_SapBW + dburl;
				break;
			default:
				break;
		}

		return url;
	}

	/**
	 * Returns false only when reading the metadata or matching the URL fails; errors inside split
	 * are logged and stored in ErrorMessage, but true is still returned, so callers must also
	 * check getErrorMessage.
	 */
	public boolean analyzeURL(Connection connection) {
		DatabaseMetaData dbmeta = null;
		String url = null;
		
		try
		{
			dbmeta = connection.getMetaData();
			// The URL is lowercased before matching, so every later comparison and every token
			// split stores is lowercase.
			url = dbmeta.getURL().toLowerCase();
			if(url.indexOf(COM_DB2) >= 0)
				m_DBMS = 4;	
			else if(url.indexOf(COM_ORACLE) >= 0)
				m_DBMS = 1;
			else if(url.indexOf(COM_SQLSERVER) >= 0)
				m_DBMS = 2;
			else if(url.indexOf(COM_SQLSERVER2005) >= 0)
				m_DBMS = 2;	
			else if(url.indexOf(COM_SQLSERVER2008) >= 0)
				m_DBMS = 2;	
			else if(url.indexOf(COM_SYBASE) >= 0)
				m_DBMS = 91;		
			else if(url.indexOf(COM_CUBRID) >= 0)
				m_DBMS = 8;	
			else if(url.indexOf(COM_ALTIBASE.toLowerCase()) >= 0)
				m_DBMS = 13;	
			else if(url.indexOf(COM_TIBERO) >= 0)
				m_DBMS = 11;
			else if(url.indexOf(COM_TERADATA) >= 0)
				m_DBMS = 7;
			else if(url.indexOf(COM_MySQL) >= 0)
				m_DBMS = 14;	
			else if(url.indexOf(COM_MariaDB) >= 0)
				m_DBMS = 15;
			else if(url.indexOf(COM_PostgreSQL) >= 0)
				m_DBMS = 31;	
			else if(url.indexOf(COM_Greenplum) >= 0)
				m_DBMS = 34;	
			else if(url.indexOf(COM_Vertica) >= 0)
				m_DBMS = 32;	
			else if(url.indexOf(COM_Netezza) >= 0)
				m_DBMS = 40;	
			else if(url.indexOf(COM_Informix) >= 0)
				m_DBMS = 41;
			else if(url.indexOf(COM_Hive) >= 0)
				m_DBMS = 50;				
			else if(url.indexOf(COM_AS400DB2) >= 0)
				m_DBMS = 42;
			else if(url.indexOf(COM_Hana) >= 0)
				m_DBMS = 92;
			else if(url.indexOf(COM_SapBW) >= 0)
				m_DBMS = 93;
			else if(url.indexOf(COM_ISAS) >= 0)
				m_DBMS = 43;	
			else if(url.indexOf(COM_MonetDB) >= 0)
				m_DBMS = 51;	
			else if(url.indexOf(COM_Vectorwise) >= 0)
				m_DBMS = 52;	
			else if(url.indexOf(COM_SOHA) >= 0)
				m_DBMS = 10;	
			else if(url.indexOf(COM_Cisco) >= 0)
				m_DBMS = 33;	
			else if(url.indexOf(COM_Splunk) >= 0)
				m_DBMS = 53;	
			else if(url.indexOf(COM_Drill) >= 0)
				m_DBMS = 54;	
			else if(url.indexOf(COM_Impala) >= 0)
				m_DBMS = 55;	
			else if(url.indexOf(COM_Hive2) >= 0)
				m_DBMS = 56;	
			else if(url.indexOf(COM_InfiniFlux) >= 0)
				m_DBMS = 35;	
			
			// For codes 1 and 41, driver type 3 is passed only when "thin" appears in the URL;
			// otherwise type 4 makes split store the whole URL as the database name.
			if(m_DBMS == 1 || m_DBMS == 41) {
				if(url.indexOf("thin") >= 0)
					split(m_DBMS, 3, url);
				else
					split(m_DBMS, 4, url);	
			}
			else
				split(m_DBMS, 3, url);
		}
		catch(Exception error)
		{
			// getMessage may be null, so ErrorMessage can stay null even after a failure.
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
		finally
		{
			if(dbmeta != null)
				dbmeta = null;
		}
		
		return true;
	}
	
	// Extracts host, port, SID and database name from a JDBC URL split on its separators
	public void split(int dbkind, int drivretype, String url) {
		String[] array = null;
		
		try
		{
			// A null url leaves every field untouched.
			if(url == null)
				return;
			
			array = URL_PATTERN.split(url);
			switch(dbkind) 
			{
				// jdbc:oracle:thin:@host:1521:orcl splits into jdbc, oracle, thin, "", host, 1521,
				// orcl, because ":@" leaves an empty token at index 3.
				case 1:
					if(drivretype == 3) {
						m_IPAddress = array[4];
						m_Port = Integer.parseInt(array[5]);
						m_SID = array[6];
					}
					else
						m_DBName = url;
					break;
				case 2:
				case 21:
				case 23:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[7];
					break;
				case 4:
				case 7:
				case 11:
				case 13:
				case 31:
				case 32:
				case 40:
				case 43:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				// The CUBRID URL has no "//", so jdbc:cubrid:host:33000:db::: gives host at 2,
				// port at 3 and db at 4; the trailing empties are dropped.
				case 8:
					m_IPAddress = array[2];
					m_Port = Integer.parseInt(array[3]);
					m_DBName = array[4];
					break;
				case 9:
					m_IPAddress = array[3];
					m_Port = Integer.parseInt(array[4]);
					m_DBName = array[5];
					
					// With the charset form host:port/db?CHARSET=x, index 6 holds the key and
					// index 7 the value.
					if(array.length > 6)
						m_Charset = array[7];
					
					break;
				case 10:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				case 14:
					if(drivretype == 3) {
						m_IPAddress = array[4];
						m_Port = Integer.parseInt(array[5]);
						m_DBName = array[6];
					}
					else
						m_DBName = url;
					break;
				case 15:
					if(drivretype == 3) {
						m_IPAddress = array[4];
						m_Port = Integer.parseInt(array[5]);
						m_DBName = array[6];
					}
					else
						m_DBName = url;
					break;
				case 33:
					m_IPAddress = array[3];
					m_Port = Integer.parseInt(array[4]);
					m_DBName = array[6];
					m_SID = array[5];
					break;
				case 34:
					m_IPAddress = array[5];
					m_Port = Integer.parseInt(array[6]);
					m_DBName = array[8];
					break;
				case 35:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				case 41:
					if(drivretype == 3) {
						m_IPAddress = array[4];
						m_Port = Integer.parseInt(array[5]);
						m_DBName = array[6];
						m_SID = array[8];
					}
					else
						m_DBName = url;
					break;
				case 42:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				case 50:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				case 51:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				case 52:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				// Splunk URLs are built from the bare address, so the first token is all that is
				// read.
				case 53:
					m_IPAddress = array[0];
					break;
				// jdbc:drill:zk=host:port/sid/db has no "//", so zk takes index 2 and the host
				// starts at 3.
				case 54:
					if(drivretype == 3) {
						m_IPAddress = array[3];
						m_Port = Integer.parseInt(array[4]);
						m_SID = array[5];						
						m_DBName = array[6];
					}
					else
						m_DBName = url;
					break;
				case 55:
					if(drivretype == 3) {
						m_IPAddress = array[4];
						m_Port = Integer.parseInt(array[5]);						
					}
					else
						m_DBName = url;
					break;
				case 56:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					m_DBName = array[6];
					break;
				// jdbc:sybase:Tds:host:port?ServiceName=db gives host at 3, port at 4, the key at
				// 5 and the database at 6.
				case 91:
					m_IPAddress = array[3];
					m_Port = Integer.parseInt(array[4]);
					m_DBName = array[6];
					break;
				case 92:
					m_IPAddress = array[4];
					m_Port = Integer.parseInt(array[5]);
					break;
				case 93:
					m_IPAddress = array[3];
					m_Port = Integer.parseInt(array[4]);
					m_DBName = array[5];
					break;
				default:
					break;
			}
			
		}
		catch(Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}finally {
			if(array != null)
				array = null;
		}
	}
	
	/**
	 * Defaults ver to "4", so the Sybase codes resolve to com.sybase.jdbc4.jdbc.SybDriver without
	 * scanning any jar.
	 */
	public static String getDriver(int productno) {
		String ver = "4";
		return getDriver(productno, ver);
	}
		
	public static String getDriver(int productno, String ver) {
		String driver = null;
		switch(productno)
		{
			case 1:
				driver = "oracle.jdbc.driver.OracleDriver";
				break;
			case 2:
			case 21:
			case 23:
				driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
				break;
			case 4:
				driver = "com.ibm.db2.jcc.DB2Driver";
				break;
			case 7:
				if(("2").equals(ver))
					driver = "com.ncr.teradata.TeraDriver";
				else
					driver = "com.teradata.jdbc.TeraDriver";
				break;
			case 8:
				driver = "cubrid.jdbc.driver.CUBRIDDriver";
				break;
			case 9:
			case 91:			 
				// Empty ver and the literal strings "null" and "NULL" are treated as missing. If
				// the jar check returns "" or an unexpected version, driver stays null rather than
				// "".
				if(Util.isEmpty(ver) || "null".equals(ver) || "NULL".equals(ver)) {
					// no version given: pick the driver from the jconn jar found in WEB-INF/lib
					if(isSybaseIQVersion().equals(SYB_IQ_JCONN2)) {
						driver = "com.sybase.jdbc2.jdbc.SybDriver";
					}
					else if(isSybaseIQVersion().equals(SYB_IQ_JCONN3)) {
						driver = "com.sybase.jdbc3.jdbc.SybDriver";
					}
					else if(isSybaseIQVersion().equals(SYB_IQ_JCONN4)) {
						driver = "com.sybase.jdbc4.jdbc.SybDriver";
					}
				}
				else {
					// The version is spliced into the package name, so ver "3" gives
					// com.sybase.jdbc3.jdbc.SybDriver; the value is not checked against the known
					// versions.
					driver = "com.sybase.jdbc" + ver + ".jdbc.SybDriver";
				}
				break;
			case 10:
				driver = "com.mysql.jdbc.Driver";
				break;
			case 11:
				driver = "com.tmax.tibero.jdbc.TbDriver";
				break;
			case 13:
				driver = "Altibase.jdbc.driver.AltibaseDriver";
				break;
			case 14:
				driver = "com.mysql.jdbc.Driver";
				break;
			case 15:
				driver = "org.mariadb.jdbc.Driver";
				break;
			case 31:
				driver = "org.postgresql.Driver";
				break;
			case 32:
				driver = "com.vertica.jdbc.Driver";
				break;
			case 33:
				driver = "cs.jdbc.driver.CompositeDriver";
				break;
			case 34:
				driver = "com.pivotal.jdbc.GreenplumDriver";
				break;
			case 35:
				driver = "iflux.jdbc.driver.IfluxDriver";
				break;
			case 40:
				driver = "org.netezza.Driver";
				break;
			case 41:
				driver = "com.informix.jdbc.IfxDriver";
				break;
			case 42:
				driver = "com.ibm.as400.access.AS400JDBCDriver";
				break;
			case 43:
				driver = "com.ibm.db2.jcc.DB2Driver";
				break;
			case 50:				
				if(("2").equals(ver))
					driver = "org.apache.hive.jdbc.HiveDriver";
				else
					driver = "org.apache.hadoop.hive.jdbc.HiveDriver";
				break;
			case 51:
				driver = "nl.cwi.monetdb.jdbc.MonetDriver";
				break;
			case 52:
				driver = "com.ingres.jdbc.IngresDriver";
				break;
			case 54:
				driver = "org.apache.drill.jdbc.Driver";
				break;
			case 55:
				driver = "com.cloudera.impala.jdbc3.Driver";
				break;
			case 56:				
				driver = "com.cloudera.hive.jdbc4.HS2Driver";
				break;
			case 92:
				driver = "com.sap.db.jdbc.Driver";
				break;
			default:
				// Unknown codes return an empty string, while an unresolved Sybase lookup returns
				// null, so callers may see either.
				driver = "";
		}
		
		return driver;
	}
	
	/**
	 * Returns the Specification-Version of the first jconn jar found, with its quotes removed, or
	 * "" when no jar is found or reading it fails. getDriver calls it up to three times, and each
	 * call rescans the directory.
	 */
	private static String isSybaseIQVersion() {
		JarFile jarf = null;
		Manifest manifest = null;
		String value = null;
		Attributes attr = null;		
		String path = null;		
		String ver = null;

		try
		{
			// Search order is jconn2, then jconn3, then jconn4, so when several are installed the
			// oldest one decides the version.
			path = getJarFile("jconn2.jar");
			
			if(Util.isEmpty(path))
				path = getJarFile("jconn3.jar");
			
			if(Util.isEmpty(path))
				path = getJarFile("jconn4.jar");
			
			if(Util.isEmpty(path))
				throw new Exception(m_Message.getMessage("ERR02035"));
			
			jarf = new JarFile(path);
			manifest = jarf.getManifest();
			// A missing manifest or missing "com/sybase/jdbcx/" section makes the next call throw
			// NullPointerException, which the catch turns into "".
			attr = manifest.getAttributes("com/sybase/jdbcx/");
			value = attr.getValue("Specification-Version");
			ver = value.replaceAll("\"", "");
			
			// An empty version string after quote removal falls back to the jconn4 value "7.0".
			if(Util.isEmpty(ver))
				ver = SYB_IQ_JCONN4;
		}
		catch(Exception error)
		{
			cloger.error(error);
			return "";
		}
		finally
		{
			if(manifest != null)
				manifest = null;
		}
		
		return ver;
	}
	
	/**
	 * Returns the absolute path of the file in the web application's WEB-INF/lib whose name equals
	 * name exactly (case-sensitive), or null when none matches or listing fails.
	 */
	private static String getJarFile(String name) {
		File file = null;
		String temp = null;
		File[] filels = null;
		// XMatrix.PATH_CONTEXTPATH supplies the application root; the jar lookup depends on it
		// being set first.
		String libpath = XMatrix.PATH_CONTEXTPATH + File.separator + "WEB-INF" + File.separator + "lib";
		
		try
		{
			file = new File(libpath);
			// listFiles returns null when the directory does not exist; the loop then throws
			// NullPointerException, which is caught and gives null.
			filels = file.listFiles();
			for(int ii = 0; filels.length > ii; ii++) {
				String temp1 = filels[ii].getName();
				cloger.debug("File Name = " + temp1);
				if(name.equals(temp1))
					return filels[ii].getAbsolutePath();
			}
		}
		catch(Exception error)
		{
			cloger.error(error);
			return null;
		}
		finally
		{
			if(file != null)
				file = null;
			
			if(filels != null)
				filels = null;			
		}
		
		return null;
	}
}
