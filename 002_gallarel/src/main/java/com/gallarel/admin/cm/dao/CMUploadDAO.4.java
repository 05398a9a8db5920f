package com.gallarel.admin.cm.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

public class CMUploadDAO
{
	protected static CLoger cloger = new CLoger();
	/**
	 * Set just before a restore method rethrows, so the caller can read a short message naming the
	 * table that failed.
	 */
	protected String ErrorMessage = null ;

	/*
	 * ---------------------------------------------------------------------
	 * File Restore
	 * --------------------------------------------------------------------
	 */
	protected String restoreReport(String path, Connection connection) throws Exception
	{
		cloger.debug("CMUploadDAO.restoreReport start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		PreparedStatement	pstmtu  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		String          code    = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int             rlen	= 0;
		int             count   = 0;
		int             iCnt    = 0;
		int             uCnt    = 0;
		int             tCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query = ""
						+ "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC"
						+ " ,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE)  VALUES";
						query =  query + " (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (update)
			query = ""
						+ "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=?"
						+ " ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? ";
						query =  query + " WHERE REPORT_CODE=? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize( 1000 );

			// prepared statement (count)
			query = ""
						+ "SELECT count(*) AS CNT  ";
						query = query + " FROM MTX_REPORT ";
						// When XMatrix.DBMS_NOLOCK is set, the table hint must sit between the
						// table name and WHERE.
						if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
						query = query + " WHERE REPORT_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis		= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			// A short first read is followed by one more read for the remaining bytes.
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			// toString() decodes with the platform default charset. Empty rows, including the one
			// after a trailing <@r@>, are skipped below.
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					// String.split drops trailing empty strings, so the "<@t@>|" sentinel keeps
					// empty last fields. For example "A<@t@>B<@t@>" alone splits to ["A","B"], but
					// "A<@t@>B<@t@><@t@>|" splits to ["A","B","","|"].
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					code = cols[0];
					// At this point query holds the count SQL built last. The insert and update
					// statements must be prepared before query is overwritten. The count statement
					// is prepared and closed once per row.
					pstmt  = connection.prepareStatement(query);

					// The key's row count decides between update and insert, so a code already in
					// the table is overwritten rather than duplicated.
					count  = exist(1, cols[0], null, null, null, pstmt);
					if(pstmt != null) pstmt.close();

					// A row with fewer than 15 fields throws ArrayIndexOutOfBoundsException on
					// cols[15], which the catch logs and rethrows.
					if(count > 0)
					{
						pstmtu.setString(  1, cols[1]);
						pstmtu.setString(  2, cols[2]);
						pstmtu.setInt(	   3, Util.getFilter(cols[3], 0) );
						pstmtu.setString(  4, cols[4]);
						pstmtu.setInt(	   5, Util.getFilter(cols[5], 0) );
						pstmtu.setString(  6, cols[6]);
						pstmtu.setString(  7, cols[7]);
						pstmtu.setInt(	   8, Util.getFilter(cols[8], 0) );
						pstmtu.setTimestamp( 9, Util.sqlTimestamp(cols[9])  );
						pstmtu.setInt(	   10, Util.getFilter(cols[10], 0) );
						pstmtu.setString(  11, cols[11]);
						pstmtu.setString(  12, cols[12]);
						pstmtu.setString(  13, cols[13]);
						pstmtu.setString(  14, cols[14]);
						// On update, CREATE_DATE comes from the file. On insert, both dates are
						// set to the restore time and cols[15] is not used.
						pstmtu.setTimestamp( 15, Util.sqlTimestamp(cols[15]));
						pstmtu.setTimestamp( 16, times );
						// The key is bound last to match the WHERE clause.
						pstmtu.setString(  17, cols[0]);
						pstmtu.addBatch();
						uCnt = uCnt + 1;
						// Batches are flushed every 100 rows and the counter is reset, so only a
						// remainder of fewer than 100 is left for the flush after the loop.
						if(uCnt >= 100) {pstmtu.executeBatch(); uCnt=0;}
					}
					else
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setInt(	   4, Util.getFilter(cols[3], 0) );
						pstmti.setString(  5, cols[4]);
						pstmti.setInt(	   6, Util.getFilter(cols[5], 0) );
						pstmti.setString(  7, cols[6]);
						pstmti.setString(  8, cols[7]);
						pstmti.setInt(	   9, Util.getFilter(cols[8], 0) );
						pstmti.setTimestamp( 10, Util.sqlTimestamp(cols[9])  );
						pstmti.setInt(	   11, Util.getFilter(cols[10], 0) );
						pstmti.setString(  12, cols[11]);
						pstmti.setString(  13, cols[12]);
						pstmti.setString(  14, cols[13]);
						pstmti.setString(  15, cols[14]);
						pstmti.setTimestamp( 16, times );
						pstmti.setTimestamp( 17, times );
						pstmti.addBatch();
						iCnt = iCnt + 1;
						if(iCnt >= 100) {pstmti.executeBatch(); iCnt=0;}
					}
					tCnt++;
				}
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();
			cloger.debug("Total execute count:"+tCnt);
		}
		catch(Exception error)
		{
			 // Batches already executed are neither committed nor rolled back here. That is left
			 // to the caller's connection.
			 ErrorMessage = "Restore " +"Report"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			// Closing again in finally covers the exception path. Closing an already closed JDBC
			// statement has no effect.
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null) file = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; 	}catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) { pstmt.close(); } pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null){ pstmti.close(); } pstmti=null; 	}catch(Exception ex){}
			try{ if (pstmtu != null){ pstmtu.close(); } pstmtu=null; 	}catch(Exception ex){}
		}
		// Returns cols[0] of the last non-empty row, or null if the file had no rows.
		return code;
	}

	/**
	 * Same file format as restoreReport. The key is the first four fields, and the method returns
	 * the number of rows inserted or updated.
	 */
	protected int restoreAuthority(String path, Connection connection) throws Exception
	{
		cloger.debug("CMUploadDAO.restoreAuthority start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		PreparedStatement	pstmtu  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int				rlen	= 0;
		int             count   = 0;
		int             tCnt    = 0;
		int             iCnt    = 0;
		int             uCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query =  "INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE)  VALUES";
					 query =  query + " (?,?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (update)
			query =  "UPDATE MTX_AUTHORITY SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
					 query =  query + " WHERE AUTH_SUBJECT_CODE=? ";
					 query =  query + "   AND AUTH_OBJECT_CODE=? ";
					 query =  query + "   AND SUBJECT_CODE=? ";
					 query =  query + "   AND OBJECT_CODE=? ";
			pstmtu = connection.prepareStatement(query);
			pstmtu.setFetchSize( 1000 );

			// prepared statement (count)
			query =  "SELECT count(*) AS CNT  ";
					 query = query + " FROM MTX_AUTHORITY ";
					 if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
					 query = query + " WHERE AUTH_SUBJECT_CODE = ? ";
					 query = query + "   AND AUTH_OBJECT_CODE = ? ";
					 query = query + "   AND SUBJECT_CODE = ? ";
					 query = query + "   AND OBJECT_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis		= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					pstmt  = connection.prepareStatement(query);

					// All four key columns must match for the row to count as existing.
					count  = exist(4, cols[0], cols[1], cols[2], cols[3], pstmt);
					if(pstmt != null) pstmt.close();

					if(count > 0)
					{
						pstmtu.setInt(	   1, Util.getFilter(cols[4], 0) );
						// The update keeps CREATE_DATE from the file. The insert below stamps both
						// dates with the restore time.
						pstmtu.setTimestamp( 2, Util.sqlTimestamp(cols[5])  );
						pstmtu.setTimestamp( 3, times  );
						pstmtu.setString(  4, cols[0]);
						pstmtu.setString(  5, cols[1]);
						pstmtu.setString(  6, cols[2]);
						pstmtu.setString(  7, cols[3]);
						pstmtu.addBatch();
						uCnt = uCnt + 1;
						if(uCnt >= 100) {pstmtu.executeBatch(); uCnt=0;}
					}
					else
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setString(  4, cols[3]);
						pstmti.setInt(	   5, Util.getFilter(cols[4], 0) );
						pstmti.setTimestamp( 6, times  );
						pstmti.setTimestamp( 7, times  );
						pstmti.addBatch();
						iCnt = iCnt + 1;
						if(iCnt >= 100) {pstmti.executeBatch(); iCnt=0;}
					}
					tCnt++;
				}
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(uCnt > 0) pstmtu.executeBatch();
			if(pstmti != null) pstmti.close();
			if(pstmtu != null) pstmtu.close();
		}
		catch(Exception error)
		{
			 ErrorMessage = "Restore " +"Authorrity"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null)  file    = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; 	}catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) { pstmt.close(); } pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null){ pstmti.close(); } pstmti=null; 	}catch(Exception ex){}
			try{ if (pstmtu != null){ pstmtu.close(); } pstmtu=null; 	}catch(Exception ex){}
		}
		return tCnt;
	}

	/**
	 * Only inserts servers whose SERVER_CODE is missing. Existing server rows are left unchanged.
	 */
	protected int restoreServer(String path, Connection connection) throws Exception
	{
		cloger.debug("CMExecuteDAO.restoreServer start! ");
		PreparedStatement	pstmt   = null;
		PreparedStatement	pstmti  = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String[]        rows    = null;
		String[]        cols    = null;
		String          query   = null;
		byte[]          arr     = null;
		File			file	= null;
		int             len     = 0;
		int				rlen	= 0;
		int             count   = 0;
		int             iCnt    = 0;

		try
		{
			long 	time = System.currentTimeMillis();
			Timestamp times = new Timestamp(time);

			// prepared statement (insert)
			query =  "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) ";
					 query =  query + " VALUES (?,?,?,?,?,?) ";
			pstmti = connection.prepareStatement(query);
			pstmti.setFetchSize( 1000 );

			// prepared statement (count)
			query =  "SELECT count(*) AS CNT  ";
					 query = query + " FROM MTX_SERVER ";
					 if(XMatrix.DBMS_NOLOCK) query = query + " WITH (NOLOCK) ";
					 query = query + " WHERE SERVER_CODE = ? ";

		  // read file
			file		= new File(path);
			len			= (int)file.length();
			fis			= new FileInputStream(file);
			arr			= new byte[len];
			rlen = fis.read(arr, 0, len);
			if (rlen != len) fis.read(arr, rlen, len-rlen);
			baos  = new ByteArrayOutputStream();
			baos.write(arr, 0, len);
			rows = baos.toString().split("<@r@>");

			// restore data DB table
			String tmpStr = null;
			for(int ii=0; rows.length>ii; ii++)
			{
				if(!Util.isEmpty(rows[ii]))
				{
					tmpStr =  rows[ii] + "<@t@>" + "|";
					// remove <@n@> markers
					tmpStr = tmpStr.replaceAll("<@n@>", "");
					cols   = tmpStr.split("<@t@>");
					pstmt  = connection.prepareStatement(query);

					count  = exist(1, cols[0], null, null, null, pstmt);
					if(pstmt != null) pstmt.close();

					// There is no 100-row flush here, so all new servers go out in a single batch
					// after the loop.
					if(count == 0)
					{
						pstmti.setString(  1, cols[0]);
						pstmti.setString(  2, cols[1]);
						pstmti.setString(  3, cols[2]);
						pstmti.setString(  4, cols[3]);
						pstmti.setTimestamp( 5, times);
						pstmti.setTimestamp( 6, times );
						pstmti.addBatch();
						iCnt = iCnt + 1;
					}
				}
			}
			if(iCnt > 0) pstmti.executeBatch();
			if(pstmti != null) pstmti.close();
		}
		catch(Exception error)
		{
			 ErrorMessage = "Restore " +  "Server"+ " table Error ";
			 cloger.error(error);
			 throw error;
		}
		finally
		{
			try{ if (arr  != null) arr  = null; }catch(Exception ex){}
			try{ if (rows != null) rows = null; }catch(Exception ex){}
			try{ if (cols != null) cols = null; }catch(Exception ex){}
			try{ if (file != null)  file    = null; }catch(Exception ex){}
			try{ if (fis  != null) {fis.close();} fis = null; }catch(Exception ex){}
			try{ if (baos != null) {baos.close();} baos = null; }catch(Exception ex){}
			try{ if (pstmt != null) {pstmt.close();} pstmt =null; 	}catch(Exception ex){}
			try{ if (pstmti != null) {pstmti.close();} pstmti=null; }catch(Exception ex){}
		}
		// iCnt is never reset, so this is the number of servers inserted, and 0 when every code
		// already existed.
		return iCnt;
	}

}
