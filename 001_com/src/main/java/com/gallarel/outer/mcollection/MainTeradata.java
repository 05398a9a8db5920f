/*
 * Reads Teradata dictionary metadata and batch-inserts it into two Oracle meta tables: column
 * attributes into MTX_META_ATTR and tables or views into MTX_META_ENTITY. Both methods follow the
 * same path. Each asks the two connection helper fields for an Oracle and a Teradata connection,
 * turns Oracle autocommit off, and prepares the insert. It then runs the Teradata select and trims
 * and binds each row into one batch. Finally it executes the batch and commits once, or rolls back
 * on any exception. main runs the attribute load first and the entity load second.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Copies Teradata table and column metadata into the Oracle meta tables.
 */
public class MainTeradata {

	/**
	 * Connection helpers shared by both methods; each method calls getConnection on them at its
	 * start and closes the returned connections in its finally block.
	 */
	ConnectionOracle coreoracle = new ConnectionOracle();
	ConnectionTeradata coretera = new ConnectionTeradata();

	/**
	 * Loads one MTX_META_ATTR row per column of every table or view in Teradata database 'DM', as
	 * a single all-or-nothing Oracle batch.
	 */
	public void attrs()
	{
		Connection connectOracle = null;
		Connection connectTera = null;
		
		PreparedStatement stmtOracle = null;
		Statement stmtTera = null;
		
		ResultSet result = null;
		String squery = null;
		String iquery = null;
		
		// TABLEKIND 'T' becomes 1, 'V' becomes 2 and anything else 0. The left join on
		// primary-index entries (INDEXTYPE 'P') keeps non-index columns, giving them KEYYESNO 'N'
		// and COLPOSITION 0. Type codes are mapped, e.g. 'CV' to 'CHAR' and 'I' to 'DECIMAL', and
		// unmapped codes become 'Unknown'. Null length, precision and scale become 0. Each
		// fragment ends in spaces so the concatenated keywords stay separated.
		squery = " SELECT\ta10.TABLENAME\t\tOBJECT_NAME  "
		+"\t\t, case\twhen a10.TABLEKIND = 'T' then\t1  "
		+"\t\t\t\twhen a10.TABLEKIND = 'V' then\t2  "
		+"\t\t\t\telse 0 end\tTYPENO  "
		+"\t\t, a20.COLUMNNAME\tCOLUMN_NAME  "
		+"\t\t, a20.COLUMNID\t\tCOLUMN_ID  "
		+"\t\t, case\twhen a30.COLUMNNAME IS NOT NULL then 'Y' ELSE 'N' end  KEYYESNO  "
		+"\t\t, case\twhen a30.COLUMNPOSITION is null\tthen 0 else a30.COLUMNPOSITION end\tCOLPOSITION  "
		+"\t\t, case\twhen a20.COLUMNTYPE = 'DA' then 'DATE'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'D'  then 'DECIMAL'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'CF' then 'CHAR'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'CV' then 'CHAR'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'I'  then 'DECIMAL'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'AT' then 'TIME'  "
		+"\t\t\t\twhen a20.COLUMNTYPE = 'TS' then 'DATE'  "
		+"\t\t\t\telse 'Unknown' end DATA_TYPE  "
		+"\t\t, case\twhen a20.COLUMNLENGTH is null then 0 else a20.COLUMNLENGTH end DATA_LENGTH  "
		+"\t\t, case\twhen a20.DECIMALTOTALDIGITS is null then 0\t else a20.DECIMALTOTALDIGITS end DATA_PRECISION  "
		+"\t\t, case\twhen a20.DECIMALFRACTIONALDIGITS is null then 0 else a20.DECIMALFRACTIONALDIGITS end DATA_SCALE  "
		+"\t\t, a20.NULLABLE  "
		+"\t\t, a20.COLUMNTITLE\tCOMMENTS FROM\tDBC.TABLES  a10   "
		+"\t\tinner join\tDBC.COLUMNS\ta20   "
		+"\t\ton\t(a10.DATABASENAME = a20.DATABASENAME   "
		+"\t\tand\ta10.TABLENAME = a20.TABLENAME)   "
		+"\t\tleft outer join\tDBC.INDICES\ta30   "
		+"\t\ton\t(a20.DATABASENAME = a30.DATABASENAME   "
		+"\t\tand\ta20.TABLENAME = a30.TABLENAME   "
		+"\t\tand\ta20.COLUMNNAME = a30.COLUMNNAME   "
		+"\t\tand\ta30.INDEXTYPE = 'P') WHERE\ta10.DATABASENAME = 'DM' ";
		
				
		// Fourteen placeholders are bound per row; CREATE_DATE is not bound but filled by Oracle
		// sysdate when the batch runs.
		iquery = "INSERT\tINTO MTX_META_ATTR "
		+"\t\t(ATTR_CODE, ENTITY_CODE, ATTR_SOURCE "
		+"\t\t, TYPE_NO, ATTR_NAME, ATTR_SEQ "
		+"\t\t, ATTR_KEY_YESNO, ATTR_KEY_SEQ, ATTR_TYPE "
		+"\t\t, ATTR_LENGTH, ATTR_PRECISION, ATTR_SCALE "
		+"\t\t, ATTR_ISNULL, ATTR_COMMENTS, CREATE_DATE) VALUES\t(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, sysdate) ";
		
		
		//TABLES
		int typeno = 0;
		
		//COLUMNS
		String colsname = null;
		int colsseq = 0;
		
		//INDICES
		String keyyesno = null;
		int keyseq = 0;
		
		//DATA
		String datatype = null;
		int datalength = 0;
		int datascale = 0;
		
		String nullable = null;
		String comments = null;
		
		
		int precsion = 0;
		String entity = null;

		String acode = null;
		String tcode = null;

		 
		try {
			
			//OracleDB
			connectOracle = coreoracle.getConnection();
			// Autocommit is off so the whole batch lands in one commit or is undone by one
			// rollback.
			connectOracle.setAutoCommit(false);

			stmtOracle = connectOracle.prepareStatement(iquery);
			
			//Teradata
			connectTera = coretera.getConnection();
			stmtTera = connectTera.createStatement();

			result =  stmtTera.executeQuery(squery);

			// Each source row adds exactly one insert to the batch; with no rows an empty batch is
			// executed and committed.
			while(result.next())
			{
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

				// Trimming strips surrounding blanks so the codes concatenated below contain no
				// padding.
				if( entity != null )
				{
					entity = entity.trim();					
				}
				
				if( colsname != null )
				{
					colsname = colsname.trim();					
				}

				if( datatype != null )
				{
					datatype = datatype.trim();					
				}
				
				if( nullable != null )
				{
					nullable = nullable.trim();					
				}
				
				if( comments != null )
				{
					comments = comments.trim();					
				}
				
				
				// acode and tcode are only printed to standard output; the bind calls below
				// rebuild the same strings. For entity ORDERS and column ID, parameter 1 is the
				// fixed prefix plus ".DM.ORDERS.ID", parameter 2 the prefix plus ".DM.ORDERS", and
				// parameter 3 "DM.ORDERS.ID".
				acode = "DBC32E5D8461474102B0D1B6B9CB743B91.DM."+entity+"."+colsname;
				tcode = entity;
				System.out.println("ACODE = "+acode);
				System.out.println("TCODE = "+tcode);
				
				stmtOracle.setString(1, "DBC32E5D8461474102B0D1B6B9CB743B91.DM."+entity+"."+colsname);
				stmtOracle.setString(2, "DBC32E5D8461474102B0D1B6B9CB743B91.DM."+entity);
				stmtOracle.setString(3, "DM."+entity+"."+colsname);
				
				stmtOracle.setInt(4, typeno);
				// A null column name is stored as "!"; comments get the same substitute at
				// parameter 14.
				stmtOracle.setString(5, colsname == null ? "!" : colsname);
				stmtOracle.setInt(6, colsseq);
				
				stmtOracle.setString(7, keyyesno);
				stmtOracle.setInt(8, keyseq);
				stmtOracle.setString(9, datatype);
				stmtOracle.setInt(10, datalength > 9999999 ? 999999 : datalength);
				
				stmtOracle.setInt(11, precsion);
				stmtOracle.setInt(12, datascale);
				stmtOracle.setString(13, nullable);
				stmtOracle.setString(14, comments == null ? "!" : comments);
				
				stmtOracle.addBatch();
			}
			
			// The batch is sent only after every row is read, so any exception while reading or
			// binding reaches the catch before anything is committed.
			stmtOracle.executeBatch();
		    connectOracle.commit();
		}
		catch(Exception error)
		{
			error.printStackTrace(System.out);
			// The rollback discards every batched row; a failure of the rollback itself is
			// ignored.
			try{connectOracle.rollback();}catch(Exception err) {}			
		}
		finally
		{
			// Autocommit is restored before closing. Any exception in this block is swallowed, and
			// the closes after the failing call are then not reached.
			try{
				connectOracle.setAutoCommit(true);
				if(!connectOracle.isClosed())	connectOracle.close();
				if(!connectTera.isClosed())	connectTera.close();
				
				if(stmtTera != null)	stmtTera.close();
				if(stmtOracle != null)	 stmtOracle.close();
				if(result != null)	result.close();
				
				connectOracle = null;
                connectTera = null;

                stmtTera = null;
                stmtOracle = null;
                result = null;
            }catch(Exception error) {}
		}
	}

