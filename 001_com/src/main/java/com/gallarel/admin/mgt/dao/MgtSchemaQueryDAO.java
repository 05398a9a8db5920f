/*
 * Turns a numeric database type code plus owner and table names into catalog SQL text that lists a
 * schema's tables and views, a table's columns, or a table's primary-key columns. Each public
 * method switches on the code and concatenates one dialect's SELECT, and most branches alias their
 * result columns to one shared set of names so that rows from any dialect can be read the same
 * way. The five-argument column method and the key method first pick the schema and table to
 * filter on through getQueryOwner and getQueryTable, which treat codes 2, 21 and 23 apart from the
 * rest.
 */
package com.gallarel.admin.mgt.dao;

import com.gallarel.common.CLoger;

/**
 * Builds catalog queries as plain SQL text, chosen by a numeric database type code. Values go into
 * the text as quoted literals through escapeLiteral, not as bound parameters. An unrecognised code
 * yields null from every method.
 */
public class MgtSchemaQueryDAO
{

    /**
     * One static logger is shared by every instance and every method, and the methods use it only
     * to write the incoming type code at debug level before they build any SQL.
     */
    protected static CLoger cloger = new CLoger() ;

    /**
     * 목    적 : 데이터베이스(스키마)의 테이블, 뷰, 동의어 정보 목록을 반환
     */
    public String getTableListQuery( int dbType, String owner)
    {
        // The code is logged before the switch, so a code with no matching case still shows up in
        // the debug log even though the method then returns null.
        cloger.debug("Database NO : " + dbType );

        // reStr starts as null, and the switch below has no default branch, so any type code not
        // listed, such as 3 or 99, returns null instead of SQL text. Each case that matches sets
        // reStr once and leaves through its break.
        String reStr = null;
        switch(dbType)
        {
            //=============================================================================
            // ORACLE OBJECTS DESCRIPTIONS
            //=============================================================================
        case 1:

            // Three SELECTs are joined with UNION, which also drops rows that are exact
            // duplicates. The first lists materialized views and labels them 'VIEW'. The second
            // lists synonyms and takes their description from the comment on the table the synonym
            // points to, through TABLE_OWNER and TABLE_NAME. The third lists the ALL_TAB_COMMENTS
            // rows, replaces a null comment with a single space, and leaves out names that start
            // with BIN$. The owner text is escaped separately for each of the three filters.
            reStr = "  SELECT  S.OWNER AS SCHEMA_NAME        "
                    + ",S.OWNER        "
                    + ",S.OBJECT_NAME AS TABLE_NAME        "
                    + ",C.COMMENTS AS TABLE_DESC        "
                    + ",'VIEW' AS TABLE_TYPE   "
                    + "FROM ALL_OBJECTS S LEFT JOIN ALL_MVIEW_COMMENTS C     "
                    + "ON C.MVIEW_NAME = S.OBJECT_NAME    "
                    + "WHERE S.OBJECT_TYPE = 'MATERIALIZED VIEW'    "
                    + "AND S.OWNER = '" + escapeLiteral(owner) + "' "

                    + " UNION "

                    + " SELECT  A.OWNER SCHEMA_NAME "
                    + "        ,A.OWNER "
                    + "        ,SYNONYM_NAME AS TABLE_NAME "
                    + "        ,(SELECT COMMENTS FROM ALL_TAB_COMMENTS "
                    + "\t\t      WHERE OWNER = A.TABLE_OWNER AND TABLE_NAME = A.TABLE_NAME) AS TABLE_DESC "
                    + "        ,'SYNONYM' AS TABLE_TYPE "
                    + "  FROM ALL_SYNONYMS A "
                    + " WHERE A.OWNER  = '" + escapeLiteral(owner) + "' "

                    + " UNION "

                    + " SELECT OWNER SCHEMA_NAME "
                    + "        ,OWNER "
                    + "        ,TABLE_NAME "
                    + "       ,NVL(COMMENTS,' ') AS TABLE_DESC "
                    + "       ,TABLE_TYPE "
                    + "  FROM ALL_TAB_COMMENTS "
                    + " WHERE TABLE_NAME NOT LIKE 'BIN$%%' "
                    + "   AND OWNER = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        //=============================================================================
        // SQL SERVER OBJECTS DESCRIPTIONS
        //=============================================================================
        case 2:

            // In this query the owner parameter is compared with DB_NAME(), so it has to be the
            // database name and not a schema. TABLE_NAME is built as user name, a dot and the
            // object name, for example dbo.ORDERS. TABLE_TYPE returns the raw XTYPE code 'U' or
            // 'V', not the words TABLE or VIEW. PERMISSIONS(O.ID) != 0 keeps only objects on which
            // the current login holds some permission.
            reStr = "  SELECT S.NAME AS SCHEMA_NAME        "
                    + ",S.NAME AS OWNER        "
                    + ",USER_NAME(U.UID) + '.' + O.NAME AS TABLE_NAME        "
                    + ",RTRIM(ISNULL( CONVERT( CHAR(50),P.VALUE), ''))  AS TABLE_DESC        "
                    + ",O.XTYPE AS TABLE_TYPE   "
                    + "FROM  MASTER..SYSDATABASES S LEFT JOIN %s..SYSUSERS U  "
                    + "ON S.SID = U.SID        "
                    + "LEFT  JOIN %s..SYSOBJECTS O ON U.UID = O.UID        "
                    + "LEFT JOIN %s..SYSPROPERTIES P ON O.ID = P.ID AND P.SMALLID = 0 AND P.NAME = 'MS_DESCRIPTION'  "
                    + "WHERE DB_NAME() = '" + escapeLiteral(owner) + "' "
                    + "   AND O.XTYPE IN ('U', 'V') "
                    + "   AND PERMISSIONS(O.ID) != 0  "
                    ;

            break ;
        //=============================================================================
        // DB2 OBJECTS DESCRIPTIONS
        //=============================================================================
        case 4:

            // Rows come from SYSIBM.SYSTABLES and are filtered on DEFINER. The CASE turns type T
            // into 'TABLE' and V into 'VIEW'. Any other type falls through the CASE with no ELSE,
            // so its TABLE_TYPE is null.
            reStr = "  SELECT  NAME SCHEMA_NAME        "
                    + ",DEFINER AS OWNER        "
                    + ",NAME AS TABLE_NAME         "
                    + ",REMARKS AS TABLE_DESC        "
                    + ",CASE WHEN TYPE  = 'T' THEN 'TABLE'              "
                    + "WHEN TYPE  = 'V' THEN 'VIEW'         "
                    + "END AS TABLE_TYPE  "
                    + "FROM  SYSIBM.SYSTABLES  "
                    + "WHERE  DEFINER = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        //=============================================================================
        // TERADATA OBJECTS DESCRIPTIONS
        //=============================================================================
        case 7:

            // The inner query reads DBC.TABLES for the owner and renames the columns. The outer
            // query then trims every result column, so padded catalog values come back without
            // trailing blanks. NULLIF turns a comment made of a single space into null. TABLEKIND
            // values other than T and V get a null TABLE_TYPE.
            reStr = "  SELECT  TRIM(SCHEMA_NAME) AS SCHEMA_NAME        "
                    + ",TRIM(OWNER) AS OWNER        "
                    + ",TRIM(TABLE_NAME) AS TABLE_NAME        "
                    + ",TRIM(TABLE_DESC) AS TABLE_DESC        "
                    + ",TRIM(TABLE_TYPE) AS TABLE_TYPE\t\t\t\t  "
                    + "FROM ( SELECT DATABASENAME SCHEMA_NAME                "
                    + ",DATABASENAME OWNER\t               "
                    + ",TABLE_NAME\t               "
                    + ",NULLIF(COMMENTSTRING,' ') TABLE_DESC                "
                    + ",CASE WHEN TRIM(TABLEKIND)  = 'T' THEN\t'TABLE'                      "
                    + "WHEN TRIM(TABLEKIND)  = 'V' THEN\t'VIEW'                 "
                    + "END TABLE_TYPE            "
                    + "FROM DBC.TABLES           "
                    + "WHERE OWNER = '" + escapeLiteral(owner) + "' "
                    + "       ) RS "
                    ;

            break ;
        //=============================================================================
        // CUBRID OBJECTS DESCRIPTIONS
        //=============================================================================
        case 8:

            // The table-level comment is the _cub_schema_comments row whose column_name is '*'.
            // The join also matches the class name case-insensitively through UPPER on both sides.
            // Rows whose is_system_class is not 'NO' are left out.
            reStr = "  SELECT  T.OWNER_NAME AS SCHEMA_NAME        "
                    + ",T.OWNER_NAME AS OWNER        "
                    + ",T.CLASS_NAME AS TABLE_NAME \t      "
                    + ",O.DESCRIPTION AS TABLE_DESC \t      "
                    + ",CASE WHEN T.CLASS_TYPE = 'CLASS' THEN 'TABLE'              "
                    + "WHEN T.CLASS_TYPE = 'VCLASS' THEN 'VIEW'         "
                    + "END AS TABLE_TYPE   "
                    + "FROM  db_class T LEFT OUTER JOIN _cub_schema_comments O     "
                    + "ON  (UPPER(T.class_name) =  UPPER(O.table_name) AND O.column_name = '*') \t"
                    + "WHERE  is_system_class = 'NO' \t\t   "  // 시스템 테이블 제외처리
                    + "AND UPPER(T.class_name) = UPPER(O.table_name)    "
                    + "AND  T.OWNER_NAME = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        //=============================================================================
        // SYBASE OBJECTS DESCRIPTIONS
        //=============================================================================
        case 9:

            // Each SYSTABLE row is paired with its creator in SYSUSERPERMS, and the owner is
            // compared with the trimmed USER_NAME. A TABLE_TYPE of 'BASE' is renamed 'TABLE', and
            // every other type is passed through as it is stored.
            reStr = "  SELECT  TRIM(B.USER_NAME) SCHEMA_NAME        "
                    + ",TRIM(B.USER_NAME) AS OWNER        "
                    + ",TRIM(A.TABLE_NAME) AS TABLE_NAME        "
                    + ",TRIM(A.REMARKS) AS TABLE_DESC        "
                    + ",TRIM(CASE WHEN TABLE_TYPE = 'BASE'  THEN 'TABLE' ELSE TABLE_TYPE END) AS TABLE_TYPE   "
                    + "FROM  SYSTABLE A        "
                    + ",SYSUSERPERMS B  "
                    + "WHERE  A.CREATOR = B.USER_ID    "
                    + "AND TRIM(B.USER_NAME) = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 11:

            // Tables, views and synonyms each come from their own catalog view, joined by name to
            // ALL_TAB_COMMENTS with a matching TABLE_TYPE of TABLE, VIEW or SYNONYM. The three
            // results are then merged with UNION, and each branch filters on the owner escaped on
            // its own.
            reStr = "    SELECT  T.OWNER AS SCHEMA_NAME         "
                    + ",T.OWNER AS OWNER         "
                    + ",T.TABLE_NAME         "
                    + ",C.COMMENTS AS TABLE_DESC         "
                    + ",C.TABLE_TYPE AS TABLE_TYPE      "
                    + "FROM ALL_TABLES T, ALL_TAB_COMMENTS C     "
                    + "WHERE C.TABLE_NAME = T.TABLE_NAME       "
                    + "AND C.TABLE_TYPE ='TABLE'      "
                    + "AND T.OWNER = '" + escapeLiteral(owner) + "' "

                    + "  UNION  "

                    + " SELECT  V.OWNER AS SCHEMA_NAME "
                    + "        ,V.OWNER AS OWNER "
                    + "        ,V.VIEW_NAME AS TABLE_NAME "
                    + "        ,C.COMMENTS AS TABLE_DESC "
                    + "        ,C.TABLE_TYPE "
                    + "    FROM ALL_VIEWS V, ALL_TAB_COMMENTS C  "
                    + "   WHERE C.TABLE_NAME = V.VIEW_NAME  "
                    + "     AND C.TABLE_TYPE ='VIEW' "
                    + "     AND V.OWNER = '" + escapeLiteral(owner) + "' "

                    + "  UNION  "

                    + " SELECT  S.OWNER AS SCHEMA_NAME "
                    + "        ,S.OWNER AS OWNER "
                    + "        ,S.SYNONYM_NAME AS TABLE_NAME "
                    + "        ,C.COMMENTS AS TABLE_DESC "
                    + "        ,C.TABLE_TYPE AS TABLE_TYPE "
                    + "    FROM ALL_SYNONYMS S, ALL_TAB_COMMENTS C "
                    + "   WHERE C.TABLE_NAME = S.SYNONYM_NAME  "
                    + "     AND C.TABLE_TYPE ='SYNONYM'"
                    + "     AND S.OWNER = '" + escapeLiteral(owner) + "' "
                    + " "
                    ;

            break ;
        // Codes 14 and 15 fall through to the same query.
        case 14 :
        case 15 :

            // INFORMATION_SCHEMA.TABLES is filtered on TABLE_SCHEMA, so owner here names a schema.
            // 'SYSTEM VIEW' and 'BASE TABLE' are both reported as 'TABLE', 'VIEW' stays 'VIEW',
            // and any other type is null. IFNULL makes a missing comment an empty string.
            reStr = "  SELECT  TABLE_SCHEMA AS SCHEMA_NAME        "
                    + ",TABLE_SCHEMA AS OWNER        "
                    + ",TABLE_NAME        "
                    + ",IFNULL(TABLE_COMMENT, '') AS TABLE_DESC         "
                    + ",CASE WHEN TABLE_TYPE = 'SYSTEM VIEW' THEN 'TABLE'               "
                    + "WHEN TABLE_TYPE = 'BASE TABLE' THEN 'TABLE'               "
                    + "WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW'          "
                    + "END AS TABLE_TYPE    "
                    + "FROM  INFORMATION_SCHEMA.TABLES  "
                    + "WHERE TABLE_SCHEMA = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        // Codes 21 and 23 fall through to one query, which reads the SYS catalog views and not the
        // SYS* compatibility tables that code 2 uses.
        case 21:
        case 23:
            // TABLE_NAME is schema name, a dot and the object name, the same schema.table form
            // that getQueryTable builds for these codes. The description is the extended property
            // with MINOR_ID 0, which belongs to the object and not to a column. It is cut to 50
            // characters by CHAR(50), and RTRIM removes the padding. As in case 2, owner is
            // compared with DB_NAME().
            reStr = "  SELECT  DB_NAME() AS SCHEMA_NAME        "
                    + ",DB_NAME() AS OWNER        "
                    + ",S.NAME + '.' + O.NAME    AS TABLE_NAME        "
                    + ",RTRIM(ISNULL( CONVERT( CHAR(50),D.VALUE), ''))  AS TABLE_DESC        "
                    + ",CASE O.TYPE  WHEN 'U' THEN 'TABLE'  WHEN 'V' THEN 'VIEW' END AS TABLE_TYPE   "
                    + "FROM  SYS.OBJECTS O  "
                    + "LEFT JOIN SYS.SCHEMAS S ON S.SCHEMA_ID = O.SCHEMA_ID          "
                    + "LEFT JOIN SYS.EXTENDED_PROPERTIES D ON D.MAJOR_ID = O.OBJECT_ID AND D.MINOR_ID = 0  "
                    + "WHERE DB_NAME() = '" + escapeLiteral(owner) + "' "
                    + "   AND TYPE IN ('U', 'V') "
                    ;

            break ;
        // Codes 31 and 34 fall through to one query.
        case 31 :
        case 34 :
            // information_schema.tables is joined to pg_class on the table name so that
            // obj_description can read the comment by the relation's oid. NULLIF followed by
            // COALESCE returns an empty string both when there is no comment and when the comment
            // is empty. Types other than BASE TABLE and VIEW get a null TABLE_TYPE.
            reStr = " SELECT  T.TABLE_SCHEMA AS SCHEMA_NAME       "
                            + ",T.TABLE_SCHEMA AS OWNER      "
                            + ",T.TABLE_NAME       "
                            + ",COALESCE(NULLIF(pg_catalog.obj_description(P.oid,'pg_class'),''),'') AS TABLE_DESC       "
                            + ",CASE WHEN TABLE_TYPE = 'BASE TABLE' THEN 'TABLE'             "
                            + "WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW'        "
                            + "END AS TABLE_TYPE   "
                            + "FROM information_schema.tables T        "
                            + "JOIN  pg_class P ON T.TABLE_NAME = P.relname  "
                            + "WHERE  T.TABLE_SCHEMA = '" + escapeLiteral(owner) + "' "
                            ;
                break ;

        case 32 :

            // TABLES and VIEWS are each left-joined to COMMENTS on the object name, so an object
            // without a comment still appears with a null TABLE_DESC. Each half sets its
            // TABLE_TYPE as a constant, and UNION merges the halves.
            reStr = "  SELECT  T.TABLE_SCHEMA AS SCHEMA_NAME        "
                    + ",T.TABLE_SCHEMA AS OWNER        "
                    + ",T.TABLE_NAME        "
                    + ",C.COMMENT TABLE_DESC        "
                    + ",'TABLE' AS TABLE_TYPE   "
                    + "FROM  TABLES T LEFT OUTER JOIN COMMENTS C ON T.TABLE_NAME = C.OBJECT_NAME  "
                    + "WHERE  T.TABLE_SCHEMA = '" + escapeLiteral(owner) + "' "
                    + "\tUNION  "
                    + "SELECT  V.TABLE_SCHEMA AS SCHEMA_NAME "
                    + "       ,V.TABLE_SCHEMA AS OWNER "
                    + "       ,V.TABLE_NAME "
                    + "       ,C.COMMENT AS TABLE_DESC "
                    + "       ,'VIEW' AS TABLE_TYPE "
                    + "  FROM  VIEWS V LEFT OUTER JOIN COMMENTS C "
                    + "    ON  V.TABLE_NAME = C.OBJECT_NAME   "
                    + " WHERE  V.TABLE_SCHEMA = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 33 :

            // Only ALL_TABLES is read. ANNOTATION becomes the description, and TABLE_TYPE is
            // returned as the catalog stores it, without mapping.
            reStr = "  SELECT  SCHEMA_NAME        "
                    + ",SCHEMA_NAME AS OWNER        "
                    + ",TABLE_NAME        "
                    + ",ANNOTATION AS TABLE_DESC        "
                    + ",TABLE_TYPE    "
                    + "FROM ALL_TABLES  "
                    + "WHERE SCHEMA_NAME = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 35:

            // M$SYS_TABLES is joined to M$SYS_USERS on USER_ID, and the owner is matched on the
            // user's NAME. The description is always an empty string and the type is always
            // 'TABLE'.
            reStr = "  SELECT  S.NAME AS SCHEMA_NAME        "
                    + ",S.NAME AS OWNER        "
                    + ",T.NAME AS TABLE_NAME        "
                    + ",'' AS TABLE_DESC        "
                    + ",'TABLE' AS TABLE_TYPE    "
                    + "FROM M$SYS_TABLES T JOIN M$SYS_USERS S ON T.USER_ID = S.USER_ID   "
                    + "WHERE  S.NAME = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 40:

            // _V_OBJECTS supplies the owner, name, description and type directly. OBJTYPE is
            // passed through without being mapped to TABLE or VIEW.
            reStr = " SELECT  OWNER AS SCHEMA_NAME       "
                    + ",OWNER       "
                    + ",OBJNAME AS TABLE_NAME       "
                    + ",DESCRIPTION AS TABLE_DESC       "
                    + ",OBJTYPE AS TABLE_TYPE   "
                    + "FROM _V_OBJECTS  "
                    + "WHERE OWNER = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 41:

            // TRIM(OWNER) is used both in the output and in the comparison, so owner values padded
            // with blanks in the catalog still match the given owner. The description is an empty
            // string. TABLETYPE values other than T and V give a null type.
            reStr = "  SELECT  TRIM(OWNER) AS SCHEMA_NAME        "
                    + ",TRIM(OWNER) AS OWNER        "
                    + ",TABNAME AS TABLE_NAME        "
                    + ",'' AS TABLE_DESC        "
                    + ",CASE WHEN TABLETYPE = 'T'  THEN 'TABLE'              "
                    + "WHEN TABLETYPE = 'V' THEN 'VIEW'         "
                    + "END AS TABLE_TYPE   "
                    + "FROM systables   "
                    + "WHERE tabID > 99    "
                    + "AND TRIM(OWNER) = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 42:

            // No comment source is joined here, so TABLE_DESC repeats TABLE_NAME. Types other than
            // BASE TABLE and VIEW are reported as 'Unknown' instead of null.
            reStr = "  SELECT  TABLE_SCHEMA AS SCHEMA_NAME        "
                    + ",TABLE_SCHEMA AS OWNER \t      "
                    + ",TABLE_NAME        "
                    + ",TABLE_NAME AS TABLE_DESC \t      "
                    + ",CASE WHEN TABLE_TYPE = 'BASE TABLE' THEN 'TABLE' \t            "
                    + "WHEN TABLE_TYPE = 'VIEW' THEN 'VIEW' \t            "
                    + "ELSE 'Unknown'         "
                    + "END TABLE_TYPE \t "
                    + "FROM  SYSIBM.TABLES WHERE  TABLE_SCHEMA = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 43:

            // This is the same SYSIBM.SYSTABLES query as case 4, except that it filters on CREATOR
            // instead of DEFINER and returns CREATOR as OWNER.
            reStr = "  SELECT NAME SCHEMA_NAME        "
                    + ",CREATOR AS OWNER       "
                    + ",NAME AS TABLE_NAME        "
                    + ",REMARKS AS TABLE_DESC        "
                    + ",CASE WHEN TYPE  = 'T' THEN 'TABLE'             "
                    + "WHEN TYPE  = 'V' THEN 'VIEW'        "
                    + "END AS TABLE_TYPE  "
                    + "FROM SYSIBM.SYSTABLES  "
                    + "WHERE CREATOR = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 51:

            // A user's tables are found through the user's DEFAULT_SCHEMA, so owner is a user name
            // and the listing covers that user's default schema. The numeric TYPE 0 is shown as
            // 'TABLE' and 1 as 'VIEW'.
            reStr = "  SELECT  U.NAME AS SCHEMA_NAME        "
                    + ",U.NAME AS OWNER \t      "
                    + ",T.NAME AS TABLE_NAME \t      "
                    + ",'' AS TABLE_DESC \t      "
                    + ",CASE TYPE WHEN 0 THEN 'TABLE'                   "
                    + "WHEN 1 THEN 'VIEW'         "
                    + "END AS TABLE_TYPE \t "
                    + "FROM  TABLES T JOIN USERS U ON T.SCHEMA_ID = U.DEFAULT_SCHEMA   "
                    + "WHERE  U.NAME = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 52:

            // IITABLES is left-joined to IIDB_COMMENTS by object name, so tables without a comment
            // are kept with a null TABLE_DESC. Only TABLE_NAME is trimmed here.
            reStr = "  SELECT  TABLE_OWNER SCHEMA_NAME        "
                    + ",TABLE_OWNER AS OWNER        "
                    + ",TRIM(TABLE_NAME) AS TABLE_NAME        "
                    + ",C.LONG_REMARK AS TABLE_DESC \t      "
                    + ",CASE WHEN TABLE_TYPE = 'T'  THEN 'TABLE'               "
                    + "WHEN TABLE_TYPE = 'V' THEN 'VIEW'          "
                    + "END AS TABLE_TYPE \t "
                    + "FROM IITABLES T LEFT JOIN IIDB_COMMENTS C     "
                    + "ON T.TABLE_NAME = C.OBJECT_NAME  "
                    + "WHERE TABLE_OWNER = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        case 91:

            // The owner is compared with a login name in SYSLOGINS, reached through SYSUSERS.SUID,
            // and not with a database user name. The object comment comes from the SYSCOMMENTS row
            // whose COLID is null. Only types U and V are kept, and the result is ordered by
            // object name, which is the only table-list query here with an ORDER BY.
            reStr = " SELECT S.NAME AS SCHEMA_NAME      "
                    + ",S.NAME AS OWNER      "
                    + ",O.NAME AS TABLE_NAME       "
                    + ",C.TEXT AS TABLE_DESC      "
                    + ",CASE O.TYPE WHEN 'U' THEN 'TABLE'                    "
                    + "WHEN 'V' THEN 'VIEW'                    "
                    + "WHEN 'S' THEN 'SYSTEM TABLE'         "
                    + "END AS TABLE_TYPE   "
                    + "FROM  SYSOBJECTS O  "
                    + "JOIN SYSUSERS S ON O.UID = S.UID  "
                    + "INNER JOIN SYSUSERS U ON U.UID = O.UID  "
                    + "INNER JOIN SYSLOGINS L ON L.SUID = U.SUID AND L.NAME = '" + escapeLiteral(owner) + "' "
                    + "  LEFT OUTER JOIN SYSCOMMENTS C ON O.id = C.id AND C.COLID  IS NULL "
                    + " WHERE O.TYPE IN ('U','V') "
                    + " ORDER BY O.NAME "
                    ;

            break ;
        case 92:

            // The owner is matched on SCHEMAS.SCHEMA_OWNER, so every schema owned by that account
            // is listed, with the real schema name in SCHEMA_NAME. Tables, views and synonyms come
            // from three SELECTs merged by UNION, and synonyms get an empty description.
            reStr = "   SELECT  B.SCHEMA_NAME         "
                    + ",B.SCHEMA_OWNER AS OWNER         "
                    + ",A.TABLE_NAME         "
                    + ",A.COMMENTS AS TABLE_DESC         "
                    + ",'TABLE' AS TABLE_TYPE \t  "
                    + "FROM  TABLES A, SCHEMAS B  "
                    + "WHERE  A.SCHEMA_NAME = B.SCHEMA_NAME    "
                    + "AND  B.SCHEMA_OWNER = '" + escapeLiteral(owner) + "' "
                    + "\tUNION"
                    + "\tSELECT  B.SCHEMA_NAME "
                    + "        ,B.SCHEMA_OWNER AS OWNER "
                    + "        ,A.VIEW_NAME AS TABLE_NAME "
                    + "        ,A.COMMENTS AS TABLE_DESC "
                    + "        ,'VIEW' AS TABLE_TYPE "
                    + "\t  FROM  VIEWS A, SCHEMAS B"
                    + "\t WHERE  A.SCHEMA_NAME = B.SCHEMA_NAME"
                    + "    AND  B.SCHEMA_OWNER = '" + escapeLiteral(owner) + "' "
                    + "\t UNION "
                    + "\tSELECT  B.SCHEMA_NAME "
                    + "        ,B.SCHEMA_OWNER AS OWNER "
                    + "        ,A.SYNONYM_NAME AS TABLE_NAME "
                    + "        ,'' AS TABLE_DESC "
                    + "        ,'SYNONYM' AS TABLE_TYPE "
                    + "\t  FROM SYNONYMS A, SCHEMAS B"
                    + "  WHERE A.SCHEMA_NAME = B.SCHEMA_NAME"
                    + "    AND  B.SCHEMA_OWNER = '" + escapeLiteral(owner) + "' "
                    ;

            break ;
        }

        // A null result means the type code had no case above, and callers have to check for it
        // before running the text.
        return reStr;
    }

