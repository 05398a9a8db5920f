package com.gallarel.admin.mgt;

import com.gallarel.Data.DataException;
import com.gallarel.Data.DataRow;
import com.gallarel.Data.DataTable;
import com.gallarel.Data.LogManager;
import com.gallarel.Data.Utility;
import com.gallarel.admin.cm.CMBackup;
import com.gallarel.admin.cm.CMExecute;
import com.gallarel.admin.cm.CMUpload;
import com.gallarel.admin.system.LogConfig;
import com.gallarel.collection.KeyValueCollection;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Safer;
import com.gallarel.env.Matrix;
import com.gallarel.script.ScriptDataRow;
import com.gallarel.script.ScriptDataTable;
import com.gallarel.sql.ConnectionCheck;

import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.util.Date;

/**
 * 
 * @Class Name AdminHelper
 */
public class AdminHelper {
	//===========================================================================
	/** 
	 * <pre>
	 * Matrix Options 정보를 업데이트한다.
	 * 
	 * XMatrix 와 Matrix 를 새로 생성하여 Matrix 자원을 다시 읽어들인다.
	 * 
	 * </pre>
	 * <hr>
	 * @method UpdateMatrixOptions(void) 
	 * @return void 
	 */
	public static synchronized void UpdateMatrixOptions() {
		// Both objects are built only for what their constructors do, and neither is used
		// afterwards, so these lines must stay even though the variables look unused. Every method
		// here locks the AdminHelper class, so a long backup or restore holds up every other call
		// in this class until it finishes.
		XMatrix m_XMatrix = new XMatrix();
		Matrix m_Matrix = new Matrix(m_XMatrix,XMatrix.PATH_CONTEXTPATH);
		m_Matrix = null;
		m_XMatrix = null;
	}
	
	//===========================================================================
	/** 
	 * <pre>
	 * Repository 접속 정보를 생성한다.
	 * 
	 *    ex) Generator.create
	 *    ex) Generator.setDbmsInfo 
	 * 
	 * 생성 또는 DBMS 정보 저장에 실패하면 생성된 항목을 삭제하고
	 * 오류 메시지를 Return 한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method ConnectionCreate(@String) 
	 * @throws @Exception 
	 * @param dbmsCode
	 * @return String 
	 */
	public static synchronized String ConnectionCreate(String dbmsCode) throws Exception {
		Generator m_Generator = null;
		Connection scon = null;
		try {
			m_Generator = new Generator();
			scon = m_Generator.getConnectionDefault();	// 기본 DataSource Connection을 사용한다.
			// A failed create returns its message prefixed with "[#]", while a failed setDbmsInfo
			// returns it bare, so callers can tell which step failed. In both cases the items for
			// dbmsCode are deleted before returning.
			if(m_Generator.create(dbmsCode,scon)==false) {
				m_Generator.deleteItems(scon,dbmsCode);
				return "[#]"+m_Generator.getErrorMessage();
			} 
			// 입력된 정보를 기본 DB에 업데이트한다.
			else if(m_Generator.setDbmsInfo(dbmsCode)==false) {
				m_Generator.deleteItems(scon,dbmsCode);
				return m_Generator.getErrorMessage();
			}
		} catch(Exception ex) {
			return ex.getMessage();
		} finally {
			scon = null;
			m_Generator = null;
		}
		// null means the entry was created and its DBMS information stored. Any other value is an
		// error message.
		return null;
	}
	
	//===========================================================================
	/** 
	 * <pre>
	 * Repository 접속에 대한 정보를 Connect 테스트를 한다.
	 * </pre>
	 * <hr>
	 * @method ConnectionTest(@String) 
	 * @throws @Exception 
	 * @param dbmsCode
	 * @return boolean 
	 */
	public static synchronized boolean ConnectionTest(String dbmsCode) throws Exception {
		ConnectionCheck chk = new ConnectionCheck();
		if (chk.check(dbmsCode)) {
			return true;
		}
		return false;
	}
	
