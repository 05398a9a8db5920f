/*
 * Moves report configuration between the database, delimited text files and zip or jar archives.
 * Export starts with headerRepository, which turns result-set metadata into an insert statement
 * plus a type list, and dataRepository, which writes rows as text with <@t@> between columns and
 * <@r@> after each row; the backup methods then pack files into zip streams. Import runs the other
 * way: restoreReportData and restoreReportFile unpack archives, and each restore method for a
 * table reads one delimited file and inserts or updates that table row by row, with exist deciding
 * which. Instance fields hold the last error and the report folder, path, code, name and
 * description captured during an export, so one instance carries state from call to call.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.admin.cm.CMUpload;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

/**
 * All working methods are protected or private, so its operations are reached from subclasses or
 * from the same package; each call works on a JDBC connection or file path passed in by the
 * caller.
 */
public class CMExecuteDAO {

    /**
     * Shared helper for debug, SQL and error logging and for file work such as deletion, copying,
     * directory creation and formatted current dates.
     */
    protected CLoger cloger = new CLoger();
    protected Crypt m_Crypt = new Crypt();
    protected Generator m_Generator = new Generator();
    /**
     * Formats TIME and TIMESTAMP values written by dataRepository as fourteen digits, year through
     * second, with no separators.
     */
    protected SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Formats DATE values, and values of type code 9, as eight digits for year, month and day.
     */
    protected SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Set to the exception message, with ErrorCode -1, by deleteReportHistory, CheckReport and
     * downloadCM when they fail; getReportCodes and getTargetSeq set only the message. No method
     * in this class resets them, so they keep the last failure seen by this instance.
     */
    protected String ErrorMessage = null;
    protected int ErrorCode = 0;
    
    /**
     * Report location fields filled by dataRepository while it exports to a path containing
     * MTX_REPORT. Each row overwrites the path, code, name and description, so after a multi-row
     * export they describe the last row written.
     */
    protected String m_Folder = null;
    protected String m_Path = null;
    protected String m_Name = null;
    protected String m_Desc = null;
    protected String m_Code = null;

    protected String m_JarPath = null;

    /**
     * Static, so one instance of each is shared by every CMExecuteDAO: restoreReportFile transfers
     * through m_Ftp, deleteReportHistory and downloadCM use m_SFtp, and m_Message supplies the
     * ERR02028 text reported when a transfer fails.
     */
    static FtpMessage m_Ftp = new FtpMessage();
    static CMUtil m_SFtp = new CMUtil();
    static Message m_Message = new Message();

