/*
 * Shared constants for the canvas modules: integer key and data type codes, letter codes for
 * metadata and row states, packet command names, database type names, path fragments, return type
 * letters, and the text markers that separate rows, columns and nulls in packets.
 */
package com.gallarel.icanvas;

public interface DEFS 
{
	/**
	 * Key type codes; DbConnection.Execute tags every result column with KEY_NULLABLE, the value
	 * 2.
	 */
	public int KEY_NONE=0;
	public int KEY_NOTNULL=1;
	public int KEY_NULLABLE=2;
	public int KEY_PRIMARY=3;
	
	public String CNST_PRIMARY="P";
	public String CNST_NULLABLE="N";
	public String CNST_NOTNULL="V";
	public String CNST_NONE="";
	
	public String MDATA_NUMERIC="N";
	public String MDATA_STRING="C";
	public String MDATA_DATETIME8="D";
	public String MDATA_DATETIMENOW="S";
	
	/**
	 * Integer data type codes written into a column's DataType attribute; Execute only ever emits
	 * DATA_NUMERIC (0) or DATA_STRING (1).
	 */
	public int DATA_NUMERIC=0;
	public int DATA_STRING=1;
	public int DATA_DATETIME8=2;
	public int DATA_DATETIMENOW=3;
	public int DATA_USERCODE=4;

	/**
	 * Row state letters compared with DataRow.RowState: the batch code inserts N rows, updates U
	 * rows and deletes D rows.
	 */
	public String STAT_CREATE="N";
	public String STAT_UPDATE="U";
	public String STAT_DELETE="D";
	
	public String PACKET_EXECUTE="Execute";
	public String PACKET_SAVECODE="SaveCode";
	public String PACKET_SAVEHTML5="SaveHTML5";

	//Database Type 
	public String DB_ORACLE	="Oracle";
	public String DB_MSSQL	="MsSql";
	public String DB_DB2		="DB2";
	public String DB_SYBASE	="Sybase";
	public String DB_MYSQL	="MySql";
	public String DB_MariaDB ="MariaDB";
	public String DB_CUBRID	="Cubrid";
	public String DB_TIBERO	="Tibero";
	public String DB_PostgreSQL	="PostgreSQL";
	public String DB_EDB	="EDB";
	public String DB_Greenplum ="Greenplum";
	public String DB_Redshift ="Redshift";

	//Files Path 
	public String CODE_PATH	="iCanvas";
	public String HTML_PATH	="mCanvas";
	/**
	 * Built from CODE_PATH, so its value is "/iCanvas/Reports/".
	 */
	public String WEB_PATH	="/"+DEFS.CODE_PATH+"/Reports/";

	//MTX Comman Defs
	public String RETURN_TABLE		="T";
	public String RETURN_RESULTSET	="R";
	public String RETURN_XML			="X";
	
	
    public static final String MTX_NullValue 		= "<@n@>";			//Null 값 표시
    public static final String MTX_RecDelimiter 	= "<@r@>";			//Packet의 Row 구분값 
    public static final String MTX_ColDelimiter 	= "<@t@>";			//Packet의 Column 구분값
    public static final String MTX_RecDelimiterChr 	= "^"; 			//Packet의 Row 구분값 
    public static final String MTX_ColDelimiterChr 	= "|"; 			//Packet의 Column 구분값 
    /**
     * Characters 30 and 31 are the ASCII record and unit separators.
     */
    public static final String MTX_RecDelimiterAscii= Character.toString((char)30); 			//Packet의 Row 구분값 
    public static final String MTX_ColDelimiterAscii= Character.toString((char)31); 			//Packet의 Column 구분값
    
    
}
