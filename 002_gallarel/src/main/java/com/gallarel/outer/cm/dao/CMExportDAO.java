/*
 * Exports one report's definition as a jar archive. It loads export settings from the
 * matrix.cmload bundle, finds the report by code, name or description, and writes its rows and the
 * rows of related tables into one .sql text file per table, next to an inner report.jar that holds
 * the report file. backupReport drives the run on a single connection: headerRepository and
 * dataRepository write each table file, backupReportFile and backupReportData build the two
 * archives, and deletePath removes the work folder. Instance fields carry state between these
 * steps, so the MTX_REPORT rows must pass through dataRepository before backupReportFile reads
 * m_Folder and m_Path. Depending on XMatrix.WEB_DOUBLEARCH, the finished jar is then sent by FTP
 * or SFTP.
 */
package com.gallarel.outer.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**********************************************
******<pre>
******Description: 형상관리 DAO 정의
******</pre>
**********************************************/
public class CMExportDAO {
	/**
	 * Set to empty after a successful Initialize or backupReport; otherwise holds the last error
	 * text, because Initialize records failures here instead of throwing them.
	 */
	protected String ErrorMessage = null;//에러 메세지(공통)
	
	/**
	 * Static logger shared by every instance; it is also used here to create folders, delete files
	 * and produce date strings.
	 */
	protected static CLoger cloger= new CLoger();//CLoger실행 Class
	protected Generator		m_Generator = new Generator();//Generator실행 Class
	protected Crypt 		m_Crypt = new Crypt();//Crypt실행 Class
	/**
	 * Static helpers shared by all instances: m_Ftp sends the finished jar and m_Message supplies
	 * the error text when a transfer fails.
	 */
	static    FtpMessage 	m_Ftp = new FtpMessage();
	static    CMUtil 		m_SFtp = new CMUtil();
	static    Message 		m_Message = new Message();
	
	/**
	 * Report key given to the constructor, already trimmed. backupReport strips a '.jar' suffix
	 * and matches the rest against the column chosen by m_ExpNameRule, so it must be non-null by
	 * then.
	 */
	protected String m_Object = null;//오브젝트 상세
	
	/**
	 * Set from cmload.sid; Initialize uses 300 when the bundle leaves it at zero.
	 */
	protected int    m_SID  		= 0;//소스 구분값
	protected String m_IPADDR = null;//IPADDRESS (REMOTE)
	protected String m_SrcPath= null;//파일 읽을 경로
	protected String m_ReportPath = null;//레포트 경로
	protected String m_TargetPath  = null;//Export한 경로
	protected String m_TempPath = null;
	protected String m_CmPath = null;
	
	/**
	 * Filled from cmload.folder, auth, dbms and history; Boolean.valueOf turns any text other than
	 * 'true' (ignoring case) into false.
	 */
	protected boolean m_WithFolder      = true;//폴더 포함 유무
	protected boolean m_Auth  	        = false;//권한 정보 포함 유무
	protected boolean m_Dbms  	        = false;//Dbms 정보 포함 유무
	protected boolean m_History	        = false;//작업 history정보 포함 유무

	protected String m_URL = null;
	protected String m_CharSet  = null;
	
	/**
	 * dataRepository formats TIME and TIMESTAMP values with sdformat (14 digits) and DATE values
	 * with dtformat (8 digits).
	 */
	protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");
	protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
	/**
	 * m_Folder, m_Path, m_Name, m_Desc and m_Code are filled by dataRepository while it writes
	 * MTX_REPORT rows; backupReport then reads m_Folder and m_Path to locate the report file for
	 * report.jar.
	 */
	protected String m_Folder = null;
	protected String m_Path = null;
	protected String m_Name = null;
	protected String m_Desc = null;
	protected String m_Code = null;
	protected String m_JarPath= null;
	
	protected String m_ExpPath = null;//Export 기본 경로
	protected int    m_ExpNameRule = 0;//보고서 압축 파일명 규칙(1:ReportCode, 2:ReportName, 3:ReportDesc)
	protected String m_ExpFolderRule = null;//보고서 Folder 지정 규칙 (D:기본(m_ExpPath), T:Table추출결과)
	protected int    m_ExpFolderName = 0; //폴더 조회에 사용할 추출명 글자수
	protected String m_ExtFolderSchema = null;//추출할 테이블 스키마("폴더_Table|보고서_Column|폴더_Column")
	/**
	 * Recomputed on each backupReport run: for rule D it is m_ExpPath, and for rule T it is
	 * m_ExpPath plus a subfolder read from the table named in m_ExtFolderSchema.
	 */
	protected String m_ExpFolderPath =  null;//Report Folder별 압축 파일 저장할 위치 (m_ExpPath, m_ExpFolderRule에 의해 정해짐)
	
	/**
	 * Static, so each constructor call reloads it and all instances share the bundle loaded last.
	 */
	protected static ResourceBundle m_Cmload = null;//실행 환경설정 정보 (matrix.cmload)
	
	/**********************************************************************************
	****** 함 수 명: CMExportDAO
	****** 인    수: String p_Object, String p_IPAdd
	****** 리 턴 값: 
	****** 기    능: 실행 환경설정 객체 생성한다.
	**********************************************************************************/
	public CMExportDAO(String p_Object, String p_IPAdd) {
		// Trimming lets ' R100.jar ' and 'R100.jar' find the same report.
		if(p_Object != null) p_Object = p_Object.trim();

		m_Object = p_Object;
		m_IPADDR = p_IPAdd;
		
		// Loads the settings right away, so the object holds its paths and export rules before
		// backupReport is called; a load failure only sets ErrorMessage.
		this.Initialize();
	}
	
