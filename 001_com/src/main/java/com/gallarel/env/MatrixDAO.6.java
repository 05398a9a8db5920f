/*
 * Reads an encrypted license file and per-product license records from the database, and applies
 * them to this object's fields and to the shared XMatrix license flag. getLicense decrypts the
 * file at XMatrix.PATH_SAFERPATH and splits it on '!' into the m_Key group of fields.
 * getAgentValidChk queries license rows and hands each one, with the same open connection, to
 * setAgentValid. setAgentValid decodes the row's license code into the m_LIc fields, asks Safer to
 * check them, may set the XMatrix success flag, and passes the outcome to setAgentValidCode. The
 * static cloger and xmatrix, and the m_Crypt and m_Generator fields, all start null and must be
 * set before these methods run.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Safer;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Loads the license file, reads agent license records from the database
 * and applies them to the runtime state.
 */
public class MatrixDAO {
	/**
	 * Formats today as yyyyMMdd so setAgentValid can compare it as an eight-digit integer against
	 * the trial date; later days always give larger numbers in this format.
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Fields decoded from the license file by getLicense; the non-trial V0 branch of setAgentValid
	 * also overwrites several of them.
	 */
	protected String	m_Key = "";				
	protected String	m_HID = "";				
	protected String	m_CpuCore = "";			
	protected String	m_CtxPath = "";			
	protected String	m_Viewer = "";			
	protected String	m_Designer = "";		
	protected String	m_TDM = "";				
	protected String	m_CRUD = "";			
	protected String	m_StartDate = "";		
	protected String	m_EndDate = "";			
	protected String	m_Version = "";			

	/**
	 * Fields decoded from a database license code; they are shared by every row getAgentValidChk
	 * processes, so a product branch that skips a field leaves the previous row's value in place.
	 */
	protected String	m_License = "";			
	protected String	m_LicKey = "";			
	protected String	m_LIcHID = "";			
	protected String	m_LIcCpuCore = "";		
	protected String	m_LIcCtxPath = "";		
	protected String	m_LIcDnsName = "";		
	protected String	m_LIcUserCnt = "";		
	protected String	m_LicCRUD    = "";		
	protected String	m_LIcStartDate = "";	
	protected String	m_LIcEndDate = "";		
	protected String	m_LIcOldDns = "";		

	/**
	 * Result from Safer.checkAgentLic, or "TRIAL" or "FAIL", passed on to setAgentValidCode.
	 */
	protected String	m_LicSuccess = "";		
	/**
	 * Static members shared by all instances.
	 */
	protected static Message m_Message = new Message();
	protected static CLoger cloger = null;
	protected static XMatrix xmatrix = null;
	protected Generator m_Generator = null;
	protected Crypt		m_Crypt     = null;
	/**
	 * Comma-separated "prefix::value" pairs built by setOptionsValue.
	 */
	protected String  	m_RepOptions = "";

	
	/**
	 * Appends one pair per recognised key and leaves the string unchanged for any other key. For
	 * example, a version key with "5" followed by the check-auth key with "Y" gives
	 * "ver::5,chkauth::Y". Repeating a key appends a second pair rather than replacing the first.
	 */
	protected void setOptionsValue(String keys, String value){
		if ("matrix.mtxrpty.version".equals(keys)) { 
			if (m_RepOptions.length() > 0) 	m_RepOptions += ",";
			m_RepOptions += "ver::" + value;
		}else if ("matrix.checkauth".equals(keys)) { 
			if (m_RepOptions.length() > 0) 	m_RepOptions += ",";
			m_RepOptions += "chkauth::" + value;
		}else if ("options.uppercase".equals(keys)) { 
			if (m_RepOptions.length() > 0) 	m_RepOptions += ",";
			m_RepOptions += "uppercase::" + value;
		}else if ("matrix.authgroup".equals(keys)) { 
			if (m_RepOptions.length() > 0) 	m_RepOptions += ",";
			m_RepOptions += "authgroup::" + value;
		}else {
			m_RepOptions += "";
		}
	}
	

