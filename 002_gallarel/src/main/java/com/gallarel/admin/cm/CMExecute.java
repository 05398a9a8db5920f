/*
 * Exports reports for configuration management and restores them from saved versions. For each
 * report code, backupReport reads rows from the MTX tables into one .sql file per table under a
 * temporary work folder. Those rows cover the report itself, its folders, categories, authorities,
 * data sources, metadata, server SQL and dictionary entries. It then zips the report's files,
 * packs the whole work folder into one named jar under the cm directory, writes a history record,
 * and may upload the jar by FTP or SFTP. importReportHistory runs the reverse path: it unpacks a
 * recorded jar and hands each table file to its restore routine. The public entry points open a
 * default connection from m_Generator, turn autocommit off, delegate, then commit or roll back and
 * close, leaving the outcome text in ErrorMessage.
 */
package com.gallarel.admin.cm;

import com.gallarel.admin.cm.dao.CMExecuteDAO;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * ErrorMessage and ErrorCode come from the parent class and keep whatever the last call on this
 * instance wrote, so read them right after the call they describe.
 */
public class CMExecute extends CMExecuteDAO {
  /**
   * One FTP/SFTP helper shared by all instances, used when the finished jar is sent to a second
   * archive.
   */
  static CMUtil m_Ftp = new CMUtil();
  /**
   * Shared lookup that turns message codes such as ERR02028 and ERR04013 into the text thrown to
   * callers.
   */
  static Message m_Message = new Message();
  
	/**
	 * Returns the inherited ErrorCode field; the methods shown here assign only ErrorMessage.
	 */
	public int getErrorCode() {
		return ErrorCode;
	}
	/**
	 * Holds the text left by the most recent call, for example "complete" after a successful
	 * export or import, or the wrapped error text after a failure.
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Appends one value to the bind list and returns a single "?" placeholder, so the SQL text and
	 * the list grow in step and the n-th "?" receives the n-th value.
	 */
	private static String bindCode(List<String> params, String code) {
		params.add(code);
		return "?";
	}

	/**
	 * Turns a quote-joined code list into comma-separated placeholders and binds each part.
	 * "F3','F2','DEFAULT" splits on "','" into three parts, adds F3, F2 and DEFAULT to params and
	 * returns "?,?,?". Any string yields at least one part, so the IN list built from it is never
	 * empty.
	 */
	private static String bindCodes(List<String> params, String codes) {
		String[] values = String.valueOf(codes).split("','", -1);
		StringBuilder marks = new StringBuilder();
		for ( int ii = 0; values.length > ii; ii++ ) {
			if ( ii > 0 ) marks.append(",");
			marks.append(bindCode(params, values[ii]));
		}
		return marks.toString();
	}
	
	/**
	 * Exports the given report codes with module type "E" on a connection of its own; exceptions
	 * pass through unchanged.
	 */
	public boolean exportCM(String value, String text) throws Exception {
	  String moduleType = "E";
	  try {
	    return backupReport( value, text, moduleType );
	  } catch ( Exception error ) {
	    throw error;
	  }
	}
	
	/**
	 * Same export as above, but on the caller's connection, so commit, rollback and closing stay
	 * with the caller.
	 */
	public boolean exportCM(String value, String text, Connection connect) throws Exception {
    String moduleType = "E";
    try {
      return backupReport( value, text, moduleType, connect );
    } catch ( Exception error ) {
      throw error;
    }
  }
	
	/**
	 * Lets the caller choose the module type recorded in history; "D" also enables the
	 * replace-previous-backup rule in backupReport.
	 */
	public boolean exportCM(String value, String text, String moduleType	) throws Exception {
		boolean rtn = true;
		try {
			rtn = backupReport( value, text, moduleType );
			return rtn;
		} catch ( Exception error ) {
			throw error;
		}
	}
	
	/**
	 * Exports, then downloads under the given file name, each step with its own connection. The
	 * method returns downloadCM's result and does not consult the export's boolean, so a call that
	 * found no reports still goes on to the download.
	 */
	public boolean exportCMDown(String param, String args, String filename	) throws Exception {
	  boolean rtn = true;
    try {
      rtn = exportCM( param, args );
      rtn =	downloadCM(param, args, filename );
      return rtn;
    } catch ( Exception error ) {
      throw error;
    }
	}

	/**
	 * Opens the default connection and turns autocommit off so the work done on it commits or
	 * rolls back as one unit, then runs the export. On failure it rolls back and ignores any
	 * rollback error, so the caller sees the original exception.
	 */
	public boolean backupReport(String value, String text, String moduleType) throws Exception {
		Connection connect			= null;
		boolean rtn 						= false;
		try {
			connect = m_Generator.getConnectionDefault();
			// Autocommit is switched off only when it is on, so a connection that arrives already
			// in manual mode is left as it is.
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
			rtn = backupReport(value, text, moduleType, connect);
			if ( connect != null ) {
				if ( !connect.getAutoCommit() ) connect.commit();
	      try { connect.close(); } catch (Exception ex) {}
			} 
			return rtn;
		} catch ( Exception error ) {
	    if ( connect != null ) {
	      try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
	    }
	    throw error;
		} finally {
			if ( connect != null ) {
		    try { connect.close(); } catch (Exception ex) {}
		  }
		}
	}

