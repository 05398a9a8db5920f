package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.account.RepositoryAccountCrypt;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

/**
 * Loads repository options from the MTX_OPTION table into XMatrix and registers this web server in
 * MTX_PRODUCT_LIST. The static cloger starts as null and is used by every method, so it must be
 * assigned before any call.
 */
public class MatrixDAO {
	protected String m_DbUserID				= "MATRIX";
	
	protected String m_DbPassword			= "MATRIX";
	
	/**
	 * Read with Boolean.valueOf, so only "true" in any letter case stops getEncRepository from
	 * loading anything.
	 */
	protected String m_CustomUse			= "false";
	
	/**
	 * The port is taken from this value: "host:9090/ctx" and "host:9090" both give "9090". A value
	 * with no colon, such as this default, keeps port "8080".
	 */
	protected String m_DnsName				= "127.0.0.1";
	
	protected static CLoger cloger			= null;
	
	protected Generator m_Generator			= null;
	
	/**
	 * When the DOUBLEARCH option row exists, every MTX_DOUBLEARCH server flagged 'LK' gets a
	 * DNSNAME row for this port. Otherwise only XMatrix.WEB_SVRIP does. Runs on the caller's
	 * connection, and the caller commits.
	 */
	protected void setConfigInstall(
		Connection connection
	) {
		cloger.debug("setConfigInstall setting - tableName:  MTX_PRODUCT_LIST");
		
		String port			= "8080";

		// The check is "> 0" rather than ">= 0", so a colon in the first position is ignored and
		// the port stays "8080".
		if ( m_DnsName.indexOf(":") > 0 ) {
			if ( m_DnsName.indexOf("/") < 0 ) {
				port		= m_DnsName.substring(m_DnsName.indexOf(":")+1);
			}
			else {
				port		= m_DnsName.substring(m_DnsName.indexOf(":")+1, m_DnsName.indexOf("/"));
			}
		}
		
		String isDoubleArch		= "SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = 'DOUBLEARCH' ";
		
		int doubleArchRow		= this.existConfig(isDoubleArch, connection);
		
		String checksQuery		= null;
		
		if ( doubleArchRow > 0 ) {
			String doubleArchQuery	= "SELECT SERVER_IPADDRESS, UPLOAD_URL FROM MTX_DOUBLEARCH  ";
			
			if(XMatrix.DBMS_NOLOCK) {
				doubleArchQuery = doubleArchQuery + " WITH (NOLOCK) ";
			}
			
			doubleArchQuery 	= doubleArchQuery + " WHERE  WORK_FLAG = 'LK' ";
			
			// A failure here is logged and not rethrown. Servers already registered keep their
			// rows, and the caller still commits.
			try {
			
				Vector<HashMap<String , Object>> vResults	= QueryUtil.getQueryResult(doubleArchQuery, connection);
				
				for ( int i = 0; i < vResults.size(); i++ ) {
					HashMap<String, Object> vRowResult	= vResults.get(i);
					
					String serverIpAddr = (String)vRowResult.get("SERVER_IPADDRESS"); 
					
					checksQuery = "SELECT COUNT(*) FROM MTX_PRODUCT_LIST WHERE MTX_OPTION_CODE = 'DNSNAME'" +
									" AND SYSTEM_IP = '" +  serverIpAddr + "' AND SYSTEM_PORT = '" + port + "'";
					
					mtxProductListUpdate(connection, serverIpAddr, port, checksQuery);					
				}
			}
			catch(Exception e) {
				cloger.error("Fail Query: "+doubleArchQuery);
				cloger.error(e);
			}
		}
		else {
			checksQuery = "SELECT COUNT(*) FROM MTX_PRODUCT_LIST WHERE MTX_OPTION_CODE = 'DNSNAME'" +
								" AND SYSTEM_IP = '" +  XMatrix.WEB_SVRIP + "' AND SYSTEM_PORT = '" + port + "'";
			
			mtxProductListUpdate(connection, XMatrix.WEB_SVRIP, port, checksQuery);			
		}		
	}
	
