/*
 * Reads report types and configuration lists with their counts, both overall and within a folder.
 * Each public method opens a default connection, delegates to the overload that takes it and
 * closes it in finally. Failures set ErrorMessage and set ErrorCode to -1 before throwing, and the
 * two getters let a caller read those after catching.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMListDAO;

import java.sql.Connection;
import java.util.Vector;

public class CMList extends CMListDAO {
	/**
	 * Holds -1 after a failed call; none of the methods here resets it after a later success.
	 */
	public int getErrorCode() { return ErrorCode; }
	public String getErrorMessage()	{ return ErrorMessage; }

	/* 리포트 타입 가져오기 */
	public Vector<String> getReportType() throws Exception {
			Connection	conn = null;

			try{
				conn	 =m_Generator.getConnectionDefault();
				// Report Type Error is the prefix, and the original exception is not kept as the
				// cause.
				return getReportType(conn);

			}catch(Exception e){
				ErrorMessage = "Report Type Error! \n "+ e.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
			}finally{
				try	{if (conn!=null) conn.close();conn=null;} catch(Exception e) { }
			}
	}
	
	/**
	   * 설정 관리 리스트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getCnfList(String cloud) throws Exception {
		  // This default adds MODIFY_DATE and ASC as third and fourth pipe-separated fields,
		  // unlike the two-field default in getListInFolder.
		  String p="-1|-1|MODIFY_DATE|ASC";
		  try{
			  // A failure in the two-argument form is wrapped again here, so the Config management
			  // List prefix appears twice.
			  return getCnfList(cloud,p);
		  }catch(Exception m){
			    ErrorMessage = "Config management List Error! \n "+ m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }
	  }
	  
	  /**
	   * 설정 관리 리스트
	   * @param cloud
	   * @param option
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getCnfList(String cloud,String option) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getCnfList(cloud,option,conn);
		  } catch (Exception m){
			  ErrorMessage = "Config management List Error! \n "+ m.getMessage();
			  ErrorCode = -1;
			  throw new Exception(ErrorMessage);
		  } finally {
			  try{ if (conn!=null) conn.close(); conn=null; } catch(Exception e) { }
		  }
	  }
	  
	  /**
	   * 설정 관리 카운트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public int getCnfCnt(String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getCnfCnt(cloud,conn);
		  }catch(Exception m){
			    ErrorMessage = "Config management Count Error! \n "+ m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }

	  /**
	   * 설정 관리 리스트를 조회한다.
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getListInFolder(String cloud) throws Exception {
		  // Only two fields in this default, with no MODIFY_DATE or ASC fields.
		  String p="-1|-1";
		  try{
			  return getListInFolder(cloud,p);
		  }catch(Exception m){
			    ErrorMessage = "Config management List Error! \n "+ m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }
	  }
	  
	  /**
	   * 설정 관리 리스트
	   * @param cloud
	   * @param option
	   * @return
	   * @throws Exception
	   */
	  public Vector<String> getListInFolder(String cloud,String option) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getListInFolder(cloud,option,conn);
		  } catch (Exception m){
			  ErrorMessage = "Config management List Error! \n "+ m.getMessage();
			  ErrorCode = -1;
			  throw new Exception(ErrorMessage);
		  } finally {
			  try{ if (conn!=null) conn.close(); conn=null; } catch(Exception e) { }
		  }
	  }
	  
	  /**
	   * 설정 관리 리스트 카운트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public int getListInFolderCnt(String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  // Count failures share the prefix used by getCnfCnt, so the message alone does not
			  // show which count failed.
			  return getListInFolderCnt(cloud,conn);
		  }catch(Exception m){
			    ErrorMessage = "Config management Count Error! \n "+ m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
}
