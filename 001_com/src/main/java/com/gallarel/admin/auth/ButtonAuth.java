/*
 * Exposes the inherited button-permission DAO through paired overloads. A flag overload decrypts
 * only the user id via m_Crypt before delegating. A plain overload opens a default connection from
 * m_Generator, calls the DAO method with it and closes it in finally. Failures set the inherited
 * ErrorMessage, are logged and are rethrown as a new Exception with only the message.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.ButtonAuthDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ButtonAuth extends ButtonAuthDAO
{
	public Vector<Hashtable<String, String>> getAuthButtonList(boolean encrypt, String userId) throws Exception
	{
		try 
		{
			if(encrypt)
				userId = m_Crypt.getDecrypt(userId);
			
			return getAuthButtonList(userId);
			
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.getButtonAuthList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthButtonList(String userId) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthButtonList(dbcon, userId);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.getButtonAuthList Error " + ErrorMessage);
			// The inner layer logs both the message and the full exception. The outer flag
			// overload then logs the message again before wrapping it once more.
			cloger.error(error);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			// Closing failures are swallowed so they cannot mask the returned list or the
			// exception already thrown.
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

	public Vector<Hashtable<String, String>> getAuthButtoninReport(boolean encrypt, String userid, String reportCode) throws Exception
	{
		try 
		{
			if(encrypt)
				userid = m_Crypt.getDecrypt(userid);
			
			// reportCode is forwarded as given; it is not decrypted even when encrypt is true.
			return getAuthButtoninReport(userid, reportCode);
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.getAuthButtoninReport Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthButtoninReport(String userid, String reportcode) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthButtoninReport(dbcon, userid, reportcode);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.getButtonAuthDetail Error " + ErrorMessage);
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

	/**
	 * prigubun is passed on as the buttonCode argument of the plain overload.
	 */
	public int authCheck(boolean encrypt, String userId, String prigubun) throws Exception
	{
		try 
		{
			if(encrypt)
				userId = m_Crypt.getDecrypt(userId);
			
			return authCheck(userId, prigubun);
			
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.authCheck Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	/**
	 * Returns the DAO's int as is. A DAO exception is thrown on rather than turned into a result
	 * value, so the initial 0 is never returned.
	 */
	public int authCheck(String userId, String buttonCode) throws Exception
	{
		int result = 0;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = authCheck(dbcon, userId, buttonCode);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.authCheck Error " + ErrorMessage);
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

	/**
	 * klist, alist and menu_code are forwarded untouched; only userid is decrypted.
	 */
	public int setButtonAuthReg(boolean encrypt, String userid, String menu_code, String klist, String alist) throws Exception
	{
		try 
		{
			if(encrypt)
				userid = m_Crypt.getDecrypt(userid);
			
			return setButtonAuthReg(userid, menu_code, klist, alist);
			
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.setButtonAuthReg Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public int setButtonAuthReg(String userid, String menu_code, String klist, String alist) throws Exception
	{
		int result = 0;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = setButtonAuthReg(dbcon, userid, menu_code, klist, alist);
			
			return result;
		} 
		catch (Exception error) 
		{
			// Unlike the other plain overloads in this class, this one logs only the message and
			// not the full exception.
			ErrorMessage = error.getMessage();
			cloger.error("ButtonAuth.setButtonAuthReg Error " + ErrorMessage);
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
}