	/**********************************************************************************
	****** 함 수 명: Initialize
	****** 인    수: 
	****** 리 턴 값: 
	****** 기    능: 실행 환경설정 객체를 초기화한다
	**********************************************************************************/
	private void Initialize() {
		Enumeration<String> enums = null;
		String keys = null;
		String value = null;
		String temp = null;

		cloger.info("CMLoadExportDAO Initialize start! ");
		try {
			// Every bundle key goes through setValue first; the defaults below fill only the
			// fields the bundle left unset.
			m_Cmload = ResourceBundle.getBundle("matrix.cmload");
		    //*각 키값별로 해당 데이터 설정 (Hash table의 키값은 소문자임)
			enums = m_Cmload.getKeys();
			while(enums.hasMoreElements()) {
				temp = enums.nextElement();
				// Keys that are empty or contain '##' are skipped and never reach setValue.
				if(Util.isEmpty(temp) || temp.indexOf("##") >= 0) continue;
				keys = temp.trim().toLowerCase();
				if(Util.isEmpty(keys)) continue;
				temp = m_Cmload.getString(keys);
				// A '##' in the value starts a trailing remark. The remark and the one character
				// before '##' are cut off, then double quotes are removed and the text is trimmed;
				// for example 'abc ##x' becomes 'abc'.
				if(temp.indexOf("##") >= 0) {
					value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
				}else {
					value = temp.replaceAll("\"", "").trim();
				}
				// Empty values are ignored, so the field keeps its earlier value or gets its
				// default below.
				if(Util.isEmpty(value)) continue;
				this.setValue(keys, value);
			}

	        //* 설정되지 않은 실행 환경설정 정보 기본값 설정
			if(m_SID == 0)  m_SID = 300;

			// When the global report path is empty, the report path falls back to m_TargetPath,
			// which at this point is set only if the bundle gave cmload.targetpath.
			if(Util.isEmptynull(XMatrix.PATH_REPORTPATH)) m_ReportPath = m_TargetPath;//보고서 경로 설정
			else m_ReportPath = XMatrix.PATH_REPORTPATH;
			// The source and temp folders are derived from the report path. For example, /data
			// gives /data/cm/upload/src and /data/cm/upload/src/tmp, joined with the platform
			// separator.
			if(m_SrcPath == null)m_SrcPath  = m_ReportPath+ File.separator +"cm"+ File.separator +"upload"+ File.separator +"src";
			if(m_TargetPath == null)m_TargetPath = m_ReportPath;
			if(m_TempPath == null)m_TempPath  = m_SrcPath + File.separator +"tmp";
			// The agent URL defaults to the download URL with 'Download' replaced by 'Agent'.
			if(Util.isEmpty(m_URL)) m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download", "Agent");
			if(m_CharSet == null) m_CharSet = "UTF-8";
			
			//*Export 기본 설정
			if(m_ExpNameRule == 0) m_ExpNameRule = XMatrix.WEB_CONFIGMGT;
			// Export defaults are: the name rule from XMatrix.WEB_CONFIGMGT, the global report
			// path, folder rule D, a 3-character folder key and the schema
			// MTX_REPORT|REPORT_CODE|FOLDER_CODE.
			if(Util.isEmptynull(m_ExpPath)) m_ExpPath = XMatrix.PATH_REPORTPATH;
			if(Util.isEmptynull(m_ExpFolderRule)) m_ExpFolderRule = "D";
			if(m_ExpFolderName == 0) m_ExpFolderName = 3;
			if(Util.isEmptynull(m_ExtFolderSchema)) m_ExtFolderSchema = "MTX_REPORT|REPORT_CODE|FOLDER_CODE";

	        //*디버깅 DATA로그 기록
	        if(XMatrix.DEBUG > 2) {
	        	cloger.debug("Starting  initialize .. ");
	        	cloger.debug("Configuration Load type = " + m_SID);
	        	cloger.debug("Report Path = " + m_ReportPath);
	        	cloger.debug("Source file Path = " + m_SrcPath);
	        	cloger.debug("Target Path = " + m_TargetPath);
	        	cloger.debug("Folder path contain = " + m_WithFolder);
	        	cloger.debug("Authority Information = " + m_Auth);
	        	cloger.debug("DB Connection Information = " + m_Dbms);
	        	cloger.debug("Configuration Management history = " + m_History);
	        	cloger.debug("URL Connection = " + m_URL);
	        	cloger.debug("URL CharacterSet Encofing = " + m_CharSet);
	        	
	        	cloger.debug("Export default path = " + m_ExpPath);
	        	cloger.debug("Export namming rule = " + m_ExpNameRule);
	        	cloger.debug("Export folder path = " + m_ExpFolderRule);
	        	cloger.debug("Export folder name = " + m_ExpFolderName);
	        	cloger.debug("Export Schema table,column  = " + m_ExtFolderSchema);
	        } 
			
	        // Reached only on success, so a non-empty ErrorMessage after construction means the
	        // bundle failed to load or a numeric value failed to parse.
	        ErrorMessage = "";
	        
		} catch(Exception e) {
			cloger.debug("AgentDAO Initialize Error   " +e.getMessage());
			ErrorMessage = e.getMessage();
		}
	}	

	protected void setValue(String keys, String value) {
    	// Maps one lower-cased bundle key to its field and ignores unknown keys. The numeric keys
    	// go through Integer.parseInt, so a non-numeric value throws and ends Initialize's loop in
    	// its catch.
    	if("cmload.sid".equals(keys))                  m_SID = Integer.parseInt(value);
    	else if("cmload.srcpath".equals(keys))                  m_SrcPath = value;
    	else if("cmload.targetpath".equals(keys))               m_TargetPath = value;
    	else if("cmload.folder".equals(keys))                   m_WithFolder = Boolean.valueOf(Util.ifnull(value,"true")).booleanValue();
    	else if("cmload.auth".equals(keys))                     m_Auth = Boolean.valueOf(Util.ifnull(value,"false")).booleanValue();
    	else if("cmload.dbms".equals(keys))                     m_Dbms = Boolean.valueOf(Util.ifnull(value,"false")).booleanValue();
    	else if("cmload.history".equals(keys))                  m_History = Boolean.valueOf(Util.ifnull(value,"false")).booleanValue();
    	else if("cmload.url".equals(keys))                      m_URL = value;
    	else if("cmload.charset".equals(keys))                  m_CharSet = value;
    	
    	else if("cmexport.path".equals(keys))                   m_ExpPath = value;
    	else if("cmexport.namerule".equals(keys))               m_ExpNameRule = Integer.parseInt(value);
    	else if("cmexport.fldrule".equals(keys))                m_ExpFolderRule = value;
    	else if("cmexport.fldname".equals(keys))                m_ExpFolderName = Integer.parseInt(value);
    	else if("cmexport.fldschema".equals(keys))              m_ExtFolderSchema = value;
	}

