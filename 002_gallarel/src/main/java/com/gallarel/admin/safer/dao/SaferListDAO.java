/*
 * Reads license and user-access data for an admin screen and returns each record as one string
 * whose fields are joined by "<@t@>". Each method builds its SQL, adding a WITH (NOLOCK) hint
 * after every table when XMatrix.DBMS_NOLOCK is set. It runs the SQL on a Connection supplied by
 * the caller and decrypts stored codes through the shared Crypt instance, splitting the plain text
 * on "!" and picking fields by position. The list methods share one error pattern: on an exception
 * they clear the list, log it, store the message in ErrorMessage and rethrow, while finally closes
 * statements and result sets. The Connection is never closed here, and getOldSaferList builds its
 * rows from XMatrix license values plus two count queries.
 */
package com.gallarel.admin.safer.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class SaferListDAO 
{
	/**
	 * Static, so every DAO instance logs through the same logger; SQL text and each built record
	 * go to the core level.
	 */
	protected static CLoger cloger 					= new CLoger();
	protected Generator     m_Generator 	= new Generator();

	/**
	 * Set in every catch block to the exception message just before the rethrow and never reset on
	 * success, so it holds the most recent failure.
	 */
	protected String        ErrorMessage 	= null;
	protected int			ErrorCode 		= 0;

	/**
	 * Used both to decrypt stored license and operation codes and to encrypt lookup values so they
	 * compare equal to the encrypted SYSTEM_CODE column.
	 */
	protected Crypt m_Crypt = new Crypt();
	protected SaferListDAO() { }

	/**
	 * Builds one record per license row joined to its module: code, status, module name, license
	 * code, viewer count, use count, apply date and expire date, each followed by the separator. A
	 * row is kept only when its decrypted VALID_CODE and EXPIRE_CODE split into at least two
	 * fields.
	 */
	protected Vector<String> getSaferList(String Param, Connection Connect) throws Exception	
	{
		cloger.debug("SaferListDAO.getSaferList start! ");
		StringBuffer QueryBuf				= new StringBuffer();
		String       Query 					= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt 			= null;
		ResultSet Rs 						= null;
		int counter 						= 0;
		try
		{
			String module_code 				= null;
			String module_name 				= null;
			String status_string 			= null;
			String license_code 			= null;
			String valid_code 				= null;
			String expire_code 				= null;
			String expire_dt				= null;
			String viewer_cnt 				= null;
			String module_cnt				= null;
			String use_cnt					= null;
			String apply_date 				= null;
			String temp						= null;
			String[] validarr 				= null;
			String[] expirearr 				= null;
			String[] modulearr 				= null;
			RecordSetArr 					= new Vector<String>();

			// Columns are read by position below, so the SELECT list order must stay as written.
			QueryBuf.append("SELECT A.PRODUCT_CODE, B.MODULE_NAME, A.LICENSE_CODE, A.VALID_CODE, A.EXPIRE_CODE, B.USE_COUNT, A.CREATE_DATE, A.MODIFY_DATE ");
			QueryBuf.append("  FROM MTX_LICENSE A ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append("INNER JOIN MTX_MODULE_CODE B ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append("ON(A.PRODUCT_CODE = B.MODULE_CODE)");
			Query 					= QueryBuf.toString();
			cloger.core("SQL = "+Query);
			Pstmt 					= Connect.prepareStatement(Query);
			Rs 						= Pstmt.executeQuery();
			
			while(Rs.next())
			{
				module_code			= Util.ifnull((String)Rs.getString(1));
				module_name			= Util.ifnull((String)Rs.getString(2));
				license_code 		= Util.ifnull((String)Rs.getString(3));   
				valid_code 			= Util.ifnull((String)Rs.getString(4));   
				expire_code 		= Util.ifnull((String)Rs.getString(5));   
				module_cnt			= Util.ifnull((String)Rs.getString(6));   
				// Column 8 (MODIFY_DATE) is passed first and column 7 (CREATE_DATE) second to
				// Util.ifnull.
				apply_date 			= Util.ifnull((String)Rs.getString(8), (String)Rs.getString(7));   
				// Decrypted VALID_CODE is split on "!", and field 1 becomes the status text copied
				// into the record. For example, plain text "a!SUCCESS!b!50" gives status SUCCESS
				// and viewer count 50.
				validarr	 		= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), valid_code).split("!");
				if(validarr.length > 1)
				{
					status_string = validarr[1];
					// The viewer count is read from field 3 only on SUCCESS. A SUCCESS value with
					// fewer than four fields throws, which clears the list and fails the whole
					// call.
					if("SUCCESS".equals(status_string))
						viewer_cnt 		= validarr[3];
					else
						viewer_cnt		= "-";
					// A literal "null" string, as well as an empty value, is shown as "-".
					if(Util.isEmpty(viewer_cnt) || "null".equals(viewer_cnt))
						viewer_cnt		= "-";

					// EXPIRE_CODE is decoded the same way. The end date is hidden only for FAIL,
					// while the counts are hidden for every status other than SUCCESS, so another
					// status shows a date with "-" counts.
					expirearr 			= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), expire_code).split("!");
					if(expirearr.length > 1)
					{
						// Enddate
						if(!"FAIL".equals(status_string))
							expire_dt 		= expirearr[1];
						else
							expire_dt		= "-";
						// Module use count
						modulearr			= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), module_cnt).split("!");
						if(expirearr.length > 1)
						{
							// The use count is field 1 of the decrypted USE_COUNT, shown only when
							// the license status is SUCCESS.
							if("SUCCESS".equals(status_string))
								use_cnt 	= modulearr[1];
							else
								use_cnt		= "-";
							if(Util.isEmpty(viewer_cnt))
								viewer_cnt		= "-";
							// The record ends with a trailing separator, so splitting on "<@t@>"
							// yields the eight fields in this order.
							temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+use_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>";
							RecordSetArr.add(temp);
							counter++;
							cloger.core("RESULT SET  = "+temp);
						}
					}
				}
			}
			cloger.debug("Result Count = "+counter);
			Rs.close();
			Pstmt.close();
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			// The try block has already closed these on success; closing a closed JDBC object has
			// no effect, so this cleanup only matters when an exception skipped the earlier close.
			try{ if(Rs!=null) Rs.close(); 		Rs=null; 	  } catch(Exception se){}
			try{ if(Pstmt!=null) Pstmt.close(); Pstmt=null;   } catch(Exception se){}
		}
		return RecordSetArr;
	}
	
	/**
	 * Same decoding as getSaferList, plus a count of users linked to each module's group. Record
	 * order is code, status, name, license code, viewer count, mapping count, apply date, expire
	 * date, use count.
	 */
	protected Vector<String> getSaferAuthList(String Param, Connection Connect) throws Exception	
	{
		cloger.debug("SaferListDAO.getSaferAuthList start! ");
		StringBuffer QueryBuf				= new StringBuffer();
		String       Query 					= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt 			= null;
		ResultSet Rs 						= null;
		int counter 						= 0;
		try
		{
			String module_code 				= null;
			String module_name 				= null;
			String status_string 			= null;
			String license_code 			= null;
			String valid_code 				= null;
			String expire_code 				= null;
			String expire_dt				= null;
			String viewer_cnt 				= null;
			String module_cnt 				= null;
			String use_cnt					= null;
			String mapping_cnt				= null;
			String apply_date 				= null;
			String temp						= null;
			String[] validarr 				= null;
			String[] expirearr 				= null;
			String[] modulearr 				= null;
			
			RecordSetArr 					= new Vector<String>();
			QueryBuf.append(
			" SELECT A.PRODUCT_CODE, B.MODULE_NAME, A.LICENSE_CODE, A.VALID_CODE, A.EXPIRE_CODE, C.CNT, A.CREATE_DATE, A.MODIFY_DATE, B.USE_COUNT ");
			QueryBuf.append("    FROM MTX_LICENSE A ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append("  INNER JOIN MTX_MODULE_CODE B ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append("  ON(A.PRODUCT_CODE = B.MODULE_CODE) ");
			// The subquery counts users per GROUP_CODE and renames group 3 to D0 and group 5 to M0
			// so the result can join to PRODUCT_CODE. The LEFT JOIN keeps licenses that have no
			// linked users.
			QueryBuf.append("  LEFT OUTER JOIN ( SELECT CASE WHEN A.GROUP_CODE = '3' THEN 'D0' WHEN A.GROUP_CODE = '5' THEN 'M0' ELSE A.GROUP_CODE ");
			QueryBuf.append(" END AS GCODE, COUNT(A.USER_CODE) AS CNT ");
			QueryBuf.append(" FROM MTX_GROUP_LINK A ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append(" GROUP BY  A.GROUP_CODE  ) C ON A.PRODUCT_CODE = C.GCODE ");
			Query 					= QueryBuf.toString();
			cloger.core("SQL = "+Query);
			Pstmt 					= Connect.prepareStatement(Query);
			Rs 						= Pstmt.executeQuery();
			
			while(Rs.next())
			{
				// Most columns are read by name, but the dates are still read by position 7 and 8,
				// so CREATE_DATE and MODIFY_DATE must stay in those positions in the SELECT.
				module_code				= Util.ifnull((String)Rs.getString("PRODUCT_CODE"));
				module_name				= Util.ifnull((String)Rs.getString("MODULE_NAME"));
				license_code 			= Util.ifnull((String)Rs.getString("LICENSE_CODE"));   
				valid_code 				= Util.ifnull((String)Rs.getString("VALID_CODE"));   
				expire_code 			= Util.ifnull((String)Rs.getString("EXPIRE_CODE"));   
				module_cnt				= Util.ifnull((String)Rs.getString("USE_COUNT"));   
				module_cnt				= Util.ifnull((String)Rs.getString("USE_COUNT"));   
				// getInt returns 0 for SQL NULL, so a license with no matching group gives "0". A
				// D0 license with four users in group 3 gives "4".
				mapping_cnt				= Rs.getInt("CNT")+"";
				apply_date 				= Util.ifnull((String)Rs.getString(8), (String)Rs.getString(7));   
				validarr	 			= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), valid_code).split("!");
				if(validarr.length > 1)
				{
					status_string = validarr[1];
					if("SUCCESS".equals(status_string))
						viewer_cnt 		= validarr[3];
					else
						viewer_cnt		= "-";
					if(Util.isEmpty(viewer_cnt) || "null".equals(viewer_cnt))
						viewer_cnt		= "-";

					expirearr 			= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), expire_code).split("!");
					if(expirearr.length > 1)
					{
						// Enddate
						if(!"FAIL".equals(status_string))
							expire_dt 		= expirearr[1];
						else
							expire_dt		= "-";
						// Module use count
						modulearr			= m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), module_cnt).split("!");
						if(expirearr.length > 1)
						{
							if("SUCCESS".equals(status_string))
								use_cnt 	= modulearr[1];
							else
								use_cnt		= "-";
							if(Util.isEmpty(viewer_cnt))
								viewer_cnt		= "-";
							
							// The mapping count is shown only for SUCCESS licenses, matching how
							// the viewer and use counts are hidden.
							if(!"SUCCESS".equals(status_string))
								mapping_cnt 	= "-";
							
							temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+mapping_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>"+use_cnt+"<@t@>";
							RecordSetArr.add(temp);
							counter++;
							cloger.core("RESULT SET  = "+temp);
						}
					}
				}
			}
			cloger.debug("Result Count = "+counter);
			Rs.close();
			Pstmt.close();
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			try{ if(Rs!=null) Rs.close(); 		Rs=null; 	  } catch(Exception se){}
			try{ if(Pstmt!=null) Pstmt.close(); Pstmt=null;   } catch(Exception se){}
		}
		return RecordSetArr;
	}

	/**
	 * Lists viewer users from MTX_SYSTEM_OPERATION. Each row's decrypted OPERATION_ID gives a user
	 * code, which is looked up in MTX_USER/MTX_ORG. Record order is "Viewer", user code, user
	 * name, organization path and last access date, with no trailing separator.
	 */
	protected Vector<String> getSaferUserList(String Param, Connection Connect) throws Exception		
	{
		cloger.debug("SaferListDAO.getSaferUserList start! ");
		StringBuffer QueryBuf				= new StringBuffer();
		StringBuffer InnerQueryBuf			= new StringBuffer();
		String       Query 					= null;
		String       InnerQuery 			= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt 			= null;
		PreparedStatement SubPstmt 			= null;
		ResultSet Rs 						= null;
		ResultSet InnerRs 					= null;
		int counter 						= 0;
		try
		{
			String operation_id 			= null;
			String module_code 				= null;
			String user_code 				= null;
			String last_access_dt 			= null;
			String work_code  				= null;
			String last_id 					= null;
			String temp						= null;
			String[] temparr 				= null;
			RecordSetArr 					= new Vector<String>();
			QueryBuf.append("SELECT SYSTEM_CODE, OPERATION_ID, REG_CODE, ATTRIBUTE1 ");
			QueryBuf.append("  FROM MTX_SYSTEM_OPERATION ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			QueryBuf.append("WHERE SYSTEM_CODE LIKE ? ");
			Query 					= QueryBuf.toString();
			cloger.core("SQL = "+Query);
			// Empty input becomes "%" and matches every SYSTEM_CODE. Otherwise the encrypted Param
			// is used without wildcards, so LIKE behaves as an exact match on the stored encrypted
			// value.
			if(Util.isEmptynull(Param))
			     Param              = "%";
			else
				 Param              = (String)m_Crypt.getEncrypt(Param);
			Pstmt 					= Connect.prepareStatement(Query);
			Pstmt.setString(1, Param);
			Rs 						= Pstmt.executeQuery();
			while(Rs.next())
			{
				operation_id 		= Util.ifnull((String)Rs.getString(2));   
				work_code 			= Util.ifnull((String)Rs.getString(3));   
				last_id 			= Util.ifnull((String)Rs.getString(4));   
				module_code 		= "Viewer";
				// Operation ids use getDecrypt with no key argument, unlike the license codes,
				// which use getDecryptEx with getMatrixKey(2). Field 1 is the user code.
				temparr	 			= m_Crypt.getDecrypt(operation_id).split("!");
				if(temparr.length > 1)
				{
					user_code 			= temparr[1];
					// The inner SQL is rebuilt for each outer row and the buffer is emptied right
					// after toString. Without that, the text would pile up across rows and produce
					// invalid SQL.
					InnerQueryBuf.append("SELECT A.USER_NAME, B.ORG_NAME");
					InnerQueryBuf.append("  FROM MTX_USER A ");
					if(XMatrix.DBMS_NOLOCK)
						InnerQueryBuf.append(" WITH (NOLOCK) ");
					InnerQueryBuf.append("INNER JOIN MTX_ORG B ");
					if(XMatrix.DBMS_NOLOCK)
						InnerQueryBuf.append(" WITH (NOLOCK) ");
					InnerQueryBuf.append("ON (A.ORG_CODE = B.ORG_CODE)");
					InnerQueryBuf.append(" WHERE USER_CODE = ? ");
					InnerQuery 		= InnerQueryBuf.toString();
					InnerQueryBuf.delete(0 , InnerQueryBuf.length());
					
					// A new statement is prepared for each outer row and closed before the next
					// one, so at most one inner statement is open at a time; finally closes the
					// last one if an exception interrupts the loop.
					SubPstmt 		= Connect.prepareStatement(InnerQuery);
					SubPstmt.setString(1, user_code );
					String user_name = null;
					String org_name = null;
					InnerRs 			= SubPstmt.executeQuery();
					// Operation rows whose user has no MTX_USER row joined to MTX_ORG produce no
					// record, and only the first match is used.
					if(InnerRs.next())
					{
						user_name 	= InnerRs.getString(1);
						// The organization shown is the name path from QueryUtil.getData_NamePath
						// over MTX_ORG ORG_CODE/PARENT_ORG_CODE with stop value "-1" and separator
						// " / ", starting from the org code that QueryUtil.getData_OrgFromUser
						// returns for this user.
						org_name 	= QueryUtil.getData_NamePath(Connect, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", QueryUtil.getData_OrgFromUser(Connect, user_code), "-1", "ORG_NAME", " / ");
						
						// Last access date comes from ATTRIBUTE1, falling back to REG_CODE
						last_access_dt = "";
						// The date is field 1 of the decrypted value. If it splits into fewer than
						// two fields, the date stays an empty string rather than "-".
						if(Util.isEmpty(last_id))
						{
							temparr		= m_Crypt.getDecrypt(work_code).split("!");
							if(temparr.length > 1)
								last_access_dt = temparr[1];
						}
						else
						{
							temparr		= m_Crypt.getDecrypt(last_id).split("!");
							if(temparr.length > 1)
								last_access_dt = temparr[1];
						}
						temp = module_code+"<@t@>"+user_code+"<@t@>"+user_name+"<@t@>"+org_name+"<@t@>"+last_access_dt;
						RecordSetArr.add(temp);
						counter++;
						cloger.core("RESULT SET  = "+temp);
					}
					InnerRs.close();
					SubPstmt.close();
				}
			}
			cloger.debug("Result Count = "+counter);
			Rs.close();
			Pstmt.close();
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			try{ if(Rs!=null) Rs.close(); 		Rs=null; 	  } catch(Exception se){}
			try{ if(InnerRs!=null) InnerRs.close(); 		InnerRs=null; 	  } catch(Exception se){}
			try{ if(Pstmt!=null) Pstmt.close(); Pstmt=null;   } catch(Exception se){}
			try{ if(SubPstmt!=null) SubPstmt.close(); SubPstmt=null;   } catch(Exception se){}
		}
		return RecordSetArr;
	}

	/**
	 * Builds records from MTX_DESNR_REGINFO: the constant DESIGNER, the PC IP address as user
	 * code, an empty user name, the company name as organization, and the create date. The if
	 * below turns only the first returned row into a record.
	 */
	protected Vector<String> getSaferUserListD(String Param, Connection Connect) throws Exception		
	{
		cloger.debug("SaferListDAO.getSaferUserList(Designer) start! ");
		StringBuffer QueryBuf				= new StringBuffer();
		String       Query 					= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt 			= null;
		ResultSet Rs 						= null;
		int counter 						= 0;
		try
		{
			String temp						= null;
			RecordSetArr 					= new Vector<String>();
			QueryBuf.append("SELECT 'DESIGNER' AS \"MODULE\", PC_IP_ADDRESS AS USER_CODE, '' AS USER_NAME, COMPANY_NAME AS ORG_NAME, CREATE_DATE ");
			QueryBuf.append("  FROM MTX_DESNR_REGINFO ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			Query 					= QueryBuf.toString();
			Pstmt 					= Connect.prepareStatement(Query);
			Rs 						= Pstmt.executeQuery();
			if(Rs.next())
			{
				// Values are concatenated without Util.ifnull, so a SQL NULL appears as the text
				// "null" in the record.
				temp = Rs.getString(1)+"<@t@>"+Rs.getString(2)+"<@t@>"+Rs.getString(3)+"<@t@>"+Rs.getString(4)+"<@t@>"+Rs.getString(5);
				RecordSetArr.add(temp);
				counter++;
				cloger.core("RESULT SET  = "+temp);
			}
			Rs.close();
			Pstmt.close();
			cloger.debug("Result Count = "+counter);
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			try{ if(Rs!=null) Rs.close(); 		Rs=null; 	  } catch(Exception se){}
			try{ if(Pstmt!=null) Pstmt.close(); Pstmt=null;   } catch(Exception se){}
		}
		return RecordSetArr;
	}

	/**
	 * Lists users of the group behind a module code with their last access date, giving one record
	 * per user even when no access is found. Record order is module code, user code, user name,
	 * organization path and date.
	 */
	protected Vector<String> getSaferUserAuthList(String Param, Connection Connect) throws Exception		
	{
		cloger.debug("SaferListDAO.getSaferUserAuthList start! ");
		StringBuffer InnerQueryBuf			= new StringBuffer();
		StringBuffer InnerQueryBuf2			= new StringBuffer();
		String       Query2 				= null;
		String       InnerQuery 			= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt2 			= null;
		PreparedStatement SubPstmt 			= null;
		ResultSet Rs2 						= null;
		ResultSet InnerRs 					= null;
		int counter 						= 0;
		try
		{
			String module_code 				= null;
			String operation_id 			= null;
			String user_code   				= null;
			String user_name 	 			= null;
			String org_code 	 			= null;
			String work_code 	  			= null;
			String org_path 	  			= null;
			String last_access_dt 			= null;
			String temp						= null;
			String[] temparr 				= null;
			RecordSetArr 					= new Vector<String>();
			InnerQueryBuf2.append("SELECT B.GROUP_CODE, A.USER_CODE, A.USER_NAME, A.ORG_CODE ");
			InnerQueryBuf2.append(" FROM MTX_USER A ");
			if(XMatrix.DBMS_NOLOCK)
				InnerQueryBuf2.append(" WITH (NOLOCK) ");
			InnerQueryBuf2.append("INNER JOIN MTX_GROUP_LINK B ");
			if(XMatrix.DBMS_NOLOCK)
				InnerQueryBuf2.append(" WITH (NOLOCK) ");
			InnerQueryBuf2.append("ON A.USER_CODE = B.USER_CODE ");
			InnerQueryBuf2.append(" WHERE B.GROUP_CODE = ? ");
			Query2 					= InnerQueryBuf2.toString();
			cloger.core("SQL = "+Query2);
			// The query compares with =, not LIKE, so "%" here is matched literally rather than as
			// a wildcard.
			if(Util.isEmptynull(Param))
				Param 				= "%";
			
			// Module codes map to group codes: D0 -> 3, M0 -> 5
			if("D0".equals(Param))
				Param = "3";
			if("M0".equals(Param))
				Param = "5";
			
			Pstmt2 					= Connect.prepareStatement(Query2);
			Pstmt2.setString(1, Param);
			Rs2 					= Pstmt2.executeQuery();
			
			while(Rs2.next())
			{
				module_code 	=  Util.ifnull(Rs2.getString(1));
				user_code 		=  Util.ifnull(Rs2.getString(2));
				user_name 		=  Util.ifnull(Rs2.getString(3));
				org_code 		=  Util.ifnull(Rs2.getString(4));
				// The organization path comes straight from the user's ORG_CODE, unlike
				// getSaferUserList, which first resolves the org through
				// QueryUtil.getData_OrgFromUser.
				org_path 		= QueryUtil.getData_NamePath(Connect, "MTX_ORG", "ORG_CODE", "PARENT_ORG_CODE", org_code, "-1", "ORG_NAME", " / ");
				
				// This reverses the mapping applied to Param. For example, D0 is queried as group
				// 3, each row comes back as 3, and it is turned back into D0 for the record and
				// the SYSTEM_CODE lookup.
				if("3".equals(module_code))
					module_code = "D0";
				if("5".equals(module_code))
					module_code = "M0";
				
				// Rebuilt and emptied for each user for the same reason as in getSaferUserList.
				InnerQueryBuf.append("SELECT OPERATION_ID, ATTRIBUTE1, REG_CODE ");
				InnerQueryBuf.append(" FROM MTX_SYSTEM_OPERATION ");
				if(XMatrix.DBMS_NOLOCK)
					InnerQueryBuf.append(" WITH (NOLOCK) ");
				InnerQueryBuf.append("WHERE SYSTEM_CODE = ? ");
				InnerQuery 		= InnerQueryBuf.toString();
				InnerQueryBuf.delete(0 , InnerQueryBuf.length());
				SubPstmt 		= Connect.prepareStatement(InnerQuery);
				// SYSTEM_CODE is stored encrypted, so the module code is encrypted to compare
				// equal. The same operation rows are fetched again for every user.
				SubPstmt.setString(1, (String)m_Crypt.getEncrypt(module_code));
				InnerRs 		= SubPstmt.executeQuery();
				
				// Scans the operation rows until one whose decrypted id has this user's code in
				// field 1. ATTRIBUTE1 is preferred and REG_CODE is the fallback, and the loop
				// stops at the first match.
				while(InnerRs.next())
				{
					operation_id =  InnerRs.getString(1);
					work_code    =  "";
					last_access_dt = "";
					if(!Util.isEmpty(operation_id))
					{
						temparr		= m_Crypt.getDecrypt(operation_id).split("!");
						if(temparr.length > 1)
						{
							if(user_code.equals(temparr[1]))
							{
								work_code =  InnerRs.getString(2);
								if(Util.isEmpty(work_code))
								{
									work_code =  InnerRs.getString(3);
									if(Util.isEmpty(work_code))
										work_code =  "";
								}
								
								if(!Util.isEmpty(work_code))
								{
									temparr		= m_Crypt.getDecrypt(work_code).split("!");
									last_access_dt = temparr[1];
								}
								
								break;
							}
						}
					}
				}
				// Users with no matching or dated operation row still get a record, showing "-",
				// whereas getSaferUserList drops them.
				if(Util.isEmpty(last_access_dt))
					last_access_dt 	= "-";
				temp = module_code+"<@t@>"+user_code+"<@t@>"+user_name+"<@t@>"+org_path+"<@t@>"+last_access_dt;
				RecordSetArr.add(temp);
				counter++;
				cloger.core("RESULT SET  = "+temp);
				// Closed at the end of each user's iteration so the next iteration can prepare a
				// fresh statement.
				InnerRs.close();
				SubPstmt.close();
			}
			cloger.debug("Result Count = "+counter);
			Rs2.close();
			Pstmt2.close();
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			try{ if(Rs2!=null) 			Rs2.close(); 		Rs2=null; 	  	} catch(Exception se){}
			try{ if(InnerRs!=null) 		InnerRs.close(); 	InnerRs=null; 	} catch(Exception se){}
			try{ if(Pstmt2!=null)  		Pstmt2.close(); 	Pstmt2=null;   	} catch(Exception se){}
			try{ if(SubPstmt!=null)  	SubPstmt.close(); 	SubPstmt=null;  } catch(Exception se){}
		}
		return RecordSetArr;
	}
	
	/**
	 * Builds license records from XMatrix's loaded license values instead of the license table. It
	 * uses the highest USER_SEQ as the viewer usage figure and the number of designer
	 * registrations as the designer figure.
	 */
	protected Vector<String> getOldSaferList(String Param, Connection Connect) throws Exception	
	{
		cloger.debug("SaferListDAO.getOldSaferList start! ");
		StringBuffer QueryBuf				= new StringBuffer();
		String       Query 					= null;
		Vector<String> RecordSetArr			= null;
		PreparedStatement Pstmt 			= null;
		ResultSet Rs 						= null;
		try
		{
			String module_code 				= null;
			String module_name 				= null;
			String status_string 			= null;
			String license_code 			= null;
			String expire_dt				= null;
			String viewer_cnt 				= null;
			String use_cnt					= null;
			String mapping_cnt 				= null;
			String apply_date 				= null;
			String temp						= null;
			int	   vcnt						= 0;
			int	   dcnt						= 0;

			RecordSetArr 					= new Vector<String>();
			
			// MAX rather than COUNT is used here. On an empty table MAX returns NULL, which getInt
			// reads as 0.
			QueryBuf.append("SELECT MAX(USER_SEQ) FROM MTX_USER ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			Query 					= QueryBuf.toString();
			Pstmt 					= Connect.prepareStatement(Query);
			Rs 						= Pstmt.executeQuery();
			if(Rs.next())
				vcnt = Rs.getInt(1);
			Rs.close();
			Pstmt.close();

			// Empties the buffer so the second query is not appended to the first one's text.
			QueryBuf.setLength(0);
			QueryBuf.append("SELECT COUNT(*) FROM MTX_DESNR_REGINFO ");
			if(XMatrix.DBMS_NOLOCK)
				QueryBuf.append(" WITH (NOLOCK) ");
			Query 					= QueryBuf.toString();
			Pstmt 					= Connect.prepareStatement(Query);
			Rs 						= Pstmt.executeQuery();
			if(Rs.next())
				dcnt = Rs.getInt(1);
			Rs.close();
			Pstmt.close();

			// On a valid license, two records (V0 and D0) share the license code and start and end
			// dates. Each shows its licensed limit as the viewer count and the local count as both
			// the mapping and use counts.
			if(XMatrix.getLicenseSuccess())
			{
					module_code			= "V0";
					status_string		= "SUCCESS";
					module_name			= "MATRIX Viewer";
					license_code		= XMatrix.LIC_LICENSE;
					viewer_cnt			= XMatrix.getLIC_VIEWER();
					mapping_cnt			= vcnt+"";
					apply_date			= XMatrix.getLIC_STARTDATE();
					expire_dt			= XMatrix.getLIC_ENDDATE();
					use_cnt				= vcnt+"";
					temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+mapping_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>"+use_cnt+"<@t@>";
					RecordSetArr.add(temp);
					cloger.core("Viewer : "+temp);

					module_code			= "D0";
					status_string		= "SUCCESS";
					module_name			= "MATRIX Designer";
					license_code		= XMatrix.LIC_LICENSE;
					viewer_cnt			= XMatrix.getLIC_DESIGNER();
					mapping_cnt			= dcnt+"";
					apply_date			= XMatrix.getLIC_STARTDATE();
					expire_dt			= XMatrix.getLIC_ENDDATE();
					use_cnt				= dcnt+"";
					temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+mapping_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>"+use_cnt+"<@t@>";
					RecordSetArr.add(temp);
					cloger.core("Designer : "+temp);
			}
			else
			{
					Calendar cals 		= Calendar.getInstance();
					SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
					// A yyyyMMdd string orders year, then month, then day, so comparing the parsed
					// integers matches calendar order. An empty trial date leaves trdt at 0, so
					// the current date is always greater and the failure branch runs.
					int now				= Integer.parseInt(dtformat.format(cals.getTime()));
					int  trdt			= 0;
					if(!Util.isEmpty(XMatrix.getLIC_TRIALDT()))
						trdt			= Integer.parseInt(XMatrix.getLIC_TRIALDT());
					
					if(now > trdt)
					{
						module_code			= "V0";
						status_string		= "FAIL";
						String resn = "";
						int psr				= 0;
						int lcore			= 0;
						// Collects failure reasons: the current host id is not found in the
						// licensed host string, fewer licensed cores than available processors,
						// and a context path comparison. If the first two fail, the status becomes
						// "FAIL (HostId, Cpu core  fail)".
						if(XMatrix.getLIC_HID().indexOf(XMatrix.LIC_CUR_HID) < 0)
						{
							if(!Util.isEmpty(resn))
								resn 		+= ", ";
							resn			+= "HostId";
						}
						psr					= Runtime.getRuntime().availableProcessors();
						// An empty core value leaves lcore at 0, so any machine reporting at least
						// one processor adds the Cpu core reason.
						if(!Util.isEmpty(XMatrix.getLIC_CPUCORE()))
							lcore			= Integer.parseInt(XMatrix.getLIC_CPUCORE());
						if(lcore < psr)
						{
							if(!Util.isEmpty(resn))
								resn 		+= ", ";
							resn			+= "Cpu core";
						}
						if(XMatrix.getLIC_PATH().equals(XMatrix.PATH_CONTEXTPATH))
						{
							if(!Util.isEmpty(resn))
								resn 		+= ", ";
							resn			+= "ContextRootPath";
						}
						// With no reasons collected, the status stays plain "FAIL".
						if(!Util.isEmpty(resn))
							status_string		+= " ("+resn+"  fail)";
						
						module_name			= "MATRIX Viewer";
						license_code		= XMatrix.LIC_LICENSE;
						viewer_cnt			= XMatrix.getLIC_VIEWER();
						mapping_cnt			= vcnt+"";
						apply_date			= XMatrix.getLIC_STARTDATE();
						expire_dt			= XMatrix.getLIC_ENDDATE();
						use_cnt				= vcnt+"";
						temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+mapping_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>"+use_cnt+"<@t@>";
						RecordSetArr.add(temp);
					}
					else
					{
						// This branch is reached only while the current date is not past the trial
						// date. The trial record shows only the trial end date, with other fields
						// blank or "-".
						if(!Util.isEmpty(XMatrix.getLIC_TRIALDT()))
						{
							module_code			= "V0";
							status_string		= "TRIAL";
							module_name			= "MATRIX";
							license_code		= "";
							viewer_cnt			= "";
							mapping_cnt			= "";
							apply_date			= "-";
							expire_dt			= XMatrix.getLIC_TRIALDT();
							use_cnt				= "-";
							temp = module_code+"<@t@>"+status_string+"<@t@>"+module_name+"<@t@>"+license_code+"<@t@>"+viewer_cnt+"<@t@>"+mapping_cnt+"<@t@>"+apply_date+"<@t@>"+expire_dt+"<@t@>"+use_cnt+"<@t@>";
							RecordSetArr.add(temp);
							cloger.core("Viewer : "+temp);
						}
					}
			}
		}
		catch(Exception se) 
		{
			RecordSetArr.clear();
			cloger.error(se);
			ErrorMessage 			= se.getMessage();
			throw se;
		}
		finally
		{
			try{ if(Rs!=null) Rs.close(); 		Rs=null; 	  } catch(Exception se){}
			try{ if(Pstmt!=null) Pstmt.close(); Pstmt=null;   } catch(Exception se){}
		}
		return RecordSetArr;
	}
}
