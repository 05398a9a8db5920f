package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * m_REQ and m_ATTR1 to m_ATTR8 must be set before regDesignerKey runs. ErrorMessage keeps the text
 * of the last failure from any method.
 */
public class WebqueryDAO {
	protected HttpServletRequest m_REQ = null;

	protected static CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	protected Crypt m_Crypt = new Crypt();
	protected Message m_Message = new Message();

	protected String m_ATTR1 = null;/* KEY SEED */
	protected String m_ATTR2 = null;/* Register key */	
	protected String m_ATTR3 = null;/* MAC_ADDRESS */
	protected String m_ATTR4 = null;/* PC_IP_ADDRESS*/
	protected String m_ATTR5 = null;/* COMPANY_NAME */
	protected String m_ATTR6 = null;/* USER_NAME */
	protected String m_ATTR7 = null;/* COMPUTER_NAME */
	protected String m_ATTR8 = null;/* VERSION */


	
	protected String ErrorMessage = null;

	protected boolean m_IsDebugMode = false;

	
	/**
	 * Registers a designer license key and the designer PC that uses it.
	 * @param con
	 * @param type "1" checks the licensed designer count before registering a new PC
	 * @return "OK" on success, "Y" if the key is blocked, "X" if the designer limit is reached
	 * @throws Exception
	 */
	protected String regDesignerKey(Connection con,String type ) throws Exception {
		PreparedStatement pstmtk = null;
		PreparedStatement pstmtr = null;
		PreparedStatement pstmts = null;
		ResultSet rs = null;

		String cntQuery = null;
		String keyQuery = null;
		String regQuery = null;
		String sQuery = null;
		String regKey = null;
		String moduleType = null;
		String validFlag = null;
		String siteName = null;
		String siteIp = null;
		String expireDate = null;
		String value = null;
		String keyInfo = null;
		int rcnt = 0;
		int kcnt = 0;
		String queryl = null;
		
		try {

	        long time = System.currentTimeMillis(); 
	        Timestamp times = new Timestamp(time); 
			
			keyInfo = getKeyInfo(m_ATTR1, "0");

			// The decrypted seed is read by position. Char 0 is the module type, char 1 the valid
			// flag, chars 4 to 9 the six-character end date, and everything from char 10 on the
			// site name. Chars 2 and 3 are not used. Text shorter than 10 chars throws here and
			// ends in ERR02039.
			moduleType = keyInfo.substring(0, 1);
			validFlag = keyInfo.substring(1, 2);
			
			siteName = keyInfo.substring(10);

			expireDate = keyInfo.substring(4, 10);

			siteIp = m_REQ.getRemoteAddr();
			// The seed is decrypted but the register key is encrypted, so REGISTER_CODE is stored
			// and looked up in its encrypted form.
			regKey = getKeyInfo(m_ATTR2, "1");

			if (XMatrix.DEBUG > 2) {
				cloger.debug("Designer License Key Registe start");
				cloger.debug(" SEED KEY\t\t\t= "+m_ATTR1);
				cloger.debug(" REGISTER_CODE\t= "+regKey);
				cloger.debug(" MAC ADDRESS\t\t= "+m_ATTR3);
				cloger.debug(" IP ADDRESS\t\t= "+m_ATTR4);
				cloger.debug(" COMPANY NAME\t\t= "+m_ATTR5);
				cloger.debug(" USER NAME\t\t= "+m_ATTR6);
				cloger.debug(" COMPUTER NAME\t= "+m_ATTR7);
				cloger.debug(" VERSION\t\t\t= "+m_ATTR8);
				
				cloger.debug(" moduleType\t\t= "+moduleType);
				cloger.debug(" validFlag\t\t= "+validFlag);
				cloger.debug(" siteName\t\t\t= "+siteName);
				cloger.debug(" siteIp\t\t\t= "+siteIp);
				cloger.debug(" expireDate\t\t= "+expireDate);
			}
			

	        /**
	         * Check whether the key is blocked
	         * */
			sQuery ="SELECT BLOCK_YN FROM MTX_DESNR_KEY WHERE  REGISTER_CODE = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);
			cloger.core(sQuery);
			
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				value = rs.getString("BLOCK_YN");
	
				cloger.debug("BLOCK_YN = "
									+ value);
				// A blocked key returns before any write. The finally block closes the result set
				// and statement that are still open.
				if (value.equals("Y")) {
					return value;
				}
			}
			rs.close();
			pstmts.close();

	        /**
	         * Check whether this key is already registered for this MAC address
	         * */
			sQuery = null;
			sQuery ="SELECT COUNT(*) FROM MTX_DESNR_REGINFO WHERE  REGISTER_CODE = ? AND MAC_ADDRESS = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);
			pstmts.setString(2,m_ATTR3);
			cloger.core(sQuery);
			
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				rcnt = rs.getInt(1);
				cloger.debug("Registed  Key and MacAddress cnt : "+rcnt);
			}
			rs.close();
			pstmts.close();

