/*
 * Parses a SQL script in a dialect chosen from a numeric database type and collects, for each
 * table name, its schema and the set of column names referenced. sqlParserMake builds a parser,
 * parses the text and, on success, hands each top-level statement to parseTableColumnList, which
 * walks child statements depth-first; on failure it only logs the error count and message. Results
 * accumulate in mapTableColums across calls on the same instance and are read back through
 * getTableInfo.
 */
package com.gallarel.meta.sql;

import com.gallarel.common.CLoger;

import gudusoft.gsqlparser.EDbVendor;
import gudusoft.gsqlparser.TCustomSqlStatement;
import gudusoft.gsqlparser.TGSqlParser;
import gudusoft.gsqlparser.nodes.TObjectNameList;
import gudusoft.gsqlparser.nodes.TTable;

import java.util.HashMap;
import java.util.Map;

public class SqlParserHandler 
{
	/**
	 * Held in a static field, so one parser reference is shared by every handler and replaced on
	 * each sqlParserMake call.
	 */
	private static TGSqlParser sqlParsor = null;
	/**
	 * Keyed by the trimmed, upper-cased, quote-stripped full table name, so a table seen again
	 * reuses its entry and its columns accumulate.
	 */
	private Map<String, SqlTableInfo> mapTableColums = new HashMap<String, SqlTableInfo>();
	protected static CLoger cloger = new CLoger();
	
	public SqlParserHandler() {}
	
	/*
	 * 按dbType选择SQL方言解析脚本，并收集其中引用的表和字段
	 */
	public void sqlParserMake(int dbType, String sqlText)
	{
		EDbVendor vender = SqlParserHelper.getDataBaseVender(dbType);
		sqlParsor = new TGSqlParser(vender);
		sqlParsor.sqltext = sqlText;
		// A return of 0 means success; any other value skips statement processing and only logs
		// the error.
		int ret = sqlParsor.parse();
		
		if(ret ==0)
		{
			// 取一个脚本里的语句列表集合
			for(int i = 0; i < sqlParsor.sqlstatements.size(); i++) 
			{
				TCustomSqlStatement sqlTree = sqlParsor.sqlstatements.get(i);
				parseTableColumnList(sqlTree);
			}
		}
		else
		{
			cloger.error("[META-INFO] SqlParser exec fail [errorCnt: " +sqlParsor.getErrorCount() +"][errorMsg:" + sqlParsor.getErrormessage() +"]");
		}
	}
	
	
	// 取一个SQL语句中的表字段列表
	private void parseTableColumnList(TCustomSqlStatement stmt)
	{	
		// 取一个SQL语句中的表列表集合
		for(int i =0; i < stmt.tables.size(); i++) 
		{
			// Only base tables are processed, and for SQL Server statements any table named
			// inserted or deleted, in any case, is skipped.
			TTable table = stmt.tables.getTable(i);
			
			// 除Sqlserver的inserted, deleted临时表外
			if(table.isBaseTable() && 
					!(stmt.dbvendor == EDbVendor.dbvmssql && 
					(stmt.tables.getTable(i).getFullName().equalsIgnoreCase("deleted") ||
							stmt.tables.getTable(i).getFullName().equalsIgnoreCase("inserted"))
					)) 
			{
				// 取表模式名和表名
				String tableName 	= table.getFullName();
				
				if (tableName!= null)
					tableName = tableName.trim().toUpperCase();
				
				String schemaName 	= table.getTableName().getSchemaString();
				if (schemaName!= null)
					schemaName = schemaName.trim().toUpperCase();
				
				// 取表里的字段列表
				TObjectNameList columnList = table.getObjectNameReferences();
				
				// One leading and one trailing double quote are removed separately after
				// upper-casing, so "orders" in quotes becomes ORDERS, and a name quoted on one
				// side loses only that quote.
				if (tableName.startsWith("\""))
				{
					tableName = tableName.substring(1);
				}
				if (tableName.endsWith("\""))
				{
					tableName = tableName.substring(0,tableName.length() - 1);
				}
				
				SqlTableInfo tableInfo = null;
				// The lookup uses the table name alone, so the same name under two schemas shares
				// one entry that keeps the schema seen first.
				if (mapTableColums.containsKey(tableName))
				{
					// 累计计算SQL文的表字段信息
					tableInfo = mapTableColums.get(tableName);
				}
				else
				{
					tableInfo = new SqlTableInfo(schemaName, tableName);
					mapTableColums.put(tableName, tableInfo);
				}
				
				// 取字段名
				for(int j = 0; j < columnList.size(); j++) 
				{
					String columnName = columnList.getObjectName(j).getColumnNameOnly();
					// A column name that comes back null is recorded as an empty name instead of
					// being skipped.
					if (columnName == null)
					{
						columnName = "";
					}
					else
					{
						columnName = columnName.trim().toUpperCase();
						if (columnName.startsWith("\""))
						{
							columnName = columnName.substring(1);
						}
						if (columnName.endsWith("\""))
						{
							columnName = columnName.substring(0, columnName.length() - 1);
						}
					}
					
					tableInfo.setColumName(columnName);
				}
			}
		}
		
		// 深度优选思想的递归调用
		for(int i = 0; i < stmt.getStatements().size(); i++) 
		{
			// Child statements are visited after the current statement's tables and add to the
			// same map.
			parseTableColumnList(stmt.getStatements().get(i));
		}
		
	}
	
	
	/**
	 * Returns the map itself, holding everything gathered since this instance was created.
	 */
	public Map<String, SqlTableInfo> getTableInfo()
	{
		return this.mapTableColums;
	}
	
	

}
