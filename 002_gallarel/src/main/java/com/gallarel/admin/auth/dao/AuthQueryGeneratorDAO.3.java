package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class AuthQueryGeneratorDAO
{
  protected String ErrorMessage = null;

  protected String m_UID      = null;
  protected String m_SQL      = null;
  protected String m_SQLPARAMS= null;
  protected String[] m_SQLPARAM = null;
  
  protected String v_AuthFlag = null;
  
  protected String m_SortKey  = null;
  
  protected static CLoger cloger = new CLoger();
  
  /**
   * 작업내용 : 사용자그룹 생성/수정시 사용자그룹 권한설정을 위한 메소드이다.
   * 구분 : 메소드
   */
  protected String getUserGroupAuthListSQL () throws Exception
  {
    try
    {
      // m_SQLPARAMS 에 쉼표로 나열된 그룹은 목록에서 제외함
      m_SQL = "SELECT A.GROUP_CODE, A.GROUP_NAME, COUNT(B.USER_CODE) AS USECNT, A.GROUP_FLAG" +
              "     FROM MTX_GROUP A ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += "   LEFT OUTER JOIN  MTX_GROUP_LINK B ";
      
      if (XMatrix.DBMS_NOLOCK) {
          m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += " ON (A.GROUP_CODE = B.GROUP_CODE) ";
      
      if(!Util.isEmpty(m_SQLPARAMS)) {
        m_SQL += "  WHERE A.GROUP_CODE NOT IN ( '" + m_SQLPARAMS.replace(",", "','") + "') ";
      }
      
      m_SQL += "  GROUP BY A.GROUP_CODE, A.GROUP_NAME, A.GROUP_FLAG ";
      
      if(Util.isEmpty(m_SortKey))
      {
        m_SQL +=  " ORDER BY A.GROUP_CODE";
      }
      
      cloger.core("getSQLUserProductAuthList sql  : " + m_SQL);
      
      return m_SQL;
    }
    catch (Exception error)
    {
      throw error;
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 생성/수정시 사용자그룹 권한설정 및 사용자목록에서 사용자 그룹 권한설정을 위한 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLUserProductList (boolean bProductInfo) throws Exception
  {
    try
    {
      m_SQL = "SELECT TMP.USER_CODE, TMP.USER_NAME " +
              " FROM (" +
      		  "   SELECT A.USER_CODE, A.USER_NAME, B.GROUP_CODE" +
      		  "     FROM MTX_USER A ";
        
        if (XMatrix.DBMS_NOLOCK) {
          m_SQL += " WITH (NOLOCK) ";
        }
        
        m_SQL +=  " LEFT OUTER JOIN MTX_GROUP_LINK B ";
        
        if (XMatrix.DBMS_NOLOCK) {
            m_SQL += " WITH (NOLOCK) ";
        }
        
        m_SQL += " ON (A.USER_CODE = B.USER_CODE AND B.GROUP_CODE = '" + m_SQLPARAM[0] + "')  ";
        
        if (m_SQLPARAM.length==1)
        {  
          m_SQL +=  " ) TMP " +                               
                    " WHERE 1 = 1";                           
        }                                                     
        else                                                  
        {                                                    
          m_SQL +=  "  WHERE A.USER_CODE NOT IN (" + m_SQLPARAM[1] + ")" +
                    "  ) TMP " +                               
                    " WHERE 1 = 1";                           
        }                                                     
        
        // 현재 검색된 사용자가 현재검색된 그룹에 대한 권한을 부여 받았는지의 여부로 거름
        if (!Util.isEmpty(v_AuthFlag) && bProductInfo) {
          if ("true".equals(v_AuthFlag))
          {
            m_SQL += "  AND TMP.GROUP_CODE = '" + m_SQLPARAM[0] + "'  ";
          }
          else if ("false".equals(v_AuthFlag))
          {
            m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
          }
        }
        else if (bProductInfo == false) {
          m_SQL += "  AND TMP.GROUP_CODE IS NULL  ";
        }
        
        cloger.core("UserProductList sql  : " + m_SQL);
        
        return m_SQL;
    }
    catch (Exception error)
    {
      throw error;
    }
  }

  /**
   * 작업내용 : 사용자와 사용자 그룹의 연결 여부 체크를 위한 SQL을 만드는 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLCheckUserProductAuth () throws Exception
  {
    try
    {
      m_SQL = "SELECT COUNT(*) FROM MTX_GROUP_LINK ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL += " WHERE USER_CODE = '" + m_UID + "' AND GROUP_CODE = '" + m_SQLPARAMS +   "' ";
      cloger.core ("getSQLProductUserChcek  sql  : "+m_SQL);
      return m_SQL;
    }
    catch(Exception error)
    {
      throw error;
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 권한 여부 체크를 위한 메소드이다.
   * 구분 : 메소드
   */
  protected boolean checkUserProductAuth (Connection conn, String m_SQL) throws Exception
  {
    PreparedStatement pstmt = null;
    ResultSet         result= null;
    int cnt = 0;
    
    try
    {
      pstmt = conn.prepareStatement(m_SQL);
      result= pstmt.executeQuery();

      if(result.next())
      {
        cnt = result.getInt(1);
      }

      result.close();

      pstmt.close();
      
      if(cnt != 0)
        return true;
      else
        return false;
    }
    catch(Exception error)
    {
      ErrorMessage = error.getMessage();
      cloger.error("AuthQueryGenereatorDAO.checkUserProductAuth Error : " + ErrorMessage);
      throw error;
    }
    finally
    {
      if(result != null)  try {result.close();} catch(Exception ignored){}
      if(pstmt != null)   try {pstmt.close();} catch(Exception ignored){}
    }
  }
  
  /**
   * 작업내용 : 사용자그룹 코드로 그룹 상세정보를 조회하는 SQL을 만드는 메소드이다.
   * 구분 : 메소드
   */
  protected String getSQLProductInfoDetail (int pcnt, int ucnt, int rcnt) throws Exception
  {
    try
    {
      m_SQL = "SELECT GROUP_CODE, GROUP_NAME, GROUP_DESC ";
      
      if(!Util.isEmpty( pcnt+"" ) )
      {
        m_SQL += ", " + pcnt + " AS PERMIT_COUNT ";
      }
      
      if (!Util.isEmpty( ucnt+"" ) )
      {
        m_SQL +=  ", " + ucnt + " AS USE_COUNT ";
      }
      
      if (!Util.isEmpty( rcnt+"" ) )
      {
        m_SQL +=  ", " + rcnt + " AS REMAIN_COUNT ";
      }
      
      m_SQL +=  ", GROUP_FLAG";

      m_SQL += "  FROM MTX_GROUP ";
      
      if (XMatrix.DBMS_NOLOCK) {
        m_SQL += " WITH (NOLOCK) ";
      }
      
      m_SQL +=  " WHERE GROUP_CODE = '" + m_SQLPARAM[0] + "'  ";
      
      if(Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS))
      {
        m_SQL +=  " ORDER BY GROUP_CODE";
      }

      cloger.core("UserProductList sql  : " + m_SQL);
      return m_SQL;

    }
    catch(Exception error)
    {
      throw error;
    }
  }
  
}
