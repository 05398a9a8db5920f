/*
 * Applies staged metadata changes and reads column definitions from external databases into a
 * metadata repository. Staging rows in MTX_META_ENTITY_TMP and MTX_META_ATTR_TMP are selected by
 * m_Tags, walked in SEQ order and dispatched on WORKFLAG. Each row inserts, deletes or updates
 * rows in MTX_META_ENTITY, MTX_META_ATTR and MTX_META_AUTHORITY, and the staging rows are then
 * removed. New entities and full-schema scans open a second connection through m_Generator and run
 * a catalog query chosen by m_Productno, batching the rows into MTX_META_ATTR or MTX_METATABLEALL.
 * Every method takes its settings from the shared instance fields, and the history backups must
 * run before the staging rows are cleared.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.regex.Pattern;

/**
 * Has no constructor of its own and no setters: every method reads its settings from the protected
 * fields, so callers in the package or in subclasses assign them directly. Each method opens and
 * closes its own statements on the Connection it is given and never commits or rolls back, which
 * leaves transaction control to the owner of that connection.
 */
public class MetaAuthDAO {
    /**
     * Static, so one logger is shared by every MetaAuthDAO instance. core() receives the SQL text
     * and tags before a statement runs, debug() the row values, and error() each caught exception
     * before it is rethrown or swallowed.
     */
    protected static CLoger cloger = new CLoger();

    /**
     * Supplies the second connection to the source database: getAttributeEntity asks it by DBMS
     * code alone, getAttributeEntityAll by m_CID and m_OWNER. The connections obtained here are
     * closed in those methods' finally blocks, while the repository connection passed in as a
     * parameter is never closed in this class.
     */
    protected Generator m_Generator = new Generator();
    protected DatabaseInfo m_Database = new DatabaseInfo();

    /**
     * Selects the SQL dialect in getAttributeEntity, getAttributeEntityAll and
     * getAttributeEntityAllSYNONYM. The initial 0 matches no case, so with it those methods take
     * their default branch, build an empty query and bind no parameters.
     */
    protected int m_Productno = 0;// Database Productno
    protected String m_SID = null;// Database SID
    /**
     * In getAttributeEntityAll this value is both the DBMS_OID key written to and deleted from
     * MTX_METATABLEALL and the value bound to the first placeholder of the catalog query for every
     * product except 2, 21 and 23. The synonym queries of products 4, 42 and 43 bind it as well.
     */
    protected String m_OID = null;// Database Name
    /**
     * Appears only in a debug log line in getVersionNext; no query in this class reads it.
     */
    protected String m_TABLE = null;// Table Name
    /**
     * Key of the staging batch: every SELECT, DELETE and EXISTS check against MTX_META_ENTITY_TMP
     * or MTX_META_ATTR_TMP filters on TAGS equal to this value. It must therefore be set before
     * any entity, attribute, backup or connection-ID method runs.
     */
    protected String m_Tags = null;
    /**
     * Filled by getConnectionID from the DBMS_CODE of a staged row. getAttributeEntityAll then
     * uses it to open the source connection and writes it as DBMS_CODE on every MTX_METATABLEALL
     * row, so it has to be assigned before the full scan starts.
     */
    protected String m_CID = null;
    /**
     * Passed together with m_CID to m_Generator.getConnection in getAttributeEntityAll, and stored
     * as CREATOR_CODE (parameter 15) on every row that method and getAttributeEntityAllSYNONYM
     * queue.
     */
    protected String m_OWNER = null;
    /**
     * Used only by getAttributeEntityAll, where it picks three things: the TYPE_NO filter of the
     * DELETE, the LIKE pattern passed to the catalog query, and whether the synonym pass runs
     * (values 0 and 3). Values outside 0 to 5 behave like 0 for the delete and for the pattern.
     */
    protected int m_TYPE = 0; // dbms zero, table 1, view 2, synonym 3, seq 4, materialized view 5

    protected String ErrorMessage = null;

    /**
     * Applies the queued entity changes of the current tags.
     */
    protected void executeEntity(Connection connection) throws Exception {
        // Drives the entity phase: it reads every staged entity row for m_Tags, applies each row
        // according to its WORKFLAG, and finally empties the staging table for these tags. Rows
        // whose flag is not N, D or U are read and skipped. Each per-row helper re-reads
        // MTX_META_ENTITY_TMP through EXISTS or INSERT ... SELECT, so the staging rows must stay
        // in place until the loop has finished.
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;

        // ORDER BY SEQ applies the changes in staging order. For example, a D row with SEQ 1
        // followed by an N row with SEQ 2 for the same entity leaves the entity freshly inserted
        // rather than deleted.
        query = ""
                + "SELECT\t"
                + "ENTITY_CODE "
                + "\t\t, TYPE_NO "
                + "\t\t, DBMS_CODE "
                + "\t\t, ENTITY_SOURCE "
                + "\t\t, PARENT_ENTITY_CODE "
                + "\t\t, ENTITY_LOGICALNAME "
                + "\t\t, ENTITY_COMMENTS "
                + "\t\t, WORKFLAG "
                + "\t\t, SEQ " + "  FROM  MTX_META_ENTITY_TMP ";
        // The table hint has to follow the table name and come before WHERE, which is why the
        // query is assembled in pieces around this check; the same pattern repeats in every query
        // built below.
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += " WHERE\t" + " TAGS = ? " + " ORDER\t" + " BY SEQ ";

        String dbms = null;
        String source = null;
        String flag = null;
        String entity = null;
        int typeno = 0;

        try {
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);
            result = pstmt.executeQuery();
            // This ResultSet stays open while the helpers called in the loop run further
            // statements on the same connection.
            while (result.next()) {
                entity = result.getString("ENTITY_CODE");
                dbms = result.getString("DBMS_CODE");
                source = result.getString("ENTITY_SOURCE");
                flag = result.getString("WORKFLAG");
                typeno = result.getInt("TYPE_NO");

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("ENTITY = " + entity);
                    cloger.debug("DBMS = " + dbms);
                    cloger.debug("SOURCE = " + source);
                    cloger.debug("FLAG = " + flag);
                    cloger.debug("TYPE No = " + typeno);
                }

                // WORKFLAG is compared with flag.equals, so a row whose WORKFLAG is NULL throws
                // NullPointerException. The catch then rethrows it and deleteEntity is never
                // reached, which leaves every staged row for these tags in place. On the N path
                // the delete runs before the insert, so an entity that already exists is replaced
                // rather than duplicated.
                if (flag.equals("N")) {
                    /**
                     * 이전 Entity 데이터 Clear
                     */
                    deleteNewEntity(flag, entity, connection);

                    /**
                     * New Entity Into
                     */
                    setNewEntity(entity, connection);

                    // At this point deleteNewEntity has removed the old entity row and all of its
                    // MTX_META_ATTR rows, and setNewEntity has copied the staged row in, so the
                    // column list is rebuilt from scratch. Type 4 gets no columns, and type
                    // numbers 0 or above 5 match no case and get none either. Types 1, 2, 3 and 5
                    // call getAttributeEntity, which reads the source DBMS named by DBMS_CODE.
                    switch (typeno) {
                    case 1: // Table
                        getAttributeEntity(dbms, source, entity, connection);
                        break;
                    case 2: // View
                        getAttributeEntity(dbms, source, entity, connection);
                        break;
                    case 3: // Synonym
                        getAttributeEntity(dbms, source, entity, connection);
                        break;
                    case 4: // Sequence
                        break;
                    case 5: // Materialized View
                        getAttributeEntity(dbms, source, entity, connection);
                        break;
                    }
                }
                else if (flag.equals("D")) {
                    // The D path passes flag D, so deleteNewEntity removes rows only when a D
                    // staging row exists for this entity and tag. deleteAuthorityEntity then drops
                    // the entity's authority rows. Its EXISTS check reads the staging table rather
                    // than MTX_META_ENTITY, so the entity row being deleted first does not stop
                    // it.
                    deleteNewEntity(flag, entity, connection);

                    // Authority Delete
                    deleteAuthorityEntity(entity, connection);
                }
                else if (flag.equals("U")) {
                    /**
                     * Entity Update
                     */
                    updateNewEntity(entity, connection);
                }
            }
            // The statements are closed here as well as in finally, so the cursor is released
            // before deleteEntity removes the very rows it was reading. A second close is ignored
            // by the finally block's empty catches. deleteEntity runs only after the whole loop
            // has succeeded.
            result.close();
            pstmt.close();

