package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Propagates authority rows in MTX_AUTHORITY, with F0 for folders and R0 for reports, over the
 * folder codes that QueryUtil.getData_CodeTreeRev returns for atobjcode. Each method uses the
 * caller's connection and never commits, rolls back or closes it.
 */
public class WebqueryDAO {
    protected static CLoger      cloger              = new CLoger();
    protected        Message     m_Message          = new Message();
    /**
     * Set on every failure before the exception is rethrown, either to a message looked up by key
     * or to the raw exception text.
     */
    protected        String      ErrorMessage       = null;

    protected        boolean     m_IsDebugMode     = false;

	/**
	 * <pre>
	 * 폴더 트리에 속한 폴더의 폴더 권한(F0)을 삭제
	 * 
	 * @param       atobjcode		String        : 폴더코드 
	 * @param       objcode			String        : OBJECT_CODE (비어 있으면 F0)
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityFolderDelete(String atobjcode, String objcode
			                                , Connection connection ) throws Exception {
		
		PreparedStatement pstmt = null;
		PreparedStatement dstmt = null;
		ResultSet        result = null;
		
		String queryd = null, querys = null, queryl = null;  
		String folders = null;

		try {
			// The comma-separated result is split and bound as separate parameters, one
			// placeholder per code, never spliced into the SQL text.
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
											, "PARENT_FOLDER_CODE", atobjcode, "-1");
			String[] folderCodes = splitCodes(folders);
			
			cloger.debug("setAuthorityFolderUser");
			// objcode only feeds the SELECT's join condition; the DELETE always targets 'F0'.
			if (Util.isEmpty(objcode))	objcode = "F0";
			queryd = "DELETE FROM MTX_AUTHORITY "
							+ "WHERE\tAUTH_OBJECT_CODE = ? "
							+ "AND\tOBJECT_CODE = 'F0' ";

			querys = "SELECT\ta10.FOLDER_CODE "
							+ "FROM\t(SELECT\tFOLDER_CODE "
							+ "\t\tFROM\tMTX_FOLDER "
							+ "\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) a10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY a20 "
							+ "\t\ton\t(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
							+ "\t\tand\ta20.OBJECT_CODE = ?) ";

			cloger.core("setAuthorityFolderUser: querys = " + querys);
			cloger.core("setAuthorityFolderUser: Queryd = " + queryd);
			cloger.core("setAuthorityFolderUser: Param  AuthObjectCode = " + atobjcode
							+", ObjectCode = " + objcode);

			String foldercode = null;
			boolean modcheck = false;
			
			
			queryl = querys;
			pstmt = connection.prepareStatement(querys);
			cloger.core("setAuthorityFolderUser pstmt  prepareStatement call ");
			// bindCodes fills indexes 1..n with the folder codes and returns n+1, the join's last
			// placeholder, where objcode goes. Binding order must follow placeholder order in
			// querys.
			pstmt.setString(bindCodes(pstmt, folderCodes), objcode);
			cloger.core("setAuthorityFolderUser pstmt  parameter setting ");
			result = pstmt.executeQuery();
			cloger.debug("setAuthorityFolderUser: Authority select sql execute");
			queryl = queryd;
			dstmt = connection.prepareStatement(queryd);
			dstmt.setFetchSize(1000);

			// The left outer join returns every folder of the tree at least once, even without an
			// authority row, so each folder's F0 rows are deleted either way. A folder with
			// several matching rows is queued more than once, and the repeated DELETE removes
			// nothing.
			while ( result.next() )	{
				foldercode = result.getString("FOLDER_CODE");

				cloger.debug("folder_code = "+foldercode);
				dstmt.setString(1, foldercode);
				
				// Batch Work 생성
				dstmt.addBatch();

				// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
				if (modcheck == false) {
					modcheck = true;
				}
			}
			// Closed early so its cursor is released before the batch runs. The finally block
			// closes it again, which JDBC defines as having no effect on an already closed
			// ResultSet.
			if (result != null) result.close();			
			
			// The batch is sent only if at least one row was queued; with an empty result no
			// DELETE runs.
			if (modcheck == true) dstmt.executeBatch();
		} 
		catch (SQLException sqlerror)	{
			// With DEBUG at 2 or below and debug mode off, ErrorMessage gets a fixed message
			// looked up by key instead of the driver text. The log still gets the full text and
			// queryl, the last statement started, and the exception is rethrown unchanged.
			// SQLException must be caught before Exception, its supertype.
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderDelete  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderDelete Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;	}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( dstmt != null) 	dstmt.close();	dstmt = null;	}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
		}
	}
	
	
	/**
	 * <pre>
	 * 폴더 트리에 속한 리포트의 리포트 권한(R0)을 삭제
	 * 
	 * @param       atsbjcode			String        : 미사용 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : 미사용 
	 * @param       objcode			String        : 미사용
	 * @param       authno			int           : 미사용
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityReportDelete(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement dstmt = null;
		ResultSet        result = null;
		
		String queryd = null, querys = null, queryl = null;  
		String folders = null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			String[] folderCodes = splitCodes(folders);

			queryd = "DELETE FROM MTX_AUTHORITY "
						+ " WHERE\tAUTH_OBJECT_CODE = ? "
						+ "AND\tOBJECT_CODE = 'R0' " ;
			
			querys 	= 			"SELECT\tv10.FOLDER_CODE "
							+ "\t\t, v10.REPORT_CODE "
							+ "\t\t, v20.AUTH_SUBJECT_CODE "
							+ "\t\t, v20.AUTH_OBJECT_CODE "
							+ "\t\t, v20.SUBJECT_CODE "
							+ "\t\t, v20.OBJECT_CODE "
							+ "\t\t, case\t"
							+ "when\tv20.AUTHORITY_NO is null then 0 "
							+ "\t\t\t\telse\tv20.AUTHORITY_NO\t"
							+ "end\tAUTH "
							+ "\t\t, case\t"
							+ "when\tv20.AUTHORITY_NO is null then 1 "
							+ "\t\t\t\telse\t2\t"
							+ "end\tISMODE"
							+ " FROM\t"
							+ "(SELECT\tt10.FOLDER_CODE "
							+ "\t\t\t\t, t20.REPORT_CODE "
							+ "\t\tFROM\t"
							+ "(SELECT\tFOLDER_CODE "
							+ "\t\t\t\tFROM\tMTX_FOLDER "
							+ "\t\t\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) t10, "
							+ "\t\t\t\t(SELECT\tREPORT_CODE "
							+ "\t\t\t\t\t\t, FOLDER_CODE "
							+ "\t\t\t\tFROM\tMTX_REPORT) t20 "
							+ "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY v20 "
							+ "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
							+ "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";
			
			cloger.core("setAuthorityReport: Query = " + querys);

			String reportcode = null;
			boolean modcheck = false;
			
			dstmt = connection.prepareStatement(queryd);
			pstmt = connection.prepareStatement(querys);
			dstmt.setFetchSize(1000);

			// Only the folder codes are bound; this SELECT has no other placeholder.
			bindCodes(pstmt, folderCodes);

			queryl = querys;
			result = pstmt.executeQuery();
			// The inner join with MTX_REPORT means a folder holding no report yields no row. Each
			// report is queued at least once, and once more per extra matching R0 row. Every R0
			// row of the report is deleted, whatever its subject.
			while ( result.next() ){
				reportcode = result.getString("REPORT_CODE");

				dstmt.setString(1, reportcode);
				
				// Batch Work 생성
				dstmt.addBatch();
				
				// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
				if (modcheck == false) {
					modcheck = true;
				}
				
			}

			if (result != null)	result.close();
			
			if (modcheck == true)
			{
				queryl = queryd;
				dstmt.executeBatch();
			}
		} 
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportDelete  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportDelete Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{if(result != null) 	result.close();	result = null;}catch(Exception ignored){}
			// PreparedStatement close
			try{if(dstmt != null) 	dstmt.close();	dstmt = null;}catch(Exception ignored){}
			try{if(pstmt != null) 	pstmt.close();	pstmt = null;}catch(Exception ignored){}
			// Clearing the locals only drops references; the strings are not used after this
			// block.
			if (querys != null)	querys = null;
			if (queryd != null)	queryd = null;
		}
	}
		
	
	/**
	 * <pre>
	 * 폴더 트리에 속한 폴더의 권한을 기존 권한과 합쳐 수정하거나 추가
	 * 
	 * @param       atsbjcode			String        : AUTH_SUBJECT_CODE 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : SUBJECT_CODE 
	 * @param       objcode			String        : OBJECT_CODE
	 * @param       authno			int           : 권한
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityFolderSynch(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement istmt = null;
		PreparedStatement ustmt = null;
		ResultSet        result = null;
		
		String queryi = null, queryu = null, querys = null, queryl = null;  
		String folders = null;

		try {
			cloger.debug("setAuthorityFolderUser");
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			String[] folderCodes = splitCodes(folders);

			// 현재 날짜 가져오기
			long time = System.currentTimeMillis();
			// One timestamp is taken before the loop. Every row of one call gets the same
			// MODIFY_DATE, and inserted rows get identical CREATE_DATE and MODIFY_DATE.
			Timestamp times = new Timestamp(time);
			

			querys 	=			"SELECT\ta10.FOLDER_CODE "
							+ "\t\t, case\t"
							+ "when\ta20.AUTHORITY_NO is null then 0 "
							+ "\t\t\t\telse\ta20.AUTHORITY_NO\t"
							+ "end\t AUTH "
							+ "\t\t, case\t"
							+ "when\ta20.AUTHORITY_NO is null then 1 "
							+ "\t\t\t\telse\t2\t"
							+ "end\tISMODE"
							+ " FROM\t"
							+ "(SELECT\tFOLDER_CODE "
							+ "\t\tFROM\tMTX_FOLDER "
							+ "\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) a10 "
							+ "\t\tleft outer join\tMTX_AUTHORITY a20 "
							+ "\t\ton\t(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
							+ "\t\tand\ta20.AUTH_SUBJECT_CODE = ? "
							+ "\t\tand\ta20.SUBJECT_CODE = ? "
							+ "\t\tand\ta20.OBJECT_CODE = ?) ";

			queryi = "INSERT\tINTO\tMTX_AUTHORITY "
					+ "\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
					+ "\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
					+ "\t\tVALUES (?, ?, ?, ?, ?, ?, ?) ";

			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? "
					+ ", MODIFY_DATE = ? "
					+ "WHERE\tAUTH_SUBJECT_CODE = ? "
					+ "AND\tAUTH_OBJECT_CODE = ? "
					+ "AND\tSUBJECT_CODE = ? "
					+ "AND\tOBJECT_CODE = ? " ;

			cloger.core("setAuthorityFolderUser: querys = " + querys);
			cloger.core("setAuthorityFolderUser: queryi = " + queryi);
			cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

			int ismode = 0, auth = 0, newauth = 0;
			String foldercode = null;
			boolean inscheck = false, modcheck = false;
			
			istmt = connection.prepareStatement(queryi);
			ustmt = connection.prepareStatement(queryu);
			pstmt = connection.prepareStatement(querys);
			istmt.setFetchSize(1000);
			ustmt.setFetchSize(1000);

			int idx = bindCodes(pstmt, folderCodes);
			pstmt.setString(idx, atsbjcode);
			pstmt.setString(idx + 1, sbjcode);
			pstmt.setString(idx + 2, objcode);

			queryl = querys;
			result = pstmt.executeQuery();
			while (result.next()) {
				// ISMODE is 2 when a matching authority row was joined and 1 when none was. AUTH
				// is that row's AUTHORITY_NO, or 0 without one. OR-ing keeps every bit already
				// granted: authno 4 over stored 1 gives 5. Unlike the report version, 7 is stored
				// unchanged here.
				ismode = result.getInt("ISMODE");
				auth = result.getInt("AUTH");
				foldercode = result.getString("FOLDER_CODE");
				// 비트 OR 연산을 수행
				newauth = authno | auth;

				// The UPDATE's WHERE uses the same four keys as the SELECT's join, so it hits the
				// row the join found.
				if (ismode == 2) { // update

					ustmt.setInt(1, newauth);  // AUTHORITY_NO
					ustmt.setTimestamp(2, times);  // MODIFY_DATE
					ustmt.setString(3, atsbjcode);  // AUTH_SUBJECT_CODE
					ustmt.setString(4, foldercode);  // AUTH_OBJECT_CODE
					ustmt.setString(5, sbjcode);  // SUBJECT_CODE
					ustmt.setString(6, objcode);  // OBJECT_CODE

					// Batch Work 생성
					ustmt.addBatch();

					// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (modcheck == false) {
						modcheck = true;
					}

				} else { // insert

					istmt.setString(1, atsbjcode);  // AUTH_SUBJECT_CODE
					istmt.setString(2, foldercode);  // AUTH_OBJECT_CODE
					istmt.setString(3, sbjcode);  // SUBJECT_CODE
					istmt.setString(4, objcode);  // OBJECT_CODE
					istmt.setInt(5, newauth);  // AUTHORITY_NO
					istmt.setTimestamp(6, times);  //CREATE_DATE
					istmt.setTimestamp(7, times);  // MODIFY_DATE

					// Batch Work 생성
					istmt.addBatch();

					// 권한 추가 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (inscheck == false) {
						inscheck = true;
					}
				}
			}
			if (result != null)	result.close();

			// Both batches are filled in one pass over the result set, then updates run before
			// inserts. Everything runs on the caller's connection and nothing here commits or
			// rolls back, so whether the update batch stays applied when the insert batch fails
			// depends on the connection's commit mode.
			if (modcheck == true)
			{
				queryl = queryu;
				ustmt.executeBatch();
			}
			
			if (inscheck == true)
			{
				queryl = queryi;
				istmt.executeBatch();
			}
		} 
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderSynch  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityFolderSynch Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;	}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( istmt != null) 	istmt.close();	istmt = null;	}catch(Exception ignored){}
			try{	if ( ustmt != null) 	ustmt.close();	ustmt = null;	}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
			if (querys != null)	querys = null;
			if (queryi != null)	queryi = null;
			if (queryu != null)	queryu = null;
		}
	}
	
	/**
	 * <pre>
	 * 폴더 트리에 속한 리포트의 리포트 권한(R0)을 기존 권한과 합쳐 수정하거나 추가
	 * 
	 * @param       atsbjcode			String        : AUTH_SUBJECT_CODE 
	 * @param       atobjcode			String        : 폴더코드 
	 * @param       sbjcode			String        : SUBJECT_CODE 
	 * @param       objcode			String        : 미사용
	 * @param       authno			int           : 권한
	 * @param       connection		Connection    : 커넥션 객체
	 * 
	 * @exception   	Exception     :
	 * </pre>
	 */
	private void setAuthorityReportSynch(String atsbjcode, String atobjcode, String sbjcode
							, String objcode, int authno, Connection connection )
															                  throws Exception {
		PreparedStatement pstmt = null;
		PreparedStatement istmt = null;
		PreparedStatement ustmt = null;
		ResultSet        result = null;
		
		String queryi = null, queryu = null, querys = null, queryl = null;  
		String folders = null;

		try {
			folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE"
								, "PARENT_FOLDER_CODE", atobjcode, "-1");
			String[] folderCodes = splitCodes(folders);

			// 현재 날짜 가져오기
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			querys 	= "SELECT\tv10.FOLDER_CODE "
					+ "\t\t, v10.REPORT_CODE "
					+ "\t\t, v20.AUTH_SUBJECT_CODE "
					+ "\t\t, v20.AUTH_OBJECT_CODE "
					+ "\t\t, v20.SUBJECT_CODE "
					+ "\t\t, v20.OBJECT_CODE "
					+ "\t\t, case\t"
					+ "when\tv20.AUTHORITY_NO is null then 0 "
					+ "\t\t\t\telse\tv20.AUTHORITY_NO\t"
					+ "end\tAUTH "
					+ "\t\t, case\t"
					+ "when\tv20.AUTHORITY_NO is null then 1 "
					+ "\t\t\t\telse\t2\t"
					+ "end\tISMODE"
					+ " FROM\t"
					+ "(SELECT\tt10.FOLDER_CODE "
					+ "\t\t\t\t, t20.REPORT_CODE "
					+ "\t\tFROM\t"
					+ "(SELECT\tFOLDER_CODE "
					+ "\t\t\t\tFROM\tMTX_FOLDER "
					+ "\t\t\t\tWHERE FOLDER_CODE IN ("+placeholders(folderCodes.length)+") ) t10, "
					+ "\t\t\t\t(SELECT\tREPORT_CODE "
					+ "\t\t\t\t\t\t, FOLDER_CODE "
					+ "\t\t\t\tFROM\tMTX_REPORT) t20 "
					+ "\t\tWHERE\tt10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
					+ "\t\tleft outer join\tMTX_AUTHORITY v20 "
					+ "\t\ton\t(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
					+ "\t\tand\tv20.AUTH_SUBJECT_CODE = ? "
					+ "\t\tand\tv20.SUBJECT_CODE = ?  "
					+ "\t\tand\tv20.OBJECT_CODE = 'R0' ) ";

			queryi = "INSERT\tINTO\tMTX_AUTHORITY "
					+ "\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
					+ "\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
					+ "\t\tVALUES (?, ?, ?, 'R0', ?, ?, ?) ";

			queryu = "UPDATE\tMTX_AUTHORITY SET AUTHORITY_NO = ? "
					+ ", MODIFY_DATE = ? "
					+ "WHERE\tAUTH_SUBJECT_CODE = ? "
					+ "AND\tAUTH_OBJECT_CODE = ? "
					+ "AND\tSUBJECT_CODE = ? "
					+ "AND\tOBJECT_CODE = 'R0' " ;

			cloger.core("setAuthorityReport: Query = " + querys);

			int ismode = 0, auth = 0, newauth = 0;
			String reportcode = null;
			boolean inscheck = false, modcheck = false;
			
			istmt = connection.prepareStatement(queryi);
			ustmt = connection.prepareStatement(queryu);
			pstmt = connection.prepareStatement(querys);
			istmt.setFetchSize(1000);
			ustmt.setFetchSize(1000);

			// Two placeholders follow the folder codes. OBJECT_CODE is the literal 'R0' in all
			// three statements, so objcode is never bound.
			int idx = bindCodes(pstmt, folderCodes);
			pstmt.setString(idx, atsbjcode);
			pstmt.setString(idx + 1, sbjcode);

			queryl = querys;
			result = pstmt.executeQuery();
			while (result.next()) {
				ismode = result.getInt("ISMODE");
				auth = result.getInt("AUTH");
				reportcode = result.getString("REPORT_CODE");
				
				// The merged value is authno OR the stored value, and a result of exactly 7 is
				// then stored as 3. For example, authno 4 over stored 3 gives 7, saved as 3, while
				// authno 4 over stored 1 gives 5, saved as is. With no row, AUTH is 0, so the
				// insert gets authno itself, or 3 if authno is 7.
				cloger.debug("report_code = "+reportcode+", auth = "+auth+", ismode = "+ismode);
				
				// 비트 OR 연산을 수행
				newauth = authno | auth;
				// 합친 권한이 7 이면 3 으로 저장
				if (newauth == 7) newauth = 3;
				if (ismode == 2) { // update

					ustmt.setInt(1, newauth);  // AUTHORITY_NO
					ustmt.setTimestamp(2, times);  // MODIFY_DATE
					ustmt.setString(3, atsbjcode);  // AUTH_SUBJECT_CODE
					ustmt.setString(4, reportcode);  // AUTH_OBJECT_CODE
					ustmt.setString(5, sbjcode);  // SUBJECT_CODE

					// Batch Work 생성
					ustmt.addBatch();

					// 권한 수정 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (modcheck == false) {
						modcheck = true;
					}

				} else { // insert

					// The INSERT has 'R0' inline as the fourth column, so it has six placeholders
					// and AUTHORITY_NO is index 4, not index 5 as in the folder INSERT.
					istmt.setString(1, atsbjcode);  // AUTH_SUBJECT_CODE
					istmt.setString(2, reportcode);  // AUTH_OBJECT_CODE
					istmt.setString(3, sbjcode);  // SUBJECT_CODE
					istmt.setInt(4, newauth);  // AUTHORITY_NO
					istmt.setTimestamp(5, times);  //CREATE_DATE
					istmt.setTimestamp(6, times);  // MODIFY_DATE

					// Batch Work 생성
					istmt.addBatch();

					// 권한 추가 건수가 0보다 큰 경우 Transaction 구분값 생성
					if (inscheck == false) {
						inscheck = true;
					}
				}
			}
			if (result != null)	result.close();

