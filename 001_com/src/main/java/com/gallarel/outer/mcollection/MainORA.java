/*
 * Exercises the pool held by ConnectionOracle: tables queues ten inserts of the same two string
 * values in one batch and commits them together, while tables1 runs a one-row query and walks its
 * columns and rows without using them. Both methods borrow from the shared pool and, in finally,
 * put auto-commit back on before closing, so the connection returns to the pool in its default
 * mode. main runs only tables1.
 */
package com.gallarel.outer.mcollection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

public class MainORA { 

  ConnectionOracle coreoracle = new ConnectionOracle ();
  
  
  public void tables () {
    
    Connection connectOracle = null;
    PreparedStatement stmtOracle = null;
    ResultSet result = null;

    
    String iquery = null;
   
    iquery = " INSERT INTO TEST1 " +
             " (aaa,bbb)" +
             " values" +
        	   " (N?,N?) ";
    

    try {
      
      connectOracle = coreoracle.getConnection ();
      // Auto-commit is off so the ten batched inserts form one transaction: either the commit
      // below keeps all of them or the rollback in the catch discards them.
      connectOracle.setAutoCommit (false);
      
     
      stmtOracle = connectOracle.prepareStatement (iquery);
      
      // The same parameters are set on every pass, so the batch holds ten identical rows.
      for (int ii = 0; 10 > ii; ii++) {
        stmtOracle.setString (1, "0aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        stmtOracle.setString (2, "0\ud55c\uae00\uc774 \uc5b4\ub835\ub2e4. \u3160\u3160\u3160\u3160\u3160\u3160bbbbbbbbb");
      	stmtOracle.addBatch ();
       
      }
      
       stmtOracle.executeBatch ();
       connectOracle.commit ();

       
       
    } catch (Exception error) {
      error.printStackTrace(System.out);
      
      try {
        
        // Undoes any inserts the batch sent before failing; an error from the rollback itself is
        // ignored.
        connectOracle.rollback ();
        
      } catch (Exception rollerror) {}
      
    } finally {
      try {
        // Restored before close because the pool hands this same connection out again.
        connectOracle.setAutoCommit (true);
        
        if (!connectOracle.isClosed()) 
          connectOracle.close ();
        
        if (stmtOracle != null) 
          stmtOracle.close ();
        
        if (result != null)
          result.close ();

        connectOracle = null;
        stmtOracle = null;
        result = null;
       
      } catch (Exception ignore) {} 
    }
  }
  
  public void tables1 () {
    
    Connection connectOracle = null;
    PreparedStatement stmtOracle = null;
    ResultSet result = null;

    
    String squery = null;
    ResultSetMetaData meta = null;
   
    
    squery = " select dummy,1, '' from dual ";
    

    try {
      
      connectOracle = coreoracle.getConnection ();
      
      stmtOracle = connectOracle.prepareStatement (squery);
      result = stmtOracle.executeQuery ();
      
      meta =  result.getMetaData ();
      
      for (int ii = 1; meta.getColumnCount () >= ii; ii++) {
        
      }
      
      
      // rows are only fetched, not printed
      while (result.next ()) {
        
      }
      
      
       
    } catch (Exception error) {
      error.printStackTrace(System.out);
      
      try {
        
        connectOracle.rollback ();
        
      } catch (Exception rollerror) {}
      
    } finally {
      try {
        connectOracle.setAutoCommit (true);
        
        if (!connectOracle.isClosed()) 
          connectOracle.close ();
        
        if (stmtOracle != null) 
          stmtOracle.close ();
        
        if (result != null)
          result.close ();

        connectOracle = null;
        stmtOracle = null;
        result = null;
       
      } catch (Exception ignore) {} 
    }
  }
  
  
  public static void main (String args[]) {
    MainORA mn = new MainORA ();
    mn.tables1 ();
  }
}
