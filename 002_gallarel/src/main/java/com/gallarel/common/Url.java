/*
 * Builds JDBC connection URLs and driver class names from a numeric DBMS code, and parses the URL
 * of a live connection back into host, port, SID and database. getUrls builds the body for a code
 * from host, port, SID, database and charset values, and getUrl(int,int,String) then adds the
 * header constant for that same code; the other getUrl overloads parse string arguments or default
 * ver to "4" before delegating. analyzeURL reads the URL from connection metadata, chooses a code
 * by substring match against the COM_ constants and hands it to split, which fills the instance
 * fields the getters return. getDriver maps the same codes to driver class names. For codes 9 and
 * 91 with no version given, it reads the version from the manifest of a jconn jar in WEB-INF/lib.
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

/**
 * Instances only hold what one analyzeURL or split call found; every URL and driver builder is
 * static and needs no instance.
 */
public class Url {

	/**
	 * Prefixes added by getUrl(int,int,String). Several constants share one value, so the numeric
	 * code, not the prefix, is what tells kinds apart.
	 */
	public final static String HDR_DB2   			= "jdbc:db2://";
	public final static String HDR_OracleThin   	= "jdbc:oracle:thin:@";
	public final static String HDR_OracleOCI   		= "jdbc:oracle:oci:@";
	public final static String HDR_SQLSERVER 		= "jdbc:sqlserver://";
	public final static String HDR_SQLSERVER2005 	= "jdbc:sqlserver://";
	public final static String HDR_SQLSERVER2008 	= "jdbc:sqlserver://";
	public final static String HDR_UNISQL 			= "jdbc:cubrid:";
	public final static String HDR_SYBASEASE 		= "jdbc:sybase:Tds:";
	public final static String HDR_SYBASEIQ  		= "jdbc:sybase:Tds:";
	public final static String HDR_SAP 				= "jdbc:sybase:Tds:";
	public final static String HDR_Altibase 		= "jdbc:Altibase://";
	public final static String HDR_TIBERO			= "jdbc:tibero:thin:@";
	public final static String HDR_TERADATA			= "jdbc:teradata://";
	public final static String HDR_MySQL			= "jdbc:mysql://";
	public final static String HDR_MariaDB			= "jdbc:mariadb://";
	public final static String HDR_PostgreSQL		= "jdbc:postgresql://";
	public final static String HDR_EDB				= "jdbc:edb://";
	public final static String HDR_Greenplum		= "jdbc:pivotal:greenplum://";
	public final static String HDR_Redshift			= "jdbc:redshift://";
	public final static String HDR_Vertica			= "jdbc:vertica://";
	public final static String HDR_Netezza			= "jdbc:netezza://";
	public final static String HDR_Informix 		= "jdbc:informix-sqli://";
	public final static String HDR_Hive				= "jdbc:hive://";
	public final static String HDR_AS400DB2 		= "jdbc:as400://";
	public final static String HDR_Hana				= "jdbc:sap://";
	public final static String HDR_SapBW			= "http://";
	public final static String HDR_ISAS				= "jdbc:db2://";
	public final static String HDR_MonetDB			= "jdbc:monetdb://";
	public final static String HDR_Vectorwise		= "jdbc:ingres://";
	public final static String HDR_SOHA				= "jdbc:mysql://";
	public final static String HDR_Cisco			= "jdbc:compositesw:dbapi@";
	public final static String HDR_Splunk 			= "https://";
	public final static String HDR_Drill 			= "jdbc:drill:zk=";
	public final static String HDR_Impala 			= "jdbc:impala://";
	public final static String HDR_Hive2			= "jdbc:hive2://";
	public final static String HDR_InfiniFlux		= "jdbc:Iflux://";
	public final static String HDR_IRIS 			= "jdbc:iris://";
	public final static String HDR_GoldiLocks 		= "jdbc:goldilocks://";
	public final static String HDR_HirDB 			= "jdbc:hitachi:hirdb://";
	public final static String HDR_Presto			= "jdbc:presto://";
	public final static String HDR_SQream			= "jdbc:Sqream://";

