/*
 * Turns one DataRow into SQL text by its RowState: N gives an INSERT, U an UPDATE and D a DELETE.
 * Each column's KeyType decides whether it is written, set or used as a WHERE key, and ConvertData
 * writes values inline as literals. The int-index overloads read the row from the public DataTable
 * field, so it must be set first, and they wrap the DataRow builders' errors. CLOB overloads
 * choose, by DbType from the connection lookup, between an EMPTY_CLOB() statement followed by a
 * SELECT ... FOR UPDATE and a statement with a ? placeholder. Batch builders emit placeholder
 * statements whose parameters setBatch*Param binds in the same column order.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class QueryGenerator {
	/** DataTable */
	public DataTable	DataTable;
	/** TransPacket */
	public TransPacket	TransPacket;
	/** ErrorMessage */
	public String		ErrMessage;
	private static CLoger cloger = new CLoger();
	/**
	 * Filled by getDatabaseInfoMap in the two-argument constructor and read there only for its
	 * product number.
	 */
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	/**
	 * Product number of the connection: 1 selects the EMPTY_CLOB() path in the CLOB getQuery, and
	 * the value is also passed to QueryUtil.getFunction_Sysdate. It stays 0 with the one-argument
	 * constructor.
	 */
	public int DbType;

	/** 생성자 */
	public QueryGenerator(TransPacket transPacket){
		this.TransPacket = transPacket;
	}
	
	public QueryGenerator(TransPacket transPacket, String connNo){
		this.TransPacket = transPacket;
		// Any failure of the lookup is swallowed; DbType then stays 0, and CLOB queries take the
		// default placeholder branch.
		try{
			m_DbmsInfo.getDatabaseInfoMap(connNo);
			DbType = m_DbmsInfo.getProductNo();
		}catch(Exception e){}
	}

	/**
	 * IDX 로우에 대한 쿼리 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @return String - 원하는 Query 문장
	 * @exception Exception
	 */
	public String getQuery(int idx, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getQuery(int,String) start");
		String query;
		// The row is fetched before the try, so a bad idx or an unset DataTable throws here
		// unwrapped, without the prefix below.
		DataRow dr = this.DataTable.Rows[idx];

		try{
			query = getQuery(dr, TableName);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			// Adds a prefix to the message from the DataRow overload, which already carries the
			// failing column caption from the builder.
			throw new Exception("Query Generation Error. " + this.ErrMessage);
		}

		return query;
	}

	/**
	 * DataRow 객체 즉 하나의 로우에 대한 쿼리 생성<br>
	 * 
	 * @param dr
	 *        dataRow 객체
	 * @return String - 원하는 Query 문장
	 * @exception Exception
	 */
	public String getQuery(DataRow dr, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getQuery(DataRow,String) start");
		String query = null;

		try{

			// Row states are case-sensitive single letters. Any other state leaves query null and
			// returns null, and a null RowState throws NullPointerException, which is rethrown by
			// message only.
			if(dr.RowState.equals("N")){
				query = this.getInsertQuery(dr, TableName);
			}else if(dr.RowState.equals("D")){
				query = this.getDeleteQuery(dr, TableName);
			}else if(dr.RowState.equals("U")){
				query = this.getUpdateQuery(dr, TableName);
			}

		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error("Query Generate Error  ");
			cloger.error(e);
			// Only the message is kept; the original exception is logged above but not chained
			// into the new one.
			throw new Exception(this.ErrMessage);
		}

		return query;
	}
	
	/**
	 * Chooses CLOB handling by DbType and RowState. The CLOB content itself is never written here,
	 * only an EMPTY_CLOB() value or a ? placeholder in its place.
	 */
	public String getQuery(DataRow dr, String TableName, String cloberColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getQuery(DataRow,String, String) start");
		String query = null;
		String qry1 = null;
		String qry2 =null;
		String qry3 =null;
		String qry4 =null;
		
		try{
			// Example: with DbType 1 and state N, the result is an INSERT with EMPTY_CLOB() for
			// the CLOB column, then the marker <@r@>, then SELECT of that column by the key-3
			// columns with FOR UPDATE.
			switch(DbType){
		    case 1:
			// DB type 1: write EMPTY_CLOB() first, then select the CLOB row FOR UPDATE
			if(dr.RowState.equals("N")){
					qry3 = this.getInsertQuery(dr, TableName,cloberColumn);
					qry4 = this.getClobSelectQuery(dr,TableName,cloberColumn);
					qry1 = qry3.toString();
					qry2 = qry4.toString();
					query = qry1+"<@r@>"+qry2;
					
			}else if(dr.RowState.equals("U")){
				qry3 = this.getUpdateQuery(dr,TableName,cloberColumn);
				qry4 = this.getClobSelectQuery(dr,TableName,cloberColumn);
				qry1 = qry3.toString();
				qry2 = qry4.toString();
				query = qry1+"<@r@>"+qry2;
			}else if(dr.RowState.equals("D")){
				// Deletes need no CLOB handling, so both branches reuse the plain DELETE builder.
				query = this.getDeleteQuery(dr,TableName);
			}
			break;
			// Any DbType other than 1, including 0 after a failed lookup, writes the CLOB column
			// as a ? placeholder, leaving its value to be bound by the caller.
			default:
				if(dr.RowState.equals("N")){
					query = this.getClobInsertQuery(dr,TableName,cloberColumn);
				}else if(dr.RowState.equals("U")){
					query = this.getClobUpdateQuery(dr,TableName,cloberColumn);
				}else if(dr.RowState.equals("D")){
					query = this.getDeleteQuery(dr,TableName);
				}
				break;
			}		
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Insert Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @return String - Insert Query
	 * @exception Exception
	 */
	public String getInsertQuery(int idx, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getInsertQuery(int,String) start" + "    idx : " + idx + ", Table : " + TableName);
		// As in getQuery(int,String), the row lookup sits outside the try, so index and null-table
		// errors escape unwrapped.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getInsertQuery(dr, TableName);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Insert Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @return String - Insert Query
	 * @exception Exception
	 */
	private String getInsertQuery(DataRow dr, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getInsertQuery(DataRow,String) start");
		// The 50 KB initial capacities only size the buffers; longer statements still grow them.
		StringBuffer fieldsBuf = new StringBuffer(1024 * 50);
		StringBuffer valuesBuf = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			// TableName and column names are appended verbatim; only values pass through
			// ConvertData.
			fieldsBuf.append("INSERT INTO " + TableName + " (" + "\n");

			// isSetFirst suppresses the leading comma for the first written column, which need not
			// be column 0 when earlier columns are skipped.
			boolean isSetFirst = true;
			// Example: ID (key 3, number 7), NAME (key 1, text O'Brien) and MEMO (key 0) give
			// INSERT INTO T ( ID,NAME) VALUES ( 7,'O''Brien').
			for(int ii = 0; ii < dr.Columns.length; ii++){
				// errCol tracks the caption of the column being processed, so a conversion failure
				// names it in the thrown message.
				errCol = dr.Columns[ii].Caption;
				// key type 0 columns are left out of the insert
				switch(dr.Columns[ii].KeyType){
					case 1:
					case 2:
					case 3:
						if(isSetFirst){
							fieldsBuf.append(dr.Columns[ii].Name);
							valuesBuf.append(ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
						}else{
							fieldsBuf.append("," + dr.Columns[ii].Name);
							valuesBuf.append("," + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
						}

						isSetFirst = false;
						break;
				}
			}

			fieldsBuf.append(") VALUES ( \n");
			valuesBuf.append(") \n");

			// fieldsBuf ends with the VALUES opener, so joining the two buffers puts the value
			// list right after it.
			query = fieldsBuf.toString() + valuesBuf.toString();
			cloger.debug("Insert query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Insert Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);

		}

		return query;
	}
	
	/**
	 * Update Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @return String - Update Query
	 * @exception Exception
	 */
	public String getUpdateQuery(int idx, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getUpdateQuery(int,String) start");
		// Delegates to the private builder after reading the row from DataTable, which must be
		// assigned.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getUpdateQuery(dr, TableName);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Update Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @return String - Update Query
	 * @exception Exception
	 */
	private String getUpdateQuery(DataRow dr, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getUpdateQuery(DataRow,String) start");
		StringBuffer mfields = new StringBuffer(1024 * 50);
		StringBuffer mwherecase = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			// KeyType 3 columns go to a separate WHERE buffer and every other nonzero key type
			// goes to the SET list; joining them at the end puts WHERE after SET whatever the
			// column order.
			mfields.append("UPDATE " + TableName + " SET " + "\n");
			boolean isSetFirst = true;
			boolean isWhereFirst = true;
			// Example: ID (key 3, 7) and NAME (key 2, text A) give UPDATE T SET NAME = 'A' WHERE
			// ID = 7.
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				if(dr.Columns[ii].KeyType != 0){
					// key type 3 columns form the WHERE clause
					if(dr.Columns[ii].KeyType == 3){
						if(isWhereFirst){
							mwherecase.append(" WHERE " + dr.Columns[ii].Name);
						}else{
							mwherecase.append(" AND " + dr.Columns[ii].Name);
						}
						// Key values go through the same ConvertData as SET values, so a null key
						// renders as = null.
						mwherecase.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						isWhereFirst = false;
					}else{
						if(isSetFirst){
							mfields.append(dr.Columns[ii].Name);
						}else{
							mfields.append(", " + dr.Columns[ii].Name);
						}

						mfields.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						isSetFirst = false;
					}
				}
			}

			// If no column has KeyType 3, mwherecase is empty and the statement ends after the SET
			// list.
			query = mfields.toString() + mwherecase.toString();
			cloger.debug("Update query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Update Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}

	/**
	 * Delete Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Delete가 발생할 Table명
	 * @return String - Delete Query
	 * @exception Exception
	 */
	public String getDeleteQuery(int idx, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getDeleteQuery(int,String) start");
		// Same delegation pattern as the other int overloads; DataTable must be set.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getDeleteQuery(dr, TableName);

		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Delete Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Delete가 발생할 Table명
	 * @return String - Delete Query
	 * @exception Exception
	 */
	private String getDeleteQuery(DataRow dr, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getDeleteQuery(DataRow,String) start");
		StringBuffer fields = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			cloger.debug("DataRow : " + dr + ", TableName : " + TableName);
			// The WHERE keyword is written up front, and only KeyType 3 columns follow it, joined
			// by AND.
			fields.append("DELETE FROM " + TableName + " WHERE " + "\n");
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				// Example: keys ID = 7 and SEQ = 2 give DELETE FROM T WHERE ID = 7 AND SEQ = 2.
				if(dr.Columns[ii].KeyType == 3){
					if(isWhereFirst){
						fields.append(dr.Columns[ii].Name);
					}else{
						fields.append(" AND " + dr.Columns[ii].Name);
					}
					fields.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
					isWhereFirst = false;
				}
			}

			query = fields.toString();

			cloger.debug("Delete Query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Delete Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);

		}

		return query;
	}

	/**
	 * Data Type에 따른 SQL 값 변환<br>
	 * 
	 * @param val
	 *        값
	 * @param dataType
	 *        Data Type
	 * @param keyType
	 *        Key Type
	 * @param RowState
	 *        RowStatus
	 * @param isnull
	 *        isNull
	 * @return String - Data Type에 따른 정의
	 */
	private String ConvertData(String val, int dataType, int keyType, String RowState, boolean isnull){
		// Returns the SQL text for one value. Each case yields the word null when isnull is set
		// and otherwise builds a literal by type; a dataType outside 0 to 4 returns val unchanged
		// and unquoted.
		cloger.debug("execute QueryGenerator.ConvertData(String, int,int ,String) start");
		
			switch(dataType){
				case 0:
					if(isnull){
						val = "null";
					}else{
						// Type 0 is written unquoted after numericLiteral confirms it parses, so a
						// non-numeric value throws NumberFormatException, which the calling
						// builder wraps with the column caption.
						val = numericLiteral(val);
					}
					break;
				case 1:
					if(isnull){
						val = "null";
					}else{
						// Type 1 is quoted with embedded single quotes doubled; for example, It's
						// becomes 'It''s'.
						val = ("'" + escapeLiteral(val) + "'");
					}
					break;
				case 2:
					if(isnull){
						val = "null";
					}else{
						// Type 2 is quoted after Util.getPatternFromSrc is applied with the
						// pattern [0-9].
						val = "'" + Util.getPatternFromSrc(val, "[0-9]") + "'";
					}
					break;
				case 3:
					if(isnull){
						val = "null";
					}else{
						// Type 3 ignores val and inserts the current-date function text that
						// QueryUtil returns for DbType.
						val = QueryUtil.getFunction_Sysdate(DbType);
					}
					break;
				case 4:
					if(isnull){
						val = "null";
					}else{
						// Because && binds tighter than ||, the user code is used for every new
						// row, and for updated rows only on non-key-3 columns; key-3 columns of
						// updated rows and all deleted rows keep val.
						if(keyType != 3 && RowState.equals("U") || RowState.equals("N")){
							val = "'" + escapeLiteral(this.TransPacket.AuthInfo.UserCode) + "'";
						}else{
							val = "'" + escapeLiteral(val) + "'";
						}
					}
					break;
			}
		
		return val;
	}

	/** 문자열 리터럴 안의 작은따옴표 이스케이프 */
	private static String escapeLiteral(String val){
		// Doubling each single quote keeps the value inside one SQL string literal; null passes
		// through unchanged.
		return val == null ? null : val.replace("'", "''");
	}

	/** 숫자 리터럴 형식 확인 */
	private static String numericLiteral(String val){
		// Trims, then parses with BigDecimal only to validate. For example, ' 12.50 ' returns
		// 12.50, 1E3 is accepted as written, and abc throws NumberFormatException; a null val
		// throws NullPointerException from trim.
		String trimmed = val.trim();
		new BigDecimal(trimmed);
		return trimmed;
	}
	
	/**
	 * Insert Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Insert Query
	 * @exception Exception
	 */
	public String getInsertQuery(int idx, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getInsertQuery(int,String,String) start");
		// Row lookup precedes the try, as in the other int overloads.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getInsertQuery(dr, TableName, clobColumn);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Insert Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Insert Query
	 * @exception Exception
	 */
	private String getInsertQuery(DataRow dr, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getInsertQuery(DataRow,String,String) start");
		StringBuffer fieldsBuf = new StringBuffer(1024 * 50);
		StringBuffer valuesBuf = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{			
			fieldsBuf.append("INSERT INTO " + TableName + " (" + "\n");
			boolean isSetFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				// Unlike the plain insert, a KeyType 0 column is written here when it is the CLOB
				// column, always with EMPTY_CLOB() as its value.
				switch(dr.Columns[ii].KeyType){
					case 0:
						// clobColumn.equals runs for every column with KeyType 0 to 3, so a null
						// clobColumn throws NullPointerException at the first such column.
						if(clobColumn.equals(dr.Columns[ii].Name)){
							if(isSetFirst){
								fieldsBuf.append(dr.Columns[ii].Name);
								valuesBuf.append("EMPTY_CLOB()");
							}else{
								fieldsBuf.append("," + dr.Columns[ii].Name);
								valuesBuf.append(", EMPTY_CLOB()");
							}
						}
						break;
					case 1:
					case 2:
					case 3:
						if(isSetFirst){
							fieldsBuf.append(dr.Columns[ii].Name);
							// A key column that is the CLOB column also gets EMPTY_CLOB(), so no
							// CLOB content appears in this statement.
							if(clobColumn.equals(dr.Columns[ii].Name)){
								valuesBuf.append("EMPTY_CLOB()");
							}else{
								valuesBuf.append(ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
							}
						}else{
							fieldsBuf.append("," + dr.Columns[ii].Name);
							if(clobColumn.equals(dr.Columns[ii].Name)){
								valuesBuf.append(", EMPTY_CLOB()");
							}else{
								valuesBuf.append("," + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
							}
						}

						isSetFirst = false;
						break;
				}
			}

			fieldsBuf.append(") VALUES ( \n");
			valuesBuf.append(") \n");

			query = fieldsBuf.toString() + valuesBuf.toString();
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Insert Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}
	
	/**
	 * Select Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Clob관련된 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Clob Select Query
	 * @exception Exception
	 */
	public String getSelectQuery(int idx, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getSelectQuery(int,String,String) start");
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			// Delegates to getClobSelectQuery, so the result ends with FOR UPDATE.
			query = getClobSelectQuery(dr, TableName, clobColumn);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Select Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Clob관련된 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Clob Select Query
	 * @exception Exception
	 */
	private String getClobSelectQuery(DataRow dr, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getClobSelectQuery(DataRow,String,String) start");
		StringBuffer fields = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			// Selects only the CLOB column, with the WHERE clause built from KeyType 3 columns
			// exactly as in the UPDATE builders; for example, SELECT DOC FROM T WHERE ID = 7 FOR
			// UPDATE.
			fields.append("SELECT " + clobColumn + " FROM " + " " + TableName + "\n");
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				if(dr.Columns[ii].KeyType != 0){
					if(dr.Columns[ii].KeyType == 3){
						if(isWhereFirst){
							fields.append(" WHERE " + dr.Columns[ii].Name);
						}else{
							fields.append(" AND " + dr.Columns[ii].Name);
						}
						fields.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						isWhereFirst = false;
					}
				}
			}

			// FOR UPDATE locks the selected row for the current transaction.
			fields.append(" FOR UPDATE ");
			query = fields.toString();

		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Clob Select Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}

	/**
	 * Update Query 생성<br>
	 * 
	 * @param idx
	 *        현재 로우 인덱스
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Update Query
	 * @exception Exception
	 */
	public String getUpdateQuery(int idx, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getUpdateQuery(int,String,String) start");
		// Delegates to the CLOB-aware UPDATE builder after reading the row from DataTable.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getUpdateQuery(dr, TableName, clobColumn);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	/**
	 * Update Query 생성<br>
	 * 
	 * @param dr
	 *        생성된 하나의 로우 DataRow객체
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @param clobColumn
	 *        Clob Column Name.
	 * @return String - Update Query
	 * @exception Exception
	 */
	private String getUpdateQuery(DataRow dr, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getUpdateQuery(DataRow,String,String) start");
		StringBuffer mfields = new StringBuffer(1024 * 50);
		StringBuffer mwherecase = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			mfields.append("UPDATE " + TableName + " SET " + "\n");
			boolean isSetFirst = true;
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				if(dr.Columns[ii].KeyType != 0){
					if(dr.Columns[ii].KeyType == 3){
						if(isWhereFirst){
							mwherecase.append(" WHERE " + dr.Columns[ii].Name);
						}else{
							mwherecase.append(" AND " + dr.Columns[ii].Name);
						}
						mwherecase.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						isWhereFirst = false;
					}else{
						if(isSetFirst){
							mfields.append(dr.Columns[ii].Name);
						}else{
							mfields.append(", " + dr.Columns[ii].Name);
						}
						
						// The CLOB column is reset to EMPTY_CLOB() only when it has KeyType 1 or
						// 2. As a key-3 column it stays a WHERE condition, and as key 0 it is not
						// written.
						if(clobColumn.equals(dr.Columns[ii].Name)){
							mfields.append(" = EMPTY_CLOB()\n");
						}else{
							mfields.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						}
						isSetFirst = false;
					}
				}
			}

			query = mfields.toString() + mwherecase.toString();
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Update Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}
	
	public String getClobInsertQuery(int idx, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getClobInsertQuery(int,String,String) start");
		// Delegates to the placeholder INSERT builder after reading the row from DataTable.
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getClobInsertQuery(dr, TableName, clobColumn);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	private String getClobInsertQuery(DataRow dr, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getClobInsertQuery(DataRow,String,String) start");
		StringBuffer fieldsBuf = new StringBuffer(1024 * 50);
		StringBuffer valuesBuf = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{			
			fieldsBuf.append("INSERT INTO " + TableName + " (" + "\n");

			boolean isSetFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				// Same column selection as the plain insert, KeyType 1 to 3, but the CLOB column
				// gets a ? placeholder; a CLOB column with KeyType 0 is left out entirely.
				switch(dr.Columns[ii].KeyType){
					case 1:
					case 2:
					case 3:
						if(isSetFirst){
							fieldsBuf.append(dr.Columns[ii].Name);
							if(clobColumn.equals(dr.Columns[ii].Name)){
								// The builder writes no other placeholder, so the CLOB value binds
								// at parameter index 1 unless two columns share that name.
								valuesBuf.append(" ? ");
							}else{
								valuesBuf.append(ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
							}
						}else{
							fieldsBuf.append("," + dr.Columns[ii].Name);
							if(clobColumn.equals(dr.Columns[ii].Name)){
								valuesBuf.append(", ? ");
							}else{
								valuesBuf.append("," + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]));
							}
						}

						isSetFirst = false;
						break;
				}
			}

			fieldsBuf.append(") VALUES ( \n");
			valuesBuf.append(") \n");

			query = fieldsBuf.toString() + valuesBuf.toString();
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Insert Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}
	
	public String getClobUpdateQuery(int idx, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getClobUdateQuery(int,String,String) start");
		DataRow dr = this.DataTable.Rows[idx];
		String query;

		try{
			query = getClobUpdateQuery(dr, TableName, clobColumn);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception(this.ErrMessage);
		}

		return query;
	}

	private String getClobUpdateQuery(DataRow dr, String TableName, String clobColumn) throws Exception{
		cloger.debug("execute QueryGenerator.getClobUdateQuery(DataRow,String,String) start");
		StringBuffer mfields = new StringBuffer(1024 * 50);
		StringBuffer mwherecase = new StringBuffer(1024 * 50);
		String query = null;
		String errCol = null;

		try{
			mfields.append("UPDATE " + TableName + " SET " + "\n");
			boolean isSetFirst = true;
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dr.Columns.length; ii++){
				errCol = dr.Columns[ii].Caption;
				if(dr.Columns[ii].KeyType != 0){
					if(dr.Columns[ii].KeyType == 3){
						if(isWhereFirst){
							mwherecase.append(" WHERE " + dr.Columns[ii].Name);
						}else{
							mwherecase.append(" AND " + dr.Columns[ii].Name);
						}
						mwherecase.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						isWhereFirst = false;
					}else{
						if(isSetFirst){
							mfields.append(dr.Columns[ii].Name);
						}else{
							mfields.append(", " + dr.Columns[ii].Name);
						}
						
						if(clobColumn.equals(dr.Columns[ii].Name)){
							// This is the only placeholder this builder writes, so the CLOB
							// parameter index is 1 when a single column has that name; WHERE
							// values stay inlined.
							mfields.append(" = ? \n");
						}else{
							mfields.append(" = " + ConvertData(dr.Datas[ii], dr.Columns[ii].DataType, dr.Columns[ii].KeyType, dr.RowState, dr.isnull[ii]) + "\n");
						}
						isSetFirst = false;
					}
				}
			}

			query = mfields.toString() + mwherecase.toString();
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Update Query Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}

		return query;
	}
	
	
	/**
	 * Batch Insert Query 생성<br>
	 * 
	 * @param dataTable
	 *        Column정보가 담긴 dataTable
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @return String - Insert Query
	 * @exception Exception
	 */
	public String getBatchInsertQuery(DataTable dataTable, String TableName) throws Exception{
		// Builds one statement to be reused for many rows: each KeyType 1 to 3 column gets a ? in
		// column order and no values are read, so it takes the DataTable rather than a row.
		// Example: ID, NAME and AMT with key types 3, 1 and 0 give INSERT INTO T ( ID,NAME) VALUES
		// ( ?,?).
		cloger.debug("execute QueryGenerator.getBatchInsertQuery() start");
		StringBuffer fieldsBuf = new StringBuffer(1024 * 50);
		StringBuffer valuesBuf = new StringBuffer(1024 * 50);
		String query = null;

		try{
			fieldsBuf.append("INSERT INTO " + TableName + " (" + "\n");

			boolean isSetFirst = true;
			for(int ii = 0; ii < dataTable.Columns.length; ii++){
				switch(dataTable.Columns[ii].KeyType){
					case 1:
					case 2:
					case 3:
						if(isSetFirst){
							fieldsBuf.append(dataTable.Columns[ii].Name);
							valuesBuf.append("?");
						}else{
							fieldsBuf.append("," + dataTable.Columns[ii].Name);
							valuesBuf.append(","+"?");
						}

						isSetFirst = false;
						break;
				}
			}

			fieldsBuf.append(") VALUES ( \n");
			valuesBuf.append(") \n");

			query = fieldsBuf.toString() + valuesBuf.toString();
			cloger.debug("Batch Insert query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Insert batch query generator Error. " + " \n" + this.ErrMessage);
		}

		return query;
	}

	/**
	 * Batch Update Query 생성<br>
	 * 
	 * @param dataTable
	 *        Column정보가 담긴 dataTable
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @return String - Update Query
	 * @exception Exception
	 */
	public String getBatchUpdateQuery(DataTable dataTable, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getBatchUpdateQuery() start");
		StringBuffer mfields = new StringBuffer(1024 * 50);
		StringBuffer mwherecase = new StringBuffer(1024 * 50);
		String query = null;

		try{
			// Parameter order is every SET column (KeyType 1 or 2) in column order, then every
			// WHERE column (KeyType 3); setBatchUpdateParam binds in this same order.
			mfields.append("UPDATE " + TableName + " SET " + "\n");
			boolean isSetFirst = true;
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dataTable.Columns.length; ii++){
				if(dataTable.Columns[ii].KeyType != 0){
					if(dataTable.Columns[ii].KeyType == 3){
						if(isWhereFirst){
							mwherecase.append(" WHERE " + dataTable.Columns[ii].Name);
						}else{
							mwherecase.append(" AND " + dataTable.Columns[ii].Name);
						}
						mwherecase.append(" = ? " + "\n");
						isWhereFirst = false;
					}else{
						if(isSetFirst){
							mfields.append(dataTable.Columns[ii].Name);
						}else{
							mfields.append(", " + dataTable.Columns[ii].Name);
						}

						mfields.append(" = ? " + "\n");
						isSetFirst = false;
					}
				}
			}

			query = mfields.toString() + mwherecase.toString();
			cloger.debug("Batch Update query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Update batch query generator Error. " + " \n" + this.ErrMessage);
		}

		return query;
	}
	
	/**
	 * Batch Delete Query 생성<br>
	 * 
	 * @param dataTable
	 *        Column정보가 담긴 dataTable
	 * @param TableName
	 *        Delete가 발생할 Table명
	 * @return String - Delete Query
	 * @exception Exception
	 */
	public String getBatchDeleteQuery(DataTable dataTable, String TableName) throws Exception{
		cloger.debug("execute QueryGenerator.getBatchDeleteQuery() start");
		StringBuffer fields = new StringBuffer(1024 * 50);
		String query = null;

		try{
			// Only KeyType 3 columns become conditions, and setBatchDeleteParam binds them from
			// index 1 in the same order.
			fields.append("DELETE FROM " + TableName + " WHERE " + "\n");
			boolean isWhereFirst = true;
			for(int ii = 0; ii < dataTable.Columns.length; ii++){
				if(dataTable.Columns[ii].KeyType == 3){
					if(isWhereFirst){
						fields.append(dataTable.Columns[ii].Name);
					}else{
						fields.append(" AND " + dataTable.Columns[ii].Name);
					}
					fields.append(" = ? " + "\n");
					isWhereFirst = false;
				}
			}

			query = fields.toString();

			cloger.debug("Batch Delete Query : " + query);
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Delete batch query generator Error. " +  "\n" + this.ErrMessage);

		}

		return query;
	}
		
	/**
	 * Batch Insert Query 파라미터 셋팅<br>
	 * 
	 * @param pstmti
	 * 		Dynamic query preparedStatement
	 * @param dataRow
	 *        Column정보가 담긴 dataRow
	 * @param TableName
	 *        Insert가 발생할 Table명
	 * @exception Exception
	 */
	public void setBatchInsertParam(PreparedStatement pstmti, DataRow dataRow, String TableName) throws Exception{		
		String errCol = null;
		try{
			// Binds each column of the row at position ii+1, so the position follows the column
			// index and includes every key type. It lines up with getBatchInsertQuery's
			// placeholders when every column has KeyType 1 to 3.
			for(int ii = 0; ii < dataRow.Columns.length; ii++){
				errCol = dataRow.Columns[ii].Caption;
				setPstmtData(pstmti, ii+1, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].KeyType, dataRow.RowState );
			}
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Batch Insert parameter setting Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}
	}
	
	/**
	 * Batch Update Query 파라미터 셋팅<br>
	 * 
	 * @param pstmtu
	 * 		Dynamic query preparedStatement
	 * @param dataRow
	 *        Column정보가 담긴 dataRow
	 * @param TableName
	 *        Update가 발생할 Table명
	 * @exception Exception
	 */
	public void setBatchUpdateParam(PreparedStatement pstmtu, DataRow dataRow, String TableName) throws Exception{		
		String errCol = null;
		int idx = 0;
		try{
			// SET columns first, then the WHERE (key type 3) columns
			for(int ii = 0; ii < dataRow.Columns.length; ii++){
				errCol = dataRow.Columns[ii].Caption;
				if(dataRow.Columns[ii].KeyType != 0){
					if(dataRow.Columns[ii].KeyType != 3){
						idx++;
						setPstmtData(pstmtu, idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].KeyType, dataRow.RowState);
					}
				}
			}
			// Second pass: key-3 columns continue the count after the SET columns. Example: K (key
			// 3), A (key 1) and B (key 2) bind A at 1, B at 2 and K at 3, matching UPDATE T SET A
			// = ?, B = ? WHERE K = ?.
			for(int ii = 0; ii < dataRow.Columns.length; ii++){
				errCol = dataRow.Columns[ii].Caption;
				if(dataRow.Columns[ii].KeyType != 0){
					if(dataRow.Columns[ii].KeyType == 3){
						idx++;
						setPstmtData(pstmtu, idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].KeyType, dataRow.RowState);
					}
				}
			}
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Batch Update parameter setting Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}
	}
	
	/**
	 * Batch Delete Query 파라미터 셋팅<br>
	 * 
	 * @param pstmtd
	 * 		Dynamic query preparedStatement
	 * @param dataRow
	 *        Column정보가 담긴 dataRow
	 * @param TableName
	 *        Delete가 발생할 Table명
	 * @exception Exception
	 */
	public void setBatchDeleteParam(PreparedStatement pstmtd, DataRow dataRow, String TableName) throws Exception{		
		String errCol = null;
		int idx = 0;
		try{
			for(int ii = 0; ii < dataRow.Columns.length; ii++){
				errCol = dataRow.Columns[ii].Caption;
				// idx counts only key-3 columns, so the first key binds at 1 whatever its column
				// position.
				if(dataRow.Columns[ii].KeyType == 3){
					idx++;
					setPstmtData(pstmtd, idx, dataRow.Datas[ii], dataRow.Columns[ii].DataType, dataRow.isnull[ii], dataRow.Columns[ii].KeyType, dataRow.RowState );
				}
			}
		}catch(Exception e){
			this.ErrMessage = e.getMessage();
			cloger.error(e);
			throw new Exception("Batch  Delete parameter setting Error. " + " [" + errCol + "] \n" + this.ErrMessage);
		}
	}
	
	/**
	 * 파라미터 직접 셋팅<br>
	 * 
	 * @param pstmta
	 * 		Dynamic query preparedStatement
	 * @param idx
	 *        Query paramter idx
	 * @param val
	 *        paramter value
	 * @param dataType
	 *        paramter Data Type
	 * @param isnull
	 *        isNull
	 * @param keyType
	 *        paramter Key Type
	 * @param state
	 * 		  paramter RowStatus
	 * @exception Exception
	 */
	private void setPstmtData(PreparedStatement pstmta, int idx, String val, int dataType, boolean isnull, int keyType, String state) throws Exception{
		try{
			// The timestamp is taken once per call, so each bound data-type 3 value is the time of
			// its own binding, not a value from the row.
			long currentTime =System.currentTimeMillis();
			Timestamp times = new Timestamp(currentTime);
			switch(dataType){
				case 0:
					if(isnull){
						val = "null";
					}else{
						// Type 0 is parsed with Integer.parseInt, so values with decimals or
						// outside the int range throw NumberFormatException, unlike the BigDecimal
						// check used for inline literals.
						pstmta.setInt(idx, Integer.parseInt(val));
					}
					break;
				case 1:
					if(isnull){
						// A null type-1 value is bound as the four-character text null, not as SQL
						// NULL.
						pstmta.setString(idx, "null");
					}else{
						pstmta.setString(idx, val);
					}
					break;
				case 2:
					if(isnull){
						pstmta.setString(idx, "null");
					}else{
						pstmta.setString(idx, Util.getPatternFromSrc(val, "[0-9]"));
					}
					break;
				case 3:
					if(isnull){
						// Type 3 is the only case here that binds a real SQL NULL for a null
						// value.
						pstmta.setTimestamp(idx, null);
					}else{
						pstmta.setTimestamp(idx, times);
					}
					break;
				case 4:
					if(isnull){
						pstmta.setString(idx, "null");
					}else{
						// Same user-code rule as ConvertData: new rows, and non-key-3 columns of
						// updated rows, take AuthInfo.UserCode instead of val.
						if(keyType != 3 && state.equals("U") || state.equals("N")){
							pstmta.setString(idx, this.TransPacket.AuthInfo.UserCode);
						}else{							
							pstmta.setString(idx, val);
						}
					}
					break;
			}
		}catch(Exception ex){ 
			throw ex;
		}		
	}
}
