/*
 * Wraps the inherited auth-group DAO calls in two layers of overloads. Each overload taking a
 * boolean flag decrypts gubun through the inherited m_Crypt when the flag is true, then calls the
 * matching plain overload. That overload takes a default connection from m_Generator, passes it to
 * the DAO method of the same name and closes it in finally. A failure is stored in ErrorMessage,
 * logged, and rethrown as a new Exception holding only the message, so an error in the inner layer
 * is logged once per layer.
 */
package com.gallarel.admin.auth;

import com.gallarel.admin.auth.dao.AuthGroupDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class AuthGroup  extends AuthGroupDAO
{
	public Vector<Hashtable<String, String>> getAuthGroupList(boolean encrypt, String gubun) throws Exception
	{
		try
		{
			// Only gubun is ever decrypted in this class; every other argument passes through
			// exactly as received.
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return getAuthGroupList(gubun);
		} 
		catch (Exception e) 
		{
			// The failure text stays in the inherited ErrorMessage field of this object; the new
			// Exception carries that text but not the original exception type or its stack.
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthGroupList(String gubun) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;
		try
		{
			// Each call takes its own connection and closes it before returning, so no connection
			// is held between calls.
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthGroupList(dbcon, gubun);
			
			return result;
		} 
		catch (Exception e) 
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupList Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
		finally
		{
			// Close errors are ignored so they cannot replace the value being returned or the
			// exception already on its way out.
			try
			{
				if (dbcon != null)
					dbcon.close();
				dbcon = null;
			}
			catch (Exception ignored) 
			{
			
			}
		}
	}

	public int getAuthGroupCnt(boolean encrypt, String gubun) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return getAuthGroupCnt(gubun);
		}
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupCnt Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public int getAuthGroupCnt(String gubun) throws Exception
	{
		int result = 0;
		Connection dbcon = null;
		
		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthGroupCnt(dbcon, gubun);
			
			return result;
		}
		catch (Exception e) 
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupCnt Error " + ErrorMessage);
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
			catch (Exception ignored) 
			{
			
			}
		}
	}

	public Vector<Hashtable<String, String>> getAuthGroupDetail(boolean encrypt, String gubun, String SystemCode) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return getAuthGroupDetail(gubun, SystemCode);
		} 
		catch (Exception e) 
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupDetail Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public Vector<Hashtable<String, String>> getAuthGroupDetail(String gubun, String SystemCode) throws Exception
	{
		Vector<Hashtable<String, String>> result = null;
		Connection dbcon = null;

		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			result = getAuthGroupDetail(dbcon, gubun, SystemCode);
			
			return result;
		} 
		catch (Exception e) 
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.getAuthGroupDetail Error " + ErrorMessage);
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
			catch (Exception ignored) 
			{
			
			}
		}
	}

	/**
	 * The int produced by the DAO is returned unchanged; nothing in this class checks or
	 * interprets it.
	 */
	public int setAuthGroupReg(boolean encrypt, String gubun, String SystemCode, String men_code, String alist) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return setAuthGroupReg(gubun, SystemCode, men_code, alist);
		} 
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.setAuthGroupReg Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} 
	}

	public int setAuthGroupReg(String gubun, String SystemCode, String men_code, String alist) throws Exception
	{
		Connection dbcon = null;
		
		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			return setAuthGroupReg(dbcon, gubun, SystemCode, men_code, alist);
		}
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.setAuthGroupReg Error " + ErrorMessage);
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
			catch (Exception ignored) 
			{
			
			}
		}
	}

	/**
	 * Deletes, then rereads the list. Both steps receive the original, still-encrypted gubun and
	 * decrypt it themselves, so with encrypt true the same value is decrypted twice. Each step
	 * opens and closes its own connection, so the list is read after the delete's connection is
	 * already closed. The int returned by the delete is discarded.
	 */
	public Vector<Hashtable<String, String>> setAuthGroupDel(boolean encrypt, String gubun, String gcode) throws Exception
	{
		try
		{
			deleteAuthGroup(encrypt, gubun, gcode);
			
			return getAuthGroupList(encrypt, gubun);
		} 
		catch (Exception e) 
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.setAuthGroupDel Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}
	}

	public int deleteAuthGroup(boolean encrypt, String gubun, String gcode) throws Exception
	{
		try
		{
			if(encrypt)
				gubun = m_Crypt.getDecrypt(gubun);
			
			return deleteAuthGroup(gubun, gcode);
		}
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.deleteAuthGroup Error " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} 
	}

	/**
	 * gcode goes to the DAO untouched, and a failure here is logged again by the flag overload if
	 * that is the caller.
	 */
	public int deleteAuthGroup(String gubun, String gcode) throws Exception
	{
		Connection dbcon = null;
		
		try
		{
			dbcon = m_Generator.getConnectionDefault();
			
			return deleteAuthGroup(dbcon, gubun, gcode);
		}
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error("AuthGroup.deleteAuthGroup Error " + ErrorMessage);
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
			catch (Exception ignored) 
			{
			
			}
		}
	}
}
