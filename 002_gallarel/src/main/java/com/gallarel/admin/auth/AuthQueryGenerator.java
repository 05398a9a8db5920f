/*
 * Parses request parameters into inherited fields, then turns an authority request code into one
 * handler call that builds SQL, runs it and keeps the formatted text. setAttribute fills the
 * shared state: the decrypted user ID, the request code m_SID, the m_DML mode, object and module
 * codes, a sort key, and the semicolon list in m_SQLPARAMS and m_SQLPARAM. execute checks the user
 * ID, calls the handler for m_SID, then returns or writes m_ReturnResults according to its type
 * argument. Most handlers open a default connection, build a base query with inherited builders,
 * optionally wrap it in a filter and then a sort, run it, and leave the SQL in m_SQL. Write modes
 * delete and re-insert authority rows. Button checks map each requested button code to a true or
 * false string.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.AuthQueryGeneratorDAO;
import com.gallarel.core.ReportTree;
import com.gallarel.util.Util;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 권한 관련 쿼리를 생성하고 실행하는 클래스
 */
public class AuthQueryGenerator extends AuthQueryGeneratorDAO 
{
	/**
     * AuthQueryGenerator  초기화
     * @param req HttpServletRequest
     * @param res HttpServletResponse
     */
	public AuthQueryGenerator(HttpServletRequest req,HttpServletResponse res) 
	{
		// The request and response go to the superclass. execute later appends to m_Writer and
		// Finish closes m_Writer and m_OUT, and none of these is assigned in this class.
		super(req, res);
	}
	
	public AuthQueryGenerator(){}
	
	/**
     * 인증쿼리에서 사용하는 파라메터 설정 함수
     * @param keys 파라메터의 key
     * @param value 파라메터의 value
     */
	public void setAttribute(String keys,String value)
	{
		// Keys match case-sensitively. An unknown key is ignored, and a repeated key overwrites
		// the earlier value.
		if ("UID".equals(keys)) 
        {
			// The UID arrives encrypted and is decrypted through m_Crypt. An empty value leaves
			// any earlier m_UID in place rather than clearing it.
			if (!Util.isEmpty(value)) m_UID = m_Crypt.getDecrypt(value);
        }
		else if ("sqlparam".equals(keys)) 
        {
			// The raw string is stored even when empty. Handlers test m_SQLPARAMS to choose
			// between the plain query and the filtered one. When the value is empty, m_SQLPARAM
			// keeps whatever array it held before.
			m_SQLPARAMS=value;
			if (!Util.isEmpty(m_SQLPARAMS))
			{
				// Each token is either "code:value" or a bare value. For example
				// "R0:123;U0:abc;A0:5" gives v_Object "R0", v_OJCode "123", v_Subject "U0",
				// v_SJCode "abc" and v_AuthNo "5".
				m_SQLPARAM=m_SQLPARAMS.split(";");
				String tmp1="",tmp2="";
				int idx=0;
				for(int ii=0; ii < m_SQLPARAM.length; ii ++)
				{
					idx=m_SQLPARAM[ii].indexOf(":");
					// A token without a colon becomes the code with an empty value. Tokens that
					// are not recognised codes, such as "MOD1" and "U" in "MOD1;U", stay only in
					// m_SQLPARAM by position, where the product count methods read index 0 as the
					// module and index 1 as the flag.
					if (idx==-1)
					{
						tmp1=m_SQLPARAM[ii];
						tmp2="";
					}
					else
					{
						tmp1=m_SQLPARAM[ii].substring(0,idx);
						// The split happens at the first colon only, so "A0:1:2" yields the code
						// "A0" and the value "1:2".
						tmp2=m_SQLPARAM[ii].substring(idx+1);
					}
					
					// These are object-type codes. A later token of the same group overwrites an
					// earlier one, so "R0:1;F0:2" leaves v_Object "F0" and v_OJCode "2".
					if ("F0".equals(tmp1) || "R0".equals(tmp1) || "C0".equals(tmp1) || "D0".equals(tmp1) || "B0".equals(tmp1) || "OA".equals(tmp1))
					{
						v_Object=tmp1;
						v_OJCode=tmp2;
						// "OA" keeps its value but blanks the type. "OA:77" gives v_Object "" and
						// v_OJCode "77". These v_ fields are separate from the m_Object and
						// m_OJCode set by the "object" and "ojcode" keys.
						if ("OA".equals(v_Object)) v_Object="";
					}
					else if ("U0".equals(tmp1) || "O0".equals(tmp1) || "G0".equals(tmp1) || "SA".equals(tmp1))
					{
						v_Subject=tmp1;
						v_SJCode=tmp2;
						// "SA" works the same way for the subject: the value is kept in v_SJCode
						// and v_Subject becomes "".
						if ("SA".equals(v_Subject)) v_Subject="";
					}
					else if ("A0".equals(tmp1))
					{
						// The A0 value is stored as text without checking that it is numeric.
						v_AuthNo=tmp2;
					}
					else if ("A1".equals(tmp1))
					{
						v_AuthFlag=tmp2;
					}
				}
				
			}
        }
		else if ("rtntype".equals(keys)) 
        {
			m_RTNTYPE=value;
        }
		else if ("SID".equals(keys))
        {
        	// m_SID must be set before execute runs, because execute calls equals on it directly.
        	m_SID=value;
        }
		else if ("dml".equals(keys))
        {
        	// Several handlers treat "0" as the read path and any other value, null included, as a
        	// write path. "0".equals(null) is false, so an unset mode is taken as a write.
        	m_DML=value;
        }
		else if ("module".equals(keys))
        {
        	m_Module=value;
        }
		else if ("subject".equals(keys))
        {
        	m_Subject=value;
        }
		else if ("sjcode".equals(keys))
        {
        	m_SJCode=value;
        }
		else if ("object".equals(keys))
        {
        	m_Object=value;
        }
		else if ("ojcode".equals(keys))
        {
        	m_OJCode=value;
        }
		else if ("sortkey".equals(keys))
        {
        	m_SortKey=value;
        }
	}
	
