/*
 * Runs the web-configuration work for one servlet request and exposes configured settings as a
 * string map. setOption and execute each take the default connection from m_Generator, switch it
 * to manual commit, pass it to the inherited setOption or setConfig, then commit and close it. On
 * failure they log, store a user-facing ErrorMessage and return false, so callers read
 * getErrorMessage after a false result. setOption also rebuilds m_Matrix, but only after the
 * database work succeeds. getOption reads only static XMatrix fields and touches no connection.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.ConfigDAO;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 설정 정보를 반환합니다.
 *
 */
public class Config extends ConfigDAO {

	public Config(HttpServletRequest _request, HttpServletResponse _response) throws Exception
    {
        // All fields used below, such as m_Generator, m_Message, cloger and ErrorMessage, come
        // from ConfigDAO.
        super(_request,_response);

    }

    /**
     * 에러 메시지를 얻는다.
     * @return          에러 메시지 String
     */
    public String getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * 웹 설정 공통을 수행합니다.
     * @return          boolean true, false
     */
    public boolean setOption()
    {
    	Connection connect = null;
    	try
    	{
    		connect = (Connection)m_Generator.getConnectionDefault();
    		
    		// Manual commit lets the inherited setOption's statements be committed or rolled back
    		// as one unit.
    		if( connect.getAutoCommit() ) connect.setAutoCommit(false);
    		
    		setOption(connect);

    		if( connect != null )
    		{
    			// The commit is skipped if the inherited call turned auto-commit back on, since
    			// commit is not needed in that mode.
    			if( !connect.getAutoCommit() )	connect.commit();
    	    	try{ connect.close(); }catch(Exception e){}
    		}
    	    
    		// Built only after a clean commit, so a failed load leaves the previous m_Matrix in
    		// place.
    		m_Matrix = new com.gallarel.env.Matrix(m_XMatrix, XMatrix.PATH_CONTEXTPATH);
        }
        catch( SQLException sqlerror )
        {
    		if( connect != null )
    		{
    			try
    			{
    			// Rollback failures are swallowed so the original SQL error is the one reported
    			// and logged.
    			if( !connect.getAutoCommit() )	connect.rollback();
    			} catch(Exception ee) { }
    		}
            // An existing message is kept, so an error text set during the inherited setOption
            // wins. With DEBUG 3 the raw SQL message is shown; with DEBUG 2 or less the text for
            // code ERR04010 is shown instead.
            if( Util.isEmpty(ErrorMessage) )	ErrorMessage = XMatrix.DEBUG > 2 ? sqlerror.getMessage() : m_Message.getMessage("ERR04010");

            cloger.error("Config setOption  SQL Error : " + sqlerror.getMessage());
            cloger.error(sqlerror);
            return false;
        }
        catch( Exception error )
        {
            // Non-SQL failures get no rollback here and use the general code ERR02027, again only
            // if no message is already set.
            if( Util.isEmpty(ErrorMessage) )	ErrorMessage = XMatrix.DEBUG > 2 ? error.getMessage() : m_Message.getMessage("ERR02027");
            cloger.error("Config setOption  Error : " + error.getMessage());
            cloger.error(error);
            return false;
        }
    	finally
    	{
    		try
    		{
    			// Runs on every path; an already closed connection is closed again and any error
    			// from that is ignored.
    			if( connect != null )		connect.close();
    			connect = null;
    		}
    		catch(Exception e){}
    	}
        return true;
    }

