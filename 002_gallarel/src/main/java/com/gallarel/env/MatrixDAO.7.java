package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Safer;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Loads license data from an encrypted file and from the MTX_LICENSE table, keeping the decoded
 * values in instance fields that later calls read and overwrite.
 */
public class MatrixDAO {

  protected SimpleDateFormat dtformat = new java.text.SimpleDateFormat("yyyyMMdd");

  protected String m_Key = "";
  protected String m_HID = "";
  protected String m_CpuCore = "";
  protected String m_CtxPath = "";

  protected String m_Viewer = "";
  protected String m_Designer = "";
  protected String m_TDM = "";
  protected String m_CRUD ="";
  protected String m_StartDate = "";
  protected String m_EndDate = "";
  protected String m_Version = ""; 
  

  protected String m_License = "";

  protected String m_LicKey = "";
  protected String m_LIcHID = "";
  protected String m_LIcCpuCore = "";
  protected String m_LIcCtxPath = "";
  protected String m_LIcDnsName = "";
  protected String m_LIcUserCnt = "";
  protected String m_LicCRUD ="";
  protected String m_LIcStartDate = "";
  protected String m_LIcEndDate = "";
  protected String m_LIcOldDns = "";

  protected String m_LicSuccess = "";

  protected static Message m_Message = new Message();

  protected static CLoger cloger = null;
  protected static XMatrix xmatrix = null;
  protected Generator m_Generator = null;

  protected Crypt m_Crypt = null;

    /**
     * Reads and decrypts the license file at XMatrix.PATH_SAFERPATH into the m_ fields. If the
     * file is missing or the read returns no bytes, it logs ERR02014 and returns with the fields
     * unchanged.
     */
    protected void getLicense() throws Exception{

      byte b[] = null;
      String sValue = null;

      int iLen = 0;
      int iRetLen = 0;

      FileInputStream fis = null;
      String sVals[] = null;

      File f = null;

      try {
        cloger.safer("License Path = "+ XMatrix.PATH_SAFERPATH);

        f = new File(XMatrix.PATH_SAFERPATH);
        if(!cloger.existFile(f)) {

          cloger.safer(m_Message.getMessage("ERR02014"));
          return;
        }
        iLen = (int) cloger.sizeFile(f);
        fis = new FileInputStream( f );

        b = new byte[iLen];
        // This is a single read call. The buffer is sized from the file length, and only a result
        // of zero or less is treated as a failure.
        iRetLen = fis.read(b, 0, iLen);

        if(iRetLen > 0){
          m_License = new String(b);
          if(m_License != null && m_License.length() > 0){
            m_License = m_License.trim();
          }
        }
        else {
          cloger.safer(m_Message.getMessage("ERR02014"));
          return;
        }

        sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),m_License);

        cloger.safer("Safer Value = "+sValue);

        // With WEB_SUFFIX "w" or "3" the text must hold at least 11 '!'-separated fields,
        // otherwise at least 8. Fewer fields throw ArrayIndexOutOfBoundsException, which is logged
        // and rethrown below.
        sVals = sValue.split("!");

