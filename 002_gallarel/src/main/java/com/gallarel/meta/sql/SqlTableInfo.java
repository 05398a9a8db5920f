/*
 * Holds one table's schema and name plus the distinct column names gathered for it across
 * statements.
 */
package com.gallarel.meta.sql;

import java.util.HashSet;

public class SqlTableInfo 
{
	private String schemaName;
	private String tableName;
	private HashSet<String> hColumNames;
	
	SqlTableInfo() {}
	
	SqlTableInfo(String schemaName, String tableName)
	{
		this.schemaName = schemaName;
		this.tableName = tableName;
		hColumNames = new HashSet<String>();
	}
	
	public String getSchemaName()
	{
		return schemaName;
	}
	
	public String getTableName()
	{
		return this.tableName;
	}
	
	/**
	 * Keeps the set free of duplicates, so a column referenced many times is stored once;
	 * comparison is case-sensitive.
	 */
	public void setColumName(String columName) 
	{
		if (!this.hColumNames.contains(columName))
		{
			this.hColumNames.add(columName);
		}
	}

	public HashSet<String> getColumName()
	{
		return hColumNames;
	}
}
