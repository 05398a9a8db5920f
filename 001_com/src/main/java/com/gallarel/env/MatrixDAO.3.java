/*
 * Loads the repository database settings and option values and applies them to this object.
 * getDefault and getMatrix read property bundles and hand each key and value to setValue.
 * getMatrix also derives the connection URL m_DbUrl from the host, port and name fields, decoding
 * them through RepositoryAccountCrypt when m_AccountCrypt is "true". getRepOptions gets a
 * connection from m_Generator, first having it create the MTXRPTY entry when its class file is
 * missing. It passes that connection to the config setters, then reads three rows of MTX_OPTION
 * into setOptionsValue. The static bundle fields hold a bundle only while its loading method runs.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Url;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.account.RepositoryAccountCrypt;
import com.gallarel.util.Util;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.ResourceBundle;

public class MatrixDAO {
	protected String  m_DbKind = String.valueOf(0);
	/**
	 * Kind and driver type are held as strings; getMatrix compares m_DbDriverType with "3" and "4"
	 * to choose how m_DbUrl is derived, and "3" is the starting value.
	 */
	protected String  m_DbDriverType = String.valueOf(3);
	protected String  m_DbPort = "0";				
	protected String  m_DbName = "MATRIX";
	protected String  m_DbIpAddress = "127.0.0.1";
	protected String  m_DbCharset       = "utf-8";		// 캐릭터셋
	protected String  m_DbClientCharset = "utf-8";
	/**
	 * Stays empty unless getMatrix builds it from the fields above (driver type "3") or decodes
	 * m_ENCDbUrl (driver type "4").
	 */
	protected String  m_DbUrl = "";
	
	// encrypted repository account settings
	protected String  m_AccountCrypt="false";
	/**
	 * getMatrix decodes these encoded forms only when m_AccountCrypt is exactly "true" and the
	 * field is set; for the port, set means not "0".
	 */
	protected String  m_ENCDbName="";
	protected String  m_ENCDbIpAddress="";
	protected String  m_ENCDbPort="0";
	protected String  m_ENCDbUrl = "";

	/**
	 * Read with Boolean.valueOf, so "true" in any casing makes getRepOptions return before
	 * touching the database.
	 */
	protected String  m_CustomUse = "false";

	/**
	 * Being static, these are shared by every instance; each is assigned at the start of getMatrix
	 * or getDefault and set to null in its finally block.
	 */
	protected static ResourceBundle  m_Matrix = null;
	protected static ResourceBundle  m_Defaults = null;
	protected static ResourceBundle  m_Custom = null;

	/**
	 * getRepOptions dereferences cloger and m_Generator without a null check, so both must be
	 * assigned before it runs.
	 */
	protected static CLoger    cloger = null;
	protected Generator        m_Generator = null;
	
	
	protected void getRepOptions() throws Exception {
		Connection               connect = null;
		String                   query = null;
		Statement                stmt = null;
		ResultSet                result = null;
		File                     file = null;
		String                   path = null;


		try
			{
			if(Boolean.valueOf(m_CustomUse)) return;

			// The marker path is the source directory plus MTXRPTY.class; if cloger.exists reports
			// it missing, the MTXRPTY entry is created below.
			path = new StringBuilder(String.valueOf(XMatrix.PATH_SOURCEPATH))
						.append(File.separator)
						.append("MTXRPTY")
						.append(".class")
						.toString();
			cloger.debug(new StringBuilder().append("getRepOption Repository Path = ").append(path).toString());
	
			// Driver type 5 never creates; other types create only when the file is missing,
			// passing pool sizes, URL, credentials, the name MTXRPTY and the pool flag as "1" or
			// "0".
			if(XMatrix.DBMS_DRIVERTYPE != 5 && !cloger.exists(path))
				{
				m_Generator.create(XMatrix.DBMS_DBKIND
								  ,XMatrix.DBMS_DRIVERTYPE
								  
								  ,XMatrix.DBMS_MIN
								  ,XMatrix.DBMS_MAX
								  
								  ,XMatrix.DBMS_URL
								  ,XMatrix.DBMS_UID
								  ,XMatrix.DBMS_PWD
								  
								  ,"MTXRPTY"
								  ,XMatrix.DBMS_JDBCPOOLUSE?"1":"0");
				} // end if

			// This one connection serves the config setters, the option query and updateItems, and
			// is closed only in the finally block.
			connect = m_Generator.getConnectionDefault();
			this.setConfigDBMS(connect);
			this.setConfigServer(connect);

			// A lexicographic string comparison: a WEB_MAFVER of "2.1" gives a negative result and
			// runs setConfigOption, while "3" or "3.0" skips it.
			if(XMatrix.WEB_MAFVER.compareTo("3") < 0) {
				this.setConfigOption(connect);
			} // end if
						
			m_Generator.updateItems(connect, "MTXRPTY"
										   , XMatrix.DBMS_URL
										   , "MTXRPTY");

			// The DBMS kind selects the SQL dialect: the listed kinds use CASE WHEN, kind 13 uses
			// CASE2, and any other kind leaves the query empty.
			switch (XMatrix.DBMS_DBKIND) {
				// DBMS kinds that take the CASE WHEN form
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
						// Maps each OPTION_CODE, upper-cased, to the key passed to
						// setOptionsValue, giving '0' for an unlisted code and for a null value.
						// The WHERE clause compares OPTION_CODE without upper, so only rows stored
						// as exactly UPPERCASE, CHECK_AUTH or AUTHGROUP come back, as
						// options.uppercase, matrix.checkauth and matrix.authgroup.
						query = "SELECT\tCASE"
								+"\twhen\tupper(a10.OPTION_CODE) = 'VERSION' "
								+"\tthen 'matrix.mtxrpty.version' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
								+"\tthen 'matrix.reportencrypt' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
								+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
								+"\t\t\telse\t'0'\tEND\tAS OPTION_NO "
								+"\t\t  , a10.OPTION_CODE "
								+"\t\t  , CASE"
								+"\twhen\ta10.OPTION_VALUE is null\tthen '0' "
								+"\t\t\t else\ta10.OPTION_VALUE END AS OPTION_VALUE"
								+"   FROM MTX_OPTION a10 "
								+"\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					break;

				// DBMS kind that takes the CASE2 form
				case 13:
						// Same mapping written as CASE2 pairs of condition and result, with '0' as
						// the trailing default.
						query = "SELECT\tCASE2("
								+"\tupper(a10.OPTION_CODE) = 'VERSION' "
								+"\t, 'matrix.mtxrpty.version' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
								+"\t, 'matrix.reportencrypt' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     , 'matrix.doublearch' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       \t, 'matrix.downloadurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'\t\t\t, 'matrix.uploadurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     , 'matrix.reportpath' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'\t\t, 'matrix.dnsname' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\t, 'matrix.heavyquery' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'\t, 'matrix.authorityurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'\t, 'matrix.connectpriv' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       , 'matrix.namerule' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\t, 'matrix.schematype' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'\t, 'matrix.categoryurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'\t\t, 'matrix.fileext' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'USESM'\t\t\t, 'matrix.usesm' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'\t\t, 'matrix.metaauth' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t, 'matrix.webimageurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\t, 'matrix.webpageurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\t, 'matrix.sessiontime' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\t, 'matrix.checkauth' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'\t\t, 'options.uppercase' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'\t, 'matrix.metacubeurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'\t\t, 'matrix.solapurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t, 'matrix.solapmanager' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'\t\t, 'matrix.mobileurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'\t\t, 'matrix.visualurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'\t, 'matrix.webqueryurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'\t\t, 'matrix.saferurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'\t, 'matrix.xmlqueryurl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'\t\t, 'matrix.exporturl' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'\t\t, 'matrix.authgroup' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'\t\t, 'matrix.protocol' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
								+"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
								+"\t\t\t, '0'\t)\tOPTION_NO "
								+"\t\t\t, a10.OPTION_CODE "
								+"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
								+"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE"
								+"   FROM MTX_OPTION a10 "
								+"\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					break;
				default                :
						query = "";
					break;
			} // end switch
	

			String sys_tags = null;
			String sys_value = null;
			
			stmt = connect.createStatement();
			result = stmt.executeQuery(query);

			// Each row yields a key in OPTION_NO and a value; rows whose trimmed key Util.isEmpty
			// rejects are skipped before the value is read. A CHECK_AUTH row with a null value
			// arrives as matrix.checkauth and "0".
			while(result.next()) {
				sys_tags  = result.getString("OPTION_NO").trim();
				cloger.debug(new StringBuilder().append("Option Tag = ").append(sys_tags).toString());
				if(Util.isEmpty(sys_tags)) continue;
				sys_value = result.getString("OPTION_VALUE").trim();
				cloger.debug(new StringBuilder().append("Option Tag = ").append(sys_tags).append(", Option  Value = ").append(sys_value).toString());
				this.setOptionsValue(sys_tags, sys_value);
			} // WHILE

			// Closed here on success and again in finally; closing an already closed JDBC
			// statement or result set has no effect.
			result.close();
			stmt.close();

			} // TRY

		catch (Exception error) {
			// Logs through cloger and rethrows the same exception, so callers still see the
			// failure after finally releases the connection.
			cloger.error(error);
			throw error;
			} // CATCH

		finally {
			try {if(result != null) result.close(); result=null;} catch(Exception ignored){}
			try {if(stmt != null) stmt.close(); stmt=null;} catch(Exception ignored){}
			try {if(connect != null) connect.close(); connect=null;} catch(Exception ignored){}
			try {if(file != null)       file = null;} catch(Exception ignored){}
			} // Finally
	
		} // end getRepOptions

		protected void getMatrix() throws Exception {
			Enumeration<String>                 enums           = null;
			String                   keys            = null;
			String                   value           = null;
			String                   temp            = null;
	
			try {
				// Both bundles load even when WEB_CUSTOMUSE is false; getBundle throws
				// MissingResourceException if either is absent, and the catch prints and rethrows
				// it.
				m_Matrix  = ResourceBundle.getBundle("matrix.matrix");
				m_Custom  = ResourceBundle.getBundle("matrix.custom");

					enums = m_Matrix.getKeys();
					while(enums.hasMoreElements()) {
						temp  = enums.nextElement();
						if(Util.isEmpty(temp)) continue;
						// Keys containing ## are skipped; the rest are trimmed and lowercased
						// before lookup, so setValue receives lowercase keys from this loop.
						if(temp.indexOf("##") >= 0) continue;
						keys  = temp.trim().toLowerCase();
						if(Util.isEmpty(keys)) continue;
						temp  = m_Matrix.getString(keys);
						// Text from ## onward is dropped together with the one character before
						// it. For "utf-8" ##note, ## sits at index 8, so indices 0 to 6 keep
						// "utf-8" and quote removal leaves utf-8. A value therefore needs at least
						// one character before ##, since ## at index 0 would ask for
						// substring(0,-1).
						if(temp.indexOf("##") >= 0) {
							value = temp.substring(0,(temp.indexOf("##")-1)).replaceAll("\"", "").trim();
							} // end if
						else value = temp.replaceAll("\"", "").trim();
						// Blank values are skipped, so they never overwrite a setting already made
						// through setValue.
						if(Util.isEmpty(value)) continue;
						this.setValue(keys, value);
						} // end while
			
				// Runs after the matrix loop, so any field set through setValue there is already
				// in place; m_DbName fills two of Url.getUrl's parameters.
				if(m_DbDriverType.equals(String.valueOf(3))) {
					
					if("true".equals(m_AccountCrypt)) {
						if(!Util.isEmptynull(m_ENCDbIpAddress)){
							m_DbIpAddress=RepositoryAccountCrypt.getDecode(m_ENCDbIpAddress);
						}
						// The port is compared with "0", its starting value, rather than tested
						// for emptiness like the other two.
						if(!"0".equals(m_ENCDbPort)){
							m_DbPort=RepositoryAccountCrypt.getDecode(m_ENCDbPort);
						}
						if(!Util.isEmptynull(m_ENCDbName)){
							m_DbName=RepositoryAccountCrypt.getDecode(m_ENCDbName);
						}
						
					}
					
					m_DbUrl = Url.getUrl(m_DbKind,
							m_DbDriverType,
							m_DbIpAddress,
							m_DbPort,
							m_DbName,
							m_DbName,
							m_DbCharset, 
							m_DbClientCharset);
				}
				
				// Driver type "4" takes the whole URL in encoded form and replaces m_DbUrl only
				// when crypt is on and m_ENCDbUrl is set.
				if(m_DbDriverType.equals(String.valueOf(4)) && "true".equals(m_AccountCrypt) && !Util.isEmptynull(m_ENCDbUrl)) {
					m_DbUrl=RepositoryAccountCrypt.getDecode(m_ENCDbUrl);
				}
				
				// Custom entries are parsed the same way and applied last, so they override matrix
				// values for the same lowercase key. m_DbUrl has already been derived by then, so
				// custom entries do not feed into it here.
				if(XMatrix.WEB_CUSTOMUSE){
					enums = m_Custom.getKeys();
					while(enums.hasMoreElements()) {
						temp  = enums.nextElement();
						if(Util.isEmpty(temp)) continue;
						if(temp.indexOf("##") >= 0) continue;
						keys  = temp.trim().toLowerCase();
						if(Util.isEmpty(keys)) continue;
						temp  = m_Custom.getString(keys);
						if(temp.indexOf("##") >= 0) {
							value = temp.substring(0,(temp.indexOf("##")-1)).replaceAll("\"", "").trim();
							} // end if
						else value = temp.replaceAll("\"", "").trim();
						if(Util.isEmpty(value)) continue;
						this.setValue(keys, value);
						} // end while
				}
				}
	
			catch (Exception e) {
				// Prints to standard output rather than through cloger, then rethrows.
				e.printStackTrace(System.out);
				throw e;
				}
	
			finally {
				// Runs on success and on failure, so the static bundle fields are null after every
				// call.
				if(enums  != null) enums  = null;
				if(m_Matrix != null) m_Matrix = null;
				if(m_Custom != null) m_Custom = null;
				}
			} // end getMatrix

		protected void getDefault() throws Exception {
			Enumeration<String>             enums           = null;
			String                   keys            = null;
			String                   value           = null;
	
			try {
				// Unlike getMatrix, each key and value is only trimmed before setValue: keys keep
				// their case, ## text and quotes stay, and empty values are passed on.
				m_Defaults  = ResourceBundle.getBundle("com.gallarel.common.base.defaults");
	
				enums = m_Defaults.getKeys();
				while(enums.hasMoreElements()) {
					// Any key's missing value would throw from getString, which the catch prints
					// and rethrows, stopping the remaining keys.
					keys  = enums.nextElement().trim();
					value = m_Defaults.getString(keys).trim();
					this.setValue(keys, value);
					} // end while
				}
	
			catch (Exception e) {
				e.printStackTrace(System.out);
				throw e;
				}
	
			finally {
				if(enums  != null) enums  = null;
				// Clears the static defaults reference on every exit, as getMatrix does for its
				// bundles.
				if(m_Defaults != null) m_Defaults = null;
				}
			} // end getDefault

} // MatrixDAO
