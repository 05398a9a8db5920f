/*
 * Loads repository settings from the database into the shared XMatrix configuration, and keeps a
 * local file holding an encrypted expiry date. getEncRepository may decode the DBMS account,
 * creates the repository connection class through the Generator when it is absent, and opens the
 * default connection. It then runs the setConfig steps and reads MTX_OPTION, passing each row to
 * setValue and setMap before publishing the option map back to XMatrix. setSaferProperties reads
 * the date from safer.properties, or writes a new one three months ahead, and records it in
 * m_SaferExpireDate. The static cloger, m_Generator and m_Crypt are used without null checks, so
 * they must be assigned before either method runs.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.account.RepositoryAccountCrypt;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class MatrixDAO {

	/**
	 * One instance is reused for every format call, so it always yields yyyyMMdd strings such as
	 * those stored in m_SaferExpireDate.
	 */
	protected	SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd")	;
	/**
	 * These defaults are replaced in getEncRepository only when XMatrix.DBMS_ACCOUNTCRYPT is true.
	 */
	protected	String		m_DbUserID  		= "MATRIX"		;				// DBMS사용자 ID
	protected	String		m_DbPassword		= "MATRIX"		;				// 사용자 비밀번호
	/**
	 * Read through Boolean.valueOf, so only "true" in any letter case makes getEncRepository
	 * return early; any other text keeps the full load.
	 */
	protected	String		m_CustomUse			= "false"		;				// 사용자 정의 사용 여부
	/**
	 * Stays empty until setSaferProperties runs, then holds a yyyyMMdd string or the fixed
	 * fallback date.
	 */
	protected	String		m_SaferExpireDate	= ""			;				// Safer 만료일자
	/**
	 * Static, so one logger is shared by every instance and must be assigned before any method
	 * here is called.
	 */
	protected	static	CLoger	cloger	= null				;					// 로그 정보 설정
	protected	Generator	m_Generator				;
	protected	Crypt		m_Crypt						;						// 암호화 Object

	/**
	 * The expiry date lives on the first line of safer.properties as "key=" plus ciphertext under
	 * matrix key 2. A blank first line or any exception yields the fixed fallback date.
	 */
	private	void setSaferProperties() {
		cloger.debug( "Safer xpire Dt properties set " );

		File		file	= null		;
		String		enddt	= null		;
		String		path	= null		;
		String		saferKey= null		;
		FileWriter	writer	= null		;
		BufferedWriter bw	= null		;
		BufferedReader br	= null		;
		try {
			path	= XMatrix.PATH_TARGETPATH + File.separator + "matrix" + File.separator + "safer.properties"		;

			file	= new File(path)		;
			if(file.exists())	{	// 파일이 존재할경우 read
				br		= new BufferedReader(new FileReader(file));
				// An empty file makes readLine return null, so enddt stays null and
				// m_SaferExpireDate is set to null at the end, not to the fallback.
				if( (saferKey	= br.readLine())!= null )	{
					if(Util.isEmpty(saferKey))		enddt	= "19991231";
					else {
						// "key=" 접두어 제거 후 복호화
						saferKey= saferKey.substring(4);
						// A first line shorter than four characters makes the prefix cut above
						// throw, which lands in the catch and sets the fallback date.
						enddt	= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), saferKey);
						
						cloger.debug( "Safer properties key (read file data): " + enddt );
					}
				}
			} else {			// 파일 존재 없을 경우 생성
				Calendar currentDate = Calendar.getInstance();
				// Calendar clamps the day of month, so a 30th three months before February becomes
				// the last day of February.
				currentDate.add(Calendar.MONTH, 3);
				enddt	= dtformat.format(currentDate.getTime());
				cloger.debug( "Safer properties key (create file data): " + enddt );

				// If the matrix directory is missing this throws, the catch sets the fallback
				// date, and no file is written.
				file.createNewFile();
				writer	= new FileWriter(file);
				bw		= new BufferedWriter(writer);
				// Written in the same "key=" plus ciphertext form that the read branch strips and
				// decrypts on the next call.
				bw.write("key="+m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), enddt));
				bw.flush();
			}
			// Reached from both the read and the create branch.
			m_SaferExpireDate	= enddt;
		} catch (Exception error) {
			cloger.error("Error : " + error.getMessage());
			m_SaferExpireDate	= "19991231";
		} finally {
			// Each close is guarded on its own, so a failure on one still lets the others run;
			// closing bw also closes writer.
			try {if(br		!= null)		{br.close();}}		catch(Exception e) {}
			try {if(bw		!= null)		{bw.close();}}		catch(Exception e) {}
			try {if(writer	!= null)		{writer.close();}}	catch(Exception e) {}
		}
	}
	
	/**
	 * Takes its steps in a fixed order: credentials, repository class, connection, configuration,
	 * item update, then option rows. Every failure is logged and rethrown, and the finally block
	 * releases the JDBC objects.
	 */
	protected	void getEncRepository() throws Exception {
		Connection			connect	= null	;
		String				query	= null	;
		Statement			stmt	= null	;
		ResultSet			result	= null	;
		File				file	= null	;
		String				path	= null	;

		try {
			// Returning here still runs the finally block, which sees only null handles and closes
			// nothing.
			if(Boolean.valueOf(m_CustomUse)) {
				return;
			}

			// Decoded values overwrite the static XMatrix.DBMS_UID and DBMS_PWD, so later readers
			// get plain text. An empty or null encoded field leaves the current value in place.
			if(XMatrix.DBMS_ACCOUNTCRYPT)	{
				if(!Util.isEmptynull(XMatrix.DBMS_ENCUID)) {
					XMatrix.DBMS_UID	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCUID);
				}
				if(!Util.isEmptynull(XMatrix.DBMS_ENCPWD)) {
					XMatrix.DBMS_PWD	= RepositoryAccountCrypt.getDecode(XMatrix.DBMS_ENCPWD);
				}
				m_DbUserID			= XMatrix.DBMS_UID;
				m_DbPassword		= XMatrix.DBMS_PWD;
			}

			// -------------------- 
			// get Repository Class 
			// -------------------- 
			path	= XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class" ;
			cloger.debug("getEncRepository Repository Path = "+path);

			// The class is generated only when the driver type is not 5 and no class file exists
			// at the path, so an existing file is never regenerated here.
			if(XMatrix.DBMS_DRIVERTYPE != 5 &&  !cloger.exists(path) ) {
				m_Generator.create( XMatrix.DBMS_DBKIND
								   , XMatrix.DBMS_DRIVERTYPE
								   , XMatrix.DBMS_MIN
								   , XMatrix.DBMS_MAX
								   , XMatrix.DBMS_URL
								   , XMatrix.DBMS_UID
								   , XMatrix.DBMS_PWD
								   , "MTXRPTY"
								   , XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0" );
			}

			// ------------------------------ 
			// get Connection for Connect Obj
			// ------------------------------ 
			connect	= m_Generator.getConnectionDefault()	;

			// These steps all share the one default connection, so they must follow
			// getConnectionDefault and come before it is closed in finally.
			setConfigDBMS(connect);

			setConfigServer(connect);
			
			// compareTo compares the strings character by character, not as numbers: "2.5" gives
			// '3'-'2' = 1 > 0 and runs; "10" also runs because '3' > '1'. "3.0" gives a length
			// difference of -3 and skips. A null WEB_MAFVER throws, and the exception is logged
			// and rethrown.
			if( "3".compareTo(XMatrix.WEB_MAFVER) > 0 ) {
				setConfigOption(connect);
			}

			m_Generator.updateItems(connect, "MTXRPTY", XMatrix.DBMS_URL, "MTXRPTY");

			// --------------------------- 
			// get Query about Repository 
			// --------------------------- 
			switch( XMatrix.DBMS_DBKIND ) {
					// Each of these DBMS kinds gets the standard CASE WHEN form, which maps known
					// OPTION_CODE values in any letter case to property tags. Other codes become
					// '0', and a null OPTION_VALUE is returned as '0'.
					case 31 :
					case 14 :
					case 11 :
					case 10 :
					case  7 :
					case 42 :
					case  9 :
					case 34 :
					case 43 :
					case  1 :
					case  2 :
					case 91 :
					case 23 :
					case  4 :
					case  8 :
					case  40:
					case  15:
					case  21:
					case  22:
							  query	= "SELECT"
									 +"\tCASE"
									 +"\twhen\tupper(a10.OPTION_CODE) = 'VERSION' \tthen 'matrix.mtxrpty.version' "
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
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SAFERURL'\t\tthen 'matrix.saferurl' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'XMLQUERYURL'\t\tthen 'matrix.xmlqueryurl' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'EXPORTURL'\t\tthen 'matrix.exporturl' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'AUTHGROUP'\t\tthen 'matrix.authgroup' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'PROTOCOL'\t\t\tthen 'matrix.protocol' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'LOGSET'\t\t\tthen 'matrix.logset' "
									 +"\t\t\twhen\tupper(a10.OPTION_CODE) = 'SQLEXEC'\t\t\tthen 'matrix.sqlexec' "
									 +"\t\t\telse\t'0'\tEND\tAS OPTION_NO "
									 +"\t\t\t, a10.OPTION_CODE "
									 +"\t\t\t, CASE\twhen\ta10.OPTION_VALUE is null\tthen '0' "
									 +"\t\t\t\t\telse\ta10.OPTION_VALUE END\tAS OPTION_VALUE "
									 +"FROM\t\tMTX_OPTION a10 ";
							break;
					// The same mapping written with CASE2 condition and result pairs, where the
					// trailing '0' is the default for unmatched codes.
					case 13 :
							  query	= "SELECT"
									 +"\tCASE2("
									 +"\tupper(a10.OPTION_CODE) = 'VERSION' "
									 +"\t, 'matrix.mtxrpty.version' "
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
									 +"\t\t\t, upper(a10.OPTION_CODE) = 'LOGSET'\t\t\t, 'matrix.logset' "
									 +"\t\t\t, upper(a10.OPTION_CODE) = 'SQLEXEC'\t\t, 'matrix.sqlexec' "
									 +"\t\t\t, '0'\t)\tOPTION_NO "
									 +"\t\t\t, a10.OPTION_CODE "
									 +"\t\t\t, CASE2(a10.OPTION_VALUE is null, '0' "
									 +"\t\t\t, a10.OPTION_VALUE)\tOPTION_VALUE  "
									 +"FROM\tMTX_OPTION a10 ";
							break;
					// Any other kind passes an empty string to executeQuery, and what happens then
					// depends on the driver.
					default :
							  query	= "";
							break;
			}

			String	opt_value	= null	;
			String	opt_tags	= null	;
			String	opt_code	= null	;

			stmt	= connect.createStatement();
			
			result	= stmt.executeQuery(query);

			/*********************************************************************************/
			/* XMatrix 옵션 맵에 설정값 저장                                                  */
			/*********************************************************************************/
			HashMap<String, String>  hmap	= XMatrix.getOptionMap();
			
			while(result.next()) 	{ 		
				// The CASE in both queries makes OPTION_NO non-null, so this trim cannot meet an
				// SQL null here.
				opt_tags	= result.getString("OPTION_NO").trim();

				cloger.debug( "Option Tag = " + opt_tags);
				
				if (Util.isEmpty(opt_tags)) continue;

				opt_value	= result.getString("OPTION_VALUE").trim();
				opt_code	= result.getString("OPTION_CODE").trim();

				cloger.debug( "Option Tag = " + opt_tags +", Option  Value = " + opt_value);
				
				// ------------------------------------------
				// XMatrix 옵션 맵에 설정값 저장
				// ------------------------------------------
				setValue(opt_tags, opt_value);
				// Each row feeds setValue, keyed by the mapped tag, and setMap, keyed by the raw
				// option code, so both keys come from the same row.
				setMap(hmap, opt_code, opt_value );	
			}
			
			// Runs after all rows have been stored and before the map is published.
			getRepOptions();
			
			XMatrix.setOptionMap(hmap);
		}	catch ( Exception error )	{ 
			cloger.error( error );			
			throw error;
		} finally {
			// Closing follows the order result set, statement, connection, each in its own try, so
			// a failed close does not leave the connection open.
			try { if( result != null ) { result.close();	} result = null; }	catch( Exception ignore ) { }
			try { if( stmt != null   ) { stmt.close();	} stmt = null;   }	catch( Exception ignore ) { }
			try { if( connect != null ){ connect.close();	} connect = null;}	catch( Exception ignore ) { }
			try { if( file != null   ) { file = null ;  }							      }	catch( Exception ignore ) { }
		}
	}
	
}
