/*
 * Maps database driver kinds between int codes and display labels. toString turns a code into its
 * label, and toNumber does the reverse by a case-insensitive comparison against those labels.
 */
package com.gallarel.common;

public class DriverType
{
	public static final int DRV_NONE = 0;
	public static final int DRV_OLEDB = 1;
	public static final int DRV_ODBC = 2;
	public static final int DRV_THIN = 3;
	public static final int DRV_OCI = 4;
	public static final int DRV_WAS = 5;
	public static final int DRV_SAP = 6;
	
	public static final String CHR_NONE = "None";
	public static final String CHR_OLEDB = "Microsoft OleDB";
	public static final String CHR_ODBC = "Microsoft ODBC";
	public static final String CHR_THIN = "Java(Thin)";
	public static final String CHR_OCI = "Java(OCI)";
	public static final String CHR_WAS = "Java(WAS)";
	public static final String CHR_SAP = "SAP";
	
	public static final String TYP_THIN = "thin";
	public static final String TYP_OCI = "oci";
	
	public DriverType(){	}

	/**
	 * Codes outside 0 to 6 fall through the switch and return "None", the same text as CHR_NONE.
	 */
	public static String	toString(int typeno)
	{
		switch(typeno){
		case DRV_OLEDB:	return CHR_OLEDB;
		case DRV_ODBC:	return CHR_ODBC;
		case DRV_THIN:		return CHR_THIN;
		case DRV_OCI:		return CHR_OCI;
		case DRV_WAS:		return CHR_WAS;
		case DRV_SAP:			return CHR_SAP;
		case DRV_NONE:		return CHR_NONE;
		}

		return "None";
	}

	/**
	 * Compares only against the CHR_ labels, not TYP_THIN or TYP_OCI, so "java(thin)" yields 3
	 * while "thin" yields DRV_NONE; a null argument throws NullPointerException from toLowerCase.
	 */
	public static int	toNumber(String type)
	{
		if(type.toLowerCase().equals(CHR_THIN.toLowerCase()))			return DRV_THIN;
		else if(type.toLowerCase().equals(CHR_OCI.toLowerCase()))	return DRV_OCI;
		else if(type.toLowerCase().equals(CHR_WAS.toLowerCase()))	return DRV_WAS;
		else if(type.toLowerCase().equals(CHR_SAP.toLowerCase()))			return DRV_SAP;
		else if(type.toLowerCase().equals(CHR_OLEDB.toLowerCase()))		return DRV_OLEDB;
		else if(type.toLowerCase().equals(CHR_ODBC.toLowerCase()))		return DRV_ODBC;

		return DRV_NONE;
	}
}
