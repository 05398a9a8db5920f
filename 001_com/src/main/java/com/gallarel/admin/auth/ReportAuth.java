/*
 * Routes report-permission reads, checks and registrations to the inherited DAO. Flag overloads
 * decrypt their first argument via m_Crypt, and plain overloads open and close a default
 * connection from m_Generator. authCheck is a three-step chain: the flag form decrypts, the
 * two-argument form supplies the type R0, and the three-argument form calls the database. Most
 * failures are stored in ErrorMessage, logged and rethrown with only their message.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.ReportAuthDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ReportAuth  extends ReportAuthDAO
{
	public Vector<Hashtable<String, String>> getAuthReportList(boolean encrypt, String gubun) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			// The decrypted gubun becomes the userid argument of the plain overload, because
			// arguments map by position and not by name.
			return getAuthReportList(gubun);
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.getReportAuthList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthReportList(String userid) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthReportList(dbcon, userid);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.getReportAuthList Error " + ErrorMessage);
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			try
			{
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) {
			}
		}
	}

	public Vector<Hashtable<String, String>> getAuthReportinFolder(boolean encrypt, String gubun, String SystemCode) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			// By position, gubun goes in as userid and SystemCode as reportcode; only gubun is
			// decrypted.
			return getAuthReportinFolder(gubun, SystemCode);
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.getAuthReportinFolder Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthReportinFolder(String userid, String reportcode) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthReportinFolder(dbcon, userid, reportcode);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.getReportAuthDetail Error " + ErrorMessage);
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			try
			{
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) {
			}
		}
	}

	public int authCheck(boolean encrypt, String userId, String reportCode) throws Exception
	{
		try 
		{
			if(encrypt)
				userId = m_Crypt.getDecrypt(userId);
			
			return authCheck(userId, reportCode);
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.authCheck Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public int authCheck(String userId, String reportCode) throws Exception
	{
		try
		{
			// For example, authCheck(u, r) becomes authCheck(u, r, "R0"). A failure below has its
			// stack logged here and its message copied into ErrorMessage, because the
			// three-argument form does neither.
			return authCheck(userId, reportCode, "R0");
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
	}

	public int authCheck(String userId, String reportCode, String type) throws Exception
	{
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			return authCheck(dbcon, userId, reportCode, type);
		} 
		catch (Exception error) 
		{
			// Rethrows the original exception unchanged, with no logging and no ErrorMessage
			// update at this level.
			throw error;
		}
		finally
		{
			try
			{
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) {
			}
		}
	}

	/**
	 * Arguments map by position: gubun to userid, SystemCode to reportcode and men_code to
	 * folderList. Only gubun is decrypted, and alist passes straight through.
	 */
	public int setReportAuthReg(boolean encrypt, String gubun, String SystemCode, String men_code, String alist) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return setReportAuthReg(gubun, SystemCode, men_code, alist);
		} 
		catch (Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.setReportAuthReg Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} 
	}

	public int setReportAuthReg(String userid, String reportcode, String folderList, String alist) throws Exception
	{
		Connection dbcon = null;
		
		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			return setReportAuthReg(dbcon, userid, reportcode, folderList, alist);
		}
		catch (Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error("ReportAuth.setReportAuthReg Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} 
		finally
		{
			// Ignoring close errors keeps the DAO's int result, or its exception, as the outcome
			// the caller receives.
			try
			{
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) {
			}
		}
	}
}
