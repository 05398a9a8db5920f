/*
 * Serves one share request: either a flag-driven operation on existing folders and files, or a
 * multipart upload when no flag is preset. execute opens one database connection and dispatches on
 * m_Flag. Each branch calls the inherited ShareUploadDAO methods for records and authority rows,
 * then creates, moves or deletes the matching files under the report path. With m_Tran set,
 * database work runs in a transaction that is committed on success and rolled back on exception;
 * the connection and any temporary zip are released in finally. Finish then reports the outcome to
 * the client through write, using either the JSP writer or the raw output stream.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.dao.ShareUploadDAO;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;

/**
 * All the m_ fields, cloger, m_Crypt and m_Message used here are inherited from ShareUploadDAO;
 * for multipart requests execute overwrites many of them from the parsed form fields.
 */
public class ShareUpload extends ShareUploadDAO
{
	/**
	 * Construction
	 * @param req - HttpServletRequest
	 * @param res - HttpServletResponse
	 * @throws Exception 
	 */
	public ShareUpload (HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Passes the request and response to ShareUploadDAO; this class adds no setup of its own.
		super(req, res);
	}
	/**
	 * Return Error Message
	 * @return - Error Message
	 */
	public String getErrorMessage() {
		// Holds the first failure text recorded by execute, write, deletePath or deleteFile;
		// execute's catch only fills it when it is still empty.
		return ErrorMessage;
	}
	/**
	 * Execute
	 * @return - true on success, false on error
	 */
	public boolean execute() {
		// Declared outside the try so that finally can clear them and delete a leftover temporary
		// zip.
		DiskFileItemFactory dff						= null;
		FileCleaningTracker tracker					= null;
		ServletFileUpload sfu						= null;
		List<?> list								= null;
		FileItem item								= null;
		File file									= null;
		File rpt									= null;
		Iterator<?> iterator						= null;
		String tmpZipPath							= null;
		
		Connection connect							= null;
		Generator generator							= new Generator();
		
		try {
			// One connection serves every step of the request and is closed in finally.
			connect = generator.getConnectionDefault();
			
			// With m_Tran, autocommit is turned off so a branch's database steps commit together;
			// without it, each statement commits alone and the catch skips rollback because
			// autocommit stays on.
			if (connect.getAutoCommit() && m_Tran) connect.setAutoCommit(false);
			
			cloger.debug("i-SHARE Upload: Start  flag = "+m_Flag);
			
			// A non-empty preset flag selects a direct operation; an empty one means a multipart
			// upload, where the flag is read later from the form fields.
			if (!Util.isEmpty(m_Flag)) {
				
				if ("1".equals(m_Flag)) {
					/* flag = 1 : Text Copy*/
					file = new File(m_SourcePath);
					// Receives the file's last-modified time in epoch milliseconds, which
					// setReportInfo stores with the record.
					long mdt=0l;
					if (!file.exists()) {
						// Returning here skips the catch, so this text is what getErrorMessage
						// reports; finally still closes the connection.
						ErrorMessage = "File not exists";
						return false;
					}
					
					m_Size=file.length();
					mdt =file.lastModified();
					cloger.debug("File: Name = "+m_SName+", Size = "+m_Size);
					
					//Add WP KEYID
					setReportInfo(connect, mdt);
					
					/* iS-HARE 접근권한 복사 : 본사용에서만 적용 */
					if ("SH".equals(m_MODULE)) copyAuthority(connect, "F0", "R0");
					setAuthority(connect);
					if (m_Tran) connect.commit();
					
				} else if ("10".equals(m_Flag)) {
					/* flag = 10 : 폴더 삭제*/
					
					if (!m_IsMultiFolder && !m_IsMultiFile) {
						// getSubFolderList returns '|'-separated folder codes; a result such as
						// "A|A1|A2" yields three passes, each removing the code's authority rows
						// and its directory under m_RootDir.
						String folders		= getSubFolderList(connect, m_SCode);
						String args[]		= folders.split("\\|");
						for (int jj=0;jj<args.length;jj++) {
							/* 접근권한 삭제 : 하위폴더/파일 모두*/
							deleteAuthorityAll(connect, args[jj]);
							
							/* 지도 폴더 삭제 : WP (RFCODE+폴더코드) 부터*/
							m_SourcePath = m_RootDir+File.separator+args[jj];
							// deletePath clears the directory's children first, because
							// File.delete removes a directory only when it is empty; deleteFile
							// then removes the directory itself.
							if (cloger.existFile(m_SourcePath)) {
								deletePath(m_SourcePath);
								deleteFile(m_SourcePath);
							}
							// Cleared after each pass so a later step does not reuse this folder's
							// path.
							m_SourcePath = null;
						}
					} else {
						// Multi-select case: the same subfolder walk runs for every code in
						// m_SCodes.
						for (int ii=0;ii<m_SCodes.length;ii++) {
							String folders		= getSubFolderList(connect, m_SCodes[ii]);
							String args[]		= folders.split("\\|");
							for (int jj=0;jj<args.length;jj++) {
								
								/* 접근권한 삭제 : 하위폴더/파일 모두*/
								deleteAuthorityAll(connect, args[jj]);
								
								/* 지도 폴더 삭제 : WP KEYID 부터*/
								m_SourcePath = m_RootDir+File.separator+args[jj];
								if (cloger.existFile(m_SourcePath)) {
									deletePath(m_SourcePath);
									deleteFile(m_SourcePath);
								}
								m_SourcePath = null;
							}
						}
					}
					
				} else if ("11".equals(m_Flag)) {
					/* 파일 삭제*/
					if (m_IsMultiFile) {
						// Database rows for all selected files go in one call each; the disk files
						// follow by index, so m_SPaths needs an entry for every m_SCodes index.
						deleteObjects(connect , "R0");
						deleteAuthoritys(connect , "R0");
						
						for (int ii=0; ii<m_SCodes.length; ii++) {
							m_SourcePath = m_RootDir+File.separator+m_SPaths[ii];
							
							if (cloger.existFile(m_SourcePath)) {
								deleteFile(m_SourcePath);
							}
							m_SourcePath = null;
						}
						
					} else {
						deleteAuthority(connect ,"R0");
						
						/* 파일삭제 : WP KEYID 부터*/
						if (Util.isEmpty(m_SourcePath)) {
							// An explicit m_SourcePath takes precedence; otherwise the path is
							// built from the root directory and m_SPath.
							m_SourcePath	= m_RootDir+File.separator+m_SPath;
						}
						
						if (cloger.existFile(m_SourcePath)) {
							deleteFile(m_SourcePath);
						}
					}
					
				} else if ("12".equals(m_Flag)) {
					/* 폴더명 변경*/
					renameFolder(connect);
					
				} else if ("13".equals(m_Flag)) {
					/* 파일명 변경*/
					renameReport(connect);
					copyAuthority(connect, "R0");
					// The physical move comes after the database rename, so a move failure reaches
					// the catch and, under a transaction, rolls the rename back.
					cloger.moveFile(m_SourcePath, m_TargetPath);
					
				} else if ("14".equals(m_Flag)) {
					/* 폴더이동*/
					if (m_IsMultiFolder) {
						// m_SCodes, m_TFCodes and m_SFCodes are parallel arrays read at the same
						// index.
						for (int ii = 0;ii<m_SCodes.length;ii++) {
							/* 폴더 이동*/
							moveFolder(connect, m_SCodes[ii], m_TFCodes[ii]);
							
							//접근권한 설정
							copyAuthority(connect, "F0", "F0", m_TFCodes[ii], m_SFCodes[ii], false);
						}
					} else {
						moveFolder(connect);
						copyAuthority(connect, "F0", "F0", m_TFCode, m_SFCode, false);
					}
					
					
				} else if ("15".equals(m_Flag)) {
					/* 파일이동*/
					if (m_IsMultiFile) {
						// Each file is renamed in the database, gets its authority moved, has its
						// target directories created and is moved on disk. When m_Tran is set,
						// each file is committed before the next, so files already handled stay
						// committed if a later one fails.
						for (int ii =0;ii<m_SCodes.length;ii++) {
							/* DB체크*/
							renameReport(connect, m_SCodes[ii], m_TCodes[ii], m_TName, m_TFCodes[ii], m_TPaths[ii]);
							
							//접근권한 설정
							moveAuthority(connect);
							copyAuthority(connect, "F0", "R0");
							
							/* Paht문자열 분리*/
							String tmp[]	= m_TPaths[ii].split("\\"+File.separator);
							
							String newFolder			= XMatrix.PATH_REPORTPATH;
							/* File명을 제외하고 PATH 생성*/
							for (int jj=0;jj<tmp.length-1;jj++) {
								newFolder	= newFolder+File.separator+tmp[jj];
								boolean ret	= cloger.createDirs(newFolder);
								if (!ret) throw new Exception("["+newFolder+"] Directory is not created");
							}
							
							// The source file sits at report path/source folder code/source code
							// and is moved to the new folder under the target code.
							cloger.moveFile(XMatrix.PATH_REPORTPATH+File.separator+m_SFCodes[ii]+File.separator+m_SCodes[ii], newFolder+File.separator+m_TCodes[ii]);
							
							if (m_Tran) connect.commit();
						}
					} else {
						/* DB체크*/
						renameReport(connect);
						
						//접근권한 설정
						moveAuthority(connect);
						copyAuthority(connect, "F0", "R0");
						
						/* Paht문자열 분리*/
						String tmp[]	= m_TPath.split("\\"+File.separator);
						
						String newFolder			= XMatrix.PATH_REPORTPATH;
						/* File명을 제외하고 PATH 생성*/
						for (int ii=0;ii<tmp.length-1;ii++) {
							newFolder	= newFolder+File.separator+tmp[ii];
							boolean ret	= cloger.createDirs(newFolder);
							if (!ret) throw new Exception("["+newFolder+"] Directory is not created");
						}
						
						// Single-file move uses the prepared m_SourcePath and m_TargetPath instead
						// of paths built from codes.
						cloger.moveFile(m_SourcePath, m_TargetPath);
					}
					
				} else if ("16".equals(m_Flag)) {
					/* WP keyid_folder Table WP2..Folder UPDATE*/
					
					if (m_IsMultiFolder) {
						String tmpDt	= null;
						
						// Per folder, when m_MDate is non-empty, the matching m_MDates entry in
						// yyyyMMddHHmmss form is parsed to epoch milliseconds in the default time
						// zone; otherwise an empty string is stored as the date.
						for (int ii = 0;ii<m_SFCodes.length;ii++) {
							/* modify date convert in milli second*/
							if (!Util.isEmpty(this.m_MDate)) {
								SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
								Date date = df.parse(m_MDates[ii]);
								tmpDt	= date.getTime()+"";
							} else tmpDt="";
							
							setFolderInfo(connect, m_SFCodes[ii], m_SNames[ii], m_PFCodes[ii], tmpDt);
							setAuthority(connect, m_SFCodes[ii], "F0");
						}
						
					} else {
						/* modify date convert in milli second*/
						if (!Util.isEmpty(this.m_MDate)) {
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = df.parse(this.m_MDate);
							// m_MDate is overwritten with the millisecond string, so later code
							// receives epoch milliseconds rather than the formatted date.
							this.m_MDate	= date.getTime()+"";
						}
						
						setFolderInfo(connect, m_SFCode, m_SName, m_PFCode, this.m_MDate);
						setAuthority(connect, m_SFCode, "F0");
					}
					
				} else if ("17".equals(m_Flag)) {
					/* WP keyid_report Table WP2.. Report UPDATE*/
					
					if (m_IsMultiFile) {
						String tmpDt	= null;
						
						// Same date conversion as the folder case, then report registration and
						// authority per file, committed per file when m_Tran is set.
						for (int ii = 0;ii<m_SCodes.length;ii++) {
							/* modify date convert in milli second*/
							if (!Util.isEmpty(this.m_MDate)) {
								SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
								Date date = df.parse(m_MDates[ii]);
								tmpDt	= date.getTime()+"";
							} else tmpDt="";
							
							setReportInfo(connect,m_SCodes[ii] , m_SNames[ii], m_PFCodes[ii], m_SPaths[ii], m_FSizes[ii] , tmpDt);
							setAuthority(connect, m_SCodes[ii], "R0");
							
							if (m_Tran) connect.commit();
						}
						
					} else {
						/* modify date convert in milli second*/
						if (!Util.isEmpty(this.m_MDate)) {
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = df.parse(this.m_MDate);
							this.m_MDate	= date.getTime()+"";
						}
						
						setReportInfo(connect, m_SCode, m_SName, m_PFCode, m_SPath, m_FSize, this.m_MDate);
						setAuthority(connect, m_SCode, "R0");
					}
				}
				
				// Final commit for the flag branches; autocommit is restored before the connection
				// is closed in finally.
				if (m_Tran) {
					connect.commit();
					connect.setAutoCommit(true);
				}
				
				
			} else {
				
				/* Set - 임시경로 설정*/
				rpt  			= new File(XMatrix.PATH_REPOSITORYPATH);
				// Parts up to 1024*1024 bytes stay in memory; larger ones are spooled to temporary
				// files in the repository directory.
				dff 			= new DiskFileItemFactory( 1024*1024, rpt );   // 1048576 bytes (1MB.)
				
				/* Create a new file cleaner*/
				tracker = FileCleanerCleanup.getFileCleaningTracker(m_REQ.getSession().getServletContext());
				dff.setFileCleaningTracker(tracker);
				
				cloger.debug("Upload Repository Path = "+dff.getRepository().getAbsoluteFile());
				sfu 	= new ServletFileUpload(dff);
				// 2000*1024*1024 = 2,097,152,000, which still fits in an int (maximum
				// 2,147,483,647) before it widens to the long parameter.
				sfu.setSizeMax(2000*1024*1024);			// Max. size(2GB).
				
				// Items are handled in form order, so the file part sees only the fields that
				// precede it; fields sent after the file do not affect its handling.
				list = sfu.parseRequest(m_REQ);
				iterator = list.iterator();
				
				while ( iterator.hasNext() ) {
					item = (FileItem)iterator.next();
					
					// Field names are matched exactly; encrypted fields are decrypted through
					// m_Crypt only when non-empty, so empty values stay empty.
					if ( item.isFormField() ){
						if(item.getFieldName().equals("spath")){
							m_SPath 	= item.getString();
						}else if(item.getFieldName().equals("sname")){
							m_SName 	= item.getString();
							if (!Util.isEmpty(m_SName)) m_SName = m_Crypt.getDecrypt(m_SName);
						}else if(item.getFieldName().equals("scode")){
							m_SCode		= item.getString();
						}else if(item.getFieldName().equals("sfcode")){
							m_SFCode	= item.getString();
						}
						
						// A second, independent chain: a field matched above is tested again here
						// and simply falls through.
						if(item.getFieldName().equals("tpath")){
							m_TPath 	= item.getString();
						}else if(item.getFieldName().equals("tname")){
							m_TName 	= item.getString();
							if (!Util.isEmpty(m_TName)) m_TName = m_Crypt.getDecrypt(m_TName);
						}else if(item.getFieldName().equals("tcode")){
							m_TCode		= item.getString();
						}else if(item.getFieldName().equals("tfcode")){
							m_TFCode	= item.getString();
						}else if(item.getFieldName().equals("flag")){
							m_Flag 		= item.getString();
						}else if(item.getFieldName().equals("UID")){
							m_UID 		= item.getString();
							if (!Util.isEmpty(m_UID)) m_UID = m_Crypt.getDecrypt(m_UID);
						}else if(item.getFieldName().equals("module")){
							m_MODULE 	= item.getString();
							if (!Util.isEmpty(m_MODULE)) m_MODULE = m_Crypt.getDecrypt(m_MODULE);
						}else if(item.getFieldName().equals("logtype")){
							m_LOGTYPE 	= item.getString();
							if (!Util.isEmpty(m_LOGTYPE)) m_LOGTYPE = m_Crypt.getDecrypt(m_LOGTYPE);
						}else if(item.getFieldName().equals("clientip")){
							m_IPADDR 	= item.getString();
							// An empty clientip falls back to the request's remote address.
							if (!Util.isEmpty(m_IPADDR)) m_IPADDR = m_Crypt.getDecrypt(m_IPADDR);
							else m_IPADDR	= m_REQ.getRemoteAddr();
						}else if(item.getFieldName().equals("UID")){
							m_OBJECT	= item.getString();
							if (!Util.isEmpty(m_UID)) m_UID = m_Crypt.getDecrypt(m_UID);
						}else if(item.getFieldName().equals("attr1")){
							m_Attr1 	= item.getString();
							if (!Util.isEmpty(m_Attr1)) m_Attr1 = m_Crypt.getDecrypt(m_Attr1);
						}else if(item.getFieldName().equals("attr2")){
							m_Attr2 	= item.getString();
							if (!Util.isEmpty(m_Attr2)) m_Attr2 = m_Crypt.getDecrypt(m_Attr2);
						}else if(item.getFieldName().equals("attr3")){
							m_Attr3 	= item.getString();
							if (!Util.isEmpty(m_Attr3)) m_Attr3 = m_Crypt.getDecrypt(m_Attr3);
						}else if(item.getFieldName().equals("isDebugMode")){
							// Boolean.valueOf yields true only for "true" in any letter case; any
							// other value, or none, gives false.
							m_IsDebugMode 	= Boolean.valueOf(item.getString());
							cloger.debug("m_IsDebugMode = "+ m_IsDebugMode);
						}else if(item.getFieldName().equals("sdesc")){
							m_SDesc 	= item.getString();
							if (!Util.isEmpty(m_SDesc)) m_SDesc = m_Crypt.getDecrypt(m_SDesc);
							cloger.debug("m_SDesc = "+ m_SDesc);
						}else if(item.getFieldName().equals("tdesc")){
							m_TDesc 	= item.getString();
							cloger.debug("m_TDesc = "+ m_TDesc);
						}else if(item.getFieldName().equals("mdate")){
							// Kept as sent and converted to milliseconds only when a file part is
							// processed.
							m_MDate 	= item.getString();
							cloger.debug("m_MDate = "+ m_MDate);
						}else if(item.getFieldName().equals("rfcode")){
							m_RFCode	= item.getString();
						}
						
					}else{
						cloger.debug("File handling");
						if (XMatrix.DEBUG > 2) {
							cloger.debug("Source FolderPath : "+ m_SPath);
							cloger.debug("Source File/Folder name : "+ m_SName);
							cloger.debug("Source File/Folder code : "+ m_SCode);
							cloger.debug("Source Folder code : "+ m_SFCode);
							cloger.debug("Target FolderPath : "+ m_TPath);
							cloger.debug("Target File/Folder name : "+ m_TName);
							cloger.debug("Target File/Folder code : "+ m_TCode);
							cloger.debug("Target Folder code : "+ m_TFCode);
							cloger.debug("Root Folder code : "+ m_RFCode);
							cloger.debug("flag : "+ m_Flag);
							cloger.debug("UID : "+ m_UID);
							cloger.debug("SourcePath : "+ m_SourcePath);
						}
						
						/**
						 * ZIP Multi file upload
						 **/
						if (m_Flag.equals("2")) {
							/* Path문자열 분리*/
							
							String m_Name = Util.extractFileName(item.getName());	// ZIP파일명
							
							/* RFCODE 값이 없으면 기본 제공폴더 경로로 설정*/
							if (Util.isEmpty(m_RFCode)) {
								// Without a root code, the SH module stores under SHARE_ROOT and
								// other modules store directly under the report path; SHARE_ROOT
								// and DEFAULT map to those same two roots, and any other code
								// becomes its own subdirectory.
								if ("SH".equals(m_MODULE)) m_RootDir = XMatrix.PATH_REPORTPATH+File.separator+"SHARE_ROOT";												// 본사용
								else m_RootDir=XMatrix.PATH_REPORTPATH;
							} else {
								if ("SHARE_ROOT".equals(m_RFCode)) {
									m_RootDir = XMatrix.PATH_REPORTPATH+File.separator+"SHARE_ROOT";													// 본사용
								} else if ("DEFAULT".equals(m_RFCode)) {
									m_RootDir=XMatrix.PATH_REPORTPATH;
								} else {
									m_RootDir = XMatrix.PATH_REPORTPATH+File.separator+m_RFCode;
									cloger.createDirs(m_RootDir);
								}
							}
							
							// The zip is written under the report path using the client's file
							// name; both the explicit delete below and the finally block remove
							// it.
							tmpZipPath		= XMatrix.PATH_REPORTPATH+File.separator+m_Name;// temp(zip) file path
							
							file = new File(tmpZipPath);
							item.write(file);
							cloger.debug("[iSAHRE Multi file upload] m_RootDir : "+m_RootDir+", tmpZipPath : "+tmpZipPath);
							/**
							 * Unzip
							 **/
							File tmp_dir	= new File(m_RootDir);
							
							if(!tmp_dir.exists()) tmp_dir.mkdirs();
							
							  try {
								  ZipFile zipFile	= new ZipFile(tmpZipPath);
								  Enumeration enu	= zipFile.entries();
								  
								  byte[] bytes		= new byte[1024 * 4];
								  int index			= -1;
								  
								  // Rebuilt from the entries as "t1|t2|"; String.split drops the
								  // trailing empty piece, which leaves one time per entry.
								  m_MDate		= "";
								  while (enu.hasMoreElements()) {
									  ZipEntry entry		= (ZipEntry)enu.nextElement();
									  String name =  entry.getName();
									  
									  /* 압축 해제 경로 밖으로 벗어나는 항목 제외*/
									  if (!new File(tmp_dir, name).getCanonicalPath().startsWith(tmp_dir.getCanonicalPath()+File.separator)) continue;
									  
									  // Zip entry names use '/', so everything before the last '/'
									  // is created as parent directories under tmp_dir.
									  index	= name.lastIndexOf("/");
									  if (index != -1) {
										  File mFile = new File(tmp_dir, name.substring(0, index));
										  if(!mFile.exists()) mFile.mkdirs();
									  }
									  
									  InputStream in = zipFile.getInputStream(entry);
									  
									  File tmpFile = new File(tmp_dir, name);
									  
									  System.out.println( name+ " time : "+new Timestamp(zipFile.getEntry(name).getTime()));
									  FileOutputStream fos	= new FileOutputStream(tmpFile);
									  int red	= -1;
									  // Copies in 4 KB chunks until read returns a negative count
									  // at end of entry.
									  while (true) {
										  red = in.read(bytes);
										  if (red < 0) break;
										  fos.write(bytes, 0, red);
									  }
									  fos.flush();
									  fos.close();
									  
									  // Gives the extracted file the timestamp stored in the zip,
									  // which is also the value appended to m_MDate.
									  tmpFile.setLastModified(zipFile.getEntry(name).getTime());
									  m_MDate +=(zipFile.getEntry(name).getTime() +"|");
								}
								zipFile.close();
								
							} catch(IOException e) {
								// Extraction I/O errors are only logged; processing continues to
								// the database registration below.
								cloger.info(e.getMessage());
							}
							
							/* temp(zip file) 삭제*/
							file.delete();
							
							/* real update flow*/
							m_SFCodes	= m_SFCode.split("\\|");		// 폴더코드
							cloger.debug("Source FolderCode count : "+ m_SFCodes.length);
							
							// m_SCodes drives the loop, so the folder code, name, path and date
							// arrays need at least as many entries; a shorter one throws and falls
							// to the catch.
							m_SCodes	= m_SCode.split("\\|");			// 파일코드
							cloger.debug("Source FileCode count : "+ m_SCodes.length);
							
							m_SNames	= m_SName.split("\\|");			// 파일명
							cloger.debug("Source FileName count : "+ m_SNames.length);
							
							m_SPaths	= m_SPath.split("\\|");			// 파일전체경로
							cloger.debug("Source Path count : "+ m_SPaths.length);
							
							// Dates follow zip entry order, so the i-th date pairs with the i-th
							// code only when the zip lists files in the same order as the form
							// fields.
							m_MDates	= m_MDate.split("\\|");			// 파일배포.수정시간(Milli second)
							cloger.debug("File modify date count : "+ m_MDates.length);
							
							long size	= 0;
							
							for (int ii=0; ii<m_SCodes.length; ii++) {
								// Each path is taken from the form's list with '/' converted, to
								// read the extracted file's size.
								tmp_dir			= new File(XMatrix.PATH_REPORTPATH+File.separator+ m_SPaths[ii].replace("/", File.separator));
								
								cloger.debug(" File ["+ii+"] : "+ tmp_dir+", Size : "+ size);
								if (tmp_dir.exists()) size	= tmp_dir.length();
								
								/* WP1..keid 등록  INSERT + UPDATE*/
								setReportInfo(connect, m_SCodes[ii] , m_SFCodes[ii], m_SNames[ii] , m_SPaths[ii], size, m_MDates[ii]);
								
								/* 접근권한 복사*/
								copyAuthority(connect, "F0", "R0", m_SFCodes[ii], m_SCodes[ii], true);
								// Authority rows for each file are copied from its folder first
								// and then set, in that order.
								setAuthority(connect, m_SCodes[ii], "R0");
							}
							
							if (m_Tran) connect.commit();
							
							// Skips the single-file handling that follows for this zip part.
							continue; // 다음 수행 무시
						
						/**
						 * 기본방식. 개별파일업로드
						 */
						} 
						
						String spath=m_SPath;
						if(!Util.isEmpty(m_SPath)){
							spath=m_SPath.replace("/", File.separator);
						}
						// The form path uses '/', converted to the platform separator before it is
						// joined to the root directory.
						m_SourcePath	= m_RootDir+File.separator+spath;
						
						// Canonical comparison resolves ".." and links, so a path such as "../x"
						// that lands outside m_RootDir raises an exception that the catch turns
						// into the error message.
						if (!isInsideDir(new File(m_RootDir+File.separator), new File(m_SourcePath))) {
							throw new Exception("["+m_SPath+"] Invalid file path");
						}
						
						// Only ever set to true here; when the file is absent, the folder
						// directory is created and given folder authority before writing.
						if (cloger.existFile(m_SourcePath)) m_Exists=true;
						
						/* Source 경로 체크*/
						if (!m_Exists) {
							boolean ret	= cloger.createDirs(XMatrix.PATH_REPORTPATH+File.separator+m_SFCode);
							if (!ret) throw new Exception("["+m_SPath+"] Directory is not created");
							
							//접근권한 설정
							setAuthority(connect, m_SFCode, "F0");
						}
						
						cloger.debug("File Path : "+ m_SourcePath);
						file = new File(m_SourcePath);
						// Writes the uploaded content to the final path, replacing any file
						// already there.
						item.write(file);
						
						m_Size=file.length();
						
						// Without a sent date the file's own last-modified time is used; otherwise
						// the yyyyMMddHHmmss text is converted to milliseconds.
						if(Util.isEmpty(this.m_MDate)){
							this.m_MDate= file.lastModified()+"";
						}else{
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
							Date date = df.parse(this.m_MDate);
							this.m_MDate	= date.getTime()+"";
						}
						
						/* WP1..keid 등록  INSERT + UPDATE*/
						setReportInfo(connect, this.m_MDate);
						
						String m_Name = Util.extractFileName(item.getName());
						cloger.debug("File: Name = "+m_Name+", Save Name : "+m_SName+", Size = "+m_Size);
						
						/* iS-HARE 접근권한 복사 : 본사용에서만 적용 */
						if ("SH".equals(m_MODULE)) copyAuthority(connect, "F0", "R0");
						
						/* Authority 업데이트 : WP keyid_authority*/
						setAuthority(connect);
						
						// Commits per uploaded file, so a later failing part does not undo earlier
						// files.
						if (m_Tran) connect.commit();
						
					}
				}
				
			}
			
			return true;
			
		} catch ( Exception error ) {
			// Keeps a message set earlier; otherwise shows the generic message from m_Message
			// unless DEBUG is above 2 or the client asked for debug mode, in which case the
			// exception text is shown.
			if (Util.isEmpty(ErrorMessage)) {
				if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) ErrorMessage	= m_Message.getMessage("ERR02027");
				else ErrorMessage							= error.getMessage();
			}
			
			cloger.error("ShareUpload execute  Error ");
			cloger.error(error);
			
			if (connect != null) {
				try {
					// Rollback applies only when autocommit is off, that is, under m_Tran.
					if (!connect.getAutoCommit()) connect.rollback();
				} catch (Exception ex) {}
			}
		} finally {
			if (dff != null) dff = null;
			if (tracker != null) tracker = null;
			if (sfu != null) sfu = null;
			if (file != null) file = null;
			if (rpt != null) rpt = null;
			
			// Removes the temporary zip when an exception left it on disk before the explicit
			// delete.
			if (cloger.existFile(tmpZipPath)) {
				try {
					cloger.deleteFile(tmpZipPath);
				} catch (Exception ex) {}
			}
			
			if (connect != null) {
				try {
					connect.close();
					connect	= null;
				} catch (Exception e) {}
			}
		}
		
