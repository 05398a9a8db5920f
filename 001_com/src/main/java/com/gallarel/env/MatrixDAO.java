/*
 * Loads the application's runtime options from a repository database into this object and into a
 * shared option map. getRepository does nothing when custom use is on. Otherwise it makes sure a
 * generated MTXRPTY class exists and opens the default connection through the generator. It then
 * runs the DBMS, server and, for older versions, option setup, and reads every MTX_OPTION row
 * through a query written for the database kind. Each row goes to setValue and into the map taken
 * from XMatrix, which is written back only after the trial date and safer properties are set. The
 * static fields are shared by all instances, so the last constructor call sets xmatrix for
 * everyone.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.ResourceBundle;

public class MatrixDAO {
	/**
	 * Formats the trial expiry date as year, month and day digits; setTrialEndDate stores and
	 * reads dates in this form.
	 */
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Kept as a string and read with Boolean.valueOf, so only a case-insensitive "true" makes
	 * getRepository skip loading.
	 */
	protected String m_CustomUse = "false";	
	protected String m_RealCtxPath = "";
	protected String m_RealCtxPathExt = "";
	protected String m_TrialExpireDate = "";
	protected String m_Protocol = "http://";
	protected String m_UseMasking = "false";
	
	protected int m_LogBackup = 0;			// Round Robin Option
	protected int m_LogDivid = 0;			// Round Robin Option
	protected int m_LogSize = 3145728;		// Round Robin Option
	protected int m_LogRetain = 0;			// Retention Option
	protected String m_LogRetainUnit = "N";	// Retention Option
	protected String m_LogSet = "";
	protected String m_ServerSqlCrypt = "false";
	protected String m_ResultDataLimit = "-1";
	protected String m_Separator = "";
	protected String m_SqlExec = "";

	protected String m_PwdEncrypt = "2";

	/**
	 * Shared across every instance; getRepository and setTrialEndDate dereference cloger, so it
	 * has to be assigned before either runs.
	 */
	protected static Message m_Message = new Message();
	protected static ResourceBundle m_Matrix = null;
	protected static ResourceBundle m_Defaults = null;
	protected static ResourceBundle m_Custom = null;
	protected static CLoger cloger = null;
	protected static XMatrix xmatrix = null;
	/**
	 * Per instance and null until assigned; getRepository calls it without a null check.
	 */
	protected Generator m_Generator = null;
	
	protected String ErrorMessage = null;
	protected Crypt m_Crypt = null;
	protected String m_RepOptions = "";
	protected String m_UseMonitoring = "false";

	public MatrixDAO(){
	
	}
	
	/**
	 * Keeps the context path and a variant with colons removed and lowercased, e.g. "C:/Web"
	 * becomes "c/web"; an empty path leaves the variant empty. The given XMatrix replaces the
	 * static one for all instances, and its debug, safer and core levels are set here.
	 */
	public MatrixDAO(XMatrix xmtx, String ctxpath) {
		this.m_RealCtxPath = ctxpath;
		if (!Util.isEmpty(this.m_RealCtxPath)) {
			this.m_RealCtxPathExt = this.m_RealCtxPath.replaceAll(":","").toLowerCase();
		}
		xmatrix = xmtx;
		xmatrix.setDEBUG(3);
		xmatrix.setSAFER(4);
		xmatrix.setCORE(5);	
	}
	
	/**
	 * Logs and rethrows any failure; the finally block releases whatever is still open, and result
	 * and stmt are nulled after their normal close so they are not closed again.
	 */
	protected void getRepository() throws Exception {
		Connection connect = null;
		Statement  stmt = null;
		ResultSet  result = null;
		File fl = null;
		String strsql = null;
		String pth = null;
		
		try {
			// With custom use on, nothing is read and the shared option map is left unchanged.
			if (Boolean.valueOf(this.m_CustomUse)) return;

			pth = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getRepository  Repository Path = " + pth);
			
			// Driver type 5 skips generation; for other types the class is created only when it is
			// missing from the source path, so an existing file is reused as is.
			if (XMatrix.DBMS_DRIVERTYPE != 5) {
				if (!cloger.exists(pth)) {
					m_Generator.create(XMatrix.DBMS_DBKIND, XMatrix.DBMS_DRIVERTYPE, XMatrix.DBMS_MIN, XMatrix.DBMS_MAX, XMatrix.DBMS_URL, XMatrix.DBMS_UID, XMatrix.DBMS_PWD, "MTXRPTY", XMatrix.DBMS_JDBCPOOLUSE ? "1":"0");
				}
			}			

			
			// This connection must stay open through setTrialEndDate, which is why it is closed
			// only after that call.
			connect = m_Generator.getConnectionDefault();

			setConfigDBMS(connect);
			setConfigServer(connect);
			// Compared as strings, not numbers: "2.9" runs setConfigOption and "3.1" skips it,
			// while "10" runs it because "1" sorts before "3".
			if (XMatrix.WEB_MAFVER.compareTo("3") < 0) {
				setConfigOption(connect);
			}
			m_Generator.updateItems(connect, "MTXRPTY", XMatrix.DBMS_URL, "MTXRPTY");		
			
			// Picks the SQL by database kind: the listed kinds share a standard CASE query, kind
			// 13 uses the CASE2 function form, and any other kind gets an empty statement. Both
			// queries map each known OPTION_CODE, compared upper-cased, to a property key and turn
			// a null OPTION_VALUE into '0'.
			switch (XMatrix.DBMS_DBKIND) {
				case 1:
				case 2:
				case 4:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 14:
				case 15:
				case 21:
				case 22:
				case 23:
				case 31:
				case 34:
				case 40:
				case 42:
				case 43:
				case 91:
					strsql = "SELECT"
						+ "	CASE "
						+ "when	upper(a10.OPTION_CODE) = 'VERSION' "
						+ " then 'matrix.mtxrpty.version' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
						+ " then 'matrix.reportencrypt' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'DOUBLEARCH' "
						+ "       then 'matrix.doublearch' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'DOWNURL' "
						+ "       	then 'matrix.downloadurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'UPURL'"
						+ "			then 'matrix.uploadurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'REPORTPATH' "
						+ "       then 'matrix.reportpath' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'DNSNAME'"
						+ "			then 'matrix.dnsname' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'HEAVYQUERY'"
						+ "		then 'matrix.heavyquery' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'AUTHORITYURL'"
						+ "		then 'matrix.authorityurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'CONNECTPRIV'"
						+ "		then 'matrix.connectpriv' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'NAMERULE' "
						+ "    	then 'matrix.namerule' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'SCHEMATYPE'"
						+ "		then 'matrix.schematype' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'CATEGORYURL'"
						+ "		then 'matrix.categoryurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'FILEEXT'"
						+ "		then 'matrix.fileext' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'USESM'"
						+ "		then 'matrix.usesm' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'METAUTH'"
						+ "		then 'matrix.metaauth' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'WEBIMAGEURL'"
						+ "		then 'matrix.webimageurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'WEBPAGEURL'"
						+ "		then 'matrix.webpageurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'"
						+ "	then 'matrix.sessiontime' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'CHECK_AUTH'"
						+ "		then 'matrix.checkauth' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'UPPERCASE'"
						+ "		then 'options.uppercase' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'METACUBEURL'"
						+ "		then 'matrix.metacubeurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'SOLAPURL'"
						+ "		then 'matrix.solapurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'SOLAPMANAGER'"
						+ "		then 'matrix.solapmanager' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'MOBILEURL'"
						+ "		then 'matrix.mobileurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'VISUALURL'"
						+ "		then 'matrix.visualurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'WEBQUERYURL'"
						+ "		then 'matrix.webqueryurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'SAFERURL'"
						+ "		then 'matrix.saferurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'XMLQUERYURL'"
						+ "		then 'matrix.xmlqueryurl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'EXPORTURL'"
						+ "		then 'matrix.exporturl' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'AUTHGROUP'"
						+ "		then 'matrix.authgroup' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'PROTOCOL'"
						+ "		then 'matrix.protocol' "
						+ "		when"	
						+ "	upper(a10.OPTION_CODE) = 'LOGSET'"
						+ "		then 'matrix.logset' "
						+ "		when"
						+ "	upper(a10.OPTION_CODE) = 'SQLEXEC'"
						+ "		then 'matrix.sqlexec' "
						+ "		else"
						+ "		'0'"
						+ "	END"
						+ "	AS OPTION_NO "
						+ "	, a10.OPTION_CODE "
						+ "	, CASE"
						+ "	when"
						+ "	a10.OPTION_VALUE is null"
						+ "		then '0' "
						+ "					else"
						+ "	a10.OPTION_VALUE END"
						+ "			AS OPTION_VALUE "
						+ "FROM"
						+ "		MTX_OPTION a10 ";
				break;	
				case 13:
						strsql = "SELECT	CASE2("
						+ "upper(a10.OPTION_CODE) = 'VERSION' "
						+ ", 'matrix.mtxrpty.version', upper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
						+ ", 'matrix.reportencrypt', upper(a10.OPTION_CODE) = 'DOUBLEARCH' "
						+ "    , 'matrix.doublearch', upper(a10.OPTION_CODE) = 'DOWNURL' "
						+ "      , 'matrix.downloadurl', upper(a10.OPTION_CODE) = 'UPURL'"
						+ "			, 'matrix.uploadurl', upper(a10.OPTION_CODE) = 'REPORTPATH' "
						+ "    , 'matrix.reportpath', upper(a10.OPTION_CODE) = 'DNSNAME'"
						+ "		, 'matrix.dnsname', upper(a10.OPTION_CODE) = 'HEAVYQUERY'"
						+ "	, 'matrix.heavyquery', upper(a10.OPTION_CODE) = 'AUTHORITYURL'"
						+ "	, 'matrix.authorityurl', upper(a10.OPTION_CODE) = 'CONNECTPRIV'"
						+ "	, 'matrix.connectpriv', upper(a10.OPTION_CODE) = 'NAMERULE'"
						+ "  , 'matrix.namerule', upper(a10.OPTION_CODE) = 'SCHEMATYPE'"
						+ "	, 'matrix.schematype', upper(a10.OPTION_CODE) = 'CATEGORYURL'"
						+ "	, 'matrix.categoryurl', upper(a10.OPTION_CODE) = 'FILEEXT'"
						+ "	, 'matrix.fileext', upper(a10.OPTION_CODE) = 'USESM'"
						+ "	, 'matrix.usesm', upper(a10.OPTION_CODE) = 'METAUTH'"
						+ "	, 'matrix.metaauth', upper(a10.OPTION_CODE) = 'WEBIMAGEURL'"
						+ "	, 'matrix.webimageurl', upper(a10.OPTION_CODE) = 'WEBPAGEURL'"
						+ "	, 'matrix.webpageurl', upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'"
						+ "	, 'matrix.sessiontime', upper(a10.OPTION_CODE) = 'CHECK_AUTH'"
						+ "	, 'matrix.checkauth', upper(a10.OPTION_CODE) = 'UPPERCASE'"
						+ "	, 'options.uppercase', upper(a10.OPTION_CODE) = 'METACUBEURL'"
						+ "	, 'matrix.metacubeurl', upper(a10.OPTION_CODE) = 'SOLAPURL'"
						+ "	, 'matrix.solapurl', upper(a10.OPTION_CODE) = 'SOLAPMANAGER'"
						+ "	, 'matrix.solapmanager', upper(a10.OPTION_CODE) = 'MOBILEURL'"
						+ "	, 'matrix.mobileurl', upper(a10.OPTION_CODE) = 'VISUALURL'"
						+ "	, 'matrix.visualurl', upper(a10.OPTION_CODE) = 'WEBQUERYURL'"
						+ "	, 'matrix.webqueryurl', upper(a10.OPTION_CODE) = 'SAFERURL'"
						+ "	, 'matrix.saferurl', upper(a10.OPTION_CODE) = 'XMLQUERYURL'"
						+ "	, 'matrix.xmlqueryurl', upper(a10.OPTION_CODE) = 'EXPORTURL'"
						+ "	, 'matrix.exporturl', upper(a10.OPTION_CODE) = 'AUTHGROUP'"
						+ "	, 'matrix.authgroup', upper(a10.OPTION_CODE) = 'PROTOCOL'"
						+ "	, 'matrix.protocol', upper(a10.OPTION_CODE) = 'LOGSET'"
						+ "	, 'matrix.logset', upper(a10.OPTION_CODE) = 'SQLEXEC'"	
						+ "	, 'matrix.sqlexec', '0'"
						+ "	)	OPTION_NO "
						+ "			, a10.OPTION_CODE "
						+ "			, CASE2(a10.OPTION_VALUE is null"
						+ "			, '0' "
						+ "			, a10.OPTION_VALUE)	OPTION_VALUE  "
						+ " FROM	MTX_OPTION a10 ";
				break;
				default:
					strsql = "";
				break;
			}

	
			String strval = null;
			String strid = null;
			String strcode = null;

			stmt = connect.createStatement();
			result = stmt.executeQuery(strsql);
			
			// Rows are added to the map XMatrix already holds, so entries for other codes remain
			// and a repeated code keeps the last row read.
			HashMap<String, String> hmap = XMatrix.getOptionMap();

			while(result.next()){
				// A code outside the list comes back as '0', which is not empty, so it still
				// reaches setValue and the map.
				strid = result.getString("OPTION_NO").trim();
				cloger.debug("Option Tag = " + strid);

				if (!Util.isEmpty(strid)) {
					strval = result.getString("OPTION_VALUE").trim();
					strcode = result.getString("OPTION_CODE").trim();
					cloger.debug("Option Tag = " + strid + ", Option  Value = " + strval );
					// setValue receives the mapped property key, while the map is keyed by the raw
					// OPTION_CODE as stored.
					this.setValue(strid, strval);
					this.setMap(hmap, strcode, strval);
				}										
			}
			result.close();
			result = null;
			stmt.close();
			stmt = null;

			// These steps run in order after all rows are applied: repository options, then the
			// trial date on the still-open connection, then the connection is closed before the
			// safer properties and the map are published.
			this.getRepOptions();

			this.setTrialEndDate(connect);
		
			if(connect != null) connect.close();
		
			this.setSaferProperties();

			XMatrix.setOptionMap(hmap);

		}
		catch (Exception se) {
			// Rethrown unchanged so the caller still sees the failure after it is logged.
			cloger.error(se);
			throw se;
		} finally {
			try{ if(result != null) result.close(); result = null;} catch(Exception ignore){}
			try{ if(stmt != null) stmt.close(); stmt = null;} catch(Exception ignore){}
			try{ if(connect != null) connect.close(); connect = null;} catch(Exception ignore){}		
			try{ if(fl != null) fl = null;} catch(Exception ignore){}				
		}
	}
	
	/**
	 * Any exception from put is swallowed so that one entry cannot stop the load loop.
	 */
	private void setMap(HashMap<String, String> hmap, String strcode, String strval) {
		try {
			hmap.put(strcode, strval);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Reads or creates the encrypted VALIDKEY row and leaves its plain date in m_TrialExpireDate.
	 * The caller owns the connection; only the statements opened here are closed.
	 */
	private void setTrialEndDate(Connection connect) {
		cloger.debug("Trial Expire Date ");

		Statement  stmt = null;
		PreparedStatement  pstmt = null;
		ResultSet  result = null;
		
		int cnt = 0;
		String sqlstr = null;
		String trdate = null;

		try {			
			// Grouping by value yields one row per distinct stored value; only the first group the
			// database returns is read, and no matching rows leave cnt at 0.
			sqlstr = "SELECT COUNT(*), OPTION_VALUE FROM  MTX_OPTION WHERE OPTION_CODE = 'VALIDKEY' GROUP BY  OPTION_VALUE ";
			stmt = connect.createStatement();
			result = stmt.executeQuery(sqlstr);

			String str = null;
			if (result.next()) {
				cnt = result.getInt(1);
				str = result.getString(2);
			}
			
			result.close();
			result = null;

			stmt.close();
			stmt = null;

			// With no key stored, the expiry is set three months from now. Calendar clamps the
			// day, so a 31st that lands in a shorter month becomes that month's last day. The date
			// is encrypted for the insert and kept in plain form in the field.
			if (cnt == 0) {
				Calendar cals = Calendar.getInstance();
				cals.add(Calendar.MONTH, 3);
				trdate = this.dtformat.format(cals.getTime());
				
				cloger.debug("Trial Expire Date (Insert data): " + trdate);
				
				str = m_Crypt.getEncrypt(trdate);

				sqlstr = "INSERT INTO MTX_OPTION ";
				sqlstr += " (OPTION_CODE, OPTION_VALUE, OPTION_DESC) VALUES ";
				sqlstr += " ('VALIDKEY', ?, 'MATRIX Operation infomation')";

				pstmt = connect.prepareStatement(sqlstr);
				pstmt.setString(1, str);
				pstmt.executeUpdate();
				pstmt.close();
				pstmt = null;
			} else {
				// An existing key is decrypted back to the date string; the count only chooses
				// between the two branches.
				trdate = m_Crypt.getDecrypt(str);
				cloger.debug("Trial Expire Date (Exists data) : " + trdate);
			}

			this.m_TrialExpireDate = trdate;
		} catch(Exception e) {
			// Any failure, including a null m_Crypt or a failed decrypt, is logged without
			// rethrowing and leaves the fixed fallback date, so getRepository carries on.
			cloger.error("Error : " + e.getMessage());
			this.m_TrialExpireDate = "19991230";
		} finally {
			try{ if(result != null) result.close(); result = null;} catch(Exception ignore){}
			try{ if(stmt != null) stmt.close(); stmt = null;} catch(Exception ignore){}
			try{ if(pstmt != null) pstmt.close(); pstmt = null;} catch(Exception ignore){}
		}
	}	
}
