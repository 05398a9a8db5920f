package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.regex.Pattern;
import javax.servlet.http.HttpSession;

// Data access for web queries: writes SAP metadata and rows to the output, checks approval status,
// looks up organisation and folder codes for a user, builds the folder and report listing query,
// and runs DML statements.
public class WebqueryDAO {

	protected static CLoger cloger = new CLoger();

	// list of quoted SQL string literals as returned by getOrgs(), e.g. 'A','B'
	private static final Pattern ORG_LIST_PATTERN =
			Pattern.compile("\\s*'(?:[^']|'')*'(?:\\s*,\\s*'(?:[^']|'')*')*\\s*");

	protected Generator        m_Generator       = new Generator();
	protected Output           m_Output          = new Output();
	protected Message          m_Message         = new Message();
	protected SessionObject    m_SessionObject   = null;
	protected HttpSession      m_HttpSession     = null;
	
	protected String           m_UID             = null;
	protected String           m_HASHCODE        = null;
	protected String           m_ATTR1           = null;
	protected String           ErrorMessage      = null;
	protected int              m_COLS            = 0;
	protected int              m_MAF             = 2;
	protected boolean          m_IsDebugMode     = false;
	protected boolean          m_Nolock          = false;
	
	/**
	 * getSapMeta()
	 * 대상테이블의 컬럼 정보 조회하여 전달
	 */

	protected void getSapMeta( String[][] itab, boolean dashboard ) throws Exception {
		String             ORACLE_TYPE    = null;
		String             FORMAT         = null;
		String             COLUMN         = null;
		String             WRITE_STR      = null;
		long			   D_PREC         = 0;
		int                D_SCALE        = 0;
		int                rowCnt         = 0;
		int                columnCnt      = 0;
		Hashtable<String, String> hash = new Hashtable<String, String>();

		StringBuffer       header         = new StringBuffer(1024*50);
		try {
			rowCnt = itab.length;
			// Row 0 of itab is the header row, so an array with no rows throws here.
			columnCnt = itab[0].length;
			cloger.debug("rowCnt : "+rowCnt+",  columnCnt : "+columnCnt);
			header.append("<@s@>");
			// m_COLS is taken from the header width, and getSapData relies on every data row
			// having at least this many cells.
			m_COLS = columnCnt;
			String tmpNM = null;
			int no = 0;
			for( int ii = 0; m_COLS > ii; ii++ ) {
				FORMAT = "";
				ORACLE_TYPE = "";
				COLUMN = itab[0][ii];
				// A named column without the [CAPTION] tag is sent as numeric type 5 with
				// precision 16 and scale 5, but only when dashboard is false. Caption columns,
				// empty names and every dashboard column are sent as text type 200 with length
				// 256.
				if( !Util.isEmpty(COLUMN) && !Util.isPatternInString(COLUMN, "[\\[][C][A][P][T][I][O][N][\\]]") && !dashboard ) {
					ORACLE_TYPE = "5";
					D_PREC      = 16;
					D_SCALE     = 5;
					FORMAT      = D_PREC+"<@t@>"+D_SCALE;
				} else {
					ORACLE_TYPE = "200";
					D_PREC      = 256;
					D_SCALE     = 0;
					// An empty header takes the last caption name plus a running number. For
					// example, caption "Sales" followed by two empty columns gives "Sales",
					// "Sales_1", "Sales_2".
					if( Util.isEmpty(COLUMN) ) {
						COLUMN = tmpNM + "_" + String.valueOf(no);
						no++;
					} else {
						COLUMN = COLUMN.replaceFirst("[\\[][C][A][P][T][I][O][N][\\]]", "");
						tmpNM = COLUMN;
						no = 1;
					}
				}
				if( Util.isEmptyType(COLUMN) ) {
					COLUMN = "col"+ii;
				} else {
					COLUMN = COLUMN.trim();
				}
				// Each column is written as name<@t@>type<@t@>precision, with
				// <@t@>precision<@t@>scale added for numeric columns, and ends with <@r@>. For
				// example, "AMT<@t@>5<@t@>16<@t@>16<@t@>5<@r@>".
				WRITE_STR = COLUMN+"<@t@>"+ORACLE_TYPE+"<@t@>"+(D_PREC==0 ? 2 : D_PREC)+
						(FORMAT.length() > 0 ? ("<@t@>"+FORMAT) : "")+"<@r@>";
				header.append(WRITE_STR);
			}
			header.append("end-of-schema");
			cloger.debug("buffer = "+header.toString());
			// In mode 6 the schema goes to a file and the result is not checked. In every other
			// mode a failed write aborts with ERR02025.
			if ( m_MAF == 6 ) {
				m_Output.writeFile(false, header.toString());
			} else {
				if ( !m_Output.write(header.toString()) ) {
					throw new Exception(m_Message.getMessage("ERR02025"));
				}
			}
			header.setLength(0);
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			if (header != null) {
				header = null;
			}
			if (hash != null) 
				hash.clear();
			
			hash = null;
		}
	}	

