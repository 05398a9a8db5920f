package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

public class AuthQueryGeneratorDAO 
{
	protected String ErrorMessage = null;
	protected String m_UID = null;
	protected String[] m_SQLPARAM = null;
	protected String m_Object = null;
	protected String m_OJCode = null;
	protected static CLoger cloger = new CLoger();

	/**
	 * request_Object 에 대한 버튼 권한을 가져온다. 
	 * return 값 : F   버튼에러
	 * 			1  버튼권한 없음
	 * 			2  버튼권한 있음 
	 * 			3  버튼권한 미적용 
	 * @param conn
	 * @param module
	 * @param bcode
	 * @param step
	 * @return String
	 * @throws Exception	 
	 */
	protected String chkButtonAuth(Connection conn,String module,String bcode,int step) throws Exception
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuth New STEP : " + step);
		
		PreparedStatement pstmt = null;
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		String query = null;
		String chk = null;
		int cnt = 0;
		
		try
		{
			if(Util.isEmpty(module))return "3";
			// The fallback reads m_SQLPARAM[1], so when bcode is empty, m_SQLPARAM needs at least
			// two entries.
			if(Util.isEmpty(bcode))bcode = m_SQLPARAM[1];
			if(Util.isEmpty(bcode))return "F";
			
			query = 	"SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? ";
			cloger.core("BUTTON Exists check SQL : " + query);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, bcode.trim());
			result = stmt.executeQuery();
			if(result.next())cnt = result.getInt(1);
			result.close();
			stmt.close();
			// A button code not registered in the BUTTON code group returns "F" before any
			// authority lookup.
			if(cnt == 0)return "F";		
			
			cnt = 0;		
			query = 	"SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
			cloger.core("BUTTON USE  check SQL : " + query);
			stmt = conn.prepareStatement(query);
			stmt.setString(1, bcode.trim());
			result = stmt.executeQuery();
			if(result.next())cnt = result.getInt(1);
			result.close();
			stmt.close();
			// Exactly one row with USE_FLAG='N' for this button returns "2" before any scope or
			// subject rows are consulted. A count of two or more falls through to the scope
			// checks.
			if(cnt == 1)return "2";
			
			if(step == 1)
			{
				// Only step 1 with object type "R0" checks that m_OJCode is a known report. An
				// unknown report returns "E", a value outside the documented return codes.
				if("R0".equals(m_Object))
				{
					query = 	"SELECT COUNT(*) FROM MTX_REPORT  ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += " WHERE REPORT_CODE =  ? ";			
					cloger.core("Report Exists check SQL : " + query);
					stmt = conn.prepareStatement(query);
					stmt.setString(1, m_OJCode.trim());
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					if(cnt == 0)return "E";
				}
			}
			else if(step == 2)
			{
				// Step 2 maps module "3" to scope "D0" and "5" to "M0". Other values are used
				// unchanged as the APPLY_SCOPE.
				if("3".equals(module))module = "D0";
				else if("5".equals(module))module = "M0";
			}
			else if(step == 3)
			{
				module = "S";
			}
			
			cnt = 0;
			
			// Both subject lists are fetched before the scope flag is known, even when it turns
			// out to be empty.
			String usrOrgs = getOrgTreeCodeFromUser(conn,m_UID);			
			String userGroups =	getGroupCodeFromUser(conn, m_UID);

			query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON  " +
			"  WHERE APPLY_SCOPE = ?  ";
			
