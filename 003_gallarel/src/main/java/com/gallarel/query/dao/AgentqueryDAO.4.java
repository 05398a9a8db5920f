package com.gallarel.query.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Writer;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Streams a JDBC result set to m_Writer, or to an export file, in one of several text layouts
 * chosen by m_RTNTYPE. Per-column decryption, encryption and masking are applied on the way.
 */
public class AgentqueryDAO {

	protected Writer 					m_Writer 					= null;				// Output Stream Writer

	protected String 					ErrorMessage 				= null;				// Error Message
	protected DatabaseInfo 			m_DbmsInfo					= new DatabaseInfo();			// Database Info
	protected Message					m_Message					= new Message();	// Message
	
	/**
	 * Used for column types 9 and 91, so those values are written to whole seconds.
	 */
	protected SimpleDateFormat 		sdformat 					= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");				// SimpleDateFormat
	/**
	 * Used for types 92 and 93 (TIME, TIMESTAMP), so milliseconds are kept.
	 */
	protected SimpleDateFormat 		sdtformat 					= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");				// SimpleDateFormat
	
	protected String[] 				m_SQL 						= null;				// Query
	/**
	 * Expected as "pageNo|pageSize", e.g. "3|20"; null or empty turns paging off.
	 */
	protected String 					m_PAGING 					= null;				// pageParam
	/**
	 * Chooses the layout: "1" a JSON-like array, "2" and "3" delimited text, "4" and "5" delimited
	 * text written to an export file, "6" text with a typed schema, "9" text with a status line
	 * and a trailer. Any other value writes nothing.
	 */
	protected String 					m_RTNTYPE 					= null;				// Return Type
	/**
	 * Becomes the export file name for return types 4 and 5, so it has to resolve inside the
	 * EXPORT directory.
	 */
	protected String 					m_HASHCODE 					= null;				// HASHCODE
	
	protected static CLoger 			cloger						= new CLoger();
	
	/**
	 * Column and row separators for types 2, 3, 4, 5 and 9. When empty they are overwritten in
	 * place with that type's default, so the default stays set for later calls on this instance.
	 */
	protected String 					m_COLUMNSEP					= null;
	protected String 					m_ROWSEP 					= null;
	
	/**
	 * When false, types 2 to 5 and 9 omit the header, and type 6 omits its schema line.
	 */
	protected boolean 					m_DATAHEADER				= true;				// DATA has header
	/**
	 * Read only by type 9; when false, its rows and trailer are skipped and only the status line
	 * and header are written.
	 */
	protected boolean 					m_DATABODY					= true;				// DATA has rows
	
	protected boolean 					m_IsDebugMode				= false;

	/**
	 * Each row is {column label, then two values passed on to Util.replacePatternToMasking}.
	 */
	protected String[][]				m_MaskingColumnInfo			= null;
	/**
	 * Each row is {column label, key argument}, and m_DecryptColumnInfo has the same shape. An
	 * empty key or the literal text "null" calls the one-argument overload. Labels are compared
	 * case-insensitively with getColumnLabel.
	 */
	protected String[][]				m_EncryptColumnInfo			= null;
	protected String[][]				m_DecryptColumnInfo			= null;
	/**
	 * The loops read the matching array's length without a null check, so each flag needs its
	 * array set.
	 */
	protected boolean 					m_useMaskingColumn			= false;
	protected boolean 					m_useEncryptColumn			= false;
	protected boolean 					m_useDecryptColumn			= false;
	
	/**
	 * Compared against fixed numbers in type 6's schema to decide whether binary and BLOB columns
	 * get a type code.
	 */
	protected int 						v_ProductNo					= 0;				// DBMS Product No.
	