	//===========================================================================
	/** 
	 * <pre>
	 * License 정보를 리스트 형태로 표시한다.
	 *    ex)XMatrix.getLIC_V0()
	 *    ex)XMatrix.getLIC_D0()
	 *    ex)XMatrix.getLIC_M0()
	 *    ex)XMatrix.getLIC_MW()
	 *    ex)XMatrix.getLIC_WD()
	 *    ex)XMatrix.getLIC_SV()
	 *    ex)XMatrix.getLIC_SD()
	 *    
	 * LIC 문자열은 SUCCESS / TRIAL / FAIL 로 시작하며 '!' 로 구분된다.
	 * SUCCESS 인 경우
	 *  [2] : count
	 *  [3] : expiredate (yyyyMMdd)
	 *      
	 * </pre>
	 * <hr>
	 * @method getLicenseList(void) 
	 * @return ScriptDataTable 
	 */
	public static synchronized ScriptDataTable getLicenseList() throws DataException {
		DataTable table = new DataTable();
		table.AddColumn("V0",true);
		table.AddColumn("D0",true);
		table.AddColumn("M0",true);
		table.AddColumn("MW",true);
		table.AddColumn("WD",true);
		table.AddColumn("SV",true);
		table.AddColumn("SD",true);
		table.AddColumn("V0_NAME",false);
		table.AddColumn("D0_NAME",false);
		table.AddColumn("M0_NAME",false);
		table.AddColumn("MW_NAME",false);
		table.AddColumn("WD_NAME",false);
		table.AddColumn("SV_NAME",false);
		table.AddColumn("SD_NAME",false);
		table.AddColumn("V0_STATUS",false);
		table.AddColumn("D0_STATUS",false);
		table.AddColumn("M0_STATUS",false);
		table.AddColumn("MW_STATUS",false);
		table.AddColumn("WD_STATUS",false);
		table.AddColumn("SV_STATUS",false);
		table.AddColumn("SD_STATUS",false);
		table.AddColumn("V0_EXPIRTY_DATE",false);
		table.AddColumn("D0_EXPIRTY_DATE",false);
		table.AddColumn("M0_EXPIRTY_DATE",false);
		table.AddColumn("MW_EXPIRTY_DATE",false);
		table.AddColumn("WD_EXPIRTY_DATE",false);
		table.AddColumn("SV_EXPIRTY_DATE",false);
		table.AddColumn("SD_EXPIRTY_DATE",false);
		table.AddColumn("V0_STATUS_MSG",false);
		table.AddColumn("D0_STATUS_MSG",false);
		table.AddColumn("M0_STATUS_MSG",false);
		table.AddColumn("MW_STATUS_MSG",false);
		table.AddColumn("WD_STATUS_MSG",false);
		table.AddColumn("SV_STATUS_MSG",false);
		table.AddColumn("SD_STATUS_MSG",false);
		// The result is a single row, with each module code used as a column prefix. The column
		// names above must stay in step with the names parseLicense builds from md, suffixes and
		// spelling included.
		DataRow drRow = table.AppendRow();
		parseLicense(drRow,"V0",XMatrix.getLIC_V0());
		parseLicense(drRow,"D0",XMatrix.getLIC_D0());
		parseLicense(drRow,"M0",XMatrix.getLIC_M0());
		parseLicense(drRow,"MW",XMatrix.getLIC_MW());
		parseLicense(drRow,"WD",XMatrix.getLIC_WD());
		parseLicense(drRow,"SV",XMatrix.getLIC_SV());
		parseLicense(drRow,"SD",XMatrix.getLIC_SD());
		drRow.addColumn("V0_NAME","i-MATRIX Viewer");
		drRow.addColumn("D0_NAME","i-MATRIX Designer");
		drRow.addColumn("M0_NAME","i-META Designer");
		drRow.addColumn("MW_NAME","i-CANVAS 5 Viewer");
		drRow.addColumn("WD_NAME","i-CANVAS 5 Designer");
		drRow.addColumn("SV_NAME","i-CANVAS 6 Viewer");
		drRow.addColumn("SD_NAME","i-CANVAS 6 Designer");
		return new ScriptDataTable(table);
	}
	/**
	 * LICENSE parser
	 * @method parseLicense(@DataRow, @String, @String) 
	 * @param drRow
	 * @param md
	 * @param text
	 * @return void 
	 */
	private static synchronized void parseLicense(DataRow drRow,String md,String text) {
		try {
			if (Utility.IsNullOrEmpty(text)) {
				drRow.addColumn(md, -1.0);
				drRow.addColumn(md+"_STATUS","UnKnown");
				drRow.addColumn(md+"_STATUS_MSG","UnKnown");
				return;
			} else if (text.startsWith("SUCCESS")) {
				drRow.addColumn(md+"_STATUS","SUCCESS");
			} else if (text.startsWith("TRIAL")) {
				drRow.addColumn(md, -1.0);
				drRow.addColumn(md+"_STATUS","TRIAL");
				drRow.addColumn(md+"_STATUS_MSG","Trial");
				return;
			} else if (text.startsWith("FAIL")) {
				drRow.addColumn(md+"_STATUS","FAIL");
				// For "FAIL!reason" the message is "reason". Without any '!' the whole text is
				// shown.
				String[] licText = text.split("!"); 
				drRow.addColumn(md,0.0);
				if (licText.length>1) {
					drRow.addColumn(md+"_STATUS_MSG",licText[1]);
				} else {
					drRow.addColumn(md+"_STATUS_MSG",text);
				}
				return;
			} else {
				drRow.addColumn(md, -1.0);
				drRow.addColumn(md+"_STATUS","UnKnown");
				drRow.addColumn(md+"_STATUS_MSG","UnKnown");
				return;
			}
			//--------------------------------------
			// SUCCESS
			//--------------------------------------
			String[] licText = text.split("!"); 
			if (licText.length >= 4) {
				String expire = licText[3];
				if (!Utility.IsNullOrEmpty(expire,true) && expire.length() == 8) {
					// The raw eight-digit value is written first. It is replaced by the yyyy-MM-dd
					// form below only when it parses, so on a parse failure the raw text stays in
					// the column.
					drRow.addColumn(md+"_EXPIRTY_DATE",expire);
					Date expireDate = Utility.ConvertToDate(expire,"yyyyMMdd");
					if (expireDate == null) {
						drRow.addColumn(md,0.0);
						drRow.addColumn(md+"_STATUS_MSG","not validate(expired date format error)");
						return;
					} else if ((new Date()).getTime() > expireDate.getTime()) {
						drRow.addColumn(md,0.0);
						drRow.addColumn(md+"_STATUS_MSG","license expired");
					} else  {
						// A count that is not a number becomes 0, and the message still says
						// "Success".
						drRow.addColumn(md, Utility.ConvertToInteger(licText[2],0));
						drRow.addColumn(md+"_STATUS_MSG","Success");
					}
					drRow.setData(md+"_EXPIRTY_DATE", Utility.getFormatDate(expireDate,"yyyy-MM-dd"));
				} else {
					drRow.addColumn(md,0.0);
					drRow.addColumn(md+"_STATUS_MSG","not validate(expired date format error)");
				}
			} else {
				drRow.addColumn(md,0.0);
				drRow.addColumn(md+"_STATUS_MSG","not validate");
			}
		} catch(Exception e) {
			drRow.addColumn(md,-1.0);
			drRow.addColumn(md+"_STATUS","ERROR");
			drRow.addColumn(md+"_STATUS_MSG",e.getMessage());
			LogManager.WriteLog("AdminHelper.parseLicenseCount",e);
		}
	}

