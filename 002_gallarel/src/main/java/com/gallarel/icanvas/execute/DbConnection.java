/*
 * Wraps one JDBC connection and runs SQL through it. Queries either return a raw ResultSet or are
 * turned into an XML DataTable. Single statements and CLOB writes run as DML, and row sets are
 * written as insert, update and delete batches whose SQL and parameters come from a
 * QueryGenerator. The statement and result fields are shared across methods, so each call replaces
 * the previous pstmt and rs. Batch work runs CreateBatch, then AddBatch or AddMerge for each row,
 * then ExecuteBatch. Transactions go from BeginTrans to CommitTrans or RollBackTrans, and
 * DisConnect releases everything.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.icanvas.DEFS;
import com.gallarel.util.Util;

import java.io.CharArrayReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.sql.CLOB;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DbConnection {

	public String				ConnectionKey	= null;
	/**
	 * pstmt and rs are reused by every single-statement method.
	 */
	Connection			conn			= null;
	PreparedStatement	pstmt			= null;
	ResultSet			rs				= null;

	/**
	 * Prepared insert, update and delete statements for the current batch. They live from
	 * CreateBatch until ExecuteBatch or DisConnect.
	 */
	PreparedStatement	pstmti			= null;
	PreparedStatement	pstmtu			= null;
	PreparedStatement	pstmtd			= null;

	String				iquery			= null;
	String				uquery			= null;
	String				dquery			= null;

	/**
	 * Date and time values in DataTable rows take this form, with hours on a 24-hour clock.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static CLoger cloger = new CLoger();

	/**
	 * Leaves conn null; call getConnection before any execute method.
	 */
	public DbConnection() throws Exception {

	}

	/**
	 * Opens the connection at once. A failure is logged, then rethrown as a generic exception that
	 * names the key.
	 */
	public DbConnection( String connectionKey ) throws Exception {
		ConnectionKey = connectionKey;

		cloger.debug("execut DbConnection.getConnection start");
		try {
			Generator gen = new Generator();
			this.conn = gen.getConnection( connectionKey );
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(connectionKey + " DB Connection error");
		}
	}

	/**
	 * Opens a connection only when none is held, so an instance that is already connected ignores
	 * id. It returns this so that calls can be chained.
	 */
	public DbConnection getConnection( String id ) throws Exception {

		cloger.debug("execute DbConnection.getConnection start");
		
		
		try {
			if( this.conn == null ) {
				Generator gen = new Generator();
				this.conn = gen.getConnection( id );
			}

		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(id + " DB Connection error");
		}
		return this;
	}

	/**
	 * The returned ResultSet stays open together with its statement in pstmt. The next call that
	 * prepares a statement replaces both fields.
	 */
	public ResultSet ExecuteGetResult( String sql ) throws Exception {
		cloger.debug("execute DbConnection.ExecuteGetResult start");

		try {
			pstmt = conn.prepareStatement( sql );
			rs = pstmt.executeQuery();
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}

		return rs;
	}

	/**
	 * 조회 결과를 DataTable 형식으로 변환하여 반환함.
	 */
	public DataTable Execute( String sql ) throws Exception {

		cloger.debug("execute DbConnection.Execute start");

		ResultSetMetaData resultmeta = null;

		// Builds a DOM tree of DataTable, Columns/Column and Rows/Row/Datas/Data from the result,
		// then wraps the root element in a DataTable.
		try {
			pstmt = conn.prepareStatement( sql );
			rs = pstmt.executeQuery();
			resultmeta = rs.getMetaData();

			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
			Document doc = parser.newDocument();

			Element root = doc.createElement("DataTable");
			root.setAttribute("Name", "");
			root.setAttribute("Caption", "");
			doc.appendChild( root );

			Element Columns = doc.createElement("Columns");
			for( int ii=1; ii<=resultmeta.getColumnCount(); ii++ ) {

				Element Column = doc.createElement("Column");
				Column.setAttribute("Name", resultmeta.getColumnLabel(ii) );
				Column.setAttribute("Caption", "");
				// Every column is reported as nullable; no key information is read from the
				// metadata.
				Column.setAttribute("KeyType", Integer.toString(DEFS.KEY_NULLABLE) );

				// Codes follow java.sql.Types. TINYINT, BIGINT, NUMERIC, DECIMAL, INTEGER,
				// SMALLINT, FLOAT, REAL and DOUBLE become DATA_NUMERIC. Every other code, listed
				// or not, falls to DATA_STRING, so BIT, dates and LOBs are typed as strings.
				switch( resultmeta.getColumnType(ii) ) {
				case -6 : case -5 : case 2 : case  3 : case 4 :
				case  5 : case  6 : case 7  : case 8 : {
					Column.setAttribute("DataType"   , Integer.toString( DEFS.DATA_NUMERIC ) ); break;
				}
				case -7 : case  1 : case 12 :
				case -8 : case -15: case -9 :
				case -1 : case  0 : case 91 :
				case  92: case 93 : case -16: case 1111 : case 2005 : case 2011 : {
					Column.setAttribute("DataType"   , Integer.toString( DEFS.DATA_STRING  ) ); break;
				}
				default : {
					Column.setAttribute("DataType"   , Integer.toString( DEFS.DATA_STRING  ) ); break;
				}
				}				
				Columns.appendChild( Column );
			}

			root.appendChild( Columns );


			Element Rows = doc.createElement("Rows");
			// Row indexes start at 1. RowState stays empty, so fetched rows carry no N, U or D
			// state.
			int idx = 1;
			String RowState = "";

			if (rs != null) {
				while( rs.next() ) {
					Element Row = doc.createElement("Row");
					Row.setAttribute("Index", Integer.toString(idx) );
					Row.setAttribute("RowState", RowState);
					Element Datas = doc.createElement("Datas");
					for( int ii=1; ii<=resultmeta.getColumnCount(); ii++ ) {
						Element Data = doc.createElement("Data"); 
						// FLOAT, REAL and DOUBLE values with a positive scale are read through
						// getDouble; for example, 1.50 with scale 2 is written as 1.5. With scale
						// 0 the driver's string is kept, and NULL becomes empty text.
						switch( resultmeta.getColumnType(ii) ) {

						case  6 : case 7   : case 8 :   { 
							if(rs.getObject(ii)==null) Data.setTextContent("");
							else {
								if( resultmeta.getScale(ii) > 0 ) 	Data.setTextContent(rs.getDouble(ii)+"");
								else 								Data.setTextContent(rs.getString(ii) );
							}
							break;								
						}
						// Dates and times are read as a Timestamp and formatted with sdformat, so
						// every one is written in the full yyyy-MM-dd HH:mm:ss form.
						case 9 : case 91 : case 92 : case 93 :   { //DATE, TIME, TIMESTAMP.
							if(rs.getObject(ii)==null) 			Data.setTextContent("");
							else {
								Data.setTextContent( sdformat.format(rs.getTimestamp(ii)) );								
							}
							break;								
						}
						// Codes 100 and 101 are read as double, or as empty text when NULL.
						case 100: case 101: {
							if(rs.getObject(ii)==null) 			Data.setTextContent("");
							else 								Data.setTextContent(rs.getDouble(ii)+"");
							break;
						}
						default            : {
							// Every other type uses getString, and a NULL is passed straight to
							// setTextContent.
							Data.setTextContent(rs.getString(ii)); break;
						}
						}
						Datas.appendChild( Data );

						Row.appendChild( Datas );
						Rows.appendChild( Row );
					}
					idx++;
				}
			}

			root.appendChild( Rows );


			// The document is serialized, indented and without an XML declaration, only for the
			// debug log. The DataTable is built from the DOM root, not from this text.
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer former = factory.newTransformer();

			former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION,"yes");
			former.setOutputProperty(OutputKeys.INDENT,"yes");
			StringWriter	sw		 = new StringWriter();
			StreamResult sr  = new StreamResult( sw );

			DOMSource source = new DOMSource( doc );

			former.transform(source, sr);
			cloger.debug("result == " + sw.toString() );

			DataTable dataTable = new DataTable( root );

			return dataTable;

		} catch( Exception error ) {
			// Any failure, XML setup included, is rethrown as a SQL Execute error that carries the
			// original message.
			error.printStackTrace();
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}
	}


	/**
	 * Runs one statement without parameters and closes it at once. pstmt is cleared so that later
	 * closes skip it.
	 */
	public void ExecuteDML( String sql ) throws Exception {
		cloger.debug("execute DbConnection.ExecuteDML start");
		try {
			pstmt = conn.prepareStatement( sql );
			pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" SQL ExecuteDML error \n" + error.getMessage());
		}
	}

	/**
	 * Writes the text of drRow's clobColumn as part of an insert, update or delete, chosen by
	 * drRow.RowState; a row in any other state runs nothing. dbtype 1 takes the Oracle CLOB path,
	 * and any other value binds the text as parameter 1.
	 */
	public void ExecuteDML( String sql, DataRow drRow, int dbtype, String clobColumn ) throws Exception {

		cloger.debug("execute DbConnection.ExecuteDML  clob start");

		Writer			writer			= null;
		Reader			reader			= null;

		StringReader			sr		= null;

		String arg[]		= null;
		String contents	= null;

		String status 	 = null;
		int rcnt		 = 0;

		try {
			status       = drRow.RowState;
			contents     = drRow.getData(clobColumn);
			switch	(dbtype){
			case 1 :
			{
				// insert/update 후 select for update로 CLOB 내용을 기록
				cloger.debug(" Status : "	+  status );

				if( status.equals(DEFS.STAT_CREATE) || status.equals(DEFS.STAT_UPDATE) ) {
					// For dbtype 1, sql holds two statements joined by the <@r@> marker: first the
					// insert or update, then a select for update that returns the row's CLOB.
					arg = sql.split("<@r@>");

					cloger.core( " Insert/update sql  : "	+  arg[0] );
					pstmt 	= conn.prepareStatement( arg[0] );		
					rcnt = pstmt.executeUpdate();
					pstmt.close();

					cloger.debug( " Insert/update result cnt   : "	+  rcnt );

					// The select runs only when exactly one row changed; with zero or several
					// rows, no text is written.
					if (rcnt==1){
						cloger.core( " select fo update sql  : "	+  arg[1] );

						pstmt 	= conn.prepareStatement( arg[1] );		
						rs		= pstmt.executeQuery();  

						if	( rs.next() ){  	
							cloger.core( " rs.next   CLOB OPEN  " );
							cloger.core( " CLOB Buffer write   contents = " + contents  );
							// The column is cast to oracle.sql.CLOB to get a writer. The text is
							// copied through a 1024-character buffer, so 2500 characters go as
							// 1024, 1024 and 452.
							CLOB clob = (CLOB)rs.getClob(clobColumn);

							writer = clob.getCharacterOutputStream();

							// contents must be non-null here, since a null makes toCharArray
							// throw, which is reported as a SQL Execute error.
							reader = new CharArrayReader( contents.toCharArray() );	    		

							char[] buffer = new char[1024];
							int read = 0	;

							while((read = reader.read(buffer, 0, 1024)) != -1){
								writer.write(buffer, 0, read);
							} ;
						}
						rs.close();
					}

				}
				// A delete runs the whole sql, unsplit, and binds nothing.
				if( status.equals(DEFS.STAT_DELETE) ) {
					pstmt = conn.prepareStatement( sql );
					pstmt.executeUpdate();            
				}
				break;
			}
			default :
			{ 
				cloger.debug(" Status : "	+  status );

				if( status.equals(DEFS.STAT_CREATE) || status.equals(DEFS.STAT_UPDATE) ) {

					cloger.core( " Insert / update sql  : "	+  sql );
					pstmt = conn.prepareStatement( sql );
					
                    // The stream is bound with the text length; here too contents must be
                    // non-null.
                    sr = new StringReader(contents);
                    pstmt.setCharacterStream(1, sr, contents.length());					
					
					rcnt = pstmt.executeUpdate();
					pstmt.close();


				}
				if( status.equals(DEFS.STAT_DELETE) ) {
					pstmt = conn.prepareStatement( sql );
					pstmt.executeUpdate();            
				}
				break;
			}

			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		} finally {
			// The CLOB writer is closed only here, after the copy loop ends. Close errors are
			// ignored.
			try { if( sr != null )  	sr.close();  }  catch( Exception e ) {}
			try { if( reader != null ) 	reader.close(); }  catch( Exception e ) {}
			try { if( writer != null ) 	writer.close();  }  catch( Exception e ) {}
			try { if( pstmt != null ) 	pstmt.close();  }  catch( Exception e ) {}
		}

	}


	/**
	 * Turns off auto-commit so that the statements that follow form one transaction until
	 * CommitTrans or RollBackTrans. Calling it twice changes nothing.
	 */
	public void BeginTrans() throws Exception {

		cloger.debug("DbConnection.BeginTrans start");
		try {
			if( conn.getAutoCommit() ) {
				conn.setAutoCommit(false);
			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception("Transaction Begin error");
		}
	}

	/**
	 * Commits, then turns auto-commit back on, so later statements commit one by one again.
	 */
	public void CommitTrans() throws Exception {

		cloger.debug("DbConnection.CommitTrans start");
		try {
			conn.commit();
			if( ! conn.getAutoCommit() ) {
				conn.setAutoCommit(true);
			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception("Transaction Commit error");
		}
	}

	/**
	 * Rolls back the open transaction and turns auto-commit back on, as CommitTrans does.
	 */
	public void RollBackTrans() throws Exception {

		cloger.debug("DbConnection.RollBackTrans start");
		try {
			conn.rollback();
			if( ! conn.getAutoCommit() ) {
				conn.setAutoCommit(true);
			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception("Transaction RollBack error");
		}
	}

	/**
	 * Closes all statements and the connection. The finally block repeats the closes, ignoring
	 * errors, and nulls every field, so even after a failed close the object ends disconnected and
	 * getConnection can open a new connection.
	 */
	public void DisConnect() throws Exception {

		cloger.debug("execute DbConnection.DisConnect start");

		try {
			if( pstmt!=null ) pstmt.close();
			if( pstmti!=null ) pstmti.close();
			if( pstmtu!=null ) pstmtu.close();
			if( pstmtd!=null ) pstmtd.close();
			if( conn!=null  ) conn.close();
			pstmt = null;
			conn = null;
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("DB DisConnect error");
		} finally {
			cloger.info("CRUD Module DbConnection close  end");
			try { if( pstmti != null ) 	pstmti.close();  	} catch( Exception e ) {};
			try { if( pstmtu != null ) 	pstmtu.close();  	} catch( Exception e ) {};
			try { if( pstmtd != null ) 	pstmtd.close();  	} catch( Exception e ) {};
			try { if( pstmt != null ) 	pstmt.close();  	} catch( Exception e ) {};
			try { if( conn != null )  	conn.close();  		} catch( Exception e ) {};
			pstmti = pstmtu = pstmtd = pstmt= null;
			conn 	= null;
		}
	}


	/**
	 * 메타정보를 Get Result 함.
	 * @param resultMeta
	 */
	public void getResultMeta( ResultSetMetaData resultMeta) throws SQLException, Exception {

		cloger.debug("execute DbConnection.getResultMeta start");

		String temp		= null;
		String name 		= null;
		StringBuffer meta = new StringBuffer(51200);

		try {

			//DBMS 별로  TYPE 처리가 다를수 있다. 
			for(int ii=1; resultMeta.getColumnCount()>=ii; ii++) {
				// A column whose label Util.isEmptyType reports as empty is named "col" plus its
				// position; an unnamed third column becomes col3.
				temp = resultMeta.getColumnLabel(ii);

				if ( Util.isEmptyType (temp) ){
					name = "col" + ii;			
				}else {
					name = temp.trim();			
				}

				// Each listed type code appends a pair such as ["NAME",""]. A comma goes before it
				// whenever the column is not the first, and unlisted codes append nothing.
				switch( resultMeta.getColumnType(ii) ) {
				case -7 : case -6 : case -5 : case 2 : case  3 : case 4 :
				case  5 : case  6 : case 7  : case 8 : {
					if (ii==1)	 meta.append( "[\"" + name + "\",\"\"]");
					else   		meta.append( ",[\"" + name + "\",\"\"]");
					break;
				}
				case  1 : case 12 :
				case -8 : case -15: case -9 :
				case -1 : case  0 : case 91 :
				case  92: case 93 : case -16: case 1111 : case 2005 : case 2011 : {
					if (ii==1)	 meta.append( "[\"" + name + "\",\"\"]");
					else   		meta.append( ",[\"" + name + "\",\"\"]");
					break;
				}
				case 9: {
					if (ii==1)	 meta.append( "[\"" + name + "\",\"\"]");
					else   		meta.append( ",[\"" + name + "\",\"\"]");
					break;
				}
				default : {
					break;
				}
				}

			}

		} catch(SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			if( meta != null )	meta = null;
		}
	}

	//Batch 작업 요청
	public void CreateBatch( QueryGenerator queryGen, DataTable dataTable ) throws Exception {

		String	tableName	= null;

		try {
			// Uses the DataTable's own Name as the table name.
			tableName = dataTable.Name;
			this.CreateBatch( queryGen, dataTable, tableName );
		} catch( Exception error ) {
			cloger.error( error );
			throw error;
		}
	}

	//Batch 작업 요청	
	public void CreateBatch( QueryGenerator queryGen, DataTable dataTable, String tableName ) throws Exception {

		try {
			// Statements from an earlier batch are closed first, so a second CreateBatch discards
			// rows that were added but not yet executed.
			if( pstmti != null )	pstmti.close();
			if( pstmtu != null )	pstmtu.close();
			if( pstmtd != null )	pstmtd.close();
			pstmti = null;
			pstmtu = null;
			pstmtd = null;

			// The tableName argument is replaced by dataTable.Name before the queries are
			// generated.
			tableName = dataTable.Name;
			iquery = queryGen.getBatchInsertQuery( dataTable, tableName );
			uquery = queryGen.getBatchUpdateQuery( dataTable, tableName );
			dquery = queryGen.getBatchDeleteQuery( dataTable, tableName );

			// All three statements are prepared, even when the rows need only one kind.
			pstmti = conn.prepareStatement( iquery );
			pstmtu = conn.prepareStatement( uquery );
			pstmtd = conn.prepareStatement( dquery );

			try {
				// Fetch size is only a hint, and a driver that rejects it is ignored.
				pstmti.setFetchSize(1000);
				pstmtu.setFetchSize(1000);
				pstmtd.setFetchSize(1000);
			} catch( Exception e ) {}

		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" Batch query generation error \n" + error.getMessage());
		}
	}

	//Batch 작업 요청	
	public void AddBatch( QueryGenerator queryGen, DataRow dataRow, String tableName ) throws Exception {

		try {
			// CreateBatch must run first. Each row goes to the batch that matches its RowState,
			// and a row in any other state is skipped.
			if( dataRow.RowState.equals( DEFS.STAT_CREATE ) ) {
				queryGen.setBatchInsertParam( pstmti, dataRow, tableName );
				pstmti.addBatch();
			}
			if( dataRow.RowState.equals( DEFS.STAT_UPDATE ) ) {
				queryGen.setBatchUpdateParam( pstmtu, dataRow, tableName );
				pstmtu.addBatch();
			}
			if( dataRow.RowState.equals( DEFS.STAT_DELETE ) ) {
				queryGen.setBatchDeleteParam( pstmtd, dataRow, tableName );
				pstmtd.addBatch();
			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" Batch query add error \n" + error.getMessage());
		}
	}


	//Batch Merge 작업 요청	
	public void AddMerge( QueryGenerator queryGen, DataRow dataRow, String tableName ) throws Exception {

		try {
			// Works as an upsert. A deleted row queues only a delete, while any other row,
			// whatever its state, queues a delete and then an insert. ExecuteBatch runs deletes
			// before inserts, so the old row is removed before the new one is written.
			if( dataRow.RowState.equals( DEFS.STAT_DELETE ) ) {
				queryGen.setBatchDeleteParam( pstmtd, dataRow, tableName );
				pstmtd.addBatch();
			} else {
				queryGen.setBatchDeleteParam( pstmtd, dataRow, tableName );
				pstmtd.addBatch();
				queryGen.setBatchInsertParam( pstmti, dataRow, tableName );
				pstmti.addBatch();
			}
		} catch( Exception error ) {
			cloger.error(error);
			throw new Exception(" Batch query add error \n" + error.getMessage());
		}
	}
	//Batch 작업 요청	
	public void ExecuteBatch() throws Exception {

		cloger.debug("execute DbConnection.ExecuteBatch start");

		try {
			// Deletes run first, then inserts, then updates, and the first batch that fails stops
			// the rest.
			if( pstmtd != null ){ 	pstmtd.executeBatch(); cloger.debug("Delete batch Execute Complete  cnt : " +  pstmtd.getUpdateCount());	 }
			if( pstmti != null ){		pstmti.executeBatch(); cloger.debug("Insert batch Execute Complete  cnt : " +  pstmti.getUpdateCount());	 }
			if( pstmtu != null ){       pstmtu.executeBatch(); cloger.debug("Update batch Execute Complete  cnt : " +  pstmtu.getUpdateCount());	 }


		} catch( Exception error ) {
			cloger.error( error );
			throw new Exception("  Batch query execute error \n" + error.getMessage());
		} finally {
			// Statements are closed and cleared even on failure, so a new CreateBatch is needed
			// before more rows can be added. Nothing is committed here; under BeginTrans the
			// caller commits or rolls back.
			try { if( pstmti != null ) 	pstmti.close();  	} catch( Exception e ) {}
			try { if( pstmtu != null ) 	pstmtu.close();   	} catch( Exception e ) {}
			try { if( pstmtd != null ) 	pstmtd.close();   	} catch( Exception e ) {}
			pstmti	= null;
			pstmtu	= null;
			pstmtd	= null;
		}
	}



}
