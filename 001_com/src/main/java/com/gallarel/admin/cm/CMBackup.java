/*
 * Creates, lists, counts, restores and deletes backup archives of report data and of images, and
 * registers uploaded backup files. Each public method opens its own default database connection
 * and delegates to the same-named overload that takes that Connection. That connection is closed
 * in a finally block whether or not the call fails. Failures are logged, stored in the
 * ErrorMessage field with a context prefix, and rethrown as a new Exception carrying that text.
 * The two archive builders run in a fixed order: repository backup, a UTF-8 zip named after the
 * host and current time under cm/backup in the report path, a history record, then an optional FTP
 * or SFTP transfer.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMBackupDAO;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class CMBackup extends CMBackupDAO {
	/**
	 * Static, so every instance shares it; execute and executeImg use it to send a finished
	 * archive by FTP or SFTP.
	 */
	static CMUtil m_Ftp = new CMUtil();
	/**
	 * Static and shared; it supplies the ERR02028 text thrown when a transfer fails.
	 */
	static Message m_Message = new Message();
	/**
	   * 업로드 파일 체크
	   * @param param
	   * @return String
	   * @throws Exception
	   */
	  public String chkUploadFile(String param) throws Exception {
			
		  // A failure, including one while opening the connection, is logged and rethrown with a
		  // Backup File Check Error prefix; errors while closing are ignored.
		  Connection conn = null;
	 	  try {	 		  
	 		 conn =m_Generator.getConnectionDefault();
	 		  return chkUploadFile(param,conn);
		  }catch(Exception m){
		    ErrorMessage =" Backup File Check Error! \n  "+ m.getMessage();
		    cloger.error(m);
		    throw new Exception(ErrorMessage);
		  }finally {
			  try{if(conn != null) conn.close();conn=null;} catch(Exception e){}
		  }
	  }
	   	
	  /**
	   *  DB에 업로드 리스트 생성
	   * @param fname
	   * @param args
	   * @return
	   * @throws Exception
	   */
	  public String setUploadList(String fname,String args) throws Exception {			
			
		  Connection conn = null;
	 	  try {
	 		  // The file must be reported as OK before any connection is opened, so a missing
	 		  // upload never reaches the database; the thrown message is then wrapped with the
	 		  // Upload Error prefix below.
	 		  if(!"OK".equals(chkExistFile(fname))) {
		  		 throw new Exception("Upload중 오류가 발생했습니다");
		  	  }
	 		  
	 		  conn =m_Generator.getConnectionDefault();
	 		  return setUploadList(fname, args, conn);
		  }catch(Exception m){
		    ErrorMessage ="Upload Error! \n "+ m.getMessage();
		    cloger.error(m);
		    throw new Exception(ErrorMessage);
		  }finally {
			  try{if(conn != null) conn.close();conn=null;} catch(Exception e){}
		  }
	  }
	  
	  /**
	   *  백업  생성
	   */
	  public String execute(String cloud,String auth)	throws Exception {
		Connection conn = null;
		Calendar calendar = null;
		String dirPathParam=null;
		String subParam=null;
		
		File destFile=null;
		String strFileName=null;
		String target=null;
	  
		ZipArchiveOutputStream zaos= null;
		try{
			
		  	// Both cm and cm/backup under the report path are created first, because the archive
		  	// is written into cm/backup.
		  	dirPathParam=XMatrix.PATH_REPORTPATH +File.separator+"cm";
		  	cloger.debug("PATH = "+dirPathParam);
		  	cloger.createDirs(dirPathParam);
			cloger.createDirs(dirPathParam+File.separator+"backup");
			
		  	conn	=	m_Generator.getConnectionDefault();
		  	
		  	// The repository backup runs before the archive is opened; if it throws, no archive
		  	// file is created.
		  	backupRepository(conn);//파일저장소백업   
			
		  	//출력 파일 이름
			calendar = Calendar.getInstance();
			// Slashes, colons and dots in the host name become underscores; a name of a.b:80 gives
			// a_b_80_backup_, then the formatted current time, then .jar.
			strFileName = XMatrix.WEB_DNSNAME.replace('/', '_').replace(':', '_').replace('.', '_')+"_"
							+"backup"+"_"	+sdformat.format(calendar.getTime())+""	+".jar";
			target = dirPathParam +File.separator+"backup"+File.separator+strFileName;
			cloger.debug("Backup File Path: "+target);
			//출력 스트림 생성
			destFile=new File(target);
			// A zip stream is written even though the name ends in .jar, and entry names are
			// encoded as UTF-8.
			zaos= new ZipArchiveOutputStream(destFile);
			zaos.setEncoding("utf-8");
			//파일 압축
			backupReport(zaos,XMatrix.PATH_REPORTPATH,XMatrix.PATH_REPORTPATH,cloud);
			// Closing here, before the history row and the transfer, finishes the archive on disk;
			// setting the variable to null keeps the finally block from closing it again.
			try {if (zaos!=null)  zaos.close();zaos=null;} catch(Exception e) {}
			try {if (destFile!=null)  destFile=null;} catch(Exception e) {}
			//이력남기기
			setBackupHistory(strFileName,auth,"B",conn);
			// This removes the backup folder directly under the report path, not the cm/backup
			// folder that holds the new archive.
			subParam = XMatrix.PATH_REPORTPATH +File.separator+"backup";
			deletePath(subParam);  /// 로컬삭제
			// Mode 3 sends the archive by FTP with an empty directory argument and mode 4 by SFTP
			// into backup; any other value leaves the archive only on local disk.
			if(XMatrix.WEB_DOUBLEARCH==3) {
				cloger.debug("Target Path = "+target);
				if(!m_Ftp.doFtp(target, "", strFileName)){
					// After a failed transfer the local archive is deleted here only when DEBUG is
					// below 3, and the catch block below tries deleteFile on it as well.
					if(XMatrix.DEBUG<3) cloger.deleteFile(target);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			} else if(XMatrix.WEB_DOUBLEARCH==4) {
				cloger.debug("Target Path = "+target);
				if(!m_Ftp.doSFtp(target, "backup", strFileName)){
					if(XMatrix.DEBUG<3) cloger.deleteFile(target);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}

			}				
		}catch(Exception e) {
			this.ErrorMessage =   "Backup Error! \n "+e.getMessage() ;
			cloger.error(e);
			// Cleanup errors are swallowed so the caller sees the original error; subParam and
			// target are still null when the failure came before they were set.
			try {deletePath(subParam);deleteFile(target);} catch (Exception err) {}
			throw new Exception(this.ErrorMessage ) ;
		}finally{
			// Only needed when a failure hit before the explicit close above; otherwise zaos is
			// already null.
			try {if (zaos!=null)  zaos.close();zaos=null;} catch(Exception e) {}
			try {if (destFile!=null)  destFile=null;} catch(Exception e) {}
			try {if (conn!=null) conn.close();conn=null;} catch(Exception e){}
		}
		// Reached only when no step threw.
		return "complete";
	  }

	  /**
	   * 백업 리스트를 조회한다.
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getBackupList(String cloud) throws Exception {
		  // Default option string passed unchanged to the two-argument form.
		  String p="-1|-1";
		  try{
			  return getBackupList(cloud,p);
		  }catch(Exception m){
		    ErrorMessage ="List Error! \n : "+ m.getMessage();
	 		cloger.error(m);
		    throw new Exception(ErrorMessage);
		  }
	  }
	  
	  /**
	   * 백업리스트
	   * @param cloud
	   * @param option
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getBackupList(String cloud,String option)	throws Exception {
	
		Connection	conn	=	null;
		try{  
			conn	=	m_Generator.getConnectionDefault();
			// Unlike the other wrappers, this one rethrows the original exception without wrapping
			// it. A failure reached through the one-argument form is therefore logged twice but
			// carries the List Error prefix only once.
			return   getBackupList(cloud,option,conn);
		} catch(Exception e) {
			this.ErrorMessage  =  e.getMessage();
			cloger.error(e);
			throw e;
		} finally{
			try	{if (conn!=null) conn.close(); conn=null;} catch(Exception e) { }
		}
	  }
	  
	  /**
	   * 백업 카운트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public int getBackupCnt(String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  // Count failures are reported under the same prefix that getBackupImgCnt uses.
			  return getBackupCnt(cloud,conn);
		  }catch(Exception m){
			    ErrorMessage ="Backup list Count Error! \n "+ m.getMessage();
		 		cloger.error(m);
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
	  /**
	   * 리포지토리 복구
	   * @param refid
	   * @param auth
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public String restore(String refid, String auth, String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  // The connection is added as the fourth argument after refid, auth and cloud.
			  return restore(refid,auth,cloud,conn);
		  }catch(Exception m){
			    ErrorMessage = "Restore Error! \n "+ m.getMessage();
		 		cloger.error(m);
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
	  /**
	   * 백업 파일을 삭제한다.
	   * @param cloud
	   * @param fname
	   * @return
	   * @throws Exception
	   */
	  public String deleteBackupFile(String cloud,String fname) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return deleteBackupFile(cloud,fname,conn);
		  }catch(Exception m){
			    ErrorMessage ="Backup File delete Error! \n "+ m.getMessage();
		 		cloger.error(m);
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
      /**
	   *  백업  생성
	   */
	  public String executeImg(String cloud,String auth)	throws Exception {
		// Same sequence as execute, but the repository step is backupRepositoryImg, the file name
		// uses image instead of backup, entries come from backupImages, and the history type is
		// BM.
		Connection conn = null;
		Calendar calendar = null;
		String dirPathParam=null;
		String subParam=null;
		
		File destFile=null;
		String strFileName=null;
		String target=null;
	  
		ZipArchiveOutputStream zaos= null;
		try{
			
		  	dirPathParam=XMatrix.PATH_REPORTPATH +File.separator+"cm";
		  	cloger.debug("PATH = "+dirPathParam);
		  	cloger.createDirs(dirPathParam);
			cloger.createDirs(dirPathParam+File.separator+"backup");
			
		  	conn	=	m_Generator.getConnectionDefault();
		  	
		  	backupRepositoryImg(conn);
			
		  	//출력 파일 이름
			calendar = Calendar.getInstance();
			strFileName = XMatrix.WEB_DNSNAME.replace('/', '_').replace(':', '_').replace('.', '_')+"_"
							+"image"+"_"	+sdformat.format(calendar.getTime())+""	+".jar";
			target = dirPathParam +File.separator+"backup"+File.separator+strFileName;
			cloger.debug("Backup File Path: "+target);
			//출력 스트림 생성
			destFile=new File(target);
			zaos= new ZipArchiveOutputStream(destFile);
			zaos.setEncoding("utf-8");
			//파일 압축
			backupImages(zaos,XMatrix.PATH_REPORTPATH,XMatrix.PATH_REPORTPATH,cloud);
			try {if (zaos!=null)  zaos.close();zaos=null;} catch(Exception e) {}
			try {if (destFile!=null)  destFile=null;} catch(Exception e) {}
			//이력남기기
			setBackupHistory(strFileName,auth,"BM",conn);
			subParam = XMatrix.PATH_REPORTPATH +File.separator+"backup";
			deletePath(subParam);  /// 로컬삭제
			if(XMatrix.WEB_DOUBLEARCH==3) {
				cloger.debug("Target Path = "+target);
				if(!m_Ftp.doFtp(target, "", strFileName)){
					if(XMatrix.DEBUG<3) cloger.deleteFile(target);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}
			} else if(XMatrix.WEB_DOUBLEARCH==4) {
				cloger.debug("Target Path = "+target);
				if(!m_Ftp.doSFtp(target, "backup", strFileName)){
					if(XMatrix.DEBUG<3) cloger.deleteFile(target);
					throw new Exception(m_Message.getMessage("ERR02028"));
				}

			}
		}catch(Exception e) {
			this.ErrorMessage =   "Backup Error! \n "+e.getMessage() ;
			cloger.error(e);
			try {deletePath(subParam);deleteFile(target);} catch (Exception err) {}
			throw new Exception(this.ErrorMessage ) ;
		}finally{
			try {if (zaos!=null)  zaos.close();zaos=null;} catch(Exception e) {}
			try {if (destFile!=null)  destFile=null;} catch(Exception e) {}
			try {if (conn!=null) conn.close();conn=null;} catch(Exception e){}
		}
		return "complete";
	  }
	  
	  /**
	   * 백업 리스트를 조회한다.
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getBackupImgList(String cloud) throws Exception {
		  // Same two-field default as getBackupList, with an Images Backup List prefix on failure.
		  String p="-1|-1";
		  try{
			  return getBackupImgList(cloud,p);
		  }catch(Exception m){
		    ErrorMessage ="Images Backup List Error! \n : "+ m.getMessage();
	 		cloger.error(m);
		    throw new Exception(ErrorMessage);
		  }
	  }
	  
	  /**
	   * 백업리스트
	   * @param cloud
	   * @param option
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getBackupImgList(String cloud,String option)	throws Exception {
	
		Connection	conn	=	null;
		try{  
			conn	=	m_Generator.getConnectionDefault();
			// Like getBackupList, this rethrows the original exception unwrapped after logging it.
			return   getBackupImgList(cloud,option,conn);
		} catch(Exception e) {
			this.ErrorMessage  =  e.getMessage();
			cloger.error(e);
			throw e;
		} finally{
			try	{if (conn!=null) conn.close(); conn=null;} catch(Exception e) { }
		}
	  }
	  
	  /**
	   * 백업 카운트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public int getBackupImgCnt(String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getBackupImgCnt(cloud,conn);
		  }catch(Exception m){
			    ErrorMessage ="Backup list Count Error! \n "+ m.getMessage();
		 		cloger.error(m);
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
      /**
	   * 리포지토리 복구
	   * @param refid
	   * @param fname
	   * @return
	   * @throws Exception
	   */
	  public String restoreImg(String refid,String fname) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  // Unlike restore, this takes a file name in place of auth and cloud and passes it on
			  // with the connection.
			  return restoreImg(refid,fname,conn);
		  }catch(Exception m){
			    ErrorMessage = "Restore Error! \n "+ m.getMessage();
		 		cloger.error(m);
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
      /**
	   *  DB에 업로드 리스트 생성
	   * @param fname
	   * @param args
	   * @return
	   * @throws Exception
	   */
	  public String setUploadImgList(String fname,String args,String crWhere) throws Exception {			
			
		  Connection conn = null;
	 	  try {
	 		  // The existence check must report OK before crWhere and the other arguments reach
	 		  // the connection-taking overload.
	 		  if(!"OK".equals(chkExistFile(fname))) {
	 			 throw new Exception("Upload중 오류가 발생했습니다");
	 		  }
	 		  
	 		  conn =m_Generator.getConnectionDefault();
	 		  return setUploadImgList(fname, args, crWhere, conn);
		  }catch(Exception m){
		    ErrorMessage ="Upload Error! \n "+ m.getMessage();
		    cloger.error(m);
		    throw new Exception(ErrorMessage);
		  }finally {
			  try{if(conn != null) conn.close();conn=null;} catch(Exception e){}
		  }
	  }
}
