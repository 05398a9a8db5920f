/*
 * Answers authorization requests for users, products, report resources, categories, data
 * connections and buttons by turning request parameters into DAO-built SQL and returning the
 * outcome as a formatted string. A caller first passes each request parameter through
 * setAttribute, which fills the shared m_ fields and splits the semicolon-separated sqlparam list,
 * then calls execute, which picks one handler by the SID code. Each handler opens a default
 * connection, asks an inherited DAO builder for a query, wraps it for sorting when a sort key was
 * given, and leaves the result in m_ReturnResults and the executed SQL in m_SQL. Several handlers
 * switch to delete-then-insert saves when m_DML is not "0". Finish closes the writer and output
 * stream once the response has been written.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.AuthQueryGeneratorDAO;
import com.gallarel.common.XMatrix;
import com.gallarel.core.ReportTree;
import com.gallarel.util.Util;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * XMatrix Auth Query 
 */
public class AuthQueryGenerator extends AuthQueryGeneratorDAO {
	/**
	 * Passes the servlet request and response to the DAO base constructor; the handlers below rely
	 * on inherited state such as m_Writer, m_Crypt and m_Generator.
	 */
	public AuthQueryGenerator(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}
	
	/**
	 * 생성자
	 */
	public AuthQueryGenerator() {
		
	}

	/**
	 *  input parameter setting
	 *  
	 * @param keys 요청 파라메터 명
	 * @param value 파라메터 값
	 */
	public void setAttribute(String keys, String value) {
		// UID arrives encrypted and is decrypted through m_Crypt only when non-empty, so an empty
		// value leaves any earlier m_UID untouched; the user-bound branches in execute then reject
		// the request.
		if("UID".equals(keys)) {
			if(!Util.isEmpty(value)) {
				m_UID = this.m_Crypt.getDecrypt(value); //복호화 사용자id
			}
			
			// m_Nolock is switched on only for these three DBMS kind codes and only while the UID
			// key is processed; nothing in this class sets it back to false, so the flag lasts for
			// the life of the object.
			if(XMatrix.DBMS_DBKIND==2 || XMatrix.DBMS_DBKIND==21 || 
				XMatrix.DBMS_DBKIND==23) {
				//지정된 DBMS 종류이면 True
				m_Nolock = true;
			}
		} else if("sqlparam".equals(keys)) {
			// The raw string stays in m_SQLPARAMS, which handlers test to choose between the plain
			// and the filtered query, while the split entries go to m_SQLPARAM, whose positions 0
			// and 1 are read directly by the product-count and button handlers.
			m_SQLPARAMS = value;
			if(!Util.isEmpty(m_SQLPARAMS)) {
				// Each entry is a code with an optional value after the first colon. Example:
				// "R0:RPT01;U0:admin;A0:3" gives v_Object "R0", v_OJCode "RPT01", v_Subject "U0",
				// v_SJCode "admin" and v_AuthNo "3". A later entry of the same kind overwrites an
				// earlier one.
				m_SQLPARAM = m_SQLPARAMS.split(";");
				String tmp1="", tmp2="";
				int idx=0;
				for(int ii=0; ii<m_SQLPARAM.length; ii++) {
					idx = m_SQLPARAM[ii].indexOf(":");
					// Without a colon the whole entry becomes the code and the value is empty, so
					// "F0" alone sets v_Object to "F0" and v_OJCode to "".
					if(idx==-1){
						tmp1 = m_SQLPARAM[ii];
						tmp2 = "";
					}else{
						tmp1 = m_SQLPARAM[ii].substring(0,idx);
						tmp2 = m_SQLPARAM[ii].substring(idx+1);
					}				
					// F0, R0, C0, D0, B0 and OA fill the object side; OA still stores its value in
					// v_OJCode but leaves v_Object empty. Entries whose code matches no branch are
					// ignored.
					if("F0".equals(tmp1) 
						|| "R0".equals(tmp1) 
						|| "C0".equals(tmp1)
						|| "D0".equals(tmp1)
						|| "B0".equals(tmp1)
						|| "OA".equals(tmp1)) {
						v_Object = tmp1;
						v_OJCode = tmp2;
						if("OA".equals(v_Object)) v_Object="";
					} else if("U0".equals(tmp1) 
						|| "O0".equals(tmp1) 
						|| "G0".equals(tmp1)
						|| "SA".equals(tmp1)) {
						// U0, O0, G0 and SA fill the subject side, with SA clearing v_Subject the
						// same way OA clears v_Object.
						v_Subject = tmp1;
						v_SJCode = tmp2;
						if("SA".equals(v_Subject)) v_Subject="";
					}else if("A0".equals(tmp1)) {
						// A0 and A1 carry the authority number and authority flag; both are kept
						// as strings without validation.
						v_AuthNo = tmp2;
					} else if("A1".equals(tmp1)) {
						v_AuthFlag = tmp2;
					}					
				}				
			}
		} else if("rtntype".equals(keys)) {
			// The remaining keys are copied verbatim into their fields; any key not named in this
			// chain is dropped without error.
			m_RTNTYPE = value;
		} else if("SID".equals(keys)) {
			m_SID = value;
		} else if("dml".equals(keys)){
			m_DML = value;
		} else if("module".equals(keys)){
			m_Module = value;
		} else if("subject".equals(keys)){
			m_Subject = value;
		} else if("sjcode".equals(keys)){
			m_SJCode = value;
		} else if("object".equals(keys)){
			m_Object = value;
		} else if("ojcode".equals(keys)){
			m_OJCode = value;
		} else if("sortkey".equals(keys)){
			m_SortKey = value;
		}
	}

