package com.gallarel.core;

import com.gallarel.core.dao.DatabaseInfoDAO;
import com.gallarel.util.Util;

import java.sql.Connection;

/**
 * 
 * DBMS 정보를 제공합니다.
 * 
 *
 */
public class DatabaseInfo extends DatabaseInfoDAO {

    /** 
     * DBMS Alias Name (DBMS 별칭) 을 얻습니다.
     * @return DBMS Alias Name
     */
    public String getDbmsAliasName()
    {   return  m_DBMS_ALIAS_NAME;   }


    /** 
     * Product Code Name  (제품 코드) 을 얻습니다.
     * @return Product Code
     */
    public int getProductNo()
    {   return  m_PRODUCT_NO;   }
    
    /** 
     * DBMS Driver Name   (JDBC 명) 을 얻습니다.
     * @return Driver Name
     */        
    public int getDriverNo()
    {   return  m_DRIVER_NO;   }

    /** 
     * DBMS Port Name  (포트 번호) 을 얻습니다.
     * @return Port Name
     */        
    public int getDbmsPort()
    {   return  m_DBMS_PORT;   }

    /** 
     * DBMS Code 값 (DBMS 고유코드) 을 얻습니다.
     * @return DBMS Code
     */        
    public String getDbmsCode()
    {   return  m_DBMS_CODE;   }


	/** 
	 * Server Code 값 (Server 고유코드) 을 얻습니다.
	 * @return Server Code
	 */        
	public String getServerCode()
	{   return  m_SERVER_CODE;   }
	   
    /** 
     * DBMS SID 값 (DB명) 을 얻습니다.
     * @return DBMS SID
     */        
    public String getDbmsSID()
    {   return  m_DBMS_SID;   }
    
    /** 
     * DBMS UID 값 (계정 값) 을 얻습니다.
     * @return DBMS UID
     */        
    public String getDbmsUID()
    {   return  m_DBMS_UID;   }
    
    /** 
     * DBMS OID 값 (소유자 값) 을 얻습니다.
     * @return DBMS OID
     */        
    public String getDbmsOID()
    {   return  m_DBMS_OID;   }

    /** 
     * DBMS PWD 값 (계정 패스워드 값) 을 얻습니다.
     * @return DBMS PWD
     */        
    public String getDbmsPWD()
    {   return  m_DBMS_PWD;   }
    
    /** 
     * DBMS Permission 권한 정보 값 (접속 계정 권한 값) 을 얻습니다.
     * @return DBMS Permission
     */        
    public String getDbmsPer()
    {   return  m_DBMS_PER;   }

    /** 
     * DBMS Name 값 (DBMS 명) 을 얻습니다.
     * @return DBMS Name
     */        
    public String getDbmsName()
    {   return  m_DBMS_NAME;   }

    /** 
     * DBMS Class Name 값 (Class 명) 을 얻습니다.
     * @return DBMS Class Name
     */        
    public String getClassName()
    {   return  m_CLASS_NAME;   }

    /** 
     * DBMS Charset Flag 값 얻습니다.
     * @return DBMS Charset Flag
     */  
    public String getCharsetFlag()
    {   return  m_CHARSET_FLAG;   }
    
    /** 
     * DBMS Charset 값을 얻습니다.
     * @return DBMS Charset
     */
    public String getCharset()
    {   return  m_CHARSET;   }

    /** 
     * DBMS Client Charset 값을 얻습니다.
     * @return DBMS Client Charset
     */
    public String getClientCharset()
    {   return  m_CLIENT_CHARSET;   }
    
    /** 
     * DBMS Description 값 (접속 정보 기술) 을 얻습니다.
     * @return DBMS Description
     */        
    public String getDbmsDesc()
    {   return  m_DBMS_DESC;   }
    
    /** 
     * DBMS URL 값 (접속시 URL) 을 얻습니다.
     * @return DBMS URL
     */        
    public String getDbmsURL()
    {   return  m_DBMS_URL;   }

    /** 
     * DBMS Auto Reconnect Flag 값 얻습니다.
     * @return DBMS Auto Reconnect Flag
     */  
    public String getAutoReconnect()
    {   return  m_AUTO_RECONNECT;   }
    
    /** 
     * DBMS Failover 값 (접속 Failover 여부) 을 얻습니다.
     * @return DBMS Failover
     */        
    public String getDbmsFailover()
    {   return  m_DBMS_FAILOVER;   }

    /** 
     * Failover DBMS Tag 값 (페일오버시 확인용 Tag) 을 얻습니다.
     * @return Failover DBMS Tag
     */        
    public String getFailoverFlag()
    {   return  m_FAILOVER_FLAG;   }

    /** 
     * Failover DBcode 값 (페일오버시 변경될 DB추가설정) 을 얻습니다.
     * @return Failover DBcode
     */        
    public String getFailoverDbms()
    {   return  m_CLASSNAME2;   }
	    
    /** 
     * DBMS Permission 권한 정보 값 (접속 계정 권한 값) 을 얻습니다.
     * @return DBMS Permission
     */        
    public String getDbmsPerm()
    {   return  Util.isEmpty(m_ATTRIBUTE1)?"":m_ATTRIBUTE1;   }

    /** 
     * DBMS Version 버전 정보 (DB 버전명 값) 을 얻습니다.
     * @return DBMS Version
     */        
    public String getDbmsVersion()
    {   return  Util.isEmpty(m_ATTRIBUTE2)?"":m_ATTRIBUTE2;   }
    
    /**
     * 에러 메시지를 얻는다.
     * @return          에러 메시지 String
     */
    public String getErrorMessage() {
        return ErrorMessage;
    }

