/*
 * Applies staged metadata changes, grouped by the tag in m_Tags, to the MTX_META_ENTITY,
 * MTX_META_ATTR and MTX_META_AUTHORITY tables, and reads column definitions from source databases
 * through catalog queries chosen per DBMS. executeEntity and executeAttribute walk their staging
 * tables in SEQ order and pass each row, by its WORKFLAG, to an insert, delete or update helper,
 * then clear that tag's staging rows. New entities of some types fetch their columns from the
 * source through getAttributeEntity. getAttributeEntityAll reloads MTX_METATABLEALL for a whole
 * schema, and getAttributeEntityAllSYNONYM adds synonym columns to the same batch. Callers set the
 * protected fields first, and nothing here commits.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no connection of its own: every method receives the metabase connection as dblink and
 * reads its settings from the protected fields. A caller or subclass must fill m_Tags,
 * m_Productno, m_OID, m_CID, m_OWNER and m_TYPE before calling the methods that use them.
 */
public class MetaAuthDAO
{
	/**
	 * One static logger is shared by every instance; core-level lines carry the SQL text, and
	 * debug lines carry row values.
	 */
	protected static CLoger cloger = new CLoger();

	/**
	 * Opens the source-database connections used by getAttributeEntity and getAttributeEntityAll;
	 * each connection it returns is closed in that method's finally block, while dblink stays open
	 * for its owner.
	 */
	protected Generator m_Generator = new Generator();
	protected DatabaseInfo m_Database = new DatabaseInfo();

	// DBMS Type
	protected int m_Productno = 0;

	protected String m_SID = null;

	// DBMS OID (schema)
	protected String m_OID = null;

	// Table Name
	protected String m_TABLE = null;

	// Tag
	protected String m_Tags = null;

	// DBMS CID
	protected String m_CID = null;

	// OWNER
	protected String m_OWNER = null;

	// Entity Type
	protected int m_TYPE = 0;

	// Error Message
	protected String ErrorMessage = null;