			if (modcheck == true)
			{
				queryl = queryu;
				ustmt.executeBatch();
			}
			
			if (inscheck == true)
			{
				queryl = queryi;
				istmt.executeBatch();
			}
		}
		catch (SQLException sqlerror)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");
			else ErrorMessage = sqlerror.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportSynch  SQL Error : " + sqlerror.getMessage()+"\n  Query : "+queryl);
			throw sqlerror;
		}
		catch (Exception error)	{
			if ( (XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");
			else ErrorMessage = error.getMessage();
			cloger.error("WebqueryDAO  setAuthorityReportSynch Error : " + error.getMessage());
			throw error;
		}
		// ResultSet, Statement 자원을 닫는다.
		finally {
			// ResultSet close
			try{	if ( result != null) 	result.close();	result = null;		}catch(Exception ignored){}
			// PreparedStatement close
			try{	if ( istmt != null) 	istmt.close();	istmt = null;}catch(Exception ignored){}
			try{	if ( ustmt != null) 	ustmt.close();	ustmt = null;}catch(Exception ignored){}
			try{	if ( pstmt != null) 	pstmt.close();	pstmt = null;	}catch(Exception ignored){}
			if (querys != null)	querys = null;
			if (queryi != null)	queryi = null;
			if (queryu != null)	queryu = null;
		}
	}

	/**
	 * Limit -1 keeps trailing empty entries, so "A,B," yields three codes and the last is empty.
	 * split always returns at least one element, so placeholders never gets 0 and the IN list is
	 * never empty. A null input becomes the text "null" through String.valueOf and is bound as a
	 * single code.
	 */
	private static String[] splitCodes(String codes) {
		return String.valueOf(codes).split(",", -1);
	}

	/**
	 * Builds the IN list for a given number of codes. For example, 3 gives "?, ?, ?".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) sb.append(", ");
			sb.append('?');
		}
		return sb.toString();
	}

	/**
	 * Binds the codes in order to indexes 1..n and returns the next free index. For example, 3
	 * codes return 4.
	 */
	private static int bindCodes(PreparedStatement stmt, String[] codes) throws SQLException {
		int idx = 1;
		for (String code : codes) stmt.setString(idx++, code);
		return idx;
	}

}