		// Reached only after the catch block.
		return false;
	}
	/**
	 * Write the result to the client and close the output.
	 * @param isok - Result Flag
	 * @param message - Error message
	 */
	public void Finish(boolean isok, String message) {
		try {
			// Success sends the success marker followed by "0"; failure sends the error marker
			// followed by the message.
			if (isok) write("<@s@>"+"0");
			else if (!isok) write("<@e@>"+message);
		} catch (Exception ex) {}
		
		try {
			// Closes the service stream regardless of output mode, so nothing can be written after
			// Finish.
			if (m_OUT != null) m_OUT.close();
			m_OUT = null;
		} catch (Exception ex) {}
	}
	/**
	 * Writting message to the client.
	 * @param value - source
	 * @return If error : false
	 */
	private boolean write(String value) {
		byte data[]						= null;
		byte head[]						= null;
		
		try {
			// Null or empty text counts as success with nothing sent.
			if (value == null || value.length()<=0) return true;
			
			cloger.debug("Value = "+value);
			
			// Mode 1 prints to the JSP writer, mode 2 writes platform-default bytes to the stream
			// and flushes; any other value sends nothing but still returns true.
			switch (m_Output) {
				/** JSP out*/
				case 1:
					m_JSP.print(value);
					cloger.debug("Return Length = "+value.length()+", Data = "+value);
					break;
					/** Service out*/
				case 2:
					m_OUT.write(value.getBytes());
					m_OUT.flush();
					cloger.debug("Return Length = "+value.length()+", Data = "+value);
					break;
			}
		} catch (Exception error) {
			// Records the failure in ErrorMessage and returns false instead of throwing.
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			if (data != null) data = null; if (head != null) head	= null;
		}
		
		return true;
	}
	/**
	 * Check that a file lies below the given base directory.
	 * @param base - base directory
	 * @param target - file to check
	 * @return true if target is inside base
	 * @throws IOException
	 */
	private boolean isInsideDir(File base, File target) throws IOException {
		// Appending the separator stops a sibling prefix from matching: base "/root/a" becomes
		// "/root/a/", so "/root/ab/f" is rejected while "/root/a/f" passes.
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) basePath = basePath + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}
	/**
	 * Deletes the direct children of path: subdirectories go through deleteFile before delete, and
	 * files are deleted directly. Errors are logged and stored in ErrorMessage rather than thrown,
	 * so execute carries on.
	 */
	private void  deletePath(String path) {
		cloger.debug("ExportDAO.deletePath start! ");
		
		File file = null;
		File[] files = null;
		
		try {
			
			file					= new File(path);
			files					= file.listFiles();
			
			cloger.debug("deletePath path : "+ path);
			
			for(int ii=0; files.length>ii; ii++) {
				cloger.debug("deleteFile Path : "+ files[ii].getAbsoluteFile().getPath());
				
				if (files[ii].isDirectory()) {
					/* DIR일때 삭제*/
					deleteFile(files[ii].getAbsoluteFile().getPath());
				}
				/* File 삭제*/
				files[ii].delete();
			}
			
		} catch ( Exception error ) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) ErrorMessage	= m_Message.getMessage("ERR02027");
			else ErrorMessage							= error.getMessage();
			
			cloger.error("ExportDAO deletePath   Error ");
			cloger.error(error);
		}
	}
	
	/**
	 * File & Folder 삭제
	 * @param path
	 */
	private void deleteFile(String path) {
		// Removes a single file or directory only when it exists; any error is logged and recorded
		// in ErrorMessage, and execute is not interrupted.
		cloger.debug("ExportDAO.deleteFile start! ");
		
		try {
			File file = null;
			
			file					= new File(path);
			
			cloger.debug("deleteFile path : "+ path);
			
			if(file.exists()){
				file.delete();
			}
			
		} catch ( Exception error ) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) ErrorMessage	= m_Message.getMessage("ERR02027");
			else ErrorMessage							= error.getMessage();
			
			cloger.error("ExportDAO deleteFile   Error ");
			cloger.error(error);
		}
	}
	
}
