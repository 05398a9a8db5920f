/*
 * Wraps history queries. Each public method opens a default connection, calls the overload that
 * takes it and closes it in finally, ignoring close errors. On failure ErrorMessage gets a context
 * prefix, ErrorCode is set to -1, and a new Exception with only that message is thrown. Nothing is
 * logged here, and the thrown exception does not carry the original one as its cause.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMHistoryDAO;

import java.sql.Connection;
import java.util.Vector;

public class CMHistory extends CMHistoryDAO {
	
	/**
	   * 설정 이력 저장
	   * @param prjcode
	   * @param cboxid
	   * @param workflag
	   * @param cloud
	   * @throws Exception
	   */
	  public void setHistory(String prjcode,String cboxid,String workflag,String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();			//설정이력 저장
			  // The connection goes in as the third argument, between cboxid and workflag, not
			  // last.
			  setHistory(prjcode,cboxid,conn,workflag,cloud);
		  }catch(Exception m){
			    ErrorMessage = "History regist Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }	
	  }
	  
	  /**
	   * 설정 이력 리스트 보기
	   * @param cloud
	   * @return List Object
	   * @throws Exception
	   */
	  public Vector<String> getHistoryList(String cloud) throws Exception {
		  // A failure in the two-argument form is wrapped twice, so the final message starts with
		  // History Search Error two times.
		  String p="-1|-1";
		  try{
			  return getHistoryList(cloud,p);
		  }catch(Exception m){
			    ErrorMessage = "History Search Error! \n "+ m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }
	  }
	  
	  /**
	   * 설정 이력 리스트 보기
	   * @param cloud
	   * @param option
	   * @return List Object
	   * @throws Exception
	   */
	  public Vector<String> getHistoryList(String cloud,String option) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getHistoryList(cloud,option,conn);
		  }catch(Exception m){
			    ErrorMessage = "History Search Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
	  /**
	   * 히스토리 카운트
	   * @param cloud
	   * @return
	   * @throws Exception
	   */
	  public int getHistoryCnt(String cloud) throws Exception {
		  Connection conn = null;
		  try {
			  conn = m_Generator.getConnectionDefault();
			  return getHistoryCnt(cloud,conn);
		  }catch(Exception m){
			    ErrorMessage = "History Count Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
	  /**
	   * 현재 리포트 호출
	   * @param auth
	   * @return
	   * @throws Exception
	   */
	  public String getReportInfo(String auth) throws Exception {
		  Connection	conn	=	null; 
		  try {
			  conn	=	m_Generator.getConnectionDefault();
			  // Looks up by auth alone; this wrapper takes no cloud argument.
			  return getReportInfo(auth,conn);		
		  }catch(Exception e){
				ErrorMessage = "Report Search Error! \n"+e.getMessage();
				ErrorCode = -1;
				throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
	  
	  /**
	   * 설정이력 상세정보
	   * @param refid
	   * @param trx
	   * @return
	   * @throws Exception
	   */
	  public String getHistoryDetail(String refid,String trx) throws Exception {
		  Connection conn = null;
		  try{
			  conn = m_Generator.getConnectionDefault();
			  return getHistoryDetail(refid,trx,conn);
		  }catch(Exception m){
			    ErrorMessage = "History Search Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }

	public String getLastHistory(String cboxid) throws Exception {
		Connection conn = null;
		try {
			conn = m_Generator.getConnectionDefault();
			// A failure is reported under the History status prefix rather than the History Search
			// one used by the other lookups.
			return getLastHistory(cboxid,conn);
		}catch(Exception m){
			ErrorMessage = "History status Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		}finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	}
	  
	  /**
	   * 히스토리 상세정보
	   * @param cloud
	   * @param trx
	   * @return
	   * @throws Exception
	   */
	  public String getCmHistory(String cloud,int trx) throws Exception {
		  Connection conn = null;
		  try{
			  conn = m_Generator.getConnectionDefault();
			  // trx is an int here, while getHistoryDetail takes it as a String.
			  return getCmHistory(cloud,trx,conn);
		  }catch(Exception m){
			    ErrorMessage = "History Search Error! \n "+m.getMessage();
			    ErrorCode = -1;
			    throw new Exception(ErrorMessage);
		  }finally{
		    	try {
		    		if (conn!=null ) conn.close(); conn= null;
		    	}catch(Exception e){ }
		    }
	  }
}
