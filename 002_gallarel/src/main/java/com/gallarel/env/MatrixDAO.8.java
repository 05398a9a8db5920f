package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.concurrent.TimeUnit;

/**
 *    Class Name   : MatrixDAO.java<p><pre>
 *
 *	  XMatrix 설정값을 이용해서 MTX_DBMS, MTX_SERVER, MTX_LICENSE 에 행을 Upsert 하는 Class 
 *    </pre>
 **/
public class MatrixDAO {

	/**
	 * Shared by all instances. Both static fields must be assigned before any method here runs,
	 * since none checks them for null.
	 */
	protected static CLoger cloger = null;

	protected static XMatrix xmatrix = null;
	
	protected Crypt m_Crypt = null;

	 
    /**
     * 해당 모듈의 라이센스 정보를 기록하고, XMatrix Obejct 에 최신 정보를 갱신한다. 
     * @param connection
     * @param p_code :  제품(모듈) 코드
     * @param licSuccess :  라이센스 상태 (SUCCESS, TRIAL, 그 외)
     * @param userCnt  :   사용자 수
     * @param endDate  : 라이센스 종료일 (YYYYMMDD)
     * @param dns :  도메인
     * @param oldDns   :  
     * @param flag :  "Y" 이면 MTX_LICENSE 를 갱신한다
     * @throws Exception :  
     */
    private void setAgentValidCode( Connection connection
    		, String p_code
    		, String licSuccess
    		, String userCnt
    		, String endDate //라이센스 종료일  
    		, String dns
    		, String oldDns
    		, String flag
               ) throws Exception {
         cloger.safer("Lic Product : "+p_code+", Lic Success : "+licSuccess
                +", userCnt : "+userCnt+", endDate : "+endDate+", oldDns : "+oldDns+", flag : "+flag);

         String query = null;
         PreparedStatement pstmt = null;
         String param1 = null;
         String param2 = null;
         String param = null;  
         String chkValue = null;

         try{
            // Only the table write depends on flag. The XMatrix update below runs for every call,
            // and since flag is bound to ATTRIBUTE1, the stored value is always "Y".
            if("Y".equals(flag)) {
               long time = System.currentTimeMillis();
               Timestamp times = new Timestamp(time);

               query = "UPDATE MTX_LICENSE SET VALID_CODE = ?, EXPIRE_CODE = ?, MODIFY_DATE = ?, ATTRIBUTE1 = ? WHERE PRODUCT_CODE = ?";

               // Example: p_code "V0", status SUCCESS, dns "host", userCnt "10" gives plaintext
               // "V0!SUCCESS!host!10", and chkValue becomes "SUCCESS!host!10!" plus endDate.
               if("SUCCESS".equals(licSuccess)) {
                  param = p_code+"!"+licSuccess +"!"+dns+"!"+userCnt ;
                  chkValue = licSuccess+"!"+dns+"!"+userCnt+"!"+endDate;

               } else if ("TRIAL".equals(licSuccess)) { // 트라이얼 라이센스 
                  param = p_code+"!"+licSuccess+"!"+dns;
                  chkValue = licSuccess+"!"+endDate;  //라이센스 종료일 
               } else { // 그 외 
                  param = p_code+"!"+licSuccess ;
                  chkValue = licSuccess;
               }

               // param is reused, so encrypt the first value before overwriting it. Both columns
               // use the same key index 2.
               param1 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), param);
               param = p_code+"!"+endDate;
               param2 = m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2), param);
               
               cloger.core("SQL : "+query);
               cloger.core("PARAM : 1: "+param1+", 2: "+param2+", 3: "+times+", 4: "+flag+", 5:"+p_code);
               
               pstmt = connection.prepareStatement(query);
               pstmt.setString(1, param1);
               pstmt.setString(2, param2);
               pstmt.setTimestamp(3, times);
               pstmt.setString(4, flag);
               pstmt.setString(5, p_code);  // 제품코드  

               // A missing PRODUCT_CODE row updates zero rows without error. This method never
               // inserts into MTX_LICENSE.
               pstmt.executeUpdate();

               pstmt.close();
            }
            
            String temp = cloger.getDate("YYYYMMDD"); // 현재일자 
            boolean chk = true;
            // Both dates are compared as eight-digit integers, which is chronological only while
            // both share the YYYYMMDD layout. The end date itself still counts as valid because
            // the test is strict. A null or non-numeric endDate throws NumberFormatException,
            // which is logged and rethrown, so no XMatrix flag is updated.
            if (Integer.parseInt(endDate) < Integer.parseInt(temp)) { // 종료일이 지났으면 무효 
                     chk = false;
            }
                  
            // A module counts as licensed only if it has not expired and its status is SUCCESS or
            // TRIAL. chkValue is stored even when the module is not licensed. A code matching no
            // branch leaves XMatrix unchanged and is only logged.
            if (p_code.equals("V0")) { // 라이센스 상태, 종료일 validation 해서 XMatrix 에 반영  
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentV0(true);
               }else {
                  xmatrix.setLicAgentV0(false);
               }
               xmatrix.setLIC_AGENT_V0(chkValue);
            } else if (p_code.equals("D0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentD0(true);
               }else {
                  xmatrix.setLicAgentD0(false);
               }
               xmatrix.setLIC_AGENT_D0(chkValue);
            
               
            } else if (p_code.equals("MV")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentMV(true);
               }else {
                  xmatrix.setLicAgentMV(false);
               }
               xmatrix.setLIC_AGENT_MV(chkValue);
               
            } else if (p_code.equals("M0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentM0(true);
               }else {
                  xmatrix.setLicAgentM0(false);
               }
               xmatrix.setLIC_AGENT_M0(chkValue);
               
            } else if (p_code.equals("MW")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentMW(true);
               }else {
                  xmatrix.setLicAgentMW(false);
               }
               xmatrix.setLIC_AGENT_MW(chkValue);
               
            } else if (p_code.equals("WD")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentWD(true);
               }else {
                  xmatrix.setLicAgentWD(false);
               }
               xmatrix.setLIC_AGENT_WD(chkValue);

            } else if (p_code.equals("BS")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentBS(true);
               }else {
                  xmatrix.setLicAgentBS(false);
               }
               xmatrix.setLIC_AGENT_BS(chkValue);

            } else if (p_code.equals("B0")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentB0(true);
               }else {
                  xmatrix.setLicAgentB0(false);
               }
               xmatrix.setLIC_AGENT_B0(chkValue);

            } else if (p_code.equals("ST")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentST(true);
               }else {
                  xmatrix.setLicAgentST(false);
               }
               xmatrix.setLIC_AGENT_ST(chkValue);

            } else if (p_code.equals("SR")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSR(true);
               }else {
                  xmatrix.setLicAgentSR(false);
               }
               xmatrix.setLIC_AGENT_SR(chkValue);

            } else if (p_code.equals("SH")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSH(true);
               }else {
                  xmatrix.setLicAgentSH(false);
               }
               xmatrix.setLIC_AGENT_SH(chkValue);

            } else if (p_code.equals("SD")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSD(true);
               }else {
                  xmatrix.setLicAgentSD(false);
               }
               xmatrix.setLIC_AGENT_SD(chkValue);

            } else if (p_code.equals("SV")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSV(true);
               }else {
                  xmatrix.setLicAgentSV(false);
               }
               xmatrix.setLIC_AGENT_SV(chkValue);

            } else if (p_code.equals("SH")) {
               if( chk && ("SUCCESS".equals(licSuccess) || "TRIAL".equals(licSuccess)) ) {
                  xmatrix.setLicAgentSH(true);
               }else {
                  xmatrix.setLicAgentSH(false);
               }
               xmatrix.setLIC_AGENT_SH(chkValue);

            }
            
            cloger.safer("SetAgentValidCode ok module=["+p_code+"]");
            
         }catch(SQLException sqlerror){
            cloger.error(sqlerror);
            throw sqlerror;
         }catch(Exception error){
            cloger.error(error);
            throw error;
         }finally{
            try{
                if(pstmt != null){pstmt.close();}pstmt = null;
          }catch (Exception e){}
         }
     } // setAgentValidCode(  )

 
    
    /**
     * Best-effort POST to the old domain. Every network error is swallowed and logged at debug
     * level, and the response body is read and discarded.
     */
    private void terminateLIc(String oldDns, String p_code) {
       
       cloger.safer(" terminateLIc call Product : " + p_code +", oldDns : "+oldDns);
       BufferedReader in = null;
       OutputStreamWriter osw = null;

       String target = null;
       // Applies separately to connect and to read, so a slow peer can hold the call for about
       // twice this long.
       int TIMEOUT_VALUE = 2000; // 2초

       try{
          // oldDns is appended directly after the protocol prefix, so it must be host or host:port
          // with no scheme.
          target = XMatrix.WEB_PROTOCOL + oldDns + "/servlet/Safer.maf";

          cloger.safer("terminateLIc call target : "+target);

          URL url = new URL(target);

          HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();

          urlConn.setConnectTimeout(TIMEOUT_VALUE);
          urlConn.setReadTimeout(TIMEOUT_VALUE);

          urlConn.setRequestMethod("POST");
          urlConn.setDoInput(true);
          urlConn.setDoOutput(true);
           
           // Values are written without URL encoding, so p_code and oldDns must not contain '&' or
           // '='.
           osw = new OutputStreamWriter(urlConn.getOutputStream());
           osw.write("module="+p_code);  // 제품코드 
           osw.write("&flag=T");
           osw.write("&attr1="+oldDns); //도메인 파라미터 넘겨주고 
           osw.flush();

           StringBuilder answer = new StringBuilder(10000);

           // Timing starts after the request body is sent, so it covers only reading the response.
           long start = System.nanoTime(); // 호출되는 웹상의 속도 측정을 위하여 

           in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));

           String inputLine;
           while ((inputLine = in.readLine()) != null) {
              answer.append(inputLine);
              answer.append("\n");
           } // end while...

           long elapsed = System.nanoTime() - start;
           cloger.debug(" Elapsed (ms): " + elapsed / 1000000);

       }catch (MalformedURLException error) {
           cloger.debug("URL Format Error " + error.getMessage());
       }catch (SocketTimeoutException error) {
           cloger.debug(oldDns + " not found  " + error.getMessage());
       } catch (IOException error) {
           cloger.debug("IO Error " + error.getMessage());
       }finally {
           try {

               if (in != null) {in.close();}
               in = null;

               if (osw != null) {osw.close();}
               osw = null;

           } catch (Exception e) {}
       }
   }  
    
         
   /**
    * <b><font color="blue">ANYDBMS</font></b>에 DBMS에 관한 설정값을 설정한다.<p>
    * 이 함수 호출전에 <font color = "red">[DBMS_JDBCPOOLNAME]</font>, <font color = "red">[DBMS_DRIVERTYPE]</font>, <font color = "red">[DBMS_DBNAME]</font>,
    * <font color = "red">[DBMS_UID]</font>, <font color = "red">[DBMS_OID]</font>, <font color = "red">[DBMS_PWD]</font>,
    * <font color = "red">[DBMS_PORT]</font>, <font color = "red">[DBMS_URL]</font>, <font color = "red">[DBMS_MIN]</font>,
    * <font color = "red">[DBMS_FAILOVER]</font>, <font color = "red">[DBMS_JDBCPOOLNAME]</font>이 XMatrix 대입되어 있어야 한다.
    * @param connection   <font color = "SeaGreen">JDBC Connection</font>
    */
   protected void setConfigDBMS(Connection connection) throws Exception {

      cloger.debug("Matrix.setConfigDBMS call :" + connection + ",  AuthCommit : "+ connection.getAutoCommit());

      String query =    
       "INSERT INTO MTX_DBMS "
      +"  (DBMS_CODE     , DBMS_ALIAS_NAME     , SERVER_CODE     , PRODUCT_NO     , DRIVER_NO"
      +"     , PROVIDER_NO     , DBMS_SID     , DBMS_UID     , DBMS_OID     , DBMS_PWD"
      +"     , DBMS_PORT     , DBMS_URL     , DBMS_MIN     , DBMS_MAX     , DBMS_ISCACHE"
      +"     , DBMS_NAME     , CLASS_NAME     , OWNER_CODE     , CREATE_DATE     , MODIFY_DATE"
      +"     , DBMS_PER     , DBMS_FAILOVER"
      +") VALUES "
      +"     ( ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ?"
      +"     , ?, ?, ?, ?, ? "
      +"\t, ?, ?)  ";
      
      String update = "UPDATE\tMTX_DBMS SET "
            + "  DBMS_ALIAS_NAME = ? " + " , SERVER_CODE = ? " + " , PRODUCT_NO = ? " + " , DRIVER_NO = ? "
            + " , PROVIDER_NO = ? " + " , DBMS_SID = ? " + " , DBMS_UID = ? " + " , DBMS_OID = ? " + " , DBMS_PWD = ? "
            + " , DBMS_PORT = ? " + " , DBMS_URL = ? " + " , DBMS_MIN = ? " + " , DBMS_MAX = ? "
            + " , DBMS_ISCACHE = ? " + " , DBMS_NAME = ? " + " , DBMS_PER = ? " + " , DBMS_FAILOVER = ? "
            + " , CLASS_NAME = ? " + " , MODIFY_DATE = ? " + "WHERE DBMS_CODE = ? ";
       String check = "SELECT\tCOUNT(*) CHECKS FROM MTX_DBMS WHERE DBMS_CODE = 'MTXRPTY'";
            
      cloger.core("setConfigDBMS: Query = " + query);
      cloger.core("setConfigDBMS: Update = " + update);
      cloger.core("setConfigDBMS: Check = " + check);

      PreparedStatement stmt = null; 

      int rows = 0;
      String uid = null;
      String pwd = null;
      try {
         long time = System.currentTimeMillis();
         Timestamp times = new Timestamp(time);
         cloger.debug("Owner ID = " + XMatrix.DBMS_OID);

         cloger.debug("setConfigDBMS : Starting ... ");

         // When account encryption is on, the pre-encrypted account values replace the plain ones.
         // The password is encrypted again in both cases; the user id never is.
         pwd = XMatrix.DBMS_PWD;
         uid = XMatrix.DBMS_UID;
         
         if(XMatrix.DBMS_ACCOUNTCRYPT) {
            uid =  XMatrix.DBMS_ENCUID;
            pwd = XMatrix.DBMS_ENCPWD;
         }

         pwd = m_Crypt.getEncrypt(pwd);
           
         // existConfig returns 0 both when no row exists and when the query fails, so a failed
         // check falls through to the INSERT.
         rows = existConfig(check, connection);
         // Adds a fixed one-second delay to every call. An interrupt surfaces as
         // InterruptedException through the generic catch and is rethrown.
         TimeUnit.SECONDS.sleep(1);
         

         // The UPDATE and INSERT bind columns in different orders. In the UPDATE, DBMS_PER and
         // DBMS_FAILOVER come before CLASS_NAME and the key is bound last. OWNER_CODE and
         // CREATE_DATE are set only on insert.
         if (rows > 0) {
            stmt = connection.prepareStatement(update);
            
            stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setInt(3, XMatrix.DBMS_DBKIND);
            stmt.setInt(4, XMatrix.DBMS_DRIVERTYPE);
            stmt.setInt(5, 1); // PROVIDER_NO
            stmt.setString(6, XMatrix.DBMS_DBNAME);
            stmt.setString(7, uid);
            stmt.setString(8, XMatrix.DBMS_OID);
            stmt.setString(9, pwd);
            stmt.setInt(10, XMatrix.DBMS_PORT);
            stmt.setString(11, XMatrix.DBMS_URL);
            stmt.setInt(12, XMatrix.DBMS_MIN); //최소 커넥션갯수  
            stmt.setInt(13, XMatrix.DBMS_MAX);
            stmt.setString(14, "0"); // DBMS_ISCACHE
            stmt.setString(15, XMatrix.DBMS_DBNAME);
            stmt.setString(16, "0"); // DBMS_PER
            stmt.setString(17, String.valueOf(XMatrix.DBMS_FAILOVER));
            stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME); // CLASS_NAME  
            stmt.setTimestamp(19, times); //MODIFY_DATE

            stmt.setString(20, XMatrix.DBMS_JDBCPOOLNAME); // DBMS_CODE
         } else {
            stmt = connection.prepareStatement(query);
            stmt.setString(1, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(2, XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString(3, XMatrix.DBMS_JDBCPOOLNAME); //SERVER_CODE : DBMS 코드와 동일하게 해서 서버와 DBMS를 연결
            stmt.setInt(4, XMatrix.DBMS_DBKIND);
            stmt.setInt(5, XMatrix.DBMS_DRIVERTYPE);
            stmt.setInt(6, 1); // PROVIDER_NO
            stmt.setString(7, XMatrix.DBMS_DBNAME); // DBMS_SID
            stmt.setString(8, uid);
            stmt.setString(9, XMatrix.DBMS_OID);
            stmt.setString(10, pwd);
            stmt.setInt(11, XMatrix.DBMS_PORT);
            stmt.setString(12, XMatrix.DBMS_URL);
            stmt.setInt(13, XMatrix.DBMS_MIN); //최소 커넥션갯수  
            stmt.setInt(14, XMatrix.DBMS_MAX);
            stmt.setString(15, String.valueOf(0)); // DBMS_ISCACHE
            stmt.setString(16, XMatrix.DBMS_DBNAME);
            stmt.setString(17, XMatrix.DBMS_JDBCPOOLNAME); // CLASS_NAME
            stmt.setString(18, XMatrix.DBMS_JDBCPOOLNAME); // OWNER_CODE
            stmt.setTimestamp(19, times); //CREATE_DATE
            stmt.setTimestamp(20, times); //MODIFY_DATE
            stmt.setString(21, "0"); // DBMS_PER
            stmt.setString(22, String.valueOf(XMatrix.DBMS_FAILOVER)); // DBMS_FAILOVER

         }

         stmt.executeUpdate();
         // Closed here and again in finally; closing an already closed JDBC statement has no
         // effect.
         stmt.close();

         cloger.debug("setConfigDBMS : Ended ... ");
      } catch (SQLException sqlerror) {
         cloger.error(sqlerror);
         throw sqlerror;
      } catch (Exception error) {
         cloger.error(error);
         throw error;
      } finally {
         try {
            if (stmt != null) {stmt.close();}stmt = null;
         } catch (Exception e) {}
      }
   } //setConfigDBMS() 

   /**
    * MTX_SERVER 에 서버 정보를 설정한다.<p>
    * 이 함수 호출전에 <font color = "red">[DBMS_JDBCPOOLNAME]</font>, <font color = "red">[DBMS_IPADDRESS]</font>이 XMatrix 대입되어 있어야 한다.
    * @param connection   <font color = "SeaGreen">JDBC Connection</font>
    */
   protected void setConfigServer(Connection connection) throws Exception {
      cloger.debug("Matrix.setConfigServer call :" + connection + ",  AuthCommit : "+ connection.getAutoCommit());
      
      String query = 
       "INSERT\tINTO MTX_SERVER "
      +"\t\t(SERVER_CODE "
      +"\t\t, SERVER_NAME "
      +"\t\t, SERVER_IPADDR "
      +"\t\t, SERVER_DESC "
      +"\t\t, CREATE_DATE "
      +"\t\t, MODIFY_DATE) VALUES  "
      +"\t\t( ?, ?, ?, ?, ?, ?) ";

      String update =
       "UPDATE\tMTX_SERVER SET "
      +"\t\tSERVER_NAME = ? "
      +"\t\t, SERVER_IPADDR = ? "
      +"\t\t, SERVER_DESC = ? "
      +"\t\t, MODIFY_DATE = ? "
      +" WHERE SERVER_CODE = ? ";
 
      // 따옴표를 이스케이프해서 SQL 문자열 리터럴에 넣는다
      String checks =
            "SELECT\tCOUNT(*) AS CHECKS FROM MTX_SERVER WHERE SERVER_CODE = '"
      + String.valueOf(XMatrix.DBMS_JDBCPOOLNAME).replace("'", "''") + "' ";
      
      cloger.core("setConfigServer: Query =\t"+query);
      cloger.core("setConfigServer: Update =\t"+update);
      cloger.core("setConfigServer: Checks =\t"+checks);

      PreparedStatement stmt =null;
      int  rows = 0 ;
      
      try {
         long time = System.currentTimeMillis();
         Timestamp times = new Timestamp( time );
         cloger.debug("DBKIND = " + XMatrix.DBMS_DBKIND);
         cloger.debug("m_Classname = " + XMatrix.DBMS_JDBCPOOLNAME);
         cloger.debug("m_IPAddress = " + XMatrix.DBMS_IPADDRESS);

         rows = existConfig(checks, connection);
         cloger.debug("ROWS = " + rows);
         // An update keeps the original CREATE_DATE. SERVER_NAME and SERVER_DESC are both set to
         // the pool name, just as on insert.
         if( rows > 0 ) {
            stmt =  connection.prepareStatement(update);
            
            stmt.setString( 1 , XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString( 2 , XMatrix.DBMS_IPADDRESS);     
            stmt.setString( 3 , XMatrix.DBMS_JDBCPOOLNAME);  
            stmt.setTimestamp( 4 , times );   
            stmt.setString( 5 , XMatrix.DBMS_JDBCPOOLNAME);  
         } else {
            stmt =  connection.prepareStatement(query);
            stmt.setString( 1 , XMatrix.DBMS_JDBCPOOLNAME);
            stmt.setString( 2 , XMatrix.DBMS_JDBCPOOLNAME); // DBMS코드와 동일 
            stmt.setString( 3 , XMatrix.DBMS_IPADDRESS);  
            stmt.setString( 4 , XMatrix.DBMS_JDBCPOOLNAME);  
            stmt.setTimestamp( 5 , times );   
            stmt.setTimestamp( 6 , times );     
          }
         stmt.executeUpdate( );
          
         stmt.close();   

         cloger.debug("setConfigServer : Ended ... ");
      }catch(SQLException sqlerror){
         cloger.error(sqlerror);
         throw sqlerror;
      }catch(Exception error){
         cloger.error(error);
         throw error;
      }finally{
         try{
            if(stmt != null){stmt.close();}stmt = null;
          }catch (Exception e){}
      }
   } //setConfigServer(  )
   
   /**
    * COUNT 조회 쿼리를 실행해서 첫번째 컬럼 값을 반환한다.<p>
    * 조회에 실패하면 0 을 반환한다.
    * @param query COUNT 조회 쿼리
    * @param connection JDBC connection
    */
   protected int existConfig(String query, Connection connection) {
      Statement stmt = null;
      ResultSet result = null;
      int rows = 0;

      try {
         cloger.core("existConfig: Query = " + query);

         stmt =  connection.createStatement();
         result = stmt.executeQuery(query);
         ResultSetMetaData rsmd = result.getMetaData();

         // An empty result also yields 0.
         if (result.next()){
            // Only character and BIGINT/NUMERIC/INTEGER columns are read. Any other column type
            // leaves rows at 0, which callers treat as not found.
            switch (rsmd.getColumnType(1)) {
               case Types.NVARCHAR : case Types.CHAR : case Types.VARCHAR :
                  // A non-numeric string throws NumberFormatException, which is caught below and
                  // yields 0.
                  rows = Integer.parseInt(result.getString(1));
               break;
               case Types.BIGINT : case Types.NUMERIC : case Types.INTEGER :
                  rows = result.getInt(1);
               break;
               default :
               break;
            } // end switch
         }

         // Closed early on the success path; finally repeats the close for the failure path.
         result.close();
         stmt.close();

         cloger.core("existConfig: Query result = " + rows);
      } catch (Exception error) {
         cloger.error(error);
         // A failure cannot be told apart from a count of zero; the error is only logged.
         return 0; //fail
      } finally {
         try {
            if (result != null) {result.close();}result = null;
         } catch (Exception e) {}

         try {
            if (stmt != null) {stmt.close();}stmt = null;
         } catch (Exception e) {}
      }
      return rows;
   } //int existConfig( )
 }
