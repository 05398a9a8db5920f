/*
 * Reports license and product-group membership data. getAuthLicenseList reads nothing from the
 * database: for each license type that XMatrix reports as enabled, it parses that license string
 * into one row. getUserAuthLicenseList lists which of a fixed set of groups a user is linked to,
 * and authCheck tells whether the user has exactly one link to a given group code. Each method
 * stores a failure's message in ErrorMessage and rethrows.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: MATRIX</p>
 * <p>Description: 사용권 관리</p>
 */

public class ProductAuthDAO {
  protected CLoger cloger = new CLoger();
  protected Generator m_Generator = new Generator();
  protected Crypt m_Crypt = new Crypt();
  /**
   * Holds the message of the last exception caught by any method; it is overwritten per failure
   * and not cleared on success.
   */
  protected String ErrorMessage = null;

   /**
    * Builds up to five rows, one for each XMatrix license flag that is true, checked in the order
    * V0, D0, M0, MW, WD, each reading its matching license string. Every block sets PRODUCT_CODE
    * "7" and PRODUCT_NAME "MATRIX Viewer", so rows differ only in USER_COUNT and EXPIRE_DATE.
    */
   protected Vector<Hashtable<String, String>> getAuthLicenseList(Connection PSecuredDB) throws Exception{
     cloger.debug("LicenseAuthDAO.getLicenseAuthList start! ");
     Vector<Hashtable<String, String>> result = null;
     Hashtable<String, String> rows = null;
     try{
       result = new Vector<Hashtable<String, String>>();
       if(XMatrix.getLicV0()){
         rows = new Hashtable<String, String>();
         String tmp = XMatrix.getLIC_V0();
         // The license string is split on '!'. A string beginning with TRIAL gives USER_COUNT
         // "TRIAL" and EXPIRE_DATE from field 1, e.g. "TRIAL!e" gives "e"; otherwise fields 2 and
         // 3 are used, e.g. "a!b!c!d" gives USER_COUNT "c" and EXPIRE_DATE "d". Fewer fields throw
         // ArrayIndexOutOfBoundsException.
         String arg[] = tmp.split("\\!");
         rows.put("PRODUCT_CODE","7");
         rows.put("PRODUCT_NAME","MATRIX Viewer");
         // indexOf(...)==0 is a starts-with test, so TRIAL appearing later in the string selects
         // the full-license branch.
         if(tmp.indexOf("TRIAL")==0){
           rows.put("USER_COUNT","TRIAL");
           rows.put("EXPIRE_DATE",arg[1]);
         } else {
           rows.put("USER_COUNT",arg[2]);
           rows.put("EXPIRE_DATE",arg[3]);
         }
         result.add(rows);
       }
       // Same parsing as the block above, applied to the D0 license string.
       if(XMatrix.getLicD0()){
         rows = new Hashtable<String, String>();
         String tmp = XMatrix.getLIC_D0();
         String arg[] = tmp.split("\\!");
         rows.put("PRODUCT_CODE","7");
         rows.put("PRODUCT_NAME","MATRIX Viewer");
         if(tmp.indexOf("TRIAL")==0){
           rows.put("USER_COUNT","TRIAL");
           rows.put("EXPIRE_DATE",arg[1]);
         } else {
           rows.put("USER_COUNT",arg[2]);
           rows.put("EXPIRE_DATE",arg[3]);
         }
         result.add(rows);
       }
       // Same parsing, applied to the M0 license string.
       if(XMatrix.getLicM0()){
         rows = new Hashtable<String, String>();
         String tmp = XMatrix.getLIC_M0();
         String arg[] = tmp.split("\\!");
         rows.put("PRODUCT_CODE","7");
         rows.put("PRODUCT_NAME","MATRIX Viewer");
         if(tmp.indexOf("TRIAL")==0){
           rows.put("USER_COUNT","TRIAL");
           rows.put("EXPIRE_DATE",arg[1]);
         } else {
           rows.put("USER_COUNT",arg[2]);
           rows.put("EXPIRE_DATE",arg[3]);
         }
         result.add(rows);
       }
       // Same parsing, applied to the MW license string.
       if(XMatrix.getLicMW()){
         rows = new Hashtable<String, String>();
         String tmp = XMatrix.getLIC_MW();
         String arg[] = tmp.split("\\!");
         rows.put("PRODUCT_CODE","7");
         rows.put("PRODUCT_NAME","MATRIX Viewer");
         if(tmp.indexOf("TRIAL")==0){
           rows.put("USER_COUNT","TRIAL");
           rows.put("EXPIRE_DATE",arg[1]);
         } else {
           rows.put("USER_COUNT",arg[2]);
           rows.put("EXPIRE_DATE",arg[3]);
         }
         result.add(rows);
       }
       // Same parsing, applied to the WD license string.
       if(XMatrix.getLicWD()){
         rows = new Hashtable<String, String>();
         String tmp = XMatrix.getLIC_WD();
         String arg[] = tmp.split("\\!");
         rows.put("PRODUCT_CODE","7");
         rows.put("PRODUCT_NAME","MATRIX Viewer");
         if(tmp.indexOf("TRIAL")==0){
           rows.put("USER_COUNT","TRIAL");
           rows.put("EXPIRE_DATE",arg[1]);
         } else {
           rows.put("USER_COUNT",arg[2]);
           rows.put("EXPIRE_DATE",arg[3]);
         }
         result.add(rows);
       }
     } catch(Exception ex){
       ErrorMessage = ex.getMessage();
       throw ex;
     }
     return result;
   }

