/*
 * Checks, registers, resets and reports product licenses for servlet requests. The request
 * constructor reads and decrypts request parameters into instance fields. The other methods
 * combine those fields with static settings in XMatrix, a host id read from an external command's
 * output, and rows in the MTX_LICENSE, MTX_SYSTEM_OPERATION, MTX_MODULE_CODE, MTX_DOUBLEARCH and
 * MTX_USER tables. license() matches stored license fields against this machine and today's date,
 * while checkAgentLic with setLicValidate does the same for module licenses and writes VALID_CODE
 * and EXPIRE_CODE, which getAgentLic later reads back together with per-user rows. Most methods
 * keep the first failure text in ErrorMessage and rethrow, and any method that encrypts with
 * m_SerialID's bytes needs that field set first.
 */
package com.gallarel.core.sys;

import com.gallarel.common.ALoger;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.env.Matrix;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Keeps per-request state in instance fields, so one instance serves one request; the loggers, the
 * message table and cals are static and shared by every instance in the JVM.
 */
public class SaferBase {

	/**
	 * Prefix of the key that license(key, ...) makes when key is null; the current millisecond
	 * count is appended to it.
	 */
	public static final String KEY_NAME = "Key";
	/**
	 * Command run by getHostID when XMatrix.CMD_HOSTID is false and the web suffix is not w; on
	 * every OS but HP-UX it runs as given.
	 */
	public static final String KEY_HOSTID = "hostid";
	/**
	 * Command run instead of hostid when the web suffix is w; buildCommand appends the serial id
	 * to it as a separate argument.
	 */
	public static final String KEY_HOSTIDW = "hostidw";
	
	/**
	 * Run through Runtime.exec(String), which splits it on whitespace, so it becomes a program
	 * name plus one argument.
	 */
	public static final String KEY_HPUX = "getconf CS_MACHINE_SERIAL";  //  HP-UX 용
	public static final String[] m_EnvUnix = {".", "/usr/bin","/bin"};
	public static final String[] m_EnvWin = {".", "C:\\windows","C:\\Windows\\system32"};
	/**
	 * Serial id that licenset, getkey, getLickey and getLickeyNew put into m_SerialID, replacing
	 * the one from the request; its bytes then key every getEncryptEx and getDecryptEx call made
	 * with m_SerialID.
	 */
	public static final String KEY_TEMPKEY = "a123456789012345";
	
	/**
	 * Shared by all instances; setLicValidate assigns a fresh Calendar to it before each use, so
	 * no value carries over from one call to the next.
	 */
	static Calendar cals = null;
	/**
	 * Produces eight-digit year-month-day text, which orders the same way whether compared as
	 * strings or parsed with Integer.parseInt, as getAgentLicValid and getLicenseCheck do.
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Both are set only by the request constructor; the context-path constructor leaves them null.
	 */
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;
	/**
	 * Static loggers: cloger takes general and SQL trace output, aloger takes agent output once
	 * getSaferInfo gives it a path.
	 */
	protected static CLoger cloger = new CLoger();
	protected static ALoger aloger = new ALoger();
	protected static Message m_Message = new Message();
	protected Generator m_Generator = new Generator();
	protected Zip m_Zip = new Zip();
	protected Convert m_Convert = new Convert();
	protected Crypt m_Crypt = new Crypt();
	protected FtpMessage m_Ftp = new FtpMessage();
	
	protected OutputStream m_OUT = null;

	/**
	 * Decrypted from the UID parameter when present; it is the MTX_USER key in getSEQ and forms
	 * the operation id module!uid in MTX_SYSTEM_OPERATION.
	 */
	protected String m_UID = null;
	/**
	 * Server context path with no trailing separator; license and checkAgentLic require it to
	 * equal the licensed context root exactly, so a leftover separator would make the match fail.
	 */
	protected String m_CTX = null;
	/**
	 * Available processor count as decimal text, compared with the licensed core lists in license
	 * and checkAgentLic.
	 */
	protected String m_CPU = null;
	protected int m_WEBPORT = 0;
	protected String m_WEBPATH = null;
	/**
	 * Decrypted serialid parameter, or null when the request had none; with suffix w getHostID
	 * passes it to the host id command and uses its bytes as the key.
	 */
	protected String m_SerialID = null;
	/**
	 * True only when getSaferInfo found a sixth field, the agent end date, in the k1 value.
	 */
	protected boolean m_AgentKey = false;
	
	/**
	 * Chooses the resource bundle matrix.safer.<flag> in getSaferInfo; when it is empty and
	 * DBMS_VERSION is above 7, license() first tries the trial shortcut in getAgentValidChk.
	 */
	protected String m_Flag = null;
	/**
	 * Lists taken from the #-separated pieces of k1 in getSaferInfo, in field order 0 to 3, with
	 * the URL as field 4.
	 */
	protected String[] m_Hostid = null;
	protected String[] m_IP = null;
	protected String[] m_Port = null;
	protected String[] m_Path = null;
	protected String m_URL = null;
	
	/**
	 * Value of bundle key k2; when it is non-empty, aloger writes to that path and m_AgentDebug is
	 * true.
	 */
	protected String m_LogerPath = null;	
	/**
	 * First failure text: every catch block here fills it only while it is still empty, so a
	 * specific message set near the failure survives the generic ERR03999 text added by outer
	 * catches.
	 */
	protected String ErrorMessage = null;
	
	/**
	 * Filled by license() from the XMatrix LIC_ values and by license(key, ...) from its
	 * arguments; license(key, ...) joins them with ! to build a key.
	 */
	protected String m_Key = null;
	protected String m_HID = null;
	protected String m_CPUCORE = null;
	protected String m_CtxPath = null; 
	protected String m_Viewer = null;
	protected String m_Designer = null;  
	protected String m_TDM = null;  
	protected String m_CRUD = null;  
	protected String m_StartDate = null;
	protected String m_EndDate = null;
	
	protected String m_Version = null;
	
	/**
	 * Module or product code from the request; it is the PRODUCT_CODE or MODULE_CODE key in most
	 * queries, and code R with no contents is refused in the constructor.
	 */
	protected String m_Module = null;
	/**
	 * Encrypted license text from the request; getRegistModule, both setLicValidate forms and
	 * setResetLic decrypt it with matrix key 2 and split it on !.
	 */
	protected String m_Contents = null;
	
	/**
	 * Encrypted reply set by getAgentLicValid, getLicenseCheck and the failure path of
	 * getAgentLic, keyed by the serial id bytes.
	 */
	protected String m_AgentValidKey = null;
	/**
	 * Status word FAIL, SUCCESS or TRIAL from getAgentLicValid; getAgentLic updates the user and
	 * module counts only on SUCCESS.
	 */
	protected String m_AgentLicSuccess = null;
	/**
	 * Set only when getAgentLicValid falls back to getAgentLicCnt, so it is otherwise 0 and
	 * setAgentLicCnt then numbers a new user 1.
	 */
	protected int m_AgentLicCnt = 0;
	
	/**
	 * Raw attr1 parameter, read in two ways: setBlockLic searches it as text for the local IP and
	 * web root, and setResetLic splits it on ! into user ids.
	 */
	protected String m_Attr1 = null;
	protected boolean m_AgentDebug = false;
	
	protected String m_RTNTYPE = null;
	
	/**
	 * Cached bundle that getSaferInfo sets back to null in its finally block, so each call fetches
	 * the bundle again.
	 */
	ResourceBundle bundle1 = null;

	
	/**
	 * Builds an instance from a context path alone; every request-derived field, the serial id
	 * among them, stays null.
	 */
	public SaferBase(String ctx) {
		m_CTX = ctx;
		m_CPU = String.valueOf(Runtime.getRuntime().availableProcessors());		
	}
	
    /**
     * Instantiates a new safer base.
     */
    protected SaferBase(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	String temp = null;
    	
    	try {
    		m_RES = res;
    		m_REQ = req;

    		// The real path of the web root loses its trailing separator so it can equal the
    		// licensed context root; an empty result falls back to XMatrix.PATH_CONTEXTPATH.
    		m_CTX = Util.deleteEndString(req.getSession().getServletContext().getRealPath("/"), File.separator);
    		
    		if (Util.isEmpty(m_CTX)) {
                m_CTX = XMatrix.PATH_CONTEXTPATH;
    		} 
    		
    		// Each parameter goes through Util.getParameterFilter with an empty default, and the
    		// fields below hold what it returns.
    		m_Flag = Util.getParameterFilter(m_REQ.getParameter("flag"), "");
    		m_UID = Util.getParameterFilter(m_REQ.getParameter("UID"), "");
    		m_Module = Util.getParameterFilter(m_REQ.getParameter("module"), "");
    		temp = Util.getParameterFilter(m_REQ.getParameter("serialid"), "");
    		m_CPU = String.valueOf(Runtime.getRuntime().availableProcessors());
    		m_Contents = Util.getParameterFilter(m_REQ.getParameter("contents"), "");
    		m_Attr1 = Util.getParameterFilter(m_REQ.getParameter("attr1"), "");
    		m_RTNTYPE = Util.getParameterFilter(m_REQ.getParameter("rtntype"), "");
    		
    		m_WEBPATH = m_REQ.getContextPath();
    		m_WEBPORT = m_REQ.getServerPort();
    		
        	cloger.safer("Flag = " + m_Flag);
    		
    		// serialid and UID arrive encrypted and only non-empty values are decrypted, so a
    		// request with no serialid leaves m_SerialID null, and later getBytes calls on it
    		// throw.
    		if (!Util.isEmpty(temp)) m_SerialID = m_Crypt.getDecrypt(temp);		
    		if (!Util.isEmpty(m_UID)) m_UID = m_Crypt.getDecrypt(m_UID);
    		
    		// Module R needs license contents; without them the constructor fails with ERR03602
    		// before any of the values below are logged.
    		if ("R".equals(m_Module) && Util.isEmpty(m_Contents)) {
                ErrorMessage = m_Message.getMessage("ERR03602");
                throw new Exception(ErrorMessage);
            }     		
    		
    		cloger.safer("serialid = " + temp +  ", m_SerialID = " + m_SerialID);
    		cloger.safer("UID = " + m_UID);
    		cloger.safer("MODULE = " + m_Module);
    		cloger.safer("CONTENTS = " + m_Contents);
    		cloger.safer("CPU = " + m_CPU);
    		cloger.safer("Context Path = " + m_CTX);
    		cloger.safer("Web Path = " + m_WEBPATH);
    		cloger.safer("Web Port = " + m_WEBPORT);
    		cloger.safer("OBJECT = " + m_Attr1);
    		
		} catch (Exception error) {
	   		// Keeps a message set inside the try; otherwise it uses the generic ERR03999 text,
	   		// with the cause added only when XMatrix.DEBUG is above 2. The exception is rethrown
	   		// so the caller sees the failure and can read ErrorMessage.
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase Construct Error  : "+ error.getMessage());
			throw error;
		}
    }
    
    /**
     * 웹 접미사를 설정하고 HOST ID 조회
     */
    public String getHostID(String ver) throws Exception {
    	// Sets a JVM-wide static, so every later license call in any instance sees the new suffix;
    	// w and 3 select extra checks in license, getkey and getLickey.
    	XMatrix.WEB_SUFFIX = ver;
    	return getHostID();
    }
	   
