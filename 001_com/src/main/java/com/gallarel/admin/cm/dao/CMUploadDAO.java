/*
 * Keeps the MTX_CM_UPLOAD register of archives stored under PATH_REPORTPATH/cm/upload and imports
 * their contents into the repository tables and the report folder. The register, list, count,
 * soft-delete and status methods each run simple statements on a Connection the caller supplies,
 * and none of them commits or closes it. importUploadReport maps each SEQ to a file name and
 * copies the archive into cm. It then unzips the archive into cm/tmp/<name> with restoreReportData
 * and unpacks report.jar with restoreReportFile. Each table dump then goes to its restoreX method,
 * which splits rows on "<@r@>" and columns on "<@t@>", asks exist for a key count and queues an
 * UPDATE or an INSERT. m_UserID and m_UserIP are set by the first call that finds them empty, and
 * restoreReportFile reads them later.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMExecute;
import com.gallarel.admin.cm.CMHistory;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class CMUploadDAO {
  
  /**
   * Used as more than a logger: the import and extract paths also call its copyFile, moveFile,
   * deleteFile and createDirs. File operations and log lines therefore go through this one
   * instance.
   */
  protected  CLoger      cloger        = new CLoger();  
  protected  Generator   m_Generator   = new Generator();
  /**
   * Set from the exception message by the catch blocks of chkUploadFile, setUploadList,
   * getUploadList, getUploadCnt, importUploadReport, deleteUploadReport, uploadReportStatusChg and
   * chkExistFile, just before they rethrow. It holds the text of this instance's latest failure in
   * those methods. The restore and archive helpers leave it untouched.
   */
  protected  String      ErrorMessage  = null;
  /**
   * Set to -1 by importUploadReport, deleteUploadReport and uploadReportStatusChg when they fail.
   * Nothing in this class sets it back to 0, so once set it stays -1 for the life of the instance.
   */
  protected  int         ErrorCode     = 0;
  /**
   * Decrypts dump files whose names contain "_ENC.sql" during importUploadReport. The plain copy
   * is written next to the encrypted one, which is then deleted.
   */
  protected  Crypt       m_Crypt       = new Crypt();
  /**
   * Filled from the caller's user info only while empty, by setUploadList, importUploadReport and
   * uploadReportStatusChg, so the first caller's ID sticks for this instance. restoreReportFile
   * puts it into the argument string for its backup export, so it must be set before that method
   * runs.
   */
  protected  String      m_UserID      = null;
  /**
   * Follows the same fill-once rule as m_UserID and is read by restoreReportFile for the same
   * backup export argument.
   */
  protected  String      m_UserIP      = null;
  static     FtpMessage  m_Ftp         = new FtpMessage();
  /**
   * Static, so every instance shares one transfer helper. doFtp and doSFtp push imported archives
   * and extracted report files, and doSFtpRM removes the remote copy of a deleted upload.
   */
  static     CMUtil      m_SFtp        = new CMUtil();
  /**
   * Static message lookup by key. Its text becomes the message of the exception thrown when the
   * remote transfer of an imported archive fails, and of the log line when a report file push
   * fails.
   */
  static     Message     m_Message     = new Message();  
  
  /**
   * Checks whether an upload file with the given name is already registered
   * @param   String fileName
   * @param   java.sql.Connection connect
   * @return  String
   * @throws  Exception
   */ 
  protected String chkUploadFile(String fileName, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.chkUploadFile start! ");
    
    
    // Stays null only if an exception escapes, since both branches below assign it. A normal
    // return is therefore either "chkDUP" or "chkOK", never null.
    String value = null;
    PreparedStatement pstmt = null;
    ResultSet  result       = null;
    String     query        = null; 
    int        seq          = 0;
    
    try {

      // Counts only live rows (DEL_FLAG 'N'). A name whose earlier upload was soft-deleted by
      // deleteUploadReport counts as new and yields "chkOK", so the same file name can be
      // registered again after a delete.
      query = "SELECT COUNT(1)  FROM MTX_CM_UPLOAD WHERE DEL_FLAG = 'N' AND FILE_NAME = ? ";
      
      pstmt = connect.prepareStatement(query);      
      pstmt.setString(1, fileName);
      
      cloger.debug("fileName = " + fileName);
      cloger.core("SQL = " + query);
      
      result = pstmt.executeQuery(); 
      
      // COUNT returns exactly one row, so seq ends up as the number of live rows with this name.
      // The 0 default only matters if the driver returns no row at all.
      if (result.next()) {
        seq = result.getInt(1);
      } 
      
      // Any count above zero means duplicate: with two live rows for "a.zip" the count is 2 and
      // the result is "chkDUP". setUploadList compares against the literal "chkOK", so these two
      // strings must not be changed on one side only.
      if (seq > 0) {
        value = "chkDUP";
      } else {
        value = "chkOK";
      }
      
      // Closed here on the normal path. The finally block closes again and ignores any exception,
      // so a failed executeQuery still releases the statement and result set.
      result.close();
      pstmt.close();  
                 
    }catch(Exception error){
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.chkUploadFile Error : "+this.ErrorMessage);
      throw error;         
    }finally{ 

      // Close errors in the finally block are swallowed so they cannot replace the exception being
      // rethrown from the try block.
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();  } pstmt  = null; }catch(Exception ignored){}      
    
    }    
    
    return value;
  } 
  
  /**
   * Registers an upload (insert, or update when the file name is already registered)
   * @param   String fileName
   * @param   String params
   * @param   java.sql.Connection connect
   * @return  int
   * @throws  Exception
   */ 
  protected int setUploadList(String fileName, String params, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.setUploadList start! ");
    
    PreparedStatement pstmt = null;
    ResultSet  result       = null;
    String     query        = null; 
    String[]   args         = null;
    String     userID       = null;
    String     userIP       = null;
    String     desc         = null;
    // Starts at 1, which is the value returned if the MAX query gives no row at all. The aggregate
    // query normally returns one row, so the value read there usually replaces this default.
    int        seq          = 1;
    String     chk          = null;
    
    try {

      // One timestamp is taken per call and reused for CREATE_DATE and, on the update path, for
      // MODIFY_DATE as well, so both columns carry the same instant.
      long  time    = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
      
      args   = params.split("\\|");
      userID = args[0];
      userIP = args[1];
      desc   = args[2];
      
  	  // The instance fields are filled only while still empty, so a later call for a different
  	  // user leaves them unchanged. The row written below still gets this call's userID and userIP
  	  // directly.
  	  if (Util.isEmpty(this.m_UserID)) {
  	    this.m_UserID = userID;
  	  }
  	  
  	  if (Util.isEmpty(this.m_UserIP)) {
  	    this.m_UserIP = userIP;
  	  }
      
      // Derives the next key from the current maximum over all rows, soft-deleted ones included.
      // On an empty table MAX is NULL, getInt returns 0 for SQL NULL, and seq becomes 0 rather
      // than 1. With SEQ values 5 and 9 present, seq becomes 10.
      query = "SELECT MAX(SEQ)+1  FROM MTX_CM_UPLOAD ";
      
      pstmt = connect.prepareStatement(query);      
      
      result = pstmt.executeQuery(); 
      
      if (result.next()) {
        seq = result.getInt(1);
      }
      
      // Closed before the pstmt variable is reused. chkUploadFile then opens and closes its own
      // statement on the same connection.
      result.close();
      pstmt.close();
      
      // The duplicate check runs after the key is derived. Its answer only picks the statement
      // below and does not change seq.
      chk = chkUploadFile(fileName, connect);
      
      // Only an exact "chkOK" inserts. "chkDUP" takes the UPDATE branch, which rewrites every live
      // row that has this file name.
      if ("chkOK".equals(chk)) {
         
        query = " INSERT INTO MTX_CM_UPLOAD (REPORT_DESC, SEQ, CREATE_DATE, OWNER_CODE, USER_IP, FILE_NAME, DEL_FLAG, MODULE_TYPE) "
              + " VALUES (?,?,?,?,?,?,?,?)";
        
        pstmt = connect.prepareStatement(query);
        pstmt.setString(1, desc);         //REPORT_DESC
        pstmt.setInt(2, seq);             //SEQ
        pstmt.setTimestamp(3, times);     //CREATE_DATE
        pstmt.setString(4, userID);       //OWNER_CODE
        pstmt.setString(5, userIP);       //USER_IP
        pstmt.setString(6, fileName);     //FILE_NAME
        pstmt.setString(7, "N");          //DEL_FLAG
        // args[3] is the fourth pipe-separated field of params. getUploadList later shows only
        // rows whose MODULE_TYPE is U, I, UI or ED.
        pstmt.setString(8, args[3]);      //MODULE_TYPE
        
      } else {
        
        // Matches on FILE_NAME among live rows and leaves the SEQ column as it is. The seq
        // returned at the end is then the freshly derived MAX+1, not the SEQ of the updated row.
        // CREATE_DATE is also reset to the current time on this path.
        query = " UPDATE MTX_CM_UPLOAD " 
              + "  SET REPORT_DESC = ? " 
              + "   , CREATE_DATE = ? " 
              + "   , OWNER_CODE = ? " 
              + "   , USER_IP = ? " 
              + "   , MODIFY_DATE = ? " 
              + "   , MODIFY_USER = ? " 
              + "   , MODIFY_IP = ? " 
              + "   , DEL_FLAG = ? " 
              + "   , MODULE_TYPE = ? " 
              + " WHERE DEL_FLAG = 'N' " 
              + "   AND FILE_NAME = ?";

        pstmt = connect.prepareStatement(query);
        pstmt.setString(1, desc);         //REPORT_DESC
        pstmt.setTimestamp(2, times);     //CREATE_DATE
        pstmt.setString(3, userID);       //OWNER_CODE
        pstmt.setString(4, userIP);       //USER_IP
        pstmt.setTimestamp(5, times);     //MODIFY_DATE
        pstmt.setString(6, userID);       //MODIFY_USER
        pstmt.setString(7, userIP);       //MODIFY_IP
        pstmt.setString(8, "N");          //DEL_FLAG
        pstmt.setString(9, args[3]);      //MODULE_TYPE
        pstmt.setString(10, fileName);    //FILE_NAME
      }
      
      // Field values are logged only when XMatrix.DEBUG is above 2. The SQL text below is logged
      // through cloger.core on every call.
      if (XMatrix.DEBUG > 2) {
        cloger.debug("desc = " + desc);
        cloger.debug("seq = " + seq);
        cloger.debug("date = " + times);
        cloger.debug("userID = " + userID);
        cloger.debug("userIP = " + userIP);
        cloger.debug(" fileName = " + fileName);
        cloger.debug("DEL_FLAG = N");
        cloger.debug("MODULE_TYPE = " + args[3]);
      }
      
      cloger.core("SQL = " + query);
  
      // No commit is issued here. The insert or update becomes durable according to the caller's
      // transaction handling on this connection.
      pstmt.executeUpdate();        
      pstmt.close();  
                 
    }catch(Exception error){
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.setUploadList Error : "+this.ErrorMessage);
      throw error;         
    }finally{ 

      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();  } pstmt  = null; }catch(Exception ignored){}      
    
    }    
    
    // Returned on both branches. For an insert it is the SEQ of the new row.
    return seq;
  }  
  
  /**
   * Returns one page of the upload list
   * @param   String    param
   * @param   String 	  pageParam
   * @param   java.sql.Connection connection
   * @return  Vector<String>
   * @throws  Exception
   */ 
  protected Vector<String> getUploadList(String param, String pageParam, Connection connection) throws Exception  {
    
    cloger.debug("CMUploadDAO.getUploadList start! ");
    
    PreparedStatement pstmt      = null;
    ResultSet         result     = null;
    Vector<String> 		vector	= null;
    String            query      = null;
    String            row        = null;
    String            desc       = null;
    String            seq          = null;
    String            report_name     = null;
    String            owner      = null;
    String            create_date = null;
    String            type       = null;
    String            temp       = null;
    String[]          args       = null;
    
    try {
        
        // pageParam is "page|size" with a 1-based page number. Both parts go through
        // Integer.parseInt, so a missing or non-numeric part throws before any SQL is built.
        args = pageParam.split("\\|");
        
        cloger.core("SQL = " + query);
        cloger.core("args = " + args[0] + "," + args[1]);

        int begin = Integer.parseInt(args[0]);
        int size  = Integer.parseInt(args[1]);
        // Converts the page into an inclusive row-number window. Page 3 with size 20 gives start =
        // 2*20+1 = 41 and end = 3*20 = 60. Page 1 with size 10 gives rows 1 to 10.
        int start = (begin - 1) * size + 1;
        int end   = begin * size;
        
        // Created before the query runs so the catch block can clear whatever rows were collected
        // before a failure.
        vector = new Vector<String>();
        
        
        // Picks a SQL form by XMatrix.DBMS_DBKIND. Each form returns the same column labels plus a
        // row number RN over live rows of module type U, I, UI or ED, so one read loop serves
        // every branch. Each branch appends the same "RN BETWEEN ? AND ?" filter when size is
        // positive, and the binding step relies on that.
        switch (XMatrix.DBMS_DBKIND) {
        	case 1:	
        	case 4:
        	case 8:
        	case 11:
            case 42:
            case 43:
        		// Three query levels: the innermost sorts by SEQ DESC, the middle one numbers the
        		// sorted rows with ROWNUM, and the outer one filters on RN. ROWNUM is assigned
        		// before ORDER BY within a single level, so the numbering has to sit one level
        		// above the sort.
        		query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.*  "
        				+ " FROM (  " 
        				+ "    SELECT " 
        				+ "       SEQ " 
        				+ "     , CREATE_DATE " 
        				+ "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER " 
        				+ "     , USER_IP " 
        				+ "     , FILE_NAME " 
        				+ "     , REPORT_DESC " 
        				+ "     , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE " 
        				+ "    FROM   MTX_CM_UPLOAD A " 
        				+ "   WHERE DEL_FLAG = 'N' " 
        				+ "    AND MODULE_TYPE IN ('U','I','UI','ED') " 
        				+ "   ORDER BY SEQ DESC " 
        				+ "   ) AA ) TMP ";
        		// With size 0 or below no filter is added and every matching row is returned. The
        		// binding step further down checks size the same way, so the two checks must
        		// change together.
        		if (size > 0) {
        			query += " WHERE RN BETWEEN ? AND ? ";
        		}

        		break;
        	case 2:
        		// Builds a multi-statement batch. Rows are written into the temporary table #Temp
        		// with an IDENTITY column as RN, then read back with the optional RN filter, and
        		// finally the table is dropped.
        		query = "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.*  INTO #Temp " 
    			    + "  FROM ( " 
    			    + "  SELECT " 
    			    + "     SEQ " 
    			    + "   , CREATE_DATE " 
    			    + "   , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER " 
    			    + "   , USER_IP " 
    			    + "   , FILE_NAME " 
    			    + "   , REPORT_DESC " 
    			    + "   , (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE " 
    			    + "  FROM   MTX_CM_UPLOAD A " 
    			    + " WHERE DEL_FLAG = 'N' " 
    			    + "  AND MODULE_TYPE IN ('U','I','UI','ED') " 
    			    + " ) TMP " 
    			    + "  SELECT * FROM  #Temp ";
       		    
        		if (size > 0) {
        			query += " WHERE RN BETWEEN ? AND ? ";
        		}
        		// The DROP is appended after the optional WHERE clause, so the two placeholders
        		// stay inside the SELECT that reads #Temp.
        		query += "  DROP TABLE #Temp ";
        		break;        		
        	case 9:
        		// NUMBER(*) numbers rows as they are written into #temp. This branch uses inner
        		// joins to MTX_USER and MTX_CM_MODULE instead of scalar subqueries, so an upload
        		// whose owner or module type has no matching row is left out here. In the subquery
        		// branches such a row is listed with a null lookup value.
        		query = "SELECT NUMBER(*) AS RN, TMP.*  INTO #temp FROM ("
        				+ "  SELECT " 
        				+ "     A.SEQ " 
        				+ "   , A.CREATE_DATE " 
        				+ "   , B.USER_NAME  OWNER " 
        				+ "   , A.USER_IP " 
        				+ "   , A.FILE_NAME " 
        				+ "   , A.REPORT_DESC " 
        				+ "   , C.MODULE_NAME AS TYPE " 
        				+ "  FROM   MTX_CM_UPLOAD A " 
        				+ "     JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE " 
        				+ "     JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE " 
        				+ "  WHERE  DEL_FLAG = 'N' " 
        				+ "    AND  A.MODULE_TYPE IN ('U','I','UI','ED') " 
        				+ "  ORDER BY A.SEQ DESC "
        				+ " ) TMP "
        				+ "  SELECT * FROM #temp ";
        		if (size > 0) {
        			query += " WHERE RN BETWEEN ? AND ? ";
        		}    
        		
        		query += " DROP TABLE #temp ";   		
        		
        		break;
        	case 14:
        	case 15:
        		// A session variable numbers the rows. The cross join with (SELECT @RN:=0) resets
        		// it to 0 for each execution, and @RN:=@RN+1 then yields 1, 2, 3 in the inner
        		// order, which is SEQ descending.
        		query = "SELECT  TMP.* FROM ( SELECT  @RN:=@RN+1 AS RN, AA.*  "
        				+ " FROM (  " 
        				+ " SELECT " 
        				+ "  SEQ " 
        				+ ", CREATE_DATE " 
        				+ ", (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER " 
        				+ ", USER_IP " 
        				+ ", FILE_NAME " 
        				+ ", REPORT_DESC " 
        				+ ", (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE " 
        				+ "FROM   MTX_CM_UPLOAD A " 
        				+ "WHERE DEL_FLAG = 'N' " 
        				+ " AND MODULE_TYPE IN ('U','I','UI','ED') " 
        				+ "ORDER BY SEQ DESC " 
        				+ " ) AA ) TMP ,"
        				+ " (SELECT @RN:=0) AS R ";
        		if (size > 0) {
        			query += " WHERE RN BETWEEN ? AND ? ";
        		}
        		break;
    		case 21:
    		case 23:
    			// ROW_NUMBER() OVER (ORDER BY SEQ DESC) assigns RN itself, so the inner query
    			// needs no ORDER BY of its own and the outer level filters on RN directly.
    			query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY SEQ DESC) RN, AA.* "
    					+ " FROM (  " 
    					+ " SELECT " 
    					+ "  SEQ " 
    					+ ", CREATE_DATE " 
    					+ ", (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER " 
    					+ ", USER_IP " 
    					+ ", FILE_NAME " 
    					+ ", REPORT_DESC " 
    					+ ", (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) TYPE " 
    					+ "FROM   MTX_CM_UPLOAD A " 
    					+ "WHERE DEL_FLAG = 'N' " 
    					+ " AND MODULE_TYPE IN ('U','I','UI','ED') " 
    					+ " ) AA ) TMP ";

    			if (size > 0) {
    				query += " WHERE RN BETWEEN ? AND ? ";
    			}
    			break;
        	case 31: 
        	case 34:
                // Same window-function form as the previous branch, written with explicit AS
                // aliases on RN and on the derived OWNER and TYPE columns.
                query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY SEQ DESC) AS RN, AA.* "
                        + " FROM (  " 
                        + " SELECT " 
                        + "  SEQ " 
                        + ", CREATE_DATE " 
                        + ", (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER " 
                        + ", USER_IP " 
                        + ", FILE_NAME " 
                        + ", REPORT_DESC " 
                        + ", (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) AS TYPE " 
                        + "FROM   MTX_CM_UPLOAD A " 
                        + "WHERE DEL_FLAG = 'N' " 
                        + " AND MODULE_TYPE IN ('U','I','UI','ED') " 
                        + " ) AA ) TMP ";

                if (size > 0) {
                    query += " WHERE RN BETWEEN ? AND ? ";
                }
                break;
        	case 91:
        		// identity(8) builds RN while the joined rows are selected INTO #temp in SEQ DESC
        		// order. Like the NUMBER(*) branch it joins MTX_USER and MTX_CM_MODULE, so rows
        		// without a match there are not listed.
        		query = " SELECT RN = identity(8)   "
        				+ "   , A.SEQ " 
        				+ "   , A.CREATE_DATE " 
        				+ "   , B.USER_NAME  OWNER " 
        				+ "   , A.USER_IP " 
        				+ "   , A.FILE_NAME " 
        				+ "   , A.REPORT_DESC " 
        				+ "   , C.MODULE_NAME AS TYPE " 
        				+ "  INTO #temp  "
        				+ "  FROM   MTX_CM_UPLOAD A " 
        				+ "     JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE " 
        				+ "     JOIN MTX_CM_MODULE C ON A.MODULE_TYPE = C.MODULE_TYPE " 
        				+ "  WHERE  DEL_FLAG = 'N' " 
        				+ "    AND  A.MODULE_TYPE IN ('U','I','UI','ED') " 
        				+ "  ORDER BY A.SEQ DESC "
        				+ "  SELECT * FROM #temp ";

        		if (size > 0) {
        			query += " WHERE RN BETWEEN ? AND ? ";
        		}    
        		
        		break;
        		
        	default:
        		break;
          
        }
               
        
        cloger.core("SQL = " + query);
        cloger.core("PARAM" + param);
        cloger.core("args = " + start + "," + end);
          
        pstmt = connection.prepareStatement(query);
        
        // The two placeholders exist only when size > 0, so binding is skipped otherwise. start
        // and end are 1-based and inclusive, as RN BETWEEN expects.
        if(size > 0) {
          pstmt.setInt(1, start);
          pstmt.setInt(2, end);
        } 
        
        result = pstmt.executeQuery();   
        
        int cnt = 0;
        // Columns are read by label, so every branch must expose RN, SEQ, CREATE_DATE, OWNER,
        // FILE_NAME, REPORT_DESC and TYPE under exactly these names.
        while (result.next()) {
        
          row        = Util.ifnull(result.getString("RN"));
          seq          = Util.ifnull(result.getString("SEQ")) ;
          create_date = Util.ifnull(result.getString("CREATE_DATE"));
          owner      = Util.ifnull(result.getString("OWNER"));
          report_name     = Util.ifnull(result.getString("FILE_NAME"));
          desc       = Util.ifnull(result.getString("REPORT_DESC")) ;      
          type       = Util.ifnull(result.getString("TYPE"));
          // Each row becomes one pipe-joined string in the order
          // RN|SEQ|CREATE_DATE|OWNER|FILE_NAME|REPORT_DESC|TYPE, for example
          // "1|12|<date>|<owner>|a.zip|monthly|<type>". A '|' inside a description adds an extra
          // field for any consumer that splits these strings.
          temp       = row + "|" + seq + "|" + create_date + "|" + owner + "|" + report_name + "|" + desc + "|" + type;
          vector.add(temp);
          
          cnt++;
        }
        
        result.close();
        pstmt.close();  
        
        // The count is only logged; callers can take the size from the returned vector.
        cloger.debug("Result Count = " + cnt);
        
        return vector;
                
    } catch(Exception error){
      // Clears the rows gathered before the failure. The exception is rethrown, so the caller does
      // not receive the list.
      if (vector != null) {
        vector.clear();
      }
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.getUploadList Error : "+this.ErrorMessage);
      throw error;
    }finally{
      // The closes in the finally block run after the return value is fixed, so they happen on
      // both the normal and the failing path.
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();    } pstmt  = null; }catch(Exception ignored){}   
    }   
  }  
     
  /**
   * Returns the number of registered uploads
   * @param   String value
   * @param   java.sql.Connection connection
   * @return  int
   * @throws  Exception
   */ 
  protected int getUploadCnt(String value, Connection connection) throws Exception  {
    
    cloger.debug("CMUploadDAO.getUploadCnt start! ");
    
    PreparedStatement pstmt      = null;
    ResultSet         result     = null;
    String            query      = null;
    int               cm_cnt     = 0;
    
    try {
        
        // Counts every live row whatever its MODULE_TYPE, while getUploadList shows only types U,
        // I, UI and ED. This total can therefore be larger than the rows a full listing returns.
        query = " SELECT COUNT(1) AS CM_CNT " +  
        		"   FROM   MTX_CM_UPLOAD " +
        		"   WHERE DEL_FLAG = 'N' ";
               
        cloger.core("SQL = " + query);
        // value is only logged and plays no part in the query.
        cloger.core("PARAM = " + value);

        pstmt = connection.prepareStatement(query);
        result = pstmt.executeQuery();   
        
        
        // COUNT yields one row; cm_cnt keeps 0 if none comes back.
        if (result.next()) {
          cm_cnt = result.getInt("CM_CNT");
        }
        
        result.close();
        pstmt.close();  
        
        return cm_cnt; 
                
    } catch(Exception error){
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.getUploadCnt Error : "+this.ErrorMessage);
      throw error;
    }finally{
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();    } pstmt  = null; }catch(Exception ignored){}   
    }   
  }
  
  /**
   * Imports the selected uploaded archives into the repository
   * @param   String param
   * @param   String auth
   * @param   String usrinfo
   * @param   java.sql.Connection connect
   * @return  String
   * @throws  Exception
   */ 
  protected String importUploadReport(String param, String auth, String usrinfo, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.importUploadReport start! ");
    
    // Used once per processed SEQ to record the import after that archive's tables have been
    // restored.
    CMHistory	history = new CMHistory();
    PreparedStatement pstmt = null;
    ResultSet  result       = null;
    String[]   args         = null;
    String     query        = null;  
    String     fileName     = null;
    String     path     	= null;
    String     rootPath     = null;
    String     filePath     = null;
    String     targetPath   = null;
    String     tmpdir       = null;
    String     reportPath   = null;
    String[]   usrs         = null;
    File       file         = null;
    File[]     files        = null;
    String     name         = null;
    String     code         = null;
    
    try {
      
      long  time    = System.currentTimeMillis(); 
      // One timestamp for the whole call, so every SEQ processed here gets the same MODIFY_DATE.
      Timestamp times = new Timestamp(time);
      
      // param holds upload SEQs separated by '|'. Empty entries, such as the middle one in "3||5",
      // are skipped. usrinfo must start with "userID|userIP", since usrs[0] and usrs[1] are read
      // for every processed SEQ.
      args = param.split("\\|");
      
      usrs         = usrinfo.split("\\|");  
      
      // Each SEQ goes through lookup, status update, copy, transfer, extraction, restore and
      // cleanup before the next one starts. An exception stops the loop: earlier SEQs stay done on
      // this connection and later ones are not touched.
      for (int i = 0; args.length > i; i++) {
        
        if (!Util.isEmpty(args[i])) {
          
          // Recomputed for each SEQ, although its value does not change within one call.
          rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm"; 
          
          // The instance user fields are filled from usrinfo only when empty. The UPDATE below
          // always binds usrs[0] and usrs[1] directly.
          if ( Util.isEmpty(m_UserID) ) {
            m_UserID = usrs[0];
          }
          
          if ( Util.isEmpty(m_UserIP) ) {
            m_UserIP = usrs[1];
          }
          
          // Maps the SEQ back to its stored file name. There is no DEL_FLAG filter, so a
          // soft-deleted upload is found as well.
          query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD WHERE  SEQ = ? " ;
        
          cloger.core("SQL = " + query);
          cloger.core("PARAM = " + args[i]);
          
          pstmt = connect.prepareStatement( query );
          pstmt.setInt(1, Util.getFilter( args[i], 0 ));          
          
          result = pstmt.executeQuery();
          
          if( result.next() ){
            
            fileName = result.getString(1); 
          }
          
          cloger.debug("Result (fileName) : "+fileName);
          
          result.close();
          pstmt.close();
          
          // The uploaded archive lives in cm/upload. It is copied, not moved, so the upload
          // remains for later imports or deletion.
          filePath   = rootPath + File.separator + "upload" + File.separator + fileName;
          
          // MODULE_TYPE becomes 'UI' before any file work. A later failure in this method does not
          // undo it; any rollback is left to the caller's handling of the connection.
          query = "UPDATE  MTX_CM_UPLOAD SET MODULE_TYPE = 'UI', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? " ;
          
          cloger.core("SQL = " + query);
          cloger.core("PARAM = " + args[i]);
          
          pstmt = connect.prepareStatement( query );
          
          pstmt.setTimestamp(1, times);
          pstmt.setString(2, usrs[0]);
          pstmt.setString(3, usrs[1]);
          pstmt.setInt(4, Util.getFilter( args[i], 0 ) );
          
          pstmt.executeUpdate();
          
          cloger.debug("Result (Update count) : "+pstmt.getUpdateCount());
          
          // Example: with PATH_REPORTPATH "/data/rpt" and fileName "sales.zip" on a '/' system,
          // the copy goes from /data/rpt/cm/upload/sales.zip to /data/rpt/cm/sales.zip. That copy
          // is what gets transferred and unzipped.
          targetPath = rootPath + File.separator + fileName;
          
          cloger.debug("FILEPATH = "   + filePath);
          cloger.debug("TARGETPATH = " + targetPath);

          cloger.copyFile( filePath, targetPath );
          
          // Remote mirroring depends on XMatrix.WEB_DOUBLEARCH: 3 sends the copy with doFtp, 4
          // sends it with doSFtp, and any other value skips the transfer. A failed transfer
          // deletes the local copy and aborts the whole import with the text for message key
          // ERR02028.
          if (XMatrix.WEB_DOUBLEARCH == 3) {
            cloger.debug("Target Path = " + targetPath);
            
            if (!m_SFtp.doFtp(targetPath, "", fileName)) {
              cloger.deleteFile(targetPath);
              throw new Exception(m_Message.getMessage("ERR02028"));
            }
          } else if (XMatrix.WEB_DOUBLEARCH == 4) {
            cloger.debug("Target Path = " + targetPath);
            
            if (!m_SFtp.doSFtp(targetPath, "", fileName)) {
              cloger.deleteFile(targetPath);
              throw new Exception(m_Message.getMessage("ERR02028"));
            }
          }
                    
          // The work folder is the file name up to its last dot, so "sales.v2.zip" gives
          // "sales.v2". A name without a dot makes lastIndexOf return -1, and substring then
          // throws and aborts the import.
          String workFolder = fileName.substring(0, fileName.lastIndexOf("."));
          cloger.debug("CM temp work folder : "+workFolder);
          
          tmpdir = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "tmp" + File.separator + workFolder;
          
          // Created before extraction, because restoreReportData creates top-level files directly
          // and needs their parent folder to exist.
          cloger.createDirs( tmpdir );
          
          // Unzips the copied archive into the work folder. The table dumps and report.jar read
          // below come from here.
          restoreReportData("utf-8", tmpdir, targetPath);
          
          reportPath = tmpdir + File.separator + "report.jar";
          // report.jar from the archive is unpacked over the live report folder. restoreReportFile
          // backs up each existing report before overwriting it.
          restoreReportFile( "utf-8", XMatrix.PATH_REPORTPATH, reportPath );
                    
          cloger.debug("restore: backup folder path: " + tmpdir);
          
          file  = new File(tmpdir);
          // listFiles gives no guaranteed order, so tables are restored in whatever order the file
          // system lists them. It returns null when tmpdir is not a directory, and files.length
          // then throws.
          files = file.listFiles();
          
          for (int j = 0; files.length > j; j++) {
            path = tmpdir + File.separator + files[j].getName();
            
            // Zero-length dumps are skipped, so an empty table export changes nothing in the
            // database.
            if ( files[j].length() > 0)  {
              
              // indexOf > 0 requires some text before "_ENC.sql". For example,
              // "MTX_REPORT_ENC.sql" is decrypted to "MTX_REPORT.sql" in the same folder, the
              // encrypted file is deleted, and the table name becomes "MTX_REPORT". replaceAll
              // works on the whole path, so any "_ENC" in folder names is removed as well.
              if ( files[j].getName().indexOf("_ENC.sql") > 0 ) {  
                String decPath = path.replaceAll("_ENC","");
                
                m_Crypt.getDecryptFile(path, decPath);
                cloger.deleteFile(path);
                
                name = files[j].getName().replaceAll("_ENC.sql", "");
                path = decPath;
              } else {
                // replaceAll treats ".sql" as a regex whose dot matches any character, so
                // "MTX_FOLDER.sql" gives "MTX_FOLDER". A file such as report.jar keeps a name that
                // matches no table below and is ignored.
                name = files[j].getName().replaceAll(".sql", "");
              } 
              
              // Dispatches on the table name taken from the dump file, and names that match no
              // branch are skipped. Only the MTX_REPORT branch sets code, which is later used for
              // the history entry.
              if ( name.equals("MTX_FOLDER") ) {
                restoreFolder(path, connect);
              } else if ( name.equals("MTX_PROPERTY") ) {
                restoreProperty(path, connect);
              } else if ( name.equals("MTX_REPORT") ) {
                code = restoreReport(path, connect);
              } else if ( name.equals("MTX_SERVER") ) {
                restoreServer(path, connect);
              } else if ( name.equals("MTX_DBMS") ) {
                restoreDbms(path, connect);
              } else if ( name.equals("MTX_META_D_FIELD") ) {
                restoreMetaDField(path, connect);
              } else if ( name.equals("MTX_META_D_LINK") ) {
                restoreMetaDLink(path, connect);
              } else if ( name.equals("MTX_META_D_TABLE") ) {
                restoreMetaDTable(path, connect);
              } else if ( name.equals("MTX_META_R_FIELD") ) {
                restoreMetaRField(path, connect);
              } else if ( name.equals("MTX_META_REPORT") ) {
                restoreMetaReport(path, connect);
              } else if ( name.equals("MTX_CATS_REPORT") ) {
                restoreCatsReport(path, connect);
              } else if ( name.equals("MTX_CATEGORY") ) {
                restoreCategory(path, connect);
              }
              
              // The SQL definition tables are restored only when XMatrix.SQL_EXEC is exactly
              // "SERVER". Otherwise their dumps are ignored even if present.
              if (XMatrix.SQL_EXEC.equals("SERVER")) {
                if ( name.equals("MTX_SQL") ) {
                  restoreServerSql(path, connect);
                } else if ( name.equals("MTX_SQL_COLUMN") ) {
                  restoreServerSqlColumn(path, connect);
                } else if ( name.equals("MTX_SQL_PARAM") ) {
                  restoreServerSqlParam(path, connect);
                } else if ( name.equals("MTX_SQL_REPORT") ) {
                  restoreServerSqlReport(path, connect);
                }                
              }
              
              // Authority rows are restored only when auth is exactly "1". Any other value,
              // including an empty string, skips the MTX_AUTHORITY dump.
              if (auth.equals("1")) {
              	if ( name.equals("MTX_AUTHORITY") ) {
              		restoreAuthority(path, connect);
              	}	
              }
            }
          }  
          
          // Removes the work folder on success. The finally block repeats this and swallows its
          // exceptions, which covers failures part-way through as well as the case where no SEQ
          // was processed and tmpdir is still null.
          deletePath( tmpdir );
          
          // Records the import using the report code from the last MTX_REPORT row restored, or an
          // earlier value of code if this archive had none. It also passes the caller's user info
          // with the file name appended, and the flags "w" and "UI".
          history.setHistory(code, usrinfo + "|" + fileName, "w", "UI");  
        }
      }
      
      // Reached only when every listed SEQ was processed; a failure leaves through the rethrown
      // exception.
      return "complete";
                 
    } catch(Exception error){
      this.ErrorMessage = error.getMessage();
      this.ErrorCode = -1;
      cloger.error("CMUploadDAO.importUploadReport Error : "+this.ErrorMessage);
      throw error;         
    } finally { 
      
      // Runs on both paths; on success the folder is already gone and the resulting exception is
      // ignored.
      try{ deletePath(tmpdir);            }catch(Exception ignored){}     
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();  } pstmt  = null; }catch(Exception ignored){}
    }
  }  

  /**
   * Marks the selected uploads as deleted and removes their files
   * @param   String param
   * @param   String usrinfo
   * @param   java.sql.Connection connect
   * @return  String
   * @throws  Exception
   */ 
  protected String deleteUploadReport(String param, String usrinfo, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.deleteUploadReport start! ");

    PreparedStatement pstmt = null;
    ResultSet  result       = null;
    String[]   args         = null;
    String     query        = null;  
    String     fileName     = null;
    String     path         = null;
    String     filePath     = null;
    String[]   usrs         = null;
    
    try {
      
      long  time    = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);

      // Same formats as importUploadReport: SEQs separated by '|' with blanks skipped, and user
      // info that starts with "userID|userIP".
      args = param.split("\\|");
      
      usrs         = usrinfo.split("\\|");  

      for (int i = 0; args.length > i; i++) {
        if (!Util.isEmpty(args[i])) {
          
          path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "upload"; 
        
          // Looks up the file name by SEQ without a DEL_FLAG filter, so a row that is already
          // deleted is processed again.
          query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD WHERE  SEQ = ? " ;
          
          pstmt = connect.prepareStatement( query );
          pstmt.setInt(1, Util.getFilter( args[i], 0 ));          
          
          result = pstmt.executeQuery();
          
          if( result.next() ){
            fileName = result.getString(1); 
          }
          
          result.close();
          pstmt.close();
          
          filePath = path + File.separator + fileName;
          
          // Soft delete: the row stays with DEL_FLAG 'Y'. That hides it from chkUploadFile,
          // getUploadList and getUploadCnt and frees the file name for a new registration.
          query = "UPDATE  MTX_CM_UPLOAD SET DEL_FLAG = 'Y', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? " ;

          cloger.core("SQL = " + query);
          cloger.core("PARAM = " + args[i]);
          
          pstmt = connect.prepareStatement( query );

          pstmt.setTimestamp(1, times);
          pstmt.setString(2, usrs[0]);
          pstmt.setString(3, usrs[1]);
          pstmt.setInt(4, Util.getFilter( args[i], 0 ));

          pstmt.executeUpdate();
          pstmt.close();

          // The local file is removed after the row is updated. deleteFile ignores a missing file,
          // so deleting the same SEQ twice does not fail at this step.
          deleteFile( filePath );
          
          // Only WEB_DOUBLEARCH 4 removes a remote copy, addressed by the relative folder
          // cm/upload and the file name.
          if (XMatrix.WEB_DOUBLEARCH == 4) {
            cloger.debug("Target Path = " + path + " , File name = " + fileName);
            m_SFtp.doSFtpRM("cm"+ File.separator + "upload", fileName);            
          }
        }
      }
        
      return "complete";
                 
    }catch(Exception error){
      this.ErrorMessage = error.getMessage();
      this.ErrorCode = -1;
      cloger.error("CMUploadDAO.deleteUploadReport Error : "+this.ErrorMessage);
      throw error;         
    }finally{ 
      try{ if(result != null){ result.close(); }      result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();  }      pstmt  = null; }catch(Exception ignored){}
    }
  } 
  
  /**
   * Deletes the entries of a directory and then the directory itself
   * @param   String path
   * @return  
   * @throws  Exception
   */  
  protected void deletePath(String path) throws Exception {
        
    cloger.debug("CMUploadDAO.deletePath start! ");
    
    File file = null;         
    File[] files = null;   
    
    try {
        
      file = new File(path); 
      // listFiles returns null when path is not an existing directory, and files.length then
      // throws. importUploadReport depends on its finally block swallowing that exception.
      files = file.listFiles(); 
      
      // Clears one level. A subdirectory is handed to deleteFile, and File.delete removes only
      // empty directories. File.delete reports failure by returning false, and this method does
      // not check that value.
      for (int i = 0; files.length > i; i++) {        
        
        if (files[i].isDirectory()) { 
          deleteFile(files[i].getAbsoluteFile().getPath());  
        }  
        
        files[i].delete();
      }
      
      file.delete();

    } catch (Exception error) {
      // Prints the stack trace and rethrows, so callers still see the failure.
      error.printStackTrace();
      throw error;
    }     
  }  
  
  /**
   * Deletes a single file if it exists
   * @param   String path
   * @return  
   * @throws  Exception
   */  
  protected void deleteFile(String path) throws Exception {
        
    cloger.debug("CMUploadDAO.deleteFile start! ");
    
    try {
        
      File file = null;
      file = new File(path);
      
      // A missing path is a no-op. File.delete also removes an empty directory, but returns false
      // for a non-empty one.
      if (file.exists()) { 
        file.delete();
      }  
    } catch (Exception error) {
      error.printStackTrace();
      throw error;
    }     
  }  
  
  /**
   * Extracts the data archive into the given directory
   * @param   String charset
   * @param   String rootdir
   * @param   String sourcepath
   * @return  
   * @throws  Exception
   */  
  protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreReportData start! ");
    
    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry       = null;
    FileOutputStream fos        = null;
    InputStream is              = null;    
    String     name             = null;
    File       file             = null;
    File       files            = null;
    int        len               = 0;
    byte[]     array            = null;

    try {

      file  = new File(sourcepath);
      is    = new FileInputStream( file );    
      // Entry names are decoded with charset, which callers pass as "utf-8". The false argument
      // turns off reading names from the Unicode extra fields of entries.
      input = new ZipArchiveInputStream( is, charset, false );
      
      while ((entry = input.getNextZipEntry()) != null) {
        name  = entry.getName();
        // entryFile resolves each name under rootdir and throws for a name that resolves outside
        // it, which aborts the extraction.
        files = entryFile( rootdir, name );
        
        if ( !entry.isDirectory() ) {
          // createNewFile needs the parent folder to exist and throws IOException otherwise.
          // Nested entries therefore depend on their directory entry coming first or on the folder
          // already existing. An existing file is kept and then truncated by the FileOutputStream.
          files.createNewFile();
          fos = new FileOutputStream( files );
          // A fresh 512000-byte buffer is allocated for each file entry.
          array = new byte[512000];

          // read on ZipArchiveInputStream returns -1 at the end of the current entry, not of the
          // whole archive. This loop therefore copies exactly one entry's bytes.
          while ( (len = input.read(array)) >= 0) {
            fos.write(array, 0, len);
          }
        } else {
          files.mkdirs();
        }
        
        // The stream is closed per entry, so each file is complete before the next one is opened.
        // The finally block closes whatever is left after a failure.
        try{ if(fos    != null){ fos.close();    }      fos    = null; }catch(Exception ignored){}
        try{ if(array  !=null) { array     = null;  } }  catch(Exception ignored){}
        try{ if(files  !=null) { files     = null;  } }  catch(Exception ignored){}
      }
      
    } catch(Exception error){
      cloger.error(error);
      throw error;         
    } finally { 
      try{ if(input  !=null) { input.close(); }      input  = null;  }catch(Exception ignored){}
      try{ if(is     !=null) { is.close();    }      is     = null;  }catch(Exception ignored){}
      try{ if(file   !=null) { file           =null; } }catch(Exception ignored){}
      try{ if(fos    !=null) { fos.close();   }      fos    = null;  }catch(Exception ignored){}
      try{ if(array  !=null) { array          =null; } }catch(Exception ignored){}
      try{ if(files  !=null) { files          =null; } }catch(Exception ignored){}
    }
  }   
  
  /**
   * Extracts the report files into the report path, backing up existing versions first
   * @param   String charset
   * @param   String rootdir
   * @param   String sourcepath
   * @return  
   * @throws  Exception
   */  
  protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreReportFile start! ");
    
    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry       = null;
    FileOutputStream fos        = null;
    InputStream is              = null;    
    String     tname            = null;
    String     name             = null;
    String     path             = null;
    File       file             = null;
    File       files            = null;
    int        len              = 0;
    byte[]     array            = null;
    String     subPath          = null;
    String     fileName         = null;

    try {

      file  = new File(sourcepath);
      is    = new FileInputStream( file );    
      input = new ZipArchiveInputStream( is, charset, false );
      
      
      
      // Counts entries; the first one (cnt 0) is never written as a file.
      int cnt = 0;
      while ((entry = input.getNextZipEntry()) != null) {
        tname  = entry.getName();
        // Both slash styles become the platform separator, so "rpt\A1.xml" and "rpt/A1.xml"
        // resolve to the same target.
        name = tname.replace("\\", File.separator).replace("/", File.separator);	
        files = entryFile( rootdir, name );
        
        // Only non-directory entries after the first are written. The first entry and every
        // directory entry take the else branch, which creates the folder and makes its name the
        // current subPath.
        if ( cnt != 0 && (!entry.isDirectory() )) {
        //When import report, make a backup file of the old version first.  	
        	int idx1 = name.lastIndexOf("\\");
            // name is already normalized, so at most one of idx1 and idx2 is non-negative. For
            // example, "rpt/A1.xml" gives Math.max(-1, 3) + 1 = 4 and idx3 = 6, so the code is
            // "A1". A name without a dot leaves idx3 at -1 and substring throws.
            int idx2 = name.lastIndexOf("/");
        	int idx3 = name.lastIndexOf(".");
        	//The report code is the file name without its path and extension
        	String reportcode = name.substring(Math.max(idx1, idx2) + 1, idx3);
        	
        	// The backup export carries m_UserID and m_UserIP, which importUploadReport fills
        	// before it calls this method.
        	String args = m_UserID + "|" + m_UserIP + "|" + "Report backup old version before import";
        	CMExecute exec = new CMExecute();
        	
        	// A false result is only logged and extraction continues, so a report with no earlier
        	// version is still imported.
        	if(!exec.exportCM(reportcode, args)) {
        		cloger.debug("It's new report or fail to create version file");
        	} else {
        		cloger.debug("Create version file complete ");
        	}
        	
          // A .bak copy of the current file is taken before the entry overwrites it.
          path = rootdir + File.separator + name;
          // fileName is the entry path with the current subPath removed, and it is used as the
          // remote name. For example, subPath "rpt/" and name "rpt/A1.xml" give "A1.xml".
          fileName = name.replace(subPath, ""); 
          cloger.copyFile(path, path + ".bak");
          // createNewFile returns false for an existing file, and the FileOutputStream then
          // truncates and overwrites it.
          files.createNewFile();

          // Bytes are copied until read returns -1 at the end of this entry.
          fos = new FileOutputStream( files );
          array = new byte[512000];

          while ( (len = input.read(array)) >= 0) {
            fos.write(array, 0, len);
          }
          
          // With WEB_DOUBLEARCH 4 each written report is also pushed by SFTP under subPath. A
          // failed push is only logged and extraction carries on, unlike the archive transfer in
          // importUploadReport, which aborts.
          if (XMatrix.WEB_DOUBLEARCH == 4) {
            if (!m_SFtp.doSFtp(path, subPath, fileName)) {
              cloger.error(m_Message.getMessage("ERR02028"));            
            }          
          }                      
           
        } else {
          //The first entry (and any directory) is taken as the sub path
          files.mkdirs();
          subPath = name;
        }
        
        // Incremented for every entry, directories included, so only the very first entry gets the
        // special treatment.
        cnt++;
        
        try{ if(fos    != null){ fos.close();    }      fos    = null; }catch(Exception ignored){}
        try{ if(array  !=null) { array     = null;  } }  catch(Exception ignored){}
        try{ if(files  !=null) { files     = null;  } }  catch(Exception ignored){}
      }
      
    } catch(Exception error){
      cloger.error(error);
      throw error;         
    } finally { 
      try{ if(input  !=null) { input.close(); }      input  = null;  }catch(Exception ignored){}
      try{ if(is     !=null) { is.close();    }      is     = null;  }catch(Exception ignored){}
      try{ if(file   !=null) { file           =null; } }catch(Exception ignored){}
      try{ if(fos    !=null) { fos.close();   }      fos    = null;  }catch(Exception ignored){}
      try{ if(array  !=null) { array          =null; } }catch(Exception ignored){}
      try{ if(files  !=null) { files          =null; } }catch(Exception ignored){}
    }
  }    
  
  /*--------------------------------------
   * RESTORE TABLE
   *--------------------------------------*/
 
  /**
   * Restores MTX_FOLDER table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreFolder(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreFolder start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // The insert and update statements are prepared once and filled row by row into batches. The
      // existence check is prepared anew for each row.
      query = "INSERT INTO MTX_FOLDER "
  		  + "(FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
  		  + "VALUES (?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_FOLDER SET "
  		  + "FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,"
  		  + "FOLDER_SEQ=?,FOLDER_PATH=?,OWNER_CODE=?,"
  		  + "CREATE_DATE=?,MODIFY_DATE=? "
  		  + "WHERE FOLDER_CODE = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );	    		  
      
      // The count column must be labeled CNT, because exist reads it by that label.
      query = "SELECT	"
  	        + "count(*) AS CNT "
  		    + "FROM	"
  		    + "MTX_FOLDER "
  		    + "WHERE	"
  		    + "FOLDER_CODE = ? ";
      
      file = new File(path);
      // The whole dump is read into memory. The int cast wraps for files larger than
      // Integer.MAX_VALUE bytes.
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      // read can return fewer bytes than requested. One more read fetches the rest, and if that is
      // also short, the tail of arr stays zero bytes.
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      // ByteArrayOutputStream.toString decodes the bytes with the platform default charset. Rows
      // are separated by "<@r@>", columns inside a row by "<@t@>", and "<@n@>" markers are removed
      // before the column split.
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          // Example: the row "F01<@t@>Sales<@t@>" becomes "F01<@t@>Sales<@t@><@t@>|". That splits
          // into ["F01", "Sales", "", "|"], so the empty third column still has an index. Without
          // the tail, split would drop it.
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // The key is FOLDER_CODE in cols[0]. The check sees the table as it was before this
          // call's batches run, since those execute only after the loop.
          count = exist(1, cols[0], null, null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          // An existing folder keeps the CREATE_DATE from the dump (cols[7]) and gets MODIFY_DATE
          // set to now. A new folder gets the current time for both dates, and cols[7] is not
          // read.
          if (count > 0) {
            pstmtu.setString(1, cols[1]);//FOLDER_NAME
            pstmtu.setInt(2, Util.getFilter(cols[2],0));//FOLDER_DEPTH
            pstmtu.setString(3, cols[3]);//PARENT_FOLDER_CODE
            pstmtu.setInt(4, Util.getFilter(cols[4],0));//FOLDER_SEQ
            pstmtu.setString(5, cols[5]);//FOLDER_PATH
            pstmtu.setString(6, cols[6]);//OWNER_CODE            
            pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));//CREATE_DATE
            pstmtu.setTimestamp(8, times);//MODIFY_DATE
            pstmtu.setString(9, cols[0]);//FOLDER_CODE            
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//FOLDER_CODE
            pstmti.setString(2, cols[1]);//FOLDER_NAME
            pstmti.setInt(3, Util.getFilter(cols[2],0));//FOLDER_DEPTH
            pstmti.setString(4, cols[3]);//PARENT_FOLDER_CODE
            pstmti.setInt(5, Util.getFilter(cols[4],0));//FOLDER_SEQ
            pstmti.setString(6, cols[5]);//FOLDER_PATH
            pstmti.setString(7, cols[6]);//OWNER_CODE            
            pstmti.setTimestamp(8, times);//CREATE_DATE
            pstmti.setTimestamp(9, times);//MODIFY_DATE            

            pstmti.addBatch();
          }
        }    
      }
      
      // Inserts run before updates. A FOLDER_CODE that appears twice in one dump and is missing
      // from the table is queued for insert twice, because all checks ran before either batch
      // executed.
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      // Returns the sum of the two statements' getUpdateCount values after their batches, not a
      // count of dump rows. importUploadReport ignores the returned value.
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }    
 
  /**
   * Restores MTX_PROPERTY table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreProperty(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreProperty start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    StringReader     sr1                = null;
    StringReader     sr2                = null;    
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Eighteen columns keyed by REPORT_CODE and SHEET_CODE. SQL_TEXT and XML_TEXT are bound as
      // character streams rather than strings.
      query = "INSERT INTO MTX_PROPERTY "
          + "(REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT"
          + "    , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_PROPERTY SET "
          + "DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
          + "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
          + "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
          + " WHERE  REPORT_CODE=? "
          + "  AND  SHEET_CODE=? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );	    		  
      
      query = "SELECT	"
  	        + "count(*)  AS CNT "
  		    + "FROM	"
  		    + "MTX_PROPERTY "
  		    + "WHERE	"
  		    + "REPORT_CODE = ? "
  		    + "AND	"
  		    + "SHEET_CODE = ? ";
      
      // The read and parse steps from here on match restoreFolder: the whole file is held in
      // memory and split into rows and columns by the same markers.
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Two-part key: exist binds cols[0] and cols[1] to the REPORT_CODE and SHEET_CODE
          // placeholders in that order.
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          // Every "@#@" in the SQL and XML text is turned back into "@" before binding, on the
          // insert and the update path alike.
          cols[6] = cols[6].replace("@#@","@");
          cols[7] = cols[7].replace("@#@","@");
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//DBMS_CODE
            pstmtu.setString(2, cols[3]);//CONNECTION_CODE
            pstmtu.setString(3, cols[4]);//REPORT_ISACTIVE
            pstmtu.setString(4, cols[5]);//SHEET_NAME
  		    // When XMatrix.DBMS_CLOBCUT is set, the text first goes through Util.getCutString with
  		    // 32000. The length passed to setCharacterStream is taken after that, so it matches
  		    // what the reader holds.
  		    if (XMatrix.DBMS_CLOBCUT){
    		  cols[6] = Util.getCutString(cols[6], 32000); 
    		}
    		sr1 = new StringReader(cols[6]);
    		pstmtu.setCharacterStream(5, sr1, cols[6].length());//SQL_TEXT
  		    if (XMatrix.DBMS_CLOBCUT){
  	    	  cols[7] = Util.getCutString(cols[7], 32000);
  			}
  		    sr2 = new StringReader(cols[7]);
  		    pstmtu.setCharacterStream(6, sr2, cols[7].length());//XML_TEXT
            pstmtu.setString(7, cols[8]);//SP_FLAG
            pstmtu.setString(8, cols[9]);//SP_NAME
            pstmtu.setString(9, cols[10]);//REPORT_PATH
            pstmtu.setInt(10, Util.getFilter(cols[11],0));//REPORT_SIZE
            // cols[12] is not bound on either path. ATTRIBUTE1 comes from cols[13], and the
            // timestamps come from cols[14] to cols[17].
            pstmtu.setString(11, cols[13]);//ATTRIBUTE1
            pstmtu.setTimestamp(12, Util.sqlTimestamp(cols[14]));//SQL_START_TIME
            pstmtu.setTimestamp(13, Util.sqlTimestamp(cols[15]));//SQL_END_TIME            
            pstmtu.setInt(14, Util.getFilter(cols[16],0));//EXEC_TIME
            // The update keeps CREATE_DATE from the dump (cols[17]), while the insert path uses
            // the current time instead.
            pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[17]));//CREATE_DATE
            pstmtu.setTimestamp(16, times);//MODIFY_DATE
            pstmtu.setString(17, cols[0]);//REPORT_CODE    
            pstmtu.setString(18, cols[1]);//SHEET_CODE
            
            pstmtu.addBatch();
            // Unlike most restore methods, the batch is sent per row, so that row's readers can be
            // closed right after it executes.
            pstmtu.executeBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//SHEET_CODE
            pstmti.setString(3, cols[2]);//DBMS_CODE
            pstmti.setString(4, cols[3]);//CONNECTION_CODE
            pstmti.setString(5, cols[4]);//REPORT_ISACTIVE
            pstmti.setString(6, cols[5]);//SHEET_NAME
  		    if (XMatrix.DBMS_CLOBCUT){
    		  cols[6] = Util.getCutString(cols[6], 32000); 
    		}
    		sr1 = new StringReader(cols[6]);
    		pstmti.setCharacterStream(7, sr1, cols[6].length());//SQL_TEXT
    		if (XMatrix.DBMS_CLOBCUT) {
    	    	 cols[7] = Util.getCutString(cols[7], 32000);
    			}
    		sr2 = new StringReader(cols[7]);
    		pstmti.setCharacterStream(8, sr2, cols[7].length());//XML_TEXT
            pstmti.setString(9, cols[8]);//SP_FLAG
            pstmti.setString(10, cols[9]);//SP_NAME
            pstmti.setString(11, cols[10]);//REPORT_PATH
            pstmti.setInt(12, Util.getFilter(cols[11],0));//REPORT_SIZE
            pstmti.setString(13, cols[13]);//ATTRIBUTE1
            pstmti.setTimestamp(14, Util.sqlTimestamp(cols[14]));//SQL_START_TIME
            pstmti.setTimestamp(15, Util.sqlTimestamp(cols[15]));//SQL_END_TIME            
            pstmti.setInt(16, Util.getFilter(cols[16],0));//EXEC_TIME
            pstmti.setTimestamp(17, times);//CREATE_DATE
            pstmti.setTimestamp(18, times);//MODIFY_DATE
            
            pstmti.addBatch();
            pstmti.executeBatch();
          }
             
          try{ if (sr1 != null) sr1.close(); }catch(Exception ignored){}
          try{ if (sr1 != null) sr2.close(); }catch(Exception ignored){}          
          
          count++;
        }    
      } 

      cloger.debug("Execute count = " + count);
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if (sr1 != null) sr1.close(); sr1=null; }catch(Exception ignored){}
      try{ if (sr2 != null) sr2.close(); sr2=null; }catch(Exception ignored){}      
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }       
  
  /**
   * Restores MTX_REPORT table data
   * @param   String path
   * @param   Connection connection
   * @return  String
   * @throws  Exception
   */
  protected String restoreReport(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreReport start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null;
    String		     code				= null;
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Seventeen columns keyed by REPORT_CODE. The dump's column order follows this INSERT column
      // list.
      query = "INSERT INTO MTX_REPORT "
    	  + "(REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
    	  + ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_REPORT SET "
        + "REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=? "
        + ",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
        + "WHERE REPORT_CODE=? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );	    		  
      
      query = "SELECT	"
  	        + "count(*) AS CNT "
  		    + "FROM	"
  		    + "MTX_REPORT "
  		    + "WHERE	"
  		    + "REPORT_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      // A dump may hold several report rows; each non-empty row is queued, and code ends up
      // holding the last one.
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

          // code keeps the REPORT_CODE of the last non-empty row. That value, not a row count, is
          // what this method returns.
          code      = cols[0];
          
          pstmts = connection.prepareStatement( query );
          count = exist(1, cols[0], null, null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[1]);//REPORT_NAME
            pstmtu.setString(2, cols[2]);//FOLDER_CODE
            pstmtu.setInt(3, Util.getFilter(cols[3],0));//REPORT_SEQ
            pstmtu.setString(4, cols[4]);//REPORT_PATH
            pstmtu.setInt(5, Util.getFilter(cols[5],0));//REPORT_SIZE
            pstmtu.setString(6, cols[6]);//MODULE_CODE
            pstmtu.setString(7, cols[7]);//REPORT_DESC            
            pstmtu.setInt(8, Util.getFilter(cols[8],0));//ACCESS_CNT
            // ACCESS_DATE (cols[9]) is converted with Util.sqlTimestamp on both paths. CREATE_DATE
            // is taken from the dump (cols[15]) only on update.
            pstmtu.setTimestamp(9, Util.sqlTimestamp(cols[9]));//ACCESS_DATE
            pstmtu.setInt(10, Util.getFilter(cols[10],0));//EXPECT_TIME
            pstmtu.setString(11, cols[11]);//ATTRIBUTE1
            pstmtu.setString(12, cols[12]);//ATTRIBUTE2
            pstmtu.setString(13, cols[13]);//OWNER_CODE
            pstmtu.setString(14, cols[14]);//MODIFY_CODE
            pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[15]));//CREATE_DATE
            pstmtu.setTimestamp(16, times);//MODIFY_DATE
            pstmtu.setString(17, cols[0]);//REPORT_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//REPORT_NAME
            pstmti.setString(3, cols[2]);//FOLDER_CODE
            pstmti.setInt(4, Util.getFilter(cols[3],0));//REPORT_SEQ
            pstmti.setString(5, cols[4]);//REPORT_PATH
            pstmti.setInt(6, Util.getFilter(cols[5],0));//REPORT_SIZE
            pstmti.setString(7, cols[6]);//MODULE_CODE
            pstmti.setString(8, cols[7]);//REPORT_DESC            
            pstmti.setInt(9, Util.getFilter(cols[8],0));//ACCESS_CNT
            pstmti.setTimestamp(10, Util.sqlTimestamp(cols[9]));//ACCESS_DATE
            pstmti.setInt(11, Util.getFilter(cols[10],0));//EXPECT_TIME
            pstmti.setString(12, cols[11]);//ATTRIBUTE1
            pstmti.setString(13, cols[12]);//ATTRIBUTE2
            pstmti.setString(14, cols[13]);//OWNER_CODE
            pstmti.setString(15, cols[14]);//MODIFY_CODE
            pstmti.setTimestamp(16, times);//CREATE_DATE
            pstmti.setTimestamp(17, times);//MODIFY_DATE
            
            pstmti.addBatch();
            
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      // The update count is computed, but the method returns code, which importUploadReport passes
      // to the history record.
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return code;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  } 
  
  /**
   * Restores MTX_AUTHORITY table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreAuthority(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreAuthority start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null;
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Seven columns. A row is identified by the four codes AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE,
      // SUBJECT_CODE and OBJECT_CODE.
      query = "INSERT INTO MTX_AUTHORITY "
    	  + "(AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) "
    	  + "VALUES (?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_AUTHORITY SET "
        + "AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? "
        + "WHERE AUTH_SUBJECT_CODE=? "
        + "AND AUTH_OBJECT_CODE=? "
        + "AND SUBJECT_CODE=? "
        + "AND OBJECT_CODE=? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );	    		  
      
      query = "SELECT	"
    	  + "count(*) AS CNT "
    	  + "FROM	"
    	  + "MTX_AUTHORITY "
    	  + "WHERE	"
    	  + "AUTH_SUBJECT_CODE = ? "
    	  + "AND	"
    	  + "AUTH_OBJECT_CODE = ? "
    	  + "AND	"
    	  + "SUBJECT_CODE = ? "
    	  + "AND	"
          + "OBJECT_CODE = ? ";
                
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Four-part key: cols[0] to cols[3] fill the four placeholders of the count query in the
          // same order.
          count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            // An existing grant changes only AUTHORITY_NO, CREATE_DATE (from cols[5]) and
            // MODIFY_DATE. The key columns themselves are never rewritten.
            pstmtu.setInt(1, Util.getFilter(cols[4],0));//AUTHORITY_NO
            pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[5]));//CREATE_DATE
            pstmtu.setTimestamp(3, times);//MODIFY_DATE
            pstmtu.setString(4, cols[0]);//AUTH_SUBJECT_CODE
            pstmtu.setString(5, cols[1]);//AUTH_OBJECT_CODE
            pstmtu.setString(6, cols[2]);//SUBJECT_CODE
            pstmtu.setString(7, cols[3]);//OBJECT_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//AUTH_SUBJECT_CODE
            pstmti.setString(2, cols[1]);//AUTH_OBJECT_CODE
            pstmti.setString(3, cols[2]);//SUBJECT_CODE
            pstmti.setString(4, cols[3]);//OBJECT_CODE
            pstmti.setInt(5, Util.getFilter(cols[4],0));//AUTHORITY_NO
            pstmti.setTimestamp(6, times);//CREATE_DATE
            pstmti.setTimestamp(7, times);//MODIFY_DATE

            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      // Returns the summed update counts. importUploadReport calls this method only when auth is
      // "1" and ignores the result.
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      if( pstmti != null ) { pstmti.close(); }
      if( pstmtu != null ) { pstmtu.close(); }
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }  
  
  /**
   * Restores MTX_SERVER table data (new rows only)
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreServer(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreServer start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Insert only: there is no update statement, so an existing SERVER_CODE keeps its stored
      // name, address and description.
      query = "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) "
          + "VALUES (?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "SELECT	"
  	        + "count(*) AS CNT "
  		    + "FROM	"
  		    + "MTX_SERVER "
  		    + "WHERE	"
  		    + "SERVER_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          count = exist(1, cols[0], null, null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          // Only codes not found in MTX_SERVER are queued; existing ones are skipped without any
          // log line.
          if (count == 0) {
            pstmti.setString(1, cols[0]);//SERVER_CODE
            pstmti.setString(2, cols[1]);//SERVER_NAME
            pstmti.setString(3, cols[2]);//SERVER_IPADDR
            pstmti.setString(4, cols[3]);//SERVER_DESC       
            pstmti.setTimestamp(5, times);//CREATE_DATE
            pstmti.setTimestamp(6, times);//MODIFY_DATE
            
            pstmti.addBatch();
          } 
        }    
      }
      
      pstmti.executeBatch();
      // The result reflects only the insert statement, since nothing else is executed here.
      count = pstmti.getUpdateCount();

      pstmti.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
    }    
  }   
  
  /**
   * Restores MTX_DBMS table data (new rows only)
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreDbms(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreDbms start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Thirty-one columns, insert only. Connection details such as DBMS_UID, DBMS_PWD, DBMS_URL
      // and DBMS_PORT are copied from the dump as given.
      query = "INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID, DBMS_UID "
          + " , DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER "
          + " , DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT "
          + " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE) "
          + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "SELECT	"
          + "count(*) AS CNT "
          + "FROM	"
          + "MTX_DBMS "
          + "WHERE	"
          + "DBMS_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          count = exist(1, cols[0], null, null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          // An existing DBMS_CODE is left untouched. Only new codes are inserted, with the current
          // time for CREATE_DATE and MODIFY_DATE.
          if (count == 0) {
            pstmti.setString(1, cols[0]);//DBMS_CODE
            pstmti.setString(2, cols[1]);//DBMS_ALIAS_NAME
            pstmti.setString(3, cols[2]);//SERVER_CODE
            // PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_PORT, DBMS_MIN and DBMS_MAX go through
            // Util.getFilter with 0 as its second argument and are bound as int. All other dump
            // columns are bound as strings.
            pstmti.setInt(4, Util.getFilter(cols[3],0));//PRODUCT_NO
            pstmti.setInt(5, Util.getFilter(cols[4],0));//DRIVER_NO
            pstmti.setInt(6, Util.getFilter(cols[5],0));//PROVIDER_NO
            pstmti.setString(7, cols[6]);//DBMS_SID
            pstmti.setString(8, cols[7]);//DBMS_UID            
            pstmti.setString(9, cols[8]);//DBMS_OID
            pstmti.setString(10, cols[9]);//DBMS_PWD
            pstmti.setInt(11, Util.getFilter(cols[10],0));//DBMS_PORT
            pstmti.setString(12, cols[11]);//DBMS_URL
            pstmti.setInt(13, Util.getFilter(cols[12],0));//DBMS_MIN
            pstmti.setInt(14, Util.getFilter(cols[13],0));//DBMS_MAX
            pstmti.setString(15, cols[14]);//DBMS_ISCACHE
            pstmti.setString(16, cols[15]);//DBMS_FAILOVER
            pstmti.setString(17, cols[16]);//DBMS_PER
            pstmti.setString(18, cols[17]);//DBMS_NAME            
            pstmti.setString(19, cols[18]);//CLASS_NAME
            pstmti.setString(20, cols[19]);//CHARSET_FLAG
            pstmti.setString(21, cols[20]);//CHARSET
            pstmti.setString(22, cols[21]);//CLIENT_CHARSET
            pstmti.setString(23, cols[22]);//DBMS_LANG_FALG
            pstmti.setString(24, cols[23]);//DBMS_LANG_TEXT
            pstmti.setString(25, cols[24]);//DBMS_TERR_TEXT
            pstmti.setString(26, cols[25]);//DBMS_DESC            
            pstmti.setString(27, cols[26]);//ATTRIBUTE1
            pstmti.setString(28, cols[27]);//ATTRIBUTE2
            pstmti.setString(29, cols[28]);//OWNER_CODE     
            pstmti.setTimestamp(30, times);//CREATE_DATE
            pstmti.setTimestamp(31, times);//MODIFY_DATE
            
            pstmti.addBatch();
          } 
        }    
      }
      
      pstmti.executeBatch();
      count = pstmti.getUpdateCount();

      pstmti.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
    }    
  }     

  /**
   * Restores MTX_META_D_FIELD table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreMetaDField(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
          
      // Twenty columns keyed by REPORT_CODE, TABLE_CODE and FIELD_CODE. This table has no date
      // columns, so no timestamp is taken.
      query = "INSERT INTO MTX_META_D_FIELD (REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE "
    	  + " , FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE "
    	  + " , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_META_D_FIELD SET "
    	  + "PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? "
    	  + " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? "
    	  + " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? "
    	  + "WHERE REPORT_CODE=? "
    	  + "AND TABLE_CODE = ? "
    	  + "AND  FIELD_CODE = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
    	  + "count(*) AS CNT "
    	  + "FROM	"
    	  + "MTX_META_D_FIELD "
    	  + "WHERE	"
    	  + "REPORT_CODE = ? "
    	  + "AND TABLE_CODE = ? "
    	  + "AND  FIELD_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Three-part key: cols[0] to cols[2] fill REPORT_CODE, TABLE_CODE and FIELD_CODE.
          count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[3]);//PARENT_FIELD_CODE
            pstmtu.setString(2, cols[4]);//FIELD_NAME
            pstmtu.setString(3, cols[5]);//FIELD_COMMENTS
            pstmtu.setString(4, cols[6]);//PHYSICAL_CODE
            pstmtu.setString(5, cols[7]);//META_TYPE
            // FIELD_POSITION, KEY_POSITION, FIELD_LENGTH, FIELD_SCALE and FIELD_PRECISION are
            // bound as int via Util.getFilter. The remaining columns are bound as strings.
            pstmtu.setInt(6, Util.getFilter(cols[8],0));//FIELD_POSITION
            pstmtu.setInt(7, Util.getFilter(cols[9],0));//KEY_POSITION
            pstmtu.setString(8, cols[10]);//DATA_TYPE
            pstmtu.setString(9, cols[11]);//DATATYPE_DESCRIPTION            
            pstmtu.setInt(10, Util.getFilter(cols[12],0));//FIELD_LENGTH
            pstmtu.setInt(11, Util.getFilter(cols[13],0));//FIELD_SCALE
            pstmtu.setInt(12, Util.getFilter(cols[14],0));//FIELD_PRECISION
            pstmtu.setString(13, cols[15]);//NULLABLE
            pstmtu.setString(14, cols[16]);//CHECKED
            pstmtu.setString(15, cols[17]);//ORDER_BY
            pstmtu.setString(16, cols[18]);//FORMULA
            pstmtu.setString(17, cols[19]);//GROUP_FUNCTION
            pstmtu.setString(18, cols[0]);//REPORT_CODE
            pstmtu.setString(19, cols[1]);//TABLE_CODE
            pstmtu.setString(20, cols[2]);//FIELD_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//TABLE_CODE
            pstmti.setString(3, cols[2]);//FIELD_CODE
            pstmti.setString(4, cols[3]);//PARENT_FIELD_CODE
            pstmti.setString(5, cols[4]);//FIELD_NAME
            pstmti.setString(6, cols[5]);//FIELD_COMMENTS
            pstmti.setString(7, cols[6]);//PHYSICAL_CODE
            pstmti.setString(8, cols[7]);//META_TYPE
            pstmti.setInt(9, Util.getFilter(cols[8],0));//FIELD_POSITION
            pstmti.setInt(10, Util.getFilter(cols[9],0));//KEY_POSITION
            pstmti.setString(11, cols[10]);//DATA_TYPE
            pstmti.setString(12, cols[11]);//DATATYPE_DESCRIPTION  
            pstmti.setInt(13, Util.getFilter(cols[12],0));//FIELD_LENGTH
            pstmti.setInt(14, Util.getFilter(cols[13],0));//FIELD_SCALE
            pstmti.setInt(15, Util.getFilter(cols[14],0));//FIELD_PRECISION
            pstmti.setString(16, cols[15]);//NULLABLE
            pstmti.setString(17, cols[16]);//CHECKED
            pstmti.setString(18, cols[17]);//ORDER_BY
            pstmti.setString(19, cols[18]);//FORMULA
            pstmti.setString(20, cols[19]);//GROUP_FUNCTION            
            
            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }    
  
  /**
   * Restores MTX_META_D_LINK table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreMetaDLink(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
         
      // Thirteen columns keyed by REPORT_CODE and LINK_CODE. Every value is bound as a string, and
      // no dates are written.
      query = "INSERT INTO MTX_META_D_LINK (REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE "
    	  + " , FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_META_D_LINK SET "
    	  + "PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=? "
    	  + "  , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? "
    	  + "WHERE REPORT_CODE=? "
    	  + "AND LINK_CODE = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
    	  + "count(*) AS CNT "
    	  + "FROM	"
    	  + "MTX_META_D_LINK "
    	  + "WHERE	"
    	  + "REPORT_CODE = ? "
    	  + "AND LINK_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Two-part key from cols[0] and cols[1]. The update rewrites every other column from
          // cols[2] to cols[12].
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//PARENT_LINK_CODE
            pstmtu.setString(2, cols[3]);//LINK_NAME
            pstmtu.setString(3, cols[4]);//LINK_COMMENTS
            pstmtu.setString(4, cols[5]);//PHYSICAL_CODE
            pstmtu.setString(5, cols[6]);//META_TYPE
            pstmtu.setString(6, cols[7]);//FROM_TABLE_CODE
            pstmtu.setString(7, cols[8]);//FROM_FIELD_CODE
            pstmtu.setString(8, cols[9]);//TO_TABLE_CODE
            pstmtu.setString(9, cols[10]);//TO_FIELD_CODE            
            pstmtu.setString(10, cols[11]);//OPERATOR_TYPE
            pstmtu.setString(11, cols[12]);//JOIN_TYPE
            pstmtu.setString(12, cols[0]);//REPORT_CODE
            pstmtu.setString(13, cols[1]);//LINK_CODE

            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//LINK_CODE
            pstmti.setString(3, cols[2]);//PARENT_LINK_CODE
            pstmti.setString(4, cols[3]);//LINK_NAME
            pstmti.setString(5, cols[4]);//LINK_COMMENTS
            pstmti.setString(6, cols[5]);//PHYSICAL_CODE
            pstmti.setString(7, cols[6]);//META_TYPE
            pstmti.setString(8, cols[7]);//FROM_TABLE_CODE
            pstmti.setString(9, cols[8]);//FROM_FIELD_CODE
            pstmti.setString(10, cols[9]);//TO_TABLE_CODE
            pstmti.setString(11, cols[10]);//TO_FIELD_CODE           
            pstmti.setString(12, cols[11]);//OPERATOR_TYPE  
            pstmti.setString(13, cols[12]);//JOIN_TYPE            
            
            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }      
  
  /**
   * Restores MTX_META_D_TABLE table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreMetaDTable(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      // Eighteen columns keyed by REPORT_CODE and TABLE_CODE, including position and layout
      // columns. No timestamps are written.
      query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
    	  + " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED, ALIAS_CUSTOM, DISPLAY_ORDER) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_META_D_TABLE SET "
    	  + "PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
    	  + " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?, ALIAS_CUSTOM=?, DISPLAY_ORDER=? "
    	  + "WHERE REPORT_CODE=? "
    	  + "AND TABLE_CODE = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
    	  + "count(*) AS CNT "
    	  + "FROM	"
    	  + "MTX_META_D_TABLE "
    	  + "WHERE	"
    	  + "REPORT_CODE = ? "
    	  + "AND TABLE_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Two-part key from cols[0] and cols[1], bound to REPORT_CODE and TABLE_CODE.
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//PARENT_TABLE_CODE
            pstmtu.setString(2, cols[3]);//TABLE_NAME
            pstmtu.setString(3, cols[4]);//TABLE_COMMENTS
            pstmtu.setString(4, cols[5]);//PHYSICAL_CODE
            pstmtu.setString(5, cols[6]);//META_TYPE
            pstmtu.setString(6, cols[7]);//OWNER_NAME
            pstmtu.setString(7, cols[8]);//CRITERIA
            // In the update, POS_LEFT and POS_TOP (cols[9], cols[10]) are bound as strings.
            // POS_WIDTH through KEYFOLDER_COLLAPSED (cols[11] to cols[14]) are bound as int.
            pstmtu.setString(8, cols[9]);//POS_LEFT
            pstmtu.setString(9, cols[10]);//POS_TOP
            pstmtu.setInt(10, Util.getFilter(cols[11],0));//POS_WIDTH
            pstmtu.setInt(11, Util.getFilter(cols[12],0));//POS_HEIGHT
            pstmtu.setInt(12, Util.getFilter(cols[13],0));//COLLAPSED
            pstmtu.setInt(13, Util.getFilter(cols[14],0));//KEYFOLDER_COLLAPSED
            pstmtu.setString(14, cols[15]);//NORMALFOLDER_COLLAPSED
            pstmtu.setString(15, cols[16]);//ALIAS_CUSTOM
            pstmtu.setString(16, cols[17]);//DISPLAY_ORDER
            pstmtu.setString(17, cols[0]);//REPORT_CODE
            pstmtu.setString(18, cols[1]);//TABLE_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//TABLE_CODE
            pstmti.setString(3, cols[2]);//PARENT_TABLE_CODE
            pstmti.setString(4, cols[3]);//TABLE_NAME
            pstmti.setString(5, cols[4]);//TABLE_COMMENTS
            pstmti.setString(6, cols[5]);//PHYSICAL_CODE
            pstmti.setString(7, cols[6]);//META_TYPE
            pstmti.setString(8, cols[7]);//OWNER_NAME
            pstmti.setString(9, cols[8]);//CRITERIA
            // In the insert, POS_LEFT through POS_HEIGHT (cols[9] to cols[12]) are bound as int.
            // COLLAPSED and KEYFOLDER_COLLAPSED (cols[13], cols[14]) are bound as strings.
            pstmti.setInt(10, Util.getFilter(cols[9],0));//POS_LEFT
            pstmti.setInt(11, Util.getFilter(cols[10],0));//POS_TOP
            pstmti.setInt(12, Util.getFilter(cols[11],0));//POS_WIDTH
            pstmti.setInt(13, Util.getFilter(cols[12],0));//POS_HEIGHT       
            pstmti.setString(14, cols[13]);//COLLAPSED
            pstmti.setString(15, cols[14]);//KEYFOLDER_COLLAPSED
            pstmti.setString(16, cols[15]);//NORMALFOLDER_COLLAPSED
            pstmti.setString(17, cols[16]);//ALIAS_CUSTOM
            pstmti.setString(18, cols[17]);//DISPLAY_ORDER     
            
            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }      
  
  /**
   * Restores MTX_META_R_FIELD table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreMetaRField(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
          
      // Sixteen columns keyed by REPORT_CODE and FIELD_CODE. GROUP_ORDER and FIELD_SEQ are the
      // only columns bound as int.
      query = "INSERT INTO MTX_META_R_FIELD (REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
    	  + " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "
    	  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_META_R_FIELD SET "
    	  + "PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
    	  + " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "
    	  + "WHERE REPORT_CODE=? "
    	  + "AND FIELD_CODE = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
    	  + "count(*) AS CNT "
    	  + "FROM	"
    	  + "MTX_META_R_FIELD "
    	  + "WHERE	"
    	  + "REPORT_CODE = ? "
    	  + "AND FIELD_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Two-part key from cols[0] and cols[1]; the update rewrites columns cols[2] to
          // cols[15].
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//PARENT_FIELD_CODE
            pstmtu.setString(2, cols[3]);//FIELD_NAME
            pstmtu.setString(3, cols[4]);//DATA_TYPE
            pstmtu.setString(4, cols[5]);//FORMULA
            pstmtu.setString(5, cols[6]);//ROLLUP_TYPE
            pstmtu.setString(6, cols[7]);//FIELD_TYPE
            pstmtu.setString(7, cols[8]);//CATEGORY
            pstmtu.setString(8, cols[9]);//FIELD_COMMENTS
            pstmtu.setString(9, cols[10]);//SUMMARY_TYPE
            pstmtu.setInt(10, Util.getFilter(cols[11],0));//GROUP_ORDER
            pstmtu.setString(11, cols[12]);//AFTER_ROLLUP_TYPE
            pstmtu.setString(12, cols[13]);//PERIOD_ROLLUP_TYPE
            pstmtu.setString(13, cols[14]);//PERIOD_CONVERT_TYPE
            pstmtu.setInt(14, Util.getFilter(cols[15],0));//FIELD_SEQ
            pstmtu.setString(15, cols[0]);//REPORT_CODE
            pstmtu.setString(16, cols[1]);//FIELD_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//FIELD_CODE
            pstmti.setString(3, cols[2]);//PARENT_FIELD_CODE
            pstmti.setString(4, cols[3]);//FIELD_NAME
            pstmti.setString(5, cols[4]);//DATA_TYPE
            pstmti.setString(6, cols[5]);//FORMULA  
            pstmti.setString(7, cols[6]);//ROLLUP_TYPE
            pstmti.setString(8, cols[7]);//FIELD_TYPE
            pstmti.setString(9, cols[8]);//CATEGORY
            pstmti.setString(10, cols[9]);//FIELD_COMMENTS
            pstmti.setString(11, cols[10]);//SUMMARY_TYPE
            pstmti.setInt(12, Util.getFilter(cols[11],0));//GROUP_ORDER
            pstmti.setString(13, cols[12]);//AFTER_ROLLUP_TYPE
            pstmti.setString(14, cols[13]);//PERIOD_ROLLUP_TYPE
            pstmti.setString(15, cols[14]);//PERIOD_CONVERT_TYPE            
            pstmti.setInt(16, Util.getFilter(cols[15],0));//FIELD_SEQ
            
            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }    
  
  /**
   * Restores MTX_META_REPORT table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreMetaReport(String path, Connection connection) throws Exception {
  
    cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
          
      // Six columns keyed by REPORT_CODE. Both dates come from the dump (cols[4], cols[5]) on
      // insert and update alike, so no current timestamp is taken.
      query = "INSERT INTO MTX_META_REPORT (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS " 
    		  + " , CREATE_DATE , MODIFY_DATE) "
    	      + "VALUES (?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_META_REPORT SET "
    	  + "REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
    	  + "WHERE REPORT_CODE=? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
        	  + "count(*) AS CNT "
        	  + "FROM	"
        	  + "MTX_META_REPORT "
        	  + "WHERE	"
        	  + "REPORT_CODE = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // One-part key: only cols[0] is bound into the count query.
          count = exist(1, cols[0], null, null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[1]);//REPORT_NAME 
            pstmtu.setString(2, cols[2]);//DBMS_CODE 
            pstmtu.setString(3, cols[3]);//REPORT_COMMENTS
            pstmtu.setTimestamp(4, Util.sqlTimestamp(cols[4]));//CREATE_DATE
            pstmtu.setTimestamp(5, Util.sqlTimestamp(cols[5]));//MODIFY_DATE
            pstmtu.setString(6, cols[0]);//REPORT_CODE
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//REPORT_NAME 
            pstmti.setString(3, cols[2]);//DBMS_CODE 
            pstmti.setString(4, cols[3]);//REPORT_COMMENTS  
            pstmti.setTimestamp(5, Util.sqlTimestamp(cols[4]));//CREATE_DATE
            pstmti.setTimestamp(6, Util.sqlTimestamp(cols[5]));//MODIFY_DATE          
            
            pstmti.addBatch();
          }
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      return count;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }      
  
  /**
   * Restores MTX_CATEGORY table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreCategory ( String path, Connection connection ) throws Exception{
	  cloger.debug("CMLoadDAO.restoreCategory start! ");
	    PreparedStatement pstmts            = null;
	    PreparedStatement pstmti            = null;
	    PreparedStatement pstmtu            = null;
	    ByteArrayOutputStream baos          = null;
	    FileInputStream  fis                = null;  
	    String[]         rows               = null;
	    String[]         cols               = null; 
	    String           query              = null; 
	    byte[]           arr                = null;
	    File             file               = null;
	    int              len                = 0;
	    int              rlen               = 0;
	    int              count              = 0;
	    
	    try {
	        
	      long  time = System.currentTimeMillis(); 
	      Timestamp times = new Timestamp(time);  
	          
	      // Eight columns keyed by CATS_CODE. New rows get the current time for both dates, while
	      // existing rows keep CREATE_DATE from cols[6].
	      query = "INSERT INTO MTX_CATEGORY (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
	          + "VALUES (?,?,?,?,?,?,?,?) ";
	      pstmti = connection.prepareStatement( query );
	      pstmti.setFetchSize( 1000 );	   
	      
	      query = "UPDATE MTX_CATEGORY SET "
	  		  + "CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,"
	  		  + "CATS_SEQ=?,OWNER_CODE=?,"
	  		  + "CREATE_DATE=?,MODIFY_DATE=? "
	  		  + "WHERE CATS_CODE = ? ";
	      pstmtu = connection.prepareStatement( query );
	      pstmtu.setFetchSize( 1000 );	   
	      
	      query = "SELECT	"
		        + "count(*) AS CNT "
			    + "FROM	"
			    + "MTX_CATS "
			    + "WHERE	"
			    + "CATS_CODE = ? ";
	      
	      file = new File(path);
	      len = (int) file.length();
	      
	      fis = new FileInputStream(file);      
	      arr = new byte[ len ];
	      
	      rlen = fis.read( arr, 0, len );
	      if ( rlen != len ) {
	        fis.read( arr, rlen, len - rlen );
	      }
	      
	      baos = new ByteArrayOutputStream();
	      baos.write( arr, 0, len );
	      
	      rows = baos.toString().split("<@r@>");
	      
	      String tmpStr = null;
	      
	      for ( int i = 0; rows.length > i; i++ ) {        
	        if( !Util.isEmpty( rows[i] ) ){
	          
	          //Append a tail delimiter so trailing empty columns survive the split
	          tmpStr = rows[i] + "<@t@>" + "|";
	          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");          
	          
	          pstmts = connection.prepareStatement( query );
	          // One-part key: cols[0] is bound as the only count parameter.
	          count = exist(1, cols[0], null, null, null, pstmts);
	          
	          if( pstmts != null ) { pstmts.close(); }
	          
	          if (count > 0) {
	            pstmtu.setString(1, cols[1]);   //CATS_NAME
	            pstmtu.setInt(2, Util.getFilter(cols[2],0));//CATS_DEPTH
	            pstmtu.setString(3, cols[3]);   //PARENT_CATS_CODE
	            pstmtu.setInt(4, Util.getFilter(cols[4],0));//CATS_SEQ
	            pstmtu.setString(5, cols[5]);   //OWNER_CODE            
	            pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));//CREATE_DATE
	            pstmtu.setTimestamp(7, times);  //MODIFY_DATE
	            pstmtu.setString(8, cols[0]);   //CATS_CODE            
	            
	            pstmtu.addBatch();
	          } else {
	        	pstmti.setString(1, cols[0]);   //CATS_CODE
	            pstmti.setString(2, cols[1]);   //CATS_NAME
	            pstmti.setInt(3, Util.getFilter(cols[2],0));//CATS_DEPTH
	            pstmti.setString(4, cols[3]);   //PARENT_CATS_CODE
	            pstmti.setInt(5, Util.getFilter(cols[4],0));//CATS_SEQ
	            pstmti.setString(6, cols[5]);   //OWNER_CODE            
	            pstmti.setTimestamp(7, times);  //CREATE_DATE
	            pstmti.setTimestamp(8, times);  //MODIFY_DATE   
	            
	            pstmti.addBatch();
	          }
	        }    
	      }
	      
	      // Both batches run after the whole dump is parsed, inserts first.
	      pstmti.executeBatch();
	      pstmtu.executeBatch();
	      
	      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	      
	      pstmti.close();
	      pstmtu.close();
	      
	      return count;
	      
	    } catch(Exception error){
	        
	      cloger.error(error);
	      throw error;         
	      
	    }finally{
	        
	      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
	      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
	      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
	      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
	      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
	      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
	      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
	      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
	      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
	    }        
  }
  
  
  /**
   * Restores MTX_CATS_REPORT table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected int restoreCatsReport ( String path, Connection connection ) throws Exception{
	  cloger.debug("CMLoadDAO.restoreCategory start! ");
	    PreparedStatement pstmts            = null;
	    PreparedStatement pstmti            = null;
	    PreparedStatement pstmtu            = null;
	    ByteArrayOutputStream baos          = null;
	    FileInputStream  fis                = null;  
	    String[]         rows               = null;
	    String[]         cols               = null; 
	    String           query              = null; 
	    byte[]           arr                = null;
	    File             file               = null;
	    int              len                = 0;
	    int              rlen               = 0;
	    int              count              = 0;
	    
	    try {
	        
	      long  time = System.currentTimeMillis(); 
	      Timestamp times = new Timestamp(time);  
	          
	      // Five columns; new rows take the current time for both dates.
	      query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
	          + "VALUES (?,?,?,?,?) ";
	      pstmti = connection.prepareStatement( query );
	      pstmti.setFetchSize( 1000 );	   
	      
	      query = "UPDATE MTX_CATS_REPORT SET "
	  		  + "REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
	  		  + "WHERE CATS_CODE = ? AND REPORT_SEQ = ? ";
	      pstmtu = connection.prepareStatement( query );
	      pstmtu.setFetchSize( 1000 );	   
	      
	      query = "SELECT	"
		        + "count(*) AS CNT "
			    + "FROM	"
			    + "MTX_CATS_REPORT "
			    + "WHERE	"
			    + "CATS_CODE = ?  "
			    + "AND REPORT_SEQ = ? ";
	      
	      file = new File(path);
	      len = (int) file.length();
	      
	      fis = new FileInputStream(file);      
	      arr = new byte[ len ];
	      
	      rlen = fis.read( arr, 0, len );
	      if ( rlen != len ) {
	        fis.read( arr, rlen, len - rlen );
	      }
	      
	      baos = new ByteArrayOutputStream();
	      baos.write( arr, 0, len );
	      
	      rows = baos.toString().split("<@r@>");
	      
	      String tmpStr = null;
	      
	      for ( int i = 0; rows.length > i; i++ ) {        
	        if( !Util.isEmpty( rows[i] ) ){
	          
	          //Append a tail delimiter so trailing empty columns survive the split
	          tmpStr = rows[i] + "<@t@>" + "|";
	          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");          
	          
	          pstmts = connection.prepareStatement( query );
	          count = exist(2, cols[0], cols[1], null, null, pstmts);
	          
	          if( pstmts != null ) { pstmts.close(); }
	          
	          if (count > 0) {
	            pstmtu.setInt(1, Util.getFilter(cols[2],0));//REPORT_SEQ
	            pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));//CREATE_DATE  
	            pstmtu.setTimestamp(3, times);   //MODIFY_DATE
	            pstmtu.setString(4, cols[0]);   //CATS_CODE
	            pstmtu.setInt(5, Util.getFilter(cols[1],0));//REPORT_SEQ
	            
	            pstmtu.addBatch();
	          } else {
	        	// The insert binds CATS_CODE and REPORT_CODE as strings, and REPORT_SEQ from
	        	// cols[2] as int via Util.getFilter.
	        	pstmti.setString(1, cols[0]);   //CATS_CODE
	            pstmti.setString(2, cols[1]);   //REPORT_CODE
	            pstmti.setInt(3, Util.getFilter(cols[2],0));//REPORT_SEQ
	            pstmti.setTimestamp(4, times);  //CREATE_DATE
	            pstmti.setTimestamp(5, times);  //MODIFY_DATE
	             
	            pstmti.addBatch();
	          }
	        }    
	      }
	      
	      // Inserts execute before updates once every row has been checked.
	      pstmti.executeBatch();
	      pstmtu.executeBatch();
	      
	      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	      
	      pstmti.close();
	      pstmtu.close();
	      
	      return count;
	      
	    } catch(Exception error){
	        
	      cloger.error(error);
	      throw error;         
	      
	    }finally{
	        
	      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
	      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
	      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
	      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
	      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
	      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
	      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
	      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
	      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
	    }        
}   
  
  /* when SQL_EXEC to SERVER */  
  /**
   * Restores MTX_SQL table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected void restoreServerSql(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreServerSql start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    StringReader     sr1                = null;
    StringReader     sr2                = null;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
          
      // Sixteen columns keyed by REPORT_CODE and SQL_ID. SQL_TEXT and XML_TEXT are sent as
      // character streams, as in restoreProperty.
      query = "INSERT INTO MTX_SQL (REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT "
    	  + ", EXECUTE_TYPE, SQL_DESC "
    	  + "      , ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) "
          + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_SQL SET "
    	  + "SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ? "
    	  + ", EXECUTE_TYPE = ? "
          + "   , SQL_DESC = ?, ATTRIBUTE1 = ?, ATTRIBUTE2 = ?, OWNER_CODE = ?, MODIFY_CODE = ?, MODIFY_DATE=? "
    	  + "WHERE REPORT_CODE = ? "
    	  + "AND SQL_ID = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );	   
      
      query = "SELECT	"
  	        + "count(*) AS CNT "
  		    + "FROM	"
  		    + "MTX_SQL "
  		    + "WHERE	"
  		    + "REPORT_CODE = ? "
  		    + "AND SQL_ID = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Two-part key from cols[0] and cols[1], bound to REPORT_CODE and SQL_ID.
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          // Restores "@" from "@#@" in cols[4] and cols[5] before any cut or binding takes place.
          cols[4] = cols[4].replace("@#@","@");
          cols[5] = cols[5].replace("@#@","@");
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//SQL_NAME
            pstmtu.setString(2, cols[3]);//DBMS_CODE
		    // The optional cut runs before the reader is built, so the declared stream length
		    // equals the length of the bound text.
		    if (XMatrix.DBMS_CLOBCUT){
	    	  cols[4] = Util.getCutString(cols[4], 32000); 
		    }		
		  	
			sr1 = new StringReader(cols[4]);
			pstmtu.setCharacterStream(3, sr1, cols[4].length());//SQL_TEXT
		    if (XMatrix.DBMS_CLOBCUT){
	    	  cols[5] = Util.getCutString(cols[5], 32000);
		    }
		
		    sr2 = new StringReader(cols[5]);
		    pstmtu.setCharacterStream(4, sr2, cols[5].length());//XML_TEXT
			
            pstmtu.setString(5, cols[6]);//MODULE_TYPE
            pstmtu.setString(6, cols[7]);//ISENCRYPT
            pstmtu.setString(7, cols[8]);//EXECUTE_TYPE            
            pstmtu.setString(8, cols[9]);//SQL_DESC
            pstmtu.setString(9, cols[10]);//ATTRIBUTE1
            pstmtu.setString(10, cols[11]);//ATTRIBUTE2
            pstmtu.setString(11, cols[12]);//OWNER_CODE
            pstmtu.setString(12, cols[13]);//MODIFY_CODE
            // The update leaves CREATE_DATE as stored and sets MODIFY_DATE to now. The dump's own
            // dates are not read on either path.
            pstmtu.setTimestamp(13, times);//MODIFY_DATE
            pstmtu.setString(14, cols[0]);//REPORT_CODE
            pstmtu.setString(15, cols[1]);//SQL_ID            
            
            pstmtu.addBatch();
            // Executed per row, as in restoreProperty, so that row's readers can be closed right
            // after.
            pstmtu.executeBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//SQL_ID
            pstmti.setString(3, cols[2]);//SQL_NAME
            pstmti.setString(4, cols[3]);//DBMS_CODE
		    if (XMatrix.DBMS_CLOBCUT){
	    	  cols[4] = Util.getCutString(cols[4], 32000); 
		    }		
		  	
			sr1 = new StringReader(cols[4]);
			pstmti.setCharacterStream(5, sr1, cols[4].length());//SQL_TEXT
		    if (XMatrix.DBMS_CLOBCUT){
	    	  cols[5] = Util.getCutString(cols[5], 32000);
		    }
		
		    sr2 = new StringReader(cols[5]);
		    pstmti.setCharacterStream(6, sr2, cols[5].length());//XML_TEXT
            pstmti.setString(7, cols[6]);//MODULE_TYPE
            pstmti.setString(8, cols[7]);//ISENCRYPT            
            pstmti.setString(9, cols[8]);//EXECUTE_TYPE
            pstmti.setString(10, cols[9]);//SQL_DESC
            pstmti.setString(11, cols[10]);//ATTRIBUTE1
            pstmti.setString(12, cols[11]);//ATTRIBUTE2
            pstmti.setString(13, cols[12]);//OWNER_CODE
            pstmti.setString(14, cols[13]);//MODIFY_CODE
            pstmti.setTimestamp(15, times);//CREATE_DATE
            pstmti.setTimestamp(16, times);//MODIFY_DATE
            
            pstmti.addBatch();
            pstmti.executeBatch();
          } 

          try{ if (sr1 != null) sr1.close(); }catch(Exception ignored){}
          try{ if (sr2 != null) sr2.close(); }catch(Exception ignored){}          
          
          count++;
        }    
      } 
      
      pstmti.close();
      pstmtu.close();
      
      cloger.debug("Execute count = " + count);
      return;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if (sr1 != null) sr1.close(); sr1=null; }catch(Exception ignored){}
      try{ if (sr2 != null) sr2.close(); sr2=null; }catch(Exception ignored){}      
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }       
   
  /**
   * Restores MTX_SQL_COLUMN table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected void restoreServerSqlColumn(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreServerSqlColumn start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
          
      // Five columns keyed by REPORT_CODE, SQL_ID and COLUMN_NAME; there are no date columns.
      query = "INSERT INTO MTX_SQL_COLUMN (REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC ) "
          + "VALUES (?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_SQL_COLUMN SET "
          + "DATA_TYPE = ?, COLUMN_DESC = ? "
          + "WHERE REPORT_CODE = ? "
          + "AND SQL_ID = ? "
          + "AND COLUMN_NAME = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
          + "count(*) AS CNT "
          + "FROM	"
          + "MTX_SQL_COLUMN "
          + "WHERE	"
          + "REPORT_CODE = ? "
          + "AND SQL_ID = ? "
          + "AND COLUMN_NAME = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Three-part key from cols[0] to cols[2]; the update changes only DATA_TYPE and
          // COLUMN_DESC.
          count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[3]);//DATA_TYPE
            pstmtu.setString(2, cols[4]);//COLUMN_DESC
            pstmtu.setString(3, cols[0]);//REPORT_CODE
            pstmtu.setString(4, cols[1]);//SQL_ID
            pstmtu.setString(5, cols[2]);//COLUMN_NAME
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//SQL_ID
            pstmti.setString(3, cols[2]);//COLUMN_NAME
            pstmti.setString(4, cols[3]);//DATA_TYPE
            pstmti.setString(5, cols[4]);//COLUMN_DESC
            
            pstmti.addBatch();
          } 
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      cloger.debug("Execute count = " + count);
      return;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }           
  
  /**
   * Restores MTX_SQL_PARAM table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected void restoreServerSqlParam(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreServerSqlParam start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
          
      // Seven columns keyed by REPORT_CODE, SQL_ID and PARAM_NAME, all bound as strings.
      query = "INSERT INTO MTX_SQL_PARAM (REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC ) "
          + "VALUES (?,?,?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_SQL_PARAM SET "
          + "DATA_TYPE = ?, APPLY_FLAG = ?, DEFAULT_VALUE = ?, PARAM_DESC = ? "
          + "WHERE REPORT_CODE = ? "
          + "AND SQL_ID = ? "
          + "AND PARAM_NAME = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
          + "count(*) AS CNT "
          + "FROM	"
          + "MTX_SQL_PARAM "
          + "WHERE	"
          + "REPORT_CODE = ? "
          + "AND SQL_ID = ? "
          + "AND PARAM_NAME = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          // Three-part key from cols[0] to cols[2]; the update rewrites DATA_TYPE, APPLY_FLAG,
          // DEFAULT_VALUE and PARAM_DESC.
          count = exist(3, cols[0], cols[1], cols[2], null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[3]);//DATA_TYPE
            pstmtu.setString(2, cols[4]);//APPLY_FLAG
            pstmtu.setString(3, cols[5]);//DEFAULT_VALUE
            pstmtu.setString(4, cols[6]);//PARAM_DESC
            pstmtu.setString(5, cols[0]);//REPORT_CODE
            pstmtu.setString(6, cols[1]);//SQL_ID
            pstmtu.setString(7, cols[2]);//PARAM_NAME
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//SQL_ID
            pstmti.setString(3, cols[2]);//PARAM_NAME
            pstmti.setString(4, cols[3]);//DATA_TYPE
            pstmti.setString(5, cols[4]);//APPLY_FLAG
            pstmti.setString(6, cols[5]);//DEFAULT_VALUE
            pstmti.setString(7, cols[6]);//PARAM_DESC
            
            pstmti.addBatch();
          } 
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      cloger.debug("Execute count = " + count);
      return;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }   
  
  /**
   * Restores MTX_SQL_REPORT table data
   * @param   String path
   * @param   Connection connection
   * @return  
   * @throws  Exception
   */
  protected void restoreServerSqlReport(String path, Connection connection) throws Exception {
  
    cloger.debug("CMUploadDAO.restoreServerSqlReport start! ");
    PreparedStatement pstmts            = null;
    PreparedStatement pstmti            = null;
    PreparedStatement pstmtu            = null;
    ByteArrayOutputStream baos          = null;
    FileInputStream  fis                = null;  
    String[]         rows               = null;
    String[]         cols               = null; 
    String           query              = null; 
    byte[]           arr                = null;
    File             file               = null;
    int              len                = 0;
    int              rlen               = 0;
    int              count              = 0;
    
    try {
        
      long  time = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);  
      
      // Five columns keyed by REPORT_CODE and SQL_ID; the dump supplies DATASOURCE_NAME and
      // OWNER_CODE.
      query = "INSERT INTO MTX_SQL_REPORT (REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, CREATE_DATE ) "
          + "VALUES (?,?,?,?,?) ";
      pstmti = connection.prepareStatement( query );
      pstmti.setFetchSize( 1000 );	   
      
      query = "UPDATE MTX_SQL_REPORT SET "
          + "DATASOURCE_NAME = ?, OWNER_CODE = ?, CREATE_DATE = ? "
          + "WHERE REPORT_CODE = ? "
          + "AND SQL_ID = ? ";
      pstmtu = connection.prepareStatement( query );
      pstmtu.setFetchSize( 1000 );
      
      query = "SELECT	"
          + "count(*) AS CNT "
          + "FROM	"
          + "MTX_SQL_REPORT "
          + "WHERE	"
          + "REPORT_CODE = ? "
          + "AND SQL_ID = ? ";
      
      file = new File(path);
      len = (int) file.length();
      
      fis = new FileInputStream(file);      
      arr = new byte[ len ];
      
      rlen = fis.read( arr, 0, len );
      if ( rlen != len ) {
        fis.read( arr, rlen, len - rlen );
      }
      
      baos = new ByteArrayOutputStream();
      baos.write( arr, 0, len );
      
      rows = baos.toString().split("<@r@>");
      
      String tmpStr = null;
      
      for ( int i = 0; rows.length > i; i++ ) {        
        if( !Util.isEmpty( rows[i] ) ){
          
          //Append a tail delimiter so trailing empty columns survive the split
          tmpStr = rows[i] + "<@t@>" + "|";
          cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
          
          pstmts = connection.prepareStatement( query );
          count = exist(2, cols[0], cols[1], null, null, pstmts);
          if( pstmts != null ) { pstmts.close(); }
          
          if (count > 0) {
            pstmtu.setString(1, cols[2]);//DATASOURCE_NAME
            pstmtu.setString(2, cols[3]);//OWNER_CODE            
            // CREATE_DATE is set to the current time on update as well as on insert, because the
            // dump supplies no date.
            pstmtu.setTimestamp(3, times);//CREATE_DATE
            pstmtu.setString(4, cols[0]);//REPORT_CODE
            pstmtu.setString(5, cols[1]);//SQL_ID
            
            pstmtu.addBatch();
          } else {
            pstmti.setString(1, cols[0]);//REPORT_CODE
            pstmti.setString(2, cols[1]);//SQL_ID
            pstmti.setString(3, cols[2]);//DATASOURCE_NAME
            pstmti.setString(4, cols[3]);//OWNER_CODE           
            pstmti.setTimestamp(5, times);//CREATE_DATE
            
            pstmti.addBatch();
          } 
        }    
      }
      
      pstmti.executeBatch();
      pstmtu.executeBatch();
      
      count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
      
      pstmti.close();
      pstmtu.close();
      
      cloger.debug("Execute count = " + count);
      return;
      
    } catch(Exception error){
        
      cloger.error(error);
      throw error;         
      
    }finally{
        
      try{ if(arr    != null){ arr = null;     } }  catch(Exception ignored){} 
      try{ if(rows!=null) { rows     = null; } }     catch(Exception ignored){}
      try{ if(cols!=null) { cols     = null; } }     catch(Exception ignored){}
      try{ if(file!=null) { file     = null; } }     catch(Exception ignored){}
      try{ if(fis    != null){ fis.close();    }      fis    = null; }catch(Exception ignored){}
      try{ if(baos   != null){ baos.close();   }      baos   = null; }catch(Exception ignored){}
      try{ if(pstmts != null){ pstmts.close(); }   pstmts = null;    }catch(Exception ignored){}
      try{ if(pstmti != null){ pstmti.close(); }   pstmti = null;    }catch(Exception ignored){}
      try{ if(pstmtu != null){ pstmtu.close(); }   pstmtu = null;    }catch(Exception ignored){}
    }    
  }       
  /* when SQL_EXEC to SERVER */  
    
  /**
   * Counts the rows matching the given key codes with the prepared count query
   * @param   int    no
   * @param   String code1
   * @param   String code2
   * @param   String code3
   * @param   String code4
   * @param   java.sql.PreparedStatement pstmt   
   * @return  int 
   * @throws  Exception
   */  
  private File entryFile(String rootdir, String name) throws Exception {
    // Resolves an archive entry name against rootdir and rejects any name whose canonical form
    // falls outside it.
    File target = new File( rootdir, name );
    // getCanonicalPath resolves "..", "." and symbolic links, so both paths are compared in their
    // final form.
    String base = new File( rootdir, "" ).getCanonicalPath();
    String dest = target.getCanonicalPath();
    // The trailing separator stops a sibling folder with the same prefix from passing: with base
    // "/data/cm", the path "/data/cmx/a" does not start with "/data/cm/".
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    // Examples with rootdir "/data/cm": "tmp/a.zip" gives "/data/cm/tmp/a.zip" and passes.
    // "../x.zip" gives "/data/x.zip" and throws. A name that resolves to the root itself is
    // allowed.
    if ( !dest.equals(base) && !dest.startsWith(prefix) ) {
      throw new Exception("Invalid archive entry : " + name);
    }
    return target;
  }

  /**
   * Binds the first no key codes as strings, in order, for no from 1 to 4; any other value binds
   * nothing. It then runs the prepared count query and returns its CNT column, or 0 if no row
   * comes back. The caller prepares and closes pstmt, and only the result set is closed here.
   */
  private int exist( int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt) throws Exception {
    
    cloger.debug("CMUploadDAO.exist start! ");
    ResultSet result = null;
    int rows          = 0;
    
    try {

      switch (no) {
      	case 1:
      		pstmt.setString(1, code1);
          break;
        case 2:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          break;
        case 3:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          break;        
        case 4:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          pstmt.setString(4, code4);
          break;        
        default:
          break;
      }

      result = pstmt.executeQuery();   
      
      if (result.next()) {
        rows = result.getInt("CNT");
      }
      
      result.close();
      
      return rows;
      
    } catch(Exception error) {
      cloger.error(error);
      throw error;
    } finally {
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}          
    }      
  } 
  
  /**
   * Checks whether the uploaded archive contains multiple report files
   * @param   String param
   * @param   java.sql.Connection connect
   * @return  boolean
   * @throws  Exception
   */
  public boolean checkMultiFileYN(String param, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.checkMultiFileYN start! ");
    
    PreparedStatement pstmt = null;
    ResultSet  result        = null;
    boolean    checkMulti   = false;
    
    ZipArchiveInputStream input = null;
    ZipArchiveEntry       entry = null;
    InputStream                is = null;
    String                 query = null;
    String                  name = null;
    String              fileName = null;
    String[]                args = null;
    String              rootPath = null;
    String            sourcepath = null;
    
    File file  = null;
    File files = null;
    
    try {

      // The first '|'-separated field of param is the upload SEQ; later fields are not read.
      args = param.split("\\|");
      
      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD WHERE  SEQ = ? " ;
      
      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);
      
      pstmt = connect.prepareStatement( query );
      pstmt.setInt(1, Util.getFilter( args[0], 0 ));          
      
      result = pstmt.executeQuery();
      
      // If no row matches, fileName stays null and the path ends in "null", so opening the stream
      // fails with FileNotFoundException.
      if( result.next() ){
        fileName = result.getString(1); 
      }
      
      result.close();
      pstmt.close();
      
      rootPath   = XMatrix.PATH_REPORTPATH + File.separator + "cm"; 
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;
      
      file  = new File(sourcepath);
      is    = new FileInputStream( file );    
      input = new ZipArchiveInputStream( is, "utf-8", false );
      
      // Reads through every entry without writing anything, so no path check is needed here.
      while ((entry = input.getNextZipEntry()) != null) {
        name  = entry.getName();
        
        // The archive counts as multi-file if any entry is a directory or is named "tmp", with or
        // without a trailing slash. An archive of plain top-level files returns false.
        if ( entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
          checkMulti = true;
        }
      }

      return checkMulti;
                 
    }catch(Exception error){
      cloger.error(error);
      throw error;         
    }finally{ 
      try{ if(input  !=null) { input.close(); }      input  = null;  }catch(Exception ignored){}
      try{ if(is     !=null) { is.close();    }      is     = null;  }catch(Exception ignored){}
      try{ if(file   !=null) { file = null; }         file   = null;  }catch(Exception ignored){}      
      try{ if(files  !=null) { files = null; }        files  = null;  }catch(Exception ignored){}            
      
      try{ if(result != null){ result.close(); } result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();  } pstmt  = null; }catch(Exception ignored){}
    }
  }
  

  /**
   * Extracts the files of a multi report archive
   * @param   String param
   * @param   String auth 
   * @param   String usrinfo
   * @param   java.sql.Connection connect
   * @return  String
   * @throws  Exception
   */
  public String extractMultiFile(String param, String auth, String usrinfo, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.extractMultiFile start! ");
    
    PreparedStatement pstmt      = null;
    ResultSet        result      = null;
    ZipArchiveInputStream input = null;
    ZipArchiveEntry       entry = null;
    FileOutputStream        fos = null;
    InputStream                is = null;
    String                 query = null;
    String                  name = null;
    String              fileName = null;
    String                  args[] = null;
    String              rootPath = null;
    String            sourcepath = null;
    String               tmpPath = null;
    
    File file  = null;
    File files = null;

    int      len = 0;
    byte[] array = null;  
    String  names = "";
    
    try {

      args = param.split("\\|");
      
      // Same SEQ-to-file-name lookup as checkMultiFileYN, using only the first field of param.
      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD WHERE  SEQ = ? " ;
      
      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);
      
      pstmt = connect.prepareStatement( query );
      pstmt.setInt(1, Util.getFilter( args[0], 0 ));          
      
      result = pstmt.executeQuery();
      
      if( result.next() ){
        fileName = result.getString(1); 
      }
      
      result.close();
      pstmt.close();
      
      rootPath   = XMatrix.PATH_REPORTPATH + File.separator + "cm"; 
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;
      // tmpPath starts as cm/tmp but is reassigned for each file entry before it is used.
      tmpPath    = rootPath + File.separator + "tmp";
      
      file  = new File(sourcepath);
      is    = new FileInputStream( file );    
      input = new ZipArchiveInputStream( is, "utf-8", false );
      
      while ((entry = input.getNextZipEntry()) != null) {
        name  = entry.getName();
        
        cloger.debug("NAME = " + name);
        
        // entryFile is checked for every entry before anything is written or created.
        files = entryFile( rootPath, name );
        
        // Directory entries and a bare "tmp" entry go to mkdirs. Every other entry is written
        // under cm at its own path and then moved.
        if ( !entry.isDirectory() && !name.equals("tmp\\") && !name.equals("tmp/") && !name.equals("tmp")) {          
          tmpPath = rootPath + File.separator + name; 

          // createNewFile throws IOException when the parent folder is missing, so nested files
          // rely on their directory entry coming first, for example "tmp/" before "tmp/a.zip".
          files.createNewFile();
  
          fos = new FileOutputStream( files );
          array = new byte[512000];
  
          while ( (len = input.read(array)) >= 0) {
            fos.write(array, 0, len);
          }
          
          // Strips the tmp folder from the name, so "tmp/a.zip" becomes "a.zip" and the file moves
          // from cm/tmp/a.zip to cm/a.zip. replace removes every "tmp/" or "tmp\" in the name, not
          // just a leading one. The stripped name is checked again with entryFile before the move.
          name = name.replace("tmp\\", "").replace("tmp/", "");
          entryFile( rootPath, name );
          	        
          try{ if(fos    != null){ fos.close();    }      fos    = null; }catch(Exception ignored){}
          try{ if(array  !=null) { array     = null;  } }  catch(Exception ignored){}
          
          cloger.moveFile(tmpPath, rootPath + File.separator + name);
          
          // Each moved file name is appended with a trailing '|', giving for example
          // "a.zip|b.zip|". An archive with no file entries returns "".
          names += name + "|";
          
        } else {
          files.mkdirs();
        }
        
        try{ if(files  !=null) { files     = null;  } }  catch(Exception ignored){}
      }
      
      return names;
                 
    }catch(Exception error){
      cloger.error(error);
      throw error;         
    }finally{ 
      try{ if(input  !=null) { input.close(); }      input  = null;  }catch(Exception ignored){}
      try{ if(is     !=null) { is.close();    }      is     = null;  }catch(Exception ignored){}
      try{ if(file   !=null) { file = null; }         file   = null;  }catch(Exception ignored){}      
      try{ if(fos    !=null) { fos.close();   }      fos    = null; }catch(Exception ignored){}
      try{ if(array  !=null) { array     = null;  } }  catch(Exception ignored){}
      try{ if(files  !=null) { files     = null;  } }  catch(Exception ignored){}      
      
      try{ if(result !=null){ result.close(); }       result = null; }catch(Exception ignored){}
      try{ if(pstmt  != null){ pstmt.close();   }     pstmt  = null; }catch(Exception ignored){}
    }
  }

  /**
   * Marks the selected uploads as imported
   * @param   String param
   * @param   String auth
   * @param   String usrinfo
   * @param   java.sql.Connection connect
   * @return  String
   * @throws  Exception
   */
  protected String uploadReportStatusChg(String param, String auth, String usrinfo, Connection connect) throws Exception  {

    cloger.debug("CMUploadDAO.uploadReportStatusChg start! ");
    
    PreparedStatement pstmt = null;
    String        query       = null;  
    String[]      args        = null;
    String[]      usrs        = null;
    
    try {

      long  time    = System.currentTimeMillis(); 
      Timestamp times = new Timestamp(time);
      
      args = param.split("\\|");
      
      usrs         = usrinfo.split("\\|");  
      
      // Performs only the MODULE_TYPE 'UI' update that importUploadReport also performs, without
      // touching files or tables. Blank SEQs are skipped.
      for (int i = 0; args.length > i; i++) {
        if (!Util.isEmpty(args[i])) {
        	if ( Util.isEmpty(m_UserID) ) {
                m_UserID = usrs[0];
              }
              
              if ( Util.isEmpty(m_UserIP) ) {
                m_UserIP = usrs[1];
              }
          // Prepared and closed once per SEQ. All rows updated in one call share one MODIFY_DATE.
          query = "UPDATE  MTX_CM_UPLOAD SET MODULE_TYPE = 'UI', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ?  WHERE  SEQ = ? " ;
          pstmt = connect.prepareStatement( query );          
          pstmt.setTimestamp(1, times);
          pstmt.setString(2, usrs[0]);
          pstmt.setString(3, usrs[1]);
          pstmt.setInt(4, Util.getFilter( args[i], 0 ));
          
          pstmt.executeUpdate();  
          if( pstmt != null ){ pstmt.close(); }
        }
      }
        
        return "complete";
                 
    } catch(Exception error) {
      this.ErrorMessage = error.getMessage();
      this.ErrorCode = -1;
      cloger.error("CMUploadDAO.uploadReportStatus Error : "+this.ErrorMessage);
      throw error;         
    } finally { 
      try{ if(pstmt  != null){ pstmt.close();  } pstmt  = null; }catch(Exception ignored){} 
    }
  }

  /**
   * Returns "OK" when the upload file exists, otherwise an empty string
   * @param   String fileName
   * @return  String
   * @throws  Exception
   */
  protected String chkExistFile(String fileName) throws Exception {

    cloger.debug("CMUploadDAO.chkExistFile start! ");
    
    String value = "";
    File file = null;
    String path = null;
    
    try {
      
      path = XMatrix.PATH_REPORTPATH + File.separator + "cm"; 
      
      // Example: fileName "sales.zip" checks PATH_REPORTPATH/cm/upload/sales.zip. File.exists is
      // also true for a directory of that name.
      path = path + File.separator + "upload" + File.separator + fileName;
      file = new File(path);
      
      if (file.exists()) {
        value = "OK";
      }
      
    } catch(Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.chkExistFile Error : "+this.ErrorMessage);
      throw error;         
    } finally {
      try{ if(file != null){ file = null;  } }catch(Exception ignored){}

    } 
          
    // Returns "OK" or the empty string; a missing file is not an error.
    return value;
    
  }

}