	/**
     * 인증쿼리를 생성하여 실행하는 함수
     * @param type 구분 (0: 결과 반환, 2: writer에 결과 출력 후 SQL 반환, 그 외: 빈 문자열)
     * @return String 
     */	
	public String execute(int type) throws Exception{
		try{
			// This precondition applies to every request code, so a missing or empty UID ends the
			// call before any connection is opened.
			if (Util.isEmpty(m_UID))
			{
				throw new Exception("User ID is invalid");
			}
			
			// Request codes are tested in order. A code that matches none runs no handler, and
			// execute then returns whatever m_ReturnResults already held.
			if (m_SID.equals("#A01"))
			{
				userSystemAuthList();
			}
			else if (m_SID.equals("#A03"))
			{
				checkUserSystemAuth();
			}
			
			else if (m_SID.equals("#A10"))
			{
				productAuthList();
			}
			else if (m_SID.equals("#A11"))
			{
				userProductAuthList();
			}
			else if (m_SID.equals("#A12"))
			{
				userGroupAuthList();
			}
			else if (m_SID.equals("#A13"))
			{
				checkUserProductAuth();
			}
			else if (m_SID.equals("#A15"))
			{
				getProductInfoDetail();
			}
			else if (m_SID.equals("#A16"))
			{
				getProductUserList();
			}
			else if (m_SID.equals("#A17"))
			{
				// #A17 returns a count wrapped in the result envelope rather than rows. The empty
				// string argument is not read by that overload.
				getProductUserCount("");
			}
			else if (m_SID.equals("#A21"))
			{
				userResourceAuthList();
			}
			else if (m_SID.equals("#A22"))
			{
				userResourceAuthTree();
			}
			else if (m_SID.equals("#A24"))
			{
				checkUserResourceAuth();
			}
			else if (m_SID.equals("#A28"))
			{
				getFolderPath();
			}
			else if (m_SID.equals("#A31"))
			{
				userCateAuthList();
			}
			else if (m_SID.equals("#A32"))
			{
				userCateAuthTree();
			}
			else if (m_SID.equals("#A34"))
			{
				checkUserCateAuth();
			}
			else if (m_SID.equals("#A41"))
			{
				userConnectionAuthList();
			}
			else if (m_SID.equals("#A43"))
			{
				checkUserConnectionAuth();
			}
			else if (m_SID.equals("#A51"))
			{
				userButtonAuthList();
			}
			else if (m_SID.equals("#A52"))
			{
				reportButtonAuthList();
			}
			else if (m_SID.equals("#A53"))
			{
				checkReportButtonAuth();
			}
			else if (m_SID.equals("#A54"))
			{
				// These object-scoped requests need m_OJCode from the "ojcode" key. The A0-style
				// tokens in sqlparam set v_OJCode, not m_OJCode.
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				checkObjectButtonAuth();
			}
			else if (m_SID.equals("#A61"))
			{
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				objectResourceAuthList();
			}
			else if (m_SID.equals("#A62"))
			{
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				objectResourceAuthTree();
			}
			else if (m_SID.equals("#A65"))
			{
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				objectResourceInfo();
			}
			else if (m_SID.equals("#A71"))
			{
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				objectGroupAuthList();
			}
			else if (m_SID.equals("#A75"))
			{
				if (Util.isEmpty(m_OJCode)) throw new Exception("Object code is invalid");
				objectGroupInfo();
			}
			else if (m_SID.equals("#A91"))
			{
				if (Util.isEmpty(m_UID)) throw new Exception("user code is empty");
				metaAuthInfo();
			}
			else if (m_SID.equals("#A92"))
			{
				if (Util.isEmpty(m_UID)) throw new Exception("user code is empty");
				metaPathInfo();
			}

			// The logged text is the same value that is returned or written below.
			cloger.debug("Results : "+m_ReturnResults);
			
			// With type 2 the formatted result goes to m_Writer and the caller receives the SQL
			// text instead. With type 0 the result itself comes back. Any other type gets "".
			if (type==2)
			{
				m_Writer.append(m_ReturnResults);
				return m_SQL;
			}
			else if (type==0) return m_ReturnResults;
			else return "";
		}
		catch(Exception error)
		{
			// The failure is logged with the request code, then rethrown as a new Exception whose
			// cause is the handler's error.
			ErrorMessage="Agentquery SID["+m_SID+"] Execute  Fail ";
			cloger.error(ErrorMessage);
			throw new Exception(error);
		}
	}
	
	public void userSystemAuthList()
	{
		
	}
	
	public void checkUserSystemAuth()
	{
		
	}
	