	/**
	 * In type 6, OTHER (1111) columns get "200" instead of "5".
	 */
	protected boolean 					m_IsPostgresBased			= false;
	
	
	/**
	 * Writes every row of result, or one page of it, in the layout named by m_RTNTYPE. The result
	 * set and any export stream are closed on every path. On failure, ErrorMessage is filled if
	 * still empty and the exception is rethrown.
	 */
	private void getCryptResults(ResultSet result, ResultSetMetaData resultMeta) throws Exception
	{
		cloger.debug("getCryptResults call");
		String columnseparator = null;
		String rowseparator = null;
		String[] pageparam = null;
		long rowcount = 0;
		int pageSize						= 0;
		int pageNo							= 0;
		int minRow							= 0;
		int maxRow							= 0;
		boolean paging						= false;
		FileOutputStream fos 				= null;
		DbmsSecurity eds					= null;
		
		try {

			int numberOfColumns = resultMeta.getColumnCount();
			
			cloger.debug("AgentqueryDAO colums count : " + numberOfColumns);
			
			// The security instance is fetched only when decrypt or encrypt is on. Masking alone
			// does not use it, so eds stays null otherwise.
			if(m_useDecryptColumn || m_useEncryptColumn){
				cloger.debug("[EXT_SECURITY] get instance  Start");
				eds = DbmsSecurity.getInstance();
				cloger.debug("[EXT_SECURITY] get instance  Ok");
			}
			
			// A value without "|" fails on pageparam[1], and a non-number fails in parseInt; both
			// land in the generic catch below.
			if (!Util.isEmptynull(m_PAGING)) {
				pageparam = m_PAGING.split("\\|");
				cloger.debug("pageParam[0] " + pageparam[0]);
				cloger.debug("pageParam[1] " + pageparam[1]);
				pageNo = Integer.parseInt(pageparam[0]);
				pageSize = Integer.parseInt(pageparam[1]);
				paging = true;
				// Rows are kept when minRow < rowcount < maxRow, counting from 1. For "3|20":
				// minRow 40, maxRow 61, so rows 41 to 60 are written. Paging applies to types 1 to
				// 6, not to 9.
				minRow = ((pageNo - 1) * pageSize);
				maxRow = ((pageNo) * pageSize) + 1;
			}
			
			/* Initialize variables */
			int rownum = 1;
			// rownum counts rows written; rowcount counts rows fetched, including those skipped
			// ahead of the page.
			String s = null;

			// These fixed separators belong to type 1 only; m_COLUMNSEP and m_ROWSEP are not used
			// there.
			columnseparator = ",";
			rowseparator = "\r\n";

			// The flags come from markers anywhere in the DBMS description text. If both markers
			// are present, uppercase wins, because every branch except type 9 tests upper first.
			boolean upper = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())
					&& m_DbmsInfo.getDbmsDesc().indexOf(
							"[[COLUMNHEADER_UPPERCASE]]") > -1)
				upper = true;

			boolean lower = false;
			if (!Util.isEmpty(m_DbmsInfo.getDbmsDesc())
					&& m_DbmsInfo.getDbmsDesc().indexOf(
							"[[COLUMNHEADER_LOWERCASE]]") > -1)
				lower = true;

			// Output is built here and handed on in batches, so a large result set is never held
			// in memory all at once.
			StringBuffer sb = new StringBuffer();

			// Type 1 writes objects of "label":value pairs, separated by "," plus CRLF and wrapped
			// in [ ]. Text and dates are quoted as they are; numbers are unquoted.
			if ("1".equals(m_RTNTYPE)) {
				sb.append("[");

				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						// Skipped rows still advance rowcount, which the page window is measured
						// against.
						if(minRow >= rowcount)
							continue;
						
						// The break leaves the remaining rows unread; the finally block closes the
						// result set anyway.
						if(rowcount >= maxRow)
							break;
					}
					
					// rownum grows only for written rows, so the separator comes before every
					// object except the first on the page.
					if (rownum == 1) {
						sb.append("{");
					} else {
						sb.append(columnseparator).append(rowseparator)
								.append("{");
					}
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						switch (resultMeta.getColumnType(i)) {
						// java.sql.Types codes for character, CLOB, ROWID, NULL and BOOLEAN
						// columns; all are read with getString.
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16: // boolean
							s = result.getString(i);
							
							// Values that Util.isEmptys reports empty become "", and the crypt and
							// masking steps below still run on that "". Line breaks turn into
							// spaces so that a value keeps its row on one line.
							if( Util.isEmptys(s)){
								s = "";
							}else{
								s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)"," ");
							}
							