	/**
	 * Reads the whole license file into m_License, decrypts it with matrix key 2, and assigns the
	 * '!'-separated fields. Exceptions are logged and rethrown after the stream is closed.
	 */
	protected void getLicense() throws Exception {
		byte[] data  = null;
		String buffer = null;
		int length = 0;
		int len = 0;
		FileInputStream fis	= null;
		String[] values = null;
		File file = null;

		try {
			cloger.safer("License Path = " + XMatrix.PATH_SAFERPATH);

			file = new File(XMatrix.PATH_SAFERPATH);

			// A missing file logs an error and returns without changing any field.
			if (!cloger.existFile(file)) {
				cloger.safer(m_Message.getMessage("ERR02014"));
				return;
			}

			// Sizes the buffer to the file length, cast to int, and reads it in one call.
			length = (int)cloger.sizeFile(file);

			fis = new FileInputStream(file);
			data = new byte[length];

			len = fis.read(data, 0, length);

			// An empty read is treated the same as a missing file.
			if (len <= 0) {
				cloger.safer(m_Message.getMessage("ERR02014"));
				return;
			}

			m_License = new String(data);

			// Surrounding whitespace, such as a trailing newline, is trimmed before decryption.
			if (m_License != null && m_License.length() > 0) {
				m_License = m_License.trim();
			}
			buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), m_License);

			cloger.safer("Safer Value = "+buffer);

			// String.split drops trailing empty fields, so a short value makes the index reads
			// below throw ArrayIndexOutOfBoundsException. That exception reaches the catch block,
			// which logs and rethrows it.
			values = buffer.split("!");
			
