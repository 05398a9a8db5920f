package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * 
 * @class explain : 웹 상세 검색 DAO
 *
 */
public class WebqueryDAO
{
	protected static CLoger cloger 						= new CLoger();
	protected Crypt         m_Crypt     				= new Crypt();
	protected Message       m_Message   				= new Message();
	protected String        m_UID                 		= null;
	/**
	 * Holds the user code for the password change and the tag that selects temp authority rows in
	 * setAuthority.
	 */
	protected String		m_OTHER						= null;
	protected String		m_ATTR3						= null;
	/**
	 * Holds the text for the last failure, set just before the exception is rethrown.
	 */
	protected String		ErrorMessage                = null;
	protected boolean		m_IsDebugMode				= false;
	
	//
	// Personalize : 설정정보 수정
	//
	
	/**
	 * 사용자 비밀번호  수정
	 * @throws SQLException,Exception
	 */	
	public void setUserPwdModify(Connection lConnection) throws SQLException, Exception
	{
		// Re-stores the password of the user in m_OTHER: reads the stored value, decrypts it,
		// re-encrypts it with encrypt512 and writes it back. m_UID is trimmed but not used in
		// either query.
		PreparedStatement lPstmt = null;
		ResultSet         lRs    = null;

		String lQuerys  = null;
		String lQueryU  = null;
		String lQueryL  = null;
		String lCryptPn = null;
		String lpwd     = null;

		try
		{
			lQuerys = new StringBuilder()
					.append("SELECT USER_PWD ")
					.append("FROM MTX_USER ")
					.append("WHERE USER_CODE = ? ")
					.toString();

			lQueryU = new StringBuilder()
					.append("UPDATE MTX_USER ")
					.append("SET USER_PWD = ? ")
					.append("WHERE USER_CODE = ?")
					.toString();

			cloger.core("setUserPwdModify Check SQL = " + lQuerys );
			cloger.core("setUserPwdModify Update SQL = " + lQueryU );

			if ( m_OTHER != null ) m_OTHER = m_OTHER.trim();
			if ( m_UID != null ) m_UID = m_UID.trim();

			//수정전 암호화된비밀번호
			lQueryL = lQuerys;
			lPstmt  = lConnection.prepareStatement(lQuerys);
			lPstmt.setString(1, m_OTHER);
			lRs = lPstmt.executeQuery();

			// With no matching user, or a stored value that fails to decrypt, lCryptPn stays empty
			// and nothing is updated.
			if (lRs.next() )
			{
				try
				{
					lCryptPn = m_Crypt.getDecrypt(lRs.getString(1));
				}
				catch( Exception le ){
				}
			}

			// Closed here so lPstmt can be reused for the update. Closing again in finally is
			// harmless.
			try { if ( lRs != null )	{ lRs.close(); }	}	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } } catch(Exception ignored){}