	/**
	 * Lowercase substrings that analyzeURL searches for in the lowercased metadata URL;
	 * COM_ALTIBASE is lowercased at the point of use so that it can match.
	 */
	public final static String COM_DB2   			= "db2";
	public final static String COM_ORACLE 			= "oracle";
	public final static String COM_SQLSERVER 		= "sqlserver";
	public final static String COM_SQLSERVER2005 	= "sqlserver";
	public final static String COM_SQLSERVER2008 	= "sqlserver";
	public final static String COM_SYBASE 			= "sybase";
	public final static String COM_CUBRID 			= "cubrid";
	public final static String COM_ALTIBASE 		= "Altibase";
	public final static String COM_TIBERO 			= "tibero";
	public final static String COM_TERADATA 		= "teradata";
	public final static String COM_MySQL            	= "mysql";
	public final static String COM_MariaDB          	= "mariadb";
	public final static String COM_PostgreSQL       = "postgresql";
	public final static String COM_EDB       		= "edb";
	public final static String COM_Greenplum        	= "greenplum";
	public final static String COM_Redshift         	= "redshift";
	public final static String COM_Vertica          	= "vertica";
	public final static String COM_Netezza          	= "netezza";
	public final static String COM_Informix         	= "informix";
	public final static String COM_Hive				= "hive";
	public final static String COM_AS400DB2    		= "as400";
	public final static String COM_Hana				= "hana";
	public final static String COM_SapBW			= "sapbw";
	public final static String COM_ISAS				= "isas";
	public final static String COM_MonetDB			= "monetdb";
	public final static String COM_Vectorwise		= "vectorwise";
	public final static String COM_SOHA				= "soha";
	public final static String COM_Cisco			= "cisco";
	public final static String COM_Splunk			= "splunk";
	public final static String COM_Drill			= "drill";
	public final static String COM_Impala			= "impala";
	public final static String COM_Hive2			= "hive2";
	public final static String COM_InfiniFlux		= "infiniflux";
	public final static String COM_IRIS				= "iris";
	public final static String COM_GoldiRocks		= "goldilocks";
	public final static String COM_HriDB			= "hirdb";
	public final static String COM_STD_SPLUNK		= "std_splunk";
	public final static String COM_Presto			= "presto";
	public final static String COM_SQream			= "sqream";
	
	/**
	 * Every one of these characters splits the URL. Adjacent separators such as :// produce empty
	 * tokens, and trailing empty tokens are dropped, which is why split reads fixed indexes per
	 * code.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile("[/:;=@?,]");

	public final static String URL_MAFURL		= "servlet/Webquery.maf";

	public final static String URL_HEADER  = "http://";
	
    /**
     * Specification-Version values that getDriver compares with isSybaseIQVersion's result to pick
     * the jdbc4, jdbc3 or jdbc2 driver package.
     */
    public final static String SYB_IQ_JCONN2 = "5.5";

    public final static String SYB_IQ_JCONN3 = "6.0";

    public final static String SYB_IQ_JCONN4 = "7.0";

	/**
	 * Shared by all instances and static methods for debug and error logging.
	 */
	static CLoger cloger = new CLoger();

	/**
	 * Supplies the text of the error raised when no jconn jar is found.
	 */
	static Message m_Message = new Message();

    /**
     * Set to the message of an exception caught in analyzeURL or split; a later successful call
     * does not clear it.
     */
    String 	ErrorMessage = null;
    /**
     * Filled by split. Each code sets only some of these, so fields that a code does not set keep
     * whatever an earlier call on this instance left.
     */
    String 	m_IPAddress	 = null;
    String	m_SID        = null;
    String 	m_DBName	 = null;
    String 	m_Charset	 = null;
    /**
     * Code chosen by analyzeURL; stays 0 until a URL matches one of the COM_ constants.
     */
    int    	m_DBMS		 = 0;
    int    	m_Port		 = 0;

	public String getErrorMessage(){
		return ErrorMessage;
	}

	public String getIPAddress(){
		return m_IPAddress;
	}

	public int getPort(){
		return m_Port;
	}

	public String getSID(){
		return m_SID;
	}

	public String getDBName() {
		return m_DBName;
	}

	public int getDBKind(){
		return m_DBMS;
	}


	/**
	 * Parses dbkind, drivertype and port, so non-numeric text throws NumberFormatException. ver
	 * defaults to "4", and the result includes the header.
	 */
	public static String getUrl(String dbkind, String drivertype, 
			String ipaddr, String port, 
			String sid, String dbname, 
			String charset, String clicharset ) {

        String ver = "4";
        return getUrl(Integer.parseInt(dbkind), Integer.parseInt(drivertype),   
                ipaddr, Integer.parseInt(port),  
                sid, dbname, charset, clicharset, ver);    
	}
	
	/**
	 * Same parsing as above, but the caller's ver reaches getUrls, where it matters for code 7.
	 */
	public static String getUrl(String dbkind, String drivertype, 
			String ipaddr, String port, 
			String sid, String dbname, 
			String charset, String clicharset, String ver ) {

	    return getUrl(Integer.parseInt(dbkind), Integer.parseInt(drivertype),
				ipaddr, Integer.parseInt(port), 
				sid, dbname, 
				charset, clicharset, ver);
	}

