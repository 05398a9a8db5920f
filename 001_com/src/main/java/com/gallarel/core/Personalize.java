package com.gallarel.core;

import com.gallarel.core.dao.PersonalizeDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each public lookup opens its own default connection and closes it before returning. Any failure
 * returns null and stores the raw exception text in ErrorMessage, whatever the debug level.
 */
public class Personalize extends PersonalizeDAO{

	public Personalize(){
		super();
	}
	
	
	public String getErrorMessage(){
		return ErrorMessage;
	}


	/**
	 * *  Retrieve report information in folders (folder code is not used)
	 * *
	 * *	 @return Vector<Hashtable<String, String>> Report Information
	 */
	public Vector<Hashtable<String, String>> getReportAllInFolder(boolean isencrypt, String userid, String foldercode){
		// foldercode is ignored, so this behaves exactly like the two-argument overload.
		return getReportInFolder(isencrypt, userid);
	}


	/**
	 * *  Retrieve report information in folders
	 * *
	 * *	 @return Vector<Hashtable<String, String>> Report Information
	 */
	public Vector<Hashtable<String, String>> getReportAllInFolder(boolean isencrypt, String userid){
		return getReportInFolder(isencrypt, userid);
	}


	/**
	 * *  Retrieve report information in folders
	 * *
	 * *	 @return Vector<Hashtable<String, String>> Report Information
	 */
	private Vector<Hashtable<String, String>> getReportInFolder(boolean isencrypt, String userid){
		Connection connect	 = null;
		// Plain user id for this call; when isencrypt is true it is decrypted from userid.
		String	m_unUID = null;

		try{
			if(isencrypt)	m_unUID = m_Crypt.getDecrypt(userid);
			else					m_unUID	= userid;			
				
			
			connect =  m_JCO.getConnectionDefault();	
			return getReportInFolder(m_unUID, connect);		
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}




	/**
	 * *  Get Folder Tree List
	 * *
	 * *	 @param  isencrypt		 true if userid is encrypted
	 * *	 @param  userid			 User ID
	 * *	 @return		           Folder Tree List
	 */
	public Vector<Hashtable<String, String>> getFolderInFolder(boolean isencrypt, String userid){
		Connection connect	 = null;
		String	m_unUID = null;

		try{
			if(isencrypt)	m_unUID = m_Crypt.getDecrypt(userid);
			else					m_unUID	= userid;			
				
			connect =  m_JCO.getConnectionDefault();	
			return getFolderInFolder(m_unUID, connect);

		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}



	/**
	 * *  Get Folder List in Folder
	 * *
	 * *	 @param  userid			     User ID
	 * *	 @param  foldercode				 Folder Master ID
	 * *	 @return Vector<Hashtable>	       Get Folder List in Folder
	 */
	public Vector<Hashtable<String, String>> getFolderJustInFolder(boolean isencrypt, String userid, String foldercode){
		Connection connect = null;
		String		m_unUID = null;
		try{
			if(isencrypt)	m_unUID = m_Crypt.getDecrypt(userid);
			else					m_unUID	= userid;	

			connect =  m_JCO.getConnectionDefault();		
			return getFolderJustInFolder(connect, m_unUID, foldercode);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}





	/**
	 * *   Get Authority Role
	 * *
	 * *	 @param  foldercode		Folder Master ID
	 * *	 @return Vector<String[]>	    Role
	 */
	public Vector<String[]> getAuthorityJustInFolder(String foldercode){
		// Takes no user filter; the result depends on the folder alone.
		Connection connect = null;

		try{
			connect =  m_JCO.getConnectionDefault();
			return getAuthorityJustInFolder(connect, foldercode);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}


	public Vector<Hashtable<String, String>> getReportJustInFolder(boolean isencrypt, String userid, String foldercode){
		// The module list is passed as a parenthesised, quoted list. This method and
		// getMatrixReportJustInFolder use the same four codes; the "All" variant adds M0 and MV.
		return getReportJustInFolder("('D0','V0','C0','T0')", isencrypt, userid, foldercode);
	}

	public Vector<Hashtable<String, String>> getReportAllJustInFolder(boolean isencrypt, String userid, String foldercode){
		return getReportJustInFolder("('D0','V0','C0','T0','M0','MV')", isencrypt, userid, foldercode);
	}

	/**
	 * *   Report List in Folder
	 * *
	 * *	 @param  foldercode			 Folder Master ID
	 * *	 @param  userid				 User ID
	 * *	 @return Vector<Hashtable>	       Report List in Folder
	 */
	public Vector<Hashtable<String, String>> getMatrixReportJustInFolder(boolean isencrypt, String userid, String foldercode){
		return getReportJustInFolder("('D0','V0','C0','T0')", isencrypt, userid, foldercode);
	}

	public Vector<Hashtable<String, String>> getMetaReportJustInFolder(boolean isencrypt, String userid, String foldercode){
		// Takes a different set from the Matrix variants: M0, MV and C0 only.
		return getReportJustInFolder("('M0','MV','C0')", isencrypt, userid, foldercode);
	}

	/** 
	 * *   Report List in Folder
	 * *
	 * *	 @param  module			         Report Module list, e.g. ('D0','V0')
	 * *	 @param  folodercode			   Folder Master ID
	 * *	 @param  userid				 User ID
	 * *	 @return Vector<Hashtable>	       Report List in Folder
	 */
	private Vector<Hashtable<String, String>> getReportJustInFolder(String module, boolean isencrypt, String userid, String folodercode){
		Connection connect = null;
		String		m_unUID = null;
		try{
			if(isencrypt)	m_unUID = m_Crypt.getDecrypt(userid);
			else					m_unUID	= userid;

			connect	= m_JCO.getConnectionDefault();

			return getReportJustInFolder(module, connect, m_unUID, folodercode);
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
		finally{	
			try{
				if(connect != null)
					connect.close();
				connect = null;
			}
			catch(Exception e){}
		}

		return null;
	}

}
