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

/**
 * Holds one connection plus the current statement, result set and three batch statements in
 * fields. Each call replaces them, so one instance cannot serve overlapping calls.
 */
public class DbConnection {
	//////////////////////////////////
	/////////// 필드 정의부
	//////////////////////////////////
	// DB connect 정보
	public String ConnectionKey;
	
	// 공통 변수 정의
	Connection conn = null;
	PreparedStatement 	pstmt = null;
	ResultSet  rs = null;
	
	// 일괄 처리를 위한 구문 선언
	PreparedStatement 	pstmti = null;
	PreparedStatement 	pstmtu = null;
	PreparedStatement 	pstmtd = null;
	
	// 일괄처리를 위한 SQL
	String iquery = null;
	String uquery = null;
	String dquery = null;

	// Transaction
	boolean m_IsTransaction = true;			// 트랜잭션 사용여부

	/**
	 * Static, so the chosen separator applies to every DbConnection; an unrecognised value is
	 * parsed as C.
	 */
	public static String Separator = "C";	// 구분자 (A: 아스키 구분 문자, C: '|', S: '<@t@>')
	/**
	 * Appended to each data row before splitting so that trailing empty fields survive; see
	 * executeExists.
	 */
	public final String NullStr = "@";
	
	// Date 데이터 변수
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	// 로그 서버 정의
	private static CLoger  cloger = new CLoger(); 
	
	//////////////////////////////////
	/////////// 생성자 정의부
	//////////////////////////////////
	public DbConnection() throws Exception {
	}
	public DbConnection(String pDbInfo) throws Exception {
		ConnectionKey = pDbInfo;
		
		cloger.debug("execut DbConnection.getConnection start");
		try {
			Generator gen = new Generator();
			conn = gen.getConnection(ConnectionKey);
			
			// Transaction 여부 체크
			DatabaseInfo m_DbmsInfo = new DatabaseInfo();	
			if(!m_DbmsInfo.getDatabaseInfoMap(pDbInfo)){
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}
			
			// Transaction 사용 여부
			this.m_IsTransaction = this.isTransactionDB(m_DbmsInfo.getProductNo());
			
		} catch (Exception error) {
			// Any failure, including an unknown key, is logged and rethrown as a generic
			// connection error that names only the key.
			cloger.error(error);
			throw new Exception(pDbInfo + " DB Connection error");	
		}
	}
	
	//////////////////////////////////
	/////////// 메소드 정의부
	//////////////////////////////////
	/**  ***************************************************************************************************
  	* DB 연결 생성 (연결이 없을 경우에만)
	* @param pDbInfo : DB Connect 정보 Key
	* @return 맵핑된 DbConnection 클래스
	*************************************************************************************************** */
	public DbConnection getConnection(String pDbInfo) throws Exception{
		cloger.debug("execute DbConnection.getConnection start");
		
		try {
			// An existing connection is reused as it is; pDbInfo is then ignored and ConnectionKey
			// is not updated.
			if(conn == null){
				Generator gen = new Generator();
				conn = gen.getConnection(pDbInfo);
				
				// Transaction 여부 체크
				DatabaseInfo m_DbmsInfo = new DatabaseInfo();	
				if(!m_DbmsInfo.getDatabaseInfoMap(pDbInfo)){
					throw new Exception(m_DbmsInfo.getErrorMessage());
				}
				
				// Transaction 사용 여부
				this.m_IsTransaction = this.isTransactionDB(m_DbmsInfo.getProductNo());
			}
			return this;
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception(pDbInfo + " DB Connection error");	
		}
	}
	
	/**  ***************************************************************************************************
  	* 일반 SQL 구문 실행
	* @param pQuery : SQL 구문
	* @return ResultSet
	*************************************************************************************************** */
	public ResultSet ExecuteGetResult(String pQuery) throws Exception {
		cloger.debug("execute DbConnection.ExecuteGetResult start");
		
		try {

			// SQL 실행
			pstmt = conn.prepareStatement(pQuery);
			// The result set and its statement stay open and are kept in fields; the next call on
			// this instance replaces them, and DisConnect closes only the latest pstmt.
			rs = pstmt.executeQuery();

		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception(" SQL Execute error \n" + error.getMessage());				
		}
		
		// 결과 반환
		return rs;
	}	
	
