package com.gallarel.admin.cm.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * Restores upload data and unpacks uploaded archives under the report path's "cm" folder. Failures
 * are logged and rethrown, and some methods also record ErrorMessage.
 */
public class CMUploadDAO {
  
  /**
   * Logger
   */
  static protected CLoger cloger = new CLoger();
  
  protected String ErrorMessage = null;
  protected int ErrorCode = 0;
  
  protected String m_UserID = null;
  protected String m_UserIP = null;
  
  /**
   * <pre> restoreLangDictLink </pre>
   * @param path String
   * @param connection Connection
   * @throws Exception
   */
  protected void restoreLangDictLink(String path, Connection connection) throws Exception {

    cloger.debug("CMUploadDAO.restoreLangDictLink start! ");
    PreparedStatement pstms = null;
    PreparedStatement pstmi = null;
    PreparedStatement pstmu = null;
    ByteArrayOutputStream baos = null;
    FileInputStream fis = null;

    String[] the_rows = null;
    String[] the_cols = null;
    String query = null;
    String thePatt = "<@n@>";
    String newPatt = "";
    byte[] the_buf = null;
    File the_file = null;

    int the_length = 0;
    int the_count = 0;
    int iCnt = 0, uCnt = 0, tCnt = 0;
    int icnt = 0;

    try {
      // Without the link table the restore is skipped silently, with no error set.
      if (!QueryUtil.isValidTable(connection, "MTX_LANG_DICT_LINK", XMatrix.DBMS_DBKIND)) {
        return;
      }

      long time = System.currentTimeMillis();
      // One timestamp is shared by every inserted and updated row of this restore.
      Timestamp times = new Timestamp(time);

      query = "INSERT INTO MTX_LANG_DICT_LINK"
          + " (LINK_OBJECT_CODE, DICT_CODE, OBJECT_CODE, CREATE_DATE ) "
          + " VALUES (?,?,?,?) ";
      pstmi = connection.prepareStatement(query);
      pstmi.setFetchSize(1000);
      query = "UPDATE MTX_LANG_DICT_LINK"
          + " SET OBJECT_CODE = ?, MODIFY_DATE = ? "
          + " WHERE LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
      pstmu = connection.prepareStatement(query);
      pstmu.setFetchSize(1000);

      query = "SELECT count(*) AS CNT "
          + "  FROM MTX_LANG_DICT_LINK ";
      // The NOLOCK hint must sit between the table name and WHERE.
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  LINK_OBJECT_CODE = ? AND DICT_CODE = ? ";
      
      the_file = new File(path);
      // The whole file is read into memory. Its length is cast to int, so it must stay below 2 GB.
      the_length = (int) the_file.length();
      fis = new FileInputStream(the_file);
      the_buf = new byte[the_length];
      icnt = fis.read(the_buf, 0, the_length);
      if (icnt != the_length) {
        // A single retry covers one short read.
        fis.read(the_buf, icnt, (the_length - icnt));
      }
      baos = new ByteArrayOutputStream();
      baos.write(the_buf, 0, the_length);
      // The bytes are decoded with the platform default charset.
      the_rows = baos.toString().split("<@r@>");
      String tmpStr = null;
      
      for (int ii = 0; the_rows.length > ii; ii++) {
        if (!Util.isEmpty(the_rows[ii])) {
          // The trailing "<@t@>|" adds a sentinel column so String.split keeps empty trailing
          // fields. For example, "A<@t@>B<@t@>" alone splits to ["A","B"], but with the sentinel
          // it splits to ["A","B","","|"], so the_cols[2] is "". A row with exactly two fields
          // binds "|" as OBJECT_CODE.
          tmpStr = the_rows[ii] + "<@t@>" + "|";
          the_cols = tmpStr.replaceAll(thePatt, newPatt).split("<@t@>");
          pstms = connection.prepareStatement(query);
          // The count sees only rows already in the table. A key repeated within the file before
          // its insert batch runs is counted as new each time.
          the_count = this.exist(2, the_cols[0], the_cols[1], null, null, pstms);
          
          if (pstms != null) {
            pstms.close();
          }
          
          if (the_count > 0) {
            pstmu.setString(1, the_cols[2]);
            pstmu.setTimestamp(2, times);
            pstmu.setString(3, the_cols[0]);
            pstmu.setString(4, the_cols[1]);
            pstmu.addBatch();
            // Batches run every 100 rows to bound memory. Leftovers are flushed after the loop.
            if (++uCnt >= 100) {
              pstmu.executeBatch();
              uCnt = 0;
            }
          } else {
            pstmi.setString(1, the_cols[0]);
            pstmi.setString(2, the_cols[1]);
            pstmi.setString(3, the_cols[2]);
            pstmi.setTimestamp(4, times);
            pstmi.addBatch();
            if (++iCnt >= 100) {
              pstmi.executeBatch();
              iCnt = 0;
            }
          }
          tCnt++;
        }
      } // for 

      // Only the final partial batches are still pending here. Full batches already ran inside the
      // loop.
      if (iCnt > 0) {
        pstmi.executeBatch();
      }
      if (uCnt > 0) {
        pstmu.executeBatch();
      }

      if (pstmi != null) {
        pstmi.close();
      }
      if (pstmu != null) {
        pstmu.close();
      }

      cloger.debug("Execute count = " + tCnt);
    } catch (Exception error) {
      this.ErrorMessage = "Restore LangDictionaryLink table Error ";
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (the_buf != null) {
          the_buf = null;
        }
      } catch (Exception e) {}
      try {
        if (the_rows != null) {
          the_rows = null;
        }
      } catch (Exception e) {}
      try {
        if (the_cols != null) {
          the_cols = null;
        }
      } catch (Exception e) {}
      try {
        if (the_file != null) {
          the_file = null;
        }
      } catch (Exception e) {}
      try {
        if (fis != null) {
          fis.close();
        }
        fis = null;
      } catch (Exception e) {}
      try {
        if (baos != null) {
          baos.close();
        }
        baos = null;
      } catch (Exception e) {}
      try {
        if (pstms != null) {
          pstms.close();
        }
        pstms = null;
      } catch (Exception e) {}
      try {
        if (pstmi != null) {
          pstmi.close();
        }
        pstmi = null;
      } catch (Exception e) {}
      try {
        if (pstmu != null) {
          pstmu.close();
        }
        pstmu = null;
      } catch (Exception e) {}
    }
  } 
    
  /**
   * <pre> exist </pre>
   * @param no int
   * @param code1 String
   * @param code2 String
   * @param code3 String
   * @param code4 String
   * @param pstmt PreparedStatement
   * @return int
   * @throws Exception
   */
  private int exist(int no, String code1, String code2, String code3, String code4,
      PreparedStatement pstmt) throws Exception {

    ResultSet result = null;
    int rows = 0;
    
    try {
      // no gives the number of codes bound to the query
      switch (no) {
        case 1:
          pstmt.setString(1, code1);
          break;
        case 2:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          break;
        case 3:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          break;
        case 4:
          pstmt.setString(1, code1);
          pstmt.setString(2, code2);
          pstmt.setString(3, code3);
          pstmt.setString(4, code4);
          break;
      }
      
      result = pstmt.executeQuery();
      if (result.next()) {
        // The query must alias its count as CNT. With no result row, 0 is returned.
        rows = result.getInt("CNT");
      }
      result.close();
    } catch (Exception e) {
      cloger.error(e);
      throw e;
    } finally {
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
    }

    return rows;
  }
  
  /**
   * <pre> checkMultiFileYN </pre>
   * @param param String
   * @param connect Connection
   * @return boolean
   * @throws Exception
   */
  public boolean checkMultiFileYN(String param, Connection connect) throws Exception {
    cloger.debug("CMUploadDAO.checkMultiFileYN start! ");

    PreparedStatement pstmt = null;
    ResultSet result = null;
    boolean checkMulti = false;

    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry = null;
    InputStream is = null;

    String query = null;
    String name = null;
    String fileName = null;
    String[] args = null;
    String rootPath = null;
    String sourcepath = null;

    File file = null;
    File files = null;

    try {

      // args[0] is the upload SEQ whose FILE_NAME names the archive under the cm/upload folder.
      args = param.split("\\|");

      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  SEQ = ? ";

      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);

      pstmt = connect.prepareStatement(query);
      pstmt.setInt(1, Util.getFilter(args[0], 0));

      result = pstmt.executeQuery();

      if (result.next()) {
        fileName = result.getString(1);
      }

      result.close();
      pstmt.close();

      rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;

      file = new File(sourcepath);
      is = new FileInputStream(file);
      // Entry names are decoded as UTF-8, and Unicode extra fields are not used.
      input = new ZipArchiveInputStream(is, "utf-8", false);

      while ((entry = input.getNextZipEntry()) != null) {
        name = entry.getName();
        // Any folder entry, or an entry named tmp, marks the archive as holding several files. All
        // entries are still scanned.
        if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
          checkMulti = true;
        }
      }

    } catch (Exception error) {
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        input = null;
      } catch (Exception e) {}
      try {
        if (is != null) {
          is.close();
        }
        is = null;
      } catch (Exception e) {}
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
      try {
        if (files != null) {
          files = null;
        }
      } catch (Exception e) {}
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }

    return checkMulti;
  }
  
  /**
   * <pre> extractMultiFile </pre>
   * @param param String
   * @param auth String
   * @param usrinfo String
   * @param connect Connection
   * @return String
   * @throws Exception
   */
  public String extractMultiFile(String param, String auth, String usrinfo,
      Connection connect) throws Exception {

    cloger.debug("CMUploadDAO.extractMultiFile start! ");

    PreparedStatement pstmt = null;
    ResultSet result = null;

    ZipArchiveInputStream input = null;
    ZipArchiveEntry entry = null;
    FileOutputStream fos = null;
    InputStream is = null;

    String query = null;
    String name = null;
    String fileName = null;
    String[] args = null;
    String rootPath = null;
    String sourcepath = null;
    String tmpPath = null;

    File file = null;
    File files = null;

    int len = 0;
    byte[] array = null;

    String names = "";

    try {

      args = param.split("\\|");

      query = "SELECT FILE_NAME  FROM MTX_CM_UPLOAD ";
      if (XMatrix.DBMS_NOLOCK) {
        query += " WITH (NOLOCK) ";
      }
      query += " WHERE  SEQ = ? ";

      cloger.core("SQL = " + query);
      cloger.core("PARAM = " + param);

      pstmt = connect.prepareStatement(query);
      pstmt.setInt(1, Util.getFilter(args[0], 0));

      result = pstmt.executeQuery();

      if (result.next()) {
        fileName = result.getString(1);
      }

      result.close();
      pstmt.close();

      rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";
      sourcepath = rootPath + File.separator + "upload" + File.separator + fileName;
      tmpPath =  rootPath + File.separator + "tmp";
      file = new File(sourcepath);
      is = new FileInputStream(file);
      input = new ZipArchiveInputStream(is, "utf-8", false);

      while ((entry = input.getNextZipEntry()) != null) {
        name = entry.getName();
        cloger.debug("NAME = " + name);
        files = new File(rootPath, name);
        // Each entry is checked before anything is written, and one bad name aborts the whole
        // extraction. Files already extracted stay on disk.
        if (!isInsideFolder(new File(rootPath), files)) {
          throw new IOException("Invalid entry name in archive : " + name);
        }
        // Directory entries and a bare "tmp" entry, with either slash or none, only create
        // folders.
        if (entry.isDirectory() || name.equals("tmp\\") || name.equals("tmp/") || name.equals("tmp")) {
          files.mkdirs();
        } else {
          tmpPath = rootPath + File.separator + name;
          files.createNewFile();
          fos = new FileOutputStream(files);
          array = new byte[512000];
          // read returns -1 at the end of the current entry, not the end of the archive, so each
          // file gets only its own bytes.
          while ((len = input.read(array)) >= 0) {
            fos.write(array, 0, len);
          }
          // Every "tmp/" or "tmp\" in the name is removed, not only a leading one. For example,
          // "tmp/a.xml" is written to cm/tmp/a.xml, moved to cm/a.xml and reported as "a.xml|".
          name = name.replace("tmp\\", "").replace("tmp/", "");
          // The stripped name is a second destination, so it is checked on its own before the
          // move.
          if (!isInsideFolder(new File(rootPath), new File(rootPath + File.separator + name))) {
            throw new IOException("Invalid entry name in archive : " + name);
          }

          try {
            if (fos != null) {
              fos.close();
            }
            fos = null;
          } catch (Exception e) {}

          try {
            if (array != null) {
              array = null;
            }
          } catch (Exception e) {}

          cloger.moveFile(tmpPath, rootPath + File.separator + name);
          // The result is pipe-terminated, for example "a.xml|b.xml|". It is "" when the archive
          // holds only folders.
          names += name + "|";
        } // end else

        try {
          if (files != null) {
            files = null;
          }
        } catch (Exception e) {}
      } // end while

    } catch (Exception error) {
      cloger.error(error);
      throw error;
    } finally {
      try {
        if (input != null) {
          input.close();
        }
        input = null;
      } catch (Exception e) {}
      try {
        if (is != null) {
          is.close();
        }
        is = null;
      } catch (Exception e) {}
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
      try {
        if (fos != null) {
          fos.close();
        }
        fos = null;
      } catch (Exception e) {}
      try {
        if (array != null) {
          array = null;
        }
      } catch (Exception e) {}
      try {
        if (files != null) {
          files = null;
        }
      } catch (Exception e) {}
      try {
        if (result != null) {
          result.close();
        }
        result = null;
      } catch (Exception e) {}
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }

    return names;
  }
  
  private static boolean isInsideFolder(File base, File target) throws IOException {
    // Canonical paths resolve ".." and symbolic links, so an entry such as "../x" is compared by
    // where it really lands.
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    // Matching on the separator-terminated prefix keeps a sibling such as ".../cm2" from passing
    // as inside ".../cm". The base itself also counts as inside.
    return targetPath.equals(basePath) || targetPath.startsWith(prefix);
  }
  
  /**
   * <pre> uploadReportStatusChg </pre>
   * @param param String
   * @param auth String
   * @param usrinfo String
   * @param connect Connection
   * @return String
   * @throws Exception
   */
  protected String uploadReportStatusChg(String param, String auth, String usrinfo,
      Connection connect) throws Exception {
    cloger.debug("CMUploadDAO.uploadReportStatusChg start! ");

    PreparedStatement pstmt = null;

    String[] args = null;
    String query = null;
    String[] usrs = null;

    try {
      long time = System.currentTimeMillis();
      Timestamp times = new Timestamp(time);

      args = param.split("\\|");
      // usrinfo must be "id|ip". With fewer than two fields, usrs[1] throws.
      usrs = usrinfo.split("\\|");
 
      for (int ii = 0; args.length > ii; ii++) {
        // Empty SEQs, for example from a trailing "|", are skipped.
        if (!Util.isEmpty(args[ii])) {
          
          // The user fields are filled only on the first non-empty SEQ and are not overwritten
          // later. The update below binds usrs directly.
          if (Util.isEmpty(m_UserID)) {
            m_UserID = usrs[0];
          }
          if (Util.isEmpty(m_UserIP)) {
            m_UserIP = usrs[1];
          }
          
          query = "UPDATE  MTX_CM_UPLOAD"
            + " SET MODULE_TYPE = 'UI', MODIFY_DATE = ?, MODIFY_USER = ?, MODIFY_IP = ? "
            + " WHERE  SEQ = ? ";
          pstmt = connect.prepareStatement(query);
          pstmt.setTimestamp(1, times);
          pstmt.setString(2, usrs[0]);
          pstmt.setString(3, usrs[1]);
          pstmt.setInt(4, Util.getFilter(args[ii], 0));
          pstmt.executeUpdate();
          if (pstmt != null) {
            pstmt.close();
          }
        }
      } // end for

      // "complete" is returned even when no SEQ was given.
      return "complete";
    } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      // Only this method sets ErrorCode.
      this.ErrorCode = -1;
      cloger.error("CMUploadDAO.uploadReportStatus Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try {
        if (pstmt != null) {
          pstmt.close();
        }
        pstmt = null;
      } catch (Exception e) {}
    }
  }
  
  /**
   * <pre> chkExistFile </pre>
   * @param fileName String
   * @return String
   * @throws Exception
   */
  protected String chkExistFile(String fileName) throws Exception {
    cloger.debug("CMUploadDAO.chkExistFile start! ");

    String value = "";
    File file = null;
    String path = null;

    try {

      path = XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + "upload" + File.separator + fileName;

      file = new File(path);

      // The result is "OK" when the upload file exists and "" otherwise.
      if (file.exists()) {
        value = "OK";
      }
    } catch (Exception error) {
      this.ErrorMessage = error.getMessage();
      cloger.error("CMUploadDAO.chkExistFile Error : " + this.ErrorMessage);
      throw error;
    } finally {
      try {
        if (file != null) {
          file = null;
        }
      } catch (Exception e) {}
    }

    return value;
  }
  
}
