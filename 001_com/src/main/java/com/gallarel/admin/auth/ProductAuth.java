/*
 * Passes license-permission lookups to the inherited product DAO. Each lookup opens a default
 * connection from m_Generator and closes it in finally. Flag overloads decrypt the user id via
 * m_Crypt first. Errors set ErrorMessage, are logged and are rethrown with only their message.
 * Here authCheck yields a boolean rather than an int.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.ProductAuthDAO;
import com.gallarel.common.XMatrix;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class ProductAuth  extends ProductAuthDAO
{
	public Vector<Hashtable<String, String>> getAuthLicenseList() throws Exception
	{
		// The version gate sits before the try. When DBMS_VERSION is below 8, the exception
		// escapes before any connection is opened, without logging and without touching
		// ErrorMessage.
		if(XMatrix.DBMS_VERSION < 8)
		{
			throw new Exception("");
		}
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthLicenseList(dbcon);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("LicenseAuth.getLicenseAuthList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			try
			{
				// Close failures are ignored so the list already computed, or the exception in
				// flight, is what the caller sees.
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) {
			}
		}
	}
	
	public Vector<Hashtable<String, String>> getUserAuthLicenseList(boolean encrypt, String userId) throws Exception
	{
		try 
		{
			if(encrypt)
				userId = m_Crypt.getDecrypt(userId);
			
			return getUserAuthLicenseList(userId);
			
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("LicenseAuth.getUserAuthLicenseList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getUserAuthLicenseList(String userId) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getUserAuthLicenseList(dbcon, userId);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("LicenseAuth.getUserAuthLicenseList Error " + ErrorMessage);
			// The full exception, including its stack, is logged only at this layer; the flag
			// overload logs just the message.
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

	public boolean authCheck(boolean encrypt, String userId, String licenseCode) throws Exception
	{
		try 
		{
			if(encrypt)
				userId = m_Crypt.getDecrypt(userId);
			
			return authCheck(userId, licenseCode);
			
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("LicenseAuth.authCheck Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}
	
	/**
	 * result starts false but is returned only after the DAO call succeeds; any failure throws
	 * instead, so a caller never gets false because of an error.
	 */
	public boolean authCheck(String userId, String licenseCode) throws Exception
	{
		boolean result = false;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = authCheck(dbcon, userId, licenseCode);
			
			return result;
		} 
		catch (Exception error) 
		{
			ErrorMessage = error.getMessage();
			cloger.error("LicenseAuth.authCheck Error " + ErrorMessage);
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
}
