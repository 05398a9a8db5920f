/*
 * Wraps one JDBC connection, opened by key through Generator and tagged with a product number from
 * DatabaseInfo, and runs this module's database work through it. Ad-hoc queries share the pstmt
 * field, and Execute turns a result set into an XML-backed DataTable. Bulk writes use three
 * prepared statements (insert, update, delete): CreateBatch or CreateBatchBig prepares them, the
 * AddBatch, AddMerge and AddParam methods fill them, and the execute methods run them, so that
 * order must be kept. BeginTrans, CommitTrans and RollBackTrans bracket the work unless the
 * product is non-transactional, and DisConnect releases the statements and the connection.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;

import java.io.CharArrayReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.CallableStatement;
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
     * Key passed to Generator and DatabaseInfo; set only by the keyed constructor.
     */
    public    String                  ConnectionKey;                                                  //DB Key

	
    /**
     * Open connection; null until a constructor or getConnection succeeds, and reset to null by
     * DisConnect.
     */
    Connection                         conn             = null;     
    /**
     * General-purpose statement reused by the single-query methods; each call overwrites it, so
     * only the latest one is closed later.
     */
    PreparedStatement                  pstmt            = null;
    /**
     * Result set of the latest query made through pstmt.
     */
    ResultSet                          rs			    = null;
    /**
     * Batch statements for insert, update and delete, prepared from iquery, uquery and dquery; a
     * null field means that query was empty.
     */
    PreparedStatement                 pstmti            = null;                                   
    PreparedStatement                 pstmtu            = null;                                       
    PreparedStatement                 pstmtd            = null;                                       
    CallableStatement                 cstmt             = null;
    
    
    /**
     * SQL text behind pstmti, pstmtu and pstmtd; an empty string makes every Add and execute
     * method skip that statement.
     */
    String                             iquery           = null;       
    String                             uquery           = null;      
    String                             dquery           = null;     
    
    /**
     * When false, BeginTrans, CommitTrans and RollBackTrans do nothing and the connection keeps
     * its auto-commit setting.
     */
    boolean                            m_IsTransaction  = true;
    /**
     * Product number from DatabaseInfo; it also decides m_IsTransaction through isTransactionDB.
     */
    public    int                       m_Product        = 1; 
    
  
    /**
     * Static, so one value is shared by every instance; executeExists reads it to pick how a
     * delimited row string is split ("A", "C", "S" or "U"; any other value splits on a pipe).
     */
    public static String               Separator        = "C"  ;
    /**
     * Delimiter used when Separator is "U"; it must be set before that mode is used, or
     * executeExists fails when it reads the length.
     */
    public static String               SeparatorChr     = null;
   
	/**
	 * Per-instance formatter used by Execute for date and time columns; SimpleDateFormat is not
	 * thread-safe, so one instance should serve one thread at a time.
	 */
	protected SimpleDateFormat  sdformat     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
    private static CLoger cloger                 = new CLoger();
	
    /**
     * Leaves conn null; getConnection must be called before any query method.
     */
    public DbConnection()  throws Exception{        
    }   
	
    /**     
     * @param connectionKey
     */
    public DbConnection(String connectionKey)  throws Exception{ 
    	
    	// Opens the connection first, then loads the product info; any failure in either step is
    	// logged and rethrown as a generic "<key> DB Connection error".
    	ConnectionKey    = connectionKey;
    	
    	cloger.debug("execut DbConnection.getConnection start");
    	
    	try{
    		Generator gen = new Generator();
    		conn = gen.getConnection(connectionKey);
    		
		    DatabaseInfo m_DbmsInfo = new DatabaseInfo();
		    
		    // A false return means the key has no database info; its message is thrown and then
		    // replaced by the catch below.
		    if (!m_DbmsInfo.getDatabaseInfoMap(connectionKey)) {
			   throw new Exception(m_DbmsInfo.getErrorMessage()); 
		    } else {
			    m_IsTransaction = this.isTransactionDB(m_DbmsInfo.getProductNo());	
			    m_Product       = m_DbmsInfo.getProductNo();
		    }
    	}catch(Exception error){
    		cloger.error(error);
    		throw new Exception(connectionKey + " DB Connection error");
    	}
    }
    
    
    /**
     * Opens a connection only when none exists yet; on an instance that is already connected, id
     * is ignored and the product settings stay as they were.
     */
    public DbConnection getConnection(String id) throws Exception{
    	
    	cloger.debug("execute DbConnection.getConnection start");
    	
    	try{
    		 if(conn ==  null) {
    			Generator gen = new Generator();
    			conn = gen.getConnection(id);
	    			
			    DatabaseInfo m_DbmsInfo = new DatabaseInfo();
			    
			    if (!m_DbmsInfo.getDatabaseInfoMap(id)) {
				   throw new Exception(m_DbmsInfo.getErrorMessage()); 
			    } else {
				    m_IsTransaction = this.isTransactionDB(m_DbmsInfo.getProductNo());	
				    m_Product       = m_DbmsInfo.getProductNo();
			    }    		 
    		 }
    		 
    		// Returns this so a caller can chain a query straight after connecting.
    		return this;
    	}catch(Exception error){
    		cloger.error(error);    		
    		throw new Exception(id + " DB Connection error");
    	}
    }
    
	/**
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public ResultSet ExecuteGetResult(String sql) throws Exception{
		// Hands back the live result set; its statement stays open in pstmt until a later query
		// replaces it or DisConnect closes it.
		cloger.debug("execute DbConnection.ExecuteGetResult start");
		try{
			pstmt   = conn.prepareStatement( sql );
			rs = pstmt.executeQuery();
		}catch(Exception error){
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}
		return rs;
	}
	
    /**
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public DataTable Execute(String sql) throws Exception{
		// Runs a query and copies every row into a DataTable: a Columns element with one Column
		// per result column, then a Rows element whose Row entries hold one Data text node per
		// column.
		cloger.debug("execute DbConnection.Execute start");
		ResultSetMetaData resultmeta        = null;
	
		try{
			
			pstmt   = conn.prepareStatement( sql );

			rs = pstmt.executeQuery();
			resultmeta = rs.getMetaData();
			
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();

			Document doc = parser.newDocument();
			// Name and Caption are left empty; the DataTable built from this element takes its
			// metadata from here.
			Element root = doc.createElement("DataTable");
			root.setAttribute("Name", "");
			root.setAttribute("Caption", "");
			
			doc.appendChild(root);
			
		// Columns 
			Element Columns = doc.createElement("Columns");
			// Reused across both loops; columnScale matters only for floating-point columns.
			int    columnType  = 0;
			int    columnScale = 0;
			for(int ii=1; ii <= resultmeta.getColumnCount(); ii++) {
				Element Column = doc.createElement("Column");

				Column.setAttribute("Name", resultmeta.getColumnLabel(ii));
				Column.setAttribute("Caption", "");
				// Every column gets KeyType 2 here, since the query result carries no key
				// information.
				Column.setAttribute("KeyType", Integer.toString(2));
				
				// Only numeric SQL types get DataType 0; all character, date, time and unlisted
				// types become 1, so the DataTable treats them as text.
				columnType  = resultmeta.getColumnType(ii);
				
				// CHAR
				if (columnType == java.sql.Types.CHAR ||
				    columnType == java.sql.Types.VARCHAR ||
					columnType == java.sql.Types.LONGVARCHAR ||	
					columnType == java.sql.Types.LONGNVARCHAR ||
					columnType == java.sql.Types.NCHAR ||
					columnType == java.sql.Types.NVARCHAR ||
					columnType == java.sql.Types.ROWID ||
					columnType == java.sql.Types.BIT ||
					columnType == java.sql.Types.NULL  ||
					columnType == java.sql.Types.BOOLEAN ||
					columnType == java.sql.Types.OTHER ||
					columnType == java.sql.Types.CLOB ||
					columnType == java.sql.Types.NCLOB) {
	
					Column.setAttribute("DataType", Integer.toString(1));
				// NUMBER
				} else if (columnType == java.sql.Types.NUMERIC ||
						   columnType == java.sql.Types.DECIMAL  ||
						   columnType == java.sql.Types.INTEGER   ||
						   columnType == java.sql.Types.BIGINT    ||
						   columnType == java.sql.Types.SMALLINT  ||
						   columnType == java.sql.Types.TINYINT   ||
						   columnType == java.sql.Types.DOUBLE    ||
						   columnType == java.sql.Types.FLOAT     ||
						   columnType == java.sql.Types.REAL ) {
					
					Column.setAttribute("DataType", Integer.toString(0));
					
					// TIME
				} else if (columnType == 9 ||
						   columnType == java.sql.Types.DATE ||
						   columnType == java.sql.Types.TIMESTAMP ||
						   columnType == java.sql.Types.TIME) {
				
					Column.setAttribute("DataType", Integer.toString(1));

				} else {
					Column.setAttribute("DataType", Integer.toString(1));
				}

				Columns.appendChild(Column);
			}

			root.appendChild(Columns);
			
			Element Rows = doc.createElement("Rows");
			// Row Index is 1-based and follows the order of the result set.
			int idx = 1;
			// Rows read from the database get an empty RowState, unlike rows that callers mark as
			// new, updated or deleted.
			String RowState = "";
			if (rs != null){
				while(rs.next()){
					Element Row   = doc.createElement("Row");
					Row.setAttribute("Index", Integer.toString(idx));
					Row.setAttribute("RowState", RowState);
					
					Element Datas = doc.createElement("Datas");
					
					// Column
					Element Data  = null;

					// Each column is read as text; NULL always becomes an empty string, so NULL
					// and an empty string look the same in the table.
					for(int ii=1 ; ii<=resultmeta.getColumnCount(); ii++) {
						Data  = doc.createElement("Data");
						
						columnType = resultmeta.getColumnType(ii);
						switch (columnType){
						  case Types.FLOAT:
						  case Types.REAL:
						  case Types.DOUBLE:					  					  	
							  if (rs.getObject(ii) == null){
								  Data.setTextContent("");
							  } else {
								  
								  // For floating-point columns with a positive scale the double is
								  // rendered by Double.toString; for example, 2.5 becomes "2.5".
								  // Otherwise the driver's own string form is kept.
								  columnScale = resultmeta.getScale(ii);
								  if (columnScale > 0) { 
									  Data.setTextContent(Double.toString(rs.getDouble(ii)));
								  } else {
									  Data.setTextContent(rs.getString(ii));
								  }					
							  }
							  break;							
						case 9:
						case Types.DATE:
						case Types.TIME:
						case Types.TIMESTAMP:
							if (rs.getObject(ii) == null){
								Data.setTextContent("");
							} else {
								// Dates, times and timestamps are all read as a timestamp and
								// printed as "yyyy-MM-dd HH:mm:ss", so date-only columns show a
								// zero time.
								Data.setTextContent(sdformat.format(rs.getTimestamp(ii)));
							}
							break;
						// These two type codes are read as double and written with
						// Double.toString.
						case 100:
						case 101:
							if (rs.getObject(ii) == null){
								Data.setTextContent("");
							} else {										
								Data.setTextContent(Double.toString(rs.getDouble(ii)));
							}
							break;
						default:
							if (rs.getObject(ii) == null){
								Data.setTextContent("");
							} else {
								Data.setTextContent(rs.getString(ii));
							}
							break;							
						}

						Datas.appendChild(Data);

						// These appends run once per column, but appending a node that is already
						// in the tree moves it, so each Row ends up holding one Datas and appears
						// once in Rows; a query with no columns adds no Row.
						Row.appendChild(Datas);
						Rows.appendChild(Row);
					}
					
					idx++;
				}
			}		
			
			root.appendChild(Rows); 
			
			// The serialized XML is built only for the debug log below; the returned DataTable is
			// built from the DOM itself.
			TransformerFactory factory = TransformerFactory.newInstance();
            Transformer former = factory.newTransformer();
            // xml 선언부 생성하지 않음
            former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            // 들여쓰기 함.
            former.setOutputProperty(OutputKeys.INDENT, "yes");
			
			StringWriter sw = new StringWriter();
            StreamResult sr = new StreamResult(sw);
            DOMSource source = new DOMSource(doc);
            former.transform(source, sr);
            cloger.debug("result == " + sw.toString());

			// The DataTable wraps the root element.
			DataTable dataTable = new DataTable(root); 
            
			return (dataTable);

		}catch(Exception error){
			// Any failure, whether in SQL, DOM building or transforming, is reported as " SQL
			// Execute error" with the cause's message.
			error.printStackTrace();
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		}
	}
	
	
    /**
     * @param dtList
     * @param queryGen
     * @param sql
     * @param dataRow
     * @return
     * @throws Exception
     */
    public boolean executeExists(DataTable dtList, QueryGenerator queryGen, String sql, String dataRow) throws Exception {
        // Checks whether a row exists: it binds the row's primary-key values into sql, which is
        // expected to return a count in its first column, and reports true when that count is
        // above zero.
        String[] params = null;
        boolean result = false;
        int cnt = 0;
        int startColumn = 0;
        int idx = 0;
        
		try {

			// Leading index and state columns in the row string come before the data columns, so
			// startColumn skips them; for example, with both present, data column 0 is read from
			// params[2].
			if (dtList.IndexColumn > 0) {
				startColumn++;
			}
			if (dtList.StateColumn > 0) {
				startColumn++;
			}
			
			// The statement is stored in pstmt and closed in finally, so the field keeps a closed
			// statement after this call.
			pstmt   = conn.prepareStatement( sql );

			// Regardless of mode, "<@n@>" is appended before splitting because String.split drops
			// trailing empty fields; for example, "a|b|" yields only ["a","b"], but "a|b|<@n@>"
			// yields ["a","b","<@n@>"], and stripping the marker leaves a third, empty value.
			if ("A".equals(Separator)) {
				params = (dataRow + "<@n@>").split("\\" + DEFS.MTX_ColDelimiterAscii);
			} else if ("C".equals(Separator)) {
				params = (dataRow + "<@n@>").split("\\|");
			} else if ("S".equals(Separator)) {
				params = (dataRow + "<@n@>").split("<@t@>");
			} else if ("U".equals(Separator)) {
				// A delimiter longer than one character is used as a regular expression as given;
				// a single character gets a backslash prefix so a metacharacter such as "|"
				// matches literally.
				if (SeparatorChr.length() > 1) {
					params = (dataRow + "<@n@>").split(SeparatorChr);
				} else {
					params = (dataRow + "<@n@>").split("\\" + SeparatorChr);
				}
			} else {
				params = (dataRow + "<@n@>").split("\\|");
			}

			// The split always returns at least one element, because the appended marker is never
			// empty.
			int last = params.length - 1;
			params[last] = params[last].replace("<@n@>", "");
			
			// Only columns whose Constraint is "P" are bound, and they take positions 1, 2, … in
			// column order, so the placeholders in sql must list the key columns in that same
			// order.
			for(int ii=0;ii<dtList.Columns.length; ii++) {
				if ("P".equals( dtList.Columns[ii].Constraint) ) {
					idx++;
					queryGen.setPstmtData(pstmt, idx, params[ii + startColumn], dtList.Columns[ii].DataType, true, dtList.Columns[ii].Constraint, null);
				}
			}

			rs = pstmt.executeQuery();
							
			// An empty result, or a count of zero, leaves result false.
			if(rs.next()) {
				cnt = rs.getInt(1);
				if (cnt > 0) {
					result = true;
				}
			}
			rs.close(); 
			
			return result;			
			
		} catch(Exception error) {	
			error.printStackTrace();
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());			
		} finally {
			try { if (pstmt   != null) { pstmt.close();	} } catch (Exception ex) { }
		}   	
    }
	
	/**
     * @param sql
     * @throws Exception
     */
    public int ExecuteDML(String sql) throws Exception {
		
    	// Runs one statement without parameters and returns its affected row count; the statement
    	// is closed and the field cleared only on success.
    	try {
			pstmt   = conn.prepareStatement( sql );
			
			int cnt = pstmt.executeUpdate(); 
			pstmt.close();
			pstmt = null;
			
			return cnt;
			
		}catch(Exception error){
			cloger.error(error);			
			throw new Exception(" SQL ExecuteDML error \n" + error.getMessage());
		}
    }

	/**
	 * @param sql
	 * @param drRow
	 * @param dbtype
	 * @param clobColumn
	 * @throws Exception
	 */
	public void ExecuteDML(String sql, DataRow drRow, int dbtype, String clobColumn) throws Exception {

		// Writes a row with one large text column. The row's RowState picks the action ("N" or "U"
		// write the text, "D" runs sql as is); dbtype 1 streams through a CLOB locator, and any
		// other dbtype binds the text as a character stream. Other states do nothing.
		Writer                  writer  = null;
		Reader                  reader  = null;
		StringReader            sr      = null;
		String[]                arg     = null;
		String                  contents= null;
		String                  status  = null;
		int						rcnt    = 0;
		
		try {
			// RowState and the value of clobColumn must be non-null for "N" and "U", or the calls
			// below fail and the error is rethrown as " SQL Execute error".
			status = drRow.RowState;
			contents = drRow.getData(clobColumn);
			
			switch (dbtype) {
			case 1: // ORACLE

				if(status.equals("N") ||
				   status.equals("U"))
				{
					// For dbtype 1, sql holds two statements separated by "<@r@>": first the
					// insert or update, then a query that selects the row's CLOB column so it can
					// be written.
					arg = sql.split("<@r@>");
					cloger.core(" Insert/update sql  : " + arg[0]);
					
					pstmt = conn.prepareStatement(arg[0]);
					rcnt = pstmt.executeUpdate();
					pstmt.close();
					
					cloger.debug(" Insert/update result cnt   : " + rcnt);
					
					// The CLOB is written only when exactly one row was changed; any other count
					// skips the write without an error.
					if (rcnt == 1) {		
						
						cloger.core(" select fo update sql  : " + arg[1]);
						pstmt = conn.prepareStatement(arg[1]);
						rs = pstmt.executeQuery();
						if (rs.next()) {
							
							cloger.core(" rs.next   CLOB OPEN  ");
							cloger.core(" CLOB Buffer write   contents = " + contents);
							// The column is cast to oracle.sql.CLOB and filled through its
							// character output stream in chunks of 1024 characters; the writer is
							// closed in finally.
							CLOB clob = (CLOB)rs.getClob(clobColumn);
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
				// Delete runs the whole sql text, so for dbtype 1 it must not contain the "<@r@>"
				// marker.
				if(status.equals("D"))
				{
					pstmt = conn.prepareStatement(sql);
					pstmt.executeUpdate();					
				}
				break;
			default:
				cloger.debug(" Status : " + status);

				// For other dbtypes, sql must have exactly one placeholder, at position 1, which
				// receives the whole text with its length.
				if(status.equals("N") ||
				   status.equals("U")) {
					
					cloger.core(" Insert / update sql  : " + sql);
					pstmt = conn.prepareStatement(sql);
					sr = new StringReader(contents);
					pstmt.setCharacterStream(1, sr, contents.length());
					rcnt = pstmt.executeUpdate();
					pstmt.close();
				}
				if(status.equals("D"))
				{
					pstmt = conn.prepareStatement(sql);
					pstmt.executeUpdate();					
				}

				break;
			}
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception(" SQL Execute error \n" + error.getMessage());
		} finally {
			// Each resource is closed separately so that a failure in one close does not stop the
			// rest.
			try { if (sr      != null) { sr.close(); 		} } catch (Exception ex) { }
			try { if (pstmt   != null) { pstmt.close();		} } catch (Exception ex) { }
			try { if (reader  != null) { reader.close();	} } catch (Exception ex) { }
			try { if (writer  != null) { writer.close();	} } catch (Exception ex) { }
		}
	}
	
	
	/**
	 * @throws Exception
	 */
	public void BeginTrans()throws Exception{
		cloger.debug("DbConnection.BeginTrans start");
		try{
			// Turns auto-commit off only for transactional products; otherwise statements commit
			// as they run.
			if (m_IsTransaction) {
				
				if (conn.getAutoCommit()) {					
					conn.setAutoCommit(false);
				}
			}
		}catch(Exception error){
			cloger.error(error);
			throw new Exception("Transaction Begin error");
		}
	}
	
	/**
	 * @throws Exception
	 */
	public void CommitTrans()throws Exception
	{
		cloger.debug("DbConnection.CommitTrans start");
		
		try {
			// Commits, then restores auto-commit, so a new BeginTrans is needed before the next
			// transaction.
			if (m_IsTransaction) {
				conn.commit();

				if (!conn.getAutoCommit()) {					
					conn.setAutoCommit(true);
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Transaction Commit error");
		}
	}
	
	/**
	 * @throws Exception
	 */
	public void RollBackTrans() throws Exception {
		cloger.debug("DbConnection.RollBackTrans start");
		
		try {
			// Discards all uncommitted work and restores auto-commit, as CommitTrans does.
			if (m_IsTransaction) {
				conn.rollback();
				if (!conn.getAutoCommit()) {					
					conn.setAutoCommit(true);					
				}
			}			
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Transaction RollBack error");
		}
	}
	
	/**
	 * @throws Exception
	 */
	public void DisConnect() throws Exception {

		cloger.debug("execute DbConnection.DisConnect start");
		
		try {
			// A close failure here jumps to the catch; the finally block below repeats every close
			// and clears every field, so the object still ends up released.
			if(pstmt   != null) pstmt.close();
			if(pstmti  != null) pstmti.close();
			if(pstmtu  != null) pstmtu.close();
			if(pstmtd  != null) pstmtd.close();
			if(conn != null) conn.close();
			pstmt = null;
			conn = null;
		}catch(Exception error){
			cloger.error(error);
			throw new Exception("DB DisConnect error");
		}finally {
			cloger.info("CRUD Module DbConnection close  end");

	        try { if ((pstmt != null)) {pstmt.close();} pstmt = null;} catch (Exception ex) {}
	        try { if ((pstmti != null)){pstmti.close();} pstmti = null;} catch (Exception ex) {}
	        try { if ((pstmtu != null)){pstmtu.close();} pstmtu = null;} catch (Exception ex) {}
	        try { if ((pstmtd != null)){pstmtd.close();} pstmtd = null;} catch (Exception ex) {}
	        try { if ((conn != null))    {conn.close();} conn = null;} catch (Exception ex) {}
		}
	}

	
	/**
	 * @param resultMeta
	 * @throws SQLException
	 * @throws Exception
	 */
	public void getResultMeta(ResultSetMetaData resultMeta) throws SQLException, Exception {
		// Walks the result columns and builds a list of entries in the form ["name",""] separated
		// by commas; for example, columns ID and NAME give ["ID",""],["NAME",""].
		cloger.debug("execute DbConnection.getResultMeta start");
		String   temp                = null;
		String   name                = null;
		
		StringBuffer sb              = new StringBuffer(51200);
		
		try {			
			for(int ii = 1 ;resultMeta.getColumnCount() >= ii;ii++) {
				
				// A blank label is replaced by "col" plus the 1-based position; for example, an
				// unlabeled third column becomes "col3". Other labels are trimmed.
				temp = resultMeta.getColumnLabel(ii);
				
	    		if(Util.isEmptyType(temp)){
	    			name = new StringBuilder("col").append(ii).toString();
	    		} else {
	    			name = temp.trim();
	    		}			
								
				// CHAR
				switch (resultMeta.getColumnType(ii)) {
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:	
				case java.sql.Types.LONGNVARCHAR:
				case java.sql.Types.NCHAR:
				case java.sql.Types.NVARCHAR:
				case java.sql.Types.ROWID:
				case java.sql.Types.BIT:
				case java.sql.Types.NULL:
				case java.sql.Types.BOOLEAN:
				case java.sql.Types.OTHER:
				case java.sql.Types.CLOB:
				case java.sql.Types.NCLOB:
					// Character, numeric and date or time types all produce the same entry; column
					// types not listed here add nothing.
					if (ii == 1)
						sb.append("[\"").append(name).append("\",\"\"]");
					else
						sb.append(",[\"").append(name).append("\",\"\"]");

					break;
				// NUMBER
				case java.sql.Types.NUMERIC:
				case java.sql.Types.DECIMAL:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.FLOAT:
				case java.sql.Types.REAL:
				case java.sql.Types.TINYINT:
					if (ii == 1)
						sb.append("[\"").append(name).append("\",\"\"]");
					else
						sb.append(",[\"").append(name).append("\",\"\"]");

					break;
				// TIME
				case 9:
				case java.sql.Types.DATE:
				case java.sql.Types.TIMESTAMP:
				case java.sql.Types.TIME:
					if (ii == 1)
						sb.append("[\"").append(name).append("\",\"\"]");
					else
						sb.append(",[\"").append(name).append("\",\"\"]");

					break;
				default:
					break;
				}
			}
			
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (Exception error) {			
			cloger.error(error);
			throw error;
		} finally {
			if(sb != null) sb = null;
		}
	}
	
	
	/**
	 * @param queryGen
	 * @param dataTable
	 * @throws Exception
	 */
	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable) throws Exception {
		// Uses the table's own Name as the target table.
		String tableName = null;

		try {
			tableName = dataTable.Name;
			CreateBatch(queryGen, dataTable, tableName);
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		}
	}

	/**
	 * @param queryGen
	 * @param dataTable
	 * @param tableName
	 * @throws Exception
	 */
	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable, String tableName) throws Exception {

		// Releases any statements from an earlier batch before preparing new ones, so only one
		// table's batch is open per connection at a time.
		try {
			if(pstmti != null) {pstmti.close();}
			if(pstmtu != null) {pstmtu.close();}
			if(pstmtd != null) {pstmtd.close();}
			pstmti = null;
			pstmtu = null;
			pstmtd = null;
			
			// The tableName argument is replaced by dataTable.Name before the queries are built.
			tableName = dataTable.Name;
			
			iquery = queryGen.getBatchInsertQuery(dataTable, tableName);
			uquery = queryGen.getBatchUpdateQuery(dataTable, tableName);
			dquery = queryGen.getBatchDeleteQuery(dataTable, tableName);
			
			// A statement is prepared only for a non-empty query. The fetch size hint of 1000 is
			// applied where the driver accepts it; a driver that rejects it is ignored.
			if(!Util.isEmpty(iquery)){pstmti = conn.prepareStatement(iquery);try{pstmti.setFetchSize(1000);} catch (Exception e) {}}
			if(!Util.isEmpty(uquery)){pstmtu = conn.prepareStatement(uquery);try{pstmtu.setFetchSize(1000);} catch (Exception e) {}}
			if(!Util.isEmpty(dquery)){pstmtd = conn.prepareStatement(dquery);try{pstmtd.setFetchSize(1000);} catch (Exception e) {}}				

		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception(" Batch query generation error \n" + error.getMessage());
		}		
	}

	/**
	 * @param queryGen
	 * @param dataTable
	 * @throws Exception
	 */
	public void CreateBatchBig(QueryGenerator queryGen, DataTable dataTable, int pcode) throws Exception {
		// Passes the table's Name and pcode on to the four-argument version.
		String tableName = null;

		try {
			tableName = dataTable.Name;
			CreateBatchBig(queryGen, dataTable, tableName, pcode);
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		}
	}
	
	/**
	 * @param queryGen
	 * @param dataTable
	 * @param tableName
	 * @throws Exception
	 */
	public void CreateBatchBig(QueryGenerator queryGen, DataTable dataTable, String tableName, int pcode) throws Exception {

		// Same as CreateBatch, but it uses the Big variants of the query builders, passes pcode
		// through, keeps the given tableName and sets no fetch size.
		try {
			if (pstmti != null) {pstmti.close();}
			if (pstmtu != null) {pstmtu.close();}
			if (pstmtd != null) {pstmtd.close();}
			pstmti = null;
			pstmtu = null;
			pstmtd = null;
			
			iquery = queryGen.getBatchInsertQueryBig (  dataTable, tableName,  pcode);
			uquery = queryGen.getBatchUpdateQueryBig  (  dataTable, tableName, pcode);
			dquery = queryGen.getBatchDeleteQueryBig(  dataTable, tableName, pcode);

			if (!Util.isEmpty(iquery)) { pstmti  = conn.prepareStatement(iquery); }
			if (!Util.isEmpty(uquery)) { pstmtu  = conn.prepareStatement(uquery); }
			if (!Util.isEmpty(dquery)) { pstmtd  = conn.prepareStatement(dquery); }
			
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception(" Batch query generation error \n" + error.getMessage());
		}		
	}
	
	/**
	 * @param queryGen
	 * @param dataRow
	 * @param tableName
	 * @param executeType
	 * @throws Exception
	 */
	public void AddBatch(QueryGenerator queryGen, DataRow dataRow, String tableName, String executeType) throws Exception {
		
		// Queues one row on the matching statement, so CreateBatch or CreateBatchBig must run
		// first. A row with its own RowState ("N", "U", "D") follows that state; a row with an
		// empty state follows executeType. Any other state, or a missing query, queues nothing.
		try {
			if (Util.isEmpty(dataRow.RowState)) {
				if ("N".equals(executeType) && !Util.isEmpty(iquery)) {					
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
					pstmti.addBatch();				
				} else if ("U".equals(executeType) && !Util.isEmpty(uquery)) {					
					queryGen.setBatchUpdateParam(pstmtu, dataRow, tableName);
					pstmtu.addBatch();
				} else if ("D".equals(executeType) && !Util.isEmpty(dquery)) {					
					queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
					pstmtd.addBatch(); 
				}
			} else if (dataRow.RowState.equals("N") && !Util.isEmpty(iquery)) {
				queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
				pstmti.addBatch(); 
			} else if (dataRow.RowState.equals("U") && !Util.isEmpty(uquery)) {
				queryGen.setBatchUpdateParam(pstmtu, dataRow, tableName);
				pstmtu.addBatch(); 
			} else if (dataRow.RowState.equals("D") && !Util.isEmpty(dquery)) {
				queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
				pstmtd.addBatch(); 
			} 
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception(" Batch query add error \n" + error.getMessage());
		}	
	}
	
	/**
	 * @param queryGen
	 * @param dataRow
	 * @param dtList
	 * @param executeType
	 * @throws Exception
	 */
	public void AddBatch(QueryGenerator queryGen, String dataRow, DataTable dtList, String executeType) throws Exception {
		
		// Queues one delimited row string: "D" deletes, "C" inserts, "U" updates, and any other
		// executeType deletes (when a delete query exists) and then inserts, which replaces the
		// row.
		try {
			if ("D".equals(executeType) && !Util.isEmpty(dquery)) {
				queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
				pstmtd.addBatch();  
			} else if ("C".equals(executeType) && !Util.isEmpty(iquery)) {
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
				pstmti.addBatch(); 
			} else if ("U".equals(executeType) && !Util.isEmpty(uquery)) {
				queryGen.setBatchUpdateParam(pstmtu, dataRow, dtList);
				pstmtu.addBatch(); 
			} else {
				if (!Util.isEmpty(dquery)) {
					queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
					pstmtd.addBatch(); 
				}
				// This insert does not check iquery, so pstmti must have been prepared whenever
				// the replace path is used.
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
				pstmti.addBatch(); 
			} 

		} catch (Exception error) {			
			cloger.error(" Batch query add parameter error");
			cloger.error(error);
			throw error;
		}	
	}
	
	/**
	 * @param queryGen
	 * @param dataRow
	 * @param tableName
	 * @param executeType
	 * @throws Exception
	 */
	public void AddMerge(QueryGenerator queryGen, DataRow dataRow, String tableName, String executeType) throws Exception {
		
		// Queues one row as a merge, written as delete plus insert. Only "D" (from the RowState,
		// or from executeType when the state is empty) deletes alone; every other state, including
		// "N" and "U", deletes any old row and then inserts.
		try {
			if (Util.isEmpty(dataRow.RowState)) { 
				if ("D".equals(executeType) && !Util.isEmpty(dquery)) {					
					queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
					pstmtd.addBatch();
				} else {
					if (!Util.isEmpty(dquery)) {				
						queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
						pstmtd.addBatch();
					}
					
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
					pstmti.addBatch();
				}
			} else if (dataRow.RowState.equals("D") && !Util.isEmpty(dquery)) {
				queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
				pstmtd.addBatch();					
			} else {
				if (!Util.isEmpty(dquery)) {				
					queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
					pstmtd.addBatch();
				}				
				queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
				pstmti.addBatch();
			}

		} catch (Exception error) {			
			cloger.error("Merge query add parameter error");
			cloger.error(error);
			throw error;
		}	
	}

	/**
	 * @param queryGen
	 * @param dataRow
	 * @param dtList
	 * @param executeType
	 * @throws Exception
	 */
	public void AddMerge(QueryGenerator queryGen, String dataRow, DataTable dtList, String executeType) throws Exception {
		
		// Only binds parameters for one row and does not queue it; executeMerge must run the bound
		// statement before the next row is bound, or its values are overwritten.
		try {
			if ("D".equals(executeType) && !Util.isEmpty(dquery)) {
				queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
			} else if ("C".equals(executeType) && !Util.isEmpty(iquery)) {
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
			} else if ("U".equals(executeType) && !Util.isEmpty(uquery)) {
				queryGen.setBatchUpdateParam(pstmtu, dataRow, dtList);
			} else {
				if (!Util.isEmpty(dquery)) {
					queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
				}

				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
			} 
		} catch (Exception error) {			
			cloger.error("Merge query add parameter Error ");
			cloger.error(error);
			throw error;
		}	
	}

	
	/**
	 * @param queryGen
	 * @param dataRow
	 * @param dtList
	 * @param executeType
	 * @throws Exception
	 */
	public void AddParam(QueryGenerator queryGen, String dataRow, DataTable dtList, String executeType, int dbKind) throws Exception {
		
		// Binds one row through the Big parameter setters, passing dbKind; as with AddMerge, the
		// row is run one at a time by executeParam rather than queued.
		try {
			if ("D".equals(executeType) && !Util.isEmpty(dquery)) {
				queryGen.setBigDeleteParam(pstmtd, dataRow, dtList, dbKind);
			} else if ("C".equals(executeType) && !Util.isEmpty(iquery)) {
				queryGen.setBigInsertParam(pstmti, dataRow, dtList, dbKind);
			} else if ("U".equals(executeType) && !Util.isEmpty(uquery)) {
				queryGen.setBigUpdateParam(pstmtu, dataRow, dtList, dbKind);
			} else {
				if (!Util.isEmpty(dquery)) {
					queryGen.setBigDeleteParam(pstmtd, dataRow, dtList, dbKind);
				}

				queryGen.setBigInsertParam(pstmti, dataRow, dtList, dbKind);
			} 	
		} catch (Exception error) {			
			cloger.error(" Batch query add parameter error");
			throw error;
		}	
	}
	
	/**
	 * @throws Exception
	 */
	public void ExecuteBatch() throws Exception {
		// Deletes run first, then inserts, then updates, so a replace queued as delete plus insert
		// removes the old row before the new one is added.
		try {
			if (pstmtd != null  && !Util.isEmpty(dquery)) {
				pstmtd.executeBatch();
				pstmtd.clearBatch();
			}
			
			if (pstmti != null  && !Util.isEmpty(iquery)) {
				pstmti.executeBatch();
				pstmti.clearBatch();
			}
			
			if (pstmtu != null && !Util.isEmpty(uquery)) {
				pstmtu.executeBatch();
				pstmtu.clearBatch();
			}
			
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("  Batch query execute error \n" + error.getMessage());
		} finally {
	        // All three statements are closed and cleared, whether the run succeeds or fails, so
	        // CreateBatch must run again before more rows are added.
	        try { if ((pstmti != null))    {pstmti.close();} pstmti = null ;} catch (Exception ex) {}
	        try { if ((pstmtu != null))    {pstmtu.close();} pstmtu = null ;} catch (Exception ex) {}
	        try { if ((pstmtd != null))    {pstmtd.close();} pstmtd = null ;} catch (Exception ex) {}
		}	
	}

	/**
	 * @throws Exception
	 */
	public int executeBatch(String mod) throws Exception {
		// Runs the queued batch of just one statement chosen by mod ("D", "C" or "U") and leaves
		// it open for more rows; closeBatch releases it later.
		int cnt = 0;
		
		try {			
			if ((pstmtd != null) && "D".equals(mod)) {
				pstmtd.executeBatch();
				pstmtd.clearBatch();
			} else if ((pstmti != null) && "C".equals(mod)) {
				pstmti.executeBatch();
				pstmti.clearBatch();
			} else if ((pstmtu != null) && "U".equals(mod)) {
				pstmtu.executeBatch();
				pstmtu.clearBatch();
			}

		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("Batch execute error. \n" + error.getMessage());
		}
		return cnt;
	}

	/**
	 * @param mod
	 * @return
	 * @throws Exception
	 */
	public int executeMerge(String mod) throws Exception {
		// Runs the single bound statement chosen by mod and returns its row count; an unknown mod
		// or a missing statement returns 0.
		int result = 0;
		
		try {			
			if (pstmtd != null && "D".equals(mod)) {
				result = pstmtd.executeUpdate();
			}
			
			if (pstmti != null && "C".equals(mod)) {
				result = pstmti.executeUpdate();
			}
			
			if (pstmtu != null && "U".equals(mod)) {
				result = pstmtu.executeUpdate();
			}

		} catch (Exception error) {			
			cloger.error("Merge update/insert query execute Error ");
			cloger.error(error);
			throw error;
		}
		
		return result;
	}
	
	/**
	 * @param mod
	 * @param dbmsCode
	 * @param cnt
	 * @throws Exception
	 */
	public void executeParam(String mod, String dbmsCode, int cnt) throws Exception {

		// Runs the bound statement chosen by mod; cnt is the caller's row number, used only in the
		// error text, for example "DB [x] 15th Execute error."
		try {			
			if (pstmtd != null && "D".equals(mod)) {
				cnt = pstmtd.executeUpdate();
			} else if (pstmti != null && "C".equals(mod)) {
				cnt = pstmti.executeUpdate();
			} else if (pstmtu != null && "U".equals(mod)) {
				cnt = pstmtu.executeUpdate();
			}

		} catch (Exception error) {			
			cloger.error(new StringBuilder("DB[").append(dbmsCode).append("] ").append(cnt).append("th Execute error. ").append(error.getMessage()).toString());
			throw new Exception(new StringBuilder("DB [").append(dbmsCode).append("] ").append(cnt).append("th Execute error. ").append(error.getMessage()).toString());
		}
	}
	
	/**
	 * @param mod
	 * @param sqlText
	 * @throws Exception
	 */
	public void executeTransactionQuery(String mod, String sqlText) throws Exception {
		// Runs one statement with no parameters inside the caller's transaction; "PROCEDURE" goes
		// through a callable statement, and "QUERY" or any other mode through pstmt.
		try {
			if ("QUERY".equals(mod)) {
				pstmt = conn.prepareStatement(sqlText);
				pstmt.executeUpdate();
			} else if ("PROCEDURE".equals(mod)) {
				cstmt = conn.prepareCall(sqlText);
				cstmt.executeUpdate();
			} else {
				pstmt = conn.prepareStatement(sqlText);
				pstmt.executeUpdate();
			}
			
		} catch (Exception error) {
			cloger.error(new StringBuilder("Query Execute error. ").append(error.getMessage()).toString());
			throw new Exception(new StringBuilder("Query Execute error. ").append(error.getMessage()).toString());
		}
	}
	
	/**
	 * @throws Exception
	 */
	public void closeBatch() throws Exception {
		
		// Closes all three batch statements but keeps the field references.
		cloger.debug("execute DbConnection.closeBatch all");
		
		try {
			if (pstmtd != null) { pstmtd.close(); }
			if (pstmti != null) { pstmti.close(); } 
			if (pstmtu != null) { pstmtu.close(); }
						
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("  Batch pstmt close error \n" + error.getMessage());
		} 
	}
	
	/**
	 * @throws Exception
	 */
	public void closeBatch(String mod) throws Exception {
		
		// Closes only the statement chosen by mod; the others stay open.
		cloger.debug("execute DbConnection.closeBatch start");
		
		try {
			if (pstmtd != null && "D".equals(mod)) { pstmtd.close(); }
			if (pstmti != null && "C".equals(mod)) { pstmti.close(); } 
			if (pstmtu != null && "U".equals(mod))  { pstmtu.close(); } 			
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("  Batch pstmt close error \n" + error.getMessage());
		} 
	}

	/**
	 * @throws Exception
	 */
	public void closeMerge() throws Exception {
		
		// After closing, finally closes again where needed and clears all three fields, so a later
		// execute finds them null.
		cloger.debug("execute DbConnection.closeMerge all");
		
		try {
			if (pstmtd != null) { pstmtd.close(); }
			if (pstmti != null) { pstmti.close(); } 
			if (pstmtu != null) { pstmtu.close(); } 
						
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("Merge pstmt close all error \n" + error.getMessage());
		} finally {
	        try { if ((pstmti != null))    {pstmti.close();} pstmti = null ;} catch (Exception ex) {}
	        try { if ((pstmtu != null))    {pstmtu.close();} pstmtu = null ;} catch (Exception ex) {}
	        try { if ((pstmtd != null))    {pstmtd.close();} pstmtd = null ;} catch (Exception ex) {}
		}
	}

	/**
	 * @param mod
	 * @throws Exception
	 */
	public void closeMerge(String mod) throws Exception {
		
		// Closes only the statement that mod selects and keeps its reference.
		cloger.debug("execute DbConnection.closeMerge start");
		
		try {
			if (pstmtd != null && "D".equals(mod)) { pstmtd.close(); }
			if (pstmti != null && "C".equals(mod)) { pstmti.close(); } 
			if (pstmtu != null && "U".equals(mod))  { pstmtu.close(); } 			
		} catch (Exception error) {			
			cloger.error(error);
			throw new Exception("Merge pstmt close error \n" + error.getMessage());
		} 
	}
	

	/**
     * @param value
     */
    public void setSeparator(String value) {
        // Writes the static field, so the change applies to every instance.
        if(this.Separator != value) {
            this.Separator = value;
		}
	}

	/**
     * @param value
     */
    public void setSeparatorChr(String value) {
        // Also static; it is read only when Separator is "U".
        if(this.SeparatorChr != value) {
            this.SeparatorChr = value;
		}
	}	
	
	/**
	 * Decides m_IsTransaction from a product number; any code other than those listed gets
	 * transaction control.
	 */
	public boolean isTransactionDB(int code) throws Exception {
		boolean rvalue = true;
		
		try {
			// product codes that are run without transaction control
			if (code == 50 ||
				code == 54 ||
				code == 55 ||
				code == 56 ||
				code == 35 ||
				code == 51  ||
				code == 58) {
				
				rvalue = false;
			} else {
				rvalue = true;
			}	
			
		} catch (Exception e)  {
			// Falls back to transactional behavior if the check throws.
			rvalue = true;
		}
		
		return rvalue;
	}
}
