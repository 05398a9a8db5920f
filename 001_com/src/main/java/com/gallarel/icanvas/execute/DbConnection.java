/*
 * Wraps one JDBC connection, obtained from Generator by key, and runs SQL through it in three
 * ways. Queries come back either as a raw ResultSet or as a DataTable built from a DOM tree.
 * Single DML statements run directly, or through a CLOB-writing variant chosen by row state. Rows
 * can also be batched through three cached insert, update and delete statements. The fields conn,
 * pstmt and rs are shared by all calls, so each new query replaces the previous statement and
 * result set. Batching needs CreateBatch, then AddBatch or AddMerge for each row, then
 * ExecuteBatch; BeginTrans disables auto-commit until CommitTrans or RollBackTrans restores it,
 * and DisConnect closes everything.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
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
import java.sql.Types;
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
	/**
	 * Set only by the keyed constructor; getConnection connects with its own id and leaves this
	 * field unchanged.
	 */
	public String ConnectionKey;
	/**
	 * Every method works on this single connection; it is null until the keyed constructor or
	 * getConnection sets it, and DisConnect resets it to null.
	 */
	Connection            conn   = null;
	/**
	 * Holds the latest statement from ExecuteGetResult, Execute or the DML methods; each call
	 * overwrites the reference, and DisConnect closes whatever is left here.
	 */
	PreparedStatement    pstmt   = null;
	/**
	 * The result set of the last query; ExecuteGetResult returns this object itself, so a later
	 * query on the same instance reassigns the field.
	 */
	ResultSet              rs    = null; 
	
	/**
	 * The batch statements for insert, update and delete, prepared together by CreateBatch and
	 * closed and nulled again by ExecuteBatch or DisConnect.
	 */
	PreparedStatement    pstmti  = null;
	PreparedStatement    pstmtu  = null;
	PreparedStatement    pstmtd  = null;
	
	/**
	 * SQL text generated by QueryGenerator for the matching batch statement, kept from the last
	 * CreateBatch.
	 */
	String iquery = null;
	String uquery = null;
	String dquery = null;
	
	/**
	 * Pattern used by Execute for every date or time cell, so even a DATE value prints a 24-hour
	 * time part, for example midnight as 00:00:00.
	 */
	protected SimpleDateFormat sdformat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static CLoger cloger =  new CLoger();

	/** Create a new DbConnection */
	public DbConnection() throws Exception{}
	
	/**
	 * Connects at construction; any failure is logged and replaced by an exception naming only the
	 * key, so the real cause appears only in the log.
	 */
	public DbConnection(String connectionKey)throws Exception{
		this.ConnectionKey = connectionKey;
		
		cloger.debug("execut DbConnection.getConnection start");
		try {
			Generator gen = new Generator();
			conn = gen.getConnection(connectionKey);
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(connectionKey + " DB Connection error");
		}
	}
	
	/** Connection Setting */
	public DbConnection getConnection(String id)throws Exception{
		cloger.debug("execute DbConnection.getConnection start");	
		try {
	    	// Connects only when no connection is held; if one is already open, id is ignored and
	    	// the existing connection is kept. Returning this lets callers chain a query call.
	    	if (conn == null){
		    	Generator gen = new Generator();
				conn = gen.getConnection(id);
	    	}
		    
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(id + " DB Connection error");			
		}
		return this;
	}
	
	/** Query execute to return resultSet*/	
	public ResultSet ExecuteGetResult(String sql)throws Exception{
		cloger.debug("execute DbConnection.ExecuteGetResult start");
		try {
			// The statement stays in pstmt and is not closed here, because closing it would also
			// close the returned result set; DisConnect closes it later.
			pstmt= conn.prepareStatement(sql);
		    rs=pstmt.executeQuery();

		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}

		return rs;
	}
	
	/** Query execute to return DataTable*/	
	public DataTable Execute(String sql)throws Exception{
		cloger.debug("execute DbConnection.Execute start");
		
		ResultSetMetaData resultmeta = null;
		
	    // Runs the query and builds a "DataTable" root element with a "Columns" list describing
	    // each column and a "Rows" list with one "Row" per record; the root element itself is
	    // handed to the DataTable constructor.
	    try {
			pstmt= conn.prepareStatement(sql);
		    rs=pstmt.executeQuery();
		    resultmeta = rs.getMetaData();
		   
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();

			Document doc = parser.newDocument();
			
			Element root = doc.createElement("DataTable");
			root.setAttribute("Name","");
			root.setAttribute("Caption","");
			doc.appendChild(root);
			
			// Build Column Section			
			Element Columns = doc.createElement("Columns");
			// JDBC column indexes are 1-based, so ii runs from 1 through the column count
			// inclusive.
			for ( int ii = 1 ; ii <= resultmeta.getColumnCount() ; ii++ ) {
				Element Column = doc.createElement("Column");	
				Column.setAttribute("Name",resultmeta.getColumnLabel(ii));		
				Column.setAttribute("Caption","");	
				Column.setAttribute("KeyType",Integer.toString(2));	

				// DataType 0 marks the numeric SQL types; text, date/time and every unlisted type
				// get DataType 1.
				switch ( resultmeta.getColumnType(ii) ) {
					case Types.FLOAT: 
					case Types.REAL:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:		
					case Types.BIGINT: 
					case Types.INTEGER:	
					case Types.SMALLINT:
					case Types.TINYINT: 
						Column.setAttribute("DataType",Integer.toString(0));	
						break;					
					case Types.BIT: 
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR: 
					case Types.CLOB:	
					case Types.NCHAR: 
					case Types.NVARCHAR: 
					case Types.LONGNVARCHAR: 
						Column.setAttribute("DataType",Integer.toString(1));	
						break;
					case Types.TIME: 
					case Types.TIMESTAMP:
					case Types.DATE: 
						Column.setAttribute("DataType",Integer.toString(1));	
						break;
					default: Column.setAttribute("DataType",Integer.toString(1));	
							 break;		
				}
				
				Columns.appendChild(Column);			
			}
			root.appendChild(Columns);
			
			// Build Rows Section
			Element Rows = doc.createElement("Rows");

			// Row Index counts from 1 in fetch order, and RowState stays empty for every row read
			// from the database.
			int idx = 1 ;
			String RowState = "";

			if(rs != null){
			
			while (rs.next()) { 
				Element Row = doc.createElement("Row");		
				Row.setAttribute("Index",Integer.toString(idx));	
				Row.setAttribute("RowState",RowState);						

				Element Datas = doc.createElement("Datas");
				
				// Each column yields one Data element; a null string from getString leaves the
				// element without text, since DOM setTextContent with null removes all children.
				for (int ii= 1 ; ii <= resultmeta.getColumnCount() ; ii++) {
					Element Data = doc.createElement("Data");
					
					switch ( resultmeta.getColumnType(ii) ) {
						case Types.CHAR:
						case Types.VARCHAR:	
						case Types.NCHAR: 
						case Types.NVARCHAR: 
						case Types.LONGVARCHAR: Data.setTextContent( rs.getString(ii) ); break;
						case Types.LONGNVARCHAR:	Data.setTextContent( rs.getString(ii) ); break;
						case Types.FLOAT: 
						case Types.REAL:
						// A null value becomes empty text. A column with positive scale goes
						// through getDouble, so 1.5 prints as "1.5"; otherwise the driver's own
						// string form is used.
						case Types.DOUBLE:		if ( rs.getObject(ii) == null )
													 Data.setTextContent(""); 
												else if ( resultmeta.getScale(ii) > 0 )
										   				Data.setTextContent(rs.getDouble(ii) + "");
												else 
										   				Data.setTextContent(rs.getString(ii));
												break;
						case 100: 		// Oracle BINARY_FLOAT
						case 101:		// Oracle BINARY_DOUBLE
												// Both types always go through getDouble, so a
												// stored 2 prints as "2.0".
												if ( rs.getObject(ii) == null )
													 Data.setTextContent(""); 
												else 
												     Data.setTextContent(rs.getDouble(ii) + "");
												     break;
						case 9:
						case Types.TIME: 
						case Types.TIMESTAMP:
						// Date and time values are read as a Timestamp and formatted with
						// sdformat; null becomes empty text.
						case Types.DATE: 		if ( rs.getObject(ii) == null )
													 Data.setTextContent(""); 
												else 
													 Data.setTextContent(sdformat.format(rs.getTimestamp(ii)));
													 break;
						// Every other type, including NUMERIC and DECIMAL, takes the driver's
						// getString value unchanged.
						default : Data.setTextContent(rs.getString(ii)); break; 
						
					}			
					Datas.appendChild(Data);
					
					Row.appendChild(Datas);	
					Rows.appendChild(Row);	
				}
				idx++;	
			}
			} // if
			root.appendChild(Rows);

			// XML Parse string 		
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer former = factory.newTransformer();
			former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			former.setOutputProperty(OutputKeys.INDENT, "yes");
			
			// 외부출력용
			StringWriter sw = new StringWriter();
			StreamResult  sr = new StreamResult(sw);
			
			DOMSource source = new DOMSource(doc);
			former.transform(source, sr);
			
			cloger.debug("result == " + sw.toString());
			DataTable dataTable = new DataTable(root);
			return dataTable;

		}catch (Exception error) {
			// Any failure, whether from JDBC, the DOM or the transformer, is rethrown as one
			// exception carrying the original message.
			error.printStackTrace();
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}
	
	}

	/** DML */
	public void ExecuteDML(String sql)throws Exception{
		cloger.debug("execute DbConnection.ExecuteDML start");	
		try {
			// Runs without parameters and closes the statement at once, so nothing from this call
			// is left for DisConnect.
			pstmt= conn.prepareStatement(sql);
			pstmt.executeUpdate();
			pstmt.close();
 		    pstmt = null;
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" SQL ExecuteDML error \n" + error.getMessage());
		}
		return ;
	}

	/** DML - CLB Contents Insert Setting */
	public void ExecuteDML(String sql , DataRow drRow , int dbtype, String clobColumn)throws Exception{ 
		// The row's RowState selects the action: "N" or "U" writes the CLOB content, "D" runs sql
		// as a delete, and any other state does nothing.
		cloger.debug("execute DbConnection.ExecuteDML  clob start");	
		Writer writer = null;
		Reader reader = null;
		CLOB clob = null;
		StringReader sr=null;
		
		String[] arg = null;
		String   contents = null;
		String   status = null;
		int rcnt = 0;
		
		try {
			status = drRow.RowState;
			contents = drRow.getData(clobColumn);
			
			// dbtype 1 takes the oracle.sql CLOB path; any other value binds the content as a
			// character stream.
			switch ( dbtype ) {
				case 1:		// Oracle
				 	cloger.debug(" Status : " + status);		
				    if ( status.equals("N") || status.equals("U")) {
				    	// In this branch sql carries two statements joined by "<@r@>": arg[0] is
				    	// the insert or update, and arg[1] is a query returning the row's CLOB
				    	// column. Without the marker, arg[1] throws an index error, which is
				    	// wrapped below.
				    	arg = sql.split("<@r@>");
				    	cloger.core(" Insert/update sql  : " + arg[0]);
				    	pstmt= conn.prepareStatement(arg[0]);
				    	rcnt = pstmt.executeUpdate();
				    	pstmt.close();
				    	cloger.debug(" Insert/update result cnt   : " + rcnt);
				    	
				    	// The CLOB is filled only when exactly one row was affected; a count of 0
				    	// or several skips the write without error.
				    	if ( rcnt == 1 ){
				    		cloger.core(" select fo update sql  : " + arg[1]);
				    		pstmt= conn.prepareStatement(arg[1]);
				    	    rs=pstmt.executeQuery();

				          if (rs.next()) { 
				        	  cloger.core(" rs.next   CLOB OPEN  ");     
					          cloger.core(" CLOB Buffer write   contents = " + contents);     
				             
					          // The column is looked up by the name clobColumn, and the content is
					          // copied through its character stream in 1024-char chunks; 2500
					          // chars, for example, become writes of 1024, 1024 and 452.
					          clob = (CLOB)rs.getClob(clobColumn);
			
					          writer = clob.getCharacterOutputStream();
					          
					          reader = new CharArrayReader(contents.toCharArray());

			                  char[] buffer = new char[1024];
			                  int read = 0;
			 
			                  while ((read = reader.read(buffer, 0, buffer.length)) != -1) {
			                          writer.write(buffer, 0, read);
			                  }
					       }
					       rs.close();
				    	}
				    }

					// For "D" the whole sql string is prepared as one statement, without splitting
					// on the marker.
					if ( status.equals("D")) { 
						pstmt= conn.prepareStatement(sql);
						pstmt.executeUpdate();
					}
					
					break;
				default:
				 	cloger.debug(" Status : " + status);		
				    // Here sql must have exactly one parameter, which is bound at index 1 to the
				    // content with length contents.length(); a null content throws, and the
				    // exception is wrapped.
				    if ( status.equals("N") || status.equals("U")  ) {
				    	cloger.core(" Insert / update sql  : " + sql);
				    	pstmt= conn.prepareStatement(sql);
						sr=new StringReader(contents);
						pstmt.setCharacterStream(1,sr,contents.length());
						rcnt = pstmt.executeUpdate();
					    pstmt.close();
				    }
					
					if ( status.equals("D")) { 
						pstmt= conn.prepareStatement(sql);
						pstmt.executeUpdate();
					}
					break;
			}
			
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());		
		} finally {
			try { if (sr != null) sr.close(); } catch (Exception e) { }
			try { if (reader != null) reader.close(); } catch (Exception e) { }
			try { if (writer != null) writer.close(); } catch (Exception e) { }
			try { if (pstmt != null)     pstmt.close(); } catch (Exception e) { }
		}

		return ;
	}

	/** Transaction Begin */
	public void BeginTrans()throws Exception{
		cloger.debug("DbConnection.BeginTrans start");
		try {
						
			// Auto-commit is switched off only when it is on, so a second BeginTrans leaves the
			// state as it was.
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
			
		}catch (Exception error) {
			cloger.error(error);			
			throw new Exception("Transaction Begin error");
		}
	}
	
	/** Transaction Commit */
	public void CommitTrans()throws Exception{
		cloger.debug("DbConnection.CommitTrans start");		
		try {

			// Commit is followed by a return to auto-commit, so every new transaction needs its
			// own BeginTrans.
			conn.commit();
			if(!conn.getAutoCommit()) conn.setAutoCommit(true);			
			
		}catch (Exception error) {
			cloger.error(error);				
			throw new Exception("Transaction Commit error");
		}
	}
	
	/** Transaction RollBack */
	public void RollBackTrans()throws Exception{
		cloger.debug("DbConnection.RollBackTrans start");		
		try {
			// Rollback also restores auto-commit, matching CommitTrans.
			conn.rollback();
			if(!conn.getAutoCommit()) conn.setAutoCommit(true);
			
		}catch (Exception error) {
			cloger.error(error);							
			throw new Exception("Transaction RollBack error");
		}
	}
	
	/** DisConnect */
	public void DisConnect()throws Exception{
		cloger.debug("execute DbConnection.DisConnect start");
		try {
			// Statements are closed before the connection. The finally block repeats each close
			// separately so one failing close cannot skip the others, and it nulls every field.
			if (pstmt != null)     pstmt.close(); 	
			if (pstmti != null)    pstmti.close(); 
			if (pstmtu != null)    pstmtu.close(); 
			if (pstmtd != null)    pstmtd.close(); 
			
			if (conn != null)      conn.close();
			pstmt = null;
			conn = null;

		} catch (Exception error) {	
			cloger.error(error);					
			throw new Exception("DB DisConnect error");
		} finally {
			cloger.info("CRUD Module DbConnection close  end"); 
			try { if (pstmti != null)   pstmti.close(); pstmti = null; } catch (Exception e) { }
			try { if (pstmtu != null)   pstmtu.close(); pstmtu = null; } catch (Exception e) { }
			try { if (pstmtd != null)   pstmtd.close(); pstmtd = null; } catch (Exception e) { }
			try { if (pstmt != null)    pstmt.close();  pstmt = null;  } catch (Exception e) { }
	 		try { if (conn != null)     conn.close();   conn  = null;  } catch (Exception e) { }
		}
	}
	
	/**
	 * Walks resultMeta's columns, naming each by its trimmed label, or by "col" plus the index
	 * when Util.isEmptyType reports the label empty (an unlabeled third column becomes "col3").
	 * Each recognised type appends a ["name",""] pair to s, with a leading comma after column 1;
	 * unlisted types append nothing.
	 */
	public void getResultMeta(java.sql.ResultSetMetaData resultMeta) throws SQLException,Exception{
		cloger.debug("execute DbConnection.getResultMeta start");
		
		String temp = null;
		String name = null;
		
		StringBuffer s = new StringBuffer(50*1024);
		try {
			for(int i=1; resultMeta.getColumnCount() >= i; i++){
				temp = resultMeta.getColumnLabel(i);
				if(Util.isEmptyType(temp)){
					name = "col" + i;
				}else{
					name = temp.trim();
				}
				
				switch ( resultMeta.getColumnType(i) ) {
				    case Types.FLOAT: 
				    case Types.REAL:
				    case Types.DOUBLE:
				    case Types.NUMERIC:
				    case Types.DECIMAL:		
				    case Types.BIGINT: 
				    case Types.INTEGER:	
				    case Types.SMALLINT:
				    case Types.TINYINT: 
					if(i==1) { 
						s.append("[\"" + name + "\",\"\"]" );
					} else {
						s.append(",[\"" + name + "\",\"\"]" );	
					}
					    break;					
				    case Types.BIT: 
				    case Types.CHAR:
				    case Types.VARCHAR:
				    case Types.LONGVARCHAR: 
				    case Types.CLOB:	
				    case Types.NCHAR: 
				    case Types.NVARCHAR: 
				    case Types.LONGNVARCHAR: 
				    case Types.ROWID:
				    case Types.NULL:
				    case Types.BOOLEAN:
				    case Types.OTHER:
				    case Types.NCLOB:
					if(i==1) {
						s.append("[\"" + name + "\",\"\"]" );
					} else {
						s.append(",[\"" + name + "\",\"\"]" );	
					}
					  	break;
				    case 9:
				    case Types.TIME: 
				    case Types.TIMESTAMP:
				    case Types.DATE: 
					if(i==1) {
						s.append("[\"" + name + "\",\"\"]" );
					} else {
						s.append(",[\"" + name + "\",\"\"]" );
					}
					  	break;
				    default: 
					break;
			}
				
			}
		}catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror; 
		}catch (Exception error) {
			cloger.error(error);
			throw error; 
		}finally {
			if(s != null) s = null;
		}
	}

	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable) throws Exception {
		String tableName = null;
		
		try {
			tableName = dataTable.Name;
			// Delegates with the table name taken from dataTable.Name.
			CreateBatch(queryGen,dataTable,tableName);			
		}catch (Exception error) {
			cloger.error(error);
			throw error; 
		}
	}
	
	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable , String tableName) throws Exception {
		try {
			// Statements left from an earlier CreateBatch are closed first, so each call starts
			// with three fresh statements.
			if ( pstmti != null ) pstmti.close();
			if ( pstmtu != null ) pstmtu.close();
			if ( pstmtd != null ) pstmtd.close();
			
			pstmti = null;
			pstmtu = null;
			pstmtd = null;
			
			tableName = dataTable.Name;

			// All three statements are generated and prepared at once, whichever row states later
			// occur.
			iquery = queryGen.getBatchInsertQuery(dataTable,tableName);
			uquery = queryGen.getBatchUpdateQuery(dataTable,tableName);
			dquery = queryGen.getBatchDeleteQuery(dataTable,tableName);
	
			pstmti= conn.prepareStatement(iquery);
			pstmtu= conn.prepareStatement(uquery);
			pstmtd= conn.prepareStatement(dquery);
			
			pstmti.setFetchSize(1000);
			pstmtu.setFetchSize(1000);
			pstmtd.setFetchSize(1000);
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" Batch query generation error \n" + error.getMessage());
		}
	}
	
	public void AddBatch(QueryGenerator queryGen, DataRow dataRow , String tableName) throws Exception {	

		try {
			// The row goes to the statement for its RowState: "N" insert, "U" update, "D" delete;
			// any other state is not queued. CreateBatch must run first or the statement fields
			// are null.
			if(dataRow.RowState.equals("N")){
				queryGen.setBatchInsertParam(pstmti,dataRow,tableName);
				pstmti.addBatch(); 			
			}
			if(dataRow.RowState.equals("U")){
				queryGen.setBatchUpdateParam(pstmtu,dataRow,tableName);
				pstmtu.addBatch(); 			
			}
			if(dataRow.RowState.equals("D")){
				queryGen.setBatchDeleteParam(pstmtd,dataRow,tableName);
				pstmtd.addBatch(); 			
			}
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" Batch query add error \n" + error.getMessage());
		}
	}
	
	public void AddMerge(QueryGenerator queryGen, DataRow dataRow , String tableName) throws Exception {	

		try {
			// Every row that is not "D" is queued both as a delete and as an insert. Because
			// ExecuteBatch runs deletes before inserts, an existing row is removed before it is
			// inserted again.
			if(dataRow.RowState.equals("D")){
				queryGen.setBatchDeleteParam(pstmtd,dataRow,tableName);
				pstmtd.addBatch(); 			
			}else{
				queryGen.setBatchDeleteParam(pstmtd,dataRow,tableName);
				pstmtd.addBatch(); 			
				queryGen.setBatchInsertParam(pstmti,dataRow,tableName);
				pstmti.addBatch(); 							
			}
			
		}catch (Exception error) {
			cloger.error(error);
			throw new Exception(" Batch query add error \n" + error.getMessage());
		}
	}

	public void ExecuteBatch() throws Exception {
		
		cloger.debug("execute DbConnection.ExecuteBatch start");
			
		try {

			// The batches run in the order delete, insert, update; any batch that fails stops the
			// later ones.
			if (pstmtd!= null) {					
				pstmtd.executeBatch();  
				cloger.debug("Delete batch Execute Complete  cnt : " + pstmtd.getUpdateCount()); 
			}

			if (pstmti!= null) {			
				pstmti.executeBatch();  
				cloger.debug("Insert batch Execute Complete  cnt : " + pstmti.getUpdateCount()); 
			}
			
			if (pstmtu!= null) {			
				pstmtu.executeBatch();   
				cloger.debug("Update batch Execute Complete  cnt : " + pstmtu.getUpdateCount()); 
			}
		} catch (Exception error) {
			cloger.error(error);			
			throw new Exception("  Batch query execute error \n" + error.getMessage());
		} finally {
			// All three statements are closed and nulled even after a failure, so CreateBatch must
			// be called again before the next AddBatch.
			try { if (pstmti != null)     pstmti.close(); pstmti = null; } catch (Exception e) { }
			try { if (pstmtu != null)     pstmtu.close(); pstmtu = null; } catch (Exception e) { }
			try { if (pstmtd != null)     pstmtd.close(); pstmtd = null; } catch (Exception e) { }
		}
	}
}
