/*
 * Collects SQL execution log text for one request key and user. In debug mode it appends that text
 * to a per-user log file, plus an offset file that records where each key's entry starts and how
 * long it is. writeSqlExecLog starts a fresh entry in the buffer; writeSqlExceptionLog and
 * writeSqlExecEndLog append to it and write it out through writeLog. getSqlLog later finds the
 * key's offset record, seeks into the log file and returns that entry's lines. It then deletes
 * files in the log folder that have not been modified for at least seven days.
 */
package com.gallarel.istudio.comm;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.util.CommUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SqlLogger {
  /**
   * The key that tags this logger's offset records; getSqlLog matches it at the start of an offset
   * line.
   */
  private String ukey = null;
  private String userCode  = null;
  private boolean isDebugMode = false;  
  /**
   * Buffer for the current entry. Only writeSqlExecLog clears it, so each writeLog call writes
   * everything appended since then.
   */
  private StringBuffer log_str = null;
  /**
   * Separates the three fields of an offset record. It is also passed to String.split as a regex,
   * which works because it contains no regex metacharacters.
   */
  private String delimeter = "<@t@>";
  private String newline = System.getProperty("line.separator");
  private String fileEncoding = "UTF-8"; 
  private StudioLogger loger = new StudioLogger();
  

  public SqlLogger(String _ukey, String _userCode, boolean _isDebugMode) {
    this.ukey = _ukey;
    this.userCode = _userCode;
    this.isDebugMode = _isDebugMode;
    this.log_str = new StringBuffer();
  }
  
  private String getLogFolder() {
    return XMatrix.PATH_LOGERPATH + File.separator + "logs" + File.separator + "sql_log";
  }

  /**
   * Creates the sql_log folder on demand. File.mkdir creates only that last folder, so the logs
   * folder above it must already exist. File names vary only by userCode, so all loggers for one
   * user share the same two files.
   */
  private String getLogFilePath(String ext) {
  	String folder_path = getLogFolder();
    File folder = new File(folder_path);
    if(! folder.exists()) {
      folder.mkdir();
    }
    return folder_path + File.separator + "sqllog-" + this.userCode + ext;
  }
  
  private String getLogFilePath() {
    return getLogFilePath(".log");
  }
  
  private String getOffsetFilePath() {
    return getLogFilePath("-offset.log");
  }
  

  public void writeLog() {
		PrintWriter writer = null;
		try {
			// Outside debug mode nothing is written, although the buffer still fills.
			if (!isDebugMode)
				return;
			long len = log_str.length();
			long fileSize = 0L;
			String filepath = getLogFilePath();
			File logfile = new File(filepath);
			loger.debug("SqlLogger.writeLog() filePath : " + filepath);

			String offsetfilepath = getOffsetFilePath();
			File offsetfile = new File(offsetfilepath);
			loger.debug("SqlLogger.writeLog() offsetFilePath : " + offsetfilepath);
			// Runs before the size is read, so after a rollover fileSize is 0 and the new entry's
			// offset points at the start of the emptied file.
			checkFileSize(logfile, offsetfile);
			// The log's length before appending is the byte position where this entry begins. For
			// example, an existing 332-byte log and a 50-character buffer produce the offset
			// record ukey<@t@>332<@t@>50.
			fileSize = logfile.length();

			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					logfile, true), fileEncoding));
			writer.write(log_str.toString()); 
			writer.close();

			// offset record: key, start position in the log file, entry length
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					offsetfile, true), fileEncoding));
			writer.write(this.ukey);
			writer.write(delimeter);
			writer.write(Long.toString(fileSize));
			writer.write(delimeter);
			writer.write(Long.toString(len));
			writer.write(newline);
			writer.close();

		} catch (FileNotFoundException e) {
			// A missing path or an unsupported encoding is only logged, and the caller is not told
			// the write failed.
			loger.error("StudioAgentLogger.setSqlExecLog() - " + e.toString());
		} catch (UnsupportedEncodingException e) {
			loger.error("StudioAgentLogger.setSqlExecLog() - " + e.toString());
		} finally {
			if (writer != null) {
				writer.flush();
				writer.close();
				writer = null;
			}
		}
  }
  

  public void writeSqlExecLog(String sql) {
    // Clears the buffer so the entry starts with this statement. Nothing reaches disk until the
    // end or exception call.
    this.log_str.setLength(0);
    
    this.log_str.append(CommUtil.getTime(this.ukey)).append("Stert execute - ").append(this.newline)
      .append(sql).append(this.newline);
  }
  
     public void writeSqlExceptionLog(String msg) {
         this.log_str.append(CommUtil.getTime(this.ukey)).append(msg).append(this.newline);
         // Writes the whole buffer accumulated since writeSqlExecLog. The buffer is not cleared,
         // so a following writeSqlExecEndLog writes it again with a second offset record for the
         // same key, and getSqlLog reads the first of these.
         writeLog();
     }
  

  public void writeSqlExecEndLog() {
    this.log_str.append(CommUtil.getTime(this.ukey)).append("End execute")
      .append(this.newline);
    writeLog();
  }
  
     public String getSqlLog() throws iStudioException, IOException, ParseException  {
         StudioLogger loger = new StudioLogger();
         BufferedReader br = null;
         RandomAccessFile raf = null;
         StringBuffer logstr = new StringBuffer();
    
         try {
             br = new BufferedReader(new FileReader(getOffsetFilePath()));
      
             String s = "";
             // Scans for the first offset line that begins with ukey. The loop leaves s as that
             // line, or null when none matches, and the next check reports null as "No results
             // found".
             while ( ((s = br.readLine()) != null) && 
              (s.indexOf(this.ukey) != 0) ) {
                 s = "";
             }
             br.close();
             
             if ((s == null) || (s.length() <= 0)) {
                 throw new iStudioException("[step1] SqlLog info - No results found.");
             }
             loger.debug("SqlLogger.getSqlLog() - offset info : " + s);
             
             // A well-formed record splits into key, byte offset and length. Any other field count
             // is rejected, for example one caused by a key that contains the delimiter.
             String[] offset_info = s.split(this.delimeter);
             if (offset_info.length != 3) {
                 throw new iStudioException("[step2] SqlLog info - Error");
             }
             
             long offset = Long.parseLong(offset_info[1]);
             long length = Long.parseLong(offset_info[2]);
             

             int defaultBufferSize = 1024; 
             raf = new RandomAccessFile(getLogFilePath(), "r");
             raf.seek(offset);
             
             // A FileInputStream on the RandomAccessFile's descriptor shares its file position, so
             // decoding starts at the offset just sought.
             br = new BufferedReader(new InputStreamReader(new FileInputStream(raf.getFD()), this.fileEncoding), defaultBufferSize);
             s = "";
             
             long len = 0L;
             // Line lengths here leave out separators, and a line is kept only while the running
             // total stays within the recorded length. With length 50 and lines of 20, 25 and 10
             // characters, the totals are 20, 45 and 55, so the first two lines are returned.
             while ((s = br.readLine()) != null) {
               len += s.length();
               if (length < len) {
                 break;
               }
               logstr.append(s).append(this.newline);
             } 
             br.close();
             raf.close();
             br = null;
             raf = null;
      
             // Cleanup runs only after a successful read, and it covers every file in the folder,
             // not just this user's.
             removeOldLogFile();
         }
         catch (FileNotFoundException e) {
         	// Each failure is logged and then rethrown unchanged; the finally block closes
         	// whichever reader or file is still open.
         	loger.error("SqlLogger.getSqlLog() - " + e.getMessage());
             throw e;
         }
         catch (IOException e) {
         	loger.error("SqlLogger.getSqlLog() - " + e.getMessage());
             throw e;
         }
         catch (ParseException e) {
         	loger.error("SqlLogger.getSqlLog() - " + e.getMessage());
             throw e;
         }
         catch (iStudioException e) {
         	loger.error("SqlLogger.getSqlLog() - " + e.getMessage());
             throw e;
         }
         finally {
             try {
                 if (br != null ) {
                     br.close();
                 }
                 if (raf != null ) {
                     raf.close();
                 }
             } catch (IOException e) {
                 
             }                                
         }
         return logstr.toString();
     }
  

  protected void checkFileSize(File logFile, File offsetFile)
  {
    if (logFile.exists())
      if (logFile.isFile()) {
        // 10485760 bytes is 10 MiB. Above that size both files are deleted together, so no offset
        // record outlives the log it points into. A missing log or one at or under the limit is
        // left alone.
        if (logFile.length() > 10485760L) {
        	loger.debug("SqlLogger.checkFileSize() - delete " + logFile.getPath());
        	loger.debug("SqlLogger.checkFileSize() - delete " + offsetFile.getPath());

          logFile.delete();
          offsetFile.delete();
        }
      }
  }
  
  private void removeOldLogFile()
    throws ParseException
  {
    File logFolder = new File(getLogFolder());
    if (logFolder.exists()&&logFolder.isDirectory()) {
      File[] fList = logFolder.listFiles();
      if (fList==null) return;
      
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String now = sdf.format(new Date());
      // Formatting and then parsing with a date-only pattern drops the time of day. Today and each
      // file's date therefore become midnight values and are compared by calendar day.
      Date today = sdf.parse(now);
      
      for (File file : fList) {
        if (file.isFile()) {
          Date d = sdf.parse(sdf.format(Long.valueOf(file
            .lastModified())));
          if (checkOldFile(d, today)) {
            loger.debug("SqlLogger.removeOldLogFile() - delete "+ file.getPath());
            file.delete();
          }
        }
      }
    }
  }
  
  /**
   * Returns true only when d is before today and the difference in whole 24-hour periods is at
   * least 7. For example, a gap of 604800000 ms gives diffDays 7 and qualifies, a date equal to
   * today never does, and neither does a later date.
   */
  private boolean checkOldFile(Date d, Date today) throws ParseException {
    if (today.compareTo(d) > 0) {
      long diff = today.getTime() - d.getTime();
      long diffDays = diff / 86400000L;
      if (diffDays >= 7L) {
        return true;
      }
    }
    return false;
  }
    
  public void test() {
    try {
      String filename = "C:\\temp\\test.txt";
      int offset = 5;
      String content = "AAA";
      RandomAccessFile r = new RandomAccessFile(filename, "rw");
      RandomAccessFile rtemp = new RandomAccessFile(filename + "Temp", "rw");
      
      long fileSize = r.length();
      FileChannel sourceChannel = r.getChannel();
      FileChannel targetChannel = rtemp.getChannel();
      sourceChannel.transferTo(offset, fileSize - offset, targetChannel);
      sourceChannel.truncate(offset);
      
      r.seek(offset);
      r.write(content.getBytes());
      
      long newOffset = r.getFilePointer();
      targetChannel.position(0L);
      sourceChannel.transferFrom(targetChannel, newOffset, fileSize - offset);
      
      sourceChannel.close();
      targetChannel.close();
      rtemp.close();
      r.close();
    }
    catch (Exception e) {}
  }
  
  public static void main_bak(String[] args)
  {
    try {
      String filename = "C:\\temp\\test.txt";
      int offset = 5;
      String content = "AAA";
      
      RandomAccessFile r = new RandomAccessFile(filename, "rw");
      RandomAccessFile rtemp = new RandomAccessFile(filename + "Temp", "rw");
      long fileSize = r.length();
      FileChannel sourceChannel = r.getChannel();
      FileChannel targetChannel = rtemp.getChannel();
      sourceChannel.transferTo(offset, fileSize - offset, targetChannel);
      sourceChannel.truncate(offset);
      
      r.seek(offset);
      r.write(content.getBytes());
      
      long newOffset = r.getFilePointer();
      targetChannel.position(0L);
      sourceChannel.transferFrom(targetChannel, newOffset, fileSize - offset);
      
      sourceChannel.close();
      targetChannel.close();
      rtemp.close();
      r.close();
    } catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }
  
  public static void main_bak2(String[] args) { try {
      String str = "AAA" + System.getProperty("line.separator");
      System.out.println(str.length());
      System.out.println(str.getBytes().length);
      
      String filename = "C:\\temp\\sqllog-c.txt";
      long offset = 332L;
      long length = 332L;
      int defaultBufferSize = 1024;
      
      RandomAccessFile RASeek = new RandomAccessFile(filename, "r");
      BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(RASeek.getFD()), "UTF-8"), defaultBufferSize);
      long len = 0L;
      String s = "";
      
      while ((s = br.readLine()) != null) {
        len += s.length();
        if (length < len) {
          break;
        }
        System.out.println(s);
      }
      System.out.println(">>> " + RASeek.length());
      br.close();
      RASeek.close();
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
    }
  }
}
