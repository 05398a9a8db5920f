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
 * DAO for web query authority rows in MTX_AUTHORITY. On failure each method stores a message in
 * ErrorMessage and then rethrows, so callers get both. The logger is static and shared by all
 * instances.
 */
public class WebqueryDAO {
  //Logger
  protected static CLoger cloger = new CLoger();

  //Message
  protected Message m_Message = new Message();
  /**
   * Used as the TAGS value that selects one batch of MTX_AUTHORITY_TMP rows in setAuthoritySynch.
   * It must be set before that call, because a null value matches no rows through "TAGS = ?".
   */
  protected String m_OTHER = null;

  //Error Message
  protected String ErrorMessage = null;
  /**
   * When true, error handlers keep the raw exception text even at DEBUG levels 2 and below,
   * instead of the generic coded message.
   */
  protected boolean m_IsDebugMode = false;

  /**
   *  Web query 권한관련 DAO
   */

  /**
   * Folder 조회권 설정
   */
  private void setAuthorityFolderUser(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws Exception {

    // Merges authno into the authority of the folder atobjcode and of every code QueryUtil returns
    // with it, for one subject/object pair. Each folder gets an update if a row exists, otherwise
    // an insert.
    PreparedStatement pstmt = null;
    PreparedStatement istmt = null;
    PreparedStatement ustmt = null;
    ResultSet result = null;
    String queryi = null;
    String queryu = null;
    String querys = null;
    String queryl = null;
    String folders = null;
    
    try {
      cloger.debug("setAuthorityFolderUser");
      //Folder code 가져오기
      folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",
                                              atobjcode, "-1");
      // The SQL needs one placeholder per element, so the array and the IN list must keep the same
      // length.
      String[] folderCodes = splitCodes(folders);
      long time = System.currentTimeMillis();
      // One timestamp is shared by every row written in this call, so CREATE_DATE and MODIFY_DATE
      // match across the batch.
      Timestamp times = new Timestamp(time);
      // Query 가져오기
      //====================================
      // 기존 사용권한 조회 (INSERT & Update 대상)
      //====================================
      querys = "SELECT	a10.FOLDER_CODE " + "		, case	when	a20.AUTHORITY_NO is null then 0 " +
                       "				else	a20.AUTHORITY_NO	end	 AUTH " +
                       "		, case	when	a20.AUTHORITY_NO is null then 1 " + 
                       "				else	2	end	ISMODE " +
               "FROM	(SELECT	FOLDER_CODE " +
               "		FROM	MTX_FOLDER " +
               "		WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ")) a10 " +
               "		left outer join	MTX_AUTHORITY a20 " +
               "		on	(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE " +
               "		and	a20.AUTH_SUBJECT_CODE = ? " + 
               "		and	a20.SUBJECT_CODE = ? " +
               "		and	a20.OBJECT_CODE = ?) ";

      // AUTHORITY INSERT
      queryi = "INSERT	INTO	MTX_AUTHORITY " +
               "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
               "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
               "		VALUES (?, ?, ?, ?, ?, ?, ?) ";
                
      // AUTHORITY UPDATE
      queryu = "UPDATE	MTX_AUTHORITY SET AUTHORITY_NO = ? , MODIFY_DATE = ? WHERE	AUTH_SUBJECT_CODE = ? " +
               "AND	AUTH_OBJECT_CODE = ? AND	SUBJECT_CODE = ? AND	OBJECT_CODE = ? ";
               
      cloger.core("setAuthorityFolderUser: querys = " + querys);
      cloger.core("setAuthorityFolderUser: queryi = " + queryi);
      cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

      //	Data 가져오기
      int ismode = 0;
      int auth = 0;
      int newauth = 0;
      String foldercode = null;
      boolean inscheck = false; 
      boolean modcheck = false; 

      istmt = connection.prepareStatement(queryi);
      ustmt = connection.prepareStatement(queryu);
      pstmt = connection.prepareStatement(querys);

      //Fetch size 지정
      istmt.setFetchSize(1000);
      ustmt.setFetchSize(1000);

      //Parameter setting
      int paramIndex = 1;
      // Binding order follows the order of ? in querys: all IN-list codes first, then the three
      // ON-clause values.
      for (String code : folderCodes) pstmt.setString(paramIndex++, code);
      pstmt.setString(paramIndex++, atsbjcode);
      pstmt.setString(paramIndex++, sbjcode);
      pstmt.setString(paramIndex++, objcode);
      