	//===========================================================================
	/** 
	 * <pre>
	 * License 정보를 업데이트 한다.
	 * 
	 *    ex) Safer.execute("R", module, licenseKey, true)
	 * 
	 * </pre>
	 * <hr>
	 * @method UpdateLicense(@String, @String) 
	 * @throws @Exception 
	 * @param module
	 * @param licenseKey
	 * @return String 
	 */
	public static synchronized String UpdateLicense(String module,String licenseKey) throws Exception {
		Safer safer = new Safer();
		// null means the licence was accepted. Otherwise the message from Safer is returned.
		if (!safer.execute("R", module, licenseKey,true)) {
			return safer.getErrorMessage();
		}
		return null;
	}
	
	//===========================================================================
	/** 
	 * <pre>
	 * 사용자 비밀번호에 대한 Encrypt 처리를 한다.
	 * 
	 * PWD_ENCRYPT option 값이 5 이면 encrypt512 를, 그 외에는 getEncrypt 를 사용한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method getEncryptUserPassword(@String) 
	 * @throws @NoSuchAlgorithmException 
	 * @param fureText
	 * @return String 
	 */
	public static synchronized String getEncryptUserPassword(String fureText) throws NoSuchAlgorithmException {
		// The two branches call different functions, so a value stored under one PWD_ENCRYPT
		// setting is not produced again under the other. Any value compared with a stored one must
		// come through this method under the same setting.
		if ("5".equals(XMatrix.PWD_ENCRYPT)) {
			return new Crypt().encrypt512(fureText);
		} else {
			return new Crypt().getEncrypt(fureText);
		}
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Log 정보를 업데이트한다.
	 * </pre>
	 * <hr>
	 * @method UpdateLogMode(@String) 
	 * @param value
	 * @return String 
	 */
	public static synchronized String UpdateLogMode(String value) {
		LogConfig cfg = null;
		try {
			cfg = new LogConfig(value);
			// A false result is turned into an exception so that both failure paths return their
			// message through the one catch. null means the log setting was stored.
			if (!cfg.setLogConfig()) {
				throw new Exception(cfg.getErrorMessage());
			}
		} catch (Exception ex) {
			return ex.getMessage();
		} finally {
			cfg = null;
		}
		return null;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Log 정보를 표시한다.
	 * </pre>
	 * <hr>
	 * @method getLogSetting(void) 
	 * @return ScriptDataTable 
	 */
	public static synchronized ScriptDataTable getLogSetting() {
		DataTable table = null;
		try {
			table = new DataTable("INFO");
			table.AddColumn("BKMOD",false);
			table.AddColumn("DIVID",false);
			table.AddColumn("LOG_SIZE",false);
			table.AddColumn("STOCK_VALUE",false);
			table.AddColumn("STOCK_UNIT",false);
			table.AddColumn("DMOD",false);
			table.AddColumn("CMOD",false);
			table.AddColumn("SMOD",false);
			DataRow nRow = table.AppendRow(); 
			// Every value is stored as text; the +"" turns the numbers into strings.
			nRow.setData("BKMOD",XMatrix.LOGBACKUP+"");
			nRow.setData("DIVID",XMatrix.LOGDIVID+"");
			nRow.setData("LOG_SIZE",XMatrix.DEBUG_SIZE+"");
			nRow.setData("STOCK_VALUE",XMatrix.LOGRETAIN+"");
			nRow.setData("STOCK_UNIT",XMatrix.LOGRETAINUNIT);
			nRow.setData("DMOD",XMatrix.DEBUG+"");
			nRow.setData("CMOD",XMatrix.CORE+"");
			nRow.setData("SMOD",XMatrix.SAFER+"");
			return new ScriptDataTable(table);
			
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.getLogSetting", ex);
			// Any failure returns null instead of a table, so callers must check for null before
			// use.
			return null;
		}
	}

	//===========================================================================
	/**
	 * <pre>
	 * Repository 의 Report 정보 중 넘겨받은 Table 에 대해 Version 관리를 수행한다.
	 * </pre>
	 * <hr>
	 * @method MakeReportVersion(@ScriptDataTable, @String, @String, @String) 
	 * @param table
	 * @param userCode
	 * @param ipaddress
	 * @param content
	 * @return String 
	 */
	public static synchronized String MakeReportVersion(ScriptDataTable table,String userCode,String ipaddress,String content) {
		CMExecute exec = null;
		ScriptDataRow row = null;
		String code = null;
		String name = null;
		String result =  null;
		try {
			exec = new CMExecute();
			// Any '|' in content becomes '_', so content cannot add fields to the
			// "user|ip|content" context. For example, content "a|b" gives "u1|ip|a_b". content
			// must not be null.
			String cmContext = userCode+"|"+ipaddress+"|"+content.replace("|", "_");
			int len = table.getRowCount();
			for(int r=0;r<len;r++) {
				row = table.getRow(r);
				code = row.getString("REPORT_CODE");
				name = row.getString("REPORT_NAME");
				// Only rows with CHK_STS "Y" are exported. The first failure stops the loop, and
				// exports already made for earlier rows stay in place.
				if("Y".equals(row.getString("CHK_STS"))) {
					// Folder 인 경우 하위 Report 전체 출력
					if("F0".equals(row.getString("MODULE_CODE"))) {
						if (!exec.exportCM("", cmContext,"E","2",code)) {
							throw new Exception("CM Execute Error ["+code+"]"+name+"\n"+exec.getErrorMessage());
						}
					}
					// 단일 Report
					else if (!exec.exportCM(code, cmContext,"E")) {
						throw new Exception("CM Execute Error ["+code+"]"+name+"\n"+exec.getErrorMessage());
					}
				}
			}
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.MakeReportVersion", ex);
			result = ex.getMessage();
		}
		// null means every checked row was exported, otherwise it is the error message. The other
		// methods below return in the same way.
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Repository 에 저장된 Report 정보 중 넘겨받은 Repository + 이력VERSION 에 대해 적용한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method ApplyReportVersion(@String, @String, @String, @String, @String, @String) 
	 * @param reportCode
	 * @param version
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @param backUp
	 * @return String 
	 */
	public static synchronized String ApplyReportVersion(String reportCode,String version,String userCode,String ipAddr,String content,String backUp) {
		CMExecute exec = null;
		String result =  null;
		try {
			exec = new CMExecute();
			String args = null;
			// BackUp 을 하는 경우
			if ("Y".equals(backUp)) {
				args = userCode+"|"+ipAddr+"|"+"AutoBackup";
				if (!exec.exportCM(reportCode, args,"E")) {
					throw new Exception("CM Execute Error ["+reportCode+"]\n"+exec.getErrorMessage());
				}
			}
			// args is rebuilt here so the import carries the caller's content rather than the
			// "AutoBackup" comment.
			args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			// 실제 Version Import Report
			if (!exec.importReportHistory(reportCode, version,args,"0",true)) {
				throw new Exception(exec.getErrorMessage());
			}
			exec = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.ApplyReportVersion", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	
	//===========================================================================
	/**
	 * <pre>
	 * Repository 의 Report 정보 중 넘겨받은 Table 에 대해 DownLoad 파일을 생성한다.
	 * </pre>
	 * <hr>
	 * @method MakeDownLoadVersion(@ScriptDataTable, @String, @String, @String) 
	 * @param table
	 * @param userCode
	 * @param ipaddress
	 * @param content
	 * @return String 
	 */
	public static synchronized String MakeDownLoadVersion(ScriptDataTable table,String userCode,String ipaddress,String content) {
		CMExecute exec = null;
		ScriptDataRow row = null;
		String code = null;
		String name = null;
		String result =  null;
		try {
			exec = new CMExecute();
			String fileName;
			String cmContext = userCode+"|"+ipaddress+"|"+content.replace("|", "_");
			KeyValueCollection reports = new KeyValueCollection();
			int len = table.getRowCount();
			for(int r=0;r<len;r++) {
				row = table.getRow(r);
				code = row.getString("REPORT_CODE");
				name = row.getString("REPORT_NAME");
				if("Y".equals(row.getString("CHK_STS"))) {
					// Folder 인 경우 하위 Report 전체 출력
					if("F0".equals(row.getString("MODULE_CODE"))) {
						// Each folder gets its own download file under a fresh "DOWN_FOLDER_" key,
						// separate from the single file for individual reports.
						fileName = Utility.getUniqueKey("DOWN_FOLDER_");
						String comment = cmContext+"[Folder:"+name+"]";
						if (!exec.exportCMDown(null, comment,fileName,"2",code)) {
						}
					}
					// 단일 Report 는 모아서 한 번에 처리
					else {
						// Individual reports are collected so they go into one download file
						// together.
						reports.Add(code,name);
					}
				}
			}
			// When no single report was checked, no report file is written.
			if (reports.Count() > 0) {
				name="";
				// Codes are joined with '|', so codes A, B and C become "A|B|C". The capacity of
				// about 15 characters per code only sets the initial buffer size.
				StringBuffer sbText = new StringBuffer(reports.Count()*15);
				int len1 = reports.Count();
				for(int i=0;i<len1;i++) {
					if (i>0) {
						sbText.append("|");
						name = reports.get(i).Value;
					}
					sbText.append(reports.get(i).Key);
				}
				fileName = Utility.getUniqueKey("DOWN_REPORTS_");
				String comment = cmContext+"[Reports:"+name+"("+ reports.Count()+")]";
				if (!exec.exportCMDown(sbText.toString(), comment,fileName)) {
					throw new Exception("CM DownReports Error \n"+exec.getErrorMessage());
				}
				sbText = null;
			}
			reports = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.MakeDownLoadVersion", ex);
			result = ex.getMessage();
		}
		return result;
	}

	//===========================================================================
	/**
	 * <pre>
	 * Version 업데이트 파일을 읽는다.
	 * </pre>
	 * <hr>
	 * @method ReadUploadVersionFile(@String, @String, @String, @String) 
	 * @param fileName
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String ReadUploadVersionFile(String fileName,String userCode,String ipAddr,String content) {
		CMUpload upload = null;
		String result =  null;
		try {
			upload = new CMUpload();
			// The trailing "|U" adds a fourth field, unlike the three-field context the other
			// methods pass.
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_")+"|U";
			if (!upload.setUploadList(fileName, args,true)) {
				throw new Exception(upload.getErrorMessage());
			}
			upload = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.ReadUploadVersionFile", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Version 업데이트에 대해 등록 절차를 수행한다.
	 * </pre>
	 * <hr>
	 * @method ApplyUploadVersionFile(@String, @String, @String, @String, @String) 
	 * @param seq
	 * @param auth
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String ApplyUploadVersionFile(String seq,String auth,String userCode,String ipAddr,String content) {
		CMUpload upload = null;
		String result =  null;
		try {
			upload = new CMUpload();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			if (!upload.importUploadReport(seq, auth, args,true)) {
				throw new Exception(upload.getErrorMessage());
			}
			upload = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.ApplyUploadVersionFile", ex);
			result = ex.getMessage();
		}
		return result;
	}

	//===========================================================================
	/**
	 * <pre>
	 * Full Backup System Backup 을 수행한다.
	 * </pre>
	 * <hr>
	 * @method BackupFullSystem(@String, @String, @String) 
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String BackupFullSystem(String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		String result =  null;
		try {
			backup = new CMBackup();
			// The same user|ip|content context as elsewhere. Only an exception produces a returned
			// message here.
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.execute("B", args,true);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.BackupSystem", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Upload 된 Full Backup System Backup File을 등록한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method UploadFullBackupFile(@String, @String, @String, @String) 
	 * @param fileName
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String UploadFullBackupFile(String fileName,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		String result =  null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.setUploadList(fileName, args);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.UploadFullBackupFile", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * Full Backup System 내용 중 넘겨받는 backup 에 대해 복구를 수행한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method ResotreFullBackup(@String, @String, @String, @String, @String) 
	 * @param seq
	 * @param auth
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String ResotreFullBackup(String seq,String auth,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		String result =  null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.restore(seq, auth, args);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.ResotreFullBackup", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * System Image File Backup 하기 위해 사용한다.
	 * </pre>
	 * <hr>
	 * @method BackupImages(@String, @String, @String) 
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String BackupImages(String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		String result =  null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.executeImg("BM", args,true);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.BackupImages", ex);
			result = ex.getMessage();
		}
		return result;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * System Image File Backup File을 Upload 한다.
	 * </pre>
	 * <hr>
	 * @method UploadBackupImageFile(@String, @String, @String, @String) 
	 * @param fileName
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String UploadBackupImageFile(String fileName,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		String result =  null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.setUploadImgList(fileName, args,"UM",true);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.UploadBackupImageFile", ex);
			result = ex.getMessage();
		}
		return result;
	}
	//===========================================================================
	/**
	 * <pre>
	 * Upload된 Image File을 복구한다.
	 * 
	 * </pre>
	 * <hr>
	 * @method ResotreImageBackup(@String, @String, @String, @String) 
	 * @param seq
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String ResotreImageBackup(String seq,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			backup.restoreImg(seq, args,true);
			backup = null;
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.ResotreImageBackup", ex);
			return ex.getMessage();
		}
		return null;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * 시스템 파일 중 Repository 관련 object 에 대해 백업처리를 한다.
	 * </pre>
	 * <hr>
	 * @method BackupRepositoryTables(@String, @String, @String, @String, @String) 
	 * @param fileName
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @param tables
	 * @return String 
	 */
	public static synchronized String BackupRepositoryTables(String fileName,String userCode,String ipAddr,String content,String tables) {
		CMBackup backup = null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			if (!backup.exportTableData("BT",args,fileName,tables,true)) {
				throw new Exception("CMBackup.exportTableData error");
			}
		} catch (Exception ex) {
			LogManager.WriteLog("AdminHelper.BackupRepositoryTables", ex);
			return ex.getMessage();
		}
		backup = null;
		return null;
	}
	
	//===========================================================================
	/**
	 * <pre>
	 * 시스템 테이블 백업 시스템에 대해 복구처리를 한다.
	 * </pre>
	 * <hr>
	 * @method RestoreRepositoryTables(@String, @String, @String, @String) 
	 * @param seq
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String RestoreRepositoryTables(String seq,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			if (!backup.restoreImg(seq,args,"2",true)) {
				throw new Exception("CMBackup.restoreImg error");
			}
		} catch (Exception ex) {
			LogManager.WriteLog("AdminHelper.RestoreRepositoryTables", ex);
			return ex.getMessage();
		}
		backup = null;
		return null;
	}
	//===========================================================================
	/**
	 * <pre>
	 * Upload 된 table 백업 파일을 등록한다.
	 * </pre>
	 * <hr>
	 * @method UploadRepositoryTables(@String, @String, @String, @String) 
	 * @param fileName
	 * @param userCode
	 * @param ipAddr
	 * @param content
	 * @return String 
	 */
	public static synchronized String UploadRepositoryTables(String fileName,String userCode,String ipAddr,String content) {
		CMBackup backup = null;
		try {
			backup = new CMBackup();
			String args = userCode+"|"+ipAddr+"|"+content.replace("|", "_");
			if(!backup.setUploadImgList(fileName, args,"UT",true)) {
				throw new Exception("CMBackup.setUploadImgList error");
			}
		} catch(Exception ex) {
			LogManager.WriteLog("AdminHelper.UploadRepositoryTables", ex);
			return ex.getMessage();
		}
		backup = null;
		return null;
	}
}
