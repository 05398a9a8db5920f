/*
 * Sets up, on first class load, a static Commons DBCP pool registered as GeneratorDB2 with at most
 * 20 active connections and a minimum idle setting of 5, and lends connections from it through
 * DriverManager; all instances share it.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

public class GeneratorDB2 {
  
  static PoolableConnectionFactory poolablefactory = null;
  static GenericObjectPool objectpool = null;
  
  static ConnectionFactory connectionfactory = null;

  static PoolingDriver poolingdriver = null;
  
  static String  ErrorMessage = null;
  
  //Connection Pool 생성........
  static { 
    
    try {
      
      Class.forName ("com.ibm.db2.jcc.DB2Driver");
      
      poolingdriver = new PoolingDriver ();
      // Built without a factory; the PoolableConnectionFactory created below sets itself on this
      // pool, and the negative max wait lets borrowers block without limit once all 20 connections
      // are out.
      objectpool = new GenericObjectPool (null);
      
      objectpool.setMaxActive (20);
      objectpool.setMinIdle (5);
      objectpool.setMaxWait (-1);
      
      connectionfactory = new DriverManagerConnectionFactory 
                                             ("jdbc:db2://192.168.0.29:50000/SAMPLE", "matrixadm", "DB_PASSWORD");
      
      poolablefactory = new PoolableConnectionFactory (connectionfactory , objectpool , null, null , false, true);
      
      poolingdriver.registerPool ("GeneratorDB2", objectpool);
      
      
    } catch (Exception error) {
      
      ErrorMessage = error.getMessage ();
      error.printStackTrace(System.out);
    }
  }
  
  
  public String getErrorMessage () {
    return ErrorMessage;
  }
  /**
   * Resets ErrorMessage, then asks DriverManager for the pool by its registered name; any failure
   * is printed and null comes back.
   */
  public Connection getConnection () {
    
    Connection connect = null;
    
    try {
      
      ErrorMessage = null;
      
      connect = DriverManager.getConnection ("jdbc:apache:commons:dbcp:GeneratorDB2");
      
      return connect;
      
    } catch (Exception error) {
      error.printStackTrace(System.out);
    }
    
    return null;
  }
}
