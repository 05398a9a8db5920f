/*
 * Writes one audit row into MTX_LOG from values set beforehand through the setters. Callers fill
 * in module, log type, user, address, start time and three attributes, then call executeLog. That
 * call either borrows the caller's connection or opens and closes a default one. The insert stamps
 * the current time as LOG_ENDTIME.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class LogerDAO
{
	static CLoger cloger = new CLoger();
	Generator m_JCO = new Generator();
	
	String	m_LOGCODE = null;
	String 	m_MODULE = null;
	String	m_LOGTYPE = null;
	String 	m_UID = null;
	String 	m_IPADDR = null;
	/**
	 * Milliseconds since the epoch, written as LOG_TIME; if left at 0 it becomes the epoch itself.
	 */
	long	m_LogTime = 0;
	String	m_CID = null;
	String  m_Attr1 = null;
	String  m_Attr2 = null;
	String  m_Attr3 = null;
	
	public void setCID(String cid)
	{
		m_CID = cid;
	}
	
	public void setModule(String name)
	{
		m_MODULE = name;
	}
	
	public void setLogTime(long logtime)
	{
		m_LogTime = logtime;
	}
	
	public void setUID(String uid)
	{
		m_UID = uid;
	}
	
	public void setIPAddr(String addr)
	{
		m_IPADDR = addr;
	}
	
	public void setLogType(String type)
	{
		m_LOGTYPE = type;
	}
	
	public void setAttr1(String attr1)
	{
		m_Attr1 = attr1;
	}
	
	public void setAttr2(String attr2)
	{
		m_Attr2 = attr2;
	}
	
	public void setAttr3(String attr3)
	{
		m_Attr3 = attr3;
	}

	/**
	 * When no is true, the given connection is used and left open; when false, that connection is
	 * ignored and a default one is opened and closed here.
	 */
	public void executeLog(boolean no, Connection connection)
	{
		Connection connect = null;

		try
		{
			if (!no)
			{
				connect = m_JCO.getConnectionDefault();
				executeLog(connect);		
			}
			else
			{
				executeLog(connection);
			}
		}
		catch(Exception e)
		{
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (connect != null) connect.close();
				connect = null;
			}
			catch(Exception ee) {}
		}
	}
	
	private void executeLog(Connection connection)
	{
		PreparedStatement stmt = null;
		String sql = null;
		StringReader sr = null;
		long time = System.currentTimeMillis();
		
		Timestamp times = new Timestamp(time);
		Timestamp stime = new Timestamp(m_LogTime);
		
		try
		{
			sql  =  "INSERT\tINTO MTX_LOG "
				+ "\t\t(MODULE_NAME "
				+ "\t\t, LOGTYPE_CODE "
				+ "\t\t, USER_CODE "
				+ "\t\t, USER_IPADDR "
				+ "\t\t, LOG_TIME "
				+ "\t\t, LOG_ENDTIME "
				+ "\t\t, LOG_ATTRIBUTE1 "
				+ "\t\t, LOG_ATTRIBUTE2 "
				+ "\t\t, LOG_ATTRIBUTE3)"
				+ " VALUES\t( ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
				
			cloger.core("SQL = "+sql);
			stmt = connection.prepareStatement(sql);
		
			stmt.setString(1, m_MODULE);
			stmt.setString(2, m_LOGTYPE);
			stmt.setString(3, m_UID);
			stmt.setString(4, m_IPADDR);
			stmt.setTimestamp(5, stime);
			stmt.setTimestamp(6, times);
			stmt.setString(7, m_Attr1);
			stmt.setString(8, m_Attr2);
			
		
			// m_Attr3 must be set before the call: null throws here, is logged, and no row is
			// written, while an empty value stores "OK" instead.
			if(m_Attr3.length() > 0)
			{
				// With XMatrix.LONG_OBJECT_TYPE the text is bound as a character stream, first
				// passed through Util.getCutString with 32000 when XMatrix.DBMS_CLOBCUT is set;
				// otherwise it is bound as a plain string.
				if (XMatrix.LONG_OBJECT_TYPE)
				{
					if (XMatrix.DBMS_CLOBCUT)
						m_Attr3 = Util.getCutString(m_Attr3, 32000);
					sr = new StringReader(m_Attr3);
					stmt.setCharacterStream(9, sr, m_Attr3.length());
				}
				else
					stmt.setString(9, m_Attr3);
		
			}
			else
			{
				stmt.setString(9,"OK");
			}
			
			stmt.executeUpdate();
			stmt.close();
		}
		catch(Exception e)
		{
			// Insert failures stop here, so the public executeLog never sees them and the caller
			// gets no error.
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (sr != null) sr.close();	
			}
			catch(Exception e) {}
			
			try
			{
				if (stmt != null) stmt.close();
				stmt = null;
			}
			catch (Exception ee) {}
		}
	}


}
