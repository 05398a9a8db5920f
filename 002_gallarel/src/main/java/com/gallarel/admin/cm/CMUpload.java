/*
 * Registers uploaded template files as list entries, then imports, lists, counts or flags those
 * entries, through CMUploadDAO. Each public method gets a default connection, calls the DAO
 * overload that takes a Connection, and closes it. The write paths (setUploadList,
 * importUploadReport, the deleteUploadReport variants that open a connection) turn off auto-commit
 * and commit once or roll back. The boolean overloads turn a count or a "complete" string into
 * true or false. Failures set the inherited ErrorMessage and ErrorCode, which the getters expose.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMUploadDAO;

import java.sql.Connection;
import java.util.Vector;

public class CMUpload extends CMUploadDAO{
	// 파라미터 설명
	// param = CODE|STATUS|MEMO

	public int getErrorCode(){
		// Holds -1 after a failure that this class records, through any of its wrapping catch
		// blocks.
		return ErrorCode;
	}

	public String getErrorMessage(){
		return ErrorMessage;
	}
	
	/**
	  * upload 파일유무를 체크
	  * @throws Exception
	  */
	public String chkUploadFile(String templ) throws Exception{
		Connection conn = null;
		String result=null;
		
		try{
			conn = m_Generator.getConnectionDefault();
			// The DAO string is returned as is; callers interpret its value.
			result = chkUploadFile(templ, conn);
			
			
		}catch(Exception e){
			ErrorMessage = "Upload File Check Error! \n "+ e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
		return result;
	}
	
	public boolean setUploadList(String templ, String userData, boolean sub) throws Exception{

		try{
			// 등록된 건이 없으면 false
			if(setUploadList(templ,userData)<=0)
				return false;
		}catch(Exception e){
			throw e;
		}
		return true;
	}
	
	/**
	  * UPLOAD CM CODE
	  * 파라미터 templ = 템플릿 파일명
	  * 파라미터 userData = 로그인 유저아이디
	  * @throws Exception
	  */
	public int setUploadList(String templ, String userData) throws Exception{
		Connection conn = null;
		int result = 0;
		try{
			// chkExistFile must return exactly "OK" before any connection is opened; any other
			// value, null included, aborts here, and the catch then skips rollback because conn is
			// still null.
			if(!"OK".equals(chkExistFile(templ)))
				throw new Exception("Upload중 오류가 발생했습니다");

			conn = m_Generator.getConnectionDefault();
			// 트랜잭션상태저장
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);
			
			// Excel등록
			result = setUploadList(templ,userData, conn);
			
			
			// 모든 작업이 완료되면 커밋을 한다
			if(conn!=null){
				if(!conn.getAutoCommit()) conn.commit();
				try {
					conn.close();
				} catch (Exception ignored) {}
			}
			
		}catch(Exception e){
			if(conn!=null){
				try {
					if(!conn.getAutoCommit()) conn.rollback();
				} catch (Exception ignored) {}
			}
			ErrorMessage = "Upload List Regist Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
		return result;

	}
	
	/**
	  * UPLOAD CM CODE LIST
	  * @throws Exception
	  */
	public Vector<String>  getUploadList(String param) throws Exception{
		String page_param = "-1|-1";
		Vector<String> search = null;

		try {
			// Delegates with the same fixed "-1|-1" paging string that CMHistory uses for its
			// unpaged list.
			search = getUploadList(param, page_param);
		}catch(Exception e){
			ErrorMessage = "Upload List Search Error! \n "+e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		return search;
	}
	
	/**
	  * UPLOAD CM CODE LIST
	  * @throws Exception
	  */
	public Vector<String>  getUploadList(String param, String page_param) throws Exception{
		Connection conn = null;
		Vector<String> search = null;

		try {
			conn = m_Generator.getConnectionDefault();

			search = getUploadList(param,page_param, conn);

		}catch(Exception e){
			ErrorMessage = "Upload List Search Error! \n "+e.getMessage();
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
	  * UPLOAD CM CODE 전체 Count
	  * @throws Exception
	  */
	public int  getUploadCnt(String param) throws Exception{
		Connection conn = null;
		// This 1 is never returned: either the DAO count replaces it or the catch throws.
		int page_cnt = 1;

		try {
			conn = m_Generator.getConnectionDefault();
			page_cnt = getUploadCnt(param, conn);
		}catch(Exception e){
			ErrorMessage = "Upload List Count Error! "+ e.getMessage();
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
	
	
	public boolean importUploadReport(String seq, String connid, String userData, boolean sub) throws Exception{
		String tReturn = null;
		try{
		
			tReturn =importUploadReport(seq, connid, userData);
	
			// Only the exact string "complete" counts as success; any other result, null included,
			// gives false.
			if(!"complete".equals(tReturn))
				return false;
		}catch(Exception e) {
			ErrorMessage = "Upload List Import Error! \n"+ e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		return true;
	}
	
	/**
	  * 선택시 UPLOAD CM CODE LIST의 CODE, REPORT 정보를 넣는다.
	  * @throws Exception
	  */
	public String  importUploadReport(String seq, String connid, String userData) throws Exception{
		Connection conn = null;
		boolean mulit = false;
		String toReturn=null;
		
		String mulit_name = null;
		String mulit_seq=null; 
		String[] seqs=null;
		int mseq = 0;
		try {
			conn =  m_Generator.getConnectionDefault();
			// 트랜잭션상태저장
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);
			
			// 멀티파일인지 찾는다
			mulit = checkMultiFileYN(seq,conn);
			
			// 멀티일때 분해작업한후 
			if(mulit){
				// extractMultiFile returns pipe-separated names, split with an escaped pipe
				// because split takes a regex. Each name is registered with userData plus "|UI"
				// and each result is joined with a trailing pipe; for example, results 12 and 13
				// give "12|13|".
				mulit_name=extractMultiFile(seq, connid, userData, conn);
				seqs = mulit_name.split("\\|");
				mulit_seq="";
				for(int i=0;seqs.length>i;i++){
					mseq=setUploadList(seqs[i],userData+"|"+"UI", conn); 
					mulit_seq=mulit_seq+mseq+"|";
				}
				// The return value comes from importing the newly registered rows, not seq itself.
				// The flagging and the status change on the original seq use the same connection,
				// so a rollback undoes the registration, import and flagging together.
				toReturn =importUploadReport(mulit_seq,connid, userData, conn);
				deleteUploadReport(conn, mulit_seq, userData); // 리스팅 안되게 DC_YN 'Y' 처리한다 ex:0|0|2573|0|
				uploadReportStatusChg(seq,connid, userData, conn);
			}
			else{
				toReturn = importUploadReport(seq, connid, userData, conn);
			}
			
			if(conn!=null){
				// Single commit point for both branches; nothing above commits on its own.
				if(!conn.getAutoCommit()) conn.commit();
				try {
					conn.close();
				} catch (Exception ignored) {}
			}
		}catch(Exception e){
			if(conn!=null){
				try {
					if(!conn.getAutoCommit()) conn.rollback();
				} catch (Exception ignored) {}
			}
			ErrorMessage = "Upload List Import Error! \n"+ e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
		return toReturn;
	}
	
	public boolean deleteUploadReport(String seq, String userData, boolean sub) throws Exception{
		String tReturn=null;
		Connection conn = null;
		try{
			conn=m_Generator.getConnectionDefault();
			// 트랙션시작
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);

			// The Connection-first overload wraps DAO errors in the "Upload List Delte Error!"
			// text; this catch rolls back and rethrows it unchanged.
			tReturn=deleteUploadReport(conn, seq, userData);
			
			// 트랙션종료
			if(conn!=null){
				if(!conn.getAutoCommit()) conn.commit();
				try {
					conn.close();
				} catch (Exception ignored) {}
			}
			// The result is checked only after the commit, so a result other than "complete" still
			// leaves the changes committed and returns false.
			if(!"complete".equals(tReturn))
				return false;
		}
		catch(Exception e){
			if(conn!=null){
				try {
					if(!conn.getAutoCommit()) conn.rollback();
				} catch (Exception ignored) {}
			}
			throw e;
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
		return true;
	}
	
	
	/**
	  * 선택한 Upload Report 리스트를 삭제함(DELETE_FLAG 변경처리)
	  * @throws Exception
	  */
	public String deleteUploadReport(String seqs, String userData) throws Exception{
		Connection conn = null;
		String toReturn= null;
		try{
			conn=m_Generator.getConnectionDefault();
			// 트랙션시작
			if(conn.getAutoCommit())
				conn.setAutoCommit(false);
			
			// Same transaction handling as the boolean variant, but the raw DAO string is returned
			// for the caller to check.
			toReturn = deleteUploadReport(conn,seqs,userData);
			
			// 트랙션종료
			if(conn!=null){
				if(!conn.getAutoCommit()) conn.commit();
				try {
					conn.close();
				} catch (Exception ignored) {}
			}
		}
		catch(Exception e){
			if(conn!=null){
				try {
					if(!conn.getAutoCommit()) conn.rollback();
				} catch (Exception ignored) {}
			}
			throw e;
		}
		finally {
			try {
				if (conn != null) conn.close();
				conn = null;
			} catch (Exception ignored) {}
		}
		
		return toReturn;
	}
	/**
	 * Putting Connection first keeps this overload apart from the DAO's (seqs, userData, conn)
	 * method. It neither commits nor closes, so it runs inside the caller's transaction, as
	 * importUploadReport needs.
	 */
	public String deleteUploadReport(Connection conn, String seqs, String userData) throws Exception{
		String toReturn= null;
		try{
			toReturn = deleteUploadReport(seqs,userData,conn);
		}
		catch(Exception e){
			ErrorMessage = "Upload List Delte Error! \n "+ e.getMessage();
			ErrorCode = -1;
			throw new Exception(ErrorMessage);
		}
		
		return toReturn;
	}

}