    /**
     * 목    적 : 테이블, 뷰, 동의어에 대한 쿼리 셋팅
     */
    public String getColumnListQuery( int dbType, String owner, String tname )
    {
        // Same logging as in getTableListQuery: the type code is written before any case is
        // chosen.
        cloger.debug("Database NO : " + dbType );

        String reStr = null;

        // As in getTableListQuery, there is no default case. An unlisted code returns null, and no
        // toUpperCase call runs in that case, so null names do not fail there.
        switch(dbType)
        {
            //=============================================================================
            // ORACLE OBJECTS Column DESCRIPTIONS
            //=============================================================================
        case 1:

            // owner and tname must be non-null, because toUpperCase runs on them before escaping.
            // Both sides are compared uppercased, so 'scott' finds SCOTT. DATA_TYPE_DESC adds the
            // size to the type: DATE stays DATE, NUMBER with precision 10 and scale 2 becomes
            // NUMBER(10,2), NUMBER with scale 0 or null becomes NUMBER(10), and VARCHAR2 of length
            // 30 becomes VARCHAR2(30). NULLABLE is 1 for 'Y' and 0 for anything else. The inner
            // join keeps only columns that have an ALL_COL_COMMENTS row.
            reStr = " SELECT A.OWNER      "
                    + ",A.TABLE_NAME      "
                    + ",A.COLUMN_NAME      "
                    + ",A.COLUMN_ID      "
                    + ",B.COMMENTS AS COLUMN_DESC     "
                    + ",A.DATA_TYPE      "
                    + ",A.DATA_LENGTH      "
                    + ",A.DATA_TYPE ||       "
                    + "CASE WHEN DATA_TYPE='DATE' THEN ''            "
                    + "WHEN DATA_TYPE='NUMBER' THEN '('||DATA_PRECISION||DECODE(NVL(DATA_SCALE,0),0,')',',' || DATA_SCALE ||')')            "
                    + "ELSE '(' || A.DATA_LENGTH || ')'       "
                    + "END AS DATA_TYPE_DESC      "
                    + ",A.DATA_PRECISION       "
                    + ",A.DATA_SCALE       "
                    + ",DECODE(A.NULLABLE, 'Y', 1, 0) NULLABLE  "
                    + "FROM ALL_TAB_COLUMNS A INNER JOIN ALL_COL_COMMENTS B        "
                    + "ON (A.OWNER = B.OWNER AND A.TABLE_NAME = B.TABLE_NAME AND  A.COLUMN_NAME = B.COLUMN_NAME)       "
                    + "LEFT OUTER JOIN ALL_SYNONYMS C ON (A.OWNER = C.OWNER AND A.TABLE_NAME = C.TABLE_NAME)  "
                    + "WHERE UPPER(A.OWNER) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "  AND UPPER(A.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + " ORDER BY COLUMN_ID "
                    ;

            break ;
        //=============================================================================
        // SQL SERVER OBJECTS Column DESCRIPTIONS
        //=============================================================================
        case 2:

            // tname must be in user.table form, because it is compared with STBL.NAME + '.' +
            // TBL.NAME, and owner is the database name compared with DB_NAME(). DATA_TYPE puts the
            // stored length inside parentheses, so a varchar of length 20 gives VARCHAR(20).
            // DATA_LENGTH uses PREC for the character and binary base types and LENGTH for all
            // others. Only objects of type U or S are searched.
            reStr = "  SELECT DB_NAME() AS OWNER       "
                    + ",STBL.NAME + '.' + TBL.NAME AS TABLE_NAME       "
                    + ",CLMNS.NAME AS COLUMN_NAME       "
                    + ",CLMNS.COLID AS COLUMN_ID       "
                    + ",RTRIM(ISNULL(CONVERT(CHAR(50),PRO.VALUE),'')) AS COLUMN_DESC       "
                    + ",UPPER(RTRIM(ISNULL( USRT.NAME + '(' + replace( convert(char,CLMNS.LENGTH),' ','') + ')','')))  as DATA_TYPE       "
                    + ",CAST(CASE WHEN BASET.NAME IN (N'CHAR', N'VARCHAR', N'BINARY', N'VARBINARY', N'NCHAR', N'NVARCHAR') THEN CLMNS.PREC ELSE CLMNS.LENGTH END AS INT) AS DATA_LENGTH       "
                    + ",USRT.NAME AS DATA_TYPE_DESC       "
                    + ",CLMNS.PREC AS  DATA_PRECISION       "
                    + ",CLMNS.SCALE AS DATA_SCALE       "
                    + ",CLMNS.ISNULLABLE AS NULLABLE   "
                    + "FROM DBO.SYSOBJECTS AS TBL        "
                    + "INNER JOIN SYSUSERS STBL ON STBL.UID = TBL.UID        "
                    + "INNER JOIN DBO.SYSCOLUMNS CLMNS ON CLMNS.ID=TBL.ID        "
                    + "LEFT OUTER JOIN SYSTYPES USRT ON USRT.XUSERTYPE = CLMNS.XUSERTYPE        "
                    + "LEFT OUTER JOIN SYSTYPES BASET ON BASET.XUSERTYPE = CLMNS.XTYPE AND BASET.XUSERTYPE = BASET.XTYPE        "
                    + "LEFT JOIN ..sysproperties PRO "
                    + "ON ( CLMNS.ID = PRO.ID AND CLMNS.COLID = PRO.SMALLID AND PRO.TYPE = 4 AND PRO.NAME = 'MS_Description' )  "
                    + "WHERE ((TBL.TYPE='U' OR TBL.TYPE='S'))    "
                    + "AND UPPER(DB_NAME()) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "   AND UPPER(STBL.NAME + '.' + TBL.NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + " ORDER BY  CLMNS.COLID "
                    ;

            break ;
        //=============================================================================
        // DB2 OBJECTS Column DESCRIPTIONS
        //=============================================================================
        case 4:
        // Codes 4 and 43 share this column query.
        case 43:

            // The inner query joins SYSIBM.SYSTABLES to syscolumns on creator and table name and
            // filters with trimmed, uppercased names. The outer query trims the text columns.
            // LENGTH fills both DATA_LENGTH and DATA_PRECISION, and NULLS 'Y' becomes 1 while any
            // other value becomes 0.
            reStr = "  SELECT TRIM(AA.OWNER) AS OWNER       "
                    + ",TRIM(AA.TABLE_NAME) AS TABLE_NAME \t     "
                    + ",TRIM(AA.COLUMN_NAME) AS COLUMN_NAME \t     "
                    + ",TRIM(AA.COLUMN_ID) AS  COLUMN_ID \t     "
                    + ",TRIM(AA.COMMENTS) AS COLUMN_DESC \t     "
                    + ",AA.DATA_TYPE \t     "
                    + ",AA.DATA_LENGTH\t\t     "
                    + ",TRIM(AA.DATA_TYPE_DESC) AS DATA_TYPE_DESC \t     "
                    + ",AA.DATA_PRECISION \t     "
                    + ",AA.DATA_SCALE \t     "
                    + ",AA.NULLABLE   "
                    + "FROM (   "
                    + "SELECT B.TBCREATOR OWNER \t        "
                    + ",B.TBNAME TABLE_NAME \t        "
                    + ",B.COLTYPE DATA_TYPE_DESC  \t        "
                    + ",B.NAME COLUMN_NAME  \t        "
                    + ",B.COLNO COLUMN_ID \t        "
                    + ",B.REMARKS COMMENTS \t        "
                    + ",B.COLTYPE DATA_TYPE \t        "
                    + ",B.LENGTH DATA_LENGTH \t        "
                    + ",B.LENGTH DATA_PRECISION \t        "
                    + ",B.SCALE DATA_SCALE \t        "
                    + ",CASE WHEN B.NULLS = 'Y' THEN 1 ELSE 0 END  NULLABLE     "
                    + "FROM SYSIBM.SYSTABLES A, sysibm.syscolumns B \t  "
                    + "WHERE UPPER(TRIM(A.NAME)) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\t    AND UPPER(TRIM(A.CREATOR)) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t    AND A.CREATOR = B.TBCREATOR "
                    + "\t    AND A.NAME = B.TBNAME  "
                    + "\t  ) AA "
                    + "\t ORDER BY AA.COLUMN_ID "
                    ;

            break ;
        //=============================================================================
        // TERADATA OBJECTS Column DESCRIPTIONS
        //=============================================================================
        case 7:

            // The inner query turns each COLUMNTYPE code into a type name through the CASE.
            // Unlisted codes become 'Unknown'. Null length, precision, scale and nullability
            // become 0. The outer query builds DATA_TYPE_DESC from the mapped name and the length,
            // so a column coded CV with length 20 gives CHAR(20). COLUMNTITLE is used as the
            // column description.
            reStr = "  SELECT TRIM(RS.OWNER)  AS OWNER         "
                    + ",TRIM(RS.TABLE_NAME) AS TABLE_NAME \t     "
                    + ",TRIM(RS.COLUMN_NAME) AS COLUMN_NAME\t     "
                    + ",RS.COLUMN_ID       "
                    + ",TRIM(RS.COLUMN_DESC) AS COLUMN_DESC       "
                    + ",TRIM(RS.DATA_TYPE) AS DATA_TYPE       "
                    + ",TRIM(RS.DATA_LENGTH) AS DATA_LENGTH\t\t     "
                    + ",TRIM(RS.DATA_TYPE) || '('|| TRIM(RS.DATA_LENGTH) ||')' AS DATA_TYPE_DESC      "
                    + ",TRIM(RS.DATA_PRECISION) AS DATA_PRECISION       "
                    + ",TRIM(RS.DATA_SCALE) AS DATA_SCALE      "
                    + ",TRIM(RS.NULLABLE) AS NULLABLE\t "
                    + "FROM (    "
                    + "SELECT a10.DATABASENAME  AS OWNER \t     "
                    + ",a10.TABLENAME AS TABLE_NAME\t     "
                    + ",a20.COLUMNNAME AS\tCOLUMN_NAME \t     "
                    + ",a20.COLUMNID AS COLUMN_ID \t     "
                    + ",CASE WHEN TRIM(a20.COLUMNTYPE) = 'DA' THEN 'DATE' \t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'D'  THEN 'DECIMAL' \t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'CF' THEN 'CHAR' \t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'CV' THEN 'CHAR'             "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'I'  THEN 'DECIMAL'            "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'AT' THEN 'TIME' \t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'TS' THEN 'DATE'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'I1' THEN 'BYTEINT'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'I2' THEN 'SMALLINT'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'I8' THEN 'BIGINT'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'F'  THEN 'FLOAT'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'BO' THEN 'BLOB'            "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'BF' THEN 'BYTE'            "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'BV' THEN 'VARBINARY'\t           "
                    + "WHEN TRIM(a20.COLUMNTYPE) = 'CO' THEN 'CLOB'            "
                    + "ELSE 'Unknown'         "
                    + "END AS DATA_TYPE\t     "
                    + ",CASE WHEN a20.COLUMNLENGTH is null THEN 0 ELSE a20.COLUMNLENGTH         "
                    + "END AS DATA_LENGTH \t     "
                    + ",CASE WHEN a20.DECIMALTOTALDIGITS is null THEN 0 ELSE a20.DECIMALTOTALDIGITS         "
                    + "END AS DATA_PRECISION \t     "
                    + ",CASE WHEN a20.DECIMALFRACTIONALDIGITS is null THEN 0 ELSE a20.DECIMALFRACTIONALDIGITS         "
                    + "END AS DATA_SCALE \t     "
                    + ",CASE WHEN a20.NULLABLE is null THEN 0 \t           "
                    + "WHEN a20.NULLABLE = 'Y' THEN 1 else 0         "
                    + "END AS NULLABLE \t     "
                    + ",a20.COLUMNTITLE AS COLUMN_DESC \t  "
                    + "FROM DBC.TABLES a10 \t       "
                    + "INNER JOIN DBC.COLUMNS a20 \t          "
                    + "ON (a10.DATABASENAME = a20.DATABASENAME AND a10.TABLENAME = a20.TABLENAME)\t "
                    + "WHERE UPPER(TRIM(a10.DATABASENAME)) =  '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "    AND UPPER(TRIM(a10.TABLENAME)) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\t) RS"
                    + "\t  ORDER BY COLUMN_ID "
                    ;

            break ;
        //=============================================================================
        // CUBRID OBJECTS Column DESCRIPTIONS
        //=============================================================================
        case 8:

            // For STRING columns PREC is the length and precision is 0. For every other type the
            // two swap, so a STRING with PREC 50 gives length 50 and precision 0, and an INTEGER
            // with PREC 10 gives length 0 and precision 10. The type name fills both DATA_TYPE and
            // DATA_TYPE_DESC. The ORDER BY on DEF_ORDER keeps the columns in declared order.
            reStr = "  SELECT T.OWNER_NAME AS OWNER       "
                    + ",T.CLASS_NAME AS TABLE_NAME \t     "
                    + ",C.DEF_ORDER AS COLUMN_ID       "
                    + ",C.ATTR_NAME AS COLUMN_NAME \t     "
                    + ",O.DESCRIPTION AS COLUMN_DESC \t     "
                    + ",C.DATA_TYPE AS DATA_TYPE_DESC \t     "
                    + ",C.DATA_TYPE AS DATA_TYPE \t     "
                    + ",CASE WHEN C.DATA_TYPE = 'STRING' THEN C.PREC             "
                    + "ELSE 0         "
                    + "END  DATA_LENGTH       "
                    + ",CASE WHEN  C.DATA_TYPE = 'STRING' THEN 0             "
                    + "ELSE C.PREC          "
                    + "END AS DATA_PRECISION       "
                    + ",C.SCALE AS DATA_SCALE       "
                    + ",C.IS_NULLABLE AS NULLABLE  \t "
                    + "FROM DB_CLASS T, DB_ATTRIBUTE C \t      "
                    + "LEFT OUTER JOIN _CUB_SCHEMA_COMMENTS O        "
                    + "ON (UPPER(C.CLASS_NAME) =  UPPER(O.TABLE_NAME) AND UPPER(C.ATTR_NAME) = UPPER(O.TABLE_NAME)) \t"
                    + "WHERE UPPER(T.OWNER_NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(T.CLASS_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\t  AND T.IS_SYSTEM_CLASS = 'NO' "
                    + "\t  AND C.CLASS_NAME = T.CLASS_NAME "
                    + "\tORDER BY C.DEF_ORDER "
                    ;

            break ;
        //=============================================================================
        // SYBASE OBJECTS Column DESCRIPTIONS
        //=============================================================================
        case 9:

            // Columns are joined to their domain for the type name, to their table, and through
            // the table's CREATOR to the owning user. DATA_PRECISION is always 0, and NULLS is
            // returned as stored and not mapped to 1 or 0.
            reStr = "  SELECT  TRIM(SU.USER_NAME) AS OWNER        "
                    + ",TRIM(ST.TABLE_NAME) AS TABLE_NAME        "
                    + ",TRIM(SC.COLUMN_NAME) AS COLUMN_NAME        "
                    + ",SC.COLUMN_ID  \t  "
                    + ",TRIM(SC.REMARKS) AS COLUMN_DESC        "
                    + ",TRIM(SD.DOMAIN_NAME) AS DATA_TYPE        "
                    + ",SC.WIDTH AS DATA_LENGTH  \t  "
                    + ",TRIM(SD.DOMAIN_NAME) AS DATA_TYPE_DESC  \t  "
                    + ",0 DATA_PRECISION        "
                    + ",SC.SCALE AS DATA_SCALE        "
                    + ",SC.NULLS AS NULLABLE     "
                    + "FROM SYSCOLUMN SC  \t  "
                    + ",SYSDOMAIN SD  \t  "
                    + ",SYSTABLE ST  \t  "
                    + ",SYSUSERPERMS SU   "
                    + "WHERE SC.DOMAIN_ID = SD.DOMAIN_ID     "
                    + "AND ST.TABLE_ID = SC.TABLE_ID     "
                    + "AND ST.CREATOR = SU.USER_ID     "
                    + "AND UPPER(ST.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "    AND UPPER(SU.USER_NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "  ORDER BY COLUMN_ID "
                    ;

            break ;
        case 11:

            // COLUMN_ID is one higher than the catalog's COLUMN_ID, so a catalog value of 1 is
            // reported as 2, while the ORDER BY still uses the unshifted value. DATA_TYPE_DESC
            // always adds the length, so NUMBER with DATA_LENGTH 22 gives NUMBER(22). Comments are
            // joined on owner, table and column name.
            reStr = "  SELECT C.OWNER AS OWNER       "
                    + ",C.TABLE_NAME AS TABLE_NAME       "
                    + ",C.COLUMN_NAME AS COLUMN_NAME       "
                    + ",C.COLUMN_ID+1 AS COLUMN_ID       "
                    + ",T.COMMENTS AS COLUMN_DESC       "
                    + ",C.DATA_TYPE       "
                    + ",C.DATA_LENGTH       "
                    + ",C.DATA_TYPE || '(' || C.DATA_LENGTH || ')' AS DATA_TYPE_DESC       "
                    + ",C.DATA_PRECISION AS DATA_PRECISION       "
                    + ",C.DATA_SCALE AS DATA_SCALE       "
                    + ",DECODE (C.NULLABLE, 'Y', 1, 0) AS NULLABLE \t "
                    + "FROM ALL_TAB_COLUMNS C, ALL_COL_COMMENTS T \t"
                    + "WHERE UPPER(C.OWNER) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(C.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "   AND C.OWNER = T.OWNER "
                    + "   AND C.TABLE_NAME = T.TABLE_NAME "
                    + "   AND C.COLUMN_NAME = T.COLUMN_NAME "
                    + " ORDER BY C.COLUMN_ID "
                    ;

            break ;
        // Codes 14 and 15 share this column query.
        case 14 :
        case 15 :

            // The inner query pairs INFORMATION_SCHEMA.TABLES with COLUMNS on schema and table
            // name. COLUMN_TYPE supplies the full declared type, such as varchar(40), as
            // DATA_TYPE_DESC. NULLABLE comes back as the strings '0' or '1', not as numbers, and
            // IS_NULLABLE values other than YES and NO give null.
            reStr = "  SELECT AA.OWNER       "
                    + ",AA.TABLE_NAME       "
                    + ",AA.COLUMN_NAME       "
                    + ",AA.COLUMN_ID       "
                    + ",AA.COLUMN_DESC       "
                    + ",AA.DATA_TYPE       "
                    + ",AA.DATA_LENGTH       "
                    + ",AA.DATA_TYPE_DESC       "
                    + ",AA.DATA_PRECISION       "
                    + ",AA.DATA_SCALE       "
                    + ",AA.NULLABLE    "
                    + "FROM (    "
                    + "SELECT B.TABLE_SCHEMA AS OWNER           "
                    + ",B.TABLE_NAME AS TABLE_NAME           "
                    + ",B.COLUMN_TYPE AS DATA_TYPE_DESC           "
                    + ",B.COLUMN_NAME AS COLUMN_NAME           "
                    + ",B.ORDINAL_POSITION AS COLUMN_ID           "
                    + ",B.COLUMN_COMMENT AS COLUMN_DESC           "
                    + ",B.DATA_TYPE AS DATA_TYPE           "
                    + ",B.CHARACTER_OCTET_LENGTH AS DATA_LENGTH           "
                    + ",B.NUMERIC_PRECISION AS DATA_PRECISION           "
                    + ",B.NUMERIC_SCALE DATA_SCALE           "
                    + ",CASE WHEN IS_NULLABLE = 'NO' THEN '0'                 "
                    + "WHEN IS_NULLABLE = 'YES' THEN '1'             "
                    + "END AS NULLABLE        "
                    + "FROM  INFORMATION_SCHEMA.TABLES A           "
                    + ",INFORMATION_SCHEMA.COLUMNS B      "
                    + "WHERE  UPPER(B.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "      AND  UPPER(B.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "      AND  A.TABLE_SCHEMA = B.TABLE_SCHEMA  "
                    + "      AND  A.TABLE_NAME = B.TABLE_NAME  "
                    + "   ) AA  "
                    + " ORDER BY COLUMN_ID  "
                    ;

            break ;
        // Codes 21 and 23 share this column query.
        case 21:
        case 23:
            // TV joins each column to the schema of its table or view, so TABLE_NAME and the
            // filter both use schema.object, the form getQueryTable builds for these codes. The
            // description is the MS_Description extended property of class 1 on that column, cut
            // to 50 characters. DATA_TYPE_DESC adds the length, so an int of length 4 gives
            // INT(4). Objects are limited to types U and V on which the login holds some
            // permission, and owner is compared with DB_NAME() uppercased.
            reStr = "  SELECT  DB_NAME() AS OWNER        "
                    + ",SCHEMA_NAME(TV.schema_id) + '.'+ o.name as TABLE_NAME        "
                    + ",C.NAME AS COLUMN_NAME        "
                    + ",C.COLID AS COLUMN_ID        "
                    + ",RTRIM ( ISNULL( CONVERT( CHAR(50), P.VALUE), ''))  AS COLUMN_DESC        "
                    + ",T.NAME AS DATA_TYPE        "
                    + ",LENGTH AS DATA_LENGTH        "
                    + ",UPPER(RTRIM(ISNULL( T.NAME + '(' + REPLACE( CONVERT(CHAR, C.LENGTH),' ','') + ')',''))) AS DATA_TYPE_DESC        "
                    + ",PREC AS  DATA_PRECISION        "
                    + ",SCALE AS DATA_SCALE        "
                    + ",C.ISNULLABLE AS NULLABLE   "
                    + "FROM SYSCOLUMNS C        "
                    + "LEFT JOIN ( SELECT NAME, XTYPE, XUSERTYPE FROM SYSTYPES ) T          "
                    + "ON C.XTYPE = T.XTYPE AND C.XUSERTYPE = T.XUSERTYPE        "
                    + "LEFT JOIN (SELECT  A.ID, A.INDID, A.COLID, B.NAME,  ISNULL( CONVERT( CHAR(4), A.KEYNO), '') AS KEYNO                     "
                    + "FROM SYSINDEXKEYS A , SYSINDEXES B                   "
                    + "WHERE A.ID = B.ID                     "
                    + "AND A.INDID = B.INDID                     "
                    + "AND B.NAME LIKE 'PK_%'                 "
                    + ") AS I         "

                    + "ON C.ID = I.ID AND C.COLID = I.COLID       "
                    + "LEFT JOIN SYS.EXTENDED_PROPERTIES P          "
                    + "ON C.ID = P.MAJOR_ID AND C.COLID = P.MINOR_ID               "
                    + "AND P.CLASS = 1 AND P.NAME = 'MS_Description'                "

                    + "INNER JOIN SYSOBJECTS O                 "
                    + "ON O.ID = C.ID AND O.XTYPE IN ('U', 'V') AND PERMISSIONS(O.ID) != 0         "

                    + "INNER JOIN ( SELECT OBJECT_ID, SCHEMA_ID FROM SYS.TABLES TBL                       "
                    + "UNION                       "
                    + "SELECT OBJECT_ID, SCHEMA_ID FROM SYS.VIEWS VW                    "
                    + ") AS TV ON C.ID = TV.OBJECT_ID   "
                    + "WHERE UPPER(DB_NAME()) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "    AND  UPPER(SCHEMA_NAME(TV.SCHEMA_ID) + '.'+ O.NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "  ORDER BY C.COLID"
                    ;

            break ;
        // Codes 31 and 34 share this column query.
        case 31 :
        case 34 :
            // information_schema.columns is joined to pg_attribute through pg_class, by table name
            // and column name, so that col_description can read each column's comment. DATA_LENGTH
            // falls back to NUMERIC_PRECISION when there is no character length, so varchar(40)
            // gives 40 and an integer column gives its numeric precision. NULLABLE is the raw YES
            // or NO text.
            reStr = "  SELECT C.TABLE_SCHEMA AS OWNER       "
                            + ",C.TABLE_NAME AS TABLE_NAME       "
                            + ",COLUMN_NAME AS COLUMN_NAME       "
                            + ",ORDINAL_POSITION AS COLUMN_ID       "
                            + ",PG_CATALOG.COL_DESCRIPTION(T.ATTRELID, T.ATTNUM) AS COLUMN_DESC       "
                            + ",DATA_TYPE AS DATA_TYPE       "
                            + ",CASE WHEN CHARACTER_MAXIMUM_LENGTH IS NULL THEN NUMERIC_PRECISION             "
                            + "ELSE CHARACTER_MAXIMUM_LENGTH         "
                            + "END AS DATA_LENGTH       "
                            + ",DATA_TYPE AS DATA_TYPE_DESC       "
                            + ",CHARACTER_OCTET_LENGTH AS DATA_PRECISION       "
                            + ",CHARACTER_MAXIMUM_LENGTH AS DATA_SCALE       "
                            + ",IS_NULLABLE AS NULLABLE   "
                            + "FROM INFORMATION_SCHEMA.COLUMNS C       "
                            + ",PG_CATALOG.PG_ATTRIBUTE T       "
                            + ",PG_CLASS P  "
                            + "WHERE C.TABLE_NAME = P.RELNAME    "
                            + "AND T.ATTRELID = P.OID    "
                            + "AND T.ATTNAME = C.COLUMN_NAME    "
                            + "AND UPPER(C.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                            + "   AND UPPER(C.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                            + " ORDER BY ORDINAL_POSITION "
                            ;

            break ;
        case 32 :

            // Two halves are joined by UNION: table columns from COLUMNS, where IS_NULLABLE 'TRUE'
            // gives 1, and view columns from VIEW_COLUMNS, whose NULLABLE is always 0. Each half
            // left-joins COM, which takes one super projection of the table (ORDER BY 1,2 LIMIT 1)
            // and splits each column comment's OBJECT_NAME at its first dot. The Java '\\.'
            // becomes the SQL regex '\.', a literal dot. For ORDERS_SUPER.AMOUNT the dot is at 13,
            // so SUBSTR(1,12) gives ORDERS_SUPER and SUBSTR(14) gives AMOUNT. These are matched
            // with the projection name and the column name.
            reStr = "  SELECT COL.TABLE_SCHEMA AS OWNER "
                    + "      ,COL.TABLE_NAME "
                    + "      ,COL.COLUMN_NAME "
                    + "      ,COL.ORDINAL_POSITION AS COLUMN_ID "
                    + "      ,COM.COMMENT AS COLUMN_DESC "
                    + "      ,COL.DATA_TYPE "
                    + "      ,COL.DATA_TYPE_LENGTH AS DATA_LENGTH "
                    + "      ,COL.DATA_TYPE AS DATA_TYPE_DESC "
                    + "      ,COL.DATETIME_PRECISION AS DATA_PRECISION "
                    + "      ,COL.NUMERIC_SCALE AS DATA_SCALE "
                    + "      ,CASE WHEN COL.IS_NULLABLE = 'TRUE' THEN 1 ELSE 0 END AS NULLABLE "
                    + "  FROM COLUMNS COL "
                    + "       LEFT OUTER JOIN "
                    + "       ( "
                    + "       SELECT A.PROJECTION_SCHEMA "
                    + "             ,A.TABLE_SCHEMA "
                    + "             ,A.ANCHOR_TABLE_NAME "
                    + "             ,B.COL_NAME "
                    + "             ,B.COMMENT "
                    + "        FROM ( "
                    + "             SELECT P.ANCHOR_TABLE_NAME "
                    + "                   ,T.TABLE_SCHEMA "
                    + "                   ,P.PROJECTION_SCHEMA "
                    + "                   ,P.PROJECTION_NAME "
                    + "               FROM PROJECTIONS P, TABLES T "
                    + "              WHERE P.IS_SUPER_PROJECTION = 't' "
                    + "                AND P.ANCHOR_TABLE_ID = T.TABLE_ID "
                    + "                AND UPPER(T.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "                AND UPPER(T.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "              ORDER BY 1,2 "
                    + "              LIMIT 1 "
                    + "             ) A, "
                    + "             ( "
                    + "             SELECT OBJECT_SCHEMA "
                    + "                   ,SUBSTR(OBJECT_NAME,1,(REGEXP_INSTR(OBJECT_NAME,'\\.')::INT-1)) PRJ_NAME "
                    + "                   ,SUBSTR(OBJECT_NAME,(REGEXP_INSTR(OBJECT_NAME,'\\.')::INT+1)) COL_NAME "
                    + "                   ,COMMENT "
                    + "               FROM COMMENTS "
                    + "              WHERE OBJECT_TYPE = 'COLUMN' "
                    + "             ) B "
                    + "       WHERE A.TABLE_SCHEMA = B.OBJECT_SCHEMA "
                    + "         AND A.PROJECTION_NAME = B.PRJ_NAME "
                    + "      ) COM "
                    + "       ON COL.TABLE_SCHEMA = COM.TABLE_SCHEMA "
                    + "      AND COL.TABLE_NAME = COM.ANCHOR_TABLE_NAME "
                    + "      AND COL.COLUMN_NAME = COM.COL_NAME "
                    + " WHERE UPPER(COL.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "   AND UPPER(COL.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "

                    + "UNION "

                    + "  SELECT COL.TABLE_SCHEMA AS OWNER "
                    + "      ,COL.TABLE_NAME "
                    + "      ,COL.COLUMN_NAME "
                    + "      ,COL.ORDINAL_POSITION AS COLUMN_ID "
                    + "      ,COM.COMMENT AS COLUMN_DESC "
                    + "      ,COL.DATA_TYPE "
                    + "      ,COL.DATA_TYPE_LENGTH AS DATA_LENGTH "
                    + "      ,COL.DATA_TYPE AS DATA_TYPE_DESC "
                    + "      ,COL.DATETIME_PRECISION AS DATA_PRECISION "
                    + "      ,COL.NUMERIC_SCALE AS DATA_SCALE "
                    + "      ,0 AS NULLABLE "
                    + "  FROM VIEW_COLUMNS COL "
                    + "       LEFT OUTER JOIN "
                    + "       ( "
                    + "       SELECT A.PROJECTION_SCHEMA "
                    + "             ,A.TABLE_SCHEMA "
                    + "             ,A.ANCHOR_TABLE_NAME "
                    + "             ,B.COL_NAME "
                    + "             ,B.COMMENT "
                    + "        FROM ( "
                    + "             SELECT P.ANCHOR_TABLE_NAME "
                    + "                   ,T.TABLE_SCHEMA "
                    + "                   ,P.PROJECTION_SCHEMA "
                    + "                   ,P.PROJECTION_NAME "
                    + "               FROM PROJECTIONS P, TABLES T "
                    + "              WHERE P.IS_SUPER_PROJECTION = 't' "
                    + "                AND P.ANCHOR_TABLE_ID = T.TABLE_ID "
                    + "                AND UPPER(T.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "                AND UPPER(T.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "              ORDER BY 1,2 "
                    + "              LIMIT 1 "
                    + "             ) A, "
                    + "             ( "
                    + "             SELECT OBJECT_SCHEMA "
                    + "                   ,SUBSTR(OBJECT_NAME,1,(REGEXP_INSTR(OBJECT_NAME,'\\.')::INT-1)) PRJ_NAME "
                    + "                   ,SUBSTR(OBJECT_NAME,(REGEXP_INSTR(OBJECT_NAME,'\\.')::INT+1)) COL_NAME "
                    + "                   ,COMMENT "
                    + "               FROM COMMENTS "
                    + "              WHERE OBJECT_TYPE = 'COLUMN' "
                    + "             ) B "
                    + "       WHERE A.TABLE_SCHEMA = B.OBJECT_SCHEMA "
                    + "         AND A.PROJECTION_NAME = B.PRJ_NAME "
                    + "      ) COM "
                    + "       ON COL.TABLE_SCHEMA = COM.TABLE_SCHEMA "
                    + "      AND COL.TABLE_NAME = COM.ANCHOR_TABLE_NAME "
                    + "      AND COL.COLUMN_NAME = COM.COL_NAME "
                    + " WHERE UPPER(COL.TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "   AND UPPER(COL.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + " ORDER BY COL.ORDINAL_POSITION "
                    ;

            break ;
        case 33 :

            // ALL_COLUMNS already holds every needed field, so the query only renames them, with
            // ANNOTATION as the column description, and orders by ORDINAL_POSITION.
            reStr = "  SELECT SCHEMA_NAME AS OWNER       "
                    + ",TABLE_NAME       "
                    + ",COLUMN_NAME       "
                    + ",ORDINAL_POSITION AS COLUMN_ID       "
                    + ",ANNOTATION AS COLUMN_DESC       "
                    + ",DATA_TYPE       "
                    + ",COLUMN_LENGTH AS DATA_LENGTH       "
                    + ",DATA_TYPE AS DATA_TYPE_DESC       "
                    + ",COLUMN_PRECISION AS DATA_PRECISION       "
                    + ",COLUMN_SCALE AS DATA_SCALE       "
                    + ",NULLABLE \t "
                    + "FROM ALL_COLUMNS   "
                    + "WHERE UPPER(SCHEMA_NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "'   "
                    + "\tORDER BY ORDINAL_POSITION"
                    ;

            break ;
        case 35:

            // OWNER is read from M$SYS_USERS by the uppercased name. The same subquery in the
            // WHERE clause returns rows only when such a user exists. COLUMN_ID is always 0, so
            // the columns come out ordered by name. DECODE maps the numeric type to a name, so
            // type 5 with length 32 gives DATA_TYPE VARCHAR and DATA_TYPE_DESC VARCHAR(32). A type
            // not listed gives null. The columns _ARRIVAL_TIME and _RID are left out.
            reStr = ""
                    + "  SELECT (SELECT NAME FROM M$SYS_USERS WHERE UPPER(NAME) = '" + escapeLiteral(owner.toUpperCase()) + "') AS OWNER "
                    + "      ,T.NAME AS TABLE_NAME "
                    + "      ,C.NAME AS COLUMN_NAME "
                    + "      ,0 AS COLUMN_ID "
                    + "      ,'' AS COLUMN_DESC "
                    + "      ,DECODE( C.TYPE, 4 , 'SHORT', 8,'INTEGER', 12, 'LONG', 16, 'FLOAT', 20, 'DOUBLE', 6, 'DATETIME', 5, 'VARCHAR', 32, 'IPV4', 36, 'IPV6', 49, 'TEXT', 97, 'BINARY') AS DATA_TYPE "
                    + "      ,C.LENGTH AS DATA_LENGTH "
                    + "      ,DECODE( C.TYPE, 4 , 'SHORT', 8,'INTEGER', 12, 'LONG', 16, 'FLOAT', 20, 'DOUBLE', 6, 'DATETIME', 5, 'VARCHAR', 32, 'IPV4', 36, 'IPV6', 49, 'TEXT', 97, 'BINARY') || '(' || to_char(C.LENGTH) || ')' AS DATA_TYPE_DESC "
                    + "      ,'' AS DATA_PRECISION "
                    + "      ,'' AS DATA_SCALE "
                    + "      ,0 AS NULLABLE "
                    + "  FROM M$SYS_TABLES T JOIN M$SYS_COLUMNS C ON T.ID = C.TABLE_ID "
                    + " WHERE C.NAME NOT IN ('_ARRIVAL_TIME','_RID')  "
                    + "\t  AND (SELECT UPPER(NAME) FROM M$SYS_USERS WHERE UPPER(NAME) = '" + escapeLiteral(owner.toUpperCase()) + "') = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(T.NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\tORDER BY C.NAME "
                    ;

            break ;
        case 40:

            // _v_relation_column gives the column facts and is left-joined to _V_DATATYPE for the
            // type name, which fills both DATA_TYPE and DATA_TYPE_DESC. ATTNOTNULL 'Y' maps to 1
            // and 'N' to 0, and any other value gives null.
            reStr = "  SELECT C.OWNER AS OWNER       "
                    + ",C.NAME AS TABLE_NAME       "
                    + ",C.ATTNUM AS COLUMN_ID       "
                    + ",C.ATTNAME AS COLUMN_NAME       "
                    + ",C.DESCRIPTION AS COLUMN_DESC       "
                    + ",T.DATATYPE AS DATA_TYPE_DESC       "
                    + ",T.DATATYPE AS DATA_TYPE       "
                    + ",C.ATTCOLLENG AS DATA_LENGTH       "
                    + ",C.ATTDISPERSION AS DATA_PRECISION       "
                    + ",C.ATTCOLLENG AS DATA_SCALE       "
                    + ",CASE WHEN C.ATTNOTNULL = 'Y' THEN 1             "
                    + "WHEN C.ATTNOTNULL = 'N' THEN 0         "
                    + "END AS NULLABLE   "
                    + "FROM _v_relation_column C LEFT JOIN _V_DATATYPE T ON C.ATTTYPID = T.OBJID \t"
                    + "WHERE  UPPER(C.OWNER) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "   AND  UPPER(C.NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\tORDER BY ATTNUM "
                    ;

            break ;
        case 41:

            // The type name and nullability come from the SQL functions SCHEMA_COLTYPENAME and
            // SCHEMA_ISNULLABLE, called inside the database with COLTYPE and COLLENGTH.
            // DATA_TYPE_DESC and DATA_PRECISION are empty strings, and COLLENGTH fills both
            // DATA_LENGTH and DATA_SCALE.
            reStr = "  SELECT TRIM(OWNER) AS OWNER       "
                    + ",TABNAME AS TABLE_NAME       "
                    + ",COLNAME AS COLUMN_NAME       "
                    + ",COLNO AS COLUMN_ID       "
                    + ",'' AS COLUMN_DESC       "
                    + ",SCHEMA_COLTYPENAME(C.COLTYPE,C.COLLENGTH) AS DATA_TYPE       "
                    + ",COLLENGTH AS DATA_LENGTH       "
                    + ",'' AS DATA_TYPE_DESC       "
                    + ",'' AS DATA_PRECISION       "
                    + ",COLLENGTH AS DATA_SCALE       "
                    + ",SCHEMA_ISNULLABLE(C.COLTYPE) AS NULLABLE   "
                    + "FROM SYSTABLES T, SYSCOLUMNS C   "
                    + "WHERE T.TABID = C.TABID    "
                    + "AND UPPER(OWNER) = '" + escapeLiteral(owner.toUpperCase()) + "'  "
                    + "   AND UPPER(TABNAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + " ORDER BY COLNO"
                    ;

            break ;
        case 42:

            // SYSIBM.COLUMNS has no comment source joined, so COLUMN_DESC repeats COLUMN_NAME.
            // Precision and scale are empty strings, and IS_NULLABLE is passed through unmapped.
            reStr = ""
                    + "  SELECT TABLE_SCHEMA AS OWNER "
                    + "      ,TABLE_NAME AS TABLE_NAME "
                    + "      ,COLUMN_NAME AS COLUMN_NAME "
                    + "      ,ORDINAL_POSITION AS COLUMN_ID "
                    + "      ,COLUMN_NAME AS COLUMN_DESC "
                    + "      ,DATA_TYPE AS DATA_TYPE "
                    + "      ,CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH "
                    + "      ,DATA_TYPE AS DATA_TYPE_DESC "
                    + "      ,'' AS DATA_PRECISION "
                    + "      ,'' AS DATA_SCALE "
                    + "      ,IS_NULLABLE AS NULLABLE "
                    + "\t FROM SYSIBM.COLUMNS "
                    + "\tWHERE UPPER(TABLE_SCHEMA) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\tORDER BY COLUMN_ID "
                    ;

            break ;
        case 51:

            // Here DATA_TYPE carries the digit count and DATA_TYPE_DESC is the bare type, so a
            // column of type varchar with 20 digits gives DATA_TYPE varchar(20). As in the table
            // query, owner reaches its tables through USERS.DEFAULT_SCHEMA. NULLABLE is the string
            // '1' for every column.
            reStr = "  SELECT U.NAME AS OWNER       "
                    + ",T.NAME AS TABLE_NAME       "
                    + ",C.NUMBER AS COLUMN_ID       "
                    + ",C.NAME AS COLUMN_NAME       "
                    + ",'' AS COLUMN_DESC       "
                    + ",C.TYPE AS DATA_TYPE_DESC       "
                    + ",C.TYPE || '(' || C.TYPE_DIGITS || ')' AS DATA_TYPE       "
                    + ",C.TYPE_DIGITS AS DATA_LENGTH       "
                    + ",'' AS DATA_PRECISION       "
                    + ",'' AS DATA_SCALE       "
                    + ",'1' AS NULLABLE \t "
                    + "FROM TABLES T JOIN USERS U ON T.SCHEMA_ID = U.DEFAULT_SCHEMA                 "
                    + "JOIN COLUMNS C ON C.TABLE_ID = T.ID  "
                    + "WHERE UPPER(U.NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "   AND UPPER(T.NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + " ORDER BY C.NUMBER "
                    ;

            break ;
        case 52:

            // IICOLUMNS is left-joined to IIDB_SUBCOMMENTS on table name and column name, with the
            // column taken as the SUBOBJECT_NAME. COLUMN_LENGTH fills both DATA_LENGTH and
            // DATA_PRECISION. COLUMN_NULLS 'Y' or 'N' maps to 1 or 0.
            reStr = "  SELECT C.TABLE_OWNER AS OWNER       "
                    + ",TRIM(C.TABLE_NAME) AS TABLE_NAME       "
                    + ",TRIM(C.COLUMN_NAME) AS COLUMN_NAME       "
                    + ",C.COLUMN_SEQUENCE AS COLUMN_ID       "
                    + ",M.LONG_REMARK AS COLUMN_DESC       "
                    + ",C.COLUMN_DATATYPE AS DATA_TYPE       "
                    + ",C.COLUMN_LENGTH AS DATA_LENGTH       "
                    + ",C.COLUMN_DATATYPE AS DATA_TYPE_DESC       "
                    + ",C.COLUMN_LENGTH AS DATA_PRECISION       "
                    + ",C.COLUMN_SCALE AS DATA_SCALE       "
                    + ",CASE WHEN C.COLUMN_NULLS = 'Y' THEN 1             "
                    + "WHEN C.COLUMN_NULLS = 'N' THEN 0         "
                    + "END AS NULLABLE \t "
                    + "FROM IICOLUMNS C LEFT JOIN IIDB_SUBCOMMENTS M        "
                    + "ON C.TABLE_NAME = M.OBJECT_NAME AND C.COLUMN_NAME = M.SUBOBJECT_NAME \t"
                    + "WHERE UPPER(C.TABLE_OWNER) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t  AND UPPER(C.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\tORDER BY C.COLUMN_SEQUENCE "
                    ;

            break ;
        case 91:

            // The TU subquery links database users to the login named by owner, and only objects
            // whose UID belongs to one of those users are read. The first two columns have no
            // alias, so they come back under their own names and not as OWNER and TABLE_NAME.
            // COLUMN_DESC repeats the column name. NULLABLE is 0 when STATUS equals 8 and 1
            // otherwise.
            reStr = " SELECT TU.NAME       "
                    + ",O.NAME       "
                    + ",C.NAME AS COLUMN_NAME       "
                    + ",C.COLID AS COLUMN_ID       "
                    + ",C.NAME AS COLUMN_DESC       "
                    + ",T.NAME AS DATA_TYPE       "
                    + ",C.LENGTH AS DATA_LENGTH       "
                    + ",T.NAME AS DATA_TYPE_DESC       "
                    + ",C.PREC AS DATA_PRECISION       "
                    + ",C.SCALE AS DATA_SCALE       "
                    + ",CASE WHEN C.STATUS = 8 THEN 0 ELSE 1         "
                    + "END AS NULLABLE  "
                    + "FROM SYSCOLUMNS C INNER JOIN SYSTYPES T ON  C.USERTYPE = T.USERTYPE         "
                    + "INNER JOIN SYSOBJECTS O ON  O.ID = C.ID AND O.NAME = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "      INNER JOIN ( SELECT U.UID, L.DBNAME, L.NAME "
                    + "                    FROM SYSUSERS U INNER JOIN SYSLOGINS L ON U.SUID = L.SUID  AND L.NAME = '" + escapeLiteral(owner.toUpperCase()) + "') TU  "
                    + "         ON TU.UID = O.UID "
                    + "  ORDER BY C.COLID  "
                    ;

            break ;
        case 92:

            // The inner UNION collects every table and view column in the owner's schemas, with a
            // null SCALE turned into 0 and IS_NULLABLE 'TRUE' into the string '1'. The outer WHERE
            // then keeps only the named table. When DATA_TYPE_ID is '3', DATA_PRECISION is length
            // minus scale, so LENGTH 10 and SCALE 2 give 8. For other types precision is 0, and
            // DATA_TYPE_DESC is the type and length, such as VARCHAR(20).
            reStr = "  SELECT TMP.OWNER       "
                    + ",TMP.TABLE_NAME       "
                    + ",TMP.COLUMN_NAME       "
                    + ",TMP.COLUMN_ID       "
                    + ",TMP.COLUMN_DESC       "
                    + ",TMP.DATA_TYPE       "
                    + ",TMP.DATA_LENGTH       "
                    + ",TMP.DATA_TYPE||'('||         "
                    + "CASE WHEN TMP.DATA_TYPE_ID = '3' THEN TMP.DATA_LENGTH - TMP.DATA_SCALE ||','|| TMP.DATA_SCALE \t            "
                    + "ELSE TMP.DATA_LENGTH ||')' \t        "
                    + "END AS DATA_TYPE_DESC       "
                    + ",CASE WHEN TMP.DATA_TYPE_ID = '3' THEN TMP.DATA_LENGTH - TMP.DATA_SCALE  \t           "
                    + "ELSE 0 \t       "
                    + "END AS DATA_PRECISION       "
                    + ",TMP.DATA_SCALE       "
                    + ",TMP.NULLABLE \t  "
                    + "FROM (\t    "
                    + "SELECT SCHEMA_NAME AS OWNER            "
                    + ",TABLE_NAME            "
                    + ",POSITION AS COLUMN_ID            "
                    + ",COLUMN_NAME            "
                    + ",COMMENTS AS COLUMN_DESC            "
                    + ",DATA_TYPE_ID            "
                    + ",DATA_TYPE_NAME  DATA_TYPE            "
                    + ",LENGTH AS DATA_LENGTH            "
                    + ",CASE WHEN SCALE IS NULL THEN 0  \t                "
                    + "ELSE SCALE \t            "
                    + "END AS DATA_SCALE            "
                    + ",CASE WHEN IS_NULLABLE = 'TRUE' THEN '1'                  "
                    + "ELSE '0'              "
                    + "END AS NULLABLE            "
                    + ",'TABLE' TABLE_TYPE \t      "
                    + "FROM TABLE_COLUMNS \t     "
                    + "WHERE UPPER(SCHEMA_NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t    UNION "
                    + "\t    SELECT SCHEMA_NAME AS OWNER "
                    + "           ,VIEW_NAME AS TABLE_NAME "
                    + "           ,POSITION AS COLUMN_ID "
                    + "           ,COLUMN_NAME "
                    + "           ,COMMENTS AS COLUMN_DESC "
                    + "           ,DATA_TYPE_ID "
                    + "           ,DATA_TYPE_NAME DATA_TYPE "
                    + "           ,LENGTH DATA_LENGTH "
                    + "           ,CASE WHEN SCALE IS NULL THEN 0 "
                    + "\t                ELSE SCALE "
                    + "\t            END AS DATA_SCALE "
                    + "           ,CASE WHEN IS_NULLABLE = 'TRUE' THEN '1' "
                    + "                 ELSE '0' "
                    + "             END AS NULLABLE "
                    + "           ,'VIEW' TABLE_TYPE "
                    + "\t     FROM VIEW_COLUMNS "
                    + "\t    WHERE UPPER(SCHEMA_NAME) = '" + escapeLiteral(owner.toUpperCase()) + "' "
                    + "\t ) TMP"
                    + " WHERE UPPER(TMP.TABLE_NAME) = '" + escapeLiteral(tname.toUpperCase()) + "' "
                    + "\t ORDER BY TMP.COLUMN_ID "
                    ;

            break ;
        }

        // As in getTableListQuery, the result is null for a type code with no case.
        return reStr;
    }

    /**
     * 목    적 : 접속 계정(owner), 객체 소유자(objowner), 데이터베이스(dbname)로 컬럼 목록 쿼리 셋팅
     */
    public String getColumnListQuery( int dbType, String owner, String tname, String objowner, String dbname )
    {
        // The three-argument query is run with the names getQueryOwner and getQueryTable pick.
        return getColumnListQuery( dbType, getQueryOwner( dbType, owner, objowner, dbname ), getQueryTable( dbType, owner, tname, objowner ) );
    }

    /**
     * 목    적 : 테이블의 기본키(Primary Key) 칼럼 목록 쿼리 셋팅
     */
    public String getObjectConstraintListQuery( int dbType, String owner, String tname, String objowner, String dbname )
    {
        // Every branch returns COLUMN_NAME and POSITION (1-based place in the key), sorted by
        // POSITION. Names are compared uppercased, as in getColumnListQuery.
        cloger.debug("Database NO : " + dbType );

        // The schema here is the value getQueryOwner picks. For code 21 with dbname SALES it is
        // SALES. For code 1 with objowner HR it is HR. For code 1 with an empty objowner it is
        // owner.
        String schema = getQueryOwner( dbType, owner, objowner, dbname );
        // For codes 2, 21 and 23, a bare table name such as ORDERS, with objowner dbo, becomes
        // dbo.ORDERS. All other codes get tname unchanged.
        String table  = getQueryTable( dbType, owner, tname, objowner );
        // As in the other methods, reStr stays null when no case below matches.
        String reStr  = null;

        // Fewer codes are handled here than in getColumnListQuery. Codes such as 7, 8, 9, 32 or 92
        // reach no case and return null, and so does any unlisted code.
        switch(dbType)
        {
        case 1:
        case 11:

            // Codes 1 and 11 share this query. ALL_CONSTRAINTS rows of type 'P' are joined to
            // ALL_CONS_COLUMNS on owner, constraint name and table name, so each key column comes
            // with its POSITION in the key.
            reStr = " SELECT B.COLUMN_NAME      "
                    + ",B.POSITION      "
                    + "FROM ALL_CONSTRAINTS A INNER JOIN ALL_CONS_COLUMNS B        "
                    + "ON (A.OWNER = B.OWNER AND A.CONSTRAINT_NAME = B.CONSTRAINT_NAME AND A.TABLE_NAME = B.TABLE_NAME)       "
                    + "WHERE A.CONSTRAINT_TYPE = 'P' "
                    + "  AND UPPER(A.OWNER) = '" + escapeLiteral(schema.toUpperCase()) + "' "
                    + "  AND UPPER(A.TABLE_NAME) = '" + escapeLiteral(table.toUpperCase()) + "' "
                    + " ORDER BY B.POSITION "
                    ;

            break ;
        // KEY_COLUMN_USAGE.ORDINAL_POSITION is renamed POSITION so callers read the same column
        // name as in the other branches. With dbname SALES and table dbo.ORDERS, the filters
        // compare TABLE_CATALOG with SALES and TABLE_SCHEMA + '.' + TABLE_NAME with DBO.ORDERS,
        // both uppercased.
        case 2:
        case 21:
        case 23:

            // Like the column query of these cases, owner is the database and tname is schema.table.
            reStr = " SELECT K.COLUMN_NAME      "
                    + ",K.ORDINAL_POSITION AS POSITION      "
                    + "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T INNER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K        "
                    + "ON (T.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = K.CONSTRAINT_NAME)       "
                    + "WHERE T.CONSTRAINT_TYPE = 'PRIMARY KEY' "
                    + "  AND UPPER(T.TABLE_CATALOG) = '" + escapeLiteral(schema.toUpperCase()) + "' "
                    + "  AND UPPER(T.TABLE_SCHEMA + '.' + T.TABLE_NAME) = '" + escapeLiteral(table.toUpperCase()) + "' "
                    + " ORDER BY K.ORDINAL_POSITION "
                    ;

            break ;
        case 4:
        case 43:

            // A KEYSEQ above zero marks a column that is part of the primary key, and its value is
            // the column's place in the key, so it serves both as the filter and as POSITION.
            reStr = " SELECT TRIM(NAME) AS COLUMN_NAME      "
                    + ",KEYSEQ AS POSITION      "
                    + "FROM SYSIBM.SYSCOLUMNS  "
                    + "WHERE KEYSEQ > 0 "
                    + "  AND UPPER(TRIM(TBCREATOR)) = '" + escapeLiteral(schema.toUpperCase()) + "' "
                    + "  AND UPPER(TRIM(TBNAME)) = '" + escapeLiteral(table.toUpperCase()) + "' "
                    + " ORDER BY KEYSEQ "
                    ;

            break ;
        // Codes 14, 15, 31 and 34 share one INFORMATION_SCHEMA form.
        case 14:
        case 15:
        case 31:
        case 34:

            // Unlike the 2, 21 and 23 branch, this join also matches TABLE_NAME, and the filter
            // compares TABLE_SCHEMA with the resolved schema, so the key is looked up by plain
            // schema and table names.
            reStr = " SELECT K.COLUMN_NAME      "
                    + ",K.ORDINAL_POSITION AS POSITION      "
                    + "FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS T INNER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE K        "
                    + "ON (T.CONSTRAINT_SCHEMA = K.CONSTRAINT_SCHEMA AND T.CONSTRAINT_NAME = K.CONSTRAINT_NAME AND T.TABLE_NAME = K.TABLE_NAME)       "
                    + "WHERE T.CONSTRAINT_TYPE = 'PRIMARY KEY' "
                    + "  AND UPPER(T.TABLE_SCHEMA) = '" + escapeLiteral(schema.toUpperCase()) + "' "
                    + "  AND UPPER(T.TABLE_NAME) = '" + escapeLiteral(table.toUpperCase()) + "' "
                    + " ORDER BY K.ORDINAL_POSITION "
                    ;

            break ;
        }

        // A null return means this type code has no primary-key query.
        return reStr;
    }

    // 객체 소유자가 있으면 그 스키마를, 없으면 접속 계정을 쓴다. SQL Server(2,21,23)는 DB_NAME() 과 비교하므로 데이터베이스명을 쓴다.
    private static String getQueryOwner( int dbType, String owner, String objowner, String dbname )
    {
        // A database name is used only for codes 2, 21 and 23, and only when it is non-null and
        // not empty. With code 2 and dbname SALES the result is SALES no matter what owner or
        // objowner is. With code 2 and an empty dbname, control falls through to the objowner rule
        // below.
        if ( ( dbType == 2 || dbType == 21 || dbType == 23 ) && dbname != null && dbname.length() > 0 )
            return dbname;

        // An empty objowner counts the same as null. For example, objowner "" with owner APP gives
        // APP, and objowner HR gives HR. If both are null, null is returned.
        return ( objowner != null && objowner.length() > 0 ) ? objowner : owner;
    }

    // SQL Server(2,21,23)는 schema.table 형태를 받으므로 스키마 없는 테이블명 앞에 스키마를 붙인다.
    private static String getQueryTable( int dbType, String owner, String tname, String objowner )
    {
        // A tname that already contains a dot, such as dbo.ORDERS, is treated as qualified and
        // returned unchanged. The prefix comes from calling getQueryOwner with type 0, which skips
        // the database-name branch, so the schema is objowner or owner and never dbname. For
        // example, code 23 with tname ORDERS, objowner sales and dbname DW gives sales.ORDERS.
        if ( ( dbType == 2 || dbType == 21 || dbType == 23 ) && tname != null && tname.indexOf('.') < 0 )
            return getQueryOwner( 0, owner, objowner, null ) + "." + tname;

        // For every other code, and for a null tname, the name is returned as given.
        return tname;
    }

    // SQL 문자열 리터럴에 넣을 값의 작은따옴표를 이중화한다 (null 은 그대로 둔다)
    private static String escapeLiteral( String value )
    {
        // Each single quote is doubled, so DEV'S becomes DEV''S and stays one literal inside the
        // surrounding quotes. A value with no quotes comes back with the same content. A null is
        // returned as null, and the string concatenation that follows then writes it as the text
        // null.
        return value == null ? null : value.replace("'", "''");
    }

}
