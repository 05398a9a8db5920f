/*
 * Maps between numeric database-type codes and their display names. toString turns a code into its
 * name through a switch and falls back to "None". toNumber trims and upper-cases a name, compares
 * it with each upper-cased name constant and falls back to code 0. Codes are not consecutive, so
 * values such as 3 or 6 have no name. Every code that toString names is also matched by toNumber,
 * so a named code passed through toString and then toNumber comes back unchanged.
 */
package com.gallarel.common;

// 기본적으로 지원하고 있는 DBMS 목록
public class DBMS {
	// 미지정
	public static final int DBMS_None = 0;

	// 오라클
	public static final int DBMS_Oracle = 1;

	// Microsoft SQL Server
	public static final int DBMS_SQLServer = 2;

	// IBM DB/2
	public static final int DBMS_DB2 = 4;

	// Matrix Net
	public static final int DBMS_MatrixNet = 5;

	// Teradata
	public static final int DBMS_Teradata = 7;

	// UniSQL
	public static final int DBMS_UniSQL = 8;

	// 시베이스 IQ
	public static final int DBMS_SybaseIQ = 9;

	// Soha
	public static final int DBMS_SOHA = 10;

	// 티베로
	public static final int DBMS_TIBERO = 11;

	// SAP
	public static final int DBMS_SAP = 12;

	// Altibase
	public static final int DBMS_Altibase = 13;

	// MySQL
	public static final int DBMS_MySQL = 14;
	
	// Maria DB
	public static final int DBMS_MariaDB = 15;

	// Microsoft SQL Server 2005
	public static final int DBMS_SQLServer2005 = 21;

	// Microsoft Analysis Service
	public static final int DBMS_SQLAS2005 = 22;

	// Microsoft SQL Server 2008
	public static final int DBMS_SQLServer2008 = 23;

	// PostgreSQL
	public static final int DBMS_PostgreSQL = 31;

	// vertica
	public static final int DBMS_Vertica = 32;

	// Cisco 장비 연결
    public static final int DBMS_CISCO = 33;
    
    // Greenplum
    public static final int DBMS_Greenplum = 34;
    
    // InfiniFlux
    public static final int DBMS_InfiniFlux = 35;

	// Netezza
	public static final int DBMS_Netezza = 40;

	// Informix
	public static final int DBMS_Informix = 41;

	// AS400/iSeries DB2
	public static final int DBMS_AS400DB2 = 42;

	//  iSAS
	public static final int DBMS_ISAS = 43;

	// Hive
	public static final int DBMS_Hive = 50;

	// MonetDB
	public static final int DBMS_MonetDB = 51;

	// Vectorwise
	public static final int DBMS_Vectorwise = 52;

	// Splunk
	public static final int DBMS_Splunk = 53;

	// Drill
	public static final int DBMS_Drill = 54;
	
	// Impala
	public static final int DBMS_Impala = 55;
	
	// hive2
	public static final int DBMS_Hive2 = 56;
	
	//#################################################################################################################
	//
	// SAP 계열 솔루션
	//
	//#################################################################################################################
	
	// Sybase ASE
	public static final int DBMS_SybaseASE = 91;
	
	// SAP Hana
	public static final int DBMS_Hana = 92;

	// SAP BW
	public static final int DBMS_SapBW = 93;
	
	
	//#################################################################################################################
	//
	// 서비스 명칭
	//
	//#################################################################################################################

	// 미지정
	public static final String CHR_None = "None";

	// 오라클
	public static final String CHR_Oracle = "Oracle";

	// Microsoft SQL Server
	public static final String CHR_SQLServer = "Microsoft SQL Server";

	// Microsoft SQL Server 2005
	public static final String CHR_SQLServer2005 = "Microsoft SQL Server 2005";

	// Microsoft Analysis Service
	public static final String CHR_SQLAS2005 = "Miscrosoft Analysis Service";

	// Microsoft SQL Server 2008
	public static final String CHR_SQLServer2008 = "Microsoft SQL Server 2008";

	// Netezza
	public static final String CHR_Netezza = "Netezza";

	// IBM DB/2
	public static final String CHR_DB2 = "IBM DB/2";

	// IBM AS400 DB/2
	public static final String CHR_AS400DB2 = "IBM AS400 DB/2";

	// Matrix Net
	public static final String CHR_MatrixNet = "Matrix Net";

	// Sybase ASE
	public static final String CHR_SybaseASE = "Sybase ASE";

	// Sybase IQ
	public static final String CHR_SybaseIQ = "Sybase IQ";

	// Teradata
	public static final String CHR_Teradata = "Teradata";

	// UniSQL
	public static final String CHR_UniSQL = "UniSQL";

	// Soha
	public static final String CHR_SOHA = "Soha";

	// SAP
	public static final String CHR_SAP = "SAP";

	// Altibase
	public static final String CHR_Altibase = "Altibase";

	// MySQL
	public static final String CHR_MySQL = "MySQL";
	
	// MariaDB
	public static final String CHR_MariaDB = "MariaDB";

