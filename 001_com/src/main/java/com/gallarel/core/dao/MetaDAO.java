/*
 * Builds SQL text for reading database catalog metadata, in a different dialect for each numeric
 * dbms code. One method returns a query listing the tables and views of a schema; the other
 * returns a query listing their columns with type, nullability, comment and primary-key data. Both
 * switch on the dbms code, embed the owner through escapeLiteral, optionally narrow the result
 * with a caller-supplied IN list, and return the finished string. Unrecognised codes yield an
 * empty string. Nothing here opens a connection, so running the text, and binding the owner where
 * a query uses a ? placeholder, is left to the caller.
 */
package com.gallarel.core.dao;

import com.gallarel.util.Util;

/**
 * Stateless holder of static query builders; nothing in it needs an instance.
 */
public class MetaDAO {

	/**
	 * Returns the table-listing query for the given dbms code. Depending on the dialect, owner is
	 * the schema, catalog, database or user that scopes the listing, and it is embedded as a
	 * quoted literal after escapeLiteral. When tablename is non-empty it is pasted unchanged
	 * inside IN ( ... ), so it must already be a comma-separated list of quoted names, such as
	 * 'EMP','DEPT'. Each row carries the object name, a numeric type code (1 for a table, 2 for a
	 * view) and a comment.
	 */
	public static String getQueryTables(int dbms, String owner, String tablename){

		// Every branch, default included, assigns this, so the method never returns null.
		String query = null;

		// Codes that share a dialect fall through to one branch, and every branch ends with break,
		// so one dialect's text never runs into another's.
		switch(dbms){

	    // Codes 1 and 11 share one text. Here TYPE_NO goes beyond table and view: synonym 3,
	    // sequence 4, materialized view 5, else 0, though the IN filter admits only those five
	    // kinds. The owner is wrapped in upper(), so a lower-case owner such as scott still
	    // matches.
	    case 1:
	    case 11:
	    	// Oracle-style dictionary views (ALL_OBJECTS)

			query = new StringBuilder("select")
					.append("\ta10.OBJECT_NAME TABLE_NAME  ")
					.append( "\t\t, case")
					.append( "\twhen a10.OBJECT_TYPE = 'TABLE' then 1 ")
					.append( "\t\t\t\twhen a10.OBJECT_TYPE = 'VIEW' then 2 ")
					.append( "\t\t\t\twhen a10.OBJECT_TYPE = 'SYNONYM' then 3 ")
					.append( "\t\t\t\twhen a10.OBJECT_TYPE = 'SEQUENCE' then 4 ")
					.append( "\t\t\t\twhen a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5 ")
					.append( "\t\t\t\telse 0 end TYPE_NO  ")
					.append( "\t\t, a20.COMMENTS from")
					.append( "\tALL_OBJECTS a10  ")
					.append( "\t\tleft outer join")
					.append( "\tALL_TAB_COMMENTS a20  ")
					.append( "\t\ton")
					.append( "\t(a10.OWNER = a20.OWNER  ")
					.append( "\t\tand")
					.append( "\ta10.OBJECT_NAME = a20.TABLE_NAME  ")
					.append( "\t\tand")
					.append( "\ta10.OBJECT_TYPE = a20.TABLE_TYPE) WHERE")
					.append( "\ta10.OBJECT_TYPE in ('TABLE','VIEW','SYNONYM','SEQUENCE','MATERIALIZED VIEW')")
					.append( " AND")
					//for Recycle Bin(Flash Back Query)
					.append( "\ta10.OBJECT_NAME not like 'BIN$%==$0'")
					.append( " AND\ta10.OWNER = upper('").append(escapeLiteral(owner)).append("') ")
					.toString();

			// The base text ends with a space, which keeps the appended AND apart from it. With
			// tablename 'EMP','DEPT' the tail becomes AND\ta10.OBJECT_NAME in ('EMP','DEPT')
			// followed by a space. Removing that trailing space from the base text would fuse the
			// two clauses.
			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.OBJECT_NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}
			break;
		// Code 2 takes comments from SYSPROPERTIES rows named MS_Description with smallid 0, the
		// table-level entry rather than a column's. convert(char(50)) cuts the comment to 50
		// characters, rtrim strips the padding and ISNULL maps a missing comment to ''. The CASE
		// has no else branch, but the WHERE admits only XTYPE U and V, so TYPE_NO is always 1 or
		// 2. Only objects with a non-zero permissions(id) are kept, and the owner argument is not
		// used in this branch.
		case 2:
			// SQL Server system tables with SYSPROPERTIES comments

			query = "SELECT"
					+ "\ta10.NAME TABLE_NAME "
					+ "\t\t, case"
					+ "\twhen a10.XTYPE = 'U' then 1 "
					+ "\t\t\t\twhen a10.XTYPE = 'V' then 2 "
					+ "\t\t\t\tend"
					+ "\t TYPE_NO "
					+ " "
					+ "\t\t, rtrim(ISNULL(convert(char(50),a20.value), '')) AS COMMENTS "
					+ " FROM"
					+ "\tSYSOBJECTS a10 "
					+ "\t\tleft outer join SYSPROPERTIES a20 "
					+ "\t\ton  (a10.ID = a20.ID "
					+ "\t\tand"
					+ "\ta20.smallid = 0 "
					+ "\t\tand"
					+ "\ta20.NAME = 'MS_Description')"
					+ " WHERE"
					+ "\ta10.XTYPE in ('U','V')"
					+ " AND"
					+ "\tpermissions(a10.ID) != 0 ";

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
		// Codes 21 and 23 match code 2 except that comments come from SYS.EXTENDED_PROPERTIES,
		// matched on MAJOR_ID with MINOR_ID 0 for the table-level description. As in code 2, the
		// owner argument is not used and the comment is cut to 50 characters.
		case 21:
		case 23:
			// SQL Server system tables with SYS.EXTENDED_PROPERTIES comments

			query = "SELECT"
					+ "\ta10.NAME as TABLE_NAME "
					+ "\t\t, case"
					+ "\twhen a10.XTYPE = 'U' then 1 "
					+ "\t\t\t\twhen a10.XTYPE = 'V' then 2 "
					+ "\t\t\t\tend TYPE_NO "
					+ "\t\t, rtrim(ISNULL(convert(char(50), a20.value), '')) as COMMENTS"
					+ " FROM"
					+ "\tSYSOBJECTS a10 "
					+ "\t\tleft outer join SYS.EXTENDED_PROPERTIES a20 "
					+ "\t\ton"
					+ "\t(a10.ID = a20.MAJOR_ID "
					+ "\t\tand"
					+ "\ta20.MINOR_ID = 0 "
					+ "\t\tand"
					+ "\ta20.NAME = 'MS_Description')"
					+ " WHERE"
					+ "\ta10.XTYPE in ('U','V')"
					+ " AND"
					+ "\tpermissions(a10.ID) != 0 ";

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
	    // Codes 31, 34 and 40 read INFORMATION_SCHEMA.TABLES with owner as TABLE_CATALOG and the
	    // schema fixed to public, so tables in other schemas are never listed. The comment comes
	    // from a correlated subquery on pg_class, matched by relname and limited by
	    // pg_table_is_visible. TYPE_NO has no else branch and this WHERE does not restrict
	    // TABLE_TYPE, so other table types get a NULL code.
	    case 31:
	    case 34:
	    case 40:
	    	// PostgreSQL-style catalog

			query = new StringBuilder("SELECT a10.TABLE_NAME ")
					.append( "   , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ")
					.append( "          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2 ")
					.append( "     END AS TYPE_NO ") // 1 : table, 2 : view
					.append( "   , (SELECT pg_catalog.obj_description(oid, 'pg_class') ")
					.append( "       FROM pg_catalog.pg_class ")
					.append( "      WHERE relkind IN ('r','') ")
					.append( "        AND relname = a10.table_name ")
					.append( "        AND pg_catalog.pg_table_is_visible(oid)) AS COMMENTS ")
					.append( "  FROM INFORMATION_SCHEMA.TABLES a10 ")
					.append( " WHERE  a10.TABLE_CATALOG = '").append(escapeLiteral(owner)).append("' ")
					.append( "   AND  a10.TABLE_SCHEMA = 'public' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLE_NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
	    // Codes 14 and 15 filter on table_schema = owner, and IFNULL turns a missing TABLE_COMMENT
	    // into ''. This branch names the type column TYPENO rather than TYPE_NO. Because
	    // TABLE_TYPE is not restricted, types other than BASE TABLE and VIEW get a NULL code.
	    case 14:
	    case 15:
	    	// MySQL-style INFORMATION_SCHEMA

			query = new StringBuilder(" SELECT  a10.TABLE_NAME ")
					.append("     , CASE WHEN  a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ")
					.append("            WHEN  a10.TABLE_TYPE = 'VIEW' THEN 2 ")
					.append("       END AS TYPENO ")
					.append("  \t  , IFNULL( a10.TABLE_COMMENT, '') COMMENTS ")
					.append("  FROM INFORMATION_SCHEMA.TABLES a10 ")
					.append("    WHERE a10.table_schema = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLE_NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
	    // Codes 4 and 43 query sysibm.systables and expose the name as OBJECT_NAME rather than
	    // TABLE_NAME. The creator column is trimmed before it is compared with owner, and the type
	    // filter keeps only T and V rows.
	    case 4:
	    case 43:
	    	// DB2 catalog (sysibm.systables)

			query = new StringBuilder("select a10.NAME OBJECT_NAME ")
					.append(" \t\t, case when a10.TYPE = 'T' then 1 ")
					.append(" \t\t, case when a10.TYPE = 'V' then 2 ")
					.append("  \t\t , a10.REMARKS COMMENTS from")
					.append("\tsysibm.systables a10 ")
					.append(" WHERE")
					.append("\ta10.type in ('T','V') ")
					.append(" AND trim(a10.creator) = ")
					.append(escapeLiteral(owner))
					.append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(" AND a10.NAME in (")
				.append(tablename)
				.append(") ")
				.toString();
			}

			break;
	    // Code 42 has the same text as codes 4 and 43, except that the catalog table is addressed
	    // as sysibm/systables, with a slash between library and table name.
	    case 42:
	    	// DB2 catalog with system naming (sysibm/systables)

			query = new StringBuilder("select a10.NAME OBJECT_NAME ")
					.append(" \t\t, case when a10.TYPE = 'T' then 1 ")
					.append(" \t\t, case when a10.TYPE = 'V' then 2 ")
					.append("  \t\t , a10.REMARKS COMMENTS from")
					.append("\tsysibm/systables a10 ")
					.append(" WHERE")
					.append("\ta10.type in ('T','V') ")
					.append(" AND trim(a10.creator) = ")
					.append(escapeLiteral(owner))
					.append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(" AND a10.NAME in (")
				.append(tablename)
				.append(") ")
				.toString();
			}

			break;
	    // Code 7 scopes by DATABASENAME = owner and maps TABLEKIND T to 1, V to 2 and anything
	    // else to 0, under the alias TYPENO. COMMENTSTRING supplies the comment.
	    case 7:
	    	// Teradata dictionary (DBC.TABLES)

			query = new StringBuilder("SELECT\ta10.TABLENAME\tTABLE_NAME ")
					.append("  \t\t, case\twhen a10.TABLEKIND = 'T' then\t1 ")
					.append("  \t\t\t\twhen a10.TABLEKIND = 'V' then\t2 ")
					.append("  \t\t\t\telse 0 end\tTYPENO ")
					.append("  \t\t, a10.COMMENTSTRING\tCOMMENTS")
					.append(" FROM\tDBC.TABLES  a10")
					.append(" WHERE\ta10.TABLEKIND in ('T','V')")
					.append(" AND\ta10.DATABASENAME = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLENAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
	    // Code 91 applies no owner filter, so the owner argument is unused here, and it returns an
	    // empty string as COMMENTS for every row. The type code is aliased TABLE_TYPE. WHERE 1 = 1
	    // lets every later condition start with AND.
	    case 91:
	    	// Sybase system tables

			query = "SELECT a10.NAME as TABLE_NAME "
					+ " \t  , CASE WHEN a10.TYPE = 'U' THEN 1 WHEN a10.TYPE = 'V' THEN 2 END AS TABLE_TYPE "
					+ " \t  , ''  COMMENTS "
					+ "  FROM\tSYSOBJECTS a10 "
					+ "  WHERE\t1 = 1 "
					+ "  AND\ta10.TYPE in ('U','V') ";

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  " AND a10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
	    // Code 9 joins SYSTABLE to SYSUSERPERMS on CREATOR = USER_ID so that owner can be matched
	    // by user name. BASE maps to 1 and VIEW to 2, wrapped in TRIM, under the alias TABLE_TYPE;
	    // the name column carries no alias.
	    case 9:
	    	// SYSTABLE / SYSUSERPERMS catalog

			query = new StringBuilder("SELECT TRIM(a10.TABLE_NAME) ")
					.append( " \t  , TRIM(CASE WHEN a10.TABLE_TYPE = 'BASE' THEN 1 WHEN a10.TABLE_TYPE = 'VIEW' THEN 2 END) TABLE_TYPE ")
					.append( " \t  , TRIM(a10.REMARKS)  COMMENTS ")
					.append("  FROM\tSYSTABLE a10, SYSUSERPERMS a20  ")
					.append(" WHERE\ta10.CREATOR = a20.USER_ID   ")
					.append(" AND\ta10.TABLE_TYPE in ('BASE','VIEW')   ")
			        .append(" AND a20.user_name = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(" AND a10.TABLE_NAME in (")
				.append(tablename)
				.append(") ")
				.toString();
			}

			break;
		// Code 8 lists non-system classes whose owner_name equals owner, mapping CLASS to 1 and
		// VCLASS to 2. The comment comes from the _cub_schema_comments row whose column_name is
		// '*', matched case-insensitively on the table name.
		case 8:
			// CUBRID catalog

			query = new StringBuilder("SELECT a10.class_name TABLE_NAME ")
					.append("   , CASE WHEN a10.class_type = 'CLASS' THEN 1 ")
					.append("          WHEN a10.class_type = 'VCLASS' THEN 2 ")
					.append("     END TYPE_NO ")
					.append("   , a20.description COMMENTS ")
					.append("  FROM db_class.TABLES a10 ")
					.append("       LEFT OUTER JOIN _cub_schema_comments a20 ")
					.append("         ON (UPPER(a10.class_name) =  UPPER(a20.table_name) AND a20.column_name = '*') ")
					.append(" WHERE  a10.owner_name = '").append(escapeLiteral(owner)).append("' ")
					.append("   AND  a10.is_system_class = 'NO' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.class_name in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			break;
		// Unrecognised dbms codes produce an empty string rather than null or an exception, so
		// callers have to check for it before executing.
		default:

			query = "";
			break;
		}

		return query;
	}

	/**
	 * Returns the column-listing query for the given dbms code, one row per column. Each row holds
	 * the table name, type code, column name, data type, length, scale, nullability, position,
	 * comment, a key flag and a key position. owner and tablename follow the same rules as in
	 * getQueryTables. Every branch appends its ORDER BY after the optional IN list, because the
	 * filter must come before ORDER BY to be valid SQL. Codes 4, 42 and 43 leave a ? placeholder
	 * for the owner instead of embedding it.
	 */
	public static String getQueryColumns(int dbms, String owner, String tablename){

		String query = null;

		switch(dbms){

	    // Codes 1 and 11 outer-join ALL_OBJECTS to ALL_TAB_COLUMNS, ALL_COL_COMMENTS and v10, a
	    // derived table of primary-key columns. Because the joins are outer, an object with no
	    // columns still yields one row with null column fields. KEY_YES_NO is Y only where v10
	    // reports constraint type P, and KEY_SEQ is that column's POSITION within the key. The
	    // WHERE excludes PLAN_TABLE, table partitions and objects whose STATUS is not VALID.
	    case 1:
	    case 11:
	    	// Oracle-style dictionary views (ALL_OBJECTS)

			query = new StringBuilder("SELECT a10.OBJECT_NAME AS TABLE_NAME ")
					.append( "  , case when a10.OBJECT_TYPE = 'TABLE'  then 1 ")
					.append( "     when a10.OBJECT_TYPE = 'VIEW'  then 2 ")
					.append( "     when a10.OBJECT_TYPE = 'SYNONYM' then 3 ")
					.append( " \t when a10.OBJECT_TYPE = 'SEQUENCE' then 4 ")
					.append( "    when a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5 ")
					.append( "     end TYPE_NO ")
					.append( "   , a20.COLUMN_NAME ")
					.append( "   , a20.DATA_TYPE ")
					.append( "   , a20.DATA_LENGTH ")
					.append( "   , a20.DATA_SCALE ")
					.append( "   , a20.NULLABLE ")
					.append( "   , a20.COLUMN_ID AS COLUMN_SEQ ")
					.append( "  , a30.COMMENTS ")
					.append( "   , case ")
					.append( "   when v10.CONSTRAINT_TYPE is null then 'N' ")
					.append( "       when v10.CONSTRAINT_TYPE = 'P'  then 'Y' ")
					.append( "     else 'N' end KEY_YES_NO ")
					.append( "   , v10.POSITION KEY_SEQ ")
					.append( "    FROM ALL_OBJECTS a10 ")
					.append( "   left outer join ALL_TAB_COLUMNS a20 ")
					.append( "   on (a10.OWNER = a20.OWNER ")
					.append( "   and a10.OBJECT_NAME = a20.TABLE_NAME) ")
					.append( "   left outer join ALL_COL_COMMENTS a30 ")
					.append( "   on (a20.OWNER = a30.OWNER ")
					.append( "   and a20.TABLE_NAME = a30.TABLE_NAME ")
					.append( "   and a20.COLUMN_NAME = a30.COLUMN_NAME) ")
					.append( "   left outer join (SELECT a40.OWNER ")
					.append( "         , a40.TABLE_NAME ")
					.append( "         , a50.COLUMN_NAME ")
					.append( "         , a50.POSITION ")
					.append( "         , a40.CONSTRAINT_TYPE ")
					.append( "       FROM ALL_CONSTRAINTS a40 ")
					.append( "         left outer join ALL_CONS_COLUMNS a50 ")
					.append( "         on (a40.OWNER = a50.OWNER ")
					.append( "         and a40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME ")
					.append( "         and a40.TABLE_NAME = a50.TABLE_NAME) ")
					.append( "       WHERE a40.CONSTRAINT_TYPE = 'P') v10 ")
					.append( "   on (a30.OWNER = v10.OWNER ")
					.append( "   and a30.TABLE_NAME = v10.TABLE_NAME ")
					.append( "   and a30.COLUMN_NAME = v10.COLUMN_NAME) ")
					.append( " WHERE a10.OBJECT_TYPE in ('SYNONYM','TABLE','VIEW','SEQUENCE','MATERIALIZED VIEW') AND a10.OWNER = upper('").append(escapeLiteral(owner)).append("') ")
					.append( "AND a10.OBJECT_NAME <> 'PLAN_TABLE'  ") // oracle plan table
					.append( "AND a10.OBJECT_TYPE <> 'TABLE PARTITION'  ")
					//for Recycle Bin(Flash Back Query)
					.append( "AND a10.OBJECT_NAME not like 'BIN$%$0'  ").append("AND a10.STATUS = 'VALID'")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.OBJECT_NAME in upper(")
				.append(tablename)
				.append(  ") ")
				.toString();
			}
			// Ordering by OBJECT_NAME and then COLUMN_ID groups each object's columns together, in
			// COLUMN_ID order.
			query = new StringBuilder(query)
					.append(" ORDER BY a10.OBJECT_NAME, a20.COLUMN_ID ")
			        .toString();

			break;
	    // Code 2 reads column data from SYSCOLUMNS and the type name from SYSTYPES rows with
	    // STATUS 2. For xtype codes 106, 108, 231 and 239, DATA_LENGTH is PREC, otherwise LENGTH;
	    // DATA_SCALE is SCALE only for 106 and 108, else 0. ISNULLABLE 0 maps to N. KEY_YES_NO
	    // here is not Y or N but the INDID text: '1' when the column is a key of index 1,
	    // otherwise '0'. KEY_SEQ is KEYNO or 0. Column comments come from sysproperties type 4
	    // rows matched by colid and are cut to 50 characters.
	    case 2:
	    	// SQL Server system tables with SYSPROPERTIES comments

			query = "SELECT"
					+ "\ta10.NAME    TABLE_NAME "
					+ "       "
					+ ", case\twhen a10.XTYPE = 'U' then 1 "
					+ "\t\t\t\twhen a10.XTYPE = 'V' then 2 "
					+ "\t\t\t\tend TYPE_NO "
					+ "       "
					+ ", a20.NAME  COLUMN_NAME "
					+ "       "
					+ ", coalesce(a40.NAME,'') DATA_TYPE "
					+ "       "
					+ ", case\twhen a20.XTYPE = '106' then a20.PREC "
					+ "         \t\twhen a20.XTYPE = '108' then a20.PREC "
					+ "\t\t\t\twhen a20.XTYPE = '231' then a20.PREC "
					+ "\t\t\t\twhen a20.XTYPE = '239' then a20.PREC "
					+ "\t\t\t\telse a20.LENGTH end DATA_LENGTH "
					+ "       "
					// dec : a20.PREC, a20.SCALE
					+ ", case\twhen a20.XTYPE = '106' then a20.SCALE "
					+ "\t\t\t\twhen a20.XTYPE = '108' then a20.SCALE "
					+ "\t\t\t\telse 0 end\tDATA_SCALE "
					+ "       , case\twhen a20.ISNULLABLE = 0 then 'N' "
					+ "\t\t\t\telse 'Y' end  NULLABLE "
					+ "       "
					+ ", a20.COLID COLUMN_SEQ "
					+ "       "
					+ ", rtrim(ISNULL(convert(char(50),a60.VALUE),'')) COMMENTS "
					+ "        "
					+ ", rtrim(coalesce(a50.INDID,'0'))\tKEY_YES_NO "
					+ "       "
					+ ", coalesce(a50.KEYNO,0)     \t\tKEY_SEQ "

					+ " FROM"
					+ "\tSYSOBJECTS a10 "
					+ "\t\tleft outer join SYSCOLUMNS a20"
					+ "        on  (a10.ID = a20.ID)"
					+ "        left outer join SYSCOMMENTS a30"
					+ "        on  (a10.ID = a30.ID)"
					+ "        left outer join SYSTYPES    a40"
					+ "        on  (a20.XTYPE = a40.XTYPE "
					+ "\t\tand a40.STATUS = 2)"
					+ "        left outer join SYSINDEXKEYS a50"
					+ "        on\t(a10.ID = a50.ID "
					+ "\t\tand\ta20.COLID = a50.COLID "
					+ "\t\tand\ta50.INDID = 1) "
					+ "\t\tleft outer join sysproperties a60 "
					+ "\t\tON (a20.id = a60.id  AND a20.colid = a60.smallid "
					+ "\t\t              AND a60.type = 4 AND a60.name = 'MS_Description')"

					+ "\t WHERE a10.XTYPE in ('U','V') ";

					if(!Util.isEmpty(tablename)){
						query = new StringBuilder(query)
						.append(  "AND\ta10.NAME in (")
						.append(tablename)
						.append(  ") ")
						.toString();
					}

					query = new StringBuilder(query)
							.append(" ORDER BY a10.NAME, a20.COLID ")
							.toString();

			break;

	    // Codes 21 and 23 follow code 2, but match SYSTYPES on both XTYPE and XUSERTYPE. Comments
	    // come from SYS.EXTENDED_PROPERTIES with CLASS 1 and MINOR_ID equal to the column id, and
	    // the permissions(...) != 0 test is added. KEY_YES_NO again carries INDID text or '0',
	    // taken here from any index key row of the column, with no index number required. The
	    // owner argument is not used.
	    case 21:
	    case 23:
	    	// SQL Server system tables with SYS.EXTENDED_PROPERTIES comments

			query = "SELECT"
					+ "\ta10.NAME TABLE_NAME "
					+ "\t\t, case\twhen a10.XTYPE = 'U' then 1 "
					+ "\t\t\t\twhen a10.XTYPE = 'V' then 2 "
					+ "\t\t\t\telse 0 end TYPE_NO "
					+ "\t\t, a20.NAME COLUMN_NAME "
					+ "\t\t, coalesce(a30.NAME,'') DATA_TYPE "
					+ "\t\t, case\twhen a20.XTYPE = '106' then a20.PREC "
					+ "\t\t\t\twhen a20.XTYPE = '108' then a20.PREC "
					+ "\t\t\t\twhen a20.XTYPE = '231' then a20.PREC "
					+ "\t\t\t\twhen a20.XTYPE = '239' then a20.PREC "
					+ "\t\t\t\telse a20.LENGTH\tend DATA_LENGTH "
					// dec : a20.PREC, a20.SCALE
					+ "\t\t, case\twhen a20.XTYPE = '106' then a20.SCALE "
					+ "\t\t\t\twhen a20.XTYPE = '108' then a20.SCALE "
					+ "\t\t\t\telse 0\tend\tDATA_SCALE "
					+ "\t\t, case\twhen a20.ISNULLABLE = 0 then 'N' "
					+ "\t\t\t\telse 'Y' end  NULLABLE "
					+ "\t\t, a20.COLID COLUMN_SEQ "
					+ "\t\t, rtrim(ISNULL(convert(char(50),a60.VALUE),'')) COMMENTS "
					+ "\t\t, rtrim(coalesce(a40.INDID,'0')) KEY_YES_NO"
					+ "\t\t, coalesce(a40.KEYNO,0) KEY_SEQ"

					+ " FROM"
					+ "\tSYSOBJECTS a10 "
					+ "\t\tleft outer join SYSCOLUMNS a20 "
					+ "\t\ton\t(a10.ID = a20.ID) "
					+ "\t\tleft outer join SYSTYPES a30 "
					+ "\t\ton\t(a20.XTYPE = a30.XTYPE "
					+ "\t\tand\ta20.XUSERTYPE = a30.XUSERTYPE) "
					+ "\t\tleft outer join SYSINDEXKEYS a40 "
					+ "\t\ton\t(a10.ID = a40.ID "
					+ "\t\tand\ta20.COLID = a40.COLID) "
					+ "\t\tleft outer join SYSINDEXES a50 "
					+ "\t\ton\t(a10.ID = a50.ID "
					+ "\t\tand\ta40.INDID = a50.INDID "
					+ "\t\tand\ta50.NAME like 'PK_%') "
					+ "\t\tleft outer join SYS.EXTENDED_PROPERTIES a60 "
					+ "\t\ton\t(a20.ID = a60.MAJOR_ID "
					+ "\t\tand\ta20.COLID = a60.MINOR_ID "
					+ "\t\tand\ta60.CLASS = 1 "
					+ "\t\tand\ta60.NAME = 'MS_Description')"

					+ " WHERE\ta10.XTYPE in ('U', 'V')"
					+ " AND\tpermissions(a10.ID) != 0 ";

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
					.append(" ORDER BY a10.NAME, a20.COLID ")
					.toString();

			break;
	    // Codes 31, 34 and 40 list TABLES and COLUMNS in FROM and tie them by TABLE_NAME in the
	    // WHERE, with the catalog equal to owner and the schema fixed to public. DATA_LENGTH is
	    // CHARACTER_MAXIMUM_LENGTH, which is null for non-character types, and NUMERIC_PRECISION
	    // fills a separate DATA_PRECISION column. A column is marked Y when any KEY_COLUMN_USAGE
	    // row matches its table and column names, and KEY_SEQ is that row's ORDINAL_POSITION. The
	    // comment is fetched per column from pg_attribute, skipping rows with attnum not above 0
	    // and dropped columns.
	    case 31:
	    case 34:
	    case 40:
	    	// PostgreSQL-style catalog

			query = new StringBuilder("SELECT a20.TABLE_NAME ")
					.append( "  , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ")
					.append( "          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2 ")
					.append( "     END AS TYPE_NO ")	//1:table, 2:view
					.append( "   , a20.COLUMN_NAME ")
					.append( "  , a20.DATA_TYPE ")
					.append( "  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH ")
					.append( "  , a20.NUMERIC_PRECISION AS DATA_PRECISION ")
					.append( "  , a20.NUMERIC_SCALE AS DATA_SCALE ")
					.append( "  , a20.IS_NULLABLE AS NULLABLE ")
					.append( "  , a20.ORDINAL_POSITION AS COLUMN_SEQ ")
					.append( "  , (SELECT pg_catalog.col_description(attrelid, attnum) ")
					.append( "       FROM pg_catalog.pg_attribute ")
					.append( "      WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME) ")
					.append( "         AND attname = a20.column_name ")
					.append( "         AND attnum > 0 ")
					.append( "         AND NOT attisdropped) AS COMMENTS ")
					.append( "  , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEY_YES_NO ")
					.append( "  , a30.ORDINAL_POSITION AS KEY_SEQ ")
					.append( "          FROM INFORMATION_SCHEMA.TABLES a10 ")
					.append( "     , INFORMATION_SCHEMA.COLUMNS a20 ")
					.append( "  LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30 ")
					.append( "     ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME ")
					.append( " WHERE  a10.TABLE_NAME = a20.TABLE_NAME ")
					.append( "    AND  a10.TABLE_CATALOG = '").append(escapeLiteral(owner)).append("' ")
					.append( "   AND  a10.TABLE_SCHEMA = 'public' ")
					.append( "   AND  a10.TABLE_TYPE in ( 'BASE TABLE', 'VIEW')")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLE_NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
					.append(" ORDER BY a20.TABLE_NAME, a20.ORDINAL_POSITION ")
					.toString();

			break;
		// Codes 14 and 15 read COLUMN_COMMENT directly and mark a column as a key when COLUMN_KEY
		// is PRI. KEY_SEQ is then the column's ORDINAL_POSITION in the table, not its place inside
		// the key. For example, a key built on columns 3 and 1 reports 3 and 1.
		case 14:
	    case 15:
	    	// MySQL-style INFORMATION_SCHEMA

			query = new StringBuilder(" SELECT a20.TABLE_NAME ")
					.append( "  , CASE WHEN  a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ")
					.append( "         WHEN  a10.TABLE_TYPE = 'VIEW' THEN 2 ")
					.append( "     END AS TYPE_NO ")	//1:table, 2:view
					.append( "  , a20.COLUMN_NAME ")
					.append( "  , a20.DATA_TYPE ")
					.append( "  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH ")
					.append( "  , a20.NUMERIC_SCALE AS DATA_SCALE ")
					.append( "  , a20.IS_NULLABLE AS NULLABLE ")
					.append( "  , a20.ORDINAL_POSITION AS COLUMN_SEQ ")
					.append( "  , a20.COLUMN_COMMENT AS COMMENTS ")
					.append( " , CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEY_YES_NO ")
					.append( "   , CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS KEY_SEQ ")
					.append( "  FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20 ")
					.append( "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME ")
					.append( "    AND a10.table_schema = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLE_NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
					.append(" ORDER BY a20.TABLE_NAME,a20.ORDINAL_POSITION ")
					.toString();

			break;
	    // Codes 4 and 43 inner-join systables to syscolumns on trimmed creator and table name, so
	    // a table without column rows yields no rows. The table column is aliased TABEL_NAME, so
	    // readers that fetch by name must use that exact spelling. A column is Y when keyseq is
	    // not null, and KEY_SEQ is keyseq itself.
	    case 4:
	    case 43:
	    	// DB2 catalog (sysibm.systables); the owner is bound as a parameter

			query = "SELECT a10.NAME TABEL_NAME "
					+ "   , case when a10.TYPE = 'T' then 1 "
					+ "     when a10.TYPE = 'V' then 2 "
					+ "     end TYPE_NO "
					+ "   , a20.NAME COLUMN_NAME "
					+ "   , a20.coltype DATA_TYPE "
					+ "    , a20.LENGTH DATA_LENGTH "
					+ "    , a20.SCALE  DATA_SCALE "
					+ "   , a20.NULLS  NULLABLE "
					+ "   , a20.COLNO  COLUMN_SEQ "
					+ "   , a20.REMARKS COMMENTS "
					+ "   , case when a20.keyseq is not null then 'Y' "
					+ "     else 'N' end KEY_YES_NO "
					+ "   , a20.keyseq KEY_SEQ "
					+ "  FROM sysibm.systables a10 "
					+ "   join sysibm.syscolumns a20 "
					+ "   on (trim(a10.creator) = trim(a20.tbcreator) "
					+ "  and a10.name = a20.tbname) "
					+ " WHERE trim(a10.creator) = ? "
					+ "   AND a20.NAME is not null  ";

			// The IN list comes after the placeholder clause, so the ? stays the only parameter
			// whether or not tablename is given.
			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
				.append(" ORDER BY a10.NAME, a20.COLNO ")
				.toString();

			break;
	    // Code 42 differs from codes 4 and 43 only in the slash-qualified catalog names
	    // sysibm/systables and sysibm/syscolumns.
	    case 42:
	    	// DB2 catalog with system naming (sysibm/systables); the owner is bound as a parameter

			query = "SELECT a10.NAME TABEL_NAME "
					+ "   , case when a10.TYPE = 'T' then 1 "
					+ "     when a10.TYPE = 'V' then 2 "
					+ "     end TYPE_NO "
					+ "   , a20.NAME COLUMN_NAME "
					+ "   , a20.coltype DATA_TYPE "
					+ "    , a20.LENGTH DATA_LENGTH "
					+ "    , a20.SCALE  DATA_SCALE "
					+ "   , a20.NULLS  NULLABLE "
					+ "   , a20.COLNO  COLUMN_SEQ "
					+ "   , a20.REMARKS COMMENTS "
					+ "   , case when a20.keyseq is not null then 'Y' "
					+ "     else 'N' end KEY_YES_NO "
					+ "   , a20.keyseq KEY_SEQ "
					+ "  FROM sysibm/systables a10 "
					+ "   join sysibm/syscolumns a20 "
					+ "   on (trim(a10.creator) = trim(a20.tbcreator) "
					+ "  and a10.name = a20.tbname) "
					+ " WHERE trim(a10.creator) = ? "
					+ "   AND a20.NAME is not null  ";

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.NAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
				.append(" ORDER BY a10.NAME, a20.COLNO ")
				.toString();

			break;
	    case 7:
	    	// Teradata dictionary (DBC.TABLES / DBC.COLUMNS / DBC.INDICES)

			query = new StringBuilder(" SELECT\ta10.TABLENAME\t\tTABLE_NAME ")
					.append(" \t\t, case\twhen a10.TABLEKIND = 'T' then\t1 ")
					.append(" \t\t\t\twhen a10.TABLEKIND = 'V' then\t2 ")
					.append(" \t\t\t\telse 0 end\tTYPENO ")
					.append(" \t\t, a20.COLUMNNAME\tCOLUMN_NAME ")
					.append(" \t\t, case\twhen a20.COLUMNTYPE = 'DA' then 'DATE' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'D'   then 'DECIMAL' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'CF'   then 'CHAR' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'CV'   then 'CHAR' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'I'   then 'DECIMAL' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'AT'   then 'TIME' ")
					.append(" \t\t\t\twhen a20.COLUMNTYPE = 'TS'   then 'DATE' ")
					.append(" \t\t\t\telse 'Unknown' end DATA_TYPE ")
					.append(" \t\t, case\twhen a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH ")
					.append(" \t\t, case\twhen a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE ")
					.append(" \t\t, case\twhen a20.NULLABLE is null then 'N' else a20.NULLABLE end NULLABLE ")
					.append(" \t\t, a20.COLUMNID\tCOLUMN_SEQ ")
					.append(" \t\t, a20.COLUMNTITLE\tCOMMENTS ")
					.append(" \t\t, case\twhen a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEY_YES_NO ")
					.append(" \t\t, case\twhen a30.COLUMNPOSITION is null\tthen 0 else a30.COLUMNPOSITION end\tKEY_SEQ ")
					.append("  FROM\tDBC.TABLES  a10 ")
					.append("  \t\tinner join\tDBC.COLUMNS\ta20 ")
					.append("  \t\ton\t(a10.DATABASENAME = a20.DATABASENAME ")
					.append("  \t\tand\ta10.TABLENAME = a20.TABLENAME) ")
					.append("  \t\tleft outer join\tDBC.INDICES\ta30 ")
					.append("  \t\ton\t(a20.DATABASENAME = a30.DATABASENAME ")
					.append("  \t\tand\ta20.TABLENAME = a30.TABLENAME ")
					.append("  \t\tand\ta20.COLUMNNAME = a30.COLUMNNAME ")
					.append("  \t\tand\ta30.INDEXTYPE = 'P') ")
					.append(" WHERE\ta10.TABLEKIND in ('T','V') ")
					.append("   AND\ta10.DATABASENAME = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  "AND\ta10.TABLENAME in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			query = new StringBuilder(query)
					.append(" ORDER BY a10.TABLENAME, a20.COLUMNID ")
					.toString();

			break;
		// Code 8 joins db_class to db_attribute through the WHERE and outer-joins comments matched
		// case-insensitively on table and column name. It also outer-joins db_index_key to get the
		// key order. DATA_LENGTH is taken from code_set, and prec is reported separately as
		// DATA_PRECISION. A column is Y whenever it appears as a key attribute in db_index_key,
		// and KEY_SEQ is its key_order.
		case 8:
			// CUBRID catalog

			query = new StringBuilder("\tSELECT a10.class_name TABLE_NAME ")
					.append("     , case when a10.class_type = 'CLASS' then 1 ")
					.append("            when a10.class_type = 'VCLASS' then 2 ")
					.append("        end TYPENO ")
					.append("     , a20.attr_name COLUMN_NAME ")
					.append("     , a20.DATA_TYPE ")
					.append("     , a20.code_set DATA_LENGTH ")
					.append("     , a20.prec DATA_PRECISION ")
					.append("     , a20.scale DATA_SCALE ")
					.append("     , a20.is_nullable NULLABLE ")
					.append("     , a20.def_order COLUMN_SEQ ")
					.append("     , a30.description COMMENTS ")
					.append("     , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y' END  KEY_YES_NO ")
					.append("     , a40.key_order KEY_SEQ ")
					.append(" FROM db_class a10, db_attribute a20 ")
					.append("      LEFT OUTER JOIN _cub_schema_comments a30 ")
					.append("        ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name)) ")
					.append("      LEFT OUTER JOIN db_index_key a40 ")
					.append("        ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name)")
					.append(" WHERE a10.is_system_class = 'NO' ")
					.append("  AND a20.class_name = a10.class_name ")
					.append("  AND a10.owner_name = '").append(escapeLiteral(owner)).append("' ")
					.toString();

			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  " AND a10.class_name in (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			// Rows are sorted by def_order alone; no table-name sort key is added.
			query = new StringBuilder(query).append("ORDER BY a20.def_order ").toString();

			break;
	    // Code 91 scopes by owner through inner joins to SYSUSERS and SYSLOGINS that match the
	    // login name to owner, so no WHERE clause exists before the optional name filter. NULLABLE
	    // is 0 when STATUS is exactly 8 and 1 otherwise. A column is flagged Y when some
	    // sysindexes row has STATUS2 2, STATUS above 2048 and KEYCNT at least the column's COLID;
	    // KEY_SEQ then repeats COLID. The table-name column is selected as a30.NAME with no alias.
	    case 91:
	    	// Sybase system tables

			query = new StringBuilder("SELECT a30.NAME ")
					.append("      , CASE WHEN a30.TYPE = 'U' THEN 1 ")
					.append("            WHEN a30.TYPE = 'V' THEN 2 ")
					.append("        END AS TYPENO ")
					.append("     , a10.NAME AS COLUMN_NAME   ")
					.append("     , a20.NAME AS DATA_TYPE ")
					.append("     , a10.LENGTH AS DATA_LENGTH ")
					.append("     , a10.PREC AS DATA_PRECISION ")
					.append("     , a10.SCALE AS DATA_SCALE ")
					.append("     , CASE a10.STATUS WHEN 8 THEN 0 ELSE 1 END AS NULLABLE ")
					.append("     , a10.COLID AS COLUMN_SEQ ")
					.append("     , a50.TEXT AS COMMENTS  ")
					.append("     , CASE ISNULL(a60.ID, 0) WHEN 0 THEN 'N' ELSE 'Y' END AS KEY_YES_NO ")
					.append("     , CASE ISNULL(a60.ID, 0) WHEN 0 THEN null ELSE a10.COLID END AS KEY_SEQ ")
					.append("  FROM SYSCOLUMNS a10 ")
					.append("      INNER JOIN SYSTYPES a20 ")
					.append("        ON (a10.TYPE =  a20.TYPE AND a10.USERTYPE = a20.USERTYPE ) ")
					.append("      INNER  JOIN SYSOBJECTS a30 ")
					.append("        ON (a10.ID =  a30.ID AND a30.TYPE IN ('U','V') ) ")
					.append("      INNER JOIN (SELECT u.UID, u.NAME FROM SYSUSERS u INNER JOIN SYSLOGINS l on u.suid = l.suid and l.name = '").append(escapeLiteral(owner)).append("' ) a40 ")
					.append("        ON (a30.UID =  a40.UID) ")
					.append("      LEFT OUTER JOIN syscomments a50 ")
					.append("        ON (a10.ID = a50.ID AND a10.COLID = a50.COLID) ")
					.append("      LEFT OUTER JOIN sysindexes a60 ")
					.append("        ON  (a60.ID = a10.ID AND a60.KEYCNT >= a10.COLID AND a60.STATUS2 = 2 AND a60.STATUS > 2048 AND a60.KEYCNT > 0) ")
					.toString();

			// Because no WHERE precedes this point, the name filter opens with WHERE rather than
			// AND. Without tablename the query has no WHERE at all and relies on the joins for
			// scoping.
			if(!Util.isEmpty(tablename)){
				query = new StringBuilder(query)
				.append(  " WHERE a30.NAME IN (")
				.append(tablename)
				.append(  ") ")
				.toString();
			}

			// This ORDER BY has no leading space, but the text before it always ends in a space,
			// so the keywords stay apart.
			query = new StringBuilder(query)
					.append("ORDER BY a30.NAME, a10.COLID  ")
					.toString();

			break;
	    // Code 9 joins SYSCOLUMN to SYSDOMAIN for the type name, to SYSTABLE for the table, and to
	    // SYSUSERPERMS so that owner can be matched by user name. DATA_PRECISION is the constant
	    // 0, and KEY_YES_NO is the pkey flag itself. KEY_SEQ is COLUMN_ID when pkey is Y,
	    // otherwise null. COMMENTS is read from REMARKS on the SYSUSERPERMS row.
	    case 9:
	    	// SYSTABLE / SYSCOLUMN / SYSUSERPERMS catalog

			query = new StringBuilder("\tSELECT a30.TABLE_NAME ")
					.append( "      , case when a30.TABLE_TYPE = 'BASE' then 1 ")
					.append( "            when a30.TABLE_TYPE = 'VIEW' then 2 ")
					.append( "        end TYPENO ")
					.append( "     , a10.COLUMN_NAME COLUMN_NAME ")
					.append( "     , a20.DOMAIN_NAME DATA_TYPE ")
					.append( "     , a10.WIDTH DATA_LENGTH ")
					.append( "     , 0 AS DATA_PRECISION ")
					.append( "     , a10.SCALE DATA_SCALE ")
					.append( "     , a10.NULLS NULLABLE ")
					.append( "     , a10.COLUMN_ID COLUMN_SEQ ")
					.append( "     , a40.REMARKS COMMENTS ")
					.append( "     , a10.pkey  KEY_YES_NO ")
					.append( "     , case when a10.pkey = 'Y' then COLUMN_ID else null end KEY_SEQ ")
					.append( " FROM SYSCOLUMN a10 ")
					.append( "     JOIN SYSDOMAIN a20 ")
					.append( "        ON (a10.DOMAIN_ID =  a20.DOMAIN_ID ) ")
					.append( "      JOIN SYSTABLE a30 ")
					.append( "        ON (a10.TABLE_ID =  a30.TABLE_ID ) ")
					.append( "      JOIN SYSUSERPERMS a40 ")
					.append( "        ON (a30.CREATOR =  a40.USER_ID) ")
					.append( " WHERE a40.USER_NAME = '").append(escapeLiteral(owner)).append("' ")
					.toString();

					if(!Util.isEmpty(tablename)){
						query = new StringBuilder(query)
						.append(  " AND a30.TABLE_NAME in (")
						.append(tablename)
						.append(  ") ")
						.toString();
					}

					query = new StringBuilder(query).append("ORDER BY a30.TABLE_NAME, a10.COLUMN_ID  ")
					.toString();

			break;
		// As in getQueryTables, unknown codes return an empty string.
		default:

			query = "";
			break;
		}

		return query;
	}

	/**
	 * Doubles single quotes so the value cannot leave the SQL string literal it is placed in.
	 * A null value is returned unchanged.
	 */
	private static String escapeLiteral(String value){
		// For example, ab'c becomes ab''c, which SQL reads back as ab'c inside the surrounding
		// quotes. When owner is null, the callers' StringBuilder.append writes the four letters
		// null between the quotes.
		return value == null ? null : value.replace("'", "''");
	}
}
