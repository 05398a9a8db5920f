/*
 * Inserts one fixed row into TEST6 through a connection borrowed from ConnectionSQLServer; because
 * that class's constructor queries MTX_OPTION, building a MainSQL runs that query first.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.Statement;

public class MainSQL {
  
  ConnectionSQLServer coresqlserver = new ConnectionSQLServer (); 


  public void tables () {
    
    Connection connect = null;
    Statement stmt = null;
      
    String query = null;
    
   // The N prefix makes each literal a national-character string, so the non-ASCII text is sent as
   // Unicode.
   query = " INSERT INTO TEST6 " +
           " (aaa , bbb)" +
           " values" + 
           " (N'温家宝总理在新疆考察雪灾纪实：雪落天山情更暖 ' ,N'温家宝总理在新疆考察雪灾纪实：雪落天山情更暖 ') ";
    
    try {
       
      connect = coresqlserver.getConnection ();
      stmt = connect.createStatement ();
      
      stmt.executeUpdate (query);
      
    } catch (Exception error) {
    
      error.printStackTrace(System.out);
      
    } finally {
      try {
        
        if (!connect.isClosed()) 
          connect.close ();
        
        if (stmt != null) 
          stmt.close ();
       
      } catch (Exception ignore) {} 
    }
    
  }
 

  public static void main(String args[]) {
     
    MainSQL mn = new MainSQL ();
    mn.tables ();
   
  }
  
}