			/**
			 * A new PC may not exceed the licensed designer count
			 * */
			sQuery = null;
			// The limit applies only to a PC not yet on record for this key, and only when type is
			// "1" and the license check passed. The count covers every registered PC of every key.
			// With a limit of 5 and 5 rows already present, the call returns "X" before any row is
			// written.
			if(XMatrix.getLicenseSuccess()==true && type.equals("1") && rcnt==0) {	
				cntQuery = "SELECT COUNT(*) FROM MTX_DESNR_REGINFO";

				
				cloger.core(cntQuery);
				pstmts = con.prepareStatement(cntQuery);
				queryl = cntQuery; 
				rs = pstmts.executeQuery();
				int regcnt = 0;
				// A non-numeric designer limit throws NumberFormatException, which is reported as
				// ERR02039.
				int limitcnt = Integer.parseInt(XMatrix.getLIC_DESIGNER());
				while (rs.next()) {
					regcnt = rs.getInt(1);
					cloger.debug("Designer Reg Cnt = "+ regcnt);
				}
				rs.close();
				pstmts.close();
				if(regcnt>=limitcnt) {
					return "X";
				} 
			}


	        /**
	         * Check whether the key exists
	         * */
			sQuery = "SELECT COUNT(*) FROM MTX_DESNR_KEY WHERE  REGISTER_CODE = ? ";
			pstmts = con.prepareStatement(sQuery);
			pstmts.setString(1,regKey);

			cloger.core(sQuery);
			queryl = sQuery; 
			rs = pstmts.executeQuery();
			if (rs.next()) {
				kcnt = rs.getInt(1);
				cloger.debug("Key cnt : "
																	+ kcnt);
			}
			rs.close();
			pstmts.close();
			
			sQuery = null;
			if (kcnt == 0) {	/* new key */
				keyQuery="INSERT INTO MTX_DESNR_KEY (REGISTER_CODE, MODULE_TYPE, VALIDATE_FLAG, SITE_NAME, END_DATE, BLOCK_YN, CREATE_DATE) "
						+" VALUES (?,?,?,?,?,'N',?) ";
				
				pstmtk = con.prepareStatement(keyQuery);
				pstmtk.setString(1,regKey);
				pstmtk.setString(2,moduleType);
				pstmtk.setString(3,validFlag);
				pstmtk.setString(4,siteName);
				pstmtk.setString(5,expireDate);
				// The key row and the PC row share the one timestamp taken at the start.
				pstmtk.setTimestamp(6,times);
				
				cloger.core(keyQuery);
				queryl = keyQuery;
				pstmtk.executeUpdate();
				pstmtk.close();
			}

			// Only counts of exactly 0 or 1 are handled. A higher count writes nothing to
			// MTX_DESNR_KEY, and the method still returns "OK".
			if (kcnt == 1) {	/* existing key */
				keyQuery="UPDATE MTX_DESNR_KEY SET  MODULE_TYPE = ?, VALIDATE_FLAG = ?, SITE_NAME =?, END_DATE = ?"
						+ ", CREATE_DATE = ? "
						+ "  WHERE  REGISTER_CODE = ? ";
				
				pstmtk = con.prepareStatement(keyQuery);
				pstmtk.setString(1,moduleType);
				pstmtk.setString(2,validFlag);
				pstmtk.setString(3,siteName);
				pstmtk.setString(4,expireDate);
				pstmtk.setTimestamp(5,times);
				pstmtk.setString(6,regKey);				
				
				cloger.core(keyQuery);
				queryl = keyQuery;
				pstmtk.executeUpdate();
				pstmtk.close();
			}
			