	/**
	 * Builds the product authority list, narrows it by the sqlparam filter when one is given, and
	 * applies the sort last so the sort wraps the filtered query.
	 */
	public void productAuthList() throws Exception{
		cloger.debug("AuthQueryGenerator.productAuthList call");
		Connection conn = null;
		String query=null;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getSQLProductAuthList();
			
			if (!Util.isEmpty(m_SQLPARAMS))	query = getSQLProductAuthListFilter(query);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			
			// The two null arguments ask for a flat list with no root or excluded-root queries.
			// The formatted rows are then read from m_Contents.
			getReturnData(conn,query,null,null);
			m_SQL=query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			// On failure a "false" envelope carrying the error message is placed in
			// m_ReturnResults before rethrowing. An IOException while formatting it is dropped, so
			// the original error is the one that propagates.
			try{getReturnResult("false", error.getMessage());
             m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	// The connection is closed whether or not the query succeeded. Exceptions from close
        	// are ignored so they cannot replace the real error.
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	/**
	 * The uid is stored as given, without the decryption that setAttribute applies to a UID value.
	 */
	public void userProductAuthList(String uid,String rtn) throws Exception{
		m_UID=uid;
		m_RTNTYPE=rtn;
		userProductAuthList();
	}
	
	public void userProductAuthList() throws Exception{
		cloger.debug("AuthQueryGenerator.userProductAuthList call");
		Connection conn = null;
		String query=null;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getSQLUserProductAuthList();
			
			// This list is not narrowed by m_SQLPARAMS. Only the sort key changes the query.
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			
			getReturnData(conn,query,null,null);
			m_SQL=query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                     m_ReturnResults=m_Results;
			}
            catch(IOException e){}    	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void userGroupAuthList() throws Exception{
		cloger.debug("AuthQueryGenerator.userGroupAuthList call");
		Connection conn = null;
		String query=null;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getUserGroupAuthListSQL();
			
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			getReturnData(conn,query,null,null);
			m_SQL=query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                     m_ReturnResults=m_Results;
			}
            catch(IOException e){}    	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	/**
	 * pid goes into m_SQLPARAMS, and the call goes to the String overload, which does not apply
	 * m_SortKey.
	 */
	public String checkUserProductAuth(String uid,String pid,String rtn) throws Exception{
		m_UID=uid;
		m_SQLPARAMS=pid;
		m_RTNTYPE=rtn;
		return checkUserProductAuth("jsp");
	}

	public String checkUserProductAuth() throws Exception{
		cloger.debug("AuthQueryGenerator.checkUserProductAuth call");
		Connection conn = null;
		String query=null;
		boolean chk=false;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getSQLCheckUserProductAuth();
			
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			// chk comes from the inherited connection overload. The envelope is always "true"
			// here, and its message is "true" or "false": the call succeeded, and the message
			// carries the authority answer.
			chk=checkUserProductAuth(conn,query);
			
			getReturnResult("true", chk+"");
            m_ReturnResults=m_Results;
            return m_ReturnResults;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                     m_ReturnResults=m_Results;
			}
            catch(IOException e){}    	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	/**
	 * The maf argument is never read. This form differs from the no-argument one only in skipping
	 * the sort key.
	 */
	public String checkUserProductAuth(String maf) throws Exception{
		cloger.debug("AuthQueryGenerator.checkUserProductAuth call");
		Connection conn = null;
		String query=null;
		boolean chk=false;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getSQLCheckUserProductAuth();
			chk=checkUserProductAuth(conn,query);
			getReturnResult("true", chk+"");
            m_ReturnResults=m_Results;
            return m_ReturnResults;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                     m_ReturnResults=m_Results;
			}
            catch(IOException e){}    	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void getProductInfoDetail() throws Exception {
		cloger.debug("AuthQueryGenerator.getProductInfoDetail call");
		Connection conn = null;
		String query = null;
		int pcnt=0,ucnt=0,rcnt=0;
		boolean isprod=false;
		try {
			conn = m_Generator.getConnectionDefault();

			// m_SQLPARAM[0] must hold the module or product code, so sqlparam has to be set first.
			isprod = isProduct(conn, m_SQLPARAM[0]);

			if (!isprod) {
				// A non-product module is passed to the builder as a permitted count of -1, with
				// used and remaining counts left at 0.
				pcnt = -1;
			} else {
				// The three license counts are queried separately: P for permitted, U for used and
				// R for remaining, as the debug text below labels them.
				pcnt = getProductUserCount(conn, m_SQLPARAM[0], "P");
				ucnt = getProductUserCount(conn, m_SQLPARAM[0], "U");
				rcnt = getProductUserCount(conn, m_SQLPARAM[0], "R");

			}
			query = getSQLProductInfoDetail(pcnt, ucnt, rcnt);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);

			m_SQL = query;

			getReturnData(conn, query, null, null);
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {
				getReturnResult("false", error.getMessage());
				m_ReturnResults = m_Results;
			} catch (IOException e) {
			}
			throw error;
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}
	
	public void getProductUserList() throws Exception {
		cloger.debug("AuthQueryGenerator.getUserProductList call");
		Connection conn = null;
		String query = null;
		int pcnt=0,ucnt=0,rcnt=0;
		boolean isprod=false;
		try {
			conn = m_Generator.getConnectionDefault();

			isprod = isProduct(conn, m_SQLPARAM[0]);

			if (!isprod) {
				pcnt = -1;
			} else {
				pcnt = getProductUserCount(conn, m_SQLPARAM[0], "P");
				ucnt = getProductUserCount(conn, m_SQLPARAM[0], "U");
				rcnt = getProductUserCount(conn, m_SQLPARAM[0], "R");

			}
			cloger.debug("Permision count : " + pcnt + ", Use count : " + ucnt+ ", Remain count :" + rcnt);
			// A product with no remaining licenses is rejected. For example P=10, U=10, R=0 throws
			// ERR03603 before any list query is built. Non-products skip this check.
			if (isprod && rcnt < 1) {
				ErrorMessage = m_Message.getMessage("ERR03603");
				throw new Exception(ErrorMessage);
			}

			// isprod lets the builder choose the user list form for products or for plain modules.
			query = getSQLUserProductList(isprod);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);

			m_SQL = query;

			getReturnData(conn, query, null, null);
			m_ReturnResults = m_Contents;
		} catch (Exception error) {
			try {
				getReturnResult("false", error.getMessage());
				m_ReturnResults = m_Results;
			} catch (IOException e) {
			}
			throw error;
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The module argument is not read. The module and flag come from m_SQLPARAM, and the count is
	 * returned as the message of a "true" envelope.
	 */
	public void getProductUserCount(String module) throws Exception{
		cloger.debug("AuthQueryGenerator.getProductUserCount(module) call");
		Connection conn = null;
		int cnt=0;
		try {
			conn = m_Generator.getConnectionDefault();

			cnt = getProductUserCount(conn);

			getReturnResult("true", cnt+"");
            m_ReturnResults=m_Results;
            cloger.debug("Return count : "+cnt);
		} catch (Exception error) {
			try {
				getReturnResult("false", error.getMessage());
				m_ReturnResults = m_Results;
			} catch (IOException e) {
			}
			throw error;
		} finally {
			try {
				if (conn != null)
					conn.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * This form returns the raw int and leaves m_ReturnResults and m_Results untouched.
	 */
	public int getProductUserCount() throws Exception{
		cloger.debug("AuthQueryGenerator.getProductUserCount() call");
		Connection conn = null;
		int cnt=0;
		try{
			conn = m_Generator.getConnectionDefault();
			
			cnt = getProductUserCount(conn);
			if (conn!=null) conn.close();
			
			return cnt;
		}
		catch(Exception error)
		{
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public int getProductUserCount(Connection conn) throws Exception{
		cloger.debug("AuthQueryGenerator.getProductUserCount(connect) call");
		String flag=null;
		int cnt=0;
		try{
			// The flag is the second sqlparam entry. For "MOD1;U" the flag is "U" and the used
			// count is returned. With only "MOD1" the flag becomes "' '", which matches none of P,
			// U or R, so the permitted count is returned.
			int len=m_SQLPARAM.length;
			if (len>1) flag=m_SQLPARAM[1];
			else flag="' '";
			
			// All three counts are queried whatever the flag is, so one call always makes three
			// count lookups.
			int pcnt=chkUserLicenseCnt(conn,m_SQLPARAM[0],"P");
			int ucnt=chkUserLicenseCnt(conn,m_SQLPARAM[0],"U");
			int rcnt=chkUserLicenseCnt(conn,m_SQLPARAM[0],"R");
			
			cloger.debug("Permision count : "+pcnt+", Use count : "+ucnt+", Remain count :"+rcnt);
			
			if ("P".equals(flag)) cnt=pcnt;
			else if ("U".equals(flag)) cnt=ucnt;
			else if ("R".equals(flag)) cnt=rcnt;
			else cnt=pcnt;
			
			return cnt;
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	
	/**
	 * This is a thin wrapper over the inherited module check. Errors pass through unchanged.
	 */
	public boolean isProduct(Connection conn,String module) throws Exception{
		cloger.debug("AuthQueryGenerator.isProduct call");
		try{
			return chkProcuctModule(conn,module);
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	
	public int getProductUserCount(Connection conn,String pcode,String flag) throws Exception{
		cloger.debug("AuthQueryGenerator.getProductUserCount(connect, pcode, flag) call");
		try{
			// Returns one license count for the given product code and flag, without reading
			// m_SQLPARAM.
			return chkUserLicenseCnt(conn,pcode,flag);
		}
		catch(Exception error)
		{
			throw error;
		}
	}
	
	public void userResourceAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.userResourceAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;
		try{
			conn = m_Generator.getConnectionDefault();
			// The base resource authority query is built with the open connection, so the builder
			// can consult the database.
			query = objectSQLUserResourceAuthList(conn);
			
			if (Util.isEmpty(m_SQLPARAMS))
			{
				if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL=query;
			}
			else
			{
				// The filter wraps the base query, and the sort is applied after it so ordering
				// acts on the filtered rows.
				filterQuery = getSQLUserResourceAuthListFilter(query);
				if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL=filterQuery;
			}
			if (conn!=null) conn.close();
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                     m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void userResourceAuthTree() throws Exception
	{
		cloger.debug("AuthQueryGenerator.userResourceAuthTree call");
		Connection conn = null;
		String query=null;
		String rquery=null,erquery=null;
		String filterQuery=null;
		try{
			conn = m_Generator.getConnectionDefault();
			// The tree query and the root query are both built before filtering. The root query
			// does not depend on sqlparam.
			query = getSQLUserResourceAuthTree(conn);
			rquery = getSQLUserResourceAuthTreeRoot(conn);
			
			if (Util.isEmpty(m_SQLPARAMS))
			{
				if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				// The excluded-root query is derived from the final query after sorting, so it
				// matches exactly what is passed to getReturnData.
				erquery=getSQLUserResourceAuthTreeExcRoot(query);
				getReturnData(conn,query,rquery,erquery);
				m_SQL=query;
			}
			else
			{
				// The tree filter also takes the connection, unlike the list filter used by
				// userResourceAuthList.
				filterQuery = getSQLUserResourceAuthTreeFilter(conn,query);
				if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				erquery=getSQLUserResourceAuthTreeExcRoot(filterQuery);
				getReturnData(conn,filterQuery,rquery,erquery);
				m_SQL=filterQuery;
			}
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void checkUserResourceAuth() throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkUserResourceAuth call");
		try{
			
			// Authority is resolved by ReportAuth from the user, the object code and the object
			// type. The number is returned as text in a "true" envelope.
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);

			getReturnResult("true", authNo+"");
            m_ReturnResults=m_Results;
            cloger.debug("Return Authority no : "+authNo);
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
	}
	
	public void getFolderPath() throws Exception
	{
		cloger.debug("AuthQueryGenerator.getFolderPath call");
		try{
			String fpath="";
			// Only F0 (folder) and R0 (report) with a non-empty code produce a path. Anything else
			// returns "" in a "true" envelope.
			if ("F0".equals(m_Object) && !Util.isEmpty(m_OJCode) )
		    {
				ReportTree rt=new ReportTree();
				fpath=Util.ifnull(rt.getFolderPath(m_OJCode,"2"));
				// A path longer than one character gets a "ROOT/" prefix, so "A/B" becomes
				// "ROOT/A/B". An empty or one-character path is returned unchanged.
				if (fpath.length()>1) fpath="ROOT/"+fpath;
		    }
			else if ("R0".equals(m_Object) && !Util.isEmpty(m_OJCode) )
		    {
				ReportTree rt=new ReportTree();
				fpath=Util.ifnull(rt.getReportPath(m_OJCode,"2"));
				if (fpath.length()>1) fpath="ROOT/"+fpath;
		    }

			getReturnResult("true", fpath);
            m_ReturnResults=m_Results;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
	}
	
	public void userCateAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.userCateAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;
		try{
			conn = m_Generator.getConnectionDefault();
			// Any mode other than "0" replaces the category authority rows. The delete runs first,
			// then a batch insert with the same parameters.
			if (!"0".equals(m_DML))
			{
				StringBuffer sb=new StringBuffer();
				// The same params array feeds both the delete and the insert, and is also copied
				// line by line into the m_SQL log text.
				String[] params = getAuthParams();
				
				query = getSQLCategoryReportAuthDelete();
				returnExecuteCatsQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLCategoryReportAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii < params.length; ii ++) sb.append(params[ii]).append("\n");
				// In this list form the returned count is only the number of inserted rows. The
				// delete count is discarded.
				int cnt = returnExecuteBatchCateAuth(conn,query,params);				
				getReturnResult("true", cnt+"");
				m_SQL=sb.toString();
	            m_ReturnResults=m_Results;
			}
			else
			{
				query = objectSQLCategoryAuthList(conn);
				if (Util.isEmpty(m_SQLPARAMS))
				{
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					getReturnData(conn,query,null,null);
					m_SQL=query;
				}
				else
				{
					// Category filtering uses the tree filter builder here too, applied to the
					// flat list query.
					filterQuery = getSQLCategoryAuthTreeFilter(conn,query);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					getReturnData(conn,filterQuery,null,null);
					m_SQL=filterQuery;
				}
				m_ReturnResults=m_Contents;
			}
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void userCateAuthTree() throws Exception
	{
		cloger.debug("AuthQueryGenerator.getSQLCateAuthTree call");
		Connection conn = null;
		String query=null;
		String rquery=null,erquery=null;
		String filterQuery=null;
		int cnt=0;
		try{
			conn = m_Generator.getConnectionDefault();
			if (!"0".equals(m_DML))
			{
				StringBuffer sb=new StringBuffer();
				String[] params = getAuthParams();
				
				query = getSQLCategoryReportAuthDelete();
				// The tree form keeps the delete count and adds the insert count to it. For
				// example, 3 rows deleted and 4 inserted returns "7".
				cnt = returnExecuteCatsQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLCategoryReportAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii < params.length; ii ++) sb.append(params[ii]).append("\n");
				cnt = cnt+returnExecuteBatchCateAuth(conn,query,params);				
				getReturnResult("true", cnt+"");
				m_SQL=sb.toString();
	            m_ReturnResults=m_Results;
			}
			else
			{
				query = getSQLCategoryAuthTree(conn);
				// The root query is derived from the unfiltered, unsorted base query.
				rquery = getSQLCategoryAuthTreeRoot(conn,query);
				if (Util.isEmpty(m_SQLPARAMS))
				{
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					// Here the excluded-root builder also takes the connection, unlike the
					// resource tree version.
					erquery=getSQLCategoryAuthTreeExcRoot(conn,query);
					getReturnData(conn,query,rquery,erquery);
					m_SQL=query;
				}
				else
				{
					filterQuery = getSQLCategoryAuthTreeFilter(conn,query);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					erquery=getSQLCategoryAuthTreeExcRoot(conn,filterQuery);
					getReturnData(conn,filterQuery,rquery,erquery);
					m_SQL=filterQuery;
				}
				m_ReturnResults=m_Contents;
			}
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void checkUserCateAuth() throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkUserCateAuth call");
		try{
			
			// Category authority uses the same ReportAuth check as resource authority, with
			// m_Object carrying the type.
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);

			getReturnResult("true", authNo+"");
            m_ReturnResults=m_Results;
            cloger.debug("Return Authority no : "+authNo);
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
	}
	
	public void userConnectionAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.userConnectionAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;
		try{
			conn = m_Generator.getConnectionDefault();
			query = getSQLConnectionAuthList(conn);
			if (Util.isEmpty(m_SQLPARAMS))
			{
				if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL=query;
			}
			else
			{
				filterQuery=getConnectionListFilterSQL(conn,query);
				if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL=filterQuery;
			}
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void checkUserConnectionAuth() throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkUserConnectionAuth call");
		try{
			// Connection authority is resolved by the same ReportAuth call, using the connection
			// code in m_OJCode.
			ReportAuth reportAuth = new ReportAuth();
			int authNo = reportAuth.authCheck(m_UID, m_OJCode, m_Object);

			getReturnResult("true", authNo+"");
            cloger.debug("Return Authority no : "+authNo);
            m_ReturnResults=m_Results;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
	}
	
	public void userButtonAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.userButtonAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// The read path is taken only when m_DML is exactly "0". Any other value, including
			// null, goes to the write branch.
			if ("0".equals(m_DML))
			{
				query = objectUserButtonAuthListSQL(conn);
				if (Util.isEmpty(m_SQLPARAMS))
				{
					// Scope falls back in order. If the object-level query returns no rows, the
					// product-level query is used. If that also returns none, the system-level
					// query is used. Sorting happens after the fallback.
					if (checkCountExec(conn,query)==0) query=productUserButtonAuthListSQL(conn);
					if (checkCountExec(conn,query)==0) query=systemUserButtonAuthListSQL(conn);
					
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					getReturnData(conn,query,null,null);
					m_SQL=query;
				}
				else
				{
					// With a filter there is no scope fallback. The filter wraps the object-level
					// query only.
					filterQuery = getCommonListFilterSQL(query,1);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					getReturnData(conn,filterQuery,null,null);
					m_SQL=filterQuery;
				}
				m_ReturnResults = m_Contents;
			}
			else
			{
				cloger.debug("DML Start");
				// Auto-commit is turned off so the delete and create steps, and the flag check
				// after them, commit or roll back together.
				if (conn.getAutoCommit()) conn.setAutoCommit(false);
				
				StringBuffer sb=new StringBuffer();
				int cnt = 0;
				
				// A write without parameters fails here, and the catch block rolls back.
				if (Util.isEmpty(m_SQLPARAMS)) throw new Exception("No Parameter");
				// "1" or "C" deletes and then creates. cnt is reassigned, so it reports only the
				// create count.
				if ("1".equals(m_DML) || "C".equals(m_DML))
				{
					query = getButtonAuthDmlSQL("D");
					cnt = returnExecuteButtonAuthQuery(conn,query,"D");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
					query = getButtonAuthDmlSQL("C");
					cnt = returnExecuteButtonAuthQuery(conn,query,"C");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
				}
				else if ("2".equals(m_DML) || "U".equals(m_DML))
				{
					// "2" or "U" runs a single update statement.
					query = getButtonAuthDmlSQL("U");
					cnt = returnExecuteButtonAuthQuery(conn,query,"U");
					sb.append("Update : ").append("\n");
					sb.append(query).append("\n");
				}
				else if ("3".equals(m_DML) || "D".equals(m_DML))
				{
					// "3" or "D" runs a single delete. Any other mode runs no statement, leaves
					// cnt at 0, and still commits and reports "true".
					query = getButtonAuthDmlSQL("D");
					cnt = returnExecuteButtonAuthQuery(conn,query,"D");
					sb.append("Delete : ").append("\n");
					sb.append(query).append("\n");
				}
				// After the write, an object button flag of "F" aborts the call. The exception
				// triggers a rollback, and the catch block replaces this "false" envelope with one
				// that carries the exception message.
				if (!Util.isEmpty(m_OJCode) && !Util.isEmpty(m_SQLPARAMS))
				{
					String flag = checkObjectButtonAuth(conn);
					if (!Util.isEmpty(flag) && "F".equals(flag)) 
					{
						getReturnResult("false", cnt+"");
						m_ReturnResults=m_Results;
						throw new Exception("Button auth flag not matched");
					}
				}
				
				sb.append("PARAMS : "+m_SQLPARAMS).append("\n");
				getReturnResult("true",cnt+"");
				m_SQL=sb.toString();
				// The commit happens only after the flag check has passed and the log text has
				// been built.
				conn.commit();
				m_ReturnResults=m_Results;
			}
		}
		catch(Exception error)
		{
			// Rollback is attempted only while auto-commit is off, which in this method happens
			// only on the write path.
			try{if (conn!=null) if (!conn.getAutoCommit()) conn.rollback();}catch(Exception e){}
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
			// Auto-commit is switched back on before closing, so the connection is released in
			// auto-commit mode.
			try{if (conn!=null) if (!conn.getAutoCommit()) conn.setAutoCommit(true);}catch(Exception e){}
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void reportButtonAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.reportButtonAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// The report button list takes the same plain, filtered and sorted paths as the other
			// lists, using the button-specific filter builder.
			query = reportButtonAuthListSQL(conn);
			if (Util.isEmpty(m_SQLPARAMS))
			{
				if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
				getReturnData(conn,query,null,null);
				m_SQL=query;
			}
			else
			{
				filterQuery = getButtonAuthListFilterSQL(query);
				if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
				getReturnData(conn,filterQuery,null,null);
				m_SQL=filterQuery;
			}
			m_ReturnResults = m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public String checkReportButtonAuth() throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkReportButtonAuth call");
		Connection conn = null;
		String[] args=null;
		
		try{
			conn = m_Generator.getConnectionDefault();
			// At least two sqlparam entries are required, and the second is a comma list of button
			// codes. With fewer, a "false" envelope is returned without throwing.
			if (m_SQLPARAM.length<=1)
			{
				getReturnResult("false", "Button Authority Request Format Fail");
	            m_ReturnResults=m_Results;
	            return m_ReturnResults;
			}
			
			args = m_SQLPARAM[1].split("\\,"); 
			
			// When no button authority is configured, the codes are mapped from the code list
			// query with flag "F", so a code is "true" only when its second column is "Y".
			if (!existsButtonAuth(conn))
			{
				HashMap<String, String> btnMap = getButtonCodeList(conn,chkButtonCodeList(conn),"F");
				StringBuffer sb = new StringBuffer();
				
				if (Util.isEmpty(m_DEFAULT))
				{
					for(int ii=0; ii < args.length; ii ++)
					{
						if (ii>0) sb.append(",");
						// StringBuffer appends a missing map entry as the text "null", so an
						// unknown code shows up as "null" in the output.
						sb.append(btnMap.get(args[ii]));
					}
				}
				else
				{	
					// m_DEFAULT has the form "code:value;code:value". With args PRINT,EXCEL and
					// m_DEFAULT "EXCEL:false", the output is the map value for PRINT followed by
					// ",false".
					String[] init = m_DEFAULT.split("\\;"); 
					boolean isDefault=false;
					for(int ii=0; ii < args.length; ii ++)
					{
						isDefault=false;
						if (ii>0) sb.append(",");
						
						for(int jj=0; jj< init.length; jj ++)
						{
							String[] init2 = init[jj].split("\\:");
							if (args[ii].equals(init2[0])) 
							{
								sb.append(init2[1]);
								isDefault=true;
								break;
							}
						}
						if (!isDefault) sb.append(btnMap.get(args[ii]));
					}
				}
				// ErrorMessage is a field, so any earlier non-empty message turns this result into
				// a "false" envelope that carries that message.
				if (Util.isEmpty(ErrorMessage))
				{
					getReturnResult("true",sb.toString()+"");
					m_ReturnResults=m_Results;
				}
				else
				{
					getReturnResult("false",ErrorMessage+"");
					m_ReturnResults=m_Results;
				}
			}
			else
			{
				String scope=null;
				// Scope is resolved in order: the object code first, then the module, then the
				// system scope "S", and finally the default "D". Each step is taken only when the
				// previous lookup returned "F".
				if (m_OJCode.equals("S")) scope="S";
				
				String rtn=existsButtonAuth(conn,m_OJCode);
				if (!("F".equals(rtn)))
				{
					scope=m_OJCode;
				}
				else
				{
					rtn=existsButtonAuth(conn,m_Module);
					if (!("F".equals(rtn)))
					{
						scope=m_Module;
					}
					else
					{
						rtn=existsButtonAuth(conn,"S");
						if (!("F".equals(rtn)))
						{
							scope="S";
						}
						else
						{
							scope="D";
						}
					}
				}
				// For the default scope the flag is forced to "D". getButtonCodeList treats it as
				// neither W, B nor F, so every returned code maps to "true".
				if ("D".equals(scope)) rtn="D";
				
				// rtn is the value returned for the chosen scope. It selects the rule that turns
				// each row's second column into "true" or "false".
				HashMap<String, String> btnMap = getButtonCodeList(conn,objectUserButtonAuthListSQL(conn,scope),rtn);
				StringBuffer sb = new StringBuffer();
				
				if (Util.isEmpty(m_DEFAULT))
				{
					for(int ii=0; ii < args.length; ii ++)
					{
						if (ii>0) sb.append(",");
						sb.append(btnMap.get(args[ii]));
					}
				}
				else
				{
					for(int ii=0; ii < args.length; ii ++)
					{
						if (ii>0) sb.append(",");
						sb.append(btnMap.get(args[ii]));
					}
				}
				if (Util.isEmpty(ErrorMessage))
				{
					getReturnResult("true",sb.toString()+"");
					m_ReturnResults=m_Results;
				}
				else
				{
					getReturnResult("false",ErrorMessage+"");
					m_ReturnResults=m_Results;
				}
			}
			return m_ReturnResults;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	/***
	 * 버튼권한 정보리스트를 query 결과를 hash로 만들어서 return 하는 함수
	 * @param conn DB 연결 객체
	 * @param buttonAuthListSQL 버튼권한 리스트를 가져오는 쿼리
	 * @param flag W : 두번째 컬럼 값이 있으면 true, 없으면 false
	 * 			B : 두번째 컬럼 값이 없으면 true, 있으면 false
	 * 			F : 두번째 컬럼 값이 Y이면 true, 아니면 false
	 * 			그 외 : 모두 true
	 * @return 버튼코드별 권한 여부
	 * @throws Exception
	 */
	private HashMap<String, String> getButtonCodeList(Connection conn, String buttonAuthListSQL,String flag) throws Exception {
		Statement stmt = null;
		ResultSet result = null;
		HashMap<String, String> buttonMap = new HashMap<String, String>();
		
		try {
			// The statement runs the caller-supplied SQL text as is. Column 1 is the button code
			// and column 2 is the value the flag rule tests.
			stmt = conn.createStatement();
			result = stmt.executeQuery(buttonAuthListSQL);
			
			String key=null,value=null;
			while(result.next())
			{
				// If the query returns the same code twice, the later row overwrites the earlier
				// entry.
				key = result.getString(1);
				value = result.getString(2);

				if ("W".equals(flag))
				{
					// Example under "W": a row ("PRINT", null) maps to "false" and ("PRINT", "x")
					// maps to "true". "B" gives the opposite.
					buttonMap.put(key, (Util.isEmpty(value))?"false":"true");
				}
				else if ("B".equals(flag))
				{
					buttonMap.put(key, (Util.isEmpty(value))?"true":"false");
				}
				else if ("F".equals(flag))
				{
					buttonMap.put(key, "Y".equals(value)?"true":"false");
				}
				else
				{
					buttonMap.put(key, "true");
				}
			}
			result.close();
			stmt.close();
			
			return buttonMap;
			
		} catch (Exception e) {
			cloger.error("getButtonCodeList() select error");
			throw e;
		} finally {
			try {
				if (result != null)	result.close();
			} catch (Exception e) {
			}
			try {
				if (stmt != null) stmt.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 대상물에 대한 버튼권한 플래그를 조회(dml 0)하거나 변경(dml 2)하는 함수
	 * @throws Exception
	 */
	public void checkObjectButtonAuth() throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkObjectButtonAuth call");
		Connection conn = null;
		String flag=null;
		int cnt=0;
		try{
			conn = m_Generator.getConnectionDefault();
			// In read mode an empty flag defaults to "B".
			if ("0".equals(m_DML))
			{
				flag = checkObjectButtonAuth(conn);
				if (Util.isEmpty(flag)) flag="B";
				
				cloger.debug("Button Auth check  Result : "+flag);
				
				getReturnResult("true", flag);
			}
			else if ("2".equals(m_DML))
			{
				// In update mode the generated SQL is kept in m_SQL, and the affected row count is
				// returned as the message.
				m_SQL = setButtonFlagDmlSQL();
				cnt = returnExecuteButtonFlagDmlSQL(conn,m_SQL);
				getReturnResult("true", cnt+"");
			}

            m_ReturnResults=m_Results;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	/**
	 * 버튼의 권한체크 
	 * @param uid 사용자아이디
	 * @param rtn 반환 타입
	 * @param module 제품모듈명
	 * @param reportCode 레포팅코드
	 * @param btnCode 버튼코드
	 * @return 권한체크 결과
	 * @throws Exception
	 */
	public String checkButtonAuth(String uid,String rtn,String module,String reportCode,String btnCode) throws Exception
	{
		m_UID=uid;
		m_RTNTYPE=rtn;
		m_OJCode=reportCode;
		m_Module=module;
		// Builds the two-entry layout that checkButtonAuth(String) reads: "BUTTON" at index 0 and
		// the comma list of button codes at index 1.
		m_SQLPARAM=new String[2];
		m_SQLPARAM[0]="BUTTON";
		m_SQLPARAM[1]=btnCode;
		
		return checkButtonAuth("jsp");
	}
	
	public String checkButtonAuth(String maf) throws Exception
	{
		cloger.debug("AuthQueryGenerator.checkButtonAuth call");
		Connection conn = null;
		String[] args=null;
		String chk=null;
		String tmp="";
		
		try{
			conn = m_Generator.getConnectionDefault();
			// The maf argument is not read. The codes come from m_SQLPARAM[1].
			args = m_SQLPARAM[1].split("\\,"); 
			
			// With several codes, each one is checked on its own and the results are joined with
			// commas. With exactly one, the check is called with a null code instead of the code
			// itself.
			if (args.length!=1)
			{
				if (Util.isEmpty(m_DEFAULT))
				{
					for(int ii=0; ii< args.length; ii ++)
					{
						if (ii>0) tmp+=",";
						tmp+=checkUserReportButtonAuth(conn,args[ii]); 
					}
				}
				else
				{	
					String[] init = m_DEFAULT.split("\\;"); 
					boolean isChk=false;
					String tt=null;
					
					for(int ii=0; ii< args.length; ii ++)
					{
						isChk=false;
						if (ii>0) tmp+=",";
						
						tt=checkUserReportButtonAuth(conn,args[ii]);
						// A "chk" result is replaced by that code's default from m_DEFAULT, or by
						// "true" when no default exists. For codes A,B with results true and chk
						// and m_DEFAULT "B:false", the output is "true,false".
						if ("chk".equals(tt))
						{
							for(int jj=0; jj< init.length; jj ++)
							{
								String[] init2 = init[jj].split("\\:");
								if (args[ii].equals(init2[0]))
								{
									tmp+=init2[1];
									isChk=true;
									break;
								}
							}
							if (!isChk) tmp+="true";
						}
						else
						{
							tmp+=tt;
						}
					}
				}
			}
			else
			{
				chk=checkUserReportButtonAuth(conn,null);
				tmp+=chk;
			}
			cloger.debug("Button Auth check  Result : "+tmp);
			
			getReturnResult("true", tmp);
            m_ReturnResults=m_Results;
            
            return m_ReturnResults;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}

	public void objectResourceAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.getSQLResourceAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;
		try{
			conn = m_Generator.getConnectionDefault();
			// Any mode other than "0" replaces the resource authority rows: delete first, then a
			// batch insert built from getAuthParams.
			if (!"0".equals(m_DML))
			{
				StringBuffer sb=new StringBuffer();
				String[] params = getAuthParams();
				
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLResourceAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii < params.length; ii ++) sb.append(params[ii]).append("\n");
				// Only the insert count is reported. The delete result is not kept.
				int cnt = returnExecuteBatchAuth(conn,query,params);				
				getReturnResult("true", cnt+"");
				m_SQL=sb.toString();
	            m_ReturnResults=m_Results;
			}
			else
			{
				query = objectSQLResourceAuthList(conn);
				if (Util.isEmpty(m_SQLPARAMS))
				{
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					getReturnData(conn,query,null,null);
					m_SQL=query;
				}
				else
				{
					filterQuery = getSQLResourceAuthListFilter(query);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					getReturnData(conn,filterQuery,null,null);
					m_SQL=filterQuery;
				}
				m_ReturnResults=m_Contents;
			}
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void objectResourceAuthTree() throws Exception
	{
		cloger.debug("AuthQueryGenerator.getSQLResourceAuthTree call");
		Connection conn = null;
		String query=null;
		String rquery=null,erquery=null;
		String filterQuery=null;
		int cnt=0;
		try{
			conn = m_Generator.getConnectionDefault();
			if (!"0".equals(m_DML))
			{
				StringBuffer sb=new StringBuffer();
				String[] params = getAuthParams();
				
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete : ").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLResourceAuthInsert();
				sb.append("Insert : ").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii < params.length; ii ++) sb.append(params[ii]).append("\n");
				cnt = returnExecuteBatchAuth(conn,query,params);				
				getReturnResult("true", cnt+"");
				m_SQL=sb.toString();
	            m_ReturnResults=m_Results;
			}
			else
			{
				// The resource tree and root builders take no connection, unlike the user resource
				// tree builders.
				query = getSQLResourceAuthTree();
				rquery = getSQLResourceAuthTreeRoot();
				if (Util.isEmpty(m_SQLPARAMS))
				{
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					erquery=getSQLResourceAuthTreeExcRoot(query);
					getReturnData(conn,query,rquery,erquery);
					m_SQL=query;
				}
				else
				{
					filterQuery = getSQLResourceAuthTreeFilter(conn,query);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					// The excluded-root query is derived from the filtered and sorted query that
					// getReturnData receives.
					erquery=getSQLResourceAuthTreeExcRoot(filterQuery);
					getReturnData(conn,filterQuery,rquery,erquery);
					m_SQL=filterQuery;
				}
				m_ReturnResults=m_Contents;
			}
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void objectResourceInfo() throws Exception
	{
		cloger.debug("AuthQueryGenerator.objectResourceInfo call");
		Connection conn = null;
		String query=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// The query is stored in m_SQL before it runs, so m_SQL holds the attempted SQL even
			// when execution fails.
			query = objectSQLResourceInfo(conn);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);

			m_SQL=query;
			getReturnData(conn,query,null,null);
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void objectGroupAuthList() throws Exception
	{
		cloger.debug("AuthQueryGenerator.objectGroupAuthList call");
		Connection conn = null;
		String query=null;
		String filterQuery=null;
		
		try{
			conn = m_Generator.getConnectionDefault();
			// Auto-commit is turned off for both the read and write paths. The commit happens at
			// the end of the try block, and any failure rolls back.
			if (conn.getAutoCommit()) conn.setAutoCommit(false);
			
			if (!"0".equals(m_DML))
			{
				StringBuffer sb=new StringBuffer();
				String[] params = getAuthParams();
				
				query = getSQLResourceAuthDelete();
				returnExecuteObjectAuthQuery(conn,query,params);
				sb.append("Delete :").append("\n");
				sb.append(query).append("\n");
				
				query = getSQLResourceAuthInsert();
				sb.append("Insert :").append("\n");
				sb.append(query).append("\n");
				for(int ii=0; ii < params.length; ii ++) sb.append(params[ii]).append("\n");
				int cnt = returnExecuteBatchAuth(conn,query,params);				
				getReturnResult("true", cnt+"");
				m_SQL=sb.toString();
	            m_ReturnResults=m_Results;
			}
			else
			{
				query = objectSQLGroupAuthList(conn);
				if (Util.isEmpty(m_SQLPARAMS))
				{
					if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
					
					getReturnData(conn,query,null,null);
					m_SQL=query;
				}
				else
				{
					// Group lists reuse the resource list filter builder.
					filterQuery = getSQLResourceAuthListFilter(query);
					if (!Util.isEmpty(m_SortKey)) filterQuery = getSortQuery(filterQuery);
					getReturnData(conn,filterQuery,null,null);
					m_SQL=filterQuery;
				}
				m_ReturnResults=m_Contents;
			}
			if (conn!=null){
				if (!conn.getAutoCommit()) conn.commit();
				try{if (conn!=null) conn.close();}catch(Exception e){}
			 }
		}
		catch(Exception error)
		{
			 if (conn!=null){
				 try{if (!conn.getAutoCommit()) conn.rollback();}
	        	 catch(Exception e){}
			 }
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void objectGroupInfo() throws Exception
	{
		cloger.debug("AuthQueryGenerator.objectGroupInfo call");
		Connection conn = null;
		String query=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// Group info is built with the same query builder as objectResourceInfo.
			query = objectSQLResourceInfo(conn);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			getReturnData(conn,query,null,null);
			m_SQL=query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void metaAuthInfo() throws Exception
	{
		cloger.debug("AuthQueryGenerator.metaAuthInfo call");
		Connection conn = null;
		String query=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// The meta authority query is built with the open connection, and the optional sort
			// wraps it.
			query = getSQLMetaAuthInfo(conn);
			if (!Util.isEmpty(m_SortKey)) query = getSortQuery(query);
			getReturnData(conn,query,null,null);
			m_SQL=query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
			m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	
	public void metaPathInfo() throws Exception
	{
		cloger.debug("AuthQueryGenerator.metaPathInfo call");
		Connection conn = null;
		String query=null;

		try{
			conn = m_Generator.getConnectionDefault();
			// The meta path query is run as built, and m_SortKey is not applied.
			query = getSQLMetaPathInfo(conn);
			getReturnData(conn,query,null,null);
			m_SQL = query;
			m_ReturnResults=m_Contents;
		}
		catch(Exception error)
		{
			try{getReturnResult("false", error.getMessage());
                m_ReturnResults=m_Results;
			}
            catch(IOException e){}     	
			throw error;
		}
		finally{
        	try{if (conn!=null) conn.close();}catch(Exception e){}
        }
	}
	    
    /**
     * writer와 출력 스트림을 닫는 함수   
     */
    public void Finish(){

    	// Each close runs in its own try block, so a failure closing the writer does not prevent
    	// closing the output stream.
    	try{try{ if (m_Writer != null)  m_Writer.close();}catch(Exception e){}
    	try{ if (m_OUT != null)  m_OUT.close();}catch(Exception e){}
        }catch(Exception e){}

    }
}
