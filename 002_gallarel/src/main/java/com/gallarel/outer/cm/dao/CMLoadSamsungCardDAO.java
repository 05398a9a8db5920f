/*
 * Loads configuration-management archives uploaded for one distribution group into the report
 * repository. At construction it reads settings from a resource bundle. Later calls inspect and
 * unpack zip or jar uploads into a source or temp area, extract report files into the target path,
 * and replay exported table dumps into MTX_ tables through insert-or-update batches on a
 * connection the caller supplies. The path fields m_SrcPath, m_TempPath, m_TargetPath,
 * m_ReportPath and m_DstrbGroupPath are fixed by Initialize and read by every later method, so the
 * constructor must finish first. A typical flow checks the upload with checkImageFileYN or
 * checkMultiFileYN, places it in the source tmp folder with extractSingleFile or extractMultiFile,
 * then calls the connection-based importReport; image archives go through restoreImg instead, and
 * deleteReport removes a report's rows and files. Most failures store a text in ErrorMessage, are
 * logged and are rethrown.
 */
package com.gallarel.outer.cm.dao;

import com.gallarel.admin.cm.CMHistory;
import com.gallarel.admin.cm.CMUtil;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.FtpMessage;
import com.gallarel.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

/**
 * One instance serves one distribution group: the constructor fixes every path from configuration,
 * and the methods then read uploads from those folders and write into the report tree and the
 * caller's database connection. Nothing here is synchronized, so concurrent calls on one instance
 * share ErrorMessage and the path fields, and the static logger, FTP helpers and resource bundle
 * are shared by all instances.
 */
public class CMLoadSamsungCardDAO {

    /**
     * Last failure text. Initialize resets it to an empty string on success, and most methods
     * overwrite it just before logging and rethrowing, so a caller that catches an exception can
     * read the matching text here. Nothing clears it after a later successful call.
     */
    protected String ErrorMessage=null;
    /**
     * Static logger shared by all instances; Initialize can change where it writes by setting
     * XMatrix.PATH_LOGERPATH and XMatrix.PATH_LOGERNAMEPATH, which also affects every other user
     * of those statics.
     */
    protected static CLoger cloger = new CLoger(); // CLoger Object
    protected Generator m_Generator = new Generator();

    /**
     * Trimmed constructor argument naming the distribution group: it becomes the last folder of
     * m_DstrbGroupPath, and restoreImg also matches it against FILE_NAME in MTX_CM_BACKUP.
     */
    protected String m_Object = null;
    /**
     * Load type read from cmload.sid; Initialize turns 0 into 300. Only 301 changes behaviour in
     * this class: extractMultiFile and extractSingleFile then drop an
     * underscore-plus-fourteen-digit suffix from the names they produce.
     */
    protected int m_SID = 0;
    /**
     * Client address passed to the constructor; importReport writes it into the history parameter
     * string and restoreImg into USER_IP of MTX_CM_BACKUP.
     */
    protected String m_IPADDR = null;

    /**
     * Upload root, defaulting to the report path plus cm/upload/src. extractMultiFile reads
     * archives directly under it, extractSingleFile copies into its tmp child, and the
     * connection-based importReport reads its input from that tmp child.
     */
    protected String m_SrcPath = null;
    /**
     * Base of the report tree: XMatrix.PATH_REPORTPATH when set, otherwise the target path.
     * History copies go into its cm folder, deleteReport joins REPORT_PATH values onto it, and
     * restoreImages extracts image archives into it.
     */
    protected String m_ReportPath = null;
    /**
     * Folder that report.jar contents are extracted into; it defaults to the report path when
     * cmload.targetpath is absent.
     */
    protected String m_TargetPath = null;
    /**
     * Work area, always m_SrcPath/tmp because no setting overrides it. importReport creates and
     * later deletes a per-file work folder under it, and restoreImg copies the image archive here.
     */
    protected String m_TempPath = null;
    protected String m_CmPath = null;

    /**
     * True selects restoreReportFile, which keeps the archive's folders under the target path;
     * false selects restoreReportFileWithoutFolder, which flattens the files into the target path.
     */
    protected boolean m_WithFolder = true;
    /**
     * When false, an MTX_AUTHORITY dump inside an import is skipped.
     */
    protected boolean m_Auth = false;
    /**
     * When false, MTX_SERVER and MTX_DBMS dumps inside an import are skipped.
     */
    protected boolean m_Dbms = false;
    /**
     * Enables the history side effects: the backup copy and optional FTP or SFTP transfer in
     * importReport, the MTX_CM_LIST check and CMHistory entry after an import, and the repository
     * restore plus the MTX_CM_BACKUP row in restoreImg.
     */
    protected boolean m_History = false;

    /**
     * Agent URL; when not configured it is XMatrix.PATH_DOWNLOADURL with every occurrence of
     * Download replaced by Agent.
     */
    protected String m_URL = null;
    /**
     * Character set setting, defaulting to UTF-8 when not configured.
     */
    protected String m_CharSet = null;
    /**
     * Optional log folder and mode; Initialize shows how each one rewrites the global XMatrix
     * logging settings.
     */
    protected String m_LogPath = null;
    protected String m_LogMode = null;

    /**
     * Upload folder for this group, m_SrcPath plus separator plus m_Object. checkImageFileYN,
     * checkMultiFileYN, extractSingleFile and restoreImg resolve their relative cmFilePath against
     * it.
     */
    protected String m_DstrbGroupPath = null;

    /**
     * Used by the connection-based importReport to turn an _ENC.sql dump into its plain .sql
     * counterpart before it is parsed.
     */
    protected Crypt m_Crypt = new Crypt();
    /**
     * Static helpers shared by all instances: m_SFtp performs the FTP or SFTP copies chosen by
     * XMatrix.WEB_DOUBLEARCH, and m_Message turns codes such as ERR02028 into message text.
     */
    static FtpMessage m_Ftp = new FtpMessage();
	static CMUtil m_SFtp = new CMUtil();
    static Message m_Message = new Message();

    protected String rtnMessage = "";

    /**
     * Static bundle reloaded by every constructor call and read only inside Initialize.
     */
    protected static ResourceBundle m_Cmload = null;

    /**
     * Trims the group name before anything else, because Initialize builds m_DstrbGroupPath from
     * m_Object. A null group name stays null, and string concatenation then makes the group path
     * end in the word null. Initialize never throws, so check ErrorMessage after construction.
     */
    public CMLoadSamsungCardDAO( String param, String ipAddr)
    {
        if(param != null) param=param.trim();
        m_Object = param;
        this.m_IPADDR = ipAddr;
        Initialize();
    }

    // Agent Server 기본 설정 파일을 setting 하는 부분, 각각 setting 한 변수는 Load 될때 Setting 값을 변경시킨다.
    private void Initialize()
    {
        // local 변수 선언부
        Enumeration<String> enums = null;
        // Initialize loads matrix.cmload into the fields through setValue, then fills every path
        // still unset from XMatrix statics and from each other, and finally applies log settings.
        // The default steps depend on order: the report path is chosen first, the source path is
        // derived from it, and the temp and group paths from the source path. Any exception,
        // including a bad number for cmload.sid, is caught and stored in ErrorMessage, and the
        // defaults after the failing point are then never applied.
        String keys  = null;
        String value = null;
        String temp  = null;

        try
        {
            // load the config file
            m_Cmload = ResourceBundle.getBundle("matrix.cmload");
            enums = m_Cmload.getKeys();

            while (enums.hasMoreElements()) {
                temp = enums.nextElement();
                if(Util.isEmpty(temp)) {continue;}
                // Keys containing ## are treated as commented-out entries and ignored.
                if(temp.indexOf("##") >= 0) {continue;}
                // Keys are lowercased so that setValue's lowercase names match however the key is
                // written in the file.
                keys = temp.trim(); keys=keys.toLowerCase();
                if(Util.isEmpty(keys)) {continue;}
                temp  = m_Cmload.getString(keys);
                // A value containing ## keeps only the text before it, minus the character just
                // before the marks, with double quotes removed. For "/data" ##x the marks start at
                // index 8, substring(0, 7) gives "/data" with its quotes, and stripping quotes and
                // trimming leaves /data.
                if(temp.indexOf("##") >= 0) {
                    value = temp.substring(0, temp.indexOf("##")-1).replaceAll("\"","").trim();
                }else {
                    value = temp.replaceAll("\"","").trim();
                }
                // Empty values are skipped so the field keeps its earlier value and the fallbacks
                // below can apply.
                if(Util.isEmpty(value)) {continue;}
                setValue(keys, value);
            }

            // set Default SID
            if(m_SID == 0) m_SID = 300;

            // set ReportPath
            if(Util.isEmptynull(XMatrix.PATH_REPORTPATH)){
                m_ReportPath = m_TargetPath;
            }else{
                m_ReportPath = XMatrix.PATH_REPORTPATH;
            }
            if(m_SrcPath==null){
                // Example: with report path /rpt and a slash separator, the default source folder
                // is /rpt/cm/upload/src.
                m_SrcPath  = m_ReportPath + File.separator +"cm"+ File.separator +"upload"+ File.separator +"src";
            }
            // The target falls back to the report path, so by default report files and the
            // repository tree share one root.
            if(m_TargetPath==null ){
                m_TargetPath = m_ReportPath;
            }
            if(m_TempPath==null){
                // In the same example the temp folder is /rpt/cm/upload/src/tmp, which is also the
                // tmp folder that extractSingleFile and importReport build under m_SrcPath.
                m_TempPath = m_SrcPath + File.separator +"tmp";
            }
            // Always rebuilt here, so it follows whatever source path was configured or defaulted
            // above.
            m_DstrbGroupPath = m_SrcPath  + File.separator + m_Object;
            if(Util.isEmpty(m_URL)){
                // Example: a download URL ending in /Download becomes one ending in /Agent.
                m_URL = XMatrix.PATH_DOWNLOADURL.replace("Download","Agent");
            }
            if(null==m_CharSet){
                m_CharSet="UTF-8";
            }
            // A configured log folder is passed to cloger.createDirs and becomes the global log
            // location, with the log file name on the line below.
            if(!Util.isEmptynull(m_LogPath)){
                XMatrix.PATH_LOGERPATH = m_LogPath;
                cloger.createDirs(m_LogPath);
                XMatrix.PATH_LOGERNAMEPATH = m_LogPath +File.separator+"Matrix.log";
            }
            // dev sets level 3, prod 2, and any other text 0. The settings dump below runs only
            // above level 2, so only dev prints it. An absent log mode leaves the current global
            // level unchanged.
            if(!Util.isEmptynull(m_LogMode)){
                if("dev".equals(m_LogMode)){
                    XMatrix.DEBUG = 3;
                }else if("prod".equals(m_LogMode)){
                    XMatrix.DEBUG = 2;
                }else{
                    XMatrix.DEBUG = 0;
                }
            }

            if ( XMatrix.DEBUG > 2 ) {
                cloger.debug("Starting  initialize .. ");
                cloger.debug("Configuration Load type = "+m_SID);
                cloger.debug("Report Path = "+m_ReportPath);
                cloger.debug("Source file Path = "+m_SrcPath);
                cloger.debug("Target Path = "+m_TargetPath);
                cloger.debug("Distribution Group id  Path = "+m_DstrbGroupPath);
                cloger.debug("Folder path contain = "+m_WithFolder);
                cloger.debug("Authority Information = "+m_Auth);
                cloger.debug("DB Connection Information = "+m_Dbms);
                cloger.debug("Configuration Management history = "+m_History);
                cloger.debug("URL Connection = "+m_URL);
                cloger.debug("URL CharacterSet Encofing = "+m_CharSet);
                cloger.debug("Distribution Group Path = "+m_DstrbGroupPath);
                cloger.debug("Log Path = "+m_LogPath);
                cloger.debug("Log Mode = "+m_LogMode);
            }

            // Reached only when every step above succeeded.
            ErrorMessage = "";
        }
        catch (Exception e)
        {
            // The error is logged but not rethrown, so the object still exists with whatever
            // fields were set before the failure.
            ErrorMessage = "AgentDAO Initialize Error : " + e.getMessage();
            cloger.error(ErrorMessage);
            cloger.error(e);
        }
    }