	/**
	 * Updates the row matching code, IP and port if the count query finds one, and inserts it
	 * otherwise. The two statements bind their parameters in different orders. Errors are logged
	 * and swallowed, so the caller's transaction goes on.
	 */
	private void mtxProductListUpdate(
			Connection connection ,
			String serverIpAddr ,
			String port ,
			String checkQuery) {
		
		int rows					= 0;
		
		PreparedStatement stmt 		= null;
		
		try {
			cloger.debug("DNSNAME = "+m_DnsName);
			cloger.debug("SYSTEM_IP = "+ serverIpAddr);
			
			rows	= this.existConfig(checkQuery, connection);
			
			cloger.debug("Check Query Result rows = "+rows);

			String insert	= "INSERT INTO MTX_PRODUCT_LIST " +
					"(MTX_OPTION_CODE , MTX_PRODUCT_NAME , IS_USED , IS_EXEC , SYSTEM_IP , SYSTEM_PORT , INSTALL_PATH) " +
					" VALUES " +
					" (? , ? , ? , ? , ? , ? , ?) ";
			
			String update		= "UPDATE MTX_PRODUCT_LIST SET IS_USED = ? , IS_EXEC = ? , INSTALL_PATH = ? " +
					"WHERE MTX_OPTION_CODE = ? AND SYSTEM_IP = ? AND SYSTEM_PORT = ?";
			
			cloger.core("setConfigInstall: Insert Query =\t"+insert);
			cloger.core("setConfigInstall: Update Query =\t"+update);
			cloger.core("setConfigInstall: Checks Query =\t"+checkQuery);
			
			if ( rows > 0 ) {
				
				stmt	= connection.prepareStatement(update);
				
				stmt.setString(1, "Y");
				
				stmt.setString(2, "START");
				
				stmt.setString(3, XMatrix.PATH_CONTEXTPATH);
				
				stmt.setString(4, "DNSNAME");
				
				stmt.setString(5, serverIpAddr);
				
				stmt.setString(6, port);
				
			}
			else {
				stmt	= connection.prepareStatement(insert);
				
				stmt.setString(1, "DNSNAME");
				
				stmt.setString(2, "Matrix Package");
				
				stmt.setString(3, "Y");
				
				stmt.setString(4, "START");
				
				stmt.setString(5, serverIpAddr);
				
				stmt.setString(6, port);
				
				stmt.setString(7, XMatrix.PATH_CONTEXTPATH);
			}
			
			stmt.executeUpdate();
			
			stmt.close();
		}
		catch (SQLException sqlerror) {
			cloger.error(sqlerror);
		}
		catch (Exception error) {
			cloger.error(error);
		}
		finally {
			try {
				if(stmt != null) {
					stmt.close();
				}
				
				stmt = null;
			}catch(Exception e) {}
		}
	}

	/**
	 * Throws after rolling back when any step fails. Requires m_Generator to be set.
	 */
	protected void getEncRepository() throws Exception {
		Connection connect	= null;

		String query		= null;

		Statement stmt 		= null;
		
		ResultSet result 	= null;
		
		File file			= null;
		
		String path			= null;

		try {

			if(Boolean.valueOf(m_CustomUse)) {
				return;
			}
				
			if ( XMatrix.DBMS_ACCOUNTCRYPT ) {
				// Each credential is decoded only when its encoded form is non-empty. An empty one
				// keeps the current DBMS_UID or DBMS_PWD.
				if (!Util.isEmptynull(XMatrix.DBMS_ENCUID)) {
					XMatrix.DBMS_UID	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCUID);
				}
	
				if (!Util.isEmptynull(XMatrix.DBMS_ENCPWD)) {
					XMatrix.DBMS_PWD	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCPWD);
				}
				
				m_DbUserID				= XMatrix.DBMS_UID;
				
				m_DbPassword			= XMatrix.DBMS_PWD;
			}

			
			path = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			
			cloger.debug("getEncRepository Repository Path = "+path);
			
