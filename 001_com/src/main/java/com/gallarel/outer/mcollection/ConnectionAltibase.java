/*
 * Creates, once when the class loads, a Commons DBCP pool of up to 20 connections registered under
 * a fixed name, and lends connections from it through DriverManager. The pool objects and the
 * error text are static, so all instances share them. The constructor borrows a connection, prints
 * the first column of every MTX_OPTION row and then closes it, which hands it back to the pool.
 */
package com.gallarel.outer.mcollection;

import com.gallarel.common.CLoger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

public class ConnectionAltibase {
  
  static PoolableConnectionFactory poolablefactory = null;
  static GenericObjectPool         objectpool      = null;
  static ConnectionFactory         connectionfactory = null;
  static PoolingDriver             poolingdriver = null;
  
  
  /**
   * Set only if pool setup throws; getConnection clears it before each borrow, so it reports a
   * setup failure only until the first call.
   */
  static String  ErrorMessage = null;
  
  CLoger cloger = new CLoger ();
  
  
  //Connection Pool 생성........
  static { 
    
    try {
      
      Class.forName ("Altibase.jdbc.driver.AltibaseDriver");
      
      
      poolingdriver = new PoolingDriver ();
      // No factory yet: the PoolableConnectionFactory built below installs itself as this pool's
      // factory, which is why that object is built though never read again.
      objectpool = new GenericObjectPool (null);
      
      objectpool.setMaxActive (20);
      objectpool.setMinIdle (5);
      // A negative wait means a borrow blocks without limit while all 20 connections are out.
      objectpool.setMaxWait (-1);
      
      connectionfactory = new DriverManagerConnectionFactory 
                                             ("jdbc:sqlserver://192.168.0.35:1433;databaseName=MATRIX", "MATRIX", "DB_PASSWORD");
      
      // The nulls leave out a statement pool and a validation query; connections default to
      // read-write with auto-commit on.
      poolablefactory = new PoolableConnectionFactory (connectionfactory , objectpool , null, null , false, true);
      
      poolingdriver.registerPool ("DBBCA09C748D2C4DCA9AE5B597F2555A4D", objectpool);
      
    } catch (Exception error) {
      
      ErrorMessage = error.getMessage ();
      error.printStackTrace(System.out);
    }
  }
  
  
  public String getErrorMessage () {
    return ErrorMessage;
  }
  /**
   * Logs pool counts around the borrow; on failure the exception goes to the logger, not to
   * ErrorMessage, and null is returned.
   */
  public Connection getConnection () {
    
    Connection connect = null;
    
    try {
      
      ErrorMessage = null;
      
      cloger.debug("Connection(DBBCA09C748D2C4DCA9AE5B597F2555A4D): Before: NumActive = " + objectpool.getNumActive() + ", NumIdle = " + objectpool.getNumIdle());
      
      connect = DriverManager.getConnection ("jdbc:apache:commons:dbcp:DBBCA09C748D2C4DCA9AE5B597F2555A4D");
      
      cloger.info("Connection(DBBCA09C748D2C4DCA9AE5B597F2555A4D):  After: NumActive = " + objectpool.getNumActive() + ", NumIdle = " + objectpool.getNumIdle());

      
      return connect;
      
    } catch (Exception error) {
      cloger.error (error);
    }
    
    return null;
  }
  
  /*****************************************************************************
   * Constructor............................
   ****************************************************************************/
  public ConnectionAltibase () {
    Connection connect = null;
    Statement stmt = null;
    ResultSet result = null;
    
    String query = null;
    
    query = "SELECT * FROM MTX_OPTION" ;
    
    try {
      
      connect = getConnection ();
      stmt = connect.createStatement ();
      
      result = stmt.executeQuery (query);
      
      while (result.next ()) 
        System.out.println ("Value = " + result.getString (1));
      
      
    } catch (Exception error) {
      error.printStackTrace(System.out);
      
    } finally {
      try {
        
        if (!connect.isClosed()) 
          connect.close ();
        
        if (result != null)
          result.close ();
        
        if (stmt != null) 
          stmt.close ();
        
      } catch (Exception ignore) {}
    }
  }
  
  
  public static void main (String args[]) {
    
  }
}
