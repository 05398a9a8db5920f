/*
 * Reads category, resource and sheet listings from the database and returns each result as a
 * Vector of Hashtables, one per row, keyed by column label. The per-user lookups open the default
 * connection, resolve the user's group with getGroupID on that same connection, and build a query
 * that matches categories granted either to the user or to that group. The sheet lookups and the
 * string form of executeQuery open a connection by class name instead. Every public method that
 * opens a connection closes it in finally and returns null on any exception.
 * executeQuery(Connection, String) and getGroupID leave the passed connection open for the caller.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Description:
 * <PRE>
 * 1. SQL 실행
 * 2. 유저별 리포트 관리
 * </PRE>
 * </p>
 */

public class OuterQuery {
  static CLoger cloger = new CLoger();
  Generator m_Generator = new Generator();

  //2. 유저별 리포트 관리
  public Vector<Hashtable<String, String>> getResourceList(String userid) {
    Connection connect = null;
    String query = null;
    long groupid = -1;
    long uid = -1;

    try {
      cloger.debug("USER ID = "+userid);
      // A null id becomes -1 for the group lookup. A non-numeric id throws NumberFormatException,
      // which the catch turns into a null result. The raw string, not uid, is what goes into the
      // query text.
      uid = ( userid == null ) ? -1 : Long.parseLong(userid);
      connect = m_Generator.getConnectionDefault();

      // Runs on the same connection before the main query; a missing user yields group 0 and a
      // lookup failure yields -1, and either value is placed in the GCAT condition unchanged.
      groupid = getGroupID(connect, uid);

      cloger.debug("GROUP ID = "+groupid);

      // View v10 lists enabled categories linked to the user by a 'UCAT' relation or to the group
      // by a 'GCAT' relation with OBJECT_PRIVILEGE above 0. View v20 lists enabled resources tied
      // to categories by 'RCAT' relations. The LEFT OUTER JOIN keeps categories that hold no
      // resource, with null resource columns that executeQuery turns into empty strings. Rows sort
      // by level, entry sequence, parent and resource name.
      query = "SELECT\tv10.CAT_ID " + "\t\t, v10.PARENT_CAT_ID " + "\t\t, v10.PROMPT "
          + "\t\t, v20.RS_ID " + "\t\t, v20.RS_NAME " + "\t\t, v20.DESCRIPTION "
          + "\t\t, v20.UPDATE_DATE " + "\t\t, v20.REPORT_SIZE " + "\t\t, v20.PHYSICAL_PATH "
          + "\t\t, v10.CAT_LVL " + "\t\t, v10.ENTRY_SEQUNCE " + "\t\t, v10.OBJECT_ID "
          + "\t\t, v10.TYPE "
          + "FROM\t(SELECT\tDISTINCT a20.CAT_ID "
          + "\t\t\t\t, a20.PARENT_CAT_ID "
          + "\t\t\t\t, a20.PROMPT "
          + "\t\t\t\t, a20.ENABLED_FLAG "
          + "\t\t\t\t, a20.LAST_UPDATE_DATE UPDATE_DATE "
          + "\t\t\t\t, a20.ENTRY_SEQUNCE "
          + "\t\t\t\t, a20.CAT_LVL "
          + "\t\t\t\t, a10.OBJECT_ID "
          + "\t\t\t\t, a10.TYPE "
          + "\t\tFROM\tM_OBJ_RELATIONS a10, M_CATEGORY_ENTRIES a20 "
          + "\t\tWHERE\t(( a10.TYPE = 'UCAT' AND a10.OBJECT_ID = "+userid+" )"
          + " OR (a10.TYPE = 'GCAT' AND a10.OBJECT_ID = "+groupid+")) "
          + "\t\tAND\t\ta10.REL_OBJECT_ID = a20.CAT_ID "
          + "\t\tAND\t\ta10.ENABLED_FLAG = 'Y' "
          + "\t\tAND\t\ta20.ENABLED_FLAG = a10.ENABLED_FLAG "
          + "\t\tAND\t\ta10.OBJECT_PRIVILEGE > 0) v10 "
          + "\t\tLEFT OUTER JOIN\t(SELECT\tb10.RS_ID "
          + "\t\t\t\t\t\t, b10.RS_NAME "
          + "\t\t\t\t\t\t, b10.DESCRIPTION "
          + "\t\t\t\t\t\t, b10.LAST_UPDATE_DATE UPDATE_DATE "
          + "\t\t\t\t\t\t, b10.REPORT_SIZE "
          + "\t\t\t\t\t\t, b20.REL_OBJECT_ID "
          + "\t\t\t\t\t\t, b10.ENABLED_FLAG "
          + "\t\t\t\t\t\t, b10.PHYSICAL_PATH "
          + "\t\t\t\tFROM\tM_RESOURCES b10, M_OBJ_RELATIONS b20 "
          + "\t\t\t\tWHERE\tb20.TYPE = 'RCAT' "
          + "\t\t\t\tAND\t\tnvl(b10.RS_ID,0) > 0 "
          + "\t\t\t\tAND\t\tb10.RS_ID = b20.OBJECT_ID "
          + "\t\t\t\tAND\t\tb10.ENABLED_FLAG = 'Y' "
          + "\t\t\t\tAND\t\tb10.ENABLED_FLAG = b20.ENABLED_FLAG) v20 "
          + "\t\t\t\tON\t\t(v10.CAT_ID = v20.REL_OBJECT_ID) "
          + "ORDER BY v10.CAT_LVL, v10.ENTRY_SEQUNCE, v10.PARENT_CAT_ID, v20.RS_NAME ";

      return executeQuery(connect, query);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }
  
  /**
   * Same category selection as view v10 in getResourceList, but without resources. DISTINCT covers
   * OBJECT_ID and TYPE, so a category granted to both the user and the group comes back twice,
   * once per relation.
   */
  public Vector<Hashtable<String, String>> getCategoryList(String userid) {
    Connection connect = null;
    String query = null;
    long groupid = -1;
    long uid = -1;

    try {
      cloger.debug("USER ID = "+userid);
      uid = ( userid == null ) ? -1 : Long.parseLong(userid);
      connect = m_Generator.getConnectionDefault();

      groupid = getGroupID(connect, uid);

      cloger.debug("GROUP ID = "+groupid);

      query = "SELECT\tDISTINCT a20.CAT_ID "
      	      + "\t\t, a20.PARENT_CAT_ID "
      	      + "\t\t, a20.PROMPT "
      	      + "\t\t, a20.ENABLED_FLAG "
      	      + "\t\t, a20.LAST_UPDATE_DATE UPDATE_DATE "
      	      + "\t\t, a20.ENTRY_SEQUNCE "
      	      + "\t\t, a20.CAT_LVL "
      	      + "\t\t, a10.OBJECT_ID "
      	      + "\t\t, a10.TYPE "
      	      + "FROM\tM_OBJ_RELATIONS a10, M_CATEGORY_ENTRIES a20 "
      	      + "WHERE\t(( a10.TYPE = 'UCAT' AND a10.OBJECT_ID = "+userid+" )"
      	      + " OR (a10.TYPE = 'GCAT' AND a10.OBJECT_ID = "+ groupid + " )) "
      	      + "AND\ta10.REL_OBJECT_ID = a20.CAT_ID "
      	      + "AND\ta10.ENABLED_FLAG = 'Y' "
      	      + "AND\ta20.ENABLED_FLAG = a10.ENABLED_FLAG "
      	      + "AND\ta10.OBJECT_PRIVILEGE > 0 "
      	      + "ORDER  BY a20.CAT_LVL, a20.ENTRY_SEQUNCE,a20.PARENT_CAT_ID,  a20.CAT_ID ";
      
      return executeQuery(connect, query);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }

  /**
   * Returns the user's USER_GROUP_ID, 0 when no row matches and -1 when the query fails; the
   * passed connection is left open.
   */
  public long getGroupID( Connection connection, long userid) {
    PreparedStatement stmt = null;
    ResultSet result = null;
    String query = null;
    long groupid = 0;

    query = "SELECT\tUSER_GROUP_ID "
        + "FROM\tM_USERS "
        + "WHERE\tUSER_ID = ? ";

    try {
      stmt = connection.prepareStatement(query);
      stmt.setLong(1, userid);

      result = stmt.executeQuery();
      if( result.next() ) {
        groupid = result.getLong("USER_GROUP_ID");
      }

      return groupid;
    } catch (Exception error) {
      cloger.error(error);
      return -1;
    } finally {
      try {
        if (result != null) result.close();
        result = null;
      } catch (Exception e) { }
      try {
        if (stmt != null) stmt.close();
        stmt = null;
      } catch (Exception e) { }
    }
  }

  //1. SQL 실행
  public Vector<Hashtable<String, String>> getReportsList( String resno, String classname) {
    Connection connect = null;
    String query = null;

    // Lists enabled sheets with ACTUAL_FLAG 'Y', excluding NOTE_ID 'NXXXXXX', ordered by level,
    // PA_ID and NOTE_ID. The query text does not depend on either argument; only the connection
    // chosen by classname does.
    query = "SELECT\tNOTE_ID "
        + "\t\t, NOTE_NAME "
        + "\t\t, NOTE_LEVEL "
        + "\t\t, ENABLED "
        + "\t\t, ACTUAL_FLAG "
        + "\t\t, PA_ID "
        + "FROM\tTBNT_SHEETS "
        + "WHERE\tENABLED = 'Y' "
        + "AND\tACTUAL_FLAG = 'Y' "
        + "AND\tNOTE_ID <> 'NXXXXXX' "
        + "ORDER\tBY NOTE_LEVEL, PA_ID, NOTE_ID ";

    try {
      connect = m_Generator.getConnection(classname );
      return executeQuery(connect, query);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }

  public Vector<Hashtable<String, String>> getFolderList( String userno, String classname) {
    Connection connect = null;
    String query = null;

    // Same listing as getReportsList but restricted to ACTUAL_FLAG 'N'; userno does not enter the
    // query.
    query = "SELECT\tNOTE_ID "
        + "\t\t, NOTE_NAME "
        + "\t\t, NOTE_LEVEL "
        + "\t\t, ENABLED "
        + "\t\t, ACTUAL_FLAG "
        + "\t\t, PA_ID "
        + "FROM\tTBNT_SHEETS "
        + "WHERE\tENABLED = 'Y' "
        + "AND\tACTUAL_FLAG = 'N' "
        + "AND\tNOTE_ID <> 'NXXXXXX' "
        + "ORDER\tBY NOTE_LEVEL, PA_ID, NOTE_ID ";

    try {
      connect = m_Generator.getConnection(classname);
      return executeQuery(connect, query);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }


  /**
   * Returns null only when obtaining the connection fails, because query errors come back from the
   * inner overload as an empty Vector; errors while closing are swallowed.
   */
  public Vector<Hashtable<String, String>> executeQuery( String query, String classname) {
    Connection connect = null;
    try {
      connect = m_Generator.getConnection(classname);
      return executeQuery(connect, query);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { }
    }
  }
  /**
   * Copies every row into a Hashtable keyed by column label. Hashtable rejects null keys and
   * values, so a null label becomes "col" plus the index and a null value becomes "". When two
   * columns share a label, only the later value is kept. Any failure clears the rows read so far
   * and returns an empty Vector, so an error and an empty result look alike to the caller.
   */
  public Vector<Hashtable<String, String>> executeQuery(Connection connection, String query) {

    Vector<Hashtable<String, String>> vector = new Vector<Hashtable<String, String>>();
    Hashtable<String, String> hash = null;

    ResultSetMetaData resultmeta = null;
    Statement stmt = null;
    ResultSet result = null;
    int ii = 0;

    String names = null;
    String values = null;
    try {
      cloger.debug("SQL = "+query);

      stmt = connection.createStatement();
      result = stmt.executeQuery(query);
      resultmeta = result.getMetaData();

      while( result.next() ) {
        hash = new Hashtable<String, String>();
        ii = 1;
        while(resultmeta.getColumnCount() >= ii) {
          names = resultmeta.getColumnLabel(ii);
          values = result.getString(ii);
          cloger.debug("Col = "+((names == null) ? "col"+ii : names)+", "+ ((values == null) ? "" : values) );
          hash.put( (names == null) ? "col"+ii : names, (values == null) ? "" : values);
          ++ii;
        }
        vector.add(hash);
      }

      return vector;
    } catch (Exception error) {
      cloger.error(error);
      vector.clear();
      return vector;
    } finally {
      try {
        if (result != null) result.close();
        result = null;
      } catch (Exception e) { }
      try {
        if (stmt != null) stmt.close();
        stmt = null;
      } catch (Exception e) { }
      try {
        if (resultmeta != null) resultmeta = null;
      } catch (Exception e) { }
    }
  }
}