	/**
	 * Defaults ver to "4" and always asks getUrls for the header.
	 */
	public static String getUrl(int dbkind, int drivertype, 
			String ipaddr, int port, 
			String sid, String dbname, 
			String charset, String clicharset ) {

        String ver = "4";
        return getUrls(true, dbkind, drivertype,
                ipaddr, port,
                sid, dbname,
                charset, clicharset, ver)
                ;    
	}	

	public static String getUrl(int dbkind, int drivertype,
			String ipaddr, int port,
			String sid, String dbname,
			String charset, String clicharset, String ver ) {
        return getUrls(true, dbkind, drivertype,
                       ipaddr, port,
                       sid, dbname,
                       charset, clicharset, ver
                       );
	}
	
	// Builds the connection string body for the DBMS code; the JDBC header is prepended when ishead is set.
	public static String getUrls(boolean ishead, int dbkind, int drivertype,
            String ipaddr, int port,
            String sid, String dbname,
            String charset, String clicharset, String ver ) {
		// Stays null for a code with no case below, and getUrl then also returns null, so unknown
		// codes give null with or without a header.
		String url = null;
		
		cloger.debug("dbkind = " + dbkind
				+ ", drivertype = " + drivertype
				+ ", ipaddr = " + ipaddr
				+ ", sid = " + sid
				+ ", dbname = " + dbname);


		switch(dbkind) {
		case 1:
			// drivertype 3 builds host:port:SID. Any other type treats dbname as a complete URL,
			// which getUrl also returns without a header.
			if(drivertype == 3) url = ipaddr + ":" + port + ":" + sid;
			else url = dbname;
			break;

		case 2:
		case 21:
		case 23:
			url = ipaddr + ":" + port + ";" + "databaseName=" + dbname;
			break;
			
		case 4:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 7:
			// ver "2" uses host:port/database. Every other ver, including null, puts the port, the
			// database and both charsets into comma-separated key=value pairs after host/.
			if ("2".equals(ver)) {
				url = ipaddr + ":" + port + "/" + dbname;
			} else {
				url = ipaddr + "/" + "DBS_PORT" + "=" + port
						+ "," + "DATABASE" + "=" + dbname
						+ "," + "rescharset" + "=" + charset
						+ "," + "client_charset" + "=" + clicharset;
			}
			break;

		case 8:
			if(Util.isEmpty(charset)) {
				// The three trailing colons leave fields empty. A charset, when given, is added as
				// a query parameter, so dbhost, 33000, demo and utf-8 give
				// dbhost:33000:demo:::?charset=utf-8.
				url = ipaddr + ":" + port + ":" + dbname + ":" + ":" + ":";
			} else {
				url = ipaddr + ":" + port + ":" + dbname + ":" + ":" + ":"
					+ "?charset="+charset;
			}	
			break;
		case 9:
			// Without a charset the database goes in as ServiceName. With one, the layout changes
			// to host:port/database?CHARSET=value, which is the layout split reads for code 9.
			if (Util.isEmpty(charset)) {
				url = ipaddr + ":" + port + "?ServiceName=" + dbname;
			} else {
				url = ipaddr + ":" + port + "/" + dbname
	            		+ "?" + "CHARSET" + "=" + charset;
			}
			break;

		case 10:
			if (Util.isEmpty(charset)) {
				// useUnicode=true is always present; characterEncoding is added only when a
				// charset is given.
				url = ipaddr + ":" + port + "/" + dbname + "?useUnicode=true";
			} else {
				url = ipaddr + ":" + port + "/" + dbname + "?useUnicode=true&characterEncoding="+charset;
			}
			break;

		case 11:
			url = ipaddr + ":" + port + ":" + dbname;
			break;

		case 12:
			// ipaddr is used as the whole URL; port, SID and database are ignored, and getUrl adds
			// no header for this code.
			url = ipaddr;
			break;

		case 13:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 14:
			if (Util.isEmpty(charset)) {
				// Codes 14 and 15 build identical bodies and differ only in the header getUrl
				// adds.
				url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true";
			} else {
				url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true&characterEncoding="+charset;
			}
			break;

		case 15:
			if (Util.isEmpty(charset)) {
				url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true";
			} else {
				url = ipaddr + ":" + port + "/" + dbname + "?autoReconnect=true&characterEncoding="+charset;
			}
			break;

		case 31:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 32:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 33:
			// The SID fills the domain parameter and dbname fills the dataSource parameter.
			url = ipaddr + ":" + port + "?" + "domain="+ sid + "&dataSource=" + dbname;
			break;

		case 34:
			// The database goes in a semicolon-terminated property after host:port.
			url = ipaddr + ":" + port + ";Database="+ dbname+";";
			break;

		case 35:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 36:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 37:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 40:
			url = ipaddr + ":" + port + "/" + dbname;
			break;
			
		case 41:
			if(drivertype == 3)
				url = ipaddr + ":" + port + "/" + dbname + ":" +"informixserver" + "=" + sid;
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
			// This code has no port: only host/database.
			url = ipaddr + "/" + dbname;
			break;

		case 52:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 53:
		case 101:
			// Codes 53 and 101 pass ipaddr through unchanged, and getUrl adds no header.
			url = ipaddr;
			break;

		case 54:
			// The SID is always the first path segment; the database segment is added only when
			// dbname is non-empty.
			url = ipaddr + ":" + port + "/" + sid;
			if (!Util.isEmpty(dbname))
				url = url + "/" + dbname;
			break;

		case 55:
			// Only host and port are used; SID and database are ignored.
			url = ipaddr + ":" + port;
			break;

		case 57:
			url = ipaddr + ":" + port;
			break;

		case 58:
			// Unlike code 54, both segments are always appended, SID first.
			url = ipaddr + ":" + port + "/" + sid+"/" + dbname;
			break;

		case 91:
			url = ipaddr + ":" + port + "?ServiceName=" + dbname;
			break;

		case 92:
			url = ipaddr + ":" + port;
			break;

		case 93:
			// The trailing question mark is always appended, even though no parameters follow.
			url = ipaddr + ":" + port + "/" + dbname + "?";
			break;

		case 94:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		case 95:
			// Only the port and host are used, and the port fills DBID: port 22200 and host dbhost
			// give DBID=22200,DBHOST=dbhost.
			url = "DBID="+port+","+"DBHOST="+ipaddr; 
			break;

		case 96:
			url = ipaddr + ":" + port + "/" + dbname;
			break;

		default:
			break;
		}

		// With ishead false the bare body is returned, for callers that add their own prefix.
		if (ishead) 
        	return getUrl(dbkind, drivertype, url);
		return url;
	}