      // queryl always names the statement in flight, so the SQL error log shows the query that
      // actually failed.
      queryl = querys;
      result = pstmt.executeQuery();
      while(result.next()){
          //Data setting or Batch Setting
          ismode = result.getInt("ISMODE");
          auth = result.getInt("AUTH");
          foldercode = result.getString("FOLDER_CODE");
          // ISMODE 2 means the left join found an existing row, so it is updated. ISMODE 1 means
          // no row was found, so it is inserted. newauth ORs the new bits into the current ones,
          // for example 1 | 2 = 3, so existing bits are never cleared.
          cloger.debug("folder_code = " + foldercode + ", auth = " + auth + ", ismode = " + ismode);
          // 기존 권한에 대해 신규 권한 추가
          newauth = authno | auth;
          // Batch setting
          //====================================
          // 기존 사용권한 존재시 Update
          //====================================
          if (ismode == 2){
              // 기존 권한 Update Query Setting
              ustmt.setInt(1, newauth);
              ustmt.setTimestamp(2, times);
              ustmt.setString(3, atsbjcode);
              ustmt.setString(4, foldercode);
              ustmt.setString(5, sbjcode);
              ustmt.setString(6, objcode);
              // Batch setting
              ustmt.addBatch();
              // Update Check
              if (!modcheck) modcheck = true; 
          }
          //====================================
          // 신규 사용권한 INSERT
          //====================================
          else{
              // INSERT Query Setting
              istmt.setString(1, atsbjcode);
              istmt.setString(2, foldercode);
              istmt.setString(3, sbjcode);
              istmt.setString(4, objcode);
              istmt.setInt(5, newauth);
              istmt.setTimestamp(6, times);
              istmt.setTimestamp(7, times);
              // Batch setting
              istmt.addBatch();
              // insert Check
              if (!inscheck) inscheck = true; 
          } // end if
      }// end while

      // Updates run before inserts. Each batch runs only if at least one row was added to it.
      if(result != null){result.close();}

      //====================================
      // Batch Update 수행
      //====================================
      if (modcheck){
        queryl = queryu;
        ustmt.executeBatch();
      }

