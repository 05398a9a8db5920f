package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Vector;

/**
 * DAO for the MTX_CM_UPLOAD table. Methods run on the caller's connection, and a failure sets
 * ErrorMessage before the exception is rethrown.
 */
public class CMUploadDAO {
	protected static CLoger cloger = new CLoger();
	protected Generator  m_Generator = new Generator();
	
	protected String ErrorMessage = null;
	protected int    ErrorCode = 0;
	
	protected Crypt m_Crypt = new Crypt();
	protected String m_UserID = null;
	protected String m_UserIP = null;

	static FtpMessage m_Ftp = new FtpMessage();         //FTP
	static CMUtil m_SFtp = new CMUtil();             	//SFTP
	static Message m_Message = new Message();   		//Message

	/**
	 * Returns "chkDUP" when any row with DEL_FLAG 'N' already has this FILE_NAME, otherwise
	 * "chkOK". setUploadList compares against these literals.
	 */
	protected String chkUploadFile(String fileName, Connection connect) throws Exception { 
		cloger.debug("CMUploadDAO.chkUploadFile start! ");
		String value = null;
		PreparedStatement pstmt = null;
		ResultSet rs  = null;
		String strBuf = null;
		int    seq = 0;
		try {
			strBuf  = "SELECT COUNT(1) " + " FROM MTX_CM_UPLOAD ";

			// The hint is appended straight after the table name, where SQL Server expects a table
			// hint.
			if (XMatrix.DBMS_NOLOCK) {
				strBuf += " WITH (NOLOCK) ";
			}

			strBuf += " WHERE DEL_FLAG = 'N' AND FILE_NAME = ? ";
			pstmt = connect.prepareStatement(strBuf);
			pstmt.setString(1, fileName);
			cloger.debug("fileName = "+fileName);
			cloger.core("SQL = "+strBuf);
			rs = pstmt.executeQuery();  
			if (rs.next()) seq = rs.getInt(1);

			if(seq > 0)
				value = "chkDUP";// 중복된 파일명이면 update
			else
				value = "chkOK";// 중복된 파일명이 아니면 insert

			rs.close();
			pstmt.close();			
			return value;
		}
		catch(Exception e) {
			ErrorMessage = "Upload file check Error : "+e.getMessage();
			cloger.error("CMUploadDAO.chkUploadFile Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (rs != null) rs.close(); rs = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 현황 설정
	 * 
	 * @param fileName uploaded file name
	 * @param param    "userID|userIP|desc|moduleType"
	 * @param connect  database connection
	 * @return int sequence number
	 */
	protected int setUploadList(String fileName, String param, Connection connect) throws Exception { 
		cloger.debug("CMUploadDAO.setUploadList start! ");
		PreparedStatement pstmt = null;
		ResultSet rs  = null;
		String strBuf = null;		
		String[] str  = null;
		String userID = null;
		String userIP = null;
		String desc   = null;
		int    seq    = 1;
		String chk    = null;
		try {
            long time = System.currentTimeMillis(); 
            Timestamp times = new Timestamp(time);
			
			// param needs at least four fields. split drops trailing empty strings, so
			// "u|ip|desc|" gives three and str[3] below throws.
			str = param.split("\\|");
			userID = str[0];
			userIP = str[1];
			desc   = str[2];
			
			// These fields are only filled while empty, so the first caller's user and IP stay on
			// this instance.
			if (Util.isEmpty(m_UserID)) m_UserID = userID;
			if (Util.isEmpty(m_UserIP)) m_UserIP = userIP;
			
			// On an empty table MAX(SEQ)+1 is SQL NULL, which getInt reads as 0. The new row then
			// gets SEQ 0, not the initial 1.
			strBuf  = "SELECT MAX(SEQ)+1 " + " FROM MTX_CM_UPLOAD ";
			if (XMatrix.DBMS_NOLOCK) {			
				strBuf += " WITH (NOLOCK) ";
			}
			pstmt = connect.prepareStatement(strBuf);
			rs = pstmt.executeQuery();
			if (rs.next()) seq = rs.getInt(1);
			
			// These are closed before chkUploadFile and before pstmt is reassigned. Otherwise the
			// first statement would no longer be reachable from finally.
			rs.close();
			pstmt.close();

			chk = chkUploadFile(fileName, connect);

			if("chkOK".equals(chk)){//보고서 파일명으로 중복되는게 없으면 insert를 이용해서 새로운 데이터를 넣어준다.
				strBuf = " INSERT INTO MTX_CM_UPLOAD"
					+" (REPORT_DESC, SEQ, CREATE_DATE, OWNER_CODE, USER_IP, FILE_NAME, DEL_FLAG, MODULE_TYPE)"
					+" VALUES (?,?,?,?,?,?,?,?)";
				pstmt = connect.prepareStatement(strBuf);

				pstmt.setString(1, desc);
				pstmt.setInt(2, seq);
				pstmt.setTimestamp(3, times);
				pstmt.setString(4, userID);
				pstmt.setString(5, userIP);
				pstmt.setString(6, fileName);
				pstmt.setString(7, "N");
				pstmt.setString(8, str[3]);
			} else {//보고서 파일명으로 중복되는게 있으면 update를 이용해서 기존 데이터를 수정해준다.
				// This updates every live row with the same FILE_NAME and leaves SEQ unchanged.
				// The freshly computed seq is still returned.
				strBuf   = " UPDATE MTX_CM_UPLOAD "
					+" SET     REPORT_DESC = ? "
					+ "\t, CREATE_DATE = ? "
					+ "\t, OWNER_CODE = ? "
					+ "\t, USER_IP = ? "
					+ "\t, MODIFY_DATE = ? "
					+ "\t, MODIFY_USER = ? "
					+ "\t, MODIFY_IP = ? "
					+ "\t, DEL_FLAG = ? "
					+ "\t, MODULE_TYPE = ? "
					+" WHERE DEL_FLAG = 'N' "
					+"   AND FILE_NAME = ?";
			
				pstmt = connect.prepareStatement(strBuf);

				pstmt.setString(1, desc);
				pstmt.setTimestamp(2, times);
				pstmt.setString(3, userID);
				pstmt.setString(4, userIP);
				pstmt.setTimestamp(5, times);
				pstmt.setString(6, userID); 
				pstmt.setString(7, userIP);
				pstmt.setString(8, "N");
				pstmt.setString(9, str[3]);
				pstmt.setString(10, fileName);
			}
			
			if (XMatrix.DEBUG > 2) {
				cloger.debug("desc = "+desc);
				cloger.debug("seq = "+seq);
				cloger.debug("date = "+times);	
				cloger.debug("userID = "+userID);
				cloger.debug("userIP = "+userIP);
				cloger.debug(" fileName = "+fileName);	
				cloger.debug("DEL_FLAG = N");	
				cloger.debug("MODULE_TYPE = "+str[3]);	
			}
			cloger.core("SQL = "+strBuf);
			pstmt.executeUpdate();
			pstmt.close();
			return seq;
		}
		catch(Exception e) {
			ErrorMessage = "Upload list set Error : "+e.getMessage();
			cloger.error("CMUploadDAO.setUploadList Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (rs != null) rs.close(); rs = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 현황 조회 
	 * 
	 * @param param      value written to the log
	 * @param value      "page|pageSize" for paging
	 * @param connection database connection
	 * @return Vector of "no|seq|createDate|owner|fileName|desc|moduleName"
	 */
	protected Vector<String> getUploadList(String param, String value, Connection connection) throws Exception {
		cloger.debug("CMUploadDAO.getUploadList start! ");
		PreparedStatement pstmt = null;
		ResultSet resultset = null;
		Vector<String> vec		= null;
		String SQL = null;		
		String desc = null;
		String seq	= null;
		String report_name = null;
		String owner = null;
		String create_date = null;
		String type = null;
		String temp = null;
		String[] args = null;
		int begin = 0;
		int size  = 0;
		int start = 0;
		int end   = 0;

		boolean paging = false;

		try {
			args = value.split("\\|");
			cloger.core("SQL = " + SQL);
			// Paging only applies when value has two fields, and a non-numeric field throws
			// NumberFormatException. For example "2|10" gives rows 11 to 20.
			if (args.length > 1) {
				cloger.core("args = " + args[0] +","+args[1]);
				paging = true;
				begin = Integer.parseInt(args[0]);
				size  = Integer.parseInt(args[1]);
				start = (begin-1) * size + 1;
				end   = (begin * size);
			}

			vec = new Vector<String>();
			
			SQL = "SELECT A.SEQ "
					+"     , A.CREATE_DATE "
					+"     , B.USER_NAME "
					+"     , A.USER_IP "
					+"     , A.FILE_NAME "
					+"     , A.REPORT_DESC "
					+"     , C.MODULE_NAME "
					+"  FROM MTX_CM_UPLOAD A ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			SQL += "  LEFT OUTER JOIN MTX_USER B ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			SQL += "\t ON A.OWNER_CODE = B.USER_CODE "
					+"  LEFT OUTER JOIN MTX_CM_MODULE C ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
			// DEL_FLAG is unqualified, so it resolves only while A is the sole joined table with
			// that column. The LEFT joins keep uploads whose owner or module has no match.
			SQL += "\t ON A.MODULE_TYPE = C.MODULE_TYPE "
					+"  WHERE  DEL_FLAG = 'N' "
					+"    AND  A.MODULE_TYPE IN ('U','I','UI','ED') "
					+"  ORDER BY A.SEQ DESC ";

			cloger.core("SQL = " + SQL);
			cloger.core("PARAM" + param);
			cloger.core("args = " + start +","+end);
			pstmt = connection.prepareStatement(SQL);
			resultset = pstmt.executeQuery();

			// Paging is done in Java over the full ordered result. Rows before start are still
			// fetched, and reading stops after end.
			int cnt = 0;
			while(resultset.next()){
				cnt++;
				if (paging) { 
					if (start > cnt) continue;   
					if (cnt > end) break; 
				}
				seq = Util.ifnull(resultset.getString("SEQ"));
				create_date = Util.ifnull(resultset.getString("CREATE_DATE"));
				owner = Util.ifnull(resultset.getString("USER_NAME"));
				report_name = Util.ifnull(resultset.getString("FILE_NAME"));
				desc = Util.ifnull(resultset.getString("REPORT_DESC"));
				type = Util.ifnull(resultset.getString("MODULE_NAME"));
				// Fields are joined with '|' as is, so a '|' inside desc or the file name adds a
				// field for whoever splits this string. cnt is the row's position in the whole
				// result, not within the page.
				temp = cnt + "|" +seq + "|" + create_date + "|" + owner + "|" + report_name + "|" + desc + "|" + type;
				vec.add(temp);
			}
			resultset.close();
			pstmt.close();

			// When paging stops early, cnt is end+1 rather than the total row count.
			cloger.debug("Result Count = "+cnt);
			return vec;
		}
		catch(Exception e) {
			if (vec != null) vec.clear();
			ErrorMessage = "Upload list search Error : "+e.getMessage();
			cloger.error("CMUploadDAO.getUploadList Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (resultset != null) resultset.close(); resultset = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}
	}
	/**
	 * Upload 카운트 조회
	 * 
	 * @param param      value written to the log
	 * @param connection database connection
	 * @return int
	 */
	protected int getUploadCnt(String param, Connection connection) throws Exception {
		cloger.debug("CMUploadDAO.getUploadCnt start! ");		
		PreparedStatement pstmt = null;
		ResultSet resultset = null;

		String SQL = null;
		int cm_cnt = 0;

		try{
			// This counts every live row without the MODULE_TYPE filter used in getUploadList.
			SQL = "SELECT COUNT(1) AS CM_CNT "
					+ "  FROM   MTX_CM_UPLOAD ";
			if (XMatrix.DBMS_NOLOCK) {
				SQL += " WITH (NOLOCK) ";
			}
		    SQL += " WHERE DEL_FLAG = 'N' ";
		    cloger.core("SQL = " + SQL);
		    cloger.core("PARAM = " + param);
		    pstmt = connection.prepareStatement(SQL);
		    resultset = pstmt.executeQuery();

		    if(resultset.next()) cm_cnt = resultset.getInt("CM_CNT");
		    
		    resultset.close();
		    pstmt.close();
		}catch (Exception e) {
			ErrorMessage = "Upload list count Error : "+e.getMessage();
			cloger.error("CMUploadDAO.getUploadCnt Error : "+ErrorMessage);
			throw e;
		} 
		finally {
			try { if (resultset != null) resultset.close(); resultset = null; } catch(Exception e) { }
			try { if (pstmt != null) pstmt.close(); pstmt = null; } catch(Exception e) { }
		}		
		return cm_cnt;
	}

}
