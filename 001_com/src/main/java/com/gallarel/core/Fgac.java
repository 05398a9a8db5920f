/*
 * Front end over FgacDAO: execute dispatches on m_Flag to one DAO delete or update routine, and
 * each lookup method opens a connection, delegates to the DAO overload of the same name, and
 * closes the connection in finally. Exceptions never propagate; they are logged and stored in
 * ErrorMessage for getErrorMessage, and the method returns false, an empty Vector, an empty string
 * or null instead. Table and column lookups resolve an owner with getOID and connect to the named
 * database, while the other lookups use the default connection.
 */
package com.gallarel.core;

import com.gallarel.core.dao.FgacDAO;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Fgac extends FgacDAO
{
	public Fgac()
	{
		
	}

	public Fgac(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		super(req, res);
	}
	
	public String getErrorMessage()
	{
		return this.ErrorMessage;
	}
	
	/**
	 * m_Flag values 2, 3 and 4 select executeDeleteObject, executeDeleteAll and executeDelete; any
	 * other value falls through to executeUpdate. A thrown exception yields false with
	 * ErrorMessage set.
	 */
	public boolean execute()
	{
		try {
			if (this.m_Flag == 2)
				return this.executeDeleteObject();
			else if (this.m_Flag == 3)
				return this.executeDeleteAll();
			else if (this.m_Flag == 4)
				return this.executeDelete();
			else
				return this.executeUpdate();
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		return false;
	}
	
	/**
	 * An empty Vector is returned both on failure and when there are no groups; only
	 * getErrorMessage tells the two apart.
	 */
	public Vector<String> getGroupList()
	{
		Connection connect = null;

		try {
			connect = this.m_Generator.getConnectionDefault();
			return this.getGroupList(connect);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null; } catch (Exception ex) {}
		}
		
		return new Vector<String>();
	}
	
	public Vector<String> getDatabaseList()
	{
		Connection connect = null;

		try {
			connect = this.m_Generator.getConnectionDefault();
			return this.getDatabaseList(connect);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return new Vector<String>();
	}
	
	/**
	 * The owner is resolved before the connection is opened, so a getOID failure returns an empty
	 * list without connecting; intext is passed unchanged to the DAO filter.
	 */
	public Vector<String> getTableListInDatabase(String dbname, String intext)
	{
		Connection connect = null;
		String owner = null;
		
		try {
			this.cloger.debug("DB Name = " + dbname);
	        owner = this.getOID(dbname);
			this.cloger.debug("DB Name = " + dbname + ", OID = " + owner);
			connect = this.m_Generator.getConnection(dbname);
			
			return this.getTableListInDatabase(connect, owner, intext);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return new Vector<String>();
	}
	
	/**
	 * Uses the same owner lookup as the table list and connects to dbname itself, not the default
	 * database.
	 */
	public Vector<String> getColumnListInTable(String dbname, String tablename)
	{
		Connection connect = null;
		String owner = null;
		
		try {
			owner = this.getOID(dbname);
			this.cloger.debug("DB Name = " + dbname + ", owner = " + owner + ", tablename = " + tablename);
			connect = this.m_Generator.getConnection(dbname);
			
			return this.getColumnListInTable(connect, owner, tablename);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();			
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return new Vector<String>();
	}
	
	/**
	 * Unlike the list lookups, failure returns null, so callers must null-check. It reads from the
	 * default connection and passes dbname only as data.
	 */
	public String getColumnListInserted(String dbname, String tablename)
	{
		Connection connect = null;

		try {
			this.cloger.debug("DB Name = " + dbname + ", tablename = " + tablename);
			connect = this.m_Generator.getConnectionDefault();
			return this.getColumnListInserted(connect, dbname, tablename);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return null;
	}
	
	/**
	 * Failure returns an empty string, which callers cannot tell apart from empty data without
	 * checking getErrorMessage.
	 */
	public String getInitData()
	{
		Connection connect = null;

		try {
			connect = this.m_Generator.getConnectionDefault();
			return this.getInitData(connect);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return "";
	}
	
	public String getSavedData()
	{
		Connection connect = null;

		try {
			connect = this.m_Generator.getConnectionDefault();
			return this.getSavedData(connect);
		}
		catch (Exception ex){
			this.ErrorMessage = ex.getMessage();
			this.cloger.error(ex);
		}
		finally {
			try { if (connect != null) connect.close(); connect = null;} catch (Exception ex) {}
		}
		
		return "";
	}
}