			// Driver type 5 never calls create. Other types call it only when the path check
			// reports MTXRPTY.class absent.
			if(XMatrix.DBMS_DRIVERTYPE != 5 && !cloger.exists(path)) {
				m_Generator.create(
						XMatrix.DBMS_DBKIND,
						XMatrix.DBMS_DRIVERTYPE,
						XMatrix.DBMS_MIN,
						XMatrix.DBMS_MAX,
						XMatrix.DBMS_URL,
						XMatrix.DBMS_UID,
						XMatrix.DBMS_PWD,
						"MTXRPTY",
						XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0"
				);
			}
			
			connect = m_Generator.getConnectionDefault();

			// Auto-commit is turned off so that the option, server and install steps commit
			// together at the end, or roll back together in the catch block.
			if(connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			
			setConfigDBMS(connect);
			
			setConfigServer(connect);
			
			// This is a string comparison, not a numeric one: "2.5" runs setConfigOption, and so
			// does "10", because "1" sorts before "3".
			if (XMatrix.WEB_MAFVER.compareTo("3") < 0){
				setConfigOption(connect);
			}
			
			m_Generator.updateItems(
					connect,
					"MTXRPTY",
					XMatrix.DBMS_URL,
					"MTXRPTY"
			);

			// Kind 13 uses CASE2 syntax and the listed kinds use CASE. Both map each option code,
			// compared in upper case, to a property tag. Unmapped codes become '0', and a null
			// value becomes '0', so trim() below never sees null. Any other kind gets an empty
			// query string.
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
				case 36:
				case 37:
				case 40:
				case 42:
				case 43:
				case 57:
				case 91:
					query = 
					"SELECT" +
					"\tCASE" +
					"\twhen\tupper(a10.OPTION_CODE) = 'VERSION' \tthen 'matrix.mtxrpty.version' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'\tthen 'matrix.reportencrypt' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletetemporary' " +
					"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' " +
					"\t\t\telse\t'0'\tEND\tAS OPTION_NO " +
					"\t\t\t, a10.OPTION_CODE " +
					"\t\t\t, CASE" +
					"\twhen\ta10.OPTION_VALUE is null\tthen '0' " +				
					"\t\t\t\t\telse\ta10.OPTION_VALUE END\tAS OPTION_VALUE " +
					"FROM\t\tMTX_OPTION a10 ";
	
					if( XMatrix.DBMS_DBKIND == 23 ) {
						query = query + " WITH (NOLOCK) ";
					}
					break;
				case 13:
					query = 
					"SELECT\tCASE2(" +
					"\tupper(a10.OPTION_CODE) = 'VERSION' " +
					"\t, 'matrix.mtxrpty.version' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'" +
					"\t, 'matrix.reportencrypt' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     " +
					", 'matrix.doublearch' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       " +
					"\t, 'matrix.downloadurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'" +
					"\t\t\t, 'matrix.uploadurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     " +
					", 'matrix.reportpath' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'" +
					"\t\t, 'matrix.dnsname' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'" +
					"\t\t, 'matrix.heavyquery' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'" +
					"\t, 'matrix.authorityurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'" +
					"\t, 'matrix.connectpriv' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       " +
					", 'matrix.namerule' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'" +
					"\t\t, 'matrix.schematype' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'" +
					"\t, 'matrix.categoryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'" +
					"\t\t, 'matrix.fileext' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'USESM'" +
					"\t\t\t, 'matrix.usesm' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'" +
					"\t\t, 'matrix.metaauth' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'" +
					"\t, 'matrix.webimageurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'" +
					"\t\t, 'matrix.webpageurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'" +
					"\t, 'matrix.sessiontime' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'" +
					"\t\t, 'matrix.checkauth' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'" +
					"\t\t, 'options.uppercase' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'" +
					"\t, 'matrix.metacubeurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'" +
					"\t\t, 'matrix.solapurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'" +
					"\t, 'matrix.solapmanager' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'" +
					"\t\t, 'matrix.mobileurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'" +
					"\t\t, 'matrix.visualurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'" +
					"\t, 'matrix.webqueryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'" +
					"\t\t, 'matrix.saferurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'" +
					"\t, 'matrix.xmlqueryurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'" +
					"\t\t, 'matrix.exporturl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'" +
					"\t\t, 'matrix.authgroup' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'" +
					"\t\t, 'matrix.protocol' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'" +
					"\t, 'matrix.olapurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'" +
					"\t\t\t, 'matrix.logset' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'" +
					"\t\t, 'matrix.sqlexec' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'" +
					"\t\t, 'matrix.ibigurl' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'" +
					"\t\t, 'matrix.querylog' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'" +
					"\t\t, 'matrix.webroot' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'" +
					"\t\t, 'matrix.worktemporary' " +
					"\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'" +
					"\t\t, 'matrix.deletetemporary' " +
					"\t\t\t, '0'" +
					"\t)\tOPTION_NO " +
					"\t\t\t, a10.OPTION_CODE " +
					"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' " +
					"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE  " +
					"FROM\tMTX_OPTION a10 ";
	
					if( XMatrix.DBMS_DBKIND == 23 ) {
						query = query + " WITH (NOLOCK) ";
					}
					break;
				default:
					query = "";
					break;
			}

