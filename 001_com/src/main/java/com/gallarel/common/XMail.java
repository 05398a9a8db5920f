/*
 * Keeps the mail delivery settings (server host, sender, login credentials and three on/off flags)
 * in public static fields. Every XMail instance and any code reading these fields therefore shares
 * one copy, and a setter called on any instance changes it for all.
 */
package com.gallarel.common;

public class XMail {
    
    public static String SMTP_HOST		= "mail.company.example";
    public static String SMTP_FROM		= "sender@company.example";
    public static String SMTP_AUTH_USERID = "mailuser";
    public static String SMTP_AUTH_USERPWD = "PASSWORD_PLACEHOLDER";
    public static boolean SMTP_AUTH 		= false;
    public static boolean SMTP_WEBMETHOD = false;
    public static boolean SMTP_ATTACHFILE = true;
    
    public void setSmtpHost(String value) {
    	// A null or empty value is ignored and the old host stays, so a string setting can never
    	// be cleared through these setters. The equals test only skips reassigning an identical
    	// value.
    	if( value != null && value.length() > 0 && SMTP_HOST.equals(value) == false ) SMTP_HOST = value;
    }
    
    public void setSmtpFrom(String value) {
    	if( value != null && value.length() > 0 && SMTP_FROM.equals(value) == false ) SMTP_FROM = value;
    }
    
    public void setSmtpAuthUserID(String value) {
    	if( value != null && value.length() > 0 && SMTP_AUTH_USERID.equals(value) == false ) SMTP_AUTH_USERID = value;
    }
    
    public void setSmtpAuthUserPWD(String value) {
    	if( value != null && value.length() > 0 && SMTP_AUTH_USERPWD.equals(value) == false ) SMTP_AUTH_USERPWD = value;
    }
    
    public void setSmtpAuth(boolean value) {
    	// Boolean flags have no guard, so both true and false are always accepted.
    	if( SMTP_AUTH != value ) SMTP_AUTH = value;
    }
    
    public void setSmtpAttachFile(boolean value) {
    	if( SMTP_ATTACHFILE != value ) SMTP_ATTACHFILE = value;
    }
    
    public void setSmtpWebMethod(boolean value) {
    	if( SMTP_WEBMETHOD != value ) SMTP_WEBMETHOD = value;
    }
}
