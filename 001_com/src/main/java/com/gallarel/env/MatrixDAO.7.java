/*
 * Records product licence results and mirrors them into the shared XMatrix state, asks a remote
 * host to end a licence over HTTP, and writes the reporting database connection row into MTX_DBMS.
 * setAgentValidCode stores an encrypted licence in MTX_LICENSE when asked, then sets the product's
 * flag and check string on xmatrix. setConfigDBMS takes every value from XMatrix's static fields
 * and updates or inserts depending on a row count. cloger, xmatrix and m_Crypt start null and are
 * used without checks, so they must be assigned before any method runs.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class MatrixDAO {

	protected static CLoger cloger = null;
	/**
	 * Static, so every instance writes its per-product licence flags into the same object.
	 */
	protected static XMatrix xmatrix = null;

	/**
	 * Used for every encrypt and decrypt in this class; it must be set before chkTryl,
	 * setAgentValidCode or setConfigDBMS runs.
	 */
	protected Crypt m_Crypt = null;
	/**
	 * Decrypts l_code with matrix key 2, splits the text on "!" and returns true only when the
	 * first field is exactly "TRIAL". For example, plaintext "TRIAL!x" gives true and "V0!SUCCESS"
	 * gives false; a null code or a failed decryption is logged and gives false.
	 */
	private boolean chkTryl(String l_code) {
		String tempStr = null;
		String[] temp = null;
		try{
    		tempStr = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), l_code);
    		// A plaintext of only "!" splits to an empty array, so temp[0] throws and the catch
    		// returns false.
    		temp = tempStr.split("!");
    		cloger.debug("chkTryl  Product Code : "+ temp[0]);
    		if(!"TRIAL".equals(temp[0])){
    			return false;
    		}else{
    			return true;
    		}
    	} catch(Exception e) {
    		cloger.debug(e.getMessage() + "");
			return false;    		
    	}
	}
	/**
	 * When flag is "Y", encrypts the licence and expiry strings into the MTX_LICENSE row for
	 * p_code. Then, for any flag, it compares endDate with today and sets that product's enabled
	 * flag and check string on xmatrix. oldDns is only logged. Any exception is logged and
	 * rethrown.
	 */
	private void setAgentValidCode(Connection l_dbc, String p_code, String licSuccess, String userCnt, String endDate, String dns,  String oldDns, String flag) throws Exception {
		cloger.safer("Lic Product : "+p_code+", Lic Success : "+licSuccess+", userCnt : "+userCnt+", endDate : "+endDate + ", oldDns : "+oldDns +", flag : "+flag);
		String query = null;
		PreparedStatement pstmt = null;
		String param1 = null, param2 = null, tempStr = null, chkValue = null;
		try{
			// Any flag other than "Y" skips the database write, and chkValue stays null, so the
			// product's LIC_AGENT value is set to null.
			if("Y".equals(flag)){
				long time = System.currentTimeMillis();
				Timestamp times = new Timestamp(time);
				query =  "UPDATE MTX_LICENSE SET "
						+ "VALID_CODE = ?, "
						+ "EXPIRE_CODE = ?, "
						+ "MODIFY_DATE = ?, "
						+ "ATTRIBUTE1 = ? "
						+ "WHERE PRODUCT_CODE = ?";
				
				// Fields are joined with "!". For p_code "V0", status "SUCCESS", dns "h", userCnt
				// "10" and endDate E, VALID_CODE encrypts "V0!SUCCESS!h!10" and chkValue is
				// "SUCCESS!h!10!E". TRIAL keeps only dns in the code and only endDate in chkValue.
				// Any other status keeps the status alone.
				if("SUCCESS".equals(licSuccess)) {
					tempStr = p_code+"!"+licSuccess+"!"+dns+"!"+userCnt;
					chkValue = licSuccess+"!"+dns+"!"+userCnt+"!"+endDate;
				} else if("TRIAL".equals(licSuccess)) {
					tempStr = p_code+"!"+licSuccess+"!"+dns;
					chkValue = licSuccess+"!"+endDate;
				} else {
					tempStr = p_code+"!"+licSuccess;
					chkValue = licSuccess;
				}
				param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), tempStr);
				// tempStr is reused for the expiry plaintext "p_code!endDate", so it must be
				// reassigned only after param1 has been encrypted.
				tempStr = p_code+"!"+endDate;
				param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), tempStr);
				
				cloger.core("SQL : "+query);
				cloger.core("PARAM : 1: "+param1+", 2: "+param2+", 3: "+times+", 4: "+ flag +", 5:" +p_code );
				
				pstmt = l_dbc.prepareStatement(query);
				pstmt.setString(1, param1);
				pstmt.setString(2, param2);
				pstmt.setTimestamp(3, times);
				// ATTRIBUTE1 receives flag, which is always "Y" inside this block.
				pstmt.setString(4, flag);
				pstmt.setString(5, p_code);
				pstmt.executeUpdate();
				// JDBC treats closing a statement that is already closed as a no-op, so the second
				// close in finally is harmless.
				pstmt.close();
			}
			// Dates are compared as yyyymmdd integers, which sort in calendar order. When endDate
			// equals today, chk stays true, so the licence counts as valid through its end date. A
			// null or non-numeric endDate throws NumberFormatException, which is logged and
			// rethrown.
			String temp = cloger.getDate("YYYYMMDD");
			boolean chk = true;
			if(Integer.parseInt(endDate) < Integer.parseInt(temp)) {
				chk = false;
			}
			// In each branch the product is enabled only when chk is true and the status is
			// SUCCESS or TRIAL. A product code that matches no branch leaves xmatrix unchanged.
			if(p_code.equals("V0")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentV0(true);
				} else {
					xmatrix.setLicAgentV0(false);
				}
				xmatrix.setLIC_AGENT_V0(chkValue);
			} else if (p_code.equals("D0")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentD0(true);
				} else {
					xmatrix.setLicAgentD0(false);
				}	
				xmatrix.setLIC_AGENT_D0(chkValue);
			} else if (p_code.equals("MV")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentMV(true);
				} else {
					xmatrix.setLicAgentMV(false);
				}	
				xmatrix.setLIC_AGENT_MV(chkValue);
			} else if (p_code.equals("M0")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentM0(true);
				} else {
					xmatrix.setLicAgentM0(false);
				}	
				xmatrix.setLIC_AGENT_M0(chkValue);
			} else if (p_code.equals("MW")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentMW(true);
				} else {
					xmatrix.setLicAgentMW(false);
				}	
				xmatrix.setLIC_AGENT_MW(chkValue);
			}  else if (p_code.equals("WD")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentWD(true);
				} else {
					xmatrix.setLicAgentWD(false);
				}	
				xmatrix.setLIC_AGENT_WD(chkValue);
			} else if (p_code.equals("S0")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentS0(true);
				} else {
					xmatrix.setLicAgentS0(false);
				}	
				xmatrix.setLIC_AGENT_S0(chkValue);
			} else if (p_code.equals("B0")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentB0(true);
				} else {
					xmatrix.setLicAgentB0(false);
				}	
				xmatrix.setLIC_AGENT_B0(chkValue);
			} else if (p_code.equals("ST")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentST(true);
				} else {
					xmatrix.setLicAgentST(false);
				}	
				xmatrix.setLIC_AGENT_ST(chkValue);
			} else if (p_code.equals("SH")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentSH(true);
				} else {
					xmatrix.setLicAgentSH(false);
				}	
				xmatrix.setLIC_AGENT_SH(chkValue);
			} else if (p_code.equals("SD")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentSD(true);
				} else {
					xmatrix.setLicAgentSD(false);
				}	 
				xmatrix.setLIC_AGENT_SD(chkValue);
			} else if (p_code.equals("SV")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentSV(true);
				} else {
					xmatrix.setLicAgentSV(false);
				}	
				xmatrix.setLIC_AGENT_SV(chkValue);
			} else if (p_code.equals("SH")) {
				if(chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess))) {
					xmatrix.setLicAgentSH(true);
				} else {
					xmatrix.setLicAgentSH(false);
				}	
				xmatrix.setLIC_AGENT_SH(chkValue);
			}
		} catch (SQLException eSQL) {
			cloger.error(eSQL);
			throw eSQL;
		} catch (Exception eSys) {
			cloger.error(eSys);
			throw eSys;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ignore) {}
		}
	}
	
	/**
	 * POSTs module, flag=T and attr1 to the servlet on oldDns, reads the whole reply and logs only
	 * the elapsed time. URL, timeout and IO errors are logged at debug level and swallowed, so the
	 * caller never learns whether the call succeeded.
	 */
	private void terminateLIc(String oldDns, String p_code) {
		cloger.safer(" terminateLIc call Product : "+ p_code + ", oldDns : "+oldDns );
		BufferedReader in = null;
		OutputStreamWriter osw = null;
        String target = null;
        // Applied to both the connect timeout and each socket read, in milliseconds.
        final int TIMEOUT_VALUE = 2000;
		try {
			// oldDns is inserted as-is between the protocol prefix and the path. For example,
			// "h:80" becomes the prefix followed by "h:80/servlet/Safer.maf".
			target = XMatrix.WEB_PROTOCOL + oldDns + "/servlet/Safer.maf";
			cloger.safer("terminateLIc call target : "+ target);
			URL url = new URL(target);
	        
			HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
			urlConn.setConnectTimeout(TIMEOUT_VALUE);
			urlConn.setReadTimeout(TIMEOUT_VALUE);
	        urlConn.setRequestMethod("POST");
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            osw = new OutputStreamWriter(urlConn.getOutputStream());
            osw.write("module=" + p_code);
            osw.write("&flag=T");
            osw.write("&attr1=" + oldDns);
            // The flush pushes the buffered form body onto the connection before getInputStream
            // completes the request.
            osw.flush();
			StringBuilder answer = new StringBuilder(10000);
            // Timing starts after the body is written, so it measures waiting for and reading the
            // reply.
            long start = System.nanoTime();
            in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			String inputLine;
			while ((inputLine = in.readLine()) != null)
			{
				answer.append(inputLine);
				answer.append("\n");
			}
			long elapsed = System.nanoTime() - start;
			cloger.debug(" Elapsed (ms): " + (elapsed/1000000));			
		} catch (MalformedURLException e) {
			cloger.debug("URL Format Error " + e.getMessage());
		} catch (SocketTimeoutException e) {
			cloger.debug(oldDns + " not found  " + e.getMessage());
		} catch (IOException ioe) {
			cloger.debug("IO Error " + ioe.getMessage());
		} finally{
			
			try {
				if (in != null) in.close();
            	in = null;
	            if (osw != null) osw.close();
            	osw = null;
        	} catch (Exception ignore) {}			
		}
	}
	/**
	 * Counts MTX_DBMS rows with code MTXRPTY. When the count is positive, it updates the row whose
	 * DBMS_CODE is DBMS_JDBCPOOLNAME; otherwise it inserts a new row keyed by that pool name. SQL
	 * and other exceptions are logged and rethrown.
	 */
	protected void setConfigDBMS(Connection l_dbc) throws Exception {
		
		cloger.debug(" Matrix.setConfigDBMS call");
        
		String query =	"INSERT INTO MTX_DBMS " +
        				"  (DBMS_CODE " +
        				"    , DBMS_ALIAS_NAME " +
        				"    , SERVER_CODE " +
        				"    , PRODUCT_NO " +
        				"    , DRIVER_NO " +
        				"    , PROVIDER_NO " +
        				"    , DBMS_SID " +
        				"    , DBMS_UID " +
        				"    , DBMS_OID " +
        				"    , DBMS_PWD " +
        				"    , DBMS_PORT " +
        				"    , DBMS_URL " +
        				"    , DBMS_MIN " +
        				"    , DBMS_MAX " +
        				"    , DBMS_ISCACHE " +
        				"    , DBMS_NAME " +
        				"    , CLASS_NAME " +
        				"    , OWNER_CODE " +
        				"    , CREATE_DATE " +
        				"    , MODIFY_DATE " +
        				"    , DBMS_PER " +
        				"    , DBMS_FAILOVER)" +
        				" VALUES " +
        				"     ( ?, ?, ?, ?, ?" +
        				"     , ?, ?, ?, ?, ?" +
        				"     , ?, ?, ?, ?, ?" +
        				"     , ?, ?, ?, ?, ? " +
        				"\t, ?, ?)  " ;
	        		
		String update =		"UPDATE\tMTX_DBMS SET "+
							"  DBMS_ALIAS_NAME = ? "+
							" , SERVER_CODE = ? "+
							" , PRODUCT_NO = ? "+
							" , DRIVER_NO = ? "+
							" , PROVIDER_NO = ? "+
							" , DBMS_SID = ? "+
							" , DBMS_UID = ? "+
							" , DBMS_OID = ? "+
							" , DBMS_PWD = ? "+
							" , DBMS_PORT = ? "+
							" , DBMS_URL = ? "+
							" , DBMS_MIN = ? "+
							" , DBMS_MAX = ? "+
							" , DBMS_ISCACHE = ? "+
							" , DBMS_NAME = ? "+
							" , DBMS_PER = ? "+
							" , DBMS_FAILOVER = ? "+
							" , CLASS_NAME = ? "+
							" , MODIFY_DATE = ? "+
							"WHERE DBMS_CODE = ? ";
	           
		String checks =		"SELECT\tCOUNT(*) CHECKS "+
							"FROM MTX_DBMS "+
							"WHERE DBMS_CODE = 'MTXRPTY'";	 
		cloger.core("setConfigDBMS: Query = "+query);
		cloger.core("setConfigDBMS: Update = "+update);
		cloger.core("setConfigDBMS: Check = "+checks);
		PreparedStatement stmt = null;
		int rows = 0;
		String uid = null, pwd = null;
		try{
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			cloger.debug("Owner ID = "+XMatrix.DBMS_OID);
			cloger.debug("setConfigDBMS : Starting ... ");
			uid = XMatrix.DBMS_UID;
			pwd = XMatrix.DBMS_PWD;
			// With account encryption on, the ENCUID and ENCPWD values replace the plain ones. The
			// chosen password is then passed through getEncrypt in both cases.
			if(XMatrix.DBMS_ACCOUNTCRYPT){
				uid = XMatrix.DBMS_ENCUID;
				pwd = XMatrix.DBMS_ENCPWD;
			}
			pwd = m_Crypt.getEncrypt(pwd);
			// The result of existConfig decides the path: greater than zero means update, anything
			// else means insert.
			rows = existConfig(checks, l_dbc);
			if(rows > 0){
				// Binding follows the SET list. PROVIDER_NO is fixed at 1, DBMS_ISCACHE and
				// DBMS_PER at "0", and failover is bound as text. Parameter 20 binds the WHERE
				// key.
				stmt = l_dbc.prepareStatement(update);
				stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setInt(3, XMatrix.DBMS_DBKIND);
				stmt.setInt(4, XMatrix.DBMS_DRIVERTYPE);
				stmt.setInt(5, 1);
				stmt.setString(6, XMatrix.DBMS_DBNAME);
				stmt.setString(7, uid);
				stmt.setString(8, XMatrix.DBMS_OID);
				stmt.setString(9, pwd);
				stmt.setInt(10, XMatrix.DBMS_PORT);
				stmt.setString(11, XMatrix.DBMS_URL);
				stmt.setInt(12, XMatrix.DBMS_MIN);
				stmt.setInt(13, XMatrix.DBMS_MAX);
				stmt.setString(14, "0");
				stmt.setString(15, XMatrix.DBMS_DBNAME);
				stmt.setString(16, "0");
				stmt.setString(17, XMatrix.DBMS_FAILOVER+"");
				stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setTimestamp(19, times);
				stmt.setString(20, XMatrix.DBMS_JDBCPOOLNAME);				
			}else{
				// Binding follows the column list. The pool name fills the code, alias, server,
				// class and owner columns, and create and modify share one timestamp. DBMS_PER
				// (21) and DBMS_FAILOVER (22) come last.
				stmt = l_dbc.prepareStatement(query);
				stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setString(3, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setInt(4, XMatrix.DBMS_DBKIND);
				stmt.setInt(5, XMatrix.DBMS_DRIVERTYPE);
				stmt.setInt(6, 1);
				stmt.setString(7, XMatrix.DBMS_DBNAME);
				stmt.setString(8, uid);
				stmt.setString(9, XMatrix.DBMS_OID);
				stmt.setString(10, pwd);
				stmt.setInt(11, XMatrix.DBMS_PORT);
				stmt.setString(12, XMatrix.DBMS_URL);
				stmt.setInt(13, XMatrix.DBMS_MIN);
				stmt.setInt(14, XMatrix.DBMS_MAX);
				stmt.setString(15, String.valueOf(0));
				stmt.setString(16, XMatrix.DBMS_DBNAME);
				stmt.setString(17, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME);
				stmt.setTimestamp(19, times);
				stmt.setTimestamp(20, times);
				stmt.setString(21, "0");		
				stmt.setString(22, XMatrix.DBMS_FAILOVER+"");
			}

			// Exactly one statement runs. No commit is issued here, so the change persists only as
			// the connection's auto-commit or the caller's transaction decides.
			stmt.executeUpdate();    
			stmt.close();
			cloger.debug("setConfigDBMS : Ended ... ");
		} catch (SQLException eSQL) {
			cloger.error(eSQL);
			throw eSQL;
		} catch (Exception eSys) {
			cloger.error(eSys);
			throw eSys;
		} finally {
			try {
				if (stmt != null) stmt.close();
            	stmt = null;
        	} catch (Exception ignore) {}
			
		}
	}
	
}
