/*
 * Exports one report's repository rows and its report file into a jar archive, and can send that
 * jar to another server. The constructor trims the object name and runs Initialize, which reads
 * the matrix.cmload bundle through setValue and then fills in defaults. backupReport finds the
 * report code and picks an export folder. It writes one delimited .sql file per table into a
 * staging folder through headerRepository and dataRepository, then zips the report file and those
 * data files with backupReportFile and backupReportData. dataRepository sets m_Folder and m_Path
 * while it exports MTX_REPORT, and the jar step reads them later, so MTX_REPORT has to be exported
 * first.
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
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class CMExportByShellDAO {


	/**
	 * Set to an empty string after a successful Initialize or backupReport; otherwise it holds the
	 * last failure text. Initialize does not throw, so this field is its only sign of failure.
	 */
	protected String                   ErrorMessage = null;
	/**
	 * Shared by every instance: the logger, FTP sender, SFTP helper and message lookup are static,
	 * so all exports use the same objects.
	 */
	protected static CLoger            cloger       = new CLoger(); 
	protected        Generator         m_Generator  = new Generator();
	protected        Crypt             m_Crypt      = new Crypt();
	static           FtpMessage        m_Ftp        = new FtpMessage();
	static           CMUtil            m_SFtp       = new CMUtil();
	static           Message           m_Message    = new Message();
	
	/**
	 * 객체 코드.(Configuratioin name)
	 */
	protected        String           m_Object          = null;
	/**
	 * 설정 유형
	 */
	protected        int              m_SID             = 0;
	protected        String           m_IPADDR          = null;
	/**
	 * 업로드 파일 위치
	 */
	protected        String           m_SrcPath         = null;
	/**
	 * 대상 루트 위치
	 */
	protected        String           m_ReportPath      = null;
    /**
     * 대상 위치
     */
	protected        String           m_TargetPath      = null;
	/**
	 * 임시 업로드 파일 위치
	 */
	protected        String           m_TempPath        = null;
	/**
	 * 환경 위치
	 */
	protected        String           m_CmPath          = null;
	/**
	 * 폴더정보 포함 여부
	 */
	protected        boolean          m_WithFolder      = true;
	/**
	 * Authority    수행 여부 
	 */
	protected        boolean          m_Auth            = false;
	/**
	 * 접속정보     수행 여부 
	 */
	protected        boolean          m_Dbms            = false;
	/**
	 * 화면 history 수행 여부
	 */
	protected        boolean          m_History         = false;
	/**
	 * URL 
	 */
	protected        String           m_URL             = null;
	/**
	 * URL 인코딩
	 */
	protected        String           m_CharSet         = null;
	/**
	 * Formats used by dataRepository: 14 digits for TIMESTAMP and TIME values, and 8 digits for
	 * DATE values.
	 */
	protected        SimpleDateFormat sdformat          = new SimpleDateFormat("yyyyMMddHHmmss");
	protected        SimpleDateFormat dtformat          = new SimpleDateFormat("yyyyMMdd");
	/**
	 * m_Folder and m_Path are filled by dataRepository from the MTX_REPORT row, and backupReport
	 * reads them to find the report file and to name its folder inside report.jar.
	 */
	protected        String           m_Folder          = null;
	protected        String           m_Path            = null;
	protected        String           m_Name            = null;
	protected        String           m_Desc            = null;
	protected        String           m_Code            = null;
	protected        String           m_JarPath         = null;
	/*
	 * export
	 */	
	protected        String           m_ExpPath         =  null;
	/**
	 * Chooses which MTX_REPORT column the object name is matched against and which value names the
	 * jar: 1 is the code, 2 the name, 3 the description. Any other value names the jar after the
	 * code.
	 */
	protected        int              m_ExpNameRule     = 0;
	/**
	 * D puts the jar directly under m_ExpPath; T looks up a subfolder name in the table described
	 * by m_ExtFolderSchema.
	 */
	protected        String           m_ExpFolderRule   = null;
	/**
	 * Number of leading characters of the matched value that are used as the key for the T folder
	 * lookup.
	 */
	protected        int              m_ExpFolderName   = 0;
	/**
	 * Pipe-separated table|key column|value column, used to build the T folder lookup query.
	 */
	protected        String           m_ExtFolderSchema = null;
	/**
	 * Resolved export directory, computed in backupReport from the folder rule.
	 */
	protected        String           m_ExpFolderPath   = null;
	/**
	 * Environment class
	 */
	protected static ResourceBundle  m_Cmload                = null;




	/**
	*@category  Export Data Module
	*@param object : report object name
	*@param ipaddr : client ip address
	*/

	public CMExportByShellDAO(String object, String ipaddr) {
        
        //----------------------------------------------------------------------------- 
        // 1. Start
		//----------------------------------------------------------------------------- 
		if(object != null){
			// Trimmed so that stray spaces do not break the exact REPORT_CODE, REPORT_NAME or
			// REPORT_DESC match in backupReport.
			object = object.trim();	
		}
		m_Object = object;
		m_IPADDR = ipaddr;
 		// backupReport relies on the export paths and rules that Initialize loads and defaults, so
 		// it runs here.
 		Initialize();
	}

	 /**
	 * Configuration manager Initialize
	 * @category   Configuration manager Initialize
	 */
	private void Initialize(){
		
		Enumeration<String> enums  = null;
		String              keys   = null;
		String              value  = null;
		String              temp   = null;
		
		cloger.info("CMLoadExportDAO Initialize start! ");

		try{

			// Looks up matrix.cmload on the classpath; a missing bundle ends up in the catch below
			// and only sets ErrorMessage.
			m_Cmload = ResourceBundle.getBundle("matrix.cmload");
 
			enums = m_Cmload.getKeys();
            while (enums.hasMoreElements()) {
				temp = enums.nextElement();
				
				if(Util.isEmpty(temp)){ continue; }
				// Keys that contain ## are treated as commented out and skipped.
				if(temp.indexOf("##") >= 0){ continue; }
                               
				// The trimmed, lowercased key is used both for getString and for the setValue
				// dispatch, which compares against lowercase key names.
				keys = temp.trim().toLowerCase();
				if(Util.isEmpty(keys)){ continue; }          
				
				temp = m_Cmload.getString(keys);
                // A ## inside a value starts a trailing remark. The text before it is kept, minus
                // the one character just before the ##, then quotes are removed and the rest is
                // trimmed. For example, 300 ## note becomes 300.
                if(temp.indexOf("##") >= 0){
	                value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"", "").trim();
				}
				else{
					value = temp.replaceAll("\"", "").trim();
				}
				
				// Empty values are skipped, so the field keeps its initial value or gets the
				// fallback applied below.
				if(Util.isEmpty(value)){ continue; }

				setValue(keys, value);				
				
			}

			// The defaults below each run only when the bundle left the field unset.
			if(m_SID == 0){
				m_SID = 300;
			}	

			// m_ReportPath is settled first because the m_SrcPath and m_TempPath defaults build on
			// it. For a report path of /data they become /data/cm/upload/src and
			// /data/cm/upload/src/tmp, using the platform separator.
			if(Util.isEmptynull(XMatrix.PATH_REPORTPATH)){
				m_ReportPath = m_TargetPath;
			}
			else{
				m_ReportPath = XMatrix.PATH_REPORTPATH;
			}

			if(m_SrcPath == null){
				m_SrcPath = m_ReportPath+File.separator+"cm"+File.separator+"upload"+File.separator+"src";
			}  
			if(m_TargetPath == null){
				m_TargetPath = m_ReportPath;
			}

			if(m_TempPath == null){
				m_TempPath = m_SrcPath+File.separator+"tmp";
			}
			
			if(Util.isEmpty(m_URL)){
				// The agent URL is derived from the download URL by replacing Download with Agent.
				m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download","Agent");
			}
 
			if(m_CharSet == null){
				m_CharSet = "UTF-8";
			}
			
			// With no cmexport.namerule, the name rule comes from XMatrix.WEB_CONFIGMGT.
			if(m_ExpNameRule == 0){
				m_ExpNameRule = XMatrix.WEB_CONFIGMGT;
			}
			// The export root defaults to XMatrix.PATH_REPORTPATH itself, not to m_ReportPath.
			if(Util.isEmptynull(m_ExpPath)){
				m_ExpPath = XMatrix.PATH_REPORTPATH;
			}
			if(Util.isEmptynull(m_ExpFolderRule)){
				m_ExpFolderRule = "D";
			}	
			// With the T rule, the defaults take the first 3 characters of the matched value, look
			// them up as REPORT_CODE in MTX_REPORT, and use FOLDER_CODE as the subfolder name.
			if(m_ExpFolderName == 0){
				m_ExpFolderName = 3;
			}	
			if(Util.isEmptynull(m_ExtFolderSchema)){
				m_ExtFolderSchema = "MTX_REPORT|REPORT_CODE|FOLDER_CODE";
			}			
			
			// Settings are written to the log only when XMatrix.DEBUG is above 2.
			if(XMatrix.DEBUG > 2){
				cloger.debug("Starting  initialize .. ");
				cloger.debug("Configuration Load type = "+m_SID);
				cloger.debug("Report Path = "+m_ReportPath);
				cloger.debug("Source file Path = "+m_SrcPath);
				cloger.debug("Target Path = "+m_TargetPath);
				cloger.debug("Folder path contain = "+m_WithFolder);
				cloger.debug("Authority Information = "+m_Auth);
				cloger.debug("DB Connection Information = "+m_Dbms);
				cloger.debug("Configuration Management history = "+m_History);
				cloger.debug("URL Connection = "+m_URL);
				cloger.debug("URL CharacterSet Encofing = "+m_CharSet);
				cloger.debug("Export default path = "+m_ExpPath);
				cloger.debug("Export namming rule = "+m_ExpNameRule);
				cloger.debug("Export folder path = "+m_ExpFolderRule);
				cloger.debug("Export folder name = "+m_ExpFolderName);
				cloger.debug("Export Schema table,column  = "+m_ExtFolderSchema);
			}
			ErrorMessage = "";
		}
		catch(Exception error){
			// The error is not rethrown; callers have to check ErrorMessage to learn that loading
			// failed.
			cloger.debug("AgentDAO Initialize Error   "+error.getMessage());
			
			ErrorMessage = error.getMessage();
		}
	}

	 /**
	 * Configuration value set
	 * @category   Configuration value set
	 * @param		keys	String key
	 * @param		value	String value
	 */
	protected void setValue(String keys, String value){

		
		// Maps one bundle key to its field and ignores unknown keys. Integer keys go through
		// Integer.parseInt, so a non-numeric value throws, which ends Initialize's loop through
		// its catch.
		if("cmload.sid".equals(keys)){
			m_SID = Integer.parseInt(value);
		}
		else if("cmload.srcpath".equals(keys)){
			m_SrcPath = value;
		}
		else if("cmload.targetpath".equals(keys)){
			m_TargetPath = value;
		}
		else if("cmload.folder".equals(keys)){
			// Boolean.valueOf gives true only for the text true in any letter case; any other text
			// gives false.
			m_WithFolder = Boolean.valueOf(Util.ifnull(value, "true"));
		}
		else if("cmload.auth".equals(keys)){
			m_Auth = Boolean.valueOf(Util.ifnull(value, "false"));
		}
		else if("cmload.dbms".equals(keys)){
			m_Dbms = Boolean.valueOf(Util.ifnull(value, "false"));
		}
		else if("cmload.history".equals(keys)){
			m_History = Boolean.valueOf(Util.ifnull(value, "false"));
		}
		else if("cmload.url".equals(keys)){
			m_URL = value;
		}
		else if("cmload.charset".equals(keys)){
			m_CharSet = value;
		}
		else if("cmexport.path".equals(keys)){
			m_ExpPath = value;
		}
		else if("cmexport.namerule".equals(keys)){
			m_ExpNameRule = Integer.parseInt(value);
		}
		else if("cmexport.fldrule".equals(keys)){
			m_ExpFolderRule = value;
		}
		else if("cmexport.fldname".equals(keys)){
			m_ExpFolderName = Integer.parseInt(value);
		}
		else if("cmexport.fldschema".equals(keys)){
			m_ExtFolderSchema = value;
		}
		
	}


	/**
	 * Runs the whole export and returns true. On any failure it logs the error, removes the
	 * staging folder and throws an Exception carrying ErrorMessage, so it never returns false.
	 */
	protected boolean backupReport() throws Exception {
		
		ZipArchiveOutputStream output       = null;
		ResultSetMetaData      meta         = null;
		Connection             connect      = null;
        Statement              stmt         = null;
        ResultSet              result       = null;
		PreparedStatement      pstmt        = null;
		ResultSet              rs           = null;
		String                 header       = null;
		String                 path         = null;
		String                 srcpath      = null;
		String                 sqlpath      = null;
		String                 jarpath      = null;
		File[]                 files        = null;
		File                   file         = null;
		String                 module       = null;
		String                 query        = null;
		String                 reportName   = null;
		String                 reportDesc   = null;
		String                 reportCode   = null;


		try{

			/*
			*Static table create
			*/		
			
			String[]       table        = {
                "MTX_REPORT",
                "MTX_FOLDER",
                "MTX_CATS_REPORT",
                "MTX_CATEGORY",
                "MTX_AUTHORITY",
                "MTX_PROPERTY",
                "MTX_META_D_FIELD",
                "MTX_META_D_LINK",
                "MTX_META_D_TABLE",
                "MTX_META_R_FIELD",
                "MTX_META_REPORT",
                "MTX_SERVER",
                "MTX_DBMS"
            };

			// One default connection serves every query in the export and is closed in the finally
			// block.
			connect = m_Generator.getConnectionDefault();
			stmt    = connect.createStatement();

			String             tmpCode   = null;
			// A .jar suffix is removed so the object can be given as a jar file name; for example,
			// R001.jar gives the code R001.
			if(m_Object.indexOf(".jar") > 0){
				tmpCode = m_Object.replace(".jar","");
			}
			else{
				tmpCode = m_Object;
			}
			
			
			cloger.debug("Report Code :  "+tmpCode);

			//-------------------------------------------------------------------------------------
			// 1. Report 정보 조회
			//-------------------------------------------------------------------------------------	  
			query ="SELECT" 
				  +"\ta10.REPORT_CODE, a10.REPORT_NAME, a10.REPORT_DESC "
				  +"  FROM\tMTX_REPORT a10 "
				  +" WHERE 1 = 1 ";

			// The WHERE filter follows m_ExpNameRule, so the object is matched by code, name or
			// description.
			if(m_ExpNameRule == 1){
				query += " AND a10.REPORT_CODE  = ? ";
			}
			else if(m_ExpNameRule == 2){
				query += " AND a10.REPORT_NAME  = ? ";
			}
			else if(m_ExpNameRule == 3){
				query += " AND a10.REPORT_DESC  = ? ";
			}
                 
			pstmt = connect.prepareStatement(query);					
			pstmt.setString(1, tmpCode);
				   
			cloger.core("SQL : "+query);
			cloger.core("PARAM   object : "+tmpCode);
				
			rs = pstmt.executeQuery();
			String expTmp = null;
			// Only the first matching row is used. expTmp keeps the matched column for the folder
			// lookup, while reportCode always takes the code column, which every later query uses.
			if(rs.next()){
				if(m_ExpNameRule == 1){
					expTmp = rs.getString(1);
				}	
				else if(m_ExpNameRule == 2){
					expTmp = rs.getString(2);
				}
				else if(m_ExpNameRule == 3){
					expTmp = rs.getString(3);
				}	

				reportCode = rs.getString(1);
			}
			else{
				// When nothing matches, the export stops through the outer catch.
				throw new Exception("ReportCode not found");
			}

			rs.close();
            rs    = null;
			pstmt.close();
            pstmt = null;

			cloger.createDirs(m_ExpPath);
			if(m_ExpFolderRule.equals("D")){
				m_ExpFolderPath = m_ExpPath;
			}
			else if(m_ExpFolderRule.equals("T")){
				if(Util.isEmpty(m_ExtFolderSchema)){
					throw new Exception("Foder path infomation  Table schema undefined");
				}
				//-------------------------------------------------------------------------------------
				// 1-1. Folder 정보 조회
				//-------------------------------------------------------------------------------------
				String fldTmp = expTmp.substring(0, m_ExpFolderName);

				cloger.debug("fldTmp "+fldTmp);

				// With the default schema and length 3, a matched value of ABC123 gives the key
				// ABC and the query SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE = ?.
				String[] args = m_ExtFolderSchema.split("\\|");
				query ="SELECT"
					   +"\t"+args[2]+" "
					   +"  FROM\t"+args[0]
					   +" WHERE "+args[1]+" = ? ";

				cloger.core("Folder Name info  SQL : "+query);
				pstmt = connect.prepareStatement(query);					
				pstmt.setString(1, fldTmp);
						   
				rs = pstmt.executeQuery();
				// The subfolder is set only when the lookup returns a row.
				if(rs.next()){
					m_ExpFolderPath = m_ExpPath+File.separator+rs.getString(1);
				}

				rs.close();
				rs    = null;
				pstmt.close();
				pstmt = null;

				cloger.createDirs(m_ExpFolderPath);
				cloger.debug("m_ExpFolderPath "+m_ExpFolderPath);
			}
			
			// Staging folder <export folder>/tmp/<code>. Every .sql file and report.jar are
			// written here before they are zipped into the final jar.
			path = m_ExpFolderPath+File.separator+"tmp";			
			cloger.createDirs(path);
			path = m_ExpFolderPath+File.separator+"tmp"+File.separator+tmpCode;			
			cloger.debug("PATH = "+path);
			cloger.createDirs(path);

			List<String> folderCodes = new ArrayList<String>();
			List<String> catsCodes   = new ArrayList<String>();
			List<String> params      = null;
			// Table order matters. MTX_REPORT comes first so dataRepository sets m_Folder and
			// m_Path. MTX_FOLDER then sets module and folderCodes, and MTX_CATEGORY fills
			// catsCodes, all before MTX_AUTHORITY and the META tables use them.
			for(int ii = 0; table.length > ii; ii++){
				
				//-------------------------------------------------------------------------------------
				// 1. 부분 반영 처리
				//-------------------------------------------------------------------------------------	  
				if(table[ii].equals("MTX_REPORT")){
					// FOLDER_CODE is selected before REPORT_PATH, so in dataRepository the folder
					// taken from REPORT_PATH replaces the raw FOLDER_CODE value.
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +",a10.REPORT_NAME"
						   +",a10.FOLDER_CODE"
						   +",a10.REPORT_SEQ"
						   +",a10.REPORT_PATH "
						   +"\t\t,a10.REPORT_SIZE"
                           +",a10.MODULE_CODE"
						   +",a10.REPORT_DESC"
						   +",a10.ACCESS_CNT "
						   +"\t\t,a10.ACCESS_DATE"
						   +",a10.EXPECT_TIME"
						   +",a10.ATTRIBUTE1"
						   +",a10.ATTRIBUTE2 "
						   +"\t\t,a10.OWNER_CODE"
						   +",a10.MODIFY_CODE"
						   +",a10.CREATE_DATE"
						   +",a10.MODIFY_DATE "
						   +"  FROM\tMTX_REPORT a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_FOLDER")){
					pstmt = null;
					rs    = null;

					String folderCode = null;
					// Reads the report's own folder, name, description and module; module decides
					// whether the four MTX_META tables below are exported.
					String squery ="SELECT"
								   +"\tFOLDER_CODE, REPORT_NAME, REPORT_DESC, MODULE_CODE "
								   +" FROM\tMTX_REPORT "
								   +" WHERE\tREPORT_CODE = ? ";

					pstmt = connect.prepareStatement(squery);					
			        pstmt.setString(1, reportCode);
					   
					rs = pstmt.executeQuery();
					if(rs.next()){
						folderCode = rs.getString(1);
						reportName = rs.getString(2);
						reportDesc = rs.getString(3);
						module     = rs.getString(4);
					}										
					
					rs.close();
                    rs    = null;
					pstmt.close();
                    pstmt = null;
					
					// folderCodes starts with the report's own folder and gains each ancestor met
					// on the way up.
					folderCodes.add(folderCode);

					// Walk up the parent folders until a root folder is reached
					String sql ="SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
					// Walks up through PARENT_FOLDER_CODE with one query per level and stops when
					// the parent is DEFAULT, MYDOCUMENT or MYORG; those root codes are not added.
					// Example: a report in F3, with F3 under F2 and F2 under DEFAULT, gives
					// folderCodes [F3, F2] and IN (?,?).
					while(true){
            			pstmt = connect.prepareStatement(sql);
			            pstmt.setString(1, folderCode);
                        
                        //SQL Execute
						rs = pstmt.executeQuery();
						if(rs.next()){
							folderCode = Util.ifnull(rs.getString(1));
							if(folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG") ){
								params = new ArrayList<String>();
								query ="SELECT"
									   +"\ta10.FOLDER_CODE"
									   +",a10.FOLDER_NAME"
									   +",a10.FOLDER_DEPTH"
									   +",a10.PARENT_FOLDER_CODE "
									   +"\t\t,a10.FOLDER_SEQ"
									   +",a10.FOLDER_PATH"
									   +",a10.OWNER_CODE "
									   +"\t\t,a10.CREATE_DATE"
									   +",a10.MODIFY_DATE "
									   +"  FROM\tMTX_FOLDER a10 "
									   +" WHERE a10.FOLDER_CODE in ("+bindList(params, folderCodes)+") ";
								// Leaves the walk with query and params already set for
								// MTX_FOLDER.
								break;
							}
							else{
								folderCodes.add(folderCode);
							}

						}

						rs.close();
						rs    = null;
						pstmt.close();
						pstmt = null;
					}
				}
				else if(table[ii].equals("MTX_CATS_REPORT")){
					query ="SELECT"
						   +"\t a10.CATS_CODE"
						   +", a10.REPORT_CODE"
						   +", a10.REPORT_SEQ "
						   +"      , a10.CREATE_DATE "
						   +", a10.MODIFY_DATE "
						   +"  FROM\tMTX_CATS_REPORT a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_CATEGORY")){
					pstmt = null;
					rs    = null;
					
					String catsCode   = null;
					String tmp        = "";
					String[] codes    = null;

					String squery ="SELECT"
								   +"\tCATS_CODE"
								   +" FROM\tMTX_CATS_REPORT "
								   +" WHERE\tREPORT_CODE = ? ";

					pstmt = connect.prepareStatement(squery);					
			        pstmt.setString(1, reportCode);
					   
					rs = pstmt.executeQuery();
					
					// The category codes are joined with | here and split again below.
					int k = 0;
					while(rs.next()){
						if(k >0){ tmp += "|"; }
						tmp += rs.getString(1);
						k++;
					}										
					
					rs.close();
                    rs    = null;
					pstmt.close();
                    pstmt = null;
						
					// Categories are exported only when the report belongs to at least one.
					if(k > 0){

						codes = tmp.split("\\|");

						String sql ="SELECT PARENT_CATS_CODE FROM MTX_CATEGORY WHERE CATS_CODE = ? ";

						
						// Cleared so that catsCodes holds only this report's categories and their
						// ancestors.
						catsCodes.clear();
						int kk = 0;
						// For each category, walks up through PARENT_CATS_CODE until DEFAULT and
						// adds every code it meets; kk advances only when DEFAULT is reached.
						// Example: C1 under P1 under DEFAULT, and C2 under DEFAULT, give [C1, P1,
						// C2]. An ancestor shared by two categories is added once for each, which
						// only repeats a value in the IN list.
						while( kk < codes.length){
							catsCode   = codes[kk];
							catsCodes.add(catsCode);

							// Walk up the parent categories until DEFAULT is reached
							while(true){
	            				pstmt = connect.prepareStatement(sql);
				                pstmt.setString(1, catsCode);
	                        
								rs = pstmt.executeQuery();
								if(rs.next()){
									catsCode = Util.ifnull(rs.getString(1));
									if(catsCode.equals("DEFAULT")){
										kk++;
										break;
									}
									else{
										catsCodes.add(catsCode);
									}
								}
								rs.close();
	                            rs    = null;
								pstmt.close();
	                            pstmt = null;
							}
						}



						params = new ArrayList<String>();
						query ="SELECT"
							   +"\ta10.CATS_CODE"
							   +", a10.CATS_NAME"
							   +", a10.CATS_DEPTH"
							   +", a10.PARENT_CATS_CODE "
							   +"\t\t,a10.CATS_SEQ"
							   +", a10.OWNER_CODE "
							   +"\t\t,a10.CREATE_DATE"
							   +",a10.MODIFY_DATE "
							   +"  FROM\tMTX_CATEGORY a10 "
							   +" WHERE a10.CATS_CODE in ("+bindList(params, catsCodes)+") ";
					}

				}
				else if(table[ii].equals("MTX_AUTHORITY")){
					// Fetches authority rows for the report, every collected folder and every
					// collected category. With no categories, a single placeholder keeps the IN
					// list from ending in a comma. Example: folderCodes [F3, F2] and no categories
					// give IN (?,?,?,?), bound to the report code, F3, F2 and an empty string.
					params = new ArrayList<String>();
					params.add(reportCode);
					query ="SELECT"
						   +"\ta10.AUTH_SUBJECT_CODE"
						   +",a10.AUTH_OBJECT_CODE"
						   +",a10.SUBJECT_CODE"
						   +",a10.OBJECT_CODE "
						   +"\t\t,a10.AUTHORITY_NO"
						   +",a10.CREATE_DATE"
						   +",a10.MODIFY_DATE "
						   +"  FROM\tMTX_AUTHORITY a10 "
						   +" WHERE\ta10.AUTH_OBJECT_CODE in (?,"+bindList(params, folderCodes)+","
						   +bindList(params, catsCodes.isEmpty() ? Collections.singletonList("") : catsCodes)+")";
				}
				else if(table[ii].equals("MTX_PROPERTY")){
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +",a10.SHEET_CODE"
						   +",a10.DBMS_CODE"
						   +",a10.CONNECTION_CODE "
						   +"\t\t,a10.REPORT_ISACTIVE"
						   +",a10.SHEET_NAME"
						   +",SQL_TEXT"
						   +",XML_TEXT"
						   +",a10.SP_FLAG "
						   +"\t\t,a10.SP_NAME"
						   +",a10.REPORT_PATH"
						   +",a10.REPORT_SIZE"
						   +",a10.REPORT_TEXT "
						   +"\t\t,a10.ATTRIBUTE1"
						   +",a10.SQL_START_TIME"
						   +",a10.SQL_END_TIME"
						   +",a10.EXEC_TIME "
						   +"\t\t,a10.CREATE_DATE"
						   +",a10.MODIFY_DATE "
						   +"  FROM\tMTX_PROPERTY a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_SERVER")){
					// Servers are reached through MTX_DBMS, starting from the DBMS codes in the
					// report's MTX_PROPERTY rows.
					query ="SELECT"
						   +"\ta10.SERVER_CODE"
						   +", a10.SERVER_NAME, a10.SERVER_IPADDR, a10.SERVER_DESC"
						   +"      , a10.CREATE_DATE, a10.MODIFY_DATE "
						   +"  FROM\tMTX_SERVER a10 "
						   +" WHERE a10.SERVER_CODE in ("
						   +"       SELECT SERVER_CODE"
						   +"         FROM MTX_DBMS"
						   +"        WHERE DBMS_CODE in ("
						   +"              SELECT DBMS_CODE"
						   +"                FROM MTX_PROPERTY"
						   +"               WHERE REPORT_CODE in (?) "
						   +"             ) "
						   +"       ) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_DBMS")){
					query ="SELECT"
						   +"\ta10.DBMS_CODE"
						   +", a10.DBMS_ALIAS_NAME, a10.SERVER_CODE, a10.PRODUCT_NO "
						   +"       , a10.DRIVER_NO, a10.PROVIDER_NO, a10.DBMS_SID, a10.DBMS_UID "
						   +"       , a10.DBMS_OID, a10.DBMS_PWD, a10.DBMS_PORT, a10.DBMS_URL "
						   +"       , a10.DBMS_MIN, a10.DBMS_MAX, a10.DBMS_ISCACHE, a10.DBMS_FAILOVER "
						   +"       , a10.DBMS_PER, a10.DBMS_NAME, a10.CLASS_NAME, a10.CHARSET_FLAG "
						   +"       , a10.CHARSET, a10.CLIENT_CHARSET, a10.DBMS_LANG_FALG, a10.DBMS_LANG_TEXT "
						   +"       , a10.DBMS_TERR_TEXT, a10.DBMS_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 "
						   +"       , a10.OWNER_CODE, a10.CREATE_DATE, a10.MODIFY_DATE "
						   +"  FROM\tMTX_DBMS a10 "
						   +" WHERE DBMS_CODE in ( "
						   +"      SELECT DBMS_CODE "
						   +"        FROM MTX_PROPERTY "
						   +"       WHERE REPORT_CODE in (?) "
						   +"      ) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_META_D_FIELD") && module.equals("M0")){
					// The four META tables are exported only for module M0; for any other module
					// the else branch clears query and the table is skipped.
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +", a10.TABLE_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE"
						   +"      , a10.FIELD_NAME, a10.FIELD_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE"
						   +"      , a10.FIELD_POSITION, a10.KEY_POSITION, a10.DATA_TYPE, a10.DATATYPE_DESCRIPTION"
						   +"      , a10.FIELD_LENGTH, a10.FIELD_SCALE, a10.FIELD_PRECISION, a10.NULLABLE"
						   +"      , a10.CHECKED, a10.ORDER_BY, a10.FORMULA, a10.GROUP_FUNCTION "
						   +"  FROM\tMTX_META_D_FIELD a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_META_D_LINK") && module.equals("M0")){
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +", a10.LINK_CODE, a10.PARENT_LINK_CODE, a10.LINK_NAME"
						   +"      , a10.LINK_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.FROM_TABLE_CODE"
						   +"      , a10.FROM_FIELD_CODE, a10.TO_TABLE_CODE, a10.TO_FIELD_CODE, a10.OPERATOR_TYPE"
						   +"      , a10.JOIN_TYPE "
						   +"  FROM\tMTX_META_D_LINK a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_META_D_TABLE") && module.equals("M0")){
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +", a10.TABLE_CODE, a10.PARENT_TABLE_CODE, a10.TABLE_NAME"
						   +"      , a10.TABLE_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.OWNER_NAME"
						   +"      , a10.CRITERIA, a10.POS_LEFT, a10.POS_TOP, a10.POS_WIDTH"
						   +"      , a10.POS_HEIGHT, a10.COLLAPSED, a10.KEYFOLDER_COLLAPSED, a10.NORMALFOLDER_COLLAPSED"
						   +"      , a10.ALIAS_CUSTOM, a10.DISPLAY_ORDER "
						   +"  FROM\tMTX_META_D_TABLE a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_META_R_FIELD") && module.equals("M0")){
					query ="SELECT"
						   +"\ta10.REPORT_CODE"
						   +", a10.FIELD_CODE, a10.PARENT_FIELD_CODE, a10.FIELD_NAME"
						   +"      , a10.DATA_TYPE, a10.FORMULA, a10.ROLLUP_TYPE, a10.FIELD_TYPE"
						   +"      , a10.CATEGORY, a10.FIELD_COMMENTS, a10.SUMMARY_TYPE, a10.GROUP_ORDER"
						   +"      , a10.AFTER_ROLLUP_TYPE, a10.PERIOD_ROLLUP_TYPE, a10.PERIOD_CONVERT_TYPE, a10.FIELD_SEQ "
						   +"  FROM\tMTX_META_R_FIELD a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else if(table[ii].equals("MTX_META_REPORT") && module.equals("M0")){
					query ="SELECT"
						   +"\t a10.REPORT_CODE "
						   +", a10.REPORT_NAME "
						   +", a10.DBMS_CODE , a10.REPORT_COMMENTS "
						   +"      , a10.CREATE_DATE , a10.MODIFY_DATE "
						   +"  FROM\tMTX_META_REPORT a10 "
						   +" WHERE a10.REPORT_CODE in (?) ";
					params = Collections.singletonList(reportCode);
				}
				else{
					// An empty query skips the table, so no .sql file is written for it.
					query = "";
				}
				cloger.core("SQL: "+query);        

				if(!Util.isEmpty(query)){
					//-------------------------------------------------------------------------------------
					// 2. DBMS 정보 조회  sql 문장생성 
					//-------------------------------------------------------------------------------------	
					pstmt = connect.prepareStatement(query);
					// Placeholders are bound in params order, which matches the order of the ?
					// marks produced by the query text and bindList.
					for(int pp = 0; params.size() > pp; pp++){
						pstmt.setString(pp+1, params.get(pp));
					}
					result = pstmt.executeQuery();
					meta   = result.getMetaData();

					header = headerRepository(meta, table[ii]);

					sqlpath = path+File.separator+table[ii]+".sql";

					//-------------------------------------------------------------------------------------
					// 4. DATA INFO
					//-------------------------------------------------------------------------------------	
					int cnt = dataRepository(header, sqlpath, meta, result);

					// Closed after each table so the shared pstmt and result variables can be
					// reused on the next pass.
					try{if(meta != null){meta = null;} }catch(Exception e){}  
					try{if(result != null){ result.close();} result = null; }catch(Exception e){}
					try{if(pstmt != null){ pstmt.close();} pstmt = null; }catch(Exception e){}

					// A table with no rows leaves no .sql file behind.
					if(cnt == 0){
						cloger.deleteFile(sqlpath);
					}
					
					//-------------------------------------------------------------------------------------
					// 5. Encryption
					//-------------------------------------------------------------------------------------
					if(XMatrix.WEB_CONFIGMGTCRYPT && cnt > 0){
						// With encryption on, TABLE.sql is encrypted into TABLE_ENC.sql and the
						// plain file is deleted, so only the encrypted copy reaches the jar.
						String targetPath = sqlpath.replace(".sql", "_ENC.sql");

						m_Crypt.getEncryptFile(sqlpath, targetPath);

						cloger.deleteFile(sqlpath);
					}
					cloger.debug(table[ii]+" data ok ");
				}										
			} 
			
			//-------------------------------------------------------------------------------------
			// 6. 레포트 파일 백업(JAR파일생성)
			//-------------------------------------------------------------------------------------
			jarpath = path+File.separator+"report.jar";
			// report.jar is built inside the staging folder, so the final jar later holds it next
			// to the .sql files. Its source is XMatrix.PATH_REPORTPATH plus m_Path, which the
			// MTX_REPORT export has just set.
			srcpath = XMatrix.PATH_REPORTPATH+File.separator+m_Path;	    
			
			cloger.debug("SOURCE Path = "+srcpath+", JAR PATH = "+jarpath);
			file = new File(jarpath);
			output = new ZipArchiveOutputStream(file);
			output.setEncoding("utf-8");
			// The file entry is placed under m_Folder, the directory part of REPORT_PATH.
			backupReportFile(output, m_Folder, srcpath);

			try{if(file != null){ file = null; }  }catch(Exception e){}
			// Closing writes the zip's central directory, and it has to happen before
			// backupReportData copies report.jar into the final jar.
			try{if(output != null){ output.close();} output = null; }catch(Exception e){}
			//-------------------------------------------------------------------------------------
			cloger.debug("Configuration Management  : "+XMatrix.WEB_CONFIGMGT+", JAR file length :  "+XMatrix.WEB_CONFIGMGTLEN);
			
			String tmpPath = null;
            String tmpName = null;
			
			// The jar name follows m_ExpNameRule. Spaces in a name or description become
			// underscores, and the result is cut to XMatrix.WEB_CONFIGMGTLEN characters when that
			// length is positive. Example: a length of 8 and the code RPT000012345 give
			// RPT00001.jar.
			switch(m_ExpNameRule){
				case 1 : {
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportCode.length() > XMatrix.WEB_CONFIGMGTLEN){
						tmpName = reportCode.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}
					else{
						tmpName = reportCode;
					}

					tmpPath = tmpName+".jar";					
				}
				break;
				case 2 : {
					reportName = reportName.replace(" ", "_");
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN){
						tmpName = reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}
					else{
						tmpName = reportName;
					}

					tmpPath = tmpName+".jar";					
				}
				break;
				case 3 : {
					// Rule 3 falls back to the report name when the description is empty.
					if(Util.isEmpty(reportDesc)){
						reportName = reportName.replace(" ", "_");
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN){
							tmpName = reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
						}
						else{
							tmpName = reportName;
						}

						tmpPath = tmpName+".jar";						
					}
					else{
						reportDesc = reportDesc.replace(" ", "_");
						if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN){
							tmpName = reportDesc.substring(0, XMatrix.WEB_CONFIGMGTLEN);
						}
						else{
							tmpName = reportDesc;
						}

						tmpPath = tmpName+".jar";						
					}
				}
				break;
				default : {
					if(XMatrix.WEB_CONFIGMGTLEN > 0 && reportCode.length() > XMatrix.WEB_CONFIGMGTLEN){
						tmpName = reportCode.substring(0, XMatrix.WEB_CONFIGMGTLEN);
					}
					else{
						tmpName = reportCode;
					}

					tmpPath = tmpName+".jar";					
				}
			}	
	
			
			// The final jar sits directly in the export folder, outside the staging folder that is
			// deleted below.
			jarpath = m_ExpFolderPath + File.separator + tmpPath;

			cloger.debug("outer 형상관리 JAR 파일명: "+jarpath);					

			//-------------------------------------------------------------------------------------
			//6-1. 레포트 데이터 백업
			//-------------------------------------------------------------------------------------
			cloger.debug("ROOT Path: "+path);
			file = new File(jarpath);

			output = new ZipArchiveOutputStream(file);
			output.setEncoding("utf-8");
			// Copies every plain file of the staging folder, report.jar included, into the final
			// jar as top-level entries.
			backupReportData(output, path);

			try{if(file != null){ file = null; } }catch(Exception e){}
			try{if(output != null){ output.close();} output = null; }catch(Exception e){}	
		    
			// The staging folder is removed only after the final jar is closed.
			deletePath(path);	
					

			//-------------------------------------------------------------------------------------
			//7. 현재 파일  다른서버 전송
			//-------------------------------------------------------------------------------------

            String workFlag = "w";
            String oldPath  = null;
            String oldName  = null;

			// Transfer mode 3 sends the jar by FTP and mode 4 by SFTP; other values keep it local.
			// On failure the jar is deleted unless XMatrix.DEBUG is at least 3, and the ERR02028
			// message is thrown.
			if(XMatrix.WEB_DOUBLEARCH == 3){
                cloger.debug("Target Path = "+jarpath);
				if(!m_Ftp.doFtp2(jarpath,"", tmpPath)){						
					if(XMatrix.DEBUG < 3){
					    cloger.deleteFile(jarpath);
                    }
					throw new Exception(m_Message.getMessage("ERR02028"));
				}					
			}
			else if(XMatrix.WEB_DOUBLEARCH == 4){
                cloger.debug("Target Path = "+jarpath);
				if(!m_Ftp.doSFtp(jarpath, "", tmpPath)){						
					if(XMatrix.DEBUG < 3){
					    cloger.deleteFile(jarpath);
                    }
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
						
                if(workFlag.equals("U")){
	                m_SFtp.doSFtpRM(oldPath, oldName);
				}
			}	
				

			ErrorMessage = "";
			return true;

		}
		catch(Exception error){
			
			// Every failure is rewrapped with an Export Error prefix, and the staging cleanup that
			// follows is best effort.
			ErrorMessage = "Export Error \n "+error.getMessage();
			
			cloger.error(error);

			try{ deletePath(path);}catch(Exception e){}

			throw new Exception(ErrorMessage);
		}
		finally{

			// Closes any leftover result sets, statements and the connection, whatever the
			// outcome.
			try{if(file != null){ file = null; } }catch(Exception e){}
			try{if(files != null){ files = null; } }catch(Exception e){}
			try{if(meta != null){ meta = null; } }catch(Exception e){}
			try{if(rs != null){ rs.close(); } result = null; }catch(Exception e){}
			try{if(pstmt != null){ pstmt.close(); } pstmt = null; }catch(Exception e){}
			try{if(result != null){ result.close();} result = null; }catch(Exception e){}
			try{if(stmt != null){ stmt.close();} stmt = null; }catch(Exception e){}	
			try{if(connect != null){ connect.close();} connect = null; }catch(Exception e){}

		}		
		
	}

	
	
	/**
	 * Appends one ? per value and adds the values to params in the same order, so placeholders and
	 * bindings stay aligned. Example: [A, B] returns ?,? and adds A then B; an empty list returns
	 * an empty string and adds nothing.
	 */
	private static String bindList(List<String> params, List<String> values){
		StringBuilder marks = new StringBuilder();
		for(String value : values){
			if(marks.length() > 0){ marks.append(","); }
			marks.append("?");
			params.add(value);
		}
		return marks.toString();
	}

	/**
	 * Data DDL function
	 * @category   insert header 생성
	 
	 * @return	  String
	 * @exception  Exception
	 */
	protected String headerRepository(ResultSetMetaData meta, String tablename) throws Exception {

		// Builds an insert template from the result metadata and a type list, joined by <@r@>.
		// Example: CODE VARCHAR and SEQ INTEGER give insert into T (CODE,SEQ) values
		// (?,?)<@r@>string<@t@>int.
		cloger.debug("CMExecuteDAO.headerRepository start! ");

		String header   = null;
		String value    = null;
		String type     = null;

		try{
			header = "insert into "+tablename+" (";
			value  = ") values (";
			type   = "";

			for(int ii = 1; meta.getColumnCount() >= ii; ii++){
				if(ii == 1){
					header += meta.getColumnName(ii);
					value  += "?";
				}
				else{
					header += ","+meta.getColumnName(ii);
					value  += ",?";
				}

				// Maps each JDBC type to char, string, int, timestamp, clob or blob, with <@t@>
				// between entries; any type not listed falls to blob.
				switch( meta.getColumnType( ii ) ) {

					case   Types.CHAR         : //1: 
					case   Types.NCHAR        : //-15:					      
                        if(ii == 1){
							type  += "char";
						}
						else{
							type  += "<@t@>char";
						}
						break;					
					case   Types.VARCHAR      : //12: 
					case   Types.NVARCHAR     : //-9:
					case   Types.ROWID        : //-8
					case   Types.BIT          : //-7
					case   Types.NULL         : //0
					case   Types.BOOLEAN      : //16
					case   Types.OTHER        : //1111
						if(ii == 1){
							type  += "string";
						}
						else{
							type  += "<@t@>string";
						}
						break;
					case   Types.TINYINT      : //-6
					case   Types.SMALLINT     : //5
					case   Types.INTEGER      : //4
					case   Types.BIGINT       : //-5
					case   Types.NUMERIC      : //2
					case   Types.DECIMAL      : //3
					case   Types.FLOAT        : //6						
					case   Types.REAL         : //7            
					case   Types.DOUBLE       : //8
						if(ii == 1){
							type  += "int";
						}
						else{
							type  += "<@t@>int";
						}
						break;
					// Type code 9 is grouped with the date and time types here and in
					// dataRepository.
					case   9                  :
					case   Types.DATE         : //91
					case   Types.TIMESTAMP    : //93
                    case   Types.TIME         : //92
						if(ii == 1){
							type  += "timestamp";
						}
						else{
							type  += "<@t@>timestamp";
						}
						break;
					case   Types.CLOB         : //2005
					case   Types.NCLOB        : //2011
					case   Types.LONGVARCHAR  : //-1: 
                    case   Types.LONGNVARCHAR : //-16:
						if(ii == 1){
							type  += "clob";
						}
						else{
							type  += "<@t@>clob";
						}
						break;
					case   Types.BINARY       : //-2
					case   Types.VARBINARY    : //-3
					case   Types.LONGVARBINARY: //-4
					default                   :
						if(ii == 1){
							type  += "blob";
						}
						else{
							type  += "<@t@>blob";
						}
						break;
				}
			}

			return header+value+")"+"<@r@>"+type;
		}
		catch(Exception error){
			cloger.error(error);
			throw error;
		}
	}

	
	
	/**
	 * Data DML function
	 * @category   Export to data file
	 * @return		  int
	 * @exception  Exception
	 */
	protected int dataRepository(String header, String path, ResultSetMetaData meta, ResultSet result) throws Exception {
		// Writes each row as its column values joined by <@t@> and ended by <@r@>, with <@n@> for
		// most SQL NULLs, and returns the number of rows.
		cloger.debug("CMExportDAO.dataRepository start! ");
		
		FileOutputStream    fos       = null;
		StringBuffer        buffer    = new StringBuffer();
		String              value     = null;
		int                 cnt       = 0;

		

		try{
			// The file is created before any row is read, so an empty result still creates it
			// until it is deleted below.
			fos    = new FileOutputStream(path);

			
			int jj = 0;
			while (result.next()) {
				value = "";
				for(int ii = 1; meta.getColumnCount()>=ii; ii++){

					if(ii != 1){
						value += "<@t@>";
					}

					// While MTX_REPORT is being exported, the row's columns also fill m_Folder,
					// m_Path, m_Code, m_Name and m_Desc for backupReport. The test checks the
					// whole output path, not just the table name.
					if(path.indexOf("MTX_REPORT") >= 0){
						if(meta.getColumnName(ii).toUpperCase().equals("FOLDER_CODE")){
							if(Util.isEmpty(m_Folder)){
								m_Folder = result.getString(ii);
							}
						}
						else if(meta.getColumnName(ii).toUpperCase().equals("REPORT_PATH")){
							// REPORT_PATH is converted to the platform separator, and its
							// directory part becomes m_Folder, replacing any FOLDER_CODE value set
							// earlier in the same row.
							m_Path = result.getString(ii);
							m_Path = m_Path.replace('/',File.separatorChar);

							m_Folder = Util.extractPath(m_Path);
						}
						else if(meta.getColumnName(ii).toUpperCase().equals("REPORT_CODE")){
							m_Code = result.getString(ii);
						}
						else if(meta.getColumnName(ii).toUpperCase().equals("REPORT_NAME")){
							m_Name = result.getString(ii);
							if(!Util.isEmpty(m_Name)){
								// Spaces and slashes are stripped from the name; the description
								// gets the same treatment below.
								m_Name = m_Name.replaceAll(" ", "");
								if(m_Name.indexOf("/") >= 0){
									m_Name = m_Name.replaceAll("/", "");
								}
							}
						}
						else if(meta.getColumnName(ii).toUpperCase().equals("REPORT_DESC")){
							m_Desc = result.getString(ii);
							
							if(!Util.isEmpty(m_Desc)){
								m_Desc = m_Desc.replaceAll(" ", "");
								if(m_Desc.indexOf("/") >= 0){
									m_Desc = m_Desc.replaceAll("/", "");
								}

								
							}
						}
					}

					switch( meta.getColumnType( ii ) ) {
						case 1  : case 12 :
						case -9 : case -16: case -15:
						case -8 : case -7 :
						case -1 : case 2005: case 2011:
						case 16 :
						case 1111:
						case 0:
							// Character, clob, boolean and other string-like types are written
							// with getString.
							value += (result.getString(ii)==null)?"<@n@>":result.getString(ii);
							break;
						case -6: case -5:
						case 2: case 3: 
						case 4: case 5: 
							// Integer and exact numeric types check getObject for NULL before
							// writing the string form.
							value += (result.getObject(ii)== null)?"<@n@>":result.getString(ii);
							break;
						case 9 :
						case 91 :
							// A NULL date is written as today's date from cloger.getDate rather
							// than <@n@>; non-null dates use the 8-digit dtformat.
							if(result.getObject(ii) != null){
								value += dtformat.format(result.getTimestamp(ii));
							}
							else{
								value += cloger.getDate("YYYYMMDD");
							}
							break;
						case 93 	:
						case 92 :
							// A NULL timestamp or time is written as the current date and time;
							// non-null values use the 14-digit sdformat.
							if(result.getObject(ii) != null){
								value += sdformat.format(result.getTimestamp(ii));
							}
							else{
								value += cloger.getDate("YYYYMMDDHH24MISS");
							}
							break;
						case 6 :
						case 7 :
						case 8 :
							if(result.getObject(ii)== null){
								value += "<@n@>";
							}
							else{
								// Floating types with a positive scale are written through
								// getDouble, so they take Java's double text form; with zero scale
								// the driver's string is kept.
								if(meta.getScale(ii) > 0){
									value += result.getDouble(ii);
								}
								else{
									value += result.getString(ii);
								}
							}
							break;
						// Type codes 100 and 101 are written through getDouble, or as <@n@> when
						// NULL.
						case 100 :
						case 101 :
							if(result.getObject(ii)== null){
								value += "<@n@>";
							}
							else{
								value += result.getDouble(ii);
							}
							break;
						// Any other type, binary and blob columns included, is written as <@n@>.
						default :
							value += "<@n@>";
					}						
					
				}
				
			    buffer.append(value+"<@r@>");

				// The buffer is flushed when jj reaches a non-zero multiple of 2000, after that
				// row has been appended: the first write holds 2001 rows, later ones 2000.
				// getBytes uses the platform default charset.
				if(jj > 0 && jj % 2000 == 0){
					fos.write(buffer.toString().getBytes());
					
					buffer.setLength(0);
				}
				cnt++;
				jj++;
			}


			// Rows still buffered are written at the end; with no rows the file is closed and
			// deleted and 0 is returned.
			if(cnt > 0){

				if(buffer.length() > 0){
					fos.write(buffer.toString().getBytes());

					buffer.setLength(0);
				}
			}
			else{
				fos.flush();
				fos.close();
                cloger.deleteFile(path);
			}

			cloger.debug("ResultSet Count = "+cnt);

			return cnt;
		}
		catch(Exception error){
			cloger.error(error);
			throw error;
		}
		finally{
			try{if(fos != null){ fos.close(); } fos = null; }catch(Exception e){}
			try{if(buffer != null){ buffer = null; } }catch(Exception e){}
     
		}
	}




	/**
	 * Backup for Data folder
	 * @category   Data 파일 백업.
	 * @param	   output	ZipArchiveOutputStream object
	 * @param	   sourcepath	folder path
	 */
	 protected void backupReportData(ZipArchiveOutputStream output, String sourcepath){
		 // Adds each regular file found directly in sourcepath as a top-level entry named by its
		 // file name; subdirectories are skipped and not descended into. Errors are logged and
		 // swallowed, so the caller continues with whatever entries were written.
		 cloger.debug("CMExecuteDAO.backupReportData start! ");

		InputStream              is      = null;
		String                   subpath = null;
		File                     file    = null;
		File[]                   files   = null;
		File                     subfile = null;
		byte[]                   arr     = null;
		int                      len     = 0;
		int                      total   = 0;

		 try{
			file  = new File(sourcepath);
			files = file.listFiles();
			
			for(int ii = 0; files.length > ii; ii++){
				subfile = files[ii];
				if(subfile.isDirectory()) continue;
				
				subpath = subfile.getName();

				ZipArchiveEntry entry  = new ZipArchiveEntry(subpath);
				output.putArchiveEntry(entry);
			

				is = new FileInputStream(subfile);
				// The read buffer is sized to the whole file, so a file is usually copied in one
				// read; the loop still handles shorter reads.
				total = (int)subfile.length();
				arr = new byte[total];

				while( ( len = is.read( arr ) ) > 0 ) {  
					output.write(arr,0,len);
				}

				// Each entry is closed before the next putArchiveEntry call, as
				// ZipArchiveOutputStream requires.
				output.closeArchiveEntry();  	
				
				try{if(is != null){ is.close(); } is = null; }catch(Exception e){}
			}		
			
			
		}
		catch(Exception error){
			cloger.error(error);
		}
		finally{
			try{if(is != null){ is.close(); } is = null; }catch(Exception e){}
			try{if(subfile != null){ subfile = null; } }catch(Exception e){}
			try{if(file != null){ file = null; } }catch(Exception e){}
			try{if(files != null){ files = null; } }catch(Exception e){}
		}
	}

	  /**
	 * Backup for Report file
	 * @category   Report 파일 백업.
	 * @param	   output	ZipArchiveOutputStream object
	 * @param	   folder	folder entry name
	 * @param	   sourcepath	report file path
	 */
	protected void backupReportFile(ZipArchiveOutputStream output, String folder, String sourcepath){
		cloger.debug("CMExecuteDAO.backupReportFile start! "); 
		
		ZipArchiveEntry          entry   = null;
		InputStream              is      = null;
		File                     file    = null;
		byte[]                   arr     = null;
		int                      len     = 0;
		int                      total   = 0;

		try{
			file  = new File(sourcepath);

			// Folder Entry Insert
			entry  = new ZipArchiveEntry(folder+File.separator);
			output.putArchiveEntry(entry);
			output.closeArchiveEntry();

            // File Entry Insert  
			entry  = new ZipArchiveEntry(folder+File.separator+file.getName());
			output.putArchiveEntry(entry);

			is = new FileInputStream(file);
			total = (int)file.length();
			cloger.debug("backupReportFile: total = "+total);
			arr = new byte[total];

			while((len = is.read(arr)) > 0) {  
				cloger.debug("backupReportFile: len = "+len);
				output.write(arr,0,len);
			}

			output.closeArchiveEntry();

		}
		catch(Exception error){
			cloger.error(error);
		}
		finally{
			try{if(is != null){ is.close(); } is = null; }catch(Exception e){}
			try{if(file != null){ file = null; } }catch(Exception e){}
		}
	}


	/**
	 * Folder delete function
	 * @category   Data 폴더 삭제
	 * @exception  Exception
	 */
	 protected void deletePath(String path) throws Exception {
		 // Deletes the entries in path and then path itself, one level deep. Each subdirectory
		 // goes to deleteFile, which calls File.delete on it without recursing, and File.delete
		 // returns false rather than throwing when it cannot remove an entry. A path that does not
		 // exist makes listFiles return null, and the resulting exception is printed and rethrown.
		 cloger.debug("CMExecuteDAO.deletePath start! ");

		File                     file    = null;
		File[]                   files   = null;

		 try{
			file  = new File(path);
			files = file.listFiles();
			
			for(int ii = 0; files.length > ii; ii++){
				
				if(files[ii].isDirectory()){
					deleteFile(files[ii].getAbsoluteFile().getPath());
				}
				files[ii].delete();
			}			
			file.delete();
			
		}
		catch(Exception error){
		
			error.printStackTrace();
			throw error;
		}
	}

	/**
	 * DDL delete function
	 * @category   Data 파일 삭제
	 * @exception  Exception
	 */
	 protected void deleteFile(String path) throws Exception {
		 // Removes one file or empty directory if it exists; a path that does not exist is
		 // ignored.
		 cloger.debug("CMExecuteDAO.deleteFile start! ");


		 try{
			File                     file    = null;
			
			//Delete the temp object file 
			file = new File(path);
			if(file.exists()){
				file.delete();
			}
			
			
		}
		catch(Exception error){
			error.printStackTrace();
			throw error;
		}
	}
	
}
