/*
 * Writes and reads change-history rows in MTX_CM_LIST, where each row is keyed by REPORT_CODE and
 * SEQ, and reads report details from MTX_REPORT. setHistory either inserts a new row at the next
 * SEQ or overwrites the row with the highest SEQ. The read methods return pipe-delimited strings,
 * or a Vector of such strings, that callers split on "|". Every method works on a Connection the
 * caller supplies and closes only its own statements and result sets. On failure, each method
 * records the exception message in ErrorMessage and rethrows it.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * <p>
 * <b>CMHistoryDAO.java</b>
 * <p>
 * CM History Data Access Object
 */

public class CMHistoryDAO {

    /**
     * Logger used for method-start messages, the SQL text and bind values, and error messages.
     */
    protected CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();

	/**
	 * Holds the message of the most recent exception caught by any method. ErrorCode is set to -1
	 * only by setHistory.
	 */
	protected String  ErrorMessage   		= null ;
	protected int     ErrorCode 			= 0 ;

	/**
	 * Records a history entry for report param1. param2 must be "userID|userIP|reason|fileName".
	 * workFlag "w" inserts a new row; any other value updates the row with the highest SEQ.
	 * moduleType is stored in MODULE_TYPE, and "D" also changes which columns an update writes.
	 */
	protected void setHistory(String param1, String param2, Connection conn, String workFlag, String moduleType) throws Exception {
		cloger.debug("CMHistoryDAO.setHistory start! ");

		PreparedStatement pstmt	= null;
		ResultSet rs = null;


		String[] carg = null;

		String userID = null;					// User ID
		String userIP = null;					// User IP
		String reason = null;					// History Reason/Description
		String code = null;	 					// Report Code
		String query = null;					// SQL

		String fileName = null;					// 파일명

		int seq = 0;							// SEQ

		try {

			long vtime = System.currentTimeMillis() ;
		    Timestamp vtime2 = new Timestamp(vtime) ;

			carg = param2.split("\\|");
			code = param1;
			userID 	= carg[0];
			userIP  = carg[1];
			reason  = Util.ifnull(carg[2], "");
			fileName = Util.ifnull(carg[3], "");

			// 신규 or 변경 구분
			if(workFlag.equals("w")){
				// For a new entry, the next SEQ is MAX+1. If the report's highest SEQ is 3, the
				// insert uses 4.
				query = "SELECT MAX(SEQ)+1  FROM MTX_CM_LIST WHERE REPORT_CODE = ? ";
			}
			else{

				// For an update, the target row is the one with the current highest SEQ.
				query = "SELECT MAX(SEQ)  FROM MTX_CM_LIST WHERE REPORT_CODE = ? ";
			}

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1,code);

			rs = pstmt.executeQuery();
			// The aggregate returns one row. When the report has no rows, MAX is NULL, getInt
			// returns 0, and the check below turns that into SEQ 1 for both insert and update.
			while (rs.next()) {
				seq = rs.getInt(1);
			}

			// 아직 이력을 쌓지 않았을 경우
			if(seq == 0) seq = 1;

			// Closed here because pstmt is reassigned to the write statement below. The finally
			// block only closes whatever pstmt holds last.
			rs.close();
			pstmt.close();


			// 신규
			if(workFlag.equals("w")){

				// A new row always starts with DEL_FLAG 'N', the flag that every read query
				// filters on. CREATE_DATE is the current time.
				query = " INSERT INTO MTX_CM_LIST";
				query += " (REPORT_CODE, SEQ, CREATE_DATE, CM_DESC, OWNER_CODE, USER_IP, FILE_NAME, DEL_FLAG, MODULE_TYPE)";
				query += " VALUES (?,?,?,?,?,?,?,?,?)";

				pstmt = conn.prepareStatement(query);
				pstmt.setString   (1,	   code	   			);
				pstmt.setInt      (2,      seq    			);
				pstmt.setTimestamp(3,      vtime2 			);
				pstmt.setString   (4,      reason				);
				pstmt.setString   (5,      userID  			);
				pstmt.setString   (6,      userIP    		);
				pstmt.setString   (7,      fileName    		);
				pstmt.setString   (8,      "N"       		);
				pstmt.setString   (9,      moduleType       );
			}
			else{

				// Rewrites the description, file name, flag and module type of the latest row, and
				// stamps who made the change and when.
				query = " UPDATE MTX_CM_LIST ";
				query += " SET \tCM_DESC = ?, ";

				// For "D", the update resets the creation columns (CREATE_DATE, OWNER_CODE,
				// USER_IP). For other types, it fills the MODIFY_* columns instead. Both branches
				// add three placeholders in the same positions.
				if("D".equals(moduleType)){

					query += "	CREATE_DATE = ?, ";
					query += "	OWNER_CODE = ?, ";
					query += "	USER_IP = ?, ";
				}
				else{

					query += "	MODIFY_DATE = ?, ";
					query += "	MODIFY_USER = ?, ";
					query += "	MODIFY_IP = ?, ";
				}

				query += "	FILE_NAME = ?, ";
				query += "	DEL_FLAG = ?, ";
				query += "	MODULE_TYPE = ? ";
				query += " WHERE REPORT_CODE = ? ";
				query += "  AND SEQ = ? ";

				// A single binding sequence serves both column sets because placeholders 2 to 4
				// are timestamp, user and IP in either branch. Changing the branch columns means
				// keeping that order.
				pstmt = conn.prepareStatement(query);
				pstmt.setString   (1,	   reason	   		);
				pstmt.setTimestamp(2,      vtime2 			);
				pstmt.setString   (3,      userID  			);
				pstmt.setString   (4,      userIP    		);
				pstmt.setString   (5,      fileName    		);
				pstmt.setString   (6,      "N"       		);
				pstmt.setString   (7,      moduleType       );
				pstmt.setString   (8,	   code	   			);
				pstmt.setInt      (9,      seq    			);
			}

			// Bind values are logged only at debug level 3 or higher.
			if(XMatrix.DEBUG > 2){
				cloger.debug("code = " + code);
				cloger.debug("seq = " + seq);
				cloger.debug("date = " + vtime2);
				cloger.debug("reason = " + reason);
				cloger.debug("userID = " + userID);
				cloger.debug("userIP = " + userIP);
				cloger.debug(" fileName = " + fileName);
				cloger.debug("DEL_FLAG = N");
				cloger.debug("MODULE_TYPE = " + moduleType);
			}

			cloger.core("SQL = " + query );

			pstmt.executeUpdate();
			pstmt.close();

		} catch (Exception ex) {

			// ErrorCode is set to -1 before rethrowing, so a caller that swallows the exception
			// can still inspect the fields.
			ErrorMessage                   = ex.getMessage() ;
			ErrorCode                      = -1 ;

			cloger.error("CMHistoryDAO.setHistory Error : " + ErrorMessage);
			throw ex;
		} finally {
			// Close errors are ignored here so they cannot mask the exception being rethrown.
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}
	}

	/**
	 * 히스토리 List를 가지고 온다.
	 * @param param
	 * @param pageParam
	 * @param conn
	 * @throws Exception
	 */
	protected Vector<String> getHistoryList(String param, String pageParam, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getHistoryList start! ");

		PreparedStatement pstmt      	= null ;
		ResultSet         rs         	= null ;

		Vector<String>		  vItem			 	= null ;
		String				  query				= null ;

		String row	= null;
		String seq = null;
		String report_name = null;
		String owner = null;
		String create_date = null;
		String type = null;
		String temp = null;

		String args[] = null;

		try {

			// pageParam must be "page|rowsPerPage" and both parts must parse as ints. A missing
			// second field throws on args[1]. param is the REPORT_CODE. Each returned row holds
			// the fields RN, CREATE_DATE, OWNER, FILE_NAME, SEQ and MODULE_TYPE.
			args = pageParam.split("\\|");
			cloger.core("SQL = " + query );
			cloger.core("args = " + args[0] + "," + args[1]);
			int page = Integer.parseInt(args[0]);
			int maxnum = Integer.parseInt(args[1]);

			// The page is turned into an inclusive row-number window. For page 3 with 10 rows,
			// minnum is 21 and endnum is 30. When maxnum is 0 or negative, no window is applied
			// and all rows are returned.
			int minnum = ((page - 1) * maxnum) + 1;
			int endnum = page * maxnum;

			vItem = new Vector<String>();

		    // The SQL dialect is chosen by XMatrix.DBMS_DBKIND. Each branch numbers rows as RN,
		    // newest SEQ first where the query orders by SEQ DESC, and adds the RN window only
		    // when maxnum > 0.
		    switch(XMatrix.DBMS_DBKIND)
		    {

	        case 1 :
	        case 4 :
	        case 8 :
	    	case 42 :

				// ROWNUM is taken over an already ordered inner query, so RN follows SEQ DESC
				// rather than storage order.
				query = "SELECT  TMP.* FROM ( SELECT ROWNUM RN, AA.* FROM ( ";
				query += " SELECT CREATE_DATE";
				query += "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER";
				query += "     , USER_IP";
				query += "     , FILE_NAME";
				query += "     , SEQ";
				query += "     , MODULE_TYPE";
				query += "    FROM   MTX_CM_LIST A";
				query += "   WHERE DEL_FLAG = 'N'";
				query += "     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
				query += "     AND REPORT_CODE = ?";
				query += "   ORDER BY SEQ DESC";
				query += "    ) AA";
				query += "  ) TMP ";

				if(maxnum>0) query +=" WHERE RN BETWEEN ? AND ? ";

		    	break;
		    case 2 :
		    	// Numbers rows with IDENTITY into the temporary table #Temp, selects from it, and
		    	// drops it, all within one batch sent through a single prepared statement.
		    	query  = "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.* ";
				query  += " INTO #Temp ";
				query  += " FROM (   SELECT CREATE_DATE";
				query  += "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER";
				query  += "     , USER_IP";
				query  += "     , FILE_NAME";
				query  += "     , SEQ";
				query  += "     , MODULE_TYPE";
				query  += "    FROM   MTX_CM_LIST A";
				query  += "   WHERE DEL_FLAG = 'N'";
				query  += "     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
				query  += "     AND REPORT_CODE = ?";
				query  += "   ) TMP   ";
				query  += " SELECT * FROM  #Temp ";

				if(maxnum>0) query += " WHERE RN BETWEEN ? AND ? ";
				query += "  DROP TABLE #Temp ";

		    	break;
			case 9 :


				query = "SELECT NUMBER(*) AS RN, TMP.* ";
				query += " INTO #temp";
				query += " FROM (  SELECT A.CREATE_DATE";
				query += "     , B.USER_NAME OWNER";
				query += "     , A.USER_IP";
				query += "     , A.FILE_NAME";
				query += "     , A.SEQ";
				query += "     , A.MODULE_TYPE";
				query += "    FROM   MTX_CM_LIST A";
				query += "       JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE";
				query += "  WHERE A.DEL_FLAG = 'N'";
				query += "     AND A.MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
				query += "     AND A.REPORT_CODE = ?";
				query += "  ORDER BY A.SEQ DESC";
				query += "     ) TMP ";
				query += "  SELECT * FROM #temp ";

				if(maxnum>0) query += " WHERE RN BETWEEN ? AND ? ";
				query += " DROP TABLE #temp ";
		    	break;

			case 11 :

				query = "SELECT  * FROM ( SELECT ROWNUM RN, AA.* FROM ( ";
				query += " SELECT CREATE_DATE";
				query += "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER";
				query += "     , USER_IP";
				query += "     , FILE_NAME";
				query += "     , SEQ";
				query += "     , MODULE_TYPE";
				query += "    FROM   MTX_CM_LIST A";
				query += "   WHERE DEL_FLAG = 'N'";
				query += "     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
				query += "     AND REPORT_CODE = ?";
				query += "   ORDER BY SEQ DESC";
				query += "    ) AA";
				query += "  ) BB ";

				if(maxnum>0) query += " WHERE RN BETWEEN ? AND ? ";

				break;

	        case 14 :
	        case 15 :

				// The cross join with (SELECT @RN:=0) resets the session variable before
				// @RN:=@RN+1 numbers each row of the ordered subquery.
				query = "SELECT  TMP.* FROM ( SELECT @RN:=@RN+1 AS RN, AA.* FROM";
				query += " (  SELECT CREATE_DATE";
				query += "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER";
				query += "     , USER_IP";
				query += "     , FILE_NAME";
				query += "     , SEQ";
				query += "     , MODULE_TYPE";
				query += "    FROM   MTX_CM_LIST A";
				query += "   WHERE DEL_FLAG = 'N'";
				query += "     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
				query += "     AND REPORT_CODE = ?";
				query += "   ORDER BY SEQ DESC";
				query += "  ) AA ";
				query += ") TMP , ";
				query += "(SELECT @RN:=0) AS R ";

				if(maxnum>0) query += " WHERE RN BETWEEN ? AND ? ";

	        	break;

			case 21 :
			case 23 :

				// ROW_NUMBER() OVER (ORDER BY SEQ DESC) assigns RN directly, so the inner query
				// needs no ORDER BY.
				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY SEQ DESC) RN, AA.* FROM ( " +
						   " SELECT CREATE_DATE" +
						   "     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER" +
						   "     , USER_IP" +
						   "     , FILE_NAME" +
						   "     , SEQ" +
						   "     , MODULE_TYPE" +
						   "    FROM   MTX_CM_LIST A" +
						   "   WHERE DEL_FLAG = 'N'" +
						   "     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')" +
						   "     AND REPORT_CODE = ?" +
						   "  ) AA ) TMP ";

				if(maxnum > 0) query += " WHERE RN BETWEEN ? AND ? ";



				break;
			case 31 :
			case 34 :

				query = "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY SEQ DESC) AS RN, AA.* FROM ( " +
						" SELECT CREATE_DATE" +
						"     , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER" +
						"     , USER_IP" +
						"     , FILE_NAME" +
						"     , SEQ" +
						"     , MODULE_TYPE" +
						"    FROM   MTX_CM_LIST A" +
						"   WHERE DEL_FLAG = 'N'" +
						"     AND MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')" +
						"     AND REPORT_CODE = ?" +
						"  ) AA ) TMP ";

				if(maxnum > 0) query += " WHERE RN BETWEEN ? AND ? ";
				break;

	        case 91 :

	        	// identity(8) numbers the rows while they are inserted into #temp in SEQ DESC
	        	// order. The outer select then filters on RN.
	        	query  = " SELECT RN = identity(8)";
	        	query += "     , A.CREATE_DATE";
	        	query += "     , B.USER_NAME OWNER";
	        	query += "     , A.USER_IP";
	        	query += "     , A.FILE_NAME";
	        	query += "     , A.SEQ";
	        	query += "     , A.MODULE_TYPE";
	        	query += "    INTO #temp";
	        	query += "    FROM   MTX_CM_LIST A";
	        	query += "       JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE";
	        	query += "  WHERE A.DEL_FLAG = 'N'";
	        	query += "     AND A.MODULE_TYPE IN ('R','E','I','UI','D','ED','XI')";
	        	query += "     AND A.REPORT_CODE = ?";
	        	query += "  ORDER BY A.SEQ DESC";
	        	query += "    ";
	        	query += "     SELECT * FROM #temp ";

				if(maxnum>0) query += " WHERE RN BETWEEN ? AND ? ";
	        	break;

	        default :
	        	break;
		    }

			cloger.core("SQL = " + query );
			cloger.core("PARAM" + param );
			cloger.core("args = " + args[0] + "," + args[1]);

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1,   param);
			// The window bounds take placeholders 2 and 3 only when the query text includes the
			// BETWEEN clause, which uses the same maxnum > 0 test.
			if(maxnum>0)
			{
				pstmt.setInt(2,   minnum);
				pstmt.setInt(3,   endnum);
			}

			rs = pstmt.executeQuery();

			int cnt = 0;
			while(rs.next())
			{
				// RN is read as a string because the dialects produce different numeric types for
				// it.
				row	 	    = Util.ifnull(rs.getString("RN"));
				create_date	= Util.ifnull(rs.getString("CREATE_DATE"));
				// The owner name comes from MTX_USER. A null name is passed to Util.ifnull with
				// "Ext. system" as the fallback value.
				owner		= Util.ifnull(rs.getString("OWNER"), "Ext. system");
				report_name	= Util.ifnull(rs.getString("FILE_NAME"));
				seq			= Util.ifnull(rs.getString("SEQ"));
				type		= Util.ifnull(rs.getString("MODULE_TYPE"));

				// For example, "1|<CREATE_DATE>|<OWNER>|a.xml|4|R". A field that itself contains
				// "|" shifts every later field for the caller.
				temp = row + "|" + create_date + "|" + owner + "|" + report_name + "|" + seq + "|" + type;
				vItem.add(temp);
				cnt++;
			}

			cloger.debug("Result Count = " + cnt);

			rs.close() ;
			pstmt.close() ;

		} catch (Exception ex){
			// 에러발생 시 데이터 전체삭제
			if (vItem != null) vItem.clear();
			// Partial rows are cleared before rethrowing, and ErrorCode is left untouched.
			ErrorMessage = ex.getMessage() ;
			cloger.error("CMHistoryDAO.getHistoryList Error : " + ErrorMessage);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}

		return vItem;
	}

	/**
	 * 히스토리 갯수를 가져온다.
	 *
	 * @param param
	 * @param conn
	 * @throws Exception
	 */
	protected int getHistoryCnt(String param, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getHistoryCnt start! ");

		PreparedStatement pstmt      	= null ;
		ResultSet         rs         	= null ;
		String				  query				= null ;
		int cm_cnt = 0;

		try {

			// Counts live rows for the report so callers can compute page counts. LIKE lets param
			// be a pattern. Unlike getHistoryList, rows of any MODULE_TYPE are counted.
			query = "SELECT COUNT(1) AS CM_CNT " ;
			query += "  FROM   MTX_CM_LIST " ;
			query += "  WHERE DEL_FLAG = 'N' " ;
			query += "   AND REPORT_CODE LIKE ? ";

			cloger.core("SQL = " + query );
			cloger.core("PARAM = " +  param);

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1,   param);

			rs = pstmt.executeQuery();

			while(rs.next())
			{
				// COUNT returns exactly one row, so the loop assigns cm_cnt once. The value stays
				// 0 if no row comes back.
				cm_cnt = rs.getInt("CM_CNT");
			}

			rs.close() ;
			pstmt.close() ;

		} catch (Exception ex){
			ErrorMessage = ex.getMessage() ;
			cloger.error("CMHistoryDAO.getHistoryCnt Error : " + ErrorMessage);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}
		return cm_cnt;
	}

	/**
	 * 히스토리 상세 내역을 가져온다.
	 * @param reportCode
	 * @param seq
	 * @param conn
	 * @throws Exception
	 */
	protected String getHistoryDetail(String reportCode, String seq, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getHistoryDetail start! ");

		PreparedStatement pstmt      	= null ;
		ResultSet         rs         	= null ;
		String				  query				= null ;
		String type = null;
		String user_ip = null;
		String cm_desc = null;
		String temp = null;
		int seqNum = 0;

		try {

			// An empty seq leaves seqNum at 0, so the query then matches only a row stored with
			// SEQ 0. A non-numeric seq throws NumberFormatException.
			if (!Util.isEmpty(seq)) seqNum = Integer.parseInt(seq);

			// TYPE is the MODULE_NAME looked up in MTX_CM_MODULE for the row's MODULE_TYPE code.
			query = "SELECT (SELECT MODULE_NAME FROM MTX_CM_MODULE WHERE MODULE_TYPE = A.MODULE_TYPE) AS TYPE " ;
			query += "    , USER_IP " ;
			query += "    , CM_DESC " ;
			query += "  FROM   MTX_CM_LIST A " ;
			query += " WHERE DEL_FLAG = 'N' " ;
			query += "   AND REPORT_CODE = ? ";
			query += "   AND SEQ = ? ";

			cloger.core("SQL = " + query );
			cloger.core("PARAM = " +  reportCode + "," + seqNum);

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1, reportCode);
			pstmt.setInt(2, seqNum);

			rs = pstmt.executeQuery();

			// Only the first match is used. With no match, temp stays null and null is returned.
			// Otherwise the result is "TYPE|USER_IP|CM_DESC".
			if(rs.next())
			{
				type = Util.ifnull(rs.getString("TYPE"));
				user_ip = Util.ifnull(rs.getString("USER_IP"));
				cm_desc = Util.ifnull(rs.getString("CM_DESC"));
				temp = type + "|" + user_ip + "|" + cm_desc;
			}

			rs.close() ;
			pstmt.close() ;

		} catch (Exception ex){
			cloger.error(ex);
			ErrorMessage = ex.getMessage() ;
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}
		return temp;
	}

	/**
	 * 레포트의 정보를 가져온다.
	 *
	 * @param param
	 * @param conn
	 * @throws Exception
	 */
	protected String getReportInfo(String param, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getReportInfo start! ");

		PreparedStatement pstmt      	= null ;
		PreparedStatement pstmt1      	= null ;
		ResultSet         rs         	= null ;
		ResultSet         rs1        	= null ;

		String				  query				= null ;

		String report_name = null;
		String report_desc = null;
		String owner = null;
		String create_date = null;
		String modify_date = null;
		String type = null;
		String temp = null;
		String folder_code = null;

		try {

			// Reads one report by code. OWNER and TYPE are resolved through subqueries on MTX_USER
			// and MTX_MODULE_CODE. If no report matches, the method returns null.
			query = "SELECT REPORT_NAME " ;
			query += "    , REPORT_DESC " ;
			query += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) AS TYPE " ;			// Report Type
			query += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER " ;	// Owner User Name
			query += "    , CREATE_DATE " ;
			query += "    , MODIFY_DATE " ;
			query += "    , FOLDER_CODE " ;
			query += "  FROM   MTX_REPORT A " ;
			query += " WHERE  REPORT_CODE = ? ";

			cloger.core("SQL = " + query );
			cloger.core("PARAM = " +  param );

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1,   param);

			rs = pstmt.executeQuery();

			if(rs.next())
			{
				report_name  = Util.ifnull(rs.getString("REPORT_NAME")); 	// Report Name
				report_desc  = Util.ifnull(rs.getString("REPORT_DESC"));  	// Report Description
				type	     = Util.ifnull(rs.getString("TYPE"));		  	// Report Type
				owner 	     = Util.ifnull(rs.getString("OWNER"));	 		// Owner User Name
				create_date  = Util.ifnull(rs.getString("CREATE_DATE"));	// 생성일
				modify_date  = Util.ifnull(rs.getString("MODIFY_DATE"));	// 수정일
				folder_code  = Util.ifnull(rs.getString("FOLDER_CODE"));	// 현재 폴더 코드

				/**************************************************************
				 * 폴더 내역 (폴더 경로)
				 * 1. FOLDER_NAME 추출, 루프 지속
				 * 2. Parent Folder Code가 DEFAULT, MYDOCUMENT, MYORG이면 멈춤
				 **************************************************************/

				int jj = 10;					// 부모 구조는 최대 10개까지만 있다고 가정.
				// Walks up the folder tree one parent at a time with a separate statement, running
				// at most jj = 10 lookups. The walk stops once a parent code is DEFAULT,
				// MYDOCUMENT or MYORG.
				String sql = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
				String folder_path = "";

				while (jj>0) {
					pstmt1 = conn.prepareStatement(sql);
					pstmt1.setString(1,   folder_code);

					cloger.core("SQL = " + sql );
					cloger.core("PARAM = " + folder_code );

					rs1 = pstmt1.executeQuery();

					// If a folder code is not found, folder_code stays the same, and the loop
					// repeats the same lookup until jj reaches 0.
					if (rs1.next()) {

						String folder_name = Util.ifnull(rs1.getString("FOLDER_NAME"));
						folder_code = Util.ifnull(rs1.getString("PARENT_FOLDER_CODE"));

						// Names are prepended. For folder C with parent B, B with parent A, and A
						// with parent DEFAULT, the path grows "C", " > C", "B > C", " > B > C",
						// then "A > B > C" before the break. If no root is reached in 10 steps,
						// the path starts with " > ".
						folder_path = folder_name + folder_path;

						if (folder_code.equals("DEFAULT")
							|| folder_code.equals("MYDOCUMENT")
							|| folder_code.equals("MYORG")
						) {
							jj=-1;
							break;
						}
						folder_path = " > " + folder_path;
					}

					jj--;

					if (rs != null) {
						rs.close();
					}
					if (pstmt1 != null) {
						pstmt1.close();
					}
				}

				// Seven fields; folder_path is last and is empty when the first folder lookup
				// finds nothing.
				temp = report_name + "|" + report_desc + "|" + type + "|" + owner + "|" + create_date + "|" + modify_date + "|" + folder_path;
			}

		} catch (Exception ex){
			ErrorMessage = ex.getMessage() ;
			cloger.error("CMHistoryDAO.getReportInfo Error : " + ErrorMessage);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (rs1 != null) rs1.close();
				rs1 = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
			try {
				if (pstmt1 != null) pstmt1.close();
				pstmt1 = null;
			} catch (Exception e1) {}
		}
		return temp;
	}

	/**
	 * 마지막 히스토리를 가져온다.
	 *
	 * @param reportCode
	 * @param conn
	 * @throws Exception
	 */
	protected String getLastHistory(String reportCode, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getLastHistory start! ");

		PreparedStatement pstmt      	= null ;
		ResultSet         rs         	= null ;
		String				  query				= null ;
		String fileName = null;
		String moduleType = null;
		String temp = null;

		try {

			// ORDER BY SEQ DESC makes the first row fetched the latest live history entry for the
			// report.
			query = "SELECT FILE_NAME, MODULE_TYPE " ;
			query += "  FROM   MTX_CM_LIST A " ;
			query += " WHERE DEL_FLAG = 'N' " ;
			query += "   AND REPORT_CODE = ? ";
			query += " ORDER BY SEQ DESC " ;



			cloger.core("SQL = " + query );
			cloger.core("PARAM = " +  reportCode);

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1, reportCode);

			rs = pstmt.executeQuery();

			if(rs.next())
			{
				fileName = Util.ifnull(rs.getString("FILE_NAME"));
				moduleType = Util.ifnull(rs.getString("MODULE_TYPE"));
				temp = fileName + "|" + moduleType;
			}

			// When no live row exists, "*|*" is returned, so callers can always split the result
			// into two fields.
			if("".equals(temp) || temp == null){
				temp = "*|*";
			}

			rs.close() ;
			pstmt.close() ;

		} catch (Exception ex){
			ErrorMessage = ex.getMessage() ;
			cloger.error("CMHistoryDAO.getLastHistory Error : " + ErrorMessage);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}
		return temp;
	}

	protected String getCmHistory(String reportCode, int seq, Connection conn) throws Exception {
		cloger.debug("CMHistoryDAO.getCmHistory start! ");

		PreparedStatement pstmt      	= null ;
		ResultSet         rs         	= null ;
		String				  query				= null ;
		String fileName = null;
		String moduleType = null;
		String temp = null;

		try {

			// Same as getLastHistory, but for an exact SEQ. A missing row likewise yields "*|*".
			query = "SELECT FILE_NAME, MODULE_TYPE " ;
			query += "  FROM   MTX_CM_LIST A " ;
			query += " WHERE DEL_FLAG = 'N' " ;
			query += "   AND REPORT_CODE = ? ";
			query += " \tAND SEQ = ? " ;

			cloger.core("SQL = " + query );
			cloger.core("PARAM = " +  reportCode + "," + seq);

			pstmt  = conn.prepareStatement(query);
			pstmt.setString(1, reportCode);
			pstmt.setInt(2, seq);

			rs = pstmt.executeQuery();

			if(rs.next())
			{
				fileName = Util.ifnull(rs.getString("FILE_NAME"));
				moduleType = Util.ifnull(rs.getString("MODULE_TYPE"));
				temp = fileName + "|" + moduleType;
			}

			if("".equals(temp) || temp == null){
				temp = "*|*";
			}

			rs.close() ;
			pstmt.close() ;

		} catch (Exception ex){
			ErrorMessage = ex.getMessage() ;
			cloger.error("CMHistoryDAO.getCmHistory Error : " + ErrorMessage);
			throw ex;
		} finally {
			try {
				if (rs != null) rs.close();
				rs = null;
			} catch (Exception e1) {}
			try {
				if (pstmt != null) pstmt.close();
				pstmt = null;
			} catch (Exception e1) {}
		}
		return temp;
	}
}