    /**
     * Maps one lowercased bundle key to its field and ignores unknown keys. cmload.sid goes
     * through Integer.parseInt, so a non-numeric value throws NumberFormatException into
     * Initialize's catch and stops the remaining keys. Flags go through Boolean.valueOf, which
     * yields true only for true in any letter case; other text such as yes or 1 gives false.
     */
    protected void setValue(String keys, String value)
    {

        if ( "cmload.sid".equals(keys)) {
            m_SID = Integer.parseInt(value);
        } else if ( "cmload.srcpath".equals(keys)) {
            m_SrcPath = value;
        } else if ( "cmload.targetpath".equals(keys)) {
            m_TargetPath = value;
        } else if ( "cmload.folder".equals(keys)) {
            m_WithFolder = Boolean.valueOf(Util.ifnull(value,"true"));
        } else if ( "cmload.auth".equals(keys)) {
            m_Auth = Boolean.valueOf(Util.ifnull(value,"false"));
        } else if ( "cmload.dbms".equals(keys)) {
            m_Dbms = Boolean.valueOf(Util.ifnull(value,"false"));
        } else if ( "cmload.history".equals(keys)) {
            m_History = Boolean.valueOf(Util.ifnull(value,"false"));
        } else if ( "cmload.url".equals(keys)) {
            m_URL = value;
        } else if ( "cmload.charset".equals(keys)) {
            m_CharSet = value;
        } else if ( "cmload.logpath".equals(keys)) {
            m_LogPath = value;
        } else if ( "cmload.logmode".equals(keys)) {
            m_LogMode = value;
        }
    }

    /**
     * Opens the upload at m_DstrbGroupPath/cmFilePath as a zip and reports whether it holds a
     * directory entry named exactly WEB_IMAGES, with a trailing slash, a backslash or neither. The
     * whole name must match, so a nested folder such as a/WEB_IMAGES/ does not count. Scanning
     * stops at the first match, and a missing file throws an Exception with the message File not
     * found.
     */
    public boolean checkImageFileYN(String cmFilePath) throws Exception
    {
        cloger.debug("CMLoadDAO.checkImageFileYN start! ");

        boolean checkImage=false;

        // local 변수 선언부
        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        InputStream is = null;
        String name         =null;
        String sourcepath   =null;
        File file           =null;

        try
        {
            cloger.debug("cmFilePath :  "+cmFilePath);
            // Both slash styles become the platform separator, so callers may pass grp\a.jar or
            // grp/a.jar.
            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);
            sourcepath = m_DstrbGroupPath + File.separator + cmFilePath;
            cloger.debug("sourcepath : "+sourcepath);

            file = new File(sourcepath);
            if (!file.exists()) { throw new Exception("File not found"); }
            is  = new FileInputStream(file);
            // Entry names are decoded as UTF-8, and false turns off reading Unicode extra fields,
            // so names come only from that decoding.
            input = new ZipArchiveInputStream(is,"utf-8",false);

            // Entries are read in stream order; no content is extracted here.
            while (  (entry = (ZipArchiveEntry) input.getNextZipEntry()) != null   ) {
                name = entry.getName();
                if (entry.isDirectory()) {
                    if (    (name.equals("WEB_IMAGES/"))
                         || (name.equals("WEB_IMAGES\\"))
                         || (name.equals("WEB_IMAGES")) )
                    { checkImage =true; break; }
                }
            }

            cloger.debug("Is Image file ? : "+checkImage);
            return checkImage;

        }
        catch (Exception error)
        {
            // The message is set before logging, and the original exception is rethrown unchanged.
            ErrorMessage = "CMFile image folder check  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally
        {
            // The zip stream is closed before the file stream, each in its own try, so one failing
            // close does not skip the other.
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
        }
    }

    //----- 멀티 파일 인지 체크
    public boolean checkMultiFileYN(String cmFilePath) throws Exception
    {
        // Reports whether the upload at m_DstrbGroupPath/cmFilePath contains any directory entry
        // or an entry named tmp; an archive holding only plain files gives false. Unlike
        // checkImageFileYN it does not test for existence first, so a missing file surfaces as the
        // FileNotFoundException from FileInputStream, logged and rethrown. The whole archive is
        // scanned even after a match.
        cloger.debug("CMLoadDAO.checkMultiFileYN start! ");

        boolean checkMulti=false;

        // local 변수 선언부
        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        InputStream is = null;
        String name         =null;
        String sourcepath   =null;
        File file           =null;

        try
        {
            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);
            sourcepath = m_DstrbGroupPath + File.separator + cmFilePath;
            cloger.debug("sourcepath : "+sourcepath);
            file = new File(sourcepath);;
            is  = new FileInputStream(file);
            input = new ZipArchiveInputStream(is,"utf-8",false);

            while (  (entry = (ZipArchiveEntry) input.getNextZipEntry()) != null   ) {
                name = entry.getName();
                // Any directory entry sets the flag, not only tmp; the three tmp names also catch
                // archives that list tmp as a plain entry.
                if (   (entry.isDirectory())
                           || (name.equals("tmp\\"))
                           || (name.equals("tmp/"))
                           || (name.equals("tmp")) )
                {
                    checkMulti =true;
                }
            }
            cloger.debug("checkMulti,  MultiFile ? : "+checkMulti);
            return checkMulti;
        }
        catch (Exception error)
        {
            ErrorMessage = "CMFile multi file  check  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally
        {
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
        }
    }

