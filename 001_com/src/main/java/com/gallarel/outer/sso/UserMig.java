/*
 * Copies newly joined users from the source database reached through tconn into the repository
 * database reached through mconn. main loads settings with initialize, opens both connections,
 * then runs getTargetUser inside one manual transaction on mconn, committing on success and
 * rolling back on an exception. getTargetUser reads recently entered, non-retired users, deletes
 * authority rows for retired employees, batch-inserts the users with encrypted passwords into
 * MTX_USER, and merges departments into MTX_ORG. Connections, statements and settings are all
 * static fields, so initialize must run before either connect method, and both connect methods
 * must run before any getter. getUpdateOrg and getOrgTree follow the same pattern of reading
 * through tconn and batch-writing through mconn, but main does not call them.
 */
package com.gallarel.outer.sso;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class UserMig
{
	/**
	 * Used only to encrypt each source password before it is bound into the MTX_USER insert.
	 */
	static Crypt  m_Crypt  = new Crypt();
	static CLoger cloger   = new CLoger();
    /**
     * Repository connection set by getRepository; main turns its autocommit off so every write in
     * getTargetUser commits or rolls back as one unit.
     */
    static Connection 	mconn = null;
    /**
     * mpstmt1 holds the MTX_USER insert batch and mpstmt2 the MTX_ORG merge; pstmt is reused by
     * every getter, and it is nulled after each early close so the finally block does not close it
     * a second time.
     */
    static PreparedStatement mpstmt1 = null;
	static PreparedStatement mpstmt2 = null;
	static PreparedStatement pstmt = null;
	/**
	 * Filled by initialize from the keys url, uid, pwd and driver; a missing key leaves the field
	 * null without any error until getRepository uses it.
	 */
	static String url    = null;
	static String uid    = null;
	static String pwd    = null;
	static String driver = null;

	/**
	 * tstmt and tresult are shared by all three getters, so the getters must run one at a time.
	 */
	static Connection tconn = null;
	static Statement tstmt = null;
	static ResultSet tresult = null;
	static String turl = null;
	static String tuid = null;
	static String tpwd = null;
	static String tdriver = null;

	/**
	 * Holds the text of the latest failure, prefixed with a tag naming where it happened; each new
	 * failure overwrites it.
	 */
	static String ErrorMessage = null;

	//------------------------------
	//프로퍼티 파일 읽어서 클래스 변수에 설정
	//------------------------------
	public void initialize() throws Exception {
		cloger.debug("initialize Start !!");
		try{
			java.util.Properties prop = new java.util.Properties();
			// If the resource is not found, getResourceAsStream returns null and load then throws,
			// which the catch below rewraps.
			prop.load(getClass().getClassLoader().getResourceAsStream("com/gallarel/outer/sso/config.properties"));  //properties파일명

			cloger.debug("properties load ok !!");

			/* Matrix Repository DB */
			url     = prop.getProperty("url");
			uid     = prop.getProperty("uid");
			pwd     = prop.getProperty("pwd");
			driver  = prop.getProperty("driver");

			/* Teradata */
			turl     = prop.getProperty("turl");
			tuid     = prop.getProperty("tuid");
			tpwd     = prop.getProperty("tpwd");
			tdriver  = prop.getProperty("tdriver");
		}catch(Exception e){
			// When the exception has no message, a single space follows the tag here, whereas the
			// other methods append an empty string.
			ErrorMessage = "[Initialize fail]  "+(e.getMessage()==null?" ":e.getMessage());
			throw new Exception(ErrorMessage);
		}
	}

	//------------------------------
	//User Migration Target Connect
	//------------------------------
	public void getRepository() throws Exception {
		cloger.debug("getRepository !!");
		try{
			// Loading and instantiating the driver class lets it register with DriverManager
			// before getConnection looks up the url.
			Class.forName(driver).newInstance();
			mconn = DriverManager.getConnection(url,uid,pwd);
		}catch(Exception e){
			ErrorMessage = "[MATRIX Repository Connection failed]  "+(e.getMessage()==null?"":e.getMessage());
			throw new Exception(ErrorMessage);
		}
	}

	//------------------------------
	//User Migration Source Connect
	//------------------------------
	public void getTarget() throws Exception {
		cloger.debug("getTarget !!");
		try{
			Class.forName(tdriver).newInstance();
			// This is the connection that every getter reads its rows from.
			tconn =  DriverManager.getConnection( turl, tuid, tpwd );
		}catch(Exception e){
			ErrorMessage = "[Teradata Connection failed]  "+(e.getMessage()==null?"":e.getMessage());
			throw new Exception(ErrorMessage);
		}
	}

	//------------------------------
	//사용자 정보 조회(from SOURCE )
	//------------------------------
	public void getTargetUser() throws java.sql.SQLException, Exception {
		cloger.debug("getTargetUser Start !!");
		String sqls = null;
		String sqld = null;
		String sqli1 = null;
		String sqli2 = null;
		String uid = null;
		String pas = null;
		String uname = null;
		String org = null;

		try {

			// Inner joins drop users whose department is missing from HGBASC03 or who have no
			// CT_USER row; the query keeps only rows with no retirement date and an entry date
			// between SYSDATE-1 and SYSDATE.
			sqls = "SELECT PERS21.ID AS USER_CODE"
			+"       , TRIM(PERS21.ID_NAME_KOR) AS USER_NAME"
			+"       , CT_USER.PASS_WORD AS USER_PWD"
			+"       , PERS21.LST_DEPT_CD AS ORG_CODE"
			+"    FROM HGPERS21 PERS21, HGBASC03 BASC03, CT_USER"
			+"   WHERE PERS21.LST_DEPT_CD = BASC03.DEPT_CD"
			+"     AND PERS21.ID = CT_USER.USER_ID"
			+"     AND PERS21.RET_YMD IS NULL"
			+"     AND PERS21.ENTR_YMD BETWEEN SYSDATE-1 AND SYSDATE ";

			cloger.core("sql = " + sqls);

			// The result set stays open while the delete and the insert batch run on mconn, and
			// rows are read from it only afterwards.
			tstmt = tconn.createStatement();
			tresult = tstmt.executeQuery(sqls);

			cloger.debug(" execute ok!  ");

			// 퇴직사원 권한 삭제
			sqld = "DELETE FROM NYC_MATRIX.MTX_AUTHORITY "+
				"WHERE AUTH_SUBJECT_CODE IN (SELECT ID FROM HGPERS21 "+
				"WHERE RET_YMD IS NOT NULL AND RET_YMD > '20151031')";

			cloger.core("sql = " + sqld);
			// The delete runs on mconn and removes authority rows whose subject code belongs to an
			// employee retired after a fixed cutoff value.
			pstmt=mconn.prepareStatement(sqld);
			pstmt.executeUpdate(); // 삭제
			pstmt.close();
			pstmt=null;

			// Counts the rows read, which equals the number of inserts added to the batch; it is
			// only logged.
			int cnt =0;

			/* MTX_USER Table Insert*/

			sqli1 =	" INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, PWD_FAILCNT, LOCK_FLAG, CREATE_DATE, MODIFY_DATE)"
				+" VALUES (?, ?, ?, ?, 0, 'N', sysdate, sysdate ) " ;
			// Prepared once and rebound for each row; the statement fixes the failure count at 0,
			// the lock flag at 'N' and both timestamps at sysdate.
			mpstmt1 = mconn.prepareStatement(sqli1);

			while (tresult.next()) {
				cnt++;
				uid  = tresult.getString("USER_CODE");
				uname= tresult.getString("USER_NAME");
				pas  = tresult.getString("USER_PWD");
				org  = tresult.getString("ORG_CODE");

				mpstmt1.setString(1,uid);
				mpstmt1.setString(2,uname);
				// 비밀번호 암호화 저장
				mpstmt1.setString(3, m_Crypt.getEncrypt(pas));
				mpstmt1.setString(4,org);

				mpstmt1.addBatch();

			}

			// One executeBatch sends every row; with zero source rows the batch is empty. A
			// failure here propagates to main, which rolls back the earlier delete as well.
			mpstmt1.executeBatch(); // INSERT
			cloger.debug("User count : " + cnt);

			/* MTX_ORG Table Merge*/
			sqli2 =  "MERGE INTO NYC_MATRIX.MTX_ORG  A1"
					+"  USING  ( SELECT  A.DEPT_CD    AS ORG_CODE"
					+"         , NULL         AS ORG_DEPTH"
					+"         , A.DEPT_NAME  AS ORG_NAME"
					+"         , B.H_DEPT_CD  AS PARENT_ORG_CODE"
					+"         , NULL         AS ORG_DESC"
					+"         , sysdate      AS CREATE_DATE"
					+"         , sysdate      AS MODIFY_DATE"
					+"     FROM  HGBASC03     A"
					+"         , HGCODE04     B"
					+"    WHERE  A.DEPT_CD = B.DEPT_CD(+)"
					+"      AND  A.USE_YN  = 'Y'"
					+"  ) E1"
			  		+"  ON ( A1.ORG_CODE = E1.ORG_CODE"
			 		+"      AND  A1.ORG_CODE  NOT IN ('1000000','2000000','3000000','4000000','5000000','6000000','DEFAULT' ))"
					+" WHEN MATCHED THEN"
					+"  UPDATE SET"
					+"           A1.ORG_NAME        = E1.ORG_NAME"
					+"         , A1.PARENT_ORG_CODE = E1.PARENT_ORG_CODE"
					+"         , A1.MODIFY_DATE     = E1.MODIFY_DATE"
					+" WHEN NOT MATCHED THEN"
					+"  INSERT ( A1.ORG_CODE , A1.ORG_DEPTH   , A1.ORG_NAME  , A1.PARENT_ORG_CODE   ,A1.ORG_DESC , A1.CREATE_DATE , A1.MODIFY_DATE )"
					+" VALUES ( E1.ORG_CODE , E1.ORG_DEPTH   , E1.ORG_NAME  , E1.PARENT_ORG_CODE   ,E1.ORG_DESC , E1.CREATE_DATE , E1.MODIFY_DATE )"
					+" WHERE    E1.ORG_CODE  NOT IN ('1000000','2000000','3000000','4000000','5000000','6000000','DEFAULT' )"  ;


			// Departments come from HGBASC03 outer-joined to HGCODE04, so a department with no
			// HGCODE04 row gets a null parent. A listed code such as '1000000' fails the ON test,
			// so it falls to the not-matched branch, where the insert's WHERE also rejects it;
			// such rows are neither updated nor inserted.
			mpstmt2 = mconn.prepareStatement(sqli2);
			mpstmt2.executeUpdate(); // MERGE INTO MTX_ORG TABLE


		// The result set is closed only on the success path; the statements are closed in finally.
		tresult.close();

		cloger.debug(" getUser execute complete "+ " Count = " + cnt);		//행 Count

		} catch (java.sql.SQLException ex) {
			// Only the message text is kept; the original exception and its stack trace are not
			// chained into the new Exception.
			ErrorMessage = "[getTargetUser method] "+(ex.getMessage()==null?"":ex.getMessage());
			throw new Exception(ErrorMessage);
		} catch (Exception e) {
			ErrorMessage = "[getTargetUser method] "+(e.getMessage()==null?"":e.getMessage());
			throw new Exception(ErrorMessage);

		} finally {
			try {
				if (tstmt!=null) tstmt.close();
				if (pstmt!=null) pstmt.close();
				if (mpstmt1!=null) mpstmt1.close();
				if (mpstmt2!=null) mpstmt2.close();
			} catch (java.sql.SQLException e) { e.printStackTrace();}
		}

	}	//getTargetUser() end


	//------------------------------
	//MTX_USER 부서 변동된 사용자 정보 갱신 (MTX_USER  Update)

	//------------------------------
	public void getUpdateOrg() throws java.sql.SQLException, Exception {
		cloger.debug(" getUpdateOrg  ");
		String sqls = null;
		String sqlu = null;
		String uid = null;
		String org = null;
		String uname = null;

		try {
			// Pairs each MTX_USER row with the MTX_ORG row whose trimmed code equals the user's
			// org code; the query runs through tconn.
			sqls = "SELECT A.ORG_CODE, B.USER_CODE U_ID, B.USER_NAME USER_NAME "
					+"  FROM MTX_ORG  A , MTX_USER B WHERE TRIM(A.ORG_CODE) = B.ORG_CODE   "  ;

			cloger.core("getUpdateOrg.select sql : " + sqls);
			tstmt = tconn.createStatement();
			tresult = tstmt.executeQuery(sqls);


			/*  MTX_USER USER_NAME 포함  update */

			sqlu = 	" UPDATE  mtx_user SET  org_code = ? , user_name = ? "
					+"  WHERE user_code = ? " ;

			cloger.core("getUpdateOrg update sql : " + sqlu);
			// Each joined row adds one update keyed by user_code. For example, three joined rows
			// produce three batched updates and cnt ends at 3.
			pstmt= mconn.prepareStatement(sqlu);

			int cnt =0;
			while (tresult.next()) {
				uid  = tresult.getString("U_ID");
				org  = tresult.getString("ORG_CODE");
				uname= tresult.getString("USER_NAME");

				pstmt.setString(1,org);
				pstmt.setString(2,uname);
				pstmt.setString(3,uid);
				pstmt.addBatch();
				cnt++;
			}
			pstmt.executeBatch(); // UPDATE

		tresult.close();

		cloger.debug(" getUpdateOrg  complete  Count : "+ cnt);		//행 Count

		} catch (java.sql.SQLException ex) {
			ErrorMessage = "[getUpdateOrg method] "+(ex.getMessage()==null?"":ex.getMessage());
			throw new Exception(ErrorMessage);
		} catch (Exception e) {
			ErrorMessage = "[getUpdateOrg method] "+(e.getMessage()==null?"":e.getMessage());
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (tstmt!=null) tstmt.close();
				if (pstmt!=null) pstmt.close();
			} catch (java.sql.SQLException e) { e.printStackTrace();}
		}
	}




	//------------------------------
	//부서정보 tree 생성(MTX_ORG insert)

	//------------------------------
	public void getOrgTree() throws java.sql.SQLException, Exception {
		cloger.debug(" getOrgTree start  ");
		String sqls = null;
		String sqld = null;
		String sqli = null;
		String cd = null;
		int dpt = 0;
		String name = null;
		String pcode = null;
		String descr = null;

		try {
			// Every row carries depth 1 and parent 'DEFAULT', so each inserted department sits
			// directly under DEFAULT; V_CODE < '999999' is compared as text, not as a number.
			sqls = "SELECT A.V_CODE  CODE, A.V_NAME  NAME, 1  DEPT, 'DEFAULT'  PCODE, count(*) CNT "
					+"  FROM V_ORG A,V_GRP B  WHERE A.V_CODE =  B.V_CODE "
					+"   AND B.V_KBN = 'Y'  "
					+"   AND B.V_CODE   < '999999'   "
					+"GROUP BY A.V_CODE_HO, A.V_KANJ_H, 1, 'DEFAULT'   "  ;



			cloger.core("sql : " + sqls);

			tstmt = tconn.createStatement();
			tresult = tstmt.executeQuery(sqls);

			// 기존 MTX_ORG table Data 삭제
			sqld = "DELETE FROM MTX_ORG WHERE ORG_CODE NOT IN ('DEFAULT','') ";
			cloger.core("sql : " + sqld);
			// The delete runs before any insert so the batch does not collide with old rows; rows
			// coded 'DEFAULT' survive as the parent of the new rows.
			pstmt=mconn.prepareStatement(sqld);
			pstmt.executeUpdate(); // DELETE
			pstmt.close();
			pstmt=null;


			sqli =   " INSERT INTO mtx_org (ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE ) "
					+" VALUES (?, ?, ?, ? , ?,sysdate ) ";

			cloger.core("sql : " + sqli);
			pstmt= mconn.prepareStatement(sqli);

			int cnt =0;
			while (tresult.next()) {
				cd  = tresult.getString("CODE");
				// DEPT is read as an int and is always 1 from the query above.
				dpt  = tresult.getInt("DEPT");
				name= tresult.getString("NAME");
				pcode  = tresult.getString("PCODE");
				// The description column always receives an empty string.
				descr=  "";

				pstmt.setString(1,cd);
				pstmt.setInt(2,dpt);
				pstmt.setString(3,name);
				pstmt.setString(4,pcode);
				pstmt.setString(5,descr);
				pstmt.addBatch();
				cnt++;
			}
			pstmt.executeBatch(); // INSERT


			tresult.close();

			cloger.debug(" getOrgTree  complete  Count : "+ cnt);		//행 Count

		} catch (java.sql.SQLException ex) {
			ErrorMessage = "[getOrgTree method] "+(ex.getMessage()==null?"":ex.getMessage());
			throw new Exception(ErrorMessage);
		} catch (Exception e) {
			ErrorMessage = "[getOrgTree method] "+(e.getMessage()==null?"":e.getMessage());
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (tstmt!=null) tstmt.close();
				if (pstmt!=null) pstmt.close();
			} catch (java.sql.SQLException e) { e.printStackTrace();}
		}
	} //getOrgTree end


	//---------------------------------------------
	//사용자 정보 연계 (Source: Teradata, Target: MTX_USER)
	//---------------------------------------------
	public static void main(String[] args) throws Exception
	{
		cloger.debug(" User Migration  Start ");
		UserMig usr = new UserMig();

		try {
			/* Property 파일의 초기 값 설정*/
			usr.initialize();

			/* Connection 설정 */
			usr.getRepository(); /* MATRIX DB Connection */
			usr.getTarget(); 	/* Teradata Connection */

			cloger.debug("Connection OK !!!  ");

			// With autocommit off, the delete, the insert batch and the merge are committed
			// together at the next commit or discarded by the rollback in the catch.
			mconn.setAutoCommit(false); /* 트랜잭션 설정 */
			usr.getTargetUser();  /* 사용자 정보 갱신 */
			mconn.commit();
			mconn.setAutoCommit(true);

			cloger.debug(" User Migration  complete ");

		}catch (Exception ex) {
			// mconn is still null if getRepository failed, so there is nothing to roll back in
			// that case.
			if (mconn != null) {
				mconn.rollback();
				mconn.setAutoCommit(true);
			}
			// The failure is only logged and is not rethrown, so main returns without raising it.
			cloger.info("User Migration batch Failed : "+ex.getMessage());
		} finally  {
			// Each close has its own guard, so a failure closing mconn still lets tconn be closed.
			try { if(mconn != null) mconn.close(); } catch (Exception ignore) {}
			try { if(tconn  != null) tconn.close(); } catch (Exception ignore) {}

		}
	}
}