    /**
     * Runs a host id command and returns its trimmed first output, first passed through
     * getDecryptEx keyed by the serial id bytes when the suffix is w. The raw trimmed output is
     * also stored in XMatrix.LIC_CUR_HID.
     */
    protected String getHostID() throws Exception {  	
		Process proc = null;
		InputStream is = null;
		// Only one read into this 200-byte buffer happens, so output longer than 200 bytes, or
		// output that arrives in several chunks, is cut to what that read returned.
		byte[] array = new byte[200];
		int length = 0;
		String HID = null;
		String osname = null;
		String cmd = null;

		cloger.safer(" SaferBase.getHostID() start ");
		
    	try {
			// Once the license has succeeded and DBMS_VERSION is 7 or less, the id cached by an
			// earlier call comes back without running a command; that cached value is the raw
			// output, not the w-suffix decrypted form.
			if (XMatrix.getLicenseSuccess() && XMatrix.DBMS_VERSION <= 7)  return XMatrix.LIC_CUR_HID;
			
	    	osname = cloger.getosname();
			// cmd is built only for the log line below; the serial id goes to the command through
			// buildCommand.
			cmd = Util.isEmpty(m_SerialID) ? "" : " " + m_SerialID;
			
			cloger.safer("OS = " + osname);
			cloger.safer("cmd = " + cmd);
			cloger.safer("Suffix = " + XMatrix.WEB_SUFFIX);			
			
			// CMD_HOSTID selects a configured command path. Otherwise the OS name only matters for
			// HP-UX: every other branch below runs the same hostidw or hostid command.
			if (XMatrix.CMD_HOSTID) {
				if (XMatrix.WEB_SUFFIX.equals("w")) {
					// buildCommand keeps the serial id as one argv element even if it contains
					// spaces, unlike the string forms of exec used below.
					proc = Runtime.getRuntime().exec(buildCommand(XMatrix.CMD_HOSTIDPATH, m_SerialID));
				} else {
					proc = Runtime.getRuntime().exec(XMatrix.CMD_HOSTIDPATH);
				}
			} else {
				if (XMatrix.WEB_SUFFIX.equals("w")) {
					if (osname.equals("HPUX")) {
						proc = Runtime.getRuntime().exec(KEY_HPUX);
					} else if (osname.equals("AIX")) {
						proc = Runtime.getRuntime().exec(buildCommand(KEY_HOSTIDW, m_SerialID));
					} else if (osname.equals("SOLARIS")) {
						proc = Runtime.getRuntime().exec(buildCommand(KEY_HOSTIDW, m_SerialID));
					} else if (osname.equals("WINDOWS")) {
						proc = Runtime.getRuntime().exec(buildCommand(KEY_HOSTIDW, m_SerialID));
					} else { 
						proc = Runtime.getRuntime().exec(buildCommand(KEY_HOSTIDW, m_SerialID));
					}			
				} else {
					if (osname.equals("HPUX")) {
						proc = Runtime.getRuntime().exec(KEY_HPUX);
					} else if (osname.equals("AIX")) {
						proc = Runtime.getRuntime().exec(KEY_HOSTID);
					} else if (osname.equals("SOLARIS")) {
						proc = Runtime.getRuntime().exec(KEY_HOSTID);
					} else if (osname.equals("WINDOWS")) {
						proc = Runtime.getRuntime().exec(KEY_HOSTID);
					} else { 
						proc = Runtime.getRuntime().exec(KEY_HOSTID);
					}			
				}
			}
			
			is = proc.getInputStream();
			// Blocks until the process writes something or closes its output; -1 means it wrote
			// nothing.
			length = is.read(array);
			
			// A count of four bytes or fewer, -1 at end of stream included, counts as no host id
			// and fails with ERR02013.
			if (length <= 4) {
				
	    		ErrorMessage = m_Message.getMessage("ERR02013");
				throw new Exception(ErrorMessage);	
			}
			
			// Decoded with the platform default charset; surrounding whitespace and the trailing
			// newline are removed by trim below.
			HID = new String(array, 0, length);
			
			cloger.safer(" SaferBase.getHostID()  setLIC_CUR_HID " + HID.trim());
			
			// Cached globally for the short path above and for setLickey, which builds a value
			// from it.
			XMatrix.LIC_CUR_HID = HID.trim();

			cloger.safer("Host ID = "+HID); 
			
			if (XMatrix.WEB_SUFFIX.equals("w")) {
				// With suffix w the trimmed output goes through getDecryptEx keyed by the serial
				// id bytes; license() then splits the result on # into host id and core count.
				return m_Crypt.getDecryptEx(m_SerialID.getBytes(), HID.trim());
			} else return HID.trim();

		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999") + " \nSaferBase getHostID  : " + error.getMessage());
			throw error;
		} finally {
			// Closes the stream and destroys the process in both the success and the failure case;
			// errors while doing so are ignored.
			try {
				if (is != null) is.close();
				if (proc != null) proc.destroy();
				is = null;
				proc = null;
			} catch (Exception ex) {}
		}
    }
    
	/**
	 * Runs license() with the fixed temporary serial, replacing any serial id that came with the
	 * request.
	 */
	protected void licenset() throws Exception { 
		m_SerialID = KEY_TEMPKEY;
		license();
	}

	/**
	 * Splits command on whitespace and appends arg as one more element when it is non-empty; for
	 * example, command "x -a" with arg S1 gives the array x, -a, S1.
	 */
	private String[] buildCommand(String command, String arg) {
		List<String> list = new ArrayList<String>();
		StringTokenizer st = new StringTokenizer(command);
		while (st.hasMoreTokens()) list.add(st.nextToken());
		if (!Util.isEmpty(arg)) list.add(arg);
		return list.toArray(new String[list.size()]);
	}
		
