package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/*------------------------------------------------------------------------------
    System Common Variables
------------------------------------------------------------------------------*/
public class MatrixDAO  {
	protected SimpleDateFormat dtformat = new SimpleDateFormat ("yyyyMMdd");
	
	protected String m_CustomUse = "false"; 

    protected String m_TrialExpireDate = "";
    protected String m_SaferExpireDate = "";
        	
	protected static CLoger cloger = null;

	protected Generator m_Generator = null;
	protected Crypt m_Crypt = null;

	// METADATA의 META 테이블 관련 정보 설정
	protected void getRepository() throws Exception {
		Connection connect = null;
		String query = null;
		Statement stmt = null;
		ResultSet result = null;

		File file = null;
		String path = null;
		try {
			// Only a case-insensitive "true" skips loading; any other value, including an empty
			// string, runs the full load.
			if (Boolean.valueOf( m_CustomUse ).booleanValue()) return;			
			path = new StringBuilder(String.valueOf(XMatrix.PATH_SOURCEPATH)).append(File.separator).append("MTXRPTY").append(".class").toString();
			
			cloger.debug("getRepository  Repository Path = " + path );
			// For driver type 5 the repository class file is never generated, even when it is
			// missing.
			if( XMatrix.DBMS_DRIVERTYPE	!= 5 ) {
				// user define file valid check
				if(!cloger.exists( path ))
					m_Generator.create( XMatrix.DBMS_DBKIND		, XMatrix.DBMS_DRIVERTYPE	, XMatrix.DBMS_MIN			
						, XMatrix.DBMS_MAX		, XMatrix.DBMS_URL			, XMatrix.DBMS_UID	, XMatrix.DBMS_PWD
						, "MTXRPTY", XMatrix.DBMS_JDBCPOOLUSE?"1":"0" );  // Metadata 확인
			} // end if 
			
			connect = m_Generator.getConnectionDefault();
			// Autocommit 및 transaction 정보 설정
			if( connect.getAutoCommit() ) {
				connect.setAutoCommit( false );
			} // end if 
			 
			setConfigDBMS(connect);		// DBMS 접속 정보설정 
			setConfigServer(connect);	// 서버 정보설정 
		
			// This is a lexicographic string comparison: "2.5" runs setConfigOption, and so does
			// "10", because '1' sorts before '3'.
			if(XMatrix.WEB_MAFVER.compareTo("3") < 0)
				setConfigOption(connect);	// 옵션 정보 설정 	
			
			m_Generator.updateItems(connect,"MTXRPTY", XMatrix.DBMS_URL, "MTXRPTY");
			
			String repoDBdesc = "";
			if(XMatrix.DBMS_JDBCPOOLNAME.contains("MTXRPTY")){
				if( XMatrix.COLUMHEADER_UPPER) {
					repoDBdesc = QueryUtil.getStringValue(connect, "MTX_DBMS", "DBMS_DESC", "DBMS_CODE = 'MTXRPTY'");
					// The marker is appended at most once: an empty description is replaced by it,
					// and a non-empty one gains it on a new line only when it is not already
					// present.
					if(Util.isEmpty(repoDBdesc)) {
						// for set header name
						repoDBdesc = "[[COLUMNHEADER_UPPERCASE]] ";
						m_Generator.updateValue(connect, "MTXRPTY", "DBMS_DESC", repoDBdesc);
					} else if( repoDBdesc.indexOf("[[COLUMNHEADER_UPPERCASE]]") == -1) {
						// for set header name
						repoDBdesc = repoDBdesc+"\n[[COLUMNHEADER_UPPERCASE]] ";
						m_Generator.updateValue(connect, "MTXRPTY", "DBMS_DESC", repoDBdesc);
					}
				}
			}
			switch( XMatrix.DBMS_DBKIND ) {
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
				query = "SELECT\tCASE\twhen\tupper(a10.OPTION_CODE) = 'VERSION' \tthen 'matrix.mtxrpty.version' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'REPORTENCRYPT'\tthen 'matrix.reportencrypt' "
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
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t\tthen 'matrix.olapurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'IBIGURL'\t\t\tthen 'matrix.ibigurl' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'QUERYLOG'\t\t\tthen 'matrix.querylog' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WORK_TEMP'\t\tthen 'matrix.worktemporary' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'DELETE_DIR'\t\tthen 'matrix.deletedir' "
				+"\t\t\twhen\tupper(a10.OPTION_CODE) = 'WEBROOT'\t\t\tthen 'matrix.webroot' "
				+"\t\t\telse\t'0'\tEND\tAS OPTION_NO "
				+"\t\t\t, a10.OPTION_CODE "
				+"\t\t\t, CASE\twhen\ta10.OPTION_VALUE is null\tthen '0' "
				+"\t\t\t\t\telse\ta10.OPTION_VALUE END\tAS OPTION_VALUE FROM\t\tMTX_OPTION a10 ";
				// Only DBMS kind 23 gets the table hint; every other kind in this group uses the
				// plain query.
				if(XMatrix.DBMS_DBKIND == 23)	query += " WITH (NOLOCK) ";
				break;
			case 13:	
				query = "SELECT\tCASE2(\tupper(a10.OPTION_CODE) = 'VERSION' \t, 'matrix.mtxrpty.version' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'REPORTENCRYPT'\t, 'matrix.reportencrypt' "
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
				+"\t\t\t, upper(a10.OPTION_CODE) = 'OLAP_DAEMON'\t, 'matrix.olapurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'IBIGURL'\t\t, 'matrix.ibigurl' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'QUERYLOG'\t\t, 'matrix.querylog' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WEBROOT'\t\t, 'matrix.webroot' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'WORK_TEMP'\t\t, 'matrix.worktemporary' "
				+"\t\t\t, upper(a10.OPTION_CODE) = 'DELETE_DIR'\t\t, 'matrix.deletetemporary' "
				+"\t\t\t, '0'\t)\tOPTION_NO "
				+"\t\t\t, a10.OPTION_CODE "
				+"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
				+"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE  FROM\tMTX_OPTION a10 ";
				if(XMatrix.DBMS_DBKIND == 23)	query += " WITH (NOLOCK) ";
				break;
			default:
				query = "";
				break;
			}
		
			cloger.core("Query = " + query);
			String opt_value = null;
			String opt_tags  = null;
			String opt_code  = null;
			
			stmt = connect.createStatement();
			result = stmt.executeQuery( query );
			
			// The existing map is updated in place, so options that are no longer in MTX_OPTION
			// keep their earlier values.
			HashMap<String,String> hmap = XMatrix.getOptionMap();
			while( result.next() ) {
				// The query maps every unlisted OPTION_CODE to '0', so this column is never null
				// and the empty check only skips rows whose mapped tag is blank.
				opt_tags  = result.getString("OPTION_NO").trim();

				if( Util.isEmpty(opt_tags)) continue;
				// A null OPTION_VALUE comes back as '0' from the query, so trim() here does not
				// see null from that column.
				opt_value = result.getString("OPTION_VALUE").trim();
				opt_code  = result.getString("OPTION_CODE").trim();
				cloger.debug( "Option Tag = " + opt_tags + ", Option Code = " + opt_code + ", Option Value = " + opt_value);		
		
				setValue( opt_tags, opt_value );

				// These comparisons are exact and case-sensitive, unlike the upper() matching in
				// the query, so a lower-case code in MTX_OPTION still reaches setValue but not
				// setOptionsValue.
				if( "UPPERCASE".equals(opt_code)
						|| "CHECK_AUTH".equals(opt_code)
						|| "AUTHGROUP".equals(opt_code)
						) {
					setOptionsValue( opt_tags, opt_value );		
				}
				
				// Keys are the raw OPTION_CODE values as stored, not the mapped tags.
				setMap( hmap, opt_code, opt_value );		
			}
			
			result.close();
			stmt.close();
			
			// This must run before the commit below so that a newly inserted VALIDKEY row is
			// committed with the other changes.
			setTrialEndDate(connect);
			// Installation info is read only when MTX_PRODUCT_LIST exists in this DBMS kind.
			if(QueryUtil.isValidTable(connect, "MTX_PRODUCT_LIST", XMatrix.DBMS_DBKIND))
				setConfigInstall(connect);	// 설치 정보 설정 
			
			// Autocommit 및 transaction 정보 설정
			if( connect != null ) {
				if( !connect.getAutoCommit() ) {
					try {
						connect.commit();
					} catch( Exception ignore ) {
					}
				}
				try {
					connect.close();
				} catch( Exception ignore ) {
				}
			}
							
			// This step reads and writes a local file only, so it runs after the connection is
			// closed.
			setSaferProperties();
			
			// The updated option map is published only after every row has been read; an exception
			// leaves the previously stored map in place.
			XMatrix.setOptionMap( hmap );

		} catch( Exception error ) {
			// Error 처리
			if( connect != null ) {
				try {
					// Rollback is tried only while auto-commit is off, which is the state set
					// right after the connection was opened.
					if( connect.getAutoCommit() == false ) {
						cloger.error( "getRepository() execution rollback" );
						connect.rollback();
					}
				} catch( Exception ignore ) {}
			}
			cloger.error( error );
			throw error;
		} finally {
			if( result != null ) {
				try { result.close(); } catch( Exception ignore ) { }
				result = null;
			}
			if( stmt != null ) {
				try { stmt.close(); } catch( Exception ignore ) { }
				stmt = null;
			}
			if( connect != null ) {
				try { connect.close(); } catch( Exception ignore ) { }
				connect = null;
			}

			if ( file != null ){
				try { file = null; } catch (Exception ignore) { }
			}
		}
	}
	