    protected int dataRepository(String header, String path, ResultSetMetaData meta, ResultSet result) throws Exception {
        cloger.debug("CMExecuteDAO.dataRepository start! ");

        FileOutputStream fos = null;

        StringBuffer buffer = new StringBuffer();
        String value = null;
        int cnt = 0;

        try {
            // Opening the stream creates or truncates the file before the first row is read, which
            // is why an empty result needs the explicit delete further down.
            fos = new FileOutputStream(path);

            // i numbers rows from 0 and drives the flush test below; cnt counts the same rows and
            // is the value returned.
            for (int i = 0; result.next(); i++) {

                value = "";

                for (int j = 1; meta.getColumnCount() >= j; j++) {

                    // The separator goes before every column but the first, so a three-column row
                    // reads v1<@t@>v2<@t@>v3 with no trailing separator before the row marker.
                    if (j != 1) {
                        value += "<@t@>";
                    }

                    // Only when the target file name contains MTX_REPORT are the report's location
                    // fields captured from the row as it is written; other exports leave them
                    // untouched.
                    if (path.indexOf("MTX_REPORT") >= 0) {
                        if (meta.getColumnName(j).equals("FOLDER_CODE")) {
                            // FOLDER_CODE fills m_Folder only while it is empty, but a REPORT_PATH
                            // column replaces it unconditionally, so when both columns are present
                            // the directory taken from the path wins.
                            if (Util.isEmpty(m_Folder)) {
                                m_Folder = result.getString(j);
                            }
                        } else if (meta.getColumnName(j).equals("REPORT_PATH")) {
                            m_Path = result.getString(j);
                            // Slashes are turned into the local separator before Util.extractPath
                            // derives m_Folder from the path, so on Windows a/b/r.mrd is handled
                            // as a\b\r.mrd.
                            m_Path = m_Path.replace('/', File.separatorChar);
                            m_Folder = Util.extractPath(m_Path);
                        } else if (meta.getColumnName(j).equals("REPORT_CODE")) {
                            m_Code = result.getString(j);
                        } else if (meta.getColumnName(j).equals("REPORT_NAME")) {
                            m_Name = result.getString(j);
                            
                            if(!Util.isEmpty(m_Name)){
                                // Spaces are removed and slashes stripped, so a name such as Sales
                                // / Q1 becomes Sales/Q1 and then SalesQ1; the description below
                                // gets the same cleanup.
                                m_Name = m_Name.replaceAll(" ", "");
                                if(m_Name.indexOf("/") >=0) m_Name = m_Name.replaceAll("/", "");
                                
                            }
                        } else if (meta.getColumnName(j).equals("REPORT_DESC")) {
                            m_Desc = result.getString(j);
                            
                            if(!Util.isEmpty(m_Desc)){
                                m_Desc = m_Desc.replaceAll(" ", "");
                                if(m_Desc.indexOf("/") >=0) m_Desc = m_Desc.replaceAll("/", "");
                            }
                        }
                    }

                    // The column's JDBC type decides how its value is turned into text; every
                    // branch checks for NULL before reading the value so the <@n@> marker or a
                    // date can be written instead.
                    switch (meta.getColumnType(j)) {

                        // long text: escape the row and column markers
                        case Types.LONGNVARCHAR:
                        case Types.LONGVARCHAR:
                        case Types.CLOB:
                        case Types.NCLOB:
                            // Long text can itself contain the row or column markers, so #@ is
                            // inserted inside them to keep the import's split from cutting the
                            // value: a<@r@>b is stored as a<@#@r@#@>b. restoreServerSql turns @#@
                            // back into @ when it reads such text.
                            value += result.getString(j) == null ? "<@n@>" : result.getString(j).replace("<@r@>", "<@#@r@#@>").replace("<@t@>", "<@#@t@#@>");
                            break;
                        // string
                        case Types.NCHAR:
                        case Types.NVARCHAR:
                        case Types.ROWID:
                        case Types.BIT:
                        case Types.NULL:
                        case Types.CHAR:
                        case Types.VARCHAR:
                        case Types.BOOLEAN:
                        case Types.OTHER:    // 1111
                            // Short strings, booleans and the other types in this group are
                            // written exactly as getString returns them, with no marker escaping.
                            value += result.getString(j) == null ? "<@n@>" : result.getString(j);
                            break;
                        // integer and decimal
                        case Types.TINYINT:
                        case Types.BIGINT:
                        case Types.NUMERIC:
                        case Types.DECIMAL:
                        case Types.INTEGER:
                        case Types.SMALLINT:
                            // NULL is detected with getObject, and the number is written in the
                            // driver's string form, so NUMERIC and DECIMAL values keep their
                            // digits as text rather than passing through a Java double.
                            value += result.getObject(j) == null ? "<@n@>" : result.getString(j);
                            break;
                        // floating point
                        case Types.FLOAT:
                        case Types.REAL:
                        case Types.DOUBLE:
                            if (result.getObject(j) == null) {
                                value += "<@n@>";
                            } else if (meta.getScale(j) > 0) {
                                value += result.getDouble(j);
                            } else {
                                value += result.getString(j);
                            }
                            break;

                        // date
                        case 9:
                        case Types.DATE:
                            if (result.getObject(j) != null) {
                                value += dtformat.format(result.getTimestamp(j));
                            } else {
                                value += cloger.getDate("YYYYMMDD");
                            }
                            break;
                        // time and timestamp
                        case Types.TIME:
                        // TIME and TIMESTAMP share the fourteen-digit sdformat pattern; a NULL
                        // becomes the current date and time from cloger.getDate rather than <@n@>.
                        case Types.TIMESTAMP:
                            if (result.getObject(j) != null) {
                                value += sdformat.format(result.getTimestamp(j));
                            } else {
                                value += cloger.getDate("YYYYMMDDHH24MISS");
                            }
                            break;

                        // vendor binary float and binary double
                        case 100:
                        case 101:
                            if (result.getObject(j) != null) {
                                value += result.getDouble(j);
                            } else {
                                value += "<@n@>";
                            }
                            break;
                            
                        // Every type not listed above, binary types included, is written as <@n@>,
                        // so its content is not exported even when the column holds a value.
                        default:
                            value += "<@n@>";
                    }
                }

                // Rows collect in the buffer and reach the file in chunks rather than one write
                // per row.
                buffer.append(value + "<@r@>");

                // The buffer is flushed when row index i is a positive multiple of 2000, so the
                // first write follows 2001 rows (indexes 0 to 2000) and each later one another
                // 2000, which bounds the memory held.
                if (i > 0 && i % 2000 == 0) {
                    // getBytes uses the platform default charset, and the restore methods decode
                    // with ByteArrayOutputStream.toString, also the default charset, so export and
                    // import must run under the same default encoding for non-ASCII text to come
                    // back unchanged.
                    fos.write(buffer.toString().getBytes());
                    buffer.setLength(0);
                }

                cnt++;
            }

            // After the loop any remaining text is written; an empty result instead closes and
            // deletes the file so no empty export is left behind.
            if (cnt > 0) {
                if (buffer.length() > 0) {
                    fos.write(buffer.toString().getBytes());
                    buffer.setLength(0);
                }
            } else {
                fos.flush();
                fos.close();

                cloger.deleteFile(path);
            }

            cloger.debug("ResultSet Count = " + cnt);

            return cnt;

        } catch (Exception error) {
            // The error is logged and rethrown; the finally block still closes the stream, so a
            // partly written file stays on disk when a row fails.
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                fos = null;
            } catch (Exception OE) {
            }

            try {
                if (buffer != null) {
                    buffer = null;
                }
            } catch (Exception OE) {
            }

        }
    }

    protected String headerRepository(ResultSetMetaData meta, String tablename) throws Exception {
        cloger.debug("CMExecuteDAO.headerRepository start! ");

        String header = null;
        String value = null;
        String type = null;

        try {
            header = "insert into " + tablename + " (";
            value = ") values (";
            type = "";

            // Column indexes in ResultSetMetaData start at 1, so the loop runs from 1 to
            // getColumnCount inclusive; the first column is written without a leading comma or
            // separator.
            for (int i = 1; meta.getColumnCount() >= i; i++) {
                if (i == 1) {
                    header += meta.getColumnName(i);
                    value += "?";
                } else {
                    header += "," + meta.getColumnName(i);
                    value += ",?";
                }

                // The type words follow dataRepository's groups, except that NCHAR and CHAR get
                // their own char word and every numeric type, FLOAT, DOUBLE and codes 100 and 101
                // included, is reported as int.
                switch (meta.getColumnType(i)) {

                    // long text
                    case Types.LONGNVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CLOB:
                    case Types.NCLOB:
                        if (i == 1) {
                            type += "clob";
                        } else {
                            type += "<@t@>clob";
                        }
                        break;
                    case Types.NCHAR:
                    case Types.CHAR:
                        if (i == 1) {
                            type += "char";
                        } else {
                            type += "<@t@>char";
                        }
                        break;
                    case Types.NVARCHAR:
                    case Types.ROWID:
                    case Types.BIT:
                    case Types.NULL:
                    case Types.VARCHAR:
                    case Types.BOOLEAN:
                    case Types.OTHER:    // 1111
                        if (i == 1) {
                            type += "string";
                        } else {
                            type += "<@t@>string";
                        }
                        break;
                    // numbers, including vendor binary float and binary double
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                    case Types.FLOAT:
                    case Types.REAL:
                    case Types.DOUBLE:
                    case 100:
                    case 101:
                        if (i == 1) {
                            type += "int";
                        } else {
                            type += "<@t@>int";
                        }
                        break;
                    // Code 9 and all date and time types are reported as timestamp, matching the
                    // digit strings dataRepository writes for them.
                    case 9:
                    case Types.DATE:
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        if (i == 1) {
                            type += "timestamp";
                        } else {
                            type += "<@t@>timestamp";
                        }
                        break;
                    // Anything not listed, binary types among them, is reported as blob;
                    // dataRepository writes <@n@> for these same columns.
                    default:
                        if (i == 1) {
                            type += "blob";
                        } else {
                            type += "<@t@>blob";
                        }
                }
            }

            // The <@r@> between the statement and the type list lets a reader split the two parts
            // with the same row marker the data file uses.
            return header + value + ")" + "<@r@>" + type;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        }
    }

    /**
     * Adds the files under sourcepath to output, recursing into subdirectories, with entry names
     * made relative to rootdir. Files lying directly in rootdir are left out, while subdirectories
     * of rootdir and everything below them are included. Each directory gets an entry ending in
     * the separator before its contents are added. Errors are logged and rethrown.
     */
    protected void backupReport(ZipArchiveOutputStream output, String rootdir, String sourcepath) throws Exception {
        cloger.debug("CMExecuteDAO.backupReport start! ");

        InputStream is = null;

        String subpath = null;

        File file = null;
        File[] files = null;
        File subfile = null;

        int len = 0;
        int total = 0;
        int readlen = 0;
        byte[] arr = null;

        try {
            file = new File(sourcepath);
            // listFiles returns null when sourcepath is not a readable directory; the loop then
            // throws a NullPointerException, which the catch logs and rethrows.
            files = file.listFiles();

            for (int i = 0; files.length > i; i++) {
                subfile = files[i];

                // Only a plain file whose parent is exactly rootdir is skipped. The test compares
                // absolute paths, so rootdir has to be passed in the same absolute form for the
                // match to succeed.
                if (subfile.getParentFile().getAbsolutePath().equals(rootdir) && !subfile.isDirectory()) {
                    // files directly under the root directory are skipped
                } else {
                    if (subfile.isDirectory()) {
                        // The entry name drops rootdir and the separator after it: with rootdir
                        // /data/rpt, the file /data/rpt/f1/a.mrd becomes f1/a.mrd and the
                        // directory /data/rpt/f1 becomes f1 plus the separator. The substring
                        // relies on every listed path starting with rootdir.
                        subpath = subfile.getAbsoluteFile().getPath().substring(rootdir.length() + 1) + File.separator;
                    } else {
                        subpath = subfile.getAbsoluteFile().getPath().substring(rootdir.length() + 1);
                    }

                    ZipArchiveEntry entry = new ZipArchiveEntry(subpath);

                    output.putArchiveEntry(entry);

                    if (!subfile.isDirectory()) {

                        is = new FileInputStream(subfile);
                        total = (int) subfile.length();

                        // The copy buffer is the file size capped at 512000 bytes; an empty file
                        // gets a zero-length buffer, read returns 0 at once, and the entry is left
                        // empty.
                        readlen = total > 512000 ? 512000 : total;
                        arr = new byte[readlen];

                        while ((len = is.read(arr)) > 0) {
                            output.write(arr, 0, len);
                        }

                        // The file's entry is closed before the next putArchiveEntry so each
                        // entry's data and size are finished in order.
                        output.closeArchiveEntry();

                        if (is != null) {
                            is.close();
                        }
                        is = null;

                    } else {
                        // The recursion passes the same rootdir, so nested names stay relative to
                        // the top, e.g. f1/f2/b.mrd.
                        backupReport(output, rootdir, subfile.getAbsolutePath());
                    }
                }
            }

            try {
                if (subfile != null) {
                    subfile = null;
                }
            } catch (Exception OE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception OE) {
            }

            for (int i = 0; files.length > i; i++) {
                files[i] = null;
            }

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            // Closes an input stream left open when copying a file fails part way; each cleanup
            // sits in its own try so one failure does not skip the rest.
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (Exception IE) {
            }

            try {
                if (subfile != null) {
                    subfile = null;
                }
            } catch (Exception OE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception OE) {
            }

            try {
                if (files != null) {
                    files = null;
                }
            } catch (Exception OE) {
            }
        }
    }

    /**
     * Writes a directory entry named folder plus the separator, then one entry with the file at
     * sourcepath placed under that folder. downloadCM calls it once per report with folder tmp.
     * Exceptions are only logged, so the caller gets no sign that a file was missing or
     * unreadable.
     */
    protected void backupReportFile(ZipArchiveOutputStream output, String folder, String sourcepath) {
        cloger.debug("CMExecuteDAO.backupReportFile start! ");

        ZipArchiveEntry entry = null;
        InputStream is = null;

        File file = null;
        byte[] arr = null;

        int len = 0;
        int total = 0;

        try {

            file = new File(sourcepath);
            // The directory entry is opened and closed straight away because it carries no data.
            entry = new ZipArchiveEntry(folder + File.separator);

            output.putArchiveEntry(entry);
            output.closeArchiveEntry();

            entry = new ZipArchiveEntry(folder + File.separator + file.getName());

            output.putArchiveEntry(entry);

            is = new FileInputStream(file);
            total = (int) file.length();

            cloger.debug("backupReportFile: total = " + total);

            // The buffer holds the whole file, so most files are copied in one read; a zero-length
            // file makes read return 0 and leaves the entry empty.
            arr = new byte[total];

            while ((len = is.read(arr)) > 0) {
                cloger.debug("backupReportFile: len = " + len);
                output.write(arr, 0, len);
            }

            output.closeArchiveEntry();

        } catch (Exception error) {
            cloger.error(error);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (Exception IE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception OE) {
            }

        }
    }

    /**
     * Adds each plain file directly inside sourcepath to output under its bare file name;
     * subdirectories are skipped, not descended into. Exceptions are logged, not thrown, and
     * because the catch sits outside the loop a failure leaves only the entries written before it.
     */
    protected void backupReportData(ZipArchiveOutputStream output, String sourcepath) {
        cloger.debug("CMExecuteDAO.backupReportData start! ");

        InputStream is = null;

        String subpath = null;

        File file = null;
        File[] files = null;
        File subfile = null;

        byte[] arr = null;
        int len = 0;
        int total = 0;

        try {
            file = new File(sourcepath);
            files = file.listFiles();

            // listFiles returns null for a path that is not a readable directory; the resulting
            // exception ends the method through the logging catch.
            for (int i = 0; files.length > i; i++) {

                subfile = files[i];

                if (subfile.isDirectory()) {
                    // sub directories are skipped
                } else {
                    // Only the file name is used, so two files with the same name from different
                    // calls would produce two entries with the same name in one archive.
                    subpath = subfile.getName();
                    ZipArchiveEntry entry = new ZipArchiveEntry(subpath);

                    output.putArchiveEntry(entry);

                    is = new FileInputStream(subfile);
                    total = (int) subfile.length();
                    arr = new byte[total];

                    while ((len = is.read(arr)) > 0) {
                        output.write(arr, 0, len);
                    }

                    output.closeArchiveEntry();

                    if (is != null) {
                        is.close();
                    }

                    is = null;

                }
            }

            try {
                if (subfile != null) {
                    subfile = null;
                }
            } catch (Exception OE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception OE) {
            }

            for (int i = 0; files.length > i; i++) {
                files[i] = null;
            }
        } catch (Exception error) {
            cloger.error(error);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (Exception IE) {
            }

            try {
                if (subfile != null) {
                    subfile = null;
                }
            } catch (Exception OE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception OE) {
            }
            try {
                if (files != null) {
                    files = null;
                }
            } catch (Exception OE) {
            }
        }
    }

    /**
     * Produces a single-quoted SQL literal for the IN lists built in getReportCodes: embedded
     * quotes are doubled, so O'Neil becomes 'O''Neil', and an empty value gives ''.
     */
    protected String addQuote(String value) {
        if (Util.isEmpty(value)) {
            return "''";
        }

        if (value.indexOf("'") > -1) {
            value = value.replaceAll("'", "''");
        }

        return "'" + value + "'";
    }

    /**
     * Wraps value in single quotes as it is, without doubling any quote inside it, unlike
     * addQuote.
     */
    protected String addQuoteDate(String value) {
        return "'" + value + "'";
    }
    
    /**
     * Removes stored history entries of report code. param lists sequence numbers separated by |,
     * and usr carries the user in its first part and the address in its second. For each non-empty
     * sequence the FILE_NAME row in MTX_CM_LIST is read, that file is deleted under
     * PATH_REPORTPATH/cm (and on the remote side when WEB_DOUBLEARCH is 4), and the row is marked
     * DEL_FLAG Y with the modifier recorded. Returns OK; failures set the error fields and are
     * rethrown.
     */
    protected String deleteReportHistory(String code, String param, String usr, Connection connect) throws Exception{
        cloger.debug("CMExecuteDAO.deleteReportHistory start! ");

        PreparedStatement pstmt = null;
        ResultSet result = null;

        String[] args = null;
        String query = null;
        String fileName = null;
        String path = null;
        String filePath = null;
        String[] usrs = null;

        try {
            long time = System.currentTimeMillis();
            // One timestamp is taken before the loop and used for every row marked in this call.
            Timestamp times = new Timestamp(time);

            // | is escaped because split takes a regular expression, where a bare | means
            // alternation and would split between every character.
            args = param.split("\\|");
            // usrs[1] is read below, so usr must contain a second part after a |; split drops
            // trailing empty parts, so both admin and admin| leave a one-element array and the
            // update step throws ArrayIndexOutOfBoundsException.
            usrs = usr.split("\\|");

            for (int i = 0; args.length > i; i++) {

                // Empty parts, such as the one between two adjacent |, are skipped, so 3||5
                // touches sequences 3 and 5 only.
                if (!Util.isEmpty(args[i])) {
                    path = XMatrix.PATH_REPORTPATH + File.separator + "cm";
                    query = "SELECT FILE_NAME "
                            + " FROM MTX_CM_LIST "
                            + "WHERE REPORT_CODE = ? "
                            + "AND SEQ = ? ";

                    cloger.core("SQL = " + query);
                    cloger.core("PARAM = " + code + "," + args[i]);
                    pstmt = connect.prepareStatement(query);
                    pstmt.setString(1, code);
                    pstmt.setInt(2, Util.getFilter(args[i], 0));
                    result = pstmt.executeQuery();

                    if (result.next()) {
                        fileName = result.getString(1);
                    }

                    // The lookup's result and statement are closed before the update is prepared
                    // into the same variable, so at most one statement is open at a time.
                    result.close();
                    pstmt.close();

                    filePath = path + File.separator + fileName;
                    cloger.debug("FILEPATH = " + filePath);

                    // The local file is deleted before the row is flagged, so if the update then
                    // fails the file is already gone while the row still reads DEL_FLAG N.
                    deleteFile(filePath);
                    
                    // With WEB_DOUBLEARCH 4 the same file name is also removed from the cm
                    // directory through m_SFtp.
                    if (XMatrix.WEB_DOUBLEARCH == 4) {
                        cloger.debug("Target Path = " + path + " , File name = " + fileName);
                        m_SFtp.doSFtpRM("cm", fileName);
                    }

                    // Rows are flagged, not deleted; downloadCM and getTargetSeq read only rows
                    // whose DEL_FLAG is N, so flagged rows drop out of both.
                    query = "UPDATE  MTX_CM_LIST SET DEL_FLAG = 'Y', "
                            + "MODIFY_DATE = ?, "
                            + "MODIFY_USER = ?, "
                            + "MODIFY_IP = ?  "
                            + "WHERE REPORT_CODE = ? "
                            + "AND SEQ = ? ";

                    cloger.core("SQL = " + query);
                    cloger.core("PARAM = " + code + "," + args[i]);
                    pstmt = connect.prepareStatement(query);

                    pstmt.setTimestamp(1, times);
                    pstmt.setString(2, usrs[0]);
                    pstmt.setString(3, usrs[1]);
                    pstmt.setString(4, code);
                    pstmt.setInt(5, Util.getFilter(args[i], 0));
                    pstmt.executeUpdate();
                    pstmt.close();
                }
            }

            return "OK";
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            
            cloger.error("CMExecuteDAO.deleteReportHistory Error : " + ErrorMessage);
            throw error;
            
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception SQLE) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Deletes the directory at path and everything under it, depth first: each subdirectory is
     * emptied by recursion before its own delete, because File.delete fails on a non-empty
     * directory. The booleans returned by delete are not checked, so an item that cannot be
     * removed is passed over without notice. A path that is not a directory makes listFiles return
     * null and the loop throws.
     */
    protected void deletePath(String path) throws Exception {
        cloger.debug("CMExecuteDAO.deletePath start! ");

        File file = null;
        File[] files = null;

        try {
            file = new File(path);
            files = file.listFiles();

            for (int i = 0; files.length > i; i++) {
                // Recursing before the delete below means the subdirectory is already empty when
                // delete is called on it.
                if (files[i].isDirectory()) {
                    deletePath(files[i].getAbsoluteFile().getPath());
                }

                files[i].delete();
            }

            file.delete();

        } catch (Exception error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Deletes path when it exists; a missing file is not an error, and the result of delete is
     * ignored.
     */
    protected void deleteFile(String path) throws Exception {
        cloger.debug("CMExecuteDAO.deleteFile start! ");

        try {
            File file = null;
            file = new File(path);

            if (file.exists()) {
                file.delete();
            }

        } catch (Exception error) {
            error.printStackTrace();
            throw error;
        }
    }

    /**
     * Returns true when MTX_REPORT has at least one row with REPORT_CODE equal to code. A zero
     * count and any exception both return false; only the exception also sets ErrorMessage and
     * ErrorCode, which tells the two cases apart.
     */
    protected boolean CheckReport(String code, Connection connect) {
        cloger.debug("CMExecuteDAO.CheckReport start! ");

        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        int cnt = 0;

        try {
            query = "SELECT COUNT(1) "
                    + " FROM MTX_REPORT "
                    + "WHERE REPORT_CODE = ?  ";

            cloger.core("SQL = " + query);
            cloger.core("PARAM = " + code);
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, code);
            result = pstmt.executeQuery();

            if (result.next()) {
                cnt = result.getInt(1);
            }

            result.close();
            pstmt.close();

            // A count of zero returns false here; the finally block still runs and closes what is
            // left open.
            if (cnt <= 0) {
                return false;
            }

        } catch (Exception error) {
            // On an error the method reports the report as absent rather than throwing, so callers
            // cannot distinguish a database failure from a missing report by the return value
            // alone.
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            
            cloger.error("CMExecuteDAO.CheckReport Error : " + ErrorMessage);
            return false;
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception SQLE) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception SQLE) {
            }

        }

        return true;

    }

    /**
     * Unpacks every entry of the zip at sourcepath under rootdir, decoding entry names with
     * charset. Directory entries are created with mkdirs and file entries are created and filled
     * from the stream. Each name passes through resolveEntry, so the restore stops with an
     * exception at the first name that would land outside rootdir, after the earlier entries have
     * already been written.
     */
    protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
        cloger.debug("CMExecuteDAO.restoreReportData start! ");

        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry = null;
        FileOutputStream fos = null;

        InputStream is = null;
        String name = null;

        File file = null;
        File target = null;

        int len = 0;
        byte[] array = null;

        try {
            file = new File(sourcepath);
            is = new FileInputStream(file);
            // The third argument turns off reading names from Unicode extra fields, so charset
            // alone decides how entry names are decoded; downloadCM writes its names as UTF-8.
            input = new ZipArchiveInputStream(is, charset, false);

            // getNextZipEntry returns null after the last entry, which ends the loop.
            while ((entry = input.getNextZipEntry()) != null) {
                name = entry.getName();
                target = resolveEntry(rootdir, name);
                
                if (!entry.isDirectory()) {
                    // createNewFile needs the parent directory to exist, so the archive must list
                    // a directory entry before the files inside it; when the file already exists
                    // createNewFile returns false, which is ignored, and the stream below
                    // overwrites it.
                    target.createNewFile();
                    fos = new FileOutputStream(target);
                    array = new byte[512000];
                    
                    // ZipArchiveInputStream.read returns -1 at the end of the current entry, not
                    // of the archive, so this copies exactly one entry before getNextZipEntry
                    // moves on.
                    while ((len = input.read(array)) >= 0) {
                        fos.write(array, 0, len);
                    }

                } else {
                    target.mkdirs();
                }
                
                // The output stream is closed after every entry so the next file entry opens a
                // fresh stream and no data is left unwritten.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    fos = null;
                } catch (Exception SQLE) {
                }
                
                try {
                    if (array != null) {
                        array = null;
                    }
                } catch (Exception SQLE) {
                }
                
                try {
                    if (target != null) {
                        target = null;
                    }
                } catch (Exception SQLE) {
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
            } catch (Exception SQLE) {
            }

            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (Exception SQLE) {
            }
            
            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }
            
        }
    }

    /**
     * Unpacks a report archive whose first entry is the folder and whose later entries are files
     * in it. The first name is kept as subPath and created as a directory; each later file has its
     * current version copied to a .bak file before it is overwritten. When WEB_DOUBLEARCH is 4 the
     * last file restored is then sent under subPath through m_Ftp, and a failed transfer is only
     * logged.
     */
    protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
        cloger.debug("CMExecuteDAO.restoreReportFile start! ");

        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry = null;
        FileOutputStream fos = null;

        InputStream is = null;
        String name = null;
        String path = null;

        File file = null;
        File target = null;

        int len = 0;
        byte[] array = null;

        try {
            file = new File(sourcepath);
            is = new FileInputStream(file);
            input = new ZipArchiveInputStream(is, charset, false);
            
            int cnt = 0;
            String subPath = null;
            String fileName = null;

            while ((entry = input.getNextZipEntry()) != null) {
                name = entry.getName();
                target = resolveEntry(rootdir, name);

                // cnt tells the first entry from the rest: the first is made a directory whatever
                // it holds, and every later entry is written as a file.
                if (cnt != 0) {
                    path = rootdir + File.separator + name;
                    // fileName is the entry name with the folder prefix removed, so subPath rpt/
                    // and name rpt/a.mrd give a.mrd; after the loop path and fileName hold the
                    // last entry's values.
                    fileName = name.replace(subPath, "");

                    // The current file is copied to the same name plus .bak before the new content
                    // replaces it.
                    cloger.copyFile(path, path + ".bak");
                    target.createNewFile();

                    fos = new FileOutputStream(target);
                    array = new byte[512000];

                    while ((len = input.read(array)) >= 0) {
                        fos.write(array, 0, len);
                    }

                } else {
                    // The folder is created with mkdirs so later file entries find their parent
                    // directory when createNewFile runs.
                    target.mkdirs();
                    subPath = name;
                }

                cnt ++ ;
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    fos = null;
                } catch (Exception SQLE) {
                }
                
                try {
                    if (array != null) {
                        array = null;
                    }
                } catch (Exception SQLE) {
                }
                
                try {
                    if (target != null) {
                        target = null;
                    }
                } catch (Exception SQLE) {
                }
            }

            // path and fileName come from the last entry only, and both are still null when the
            // archive held nothing but the folder entry.
            if (XMatrix.WEB_DOUBLEARCH == 4) {

                cloger.debug("Source Path = " + path + ", Folder = " + subPath + ", Report = " + fileName);
                
                // A failed transfer is logged with the ERR02028 message and the method still
                // completes normally, unlike downloadCM, which throws.
                if (!m_Ftp.doSFtp(path, subPath, fileName)) {
                    cloger.error(m_Message.getMessage("ERR02028"));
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
            } catch (Exception SQLE) {
            }

            try {
                if (is != null) {
                    is.close();
                }
                is = null;
            } catch (Exception SQLE) {
            }
            
            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }
        }

    }
    
    /**
     * Loads an MTX_AUTHORITY export file and inserts or updates each row keyed by
     * AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE and OBJECT_CODE, file columns 0 to 3.
     * Existing rows get AUTHORITY_NO and CREATE_DATE from the file and MODIFY_DATE of now; new
     * rows get the file's AUTHORITY_NO and now for both dates. Returns the sum of the update
     * counts the two statements report after their batches run.
     */
    protected int restoreAuthority(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreAuthority start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            // The insert and the update are prepared once and reused for every row through
            // addBatch; only the existence query is prepared per row.
            query = "INSERT INTO MTX_AUTHORITY "
                    + "(AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_AUTHORITY SET "
                    + "AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? "
                    + "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? "
                    + "AND SUBJECT_CODE=? AND OBJECT_CODE=? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            // The existence query is kept as text and prepared again for each row, because exist
            // closes the statement it is given.
            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_AUTHORITY "
                    + "WHERE\tAUTH_SUBJECT_CODE = ? "
                    + "AND\tAUTH_OBJECT_CODE = ? "
                    + "AND\tSUBJECT_CODE = ? "
                    + "AND\tOBJECT_CODE = ? ";

            file = new File(path);
            // The whole file is read into one array sized from its length; the int cast keeps this
            // to files below 2 GB.
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            // read may return fewer bytes than requested, so one more read is issued for the
            // remainder.
            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            // The bytes are decoded with the platform default charset, matching dataRepository's
            // encoding, and split into rows on <@r@>; the final row's terminator leaves no extra
            // element because split drops trailing empty strings.
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    // A sentinel column is appended before splitting because split drops trailing
                    // empty strings: A<@t@>B<@t@><@n@> becomes A<@t@>B<@t@> once <@n@> is removed
                    // and would split into just [A, B], while adding <@t@>| keeps the empty third
                    // column as [A, B, , |].
                    tmpStr = rows[i] + "<@t@>" + "|";
                    // Removing <@n@> turns exported NULLs into empty strings, which setString then
                    // binds as empty text.
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("AUTH_SUBJECT_CODE: " + cols[0] + ", AUTH_OBJECT_CODE: " +
                                    cols[1] + ", SUBJECT_CODE: " + cols[2] + ", OBJECT_CODE: " +
                                        cols[3]);

                    pstmts = connection.prepareStatement(query);
                    // When the existence check fails exist returns 0, so such a row is sent to the
                    // insert batch.
                    count = exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    // Rows are sorted into the two batches by checks made now, before any batch
                    // runs, so two rows with the same key in one file both count as new and both
                    // go to the insert batch.
                    if (count > 0) {
                        pstmtu.setInt(1, Util.getFilter(cols[4], 0));
                        // CREATE_DATE comes from file column 5 through Util.sqlTimestamp;
                        // MODIFY_DATE is the time this restore started.
                        pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[5]));
                        pstmtu.setTimestamp(3, times);

                        pstmtu.setString(4, cols[0]);
                        pstmtu.setString(5, cols[1]);
                        pstmtu.setString(6, cols[2]);
                        pstmtu.setString(7, cols[3]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);

                        pstmti.setInt(5, Util.getFilter(cols[4], 0));                        
                        // New rows take the restore time for both dates; the file's CREATE_DATE in
                        // column 5 is not used on this path.
                        pstmti.setTimestamp(6, times);
                        pstmti.setTimestamp(7, times);

                        pstmti.addBatch();
                    }
                }
            }

            // Inserts run before updates. Nothing here commits, so the connection's auto-commit
            // setting or the caller decides when the changes become permanent.
            pstmti.executeBatch();
            pstmtu.executeBatch();

            // The returned value is the sum of what getUpdateCount reports for each statement
            // after its batch; the per-row results returned by executeBatch are not read.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            // Cleanup for the paths where an exception left streams or statements open; each step
            // has its own try so a failing close does not skip the ones after it.
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }
    
    /**
     * Inserts or updates MTX_FOLDER rows keyed by FOLDER_CODE in column 0. File columns 1 to 6 are
     * name, depth, parent code, sequence, path and owner, with depth and sequence bound as int.
     * Updates take CREATE_DATE from column 7 and set MODIFY_DATE to now; inserts use now for both.
     */
    protected int restoreFolder(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreFolder start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            // One timestamp per call, so every folder restored in this run shares the same
            // MODIFY_DATE.
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_FOLDER "
                    + "(FOLDER_CODE,FOLDER_NAME,FOLDER_DEPTH,PARENT_FOLDER_CODE,FOLDER_SEQ,"
                    + "FOLDER_PATH,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_FOLDER SET "
                    + "FOLDER_NAME=?,FOLDER_DEPTH=?,PARENT_FOLDER_CODE=?,FOLDER_SEQ=?,FOLDER_PATH=?,"
                    + "OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
                    + "WHERE FOLDER_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_FOLDER "
                    + "WHERE\tFOLDER_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("FOLDER_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    // A folder is identified by FOLDER_CODE alone, so exist is used in its one-key
                    // form.
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        // Every column except the key is overwritten, so the parent, path and
                        // owner on the target become the exported values.
                        pstmtu.setString(1, cols[1]);
                        pstmtu.setInt(2, Util.getFilter(cols[2], 0));
                        pstmtu.setString(3, cols[3]);
                        pstmtu.setInt(4, Util.getFilter(cols[4], 0));
                        pstmtu.setString(5, cols[5]);
                        pstmtu.setString(6, cols[6]);
                        // The original creation time survives only on this update path; new
                        // folders get the restore time instead.
                        pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
                        pstmtu.setTimestamp(8, times);

                        pstmtu.setString(9, cols[0]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setInt(3, Util.getFilter(cols[2], 0));
                        pstmti.setString(4, cols[3]);
                        pstmti.setInt(5, Util.getFilter(cols[4], 0));
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setTimestamp(8, times);
                        pstmti.setTimestamp(9, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_PROPERTY sheet rows keyed by REPORT_CODE and SHEET_CODE, columns 0
     * and 1. SQL_TEXT and XML_TEXT are bound as plain strings from columns 6 and 7, without the
     * marker unescaping restoreServerSql applies. Updates take CREATE_DATE from column 17 and
     * inserts use the restore time for both dates.
     */
    protected int restoreProperty(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreProperty start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_PROPERTY "
                    + "(REPORT_CODE, SHEET_CODE, DBMS_CODE, CONNECTION_CODE, REPORT_ISACTIVE, SHEET_NAME, SQL_TEXT, XML_TEXT "
                    + "   , SP_FLAG, SP_NAME, REPORT_PATH, REPORT_SIZE, ATTRIBUTE1, SQL_START_TIME, SQL_END_TIME, EXEC_TIME, CREATE_DATE, MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_PROPERTY SET "
                    + "DBMS_CODE=?, CONNECTION_CODE=?, REPORT_ISACTIVE=?, SHEET_NAME=?, SQL_TEXT=?, XML_TEXT=? "
                    + "  , SP_FLAG=?, SP_NAME=?, REPORT_PATH=?, REPORT_SIZE=?, ATTRIBUTE1=?, SQL_START_TIME=?, SQL_END_TIME=? "
                    + "  , EXEC_TIME=?, CREATE_DATE=?, MODIFY_DATE=? "
                    + " WHERE  REPORT_CODE=? "
                    + "  AND  SHEET_CODE=? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_PROPERTY "
                    + "WHERE\tREPORT_CODE = ? "
                    + "AND\tSHEET_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("MTX_PROPERTY: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    // Two-key form of exist, binding report code and sheet code.
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        pstmtu.setString(3, cols[4]);
                        pstmtu.setString(4, cols[5]);
                        pstmtu.setString(5, cols[6]);
                        pstmtu.setString(6, cols[7]);
                        pstmtu.setString(7, cols[8]);
                        pstmtu.setString(8, cols[9]);
                        pstmtu.setString(9, cols[10]);
                        // REPORT_SIZE is read from column 11 and ATTRIBUTE1 from column 13 on both
                        // paths; column 12 of the file is not bound.
                        pstmtu.setInt(10, Util.getFilter(cols[11], 0));
                        pstmtu.setString(11, cols[13]);
                        // Columns 14 and 15 are the SQL start and end times, converted with
                        // Util.sqlTimestamp, and column 16 the execution time bound as int.
                        pstmtu.setTimestamp(12, Util.sqlTimestamp(cols[14]));
                        pstmtu.setTimestamp(13, Util.sqlTimestamp(cols[15]));
                        pstmtu.setInt(14, Util.getFilter(cols[16], 0));
                        pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[17]));
                        pstmtu.setTimestamp(16, times);

                        pstmtu.setString(17, cols[0]);
                        pstmtu.setString(18, cols[1]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setString(10, cols[9]);
                        pstmti.setString(11, cols[10]);
                        pstmti.setInt(12, Util.getFilter(cols[11], 0));
                        pstmti.setString(13, cols[13]);
                        pstmti.setTimestamp(14, Util.sqlTimestamp(cols[14]));
                        pstmti.setTimestamp(15, Util.sqlTimestamp(cols[15]));
                        pstmti.setInt(16, Util.getFilter(cols[16], 0));
                        pstmti.setTimestamp(17, times);
                        pstmti.setTimestamp(18, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_REPORT rows keyed by REPORT_CODE in column 0, binding columns 1 to 14
     * in table order with sequence, size, access count and expected time as int and access date as
     * a timestamp. Updates take CREATE_DATE from column 15; inserts stamp both dates with the
     * restore time.
     */
    protected int restoreReport(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreReport start! ");

        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_REPORT "
                    + "(REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC"
                    + " ,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_REPORT SET "
                    + "REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=?"
                    + " ,ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,"
                    + "OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
                    + "WHERE REPORT_CODE=? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_REPORT "
                    + "WHERE\tREPORT_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    // The code is logged before the check so a row that breaks the restore can be
                    // found in the debug log.
                    cloger.debug("REPORT_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[1]);
                        pstmtu.setString(2, cols[2]);
                        // The update sets every column but REPORT_CODE, so FOLDER_CODE and
                        // REPORT_PATH follow the export and a report can move to another folder.
                        pstmtu.setInt(3, Util.getFilter(cols[3], 0));
                        pstmtu.setString(4, cols[4]);
                        pstmtu.setInt(5, Util.getFilter(cols[5], 0));
                        pstmtu.setString(6, cols[6]);
                        pstmtu.setString(7, cols[7]);
                        pstmtu.setInt(8, Util.getFilter(cols[8], 0));
                        pstmtu.setTimestamp(9, Util.sqlTimestamp(cols[9]));
                        pstmtu.setInt(10, Util.getFilter(cols[10], 0));
                        pstmtu.setString(11, cols[11]);
                        pstmtu.setString(12, cols[12]);
                        pstmtu.setString(13, cols[13]);
                        pstmtu.setString(14, cols[14]);
                        // Column 15 is the exported creation time; MODIFY_DATE is always the
                        // restore time.
                        pstmtu.setTimestamp(15, Util.sqlTimestamp(cols[15]));
                        pstmtu.setTimestamp(16, times);

                        pstmtu.setString(17, cols[0]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setInt(4, Util.getFilter(cols[3], 0));
                        pstmti.setString(5, cols[4]);
                        pstmti.setInt(6, Util.getFilter(cols[5], 0));
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setInt(9, Util.getFilter(cols[8], 0));
                        pstmti.setTimestamp(10, Util.sqlTimestamp(cols[9]));
                        pstmti.setInt(11, Util.getFilter(cols[10], 0));
                        pstmti.setString(12, cols[11]);
                        pstmti.setString(13, cols[12]);
                        pstmti.setString(14, cols[13]);
                        pstmti.setString(15, cols[14]);
                        pstmti.setTimestamp(16, times);
                        pstmti.setTimestamp(17, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }	

    /**
     * Inserts MTX_SERVER rows whose SERVER_CODE in column 0 is not present yet; existing servers
     * are left as they are, so no update statement is prepared. Returns the update count the
     * insert statement reports after its batch.
     */
    protected int restoreServer(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreServer start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_SERVER "
                    + "(SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_SERVER "
                    + "WHERE\tSERVER_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("SERVER_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    // Only a count of exactly 0 inserts; any positive count skips the row.
                    if (count == 0) {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setTimestamp(5, times);
                        pstmti.setTimestamp(6, times);

                        pstmti.addBatch();
                    }
                }
            }

            // With no new servers the batch is empty and executes nothing.
            pstmti.executeBatch();

            count = pstmti.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts MTX_DBMS connection definitions whose DBMS_CODE is not present yet; existing
     * definitions are never overwritten. File columns 0 to 28 map in order onto the 29 listed
     * table columns before the two dates, with product, driver and provider numbers, port and the
     * min and max values bound as int. All values, DBMS_PWD included, are copied as the file holds
     * them.
     */
    protected int restoreDbms(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreDbms start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_DBMS "
                    + "(DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, "
                    + "DBMS_SID, DBMS_UID "
                    + ", DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_FAILOVER "
                    + ", DBMS_PER, DBMS_NAME, CLASS_NAME, CHARSET_FLAG, CHARSET, CLIENT_CHARSET, DBMS_LANG_FALG, DBMS_LANG_TEXT "
                    + " , DBMS_TERR_TEXT, DBMS_DESC, ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, CREATE_DATE, MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_DBMS "
                    + "WHERE\tDBMS_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("DBMS_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    // Existing connection definitions are left as they are, so settings on the
                    // target side win over the file.
                    if (count == 0) {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setInt(4, Util.getFilter(cols[3], 0));
                        pstmti.setInt(5, Util.getFilter(cols[4], 0));
                        pstmti.setInt(6, Util.getFilter(cols[5], 0));
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setString(10, cols[9]);
                        pstmti.setInt(11, Util.getFilter(cols[10], 0));
                        pstmti.setString(12, cols[11]);
                        pstmti.setInt(13, Util.getFilter(cols[12], 0));
                        pstmti.setInt(14, Util.getFilter(cols[13], 0));
                        pstmti.setString(15, cols[14]);
                        pstmti.setString(16, cols[15]);
                        pstmti.setString(17, cols[16]);
                        pstmti.setString(18, cols[17]);
                        pstmti.setString(19, cols[18]);
                        pstmti.setString(20, cols[19]);
                        pstmti.setString(21, cols[20]);
                        pstmti.setString(22, cols[21]);
                        pstmti.setString(23, cols[22]);
                        pstmti.setString(24, cols[23]);
                        pstmti.setString(25, cols[24]);
                        pstmti.setString(26, cols[25]);
                        pstmti.setString(27, cols[26]);
                        pstmti.setString(28, cols[27]);
                        pstmti.setString(29, cols[28]);
                        pstmti.setTimestamp(30, times);
                        pstmti.setTimestamp(31, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();

            count = pstmti.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_META_D_FIELD rows keyed by REPORT_CODE, TABLE_CODE and FIELD_CODE,
     * columns 0 to 2, so exist is used in its three-key form. Columns 3 to 19 follow the table
     * order, with field and key positions, length, scale and precision bound as int. The table has
     * no date columns, so no timestamp is taken.
     */
    protected int restoreMetaDField(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreMetaDField start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            // The insert lists the key columns first, matching the file layout, so insert
            // parameter n takes file column n-1.
            query = "INSERT INTO MTX_META_D_FIELD "
                    + "(REPORT_CODE, TABLE_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, FIELD_COMMENTS, PHYSICAL_CODE, META_TYPE"
                    + " , FIELD_POSITION, KEY_POSITION, DATA_TYPE, DATATYPE_DESCRIPTION, FIELD_LENGTH, FIELD_SCALE, FIELD_PRECISION, NULLABLE"
                    + " , CHECKED, ORDER_BY, FORMULA, GROUP_FUNCTION) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_FIELD SET "
                    + "PARENT_FIELD_CODE=?, FIELD_NAME=?, FIELD_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=? "
                    + " , FIELD_POSITION=?, KEY_POSITION=?, DATA_TYPE=?, DATATYPE_DESCRIPTION=?, FIELD_LENGTH=?, FIELD_SCALE=?, FIELD_PRECISION=?, NULLABLE=? "
                    + " , CHECKED=?, ORDER_BY=?, FORMULA=?, GROUP_FUNCTION=? "
                    + "WHERE REPORT_CODE=? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_META_D_FIELD "
                    + "WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Three-key check: report code, table code and field code.
                    count = exist(3, cols[0], cols[1], cols[2], null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[3]);
                        pstmtu.setString(2, cols[4]);
                        pstmtu.setString(3, cols[5]);
                        pstmtu.setString(4, cols[6]);
                        pstmtu.setString(5, cols[7]);
                        // In the update the key moves to the end, so parameters 1 to 17 take
                        // columns 3 to 19 and parameters 18 to 20 the key.
                        pstmtu.setInt(6, Util.getFilter(cols[8], 0));
                        pstmtu.setInt(7, Util.getFilter(cols[9], 0));
                        pstmtu.setString(8, cols[10]);
                        pstmtu.setString(9, cols[11]);
                        pstmtu.setInt(10, Util.getFilter(cols[12], 0));
                        pstmtu.setInt(11, Util.getFilter(cols[13], 0));
                        pstmtu.setInt(12, Util.getFilter(cols[14], 0));
                        pstmtu.setString(13, cols[15]);
                        pstmtu.setString(14, cols[16]);
                        pstmtu.setString(15, cols[17]);
                        pstmtu.setString(16, cols[18]);
                        pstmtu.setString(17, cols[19]);

                        pstmtu.setString(18, cols[0]);
                        pstmtu.setString(19, cols[1]);
                        pstmtu.setString(20, cols[2]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setInt(9, Util.getFilter(cols[8], 0));
                        pstmti.setInt(10, Util.getFilter(cols[9], 0));
                        pstmti.setString(11, cols[10]);
                        pstmti.setString(12, cols[11]);
                        pstmti.setInt(13, Util.getFilter(cols[12], 0));
                        pstmti.setInt(14, Util.getFilter(cols[13], 0));
                        pstmti.setInt(15, Util.getFilter(cols[14], 0));
                        pstmti.setString(16, cols[15]);
                        pstmti.setString(17, cols[16]);
                        pstmti.setString(18, cols[17]);
                        pstmti.setString(19, cols[18]);
                        pstmti.setString(20, cols[19]);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_META_D_LINK rows keyed by REPORT_CODE and LINK_CODE. All thirteen
     * columns are bound as strings in file order: columns 2 to 12 are the updated values and
     * columns 0 and 1 the key.
     */
    protected int restoreMetaDLink(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            query = "INSERT INTO MTX_META_D_LINK "
                    + "(REPORT_CODE, LINK_CODE, PARENT_LINK_CODE, LINK_NAME, LINK_COMMENTS, PHYSICAL_CODE, META_TYPE, FROM_TABLE_CODE"
                    + " , FROM_FIELD_CODE, TO_TABLE_CODE, TO_FIELD_CODE, OPERATOR_TYPE, JOIN_TYPE) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_LINK SET "
                    + "PARENT_LINK_CODE=?, LINK_NAME=?, LINK_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, FROM_TABLE_CODE=? "
                    + "  , FROM_FIELD_CODE=?, TO_TABLE_CODE=?, TO_FIELD_CODE=?, OPERATOR_TYPE=?, JOIN_TYPE=? "
                    + "WHERE REPORT_CODE=? AND LINK_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_META_D_LINK "
                    + "WHERE\tREPORT_CODE = ? AND LINK_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Two-key form: report code and link code.
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        pstmtu.setString(3, cols[4]);
                        pstmtu.setString(4, cols[5]);
                        pstmtu.setString(5, cols[6]);
                        pstmtu.setString(6, cols[7]);
                        pstmtu.setString(7, cols[8]);
                        pstmtu.setString(8, cols[9]);
                        pstmtu.setString(9, cols[10]);
                        pstmtu.setString(10, cols[11]);
                        pstmtu.setString(11, cols[12]);
                        // The key goes last, after the eleven updated values, to match the WHERE
                        // clause.
                        pstmtu.setString(12, cols[0]);
                        pstmtu.setString(13, cols[1]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setString(10, cols[9]);
                        pstmti.setString(11, cols[10]);
                        pstmti.setString(12, cols[11]);
                        pstmti.setString(13, cols[12]);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }		

    /**
     * Inserts or updates MTX_META_D_TABLE rows keyed by REPORT_CODE and TABLE_CODE, columns 0 and
     * 1, including layout values such as positions and collapse flags. Like the other metadata
     * tables it stamps no dates.
     */
    protected int restoreMetaDTable(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            // The insert column list follows the file layout, so insert parameter n takes file
            // column n-1.
            query = "INSERT INTO MTX_META_D_TABLE "
                    + "(REPORT_CODE, TABLE_CODE, PARENT_TABLE_CODE, TABLE_NAME, TABLE_COMMENTS, PHYSICAL_CODE, META_TYPE, OWNER_NAME "
                    + " , CRITERIA, POS_LEFT, POS_TOP, POS_WIDTH, POS_HEIGHT, COLLAPSED, KEYFOLDER_COLLAPSED, NORMALFOLDER_COLLAPSED"
                    + ", ALIAS_CUSTOM, DISPLAY_ORDER) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_TABLE SET "
                    + "PARENT_TABLE_CODE=?, TABLE_NAME=?, TABLE_COMMENTS=?, PHYSICAL_CODE=?, META_TYPE=?, OWNER_NAME=? "
                    + " , CRITERIA=?, POS_LEFT=?, POS_TOP=?, POS_WIDTH=?, POS_HEIGHT=?, COLLAPSED=?, KEYFOLDER_COLLAPSED=?, NORMALFOLDER_COLLAPSED=?"
                    + ", ALIAS_CUSTOM=?, DISPLAY_ORDER=? "
                    + "WHERE REPORT_CODE=? AND TABLE_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_META_D_TABLE "
                    + "WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Two-key form: report code and table code.
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        pstmtu.setString(3, cols[4]);
                        pstmtu.setString(4, cols[5]);
                        pstmtu.setString(5, cols[6]);
                        pstmtu.setString(6, cols[7]);
                        pstmtu.setString(7, cols[8]);
                        pstmtu.setString(8, cols[9]);
                        pstmtu.setString(9, cols[10]);
                        pstmtu.setInt(10, Util.getFilter(cols[11], 0));
                        pstmtu.setInt(11, Util.getFilter(cols[12], 0));
                        pstmtu.setInt(12, Util.getFilter(cols[13], 0));
                        pstmtu.setInt(13, Util.getFilter(cols[14], 0));
                        pstmtu.setString(14, cols[15]);
                        pstmtu.setString(15, cols[16]);
                        pstmtu.setString(16, cols[17]);

                        pstmtu.setString(17, cols[0]);
                        pstmtu.setString(18, cols[1]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setInt(10, Util.getFilter(cols[9], 0));
                        pstmti.setInt(11, Util.getFilter(cols[10], 0));
                        pstmti.setInt(12, Util.getFilter(cols[11], 0));
                        pstmti.setInt(13, Util.getFilter(cols[12], 0));
                        pstmti.setString(14, cols[13]);
                        pstmti.setString(15, cols[14]);
                        pstmti.setString(16, cols[15]);
                        pstmti.setString(17, cols[16]);
                        pstmti.setString(18, cols[17]);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_META_R_FIELD rows keyed by REPORT_CODE and FIELD_CODE, columns 0 and
     * 1. GROUP_ORDER in column 11 and FIELD_SEQ in column 15 are bound as int and the rest as
     * strings in file order.
     */
    protected int restoreMetaRField(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            query = "INSERT INTO MTX_META_R_FIELD "
                    + "(REPORT_CODE, FIELD_CODE, PARENT_FIELD_CODE, FIELD_NAME, DATA_TYPE, FORMULA, ROLLUP_TYPE, FIELD_TYPE "
                    + " , CATEGORY, FIELD_COMMENTS, SUMMARY_TYPE, GROUP_ORDER, AFTER_ROLLUP_TYPE, PERIOD_ROLLUP_TYPE, PERIOD_CONVERT_TYPE, FIELD_SEQ) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_R_FIELD SET "
                    + "PARENT_FIELD_CODE=?, FIELD_NAME=?, DATA_TYPE=?, FORMULA=?, ROLLUP_TYPE=?, FIELD_TYPE=? "
                    + " , CATEGORY=?, FIELD_COMMENTS=?, SUMMARY_TYPE=?, GROUP_ORDER=?, AFTER_ROLLUP_TYPE=?, PERIOD_ROLLUP_TYPE=?, PERIOD_CONVERT_TYPE=?, FIELD_SEQ=? "
                    + "WHERE REPORT_CODE=? AND FIELD_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_META_R_FIELD "
                    + "WHERE\tREPORT_CODE = ? AND FIELD_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Two-key form: report code and field code.
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        pstmtu.setString(3, cols[4]);
                        pstmtu.setString(4, cols[5]);
                        pstmtu.setString(5, cols[6]);
                        pstmtu.setString(6, cols[7]);
                        pstmtu.setString(7, cols[8]);
                        pstmtu.setString(8, cols[9]);
                        pstmtu.setString(9, cols[10]);
                        // GROUP_ORDER and, further down, FIELD_SEQ are the only numeric bindings
                        // in this table.
                        pstmtu.setInt(10, Util.getFilter(cols[11], 0));
                        pstmtu.setString(11, cols[12]);
                        pstmtu.setString(12, cols[13]);
                        pstmtu.setString(13, cols[14]);
                        pstmtu.setInt(14, Util.getFilter(cols[15], 0));

                        pstmtu.setString(15, cols[0]);
                        pstmtu.setString(16, cols[1]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setString(10, cols[9]);
                        pstmti.setString(11, cols[10]);
                        pstmti.setInt(12, Util.getFilter(cols[11], 0));
                        pstmti.setString(13, cols[12]);
                        pstmti.setString(14, cols[13]);
                        pstmti.setString(15, cols[14]);
                        pstmti.setInt(16, Util.getFilter(cols[15], 0));

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }

    /**
     * Inserts or updates MTX_META_REPORT header rows keyed by REPORT_CODE. The file supplies name,
     * DBMS code and comments in columns 1 to 3 and CREATE_DATE in column 4, which only the update
     * uses; inserts stamp both dates with the restore time.
     */
    protected int restoreMetaReport(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;  

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_META_REPORT "
                    + "(REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_REPORT SET "
                    + "REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? "
                    + "WHERE REPORT_CODE=? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_META_REPORT "
                    + "WHERE\tREPORT_CODE = ? ";

            file = new File(path);
            len = (int) file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("REPORT_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    // One-key form of exist on REPORT_CODE.
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null) {
                        pstmts.close();
                    }

                    if (count > 0) {                        
                        pstmtu.setString(1, cols[1]);
                        pstmtu.setString(2, cols[2]);
                        pstmtu.setString(3, cols[3]);
                        // Column 4 holds the exported creation time and is carried over only when
                        // the row already exists.
                        pstmtu.setTimestamp(4, Util.sqlTimestamp(cols[4]));
                        pstmtu.setTimestamp(5, times);
                        pstmtu.setString(6, cols[0]);
                        
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setTimestamp(5, times);
                        pstmti.setTimestamp(6, times);
                        
                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) {
                pstmti.close();
            }
            if (pstmtu != null) {
                pstmtu.close();
            }

            return count;

        } catch (Exception error) {
            cloger.error(error);
            throw error;
        } finally {
            try {
                if (arr != null) {
                    arr = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (rows != null) {
                    rows = null;
                }
            } catch (Exception SQLE) {
            }
            try {
                if (cols != null) {
                    cols = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception SQLE) {
            }

            try {
                if (fis != null) {
                    fis.close();
                }
                fis = null;
            } catch (Exception SQLE) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
                baos = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmts != null) {
                    pstmts.close();
                }
                pstmts = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmti != null) {
                    pstmti.close();
                }
                pstmti = null;
            } catch (Exception SQLE) {
            }
            try {
                if (pstmtu != null) {
                    pstmtu.close();
                }
                pstmtu = null;
            } catch (Exception SQLE) {
            }
        }
    }
    
    /**
     * Inserts or updates MTX_CATEGORY rows keyed by CATS_CODE in column 0. Name, depth, parent
     * code, sequence and owner follow in columns 1 to 5, with depth and sequence bound as int;
     * updates take CREATE_DATE from column 6, inserts use the restore time for both dates.
     */
    protected int restoreCategory(String path, Connection connection) throws Exception{
        cloger.debug("CMLoadDAO.restoreCategory start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_CATEGORY "
                    + "(CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_CATEGORY SET "
                    + "CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
                    + "WHERE CATS_CODE = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_CATS "
                    + "WHERE\tCATS_CODE = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("CATS_CODE: " + cols[0]);

                    pstmts = connection.prepareStatement(query);
                    // The existence check binds CATS_CODE alone.
                    count = exist(1, cols[0], null, null, null, pstmts);

                    if (pstmts != null)
                        pstmts.close();							

                    if (count > 0) {
                        pstmtu.setString(1, cols[1]);
                        pstmtu.setInt(2, Util.getFilter(cols[2], 0));
                        pstmtu.setString(3, cols[3]);
                        pstmtu.setInt(4, Util.getFilter(cols[4], 0));
                        pstmtu.setString(5, cols[5]);
                        // Column 6 is the exported creation time, kept only on the update path.
                        pstmtu.setTimestamp(6, Util.sqlTimestamp(cols[6]));
                        pstmtu.setTimestamp(7, times);

                        pstmtu.setString(8, cols[0]);

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setInt(3, Util.getFilter(cols[2], 0));
                        pstmti.setString(4, cols[3]);
                        pstmti.setInt(5, Util.getFilter(cols[4], 0));
                        pstmti.setString(6, cols[5]);
                        pstmti.setTimestamp(7, times);
                        pstmti.setTimestamp(8, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) pstmti.close();
            if (pstmtu != null) pstmtu.close();

            return count;

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }

    /**
     * Restores category-to-report links in MTX_CATS_REPORT: column 0 is the category code, 1 the
     * report code and 2 the sequence. Existing links get REPORT_SEQ from column 2 and CREATE_DATE
     * from column 3; new links use the restore time for both dates.
     */
    protected int restoreCatsReport(String path, Connection connection) throws Exception{
        cloger.debug("CMLoadDAO.restoreCategory start! ");
        
        PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;	
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_CATS_REPORT "
                    + "(CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
                    + "VALUES (?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_CATS_REPORT SET "
                    + "REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
                    + "WHERE CATS_CODE = ? AND REPORT_SEQ = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_CATS_REPORT "
                    + "WHERE\tCATS_CODE = ? "
                    + " AND REPORT_SEQ = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");
                    cloger.debug("CATS_CODE: " + cols[0] + ", REPORT_CODE : " + cols[1]);

                    pstmts = connection.prepareStatement(query);
                    // The check binds the category code and the second file column as strings into
                    // the two placeholders of the count query.
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null)
                        pstmts.close();							

                    if (count > 0) {
                        // The sequence from column 2 is bound as int, and column 3 is converted
                        // with Util.sqlTimestamp.
                        pstmtu.setInt(1, Util.getFilter(cols[2], 0));
                        pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));
                        pstmtu.setTimestamp(3, times);

                        pstmtu.setString(4, cols[0]);
                        pstmtu.setInt(5, Util.getFilter(cols[1], 0));

                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setInt(3, Util.getFilter(cols[2], 0));
                        pstmti.setTimestamp(4, times);
                        pstmti.setTimestamp(5, times);

                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) pstmti.close();
            if (pstmtu != null) pstmtu.close();

            return count;

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }
    
    /**
     * Inserts or updates MTX_SQL statements keyed by REPORT_CODE and SQL_ID. Unlike the other
     * restore methods it runs each row's batch immediately, because SQL_TEXT and XML_TEXT are
     * bound as character streams from StringReaders closed at the end of the row. The two
     * long-text columns are unescaped first and, when DBMS_CLOBCUT is set, cut with
     * Util.getCutString to 32000 before binding. Updates leave CREATE_DATE as it is and set
     * MODIFY_DATE to now.
     */
    protected void restoreServerSql(String path, Connection connection) throws Exception{
        cloger.debug("CMExecuteDAO.restoreServerSql start! ");
        
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;

        StringReader sr1 = null;
        StringReader sr2 = null;
        
        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            // SQL_TEXT and XML_TEXT are parameters 5 and 6 of the insert and 3 and 4 of the
            // update; both are bound as streams below.
            query = "INSERT INTO MTX_SQL "
                    + "(REPORT_CODE, SQL_ID, SQL_NAME, DBMS_CODE, SQL_TEXT, XML_TEXT, MODULE_TYPE, ISENCRYPT, EXECUTE_TYPE, SQL_DESC "
                    + "      , ATTRIBUTE1, ATTRIBUTE2, OWNER_CODE, MODIFY_CODE, CREATE_DATE, MODIFY_DATE ) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_SQL SET "
                    + "SQL_NAME = ?, DBMS_CODE = ?, SQL_TEXT = ?, XML_TEXT = ?, MODULE_TYPE = ?, ISENCRYPT = ?, EXECUTE_TYPE = ? "
                    + "   , SQL_DESC = ?, ATTRIBUTE1 = ?, ATTRIBUTE2 = ?, OWNER_CODE = ?, MODIFY_CODE = ?, MODIFY_DATE=? "
                    + "WHERE REPORT_CODE = ? AND SQL_ID = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_SQL "
                    + "WHERE\tREPORT_CODE = ? AND SQL_ID = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null)
                        pstmts.close();							

                    // undo the marker escaping applied when the text was backed up
                    cols[4] = cols[4].replace("@#@", "@");
                    // For example, stored text a<@#@r@#@>b reads a<@r@>b again after this step.
                    cols[5] = cols[5].replace("@#@", "@");

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        
                        // The length given to setCharacterStream is taken after the optional cut,
                        // so it matches what the reader holds.
                        if(XMatrix.DBMS_CLOBCUT) cols[4] = Util.getCutString(cols[4], 32000) ;
                        sr1 = new StringReader(cols[4]);
                        pstmtu.setCharacterStream(3, sr1, cols[4].length());
                        
                        if(XMatrix.DBMS_CLOBCUT) cols[5] = Util.getCutString(cols[5], 32000) ;
                        sr2 = new StringReader(cols[5]);
                        pstmtu.setCharacterStream(4, sr2, cols[5].length());
                        
                        pstmtu.setString(5, cols[6]);
                        pstmtu.setString(6, cols[7]);
                        pstmtu.setString(7, cols[8]);
                        pstmtu.setString(8, cols[9]);
                        pstmtu.setString(9, cols[10]);
                        pstmtu.setString(10, cols[11]);
                        pstmtu.setString(11, cols[12]);
                        pstmtu.setString(12, cols[13]);
                        pstmtu.setTimestamp(13, times);

                        pstmtu.setString(14, cols[0]);
                        pstmtu.setString(15, cols[1]);

                        pstmtu.addBatch();
                        // Executing at once lets the readers be closed at the end of this row; a
                        // batch run after the loop would read from readers already closed.
                        pstmtu.executeBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        
                        if(XMatrix.DBMS_CLOBCUT) cols[4] = Util.getCutString(cols[4], 32000) ;
                        sr1 = new StringReader(cols[4]);
                        pstmti.setCharacterStream(5, sr1, cols[4].length());
                        
                        if(XMatrix.DBMS_CLOBCUT) cols[5] = Util.getCutString(cols[5], 32000) ;
                        sr2 = new StringReader(cols[5]);
                        pstmti.setCharacterStream(6, sr2,cols[5].length());
                        
                        pstmti.setString(7, cols[6]);
                        pstmti.setString(8, cols[7]);
                        pstmti.setString(9, cols[8]);
                        pstmti.setString(10, cols[9]);
                        pstmti.setString(11, cols[10]);
                        pstmti.setString(12, cols[11]);
                        pstmti.setString(13, cols[12]);
                        pstmti.setString(14, cols[13]);
                        pstmti.setTimestamp(15, times);
                        pstmti.setTimestamp(16, times);

                        pstmti.addBatch();
                        pstmti.executeBatch();
                    }

                    // The readers are closed after each row, and again in finally in case an
                    // exception leaves the last pair open.
                    try{ if(sr1 != null) sr1.close(); }catch(Exception SQLE){}
                    try{ if(sr2 != null) sr2.close(); }catch(Exception SQLE){}
                    
                    count ++;
                }
            }

            cloger.debug("Execute count = " + count);

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(sr1 != null) sr1.close(); }catch(Exception SQLE){}
            try{ if(sr2 != null) sr2.close(); }catch(Exception SQLE){}
            
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }
    
    /**
     * Inserts or updates MTX_SQL_COLUMN rows keyed by REPORT_CODE, SQL_ID and COLUMN_NAME, columns
     * 0 to 2; DATA_TYPE and COLUMN_DESC from columns 3 and 4 are the values written. The method
     * returns nothing, and the combined update count is only logged.
     */
    protected void restoreServerSqlColumn(String path, Connection connection) throws Exception{
        cloger.debug("CMUploadDAO.restoreServerSqlColumn start! ");
        
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;

        try{
            query = "INSERT INTO MTX_SQL_COLUMN "
                    + "(REPORT_CODE, SQL_ID, COLUMN_NAME, DATA_TYPE, COLUMN_DESC ) "
                    + "VALUES (?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_SQL_COLUMN SET "
                    + "DATA_TYPE = ?, COLUMN_DESC = ? "
                    + "WHERE REPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_SQL_COLUMN "
                    + "WHERE\tREPORT_CODE = ? AND SQL_ID = ? AND COLUMN_NAME = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Three-key form of exist: report code, SQL id and column name.
                    count = exist(3, cols[0], cols[1], cols[2], null, pstmts);

                    if (pstmts != null)
                        pstmts.close();

                    if (count > 0) {
                        pstmtu.setString(1, cols[3]);
                        pstmtu.setString(2, cols[4]);
                        pstmtu.setString(3, cols[0]);
                        pstmtu.setString(4, cols[1]);
                        pstmtu.setString(5, cols[2]);
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            // The count is used only for the debug line; callers get no result.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) pstmti.close();
            if (pstmtu != null) pstmtu.close();

            cloger.debug("Execute count = " + count);

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }
    
    /**
     * Inserts or updates MTX_SQL_PARAM rows keyed by REPORT_CODE, SQL_ID and PARAM_NAME, columns 0
     * to 2; data type, apply flag, default value and description come from columns 3 to 6, all
     * bound as strings.
     */
    protected void restoreServerSqlParam(String path, Connection connection) throws Exception{
        cloger.debug("CMUploadDAO.restoreServerSqlParam start! ");
        
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;

        try{
            query = "INSERT INTO MTX_SQL_PARAM "
                    + "(REPORT_CODE, SQL_ID, PARAM_NAME, DATA_TYPE, APPLY_FLAG, DEFAULT_VALUE, PARAM_DESC ) "
                    + "VALUES (?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_SQL_PARAM SET "
                    + "DATA_TYPE = ?, APPLY_FLAG = ?, DEFAULT_VALUE = ?, PARAM_DESC = ? "
                    + "WHERE REPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_SQL_PARAM "
                    + "WHERE\tREPORT_CODE = ? AND SQL_ID = ? AND PARAM_NAME = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    // Three-key form: report code, SQL id and parameter name.
                    count = exist(3, cols[0], cols[1], cols[2], null, pstmts);

                    if (pstmts != null)
                        pstmts.close();

                    // The four values are bound first and the three key columns after them,
                    // matching the UPDATE's placeholder order.
                    if (count > 0) {
                        pstmtu.setString(1, cols[3]);
                        pstmtu.setString(2, cols[4]);
                        pstmtu.setString(3, cols[5]);
                        pstmtu.setString(4, cols[6]);
                        pstmtu.setString(5, cols[0]);
                        pstmtu.setString(6, cols[1]);
                        pstmtu.setString(7, cols[2]);
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setString(5, cols[4]);
                        pstmti.setString(6, cols[5]);
                        pstmti.setString(7, cols[6]);
                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) pstmti.close();
            if (pstmtu != null) pstmtu.close();

            cloger.debug("Execute count = " + count);

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }
    
    /**
     * Inserts or updates MTX_SQL_REPORT links keyed by REPORT_CODE and SQL_ID; DATASOURCE_NAME and
     * OWNER_CODE come from columns 2 and 3, and CREATE_DATE is set to the restore time on both
     * insert and update.
     */
    protected void restoreServerSqlReport(String path, Connection connection) throws Exception{
        cloger.debug("CMUploadDAO.restoreServerSqlReport start! ");
        
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;

        String[] rows = null;
        String[] cols = null;

        String query = null;

        byte[] arr = null;
        File file = null;

        int len = 0;
        int rlen = 0;
        int count = 0;

        try{
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_SQL_REPORT "
                    + "(REPORT_CODE, SQL_ID, DATASOURCE_NAME, OWNER_CODE, CREATE_DATE ) "
                    + "VALUES (?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_SQL_REPORT SET "
                    + "DATASOURCE_NAME = ?, OWNER_CODE = ?, CREATE_DATE = ? "
                    + "WHERE REPORT_CODE = ? AND SQL_ID = ? ";

            pstmtu = connection.prepareStatement(query);		 
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) AS CNT "
                    + "FROM\tMTX_SQL_REPORT "
                    + "WHERE\tREPORT_CODE = ? AND SQL_ID = ? ";

            file = new File(path);
            len = (int)file.length();

            fis = new FileInputStream(file);
            arr = new byte[len];

            rlen = fis.read(arr, 0, len);

            if (rlen != len) {
                fis.read(arr, rlen, len - rlen);
            }

            baos = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows = baos.toString().split("<@r@>");

            String tmpStr = null;
            for (int i = 0; rows.length > i; i++) {

                if(!Util.isEmpty(rows[i])){
                    tmpStr = rows[i] + "<@t@>" + "|";
                    cols = tmpStr.replaceAll("<@n@>", "").split("<@t@>");

                    pstmts = connection.prepareStatement(query);
                    count = exist(2, cols[0], cols[1], null, null, pstmts);

                    if (pstmts != null)
                        pstmts.close();

                    if (count > 0) {
                        pstmtu.setString(1, cols[2]);
                        pstmtu.setString(2, cols[3]);
                        // No date from the file is used here; CREATE_DATE is replaced with the
                        // restore time even for existing links.
                        pstmtu.setTimestamp(3, times);
                        pstmtu.setString(4, cols[0]);
                        pstmtu.setString(5, cols[1]);
                        pstmtu.addBatch();
                    } else {
                        pstmti.setString(1, cols[0]);
                        pstmti.setString(2, cols[1]);
                        pstmti.setString(3, cols[2]);
                        pstmti.setString(4, cols[3]);
                        pstmti.setTimestamp(5, times);
                        pstmti.addBatch();
                    }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

            if (pstmti != null) pstmti.close();
            if (pstmtu != null) pstmtu.close();

            cloger.debug("Execute count = " + count);

        }catch(Exception error){
            cloger.error(error);
            throw error;
        }finally{
            try{ if(arr != null) arr = null; }catch(Exception SQLE){}
            try{ if(rows != null) rows = null; }catch(Exception SQLE){}
            try{ if(cols != null) cols = null; }catch(Exception SQLE){}

            try{ if(file != null) file = null; }catch(Exception SQLE){}								

            try{ if(fis != null){ fis.close(); } fis = null; }catch(Exception SQLE){}
            try{ if(baos != null){ baos.close(); } baos = null; }catch(Exception SQLE){}
            try{ if(pstmts != null){ pstmts.close(); } pstmts = null; }catch(Exception SQLE){}									
            try{ if(pstmti != null){ pstmti.close(); } pstmti = null; }catch(Exception SQLE){}									
            try{ if(pstmtu != null){ pstmtu.close(); } pstmtu = null; }catch(Exception SQLE){}
        }
    }

    /**
     * Maps an archive entry name to a File under rootdir and throws when the name's canonical path
     * would fall outside it. With rootdir /data/rpt, a/b.mrd resolves inside and is returned,
     * ../x.mrd resolves to /data/x.mrd and is rejected, and ../rpt2/c.mrd resolves to
     * /data/rpt2/c.mrd and is rejected too.
     */
    private File resolveEntry(String rootdir, String name) throws Exception {
        // The base is canonicalised through a . child so links and relative parts in rootdir are
        // resolved the same way as the target's before the two are compared.
        File base = new File(rootdir, ".").getCanonicalFile();
        File target = new File(rootdir, name);
        String canonical = target.getCanonicalPath();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

        // The separator is appended to the prefix so a sibling that only shares the start of the
        // name, such as /data/rpt2 against /data/rpt, does not pass; a name that resolves to the
        // root itself is allowed.
        if (!canonical.equals(basePath) && !canonical.startsWith(prefix)) {
            throw new Exception("Invalid archive entry: " + name);
        }

        return target;
    }

    /**
     * Binds the first no key values as strings into pstmt, runs it and returns the CNT column of
     * the first row. It closes pstmt before returning, so callers prepare the query again for
     * every call. Any exception is logged and 0 returned, which callers take as a missing row.
     */
    private int exist(int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt){
        cloger.debug("CMExecuteDAO.exist start! ");

        ResultSet result = null;
        int rows = 0;

        try{
            // no chooses how many of the four codes are bound, matching the number of placeholders
            // in the caller's query; a value outside 1 to 4 binds nothing.
            switch(no){
                case 1: pstmt.setString(1, code1); break;
                case 2: pstmt.setString(1, code1); pstmt.setString(2, code2); break;
                case 3: pstmt.setString(1, code1); pstmt.setString(2, code2); pstmt.setString(3, code3); break;
                case 4: pstmt.setString(1, code1); pstmt.setString(2, code2); pstmt.setString(3, code3); pstmt.setString(4, code4); break;
            }

            result = pstmt.executeQuery();

            if(result.next())
                rows = result.getInt("CNT");

            if(result != null) result.close();
            // Closing pstmt here is why every restore method prepares the existence query afresh
            // per row; the callers' own close afterwards acts on a statement already closed.
            if(pstmt != null) pstmt.close();

            return rows;

        }catch(Exception error){
            // Returning 0 on error sends the caller's row down the insert path.
            cloger.error(error);
            return 0;
        }finally{
            try{ if(result != null){ result.close(); } result = null; }catch(Exception SQLE){}
        }
    }    
    
    /**
     * Packs the newest stored file of each report in param, codes separated by |, into
     * filename.jar under PATH_REPORTPATH/cm/upload, each placed inside a tmp folder entry. The
     * finished jar is copied to the remote upload directory by FTP when WEB_DOUBLEARCH is 3 or
     * SFTP when it is 4, and then registered through CMUpload.setUploadList with usrinfo and ED
     * appended. Returns true or throws after setting the error fields.
     */
    protected boolean downloadCM(String param, String usrinfo, String filename, Connection connect) throws Exception{
        cloger.debug("CMExecuteDAO.downloadCM start! ");
        CMUpload upload = new CMUpload();
        
        ZipArchiveOutputStream output = null;

        PreparedStatement pstmt = null;
        ResultSet result = null;

        String[] args = null;
        String query = null;

        String rootPath = null;
        String filePath = null;
        String targetPath = null;

        String srcPath = null;
        String uploadPath = null;

        File file = null;
        File[] files = null;

        try{
            // Empty parts between separators are skipped in the loop, so a trailing | adds
            // nothing.
            args = param.split("\\|");
            rootPath = XMatrix.PATH_REPORTPATH + File.separator + "cm";

            uploadPath = rootPath + File.separator + "upload";
            cloger.createDirs(uploadPath);

            // Spaces become underscores before the extension is added, so month end becomes
            // month_end.jar.
            filename = filename.replace(' ', '_');
            filename += ".jar";

            targetPath = rootPath + File.separator + "upload" + File.separator + filename;
            file = new File(targetPath);
            output = new ZipArchiveOutputStream(file);
            // Entry names are written as UTF-8, so restoreReportData must be given UTF-8 as its
            // charset to read them back unchanged.
            output.setEncoding("utf-8");

            for(int i = 0; args.length > i; i++){

                if(!Util.isEmpty(args[i])){
                    // Only live rows count, and ORDER BY SEQ DESC makes the first row the highest
                    // sequence, so only that newest file is added for each report.
                    query = " SELECT FILE_NAME "
                            + "   FROM MTX_CM_LIST "
                            + "  WHERE  REPORT_CODE = ? "
                            + "    AND DEL_FLAG = 'N' "
                            + "  ORDER BY SEQ DESC ";

                    cloger.core("SQL = " + query);
                    cloger.core("PARAM = " + args[i]);
                    pstmt = connect.prepareStatement(query);
                    pstmt.setString(1, args[i]);
                    result = pstmt.executeQuery();

                    if (result.next())
                        srcPath = result.getString(1);

                    result.close();
                    pstmt.close();

                    filePath = rootPath + File.separator + srcPath;
                    // backupReportFile logs rather than throws, so a missing source file does not
                    // stop the download; the jar just lacks that entry.
                    backupReportFile(output, "tmp", filePath);
                }
            }

            try{ if(file != null) file = null; }catch(Exception SQLE){}
            // The archive is closed before any transfer so its central directory is written and
            // the jar is complete when it is sent.
            try {
                if (output != null) {
                    output.close();
                }
                output = null;
            } catch (Exception IE) {
            }

            // WEB_DOUBLEARCH 3 selects plain FTP and 4 selects SFTP; any other value keeps the jar
            // only on the local disk.
            if (XMatrix.WEB_DOUBLEARCH == 3) {

                cloger.debug("Target Path = " + targetPath);

                if (!m_SFtp.doFtp(targetPath, "upload", filename)) {
                    // With DEBUG below 3 the local jar is deleted after a failed transfer; at 3 or
                    // above it stays on disk.
                    if (XMatrix.DEBUG < 3) {
                        cloger.deleteFile(targetPath);
                    }

                    throw new Exception(m_Message.getMessage("ERR02028"));
                }
            } else if (XMatrix.WEB_DOUBLEARCH == 4) {

                cloger.debug("Target Path = " + targetPath);

                if (!m_SFtp.doSFtp(targetPath, "upload", filename)) {
                    if (XMatrix.DEBUG < 3) {
                        cloger.deleteFile(targetPath);
                    }

                    throw new Exception(m_Message.getMessage("ERR02028"));
                }
            }

            // Registration happens only after a successful transfer, or when WEB_DOUBLEARCH is
            // neither 3 nor 4.
            upload.setUploadList(filename, usrinfo + "|" + "ED");

            return true;
            
        }catch(Exception error){
            
            ErrorMessage = error.getMessage();
            ErrorCode = -1;
            
            cloger.error("CMExecuteDAO.downloadCM Error : " + ErrorMessage);
            throw error;
            
        }finally{

            try {
                if (file != null) {
                    file = null;
                }
            } catch (Exception IE) {
            }

            try {
                if (files != null) {
                    files = null;
                }
            } catch (Exception IE) {
            }

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception SQLE) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception SQLE) {
            }
            
        }
    }
    
    
    /**
     * Returns the REPORT_CODEs in folderCode joined by |, an empty string when there are none, or
     * null on any error. With inheritFlag 2 it first gathers descendant folders, one level per
     * query and at most 100 levels: for A with children B and C, and D under B, it builds 'B','C'
     * then 'D', stops at the empty third level, and searches 'A','B','C','D'.
     */
    protected String getReportCodes(Connection connect, String inheritFlag, String folderCode){
        
        PreparedStatement pstmt = null;
        ResultSet result = null;
              
        String query = null;
        String reportCodes = "";
        String folderCodes = "";
        
        try {
            
            cloger.debug("getReportCodes: ReportCode= " + folderCode);
            
            // Codes are written into the SQL as quoted literals through addQuote rather than
            // bound, so quotes inside a code are doubled to keep the IN list well formed.
            String tmpCode = addQuote(folderCode);
            folderCodes = tmpCode;
            
            int j = 0;
            
            // Any inheritFlag other than the string 2 searches the given folder alone.
            if("2".equals(inheritFlag)){ // include sub folders, up to 100 levels deep
                
                for (int i = 100; i > 0; i--) {
                    
                    // Each pass asks only for the children of the previous level, so tmpCode
                    // always holds one generation of folder codes.
                    query = "SELECT FOLDER_CODE FROM MTX_FOLDER WHERE PARENT_FOLDER_CODE IN (" 
                              + tmpCode + ") ";

                    pstmt = connect.prepareStatement(query);
                    cloger.core("SQL = " + query);
                    result = pstmt.executeQuery();

                    tmpCode = "";
                    j = 0;
                    while (result.next()) {

                        if (j == 0) {
                            tmpCode = addQuote(result.getString("FOLDER_CODE"));

                        } else {
                            tmpCode += "," + addQuote(result.getString("FOLDER_CODE"));
                        }

                        j++;
                    }

                    result.close();
                    pstmt.close();

                    // An empty level ends the walk; without this break the next query would read
                    // IN (), which is not valid SQL.
                    if (j == 0) break;

                    folderCodes += "," + tmpCode;
                }
            }
            
            // folderCodes holds the starting folder plus every descendant found, all quoted and
            // comma-separated.
            query = "SELECT REPORT_CODE FROM MTX_REPORT WHERE FOLDER_CODE IN ("+folderCodes+")  ";
            pstmt = connect.prepareStatement(query);
            cloger.core("SQL = " + query);
            cloger.core("Param = " + folderCode);
            result = pstmt.executeQuery();
            int cnt = 0;

            while (result.next()) {

                if (cnt == 0) {
                    reportCodes = result.getString(1);
                } else {
                    reportCodes += "|" + result.getString(1);
                }

                cnt++;
            }

            result.close();
            pstmt.close();
            
        } catch (Exception error) {
            
            ErrorMessage = error.getMessage();
            
            cloger.error("CMExecuteDAO.getReportCodes Error : " + ErrorMessage);
            return null;
            
        } finally {
            
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception SQLE) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception SQLE) {
            }
        }
        
        // On success this is the joined code list, or the empty string it started as when no
        // report matched.
        return reportCodes;
        
    }
    
    /**
     * Lists the sequence numbers of code's live MTX_CM_LIST rows beyond the newest
     * WEB_CONFIGMGTCNT, newest first and joined by |, the same form deleteReportHistory splits.
     * With WEB_CONFIGMGTCNT 3 and sequences 7, 6, 5, 4, 3 it returns 4|3; with that many rows or
     * fewer it returns an empty string. Errors return null.
     */
    protected String getTargetSeq(String code, Connection connect) throws Exception{

        cloger.debug("CMExecuteDAO.getTargetSeq start");
        String seqs = "";

        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
       
        int cnt = 0;

        try {

            // Descending order puts the newest sequences first, so the ones skipped below are the
            // newest.
            query = "SELECT SEQ   "
                    + "FROM MTX_CM_LIST WHERE REPORT_CODE = ? " 
                    + "  AND DEL_FLAG =  'N' "
                    + "ORDER BY SEQ DESC ";

            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, code);
            
            cloger.core("SQL = " + query);
            cloger.core("Param = " + code);
            result = pstmt.executeQuery();

            while (result.next()) {
                
                cnt++;
                
                // cnt is the 1-based rank of the row, so ranks up to WEB_CONFIGMGTCNT stay out of
                // the result and only older ones are listed.
                if(XMatrix.WEB_CONFIGMGTCNT < cnt ){
                    
                    if(!Util.isEmpty(seqs)) seqs += "|";
                    seqs += result.getInt(1);
                }              
            }

            result.close();
            pstmt.close();

        } catch (Exception error) {
            
            ErrorMessage = error.getMessage();
            
            cloger.error("CMExecuteDAO.getTargetSeq Error : " + ErrorMessage);
            // null on error is distinct from the empty string returned when nothing is beyond the
            // limit.
            return null;
        } finally {
            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception SQLE) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception SQLE) {
            }
        }

        return seqs;
    }
}