    /**
     * This constructor takes no arguments, unlike Config, which needs the request and response.
     */
    public DatabaseInfo()
    {
    }	
	
    /**
     * DBMS Information 정보를 얻는다.
     * @param dbmsCode      DBMS Code 값
     */
    public boolean getDatabaseInfo (String dbmsCode) 
    {
    	Connection connect = null;
    	try
        {
        	cloger.debug("DBMS Code = " + dbmsCode);

	    	// This overload owns the connection: it opens the default connection here and closes
	    	// it in finally, after the superclass result has been computed.
	    	connect = (Connection)m_Generator.getConnectionDefault();

            return super.getDatabaseInfo(dbmsCode,connect);
        }
        catch( Exception error )
        {
            cloger.error(error);
            // Every method in this class stores the raw exception text regardless of DEBUG and
            // replaces any earlier message.
            ErrorMessage = error.getMessage();
            return false;
        }
	    finally
	    {
	    	try
	    	{
	    		// Exceptions from close() are ignored, so the result already returned by the
	    		// superclass stands.
	    		if( connect != null )	connect.close();
	    		connect = null; 
	    	}
	    	catch(Exception e){}
	    }	        
    }

	
    /**
     * DBMS Information 정보를 얻는다.
     * @param dbmsCode      DBMS Code 값
     */
    @Override
    public boolean getDatabaseInfo (String dbmsCode,Connection connect)
    {
        // The caller supplies the connection and keeps ownership of it. This overload never closes
        // it or changes its auto-commit setting.
        try
        {
        	cloger.debug("DBMS Code = " + dbmsCode);
        	return super.getDatabaseInfo(dbmsCode,connect);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
    }	
	
    /**
     * DBMS 별칭 Information 정보를 얻는다.
     * @param aliasCode      DBMS 별칭 Code 값
     */
    public boolean getDatabaseInfoAlias(String aliasCode)
    {
    	Connection connect2 = null;
        try
        {
        	cloger.debug("DBMS Alias = " + aliasCode);
        	// As in getDatabaseInfo(String), this overload opens the default connection itself and
        	// closes it in finally.
        	connect2 = (Connection)m_Generator.getConnectionDefault();
            return super.getDatabaseInfoAlias(aliasCode,connect2);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
        finally
        {
        	try
        	{
        		if( connect2 != null )	connect2.close();
        		connect2 = null; 
        	}
        	catch(Exception e){}
        }        
    }

    /**
     * DBMS 별칭 Information 정보를 얻는다.
     * @param aliasCode      DBMS 별칭 Code 값
     */
    @Override
    public boolean getDatabaseInfoAlias(String aliasCode,Connection connect)
    {
        // The caller owns connect, and it stays open after this returns.
        try
        {
        	cloger.debug("DBMS Alias = " + aliasCode);
            return super.getDatabaseInfoAlias(aliasCode,connect);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
    }
    
    /**
     * DBMS Information 정보를 Hashtable 형태로 얻는다.
     * @param dbmsCode      DBMS Code 값
     */
    @Override
    public boolean getDatabaseInfoMap(String dbmsCode)
    {
        // No connection is passed here, so the superclass is responsible for obtaining and
        // releasing one.
        try
        {
        	cloger.debug("DBMS Code = " + dbmsCode);
            return super.getDatabaseInfoMap(dbmsCode);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
    }
    
    /**
     * DBMS Information 정보를 Hashtable 형태로 조회해서 얻는다.
     * @param dbmsCode      DBMS Code 값
     * @param key           조회 key 값
     * @param value         key 값 value
     */
    @Override
    public boolean setDatabaseInfoMap(String dbmsCode,String key,String value)
    {
        try
        {
        	// The key and value are written to the debug log as given, so debug logging shows
        	// whatever value the caller passes.
        	cloger.debug("DBMS Code = " + dbmsCode + ",  KEY : " + key + ",  value : " + value);
            return super.setDatabaseInfoMap(dbmsCode,key,value);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
    }    
    
    /**
     * DBMS Information 정보를 Hashtable 형태로 조회해서 얻는다.
     * @param dbmsCode      DBMS Code 값
     */
    public boolean setDatabaseInfoMap(String dbmsCode)
    {
        try
        {
        	cloger.debug("DBMS Code = " + dbmsCode);
            // This overload passes null for both key and value, so the superclass call gets no key
            // and no value to look up.
            return super.setDatabaseInfoMap(dbmsCode,null,null);
        }
        catch( Exception error )
        {
            cloger.error(error);
            ErrorMessage = error.getMessage();
            return false;
        }
    }    
    
    /**
     * Security UID 를 설정합니다.
     * @param siduid      Security UID 값
     */
    public void setSecurityUID (String siduid) 
    {
        // A null argument is ignored and keeps the previous value. An empty string is accepted and
        // replaces the value.
        if( siduid != null )	m_SECURITY_UID = siduid;
    }
    
    /**
     * Security PWD 를 설정합니다.
     * @param sidpwd      Security PWD 값
     */
    public void setSecurityPWD(String sidpwd) 
    {
        // The same rule applies: null keeps the previous password, and any non-null string,
        // including an empty one, replaces it.
        if( sidpwd != null )	m_SECURITY_PWD = sidpwd;
    }
    
    /**
     * Failover Flag 값을 설정합니다.
     * @param flag      Failover Flag 값
     */
    public void setFailoverFlag(String flag) 
    {
        // Unlike the two security setters, this one accepts null and stores it as given.
        m_FAILOVER_FLAG = flag;
    }
    
}
