/*
 * Wraps the connection-taking history methods of CMHistoryDAO. Each public method gets a default
 * connection from the inherited m_Generator, passes it to the DAO overload of the same name that
 * takes a Connection, and closes it in finally. On failure it stores a prefixed message in the
 * inherited ErrorMessage and -1 in ErrorCode, then throws a new Exception with only that text, so
 * the original exception is not chained. setHistory is the only method here that turns off
 * auto-commit and commits or rolls back; the read methods use the connection as it is handed out.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMHistoryDAO;

import java.sql.Connection;
import java.util.Vector;

public class CMHistory extends CMHistoryDAO{
	// 파라미터 설명
	// param = CODE|STATUS|MEMO
	/**
	  * CM_CODE의 History를 등록
	  * @throws Exception
	  */
	public void setHistory(String param, String id, String mod_func, String mod_id) throws Exception{
		// Declared outside the try so that catch and finally can reach it; it stays null if
		// getConnectionDefault throws, and the null checks below cover that case.
		Connection conn = null;

		try{
			// 트랜잭션상태저장
			conn = m_Generator.getConnectionDefault();
			// Auto-commit is switched off only when it is on, so the DAO insert runs inside a
			// transaction that this method ends itself; param follows the CODE|STATUS|MEMO layout
			// given above.
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);
			
			// History등록
			setHistory(param, id, conn,mod_func,mod_id);
			
			// 모든 작업이 완료되면 커밋을 한다
			if(conn!=null){
				// Commits only while auto-commit is off; the finally block closes the connection
				// as well and ignores any exception from that second close.
				if(!conn.getAutoCommit()) conn.commit();
				try {
					conn.close();
				} catch (Exception ignored) {}
			}
			
		}catch(Exception e){
			if(conn!=null){
				try {
					// A failing rollback is swallowed so that the history error message below is
					// still the one thrown.
					if(!conn.getAutoCommit()) conn.rollback();
				} catch (Exception ignored) {}
			}
			ErrorMessage = "History regist Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
	}
	/**
	  * CM_CODE의 History 리스트
	  * @throws Exception
	  */
	public Vector<String>  getHistoryList(String param) throws Exception{
		// The fixed paging string is handed unchanged to the two-argument overload, which does the
		// connection work and its own error wrapping.
		String page_param = "-1|-1";
		Vector<String> search = null;
		try {
			search = getHistoryList(param, page_param);
		}catch(Exception e){
			ErrorMessage = "History Search Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		return search;
	}
	
	/**
	  * CM_CODE의 History 리스트
	  * @throws Exception
	  */
	public Vector<String>  getHistoryList(String param,String page_param ) throws Exception{
		Connection conn = null;
		Vector<String> search = null;
		try {
			conn = m_Generator.getConnectionDefault();
			// Whatever the DAO returns, including null, is passed back as is; paging is controlled
			// only by page_param.
			search = getHistoryList(param,page_param, conn);
		}catch(Exception e){
			ErrorMessage = "History Search Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return search;
	}
	
	
	/**
	  * CM_CODE의 History 전체 Count
	  * @throws Exception
	  */
	public int getHistoryCnt(String param) throws Exception{
		Connection conn = null;
		// This 1 is never returned: either the DAO count replaces it or the catch throws.
		int page_cnt = 1;
		try {
			conn = m_Generator.getConnectionDefault();
			page_cnt = getHistoryCnt(param, conn);
		}catch(Exception e){
			ErrorMessage = "History Count Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return page_cnt;
	}
	/**
	  * REPORT의 Description 조회
	  * @throws Exception
	  */
	public String getReportInfo(String param) throws Exception{
		Connection conn = null;
		String  search = null;
		
		try{
			conn = m_Generator.getConnectionDefault();
			
			// Report descriptions are read with the same open, delegate and close pattern as the
			// history queries.
			search = getReportInfo(param, conn);
			
		}catch(Exception e){
			ErrorMessage = "Report Search Error! \n"+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return search;
	}
	/**
	  * CM_CODE의 History Detail
	  * @throws Exception
	  */
	public String  getHistoryDetail(String param, String seq) throws Exception{
		Connection conn = null;
		String  search = null;
		try {
			conn = m_Generator.getConnectionDefault();
			// seq picks one history entry for the code in param; the DAO result string is returned
			// unchanged.
			search = getHistoryDetail(param, seq,conn);
		}catch(Exception e){
			ErrorMessage = "History Search Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return search;
	}
	
	public String getLastHistory(String param) throws Exception{
		Connection conn = null;
		String  search = null;		
		try {
			conn = m_Generator.getConnectionDefault();
			// Returns the DAO string unchanged; errors get the "History status Error!" prefix.
			search = getLastHistory(param, conn);
		}catch(Exception e){
			ErrorMessage = "History status Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return search;
	}
	public String getCmHistory(String param, int pid) throws Exception{
		Connection conn = null;
		String  search = null;
		try {
			conn = m_Generator.getConnectionDefault();
			// pid is passed straight through to the DAO overload, which receives the same
			// connection.
			search = getCmHistory(param, pid, conn);

		}catch(Exception e){
			ErrorMessage = "History Search Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null) conn.close();
					conn = null;
			} catch (Exception ignored) {}
		}
		return search;
	}

}