    /**
     * 설정된 공통정보값을 가져옵니다.
     * @return          Hashable 에 Code, Name 매핑정보를 가져옴
     */
    public Hashtable<String,String> getOption()
    {
        // Each value passes through String.valueOf, so a null setting is stored as the text "null"
        // rather than being left out.
        Hashtable<String,String> hash = new Hashtable<String,String>();
        try
        {
        	cloger.debug("execute : Starting ... ");
        	hash.put("DOWNURL",String.valueOf(XMatrix.PATH_DOWNLOADURL));
        	hash.put("UPURL",String.valueOf(XMatrix.PATH_UPLOADURL));
        	hash.put("REPORTPATH",String.valueOf(XMatrix.PATH_REPORTPATH));
        	hash.put("REPORTMETA",String.valueOf(XMatrix.WEB_REPORTMETA));
        	hash.put("DNSNAME",String.valueOf(XMatrix.WEB_DNSNAME));

        	hash.put("ver",String.valueOf(XMatrix.DBMS_VERSION));
        	hash.put("HEAVYQUERY",String.valueOf(XMatrix.DBMS_HEAVYQUERY));
        	hash.put("dbkind",String.valueOf(XMatrix.DBMS_DBKIND));
        	hash.put("fileencrypt",String.valueOf(XMatrix.WEB_REPORTENCRYPT));
        	hash.put("DOUBLEARCH",String.valueOf(XMatrix.WEB_DOUBLEARCH));
        	hash.put("NAMERULE",String.valueOf(XMatrix.WEB_NAMERULE));
        	hash.put("CATEGORYURL",String.valueOf(XMatrix.WEB_CATEGORYURL));
        	hash.put("AUTHORITYURL",String.valueOf(XMatrix.WEB_AUTHORITYURL));
        	hash.put("CONNECTPRIV",String.valueOf(XMatrix.WEB_CONNECTPRIV));
        	hash.put("SCHEMATYPE",String.valueOf(XMatrix.WEB_SCHEMATYPE));
        	hash.put("FILEEXT",String.valueOf(XMatrix.WEB_FILEEXT));
        	hash.put("WEBIMAGEURL",String.valueOf(XMatrix.WEB_IMAGEURL));
        	hash.put("WEBPAGEURL",String.valueOf(XMatrix.WEB_PAGEURL));
        	hash.put("METACUBEURL",String.valueOf(XMatrix.PATH_METACUBEURL));
        	hash.put("SOLAPURL",String.valueOf(XMatrix.PATH_SOLAPURL));
        	hash.put("SOLAPMANAGER",String.valueOf(XMatrix.PATH_SOLAPMANAGER));
        	hash.put("MOBILEURL",String.valueOf(XMatrix.PATH_MOBILEURL));
        	hash.put("VISUALURL",String.valueOf(XMatrix.PATH_VISUALURL));
        	hash.put("WEBQUERYURL",String.valueOf(XMatrix.PATH_WEBQUERYURL));
        	hash.put("SAFERURL",String.valueOf(XMatrix.PATH_SAFERURL));
        	hash.put("XMLQUERYURL",String.valueOf(XMatrix.PATH_XMLQUERYURL));
        	hash.put("EXPORTURL",String.valueOf(XMatrix.PATH_EXPORTURL));
        	hash.put("CHECK_AUTH",String.valueOf(XMatrix.WEB_CHECKAUTH));
        	hash.put("AUTHGROUP",String.valueOf(XMatrix.WEB_AUTHGROUP));
        	hash.put("PROTOCOL",String.valueOf(XMatrix.WEB_PROTOCOL));

        	hash.put("OLAP_DAEMON",String.valueOf(XMatrix.PATH_OLAPURL));

        	hash.put("IBIGURL",String.valueOf(XMatrix.PATH_IBIGURL));
    		return hash;
        }
        catch( Exception error )
        {
            // On any failure the map is cleared, so callers get either every key or an empty map,
            // never a partial one.
            if( Util.isEmpty(ErrorMessage) )	ErrorMessage = XMatrix.DEBUG > 2 ? error.getMessage() : m_Message.getMessage("ERR02027");
            cloger.error("Config Hashtable  Error : " + error.getMessage());
            cloger.error(error);
            hash.clear();
            return hash;
        }
    }


    /**
     * 웹 설정 공통 실행을 수행합니다. 
     * @return          boolean true, false 
     */ 
    public boolean execute ()
    {
    	Connection connect = null;
        try
        {
        	cloger.debug("execute : Starting ... ");

    		connect = (Connection)m_Generator.getConnectionDefault();
    		if( connect == null )
    		{
    			// Creates the pool from the m_* connection settings; the last argument is "1" when
    			// XMatrix.DBMS_JDBCPOOLUSE is set and "0" otherwise. A false result from create
    			// ends execute with false before any configuration work.
    			if( !m_Generator.create(m_DBKind,m_DriverType,m_Min,m_Max,m_Url,m_Uid,m_Pwd,m_Classname, ( XMatrix.DBMS_JDBCPOOLUSE ) ? "1" : "0") )	return false;
    		}

    		if( connect.getAutoCommit() ) connect.setAutoCommit(false);

    		// Same commit pattern as setOption, but with the inherited setConfig as the unit of
    		// work.
    		setConfig(connect);

    		if( connect != null )
    		{
    			if( !connect.getAutoCommit() )	connect.commit();
    	    	try{ connect.close(); }catch(Exception e){}
    		}

            //CONNECTION 객체 죽임
    		if( connect != null)	connect.close();
        }
        catch( Exception error )
        {
    		if( connect != null )
    		{
    			try
    			{
    			if( !connect.getAutoCommit() )	connect.rollback();
    			} catch( Exception ee ){}
    		}
            // Unlike setOption, this always overwrites ErrorMessage, and every exception type goes
            // through the rollback attempt.
            if( XMatrix.DEBUG > 2 )	ErrorMessage = error.getMessage();
            else		ErrorMessage = m_Message.getMessage("ERR02027");
            cloger.error("Config execute Error : " + error.getMessage());
            cloger.error(error);
            return false;
        }
        finally
        {
        	try
        	{
        		if( connect != null )	connect.close();
        		connect = null;
        	}
        	catch(Exception e) {}
        }
        // True is returned only when setConfig and the commit both finished without an exception.
        return true;
    }     
	

}
