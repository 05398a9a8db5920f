/*
 * Rebuilds the MTX_SQL_ATTR_META rows for one report code. Every SQL definition stored in MTX_SQL
 * for that report is read. Encrypted SQL text is decrypted, meta codes are pulled from the XML
 * with CodeHandler, and table and column names are pulled from the SQL with SqlParserHandler. Each
 * code or column becomes one queued insert on a single batched statement, and rows already stored
 * for a SQL id are deleted first. After the batch runs, META rows whose code is missing from
 * MTX_META_ATTR are removed, and everything commits on one connection in the finally block.
 */
package com.gallarel.meta;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.meta.sql.SqlParserHandler;
import com.gallarel.meta.sql.SqlTableInfo;
import com.gallarel.meta.xml.CodeHandler;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class MetaDataMaker{

	/**
	 * MetaDataMaker 의 singleton instance...
	 */
	private static final MetaDataMaker metaMaker = new MetaDataMaker();
	protected static Generator m_Generator = new Generator();
	protected static CLoger cloger = new CLoger();
	private Crypt m_Crypt = null; 
	
	/**
	 * Instance field initializers run before the constructor body, so sbQuery already exists here
	 * even though it is declared below. Its seven placeholders are bound in insertMetaData in the
	 * same order.
	 */
	private MetaDataMaker() {
		m_Crypt = new Crypt();
		sbQuery.append("INSERT INTO MTX_SQL_ATTR_META (REPORT_CODE, SQL_ID, ATTR_TYPE, ATTR_CODE, OWNER_NAME, TABLE_NAME,COLUMN_NAME) \n");
	    sbQuery.append("VALUES (?, ?, ?, ?, ?, ?, ?)");
	}

	/**
	 * Every call shares this one instance, but all connections, statements and result sets are
	 * local to makeCodes. Only the fixed insert text is shared between calls.
	 */
	public static MetaDataMaker getInstance() {
		return metaMaker;
	}

	private StringBuffer sbQuery = new StringBuffer();
	
	public void makeCodes(String reportCode) {
		
		Connection mtxconnect = null;
		int dbType = -1;
		PreparedStatement metaPstmt = null;
		ResultSet result = null;
		
		PreparedStatement insertPstmt = null;
		try{

			// This value is passed unchanged to SqlParserHandler.sqlParserMake for each SQL text.
			dbType = m_Generator.getDBKInd();
			
			// Connection을 가져온다
			mtxconnect = m_Generator.getConnectionDefault();
			// Auto-commit is turned off so that the per-SQL deletes, the batch insert and the
			// garbage delete become one transaction. That transaction is committed in the finally
			// block.
			if(mtxconnect.getAutoCommit())
				mtxconnect.setAutoCommit(false);
			
			metaPstmt = MetaInfoData(mtxconnect, reportCode);
			
			result = metaPstmt.executeQuery();
			
			// All rows are copied into memory first, so the select statement and its result set
			// are closed before makeCode runs further statements on the same connection.
			ArrayList<Hashtable<String,String>> arrayMtxSql = new ArrayList<Hashtable<String,String>>(); 
			Hashtable<String,String> hMtxSql  = null;
			
			while (result.next()) {

				String sqlText  = "";
				String metaXml  = "";

				// A null SQL_TEXT stays as an empty string, which makeCode skips. Decryption
				// happens only when ISENCRYPT is exactly "Y".
				if (result.getString("SQL_TEXT") != null) {
					sqlText = result.getString("SQL_TEXT");
					if ("Y".equals(result.getString("ISENCRYPT"))) {
						sqlText = m_Crypt.getDecrypt(sqlText);
					}
				}

				if (result.getString("XML_TEXT") != null) {
					metaXml = result.getString("XML_TEXT");
				}
				String xmlInfo =  metaXml ;

				String sqlId = result.getString("SQL_ID");
				
				hMtxSql = new Hashtable<String,String>();
				hMtxSql.put("sql_text", sqlText);
				// Trimming turns whitespace-only XML into an empty string, so makeCode skips
				// parsing it.
				hMtxSql.put("xml_text", xmlInfo.trim());
				hMtxSql.put("sql_id", sqlId);
				arrayMtxSql.add(hMtxSql);
				hMtxSql = null;
			}

			result.close();
			metaPstmt.close();
			
			// When the report has no MTX_SQL rows, nothing is deleted or inserted and only an info
			// line is logged.
			if (arrayMtxSql.size() > 0) {
				insertPstmt = mtxconnect.prepareStatement(sbQuery.toString());
				String sqlText = null;
				String xmlText = null;
				String sqlId = null;
				for (Iterator iterator = arrayMtxSql.iterator(); iterator.hasNext();) {
					hMtxSql = (Hashtable<String, String>) iterator.next();
					sqlText = hMtxSql.get("sql_text");
					xmlText = hMtxSql.get("xml_text");
					sqlId =  hMtxSql.get("sql_id");
					// Deletes of old rows for each SQL id run immediately inside makeCode. The new
					// rows only pile up in the batch until executeBatch runs below.
					makeCode(mtxconnect, insertPstmt,dbType,reportCode, sqlId, sqlText, xmlText);
				}
				try{
				   // A failure in the batch or in the garbage delete is logged and not rethrown.
				   // The finally block still commits whatever already ran.
				   insertPstmt.executeBatch();
				   insertPstmt.clearParameters();
				   insertPstmt.clearBatch();
				   cloger.info(new StringBuilder("[META-INFO] data parsing result insert success [insertCount: ").append(insertPstmt.getUpdateCount()).append("]").toString());
				   // This runs after the batch, so the META codes that were just inserted are also
				   // checked against MTX_META_ATTR.
				   delGarbegeMetaData(mtxconnect, reportCode);
				}catch(Exception e){
					cloger.error(new StringBuilder("[META-INFO][ERROR] Insert Failed to execute[reportCode: ").append(reportCode).append("][errorMsg: ").append(e.getMessage()).append("]").toString());
					e.printStackTrace();
				}
				
			
			}else{
				cloger.info(new StringBuilder("[META-INFO] not found the information in the REPORT_CODE[ ").append(reportCode).append(" ]").toString());
			}
		} catch (Exception e) {
			cloger.error(e.fillInStackTrace());
			cloger.error(new StringBuilder("[META-INFO][errorMsg: ").append(e.getMessage()).append("]").toString());
		} finally {
			
			if(insertPstmt != null){
				try { insertPstmt.close();	} catch (Exception e) {}
			}

			// This commit runs whether or not an exception occurred. Auto-commit is then restored
			// before the connection is closed.
			try {
				if(mtxconnect != null){
					if(!mtxconnect.getAutoCommit()){
						mtxconnect.commit();
						mtxconnect.setAutoCommit(true);
					}
					
					try { mtxconnect.close();} catch (Exception e) {}
				}
			} catch (Exception e){}
		}
	}

	/**
	 * Only rows of this report with ATTR_TYPE 'META' are candidates, so SQL-type rows, whose
	 * ATTR_CODE is null, are never removed here. Exceptions propagate to the catch around the
	 * batch in makeCodes.
	 */
	private void delGarbegeMetaData(Connection mtxconnect, String reportCode) throws Exception {
		PreparedStatement delpstmt = null;
		
		try{
			String deleteQuery = "DELETE FROM MTX_SQL_ATTR_META WHERE REPORT_CODE = ? AND ATTR_TYPE = 'META' AND ATTR_CODE NOT IN (SELECT ATTR_CODE FROM MTX_META_ATTR)";
			
			delpstmt = mtxconnect.prepareStatement(deleteQuery);
			delpstmt.setString(1, reportCode);
			
			delpstmt.executeUpdate();
		}finally{
			if(delpstmt != null){
				try { 
					cloger.info(new StringBuilder("[META-INFO] meta garbege data delete success [deleteCount: ").append(delpstmt.getUpdateCount()).append("]").toString());
					delpstmt.close();	
				} catch (Exception e) {}
			}
		}
	}
	
	private void makeCode(Connection mtxconnect, PreparedStatement pstmt,int dbType,String reportCode, String sqlId, String sqlText, String metaXml) throws Exception {
		
		try{

			// Existing rows for this report and SQL id are deleted so that a rerun does not
			// duplicate them. This delete is a separate statement, not part of the batch.
			boolean isDupMeta = metaDuplicateCheck(mtxconnect, sqlId,reportCode);
			if(isDupMeta){
				metaDeleteData(mtxconnect, sqlId,reportCode);
				cloger.debug(new StringBuilder("[META-INFO]Delete with duplicate meta data infomation [sqlId: ").append(sqlId).append("][reportCode: ").append(reportCode).append("]").toString());
			}
		
			// The XML part and the SQL part each have their own catch. A parse failure in one is
			// logged, and the other part is still processed.
			if (!metaXml.isEmpty()) {
				try {
					SAXParserFactory factory = SAXParserFactory.newInstance();
					factory.setNamespaceAware(true);
					// 외부 엔티티 해석 차단
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					SAXParser parser = factory.newSAXParser();
					CodeHandler handler = new CodeHandler();
					parser.parse(new InputSource(new StringReader(metaXml)), handler);
	
					// Codes come back as a HashSet, so each distinct code yields exactly one META
					// row for this SQL id.
					HashSet<String> hCodes = handler.getCodes();
					for (String metaCode : hCodes) {
						
						// META rows carry the code and leave the owner, table and column columns
						// null.
						insertMetaData(mtxconnect, pstmt, reportCode, sqlId,"META",metaCode,null,null,null);
						cloger.debug(new StringBuilder("[META-INFO][INSERT][TableName: MTX_SQL_ATTR_META][type: META][SqlId: ").append(sqlId).append("][MetaCode :").append(metaCode).append("]").toString());
						
					}
				} catch (Exception e) {
					cloger.error("[META-INFO]Error setting Meta xml code information in MTX_SQL");
					e.printStackTrace();
					cloger.error(e.getMessage());
				}
			}
	
			if (!sqlText.isEmpty()) {
				try {
	
					SqlParserHandler sqlHandler = new SqlParserHandler();
					sqlHandler.sqlParserMake(dbType, sqlText);
					
					Map<String, SqlTableInfo> tableInfos = sqlHandler.getTableInfo();
					// One SQL row is queued for every column of every table key, using that
					// table's schema name. A table with no columns adds nothing.
					for (String tableName : tableInfos.keySet()) {
						SqlTableInfo tableInfo = tableInfos.get(tableName);
						for (String columName : tableInfo.getColumName()) {
						
							insertMetaData(mtxconnect, pstmt, reportCode,sqlId, "SQL", null, tableInfo.getSchemaName(), tableName, columName);
							cloger.debug(new StringBuilder("[META-INFO][INSERT][TableName: MTX_SQL_ATTR_META][type: SQL][SqlId: ").append(sqlId).append("][columName :").append(columName).append("]").toString());
							
						}
					}
				} catch (Exception e) {
					cloger.error("[META-INFO][ERROR] Error setting sql query table information in MTX_SQL");
					cloger.error(e.getMessage());
				}
			}
		}catch(Exception e){
			throw e;
		}
	}

	/**
	 * This only binds the seven values and adds them to the batch. Nothing is sent to the database
	 * until executeBatch runs in makeCodes.
	 */
	private void insertMetaData(Connection conn,PreparedStatement _pstmt, String reportCode, String sqlID, String type,String metaCode,String OwnerName,String TableName,String ColumnName) throws Exception {
	
		_pstmt.setString(1, reportCode);
	    _pstmt.setString(2,sqlID);
	    _pstmt.setString(3,type);
	    _pstmt.setString(4,metaCode);
	    _pstmt.setString(5,OwnerName);
	    _pstmt.setString(6,TableName);
	    _pstmt.setString(7,ColumnName);
	    _pstmt.addBatch();
	}

	/**
	 * Removes every stored row for one report and SQL id, both META and SQL types, at once.
	 */
	private void metaDeleteData(Connection mtxconnect, String sqlId, String reportCode) throws Exception {
	
			PreparedStatement dpstmt = null;
			String deleteQuery = "DELETE FROM MTX_SQL_ATTR_META WHERE REPORT_CODE = ? AND SQL_ID = ?";
		
			dpstmt = mtxconnect.prepareStatement(deleteQuery);
	        dpstmt.setString(1, reportCode);
	        dpstmt.setString(2, sqlId);
			
			dpstmt.executeUpdate();
			dpstmt.close();	
	}
	
	// Meta Data중 SQL_ID,REPORT_CODE가 일치하는 중복되는 데이터 확인.
	private boolean metaDuplicateCheck(Connection conn, String sqlId,String reportCode) throws Exception {
		PreparedStatement pstmt = null;
		ResultSet result = null;
		try {
			String query = "SELECT COUNT(1) FROM MTX_SQL_ATTR_META ";
			// When XMatrix.DBMS_NOLOCK is set, the table hint is placed between the table name and
			// the WHERE clause.
			if (XMatrix.DBMS_NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			query += " WHERE REPORT_CODE = ? AND SQL_ID = ?   ";
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, reportCode);
			pstmt.setString(2, sqlId);
			result = pstmt.executeQuery();
			int count = 0;
			if (result.next()) {
				count = result.getInt(1);
			}
			result.close();
			pstmt.close();
			// COUNT always returns one row, so true means at least one row already exists for this
			// pair.
			if (count > 0) {
				return true;
			}
		} catch (Exception e) {
			throw e;
		}
		return false;
	}
	
	/*
	 * 타겟 테이블인 MTX_SQL에 데이터를 가져와서 sql문을 생성하여 로그 정보 
	 * */
	private PreparedStatement MetaInfoData(Connection conn, String reportCode) throws Exception {

		PreparedStatement pstmt = null;
		String mtxSqlQuery = "";

		try {

			mtxSqlQuery = "SELECT REPORT_CODE , SQL_ID ,  XML_TEXT , SQL_TEXT, ISENCRYPT , OWNER_CODE FROM MTX_SQL ";
			if(XMatrix.DBMS_NOLOCK){
				mtxSqlQuery += " WITH (NOLOCK) ";
			}
			mtxSqlQuery += " WHERE REPORT_CODE = ? ";
			cloger.debug(new StringBuilder("[META_INFO] mtxSqlQuery = ").append(mtxSqlQuery).toString());

			// The statement is returned prepared but not executed. makeCodes executes it and
			// closes it.
			pstmt = conn.prepareStatement(mtxSqlQuery);
			pstmt.setString(1, reportCode);

			return pstmt;
		} catch (Exception e) {
			throw e;
		}
	}

}