	/**  ***************************************************************************************************
  	* 일반 SQL 구문 실행
	* @param pQuery : SQL 구문
	* @return DataTable
	*************************************************************************************************** */
	public DataTable Execute(String pQuery) throws Exception {
		cloger.debug("execute DbConnection.Execute start");
		
		ResultSetMetaData resultmeta = null;
		
		try {

			// SQL 실행
			pstmt = conn.prepareStatement(pQuery);
			rs = pstmt.executeQuery();
			resultmeta = rs.getMetaData();
			
			// 테이블 Xml 구조로 만들기
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder parser = docBuilderFactory.newDocumentBuilder();
			Document doc = parser.newDocument();
			Element root = doc.createElement("DataTable");

			// 컬럼명 바인딩
			root.setAttribute("Name", "");
			root.setAttribute("Caption", "");
			doc.appendChild(root);
			
			// 컬럼 정보 추가
			Element Columns = doc.createElement("Columns");
			for(int ii = 1; ii <= resultmeta.getColumnCount(); ii++){
				Element Column = doc.createElement("Column");
				Column.setAttribute("Name",resultmeta.getColumnLabel(ii));	
				Column.setAttribute("Caption","");
				// KeyType is always 2 and Caption always empty; only Name and DataType come from
				// the metadata.
				Column.setAttribute("KeyType", Integer.toString(2));
				
				// 데이터 타입 설정 (0: 숫자형, 1: 문자형)
				switch(resultmeta.getColumnType(ii)){
					case  -16: 		// LONGNVARCHAR
					case  -15: 		// NCHAR
					case  -9:  		// NVARCHAR
					case  -8:  		// ROWID
					case  -7:  		// BIT
					case  -1:  		// LONGVARCHAR
					case  0:   		// NULL
					case  1:   		// CHAR
					case  12:  		// VARCHAR
					case  16:  		// BOOLEAN
					case  1111:		// OTHER
					case  2005:		// CLOB
					case  2011:		// NCLOB
						Column.setAttribute("DataType", Integer.toString(1));
						break;
					case  -6:  		// TINYINT
					case  -5:  		// BIGINT
					case  2:   		// NUMERIC
					case  3:   		// DECIMAL
					case  4:   		// INTEGER
					case  5:   		// SMALLINT
					case  6:   		// FLOAT
					case  7:   		// REAL
					case  8:   		// DOUBLE
						Column.setAttribute("DataType", Integer.toString(0));
						break;
					case  9:
					case  91:  		// DATE
					case  92:  		// TIME
					case  93:  		// TIMESTAMP
						Column.setAttribute("DataType", Integer.toString(1));
						break;
					default:		
						Column.setAttribute("DataType", Integer.toString(1));
						break;
				}
				Columns.appendChild(Column);
			}
			root.appendChild(Columns);
			
			// 기본 데이터 정보
			Element Rows = doc.createElement("Rows");
			
			// Index 번호 지정
			int idx = 1;
			String RowState = "";
		
			// 전달 Data 추가
			if(rs != null){
				while(rs.next()){
					// Row 추가
					Element Row = doc.createElement("Row");	
					// Index counts fetched rows from 1, and RowState is always empty.
					Row.setAttribute("Index", Integer.toString(idx));				
					Row.setAttribute("RowState", RowState);	
					
					// Data 추가
					Element Datas = doc.createElement("Datas");	
					for(int ii = 1; ii <= resultmeta.getColumnCount(); ii++){
						Element Data = doc.createElement("Data");	
						
						switch(resultmeta.getColumnType(ii)){
						case  6: 			// FLOAT
						case  7:       		// REAL
						case  8:     		// DOUBLE
							// SQL NULL is written as empty text, so it cannot be told apart from
							// an empty string in the result.
							if(rs.getObject(ii) == null){
								Data.setTextContent("");
							}else{
								// With a positive scale the value goes through double, so 1.50
								// becomes "1.5"; otherwise the driver's string form is kept.
								if(resultmeta.getScale(ii) > 0){
									Data.setTextContent(rs.getDouble(ii) + "");
								}else{
									Data.setTextContent(rs.getString(ii));
								}
							}
							break;	
						case  9:
						case  91: 	       // DATE
						case  92:        // TIME
						case  93:    // TIMESTAMP
							if(rs.getObject(ii) == null){
								Data.setTextContent("");
							}else{
								// All date and time columns are read as timestamps and printed
								// with sdformat, in the yyyy-MM-dd HH:mm:ss pattern.
								Data.setTextContent(this.sdformat.format(rs.getTimestamp(ii)));		
							}
							break;
						case  100:		// Oracle BINARY_FLOAT
						case  101:		// Oracle BINARY_DOUBLE
							if(rs.getObject(ii) == null){
								Data.setTextContent("");
							}else{
								Data.setTextContent(rs.getDouble(ii) + "");
							}
							break;
			           	default:
			           	    	if(rs.getObject(ii) == null){
			           	    		Data.setTextContent("");
								}else{
									Data.setTextContent(rs.getString(ii));
								}
			                    break;
						}
						
						Datas.appendChild(Data);
						Row.appendChild(Datas);
						Rows.appendChild(Row);
					}
					idx++;
				}
			}
			root.appendChild(Rows);
						
			// 문서 생성
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer former = factory.newTransformer();
			former.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			former.setOutputProperty(OutputKeys.INDENT, "yes");	
			StringWriter sw = new StringWriter();
	        	StreamResult sr = new StreamResult(sw);
	        	DOMSource source = new DOMSource(doc);
			former.transform(source,sr);
			cloger.debug("result == "+ sw.toString());

			// 리스트 값 전달
			DataTable dataTable = new DataTable(root);

			// 결과 반환
			return dataTable;
			
		} catch (Exception error) {
			error.printStackTrace();
			cloger.error(error);	
			throw new Exception(" SQL Execute error \n" + error.getMessage());				
		}
	}

