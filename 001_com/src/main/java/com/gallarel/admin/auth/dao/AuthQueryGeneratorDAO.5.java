package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO
{
	protected String m_UID = null;
	protected String m_SQL = null;
	protected String m_SQLPARAMS = null;
	protected String[] m_SQLPARAM = null;
	protected String m_Module = null;
	protected String m_Object = null;
	protected String m_OJCode = null;
	protected static CLoger cloger = new CLoger();

	
	///////////////////// USER GRANTED CONNECTION AUTH LIST Authority check ///////////////////////////
	
	
	/**
	 * return Connection list that current user can access.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String column query string of connection list that can access by current user.    ( C0001, name, sid, ....)
	 * @throws Exception
	 */
	protected String getSQLConnectionAuthList(Connection conn) throws Exception
    {
    	///////////////////////////////////////////////////////////////////////////////////////
    	// GET USER GRANTED CONNECTION AUTH LIST
    	///////////////////////////////////////////////////////////////////////////////////////
    	String q = null;	
    	String usrOrgs;
    	String userGroups;
    	
    	try
    	{
    		usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
    		userGroups = getGroupCodeFromUser(conn, m_UID);
    		
			if (! Util.isEmpty(m_Object))
			{
				q = new StringBuilder()
					.append(" SELECT A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID, MAX(B.AUTHORITY_NO) ")
					.append(" FROM MTX_DBMS A  ")
					.append(" INNER JOIN  ")
					.append(" ( SELECT AUTH_OBJECT_CODE, AUTHORITY_NO FROM MTX_AUTHORITY ")
					.append("     WHERE  (AUTH_SUBJECT_CODE IN (").append(usrOrgs).append(") AND SUBJECT_CODE = 'O0')")
					.append("        OR  (AUTH_SUBJECT_CODE IN (").append(userGroups).append(") AND SUBJECT_CODE = 'G0') ")
					.append("        OR ( AUTH_SUBJECT_CODE = '").append(m_UID).append("' AND SUBJECT_CODE = 'U0') ) B ")
					.append("  ON  A.DBMS_CODE = B.AUTH_OBJECT_CODE ")
					.append("  GROUP BY A.DBMS_CODE, A.DBMS_ALIAS_NAME, A.SERVER_CODE, A.PRODUCT_NO, A.DRIVER_NO, A.OWNER_CODE, A.CREATE_DATE, A.DBMS_SID ")
					.toString();									   
			
				m_SQL = new StringBuilder()
						.append(" SELECT TMPA.DBMS_CODE, TMPA.DBMS_ALIAS_NAME, TMPA.SERVER_CODE, TMPA.PRODUCT_NO, TMPA.DBMS_SID, TMPA.OWNER_CODE, TMPA.CREATE_DATE ")
						.append("    , TMPB.SERVER_NAME, TMPC.PRODUCT_NAME, TMPD.DRIVER_NAME ")
						.append(" FROM  ( ").append(q).append(" ) TMPA ")
						.append("      INNER JOIN MTX_SERVER TMPB ON TMPA.SERVER_CODE = TMPB.SERVER_CODE ")
						.append("      INNER JOIN MTX_PRODUCT TMPC ON TMPA.PRODUCT_NO = TMPC.PRODUCT_NO ")
						.append("      INNER JOIN MTX_DRIVER TMPD ON TMPA.DRIVER_NO = TMPD.DRIVER_NO ")
						.toString();	
			}
										
			cloger.core("ConnectionAuthList sql  : " + m_SQL);

			return m_SQL;
		}
    	catch(Exception e)
    	{
			throw e;
		}
    }

   
    /**
	 * return Connection list by filter string.
	 * 
	 * @param conn DBMS connection Objects
	 * @param sql String Column select sql string.  ( C0001, name, sid, ....)
	 * @return String Filtered column query string of connection list that can access by current user.   ( C0001, name, sid, ....) 
	 * @throws Exception
	 */
    protected String getConnectionListFilterSQL(Connection conn, String sql) throws Exception
    {
    	cloger.debug("AuthQueryGenereatorDAO.getSQLAllConnectionListFilter start ");
    	String[] col;
    	String tmp[];				    
   
    	try
			{	
				m_SQL = new StringBuilder()
						.append(" SELECT TMP.* FROM ( ")
						.append(sql).append(" ) TMP WHERE 1=1 ")
						.toString();			
						
			if (! Util.isEmpty(m_SQLPARAMS))
			{
				for(int ii=0; ii < m_SQLPARAM.length; ii++)
				{
					// each parameter has the form COLUMN:value1,value2,...
					col = m_SQLPARAM[ii].split("\\:");

					if(col.length > 2) 
					{
						throw new Exception("Invalid parameter ");	
					}

					String column = columnName(col[0]);

					m_SQL += "  AND  ( ";
					tmp = col[1].split("\\,"); 
					for(int jj=0; jj<tmp.length; jj++)
					{	
						if(jj > 0) m_SQL += " OR ";
						m_SQL += " UPPER(TMP." + column + ") like  '%" +  quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
					}
					
					m_SQL += " ) ";
				}
			}

			cloger.core("ResourceAuthListFilter sql  : " + m_SQL);

			return m_SQL;
		}
    	catch(Exception e)
    	{
			throw e;
		}
    }

    
    //////////////////// BUTTON AUTHORITY ////////////////////////////////////////////////////////////

    /**
	 * return user button authority list that current user can access in report.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String Column list of button authorities.   ( C0001, name, sid, ....)
	 * @throws Exception
	 */
    protected String objectUserButtonAuthListSQL(Connection conn) throws Exception
    {
    	/////////////////////////////////////////////////////////////////////////////////////////////////////
    	// GET OBJECT TYPE USER BUTTON AUTH LIST
    	/////////////////////////////////////////////////////////////////////////////////////////////////////
    	String usrOrgs;
    	String userGroups;    	
    	String groupCode = null;
     	
    	try
    	{
    		if(! Util.isEmpty(m_SQLPARAMS))
				groupCode = m_SQLPARAM[0];	
			else
				groupCode = "BUTTON";
						
    		usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);

			m_SQL = new StringBuilder().append("SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ")
					 // user priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN ('").append(m_UID).append("') AND SUBJECT_CODE = 'U0' ")
					 .append("  UNION  ")
					 // org priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(usrOrgs).append(") AND SUBJECT_CODE = 'O0' ")
					 .append("  UNION  ")
					 // group
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(userGroups).append(") AND SUBJECT_CODE = 'G0' ")
					 .append(" ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '")
					 .append(quoteLiteral(groupCode)).append("' AND USE_FLAG = 'Y' ) ")
					 .toString();			
					 
			cloger.core("UserButtonAuthList sql (Report)  : " + m_SQL);

    		return m_SQL;
    	}
    	catch(Exception e)
    	{
    		throw e;
		}		
    }    
        
    
    /**
	 * return user button authority list that current user can access in product.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String Column list of button authorities.   ( C0001, name, sid, ....)                                                                                                                                                      
	 * @throws Exception
	 */
    protected String productUserButtonAuthListSQL(Connection conn) throws Exception
    {
    	//////////////////////////////////////////////////////////////////////////////////////////////////////
    	// GET PRODUCT TYPE USER BUTTON AUTH LIST 
    	//////////////////////////////////////////////////////////////////////////////////////////////////////
    	String usrOrgs;
    	String userGroups;
    	String groupCode = null;
    	String pcode = null;
    	
    	try
    	{
    		if(! Util.isEmpty(m_SQLPARAMS))
				groupCode = m_SQLPARAM[0];	
			else
				groupCode = "BUTTON";
    		
    		usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);
			pcode = getProductCode(conn, m_OJCode);

			m_SQL = new StringBuilder().append("SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ")
					 // user priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(pcode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN ('").append(m_UID).append("') AND SUBJECT_CODE = 'U0' ")
					 .append("  UNION  ")
					 // org priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(pcode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(usrOrgs).append(") AND SUBJECT_CODE = 'O0' ")
					 .append("  UNION  ")
					 // group
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = '").append(pcode).append("' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(userGroups).append(") AND SUBJECT_CODE = 'G0' ")
					 .append(" ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '")
					 .append(quoteLiteral(groupCode)).append("' AND USE_FLAG = 'Y') ")
					 .toString();
						
			cloger.core("UserButtonAuthList sql (Product) : " + m_SQL);

    		return m_SQL;
    	}
    	catch(Exception e)
    	{
    		throw e;
		}		    	
    }
    
    
    /**
	 * return user button authority list that current user can access in system.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String Column list of button authorities.   ( C0001, name, sid, ....)                                                                                                                                                      
	 * @throws Exception
	 */
    protected String systemUserButtonAuthListSQL(Connection conn) throws Exception
    {
    	///////////////////////////////////////////////////////////////////////////////////////
    	// GET SYSTEM TYPE USER BUTTON AUTH LIST	
    	///////////////////////////////////////////////////////////////////////////////////////
    	String usrOrgs;
    	String userGroups;
    	String groupCode = null;

    	try
    	{
    		if(! Util.isEmpty(m_SQLPARAMS))
				groupCode = m_SQLPARAM[0];	
			else
				groupCode = "BUTTON";
    		
    		usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);

			m_SQL = new StringBuilder().append("SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME FROM ( ")
					 // user priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = 'S' ")
					 .append("    AND AUTH_SUBJECT_CODE IN ('").append(m_UID).append("') AND SUBJECT_CODE = 'U0' ")
					 .append("  UNION  ")
					 // org priv
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = 'S' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(usrOrgs).append(") AND SUBJECT_CODE = 'O0' ")
					 .append("  UNION  ")
					 // group
					 .append(" SELECT APPLY_FLAG, BUTTON_CODE FROM MTX_AUTH_BUTTON ")
					 .append("  WHERE APPLY_SCOPE = 'S' ")
					 .append("    AND AUTH_SUBJECT_CODE IN (").append(userGroups).append(") AND SUBJECT_CODE = 'G0' ")
					 .append(" ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '")
					 .append(quoteLiteral(groupCode)).append("' AND USE_FLAG = 'Y') ")
					 .toString();
	
			cloger.core("UserButtonAuthList sql (System)  : " + m_SQL);

    		return m_SQL;
    	}
    	catch(Exception e)
    	{
    		throw e;
		}     	
    }    

    
    /**
	 * return button authority list that current user can access in report.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String Column list of button authorities.   ( C0001, name, sid, ....)
	 * @throws Exception
	 */
    protected String reportButtonAuthListSQL(Connection conn) throws Exception
    {
    	/////////////////////////////////////////////////////////////////////////////////////////////////////
    	// GET REPORT USER BUTTON AUTH LIST
    	/////////////////////////////////////////////////////////////////////////////////////////////////////
    	String groupCode = null;
     	
    	try
    	{
    		if(! Util.isEmpty(m_SQLPARAMS))
				groupCode = m_SQLPARAM[0];	
			else
				groupCode = "BUTTON";

			m_SQL = new StringBuilder().append("SELECT TA.APPLY_FLAG, TA.BUTTON_CODE, TB.CODE_NAME, TA.AUTH_SUBJECT_CODE, TA.SUBJECT_CODE, TA.SUBJECT_NAME FROM ( ")
					 // user priv
					 .append(" SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.USER_NAME AS SUBJECT_NAME ")
					 .append("    FROM MTX_AUTH_BUTTON A INNER JOIN MTX_USER B ON A.AUTH_SUBJECT_CODE = B.USER_CODE ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND SUBJECT_CODE = 'U0' ")
					 .append("  UNION  ")
					 // org priv
					 .append(" SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.ORG_NAME AS SUBJECT_NAME ")
					 .append("   FROM MTX_AUTH_BUTTON A INNER JOIN MTX_ORG B ON A.AUTH_SUBJECT_CODE = B.ORG_CODE ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND SUBJECT_CODE = 'O0' ")
					 .append("  UNION  ")
					 // group
					 .append(" SELECT A.APPLY_FLAG, A.BUTTON_CODE, A.AUTH_SUBJECT_CODE, A.SUBJECT_CODE, B.GROUP_NAME AS SUBJECT_NAME ")
					 .append("  FROM MTX_AUTH_BUTTON A INNER JOIN MTX_GROUP B ON A.AUTH_SUBJECT_CODE = B.GROUP_CODE ")
					 .append("  WHERE APPLY_SCOPE = '").append(m_OJCode).append("' ")
					 .append("    AND SUBJECT_CODE = 'G0' ")
					 .append(" ) TA JOIN MTX_COMM_CODE TB ON (TA.BUTTON_CODE = TB.CODE AND TB.GROUP_CODE = '")
					 .append(quoteLiteral(groupCode)).append("' AND USE_FLAG = 'Y' ) ")
					 .append(" ")
					 .toString();
			
			cloger.core("UserButtonAuthList sql (Report)  : " + m_SQL);

    		return m_SQL;
    	}
    	catch(Exception e)
    	{
    		throw e;
		}		
    }    

    
    /**
	 * return button authority list by filter string.
	 * 
	 * @param sql column select sql string.  ( C0001, name, sid, ....)
	 * @return string column list to check Button authority.   ( C0001, name, sid, ....)
	 * @throws Exception
	 */
     protected String getButtonAuthListFilterSQL(String sql) throws Exception
     {
    	 cloger.debug("AuthQueryGenereatorDAO.getButtonAuthListFilterSQL start ");
    	 String[] col;
    	 String tmp[];    	
    
    	 try
    	 {
    		 m_SQL = new StringBuilder()
				.append(" SELECT TMP.* FROM ( ")
				.append(sql).append(" ) TMP ")
				.append(" WHERE 1 = 1  ")
				.toString();	
				
    		 if (!Util.isEmpty(m_SQLPARAMS))
    		 {
    			 // PARAM[0] holds the button group code, so filters start at index 1
    			 for(int ii=1; ii < m_SQLPARAM.length; ii++)
    			 {
    				 // each parameter has the form COLUMN:value1,value2,...
    		        col = m_SQLPARAM[ii].split("\\:");

    		        if(col.length > 2) 
    		        {
    		        	throw new Exception("Invalid parameter ");	
    		        }
	
    		        m_SQL += "  AND  ( ";
    		        tmp = col[1].split("\\,"); 							        
    		        for(int jj=0; jj<tmp.length; jj++)
    		        {	
    		        	if(jj > 0) m_SQL += " OR ";
    		        	if("SA".equals(col[0]))
    		        	{
    		        		m_SQL += " UPPER(TMP.BUTTON_CODE) = '" +  quoteLiteral(tmp[jj].toUpperCase().trim()) + "' "
    		        			   + "OR  UPPER(TMP.CODE_NAME) like  '%" +  quoteLiteral(tmp[jj].toUpperCase()) + "%' "
    		        			   + "OR  UPPER(TMP.SUBJECT_CODE) =  '" +  quoteLiteral(tmp[jj].toUpperCase().trim()) + "' "
    		        			   + "OR  UPPER(TMP.SUBJECT_NAME) like  '%" +  quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
    		        	}
    		        	else
    		        	{
    		        		m_SQL += " UPPER(TMP." + columnName(col[0]) + ") like  '%" +  quoteLiteral(tmp[jj].toUpperCase()) + "%' ";
    		        	}
    		        }
					 
    		        m_SQL += " ) ";
    			 }
    		 }
    		 
    		 cloger.core("ButtonAuthListFilterSQL  : " + m_SQL);
    		 
    		 return m_SQL;
    	 }
    	 catch(Exception e)
    	 {
    		 throw e;
    	 }
     }        
    
         
    ///////////////////////// BUTTON AUTH Check //////////////////////////////////////////////////    
   
    /**
	 * check user button authority for accessing report and module.
	 * 
	 * @param conn DBMS connection Objects
	 * @param bcode button code.
	 * @return Boolean Authority Applied or not.
	 * @throws Exception
	 */
    protected boolean checkUserReportButtonAuth(Connection conn, String bcode) throws Exception
    { 
    	///////////////////////////////////////////////////////////////////////////////////////
    	// CHECK USER REPORT BUTTON AUTH	
    	///////////////////////////////////////////////////////////////////////////////////////
    	//  SQLPARAM[1]  : Button Code (used when bcode is empty)
    	//  Checked in order: object, product (module), system.
    	///////////////////////////////////////////////////////////////////////////////////////			
    	cloger.debug("AuthQueryGenereatorDAO.checkUserButtonAuth start ");
    	boolean chk = false;
    	String tmp = null;
    			
    	try
    	{	
    		if(Util.isEmpty(bcode))
    			bcode = m_SQLPARAM[1];
    		
    		///////////////////////////////////////////////////////
    		// check object button apply & authority 
    		///////////////////////////////////////////////////////
    		tmp = chkButtonAuth(conn, m_OJCode, bcode);
    		
    		if("1".equals(tmp)) 
    		{
    			chk = true;
    		}
    		else if("2".equals(tmp)) 
    		{
    			chk = false;
    		}
    		else if("3".equals(tmp))
    		{	
    			///////////////////////////////////////////////////////
    			// check product button apply & authority 
    			///////////////////////////////////////////////////////
    			if(Util.isEmpty(m_Module))
    			{
    				m_Module = getProductCode(conn, m_OJCode);
    			}
    			else
    			{
    				if("3".equals(m_Module)) m_Module = "D0";
    				if("5".equals(m_Module)) m_Module = "M0";
    			}	
    		
    			tmp = chkButtonAuth(conn, m_Module, bcode);

    			if("1".equals(tmp)) 
        		{
    				chk = true;
        		}
        		else if("2".equals(tmp)) 
        		{
        			chk = false;
        		}
    			else if("3".equals(tmp))
    			{
    				///////////////////////////////////////////////////////
    				// check system button apply & authority 
    				///////////////////////////////////////////////////////
    				tmp = chkButtonAuth(conn, "S", bcode);

    				if("1".equals(tmp)) 
            		{
        				chk = true;
            		}
            		else if("2".equals(tmp)) 
            		{
            			chk = false;
            		}
    				else
    				{
    					// no button rule applies at any level
    					chk = true;
    				}
    			}
    		}

			return chk;
    	}
    	catch(Exception e)
    	{    	 
    		throw e;
    	}    	
    }

    
    // returns "1" when allowed, "2" when denied, "3" when no button rule applies to the scope
    protected String chkButtonAuth(Connection conn, String module, String bcode) throws Exception
    {
    	PreparedStatement pstmt = null;
    	ResultSet result = null;
    	String query = null;
    	String usrOrgs;
    	String userGroups;
    	String chk = null;
    	int cnt = 0;
    	
    	try
    	{
    		if(Util.isEmpty(bcode))
    			bcode = m_SQLPARAM[1];
    		
    		usrOrgs = getOrgTreeCodeFromUser(conn, m_UID);
			userGroups = getGroupCodeFromUser(conn, m_UID);

			if("3".equals(module)) module = "D0";
			if("5".equals(module)) module = "M0";
					
			query = new StringBuilder().append("SELECT DISTINCT APPLY_FLAG FROM MTX_AUTH_BUTTON  ")
					  .append("  WHERE APPLY_SCOPE = ?  ")
					  .toString();
			
			cloger.core("BUTTON AUTH APPLY module : " + module);
			cloger.core("BUTTON AUTH APPLY SQL : " + query);
			
			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, module);
			result = pstmt.executeQuery();

			String tmp = null;
			if(result.next())
			{
				tmp = result.getString(1);
			}
			
			result.close();
			pstmt.close();
    			
    		cloger.debug("BUTTON AUTH APPLY FLAG : " + tmp );
			
    		if(! Util.isEmpty(tmp))
    		{	
    			query = new StringBuilder()
	    			.append("SELECT SUM(TA.CNT) FROM (  SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ")
				    .append("  WHERE APPLY_SCOPE = ? ")
				    .append("    AND AUTH_SUBJECT_CODE IN (?) AND SUBJECT_CODE = 'U0' AND BUTTON_CODE = ?   ")
				    .append("  UNION  ")
				    .append(" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ")
				    .append("  WHERE APPLY_SCOPE = ? ")
				    .append("    AND AUTH_SUBJECT_CODE IN (").append(usrOrgs).append(") AND SUBJECT_CODE = 'O0' AND BUTTON_CODE = ? ")
				    .append("  UNION  ")
				    .append(" SELECT COUNT(*) AS CNT FROM MTX_AUTH_BUTTON ")
				    .append("  WHERE APPLY_SCOPE = ? ")
				    .append("    AND AUTH_SUBJECT_CODE IN (").append(userGroups).append(") AND SUBJECT_CODE = 'G0' AND BUTTON_CODE = ? ")
				    .append(" ) TA ")
				    .toString();
				    
			    cloger.core("BUTTON AUTH SQL : " + query);
			    
			    pstmt = conn.prepareStatement(query);
			    pstmt.setString(1, module);
			    pstmt.setString(2, m_UID);
			    pstmt.setString(3, bcode);
			    pstmt.setString(4, module);
			    pstmt.setString(5, bcode);
			    pstmt.setString(6, module);
			    pstmt.setString(7, bcode);
				result = pstmt.executeQuery();

				if(result.next())
				{
					cnt = result.getInt(1);
				}
				
				result.close();
				pstmt.close();
    			
	    		cloger.debug("BUTTON AUTH APPLY COUNT : " + cnt );
    			
				// B: listed buttons are blocked, W: only listed buttons are allowed
				if("B".equals(tmp) &&  cnt == 0)
				{
					chk = "1";
				}
				else if("W".equals(tmp) &&  cnt > 0)
				{
					chk = "1";
				}
				else
				{
					chk = "2";
				}
	    	}
    		else
    		{
    			chk = "3";
    		}
    			
    		return chk;
    	}
    	catch(Exception e)
    	{    	 
    		throw e;
    	}    
    	finally
    	{
    		try { if (result != null) result.close(); }  catch(Exception e) {} ;
    		try { if (pstmt != null) pstmt.close(); }  catch(Exception e) {} ;
    	}
    }    
    
    
    /**
	 * check object button authority that current user can access in report with m_OJCode variable value.
	 * 
	 * @param conn DBMS connection Objects
	 * @return String Button Authority that can access by m_OJCode.
	 * @throws Exception
	 */
    protected String checkObjectButtonAuth(Connection conn) throws Exception
    { 
    	return checkObjectButtonAuth(conn, m_OJCode);        
    }

    private static String quoteLiteral(String value)
    {
    	return value == null ? null : value.replace("'", "''");
    }

    private static String columnName(String name) throws Exception
    {
    	String column = name == null ? "" : name.trim();
    	if (!column.matches("[A-Za-z_][A-Za-z0-9_]*"))
    	{
    		throw new Exception("Invalid parameter ");
    	}
    	return column;
    }
        
}
