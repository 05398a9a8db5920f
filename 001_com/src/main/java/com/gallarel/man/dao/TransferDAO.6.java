package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Copies metadata rows from one connection to another: rows whose key already exists in the
 * destination are updated, the rest are inserted. No method here commits, so committing destdb is
 * left to the caller.
 */
public class TransferDAO {
	protected CLoger cloger = new CLoger(); 	
	/**
	 * "S1" or "S2" limits every copy to the schema names in m_SelectList. Any other value copies
	 * all rows. It must be non-null before a copy runs, or the equals call throws.
	 */
	protected String m_SourScope = null;
	protected String m_SelectList = null;
	/**
	 * Must be non-null. Only "1" turns on the authority copy.
	 */
	protected String m_AuthScope = null;

	/**
	 * Copies MTX_META_OBJECT keyed by ENTITY_CODE, then runs the dependent copies. It returns the
	 * sum of the two batch update counts as the driver reports them.
	 */
	protected int copySchema(Connection sourdb, Connection destdb) throws Exception 
	{ 
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			query = "INSERT INTO MTX_META_OBJECT (ENTITY_CODE,TYPE_NO,SCHEMA_NAME,DBMS_SID,DBMS_CODE ";
			query += ",ENTITY_SOURCE,PARENT_ENTITY_CODE,ENTITY_LOGICALNAME,ENTITY_COMMENTS,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_META_OBJECT ";
			query += "SET TYPE_NO=?,SCHEMA_NAME=?,DBMS_SID=?,DBMS_CODE=?,ENTITY_SOURCE=? ";
			query += ",PARENT_ENTITY_CODE=?,ENTITY_LOGICALNAME=?,ENTITY_COMMENTS=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE ENTITY_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_OBJECT ";
			query += "WHERE	ENTITY_CODE = ? ";
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT	ENTITY_CODE,TYPE_NO,SCHEMA_NAME,DBMS_SID,DBMS_CODE,ENTITY_SOURCE ";
			query += "		,PARENT_ENTITY_CODE,ENTITY_LOGICALNAME,ENTITY_COMMENTS,CREATE_DATE,MODIFY_DATE ";
			query += "FROM	MTX_META_OBJECT ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				// The separator holds no regex metacharacters, so split treats it literally. Empty
				// pieces are skipped and trailing empties are dropped. For example,
				// "A<@r@>O'B<@r@>" yields the list 'A','O''B'.
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						// quotes are doubled so each name stays a single SQL literal
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				query += "WHERE	SCHEMA_NAME in (" + value + ")";
			}

			String EntityCode = null; 		int TypeNo = 0; 			String SchemaName = null;   
			String DbmsSid = null; 			String DbmsCode = null; 	String EntitySource = null;
			String ParentEntityCode = null; String EntityLogicalname = null;
			String EntityComments = null; 	Date CreateDate = null; 	Date ModifyDate = null;

			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				EntityCode = result.getString("ENTITY_CODE"); 
				TypeNo = result.getInt("TYPE_NO"); 
				SchemaName = result.getString("SCHEMA_NAME"); 
				DbmsSid = result.getString("DBMS_SID"); 
				DbmsCode = result.getString("DBMS_CODE"); 
				EntitySource = result.getString("ENTITY_SOURCE"); 
				ParentEntityCode = result.getString("PARENT_ENTITY_CODE"); 
				EntityLogicalname = result.getString("ENTITY_LOGICALNAME"); 
				EntityComments = result.getString("ENTITY_COMMENTS"); 
				CreateDate = result.getDate("CREATE_DATE"); 
				ModifyDate = result.getDate("MODIFY_DATE"); 

				// The leading number matches how many key values are passed (1 here, 2 for the
				// pair keys, 4 for authorities). Any result above zero sends the row to the update
				// batch.
				rows = exist(1,EntityCode,null,null,null,pstmts);
				
