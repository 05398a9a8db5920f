/*
 * Maps database kinds between integer codes and display names. The int constants are the codes and
 * the CHR strings are their names. toString turns a code into a name, and toNumber turns a name
 * back into a code, matching case-insensitively after trimming. Every code except DBMS_None has
 * exactly one name, and each name maps back to its code, so toNumber(toString(c)) returns c for
 * each declared constant. Any undeclared code collapses to DBMS_None through the name None.
 */
package com.gallarel.common;

/**
 * Holds only static members; nothing needs an instance.
 */
public class DBMS {
	/**
	 * Zero is the fallback: toString maps it and every unknown code to CHR_None, and toNumber
	 * returns it for any unmatched name.
	 */
	public static final int DBMS_None				= 0;
	/**
	 * Codes are sparse and grouped, not consecutive, so enumerating them by looping over a numeric
	 * range does not work; for instance 3 and 6 belong to no constant.
	 */
	public static final int DBMS_Oracle				= 1;
	public static final int DBMS_SQLServer			= 2;
	public static final int DBMS_DB2				= 4;
	public static final int DBMS_MatrixNet			= 5;
	public static final int DBMS_Teradata			= 7;
	public static final int DBMS_UniSQL				= 8;
	public static final int DBMS_SybaseIQ			= 9;
	public static final int DBMS_SOHA				= 10;
	public static final int DBMS_TIBERO				= 11;
	public static final int DBMS_SAP				= 12;
	public static final int DBMS_Altibase			= 13;
	public static final int DBMS_MySQL				= 14;


	public static final int DBMS_MariaDB			= 15;

	/**
	 * These codes are separate from DBMS_SQLServer and each has its own name, so the variants stay
	 * distinct in both directions.
	 */
	public static final int DBMS_SQLServer2005		= 21;
	public static final int DBMS_SQLAS2005			= 22;
	public static final int DBMS_SQLServer2008		= 23;

	public static final int DBMS_PostgreSQL			= 31;
	public static final int DBMS_Vertica			= 32;
	public static final int DBMS_CISCO				= 33;
	public static final int DBMS_Greenplum			= 34;
	public static final int DBMS_InfiniFlux			= 35;
    public static final int DBMS_EDB               = 36;
    public static final int DBMS_Redshift           = 37;

	public static final int DBMS_Netezza			= 40;
	public static final int DBMS_Informix			= 41;

	public static final int DBMS_AS400DB2			= 42;
	public static final int DBMS_ISAS				= 43;


	/**
	 * DBMS_Hive and DBMS_Hive2 have the names hive and hive2; because toNumber compares whole
	 * strings, HIVE2 never matches the hive entry.
	 */
	public static final int DBMS_Hive				= 50;
	public static final int DBMS_MonetDB			= 51;
	public static final int DBMS_Vectorwise			= 52;

	public static final int DBMS_Splunk				= 53;
	public static final int DBMS_Drill  			= 54;
	public static final int DBMS_Impala 			= 55;
	public static final int DBMS_Hive2				= 56;

    public static final int DBMS_IRIS               = 57;
    public static final int DBMS_Presto             = 58;


	/**
	 * Codes from 91 upward are ordinary values to both methods; neither method gives meaning to
	 * any range.
	 */
	public static final int DBMS_SybaseASE			= 91;
	public static final int DBMS_Hana				= 92;
	public static final int DBMS_SapBW				= 93;
	public static final int DBMS_GOLDILOCKS			= 94;

	public static final int DBMS_HIRDB				= 95;

	public static final int DBMS_SQream				= 96;


	/**
	 * DBMS_STD_SPLUNK and DBMS_Splunk are separate codes named STDSplunk and Splunk, and
	 * whole-string matching keeps them apart.
	 */
	public static final int DBMS_STD_SPLUNK			= 101;

