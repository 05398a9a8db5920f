package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.servlet.http.HttpSession;

public class WebqueryDAO  {
	
	protected static CLoger cloger = new CLoger();
	/**
	 * Each instance has its own formatter. SimpleDateFormat is not thread-safe, so an instance
	 * should not serve threads at once.
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected Output			m_Output = new Output();
	protected DatabaseInfo		m_DbmsInfo = new DatabaseInfo();
	protected Message  			m_Message = new Message();
	protected SessionObject     m_SessionObject = null;
	protected HttpSession       m_HttpSession = null;
	protected String            m_CID = null;
	protected String            m_OTHER = null;
	protected String            m_HASHCODE = null;
	protected String            ErrorMessage = null;
	protected int               m_COLS = 0;
	protected int               m_SQLCode = 0;
	/**
	 * 6 means rows are written to a file through writeFile, and the query timeout is not set.
	 */
	protected int               m_MAF = 2;	
	protected Calendar 	        m_cals = null;	
	protected String            m_Paging = null;

	//Security
	protected String            m_SecEncColumns = null;
	protected String            m_SecDecColumns = null;
	protected boolean           m_UseSec = false;
	//Masking
	protected String[]          m_MaskingColumn = null;
	protected String[]          m_MaskingPattern = null;
	protected String[]          m_MaskingChar = null;
	protected boolean           m_UseMasking = false;
	protected boolean           m_IsDebugMode = false;
    protected boolean           m_NewSeprt = false;	// 새로운 구분자
	
	
	/**
	 * Option 정보 Query
	 * */
	protected void executeOption(Connection connection) throws SQLException, Exception {
		Statement stmt = null;
		ResultSet result = null;
		StringBuffer buffer = new StringBuffer();
		String query = null;		
		try {
			cloger.debug("Option Starting ...");
			m_SQLCode = 0;
			query = "SELECT OPTION_CODE,OPTION_VALUE FROM MTX_OPTION";
			stmt = connection.createStatement();
			result = stmt.executeQuery(query);
			int idx = 0;
			while (result.next()) {
				if (idx == 0) {
					buffer.append(result.getString("OPTION_CODE"));
					buffer.append("<@t@>");
					buffer.append(result.getString("OPTION_VALUE"));
				} else {
					buffer.append("<@r@>");
					buffer.append(result.getString("OPTION_CODE"));
					buffer.append("<@t@>");
					buffer.append(result.getString("OPTION_VALUE"));
				}
				idx++;
			}
            cloger.debug("Value = " + buffer.toString());
			result.close();
			stmt.close();
			
			if(!m_Output.write(buffer.toString()))
				throw new Exception(m_Message.getMessage("ERR02025"));
			else
				buffer.setLength(0);
			cloger.debug("Option Ending ...");
		} catch(SQLException sqlerror) {
			// Callers read ErrorMessage after the rethrow. The driver text is shown only in debug
			// mode; otherwise a message code is used.
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}			
			cloger.error("WebqueryDAO  executeOption SQL Error : " + sqlerror.getMessage() + "\n" +
					              "  Query : " + query);
			throw sqlerror;
		} catch(Exception error) {
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("WebqueryDAO  executeOption Error : " + error.getMessage());
			throw error;
		} finally { 
			// Closing an already closed ResultSet or Statement has no effect in JDBC, so closing
			// again here is harmless.
			try {
				if (result != null) { result.close(); } result = null;
			} catch(Exception err) {}
			try {
				if (stmt != null) { stmt.close(); } stmt = null;
			} catch(Exception err) {}
		}			
	}
	
	/**
	 * ResultSet Class 를 Clinet단으로 가져오는 Query
	 * */
	protected void executeQuery(String query,Connection connection) throws SQLException, Exception {
		CallableStatement cstmt = null;
		ResultSet result = null;
		ResultSetMetaData resultmeta = null;
		String[] param = null;		
		// Start time for the elapsed-time check done while rows are streamed.
		m_cals = Calendar.getInstance();		
		try {	
			cloger.info("Call Procedure Query Starting ...");
			switch (m_DbmsInfo.m_PRODUCT_NO) {
				case 1:
				case 8:
				case 11:
					cloger.debug("Other = " + m_OTHER);
					// m_OTHER must be non-null. split drops trailing empty pieces.
					param = m_OTHER.split("<@t@>");
					cloger.debug("Other.length = " + param.length);
					cstmt = connection.prepareCall(query);
					// No timeout is set when m_MAF is 6, which is file output.
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					// The session object is stored under m_HASHCODE before execution, so the
					// running statement and connection can be reached from the HTTP session while
					// the query runs.
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);					
					// 첫 번째 파라미터는 커서 출력값
					cstmt.registerOutParameter(1, -10);
					// Here empty pieces are skipped and later values move up, so "a<@t@><@t@>b"
					// binds a to 2 and b to 3. The other branches bind by idx+1, so an empty piece
					// leaves its placeholder unbound.
					int paramPos = 2;
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(paramPos++, param[idx]);	
						}							
					}
					cstmt.execute();
					result = ( ResultSet ) cstmt.getObject( 1 );
					resultmeta = result.getMetaData();
					break;
				case 2:
				case 22:
           		case 23:                  
					param = m_OTHER.split("<@t@>");
					cstmt =	connection.prepareCall(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}	
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					if (param.length > 1) {
						for (int idx = 0; param.length > idx; idx++)	{
							if (param[idx] == null || param[idx].equals("")) {
								continue;
							} else {
								cstmt.setString(idx+1, param[idx]);	
							}
						}
					}
					result = cstmt.executeQuery();
					resultmeta = result.getMetaData();
					break;					
				case 4:
    			case 42:
					param = m_OTHER.split("<@t@>");
					cstmt = connection.prepareCall(query);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(idx+1, param[idx]);	
						}
					}				
					cstmt.execute();
					result = cstmt.getResultSet();
					resultmeta = result.getMetaData();
					break;				
				case 91:
					param = m_OTHER.split("<@t@>");
					cstmt = connection.prepareCall(query);
					if (XMatrix.SESSION_TIME > 0 && m_MAF != 6) {
						cstmt.setQueryTimeout(XMatrix.SESSION_TIME);
					}
					m_SessionObject.setProductNo(m_DbmsInfo.m_PROVIDER_NO);
					m_SessionObject.setCID(m_CID);
					m_SessionObject.setConnection(connection);
					m_SessionObject.setStatement(cstmt);					
					m_HttpSession.setAttribute(m_HASHCODE,m_SessionObject);	
					for (int idx = 0; param.length > idx; idx++) {
						if (param[idx] == null || param[idx].equals("")) {
							continue;
						} else {
							cstmt.setString(idx+1, param[idx]);	
						}
					}				
					cstmt.execute();
					result = cstmt.getResultSet();
					resultmeta = result.getMetaData();
					break;				
				default:
					// Any other product number is refused before a statement is created.
					throw new Exception(m_Message.getMessage("ERR02018"));		
			}
			getResultMeta(resultmeta);
			getResultData(0,result, resultmeta);
			if (result != null) result.close();
			if (cstmt != null) cstmt.close();
			cloger.info("Query Ending");		
		} catch(SQLException sqlerror) {
			// cstmt may still be null here; the exception from cancel is swallowed.
			try{cstmt.cancel();}catch(Exception err){}
			if ( Util.isEmpty(ErrorMessage) ) {
			}
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode == true ){
				ErrorMessage = sqlerror.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR04010");
			}
			cloger.error("WebqueryDAO  executeQuery SQL Error : " + sqlerror.getMessage() + "\n" + "  Query : " + query);
			throw sqlerror;
		} catch(Exception error) {
			try{cstmt.cancel();}catch(Exception err){}
			if ( Util.isEmpty(ErrorMessage) ) {
			}
			if (XMatrix.DEBUG > 2 || m_IsDebugMode == true){
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error("WebqueryDAO  executeQuery Error : " + error.getMessage());
			throw error;
		} finally { 
			try {
				if (result != null) { result.close(); } result = null;
			} catch(Exception err) { }
			try {
				if (cstmt != null) { cstmt.close(); } cstmt = null;
			} catch(Exception err) { }
			if (resultmeta != null) { resultmeta = null; }
			if (param != null) { param = null;}
		}
	}

	/**
	 * ResultSet 을 Client 단으로 뿌린다.
	 * 
	 * @param result
	 */
	protected void getResultDataNew(int scopecount, ResultSet result, ResultSetMetaData resultMeta) throws SQLException, Exception {
		long rowcount = 0;
		String value = null;
		int length = 0;		
		char[] temp = null;
		StringBuffer sb = null;
		//CLOB
		Clob clob = null;
		Reader reader = null;
		
		// Capacity is twice the flush size because a row may push the buffer past MOVE_MAXSIZE
		// before it is flushed.
		StringBuffer buffer = new StringBuffer((int) XMatrix.MOVE_MAXSIZE * 2);
		//지정한 시간에 따라서 로그아웃 시키는 함수
		Calendar calsn = null;
		long gaps = 0;
	//  Paging Start
		String[] pageParam = null;
		int     pageSize=0;
		int     pageNo=0;
		int 	minRow=0;
		int 	maxRow=0;
		boolean paging=false;		
	//  Private Key Start
		DbmsSecurity eds = null;
	//  CharSet Start
		boolean isAscii = false;
		try {
			cloger.debug("MOVE_MAXSIZE = " + XMatrix.MOVE_MAXSIZE);
			if (m_DbmsInfo.m_PRODUCT_NO == 7) {
				temp = new char[1000];
				sb = new StringBuffer();
			}
            // m_Paging is "pageNo|pageSize". For "3|20", minRow is 40 and maxRow is 61, so rows 41
            // to 60 are sent. A missing part or non-numeric text throws and goes out as an <@e@>
            // error. scopecount is reset so that only the page limits output.
            if (m_Paging != null && !m_Paging.equals("")) {
            	pageParam = m_Paging.split("\\|");
				cloger.debug("pageParam[0] " + pageParam[0]);
				cloger.debug("pageParam[1] " + pageParam[1]);
				pageNo = Integer.parseInt(pageParam[0]);
				pageSize = Integer.parseInt(pageParam[1]);
				paging = true;
                minRow = (pageNo - 1) * pageSize;
                maxRow = pageNo * pageSize + 1;
				scopecount = 0;
            }
            //Private Key
        	if (( XMatrix.EXT_USEDBSECURITY ) && ( m_UseSec == true )) {
        		cloger.debug("[EXT_SECURITY] get instance");
        		eds = DbmsSecurity.getInstance();
        	}    
        	// CharSet Start
        	if ("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())) {
        		 isAscii = true;
        	}                                                                              
			for (int idx = 1; m_COLS >= idx; idx++) {
			}
			// scopecount of zero or less means no row limit. next() runs before the count test, so
			// the cursor moves one row past the limit before the loop stops.
			while (result.next() && (scopecount <= 0 || rowcount < scopecount)) {
                // rowcount counts skipped rows too, so the logged count under paging includes
                // them.
                rowcount++;
                // Paging Start
                if (paging) {
                    if (minRow >= rowcount) {
                        continue;
                    }
                    if (rowcount >= maxRow) {
                        break;
                    }
                }

                for (int idx = 1; m_COLS >= idx; idx++) {
                    try {
                    	// A delimiter goes before every column except the first.
                    	if (idx > 1) {
                        	//add new spilter
                        	if(m_NewSeprt) {
                        		buffer.append(DEFS.MTX_ColDelimiterAscii);
                        	}else{
                        		buffer.append("<@t@>");
                        	}
                        }
                    	// Cases that break fall through to the shared string path below; cases
                    	// that continue have already appended their own text and skip it.
                    	switch (resultMeta.getColumnType(idx)) {
                            case Types.LONGNVARCHAR:
                            case Types.LONGVARCHAR:
                            case Types.CLOB:
                            case Types.NCLOB:	
                                // For product 7 the whole CLOB is read into value here, then falls
                                // into the CHAR case, which breaks; the getString read below is
                                // skipped for product 7, so this text is what gets written.
                                if (m_DbmsInfo.m_PRODUCT_NO == 7) {
                                    try {
                                    	sb.setLength(0);
                                        clob = result.getClob(idx);
                                        reader = clob.getCharacterStream();
                                        if(reader != null ) {
                                        	while((length = reader.read(temp)) > 0) {
                                        		sb.append(temp, 0, length);
                                        	}
                                        	value = sb.toString();
                                        }
                                        else {
                                        	value = "";
                                        }
                                    }
                                    finally {
                                        try {
                                            if (reader != null) {
                                                reader.close();
                                            }
                                        }
                                        catch (Exception e) {
                                        }
                                        if (clob != null) {
                                            clob = null;
                                        }
                                    }
                                }
                                // fall through
                            case Types.NCHAR:
                            case Types.CHAR:
                                // 0x00 문자 제거
                                if (m_DbmsInfo.m_PRODUCT_NO == 9) {
                                    value = result.getString(idx);
                                    if (value.indexOf(DEFS.MTX_0X00) >= 0) {
                                        value = Util.replacePatternToOther(value, DEFS.MTX_0X00, "", false);
                                    }
                                }
                                break;
                            case Types.NVARCHAR:
                            case Types.ROWID:
                            case Types.NULL:
                            case Types.VARCHAR:
                            case Types.BOOLEAN:
                            case Types.OTHER:
                                break;
                            case Types.BIT:
                            case Types.TINYINT:
                            case Types.BIGINT:
                            case Types.INTEGER:
                            case Types.SMALLINT: 	
                                // getInt returns 0 for SQL NULL, so getObject is checked first to
                                // tell null apart from zero.
                                if (result.getObject(idx) == null) {
                                    buffer.append("<@n@>");
                                } else  {
                                	buffer.append(result.getInt(idx));
                                }
                                continue;
                            case Types.VARBINARY:
                            case Types.BINARY: 
                            	 // Only products 7 and 92 write binary content. For other products
                            	 // the column is left empty between delimiters. A read error is
                            	 // printed and the bytes read so far are kept.
                            	 if (m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) { 
	                                 InputStream is = result.getBinaryStream(idx);
	                                 if (is == null) {
	                                	 value = "<@n@>";
	                                 } else {
		                            	   int lBufferSize = 1024;
		                                   byte [] lByteBuffer = new byte[lBufferSize];
		                                   int lBytesRead = 0;
		                                   
		                                   ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize*2);     
		                                   try {
		                                         while ((lBytesRead = is.read(lByteBuffer)) != -1) {
		                                              lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead);
		                                         }
		                                   }
		                                   catch (Throwable t){
		                                         t.printStackTrace(System.out);
		                                   }                                               
		                                   byte [] lDataBytes = lByteArrayOutputStream.toByteArray();                                              
		                                   value = Util.binaryToString(lDataBytes);
		                                  
		                                   is.close();		                          		                                      		                            		                                         
	                                 }
	                           	 buffer.append(value);
                            	 }
                            	 continue;
                            case Types.NUMERIC:
                            case Types.DECIMAL:
                            case Types.FLOAT:
                            case Types.REAL:
                            case Types.DOUBLE:
                                if (result.getObject(idx) == null) {
                                   	buffer.append("<@n@>");
                                } else {
                                    // Scaled values go through double, so 12.50 prints as 12.5.
                                    // Scale 0 keeps the exact digits from getString.
                                    if (resultMeta.getScale(idx) > 0) {
                                    	buffer.append(result.getDouble(idx));		                                 
                                    } else {
                                    	buffer.append(result.getString(idx));	
                                    }                                  
                                }
                                continue;       
                            case 9:
                            case Types.DATE:
                            case Types.TIME:
                            case Types.TIMESTAMP:
                                if (result.getObject(idx) == null) {
                                   	buffer.append("<@n@>");
                                } else {
                                   	// DATE and TIME columns are also printed with the full
                                   	// yyyy-MM-dd HH:mm:ss pattern.
                                   	buffer.append(sdformat.format(result.getTimestamp(idx)));			
                                }
                                continue;
                            case 100:
                            case 101:
                                if (result.getObject(idx) == null) {
                                    buffer.append("<@n@>");
                                } else {
                                    buffer.append(result.getDouble(idx));	
                                }	            	                            	
                                continue;                  
                            // BLOB content is never sent; products 7 and 92 mark it <@n@> and
                            // others leave it empty.
                            case Types.BLOB:
                                if (m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92) {
                                    buffer.append("<@n@>");
                                }
                                continue;
                            default:
                            	continue;
						}
					
                        // Products 9 and 7 use the value set in the switch; all others read the
                        // column as a string here.
                        if (m_DbmsInfo.m_PRODUCT_NO != 9 && m_DbmsInfo.m_PRODUCT_NO != 7) {
                        	value = result.getString(idx);
                        }
                        // An empty string is written as <@n@>, the same as null.
                        if (Util.isEmpty(value)){
                        	buffer.append("<@n@>");
                        } else {
                        	// Private Key - Encryption
                        	if (( m_UseSec ) && ( XMatrix.EXT_USEDBSECURITY )) {
	                        	// The column lists are upper-case names wrapped in '|', e.g.
	                        	// "|NAME|SSN|" matches label "ssn". Encryption runs before
	                        	// decryption, so a column in both lists gets both.
	                        	if ( m_SecEncColumns.indexOf('|'+resultMeta.getColumnLabel(idx).toUpperCase()+'|') > -1) {
	                        		value = eds.getEncrypt(value);
								}
	                        	// Private Key - Decryption
	                        	if ( m_SecDecColumns.indexOf('|'+resultMeta.getColumnLabel(idx).toUpperCase()+'|') > -1) {
	                        		value = eds.getDecrypt(value);
								}
                        	}

                        	if ( isAscii ) {
								// With flag "1" and a US7ASCII charset, the bytes are read back as
								// ISO8859_1 and decoded as EUC_KR.
								value = new String(value.getBytes("ISO8859_1"),"EUC_KR"); 
							}

                        	// Manual Masking
							if (( m_UseMasking ) && ( XMatrix.SVR_USEMASKING )) {
	       					 // Loop column's count
								for (int maskIdx = 1; maskIdx < m_MaskingColumn.length; maskIdx++) {
	       							 if (resultMeta.getColumnLabel(idx).toUpperCase().equals(m_MaskingColumn[maskIdx].toUpperCase())) {
	       								value = Util.replacePatternToMasking(value,m_MaskingPattern[maskIdx],m_MaskingChar[maskIdx]);
	       							 }
								}
							}
							buffer.append(value);	                        	
                        }
                    } catch (Exception error) {
                    	buffer.append("<@n@>");
                    }
                }
                //add new spilter
                if(m_NewSeprt) {
            		buffer.append(DEFS.MTX_RecDelimiterAscii);
            	}else{
            		buffer.append("<@r@>");
            	}	
                // Output is sent in chunks of about MOVE_MAXSIZE characters. The elapsed-time
                // check runs only at these flush points, measured from m_cals set in executeQuery.
                // With SESSION_TIME 600, a flush after 600000 ms removes the session entry and
                // aborts.
                if (buffer.length() >= XMatrix.MOVE_MAXSIZE) {
                	if (m_MAF == 6) { // 파일로 출력
                		m_Output.writeFile(true, buffer.toString());
                	} else {
                        if (XMatrix.SESSION_TIME > 0) {
                        	// 자동 로그아웃
                        	calsn = Calendar.getInstance();
                        	gaps = calsn.getTimeInMillis() - m_cals.getTimeInMillis();
                        	if (gaps > XMatrix.SESSION_TIME * 1000) {
								m_HttpSession.removeAttribute(m_HASHCODE);
								throw new Exception("DB ConnectinTimeOut");
							}                            	
                        }  
                		// A failed write during streaming invalidates the session object and drops
                		// its session entry before throwing.
                		if (!m_Output.write(buffer.toString())) {
                			m_SessionObject.invalidate();
    						m_HttpSession.removeAttribute(m_HASHCODE);
    						throw new Exception(m_Message.getMessage("ERR02025"));
    					}                   		
                	}
                    buffer.setLength(0);
                }
            }
			// The last partial chunk gets no elapsed-time check, and a failed write here throws
			// without invalidating the session.
			if (buffer.length() > 0) {
            	if (m_MAF == 6) { // 파일로 출력
            		m_Output.writeFile(true, buffer.toString());
            	} else {
            		if (!m_Output.write(buffer.toString()))
    					throw new Exception(m_Message.getMessage("ERR02025"));
            	}
        		buffer.setLength(0);
			}	
			cloger.info("ResultSet Count : " + (rowcount));
			return;
		} catch(SQLException sqlerror) {
			cloger.error("WebqueryDAO  getResultData SQL Error ");
			cloger.error(sqlerror);
			// The new exception carries only the message text with " <@e@>" appended; the original
			// is not attached as its cause.
			throw new SQLException(sqlerror.getMessage() + " " + "<@e@>");
		} catch(Exception error) {
			cloger.error("WebqueryDAO  getResultData Error ");
			cloger.error(error);
			throw new Exception(error.getMessage() + " " + "<@e@>");
		} finally { 
			if (buffer != null) { buffer = null; }
		}		
	}
	
}