							// The order is fixed: decrypt, then encrypt, then mask, so masking
							// sees the final text. Every matching entry applies in turn, so a
							// label listed twice is transformed twice.
							if(m_useDecryptColumn)
							{ 
								for(int j=0; j < m_DecryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
										{
											s = eds.getDecrypt(s);
										}
										else
										{
											s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useEncryptColumn)
							{
								for(int j=0; j < m_EncryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
										{
											s = eds.getEncrypt(s);
										}
										else
										{
											s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useMaskingColumn)
							{
								for(int j=0; j < m_MaskingColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
									{
										s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
									}
								}
							}
							
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"" + s + "\"");
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"" + s + "\"");
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"" + s + "\"");
							}
							
							// A comma follows every column except the last; numberOfColumns is
							// read once before the row loop.
							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// Integer family. getObject is checked first because getInt returns 0 for
						// SQL NULL. For a null, getString returns null, which StringBuffer writes
						// as the text null, a bare JSON null here.
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (result.getObject(i) == null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getInt(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getInt(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getInt(i));
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// NUMERIC and DECIMAL go through getString, so the driver's own decimal
						// text is kept without double rounding.
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// FLOAT, REAL and DOUBLE: with a positive scale the value goes through
						// Double.toString, so 12345678.5 prints as 1.23456785E7; otherwise the
						// driver's text is used. There is no null check, and getDouble returns 0
						// for SQL NULL, giving 0.0.
						case 6:
						case 7:
						case 8:
							if (upper) {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append(result.getString(i));
								}
							} else if (lower) {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append(result.getString(i));
								}
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getDouble(i));
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append(result.getString(i));
								}
							}
							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// A null date becomes an empty quoted string rather than null.
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append("\"" + sdformat.format( result.getTimestamp(i) ) + "\"");
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"\"");
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
										.append("\"" + sdtformat.format( result.getTimestamp(i) ) + "\"");
								}
							} else {
								if (upper) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"\"");
								} else if (lower) {
									sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"\"");
								} else {
									sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"\"");
								}
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						case 100:
						case 101:
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append(result.getDouble(i));
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append(result.getDouble(i));
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append(result.getString(i));
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						// Any other type is read as text with the same null and line-break
						// handling as the text case, except that crypt and masking run only on
						// non-empty values.
						default:
							
							s = result.getString(i);
							
							if( Util.isEmptys(s)){
								s = "";
							}else{
								s = s.replace(System.getProperty("line.separator"), " ").replaceAll("(\\r\\n|\\n)"," ");
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]) )
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							if (upper) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toUpperCase() + "\":" )
									.append("\"" + s + "\"");
							} else if (lower) {
								sb.append("\"" + resultMeta.getColumnLabel(i).toLowerCase() + "\":" )
									.append("\"" + s + "\"");
							} else {
								sb.append("\"" + resultMeta.getColumnLabel(i) + "\":" )
									.append("\"" + s + "\"");
							}

							if ((i != numberOfColumns)) {
								sb.append(columnseparator);
							}
							break;
						}
					}
					
					sb.append("}");

					// Every 10000 written rows, the buffer goes to the writer and is cleared; the
					// rest is written after the loop.
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				sb.append("]");
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("2".equals(m_RTNTYPE))
			{
				// Type 2 writes header labels joined by m_COLUMNSEP and ended by "<@s@>", then
				// rows joined by m_ROWSEP with no separator after the last row.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = "<@t@>";
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = "<@r@>";
				
				sb.setLength(0);
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					// Header labels follow the same case flags as the rows and carry no type
					// suffix in this layout.
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						if (upper) {
							sb.append(resultMeta.getColumnLabel(i).toUpperCase());
						} else if (lower) {
							sb.append(resultMeta.getColumnLabel(i).toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i));
						}
					}
					
					sb.append("<@s@>");
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					// No row separator follows the header; the "<@s@>" marker alone divides the
					// header from the first row.
					if(rownum > 1)
						sb.append(m_ROWSEP);
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16: // boolean
							s = result.getString(i);
							
							// Unlike type 1, only a true null becomes "", and line breaks stay
							// inside the value.
							if (s == null) { 
								s = "";
							} else {
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							// A null is written as the text null, since getString returns null and
							// StringBuffer appends it as "null".
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							// Null floats are checked here, so they print as null rather than 0.0.
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							s = result.getString(i);
							if (s == null) { 
								s = "";
							} else {
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
								
							sb.append(s);
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("3".equals(m_RTNTYPE))
			{
				// Type 3 defaults to the DEFS ASCII delimiters. Each header label gets a suffix
				// for its value family: _1 text and any other type, _2 integer, _3 decimal and
				// floating, _4 date and time.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = DEFS.MTX_RecDelimiterAscii;
				
				int colcnt = resultMeta.getColumnCount();
				
				sb.setLength(0);
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					for(int i = 1; colcnt >= i; i++){
								
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:	
						case 16:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_2");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_2");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_2");
							}
							break;
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 100:
						case 101:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_3");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_3");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_3");
							}
							break;
						case 9: // date
						case 91:
						case 92:
						case 93:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_4");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_4");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_4");
							}
							break;
						default:
							
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						}
					}
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					// With a header, every row, the first included, is preceded by m_ROWSEP, so
					// the first row's separator closes the header line. Without a header,
					// separators go only between rows.
					if(m_DATAHEADER)
						sb.append(m_ROWSEP);
					else{
						if(rownum > 1)
							sb.append(m_ROWSEP);
					}
					
					for (int i = 1; i <= colcnt; i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							// A null text value is written as the text null here, not as "".
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								
								// Values are XML-escaped first, so decryption, encryption and
								// masking see the escaped text, e.g. & arrives as &amp;.
								s = StringEscapeUtils.escapeXml( result.getString(i) );
								
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}

								sb.append(s);
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							// Null is tested through getTimestamp here; a null date is written as
							// nothing.
							if (result.getTimestamp(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getTimestamp(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							s = result.getString(i);
							
							if(m_useDecryptColumn)
							{ 
								for(int j=0; j < m_DecryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
										{
											s = eds.getDecrypt(s);
										}
										else
										{
											s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useEncryptColumn)
							{
								for(int j=0; j < m_EncryptColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
									{
										if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
										{
											s = eds.getEncrypt(s);
										}
										else
										{
											s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
										}
									}
								}
							}
							
							if( m_useMaskingColumn)
							{
								for(int j=0; j < m_MaskingColumnInfo.length; j++){
									if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
									{
										s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
									}
								}
							}
								
							sb.append(s);
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			else if("4".equals(m_RTNTYPE) || "5".equals(m_RTNTYPE))
			{
				// Types 4 and 5 write to the report path's EXPORT/<m_HASHCODE>.mdat instead of the
				// writer, then hand back where the file is.
				String path = XMatrix.PATH_REPORTPATH + File.separator + "EXPORT";
				cloger.createDirs(path);
				String exportDir = new File(path).getCanonicalPath();
				path = path + File.separator + m_HASHCODE + ".mdat";
				// Comparing canonical paths refuses a hash code that resolves outside EXPORT, e.g.
				// one holding "../", before any file is touched.
				if (!new File(path).getCanonicalPath().startsWith(exportDir + File.separator))
				{
					throw new Exception("Invalid export file name");
				}
				
				if(!Util.isEmpty(path))
				{
					// The old file is removed first because the stream below opens in append mode;
					// without this, a rerun with the same hash code would add to the previous
					// export.
					cloger.deleteFile(path);
					new Exception("Target Path is not exist");
				}

				// The stream is opened before the header is built; the finally block closes it on
				// every path.
				fos = new FileOutputStream(path, true);
				
				sb.setLength(0);
				
				// Same delimiters, header suffixes and row-separator rule as type 3, but without
				// XML escaping.
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = DEFS.MTX_RecDelimiterAscii;
				
				/* DATA Header */
				if( m_DATAHEADER ){
					
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
								
						if(i > 1)
							sb.append(m_COLUMNSEP);
					
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:	
						case 16:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // smallint
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_2");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_2");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_2");
							}
							break;
						case 2:
						case 3:
						case 6:
						case 7:
						case 8:
						case 100:
						case 101:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_3");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_3");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_3");
							}
							break;
						case 9: // date
						case 91:
						case 92:
						case 93:
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_4");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_4");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_4");
							}
							break;
						default:
							
							if (upper) {
								sb.append(resultMeta.getColumnLabel(i).toUpperCase() + "_1");
							} else if (lower) {
								sb.append(resultMeta.getColumnLabel(i).toLowerCase() + "_1");
							} else {
								sb.append(resultMeta.getColumnLabel(i) + "_1");
							}
							break;
						}
					}
				}
						
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					if(m_DATAHEADER)
						sb.append(m_ROWSEP);
					else{
						if(rownum > 1)
							sb.append(m_ROWSEP);
					}
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						if(i > 1)
							sb.append(m_COLUMNSEP);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							// Values that Util.isEmptys reports empty become "", and crypt and
							// masking are skipped for them.
							s = result.getString(i);
							
							if( Util.isEmptys(s)){
								s = "";
							}else{
								
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null)
							{
								sb.append( sdformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb.append( sdtformat.format( result.getTimestamp(i) ) );
							} else {
								sb.append("");
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(result.getString(i));
							} else {
								sb.append(result.getString(i));
							}
							break;
						default:
							
							s = result.getString(i);
							
							if( Util.isEmptys(s)){
								s = "";
							}else{
								
								if( m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
											{
												s = eds.getDecrypt(s);
											}
											else
											{
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
								
							break;
						}
					}
					
					if( (rownum % 10000) == 0){
						// getBytes() uses the platform default charset, so the file's encoding
						// follows the JVM running this.
						fos.write(sb.toString().getBytes());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					fos.write(sb.toString().getBytes());
					sb.setLength(0);
				}
				
				// The file must be complete before its location is returned below.
				fos.flush();
				
				// Type 4 returns a download URL for the file and type 5 its local path; the writer
				// receives nothing else.
				if("4".equals(m_RTNTYPE)){
					
					m_Writer.append(XMatrix.PATH_DOWNLOADURL + "?resourceno=EXPORT/" + m_HASHCODE + ".mdat&flag=10");
				}else if("5".equals(m_RTNTYPE)){
					
					m_Writer.append(XMatrix.PATH_REPORTPATH + File.separator + "EXPORT" + File.separator + m_HASHCODE + ".mdat");
				}
				
			}
			else if("6".equals(m_RTNTYPE))
			{
				// Type 6 layout: one schema line of label<@c@>code entries joined by <@t@> and
				// closed by <@end of schema@>. Then one line per row, with values joined by <@c@>
				// and closed by <@r@>, and finally <@eof@>. The m_ separators are not used.
				String TAB_DELIMETER = "<@t@>";
				String ROW_DELIMETER = "<@r@>";
				String COL_DELIMETER = "<@c@>";
				String EOF_SCHEMA = "<@end of schema@>";
				String EOF_DOCUMENT = "<@eof@>";
				String NULL_VALUE = "<@null@>";
				
				sb.setLength(0);

				/* DATA Header */
				String type = null;
				int length = 0;
				int scale = 0;
				
				// rownum is still 1 here, so the schema is written only when m_DATAHEADER is true.
				if( m_DATAHEADER || rownum > 1   )
				{
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						
						if(i > 1)
							sb.append(TAB_DELIMETER);

						if (upper) {
							sb.append(resultMeta.getColumnLabel(i)
									.toUpperCase());
						} else if (lower) {
							sb.append(resultMeta.getColumnLabel(i)
									.toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i));
						}
						
						sb.append(COL_DELIMETER);
					
						// columns whose type is not supported for the product are left without a type code
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case 2005:
						case 2011:
							type = "201";
							length = Integer.MAX_VALUE;
							break;
						case -15:
						case -9:
						case 0:
						case 1:
						case 12:
							type = "200";
							break;
						case -8:
							type = "200";
							length = 50;
							break;
						case -7: // Bit
							type = "129";
							break;
						case -6: // tinyint
							type = "16";
							break;
						case -5: // bigint
							type = "20";
							break;
						case -3:
						case -2:
							if( v_ProductNo != 7 && v_ProductNo != 92)
							{
								if( v_ProductNo == 14)
								{
									type = "200";
									break;
								}
								if( v_ProductNo == 54)
								{
									type = "200";
									break;
								}
								continue;
							}
							type = "200";
							break;
						case -1:
							type = "201";
							break;
						case 2:
						case 3:
							type = "5";
							break;
						case 4: // Integer
							type = "3"; 
							break;
						case 5: // smallint
							type = "2";
							break;
						case 6:
						case 7:
						case 8:
							type = "5";
							scale = resultMeta.getScale(i);
							if( scale < 0) scale = 5;
							if( length <= 5) length = 8;
							break;
						case 9:
						case 91:
						case 92:
						case 93:
							type = "135";
							break;
						case 16: // boolean
							type = "11";
							break;
						case 100:
						case 101:
							type = "5";
							break;
						case 1111:
							if(m_IsPostgresBased)
							{
								type = "200";
								break;
							}
							type = "5";
							break;
						case 2004:
							if( v_ProductNo != 7 && v_ProductNo != 92)
							{
								continue;
							}
							type = "200";
							break;
						case 2104:
						case 2106:
						case 2110:
							type = "200";
							break;
						default:
							type = "200";
							break;
						}

						sb.append(type);
					}

					sb.append(EOF_SCHEMA);
					sb.append("\n");
				}
				
				rownum = 1;
				rowcount = 0;
				while (result.next()) {
					rowcount += 1L;
					
					if(paging)
					{
						if(minRow >= rowcount)
							continue;
						
						if(rowcount >= maxRow)
							break;
					}
					
					for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
						
						if(i > 1)
							sb.append(COL_DELIMETER);
						
						switch (resultMeta.getColumnType(i)) {
						case -16:
						case -15:
						case -9:
						case -8:
						case -1:
						case 0:
						case 1:
						case 12:
						case 2005:
						case 2011:
						case 16:
							s = result.getString(i);
							// A null becomes the <@null@> marker, so it stays distinct from an
							// empty string, which is written as nothing.
							if (s == null)
								s = NULL_VALUE;
							else {			
								if(m_useDecryptColumn)
								{ 
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												s = eds.getDecrypt(s);
											else
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										}
									}
								}
								
								if(m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if(m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
							}
							
							sb.append(s);
							break;
						case -7: // Bit
						case -6: // tinyint
						case -5: // bigint
						case 4: // Integer
						case 5: // small
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getInt(i));
							}
							break;
						case 2:
						case 3:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getString(i));
							}
							break;
						case 6:
						case 7:
						case 8:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								if (resultMeta.getScale(i) > 0) {
									sb.append(result.getDouble(i));
								} else {
									sb.append(result.getString(i));
								}
							}
							break;
						case 9: // date
						case 91:
							if (result.getObject(i) != null) {
								sb.append(sdformat.format(result
										.getTimestamp(i)));
							} else {
								sb.append(NULL_VALUE);
							}
							break;
						case 92:
						case 93:
							if (result.getObject(i) != null) {
								sb
										.append(sdtformat.format(result
												.getTimestamp(i)));
							} else {
								sb.append(NULL_VALUE);
							}
							break;
						case 100:
						case 101:
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								sb.append(result.getDouble(i));
							}
							break;
						default:
							
							if (result.getObject(i) == null) {
								sb.append(NULL_VALUE);
							} else {
								s = result.getString(i);
								
								if(m_useDecryptColumn)
								{
									for(int j=0; j < m_DecryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												s = eds.getDecrypt(s);
											else
												s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
										
										}
									}
								}
								
								if(m_useEncryptColumn)
								{
									for(int j=0; j < m_EncryptColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
										{
											if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
											{
												s = eds.getEncrypt(s);
											}
											else
											{
												s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
											}
										}
									}
								}
								
								if( m_useMaskingColumn)
								{
									for(int j=0; j < m_MaskingColumnInfo.length; j++){
										if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
										{
											s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
										}
									}
								}
								
								sb.append(s);
							}
							
							break;
						}
					}
					
					// Every row, the last included, ends with the row marker and a newline, so
					// <@eof@> starts its own line.
					sb.append(ROW_DELIMETER + "\n");
					
					// This layout flushes every 100 rows instead of every 10000.
					if( (rownum % 100) == 0){
						m_Writer.append(sb.toString());
						sb.setLength(0);
					}
					
					rownum++;
				}
				
				if( !Util.isEmpty(toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
				
				m_Writer.append(EOF_DOCUMENT);
			}
			else if("9".equals(m_RTNTYPE))
			{
				// Type 9 layout: "SUCCESS", an optional header line, the rows, then "end-of-data"
				// and the row count, each on its own line. Paging is not applied.
				String NEXT_ROW = "<@L@>";
				
				if(Util.isEmpty(m_COLUMNSEP)) m_COLUMNSEP = DEFS.MTX_ColDelimiterAscii;
				if(Util.isEmpty(m_ROWSEP)) m_ROWSEP = "\n";
				
				sb.setLength(0);

				/* DATA Header */
				String type = null;
				int length = 0;
				
				sb.append("SUCCESS");
				
				if(m_DATAHEADER )
				{
					sb.append("\n");
					
					for(int i = 1; resultMeta.getColumnCount() >= i; i++){
						
						// Each header entry is label, JDBC type code and length, joined by the
						// ASCII column delimiter; entries are joined by the group delimiter.
						if(i > 1)
							sb.append(DEFS.MTX_GrpDelimiterAscii);

						// Labels are uppercase unless the lowercase marker is set; the uppercase
						// flag is not consulted here.
						if (lower) {
							sb.append(resultMeta.getColumnLabel(i).toLowerCase());
						} else {
							sb.append(resultMeta.getColumnLabel(i).toUpperCase());
						}
						
						sb.append(DEFS.MTX_ColDelimiterAscii);
						
						type = resultMeta.getColumnType(i) + "";
						sb.append(type);
						sb.append(DEFS.MTX_ColDelimiterAscii);
					
						switch (resultMeta.getColumnType(i)) {
						case 6:
						case 7:
						case 8:
							// Float types report precision as their length, falling back to
							// display size when the driver gives 0 or less.
							length = resultMeta.getPrecision(i);
							if( length <= 0) length = resultMeta.getColumnDisplaySize(i);
							break;
						default:
							length = resultMeta.getColumnDisplaySize(i);
							break;
						}
						
						sb.append(length);

					}
				}
				
				// rownum starts at 0 and rises at the top of each row, so it always equals the
				// rows written so far, and rowcount ends equal to it.
				rownum = 0;
				rowcount = 0;
				// This newline ends the status or header line even when the body is off.
				sb.append("\n");
				
				if(m_DATABODY){
				
					while (result.next()) {
						
						rownum++;
						
						if(rownum > 1)
							sb.append(m_ROWSEP);
						
						for (int i = 1; i <= resultMeta.getColumnCount(); i++) {
							if(i > 1)
								sb.append(m_COLUMNSEP);
							
							switch (resultMeta.getColumnType(i)) {
							case -16:
							case -15:
							case -9:
							case -8:
							case -1:
							case 0:
							case 1:
							case 12:
							case 2005:
							case 2011:
							case 16:
								s = result.getString(i);
								
								if( s == null){
									s = "";
								}else{
									// Line breaks inside values become <@L@>, so a value is not
									// mistaken for a row end under the default "\n" row separator.
									s = s.replace("\n", NEXT_ROW).replace("\r\n", NEXT_ROW);
									
									if(m_useDecryptColumn)
									{ 
										for(int j=0; j < m_DecryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
													s = eds.getDecrypt(s);
												else
													s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
											}
										}
									}
									
									if( m_useEncryptColumn)
									{
										for(int j=0; j < m_EncryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
												{
													s = eds.getEncrypt(s);
												}
												else
												{
													s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useMaskingColumn)
									{
										for(int j=0; j < m_MaskingColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
											{
												s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
											}
										}
									}
								}
								
								sb.append(s);
								
								break;
							case -7: // Bit
							case -6: // tinyint
							case -5: // bigint
							case 4: // Integer
							case 5: // small
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getInt(i));
								}
								break;
							case 2:
							case 3:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getString(i));
								}
								break;
							case 6:
							case 7:
							case 8:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									if (resultMeta.getScale(i) > 0) {
										sb.append(result.getDouble(i));
									} else {
										sb.append(result.getString(i));
									}
								}
								break;
							case 9: // date
							case 91:
								if (result.getObject(i) != null)
									sb.append( sdformat.format( result.getTimestamp(i) ) );
								else
									sb.append("");
								break;
							case 92:
							case 93:
								if (result.getObject(i) != null)
									sb.append( sdtformat.format( result.getTimestamp(i) ) );
								else
									sb.append("");
								break;
							case 100:
							case 101:
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									sb.append(result.getDouble(i));
								}
								break;
							default:
							
								if (result.getObject(i) == null) {
									sb.append("");
								} else {
									s = result.getString(i);
									
									if( m_useDecryptColumn)
									{ 
										for(int j=0; j < m_DecryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_DecryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_DecryptColumnInfo[j][1]) || "null".equals(m_DecryptColumnInfo[j][1]))
												{
													s = eds.getDecrypt(s);
												}
												else
												{
													s = eds.getDecrypt(s, m_DecryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useEncryptColumn)
									{
										for(int j=0; j < m_EncryptColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_EncryptColumnInfo[j][0].toUpperCase() ) )
											{
												if( Util.isEmpty(m_EncryptColumnInfo[j][1]) || "null".equals(m_EncryptColumnInfo[j][1]))
												{
													s = eds.getEncrypt(s);
												}
												else
												{
													s = eds.getEncrypt(s, m_EncryptColumnInfo[j][1]);
												}
											}
										}
									}
									
									if( m_useMaskingColumn)
									{
										for(int j=0; j < m_MaskingColumnInfo.length; j++){
											if( resultMeta.getColumnLabel(i).toUpperCase().equals( m_MaskingColumnInfo[j][0].toUpperCase() ))
											{
												s = Util.replacePatternToMasking(s, m_MaskingColumnInfo[j][1], m_MaskingColumnInfo[j][2]); 
											}
										}
									}
									
									sb.append(s);
								}
								break;
							}
						}
						
						// The first flush comes after row 10000, since rownum here counts from 1.
						if( (rownum % 10000) == 0){
							m_Writer.append(sb.toString());
							sb.setLength(0);
						}
						
						rowcount += 1L;
					}
					
					sb.append("\n");
					sb.append("end-of-data");
					sb.append("\n");
					// The trailer count is the number of rows written; it appears only when the
					// body does.
					sb.append(rowcount + "");
				}
				
				if( !Util.isEmpty(sb.toString()) ){
					m_Writer.append(sb.toString());
					sb.setLength(0);
				}
			}
			
			// For paged output, this count includes the rows skipped ahead of the page and the row
			// that ended it.
			cloger.info("Query Ending ...Result Count : " + rowcount);
		} catch (SQLException sqlerror) {
			// A message set earlier is kept. Otherwise a fixed message code is shown instead of
			// the driver's text, unless XMatrix.DEBUG is above 2 or m_IsDebugMode is on.
			if (Util.isEmpty(ErrorMessage)) {
				
				if(XMatrix.DEBUG <= 2 && m_IsDebugMode == false){
					ErrorMessage = m_Message.getMessage("ERR04010");
				}else{
					ErrorMessage = sqlerror.getMessage();
				}
			}
			
			cloger.error("AgentqueryDAO execueQuery  SQL Error : "
					+ sqlerror.getMessage() + "\n  Query : " + m_SQL);
			// Rethrown so the caller sees the failure; ErrorMessage only holds the display text.
			throw sqlerror;
		} catch (Exception error) {
			// The same rule covers every non-SQL failure, including bad paging values and a
			// refused export path.
			if (Util.isEmpty(ErrorMessage)) {
				
				if(XMatrix.DEBUG <= 2 && m_IsDebugMode == false){
					ErrorMessage = m_Message.getMessage("ERR02027");
				}else{
					ErrorMessage = error.getMessage();
				}
			}
			cloger.error("AgentqueryDAO execueQuery  Error : "
					+ error.getMessage());
			throw error;
		} finally {
			// Close failures are swallowed so they cannot replace an exception already in flight.
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			// This clears only the local parameter; the caller's reference is unaffected.
			if (resultMeta != null)
				resultMeta = null;

			try{
				// Closing here rather than after writing releases the file handle even when an
				// export fails; a partly written file is left in place.
				if(fos != null)fos.close();
				fos = null;
			} catch (Exception e) {
			}
		}
	}
}