	/**
	 * Adds the HDR_ constant for the code to a body that is already built. Codes 1, 8 and 41 add
	 * it only for drivertype 3; codes 12, 53 and 101 never add one; an unknown code returns null.
	 */
	public static String getUrl(int dbkind, int drivertype, String dburl ) {
		String url = null;

		switch(dbkind) {
		case 1:
			if(drivertype == 3) url = HDR_OracleThin + dburl;
			else url = dburl;
			break;

		case 2:
			url = HDR_SQLSERVER + dburl;
			break;
		case 21:
			url = HDR_SQLSERVER2005 + dburl;
			break;
		case 23:
			url = HDR_SQLSERVER2008 + dburl;
			break;
		case 4:
			url = HDR_DB2 + dburl;
			break;
		case 7:
			url = HDR_TERADATA + dburl;
			break;
		case 8:
			if (drivertype == 3) 
				url = HDR_UNISQL + dburl;
			else 
				url = dburl;
			break;
		case 9:
			url = HDR_SYBASEASE + dburl;
			break;
		case 10:
			url = HDR_SOHA + dburl;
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
		case 36:
			url = HDR_EDB + dburl;
			break;
		case 37:
			url = HDR_Redshift + dburl;
			break;
		case 40:
			url = HDR_Netezza + dburl;
        	break;
		case 41:
			if (drivertype == 3)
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
		case 101:
			url = dburl;
			 break;
		case 54:
			url = HDR_Drill + dburl;
			break;
		case 55:
			url = HDR_Impala + dburl;
			break;
		case 56:
			url = HDR_Hive2 + dburl;
			break;
		case 57:
			url = HDR_IRIS + dburl;
			 break;
		case 58:
			url = HDR_Presto + dburl;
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
		case 94:
			url = HDR_GoldiLocks + dburl;
			 break;
		case 95:
			url = HDR_HirDB + dburl;
			break;
		case 96:
            url = HDR_SQream + dburl;
            break;
		default:
			break;
		}

		return url;
	}

