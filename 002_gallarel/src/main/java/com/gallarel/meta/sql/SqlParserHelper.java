/*
 * Maps a numeric database type code to a gsqlparser dialect. Several codes share a dialect, for
 * example 2, 21, 22 and 23 all give SQL Server and 0 and 1 both give Oracle, and any code not
 * listed falls back to ANSI, so an unknown type still parses with generic rules.
 */
package com.gallarel.meta.sql;

import gudusoft.gsqlparser.EDbVendor;

public class SqlParserHelper {
	public static EDbVendor getDataBaseVender(int dbType) 
	{
		switch(dbType) 
		{
		case 0:
			return EDbVendor.dbvoracle;
		case 1:
			return EDbVendor.dbvoracle;
		case 2:
			return EDbVendor.dbvmssql;
		case 4:
			return EDbVendor.dbvdb2;
		case 7:
			return EDbVendor.dbvteradata;
		case 9:
			return EDbVendor.dbvsybase;
		case 91:
			return EDbVendor.dbvsybase;
		case 14:
			return EDbVendor.dbvmysql;
		case 21:
			return EDbVendor.dbvmssql;
		case 22:
			return EDbVendor.dbvmssql;
		case 40:
			return EDbVendor.dbvnetezza;
		case 23:
			return EDbVendor.dbvmssql;
		case 31:
			return EDbVendor.dbvpostgresql;
		case 34:
			return EDbVendor.dbvgreenplum;
		case 41:
			return EDbVendor.dbvinformix;
		case 50:
			return EDbVendor.dbvhive;
		default:
			return EDbVendor.dbvansi;
		}
	}
}