			cloger.core("Query = " + query);

			String opt_value		= null;
			String opt_tags			= null;
			String opt_code			= null;

			stmt 					= connect.createStatement();

			result 					= stmt.executeQuery(query);

			HashMap<String, String> hmap
									= XMatrix.getOptionMap();

			while (result.next()) {
				// Skips rows whose tag is empty after trimming. A '0' tag for an unmapped code is
				// not empty and still reaches setValue.
				opt_tags			= result.getString("OPTION_NO").trim();
				
				if(Util.isEmpty(opt_tags)) {
					continue;
				}
					
				opt_value			= result.getString("OPTION_VALUE").trim();
					
				opt_code			= result.getString("OPTION_CODE").trim();

				cloger.debug("Option Tag = " + opt_tags + ", Option  Code = " + opt_code + ", Option  Value = " + opt_value);
				
				setValue(opt_tags, opt_value);
					
				// These comparisons use opt_code exactly as stored and are case-sensitive, even
				// though the SQL maps codes in upper case. A lower-case "uppercase" row gets its
				// tag but is not passed to setOptionsValue.
				if("UPPERCASE".equals(opt_code) 
					|| "CHECK_AUTH".equals(opt_code)
					|| "AUTHGROUP".equals(opt_code)) {
					setOptionsValue(opt_tags, opt_value);
				}
				setMap(hmap, opt_code, opt_value);
					
			}
			
			setTrialEndDate(connect);
			
			// Install registration is skipped when MTX_PRODUCT_LIST is not a valid table for this
			// DBMS kind.
			if(QueryUtil.isValidTable(connect, "MTX_PRODUCT_LIST", XMatrix.DBMS_DBKIND)) {
				this.setConfigInstall(connect);
			}	
				
			// Commits and closes here so the data is saved before setSaferProperties runs. The
			// close in the finally block repeats this, and closing an already closed connection
			// has no effect under JDBC.
			if(connect != null) {
				if( !(connect.getAutoCommit()) ) {
					try {
						connect.commit();
					}
					catch(Exception ex) {}
				}
				
				try {
					connect.close();
				}
				catch(Exception ex) {}
			}
			setSaferProperties();

			// The option map is stored back only after a successful commit. On any exception this
			// line is never reached.
			XMatrix.setOptionMap(hmap);
				
		}
		catch (Exception error) {
			if(connect != null) {
				try {
					// Rolls back only when auto-commit is off. If the failure came before it was
					// turned off, nothing is rolled back.
					if( !(connect.getAutoCommit()) ) {
						cloger.error("getEncRepository() execution rollback");
						connect.rollback();
					}
				}
				catch (Exception ex) {}
			}
			
			cloger.error(error);
			
			throw error;
		}
		finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {}

			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {}

			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {}

			try {
				if (file != null)
					file = null;

			} catch (Exception e) {
			}
		}
	}
}