	/**********************************************************************************
	******* 함 수 명: backupReport
	******* 인    자: 
	******* 리 턴 값: boolean
	******* 기    능: 해당 보고서를 Export한다
	**********************************************************************************/
	protected boolean backupReport() throws Exception {
		ZipArchiveOutputStream output = null;
		ResultSetMetaData meta = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		String header = null;
		String path = null;
		String srcpath = null;
    	String sqlpath = null;
    	String jarpath = null;
    	File[] files = null;
    	File file = null;
    	String module = null, query = null;
    	String reportName = null, reportDesc = null;
    	String reportCode = null;
    	int cnt = 0;
		
		//* 보고서 정의 테이블
		String[] table = new String[]{
				"MTX_REPORT", "MTX_FOLDER"
				, "MTX_CATS_REPORT", "MTX_CATEGORY", "MTX_AUTHORITY"
				, "MTX_PROPERTY", "MTX_META_D_FIELD", "MTX_META_D_LINK"
				, "MTX_META_D_TABLE", "MTX_META_R_FIELD", "MTX_META_REPORT"
				, "MTX_SERVER", "MTX_DBMS"
				};
	
		try {
	    	// One default connection serves every query in the run: stmt runs the per-table dumps
	    	// and prepared statements run the lookups. All of them are closed in finally.
	    	conn = m_Generator.getConnectionDefault();
	    	stmt = conn.createStatement();
			
	        //*Object 보고서명 추출
	        String tmpCode = null;        
	        // '.jar' is removed only when it does not start the string; for example 'R100.jar'
	        // gives 'R100'.
	        if(m_Object.indexOf(".jar") > 0) {
	        	tmpCode = m_Object.replace(".jar", "");
	        } else {
	        	tmpCode = m_Object;
	        }
	        cloger.debug("Report Code :  " + tmpCode);
	        
	        //보고서 기본 정보를 읽어와 ResultSet객체로 반환
	        query = "SELECT"
	        		+ "	a10.REPORT_CODE, a10.REPORT_NAME, a10.REPORT_DESC" 
	        		+ "   FROM	MTX_REPORT a10 "
	        		+ " WHERE 1 = 1 ";
	        
	        // The WHERE column follows the name rule, so the same key can be matched as a report
	        // code, name or description.
	        if(m_ExpNameRule == 1) {//보고서 압축 파일명 규칙(1:ReportCode)
	        	query += " AND a10.REPORT_CODE  = ? ";
	        }else if(m_ExpNameRule == 2) {//보고서 압축 파일명 규칙(2:ReportName)
	        	query += " AND a10.REPORT_NAME  = ? ";
	        }else if(m_ExpNameRule == 3) {//보고서 압축 파일명 규칙(3:ReportDesc)
	        	query += " AND a10.REPORT_DESC  = ? ";
			}
	        
	        pstmt = conn.prepareStatement(query);
	        pstmt.setString(1, tmpCode);
	        cloger.core("SQL : " + query);
	        cloger.core("PARAM   object : " + tmpCode);
	        
	        rs = pstmt.executeQuery();
	        
	        String expTmp = null;//추출명
	        // Only the first matching row is used. expTmp keeps the matched value for the folder
	        // rule, while reportCode always comes from REPORT_CODE and drives every later query.
	        if(rs.next()) {
	        	if(m_ExpNameRule == 1) {//보고서 압축 파일명 규칙(1:ReportCode)
	        		expTmp = rs.getString(1);
	        	}else if(m_ExpNameRule == 2) {//보고서 압축 파일명 규칙(2:ReportName)
	        		expTmp = rs.getString(2);
	        	}else if(m_ExpNameRule == 3) {//보고서 압축 파일명 규칙(3:ReportDesc)
	        		expTmp = rs.getString(3);
	        	}
	        	
	        	reportCode = rs.getString(1);
	        	
	        	rs.close(); rs = null;
	        	pstmt.close(); pstmt = null;
	        }else {
	        	// A missing report aborts the export; the catch below wraps the message into
	        	// ErrorMessage.
	        	throw new Exception("ReportCode not found");
	        }

			//기본 추출 경로가 존재하지 않을 경우 추출 경로 생성
			cloger.createDirs(m_ExpPath);
			//Report Folder별 압축 파일 저장할 위치 설정 (m_ExpPath, m_ExpFolderRule에 의해 정해짐)
			if(m_ExpFolderRule.equals("D")) {//기본(m_ExpPath)
				m_ExpFolderPath = m_ExpPath;
			}else if(m_ExpFolderRule.equals("T")) {//Table추출결과 (m_ExtFolderSchema, m_ExpFolderName에 의해 정해짐)
				// For rule T, the matched value must be at least m_ExpFolderName characters long.
				// With the default schema and length 3, 'RPT001' is cut to 'RPT', the query SELECT
				// FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE = 'RPT' runs, and the returned
				// value names the subfolder.
				if(Util.isEmpty(m_ExtFolderSchema)) throw new Exception("Foder path infomation  Table schema undefined");

				//추출할 명 설정 (해당 보고서의 추출명에서 m_ExpFolderName 글자수만큼 자름)
				String fldTmp = expTmp.substring(0, m_ExpFolderName);	
				cloger.debug("fldTmp "+fldTmp); 
				//추출할 테이블 명, 추출할 대상 컬럼 명, 조회할 컬럼 명
				String[] args = m_ExtFolderSchema.split("\\|");
				//*실행 SQL 설정
		        query = "SELECT	"+ args[2]  + " "//조회할 컬럼 명
		        		+ "  FROM	" + args[0]//추출할 테이블 명
		        		+ " WHERE " + args[1] + " = ? ";

		        cloger.core("Folder Name info  SQL : " + query);
		        pstmt = conn.prepareStatement(query);
		        pstmt.setString(1, fldTmp);
		        rs = pstmt.executeQuery();
		        
		        if(rs.next()) {
		        	m_ExpFolderPath = m_ExpPath + File.separator + rs.getString(1);//하위 폴더 명 설정
		        }
		        
		        rs.close(); rs = null;
		        pstmt.close(); pstmt = null;
				
				//추출 경로가 존재하지 않을 경우 추출 경로 생성
				cloger.createDirs(m_ExpFolderPath);
				cloger.debug("m_ExpFolderPath "+m_ExpFolderPath); 
			}
			
			//추출 할 파일 경로 설정
			path = m_ExpFolderPath + File.separator + "tmp";
			// The work folder is <export folder>/tmp/<code>. It holds the .sql files and
			// report.jar until they are zipped, and is then deleted.
			cloger.createDirs(path);//추출 경로 존재하지 않을 경우 추출 경로를 생성
			String tmpDir = m_ExpFolderPath + File.separator + "tmp" + File.separator + tmpCode;
			// isSubPath compares canonical paths. A code such as '..', one that climbs out of tmp
			// through separators, or one that resolves to tmp itself is refused before any folder
			// is created.
			if(!isSubPath(path, tmpDir)) {
				path = null;
				throw new Exception("Invalid report code : " + tmpCode);
			}
			path = tmpDir;
			cloger.debug("PATH = "+path); 
			//신규 디렉토리 생성
			cloger.createDirs(path);
			
			// Both lists hold codes joined with "','" so they fit inside an IN ('...') clause. The
			// MTX_FOLDER and MTX_CATEGORY branches fill them and the MTX_AUTHORITY branch reads
			// them, so MTX_AUTHORITY must stay after those two in the table array.
			String folderCodes = "";
			String catsCodes = "";
			//Report정책 정보 테이블 loop (SQL문)
			for(int ii = 0; table.length > ii; ii++) {
				//*읽어들일 SQL 설정	
				if(table[ii].equals("MTX_REPORT")) {
					// MTX_REPORT is dumped first because dataRepository sets m_Folder and m_Path
					// while writing its rows, and report.jar needs both after the loop.
					query = "SELECT	a10.REPORT_CODE,a10.REPORT_NAME,a10.FOLDER_CODE,a10.REPORT_SEQ,a10.REPORT_PATH "
							+ "		,a10.REPORT_SIZE,a10.MODULE_CODE,a10.REPORT_DESC,a10.ACCESS_CNT "
							+ "		,a10.ACCESS_DATE,a10.EXPECT_TIME,a10.ATTRIBUTE1,a10.ATTRIBUTE2 "
							+ "		,a10.OWNER_CODE,a10.MODIFY_CODE,a10.CREATE_DATE,a10.MODIFY_DATE "
							+ "   FROM	MTX_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_FOLDER")) {
					/* 해당 폴더의 상위폴더 추출 org-> top까지 */
					PreparedStatement pstmts = null;
					ResultSet rss = null;
					String folderCode = null;
					
					String squery = "SELECT	FOLDER_CODE, REPORT_NAME, REPORT_DESC, MODULE_CODE "
									+ " FROM	MTX_REPORT "
									+ "	WHERE	REPORT_CODE = ? ";
								
					pstmts = conn.prepareStatement(squery);
					pstmts.setString(1, reportCode);
					
					rss = pstmts.executeQuery();
					// Also sets module, which the META branches compare with 'M0', and reportName
					// and reportDesc, which are later used for the jar name; this only works
					// because MTX_FOLDER comes before those tables in the array.
					if(rss.next()) {
						folderCode = rss.getString(1);//폴더코드
						reportName = rss.getString(2);
						reportDesc = rss.getString(3);
						module = rss.getString(4);
					}
					
					rss.close(); rss = null;
					pstmts.close(); pstmts = null;
					
					//** 폴더정보 추출
					folderCodes = folderCode;
					String sql = "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
					
					// Walks up PARENT_FOLDER_CODE with one query per level and stops at DEFAULT,
					// MYDOCUMENT or MYORG, which are not added. For example, folder F3 with parent
					// F2, whose parent is DEFAULT, gives folderCodes F3','F2, which becomes IN
					// ('F3','F2').
					while(true) {
						pstmts = conn.prepareStatement(sql);
						pstmts.setString(1, folderCode);

						rss = pstmts.executeQuery();
						if(rss.next()) {
							folderCode = Util.ifnull(rss.getString(1));
							if(folderCode.equals("DEFAULT") 
									|| folderCode.equals("MYDOCUMENT") 
									|| folderCode.equals("MYORG")) {
								break;
							} else {
								folderCodes = folderCodes + "','" + folderCode;
							}
						}
						
						rss.close(); rss = null;
						pstmts.close(); pstmts = null;
					}
					
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.FOLDER_CODE,a10.FOLDER_NAME,a10.FOLDER_DEPTH,a10.PARENT_FOLDER_CODE "
							+ "		,a10.FOLDER_SEQ,a10.FOLDER_PATH,a10.OWNER_CODE "
							+ "		,a10.CREATE_DATE,a10.MODIFY_DATE "
							+ "   FROM	MTX_FOLDER a10 "
							+ " WHERE a10.FOLDER_CODE in ('"
							+ folderCodes + "') ";		
							
				}else if(table[ii].equals("MTX_CATS_REPORT")) {
					query = "SELECT	 a10.CATS_CODE, a10.REPORT_CODE, a10.REPORT_SEQ "
							+ "      , a10.CREATE_DATE , a10.MODIFY_DATE "
							+ "   FROM	MTX_CATS_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
							
				}else if(table[ii].equals("MTX_CATEGORY")) {
					/* 해당 보고서의 카테고리 정보 추출 */
					PreparedStatement pstmts = null;
					ResultSet rss = null;
					String catsCode = null;
					String tmp = "";
					
					String[] codes = null;
					
					// All category codes of the report are first collected into a '|'-joined
					// string such as C1|C7, then split back into an array.
					String squery = "SELECT	CATS_CODE "
							+ " FROM	MTX_CATS_REPORT "
							+ "	WHERE	REPORT_CODE = ? ";
								
					pstmts = conn.prepareStatement(squery);
					pstmts.setString(1, reportCode);
					
					rss = pstmts.executeQuery();
					
					int k = 0;
					while(rss.next()) {
						if(k > 0) tmp = tmp + "|";
						tmp = tmp + rss.getString(1);//카테고리코드
						k++;
					}
					
					rss.close(); rss = null;
					pstmts.close(); pstmts = null;
					
					//** 카테고리정보 추출
					if(k > 0) {
						codes = tmp.split("\\|");

						String sql = "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY WHERE CATS_CODE = ? ";
						
						catsCodes = "";
						
						k = 0;
						// For each category, the code itself and every ancestor below DEFAULT are
						// appended, and k advances only when DEFAULT is reached. For example, C7
						// with parent C2, whose parent is DEFAULT, adds C7','C2.
						while(k < codes.length) {
							catsCode = codes[k];
							
							if(k > 0) catsCodes = catsCodes + "','";
							catsCodes = catsCodes + catsCode;
							
							while(true) {
								pstmts = conn.prepareStatement(sql);
								pstmts.setString(1, catsCode);

								rss = pstmts.executeQuery();
								if(rss.next()) {
									catsCode = Util.ifnull(rss.getString(1));
									if(catsCode.equals("DEFAULT")) {
										k++;
										break;
									} else {
										catsCodes = catsCodes + "','" + catsCode;
									}
								}
								
								rss.close(); rss = null;
								pstmts.close(); pstmts = null;
							}
							
						}
						
						//*읽어들일 SQL 설정	
						query = "SELECT	a10.CATS_CODE, a10.CATS_NAME, a10.CATS_DEPTH, a10.PARENT_CATS_CODE "
								+ "		,a10.CATS_SEQ, a10.OWNER_CODE "
								+ "		,a10.CREATE_DATE,a10.MODIFY_DATE "
								+ "   FROM	MTX_CATEGORY a10 "
								+ " WHERE a10.CATS_CODE in ('"
								+ catsCodes + "') ";		
					}

				}else if(table[ii].equals("MTX_AUTHORITY")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.AUTH_SUBJECT_CODE,a10.AUTH_OBJECT_CODE,a10.SUBJECT_CODE,a10.OBJECT_CODE "
							+ "		,a10.AUTHORITY_NO,a10.CREATE_DATE,a10.MODIFY_DATE "
							+ "   FROM	MTX_AUTHORITY a10 "
							+ " WHERE	a10.AUTH_OBJECT_CODE in ('"
							+ reportCode + "','" + folderCodes + "','" + catsCodes + "')";		
							
				}else if(table[ii].equals("MTX_PROPERTY")) {					
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.REPORT_CODE,a10.SHEET_CODE,a10.DBMS_CODE,a10.CONNECTION_CODE "
							+ "		,a10.REPORT_ISACTIVE,a10.SHEET_NAME,SQL_TEXT,XML_TEXT,a10.SP_FLAG "
							+ "		,a10.SP_NAME,a10.REPORT_PATH,a10.REPORT_SIZE,a10.REPORT_TEXT "
							+ "		,a10.ATTRIBUTE1,a10.SQL_START_TIME,a10.SQL_END_TIME,a10.EXEC_TIME "
							+ "		,a10.CREATE_DATE,a10.MODIFY_DATE "
							+ "   FROM	MTX_PROPERTY a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_SERVER")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.SERVER_CODE, a10.SERVER_NAME, a10.SERVER_IPADDR, a10.SERVER_DESC "
							+ "      , a10.CREATE_DATE, a10.MODIFY_DATE "
							+ "   FROM	MTX_SERVER a10 "
							+ " WHERE a10.SERVER_CODE in ( "
							+ "       SELECT SERVER_CODE "
							+ "         FROM MTX_DBMS "
							+ "        WHERE DBMS_CODE in ( "
							+ "              SELECT DBMS_CODE "
							+ "                FROM MTX_PROPERTY "
							+ "               WHERE REPORT_CODE in ('"
							+ reportCode + "') "
							+ "             ) "
							+ "       ) ";		
				}else if(table[ii].equals("MTX_DBMS")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.DBMS_CODE, a10.DBMS_ALIAS_NAME, a10.SERVER_CODE, a10.PRODUCT_NO "
							+ "        , a10.DRIVER_NO, a10.PROVIDER_NO, a10.DBMS_SID, a10.DBMS_UID "
							+ "        , a10.DBMS_OID, a10.DBMS_PWD, a10.DBMS_PORT, a10.DBMS_URL "
							+ "        , a10.DBMS_MIN, a10.DBMS_MAX, a10.DBMS_ISCACHE, a10.DBMS_FAILOVER "
							+ "        , a10.DBMS_PER, a10.DBMS_NAME, a10.CLASS_NAME, a10.CHARSET_FLAG "
							+ "        , a10.CHARSET, a10.CLIENT_CHARSET, a10.DBMS_LANG_FALG, a10.DBMS_LANG_TEXT "
							+ "        , a10.DBMS_TERR_TEXT, a10.DBMS_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 "
							+ "        , a10.OWNER_CODE, a10.CREATE_DATE, a10.MODIFY_DATE "
							+ "   FROM	MTX_DBMS a10 "
							+ " WHERE DBMS_CODE in ( "
							+ "       SELECT DBMS_CODE "
							+ "         FROM MTX_PROPERTY "
							+ "        WHERE REPORT_CODE in ('"
							+ reportCode + "') "
							+ "      ) ";		
				}else if(table[ii].equals("MTX_META_D_FIELD") && module.equals("M0")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.REPORT_CODE, a10.TABLE_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE "
							+ "      , a10.FIELD_NAME, a10.FIELD_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE "
							+ "      , a10.FIELD_POSITION, a10.KEY_POSITION, a10.DATA_TYPE, a10.DATATYPE_DESCRIPTION "
							+ "      , a10.FIELD_LENGTH, a10.FIELD_SCALE, a10.FIELD_PRECISION, a10.NULLABLE "
							+ "      , a10.CHECKED, a10.ORDER_BY, a10.FORMULA, a10.GROUP_FUNCTION "
							+ "   FROM	MTX_META_D_FIELD a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_META_D_LINK") && module.equals("M0")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.REPORT_CODE, a10.LINK_CODE, a10.PARENT_LINK_CODE, a10.LINK_NAME "
							+ "      , a10.LINK_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.FROM_TABLE_CODE "
							+ "      , a10.FROM_FIELD_CODE, a10.TO_TABLE_CODE, a10.TO_FIELD_CODE, a10.OPERATOR_TYPE "
							+ "      , a10.JOIN_TYPE "
							+ "   FROM	MTX_META_D_LINK a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_META_D_TABLE") && module.equals("M0")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.REPORT_CODE, a10.TABLE_CODE, a10.PARENT_TABLE_CODE, a10.TABLE_NAME "
							+ "      , a10.TABLE_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.OWNER_NAME "
							+ "      , a10.CRITERIA, a10.POS_LEFT, a10.POS_TOP, a10.POS_WIDTH "
							+ "      , a10.POS_HEIGHT, a10.COLLAPSED, a10.KEYFOLDER_COLLAPSED, a10.NORMALFOLDER_COLLAPSED "
							+ "      , a10.ALIAS_CUSTOM, a10.DISPLAY_ORDER "
							+ "   FROM	MTX_META_D_TABLE a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_META_R_FIELD") && module.equals("M0")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	a10.REPORT_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE, a10.FIELD_NAME "
							+ "      , a10.DATA_TYPE, a10.FORMULA, a10.ROLLUP_TYPE, a10.FIELD_TYPE "
							+ "      , a10.CATEGORY, a10.FIELD_COMMENTS, a10.SUMMARY_TYPE, a10.GROUP_ORDER "
							+ "      , a10.AFTER_ROLLUP_TYPE, a10.PERIOD_ROLLUP_TYPE, a10.PERIOD_CONVERT_TYPE, a10.FIELD_SEQ "
							+ "   FROM	MTX_META_R_FIELD a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else if(table[ii].equals("MTX_META_REPORT") && module.equals("M0")) {
					//*읽어들일 SQL 설정	
					query = "SELECT	 a10.REPORT_CODE , a10.REPORT_NAME , a10.DBMS_CODE , a10.REPORT_COMMENTS "
							+ "      , a10.CREATE_DATE , a10.MODIFY_DATE "
							+ "   FROM	MTX_META_REPORT a10 "
							+ " WHERE a10.REPORT_CODE in ('"
							+ reportCode + "') ";		
				}else {
					// Tables with no branch here get an empty query and are skipped below; this
					// includes the META tables when module is not M0.
					query = "";
				}

				//*Data구성
				cloger.core("SQL: "+query);
				if(!Util.isEmpty(query)) {
					// Each dump runs the built SQL through the plain Statement, and
					// headerRepository builds the insert template and type list from the result's
					// metadata.
					result = stmt.executeQuery(query);
					meta = result.getMetaData();
					header = this.headerRepository(meta, table[ii]);
					
					sqlpath = path + File.separator + table[ii] + ".sql";
					// Writes <table>.sql into the work folder and returns the number of rows
					// written.
					cnt = this.dataRepository(header, sqlpath, meta, result);
					try{if(meta != null)meta= null;	}catch(Exception e){}
					try{if(result != null)result.close(); result=null;}catch(Exception e){}
					//* 자료가 존재하지 않을 경우 파일 삭제
					if(cnt == 0) {
						// A table with no rows leaves no file in the work folder, so it does not
						// appear in the archive.
						cloger.deleteFile(sqlpath);
					}
					
					//* 암호화 처리 여부 검증 후 암호화 적용
					if(XMatrix.WEB_CONFIGMGTCRYPT && cnt > 0) {
						// With encryption on, MTX_REPORT.sql, for example, is encrypted into
						// MTX_REPORT_ENC.sql and the plain file is removed, so the archive holds
						// only the _ENC file.
						String targetPath = sqlpath.replace(".sql", "_ENC.sql");
						m_Crypt.getEncryptFile(sqlpath, targetPath);
						//* 암호화 된 후 원본 파일 삭제
						cloger.deleteFile(sqlpath);
					}
					cloger.debug(table[ii] + " data ok ");
				}
			}

			//*보고서 파일(m_Folder, m_Path)로 report.jar 생성
			jarpath = path + File.separator + "report.jar";
			// The report file is read from the global report path plus m_Path, which comes from
			// MTX_REPORT's REPORT_PATH column.
			srcpath = XMatrix.PATH_REPORTPATH + File.separator + m_Path;
			cloger.debug("SOURCE Path = " + srcpath + ", JAR PATH = "+jarpath);
			
			file = new File(jarpath);
			// report.jar is written inside the work folder, so the outer archive picks it up
			// together with the .sql files. It is closed before that happens.
			output = new ZipArchiveOutputStream(file);
			output.setEncoding("utf-8");
			// backupReportFile logs its own errors and does not throw them, so report.jar is still
			// closed and kept even when the report file cannot be read.
			this.backupReportFile(output, m_Folder, srcpath);
			
			//* 사용한 메모리 제거 및 stream닫기
			try{if(file != null)file = null;	}catch(Exception e){}
			try{if(output != null)output.close(); output=null;}catch(Exception e){}
			
			//*형상 운영관리 설정의 파일명 글자수에 따른 파일명 제한
			cloger.debug("Configuration Management  : "+XMatrix.WEB_CONFIGMGT+", JAR file length :  "+XMatrix.WEB_CONFIGMGTLEN);
			String tmpPath = null;
			String tmpName = null;
			//파일명 규칙(1:ReportCode, 2:ReportName, 3:ReportDesc)
			switch(m_ExpNameRule) {
				// Each case picks a base name and cuts it to WEB_CONFIGMGTLEN characters when that
				// limit is positive. For example, code 'REPORT_000123' with limit 10 gives
				// 'REPORT_000.jar'.
				case 1://ReportCode
					//Export할 파일명이 형상 운영관리 설정에서 설정된 파일명 글자수 만큼 자름.
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportCode.length() > XMatrix.WEB_CONFIGMGTLEN) {
						tmpName = reportCode.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}else {
						tmpName = reportCode;
					}
					tmpPath = tmpName + ".jar";
				break;
				case 2://ReportName
					// Spaces become underscores before the name is cut; for example 'Sales Summary
					// 2' with limit 10 gives 'Sales_Summ.jar'.
					reportName = reportName.replace(" ", "_");
					//Export할 파일명이 형상 운영관리 설정에서 설정된 파일명 글자수 만큼 자름.
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN) {
						tmpName = reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}else {
						tmpName = reportName;
					}
					tmpPath = tmpName + ".jar";
				break;
				case 3://ReportDesc
					// An empty description falls back to the report name, which is handled the
					// same way as in case 2.
					if(Util.isEmpty(reportDesc)) {
						reportName = reportName.replace(" ", "_");
						//Export할 파일명이 형상 운영관리 설정에서 설정된 파일명 글자수 만큼 자름.
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN) {
							tmpName = reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
						}else {
							tmpName = reportName;
						}
						tmpPath = tmpName + ".jar";
					}else {
						reportDesc = reportDesc.replace(" ", "_");
						//Export할 파일명이 형상 운영관리 설정에서 설정된 파일명 글자수 만큼 자름.
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN) {
							tmpName = reportDesc.substring(0, XMatrix.WEB_CONFIGMGTLEN);
						}else {
							tmpName = reportDesc;
						}
						tmpPath = tmpName + ".jar";
					}
				break;
				// Any other rule value names the jar after the report code, as in case 1.
				default:
					//Export할 파일명이 형상 운영관리 설정에서 설정된 파일명 글자수 만큼 자름.
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportCode.length() > XMatrix.WEB_CONFIGMGTLEN) {
						tmpName = reportCode.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}else {
						tmpName = reportCode;
					}
					tmpPath = tmpName + ".jar";
			}
			
			//* 선택되어진 보고서에 대한 jar파일
			jarpath = m_ExpFolderPath + File.separator + tmpPath;
			// The file name comes from report data, so it must resolve strictly inside the export
			// folder; for example, a description starting with '../' is refused.
			if(!isSubPath(m_ExpFolderPath, jarpath)) throw new Exception("Invalid export file name : " + tmpPath);
			cloger.debug("outer 형상관리 JAR 파일명: "+jarpath); 
			cloger.debug("ROOT Path: "+path);
			file = new File(jarpath);
			output = new ZipArchiveOutputStream(file);
			output.setEncoding("utf-8");
			// The outer jar gets every plain file in the work folder as a top-level entry: the
			// .sql or _ENC.sql files and report.jar.
			this.backupReportData(output, path);
			
			//* 사용한 메모리 제거 및 stream닫기
			try{if(file != null)file = null;	}catch(Exception e){}
			// Closing completes the zip on disk; the work folder is deleted right after, which
			// leaves only the outer jar.
			try{if(output != null)output.close(); output=null;}catch(Exception e){}
			
			//* 보고서 추출하기 위해 생성된 폴더 삭제
			this.deletePath(path);
				
			String workFlag = "w";	
			String oldPath = null;
			String oldName = null;
			//* 지역분산 ftp또는 sftp처리
			if(XMatrix.WEB_DOUBLEARCH == 3) {
				//*FTP처리
				cloger.debug("Target Path = " + jarpath);
				// When WEB_DOUBLEARCH is 3 the jar is sent by FTP, and when it is 4 it is sent by
				// SFTP, under the name tmpPath. Any other value keeps the jar only locally.
				if(!m_Ftp.doFtp2(jarpath, "", tmpPath)) {//Export한 jar를 ftp로 서버에 전송 (등록)
					//*생성된 파일 삭제
					if(XMatrix.DEBUG < 3) cloger.deleteFile(jarpath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			} else if(XMatrix.WEB_DOUBLEARCH == 4) {
				//*sftp처리
				cloger.debug("Target Path = " + jarpath);
				if(!m_Ftp.doSFtp(jarpath, "", tmpPath)) {//Export한 jar를 sftp로 서버에 전송 (등록)
					//*생성된 파일 삭제
					if(XMatrix.DEBUG < 3) cloger.deleteFile(jarpath);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
				
				//*수정시 서버에 남아있는 기존 파일 삭제
				if(workFlag.equals("U")) m_SFtp.doSFtpRM(oldPath, oldName);
			}
			
	        // The method only ever returns true; every failure is thrown instead of returning
	        // false.
	        ErrorMessage = "";
			return true;
		}catch(Exception e) {
			// A failure is logged, the work folder is removed, and the error is rethrown with its
			// prefixed message also stored in ErrorMessage.
			ErrorMessage = "Export Error \n " + e.getMessage();//에러메세지
			cloger.error(e);
			
			// Cleanup errors are swallowed so the caller sees the original failure; path can still
			// be null here if the failure happened before the work folder was chosen.
			try{this.deletePath(path);}catch(Exception se){}//* 생성된 임시 폴더 모두 삭제
			throw new Exception(ErrorMessage);
		}finally {
			try{if(file != null)file = null;	}catch(Exception e){}
			try{if(files != null)files = null;	}catch(Exception e){}
			try{if(meta != null)meta= null;	}catch(Exception e){}
			// Closes whichever lookup results, statements, dump result and connection are still
			// open, each in its own guard so one failed close does not skip the rest.
			try{if(rs != null)rs.close(); result=null;}catch(Exception e){}
			try{if(pstmt != null)pstmt.close(); pstmt=null;}catch(Exception e){}
			try{if(result != null)result.close(); result=null;}catch(Exception e){}
			try{if(stmt != null)stmt.close(); stmt=null;}catch(Exception e){}
			try{if(conn != null)conn.close(); conn=null;}catch(Exception e){}
		}
	}
	
	
	/**********************************************************************************
	******* 함 수 명: headerRepository
	******* 인    자: 
	******* 리 턴 값: String 
	******* 기    능: 보고서 Header 테이블 정보를 읽어들여서 export한다
	**********************************************************************************/
	protected String headerRepository(ResultSetMetaData meta, String tablename) throws Exception { 
		// Returns the insert template and the column type list joined by '<@r@>'. For example,
		// table MTX_X with CODE (VARCHAR) and SEQ (INTEGER) gives insert into MTX_X (CODE,SEQ)
		// values (?,?)<@r@>string<@t@>int.
		cloger.debug("CMExecuteDAO.headerRepository start! ");

		String header = null;
		String value = null;
		String type = null;
		try {
			//* 1. insert into table name (.....)
			header = "insert into "+tablename + " (";
			value = ") values (";//value : values (?,?,?,?)
			type = "";//type : 자료 형식 

			//* 2. column name, type 설정
			//*데이터베이스의 TYPE별 입력
			for(int ii = 1; meta.getColumnCount() >= ii; ii++) {
				// Column 1 gets no leading comma or '<@t@>', so n columns give exactly n names, n
				// '?' marks and n type words.
				if(ii == 1) {
					header += meta.getColumnName( ii );//데이터베이스 MetaData로부터  Column명을 가져옴.
					value += "?";
				}else {
					header += "," + meta.getColumnName( ii );
					value += ",?";
				}
				
				// SQL types fold into six words: clob, char, string, int, timestamp, and blob for
				// anything not listed, such as binary types.
				switch(meta.getColumnType( ii )) {
				case java.sql.Types.CLOB:
				case java.sql.Types.NCLOB:
				case java.sql.Types.LONGNVARCHAR:
				case java.sql.Types.LONGVARCHAR:
					if(ii == 1) {
						type += "clob";				
					}else {
						type += "<@t@>clob";				
					}
					break;
				case java.sql.Types.CHAR:
				case java.sql.Types.NCHAR:
					if(ii == 1) {
						type += "char";				
					}else {
						type += "<@t@>char";				
					}
					break;
				case java.sql.Types.VARCHAR:
				case java.sql.Types.NVARCHAR:
				case java.sql.Types.ROWID:
				case java.sql.Types.BIT:
				case java.sql.Types.BOOLEAN:
				case java.sql.Types.NULL:
				case java.sql.Types.OTHER:
					if(ii == 1) {
						type += "string";				
					}else {
						type += "<@t@>string";				
					}
					break;
				case java.sql.Types.INTEGER:
				case java.sql.Types.NUMERIC:
				case java.sql.Types.DECIMAL:
				case java.sql.Types.BIGINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.TINYINT:
				case java.sql.Types.REAL:
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:
					if(ii == 1) {
						type += "int";				
					}else {
						type += "<@t@>int";				
					}
					break;
				case 9:
				case java.sql.Types.DATE:
				case java.sql.Types.TIME:
				case java.sql.Types.TIMESTAMP:
					if(ii == 1) {
						type += "timestamp";									
					}else {
						type += "<@t@>timestamp";									
					}
					break;
				default:
					if(ii == 1) {
						type += "blob";				
					}else {
						type += "<@t@>blob";				
					}
					break;
				}
			}
			
			return header + value + ")" 
					+  "<@r@>"
					+ type;
			
		}catch(Exception e) {
			cloger.error(e);
			// Errors are logged and rethrown so that backupReport aborts the export.
			throw e;
		}
	}
	
	/**********************************************************************************
	******* 함 수 명: dataRepository
	******* 인    자: 
	******* 리 턴 값: int 
	******* 기    능: 보고서 레코드 정보를 읽어들여서 export한다
	**********************************************************************************/
	protected int dataRepository(String header, String path, ResultSetMetaData meta, ResultSet result) throws Exception { 
		cloger.debug("CMExportDAO.dataRepository start! ");
		FileOutputStream fos = null;
		StringBuffer buffer = new StringBuffer();
		String value = null;
		int cnt = 0;
		try {
			//* 1. File Open
			fos = new FileOutputStream(path);
			//* 2. 데이터 순차적으로 Write
			int jj = 0;//처리한 레코드 수 (버퍼 기록 시점 판단용)
			// Each row becomes one record: column values joined by '<@t@>' and ended with '<@r@>',
			// with '<@n@>' written for nulls in the cases below.
			while(result.next()) {//*데이터 write
				value = "";
				//*데이터베이스의 NULL처리
				for(int ii = 1; meta.getColumnCount() >= ii; ii++) {
					if(ii != 1) value += "<@t@>";
					//* 폴더 명, 보고서 명, 보고서 설명, 보고서 코드 조회 및 설정
					if(path.indexOf("MTX_REPORT") >= 0) {
						// For MTX_REPORT dumps, each row also fills the report fields. FOLDER_CODE
						// sets m_Folder only while it is empty, and REPORT_PATH, which comes after
						// FOLDER_CODE in the MTX_REPORT query, then replaces m_Folder with
						// Util.extractPath(m_Path).
						if(meta.getColumnName( ii ).toUpperCase().equals("FOLDER_CODE")) {
							if(Util.isEmpty(m_Folder)) m_Folder = result.getString(ii);
						}else if(meta.getColumnName( ii ).toUpperCase().equals("REPORT_PATH")) {
							// Forward slashes become the platform separator before extractPath
							// runs, so on Windows 'sales/r1.xml' becomes 'sales\r1.xml'.
							m_Path = result.getString(ii);
							m_Path = m_Path.replace('/', File.separatorChar);
							m_Folder = Util.extractPath(m_Path);
						}else if(meta.getColumnName( ii ).toUpperCase().equals("REPORT_CODE")) {
							m_Code = result.getString(ii);
						}else if(meta.getColumnName( ii ).toUpperCase().equals("REPORT_NAME")) {
							m_Name = result.getString(ii);
							if(!Util.isEmpty(m_Name)) {
								// Spaces and then slashes are removed, so 'Q1 / Sales' becomes
								// 'Q1Sales'.
								m_Name = m_Name.replaceAll(" ", "");
								if(m_Name.indexOf("/") >= 0) m_Name = m_Name.replaceAll("/", "");
							}
						}else if(meta.getColumnName( ii ).toUpperCase().equals("REPORT_DESC")) {
							m_Desc = result.getString(ii);
							if(!Util.isEmpty(m_Desc)) {
								m_Desc = m_Desc.replaceAll(" ", "");
								if(m_Desc.indexOf("/") >= 0) m_Desc = m_Desc.replaceAll("/", "");
							}
						}
					}
					//* 자료 Type별 NULL값 설정
					switch(meta.getColumnType( ii )) {
					case java.sql.Types.VARCHAR:
					case java.sql.Types.NVARCHAR:
					case java.sql.Types.LONGNVARCHAR:
					case java.sql.Types.LONGVARCHAR:
					case java.sql.Types.CHAR:
					case java.sql.Types.NCHAR:
					case java.sql.Types.CLOB:
					case java.sql.Types.NCLOB:
					case java.sql.Types.ROWID:
					case java.sql.Types.BIT:
					case java.sql.Types.BOOLEAN:
					case java.sql.Types.NULL:
					case java.sql.Types.OTHER:
						// Text-like types write the getString value, or '<@n@>' for SQL null.
						value += (result.getString(ii) == null) ? "<@n@>" : result.getString(ii);
						break;
					case java.sql.Types.SMALLINT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.BIGINT:
					case java.sql.Types.TINYINT:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.NUMERIC:
						// Integer and decimal types check for null with getObject and then write
						// the driver's getString text.
						value += (result.getObject(ii) == null) ? "<@n@>" : result.getString(ii);
						break;
					// Type codes 100 and 101 are written through getDouble, so the text takes
					// Java's double form, for example 2.0 rather than 2.
					case 100:
					case 101:
						if(result.getObject(ii) == null) value += "<@n@>";
						else value += result.getDouble(ii);
						break;
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
						if(result.getObject(ii) == null) {
							value += "<@n@>";
						}else {
							// Floating types with a positive scale go through getDouble, for
							// example 1.5; with scale 0 the driver's string is kept.
							if(meta.getScale( ii ) > 0) {//Scale 0 초과일 때 실수 처리
								value += result.getDouble(ii);
							}else {
								value += result.getString(ii);
							}
						}
						break;
					case 9:
					case java.sql.Types.DATE:
						// A null DATE is not written as '<@n@>'. It gets the value of
						// cloger.getDate for an 8-digit pattern, while a non-null value is
						// formatted as yyyyMMdd.
						value += (result.getObject(ii) != null) ? dtformat.format(result.getTimestamp(ii)) : cloger.getDate("YYYYMMDD");
						break;
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
						// TIME and TIMESTAMP use yyyyMMddHHmmss, and a null likewise becomes
						// cloger.getDate's value for the matching pattern.
						value += (result.getObject(ii) != null) ? sdformat.format(result.getTimestamp(ii)) : cloger.getDate("YYYYMMDDHH24MISS");
						break;
					default://else
						// Any other type, binary columns included, is always written as '<@n@>',
						// so its content does not reach the file.
						value += "<@n@>";
						break;
					}
				}
				
				buffer.append(value + "<@r@>");

				//buffer내 보고서 자료 2000건씩 모을 때마다 File에 write
				if(jj > 0 && jj%2000 == 0) {					
					// jj is tested before it is incremented, so the buffer is flushed after the
					// 2001st row, then after every further 2000 rows. getBytes uses the platform
					// default charset.
					fos.write(buffer.toString().getBytes());
					buffer.setLength(0);//buffer 초기화
				}
				
				cnt++;
				jj++;
			}
			// Rows left in the buffer are written at the end. With no rows at all, the file is
			// closed and deleted so no empty file remains.
			if(cnt > 0) {
				//* 3. 버퍼에 남은 자료를 File에 write
				if(buffer.length() > 0) {					
					fos.write(buffer.toString().getBytes());
					//* 버퍼 초기화
					buffer.setLength(0);
				}
			}else {
				//* 4. File Close
				fos.flush();		
				fos.close();
				//* 5. 기록한 자료가 없을 경우 파일 삭제
				cloger.deleteFile(path);
			}
			
			cloger.debug("ResultSet Count = "+cnt);
			
			// The count lets backupReport remove empty tables and skip encrypting them.
			return cnt;
		}catch(Exception e) {
			cloger.error(e);
			throw e;
		}finally {
			try{if(fos != null)fos.close(); fos=null;}catch(Exception e){}
			try{if(buffer != null)buffer = null;	}catch(Exception e){}
		}
	}	

	/**********************************************************************************
	******* 함 수 명: backupReportData
	******* 인    자: 
	******* 리 턴 값: 
	******* 기    능: 하나의 Jar 보고서 자료 파일을 Export
	**********************************************************************************/
	protected void backupReportData(ZipArchiveOutputStream output, String sourcepath) { 
		cloger.debug("CMExecuteDAO.backupReportData start! ");
		ZipArchiveEntry entry = null;
		InputStream is = null;
		String subpath = null;
		File file = null;
		File[] files = null;
		File subfile = null;
		byte[] arr = null;
		int len = 0;
		int total = 0;
		
		try {
	        //* 1. source path파일확인
			file = new File(sourcepath);
			// Only the direct children of the folder are read and subfolders are skipped, so
			// entries have bare file names. If sourcepath is not a folder, listFiles gives null
			// and the resulting exception is only logged.
			files = file.listFiles();
			
	        //* 2. output으로 기록 
			for(int ii = 0; files.length > ii; ii++) {
				subfile = files[ii];
				//폴더 제외, 파일명만 기록
				if(!subfile.isDirectory()) {
					subpath = subfile.getName();
					entry = new ZipArchiveEntry(subpath);
					output.putArchiveEntry(entry);
					
					//input stream 설정
					is = new FileInputStream(subfile);
					// The buffer is sized to the whole file, so a file is usually copied in one
					// read. An empty file gives a zero-length buffer, read returns 0, and the
					// entry stays empty.
					total = (int)subfile.length();
					//*byte 배열설정
					arr = new byte[total];
					while((len = is.read(arr)) > 0) {
						output.write(arr, 0, len);//기록
					}
					
					output.closeArchiveEntry();
					
					try{if(is != null)is.close(); is=null;}catch(Exception e){}
				}
			}
		}catch(Exception e) {
			// Errors are logged but not thrown, so backupReport continues and closes whatever was
			// written.
			cloger.error(e);
		}finally {
			try{if(is != null)is.close(); is=null;}catch(Exception e){}
			try{if(subfile != null)subfile = null;	}catch(Exception e){}
			try{if(file != null)file = null;	}catch(Exception e){}
			try{if(files != null)files = null;	}catch(Exception e){}
		}
	}

	/**********************************************************************************
	******* 함 수 명: backupReportFile
	******* 인    자: 
	******* 리 턴 값: 
	******* 기    능: 하나의 Jar에 보고서 파일을 Export
	**********************************************************************************/
	protected void backupReportFile(ZipArchiveOutputStream output, String folder, String sourcepath) { 
		cloger.debug("CMExecuteDAO.backupReportFile start! ");
		ZipArchiveEntry entry = null;
		InputStream is = null;
		File file = null;
		byte[] arr = null;
		int len = 0;
		int total = 0;
		try {
	        //* 1. source path파일확인
			file = new File(sourcepath);//보고서 파일
			
	        //* 2. output으로 기록 
			//폴더명만 기록
			entry = new ZipArchiveEntry(folder + File.separator);
			// A directory entry for the folder is written first, then the file under it. For
			// example, folder 'sales' and file r1.xml give the entries 'sales/' and 'sales/r1.xml'
			// when the separator is '/'.
			output.putArchiveEntry(entry);
			
			output.closeArchiveEntry();
			
			//폴더명/보고서 파일명 기록
			entry = new ZipArchiveEntry(folder + File.separator + file.getName());
			output.putArchiveEntry(entry);
			
			//input stream 설정
			is = new FileInputStream(file);
			// Uses the same one-buffer copy as backupReportData; the file length is logged for
			// tracing.
			total = (int)file.length();cloger.debug("backupReportFile: total = "+total);
			//* byte 배열설정
			arr = new byte[total];
			while((len = is.read(arr)) > 0) {
				cloger.debug("backupReportFile: len = "+len);
				output.write(arr, 0, len);//기록
			}
			
			output.closeArchiveEntry();

		}catch(Exception e) {
			// A failure such as a missing report file is only logged; backupReport then closes
			// report.jar with whatever entries were written.
			cloger.error(e);
		}finally {
			try{if(is != null)is.close(); is=null;}catch(Exception e){}
			try{if(file != null)file = null;	}catch(Exception e){}
		}
	}

	/**
	 * Returns true only when target, after getCanonicalFile resolves '.', '..' and links, lies
	 * strictly under base; equal paths give false.
	 */
	private static boolean isSubPath(String base, String target) throws IOException {
		File baseDir = new File(base).getCanonicalFile();
		File targetFile = new File(target).getCanonicalFile();
		// Path.startsWith compares whole name elements, so /exp/tmp2 does not count as being under
		// /exp/tmp.
		return !targetFile.equals(baseDir) && targetFile.toPath().startsWith(baseDir.toPath());
	}

	/**********************************************************************************
	******* 함 수 명: deletePath
	******* 인    자: String path
	******* 리 턴 값: 
	******* 기    능: 보고서 Export시 생성된 폴더를 삭제
	**********************************************************************************/
	protected void deletePath(String path) throws Exception {
		cloger.debug("CMExecuteDAO.deletePath start! ");
		File file = null;
		File[] files = null;
		try {
			// Deletes one level deep, removing the entries first and then the folder itself last.
			// A missing folder makes listFiles return null, and the exception is printed and
			// rethrown.
			file = new File(path);
			files = file.listFiles();
			//* 하위 파일 차례로 삭제
			for(int ii = 0; files.length > ii; ii++) {
				// A subfolder goes through deleteFile and is then deleted. File.delete removes a
				// directory only when it is empty, and the returned booleans are not checked.
				if(files[ii].isDirectory()) {
					this.deleteFile(files[ii].getAbsoluteFile().getPath());
				}
				files[ii].delete();
			}
			//* 현재 폴더 삭제
			file.delete();
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**********************************************************************************
	******* 함 수 명: deleteFile
	******* 인    자: String path
	******* 리 턴 값: 
	******* 기    능: path파일을 삭제
	**********************************************************************************/
	protected void deleteFile(String path) throws Exception {
		cloger.debug("CMExecuteDAO.deleteFile start! ");
		try {
			File file = null;
			file = new File(path);
			//* 파일이 존재할 경우 삭제
			if(file.exists()) {
				// Deletes only a path that exists; a missing path is left alone without an error.
				file.delete();
			}
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
