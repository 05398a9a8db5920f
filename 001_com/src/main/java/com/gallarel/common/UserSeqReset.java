/*
 * Renumbers the sequence numbers of active users, but only after an expiry check. execute(String)
 * decrypts its argument, reads an eight-digit yyyyMMdd limit from it, and stops if today is later
 * than that limit. Otherwise, the private execute opens the default connection, turns off
 * auto-commit, and commits only if updateSeq succeeds. Failures are logged and their message is
 * kept in ErrorMessage for getErrorMessage, and the public execute then returns false.
 */
package com.gallarel.common;

import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 사용자의 시퀀스 번호 변경하기.
 */
public class UserSeqReset {

	protected Message m_Message = new Message();
	protected String ErrorMessage = null;
	protected static CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	protected Crypt m_Crypt = new Crypt();


	public UserSeqReset() {

	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	private boolean execute() throws SQLException {
		Connection connect = null;
		try {

			connect = m_Generator.getConnectionDefault();

			// Transaction

			 connect.setAutoCommit(false);

			// When updateSeq returns false, this method returns without committing; the finally
			// block still restores auto-commit and closes the connection.
			if(!updateSeq(connect)){
				return false;
			}

			connect.commit();

		} catch (Exception error) {
			ErrorMessage = error.getMessage(); 
			try {
				// connect is still null here when getConnectionDefault itself failed; the
				// exception that rollback then raises is swallowed.
				connect.rollback();
			}catch (Exception e) {
				//// DO NOTHING
			}
			cloger.error(error);
			return false;
		} finally {

			if(connect != null) {
				connect.setAutoCommit(true);
			}

			try {
				if(connect != null)
				{
					connect.close();
				}
				connect = null;
			} catch (Exception ex) {
				//// DO NOTHING
			}

			try {
				if (!connect.getAutoCommit()) {
					connect.setAutoCommit(true);

				}
			} catch (Exception ignore) {
				//// DO NOTHING
			}

		}

		return true;
	}

	public boolean execute(String p_ApplyDate) throws Exception{
		String applyDate = null;
		String systemDate = null;

		cloger.debug("UserSeqReset.execute call");
		try {

			// Characters 8 through 15 of the decrypted text are read as the yyyyMMdd limit date.
			applyDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), p_ApplyDate).substring(8, 16); 

			// 만료일 체크

			long time = System.currentTimeMillis();
			Date dt = new Date(time);
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			systemDate = df.format(dt);

			cloger.debug(" Limit Date : "  + applyDate + ", systemDate : " + systemDate );

			// Because yyyyMMdd digits grow with the date, comparing them as integers orders the
			// dates. A limit equal to today still passes, and text that is not digits fails
			// parseInt and returns false through the catch.
			if(Integer.parseInt(applyDate) < Integer.parseInt(systemDate)){
				throw new Exception(m_Message.getMessage("ERR02040"));
			}

			// Transaction
			if(execute()){
				return true;
			}

			return false;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
	}

	/**
	 * update user seq 
	 * @param p_Connection
	 * @return 성공 여부
	 */

	protected boolean updateSeq(Connection p_Connection) {
		
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;
		String iquery = null;
		String uquery = null;

		try {

			// 사용자 조회

			iquery = " SELECT USER_CODE, USER_SEQ " + 
			"  FROM MTX_USER WHERE USER_CODE <> 'matrixadm' AND LOCK_FLAG = 'N' AND USER_SEQ > 0 " +
			"  ORDER BY USER_SEQ ASC";

			// The parameters are, in order, the encrypted new sequence, the plain new sequence,
			// and the user code from the query.
			uquery = "UPDATE\tMTX_USER SET ATTRIBUTE5 = ? , USER_SEQ = ? WHERE\tUSER_CODE = ? ";

			stmt = p_Connection.createStatement();
			stmt.setFetchSize(100);
			result = stmt.executeQuery(iquery);

			pstmt = p_Connection.prepareStatement(uquery);

			int cnt = 0;
			int seq = 0;
			// New numbers start at 1 and follow the old USER_SEQ order, which closes gaps:
			// existing values 3, 7 and 9 become 1, 2 and 3. Rows the query excludes keep their old
			// values.
			while(result.next()){

				cnt++;
				seq++;
				pstmt.setString(1, m_Crypt.getEncrypt(seq + ""));   // 새 시퀀스(암호화)
				pstmt.setInt(2, seq);   // 새 시퀀스
				pstmt.setString(3, result.getString(1)); // USER_CODE

				pstmt.addBatch();
				// executeBatch
				if(cnt == 100) {

					// Batches are sent every 100 rows, and the leftover rows are sent at the end,
					// so 250 users go out as batches of 100, 100 and 50.
					pstmt.executeBatch();
					cnt = 0;
				}
			}

			if(cnt > 0) pstmt.executeBatch();

			result.close();
			pstmt.close();


		}
		catch(Exception error) {
			// Error Occured
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
		finally
		{
			try {
				if(result != null) result.close();
				result = null;
			}catch(Exception ex) {
				//// DO NOTHING
			}

			try {
				if(stmt != null) stmt.close();
				stmt = null;
			}catch(Exception ex) {
				//// DO NOTHING
			}

			try {
				if(pstmt != null) pstmt.close();
				pstmt = null;
			}catch(Exception ex) {
				//// DO NOTHING
			}

		} // finally
		return true;
	}


}