    //----- 업로드된 경로의 zip 을 Target 의 tmp directory 로 unzip 하는 작업(but not tmp directory)
    public String extractMultiFile(String cmFilePath) throws Exception
    {
        // Unpacks m_SrcPath/cmFilePath (the source root, not the group folder) into m_SrcPath,
        // keeping the archive's folder layout. It returns the written file names joined by a
        // vertical bar, with any leading tmp/ or tmp\ removed. Each entry path goes through
        // resolveEntry, which throws when it would land outside m_SrcPath. Example: entries tmp/,
        // tmp/a.jar and tmp/b_12345678901234.jar with load type 301 give a.jar|b.jar, and the
        // second file is renamed on disk.
        cloger.debug("ExtractMultiFile,  cmFilePath to tmp path ");

        // local 변수 선언부
        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        FileOutputStream fos = null;
        InputStream is = null;
        String name         =null;
        String sourcepath   =null;
        String tmpFile      =null;
        File file   =null;;
        File files  =null;
        int len;
        byte[] array = null;
        String names ="";
        try
        {
            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);
            sourcepath = m_SrcPath + File.separator + cmFilePath;
            file    = new File(sourcepath);
            is      = new FileInputStream(file);
            input   = new ZipArchiveInputStream(is,"utf-8",false);

            while (  (entry = (ZipArchiveEntry) input.getNextZipEntry()) != null   ) {
                name = entry.getName();
                // Resolved before the directory test, so directory entries are checked too.
                files = resolveEntry(this.m_SrcPath, name);
                if (  (!entry.isDirectory())
                         && (!name.equals("tmp\\"))
                         && (!name.equals("tmp/"))
                         && (!name.equals("tmp")) )
                {
                    // createNewFile needs the parent folder to exist already; it does when the
                    // archive lists the folder entry before its files, because the else branch
                    // creates that folder.
                    files.createNewFile();
                    fos = new FileOutputStream(files);
                    // Each entry gets a fresh 512000-byte buffer. read returns -1 at the end of
                    // the current entry, not of the whole archive, and that ends the copy loop.
                    array = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }

                        // SID 301 이면 파일명에서 _yyyyMMddHHmmss 제거
                        if(m_SID==301){
                            // The pattern matches an underscore followed by exactly fourteen
                            // digits, the timestamp suffix the note above refers to; names without
                            // such a suffix are left as they are.
                            tmpFile =Util.replacePatternToOther(name,"[_][0-9]{14}","",true).trim();
                        }else{
                            tmpFile = name.trim();
                        }

                        // The stream is closed before the rename below, so the file is complete
                        // when it is moved.
                        try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                        try { if (array != null) array = null; } catch ( Exception e ) {}

                        cloger.debug("sourcepath ::: "+m_SrcPath + File.separator + name);
                        cloger.debug("targetpath ::: "+m_SrcPath + File.separator + tmpFile);

                        if(m_SID==301){
                            // Only under 301 is the written file renamed to the suffix-free name;
                            // other load types keep the name from the archive.
                            cloger.moveFile(m_SrcPath + File.separator + name,m_SrcPath + File.separator + tmpFile);
                        }
                        // The prefix is removed only from the returned name; the file itself stays
                        // inside the tmp folder.
                        tmpFile = tmpFile.replace("tmp\\","").replace("tmp/","");

                        // A bar goes before each name after the first, as long as the text
                        // collected so far is longer than one character.
                        if(names.length() > 1) names=names+"|";
                        names = names + tmpFile;
                }
                else
                {
                    // Directory entries, including the tmp entries, are created as folders.
                    files.mkdirs();
                }
                try { if (files != null) files = null; } catch ( Exception e ) {}
            }
            return names;
        }
        catch (Exception error)
        {
            ErrorMessage = "CMFile  multi file  extract Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally
        {
            // Cleanup runs on success and on failure; fos is closed here as well in case an
            // exception interrupted a copy.
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
            try { if (array != null) array = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
        }
    }

    //-----  업로드된 경로의 싱글파일을 서버 Target tmp directory 로 copy 하는 작업 (not tmp file)
    public String extractSingleFile(String cmFilePath) throws Exception
    {
        // Copies the single upload m_DstrbGroupPath/cmFilePath into m_SrcPath/tmp and returns the
        // copied file's name, which the connection-based importReport takes as its cmFilePath.
        // Only the last path segment is kept: grp\sub\r_12345678901234.jar becomes
        // r_12345678901234.jar, or r.jar under load type 301.
        cloger.debug("ExtractSingleFile,  cmFilePath to tmp path ");

        // local 변수 선언부
        String tmpPath = null;
        String tmpFile = null;
        String fileName= null;

        try
        {
            // Backslashes become slashes only for finding the last segment; when there is no
            // slash, lastIndexOf gives -1 and the whole text is the name.
            String tmp=cmFilePath.replaceAll("\\\\","/");
            fileName=tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());

            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);
            tmpPath = m_SrcPath + File.separator + "tmp";
            // The tmp folder is prepared through cloger.createDirs before anything is copied into
            // it.
            cloger.createDirs(tmpPath);

            // SID 301 이면 파일명에서 _yyyyMMddHHmmss 제거
            if(m_SID==301){
                tmpFile= Util.replacePatternToOther(fileName,"[_][0-9]{14}","",true).trim();
            }else {
                tmpFile=fileName.trim();
            }
            //파일 복사
            cloger.copyFile(m_DstrbGroupPath + File.separator+cmFilePath, tmpPath + File.separator + tmpFile);

            return tmpFile;

        }
        catch (Exception error)
        {
            ErrorMessage = "CMFile  single file  extract Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
    }


    //------ 형상 import report 처리 write
    protected boolean importReport(String cmfileName) throws Exception {

        // One-argument import: the archive m_TempPath/cmfileName is unpacked into a work folder
        // named after the file without its extension, report.jar from that folder is extracted
        // into the target path, and the work folder is deleted in finally whether or not this
        // succeeds. It returns true or throws. Example: abc.jar is unpacked into m_TempPath/abc. A
        // name without a dot makes substring throw before any folder exists.
        cloger.debug("ImportReport start! fileName : "+cmfileName);

        // local 변수 선언부
        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        FileOutputStream fos = null;
        InputStream is = null;
        String name         =null;
        File file   =null;;
        File files  =null;;
        int len;
        byte[] array = null;
        String rootPath = null;
        String filePath = null;
        String tmpdir = null;
        String reportPath = null;
        String fileCode = null;

        try {
            // input file root path
            rootPath = m_TempPath;
            cloger.debug("Root Path : "+rootPath);

            filePath = rootPath + File.separator + cmfileName;
            cloger.debug("filePath Path : "+filePath);

            // workfolder naming
            fileCode = cmfileName.substring(0,cmfileName.lastIndexOf("."));
            String workFolder =fileCode;

            // work path
            tmpdir = m_TempPath + File.separator + workFolder;
            cloger.createDirs(tmpdir);

            cloger.debug("restoreReportFile: rootPath = "+tmpdir+", sourcepath = "+filePath);

            // export file read & unzip
            file    = new File(filePath);
            is      = new FileInputStream(file);
            input   = new ZipArchiveInputStream(is,"utf-8",false);

            while (  (entry = (ZipArchiveEntry) input.getNextZipEntry()) != null   ) {
                name    = entry.getName();
                // Every entry is checked against the work folder before it is written.
                files   = resolveEntry(tmpdir, name);
                if (!entry.isDirectory()) {
                    files.createNewFile();
                    fos     = new FileOutputStream(files);
                    array   = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }
                }
                else{
                    files.mkdirs();
                }

                // release buffer
                try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                try { if (array != null) array = null; } catch ( Exception e ) {}
                try { if (files != null) files = null; } catch ( Exception e ) {}
            }

            // restore report files from report.jar
            reportPath = tmpdir+File.separator+"report.jar";
            cloger.debug("restore report.jar file path: "+reportPath);
            // m_WithFolder decides whether the report tree keeps its folders or is flattened into
            // the target path.
            if(m_WithFolder){
                this.restoreReportFile("utf-8", m_TargetPath, reportPath);
            }else {
                this.restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
            }

            return true;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  import report Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            // delete tmp directory
            try { this.deletePath(tmpdir); } catch ( Exception e ) {}

            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
            try { if (array != null) array = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
        }
    }

    //------ 형상 import report 처리 table
    protected String importReport(String cmFilePath, Connection connect) throws Exception {

        // Main import against a database. It takes the copied archive from m_SrcPath/tmp,
        // optionally backs it up, unpacks it, extracts report files, then replays each table dump
        // file into the matching MTX_ table on the given connection. It returns an empty string on
        // success, the ERR02044 message text when the path has no file name, and otherwise throws.
        // Neither this method nor the restore methods it calls issue a commit or rollback, so the
        // connection's auto-commit setting decides when restored rows become permanent.
        cloger.debug("ImportReport start! ");

        // local 변수 선언부
        CMHistory history   = new CMHistory();       // cm history Object

        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String path = null;
        String rootPath = null;
        String filePath = null;
        String targetPath = null;
        String tmpdir = null;
        String reportPath = null;

        File file   =null;;
        File[] files =null;;
        String name =null;
        String code =null;
        String cmFileName =null;

        try {
            String tmp = cmFilePath.replaceAll("\\\\","/");
            // A trailing slash leaves an empty name, which triggers the early return below.
            cmFileName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());

            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);

            if (Util.isEmpty(cmFileName)) return (m_Message.getMessage("ERR02044"));

            cloger.debug("File name  = "+cmFileName);

            // input file
            filePath = m_SrcPath + File.separator+"tmp"+ File.separator + cmFilePath;
            cloger.debug("Source File Path  = "+filePath);

            // history 사용 시 원본 파일을 report/cm 으로 복사
            if (m_History) {
                //Backup Source Copy (--> History )
                rootPath = m_ReportPath + File.separator +"cm";
                cloger.debug("PATH = "+rootPath);

                // The copy goes into the report path's cm folder through cloger.copyFile; the
                // history step at the end of this method renames it when the same report and file
                // were loaded before.
                targetPath = rootPath + File.separator + cmFileName;
                cloger.debug("CM Source FILEPATH = "+filePath);
                cloger.debug("CM TARGETPATH = "+targetPath);

                cloger.copyFile(filePath,targetPath);

                // 이중화 설정에 따라 FTP / SFTP 전송
                if (XMatrix.WEB_DOUBLEARCH == 3) {

                    cloger.debug("Target Path = "+targetPath);
                    if (!m_SFtp.doFtp(targetPath,"",cmFileName)) {
                        cloger.deleteFile(targetPath);
                        throw new Exception(m_Message.getMessage("ERR02028"));
                    }
                } else if (XMatrix.WEB_DOUBLEARCH == 4) {

                    cloger.debug("Target Path = "+targetPath);
                    if (!m_SFtp.doSFtp(targetPath,"",cmFileName)) {
                        cloger.deleteFile(targetPath);
                        throw new Exception(m_Message.getMessage("ERR02028"));
                    }
                }
            }

            // workfolder naming
            String fileCode  = cmFileName.substring(0,cmFileName.lastIndexOf("."));
            fileCode         = Util.replacePatternToOther(fileCode,"[_][0-9]{14}","",true).trim();
            String workFolder =fileCode;

            // work path
            tmpdir = m_TempPath + File.separator + workFolder;
            cloger.createDirs(tmpdir);

            // 임포트할 파일을 작업 디렉토리에 압축 해제
            restoreReportData("utf-8", tmpdir, filePath);

            // report.jar 에서 보고서 파일 복원
            reportPath = tmpdir+File.separator+"report.jar";

            cloger.debug("restore report.jar file path: "+reportPath);
            if(m_WithFolder){
                this.restoreReportFile("utf-8", m_TargetPath,reportPath);
            }else {
                this.restoreReportFileWithoutFolder("utf-8", m_TargetPath, reportPath);
            }
            cloger.debug("restore: backup folder path: "+tmpdir);

            // Every file left in the work folder after unpacking is a candidate dump, and its base
            // name selects the table. listFiles does not promise any order, so the dumps are
            // applied in no fixed sequence.
            file = new File(tmpdir);
            files = file.listFiles();
            for (int jj=0 ;files.length > jj ; jj++ )
            {
                path = tmpdir + File.separator + files[jj].getName();
                cloger.debug("Restore Table: "+path);

                cloger.debug("Restore File Length : "+files[jj].length());
                // file exist and result decrypt
                if ( files[jj].length() > 0 ) {
                    // m_Crypt.getDecryptFile writes the plain version beside the original under
                    // the name without _ENC, the encrypted file is deleted, and processing
                    // continues with the plain file: MTX_REPORT_ENC.sql becomes MTX_REPORT.sql
                    // with table name MTX_REPORT.
                    if ( files[jj].getName().indexOf("_ENC.sql") > 0 ) {
                        String decPath = path.replaceAll("_ENC", "");
                        m_Crypt.getDecryptFile(path, decPath);
                        cloger.debug("Decrypt Path : "+decPath);
                        cloger.deleteFile(path);
                        name = files[jj].getName().replaceAll("_ENC.sql", "");
                        path = decPath;
                    } else { name = files[jj].getName().replaceAll(".sql", ""); }

                    cloger.debug("NAME = "+name+", Path = "+path);

                    cloger.debug("Execute: NAME = "+name+", Path = "+path);

                    // Only the listed names are restored; server and DBMS dumps also need m_Dbms,
                    // and authority dumps m_Auth. Only MTX_REPORT yields a value: the report code
                    // that the history step below records. It stays null when the archive has no
                    // report dump.
                    if ( name.equals("MTX_FOLDER"))                 restoreFolder(path, connect);
                    else if ( name.equals("MTX_PROPERTY"))          restoreProperty(path, connect);
                    else if ( name.equals("MTX_REPORT")) {
                        code = restoreReport(path, connect);
                    } else if ( name.equals("MTX_META_D_FIELD"))    restoreMetaDField(path, connect);
                    else if ( name.equals("MTX_META_D_LINK"))       restoreMetaDLink(path, connect);
                    else if ( name.equals("MTX_META_D_TABLE"))      restoreMetaDTable(path, connect);
                    else if ( name.equals("MTX_META_R_FIELD"))      restoreMetaRField(path, connect);
                    else if ( name.equals("MTX_META_REPORT"))       restoreMetaReport(path, connect);
                    else if ( name.equals("MTX_CATS_REPORT"))       restoreCatsReport(path, connect);
                    else if ( name.equals("MTX_CATEGORY"))          restoreCategory(path, connect);
                    else if ( name.equals("MTX_SERVER") && m_Dbms ) restoreServer(path, connect);
                    else if ( name.equals("MTX_DBMS") && m_Dbms )   restoreDbms(path, connect);
                    else if ( name.equals("MTX_AUTHORITY") && m_Auth ) restoreAuthority(path, connect);

                }
            }

            //external system history 처리 (select -> update(if exist: jar+시간) / insert  )
            if (m_History)
            {
                // Looks for an earlier load with the same report code and file name. When one
                // exists, the backup copy made above is renamed with a fourteen-digit time stamp
                // before .jar, and the history records that new name instead of the plain one.
                query = "SELECT COUNT(*)  FROM MTX_CM_LIST WHERE REPORT_CODE = ? AND FILE_NAME = ?  ";
                pstmt = connect.prepareStatement(query);
                pstmt.setString(1, code);
                pstmt.setString(2, cmFileName);
                result = pstmt.executeQuery();

                int cnt = 0;
                // COUNT(*) always returns one row, so cnt is that count.
                if (result.next()) { cnt = result.getInt(1); }
                result.close(); 

                if (cnt != 0) {
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

                    String tmpPath = targetPath.replaceAll(".jar", "_" + formatter.format(date) + ".jar");;
                    cloger.moveFile(targetPath,tmpPath);
                    cmFileName=cmFileName.replaceAll(".jar", "_"+ formatter.format(date)+ ".jar");
                }

                // The history text has four bar-separated parts: the fixed user System, the client
                // address, a fixed description and the file name, renamed or not.
                String param = "System" + "|" + m_IPADDR + "|" + "[External system]Configuration Management load file" + "|" + cmFileName ;
                history.setHistory(code, param, "w", "XI");
            }
            return "";
        }
        catch (SQLException error) {
            ErrorMessage = "CMFile  import report  query  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  import report  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            // delete tmp directory
            try { this.deletePath(tmpdir); } catch ( Exception e ) {}

            try { if (result != null) result.close(); } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); pstmt = null; } catch ( Exception e ) {}
        }
    }

    //------ jar 파일에서 repository data 추출하는 작업
    protected void restoreReportData(String charset, String rootdir, String sourcepath) throws Exception {
        // Unpacks the whole archive at sourcepath into rootdir, keeping its folders, with entry
        // names decoded in the given charset. Each entry is checked by resolveEntry first, so a
        // name that resolves outside rootdir stops the extraction with an exception; files written
        // before that point remain.
        cloger.debug("RestoreReportData start! ");

        // local 변수 선언부
        ZipArchiveInputStream input = null;
        ZipArchiveEntry       entry = null;
        FileOutputStream        fos = null;
        InputStream              is = null;
        String name =null;
        File file   =null;;
        File files  =null;;
        int len;
        byte[] array = null;

        try {
            file = new File(sourcepath);;
            is  =  new FileInputStream(file);
            input = new ZipArchiveInputStream(is,charset,false);
            while((entry = (ZipArchiveEntry)input.getNextZipEntry()) != null) {
                name = entry.getName();
                files = resolveEntry(rootdir, name);
                // Files are streamed in 512000-byte chunks; directory entries become folders that
                // later file entries can be created in.
                if(!entry.isDirectory()) {
                    files.createNewFile();
                    fos = new FileOutputStream(files);
                    array = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }
                }
                else {
                    files.mkdirs();
                }
                try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                try { if (array != null) array = null; } catch ( Exception e ) {}
                try { if (files != null) files = null; } catch ( Exception e ) {}
            }
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  repository data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
            try { if (array != null) array = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
        }
    }

    //------ jar 파일에서 report file 만 추출하는 작업
    protected void restoreReportFile(String charset, String rootdir, String sourcepath) throws Exception {
        // Extracts report.jar into rootdir, keeping its folders. The first entry is always created
        // as a folder and never written as a file, so the jar is expected to start with its top
        // folder entry; each later file entry is written at its path under rootdir.
        cloger.debug("RestoreReportFile start! ");

        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        FileOutputStream fos = null;
        InputStream is = null;
        String tname = null;
        String name = null;

        File file   =null;;
        File files  =null;;
        int len;
        byte[] array = null;

        try {
            cloger.debug("restoreReportFile: sourcepath = "+sourcepath);
            cloger.debug("restoreReportFile: rootdir = "+rootdir);

            file = new File(sourcepath);;
            is  = new FileInputStream(file);
            input = new ZipArchiveInputStream(is,charset,false);

            int cnt=0;
            while((entry = (ZipArchiveEntry)input.getNextZipEntry()) != null) {

                tname=entry.getName();
                cloger.debug("ROOTDIR = "+rootdir+", NAME = "+tname);
                // Both slash styles become the platform separator before resolving, so names built
                // on either kind of system land in the same place.
                name = tname.replace("\\", File.separator).replace("/", File.separator);

                cloger.debug("ROOTDIR = "+rootdir+", NAME = "+name);

                files = resolveEntry(rootdir, name);
                // cnt is zero only for the first entry, which is why that entry takes the mkdirs
                // branch even if it is not a directory.
                if (cnt!=0 && !entry.isDirectory()) {
                    files.createNewFile();
                    fos = new FileOutputStream(files);
                    array = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }
                }
                else {
                    files.mkdirs();
                }
                cnt += 1;
                try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                try { if (array != null) array = null; } catch ( Exception e ) {}
                try { if (files != null) files = null; } catch ( Exception e ) {}
            }
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  report  restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
            try { if (array != null) array = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
        }
    }

    //------ jar 파일에서 report file 만 폴더 없이 추출하는 작업
    protected void restoreReportFileWithoutFolder(String charset, String rootdir, String sourcepath) throws Exception {
        // Extracts the files of report.jar straight into rootdir, without their folders. Each
        // directory entry, and the first entry whatever it is, is remembered as subPath, and that
        // text is cut out of the following file names. Example: rpt/ then rpt/a.xml writes
        // rootdir/a.xml; after rpt/sub/, the entry rpt/sub/b.xml writes rootdir/b.xml. No folders
        // are created here, so rootdir must already exist.
        cloger.debug("RestoreReportFileWithoutFolder start! ");

        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry       = null;
        FileOutputStream fos = null;
        InputStream is = null;
        String tname = null;
        String name = null;

        File file   =null;;
        File files  =null;;
        int len;
        byte[] array = null;
        String subPath = null;
        String fileName = null;

        try {
            cloger.debug("restoreReportFile: sourcepath = "+sourcepath);
            cloger.debug("restoreReportFile: rootdir = "+rootdir);

            file = new File(sourcepath);;
            is  = new FileInputStream(file);
            input = new ZipArchiveInputStream(is,charset,false);

            int cnt=0;
            while((entry = (ZipArchiveEntry)input.getNextZipEntry()) != null) {

                tname=entry.getName();
                cloger.debug("ROOTDIR = "+rootdir+", NAME = "+tname);
                name = tname.replace("\\", File.separator).replace("/", File.separator);

                cloger.debug("ROOTDIR = "+rootdir+", NAME = "+name);

                if (cnt!=0 && !entry.isDirectory()) {
                    // String.replace removes every occurrence of subPath, not only the leading
                    // one.
                    fileName=name.replace(subPath,"");
                    // The shortened name is still checked against rootdir before the file is
                    // created.
                    files = resolveEntry(rootdir, fileName);
                    files.createNewFile();
                    fos = new FileOutputStream(files);
                    array = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }
                }
                else {
                    // Directory entries only update subPath; they are not created on disk.
                    subPath = name;
                }
                cnt += 1;
                try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                try { if (array != null) array = null; } catch ( Exception e ) {}
                try { if (files != null) files = null; } catch ( Exception e ) {}
            }
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  report  restore(without folder)  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
            try { if (array != null) array = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
        }
    }

    //------ folder table result restore
    protected int restoreFolder(String path, Connection connection) throws Exception {
        // Restores MTX_FOLDER from a dump whose rows are separated by <@r@> and columns by <@t@>,
        // with every <@n@> marker removed first. For each row the code in column 0 is looked up:
        // an existing code queues an update and a new one an insert. Both batches run after the
        // whole file is read, inserts first. It returns the sum of the two statements' update
        // counts, which importReport ignores.
        cloger.debug("RestoreFolder start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            // One timestamp serves the whole file, so every row written in this call gets the same
            // MODIFY_DATE.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_FOLDER (" + "FOLDER_CODE,"    + "FOLDER_NAME,"    + "FOLDER_DEPTH,"  + "PARENT_FOLDER_CODE,"
                          + "FOLDER_SEQ,"     + "FOLDER_PATH,"    + "OWNER_CODE,"     + "CREATE_DATE,"   + "MODIFY_DATE"  +") VALUES " +"(?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_FOLDER SET "+ "FOLDER_NAME=?,"+ "FOLDER_DEPTH=?,"+ "PARENT_FOLDER_CODE=?,"+ "FOLDER_SEQ=?,"
                          + "FOLDER_PATH=?,"+ "OWNER_CODE=?,"+ "CREATE_DATE=?,"+ "MODIFY_DATE=?"
                          + " WHERE "+ "FOLDER_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            // The count must carry the alias CNT, because exist reads the column by that name.
            query = "SELECT\tcount(*) CNT FROM\tMTX_FOLDER WHERE\tFOLDER_CODE = ? ";

            file = new File(path);
            // The dump is read whole into memory, with the length cast to int. One extra read is
            // tried when the first returns fewer bytes, and ByteArrayOutputStream.toString decodes
            // the content with the platform default charset.
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            // String.split drops trailing empty strings, so a final <@r@> adds no extra row.
            // Example: F1<@t@>Top<@t@>1<@t@>ROOT<@t@>1<@t@>/Top<@t@>u1<@t@>CREATED<@r@> gives one
            // row with eight columns.
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                // Blank rows are skipped. Every other row must supply values up to the highest
                // column index read below, because split also drops trailing empty columns, and
                // reading past a short array throws.
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                        cloger.debug("FOLDER_CODE: "+cols[0]);

                        // A new statement is prepared and closed for each row, because exist binds
                        // and runs it but leaves closing to the caller.
                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        // The check sees only rows already in the table, not the queued batch, so
                        // two rows with the same new code in one file are both queued as inserts.
                        if ( count > 0 ) {

                            // Dump column order: 0 code, 1 name, 2 depth, 3 parent code, 4
                            // sequence, 5 path, 6 owner, 7 create date. The update keeps the
                            // dump's create date and stamps MODIFY_DATE with the current time.
                            pstmtu.setString(1, cols[1]);
                            pstmtu.setInt(2, Util.getFilter(cols[2], 0));
                            pstmtu.setString(3, cols[3]);
                            pstmtu.setInt(4, Util.getFilter(cols[4], 0));
                            pstmtu.setString(5, cols[5]);
                            pstmtu.setString(6, cols[6]);
                            pstmtu.setTimestamp(7, Util.sqlTimestamp(cols[7]));
                            pstmtu.setTimestamp(8, times);
                            pstmtu.setString(9, cols[0]);
                            pstmtu.addBatch();
                        } else {
                            // New folders take the current time for both CREATE_DATE and
                            // MODIFY_DATE, ignoring the dump's create date.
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

            // Inserts run before updates. A failing batch throws, and rows already sent stay in
            // the database unless the caller rolls back.
            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  folder data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null; } catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch ( Exception e ) {}
            try { if (cols != null) cols = null; } catch ( Exception e ) {}

            try { if (file != null) file = null   ;} catch ( Exception e ){}
            // Streams and statements are closed here on every path; the null assignments above
            // only drop references.
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ property table result restore
    protected int restoreProperty(String path, Connection connection) throws Exception {
        // Restores MTX_PROPERTY with the same dump format and insert-or-update flow as
        // restoreFolder, keyed on REPORT_CODE (column 0) and SHEET_CODE (column 1). The update
        // rewrites the non-key fields, taking CREATE_DATE from the dump and MODIFY_DATE from the
        // current time; new rows get the current time in both dates.
        cloger.debug("RestoreProperty start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
                ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;

        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_PROPERTY ("+ "REPORT_CODE, "+ "SHEET_CODE, "+ "DBMS_CODE, "+ "CONNECTION_CODE, "
                          + "REPORT_ISACTIVE, "+ "SHEET_NAME, "+ "SQL_TEXT, "+ "XML_TEXT    , "+ "SP_FLAG, "+ "SP_NAME, "
                          + "REPORT_PATH, "   + "REPORT_SIZE, " + "ATTRIBUTE1, "    + "SQL_START_TIME, " + "SQL_END_TIME, "
                          + "EXEC_TIME, "     + "CREATE_DATE, " + "MODIFY_DATE"  +") VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_PROPERTY SET "+ "DBMS_CODE=?, "+ "CONNECTION_CODE=?, "+ "REPORT_ISACTIVE=?, "+ "SHEET_NAME=?, "+ "SQL_TEXT=?, "+ "XML_TEXT=?   , "
                          + "SP_FLAG=?, "   + "SP_NAME=?, "   + "REPORT_PATH=?, "   + "REPORT_SIZE=?, "   + "ATTRIBUTE1=?, "
                          + "SQL_START_TIME=?, " + "SQL_END_TIME=?   , " + "EXEC_TIME=?, "     + "CREATE_DATE=?, " + "MODIFY_DATE=?  "
                          + "WHERE  "    + "REPORT_CODE=?   "    + "AND  "      + "SHEET_CODE=? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            // Two placeholders, so exist is called with kind 2 and the first two columns.
            query = "SELECT\tcount(*) CNT FROM\tMTX_PROPERTY WHERE\tREPORT_CODE = ? AND\tSHEET_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                    cloger.debug("MTX_PROPERTY: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(2, cols[0], cols[1], null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        // Parameter positions differ between the two statements because the update
                        // lists its key columns last: dump column 2 (DBMS_CODE) is update
                        // parameter 1 but insert parameter 3.
                        if ( count > 0 ) {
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
                            pstmtu.setString(11, cols[13]);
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  property data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null;} catch ( Exception e ) {}
            try { if (cols != null) cols = null;} catch ( Exception e ) {}

            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ report table result restore
    protected String restoreReport(String path, Connection connection) throws Exception {
        // Restores MTX_REPORT like restoreFolder, keyed on REPORT_CODE, but returns a report code
        // instead of a count: the code of the last non-blank row in the file, or null when there
        // is none. importReport keeps this value for its history step.
        cloger.debug("RestoreReport start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        String code =null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result
        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_REPORT ("+ "REPORT_CODE,"   + "REPORT_NAME,"   + "FOLDER_CODE,"      + "REPORT_SEQ,"
                          + "REPORT_PATH,"    + "REPORT_SIZE,"   + "MODULE_CODE,"    + "REPORT_DESC ,"   + "ACCESS_CNT,"
                          + "ACCESS_DATE,"    + "EXPECT_TIME,"   + "ATTRIBUTE1,"     + "ATTRIBUTE2,"     + "OWNER_CODE,"
                          + "MODIFY_CODE,"    + "CREATE_DATE,"   + "MODIFY_DATE"  +") VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_REPORT SET "+ "REPORT_NAME=?," + "FOLDER_CODE=?," + "REPORT_SEQ=?,"
                          + "REPORT_PATH=?," + "REPORT_SIZE=?," + "MODULE_CODE=?," + "REPORT_DESC=? ,"
                          + "ACCESS_CNT=?,"  + "ACCESS_DATE=?," + "EXPECT_TIME=?," + "ATTRIBUTE1=?,"
                          + "ATTRIBUTE2=?,"  + "OWNER_CODE=?,"  + "MODIFY_CODE=?," + "CREATE_DATE=?,"
                          + "MODIFY_DATE=?"  + " WHERE REPORT_CODE=? ";

            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_REPORT WHERE\tREPORT_CODE = ? ";
            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                    // Overwritten on every row, so when one dump holds several reports the last
                    // one wins.
                    code = cols[0];
                        cloger.debug("REPORT_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        // Updates keep the dump's CREATE_DATE from column 15 and stamp MODIFY_DATE
                        // with the current time; inserts use the current time for both.
                        if ( count > 0 ) {
                            pstmtu.setString(1, cols[1]);
                            pstmtu.setString(2, cols[2]);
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

            // The counts are computed, but the method returns the report code captured in the
            // loop.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            return code;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  report data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ authority table result restore
    protected int restoreAuthority(String path, Connection connection) throws Exception {
        // Restores MTX_AUTHORITY like restoreFolder, keyed on the four codes in columns 0 to 3
        // (auth subject, auth object, subject, object). An existing grant gets only AUTHORITY_NO
        // from column 4, CREATE_DATE from column 5 and a current MODIFY_DATE. importReport calls
        // this only when m_Auth is true.
        cloger.debug("Restore Authority start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result
        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_AUTHORITY ("+ "AUTH_SUBJECT_CODE,"   + "AUTH_OBJECT_CODE,"  + "SUBJECT_CODE,"    + "OBJECT_CODE,"
                          + "AUTHORITY_NO,"       + "CREATE_DATE,"        + "MODIFY_DATE"  +") VALUES " +"(?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_AUTHORITY SET "+ "AUTHORITY_NO=?,"   + "CREATE_DATE=?,"  + "MODIFY_DATE=?"
                          + " WHERE "+ "AUTH_SUBJECT_CODE=?"   + " AND "+ "AUTH_OBJECT_CODE=?"    + " AND "+ "SUBJECT_CODE=?"       + " AND "+ "OBJECT_CODE=? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_AUTHORITY WHERE\tAUTH_SUBJECT_CODE = ? AND\tAUTH_OBJECT_CODE = ? AND\tSUBJECT_CODE = ? AND\tOBJECT_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        pstmts = connection.prepareStatement(query);
                        // Kind 4 binds all four key columns in the order of the query's
                        // placeholders.
                        count = this.exist(4, cols[0], cols[1], cols[2], cols[3], pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {
                            pstmtu.setInt(1, Util.getFilter(cols[4], 0));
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
                            pstmti.setTimestamp(6, times);
                            pstmti.setTimestamp(7, times);
                            pstmti.addBatch();
                        }
                }
            }

            pstmti.executeBatch();
            pstmtu.executeBatch();

            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  authority data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ server table result restore
    protected int restoreServer(String path, Connection connection) throws Exception {
        // Restores MTX_SERVER as insert-only: a server whose code in column 0 already exists is
        // left untouched, and there is no update statement. Only name, address and description
        // (columns 1 to 3) come from the dump, and both dates are the current time. importReport
        // calls this only when m_Dbms is true.
        cloger.debug("CMExecuteDAO.restoreServer start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result
        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, SERVER_DESC, CREATE_DATE, MODIFY_DATE) VALUES (?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_SERVER WHERE\tSERVER_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        cloger.debug("SERVER_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        // Existing servers are skipped, so re-importing the same dump never
                        // changes them.
                        if ( count == 0 )
                        {
                            cloger.debug("INSERT: count = "+count);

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
            // Returns only the insert statement's count.
            count = pstmti.getUpdateCount();
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  server data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
        }
    }

    //------ dbms table result restore
    protected int restoreDbms(String path, Connection connection) throws Exception {
        // Restores MTX_DBMS as insert-only, like restoreServer: a definition already present under
        // the same DBMS_CODE is never overwritten. Each new row takes dump columns 0 to 28 in
        // order as the first 29 parameters, with both dates set to the current time. importReport
        // calls this only when m_Dbms is true.
        cloger.debug("CMExecuteDAO.restoreDbms start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
                File file = null;

        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result
        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_DBMS ("+ "DBMS_CODE, " + "DBMS_ALIAS_NAME, " + "SERVER_CODE, "    + "PRODUCT_NO, " + "DRIVER_NO, "
                          + "PROVIDER_NO, " + "DBMS_SID, "         + "DBMS_UID , "   + "DBMS_OID, "    + "DBMS_PWD, "   + "DBMS_PORT, "    + "DBMS_URL, "
                          + "DBMS_MIN, "    + "DBMS_MAX, "          + "DBMS_ISCACHE, "+ "DBMS_FAILOVER , "    + "DBMS_PER, "    + "DBMS_NAME, "    + "CLASS_NAME, "
                          + "CHARSET_FLAG, " + "CHARSET, "           + "CLIENT_CHARSET, " + "DBMS_LANG_FALG, "+ "DBMS_LANG_TEXT  , " + "DBMS_TERR_TEXT, "+ "DBMS_DESC, "    + "ATTRIBUTE1, "
                          + "ATTRIBUTE2, "  + "OWNER_CODE, "        + "CREATE_DATE, " + "MODIFY_DATE"  +") VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_DBMS WHERE\tDBMS_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                        cloger.debug("DBMS_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count == 0 )
                        {
                            pstmti.setString(1, cols[0]);
                            pstmti.setString(2, cols[1]);
                            pstmti.setString(3, cols[2]);
                            // Columns 3, 4, 5, 10, 12 and 13 are bound as numbers; all others as
                            // text.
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  dbms data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}

            try { if (file != null) file = null   ;} catch ( Exception e ){}    
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
        }
    }

    //------ Meta-D field table result restore
    protected int restoreMetaDField(String path, Connection connection) throws Exception {
        // Restores MTX_META_D_FIELD like restoreFolder, keyed on REPORT_CODE, TABLE_CODE and
        // FIELD_CODE (columns 0 to 2). The table has no date columns, so no timestamp is taken.
        // The update rewrites dump columns 3 to 19, and inserts take columns 0 to 19 in order.
        cloger.debug("CMExecuteDAO.restoreMetaDField start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result
        try {
            query = "INSERT INTO MTX_META_D_FIELD ("+ "REPORT_CODE, "+ "TABLE_CODE, "+ "FIELD_CODE, "+ "PARENT_FIELD_CODE, "
                          + "FIELD_NAME, "    + "FIELD_COMMENTS, " + "PHYSICAL_CODE, "    + "META_TYPE , "    + "FIELD_POSITION, "
                          + "KEY_POSITION, "       + "DATA_TYPE, "      + "DATATYPE_DESCRIPTION, "   + "FIELD_LENGTH, "
                          + "FIELD_SCALE, "        + "FIELD_PRECISION, " + "NULLABLE , "          + "CHECKED, "
                          + "ORDER_BY, "           + "FORMULA, "         + "GROUP_FUNCTION) VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_FIELD SET "+ "PARENT_FIELD_CODE=?, "+ "FIELD_NAME=?, "+ "FIELD_COMMENTS=?, "+ "PHYSICAL_CODE=?, "+ "META_TYPE=?  , "
                          + "FIELD_POSITION=?, "     + "KEY_POSITION=?, "  + "DATA_TYPE=?, "        + "DATATYPE_DESCRIPTION=?, "  + "FIELD_LENGTH=?, "
                          + "FIELD_SCALE=?, "        + "FIELD_PRECISION=?, "  + "NULLABLE=?  , "        + "CHECKED=?, "      + "ORDER_BY=?, "
                          + "FORMULA=?, "            + "GROUP_FUNCTION=? "
                          + "WHERE REPORT_CODE=? "   + "AND TABLE_CODE = ? "  + "AND  FIELD_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_META_D_FIELD WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? AND  FIELD_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        cloger.debug("REPORT_CODE: "+cols[0]+", TABLE_CODE: "+cols[1]+" , FIELD_CODE: "+cols[2]);
                        pstmts = connection.prepareStatement(query);
                        // Kind 3 binds the three key columns.
                        count = this.exist(3, cols[0], cols[1], cols[2], null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {
                            pstmtu.setString(1, cols[3]);
                            pstmtu.setString(2, cols[4]);
                            pstmtu.setString(3, cols[5]);
                            pstmtu.setString(4, cols[6]);
                            pstmtu.setString(5, cols[7]);
                            // Dump columns 8, 9 and 12 to 14 are bound as numbers, the rest as
                            // text.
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Meta Dfield data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ Meta-D link table result restore
    protected int restoreMetaDLink(String path, Connection connection) throws Exception {
        // Restores MTX_META_D_LINK like restoreFolder, keyed on REPORT_CODE and LINK_CODE (columns
        // 0 and 1). All thirteen columns are bound as text and there are no dates. The update
        // rewrites columns 2 to 12, and inserts take columns 0 to 12 in order.
        cloger.debug("CMExecuteDAO.restoreMetaDLink start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            query = "INSERT INTO MTX_META_D_LINK ("+ "REPORT_CODE, "+ "LINK_CODE, "+ "PARENT_LINK_CODE, "+ "LINK_NAME, "
                          + "LINK_COMMENTS, "       + "PHYSICAL_CODE, "     + "META_TYPE, "             + "FROM_TABLE_CODE , "
                          + "FROM_FIELD_CODE, "     + "TO_TABLE_CODE, "     + "TO_FIELD_CODE, "         + "OPERATOR_TYPE, "
                          + "JOIN_TYPE) "           + "VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_LINK SET "+ "PARENT_LINK_CODE=?, "+ "LINK_NAME=?, "+ "LINK_COMMENTS=?, "+ "PHYSICAL_CODE=?, "+ "META_TYPE=?, "+ "FROM_TABLE_CODE=?   , "
                          + "FROM_FIELD_CODE=?, "   + "TO_TABLE_CODE=?, "   + "TO_FIELD_CODE=?, "       + "OPERATOR_TYPE=?, "   + "JOIN_TYPE=? "
                          + "WHERE REPORT_CODE=? "  + "AND LINK_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_META_D_LINK WHERE\tREPORT_CODE = ? AND LINK_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        cloger.debug("REPORT_CODE: "+cols[0]+", LINK_CODE"+cols[1]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(2, cols[0], cols[1], null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {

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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Meta Dlink data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ Meta-D table result restore
    protected int restoreMetaDTable(String path, Connection connection) throws Exception {
        // Restores MTX_META_D_TABLE like restoreFolder, keyed on REPORT_CODE and TABLE_CODE
        // (columns 0 and 1), with no date columns. A few layout columns are bound as numbers and
        // the rest as text.
        cloger.debug("CMExecuteDAO.restoreMetaDTable start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            query = "INSERT INTO MTX_META_D_TABLE ("+ "REPORT_CODE, "+ "TABLE_CODE, "+ "PARENT_TABLE_CODE, "+ "TABLE_NAME, "+ "TABLE_COMMENTS, "+ "PHYSICAL_CODE, "
                          + "META_TYPE, "         + "OWNER_NAME  , "    + "CRITERIA, "          + "POS_LEFT, "          + "POS_TOP, "             + "POS_WIDTH, "
                          + "POS_HEIGHT, "        + "COLLAPSED, "       + "KEYFOLDER_COLLAPSED, "       + "NORMALFOLDER_COLLAPSED, "       + "ALIAS_CUSTOM, "      + "DISPLAY_ORDER) VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_D_TABLE SET "+ "PARENT_TABLE_CODE=?, "+ "TABLE_NAME=?, "+ "TABLE_COMMENTS=?, "+ "PHYSICAL_CODE=?, "+ "META_TYPE=?, "+ "OWNER_NAME=?  , "
                          + "CRITERIA=?, "      + "POS_LEFT=?, "      + "POS_TOP=?, "       + "POS_WIDTH=?, "         + "POS_HEIGHT=?, "       + "COLLAPSED=?, "
                          + "KEYFOLDER_COLLAPSED=?, "       + "NORMALFOLDER_COLLAPSED=?, "       + "ALIAS_CUSTOM=?, "      + "DISPLAY_ORDER=? "
                          + "WHERE REPORT_CODE=? "          + "AND TABLE_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_META_D_TABLE WHERE\tREPORT_CODE = ? AND TABLE_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                        cloger.debug("REPORT_CODE: "+cols[0]+", TABLE_NAME: "+cols[1]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(2, cols[0], cols[1], null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {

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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Meta Dtable data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ Meta-R table result restore
    protected int restoreMetaRField(String path, Connection connection) throws Exception {
        // Restores MTX_META_R_FIELD like restoreFolder, keyed on REPORT_CODE and FIELD_CODE
        // (columns 0 and 1), with no date columns. GROUP_ORDER (column 11) and FIELD_SEQ (column
        // 15) are bound as numbers and every other column as text.
        cloger.debug("CMExecuteDAO.restoreMetaRField start! ");
        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            query = "INSERT INTO MTX_META_R_FIELD ("
                          + "REPORT_CODE, " + "FIELD_CODE, "       + "PARENT_FIELD_CODE, "
                          + "FIELD_NAME, "  + "DATA_TYPE, "         + "FORMULA, "
                          + "ROLLUP_TYPE, " + "FIELD_TYPE  , "      + "CATEGORY, "
                          + "FIELD_COMMENTS, " + "SUMMARY_TYPE, "    + "GROUP_ORDER, "
                          + "AFTER_ROLLUP_TYPE, "  + "PERIOD_ROLLUP_TYPE, " + "PERIOD_CONVERT_TYPE, "
                          + "FIELD_SEQ"     + ") VALUES " +"(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_R_FIELD SET "+ "PARENT_FIELD_CODE=?, "
                          + "FIELD_NAME=?, " + "DATA_TYPE=?, " + "FORMULA=?, "
                          + "ROLLUP_TYPE=?, " + "FIELD_TYPE=?  , "
                          + "CATEGORY=?, "        + "FIELD_COMMENTS=?, "
                          + "SUMMARY_TYPE=?, "    + "GROUP_ORDER=?, "
                          + "AFTER_ROLLUP_TYPE=?, "   + "PERIOD_ROLLUP_TYPE=?, "
                          + "PERIOD_CONVERT_TYPE=?, " + "FIELD_SEQ=? "
                          + "WHERE REPORT_CODE=? " + "AND FIELD_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_META_R_FIELD WHERE\tREPORT_CODE = ? AND FIELD_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        cloger.debug("REPORT_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(2, cols[0], cols[1], null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Meta Rfield data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ meta report table result restore
    protected int restoreMetaReport(String path, Connection connection) throws Exception {
        // Restores MTX_META_REPORT like restoreFolder, keyed on REPORT_CODE in column 0, with
        // name, DBMS code and comments from columns 1 to 3. Updates keep the dump's create date
        // from column 4 and stamp MODIFY_DATE with the current time; inserts use the current time
        // for both dates.
        cloger.debug("CMExecuteDAO.restoreMetaRField start! ");

        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_META_REPORT (REPORT_CODE , REPORT_NAME , DBMS_CODE , REPORT_COMMENTS , CREATE_DATE , MODIFY_DATE) VALUES (?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_META_REPORT SET REPORT_NAME=? , DBMS_CODE=? , REPORT_COMMENTS=? , CREATE_DATE=? , MODIFY_DATE=? WHERE REPORT_CODE=? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_META_REPORT WHERE\tREPORT_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                        cloger.debug("REPORT_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {
                            pstmtu.setString(1, cols[1]);
                            pstmtu.setString(2, cols[2]);
                            pstmtu.setString(3, cols[3]);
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
            return count;
        }
        catch (Exception error) {

            ErrorMessage = "CMFile  metaReport data restore  Error   ";

            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}
            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ category table result restore
    protected int restoreCategory(String path, Connection connection) throws Exception {
        // Restores category rows into MTX_CATEGORY with the restoreFolder flow, keyed on CATS_CODE
        // in column 0. Depth (column 2) and sequence (column 4) are numbers; name, parent and
        // owner are text. Updates take CREATE_DATE from column 6 and MODIFY_DATE from the current
        // time; inserts use the current time for both.
        cloger.debug("RestoreCategory start! ");
        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_CATEGORY (CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_CATEGORY SET CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE CATS_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_CATS WHERE\tCATS_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ ) {
                if ( !Util.isEmpty(rows[ii]) ) {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");
                        cloger.debug("CATS_CODE: "+cols[0]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(1, cols[0], null, null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {

                            pstmtu.setString(1, cols[1]);
                            pstmtu.setInt(2, Util.getFilter(cols[2], 0));
                            pstmtu.setString(3, cols[3]);
                            pstmtu.setInt(4, Util.getFilter(cols[4], 0));
                            pstmtu.setString(5, cols[5]);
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Category data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}

            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------ MTX_CATS_REPORT table result restore
    protected int restoreCatsReport(String path, Connection connection) throws Exception {
        // Restores MTX_CATS_REPORT, the link between a category (column 0) and a report (column
        // 1), keyed on both. REPORT_SEQ comes from column 2; updates also take CREATE_DATE from
        // column 3, and inserts use the current time for both dates.
        cloger.debug("RestoreCategory start! ");
        PreparedStatement pstmts    = null;
        PreparedStatement pstmti    = null;
        PreparedStatement pstmtu    = null;
        ByteArrayOutputStream baos  = null;
        FileInputStream fis         = null;
        String[] rows   = null;
        String[] cols   = null;
        String query    = null;
        byte[] arr      = null;
        File file = null;
        int len         = 0; // table bytes file length
        int rlen        = 0; // read bytes
        int count       = 0; // update result

        try {
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            query = "INSERT INTO MTX_CATS_REPORT (CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?) ";
            pstmti = connection.prepareStatement(query);
            pstmti.setFetchSize(1000);

            query = "UPDATE MTX_CATS_REPORT SET REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? WHERE CATS_CODE = ? AND REPORT_CODE = ? ";
            pstmtu = connection.prepareStatement(query);
            pstmtu.setFetchSize(1000);

            query = "SELECT\tcount(*) CNT FROM\tMTX_CATS_REPORT WHERE\tCATS_CODE = ?  AND REPORT_CODE = ? ";

            file = new File(path);
            len = (int) file.length();
            fis = new FileInputStream(file);
            arr = new byte[len];
            rlen = fis.read(arr, 0, len);
            if ( rlen != len ) fis.read(arr, rlen, len - rlen);
            baos    = new ByteArrayOutputStream();
            baos.write(arr, 0, len);
            rows    = baos.toString().split("<@r@>");

            for ( int ii = 0; rows.length > ii; ii++ )
            {
                if ( !Util.isEmpty(rows[ii]) )
                {
                    cols = rows[ii].replaceAll("<@n@>", "").split("<@t@>");

                        cloger.debug("CATS_CODE: "+cols[0]+", REPORT_CODE : "+cols[1]);

                        pstmts = connection.prepareStatement(query);
                        count = this.exist(2, cols[0], cols[1], null, null, pstmts);
                        if (pstmts != null) pstmts.close();

                        if ( count > 0 ) {

                            pstmtu.setInt(1, Util.getFilter(cols[2], 0));
                            pstmtu.setTimestamp(2, Util.sqlTimestamp(cols[3]));
                            pstmtu.setTimestamp(3, times);
                            pstmtu.setString(4, cols[0]);
                            pstmtu.setString(5, cols[1]);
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
            return count;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Category report data restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (arr != null) arr = null;} catch ( Exception e ) {}
            try { if (rows != null) rows = null; } catch (Exception e) {}
            try { if (cols != null) cols = null; } catch (Exception e) {}

            try { if (file != null) file = null   ;} catch ( Exception e ){}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (pstmts != null) pstmts.close(); pstmts = null; } catch ( Exception e ) {}
            try { if (pstmti != null) pstmti.close(); pstmti = null; } catch ( Exception e ) {}
            try { if (pstmtu != null) pstmtu.close(); pstmtu = null; } catch ( Exception e ) {}
        }
    }

    //------- 이미지 repository 처리-DB WebImages 폴더 및 이미지 파일 처리
    protected String restoreImg(Connection connect, String cmFilePath) throws SQLException, Exception {
        // Imports an image archive: the upload at m_DstrbGroupPath/cmFilePath is copied into
        // m_TempPath and extracted into the report root by restoreImages. With history on, the
        // tables in the report root's backup folder are then restored, the upload is copied into
        // the report root's cm/backup folder, and an MTX_CM_BACKUP row is added. It returns an
        // empty string or rethrows. finally removes m_TargetPath/backup, which is the report
        // root's backup folder unless XMatrix.PATH_REPORTPATH and cmload.targetpath point to
        // different places.
        cloger.debug("RestoreImg start! ");

        PreparedStatement pstmt = null;
        ResultSet result        = null;
        String query = null;
        String fileName = null;
        String sourcepath = null;
        String filePath = null;
        String tmpPath = null;
        String cmFileName = null;

        try {
            String tmp = cmFilePath.replaceAll("\\\\","/");
            // Only the last path segment names the temp copy and the backup copy.
            cmFileName = tmp.substring(tmp.lastIndexOf("/")+1, tmp.length());

            cmFilePath = cmFilePath.replaceAll("\\\\",File.separator).replace("/", File.separator);

            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            sourcepath = m_DstrbGroupPath + File.separator + cmFilePath;
            filePath = m_TempPath + File.separator + cmFileName;

            cloger.createDirs(m_TempPath);
            cloger.debug("Sourcepath : "+sourcepath+", TargetPatn : "+filePath);

            cloger.copyFile(sourcepath,filePath);

            // restoreImages extracts into m_ReportPath and, in SFTP mode, pushes the new folders.
            this.restoreImages("utf-8", filePath);

            // history 사용 시 repository 복원 후 report/cm/backup 으로 복사 및 MTX_CM_BACKUP 등록
            if(m_History){
                this.restoreRepositoryImg(connect);

                // The existing-backup check matches FILE_NAME against the group name m_Object, not
                // the archive name. A match gives the backup copy and its recorded name a
                // fourteen-digit time stamp before .jar; otherwise the plain archive name is used.
                query = "SELECT COUNT(*)  FROM MTX_CM_BACKUP WHERE FILE_NAME = ?  ";
                pstmt = connect.prepareStatement(query);
                pstmt.setString(1, m_Object);
                result = pstmt.executeQuery();

                int cnt = 0;
                if (result.next()) { cnt = result.getInt(1); }
                result.close(); pstmt.close();

                if (cnt != 0) {
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

                    tmpPath = m_ReportPath + File.separator +"cm"+File.separator+ "backup"+File.separator+ cmFileName.replaceAll(".jar", "_"+ formatter.format(date)+ ".jar") ;
                    fileName = cmFileName.replaceAll(".jar", "_"+ formatter.format(date)+ ".jar");
                }else{
                    tmpPath = m_ReportPath + File.separator +"cm"+File.separator+ "backup"+File.separator+ cmFileName;
                    fileName=cmFileName;
                }

                // The backup copy is taken from the original upload, not from the temp copy.
                cloger.copyFile(sourcepath,tmpPath);

                // table backup page update : MTX_CM_BACKUP
                query = "SELECT MAX(SEQ)+1  FROM MTX_CM_BACKUP  ";
                cloger.core("SQL = " + query);
                pstmt = connect.prepareStatement(query);
                result = pstmt.executeQuery();

                int seq = 0;
                if (result.next()) { seq = result.getInt(1); }
                if (seq == 0) { seq = 1; }

                result.close(); pstmt.close();

                query = " INSERT INTO MTX_CM_BACKUP (SEQ, BACKUP_DESC, CREATE_DATE, OWNER_CODE, FILE_NAME, USER_IP, DEL_FLAG, MODULE_TYPE ) VALUES (?,?,?,?,?,?,?,?)";
                pstmt = connect.prepareStatement(query);

                pstmt.setInt(1, seq);
                // Fixed values: owner System, delete flag N and module type IM, alongside the
                // client address and the current time.
                pstmt.setString(2, "[External system]Configuration Management import images");
                pstmt.setTimestamp(3, times);
                pstmt.setString(4, "System");
                pstmt.setString(5, fileName);
                pstmt.setString(6, m_IPADDR );
                pstmt.setString(7, "N");
                pstmt.setString(8, "IM");

                cloger.core("SQL = " + query);
                pstmt.executeUpdate();
            }
        }
        catch (SQLException sqlerror) {
            // SQL errors are logged with the last query text, which shows which of the three
            // statements failed.
            ErrorMessage = "CMFile  image  data restore  Error "+sqlerror.getMessage();
            cloger.error(ErrorMessage+"\n query : "+query);
            throw sqlerror;
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  image folder  restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            // The backup folder is removed on every path; failures here are swallowed.
            try { deletePath(m_TargetPath + File.separator +"backup") ; } catch ( Exception e ) {}

            try { if (result != null) result.close(); result = null; } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); pstmt = null; } catch ( Exception e ) {}
        }
        return "";
    }

    // 이미지 폴더 및 파일 관련  압축파일 해제
    protected void restoreImages(String charset, String sourcepath) throws Exception {
        // Extracts an archive into m_ReportPath, keeping its folders, and collects each directory
        // entry name into a bar-separated list such as WEB_IMAGES/|WEB_IMAGES/icons/. When
        // XMatrix.WEB_DOUBLEARCH is 4, that list is passed to doSFtpFolder, and a failed transfer
        // is only logged, so the local extraction still counts as success. Other modes send
        // nothing.
        cloger.debug("RestoreImg start! ");
        ZipArchiveInputStream input = null;
        ZipArchiveEntry entry = null;
        FileOutputStream fos = null;
        InputStream is = null;
        String name = null;
        File file = null;
        File files = null;
        int len;
        byte[] array = null;
        String folders = null;

        try {
            file = new File(sourcepath);
            is = new FileInputStream(file);
            input = new ZipArchiveInputStream(is,charset,false);
            while((entry = (ZipArchiveEntry)input.getNextZipEntry()) != null) {
                //1.압축파일의 엔트리 명칭을 가져옴(폴더 혹은 파일명)
                name = entry.getName();
                // Each entry is checked by resolveEntry, so a name that would leave m_ReportPath
                // throws before anything is written for it.
                files = resolveEntry(m_ReportPath, name);
                //2.Directory 여부를 체크한다.
                if(!entry.isDirectory()) {
                    files.createNewFile();
                    fos = new FileOutputStream(files);
                    array = new byte[512000];
                        while((len = input.read(array)) >= 0) {
                            fos.write(array, 0, len);
                        }
                }
                else {
                    files.mkdirs();
                    // The first folder starts the list, and each later one is appended after a
                    // bar.
                    if (folders != null && !"".equals(folders)) {
                        folders += "|"+name;
                    } else {
                        folders = name + "";
                    }
                }
                //3.메모리 클로징 처리
                try { if (fos != null) fos.close(); fos = null; } catch ( Exception e ) {}
                try { if (array != null) array = null; } catch ( Exception e ) {}
                try { if (files != null) files = null; } catch ( Exception e ) {}

            }

            //FTP 체크(1.이중화 설정 여부에 따라 처리 )
            if(XMatrix.WEB_DOUBLEARCH == 4){
                // folders is still null when the archive has no directory entries.
                cloger.debug("Target Path = "+m_ReportPath);
                if (!m_SFtp.doSFtpFolder(m_ReportPath,folders)) {
                    cloger.error(m_Message.getMessage("ERR02028"));
                }
            }
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  image folder  restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (input != null) input.close(); input = null; } catch ( Exception e ) {}
            try { if (is != null) is.close(); is = null; } catch ( Exception e ) {}
            try { if (file != null) file = null;   ;} catch ( Exception e ){}
        }
    }

    // backup 폴더의 테이블 파일로 repository 복원
    protected void restoreRepositoryImg(Connection connection) throws Exception {
        // Replays each file in the report root's backup folder into the table of the same name
        // through restoreRepositoryUpdate, one file at a time, reusing one buffer that is reset
        // after each file. The backup folder is deleted in finally whether or not every table
        // succeeded. A missing folder makes listFiles return null, and the loop then throws, which
        // is logged and rethrown.
        cloger.debug("RestoreRepositoryImg start! ");

        ByteArrayOutputStream baos = null;
        FileInputStream fis = null;
        File[] files = null;

        byte[] bytes = null;
        int readlen = 0;
        int total = 0;

        String tname = null;
        String path = null;

        try {
            path = m_ReportPath + File.separator + "backup";

            baos = new ByteArrayOutputStream();
            files = new File(path).listFiles();

            for ( int ii = 0; files.length > ii; ii++ ) {

                // The file name is used as the table name unchanged, so each file must be named
                // exactly like its table.
                tname = files[ii].getName();

                fis   = new FileInputStream(files[ii]);
                total = (int) files[ii].length();
                bytes = new byte[total];

                // The buffer holds the file size; one read covers the file, plus one more if the
                // first was short.
                readlen = fis.read(bytes);
                baos.write(bytes, 0, readlen);
                if ( total != readlen ) {
                    readlen = fis.read(bytes);
                    baos.write(bytes, 0, readlen);
                }

                // update backup file
                this.restoreRepositoryUpdate(connection, baos, tname);
                try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
                try { if (bytes != null) bytes = null; } catch (Exception e) {}
                // Reset so the next file's content does not follow this one's.
                if ( baos.size() > 0 ) baos.reset();
            }
        }
        catch (Exception error) {
            ErrorMessage = "CMFile  Image-folder  restore  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { this.deletePath(path); } catch ( Exception e ) {}
            try { if (fis != null) fis.close(); fis = null; } catch ( Exception e ) {}
            try { if (baos != null) baos.close(); baos = null; } catch ( Exception e ) {}
            try { if (files != null) files = null; } catch ( Exception e ) {}
            try { if (bytes != null) bytes = null; } catch ( Exception e ) {}
        }
    }

    public int restoreRepositoryUpdate(Connection connection, ByteArrayOutputStream baos, String tname) throws Exception {
        cloger.debug("CMBackupDAO.restoreRepositoryUpdate start! ");

        PreparedStatement pstmt = null;
        StringReader sr = null;
        ByteArrayInputStream bais = null;
        String[] heads = null;
        String[] param = null;
        String[] type = null;
        String[] rows = null;
        String[] cols = null;

        int updatecount = 0;
        String trunc = null;

        try {
            cloger.debug("restoreRepositoryUpdate: Starting ... table name : "+ tname);

            // Example: a schema of INSERT ... VALUES (?,?) with types string<@t@>int, followed by
            // rows abc<@t@>5 and def<@t@>6, calls setString(1, abc) and setInt(2, 5) for the first
            // row and adds two batch entries.
            param = baos.toString().trim().split("end-of-schema");  // 스키마 정의부와 데이터부 분리
            cloger.debug("restoreRepositoryUpdate: SQL = "+param[0]);

            heads = param[0].trim().split("<@r@>");              //컬럼정의정보  read
            // heads[1] must exist; a schema part without a <@r@> separator makes this index throw.
            type = heads[1].trim().split("<@t@>");               // 컬럼 타입정의   read

            cloger.debug("Type Length = "+type.length);

            // param has length 1 when the text has no end-of-schema marker.
            if ( param.length != 1 && !Util.isEmpty(param[1]) )
            {
                // autocommit is true then change it false
                if ( connection.getAutoCommit() ) connection.setAutoCommit(false);

               // table trunc
                trunc = "DELETE FROM " + tname;
                pstmt = connection.prepareStatement(trunc);
                pstmt.executeUpdate();
                pstmt.close(); pstmt = null;

                rows = param[1].split("<@r@>");
                // The first schema line is used unchanged as the statement for every row, with one
                // placeholder per column.
                pstmt = connection.prepareStatement(heads[0]); // update sql prepared statements
                pstmt.setFetchSize(1000);
                for ( int ii = 0; rows.length > ii; ii++ )
                {
                    cloger.debug("rows["+ii+"] = "+rows[ii]);

                    if ( rows != null && !Util.isEmpty(rows[ii]) )
                    {
                        cols = rows[ii].split("<@t@>");          // column
                        if ( cols != null ) {
                            cloger.debug("COLS Length = "+cols.length);

                            // Columns are bound by position: column jj goes to parameter jj+1 with
                            // type[jj]. A row with more columns than types makes type[jj] throw,
                            // and a type name not listed below leaves that parameter unbound.
                            for ( int jj = 0; cols.length > jj; jj++ )
                            {
                                // column date type  row process
                                cloger.debug("Seq = "+jj+", Type = "+type[jj]+", Length = "+cols[jj].length()+", Null check = "+Util.isEmptynull(cols[jj])+", Value = "+cols[jj]);

                                // Text types bind as strings. A value that Util.isEmptynull
                                // accepts becomes SQL NULL with the matching type code, a rule
                                // every branch below follows.
                                if ( "string".equals(type[jj])  || "varchar".equals(type[jj]) || "nvarchar".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                         pstmt.setNull(jj + 1, Types.VARCHAR);
                                    else
                                         pstmt.setString(jj + 1, cols[jj]);
                                }
                                else if ( "char".equals(type[jj]) || "nchar".equals(type[jj]) ) {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.CHAR);
                                    else
                                        pstmt.setString(jj + 1, cols[jj]);
                                }
                                else if (  "int".equals(type[jj]) || "bit".equals(type[jj]) || "integer".equals(type[jj])  || "smallint".equals(type[jj]) || "tinyint".equals(type[jj]))
                                {
                                    // Integer-like types go through Integer.parseInt, so
                                    // non-numeric text or a value beyond the int range throws and
                                    // the table is rolled back.
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.INTEGER);
                                    else
                                        pstmt.setInt(jj + 1, Integer.parseInt(cols[jj]));
                                }
                                else if ( "null".equals(type[jj]) )
                                {
                                    // The type name null always binds NULL, whatever the value
                                    // text.
                                    pstmt.setNull(jj + 1, Types.NULL);
                                }
                                else if ( "long".equals(type[jj]) )
                                {
                                    // long values bind with setLong; their NULL uses the INTEGER
                                    // type code.
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.INTEGER);
                                    else
                                        pstmt.setLong(jj + 1, Long.valueOf(cols[jj]));
                                }
                                else if ( "float".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.FLOAT);
                                    else
                                        pstmt.setFloat(jj + 1, Float.valueOf(cols[jj]));
                                }
                                else if (  "double".equals(type[jj]) || "real".equals(type[jj]) || "decimal".equals(type[jj]) || "numeric".equals(type[jj]) )
                                {
                                    // double, real, decimal and numeric all bind through Double,
                                    // so decimal values pass through binary floating point.
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.INTEGER);
                                    else
                                        pstmt.setDouble(jj + 1, Double.valueOf(cols[jj]));
                                }
                                else if ( "clob".equals(type[jj]) || "nclob".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.CLOB);
                                    else {
                                        // With XMatrix.DBMS_CLOBCUT on, the text first goes
                                        // through Util.getCutString with a limit of 32000; the
                                        // value is then streamed through a reader with its
                                        // character length.
                                        if ( XMatrix.DBMS_CLOBCUT )
                                            cols[jj] = Util.getCutString(cols[jj], 32000);
                                        sr = new StringReader(cols[jj]);
                                        pstmt.setCharacterStream(jj + 1, sr, cols[jj].length());
                                    }
                                }
                                else if ( "date".equals(type[jj]) )
                                {
                                    // Dates, timestamps and times are converted by Util.sqlDate,
                                    // Util.sqlTimestamp and Util.sqlTime, which define the text
                                    // format they accept.
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.DATE);
                                    else
                                        pstmt.setDate(jj + 1, Util.sqlDate(cols[jj]));
                                }
                                else if ( "timestamp".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.TIMESTAMP);
                                    else
                                        pstmt.setTimestamp(jj + 1, Util.sqlTimestamp(cols[jj]));
                                }
                                else if ( "time".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.TIME);
                                    else
                                        pstmt.setTime(jj + 1, Util.sqlTime(cols[jj]));
                                }
                                else if ( "boolean".equals(type[jj]) )
                                {
                                    // Boolean.valueOf gives true only for the text true in any
                                    // letter case.
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.BOOLEAN);
                                    else
                                        pstmt.setBoolean(jj + 1, Boolean.valueOf(cols[jj]));
                                }
                                else if ( "blob".equals(type[jj]) )
                                {
                                    if ( Util.isEmptynull(cols[jj]) )
                                        pstmt.setNull(jj + 1, Types.BLOB);
                                    else {
                                        // The bytes come from String.getBytes with the platform
                                        // default charset.
                                        bais = new ByteArrayInputStream(
                                        cols[jj].getBytes());
                                        pstmt.setBinaryStream(jj + 1, bais, cols[jj].length());
                                    }
                                }
                            }
                            pstmt.addBatch();
                        }
                    }
                }
                // All rows go to the database in one batch, followed by one commit.
                pstmt.executeBatch();
                updatecount = pstmt.getUpdateCount();

                connection.commit();

                cloger.debug("restoreRepositoryUpdate Ending ...: Rows Size = "+updatecount);

                return updatecount;
            }
            else
            {
                // 1 means there was nothing to load and the table was not touched.
                return 1;
            }

        }
        catch (Exception error) {
            // Because auto-commit was off, rollback undoes the delete and any rows sent; a failing
            // rollback is ignored so the original error is what gets rethrown.
            try { connection.rollback(); } catch ( Exception e ) {}
            ErrorMessage = "CMFile  repository update  Error   ";
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally {
            try { if (sr != null) sr.close(); } catch ( Exception e ) {}
            try { if (bais != null) bais.close(); } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); pstmt = null; } catch ( Exception e ) {}

            try { if (rows != null) rows = null; if (cols != null) cols = null; if (type != null) type = null;
            if ( !connection.getAutoCommit() ) connection.setAutoCommit(true); } catch (Exception e) {}
        }
    }

    //------ mtx_report table row delete -> grid data delete -> file delete
    protected String deleteReport(String cmFileName, Connection connect) throws Exception {
        // Removes one report named by an archive file. It finds the REPORT_CODE, resolves the
        // report's file path, deletes its rows from the repository tables, deletes every archive
        // in the report root's cm folder that shares its base name, and finally deletes the report
        // file. It returns an empty string, or throws when the code cannot be found or a step
        // fails. No commit is issued here.
        cloger.debug("deleteReport start! ");

        PreparedStatement pstmt = null;

        String cmPath       = null;
        String filePath     = null;
        File file           =null;;
        File[] files        =null;

        String name         =null;
        String cmFileCode   = null;
        String cmReportCode = null;

        String reportPath   = null;

        try
        {
            cloger.debug("File name  = "+cmFileName);

            //CodeName_yyyyMMddHHmmss => CodeName 으로 변경한다. & file code name(file.jar -> file) create
            name = Util.replacePatternToOther(cmFileName,"[_][0-9]{14}","",true).trim();
            // Example: grp/r_12345678901234.jar loses its suffix to become grp/r.jar, and the text
            // between the last slash and the last dot, r, becomes the file code. A name without a
            // dot makes substring throw.
            cmFileCode = name.substring(name.lastIndexOf("/")+1,name.lastIndexOf("."));

            cloger.debug("cmFileCode : "+cmFileCode+",  Configuration manager flag : "+XMatrix.WEB_CONFIGMGT+", XMatrix.WEB_CONFIGMGT"+XMatrix.WEB_CONFIGMGT);

            // XMatrix.WEB_CONFIGMGT says what the file code stands for: 1 the report code itself,
            // 2 the report name, 3 the report description. A nonzero XMatrix.WEB_CONFIGMGTLEN
            // switches every mode to a prefix match. Any other mode leaves the code null, which
            // leads to the not-found exception below.
            if (XMatrix.WEB_CONFIGMGT == 1){
                if(XMatrix.WEB_CONFIGMGTLEN==0) cmReportCode = cmFileCode;
                else cmReportCode = this.getReportCodeLen(cmFileCode, connect);
            }else if(XMatrix.WEB_CONFIGMGT == 2){
                if(XMatrix.WEB_CONFIGMGTLEN==0) cmReportCode = this.getReportCode(cmFileCode, connect);
                else cmReportCode = this.getReportCodeLen(cmFileCode, connect);
            }
            else if(XMatrix.WEB_CONFIGMGT == 3)
            {
            	  if(XMatrix.WEB_CONFIGMGTLEN==0) cmReportCode = this.getReportCode(cmFileCode, connect);
                  else cmReportCode = this.getReportCodeLen(cmFileCode, connect);
            }

            // The thrown message says the report could not be found.
            if (Util.isEmpty(cmReportCode))
                throw new Exception("해당 보고서를 찾을 수 없습니다.");

            cloger.debug("cmReportCode : "+cmReportCode);

            // Looked up before the rows are deleted, because the path is read from MTX_REPORT, one
            // of the tables cleared next.
            reportPath = this.getReportPath(cmReportCode, connect);
            cloger.debug("reportPath : "+reportPath);

            cloger.debug("Step 1. 해당 보고서 코드 정보로 Repository Data 삭제  ReportCode : "+cmReportCode);
            this.deleteRepositoryData(cmReportCode, connect);

            // Archive matching ignores time stamps: with file code r, both r.jar and
            // r_12345678901234.jar in the cm folder are deleted, while rx.jar is kept. Only plain
            // files directly in that folder are considered.
            cmPath = m_ReportPath + File.separator +"cm";
            cloger.debug("Step 2.  해당 코드를 가진 형상파일 삭제 path: "+cmPath);
            file = new File(cmPath);
            files = file.listFiles();

            String tmpFile ="";
            for(int ii=0 ; files.length > ii ; ii++)
            {
                if(files[ii].isFile()){
                    filePath = files[ii].getAbsoluteFile().getPath();
                    tmpFile = Util.replacePatternToOther(filePath,"[_][0-9]{14}","",true).trim();
                    // The comparison uses the text between the last separator and the last dot of
                    // the suffix-free absolute path.
                    if (cmFileCode.equals(tmpFile.substring(tmpFile.lastIndexOf(File.separatorChar)+1, tmpFile.lastIndexOf(".")))) {
                        cloger.deleteFile(filePath);
                    }
                }
            }

            cloger.debug("Step 3. 해당 보고서 코드를 가진 보고서 파일 삭제 path: "+cmPath);
            cloger.debug("reportPath : "+reportPath);
            // The report file itself goes last, after its rows and archives.
            cloger.deleteFile(reportPath);

            return "";
        }
        catch (Exception error)
        {
            ErrorMessage = "Report delete  Error. " + error.getMessage();
            cloger.error(ErrorMessage + error.getMessage());
            throw error;
        }
        finally
        {
            try { if (pstmt != null) pstmt.close(); pstmt = null; } catch ( Exception e ) {}
        }
    }

    private String getReportCode(String cmFileCode, Connection connect) throws Exception
    {
        // Finds a report code by exact name (mode 2) or description (mode 3). Grouping by that
        // value gives at most one row, holding the highest code and the number of matching
        // reports. More than one match throws a message asking to change the archive creation
        // options or the report settings, and no match returns null.
        String code = null;
        String sql  = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int cnt=0;
        String desc = null;

        try
        {
            // Only modes 2 and 3 set a query, and deleteReport calls this only in those modes.
            if(XMatrix.WEB_CONFIGMGT==2){
                sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(REPORT_CODE) CNT FROM MTX_REPORT WHERE REPORT_NAME = ? GROUP BY REPORT_NAME ";
                desc = "Name";
            }

            else if(XMatrix.WEB_CONFIGMGT==3)
            {
	            sql = "SELECT MAX(REPORT_CODE) REPORT_CODE , COUNT(REPORT_CODE) CNT FROM MTX_REPORT WHERE REPORT_DESC = ? GROUP BY REPORT_DESC ";
	            desc ="Descriotion";
            }

            cloger.core("ReportCode SQL : "+sql);

            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, cmFileCode);
            rs = pstmt.executeQuery();
            if ( rs.next() ) { code = rs.getString(1); cnt = rs.getInt(2); }

            if(cnt > 1) throw new Exception("동일한 "+desc+"을 가진 보고서가 복수 개 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");

        }
        catch (Exception error)
        {
            cloger.error("getReportCode Error : " + error.getMessage() +"\n Query : "+sql);
            throw error;
        }
        finally
        {
            try { if (rs != null) rs.close(); } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); } catch ( Exception e ) {}
        }
        return code;
    }

    private String getReportCodeLen(String cmFileCode, Connection connect) throws Exception
    {
        // Finds a report code whose code, name or description (modes 1, 2, 3) starts with the file
        // code: the parameter is the file code plus %, so r matches r, r01 and rx. Underscore or
        // percent characters inside the file code also act as LIKE wildcards. Without GROUP BY the
        // aggregate always returns one row, so no match yields a null code and a count of 0, and
        // two or more matches throw.
        cloger.debug("getReportCodeLen call  fileCode : "+cmFileCode);
        String code = null;
        String sql  = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;
        int cnt=0;
        String desc = null;

        try
        {
            if(XMatrix.WEB_CONFIGMGT==1){
                sql = "SELECT MAX(REPORT_CODE) REPORT_CODE, COUNT(*) AS CNT FROM MTX_REPORT WHERE REPORT_CODE LIKE ?  ";
                desc = "Code";
            }
            // This is a separate if rather than else-if, but the mode values exclude each other,
            // so at most one query is chosen.
            if(XMatrix.WEB_CONFIGMGT==2){
                sql = "SELECT MAX(REPORT_CODE) REPORT_CODE, COUNT(*) AS CNT FROM MTX_REPORT WHERE REPORT_NAME LIKE ? ";
                desc = "Name";
            }else if(XMatrix.WEB_CONFIGMGT==3){
                sql = "SELECT MAX(REPORT_CODE) REPORT_CODE, COUNT(*) AS CNT  FROM MTX_REPORT WHERE REPORT_DESC LIKE ? ";
                desc = "Descriotion";
            }

            cloger.core("SQL : " + sql);
            cloger.core("PARAM : [" + cmFileCode + "%]");

            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, cmFileCode + "%");
            rs = pstmt.executeQuery();

            if ( rs.next() ) { code = rs.getString(1); cnt = rs.getInt(2); }
            if(cnt > 1) throw new Exception("동일한 "+desc+"을 가진 보고서가 두개이상 있습니다. 형상파일 생성옵션을 수정하거나 보고서 설정값을 수정하십시오 ");
        }
        catch (Exception error)
        {
            cloger.error("getReportCodeLen Error : " + error.getMessage() +"\n Query : "+sql);
            throw error;
        }
        finally
        {
            try { if (rs != null) rs.close(); } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); } catch ( Exception e ) {}
        }
        return code;
    }

    private String getReportPath(String cmFileCode, Connection connect) throws Exception
    {
        // Returns the absolute report file path: REPORT_PATH for the given code, with slashes
        // turned into the platform separator, joined onto the report root. Example: a/b.xml under
        // /rpt gives /rpt/a/b.xml. A code with no row leaves the value null, and the replace call
        // then throws a NullPointerException, which is logged and rethrown.
        String code = null;
        String sql  = null;

        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            sql = "SELECT REPORT_PATH FROM MTX_REPORT WHERE REPORT_CODE = ? ";
            pstmt = connect.prepareStatement(sql);
            pstmt.setString(1, cmFileCode);
            rs = pstmt.executeQuery();
            if ( rs.next() ) { code = rs.getString(1);}
            code = m_ReportPath + File.separator+ code.replace("/",File.separator) ;
        }
        catch (Exception error)
        {
            cloger.error("getReportPath Error : " + error.getMessage() +"\n Query : "+sql);
            throw error;
        }
        finally
        {
            try { if (rs != null) rs.close(); } catch ( Exception e ) {}
            try { if (pstmt != null) pstmt.close(); } catch ( Exception e ) {}
        }
        return code;
    }

    private void deleteRepositoryData(String cmReportCode, Connection connect) throws SQLException, Exception
    {
        // Deletes every row for the report code from ten repository tables in a fixed order,
        // matching AUTH_OBJECT_CODE in MTX_AUTHORITY and REPORT_CODE elsewhere. Table and column
        // names come from the fixed list below, so only the code is a bound parameter. SQL errors
        // are logged with the failing statement and rethrown, and the deletes already run stay
        // unless the caller rolls back.
        cloger.debug("deleteRepositoryData call ! : " + cmReportCode);
        String sql = null;

        PreparedStatement pstmt = null;
        int cnt                 =  0;

        String[][] schemas      = null;

        try
        {
            schemas = new String[][] {
                {"MTX_PROPERTY", "REPORT_CODE"},
                {"MTX_REPORT", "REPORT_CODE"},
                {"MTX_META_D_FIELD", "REPORT_CODE"},
                {"MTX_META_D_LINK", "REPORT_CODE"},
                {"MTX_META_D_TABLE", "REPORT_CODE"},
                {"MTX_META_R_FIELD", "REPORT_CODE"},
                {"MTX_META_REPORT", "REPORT_CODE"},
                {"MTX_AUTHORITY", "AUTH_OBJECT_CODE"},
                {"MTX_CATS_REPORT", "REPORT_CODE"},
                {"MTX_CM_LIST", "REPORT_CODE"}
            };

            for (int ii=0 ; ii<schemas.length ; ii++)
            {
                sql = "DELETE FROM " + schemas[ii][0] + " WHERE " + schemas[ii][1] + " = ? ";
                cloger.core("Delete Repository data SQL : " + sql);

                pstmt = connect.prepareStatement(sql);
                pstmt.setString(1, cmReportCode);
                // cnt is the number of rows removed from that table and is only logged.
                cnt = pstmt.executeUpdate();

                cloger.debug(schemas[ii][0]+" Delete count : "+cnt );
            }
        }
        catch (SQLException sqlerror)
        {
            cloger.error("Delete RepositoryData Error : " + sqlerror.getMessage() +"\n Query : "+sql);
            throw sqlerror;
        }
        finally
        {
            try { if (pstmt != null) pstmt.close(); } catch ( Exception e ) {}
        }
    }

    private int exist(int no
                                ,String code1
                                ,String code2
                                ,String code3
                                ,String code4
                                ,PreparedStatement pstmt) throws Exception {
        // Binds the first no codes (1 to 4) to the caller's count query, runs it, and returns its
        // CNT column, or 0 when no row comes back. Any other value of no binds nothing. The result
        // set is closed here, but the statement belongs to the caller, who must close it.
        cloger.debug("Exist start! ");

        ResultSet result = null;
        int rows = 0;

        try
        {
            cloger.debug("NO = "+no+", code1 = |"+code1+"|, code2 = |"+code2+"|, code3 = |"+code3+"|, code4 = |"+code4+"|");
            switch (no)
            {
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
            if ( result.next() ) {
                rows = result.getInt("CNT");
            }
            return rows;
        }
        catch (Exception error)
        {
            cloger.error(error);
            throw error;
        }
        finally
        {
            try { if (result != null) result.close(); result = null; } catch ( Exception e ) {}
        }
    }

    // 압축 엔트리 경로가 대상 디렉토리 안에 있는지 확인하여 반환
    private File resolveEntry(String rootdir, String name) throws Exception
    {
        // Both paths are made canonical, which resolves . and .. segments (and typically symbolic
        // links), before they are compared. The target is accepted when it equals the root or
        // starts with the root plus a separator; the added separator keeps a sibling such as
        // /data/t2 from passing for /data/t. Example: root /data/t with entry ../x resolves to
        // /data/x and throws.
        File base = new File(rootdir).getCanonicalFile();
        File target = new File(rootdir, name).getCanonicalFile();
        String basePath = base.getPath();
        String targetPath = target.getPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
            throw new Exception("Entry is outside of the target directory: " + name);
        }
        return target;
    }

    protected void deletePath(String path) throws Exception
    {
        // Deletes the direct children of path and then path itself. A child folder is passed to
        // deleteFile, which removes it only when it is already empty, because File.delete returns
        // false for a non-empty folder instead of throwing; such a folder, and therefore path too,
        // is left in place without an error. A missing path makes listFiles return null, and the
        // loop then throws.
        cloger.debug("DeletePath start! ");
        File file   =null;;
        File[] files =null;;

        try {
            file = new File(path);
            files = file.listFiles();

            cloger.debug("deletePath path : "+path);

            for(int ii=0 ; files.length > ii ; ii++) {
                cloger.debug("deleteFile Path : "+files[ii].getAbsoluteFile().getPath());
                if(files[ii].isDirectory()){
                    this.deleteFile(files[ii].getAbsoluteFile().getPath());
                }
                files[ii].delete();
            }
            file.delete();
        }
        catch (Exception error)
        {
            cloger.error(error);
            throw error;
        }
    }

    protected void deleteFile(String path) throws Exception
    {
        // Deletes one file or empty folder if it exists; the boolean result of delete is ignored,
        // so a file that cannot be removed stays without any error.
        cloger.debug("DeleteFile start! ");
        try
        {
            File file   =null;;

            file = new File(path);

            cloger.debug("deleteFile path : "+path);
            if (file.exists()) file.delete();
        }
        catch (Exception error)
        {
            cloger.error(error);
            throw error;
        }
    }

}