	/**
	 * CHR_None is returned for unknown codes but is not among the names toNumber checks, so
	 * passing it back yields DBMS_None through the final fallback.
	 */
	public static final String CHR_None				= "None";
	/**
	 * Each CHR string is the whole text toNumber accepts for its code, compared after uppercasing
	 * both sides; editing one changes which inputs map to that code.
	 */
	public static final String CHR_Oracle 			= "Oracle";
	public static final String CHR_SQLServer 		= "Microsoft SQL Server";
	public static final String CHR_SQLServer2005 	= "Microsoft SQL Server 2005";
	public static final String CHR_SQLAS2005 	    = "Miscrosoft Analysis Service";
	public static final String CHR_SQLServer2008 	= "Microsoft SQL Server 2008";
	public static final String CHR_Netezza 			= "Netezza";
	public static final String CHR_DB2 				= "IBM DB/2";
	public static final String CHR_AS400DB2			= "IBM AS400 DB/2";

	public static final String CHR_MatrixNet		= "Matrix Net";

	public static final String CHR_SybaseASE		= "Sybase ASE";
	public static final String CHR_SybaseIQ			= "Sybase IQ";

	public static final String CHR_Teradata			= "Teradata";
	public static final String CHR_UniSQL			= "UniSQL";

	public static final String CHR_SOHA 			= "Soha";
	/**
	 * SAP, SAP Hana and SAP BW are distinct names; since matches are whole-string, SAP HANA maps
	 * to DBMS_Hana and never to DBMS_SAP.
	 */
	public static final String CHR_SAP 				= "SAP";
	public static final String CHR_Altibase 		= "Altibase";
	public static final String CHR_MySQL 			= "MySQL";
	public static final String CHR_MariaDB 			= "MariaDB";
	public static final String CHR_PostgreSQL 		= "PostgreSQL";
	public static final String CHR_EDB 			    = "EDB";


	public static final String CHR_Greenplum 		= "Greenplum";
	public static final String CHR_Redshift          = "Redshift";
	public static final String CHR_Vertica 			= "Vertica";
	public static final String CHR_Informix 		= "Informix";
	public static final String CHR_Hive 			= "hive";

	public static final String CHR_Hana				= "SAP Hana";
	public static final String CHR_Tibero			= "Tibero";
	public static final String CHR_SapBW			= "SAP BW";

	public static final String CHR_ISAS				= "IBM ISAS";
	public static final String CHR_MonetDB			= "MonetDB";
	public static final String CHR_Vectorwise		= "Vectorwise";
	public static final String CHR_Cisco			= "Cisco";
	public static final String CHR_Splunk			= "Splunk";
	public static final String CHR_Drill  			= "Drill";
	public static final String CHR_Impala 			= "Impala";
	public static final String CHR_Hive2			= "hive2";


	public static final String CHR_InfiniFlux 		= "InfiniFlux";
    public static final String CHR_IRIS             = "Iris";

	/**
	 * The field name differs from the code name DBMS_GOLDILOCKS; the two are paired in both
	 * methods.
	 */
	public static final String CHR_GOLDIROCKS = "GoldiLocks";
	public static final String CHR_HIRDB = "HirDB";
	public static final String CHR_STD_SPLUNK		= "STDSplunk";

    public static final String CHR_Presto           = "Presto";
	public static final String CHR_SQream           = "SQream";