	protected void getSapMeta( String[][] itab ) throws Exception {
		getSapMeta(itab, false);
	}	

	/**
	 * getSapData()
	 * 첫 행을 제외한 데이터 행을 구분자로 묶어 전달
	 */

	protected void getSapData( String[][] itab) throws Exception {
		long               rowcount      = 0;
		String             tmpRow        = null;

		StringBuffer       totalBuf      = new StringBuffer(1024*250);
		StringBuffer       tmpBuf        = new StringBuffer(1024*50);
		int                rowCnt        = 0;
		int                columnCnt     = 0;
		try {
			rowCnt = itab.length;
			columnCnt = itab[0].length;
			cloger.debug("rowCnt : "+rowCnt+",  columnCnt : "+columnCnt);
			m_COLS = columnCnt;
			// Row 0 holds the headers and is skipped. Cells are joined by <@t@>, empty cells
			// become <@n@>, and each row ends with <@r@>. For example, {"A",""} becomes
			// "A<@t@><@n@><@r@>".
			for(int ii = 1; rowCnt > ii; ii++) {
				tmpBuf.setLength(0);
				for(int jj = 0; m_COLS > jj; jj++) {
					tmpRow = itab[ii][jj];
					if(jj > 0) tmpBuf.append("<@t@>");
					if(Util.isEmptys(tmpRow)) {
						tmpBuf.append("<@n@>");
					} else {
						tmpBuf.append(tmpRow);
					}	
				}
				totalBuf.append(tmpBuf.toString()).append("<@r@>");	
			}

			// A header-only array writes nothing.
			if ( totalBuf.length() > 0) {
				if ( !m_Output.write(totalBuf.toString()) ) {
					cloger.debug("m_SessionObject.invalidate();");
					// If the write fails, the session object is invalidated and the hashcode
					// attribute is removed before throwing, so m_SessionObject and m_HttpSession
					// must already be set.
					m_SessionObject.invalidate();
					m_HttpSession.removeAttribute(m_HASHCODE);
					throw new Exception(m_Message.getMessage("ERR02025"));
				}
				totalBuf.setLength(0);
			}   
			cloger.info("ResultSet Count : "+rowcount);
		} catch (SQLException sqlerror) {
			// With DEBUG at 2 or below and debug mode off, ErrorMessage gets a generic message
			// instead of the driver text. The rethrown message ends with the <@e@> marker.
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  getSapData SQL Error : "+sqlerror.getMessage());
			cloger.error(sqlerror);
			throw new Exception(sqlerror.getMessage()+" "+"<@e@>");
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  getSapData Error : "+error.getMessage());
			throw error;
		} finally {
			if (totalBuf != null) {
				totalBuf = null;
			}
			if (tmpBuf != null) {
				tmpBuf = null;
			}
		}
	}	

	/**
	 * checkApproval()
	 * 마스킹 결재를 하였는지 여부를 확인 
	 */