      //====================================
      // Batch Insert 수행
      //====================================
      if (inscheck){
        queryl = queryi;
        istmt.executeBatch();
      }
  } 
  catch(SQLException sqlerror){
      // DEBUG 2 or lower without debug mode shows the generic coded message. Otherwise the
      // driver's own text is shown.
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthorityFolderUser  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  } 
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthorityFolderUser Error : " + error.getMessage());
      throw error;
  } 
  finally{
    // Close failures are swallowed so they cannot replace the exception being rethrown.
    try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
    try {if (istmt != null) { istmt.close(); istmt = null;}} catch(Exception ex){}
    try {if (ustmt != null) { ustmt.close(); ustmt = null;}} catch(Exception ex){}
    try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
    if(querys != null) querys = null;
    if(queryi != null) queryi = null;
    if(queryu != null) queryu = null;
  }
  } // End of setAuthorityFolderUser()

  /**
   * Report 조회권 설정
   */
  private void setAuthorityReport(String atsbjcode, String atobjcode, String sbjcode, String objcode,
                                    int authno, Connection connection) throws Exception {

      // Same merge as setAuthorityFolderUser, but the rows are every MTX_REPORT whose FOLDER_CODE
      // is in the folder set. OBJECT_CODE is the literal 'R0' in all three statements, so objcode
      // is never bound here.
      PreparedStatement pstmt = null;
      PreparedStatement istmt = null;
      PreparedStatement ustmt = null;
      ResultSet result = null;
      String queryi = null;
      String queryu = null;
      String querys = null;
      String queryl = null;
      String folders = null;
      
      try {
      //Folder code 가져오기
      folders = QueryUtil.getData_CodeTreeRev(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE",
                                              atobjcode, "-1");
      // A null code list still yields one element, so the IN list is never empty.
      String[] folderCodes = splitCodes(folders);
      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);
      // Query 가져오기
      //====================================
      // 기존 사용권한 조회 (Report INSERT & Update 대상)
      //====================================
      querys = "SELECT	v10.FOLDER_CODE " + 
               "		, v10.REPORT_CODE " +
               "		, v20.AUTH_SUBJECT_CODE " +
               "		, v20.AUTH_OBJECT_CODE " +
               "		, v20.SUBJECT_CODE " +
               "		, v20.OBJECT_CODE " +
               "		, case	when	v20.AUTHORITY_NO is null then 0 " +
               "				else	v20.AUTHORITY_NO	end	AUTH " +
               "		, case	when	v20.AUTHORITY_NO is null then 1 " +
               "				else	2	end	ISMODE " +
               "FROM	(SELECT	t10.FOLDER_CODE " + 
               "				, t20.REPORT_CODE " +
               "		FROM	(SELECT	FOLDER_CODE " + 
               "				FROM	MTX_FOLDER " +
               "				WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ") ) t10, " +
               "				(SELECT	REPORT_CODE " +
               "						, FOLDER_CODE " +
               "				FROM	MTX_REPORT) t20 " +
               "		WHERE	t10.FOLDER_CODE = t20.FOLDER_CODE) v10 " +
               "		left outer join	MTX_AUTHORITY v20 " +
               "		on	(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE " +
               "		and	v20.AUTH_SUBJECT_CODE = ? " +
               "		and	v20.SUBJECT_CODE = ?  " +
               "		and	v20.OBJECT_CODE = 'R0' ) ";


      // AUTHORITY INSERT
      queryi = "INSERT	INTO	MTX_AUTHORITY " +
               "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE " +
               "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) " +
               "		VALUES (?, ?, ?, 'R0', ?, ?, ?) ";
               
      //	AUTHROITY UPDATE
      queryu = "UPDATE	MTX_AUTHORITY SET AUTHORITY_NO = ? " +
               ", MODIFY_DATE = ? " +
               "WHERE	AUTH_SUBJECT_CODE = ? " +
               "AND	AUTH_OBJECT_CODE = ? " +
               "AND	SUBJECT_CODE = ? " +
               "AND	OBJECT_CODE = 'R0' ";
               
      cloger.core("setAuthorityReport: Query = " + querys);

      //	Data 가져오기
      int ismode = 0;
      int auth = 0;
      int newauth = 0;
      String reportcode = null;
      boolean inscheck = false; 
      boolean modcheck = false; 

      istmt = connection.prepareStatement(queryi);
      ustmt = connection.prepareStatement(queryu);
      pstmt = connection.prepareStatement(querys);

      //Fetch size 지정
      istmt.setFetchSize(1000);
      ustmt.setFetchSize(1000);

      //Parameter setting
      int paramIndex = 1;
      // Only two values follow the folder codes, because OBJECT_CODE is a literal in the ON
      // clause.
      for (String code : folderCodes) pstmt.setString(paramIndex++, code);
      pstmt.setString(paramIndex++, atsbjcode);
      pstmt.setString(paramIndex++, sbjcode);

      queryl = querys;
      result = pstmt.executeQuery();

      while(result.next()){
          //Data setting or Batch Setting
          ismode = result.getInt("ISMODE");
          // Only a combined value of exactly 7 is reduced to 3. Other combinations such as 5 or 6
          // are stored unchanged, for example 4 | 3 = 7 becomes 3.
          auth = result.getInt("AUTH");
          reportcode = result.getString("REPORT_CODE");
          // 기존 권한에 대해 신규 권한 추가
          newauth = authno | auth;
          // 조회, 작성/수정, 삭제권이 모두 있는 경우 3으로 조정
          if (newauth == 7) newauth = 3;

          //Batch setting
          //====================================
          // 기존 사용권한 존재시 Update
          //====================================
          if (ismode == 2){
              // Batch setting & Params setting
              ustmt.setInt(1, newauth);
              // Five parameters are bound, in WHERE order: subject type, report code, subject
              // code.
              ustmt.setTimestamp(2, times);
              ustmt.setString(3, atsbjcode);
              ustmt.setString(4, reportcode);
              ustmt.setString(5, sbjcode);
              ustmt.addBatch();
              if (!modcheck){modcheck = true; }
          }
          //====================================
          // 신규 사용권한 INSERT
          //====================================
          else{
              // INSERT Query Setting
              istmt.setString(1, atsbjcode);
              // Six parameters are bound, because the fourth column is the literal 'R0'.
              istmt.setString(2, reportcode);
              istmt.setString(3, sbjcode);
              istmt.setInt(4, newauth);
              istmt.setTimestamp(5, times);
              istmt.setTimestamp(6, times);
              // Batch setting
              istmt.addBatch();
              // insert Check
              if (!inscheck){inscheck = true; }
          }// end if
      }// end while

      if(result != null){result.close();}

      //====================================
      // Batch Update 수행
      //====================================
      if (modcheck){
        queryl = queryu;
        ustmt.executeBatch();
      }

      //====================================
      // Batch Insert 수행
      //====================================
      if (inscheck){
        queryl = queryi;
        istmt.executeBatch();
      }
  }
  catch(SQLException sqlerror){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthorityReport  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  }
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthorityReport Error : " + error.getMessage());
      throw error;
  }
  finally{
    try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
    try {if (istmt != null) { istmt.close(); istmt = null;}} catch(Exception ex){}
    try {if (ustmt != null) { ustmt.close(); ustmt = null;}} catch(Exception ex){}
    try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
    if(querys != null) querys = null;
    if(queryi != null) queryi = null;
    if(queryu != null) queryu = null;
  }
  }// End of setAuthorityReport()

  /**
   *  2. 사용권한 동기화
   */

  /**
   * AuthorityTmp의 정보를 이용하여 Authority의 동기화를 수행한다.
   */
  protected void setAuthoritySynch(Connection connection) throws Exception {

    // Applies the MTX_AUTHORITY_TMP rows tagged m_OTHER with APPLY_CHILD = '1' in two passes.
    // First, existing authority is deleted for each distinct object. Then it is re-added per temp
    // row. The delete pass must finish before the add pass, or new rows could be removed.
    PreparedStatement pstmt = null;
    ResultSet result = null;
    String query = null;
    String queryd = null;
    String queryt = null;
    String queryl = null;
    
    try {
      cloger.debug("setAuthority: Others = " + m_OTHER);
      
      // Authority_tmp 삭제
      queryd = "DELETE FROM MTX_AUTHORITY_TMP WHERE TAGS = ? ";

      // Authority_tmp 의 정보 이용
      // WORK_FLAG = 2 인 경우 하위 Report 포함
      // ISMODE 1(new), 2(update)
      query = "SELECT a10.AUTH_SUBJECT_CODE " +
              "		, a10.AUTH_OBJECT_CODE " +
              "		, a10.SUBJECT_CODE " +
              "		, a10.OBJECT_CODE " +
              "		, a10.WORK_FLAG " +
              "		, a10.AUTHORITY_NO NEWNO " +
              "		, case	when	a20.AUTHORITY_NO is null then 0 " +
              "				else	a20.AUTHORITY_NO	end	CURNO " +
              "		, case	when	a20.AUTHORITY_NO is null then 1 " +
              "				else	2	end	ISMODE " +
              "  FROM MTX_AUTHORITY_TMP a10 " +
              "		left outer join	MTX_AUTHORITY a20 " +
              "		on	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE " +
              "		and	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE " +
              "		and	a10.SUBJECT_CODE = a20.SUBJECT_CODE " +
              "		and	a10.OBJECT_CODE = a20.OBJECT_CODE) " +
              " WHERE a10.TAGS = ? " +
              "   AND a10.APPLY_CHILD = '1' ";
      // DISTINCT ensures each object and WORK_FLAG pair goes through the delete step once, even
      // when several temp rows share it.
      queryt = "SELECT DISTINCT a10.AUTH_OBJECT_CODE " +
              "		, a10.WORK_FLAG " +
              "  FROM MTX_AUTHORITY_TMP a10 " +
              "		left outer join	MTX_AUTHORITY a20 " +
              "		on	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE " +
              "		and	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE " +
              "		and	a10.SUBJECT_CODE = a20.SUBJECT_CODE " +
              "		and	a10.OBJECT_CODE = a20.OBJECT_CODE) " +
              " WHERE a10.TAGS = ? " +
              "   AND a10.APPLY_CHILD = '1' ";

      cloger.core("setAuthority Query = " + query);

      //	Data 가져오기
      int ismode = 0;
      int workflag = 0;
      int newno = 0;
      int curno = 0;
      String atsbjcode = null;
      String atobjcode = null;
      String sbjcode = null;
      String objcode = null;

      // 폴더 및 리포트 권한 삭제
      pstmt = connection.prepareStatement(queryt);
      pstmt.setString(1, m_OTHER);
      queryl = queryt;
      result = pstmt.executeQuery();
      cloger.core("Authority Tmp  query = " + queryl);
      cloger.core("Authority Tmp  Param = " + m_OTHER);

      // WORK_FLAG 2 also covers the reports under the folder, in both the delete and the add pass.
      while(result.next()){
          atobjcode = result.getString("AUTH_OBJECT_CODE");
          workflag = result.getInt("WORK_FLAG");
          // 기존 권한 삭제
          cloger.debug("Auth_object_code = " + atobjcode);

          // 해당 폴더 삭제
          setAuthorityFolderDelete(atobjcode, objcode, connection);
          // 해당 폴더 하위 Report 삭제
          if (workflag == 2) setAuthorityReportDelete(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
      }// end while
      // Closed before pstmt is reused for the add query.
      result.close();
      pstmt.close();

      // 권한추가
      pstmt = connection.prepareStatement(query);
      pstmt.setString(1, m_OTHER);
      queryl = query;
      result = pstmt.executeQuery();
      cloger.core("Authority Tmp  query = " + queryl);
      cloger.core("Authority Tmp  Param = " + m_OTHER);

      // Each temp row is applied with its own AUTHORITY_NO (NEWNO).
      while(result.next()){
          //Data setting
          atsbjcode = result.getString("AUTH_SUBJECT_CODE");
          atobjcode = result.getString("AUTH_OBJECT_CODE");
          sbjcode = result.getString("SUBJECT_CODE");
          objcode = result.getString("OBJECT_CODE");
          newno = result.getInt("NEWNO");
          curno = result.getInt("CURNO");
          ismode = result.getInt("ISMODE");
          workflag = result.getInt("WORK_FLAG");

          // Per-row field logging happens only above DEBUG level 2.
          if (XMatrix.DEBUG > 2){
            cloger.debug("auth_subject_code = " + atsbjcode);
            cloger.debug("auth_object_code = " + atobjcode);
            cloger.debug("subject_code = " + sbjcode);
            cloger.debug("object_code = " + objcode);
            cloger.debug("authority_no(new) = " + newno);
            cloger.debug("authority_no(cur) = " + curno);
            cloger.debug("ismode = " + ismode);
            cloger.debug("workflag = " + workflag);
          }
          
          // 해당 폴더 추가
          setAuthorityFolderSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
          // 해당 폴더 하위 Report 등록
          if (workflag == 2) setAuthorityReportSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
      }// end while
      result.close();
      pstmt.close();
  } 
  catch(SQLException sqlerror){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR04010");	//	SQL Exception이 발생했습니다.
      else ErrorMessage = sqlerror.getMessage();
      cloger.error("WebqueryDAO  setAuthoritySynch  SQL Error : " + sqlerror.getMessage() + "\n  Query : " + queryl);
      throw sqlerror;
  } 
  catch (Exception error){
      if ((XMatrix.DEBUG <= 2) && !m_IsDebugMode) ErrorMessage = m_Message.getMessage("ERR02027");	//	Error가 발생했습니다.
      else ErrorMessage = error.getMessage();
      cloger.error("WebqueryDAO  setAuthoritySynch Error : " + error.getMessage());
      throw error;
  } 
  finally{
      // Runs on success and on failure, after the result set and statement are closed.
      try {if (result != null) { result.close(); result = null;}} catch(Exception ex){}
      try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
      // Authority temp 데이타 삭제
      try {
        // Temp rows for this tag are removed and committed only below DEBUG level 3. At higher
        // levels they are left in the table. The commit also covers any earlier uncommitted work
        // on this connection, even while an exception is being rethrown. Errors here are
        // swallowed.
        if (XMatrix.DEBUG < 3){
          pstmt = connection.prepareStatement(queryd);
          pstmt.setString(1, m_OTHER);
    
          pstmt.executeUpdate();
          connection.commit();
        }
      }catch(Exception ex){}
      try {if (pstmt != null)  { pstmt.close(); pstmt = null;}} catch(Exception ex){}
      if(query != null) query = null;
  }
    
  } // end of setAuthoritySynch()

  /**
   * Splits a comma-separated code list. A limit of -1 keeps trailing empties, so "A,B," gives
   * ["A","B",""]. An empty string gives [""], so the result always has at least one element.
   */
  private static String[] splitCodes(String codes) {
    // A null list becomes the single text "null", which still produces one placeholder and a valid
    // IN clause.
    if (codes == null) return new String[] { String.valueOf(codes) };
    return codes.split(",", -1);
  }

  /**
   * Builds a comma-separated list of JDBC markers, for example 3 gives "?, ?, ?". A count of 0
   * gives "", which would make "IN ()", but splitCodes never returns an empty array.
   */
  private static String placeholders(int count) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++) {
      if (i > 0) sb.append(", ");
      sb.append('?');
    }
    return sb.toString();
  }

} // end of WebqueryDAO