	/**
	 * Looks the code up in a switch over the int constants; for example, toString(23) returns
	 * Microsoft SQL Server 2008, and toString(3) falls through to None.
	 */
	public static String toString(int _dbms) {

		switch(_dbms) {
		case DBMS_Oracle 		: 	return CHR_Oracle;
		case DBMS_SQLServer 	: 	return CHR_SQLServer;
		case DBMS_SQLServer2005 : 	return CHR_SQLServer2005;
		case DBMS_SQLAS2005	: 	return CHR_SQLAS2005;
		case DBMS_SQLServer2008 : 	return CHR_SQLServer2008;
		case DBMS_Netezza 		: 	return CHR_Netezza;
		case DBMS_AS400DB2		: 	return CHR_AS400DB2;
		case DBMS_DB2 			: 	return CHR_DB2;
		case DBMS_SybaseASE 	: 	return CHR_SybaseASE;
		case DBMS_SybaseIQ 		: 	return CHR_SybaseIQ;
		case DBMS_Teradata 		: 	return CHR_Teradata;
		case DBMS_UniSQL		: 	return CHR_UniSQL;
		case DBMS_MatrixNet 	: 	return CHR_MatrixNet;
		case DBMS_SOHA			: 	return CHR_SOHA;
		case DBMS_TIBERO		: 	return CHR_Tibero;
		case DBMS_SAP 			: 	return CHR_SAP;
		case DBMS_Altibase 		: 	return CHR_Altibase;
		case DBMS_MySQL 		: 	return CHR_MySQL;
		case DBMS_MariaDB 		: 	return CHR_MariaDB;
		case DBMS_PostgreSQL	: 	return CHR_PostgreSQL;
		case DBMS_EDB			: 	return CHR_EDB;
		case DBMS_Greenplum		: 	return CHR_Greenplum;
		case DBMS_Redshift      : 	return CHR_Redshift;
		case DBMS_Vertica		: 	return CHR_Vertica;
		case DBMS_Informix		: 	return CHR_Informix;
		case DBMS_Hive			: 	return CHR_Hive;
		case DBMS_Hive2  		: 	return CHR_Hive2;
		case DBMS_Presto		: 	return CHR_Presto;
		case DBMS_Hana			: 	return CHR_Hana;
		case DBMS_SapBW			: 	return CHR_SapBW;
		case DBMS_ISAS			:	return CHR_ISAS;
		case DBMS_MonetDB		:	return CHR_MonetDB;
		case DBMS_Vectorwise	:	return CHR_Vectorwise;
		case DBMS_CISCO			:	return CHR_Cisco;
		case DBMS_Splunk		:	return CHR_Splunk;
		case DBMS_Drill			:	return CHR_Drill;
		case DBMS_Impala		:	return CHR_Impala;
		case DBMS_InfiniFlux	:	return CHR_InfiniFlux;
        case DBMS_IRIS		    :   return CHR_IRIS;


		case DBMS_GOLDILOCKS	:   return CHR_GOLDIROCKS;
		case DBMS_HIRDB			: 	return CHR_HIRDB;
		case DBMS_STD_SPLUNK	: 	return CHR_STD_SPLUNK;
		case DBMS_SQream    	: 	return CHR_SQream;
		}
		// Reached for DBMS_None and for any code without a case, so the result is never null.
		return CHR_None;
	}