	/**
	 * Checks the stored license against this server and, on success, returns XMatrix.LIC_LICENSE,
	 * decrypted with matrix key 2, re-encrypted with the serial id bytes and passed through
	 * Util.deleteCRLF. Checks run in order: host id, cores (suffix w or 3), context root, start
	 * date, end date. The first one that fails sets ErrorMessage and throws.
	 */
	protected String license() throws Exception { 
		String buffer = null;
		String HID = null;
		String CPUCORE = null;
		FileInputStream fis = null;
		String[] values = null;
		File file = null;

		String temp = null;
		boolean check = false;
		
		try {
			// With DBMS_VERSION above 7 and no flag, a trial V0 row in MTX_LICENSE ends the method
			// at once with the reply from getAgentValidChk; a null or empty result goes on to the
			// full check.
			if (XMatrix.DBMS_VERSION > 7 && Util.isEmptynull(m_Flag)) {
				String chk = getAgentValidChk();
				if (!Util.isEmptynull(chk)) return chk;
			} 
			
			HID = getHostID();
			
			cloger.safer("HID = "+HID + ", CPU = " + m_CPU);

			// An empty host id fails with ERR02015 before any license field is decrypted.
			if (Util.isEmpty(HID)) {
	    		ErrorMessage = m_Message.getMessage("ERR02015");
				throw new Exception(ErrorMessage);
			}
			
			// With suffix w the host id carries a core count after #, so ABC#8 gives HID ABC and
			// CPUCORE 8; with no # in the value, CPUCORE stays null.
			if (XMatrix.WEB_SUFFIX.equals("w")) {
				values = HID.split("#");
				HID = values[0];

				if (values.length > 1)
					CPUCORE = values[1];
			}
			
			if (XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")) {
				// Suffixes w and 3 also decrypt the core list, context root and version; each
				// field goes through getDecryptEx with matrix key 2.
				m_Key = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_KEY);
				m_HID = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_HID);
				m_CPUCORE = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CPUCORE);
				m_CtxPath = (m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CONTEXTPATH)).trim();
				m_Viewer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_VIEWER);
				m_Designer  = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_DESIGNER);
				m_TDM = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_TDM);
				m_CRUD = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);
				m_StartDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_STARTDATE);
				m_EndDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_ENDDATE);
				m_Version = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_VERSION);
				
				// Above DBMS_VERSION 7 the same fields are decrypted again with getDecrypt, and
				// those results replace the values just set.
				if (XMatrix.DBMS_VERSION > 7) {
					m_Key = m_Crypt.getDecrypt(XMatrix.LIC_KEY);
					m_HID = m_Crypt.getDecrypt(XMatrix.LIC_HID);
					m_CPUCORE = m_Crypt.getDecrypt(XMatrix.LIC_CPUCORE);
					m_CtxPath = (m_Crypt.getDecrypt(XMatrix.LIC_CONTEXTPATH)).trim();
					m_Viewer = m_Crypt.getDecrypt(XMatrix.LIC_VIEWER);
					m_Designer  = m_Crypt.getDecrypt(XMatrix.LIC_DESIGNER);
					m_TDM = m_Crypt.getDecrypt(XMatrix.LIC_TDM);
					m_CRUD = m_Crypt.getDecrypt(XMatrix.LIC_CRUD);
					m_StartDate = m_Crypt.getDecrypt(XMatrix.LIC_STARTDATE);
					m_EndDate = m_Crypt.getDecrypt(XMatrix.LIC_ENDDATE);
					m_Version = m_Crypt.getDecrypt(XMatrix.LIC_VERSION);
				}
			} else {
				m_Key = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_KEY);
				m_HID = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_HID);
				m_Viewer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_VIEWER);
				m_Designer  = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_DESIGNER);
				m_TDM = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_TDM);
				m_CRUD = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CRUD);
				m_StartDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_STARTDATE);
				m_EndDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_ENDDATE);
			}
			
			// These log lines call length() on each decrypted field, so a null field throws here
			// and ends in the generic ERR03999 catch.
			cloger.safer("Current Host ID : " + HID + ", Length : "+HID.length());
			cloger.safer("Key : " + m_Key + ", Length : " + m_Key.length());
			cloger.safer("Host ID : " + m_HID + ", Length : "+m_HID.length());
			if (XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")) {
				cloger.safer("CPU Core : " + m_CPUCORE + ", Length : "+m_CPUCORE.length());
				cloger.safer("CONTEXT ROOT : " + m_CtxPath + ", Length : "+m_CtxPath.length());
				cloger.safer("Version : " + m_Version + ", Length : "+m_Version.length());
			}
			cloger.safer("Viewer개수 : " + m_Viewer + ", Length : " + m_Viewer.length());
			cloger.safer("Designer개수 : " + m_Designer + ", Length : " + m_Designer.length());
			cloger.safer("DTM개수 : " + m_TDM + ", Length : " + m_TDM.length());
			cloger.safer("CRUD : " + m_CRUD + ", Length : "+m_CRUD.length());
			cloger.safer("Start Date : " + m_StartDate + ", Length : "+m_StartDate.length());
			cloger.safer("End Date : " + m_EndDate + ", Length : "+m_EndDate.length());
			
			if (Util.isEmpty(m_HID)) {
	    		ErrorMessage = m_Message.getMessage("ERR02015");
				throw new Exception(ErrorMessage);	
			}
			
			check = false;
			// The licensed host id may list several machines separated by #; one exact match is
			// enough, so A1#B2 accepts B2.
			values = m_HID.split("#");
			
			cloger.safer("Host ID : " + values[0] + " , Length : " + values.length); 
			
			for (int ii=0; values.length > ii; ii++) {
				cloger.safer("Host ID : seq = " + ii + ", License = " + values[ii] + ", Length : "+values[ii].length()); 
				
				if (HID.equals(values[ii])) {
					check = true;
					break;
				}
			} 

			if (!check) {
	    		ErrorMessage = m_Message.getMessage("ERR02021");
				throw new Exception(ErrorMessage);	
			}
			
			if (XMatrix.WEB_SUFFIX.equals("w")) {
				check = false;
				values = m_CPUCORE.split("#");
				
				for (int ii=0; values.length > ii; ii++) {
					cloger.safer("MAC ADDR : seq = " + ii + ", License = " + values[ii] + ", Length : "+values[ii].length()); 
					
					// The reported core count passes if it equals a licensed entry or is no
					// greater than it: with license 4#16 a count of 8 fails against 4 and passes
					// against 16.
					if (CPUCORE.equals(values[ii])) {
						check = true;
						break;
					} else {
						cloger.safer("System processor : [" + m_CPU + "], License cpu[" + ii + "] : [" + values[ii] + "]"); 
					}
					
					if (!Util.isEmpty(CPUCORE) && !Util.isEmpty(values[ii])) {
						if(Integer.parseInt(CPUCORE) <= Integer.parseInt(values[ii])) {
							check = true;
							break;
						} 
					}
				} 
				
				if (!check) {
		    		ErrorMessage = m_Message.getMessage("ERR02021");
					throw new Exception(ErrorMessage);	
				}
			
				check = false;
				// Here the server's own context path is split on # and one piece must equal the
				// decrypted licensed root.
				values = m_CTX.split("#");
				
				for (int ii=0; values.length > ii; ii++) {
					cloger.safer("CONTEXT-ROOT : seq = " + ii + ", License = " + values[ii] + ", Length : "+values[ii].length()); 
					
					if (m_CtxPath.equals(values[ii])) {
						check = true;
						break;
					}
				} 
			
				if (!check) {
		    		ErrorMessage = m_Message.getMessage("ERR02021");
					throw new Exception(ErrorMessage);	
				}
			} else if (XMatrix.WEB_SUFFIX.equals("3")) {
				check = false;
				values = m_CPUCORE.split("#");
				
				for (int ii=0; values.length > ii; ii++) {
					cloger.safer("CPU : seq = " + ii + ", License = " + values[ii] + ", Length : "+values[ii].length()); 
					
					// Suffix 3 checks this JVM's processor count instead of the reported core
					// count, using the same rule: equal to, or not above, some licensed entry.
					if (m_CPU.equals(values[ii])) {
						check = true;
						break;
					} else {
						cloger.safer("System processor : [" + m_CPU + "], License cpu[" + ii + "] : [" + values[ii] + "]"); 
					}
					
					if (!Util.isEmpty(m_CPU) && !Util.isEmpty(values[ii])) {
						if(Integer.parseInt(m_CPU) <= Integer.parseInt(values[ii])) {
							check = true;
							break;
						} 
					}
				} 
				
				if (!check) {
		    		ErrorMessage = m_Message.getMessage("ERR02021");
					throw new Exception(ErrorMessage);	
				}
			} 

			// Every suffix then needs the whole context path to equal the licensed root; a
			// mismatch fails with ERR02015.
			if (Util.isEmpty(m_CTX) || !m_CTX.equals(m_CtxPath)) {
	    		ErrorMessage = m_Message.getMessage("ERR02015");
				throw new Exception(ErrorMessage);	
			}
			
			
			temp = cloger.getDate("YYYYMMDD");
			
			cloger.safer("Current Date : " + temp + ", Length : " + temp.length()); 
				
			// An empty date fails with ERR02027 before the comparisons below.
			if (Util.isEmpty(temp) || temp.length() <= 0) {
	    		ErrorMessage = m_Message.getMessage("ERR02027");
				throw new Exception(ErrorMessage);	
			}
			
			// compareTo compares character by character, which orders the dates correctly only
			// because both sides have the same eight-digit layout; a date before the start fails,
			// and the start and end days themselves pass.
			if (Util.isEmpty(m_StartDate) || temp.compareTo(m_StartDate) < 0) {
	 			ErrorMessage = m_Message.getMessage("ERR02016");
				throw new Exception(ErrorMessage);	
			} 
			
			if (Util.isEmpty(m_EndDate) || temp.compareTo(m_EndDate) > 0) {
	 			ErrorMessage = m_Message.getMessage("ERR02016");
				throw new Exception(ErrorMessage);	
			} 
			
			cloger.safer("XMatrix.LIC_LICENSE : " + XMatrix.LIC_LICENSE);
			
			cloger.safer("m_SerialID : " + m_SerialID);
			
			// The license payload is decrypted with matrix key 2 and encrypted again with the
			// serial id bytes, so the reply is keyed by the serial id sent in the request.
			buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_LICENSE);
			
			temp = m_Crypt.getEncryptEx(m_SerialID.getBytes(), buffer);

			temp = Util.deleteCRLF(temp);
			cloger.safer("Encrypt Safer (serial) : " + temp);	
			
			return temp;

		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n "+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999") + "\nSaferBase license Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (fis != null) fis.close();
	            if (file != null) file = null;
	            if (values != null) values = null;
				fis = null;
			} catch (Exception ex) {}
		}
    }
 
    /**
     * Returns TRIAL, SUCCESS or FAIL!code and does not throw for a failed check; only unexpected
     * errors, such as a non-numeric core or date entry, are rethrown. Checks run in order: product
     * code against key, host id list, core list, context path, end date.
     */
    protected String checkAgentLic(String pCode, String pKey, String hid, String cpu, String path, String endDate) throws Exception {
		String HID = null;
		String[] values = null;
		boolean check = false;
		
		try {
			// A host id of TRIAL skips every other check.
			if (hid.equals("TRIAL")) return "TRIAL";
			
			// Codes differ: fails with ERR03006; the product form of setLicValidate passes the
			// product as both arguments, so this test always matches from there.
			if (!pCode.equals(pKey)) return "FAIL" + "!" + "ERR03006";
			
			HID = getHostID();

			if (Util.isEmpty(HID)) return "FAIL" + "!" + "ERR02015";
			
			check = false;
			values = hid.split("#");
			
			for (int ii=0; values.length > ii; ii++) {
				cloger.safer("Host ID : seq = " + ii + ", hostid = " + values[ii]); 
				
				if (HID.equals(values[ii])) {
					check = true;
					break;
				}
			} 

			if (!check) return "FAIL" + "!" + "ERR03001";
			
			check = false;
			// The core rule is the reverse of license(): this server's processor count passes when
			// it equals an entry or is at least that entry, so m_CPU 8 against list 16#4 fails on
			// 16 and passes on 4.
			values = cpu.split("#");
			
			for (int ii=0; values.length > ii; ii++) {
				cloger.safer("CPU : seq = " + ii + ", Core No = " + values[ii]); 
				
				if (m_CPU.equals(values[ii])) {
					check = true;
					break;
				}
				
				if (!Util.isEmpty(m_CPU) && !Util.isEmpty(values[ii])) {
					if(Integer.parseInt(m_CPU) >= Integer.parseInt(values[ii])) {
						check = true;
						break;
					} 
				} 
			} 
			
			if (!check) return "FAIL" + "!" + "ERR03002";
			
			// The server context path must equal the licensed path exactly, with no # splitting
			// here.
			if (Util.isEmpty(m_CTX) || !m_CTX.equals(path)) return "FAIL" + "!" + "ERR03003";

			// An empty end date skips the date test; otherwise both dates are compared as
			// integers, so the end day itself still passes and the next day fails with ERR03004.
			if (!Util.isEmpty(endDate)) {
				String temp = cloger.getDate("YYYYMMDD");
				
				if (Integer.parseInt(endDate) < Integer.parseInt(temp)) return "FAIL" + "!" + "ERR03004";
			}
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase checkAgentLic  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
	            if (values != null) values = null;
			} catch (Exception ex) {}
		}
		
		return "SUCCESS";
    }
    
    /**
     * 라이선스 정보로 라이선스 키 생성
     *
     */
    protected String license(String key,
    						String HID,
    						String viewer,
    						String designer,
    						String tdm,
    						String crud,
    						String startdate,
    						String enddate) throws Exception {

    	// Builds a license key: the eight fields are joined with ! in the order key, host id,
    	// viewer, designer, TDM, CRUD, start, end, and the result goes through getEncryptEx with
    	// matrix key 2. Only the host id is checked, so any other null field becomes the text null
    	// in the joined string.
    	String keys = null;
		String values = null;

		try {
			// A null key gets one generated from KEY_NAME and the current millisecond count; any
			// other value, even an empty one, is used as given.
			if (key == null) {
				m_Key= KEY_NAME + Calendar.getInstance().getTimeInMillis();
			} else {
				m_Key = key;
			}
			
			m_HID = HID;
			m_Viewer = viewer;
			m_Designer = designer;
			m_TDM = tdm;
			m_CRUD = crud;
			m_StartDate = startdate;
			m_EndDate = enddate;

			cloger.safer("Key : " + m_Key);
			cloger.safer("Host ID : " + m_HID);
			cloger.safer("Viewer 개수 : " + m_Viewer);
			cloger.safer("Designer 개수 : " + m_Designer);
			cloger.safer("TDM 개수 : " + m_TDM);
			cloger.safer("CRUD  : " + m_CRUD);
			cloger.safer("Start Date : " + m_StartDate);
			cloger.safer("End Date : " + m_EndDate);
			
			// A null or empty host id fails with ERR02017, since the key is tied to a host.
			if (m_HID == null || m_HID.length() <= 0) {
	 			ErrorMessage = m_Message.getMessage("ERR02017");
				throw new Exception(ErrorMessage);	
			}
			
			keys = m_Key + "!" + m_HID + "!" + m_Viewer + "!" + m_Designer  + "!" + m_TDM + "!" + m_CRUD + "!" + m_StartDate + "!" + m_EndDate;

			cloger.safer("License String = " + keys);
			
			values = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), keys); 
			
			// An empty encryption result becomes an exception that carries Crypt's own error text.
			if (values == null || values.length() <= 0) {
	 			throw new Exception(m_Crypt.getErrorMessage());
			}

			cloger.safer("License Key = " + values);
			
			return values;
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase license  Error : "+ error.getMessage());
			throw error;
		} 
    }


    /**
     * HOST ID 출력
     *
     */
    protected String getkey() throws Exception {
    	// Returns this server's identity, encrypted with getEncrypt: the host id read with the
    	// temporary serial, plus fields chosen by DBMS_VERSION or suffix. Above version 7 the
    	// plain text is hostid#cpu#contextpath#dnsname.
    	String keys = null;
		
		try {
			// This replaces any request serial; with suffix w, getHostID passes it to the command
			// and uses its bytes as the key.
			m_SerialID = KEY_TEMPKEY;
			
			keys = getHostID();

			cloger.safer("Key : " + keys);

			if (Util.isEmpty(keys)) {
				throw new Exception("서버의 KEY 값 오류입니다. 확인하시고 다시 실행하십시오.");
			}
			
			// DBMS_VERSION is tested first, so above version 7 the suffix does not matter; with
			// version 7 or below and a suffix other than w or 3, only the host id is encrypted.
			if (XMatrix.DBMS_VERSION > 7) {
				keys += "#" + m_CPU + "#"+m_CTX + "#"+XMatrix.WEB_DNSNAME;
			} else if (XMatrix.WEB_SUFFIX.equals("w")) {
				keys += "#" + m_CTX;
			} else if (XMatrix.WEB_SUFFIX.equals("3")) {
				keys += "#" + m_CPU + "#"+m_CTX;
			}
			
			keys = m_Crypt.getEncrypt(keys);
			
			return keys;
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase getkey  Error : "+ error.getMessage());
			throw error;
		} 
    }
    
    /**
     * DC 서버 사용자별 SEQ Retrieve
     *
     */
    protected int getSEQ() {
    	// Returns the user's ATTRIBUTE4 number from MTX_USER. If that is zero or less, it asks
    	// updateSEQ to assign the next number and reads again. Any failure is logged and returns 0
    	// instead of throwing.
    	Connection connect = null;
    	PreparedStatement stmt = null;
   		ResultSet result = null;
   		String query = null;
    	int maxcount = 0;
    	
    	try {
    		query = " SELECT\tATTRIBUTE4\t" +
    				"FROM MTX_USER  " +
    				"WHERE\t\tUSER_CODE = ? ";
    
    		connect = m_Generator.getConnectionDefault();
    		
    		stmt = connect.prepareStatement(query);
    		stmt.setString(1, m_UID);

    		result = stmt.executeQuery();
    		
    		// A NULL ATTRIBUTE4 reads as 0 through getInt, so it also triggers the assignment
    		// below.
    		if (result.next()) {
    			maxcount = result.getInt("ATTRIBUTE4");
    		} 

    		if (result != null) result.close();
    		if (stmt != null) stmt.close();
  		
    		// If the table's largest ATTRIBUTE4 is 41 and this user has 0, updateSEQ sets it to 42
    		// and the re-read returns 42; if no row exists for the user, the update changes
    		// nothing and 0 comes back.
    		if (maxcount <= 0) {
    			updateSEQ(connect);
    
    			stmt = connect.prepareStatement(query);
    			stmt.setString(1, m_UID);
    	   		
    			result = stmt.executeQuery();
    	    		
    			if (result.next()) {
    				maxcount = result.getInt("ATTRIBUTE4");
    			} 
    			
    			result.close();
    			stmt.close();
    		}

    		cloger.safer("User SEQ = " + maxcount);
    		
    		if (connect != null) connect.close();		
    		
    		return maxcount;
    	} catch (Exception error) {
       		if (Util.isEmpty(ErrorMessage)) {
       			if (XMatrix.DEBUG > 2) {
       				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
       			} else {
       				ErrorMessage = m_Message.getMessage("ERR03999");
       			}
       		} 
        	cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase getSEQ  Error  \n Query : "+query);
        	cloger.error(error);	
        	return 0;
    	} finally {
    		try {
    			if (result != null) result.close();
    			result = null;
    		} catch (Exception ex) {}
    		try {
    			if (stmt != null) stmt.close();
    			stmt = null;		
    		} catch (Exception ex) {}
    		try {
    			if (connect != null) connect.close();
    			connect = null;		
    		} catch (Exception ex) {}
    	}
    }
    
    /**
     * DC 서버 사용자별 SEQ Update
     *
     */
    protected void updateSEQ(Connection connection) {
    	// Sets ATTRIBUTE4 to one more than the table's current maximum, only for this user and
    	// only while the user's value is still zero or less, so a second call does not renumber
    	// the user. Errors are logged, not thrown, so getSEQ still goes on to read again.
    	PreparedStatement stmt = null;
   		String query = null;
    	
   		try {
    		query = " UPDATE\tMTX_USER " +  
    				" SET       ATTRIBUTE4  =  (SELECT MAX(ATTRIBUTE4) + 1 FROM MTX_USER) " +
    				" WHERE\t\tUSER_CODE = ? " +   
    				" AND\t\tATTRIBUTE4 <= 0 "; 
    
    		stmt = connection.prepareStatement(query);
    		stmt.setString(1, m_UID);

    		stmt.executeUpdate();
    		stmt.close();
    		
    	} catch (SQLException sqlerror) {
       		if (Util.isEmpty(ErrorMessage)) {
       			if (XMatrix.DEBUG > 2) {
       				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+sqlerror.getMessage();
       			} else {
       				ErrorMessage = m_Message.getMessage("ERR03999");
       			}
       		} 
        	cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase updateSEQ  Error  \n Query : "+query);
        	cloger.error(sqlerror);	
    	} catch (Exception error) {
       		if (Util.isEmpty(ErrorMessage)) {
       			if (XMatrix.DEBUG > 2) {
       				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
       			} else {
       				ErrorMessage = m_Message.getMessage("ERR03999");
       			}
       		} 
        	cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase updateSEQ  Error  ");
        	cloger.error(error);	
    	} finally {
    		try {
    			if (stmt != null) stmt.close();
    			stmt = null;		
    		} catch (Exception ex) {}
    	}
    }

    /**
     * Safer 파일을 읽는다.
     *
     */
    protected void getSaferInfo() throws Exception {
    	// Loads bundle matrix.safer.<flag> and decrypts key k1 into host ids, IPs, ports, paths, a
    	// URL and an optional end date; k2, when set, sends agent logging to that path.
    	String value = null;
		String[] split = null;

		try {
			cloger.safer("getSaferInfo: Flag = " + m_Flag);
			
			if (bundle1 == null) bundle1 = ResourceBundle.getBundle("matrix.safer." + m_Flag);
			
			try {
				// A missing k1 or k2 becomes empty text here instead of failing.
				value = bundle1.getString("k1").trim();
			} catch(Exception error)  {
				value = "";
			}
			
			try {
				m_LogerPath = bundle1.getString("k2").trim();
			} catch(Exception error)  {
				m_LogerPath = "";
			}
			cloger.safer("getSaferInfo: Path = " + m_LogerPath);
			if (!Util.isEmpty(m_LogerPath)) {
				aloger.setPath(m_LogerPath);
				aloger.setDebug(true);
				m_AgentDebug = true;
			} else {
				m_AgentDebug = false;
			}

			aloger.safer("K1 = "+value); 
			aloger.safer("K2 = "+m_LogerPath); 	
			
			// k1 goes through getDecryptEx with matrix key 3 and is split on ! into at least five
			// fields; fewer fields throw an index error that ends in the catch below.
			value = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(3), value);
			aloger.safer("K1 = "+value); 	
			
			split = value.split("!");

			// Each list field splits on #, so H1#H2!I1!P1!/p!U gives two host ids, one IP, one
			// port, one path and the URL U.
			m_Hostid = split[0].split("#");
			m_IP = split[1].split("#");
			m_Port = split[2].split("#");
			m_Path = split[3].split("#");
			m_URL = split[4];
			
			// A sixth field marks an agent key and holds its end date; without it the end date
			// becomes empty.
			if (split.length > 5) {
				m_AgentKey = true;
				m_EndDate = split[5];
			} else {
				m_AgentKey = false;
				m_EndDate = "";
			}
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999") + "\nSaferBase getSaferInfo  Error : " + error.getMessage());
			throw error;
		} finally {
    		if (bundle1 != null) bundle1 = null;
		}
    }
    
    
    /**
     * Module 라이선스 블록 처리
     */
	protected boolean setBlockLic() {
    	// Marks the module's license as failed with ERR03005 unless attr1 already names this
    	// host's address and web root. Returns true when the update is skipped or done, false on
    	// any error.
    	cloger.core("setBlockLic Call ");
    	Connection connect = null;
    	PreparedStatement pstmt = null;
		String query = null;
		String param1 = null;
		String param2 = null;
		String buffer = null;

		try {
			cloger.safer("OldDomain : " + m_Attr1 + ", webroot : " + XMatrix.WEB_ROOTNAME);
			
			InetAddress ip = InetAddress.getLocalHost();
			
			// Both tests are plain substring searches, so attr1 passes if the local IP text and
			// the root name both appear anywhere in it.
			if (m_Attr1.indexOf(ip.getHostAddress()) > -1 && m_Attr1.indexOf(XMatrix.WEB_ROOTNAME) > -1) return true;
			
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			query = "UPDATE MTX_LICENSE SET VALID_CODE = ?, EXPIRE_CODE = ?, MODIFY_DATE = ? WHERE PRODUCT_CODE = ?";
			
			// VALID_CODE becomes module!FAIL!ERR03005 and EXPIRE_CODE becomes module!today, both
			// encrypted with matrix key 2, in the layout getAgentLicValid reads back as a FAIL
			// with that message.
			buffer = m_Module + "!FAIL!" + "ERR03005";
			param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);
			buffer = m_Module + "!"+ cloger.getDate("YYYYMMDD");
			param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);

			cloger.core("SQL : "+query);
			cloger.core("PARAM : "+param1+", "+param2+", "+times+", "+m_Module);
			
			connect = m_Generator.getConnectionDefault();

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, param1);
			pstmt.setString(2, param2);
			pstmt.setTimestamp(3, times);
			pstmt.setString(4, m_Module);
			pstmt.executeUpdate();
			pstmt.close();
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase setBlockLic  Error : "+ error.getMessage());
    		cloger.error(error);	
			return false;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
				connect = null;
			} catch (Exception ex) {}
		}
		
		return true;
    }
    
    /**
     * 라이선스 내용에서 MODULE 정보 조회
     */
    protected String getRegistModule() throws Exception {
    	String buffer = null;
    	String[] values = null;

		try {
	    	// Returns the first !-separated field of the contents decrypted with matrix key 2; for
	    	// trial contents that field is TRIAL.
	    	buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), m_Contents);
	    	cloger.safer("getLicModule  : "+ buffer);
	    	
	    	values = buffer.split("\\!");
			
	    	return values[0];
		} catch (Exception error) {
			throw error;
		} 
    }
    
    /**
     * 라이선스 등록
     */
    protected boolean setRegistLic() throws Exception {
    	
    	// Stores the request's license contents under the module code, updating the row if one
    	// exists and inserting it otherwise, then validates it with setLicValidate on the same
    	// connection, so both writes commit together. Afterwards it builds new XMatrix and Matrix
    	// objects, logs the context path and keeps neither object.
    	cloger.safer("setRegistLic() product : "+ m_Module);
    	
    	Connection connect = null;
    	PreparedStatement pstmt = null;
    	ResultSet result = null;
		String squery = null;
		String uquery = null;
		String iquery = null;
		int cnt = 0;
		
		try {
			connect = m_Generator.getConnectionDefault();
			// Auto-commit is turned off so the license row and the VALID_CODE and EXPIRE_CODE
			// update commit or roll back as one unit.
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false); 
			
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			squery = "SELECT COUNT(*) FROM MTX_LICENSE WHERE PRODUCT_CODE = ?";
			uquery = "UPDATE MTX_LICENSE SET LICENSE_CODE = ?, MODIFY_DATE = ?, ATTRIBUTE1 = ? WHERE PRODUCT_CODE = ?";
			iquery = "INSERT INTO MTX_LICENSE (PRODUCT_CODE, LICENSE_CODE, CREATE_DATE, ATTRIBUTE1) VALUES (?,?,?,?)";
			
			cloger.core("SQL : "+squery);
			cloger.core("PARAM : "+m_Module);

			pstmt = connect.prepareStatement(squery);
			pstmt.setString(1, m_Module);
			result = pstmt.executeQuery();
			
			if (result.next()) {
				cnt = result.getInt(1);
			}
			
			result.close();
			pstmt.close();
    		
    		// An existing row gets new contents, a modify time and ATTRIBUTE1 Y; if no row is
    		// updated, the method fails with ERR03601 and rolls back.
    		if (cnt > 0) {  // 업데이트 모드 
    			cloger.core("License Update SQL : "+uquery);
    			cloger.core("PARAM : "+m_Contents + ", " + times +", " + m_Module);
    			
    			pstmt = connect.prepareStatement(uquery);
    			pstmt.setString(1, m_Contents);
    			pstmt.setTimestamp(2, times);
    			pstmt.setString(3, "Y");
    			pstmt.setString(4, m_Module);
					
    			if (pstmt.executeUpdate() < 1) {
    	    		ErrorMessage = m_Message.getMessage("ERR03601");
    				throw new Exception(ErrorMessage);
    			}
					
    			pstmt.close();
    		} else {  // 신규 등록 
    			cloger.core("License Insert SQL : "+iquery);
    			cloger.core("PARAM : "+m_Module + ", " + m_Contents + ", " + times);
    			
    			pstmt = connect.prepareStatement(iquery);
    			pstmt.setString(1, m_Module);
    			pstmt.setString(2, m_Contents);
    			pstmt.setTimestamp(3, times);
    			pstmt.setString(4, "Y");
					
    			if (pstmt.executeUpdate() < 1) {
    	    		ErrorMessage = m_Message.getMessage("ERR03601");
    				throw new Exception(ErrorMessage);
    			}
					
    			pstmt.close();
    		}

			// cnt tells setLicValidate whether this is a first registration (0), which matters
			// only for trial contents with end date 0.
			setLicValidate(connect, cnt);

			connect.commit();
				
			if (connect != null) connect.close();
			
    		cloger.safer(" XMatrix Safer valiable initialize Call");
    		
			XMatrix m_XMatrix = new XMatrix();
			Matrix m_Matrix = new Matrix(m_XMatrix, "");
			
			cloger.safer("ContextPath :" + m_Matrix.getContextPath());
			
		} catch (Exception error) {
			// Undoes the license row and any code update; a rollback error is ignored so the
			// original failure is what gets rethrown.
			try {
				connect.rollback();
			} catch (SQLException ignored) {
			}
			
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03601")+" \n "+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03601");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03601")+" \nSaferBase setRegistLic  Error "+ error.getMessage());
    		
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
				connect = null;
			} catch (Exception ex) {}
		}
		
		return true;
    }
    
    /**
     * 전체 라이선스 등록
     */
    protected boolean setRegistLic(String product) throws Exception {
    	
    	// Registers a product bundle: each of the seven recognized names maps to one or two module
    	// codes, each handled by the private overload on one shared transaction. An unknown name
    	// registers nothing but still commits and returns true.
    	cloger.safer("setRegistLic(product)  product : "+ product);
    	
    	Connection connect = null;
		
		try {
			connect = m_Generator.getConnectionDefault();
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false); 

			if ( "MATRIX".equals(product) ) {
				setRegistLic(connect, "V0");
				setRegistLic(connect, "D0");
			} else if ( "META".equals(product) ) {
				setRegistLic(connect, "M0");
			} else if ( "CANVAS".equals(product) ) {
				setRegistLic(connect, "WD");
				setRegistLic(connect, "MW");
			} else if ( "STREAM".equals(product) ) {
				setRegistLic(connect, "ST");
			} else if ( "SHARE".equals(product) ) {
				setRegistLic(connect, "SH");
			} else if ( "STUDIO".equals(product) ) {
				setRegistLic(connect, "SD");
				setRegistLic(connect, "SV");
			} else if ( "BIG".equals(product) ) {
				setRegistLic(connect, "S0");
			} 

			// All module rows and their codes commit together, so a failure on the second module
			// also rolls back the first.
			connect.commit();
				
			if (connect != null) connect.close();
			
    		cloger.safer(" XMatrix Safer valiable initialize Call");
    		
			XMatrix m_XMatrix = new XMatrix();
			Matrix m_Matrix = new Matrix(m_XMatrix, "");
			
			cloger.safer("ContextPath :" + m_Matrix.getContextPath());
			
		} catch (Exception error) {
			try {
				connect.rollback();
			} catch (SQLException ignored) {
			}
			
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03601")+" \n "+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03601");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03601")+" \nSaferBase setRegistLic  Error "+ error.getMessage());
    		
			throw error;
		} finally {
			try {
				if (connect != null) connect.close();
				connect = null;
			} catch (Exception ex) {}
		}
		
		return true;
    }
    
    /**
     * 제품별 라이선스 등록
     */
    private void setRegistLic(Connection connect, String product) throws Exception {
    	
    	// Inserts a bare row for the module code when none exists and leaves LICENSE_CODE to
    	// setAgentValidCode, then validates the request contents for that module. An existing row
    	// is only validated again; errors pass unchanged to the caller's rollback.
    	cloger.safer("setRegistLic(connect, product)  product : "+ product);
    	
    	PreparedStatement pstmt = null;
    	ResultSet result = null;
		String squery = null;
		String iquery = null;
		int cnt = 0;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			squery = "SELECT COUNT(*) FROM MTX_LICENSE WHERE PRODUCT_CODE = ?";
			iquery = "INSERT INTO MTX_LICENSE (PRODUCT_CODE, CREATE_DATE, ATTRIBUTE1) VALUES (?,?,?)";
			
			cloger.core("SQL : "+squery);
			cloger.core("PARAM : "+product);

			pstmt = connect.prepareStatement(squery);
			pstmt.setString(1, product);
			result = pstmt.executeQuery();
			
			if (result.next()) {
				cnt = result.getInt(1);
			}
			
			result.close();
			pstmt.close();
			
			cloger.safer("Exists license info cnt : "+ cnt);
			
    		if (cnt <= 0) {
    			cloger.core("License Insert SQL : "+iquery);
    			cloger.core("PARAM : "+product + ", " + m_Contents + ", " + times);
    			
    			pstmt = connect.prepareStatement(iquery);
    			pstmt.setString(1, product);
    			pstmt.setTimestamp(2, times);
    			pstmt.setString(3, "Y");
					
    			if (pstmt.executeUpdate() < 1) {
    	    		ErrorMessage = m_Message.getMessage("ERR03601");
    				throw new Exception(ErrorMessage);
    			}
					
    			pstmt.close();
    		}

			// The count read before the insert is passed on, so a row created just now still
			// counts as a first registration.
			setLicValidate(connect, cnt, product);

		} catch (Exception error) {
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
		
    }
    
    /**
     * 라이선스 validate 체크
     */
    private void setLicValidate(Connection connect, int cnt, String product) throws Exception {
    	// Decrypts the request contents, reads fields at fixed positions that depend on the module
    	// code, validates them with checkAgentLic and writes LICENSE_CODE, VALID_CODE and
    	// EXPIRE_CODE through setAgentValidCode.
    	cloger.safer("setLicValidate  product : "+ product);
		String buffer = null;
		String[] values = null;
		
		String m_CkKey = null;
		String m_CkHid = null;
		String m_CkCore = null;
		String m_CkPath = null;
		String m_CkDnsName = null;
		String m_CkUserCnt = null;
		String m_CkEndDt = null;
		String m_CkOldDns = null;
		String m_CkSuccess = null;
		String m_CkCrud = null;
		String m_CkStartDt = null;
		String m_CkVer = null;

		try {
	    	buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), m_Contents);
	    	cloger.safer("setLicValidate  License : "+ buffer);
	    	
	    	values = buffer.split("\\!");
	    	
	    	String licCode = null;
	    	
	    	// Trial contents are TRIAL!dns!usercount!start!end; the end date sits at index 4, and
	    	// the machine fields stay null because checkAgentLic is not called for a trial.
	    	if ("TRIAL".equals(values[0])) {
	    		//trial 인 경우 
	    		//trialkey!dns명!user count!시작일자!종료일자
	    		m_CkSuccess = "TRIAL";
	    		m_CkKey = values[0];
	    		m_CkDnsName = values[1];
	    		m_CkUserCnt = values[2];
	    		m_CkEndDt = values[4];
	    		m_CkOldDns = "";
	    		
				// On a first registration, end date 0 becomes today plus three months in
				// year-month-day form, with Calendar moving the day back when the target month is
				// shorter; registering a trial again with end date 0 fails with ERR03004.
				if (cnt == 0) {
					//신규 trial
					cloger.safer("New Trial License");
					
		    		if ("0".equals(m_CkEndDt)) {
		    			cals = Calendar.getInstance();
						cals.add(Calendar.MONTH, 3);
						String enddt = dtformat.format(cals.getTime());

						m_CkEndDt = enddt;
		    		}
				} else {
					cloger.safer("Trial License");

					//trial 기간 설정 오류 
		    		if ("0".equals(m_CkEndDt)) {
			    		ErrorMessage = m_Message.getMessage("ERR03004");
						throw new Exception(ErrorMessage);
		    		}
				}

				// Trial contents are passed on as received; setAgentValidCode stores a license
				// code only when the status is SUCCESS.
				licCode = m_Contents;
	    	} else {
	    		//"XXXXXXXXX!SUCCESS!DNSNAME!USERCNT"   --> DNS명과 USER CNT 만.. 
	    		if (product.equals("V0")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[9];
					m_CkOldDns = values[10];
					m_CkCrud = values[7];
					m_CkStartDt = values[8];
					m_CkVer = values[11];
	    		} else if (product.equals("D0")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[6];
					m_CkEndDt = values[9];
					m_CkStartDt = values[8];	
					m_CkVer = values[11];
	    		} else if (product.equals("MV")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[9];
					m_CkStartDt = values[8];	
					m_CkVer = values[11];
	    		} else if (product.equals("M0")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[6];
					m_CkEndDt = values[9];
					m_CkStartDt = values[8];	
					m_CkVer = values[11];
	    		} else if (product.equals("MW")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[9];
					m_CkOldDns = values[10];
					m_CkCrud = values[7];
					m_CkStartDt = values[8];
					m_CkVer = values[11];
	    		} else if (product.equals("WD")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[6];
					m_CkEndDt = values[9];
					m_CkStartDt = values[8];
					m_CkVer = values[11];
	    		} else if (product.equals("S0")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkEndDt = values[5];
					m_CkStartDt = values[4];
					m_CkVer = values[6];
	    		} else if (product.equals("ST")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
	    			m_CkUserCnt = values[5];
					m_CkEndDt = values[8];
					m_CkStartDt = values[7];
					m_CkVer = values[9];
	    		} else if (product.equals("SH")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
	    			m_CkUserCnt = values[5];
					m_CkEndDt = values[8];
					m_CkStartDt = values[7];
					m_CkVer = values[9];
	    		} else if (product.equals("SV")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[9];
					m_CkOldDns = values[10];
					m_CkCrud = values[7];
					m_CkStartDt = values[8];
					m_CkVer = values[11];
	    		} else if (product.equals("SD")) {
	    			m_CkKey = product;
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[6];
					m_CkEndDt = values[9];
					m_CkStartDt = values[8];
					m_CkVer = values[11];
	    		} 
	    		
				//기존 라이선스의 OLD_DNS 값이 있다면 이벤트를 발생 시킨다.
				if (m_CkOldDns != null && !"".equals(m_CkOldDns) && !"N/A".equals(m_CkOldDns)) {
					terminateLic(m_CkOldDns, product); // 기존 DNS 서버만
				}
				
	    		m_CkSuccess = checkAgentLic(product, m_CkKey, m_CkHid, m_CkCore, m_CkPath, m_CkEndDt);

	    		// Rebuilt code key!hid!core!path!dns!usercount!, then CRUD! for V0, MW and SV,
	    		// then start!end!, then old DNS for those three or the version for the rest, so D0
	    		// gives D0!h!c!p!d!u!s!e!v.
	    		licCode = m_CkKey + "!" + m_CkHid + "!" + m_CkCore + "!" + m_CkPath + "!" + m_CkDnsName + "!" + m_CkUserCnt + "!";
	    		
	    		if (product.equals("V0") || product.equals("MW") || product.equals("SV")) {
	    			licCode += m_CkCrud + "!";
	    		}
	    		
	    		licCode += m_CkStartDt + "!" + m_CkEndDt + "!";

	    		if (product.equals("V0") || product.equals("MW") || product.equals("SV")) {
	    			licCode += m_CkOldDns;
	    		} else {
	    			licCode += m_CkVer;
	    		} 
			}

			setAgentValidCode(connect, product, m_CkSuccess, m_CkUserCnt, m_CkEndDt, m_CkDnsName, m_CkOldDns, licCode);
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR02015")+" \n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR02015");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR02015")+" \nSaferBase setLicValidate  Error : "+ error.getMessage());
			throw error;
		} 
    }
    
    
    /**
     * Deletes the module's MTX_LICENSE row; when nothing is deleted it fails with ERR03601. It
     * then builds XMatrix and Matrix objects the same way setRegistLic does.
     */
    protected boolean setDeleteLic() throws Exception {
    	Connection connect = null;
    	PreparedStatement pstmt = null;
		String query = null;
		
		try {
			connect = m_Generator.getConnectionDefault();
			query = "DELETE FROM MTX_LICENSE WHERE PRODUCT_CODE = ?";
			cloger.core("License Delete SQL : "+query);
			cloger.core("PARAM : "+m_Module);
			
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, m_Module);
			
			if (pstmt.executeUpdate() < 1) {
	    		ErrorMessage = m_Message.getMessage("ERR03601");
				throw new Exception(ErrorMessage);
			}
			
			if (pstmt != null) pstmt.close();
			if (connect != null) connect.close();
			
    		cloger.safer(" XMatrix 전역변수 초기화 Call");
    		
			XMatrix m_XMatrix = new XMatrix();
			Matrix m_Matrix = new Matrix(m_XMatrix, "");
			
			cloger.safer("ContextPath :" + m_Matrix.getContextPath());
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03601")+" \n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03601");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03601")+" \nSaferBase setDeleteLic  Error "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
				connect = null;
			} catch (Exception ex) {}
		}
		
		return true;
    }
    
    
    /**
     * 라이선스 validate 체크
     * @exception 예외
     */
    private void setLicValidate(Connection connect, int cnt) throws Exception {
		// Two-argument form used by setRegistLic(): the module comes from m_Module and field
		// positions differ from the product form, for example end date at 8 and old DNS at 9 for
		// V0. It writes VALID_CODE and EXPIRE_CODE only, leaving LICENSE_CODE as setRegistLic
		// stored it.
		String buffer = null;
		String[] values = null;
		
		String m_CkKey = null;
		String m_CkHid = null;
		String m_CkCore = null;
		String m_CkPath = null;
		String m_CkDnsName = null;
		String m_CkUserCnt = null;
		String m_CkEndDt = null;
		String m_CkOldDns = null;
		String m_CkSuccess = null;

		try {
	    	buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), m_Contents);
	    	cloger.safer("setLicValidate  License : "+ buffer);
	    	
	    	values = buffer.split("\\!");
	    	
	    	if ("TRIAL".equals(values[0])) {
	    		//trial 인 경우 
	    		//trialkey!dns명!user count!시작일자!종료일자
	    		m_CkSuccess = "TRIAL";
	    		m_CkKey = values[0];
	    		m_CkDnsName = values[1];
	    		m_CkUserCnt = values[2];
	    		m_CkEndDt = values[4];
	    		m_CkOldDns = "";
	    		
				if (cnt == 0) {
					//신규 trial
					cloger.safer("New Trial License");
					
		    		if ("0".equals(m_CkEndDt)) {
		    			cals = Calendar.getInstance();
						cals.add(Calendar.MONTH, 3);
						String enddt = dtformat.format(cals.getTime());

						m_CkEndDt = enddt;
		    		}
				} else {
					cloger.safer("Trial License");

					//trial 기간 설정 오류 에러를 보낸다;
		    		if ("0".equals(m_CkEndDt)) {
			    		ErrorMessage = m_Message.getMessage("ERR03004");
						throw new Exception(ErrorMessage);
		    		}
				}
	    	} else {
	    		//"XXXXXXXXX!SUCCESS!DNSNAME!USERCNT"   --> DNS명과 USER CNT 만.. 
	    		if (m_Module.equals("V0")) {
	    			// The key is the first field here, so checkAgentLic returns FAIL!ERR03006
	    			// unless the contents begin with the module code.
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[8];
					m_CkOldDns = values[9];
	    		} else if (m_Module.equals("D0")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
	    		} else if (m_Module.equals("MV")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
					m_CkOldDns = values[8];
	    		} else if (m_Module.equals("M0")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
	    		} else if (m_Module.equals("MW")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[8];
					m_CkOldDns = values[9];
	    		} else if (m_Module.equals("WD")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
	    		} else if (m_Module.equals("S0")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
					m_CkOldDns = values[8];
	    		} else if (m_Module.equals("B0")) {
	    			m_CkKey = values[0];
	    			m_CkHid = values[1];
	    			m_CkCore = values[2];
	    			m_CkPath = values[3];
					m_CkDnsName = values[4];
					m_CkUserCnt = values[5];
					m_CkEndDt = values[7];
					m_CkOldDns = values[8];
	    		} 
	    		
				//기존 라이선스의 OLD_DNS 값이 있다면 이벤트를 발생 시킨다. 
				if (m_CkOldDns != null && !"".equals(m_CkOldDns) && !"N/A".equals(m_CkOldDns)) {
					terminateLic(m_CkOldDns, m_Module); // 기존 DNS 서버만
				}
				
	    		m_CkSuccess = checkAgentLic(m_Module, m_CkKey, m_CkHid, m_CkCore, m_CkPath, m_CkEndDt);
			}  
			
			// For trial contents the status is TRIAL without calling checkAgentLic; otherwise it
			// is the checkAgentLic result, FAIL!code included.
			setAgentValidCode(connect, m_Module, m_CkSuccess, m_CkUserCnt, m_CkEndDt, m_CkDnsName, m_CkOldDns);
			
    		cloger.safer(" XMatrix 전역변수 초기화 Call");
    		
			XMatrix m_XMatrix = new XMatrix();
			Matrix m_Matrix = new Matrix(m_XMatrix, "");
			
			cloger.safer("ContextPath :" + m_Matrix.getContextPath());
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR02015")+" \n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR02015");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR02015")+" \nSaferBase setLicValidate  Error : "+ error.getMessage());
			throw error;
		} 
    }
    
    /**
     * validate 정보 업데이트
     * @exception 예외 
     */
    private void setAgentValidCode(Connection connection, String p_code, String licSuccess, String userCnt, String endDate, String dns, String oldDns) throws Exception {
    	// VALID_CODE is code!status followed by DNS and user count for SUCCESS, or by DNS alone
    	// for TRIAL; EXPIRE_CODE is code!enddate, and both go through getEncryptEx with matrix key
    	// 2. A SUCCESS for V0 with DNS d and 50 users gives V0!SUCCESS!d!50, and FAIL!ERR03001
    	// gives V0!FAIL!ERR03001.
    	cloger.safer("Lic Product : "+ p_code + ", Lic Success : " + licSuccess + ", userCnt : " + userCnt + ", endDate : " + endDate + ", oldDns : " + oldDns);
    	
    	String query = null;
		PreparedStatement pstmt = null;
		String param1 = null;
		String param2 = null;
		String buffer = null;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			query = "UPDATE MTX_LICENSE SET VALID_CODE = ?, EXPIRE_CODE = ?, MODIFY_DATE = ? WHERE PRODUCT_CODE = ?";
			if ("SUCCESS".equals(licSuccess)) {
				buffer = p_code + "!" + licSuccess + "!" + dns + "!" + userCnt;
			} else if ("TRIAL".equals(licSuccess)) {
				buffer = p_code + "!" + licSuccess + "!" + dns;
			} else {
				buffer = p_code + "!" + licSuccess;
			}

			param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);
			buffer = p_code + "!" + endDate;
			param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);

			cloger.core("SQL : "+query);
			cloger.core("PARAM : "+param1+", "+param2+",  "+times+", "+p_code);
			
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, param1);
			pstmt.setString(2, param2);
			pstmt.setTimestamp(3, times);
			pstmt.setString(4, p_code);
			
			// The update count is not checked, so a missing PRODUCT_CODE row changes nothing and
			// reports nothing.
			pstmt.executeUpdate();
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase setAgentValidCode  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    }
    
    /**
     * 라이선스 코드 및 validate 정보 업데이트
     * @exception 예외 
     */
    private void setAgentValidCode(Connection connection, String p_code, String licSuccess, String userCnt, String endDate, String dns, String oldDns, String licCode) throws Exception {
    	// Writes the same two codes as the seven-argument form plus LICENSE_CODE: licCode
    	// encrypted with matrix key 2 for SUCCESS, and NULL for any other status because param0
    	// stays null.
    	cloger.safer("setAgentValidCode  Lic Product : "+ p_code + ", Lic Success : " + licSuccess + ", userCnt : " + userCnt + ", endDate : " + endDate + ", oldDns : " + oldDns);
    	cloger.safer("setAgentValidCode  Lic code : "+ licCode);
    	
    	String query = null;
		PreparedStatement pstmt = null;
		String param0 = null;
		String param1 = null;
		String param2 = null;
		String buffer = null;
		
		try {
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			query = "UPDATE MTX_LICENSE SET LICENSE_CODE = ?, VALID_CODE = ?, EXPIRE_CODE = ?, MODIFY_DATE = ? WHERE PRODUCT_CODE = ?";
			
			if ("SUCCESS".equals(licSuccess)) {
				param0 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), licCode);
				buffer = p_code + "!" + licSuccess + "!" + dns + "!" + userCnt;
			} else if ("TRIAL".equals(licSuccess)) {
				buffer = p_code + "!" + licSuccess + "!" + dns;
			} else {
				buffer = p_code + "!" + licSuccess;
			}

			param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);
			buffer = p_code + "!" + endDate;
			param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);

			cloger.core("SQL : "+query);
			cloger.core("PARAM : "+param1+", "+param2+",  "+times+", "+p_code);
			
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, param0);                            
			pstmt.setString(2, param1);
			pstmt.setString(3, param2);
			pstmt.setTimestamp(4, times);
			pstmt.setString(5, p_code);
			
			pstmt.executeUpdate();
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase setAgentValidCode  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    }
    
    /**
     * dns 서버에게 라이선스 종료 이벤트를 보낸다
     */
    private void terminateLic(String oldDns, String p_code) {
    	// POSTs module=<code>&flag=T to the old server's Safer.maf servlet with 2-second connect
    	// and read timeouts, reads and discards the reply and logs the elapsed time. Caught
    	// failures set ErrorMessage if it is empty and are logged; nothing is thrown to the
    	// caller.
    	cloger.safer(" terminateLIc call Product : "+ p_code + ", oldDns : " + oldDns);
    	
    	BufferedReader in = null;
    	OutputStreamWriter osw = null;
    	String target = null;
    	int TIMEOUT_VALUE = 2000;
    	
    	try {
			target = XMatrix.WEB_PROTOCOL + oldDns + "/servlet/Safer.maf";
			URL url = new URL(target);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			
			urlConn.setConnectTimeout(TIMEOUT_VALUE);
			urlConn.setReadTimeout(TIMEOUT_VALUE);
			urlConn.setRequestMethod("POST");
			urlConn.setDoInput(true);
			urlConn.setDoOutput(true);
			
			osw = new OutputStreamWriter(urlConn.getOutputStream());
			osw.write("module="+p_code);
			osw.write("&flag=T");
			osw.flush();
			
			StringBuilder answer = new StringBuilder(10000);
			
			long start = System.nanoTime();
			
			in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
			
			String inputLine;
			while ((inputLine = in.readLine()) != null) {
				answer.append(inputLine);
				answer.append("\n");        	
			}
			
			// The measured time covers only the wait for and reading of the reply.
			long elapsed = System.nanoTime() - start;
			
			cloger.safer(" Elapsed (ms): "+(elapsed / 1000000L)); 
			
		} catch (MalformedURLException error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		}  
    		cloger.error(m_Message.getMessage("ERR039999")+" \nSaferBase terminateLic MalformedURL Error : "+ error.getMessage());
		} catch (SocketTimeoutException error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase terminateLic SocketTimeout Error : "+ error.getMessage());
		} catch (IOException error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase terminateLic IO Error : "+ error.getMessage());
    		cloger.error(error);	
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ex) {
			}
			try {
				if (osw != null) osw.close();
			} catch (Exception ex) {
			}
		}
    }
    
	/**
	 * 라이선스 허용가능 여부 체크 
	 *
	 */
    protected boolean getAgentLic() {
    	// Decides whether the user may use the module: getAgentLicValid sets the status and
    	// m_AgentValidKey; on SUCCESS, setAgentLicCnt registers the user, and only a newly
    	// registered user raises the module use count. Returns true whenever the validity read
    	// completes, even for FAIL; an error sets an encrypted FAIL reply and returns false.
    	cloger.safer(" getAgentLic  call Product : "+ m_Module + ", UID : " + m_UID);
    	Connection connect = null;
    	boolean chk = false;
    	
    	try {
			connect = m_Generator.getConnectionDefault();

			if (getAgentLicValid(connect)) {
				if ("SUCCESS".equals(m_AgentLicSuccess)) {
					if (setAgentLicCnt(connect)) {
						setModuleLicCnt(connect);
					}
				}
				
				chk = true;
			}
			
    		if (connect != null) connect.close();		
			
			return chk;
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getAgentLic  Error : "+ error.getMessage());
    		cloger.error(error);	
			
    		String buffer = "FAIL!"+m_Message.getMessage("ERR03999");
    		m_AgentValidKey = m_Crypt.getEncryptEx(m_SerialID.getBytes(), buffer);
			
    		return false;
		} finally {
    		try {
    			if (connect != null) connect.close();
    			connect = null;		
    		} catch (Exception ex) {}
		}
    }
    
    /**
     * validate 정보 조회
     *
     */
    private boolean getAgentLicValid(Connection connect)  throws Exception {
    	// Reads VALID_CODE and EXPIRE_CODE for the module and builds a reply FAIL!message,
    	// SUCCESS!dns!limit!expiry or TRIAL!trialdate, encrypted with the serial id bytes into
    	// m_AgentValidKey. Returns true or throws; the decision is left in m_AgentLicSuccess.
    	cloger.safer(" getAgentLic  call Product : "+ m_Module + ", UID : " + m_UID);
    	PreparedStatement pstmt = null;
   		ResultSet result = null;
   		String query = null;
    	String arg1 = null;
    	String arg2 = null;
    	String buffer = null;
    	String[] args1 = null;
    	String[] args2 = null;
    	
    	String param1 = null;
    	String param2 = null;
    	String param3 = null;
    	String param4 = null;
    	String param5 = null;
    	String param6 = null;
    	
    	String temp = null;
    	
    	boolean chk = true;
    	
    	try {
    		query = "SELECT VALID_CODE, EXPIRE_CODE FROM MTX_LICENSE WHERE PRODUCT_CODE = ?";

    		cloger.core("SQL : "+query);
    		cloger.core("PARAM : "+m_Module);
    		
    		pstmt = connect.prepareStatement(query);
    		pstmt.setString(1, m_Module);
    		result = pstmt.executeQuery();
    		
    		if (result.next()) {
    			arg1 = result.getString(1);
    			arg2 = result.getString(2);
    			
    			// A missing VALID_CODE or EXPIRE_CODE fails with ERR03009, and the module and
    			// expiry checks are skipped.
    			if (arg1 == null || "".equals(arg1)) {
    				chk = false;
    				param2 = "FAIL";
    				param3 = "ERR03009";
    			} else {
    				if (arg2 == null || "".equals(arg2)) {
        				chk = false;
        				param2 = "FAIL";
        				param3 = "ERR03009";
    				} else {
    	    			buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), arg1);
    	    			
    	    			args1 = buffer.split("!");
    	    			
    	    			// Fewer than three fields fail with ERR03009; the expiry and module checks
    	    			// below then do not run.
    	    			if (args1.length < 3) {
    	    				param1 = m_Module;
    	    				param2 = "FAIL";
    	    				param3 = "ERR03009";
    	    			} else {
    	    				param1 = args1[0];
    	    				param2 = args1[1];
    	    				param3 = args1[2];
    	    				
    	    				cloger.safer(" SUCCESS CODE  "+ param2+",  length : "+args1.length);
    	    				
    	    				// For SUCCESS, cnt counts other users' rows, whose id differs from
    	    				// module!uid; a count of 0 falls back to getAgentLicCnt, which counts
    	    				// every row, this user's included. With a limit of 10 at index 3 and
    	    				// 10 other users, this user fails with ERR02022.
    	    				if ("SUCCESS".equals(param2)) {
    	    					int cnt = getAgentLicChkCnt(connect);
    	    					
    	    					if (cnt == 0){
    	    	    				getAgentLicCnt(connect);
    	    	    				cnt = m_AgentLicCnt;
    	    	    			} 
    	    					
    	    	   				param4 = args1[3];
    	    	   				
    	    	   				if (cnt >= Integer.parseInt(param4)) {
    	    	    				chk = false;
    	    	    				param2 = "FAIL";
    	    	    				param3 = "ERR02022";
    	    	    			}
    	    				}
    	    				
    	   					// EXPIRE_CODE is module!date; the integer comparison lets the expiry
    	   					// day itself pass, and an earlier failure is not overwritten because
    	   					// chk is tested first.
    	   					temp = cloger.getDate("YYYYMMDD");
    	   					
    	    				buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), arg2);
    	    				args2 = buffer.split("!");
    	    				
    	    				param5 = args2[0];
    	    				param6 = args2[1];
    	    				
    	    				cloger.safer(" getDate :  "+ temp + ",  Expire Date : " + param6);
    	    				
    	    				if (chk && Integer.parseInt(param6) < Integer.parseInt(temp)) {
    	    					chk = false;
    	    					param2 = "FAIL";
    	    					param3 = "ERR03004";
    	    				}
    	    				
    	    				// Both codes must name the requested module, otherwise the result is
    	    				// FAIL with ERR03006.
    	    				if (chk && !m_Module.equals(param1)) {
    	    					chk = false;
    	    					param2 = "FAIL";
    	    					param3 = "ERR03006";
    	    				} 
    	    				
    	    				if (chk && !m_Module.equals(param5)){
    	    					chk = false;
    	    					param2 = "FAIL";
    	    					param3 = "ERR03006";
    	    				}
    	    			}
    				}
    			}
    		} else {
    			// With no license row the trial date from XMatrix decides: a missing date counts
    			// as 0, today after the date fails with ERR03007, and today on or before it gives
    			// TRIAL with that date.
    			param1 = m_Module;
    			
    			Calendar cals = Calendar.getInstance();
    			int now = Integer.parseInt(dtformat.format(cals.getTime()));
    			int reg = 0;
    			
    			if (!Util.isEmpty(XMatrix.getLIC_TRIALDT())) {
    				reg = Integer.parseInt(XMatrix.getLIC_TRIALDT());
    			}
    			
    			if (now > reg) {
    				param2 = "FAIL";
        			param3 = "ERR03007";
    			} else {
    				param2 = "TRIAL";
    				param6 = XMatrix.getLIC_TRIALDT();
    			}
    		}
    		
    		result.close();
    		pstmt.close();
    		
			cloger.safer("Agent Product  "+ param1+", success code : "+ param2 +", message : "+ param3 + ", cnt : " + param4 + ", expiredate : " + param6);
			
			// For FAIL the error code is replaced by its message text before the reply is built.
			if ("FAIL".equals(param2)) {
				param3 = m_Message.getMessage(param3);
				buffer = param2 + "!" + param3;
			} else if ("SUCCESS".equals(param2)) {
				buffer = param2 + "!" + param3 + "!" + param4 + "!" + param6;
			} else if ("TRIAL".equals(param2)) {
				buffer = param2 + "!" + param6;
			}
			
			cloger.safer("License Agent Check :"+buffer);
			
			m_AgentLicSuccess = param2;
			m_AgentValidKey = m_Crypt.getEncryptEx(m_SerialID.getBytes(), buffer);
			
    	} catch (Exception error) {
    		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getAgentLicValid  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    	
    	return true;
    }
    
    /**
     * 전체 라이선스 개수 조회
     *
     */
    private void getAgentLicCnt(Connection connect)  throws Exception {
    	// Counts every operation row for the module and puts the count in m_AgentLicCnt;
    	// SYSTEM_CODE holds the module encrypted with getEncrypt, so the match depends on
    	// getEncrypt giving the same text for the same input.
    	cloger.safer("Agent getAgentLicCnt   PRODUCT : "+ m_Module);
    	
    	PreparedStatement pstmt = null;
   		ResultSet result = null;
   		String query = null;
   		
   		try {
   			query = "SELECT COUNT(*) FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ? ";
    		
   			cloger.core("SQL : "+query);
   			cloger.core("PARAM : "+m_Module);
   			
   			pstmt = connect.prepareStatement(query);
    		pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
    		result = pstmt.executeQuery();
    		
    		if (result.next()) {
    			m_AgentLicCnt = result.getInt(1);
    		} 
    		
   			result.close();
    		pstmt.close();
	    		
   		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getAgentLicCnt  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    }
    
    /**
     * 특정 사용자들의 라이선스 개수 조회
     *
     */
    private int getAgentLicChkCnt(Connection connect)  throws Exception {
    	// Counts the module's operation rows whose id is not this user's encrypted module!uid, so
    	// a user already registered is not counted against the limit.
    	cloger.safer("Agent getAgentLicChkCnt   PRODUCT : "+ m_Module + ",  User ID : "+"M_uid");

    	PreparedStatement pstmt = null;
   		ResultSet result = null;
   		String query = null;
   		String mid = null;
   		int mCnt = 0;
   		
   		try {
   			mid = m_Module + "!" + m_UID;
   			query = "SELECT COUNT(*) FROM MTX_SYSTEM_OPERATION " + 
    				" WHERE SYSTEM_CODE = ? AND OPERATION_ID <> ? ";
    		
   			cloger.core("SQL : "+query);
   			cloger.core("PARAM : "+m_Module);
   			
   			pstmt = connect.prepareStatement(query);
   			pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
   			pstmt.setString(2, m_Crypt.getEncrypt(mid));
    		result = pstmt.executeQuery();
    		
    		if (result.next()) {
    			mCnt = result.getInt(1);
    		} 
    		
   			result.close();
    		pstmt.close();
    		
    		return mCnt;
    		
   		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getAgentLicChkCnt  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    }
    
    /**
     * 라이선스 체크 됐을 때 모듈별 라이선스 개수 업데이트
     *
     */
    private boolean setAgentLicCnt(Connection connect)  throws Exception {
    	// A new user gets a row with VALID_CODE uid!n, where n is m_AgentLicCnt plus one, and
    	// REG_CODE uid!today, and the method returns true; an existing user gets ATTRIBUTE1 set to
    	// uid!today and the method returns false. All stored values go through getEncrypt.
    	cloger.safer("Agent setAgentLicCnt    PRODUCT : "+ m_Module + ",  UID : " + m_UID);
    	
    	PreparedStatement pstmt = null;
   		ResultSet result = null;
   		String squery = null;
   		String iquery = null;
   		String uquery = null;
   		
   		int rtn = 0;

   		try {
    		squery = "SELECT COUNT(*) FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ? AND OPERATION_ID = ? ";
    		iquery = "INSERT INTO MTX_SYSTEM_OPERATION (SYSTEM_CODE, OPERATION_ID, VALID_CODE, REG_CODE) VALUES (?,?,?,?) ";
    		uquery = "UPDATE  MTX_SYSTEM_OPERATION SET ATTRIBUTE1 = ? WHERE SYSTEM_CODE = ? AND OPERATION_ID = ? ";
    		
   			cloger.core("SQL : "+squery);
   			cloger.core("PARAM : "+m_Module +", "+ m_Module + m_UID);
   			
   			pstmt = connect.prepareStatement(squery);
    		pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
    		pstmt.setString(2, m_Crypt.getEncrypt(m_Module+"!"+m_UID));
    		result = pstmt.executeQuery();
    		
    		if (result.next()) {
    			rtn = result.getInt(1);
    		} 
    		
   			result.close();
    		pstmt.close();
    		
    		int cnt = m_AgentLicCnt + 1 ; 
    		if (rtn == 0) {  // 신규 생성
    			String temp = cloger.getDate("YYYYMMDD");
    			
    			cloger.core("SQL : "+iquery);
    			cloger.core("PARAM : "+m_Module + ", " + m_UID + ", " + cnt + ", regdt : " + temp);
    			
    			pstmt = connect.prepareStatement(iquery);
    			pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
    			pstmt.setString(2, m_Crypt.getEncrypt(m_Module+"!"+m_UID));
    			pstmt.setString(3, m_Crypt.getEncrypt(m_UID+"!"+String.valueOf(cnt)));
    			pstmt.setString(4, m_Crypt.getEncrypt(m_UID+"!"+temp));

    			pstmt.executeUpdate();
    			pstmt.close();
    			return true;
    		} else {
    			String temp = cloger.getDate("YYYYMMDD");
    			
    			cloger.core("SQL : "+uquery);
    			cloger.core("PARAM : "+m_Module + ", " + m_UID + ", " + cnt + ", regdt : " + temp);
    			
    			pstmt = connect.prepareStatement(uquery);
    			pstmt.setString(1, m_Crypt.getEncrypt(m_UID+"!"+temp));
    			pstmt.setString(2, m_Crypt.getEncrypt(m_Module));
    			pstmt.setString(3, m_Crypt.getEncrypt(m_Module+"!"+m_UID));
    			
    			pstmt.executeUpdate();
    			pstmt.close();
    			return false;
    		}
   		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase setAgentLicCnt  Error : "+ error.getMessage());
			throw error;	
    	} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    }
    
    /**
     * 라이선스 체크 됐을 때 모듈별 인증건수 업데이트
     *
     */
    private void setModuleLicCnt(Connection connect)  throws Exception {
    	// Adds one to the module's USE_COUNT, stored as module!count encrypted with matrix key 2,
    	// so V0!41 becomes V0!42. A missing row, or a stored count for another module, fails with
    	// ERR03009.
    	cloger.safer("Agent setModuleLicCnt    PRODUCT : "+ m_Module);
    	
    	PreparedStatement pstmt = null;
    	PreparedStatement pstmtu = null;
   		ResultSet result = null;
   		String squery = null;
   		String uquery = null;
   		String buffer = null;
   		String[] args = null;
   		
   		int cnt = 0;

   		try {
    		squery = "SELECT USE_COUNT FROM MTX_MODULE_CODE WHERE MODULE_CODE = ?";
    		uquery = "UPDATE MTX_MODULE_CODE SET USE_COUNT = ? WHERE MODULE_CODE = ?";
    		
   			cloger.core("SQL : "+squery);
   			cloger.core("PARAM : "+m_Module);
   			
   			pstmt = connect.prepareStatement(squery);
    		pstmt.setString(1, m_Module);
    		result = pstmt.executeQuery();
    		
    		if (!result.next()) {
				ErrorMessage = m_Message.getMessage("ERR03009");
				throw new Exception(ErrorMessage);
    		}
    		
    		buffer = result.getString(1);
    		
    		args = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), buffer).split("!");

    		// The count is parsed before the module check, so a non-numeric count throws a parse
    		// error instead of returning ERR03009.
    		cnt = Integer.parseInt(args[1]) + 1; // 카운트 +1 증가
    		
    		if (!m_Module.equals(args[0])) {
				ErrorMessage = m_Message.getMessage("ERR03009");
				throw new Exception(ErrorMessage);
    		} else {
    			pstmtu = connect.prepareStatement(uquery);
    			pstmtu.setString(1, m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), m_Module + "!" + String.valueOf(cnt))); 
    			pstmtu.setString(2, m_Module);
    			
    			pstmtu.executeUpdate();
    			pstmtu.close();
    		}
    		
    		if (result != null) result.close();
    		if (pstmt != null) pstmt.close();
		
   		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase setModuleLicCnt  Error [ERR03009]: "+ error.getMessage());
    		
			throw error;	
    	} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
		}
    		
    }
    
    /**
     * 라이선스 인증코드 삭제하기 
     *
     */
    protected boolean setResetLic() throws Exception {
    	// Checks an authorization text in the contents, deletes users' operation rows for the
    	// module and writes the remaining row count back to USE_COUNT, all in one transaction.
    	// Returns false with ERR03011 when the contents are not key!module!date for this module or
    	// the date has passed.
    	cloger.core("setResetLic Call ");

		Connection connect = null;    	
    	PreparedStatement pstmt = null;
   		ResultSet result = null;
		String query = null;
		String param1 = null;
		String buffer = null;
		String[] args = null;
		String[] args2 = null;

		String temp = null;
		
		int rtn = 0;
		
		try {
			connect = m_Generator.getConnectionDefault();
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false); 
			
			buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), m_Contents);
			
			args = buffer.split("!");

			//키, 모듈, 인증 유효일자
			if (args.length < 3) {
				ErrorMessage = m_Message.getMessage("ERR03011"); // --> 인증키 오류 
				return false;
			}
			
			cloger.safer(" Key1 : "+ args[0] + ", "+ args[1] + ", "+ args[2]);
			cloger.safer("Module : "+ m_Module +",  Cert module : "+ args[1]);
			
			if (!m_Module.equals(args[1])) {
				ErrorMessage = m_Message.getMessage("ERR03011"); // --> 인증키 오류 
				return false;
			} else {
				temp = cloger.getDate("YYYYMMDD");
				cloger.safer("Today : "+ temp + ",  Cert day : "+ args[2]);
				
				// A string comparison of eight-digit dates: the authorization day itself still
				// passes, and the day after fails.
				if (temp.compareTo(args[2]) > 0) {
					ErrorMessage = m_Message.getMessage("ERR03011"); // --> 인증키 오류  
					return false;
				}
			}
		
			cloger.safer(" Certification Key OK! ");
			
    		buffer = "";
			// Without attr1 every row for the module is deleted; with attr1 u1!u2 only those
			// users' rows go, through an IN list sized to the number of ids.
			query = "DELETE FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ?";
			
			if ( !Util.isEmptynull(m_Attr1) ) {
				query = "DELETE FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ? AND OPERATION_ID IN";
			}
			
			if ( !Util.isEmptynull(m_Attr1) ) {
				args2 = m_Attr1.split("!");
				
				if (args2.length > 0) {
					buffer = "(";
					
					for (int ii=0; ii<args2.length; ii++) {
						if (ii > 0) {
							buffer += ",";
						}
						buffer += "?";
					}
					
					buffer += ")";
				} else {
					// split returns no elements when attr1 holds only ! characters; the list is
					// then ('') and no further parameters are bound.
					buffer += "('')";
				}
			}
			
			cloger.core("SQL : "+query + buffer);
			cloger.core("PARAM1  : "+m_Crypt.getEncrypt(m_Module));

			pstmt = connect.prepareStatement(query + buffer);
			pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
			
			if (args2 != null && args2.length > 0) {
				for (int ii=0; ii<args2.length; ii++) {
					// Parameter 1 is the module, so the ids take parameters 2 onward, each bound
					// as encrypted module!id; two ids fill parameters 2 and 3.
					pstmt.setString(ii + 2, m_Crypt.getEncrypt(m_Module+"!"+args2[ii]));
				}
			}
			
			rtn = pstmt.executeUpdate();
    		cloger.safer("Execute Count : "+rtn);
    		pstmt.close();
			
			// The count is read again after the delete so USE_COUNT matches the rows that remain;
			// 12 rows with 3 deleted store V0!9 for V0.
			query = "SELECT COUNT(*) FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ?";

			cloger.core("SQL : "+query);
			cloger.core("PARAM1 enc : "+m_Module);
			
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, m_Crypt.getEncrypt(m_Module));
			result = pstmt.executeQuery();
			
			int cnt = 0;
			
			if (result.next()) {
				cnt = result.getInt(1);
			} 
			
			result.close();
    		pstmt.close();

    		query = "UPDATE MTX_MODULE_CODE SET USE_COUNT = ? WHERE MODULE_CODE = ?";
    		buffer = m_Module+"!"+String.valueOf(cnt);
    		param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), buffer);
			
			cloger.core("SQL : "+query);
			cloger.core("PARAM1 : "+param1+", PARAAM2 : "+m_Module);
			
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, param1);
			pstmt.setString(2, m_Module);
			pstmt.executeUpdate();
			pstmt.close();
			
			connect.commit();
			
			// Auto-commit is turned back on after the commit and in the rollback path.
			if ( !connect.getAutoCommit() ) connect.setAutoCommit(true);
			
		} catch (Exception error) {
			try {
				connect.rollback();

				if ( !connect.getAutoCommit() ) connect.setAutoCommit(true);
			} catch (Exception ignored) {
			}
			
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999") + " \nSaferBase setResetLic  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
				connect = null;
			} catch (Exception ex) {}
		}	
		
		return true;
    }

 
    /**
     * TRIAL 라이선스 정보 조회
     * @exception 예외
     */
    private String getAgentValidChk() throws Exception {
		// Scans every MTX_LICENSE row and, for product V0 whose LICENSE_CODE decrypts to a TRIAL
		// record, builds a line in the layout license() returns, with the fixed fields as written
		// and the context path from XMatrix, encrypted with the serial id bytes. Returns null when
		// no such row is found.
		Connection connect = null;
    	String query = null;
    	PreparedStatement stmt = null;
   		ResultSet result = null;
		String m_License = null;
   		// A local that hides the m_Key field, so this method leaves the field unchanged.
   		String m_Key = null;

		try {
			connect = m_Generator.getConnectionDefault();
			query = "SELECT PRODUCT_CODE, LICENSE_CODE, VALID_CODE, EXPIRE_CODE, ATTRIBUTE1 FROM MTX_LICENSE";
    		
    		cloger.core("Query = "+query);
    		cloger.core("PARAM = "+"Y");
    		
			String p_code = null;
			String l_code = null;
			
    		stmt = connect.prepareStatement(query);
    		result = stmt.executeQuery();

    		String buffer = null;
    		String[] values = null;
			
    		while (result.next()) {
    			p_code = result.getString(1);
    			l_code = result.getString(2);
    			
    			if (p_code.equals("V0")) {
	    			buffer = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), l_code);
	 
	    			values = buffer.split("!");
	
	    			if ("TRIAL".equals(values[0]) && p_code.equals("V0")) {
	    				// Reuses trial fields: the DNS name at index 1 fills two slots, then the
	    				// user count, start and end follow from indexes 2 to 4; if several rows
	    				// qualify, the last one read wins.
	    				m_License = "10!"+values[0]+"!"+"1"+"!"+XMatrix.PATH_CONTEXTPATH +"!"+values[1]+"!"+ values[1]+"!"+"0"+"!"+values[2]+"!"+values[3]+"!"+values[4]+"!"+"3";
	    				m_Key = Util.deleteCRLF(m_Crypt.getEncryptEx(m_SerialID.getBytes(), m_License));
	    			}
    			}
    		}
    		
			result.close();
       		stmt.close();

    		return m_Key;
    	} catch (Exception error) {
       		if (Util.isEmpty(ErrorMessage)) {
       			if (XMatrix.DEBUG > 2) {
       				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
       			} else {
       				ErrorMessage = m_Message.getMessage("ERR03999");
       			}
       		} 
        	cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getAgentValidChk  Error : "+error.getMessage());
        	throw error;
    	} finally {
    		try {
    			if (result != null) result.close();
    			result = null;
    		} catch (Exception ex) {}
    		try {
    			if (stmt != null) stmt.close();
    			stmt = null;		
    		} catch (Exception ex) {}
    		try {
    			if (connect != null) connect.close();
    			connect = null;		
    		} catch (Exception ex) {}
    	}
    }
    
    
    /**
     * 라이선스 정보 가져오기
     *
     */
    protected boolean getLicenseCheck() throws Exception {
    	// Builds a reply from the global license state without using the database:
    	// SUCCESS!dns!count!enddate, with the designer count for D0 and the viewer count for other
    	// modules; TRIAL!date while today is before the trial date; otherwise a FAIL text.
    	String buffer = null;
    	
    	try { 
			if (XMatrix.getLicenseSuccess()) {
				if ("D0".equals(m_Module)) {
					buffer = "SUCCESS!" + XMatrix.WEB_DNSNAME + "!" + XMatrix.getLIC_DESIGNER() + "!" + XMatrix.getLIC_ENDDATE();
				} else {
					buffer = "SUCCESS!" + XMatrix.WEB_DNSNAME + "!" + XMatrix.getLIC_VIEWER() + "!" + XMatrix.getLIC_ENDDATE();
				}
			} else {
				Calendar cals = Calendar.getInstance();
				
				int now = Integer.parseInt(dtformat.format(cals.getTime()));
				int reg = 0;
				
				if (!Util.isEmpty(XMatrix.getLIC_TRIALDT())) {
					reg = Integer.parseInt(XMatrix.getLIC_TRIALDT());
				}
				
				cloger.debug("Current Date Time : " + now);
				cloger.debug("Trial   Date Time : " + reg);
				
				// Strictly before: unlike getAgentLicValid, which still gives TRIAL on the trial
				// date itself, this check already fails on that day.
				if (now < reg) {
					buffer = "TRIAL!" + reg;
				} else {
	    			buffer = "FAIL!Invalid license";
				}
			}
			
			cloger.safer("License Check : " + buffer);
			
			m_AgentValidKey = m_Crypt.getEncryptEx(m_SerialID.getBytes(), buffer);
			
    	} catch (Exception error) {
    		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getLicenseCheck  Error : "+ error.getMessage());
			throw error;
		} 
    	
    	return true;
    }

    /*
     *이중화 KEY 정보 Transaction DB에 업데이트
     * @throws Exception 예외 
     */
    protected void setLickey() throws Exception {
    	// Does nothing unless XMatrix.WEB_DOUBLEARCH is above zero; otherwise it writes this
    	// server's key row on a new connection and closes it.
    	Connection connect = null;
    	
		try {
			if (XMatrix.WEB_DOUBLEARCH > 0) {
				connect = m_Generator.getConnectionDefault();
				setLickey(connect);
			}
		} catch (Exception error) {
			throw error;
		} finally {
    		try {
    			if (connect != null) connect.close();
    		} catch (Exception ex) {}
		}
    }
    
    
    /*
     *이중화 KEY 정보 Transaction DB에 업데이트
     * @throws Exception 예외 
     */
    protected void setLickey(Connection connect) throws Exception {
    	// Stores this server's identity, host id#cpu#context path plus #dns name when DBMS_VERSION
    	// is above 7, encrypted with getEncrypt, in MTX_DOUBLEARCH under its local IP with
    	// WORK_FLAG LK. The row is inserted the first time and updated after that.
    	PreparedStatement stmt = null;
    	PreparedStatement pstmt = null;
    	ResultSet result = null;
    	String squery = null;
    	String iquery = null;
    	String uquery = null;
    	String m_Host = null;
    	String m_Key = null;
    	
    	int cnt = 0;

    	String keys = null;
    	
		try {
			InetAddress ip = InetAddress.getLocalHost();
			m_Host = ip.getHostAddress();
			
			m_Key = XMatrix.LIC_CUR_HID + String.valueOf(Runtime.getRuntime().availableProcessors());
			
			try {
				// A host id failure is ignored here and shows up below as ERR02013 because keys
				// stays empty.
				keys = getHostID();
			} catch (Exception errorx) {
			}		
			
			cloger.safer("Key : " + keys);
			
			if (Util.isEmpty(keys)) {
	    		ErrorMessage = m_Message.getMessage("ERR02013");
				throw new Exception(ErrorMessage);	
			}
			
			if (XMatrix.DBMS_VERSION > 7) {
				m_Key = keys + "#" + m_CPU + "#"+m_CTX + "#"+XMatrix.WEB_DNSNAME;
			} else {
				m_Key = keys + "#" + m_CPU + "#"+m_CTX ;
			}
			
			m_Key = m_Crypt.getEncrypt(m_Key);
			
			squery = "SELECT COUNT(*) FROM MTX_DOUBLEARCH  WHERE SERVER_IPADDRESS = ? AND  WORK_FLAG = 'LK' ";
    		iquery = "INSERT INTO MTX_DOUBLEARCH  (SERVER_IPADDRESS, WORK_FLAG, UPLOAD_URL) VALUES (?,'LK',?) ";
    		// The update is keyed by IP address alone.
    		uquery = "UPDATE MTX_DOUBLEARCH  SET  UPLOAD_URL = ? WHERE SERVER_IPADDRESS = ? ";

			cloger.core("KEY Search Query = " + squery);
			
			//KEY 정보 row 가 존재하는지 확인
			stmt = connect.prepareStatement(squery);
			stmt.setString(1, m_Host);
			result = stmt.executeQuery();

			if (result.next()) {
				cnt = result.getInt(1);
			} 

			result.close();
			stmt.close();
    	    	
    	    if (cnt == 0) {
    	    	cloger.core("KEY Insert Query = " + iquery);

   	    	    pstmt = connect.prepareStatement(iquery);
   	    	    pstmt.setString(1, m_Host);
   	    	    pstmt.setString(2, m_Key);
   		    } else {
   		    	cloger.core("KEY Update Query = " + uquery);

   		    	pstmt = connect.prepareStatement(uquery);
   	    	    pstmt.setString(1, m_Key);
   	    	    pstmt.setString(2, m_Host);
   		    }
   	    	
   	    	if (pstmt != null) {
   	    		pstmt.executeUpdate(); 
   	    		pstmt.close();
   	    	}
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase setLickey  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) result.close();
				result = null;
			} catch (Exception ex) {}
			try {
				if (stmt != null) stmt.close();
			} catch (Exception ex) {}
			try {
				if (pstmt != null) pstmt.close();
			} catch (Exception ex) {}
		}
    }
    
    /*
     * 서버 HOST ID 출력 (이중화 서버 포함)
     * @return Host ID
     * @throws Exception 예외 
     */
    protected String getLickey() throws Exception {
		// With WEB_DOUBLEARCH 0, returns this server's encrypted identity built as in getkey, or
		// the text hostid not found. Otherwise it refreshes this server's row through setLickey
		// and returns each LK row as ip|key joined by ^, so two servers give ip1|k1^ip2|k2, and no
		// rows gives null.
		Connection connect = null;
    	PreparedStatement stmt = null;
    	ResultSet result = null;
    	String query = null;
    	String keys = null;
    	
    	int cnt = 0;
    	
		try {
			if (XMatrix.WEB_DOUBLEARCH == 0) {
				m_SerialID = KEY_TEMPKEY;
				try {
					keys = getHostID();
				} catch (Exception errorx) {
				}
				
				cloger.safer("Key : " + keys);

				if (Util.isEmpty(keys)) {
					keys="hostid not found";
				} else {
					if (XMatrix.DBMS_VERSION > 7) {
						keys += "#" + m_CPU + "#"+m_CTX + "#"+XMatrix.WEB_DNSNAME;
					} else if (XMatrix.WEB_SUFFIX.equals("w")) {
						keys += "#" + m_CTX;
					} else if (XMatrix.WEB_SUFFIX.equals("3")) {
						keys += "#" + m_CPU + "#"+m_CTX;
					}
					
					keys = m_Crypt.getEncrypt(keys);
				}
			} else {
				connect = m_Generator.getConnectionDefault();
				setLickey(connect);

				query = "SELECT SERVER_IPADDRESS, UPLOAD_URL FROM MTX_DOUBLEARCH  WHERE  WORK_FLAG = 'LK' ";
	
				stmt = connect.prepareStatement(query);
				result = stmt.executeQuery();
	
				while (result.next()) {
					if (cnt == 0) {
						keys = result.getString(1) + "|" + result.getString(2);
					} else {
						keys += "^" + result.getString(1) + "|" + result.getString(2);
					}
					cnt += 1;
				} 
	
				result.close();
				stmt.close();
			}
					
			return keys;
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getkey  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
                if (result != null) result.close();
			} catch (Exception ex) {}
			try {
				if (stmt != null) stmt.close();
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
			} catch (Exception ex) {}
		}
    }
    
    /*
     * 서버 HOST ID 출력 (이중화 서버 포함)
     * @return Host ID
     * @throws Exception 예외 
     */
    protected String getLickeyNew() throws Exception {
		// Same data as getLickey, with labels: a single server gives Local Server |key|Application
		// Server, and replicated servers give Server n (ip) |key|Repository Data entries, numbered
		// from 1 and joined by ^. No rows gives empty text.
		Connection connect = null;
    	PreparedStatement stmt = null;
    	ResultSet result = null;
    	String query = null;
    	String keys = null;
    	
    	int cnt = 0;
    	
		try {
			if (XMatrix.WEB_DOUBLEARCH == 0) {
				m_SerialID = KEY_TEMPKEY;
				try {
					keys = getHostID();
				} catch (Exception errorx) {
				}
				
				cloger.safer("Key : " + keys);

				if (Util.isEmpty(keys)) {
					keys="hostid not found";
				} else {
					if (XMatrix.DBMS_VERSION > 7) {
						keys += "#" + m_CPU + "#"+m_CTX + "#"+XMatrix.WEB_DNSNAME;
					} else if (XMatrix.WEB_SUFFIX.equals("w")) {
						keys += "#" + m_CTX;
					} else if (XMatrix.WEB_SUFFIX.equals("3")) {
						keys += "#" + m_CPU + "#"+m_CTX;
					}
					
					keys = "Local Server |" + m_Crypt.getEncrypt(keys) + "|" + "Application Server";
				}
			} else {
				keys = "";
				
				connect = m_Generator.getConnectionDefault();
				setLickey(connect);

				query = "SELECT SERVER_IPADDRESS, UPLOAD_URL FROM MTX_DOUBLEARCH  WHERE  WORK_FLAG = 'LK' ";
	
				stmt = connect.prepareStatement(query);
				result = stmt.executeQuery();
	
				while (result.next()) {
					if (cnt > 0) {
						keys += "^" ;
					} 

					keys +=  "Server "+ (cnt + 1) + " (" + result.getString(1) + ") " + "|" + result.getString(2) + "|" + "Repository Data";

					cnt += 1;
				} 
	
				result.close();
				stmt.close();
			}
					
			return keys;
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999") + "\n" + error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getkey  Error : " + error.getMessage());
			throw error;
		} finally {
			try {
                if (result != null) result.close();
			} catch (Exception ex) {}
			try {
				if (stmt != null) stmt.close();
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
			} catch (Exception ex) {}
		}
    }
    
    /*
     * 이중화 KEY 정보 전부 삭제
     * @throws Exception 예외
     */
    protected String resetKeyData() throws Exception {
		// Deletes every LK row in MTX_DOUBLEARCH and writes back only this server's row, so other
		// servers reappear only after they call setLickey again; the method returns null.
		Connection connect = null;
    	PreparedStatement stmt = null;
    	String query = null;
    	String keys = null;
    	
		try {
			connect = m_Generator.getConnectionDefault();

			query = "DELETE FROM MTX_DOUBLEARCH WHERE  WORK_FLAG = 'LK' ";
			
			stmt = connect.prepareStatement(query);
			stmt.executeUpdate();

			setLickey(connect);

			return keys;
			
		} catch (Exception error) {
	   		if (Util.isEmpty(ErrorMessage)) {
	   			if (XMatrix.DEBUG > 2) {
	   				ErrorMessage = m_Message.getMessage("ERR03999")+"\n"+error.getMessage();
	   			} else {
	   				ErrorMessage = m_Message.getMessage("ERR03999");
	   			}
	   		} 
    		cloger.error(m_Message.getMessage("ERR03999")+" \nSaferBase getkey  Error : "+ error.getMessage());
			throw error;
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (Exception ex) {}
			try {
				if (connect != null) connect.close();
			} catch (Exception ex) {}
		}
    }
}