	/**
	 * Classifies a connection by its metadata URL and fills the instance fields through split.
	 * Returns false, with ErrorMessage set, when reading metadata throws or the URL is null. split
	 * catches its own errors, so a URL that fails to parse still returns true.
	 */
	public boolean analyzeURL(Connection connection) {
		DatabaseMetaData dbmeta = null;
		String url = null;

		try {
			dbmeta = connection.getMetaData();

			url = dbmeta.getURL();
			// Lowercasing lets the COM_ constants match whatever the case, but it also means split
			// stores host, SID and database in lowercase.
			url = url.toLowerCase();

	        // The first constant found anywhere in the URL wins, so the order of these tests
	        // settles overlaps: a URL containing both db2 and oracle maps to 4. If nothing
	        // matches, m_DBMS keeps its previous value and split finds no case.
	        if(url.indexOf(COM_DB2) >= 0)
				m_DBMS=4;
	        else if(url.indexOf(COM_ORACLE) >= 0)
	        	m_DBMS=1;
	        else if(url.indexOf(COM_SQLSERVER) >= 0)
	        	m_DBMS=2;
	        else if(url.indexOf(COM_SQLSERVER2005) >= 0)
	        	m_DBMS=2;
	        else if(url.indexOf(COM_SQLSERVER2008) >= 0)
	        	m_DBMS=2;
	        else if(url.indexOf(COM_SYBASE) >= 0)
	        	m_DBMS=91;
	        else if(url.indexOf(COM_CUBRID) >= 0)
	        	m_DBMS=8;
	        else if(url.indexOf(COM_ALTIBASE.toLowerCase()) >= 0)
	        	m_DBMS=13;
	        else if(url.indexOf(COM_TIBERO) >= 0)
	        	m_DBMS=11;
	        else if(url.indexOf(COM_TERADATA) >= 0)
	        	m_DBMS=7;
			else if(url.indexOf(COM_MySQL) >= 0)
				m_DBMS=14;
			else if(url.indexOf(COM_MariaDB) >= 0)
				m_DBMS=15;
			else if(url.indexOf(COM_PostgreSQL) >= 0)
				m_DBMS=31;
			else if(url.indexOf(COM_EDB) >= 0)
				m_DBMS=36;
			else if(url.indexOf(COM_Greenplum) >= 0)
				m_DBMS=34;
			else if(url.indexOf(COM_Redshift) >= 0)
				m_DBMS=37;
			else if(url.indexOf(COM_Vertica) >= 0)
				m_DBMS=32;
			else if(url.indexOf(COM_Netezza) >= 0)
				m_DBMS=40;
			else if(url.indexOf(COM_Informix) >= 0)
				m_DBMS=41;
			else if(url.indexOf(COM_Hive) >= 0)
					m_DBMS=50;
			else if(url.indexOf(COM_AS400DB2) >= 0)
				m_DBMS=42;
			else if(url.indexOf(COM_Hana) >= 0)
				m_DBMS=92;
			else if(url.indexOf(COM_SapBW) >= 0)
				m_DBMS=93;
			else if(url.indexOf(COM_ISAS) >= 0)
					m_DBMS=43;
			else if(url.indexOf(COM_MonetDB) >= 0)
				m_DBMS=51;
			else if(url.indexOf(COM_Vectorwise) >= 0)
				m_DBMS=52;
			else if(url.indexOf(COM_SOHA) >= 0)
				m_DBMS=10;
			else if(url.indexOf(COM_Cisco) >= 0)
				m_DBMS=33;
			else if(url.indexOf(COM_Splunk) >= 0)
				m_DBMS=53;
			else if(url.indexOf(COM_Drill) >= 0)
				m_DBMS=54;
			else if(url.indexOf(COM_Impala) >= 0)
				m_DBMS=55;	
			else if(url.indexOf(COM_Hive2) >= 0)
				m_DBMS=56;
			else if(url.indexOf(COM_InfiniFlux) >= 0)
				m_DBMS=35;
			else if(url.indexOf(COM_IRIS) >= 0)
				m_DBMS=57;
			else if(url.indexOf(COM_GoldiRocks) >= 0)
				m_DBMS=94;
			else if(url.indexOf(COM_HriDB) >= 0)
				m_DBMS=95;
			else if(url.indexOf(COM_STD_SPLUNK) >= 0)
				m_DBMS=101;
			else if(url.indexOf(COM_Presto) >= 0)
				m_DBMS=58;	
			else if(url.indexOf(COM_SQream) >= 0)
				m_DBMS=96;
			
	        // Codes 1 and 41 are split as drivertype 3 when the URL contains thin, and as 4
	        // otherwise. All other codes use 3, which for codes 14, 15, 54 and 55 selects token
	        // parsing rather than storing the whole URL.
	        if((m_DBMS == 1) || (m_DBMS == 41)) {
	        	if(url.indexOf("thin") >= 0)
	        		split(m_DBMS, 3, url);
	        	else 
	        		split(m_DBMS, 4, url);	        
	        } else
	        	split(m_DBMS, 3, url);	        
		} catch (Exception error) {
			ErrorMessage = error.getMessage();			
			cloger.error(error);
			return false;
		} finally {
			if (dbmeta != null) dbmeta = null;
		}

	    return true;
	}