			// With suffix "w" or "3" the layout has eleven fields, including core, context path
			// and version. Otherwise it has eight fields, and those three values are left as they
			// were.
			if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
				m_Key   = values[0];
				m_HID   = values[1];
				m_CpuCore = values[2];
				m_CtxPath = values[3];
				m_Viewer   = values[4];
				m_Designer = values[5];
				m_TDM = values[6];
				m_CRUD = values[7];
				m_StartDate = values[8];
				m_EndDate = values[9];
				m_Version = values[10];
			}else{
				m_Key   = values[0];
				m_HID   = values[1];
				m_Viewer   = values[2];
				m_Designer = values[3];
				m_TDM = values[4];
				m_CRUD = values[5];
				m_StartDate = values[6];
				m_EndDate = values[7];
			}

			// These trace lines are written only when XMatrix.DEBUG is above 2.
			if (XMatrix.DEBUG > 2) cloger.safer("Key : " + m_Key + ", Length : " + m_Key.length());
			if (XMatrix.DEBUG > 2) cloger.safer("Host ID : " + m_HID + ", Length : " + m_HID.length());
			if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
				if (XMatrix.DEBUG > 2) cloger.safer("CPU CORE : " + m_CpuCore + ", Length : " + m_CpuCore.length());
				if (XMatrix.DEBUG > 2) cloger.safer("CONTEXT ROOT : " + m_CtxPath + ", Length : " + m_CtxPath.length());
				if (XMatrix.DEBUG > 2) cloger.safer("Version : " + m_Version + ", Length : " + m_Version.length());
			}
			if (XMatrix.DEBUG > 2) cloger.safer("Viewer개수 : " + m_Viewer + ", Length : " + m_Viewer.length());
			if (XMatrix.DEBUG > 2) cloger.safer("Designer개수 : " + m_Designer + ", Length : " + m_Designer.length());
			if (XMatrix.DEBUG > 2) cloger.safer("DTM개수 : " + m_TDM + ", Length : " + m_TDM.length());
			if (XMatrix.DEBUG > 2) cloger.safer("CRUD : " + m_CRUD + ", Length : " + m_CRUD.length());
			if (XMatrix.DEBUG > 2) cloger.safer("Start Date : " + m_StartDate + ", Length : " + m_StartDate.length());
			if (XMatrix.DEBUG > 2) cloger.safer("End Date : " + m_EndDate + ", Length : " + m_EndDate.length());
		}catch (Exception error) {
			cloger.safer(error);
			throw error;
		} finally {
			try {
				if (fis != null) fis.close();
				if (file != null) file = null;
				fis = null;
			} catch (Exception e) {}
		}
	}
	
	
	/**
	 * Runs the license query on the default connection and calls setAgentValid once per row,
	 * passing the open connection along. Any failure is logged and rethrown, and the result set,
	 * statement and connection are closed in the finally block.
	 */
	protected void getAgentValidChk() throws Exception{
		cloger.safer("getAgentValidChk ");
		Connection connect = null;
		String query = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		try{
			connect = m_Generator.getConnectionDefault();
			// The first SELECT returns every MTX_LICENSE row. The second adds each listed module
			// code, left-joined to its license, so a listed module with no license row still
			// appears, with null license columns. UNION drops duplicate rows, so a module that has
			// a license row appears only once.
			query = "SELECT PRODUCT_CODE, LICENSE_CODE, VALID_CODE, EXPIRE_CODE, ATTRIBUTE1 FROM MTX_LICENSE "
				+ " UNION SELECT MM.MODULE_CODE, ML.LICENSE_CODE, ML.VALID_CODE, ML.EXPIRE_CODE, ML.ATTRIBUTE1  "
				+ " FROM MTX_MODULE_CODE MM "
				+ " LEFT OUTER JOIN MTX_LICENSE ML ON (ML.PRODUCT_CODE = MM.MODULE_CODE) "
				+ " WHERE MM.MODULE_CODE IN ('V0','D0','M0','MW','WD','ST','SH','SD','SV','SO') ";
			cloger.core("Query = "+ query);
			cloger.core("PARAM = Y");
			String p_code = null;
			String l_code = null;
			String v_code = null;
			String e_code = null;
			String flag = null;
			
			stmt = connect.prepareStatement(query);
			result = stmt.executeQuery();
			
			// Each row overwrites the shared m_LIc fields, so the rows are processed strictly one
			// after another.
			while(result.next()){
				p_code = result.getString(1);
				l_code = result.getString(2);
				v_code = result.getString(3);
				e_code = result.getString(4);
				flag = result.getString(5);
				setAgentValid(connect, p_code, l_code, v_code, e_code, flag);
			}
			result.close();
			stmt.close();
		}catch(Exception error){
			cloger.safer(error);
			cloger.debug("ERROR : " + error.getMessage());
			throw error;
		}finally {
			try{
				if (result != null) result.close();
				result = null;
			}catch (Exception e){}
			try{
				if (stmt != null) stmt.close();
				stmt = null;
			}catch (Exception e){}
			try{
				// The connection is closed only after the loop, because setAgentValid uses it for
				// every row.
				if (connect != null) connect.close();
				connect = null;
			}catch (Exception e){}
		}
	}

	
	/**
	 * Chooses between the trial path, the chkTryl path and the full per-product decode, then
	 * reports the outcome through setAgentValidCode with the given connection.
	 */
	private void setAgentValid(Connection connect, String p_code , String l_code, String v_code, String e_code, String flag) throws Exception {
        cloger.safer("setAgentValid p_code : " + p_code +", l_code : " + l_code + ", vcode" +v_code);
        
        PreparedStatement pstmt = null;
        String buffer = null;
        String[] values = null;
        
        Safer safer = null;
        
        	try {
        		// A new Safer is built on every call, using XMatrix.PATH_CONTEXTPATH.
        		safer = new Safer(XMatrix.PATH_CONTEXTPATH);
			
        // An empty license code takes the trial path, which skips the Safer check and leaves the
        // XMatrix success flag unchanged.
        if(Util.isEmpty(l_code)){
        		// No license code: trial mode until the configured trial date
        		Calendar cals = Calendar.getInstance();
        		int now = Integer.parseInt(dtformat.format(cals.getTime()));
        		int reg = 0;
        		// When no trial date is configured, reg stays 0, today's date is larger, and the
        		// method returns early.
        		if(!Util.isEmpty(XMatrix.getLIC_TRIALDT())) reg = Integer.parseInt(XMatrix.getLIC_TRIALDT());
        		
        		// Returning here skips setAgentValidCode entirely for this row.
        		if ( now > reg ) {
        			return;
        		}
    		m_LicSuccess = "TRIAL";
            m_LIcUserCnt = "0";
            m_LIcEndDate = XMatrix.getLIC_TRIALDT();
            m_LIcDnsName = "";
            m_LIcOldDns = "";
            // The trial path always reports the flag as "Y", whatever the row held.
            flag = "Y";
        } else {
        		// When chkTryl accepts the code, the decrypted form has five fields: host id, DNS
        		// name, user count, start date and end date.
        		if(chkTryl(l_code)){
			        buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), l_code);
			        values = buffer.split("\\!");
	            	// The key is set to the row's product code, so the product-code match below
	            	// always succeeds on this path.
	            	m_LicKey = p_code;
	
	            	m_LIcHID       = values[0];
	            	m_LIcCpuCore   = "";
	            	m_LIcCtxPath   = "";
	            	m_LIcDnsName   = values[1];
	            	m_LIcUserCnt   = values[2];
	            	m_LicCRUD      = "";
	            	m_LIcStartDate = values[3];
	            	m_LIcEndDate   = values[4];
	            	m_LIcOldDns    = "";
	            	
	            	if(p_code.equals("V0") ){
	            		// Rebuilds an eleven-field license in the same layout getLicense reads for
	            		// suffix "w" or "3", then re-encrypts it. The user count fills both the
	            		// viewer and designer positions, "0" fills the TDM position, and "3" fills
	            		// the version position.
	            		m_License = "1!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+ "0" +"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
	            		m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), m_License);
	            	}
	            	
			}else{
				
            	buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), l_code);
            	cloger.debug("setAgentValid  MODULE : "+p_code);
            	values = buffer.split("\\!");
            	// V0 needs at least ten decoded fields. It sets the file-level fields, taking the
            	// viewer count from field 5 and fixing the version at "5.0", and then fills the
            	// m_LIc fields.
            	if(p_code.equals("V0") ){
            		m_LicKey 	   = values[0];
 	            	m_HID 		   = values[1];
 	            	m_CpuCore 	   = values[2];
 	            	m_CtxPath 	   = values[3];
 	            	m_Viewer 	   = values[5];
 	            	m_CRUD 		   = values[6];
 	            	m_StartDate    = values[7];
 	            	m_EndDate 	   = values[8];
 	         		m_Version 	   = "5.0";
            	
            		m_LicKey = values[0];
            		m_LIcHID = values[1];
            		m_LIcCpuCore = values[2];
            		m_LIcCtxPath = values[3];
            		m_LIcDnsName = values[4];
            		m_LIcUserCnt = values[5];
            		m_LicCRUD    = values[6];
            		m_LIcStartDate = values[7];
            		m_LIcEndDate = values[8];
            		m_LIcOldDns = values[9];
            	
            		// Same layout as the chkTryl rebuild, but with "100" as the first field.
            		m_License = "100!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+ "0" +"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
            		m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), m_License);
            	}
            	else if(p_code.equals("D0")){
            		m_Designer = values[5];
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("MV")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("M0")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("MW")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LicCRUD    = values[6];
	            	m_LIcStartDate = values[7];
	            	m_LIcEndDate = values[8];
	            	m_LIcOldDns = values[9];
            	}
            	else if(p_code.equals("WD")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("S0")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("B0")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("ST")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("SH")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	else if(p_code.equals("SV")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LicCRUD = values[6];
	            	m_LIcStartDate = values[7];
	            	m_LIcEndDate = values[8];
	            	m_LIcOldDns = values[9];
            	}
            	else if(p_code.equals("SD")){
            		m_LicKey = values[0];
	            	m_LIcHID = values[1];
	            	m_LIcCpuCore = values[2];
	            	m_LIcCtxPath = values[3];
	            	m_LIcDnsName = values[4];
	            	m_LIcUserCnt = values[5];
	            	m_LIcStartDate = values[6];
	            	m_LIcEndDate = values[7];
	            	m_LIcOldDns = values[8];
            	}
            	if(m_LIcOldDns != null && "".equals(m_LIcOldDns) && "N/A".equals(m_LIcOldDns)){
            		cloger.info("Old domain terminate :" + m_LIcOldDns);
            		
            		if(m_LIcOldDns.length() > 5) terminateLIc(m_LIcOldDns, p_code);
            		
            	}
			}
            	
            	// Safer decides the result from the decoded key, host, core, context path and end
            	// date.
            	m_LicSuccess = safer.checkAgentLic(p_code, m_LicKey, m_LIcHID , m_LIcCpuCore, m_LIcCtxPath, m_LIcEndDate);
            	// If the decoded key does not match the row's product code, the result is "FAIL"
            	// whatever Safer returned.
            	if(!p_code.equals(m_LicKey)){
            		m_LicSuccess = "FAIL";
            	}
            	// A successful or trial V0 always sets the shared flag. MW and SH set it only
            	// while it is still unset. Nothing here clears it.
            	if(p_code.equals("V0") && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess))) xmatrix.setLicenseSuccess(true); 
            	if(!XMatrix.getLicenseSuccess() && p_code.equals("MW") && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess))) xmatrix.setLicenseSuccess(true);  
            	if(!XMatrix.getLicenseSuccess() && p_code.equals("SH") && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess))) xmatrix.setLicenseSuccess(true);  
        }
        
        // Reached by both the trial path and the decode path, passing the current field values for
        // this row.
        setAgentValidCode(connect, p_code, m_LicSuccess, m_LIcUserCnt, m_LIcEndDate, m_LIcDnsName, m_LIcOldDns, flag);
        	} catch(Exception error) {
        		cloger.safer(error);
        		throw error;
            } finally {
            	try { if(pstmt != null) {pstmt.close();} pstmt = null;} catch(Exception ex) {}
            }
    }
}