	/**
	 * Loads one MTX_META_ENTITY row per entry of MNG.KEIS_VM_MNG for database 'VM', with the same
	 * connection, batch, commit and rollback flow as attrs.
	 */
	public void tables()
	{
		Connection connectOracle = null;
		Connection connectTera = null;
		
		PreparedStatement stmtOracle = null;
		Statement stmtTera = null;
		
		ResultSet result = null;
		String squery = null;
		String iquery = null;

		// The codes are built in SQL with trim and ||. For DATABASENAME VM and TABLENAME SALES
		// this gives ENTITY_SOURCE "VM.SALES", ENTITY_CODE as the fixed prefix plus ".VM.SALES",
		// and PARENT_ENTITY_CODE as the prefix plus ".VM". DBMS_CODE is the bare prefix constant.
		squery = "SELECT\t'DB0BD14295CE8E439FB128F44BD0B3E1BF.' || trim(a10.DATABASENAME) || '.' || trim(a10.TABLENAME)\tENTITY_CODE   "
		+"\t\t, case\twhen a10.TABLEKIND = 'T' then\t1   "
		+"\t\t\t\twhen a10.TABLEKIND = 'V' then\t2   "
		+"\t\t\t\telse 0 end\tTYPENO   "
		+"\t\t, trim(a10.DATABASENAME)\t\tSCHEMA_NAME   "
		+"\t\t, 'DB0BD14295CE8E439FB128F44BD0B3E1BF'\t\tDBMS_CODE  "
		+"\t\t, trim(a10.DATABASENAME) || '.' || trim(a10.TABLENAME)\t\tENTITY_SOURCE  "
		+"\t\t, 'DB0BD14295CE8E439FB128F44BD0B3E1BF.' || trim(a10.DATABASENAME) PARENT_ENTITY_CODE  "
		+"\t\t, trim(a10.TABLENAME) ENTITY_LOGICALNAME   "
		+"\t\t, trim(a10.COLTITLE)  COMMENTSTRING FROM\tMNG.KEIS_VM_MNG  a10 WHERE\ta10.DATABASENAME = 'VM' ";
		
    	
		// Eight bound placeholders; CREATE_DATE and MODIFY_DATE both take sysdate at insert time.
		iquery = " INSERT INTO MTX_META_ENTITY "
		+" (ENTITY_CODE    "
		+",TYPE_NO    "
		+",SCHEMA_NAME    "
		+",DBMS_CODE    "
		+",ENTITY_SOURCE    "
		+",PARENT_ENTITY_CODE    "
		+",ENTITY_LOGICALNAME    "
		+",ENTITY_COMMENTS    "
		+",CREATE_DATE    "
		+",MODIFY_DATE) VALUES   "
		+"( ? "
		+", ? "
		+", ? "
		+", ? "
		+", ? "
		+", ? "
		+", ? "
		+", ? "
		+", sysdate"
		+",sysdate) ";
		
		
		String entity = null;
		int typeno = 0;
		String schemaname = null;
		
		String dbmscode = null;
		String source = null;
		String parent = null;
		String logicalname = null;
		String comments = null;
		
		try 
		{
			
			//OracleDB
			connectOracle = coreoracle.getConnection();
			connectOracle.setAutoCommit(false);
			stmtOracle = connectOracle.prepareStatement(iquery);
			
			//Teradata
			connectTera = coretera.getConnection();
			stmtTera = connectTera.createStatement();
			result =  stmtTera.executeQuery(squery);

			while(result.next())
			{
				entity = result.getString("ENTITY_CODE");
				typeno = result.getInt("TYPENO");
				schemaname = result.getString("SCHEMA_NAME");
				
				dbmscode = result.getString("DBMS_CODE");
				source = result.getString("ENTITY_SOURCE");
				parent = result.getString("PARENT_ENTITY_CODE");
				logicalname = result.getString("ENTITY_LOGICALNAME");
				comments = result.getString("COMMENTSTRING");

				// ENTITY_CODE, SCHEMA_NAME, ENTITY_SOURCE, PARENT_ENTITY_CODE and
				// ENTITY_LOGICALNAME are already trimmed in the select. COMMENTSTRING gets
				// trim(COLTITLE), and DBMS_CODE is the constant. These checks only guard the Java
				// trim against null.
				if( entity != null )
				{
					entity = entity.trim();					
				}

				if( schemaname != null )
				{
					schemaname = schemaname.trim();					
				}

				if( source != null )
				{
					source = source.trim();					
				}

				if( parent != null )
				{
					parent = parent.trim();					
				}

				if( comments != null )
				{
					comments = comments.trim();					
				}

				if( logicalname != null )
				{
					logicalname = logicalname.trim();					
				}

	    		stmtOracle.setString(1, entity);
	    		stmtOracle.setInt(2, typeno);
	    		// A null schema name, logical name or comment is bound as an empty string; entity,
	    		// source and parent are bound as read.
	    		stmtOracle.setString(3, schemaname == null ? "" : schemaname);
	    		
				stmtOracle.setString(4, dbmscode);
	    		stmtOracle.setString(5, source);
	    		stmtOracle.setString(6, parent);
	    		
	    		stmtOracle.setString(7, logicalname == null ? "" : logicalname);
	    		stmtOracle.setString(8, comments == null ? "" : comments);

	    		stmtOracle.addBatch();
			}
	    	
			stmtOracle.executeBatch();
	        connectOracle.commit();
		}
    	catch(Exception error)
    	{
    		error.printStackTrace(System.out);
			try{connectOracle.rollback();}catch(Exception err) {}          	        	
    	}
    	finally
    	{
			try{
				connectOracle.setAutoCommit(true);
				if(!connectOracle.isClosed())	connectOracle.close();
				if(!connectTera.isClosed())	connectTera.close();
				
				if(stmtTera != null)	stmtTera.close();
				if(stmtOracle != null)	 stmtOracle.close();
				if(result != null)	result.close();
				
				connectOracle = null;
                connectTera = null;

                stmtTera = null;
                stmtOracle = null;
                result = null;
            }catch(Exception error) {}
    	}
	}

	

	/**
	 * attrs runs before tables, and each commits on its own, so a failure in tables does not undo
	 * rows already committed by attrs.
	 */
	public static void main(String[] args)
	{
		MainTera mn = new MainTera();

		//Attribute Info Input Query
		mn.attrs();

		//Object Info Input Query
		mn.tables();
	}
}
