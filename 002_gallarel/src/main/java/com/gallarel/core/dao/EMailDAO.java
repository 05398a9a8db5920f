/*
 * Keeps an outgoing mail queue in MTX_MAIL: setMailInfo inserts a row with MAIL_FLAG 'S', and send
 * delivers every 'S' row and then marks it 'O' or 'F'. send opens one default connection, passes
 * it to getAttachFile and setResult, and closes it only at the end. Each queued row's TOO field is
 * split on ';', and each address gets its own send with the same subject, body, CC, BCC and
 * attachments.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.MailConfig;
import com.gallarel.common.XMail;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.sys.EMailThread;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Vector;

public class EMailDAO
{
	protected static CLoger cloger = new CLoger();
	protected XMail xmail = new XMail();
	protected Generator m_Generator = new Generator();
	protected MailConfig m_Config = null;
	/**
	 * Set only by send, from the exception it logs and rethrows; a later successful run does not
	 * clear it.
	 */
	protected String ErrorMessage = null;
	
	protected void send() throws Exception
	{
		PreparedStatement stmt = null;
		Connection connect = null;
		ResultSet result = null;
		String sql = null;
		String[] vt = null;
		String[] tmp = null;
		String mailcode = null;
		String to = null;
		String CC = null;
		String BCC = null;
		String content = null;
		String subject = null;
		
		try
		{
			sql = "SELECT\tMAIL_CODE "
				+ "\t\t, USER_CODE "
				+ "\t\t, TOO "
				+ "\t\t, CCC "
				+ "\t\t, BCC "
				+ "\t\t, MAIL_FLAG "
				+ "\t\t, MAIL_DATE "
				+ "\t\t, MAIL_TEXT "
				+ "\t\t, MAIL_SUBJECT "
				+ "  FROM MTX_MAIL ";
			if (XMatrix.DBMS_NOLOCK)
				sql += " WITH (NOLOCK) ";
			sql += " WHERE MAIL_FLAG = ? ";
			
			cloger.core("Value = S, SQL = "+sql);
			connect = m_Generator.getConnectionDefault();
			stmt = connect.prepareStatement(sql);
			stmt.setString(1,"S");
			result = stmt.executeQuery();
			
			while(result.next())
			{
				mailcode = result.getString("MAIL_CODE");
				to = result.getString("TOO");
				CC = result.getString("CCC");
				BCC = result.getString("BCC");
				content = result.getString("MAIL_TEXT");
				subject = result.getString("MAIL_SUBJECT");
				
				vt = getAttachFile(mailcode, connect);

				// An address list such as "a@x;b@y" yields two sends, and an empty TOO yields one
				// send to an empty address.
				tmp = to.split("\\;");

				for(int i=0; i<tmp.length; i++)
				{
					EMailThread th = new EMailThread();
					th.setMailCode(mailcode);
					th.setTo(tmp[i]);
					th.setBCC(BCC);
					th.setCC(CC);
					th.setSubject(subject);
					th.setContent(content);
					th.setAttachCount(vt.length);
					th.setAttachFile(vt);
					// run() is called directly, so the send finishes on this thread before its
					// outcome is read for setResult.
					th.run();
					// Each recipient rewrites the same MAIL_CODE row, so the row ends with the
					// flag and message of the last address in the list.
					setResult(connect, th.getMailCode(), th.issucces(), th.getErrorMessage());
				}

			}
	    }
		catch (Exception e)
		{
			ErrorMessage = e.getMessage();
			cloger.error(e);
			// Rethrown after logging, so the caller sees failures of the query or connection,
			// while the finally block still closes result, statement and connection.
			throw e;
		}
		finally
		{
			try
			{
				if (result != null) result.close();
				result = null;
			}
			catch (Exception ee) {}

			try
			{
				if (stmt != null) stmt.close();
				stmt = null;
			}
			catch (Exception ee) {}

			try
			{
				if (connect != null) connect.close();
				connect = null;
			}
			catch (Exception ee) {}
		}
	}

	/**
	 * 첨부 파일의 정보를 String 배열로 리턴한다.
	 */
	protected String[] getAttachFile(String mailcode, Connection connection)
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		String sql = null;
		String buf = null;
		String [] vt = null;
		Vector<String> attachfile = new Vector<String>();
		
		try
		{
			sql = "SELECT\tATTACH_FILE "
				+ "\t\t, ATTACH_DESC "
				+ "\t\t, ATTACH_PATH "
				+ "  FROM MTX_MAIL_ATTACHFILE ";
			if (XMatrix.DBMS_NOLOCK)
				sql += " WITH (NOLOCK) ";
			
			sql += " WHERE MAIL_CODE = ? ";

			cloger.core("Value = "+mailcode+", SQL = "+sql);
	
			stmt = connection.prepareStatement(sql);
			stmt.setString(1,mailcode);
			result = stmt.executeQuery();
			
			while(result.next())
			{
				// Each entry joins description and path with "##", e.g.
				// "report.pdf##/data/out/report.pdf"; a null column becomes the text "null".
				buf = result.getString("ATTACH_DESC")+"##"+result.getString("ATTACH_PATH");
				cloger.debug("Attach File = "+buf);
				attachfile.add(buf);
			}
			if (result != null) result.close();
			if (stmt != null) stmt.close();
			
			// The vector is copied into an array sized to its contents, so a mail with no
			// attachments gives a zero-length array, while any exception returns null instead.
			vt = new String[attachfile.size()];
			for(int i=0; attachfile.size()>i; i++)
			{
				vt[i] = attachfile.get(i);
			}
			return vt;
		}
		catch(Exception e)
		{
			cloger.error(e);
			return null;
		}
		finally
		{
			try
			{
				if (result != null) result.close();
				result = null;
			}
			catch (Exception ee) {}

			try
			{
				if (stmt != null) stmt.close();
				stmt = null;
			}
			catch (Exception ee) {}
			
			if (attachfile.size() > 0)  attachfile.clear();
			attachfile = null;
		}
	}
	
	protected void setResult(Connection connection, String mailcode, boolean check, String message)
	{
		PreparedStatement stmt = null;
		String sql = null;
		String buf = null;
		
		try
		{
			// 'O' marks a successful send and 'F' a failed one; either way the row leaves the 'S'
			// state that send selects, so it is not picked up again.
			if ( check )	buf = "O";
			else			buf = "F";

			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			// MAIL_DATE is written as a 14-digit yyyyMMddHHmmss string, while MODIFY_DATE gets a
			// Timestamp of the same instant.
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date date = new Date(time);
			String dtm = sdformat.format(date);

			sql =   "UPDATE\tMTX_MAIL SET "
				   +"\t\t  MAIL_FLAG = ? "
				   +"\t\t, MAIL_DESC = ? "
				   +"\t\t, MAIL_DATE = ? "
				   +"\t\t, MODIFY_DATE = ? "
				   +"WHERE\tMAIL_CODE = ? ";
			
			stmt = connection.prepareStatement(sql);
			
			stmt.setString(1, buf); //MAIL_FLAG
			stmt.setString(2, message); //MAIL_DESC
			stmt.setString(3, dtm);  //MAIL_DATE
			stmt.setTimestamp(4, times); //MODIFY_DATE
			
			cloger.core("Check = "+buf+", Message = "+message+", Mail Code = "+mailcode);
			cloger.core("SQL = "+sql);
			
			stmt.setString(5, mailcode);
			stmt.executeUpdate();
			
			if (stmt != null) stmt.close();
		}
		catch(Exception e)
		{
			// Failures are logged and not rethrown, so send goes on to the next recipient even if
			// this update fails.
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (stmt != null) stmt.close();
				stmt = null;
			}
			catch (Exception ee) {}
		}
	}
	
	
	/**
	 * Queues one mail to address with empty CC and BCC; flag is only written to the log, and the
	 * stored MAIL_FLAG is always 'S' so the next send picks the mail up.
	 */
	protected void setMailInfo(String flag, String uid, String address, String subject, String reportrname, String content)
	{
		Connection connection = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String squery = null;
		String query = null;
		String mailcode = null;
		
		try
		{ 	
			connection = m_Generator.getConnectionDefault();
			
			squery = "SELECT MAX(MAIL_CODE) FROM MTX_MAIL ";
			if (XMatrix.DBMS_NOLOCK) squery += " WITH (NOLOCK) ";		
			query = "INSERT INTO MTX_MAIL(MAIL_CODE, USER_CODE, MAIL_SUBJECT, TOO, CCC, BCC, MAIL_FLAG, MAIL_DATE, MAIL_TEXT, CREATE_DATE)"
					+ "VALUES (?,?,?,?,?,?,'S',?,?,?)"; 	
			
			pstmt = connection.prepareStatement(squery);
			result = pstmt.executeQuery();
			
			if (result.next()) mailcode = result.getString(1);
			// When Util.isEmpty reports no current maximum, numbering starts from "1000000000", so
			// the new mail gets "1000000001"; otherwise a maximum of "1000000041" becomes
			// "1000000042".
			if (Util.isEmpty(mailcode)) mailcode = "1000000000";
			// The code must parse as an int; a non-numeric value or one above 2147483647 throws,
			// is logged below, and no row is inserted.
			mailcode = ( Integer.parseInt(mailcode) +1 ) + "";
			result.close();
			
			pstmt.close();
			
			if ( content == null || content.equals(""))
				content = "Matrix 서버에서 ["+ reportrname +"] 와 관련하여 Issue 사항을 전달하여 드립니다";
			
			long time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);
			
			pstmt = connection.prepareStatement(query);
			
			pstmt.setString(1, mailcode);
			pstmt.setString(2, uid);
			pstmt.setString(3, subject);
			pstmt.setString(4, address);
			pstmt.setString(5, ""); //CCC
			pstmt.setString(6, ""); //BCC
			pstmt.setTimestamp(7, times);
			pstmt.setString(8, content);
			pstmt.setTimestamp(9, times);
			
			cloger.debug("flag = "+flag+", uid = "+uid+", address = "+address+", subject = "+subject+", reportrname = "+reportrname+", Mail Code = "+mailcode);
			cloger.core("SQL = "+query);
			
			pstmt.executeUpdate();
			pstmt.close();
			
		}
		catch(Exception e)
		{
			// Errors are only logged, so the caller gets no sign that the mail was not queued.
			cloger.error(e);
		}
		finally
		{
			try
			{
				if (result != null) result.close();
				result = null;
			}
			catch (Exception ee) {}

			try
			{
				if (pstmt != null) pstmt.close();
				pstmt = null;
			}
			catch (Exception ee) {}

			try
			{
				if (connection != null) connection.close();
				connection = null;
			}
			catch (Exception ee) {}
		}
	}
}