	protected boolean checkApproval() throws SQLException, Exception {
		cloger.debug("WebqeuryDAO.checkApproval call ");

		Connection         mtxconnect     = null;
		PreparedStatement  pstmt          = null;
		ResultSet          rs             = null;

		String             query          = null;
		int                cnt            = 0;

		try {
			mtxconnect = m_Generator.getConnectionDefault();
			// Counts masking approvals that are still incomplete for this user under either the
			// hashcode or the report code. A count of one or more returns true.
			query = "SELECT COUNT(*) FROM MTX_MASKING_APPROV WHERE COMPLETE_FLAG = 'N' " 
					+ "AND OBJECT_CODE IN(?,?) AND USER_CODE = ? ";
			cloger.core("SQL : "+query);
			cloger.core("PARAM : user_code = "+m_UID+", hashcode = "+m_HASHCODE+", report code = "+m_ATTR1);

			pstmt = mtxconnect.prepareStatement(query);
			pstmt.setString(1, m_HASHCODE);
			pstmt.setString(2, m_ATTR1);
			pstmt.setString(3, m_UID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				cnt = rs.getInt(1);	/* integer 값을 받음 */
			}
			if (rs != null) {
				rs.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (mtxconnect != null) {
				mtxconnect.close();
			}
			if ( cnt > 0 ) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException sqlerror) {				
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				ErrorMessage = sqlerror.getMessage();
			}
			cloger.error("WebqueryDAO  checkApproval SQL Error : "+sqlerror.getMessage());
			cloger.error(sqlerror);
			throw new Exception(sqlerror.getMessage()+" "+"<@e@>");
		} catch (Exception error) {
			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				ErrorMessage = error.getMessage();
			}
			cloger.error("WebqueryDAO  checkApproval Error : "+error.getMessage());
			throw error;
		} finally {
			// These closes repeat the ones in the try block, and any exception they raise is
			// swallowed.
			try { if ( rs         != null ) rs.close();         } catch (Exception ex) {}	  
			try { if ( pstmt      != null ) pstmt.close();      } catch (Exception ex) {}	  
			try { if ( mtxconnect != null ) mtxconnect.close(); } catch (Exception ex) {}	  
		}
	}

	protected boolean isTransactionDB(int objectType) throws Exception {
		try {
			// The listed object types return false, and every other value returns true.
			switch(objectType) {
			case 50:
			case 54:
			case 55:
			case 56:
			case 35:
			case 51:
				return false;
			default:
				return true;
			}
		} catch (Exception error) {
			return true;
		}
	}

	/**
	 * getOrgs()
	 * 사용자 조직 주소 전달
	 */
	protected String getOrgs( Connection connect, String userCode ) throws Exception {
		PreparedStatement  pstmt           = null;
		ResultSet          result          = null;
		String             query           = null;
		String             orgCodes        = "";
		String             tmp             = "";
		String             tmpCode         = "";

		try {
			query  = "SELECT ORG_CODE FROM MTX_USER ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += " WHERE USER_CODE = ? ";

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, userCode); // user code
			result = pstmt.executeQuery();
			if ( result.next() ) {
				tmp = quoteText(result.getString(1));
				result.close();
				pstmt.close();

				int rcnt = 0;
				orgCodes = tmp;
				// Walks up the organisation tree one level per pass, for at most 100 passes. The
				// list starts with the user's own org, and each parent found is appended with a
				// "|" separator.
				for(int fcnt = 0; fcnt < 100; fcnt++) {
					query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
					if ( m_Nolock ) query += " WITH (NOLOCK) ";
					// tmp holds codes with their quotes doubled, joined by "','", so one pair of
					// quotes wraps the whole list. For example, "A','B" becomes 'A','B'.
					query += " WHERE ORG_CODE IN ( '"+tmp+"' ) ";
					pstmt = connect.prepareStatement(query);
					result = pstmt.executeQuery();
					tmp = "";
					while ( result.next() ) {
						tmpCode = result.getString(1);
						String quotedCode = quoteText(tmpCode);
						if ( rcnt == 0 ) {
							tmp = quotedCode;
						} else {
							tmp += ("','"+quotedCode);
						}
						rcnt++;
						orgCodes += ("|"+quotedCode);
					}
					result.close();
					pstmt.close();
					if ( rcnt == 0 ) break;
					if ( fcnt == 100 ) break;
					// Stops when the last parent read is "-1". That code has already been appended
					// to the list.
					if ( "-1".equals(tmpCode) ) break;
					rcnt = 0;
				}
				// "|" separators become "','" and the result is wrapped in quotes. For example,
				// "O3|O2|O1" becomes 'O3','O2','O1'.
				return "'"+orgCodes.replace("|", "','")+"'";
			} else {
				throw new Exception("User data Check!");
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage);
			throw error;
		} finally {
			if (result != null) {
				try { result.close(); } catch (Exception ignored) {
				}
			}
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * getSubFolderList()
	 * 폴더 하위 주소 전달
	 */
	protected String getSubFolderList( Connection connect, String folderCode ) throws Exception {
		PreparedStatement  pstmt           = null;
		ResultSet          result          = null;
		String             query           = null;
		String             folderCodes     = "";
		String             tmp             = "";
		String             tmpCode         = "";

		try {
			int rcnt = 0;
			// quotes doubled, the code is placed inside SQL string literals
			String safeFolderCode = quoteText(folderCode);
			tmp = safeFolderCode;
			folderCodes = safeFolderCode;
			// Breadth-first descent: each pass fetches the children of every code found in the
			// previous pass. The result includes the starting folder, and the loop stops after a
			// pass that finds no children.
			for(int fcnt = 0; fcnt < 100; fcnt++) {
				query = "SELECT FOLDER_CODE FROM MTX_FOLDER ";
				if ( m_Nolock ) query += " WITH (NOLOCK) ";
				query += " WHERE PARENT_FOLDER_CODE IN ( '"+tmp+"' ) ";
				cloger.core("SQL : "+query);
				cloger.core("PARAM : "+tmp);
				pstmt = connect.prepareStatement(query);
				result = pstmt.executeQuery();
				tmp = "";
				while ( result.next() ) {
					tmpCode = result.getString(1);
					String quotedCode = quoteText(tmpCode);
					if ( rcnt == 0 ) {
						tmp = quotedCode;
					} else {
						tmp += ("','"+quotedCode);
					}
					rcnt++;
					folderCodes += ("|"+quotedCode);
				}
				result.close();
				pstmt.close();
				if ( rcnt == 0 ) break;
				if ( fcnt == 100 ) break;
				rcnt = 0;
			}
			return "'"+folderCodes.replace("|", "','")+"'";
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getSubFolderList Error : " + ErrorMessage);
			throw error;
		} finally {
			if (result != null) {
				try { result.close(); } catch (Exception ignored) {
				}
			}
			if (pstmt != null) {
				try { pstmt.close(); } catch (Exception ignored) {
				}
			}
		}
	}

	/**
	 * getSQLAllObjectInFolder()
	 * 폴더 및 하부 폴더의 모든 데이터를 조회 SQL을 전달
	 */
	protected String getSQLAllObjectInFolder( Connection conn, String uid, String orgs, String folder ) throws Exception {
		String query = null;
		String folders = null;
		try {
			if (Util.isEmpty(orgs)) {
				orgs = getOrgs(conn, uid);
			} else if (!ORG_LIST_PATTERN.matcher(orgs).matches()) {
				throw new Exception("Invalid organization list");
			}

			folders = getSubFolderList(conn, folder);

			// quotes doubled, the user code is placed inside SQL string literals
			String safeUid = quoteText(uid);

			// This is set only after getOrgs and getSubFolderList have run, so those queries used
			// the earlier value. It stays true for later calls on this instance.
			m_Nolock = true;
			// 1. FOLDER
			query  = "\n SELECT   FOLDER_CODE AS OBJECT_CODE, " ;
			query += "\n          PARENT_FOLDER_CODE AS PARENT_CODE, " ;
			query += "\n          FOLDER_NAME AS OBJECT_NAME, " ;
			query += "\n          FOLDER_DESC AS DESCRIPTION, " ;
			query += "\n          0 AS OBJECT_SIZE, " ;
			query += "\n          FOLDER_PATH AS OBJECT_PATH, " ;
			query += "\n          FLD.CREATE_DATE, " ;
			query += "\n          FLD.MODIFY_DATE, " ;
			query += "\n          USR.USER_NAME AS OWNER_NAME, " ;
			query += "\n          FLD.OWNER_CODE AS OWNER_CODE, " ;
			query += "\n          '' ATTRIBUTE1, " ;
			query += "\n          '' ATTRUBUTE2, " ;
			// AUTH can return several grants for one object (user, org or group), and each grant
			// yields its own row. Objects with no grant get a null AUTH_NO.
			query += "\n          AUTH.AUTH_NO, " ;
			query += "\n          'FOLDER' AS OBJECT_TYPE, " ;
			query += "\n          FOLDER_SEQ AS OBJECT_SEQ " ;
			query += "\n   FROM         MTX_FOLDER FLD " ;
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n             LEFT OUTER JOIN " ;
			query += "\n                (  SELECT   AUTH_OBJECT_CODE, AUTHORITY_NO AS AUTH_NO " ;
			query += "\n                     FROM   MTX_AUTHORITY ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                    WHERE   (AUTH_SUBJECT_CODE = '"+safeUid+"' " ;
			query += "\n                             AND SUBJECT_CODE = 'U0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN ("+orgs+")  " ;
			query += "\n                                AND SUBJECT_CODE = 'O0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN " ;
			query += "\n                                      (SELECT   GROUP_CODE " ;
			query += "\n                                         FROM   MTX_GROUP_LINK ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                                        WHERE   USER_CODE = '"+safeUid+"') " ;
			query += "\n                                AND SUBJECT_CODE = 'G0') " ;
			query += "\n                 ) AUTH " ;
			query += "\n             ON FLD.FOLDER_CODE = AUTH.AUTH_OBJECT_CODE " ;
			// USER NAME
			query += "\n          LEFT OUTER JOIN " ;
			query += "\n             MTX_USER USR ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n          ON FLD.OWNER_CODE = USR.USER_CODE " ;
			// folders contains the starting folder, so its direct subfolders and all deeper
			// subfolders are listed, but the starting folder itself is not.
			query += "\n   WHERE PARENT_FOLDER_CODE IN (" + folders + ") " ;

			// Both branches must keep the same 15 columns in the same order.
			query += "\n UNION ALL " ;

			//2. REPORT
			query += "\n SELECT   REPORT_CODE AS OBJECT_CODE, " ;
			query += "\n          FOLDER_CODE AS PARENT_CODE, " ;
			query += "\n          REPORT_NAME AS OBJECT_NAME, " ;
			query += "\n          REPORT_DESC AS DESCRIPTION, " ;
			query += "\n          REPORT_SIZE AS OBJECT_SIZE, " ;
			query += "\n          REPORT_PATH AS OBJECT_PATH, " ;
			query += "\n          RPT.CREATE_DATE, " ;
			query += "\n          RPT.MODIFY_DATE, " ;
			query += "\n          USR.USER_NAME OWNER_NAME, " ;
			query += "\n          RPT.OWNER_CODE OWNER_CODE, " ;
			query += "\n          RPT.ATTRIBUTE1, " ;
			query += "\n          RPT.ATTRIBUTE2, " ;
			query += "\n          AUTH.AUTH_NO, " ;
			query += "\n          MODULE_CODE AS OBJECT_TYPE, " ;
			query += "\n          REPORT_SEQ AS OBJECT_SEQ " ;
			query += "\n   FROM         MTX_REPORT RPT " ;
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n             LEFT OUTER JOIN " ;
			query += "\n                (  SELECT   AUTH_OBJECT_CODE, AUTHORITY_NO AUTH_NO " ;
			query += "\n                     FROM   MTX_AUTHORITY ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                    WHERE   (AUTH_SUBJECT_CODE = '"+safeUid+"' " ;
			query += "\n                             AND SUBJECT_CODE = 'U0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN ("+orgs+") " ;
			query += "\n                                AND SUBJECT_CODE = 'O0') " ;
			query += "\n                            OR (AUTH_SUBJECT_CODE IN " ;
			query += "\n                                      (SELECT   GROUP_CODE " ;
			query += "\n                                         FROM   MTX_GROUP_LINK ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n                                        WHERE   USER_CODE = '"+safeUid+"') " ;
			query += "\n                                AND SUBJECT_CODE = 'G0') " ;
			query += "\n                 ) AUTH " ;
			query += "\n             ON RPT.REPORT_CODE = AUTH.AUTH_OBJECT_CODE " ;
			// USER NAME
			query += "\n          LEFT OUTER JOIN " ;
			query += "\n             MTX_USER USR ";
			if ( m_Nolock ) query += " WITH (NOLOCK) ";
			query += "\n          ON RPT.OWNER_CODE = USR.USER_CODE ";
			query += "\n WHERE FOLDER_CODE IN (" + folders + ") " ;
			// Sorts by column position: 14 is OBJECT_TYPE, 15 is OBJECT_SEQ and 3 is OBJECT_NAME.
			// Reordering the select list changes the sort.
			query += "\n ORDER BY   14, 15, 3 ";

			return query;
		} catch ( Exception error ) {
			throw error;
		}
	}

	/**
	 * quoteText()
	 * SQL 문자열 리터럴 안에 넣을 값의 작은따옴표를 이중으로 처리
	 */
	private static String quoteText(String value) {
		// A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * setExecuteDml()
	 * ExecuteDml 데이터 처리
	 */
	private void setExecuteDml(Connection conn, String sql) throws Exception {

		PreparedStatement  pstmt = null;

		try {
			cloger.core("DML in Execute SQL : "+sql);
			// The statement runs exactly as given, with no parameters bound. Committing is left to
			// the connection's settings.
			pstmt = conn.prepareStatement(sql);

			pstmt.executeUpdate();

			pstmt.close();
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try { if (pstmt != null) pstmt.close(); } catch (Exception ignored) {}	  
		}
	}
}
