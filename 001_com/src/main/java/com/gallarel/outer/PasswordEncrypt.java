/*
 * Rewrites the stored passwords in MTX_USER with their Crypt-encrypted form in a single
 * transaction. execute opens the default connection, runs executeEncrypt and reports success as a
 * boolean, leaving the exception message in ErrorMessage on failure. executeEncrypt reads every
 * user except 'matrixadm', queues one UPDATE per user in a batch and commits once, rolling back
 * and rethrowing on any error.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class PasswordEncrypt {

  static CLoger cloger = new CLoger();

  Generator m_Generator = new Generator();
  Crypt m_Crypt = new Crypt();

  String ErrorMessage = null;

  public String getErrorMessage() { return ErrorMessage; }

  public boolean execute() {
    Connection connect = null;

    try {
      connect = m_Generator.getConnectionDefault();
      executeEncrypt( connect );
      return true;
    } catch (Exception error) {
      ErrorMessage = error.getMessage();
      cloger.error(error);
      return false;
    } finally {
      try {
        if( connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }

  public void executeEncrypt(Connection connection) throws Exception
  {
    PreparedStatement pstmt = null;
    Statement stmt = null;
    ResultSet result = null;
    String pquery = "UPDATE MTX_USER SET USER_PWD = ? WHERE USER_CODE = ? ";
    String query = "SELECT USER_CODE,USER_PWD FROM MTX_USER WHERE USER_CODE <> 'matrixadm'";
    String usercode = null;
    String userpwd = null;

    try {
      // Autocommit is turned off so the whole batch commits or rolls back as a unit; finally turns
      // it back on whatever its earlier setting was.
      connection.setAutoCommit(false);

      pstmt = connection.prepareStatement(pquery);
      stmt = connection.createStatement();
      result = stmt.executeQuery(query);
      while (result.next()) {

        usercode = result.getString("USER_CODE");
        userpwd = result.getString("USER_PWD");

        userpwd = m_Crypt.getEncrypt(userpwd);

        pstmt.setString(1, userpwd);
        pstmt.setString(2, usercode);

        pstmt.addBatch();
      }

      // The batch runs only after the SELECT cursor has been walked to its end, so each queued
      // update uses the value read before encryption began.
      pstmt.executeBatch();

      connection.commit();
    } catch(Exception error) {
      // Undoes any partial batch before the error reaches execute, which records its message and
      // returns false.
      connection.rollback();
      throw error;
    } finally {
      try {
        if( result != null) result.close();
        result = null;
      } catch (Exception e) { }
      try {
        if (stmt != null) stmt.close();
        stmt = null;
      } catch (Exception e) { }
      try {
        if(pstmt != null) pstmt.close();
        pstmt = null;
      } catch (Exception e) { }
      try {
        if (!connection.getAutoCommit()) connection.setAutoCommit(true);
      } catch (Exception e) { }
    }
  }

}
