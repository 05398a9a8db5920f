package com.gallarel.icanvas;

// Constants
public interface DEFS 
{
	// =========================================================
	// ==                       상수						==
	// =========================================================
	
	// ---------------------------------------------------------
	// -- Nullable Option 
	// ---------------------------------------------------------
	int KEY_NONE     	   =0;   // Not Key 
	/**
	 * DataColumn.KeyType is parsed from XML as an int, so it is compared against these numbers.
	 */
	int KEY_NOTNULL 	   =1;   // Not Null Key 
	int KEY_NULLABLE 	   =2;   // Nullable Key
	int KEY_PRIMARY 	   =3;   // P Primary
	
	// ---------------------------------------------------------
	// -- Java Code Nullable Option
	// ---------------------------------------------------------
	String CNST_PRIMARY      = "P";
	String CNST_NULLABLE     = "N";
	String CNST_NOTNULL 	 = "V";
	String CNST_NONE 		 = "";

	
	// ---------------------------------------------------------
	// -- Datatype of malgum DB
	// ---------------------------------------------------------
	
	String MDATA_NUMERIC  		 = "N";
	String MDATA_STRING 		 = "C";
	String MDATA_DATETIME8 		 = "D";
	String MDATA_DATETIMENOW	 = "S";
	
	// ---------------------------------------------------------
	// -- Datatype  of JavaCode
	// ---------------------------------------------------------
	int DATA_NUMERIC             = 0;
	int DATA_STRING 			 = 1;
	int DATA_DATETIME8 			 = 2;
	int DATA_DATETIMENOW		 = 3;
	int DATA_USERCODE			 = 4;
	
	
	// ---------------------------------------------------------
	// -- constant
	// ---------------------------------------------------------
	String STAT_CREATE          = "N";
	String STAT_UPDATE          = "U";
	String STAT_DELETE          = "D";
	
	
	// ---------------------------------------------------------
	// -- Packet
	// ---------------------------------------------------------
	String PACKET_EXECUTE 			 = "Execute";		// SQL 아님
	String PACKET_SAVECODE 			 = "SaveCode";		// SQL 아님
	String PACKET_SAVEHTML5 		 = "SaveHTML5";		// SQL 아님
	
	// ---------------------------------------------------------
	// -- DbType (malgum.ini DBDRVNAME, MAG_RPTBAS , jdbc url)
	// ---------------------------------------------------------
	
	String DB_ORACLE 			 = "Oracle";		// SQL 아님
	String DB_MSSQL 			 = "MsSql";			// SQL 아님
	String DB_DB2 				 = "DB2";			// SQL 아님
	String DB_SYBASE 			 = "Sybase";		// SQL 아님
	String DB_MYSQL 			 = "MySql";			// SQL 아님
	String DB_MariaDB 			 = "MariaDB";		// SQL 아님
	String DB_CUBRID 			 = "Cubrid";		// SQL 아님
	String DB_TIBERO 			 = "Tibero";		// SQL 아님
	String DB_PostgreSQL 		 = "PostgreSQL";	// SQL 아님
	String DB_Greenplum 		 = "Greenplum";		// SQL 아님
	
	
	/**소스가 존재하는 위치를 지정한다.**/
	String CODE_PATH			 = "iCanvas";				// java 경로

	String HTML_PATH			 = "mCanvas";			    // html5 경로

	/**
	 * WEB_PATH has a leading and a trailing "/" but CODE_PATH and HTML_PATH have neither, so code
	 * joining onto those two must add its own separators.
	 */
	String WEB_PATH				 = "/iCanvas/Reports/";		// 결과 공통 저장경로 
	
	/** return type **/
	String RETURN_TABLE				 = "T";			// TABLE
	String RETURN_RESULTSET			 = "R";			// RESULTSET
	String RETURN_XML				 = "X";			// XML

	// USER CODE
	String MTX_RecDelimiter = "<@r@>" ;
	String MTX_ColDelimiter = "<@t@>" ;		

	// solo concat. for payload
	String MTX_RecDelimiterChr = "^" ;
	String MTX_ColDelimiterChr = "|" ;		

	// ASCII CODE concat.
	String MTX_RecDelimiterAscii = Character.toString((char) 30) ;
	String MTX_ColDelimiterAscii = Character.toString((char) 31) ;		

}
