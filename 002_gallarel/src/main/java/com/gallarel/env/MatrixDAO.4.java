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

/**
 * Holds repository settings as strings. Resource bundle entries are fed to setValue, and rows from
 * MTX_OPTION are fed to setOptionsValue.
 */
public class MatrixDAO {
	
	protected String m_DbKind					= String.valueOf(0);
	protected String m_DbDriverType				= String.valueOf(3);
	protected String m_DbDriverVersion			= "";
	protected String m_DbPort					= "0";
	protected String m_DbName					= "MATRIX";
	protected String m_DbIpAddress				= "127.0.0.1";
	protected String m_DbCharset				= "utf-8";
	protected String m_DbClientCharset			= "utf-8";
	protected String m_DbUrl					= "";

	
	/**
	 * Only the exact string "true" enables decoding of the m_ENC* fields in getMatrix.
	 */
	protected String m_AccountCrypt			= "false";
	protected String m_ENCDbName				= "";
	protected String m_ENCDbIpAddress			= "";
	protected String m_ENCDbPort				= "0";
	protected String m_ENCDbUrl				= "";
	
	/**
	 * This stays "false" until getMatrix sets it for kinds 2, 21 and 23.
	 */
	protected String m_DBNolock				= "false";
	protected String m_CustomUse				= "false";

	protected static ResourceBundle 		m_Matrix 		= null;
	protected static ResourceBundle 		m_Defaults 		= null;
	protected static ResourceBundle 		m_Custom 		= null;
	/**
	 * This must be set before __getRepOptions runs, since it is used without a null check.
	 */
	protected static CLoger 				cloger 		 	= null;
	protected Generator					 	m_Generator		= null;