	// Execute Entity
	protected void executeEntity(Connection dblink) throws Exception
	{
		// The statement and result set are declared outside the try so that the finally block can
		// close them on any exit path.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;
		int typeno = 0;
		String entity = null, dbms = null, source = null, flag = null;
		// Reads every staging entity row for the current tag. ORDER BY SEQ fixes the order in
		// which actions are applied, so when two rows share an entity code the later row acts on
		// the result of the earlier one. Only five of the selected columns are read below.
		sql = new StringBuilder()
			.append("SELECT	ENTITY_CODE ")
			.append(" 		, TYPE_NO ")
			.append(" 		, DBMS_CODE ")
			.append(" 		, ENTITY_SOURCE ")
			.append(" 		, PARENT_ENTITY_CODE ")
			.append(" 		, ENTITY_LOGICALNAME ")
			.append(" 		, ENTITY_COMMENTS ")
			.append(" 		, WORKFLAG ")
			.append(" 		, SEQ")
			.append(" FROM	MTX_META_ENTITY_TMP")
			.append(" WHERE	TAGS = ?")
			.append(" ORDER	BY SEQ ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );

			// The tag is bound as a parameter, so its value never becomes part of the SQL text.
			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, m_Tags);
			rs = pstmt.executeQuery();

			// Each row is handled on its own; flags other than N, D and U fall through every
			// branch and change nothing.
			while (rs.next())
			{
				entity = rs.getString("ENTITY_CODE");
				dbms = rs.getString("DBMS_CODE");
				source = rs.getString("ENTITY_SOURCE");
				// A null WORKFLAG makes the flag.equals tests below throw NullPointerException,
				// which ends the whole run through the catch block.
				flag = rs.getString("WORKFLAG");
				// TYPE_NO is read with getInt, so a null column becomes 0 and falls into the
				// default branch of the type switch.
				typeno = rs.getInt("TYPE_NO");


				// The field dump is written only when XMatrix.DEBUG is 3 or higher.
				if (XMatrix.DEBUG > 2)
				{
					cloger.debug(new StringBuilder().append("ENTITY = ").append(entity).toString() );
					cloger.debug(new StringBuilder().append("DBMS = ").append(dbms).toString() );
					cloger.debug(new StringBuilder().append("SOURCE = ").append(source).toString() );
					cloger.debug(new StringBuilder().append("FLAG = ").append(flag).toString() );
					cloger.debug(new StringBuilder().append("TYPE No = ").append(typeno).toString() );
				}

				// new entity / attribute
				if (flag.equals("N"))
				{
					// Delete New Entity
					deleteNewEntity(flag, entity, dblink);

					// Insert New Entity
					setNewEntity(entity, dblink);

					// Get New Attribute
					switch (typeno)
					{
						// For flag N the entity and its old attribute rows are deleted and the
						// entity is copied from staging first; only type numbers 1, 2, 3 and 5
						// then fetch fresh columns from the source. An entity with any other type
						// number, such as 4, gets its entity row but no attribute rows.
						case 1 : // Table
						case 2 : // View
						case 3 : // Synonym
						case 5 : // Materialized View
							// This runs after deleteNewEntity has removed the entity's
							// MTX_META_ATTR rows, so the inserted columns do not meet leftover
							// rows with the same codes.
							getAttributeEntity(dbms, source, entity, dblink);
							break;
						default :
							break;
					}
				}
				else if (flag.equals("D"))
				{
					// Delete Authority Attr, Entity
					deleteNewEntity(flag, entity, dblink);

					// Delete Authority Entity
					deleteAuthorityEntity(entity, dblink);
				}
				else if (flag.equals("U"))
				{
					// Update Entity
					updateNewEntity(entity, dblink);
				}
			}
			
			// The cursor over MTX_META_ENTITY_TMP is released before deleteEntity removes those
			// same rows.
			rs.close();
			pstmt.close();
			
			// Delete temporary entity rows
			deleteEntity(dblink);
			
		}
		catch (Exception e)
		{
			// Any failure is logged and rethrown. deleteEntity is reached only after the loop has
			// finished, so on failure the tag's staging rows remain in place.
			cloger.error(e);
			throw e;
		}
		finally
		{
			// Each close sits in its own try with the exception swallowed, so a close error can
			// neither hide the original exception nor skip the next close; closing an already
			// closed JDBC object has no effect.
			try
			{
				if (rs != null)
					rs.close();
				rs = null;
			}
			catch (Exception ignored)
			{
			}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored)
			{
			}
		}
	}

	// Delete New Entity
	protected void deleteNewEntity(String type, String entity, Connection dblink) throws Exception
	{
		// For flag N this clears the previous copy before the reinsert; for flag D it is the
		// removal itself. Both deletes are guarded by an EXISTS on a staging row with the same
		// entity code, tag and flag, so nothing is removed unless such a row exists.
		PreparedStatement pstmt = null;
		String eSql = null, aSql = null;

		// Delete Entity
		eSql = new StringBuilder()
			.append("DELETE FROM MTX_META_ENTITY a10")
			.append(" WHERE exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ENTITY_TMP a20")
			.append(" 				WHERE	a10.ENTITY_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a20.ENTITY_CODE = ? ")
			.append(" 				AND		a20.TAGS = ? ")
			.append(" 				AND		a20.WORKFLAG = ?) ").toString();

		// Delete Attribute
		aSql = new StringBuilder()
			.append("DELETE	FROM MTX_META_ATTR a10")
			.append(" WHERE exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ENTITY_TMP a20")
			.append(" 				WHERE	a10.ENTITY_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a20.ENTITY_CODE = ? ")
			.append(" 				AND		a20.TAGS = ? ")
			.append(" 				AND		a20.WORKFLAG = ?) ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", Work Flag = ").append(type).toString() );
			cloger.core(new StringBuilder().append("SQL = ").append(eSql)
				.append(", SQL = ").append(aSql).toString() );

			// Delete Entity
			pstmt = dblink.prepareStatement(eSql);
			// The binding order entity, tag, flag follows the order of the three placeholders in
			// the EXISTS subquery.
			pstmt.setString(1, entity);
			pstmt.setString(2, m_Tags);
			pstmt.setString(3, type);
			// Both EXISTS clauses look only at the staging table, so deleting the entity row first
			// does not stop the attribute delete from matching.
			pstmt.executeUpdate();

			// The first statement is closed before pstmt is reassigned, because the finally block
			// sees only the last statement held in pstmt.
			try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (Exception ignored)
			{
			}

			// Delete Attribute
			pstmt = dblink.prepareStatement(aSql);
			pstmt.setString(1, entity);
			pstmt.setString(2, m_Tags);
			pstmt.setString(3, type);
			pstmt.executeUpdate();

			try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (Exception ignored)
			{
			}
		}
		catch (Exception e)
		{
			// The exception is logged and rethrown, and the caller's loop ends at that row.
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Insert New Entity
	protected void setNewEntity(String entity, Connection dblink) throws Exception
	{
		// Copies the staging N row into MTX_META_ENTITY with INSERT ... SELECT. CREATE_DATE and
		// MODIFY_DATE come from the staging row rather than the clock. One row is inserted for
		// each matching staging row; if none matches, nothing is inserted and no error is raised.
		PreparedStatement pstmt = null;
		String sql = null;

		sql = new StringBuilder()
			.append("INSERT	INTO MTX_META_ENTITY ")
			.append("		(ENTITY_CODE, TYPE_NO, DBMS_CODE, ENTITY_SOURCE ")
			.append("		, PARENT_ENTITY_CODE, ENTITY_LOGICALNAME, ENTITY_COMMENTS ")
			.append("		, SCHEMA_NAME, CREATE_DATE, MODIFY_DATE)")
			.append(" SELECT	ENTITY_CODE, TYPE_NO, DBMS_CODE, ENTITY_SOURCE ")
			.append("		, PARENT_ENTITY_CODE, ENTITY_LOGICALNAME, ENTITY_COMMENTS ")
			.append("		, SCHEMA_NAME, CREATE_DATE, MODIFY_DATE")
			.append(" FROM	MTX_META_ENTITY_TMP a10")
			.append(" WHERE	a10.TAGS = ?")
			.append(" AND	a10.WORKFLAG = 'N'")
			.append(" AND	a10.ENTITY_CODE = ? ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", Entity = ").append(entity).toString() );

			cloger.core(new StringBuilder().append("SQL = ").append(sql).toString() );
			pstmt = dblink.prepareStatement(sql);
			// The tag comes first and the entity code second, following the WHERE clause.
			pstmt.setString(1, m_Tags);
			pstmt.setString(2, entity);
			pstmt.executeUpdate();

			// Closed here on success and again, harmlessly, in finally.
			if (pstmt != null)
				pstmt.close();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Update Entity
	protected void updateNewEntity(String entity, Connection dblink) throws Exception
	{
		// Copies five descriptive columns from the entity's U staging row onto MTX_META_ENTITY and
		// stamps MODIFY_DATE. TYPE_NO, DBMS_CODE and CREATE_DATE are left as they are. If no U row
		// matches the entity and tag, the batch stays empty.
		PreparedStatement pstmt = null, ustmt = null;
		ResultSet rs = null;
		String sql = null, usql = null;

		String source = null, entitycode = null, logicalname = null;
		String comments = null, schemaname = null;

		try
		{
			sql = new StringBuilder()
				.append("SELECT	ENTITY_SOURCE ")
				.append("		, PARENT_ENTITY_CODE ")
				.append("		, ENTITY_LOGICALNAME ")
				.append("		, ENTITY_COMMENTS ")
				.append("		, SCHEMA_NAME")
				.append(" FROM	MTX_META_ENTITY_TMP")
				.append(" WHERE	ENTITY_CODE = ? ")
				.append(" AND	TAGS = ? ")
				.append(" AND	WORKFLAG = 'U' ").toString();

			usql = new StringBuilder()
				.append("UPDATE	MTX_META_ENTITY ")
				.append("		SET ENTITY_SOURCE = ? ")
				.append("			, PARENT_ENTITY_CODE = ? ")
				.append("			, ENTITY_LOGICALNAME = ? ")
				.append("			, ENTITY_COMMENTS = ? ")
				.append("			, SCHEMA_NAME = ? ")
				.append("			, MODIFY_DATE = ?")
				.append(" WHERE	ENTITY_CODE = ? ").toString();

			cloger.core(new StringBuilder().append("SQL = ").append(usql).toString() );

			// current date time
			long now = System.currentTimeMillis();
			// Taken once before the loop, so every row updated in this call carries the same
			// MODIFY_DATE.
			Timestamp ts = new Timestamp(now);

			// The UPDATE is prepared once and reused for each staging row through addBatch.
			ustmt = dblink.prepareStatement(usql);
			ustmt.setFetchSize(1000);

			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, entity);
			pstmt.setString(2, m_Tags);

			rs = pstmt.executeQuery();

			// Each matching staging row queues one UPDATE against the same ENTITY_CODE. With two U
			// rows for one entity, both run and the values of the later row read remain.
			while (rs.next())
			{
				source = rs.getString("ENTITY_SOURCE");
				entitycode = rs.getString("PARENT_ENTITY_CODE");
				logicalname = rs.getString("ENTITY_LOGICALNAME");
				comments = rs.getString("ENTITY_COMMENTS");
				schemaname = rs.getString("SCHEMA_NAME");

				if (XMatrix.DEBUG > 2)
				{
					cloger.debug(new StringBuilder().append("ENTITY_SOURCE = ").append(source).toString() );
					cloger.debug(new StringBuilder().append("PARENT_ENTITY_CODE = ").append(entitycode).toString() );
					cloger.debug(new StringBuilder().append("ENTITY_LOGICALNAME = ").append(logicalname).toString() );
					cloger.debug(new StringBuilder().append("ENTITY_COMMENTS = ").append(comments).toString() );
					cloger.debug(new StringBuilder().append("SCHEMA_NAME = ").append(schemaname).toString() );
				}

				ustmt.setString(1, source);
				ustmt.setString(2, entitycode);
				ustmt.setString(3, logicalname);
				ustmt.setString(4, comments);
				ustmt.setString(5, schemaname);
				ustmt.setTimestamp(6, ts);
				// The WHERE key is the method argument, not a value read from the staging row.
				ustmt.setString(7, entity);
				ustmt.addBatch();

			}

			// All queued updates are sent together after the cursor is fully read.
			ustmt.executeBatch();

			rs.close();
			ustmt.close();
			pstmt.close();
		}
		catch (Exception e)
		{
			// The exception is logged and rethrown; updates already sent by executeBatch stay
			// under the caller's transaction control.
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (ustmt != null)
					ustmt.close();

				ustmt = null;
			}
			catch (Exception ignored) {}
		}
	}

	// Delete Authority Entity
	public void deleteAuthorityEntity(String entity, Connection dblink) throws Exception
	{
		// Removes permission rows whose AUTH_SUBJECT_CODE is this entity and whose SUBJECT_CODE is
		// 'F', but only while a D staging row for the entity and tag exists. executeEntity calls
		// it after deleteNewEntity, and that method does not touch the staging table.
		PreparedStatement pstmt = null;
		String sql = null;

		sql = new StringBuilder()
			.append("DELETE	FROM MTX_META_AUTHORITY a10")
			.append(" WHERE	AUTH_SUBJECT_CODE = ? ")
			.append(" AND	SUBJECT_CODE = 'F' ")
			.append(" AND	exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ENTITY_TMP a20")
			.append(" 				WHERE	a10.AUTH_SUBJECT_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a20.ENTITY_CODE = ? ")
			.append(" 				AND		a20.TAGS = ? ")
			.append(" 				AND		a20.WORKFLAG = 'D') ").toString();

		try
		{
			cloger.core(new StringBuilder().append("SQL = ").append(sql).toString() );

			pstmt = dblink.prepareStatement(sql);
			// The entity code fills two placeholders: the outer AUTH_SUBJECT_CODE filter and the
			// ENTITY_CODE filter inside the EXISTS subquery; the tag fills the third.
			pstmt.setString(1, entity);
			pstmt.setString(2, entity);
			pstmt.setString(3, m_Tags);
			pstmt.executeUpdate();

			try
			{
				if (pstmt != null)
					pstmt.close();
			}
			catch (Exception ignored)
			{
			}
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}

	// Get DBMS Attribute Information
	// @param dbms   DBMS
	// @param source ENTITY_SOURCE
	// @param entity ENTITY CODE
	// @param dblink Metabase connection
	public void getAttributeEntity(String dbms, String source, String entity, Connection dblink) throws Exception
	{
		// Reads the column list of one source object from its DBMS catalog and inserts one
		// MTX_META_ATTR row per column. The query dialect is chosen by m_Productno, while the dbms
		// argument only chooses the connection and prefixes ATTR_CODE, so the two must refer to
		// the same database product.
		PreparedStatement pstmt = null, tstmt = null;
		ResultSet rs = null;
		Connection dbc = null;
		String sql = null, iSql = null;

		// Per-column values are overwritten on each row of the catalog result, and all of them are
		// bound before addBatch.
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

		// Holds source split on dots: index 0 is the owner or schema and index 1 the object name.
		String[] findpath = null;

		try
		{
			// current date time
			long now = System.currentTimeMillis();
			// One timestamp is used as CREATE_DATE for every column inserted in this call.
			Timestamp ts = new Timestamp(now);

			// The fifteen placeholders follow the column list; the setX calls in the loop use
			// positions 1 to 15 in this order.
			iSql = new StringBuilder()
				.append("INSERT	INTO MTX_META_ATTR")
				.append(" 		(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE")
				.append(" 		, TYPE_NO, ATTR_NAME, ATTR_SEQ")
				.append(" 		, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE")
				.append(" 		, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE")
				.append(" 		, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE)")
				.append(" VALUES	(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").toString();

			// Each branch builds a catalog query whose result uses the column labels read in the
			// loop below: TYPENO, COLUMN_NAME, COLUMN_ID, KEYYESNO, COLPOSITION, DATA_TYPE,
			// DATA_LENGTH, DATA_SCALE, NULLABLE, COMMENTS and DATA_PRECISION.
			switch (m_Productno)
			{
				// Oracle
				case 1 :
				// The ALL_* dictionary branch maps object types to TABLE 1, VIEW 2, SYNONYM 3 and
				// MATERIALIZED VIEW 5, the same numbers executeEntity tests. Owner and object name
				// are bound twice, first inside the primary-key subquery v10 and then in the outer
				// WHERE. A column is marked 'Y' only when it belongs to a constraint of type 'P',
				// and COLPOSITION is its position in that key.
				case 11 :
				case 13 :
					// Oracle - Table, View, Synonym, Materialized View
					sql = new StringBuilder()
						.append("SELECT	a10.OBJECT_NAME")
						.append(" 		, case	when a10.OBJECT_TYPE = 'TABLE' then 1")
						.append(" 				when a10.OBJECT_TYPE = 'VIEW' then 2")
						.append(" 				when a10.OBJECT_TYPE = 'SYNONYM' then 3")
						.append(" 				when a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5")
						.append(" 		  end TYPENO")
						.append(" 		, a20.COLUMN_NAME")
						.append(" 		, a20.COLUMN_ID")
						.append(" 		, case	when v10.CONSTRAINT_TYPE is null then 'N' ")
						.append(" 				when v10.CONSTRAINT_TYPE = 'P'	 then 'Y' ")
						.append(" 				else 'N' end	KEYYESNO")
						.append(" 		, v10.POSITION COLPOSITION")
						.append(" 		, a20.DATA_TYPE")
						.append(" 		, a20.DATA_LENGTH")
						.append(" 		, a20.DATA_PRECISION")
						.append(" 		, a20.DATA_SCALE")
						.append(" 		, a20.NULLABLE")
						.append(" 		, a30.COMMENTS")
						.append(" FROM	ALL_OBJECTS a10")
						.append(" 		left outer join ALL_TAB_COLUMNS a20")
						.append(" 		on	(a10.OWNER = a20.OWNER ")
						.append(" 		and	a10.OBJECT_NAME = a20.TABLE_NAME)")
						.append(" 		left outer join ALL_COL_COMMENTS a30")
						.append(" 		on	(a20.OWNER = a30.OWNER ")
						.append(" 		and	a20.TABLE_NAME = a30.TABLE_NAME ")
						.append(" 		and	a20.COLUMN_NAME = a30.COLUMN_NAME)")
						.append(" 		left outer join	(SELECT	a40.OWNER ")
						.append(" 								, a40.TABLE_NAME ")
						.append(" 								, a50.COLUMN_NAME ")
						.append(" 								, a50.POSITION ")
						.append(" 								, a40.CONSTRAINT_TYPE ")
						.append(" 						FROM	ALL_CONSTRAINTS a40 ")
						.append(" 								left outer join ALL_CONS_COLUMNS a50 ")
						.append(" 								on	(a40.OWNER = a50.OWNER ")
						.append(" 								and	a40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME ")
						.append(" 								and	a40.TABLE_NAME = a50.TABLE_NAME) ")
						.append(" 						WHERE	a40.OWNER = ? ")
						.append(" 						AND		a40.TABLE_NAME = ? ")
						.append(" 						AND		a40.CONSTRAINT_TYPE = 'P') v10 ")
						.append(" 		on	(a30.OWNER = v10.OWNER ")
						.append(" 		and	a30.TABLE_NAME = v10.TABLE_NAME ")
						.append(" 		and	a30.COLUMN_NAME = v10.COLUMN_NAME)")
						.append(" WHERE	a10.OBJECT_TYPE in ('TABLE','VIEW','SYNONYM','MATERIALIZED VIEW') ")
						.append(" AND	a10.OWNER = ? ")
						.append(" AND	a10.OBJECT_NAME = ? ").toString();
					break;

				// The sys-table branch matches only the object name, which is its single
				// placeholder, so owner is not a filter and OBJECT_NAME comes back as user.object.
				// A column counts as a key when it belongs to an index whose name starts with
				// 'PK_'. Comments are cut to 50 characters by the char(50) convert.
				case 2 :
					sql = new StringBuilder()
						.append("SELECT  u.name + '.' + o.name AS OBJECT_NAME ")
						.append("        , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2          END AS TYPENO ")
						.append("        , c.name AS COLUMN_NAME ")
						.append("        , c.colid AS COLUMN_ID ")
						.append("        , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'         END KEYYESNO ")
						.append("        , i.keyNo AS COLPOSITION ")
						.append("        , t.name  AS DATA_TYPE ")
						.append("        , length AS DATA_LENGTH ")
						.append("        , prec AS DATA_PRECISION ")
						.append("        , scale AS DATA_SACLE ")
						.append("        , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'         END as NULLABLE ")
						.append("        , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS ")
						.append("FROM syscolumns c ")
						.append("LEFT JOIN ( ")
						.append("        SELECT name , xtype, xusertype ")
						.append("        FROM systypes ) t ")
						.append("       ON c.xtype = t.xtype ")
						.append("       and c.xusertype = t.xusertype ")
						.append("LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name ")
						.append("             FROM sysindexkeys a ")
						.append("             JOIN  sysindexes b ")
						.append("               ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%') ")
						.append("           ) as i ")
						.append("       ON c.id = i.id ")
						.append("       AND c.colid = i.colid ")
						.append("LEFT JOIN sysproperties p ")
						.append("       ON c.id = p.id  AND c.colid = p.smallid ")
						.append("       					AND p.type = 4 AND p.name = 'MS_Description' ")
						.append("INNER JOIN sysobjects o ")
						.append("       ON o.id = c.id AND o.xtype in ('U', 'V') AND permissions(o.id) != 0 ")
						.append("                      AND o.name = ? ")
						.append("INNER JOIN sysusers u ")
						.append("       ON u.uid = o.uid ")
						.append("ORDER BY c.id, c.colid ").toString();

					break;

				// DB2
				case 4 :
				// The sysibm branch compares creator after trimming both sides, so trailing blanks
				// in the catalog value do not prevent a match. KEYYESNO is 'Y' whenever keyseq is
				// not null, and DATA_PRECISION repeats LENGTH.
				case 43 :
					sql = new StringBuilder()
						.append("select	a10.NAME OBJECT_NAME")
						.append(" 		, case	when a10.TYPE = 'T' then 1 ") // Base Table
						.append(" 				when a10.TYPE = 'V' then 2")
						.append(" 				end	TYPENO ") // View
						.append(" 		, a20.NAME	COLUMN_NAME ")
						.append(" 		, a20.COLNO	COLUMN_ID ")
						.append(" 		, case	when a20.keyseq is not null then 'Y' ")
						.append(" 				else	'N'	end KEYYESNO ")
						.append(" 		, a20.keyseq	COLPOSITION")
						.append(" 		, a20.coltype	DATA_TYPE ")
						.append(" 		, a20.LENGTH	DATA_LENGTH ")
						.append(" 		, a20.LENGTH	DATA_PRECISION ")
						.append(" 		, a20.SCALE		DATA_SCALE ")
						.append(" 		, a20.NULLS		NULLABLE ")
						.append(" 		, a20.REMARKS	COMMENTS ")
						.append(" from	sysibm.systables a10 ")
						.append(" 		join	sysibm.syscolumns a20 ")
						.append(" 		on	(trim(a10.creator) = trim(a20.tbcreator) ")
						.append(" 		and	a10.name = a20.tbname)")
						.append(" where	a10.type in ('T','V') ") // Table, View
						.append(" AND	trim(a10.creator) = ? ") // Schema Name
						.append(" AND	a10.NAME = ? ").toString(); // Table or View

					break;
				// The DBC branch turns short COLUMNTYPE codes into type names through the CASE,
				// with anything unlisted becoming 'Unknown'. Null length, precision and scale
				// become 0, and a key column is one found in DBC.INDICES with INDEXTYPE 'P'.
				case 7 :
					sql = new StringBuilder()
						.append("SELECT	trim(a10.TABLENAME)	OBJECT_NAME ")
						.append(" 		, case	when a10.TABLEKIND = 'T' then 1 ")
						.append(" 				when a10.TABLEKIND = 'V' then 2 ")
						.append(" 				else 0 end	TYPENO ")
						.append(" 		, trim(a20.COLUMNNAME)	COLUMN_NAME ")
						.append(" 		, a20.COLUMNID		COLUMN_ID ")
						.append(" 		, case	when a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEYYESNO ")
						.append(" 		, case	when a30.COLUMNPOSITION is null	then 0 else a30.COLUMNPOSITION end	COLPOSITION ")
						.append(" 		, case	when trim(a20.COLUMNTYPE) = 'DA' then 'DATE' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'D'  then 'DECIMAL' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'CF' then 'CHAR' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'CV' then 'CHAR' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'I'  then 'DECIMAL' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'AT' then 'TIME' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'TS' then 'DATE' ")
						.append(" 				else 'Unknown' end DATA_TYPE ")
						.append(" 		, case	when a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH ")
						.append(" 		, case	when a20.DECIMALTOTALDIGITS is null then 0	 else a20.DECIMALTOTALDIGITS end DATA_PRECISION ")
						.append(" 		, case	when a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE ")
						.append(" 		, a20.NULLABLE ")
						.append(" 		, trim(a20.COLUMNTITLE)	COMMENTS ")
						.append(" FROM	DBC.TABLES  a10 ")
						.append(" 		inner join	DBC.COLUMNS	a20 ")
						.append(" 		on	(a10.DATABASENAME = a20.DATABASENAME ")
						.append(" 		and	a10.TABLENAME = a20.TABLENAME) ")
						.append(" 		left outer join	DBC.INDICES	a30 ")
						.append(" 		on	(a20.DATABASENAME = a30.DATABASENAME ")
						.append(" 		and	a20.TABLENAME = a30.TABLENAME ")
						.append(" 		and	a20.COLUMNNAME = a30.COLUMNNAME ")
						.append(" 		and	a30.INDEXTYPE = 'P') ")
						.append(" WHERE	a10.TABLEKIND in ('T','V') ") // Table, View
						.append(" AND	trim(a10.DATABASENAME) = ? ") // DBMS Owner
						.append(" AND	trim(a10.TABLENAME) = ? ").toString(); // Table - DB Table Name

					break;
				// CUBRID
				case 8 :
					// Any column that appears in a db_index_key row is marked 'Y', so membership
					// in any index counts, and COLPOSITION repeats def_order. Column comments are
					// matched on upper-cased table and column names.
					sql = new StringBuilder()
						.append("	SELECT a10.class_name OBJECT_NAME ")
						.append("      , case when a10.class_type = 'CLASS' then 1 ")
						.append("             when a10.class_type = 'VCLASS' then 2 ")
						.append("         end TYPENO ")
						.append("      , a20.attr_name COLUMN_NAME ")
						.append("      , a20.def_order COLUMN_ID ")
						.append("      , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y' ")
						.append("        END  KEYYESNO ")
						.append("      , a30.description COMMENTS ")
						.append("      , a20.def_order COLPOSITION ")
						.append("      , a20.DATA_TYPE ")
						.append("      , a20.code_set DATA_LENGTH ")
						.append("      , a20.prec DATA_PRECISION ")
						.append("      , a20.scale DATA_SCALE ")
						.append("      , a20.is_nullable NULLABLE ")
						.append("  FROM db_class a10, db_attribute a20 ")
						.append("       LEFT OUTER JOIN _cub_schema_comments a30 ")
						.append("         ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name)) ")
						.append("       LEFT OUTER JOIN db_index_key a40 ")
						.append("         ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name) ")
						.append(" WHERE a10.is_system_class = 'NO' ")
						.append("   AND a20.class_name = a10.class_name ")
						.append("   AND a10.owner_name = ? ")
						.append("   AND a10.class_name = ? ")
						.append("ORDER BY a20.def_order ").toString();

					break;
				// TYPENO is produced as the strings '1' and '2' and read with getInt. KEYYESNO
				// passes SC.PKEY through unchanged; COLPOSITION is the column id for key columns
				// and null otherwise, which getInt turns into 0. Precision is the constant 0.
				case 9 :
					sql = new StringBuilder()
						.append("SELECT  TRIM(ST.TABLE_NAME) OBJECT_NAME ")
						.append("        , CASE WHEN TRIM(ST.TABLE_TYPE) = 'BASE'  THEN '1' ")
						.append("           WHEN TRIM(ST.TABLE_TYPE) = 'VIEW'  THEN '2' ")
						.append("      END TYPENO ")
						.append("      , TRIM(SC.COLUMN_NAME) AS COLUMN_NAME ")
						.append("       , SC.COLUMN_ID AS COLUMN_ID ")
						.append("   , SC.PKEY AS KEYYESNO ")
						.append("   , CASE WHEN SC.PKEY = 'Y'  THEN COLUMN_ID ")
						.append("           ELSE NULL ")
						.append("     END AS COLPOSITION   ")
						.append("      , TRIM(SD.DOMAIN_NAME) AS DATA_TYPE ") // TYPE
						.append("        , SC.WIDTH AS DATA_LENGTH ")
						.append("     , 0 DATA_PRECISION ") // PRECISION
						.append("        , SC.SCALE AS DATA_SCALE ") // SCALE
						.append("        ,SC.NULLS AS NULLABLE ") // NULLS
						.append("      , TRIM(SC.REMARKS) COMMENTS ") // REMARK
						.append("    FROM SYSCOLUMN SC ")
						.append("     ,SYSDOMAIN SD ")
						.append("     ,SYSTABLE ST ")
						.append("     ,SYSUSERPERMS SU ")
						.append("   WHERE SC.DOMAIN_ID = SD.DOMAIN_ID ")
						.append("     AND ST.TABLE_ID = SC.TABLE_ID ")
						.append("     AND ST.CREATOR = SU.USER_ID ")
						.append("     AND SU.USER_NAME = ? ")
						.append("     AND ST.TABLE_NAME = ? ")
						.append("  ORDER BY ST.TABLE_ID, COLUMN_ID ").toString();

					break;
				// The INFORMATION_SCHEMA branch treats 'SYSTEM VIEW' and 'BASE TABLE' alike as
				// type 1 and marks columns whose COLUMN_KEY is 'PRI' as keys.
				case 14 :
				case 15 :
					sql = new StringBuilder()
						.append("SELECT a20.TABLE_NAME AS OBJECT_NAME  ")
						.append("	, CASE WHEN a10.TABLE_TYPE = 'SYSTEM VIEW' THEN 1 ")
						.append("		  WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ") // Base Table
						.append("		  WHEN a10.TABLE_TYPE = 'VIEW' THEN 2 ") // View
						.append("	  END TYPE_NO  ")
						.append("	, a20.COLUMN_NAME  ")
						.append("	, a20.ORDINAL_POSITION AS COLUMN_ID  ")
						.append("	, CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEYYESNO  ")
						.append("	, CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS COLPOSITIION ")
						.append("	, a20.DATA_TYPE  ")
						.append("	, a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH  ")
						.append("	, a20.NUMERIC_PRECISION AS DATA_PRECISION  ")
						.append("	, a20.NUMERIC_SCALE AS DATA_SCALE  ")
						.append("	, a20.IS_NULLABLE AS NULLABLE  ")
						.append("	, a20.COLUMN_COMMENT  ")
						.append("	FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20  ")
						.append(" WHERE  a10.TABLE_NAME = a20.TABLE_NAME  ")
						.append("    AND  a10.table_schema = ?  ")
						.append("     AND  a10.table_name = ? ").toString();

					break;
				// MS-SQL
				case 21 :
				// Built like the branch for product 2, except that comments come from
				// sys.extended_properties and sysobjects is read from the database named in the
				// query text. Only the object name is bound.
				case 23 :
					sql = new StringBuilder()
						.append("SELECT  u.name + '.' + o.name AS OBJECT_NAME ")
						.append("        , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2    END AS TYPENO ")
						.append("        , c.name AS COLUMN_NAME ")
						.append("        , c.colid AS COLUMN_ID ")
						.append("        , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'          END KEYYESNO ")
						.append("        , i.keyNo AS COLPOSITION ")
						.append("        , t.name  AS DATA_TYPE ")
						.append("        , length AS DATA_LENGTH ")
						.append("        , prec AS DATA_PRECISION ")
						.append("        , scale AS DATA_SACLE ")
						.append("        , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'         END as NULLABLE ")
						.append("        , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS ")
						.append("FROM syscolumns c ")
						.append("LEFT JOIN ( ")
						.append("        SELECT name , xtype, xusertype ")
						.append("        FROM systypes ) t ")
						.append("       ON c.xtype = t.xtype ")
						.append("       and c.xusertype = t.xusertype ")
						.append("LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name ")
						.append("             FROM sysindexkeys a ")
						.append("             JOIN  sysindexes b ")
						.append("               ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%') ")
						.append("           ) as i ")
						.append("       ON c.id = i.id ")
						.append("       AND c.colid = i.colid ")
						.append("LEFT JOIN sys.extended_properties p ")
						.append("       ON c.id = p.major_id  AND c.colid = p.minor_id ")
						.append("                   AND p.class = 1 AND p.name = 'MS_Description' ")
						.append("INNER JOIN matrixts..sysobjects o ")
						.append("       ON o.id = c.id AND o.xtype in ('U', 'V') AND permissions(o.id) != 0 ")
						.append("                      AND o.name = ? ")
						.append("INNER JOIN sysusers u ")
						.append("       ON u.uid = o.uid ")
						.append("ORDER BY c.id, c.colid ").toString();

					break;
				// PostgreSQL
				case 31 :
				// The first placeholder, filled with findpath[0], is compared with TABLE_CATALOG,
				// and tables and key usage are joined by table name alone. A column listed in
				// KEY_COLUMN_USAGE for a table of that name is marked 'Y', and column comments
				// come from col_description through a pg_catalog subquery.
				case 34:
				case 40:
					sql = new StringBuilder()
					.append("SELECT a20.TABLE_NAME AS OBJECT_NAME  ")
					.append("  , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1  ")
					.append("          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2  ")
					.append("     END AS TYPE_NO   ")
					.append("  , a20.COLUMN_NAME  ")
					.append("  , a20.ORDINAL_POSITION AS COLUMN_ID  ")
					.append("  , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO  ")
					.append("  , a30.ORDINAL_POSITION AS COLPOSITION  ")
					.append("  , a20.DATA_TYPE  ")
					.append("  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH  ")
					.append("  , a20.NUMERIC_PRECISION AS DATA_PRECISION  ")
					.append("  , a20.NUMERIC_SCALE AS DATA_SCALE  ")
					.append("  , a20.IS_NULLABLE AS NULLABLE  ")
					.append("  , (SELECT pg_catalog.col_description(attrelid, attnum) ")
					.append("       FROM pg_catalog.pg_attribute  ")
					.append("      WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)  ")
					.append("         AND attname = a20.column_name  ")
					.append("         AND attnum > 0  ")
					.append("         AND NOT attisdropped) AS COMMENTS  ")
					.append("  FROM INFORMATION_SCHEMA.TABLES a10  ")
					.append("     , INFORMATION_SCHEMA.COLUMNS a20  ")
					.append("  LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30  ")
					.append("     ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME ")
					.append(" WHERE  a10.TABLE_NAME = a20.TABLE_NAME  ")
					.append("    AND  a10.TABLE_CATALOG = ?  ")
					.append("   AND  a10.TABLE_NAME = ?  ")
					.append("ORDER BY A20.ORDINAL_POSITION").toString();

					break;
				// The query text is the same as in the branch for 31, 34 and 40.
				case 41 :
					sql = new StringBuilder()
					.append("SELECT a20.TABLE_NAME AS OBJECT_NAME  ")
					.append("  , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1  ")
					.append("          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2  ")
					.append("     END TYPE_NO   ")
					.append("  , a20.COLUMN_NAME  ")
					.append("  , a20.ORDINAL_POSITION AS COLUMN_ID  ")
					.append("  , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO  ")
					.append("  , a30.ORDINAL_POSITION AS COLPOSITION  ")
					.append("  , a20.DATA_TYPE  ")
					.append("  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH  ")
					.append("  , a20.NUMERIC_PRECISION AS DATA_PRECISION  ")
					.append("  , a20.NUMERIC_SCALE AS DATA_SCALE  ")
					.append("  , a20.IS_NULLABLE AS NULLABLE  ")
					.append("  , (SELECT pg_catalog.col_description(attrelid, attnum) ")
					.append("       FROM pg_catalog.pg_attribute  ")
					.append("      WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)  ")
					.append("         AND attname = a20.column_name  ")
					.append("         AND attnum > 0  ")
					.append("         AND NOT attisdropped) AS COMMENTS  ")
					.append("  FROM INFORMATION_SCHEMA.TABLES a10  ")
					.append("     , INFORMATION_SCHEMA.COLUMNS a20  ")
					.append("  LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30  ")
					.append("     ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME ")
					.append(" WHERE  a10.TABLE_NAME = a20.TABLE_NAME  ")
					.append("    AND  a10.TABLE_CATALOG = ?  ")
					.append("   AND  a10.TABLE_NAME = ?  ")
					.append("ORDER BY A20.ORDINAL_POSITION").toString();

					break;
				// DB2
				case 42 :
					// The query matches the sysibm branch for 4 and 43, except that the catalog
					// tables are qualified with a slash instead of a dot.
					sql = new StringBuilder()
					.append("select	a10.NAME OBJECT_NAME ") 
					.append(" 		, case	when a10.TYPE = 'T' then 1 ") // Base Table 
					.append(" 				when a10.TYPE = 'V' then 2 ") 
					.append(" 				end	TYPENO ") // View 
					.append(" 		, a20.NAME	COLUMN_NAME ") 
					.append(" 		, a20.COLNO	COLUMN_ID ") 
					.append(" 		, case	when a20.keyseq is not null then 'Y' ") 
					.append(" 				else	'N'	end KEYYESNO ") 
					.append(" 		, a20.keyseq	COLPOSITION") 
					.append(" 		, a20.coltype	DATA_TYPE ") 
					.append(" 		, a20.LENGTH	DATA_LENGTH ") 
					.append(" 		, a20.LENGTH	DATA_PRECISION ") 
					.append(" 		, a20.SCALE		DATA_SCALE ") 
					.append(" 		, a20.NULLS		NULLABLE ") 
					.append(" 		, a20.REMARKS	COMMENTS ") 
					.append(" from	sysibm/systables a10 ") 
					.append(" 		join	sysibm/syscolumns a20 ") 
					.append(" 		on	(trim(a10.creator) = trim(a20.tbcreator) ") 
					.append(" 		and	a10.name = a20.tbname)") 
					.append(" where	a10.type in ('T','V') ") // Table, View 
					.append(" AND	trim(a10.creator) = ? ") // Schema Name 
					.append(" AND	a10.NAME = ? ").toString(); // Table or View 

					break;
				// Only the object name is bound. COLPOSITION repeats COLID, and comments are taken
				// from syscomments cut to 50 characters.
				case 91:
					sql = new StringBuilder()
					.append("SELECT  u.NAME|| '.' || o.NAME AS OBJECT_NAME ")
					.append("  , CASE o.TYPE WHEN 'U' THEN 1 WHEN 'V' THEN 2     END AS TYPENO ")
					.append("  , c.NAME AS COLUMN_NAME   , c.COLID AS COLUMN_ID ")
					.append("  , CASE ISNULL(i.ID, 0) WHEN 0 THEN 'N' ELSE 'Y'     END AS KEYYESNO ")
					.append("  , c.COLID AS COLPOSITION ")
					.append("  , t.NAME AS DATA_TYPE   , c.LENGTH AS DATA_LENGTH ")
					.append("  , c.PREC AS DATA_PRECISION   , c.SCALE AS DATA_SACLE ")
					.append("  , CASE c.STATUS WHEN 0 THEN 'N' ELSE 'Y'    END AS NULLABLE ")
					.append("  , RTRIM( ISNULL( CONVERT( char(50),m.TEXT), ''))  AS COMMENTS ")
					.append("FROM syscolumns c  ")
					.append("LEFT OUTER JOIN systypes  t ")
					.append("       ON c.TYPE = t.TYPE AND c.USERTYPE = t.USERTYPE  ")
					.append("LEFT OUTER JOIN syscomments m ON c.ID = m.ID AND c.COLID = m.COLID ")
					.append("INNER JOIN sysobjects o  ")
					.append("       ON o.ID = c.ID AND o.TYPE IN ('U', 'V')                       AND o.NAME = ? ")
					.append("LEFT OUTER JOIN sysindexes i  ")
					.append("      ON  (i.ID = c.ID AND i.KEYCNT >= c.COLID AND i.STATUS2 = 2 AND i.STATUS > 2048 AND i.KEYCNT > 0) ")
					.append("INNER JOIN sysusers u  ")
					.append("       ON u.UID = o.UID ORDER BY c.ID, c.COLID ").toString();

					break;
				// Any other product number leaves the query text empty.
				default : sql = "";
			}


			cloger.core(new StringBuilder()
				.append("Insert SQL = ")
				.append(iSql).toString() );
			cloger.core(new StringBuilder()
				.append("Select SQL = ")
				.append(sql).toString() );
			cloger.debug(new StringBuilder()
				.append("Entity Source = ")
				.append(source).toString() );

			// split takes a regular expression, so the dot is escaped; an unescaped "." would
			// match every character and leave an empty array. For example, "OWNER1.ORDERS" gives
			// ["OWNER1", "ORDERS"]. A source without a dot fails at findpath[1] on the next line,
			// and parts after the second are ignored.
			findpath = source.split("\\.");

			cloger.debug(new StringBuilder().append("Ddbms = ")
				.append(dbms).append(", Owner = ")
				.append(findpath[0]).append(", Table = ")
				.append(findpath[1]).toString() );

			// The source connection is opened per call and closed in finally.
			dbc = m_Generator.getConnection(dbms);

			// The catalog SELECT runs on the source connection and the INSERT on the metabase
			// connection.
			pstmt = dbc.prepareStatement(sql);
			tstmt = dblink.prepareStatement(iSql);
			tstmt.setFetchSize(1000);

			// Bindings must mirror the query switch above in the count and order of placeholders;
			// each product number with a query has a branch here.
			switch (m_Productno)
			{
				// The ALL_* query has four placeholders: owner and name for the primary-key
				// subquery, then owner and name for the outer filter.
				case 1 :  // Oracle
				case 11 :
				case 13 :
					pstmt.setString(1, findpath[0]); // Schema
					pstmt.setString(2, findpath[1]);  // Table Name
					pstmt.setString(3, findpath[0]); // Schema
					pstmt.setString(4, findpath[1]);  // Table Name
					break;
				case 7:
					pstmt.setString(1, findpath[0]);  // Schema
					pstmt.setString(2, findpath[1]);  // Table Name
					break;
				// The sys-table query filters on the object name only, so just findpath[1] is
				// bound.
				case 2:
					pstmt.setString(1, findpath[1]);  // Table Name
					break;
				// These queries take owner or catalog first and object name second.
				case 4 :
				case 42:
				case 43:
				case 8 :
				case 9 :
				case 14 :
				case 15 :
				case 31 : // PostgreSQL
				case 34 :
				case 40 :
				case 41 :
					pstmt.setString(1, findpath[0]);  // Schema
					pstmt.setString(2, findpath[1]);  // Table Name
					break;
				// These queries have a single placeholder for the object name.
				case 21 :
				case 23 :
				case 91 :
					pstmt.setString(1, findpath[1]);  // Table Name
					break;
			}

			rs = pstmt.executeQuery();

			// Each catalog row becomes one batched INSERT, so an object with twelve columns queues
			// twelve rows.
			while (rs.next())
			{
				// getInt returns 0 for SQL NULL, so a non-key column's null COLPOSITION or a null
				// DATA_PRECISION is stored as 0.
				typeno = rs.getInt("TYPENO");
				colsname = rs.getString("COLUMN_NAME");
				colsseq = rs.getInt("COLUMN_ID");
				keyyesno = rs.getString("KEYYESNO");
				keyseq = rs.getInt("COLPOSITION");
				datatype = rs.getString("DATA_TYPE");
				datalength = rs.getInt("DATA_LENGTH");
				datascale = rs.getInt("DATA_SCALE");
				nullable = rs.getString("NULLABLE");
				comments = rs.getString("COMMENTS");
				precsion = rs.getInt("DATA_PRECISION");

				// Non-empty comments are cut to their first 150 characters, trimmed, and cleared
				// of line feeds and carriage returns. Removal happens after the cut, so a
				// 200-character comment with three line breaks in its first 150 characters is
				// stored with 147 characters. Comments that Util.isEmpty reports as empty are
				// stored as read.
				if (!Util.isEmpty(comments) )
				{
					if (comments.length() > 150)
						comments = comments.substring(0, 150);

					// Both patterns are compiled again for every row.
					Pattern patern = Pattern.compile("\n");
					Matcher m = patern.matcher(comments.trim());
					comments = m.replaceAll("");
					patern = Pattern.compile("\r");
					m = patern.matcher(comments);
					comments = m.replaceAll("");
				}

				// ATTR_CODE is dbms.owner.object.column and ATTR_SOURCE the same without the dbms
				// prefix. For dbms "DB01" and column ORDER_ID of OWNER1.ORDERS these are
				// "DB01.OWNER1.ORDERS.ORDER_ID" and "OWNER1.ORDERS.ORDER_ID". Both are built from
				// the parsed source, not from OBJECT_NAME.
				tstmt.setString(1, new StringBuilder()
					.append(dbms).append(".").append(findpath[0]).append(".")
					.append(findpath[1]).append(".").append(colsname).toString());
				tstmt.setString(2, entity);
				tstmt.setString(3, new StringBuilder().append(findpath[0]).append(".")
					.append(findpath[1]).append(".").append(colsname).toString() );

				// TYPE_NO of each attribute comes from the catalog query's TYPENO, not from the
				// entity's TYPE_NO passed to executeEntity.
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
				tstmt.setTimestamp(15, ts);

				tstmt.addBatch();
			}

			// All queued rows go to the metabase in one batch; when the catalog returns no rows,
			// nothing is inserted.
			tstmt.executeBatch();

			if (rs != null)
				rs.close();

			if (tstmt != null)
				tstmt.close();

			return;
		}
		catch (Exception e)
		{
			// The exception is logged and rethrown, so executeEntity stops and the staging rows
			// are kept.
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (tstmt != null)
					tstmt.close();

				tstmt = null;
			}
			catch (Exception ignored) {}

			// The source connection is closed here because this method opened it; dblink is left
			// open.
			try
			{
				if (dbc != null)
					dbc.close();

				dbc = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Delete Entity Temp
	protected void deleteEntity(Connection dblink) throws Exception
	{
		// Removes all entity staging rows for the current tag. executeEntity calls it only after
		// every row has been processed without error.
		PreparedStatement pstmt = null;
		String sql = null;

		sql = new StringBuilder()
			.append("DELETE	FROM MTX_META_ENTITY_TMP WHERE	TAGS = ? ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );
			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, m_Tags);
			pstmt.executeUpdate();

			if (pstmt != null)
				pstmt.close();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Execute Attribute
	public void executeAttribute(Connection dblink) throws Exception
	{
		// Applies attribute staging rows for the tag in SEQ order, using only the values stored in
		// MTX_META_ATTR_TMP without querying any source database. Rows for the same attribute are
		// applied in sequence, so a later row sees the effect of an earlier one.
		String sql = null;
		sql = new StringBuilder()
			.append("SELECT	ATTR_CODE, ENTITY_CODE, ATTR_SOURCE, TYPE_NO, WORKFLAG ")
			.append(" FROM	MTX_META_ATTR_TMP ")
			.append(" WHERE	TAGS = ? ")
			.append(" ORDER	BY SEQ ").toString();

		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String attr = null;
		int typeno = 0;
		String source = null;
		String flag = null;
		String entity = null;

		try
		{
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );
			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, m_Tags);
			rs = pstmt.executeQuery();

			// Flags other than N, D and U are skipped; a null WORKFLAG throws NullPointerException
			// at the first equals test and ends the run.
			while (rs.next())
			{
				attr = rs.getString("ATTR_CODE");
				entity = rs.getString("ENTITY_CODE");
				source = rs.getString("ATTR_SOURCE");
				typeno = rs.getInt("TYPE_NO");
				flag = rs.getString("WORKFLAG");


				// The per-row dump is written only when XMatrix.DEBUG is 3 or higher.
				if (XMatrix.DEBUG > 2)
				{
					cloger.debug(new StringBuilder().append("ATTR = ").append(attr).toString() );
					cloger.debug(new StringBuilder().append("ENTITY = ").append(entity).toString() );
					cloger.debug(new StringBuilder().append("TYPE_NO = ").append(typeno).toString() );
					cloger.debug(new StringBuilder().append("SOURCE = ").append(source).toString() );
					cloger.debug(new StringBuilder().append("FLAG = ").append(flag).toString() );
				}
				// new / delete / update attribute
				if (flag.equals("N"))
					setNewAttribute(attr, entity, dblink);
				else if (flag.equals("D"))
					deleteNewAttribute(attr, entity, dblink);
				else if (flag.equals("U"))
					updateNewAttribute(attr, entity, dblink);
			}

			// The cursor over MTX_META_ATTR_TMP is closed before deleteAttribute removes its rows;
			// deleteAttribute is reached only after the whole loop succeeds.
			if (rs != null)
				rs.close();

			if (pstmt != null)
				pstmt.close();
			
			// Delete temporary attribute rows
			deleteAttribute(dblink);
			
		}
		catch (Exception e)
		{
			// The exception is logged and rethrown, and the tag's attribute staging rows stay in
			// place.
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Insert New Attribute
	protected void setNewAttribute(String attr, String entity, Connection dblink) throws Exception
	{
		// Replaces one attribute: the existing row for the attribute and entity is deleted
		// unconditionally, then the N staging row for the tag is copied in. If the staging row is
		// missing, the delete still happens and the attribute ends up absent.
		PreparedStatement pstmt = null;
		String sql = null, dSql = null;
		dSql = new StringBuilder()
			.append("DELETE	FROM MTX_META_ATTR")
			.append(" WHERE	ATTR_CODE = ? ")
			.append(" AND	ENTITY_CODE = ? ").toString();

		sql = new StringBuilder()
			.append("INSERT	INTO MTX_META_ATTR ")
			.append("		(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE ")
			.append("		, TYPE_NO, ATTR_NAME, ATTR_SEQ ")
			.append("		, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE ")
			.append("		, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE ")
			.append("		, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE)")
			.append(" SELECT	ATTR_CODE, ENTITY_CODE, ATTR_SOURCE ")
			.append("		, TYPE_NO, ATTR_NAME, ATTR_SEQ ")
			.append("		, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE ")
			.append("		, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE ")
			.append("		, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE")
			.append(" FROM	MTX_META_ATTR_TMP a10")
			.append(" WHERE	a10.TAGS = ?")
			.append(" AND	a10.WORKFLAG = 'N'")
			.append(" AND	a10.ATTR_CODE = ?")
			.append(" AND	a10.ENTITY_CODE = ? ").toString();

		try
		{
			cloger.core(
				new StringBuilder().append("Attr Code = ").append(attr)
				.append(", Entity Code = ").append(entity).toString() );
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );

			// Delete existing attribute
			pstmt = dblink.prepareStatement(dSql);
			pstmt.setString(1, attr);
			pstmt.setString(2, entity);
			pstmt.executeUpdate();

			// The delete statement is closed before pstmt is reused for the insert, so only the
			// insert is left for finally.
			try
			{
				if (pstmt != null)
					pstmt.close();
				pstmt = null;
			}
			catch (Exception ignored) {}

			// Insert New Attribute
			pstmt = dblink.prepareStatement(sql);
			// The binding order tag, attribute, entity follows the WHERE clause of the INSERT ...
			// SELECT.
			pstmt.setString(1, m_Tags);
			pstmt.setString(2, attr);
			pstmt.setString(3, entity);
			pstmt.executeUpdate();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Delete New Attribute
	protected void deleteNewAttribute(String attr, String entity, Connection dblink) throws Exception
	{
		// Deletes the attribute row only while a D staging row for the same entity, attribute and
		// tag exists; without one, nothing is removed.
		PreparedStatement pstmt = null;
		String sql = null;
		sql = new StringBuilder()
			.append("DELETE	FROM MTX_META_ATTR a10")
			.append(" WHERE	exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ATTR_TMP a20")
			.append(" 				WHERE	a10.ENTITY_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a10.ATTR_CODE = a20.ATTR_CODE ")
			.append(" 				AND		a20.TAGS = ? ")
			.append(" 				AND		a20.WORKFLAG = 'D')")
			.append(" AND	a10.ENTITY_CODE = ? ")
			.append(" AND	a10.ATTR_CODE = ? ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Entity Code = ").append(entity)
				.append(", Attr = ").append(attr).toString() );
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );

			pstmt = dblink.prepareStatement(sql);
			// The tag fills the placeholder inside EXISTS and is bound first, followed by entity
			// and attribute for the outer filter.
			pstmt.setString(1, m_Tags);
			pstmt.setString(2, entity);
			pstmt.setString(3, attr);
			pstmt.executeUpdate();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Update New Attribute
	protected void updateNewAttribute(String attr, String entity, Connection dblink) throws Exception
	{
		// Copies twelve attribute columns from the U staging row onto MTX_META_ATTR. CREATE_DATE
		// is left as it is and no modification time is written. With no matching staging row, the
		// batch stays empty.
		PreparedStatement pstmt = null, ustmt = null;
		ResultSet rs = null;
		String sql = null, uSql = null;
		sql = new StringBuilder()
			.append("SELECT	ATTR_SOURCE ")
			.append(" 		, TYPE_NO ")
			.append(" 		, ATTR_NAME ")
			.append(" 		, ATTR_SEQ ")
			.append(" 		, ATTR_KEY_YESNO ")
			.append(" 		, ATTR_KEY_SEQ ")
			.append(" 		, ATTR_TYPE ")
			.append(" 		, ATTR_LENGTH ")
			.append(" 		, ATTR_PRECISION ")
			.append(" 		, ATTR_SCALE ")
			.append(" 		, ATTR_ISNULL ")
			.append(" 		, ATTR_COMMENTS")
			.append(" FROM	MTX_META_ATTR_TMP")
			.append(" WHERE	ENTITY_CODE = ? ")
			.append(" AND	ATTR_CODE = ? ")
			.append(" AND	TAGS = ? ")
			.append(" AND	WORKFLAG = 'U' ").toString();

		// Placeholders 1 to 12 are the new values, and 13 and 14 are the entity and attribute keys
		// taken from the method arguments.
		uSql = new StringBuilder()
			.append("UPDATE	MTX_META_ATTR ")
			.append(" 		SET ATTR_SOURCE = ? ")
			.append(" 			, TYPE_NO = ? ")
			.append(" 			, ATTR_NAME = ? ")
			.append(" 			, ATTR_SEQ = ? ")
			.append(" 			, ATTR_KEY_YESNO = ? ")
			.append(" 			, ATTR_KEY_SEQ = ? ")
			.append(" 			, ATTR_TYPE = ? ")
			.append(" 			, ATTR_LENGTH = ? ")
			.append(" 			, ATTR_PRECISION = ? ")
			.append(" 			, ATTR_SCALE = ? ")
			.append(" 			, ATTR_ISNULL = ? ")
			.append(" 			, ATTR_COMMENTS = ? ")
			.append(" WHERE	ENTITY_CODE = ? ")
			.append(" AND	ATTR_CODE = ? ").toString();

		String source = null, name = null, keyyesno = null;
		String type = null, isnull = null, comments = null;
		// Numeric staging values pass through getInt, so a null length, precision, scale or key
		// sequence is written as 0 rather than NULL.
		int typeno = 0, datalength = 0, datascale = 0, seq = 0, keyseq = 0, precision = 0;

		try
		{
			cloger.core(new StringBuilder().append("Entity Code = ").append(entity)
				.append(", Attr = ").append(attr).toString() );
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(uSql).toString() );

			ustmt = dblink.prepareStatement(uSql);
			ustmt.setFetchSize(1000);

			pstmt = dblink.prepareStatement(sql);
			// The binding order entity, attribute, tag follows the SELECT's WHERE clause.
			pstmt.setString(1, entity);
			pstmt.setString(2, attr);
			pstmt.setString(3, m_Tags);

			rs = pstmt.executeQuery();
			// Each matching U row queues one UPDATE of the same target row; when there are
			// several, the values of the last row read remain.
			while (rs.next())
			{
				source = rs.getString("ATTR_SOURCE");
				typeno = rs.getInt("TYPE_NO");
				name = rs.getString("ATTR_NAME");
				seq = rs.getInt("ATTR_SEQ");
				keyyesno = rs.getString("ATTR_KEY_YESNO");
				keyseq = rs.getInt("ATTR_KEY_SEQ");
				type = rs.getString("ATTR_TYPE");
				datalength = rs.getInt("ATTR_LENGTH");
				precision = rs.getInt("ATTR_PRECISION");
				datascale = rs.getInt("ATTR_SCALE");
				isnull = rs.getString("ATTR_ISNULL");
				comments = rs.getString("ATTR_COMMENTS");

				ustmt.setString(1, source);
				ustmt.setInt(2, typeno);
				ustmt.setString(3, name);
				ustmt.setInt(4, seq);
				ustmt.setString(5, keyyesno);
				ustmt.setInt(6, keyseq);
				ustmt.setString(7, type);
				ustmt.setInt(8, datalength);
				ustmt.setInt(9, precision);
				ustmt.setInt(10, datascale);
				ustmt.setString(11, isnull);
				ustmt.setString(12, comments);
				ustmt.setString(13, entity);
				ustmt.setString(14, attr);
				ustmt.addBatch();
			}

			// All queued updates are sent together.
			ustmt.executeBatch();

			if (rs != null)
				rs.close();
			if (ustmt != null)
				ustmt.close();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (ustmt != null)
					ustmt.close();

				ustmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Delete Attribute Temp
	protected void deleteAttribute(Connection dblink) throws Exception
	{
		// Removes all attribute staging rows for the current tag; executeAttribute calls it after
		// its loop finishes.
		PreparedStatement pstmt = null;
		String sql = null;
		sql = new StringBuilder()
			.append("DELETE FROM MTX_META_ATTR_TMP WHERE	TAGS = ? ").toString();

		try
		{
			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, m_Tags);
			pstmt.executeUpdate();
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}
	// Backup Entity
	// @param version Version
	// @param dblink  Metabase
	protected void backupEntity(int version, Connection dblink)
	{
		// Copies the current MTX_META_ENTITY rows whose codes appear in the entity staging table
		// for this tag into MTX_META_ENTITYHISTORY under the given version. It has to run before
		// executeEntity, which rewrites those rows and empties the staging table.
		String sql;
		PreparedStatement pstmt = null;
		sql = new StringBuilder()
			.append("INSERT	INTO MTX_META_ENTITYHISTORY ")
			.append("		(ENTITY_CODE, ENTITY_VER, TYPE_NO ")
			.append("		, DBMS_CODE, ENTITY_SOURCE, PARENT_ENTITY_CODE ")
			.append("		, ENTITY_LOGICALNAME, ENTITY_COMMENTS, CREATE_DATE ")
			.append("		, MODIFY_DATE, SCHEMA_NAME)")
			.append(" SELECT	ENTITY_CODE, ?, TYPE_NO ")
			.append("		, DBMS_CODE, ENTITY_SOURCE, PARENT_ENTITY_CODE ")
			.append("		, ENTITY_LOGICALNAME, ENTITY_COMMENTS, CREATE_DATE ")
			.append("		, MODIFY_DATE, SCHEMA_NAME")
			.append(" FROM	MTX_META_ENTITY a10")
			.append(" WHERE	exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ENTITY_TMP a20")
			.append(" 				WHERE	a10.ENTITY_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a20.TAGS = ?) ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Version = ").append(version)
				.append(", Tags = ").append(m_Tags).toString() );
			cloger.core(new StringBuilder().append("Tags = ").append(m_Tags)
				.append(", SQL = ").append(sql).toString() );

			pstmt = dblink.prepareStatement(sql);
			// The version fills the SELECT list placeholder and the tag fills the EXISTS filter.
			pstmt.setInt(1, version);
			pstmt.setString(2, m_Tags);
			pstmt.execute();

			pstmt.close();
		}
		catch (Exception e)
		{
			// Errors are logged and not rethrown, so a failed backup does not stop the caller and
			// is not reported to it.
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}

	// Backup Attribute
	// @param version Version
	// @param dblink  Metabase
	protected void backupAttr(int version, Connection dblink)
	{
		// Copies the attributes of the entities staged in MTX_META_ENTITY_TMP for this tag, not
		// those staged in the attribute staging table, into MTX_META_ATTRHISTORY. Like
		// backupEntity, it must run before executeEntity clears that staging table.
		String sql;
		PreparedStatement pstmt = null;
		sql = new StringBuilder()
			.append("INSERT	INTO MTX_META_ATTRHISTORY ")
			.append("		(ATTR_CODE, ENTITY_CODE, ATTR_VER ")
			.append("		, ATTR_SOURCE, TYPE_NO, ATTR_NAME ")
			.append("		, ATTR_SEQ, ATTR_KEY_YESNO, ATTR_KEY_SEQ ")
			.append("		, ATTR_TYPE, ATTR_LENGTH, ATTR_PRECISION ")
			.append("		, ATTR_SCALE, ATTR_ISNULL, ATTR_COMMENTS ")
			.append("		, CREATE_DATE)")
			.append(" SELECT	ATTR_CODE, ENTITY_CODE, ? ")
			.append("		, ATTR_SOURCE, TYPE_NO, ATTR_NAME ")
			.append("		, ATTR_SEQ, ATTR_KEY_YESNO, ATTR_KEY_SEQ ")
			.append("		, ATTR_TYPE, ATTR_LENGTH, ATTR_PRECISION ")
			.append("		, ATTR_SCALE, ATTR_ISNULL, ATTR_COMMENTS ")
			.append("		, CREATE_DATE")
			.append(" FROM	MTX_META_ATTR a10")
			.append(" WHERE	exists")
			.append(" (SELECT * ")
			.append(" 				FROM	MTX_META_ENTITY_TMP a20")
			.append(" 				WHERE	a10.ENTITY_CODE = a20.ENTITY_CODE ")
			.append(" 				AND		a20.TAGS = ?) ").toString();

		try
		{
			cloger.core(new StringBuilder().append("Version = ").append(version)
				.append(", Tags = ").append(m_Tags).toString());
			cloger.core(new StringBuilder().append("SQL = ").append(sql).toString() );

			pstmt = dblink.prepareStatement(sql);
			pstmt.setInt(1, version);
			pstmt.setString(2, m_Tags);
			pstmt.execute();

			pstmt.close();
		}
		catch (Exception e)
		{
			// Errors are logged only, in the same way as in backupEntity.
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Get Next Version ID
	// @param dblink Metabase
	protected int getVersionNext(Connection dblink)
	{
		// Returns the highest ENTITY_VER in the entity history plus one. Attribute backups use no
		// separate counter, so the same number serves both history tables.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		// Also the return value when the query fails; the catch returns 1 directly.
		int version = 1;

		String sql =
			"SELECT MAX(ENTITY_VER) ENTITYVER FROM	MTX_META_ENTITYHISTORY ";

		try
		{
			cloger.core(new StringBuilder().append("SQL = ").append(sql).toString() );
			cloger.debug("dbms = " + m_CID + ", table = " + m_TABLE);
			pstmt = dblink.prepareStatement(sql);
			rs = pstmt.executeQuery();

			// MAX on an empty table yields one row holding NULL, which getInt reads as 0, so the
			// first version is 1. With a maximum of 7, the result is 8.
			if (rs.next())
				version = rs.getInt("ENTITYVER");

			rs.close();
			pstmt.close();
			version++;

			return version;
		}
		catch (Exception e)
		{
			cloger.error(e);
			return 1;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}


	// Get Connection ID
	public void getConnectionID(Connection dblink) throws Exception
	{
		// Sets m_CID to the DBMS_CODE of a staging entity row for the tag; getAttributeEntityAll
		// uses m_CID to open the source connection and writes it as DBMS_CODE.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;

		sql = new StringBuilder().append("SELECT DBMS_CODE")
			.append(" FROM	MTX_META_ENTITY_TMP")
			.append(" WHERE	TAGS = ? ").toString();

		try
		{
			cloger.debug(new StringBuilder().append("TAGS = ").append(m_Tags).toString() );
			cloger.core(new StringBuilder().append("SQL = ").append(sql).toString() );

			pstmt = dblink.prepareStatement(sql);
			pstmt.setString(1, m_Tags);
			rs = pstmt.executeQuery();

			// Only the first row is read and the query has no ORDER BY, so when rows for one tag
			// carry different DBMS codes, the database's row order decides which code is kept.
			// With no rows, m_CID keeps its previous value.
			if (rs.next() )
				m_CID = rs.getString("DBMS_CODE");

			rs.close();
			pstmt.close();

			cloger.debug(new StringBuilder().append("CID = ").append(m_CID).toString() );
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}
	
	// Get DBMS Attribute Information
	public void getAttributeEntityAll(Connection dblink) throws Exception
	{
		// Rebuilds MTX_METATABLEALL for the schema in m_OID by deleting the old rows, selected by
		// m_TYPE, and inserting one row per column found in the source catalog. It opens the
		// source with m_CID and m_OWNER, filters object kinds with a LIKE pattern derived from
		// m_TYPE, and can add synonym columns to the same batch.
		PreparedStatement pstmt = null;
		PreparedStatement tstmt = null, dstmt = null;
		ResultSet rs = null;
		Connection dbc = null;
		String sql = null, iSql = null, dsql = null;
		int typeno = 0;
		String tablename = null, colsname = null, datatype = null;
		String tcomments = null, comments = null, keyyesno = null;
		String nullable = null;
		int datalength = 0, datascale = 0, colsseq = 0, keyseq = 0;
		// Records whether at least one row has been queued, so that executeBatch is skipped when
		// there is nothing to send.
		boolean checks = false;
		
		try
		{
			// Sixteen placeholders; unlike getAttributeEntity, no precision column is written, and
			// table and column comments are stored separately.
			iSql = new StringBuilder()
				.append("INSERT	INTO MTX_METATABLEALL  (DBMS_CODE, DBMS_OID, TABLE_NAME, TYPE_NO, COLUMN_NAME ")
				.append(" , COLUMN_SEQ, COLUMN_KEY_YESNO, COLUMN_KEY_SEQ, COLUMN_TYPE, COLUMN_LENGTH ")
				.append(" , COLUMN_SCALE, COLUMN_ISNULL, TABLE_DESC, COLUMN_DESC, CREATOR_CODE, CREATE_DATE) ")
				.append(" VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ").toString();
			
			// Each query selects the labels read below plus TCOMMENTS for the table comment. Where
			// there is a second placeholder, it is an object-kind LIKE pattern rather than an
			// object name.
			switch (m_Productno)
			{
				// Oracle
				case 1 :
				// The ALL_* branch filters by owner and OBJECT_TYPE LIKE, skips rows without a
				// column name and rows of type 'TABLE PARTITION', and excludes names matching
				// 'BIN$%$0'. Its primary-key subquery has no owner or table filter; matching
				// happens in the join.
				case 11 :
				case 13 :
					// Oracle - Table, View, Synonym, Materialized View 
					sql = new StringBuilder()
						.append("SELECT	a10.OBJECT_NAME")
						.append(" 		, case	when a10.OBJECT_TYPE = 'TABLE'	 then 1")
						.append(" 				when a10.OBJECT_TYPE = 'VIEW'	 then 2")
						.append(" 				when a10.OBJECT_TYPE = 'SYNONYM' then 3")
						.append(" 				when a10.OBJECT_TYPE = 'MATERIALIZED VIEW' then 5")
						.append(" 		  end TYPENO")
						.append(" 		, a20.COLUMN_NAME")
						.append(" 		, a20.COLUMN_ID")
						.append(" 		, case	when v10.CONSTRAINT_TYPE is null then 'N' ")
						.append(" 				when v10.CONSTRAINT_TYPE = 'P'	 then 'Y' ")
						.append(" 				else 'N' end	KEYYESNO")
						.append(" 		, v10.POSITION COLPOSITION")
						.append(" 		, a20.DATA_TYPE")
						.append(" 		, a20.DATA_LENGTH")
						.append(" 		, a20.DATA_PRECISION")
						.append(" 		, a20.DATA_SCALE")
						.append(" 		, a20.NULLABLE")
						.append(" 		, a30.COMMENTS")
						.append(" 		, a40.COMMENTS TCOMMENTS")
						.append(" FROM	ALL_OBJECTS a10")
						.append(" 		left outer join ALL_TAB_COLUMNS a20")
						.append(" 		on	(a10.OWNER = a20.OWNER ")
						.append(" 		and	a10.OBJECT_NAME = a20.TABLE_NAME)")
						.append(" 		left outer join ALL_COL_COMMENTS a30")
						.append(" 		on	(a20.OWNER = a30.OWNER ")
						.append(" 		and	a20.TABLE_NAME = a30.TABLE_NAME ")
						.append(" 		and	a20.COLUMN_NAME = a30.COLUMN_NAME)")
						.append(" 		left outer join ALL_TAB_COMMENTS a40")
						.append(" 		on	(a10.OWNER = a40.OWNER ")
						.append(" 		and	a10.OBJECT_NAME = a40.TABLE_NAME)")
						.append(" 		left outer join	(SELECT	a40.OWNER ")
						.append(" 								, a40.TABLE_NAME ")
						.append(" 								, a50.COLUMN_NAME ")
						.append(" 								, a50.POSITION ")
						.append(" 								, a40.CONSTRAINT_TYPE ")
						.append(" 						FROM	ALL_CONSTRAINTS a40 ")
						.append(" 								left outer join ALL_CONS_COLUMNS a50 ")
						.append(" 								on	(a40.OWNER = a50.OWNER ")
						.append(" 								and	a40.CONSTRAINT_NAME = a50.CONSTRAINT_NAME ")
						.append(" 								and	a40.TABLE_NAME = a50.TABLE_NAME) ")
						.append(" 						WHERE	a40.CONSTRAINT_TYPE = 'P') v10 ")
						.append(" 		on	(a30.OWNER = v10.OWNER ")
						.append(" 		and	a30.TABLE_NAME = v10.TABLE_NAME ")
						.append(" 		and	a30.COLUMN_NAME = v10.COLUMN_NAME)")
						.append(" WHERE	a10.OWNER = ? ")
						.append(" AND	a10.OBJECT_TYPE like ? ") // OBJECT TYPE
						.append(" AND	a20.COLUMN_NAME is not null ")
						.append(" AND	a10.OBJECT_TYPE <> 'TABLE PARTITION' ")
						.append(" AND	a10.OBJECT_NAME not like 'BIN$%$0' ").toString();
					
					break;
				// The sys-table branch has one placeholder, the xtype pattern, and no owner
				// filter. The table comment comes from a second sysproperties join.
				case 2 :
					sql = new StringBuilder()
					.append("SELECT  u.name + '.' + o.name AS OBJECT_NAME ")
					.append("        , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2          END AS TYPENO ")
					.append("        , c.name AS COLUMN_NAME ")
					.append("        , c.colid AS COLUMN_ID ")
					.append("        , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'         END KEYYESNO ")
					.append("        , i.keyNo AS COLPOSITION ")
					.append("        , t.name  AS DATA_TYPE ")
					.append("        , length AS DATA_LENGTH ")
					.append("        , prec AS DATA_PRECISION ")
					.append("        , isnull(scale,0) AS DATA_SCALE ")
					.append("        , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'         END as NULLABLE ")
					.append("        , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS ")
					.append("        , rtrim( ISNULL( convert( char(50),q.value), ''))  AS TCOMMENTS")
					.append(" FROM syscolumns c ")
					.append(" LEFT JOIN ( ")
					.append("        SELECT name , xtype, xusertype ")
					.append("        FROM systypes ) t ")
					.append("       ON c.xtype = t.xtype ")
					.append("       and c.xusertype = t.xusertype ")
					.append(" LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name ")
					.append("             FROM sysindexkeys a ")
					.append("             JOIN  sysindexes b ")
					.append("               ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%') ")
					.append("           ) as i ")
					.append("       ON c.id = i.id ")
					.append("       AND c.colid = i.colid ")
					.append(" LEFT JOIN sysproperties p ")
					.append("       ON c.id = p.id  AND c.colid = p.smallid ")
					.append("                       AND p.type = 4 AND p.name = 'MS_Description' ")
					.append(" INNER JOIN sysobjects o ")
					.append("       ON o.id = c.id AND o.xtype like ? AND permissions(o.id) != 0 ")
					.append(" INNER JOIN sysusers u ")
					.append("       ON u.uid = o.uid ")
					.append(" LEFT JOIN sysproperties q ")
					.append("       ON o.id = q.id  AND p.type = 3 AND q.name = 'MS_Description' ")
					.append("ORDER BY c.id, c.colid ").toString();
						
					break;
				// DB2
				case 4 :
				// Filters by trimmed creator and a type pattern; the table comment is the table's
				// REMARKS.
				case 43:
					sql = new StringBuilder()
						.append("select	a10.NAME OBJECT_NAME")
						.append(" 		, case	when a10.TYPE = 'T' then 1 ") // Base Table
						.append(" 				when a10.TYPE = 'V' then 2") // View
						.append(" 				end	TYPENO ") 
						.append(" 		, a20.NAME	COLUMN_NAME ")
						.append(" 		, a20.COLNO	COLUMN_ID ")
						.append(" 		, case	when a20.keyseq is not null then 'Y' ")
						.append(" 				else	'N'	end KEYYESNO ")
						.append(" 		, a20.keyseq	COLPOSITION")
						.append(" 		, a20.coltype	DATA_TYPE ")
						.append(" 		, a20.LENGTH	DATA_LENGTH ")
						.append(" 		, a20.LENGTH	DATA_PRECISION ")
						.append(" 		, a20.SCALE		DATA_SCALE ")
						.append(" 		, a20.NULLS		NULLABLE ")
						.append(" 		, a20.REMARKS	COMMENTS ")
						.append(" 		, a10.REMARKS	TCOMMENTS")
						.append(" from	sysibm.systables a10 ")
						.append(" 		join	sysibm.syscolumns a20 ")
						.append(" 		on	(trim(a10.creator) = trim(a20.tbcreator) ") 
						.append(" 		and	a10.name = a20.tbname) ")
						.append("WHERE	trim(a10.creator) = ?") // Schema Name
						.append("	AND a20.NAME is not null ")
						.append(" AND	a10.type like ?")
						.toString();
					break;
				// Filters by trimmed database name and a TABLEKIND pattern.
				case 7 :
					sql = new StringBuilder()
						.append("SELECT	trim(a10.TABLENAME)	OBJECT_NAME ")
						.append(" 		, case	when a10.TABLEKIND = 'T' then 1 ")
						.append(" 				when a10.TABLEKIND = 'V' then 2 ")
						.append(" 				else 0 end	TYPENO ")
						.append(" 		, trim(a20.COLUMNNAME)	COLUMN_NAME ")
						.append(" 		, a20.COLUMNID		COLUMN_ID ")
						.append(" 		, case	when a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEYYESNO ")
						.append(" 		, case	when a30.COLUMNPOSITION is null	then 0 else a30.COLUMNPOSITION end	COLPOSITION ")
						.append(" 		, case	when trim(a20.COLUMNTYPE) = 'DA' then 'DATE' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'D'  then 'DECIMAL' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'CF' then 'CHAR' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'CV' then 'CHAR' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'I'  then 'DECIMAL' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'AT' then 'TIME' ")
						.append(" 				when trim(a20.COLUMNTYPE) = 'TS' then 'DATE' ")
						.append(" 				else 'Unknown' end DATA_TYPE ")
						.append(" 		, case	when a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH ")
						.append(" 		, case	when a20.DECIMALTOTALDIGITS is null then 0	 else a20.DECIMALTOTALDIGITS end DATA_PRECISION ")
						.append(" 		, case	when a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE ")
						.append(" 		, a20.NULLABLE ")
						.append(" 		, trim(a20.COLUMNTITLE)	COMMENTS ")
						.append(" 		, trim(a10.COLUMNTITLE)	TCOMMENTS ")
						.append(" FROM	DBC.TABLES  a10 ")
						.append(" 		inner join	DBC.COLUMNS	a20 ") 
						.append(" 		on	(a10.DATABASENAME = a20.DATABASENAME ") 
						.append(" 		and	a10.TABLENAME = a20.TABLENAME) ")
						.append(" 		left outer join	DBC.INDICES	a30 ") 
						.append(" 		on	(a20.DATABASENAME = a30.DATABASENAME ") 
						.append(" 		and	a20.TABLENAME = a30.TABLENAME ") 
						.append(" 		and	a20.COLUMNNAME = a30.COLUMNNAME ") 
						.append(" 		and	a30.INDEXTYPE = 'P') ")
						.append(" WHERE	trim(a10.DATABASENAME) = ? ") // DBMS Owner 
						.append(" AND a10.TABLEKIND like ? ") // Table Kind
						.toString();
						
					break;
				// CUBRID
				case 8 :
					// The table comment is the _cub_schema_comments row whose column_name is '*',
					// and the type filter is a class_type pattern.
					sql = new StringBuilder()
						.append("	SELECT a10.class_name OBJECT_NAME ")
						.append("      , case when a10.class_type = 'CLASS' then 1 ")						
						.append("             when a10.class_type = 'VCLASS' then 2 ")						
						.append("         end TYPENO ")						
						.append("      , a20.attr_name COLUMN_NAME ")						
						.append("      , a20.def_order COLUMN_ID ")						
						.append("      , CASE WHEN a40.key_order IS null THEN  'N' ELSE 'Y' ")						
						.append("        END  KEYYESNO ")						
						.append("      , a30.description COMMENTS ")						
						.append("      , a20.def_order COLPOSITION ")						
						.append("      , a20.DATA_TYPE ")						
						.append("      , a20.code_set DATA_LENGTH ")						
						.append("      , a20.prec DATA_PRECISION ")						
						.append("      , a20.scale DATA_SCALE ")						
						.append("      , a20.is_nullable NULLABLE ")						
						.append("      , a50.description TCOMMENTS ")						
						.append("  FROM db_class a10, db_attribute a20 ")						
						.append("       LEFT OUTER JOIN _cub_schema_comments a30 ")						
						.append("         ON (UPPER(a20.class_name) =  UPPER(a30.table_name) AND UPPER(a20.attr_name) = UPPER(a30.column_name)) ")						
						.append("       LEFT OUTER JOIN db_index_key a40 ")						
						.append("         ON (a20.class_name =  a40.class_name  AND a20.attr_name = a40.key_attr_name) ")						
						.append("       LEFT OUTER JOIN _cub_schema_comments a50 ")						
						.append("         ON (UPPER(a20.class_name) =  UPPER(a50.table_name) AND a50.column_name = '*') ")						
						.append(" WHERE a10.is_system_class = 'NO' ")						
						.append("   AND a20.class_name = a10.class_name ")						
						.append("   AND a10.owner_name = ? ")						
						.append("   AND a10.class_type LIKE ? ")						
						.append("ORDER BY a20.def_order ").toString();
						
					break;
				// Filters by user name through SYSUSERPERMS and by a TABLE_TYPE pattern.
				case 9 :
					sql = new StringBuilder()
						.append("SELECT  TRIM(ST.TABLE_NAME) OBJECT_NAME ")
						.append("        , CASE WHEN TRIM(ST.TABLE_TYPE) = 'BASE'  THEN '1' ")
						.append("           WHEN TRIM(ST.TABLE_TYPE) = 'VIEW'  THEN '2' ")
						.append("      END TYPENO ")
						.append("      , TRIM(SC.COLUMN_NAME) AS COLUMN_NAME ")
						.append("       , SC.COLUMN_ID AS COLUMN_ID ")
						.append("   , SC.PKEY AS KEYYESNO ")
						.append("   , CASE WHEN SC.PKEY = 'Y'  THEN COLUMN_ID ")
						.append("           ELSE NULL ")
						.append("     END AS COLPOSITION   ")
						.append("      , TRIM(SD.DOMAIN_NAME) AS DATA_TYPE ") // TYPE
						.append("        , SC.WIDTH AS DATA_LENGTH ")
						.append("     , 0 DATA_PRECISION ") // PRECISION
						.append("        , SC.SCALE AS DATA_SCALE ") // SCALE
						.append("        ,SC.NULLS AS NULLABLE ") // NULLS
						.append("      , TRIM(SC.REMARKS) COMMENTS ") // REMARK					
						.append("      , TRIM(ST.REMARKS) TCOMMENTS ") // REMARK
						.append("    FROM SYSCOLUMN SC ")
						.append("     ,SYSDOMAIN SD ")
						.append("     ,SYSTABLE ST ")
						.append("     ,SYSUSERPERMS SU ")
						.append("   WHERE SC.DOMAIN_ID = SD.DOMAIN_ID ")
						.append("     AND ST.TABLE_ID = SC.TABLE_ID ")
						.append("     AND ST.CREATOR = SU.USER_ID ")
						.append("     AND SU.USER_NAME = ? ")
						.append("     AND ST.TABLE_TYPE LIKE ? ")
						.append("  ORDER BY ST.TABLE_ID, COLUMN_ID ").toString();
						
					break;
				// Filters by TABLE_SCHEMA and a TABLE_TYPE pattern; the table comment is
				// TABLE_COMMENT.
				case 14 :
				case 15 :
					sql = new StringBuilder()
					.append("SELECT a20.TABLE_NAME AS OBJECT_NAME  ")
					.append(" , CASE WHEN a10.TABLE_TYPE = 'SYSTEM VIEW' THEN 1 ")
					.append("       WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1 ")
					.append("       WHEN a10.TABLE_TYPE = 'VIEW' THEN 2  ")
					.append("   END TYPE_NO   ")
					.append(" , a20.COLUMN_NAME ")
					.append(" , a20.ORDINAL_POSITION AS COLUMN_ID ") 
					.append(" , CASE WHEN a20.COLUMN_KEY='PRI' THEN 'Y' ELSE 'N' END AS KEYYESNO  ")
					.append(" , CASE WHEN a20.COLUMN_KEY = 'PRI' THEN a20.ORDINAL_POSITION ELSE NULL END AS COLPOSITIION ")
					.append(" , a20.DATA_TYPE ")
					.append(" , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH ") 
					.append(" , a20.NUMERIC_PRECISION AS DATA_PRECISION ") 
					.append(" , a20.NUMERIC_SCALE AS DATA_SCALE ") 
					.append(" , a20.IS_NULLABLE AS NULLABLE ") 
					.append(" , a20.COLUMN_COMMENT ") 
					.append(" , a10.TABLE_COMMENT TCOMMENTS")
					.append(" FROM INFORMATION_SCHEMA.TABLES a10, INFORMATION_SCHEMA.COLUMNS a20  ")
					.append(" WHERE  a10.TABLE_NAME = a20.TABLE_NAME ") 
					.append(" AND  a10.TABLE_SCHEMA = ? ") 
					.append(" AND  a10.TABLE_TYPE like ?  ").toString();
						
					break;
				// MS-SQL
				case 21 :
				// Built like the sys-table branch for product 2, but comments come from
				// sys.extended_properties, with minor_id 0 selecting the table-level description.
				case 23 :
					sql = new StringBuilder()
						.append("SELECT  u.name + '.' + o.name AS OBJECT_NAME ")
						.append("        , CASE o.xtype WHEN 'U' THEN 1 WHEN 'V' THEN 2    END AS TYPENO ")
						.append("        , c.name AS COLUMN_NAME ")
						.append("        , c.colid AS COLUMN_ID ")
						.append("        , CASE ISNULL(i.keyNO, '') WHEN '' THEN 'N' ELSE 'Y'          END KEYYESNO ")
						.append("        , i.keyNo AS COLPOSITION ")
						.append("        , t.name  AS DATA_TYPE ")
						.append("        , length AS DATA_LENGTH ")
						.append("        , prec AS DATA_PRECISION ")
						.append("        , isnull(scale,0) AS DATA_SCALE ")
						.append("        , CASE c.isnullable WHEN 0 THEN 'N' ELSE 'Y'         END as NULLABLE ")
						.append("        , rtrim( ISNULL( convert( char(50),p.value), ''))  AS COMMENTS ")
						.append("        , rtrim( ISNULL( convert( char(50),q.value), ''))  AS TCOMMENTS ")
						.append("FROM syscolumns c ")
						.append("LEFT JOIN ( ")
						.append("        SELECT name , xtype, xusertype ")
						.append("        FROM systypes ) t ")
						.append("       ON c.xtype = t.xtype ")
						.append("       and c.xusertype = t.xusertype ")
						.append("LEFT JOIN (SELECT a.id, a.colid, a.keyno, b.name ")
						.append("             FROM sysindexkeys a ")
						.append("             JOIN  sysindexes b ")
						.append("               ON  (a.id = b.id AND a.indid = b.indid AND b.name LIKE 'PK_%') ")
						.append("           ) as i ")
						.append("       ON c.id = i.id ")
						.append("       AND c.colid = i.colid ")
						.append("LEFT JOIN sys.extended_properties p ")
						.append("       ON c.id = p.major_id  AND c.colid = p.minor_id ")
						.append("                   AND    p.class = 1 AND p.name = 'MS_Description' ")
						.append("INNER JOIN sysobjects o ")
						.append("       ON o.id = c.id AND o.xtype like ? AND permissions(o.id) != 0 ")
						.append("INNER JOIN sysusers u ")
						.append("       ON u.uid = o.uid ") 
						.append("LEFT JOIN sys.extended_properties q ")
						.append("ON o.id = q.major_id  AND q.minor_id =0 AND q.name = 'MS_Description' ")
						.append("ORDER BY c.id, c.colid ").toString();
						
						
					break;
				// PostgreSQL
				case 31 :
				// The schema is fixed to 'public' and m_OID is compared with TABLE_CATALOG; rows
				// are ordered by table name and then column position.
				case 34:
				case 40:
					sql = new StringBuilder()
					.append("SELECT a20.TABLE_NAME AS OBJECT_NAME  ")
					.append("  , CASE WHEN a10.TABLE_TYPE = 'BASE TABLE' THEN 1  ")
					.append("          WHEN a10.TABLE_TYPE = 'VIEW' THEN 2  ")
					.append("     END AS TYPE_NO   ")
					.append("  , a20.COLUMN_NAME  ")
					.append("  , a20.ORDINAL_POSITION AS COLUMN_ID  ")
					.append("  , CASE WHEN a30.COLUMN_NAME IS NULL THEN 'N' ELSE 'Y' END AS KEYYESNO  ")
					.append("  , a30.ORDINAL_POSITION AS COLPOSITION  ")
					.append("  , a20.DATA_TYPE  ")
					.append("  , a20.CHARACTER_MAXIMUM_LENGTH AS DATA_LENGTH  ")
					.append("  , a20.NUMERIC_PRECISION AS DATA_PRECISION  ")
					.append("  , a20.NUMERIC_SCALE AS DATA_SCALE  ")
					.append("  , a20.IS_NULLABLE AS NULLABLE  ")
					.append("  , (SELECT pg_catalog.col_description(attrelid, attnum) ")
					.append("       FROM pg_catalog.pg_attribute  ")
					.append("      WHERE attrelid = (select oid from pg_catalog.pg_class where relname = a10.TABLE_NAME)  ")
					.append("         AND attname = a20.column_name  ")
					.append("         AND attnum > 0  ")
					.append("         AND NOT attisdropped) AS COMMENTS  ")
					.append("  , (SELECT pg_catalog.obj_description(oid, 'pg_class') ")
					.append("       FROM pg_catalog.pg_class ")
					.append("      WHERE relkind IN ('r','')                  ")
					.append("        AND relname = a10.table_name                          ")
			        .append("        AND pg_catalog.pg_table_is_visible(oid)) AS TCOMMENTS  ")					
					.append("  FROM INFORMATION_SCHEMA.TABLES a10  ")
					.append("     , INFORMATION_SCHEMA.COLUMNS a20  ")
					.append("  LEFT OUTER JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE a30  ")
					.append("     ON a20.TABLE_NAME = a30.TABLE_NAME and a20.COLUMN_NAME = a30.COLUMN_NAME ")
					.append(" WHERE  a10.TABLE_NAME = a20.TABLE_NAME  ")
					.append("    AND  a10.TABLE_CATALOG = ?  ")
					.append("    AND  a10.TABLE_SCHEMA = 'public'  ")
					.append("   AND  a10.TABLE_TYPE LIKE ?  ")
					.append("ORDER BY a10.table_name, A20.ORDINAL_POSITION   ").toString();
					
						
					break;
				// DB2
				case 42: 
					// The same query as 4 and 43 with slash-qualified catalog names.
					sql = new StringBuilder()
					.append("select	a10.NAME OBJECT_NAME ") 
					.append(" 		, case	when a10.TYPE = 'T' then 1 ") // Base Table 
					.append(" 				when a10.TYPE = 'V' then 2") // View 
					.append(" 				end	TYPENO ") 
					.append(" 		, a20.NAME	COLUMN_NAME ") 
					.append(" 		, a20.COLNO	COLUMN_ID ") 
					.append(" 		, case	when a20.keyseq is not null then 'Y' ") 
					.append(" 				else	'N'	end KEYYESNO ") 
					.append(" 		, a20.keyseq	COLPOSITION") 
					.append(" 		, a20.coltype	DATA_TYPE ") 
					.append(" 		, a20.LENGTH	DATA_LENGTH ") 
					.append(" 		, a20.LENGTH	DATA_PRECISION ") 
					.append(" 		, a20.SCALE		DATA_SCALE ") 
					.append(" 		, a20.NULLS		NULLABLE ") 
					.append(" 		, a20.REMARKS	COMMENTS ") 
					.append(" 		, a10.REMARKS	TCOMMENTS") 					
					.append(" from	sysibm/systables a10 ") 
					.append(" 		join	sysibm/syscolumns a20 ") 
					.append(" 		on	(trim(a10.creator) = trim(a20.tbcreator) ") 
					.append(" 		and	a10.name = a20.tbname) ") 
					.append("WHERE	trim(a10.creator) = ?") // Schema Name
					.append("	AND a20.NAME is not null ") 
					.append(" AND	a10.type like ?") 
					.toString();
					
					break;				
				// Two placeholders: the object name and a login name joined through syslogins. The
				// binding branch below fills position 1 with m_OID and position 2 with the type
				// pattern.
				case 91:
					sql = new StringBuilder()
						.append("SELECT  u.NAME|| '.' || o.NAME AS OBJECT_NAME ")
						.append("  , CASE o.TYPE WHEN 'U' THEN 1 WHEN 'V' THEN 2 	END AS TYPENO ")
						.append("  , c.NAME AS COLUMN_NAME  	, c.COLID AS COLUMN_ID ")
						.append("  , CASE ISNULL(i.ID, 0) WHEN 0 THEN 'N' ELSE 'Y' 	END AS KEYYESNO ")
						.append("  , c.COLID AS COLPOSITION ")
						.append("  , t.NAME AS DATA_TYPE  	, c.LENGTH AS DATA_LENGTH ")
						.append("  , c.PREC AS DATA_PRECISION  	, c.SCALE AS DATA_SACLE ")
						.append("  , CASE c.STATUS WHEN 0 THEN 'N' ELSE 'Y'   END AS NULLABLE ")
						.append("  , RTRIM( ISNULL( CONVERT( char(50),m.TEXT), ''))  AS COMMENTS ")
						.append("  , '' AS TCOMMENTS ")
						.append("FROM syscolumns c  ")
						.append("LEFT OUTER JOIN systypes  t ")
						.append("       ON c.TYPE = t.TYPE AND c.USERTYPE = t.USERTYPE  ")
						.append("LEFT OUTER JOIN syscomments m ON c.ID = m.ID AND c.COLID = m.COLID  ")
						.append("INNER JOIN sysobjects o  ")
						.append("       ON o.ID = c.ID AND o.TYPE IN ('U', 'V')                       AND o.NAME = ? ")
						.append("LEFT OUTER JOIN sysindexes i  		")
						.append("      ON  (i.ID = c.ID AND i.KEYCNT >= c.COLID AND i.STATUS2 = 2 AND i.STATUS > 2048 AND i.KEYCNT > 0)")
						.append("INNER JOIN (SELECT au.UID, au.NAME FROM sysusers au INNER JOIN syslogins l on au.suid = l.suid and l.name = ? ) u  		")
						.append("       ON u.UID = o.UID  ORDER BY c.ID, c.COLID 		").toString();
										
					break;
				default : sql = "";
			}
			
			cloger.core(new StringBuilder()
				.append("Insert SQL = ")
				.append(iSql).toString() );
			cloger.core(new StringBuilder()
				.append("Select SQL = ")
				.append(sql).toString() );
			
			// m_TYPE 1 to 5 clears only rows of that TYPE_NO for the schema; 0 or any other value
			// clears every row of the schema. For example, m_TYPE 2 removes only TYPE_NO 2 rows
			// before views are reloaded.
			switch(m_TYPE) 
			{
			case 1:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 1";
				break;
			case 2:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 2";
				break;
			case 3:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 3";
				break;
			case 4:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 4";
				break;
			case 5:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? AND TYPE_NO = 5";
				break;
			default:
				dsql = "DELETE	FROM MTX_METATABLEALL WHERE DBMS_OID = ? ";
			}
			cloger.core(new StringBuilder()
					.append("Delete Query = ")
					.append(dsql).toString() );

			// The delete is prepared here but executed just before the SELECT, so old rows are
			// removed even when the catalog then returns nothing.
			dstmt = dblink.prepareStatement(dsql);
			dstmt.setString(1, m_OID);
						
			// This overload also receives the owner, which is later stored as CREATOR_CODE.
			dbc = m_Generator.getConnection(m_CID, m_OWNER);
			tstmt = dblink.prepareStatement(iSql);
			tstmt.setFetchSize(1000);

			pstmt = dbc.prepareStatement(sql);
			// Maps m_TYPE to a LIKE pattern per product, with 0 and unlisted values matching
			// everything through '%'. Patterns match from the start of the value, so 'TABLE%' also
			// covers 'TABLE PARTITION', which the ALL_* query excludes itself, while 'VIEW%' does
			// not cover 'MATERIALIZED VIEW'.
			switch(m_Productno)
			{
				case 1 :  // Oracle
				case 11 :
				case 13 :
					pstmt.setString(1, m_OID); // Schema
					
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(2, "%");
						break;
					case 1:
						pstmt.setString(2, "TABLE%"); 
						break;
					case 2:
						pstmt.setString(2, "VIEW%");
						break;
					case 3:
						pstmt.setString(2, "SYNONYM%");
						break;
					case 4:
						pstmt.setString(2, "SEQUENCE%");
						break;
					case 5:
						pstmt.setString(2, "MATERIALIZED VIEW%");
						break;
					default:
						pstmt.setString(2, "%");
					}
					break;
				case 4 :
				case 42:
				case 43:
					pstmt.setString(1, m_OID);  // Schema
					
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(2, "%");
						break;
					case 1:
						pstmt.setString(2, "T%"); 
						break;
					case 2:
						pstmt.setString(2, "V%");
						break;
					default:
						pstmt.setString(2, "%");
					}
					break;
				case 7:
					pstmt.setString(1, m_OID);  // DBMS Owner 
					
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(2, "%");
						break;
					case 1:
						pstmt.setString(2, "T%"); 
						break;
					case 2:
						pstmt.setString(2, "V%");
						break;
					default:
						pstmt.setString(2, "%");
					}
					break;
				// The sys-table queries have a single placeholder, the xtype pattern. The 'SN%'
				// pattern for type 3 selects objects that the query's CASE does not map, so their
				// TYPENO is null and getInt stores 0.
				case 2:
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(1, "%");
						break;
					case 1:
						pstmt.setString(1, "U%"); 
						break;
					case 2:
						pstmt.setString(1, "V%");
						break;
					case 3:
						pstmt.setString(1, "SN%");
						break;
					default:
						pstmt.setString(1, "%");
					}
					break;
				// For type 1 the pattern depends on the product: 8 uses 'CLASS%', 9 'BASE%' and
				// the rest 'BASE TABLE%'. 'CLASS%' does not match 'VCLASS', because LIKE compares
				// from the first character.
				case 8 : // CUBRID
				case 9 :
				case 14 :
				case 15 :
				case 31 : // PostgreSQL
				case 34 :
				case 40 :
					pstmt.setString(1, m_OID);  // Schema
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(2, "%");
						break;
					case 1:
						if(m_Productno == 8)
							pstmt.setString(2, "CLASS%"); 
						else if(m_Productno == 9)
							pstmt.setString(2, "BASE%"); 
						else
							pstmt.setString(2, "BASE TABLE%"); 
						break;
					case 2:						
						if(m_Productno == 8)
							pstmt.setString(2, "VCLASS%"); 
						else
							pstmt.setString(2, "VIEW%"); 
						
						break;
					default:
						pstmt.setString(2, "%");
					}
					break;
				case 21 :
				case 23 :
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(1, "%");
						break;
					case 1:
						pstmt.setString(1, "U%");
						break;
					case 2:						
						pstmt.setString(1, "V%");
						
						break;
					case 3:
						pstmt.setString(1, "SN%");
						break;
					default:
						pstmt.setString(1, "%");
					}
					break;
				// The type pattern goes to position 2 and m_OID to position 1, following the
				// placeholders in the query for 91.
				case 91 : 
					switch(m_TYPE) 
					{
					case 0:
						pstmt.setString(2, "%");
						break;
					case 1:
						pstmt.setString(2, "U%");
						break;
					case 2:						
						pstmt.setString(2, "V%");
						
						break;
					default:
						pstmt.setString(2, "%");					
					}
					pstmt.setString(1, m_OID);
					break;
			}
		
			// current date time		
			long now = System.currentTimeMillis();
			// One timestamp for every row inserted in this run.
			Timestamp ts = new Timestamp(now);
						
			// Old rows are deleted before reading the source.
			dstmt.execute();
			
			rs = pstmt.executeQuery();

			// Each catalog row is queued as one INSERT; null numeric columns become 0 through
			// getInt.
			while (rs.next()) 
			{
				tablename 	= rs.getString("OBJECT_NAME");
				typeno 		= rs.getInt("TYPENO");
				colsname 	= rs.getString("COLUMN_NAME");
				colsseq 	= rs.getInt("COLUMN_ID");
				keyyesno 	= rs.getString("KEYYESNO");
				keyseq 		= rs.getInt("COLPOSITION");
				datatype 	= rs.getString("DATA_TYPE");
				datalength 	= rs.getInt("DATA_LENGTH");
				datascale 	= rs.getInt("DATA_SCALE");
				nullable 	= rs.getString("NULLABLE");
				comments 	= rs.getString("COMMENTS");
				tcomments 	= rs.getString("TCOMMENTS");
				
				// Comments are cut to 150 characters before Util.deleteCRLF removes line breaks,
				// as in getAttributeEntity.
				if( !Util.isEmpty(comments) ) 
				{
					if (comments.length() > 150)
						comments = comments.substring(0, 150);
					
					comments = Util.deleteCRLF(comments);
				}
				if( !Util.isEmpty(tcomments) ) 
				{
					if (tcomments.length() > 150)
						tcomments = tcomments.substring(0, 150);
					
					tcomments = Util.deleteCRLF(tcomments);
				}
				
				// Position 13 takes the table comment and 14 the column comment, in the insert's
				// column order; position 15 records m_OWNER as the creator.
				tstmt.setString(1, m_CID);
				tstmt.setString(2, m_OID);
				tstmt.setString(3, tablename);
				tstmt.setInt(4, typeno);
				tstmt.setString(5, colsname);
				tstmt.setInt(6, colsseq);
				tstmt.setString(7, keyyesno);
				tstmt.setInt(8, keyseq);
				tstmt.setString(9, datatype);
				tstmt.setInt(10, datalength);
				tstmt.setInt(11, datascale);
				tstmt.setString(12, nullable);
				tstmt.setString(13, tcomments);
				tstmt.setString(14, comments);
				tstmt.setString(15, m_OWNER);
				tstmt.setTimestamp(16, ts);

				tstmt.addBatch();
				if(!checks)
					checks = true;
				
			}
			
			// The catalog cursor is closed before the synonym query runs on the same source
			// connection.
			rs.close();
			pstmt.close();

			// Synonym columns are added only when m_TYPE is 3 or 0. The helper returns true even
			// when it has no query for the product, so checks becomes true and executeBatch runs
			// even if no row was queued.
			if ((m_TYPE == 3 || m_TYPE == 0) && getAttributeEntityAllSYNONYM(tstmt, dbc))
				checks = true;
			
			if (checks)
			{
				// Regular and synonym rows are sent in one batch.
				tstmt.executeBatch();
			}

			cloger.debug("Schema Collection Finish");
			
			if (tstmt != null)
				tstmt.close();
			
			return;
		}
		catch(SQLException sqle) 
		{
			cloger.error(sqle);
			SQLException se = sqle.getNextException();
			if (se == null)
				se = sqle;
			cloger.error(se.getMessage() );
			cloger.error(se.getSQLState() );
			cloger.error(se.getMessage() );
			throw new Exception(se);
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (tstmt != null)
					tstmt.close();

				tstmt = null;
			}
			catch (Exception ignored) {}
			
			try
			{
				if (dstmt != null)
					dstmt.close();

				dstmt = null;
			}
			catch (Exception ignored) {}

			// The source connection opened above is closed here; dblink stays open for the caller.
			try
			{
				if (dbc != null)
					dbc.close();

				dbc = null;
			}
			catch (Exception ignored) {}
		}
	}
	
	// Add synonym column information to the given insert batch
	public boolean getAttributeEntityAllSYNONYM(PreparedStatement tstmt, Connection dbc) throws Exception
	{
		// Appends one row per synonym or alias column to the caller's insert batch without
		// executing it; the caller runs executeBatch. It returns true on every path that does not
		// throw, including products with no synonym query.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = null;
		int typeno = 0;
		String tablename = null, colsname = null, datatype = null;
		String tcomments = null, comments = null, keyyesno = null;
		String nullable = null;
		int datalength = 0, datascale = 0, colsseq = 0, keyseq = 0;
		
		try
		{
			switch(m_Productno)
			{
				// Oracle
				case 1 :
				// The Oracle query reads USER_SYNONYMS, the connected user's own synonyms, so it
				// has no placeholder. Synonym and column are matched by table name only, and every
				// row gets TYPENO 3.
				case 11 :
					// Oracle - Synonym
					sql = new StringBuilder()
					.append("SELECT	a10.SYNONYM_NAME OBJECT_NAME ")
					.append(" 		, 3 TYPENO ")
					.append(" 		, a20.COLUMN_NAME ")
					.append(" 		, a20.COLUMN_ID ")
					.append(" 		, case	when v20.CONSTRAINT_TYPE is null then 'N' ")
					.append(" 				when v20.CONSTRAINT_TYPE = 'P'	 then 'Y' ")
					.append(" 				else 'N' end	KEYYESNO")
					.append(" 		, v20.POSITION COLPOSITION")
					.append(" 		, a20.DATA_TYPE")
					.append(" 		, a20.DATA_LENGTH")
					.append(" 		, a20.DATA_PRECISION")
					.append(" 		, a20.DATA_SCALE")
					.append(" 		, a20.NULLABLE")
					.append(" 		, a30.COMMENTS")
					.append(" 		, a40.COMMENTS TCOMMENTS")
					.append(" FROM	USER_SYNONYMS a10")
					.append(" 		inner join ALL_TAB_COLUMNS a20")
					.append(" 		on	  (a10.TABLE_NAME = a20.TABLE_NAME)")
					.append(" 		left outer join ALL_COL_COMMENTS a30")
					.append(" 		on	  (a20.OWNER = a30.OWNER ")
					.append(" 		and	  a20.TABLE_NAME = a30.TABLE_NAME ")
					.append(" 		and	  a20.COLUMN_NAME = a30.COLUMN_NAME)")
					.append(" 		left outer join ALL_TAB_COMMENTS a40")
					.append(" 		on	 (a20.OWNER = a40.OWNER ")
					.append(" 		and	a20.TABLE_NAME = a40.TABLE_NAME)")
					.append(" 		left outer join	(SELECT	b10.OWNER ")
					.append(" 								, b10.TABLE_NAME ")
					.append(" 								, b20.COLUMN_NAME ")
					.append(" 								, b20.POSITION ")
					.append(" 								, b10.CONSTRAINT_TYPE ")
					.append(" 						FROM	ALL_CONSTRAINTS b10")
					.append(" 								left outer join ALL_CONS_COLUMNS b20 ")
					.append(" 								on	(b10.OWNER = b20.OWNER ")
					.append(" 								and	b10.CONSTRAINT_NAME = b20.CONSTRAINT_NAME ")
					.append(" 								and	b10.TABLE_NAME = b20.TABLE_NAME) ")
					.append(" 						WHERE	b10.CONSTRAINT_TYPE = 'P') v20 ")
					.append(" 		on	(a20.OWNER = v20.OWNER ")
					.append(" 		and	a20.TABLE_NAME = v20.TABLE_NAME ")
					.append(" 		and	a20.COLUMN_NAME = v20.COLUMN_NAME) ")
					.append(" WHERE	a20.COLUMN_NAME is not null ").toString();
					
					break;
				// DB2
				case 4 :
				// Type 'A' rows are aliases; their columns and table remark come from the base
				// object named by base_schema and base_name. Creator is the only placeholder.
				case 43:
					sql = new StringBuilder()
						.append("select	a10.NAME OBJECT_NAME ")
						.append(" 		, 3 TYPENO ") 
						.append(" 		, a20.NAME	COLUMN_NAME ") 
						.append(" 		, a20.COLNO	COLUMN_ID ") 
						.append(" 		, case	when a20.keyseq is not null then 'Y' ") 
						.append(" 				else	'N'	end KEYYESNO ") 
						.append(" 		, a20.keyseq	COLPOSITION") 
						.append(" 		, a20.coltype	DATA_TYPE ") 
						.append(" 		, a20.LENGTH	DATA_LENGTH ") 
						.append(" 		, a20.LENGTH	DATA_PRECISION ") 
						.append(" 		, a20.SCALE		DATA_SCALE ") 
						.append(" 		, a20.NULLS		NULLABLE ") 
						.append(" 		, a20.REMARKS	COMMENTS ") 
						.append(" 		, a30.REMARKS	TCOMMENTS") 					
						.append(" from	sysibm.systables a10 ") 
						.append(" 		left outer join sysibm.syscolumns a20 ") 
						.append(" 		on	(a10.base_schema = a20.tbcreator") 
						.append(" 		and	a10.base_name = a20.tbname) ") 
						.append(" 		left outer join sysibm.systables a30 ")
						.append(" 		on	(a10.base_schema = a30.creator ")
						.append(" 		and	a10.base_name = a30.name) ")
						.append("WHERE	a10.type = 'A'") // Alias
						.append(" AND trim(a10.creator) = ?") 
						.append("	AND a20.NAME is not null ") 
						.toString();
					
					break;
				// DB2
				case 42: 
					// The same query as 4 and 43 with slash-qualified catalog names.
					sql = new StringBuilder()
					.append("select	a10.NAME OBJECT_NAME ")
					.append(" 		, 3 TYPENO ") 
					.append(" 		, a20.NAME	COLUMN_NAME ") 
					.append(" 		, a20.COLNO	COLUMN_ID ") 
					.append(" 		, case	when a20.keyseq is not null then 'Y' ") 
					.append(" 				else	'N'	end KEYYESNO ") 
					.append(" 		, a20.keyseq	COLPOSITION") 
					.append(" 		, a20.coltype	DATA_TYPE ") 
					.append(" 		, a20.LENGTH	DATA_LENGTH ") 
					.append(" 		, a20.LENGTH	DATA_PRECISION ") 
					.append(" 		, a20.SCALE		DATA_SCALE ") 
					.append(" 		, a20.NULLS		NULLABLE ") 
					.append(" 		, a20.REMARKS	COMMENTS ") 
					.append(" 		, a30.REMARKS	TCOMMENTS") 					
					.append(" from	sysibm/systables a10 ") 
					.append(" 		left outer join sysibm/syscolumns a20 ") 
					.append(" 		on	(a10.base_schema = a20.tbcreator") 
					.append(" 		and	a10.base_name = a20.tbname) ") 
					.append(" 		left outer join sysibm/systables a30 ")
					.append(" 		on	(a10.base_schema = a30.creator ")
					.append(" 		and	a10.base_name = a30.name) ")
					.append("WHERE	a10.type = 'A'") // Alias
					.append(" AND trim(a10.creator) = ?") 
					.append("	AND a20.NAME is not null ") 
					.toString();
				
				break;	
			// Other products have no synonym query.
			default :
				sql = "";
			}
			
			cloger.core(new StringBuilder()
				.append("Select SQL = ")
				.append(sql).toString() );
			
			// no synonym query for this DBMS
			if (Util.isEmpty(sql))
				return true;
			
			pstmt = dbc.prepareStatement(sql);
			
			// Only the Oracle query lacks a placeholder; every other query here takes the schema.
			if (m_Productno != 1 && m_Productno != 11) 
				pstmt.setString(1, m_OID);  // Schema
			
			rs = pstmt.executeQuery();

			while (rs.next()) 
			{
				tablename 	= rs.getString("OBJECT_NAME");
				typeno 		= rs.getInt("TYPENO");
				colsname 	= rs.getString("COLUMN_NAME");
				colsseq 	= rs.getInt("COLUMN_ID");
				keyyesno 	= rs.getString("KEYYESNO");
				keyseq 		= rs.getInt("COLPOSITION");
				datatype 	= rs.getString("DATA_TYPE");
				datalength 	= rs.getInt("DATA_LENGTH");
				datascale 	= rs.getInt("DATA_SCALE");
				nullable 	= rs.getString("NULLABLE");
				comments 	= rs.getString("COMMENTS");
				tcomments 	= rs.getString("TCOMMENTS");
				
				// The same 150-character cut and line-break removal as the caller's loop.
				if( !Util.isEmpty(comments) ) 
				{
					if (comments.length() > 150)
						comments = comments.substring(0, 150);
					
					comments = Util.deleteCRLF(comments);
				}
				if( !Util.isEmpty(tcomments) ) 
				{
					if (tcomments.length() > 150)
						tcomments = tcomments.substring(0, 150);
					
					tcomments = Util.deleteCRLF(tcomments);
				}
				
				// Position 16, CREATE_DATE, is not set here. JDBC keeps parameter values until
				// they are cleared, so these rows reuse the timestamp the caller bound, and the
				// caller must have bound it first.
				tstmt.setString(1, m_CID);
				tstmt.setString(2, m_OID);
				tstmt.setString(3, tablename);
				tstmt.setInt(4, typeno);
				tstmt.setString(5, colsname);
				tstmt.setInt(6, colsseq);
				tstmt.setString(7, keyyesno);
				tstmt.setInt(8, keyseq);
				tstmt.setString(9, datatype);
				tstmt.setInt(10, datalength);
				tstmt.setInt(11, datascale);
				tstmt.setString(12, nullable);
				tstmt.setString(13, tcomments);
				tstmt.setString(14, comments);
				tstmt.setString(15, m_OWNER);
				
				tstmt.addBatch();
			}
			
			rs.close();
			pstmt.close();
			
			// The cursor and statement are closed, but tstmt stays open because it belongs to the
			// caller.
			return true;
		}
		catch(SQLException sqle) 
		{
			cloger.error(sqle);
			SQLException se = sqle.getNextException();
			if (se == null)
				se = sqle;
			cloger.error(se);
			cloger.error(se.getSQLState() );
			cloger.error(se.getMessage() );
			throw new Exception(se);
		}
		catch (Exception e)
		{
			cloger.error(e);
			throw e;
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();

				rs = null;
			}
			catch (Exception ignored) {}

			try
			{
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			}
			catch (Exception ignored) {}
		}
	}
}
