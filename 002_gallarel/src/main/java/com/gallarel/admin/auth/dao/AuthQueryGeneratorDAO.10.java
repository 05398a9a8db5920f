package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO 
{
	// 오류 메시지 정의 
	protected String ErrorMessage = null;  
	protected String	m_UID = null;
	protected String m_SQL = null;
	protected String[]  m_SQLPARAM = null;
	protected String m_Object = null;
	protected String	m_OJCode = null;
	
	protected static CLoger cloger= new CLoger();

	protected String existsButtonAuth(Connection connect, String scope) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;
		String rtn = null;
		try
		{
			if(!QueryUtil.isValidTable(connect, "MTX_AUTH_BUTTON", XMatrix.DBMS_DBKIND))
			{
				return "F";
			}
			
			query = "SELECT APPLY_FLAG, COUNT(*) FROM MTX_AUTH_BUTTON ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			
			query += "  WHERE APPLY_SCOPE = ? ";
			query += "  GROUP BY APPLY_FLAG ";  
			
			cloger.core("Button Auth use check SQL : "+query);
			cloger.core("Param : "+scope);
		
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, scope); 
			
			result = pstmt.executeQuery();
			if(result.next())
			{
				rtn = result.getString(1);
			}
			else
			{
				rtn = "F";
			}
		
			if(result !=null) result.close();
			if(pstmt !=null) pstmt.close();
			
			return rtn;
		} 
		catch(Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("AuthQueryGenereatorDAO.existsButtonAuth Error : "+ErrorMessage);
			throw error;
		}
		finally
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}
	
	/**
	 * @param conn
	 * @param bcode
	 * @return
	 * @throws Exception
	 * 버튼권한 체크
	 */
	protected String checkUserReportButtonAuth(Connection conn, String bcode) throws Exception 
	{
		cloger.debug("AuthQueryGenereatorDAO.checkUserButtonAuth start ");
		String chk= null;
		String tmp= null;

		try 
		{
			if(Util.isEmpty(bcode)) bcode = m_SQLPARAM[1];
			
			tmp= chkButtonAuth(conn, m_OJCode, bcode, 1);   
			if("1".equals(tmp))      chk = "true";
			else if("2".equals(tmp)) chk = "false";
			else if("3".equals(tmp))
			{
				tmp= chkButtonAuth(conn, "S", bcode, 3);
				if("1".equals(tmp))       chk = "true";
				else if("2".equals(tmp))  chk = "false";
				else chk ="chk";
			}
			else if("E".equals(tmp))
			{
				ErrorMessage= m_OJCode+" is not exists";
				chk = "false";
			}
			else if("F".equals(tmp))
			{
				ErrorMessage= bcode+" is not exists";
				chk = "false";
			}
			
			return  chk;
		} 
		catch(Exception error) 
		{
			throw error;
		}
	}
	
	/**
	 * @param conn
	 * @param bcode
	 * @return
	 * @throws Exception
	 * 버튼권한 체크
	 */
	protected boolean chkButtonAuthCode(Connection conn, String bcode) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuthCode ");
		PreparedStatement 	pstmt 	= null;
		ResultSet 			result 	= null;
		String 				query	= null;
		boolean chk = false;
		int 	cnt =0;

		try 
		{
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
	
			cloger.core("BUTTON USE  check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());

			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			if(cnt ==0) chk = true;  // 사용중지(USE_FLAG='N')로 등록되지 않은 버턴이면 사용 가능하게 한다.
			
			return chk;
		} 
		catch(Exception error) 
		{
			cloger.error("Error : "+error.getMessage());
			return false; // 에러 나도 
		}
		finally 
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}
	
	protected String chkButtonCodeList(Connection conn) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuthCode ");
		try 
		{
			m_SQL = "SELECT CODE, USE_FLAG FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				m_SQL += " WITH (NOLOCK) ";
			}
			m_SQL +=  " WHERE GROUP_CODE = 'BUTTON' ";
			cloger.core("BUTTON USE  check SQL : "+m_SQL);

			return m_SQL;
		} 
		catch(Exception error) 
		{
			throw error;
		}
	}
	
	protected String chkButtonAuthOld(Connection conn,	String module, String bcode, int step) throws Exception 
	{
		cloger.debug("AuthQueryGeneratorDAO.chkButtonAuth ORG  STEP : "+step);
		
		PreparedStatement 	pstmt 	= null;
		ResultSet 			result 	= null;
	
		String 				query=null;
		String tmp = null;
		String userGroups = null;
		String usrOrgs = null;
		String chk = null;
		boolean isGrp= false;
		boolean isUsr= false;
		boolean isOrg= false;
		int 	cnt =0;

		try 
		{
			if(Util.isEmpty(module))
			{
				return "3"; // No module
			}
			
			if(Util.isEmpty(bcode)) bcode = m_SQLPARAM[1];
			if(Util.isEmpty(bcode)) 
			{
				return "F";
			}
	
			// 등록되지 않은 버턴이면 종료 
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? ";
			cloger.core("BUTTON Exists check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());
			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			if(cnt ==0) return "F";   // Not Exists
			
			// 버턴 사용여부 체크
			cnt =0;
			query = "SELECT COUNT(*) FROM MTX_COMM_CODE ";
			if(XMatrix.DBMS_NOLOCK)
			{
				query += " WITH (NOLOCK) ";
			}
			query +=  " WHERE GROUP_CODE = 'BUTTON' AND CODE = ? AND USE_FLAG='N' ";
			cloger.core("BUTTON USE  check SQL : "+query);
		
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, bcode.trim());
			result= pstmt.executeQuery();
			if(result.next()) cnt = result.getInt(1);
			result.close();
			pstmt.close();
			if(cnt ==1) return "2";   // Not Use
		
			// Report 이면 반드시 있어야 한다.
			if(step==1)
			{
				if("R0".equals(m_Object))
				{
					query = "SELECT COUNT(*) FROM MTX_REPORT  ";
					if(XMatrix.DBMS_NOLOCK)
					{
						query += " WITH (NOLOCK) ";
					}
					query +=  " WHERE REPORT_CODE =  ? ";
	 				cloger.core("Report Exists check SQL : "+query);
	 		
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, m_OJCode.trim());
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					result.close();
					pstmt.close();
					if(cnt ==0) return "E";   // Report Not Exists
				}
			}
			else if(step==2)
			{
				// 모듈 구분값을 권한 적용 범위 코드로 변환한다.
				if("3".equals(module)) module="D0";  
				else if("5".equals(module)) module="M0";
			}
			else if(step==3)
			{
				module="S";  // for User Init
			}
	  
			cnt =0;
			tmp = null;
			usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);
			query="SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON ";
			query +="   WHERE APPLY_SCOPE = ?  ";
			cloger.core("BUTTON AUTH APPLY SCOPE : "+module);
			cloger.core("BUTTON AUTH APPLY SQL : "+query);
			
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, module);
			result= pstmt.executeQuery();
			if(result.next()) tmp = result.getString(1);
			result.close();
			pstmt.close();
			cloger.debug("BUTTON AUTH APPLY FLAG : "+tmp);
			
			if(!Util.isEmpty(tmp))
			{
				// 1. User Check
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
				if(XMatrix.DBMS_NOLOCK)
				{
					query += " WITH (NOLOCK) ";
				}
				query += "  WHERE APPLY_SCOPE = ? ";
					query += "    AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					cloger.core("USER BUTTON AUTH SQL : "+query);
		
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, bcode);
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					result.close();
					pstmt.close();
					cloger.debug("USER BUTTON AUTH APPLY COUNT : "+cnt);
					if(cnt >0) // User-level button auth registered
					{
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
					query += "  WHERE APPLY_SCOPE = ? ";
					query += "    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ";
					cloger.core("BUTTON AUTH SQL : "+query);
					cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  USER : "+m_UID +", BUTTON_CODE : "+bcode);
				
				 	pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, m_UID);
					pstmt.setString(3, bcode);
					result= pstmt.executeQuery();
					isUsr = false;
					if(result.next() && result.getInt(1) >0) isUsr = true; // If count is  1 or more succ
					result.close();
					pstmt.close();
					if(isUsr)
					{
						if("W".equals(tmp)) chk = "1";
						else chk = "2";
					}
					else
					{
						if("B".equals(tmp)) chk = "1"; // Not listed: allowed only under B
						else chk = "2";
					}
					return chk;
				} 
				else
				{
					// 2. Group Check
					cnt =0;
					query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
					if(XMatrix.DBMS_NOLOCK)
					{
						query += " WITH (NOLOCK) ";
					}
					query += "  WHERE APPLY_SCOPE = ? ";
					query+= "    AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ";
		
					cloger.core("GROUP BUTTON AUTH SQL : "+query);
					cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +", BUTTON_CODE : "+bcode);
					
					pstmt = conn.prepareStatement(query);
					pstmt.setString(1, module);
					pstmt.setString(2, bcode);
					result= pstmt.executeQuery();
					if(result.next()) cnt = result.getInt(1);
					
					result.close();
					pstmt.close();
					cloger.debug("BUTTON AUTH GROUP APPLY COUNT : "+cnt);
					if(cnt >0) //Button Group Exists
					{
						query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
						query += "  WHERE APPLY_SCOPE = ? ";
						query += "    AND AUTH_SUBJECT_CODE IN (" +userGroups+") AND  SUBJECT_CODE = 'G0' AND BUTTON_CODE = ?   ";
						// Group Check
						cloger.core("BUTTON AUTH SQL GROUP COUNT SQL : "+query);
						cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  GROUP : "+userGroups +", BUTTON_CODE : "+bcode);
		
						pstmt = conn.prepareStatement(query);
						pstmt.setString(1, module);
						pstmt.setString(2, bcode);
						result= pstmt.executeQuery();
						isGrp= false;
						if(result.next() && result.getInt(1) >0) isGrp= true; // If count is  1 or more succ
						result.close();
						pstmt.close();
						
						if(isGrp) 
						{
							// Group listed
							if("W".equals(tmp)) chk = "1";
							else chk = "2";
						}
						else // Group not listed
						{
							if("B".equals(tmp)) chk = "1";
							else chk = "2";
						}
						return chk;
					}
					else // Group and User NoReg -> Org Check
					{
						cnt =0;
						query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
						if(XMatrix.DBMS_NOLOCK)
						{
							query += " WITH (NOLOCK) ";
						}
						query += "  WHERE APPLY_SCOPE = ? ";
						query += "    AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
						cloger.core("BUTTON AUTH SQL : "+query);
						cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +", BUTTON_CODE : "+bcode);
	
					 	pstmt = conn.prepareStatement(query);
						pstmt.setString(1, module);
						pstmt.setString(2, bcode);
						result= pstmt.executeQuery();
						if(result.next()) cnt = result.getInt(1);
						result.close();
						pstmt.close();
						if(cnt >0)
						{
							query = " SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ";
							if(XMatrix.DBMS_NOLOCK)
							{
								query += " WITH (NOLOCK) ";
							}
							query += "  WHERE APPLY_SCOPE = ? ";
							query += "    AND AUTH_SUBJECT_CODE IN ("+usrOrgs+") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ";
							// Org Check
							cloger.core("BUTTON AUTH SQL : "+query);
							cloger.core("GROUP BUTTON AUTH PARAM  MODULE : "+module +",  ORG-TREE : "+usrOrgs +", BUTTON_CODE : "+bcode);

							pstmt = conn.prepareStatement(query);
							pstmt.setString(1, module);
							pstmt.setString(2, bcode);
							result= pstmt.executeQuery();
							isOrg= false;
							if(result.next() && result.getInt(1) >0) isOrg= true; // If count is  1 or more succ
							result.close();
							pstmt.close();
							
							if(isOrg) 
							{
								// Org listed
								if("W".equals(tmp)) chk = "1";
								else chk = "2";
							}
							else
							{
								// Org not listed
								if("B".equals(tmp)) chk = "1";
								else chk = "2";
							}
							return chk;
						}
					}
				}
			} // End If Exists
			else 
			{
				chk ="3"; // No Setting
			}

			return chk;
		} 
		catch(Exception error) 
		{
			
			throw error;
		}
		finally 
		{
			try { if(result !=null) result.close(); } catch(Exception e) { }
			try { if(pstmt !=null) pstmt.close(); } catch(Exception e) { }
		}
	}

}