			// Only counts of exactly 0 or 1 are handled. A higher count writes nothing to
			// MTX_DESNR_REGINFO, and the method still returns "OK".
			if (rcnt == 0) { /* register a new designer PC */
				regQuery="INSERT INTO MTX_DESNR_REGINFO (REGISTER_CODE, MAC_ADDRESS, SITE_IP_ADDRESS, PC_IP_ADDRESS, "
						+" COMPANY_NAME, USER_NAME, COMPUTER_NAME, VERSION, CREATE_DATE) "
						+" VALUES (?,?,?,?,?,?,?,?,?) ";
				
				pstmtr = con.prepareStatement(regQuery);
				pstmtr.setString(1,regKey);
				pstmtr.setString(2,m_ATTR3);
				pstmtr.setString(3,siteIp);
				pstmtr.setString(4,m_ATTR4);
				pstmtr.setString(5,m_ATTR5);
				pstmtr.setString(6,m_ATTR6);
				pstmtr.setString(7,m_ATTR7);
				pstmtr.setString(8,m_ATTR8);
				pstmtr.setTimestamp(9,times);				
				
				cloger.core(regQuery);
				queryl = regQuery;
				pstmtr.executeUpdate();
				pstmtr.close();
			}
			
			if (rcnt == 1) {	/* update the already registered designer PC */
				regQuery = "UPDATE MTX_DESNR_REGINFO SET  SITE_IP_ADDRESS = ?, PC_IP_ADDRESS = ?, "
						+ " COMPANY_NAME = ?, USER_NAME = ?, COMPUTER_NAME = ?, VERSION = ?, CREATE_DATE = ? " 
						+ " WHERE REGISTER_CODE = ? AND MAC_ADDRESS = ? ";
				
				pstmtr = con.prepareStatement(regQuery);

				pstmtr.setString(1,siteIp);
				pstmtr.setString(2,m_ATTR4);
				pstmtr.setString(3,m_ATTR5);
				pstmtr.setString(4,m_ATTR6);
				pstmtr.setString(5,m_ATTR7);
				pstmtr.setString(6,m_ATTR8);
				pstmtr.setTimestamp(7,times);				
				pstmtr.setString(8,regKey);
				pstmtr.setString(9,m_ATTR3);
				
				cloger.core(regQuery);
				queryl = regQuery;
				pstmtr.executeUpdate();
				pstmtr.close();
			}			
			
