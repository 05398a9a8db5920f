/*
 * Sets up, once per class load, a static Commons DBCP pool capped at 20 active connections and
 * registered as ConnectionTeradata, and lends connections from it through DriverManager; every
 * instance shares that pool and ErrorMessage.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.impl.GenericObjectPool;

public class ConnectionTeradata {
  
  static PoolableConnectionFactory poolablefactory = null;
  static GenericObjectPool objectpool = null;
  
  static ConnectionFactory connectionfactory = null;

  static PoolingDriver poolingdriver = null;
  
  static String  ErrorMessage = null;
  
  //Connection Pool 생성........
  static { 
    
    try {
      
      Class.forName ("com.teradata.jdbc.TeraDriver");
      
      poolingdriver = new PoolingDriver ();
      // The factory is left null because the PoolableConnectionFactory constructed below attaches
      // itself to this pool; with the negative max wait, borrowers block without limit once 20
      // connections are out.
      objectpool = new GenericObjectPool (null);
      
      objectpool.setMaxActive (20);
      objectpool.setMinIdle (5);
      objectpool.setMaxWait (-1);
      
      connectionfactory = new DriverManagerConnectionFactory 
                                             ("jdbc:teradata://203.0.113.51/DBS_PORT=1025,DATABASE=VM,CHARSET=ASCII,CLIENT_CHARSET=cp949", "olap", "DB_PASSWORD");
      
      poolablefactory = new PoolableConnectionFactory (connectionfactory , objectpool , null, null , false, true);
      
      poolingdriver.registerPool ("ConnectionTeradata", objectpool);
      
      
    } catch (Exception error) {
      
      ErrorMessage = error.getMessage ();
      error.printStackTrace(System.out);
    }
  }
  
  
  public String getErrorMessage () {
    return ErrorMessage;
  }
  /**
   * Clears ErrorMessage, then borrows through the PoolingDriver URL; a failure is printed and
   * yields null while ErrorMessage stays null. Closing the result returns it to the pool.
   */
  public Connection getConnection () {
    
    Connection connect = null;
    
    try {
      
      ErrorMessage = null;
      
      connect = DriverManager.getConnection ("jdbc:apache:commons:dbcp:ConnectionTeradata");
      
      return connect;
      
    } catch (Exception error) {
      error.printStackTrace(System.out);
    }
    
    return null;
  }
}