	/**  ***************************************************************************************************
  	* PRIMARY KEY를 이용한 자료 중복체크(INSERT 전에 일반 SELECT 구문으로 실행)
	* @param dtList : Key를 포함하고 있는 File Dfo
	* @param queryGen : 쿼리 생성 클래스 
	* @param pQuery : Key를 포함한 SELECT 구문
	* @param dataRow : Key가 포함된 자료 문자열
	* @return true : 중복, false
	*************************************************************************************************** */
	public boolean executeExists(DataTable dtList, QueryGenerator queryGen, String pQuery, String dataRow) throws Exception {
		
		String[] params = null;
		boolean rs_Exists = false;
	
		int cnt = 0;
		// Number of leading fields in dataRow that are not table columns, one each for the index
		// and state columns when present. With both present it is 2, so column 0 is read from
		// params[2].
		int startColumn = 0;
		int idx = 0;	
		
		try {

			// 데이터 파싱(우선 Key의 자료만 확인
			if(dtList.IndexColumn > 0) startColumn++;
			if(dtList.StateColumn > 0) startColumn++;
			
			// SQL 실행
			pstmt = conn.prepareStatement(pQuery);

			// 데이터 파싱
			if("A".equals(this.Separator)){
				// String.split drops trailing empty fields, so NullStr is appended first: "a|b|"
				// becomes "a|b|@", splits into a, b and @, and the last column keeps its place.
				params = (dataRow + this.NullStr).split("\\" + DEFS.MTX_ColDelimiterAscii);		
			}else if("C".equals(this.Separator)){
				params = (dataRow + this.NullStr).split("\\|");
			}else if("S".equals(this.Separator)){		
				params = (dataRow + this.NullStr).split("<@t@>");
			}else{
				params = (dataRow + this.NullStr).split("\\|");
			}
			
			// 마지막 @ 반환
			int last = params.length-1;
			// Stripping the marker turns the last field back into its real value, so an empty
			// trailing column binds as an empty string instead of going missing.
			params[last] = params[last].replace("@","");		
			
			// 자료 셋팅
			for(int ii = 0; ii < dtList.Columns.length; ii++){
				// Only primary-key columns are bound, numbered from 1 in column order, so pQuery
				// must list its key placeholders in that same order and return a count as its
				// first column.
				if("P".equals(dtList.Columns[ii].Constraint)){
					idx++;
					queryGen.setPstmtData(pstmt, idx, params[ii + startColumn], dtList.Columns[ii].DataType, true, dtList.Columns[ii].Constraint, null);
				}	
			}

			// SQL 실행
			rs = pstmt.executeQuery();
			// A count above zero means the key exists; no row or a zero count means it does not.
			if(rs.next()){
				cnt = rs.getInt(1);
				if(cnt > 0) rs_Exists = true;
			}
			rs.close();	
			
			// 결과 반환
			return rs_Exists;
			
		} catch (Exception error) {
			error.printStackTrace();
			cloger.error(error);	
			throw new Exception(" SQL Execute error \n" + error.getMessage());				
		} finally{
			try{ if(pstmt != null) pstmt.close(); }catch(Exception ef){}
		}
	}		

	
	/**  ***************************************************************************************************
  	* SQL 구문 실행(INSERT/UPDATE/DELETE)
	* @param pStatement : SQL 구문
	* @return 성공 건수
	*************************************************************************************************** */
	public int ExecuteDML(String pStatement) throws Exception {
		
		try {

			pstmt = conn.prepareStatement(pStatement);
			int cnt = pstmt.executeUpdate();
			pstmt.close();
			pstmt = null;
			
			// 결과 반환
			return cnt;
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception(" SQL ExecuteDML error \n" + error.getMessage());				
		}		
	}

