package com.gallarel.core;

import com.gallarel.core.dao.ConfigInfoDAO;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: Matrix</p>
 * <p>Description: 리포지토리의 환경정보를 담기 위한 객체 </p>
 */

public class ConfigInfo extends ConfigInfoDAO {
  /**
   * 환경정보 설정(실행후 세부 정보들을 접근) 
   */
  public Vector<Hashtable<String, String>> getConfigInfo(String contextname) {
    Connection connect = null;

    try {
      cloger.debug("WEB Context = " + contextname);

      connect = m_Generator.getConnectionDefault();
      // The connection is closed in finally even after the result is returned. Any failure yields
      // null, not an empty Vector.
      return super.getConfigInfo(contextname, connect);
    } catch (Exception error) {
      cloger.error(error);
      return null;
    } finally {
      try {
        if (connect != null) connect.close();
        connect = null;
      } catch (Exception e) { /* ignore it */
      }
    }
  }
}