	// PostgreSQL
	public static final String CHR_PostgreSQL = "PostgreSQL";

    // Greenplum
    public static final String CHR_Greenplum = "Greenplum";
	
	// vertica
	public static final String CHR_Vertica = "Vertica";

	// Informix
	public static final String CHR_Informix = "Informix";

	// Hive
	public static final String CHR_Hive = "hive";

	// SAP Hana
	public static final String CHR_Hana = "SAP Hana";

	// Tibero
	public static final String CHR_Tibero = "Tibero";

	// SAP BW
	public static final String CHR_SapBW = "SAP BW";

	// iSAS
	public static final String CHR_ISAS = "IBM ISAS";

	// MonetDB
	public static final String CHR_MonetDB = "MonetDB";

	// Vectorwise
	public static final String CHR_Vectorwise = "Vectorwise";

	// Cisco
	public static final String CHR_Cisco = "Cisco";

	// Splunk
	public static final String CHR_Splunk = "Splunk";

	// Drill
	public static final String CHR_Drill = "Drill";

	// Impala
	public static final String CHR_Impala = "Impala";

	// hive2
	public static final String CHR_Hive2 = "hive2";

    // InfiniFlux
    public static final String CHR_InfiniFlux = "InfiniFlux";
	/*************************************************************************************
	 * 주어진 인수를 해석하여 대응되는 DBMS로 전환한다
	 * @param dbms int
	 * @return String
	 */
	public static String toString(int dbms)
	{
		// Each case returns at once, so nothing falls through and case order has no effect on the
		// result; for example, 23 returns "Microsoft SQL Server 2008".
		switch(dbms)
		{
		case DBMS_Oracle:
			return CHR_Oracle;

		case DBMS_SQLServer:
			return CHR_SQLServer;

		// The code is 21, not 3: the SQL Server versions sit in the 20s, apart from plain SQL
		// Server at 2.
		case DBMS_SQLServer2005:
			return CHR_SQLServer2005;

		case DBMS_SQLServer2008:
			return CHR_SQLServer2008;

		// Returns the constant exactly as declared. toNumber compares against the same constant,
		// so the round trip holds.
		case DBMS_SQLAS2005:
			return CHR_SQLAS2005;

		case DBMS_DB2:
			return CHR_DB2;

		case DBMS_Netezza:
			return CHR_Netezza;

		case DBMS_SybaseASE:
			return CHR_SybaseASE;

		// Sybase IQ is 9 here, while Sybase ASE is 91 among the SAP family codes.
		case DBMS_SybaseIQ:
			return CHR_SybaseIQ;

		case DBMS_Teradata:
			return CHR_Teradata;

		case DBMS_UniSQL:
			return CHR_UniSQL;

		case DBMS_SOHA:
			return CHR_SOHA;

		// SAP (12) is a separate code from the SAP family members Hana (92) and SapBW (93) further
		// down.
		case DBMS_SAP:
			return CHR_SAP;

		case DBMS_Altibase:
			return CHR_Altibase;

		case DBMS_MatrixNet:
			return CHR_MatrixNet;
			
		case DBMS_MySQL:
			return CHR_MySQL;
		
		case DBMS_MariaDB:
			return CHR_MariaDB;

		case DBMS_PostgreSQL:
			return CHR_PostgreSQL;

        // Greenplum is 34 and InfiniFlux 35, next to PostgreSQL at 31 and Vertica at 32.
        case DBMS_Greenplum:
                return CHR_Greenplum;
            
		case DBMS_InfiniFlux:
            return CHR_InfiniFlux;
            
		case DBMS_Vertica:
			return CHR_Vertica;

		case DBMS_TIBERO:
			return CHR_Tibero;

		case DBMS_Informix:
			return CHR_Informix;

		case DBMS_AS400DB2:
			return CHR_AS400DB2;

		// Hive (50) and hive2 (56) are separate codes whose names differ only by the trailing
		// digit.
		case DBMS_Hive:
			return CHR_Hive;

		case DBMS_SapBW:
			return CHR_SapBW;

		case DBMS_Hana:
			return CHR_Hana;

		case DBMS_ISAS:
			return CHR_ISAS;

		case DBMS_MonetDB:
			return CHR_MonetDB;

		case DBMS_Vectorwise:
			return CHR_Vectorwise;

		// DBMS_CISCO (33) maps to the name "Cisco", whose constant is spelled CHR_Cisco.
		case DBMS_CISCO:
			return CHR_Cisco;

		case DBMS_Splunk:
			return CHR_Splunk;

		case DBMS_Drill:
			return CHR_Drill;

		case DBMS_Impala:
			return CHR_Impala;

		case DBMS_Hive2:
			return CHR_Hive2;

		// Covers DBMS_None (0), unused gaps such as 3, 6 or 57, and negative values; all of them
		// return "None".
		default:
			return CHR_None;
		}
	}

