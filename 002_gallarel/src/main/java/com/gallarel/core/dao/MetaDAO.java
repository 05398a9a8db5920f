/*
 * Builds catalog SQL text that lists the tables, or the columns of tables, in one schema, picking
 * one of several database dialects by an integer DBMS code. Each public method switches on that
 * code, concatenates a fixed SELECT with the owner value quoted inline, may append an IN filter
 * built from the tablename string, and returns the text without running it. The table query yields
 * a name, a numeric TYPE_NO and comments. The column query adds type, length, scale, nullability,
 * position and key details for each column. Codes not listed in a switch reach its default branch.
 */
package com.gallarel.core.dao;

import com.gallarel.util.Util;

/**
 * Holds only static builders with no fields, so the two methods share no state and can be called
 * in any order.
 */
public class MetaDAO
{
	/**
	 * Builds the table list query for the given DBMS code.
	 * tablename is inserted as-is into an IN (...) list; unknown codes yield "".
	 */
	public static String getQueryTables(int dbms, String owner, String tablename) {
		// Although query starts as null, every case assigns it before break and default sets "",
		// so the method never returns null.
		String query = null;

		// Codes that share a branch (1 and 11, 4 and 43, 14 and 15, 31, 34, 36, 37 and 40) get
		// identical SQL; to give one of them its own text, split its case label out of the group.
		switch (dbms) {
		case 1 : 
		// TYPE_NO encodes the object kind as 1 table, 2 view, 3 synonym, 4 sequence, 5
		// materialized view and 0 otherwise. The left join keeps objects with no ALL_TAB_COMMENTS
		// row, and their COMMENTS are null. Owner is wrapped in upper(), so scott becomes
		// a10.OWNER = upper('scott') and matches SCOTT. A null owner becomes the text 'null'
		// through Java string concatenation. Names of the recycle-bin form BIN$...==$0 are left
		// out.
		case 11 : { // Oracle
	        // 테이블, 뷰, SYNONYM, 시퀀스
			query  = "SELECT a10.OBJECT_NAME TABLE_NAME "
			       + " \t  , case when a10.OBJECT_TYPE = 'TABLE' then 1 "
			       + "\t\t\t when a10.OBJECT_TYPE = 'VIEW' then 2 "
			       + "\t\t\t when a10.OBJECT_TYPE = 'SYNONYM' then 3 "
			       + "\t\t\t when a10.OBJECT_TYPE = 'SEQUENCE' then 4 "
			       + "\t\t\t when a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5 "
			       + "\t\telse 0 end TYPE_NO "
			       + " \t  , a20.COMMENTS "
			       + "  FROM ALL_OBJECTS a10 "
			       + " \t    left outer join\tALL_TAB_COMMENTS a20 "
				   + " \t\ton\t(a10.OWNER = a20.OWNER "
				   + " \t\tand\ta10.OBJECT_NAME = a20.TABLE_NAME "
				   + " \t\tand\ta10.OBJECT_TYPE = a20.TABLE_TYPE) "
				   + " WHERE a10.OBJECT_TYPE in ('TABLE','VIEW','SYNONYM','SEQUENCE','MATERIALIZED VIEW') "
				   + "   AND a10.OBJECT_NAME not like 'BIN$%==$0' "
				   + "   AND a10.OWNER = upper('" + owner + "') ";
			// The caller passes a ready-made list of quoted names. For example 'EMP','DEPT'
			// produces in ('EMP','DEPT'). When Util.isEmpty reports tablename empty, no name
			// condition is added and every matching object of the owner is listed. The other
			// branches follow the same filter rule.
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.TABLE_NAME in (" + tablename + ") ";
			}			
			break;
		}
		case 2 : { // SQL Server
			// XTYPE U gives TYPE_NO 1 and V gives 2. Descriptions come from SYSPROPERTIES rows
			// named MS_Description with smallid 0. Each is converted to char(50) and
			// right-trimmed, so a longer comment is cut to 50 characters and a missing one becomes
			// ''. No owner condition is built: rows are limited only to objects for which
			// permissions() is non-zero.
			query = "SELECT\ta10.NAME TABLE_NAME "
			      + "\t  , case when a10.XTYPE = 'U' then 1 "
			      + "\t\t\t when a10.XTYPE = 'V' then 2 "
			      + "\t\telse 0 end TYPE_NO "
			      + "\t  , rtrim(ISNULL(convert(char(50),a20.value), '')) AS COMMENTS "
			      + "   FROM SYSOBJECTS a10 "
			      + "\t\tleft outer join SYSPROPERTIES a20 "
			      + "\t\ton  (a10.ID = a20.ID "
			      + "\t\tand\ta20.smallid = 0 "
			      + "\t\tand\ta20.NAME = 'MS_Description') "
			      + " WHERE a10.XTYPE in ('U','V') "
			      + "   AND permissions(a10.ID) != 0 ";
			if(!Util.isEmpty(tablename)) {
				query += "   AND a10.NAME in (" + tablename + ") ";
			}
			break;
		}
		case 21 : { // SQL Server
			// Same shape as code 2, but descriptions come from SYS.EXTENDED_PROPERTIES, matched on
			// MAJOR_ID with MINOR_ID 0. Only object-level descriptions are joined, not column
			// ones.
			query = "SELECT\ta10.NAME as TABLE_NAME "
			      + "\t  , case when a10.XTYPE = 'U' then 1 "
			      + "\t\t\t when a10.XTYPE = 'V' then 2 "
			      + "\t\telse 0 end TYPE_NO "
			      + "\t  , rtrim(ISNULL(convert(char(50), a20.value), '')) as COMMENTS "
			      + "  FROM SYSOBJECTS a10 "
			      + "\t\tleft outer join SYS.EXTENDED_PROPERTIES a20 "
			      + "\t\ton\t(a10.ID = a20.MAJOR_ID "
			      + "\t\tand\ta20.MINOR_ID = 0 "
			      + "\t\tand\ta20.NAME = 'MS_Description') "
			      + " WHERE a10.XTYPE in ('U','V') "
			      + "   AND permissions(a10.ID) != 0 ";
			if(!Util.isEmpty(tablename)) {
				query += "   AND a10.NAME in (" + tablename + ") ";
			}
			break;
		}
		case 23 : { // SQL Server
			// Identical to code 21 except for the visibility test. HAS_PERMS_BY_NAME checks SELECT
			// permission on the current database as a whole, so either every object row passes or
			// none does, instead of a test on each object.
			query = "SELECT\ta10.NAME as TABLE_NAME "
			      + "\t  , case when a10.XTYPE = 'U' then 1 "
			      + "\t\t\t when a10.XTYPE = 'V' then 2 "
			      + "\t\telse 0 end TYPE_NO "
			      + "\t  , rtrim(ISNULL(convert(char(50), a20.value), '')) as COMMENTS "
			      + "  FROM SYSOBJECTS a10 "
			      + "\t\tleft outer join SYS.EXTENDED_PROPERTIES a20 "
			      + "\t\ton\t(a10.ID = a20.MAJOR_ID "
			      + "\t\tand\ta20.MINOR_ID = 0 "
			      + "\t\tand\ta20.NAME = 'MS_Description') "
			      + " WHERE a10.XTYPE in ('U','V') "
			      + "   AND HAS_PERMS_BY_NAME(db_name(), 'DATABASE', 'SELECT') != 0 ";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.NAME in (" + tablename + ") ";
			}
			break;
		}
		case 4 : //DB2
		case 43 : { //DB2
			// From sysibm.systables, TYPE_NO is 1 for T and 2 for V. The creator is trimmed before
			// it is compared with owner, and the comparison is exact, so owner must match the
			// catalog's letter case. The name column is aliased OBJECT_NAME here rather than
			// TABLE_NAME, so a reader of the rows must use that alias or the column position.
			query  = "SELECT a10.NAME OBJECT_NAME "
				   + " \t  , case when a10.TYPE = 'T' then 1 "
			       + " \t         when a10.TYPE = 'V' then 2 "
				   + " \t\telse 0 end TYPE_NO "
				   + " \t  , a10.REMARKS COMMENTS "
				   + "  FROM sysibm.systables a10 "
				   + "  WHERE a10.type in ('T','V') "
				   + "   AND trim(a10.creator) = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a10.NAME in (" + tablename + ") ";
			}
			break;
		}
		case 7 : { // Teradata
			// DBC.TABLES is keyed by DATABASENAME, so owner is the database name here. TABLEKIND T
			// maps to 1 and V maps to 2.
			query = "SELECT\ta10.TABLENAME\tTABLE_NAME"
				  + "   \t  , case when a10.TABLEKIND = 'T' then\t1"
				  + "   \t\t\t when a10.TABLEKIND = 'V' then\t2"
				  + "   \t\t else 0 end\tTYPE_NO"
				  + "   \t  , a10.COMMENTSTRING\tCOMMENTS"
				  + "   FROM DBC.TABLES  a10"
				  + "  WHERE a10.TABLEKIND in ('T','V')"
				  + "    AND a10.DATABASENAME = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += "   AND a10.TABLENAME in (" + tablename + ") ";
			}
			break;
		}
		case 8 : { // CUBRID
			// The CASE has no ELSE, and the rows are not limited to CLASS or VCLASS, so any other
			// class type gets a null TYPE_NO. Table comments are the _cub_schema_comments rows
			// whose column_name is '*', matched on name without regard to case. System classes are
			// dropped by is_system_class = 'NO'.
			query  = "SELECT a10.class_name TABLE_NAME"
				   + "       , CASE WHEN a10.class_type = 'CLASS' THEN 1"
				   + "              WHEN a10.class_type = 'VCLASS' THEN 2"
				   + "         END TYPE_NO"
				   + "       , a20.description COMMENTS"
				   + "   FROM db_class a10"
				   + "        LEFT OUTER JOIN _cub_schema_comments a20"
				   + "          ON (UPPER(a10.class_name) =  UPPER(a20.table_name) AND a20.column_name = '*')"
				   + "  WHERE  a10.owner_name = '" + owner + "' "
				   + "   AND  a10.is_system_class = 'NO' ";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.class_name in (" + tablename + ") ";
			}		
			break;
		}
		case 9 : { // SQL Anywhere
			// The owner is resolved by joining SYSTABLE.CREATOR to SYSUSERPERMS.USER_ID and
			// matching user_name. BASE maps to 1 and VIEW to 2, and the CASE result also passes
			// through TRIM. The first column has no alias, so it is read by position.
			query = "SELECT TRIM(a10.TABLE_NAME)"
			      + "  \t  , TRIM(CASE WHEN a10.TABLE_TYPE = 'BASE' THEN 1 WHEN a10.TABLE_TYPE = 'VIEW' THEN 2 END) TYPE_NO"
			      + "  \t  , TRIM(a10.REMARKS)  COMMENTS"
			      + "   FROM\tSYSTABLE a10, SYSUSERPERMS a20"
			      + "   WHERE\ta10.CREATOR = a20.USER_ID"
			      + "    AND\ta10.TABLE_TYPE in ('BASE','VIEW')"
			      + "    AND a20.user_name = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a10.TABLE_NAME in (" + tablename + ") ";
			}	
			break;
		}
		case 14 :
		case 15 : { // MySQL
			// Owner is compared with table_schema, so for this dialect it names the database.
			// TABLE_TYPE BASE TABLE maps to 1, VIEW to 2, and any other type to 0. IFNULL turns a
			// missing comment into ''.
			query  = "SELECT  a10.TABLE_NAME"
				   + "       , CASE WHEN  a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
				   + "              WHEN  a10.TABLE_TYPE = 'VIEW' THEN 2"
				   + "         ELSE 0 END AS TYPE_NO"
				   + "   \t   , IFNULL( a10.TABLE_COMMENT, '') COMMENTS"
			       + "   FROM INFORMATION_SCHEMA.TABLES a10"
				   + "  WHERE a10.table_schema = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += "   AND a10.TABLE_NAME in (" + tablename + ") ";
			}
			break;
		}
		case 31 : 
		case 34 : 
		case 36 : 
		case 37 : 
		case 40 : { // PostgreSQL catalog
			// Owner is matched against TABLE_CATALOG, the database name, and the schema is fixed
			// to public, so objects in other schemas are not listed. COMMENTS comes from a
			// correlated subquery through obj_description on the pg_class row with the same
			// relname, limited to relations visible on the search path. TYPE_NO has no ELSE, so
			// table types other than BASE TABLE or VIEW get null.
			query = "SELECT a10.TABLE_NAME"
			      + "       , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
			      + "              WHEN a10.TABLE_TYPE = 'VIEW' THEN 2"
			      + "         END AS TYPE_NO"
			      + "       , (SELECT pg_catalog.obj_description(oid, 'pg_class')"
			      + "           FROM pg_catalog.pg_class"
			      + "          WHERE relkind IN ('r','')"
			      + "            AND relname = a10.table_name"
			      + "            AND pg_catalog.pg_table_is_visible(oid)) AS COMMENTS"
			      + "   FROM INFORMATION_SCHEMA.TABLES a10"
			      + "  WHERE a10.TABLE_CATALOG = '" + owner + "' "
			      + "   AND a10.TABLE_SCHEMA = 'public' ";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.TABLE_NAME in (" + tablename + ") ";
			}
			break;
		}
		case 91 : { // Sybase ASE
			// Neither owner nor a comment source is used: every SYSOBJECTS row of type U or V is
			// listed, and COMMENTS is always ''. WHERE 1 = 1 lets the type test and the optional
			// name filter both begin with AND.
			query = "SELECT a10.NAME as TABLE_NAME"
			      + "  \t  , CASE WHEN a10.TYPE = 'U' THEN 1 WHEN a10.TYPE = 'V' THEN 2 END AS TYPE_NO"
			      + "  \t  , ''  COMMENTS"
			      + "   FROM\tSYSOBJECTS a10"
			      + "   WHERE\t1 = 1"
			      + "   AND\ta10.TYPE in ('U','V') ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a10.TABLE_NAME in (" + tablename + ") ";
			}
			break;
		}
		case 42 : { //DB2
			// Produces the same SQL as codes 4 and 43, under its own case label.
			query = "SELECT a10.NAME OBJECT_NAME "
					  + " \t  , case when a10.TYPE = 'T' then 1 "
					  + " \t         when a10.TYPE = 'V' then 2 "
					  + " \t\telse 0 end TYPE_NO "
					  + " \t  , a10.REMARKS COMMENTS "
					  + "  FROM sysibm.systables a10 "
					  + "  WHERE a10.type in ('T','V') "
					  + "   AND trim(a10.creator) = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a10.NAME in (" + tablename + ") ";
			}
			break;
		}
		default : 
			// An unknown code returns an empty string rather than null, so a caller can detect it
			// by checking for "" before executing.
			query = "";
		}
		
		return query;
	}
	
	
	/**
	 * Builds the column list query for the given DBMS code.
	 * tablename is inserted as-is into an IN (...) list; unknown codes yield "".
	 */
	public static String getQueryColumns(int dbms, String owner, String tablename) {
		// As in getQueryTables, every case assigns query and default gives "", so null is never
		// returned. Each branch appends its name filter first and its ORDER BY last, which keeps
		// the IN condition inside the WHERE clause. Swapping those two appends would put a
		// condition after ORDER BY.
		String query = null;
		
		switch (dbms) {
		case 1 : 
		case 11 : { // Oracle
			// Starts from ALL_OBJECTS and left-joins the columns, the column comments and a
			// primary-key subquery, so a selected object with no column rows still appears once
			// with null column fields. It excludes PLAN_TABLE, table partitions, BIN$...$0 names
			// and objects not in VALID status. The key subquery v10 is joined on the a30 comment
			// row's owner, table and column. KEY_YES_NO is 'Y' only when that match has
			// CONSTRAINT_TYPE P, and KEY_SEQ is the column's POSITION in the key. For example, the
			// second column of a two-column key gives Y and 2.
			query  = "SELECT a10.OBJECT_NAME AS TABLE_NAME"
			       + "   , case when a10.OBJECT_TYPE = 'TABLE'  then 1"
			       + "      when a10.OBJECT_TYPE = 'VIEW'  then 2"
			       + "      when a10.OBJECT_TYPE = 'SYNONYM' then 3"
			       + "  \t when a10.OBJECT_TYPE = 'SEQUENCE' then 4"
			       + "     when a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5"
			       + "      end TYPE_NO"
			       + "    , a20.COLUMN_NAME"
			       + "    , a20.DATA_TYPE"
			       + "    , a20.DATA_LENGTH"
			       + "    , a20.DATA_SCALE"
			       + "    , a20.NULLABLE"
			       + "    , a20.COLUMN_ID AS COLUMN_SEQ"
			       + "   , a30.COMMENTS"
			       + "    , case"
			       + "    when v10.CONSTRAINT_TYPE is null then 'N'"
			       + "        when v10.CONSTRAINT_TYPE = 'P'  then 'Y'"
			       + "      else 'N' end KEY_YES_NO"
			       + "    , v10.POSITION KEY_SEQ"
			       + "     FROM ALL_OBJECTS a10"
			       + "    left outer join ALL_TAB_COLUMNS a20"
			       + "    on (a10.OWNER = a20.OWNER"
			       + "    and a10.OBJECT_NAME = a20.TABLE_NAME)"
			       + "    left outer join ALL_COL_COMMENTS a30"
			       + "    on (a20.OWNER = a30.OWNER"
			       + "    and a20.TABLE_NAME = a30.TABLE_NAME"
			       + "    and a20.COLUMN_NAME = a30.COLUMN_NAME)"
			       + "    left outer join (SELECT a40.OWNER"
			       + "          , a40.TABLE_NAME"
			       + "          , a50.COLUMN_NAME"
			       + "          , a50.POSITION"
			       + "          , a40.CONSTRAINT_TYPE"
			       + "        FROM ALL_CONSTRAINTS a40"
			       + "          left outer join ALL_CONS_COLUMNS a50"
			       + "          on (a40.OWNER = a50.OWNER"
			       + "          and a40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME"
			       + "          and a40.TABLE_NAME = a50.TABLE_NAME)"
			       + "        WHERE a40.CONSTRAINT_TYPE = 'P') v10"
			       + "    on (a30.OWNER = v10.OWNER"
			       + "    and a30.TABLE_NAME = v10.TABLE_NAME"
			       + "    and a30.COLUMN_NAME = v10.COLUMN_NAME)"
			       + "  WHERE a10.OBJECT_TYPE in ('SYNONYM','TABLE','VIEW','SEQUENCE','MATERIALIZED VIEW')"
			       + " AND a10.OWNER = upper('" + owner + "') "
			   	   + "AND a10.OBJECT_NAME <> 'PLAN_TABLE'  "
			   	   + "AND a10.OBJECT_TYPE <> 'TABLE PARTITION'  " 
			   	   + "AND a10.OBJECT_NAME not like 'BIN$%$0'  "
			   	   + "AND a10.STATUS = 'VALID'";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.OBJECT_NAME in upper(" + tablename + ") ";
			}
			// Sorting by object name, then COLUMN_ID, keeps each object's columns together in
			// their defined order.
			query += " ORDER BY a10.OBJECT_NAME, a20.COLUMN_ID ";	
			break;
		}
		case 2 : { // SQL Server
			// DATA_TYPE comes from SYSTYPES joined on XTYPE with STATUS = 2, and becomes '' when
			// no row matches. For XTYPE 106, 108, 231 or 239, DATA_LENGTH is PREC instead of
			// LENGTH. Only 106 and 108 carry SCALE; all others report 0. ISNULLABLE 0 gives
			// NULLABLE 'N' and any other value gives 'Y'. KEY_YES_NO is the INDID from
			// SYSINDEXKEYS restricted to index id 1, as text, or '0' when the column is not in it.
			// KEY_SEQ is its KEYNO, or 0. Column comments match sysproperties on smallid = colid
			// with type 4.
			query  = "SELECT\ta10.NAME    TABLE_NAME"
			       + "        , case\twhen a10.XTYPE = 'U' then 1"
			       + " \t\t\t\twhen a10.XTYPE = 'V' then 2"
			       + " \t\t\t\tend TYPE_NO"
			       + "        , a20.NAME  COLUMN_NAME"
			       + "        , coalesce(a40.NAME,'') DATA_TYPE"
			       + "        , case\twhen a20.XTYPE = '106' then a20.PREC"
			       + "          \t\twhen a20.XTYPE = '108' then a20.PREC"
			       + " \t\t\t\twhen a20.XTYPE = '231' then a20.PREC"
			       + " \t\t\t\twhen a20.XTYPE = '239' then a20.PREC"
			       + " \t\t\t\telse a20.LENGTH end DATA_LENGTH"
			       + "        , case\twhen a20.XTYPE = '106' then a20.SCALE"
			       + " \t\t\t\twhen a20.XTYPE = '108' then a20.SCALE"
			       + " \t\t\t\telse 0 end\tDATA_SCALE"
			       + "        , case\twhen a20.ISNULLABLE = 0 then 'N'"
			       + " \t\t\t\telse 'Y' end  NULLABLE"
			       + "        , a20.COLID COLUMN_SEQ"
			       + "        , rtrim(ISNULL(convert(char(50),a60.VALUE),'')) COMMENTS"
			       + "         , rtrim(coalesce(a50.INDID,'0'))\tKEY_YES_NO"
			       + "        , coalesce(a50.KEYNO,0)     \t\tKEY_SEQ"
			       + "  FROM\tSYSOBJECTS a10"
			       + " \t\tleft outer join SYSCOLUMNS a20"
			       + "        on  (a10.ID = a20.ID)"
			       + "        left outer join SYSCOMMENTS a30"
			       + "        on  (a10.ID = a30.ID)"
			       + "        left outer join SYSTYPES    a40"
			       + "        on  (a20.XTYPE = a40.XTYPE"
			       + " \t\tand a40.STATUS = 2)"
			       + "        left outer join SYSINDEXKEYS a50"
			       + "        on\t(a10.ID = a50.ID"
			       + " \t\tand\ta20.COLID = a50.COLID"
			       + " \t\tand\ta50.INDID = 1)"
			       + " \t\tleft outer join sysproperties a60"
			       + " \t\tON (a20.id = a60.id  AND a20.colid = a60.smallid"
			       + " \t\t              AND a60.type = 4 AND a60.name = 'MS_Description')"
			       + "\t WHERE a10.XTYPE in ('U','V') ";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.NAME in (" + tablename + ") ";
			}
			// Ordering by COLID lists each table's columns in their defined order.
			query += " ORDER BY a10.NAME, a20.COLID ";
			break;
		}
		case 4 : //DB2
		case 43 : { //DB2
			// Joins tables to columns on the trimmed creator and the table name. The creator
			// condition is a ? placeholder, so whoever executes this text must bind the schema
			// value as a parameter before running it. The table name column is aliased TABEL_NAME.
			// KEY_YES_NO is Y whenever keyseq is not null, and KEY_SEQ repeats that keyseq.
			query  = "SELECT a10.NAME TABEL_NAME"
			       + "    , case when a10.TYPE = 'T' then 1"
			       + "      when a10.TYPE = 'V' then 2"
			       + "      end TYPE_NO"
				   + "    , a20.NAME COLUMN_NAME"
				   + "    , a20.coltype DATA_TYPE"
				   + "     , a20.LENGTH DATA_LENGTH"
				   + "     , a20.SCALE  DATA_SCALE"
				   + "    , a20.NULLS  NULLABLE"
				   + "    , a20.COLNO  COLUMN_SEQ"
				   + "    , a20.REMARKS COMMENTS"
				   + "    , case when a20.keyseq is not null then 'Y'"
				   + "      else 'N' end KEY_YES_NO"
				   + "    , a20.keyseq KEY_SEQ"
				   + "   FROM sysibm.systables a10"
				   + "    join sysibm.syscolumns a20"
				   + "    on (trim(a10.creator) = trim(a20.tbcreator)"
				   + "   and a10.name = a20.tbname)"
				   + "  WHERE trim(a10.creator) = ?"
				   + "    AND a20.NAME is not null  ";	
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.NAME in (" + tablename + ") ";
			}
			query += " ORDER BY a10.NAME, a20.COLNO ";
			break;
		}
		case 7 : { // Teradata
			query = " SELECT\ta10.TABLENAME\t\tTABLE_NAME"
			      + "  \t\t, case\twhen a10.TABLEKIND = 'T' then\t1"
			      + "  \t\t\t\twhen a10.TABLEKIND = 'V' then\t2"
			      + "  \t\t\t\telse 0 end\tTYPE_NO"
			      + "  \t\t, a20.COLUMNNAME\tCOLUMN_NAME"
			      + "  \t\t, case\twhen a20.COLUMNTYPE = 'DA' then 'DATE'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'D'   then 'DECIMAL'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'CF'   then 'CHAR'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'CV'   then 'CHAR'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'I'   then 'DECIMAL'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'AT'   then 'TIME'"
			      + "  \t\t\t\twhen a20.COLUMNTYPE = 'TS'   then 'DATE'"
			      + "  \t\t\t\telse 'Unknown' end DATA_TYPE"
			      + "  \t\t, case\twhen a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH"
			      + "  \t\t, case\twhen a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE"
			      + "  \t\t, case\twhen a20.NULLABLE is null then 'N' else a20.NULLABLE end NULLABLE"
			      + "  \t\t, a20.COLUMNID\tCOLUMN_SEQ"
			      + "  \t\t, a20.COLUMNTITLE\tCOMMENTS"
			      + "  \t\t, case\twhen a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEY_YES_NO"
			      + "  \t\t, case\twhen a30.COLUMNPOSITION is null\tthen 0 else a30.COLUMNPOSITION end\tKEY_SEQ"
			      + "   FROM\tDBC.TABLES  a10"
			      + "   \t\tinner join\tDBC.COLUMNS\ta20"
			      + "   \t\ton\t(a10.DATABASENAME = a20.DATABASENAME"
			      + "   \t\tand\ta10.TABLENAME = a20.TABLENAME)"
			      + "   \t\tleft outer join\tDBC.INDICES\ta30"
			      + "   \t\ton\t(a20.DATABASENAME = a30.DATABASENAME"
			      + "   \t\tand\ta20.TABLENAME = a30.TABLENAME"
			      + "   \t\tand\ta20.COLUMNNAME = a30.COLUMNNAME"
			      + "   \t\tand\ta30.INDEXTYPE = 'P')"
			      + "  WHERE\ta10.TABLEKIND in ('T','V')"
			      + "    AND\ta10.DATABASENAME = '" + owner + "' ";			
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.TABLENAME in (" + tablename + ") ";
			}
			query += " ORDER BY a10.TABLENAME, a20.COLUMNID ";
			break;
		}
		case 8 : { // CUBRID
			// DATA_LENGTH is taken from code_set and DATA_PRECISION from prec. Column comments
			// match the table and column names without regard to case. KEY_YES_NO is Y when any
			// db_index_key row names the column, with KEY_SEQ set to its key_order, so membership
			// in any index key marks the column.
			query  ="\tSELECT a10.class_name TABLE_NAME"
			       +"      , case when a10.class_type = 'CLASS' then 1"
			       +"             when a10.class_type = 'VCLASS' then 2"
			       +"         end TYPE_NO"
			       +"      , a20.attr_name COLUMN_NAME"
			       +"      , a20.DATA_TYPE"
			       +"      , a20.code_set DATA_LENGTH"
			       +"      , a20.prec DATA_PRECISION"
			       +"      , a20.scale DATA_SCALE"
			       +"      , a20.is_nullable NULLABLE"
			       +"      , a20.def_order COLUMN_SEQ"
			       +"      , a30.description COMMENTS"
			       +"      , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y' END  KEY_YES_NO"
			       +"      , a40.key_order KEY_SEQ"
			       +"   FROM db_class a10, db_attribute a20"
			       +"       LEFT OUTER JOIN _cub_schema_comments a30"
			       +"         ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name))"
			       +"       LEFT OUTER JOIN db_index_key a40"
			       +"         ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name)"
			       +"  WHERE a10.is_system_class = 'NO'"
			       +"    AND a20.class_name = a10.class_name"
			       +"    AND a10.owner_name = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a10.class_name in (" + tablename + ") ";
			}
			// Sorted by def_order alone, so when several tables match, their rows interleave by
			// column position instead of being grouped per table.
			query += "ORDER BY a20.def_order ";
			break;
		}
		case 9 : { // SQL Anywhere
			// All three joins are inner joins, so a column is listed only when its domain, table
			// and creator rows all exist. Owner is matched against USER_NAME. DATA_PRECISION is
			// the constant 0, and KEY_YES_NO is the pkey flag as stored. KEY_SEQ repeats COLUMN_ID
			// for key columns, so a key column with COLUMN_ID 3 gets KEY_SEQ 3.
			query ="\tSELECT a30.TABLE_NAME"
		       	  +"       , case when a30.TABLE_TYPE = 'BASE' then 1"
		       	  +"             when a30.TABLE_TYPE = 'VIEW' then 2"
		       	  +"         end TYPE_NO"
			      +"      , a10.COLUMN_NAME COLUMN_NAME"
			      +"      , a20.DOMAIN_NAME DATA_TYPE"
			      +"      , a10.WIDTH DATA_LENGTH"
			      +"      , 0 AS DATA_PRECISION"
			      +"      , a10.SCALE DATA_SCALE"
			      +"      , a10.NULLS NULLABLE"
			      +"      , a10.COLUMN_ID COLUMN_SEQ"
			      +"      , a40.REMARKS COMMENTS"
			      +"      , a10.pkey  KEY_YES_NO"
			      +"      , case when a10.pkey = 'Y' then COLUMN_ID else null end KEY_SEQ"
			      +"   FROM SYSCOLUMN a10"
			      +"      JOIN SYSDOMAIN a20"
			      +"         ON (a10.DOMAIN_ID =  a20.DOMAIN_ID )"
			      +"       JOIN SYSTABLE a30"
			      +"         ON (a10.TABLE_ID =  a30.TABLE_ID )"
			      +"       JOIN SYSUSERPERMS a40"
			      +"         ON (a30.CREATOR =  a40.USER_ID)"
			      +"   WHERE a40.USER_NAME = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += " AND a30.TABLE_NAME in (" + tablename + ") ";
			}
			query += "ORDER BY a30.TABLE_NAME, a10.COLUMN_ID  ";
			break;
		}
		case 14 :
		case 15 : { // MySQL
			// TABLES and COLUMNS are joined on TABLE_NAME alone, and only a10 is filtered by
			// schema. KEY_YES_NO is Y when COLUMN_KEY is PRI, and KEY_SEQ then repeats
			// ORDINAL_POSITION. For example, a PRI column at position 3 yields Y and 3.
			query  = " SELECT a20.TABLE_NAME"
				   + "      , CASE WHEN  a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
				   + "             WHEN  a10.TABLE_TYPE = 'VIEW' THEN 2"
				   + "        END AS TYPE_NO"
				   + "      , a20.COLUMN_NAME"
				   + "      , a20.DATA_TYPE"
				   + "      , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
				   + "      , a20.NUMERIC_SCALE AS DATA_SCALE"
				   + "      , a20.IS_NULLABLE AS NULLABLE"
				   + "      , a20.ORDINAL_POSITION AS COLUMN_SEQ"
				   + "      , a20.COLUMN_COMMENT AS COMMENTS"
				   + "     , CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEY_YES_NO"
				   + "       , CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS KEY_SEQ"
				   + "   FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20"
				   + "  WHERE a10.TABLE_NAME = a20.TABLE_NAME"
				   + "    AND a10.table_schema = '" + owner + "' ";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.TABLE_NAME in (" + tablename + ") ";
			}
			// Orders by table, then ordinal position, so each table's columns come out in their
			// defined order.
			query += " ORDER BY a20.TABLE_NAME,a20.ORDINAL_POSITION ";
			break;
		}
		case 31 : 
		case 34 : 
		case 36 : 
		case 37 : 
		case 40 : { // PostgreSQL catalog
			// Owner is again the database name, the schema is fixed to public, and only BASE TABLE
			// and VIEW are kept. COMMENTS uses col_description on the pg_attribute row with the
			// same column name, a positive attnum and not dropped, under the pg_class row with the
			// same relname. Any column listed in KEY_COLUMN_USAGE for that table and column name
			// gets Y, with KEY_SEQ its position within the constraint.
			query = "SELECT a20.TABLE_NAME"
			      + "   , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
			      + "           WHEN a10.TABLE_TYPE = 'VIEW' THEN 2"
			      + "      END AS TYPE_NO"
			      + "    , a20.COLUMN_NAME"
			      + "   , a20.DATA_TYPE"
			      + "   , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
			      + "   , a20.NUMERIC_PRECISION AS DATA_PRECISION"
			      + "   , a20.NUMERIC_SCALE AS DATA_SCALE"
			      + "   , a20.IS_NULLABLE AS NULLABLE"
			      + "   , a20.ORDINAL_POSITION AS COLUMN_SEQ"
			      + "   , (SELECT pg_catalog.col_description(attrelid, attnum)"
			      + "        FROM pg_catalog.pg_attribute"
			      + "       WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)"
			      + "          AND attname = a20.column_name"
			      + "          AND attnum > 0"
			      + "          AND NOT attisdropped) AS COMMENTS" 
			      + "   , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEY_YES_NO"
			      + "   , a30.ORDINAL_POSITION AS KEY_SEQ"
			      + "           FROM INFORMATION_SCHEMA.TABLES a10"
			      + "      , INFORMATION_SCHEMA.COLUMNS a20"
			      + "   LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30"
			      + "      ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME"
			      + "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME"
			      + "     AND  a10.TABLE_CATALOG = '" + owner + "' "
			      + "   AND  a10.TABLE_SCHEMA = 'public' "
			      + "   AND  a10.TABLE_TYPE in ( 'BASE TABLE', 'VIEW')";
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.TABLE_NAME in (" + tablename + ") ";
			}
			query += " ORDER BY a20.TABLE_NAME, a20.ORDINAL_POSITION ";
			break;
		}
	    case 91 : { // Sybase ASE
		// Owner is a login name, mapped through SYSLOGINS.suid to the SYSUSERS uid that must own
		// the object. NULLABLE is 0 only when STATUS equals exactly 8, and 1 otherwise. A
		// sysindexes row with STATUS2 2, STATUS above 2048 and KEYCNT at least the column's COLID
		// marks the column Y, with KEY_SEQ set to its COLID. For example, KEYCNT 2 marks COLIDs 1
		// and 2. The first column is the bare NAME.
		query  = "SELECT a30.NAME"
		       + "       , CASE WHEN a30.TYPE = 'U' THEN 1"
		       + "             WHEN a30.TYPE = 'V' THEN 2"
		       + "         END AS TYPE_NO"
		       + "      , a10.NAME AS COLUMN_NAME"
		       + "        , a20.NAME AS DATA_TYPE"
		       + "      , a10.LENGTH AS DATA_LENGTH"
		       + "      , a10.PREC AS DATA_PRECISION"
		       + "      , a10.SCALE AS DATA_SCALE"
		       + "      , CASE a10.STATUS WHEN 8 THEN 0 ELSE 1 END AS NULLABLE"
		       + "      , a10.COLID AS COLUMN_SEQ"
		       + "      , a50.TEXT AS COMMENTS"
		       + "       , CASE ISNULL(a60.ID, 0) WHEN 0 THEN 'N' ELSE 'Y' END AS KEY_YES_NO"
		       + "      , CASE ISNULL(a60.ID, 0) WHEN 0 THEN null ELSE a10.COLID END AS KEY_SEQ"
		       + "   FROM SYSCOLUMNS a10"
		       + "       INNER JOIN SYSTYPES a20"
		       + "         ON (a10.TYPE =  a20.TYPE AND a10.USERTYPE = a20.USERTYPE )"
		       + "       INNER  JOIN SYSOBJECTS a30"
		       + "         ON (a10.ID =  a30.ID AND a30.TYPE IN ('U','V') )"
		       + "       INNER JOIN (SELECT u.UID, u.NAME FROM SYSUSERS u INNER JOIN SYSLOGINS l on u.suid = l.suid and l.name = '" + owner + "' ) a40 "
		       + "        ON (a30.UID =  a40.UID) "
		       + "      LEFT OUTER JOIN syscomments a50 "
		       + "        ON (a10.ID = a50.ID AND a10.COLID = a50.COLID) "
		       + "      LEFT OUTER JOIN sysindexes a60 "
		       + "        ON  (a60.ID = a10.ID AND a60.KEYCNT >= a10.COLID AND a60.STATUS2 = 2 AND a60.STATUS > 2048 AND a60.KEYCNT > 0) ";
			// Here the name filter supplies the only WHERE clause, so it starts with WHERE rather
			// than AND. Without a tablename the query has no WHERE and is limited by its joins
			// alone.
			if(!Util.isEmpty(tablename)) {
				query += " WHERE a30.NAME IN (" + tablename + ") ";
			}
			query += "ORDER BY a30.TABLE_NAME, a10.COLUMN_ID  ";
			break;
		}
		case 21 : { // SQL Server
			// Same shape as code 2, with four differences. Types are joined on both XTYPE and
			// XUSERTYPE. Descriptions come from SYS.EXTENDED_PROPERTIES with CLASS 1 and MINOR_ID
			// equal to COLID. SYSINDEXKEYS is joined without an index-id condition, so KEY_YES_NO
			// holds the INDID of an index containing the column, as text, or '0'. SYSINDEXES a50
			// matches only indexes whose name begins with PK_.
			query  = "SELECT\ta10.NAME TABLE_NAME"
			       + " \t\t, case\twhen a10.XTYPE = 'U' then 1"
			       + " \t\t\t\twhen a10.XTYPE = 'V' then 2"
			       + " \t\t\t\telse 0 end TYPE_NO"
			       + " \t\t, a20.NAME COLUMN_NAME"
			       + " \t\t, coalesce(a30.NAME,'') DATA_TYPE"
			       + " \t\t, case\twhen a20.XTYPE = '106' then a20.PREC"
			       + " \t\t\t\twhen a20.XTYPE = '108' then a20.PREC"
			       + " \t\t\t\twhen a20.XTYPE = '231' then a20.PREC"
			       + " \t\t\t\twhen a20.XTYPE = '239' then a20.PREC"
			       + " \t\t\t\telse a20.LENGTH\tend DATA_LENGTH"
			       + " \t\t, case\twhen a20.XTYPE = '106' then a20.SCALE"
			       + " \t\t\t\twhen a20.XTYPE = '108' then a20.SCALE"
			       + " \t\t\t\telse 0\tend\tDATA_SCALE"
			       + " \t\t, case\twhen a20.ISNULLABLE = 0 then 'N'"
			       + " \t\t\t\telse 'Y' end  NULLABLE"
			       + " \t\t, a20.COLID COLUMN_SEQ"
			       + " \t\t, rtrim(ISNULL(convert(char(50),a60.VALUE),'')) COMMENTS"
			       + " \t\t, rtrim(coalesce(a40.INDID,'0')) KEY_YES_NO"
			       + "\t\t, coalesce(a40.KEYNO,0) KEY_SEQ"
			       + "   FROM SYSOBJECTS a10"
			       + " \t\tleft outer join SYSCOLUMNS a20"
			       + " \t\ton\t(a10.ID = a20.ID)"
			       + " \t\tleft outer join SYSTYPES a30"
			       + " \t\ton\t(a20.XTYPE = a30.XTYPE"
			       + " \t\tand\ta20.XUSERTYPE = a30.XUSERTYPE)"
			       + " \t\tleft outer join SYSINDEXKEYS a40"
			       + " \t\ton\t(a10.ID = a40.ID"
			       + " \t\tand\ta20.COLID = a40.COLID)"
			       + " \t\tleft outer join SYSINDEXES a50"
			       + " \t\ton\t(a10.ID = a50.ID"
			       + " \t\tand\ta40.INDID = a50.INDID"
			       + " \t\tand\ta50.NAME like 'PK_%')"
			       + " \t\tleft outer join SYS.EXTENDED_PROPERTIES a60"
			       + " \t\ton\t(a20.ID = a60.MAJOR_ID"
			       + " \t\tand\ta20.COLID = a60.MINOR_ID"
			       + " \t\tand\ta60.CLASS = 1"
			       + " \t\tand\ta60.NAME = 'MS_Description')"
			       + "  WHERE a10.XTYPE in ('U', 'V')"
			       + "    AND permissions(a10.ID) != 0 ";
					if(!Util.isEmpty(tablename)) {
						query += "AND\ta10.NAME in (" + tablename + ") ";
					}
					query += " ORDER BY a10.NAME, a20.COLID ";
		
			break;
		}
		case 23 : { // SQL Server
			// Same as code 21, but the SELECT permission check covers the whole current database
			// instead of calling permissions() on each object.
			query = "SELECT\ta10.NAME TABLE_NAME"
			      + " \t\t, case\twhen a10.XTYPE = 'U' then 1"
			      + " \t\t\t\twhen a10.XTYPE = 'V' then 2"
			      + " \t\t\t\telse 0 end TYPE_NO"
			      + " \t\t, a20.NAME COLUMN_NAME"
			      + " \t\t, coalesce(a30.NAME,'') DATA_TYPE"
			      + " \t\t, case\twhen a20.XTYPE = '106' then a20.PREC"
			      + " \t\t\t\twhen a20.XTYPE = '108' then a20.PREC"
			      + " \t\t\t\twhen a20.XTYPE = '231' then a20.PREC"
			      + " \t\t\t\twhen a20.XTYPE = '239' then a20.PREC"
			      + " \t\t\t\telse a20.LENGTH\tend DATA_LENGTH"
			      + " \t\t, case\twhen a20.XTYPE = '106' then a20.SCALE"
			      + " \t\t\t\twhen a20.XTYPE = '108' then a20.SCALE"
			      + " \t\t\t\telse 0\tend\tDATA_SCALE"
			      + " \t\t, case\twhen a20.ISNULLABLE = 0 then 'N'"
			      + " \t\t\t\telse 'Y' end  NULLABLE"
			      + " \t\t, a20.COLID COLUMN_SEQ"
			      + " \t\t, rtrim(ISNULL(convert(char(50),a60.VALUE),'')) COMMENTS"
		          + " \t\t, rtrim(coalesce(a40.INDID,'0')) KEY_YES_NO"
		          + "\t\t, coalesce(a40.KEYNO,0) KEY_SEQ"
		          + "   FROM SYSOBJECTS a10"
			      + " \t\tleft outer join SYSCOLUMNS a20"
			      + " \t\ton\t(a10.ID = a20.ID)"
			      + " \t\tleft outer join SYSTYPES a30"
			      + " \t\ton\t(a20.XTYPE = a30.XTYPE"
			      + " \t\tand\ta20.XUSERTYPE = a30.XUSERTYPE)"
			      + " \t\tleft outer join SYSINDEXKEYS a40"
			      + " \t\ton\t(a10.ID = a40.ID"
			      + " \t\tand\ta20.COLID = a40.COLID)"
			      + " \t\tleft outer join SYSINDEXES a50"
			      + " \t\ton\t(a10.ID = a50.ID"
			      + " \t\tand\ta40.INDID = a50.INDID"
			      + " \t\tand\ta50.NAME like 'PK_%')"
			      + " \t\tleft outer join SYS.EXTENDED_PROPERTIES a60"
			      + " \t\ton\t(a20.ID = a60.MAJOR_ID"
			      + " \t\tand\ta20.COLID = a60.MINOR_ID"
			      + " \t\tand\ta60.CLASS = 1"
			      + " \t\tand\ta60.NAME = 'MS_Description')" 
	       		  + "  WHERE a10.XTYPE in ('U', 'V')"
	       		  + "    AND HAS_PERMS_BY_NAME(db_name(), 'DATABASE', 'SELECT') != 0 ";
				if(!Util.isEmpty(tablename)) {
					query += "AND\ta10.NAME in (" + tablename + ") ";
				}
				query += " ORDER BY a10.NAME, a20.COLID ";		
			break;
		}
		case 42 : { //DB2
			// Same as codes 4 and 43, except that the catalog names are written sysibm/systables
			// and sysibm/syscolumns with a slash. The creator ? placeholder still needs a bound
			// value.
			query  = "SELECT a10.NAME TABEL_NAME"
			       + "    , case when a10.TYPE = 'T' then 1"
			       + "      when a10.TYPE = 'V' then 2"
			       + "      end TYPE_NO"
				   + "    , a20.NAME COLUMN_NAME"
				   + "    , a20.coltype DATA_TYPE"
				   + "     , a20.LENGTH DATA_LENGTH"
				   + "     , a20.SCALE  DATA_SCALE"
				   + "    , a20.NULLS  NULLABLE"
				   + "    , a20.COLNO  COLUMN_SEQ"
				   + "    , a20.REMARKS COMMENTS"
				   + "    , case when a20.keyseq is not null then 'Y'"
				   + "      else 'N' end KEY_YES_NO"
				   + "    , a20.keyseq KEY_SEQ"
				   + "   FROM sysibm/systables a10"
				   + "    join sysibm/syscolumns a20"
				   + "    on (trim(a10.creator) = trim(a20.tbcreator)"
				   + "   and a10.name = a20.tbname)"
				   + "  WHERE trim(a10.creator) = ?"
				   + "    AND a20.NAME is not null  ";	
			if(!Util.isEmpty(tablename)) {
				query += "AND\ta10.NAME in (" + tablename + ") ";
			}
			query += " ORDER BY a10.NAME, a20.COLNO ";
			break;
		}
		default : 
			// An unknown code yields "" here too, never null.
			query = "";
		}
		
		return query;
	}
}