	/**  ***************************************************************************************************
  	* Clob 설정을 사용하기 위한 SQL 구문 
	* @param pStatement : SQL 구문 (1: Insert/Update 구문과 SELECT FOR UPDATE 구문을 <@r@>로 연결)
	* @param drRow : 자료 로우 DFO
	* @param dataType : DB Type
	* @param clobColumn : Clob 컬럼명
	*************************************************************************************************** */
	public void ExecuteDML(String pStatement, DataRow drRow, int dataType, String clobColumn) throws Exception {
		
		Writer writer = null;
		Reader reader = null;
		StringReader sr = null;
		
		String[] arg = null;	
		String   contents = null;	
		String   status = null;	

		int rcnt = 0;

		try {

			// 상태값 설정
			status = drRow.RowState;
			// status must be N, U or D; any other value runs nothing.
			contents = drRow.getData(clobColumn);				
		
			// DB 타입별 설정
			switch(dataType){
			case 1:

				// 자료 삽입 또는 수정
				if(status.equals("N") || status.equals("U")){
					// pStatement holds two statements joined by <@r@>: the INSERT or UPDATE first,
					// then the SELECT FOR UPDATE that returns the CLOB column to fill.
					arg = pStatement.split("<@r@>");
					
					// Insert or Update 구분
					cloger.core(" Insert/update sql  : " + arg[0]);
					pstmt = conn.prepareStatement(arg[0]);
					rcnt = pstmt.executeUpdate();
					pstmt.close();
					cloger.debug(" Insert/update result cnt   : " + rcnt);

					// Clob 설정
					if(rcnt == 1){
	
						// Reached only when exactly one row was changed; with zero or several rows
						// the CLOB column is left as the first statement set it.
						cloger.core(" select fo update sql  : " + arg[1]);
						pstmt = conn.prepareStatement(arg[1]);						
						rs = pstmt.executeQuery();
						if(rs.next()){
							cloger.core(" rs.next   CLOB OPEN  ");
							cloger.core(" CLOB Buffer write   contents = " + contents);
							CLOB clob = (CLOB)rs.getClob(clobColumn);
							// The content is streamed into the locator returned by the locking
							// SELECT, up to 1024 characters at a time; the writer is closed in the
							// finally block.
							writer = clob.getCharacterOutputStream();
							reader = new CharArrayReader(contents.toCharArray());
							char[] buffer = new char[1024];
							int read = 0;
							while((read = reader.read(buffer, 0, buffer.length))!= -1){
								writer.write(buffer, 0, read);
							}					
						}
						rs.close();
					}
				}
				// 자료 삭제
				if(status.equals("D")){
					// A delete runs the whole pStatement as one statement, without splitting on
					// <@r@>.
					pstmt = conn.prepareStatement(pStatement);
					pstmt.executeUpdate();
				}				
				break;
			default:			
				cloger.debug(" Status : " + status);
				// 자료 삽입 또는 수정
				if(status.equals("N") || status.equals("U")){
	
					cloger.core(" Insert / update sql  : " + pStatement);
					pstmt = conn.prepareStatement(pStatement);	
					sr = new StringReader(contents);								
					// For other database types the content is bound as a character stream to the
					// first placeholder, so the statement must put its CLOB parameter first.
					pstmt.setCharacterStream(1, sr, contents.length());	
					rcnt = pstmt.executeUpdate();
					pstmt.close();
				}				
				// 자료 삭제
				if(status.equals("D")){
					pstmt = conn.prepareStatement(pStatement);
					pstmt.executeUpdate();
				}				
				break;				
			}

		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception(" SQL Execute error \n" + error.getMessage());				
		} finally{
			try{ if(sr != null) sr.close();}catch(Exception ef){}
			try{ if(pstmt != null) pstmt.close();}catch(Exception ef){}
			try{ if(reader != null) reader.close();}catch(Exception ef){}
			try{ if(writer != null) writer.close();}catch(Exception ef){}
		}		
	}	
	
	/**  ***************************************************************************************************
  	* Transaction Begin
	*************************************************************************************************** */
	public void BeginTrans() throws Exception {
		cloger.debug("DbConnection.BeginTrans start");
		
		try {
			// Products that isTransactionDB marks as non-transactional skip this and stay in
			// auto-commit, which also makes CommitTrans and RollBackTrans no-ops for them.
			if(this.m_IsTransaction){
				if(conn.getAutoCommit()){
					conn.setAutoCommit(false);
				}
			}
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Transaction Begin error");	
		}
	}
	
	/**  ***************************************************************************************************
  	* Transaction Commit
	*************************************************************************************************** */
	public void CommitTrans() throws Exception {
		cloger.debug("DbConnection.CommitTrans start");
		
		try {
			if(this.m_IsTransaction){
				// Auto-commit is switched back on after the commit, so every transaction needs its
				// own BeginTrans call.
				conn.commit();
				if(!conn.getAutoCommit()) {
					conn.setAutoCommit(true);
				}
			}			
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Transaction Commit error");	
		}
	}	

	/**  ***************************************************************************************************
  	* Transaction Rollback
	*************************************************************************************************** */
	public void RollBackTrans() throws Exception {
		cloger.debug("DbConnection.RollBackTrans start");
		
		try {
			if(this.m_IsTransaction){
				// As in CommitTrans, auto-commit is restored, so later statements commit one by
				// one until the next BeginTrans.
				conn.rollback();
				if(!conn.getAutoCommit()) {
					conn.setAutoCommit(true);
				}
			}			
		} catch (Exception error) {
			cloger.error(error);
			throw new Exception("Transaction RollBack error");	
		}
	}		
	