			cloger.core("BUTTON AUTH APPLY SCOPE : " + module );
			cloger.core("BUTTON AUTH APPLY SQL : " + query);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, module);
			result = stmt.executeQuery();
			String tmp = null;
			// Only the first DISTINCT APPLY_FLAG row is read. Any further flags for this scope are
			// ignored here, unlike checkObjectButtonAuth, which turns several flags into "F".
			if(result.next())tmp = result.getString(1);
			result.close();
			stmt.close();
			
			cloger.debug("BUTTON AUTH APPLY FLAG : " + tmp );
			
			if(!Util.isEmpty(tmp))
			{
				boolean uChk = false;
				boolean gChk = false;
				boolean oChk = false;
				
				// Under flag "W", a matching user, group or org row yields "1" and no match yields
				// "2". Under any other flag this is reversed: no match yields "1" and any match
				// yields "2".
				if("W".equals(tmp))
				{
					//사용자(USER)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
						
					cloger.core("USER BUTTON AUTH SQL : " + query);
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					// IN (?) with a single bound value matches exactly the current user id.
					stmt.setString(2, m_UID);
					stmt.setString(3, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)uChk = true;
					
					cnt = 0;		
					//그룹(GROUP)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					// userGroups is placed verbatim inside IN ( ), so the value from
					// getGroupCodeFromUser must already be SQL list text. Only module and bcode
					// are bound here.
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + userGroups + 
					") AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  GROUP : " + userGroups 
							+ ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();			
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH USER APPLY COUNT : " + cnt);
					if(cnt > 0)gChk = true;
					
					cnt = 0;
					//조직(ORG_TREE)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					// usrOrgs is spliced into IN ( ) as-is, in the same way as userGroups.
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
					
					cloger.core("BUTTON AUTH SQL : " + query);
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("ORG BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)oChk = true;
					
					if(!uChk && !gChk && !oChk)chk = "2";//없음..적용거부
					else chk = "1";//있음.. 적용
				}
				else
				{
					//사용자(USER)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += 	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					
					cloger.core("USER BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  USER : " + m_UID + ", BUTTON_CODE : " + bcode  );
					
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, m_UID);
					stmt.setString(3, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)uChk = true;
					
					cnt = 0;
					//그룹(GROUP)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query +=  	"  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + userGroups +")" + 
					" AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  GROUP : " + userGroups + ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();			
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("USER BUTTON AUTH USER APPLY COUNT : " + cnt);
					if(cnt > 0)gChk = true;
					
					cnt = 0;
					//조직(ORG_TREE)
					query = 	" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += "  WHERE APPLY_SCOPE = ? " +
					"    AND AUTH_SUBJECT_CODE IN (" + usrOrgs + ") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
					
					cloger.core("BUTTON AUTH SQL : " + query);
					cloger.core("GROUP BUTTON AUTH PARAM " + " MODULE : " + module + ",  ORGS-TREE : " + usrOrgs + ", BUTTON_CODE : " + bcode  );
					
					stmt = conn.prepareStatement(query);
					stmt.setString(1, module);
					stmt.setString(2, bcode);
					result = stmt.executeQuery();
					if(result.next())cnt = result.getInt(1);
					result.close();
					stmt.close();
					cloger.debug("ORG BUTTON AUTH APPLY COUNT : " + cnt);
					if(cnt > 0)oChk = true;
					
					if(!uChk && !gChk && !oChk)chk = "1";//없음.. 적용
					else chk = "2";//있음..적용거부
				}			
			}
			else //없음.. 적용 예외케이스..
			{
				// When no APPLY_FLAG row exists for the scope, button authority is not applied and
				// the result is "3".
				chk = "3";
			}
		} 
		catch (Exception error) 
		{
			throw error;
		}
		finally
		{
			try{if(result != null)result.close();}catch(Exception e){}
			try{if(stmt != null)stmt.close();}catch(Exception e){}
			try{if(pstmt != null)pstmt.close();}catch(Exception e){}
		}
		
		return chk;
	}

	/**
	 * 해당 오브젝트의 버튼권한적용여부를 가져온다. 
	 * @param conn
	 * @return String
	 * @throws Exception
	 */
	protected String checkObjectButtonAuth(Connection conn) throws Exception
	{
		// This delegates with m_OJCode. The two-argument form also falls back to m_OJCode when
		// given an empty object.
		return checkObjectButtonAuth(conn,m_OJCode);
	}
	