	// Splits the URL on its separators and takes host, port, SID and database by token position.
	public void split(int dbkind, int drivretype, String url) {
		String[] array = null;
	
		try {
			// A null URL returns at once, with every field unchanged and no error recorded.
			if (url == null) return;
			// Example: jdbc:oracle:thin:@dbhost:1521:orcl becomes jdbc, oracle, thin, an empty
			// token between : and @, dbhost, 1521, orcl. That puts host, port and SID at indexes
			// 4, 5 and 6.
			array = URL_PATTERN.split(url);
	
			switch (dbkind) {
			case 1:
				if (drivretype == 3) {
					m_IPAddress = array[4];
					m_Port 	 = Integer.parseInt(array[5]);
					m_SID 	 = array[6];
				} else {
					// Any driver type other than 3 stores the whole URL as the database name and
					// leaves host and port untouched.
					m_DBName = url;
				}
				break;
			case 2:
			case 21:
			case 23:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[7];
				break;
			case 4:
			case 7:
			case 11:
			case 13:
			case 31:
			case 32:
			case 36:
			case 37:
			case 40:
			case 43:
			case 96:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			// The cubrid header has no slashes, so jdbc:cubrid:dbhost:33000:demo::: gives host 2,
			// port 3 and database 4, and the trailing empty fields are dropped.
			case 8:
				m_IPAddress = array[2];
				m_Port 	 = Integer.parseInt(array[3]);
				m_DBName = array[4];
				break;
	
			// Reads the charset layout after the three header tokens jdbc, sybase, tds. For
			// dbhost:5000/sales?charset=utf8, host is 3, port 4, database 5, and the charset value
			// is 7 when present.
			case 9:
				m_IPAddress = array[3];
				m_Port 	 = Integer.parseInt(array[4]);
				m_DBName = array[5];
				if(array.length > 7)
					m_Charset	= array[7];
				break;
	
			case 10:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 14:
				// drivertype 3 parses the standard slash layout; other types store the whole URL
				// as the database name.
				if (drivretype == 3) {
					m_IPAddress = array[4];
					m_Port 	 = Integer.parseInt(array[5]);
					m_DBName = array[6];
				} else {
					m_DBName = url;
				}
				break;
	
			case 15:
				if (drivretype == 3) {
					m_IPAddress = array[4];
					m_Port 	 = Integer.parseInt(array[5]);
					m_DBName = array[6];
				} else {
					m_DBName = url;
				}
				break;
	
			case 33:
				// The compositesw header has three tokens and no slashes, so host and port start
				// at index 3.
				m_IPAddress = array[3];
				m_Port 	 = Integer.parseInt(array[4]);
				m_DBName = array[6];
				m_SID	= array[5];
				break;
	
			case 34:
				m_IPAddress = array[5];
				m_Port 	 = Integer.parseInt(array[6]);
				m_DBName = array[8];
				break;
	
			case 35:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 41:
				if (drivretype == 3) {
					m_IPAddress = array[4];
					m_Port 	 = Integer.parseInt(array[5]);
					m_DBName = array[6];
					m_SID 	 = array[8];
				} else {
					m_DBName = url;
				}
				break;
	
			case 42:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 50:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 51:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 52:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 53:
			case 101:	
				// These URLs have no header, so the text before the first separator is taken as
				// the host and nothing else is read.
				m_IPAddress = array[0];
				break;
	
			case 54:
				// jdbc:drill:zk=dbhost:2181/sid/db gives host 3, port 4, SID 5 and database 6; the
				// = after zk counts as a separator.
				if (drivretype == 3) {
					m_IPAddress = array[3];
					m_Port 	 = Integer.parseInt(array[4]);
					m_SID 	 = array[5];
					m_DBName = array[6];
				} else {
					m_DBName = url;
				}
				break;
	
			case 55:
				if (drivretype == 3) {
					// Only host and port are read here, and for codes 57, 58 and 92 below; the
					// database and SID fields keep their earlier values.
					m_IPAddress = array[4];
					m_Port 	 = Integer.parseInt(array[5]);
				} else {
					m_DBName = url;
				}
				break;
	
			case 56:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];
				break;
	
			case 57:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				break;
	
			case 58:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				break;
	
			case 91:
				// jdbc:sybase:tds:dbhost:2638?servicename=sales puts the servicename key at 5 and
				// its value at 6.
				m_IPAddress = array[3];
				m_Port 	 = Integer.parseInt(array[4]);
				m_DBName = array[6];
				break;
	
			case 92:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				break;
	
			case 93:
				m_IPAddress = array[3];
				m_Port 	 = Integer.parseInt(array[4]);
				m_DBName = array[5];
				break;
	
			case 94:
				m_IPAddress = array[4];
				m_Port 	 = Integer.parseInt(array[5]);
				m_DBName = array[6];		
				break;
	
			case 95:
				m_Port 	 = Integer.parseInt(array[6]);
				m_IPAddress = array[8];
				break;

			default:
				break;
			}

		} catch (Exception error) {
			// An index or number error keeps any fields already assigned in this call and records
			// the message instead of throwing.
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return;
		} finally {
			if (array != null) array = null;			
		}
	}

	public static String getDriver(int productno) {
		
		// "4" selects the jdbc4 packages for codes 37, 55 and 56, and the jdbc4 package for codes
		// 9 and 91.
		String ver = "4";
		
		return getDriver(productno, ver);
	}
	
	public static String getDriver(int productno, String ver ) {
		// Stays null only when codes 9 and 91 cannot read a jconn version; unknown codes get an
		// empty string from the default case.
		String driver = null;
        
		switch(productno) {
		case 1: driver = "oracle.jdbc.driver.OracleDriver"; break;
		case 2: 
		case 21:
		case 23: driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; break;
		case 4: driver = "com.ibm.db2.jcc.DB2Driver"; break;
		case 7:
			// ver "2" selects the older driver package; any other value, including null, selects
			// the newer one.
			if("2".equals(ver))
				driver = "com.ncr.teradata.TeraDriver";
			else
				driver = "com.teradata.jdbc.TeraDriver";
			break;
		case 8: driver = "cubrid.jdbc.driver.CUBRIDDriver"; break;
		case 9: 
		case 91:
            // An empty, "null" or "NULL" version is read from the jconn jar on disk, and each
            // comparison calls isSybaseIQVersion again and rescans WEB-INF/lib. Otherwise ver is
            // spliced into the package, so "4" gives the jdbc4 package.
            if(Util.isEmpty(ver)||"null".equals(ver)||"NULL".equals(ver)) {
                if(isSybaseIQVersion().equals(SYB_IQ_JCONN4))
                    driver = "com.sybase.jdbc4.jdbc.SybDriver";
                else if(isSybaseIQVersion().equals(SYB_IQ_JCONN3))
                    driver = "com.sybase.jdbc3.jdbc.SybDriver";
                else if(isSybaseIQVersion().equals(SYB_IQ_JCONN2))
                    driver = "com.sybase.jdbc2.jdbc.SybDriver";
            } else
                driver = "com.sybase.jdbc" + ver + ".jdbc.SybDriver";
			break;
		case 10: driver = "com.mysql.jdbc.Driver"; break;
		case 11: driver = "com.tmax.tibero.jdbc.TbDriver"; break;
		case 13: driver = "Altibase.jdbc.driver.AltibaseDriver"; break;
		case 14: driver = "com.mysql.jdbc.Driver"; break;
		case 15: driver = "org.mariadb.jdbc.Driver"; break;
		case 31: driver = "org.postgresql.Driver"; break;
		case 32: driver = "com.vertica.jdbc.Driver"; break;
		case 33: driver = "cs.jdbc.driver.CompositeDriver"; break;
		case 34: driver = "com.pivotal.jdbc.GreenplumDriver"; break;
		case 35: driver = "iflux.jdbc.driver.IfluxDriver"; break;
		case 36: driver = "com.edb.Driver"; break;
		case 37: 
			// ver is trimmed and inserted into the package, so " 41 " gives the jdbc41 package.
			if(Util.isEmpty(ver) || "null".equals(ver))
				driver = "com.amazon.redshift.jdbc4.Driver";
			else
				driver = "com.amazon.redshift.jdbc" + ver.trim() + ".Driver";
			break;
		case 40: driver = "org.netezza.Driver"; break;
		case 41: driver = "com.informix.jdbc.IfxDriver"; break;
		case 42: driver = "com.ibm.as400.access.AS400JDBCDriver"; break;
		case 43: driver = "com.ibm.db2.jcc.DB2Driver"; break;
		case 50:
			// Only ver "1" selects the older package; every other value selects the newer one.
			if("1".equals(ver))
				driver = "org.apache.hadoop.hive.jdbc.HiveDriver"; 
			else 
				driver = "org.apache.hive.jdbc.HiveDriver";
			break;
		case 51: driver = "nl.cwi.monetdb.jdbc.MonetDriver"; break;
		case 52: driver = "com.ingres.jdbc.IngresDriver"; break;
		case 54: driver = "org.apache.drill.jdbc.Driver"; break;
		case 55: 
			// Same rule as code 37: an empty or "null" ver means jdbc4, and any other value is
			// trimmed and inserted.
			if(Util.isEmpty(ver) || "null".equals(ver))
				driver = "com.cloudera.impala.jdbc4.Driver";
			else
				driver = "com.cloudera.impala.jdbc" + ver.trim() + ".Driver";
			break;
		case 56: 
				// Same version rule again, with the HS2Driver class name.
				if(Util.isEmpty(ver) || "null".equals(ver))
					driver = "com.cloudera.hive.jdbc4.HS2Driver";
			else
				driver = "com.cloudera.hive.jdbc" + ver.trim() + ".HS2Driver";
			break;
			case 57: driver = "com.mobigen.iris.jdbc.IRISDriver"; break;
			case 58: driver = "com.facebook.presto.jdbc.PrestoDriver"; break;
			case 92: driver = "com.sap.db.jdbc.Driver"; break;
			case 94: driver = "sunje.goldilocks.jdbc.GoldilocksDriver"; break;
			case 95: driver = "JP.co.Hitachi.soft.HiRDB.JDBC.HiRDBDriver"; break;
			case 96: driver = "sql.SQDriver"; break;
			default: driver = "";  
		}

		return driver;		
	}

    // Reads the Specification-Version of the jConnect jar found in WEB-INF/lib.
    private static String isSybaseIQVersion()
    {
        JarFile jarf = null;
        Manifest 	manifest = null;
        String 		value   = null;
        Attributes 	attr  = null;
        String 		path 		= null;
        String 		ver	= null;

        try
        {
            // Probes jconn4.jar, then jconn3.jar, then jconn2.jar; the first one found in that
            // order decides the version.
            path = getJarFile("jconn4.jar");
            if(Util.isEmpty(path))
                path = getJarFile("jconn3.jar");
                
            if(Util.isEmpty(path))
                path = getJarFile("jconn2.jar");
            
            // The thrown message is caught below and the method returns an empty string, which
            // matches none of the SYB_IQ_ constants.
            if(Util.isEmpty(path)) 
                throw new Exception(m_Message.getMessage("ERR02035"));
            
            jarf = new JarFile(path);
            manifest = jarf.getManifest();
            // Reads the per-entry section for com/sybase/jdbcx/, not the main attributes. A
            // missing manifest or section throws NullPointerException and ends in the empty-string
            // return.
            attr  = manifest.getAttributes("com/sybase/jdbcx/");    
            value = attr.getValue("Specification-Version");
            // Quotes around the value are removed, and an empty value falls back to SYB_IQ_JCONN4.
            ver = value.replaceAll( "\"", "");
            if(Util.isEmpty(ver)) ver = SYB_IQ_JCONN4;

            return ver;
        }
        catch(Exception error)
        {
        	cloger.error(error);
            return "";
        }
        finally
        {
            if (manifest != null) manifest = null;
        }
    }

    private static String getJarFile(String name) { 
        File     file     = null;
        String   temp     = null;
        File[]   filels  = null;
        // The lib folder is resolved under XMatrix.PATH_CONTEXTPATH, so that path must be set
        // before any version probe runs.
        String libpath    = XMatrix.PATH_CONTEXTPATH + 
                            File.separator + "WEB-INF" + 
                            File.separator + "lib"; 
        String   realPath = null;
        
        try
        {
            file = new File(libpath);    
            // listFiles returns null when the folder is missing or unreadable. The loop's length
            // access then throws, and the catch returns null.
            filels = file.listFiles();
            
            for(int ii = 0; filels.length > ii; ii++)
            {
                temp = filels[ii].getName();
                cloger.debug("File Name = " + temp);
                
                // The match is exact and case-sensitive. The absolute path of the first matching
                // entry is returned; with no match, realPath stays null.
                if(name.equals(temp))
                {
                    realPath = filels[ii].getAbsolutePath();
                    break;
                }
            }
            
            return realPath;
        }
        catch(Exception error)
        {
        	cloger.error(error);
            return null;
        }
        finally
        {
            if (file != null) file = null;
            if (filels != null) filels = null;
        }
    }
}
