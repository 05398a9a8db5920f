/*
 * Reads license and group-membership data, decrypts the encoded columns with Crypt, and returns
 * each result row as one string whose fields are joined by "<@t@>". Two methods build per-module
 * license rows (status, counts, apply and expiry dates), and two build per-user rows (module code,
 * user code, name, organisation path, last access). The caller passes in an open Connection and
 * keeps ownership of it. On any exception the list is cleared, the message is stored in
 * ErrorMessage, and the exception is rethrown.
 */
package com.gallarel.admin.safer.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.UserInfo;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class SaferListDAO {

	protected CLoger cloger = new CLoger();
	/**
	 * Not used by the DAO methods themselves; the subclass uses it to obtain connections.
	 */
	protected Generator m_Generator = new Generator();
	/**
	 * Set to the cause's message by every query method on failure; ErrorCode is only changed by
	 * the subclass.
	 */
	protected String ErrorMessage = null;
	protected int ErrorCode = 0;
	protected Crypt m_Crypt = new Crypt();

	protected SaferListDAO() {
	}


	/**
	 * <pre>
	 * 입력정보 :
	 * 출력정보 : Vector - 모듈 License정보 전체정보 리스트
	 * 설     명 :
	 * </pre>
	 */
	protected Vector<String> getSaferList(String pOuput, Connection conn) throws Exception {

		cloger.debug("SaferListDAO.getSaferList start! ");
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<String> v = null;
		String sql = null;
		String module_code = null;
		String module_name = null;
		String lic_status = null;
		String lic_code = null;
		String valid_code = null;
		String expire_code = null;
		String expire_dt = null;
		String viewer_cnt = null;
		String module_cnt = null;
		String use_cnt = null;
		String apply_date = null;
		String buffer = null;
		String[] data = null;
		String[] data2 = null;
		String[] data3 = null;

		try {
			
			//리턴값 버퍼
			v = new Vector<String>();
			
			// Each license is joined to its module; USE_COUNT is itself encrypted and is decrypted
			// below. Column 8 (MODIFY_DATE) is passed first to Util.ifnull, with column 7
			// (CREATE_DATE) as the second argument.
			sql = "SELECT A.PRODUCT_CODE, B.MODULE_NAME, A.LICENSE_CODE, A.VALID_CODE"
					+", A.EXPIRE_CODE, B.USE_COUNT"
					+", A.CREATE_DATE, A.MODIFY_DATE "
					+"  FROM MTX_LICENSE A INNER JOIN MTX_MODULE_CODE B ON(A.PRODUCT_CODE = B.MODULE_CODE)";

			cloger.core("SQL = " + sql);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			int cnt = 0;

			while(rs.next()){
				
				module_code = Util.ifnull(rs.getString(1));
				module_name = Util.ifnull(rs.getString(2));
				lic_code = Util.ifnull(rs.getString(3));
				valid_code = Util.ifnull(rs.getString(4));
				expire_code = Util.ifnull(rs.getString(5));
				module_cnt = Util.ifnull(rs.getString(6));
				apply_date = Util.ifnull(rs.getString(8), rs.getString(7));
				
				//1. 사용유무 확인 및 할당 사용자 수
				data = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), valid_code).split("!");
				
				//내부 데이터 구성별 오류 처리를 위해 길이(데이터 구성)를 체크한다.
				if(data.length>1){

					//1-1. 상태값
					lic_status = data[1];
					
					//1-2. 사용사용자수
					if ("SUCCESS".equals(lic_status)) {
						// Decrypted VALID_CODE is split on '!': index 1 is the status and, for
						// SUCCESS, index 3 is the allotted viewer count, e.g. a value of
						// "a!SUCCESS!b!10" gives status SUCCESS and count 10.
						viewer_cnt = data[3];
	
					} else {
						viewer_cnt = "-";
					}
					
					//1-3. NULL처리
					if (Util.isEmpty(viewer_cnt) || "null".equals(viewer_cnt)) {
						viewer_cnt = "-";
					}
					
					//2. 만료일자 체크
					data2 = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), expire_code).split("!");

					//내부 데이터 구성별 오류 처리를 위해 길이(데이터 구성)를 체크한다.
					if(data2.length>1){
						//2-1. 상태값에 따른 처리
						if (!"FAIL".equals(lic_status)) {
							// A row is emitted only when the decrypted VALID_CODE and EXPIRE_CODE
							// each split into at least two parts; otherwise it is skipped and cnt
							// is not incremented. The expiry date is index 1 and is shown for
							// every status except FAIL.
							expire_dt = data2[1];
						} else {
							expire_dt = "-";
						}
						
						//3. 생성사용자 수
						data3 = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), module_cnt).split("!");

						if(data2.length>1){
							//1-1. 상태값에 따른 처리
							if ("SUCCESS".equals(lic_status)) {
								// The created-user count is index 1 of the decrypted USE_COUNT and
								// is shown only for SUCCESS, so any status other than SUCCESS or
								// FAIL shows an expiry date but '-' counts.
								use_cnt = data3[1];
	
							} else {
								use_cnt = "-";
							}
							
							//1-3. NULL처리
							if (Util.isEmpty(viewer_cnt)) {
								viewer_cnt = "-";
							}
							
							//[PRODUCT_CODE],[상태],[모듈명],[License정보],[할당사용자수],[생성사용자수],[적용일자],[만료일자]
							buffer = module_code + "<@t@>"
									+lic_status + "<@t@>"
									+module_name + "<@t@>"
									+lic_code + "<@t@>"
									+viewer_cnt + "<@t@>"
									+use_cnt + "<@t@>"
									+apply_date + "<@t@>"
									+expire_dt + "<@t@>";
	
							// Eight fields, each followed by the delimiter including the last:
							// code, status, name, license, viewer count, created count, apply
							// date, expiry date.
							v.add(buffer);
							
							cnt++;
							cloger.core("RESULT SET  = " + buffer);	
						}
					}
				}
			}
			cloger.debug("Result Count = " + cnt);	
			// Closing early here is harmless for the finally block, because JDBC close() on an
			// already closed object has no effect.
			rs.close();
			pstmt.close();

		} catch(Exception e){
			// The partly filled list is emptied, but because the exception is rethrown the caller
			// never receives it.
			v.clear();
			cloger.error(e);
			ErrorMessage = e.getMessage();
			throw e;

		} finally {
			try{ if ( rs != null ){ rs.close(); } rs = null; }catch ( Exception zi ) {}
			try{ if ( pstmt != null ){ pstmt.close(); } pstmt = null; }catch ( Exception zi ) {}
		}

		// Returns an empty Vector when the query finds no rows or no row passes the split checks.
		return v;
	}


	/**
	 * <pre>
	 * 입력정보 :
	 * 출력정보 : Vector - 모듈 License정보 전체정보 리스트
	 * 설     명 :
	 * </pre>
	 */
	protected Vector<String> getSaferAuthList(String pOuput, Connection conn) throws Exception {

		cloger.debug("SaferListDAO.getSaferAuthList start! ");
		
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		Vector<String> v = null;
		String sql = null;
		String module_code = null;
		String module_name = null;
		String lic_status = null;
		String lic_code = null;
		String valid_code = null;
		String expire_code = null;
		String expire_dt = null;
		String viewer_cnt = null;
		String module_cnt = null;
		String use_cnt = null;
		String mapping_cnt = null;
		String apply_date = null;
		String buffer = null;
		String[] data = null;
		String[] data2 = null;
		String[] data3 = null;

		try {
			
			//리턴값 버퍼
			v = new Vector<String>();
			
			//MATRIX_GRUOP에서 전체 유저를 카운트한다.
			sql = " SELECT A.PRODUCT_CODE, B.MODULE_NAME, A.LICENSE_CODE, A.VALID_CODE"
					+", A.EXPIRE_CODE, C.CNT"
					+", A.CREATE_DATE, A.MODIFY_DATE, B.USE_COUNT " +
					"    FROM MTX_LICENSE A INNER JOIN MTX_MODULE_CODE B ON(A.PRODUCT_CODE = B.MODULE_CODE)"
					+"   LEFT OUTER JOIN (SELECT CASE WHEN A.GROUP_CODE = '3' THEN 'D0' " +
					"WHEN A.GROUP_CODE = '5' THEN 'M0' ELSE A.GROUP_CODE  END AS CODE, COUNT(A.USER_CODE) AS CNT" +
					"                 FROM MTX_GROUP_LINK A INNER JOIN MTX_GROUP B  ON (A.GROUP_CODE = B.GROUP_CODE " +
					" AND B.GROUP_FLAG = 'P')" +
					"                     INNER JOIN MTX_USER C  ON (A.USER_CODE = C.USER_CODE AND C.LOCK_FLAG = 'N') " +
					"              GROUP BY  A.GROUP_CODE" +
					") C ON A.PRODUCT_CODE = C.CODE ";

			// The subquery counts unlocked users in groups flagged 'P', grouped by group code. It
			// renames group 3 to D0 and group 5 to M0 so those counts join to PRODUCT_CODE.
			// Modules without a matching group get a NULL CNT.
			cloger.core("SQL = " + sql);
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			int cnt = 0;

			while(rs.next()){
				
				module_code = Util.ifnull(rs.getString("PRODUCT_CODE"));
				module_name = Util.ifnull(rs.getString("MODULE_NAME"));
				lic_code = Util.ifnull(rs.getString("LICENSE_CODE"));
				valid_code = Util.ifnull(rs.getString("VALID_CODE"));
				expire_code = Util.ifnull(rs.getString("EXPIRE_CODE"));
				module_cnt = Util.ifnull(rs.getString("USE_COUNT")); // 모듈별 라이센스 수
				module_cnt = Util.ifnull(rs.getString("USE_COUNT")); // 모듈별 라이센스 수
				// getInt returns 0 for SQL NULL, so a module with no matching group yields "0"
				// here rather than an empty string.
				mapping_cnt = "" + rs.getInt("CNT"); // 그룹에 속한 사용자 수
				apply_date = Util.ifnull(rs.getString(8), rs.getString(7));
				
				//1. 사용유무 확인 및 할당 사용자 수
				data = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), valid_code).split("!");
				
				//내부 데이터 구성별 오류 처리를 위해 길이(데이터 구성)를 체크한다.
				if(data.length>1){

					//1-1. 상태값
					lic_status = data[1];
					
					//1-2. 사용사용자수
					if ("SUCCESS".equals(lic_status)) {
						// Uses the same decryption and '!' layout as getSaferList: status at index
						// 1, viewer count at index 3 for SUCCESS.
						viewer_cnt = data[3];
	
					} else {
						viewer_cnt = "-";
					}
					
					//1-3. NULL처리
					if (Util.isEmpty(viewer_cnt) || "null".equals(viewer_cnt)) {
						viewer_cnt = "-";
					}
					
					//2. 만료일자 체크
					data2 = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), expire_code).split("!");

					//내부 데이터 구성별 오류 처리를 위해 길이(데이터 구성)를 체크한다.
					if(data2.length>1){
						//2-1. 상태값에 따른 처리
						if (!"FAIL".equals(lic_status)) {
							expire_dt = data2[1];
						} else {
							expire_dt = "-";
						}
						
						//3. 생성사용자 수
						data3 = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), module_cnt).split("!");

						if(data2.length>1){
							//1-1. 상태값에 따른 처리
							if ("SUCCESS".equals(lic_status)) {
								use_cnt = data3[1];
	
							} else {
								use_cnt = "-";
							}
							
							//1-3. NULL처리
							if (Util.isEmpty(viewer_cnt)) {
								viewer_cnt = "-";
							}
							
							// 라이센스 판정에 따라 매핑 유저 수는 초기화
							if (!"SUCCESS".equals(lic_status)) {
								// The group-membership count is shown only for a SUCCESS license;
								// every other status shows '-'.
								mapping_cnt = "-";
							} 
							
							//[PRODUCT_CODE],[상태],[모듈명],[License정보],[할당사용자수],[매핑사용자수],[적용일자],[만료일자],[생성사용자수]
							buffer = module_code + "<@t@>"
									+lic_status + "<@t@>"
									+module_name + "<@t@>"
									+lic_code + "<@t@>"
									+viewer_cnt + "<@t@>"
									+mapping_cnt + "<@t@>"
									+apply_date + "<@t@>"
									+expire_dt + "<@t@>"
									+use_cnt + "<@t@>";
	
							// Nine fields, in a different order from getSaferList: position 6 is
							// the mapping count and the created-user count moves to the end, so
							// parsers must use this layout.
							v.add(buffer);
							
							cnt++;
							cloger.core("RESULT SET  = " + buffer);	
						}
					}
				}
			}
			cloger.debug("Result Count = " + cnt);	
			rs.close();
			pstmt.close();

		} catch(Exception e){
			v.clear();
			cloger.error(e);
			ErrorMessage = e.getMessage();
			throw e;

		} finally {
			try{ if ( rs != null ){ rs.close(); } rs = null; }catch ( Exception zi ) {}
			try{ if ( pstmt != null ){ pstmt.close(); } pstmt = null; }catch ( Exception zi ) {}
		}

		return v;
	}
	
	protected Vector<String> getSaferUserList(String pOuput, Connection conn) throws Exception {

		cloger.debug("SaferListDAO.getSaferUserList start! ");
		
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		Vector<String> v = null;
		String sql = null;
		String sql2 = null;
		String operationId = null;
		String attribute1 = null;
		String attribute2 = null;
		String attribute3 = null;
		String module_code = null;
		String user_code = null;
		String lastAccessDt = null;
		String buffer = null;
		String[] data = null;
		String[] data2 = null;

		try {
			
			//리턴값 버퍼
			v = new Vector<String>();
			
			// ORG PATH
			UserInfo user = new UserInfo();
			
			//MATRIX_SYSTEM_OPERATION에서 전체 유저 리스트 및 마지막 로그인 시간을 가져온다.
			sql = "SELECT SYSTEM_CODE, OPERATION_ID, REG_CODE, ATTRIBUTE1 "
					+"  FROM MTX_SYSTEM_OPERATION  WHERE SYSTEM_CODE LIKE ? ";

			cloger.core("SQL = " + sql);
			
			//pOuput을 ENCODING처리한다.
			if (Util.isEmptynull(pOuput)) {
				// An empty filter becomes "%", which matches every SYSTEM_CODE under LIKE.
				// Otherwise the value is encrypted, because SYSTEM_CODE is stored in encrypted
				// form.
				pOuput = "%";
			} else {
				pOuput = m_Crypt.getEncrypt(pOuput);
			}
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,pOuput );
			rs = pstmt.executeQuery();

			int cnt = 0;

			while(rs.next()){

				// Variables are filled by column position: operationId gets SYSTEM_CODE,
				// attribute1 gets OPERATION_ID, attribute2 gets REG_CODE, and attribute3 gets
				// ATTRIBUTE1.
				operationId = Util.ifnull(rs.getString(1));
				attribute1 = Util.ifnull(rs.getString(2));
				attribute2 = Util.ifnull(rs.getString(3));		
				attribute3  = Util.ifnull(rs.getString(4));		
				
				// 모듈명 복호화
				module_code = m_Crypt.getDecrypt(operationId);
				
				data = m_Crypt.getDecrypt(attribute1).split("!");
				if (data.length>1){
					// The user code is index 1 of the decrypted OPERATION_ID; rows whose value
					// splits into fewer than two parts are skipped without a lookup.
					user_code = data[1];
			
					// 사용자명 획득을 위한 쿼리
					sql2 = "SELECT A.USER_NAME, B.ORG_NAME "
							+ "  FROM MTX_USER A INNER JOIN MTX_ORG B ON (A.ORG_CODE = B.ORG_CODE) "
							+ " WHERE USER_CODE = ? ";				
		
					// One statement is prepared per qualifying row and closed at the end of that
					// iteration, so only one pair is open at a time.
					pstmt2 = conn.prepareStatement(sql2);
					pstmt2.setString(1,user_code);
					
					String user_name = null;
					String org_name = null;
					
					rs2 = pstmt2.executeQuery();
					// A user code with no match in the MTX_USER/MTX_ORG join produces no record.
					// The organisation text comes from getUserOrgPath called with false.
					if (rs2.next()){
						
						// 사용자 명 획득
						user_name = rs2.getString(1);
						
						// 조직명 획득
						org_name = user.getUserOrgPath(false, user_code);	
						
						// 마지막 로그인 정보 획득
						lastAccessDt = "";
						
						// 최초 로그인 및 마지막 로그인 일자 결정
						if(Util.isEmpty(attribute3)){ //최초로그인없을경우
							// When ATTRIBUTE1 is empty, the date is taken from REG_CODE instead;
							// in both cases it is index 1 of the decrypted value, and it stays ""
							// if the split gives one part.
							data2 = m_Crypt.getDecrypt(attribute2).split("!");
							if (data2.length>1){
								lastAccessDt = data2[1];
							}
						}else{  //마지막로그인경우
							data2 = m_Crypt.getDecrypt(attribute3).split("!");
							if (data2.length>1){
								lastAccessDt = data2[1];
							}
						}
						
						//[모듈코드],[사용자코드],[사용자명],[조직명],[마지막접속일자]
						buffer = module_code + "<@t@>"
								+user_code + "<@t@>"
								+user_name + "<@t@>"
								+org_name + "<@t@>"
								+lastAccessDt;
		
						// Five fields with no delimiter after the last, unlike the license rows.
						v.add(buffer);
						
						cnt++;
						cloger.core("RESULT SET  = " + buffer);	
					}
					rs2.close();
					pstmt2.close();
				}
			}
			cloger.debug("Result Count = " + cnt);	
			rs.close();
			pstmt.close();

		} catch(Exception e){
			v.clear();
			cloger.error(e);
			ErrorMessage = e.getMessage();
			throw e;

		} finally {
			try{ if ( rs != null ){ rs.close(); } rs = null; }catch ( Exception zi ) {}
			// The per-row result set and statement are also closed here, for when an exception
			// interrupts an iteration before its own close calls.
			try{ if ( rs2 != null ){ rs2.close(); } rs2 = null; }catch ( Exception zi ) {}
			try{ if ( pstmt != null ){ pstmt.close(); } pstmt = null; }catch ( Exception zi ) {}
			try{ if ( pstmt2 != null ){ pstmt2.close(); } pstmt2 = null; }catch ( Exception zi ) {}
		}

		return v;
	}

	protected Vector<String> getSaferUserAuthList(String pOuput, Connection conn) throws Exception {

		cloger.debug("SaferListDAO.getSaferUserAuthList start! ");
		
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		Vector<String> v = null;
		String sql = null;
		String sql2 = null;
		String module_code = null;
		String user_code = null;
		String user_name = null;
		String org_name = null;
		String lastAccessDt = null;
		String buffer = null;
		String buffer2 = null;
		String buffer3 = null;
		String[] data = null;
		String[] data2 = null;

		try {
			
			//리턴값 버퍼
			v = new Vector<String>();
			
			// ORG PATH
			UserInfo user = new UserInfo();
			
			// 그룹에 속한 사용자 리스트를 가져온다.
			sql = "SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, C.ORG_NAME "
					+" FROM MTX_USER A INNER JOIN MTX_GROUP_LINK B ON A.USER_CODE = B.USER_CODE "
					+" INNER JOIN MTX_ORG C ON A.ORG_CODE = C.ORG_CODE WHERE B.GROUP_CODE = ? ";

			cloger.core("SQL = " + sql);
			
			
			if (Util.isEmptynull(pOuput)) {
				pOuput = "%";
			}
			// D0 and M0 are mapped to group codes 3 and 5, the reverse of the per-row mapping
			// below and of the CASE in getSaferAuthList, so all three refer to the same groups.
			if (("D0").equals(pOuput)){
				pOuput = "3";
			}
			if (("M0").equals(pOuput)){
				pOuput = "5";
			}
			
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1,pOuput );
			rs = pstmt.executeQuery();

			int cnt = 0;

			while(rs.next()){

				// Column 1 is the group code, which becomes the module code after the 3/5 mapping.
				module_code = Util.ifnull(rs.getString(1));
				user_code = Util.ifnull(rs.getString(2));
				user_name = Util.ifnull(rs.getString(3));
				org_name = user.getUserOrgPath(false, user_code);
				
				
				//모듈명 변경
				if(("3").equals(module_code)){
					module_code = "D0";
				}
				if(("5").equals(module_code)){
					module_code = "M0";
				}
				
				// 마지막 로그인 정보 획득
				sql2 = "SELECT OPERATION_ID, ATTRIBUTE1, REG_CODE "
						+ " FROM MTX_SYSTEM_OPERATION WHERE SYSTEM_CODE = ? ";		
										
				// For each user, the module's operation rows are scanned, looked up by the
				// encrypted module code, until one whose decrypted OPERATION_ID has this user code
				// at index 1.
				pstmt2 = conn.prepareStatement(sql2);
				
				pstmt2.setString(1,m_Crypt.getEncrypt(module_code));
				rs2 = pstmt2.executeQuery();
				while (rs2.next()) {
					
					buffer2 = rs2.getString(1); // ENCODE
					lastAccessDt = "";
					// Rows with an empty OPERATION_ID are skipped before decryption.
					if (Util.isEmpty(buffer2)){
						continue;
					}
					data = m_Crypt.getDecrypt(buffer2).split("!"); 
					if (data.length > 1){
						if (user_code.equals(data[1])){
							// For the matching row, ATTRIBUTE1 is used first and REG_CODE second,
							// taking index 1 of the decrypted value; if both are empty the date is
							// '-'.
							buffer3 = rs2.getString(2); // 최종 업데이트 기록
							if (!Util.isEmpty(buffer3)){
								data2 = m_Crypt.getDecrypt(buffer3).split("!");
								lastAccessDt = data2[1];
							}else{
								buffer3 = rs2.getString(3); // 최초 업데이트 기록
								if (!Util.isEmpty(buffer3)){
									data2 = m_Crypt.getDecrypt(buffer3).split("!");
									lastAccessDt = data2[1];
								}else{
									lastAccessDt = "-";
								}
							}
							// Stops at the first matching operation row, so later rows for the
							// same user are ignored.
							break;
						}
					}
				}
				// When rows were scanned without a match, the last iteration left lastAccessDt as
				// "", which becomes '-'.
				if (Util.isEmpty(lastAccessDt)){
					lastAccessDt = "-";
				}
								
				//[모듈코드],[사용자코드],[사용자명],[조직명],[마지막접속일자]
				buffer = module_code + "<@t@>"
						+user_code + "<@t@>"
						+user_name + "<@t@>"
						+org_name + "<@t@>"
						+lastAccessDt;
					
				// Every group member yields a record, whether or not an operation row was found,
				// unlike getSaferUserList.
				v.add(buffer);
					
				cnt++;
				cloger.core("RESULT SET  = " + buffer);	
				// Closes the per-user statement before the next user's lookup prepares a new one.
				rs2.close();
				pstmt2.close();
			}
			
			cloger.debug("Result Count = " + cnt);	
			rs.close();
			pstmt.close();

		} catch(Exception e){
			v.clear();
			cloger.error(e);
			ErrorMessage = e.getMessage();
			throw e;

		} finally {
			try{ if ( rs != null ){ rs.close(); } rs = null; }catch ( Exception zi ) {}
			try{ if ( rs2 != null ){ rs2.close(); } rs2 = null; }catch ( Exception zi ) {}
			try{ if ( pstmt != null ){ pstmt.close(); } pstmt = null; }catch ( Exception zi ) {}
			try{ if ( pstmt2 != null ){ pstmt2.close(); } pstmt2 = null; }catch ( Exception zi ) {}
		}

		return v;
	}

}