	private void setMap( HashMap<String,String> hmap, String opt_tags, String opt_value ) {
		try {
			hmap.put( opt_tags, opt_value );
		} catch( Exception ignore ) {
		}
	}
	
	
	
	private void setTrialEndDate(Connection connect) {
		cloger.debug("Trial Expire Date ");
		Statement stmt = null;
		PreparedStatement pstmt = null;		
		ResultSet result = null;
		String sql = null;
		String enddt = null;
		String value = null;
		int cnt = 0;
		
		try {
			sql = "SELECT COUNT(*), OPTION_VALUE "
					+"FROM  MTX_OPTION "
					+"WHERE OPTION_CODE = 'VALIDKEY' "
					+"GROUP BY  OPTION_VALUE ";
			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);
			
			// Only the first group is read; if VALIDKEY has several distinct values, the group
			// returned first wins, and without ORDER BY that choice is up to the database.
			if (result.next()) {
				cnt   = result.getInt(1);
				value = result.getString(2);
			}
			result.close();
			stmt.close();
			
			// With no VALIDKEY row, an encrypted date three months after today, in yyyyMMdd form,
			// is inserted and used.
			if (cnt == 0) {
				Calendar cals = Calendar.getInstance();
				cals.add(Calendar.MONTH, 3);
				enddt = dtformat.format(cals.getTime());
				cloger.debug("Trial Expire Date (Insert data): " + enddt);
				value = m_Crypt.getEncrypt(enddt);
				sql = "INSERT INTO MTX_OPTION "
						+" (OPTION_CODE, OPTION_VALUE, OPTION_DESC)"
						+" VALUES "
						+" ('VALIDKEY', ?, 'MATRIX Operation infomation')";
				pstmt = connect.prepareStatement(sql);
				pstmt.setString(1, value);
				pstmt.executeUpdate();
				pstmt.close();
				
			} else {
				enddt = m_Crypt.getDecrypt(value);
				cloger.debug("Trial Expire Date (Exists data) : " + enddt);
			}
			m_TrialExpireDate = enddt;
		} catch (Exception error) {
			cloger.error("Error : " + error.getMessage());
			// On any failure, a fixed date in the past is used instead of leaving the field unset.
			m_TrialExpireDate = "19991230";
		} finally {
			if( result != null ) {
				try { result.close(); } catch( Exception ignore ) { }
				result = null;
			}
			if( stmt != null ) {
				try { stmt.close(); } catch( Exception ignore ) { }
				stmt = null;
			}
			if( pstmt != null ) {
				try { pstmt.close(); } catch( Exception ignore ) { }
				pstmt = null;
			}
		}
	}
	
	private void setSaferProperties() {
		cloger.debug("Safer xpire Dt properties set ");
		File file = null;
		String enddt = null;
		String path = null;
		String saferKey = null;
		
		BufferedReader br = null;
		FileWriter writer = null;
		BufferedWriter bw = null;
		
		try {
			path = new StringBuilder(String.valueOf(XMatrix.PATH_TARGETPATH)).append(File.separator).append("matrix").append(File.separator).append("safer.properties").toString();
			file = new File(path);
			
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				
				// only the first line holds the key
				if ((saferKey = br.readLine()) != null) {
					if (Util.isEmpty(saferKey)) {
						enddt = "19991231";
					} else {
						// substring(4) drops the four-character "key=" prefix written below, so
						// "key=ABC" decrypts "ABC".
						enddt = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), saferKey.substring(4));
						cloger.debug("Safer properties key (read file data): " + enddt);
					}
				}
			} else {
				Calendar cals = Calendar.getInstance();
				cals.add(Calendar.MONTH, 3);
				enddt = dtformat.format(cals.getTime());
				cloger.debug("Safer properties key (create file data): " + enddt);
				
				file.createNewFile();
				writer = new FileWriter(file);
				bw = new BufferedWriter(writer);
				// The "key=" prefix must stay four characters long to match substring(4) on the
				// read path.
				bw.write("key="+m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), enddt));
				bw.flush();
			}
			m_SaferExpireDate = enddt;
		} catch (Exception error) {
			cloger.error("Error : " + error.getMessage());
			// The fallback date is one day later than the one used for the trial date.
			m_SaferExpireDate = "19991231";
		} finally {
			if (br != null) {
				try { br.close(); } catch (Exception ignore) {}
			}
			if (bw != null) {
				try { bw.close(); } catch (Exception ignore) {}
			}
			if (writer != null) {
				try { writer.close(); } catch (Exception ignore) {}
			}
		}
	}		
}
