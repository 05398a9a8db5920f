/*
 * Copies column-level and table-level metadata from one database into two metadata tables in
 * another. attrs reads rows of MNG.KEIS_VM_MNG through the coretera connection and queues one
 * MTX_META_ATTR insert per row on the coreoracle connection. tables does the same for
 * MTX_META_ENTITY using distinct table-level rows. Each method gets its own pair of connections
 * from the two shared fields, turns auto-commit off on the target, commits all its inserts in one
 * batch and rolls back on any exception. main runs attrs first and then tables, and neither reads
 * what the other wrote.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class MainTera {
	/**
	 * Each method gets its connections from these two fields and closes them in its own finally
	 * block, so the fields hold no open state between calls.
	 */
	ConnectionOracle coreoracle = new ConnectionOracle();
	ConnectionTeradata coretera = new ConnectionTeradata();

	/**
	 * Writes one attribute row per source row, building the attribute and entity codes in Java
	 * rather than in the query.
	 */
	public void attrs(){
		Connection connectOracle = null;
		Connection connectTera = null;
		PreparedStatement stmtOracle = null;
		Statement stmtTera = null;
		ResultSet result = null;
		String squery = null;
		String iquery = null;
		// TYPENO is the constant 2, and KEYYESNO is 'Y' only for INDEXTYPE 'P' and 'N' for
		// anything else, including null. COLUMNID feeds both COLUMN_ID and COLPOSITION, and
		// COLUMNPRECISION feeds both DATA_LENGTH and DATA_PRECISION.
		squery = " SELECT"
				+ "	a10.TABLENAME		OBJECT_NAME  "
				+ "		, 2 TYPENO  "
				+ "		, a10.CLOUMNNAME	COLUMN_NAME  "
				+ "		, a10.COLUMNID		COLUMN_ID  "
				+ "		, case	when a10.INDEXTYPE = 'P' then 'Y' ELSE 'N' end  KEYYESNO  "
				+ "		, a10.COLUMNID		COLPOSITION  "
				+ "		, a10.COLTYPE 		DATA_TYPE  "
				+ "		, a10.COLUMNPRECISION	DATA_LENGTH  "
				+ "		, a10.COLUMNPRECISION	DATA_PRECISION  "
				+ "		, a10.COLUMNSCALE		DATA_SCALE  "
				+ "		, a10.NULLABLE  "
				+ "		, a10.COLTITLE		COMMENTS"
				+ " FROM	MNG.KEIS_VM_MNG  a10 ";
		// The statement binds fourteen placeholders, and CREATE_DATE is filled by the database's
		// sysdate instead of a bound value.
		iquery = "INSERT	INTO MTX_META_ATTR "
				+ "		(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE "
				+ "		, TYPE_NO, ATTR_NAME, ATTR_SEQ "
				+ "		, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE "
				+ "		, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE "
				+ "		, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE) VALUES"
				+ "	(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, sysdate) ";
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
		String entity = null;
		String acode = null;
		String tcode = null;
		try{
			connectOracle = coreoracle.getConnection();
			// With auto-commit off, no insert is visible until the single commit after the batch,
			// so a failure midway can be rolled back as a whole.
			connectOracle.setAutoCommit(false);
			stmtOracle = connectOracle.prepareStatement(iquery);
			connectTera = coretera.getConnection();
			stmtTera = connectTera.createStatement();
			result = stmtTera.executeQuery(squery);
			// Each source row becomes one queued insert, and an empty result queues none, so the
			// commit then writes nothing.
			while( result.next() ){
				entity = result.getString("OBJECT_NAME");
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
				precsion = result.getInt("DATA_PRECISION");
				// Names are trimmed before the codes are built, so a padded name like 'T1  '
				// yields codes without trailing spaces.
				if( entity != null )		entity = entity.trim();
				if( colsname != null )		colsname = colsname.trim();	
				if( datatype != null )		datatype = datatype.trim();	
				if( nullable != null )		nullable = nullable.trim();	
				if( comments != null )		comments = comments.trim();
				// acode is prefix.VM.entity.column, so entity ORDERS and column ID give
				// <prefix>.VM.ORDERS.ID. A null entity or column is appended as the text null.
				// acode is only printed; parameter 1 rebuilds the same string.
				acode = new StringBuilder()
								.append("DB0BD14295CE8E439FB128F44BD0B3E1BF")
								.append(".")
								.append("VM")
								.append(".")
								.append(entity)
								.append(".")
								.append(colsname)
								.toString();
				tcode = entity;
				System.out.println(new StringBuilder()
											.append("ACODE = ")
											.append(acode)
											.toString()
								);
				System.out.println(new StringBuilder()
											.append("TCODE = ")
											.append(tcode)
											.toString()
								);
				// Parameters 1 to 3 rebuild the attribute code, the owning entity code without the
				// column, and a VM.entity.column source path without the prefix.
				stmtOracle.setString(1, new StringBuilder().append("DB0BD14295CE8E439FB128F44BD0B3E1BF").append(".").append("VM").append(".").append(entity).append(".").append(colsname).toString());
				stmtOracle.setString(2, new StringBuilder().append("DB0BD14295CE8E439FB128F44BD0B3E1BF").append(".").append("VM").append(".").append(entity).toString());
				stmtOracle.setString(3, new StringBuilder().append("VM").append(".").append(entity).append(".").append(colsname).toString());
				stmtOracle.setInt(4, typeno);
				// A null column name or null comment is stored as '!' rather than as null.
				stmtOracle.setString(5, colsname == null ? "!" : colsname);
				stmtOracle.setInt(6, colsseq);
				stmtOracle.setString(7, keyyesno);
				stmtOracle.setInt(8, keyseq);
				stmtOracle.setString(9, datatype);
				// Lengths above 9999999 are stored as 999999, so 12000000 becomes 999999, while
				// 5000000 passes through unchanged.
				stmtOracle.setInt(10, datalength > 9999999 ? 999999 : datalength);
				stmtOracle.setInt(11, precsion);
				stmtOracle.setInt(12, datascale);
				stmtOracle.setString(13, nullable);
				stmtOracle.setString(14, comments == null ? "!" : comments);
				stmtOracle.addBatch();
			}// while 
			// All queued inserts are sent in one batch, and then one commit makes them visible
			// together.
			stmtOracle.executeBatch();
			connectOracle.commit();
		}catch(Exception error){
			// The exception is printed to standard output and not rethrown, so main goes on to
			// tables even when attrs fails.
			error.printStackTrace(System.out);
			try{
				connectOracle.rollback();
			}catch(Exception e){;}
		}finally{
			// Auto-commit is restored before closing. A single try covers every close, so the
			// first exception skips the remaining closes.
			try{
				connectOracle.setAutoCommit(true);
				if( ! connectOracle.isClosed() )		connectOracle.close();
				if( ! connectTera.isClosed() )			connectTera.close();
				if( stmtTera != null )					stmtTera.close();
				if( stmtOracle != null )				stmtOracle.close();
				if( result != null )					result.close();
				connectOracle = null;
				connectTera = null;
				stmtTera = null;
				stmtOracle = null;
				result = null;				
			}catch(Exception e){;}
		}
	}

	/**
	 * Writes one entity row per distinct table; here the codes are assembled inside the source
	 * query itself.
	 */
	public void tables(){
		Connection connectOracle = null;
		Connection connectTera = null;
		PreparedStatement stmtOracle = null;
		Statement stmtTera = null;
		ResultSet result = null;
		String squery = null;
		String iquery = null;
		// DISTINCT collapses the per-column rows into table rows. For example, database mng and
		// table ' T1 ' give ENTITY_CODE <prefix>.MNG.T1, ENTITY_SOURCE MNG.T1 and
		// PARENT_ENTITY_CODE <prefix>.MNG.
		squery = "SELECT	distinct 'DB0BD14295CE8E439FB128F44BD0B3E1BF.' || UPPER(a10.DATABASENAME) || '.' || trim(a10.TABLENAME)	ENTITY_CODE   "
				+ "		, 2	TYPENO   "
				+ "		, UPPER(a10.DATABASENAME)		SCHEMA_NAME   "
				+ "		, 'DB0BD14295CE8E439FB128F44BD0B3E1BF'		DBMS_CODE  "
				+ "		, UPPER(a10.DATABASENAME) || '.' || trim(a10.TABLENAME)		ENTITY_SOURCE  "
				+ "		, 'DB0BD14295CE8E439FB128F44BD0B3E1BF.' || UPPER(a10.DATABASENAME) PARENT_ENTITY_CODE  "
				+ "		, trim(a10.TABLENAME) ENTITY_LOGICALNAME   "
				+ "		, trim(a10.TABLECOMMENTSTRING)  COMMENTSTRING "
				+ "FROM	MNG.KEIS_VM_MNG  a10 ";
		iquery = " INSERT INTO MTX_META_ENTITY "
							+ " (ENTITY_CODE    "
							+ ",TYPE_NO    "
							+ ",SCHEMA_NAME    "
							+ ",DBMS_CODE    "
							+ ",ENTITY_SOURCE    "
							+ ",PARENT_ENTITY_CODE    "
							+ ",ENTITY_LOGICALNAME    "
							+ ",ENTITY_COMMENTS    "
							+ ",CREATE_DATE    "
							+ ",MODIFY_DATE) VALUES"
							+ "   ( ? , ? , ? , ? , ? , ? , ? , ? , sysdate,sysdate) ";
		String entity = null;
		int typeno = 0;
		String schemaname = null;
		String dbmscode = null;
		String source = null;
		String parent = null;
		String logicalname = null;
		String comments = null;
		try{
			connectOracle = coreoracle.getConnection();
			connectOracle.setAutoCommit(false);
			stmtOracle = connectOracle.prepareStatement(iquery);
			connectTera = coretera.getConnection();
			stmtTera = connectTera.createStatement();
			result = stmtTera.executeQuery(squery);
			while( result.next() ){
				entity = result.getString("ENTITY_CODE");
				typeno = result.getInt("TYPENO");
				schemaname = result.getString("SCHEMA_NAME");
				dbmscode = result.getString("DBMS_CODE");
				source = result.getString("ENTITY_SOURCE");
				parent = result.getString("PARENT_ENTITY_CODE");
				logicalname = result.getString("ENTITY_LOGICALNAME");
				comments = result.getString("COMMENTSTRING");
				// dbmscode is the only text value left untrimmed, since the query supplies it as a
				// fixed literal.
				if( entity != null )		entity = entity.trim();
				if( schemaname != null )	schemaname = schemaname.trim();
				if( source != null )		source = source.trim();
				if( parent != null )		parent = parent.trim();
				if( comments != null )		comments = comments.trim();
				if( logicalname != null )	logicalname = logicalname.trim();
				stmtOracle.setString(1, entity);
				stmtOracle.setInt(2, typeno);
				// Unlike attrs, a null schema name, logical name or comment is stored here as an
				// empty string rather than '!'.
				stmtOracle.setString(3, schemaname == null ? "" : schemaname);
				stmtOracle.setString(4, dbmscode);
				stmtOracle.setString(5, source);
				stmtOracle.setString(6, parent);
				stmtOracle.setString(7, logicalname== null ? "" : logicalname);
				stmtOracle.setString(8, comments== null ? "" : comments);
				stmtOracle.addBatch();
			}// while 
			stmtOracle.executeBatch();
			connectOracle.commit();
		}catch(Exception error){
			error.printStackTrace(System.out);
			try{
				connectOracle.rollback();
			}catch(Exception e){;}
		}finally{
			try{
				connectOracle.setAutoCommit(true);
				if( ! connectOracle.isClosed() )		connectOracle.close();
				if( ! connectTera.isClosed() )			connectTera.close();
				if( stmtTera != null )					stmtTera.close();
				if( stmtOracle != null )				stmtOracle.close();
				if( result != null )					result.close();
				connectOracle = null;
				connectTera = null;
				stmtTera = null;
				stmtOracle = null;
				result = null;				
			}catch(Exception e){;}
		}
	}

	/**
	 * Each call runs in its own transaction, so the attribute rows can be committed even if the
	 * entity load later fails.
	 */
	public static void main(String[] args) {
		MainTera mn = new MainTera();
		mn.attrs();
		mn.tables();
	}
}