	/**
	 * Scans the names in order, comparing the normalised input with each uppercased CHR name and
	 * returning the first equal one. The order does not matter because no two names are equal once
	 * uppercased.
	 */
	public static int toNumber(String _dbms) {

		// Trimming and uppercasing make the lookup ignore case and outer spaces: " postgresql "
		// becomes POSTGRESQL and returns 31. A null argument throws NullPointerException here.
		_dbms = _dbms.trim().toUpperCase();

		if (_dbms.equals(CHR_Oracle.toUpperCase()))			return DBMS_Oracle;
		if (_dbms.equals(CHR_SQLServer.toUpperCase())) 		return DBMS_SQLServer;
		if (_dbms.equals(CHR_SQLServer2005.toUpperCase())) 	return DBMS_SQLServer2005;
		if (_dbms.equals(CHR_SQLServer2008.toUpperCase())) 	return DBMS_SQLServer2008;
		if (_dbms.equals(CHR_SQLAS2005.toUpperCase()))         return DBMS_SQLAS2005;
		if (_dbms.equals(CHR_DB2.toUpperCase())) 			return DBMS_DB2;
		if (_dbms.equals(CHR_SybaseASE.toUpperCase())) 		return DBMS_SybaseASE;
		if (_dbms.equals(CHR_SybaseIQ.toUpperCase())) 		return DBMS_SybaseIQ;
		if (_dbms.equals(CHR_Teradata.toUpperCase())) 		return DBMS_Teradata;
		if (_dbms.equals(CHR_MatrixNet.toUpperCase()))   	return DBMS_MatrixNet;
		if (_dbms.equals(CHR_UniSQL.toUpperCase())) 		return DBMS_UniSQL;
		if (_dbms.equals(CHR_SOHA.toUpperCase())) 			return DBMS_SOHA;
		if (_dbms.equals(CHR_SAP.toUpperCase())) 			return DBMS_SAP;
		if (_dbms.equals(CHR_Altibase.toUpperCase())) 		return DBMS_Altibase;
		if (_dbms.equals(CHR_MySQL.toUpperCase())) 			return DBMS_MySQL;
		if (_dbms.equals(CHR_MariaDB.toUpperCase())) 		return DBMS_MariaDB;
		if (_dbms.equals(CHR_PostgreSQL.toUpperCase())) 	return DBMS_PostgreSQL;
		if (_dbms.equals(CHR_EDB.toUpperCase())) 	        return DBMS_EDB;
		if (_dbms.equals(CHR_Greenplum.toUpperCase())) 		return DBMS_Greenplum;
		if (_dbms.equals(CHR_Redshift.toUpperCase())) 		return DBMS_Redshift;
		if (_dbms.equals(CHR_Vertica.toUpperCase()))		return DBMS_Vertica;
		if (_dbms.equals(CHR_Netezza.toUpperCase()))		return DBMS_Netezza;
		if (_dbms.equals(CHR_Informix.toUpperCase()))		return DBMS_Informix;
		if (_dbms.equals(CHR_Hive.toUpperCase()))			return DBMS_Hive;
		if (_dbms.equals(CHR_Hive2.toUpperCase()))			return DBMS_Hive2;
		if (_dbms.equals(CHR_Presto.toUpperCase()))			return DBMS_Presto;
		if (_dbms.equals(CHR_AS400DB2.toUpperCase()))		return DBMS_AS400DB2;
		if (_dbms.equals(CHR_Hana.toUpperCase()))			return DBMS_Hana;
		if (_dbms.equals(CHR_Tibero.toUpperCase())) 		return DBMS_TIBERO;
		if (_dbms.equals(CHR_SapBW.toUpperCase())) 			return DBMS_SapBW;
		if (_dbms.equals(CHR_ISAS.toUpperCase())) 			return DBMS_ISAS;
		if (_dbms.equals(CHR_MonetDB.toUpperCase()))		return DBMS_MonetDB;
		if (_dbms.equals(CHR_Vectorwise.toUpperCase()))		return DBMS_Vectorwise;
		if (_dbms.equals(CHR_Cisco.toUpperCase()))			return DBMS_CISCO;
		if (_dbms.equals(CHR_Splunk.toUpperCase()))			return DBMS_Splunk;
		if (_dbms.equals(CHR_Drill.toUpperCase()))			return DBMS_Drill;
		if (_dbms.equals(CHR_Impala.toUpperCase()))			return DBMS_Impala;

		if (_dbms.equals(CHR_InfiniFlux.toUpperCase()))		return DBMS_InfiniFlux;
		if (_dbms.equals(CHR_IRIS.toUpperCase()))		    return DBMS_IRIS;


		if (_dbms.equals(CHR_GOLDIROCKS.toUpperCase()))     return DBMS_GOLDILOCKS;
		if (_dbms.equals(CHR_HIRDB.toUpperCase())) 			return DBMS_HIRDB;
		if (_dbms.equals(CHR_STD_SPLUNK.toUpperCase())) 	return DBMS_STD_SPLUNK;
		if (_dbms.equals(CHR_SQream.toUpperCase()))			return DBMS_SQream;

		// Partial names, or names with extra inner text, such as Oracle DB, fall through to here
		// and return 0.
		return DBMS_None;
	}
}