	/**  ***************************************************************************************************
  	* DB 로그아웃 (전송구문 및 연결 종료)
	*************************************************************************************************** */
	public void DisConnect() throws Exception {
		cloger.debug("execute DbConnection.DisConnect start");
		
		try {
			if(pstmt != null) pstmt.close();
			if(pstmti != null) pstmti.close();	
			if(pstmtu != null) pstmtu.close();		
			if(pstmtd != null) pstmtd.close();	
			if(conn != null)   conn.close();

			// 데이터 참조 변수 제거
			pstmt = null;
			conn = null;
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception("DB DisConnect error");		
		} finally {
			cloger.info("CRUD Module DbConnection close  end");
			// Every close is repeated and every field cleared here, so a failure part way through
			// the try block still releases the rest; closing an already closed JDBC object has no
			// effect.
			try{ if(pstmt != null) pstmt.close(); pstmt = null; }catch(Exception ef){}
			try{ if(pstmti != null) pstmti.close(); pstmti = null;}catch(Exception ef){}
			try{ if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ef){}
			try{ if(pstmtd != null) pstmtd.close(); pstmtd = null;}catch(Exception ef){}
			try{ if(conn != null) conn.close(); conn = null; }catch(Exception ef){}
		}
	}		
	
	/**  ***************************************************************************************************
  	* Result SET Table의 메타정보 추출
	* @param resultMeta : 결과 메타정보
	*************************************************************************************************** */
	public void getResultMeta(ResultSetMetaData resultMeta) throws SQLException, Exception {
		cloger.debug("execute DbConnection.getResultMeta start");

		String temp = null;
		String name = null;
		StringBuffer buffer = new StringBuffer(51200);

		try {
			for (int ii = 1; resultMeta.getColumnCount() >= ii; ii++) {
				
				// 컬럼 명과 사이즈 설정
				temp = resultMeta.getColumnLabel(ii);
				// An empty column label falls back to col plus the column number, for example
				// col3.
				if(Util.isEmptyType(temp)) name = "col" + ii;
				else name = temp.trim();

				// 데이터 타입별 설정
				switch (resultMeta.getColumnType(ii)) {
					case  -16: 		// LONGNVARCHAR
					case  -15: 		// NCHAR
					case  -9:  		// NVARCHAR
					case  -8:  		// ROWID
					case  -7:  		// BIT
					case  -1:  		// LONGVARCHAR
					case  0:   		// NULL
					case  1:   		// CHAR
					case  12:  		// VARCHAR
					case  16:  		// BOOLEAN
					case  1111:		// OTHER
					case  2005:		// CLOB
					case  2011:		// NCLOB
						if(ii == 1) buffer.append("[\"" +name+  "\",\"\"]");
						else buffer.append(",[\"" +name+  "\",\"\"]");
						break;
					case  -6:  		// TINYINT
					case  -5:  		// BIGINT
					case  2:   		// NUMERIC
					case  3:   		// DECIMAL
					case  4:   		// INTEGER
					case  5:   		// SMALLINT
					case  6:   		// FLOAT
					case  7:   		// REAL
					case  8:   		// DOUBLE
						if(ii == 1) buffer.append("[\"" + name +"\",\"\"]");
						else buffer.append(",[\"" + name +"\",\"\"]");
						break;
					case  9:
					case  91:  		// DATE
					case  92:  		// TIME
					case  93:  		// TIMESTAMP
						if(ii == 1) buffer.append("[\"" +name+  "\",\"\"]");
						else buffer.append(",[\"" +name+  "\",\"\"]");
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
		} finally{
			if (buffer != null) buffer = null;
		}
	}	

	/**  ***************************************************************************************************
  	* PreparedStatement 전송구문을 이용한 Bulk 처리
	* @param queryGen : 쿼리 생성 클래스
	* @param dataTable : DataSet에 포함된 Table DFO
	*************************************************************************************************** */
	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable) throws Exception {

		String tableName = null;
		
		try {

			tableName = dataTable.Name;
			this.CreateBatch(queryGen, dataTable, tableName);
		} catch (Exception error) {
			cloger.error(error);	
			throw error;
		} 
	}
	
	/**  ***************************************************************************************************
  	* PreparedStatement 전송구문을 이용한 Bulk 처리(Insert / Update / Delete 구문 생성)
	* @param queryGen : 쿼리 생성 클래스
	* @param dataTable : DataSet에 포함된 Table DFO
	* @param tableName : 테이블 명 (dataTable.Name으로 대체됨)
	**************************************************************************************************** */
	public void CreateBatch(QueryGenerator queryGen, DataTable dataTable,  String tableName) throws Exception {

		try {

			// 일괄 처리 쿼리 생성 구문
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();
			if(pstmtd != null) pstmtd.close();	
			this.pstmti = null;
			this.pstmtu = null;
			this.pstmtd = null;

			// 테이틀 명 설정
		    	tableName = dataTable.Name;

			// 일괄처리 구문 생성
			this.iquery = queryGen.getBatchInsertQuery(dataTable, tableName);
			this.uquery = queryGen.getBatchUpdateQuery(dataTable, tableName);
			this.dquery = queryGen.getBatchDeleteQuery(dataTable, tableName);

			// 데이터 전송
			if (!Util.isEmpty(this.iquery)){
		    	this.pstmti = conn.prepareStatement(this.iquery);
		   		pstmti.setFetchSize(1000);			// 버퍼 Data 수 설정
			}
			if (!Util.isEmpty(this.uquery)){
		    		this.pstmtu = conn.prepareStatement(this.uquery);
		    		pstmtu.setFetchSize(1000);			// 버퍼 Data 수 설정
			}
			if (!Util.isEmpty(this.dquery)){
		    		this.pstmtd = conn.prepareStatement(this.dquery);	
		    		pstmtd.setFetchSize(1000);			// 버퍼 Data 수 설정
			}
		    	    
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception(" Batch query generation error \n" + error.getMessage());		
		} 
	}
	
	/**  ***************************************************************************************************
  	* 전송구문 추가처리 
	* DataRow에 상태값(RowState)이 있으면 상태값 기준, 없으면 executeType 기준으로 처리
	* @param queryGen : 쿼리 생성 클래스
	* @param dataRow : 자료 로우 DFO
	* @param tableName : Table 명
	* @param executeType : 실행 서비스구분 (N: Insert, U: Update, D: Delete)
	**************************************************************************************************** */
	public void AddBatch(QueryGenerator queryGen, DataRow dataRow, String tableName, String executeType) throws Exception {

		// A non-empty RowState overrides executeType. A row whose state or type matches no
		// prepared query is skipped without error.
		try {
			// 서비스 실행에 관한 설정 정의
			if(Util.isEmpty(dataRow.RowState)){

				// 전달되는 execute Type 방향으로 구현
				if("N".equals(executeType) && !Util.isEmpty(this.iquery)){
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
			    		pstmti.addBatch();				// Batch 설정					
				}else if("U".equals(executeType) && !Util.isEmpty(this.uquery)){
					queryGen.setBatchUpdateParam(pstmtu, dataRow, tableName);
			    		pstmtu.addBatch();				// Batch 설정					
				}else if("D".equals(executeType) && !Util.isEmpty(this.dquery)){
			    		queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
			    		pstmtd.addBatch();				// Batch 설정						
				}
			}else{
				// DataRow 상태값을 기준으로
				if(dataRow.RowState.equals("N") && !Util.isEmpty(this.iquery)){
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
			    		pstmti.addBatch();				// Batch 설정					
				}else if(dataRow.RowState.equals("U") && !Util.isEmpty(this.uquery)){
					queryGen.setBatchUpdateParam(pstmtu, dataRow, tableName);
			    		pstmtu.addBatch();				// Batch 설정					
				}else if(dataRow.RowState.equals("D") && !Util.isEmpty(this.dquery)){
			    		queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
			    		pstmtd.addBatch();				// Batch 설정						
				}		
			}

		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception(" Batch query add error \n" + error.getMessage());		
		} 
	}
	
	/**  ***************************************************************************************************
  	* Insert / update / delete 처리 구문(실행구문을 구분하여 설정함, 강제 설정)
	* @param queryGen : 쿼리 생성 클래스
	* @param dataRow : 자료 문자열
	* @param dtList : Table Infomation DFO
	* @param executeType : D: Delete, C: Insert, U: Update, 그외 삭제 후 재삽입 처리
	**************************************************************************************************** */
	public void AddBatch(QueryGenerator queryGen, String dataRow, DataTable dtList, String executeType) throws Exception {
	  
		try {

			// 서비스 구분자 설정
			if("D".equals(executeType) && !Util.isEmpty(this.dquery)){
			    queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
			    pstmtd.addBatch();			// 기존 DB값 삭제
			}else if("C".equals(executeType) && !Util.isEmpty(this.iquery)){
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
				pstmti.addBatch();
			}else if("U".equals(executeType) && !Util.isEmpty(this.uquery)){
				queryGen.setBatchUpdateParam(pstmtu, dataRow, dtList);
				pstmtu.addBatch();
			}else{
				// 기본 설정
				if(!Util.isEmpty(this.dquery)){
					queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
					pstmtd.addBatch();
				}
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
				pstmti.addBatch();
			}
			
		} catch (Exception error) {
			cloger.error(" Batch query add parameter error");	
			cloger.error(error);	
			throw error;
		} 
	}	
	
	/**  ***************************************************************************************************
  	* 생성된 전송구문 실행 후 종료
	**************************************************************************************************** */
	public void ExecuteBatch() throws Exception {

		try {
			
			// 자료를 삽입함
			if(pstmtd != null && !Util.isEmpty(this.dquery)) {
				pstmtd.executeBatch();
				pstmtd.clearBatch();
			}
			if(pstmti != null && !Util.isEmpty(this.iquery)) {
				pstmti.executeBatch();
				pstmti.clearBatch();
			}
			if(pstmtu != null && !Util.isEmpty(this.uquery)) {
				pstmtu.executeBatch();
				pstmtu.clearBatch();
			}
			
		} catch (Exception error) {
			
			cloger.error(error);	
			throw new Exception("  Batch query execute error \n" + error.getMessage());		
			
		} finally{
			// All three statements are closed and cleared even on failure, so CreateBatch must run
			// again before the next AddBatch.
			try{ if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ef){}
			try{ if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ef){}
			try{ if(pstmtd != null) pstmtd.close(); pstmtd = null; }catch(Exception ef){}
		}
	}

	/**  ***************************************************************************************************
  	* 전송구문 실행
	* @param executeType : D: Delete, C: Insert, U: Update
	* @return 처리 건수
	**************************************************************************************************** */
	public int executeBatch(String executeType) throws Exception {
		// If executeType matches no statement, nothing runs and 0 is returned. The statement that
		// ran stays open for further batches until closeBatch or closeMerge.
		int cnt = 0;

		try {
			
			// 자료를 삽입함
			if(pstmtd != null && "D".equals(executeType)) {
				pstmtd.executeBatch();
				cnt = pstmtd.getUpdateCount();
				pstmtd.clearBatch();
			}else if(pstmti != null && "C".equals(executeType)) {
				pstmti.executeBatch();
				cnt = pstmti.getUpdateCount();
				pstmti.clearBatch();
			}else if(pstmtu != null && "U".equals(executeType)) {
				pstmtu.executeBatch();
				cnt = pstmtu.getUpdateCount();
				pstmtu.clearBatch();
			}
			// 반환값 리턴
			return cnt;
		} catch (Exception error) {
			int errCnt = 0;
			cloger.error(error);	
			
			if("D".equals(executeType)) {
				errCnt = pstmtd.getUpdateCount();
			}else if("C".equals(executeType)) {
				errCnt = pstmti.getUpdateCount();
			}else if("U".equals(executeType)) {
				errCnt = pstmtu.getUpdateCount();
			}
			
			// The position reported in the message is the statement's update count plus one.
			cloger.error("[[" + (errCnt+1) + "]] Batch execute error. \n" + error.getMessage());		
			throw new Exception("[[" + (errCnt+1) + "]] Batch execute error. \n" + error.getMessage());		
		}
	}
	
	/**  ***************************************************************************************************
  	* PreparedStatement 전송구문을 이용한 Bulk 처리(Merge Insert / Update 처리)
	* DataRow에 상태값(RowState)이 있으면 상태값 기준, 없으면 executeType 기준으로 처리
	* @param queryGen : 쿼리 생성 클래스
	* @param dataRow : 자료 로우 DFO
	* @param tableName : Table 명
	* @param executeType : D : 삭제 처리, 그외 삭제 후 재삽입 처리
	**************************************************************************************************** */
	public void AddMerge(QueryGenerator queryGen, DataRow dataRow, String tableName, String executeType) throws Exception {

		try {
			
			// 서비스 실행에 관한 설정 정의
			if(Util.isEmpty(dataRow.RowState)){
				// D only deletes; every other state or type, including U, deletes when possible
				// and then inserts, so an update is done as a replacement.
				if("D".equals(executeType) && !Util.isEmpty(this.dquery)){
				    queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
				    pstmtd.addBatch();				// Batch 설정					
				}else{
					if(!Util.isEmpty(this.dquery)){
						queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
						pstmtd.addBatch();				// Batch 설정						
					}
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
			    	pstmti.addBatch();
				}
			}else{
				if(dataRow.RowState.equals("D") && !Util.isEmpty(this.dquery)){
				    queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
				    pstmtd.addBatch();			// Batch 설정	
				}else{
					if(!Util.isEmpty(this.dquery)){
						queryGen.setBatchDeleteParam(pstmtd, dataRow, tableName);
						pstmtd.addBatch();
					}
					queryGen.setBatchInsertParam(pstmti, dataRow, tableName);
			    	pstmti.addBatch();
				}				
			}

		} catch (Exception error) {
			cloger.error("Merge query add parameter error");	
			cloger.error(error);	
			throw error;
		} 		
	}
	
	/**  ***************************************************************************************************
  	* PreparedStatement 전송구문을 이용한 Bulk 처리(Merge Insert / Update 처리)
	* @param queryGen : 쿼리 생성 클래스
	* @param dataRow : 자료 문자열
	* @param dtList : Table Infomation DFO
	* @param executeType : D: Delete, C: Insert, U: Update, 그외 삭제 후 재삽입 처리
	**************************************************************************************************** */
	public void AddMerge(QueryGenerator queryGen, String dataRow, DataTable dtList, String executeType) throws Exception {
	  
		try {

			// 서비스 구분자 설정
			if("D".equals(executeType) && !Util.isEmpty(this.dquery)){
			    // Only parameters are set here and no batch is queued, so each call must be
			    // followed by executeMerge before the next row overwrites them.
			    queryGen.setBatchDeleteParam(pstmtd, dataRow, dtList);
			}else if("C".equals(executeType) && !Util.isEmpty(this.iquery)){
				queryGen.setBatchInsertParam(pstmti, dataRow, dtList);
			}else if("U".equals(executeType) && !Util.isEmpty(this.uquery)){
				queryGen.setBatchUpdateParam(pstmtu, dataRow, dtList);
			}else{
				// 기본 설정
				if(!Util.isEmpty(this.dquery)){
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
	
	/**  *************************************************************************************************
  	* executeMerge 전송구문 실행
	* @param executeType : D: Delete, C: Insert, U: Update
	* @return 처리 건수
	**************************************************************************************************** */
	public int executeMerge(String executeType) throws Exception {
		int result = 0;

		try {
			
			// 자료를 삽입함
			if(pstmtd != null && "D".equals(executeType)) {
				result = pstmtd.executeUpdate();
			}
			// executeType selects at most one of these statements, and each run executes the
			// single parameter set last bound by AddMerge.
			if(pstmti != null && "C".equals(executeType)) {
				result = pstmti.executeUpdate();
			}
			if(pstmtu != null && "U".equals(executeType)) {
				result = pstmtu.executeUpdate();
			}
			// 반환값 리턴
			return result;
		} catch (Exception error) {
			cloger.error("Merge update/insert query execute Error ");	
			cloger.error(error);	
			throw error;
		}
	}	
	
	/**  ***************************************************************************************************
  	* 기존 전송구문을 종료함
	**************************************************************************************************** */
	public void closeBatch() throws Exception {
		cloger.debug("execute DbConnection.closeBatch all");

		try {
			// Fields are closed but not cleared; CreateBatch closes them again before preparing
			// new ones, which has no effect on closed statements.
			if(pstmtd != null) pstmtd.close();
			if(pstmti != null) pstmti.close();	
			if(pstmtu != null) pstmtu.close();		
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception("  Batch pstmt close error \n" + error.getMessage());		
		} 		
	}
	
	/**  ***************************************************************************************************
  	* 기존 전송구문을 종료함
	* @param executeType : D: Delete, C: Insert, U: Update
	**************************************************************************************************** */
	public void closeBatch(String executeType) throws Exception {
		cloger.debug("execute DbConnection.closeBatch start");

		try {
			if(pstmtd != null && "D".equals(executeType))    		   pstmtd.close();
			if(pstmti != null && "C".equals(executeType))    		   pstmti.close();	
			if(pstmtu != null && "U".equals(executeType))    		   pstmtu.close();	
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception("  Batch pstmt close error \n" + error.getMessage());		
		} 		
	}	
	
	/**  ***************************************************************************************************
  	* 기존 전송구문을 종료함
	**************************************************************************************************** */
	public void closeMerge() throws Exception {
		cloger.debug("execute DbConnection.closeMerge all");

		try {
			if(pstmtd != null) pstmtd.close();
			if(pstmti != null) pstmti.close();		
			if(pstmtu != null) pstmtu.close();
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception("Merge pstmt close all error \n" + error.getMessage());		
		} finally{
			try{ if(pstmti != null) pstmti.close(); pstmti = null; }catch(Exception ef){}
			try{ if(pstmtu != null) pstmtu.close(); pstmtu = null; }catch(Exception ef){}
			try{ if(pstmtd != null) pstmtd.close(); pstmtd = null; }catch(Exception ef){}
		}
	}
	
	/**  ***************************************************************************************************
  	* 기존 전송구문을 종료함
	* @param executeType : D: Delete, C: Insert, U: Update
	**************************************************************************************************** */
	public void closeMerge(String executeType) throws Exception {
		cloger.debug("execute DbConnection.closeMerge start");

		try {
			if(pstmtd != null && "D".equals(executeType)) pstmtd.close();
			if(pstmti != null && "C".equals(executeType)) pstmti.close();	
			if(pstmtu != null && "U".equals(executeType))  pstmtu.close();
		} catch (Exception error) {
			cloger.error(error);	
			throw new Exception("Merge pstmt close error \n" + error.getMessage());		
		}
	}		

	/**  ***************************************************************************************************
  	* 분석자료 구분자
	* @param value : 구분자 (A, C, S)
	**************************************************************************************************** */
	public void setSeparator(String value){
		if(this.Separator != value){
			this.Separator = value;
		}
	}
	
	/**  ***************************************************************************************************
  	* 트랜잭션 구분
	* @param dbms : DBMS 제품 번호
	* @return 트랜잭션을 지원하지 않는 DBMS이면 false
	**************************************************************************************************** */	
	public boolean isTransactionDB(int dbms) throws Exception {

		try {	
			
	        // The listed product numbers run without explicit transactions; any other number,
	        // including unknown ones, is treated as transactional.
	        if(dbms == 50){
	        		return false;
	        }else if(dbms == 54){
	        		return false;
	        }else if(dbms == 55){
	        		return false;
	        }else if(dbms == 56){
	        		return false;
		    }else if(dbms == 35){
	        		return false;
	        }else if(dbms == 51){
	        		return false;	
	        }	
	        return true;       
		    
       } catch (Exception e) {
    	   	return true;
       } 
	}
}