   /**
    * Returns the user's links to groups whose code is one of '3','5','7','8','9','A', joined to
    * MTX_GROUP for name and description; links to any other group are left out.
    */
   protected Vector<Hashtable<String, String>> getUserAuthLicenseList(Connection PSecuredDB,String UID) throws Exception{
     cloger.debug("LicenseAuthDAO.getUserAuthLicenseList start! ");
     PreparedStatement pstmt = null;
     ResultSet rs = null;
     Vector<Hashtable<String, String>> result = null;
     Hashtable<String, String> rows = null;
     String SQL = null;
     try{
       result = new Vector<Hashtable<String, String>>();
       SQL = "SELECT A.GROUP_CODE, B.GROUP_NAME, B.GROUP_DESC, A.CREATE_DATE "+
             "  FROM MTX_GROUP_LINK A, MTX_GROUP B "+
             " WHERE USER_CODE = ? "+
             "  AND A.GROUP_CODE IN ('3','5','7','8','9','A') "+
             "   AND A.GROUP_CODE = B.GROUP_CODE ";
       cloger.core("SQL = "+SQL);
       cloger.core("USER ID = "+UID);
       pstmt = PSecuredDB.prepareStatement(SQL);
       pstmt.setString(1,UID);
       rs = pstmt.executeQuery();
       if(rs != null){
         while (rs.next()){
           rows = new Hashtable<String, String>();
           // Appending "" stores an SQL NULL as the string "null", so every key is present in each
           // row.
           rows.put("GROUP_CODE", rs.getString("GROUP_CODE")+"");
           rows.put("GROUP_NAME", rs.getString("GROUP_NAME")+"");
           rows.put("GROUP_DESC", rs.getString("GROUP_DESC")+"");
           rows.put("CREATE_DATE", rs.getString("CREATE_DATE")+"");
           result.add(rows);
         }
       } else {
         result.setSize(0);
       }
     } catch(Exception ex){
       ErrorMessage = ex.getMessage();
       throw ex;
     } finally {
       try {
         if (rs != null) rs.close();
         rs = null;
       } catch (Exception ex1) {
         /*Ignored*/
       }
       try {
         if (pstmt != null) pstmt.close();
         pstmt= null;
       } catch (Exception ex2) {
         /*Ignored*/
       }
     }
     return result;
   }

   /**
    * 사용권 체크
    * @param PSecuredDB Connection
    * @param UID String
    * @param LCode String
    * @throws Exception
    * @return boolean
    */
   protected boolean authCheck(Connection PSecuredDB,String UID,String LCode) throws Exception{
     // Counts the MTX_GROUP_LINK rows tying UID to group LCode.
     cloger.debug("LicenseAuthDAO.authCheck start! ");
     PreparedStatement pstmt = null;
     ResultSet rs = null;
     String SQL = null;
     boolean chk = false;
     try{
       SQL = "SELECT COUNT(*)  FROM MTX_GROUP_LINK "+
             "WHERE USER_CODE = ? "+
             "AND GROUP_CODE = ? ";
       cloger.core("SQL = "+SQL);
       cloger.core("USER ID = "+UID);
       cloger.core("License Code = "+LCode);
       pstmt = PSecuredDB.prepareStatement(SQL);
       pstmt.setString(1,UID);
       pstmt.setString(2,LCode);
       rs = pstmt.executeQuery();
       if(rs.next()){
         // Only a count of exactly 1 passes; no link gives false, and duplicate links for the same
         // user and group code also give false.
         if(rs.getInt(1) == 1) chk = true;
       }
       rs.close();
       pstmt.close();
     } catch(Exception ex){
       ErrorMessage = ex.getMessage();
       throw ex;
     } finally {
       try {
         if (rs != null) rs.close();
         rs = null;
       } catch (Exception ex1) {
         /*Ignored*/
       }
       try {
         if (pstmt != null) pstmt.close();
         pstmt= null;
       } catch (Exception ex2) {
         /*Ignored*/
       }
     }
     return chk;
   }
}