            // MTX_META_ENTITY_TMP Data Clear
            deleteEntity(connection);

        }
        catch (Exception error) {
            // Any failure is logged and rethrown unchanged. Nothing that earlier rows already
            // wrote is undone here, so the caller's transaction handling decides whether those
            // changes survive.
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param flag
     * @param entity
     * @param connection
     * @throws Exception
     */
    protected void deleteNewEntity(String flag, String entity, Connection connection) throws Exception {

        // Removes the live entity row and all of its attribute rows, but only when the staging
        // table holds a row for the same entity, m_Tags and the given flag; without such a row
        // both deletes affect zero rows. executeEntity calls it with N before re-inserting and
        // with D for removal.
        PreparedStatement pstmt = null;

        String equery = null;
        String aquery = null;

        // The EXISTS subquery correlates on ENTITY_CODE and also pins it to the parameter, so only
        // rows of this one entity qualify even when the batch stages many entities.
        equery = ""
                + "DELETE "
                + "FROM MTX_META_ENTITY a10 "
                + "WHERE\t"
                + "exists\t"
                + "(SELECT *  "
                + "\t\t\t\tFROM\tMTX_META_ENTITY_TMP a20 "
                + "\t\t\t\tWHERE\ta10.ENTITY_CODE = a20.ENTITY_CODE "
                + "\t\t\t\tAND\t\ta20.ENTITY_CODE = ? "
                + "\t\t\t\tAND\t\ta20.TAGS = ? "
                + "\t\t\t\tAND\t\ta20.WORKFLAG = ?) ";

        // Applies the same staging guard to MTX_META_ATTR and removes every column row of the
        // entity. For an N row this lets getAttributeEntity insert the full column list again
        // without old rows remaining next to the new ones.
        aquery = ""
                + "DELETE\t"
                + "FROM MTX_META_ATTR a10 "
                + "WHERE\t"
                + "exists\t"
                + "(SELECT *  "
                + "\t\t\t\tFROM\tMTX_META_ENTITY_TMP a20 "
                + "\t\t\t\tWHERE\ta10.ENTITY_CODE = a20.ENTITY_CODE "
                + "\t\t\t\tAND\t\ta20.ENTITY_CODE = ? "
                + "\t\t\t\tAND\t\ta20.TAGS = ? "
                + "\t\t\t\tAND\t\ta20.WORKFLAG = ?) ";

        try {
            cloger.core("Tags = " + this.m_Tags + ", Work Flag = " + flag);
            cloger.core("SQL = " + equery + ", SQL = " + aquery);

            /**
             * MTX_META_ENTITY Table Delete
             */
            pstmt = connection.prepareStatement(equery);
            // Placeholders are bound in text order: entity code, tags, then the work flag used in
            // the subquery.
            pstmt.setString(1, entity);
            pstmt.setString(2, this.m_Tags);
            pstmt.setString(3, flag);
            pstmt.executeUpdate();

            // Closed before pstmt is reassigned to the attribute delete; otherwise the first
            // statement would never be closed, because the finally block covers only the last
            // statement assigned.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            catch (Exception error) {
            }

            /**
             * MTX_META_ATTR Table Delete
             */
            pstmt = connection.prepareStatement(aquery);
            pstmt.setString(1, entity);
            pstmt.setString(2, this.m_Tags);
            pstmt.setString(3, flag);
            pstmt.executeUpdate();

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            catch (Exception error) {
            }
        }
        catch (Exception error) {
            // If the second delete fails, the first delete's effect stays in place; the exception
            // is logged and rethrown.
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param entity
     * @throws Exception
     */
    protected void setNewEntity(String entity, Connection connection) throws Exception {

        // Copies one staged N row into MTX_META_ENTITY with INSERT ... SELECT. It keeps the
        // CREATE_DATE and MODIFY_DATE stored in the staging row instead of stamping new ones. If
        // no matching staging row exists, the insert adds nothing and no error is raised.
        PreparedStatement pstmt = null;

        String query = null;

        // The target column list and the select list are matched by position, so they must stay in
        // the same order when a column is added or removed.
        query = ""
                + "INSERT\t"
                + "INTO MTX_META_ENTITY "
                + "\t\t(ENTITY_CODE, TYPE_NO, DBMS_CODE, ENTITY_SOURCE "
                + "\t\t, PARENT_ENTITY_CODE, ENTITY_LOGICALNAME, ENTITY_COMMENTS "
                + "\t\t, SCHEMA_NAME, CREATE_DATE, MODIFY_DATE) "
                + " SELECT  ENTITY_CODE, TYPE_NO, DBMS_CODE, ENTITY_SOURCE "
                + "\t\t, PARENT_ENTITY_CODE, ENTITY_LOGICALNAME, ENTITY_COMMENTS "
                + "\t\t, SCHEMA_NAME, CREATE_DATE, MODIFY_DATE " + "  FROM MTX_META_ENTITY_TMP a10 ";

        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + " WHERE a10.TAGS = ? "
                + "   AND a10.WORKFLAG = 'N' "
                + "   AND a10.ENTITY_CODE = ? ";

        try {
            cloger.core("Tags = " + this.m_Tags + ", Entity = " + entity);
            cloger.core("SQL = " + query);

            pstmt = connection.prepareStatement(query);
            // Tags is the first placeholder and the entity the second, following the WHERE clause.
            // WORKFLAG 'N' is a literal, so D and U rows for the same entity are never copied.
            pstmt.setString(1, this.m_Tags);
            pstmt.setString(2, entity);
            pstmt.executeUpdate();

            // Closed inside the try and again in finally; if executeUpdate throws, only the close
            // in finally runs.
            if (pstmt != null) {
                pstmt.close();
            }
        }
        catch (Exception error) {

            cloger.error(error);
            throw error;
        }
        finally {

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param entity
     * @param connection
     * @throws Exception
     */
    protected void updateNewEntity(String entity, Connection connection) throws Exception {

        // Overwrites the descriptive columns of an existing MTX_META_ENTITY row with the values of
        // its staged U rows. TYPE_NO, DBMS_CODE, CREATE_DATE and the attribute rows are left as
        // they are. If the entity has no live row, the update matches nothing and no error is
        // raised.
        PreparedStatement pstmt = null;
        PreparedStatement ustmt = null;

        ResultSet result = null;

        String uquery = null;
        String squery = null;

        String source = null;
        String entitycode = null;
        String logicalname = null;
        String comments = null;
        String schemaname = null;

        try {
            squery = ""
                    + "SELECT\t"
                    + "ENTITY_SOURCE "
                    + "\t\t, PARENT_ENTITY_CODE "
                    + "\t\t, ENTITY_LOGICALNAME "
                    + "\t\t, ENTITY_COMMENTS "
                    + "\t\t, SCHEMA_NAME " + "  FROM MTX_META_ENTITY_TMP ";

            if (XMatrix.DBMS_NOLOCK) {
                squery += " WITH (NOLOCK) ";
            }
            squery += ""
                    + " WHERE ENTITY_CODE = ? "
                    + "   AND TAGS = ? "
                    + "   AND WORKFLAG = 'U' ";

            // The WHERE clause keys on ENTITY_CODE alone, so each staged U row rewrites the same
            // live row. With two U rows for one entity, both updates run in the batch and the row
            // read last wins.
            uquery = ""
                    + "UPDATE\t"
                    + "MTX_META_ENTITY "
                    + "\t\tSET ENTITY_SOURCE = ? "
                    + "\t\t\t, PARENT_ENTITY_CODE = ? "
                    + "\t\t\t, ENTITY_LOGICALNAME = ? "
                    + "\t\t\t, ENTITY_COMMENTS = ? "
                    + "\t\t\t, SCHEMA_NAME = ? "
                    + "\t\t\t, MODIFY_DATE = ? "
                    + " WHERE\tENTITY_CODE = ? ";

            cloger.core("SQL = " + uquery);

            // One timestamp is taken before the loop, so every row updated in this call receives
            // the same MODIFY_DATE.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);
            ustmt = connection.prepareStatement(uquery);
            ustmt.setFetchSize(1000);

            // Reads the staging table that executeEntity is iterating, filtered to this entity,
            // these tags and WORKFLAG 'U'.
            pstmt = connection.prepareStatement(squery);
            pstmt.setString(1, entity);
            pstmt.setString(2, this.m_Tags);
            result = pstmt.executeQuery();
            while (result.next()) {
                source = result.getString("ENTITY_SOURCE");
                // entitycode holds the PARENT_ENTITY_CODE value and goes to the second
                // placeholder, which sets PARENT_ENTITY_CODE. The entity being updated is bound
                // separately as parameter 7.
                entitycode = result.getString("PARENT_ENTITY_CODE");
                logicalname = result.getString("ENTITY_LOGICALNAME");
                comments = result.getString("ENTITY_COMMENTS");
                schemaname = result.getString("SCHEMA_NAME");

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("ENTITY_SOURCE = " + source);
                    cloger.debug("PARENT_ENTITY_CODE = " + entitycode);
                    cloger.debug("ENTITY_LOGICALNAME = " + logicalname);
                    cloger.debug("ENTITY_COMMENTS = " + comments);
                    cloger.debug("SCHEMA_NAME = " + schemaname);
                }

                ustmt.setString(1, source);
                ustmt.setString(2, entitycode);
                ustmt.setString(3, logicalname);
                ustmt.setString(4, comments);
                ustmt.setString(5, schemaname);
                ustmt.setTimestamp(6, times);

                ustmt.setString(7, entity);

                // Parameters are bound per row and queued with addBatch; nothing reaches the
                // database until executeBatch below. With no U rows the batch is empty and no
                // update is performed.
                ustmt.addBatch();
            }
            ustmt.executeBatch();

            result.close();
            ustmt.close();
            pstmt.close();
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }

            try {
                if (ustmt != null) {
                    ustmt.close();
                }
                ustmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * Delete Authortiy Entity
     * 
     * @param connection
     * @throws Exception
     */
    public void deleteAuthorityEntity(String entity, Connection connection) throws Exception {
        // Removes authority rows whose AUTH_SUBJECT_CODE equals the entity and whose SUBJECT_CODE
        // is 'F', but only while a D staging row for that entity and m_Tags exists. Although the
        // method is public, it still depends on m_Tags being set and on the staging rows not
        // having been cleared yet.
        PreparedStatement pstmt = null;

        String query = null;

        // The subquery compares the authority row with the staged ENTITY_CODE in addition to the
        // outer comparison with the parameter, so both must name the same entity for a row to
        // qualify.
        query = ""
                + "DELETE\t"
                + "FROM MTX_META_AUTHORITY a10 "
                + " WHERE AUTH_SUBJECT_CODE = ? "
                + "   AND SUBJECT_CODE = 'F' "
                + "   AND exists ( "
                + "   SELECT *  "
                + "\t     FROM MTX_META_ENTITY_TMP a20 ";
        // Here the hint is attached to the staging table inside the subquery, so the text is split
        // inside the EXISTS clause.
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + "\tWHERE a10.AUTH_SUBJECT_CODE = a20.ENTITY_CODE "
                + "\t  AND a20.ENTITY_CODE = ? "
                + "\t  AND a20.TAGS = ? "
                + "\t  AND a20.WORKFLAG = 'D') ";

        try {
            cloger.core("SQL = " + query);

            pstmt = connection.prepareStatement(query);

            // Three placeholders: the outer AUTH_SUBJECT_CODE and the subquery ENTITY_CODE, both
            // bound to the entity, then the tags.
            pstmt.setString(1, entity);
            pstmt.setString(2, entity);
            pstmt.setString(3, this.m_Tags);
            pstmt.executeUpdate();

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
            }
            catch (Exception error) {
            }
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }

    }

    /**
     * @param dbms
     * @param source
     * @throws Exception
     */
    public void getAttributeEntity(String dbms, String source, String entity, Connection connection) throws Exception {
        // Reads the column definitions of one source object and inserts them as MTX_META_ATTR rows
        // of the given entity. source must look like OWNER.OBJECT; its two parts filter the
        // catalog query and also build ATTR_CODE and ATTR_SOURCE. The catalog is read over a
        // second connection from m_Generator, while the inserts go to the repository connection
        // passed in.
        PreparedStatement pstmt = null;
        PreparedStatement tstmt = null;

        ResultSet result = null;
        Connection connect = null;

        // command Query
        String squery = null;
        String iquery = null;

        int typeno = 0;
        String colsname = null;
        int colsseq = 0;
        String keyyesno = null;
        int keyseq = 0;
        String datatype = null;
        int datalength = 0;
        int datascale = 0;
        String nullable = null;
        String comments = null;

        int precsion = 0;

        String[] buffer = null;

        try {
            // A single timestamp is taken up front, so every attribute row inserted in this call
            // gets the same CREATE_DATE.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            // Fifteen placeholders in the fixed column order below. The setter calls in the loop
            // bind them by the same positions, so adding a column means changing both lists.
            iquery = ""
                    + "INSERT\t"
                    + "INTO MTX_META_ATTR "
                    + "\t\t(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE "
                    + "\t\t, TYPE_NO, ATTR_NAME, ATTR_SEQ "
                    + "\t\t, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE "
                    + "\t\t, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE "
                    + "\t\t, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE) "
                    + " VALUES\t" + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            // Every branch must return the same column aliases (TYPENO, COLUMN_NAME, COLUMN_ID,
            // KEYYESNO, COLPOSITION, DATA_TYPE, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, NULLABLE,
            // COMMENTS), because the loop reads the result by those names for every product. The
            // number and order of the '?' placeholders in each branch must match the binding
            // switch further down.
            switch (this.m_Productno) {
            case 1: // Oracle
            case 11: // OracleRAC
            case 13: // Oracle Exadate
                // Four placeholders. The primary-key subquery v10 is filtered by owner and table
                // first, then the outer query by owner and object name. KEYYESNO is 'Y' only for
                // columns in a constraint of type 'P', and COLPOSITION is that constraint's
                // POSITION, NULL for other columns.
                squery = ""
                        + "SELECT"
                        + "\t"
                        + "a10.OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.OBJECT_TYPE = 'TABLE' then 1 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'VIEW' then 2 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'SYNONYM' then 3 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5 "
                        + "\t\t  end TYPENO "
                        + "\t\t, a20.COLUMN_NAME "
                        + "\t\t, a20.COLUMN_ID "
                        + "\t\t, case"
                        + "\twhen v10.CONSTRAINT_TYPE is null then 'N' "
                        + "\t\t\t\twhen v10.CONSTRAINT_TYPE = 'P'\t then 'Y' "
                        + "\t\t\t\telse 'N' end\tKEYYESNO "
                        + "\t\t, v10.POSITION COLPOSITION "
                        + "\t\t, a20.DATA_TYPE "
                        + "\t\t, a20.DATA_LENGTH "
                        + "\t\t, a20.DATA_PRECISION "
                        + "\t\t, a20.DATA_SCALE "
                        + "\t\t, a20.NULLABLE "
                        + "\t\t, a30.COMMENTS "
                        + "  FROM\tALL_OBJECTS a10 "
                        + "\t\tleft outer join ALL_TAB_COLUMNS a20 "
                        + "\t\ton\t(a10.OWNER = a20.OWNER "
                        + "\t\tand\ta10.OBJECT_NAME = a20.TABLE_NAME) "
                        + "\t\tleft outer join ALL_COL_COMMENTS a30 "
                        + "\t\ton\t(a20.OWNER = a30.OWNER "
                        + "\t\tand\ta20.TABLE_NAME = a30.TABLE_NAME "
                        + "\t\tand\ta20.COLUMN_NAME = a30.COLUMN_NAME) "
                        + "\t\tleft outer join\t"
                        + "(SELECT\t"
                        + "a40.OWNER "
                        + "\t\t\t\t\t\t\t\t, a40.TABLE_NAME "
                        + "\t\t\t\t\t\t\t\t, a50.COLUMN_NAME "
                        + "\t\t\t\t\t\t\t\t, a50.POSITION "
                        + "\t\t\t\t\t\t\t\t, a40.CONSTRAINT_TYPE "
                        + "\t\t\t\t\t\tFROM\tALL_CONSTRAINTS a40 "
                        + "\t\t\t\t\t\t\t\tleft outer join ALL_CONS_COLUMNS a50 "
                        + "\t\t\t\t\t\t\t\ton\t(a40.OWNER = a50.OWNER "
                        + "\t\t\t\t\t\t\t\tand\ta40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME "
                        + "\t\t\t\t\t\t\t\tand\ta40.TABLE_NAME = a50.TABLE_NAME) "
                        + "\t\t\t\t\t\tWHERE\ta40.OWNER = ? "
                        + "\t\t\t\t\t\tAND\t\ta40.TABLE_NAME = ? "
                        + "\t\t\t\t\t\tAND\t\ta40.CONSTRAINT_TYPE = 'P') v10 "
                        + "\t\ton\t(a30.OWNER = v10.OWNER "
                        + "\t\tand\ta30.TABLE_NAME = v10.TABLE_NAME "
                        + "\t\tand\ta30.COLUMN_NAME = v10.COLUMN_NAME) "
                        + " WHERE\ta10.OBJECT_TYPE in "
                        + "('TABLE','VIEW','SYNONYM','MATERIALIZED VIEW') "
                        + "   AND\ta10.OWNER = ? "
                        + "   AND\ta10.OBJECT_NAME = ? ";
                break;
            case 2:// SQL Server 2000
                // Only the object name is a placeholder, so the owner part of source is not used
                // here. A column counts as a key when it appears in an index whose name matches
                // 'PK_%', and its COLPOSITION is the key number. OBJECT_NAME is built as
                // user.object, but the loop does not read it.
                squery = ""
                        + "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "         , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "           END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "         , t.name  AS DATA_TYPE"
                        + "         , length AS DATA_LENGTH"
                        + "         , prec AS DATA_PRECISION"
                        + "         , scale AS DATA_SCALE"
                        + "         , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "           END as NULLABLE"
                        + "         , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "  FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sysproperties p"
                        + "        ON c.id = p.id"
                        + "  AND c.colid = p.smallid"
                        + "                        AND p.type = 4 AND p.name = 'MS_Description'"
                        + "  INNER JOIN sysobjects o"
                        + "        ON o.id = c.id AND o.xtype in ('U', 'V') AND permissions(o.id) != 0"
                        + "                       AND o.name = ?"
                        + "  INNER JOIN sysusers u"
                        + "        ON u.uid = o.uid"
                        + "  ORDER BY c.id, c.colid ";
                break;
            case 4:// Tibero JDBC
            case 43:// Tibero ODBC
                // Two placeholders: the trimmed creator and the object name. DATA_PRECISION is
                // filled from the LENGTH column, the same source as DATA_LENGTH.
                squery = ""
                        + "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.TYPE = 'T' then 1  "
                        + "\t\t\t\twhen a10.TYPE = 'V' then 2 end\tTYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS "
                        + "  from\tsysibm.systables a10  "
                        + "\t\tjoin\tsysibm.syscolumns a20  "
                        + "\t\ton\t(trim(a10.creator) = trim(a20.tbcreator)  "
                        + "\t\tand\ta10.name = a20.tbname) "
                        + "  where\ta10.type in ('T','V') "
                        + "   AND\ttrim(a10.creator) = ? "
                        + "   AND\ta10.NAME = ? ";
                break;
            // Reads DBC.TABLES and DBC.COLUMNS and maps column type codes to a small set of names;
            // any other code becomes 'Unknown'. NULL length, precision, scale and key position are
            // replaced with 0 in SQL, and owner and table name are compared after trimming.
            case 7:// Tibero Teradata
                squery = ""
                        + "SELECT\t"
                        + "trim(a10.TABLENAME)\tOBJECT_NAME  "
                        + "\t\t, case"
                        + "\twhen a10.TABLEKIND = 'T' then 1  "
                        + "\t\t\t\twhen a10.TABLEKIND = 'V' then 2  "
                        + "\t\t\t\telse 0 end\tTYPENO  "
                        + "\t\t, trim(a20.COLUMNNAME)\tCOLUMN_NAME  "
                        + "\t\t, a20.COLUMNID\t\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEYYESNO  "
                        + "\t\t, case"
                        + "\twhen a30.COLUMNPOSITION is null\tthen 0 else a30.COLUMNPOSITION end\tCOLPOSITION  "
                        + "\t\t, case"
                        + "\twhen trim(a20.COLUMNTYPE) = 'DA' then 'DATE'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'D'  then 'DECIMAL'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'CF' then 'CHAR'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'CV' then 'CHAR'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'I'  then 'DECIMAL'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'AT' then 'TIME'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'TS' then 'DATE'  "
                        + "\t\t\t\telse 'Unknown' end DATA_TYPE  "
                        + "\t\t, case"
                        + "\twhen a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH  "
                        + "\t\t, case"
                        + "\twhen a20.DECIMALTOTALDIGITS is null then 0\t else a20.DECIMALTOTALDIGITS end DATA_PRECISION  "
                        + "\t\t, case"
                        + "\twhen a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE  "
                        + "\t\t, a20.NULLABLE  " + "\t\t, trim(a20.COLUMNTITLE)\tCOMMENTS  "
                        + " FROM\tDBC.TABLES  a10   " + "\t\tinner join\tDBC.COLUMNS\ta20   "
                        + "\t\ton\t(a10.DATABASENAME = a20.DATABASENAME   " + "\t\tand\ta10.TABLENAME = a20.TABLENAME)   "
                        + "\t\tleft outer join\tDBC.INDICES\ta30   " + "\t\ton\t(a20.DATABASENAME = a30.DATABASENAME   "
                        + "\t\tand\ta20.TABLENAME = a30.TABLENAME   " + "\t\tand\ta20.COLUMNNAME = a30.COLUMNNAME   "
                        + "\t\tand\ta30.INDEXTYPE = 'P')  " + "WHERE\ta10.TABLEKIND in ('T','V')   "
                        + "AND\ttrim(a10.DATABASENAME) = ?   " + "AND\ttrim(a10.TABLENAME) = ? ";
                break;
            case 8:// Cubrid
                // DATA_LENGTH comes from code_set, and COLPOSITION is def_order for every column,
                // key or not. A column is marked as a key when it appears in db_index_key.
                squery = ""
                        + "\tSELECT a10.class_name OBJECT_NAME"
                        + "      , case when a10.class_type = 'CLASS' then 1"
                        + "             when a10.class_type = 'VCLASS' then 2"
                        + "         end TYPENO"
                        + "      , a20.attr_name COLUMN_NAME"
                        + "      , a20.def_order COLUMN_ID"
                        + "      , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y'"
                        + "        END  KEYYESNO"
                        + "      , a30.description COMMENTS"
                        + "      , a20.def_order COLPOSITION"
                        + "      , a20.DATA_TYPE"
                        + "      , a20.code_set DATA_LENGTH"
                        + "      , a20.prec DATA_PRECISION"
                        + "      , a20.scale DATA_SCALE"
                        + "      , a20.is_nullable NULLABLE"
                        + "   FROM db_class a10, db_attribute a20"
                        + "       LEFT OUTER JOIN _cub_schema_comments a30"
                        + "         ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name))"
                        + "       LEFT OUTER JOIN db_index_key a40"
                        + "         ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name)"
                        + "  WHERE a10.is_system_class = 'NO'" + "   AND a20.class_name = a10.class_name"
                        + "   AND a10.owner_name = ?" + "   AND a10.class_name = ?"
                        + "  ORDER BY a20.def_order ";
                break;
            case 9:// Sybase IQ
                // TYPENO is produced as the strings '1' and '2' and read with getInt, and
                // DATA_PRECISION is the constant 0. KEYYESNO is passed through from SC.PKEY, and
                // COLPOSITION is the column id only for key columns.
                squery = ""
                        + "SELECT  TRIM(ST.TABLE_NAME) OBJECT_NAME"
                        + "         , CASE WHEN TRIM(ST.TABLE_TYPE) = 'BASE'  THEN '1'"
                        + "            WHEN TRIM(ST.TABLE_TYPE) = 'VIEW'  THEN '2'"
                        + "       END TYPENO"
                        + "       , TRIM(SC.COLUMN_NAME) AS COLUMN_NAME"
                        + "        , SC.COLUMN_ID AS COLUMN_ID"
                        + "    , SC.PKEY AS KEYYESNO"
                        + "    , CASE WHEN SC.PKEY = 'Y'  THEN COLUMN_ID"
                        + "            ELSE NULL"
                        + "      END AS COLPOSITION"
                        + "        , TRIM(SD.DOMAIN_NAME) AS DATA_TYPE"
                        + "         , SC.WIDTH AS DATA_LENGTH"
                        + "      , 0 DATA_PRECISION"
                        + "         , SC.SCALE AS DATA_SCALE"
                        + "         ,SC.NULLS AS NULLABLE"
                        + "       , TRIM(SC.REMARKS) COMMENTS"
                        + "     FROM SYSCOLUMN SC"
                        + "      ,SYSDOMAIN SD"
                        + "      ,SYSTABLE ST"
                        + "      ,SYSUSERPERMS SU"
                        + "    WHERE SC.DOMAIN_ID = SD.DOMAIN_ID"
                        + "      AND ST.TABLE_ID = SC.TABLE_ID"
                        + "      AND ST.CREATOR = SU.USER_ID"
                        + "      AND SU.USER_NAME = ?"
                        + "      AND ST.TABLE_NAME = ?" + "   ORDER BY ST.TABLE_ID, COLUMN_ID ";
                break;
            case 14:// MySQL
            case 15:// Mariadb
                // Both 'SYSTEM VIEW' and 'BASE TABLE' map to type 1. Primary-key columns get their
                // ORDINAL_POSITION as COLPOSITION and other columns get NULL, which getInt later
                // turns into 0.
                squery = ""
                        + "SELECT a20.TABLE_NAME AS OBJECT_NAME"
                        + "   , CASE WHEN a10.TABLE_TYPE = 'SYSTEM VIEW' THEN 1"
                        + "         WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
                        + "         WHEN a10.TABLE_TYPE = 'VIEW' THEN 2" + "     END TYPENO"
                        + "   , a20.COLUMN_NAME"
                        + "   , a20.ORDINAL_POSITION AS COLUMN_ID"
                        + "   , CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEYYESNO"
                        + "    , CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS COLPOSITION"
                        + "   , a20.DATA_TYPE"
                        + "   , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
                        + "   , a20.NUMERIC_PRECISION AS DATA_PRECISION"
                        + "   , a20.NUMERIC_SCALE AS DATA_SCALE"
                        + "   , a20.IS_NULLABLE AS NULLABLE"
                        + "   , a20.COLUMN_COMMENT AS COMMENTS"
                        + "   FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20"
                        + "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME" + "     AND  a10.table_schema = ?"
                        + "    AND  a10.table_name = ? ";
                break;
            case 21:// Microsoft SQL Server
                // Matches the product 2 query except that descriptions come from
                // sys.extended_properties and objects from sysobjects qualified with a fixed
                // database name. Only the object name is bound.
                squery = ""
                        + "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "   , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "     END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "   , t.name  AS DATA_TYPE"
                        + "   , length AS DATA_LENGTH"
                        + "   , prec AS DATA_PRECISION"
                        + "   , scale AS DATA_SCALE"
                        + "   , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "     END as NULLABLE"
                        + "   , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "   FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sys.extended_properties p"
                        + "        ON c.id = p.major_id"
                        + "  AND c.colid = p.minor_id"
                        + "                    AND p.class = 1 AND p.name = 'MS_Description'"
                        + "  INNER JOIN matrixts..sysobjects o"
                        + "        ON o.id = c.id AND o.xtype in ('U', 'V') AND permissions(o.id) != 0"
                        + "                       AND o.name = ?"
                        + "  INNER JOIN sysusers u" + "        ON u.uid = o.uid"
                        + "  ORDER BY c.id, c.colid ";
                break;
            case 23:// Microsoft SQL Server 2012
                // Differs from the previous branch only in the permission check, which uses
                // HAS_PERMS_BY_NAME on the current database instead of permissions(o.id).
                squery = ""
                        + "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "   , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "     END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "   , t.name  AS DATA_TYPE"
                        + "   , length AS DATA_LENGTH"
                        + "   , prec AS DATA_PRECISION"
                        + "   , scale AS DATA_SCALE"
                        + "   , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "     END as NULLABLE"
                        + "   , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "   FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sys.extended_properties p"
                        + "        ON c.id = p.major_id"
                        + "  AND c.colid = p.minor_id"
                        + "                    AND p.class = 1 AND p.name = 'MS_Description'"
                        + "  INNER JOIN matrixts..sysobjects o"
                        + "        ON o.id = c.id AND o.xtype in ('U', 'V') AND HAS_PERMS_BY_NAME(db_name(), 'DATABASE', 'SELECT') != 0"
                        + "                       AND o.name = ?"
                        + "  INNER JOIN sysusers u" + "        ON u.uid = o.uid"
                        + "  ORDER BY c.id, c.colid ";
                break;
            // One INFORMATION_SCHEMA query serves products 31, 34, 36, 37 and 40; column comments
            // come from pg_catalog.col_description. KEYYESNO is 'Y' for any column listed in
            // KEY_COLUMN_USAGE, and the two placeholders are the catalog and the table name.
            case 31:// UniSQL
            case 34:// Altibase
            case 36:// PostgreSQL 
            case 37:// Greenplum
            case 40:// Nuodb
                // PostgreSQL
                squery = ""
                        + "SELECT a20.TABLE_NAME AS OBJECT_NAME"
                        + "   , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
                        + "           WHEN a10.TABLE_TYPE = 'VIEW' THEN 2"
                        + "      END AS TYPENO"
                        + "    , a20.COLUMN_NAME"
                        + "   , a20.ORDINAL_POSITION AS COLUMN_ID"
                        + "   , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO"
                        + "   , a30.ORDINAL_POSITION AS COLPOSITION"
                        + "   , a20.DATA_TYPE"
                        + "   , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
                        + "   , a20.NUMERIC_PRECISION AS DATA_PRECISION"
                        + "   , a20.NUMERIC_SCALE AS DATA_SCALE"
                        + "   , a20.IS_NULLABLE AS NULLABLE"
                        + "   , (SELECT pg_catalog.col_description(attrelid, attnum)"
                        + "        FROM pg_catalog.pg_attribute"
                        + "       WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)"
                        + "          AND attname = a20.column_name"
                        + "          AND attnum > 0"
                        + "          AND NOT attisdropped) AS COMMENTS"
                        + "   FROM INFORMATION_SCHEMA.TABLES a10"
                        + "      , INFORMATION_SCHEMA.COLUMNS a20"
                        + "   LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30"
                        + "      ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME"
                        + "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME" + "     AND  a10.TABLE_CATALOG = ?"
                        + "    AND  a10.TABLE_NAME = ?" + "  ORDER BY A20.ORDINAL_POSITION";
                break;
            // Same text as the shared branch above, except that the TYPENO alias is written
            // without AS; it yields the same result columns.
            case 41:// EnterpriseDB
                // PostgreSQL
                squery = ""
                        + "SELECT a20.TABLE_NAME AS OBJECT_NAME"
                        + "   , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
                        + "           WHEN a10.TABLE_TYPE = 'VIEW' THEN 2"
                        + "      END TYPENO"
                        + "    , a20.COLUMN_NAME"
                        + "   , a20.ORDINAL_POSITION AS COLUMN_ID"
                        + "   , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO"
                        + "   , a30.ORDINAL_POSITION AS COLPOSITION"
                        + "   , a20.DATA_TYPE"
                        + "   , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
                        + "   , a20.NUMERIC_PRECISION AS DATA_PRECISION"
                        + "   , a20.NUMERIC_SCALE AS DATA_SCALE"
                        + "   , a20.IS_NULLABLE AS NULLABLE"
                        + "   , (SELECT pg_catalog.col_description(attrelid, attnum)"
                        + "        FROM pg_catalog.pg_attribute"
                        + "       WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)"
                        + "          AND attname = a20.column_name"
                        + "          AND attnum > 0"
                        + "          AND NOT attisdropped) AS COMMENTS"
                        + "   FROM INFORMATION_SCHEMA.TABLES a10"
                        + "      , INFORMATION_SCHEMA.COLUMNS a20"
                        + "   LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30"
                        + "      ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME"
                        + "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME" + "     AND  a10.TABLE_CATALOG = ?"
                        + "    AND  a10.TABLE_NAME = ?" + "  ORDER BY A20.ORDINAL_POSITION";
                break;
            // Identical to the branch for products 4 and 43, except that the catalog tables are
            // written as sysibm/systables and sysibm/syscolumns.
            case 42:// Tibero Native
                squery = ""
                        + "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.TYPE = 'T' then 1  "
                        + "\t\t\t\twhen a10.TYPE = 'V' then 2 end\tTYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS "
                        + "  from\tsysibm/systables a10  "
                        + "\t\tjoin\tsysibm/syscolumns a20  "
                        + "\t\ton\t(trim(a10.creator) = trim(a20.tbcreator)  "
                        + "\t\tand\ta10.name = a20.tbname) "
                        + " where\ta10.type in ('T','V') " + "   AND\ttrim(a10.creator) = ? "
                        + "   AND\ta10.NAME = ? ";
                break;
            // Key detection joins sysindexes on ID and key-count conditions rather than on the
            // column itself, and COLPOSITION is always the column id. Only the object name is
            // bound; the owner part of source is not used.
            case 91:// Altibase NextGen
                squery = ""
                        + "SELECT  u.NAME|| '.' || o.NAME AS OBJECT_NAME"
                        + "   , CASE o.TYPE WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "      END AS TYPENO"
                        + "   , c.NAME AS COLUMN_NAME"
                        + "   , c.COLID AS COLUMN_ID"
                        + "   , CASE ISNULL(i.ID, 0) WHEN 0 THEN 'N' ELSE 'Y'"
                        + "      END AS KEYYESNO"
                        + "   , c.COLID AS COLPOSITION"
                        + "   , t.NAME AS DATA_TYPE"
                        + "   , c.LENGTH AS DATA_LENGTH"
                        + "   , c.PREC AS DATA_PRECISION"
                        + "   , c.SCALE AS DATA_SCALE" + "   , CASE c.STATUS WHEN 0 THEN 'N' ELSE 'Y'"
                        + "     END AS NULLABLE" + "   , RTRIM( ISNULL( CONVERT( char(50),m.TEXT), ''))  AS COMMENTS"
                        + "   FROM syscolumns c"
                        + "  LEFT OUTER JOIN systypes  t"
                        + "        ON c.TYPE = t.TYPE AND c.USERTYPE = t.USERTYPE"
                        + "  LEFT OUTER JOIN syscomments m ON c.ID = m.ID AND c.COLID = m.COLID"
                        + "  INNER JOIN sysobjects o"
                        + "        ON o.ID = c.ID AND o.TYPE IN ('U', 'V')"
                        + "                       AND o.NAME = ?"
                        + "  LEFT OUTER JOIN sysindexes i"
                        + "       ON  (i.ID = c.ID AND i.KEYCNT >= c.COLID AND i.STATUS2 = 2 AND i.STATUS > 2048 AND i.KEYCNT > 0)"
                        + "  INNER JOIN sysusers u" + "        ON u.UID = o.UID" + "  ORDER BY c.ID, c.COLID ";
                break;
            // An unknown product number leaves the query empty. The binding switch below has no
            // default branch either, so nothing is bound before the empty text is prepared.
            default:
                squery = "";
                break;
            }

            cloger.core("Insert SQL = " + iquery);
            cloger.core("Select SQL = " + squery);

            // source is the ENTITY_SOURCE of the staging row that executeEntity is applying.
            cloger.debug("Entity Source = " + source);

            // Splits on a literal dot: for source 'APP.ORDERS', buffer[0] is 'APP' and buffer[1]
            // is 'ORDERS'. With no dot, buffer has one element and reading buffer[1] throws
            // ArrayIndexOutOfBoundsException before any connection is opened. A null source throws
            // NullPointerException here, and for 'A.B.C' only the first two parts are used.
            buffer = source.split("\\.");
            cloger.debug("Ddbms = " + dbms + ", Owner = " + buffer[0] + ", Table = " + buffer[1]);

            // dbms is the DBMS_CODE of the staged entity, so each entity may be read from a
            // different source database; this connection is closed in finally.
            connect = this.m_Generator.getConnection(dbms);

            // pstmt runs on the source connection and tstmt on the repository connection.
            pstmt = connect.prepareStatement(squery);
            tstmt = connection.prepareStatement(iquery);
            tstmt.setFetchSize(1000);

            /**
             * Set command parameters per database product
             */
            switch (this.m_Productno) {
            // The binding must match the placeholder count of the query chosen above: four for 1,
            // 11 and 13, one (the object name) for 2, 21, 23 and 91, and two (owner, then object)
            // for the remaining products.
            case 1:// Oracle
            case 11:// OracleRAC
            case 13:// Oracle Exadate
                pstmt.setString(1, buffer[0]);
                pstmt.setString(2, buffer[1]);

                pstmt.setString(3, buffer[0]);
                pstmt.setString(4, buffer[1]);
                break;
            case 2:// SQL Server 2000
            case 21:// SQL Server 2008
            case 23:// SQL Server 2012
            case 91:// Altibase NextGen
                pstmt.setString(1, buffer[1]);
                break;
            case 4:// Tibero JDBC
            case 7:// Tibero Teradata JDBC
            case 8:// Cubrid JDBC
            case 9:// Sybase IQ
            case 14:// MySQL
            case 15:// MariaDB
            case 31:// UniSQL
            case 34:// Altibase
            case 36:// PostgreSQL
            case 37:// Greenplum
            case 40:// NuoDB
            case 42:// Tibero Native
            case 43:// Tibero ODBC
                pstmt.setString(1, buffer[0]);
                pstmt.setString(2, buffer[1]);
                break;
            }

            result = pstmt.executeQuery();
            while (result.next()) {
                // Every alias is read even when the product's query produced NULL. getInt returns
                // 0 for SQL NULL, so a non-key column with a NULL COLPOSITION is stored with
                // ATTR_KEY_SEQ 0.
                typeno = result.getInt("TYPENO");
                colsname = result.getString("COLUMN_NAME");
                colsseq = result.getInt("COLUMN_ID");
                keyyesno = result.getString("KEYYESNO");
                keyseq = result.getInt("COLPOSITION");
                datatype = result.getString("DATA_TYPE");
                datalength = result.getInt("DATA_LENGTH");
                datascale = result.getInt("DATA_SCALE");
                nullable = result.getString("NULLABLE");
                comments = result.getString("COMMENTS");

                // Precision is read apart from the other numeric fields and bound to
                // ATTR_PRECISION, parameter 11, between length and scale.
                precsion = result.getInt("DATA_PRECISION");

                // Runs only when Util.isEmpty reports the comment as non-empty. The text is cut to
                // 150 characters first and only then trimmed and stripped of line breaks, so a
                // 200-character comment ends up with at most 150 characters.
                if (!Util.isEmpty(comments)) {
                    if (comments.length() > 150)
                        comments = comments.substring(0, 150);

                    // Removes every line feed and then every carriage return from the trimmed text
                    // without inserting a space, so 'first line' followed by CR LF and 'second'
                    // becomes 'first linesecond'.
                    comments = Pattern.compile("\r").matcher(Pattern.compile("\n").matcher(comments.trim()).replaceAll("")).replaceAll("");
                }

                // ATTR_CODE is dbms.owner.object.column and ATTR_SOURCE is owner.object.column.
                // With dbms 'DB1', source 'APP.ORDERS' and column 'ID', they are
                // 'DB1.APP.ORDERS.ID' and 'APP.ORDERS.ID'. The stored TYPE_NO is the one computed
                // by the catalog query, not the staged one.
                tstmt.setString(1, dbms + "." + buffer[0] + "." + buffer[1] + "." + colsname);
                tstmt.setString(2, entity);
                tstmt.setString(3, buffer[0] + "." + buffer[1] + "." + colsname);
                tstmt.setInt(4, typeno);
                tstmt.setString(5, colsname);
                tstmt.setInt(6, colsseq);
                tstmt.setString(7, keyyesno);
                tstmt.setInt(8, keyseq);
                tstmt.setString(9, datatype);
                tstmt.setInt(10, datalength);
                tstmt.setInt(11, precsion);
                tstmt.setInt(12, datascale);
                tstmt.setString(13, nullable);
                tstmt.setString(14, comments);
                tstmt.setTimestamp(15, times);

                tstmt.addBatch();
            }
            // All columns of the object are sent in one batch after the cursor has been read to
            // the end; an empty result leaves the batch empty.
            tstmt.executeBatch();

            // pstmt and connect are not closed here. The finally block closes result, pstmt, tstmt
            // and the source connection, each in its own try so that one failing close does not
            // skip the others.
            if (result != null) {

                result.close();
            }

            if (tstmt != null) {

                tstmt.close();
            }

        }
        catch (Exception error) {

            cloger.error(error);
            throw error;
        }
        finally {

            try {
                try {
                    if (result != null) {

                        result.close();
                    }
                    result = null;
                }
                catch (Exception error) {
                }

                try {
                    if (pstmt != null) {

                        pstmt.close();
                    }
                    pstmt = null;
                }
                catch (Exception error) {
                }

                try {
                    if (tstmt != null) {
                        tstmt.close();
                    }

                    tstmt = null;
                }
                catch (Exception error) {

                }

                try {
                    if (connect != null) {
                        connect.close();
                    }

                    connect = null;
                }
                catch (Exception error) {

                }
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * Delete Entity
     * 
     * @param connection
     * @throws Exception
     */
    protected void deleteEntity(Connection connection) throws Exception {
        // Removes every staging entity row for m_Tags, whatever its flag. executeEntity calls it
        // last, after every row has been applied. Called any earlier, it would leave the EXISTS
        // checks and INSERT ... SELECT of the other methods, and both backup methods, with nothing
        // to find.
        PreparedStatement pstmt = null;

        String query = null;

        query = "" + "DELETE\t" + "FROM MTX_META_ENTITY_TMP " + " WHERE\tTAGS = ? ";

        try {
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);
            pstmt.executeUpdate();

            if (pstmt != null) {
                pstmt.close();
            }
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @throws Exception
     * 
     */
    public void executeAttribute(Connection connection) throws Exception {

        // Attribute counterpart of executeEntity. It reads staged rows from MTX_META_ATTR_TMP for
        // m_Tags in SEQ order and applies each through setNewAttribute, deleteNewAttribute or
        // updateNewAttribute according to WORKFLAG, then clears them with deleteAttribute. Rows
        // with any other flag are skipped, and a NULL flag throws NullPointerException before the
        // staging rows are cleared.
        String query = null;

        query = ""
                + "SELECT\tATTR_CODE, ENTITY_CODE, ATTR_SOURCE, TYPE_NO, WORKFLAG  " + " FROM MTX_META_ATTR_TMP ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + " WHERE TAGS = ?  " + "ORDER BY SEQ ";

        PreparedStatement pstmt = null;
        ResultSet result = null;

        String attr = null;
        int typeno = 0;
        String source = null;
        String flag = null;
        String entity = null;

        try {
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);

            result = pstmt.executeQuery();
            while (result.next()) {
                attr = result.getString("ATTR_CODE");
                entity = result.getString("ENTITY_CODE");
                source = result.getString("ATTR_SOURCE");
                // TYPE_NO and ATTR_SOURCE are read only for the debug log. The helpers receive
                // just the attribute and entity codes and read the remaining values from the
                // staging table themselves.
                typeno = result.getInt("TYPE_NO");
                flag = result.getString("WORKFLAG");

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("ATTR = " + attr);
                    cloger.debug("ENTITY = " + entity);
                    cloger.debug("TYPE_NO = " + typeno);
                    cloger.debug("SOURCE = " + source);
                    cloger.debug("FLAG = " + flag);
                }

                if (flag.equals("N")) {
                    /**
                     * New Attribute Into MTX_META_ATTR
                     */
                    setNewAttribute(attr, entity, connection);
                }
                else if (flag.equals("D")) {
                    /**
                     * Attribute Delete from MTX_META_ATTR
                     */
                    deleteNewAttribute(attr, entity, connection);
                }
                else if (flag.equals("U")) {
                    /**
                     * Attribute Update
                     */
                    updateNewAttribute(attr, entity, connection);
                }
            }
            if (result != null) {
                result.close();
            }

            if (pstmt != null) {
                pstmt.close();
            }

            // Reached only after every staged row was applied without an exception. The statements
            // above are closed first, so the cursor over MTX_META_ATTR_TMP is released before its
            // rows are deleted.
            deleteAttribute(connection);
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param attr
     * @param entity
     * @throws Exception
     */
    protected void setNewAttribute(String attr, String entity, Connection connection) throws Exception {
        // Replaces one live attribute with its staged N row: the existing row with the same
        // ATTR_CODE and ENTITY_CODE is deleted, then the staged values are copied in with INSERT
        // ... SELECT. The delete does not check the staging table. If the method is called without
        // a matching N row for these tags, the attribute ends up deleted.
        PreparedStatement pstmt = null;

        String query = null;
        String dquery = null;

        // Deletes by both codes, so an attribute code shared by two entities loses only the row
        // that belongs to this entity.
        dquery = "" + "DELETE FROM MTX_META_ATTR  " + "WHERE ATTR_CODE = ? " + "   AND ENTITY_CODE = ? ";

        // CREATE_DATE is copied from the staging row rather than set to the current time, as
        // getAttributeEntity does.
        query = ""
                + "INSERT INTO MTX_META_ATTR "
                + "\t\t(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE "
                + "\t\t, TYPE_NO, ATTR_NAME, ATTR_SEQ "
                + "\t\t, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE "
                + "\t\t, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE "
                + "\t\t, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE) "
                + " SELECT ATTR_CODE, ENTITY_CODE, ATTR_SOURCE "
                + "\t\t, TYPE_NO, ATTR_NAME, ATTR_SEQ "
                + "\t\t, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE "
                + "\t\t, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE "
                + "\t\t, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE " + "  FROM MTX_META_ATTR_TMP a10 ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + " WHERE a10.TAGS = ? " + "   AND a10.WORKFLAG = 'N' " + "   AND a10.ATTR_CODE = ? "
                + "   AND a10.ENTITY_CODE = ? ";

        try {
            cloger.core("Attr Code = " + attr + ", Entity Code = " + entity);
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            // Closed and nulled before the insert is prepared, so the finally block has only the
            // insert statement left to close.
            pstmt = connection.prepareStatement(dquery);
            pstmt.setString(1, attr);
            pstmt.setString(2, entity);
            pstmt.executeUpdate();

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
            // Placeholders follow the WHERE order: tags, attribute code, entity code.
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);
            pstmt.setString(2, attr);
            pstmt.setString(3, entity);
            pstmt.executeUpdate();
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param attr
     * @param entity
     * @throws Exception
     */
    protected void deleteNewAttribute(String attr, String entity, Connection connection) throws Exception {
        // Deletes one live attribute row only when a D staging row for the same entity, attribute
        // and m_Tags exists; otherwise zero rows are affected.
        PreparedStatement pstmt = null;

        String query = null;

        query = ""
                + "DELETE\t" + "FROM MTX_META_ATTR a10 " + " WHERE\texists\t"
                + "(SELECT * " + "\t\t\t\tFROM\tMTX_META_ATTR_TMP a20 "
                + "\t\t\t\tWHERE\ta10.ENTITY_CODE = a20.ENTITY_CODE "
                + "\t\t\t\tAND\t\ta10.ATTR_CODE = a20.ATTR_CODE "
                + "\t\t\t\tAND\t\ta20.TAGS = ? "
                + "\t\t\t\tAND\t\ta20.WORKFLAG = 'D') "
                + " AND\ta10.ENTITY_CODE = ? " + " AND\ta10.ATTR_CODE = ? ";

        try {
            cloger.core("Entity Code = " + entity + ", Attr = " + attr);
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            pstmt = connection.prepareStatement(query);
            // The subquery's tags placeholder comes first in the text, so tags is parameter 1,
            // followed by entity and attribute for the outer filter.
            pstmt.setString(1, this.m_Tags);
            pstmt.setString(2, entity);
            pstmt.setString(3, attr);
            pstmt.executeUpdate();
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param attr
     * @param entity
     * @throws Exception
     */
    protected void updateNewAttribute(String attr, String entity, Connection connection) throws Exception {
        // Copies all descriptive fields of the staged U rows for this entity and attribute onto
        // the live MTX_META_ATTR row and leaves CREATE_DATE unchanged. Unlike updateNewEntity, it
        // writes no modification date. Several U rows for the same pair are batched in read order,
        // so the last row read determines the final values.
        PreparedStatement pstmt = null;
        PreparedStatement ustmt = null;
        ResultSet result = null;

        String squery = null;
        String uquery = null;

        // Get Data Value
        squery = ""
                + "SELECT ATTR_SOURCE "
                + "\t\t, TYPE_NO "
                + "\t\t, ATTR_NAME "
                + "\t\t, ATTR_SEQ "
                + "\t\t, ATTR_KEY_YESNO "
                + "\t\t, ATTR_KEY_SEQ "
                + "\t\t, ATTR_TYPE "
                + "\t\t, ATTR_LENGTH "
                + "\t\t, ATTR_PRECISION "
                + "\t\t, ATTR_SCALE "
                + "\t\t, ATTR_ISNULL " + "\t\t, ATTR_COMMENTS " + "  FROM MTX_META_ATTR_TMP ";
        if (XMatrix.DBMS_NOLOCK) {
            squery += " WITH (NOLOCK) ";
        }
        // Filters on entity, attribute, tags and the literal 'U'; the first three are bound in
        // that order below.
        squery += ""
                + " WHERE ENTITY_CODE = ? "
                + "   AND ATTR_CODE = ? " + "   AND TAGS = ? " + "   AND WORKFLAG = 'U' ";

        // Fourteen placeholders: twelve values, then ENTITY_CODE and ATTR_CODE as the key.
        uquery = ""
                + "UPDATE\tMTX_META_ATTR " + "\tSET ATTR_SOURCE = ? "
                + "\t\t, TYPE_NO = ? "
                + "\t\t, ATTR_NAME = ? "
                + "\t\t, ATTR_SEQ = ? "
                + "\t\t, ATTR_KEY_YESNO = ? "
                + "\t\t, ATTR_KEY_SEQ = ? "
                + "\t\t, ATTR_TYPE = ? "
                + "\t\t, ATTR_LENGTH = ? "
                + "\t\t, ATTR_PRECISION = ? "
                + "\t\t, ATTR_SCALE = ? "
                + "\t\t, ATTR_ISNULL = ? " + "\t\t, ATTR_COMMENTS = ? " + " WHERE  ENTITY_CODE = ? "
                + "   AND  ATTR_CODE = ? ";

        String source = null;
        int typeno = 0;
        String name = null;
        int seq = 0;
        String keyyesno = null;
        int keyseq = 0;
        String type = null;
        int length = 0;
        int precision = 0;
        int scale = 0;
        String isnull = null;
        String comments = null;

        try {
            cloger.core("Entity Code = " + entity + ", Attr = " + attr);
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + squery);
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + uquery);

            ustmt = connection.prepareStatement(uquery);
            ustmt.setFetchSize(1000);
            pstmt = connection.prepareStatement(squery);
            pstmt.setString(1, entity);
            pstmt.setString(2, attr);
            pstmt.setString(3, this.m_Tags);
            result = pstmt.executeQuery();
            // getInt maps a NULL ATTR_KEY_SEQ, length, precision or scale to 0, so those columns
            // become 0 rather than NULL in the live row.
            while (result.next()) {
                source = result.getString("ATTR_SOURCE");
                typeno = result.getInt("TYPE_NO");
                name = result.getString("ATTR_NAME");
                seq = result.getInt("ATTR_SEQ");
                keyyesno = result.getString("ATTR_KEY_YESNO");
                keyseq = result.getInt("ATTR_KEY_SEQ");
                type = result.getString("ATTR_TYPE");
                length = result.getInt("ATTR_LENGTH");
                precision = result.getInt("ATTR_PRECISION");
                scale = result.getInt("ATTR_SCALE");
                isnull = result.getString("ATTR_ISNULL");
                comments = result.getString("ATTR_COMMENTS");

                ustmt.setString(1, source);
                ustmt.setInt(2, typeno);
                ustmt.setString(3, name);
                ustmt.setInt(4, seq);
                ustmt.setString(5, keyyesno);
                ustmt.setInt(6, keyseq);
                ustmt.setString(7, type);
                ustmt.setInt(8, length);
                ustmt.setInt(9, precision);
                ustmt.setInt(10, scale);
                ustmt.setString(11, isnull);
                ustmt.setString(12, comments);

                ustmt.setString(13, entity);
                ustmt.setString(14, attr);

                ustmt.addBatch();
            }
            // Runs the queued updates once all staging rows have been read; with no U rows nothing
            // is updated. result and ustmt are closed here, pstmt only in finally.
            ustmt.executeBatch();

            if (result != null) {
                result.close();
            }
            if (ustmt != null) {
                ustmt.close();
            }
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }

            try {
                if (ustmt != null) {
                    ustmt.close();
                }
                ustmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * Delete Attribute
     * 
     * @param connection
     * @throws Exception
     */
    protected void deleteAttribute(Connection connection) throws Exception {
        // Clears every staging attribute row for m_Tags. Like deleteEntity, it must run only after
        // the per-row helpers, which read those same rows. Unlike the other methods, it logs
        // nothing before executing.
        PreparedStatement pstmt = null;

        String query = null;

        query = ""
                + "DELETE FROM MTX_META_ATTR_TMP " + "WHERE\tTAGS = ? ";

        try {
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);
            pstmt.executeUpdate();
        }
        catch (Exception error) {
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }

        }
    }

    /**
     * @param version
     * @param connection
     */
    protected void backupEntity(int version, Connection connection) {
        // Copies every live entity row that has a staging row under m_Tags into
        // MTX_META_ENTITYHISTORY, stamped with the given version. It snapshots whatever
        // MTX_META_ENTITY holds at the moment it is called, and it finds nothing once deleteEntity
        // has cleared the staging rows.
        PreparedStatement pstmt = null;

        // The version is the only value not copied from MTX_META_ENTITY; it fills ENTITY_VER
        // through the first placeholder. An entity staged as N that does not yet exist in
        // MTX_META_ENTITY produces no history row.
        String query = ""
                + "INSERT\t"
                + "INTO MTX_META_ENTITYHISTORY "
                + "\t\t(ENTITY_CODE, ENTITY_VER, TYPE_NO "
                + "\t\t, DBMS_CODE, ENTITY_SOURCE, PARENT_ENTITY_CODE "
                + "\t\t, ENTITY_LOGICALNAME, ENTITY_COMMENTS, CREATE_DATE "
                + "\t\t, MODIFY_DATE, SCHEMA_NAME)  " + " SELECT ENTITY_CODE, ?, TYPE_NO "
                + "\t\t, DBMS_CODE, ENTITY_SOURCE, PARENT_ENTITY_CODE "
                + "\t\t, ENTITY_LOGICALNAME, ENTITY_COMMENTS, CREATE_DATE "
                + "\t\t, MODIFY_DATE, SCHEMA_NAME   " + " FROM  MTX_META_ENTITY a10 ";

        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + "  WHERE  exists (SELECT * " + " \t\t\tFROM MTX_META_ENTITY_TMP a20 ";
        // The hint is added to both the outer table and the staging table, so the text is split
        // twice.
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + "\tWHERE\ta10.ENTITY_CODE = a20.ENTITY_CODE "
                + "\tAND\t a20.TAGS = ?) ";

        try {

            cloger.core("Version = " + version + ", Tags = " + this.m_Tags);
            cloger.core("Tags = " + this.m_Tags + ", SQL = " + query);

            pstmt = connection.prepareStatement(query);
            // Version first, tags second, following their order in the SQL text.
            pstmt.setInt(1, version);
            pstmt.setString(2, this.m_Tags);
            pstmt.execute();

            pstmt.close();
        }
        catch (Exception error) {

            // Errors are logged and swallowed, so the method returns normally even when the
            // history insert fails, and the caller cannot tell that no backup was written.
            cloger.error(error);
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * 
     * @param version
     * @param connection
     */
    protected void backupAttr(int version, Connection connection) {
        // Command Query
        PreparedStatement pstmt = null;

        // Same pattern for attributes: every MTX_META_ATTR row of an entity staged under m_Tags is
        // copied into MTX_META_ATTRHISTORY with ATTR_VER set to version. The filter uses the
        // entity staging table, so all columns of an affected entity are archived, not only the
        // attributes staged in MTX_META_ATTR_TMP. Failures are likewise only logged.
        String query = ""
                + "INSERT\t"
                + "INTO MTX_META_ATTRHISTORY "
                + "\t\t(ATTR_CODE, ENTITY_CODE, ATTR_VER "
                + "\t\t, ATTR_SOURCE, TYPE_NO, ATTR_NAME "
                + "\t\t, ATTR_SEQ, ATTR_KEY_YESNO, ATTR_KEY_SEQ "
                + "\t\t, ATTR_TYPE, ATTR_LENGTH, ATTR_PRECISION "
                + "\t\t, ATTR_SCALE, ATTR_ISNULL, ATTR_COMMENTS "
                + "\t\t, CREATE_DATE)  " + " SELECT ATTR_CODE, ENTITY_CODE, ? "
                + "\t\t, ATTR_SOURCE, TYPE_NO, ATTR_NAME "
                + "\t\t, ATTR_SEQ, ATTR_KEY_YESNO, ATTR_KEY_SEQ "
                + "\t\t, ATTR_TYPE, ATTR_LENGTH, ATTR_PRECISION "
                + "\t\t, ATTR_SCALE, ATTR_ISNULL, ATTR_COMMENTS "
                + "\t\t, CREATE_DATE   " + " FROM MTX_META_ATTR a10 ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + " WHERE exists (SELECT * " +

                "    FROM MTX_META_ENTITY_TMP a20 ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + "  WHERE a10.ENTITY_CODE = a20.ENTITY_CODE " +

                "    AND a20.TAGS = ?) ";

        try {

            cloger.core("Version = " + version + ", Tags = " + this.m_Tags);
            cloger.core("SQL = " + query);

            pstmt = connection.prepareStatement(query);
            pstmt.setInt(1, version);
            pstmt.setString(2, this.m_Tags);
            pstmt.execute();
            pstmt.close();
        }
        catch (Exception error) {

            cloger.error(error);
        }
        finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * 
     * @param connection
     * @return the next entity history version, 1 on error
     */
    protected int getVersionNext(Connection connection) {
        // Returns one more than the largest ENTITY_VER in MTX_META_ENTITYHISTORY across all
        // entities. With an empty history, MAX returns NULL, getInt reads it as 0, and the result
        // is 1; with a maximum of 7 the result is 8.
        PreparedStatement pstmt = null;
        ResultSet result = null;
        int version = 1;

        // command SQL
        String query = ""
                + "SELECT MAX(ENTITY_VER) ENTITYVER " + "  FROM\tMTX_META_ENTITYHISTORY ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }

        try {

            cloger.core("SQL = " + query);
            cloger.debug("dbms = " + this.m_CID + ", table = " + this.m_TABLE);

            pstmt = connection.prepareStatement(query);
            result = pstmt.executeQuery();
            if (result.next()) {
                version = result.getInt("ENTITYVER");
            }

            result.close();
            pstmt.close();
            // The increment runs only after the query succeeded; on any exception the catch
            // returns 1 directly.
            version++;
        }
        catch (Exception error) {

            cloger.error(error);
            return 1;
        }
        finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
        return version;
    }

    /**
     * 
     * @throws Exception
     */
    public void getConnectionID(Connection connection) throws Exception {

        // Sets m_CID to the DBMS_CODE of one staging entity row for m_Tags. Only the first row
        // returned is used, and because the query has no ORDER BY, which row that is depends on
        // the database when the rows name different codes. If no row exists, m_CID keeps its
        // previous value.
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = "SELECT DBMS_CODE " + "  FROM\tMTX_META_ENTITY_TMP ";
        if (XMatrix.DBMS_NOLOCK) {
            query += " WITH (NOLOCK) ";
        }
        query += ""
                + " WHERE\tTAGS = ? ";

        try {
            cloger.debug("TAGS = " + this.m_Tags);
            cloger.core("SQL = " + query);

            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, this.m_Tags);
            result = pstmt.executeQuery();
            if (result.next()) {
                this.m_CID = result.getString("DBMS_CODE");
            }
            result.close();
            pstmt.close();

            cloger.debug("CID = " + this.m_CID);
        }
        catch (Exception error) {

            // Unlike the backup methods, this method rethrows failures after logging them.
            cloger.error(error);
            throw error;
        }
        finally {
            try {
                if (result != null)
                    result.close();
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null)
                    pstmt.close();
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * 
     * @param connection
     * @throws Exception
     */
    public void getAttributeEntityAll(Connection connection) throws Exception {
        // Rebuilds the MTX_METATABLEALL snapshot of one source schema. It deletes the existing
        // rows for m_OID, limited to one TYPE_NO when m_TYPE is 1 to 5, reads every column of the
        // matching objects over a connection opened with m_CID and m_OWNER, and batches one insert
        // per column. For m_TYPE 0 or 3, synonym columns are appended to the same batch before it
        // runs.
        PreparedStatement pstmt = null;
        PreparedStatement tstmt = null;
        PreparedStatement dstmt = null;

        ResultSet result = null;
        Connection connect = null;

        // command Query
        String squery = null;
        String iquery = null;
        String dquery = null;

        int typeno = 0;
        String tablename = null;
        String colsname = null;
        int colsseq = 0;
        String keyyesno = null;
        int keyseq = 0;
        String datatype = null;
        int datalength = 0;
        int datascale = 0;
        String nullable = null;
        String tcomments = null;
        String comments = null;

        // Becomes true once at least one row is queued, so executeBatch is skipped when the
        // catalog query returned nothing.
        boolean checks = false;

        try {
            // Sixteen placeholders. Unlike MTX_META_ATTR there is no precision column, so
            // DATA_PRECISION from the catalog query is selected but never read. The table and
            // column descriptions go to TABLE_DESC and COLUMN_DESC.
            iquery = ""
                    + "INSERT\t"
                    + "INTO MTX_METATABLEALL "
                    + " (DBMS_CODE, DBMS_OID, TABLE_NAME, TYPE_NO, COLUMN_NAME "
                    + ", COLUMN_SEQ, COLUMN_KEY_YESNO, COLUMN_KEY_SEQ, COLUMN_TYPE, COLUMN_LENGTH "
                    + ", COLUMN_SCALE, COLUMN_ISNULL, TABLE_DESC, COLUMN_DESC, CREATOR_CODE, CREATE_DATE) "
                    + "  VALUES "
                    + "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";

            // Each branch here must return TCOMMENTS in addition to the aliases read by
            // getAttributeEntity, and it filters on an object-type LIKE placeholder fed from
            // m_TYPE instead of a fixed object name.
            switch (this.m_Productno) {
            case 1:// Oracle
            case 11:// OracleRAC
            case 13:// Oracle Exadate
                // Two placeholders: owner and the OBJECT_TYPE pattern. Rows with a NULL column
                // name are dropped, which removes objects without columns that the left join would
                // otherwise keep. 'TABLE PARTITION' objects and names matching 'BIN$%$0' are
                // excluded, and the primary-key subquery is not filtered by owner here.
                squery = "SELECT\t"
                        + "a10.OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.OBJECT_TYPE = 'TABLE'\t then 1 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'VIEW'\t then 2 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'SYNONYM' then 3 "
                        + "\t\t\t\twhen a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5 "
                        + "\t\t  end TYPENO "
                        + "\t\t, a20.COLUMN_NAME "
                        + "\t\t, a20.COLUMN_ID "
                        + "\t\t, case"
                        + "\twhen v10.CONSTRAINT_TYPE is null then 'N' "
                        + "\t\t\t\twhen v10.CONSTRAINT_TYPE = 'P'\t then 'Y' "
                        + "\t\t\t\telse 'N' end\tKEYYESNO "
                        + "\t\t, v10.POSITION COLPOSITION "
                        + "\t\t, a20.DATA_TYPE "
                        + "\t\t, a20.DATA_LENGTH "
                        + "\t\t, a20.DATA_PRECISION "
                        + "\t\t, a20.DATA_SCALE "
                        + "\t\t, a20.NULLABLE "
                        + "\t\t, a30.COMMENTS "
                        + "\t\t, a40.COMMENTS TCOMMENTS "
                        + "  FROM\tALL_OBJECTS a10 "
                        + "\t\tleft outer join ALL_TAB_COLUMNS a20 "
                        + "\t\ton\t(a10.OWNER = a20.OWNER "
                        + "\t\tand\ta10.OBJECT_NAME = a20.TABLE_NAME) "
                        + "\t\tleft outer join ALL_COL_COMMENTS a30 "
                        + "\t\ton\t(a20.OWNER = a30.OWNER "
                        + "\t\tand\ta20.TABLE_NAME = a30.TABLE_NAME "
                        + "\t\tand\ta20.COLUMN_NAME = a30.COLUMN_NAME) "
                        + "\t\tleft outer join ALL_TAB_COMMENTS a40 "
                        + "\t\ton\t(a10.OWNER = a40.OWNER "
                        + "\t\tand\ta10.OBJECT_NAME = a40.TABLE_NAME) "
                        + "\t\tleft outer join\t"
                        + "(SELECT\t"
                        + "a40.OWNER "
                        + "\t\t\t\t\t\t\t\t, a40.TABLE_NAME "
                        + "\t\t\t\t\t\t\t\t, a50.COLUMN_NAME "
                        + "\t\t\t\t\t\t\t\t, a50.POSITION "
                        + "\t\t\t\t\t\t\t\t, a40.CONSTRAINT_TYPE "
                        + "\t\t\t\t\t\tFROM\tALL_CONSTRAINTS a40 "
                        + "\t\t\t\t\t\t\t\tleft outer join ALL_CONS_COLUMNS a50 "
                        + "\t\t\t\t\t\t\t\ton\t(a40.OWNER = a50.OWNER "
                        + "\t\t\t\t\t\t\t\tand\ta40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME "
                        + "\t\t\t\t\t\t\t\tand\ta40.TABLE_NAME = a50.TABLE_NAME) "
                        + "\t\t\t\t\t\tWHERE\ta40.CONSTRAINT_TYPE = 'P') v10 "
                        + "\t\ton\t(a30.OWNER = v10.OWNER "
                        + "\t\tand\ta30.TABLE_NAME = v10.TABLE_NAME "
                        + "\t\tand\ta30.COLUMN_NAME = v10.COLUMN_NAME) "
                        + " WHERE\ta10.OWNER = ?  " + "  AND\ta10.OBJECT_TYPE like ? "
                        + "   AND\ta20.COLUMN_NAME is not null " + "   AND\ta10.OBJECT_TYPE <> 'TABLE PARTITION' "
                        + "   AND\ta10.OBJECT_NAME not like 'BIN$%$0' ";
                break;
            case 2:// SQL Server 2000
                // Only the xtype pattern is a placeholder, so no owner filter applies. Table
                // descriptions come from a second sysproperties join, and isnull turns a NULL
                // scale into 0.
                squery = "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "         , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "           END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "         , t.name  AS DATA_TYPE"
                        + "         , length AS DATA_LENGTH"
                        + "         , prec AS DATA_PRECISION"
                        + "         , isnull(scale,0) AS DATA_SCALE"
                        + "         , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "           END as NULLABLE"
                        + "         , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "         , rtrim( ISNULL( convert( char(50),q.value), ''))  AS TCOMMENTS" + "   FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sysproperties p"
                        + "        ON c.id = p.id"
                        + "  AND c.colid = p.smallid"
                        + "                        AND p.type = 4 AND p.name = 'MS_Description'"
                        + "  INNER JOIN sysobjects o"
                        + "        ON o.id = c.id AND o.xtype like ? AND permissions(o.id) != 0"
                        + "  INNER JOIN sysusers u" + "        ON u.uid = o.uid"
                        + "  LEFT JOIN sysproperties q"
                        + "        ON o.id = q.id"
                        + "  AND q.type = 3 AND q.name = 'MS_Description'" + "  ORDER BY c.id, c.colid ";
                break;
            case 4:// Tibero JDBC
            case 43:// Tibero ODBC
                // Two placeholders, the creator and then the table type pattern; TCOMMENTS is the
                // REMARKS of the table itself.
                squery = "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.TYPE = 'T' then 1  "
                        + "\t\t\t\twhen a10.TYPE = 'V' then 2 end\tTYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS  "
                        + "\t\t, a10.REMARKS\tTCOMMENTS " + "  from\tsysibm.systables a10  "
                        + "\t\tjoin\tsysibm.syscolumns a20  "
                        + "\t\ton\t(trim(a10.creator) = trim(a20.tbcreator)  "
                        + "\t\tand\ta10.name = a20.tbname) " + " WHERE\ttrim(a10.creator) = ? "
                        + "   AND\ta20.NAME is not null " + "   AND\ta10.type like ? ";
                break;
            case 7:// Tibero Teradata
                // Binds the database name and the TABLEKIND pattern; the table's title is read as
                // TCOMMENTS.
                squery = "SELECT\t"
                        + "trim(a10.TABLENAME)\tOBJECT_NAME  "
                        + "\t\t, case"
                        + "\twhen a10.TABLEKIND = 'T' then 1  "
                        + "\t\t\t\twhen a10.TABLEKIND = 'V' then 2  "
                        + "\t\t\t\telse 0 end\tTYPENO  "
                        + "\t\t, trim(a20.COLUMNNAME)\tCOLUMN_NAME  "
                        + "\t\t, a20.COLUMNID\t\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEYYESNO  "
                        + "\t\t, case"
                        + "\twhen a30.COLUMNPOSITION is null\tthen 0 else a30.COLUMNPOSITION end\tCOLPOSITION  "
                        + "\t\t, case"
                        + "\twhen trim(a20.COLUMNTYPE) = 'DA' then 'DATE'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'D'  then 'DECIMAL'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'CF' then 'CHAR'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'CV' then 'CHAR'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'I'  then 'DECIMAL'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'AT' then 'TIME'  "
                        + "\t\t\t\twhen trim(a20.COLUMNTYPE) = 'TS' then 'DATE'  "
                        + "\t\t\t\telse 'Unknown' end DATA_TYPE  "
                        + "\t\t, case"
                        + "\twhen a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH  "
                        + "\t\t, case"
                        + "\twhen a20.DECIMALTOTALDIGITS is null then 0\t else a20.DECIMALTOTALDIGITS end DATA_PRECISION  "
                        + "\t\t, case"
                        + "\twhen a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE  "
                        + "\t\t, a20.NULLABLE  " + "\t\t, trim(a20.COLUMNTITLE)\tCOMMENTS  "
                        + "\t\t, trim(a10.COLUMNTITLE)\tTCOMMENTS  " + " FROM\tDBC.TABLES  a10   "
                        + "\t\tinner join\tDBC.COLUMNS\ta20   "
                        + "\t\ton\t(a10.DATABASENAME = a20.DATABASENAME   " + "\t\tand\ta10.TABLENAME = a20.TABLENAME)   "
                        + "\t\tleft outer join\tDBC.INDICES\ta30   " + "\t\ton\t(a20.DATABASENAME = a30.DATABASENAME   "
                        + "\t\tand\ta20.TABLENAME = a30.TABLENAME   " + "\t\tand\ta20.COLUMNNAME = a30.COLUMNNAME   "
                        + "\t\tand\ta30.INDEXTYPE = 'P')  " + "WHERE\ttrim(a10.DATABASENAME) = ? "
                        + "   AND\ta10.TABLEKIND like ? ";
                break;
            case 8:// Cubrid
                // Table comments come from a second _cub_schema_comments join on column_name '*'.
                // The placeholders are the owner and the class_type pattern.
                squery = "\tSELECT a10.class_name OBJECT_NAME"
                        + "      , case when a10.class_type = 'CLASS' then 1"
                        + "             when a10.class_type = 'VCLASS' then 2"
                        + "         end TYPENO"
                        + "      , a20.attr_name COLUMN_NAME"
                        + "      , a20.def_order COLUMN_ID"
                        + "      , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y'"
                        + "        END  KEYYESNO"
                        + "      , a30.description COMMENTS"
                        + "      , a20.def_order COLPOSITION"
                        + "      , a20.DATA_TYPE" + "      , a20.code_set DATA_LENGTH" + "      , a20.prec DATA_PRECISION"
                        + "      , a20.scale DATA_SCALE" + "      , a20.is_nullable NULLABLE"
                        + "      , a50.description TCOMMENTS"
                        + "   FROM db_class a10, db_attribute a20"
                        + "       LEFT OUTER JOIN _cub_schema_comments a30"
                        + "         ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name))"
                        + "       LEFT OUTER JOIN db_index_key a40"
                        + "         ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name)"
                        + "       LEFT OUTER JOIN _cub_schema_comments a50"
                        + "         ON (UPPER(a20.class_name) =  UPPER(a50.table_name) AND a50.column_name = '*')"
                        + "  WHERE a10.is_system_class = 'NO'" + "   AND a20.class_name = a10.class_name"
                        + "   AND a10.owner_name = ?" + "   AND a10.class_type LIKE ?"
                        + "  ORDER BY a20.def_order ";
                break;
            case 9:// Sybase IQ
                // Binds the user name and the TABLE_TYPE pattern; TCOMMENTS is the table's
                // remarks.
                squery = "SELECT  TRIM(ST.TABLE_NAME) OBJECT_NAME"
                        + "         , CASE WHEN TRIM(ST.TABLE_TYPE) = 'BASE'  THEN '1'"
                        + "            WHEN TRIM(ST.TABLE_TYPE) = 'VIEW'  THEN '2'"
                        + "       END TYPENO"
                        + "       , TRIM(SC.COLUMN_NAME) AS COLUMN_NAME"
                        + "        , SC.COLUMN_ID AS COLUMN_ID"
                        + "    , SC.PKEY AS KEYYESNO"
                        + "    , CASE WHEN SC.PKEY = 'Y'  THEN COLUMN_ID"
                        + "            ELSE NULL"
                        + "      END AS COLPOSITION"
                        + "        , TRIM(SD.DOMAIN_NAME) AS DATA_TYPE"
                        + "         , SC.WIDTH AS DATA_LENGTH"
                        + "      , 0 DATA_PRECISION"
                        + "         , SC.SCALE AS DATA_SCALE"
                        + "         ,SC.NULLS AS NULLABLE"
                        + "       , TRIM(SC.REMARKS) COMMENTS"
                        + "      , TRIM(ST.REMARKS) TCOMMENTS" + "     FROM SYSCOLUMN SC"
                        + "      ,SYSDOMAIN SD" + "      ,SYSTABLE ST"
                        + "      ,SYSUSERPERMS SU" + "    WHERE SC.DOMAIN_ID = SD.DOMAIN_ID"
                        + "      AND ST.TABLE_ID = SC.TABLE_ID"
                        + "      AND ST.CREATOR = SU.USER_ID" + "      AND SU.USER_NAME = ?"
                        + "      AND ST.TABLE_TYPE LIKE ?" + "   ORDER BY ST.TABLE_ID, COLUMN_ID ";
                break;
            case 14:// MySQL
            case 15:// MariaDB
                // Binds the schema and the TABLE_TYPE pattern. With m_TYPE 1, the pattern 'BASE
                // TABLE%' excludes 'SYSTEM VIEW' rows even though the CASE maps them to type 1.
                squery = "SELECT a20.TABLE_NAME AS OBJECT_NAME"
                        + "   , CASE WHEN a10.TABLE_TYPE = 'SYSTEM VIEW' THEN 1"
                        + "           WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
                        + "          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2" + "     END TYPENO"
                        + "   , a20.COLUMN_NAME" + "  , a20.ORDINAL_POSITION AS COLUMN_ID"
                        + "  , CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEYYESNO"
                        + "   , CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS COLPOSITION"
                        + "  , a20.DATA_TYPE" + "  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
                        + "  , a20.NUMERIC_PRECISION AS DATA_PRECISION" + "  , a20.NUMERIC_SCALE AS DATA_SCALE"
                        + "  , a20.IS_NULLABLE AS NULLABLE" + "  , a20.COLUMN_COMMENT AS COMMENTS"
                        + "  , a10.TABLE_COMMENT TCOMMENTS"
                        + "  FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20"
                        + "   WHERE  a10.TABLE_NAME = a20.TABLE_NAME"
                        + "     AND  a10.TABLE_SCHEMA = ?" + "    AND  a10.TABLE_TYPE like ? ";
                break;
            case 21:// Microsoft SQL Server 2008
                // Table descriptions come from extended properties with minor_id 0. Only the xtype
                // pattern is bound.
                squery = "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "   , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "     END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "   , t.name  AS DATA_TYPE"
                        + "   , length AS DATA_LENGTH"
                        + "   , prec AS DATA_PRECISION"
                        + "   , isnull(scale,0) AS DATA_SCALE"
                        + "   , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "     END as NULLABLE"
                        + "   , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "   , rtrim( ISNULL( convert( char(50),q.value), ''))  AS TCOMMENTS"
                        + "   FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sys.extended_properties p"
                        + "        ON c.id = p.major_id"
                        + "  AND c.colid = p.minor_id"
                        + "                    AND    p.class = 1 AND p.name = 'MS_Description'"
                        + "  INNER JOIN sysobjects o"
                        + "        ON o.id = c.id AND o.xtype like ? AND permissions(o.id) != 0"
                        + "  INNER JOIN sysusers u" + "        ON u.uid = o.uid"
                        + "  LEFT JOIN sys.extended_properties q"
                        + "        ON o.id = q.major_id"
                        + "  AND q.minor_id =0 AND q.name = 'MS_Description'" + "  ORDER BY c.id, c.colid ";
                break;
            case 23:// Microsoft SQL Server 2012
                // Differs from the product 21 query only in using HAS_PERMS_BY_NAME for the
                // permission test.
                squery = "SELECT  u.name + '.' + o.name AS OBJECT_NAME"
                        + "   , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "     END AS TYPENO"
                        + "         , c.name AS COLUMN_NAME"
                        + "         , c.colid AS COLUMN_ID"
                        + "         , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'"
                        + "           END KEYYESNO"
                        + "         , i.keyNo AS COLPOSITION"
                        + "   , t.name  AS DATA_TYPE"
                        + "   , length AS DATA_LENGTH"
                        + "   , prec AS DATA_PRECISION"
                        + "   , isnull(scale,0) AS DATA_SCALE"
                        + "   , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'"
                        + "     END as NULLABLE"
                        + "   , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS"
                        + "   , rtrim( ISNULL( convert( char(50),q.value), ''))  AS TCOMMENTS"
                        + "   FROM syscolumns c"
                        + "  LEFT JOIN ( SELECT name , xtype, xusertype FROM systypes ) t"
                        + "        ON c.xtype = t.xtype and c.xusertype = t.xusertype"
                        + "  LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name"
                        + "              FROM sysindexkeys a"
                        + "              JOIN  sysindexes b"
                        + "                ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%')"
                        + "            ) as i"
                        + "        ON c.id = i.id AND c.colid = i.colid"
                        + "  LEFT JOIN sys.extended_properties p"
                        + "        ON c.id = p.major_id"
                        + "  AND c.colid = p.minor_id"
                        + "                    AND    p.class = 1 AND p.name = 'MS_Description'"
                        + "  INNER JOIN sysobjects o"
                        + "        ON o.id = c.id AND o.xtype like ? AND HAS_PERMS_BY_NAME(db_name(), 'DATABASE', 'SELECT') != 0"
                        + "  INNER JOIN sysusers u" + "        ON u.uid = o.uid"
                        + "  LEFT JOIN sys.extended_properties q"
                        + "        ON o.id = q.major_id"
                        + "  AND q.minor_id =0 AND q.name = 'MS_Description'" + "  ORDER BY c.id, c.colid ";
                break;
            // Restricted to TABLE_SCHEMA 'public' and ordered by table, then ordinal position.
            // TCOMMENTS is the obj_description of the same-named pg_class row with relkind 'r' or
            // '' that is visible on the search path. The two placeholders are the catalog and the
            // TABLE_TYPE pattern.
            case 31:// UniSQL
            case 34:// Altibase
            case 36:// PostgreSQL
            case 37:// Greenplum
            case 40:// NuoDB
                // PostgreSQL
                squery = "SELECT a20.TABLE_NAME AS OBJECT_NAME"
                        + "   , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1"
                        + "           WHEN a10.TABLE_TYPE = 'VIEW' THEN 2"
                        + "      END AS TYPENO"
                        + "    , a20.COLUMN_NAME"
                        + "   , a20.ORDINAL_POSITION AS COLUMN_ID"
                        + "   , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO"
                        + "   , a30.ORDINAL_POSITION AS COLPOSITION"
                        + "   , a20.DATA_TYPE"
                        + "   , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH"
                        + "   , a20.NUMERIC_PRECISION AS DATA_PRECISION"
                        + "   , a20.NUMERIC_SCALE AS DATA_SCALE"
                        + "   , a20.IS_NULLABLE AS NULLABLE"
                        + "   , (SELECT pg_catalog.col_description(attrelid, attnum)"
                        + "        FROM pg_catalog.pg_attribute"
                        + "       WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)"
                        + "          AND attname = a20.column_name"
                        + "          AND attnum > 0"
                        + "          AND NOT attisdropped) AS COMMENTS"
                        + "   , (SELECT pg_catalog.obj_description(oid, 'pg_class')"
                        + "        FROM pg_catalog.pg_class"
                        + "       WHERE relkind IN ('r','')"
                        + "         AND relname = a10.table_name"
                        + "         AND pg_catalog.pg_table_is_visible(oid)) AS TCOMMENTS"
                        + "   FROM INFORMATION_SCHEMA.TABLES a10"
                        + "      , INFORMATION_SCHEMA.COLUMNS a20"
                        + "   LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30"
                        + "      ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME"
                        + "  WHERE  a10.TABLE_NAME = a20.TABLE_NAME" + "     AND  a10.TABLE_CATALOG = ?"
                        + "    AND  a10.TABLE_SCHEMA = 'public'" + "    AND  a10.TABLE_TYPE LIKE ?"
                        + "  ORDER BY a10.table_name, A20.ORDINAL_POSITION ";
                break;
            case 42:// Tibero Native
                // Same as the branch for products 4 and 43, with slash-separated catalog names.
                squery = "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, case"
                        + "\twhen a10.TYPE = 'T' then 1  "
                        + "\t\t\t\twhen a10.TYPE = 'V' then 2 end\tTYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS  "
                        + "\t\t, a10.REMARKS\tTCOMMENTS " + "  from\tsysibm/systables a10  "
                        + "\t\tjoin\tsysibm/syscolumns a20  "
                        + "\t\ton\t(trim(a10.creator) = trim(a20.tbcreator)  "
                        + "\t\tand\ta10.name = a20.tbname) " + " WHERE\ttrim(a10.creator) = ? "
                        + "   AND\ta20.NAME is not null " + "   AND\ta10.type like ? ";
                break;
            case 91:// Atlibase NextGen
                // Two placeholders: o.NAME first and the syslogins name second. TCOMMENTS is
                // always the empty string.
                squery = "SELECT  u.NAME|| '.' || o.NAME AS OBJECT_NAME"
                        + "     , CASE o.TYPE WHEN 'U' THEN 1 WHEN 'V' THEN 2"
                        + "        END AS TYPENO"
                        + "     , c.NAME AS COLUMN_NAME"
                        + "     , c.COLID AS COLUMN_ID"
                        + "     , CASE ISNULL(i.ID, 0) WHEN 0 THEN 'N' ELSE 'Y'"
                        + "        END AS KEYYESNO"
                        + "     , c.COLID AS COLPOSITION"
                        + "     , t.NAME AS DATA_TYPE"
                        + "     , c.LENGTH AS DATA_LENGTH"
                        + "     , c.PREC AS DATA_PRECISION"
                        + "     , c.SCALE AS DATA_SCALE"
                        + "     , CASE c.STATUS WHEN 0 THEN 'N' ELSE 'Y'"
                        + "       END AS NULLABLE"
                        + "     , RTRIM( ISNULL( CONVERT( char(50),m.TEXT), ''))  AS COMMENTS"
                        + "     , '' AS TCOMMENTS" + "   FROM syscolumns c"
                        + "   LEFT OUTER JOIN systypes  t"
                        + "        ON c.TYPE = t.TYPE AND c.USERTYPE = t.USERTYPE"
                        + "   LEFT OUTER JOIN syscomments m ON c.ID = m.ID AND c.COLID = m.COLID"
                        + "   INNER JOIN sysobjects o"
                        + "        ON o.ID = c.ID AND o.TYPE IN ('U', 'V')"
                        + "                       AND o.NAME = ?"
                        + "   LEFT OUTER JOIN sysindexes i"
                        + "        ON  (i.ID = c.ID AND i.KEYCNT >= c.COLID AND i.STATUS2 = 2 AND i.STATUS > 2048 AND i.KEYCNT > 0)"
                        + "   INNER JOIN (SELECT au.UID, au.NAME FROM sysusers au INNER JOIN syslogins l on au.suid = l.suid and l.name = ? ) u" + 
                        "         ON u.UID = o.UID" + "  ORDER BY c.ID, c.COLID ";
                break;
            default:
                squery = "";
                break;
            }

            cloger.core("Insert SQL = " + iquery);
            cloger.core("Select SQL = " + squery);

            // Clear Table Data
            switch (this.m_TYPE) {
            // m_TYPE 1 to 5 delete only the rows of that TYPE_NO for m_OID. Value 0 has no case of
            // its own, so it and any other value fall to the default and delete every row for
            // m_OID.
            case 1: // Table
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 1";
                break;
            case 2: // View
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 2";
                break;
            case 3: // Synonym
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 3";
                break;
            case 4: // Sequence
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 4";
                break;
            case 5: // Materialized View
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 5";
                break;
            default:
                dquery = "DELETE\tFROM MTX_METATABLEALL WHERE DBMS_OID = ? ";
                break;
            }

            cloger.core("Delete Query = " + dquery);
            // Prepared and bound here, but executed only after the source query has been prepared
            // and bound.
            dstmt = connection.prepareStatement(dquery);
            dstmt.setString(1, this.m_OID);

            // Unlike getAttributeEntity, this method chooses the source connection by m_CID and
            // m_OWNER rather than by a staged DBMS code, and it hands the same connection to the
            // synonym pass.
            connect = this.m_Generator.getConnection(this.m_CID, this.m_OWNER);

            tstmt = connection.prepareStatement(iquery);
            tstmt.setFetchSize(1000);

            pstmt = connect.prepareStatement(squery);

            /**
             * Set command parameters per database product
             */
            switch (this.m_Productno) {
            // Owner first, then the OBJECT_TYPE pattern derived from m_TYPE. 'TABLE%' for 1 would
            // also match 'TABLE PARTITION', which the query excludes explicitly. Unlisted m_TYPE
            // values fall back to '%'.
            case 1:// Oracle
            case 11:// OracleRAC
            case 13:// Oracle Exadate
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "TABLE%");
                    break;
                case 2: // View
                    pstmt.setString(2, "VIEW%");
                    break;
                case 3: // Synonym
                    pstmt.setString(2, "SYNONYM%");
                    break;
                case 4: // Sequence
                    pstmt.setString(2, "SEQUENCE%");
                    break;
                case 5: // Materialized View
                    pstmt.setString(2, "MATERIALIZED VIEW%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            // These products bind only the xtype pattern, at position 1; m_TYPE 4 and 5 fall back
            // to '%', and m_OID is not bound.
            case 2:// SQL Server 2000
            case 21:// SQL Server 2008
            case 23:// SQL Server 2012
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(1, "%");
                    break;
                case 1: // Table
                    pstmt.setString(1, "U%");
                    break;
                case 2: // View
                    pstmt.setString(1, "V%");
                    break;
                case 3: // Synonym
                    pstmt.setString(1, "SN%");
                    break;
                default:
                    pstmt.setString(1, "%");
                    break;
                }
                break;
            // Only 'T%' and 'V%' are distinguished; every other m_TYPE value, including 3, uses
            // '%'.
            case 4:// Tibero JDBC
            case 42:// Tibero Native
            case 43:// Tibero ODBC
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "T%");
                    break;
                case 2: // View
                    pstmt.setString(2, "V%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            case 7: // Tibero Teradata
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "T%");
                    break;
                case 2: // View
                    pstmt.setString(2, "V%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            // 'CLASS%' does not match 'VCLASS', because a LIKE pattern without a leading '%' must
            // match from the first character.
            case 8: // Cubrid
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "CLASS%");
                    break;
                case 2: // View
                    pstmt.setString(2, "VCLASS%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            case 9: // Sybase IQ
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "BASE%");
                    break;
                case 2: // View
                    pstmt.setString(2, "VIEW%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            case 14: // MySQL
            case 15:// MariaDB
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "BASE TABLE%");
                    break;
                case 2: // View
                    pstmt.setString(2, "VIEW%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            case 31: // UniSQL
            case 34:// Altibase
            case 36: // PostgreSQL
            case 37:
            case 40:// NuoDB
                pstmt.setString(1, this.m_OID);
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "BASE TABLE%");
                    break;
                case 2: // View
                    pstmt.setString(2, "VIEW%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                break;
            // The pattern is bound to position 2 before m_OID goes to position 1. JDBC binds by
            // index, so the order of the calls does not matter.
            case 91: // Altibase NextGen
                switch (this.m_TYPE) {
                case 0: // All
                    pstmt.setString(2, "%");
                    break;
                case 1: // Table
                    pstmt.setString(2, "U%");
                    break;
                case 2: // View
                    pstmt.setString(2, "V%");
                    break;
                default:
                    pstmt.setString(2, "%");
                    break;
                }
                pstmt.setString(1, this.m_OID);
                break;
            }

            // Taken once, so all rows of this scan share the same CREATE_DATE.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            // The old snapshot rows are deleted only after both statements are prepared and bound,
            // so failures up to this point leave MTX_METATABLEALL untouched. A failure while
            // reading the source after this point leaves the rows deleted unless the caller's
            // transaction is rolled back.
            dstmt.execute();
            result = pstmt.executeQuery();
            while (result.next()) {
                tablename = result.getString("OBJECT_NAME");
                typeno = result.getInt("TYPENO");
                colsname = result.getString("COLUMN_NAME");
                colsseq = result.getInt("COLUMN_ID");
                keyyesno = result.getString("KEYYESNO");
                keyseq = result.getInt("COLPOSITION");
                datatype = result.getString("DATA_TYPE");
                datalength = result.getInt("DATA_LENGTH");
                datascale = result.getInt("DATA_SCALE");
                nullable = result.getString("NULLABLE");
                comments = result.getString("COMMENTS");
                tcomments = result.getString("TCOMMENTS");

                // Table and column comments are each cut to their first 150 characters before
                // being passed through Util.deleteCRLF, and only when Util.isEmpty reports them
                // non-empty.
                if (!Util.isEmpty(comments)) {
                    if (comments.length() > 150)
                        comments = comments.substring(0, 150);

                    comments = Util.deleteCRLF(comments);
                }

                if (!Util.isEmpty(tcomments)) {
                    if (tcomments.length() > 150)
                        tcomments = tcomments.substring(0, 150);

                    tcomments = Util.deleteCRLF(tcomments);
                }

                // m_CID and m_OID go on every row, so all rows of one scan share DBMS_CODE and
                // DBMS_OID. TABLE_NAME is the catalog OBJECT_NAME, which for products 2, 21, 23
                // and 91 already carries the owner prefix.
                tstmt.setString(1, this.m_CID);
                tstmt.setString(2, this.m_OID);
                tstmt.setString(3, tablename);
                tstmt.setInt(4, typeno);
                tstmt.setString(5, colsname);
                tstmt.setInt(6, colsseq);
                tstmt.setString(7, keyyesno);
                tstmt.setInt(8, keyseq);
                tstmt.setString(9, datatype);
                tstmt.setInt(10, datalength);
                // Parameter 11 is COLUMN_SCALE and 12 is COLUMN_ISNULL. The positions differ from
                // getAttributeEntity because there is no precision column. TABLE_DESC (13)
                // receives the table comment and COLUMN_DESC (14) the column comment.
                tstmt.setInt(11, datascale);
                tstmt.setString(12, nullable);
                tstmt.setString(13, tcomments);
                tstmt.setString(14, comments);
                tstmt.setString(15, this.m_OWNER);
                tstmt.setTimestamp(16, times);

                tstmt.addBatch();

                if (!checks)
                    checks = true;
            }
            // The source cursor is closed before the synonym pass runs another query on the same
            // source connection.
            result.close();
            pstmt.close();

            // This is SYNONYM table intergrated
            if (((this.m_TYPE == 3) || (this.m_TYPE == 0)) && getAttributeEntityAllSYNONYM(tstmt, connect)) {
                // getAttributeEntityAllSYNONYM returns true on every path that does not throw. For
                // m_TYPE 0 or 3, checks is therefore always set and executeBatch runs even when
                // neither query produced rows; for other m_TYPE values the synonym pass is not
                // called at all.
                checks = true;
            }

            // The synonym rows were added to tstmt by the helper, so this single executeBatch
            // writes both the object columns and the synonym columns.
            if (checks) {
                tstmt.executeBatch();
            }
            cloger.debug("Schema Collection Finish");
        }
        catch (SQLException sqlerror) {

            cloger.error(sqlerror);

            // When the driver chained a further SQLException, that exception replaces sqlerror, so
            // the logged state and message, and the wrapped exception, all come from the chained
            // error.
            SQLException next = sqlerror.getNextException();
            if (next != null) {
                sqlerror = next;
            }
            cloger.error(sqlerror.getMessage());
            cloger.error(sqlerror.getSQLState());
            cloger.error(sqlerror.getMessage());

            // The SQLException is wrapped in a plain Exception, so callers receive it only as the
            // cause.
            throw new Exception(sqlerror);
        }
        catch (Exception error) {

            cloger.error(error);
            throw error;
        }
        finally {

            // Also closes dstmt and the source connection, which the synonym pass used as well.
            try {
                if (result != null) {

                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {

                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }

            try {
                if (tstmt != null) {
                    tstmt.close();
                }

                tstmt = null;
            }
            catch (Exception error) {
            }

            try {
                if (dstmt != null) {
                    dstmt.close();
                }
                dstmt = null;
            }
            catch (Exception error) {
            }

            try {
                if (connect != null) {
                    connect.close();
                }
                connect = null;
            }
            catch (Exception error) {
            }
        }
    }

    /**
     * @param stmt
     * @param connection
     * @return always true
     * @throws Exception
     */
    public boolean getAttributeEntityAllSYNONYM(PreparedStatement stmt, Connection connection) throws Exception {

        // Adds synonym columns to the caller's batched insert stmt, which must be the
        // MTX_METATABLEALL insert prepared by getAttributeEntityAll, reading them over the source
        // connection passed in. Rows are only queued with addBatch; executing the batch is left to
        // the caller. Products 1, 11, 4, 42 and 43 have a query, and every other product is
        // skipped.
        PreparedStatement pstmt = null;
        ResultSet result = null;

        String squery = null;

        int typeno = 0;
        String tablename = null;
        String colsname = null;
        int colsseq = 0;
        String keyyesno = null;
        int keyseq = 0;
        String datatype = null;
        int datalength = 0;
        int datascale = 0;
        String nullable = null;
        String tcomments = null;
        String comments = null;

        try {
            switch (this.m_Productno) {
            case 1: // Oracle
            case 11: // OracleRAC
                // Has no placeholder: it reads the connected user's synonyms from USER_SYNONYMS
                // and joins them to the target table's columns by TABLE_NAME alone. TYPENO is the
                // literal 3 on every row. Product 13, grouped with 1 and 11 elsewhere, has no case
                // here.
                squery = "SELECT"
                        + "\t"
                        + "a10.SYNONYM_NAME OBJECT_NAME "
                        + "\t\t, 3 TYPENO "
                        + "\t\t, a20.COLUMN_NAME "
                        + "\t\t, a20.COLUMN_ID "
                        + "\t\t, case"
                        + "\twhen v20.CONSTRAINT_TYPE is null then 'N' "
                        + "\t\t\t\twhen v20.CONSTRAINT_TYPE = 'P'\t then 'Y' "
                        + "\t\t\t\telse 'N' end\tKEYYESNO "
                        + "\t\t, v20.POSITION COLPOSITION "
                        + "\t\t, a20.DATA_TYPE "
                        + "\t\t, a20.DATA_LENGTH "
                        + "\t\t, a20.DATA_PRECISION "
                        + "\t\t, a20.DATA_SCALE "
                        + "\t\t, a20.NULLABLE "
                        + "\t\t, a30.COMMENTS "
                        + "\t\t, a40.COMMENTS TCOMMENTS " + "  FROM\tUSER_SYNONYMS a10 "
                        + "\t\tinner join ALL_TAB_COLUMNS a20 "
                        + "\t\ton\t  (a10.TABLE_NAME = a20.TABLE_NAME) "
                        + "\t\tleft outer join ALL_COL_COMMENTS a30 "
                        + "\t\ton\t  (a20.OWNER = a30.OWNER "
                        + "\t\tand\t  a20.TABLE_NAME = a30.TABLE_NAME "
                        + "\t\tand\t  a20.COLUMN_NAME = a30.COLUMN_NAME) "
                        + "\t\tleft outer join ALL_TAB_COMMENTS a40 "
                        + "\t\ton\t (a20.OWNER = a40.OWNER "
                        + "\t\tand\t a20.TABLE_NAME = a40.TABLE_NAME) "
                        + "\t\tleft outer join\t"
                        + "(SELECT\t"
                        + "b10.OWNER "
                        + "\t\t\t\t\t\t\t\t, b10.TABLE_NAME "
                        + "\t\t\t\t\t\t\t\t, b20.COLUMN_NAME "
                        + "\t\t\t\t\t\t\t\t, b20.POSITION "
                        + "\t\t\t\t\t\t\t\t, b10.CONSTRAINT_TYPE "
                        + "\t\t\t\t\t\tFROM\tALL_CONSTRAINTS b10 "
                        + "\t\t\t\t\t\t\t\tleft outer join ALL_CONS_COLUMNS b20 "
                        + "\t\t\t\t\t\t\t\ton\t(b10.OWNER = b20.OWNER "
                        + "\t\t\t\t\t\t\t\tand\tb10.CONSTRAINT_NAME = b20.CONSTRAINT_NAME "
                        + "\t\t\t\t\t\t\t\tand\tb10.TABLE_NAME = b20.TABLE_NAME) "
                        + "\t\t\t\t\t\tWHERE\tb10.CONSTRAINT_TYPE = 'P') v20 "
                        + "\t\ton\t(a20.OWNER = v20.OWNER "
                        + "\t\tand\ta20.TABLE_NAME = v20.TABLE_NAME "
                        + "\t\tand\ta20.COLUMN_NAME = v20.COLUMN_NAME) " + " WHERE\ta20.COLUMN_NAME is not null ";
                break;
            case 4:// Tibero JDBC
            case 43:// Tibero ODBC
                // Aliases are the rows of type 'A' in sysibm.systables; their base_schema and
                // base_name locate the columns and the base table's REMARKS. The single
                // placeholder is the trimmed creator, bound from m_OID.
                squery = "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, 3 TYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS  "
                        + "\t\t, a30.REMARKS\tTCOMMENTS " + "  from\tsysibm.systables a10 "
                        + "\t\tleft outer join sysibm.syscolumns a20 "
                        + "\t\ton\t(a10.base_schema = a20.tbcreator "
                        + "\t\tand\ta10.base_name = a20.tbname) " + "\t\tleft outer join sysibm.systables a30 "
                        + "\t\ton\t(a10.base_schema = a30.creator " + "\t\tand\ta10.base_name = a30.name) "
                        + " WHERE\ta10.type = 'A' " + "   AND\ttrim(a10.creator) = ? "
                        + "   AND\ta20.NAME is not null ";
                break;
            case 42:// Tibero Native
                squery = "select"
                        + "\t"
                        + "a10.NAME OBJECT_NAME "
                        + "\t\t, 3 TYPENO  "
                        + "\t\t, a20.NAME\tCOLUMN_NAME  "
                        + "\t\t, a20.COLNO\tCOLUMN_ID  "
                        + "\t\t, case"
                        + "\twhen a20.keyseq is not null then 'Y'  "
                        + "\t\t\t\telse\t'N'\tend KEYYESNO  "
                        + "\t\t, a20.keyseq\tCOLPOSITION "
                        + "\t\t, a20.coltype\tDATA_TYPE  "
                        + "\t\t, a20.LENGTH\tDATA_LENGTH  "
                        + "\t\t, a20.LENGTH\tDATA_PRECISION  "
                        + "\t\t, a20.SCALE\t\tDATA_SCALE  "
                        + "\t\t, a20.NULLS\t\tNULLABLE  "
                        + "\t\t, a20.REMARKS\tCOMMENTS  "
                        + "\t\t, a30.REMARKS\tTCOMMENTS " + "  from\tsysibm/systables a10 "
                        + "\t\tleft outer join sysibm/syscolumns a20 "
                        + "\t\ton\t(a10.base_schema = a20.tbcreator "
                        + "\t\tand\ta10.base_name = a20.tbname) " + "\t\tleft outer join sysibm/systables a30 "
                        + "\t\ton\t(a10.base_schema = a30.creator " + "\t\tand\ta10.base_name = a30.name) "
                        + " WHERE\ta10.type = 'A' " + "   AND\ttrim(a10.creator) = ? "
                        + "   AND\ta20.NAME is not null ";
                break;
            default:
                squery = "";
                break;
            }
            cloger.core("Select SQL = " + squery);

            // Products without a synonym query are skipped
            if (!Util.isEmpty(squery)) {

                pstmt = connection.prepareStatement(squery);
                // The queries for products 1 and 11 contain no '?', so binding a parameter there
                // would raise an SQLException. Every other product that reaches this point has
                // exactly one placeholder.
                if (this.m_Productno != 1 && this.m_Productno != 11) { // Tibero
                    pstmt.setString(1, this.m_OID);
                }

                result = pstmt.executeQuery();
                while (result.next()) {
                    tablename = result.getString("OBJECT_NAME");
                    typeno = result.getInt("TYPENO");
                    colsname = result.getString("COLUMN_NAME");
                    colsseq = result.getInt("COLUMN_ID");
                    keyyesno = result.getString("KEYYESNO");
                    keyseq = result.getInt("COLPOSITION");
                    datatype = result.getString("DATA_TYPE");
                    datalength = result.getInt("DATA_LENGTH");
                    datascale = result.getInt("DATA_SCALE");
                    nullable = result.getString("NULLABLE");
                    comments = result.getString("COMMENTS");
                    tcomments = result.getString("TCOMMENTS");

                    if (!Util.isEmpty(comments)) {
                        if (comments.length() > 150)
                            comments = comments.substring(0, 150);

                        comments = Util.deleteCRLF(comments);
                    }

                    if (!Util.isEmpty(tcomments)) {
                        if (tcomments.length() > 150)
                            tcomments = tcomments.substring(0, 150);

                        tcomments = Util.deleteCRLF(tcomments);
                    }

                    // Parameters 1 to 15 mirror the caller's binding, with m_CID, m_OID and
                    // m_OWNER taken from the same fields and the comments shortened the same way.
                    stmt.setString(1, this.m_CID);
                    stmt.setString(2, this.m_OID);
                    stmt.setString(3, tablename);
                    stmt.setInt(4, typeno);
                    stmt.setString(5, colsname);
                    stmt.setInt(6, colsseq);
                    stmt.setString(7, keyyesno);
                    stmt.setInt(8, keyseq);
                    stmt.setString(9, datatype);
                    stmt.setInt(10, datalength);
                    stmt.setInt(11, datascale);
                    stmt.setString(12, nullable);
                    stmt.setString(13, tcomments);
                    stmt.setString(14, comments);
                    stmt.setString(15, this.m_OWNER);

                    stmt.addBatch();
                }
                result.close();
                pstmt.close();

                // Returns true after queuing, whether or not any synonym row was found.
                return true;
            }
        }
        catch (SQLException sqlerror) {

            cloger.error(sqlerror);

            // Uses the same chained-exception handling as getAttributeEntityAll; here the
            // exception is logged both before and after the swap.
            SQLException next = sqlerror.getNextException();
            if (next != null) {
                sqlerror = next;
            }
            cloger.error(sqlerror);
            cloger.error(sqlerror.getSQLState());
            cloger.error(sqlerror.getMessage());

            throw new Exception(sqlerror);
        }
        catch (Exception error) {

            cloger.error(error);
            throw error;
        }
        finally {

            try {
                if (result != null) {

                    result.close();
                }
                result = null;
            }
            catch (Exception error) {
            }

            try {
                if (pstmt != null) {

                    pstmt.close();
                }
                pstmt = null;
            }
            catch (Exception error) {
            }
        }
        // Also reached by products without a synonym query, so the method returns true on every
        // path that does not throw.
        return true;
    }
}