				// Existence is checked against the destination as it stood before this loop. Rows
				// queued in the batches are not visible yet, so a key that appears twice in the
				// source is queued twice.
				if ( rows > 0 ) {
					// The destination row takes every column from the source, CREATE_DATE
					// included.
					pstmtu.setInt(1,TypeNo);					pstmtu.setString(2,SchemaName);
					pstmtu.setString(3,DbmsSid);				pstmtu.setString(4,DbmsCode);
					pstmtu.setString(5,EntitySource);			pstmtu.setString(6,ParentEntityCode);
					pstmtu.setString(7,EntityLogicalname);		pstmtu.setString(8,EntityComments);
					pstmtu.setDate(9,CreateDate);				pstmtu.setDate(10,ModifyDate); 
					pstmtu.setString(11,EntityCode);
					pstmtu.addBatch();
				}
				else {
					pstmti.setString(1,EntityCode);				pstmti.setInt(2,TypeNo);
					pstmti.setString(3,SchemaName);				pstmti.setString(4,DbmsSid);			
					pstmti.setString(5,DbmsCode);				pstmti.setString(6,EntitySource);
					pstmti.setString(7,ParentEntityCode);		pstmti.setString(8,EntityLogicalname);	
					pstmti.setString(9,EntityComments);			pstmti.setDate(10,CreateDate);
					pstmti.setDate(11,ModifyDate); 
					pstmti.addBatch();				
				}
			}
			
			// Inserts run before updates. The two batches never share a key, because each source
			// row goes to only one of them.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			// The dependent copies run only after the object batches have executed. Their filters
			// go through the source MTX_META_OBJECT, not the destination.
			copySchemaHierachy(sourdb,destdb);

			copySchemaColumn(sourdb,destdb);

			if ( m_AuthScope.equals("1") ) {
				copySchemaAuthority(sourdb,destdb);
			}

			// Runs whatever m_AuthScope is.
			copySchemaRowAuth(sourdb,destdb);
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			// Rollback only undoes work if destdb is not in auto-commit. A failure inside a
			// dependent copy is logged and rolled back there, then logged and rolled back again
			// here before it is rethrown.
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			// Each close has its own try, so one failing close does not keep the others from
			// running.
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	} 

	/**
	 * Copies MTX_META_RELATION pairs. The rows hold only their key, so an existing pair is left as
	 * it is and only new pairs are inserted.
	 */
	protected int copySchemaHierachy(Connection sourdb, Connection destdb) throws Exception 
	{ 
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			query = "INSERT INTO MTX_META_RELATION (ENTITY_CODE,P_ENTITY_CODE) ";
			query += "VALUES (?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_META_RELATION ";
			query += "SET ENTITY_CODE=?,P_ENTITY_CODE=? ";
			query += "WHERE ENTITY_CODE=? AND P_ENTITY_CODE=?";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_RELATION ";
			query += "WHERE	ENTITY_CODE = ? AND P_ENTITY_CODE = ? ";
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT ENTITY_CODE,P_ENTITY_CODE FROM MTX_META_RELATION ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// A relation is selected by its ENTITY_CODE only. P_ENTITY_CODE may point to an
				// object outside the chosen schemas.
				query += "WHERE	ENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String EntityCode = null; 		String PEntityCode = null; 

			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				EntityCode = result.getString("ENTITY_CODE"); 
				PEntityCode = result.getString("P_ENTITY_CODE"); 

				rows = exist(2,EntityCode,PEntityCode,null,null,pstmts);
				
				if ( rows > 0 ) {
					continue;
				}
				else {
					pstmti.setString(1,EntityCode);			pstmti.setString(2,PEntityCode);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			
			// The result counts inserts only.
			count = pstmti.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	} 

	/**
	 * Copies MTX_META_ATTR keyed by the pair (ATTR_CODE, ENTITY_CODE). Neither key column is
	 * changed by the update.
	 */
	protected int copySchemaColumn(Connection sourdb, Connection destdb) throws Exception 
	{ 
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			query = "INSERT INTO MTX_META_ATTR (ATTR_CODE,ENTITY_CODE,ATTR_SOURCE,TYPE_NO,ATTR_NAME,ATTR_SEQ,ATTR_KEY_YESNO ";
			query += ",ATTR_KEY_SEQ,ATTR_TYPE,ATTR_LENGTH,ATTR_PRECISION,ATTR_SCALE,ATTR_ISNULL,ATTR_COMMENTS";
			query += ",CREATE_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_META_ATTR ";
			query += "SET ATTR_SOURCE=?,TYPE_NO=?,ATTR_NAME=?,ATTR_SEQ=?,ATTR_KEY_YESNO=?,ATTR_KEY_SEQ=? ";
			query += ",ATTR_TYPE=?,ATTR_LENGTH=?,ATTR_PRECISION=?,ATTR_SCALE=?,ATTR_ISNULL=?,ATTR_COMMENTS=?";
			query += ",CREATE_DATE=? ";
			query += "WHERE  ATTR_CODE=? AND ENTITY_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_ATTR ";
			query += "WHERE	ATTR_CODE=? AND ENTITY_CODE=? ";
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT ATTR_CODE,ENTITY_CODE,ATTR_SOURCE,TYPE_NO,ATTR_NAME,ATTR_SEQ,ATTR_KEY_YESNO";
			query += ",ATTR_KEY_SEQ ";
			query += " ,ATTR_TYPE,ATTR_LENGTH,ATTR_PRECISION,ATTR_SCALE,ATTR_ISNULL,ATTR_COMMENTS";
			query += ",CREATE_DATE ";
			query += "FROM MTX_META_ATTR ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				query += "WHERE	ENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String AttrCode = null; 		String EntityCode = null; 	String AttrSource = null; 
			int TypeNo = 0; 		String AttrName = null; 	int AttrSeq = 0;
			String AttrKeyYesno = null; 	int AttrKeySeq = 0;			String AttrType = null;
			int AttrLength = 0;	 			int AttrPrecision = 0; 		int AttrScale = 0;
			String AttrIsnull = null; 		String AttrComments = null; String CreateDate = null;

			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				AttrCode = result.getString("ATTR_CODE"); 
				EntityCode = result.getString("ENTITY_CODE"); 
				AttrSource = result.getString("ATTR_SOURCE"); 
				TypeNo = result.getInt("TYPE_NO"); 
				AttrName = result.getString("ATTR_NAME"); 
				AttrSeq = result.getInt("ATTR_SEQ"); 
				AttrKeyYesno = result.getString("ATTR_KEY_YESNO"); 
				AttrKeySeq = result.getInt("ATTR_KEY_SEQ"); 
				AttrType = result.getString("ATTR_TYPE"); 
				AttrLength = result.getInt("ATTR_LENGTH"); 
				AttrPrecision = result.getInt("ATTR_PRECISION"); 
				AttrScale = result.getInt("ATTR_SCALE"); 
				AttrIsnull = result.getString("ATTR_ISNULL"); 
				AttrComments = result.getString("ATTR_COMMENTS"); 
				// CREATE_DATE is read and bound as a string here, unlike the Date used by the
				// other copies. Converting it is left to the driver and the database.
				CreateDate = result.getString("CREATE_DATE"); 

				// Argument order follows the count query: ATTR_CODE first, then ENTITY_CODE.
				rows = exist(2,AttrCode,EntityCode,null,null,pstmts);
				
				if ( rows > 0 ) {
					pstmtu.setString(1,AttrSource);
					pstmtu.setInt(2,TypeNo);
					pstmtu.setString(3,AttrName);
					pstmtu.setInt(4,AttrSeq);
					pstmtu.setString(5,AttrKeyYesno);
					pstmtu.setInt(6,AttrKeySeq);
					pstmtu.setString(7,AttrType);
					pstmtu.setInt(8,AttrLength);
					pstmtu.setInt(9,AttrPrecision);
					pstmtu.setInt(10,AttrScale);
					pstmtu.setString(11,AttrIsnull);
					pstmtu.setString(12,AttrComments);
					pstmtu.setString(13,CreateDate);
					pstmtu.setString(14,AttrCode);
					pstmtu.setString(15,EntityCode);
					pstmtu.addBatch();
				}
				else {
					pstmti.setString(1,AttrCode);
					pstmti.setString(2,EntityCode);
					pstmti.setString(3,AttrSource);	
					pstmti.setInt(4,TypeNo);
					pstmti.setString(5,AttrName);			
					pstmti.setInt(6,AttrSeq);	
					pstmti.setString(7,AttrKeyYesno); 
					pstmti.setInt(8,AttrKeySeq);
					pstmti.setString(9,AttrType);
					pstmti.setInt(10,AttrLength);
					pstmti.setInt(11,AttrPrecision);
					pstmti.setInt(12,AttrScale);
					pstmti.setString(13,AttrIsnull);
					pstmti.setString(14,AttrComments);
					pstmti.setString(15,CreateDate);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	} 

	/**
	 * Copies MTX_META_AUTHORITY keyed by four codes. It is called only when m_AuthScope is "1".
	 */
	protected int copySchemaAuthority(Connection sourdb, Connection destdb) throws Exception 
	{ 
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			query = "INSERT INTO MTX_META_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE ";
			query += ",OBJECT_CODE,ROWAUTH_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_META_AUTHORITY ";
			query += "SET ROWAUTH_CODE=?,AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
			// The four key columns appear only in the WHERE clause, so an update never moves a row
			// to another key.
			query += "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_AUTHORITY ";
			query += "WHERE	AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=?  ";
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,ROWAUTH_CODE ";
			query += ",AUTHORITY_NO,CREATE_DATE,MODIFY_DATE ";
			query += "FROM MTX_META_AUTHORITY ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// Rows are filtered by AUTH_OBJECT_CODE against the source objects in the chosen
				// schemas. SUBJECT_CODE and OBJECT_CODE are copied without any check.
				query += "WHERE	AUTH_OBJECT_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String AuthSubjectCode = null; 		String AuthObjectCode = null; 	String SubjectCode = null; 
			String ObjectCode = null; 			String RowauthCode = null; 		int AuthorityNo = 0;
			Date CreateDate = null;				Date ModifyDate = null;
			
			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				AuthSubjectCode = result.getString("AUTH_SUBJECT_CODE"); 
				AuthObjectCode = result.getString("AUTH_OBJECT_CODE"); 
				SubjectCode = result.getString("SUBJECT_CODE"); 
				ObjectCode = result.getString("OBJECT_CODE"); 
				RowauthCode = result.getString("ROWAUTH_CODE"); 
				AuthorityNo = result.getInt("AUTHORITY_NO"); 
				CreateDate = result.getDate("CREATE_DATE"); 
				ModifyDate = result.getDate("MODIFY_DATE");

				// Argument order must match the count query's WHERE clause: AUTH_SUBJECT_CODE,
				// AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE.
				rows = exist(4,AuthSubjectCode,AuthObjectCode,SubjectCode,ObjectCode,pstmts);

				if ( rows > 0 ) {
					pstmtu.setString(1,RowauthCode);		pstmtu.setInt(2,AuthorityNo); 
					pstmtu.setDate(3,CreateDate); 			pstmtu.setDate(4,ModifyDate);
					pstmtu.setString(5,AuthSubjectCode);	pstmtu.setString(6,AuthObjectCode); 
					pstmtu.setString(7,SubjectCode); 		pstmtu.setString(8,ObjectCode);
					pstmtu.addBatch();
				}
				else {
					pstmti.setString(1,AuthSubjectCode);		pstmti.setString(2,AuthObjectCode);		
					pstmti.setString(3,SubjectCode);			pstmti.setString(4,ObjectCode);			
					pstmti.setString(5,RowauthCode);			pstmti.setInt(6,AuthorityNo);			
					pstmti.setDate(7,CreateDate);				pstmti.setDate(8,ModifyDate);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	} 

}
