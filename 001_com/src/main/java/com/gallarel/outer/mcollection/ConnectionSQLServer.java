/*
 * Creates, once when the class loads, a static Commons DBCP pool of up to 20 connections,
 * registers it under a fixed name, and lends connections from it through DriverManager; all
 * instances share the pool and the error text. Constructing an instance borrows a connection,
 * prints the first column of each MTX_OPTION row and closes the connection, returning it to the
 * pool; main does just that, and MainSQL triggers it too by creating one.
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

public class ConnectionSQLServer {
  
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
      
      Class.forName ("com.microsoft.sqlserver.jdbc.SQLServerDriver");
      
      
      poolingdriver = new PoolingDriver ();
      // No factory yet: the PoolableConnectionFactory built below installs itself as this pool's
      // factory, so it is needed even though nothing reads it afterwards.
      objectpool = new GenericObjectPool (null);
      
      objectpool.setMaxActive (20);
      objectpool.setMinIdle (5);
      // A negative wait means a borrow blocks without limit while all 20 connections are out.
      objectpool.setMaxWait (-1);
      
      connectionfactory = new DriverManagerConnectionFactory 
                                             ("jdbc:sqlserver://192.168.0.29:1433;databaseName=matrixrpty", "matrixadm", "DB_PASSWORD");
      
      // No statement pool or validation query; connections default to read-write with auto-commit
      // on.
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
   * The URL is the DBCP driver prefix plus the registered pool name; pool counts are logged before
   * and after, and on failure the error is logged, ErrorMessage stays null and null is returned.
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
  public ConnectionSQLServer () {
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
    new ConnectionSQLServer ();
  }
}
