/*
 * Records and reads change-history rows for reports in MTX_CM_LIST, each keyed by REPORT_CODE plus
 * a per-report SEQ, and also looks up a report's metadata and folder path. Every method runs
 * prepared statements on a Connection the caller supplies and never commits or closes it, so
 * transaction control and connection lifetime stay with the caller. Results come back as
 * pipe-delimited strings, or a Vector of them, which callers split by position. On failure each
 * method logs, stores the message in ErrorMessage and rethrows. The XMatrix.DBMS_NOLOCK switch
 * adds a WITH (NOLOCK) table hint to most reads.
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

public class CMHistoryDAO {

	/**
	 * Static, so all instances share one logger; it is used for debug, core (SQL trace) and error
	 * output.
	 */
	protected static CLoger cloger = new CLoger();
	
	protected Generator m_Generator = new Generator();
	
	/**
	 * Hold the last failure seen by this instance. A successful call never resets them, and only
	 * setHistory sets ErrorCode, to -1.
	 */
	protected String ErrorMessage = null;
	protected int ErrorCode = 0;

	
	// 히스토리 등록
	protected void setHistory(String code, String param, Connection connect, String workFlag, String moduleType) throws Exception {
		
		// With workFlag "w" this inserts a new history row; with any other flag it rewrites the
		// report's newest row. SEQ is computed first by a separate query, then a single INSERT or
		// UPDATE is bound and executed.
		cloger.debug("CMHistoryDAO.setHistory start! ");
		
		/* 파라미터 설명
		  1. code     : REPORT_CODE -> 히스토리대상의 리포트코드
		  2. param	  : 인자형태 (userID|userIP|reason|fileName)
		  3. connect  : Database
		  4. workFlag : 작업구분 - w : 입력 모드, else : 업데이트 모드
		 */
		
		PreparedStatement pstmt	= null;
		ResultSet result = null;
		
		String[] arr = null;
		
		String userID 	= null;
		String userIP 	= null;
		String reason 	= null;
		String query 	= null;
		String fileName = null;
		
		int seq = 0;
		
		try {
			long time = System.currentTimeMillis(); 
			Timestamp times = new Timestamp(time);
			
			arr = param.split("\\|");

			userID	= arr[0];
			userIP	= arr[1];
			reason	= Util.ifnull(arr[2], "");
			fileName = Util.ifnull(arr[3], "");
			
			// Insert mode asks for one past the current maximum, while update mode targets the
			// current maximum, which is the newest row.
			if(workFlag.equals("w")){
				query = "SELECT MAX(SEQ)+1 " +
						" FROM MTX_CM_LIST ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += " WHERE REPORT_CODE = ? ";
			}else{
				query = "SELECT MAX(SEQ) " +
				" FROM MTX_CM_LIST ";
				if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				query += " WHERE REPORT_CODE = ? ";
			}
			
			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, code);
			
			result = pstmt.executeQuery();
			
			if(result.next()) seq = result.getInt(1);
			// The aggregate always returns one row. With no rows for the report, MAX is SQL NULL
			// and getInt reads it as 0. The first insert therefore gets SEQ 1, and update mode
			// targets SEQ 1.
			if(seq == 0) seq = 1;
			
			// These are closed here because pstmt is reassigned below, and the finally block only
			// sees the last statement.
			result.close();
			pstmt.close();
			
			if(workFlag.equals("w")){
				query = " INSERT INTO MTX_CM_LIST" +
						" (REPORT_CODE, SEQ, CREATE_DATE, CM_DESC, OWNER_CODE, USER_IP, FILE_NAME, DEL_FLAG, MODULE_TYPE)" +
						" VALUES" +
						" (?,?,?,?,?,?,?,?,?)";
				
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, code);
				pstmt.setInt(2, seq);
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, reason);
				pstmt.setString(5, userID);
				pstmt.setString(6, userIP);
				pstmt.setString(7, fileName);
				// New rows start with DEL_FLAG 'N', which is the filter every read in this class
				// uses.
				pstmt.setString(8, "N");
				pstmt.setString(9, moduleType);
			}else{
				query = " UPDATE MTX_CM_LIST " +
						" SET " +
						"\tCM_DESC = ?, ";
				// Both branches add exactly three placeholders in the same order (date, user, IP),
				// so the bindings below line up either way. Type "D" overwrites the creation
				// columns; other types fill the MODIFY_* columns.
				if("D".equals(moduleType)){
						query +=
						"\tCREATE_DATE = ?, " +
						"\tOWNER_CODE = ?, " +
						"\tUSER_IP = ?, ";
				}else{
						query +=
						"\tMODIFY_DATE = ?, " +
						"\tMODIFY_USER = ?, " +
						"\tMODIFY_IP = ?, ";
				}
					query +=
						"\tFILE_NAME = ?, " +
						"\tDEL_FLAG = ?, " +
						"\tMODULE_TYPE = ? " +
						" WHERE REPORT_CODE = ? " +
						"  AND SEQ = ? ";
		
				pstmt = connect.prepareStatement(query);
				pstmt.setString(1, reason);
				pstmt.setTimestamp(2, times);
				pstmt.setString(3, userID);
				pstmt.setString(4, userIP);
				pstmt.setString(5, fileName);
				pstmt.setString(6, "N");
				pstmt.setString(7, moduleType);
				pstmt.setString(8, code);
				pstmt.setInt(9, seq);
			}
			
			if(XMatrix.DEBUG > 2) {
				cloger.debug("code = " + code);
				cloger.debug("seq = " + seq);
				cloger.debug("date = " + times);
				cloger.debug("reason = " + reason);
				cloger.debug("userID = " + userID);
				cloger.debug("userIP = " + userIP);
				cloger.debug(" fileName = " + fileName);
				cloger.debug("DEL_FLAG = " + "N");
				cloger.debug("MODULE_TYPE = " + moduleType);
			}
			
			// Only the SQL text is logged here; the bound values are traced above, and only when
			// DEBUG is above 2.
			cloger.core("SQL = " + query);
			
			pstmt.executeUpdate();			
			
			pstmt.close();			
		 
		} catch(Exception error) {
			
			ErrorMessage = error.getMessage();
			ErrorCode = -1;
			
			cloger.error("CMHistoryDAO.setHistory Error : " + ErrorMessage);
			
			throw error;
		
		} finally {
			// Each close has its own try, so a failure closing the result set does not skip
			// closing the statement.
			try { if (result != null)  result.close(); result = null; } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null; 		  } catch (Exception ignore) {}
		}
	}
	
	
	protected Vector<String> getHistoryList(String param, String pageParam, Connection connection) throws Exception {
		
		// Lists non-deleted history rows of the listed module types for one report, newest SEQ
		// first. The list can optionally be cut to one page.
		cloger.debug("CMHistoryDAO.getHistoryList start! ");
		/*
		  1. param	    : 인자 - REPORT_CODE
		  2. pageParam  : 인자 - 요청 페이지 수 , 페이지 사이즈
		  3. connection  : Database
		 */
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		Vector<String> vector = null;
		
		String query		= null;
		String seq			= null;
		String report_name 	= null;
		String owner		= null;
		String create_date	= null;
		String type			= null;
		String temp			= null;
		String[] args		= null;
		
		int begin = 0;
		int size = 0;
		int start = 0;
		int end = 0;
		
		boolean paging = false;
		
		try {		
			// A pageParam of "page|size" turns paging on. A single field, or an empty string
			// (which still splits into one element), returns every row.
			args = pageParam.split("\\|");
			
			cloger.core("SQL = " + query);
			cloger.core("args = " + args[0] + "," + (args.length > 1 ? args[1] : ""));
	
			if(args.length > 1){
				paging = true;
				
				begin	= Integer.parseInt(args[0]);
			    size	= Integer.parseInt(args[1]);
	
				// Example: page 2 with size 10 gives start 11 and end 20.
				start 	= (begin-1) * size + 1;
				end		= begin * size;
			}
			
			vector = new Vector<String>();
			
			query =  "SELECT A.CREATE_DATE " +
					 "     , B.USER_NAME " +
					 "     , A.USER_IP " +
					 "     , A.FILE_NAME " +
					 "     , A.SEQ " +
					 "     , A.MODULE_TYPE " +
					 "  FROM MTX_CM_LIST A " +
					 "       LEFT OUTER JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE " +
					 " WHERE A.DEL_FLAG = 'N' " +
					 "   AND A.MODULE_TYPE IN ('R','E','I','UI','D','ED','XI') " +
					 "   AND A.REPORT_CODE = ? " +
				   	 " ORDER BY A.SEQ DESC ";
				   	 
			cloger.core("SQL : " + query);
			cloger.core("PARAM REPORT_CODE : " + param);
			cloger.core("Paging : " + args[0] + "," + (args.length > 1 ? args[1] : ""));

			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, param);

			result = pstmt.executeQuery();
			
			int cnt = 0;
			
			// cnt counts every fetched row, so it is the row's 1-based rank in SEQ DESC order and
			// becomes each entry's first field. Rows before start are skipped, and the loop stops
			// at the first row past end. With page 2, size 10, ranks 11–20 are kept and row 21 is
			// read only to break.
			while(result.next()) {	
				cnt++;
				
				if(paging){
					if (start > cnt)
						continue;
					else if (cnt > end)
						break;
				}
						
				create_date = Util.ifnull(result.getString("CREATE_DATE"));
				// The LEFT OUTER JOIN gives a null USER_NAME when OWNER_CODE matches no user. That
				// value is passed to Util.ifnull with "Ext. system" as the fallback.
				owner		= Util.ifnull(result.getString("USER_NAME"),"Ext. system");
				report_name = Util.ifnull(result.getString("FILE_NAME"));
				seq			= Util.ifnull(result.getString("SEQ"));
				type		= Util.ifnull(result.getString("MODULE_TYPE"));
				
				temp = cnt + "|" + create_date + "|" + owner + "|" + report_name + "|" + seq + "|" + type;
				
				vector.add(temp);
			}
			
			cloger.debug("Result Count = " + cnt);
			result.close();
			pstmt.close();

			return vector;
		
		} catch(Exception error) {
			if (vector != null) vector.clear();
			
			ErrorMessage = error.getMessage();
			
			cloger.error("CMHistoryDAO.getHistoryList Error : " + ErrorMessage);

			throw error;
		
		} finally {
			try { if (result != null)  result.close(); result = null; } catch (Exception ignore) {}			
			try { if (pstmt != null) pstmt.close(); pstmt = null; }      catch (Exception ignore) {}
		}
	}
	
	
	protected int getHistoryCnt(String value, Connection connection) throws Exception {
		
		// Counts non-deleted rows whose REPORT_CODE matches a LIKE pattern. The caller must
		// include the % wildcards (e.g. "%R001%"); without them the match is exact. COUNT always
		// yields one row, so no match returns 0.
		cloger.debug("CMHistoryDAO.getHistoryCnt start! ");
		
		// 인자는 %value% 형태로 넘어와야 한다.
				
		PreparedStatement pstmt = null;
		ResultSet result 		= null;
		
		String query = null;		
		int cm_cnt = 0;
		
		try {
			query =  "SELECT COUNT(1) AS CM_CNT " +
					 "  FROM   MTX_CM_LIST ";
			if(XMatrix.DBMS_NOLOCK) query +=  " WITH (NOLOCK) ";
			query += " WHERE DEL_FLAG = 'N' " +
					 "  AND REPORT_CODE LIKE ? ";
			
			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + value);
			
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, value);
			
			result = pstmt.executeQuery();
			
			if(result.next()) cm_cnt = result.getInt("CM_CNT");
						
				result.close();
				pstmt.close();
			
			return cm_cnt;
		
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			
			cloger.error("CMHistoryDAO.getHistoryCnt Error : " + ErrorMessage);
			
			throw error;
		
		} finally {
			try { if (result != null)  result.close(); result = null; } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null; }      catch (Exception ignore) {}
		}
	}
	
	
	protected String getHistoryDetail(String reportCode, String seq, Connection connection) throws Exception {
		
		// Returns "moduleName|ip|desc" for one history row, or null when no non-deleted row has
		// that code and SEQ.
		cloger.debug("CMHistoryDAO.getHistoryDetail start! ");
		
		/*
		  1. reportCode	: 리포트코드 REPORT_CODE
		  2. seq  		: 리포트 변경 순번 SEQ
		  3. connection  	: Database
		 */

		PreparedStatement pstmt	= null;
		ResultSet result 		= null;
		
		String query 	= null;
		String type 	= null;
		String user_ip 	= null;
		String cm_desc 	= null;		
		String temp 	= null;
		
		int var = 0;
		
		try  {
			// A seq that Util.isEmpty accepts leaves var at 0. A non-numeric seq throws
			// NumberFormatException, which is logged and rethrown.
			if(!Util.isEmpty(seq)) var = Integer.parseInt(seq);
			
			// A correlated subquery turns the row's MODULE_TYPE into its MTX_CM_MODULE name,
			// aliased as TYPE.
			query = "SELECT (SELECT MODULE_NAME FROM MTX_CM_MODULE ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE MODULE_TYPE = A.MODULE_TYPE) AS \"TYPE\" " +
					 "    , USER_IP " +
					 "    , CM_DESC " +
					 "  FROM   MTX_CM_LIST A ";
			if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
			query += " WHERE DEL_FLAG = 'N' " +
					 "   AND REPORT_CODE = ? " +
					 "   AND SEQ = ? ";
			
			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + reportCode + "," + var);
			
			pstmt = connection.prepareStatement(query);			
			pstmt.setString(1, reportCode);
			pstmt.setInt(2, var);
			
			result = pstmt.executeQuery();
			
			if(result.next()) {									
				type	= Util.ifnull(result.getString("TYPE"));
				user_ip	= Util.ifnull(result.getString("USER_IP"));
				cm_desc	= Util.ifnull(result.getString("CM_DESC"));
				
				temp = type + "|" + user_ip + "|" + cm_desc;
			}
			
			result.close();
			pstmt.close();
			
			return temp;
			
		} catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			throw error;
		} finally {
			try { if (result != null)  result.close(); result = null;    } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null;        } catch (Exception ignore) {}
		}
	}

	
	protected String getReportInfo(String param, Connection connection) throws Exception {
		
		// Returns "name|desc|type|owner|created|modified|folderPath" for a report, or null when
		// REPORT_CODE matches no report joined to a module code.
		cloger.debug("CMHistoryDAO.getReportInfo start! ");	
		/*
		  1. param	    : 인자 - REPORT_CODE
		  2. connection  : Database
		 */
		
		PreparedStatement pstmt = null;
		PreparedStatement pstmt1 = null;
		ResultSet result = null;
		ResultSet result1 = null;
		
		String query		= null;
		String report_name	= null;
		String report_desc	= null;
		String owner		= null;
		String create_date	= null;
		String modify_date	= null;
		String type			= null;
		String temp			= null;
		String folder_code	= null;
		
		try {
			query = "SELECT A.REPORT_NAME " +
					"    , A.REPORT_DESC " +
					"    , B.REPORT_TYPE  " +
					"    , C.USER_NAME " +
					"    , A.CREATE_DATE " +
					"    , A.MODIFY_DATE " +
					"    , A.FOLDER_CODE " +
				  	"  FROM  MTX_REPORT A ";
				  	if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				  	query += "  INNER JOIN   MTX_MODULE_CODE B ";
				  	if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				  	query += "  ON A.MODULE_CODE = B.MODULE_CODE" +
				  	"   LEFT OUTER JOIN   MTX_USER C ";
				  	if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
				  	query += "  ON A.OWNER_CODE = C.USER_CODE " +
				  	" WHERE  REPORT_CODE = ? ";
				  	
			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + param);
	
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, param);

			result = pstmt.executeQuery();
			
			if(result.next()) {
				
				report_name	= Util.ifnull(result.getString("REPORT_NAME"));
				report_desc	= Util.ifnull(result.getString("REPORT_DESC"));
				type		= Util.ifnull(result.getString("REPORT_TYPE"));
				owner		= Util.ifnull(result.getString("USER_NAME"));
				create_date	= Util.ifnull(result.getString("CREATE_DATE"));
				modify_date	= Util.ifnull(result.getString("MODIFY_DATE"));
				folder_code = Util.ifnull(result.getString("FOLDER_CODE"));
				
				// 상위 폴더를 최대 10단계까지 따라가며 경로를 만든다.
				int jj = 10;
				
				String sql = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER ";
				if(XMatrix.DBMS_NOLOCK) sql += " WITH (NOLOCK) ";
				sql += " WHERE FOLDER_CODE = ? ";
				String folder_path = "";
				// Walks up from the report's folder, one query per level, prepending each folder
				// name. Example: C3 (parent F2), C2 (parent F1), C1 (parent DEFAULT) build "C3",
				// then " > C3", "C2 > C3", " > C2 > C3", and finally "C1 > C2 > C3". Reaching
				// DEFAULT, MYDOCUMENT or MYORG sets jj to -1, so the decrement ends the loop
				// without a leading separator. After ten levels with no such root, the path keeps
				// a leading " > ". A code with no folder row leaves folder_code unchanged, so that
				// same lookup repeats until the count runs out.
				while (jj > 0) {
					pstmt1 = connection.prepareStatement(sql);
					pstmt1.setString(1, folder_code);						
					cloger.core("SQL = " + sql);
					cloger.core("PARAM = " + folder_code);						
					result1 = pstmt1.executeQuery();
					if(result1.next()) { //(folder_name, folder_code)
						String folder_name = Util.ifnull(result1.getString("FOLDER_NAME"));
						folder_code = Util.ifnull(result1.getString("PARENT_FOLDER_CODE"));
						folder_path = folder_name + folder_path;
						if (folder_code.equals("DEFAULT") || folder_code.equals("MYDOCUMENT") || folder_code.equals("MYORG")) 
							jj = -1;
						else
							folder_path = " > " + folder_path;
					}
					
					jj--;
					// These are closed on each pass because the next pass prepares a new statement
					// into the same variables.
					if (result1 != null) result1.close();
					if (pstmt1 != null) pstmt1.close();					
				}
					
				temp = report_name + "|" + report_desc + "|" + type + "|" + owner + "|" + create_date + "|" + modify_date + "|" + folder_path;
			}
			
			if (result != null) result.close();
			if (pstmt != null) pstmt.close();			
			
			return temp;
		
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMHistoryDAO.getReportInfo Error : " + ErrorMessage);
			throw error;
		} finally {
			try { if (result != null)  result.close(); result = null;    } catch (Exception ignore) {}
			try { if (result1 != null)  result1.close(); result1 = null;    } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null;        } catch (Exception ignore) {}
			try { if (pstmt1 != null) pstmt1.close(); pstmt1 = null;        } catch (Exception ignore) {}
		}		
	}
	
	
	protected String getLastHistory(String reportCode, Connection connection) throws Exception {
		
		// Returns "fileName|moduleType" of the report's non-deleted row with the highest SEQ; only
		// the first fetched row is read. Returns "*|*" when the report has no such rows.
		cloger.debug("CMHistoryDAO.getLastHistory start! ");

		/*
		  1. reportCode	: 리포트코드 REPORT_CODE
		  2. connection  : Database
		 */
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String query 	 = null;
		String fileName	 = null;
		String moduleType= null;
		String temp 	 = null;
		
		try {
			query = "SELECT FILE_NAME, MODULE_TYPE " +
					"  FROM   MTX_CM_LIST A ";
					if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE DEL_FLAG = 'N' " +
					"   AND REPORT_CODE = ? " +
					" ORDER BY SEQ DESC ";
			
			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + reportCode);
			
			pstmt = connection.prepareStatement(query);			
			pstmt.setString(1, reportCode);
	
			result = pstmt.executeQuery();

			if(result.next()) {
				fileName  = Util.ifnull(result.getString("FILE_NAME"));
				moduleType= Util.ifnull(result.getString("MODULE_TYPE"));
				
				temp = fileName + "|" + moduleType;
			}else{
				// "*|*" keeps the two-field shape, so callers can split it the same way as a found
				// row.
				temp = "*|*";
				
			}

			result.close();
			pstmt.close();
			
			return temp;
		
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMHistoryDAO.getLastHistory Error : " + ErrorMessage);
		
			throw error;
		
		} finally {
			try { if (result != null)  result.close(); result = null;    } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null;        } catch (Exception ignore) {}
		}
	}

	
	protected String getCmHistory(String reportCode, int seq, Connection connection) throws Exception {
		
		// Works like getLastHistory but for one exact SEQ. A deleted or missing row gives "*|*".
		cloger.debug("CMHistoryDAO.getCmHistory start! ");

		/*
		  1. reportCode	: 리포트코드 REPORT_CODE
		  2. connection  : Database
		 */
		
		PreparedStatement pstmt = null;
		ResultSet result = null;
		
		String query 	 = null;
		String fileName	 = null;
		String moduleType= null;
		String temp 	 = null;
		
		try {
			query = "SELECT FILE_NAME, MODULE_TYPE " +
					"  FROM   MTX_CM_LIST A ";
					if(XMatrix.DBMS_NOLOCK) query += " WITH (NOLOCK) ";
					query += " WHERE DEL_FLAG = 'N' " +
					"  AND REPORT_CODE = ? " +
					"  AND SEQ = ? ";
			
			cloger.core("SQL = " + query);
			cloger.core("PARAM = " + reportCode + "," + seq);
			
			pstmt = connection.prepareStatement(query);			
			pstmt.setString(1, reportCode);
			pstmt.setInt(2, seq);
	
			result = pstmt.executeQuery();
			
			if(result.next()) {				
				fileName 	= Util.ifnull(result.getString("FILE_NAME"));
				moduleType	= Util.ifnull(result.getString("MODULE_TYPE"));
				
				temp = fileName + "|" + moduleType;
			}else{
				temp = "*|*";
				
			}
			
			result.close();
			pstmt.close();
			
			return temp;
		
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("CMHistoryDAO.getCmHistory Error : " + ErrorMessage);
			throw error;
		
		} finally {
			try { if (result != null)  result.close(); result = null;    } catch (Exception ignore) {}
			try { if (pstmt != null) pstmt.close(); pstmt = null;        } catch (Exception ignore) {}
		}
	}
}