			//수정후 암호화된비밀번호
			if ( !Util.isEmpty(lCryptPn) )
			{
				lpwd    = m_Crypt.encrypt512( lCryptPn );
	
				// lQueryL always names the statement being run, so the SQL error log shows the
				// failing query.
				lQueryL = lQueryU;
				lPstmt  = lConnection.prepareStatement(lQueryU);
				lPstmt.setString(1, lpwd);
				lPstmt.setString(2, m_OTHER);
				lPstmt.executeUpdate();
				try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null;	} catch( Exception ignored ) {}
			}

		}
		catch(SQLException error )
		{
			// The raw driver message is exposed only above debug level 2; otherwise a message-code
			// text is stored.
			if ( XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("AgentqueryDAO setUserPwdModify  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("AgentqueryDAO setPersonalize  Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}
		}
	}
	
	protected void setMyOrg(Connection lConnection) throws Exception
	{
		PreparedStatement    lPstmt = null;
		ResultSet            lRs    = null;

		String      lQueryI = null;
		String      lQueryA = null;
		String      lQueryS = null;
		String      lQueryL = null;
		Timestamp   lTstamp = null;
		long        lCurTime= 0;

		String      lOrgCode= null;

		try
		{
			lQueryS = new StringBuilder()
					.append("SELECT COUNT(*) CNT ")
					.append("FROM MTX_FOLDER ")
					.append("WHERE FOLDER_CODE = ? ")
					.toString();

			lCurTime = System.currentTimeMillis();
			// One timestamp serves as create and modify date for both the folder and its authority
			// row.
			lTstamp  = new Timestamp(lCurTime);

			lQueryI  = new StringBuilder()
					.append("INSERT INTO MTX_FOLDER (")
					.append("FOLDER_CODE,\t")
					.append("FOLDER_NAME , FOLDER_DEPTH,")
					.append("PARENT_FOLDER_CODE , FOLDER_SEQ,\t")
					.append("FOLDER_PATH , OWNER_CODE,\t")
					.append("CREATE_DATE , MODIFY_DATE")
					.append(") VALUES (?, ?, 1, 'MYORG' , 0, ?, ?, ?, ?)")
					.toString();

			lQueryA  = new StringBuilder()
					.append("INSERT\t INTO MTX_AUTHORITY (")
					.append("AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE , SUBJECT_CODE, OBJECT_CODE , ")
					.append("AUTHORITY_NO, CREATE_DATE , MODIFY_DATE")
					.append(") VALUES (?, ? , 'O0', 'F0', 7, ?, ?) ")
					.toString();

			cloger.core("setMyOrg Check = "  + lQueryS );
			cloger.core("setMyOrg Folder = " + lQueryI);
			cloger.core("setMyOrg Authority = "  + lQueryA );

			// Drops the first two characters of m_ATTR3. A null or shorter value throws and ends
			// in the generic error branch. E.g. "AB123" gives folder code "MYORG.123", name "My
			// Org (123)" and path "MYORG/MYORG.123".
			lOrgCode = m_ATTR3.substring(2);

			cloger.core("setMyOrg user_code = " + m_OTHER);
			cloger.core("setMyOrg org_code = " + lOrgCode);

			lPstmt = lConnection.prepareStatement(lQueryS);
			lPstmt.setString(1, "MYORG." + lOrgCode);

			lQueryL = lQueryS;
			lRs = lPstmt.executeQuery();
			// Returning when the folder already exists makes repeat calls add no duplicate folder
			// or authority row. The finally block still closes the statement and result set.
			if (lRs.next() )	{  if( lRs.getInt("CNT") > 0 ) { cloger.debug("\uae30 \ub4f1\ub85d\ub41c \ub0b4\ubd80\uc11c \uc815\ubcf4\uc784"); return;  }	}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}


			//
			// 부서정보를 생성함.
			//
			lPstmt = lConnection.prepareStatement(lQueryI);
			lPstmt.setString(1, "MYORG."+lOrgCode );
			lPstmt.setString(2, "My Org ("+lOrgCode+")");
			lPstmt.setString(3, "MYORG/MYORG."+lOrgCode);
			lPstmt.setString(4, m_UID );
			lPstmt.setTimestamp(5, lTstamp );
			lPstmt.setTimestamp(6, lTstamp );

			lQueryL = lQueryI;
			lPstmt.executeUpdate();
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}


			//
			// 권한정보를 생성함.
			//
			lPstmt = lConnection.prepareStatement(lQueryA);
			lPstmt.setString(1, lOrgCode);
			lPstmt.setString(2, "MYORG."+lOrgCode);
			lPstmt.setTimestamp(3, lTstamp );
			lPstmt.setTimestamp(4, lTstamp );

			lQueryL = lQueryA;
			lPstmt.executeUpdate();

		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setMyOrg  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setMyOrg Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}
		}
	}	



	/**
	 * 폴더에 권한을 등록한다.
	 * @throws Exception
	 */	
	protected void setAuthority(Connection lConnection)  throws Exception
	{
		String lQueryS = null;
		String lQueryD = null;
		String lQueryL = null;

		PreparedStatement 		lPstmt   = null;
		
		ResultSet 				lRs  	 = null;
		
		try
		{
			cloger.debug("setAuthority: Others = " + m_OTHER );
 
			lQueryD = new StringBuilder()
					.append("DELETE\tFROM MTX_AUTHORITY_TMP ")
					.append("WHERE TAGS = ? ")
					.toString();

			// Left join on the four key columns: CURNO is 0 and ISMODE 1 when no authority row
			// exists yet (insert), otherwise ISMODE is 2 (update). Only rows with APPLY_CHILD '1'
			// are read.
			lQueryS = new StringBuilder()
					.append("SELECT\ta10.AUTH_SUBJECT_CODE ")
					.append("\t\t, a10.AUTH_OBJECT_CODE ")
					.append("\t\t, a10.SUBJECT_CODE ")
					.append("\t\t, a10.OBJECT_CODE ")
					.append("\t\t, a10.WORK_FLAG ")
					.append("\t\t, a10.AUTHORITY_NO NEWNO ")
					.append("\t\t, case\t") 
					.append("when\ta20.AUTHORITY_NO is null then 0 ")
					.append("\t\t\t\telse\ta20.AUTHORITY_NO\t")
					.append("end\tCURNO ")
					.append("\t\t, case\t") 
					.append("when\ta20.AUTHORITY_NO is null then 1 ")
					.append("\t\t\t\telse\t2\t")
					.append("end\tISMODE ")
					.append("FROM\tMTX_AUTHORITY_TMP a10 ")
					.append("\t\tleft outer join\tMTX_AUTHORITY a20 ")
					.append("\t\ton\t(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE ")
					.append("\t\tand\ta10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE ")
					.append("\t\tand\ta10.SUBJECT_CODE = a20.SUBJECT_CODE ")
					.append("\t\tand\ta10.OBJECT_CODE = a20.OBJECT_CODE) ")
					.append("WHERE\ta10.TAGS = ? ")
					.append("AND\ta10.APPLY_CHILD = '1' ")
					.toString();

			cloger.core("setAuthority Query = " + lQueryS);

			int lIsMode                   = 0;
			int lWorkFlag                 = 0;
			int lNewAuthNo                = 0;
			int lCurAuthNo                = 0;
			int lAuthNo                   = 0;
			String lAuthSubjectCode       = null;
			String lAuthObjectCode        = null;
			String lSubjectCode           = null;
			String lObjectCode            = null;

			lPstmt = lConnection.prepareStatement(lQueryS);
			lPstmt.setString(1, m_OTHER);

			lQueryL = lQueryS;
			lRs  = lPstmt.executeQuery();

			while(lRs.next())
			{
				lAuthSubjectCode = lRs.getString("AUTH_SUBJECT_CODE");
				lAuthObjectCode  = lRs.getString("AUTH_OBJECT_CODE");
				 
				lSubjectCode     = lRs.getString("SUBJECT_CODE");
				lObjectCode      = lRs.getString("OBJECT_CODE");
				lNewAuthNo       = lRs.getInt("NEWNO");
				lCurAuthNo       = lRs.getInt("CURNO");
				lIsMode          = lRs.getInt("ISMODE");
				lWorkFlag        = lRs.getInt("WORK_FLAG");

				if ( XMatrix.DEBUG > 2 )
				{
					cloger.debug("auth_subject_code = " + lAuthSubjectCode);
					cloger.debug("auth_object_code = " + lAuthObjectCode);
					cloger.debug("subject_code = " + lSubjectCode);
					cloger.debug("object_code = " + lObjectCode);
					cloger.debug("authority_no(new) = " + lNewAuthNo);
					cloger.debug("authority_no(cur) = " + lCurAuthNo);
					cloger.debug("ismode = " + lIsMode);
					cloger.debug("workflag = " + lWorkFlag);
				}				
				
				// A null SUBJECT_CODE throws here and aborts the remaining rows.
				if ( lSubjectCode.equals("O0") ) //부서패킹정보임
				{
					// Org-subject rows keep existing bits and add new ones, so rights are never
					// removed here; e.g. current 5 | new 2 = 7. Other subjects get the new number
					// as is.
					lAuthNo = lCurAuthNo | lNewAuthNo;
					setAuthorityFolderOrg(lIsMode, lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lAuthNo,  lConnection );
				}
				else
				{
					setAuthorityFolderUser(lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lNewAuthNo, lConnection );
				}

				// Work flag 2 also writes report authority, in addition to the folder authority
				// above, with the new number only.
				if ( lWorkFlag == 2 ) //보고서
				{					
					setAuthorityReport(lAuthSubjectCode, lAuthObjectCode, lSubjectCode, lObjectCode, lNewAuthNo, lConnection );					
				}
			}

			if ( lRs != null )	{ lRs.close(); }
			if ( lPstmt != null ) { lPstmt.close(); }

		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setAuthority  SQL Error : " + error.getMessage() + "\n  Query : " + lQueryL );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setAuthority Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lRs != null )	{ lRs.close(); }	lRs    = null; }	catch(Exception ignored){}
			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			try
			{
				// Runs on success and on failure. At debug level 3 and up the temp rows tagged
				// with m_OTHER are left in place. The commit covers every pending change on this
				// connection, including the authority writes made above, and any error here is
				// swallowed so it cannot replace the exception already being thrown.
				if ( XMatrix.DEBUG < 3 )
				{
					lPstmt = lConnection.prepareStatement(lQueryD);
					lPstmt.setString(1, m_OTHER );
					lPstmt.executeUpdate();
					lConnection.commit();

				}
			}
			catch( Exception deleteerror) {}

			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			if ( lQueryS != null ) lQueryS = null;
		}
	}	
	
	private void setAuthorityFolderOrg(int lIsMode, String lAuthSubjectCode, String lAuthObjectCode, String lSubjectCode, String lObjectCode, int lAuthNo, Connection lConnection) throws Exception
	{
		PreparedStatement    lPstmt   = null;
		
		String      lQuery  = null;

		try
		{
			cloger.debug("setAuthorityFolderOrg");
 
			long      lCurTime = System.currentTimeMillis();
			Timestamp lTstamp  = new Timestamp(lCurTime);

			// Query choice tests for 1 while parameter binding below tests for 2. They agree only
			// because ISMODE from setAuthority's query is always 1 or 2.
			if ( lIsMode == 1 )
			{
				lQuery  = new StringBuilder()
						.append("INSERT\tINTO\tMTX_AUTHORITY ")
						.append("\t\t(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE ")
						.append("\t\t, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) ")
						.append("\t\tVALUES (?, ?, ?, ?, ?, ?, ?) ")
						.toString();
			}
			else
			{
				lQuery  = new StringBuilder()
						.append("UPDATE\tMTX_AUTHORITY ")
						.append("SET AUTHORITY_NO = ? ")
						.append(", MODIFY_DATE = ? ")
						.append("WHERE\tAUTH_SUBJECT_CODE = ? ")
						.append("AND\tAUTH_OBJECT_CODE = ? ")
						.append("AND\tSUBJECT_CODE = ? ")
						.append("AND\tOBJECT_CODE = ? ")
						.toString();
			}

			cloger.core("setAuthorityFolderOrg: Query = " + lQuery);
			cloger.debug("ismode = " + lIsMode);

			if ( lIsMode == 2 )
			{
				// The UPDATE binds the authority number first and the key columns last, the
				// reverse of the INSERT order below.
				lPstmt = lConnection.prepareStatement(lQuery);
				lPstmt.setInt(1, lAuthNo );
				lPstmt.setTimestamp(2, lTstamp);
				lPstmt.setString(3, lAuthSubjectCode);
				lPstmt.setString(4, lAuthObjectCode);
				lPstmt.setString(5, lSubjectCode );
				lPstmt.setString(6, lObjectCode );
				lPstmt.addBatch();
			}
			else
			{
				lPstmt = lConnection.prepareStatement(lQuery);
				lPstmt.setString(1, lAuthSubjectCode);
				lPstmt.setString(2, lAuthObjectCode);
				lPstmt.setString(3, lSubjectCode );
				lPstmt.setString(4, lObjectCode );
				lPstmt.setInt(5, lAuthNo );
				lPstmt.setTimestamp(6, lTstamp);
				lPstmt.setTimestamp(7, lTstamp);
				lPstmt.addBatch();
			}

			// A batch of one statement. The connection is neither committed nor rolled back in
			// this method.
			lPstmt.executeBatch();
			
			if ( lPstmt != null) 
			{
				lPstmt.close();				
			}
			
		}
		catch(SQLException error )
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR04010");

			cloger.error("WebqueryDAO  setAuthorityFolderOrg  SQL Error : " + error.getMessage() + "\n  Query : " + lQuery );
			throw error;
		}
		catch( Exception error)
		{
			if ( XMatrix.DEBUG > 2 || m_IsDebugMode )
				ErrorMessage = error.getMessage();
			else
				ErrorMessage = m_Message.getMessage("ERR02027");

			cloger.error("WebqueryDAO  setAuthorityFolderOrg Error : "  + error.getMessage());
			throw error;
		}
		finally
		{

			try { if ( lPstmt != null ) { lPstmt.close(); } lPstmt = null; } catch(Exception ignored){}

			if ( lQuery != null ) lQuery = null;
		}
	}	
}
