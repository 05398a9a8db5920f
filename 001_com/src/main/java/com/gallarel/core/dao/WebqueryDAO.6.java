package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class WebqueryDAO {

	/**
	 * Output stream the data is sent to
	 */
	protected OutputStream            	m_OUT = null;

	/**
	 * Cloger Object
	 */
	protected static CLoger           	cloger = new CLoger();

	/**
	 * com.gallarel.common.jco.Generator Object
	 */
	protected Generator               	m_Generator = new Generator();


	/**
	 *  Crypt Object
	 */
	protected Crypt                   	m_Crypt = new Crypt();

	/**
	 * Message Object
	 */
	protected Message                 	m_Message = new Message();


	/**
	 * Session Option
	 * #021 : Stored Procedure
	 * #023 : Batch Update Mode
	 * #050 : Generator
	 * #051 : My Configuration Setting
	 * #054 : My Organization
	 */
	protected String	            	m_SID = null;

	/**
	 * Company Code
	 */
	protected String                	m_CID = null;

	/**
	 * Other Parameter
	 * <@t@>
	 */
	protected String                	m_OTHER = null;


	/**
	 * Other Parameter
	 * #054 : first character "O" updates my organization
	 */
	protected String	            	m_ATTR3 = null;

	/**
	 * Error Message 
	 */
	protected String					ErrorMessage = null;

	/**
	 * IP/ADDR 
	 */
	protected String					m_IPADDR = null;

	protected int                       m_SIDX = 0;

	/**
	 * Sending mode; 4 reads the file from the given path as it is
	 */
	protected int                      m_MAF = 2;

	/**
	 * Production or Debug
	 * false : PRODUCTION
	 * true : DEBUG
	 */
	protected boolean                   m_IsDebugMode = false;

	protected boolean                   m_IsTransaction = true;
    
	protected int executeUpdate(String sql, Connection connection) throws SQLException, Exception {
		PreparedStatement			pstmt = null;
		Statement					stmt = null;
		CallableStatement			cstmt = null;
		StringReader				sr = null;
		String[]					param = null;
		int							count = 0;
		byte[]						buffer = null;
		String						text = null;
		String						query[] = null;
		String						crud = null;
		int							row = 0;
		String						eSql = null;
		String						eParam = null;

	    try {
	    	cloger.debug("Update : Starting(Multiple SQL ) : "+sql);

			crud = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);

			cloger.debug("TDM Mode = " + crud);

			if ( XMatrix.getLicenseSuccess() && ! m_CID.equals("MTXRPTY") && crud.equals("R") ) {
				cloger.error(m_Message.getMessage("ERR02036"));

				throw new Exception(m_Message.getMessage("ERR02036"));
			}
			
	    	if ( m_IsTransaction && connection.getAutoCommit() ) {
	    		connection.setAutoCommit(false);
	    	}

	    	if (m_SID.equals("#021")) {
		    	query = m_OTHER.split("<@t@>");

		    	cstmt = connection.prepareCall(sql);

		    	cloger.debug("Stored Procedure VBA TEST : sql = " + sql);

		    	cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

		    	for (int ii = 0; ii < query.length; ii++) {
		    		if ( ! Util.isEmpty(query[ii]) ) {
						cstmt.setString((ii+2), query[ii]);

				    	cloger.debug("Stored Procedure VBA TEST : param = " + query[ii]);
		    		}

				}

				cstmt.execute();

				count = cstmt.getInt(1);

		    	cloger.debug("Stored Procedure : Result = " + count);
	    	} else if (m_SID.equals("#023")) {
		    	query = sql.split("<@r@>");

		    	stmt = connection.createStatement();

		    	for (int ii = 0; ii < query.length; ii++) {
					cloger.core("SQL["+ii+"] = " + query[ii]);
		    		if ( ! Util.isEmpty(query[ii]) ) {
						stmt.addBatch(query[ii]);
		    		}
				}

		    	stmt.executeBatch();

		    	count = stmt.getUpdateCount();
	    	} else {

		    	query = sql.split("<@r@>");

				cloger.debug("rowarray = " + query.length);

				if ( Util.isEmpty(query) ) {
					throw new Exception("Multiple Query Error : " + sql );
				}

		    	for (int ii = 0; ii < query.length; ii++) {

		    		if ( ! Util.isEmpty(query[ii]) ) {

						/*
						 * param[0] : SQL
						 * param[n] : VALUE
						 */
						param = query[ii].split("<@t@>");

						cloger.debug("param[0] = " + param[0]);

						if ( ! Util.isEmpty(param) && ! Util.isEmpty(param[0]) ) {
							row = ii + 1;
							eSql = param[0];
							eParam = "";

							pstmt = connection.prepareStatement(param[0]);

				            for (int jj = 1; jj < param.length; jj++) {
								cloger.debug("CLOB = " + param[jj]);

								if ( ! "".equals(eParam) ) {
									eParam = eParam + ",";
								}

								eParam = eParam + param[jj];

								if ( Util.isEmpty(param[jj]) ) {
									text = "";
								} else {
									text = param[jj];
								}

								if ( XMatrix.DBMS_CLOBCUT ) {
									text = Util.getCutString(text, 32000);
								}

								sr = new StringReader(text);

								pstmt.setCharacterStream(jj, sr, text.length());
				            }

			                count += pstmt.executeUpdate();

		                	try { if (sr != null) { sr.close(); } } catch ( Exception ignored ) { /* ignored */ }
		                	try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch ( Exception ignored ) { /* ignored */ }
						}
		    		}
				}

		        if ( XMatrix.DEBUG > 2 ) {
			        cloger.debug("SID = " + m_SID);
			        cloger.debug("MYDOCUMENT = " + XMatrix.WEB_MYDOCUMENT);
			        cloger.debug("MYORG = " + XMatrix.WEB_MYORG);
		        }

				if (m_SID.equals("#050")) {
			        if ( ! m_Generator.create(m_OTHER, connection) ) {
				        cloger.debug("Keys = " + m_OTHER);
				        cloger.debug("Connection Pool Error = " + m_Generator.getErrorMessage());
						
						m_Generator.deleteItems(connection, m_OTHER);

				    	throw new Exception(m_Generator.getErrorMessage());
				    }
				} else if (m_SID.equals("#051")) {
					setPersonalize(connection);

			        if ( XMatrix.WEB_MYDOCUMENT ) {
			
			            setPersonalize(connection);
			
			        }
			/**
			 * 5. PWD 암호화
			 */
					if ( "5".equals(XMatrix.PWD_ENCRYPT) ) { 
						/**
						* PWD 업데이트
						*/
						setUserPwdModify(connection);
					}
				} else if (m_SIDX == 52) {

					setAuthoritySynch(connection);

				} else if (m_SIDX == 53) {

					setScheduleValiable(connection);

				} else if (m_SID.equals("#054")) {


					if ( XMatrix.WEB_MYORG ) { 

						String tmp = m_ATTR3.substring(0,1);
			
						if ("O".equals(tmp)) 
							setMyOrg(connection);
							
					}
				}
				
			    try {
				    setLog(connection);
				} catch (Exception error) {
				}
	    	}


			if ( m_SID.equals("#050") ) {
		        setDbmsInfo(m_OTHER, connection);
			}

	      	try {
	      		if (pstmt != null) { pstmt.close(); }
	      		if (cstmt != null) { cstmt.close(); }
	      		if (stmt != null) { stmt.close(); }
	      	} catch ( Exception ignored ) { /* ignored */ }

	        if ( m_IsTransaction && connection != null ) {
	        	connection.commit();
		    }

		    cloger.debug("Update : Ending ...");

	    	return count;
      	} catch (SQLException sqlerror) {

        	try { if ( m_IsTransaction ) { connection.rollback(); } } catch ( Exception error ) { /* ignored */ }

			String momessage = "";
			
			if ( sqlerror != null ) {
				momessage = sqlerror.getMessage();
			}

	    	if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {
				ErrorMessage = m_Message.getMessage("ERR04010");
	    	} else {
	    		ErrorMessage = momessage;
	    	}

			cloger.error("WebqueryDAO  executeUpdate SQL Error : [" + row + "' th] query error \n Cause : " + momessage
					+ " Query = " + eSql + " \n param : " + eParam);

			throw sqlerror;
	    } catch (Exception error) {

        	try { if ( m_IsTransaction ) { connection.rollback(); } } catch ( Exception ignored ) { /* ignored */ }

			String momessage= "";
			
			if ( error != null ) {
				momessage= error.getMessage();
			}

	    	if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {
				ErrorMessage = m_Message.getMessage("ERR02027");
	    	} else {
	    		ErrorMessage =  momessage;
	    	}

	    	cloger.error("WebqueryDAO  executeUpdate Error : " + momessage);

	    	throw error;
	    } finally {

	      	try { if (pstmt != null) { pstmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (cstmt != null) { cstmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (stmt != null) { stmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
	      	try { if (sr != null) { sr.close(); } } catch ( Exception ignored ) { /* ignored */ }


		    try {

		    	if ( m_IsTransaction && ! connection.getAutoCommit() ) {
				    connection.setAutoCommit(true);
		    	}

	    	    if ( param != null ) {
	    	      param = null; 
	    	    }

	    	    if ( buffer != null ) {
	    	      buffer = null; 
	    	    }

	    	    if ( query != null ) {
	    	      query = null; 
	    	    }


			} catch (Exception IGNORED) {
		    	// ignored exception 
		    }
		}
	}

	/**
	 * 60 : active sessions of this module running at least the given seconds
	 * 61 : kill session (sid, serial#)
	 */
	protected String getQueryHeavyQuery(int sid, long option, long c_sid) {
		String				sql = null;
		String				sqlEx = null;

		switch (sid) {
			case 61:

			    sql = new StringBuilder(255)
						.append(" ALTER SYSTEM KILL SESSION '")
				        .append(option).append(",")
						.append(c_sid)
						.append("' ")
					.toString();

				break;
			case 60:

				sqlEx = new StringBuilder(255)
						.append("SELECT\tSID,SERIAL# as SERIAL ")
						.append("\t\t, USERNAME ")
						.append("\t\t, SCHEMANAME ")
						.append("\t\t, LAST_CALL_ET ")
						.append("\t\t, PROCESS ")
						.append("\t\t, MACHINE ")
						.append("\t\t, SERVICE_NAME ")
						.append("\t\t, ACTION ")
						.append("\t\t, to_char(LOGON_TIME,'yyyymmddhh24miss') LOGON_DATE")
						.append(" FROM   V$SESSION")
						.append(" WHERE")
						.append("\tLAST_CALL_ET >= ").append(option).append(" ")
						.append("AND   \tMODULE = '").append("MTXSESION").append("' ")
						.append("AND   \tSTATUS = 'ACTIVE' ")
					.toString();


				sql = sqlEx;

				break;
			default:
				break;
		}

		return sql;
	}

	/**
	 * Kills the active session whose module is the given base time
	 */
	protected boolean executeSessionKillHeavyQuery(String basetime, Connection connection) {
		PreparedStatement	pstmt = null;
		PreparedStatement	pstmt1 = null;
		ResultSet 			result = null;
		ResultSet 			result1 = null;
		String				query = null;
		String				query1 = null;
		int 				sid = 0;
		int 				serial = 0;

	    try {
			query = new StringBuilder(255)
					.append("SELECT\tSID, SERIAL# as SERIAL ")
					.append("\t\t, USERNAME ")
					.append("\t\t, SCHEMANAME ")
					.append("\t\t, LAST_CALL_ET ")
					.append("\t\t, PROCESS ")
					.append("\t\t, MACHINE ")
					.append("\t\t, SERVICE_NAME ")
					.append("\t\t, ACTION ")
					.append("\t\t, to_char(LOGON_TIME,'yyyymmddhh24miss') LOGON_DATE")
					.append(" FROM   V$SESSION")
					.append(" WHERE")
					.append("  MODULE = ? ")
					.append("AND    STATUS = 'ACTIVE' ")
				.toString();

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, basetime);
			result = pstmt.executeQuery();

			if (result.next()) {
				sid = result.getInt("SID");
				serial = result.getInt("SERIAL");
			}
	      	try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch ( Exception ignored ) { /* ignored */ }

			// placeholders inside the quoted session id are not bound, so the numeric values are written in
			query1 = new StringBuilder(255)
					.append(" ALTER SYSTEM KILL SESSION '")
					.append(sid).append(", ").append(serial)
					.append("' ")
				.toString();

			pstmt = connection.prepareStatement(query1);

			return pstmt.execute();

		} catch (Exception error) {

			if ( XMatrix.DEBUG <= 2 && ! m_IsDebugMode ) {	
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("WebqueryDAO  executeSessionKillHeavyQuery Error  ");
			cloger.error(error);

			return false;
		} finally {

			try { if (result != null) { result.close(); } result1 = null; } catch ( Exception ignored ) { /* ignored */ }
			try { if (pstmt != null) { pstmt.close(); } pstmt1 = null; } catch ( Exception ignored ) { /* ignored */ }
		}
	}

	/**
	 * Marks the current session with the base time as its module name
	 */
	protected void setSessionHeavyQuery(Connection connection, String basetime) throws SQLException, Exception {
		CallableStatement   stmt = null;
		String 				query = null;		

	    try {
	    	cloger.debug("BaseTime = " + basetime);

			query = "{call SYS.DBMS_APPLICATION_INFO.SET_MODULE(?,?)}";                         

	      	stmt = connection.prepareCall(query);                                   
			stmt.setString(1, basetime);
			stmt.setString(2, "MTXSESION" + m_IPADDR);      
                                                                                        
	        stmt.execute();                                                                
        } catch (SQLException sqlerror) {                                                
	       	cloger.error(sqlerror);

        	throw sqlerror;
        } catch (Exception error) {                                                      
	    	cloger.error(error);                                                           

	    	throw error;                                                                   
		} finally {                                                                                   
	      	try { if (stmt != null) { stmt.close(); } stmt = null; } catch ( Exception ignored ) { /* ignored */ }
		}
	}

	/**
	 * Stores the HEAVYQUERY option ("1" on, "0" off)
	 */
	protected void executeHeavyquery(boolean check, Connection connection) throws SQLException, Exception {
    	PreparedStatement stmt = null;
    	String 				query = null;

        try {

			query = "UPDATE"
			      + "\tMTX_OPTION "
			      + "SET"
			      + " OPTION_VALUE = ? "
			      + " WHERE"
			      + "\tOPTION_CODE = 'HEAVYQUERY' ";

            stmt = connection.prepareStatement(query);
			stmt.setString(1, check ? "1" : "0");

            stmt.executeUpdate();
            
            stmt.close();
        } catch (SQLException sqlerror) {
        	cloger.error(sqlerror);

            throw sqlerror;
        } catch (Exception error) {
        	cloger.error(error);

            throw error;
  		} finally {
  			try { if (stmt != null) { stmt.close(); } stmt = null; } catch ( Exception ignored ) { /* ignored */ }
  		}
	}

	/**
	 * Writes the stored sheet data of "report.sheet" to m_OUT
	 */
	protected boolean sendDataFromDatabase(String subpath) {
		PreparedStatement	stmt = null;
		Connection			connect = null;
	    ResultSet 			result = null;
	    InputStream 		is = null;
	    String 				query = null;
		byte[]				buffer = null;

		int 				length = 0;
		int 				readlen = 0;

		String[]			value = null;
		String				reportcode = "";
		String				sheetname = "";

	    try {
		    cloger.debug("Data Sending ... = " + subpath);


			query = new StringBuilder(255)
						.append("SELECT REPORT_SIZE,REPORT_TEXT ")
						.append("FROM MTX_PROPERTY ")
						.append("WHERE REPORT_CODE = ? ")
						.append("AND SHEET_CODE = ? ")
					.toString();

			value = subpath.split("\\.");

			cloger.debug("Report Length = " + value.length);

			if ( value[0].trim().indexOf("scheduler") >= 0 ) {
				reportcode = value[0].trim().substring("scheduler".length() + 1);
			} else {
				reportcode = value[0].trim();
			}

			sheetname= value[1];

			cloger.debug("Report Code = " + reportcode);
			cloger.debug("Sheet Name = " + sheetname);


        	connect = m_Generator.getConnectionDefault();
			stmt = connect.prepareStatement(query);

			stmt.setString(1, reportcode);
			stmt.setString(2, sheetname);
	
			result = stmt.executeQuery();

		    if (result.next()) {
			    length = result.getInt(1);

			    cloger.debug("Sheet Data Size = " + length);

			    is = result.getBinaryStream(2);

				buffer = new byte[length];

				readlen = is.read(buffer, 0, length);
				m_OUT.write(buffer, 0, readlen);

	            if ( length > readlen ) {

	                if ( buffer != null ) {
	    				buffer = new byte[length - readlen];
	                }

	                readlen = is.read(buffer, 0, length - readlen);
		            m_OUT.write(buffer, 0, readlen);
	            }
		    }

	    	if (result != null) { result.close(); }
	      	if (stmt != null) { stmt.close(); }
	      	if (connect != null) { connect.close(); }

	        cloger.debug("Data Ending ...");
		}catch (Exception error) {
        	cloger.debug("Data Sending Fail ...");

        	cloger.error(error);

        	return false;
    	} finally {
			try { if (result != null) { result.close(); } } catch ( Exception ignored ) { /* ignored */ }
			try { if (stmt != null) { stmt.close(); } } catch ( Exception ignored ) { /* ignored */ }
			try { if (connect != null) { connect.close(); } } catch ( Exception ignored ) { /* ignored */ }

			if ( buffer != null ) {
				buffer = null;
			}

			value = null;
    	}

    	return true;
	}

	/**
	 * Writes the file of the given path to m_OUT
	 */
	protected boolean sendDataFromFile(String subpath) throws Exception {
		FileInputStream 	fis = null;
		String 				path = null;

		File 				file = null;

		int 				length = 0;
		int 				readlen = 0;

		byte[]				buffer = null;

	    try {
		    cloger.debug("Data Sending ... = " + subpath);

			if ( m_MAF == 4 ) {
				path = subpath;
			} else {
				path = XMatrix.PATH_SCHEDULERPATH+ subpath.replaceAll("scheduler", "");
			}

	        cloger.debug("sendDataFromFile : PATH = " + path);

			file = new File(path);

			cloger.debug("m_OUT = " + m_OUT);

			if ( ! file.exists() ) {

				throw new Exception(path + " " + m_Message.getMessage("ERR02020"));
			}

			length = (int)file.length();

			cloger.debug("File Size = " + length);

			buffer = new byte[length];
	        fis = new FileInputStream(file);

	        readlen = fis.read(buffer, 0, length);

	        m_OUT.write(buffer, 0, readlen);

            if ( length > readlen ) {

                if ( buffer != null ) {
    				buffer = null;
                }

                buffer = new byte[length - readlen];

				readlen = fis.read(buffer, 0, length - readlen);

				m_OUT.write(buffer, 0, readlen);
            }

	        cloger.debug("Total Size = " + length);
	        cloger.debug("Data Ending ...");
		} catch (Exception error) {
        	cloger.error("Path = " + path);

        	cloger.debug("Data Sending Fail ...");

        	cloger.error(error);

        	throw error;
    	} finally {
			try { if ( buffer != null ) { buffer = null; } } catch ( Exception ignored ) { /* ignored */ }
			try { if ( fis != null ) { fis.close(); } fis = null; } catch ( Exception ignored ) { /* ignored */ }
    	}

		return true;
	}

}