	/**
	 * context 에서 들어오는 값을 받아서 query 실행하여 json data를 만들어주는 역할
	 * 
	 * @param type 0) 결과 반환 2) writer 출력 후 SQL 반환, 그 외 빈 문자열 반환
	 * @return 결과 문자열
	 */
	public String execute(int type) throws Exception{

		// Dispatch is by exact SID match; an SID that matches no branch runs no handler, so
		// m_ReturnResults keeps whatever an earlier call left in it. A null m_SID makes the first
		// equals call throw, which lands in the catch below.
		try {		
			
			if(m_SID.equals("#A01")) {
				this.userSystemAuthList();
				
			}else if(m_SID.equals("#A03")) {
				this.checkUserSystemAuth();
			
			}else if(m_SID.equals("#A10")) {
				this.productAuthList();
				
			}else if(m_SID.equals("#A11")) {
				this.userProductAuthList();
				
				
			}else if(m_SID.equals("#A12")) {
				this.userGroupAuthList();
				
			}else if(m_SID.equals("#A13")) {
				this.checkUserProductAuth();
				
			}else if(m_SID.equals("#A15")) {
				this.getProductInfoDetail();
				
			}else if(m_SID.equals("#A16")) {
				this.getProductUserList();
				
			}else if(m_SID.equals("#A17")) {
				this.getProductUserCount("");
				
			}else if(m_SID.equals("#A21")) {
				// User-bound handlers require a decrypted UID; the guard throws before any
				// connection is opened, and the catch below wraps the exception.
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.userResourceAuthList();
				
			}else if(m_SID.equals("#A22")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.userResourceAuthTree();
				
			}else if(m_SID.equals("#A24")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.checkUserResourceAuth();
				
			}else if(m_SID.equals("#A28")) {
				this.getFolderPath();
				
			}else if(m_SID.equals("#A31")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.userCateAuthList();
				
			}else if(m_SID.equals("#A32")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.userCateAuthTree();
				
			}else if(m_SID.equals("#A34")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.checkUserCateAuth();
				
			}else if(m_SID.equals("#A41")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.userConnectionAuthList();
				
			}else if(m_SID.equals("#A43")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				this.checkUserConnectionAuth();
				
			}else if(m_SID.equals("#A51")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );	
				this.userButtonAuthList();
				
			}else if(m_SID.equals("#A52")) {
				this.reportButtonAuthList();
				
			}else if(m_SID.equals("#A53")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );				
				this.checkReportButtonAuth();
				
			}else if(m_SID.equals("#A54")) {
				if(Util.isEmpty(m_UID)) throw new Exception( "User ID is invalid" );
				// #A54 is the only branch that requires both a user and an object code.
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );	
				this.checkObjectButtonAuth();
				
			}else if(m_SID.equals("#A61")) {
				// The object-side handlers from here on need only an object code and no user.
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );
				this.objectResourceAuthList();
				
			}else if(m_SID.equals("#A62")) {
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );
				this.objectResourceAuthTree();
			
			}else if(m_SID.equals("#A65")) {
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );
				this.objectResourceInfo();

			}else if(m_SID.equals("#A71")) {
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );
				this.objectGroupAuthList();
			
			}else if(m_SID.equals("#A75")) {
				if(Util.isEmpty(m_OJCode)) throw new Exception( "Object code is invalid" );
				this.objectGroupInfo();

			}
			
			// m_ReturnResults holds either query content copied from m_Contents or a status result
			// copied from m_Results, depending on the handler that ran.
			cloger.debug("Results : " + m_ReturnResults);
			
			//maf type
			if(type==2) {
				// Type 2 writes the result into the inherited writer and returns the executed SQL
				// instead; for save requests that SQL is the log text built from the delete and
				// insert statements.
				m_Writer.append(m_ReturnResults);
				return m_SQL;
				
			//json type	
			} else if(type==0) {
				// Type 0 returns the result string itself; any other type still runs the handler
				// with all its side effects but returns an empty string.
				return m_ReturnResults;
			} else {
				return "";
			}
			
		} catch (Exception error) {
			// Handlers have usually stored a failure result in m_ReturnResults already before
			// rethrowing; here the SID is logged and the exception is wrapped as the cause of a
			// new one.
			ErrorMessage = "Agentquery SID["+m_SID +"] Execute "+" Fail ";
			cloger.error(ErrorMessage);
			throw new Exception(error);
		}
	}
	
	/**
	 * 시스템 사용자 적용리스트 (로딩시)
	 */
	public void userSystemAuthList() {
	}

	/**
	 * 메뉴별 사용권한 적용리스트로 현재 적용 안함(권한 true)
	 */
	public void checkUserSystemAuth() {
	}

	/**
	 * 제품별 권한 리스트 (시스템권한 & 리소스권한 & 카테고리권한)
	 * 
	 * @throws Exception
	 */
	public void productAuthList () throws Exception{
		// Pattern shared by most list handlers: open the default connection, build the query, wrap
		// it with getSortQuery only when a sort key was given, let getReturnData fill m_Contents,
		// then record the SQL and copy the content into m_ReturnResults. On failure a false result
		// carrying the message is stored first and the exception rethrown; an IOException while
		// formatting that result is swallowed so the original error still propagates. The
		// connection is closed in finally whether or not the query succeeded.
		cloger.debug("AuthQueryGenerator.productAuthList call");

		Connection conn = null;
		String query = null;

		try {	
			conn = m_Generator.getConnectionDefault();

			query = getSQLProductAuthList();//제품별권한
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			
			getReturnData(conn,query,null,null);
			m_SQL = query;
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}

	}
	
	/**
	 * 제품 전체 사용자 권한 구성원 리스트
	 * 
	 * @param uid 사용자아이디
	 * @param rtn 리턴 타입
	 * @throws Exception
	 */
	public void userProductAuthList(String uid, String rtn)throws Exception {
		// Entry point for callers outside execute: sets the user and return type, then runs the
		// same list as #A11, leaving the output in m_ReturnResults rather than returning it.
		m_UID = uid;
		m_RTNTYPE = rtn;
		this.userProductAuthList();
	}
	
	/**
	 * 제품 전체 사용자 권한 구성원 리스트
	 * 
	 * @throws Exception
	 */
	public void userProductAuthList () throws Exception{
		cloger.debug("AuthQueryGenerator.userProductAuthList call");

		Connection conn = null;
		String query = null;

		try {	
			conn = m_Generator.getConnectionDefault();

			query = this.getSQLUserProductAuthList();//사용자별 권한
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			
			getReturnData(conn,query,null,null);
			m_SQL = query;
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}

	}
	
	/**
	 * 사용자 그룹 구성원 리스트
	 * 
	 * @throws Exception
	 */
	public void userGroupAuthList () throws Exception{
		cloger.debug("AuthQueryGenerator.userGroupAuthList call");

		Connection conn = null;
		String query = null;

		try {	
			conn = m_Generator.getConnectionDefault();

			// Differs from productAuthList only in the DAO builder that produces the group query.
			query = this.getUserGroupAuthListSQL();//그룹별 권한
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			
			getReturnData(conn,query,null,null);
			m_SQL = query;
			m_ReturnResults = m_Contents;			
			
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}

	}

	/**
	 * 사용자 제품 사용권한 확인
	 * 
	 * @param uid
	 * @param pid
	 * @param rtn
	 * @throws Exception
	 */
	public String checkUserProductAuth(String uid, String pid, String rtn)throws Exception {
		// Entry point for callers outside execute: stores the product id in m_SQLPARAMS only, then
		// delegates to the unsorted variant and returns its formatted result.
		m_UID = uid;
		m_SQLPARAMS = pid;
		m_RTNTYPE = rtn;
		return this.checkUserProductAuth("jsp");
	}

	/**
	 * 사용자 제품 사용권한 확인
	 * 
	 * @throws Exception
	 */
	public String checkUserProductAuth() throws Exception{
		// Reduces the query to a yes/no answer through the DAO's checkUserProductAuth(conn, query)
		// and reports it as "true" or "false" inside a successful result, so a user without access
		// still gets a true status carrying a false value. Unlike the maf overload, a sort key
		// wraps the query first.
		cloger.debug("AuthQueryGenerator.checkUserProductAuth call");
		Connection conn = null;
		String query = null;
		boolean chk = false;

		try {	
			conn = m_Generator.getConnectionDefault();

			query = this.getSQLCheckUserProductAuth();
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
		
			//return flag sql query
			chk = checkUserProductAuth(conn, query);
			
			getReturnResult("true", chk + "");
			m_ReturnResults = m_Results; 
			return m_ReturnResults;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 사용자 제품 사용권한 확인 (정렬 없음)
	 * 
	 * @param maf 호출 구분값
	 * @throws Exception
	 */
	public String checkUserProductAuth(String maf) throws Exception{

		// Same check without applying m_SortKey; the maf argument is not read and only tells this
		// overload apart.
		cloger.debug("AuthQueryGenerator.checkUserProductAuth call");
		Connection conn = null;
		String query = null;
		boolean chk = false;

		try {	
			conn = m_Generator.getConnectionDefault();

			query = this.getSQLCheckUserProductAuth();
		
			//return flag sql query
			chk = checkUserProductAuth(conn, query);
			
			getReturnResult("true", chk + "");
			m_ReturnResults = m_Results; 
			return m_ReturnResults;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}

	/**
	 * 제품 권한 정보와 사용자 숫자
	 * 
	 * @throws Exception
	 */
	public void getProductInfoDetail() throws Exception {
		// Requires sqlparam to have been set, since m_SQLPARAM[0] is read as the product code. A
		// module rejected by isProduct is passed on with pcnt -1 and ucnt and rcnt left at 0;
		// otherwise the three license counts are fetched with one query each before the detail SQL
		// embeds them.
		cloger.debug("AuthQueryGenerator.getProductInfoDetail call");
		Connection conn = null;
		String query = null;
		int pcnt = 0, ucnt = 0, rcnt = 0;
		boolean isprod = false;

		try {	
			conn = m_Generator.getConnectionDefault();
		
			// PRODUCT 지정된 모듈인지 확인
			isprod = this.isProduct(conn,m_SQLPARAM[0]);
			// -1 marks a module that is not a product, which keeps it apart from a real permission
			// count of 0 when getSQLProductInfoDetail builds the query.
			if(!isprod) {
				pcnt = -1;
			} else {// PRODUCT 사용자라인선스, 사용자수, 여유라이선스 
				pcnt = this.getProductUserCount(conn,m_SQLPARAM[0],"P");
				ucnt = this.getProductUserCount(conn,m_SQLPARAM[0],"U");
				rcnt = this.getProductUserCount(conn,m_SQLPARAM[0],"R");
			}
			//제품정보와 사용자 정보 
			query = this.getSQLProductInfoDetail(pcnt,ucnt,rcnt);
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			m_SQL = query;			
			
			getReturnData(conn,query,null,null);
			m_ReturnResults = m_Contents;
			
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 제품 사용자 리스트
	 * 
	 * @throws Exception
	 */
	public void getProductUserList() throws Exception {
		// Loads the counts the same way as getProductInfoDetail, then refuses the list when the
		// module is a product with no remaining licenses.
		cloger.debug("AuthQueryGenerator.getUserProductList call");
		
		Connection conn = null;
		String query = null;
		int pcnt = 0, ucnt = 0, rcnt = 0;
		boolean isprod = false;
		
		try {	
			conn = m_Generator.getConnectionDefault();
			
			// PRODUCT 지정된 모듈인지 확인
			isprod = this.isProduct(conn,m_SQLPARAM[0]);
			if(!isprod){
				pcnt = -1;
			} else {// PRODUCT 라이선스 
				pcnt = this.getProductUserCount(conn,m_SQLPARAM[0],"P");
				ucnt = this.getProductUserCount(conn,m_SQLPARAM[0],"U");
				rcnt = this.getProductUserCount(conn,m_SQLPARAM[0],"R");
			}
			cloger.debug("Permision count : "+pcnt+", Use count : "+ucnt+", Remain count :"+rcnt);
			
			//라이선스 수 부족
			if(isprod && rcnt < 1) {
				// Only a product module is limited: for example P=10, U=10, R=0 throws the
				// ERR03603 message, while a non-product (isprod false, rcnt 0) passes straight to
				// getSQLUserProductList(false).
				ErrorMessage = m_Message.getMessage("ERR03603");
				throw new Exception(ErrorMessage);
			}

			query = this.getSQLUserProductList(isprod);
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			m_SQL = query;
			
			getReturnData(conn,query,null,null);
			m_ReturnResults = m_Contents;
			
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}

	/**
	 * 사용자수 리턴 (통합코드)
	 * 
	 * @param module 미사용
	 * @throws Exception
	 */
	public void getProductUserCount(String module) throws Exception {
		// The module argument is not read; the count and its P/U/R choice come from m_SQLPARAM
		// through getProductUserCount(Connection), and the number is reported as a string in a
		// successful result.
		cloger.debug("AuthQueryGenerator.getProductUserCount call");

		Connection conn = null;
		int cnt=0;
		try {	
			conn = m_Generator.getConnectionDefault();

			cnt = getProductUserCount(conn);
			//결과
			getReturnResult("true", cnt+"");
			m_ReturnResults = m_Results;
			cloger.debug("Return count : "+cnt);
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 사용자수 리턴 (숫자)
	 * 
	 * @return int 반환값
	 * @throws Exception error
	 */
	public int getProductUserCount()throws Exception {
		// Numeric variant for callers outside execute; it returns the count directly and stores
		// nothing in m_ReturnResults.
		cloger.debug("AuthQueryGenerator.getProductUserCount call");

		Connection conn = null;
		int cnt=0;

		try {
			
			conn = m_Generator.getConnectionDefault();
			
			cnt = getProductUserCount(conn);
			if (conn != null)conn.close();
			
			return cnt;
		} catch (Exception error) {
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 사용자수 리턴 (숫자)
	 * 
	 * @param conn Connection 셋
	 * @return int 반환 카운트
	 * @throws Exception error
	 */
	public int getProductUserCount(Connection conn) throws Exception {
		cloger.debug("AuthQueryGenerator.getProductUserCount call");

		String flag=null;
		int cnt = 0;
		
		try {	
			// m_SQLPARAM must hold the product code at index 0; index 1, when present, chooses
			// which count is returned. With only one entry the flag becomes a quoted blank, which
			// matches none of P, U or R and so falls back to the permission count.
			int len = this.m_SQLPARAM.length;//파라메터 수
			if(len > 1) {
				flag = m_SQLPARAM[1];
			} else {
				flag = "' '";
			}
			// All three counts are queried on every call even though only one is returned, so each
			// call costs three license queries.
			int pcnt = this.chkUserLicenseCnt(conn,this.m_SQLPARAM[0],"P");//PRODUCT 사용자라인선스 
			int ucnt = this.chkUserLicenseCnt(conn,this.m_SQLPARAM[0],"U");//PRODUCT 사용자수 
			int rcnt = this.chkUserLicenseCnt(conn,this.m_SQLPARAM[0],"R");//PRODUCT 여유라이선스
			cloger.debug("Permision count : "+pcnt+", Use count : "+ucnt+", Remain count :"+rcnt);

			//결과
			if("P".equals(flag)) cnt  = pcnt;//사용권한
			else if("U".equals(flag)) cnt  = ucnt;//사용자 수
			else if("R".equals(flag)) cnt  = rcnt;//여유 라이선스 수
			else cnt = pcnt;//사용권한
			
			// Example: sqlparam "MOD1;R" returns the remaining-license count for MOD1, while
			// "MOD1;X" or plain "MOD1" returns the permission count.
			return cnt;
		} catch (Exception error) {
			throw error;
		} 
	}
	/********product service**********************************************/
	
	/**
	 * 제품별 지정된 제품인지 확인
	 * @param module 제품 code
	 * @return false : 제품 지정 값 없거나 조회된것 없음, true : 지정된 제품
	 * @throws Exception 에러처리
	 */
	public boolean isProduct(Connection conn, String module)throws Exception  {
		// Thin wrapper over the DAO's chkProcuctModule; exceptions pass through unchanged.
		cloger.debug("AuthQueryGenerator.isProduct call");
		
		try {
			return chkProcuctModule(conn, module);
		} catch (Exception error) {
			throw error;
		} 
	}

	/**
	 * 제품 사용권한 숫자
	 * 
	 * @param conn Connection 셋
	 * @param pcode 제품모듈 지정값
	 * @param flag 사용권한 구분값
	 * @return int
	 * @throws Exception
	 */
	public int getProductUserCount(Connection conn,String pcode, String flag)throws Exception {
		// Lets callers pick P, U or R explicitly instead of having it read from m_SQLPARAM.
		cloger.debug("AuthQueryGenerator.getProductUserCount call");
		
	   try {
		   return chkUserLicenseCnt(conn, pcode, flag);
		} catch (Exception error) {
			throw error;
		} 

	}
	
	
	/**
	 * 사용자 리소스 적용 리스트
	 * 
	 * @throws Exception
	 */
	public void userResourceAuthList() throws Exception {
		// When sqlparam was given, the base user-resource query is wrapped by a filter builder and
		// the sort applies to the filtered SQL; otherwise the base query is sorted directly.
		// Either way m_SQL records the exact statement that produced m_Contents.
		cloger.debug("AuthQueryGenerator.userResourceAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			query = objectSQLUserResourceAuthList(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLUserResourceAuthListFilter(query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}
			if (conn != null)conn.close();
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}

	}
	
	/**
	 * 사용자 리소스 적용 트리
	 * 
	 * @throws Exception
	 */
	public void userResourceAuthTree() throws Exception {
		// Trees need three statements for getReturnData: the node query, a root query built once
		// up front, and an exclude-root query derived from the final node query. The sort is
		// applied before the exclude-root query is derived, so both work from the same ordered
		// SQL.
		cloger.debug("AuthQueryGenerator.userResourceAuthTree call");
		
		Connection conn = null;
		String query = null, rquery = null, erquery=null, filterQuery = null;
		
		try {	
			conn = m_Generator.getConnectionDefault();
			
			query = this.getSQLUserResourceAuthTree(conn);
			rquery = this.getSQLUserResourceAuthTreeRoot(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				erquery = this.getSQLUserResourceAuthTreeExcRoot(query);
				getReturnData(conn,query,rquery,erquery);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLUserResourceAuthTreeFilter(conn,query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				erquery = this.getSQLUserResourceAuthTreeExcRoot(filterQuery);
				getReturnData(conn,filterQuery,rquery,erquery);
				m_SQL = filterQuery;
			}			
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 사용자 리소스 사용권한 확인 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void checkUserResourceAuth() throws Exception{
		// Delegates to ReportAuth.authCheck with the user, object code and object kind from the
		// request, without opening a connection here; the returned authority number goes back as a
		// string in a successful result.
		cloger.debug("AuthQueryGenerator.checkUserResourceAuth call");

		try {
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);
			//결과
			getReturnResult("true", authNo+"");
			m_ReturnResults = m_Results;
			cloger.debug("Return Authority no : "+authNo);
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} 
		
	}
	
	/**
	 * 현재폴더 path 리턴
	 * ROOT/폴더1/폴더2...
	 * 
	 * @throws Exception
	 */
	public void getFolderPath() throws Exception{
		// Only F0 objects (looked up with getFolderPath) and R0 objects (looked up with
		// getReportPath) that carry a code are resolved; any other kind returns an empty path with
		// a true status.
		cloger.debug("AuthQueryGenerator.getFolderPath call");

		try {
			String fpath = "";
			if("F0".equals(this.m_Object) && !Util.isEmpty(this.m_OJCode)) {
				ReportTree rt = new ReportTree();
				fpath = Util.ifnull(rt.getFolderPath(this.m_OJCode, "2"));
				// The prefix is added only when the path is longer than one character, so
				// "Sales/Monthly" becomes "ROOT/Sales/Monthly" while an empty or one-character
				// path is returned as is.
				if(fpath.length()>1) fpath = "ROOT/"+fpath; 
				
			} else if("R0".equals(this.m_Object) && !Util.isEmpty(this.m_OJCode)) {
				ReportTree rt = new ReportTree();
				fpath = Util.ifnull(rt.getReportPath(this.m_OJCode, "2"));
				if(fpath.length()>1) fpath = "ROOT/"+fpath; 
			}
			//결과
			getReturnResult("true", fpath);
			m_ReturnResults = m_Results;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		}
		
	}
	
	/**
	 * 사용자 카테고리 적용 리스트
	 * 
	 * @throws Exception
	 */
	public void userCateAuthList() throws Exception {
		// Any m_DML other than "0", including a missing one, takes the save branch instead of
		// listing.
		cloger.debug("AuthQueryGenerator.userCateAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			//저장값
			if(!"0".equals(m_DML)) {
				StringBuffer sb = new StringBuffer();
				String[] params = getAuthParams();//입력 피라메터

				//기존 설정 삭제 (사용자별)
				query = getSQLCategoryReportAuthDelete();
				// Existing category settings are deleted first with the same parameters, so the
				// batch insert that follows replaces them rather than adding to them; the delete
				// count is not kept and the result reports only the inserted rows.
				returnExecuteCatsQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				//입력
				query = getSQLCategoryReportAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				// m_SQL for a save is a readable log of both statements followed by each parameter
				// on its own line, not a runnable statement.
				for(int ii=0; ii<params.length; ii++) {
					sb.append(params[ii]).append("\n");
				}
				
				int cnt = returnExecuteBatchCateAuth(conn,query,params);
				
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				m_ReturnResults = m_Results;
				return;			
			}	
			
			// List branch: the category query, narrowed by the category filter builder when
			// sqlparam is present, then sorted if a sort key was given.
			query = this.objectSQLCategoryAuthList(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLCategoryAuthTreeFilter(conn, query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}			
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}
	
	/**
	 * 사용자 카테고리 적용트리
	 * 
	 * @throws Exception
	 */
	public void userCateAuthTree() throws Exception {
		// Same save branch as userCateAuthList except that the reported count adds the delete
		// count to the batch-insert count, so 3 deleted and 4 inserted report 7.
		cloger.debug("AuthQueryGenerator.getSQLCateAuthTree call");

		Connection conn = null;
		String query = null, rquery = null, erquery=null, filterQuery = null;
		int cnt = 0;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			//저장값
			if(!"0".equals(m_DML)) {
				StringBuffer sb = new StringBuffer();
				String[] params = getAuthParams();//입력 피라메터
				
				//기존 설정 삭제 (사용자별)
				query = getSQLCategoryReportAuthDelete();
				cnt = returnExecuteCatsQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				//입력
				query = getSQLCategoryReportAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii<params.length; ii++) {
					sb.append(params[ii]).append("\n");
				}
				
				cnt += returnExecuteBatchCateAuth(conn,query,params);//배치입력
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				m_ReturnResults = m_Results;
				return;			
			}	
			
			query = this.getSQLCategoryAuthTree(conn);
			// The root query is derived from the unsorted, unfiltered category query, while the
			// exclude-root query is built from the final sorted or filtered one.
			rquery = this.getSQLCategoryAuthTreeRoot(conn,query);
			
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				erquery = this.getSQLCategoryAuthTreeExcRoot(conn,query);
				getReturnData(conn,query,rquery,erquery);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLCategoryAuthTreeFilter(conn,query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				erquery = this.getSQLCategoryAuthTreeExcRoot(conn,filterQuery);
				getReturnData(conn,filterQuery,rquery,erquery);
				m_SQL = filterQuery;
			}			
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 사용자 카테고리 사용권한 확인 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void checkUserCateAuth() throws Exception{
		// Same ReportAuth check as checkUserResourceAuth; the object kind passed in m_Object
		// decides what authCheck looks at.
		cloger.debug("AuthQueryGenerator.checkUserCateAuth call");

		try {
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);
			//결과
			getReturnResult("true", authNo+"");
			m_ReturnResults = m_Results;
			cloger.debug("Return Authority no : "+authNo);
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} 
		
	}
	
	/**
	 * 사용자 데이터소스 적용 리스트 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void userConnectionAuthList() throws Exception {
		// Connection list follows the list pattern, with its own filter builder when sqlparam is
		// present.
		cloger.debug("AuthQueryGenerator.userConnectionAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			query = this.getSQLConnectionAuthList(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getConnectionListFilterSQL(conn, query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}

	/**
	 * 사용자 데이터소스 사용권한 확인 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void checkUserConnectionAuth() throws Exception{
		// Same ReportAuth check as the resource and category variants.
		cloger.debug("AuthQueryGenerator.checkUserConnectionAuth call");

		try {
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);
			//결과
			getReturnResult("true", authNo+"");
			cloger.debug("Return Authority no : "+authNo);
			m_ReturnResults = m_Results;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} 
		
	}
	
	/**
	 * 사용자 버튼 적용 리스트 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void userButtonAuthList() throws Exception {
		// m_DML "0" lists button permissions; any other value runs a change inside one
		// transaction.
		cloger.debug("AuthQueryGenerator.userButtonAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			if("0".equals(m_DML)) {
				query = this.objectUserButtonAuthListSQL(conn);
				// Without a filter the list falls back level by level: the object-level query is
				// used if it has rows, otherwise the product-level one, and if that is also empty,
				// the system-level one. Each step costs an extra count query.
				if(Util.isEmpty(m_SQLPARAMS)) {
					//결과 값이 없으면 제품 권한 조회
					if(this.checkCountExec(conn, query)==0) query = this.productUserButtonAuthListSQL(conn);
					//그래도 결과 값이 없으면 시스템 권한 조회
					if(this.checkCountExec(conn, query)==0) query = this.systemUserButtonAuthListSQL(conn);
					if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					getReturnData(conn,query,null,null);
					m_SQL = query;
				} else {
					// With sqlparam present there is no fallback; the object-level query is
					// filtered as given.
					filterQuery = this.getCommonListFilterSQL(query, 1);
					if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					getReturnData(conn,filterQuery,null,null);
					m_SQL = filterQuery;
				}			
				
				m_ReturnResults = m_Contents;
			} else {
				cloger.debug("DML Start");
				
				// Auto-commit is turned off so the delete/insert statements and the flag check
				// below commit or roll back together.
				if(conn.getAutoCommit()) conn.setAutoCommit(false);//트랜잭션
				StringBuffer sb = new StringBuffer();
				
				int cnt = 0;
				
				// Save requests need sqlparam; without it the exception triggers the rollback in
				// catch.
				if(Util.isEmpty(m_SQLPARAMS)) throw new Exception("No Parameter");
				
				//삭제/입력
				if("1".equals(m_DML)||"C".equals(m_DML)) {
					// DML "1"/"C" deletes the existing rows and then runs the "C" statement,
					// "2"/"U" updates, and "3"/"D" only deletes. Any other code runs no statement
					// and still commits with a count of 0. cnt keeps only the last statement's
					// count.
					query = getButtonAuthDmlSQL("D");
					cnt = returnExecuteButtonAuthQuery(conn,query,"D");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
					
					query = getButtonAuthDmlSQL("C");
					cnt = returnExecuteButtonAuthQuery(conn,query,"C");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
				//수정
				} else if("2".equals(m_DML)||"U".equals(m_DML)) {
					query = getButtonAuthDmlSQL("U");
					cnt = returnExecuteButtonAuthQuery(conn,query,"U");
					sb.append("Update : ").append("\n");
					sb.append(query).append("\n");
				//삭제
				} else if("3".equals(m_DML)||"D".equals(m_DML)) {
					query = getButtonAuthDmlSQL("D");
					cnt = returnExecuteButtonAuthQuery(conn,query,"D");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
				}
				
				//버튼 flag 값 확인, F 이면 실패 처리
				if(!Util.isEmpty(m_OJCode) && !Util.isEmpty(m_SQLPARAMS)) {
					// After the change, a flag of "F" from the object button check aborts the
					// whole transaction: the false result is stored and the thrown exception makes
					// catch roll back.
					String flag = checkObjectButtonAuth(conn);
					if(!Util.isEmpty(flag) && "F".equals(flag)) {
						//결과
						getReturnResult("false", cnt+"");
						m_ReturnResults = m_Results;
						throw new Exception("Button auth flag not matched") ;
					}
				}
			
				sb.append("PARAMS : "+m_SQLPARAMS).append("\n");
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				// The commit comes only after the result is formatted, so a formatting failure
				// also rolls back.
				conn.commit();//Transaction commit
				m_ReturnResults = m_Results;
				
			}
		} catch (Exception error) {
			// Rollback and restoring auto-commit are attempted together with their failures
			// ignored, so the original error is what propagates.
			try{if(conn != null){conn.rollback();conn.setAutoCommit(true);}}catch(Exception ignored){}
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 리포팅 버튼 코드 적용 리스트 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void reportButtonAuthList() throws Exception {
		// Report-level button codes use the standard list pattern with the button filter builder.
		cloger.debug("AuthQueryGenerator.reportButtonAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
	
			query = this.reportButtonAuthListSQL(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getButtonAuthListFilterSQL(query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}			
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 리포팅 버튼 사용 사용권한 체크
	 *
	 * 콤마(,)로 구분된 버튼 코드별 확인 결과를 콤마로 연결하여 반환
	 * 
	 * @return 결과 문자열
	 * @throws Exception
	 */
	public String checkReportButtonAuth() throws Exception{
		// Requires at least two sqlparam entries, since index 1 holds the comma-separated button
		// codes. Each code is checked separately and the answers are joined in input order, so
		// "B1,B2" can give "true,false"; only if the split yields no codes does a single check run
		// with null.
		cloger.debug("AuthQueryGenerator.checkButtonAuth call");
		
		Connection conn = null;
		String[] args = null;
		boolean chk = false;
		String tmp = "";
		
		try {
			conn = m_Generator.getConnectionDefault();
			
			args = m_SQLPARAM[1].split("\\,");
			if(args.length != 0) {
				for(int ii=0; ii<args.length; ii++) {
					if(ii>0) tmp += ",";
					tmp += checkUserReportButtonAuth(conn, args[ii]);
				}
			} else {
				chk = checkUserReportButtonAuth(conn, null);
				tmp += chk;
			}
			//결과
			getReturnResult("true", tmp+"");
			m_ReturnResults = m_Results;
			
			cloger.debug("Button Auth check  Result : "+tmp);
			return m_ReturnResults;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}
	
	/**
	 * 객체 버튼 사용 사용권한 체크
	 * 
	 * @throws Exception
	 */
	public void checkObjectButtonAuth() throws Exception{
		// m_DML "0" reads the object's button flag and reports "B" when none is found; "2" builds
		// and runs the flag update and reports its row count. Any other value runs no statement
		// and copies whatever m_Results already held.
		cloger.debug("AuthQueryGenerator.checkButtonAuth call");

		Connection conn = null;
		String flag = null;
		int cnt = 0;
		
		try {
			conn = m_Generator.getConnectionDefault();
			if("0".equals(m_DML)){
				flag = this.checkObjectButtonAuth(conn);
				if(Util.isEmpty(flag)) flag = "B";
				cloger.debug("Button Auth check  Result : "+flag);
				
				//결과
				getReturnResult("true", flag+"");
			}else if("2".equals(m_DML)) {
				m_SQL = this.setButtonFlagDmlSQL();
				cnt = returnExecuteButtonFlagDmlSQL(conn, m_SQL);
				
				//결과
				getReturnResult("true", cnt+"");
			}			
			m_ReturnResults = m_Results; 
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}
	
	
	/**
	 * Entry point for callers outside execute: stores the user, return type, module and report
	 * code, builds a two-entry m_SQLPARAM whose second entry is the comma-separated button code
	 * list, and returns the formatted result of checkButtonAuth. A null btnCode makes the split in
	 * the delegate throw.
	 */
	public String checkButtonAuth(String uid, String rtn, String module, String reportCode, String btnCode) throws Exception{
		m_UID = uid;
		m_RTNTYPE = rtn;
		m_OJCode = reportCode;//리포트 코드
		m_Module  = module;//모듈코드
		m_SQLPARAM =new String[2]; 
		m_SQLPARAM[0] = "BUTTON";
		m_SQLPARAM[1] = btnCode;//버튼 코드
				
		return this.checkButtonAuth("jsp");
	}
	
	/**
	 * 버튼 사용 사용권한 체크
	 * 콤마(,)로 구분된 버튼 코드가 여러 개이면 코드별 결과를 콤마로 연결하여 반환
	 * 
	 * @throws Exception
	 */
	public String checkButtonAuth(String maf) throws Exception{
		// The maf argument is not read. With two or more codes each is checked and the answers are
		// joined by commas in input order; with exactly one code the check runs with null in place
		// of that code and its single answer is returned.
		cloger.debug("AuthQueryGenerator.checkButtonAuth call");

		Connection conn = null;
		String[] args = null;
		boolean chk = false;
		String tmp = "";
		
		try {
			conn = m_Generator.getConnectionDefault();
			
			args = m_SQLPARAM[1].split("\\,");
			if(args.length != 1) {
				for(int ii=0; ii<args.length; ii++) {
					if(ii>0) tmp += ",";
					tmp += checkUserReportButtonAuth(conn, args[ii]);
				}
			} else {
				chk = this.checkUserReportButtonAuth(conn, null);
				tmp += chk;
			}
			cloger.debug("Button Auth check  Result : "+tmp);
			
			//결과
			getReturnResult("true", tmp+"");
			m_ReturnResults = m_Results;
			
			return m_ReturnResults;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}
	
	/**
	 * 보고서 폴더/ 리포팅 리소스 목록
	 * 
	 * @throws Exception
	 */
	public void objectResourceAuthList ()throws Exception{
		// The save branch mirrors the category one but uses the resource delete/insert statements;
		// the delete runs first so the batch insert replaces the object's existing assignments,
		// and only the insert count is reported.
		cloger.debug("AuthQueryGenerator.getSQLResourceAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {	
			conn = m_Generator.getConnectionDefault();
			
			//저장값
			if(!"0".equals(m_DML)) {
				StringBuffer sb = new StringBuffer();
				String[] params = getAuthParams();//입력 피라메터
				
				//기존 설정 삭제
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				//입력
				query = getSQLResourceAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii<params.length; ii++) {
					sb.append(params[ii]).append("\n");
				}
				
				int cnt = returnExecuteBatchAuth(conn,query,params);
				
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				m_ReturnResults = m_Results;
				return;			
			}	
			
			// List branch for one object: the resource query, wrapped by the resource filter
			// builder when sqlparam is present.
			query = this.objectSQLResourceAuthList(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLResourceAuthListFilter(query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
		
	}
	
	/**
	 * 보고서 폴더/ 리포팅 리소스 트리
	 * 
	 * @throws Exception
	 */
	public void objectResourceAuthTree() throws Exception {
		// The save branch matches objectResourceAuthList's; the tree branch builds node and root
		// queries without the connection and derives the exclude-root query from the final sorted
		// or filtered SQL.
		cloger.debug("AuthQueryGenerator.getSQLResourceAuthTree call");

		Connection conn = null;
		String query = null, rquery = null, erquery=null, filterQuery = null;
		int cnt = 0;
		try {
			conn = m_Generator.getConnectionDefault();
			
			//저장값
			if(!"0".equals(m_DML)) {
				StringBuffer sb = new StringBuffer();
				String[] params = getAuthParams();//입력 피라메터
				
				//기존 설정 삭제
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				//입력
				query = getSQLResourceAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii<params.length; ii++) {
					sb.append(params[ii]).append("\n");
				}
				
				cnt = returnExecuteBatchAuth(conn,query,params);//배치입력
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				m_ReturnResults = m_Results;
				return;			
			}	
			
			
			query = this.getSQLResourceAuthTree();
			rquery = this.getSQLResourceAuthTreeRoot();
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				erquery = this.getSQLResourceAuthTreeExcRoot(query);
				getReturnData(conn,query,rquery,erquery);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLResourceAuthTreeFilter(conn,query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				erquery = this.getSQLResourceAuthTreeExcRoot(filterQuery);
				getReturnData(conn,filterQuery,rquery,erquery);
				m_SQL = filterQuery;
			}			
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	/**
	 * 리포팅 리소스 사용권한을 가진 그룹의 구성원 리스트
	 * 
	 * @throws Exception
	 */
	public void objectResourceInfo() throws Exception {
		// Single query with no filter: objectSQLResourceInfo plus an optional sort; m_SQL is set
		// before the data is read, so it still shows the statement if reading fails.
		cloger.debug("AuthQueryGenerator.objectResourceInfo call");
		
		Connection conn = null;
		String query = null;
		
		try {
			conn = m_Generator.getConnectionDefault();
	
			query = this.objectSQLResourceInfo(conn);
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			m_SQL = query;
			getReturnData(conn,query,null,null);
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}
	
	/**
	 * 리포팅 리소스 사용자 그룹 적용리스트 (리포팅)
	 * 
	 * @throws Exception
	 */
	public void objectGroupAuthList() throws Exception {
		// Saves with the same resource delete/insert statements as objectResourceAuthList, and
		// lists through the group query while reusing the resource list filter.
		cloger.debug("AuthQueryGenerator.objectGroupAuthList call");

		Connection conn = null;
		String query = null, filterQuery = null;

		try {
			conn = m_Generator.getConnectionDefault();
			
			//저장값
			if(!"0".equals(m_DML)) {
				StringBuffer sb = new StringBuffer();
				String[] params = getAuthParams();//입력 피라메터
				
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete :").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLResourceAuthInsert();
				sb.append("Insert :").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii<params.length; ii++) {
					sb.append(params[ii]).append("\n");
				}
				
				int cnt = returnExecuteBatchAuth(conn,query,params);
				
				//결과
				getReturnResult("true", cnt+"");
				m_SQL = sb.toString();
				
				m_ReturnResults = m_Results;
				return;			
			}	
			
			query = this.objectSQLGroupAuthList(conn);
			if(Util.isEmpty(m_SQLPARAMS)) {
				if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL = query;
			} else {
				filterQuery = this.getSQLResourceAuthListFilter(query);
				if(!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL = filterQuery;
			}		
			
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
	}
	
	
	/**
	 * 리포팅 리소스 사용권한을 가진 그룹의 구성원 리스트
	 * 
	 * @throws Exception
	 */
	public void objectGroupInfo() throws Exception {
		// Runs the same objectSQLResourceInfo query as objectResourceInfo; the only difference is
		// that m_SQL is set after the data has been read.
		cloger.debug("AuthQueryGenerator.objectGroupInfo call");
		
		
		Connection conn = null;
		String query = null;
		
		try {
			conn = m_Generator.getConnectionDefault();
			
			query = this.objectSQLResourceInfo(conn);
			if(!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			getReturnData(conn,query,null,null);
			m_SQL = query;
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {getReturnResult("false", error.getMessage()); m_ReturnResults = m_Results;}catch (IOException e) {}
			throw error;
		} finally {
			try {if (conn != null) conn.close();} catch (Exception e2) {}
		}
		
	}

	/**
	 * Closes the writer and the output stream independently, ignoring errors from either and
	 * skipping a null one, so call it only after execute has written any type-2 output.
	 */
	public void Finish() {
		try {
			if (m_Writer != null) m_Writer.close();
		}catch (Exception e) {}
		
		try {
			if (m_OUT != null) m_OUT.close();
		}catch (Exception e) {}
	}
	
}