        if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
          m_Key = sVals[0];
          m_HID = sVals[1];
          m_CpuCore = sVals[2];
          m_CtxPath = sVals[3];
          m_Viewer = sVals[4];
          m_Designer = sVals[5];
          m_TDM = sVals[6];
          m_CRUD = sVals[7];
          m_StartDate = sVals[8];
          m_EndDate = sVals[9];
          m_Version = sVals[10];
         }
        else{
          m_Key = sVals[0];
          m_HID = sVals[1];
          m_Viewer = sVals[2];
          m_Designer = sVals[3];
          m_TDM = sVals[4];
          m_CRUD = sVals[5];
          m_StartDate = sVals[6];
          m_EndDate = sVals[7];
         }
        if(XMatrix.DEBUG > 2){
          cloger.safer("Key : "+ m_Key + ", Length : " + m_Key.length() );
          cloger.safer("Host ID : "+ m_HID + ", Length : " + m_HID.length() );
        }
        if(XMatrix.WEB_SUFFIX.equals("w") || XMatrix.WEB_SUFFIX.equals("3")){
          if(XMatrix.DEBUG > 2){
            cloger.safer("CPU CORE : "+ m_CpuCore + ", Length : " + m_CpuCore.length() );
            cloger.safer("CONTEXT ROOT : "+ m_CtxPath + ", Length : " + m_CtxPath.length() );
            cloger.safer("Version : "+ m_Version + ", Length : " + m_Version.length() );
          }
        }
        if(XMatrix.DEBUG > 2){
          cloger.safer("Viewer개수 : "+ m_Viewer +", Length : " + m_Viewer.length() );
          cloger.safer("Designer개수 : "+ m_Designer + ", Length : " + m_Designer.length());
          cloger.safer("DTM개수 : "+ m_TDM + ", Length : " + m_TDM.length());
          cloger.safer("CRUD : "+ m_CRUD + ", Length : " + m_CRUD.length());
          cloger.safer("Start Date : "+ m_StartDate + ", Length : " + m_StartDate.length());
          cloger.safer("End Date : "+ m_EndDate + ", Length : " + m_EndDate.length());
        }
      }
      catch(Exception e) {
        cloger.safer(e);
        throw e;
      }
      finally {
        try {
          if(fis != null)
            fis.close();
          if(f != null)
            f = null;
          fis = null;
        }
        catch(Exception ex) {}
      }
  }
  
  
  /**
   * Checks every license row and every listed module code, and passes each one to setAgentValid
   * over a single shared connection.
   */
  protected void getAgentValidChk() throws Exception
  {
    cloger.safer("getAgentValidChk ");
    Connection con = null;
    String query = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    String vals[] = null;
    String sTemp = "";
    String sTemp1[] = null;
    int nPos = 0;
    try
    {
      con = m_Generator.getConnectionDefault();

      // The LEFT OUTER JOIN makes every listed module appear even when it has no license row. In
      // that case its license columns come back null.
      query = "SELECT PRODUCT_CODE, LICENSE_CODE, VALID_CODE, EXPIRE_CODE, ATTRIBUTE1 "+
                "FROM MTX_LICENSE  UNION SELECT MM.MODULE_CODE, ML.LICENSE_CODE, ML.VALID_CODE, ML.EXPIRE_CODE, ML.ATTRIBUTE1 "+
                "  FROM MTX_MODULE_CODE MM "+
                "  LEFT OUTER JOIN MTX_LICENSE ML ON (ML.PRODUCT_CODE = MM.MODULE_CODE) "+
                " WHERE MM.MODULE_CODE IN ('V0','D0','M0','MW','WD','ST','SR','SH','SD','SV','SO','BS') ";
      cloger.core("Query = "+query);
      cloger.core("PARAM = Y");

      String p_Pcode = null;
      String p_Licns = null;
      String P_vcode = null;
      String p_ecode = null;
      String p_flag  = null;
      pstmt = con.prepareStatement(query);
      rs = pstmt.executeQuery();
      
      nPos = 0;
      while(rs.next())
      {
        p_Pcode = Util.ifnull(rs.getString(1));
        p_Licns = Util.ifnull(rs.getString(2));
        P_vcode = Util.ifnull(rs.getString(3));
        p_ecode = Util.ifnull(rs.getString(4));
        p_flag  = Util.ifnull(rs.getString(5));
        // Rows are joined with "<@r@>", and each column ends with "<@t@>".
        if(nPos > 0)
        {
          sTemp += "<@r@>";
        }
        sTemp += p_Pcode+"<@t@>"+p_Licns+"<@t@>"+P_vcode+"<@t@>"+p_ecode+"<@t@>"+p_flag+"<@t@>";
        // The trailing "<@n@>" keeps String.split from dropping empty last columns. For a row like
        // "V0<@t@><@t@><@t@><@t@><@t@><@n@>" the split gives 6 elements, so sTemp1[4] exists.
        sTemp += "<@n@>";
        nPos++;
      }
      // These are closed early, but the connection stays open for setAgentValid. Closing them
      // again in finally has no effect under JDBC.
      rs.close();
      pstmt.close();
      if(!Util.isEmpty(sTemp))
      {
        vals = sTemp.split("<@r@>");
        for(int i=0;i<vals.length;i++)
        {
          sTemp1 = vals[i].split("<@t@>");
          setAgentValid(con, sTemp1[0], sTemp1[1], sTemp1[2], sTemp1[3], sTemp1[4]); 
        }
      }
    }
    catch(Exception e) {
      cloger.safer(e);
      cloger.debug("ERROR : "+e.getMessage());
      throw e;
    }
    finally
    {
      try
      {
        if(rs != null)
          rs.close();
        rs = null;
      }
      catch(Exception ex) {}
      try
      {
        if(pstmt != null)
          pstmt.close();
        pstmt = null;
      }
      catch(Exception ex) {}
      try
      {
        if(con != null) {
          con.close();
        }
        con = null;
      }
      catch(Exception ex) {}
    }
  }  
  
  /**
   * Decodes one module's license code, validates it through Safer, and records the result with
   * setAgentValidCode. Instance fields carry over between modules in the loop, so a branch that
   * skips a field keeps the previous module's value.
   */
  private void setAgentValid(Connection con, String p_code, String l_code, String v_code, String e_code, String p_flag) throws Exception
  {
    cloger.safer("setAgentValid "+ "p_code : "+p_code+", l_code : "+l_code+", vcode"+v_code);
    PreparedStatement pstmt = null;
    
    String sValue = null;
    String sVals[] = null;
    
    Safer safer = null;
    
    try{
      
      safer = new Safer( XMatrix.PATH_CONTEXTPATH );
      // With no license code, the module is on trial. It is accepted only while today is on or
      // before LIC_TRIALDT.
      if(Util.isEmpty(l_code))
      {
        Calendar cals = Calendar.getInstance();
        
        // yyyyMMdd has a fixed width, so comparing the values as integers follows date order.
        int now = Integer.parseInt(dtformat.format(cals.getTime()));
        
        int reg = 0;
        // An empty trial date leaves reg at 0, so now > reg always holds and the method returns.
        if(!Util.isEmpty(XMatrix.getLIC_TRIALDT()))
          reg =  Integer.parseInt(XMatrix.getLIC_TRIALDT());
        // This return skips setAgentValidCode, so nothing is recorded for this module.
        if( now > reg ) 
          return;
        m_LicSuccess = "TRIAL";
        m_LIcUserCnt = "0";
        m_LIcEndDate = XMatrix.getLIC_TRIALDT();
        m_LIcDnsName = "";
        m_LIcOldDns = "";
        p_flag = "Y";
      }
      else
      {
        // A trial code holds at least 5 '!' fields. Index 0 is the marker that chkTryl tests, and
        // it is stored as the host id.
        if(chkTryl(l_code))
        {
          sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
          sVals = sValue.split("\\!");
          // The key is set to the module code, so the key check further down always passes for a
          // trial.
          m_LicKey = p_code;
          m_LIcHID = sVals[0];
          m_LIcCpuCore = "";
          m_LIcCtxPath = "";
          m_LIcDnsName = sVals[1];
          m_LIcUserCnt = sVals[2];
          m_LicCRUD = "";
          m_LIcStartDate = sVals[3];
          m_LIcEndDate = sVals[4];
          m_LIcOldDns = "";
          if(p_code.equals("V0"))
          {
            // Rebuilds m_License in getLicense's 11-field web layout: key, host, cpu, context,
            // viewer, designer, TDM, CRUD, start, end, version. The user count fills both the
            // viewer and designer slots.
            m_License = "1"+"!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+"0"+"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
            m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_License);
          }
        }
        else
        {
          sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
          
          cloger.debug("setAgentValid "+ " MODULE : "+p_code);
          
          sVals = sValue.split("\\!");
          // V0, MW and SV codes need at least 10 fields, with CRUD at index 6. The other modules
          // need at least 9, with no CRUD field.
          if(p_code.equals("V0"))
          {
            m_LicKey = sVals[0];
            m_HID = sVals[1];
            m_CpuCore = sVals[2];
            m_CtxPath = sVals[3];
            m_Viewer = sVals[5];
            m_CRUD = sVals[6];
            m_StartDate = sVals[7];
            m_EndDate = sVals[8];
            m_Version = "5.0";
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];
            m_License = "100"+"!"+m_LIcHID+"!"+m_LIcCpuCore+"!"+m_LIcCtxPath+"!"+m_LIcUserCnt+"!"+m_LIcUserCnt+"!"+"0"+"!"+m_LicCRUD+"!"+m_LIcStartDate+"!"+m_LIcEndDate+"!"+"3";
            m_License = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_License);
            
          }
          else if(p_code.equals("D0"))
          {
            m_Designer = sVals[5];
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("MV"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("M0"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("MW"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];
          }
          else if(p_code.equals("WD"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("BS"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];
          }
          else if(p_code.equals("B0"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];            
          }
          else if(p_code.equals("ST"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                        
          }   
          else if(p_code.equals("SR"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                    
          }   
          else if(p_code.equals("SH"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                                
          } 
          else if(p_code.equals("SV"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LicCRUD = sVals[6];
            m_LIcStartDate = sVals[7];
            m_LIcEndDate = sVals[8];
            m_LIcOldDns  = sVals[9];                                            
          }    
          else if(p_code.equals("SD"))
          {
            m_LicKey = sVals[0];
            m_LIcHID = sVals[1];
            m_LIcCpuCore = sVals[2];
            m_LIcCtxPath = sVals[3];
            m_LIcDnsName = sVals[4];
            m_LIcUserCnt = sVals[5];
            m_LIcStartDate = sVals[6];
            m_LIcEndDate = sVals[7];
            m_LIcOldDns  = sVals[8];                                                
          }    
          // An old DNS value that is empty, "N/A", or 5 characters or shorter is never terminated.
          if(m_LIcOldDns != null && !"".equals(m_LIcOldDns) && !"N/A".equals(m_LIcOldDns))
          {
            cloger.info("Old domain terminate :"+m_LIcOldDns);
            // old domain에 대해서 terminate 체크
            if(m_LIcOldDns.length() > 5)
            {
              terminateLIc(m_LIcOldDns,p_code);
            }
          }
        }
        m_LicSuccess = safer.checkAgentLic(p_code, m_LicKey, m_LIcHID, m_LIcCpuCore, m_LIcCtxPath, m_LIcEndDate);
        // The key decoded from the license must equal the module code. Otherwise the result is
        // FAIL, whatever Safer returned.
        if(!p_code.equals(m_LicKey))
          m_LicSuccess = "FAIL";
        
        // A TRIAL or SUCCESS result for V0, MW, SV or SH sets the global license flag. Nothing in
        // this class clears it.
        if(p_code.equals("V0") && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
        if(!XMatrix.getLicenseSuccess() && (p_code.equals("MW") || p_code.equals("SV"))  && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
        if(!XMatrix.getLicenseSuccess() && p_code.equals("SH")  && ("TRIAL".equals(m_LicSuccess) || "SUCCESS".equals(m_LicSuccess)))
        {
          xmatrix.setLicenseSuccess(true);
        }
      }
      // Every path that reaches this point records a result. Any exception is rethrown, which ends
      // getAgentValidChk's loop for the remaining modules.
      setAgentValidCode(con, p_code, m_LicSuccess, m_LIcUserCnt, m_LIcEndDate, m_LIcDnsName, m_LIcOldDns, p_flag);
    }
    catch( Exception ex )
    {
      cloger.safer(ex);
      throw ex;
    }
    finally 
    {
      try 
      {
        if(pstmt != null) 
          pstmt.close(); 
        pstmt = null;
      }catch(Exception x) {}
    }
  }
  
  /**
   * Returns true only when the code decrypts and its first '!' field is exactly "TRIAL". A decrypt
   * or split failure returns false, which sends the code down the full-license path.
   */
  private boolean chkTryl(String l_code)
  {
    String sValue = null;
    String sVals[] = null;
     
    try
    {
      sValue = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),l_code);
      sVals = sValue.split("!");  
      cloger.debug("chkTryl "+ " Product Code : "+sVals[0]);
      if(!"TRIAL".equals(sVals[0]))
        return false;   
      else
        return true;
    }
    catch(Exception ex)
    {
      cloger.debug("" + ex.getMessage());
      return false;
    }
  }
}
