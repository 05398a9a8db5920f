/*
 * Carries one set of database and server connection settings per instance: codes, port, SID, user
 * IDs, password, URL, IP address and class name, each read and written through a get/set pair.
 * Three static fields (a thread flag and two timing values) are also kept. Any instance's setter
 * writes the timing values, and all instances share them.
 */
package com.gallarel.common;

public class XSession {	
		
	/**
	 * These fields are package-private and start as 0 or null, so a getter returns 0 or null until
	 * its setter has run.
	 */
	int PRODUCT_NO = 0;
	int DBMS_PORT = 0;
	
	String DBMS_CODE = null;
	String SERVER_CODE = null;
	String DBMS_SID = null;
	String DBMS_UID = null;
	String DBMS_OID = null;
	String DBMS_PWD = null;
	String DBMS_URL = null;
	String SERVER_IPADDR = null;
	String CLASS_NAME = null;	
	
	/**
	 * Because these are static, setRepeatTime or setDelayTime on one session changes the value
	 * every session reads.
	 */
	public static boolean SESSION_THREAD = false;
    public static long REPEAT_SECOND = 0;
    public static long DELAY_SECOND = 0;
   
    
    public long getRepeatTime() { return REPEAT_SECOND; }
    public void setRepeatTime(long value) {
    	if( REPEAT_SECOND != value ) REPEAT_SECOND = value;
    }
    
    public String getDbmsCode(){ return DBMS_CODE; } 
    public void setDbmsCode( String value )	{
    	// The string setters assign when the field is null or differs. A null argument on a set
    	// field gives equals(null) false, so the field is cleared to null. Unlike XMail, these
    	// values can be reset.
    	if( DBMS_CODE==null || DBMS_CODE.equals( value )==false ) DBMS_CODE = value;
	}
    
   
    public int getProductNo(){ return PRODUCT_NO; } 
    public void setProductNo( int value )	{
    	if( PRODUCT_NO != value ) PRODUCT_NO = value;
	}  
    
    public String getServerCode(){ return SERVER_CODE; } 
    public void setServerCode( String value )	{
    	if( SERVER_CODE==null || SERVER_CODE.equals( value )==false ) SERVER_CODE = value;
	}   
    
    public int getDbmsPort(){ return DBMS_PORT; } 
    public void setDbmsPort( int value )	{
    	if( DBMS_PORT != value ) DBMS_PORT = value;
	}    
    
    public long getDelayTime() { return DELAY_SECOND; }
    public void setDelayTime(long value) {
    	if( DELAY_SECOND != value ) DELAY_SECOND = value;
    }
    
   
    
    public String getDbmsSID(){ return DBMS_SID; } 
    public void setDbmsSID( String value )	{
    	if( DBMS_SID==null || DBMS_SID.equals( value )==false ) DBMS_SID = value;
	}   
    
    public String getDbmsUID(){ return DBMS_UID; } 
    public void setDbmsUID( String value )	{
    	if( DBMS_UID==null || DBMS_UID.equals( value )==false ) DBMS_UID = value;
	}   
    
    public String getDbmsOID(){ return DBMS_OID; } 
    public void setDbmsOID( String value )	{
    	if( DBMS_OID==null || DBMS_OID.equals( value )==false ) DBMS_OID = value;
	}  

    
    public String getDbmsPWD(){ return DBMS_PWD; } 
    public void setDbmsPWD( String value )	{
    	if( DBMS_PWD==null || DBMS_PWD.equals( value )==false ) DBMS_PWD = value;
	}  
    
    public String getDbmsURL(){ return DBMS_URL; } 
    public void setDbmsURL( String value )	{
    	if( DBMS_URL==null || DBMS_URL.equals( value )==false ) DBMS_URL = value;
	} 
    
    /**
     * This getter and setter pair reads and writes SERVER_IPADDR. No field is named SIP.
     */
    public String getDbmsSIP(){ return SERVER_IPADDR; } 
    public void setDbmsSIP( String value )	{
    	if( SERVER_IPADDR==null || SERVER_IPADDR.equals( value )==false ) SERVER_IPADDR = value;
	}  
    
    public void setClassName(String value) {
	    if( CLASS_NAME==null || CLASS_NAME.equals( value )==false ) CLASS_NAME = value;
	}
	
	public String getClassName(){ return CLASS_NAME; }  

	
}