			// No commit or rollback is issued here. Whether the writes persist, or survive a later
			// failure, depends on the caller's connection.
			value = "OK";
			cloger.debug("Designer License Key Registe end");
			
		} catch (SQLException sqlerror) {

			// ErrorMessage shows the raw driver text only in debug mode. The thrown exception
			// always carries ERR02038, and the log names the last query prepared.
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}

			cloger.error("WebqueryDAO  regDesignerKey SQL Error : "
					+ sqlerror.getMessage() + "\n  Query : " + queryl);

			throw new Exception(m_Message.getMessage("ERR02038"));
		} catch (Exception error) {

			// Anything else lands here, including failures of getKeyInfo, the key parsing or the
			// limit parse. The SQLException handler must stay first because SQLException is a
			// subclass of Exception.
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}

			cloger.error("WebqueryDAO  regDesignerKey SQL Error : "
					+ error.getMessage());

			throw new Exception(m_Message.getMessage("ERR02039"));
		} finally {
			// Closing an already closed JDBC object has no effect, so objects closed on the normal
			// path can be closed again here.
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
				if (pstmtk != null) {
					pstmtk.close();
				}
				pstmtk = null;
				if (pstmtr != null) {
					pstmtr.close();
				}
				pstmtr = null;
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception e) {
			}
		}
		return value;
	}

	/*______________________________________________________________________*/

	/**
	 * Decrypts (type "0") or encrypts (otherwise) the given code with the matrix key.
	 * @param code
	 * @param type
	 * @return
	 * @throws Exception
	 */
	protected String getKeyInfo(String code , String type) throws Exception{
		// The key from getMatrixKey(4) is turned back into bytes with the platform default
		// charset, for both directions.
		String str = new String(m_Crypt.getMatrixKey(4));
		String result = null;

		cloger.safer(new String(m_Crypt.getMatrixKey(4)));
		try {
			Crypt crypt = new Crypt();

			// Any type other than "0" encrypts.
			if(type.equals("0")) {
				result = crypt.getDecryptEx(str.getBytes(), code);
			}else {
				result = crypt.getEncryptEx(str.getBytes(), code);
			}
			
		} catch (Exception error) {

			cloger.error(error);
			// The error is logged and rethrown unchanged.
			throw error;
		}
		return result;
	}
	
	/**
	 * Returns the id of the current database session, or null on error.
	 */
	private String getDbSessionID(Connection conn) {
		
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String id = null;
		
		try {
			sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";

			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				id = rs.getString(1);
			}				
			rs.close();
			stmt.close();				
			cloger.debug(" Vertica  getDbSessionID call dbsessionid : "+id);
			
		} catch (Exception error) {

			cloger.debug("Error : " + error.getMessage());
			// Callers get null both when no row comes back and when the query fails.
			return null;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
		}
		return id;
	}
	
	/**
	 * Closes the given database session if it still exists.
	 */
	protected void setDbSessionClose(Connection conn, String sessionID) {
		
		cloger.debug("Vertica  setDbSessionClose call sessionid : "+sessionID);
		
		Statement stmt = null;
		ResultSet rs = null;
		String sql = null;
		String ob = "'";
		// quotes are doubled so the id stays inside the SQL literal
		String quotedID = sessionID == null ? null : sessionID.replace("'", "''");
		int cnt =0;
		
		try {
			/* check whether the target session exists */
			sql = "SELECT COUNT(*) FROM SESSIONS WHERE SESSION_ID = "+ob+quotedID+ob+" ";
			cloger.core("SQL : "+sql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);				
			if (rs.next()) {
				cloger.debug("Close target Session =  "+sessionID);
				cnt = rs.getInt(1);
				cloger.debug("Vertica  Close target Session  Exists  Count : "+cnt);
			}				
			rs.close();
			stmt.close();
			
			// CLOSE_SESSION runs only for a session found in SESSIONS.
			if(cnt>0) {
				/* close the session */				
				sql = "SELECT CLOSE_SESSION("+ob+quotedID+ob+") ";
				cloger.core("Vertica SQL : "+sql);
				stmt = conn.createStatement();
				rs = stmt.executeQuery(sql);				
				if (rs.next()) {
					cloger.debug("Vertica  WebqueryDAO.setDbSessionClose   Session Close OK sessionid = "+sessionID);
				}				
				rs.close();
				stmt.close();
			}		
			
			/* log the current session */
			sql = "SELECT SESSION_ID FROM CURRENT_SESSION ";
			cloger.core("Vertica  SQL : "+sql);
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);				
			if (rs.next()) {
				String sessionid = rs.getString(1);
				cloger.debug("Vertica current Session ! "+sessionid);
			}				
			rs.close();
			stmt.close();	
		} catch (Exception error) {

			// Any failure is logged at debug level only and the method returns normally. The
			// completion line in finally is logged either way.
			cloger.debug("Error : " + error.getMessage());
			return;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception e) {
			}
			cloger.debug("Vertica   setDbSessionClose Complete !!");
		}
	}

	/*______________________________________________________________________*/
	
	/**
	 * Loads the DBMS settings for the given code using the default connection.
	 * */
	protected void setDbmsInfo(String code)  {
		Connection connect = null;
		
		try {
			// This overload owns the connection and always closes it. Errors are only logged,
			// never thrown.
			connect = m_Generator.getConnectionDefault();
			setDbmsInfo(code,connect);
		} catch (Exception error) {
			cloger.error(error);
		} finally {
			try {
				if (connect != null) {
					connect.close();
				}
			} catch (Exception e) {}
		}
	}
	
	
	/**
	 * Loads the DBMS settings for the given code into XMatrix.DBMS_DBMap.
	 * 
	 * @param code
	 * @param connect
	 */
	protected void setDbmsInfo(String code,Connection connect)  {
		
		// The caller owns connect, and it is left open.
		String query = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		
		try {

			/**
	         * -> IN
	         * 0.DBMS_CODE
	         * 
	         * <- OUT
	         * 1.DBMS_ALIAS_NAME
	         * 2.SERVER_CODE	        
	         * 3.PRODUCT_NO	        
	         * 4.DRIVER_NO	        
	         * 5.PROVIDER_NO       
	         * 6.DBMS_SID       
	         * 7.DBMS_UID       
	         * 8.DBMS_OID       
	         * 9.DBMS_PWD       
	         * 10.DBMS_PORT     
	         * 11.DBMS_URL      
	         * 12.DBMS_MIN      
	         * 13.DBMS_MAX      
	         * 14.DBMS_ISCACHE  
	         * 15.DBMS_FAILOVER 
	         * 16.DBMS_PER      
	         * 17.DBMS_NAME     
	         * 18.CLASS_NAME    
	         * 19.CHARSET_FLAG    
	         * 20.CHARSET    
	         * 21.DBMS_LANG_FALG
	         * 22.DBMS_LANG_TEXT
	         * 23.DBMS_TERR_TEXT
	         * 24.DBMS_DESC     
	         * 25.ATTRIBUTE1    
	         * 26.ATTRIBUTE2
	         * 27.OWNER_CODE
	         * 28.SERVER_IPADDR
	         * 29.CLASS_NAME---SUB
	         *   
	         * */
			query = "SELECT\t "
					+" a10.DBMS_CODE " 					//	1	0	DBMS_CODE
					+"\t\t, a10.DBMS_ALIAS_NAME " 			//	2	1	DBMS_ALIAS_NAME
					+"\t\t, a10.SERVER_CODE " 				//	3	2	SERVER_CODE	        
					+"\t\t, a10.PRODUCT_NO " 					//	4	3	PRODUCT_NO	        
					+"\t\t, a10.DRIVER_NO " 					//	5	4	DRIVER_NO	        
					+"\t\t, a10.PROVIDER_NO " 				//	6	5	PROVIDER_NO       
					+"\t\t, a10.DBMS_SID " 					//	7	6	DBMS_SID       
					+"\t\t, a10.DBMS_UID " 					//	8	7	DBMS_UID       
					+"\t\t, a10.DBMS_OID " 					//	9	8	DBMS_OID       
					+"\t\t, a10.DBMS_PWD " 					//	10	9	DBMS_PWD       
					+"\t\t, a10.DBMS_PORT " 				//	11	10	DBMS_PORT     
					+"\t\t, a10.DBMS_URL " 					//	12	11	DBMS_URL      
					+"\t\t, a10.DBMS_MIN " 					//	13	12	DBMS_MIN      
					+"\t\t, a10.DBMS_MAX " 					//	14	13	DBMS_MAX      
					+"\t\t, a10.DBMS_ISCACHE " 				//	15	14	DBMS_ISCACHE  
					+"\t\t, a10.DBMS_FAILOVER " 				//	16	15	DBMS_FAILOVER 
					+"\t\t, a10.DBMS_PER " 					//	17	16	DBMS_PER      
					+"\t\t, a10.DBMS_NAME " 				//	18	17	DBMS_NAME     
					+"\t\t, a10.CLASS_NAME " 				//	19	18	CLASS_NAME    
					+"\t\t, a10.CHARSET_FLAG " 				//	20	19	CHARSET_FLAG    
					+"\t\t, a10.CHARSET " 					//	21	20	CHARSET    
					+"\t\t, a10.DBMS_LANG_FALG " 			//	22	21	DBMS_LANG_FALG
					+"\t\t, a10.DBMS_LANG_TEXT " 			//	23	22	DBMS_LANG_TEXT
					+"\t\t, a10.DBMS_TERR_TEXT " 			//	24	23	DBMS_TERR_TEXT
					+"\t\t, a10.DBMS_DESC " 				//	25	24	DBMS_DESC     
					+"\t\t, a10.ATTRIBUTE1 " 				//	26	25	ATTRIBUTE1     
					+"\t\t, a10.ATTRIBUTE2 " 				//	27	26	ATTRIBUTE2
					+"\t\t, a10.OWNER_CODE " 				//	28	27	OWNER_CODE
					+"       , a20.SERVER_IPADDR " 			//	29	28	SERVER_IPADDR
					+"\t\t, a30.CLASS_NAME CLASSNAME2 "	//	30	29	CLASS_NAME---SUB
					+" FROM\tMTX_DBMS a10 " 
					+"\t\tinner join\tMTX_SERVER a20  " 
					+"\t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " 
					+"\t\tleft outer join\t\tMTX_DBMS a30 " 
					+"\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE) " 
					+" WHERE a10.DBMS_CODE = ? " ;  

			cloger.core("SQL = " + query);

		
			// The inner join drops a DBMS row whose SERVER_CODE has no MTX_SERVER match, so such a
			// code is never stored.
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, code);
			result = pstmt.executeQuery();

			HashMap<String, String> hmap = XMatrix.DBMS_DBMap;
			StringBuffer sb = new StringBuffer();
			
			// Each row becomes one pipe-delimited record of 31 fields (0 to 30), stored under the
			// code in the shared XMatrix.DBMS_DBMap. Readers go by field position, so the append
			// order must stay fixed and no value may contain "|". A null string is appended as the
			// text "null" and a null number as 0.
			while (result.next()) {
				
				sb.append(result.getString("DBMS_ALIAS_NAME")).append("|");	//0
				sb.append(result.getString("SERVER_CODE")).append("|");		//1
				sb.append(result.getInt("PRODUCT_NO")).append("|");	//2
				sb.append(result.getInt("DRIVER_NO")).append("|");	//3
				sb.append(result.getInt("PROVIDER_NO")).append("|");  	//4

				sb.append(result.getString("DBMS_SID")).append("|");	//5
				sb.append(result.getString("DBMS_UID")).append("|");	//6
				sb.append(result.getString("DBMS_OID")).append("|");	//7
				sb.append(result.getString("DBMS_PWD")).append("|");	//8

				sb.append(result.getInt("DBMS_PORT")).append("|");	//9
				sb.append(result.getString("DBMS_URL")).append("|");	//10
				sb.append(result.getInt("DBMS_MIN")).append("|");	//11
				sb.append(result.getInt("DBMS_MAX")).append("|");	//12
				sb.append(result.getString("DBMS_ISCACHE")).append("|");	//13
				sb.append(result.getString("DBMS_FAILOVER")).append("|");	//14
				sb.append(result.getString("DBMS_PER")).append("|");	//15
				sb.append(result.getString("DBMS_NAME")).append("|");		//16
				sb.append(result.getString("CLASS_NAME")).append("|");		//17

				
				// An empty or null CHARSET_FLAG is stored as "0".
				if(Util.isEmptynull(result.getString("CHARSET_FLAG")) ) {
					sb.append("0").append("|");		//18
				}else {
					sb.append(result.getString("CHARSET_FLAG")).append("|");	//18
				}
				
				
				
				sb.append(result.getString("CHARSET")).append("|");	//19
				sb.append(result.getString("DBMS_LANG_FALG")).append("|");	//20
				sb.append(result.getString("DBMS_LANG_TEXT")).append("|");	//21
				sb.append(result.getString("DBMS_TERR_TEXT")).append("|");	//22
				sb.append(result.getString("DBMS_DESC")).append("|");		//23
				
				
				// An empty ATTRIBUTE1 is replaced by the pool setting: "1" when
				// XMatrix.DBMS_JDBCPOOLUSE is set, else "0". A non-empty ATTRIBUTE1 is also the
				// DBMS code joined as a30, which supplies CLASSNAME2 in field 28.
				if(Util.isEmptynull(result.getString("ATTRIBUTE1"))){
					if (XMatrix.DBMS_JDBCPOOLUSE) {
						sb.append("1").append("|"); 	//24
					}else{
						sb.append("0").append("|"); 	//24
					}
				}else{
					sb.append(result.getString("ATTRIBUTE1")).append("|"); 	//24
				}

				sb.append(result.getString("ATTRIBUTE2")).append("|");		//25
				
				
				sb.append(result.getString("OWNER_CODE")).append("|");	//26
				sb.append(result.getString("SERVER_IPADDR")).append("|");	//27
				sb.append(result.getString("CLASSNAME2")).append("|");	//28
				
				
				String failover = Util.ifnull(result.getString("DBMS_FAILOVER"),"0");
				String desc = Util.ifnull(result.getString("DBMS_DESC"),"");
				
				// Field 29 is "1" only when DBMS_FAILOVER is "1" and the description contains
				// [[AUTO_RECONNECT]]. For example, failover "1" with description "main
				// [[AUTO_RECONNECT]]" gives "1", while a null failover counts as "0" and gives
				// "0".
				if(failover.equals("1") && desc.indexOf("[[AUTO_RECONNECT]]")>-1 ) {
					sb.append("1").append("|");	//29
				}else {
					sb.append("0").append("|");	//29
				}
				
				// Field 30 is always "0".
				sb.append("0");		//30
				
				// If no row comes back, any earlier entry for this code stays as it was. With
				// several rows the last one wins, since the buffer is cleared after each put.
				hmap.put(code, sb.toString());
				sb.setLength(0);
			}
			result.close();
			pstmt.close();
			
				
		} catch (Exception error) {

			// Errors are not rethrown. They show only in ErrorMessage and the log, and the map
			// keeps whatever it held.
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  setDbmsInfo Error ");
			cloger.error(error);

		} finally {
			try {  
				if (result != null){result.close();}
					result = null;
			} catch (Exception e) {}
			try {  
				if (pstmt != null) {pstmt.close(); }
					pstmt = null;
			} catch (Exception e) {}
		}
	}

	
}