	/*************************************************************************************
	 * 주어진 인수를 해석하여 대응되는 DBMS로 전환한다
	 * @param dbms String
	 * @return int
	 */
	public static int toNumber(String dbms)
	{
		// 대소문자 구분 없이 비교한다
		dbms = dbms.trim().toUpperCase();

		// Both sides are upper-cased, so "oracle", "Oracle" and " ORACLE " all match and give 1. A
		// null argument throws NullPointerException at trim before any comparison.
		if(dbms.equals(CHR_Oracle.toUpperCase())) return DBMS_Oracle;
		// equals needs the whole string. "Microsoft SQL Server" returns 2 here, while "Microsoft
		// SQL Server 2005" matches only the next check, so the order of these checks changes no
		// result.
		if(dbms.equals(CHR_SQLServer.toUpperCase())) return DBMS_SQLServer;
		if(dbms.equals(CHR_SQLServer2005.toUpperCase())) return DBMS_SQLServer2005;
		if(dbms.equals(CHR_SQLServer2008.toUpperCase())) return DBMS_SQLServer2008;
		if(dbms.equals(CHR_SQLAS2005.toUpperCase())) return DBMS_SQLAS2005;
		// The full name "IBM DB/2" is required; an input such as "DB2" matches nothing and ends as
		// 0.
		if(dbms.equals(CHR_DB2.toUpperCase())) return DBMS_DB2;
		if(dbms.equals(CHR_SybaseASE.toUpperCase())) return DBMS_SybaseASE;
		if(dbms.equals(CHR_SybaseIQ.toUpperCase())) return DBMS_SybaseIQ;
		if(dbms.equals(CHR_Teradata.toUpperCase())) return DBMS_Teradata;
		// trim removes only outer spaces, so "MatrixNet" without the inner space gives 0, while
		// "matrix net" gives 5.
		if(dbms.equals(CHR_MatrixNet.toUpperCase())) return DBMS_MatrixNet;
		if(dbms.equals(CHR_UniSQL.toUpperCase())) return DBMS_UniSQL;
		if(dbms.equals(CHR_SOHA.toUpperCase())) return DBMS_SOHA;
		// Only the exact "SAP" gives 12; "SAP BW" and "SAP Hana" are matched by their own checks
		// further down.
		if(dbms.equals(CHR_SAP.toUpperCase())) return DBMS_SAP;
		if(dbms.equals(CHR_Altibase.toUpperCase())) return DBMS_Altibase;
		if(dbms.equals(CHR_MySQL.toUpperCase())) return DBMS_MySQL;
		if(dbms.equals(CHR_MariaDB.toUpperCase())) return DBMS_MariaDB;
		if(dbms.equals(CHR_PostgreSQL.toUpperCase())) return DBMS_PostgreSQL;
		if(dbms.equals(CHR_Greenplum.toUpperCase())) return DBMS_Greenplum;
		if(dbms.equals(CHR_Vertica.toUpperCase())) return DBMS_Vertica;
		if(dbms.equals(CHR_Netezza.toUpperCase())) return DBMS_Netezza;
		if(dbms.equals(CHR_Informix.toUpperCase()))	return DBMS_Informix;
		if(dbms.equals(CHR_Hive.toUpperCase()))	return DBMS_Hive;
		// Checked apart from hive: "HIVE2" fails the line above because equals compares whole
		// strings, and then returns 56 here.
		if(dbms.equals(CHR_Hive2.toUpperCase()))	return DBMS_Hive2;		
		// "IBM AS400 DB/2" gives 42; plain "IBM DB/2" is the separate code 4, matched earlier.
		if(dbms.equals(CHR_AS400DB2.toUpperCase()))	return DBMS_AS400DB2;
		if(dbms.equals(CHR_Hana.toUpperCase()))	return DBMS_Hana; 	
		if(dbms.equals(CHR_Tibero.toUpperCase()))	return DBMS_TIBERO;
		if(dbms.equals(CHR_SapBW.toUpperCase())) return DBMS_SapBW;
		// The "IBM " prefix is needed; "iSAS" alone returns 0.
		if(dbms.equals(CHR_ISAS.toUpperCase())) return DBMS_ISAS;
		if(dbms.equals(CHR_MonetDB.toUpperCase())) return DBMS_MonetDB;
		if(dbms.equals(CHR_Vectorwise.toUpperCase())) return DBMS_Vectorwise;
		if(dbms.equals(CHR_Cisco.toUpperCase())) return DBMS_CISCO;	

		// Splunk
		if(dbms.equals(CHR_Splunk.toUpperCase())) return DBMS_Splunk;

		// Drill
		if(dbms.equals(CHR_Drill.toUpperCase())) return DBMS_Drill;

		// Impala
		if(dbms.equals(CHR_Impala.toUpperCase())) return DBMS_Impala;

		// InfiniFlux
		if(dbms.equals(CHR_InfiniFlux.toUpperCase())) return DBMS_InfiniFlux;
		
		// Reached for any name left unmatched, including "None" itself, since no check compares
		// against CHR_None; both paths give 0.
		return DBMS_None;
	}

}
