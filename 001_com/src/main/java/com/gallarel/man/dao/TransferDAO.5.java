package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Copies folder, property and variable rows from a source connection to a destination connection.
 * Each row is inserted when its key is absent in the destination and updated otherwise. Nothing
 * here commits, so the caller owns the destination transaction.
 */
public class TransferDAO {

	protected CLoger cloger = new CLoger();

	/**
	 * When "S1" or "S2", the copy is limited to the report codes in m_SelectList. Any other value
	 * copies every row. It must be set before a copy method runs, because equals is called on it
	 * directly.
	 */
	protected String m_SourScope = null;
	protected String m_SelectList = null;

	/**
	 * Only "L" lets getSchema filter by m_SelectList.
	 */
	protected String m_SideFlag = "L";

	/**
	 * Upserts MTX_FOLDER rows, keyed by FOLDER_CODE, and returns the combined update count of the
	 * insert and update batches. On any failure the destination is rolled back and the exception
	 * is rethrown.
	 */
	protected int copyFolder( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		Vector<String> codes = new Vector<String>();

		try {

			query =  "INSERT INTO \r\n"
					+ "	MTX_FOLDER\r\n"
					+ "	 (FOLDER_CODE\r\n"
					+ "	,FOLDER_NAME\r\n"
					+ "	,FOLDER_DEPTH\r\n"
					+ "	,PARENT_FOLDER_CODE\r\n"
					+ "	,FOLDER_SEQ\r\n"
					+ "	,FOLDER_PATH\r\n"
					+ "	,OWNER_CODE\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			query =  "UPDATE MTX_FOLDER SET\r\n"
					+ "	FOLDER_NAME = ?\r\n"
					+ "	,FOLDER_DEPTH = ?\r\n"
					+ "	,PARENT_FOLDER_CODE = ?\r\n"
					+ "	,FOLDER_SEQ = ?\r\n"
					+ "	,FOLDER_PATH = ?\r\n"
					+ "	,OWNER_CODE = ?\r\n"
					+ "	,CREATE_DATE = ?\r\n"
					+ "	,MODIFY_DATE = ?\r\n"
					+ "WHERE \r\n"
					+ "	FOLDER_CODE = ?\r\n";
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(FOLDER_CODE) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_FOLDER\r\n"
					+ "WHERE\r\n"
					+ "	FOLDER_CODE = ?\r\n";
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 FOLDER_CODE\r\n"
					+ "	,FOLDER_NAME\r\n"
					+ "	,FOLDER_DEPTH\r\n"
					+ "	,PARENT_FOLDER_CODE\r\n"
					+ "	,FOLDER_SEQ\r\n"
					+ "	,FOLDER_PATH\r\n"
					+ "	,OWNER_CODE\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE\r\n"
					+ "FROM\r\n"
					+ "	MTX_FOLDER\r\n";

			// Example: "A<@r@><@r@>B" splits into "A", "" and "B". The empty piece is skipped, so
			// codes holds A and B and value becomes "?,?".
			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				// Folders are chosen through the reports they hold, not by folder code. A parent
				// folder with no selected report is not copied.
				query +=  "WHERE\r\n"
						+ "	FOLDER_CODE in "
						+ "		(SELECT FOLDER_CODE FROM MTX_REPORT \r\n"
						+ "		WHERE REPORT_CODE in (" + value + "))";
			}
			String FolderCode = null;
			String FolderName = null;
			int FolderDepth = 0;
			String ParentFolderCode = null;
			int FolderSeq = 0;
			String FolderPath = null;
			String OwnerCode = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int rows = 0;
			int count = 0;
			// Placeholders are bound in the order the codes were added, starting at index 1. This
			// must match the "?" list built above.
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				FolderCode        = result.getString( "FOLDER_CODE" );
				FolderName        = result.getString( "FOLDER_NAME" );
				FolderDepth       = result.getInt( "FOLDER_DEPTH" );
				ParentFolderCode  = result.getString( "PARENT_FOLDER_CODE" );
				FolderSeq         = result.getInt( "FOLDER_SEQ" );
				FolderPath        = result.getString( "FOLDER_PATH" );
				OwnerCode         = result.getString( "OWNER_CODE" );
				CreateDate        = result.getDate( "CREATE_DATE" );
				ModifyDate        = result.getDate( "MODIFY_DATE" );
				
				// Existence is checked against the destination before any batch runs. If the
				// source returns the same key twice, both rows go into the insert batch.
				rows = exist( 1, FolderCode, null, null,null, pstmts );

				// A positive count routes the row to the UPDATE batch, which needs the key bound
				// last at index 9. Otherwise it goes to the INSERT batch, which needs the key
				// first.
				if ( rows > 0 ) {
					pstmtu.setString( 1, FolderName );
					pstmtu.setInt( 2, FolderDepth );
					pstmtu.setString( 3, ParentFolderCode );
					pstmtu.setInt( 4, FolderSeq );
					pstmtu.setString( 5, FolderPath );
					pstmtu.setString( 6, OwnerCode );
					pstmtu.setDate( 7, CreateDate );
					pstmtu.setDate( 8, ModifyDate );
					pstmtu.setString( 9, FolderCode );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, FolderCode );
					pstmti.setString( 2, FolderName );
					pstmti.setInt( 3, FolderDepth );
					pstmti.setString( 4, ParentFolderCode );
					pstmti.setInt( 5, FolderSeq );
					pstmti.setString( 6, FolderPath );
					pstmti.setString( 7, OwnerCode );
					pstmti.setDate( 8, CreateDate );
					pstmti.setDate( 9, ModifyDate );
					pstmti.addBatch();
				}
			}
			// Inserts run before updates. No update in this run targets a row inserted in this
			// run, because routing was decided earlier.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			// Undoes whatever this connection has done since its last commit, including work from
			// earlier copy calls in the same transaction.
			destdb.rollback();
			throw error;

		} finally {
			// Each close has its own try, so one failing close does not stop the others. The
			// result set is closed before its statement.
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_PROPERTY rows, keyed by REPORT_CODE and SHEET_CODE. It uses the same filter,
	 * batching, rollback and close rules as copyFolder.
	 */
	protected int copyProperty( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		Vector<String> codes = new Vector<String>();

		try {

			query =  "INSERT INTO \r\n"
					+ "	MTX_PROPERTY\r\n"
					+ "	 (REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,DBMS_CODE\r\n"
					+ "	,CONNECTION_CODE\r\n"
					+ "	,REPORT_ISACTIVE\r\n"
					+ "	,SHEET_NAME\r\n"
					+ "	,SQL_TEXT\r\n"
					+ "	,XML_TEXT \r\n"
					+ "	,SP_FLAG\r\n"
					+ "	,SP_NAME\r\n"
					+ "	,REPORT_PATH\r\n"
					+ "	,REPORT_SIZE\r\n"
					+ "	,REPORT_TEXT\r\n"
					+ "	,ATTRIBUTE1\r\n"
					+ "	,SQL_START_TIME\r\n"
					+ "	,SQL_END_TIME\r\n"
					+ "	,EXEC_TIME\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			query =  "UPDATE MTX_PROPERTY SET\r\n"
					+ "	DBMS_CODE = ?\r\n"
					+ "	,CONNECTION_CODE = ?\r\n"
					+ "	,REPORT_ISACTIVE = ?\r\n"
					+ "	,SHEET_NAME = ?\r\n"
					+ "	,SQL_TEXT = ?\r\n"
					+ "	,XML_TEXT = ? \r\n"
					+ "	,SP_FLAG = ?\r\n"
					+ "	,SP_NAME = ?\r\n"
					+ "	,REPORT_PATH = ?\r\n"
					+ "	,REPORT_SIZE = ?\r\n"
					+ "	,REPORT_TEXT = ?\r\n"
					+ "	,ATTRIBUTE1 = ?\r\n"
					+ "	,SQL_START_TIME = ?\r\n"
					+ "	,SQL_END_TIME = ? \r\n"
					+ "	,EXEC_TIME = ?\r\n"
					+ "	,CREATE_DATE = ?\r\n"
					+ "	,MODIFY_DATE = ?\r\n"
					+ "WHERE \r\n"
					+ "	 REPORT_CODE = ?\r\n"
					+ "	AND SHEET_CODE = ?\r\n";
			// The two key columns are bound last, at 18 and 19. The other 17 columns, including
			// CREATE_DATE, are overwritten from the source.
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(*) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_PROPERTY\r\n"
					+ "WHERE\r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	SHEET_CODE = ?\r\n";
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,DBMS_CODE\r\n"
					+ "	,CONNECTION_CODE\r\n"
					+ "	,REPORT_ISACTIVE\r\n"
					+ "	,SHEET_NAME\r\n"
					+ "	,SQL_TEXT\r\n"
					+ "	,XML_TEXT \r\n"
					+ "	,SP_FLAG\r\n"
					+ "	,SP_NAME\r\n"
					+ "	,REPORT_PATH\r\n"
					+ "	,REPORT_SIZE\r\n"
					+ "	,REPORT_TEXT\r\n"
					+ "	,ATTRIBUTE1\r\n"
					+ "	,SQL_START_TIME\r\n"
					+ "	,SQL_END_TIME\r\n"
					+ "	,EXEC_TIME\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE\r\n"
					+ "FROM\r\n"
					+ "	MTX_PROPERTY\r\n";

			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				// Here the codes filter REPORT_CODE directly, so every sheet of a selected report
				// is copied.
				query +=  "WHERE\r\n"
						+ "	REPORT_CODE in ("
						+ value + ")";
			}
			String ReportCode = null;
			String SheetCode = null;
			String DbmsCode = null;
			String ConnectionCode = null;
			String ReportIsactive = null;
			String SheetName = null;
			String SqlText = null;
			String XmlText = null;
			String SpFlag = null;
			String SpName = null;
			String ReportPath = null;
			int ReportSize = 0;
			String ReportText = null;
			String Attribute1 = null;
			Date SqlStartTime = null;
			Date SqlEndTime = null;
			int ExecTime = 0;
			Date CreateDate = null;
			Date ModifyDate = null;
			int rows = 0;
			int count = 0;
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				ReportCode        = result.getString( "REPORT_CODE" );
				SheetCode         = result.getString( "SHEET_CODE" );
				DbmsCode          = result.getString( "DBMS_CODE" );
				ConnectionCode    = result.getString( "CONNECTION_CODE" );
				ReportIsactive    = result.getString( "REPORT_ISACTIVE" );
				SheetName         = result.getString( "SHEET_NAME" );
				SqlText           = result.getString( "SQL_TEXT" );
				XmlText           = result.getString( "XML_TEXT" );
				SpFlag            = result.getString( "SP_FLAG" );
				SpName            = result.getString( "SP_NAME" );
				ReportPath        = result.getString( "REPORT_PATH" );
				ReportSize        = result.getInt( "REPORT_SIZE" );
				ReportText        = result.getString( "REPORT_TEXT" );
				Attribute1        = result.getString( "ATTRIBUTE1" );
				SqlStartTime      = result.getDate( "SQL_START_TIME" );
				SqlEndTime        = result.getDate( "SQL_END_TIME" );
				ExecTime          = result.getInt( "EXEC_TIME" );
				CreateDate        = result.getDate( "CREATE_DATE" );
				ModifyDate        = result.getDate( "MODIFY_DATE" );
				
				// The sheet code is the second key part. The remaining two key slots stay null for
				// this table.
				rows = exist( 2, ReportCode, SheetCode, null,null, pstmts );

				if ( rows > 0 ) {
					pstmtu.setString( 1, DbmsCode );
					pstmtu.setString( 2, ConnectionCode );
					pstmtu.setString( 3, ReportIsactive );
					pstmtu.setString( 4, SheetName );
					pstmtu.setString( 5, SqlText );
					pstmtu.setString( 6, XmlText );
					pstmtu.setString( 7, SpFlag );
					pstmtu.setString( 8, SpName );
					pstmtu.setString( 9, ReportPath );
					pstmtu.setInt( 10, ReportSize );
					pstmtu.setString( 11, ReportText );
					pstmtu.setString( 12, Attribute1 );
					pstmtu.setDate( 13, SqlStartTime );
					pstmtu.setDate( 14, SqlEndTime );
					pstmtu.setInt( 15, ExecTime );
					pstmtu.setDate( 16, CreateDate );
					pstmtu.setDate( 17, ModifyDate );
					pstmtu.setString( 18, ReportCode );
					pstmtu.setString( 19, SheetCode );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, ReportCode );
					pstmti.setString( 2, SheetCode );
					pstmti.setString( 3, DbmsCode );
					pstmti.setString( 4, ConnectionCode );
					pstmti.setString( 5, ReportIsactive );
					pstmti.setString( 6, SheetName );
					pstmti.setString( 7, SqlText );
					pstmti.setString( 8, XmlText );
					pstmti.setString( 9, SpFlag );
					pstmti.setString( 10, SpName );
					pstmti.setString( 11, ReportPath );
					pstmti.setInt( 12, ReportSize );
					pstmti.setString( 13, ReportText );
					pstmti.setString( 14, Attribute1 );
					pstmti.setDate( 15, SqlStartTime );
					pstmti.setDate( 16, SqlEndTime );
					pstmti.setInt( 17, ExecTime );
					pstmti.setDate( 18, CreateDate );
					pstmti.setDate( 19, ModifyDate );
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			destdb.rollback();
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_VARIABLE rows, keyed by REPORT_CODE, SHEET_CODE and VARIABLE_NAME. It uses the
	 * same filter, batching, rollback and close rules as copyFolder.
	 */
	protected int copyVariable( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		Vector<String> codes = new Vector<String>();

		try {

			query =  "INSERT INTO \r\n"
					+ "	MTX_VARIABLE\r\n"
					+ "	 (REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,VARIABLE_NAME\r\n"
					+ "	,VARIABLE_NO\r\n"
					+ "	,VARIABLE_FORMULA)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			query =  "UPDATE MTX_VARIABLE SET\r\n"
					+ "	VARIABLE_NO = ?\r\n"
					+ "	,VARIABLE_FORMULA = ?\r\n"
					+ "WHERE \r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND SHEET_CODE = ?\r\n"
					+ "	AND VARIABLE_NAME = ?\r\n";
			// Only VARIABLE_NO and VARIABLE_FORMULA change on update. The three key columns are
			// bound at 3 to 5.
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(*) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_VARIABLE\r\n"
					+ "WHERE\r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	SHEET_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	VARIABLE_NAME = ?\r\n";
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,VARIABLE_NAME\r\n"
					+ "	,VARIABLE_NO\r\n"
					+ "	,VARIABLE_FORMULA\r\n"
					+ "FROM MTX_VARIABLE\r\n";

			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				query +=  "WHERE\r\n"
						+ "	REPORT_CODE in ("
						+ value + ")";
			}
			String ReportCode = null;
			String SheetCode = null;
			String VariableName = null;
			int VariableNo = 0;
			String VariableFormula = null;
			int rows = 0;
			int count = 0;
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				ReportCode        = result.getString( "REPORT_CODE" );
				SheetCode         = result.getString( "SHEET_CODE" );
				VariableName      = result.getString( "VARIABLE_NAME" );
				VariableNo        = result.getInt( "VARIABLE_NO" );
				VariableFormula   = result.getString( "VARIABLE_FORMULA" );
				
				// All three key parts are passed, so each variable name within a sheet is matched
				// on its own.
				rows = exist( 3, ReportCode, SheetCode, VariableName, null, pstmts );

				if ( rows > 0 ) {
					pstmtu.setInt( 1, VariableNo );
					pstmtu.setString( 2, VariableFormula );
					pstmtu.setString( 3, ReportCode );
					pstmtu.setString( 4, SheetCode );
					pstmtu.setString( 5, VariableName );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, ReportCode );
					pstmti.setString( 2, SheetCode );
					pstmti.setString( 3, VariableName );
					pstmti.setInt( 4, VariableNo );
					pstmti.setString( 5, VariableFormula );
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			destdb.rollback();
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	protected Vector<String> getSchema( Connection connection ) throws Exception {
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;

		try {

			query =  "SELECT \r\n"
					+ "	 a10.SCHEMA_NAME\r\n"
					+ "	,a10.DBMS_SID\r\n"
					+ "	,MAX(a10.CREATE_DATE) CREATE_DATE\r\n"
					+ "FROM \r\n"
					+ "	MTX_META_OBJECT a10\r\n";

			// the filter has to come before GROUP BY
			if ( !Util.isEmpty( m_SelectList ) && m_SideFlag.equals( "L" ) ) {
				// The single bound value is wrapped in '%', so it matches ENTITY_CODE anywhere in
				// the text. A "<@r@>" separator inside m_SelectList is matched literally and is
				// not split.
				query +=  "WHERE\r\n"
						+ "	ENTITY_CODE like '%' || ? || '%' \r\n"
						+ "GROUP BY \r\n"
						+ "	a10.SCHEMA_NAME,a10.DBMS_SID\r\n";

				stmt = connection.prepareStatement( query );
				stmt.setString( 1, m_SelectList );
			} else {
				query +=  "GROUP BY \r\n"
						+ "	a10.SCHEMA_NAME,a10.DBMS_SID\r\n";

				stmt = connection.prepareStatement( query );
			}
			result = stmt.executeQuery();

			while ( result.next() ) {
				// The three fields keep this order and separator, so a reader splitting on "<@t@>"
				// depends on both.
				value =   Util.getFilter( result.getString( "SCHEMA_NAME" ), "" ) + "<@t@>"
						+ Util.getFilter( result.getString( "DBMS_SID" ), "" ) + "<@t@>"
						+ Util.getFilter( result.getString( "CREATE_DATE" ), "" );
				cloger.debug( "Category List = " + value );

				vector.add( value );
			}
			return vector;

		} catch( Exception error ) {
			// Unlike the copy methods, this neither logs nor rolls back. It only reads.
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}
}