  /**
   * Per-report export on the given connection. The value is a "|"-separated list of report codes,
   * and codes with no MTX_REPORT row are skipped. Returns true when at least one report was packed
   * and recorded, and false with a message when none was. Any failure removes the current work
   * folder and throws with a "Restore Error!" message.
   */
  private boolean backupReport(String value, String text, String moduleType, Connection connect) throws Exception {
    cloger.debug("CMExecute.backupReport start!" );
    CMHistory history									= new CMHistory();
    ZipArchiveOutputStream output 		= null;
    ResultSetMetaData meta 						= null;
    Calendar cals 										= null;
    Statement stmt										= null;
    ResultSet result									= null;
    PreparedStatement pstmt						= null;
    ResultSet rs											= null;
    String header 										= null;
    String path 											= null;
    String srcpath										= null;
    String sqlpath 										= null;
    String jarpath 										= null;
    String[] args											= null;
    File[] files											= null;
    File file													= null;
    String module											= null;
    String query											= null;
    String fileName 									= null;
    String reportName 								= null;
    String reportDesc 								= null;
    String[] tables										= null;
    
    try {
      // An empty value returns false without setting ErrorMessage.
      if ( Util.isEmpty(value) ) return false;
      // The order matters. MTX_FOLDER and MTX_CATEGORY fill folderCodes and catsCodes, which
      // MTX_AUTHORITY binds later. The MTX_FOLDER pass also loads the module, report name and
      // description that the META tables and the jar naming read afterwards.
      tables = new String[19];
      tables	[0]	= "MTX_REPORT";
      tables	[1]	= "MTX_FOLDER";
      tables	[2]	= "MTX_CATS_REPORT";
      tables	[3]	= "MTX_CATEGORY";
      tables	[4]	= "MTX_AUTHORITY";
      tables	[5]	= "MTX_PROPERTY";
      tables	[6]	= "MTX_META_D_FIELD";
      tables	[7]	= "MTX_META_D_LINK";
      tables	[8]	= "MTX_META_D_TABLE";
      tables	[9]	= "MTX_META_R_FIELD";
      tables	[10]= "MTX_META_REPORT";
      tables	[11]= "MTX_SERVER";
      tables	[12]= "MTX_DBMS";
      tables	[13]= "MTX_SQL";
      tables	[14]= "MTX_SQL_COLUMN";
      tables	[15]= "MTX_SQL_PARAM";
      tables	[16]= "MTX_SQL_REPORT";
      tables	[17]=	"MTX_LANG_DICT";
      tables	[18]= "MTX_LANG_DICT_LINK";
     
      // Taken once, so every jar named with a timestamp in this call carries the same time.
      cals = Calendar.getInstance();
      cloger.debug(new StringBuilder("Parram ").append(value).toString());
      // Empty entries are skipped, so "R1||R2" exports R1 and R2.
      args = value.split("\\|");
      int tot = 0;
      int rcnt = 0;
			for ( int jj = 0; args.length > jj; jj++ ) {
				if ( Util.isEmpty(args[jj]) ) continue;
				rcnt = 0;
				query = new StringBuilder()
          .append("SELECT COUNT(1) FROM MTX_REPORT ")
          .toString();
        // When the NOLOCK flag is set, each query appends the WITH (NOLOCK) table hint right after
        // a table name; the same pattern repeats for every table and subquery below.
        if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
        query = new StringBuilder(query)
          .append(" WHERE REPORT_CODE = ? ")
          .toString();
        // The code is bound as a parameter rather than joined into the SQL text.
        pstmt = connect.prepareStatement(query);
        pstmt.setString(1, args[jj]);
        result = pstmt.executeQuery();
        if ( result.next() ) { rcnt = result.getInt(1); }
        result.close();
        pstmt.close();
        // A code with zero rows is passed over silently and does not count toward tot.
        if ( rcnt == 0 ) continue;
        
				// The work folder for each report is PATH_REPORTPATH/cm/tmp/<code>; the cm and
				// cm/tmp folders are created before it.
				path 			 = new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm")
																		.append(File.separator).append("tmp").append(File.separator).append(args[jj]).toString();
				cloger.createDirs(new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm").toString());
				cloger.createDirs(new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm").append(File.separator).append("tmp").toString());
				cloger.createDirs(path);
				// Reset for each report so one report's folder and category chains do not carry
				// into the next report's authority query.
				String folderCodes = "";
        String catsCodes = "";
        List<String> params = new ArrayList<String>();
				for ( int ii = 0; tables.length > ii; ii++ ){
				  // Tables that do not exist in the current database kind are skipped before any
				  // query is built.
				  if ( !QueryUtil.isValidTable(connect, tables[ii], XMatrix.DBMS_DBKIND) ) continue;
				  // The previous table's query and bind list are kept. A branch that builds
				  // nothing leaves query pointing at the same string, and the old binds are
				  // restored further down so its placeholders still match.
				  String priorQuery = query;
				  List<String> priorParams = params;
				  params = new ArrayList<String>();
				  
				  // One row for the report itself.
				  if ( tables[ii].equals("MTX_REPORT")) {
		        query = new StringBuilder()
		          .append("SELECT	a10.REPORT_CODE,a10.REPORT_NAME,a10.FOLDER_CODE,a10.REPORT_SEQ,a10.REPORT_PATH ")
		          .append("		,a10.REPORT_SIZE,a10.MODULE_CODE,a10.REPORT_DESC,a10.ACCESS_CNT ")
		          .append("		,a10.ACCESS_DATE,a10.EXPECT_TIME,a10.ATTRIBUTE1,a10.ATTRIBUTE2 ")
		          .append("		,a10.OWNER_CODE,a10.MODIFY_CODE,a10.CREATE_DATE,a10.MODIFY_DATE ")
		          .append("  FROM	MTX_REPORT a10 ")
		          .toString();
		        if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
		          .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
		          .toString();				  
				  } else if ( tables[ii].equals("MTX_FOLDER")) {
				    // Besides the folder code, this lookup loads the report name, description and
				    // module code that later branches and the jar naming rely on. These variables
				    // live outside the report loop, so they stay set for following reports until
				    // overwritten.
				    pstmt = null;
	          rs = null;
	          String folderCode = null;
	          String squery = "SELECT	FOLDER_CODE, REPORT_NAME, REPORT_DESC, MODULE_CODE  FROM MTX_REPORT ";
            if ( XMatrix.DBMS_NOLOCK ) { squery = new StringBuilder(squery).append(" WITH (NOLOCK) ").toString(); }
	          squery = new StringBuilder(squery)
	            .append(" WHERE	REPORT_CODE = ? ")
	            .toString();  
	                
	          cloger.debug(new StringBuilder("SQL : ").append(query).toString());
	          cloger.debug(new StringBuilder("PARAM : ").append(args[jj]).toString());
	          pstmt = connect.prepareStatement(squery);
	          pstmt.setString(1, args[jj]);
	          rs = pstmt.executeQuery();
	          if ( rs.next() ) 
	          {
	            folderCode = rs.getString(1); 
	            reportName = rs.getString(2);
	            reportDesc = rs.getString(3);
	            module        = rs.getString(4);
	          }
	          rs.close();
	          pstmt.close();
	          
	          // The chain starts with the report's own folder, and each parent found is appended
	          // with "','" as the separator.
	          folderCodes = folderCode;
	          String sql = "SELECT PARENT_FOLDER_CODE FROM MTX_FOLDER ";
            if ( XMatrix.DBMS_NOLOCK ) { sql = new StringBuilder(sql).append(" WITH (NOLOCK) ").toString(); }
            sql = new StringBuilder(sql)
              .append(" WHERE FOLDER_CODE = ? ")
              .toString();
            cloger.debug(new StringBuilder("SQL : ").append(query).toString());
	          int fcnt = 0;
	          boolean isRoot = false;
	          // Walks up the folder tree. For a report in F3 whose parent is F2, whose parent is
	          // DEFAULT, two lookups give "F3','F2','DEFAULT".
	          while ( true ) 
	          {
	            cloger.debug(new StringBuilder("PARAM : ").append(folderCode).toString());
	            // A new statement is prepared for each step of the walk and closed before the
	            // next.
	            pstmt = connect.prepareStatement(sql);
	            pstmt.setString(1, folderCode);
	            rs = pstmt.executeQuery();
	            if ( rs.next() ) 
	            {
	              folderCode = Util.ifnull(rs.getString(1));
	              // DEFAULT, MYDOCUMENT and MYORG count as tops of the tree and end the walk once
	              // reached.
	              if ( folderCode.equals("DEFAULT") || folderCode.equals("MYDOCUMENT") || folderCode.equals("MYORG") ) {
	                isRoot = true;
	              }
	              folderCodes = new StringBuilder(String.valueOf(folderCodes)).append("','").append(folderCode).toString();
	            }
	            rs.close();
	            pstmt.close();
	            // The walk also ends after 11 lookups, which bounds a cyclic or very deep tree.
	            // When no parent row exists, the same code is looked up again until that limit.
	            if ( ++fcnt > 10 || isRoot ) { break; }
	          }
	          // 보고서폴더정보 추출
	          query = new StringBuilder()
              .append("SELECT	a10.FOLDER_CODE,a10.FOLDER_NAME,a10.FOLDER_DEPTH,a10.PARENT_FOLDER_CODE ")
              .append("		,a10.FOLDER_SEQ,a10.FOLDER_PATH,a10.OWNER_CODE ")
              .append("		,a10.CREATE_DATE,a10.MODIFY_DATE ")
              .append("  FROM	MTX_FOLDER a10 ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            // Every folder in the chain gets its own placeholder through bindCodes.
            query = new StringBuilder(query)
              .append(" WHERE a10.FOLDER_CODE in (").append(bindCodes(params, folderCodes)).append(") ")
              .toString();             
            
          } else if ( tables[ii].equals("MTX_CATS_REPORT")) {
            // Links between this report and its categories.
            query = new StringBuilder()
              .append("SELECT	 a10.CATS_CODE, a10.REPORT_CODE, a10.REPORT_SEQ ")
              .append("      , a10.CREATE_DATE , a10.MODIFY_DATE ")
              .append("  FROM	MTX_CATS_REPORT a10 ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_CATEGORY")) {
            // First collects the category codes linked to the report, then walks each one up its
            // tree toward DEFAULT.
            pstmt = null;
            rs = null;
            String catsCode = null;
            String tmp = "";
            String[] codes = null;
            String squery = "SELECT	CATS_CODE FROM	MTX_CATS_REPORT ";
            if ( XMatrix.DBMS_NOLOCK ) { squery = new StringBuilder(squery).append(" WITH (NOLOCK) ").toString(); }
            squery = new StringBuilder(squery)
              .append(" WHERE	REPORT_CODE = ? ")
              .toString();  
            
            cloger.debug(new StringBuilder("SQL : ").append(query).toString());
            cloger.debug(new StringBuilder("PARAM : ").append(args[jj]).toString());
            pstmt = connect.prepareStatement(squery);
            pstmt.setString(1, args[jj]);
            rs = pstmt.executeQuery();
            int k = 0; 
            // Codes are gathered into one "|"-joined string and split again, so rows C1 and C2
            // give "C1|C2" and then {C1, C2}.
            while ( rs.next() ) 
            {
              if ( k > 0 ) tmp = new StringBuilder(tmp).append("|").toString();
              tmp = new StringBuilder(tmp).append(rs.getString(1)).toString(); 
              k++;
            }
            
            rs.close();
            pstmt.close();
            // With no linked category the query is left as it was, and the bind restore below
            // pairs it with its own binds. catsCodes then stays empty for the authority query.
            if ( k > 0 ) { 
              codes = tmp.split("\\|");
              String sql = "SELECT PARENT_CATS_CODE FROM MTX_CATEGORY ";
              if ( XMatrix.DBMS_NOLOCK ) { sql = new StringBuilder(sql).append(" WITH (NOLOCK) ").toString(); }
              sql = new StringBuilder(sql)
                .append(" WHERE CATS_CODE = ? ")
                .toString();
              cloger.debug(new StringBuilder("SQL : ").append(query).toString());
              catsCodes = "";
              // Categories C1 (parent C0, whose parent is DEFAULT) and C2 (parent DEFAULT) build
              // "C1','C0','DEFAULT','C2','DEFAULT"; a repeated code inside IN does no harm.
              for ( int kk = 0; kk < codes.length; kk++ ) 
              {
                catsCode = codes[kk];
                int ccnt = 0;
                boolean isRoot = false;
                if ( kk > 0 ) catsCodes = new StringBuilder(catsCodes).append("','").toString();
                catsCodes = new StringBuilder(catsCodes).append(catsCode).toString();
                while ( true ) 
                {
                  cloger.debug(new StringBuilder("PARAM : ").append(catsCodes).toString());
                  pstmt = connect.prepareStatement(sql);
                  pstmt.setString(1, catsCode);
                  rs = pstmt.executeQuery();
                  if ( rs.next() ) 
                  {
                    catsCode = Util.ifnull(rs.getString(1));
                    if ( catsCode.equals("DEFAULT") ) {
                      isRoot = true;
                    }
                    catsCodes = new StringBuilder(catsCodes).append("','").append(catsCode).toString();
                  }
                  rs.close();
                  pstmt.close();
                  // Same stop rule as the folder walk: reaching DEFAULT, or 11 lookups for each
                  // starting code.
                  if ( ++ccnt > 10 || isRoot ) { break; }
                }
              }
              query = new StringBuilder()
                .append("SELECT	a10.CATS_CODE, a10.CATS_NAME, a10.CATS_DEPTH, a10.PARENT_CATS_CODE ")
                .append("		,a10.CATS_SEQ, a10.OWNER_CODE ")
                .append("		,a10.CREATE_DATE,a10.MODIFY_DATE ")
                .append("  FROM	MTX_CATEGORY a10 ")
                .toString();
              if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
              query = new StringBuilder(query)
                .append(" WHERE a10.CATS_CODE in (").append(bindCodes(params, catsCodes)).append(") ")
                .toString();
           }
            
          } else if ( tables[ii].equals("MTX_AUTHORITY")) {
          	// Authority rows whose object is the report, any folder in its chain, or any category
          	// in its chains.
          	query = new StringBuilder()
	            .append("SELECT	a10.AUTH_SUBJECT_CODE,a10.AUTH_OBJECT_CODE,a10.SUBJECT_CODE,a10.OBJECT_CODE ")
	            .append("		,a10.AUTHORITY_NO,a10.CREATE_DATE,a10.MODIFY_DATE ")
	            .append("  FROM	MTX_AUTHORITY a10 ")
	            .toString();
  					if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
  					// The IN list binds the report code, then the folder codes, then the category
  					// codes. With three folders and five category codes that is 1 + 3 + 5 = 9
  					// placeholders, and an empty folderCodes or catsCodes still adds one.
  					query = new StringBuilder(query).append(" WHERE	a10.AUTH_OBJECT_CODE in (").append(bindCode(params, args[jj])).append(",").append(bindCodes(params, folderCodes)).append(",").append(bindCodes(params, catsCodes)).append(")")
  					.toString();
          } else if ( tables[ii].equals("MTX_PROPERTY")) {
          	// Sheet properties of the report, including its SQL and XML text.
          	query = new StringBuilder()
            	.append("SELECT	a10.REPORT_CODE,a10.SHEET_CODE,a10.DBMS_CODE,a10.CONNECTION_CODE ")
	            .append("		,a10.REPORT_ISACTIVE,a10.SHEET_NAME,SQL_TEXT,XML_TEXT,a10.SP_FLAG ")
	            .append("		,a10.SP_NAME,a10.REPORT_PATH,a10.REPORT_SIZE,a10.REPORT_TEXT ")
	            .append("		,a10.ATTRIBUTE1,a10.SQL_START_TIME,a10.SQL_END_TIME,a10.EXEC_TIME ")
	            .append("		,a10.CREATE_DATE,a10.MODIFY_DATE ")
	            .append("  FROM	MTX_PROPERTY a10 ")
              .toString();
  					if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query).append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
  					.toString();
          } else if ( tables[ii].equals("MTX_SERVER")) {
            // Servers behind the data sources the report uses. They are found through MTX_DBMS
            // from the DBMS codes in the report's properties and in its server SQL.
            query = new StringBuilder()
	            .append("SELECT	a10.SERVER_CODE, a10.SERVER_NAME, a10.SERVER_IPADDR, a10.SERVER_DESC ")
	            .append("     , a10.CREATE_DATE, a10.MODIFY_DATE ")
	            .append("  FROM	MTX_SERVER a10 ")
	            .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }            
            query = new StringBuilder(query)
              .append(" WHERE a10.SERVER_CODE in (")
              .append("       SELECT SERVER_CODE ")
              .append("         FROM MTX_DBMS ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("       WHERE DBMS_CODE in (")
              .append("             SELECT DBMS_CODE ")
              .append("               FROM MTX_PROPERTY ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            // The report code is bound twice, once for each UNION branch.
            query = new StringBuilder(query)
              .append("              WHERE REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .append("             UNION ")
              .append("             SELECT DBMS_CODE ")
              .append("               FROM MTX_SQL ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("              WHERE REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .append("             ) ")
              .append("       ) ")
              .toString();
          } else if ( tables[ii].equals("MTX_DBMS")) {
            // Data source definitions referenced by the report's properties or server SQL, using
            // the same two-branch subquery as the server export.
            query = new StringBuilder()
	            .append("SELECT	a10.DBMS_CODE, a10.DBMS_ALIAS_NAME, a10.SERVER_CODE, a10.PRODUCT_NO ")
	            .append("       , a10.DRIVER_NO, a10.PROVIDER_NO, a10.DBMS_SID, a10.DBMS_UID ")
	            .append("       , a10.DBMS_OID, a10.DBMS_PWD, a10.DBMS_PORT, a10.DBMS_URL ")
	            .append("       , a10.DBMS_MIN, a10.DBMS_MAX, a10.DBMS_ISCACHE, a10.DBMS_FAILOVER ")
	            .append("       , a10.DBMS_PER, a10.DBMS_NAME, a10.CLASS_NAME, a10.CHARSET_FLAG ")
	            .append("       , a10.CHARSET, a10.CLIENT_CHARSET, a10.DBMS_LANG_FALG, a10.DBMS_LANG_TEXT ")
	            .append("       , a10.DBMS_TERR_TEXT, a10.DBMS_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 ")
	            .append("       , a10.OWNER_CODE, a10.CREATE_DATE, a10.MODIFY_DATE ")
	            .append("  FROM	MTX_DBMS a10 ")
	            .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE DBMS_CODE in (")
              .append("       SELECT DBMS_CODE ")
              .append("         FROM MTX_PROPERTY ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("       WHERE REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .append("             UNION ")
              .append("             SELECT DBMS_CODE ")
              .append("               FROM MTX_SQL ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("              WHERE REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .append("      ) ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_META_D_FIELD") && module.equals("M0")) {
            // The four META tables are exported only for module M0. For any other module the final
            // else blanks the query, and the table is skipped.
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.TABLE_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE ")
                .append("     , a10.FIELD_NAME, a10.FIELD_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE ")
                .append("     , a10.FIELD_POSITION, a10.KEY_POSITION, a10.DATA_TYPE, a10.DATATYPE_DESCRIPTION ")
                .append("     , a10.FIELD_LENGTH, a10.FIELD_SCALE, a10.FIELD_PRECISION, a10.NULLABLE ")
                .append("     , a10.CHECKED, a10.ORDER_BY, a10.FORMULA, a10.GROUP_FUNCTION ")
                .append("  FROM	MTX_META_D_FIELD a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_META_D_LINK") && module.equals("M0")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.LINK_CODE, a10.PARENT_LINK_CODE, a10.LINK_NAME ")
                .append("     , a10.LINK_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.FROM_TABLE_CODE ")
                .append("     , a10.FROM_FIELD_CODE, a10.TO_TABLE_CODE, a10.TO_FIELD_CODE, a10.OPERATOR_TYPE ")
                .append("     , a10.JOIN_TYPE ")
                .append("  FROM	MTX_META_D_LINK a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_META_D_TABLE") && module.equals("M0")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.TABLE_CODE, a10.PARENT_TABLE_CODE, a10.TABLE_NAME ")
                .append("     , a10.TABLE_COMMENTS, a10.PHYSICAL_CODE, a10.META_TYPE, a10.OWNER_NAME ")
                .append("     , a10.CRITERIA, a10.POS_LEFT, a10.POS_TOP, a10.POS_WIDTH ")
                .append("     , a10.POS_HEIGHT, a10.COLLAPSED, a10.KEYFOLDER_COLLAPSED, a10.NORMALFOLDER_COLLAPSED ")
                .append("     , a10.ALIAS_CUSTOM, a10.DISPLAY_ORDER ")
                .append("  FROM	MTX_META_D_TABLE a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_META_R_FIELD") && module.equals("M0")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.FIELD_CODE, a10.PARENT_FIELD_CODE, a10.FIELD_NAME ")
                .append("     , a10.DATA_TYPE, a10.FORMULA, a10.ROLLUP_TYPE, a10.FIELD_TYPE ")
                .append("     , a10.CATEGORY, a10.FIELD_COMMENTS, a10.SUMMARY_TYPE, a10.GROUP_ORDER ")
                .append("     , a10.AFTER_ROLLUP_TYPE, a10.PERIOD_ROLLUP_TYPE, a10.PERIOD_CONVERT_TYPE, a10.FIELD_SEQ ")
                .append("  FROM	MTX_META_R_FIELD a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_META_REPORT") && module.equals("M0")) {
            query = new StringBuilder()
                .append("SELECT	 a10.REPORT_CODE , a10.REPORT_NAME , a10.DBMS_CODE , a10.REPORT_COMMENTS ")
                .append("      , a10.CREATE_DATE , a10.MODIFY_DATE ")
                .append("  FROM	MTX_META_REPORT a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_SQL")) {
            // Server-side SQL definitions of the report; the column, parameter and report-link
            // tables that follow are filtered the same way.
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.SQL_ID, a10.SQL_NAME, a10.DBMS_CODE, a10.SQL_TEXT, a10.XML_TEXT ")
                .append("     , a10.MODULE_TYPE, a10.ISENCRYPT, a10.EXECUTE_TYPE, a10.SQL_DESC, a10.ATTRIBUTE1, a10.ATTRIBUTE2 ")
                .append("     , a10.OWNER_CODE, a10.MODIFY_CODE, a10.CREATE_DATE, a10.MODIFY_DATE ")
                .append("  FROM	MTX_SQL a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_SQL_COLUMN")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.SQL_ID, a10.COLUMN_NAME, a10.DATA_TYPE, a10.COLUMN_DESC ")
                .append("  FROM	MTX_SQL_COLUMN a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
          } else if ( tables[ii].equals("MTX_SQL_PARAM")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.SQL_ID, a10.PARAM_NAME, a10.DATA_TYPE, a10.APPLY_FLAG, a10.DEFAULT_VALUE, a10.PARAM_DESC ")
                .append("  FROM	MTX_SQL_PARAM a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
          } else if ( tables[ii].equals("MTX_SQL_REPORT")) {
            query = new StringBuilder()
                .append("SELECT	a10.REPORT_CODE, a10.SQL_ID, a10.DATASOURCE_NAME, a10.OWNER_CODE, a10.CREATE_DATE ")
                .append("  FROM	MTX_SQL_REPORT a10 ")
                .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in (").append(bindCode(params, args[jj])).append(") ")
              .toString();
          } else if ( tables[ii].equals("MTX_LANG_DICT")) {
            query = new StringBuilder()
            .append("SELECT	a10.REPORT_CODE, a10.SQL_ID, a10.DATASOURCE_NAME, a10.OWNER_CODE, a10.CREATE_DATE ")
            .append("  FROM	MTX_SQL_REPORT a10 ")
            .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE a10.REPORT_CODE in ('").append(args[jj]).append("') ")
              .toString();
            
            // Dictionary entries linked to the report through MTX_LANG_DICT_LINK with OBJECT_CODE
            // 'R0'; this is the query run for the MTX_LANG_DICT file.
            query = new StringBuilder()
              .append("SELECT DICT_CODE, LANG_CODE, DICT_COMMENT, DICT_DESC ")
              .append(", CREATE_DATE ")
              .append("  FROM MTX_LANG_DICT ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("  WHERE DICT_CODE IN (")
              .append("         SELECT DICT_CODE FROM MTX_LANG_DICT_LINK ")
              .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append("         WHERE LINK_OBJECT_CODE = ").append(bindCode(params, args[jj])).append(" AND OBJECT_CODE = 'R0') ")
              .toString();
            
          } else if ( tables[ii].equals("MTX_LANG_DICT_LINK")) {
            // The link rows themselves, with the same filter.
            query = new StringBuilder()
            .append("SELECT LINK_OBJECT_CODE, DICT_CODE, OBJECT_CODE")
            .append(", CREATE_DATE ")
            .append("  FROM MTX_LANG_DICT_LINK ")
            .toString();
            if ( XMatrix.DBMS_NOLOCK ) { query = new StringBuilder(query).append(" WITH (NOLOCK) ").toString(); }
            query = new StringBuilder(query)
              .append(" WHERE LINK_OBJECT_CODE = ").append(bindCode(params, args[jj])).append(" AND OBJECT_CODE = 'R0' ")
              .toString();
          } else {
            // A table without a branch gets an empty query and is skipped.
            query = "";
          }
          
          cloger.core(new StringBuilder("SQL: ").append(query).toString());
          cloger.core(new StringBuilder("PARAM: ").append(args[jj]).toString());
          if ( Util.isEmpty(query) ) continue;
          if ( (tables[ii].equals("MTX_SQL") ||
                tables[ii].equals("MTX_SQL_COLUMN") ||
                tables[ii].equals("MTX_SQL_PARAM") ||
                tables[ii].equals("MTX_SQL_REPORT") ) && !QueryUtil.isValidTable(connect, tables[ii], XMatrix.DBMS_DBKIND)) continue;
          // Compares references. They are equal only when this pass left query untouched, and then
          // the bind list that belongs to that query is put back.
          if ( query == priorQuery ) params = priorParams;
          PreparedStatement qstmt = connect.prepareStatement(query);
          stmt = qstmt;
          // Values are bound as strings in placeholder order, so params must be filled in the same
          // order in which the "?" marks were appended.
          for ( int pp = 0; params.size() > pp; pp++ ) {
            qstmt.setString(pp + 1, params.get(pp));
          }
          result 	= qstmt.executeQuery();
          meta 		= result.getMetaData();
        	// The header is built from the result's column metadata. dataRepository receives it
        	// with the target file <work folder>/<table>.sql and the open result, and returns the
        	// row count.
        	header = headerRepository( meta, tables[ii] );
          sqlpath = new StringBuilder( path ).append(File.separator).append(tables[ii]).append(".sql").toString();
          int cnt = dataRepository( header, sqlpath, meta, result );
          // The result and statement are closed here so each table's cursor is released before the
          // next table is queried.
          try { if ( meta != null ) meta = null; } catch ( Exception ex ) {}
    		  try { if ( result != null ) result.close(); } catch ( Exception ex ) {}
    		  try { if ( stmt != null ) stmt.close(); } catch ( Exception ex ) {}
          // A table with no rows leaves no file behind.
          if ( cnt == 0 ) cloger.deleteFile(sqlpath);
          // With encryption configured, MTX_REPORT.sql is encrypted into MTX_REPORT_ENC.sql and
          // the plain file is removed.
          if ( XMatrix.WEB_CONFIGMGTCRYPT && cnt > 0 ) {
            String targetPath = sqlpath.replace(".sql", "_ENC.sql");
            m_Crypt.getEncryptFile(sqlpath, targetPath);
            cloger.deleteFile(sqlpath);
          }
          cloger.debug(new StringBuilder(tables[ii]).append(" data ok ").toString());
				}

        // report.jar inside the work folder receives the report's own files, taken from
        // PATH_REPORTPATH/m_Path.
        jarpath = new StringBuilder(path).append(File.separator).append("report.jar").toString();
        srcpath	= new StringBuilder(String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append(m_Path).toString();
        cloger.debug(new StringBuilder("SOURCE Path = ").append(srcpath).append(", JAR PATH = ").append(jarpath).toString());
        
        file = new File(jarpath);
        output = new ZipArchiveOutputStream(file);
        output.setEncoding("utf-8");
        
        // When the files are missing or cannot be zipped, the report is logged and the loop moves
        // on. No final jar or history entry is made for it, and tot is not increased.
        if ( !backupReportFile( output, m_Folder, srcpath) ) {
          cloger.info(new StringBuilder("[").append(m_Path).append("]  File is not exists or zip error").toString());
          continue;
        }
        
        try { if ( file != null ) file = null; } catch ( Exception ex ) {}
        // Closing the stream finishes the zip archive.
        try { if ( output != null ) output.close(); output = null; } catch ( Exception ex ) {}
        
        // Modules SD and MW also carry server scripts from PATH_REPORTPATH/SERVER_SCRIPT/<code>,
        // packed into server_script.jar. If that packing reports failure, the jar is deleted
        // again.
        if ( "SD".equals(module) || "MW".equals(module)) {
          cloger.debug("iCANVAS 6.0  Server script file backup ! ");
          boolean isExists = true;
          jarpath = new StringBuilder(path).append(File.separator).append("server_script.jar").toString();
          String script_path = new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("SERVER_SCRIPT").append(File.separator).append(args[jj]).toString();
          cloger.debug(new StringBuilder("Server Script Path = ").append(script_path).append(", JAR PATH = ").append(jarpath).toString());
          file = new File(jarpath);
          output = new ZipArchiveOutputStream(file);
          output.setEncoding("utf-8");
          if ( !backupReport( output, new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("SERVER_SCRIPT").toString(), script_path) ) {
            isExists = false;
          }
          try { if ( file != null ) file = null; } catch ( Exception ex ) {}
          try { if ( output != null ) output.close(); output = null; } catch ( Exception ex ) {}
          try { if ( !isExists ) { 
                  cloger.debug("iCANVAS 6.0  Server script file delete ! ");
                  file = new File(jarpath);
                  file.delete();
                  file = null;
                } 
              } catch ( Exception ex ) {}
        }

        // WEB_CONFIGMGT picks the jar's name, and a WEB_CONFIGMGTLEN above zero truncates the name
        // part. In case 1, code RPT000123 with length 5 gives "RPT00_" plus the timestamp plus
        // ".jar".
        cloger.debug(new StringBuilder(">>>>  Configuration Management  : ").append(XMatrix.WEB_CONFIGMGT).append(", JAR file length :  ").append(XMatrix.WEB_CONFIGMGTLEN).toString());
        String tmpPath = null;
        String tmpName = null;
        switch ( XMatrix.WEB_CONFIGMGT ) {
        case 1 :
          if ( XMatrix.WEB_CONFIGMGTLEN > 0 && args[jj].length() > XMatrix.WEB_CONFIGMGTLEN ) {
             tmpName = args[jj].substring(0, XMatrix.WEB_CONFIGMGTLEN);
          } else {
            tmpName =  args[jj];
          }
          tmpPath = new StringBuilder( tmpName ).append("_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString(); 
          break;
        // Case 2 uses the report name with spaces turned into underscores, so "Sales Report"
        // becomes "Sales_Report" before truncation and the timestamp.
        case 2 :
          reportName = reportName.replace(" ", "_");
          if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN ) {
            tmpName =  reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
          } else {
            tmpName =  reportName;
          }          
          tmpPath = new StringBuilder( tmpName ).append("_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString(); 
          break;
        // Case 3 prefers the description and falls back to the name when the description is empty.
        case 3 :
          if ( Util.isEmpty(reportDesc)) { 
            reportName = reportName.replace(" ", "_");
            if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN ) {
              tmpName =  reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
            } else {
              tmpName =  reportName;
            } 
            tmpPath = new StringBuilder( tmpName ).append("_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString(); 
          } else {
            reportDesc = reportDesc.replace(" ", "_");
            if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN ) {
              tmpName =  reportDesc.substring(0, XMatrix.WEB_CONFIGMGTLEN);
            } else {
              tmpName =  reportDesc;
            }            
            tmpPath = new StringBuilder( tmpName ).append("_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString(); 
          }
          break;
        // Cases 4 to 6 mirror cases 1 to 3 without the timestamp, so a later backup of the same
        // report gets the same name.
        case 4 :
          if ( XMatrix.WEB_CONFIGMGTLEN > 0 && args[jj].length() > XMatrix.WEB_CONFIGMGTLEN ) {
             tmpName = args[jj].substring(0, XMatrix.WEB_CONFIGMGTLEN);
          } else {
            tmpName =  args[jj];
          }          
          tmpPath = new StringBuilder( tmpName ).append(".jar").toString(); 
          break;
        case 5 :
          reportName = reportName.replace(" ", "_");
          if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN ) {
            tmpName =  reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
          } else {
            tmpName =  reportName;
          }          
          tmpPath = new StringBuilder(  tmpName ).append(".jar").toString(); 
          break;
        case 6 :
          if ( Util.isEmpty(reportDesc)) {
            reportName = reportName.replace(" ", "_");
            if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportName.length() > XMatrix.WEB_CONFIGMGTLEN ) {
              tmpName =  reportName.substring(0, XMatrix.WEB_CONFIGMGTLEN);
            } else {
              tmpName =  reportName;
            } 
            tmpPath = new StringBuilder(  tmpName ).append(".jar").toString(); 
          } else {
            reportDesc = reportDesc.replace(" ", "_");
            if ( XMatrix.WEB_CONFIGMGTLEN > 0 && reportDesc.length() > XMatrix.WEB_CONFIGMGTLEN ) {
              tmpName =  reportDesc.substring(0, XMatrix.WEB_CONFIGMGTLEN);
            } else {
              tmpName =  reportDesc;
            }             
            tmpPath = new StringBuilder( tmpName ).append(".jar").toString();
          }
          break;
        // Case 7 ignores the report and uses "backup_" plus the timestamp.
        case 7 :
          tmpPath =  new StringBuilder("backup_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString(); 
          break;
        // Case 9 reuses fileName, which holds the name chosen for the previous report in this call
        // and is null before the first one.
        case 9 : tmpPath =  fileName; break;
        // Any other setting behaves like case 1.
        default :
          if ( XMatrix.WEB_CONFIGMGTLEN > 0 && args[jj].length() > XMatrix.WEB_CONFIGMGTLEN ) {
            tmpName = args[jj].substring(0, XMatrix.WEB_CONFIGMGTLEN);
          } else {
            tmpName =  args[jj];
          } 
          tmpPath = new StringBuilder(  tmpName ).append("_").append(sdformat.format(Long.valueOf(cals.getTimeInMillis()) )).append(".jar").toString();
        }
        
        // The final jar goes to PATH_REPORTPATH/cm. backupReportData packs the whole work folder
        // into it, including the table files, report.jar and any server_script.jar.
        jarpath = new StringBuilder(String.valueOf(XMatrix.PATH_REPORTPATH)).append(File.separator).append("cm").append(File.separator).append(tmpPath).toString();
        fileName  = tmpPath;
        cloger.debug(new StringBuilder("형상관리  JAR 파일명: ").append(jarpath).toString());
        cloger.debug(new StringBuilder("ROOT Path: ").append(path).toString());

        file = new File( jarpath );
        output = new ZipArchiveOutputStream( file );
        output.setEncoding("utf-8");
        backupReportData( output, path );

        try { if ( file != null ) file = null; } catch ( Exception ex ) {}
        try { if ( output != null ) output.close(); output = null; } catch ( Exception ex ) {}
        // The work folder is removed only after the jar built from it has been closed.
        deletePath(path);
        String workFlag = "w";
        String oldPath  = null;
        String oldName  = null;
        // With module type D and WEB_FILEBACKUP 1, the last history entry for the report is read
        // as "file|type". If that entry was also a D backup, its jar is deleted locally, and this
        // entry is recorded with flag U, keeping the old name for the SFTP removal below.
        if ( moduleType.equals("D") && XMatrix.WEB_FILEBACKUP == 1 ) {
          String lastStatus = history.getLastHistory( args[jj] );
          String[] tmp      = lastStatus.split("\\|");
          if ( "D".equals(tmp[1]) ) { 
            path = new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm").append(File.separator).append(tmp[0]).toString();
            deleteFile( path );
            workFlag = "U";
            oldPath = "cm";
            oldName = tmp[0];
          }
        }
        // The history text is the caller's text followed by "|" and the jar name.
        history.setHistory( args[jj], new StringBuilder(String.valueOf(text)).append("|").append(fileName).toString(), workFlag, moduleType );
        // Archive mode 3 uploads by FTP and mode 4 by SFTP. A failed upload deletes the local jar
        // unless DEBUG is 3 or more, then aborts with ERR02028.
        if ( XMatrix.WEB_DOUBLEARCH == 3 ) {
          cloger.debug(new StringBuilder("Target Path = ").append(jarpath).toString());
          if ( !m_Ftp.doFtp(jarpath, "", tmpPath) ) {
            if ( XMatrix.DEBUG < 3 ) cloger.deleteFile(jarpath);
            throw new Exception(m_Message.getMessage("ERR02028"));
          }
        } else if ( XMatrix.WEB_DOUBLEARCH == 4 ) {
        	cloger.debug(new StringBuilder("Target Path = ").append(jarpath).toString());
        	if ( !m_Ftp.doSFtp( jarpath, "", tmpPath) ) {
            if ( XMatrix.DEBUG < 3 ) cloger.deleteFile(jarpath);
            throw new Exception(m_Message.getMessage("ERR02028"));
          }
        	// In SFTP mode, a replaced D backup is also removed from the remote side.
        	if ( workFlag.equals("U") ) {
        	  m_Ftp.doSFtpRM( oldPath, oldName );
        	}
        }
        tot++;
      }
      // If no code got this far the call returns false, with "Restore Fail" as the message left
      // for the caller.
      if ( tot == 0 ) {
        ErrorMessage = "Restore Fail. Reports is not exists ";
        cloger.debug(ErrorMessage);
        return false;
      } else {
        ErrorMessage = "complete";
        return true;
      }
    } catch ( Exception error ) {
      // The original exception's message is folded into a new Exception, so callers see the text
      // but not the original exception type.
      ErrorMessage = new StringBuilder("Restore Error! \n ").append(error.getMessage()).toString();
      cloger.error(error);
      // Removes the work folder of the report that was being processed when the failure happened.
      try { deletePath( path ); } catch ( Exception ex2 ) {}
      throw new Exception(ErrorMessage);
    } finally {
    	try { if ( file != null ) file = null; } catch ( Exception ex ) {}
			try { if ( files != null ) files = null; } catch ( Exception ex ) {}
			try { if ( meta != null ) meta = null; } catch ( Exception ex ) {}
      try { if ( rs != null ) rs.close(); result=null;} catch ( Exception ex ) {}
      try { if ( pstmt != null ) pstmt.close(); pstmt=null;} catch ( Exception ex ) {}
			try { if ( result != null ) result.close(); result=null;} catch ( Exception ex ) {}
      try { if ( stmt != null ) stmt.close(); stmt=null;} catch ( Exception ex ) {}
    }
  }
  

  
  /**
   * Boolean form of the history deletion: true only when the string form returns "OK".
   */
  public boolean deleteReportHistory(String code, String param, String args, boolean flag) throws Exception {
  	String rtn = null;
  	try {
  	  rtn = deleteReportHistory(code, param, args);
  		if ( !"OK".equals(rtn) ) { return false; } else { return true; }
  	} catch (Exception error) {
      throw error;
  	}
  }
  
	/**
	 * Runs the history deletion in one transaction on a fresh connection. Any failure rolls back
	 * and is rethrown as "History Delete Error!" with the original message.
	 */
	public String deleteReportHistory(String code, String param, String args) throws Exception {			
		Connection connect			= null;
		String rtn  = null;
		try {
			connect = m_Generator.getConnectionDefault();
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
			rtn = deleteReportHistory(code, param, args, connect);
			if ( connect != null ) {
				if ( !connect.getAutoCommit() ) connect.commit();
				try { connect.close(); } catch ( Exception ex5) {}
			}
			return rtn;
		} catch ( Exception error ) {
	    if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
      }
	    ErrorMessage = new StringBuilder("History Delete Error! \n ").append(error.getMessage()).toString();
	    cloger.error(error);
      throw new Exception(ErrorMessage);
		} finally {
			try { if( connect != null ) connect.close(); connect = null; } catch (Exception ex7) {}
		}
	}
  
	/**
	 * Boolean form of the import: true only when the string form returns "complete".
	 */
	public boolean importReportHistory(String code, String param, String args, String auth, boolean flag) throws Exception {
	  String rtn = null;
    try {
      rtn = importReportHistory(code, param, args, auth);
      if ( !"complete".equals(rtn) ) { return false; } else { return true; }
    } catch (Exception error) {
      throw error;
    }
  }
	
  /**
   * Restores a recorded version. param is the history sequence number, and the history record for
   * code and sequence has the jar name as its first "|" field. The jar is unpacked into
   * cm/tmp/<name without extension>, then report files, any server scripts and table rows are
   * restored, and a new "I" history entry is written. Table rows share one connection and are
   * committed together.
   */
  public String importReportHistory(String code, String param, String args, String auth) throws Exception {
    CMHistory history               = new CMHistory();
    Connection connect              = null;
    String rootdir                  = null;
    String path                     = null;
    String name                     = null;
    String[] tmp                    = null;
    File file                       = null;
    File[] files                    = null;
    String cmInfo                   = null;
    String fileName                 = null;
    String filePath                 = null;
    String workFolder               = null;
    int seq                         = 0;
    try {
      cloger.debug(new StringBuilder("importReportHistory: code = ").append(code).append(", param = ").append(param).append(", args: ").append(args).toString());
      // param must be an integer string; anything else throws NumberFormatException, which is
      // reported as an Import Error.
      seq = Integer.parseInt(param);
      cmInfo      = history.getCmHistory( code, seq );
      tmp         = cmInfo.split("\\|");
      fileName    = tmp[0];
      // "RPT01_x.jar" gives the work folder "RPT01_x"; a name without a dot makes substring throw.
      workFolder = fileName.substring(0, fileName.lastIndexOf("."));
      filePath    = new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm").append(File.separator).append(fileName).toString(); 
      rootdir     = new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("cm").append(File.separator).append("tmp").append(File.separator).append(workFolder).toString();
      cloger.createDirs(rootdir);
      
      connect = m_Generator.getConnectionDefault();
      if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
      
      // The outer jar is unpacked first so that report.jar and server_script.jar exist in the work
      // folder before they are restored.
      restoreReportData( "utf-8", rootdir, filePath);
      path    = new StringBuilder( rootdir ).append(File.separator).append("report.jar").toString(); 
      cloger.debug(new StringBuilder("restore report.jar file path: ").append(path).toString()  );
      // report.jar is expanded into PATH_REPORTPATH itself.
      restoreReportFile( "utf-8", XMatrix.PATH_REPORTPATH, path );
      String serverScriptPath   = new StringBuilder( rootdir ).append(File.separator).append("server_script.jar").toString(); 
      file = new File(serverScriptPath);
      // The export writes server_script.jar only for SD and MW reports, so it is restored only
      // when present.
      if ( file.exists() ) {
        restoreServerScriptFile( "utf-8", new StringBuilder( String.valueOf(XMatrix.PATH_REPORTPATH) ).append(File.separator).append("SERVER_SCRIPT").toString(), serverScriptPath );
      } 
      file  = null;

      cloger.debug(new StringBuilder("restore: backup folder path: ").append(rootdir).toString());
      file  = new File( rootdir );
      // Table files are applied in the order listFiles returns, which the File API does not fix.
      // Empty files are skipped, and names with no branch, such as report.jar, are ignored.
      files = file.listFiles();
      for ( int ii = 0; files.length > ii; ii++ ) {
        path = new StringBuilder( rootdir ).append(File.separator).append(files[ii].getName()).toString(); 
        if ( files[ii].length() > 0 ) {
          name = files[ii].getName().replace(".sql", "");
          cloger.debug(new StringBuilder("Execute: NAME = ").append(name).append(", Path = ").append(path).toString());
          if ( name.equals("MTX_FOLDER")) {
            restoreFolder( path, connect );
          } else if ( name.equals("MTX_PROPERTY")) {
            restoreProperty( path, connect );
          } else if ( name.equals("MTX_REPORT")) {
            restoreReport( path, connect );
          } else if ( name.equals("MTX_SERVER")) {
            restoreServer( path, connect );
          } else if ( name.equals("MTX_DBMS")) {
            restoreDbms( path, connect );
          } else if ( name.equals("MTX_META_D_FIELD")) {
            restoreMetaDField( path, connect );
          } else if ( name.equals("MTX_META_D_LINK")) {
            restoreMetaDLink( path, connect );
          } else if ( name.equals("MTX_META_D_TABLE")) {
            restoreMetaDTable( path, connect );
          } else if ( name.equals("MTX_META_R_FIELD")) {
            restoreMetaRField( path, connect );
          } else if ( name.equals("MTX_META_REPORT")) {
            restoreMetaReport( path, connect );
          } else if ( name.equals("MTX_CATS_REPORT")) {
            restoreCatsReport( path, connect );
          } else if ( name.equals("MTX_CATEGORY")) {
            restoreCategory( path, connect );
          } else if ( name.equals("MTX_SQL")) {
            restoreServerSql( path, connect );
          } else if ( name.equals("MTX_SQL_COLUMN")) {
            restoreServerSqlColumn( path,connect );
          } else if ( name.equals("MTX_SQL_PARAM")) {
            restoreServerSqlParam( path,connect );
          } else if ( name.equals("MTX_SQL_REPORT")) {
            restoreServerSqlReport( path,connect );
          } else if ( name.equals("MTX_LANG_DICT")) {
            restoreLangDict( path,connect );
          } else if ( name.equals("MTX_LANG_DICT_LINK")) {
            restoreLangDictLink( path,connect );
          }
          // Authority rows are restored only when auth is "1".
          if ( auth.equals("1") && name.equals("MTX_AUTHORITY")) {
            restoreAuthority( path,connect );
          }
        }
      }
      // The history entry reads "<args>|Ver.<seq>  Apply", with work flag w and module type I.
      history.setHistory( code, new StringBuilder(String.valueOf(args)).append("|").append("Ver.").append(seq).append("  Apply").toString(), "w", "I" );
      if ( connect != null ) {
        if ( !connect.getAutoCommit() ) connect.commit();
        try { connect.close(); } catch ( Exception ex ) {}
      } 
      ErrorMessage = "complete";
      return ErrorMessage;
    } catch ( Exception error ) {
      if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch (Exception ex) {}
      }
      ErrorMessage = new StringBuilder("Import Error! \n ").append(error.getMessage()).toString();
      cloger.error(error);
      throw new Exception(ErrorMessage);
    } finally {
      // The work folder is removed whether the import succeeded or not.
      try { deletePath(rootdir); } catch ( Exception ex ) {}
      try { if( file != null ) file = null; } catch ( Exception ex ) {}
      try { if( files != null ) files = null; } catch ( Exception ex ) {}
      try { if( connect != null ) connect.close(); connect = null; } catch ( Exception ex ) {}
    }
  }
	
	/**
	 * Uses a fresh connection without touching autocommit; any exception becomes false, with its
	 * message stored in ErrorMessage.
	 */
	public boolean CheckReport(String code) {
	  Connection connect			= null;
	  try {
      connect = m_Generator.getConnectionDefault();
      return CheckReport(code, connect);
    } catch ( Exception error ) {
      ErrorMessage = error.getMessage();
      cloger.error(error);
      return false;
    } finally {
      try { if( connect != null ) connect.close(); Connection connect1=null; } catch ( Exception ex ) {}
    }
	}
	
	/**
	 * Transaction wrapper around the connection-taking downloadCM. On failure it rolls back,
	 * stores the message and rethrows the original exception.
	 */
	public boolean downloadCM(String param, String args, String filename ) throws Exception {
		Connection connect			= null;
		boolean rtn 						= false;
		try {
			connect = m_Generator.getConnectionDefault();
			if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
			rtn = downloadCM(param, args, filename, connect);
			
			if ( connect != null ) {
				if ( !connect.getAutoCommit() ) connect.commit();
				try { connect.close(); } catch ( Exception ex5) {}
			} 
			return rtn;
		} catch ( Exception error ) {
	    if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
      }
	    ErrorMessage = error.getMessage();
	    cloger.error(error);
      throw error;
		} finally {
			try { if( connect != null ) connect.close(); connect = null; } catch ( Exception ex7 ) {}
		}
	}
	
	/**
	 * Exports the reports that getReportCodes returns for the folder, passing inheritFlag through.
	 * An empty result throws with the ERR04013 message.
	 */
	public boolean exportCM(String value, String text, String moduleType, String inheritFlag, String folderCode) throws Exception {
	  Connection connect     =  null;
	  String reportCode          = null;
	  boolean rtn = false;
	  try {
      connect = m_Generator.getConnectionDefault();
      if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
	            
      reportCode = getReportCodes(connect, inheritFlag, folderCode );
      cloger.debug(new StringBuilder("ReportCodes : ").append(reportCode).toString());
      if ( Util.isEmpty(reportCode) ) {
        ErrorMessage = m_Message.getMessage("ERR04013");
        throw new Exception(ErrorMessage);
      } 
      
      // The three-argument backupReport opens its own connection, so the export runs and commits
      // apart from this connection, which only serves the code lookup. The returned codes are
      // split on "|" there.
      rtn = backupReport(reportCode, text, moduleType);
      
      if ( connect != null ) {
        if ( !connect.getAutoCommit() ) connect.commit();
        try { connect.close(); } catch ( Exception ex5) {}
      } 
      
      return rtn;
    } catch ( Exception error ) {  
      if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
      }
      ErrorMessage = error.getMessage();
      cloger.error(error);
      throw error;
    } finally {
      try { if( connect != null ) connect.close(); connect = null; } catch ( Exception ex7 ) {}
    } 
	}
	
	/**
	 * Same report selection, but export and download share this connection, so both commit or roll
	 * back together. An empty code list is not an error here: backupReport returns false for it,
	 * and so does this method.
	 */
	public boolean exportCMDown(String value, String text, String fileName, String inheritFlag, String folderCode) throws Exception {
    Connection connect     =  null;
    String reportCode          = null;
    boolean rtn = false;
    try {
      connect = m_Generator.getConnectionDefault();
      if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
            
      reportCode = getReportCodes (connect, inheritFlag, folderCode );
      if ( exportCM( reportCode, text, connect ) ) {
        rtn = downloadCM( reportCode, text, fileName, connect);
      } else {
        rtn = false;
      }
      
      if ( connect != null ) {
        if ( !connect.getAutoCommit() ) connect.commit();
        try { connect.close(); } catch ( Exception ex5) {}
      } 
      
      return rtn;
    } catch ( Exception error ) {  
      if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
      }
      ErrorMessage = error.getMessage();
      cloger.error(error);
      throw error;
    } finally {
      try { if( connect != null ) connect.close(); connect = null; } catch ( Exception ex7 ) {}
    } 
  }
	
  /**
   * Finds the history sequence to remove through getTargetSeq and deletes it in one transaction.
   * Failures are rethrown with a "Configuration management Backup file control Error!" message.
   */
  public void mgtBackupCnt(String code, String args ) throws Exception {
    Connection connect     =  null;
    String rtn                 = null;
    String param               = null;
    
    try {
      connect = m_Generator.getConnectionDefault();
      if ( connect.getAutoCommit() ) connect.setAutoCommit(false);
            
      param = getTargetSeq(code, connect);
      rtn = deleteReportHistory(code, param, args, connect);
      
      if ( connect != null ) {
        if ( !connect.getAutoCommit() ) connect.commit();
        try { connect.close(); } catch ( Exception ex5) {}
      }
      cloger.debug(new StringBuilder("CMExecute.mgtBackupCnt complete   Result : ").append(rtn).toString());
    } catch ( Exception error ) {  
      if ( connect != null ) {
        try { if ( !connect.getAutoCommit() ) connect.rollback(); } catch ( Exception ex ) {}
      }
      ErrorMessage = new StringBuilder("Configuration management Backup file control Error! \n ").append(error.getMessage()).toString();
      cloger.error(error);
      throw new Exception(ErrorMessage);
    } finally {
      try { if( connect != null ) connect.close(); connect = null; } catch ( Exception ex7 ) {}
    } 
  }

}
