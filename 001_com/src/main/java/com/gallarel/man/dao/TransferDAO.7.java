package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.core.HttpUploader;
import com.gallarel.util.Util;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

public class TransferDAO {
    protected CLoger         cloger       = new CLoger();
    protected HttpUploader   m_Uploader   = null;
    protected String         ErrorMessage = null;
    protected Vector<String> m_URL        = null;
    protected Message        m_Message    = new Message();
    protected String         m_SourScope  = null;
    protected String         m_SelectList = null;
    protected String         m_SideFlag   = "L";

    /**
     * Copies MTX_META_ROWAUTH rows from sourdb to destdb. A row whose ROWAUTH_CODE and ENTITY_CODE
     * pair already exists in the target is updated; any other row is inserted. This method neither
     * changes auto-commit nor commits, so committing is left to the caller.
     */
    protected int copySchemaRowAuth (Connection sourdb, Connection destdb) throws Exception {
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        try {
            query  = "INSERT INTo MTX_META_ROWAUTH (ROWAUTH_CODE,ENTITY_CODE,AUTH_PRIORITY,AUTH_GROUP_CODE,AUTH_COMMENTS) VALUES (?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            query  = "UPDATE MTX_META_ROWAUTH SET AUTH_PRIORITY=?,AUTH_GROUP_CODE=?,AUTH_COMMENTS=? WHERE ROWAUTH_CODE=? AND ENTITY_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(*) CNT FROM\tMTX_META_ROWAUTH WHERE\tROWAUTH_CODE=? AND ENTITY_CODE=? ";
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT ROWAUTH_CODE,ENTITY_CODE,AUTH_PRIORITY,AUTH_GROUP_CODE,AUTH_COMMENTS FROM MTX_META_ROWAUTH ";
            // Only scopes S1 and S2 narrow the copy. Any other scope copies every row.
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                // Here the entries are schema names. Rows are chosen by the entity codes of
                // MTX_META_OBJECT rows in those schemas.
                query += "WHERE\tENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in ("+value+"))";
            }

            String  RowauthCode  = null;
            String  EntityCode   = null;
            int     AuthPriority = 0;
            String  AuthGroupCode = null;
            String  AuthComments  = null;

            int     rows   = 0;
            int     count  = 0;

            stmt   = sourdb.createStatement ();
            result = stmt.executeQuery (query);

            while (result.next()) {
                RowauthCode   = result.getString("ROWAUTH_CODE");
                EntityCode    = result.getString("ENTITY_CODE");
                AuthPriority  = result.getInt   ("AUTH_PRIORITY");
                AuthGroupCode = result.getString("AUTH_GROUP_CODE");
                AuthComments  = result.getString("AUTH_COMMENTS");

                // Existence is checked against destdb before any batch runs. Rows queued earlier
                // in this loop are therefore invisible to later checks, and a key repeated in the
                // source would be queued for insert twice.
                rows   = exist (2, RowauthCode, EntityCode, null, null, pstmts);

                if (rows > 0) {
                    pstmtu.setInt   (1, AuthPriority);
                    pstmtu.setString(2, AuthGroupCode);
                    pstmtu.setString(3, AuthComments);

                    pstmtu.setString(4, RowauthCode);
                    pstmtu.setString(5, EntityCode);
                    pstmtu.addBatch ();
                } else {
                    pstmti.setString(1, RowauthCode);
                    pstmti.setString(2, EntityCode);
                    pstmti.setInt   (3, AuthPriority);
                    pstmti.setString(4, AuthGroupCode);
                    pstmti.setString(5, AuthComments);
                    pstmti.addBatch ();
                }
            }

            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            count  = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            // Rollback covers whatever destdb has pending, including work the caller did before
            // this call.
            destdb.rollback ();
            throw error;
        } finally {
            try { if (result != null) { result.close (); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close (); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close (); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close (); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close   (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    protected Vector<String> getMetaReport (Connection connection) throws Exception {
        Vector<String>    vector = new Vector<String> ();
        PreparedStatement stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        try {
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_DESC,CREATE_DATE,MODIFY_DATE FROM\tMTX_REPORT WHERE\tMODULE_CODE in ('MV','MM','MW') ";

            // The filter applies only on side "L" and only when m_SelectList is not empty. Here
            // the whole list is bound as one value, not split on "<@r@>".
            if (!Util.isEmpty(m_SelectList)&&m_SideFlag.equals("L")) {
                // The value is bound as a parameter, but % and _ inside it still act as LIKE
                // wildcards, and the match can fall anywhere in REPORT_CODE.
                query = query + "AND\tREPORT_CODE like '%' || ? || '%' ";
                stmt  = connection.prepareStatement (query);
                stmt.setString (1, m_SelectList);
            } else {
                stmt  = connection.prepareStatement (query);
            }

            result = stmt.executeQuery ();

            while (result.next()) {
                // Each column passes through Util.getFilter with "" as the second argument. Dates
                // are read with getString, so their text form comes from the driver.
                value = Util.getFilter(result.getString("REPORT_CODE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("REPORT_NAME" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("FOLDER_CODE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("REPORT_DESC" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("CREATE_DATE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("MODIFY_DATE" ), "");
                cloger.debug ("Category List = "+value);
                vector.add (value);
            }

            return vector;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    /**
     * Copies report rows of modules MV, MM and MW from sourdb to destdb. Along the way it uploads
     * each report file to every URL in m_URL, then copies the report's meta structure. The return
     * value is the sum of the two batch update counts.
     */
    protected int copyMetaReport (Connection sourdb, Connection destdb) throws Exception {
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        InputStream       istream = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        File              file   = null;
        String            path   = null;
        byte[]            array  = null;
        try {
            // With no target URL, the method sets ErrorMessage and returns 0 before touching
            // either connection.
            if (m_URL.size() <= 0) {
                this.ErrorMessage = m_Message.getMessage ("ERR02999");
                return 0;
            }

            // Auto-commit is switched off so that the MTX_REPORT batches and the five meta copies
            // below are committed together by the single commit after them.
            if (destdb.getAutoCommit()) {
                destdb.setAutoCommit (false);
            }

            query  = "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                    +",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            query  = "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=? "
                    +",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE REPORT_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(REPORT_CODE) CNT FROM\tMTX_REPORT WHERE\tREPORT_CODE = ? ";
            // Prepared once and reused for every source row. Its count decides between the update
            // batch and the insert batch.
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                    +"\t\t,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE FROM\tMTX_REPORT "
                    +"WHERE\tMODULE_CODE in ('MV','MM','MW') ";
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                // In this method the selection entries are report codes, not schema names.
                query += "AND\tREPORT_CODE in ("+value+")";
            }
            cloger.debug ("copyReport: SQL = "+query);

            String    ReportCode   = null;//레포트 코드
            String    ReportName   = null;//레포트명
            String    FolderCode   = null;//폴더 코드
            int       ReportSeq    = 0;   //출력순번
            String    ReportPath   = null;//파일 경로
            int       ReportSize   = 0;   //파일 사이즈
            String    ModuleCode   = null;//모듈코드(MM,MV,MW)
            String    ReportDesc   = null;//설명
            int       AccessCnt    = 0;   //사용 횟수
            Date      AccessDate   = null;//사용 일자
            int       ExpectTime   = 0;   //기대 수행시간
            String    Attribute1   = null;//예비항목1
            String    Attribute2   = null;//예비항목2
            String    OwnerCode    = null;
            String    ModifyCode   = null;
            Date      CreateDate   = null;
            Date      ModifyDate   = null;
            String    url          = null;
            String    reportnm     = null;

            int       rows   = 0;
            int       count  = 0;

            stmt   = sourdb.createStatement ();
            result = stmt.executeQuery (query);

            while (result.next()) {
                ReportCode   = result.getString("REPORT_CODE");
                ReportName   = result.getString("REPORT_NAME");
                FolderCode   = result.getString("FOLDER_CODE");
                ReportSeq    = result.getInt   ("REPORT_SEQ" );
                ReportPath   = result.getString("REPORT_PATH");
                ReportSize   = result.getInt   ("REPORT_SIZE");
                ModuleCode   = result.getString("MODULE_CODE");
                ReportDesc   = result.getString("REPORT_DESC");
                AccessCnt    = result.getInt   ("ACCESS_CNT" );
                AccessDate   = result.getDate  ("ACCESS_DATE");
                ExpectTime   = result.getInt   ("EXPECT_TIME");
                Attribute1   = result.getString("ATTRIBUTE1");
                Attribute2   = result.getString("ATTRIBUTE2");
                OwnerCode    = result.getString("OWNER_CODE");
                ModifyCode   = result.getString("MODIFY_CODE");
                CreateDate   = result.getDate  ("CREATE_DATE");
                ModifyDate   = result.getDate  ("MODIFY_DATE");

                // The upload name is the part of REPORT_PATH after the first "/". For example,
                // "F01/sales.mrd" gives "sales.mrd". A path with no "/" gives indexOf -1, so the
                // whole path is kept.
                reportnm = ReportPath.substring (ReportPath.indexOf("/")+1);
                // The file is looked up under XMatrix.PATH_REPORTPATH, using REPORT_PATH as the
                // relative part.
                path = XMatrix.PATH_REPORTPATH + File.separator + ReportPath;
                cloger.debug ("Path = "+path);
                // When the local file is missing, no upload happens, but the metadata row below is
                // still queued.
                if (cloger.exists(path)) {
                    array = new byte[500];
                    file = new File (path);
                    // The file is sent to every URL in m_URL, each with its own uploader. The
                    // uploads happen before the commit, so a later rollback removes the rows but
                    // not the files already sent.
                    for (int ii=0; m_URL.size()>ii; ii++) {
                        url = m_URL.get(ii);
                        m_Uploader = new HttpUploader (new URL(url), 1);
                        m_Uploader.addParameter ("flag"   , "1");
                        m_Uploader.addParameter ("fpath"  , FolderCode);
                        m_Uploader.addParameter ("newname", reportnm);
                        m_Uploader.addFile ("file", file);
                        istream = m_Uploader.sendMultipartPost ("Migration");
                        // At most 500 bytes of each reply are read into array, and nothing else
                        // looks at them.
                        istream.read (array);
                        if (istream != null) { istream.close (); istream = null; }
                        if (m_Uploader != null) { m_Uploader = null; }
                    }
                    if (array   != null) { array = null; }
                    if (file    != null) { file = null;  }
                    if (m_Uploader != null) { m_Uploader = null; }
                }

                // Type 1 matches on REPORT_CODE alone, the same key used by the UPDATE's WHERE
                // clause.
                rows   = exist (1, ReportCode, null, null, null, pstmts);
                if (rows > 0) {
                    pstmtu.setString(1, ReportName);
                    pstmtu.setString(2, FolderCode);
                    pstmtu.setInt   (3, ReportSeq );
                    pstmtu.setString(4, ReportPath);
                    pstmtu.setInt   (5, ReportSize);
                    pstmtu.setString(6, ModuleCode);
                    pstmtu.setString(7, ReportDesc);

                    pstmtu.setInt   ( 8, AccessCnt );
                    pstmtu.setDate  ( 9, AccessDate);
                    pstmtu.setInt   (10, ExpectTime);
                    pstmtu.setString(11, Attribute1);
                    pstmtu.setString(12, Attribute2);
                    pstmtu.setString(13, OwnerCode);
                    pstmtu.setString(14, ModifyCode);
                    pstmtu.setDate  (15, CreateDate);
                    pstmtu.setDate  (16, ModifyDate);

                    pstmtu.setString(17, ReportCode);
                    pstmtu.addBatch ();
                } else {
                    pstmti.setString(1, ReportCode);
                    pstmti.setString(2, ReportName);
                    pstmti.setString(3, FolderCode);
                    pstmti.setInt   (4, ReportSeq );
                    pstmti.setString(5, ReportPath);
                    pstmti.setInt   (6, ReportSize);
                    pstmti.setString(7, ModuleCode);
                    pstmti.setString(8, ReportDesc);

                    pstmti.setInt   ( 9, AccessCnt );
                    pstmti.setDate  (10, AccessDate);
                    pstmti.setInt   (11, ExpectTime);
                    pstmti.setString(12, Attribute1);
                    pstmti.setString(13, Attribute2);
                    pstmti.setString(14, OwnerCode);
                    pstmti.setString(15, ModifyCode);
                    pstmti.setDate  (16, CreateDate);
                    pstmti.setDate  (17, ModifyDate);
                    pstmti.addBatch ();
                }
            }

            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            //레포트 메타 구조 정보
            copyMetaReportInfo (sourdb, destdb);
            copyMetaDiagram    (sourdb, destdb);
            copyMetaField      (sourdb, destdb);
            copyMetaLink       (sourdb, destdb);
            copyMetaRelateField(sourdb, destdb);

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();
            // The commit comes only after all batches and meta copies have succeeded. Any
            // exception before it goes to the rollback below.
            destdb.commit ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            destdb.rollback ();
            throw error;
        } finally {
            // This runs on every exit, including the early return when no URL is set, so destdb
            // always ends up in auto-commit mode, even if the caller had turned auto-commit off
            // before calling.
            if (!destdb.getAutoCommit()) {
                destdb.setAutoCommit (true);
            }

            try { if (array != null) { array = null; } } catch (Exception ex) {}
            try { if (file  != null) { file  = null; } } catch (Exception ex) {}
            try { if (m_Uploader != null) { m_Uploader = null; } } catch (Exception ex) {}

            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close(); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close(); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close(); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    /**
     * Copies MTX_META_REPORT rows keyed by REPORT_CODE, with the same scope filter as
     * copyMetaReport. Like copySchemaRowAuth, it leaves committing to the caller.
     */
    protected int copyMetaReportInfo (Connection sourdb, Connection destdb) throws Exception {
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        try {
            query  = "INSERT INTO MTX_META_REPORT (REPORT_CODE,REPORT_NAME,DBMS_CODE,REPORT_COMMENTS,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            query  = "UPDATE MTX_META_REPORT SET REPORT_NAME=?,DBMS_CODE=?,REPORT_COMMENTS=?,CREATE_DATE=?,MODIFY_DATE=? WHERE\tREPORT_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(*) CNT FROM\tMTX_META_REPORT WHERE\tREPORT_CODE=? ";
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT REPORT_CODE,REPORT_NAME,DBMS_CODE,REPORT_COMMENTS,CREATE_DATE,MODIFY_DATE FROM\tMTX_META_REPORT ";
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                // The entries are report codes. Because this query has no other condition, the
                // filter starts with WHERE instead of AND.
                query += "WHERE\tREPORT_CODE in ("+value+")";
            }
            String    ReportCode     = null;//레포트 코드
            String    ReportName     = null;//레포트명
            String    DbmsCode       = null;//DBMS 코드
            String    ReportComments = null;//설명
            Date      CreateDate     = null;//생성일
            Date      ModifyDate     = null;//수정일

            int       rows   = 0;
            int       count  = 0;

            stmt   = sourdb.createStatement ();
            result = stmt.executeQuery (query);
            while (result.next()) {
                ReportCode     = result.getString("REPORT_CODE");
                ReportName     = result.getString("REPORT_NAME");
                DbmsCode       = result.getString("DBMS_CODE");
                ReportComments = result.getString("REPORT_COMMENTS");
                CreateDate     = result.getDate  ("CREATE_DATE");
                ModifyDate     = result.getDate  ("MODIFY_DATE");

                // Existence is checked per row before the batches run, so the same rule applies as
                // above: rows queued in this loop are not seen by later checks.
                rows = exist (1, ReportCode, null, null, null, pstmts);
                if (rows > 0) {
                    pstmtu.setString(1, ReportName);
                    pstmtu.setString(2, DbmsCode);
                    pstmtu.setString(3, ReportComments);
                    pstmtu.setDate  (4, CreateDate);
                    pstmtu.setDate  (5, ModifyDate);

                    pstmtu.setString(6, ReportCode);
                    pstmtu.addBatch();
                } else {
                    pstmti.setString(1, ReportCode);
                    pstmti.setString(2, ReportName);
                    pstmti.setString(3, DbmsCode);
                    pstmti.setString(4, ReportComments);
                    pstmti.setDate  (5, CreateDate);
                    pstmti.setDate  (6, ModifyDate);
                    pstmti.addBatch ();
                }
            }

            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            destdb.rollback ();
            throw error;
        } finally {
            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close(); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close(); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close(); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }


}