	protected void __getRepOptions() throws Exception{
		
		Connection				connect		= null;
		String					query		= null;
		Statement 				stmt 		= null;
		ResultSet 				result		= null;
		
		File					file		= null;
		String					path		= null;
		
		try {

			// Boolean.valueOf is true only for "true" in any case. When it is true, no repository
			// options are read at all.
			if ( Boolean.valueOf(m_CustomUse).booleanValue() )
				return;

			path 	= XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getRepOption Repository Path = "+path);
			
			// The MTXRPTY class file is generated only when it is missing, and never for driver
			// type 5. On later runs the existing file is reused.
			if( (XMatrix.DBMS_DRIVERTYPE != 5) && !cloger.exists( path) ){
				
				m_Generator.create(
								XMatrix.DBMS_DBKIND,
								XMatrix.DBMS_DRIVERTYPE,
								XMatrix.DBMS_MIN,
								XMatrix.DBMS_MAX,
								XMatrix.DBMS_URL,
								XMatrix.DBMS_UID,
								XMatrix.DBMS_PWD,
								"MTXRPTY",
								(XMatrix.DBMS_JDBCPOOLUSE) ? "1" : "0"
								);
			}

			connect = m_Generator.getConnectionDefault();
			// Autocommit is turned off so the config writes and updateItems run as one
			// transaction. That transaction is committed after the read and rolled back on any
			// error.
			if ( connect.getAutoCommit() ) connect.setAutoCommit( false );

			setConfigDBMS(connect);
			setConfigServer(connect);
			// This is a string comparison, not a numeric one. "2.5" runs setConfigOption and "3.0"
			// does not, but "10" also sorts before "3" and runs it.
			if (XMatrix.WEB_MAFVER.compareTo("3")<0) {
				setConfigOption(connect);
			}
			
			m_Generator.updateItems(
							connect,
							"MTXRPTY",
							XMatrix.DBMS_URL,
							"MTXRPTY"
							);

			/**
			 * Option query
			 */
			switch ( XMatrix.DBMS_DBKIND ) {
				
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
					
					query = "SELECT"
					+ "\tCASE"
					+ "\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'VERSION' "
					+ "\tthen 'matrix.mtxrpty.version' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
					+ "\tthen 'matrix.reportencrypt' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DOUBLEARCH'       then 'matrix.doublearch' "
					
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DOWNURL'       \tthen 'matrix.downloadurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'UPURL'\t\t\tthen 'matrix.uploadurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'REPORTPATH'       then 'matrix.reportpath' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DNSNAME'\t\t\tthen 'matrix.dnsname' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\tthen 'matrix.heavyquery' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'AUTHORITYURL'\t\tthen 'matrix.authorityurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CONNECTPRIV'\t\tthen 'matrix.connectpriv' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'NAMERULE'        \tthen 'matrix.namerule' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\tthen 'matrix.schematype' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CATEGORYURL'\t\tthen 'matrix.categoryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'FILEEXT'\t\t\tthen 'matrix.fileext' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'USESM'\t\t\tthen 'matrix.usesm' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'METAUTH'\t\t\tthen 'matrix.metaauth' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t\tthen 'matrix.webimageurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\tthen 'matrix.webpageurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\tthen 'matrix.sessiontime' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\tthen 'matrix.checkauth' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'UPPERCASE'\t\tthen 'options.uppercase' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'METACUBEURL'\t\tthen 'matrix.metacubeurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SOLAPURL'\t\t\tthen 'matrix.solapurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t\tthen 'matrix.solapmanager' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'MOBILEURL'\t\tthen 'matrix.mobileurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'VISUALURL'\t\tthen 'matrix.visualurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBQUERYURL'\t\tthen 'matrix.webqueryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\t\tthen 'matrix.saferurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' "
					+ "\t\t\twhen"
					+ "\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletetemporary' "
					+ "\t\t\telse\t'0'\tEND\tAS OPTION_NO "
					+ "\t\t  , a10.OPTION_CODE "
					+ "\t\t  , CASE"
					+ "\twhen\ta10.OPTION_VALUE is null\tthen '0' "
					+ "\t\t\t else\ta10.OPTION_VALUE END AS OPTION_VALUE "
					+ "  FROM MTX_OPTION a10 ";
					// NOLOCK is a table hint, so it must follow the alias and come before WHERE.
					if ( XMatrix.DBMS_DBKIND == 23 ) 
						query += " WITH (NOLOCK) ";
					// Only these three codes are selected, so only options.uppercase,
					// matrix.checkauth and matrix.authgroup reach setOptionsValue. The other CASE
					// branches match no selected row.
					query += "\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					
					break;
				case 13:
					// This kind uses CASE2(cond, value, ..., default) in place of CASE WHEN. Keep
					// both mappings identical when adding an option code.
					query = "SELECT"
					+ "\tCASE2("
					+ "\tupper(a10.OPTION_CODE) = 'VERSION' "
					+ "\t, 'matrix.mtxrpty.version' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'"
					+ "\t, 'matrix.reportencrypt' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DOUBLEARCH'     , 'matrix.doublearch' "
					
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DOWNURL'       \t, 'matrix.downloadurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'UPURL'\t\t\t, 'matrix.uploadurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'REPORTPATH'     , 'matrix.reportpath' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DNSNAME'\t\t, 'matrix.dnsname' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'HEAVYQUERY'\t\t, 'matrix.heavyquery' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'AUTHORITYURL'\t, 'matrix.authorityurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CONNECTPRIV'\t, 'matrix.connectpriv' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'NAMERULE'       , 'matrix.namerule' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SCHEMATYPE'\t\t, 'matrix.schematype' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CATEGORYURL'\t, 'matrix.categoryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'FILEEXT'\t\t, 'matrix.fileext' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'USESM'\t\t\t, 'matrix.usesm' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'METAUTH'\t\t, 'matrix.metaauth' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBIMAGEURL'\t, 'matrix.webimageurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBPAGEURL'\t\t, 'matrix.webpageurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SESSIONTIMEOUT'\t, 'matrix.sessiontime' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'CHECK_AUTH'\t\t, 'matrix.checkauth' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'UPPERCASE'\t\t, 'options.uppercase' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'METACUBEURL'\t, 'matrix.metacubeurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPURL'\t\t, 'matrix.solapurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SOLAPMANAGER'\t, 'matrix.solapmanager' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'MOBILEURL'\t\t, 'matrix.mobileurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'VISUALURL'\t\t, 'matrix.visualurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBQUERYURL'\t, 'matrix.webqueryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SAFERURL'\t\t, 'matrix.saferurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'XMLQUERYURL'\t, 'matrix.xmlqueryurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'EXPORTURL'\t\t, 'matrix.exporturl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'AUTHGROUP'\t\t, 'matrix.authgroup' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'PROTOCOL'\t\t, 'matrix.protocol' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t, 'matrix.olapurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'\t\t, 'matrix.ibigurl' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'\t\t, 'matrix.querylog' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'\t\t, 'matrix.webroot' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'\t\t, 'matrix.worktemporary' "
					+ "\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'\t\t, 'matrix.deletetemporary' "
					+ "\t\t\t, '0'\t)\tOPTION_NO "
					+ "\t\t\t, a10.OPTION_CODE "
					+ "\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
					+ "\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE "
					+ "  FROM MTX_OPTION a10 ";
					if ( XMatrix.DBMS_DBKIND == 23 ) 
						query += " WITH (NOLOCK) ";
					query += "\tWHERE OPTION_CODE IN ('UPPERCASE','CHECK_AUTH', 'AUTHGROUP')";
					
					break;
				default :
					query = "";
			}

			cloger.core("Query = "+query);

			String opt_value = null;
			String opt_tags = null;
			
			stmt = connect.createStatement();
			result = stmt.executeQuery( query );

			while( result.next() ){
				
				// OPTION_NO is never null because unmatched codes fall through to '0'.
				opt_tags = result.getString("OPTION_NO").trim();
				cloger.debug("Option Tag = " + opt_tags);

				if ( Util.isEmpty(opt_tags) )	continue;

				// OPTION_VALUE is never null here because the query maps a null value to '0'. A
				// blank stored value trims to an empty string and is still passed on.
				opt_value = result.getString("OPTION_VALUE").trim();
				cloger.debug("Option Tag = " + opt_tags + ", Option  Value = " + opt_value);
				
				setOptionsValue( opt_tags, opt_value);

			}//end while loop
			
			result.close();
			stmt.close();

			// The connection is committed and closed here on success, and finally closes it again
			// with errors ignored.
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					try {connect.commit();} catch ( Exception ignored) {}
				}
				try {connect.close();} catch( Exception ignored){}
			}

		} catch ( Exception error ) {
			if (connect != null) {
				// The rollback is attempted before logging, and the original exception is rethrown
				// unchanged.
				try {if (!connect.getAutoCommit())	{connect.rollback( );  }} catch( Exception ignored){}
			}
			cloger.error( error );
			throw error;
		} finally {
			try {if (result != null) {result.close();	}result=null;} catch( Exception ignored){}
			try {if (stmt != null) {stmt.close();	}stmt=null;} catch( Exception ignored){}
			try {if (connect != null) {connect.close();	}connect = null;} catch( Exception ignored){}
			try {if (file != null) {file=null;} } catch( Exception ignored){}
		}
	}

	protected void getMatrix() throws Exception{
		
		Enumeration<String> enums = null;
		String 					keys = null;
		String 					value = null;
		String 					temp = null;
		
		try{
			m_Matrix = ResourceBundle.getBundle("matrix.matrix");
			m_Custom = ResourceBundle.getBundle("matrix.custom");
			
			enums = m_Matrix.getKeys();
			while ( enums.hasMoreElements() ) {

				temp = enums.nextElement();
				if ( Util.isEmpty( temp ) ) 			continue;
				if ( temp.indexOf("##") >= 0) 			continue;
	
				// Keys reach setValue in lower case, and the bundle is then read with that lowered
				// key.
				keys	= temp.trim().toLowerCase();
				if ( Util.isEmpty ( keys ))				continue;
				
				// "##" starts a trailing comment in a value
				temp 	= m_Matrix.getString(keys);
				if ( temp.indexOf("##") >= 0)
					value	= temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
				else
					value	= temp.replaceAll("\"", "").trim();
				
				if ( Util.isEmpty(value)) 				continue;
				setValue( keys, value);
			}
			// Driver type 3 builds the URL from its parts. With crypt on, the encoded host, port
			// and name replace the plain ones first.
			if ( m_DbDriverType.equals( String.valueOf(3)) ){

				if ( "true".equals(m_AccountCrypt)){
					if ( !Util.isEmptynull(m_ENCDbIpAddress))	m_DbIpAddress = RepositoryAccountCrypt.getDecode(m_ENCDbIpAddress);
					// "0" is the default of m_ENCDbPort and means no encoded port was set.
					if ( !"0".equals(m_ENCDbPort))				m_DbPort = RepositoryAccountCrypt.getDecode(m_ENCDbPort);
					if ( !Util.isEmptynull(m_ENCDbName))		m_DbName = RepositoryAccountCrypt.getDecode(m_ENCDbName);
				}
				
				// The driver version is passed only when it is set, which picks the longer
				// Url.getUrl overload.
				if ( Util.isEmpty( m_DbDriverVersion )) {
					m_DbUrl = Url.getUrl(
							m_DbKind,
								m_DbDriverType,
								m_DbIpAddress,
								m_DbPort,
								m_DbName,
								m_DbName,
								m_DbCharset,
								m_DbClientCharset
					);
				} else {
					 m_DbUrl = Url.getUrl(
								m_DbKind,
								m_DbDriverType,
								m_DbIpAddress,
								m_DbPort,
								m_DbName,
								m_DbName,
								m_DbCharset,
								m_DbClientCharset,
								m_DbDriverVersion
					);
				}
			}
			
			// Driver type 4 takes the whole URL from the encoded value, and only when crypt is on
			// and that value is set. Otherwise m_DbUrl keeps what setValue stored.
			if ( m_DbDriverType.equals( String.valueOf(4)) 
					&& "true".equals(m_AccountCrypt) && !Util.isEmptynull(m_ENCDbUrl)){
				
				m_DbUrl = RepositoryAccountCrypt.getDecode(m_ENCDbUrl);
				
			}
			
			// Custom values are applied after m_DbUrl has been built, so database fields
			// overridden here do not change the URL. They can still change m_DbKind before the
			// NOLOCK check below.
			if ( XMatrix.WEB_CUSTOMUSE ){

				enums = m_Custom.getKeys();
				while ( enums.hasMoreElements() ) {

					temp = enums.nextElement();
					if ( Util.isEmpty( temp ) ) 			continue;
					if ( temp.indexOf("##") >= 0) 			continue;
		
					keys	= temp.trim().toLowerCase();
					if ( Util.isEmpty ( keys ))				continue;
					
					temp 	= m_Custom.getString(keys);
					if ( temp.indexOf("##") >= 0)
						value	= temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
					else
						value	= temp.replaceAll("\"", "").trim();
					
					if ( Util.isEmpty(value)) 				continue;
					setValue( keys, value);
				}
			}
			
			int dbkind = 0;
			// A non-numeric kind throws NumberFormatException here, which is printed and rethrown
			// below.
			dbkind = Integer.parseInt(m_DbKind );
			if( dbkind == 2
					|| dbkind == 21
					|| dbkind == 23) {
				m_DBNolock = "true";
			}				
			
		} catch ( Exception error) {
			error.printStackTrace(System.out);
			throw error;
		} finally {
			if ( enums != null )			enums 	= null;
			// The static bundles are cleared after every load. They are readable only while this
			// method runs, and a later call loads them again.
			if ( m_Matrix != null )		m_Matrix = null;
			if ( m_Custom != null )		m_Custom = null;
		}
	
	}

	protected void getDefault() throws Exception{
		
		Enumeration<String> enums = null;
		
		String keys = null;
		String value = null;
		
		try{
			
			m_Defaults = ResourceBundle.getBundle("com.gallarel.common.base.defaults");
			enums	= m_Defaults.getKeys();
			
			while ( enums.hasMoreElements() ) {
				// Unlike getMatrix, default keys are only trimmed. Keys are not lowered, and
				// values keep their quotes and any "##" text.
				keys 	= enums.nextElement().trim();
				value 	= m_Defaults.getString(keys).trim();
				setValue( keys, value);
			}
			
		} catch ( Exception error) {
			error.printStackTrace(System.out);
			throw error;
		} finally {
			if ( enums != null )			enums 	= null;
			if ( m_Defaults != null )	m_Defaults = null;
		}
	
	}

}