/**
 *인자로 주어지는 objectid 의 버튼권한적용여부를 가져오도록한다.
 * @param conn
 * @param object
 * @return String
 * @throws Exception
 */
	protected String checkObjectButtonAuth(Connection conn,String object) throws Exception
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		
		String query = null;
		String flag = null;
		
		int cnt = 0;
		
		try
		{ 
			if(Util.isEmpty(object))object = m_OJCode;		
			query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
			query += "  WHERE APPLY_SCOPE = ? ";
		
			cloger.core("ButtonAuth Flag SQL (Report) : " + query);
			
			stmt = conn.prepareStatement(query);
			stmt.setString(1, object);
			result = stmt.executeQuery();
			while(result.next())
			{
				flag = result.getString(1);
				cnt++;
			}
			
			cloger.core("ButtonAuth Flag (Report) : " + flag);
			
			result.close();
			stmt.close();
			
			// The lookup falls back from the object to its product code, then to scope 'S'. cnt is
			// reset only when a level is queried, so it counts the flags of the level that finally
			// answered. If no level has rows, null is returned.
			if(Util.isEmpty(flag))//해당 레포트 버튼권한 적용엔티티가 없는 경우 Product-code로 한번더 체크
			{
				cnt = 0;
				String product = getProductCode(conn,object);
			
				query = 	"SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
				if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
				query += "  WHERE APPLY_SCOPE = ? ";
			
				cloger.core("ButtonAuth Flag SQL (Report) : " + query);
				
				stmt = conn.prepareStatement(query);
				stmt.setString(1, product);
				result = stmt.executeQuery();
				while(result.next())
				{
					flag = result.getString(1);
					cnt++;
				}
				
				cloger.core("ButtonAuth Flag (Product) : " + flag);
							
				result.close();
				stmt.close();
				
				if(Util.isEmpty(flag))//리턴필드가 없으면 시스템 마스터 값 가져오기
				{
					cnt = 0;
					query = "SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)query += " WITH (NOLOCK) ";
					query += "  WHERE APPLY_SCOPE = 'S' ";
					
					cloger.core("ButtonAuth Flag SQL (System) : " + query);
									
					stmt = conn.prepareStatement(query);
					result = stmt.executeQuery();
					while(result.next())
					{
						flag = result.getString(1);
						cnt++;
					}
					cloger.core("ButtonAuth Flag (System) : " + flag);
					result.close();
					stmt.close();					
				}
			}
			
			// More than one distinct APPLY_FLAG at the level that answered gives "F". Example: a
			// scope with rows flagged with two different values counts 2, so the result is "F"
			// whatever the last row read.
			if(cnt > 1)flag="F";//플래그 조합 에러..
		} 
		catch (Exception error) 
		{
			throw error;
		} 
		
		return flag;
	}

	/**
	 * 버튼권한 global 설정을 위한 DML.. 
	 * TABLE MTX_AUTH_BUTTON	 
	 * @return DML
	 * @throws Exception
	 */
	protected String setButtonFlagDmlSQL() throws Exception
	{
		String query = null;

		try
		{
			/*Apply_Scope : Object*/
			query = "UPDATE MTX_AUTH_BUTTON SET APPLY_FLAG = ? " +
			" WHERE APPLY_SCOPE = ? ";

			cloger.core("UserButtonAuthList Insert SQL : " + query);
		} 
		catch (Exception error) 
		{
			throw error;
		}
		return query;	
	}

	/**
	 * 버튼권한 global flag 설정을 위한 excute 메소드.. 
	 * @param conn
	 * @param query
	 * @return int
	 * @throws Exception 
	 */
	protected int returnExecuteButtonFlagDmlSQL(Connection conn,String query) throws Exception
	{	
		PreparedStatement pstmt = null;
		
		try
		{	 
			pstmt = conn.prepareStatement(query);	
			// m_SQLPARAM[1] holds the new flag here, not a button code.
			pstmt.setString(1, m_SQLPARAM[1]);
			pstmt.setString(2, m_OJCode);
			int cnt = pstmt.executeUpdate();
			return cnt;	
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.getGroupCodeFromUser Error : " + ErrorMessage );			
			throw error;
		}	
		
		finally 
		{
			if (pstmt != null){try{pstmt.close();} catch(Exception e) {}}	
		}
	}
	
	
	/**
	 * 버튼권한 적용 DML
	 * TABLE MTX_AUTH_BUTTON	
	 * @param mode
	 * @return DML
	 * @throws Exception
	 */
	protected String getButtonAuthDmlSQL(String mode) throws Exception
	{
		String query = null;

		try
		{
			// Numeric and letter modes are aliases. Any other mode leaves query null.
			if("1".equals(mode) || "C".equals(mode))
			{
				query = "INSERT INTO MTX_AUTH_BUTTON " +
				"(APPLY_SCOPE, BUTTON_CODE, AUTH_SUBJECT_CODE, SUBJECT_CODE, APPLY_FLAG, CREATE_CODE, CREATE_DATE ) " +
				"VALUES (?,?,?,?,?,?,?) ";
				cloger.core("UserButtonAuthList Insert SQL : " + query);	
			}
			else if("2".equals(mode) || "U".equals(mode))
			{
				query = "UPDATE MTX_AUTH_BUTTON SET APPLY_FLAG = ?, CREATE_CODE = ?, CREATE_DATE = ? " +
				"  WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ";
				cloger.core("UserButtonAuthList Update SQL : " + query);	
			}
			else if("3".equals(mode) || "D".equals(mode))
			{		
				query = "DELETE FROM MTX_AUTH_BUTTON " +
				"   WHERE APPLY_SCOPE = ? AND BUTTON_CODE = ? " + 
				"AND AUTH_SUBJECT_CODE = ? AND SUBJECT_CODE = ? ";
				cloger.core("UserButtonAuthList Delete SQL : " + query);
			}

			cloger.core("ButtonAuthDmlSQ : " + query);
		} 
		catch (Exception error) 
		{
			throw error;
		}
		return query;	
	}

	/**
	 * 버튼권한 DML 실행을 위한 excute 메소드.. 
	 * @param conn
	 * @param sql
	 * @param mode
	 * @return int
	 * @throws Exception 
	 */
	protected int returnExecuteButtonAuthQuery(Connection conn,String sql,String mode) throws Exception
	{		
		cloger.debug("AuthQueryGenereaotDAO.returnExecuteButtonAuthQuery call  mode : " + mode);		
		PreparedStatement pstmt = null;
		
		String[] sjParam = null;
		String[] args = null;
		String flag = null;
		String scope = null;
		String bcode = null;
		int cnt = 0;
		
		try
		{
			long time = System.currentTimeMillis();
			// One timestamp is taken so that every row in the batch gets the same CREATE_DATE.
			Timestamp times = new Timestamp(time);
			
			pstmt = conn.prepareStatement(sql);
			// m_SQLPARAM[0] is the APPLY_FLAG shared by every entry. Entries from index 1 on are
			// the rows to write, all with scope m_OJCode.
			flag = m_SQLPARAM[0];
			
			for(int ii = 1 ; ii < m_SQLPARAM.length ; ii++)
			{
				// BUTTON_CODE:AUTH_SUBJECT_CODE|SUBJECT_CODE
				sjParam = m_SQLPARAM[ii].split("\\:");
				scope = m_OJCode;
				bcode = sjParam[0];	
				
				// Each entry must be "BUTTON_CODE:AUTH_SUBJECT_CODE|SUBJECT_CODE". Example:
				// "B01:user1|U0" gives bcode B01, args[0] user1, args[1] U0. An entry lacking ':'
				// or '|' throws ArrayIndexOutOfBoundsException.
				args = sjParam[1].split("\\|");
				
				// mode must be the one used to build sql with getButtonAuthDmlSQL. Placeholder
				// positions differ per mode, and an unmatched mode binds nothing before addBatch.
				if("1".equals(mode) || "C".equals(mode))
				{
					pstmt.setString(1, scope);
					pstmt.setString(2, bcode);
					pstmt.setString(3, args[0]);
					pstmt.setString(4, args[1]);
					pstmt.setString(5, flag);
					pstmt.setString(6, m_UID);
					pstmt.setTimestamp(7, times);
				}
				else if("2".equals(mode) || "U".equals(mode))
				{
					pstmt.setString(1, flag);
					pstmt.setString(2, m_UID);
					pstmt.setTimestamp(3, times);
					pstmt.setString(4, scope);
					pstmt.setString(5, bcode);
					pstmt.setString(6, args[0]);
					pstmt.setString(7, args[1]);
				}
				else if("3".equals(mode) || "D".equals(mode))		
				{		
					pstmt.setString(1, scope);
					pstmt.setString(2, bcode);
					pstmt.setString(3, args[0]);
					pstmt.setString(4, args[1]);
				}
				
				pstmt.addBatch();
				cnt++;
			}
			
			pstmt.executeBatch();	
			cloger.debug("Button Auth Execute count : " + cnt);
			
			pstmt.close();	
			// This returns the number of entries batched, not the row counts reported by
			// executeBatch. With only m_SQLPARAM[0] present it is 0.
			return cnt;	
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.getOrgTrees Error : " + ErrorMessage );			
			throw error;
		}	
		
		finally 
		{
			if (pstmt != null){try{pstmt.close();} catch(Exception e) {}}	
		}
	}
}
