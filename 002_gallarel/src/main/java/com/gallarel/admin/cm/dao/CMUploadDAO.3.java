package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class CMUploadDAO {

	protected static CLoger cloger = new CLoger();
	protected String ErrorMessage = null;

	static CMUtil    m_SFtp    = new CMUtil();
	static Message 	  m_Message = new Message();

	/**
	 * Returns the File built from p_rootDir and name, but only if the canonical target is the root
	 * itself or lies under it. Otherwise the IOException ends the whole restore.
	 */
	private static File resolveInRoot(String p_rootDir, String name) throws IOException {
		String root = new File(p_rootDir, ".").getCanonicalPath();
		File target = new File(p_rootDir, name);
		String targetPath = target.getCanonicalPath();
		// The separator is appended so that a sibling such as "/data/rootX" is not taken as being
		// under "/data/root". A root that already ends with one, like "/", is used as is.
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		if( !targetPath.equals(root) && !targetPath.startsWith(prefix) ) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return target;
	}

//====================================================================================================
	protected void restoreServerScriptFile(String p_Charset,String p_rootDir,String p_sourcePath) throws Exception{
		cloger.debug("CMUploadDAO.restoreServerScriptFile start! ");

		ZipArchiveInputStream input = null;
		ZipArchiveEntry entry = null;
		FileOutputStream fos = null;
		InputStream is = null;
		String tName = null;
		String name = null;
		String path = null;
		File file = null;
		File files = null;

		int len = 0;
		byte[] arr = null;

    String subPath = null;
    String fileName = null;

		try	{

			cloger.debug("restoreReportFile: sourcepath = " + p_sourcePath);
			cloger.debug("restoreReportFile: rootdir = " + p_rootDir);

			file = new File(p_sourcePath);
			is = new FileInputStream(file);

			//압출풀기
			input = new ZipArchiveInputStream(is,p_Charset,false);

			while( (entry=input.getNextZipEntry()) != null )	{
        tName = entry.getName();
        cloger.debug("ROOTDIR = "+p_rootDir+", NAME = "+tName);
        // Both slash kinds become File.separator, so on any one platform at most one of idx1 and
        // idx2 below can be non-negative.
        name = tName.replace("\\", File.separator).replace("/", File.separator);

				if( !entry.isDirectory() )	{
          int idx1 = name.lastIndexOf("\\");
          int idx2 = name.lastIndexOf("/");
          int idx3 = name.lastIndexOf(".");

          cloger.debug("NAME : "+name+",  IDX1 : "+idx1+", IDX2 : "+idx2+",  IDX3 :"+idx3);

          // A parent directory is created here only when the last separator is at index 2 or
          // later. "ab/x.sql" qualifies and "a/x.sql" does not.
          if( idx1 > 1 || idx2 > 1)	{
            String reportcode = name.substring(0, Math.max(idx1,idx2));
            cloger.debug("REPORT_CODE  : "+reportcode);
            // This call only checks the parent directory against the root and its result is
            // discarded. createDirs never runs for a path that failed the check.
            resolveInRoot(p_rootDir, reportcode);
            cloger.createDirs(p_rootDir+File.separator+reportcode);
          }

          files = resolveInRoot(p_rootDir, name);
          path = p_rootDir+File.separator+name;

          fileName = name;

					//파일의 이름을 참고로 새파일 만들기
					files.createNewFile();
					fos = new FileOutputStream(files);

					arr = new byte[512000];
					// read returns -1 at the end of the current entry, not of the archive, so each
					// loop copies exactly one file.
					while ( (len = input.read(arr)) >= 0) {
						fos.write(arr, 0, len);
					}

          // This runs only when WEB_DOUBLEARCH is 4. A failed transfer is only logged and the
          // restore carries on.
          if (XMatrix.WEB_DOUBLEARCH==4 && !m_SFtp.doSFtp(path,subPath,fileName)) {
            cloger.error(m_Message.getMessage("ERR02028"));
          }

        }else{
					files = resolveInRoot(p_rootDir, name);
					//디렉토리 생성
					files.mkdirs();

          // subPath holds the last directory entry seen and is passed to doSFtp for every later
          // file. It stays null until the archive lists a directory.
          subPath = name;

        }
				
				// The stream is closed per entry so only one output file is open at a time.
				try {if( fos != null ) {fos.close(); } fos = null; } catch(Exception ee) {}
				try {if( arr != null ) {arr = null; } } catch(Exception ee) {}
				try {if( files != null ){ files = null; } } catch(Exception ee) {}

			}

		}catch(Exception e)	{
			ErrorMessage = "Server Script file Restore Error ";
			cloger.error(e);
			throw e;
		}finally{
			
			try {if( input != null ) {input.close(); } input = null; } catch(Exception ee) {}
			try {if( is != null ) {is.close(); } is = null; } catch(Exception ee) {}
			try {if( file != null ) { file = null; } } catch(Exception ee) {}

			try {if( fos != null ) {fos.close(); } fos = null; } catch(Exception ee) {}
			try {if( arr != null ) {arr = null; } } catch(Exception ee) {}
			try {if( files != null ){ files = null; } } catch(Exception ee) {}
		}
	}

//=====================================FOLDER===========================================
	protected int restoreFolder(String p_file,Connection m_Conn) throws Exception{
		cloger.debug("CMUploadDAO.restoreFolder start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;
		String query = null;
		byte[] arr = null;
		File file = null;

		int len,rlen = 0;
		int count = 0;

		int iCnt = 0, uCnt = 0, tCnt = 0;

		try{
			long    check_nowTime  = System.currentTimeMillis();
			Timestamp check_last   = new Timestamp(check_nowTime);

			//===========================================
			query  = "INSERT INTO MTX_FOLDER ("
			       + "FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE"
			       + ")  VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti = m_Conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			//===========================================
			query  = "UPDATE MTX_FOLDER SET FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?,FOLDER_PATH=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
			       + " WHERE FOLDER_CODE = ? ";
			pstmtu = m_Conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			//===========================================
			query  = "SELECT count(*) AS CNT "
			       + "  FROM MTX_FOLDER ";
			// The NOLOCK hint is appended only when DBMS_NOLOCK is set, and it must come before
			// the WHERE clause.
			if( XMatrix.DBMS_NOLOCK ) query += " WITH (NOLOCK) ";
			query += " WHERE FOLDER_CODE = ? ";

			
			file = new File(p_file);
			// The whole file is held in memory, and the int cast limits it to files under 2 GB.
			len  = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			// A short first read gets exactly one follow-up read.
			if( rlen != len ) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();  // 내부배열을 사용, 자동의 byte[]가 커지기 때문에 용량리스크가 없다
			baos.write(arr, 0, len);


			// The bytes are decoded with the platform default charset.
			rows = baos.toString().split("<@r@>");
			String tmpStr = null;
			for( int ii=0; rows.length>ii ; ii++) {
				if( !Util.isEmpty(rows[ii]) ) {
					// Appending "<@t@>|" keeps trailing empty columns that split would drop. For
					// example, "F1<@t@>Name<@t@>" becomes "F1<@t@>Name<@t@><@t@>|", which splits
					// to ["F1","Name","","|"].
					tmpStr = rows[ii] + "<@t@>" +"|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					// A fresh SELECT is prepared and closed for every row.
					pstmts = m_Conn.prepareStatement(query);
					// make exist
					count = exist(1,cols[0],null,null,null,pstmts);
					if( pstmts != null) pstmts.close();
					
					if( count > 0 ) {
						/*
							FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE
							0           1           2            3                  4          5           6          7           8
						*/
						pstmtu.setString(1, cols[1]);
						pstmtu.setInt(2, Util.getFilter(cols[2],0));
						pstmtu.setString(3, cols[3]);
						pstmtu.setInt(4, Util.getFilter(cols[4],0));
						pstmtu.setString(5, cols[5]);
						pstmtu.setString(6, cols[6]);
            // An update keeps CREATE_DATE from the file and stamps MODIFY_DATE with this run's
            // time. An insert uses this run's time for both, so cols[7] and cols[8] are not read
            // there.
            pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
        		pstmtu.setTimestamp(8, check_last);
						pstmtu.setString(9, cols[0]);

						pstmtu.addBatch();
						uCnt++;
						if( uCnt >= 100 ) {
							pstmtu.executeBatch();
							uCnt = 0;
						}

					}else {
						/*
							FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE
							0           1           2            3                  4          5           6          7           8
						*/
						
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setInt(3, Util.getFilter(cols[2],0));
						pstmti.setString(4, cols[3]);
						pstmti.setInt(5, Util.getFilter(cols[4],0));
						pstmti.setString(6, cols[5]);
						pstmti.setString(7, cols[6]);
            pstmti.setTimestamp(8, check_last);
        		pstmti.setTimestamp(9, check_last);

						pstmti.addBatch();
						iCnt++;
						// Inserts are sent in batches of 100, with the remainder sent after the
						// loop. A FOLDER_CODE that repeats before its batch has run is not yet
						// seen by exist, so it takes the insert path again.
						if( iCnt >= 100 ) {
							pstmti.executeBatch();
							iCnt = 0;
						}
					}
					tCnt++;
				}
			}
			if( iCnt > 0 ) pstmti.executeBatch();
			if( uCnt > 0 ) pstmtu.executeBatch();

			if( pstmti != null ) pstmti.close();
			if( pstmtu != null ) pstmtu.close();

			return tCnt;
		}catch (Exception error){
			ErrorMessage = "Restore Forder table Error ";
			cloger.error(error);
			throw error;
		}finally{
			try {if( arr != null ) { arr = null; }} catch(Exception ee) {}
				
			try {if( rows != null ) { rows = null; }} catch(Exception ee) {}
			try {if( cols != null ) { cols = null; }} catch(Exception ee) {}
			try {if( file != null ) { file = null; }} catch(Exception ee) {}
			try {if( fis != null ) {fis.close(); } fis = null; } catch(Exception ee) {}
			try {if( baos != null ) {baos.close(); } baos = null; } catch(Exception ee) {}

			try {if( pstmts != null ) {pstmts.close(); } pstmts = null; } catch(Exception ee) {}
			try {if( pstmti != null ) {pstmti.close(); } pstmti = null; } catch(Exception ee) {}
			try {if( pstmtu != null ) {pstmtu.close(); } pstmtu = null; } catch(Exception ee) {}
		}
	}
	//=====================================PROPERTY===========================================
	protected int restoreProperty(String p_file,Connection m_Conn) throws Exception{
		cloger.debug("CMUploadDAO.restoreProperty start! ");

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		ByteArrayOutputStream baos = null;
		FileInputStream fis = null;

		String rows[] = null;
		String cols[] = null;
		String query = null;
		byte[] arr = null;
		File file = null;

		int len,rlen = 0;
		int count = 0;
		int iCnt = 0, uCnt = 0, tCnt = 0;
		StringReader sr1 = null;
		StringReader sr2 = null;

		try{
			long    check_nowTime  = System.currentTimeMillis();
			Timestamp check_last   = new Timestamp(check_nowTime);

			//===========================================
			query  = "INSERT INTO MTX_PROPERTY ("
			       + "REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT "
			       + "   , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE"
			       + ")  VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = m_Conn.prepareStatement(query);
			pstmti.setFetchSize(1000);

			//===========================================
			query  = "UPDATE MTX_PROPERTY SET DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
			       + "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
			       + "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
			       + " WHERE REPORT_CODE=? "
			       + "   AND SHEET_CODE=? ";
			pstmtu = m_Conn.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			//===========================================
			query  = "SELECT count(*)  AS CNT "
			       + "  FROM MTX_PROPERTY ";
			if( XMatrix.DBMS_NOLOCK ) query += " WITH (NOLOCK) ";
			query += " WHERE REPORT_CODE = ? "
			       + "   AND SHEET_CODE = ? ";

			
			file = new File(p_file);
			len  = (int)file.length();
			fis = new FileInputStream(file);
			arr = new byte[len];
			rlen = fis.read(arr, 0, len);
			if( rlen != len ) fis.read(arr, rlen, len-rlen);

			baos = new ByteArrayOutputStream();  // 내부배열을 사용, 자동의 byte[]가 커지기 때문에 용량리스크가 없다
			baos.write(arr, 0, len);


			rows = baos.toString().split("<@r@>");

			String tmpStr = null;

			for( int ii=0; rows.length>ii ; ii++) {
				if( !Util.isEmpty(rows[ii]) ) {
					tmpStr = rows[ii] + "<@t@>" +"|";
					cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

					pstmts = m_Conn.prepareStatement(query);
					// make exist
					count = exist(2,cols[0],cols[1],null,null,pstmts);
					if( pstmts != null) pstmts.close();
					
					// "@#@" in SQL_TEXT and XML_TEXT is turned back into "@" before either
					// statement binds them.
					cols[6] = cols[6].replace("@#@", "@");
					cols[7] = cols[7].replace("@#@", "@");

					if( count > 0 ) {
						pstmtu.setString(1, cols[2]);
						pstmtu.setString(2, cols[3]);
						pstmtu.setString(3, cols[4]);
						pstmtu.setString(4, cols[5]);

						// With LONG_OBJECT_TYPE set, both texts are bound as character streams
						// sized by their char count. With DBMS_CLOBCUT also set, they first pass
						// through getCutString with 32000.
						if( XMatrix.LONG_OBJECT_TYPE ) {
							if( XMatrix.DBMS_CLOBCUT ) {
              			cols[6] = Util.getCutString(cols[6],32000);
						      cols[7] = Util.getCutString(cols[7],32000);
                	}
							sr1 = new StringReader(cols[6]);
							pstmtu.setCharacterStream(5, sr1, cols[6].length());
							sr2 = new StringReader(cols[7]);
							pstmtu.setCharacterStream(6, sr2, cols[7].length());

						}else{
							pstmtu.setString(5, cols[6]);
							pstmtu.setString(6, cols[7]);
						}

						pstmtu.setString(7, cols[8]);
						pstmtu.setString(8, cols[9]);
						pstmtu.setString(9, cols[10]);
            pstmtu.setInt(10, Util.getFilter(cols[11],0));
						// cols[12] is never read; ATTRIBUTE1 comes from cols[13].
						pstmtu.setString(11,  cols[13]);
						pstmtu.setTimestamp(12, Util.sqlTimestamp(cols[14]));

						pstmtu.setTimestamp(13, Util.sqlTimestamp(cols[15]));
						pstmtu.setInt(14, Util.getFilter(cols[16],0));

						// On update, CREATE_DATE comes from cols[17]. On insert, both dates get
						// this run's time.
						pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[17]));
						
						pstmtu.setTimestamp(16, check_last);
						pstmtu.setString(17, cols[0]);
						pstmtu.setString(18, cols[1]);

						pstmtu.addBatch();
						// Each row is executed at once, unlike in restoreFolder. A later row with
						// the same key on this connection therefore finds the earlier one and
						// updates it.
						pstmtu.executeBatch();

						uCnt++;

					}else {
						pstmti.setString(1, cols[0]);
						pstmti.setString(2, cols[1]);
						pstmti.setString(3, cols[2]);
						pstmti.setString(4, cols[3]);
						pstmti.setString(5, cols[4]);
						pstmti.setString(6, cols[5]);

						if( XMatrix.LONG_OBJECT_TYPE ) {
							if( XMatrix.DBMS_CLOBCUT ) {
              			cols[6] = Util.getCutString(cols[6],32000);
						      cols[7] = Util.getCutString(cols[7],32000);
                	}

							sr1 = new StringReader(cols[6]);
							pstmti.setCharacterStream(7, sr1, cols[6].length());

							sr2 = new StringReader(cols[7]);
							pstmti.setCharacterStream(8, sr2, cols[7].length());

						}else{
							pstmti.setString(7, cols[6]);
							pstmti.setString(8, cols[7]);
						}

						pstmti.setString(9, cols[8]);
						pstmti.setString(10, cols[9]);
						pstmti.setString(11, cols[10]);
            pstmti.setInt(12, Util.getFilter(cols[11],0));
						pstmti.setString(13, cols[13]);
						pstmti.setTimestamp(14, Util.sqlTimestamp(cols[14]));
						pstmti.setTimestamp(15, Util.sqlTimestamp(cols[15]));
						pstmti.setInt(16, Util.getFilter(cols[16],0));
						pstmti.setTimestamp(17, check_last);
        		pstmti.setTimestamp(18, check_last);
						pstmti.addBatch();
						pstmti.executeBatch();
						iCnt++;
					}

					try {if( sr1 != null ) { sr1.close(); }} catch(Exception ee) {}
					try {if( sr1 != null ) { sr2.close(); }} catch(Exception ee) {}
					
					tCnt++;
				}
			}
			cloger.debug("Execute Total count = "+tCnt+", Insert : "+iCnt+", Update : "+uCnt);

			if( pstmti != null ) pstmti.close();
			if( pstmtu != null ) pstmtu.close();

			return tCnt;
		}catch (Exception error){
			ErrorMessage = "Restore Property table Error ";
			cloger.error(error);
			throw error;
		}finally{
			try {if( sr1 != null ) { sr1.close(); } sr1 = null; } catch(Exception ee) {}
			try {if( sr2 != null ) { sr2.close(); } sr2 = null; } catch(Exception ee) {}

			try {if( arr != null ) { arr = null; }} catch(Exception ee) {}
			try {if( rows != null ) { rows = null; }} catch(Exception ee) {}
			try {if( cols != null ) { cols = null; }} catch(Exception ee) {}
			try {if( file != null ) { file = null; }} catch(Exception ee) {}
			try {if( fis != null ) {fis.close(); } fis = null; } catch(Exception ee) {}
			try {if( baos != null ) {baos.close(); } baos = null; } catch(Exception ee) {}

			try {if( pstmts != null ) {pstmts.close(); } pstmts = null; } catch(Exception ee) {}
			try {if( pstmti != null ) {pstmti.close(); } pstmti = null; } catch(Exception ee) {}
			try {if( pstmtu != null ) {pstmtu.close(); } pstmtu = null; } catch(Exception ee) {}
		}
	}

  
}
