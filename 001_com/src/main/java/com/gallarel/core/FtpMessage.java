/*
 * Uploads local files to each transfer server whose settings are looked up by this host's own IP
 * addresses, over FTP (executeFtp, doFtp, doFtp2) or SFTP (doSFtp). Each upload method first
 * builds a quoted, comma-separated list of all local interface addresses with getLocalAddressAll,
 * opens a default database connection, and passes both to getFtpInfo, which returns one row of
 * IPADDR, PORT, UID, PWD and PATH per server. The method then visits the servers in list order,
 * connecting, creating the target directory and storing the file, and returns true only if no
 * exception stopped the loop. Failures are logged, their message is kept in the inherited
 * ErrorMessage field for getErrorMessage, and false is returned.
 */
package com.gallarel.core;

import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.LocalHostDAO;
import com.gallarel.util.SftpUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;

/**
 *
 * 이 클래스는 파일을 설정된 서버로 FTP/SFTP 전송하는 메소드를 정의한다.<p>
 *
 */

public class FtpMessage extends LocalHostDAO {

    /**
     * Shared by all instances; its getMessage turns the key ERR02028 into the exception text that
     * doFtp2 and doSFtp throw on an empty source, a refused login or a refused store.
     */
    protected static Message         m_Message   = new Message();

    /**
     * Decrypts the stored PWD value before login: doFtp2 uses it only when XMatrix.DBMS_VERSION is
     * 7 or more, doSFtp whenever the password is non-empty, and doFtp does not use it.
     */
    protected Crypt   m_Crypt   = new Crypt();

    /**
     * Returns the message of the last exception caught by an upload method of this instance; a
     * later success does not clear it, so read it only after a false result.
     */
    public String getErrorMessage() {
        return ErrorMessage;
    }


    /**
     * executeFtp() 메소드는 지정된 경로의 파일을 설정된 서버에 FTP 전송한다.<p>
     * 전송은 설정된 서버에 "PATH/폴더/파일"형태로 파일을 전송한다.<p>
     *
     * @param folder    ::  단말기 카테고리 명칭
     * @param path      ::  전송할 파일 경로(파일명 포함)
     * @return boolean  ::  전송 성공/실패 여부
     *
     */

    public boolean executeFtp(String folder, String path) {

        boolean   isOK      = false;
        String source         = null;
        String todir          = null;
        String filename       = null;
        try {

            cloger.debug("Folder = " + folder + ", Path = " + path);

            // A path without the platform separator cannot be split into directory and file, so it
            // fails here; on Unix "/data/out/a.txt" gives todir "/data/out" and filename "a.txt",
            // while "a.txt" alone throws.
            if (path.lastIndexOf(File.separator) < 0) {
                throw new Exception(path + " is not exist");
            }
            
            todir         = path.substring(0, path.lastIndexOf(File.separator));
            filename      = path.substring(path.lastIndexOf(File.separator) + 1);
            
            // Delegates to the three-argument form, which wraps the file name in a one-element
            // list for doFtp.
            isOK = executeFtp(folder,todir,filename);

        } catch (Exception error) {
            // Also catches the NullPointerException from a null path; errors inside the delegate
            // are caught there and arrive here only as a false result.
            cloger.error(error);
            ErrorMessage = error.getMessage();
        }
        return isOK;
    }
    /**
     * Sends one file: the local file todir/filename is stored as PATH/folder/filename on each
     * configured server.
     */
    public boolean executeFtp(String folder, String todir, String filename) {

        boolean   isOK      = false;
        Vector<String> list       = new Vector<String>();
        try {

            cloger.debug("Folder = " + folder + ", Dir = " + todir+ ", Name = " + filename);

            list.add(filename);
            isOK = doFtp(folder, todir, list);
            
        } catch (Exception error) {
            cloger.error(error);
            ErrorMessage = error.getMessage();
        } finally {
            if ( list != null ) list = null;
        }
        return isOK;
    }    
    /**
     * doFtp() 메소드는 지정된 디렉토리의 파일 목록을 설정된 서버에 FTP 전송한다.<p>
     * 전송은 설정된 서버에 "PATH/폴더/파일"형태로 파일을 전송한다.<p>
     *
     * @param folder   :: 단말기 카테고리 명
     * @param source   :: 실제 파일이 위치한 디렉토리 경로
     * @param list     :: FTP 전송파일명 리스트
     * @return boolean  ::  전송 성공/실패 여부
     *
     */

    public boolean doFtp(String folder, String source, Vector<String> list) {

        Connection       connect   = null;
        Vector<Hashtable<String, String>> vector = null;
        FTPClient     ftpclient   = null;
        Hashtable<String, String> hash        = null;
        FileInputStream  fis       = null;
        boolean       isOK      = false;
        String source0        = null;
        String minpath        = null;
        String ipaddr         = null;
        String ports          = null;
        String pwd            = null;
        String uid            = null;
        String name           = null;
        String todir          = null;
        String nic            = null;
        int           port        = 0;
        
        try {

            cloger.debug("Folder = " + folder + ", Dir = " + source+ ", Name = " + name);
            
            // 로컬 NIC 주소 목록으로 전송 대상 서버 정보를 조회
            nic = getLocalAddressAll();
            // One FTPClient serves every server; each iteration connects, logs out and disconnects
            // before the next server.
            ftpclient = new FTPClient();
            connect = m_Generator.getConnectionDefault();
            // getFtpInfo receives the quoted list, shaped like 'A','B', and returns one Hashtable
            // per configured server; an empty vector skips the loop and the method still returns
            // true.
            vector  = getFtpInfo(nic, connect);
            
            cloger.debug("Server Number = " + vector.size());
            
            for (int ii = 0; vector.size() > ii; ii++) {

                hash   = vector.get(ii);
                ipaddr = hash.get("IPADDR");
                ports  = hash.get("PORT");
                pwd    = hash.get("PWD");
                uid    = hash.get("UID");
                todir  = hash.get("PATH");
                
                // A non-empty folder goes below the server PATH, so PATH /upload with folder pos
                // gives /upload/pos; the local File.separator is used for the remote path too.
                if ( folder != null && folder.length() > 0 )
                    todir = todir + File.separator + folder;
                
                // A missing PORT falls back to the standard FTP port 21; a non-numeric value
                // throws NumberFormatException and ends the whole upload.
                port  = ( ports == null) ? 21 : Integer.parseInt(ports); 
                
                ftpclient.connect(ipaddr, port);
                // The password goes to login as stored; unlike doFtp2, no decryption step runs
                // here.
                ftpclient.login(uid, pwd);
                // Binary type keeps each file's bytes unchanged in transit.
                ftpclient.setFileType(FTPClient.BINARY_FILE_TYPE);
                // The makeDirectory result is ignored, so a directory that already exists does not
                // stop the upload.
                ftpclient.makeDirectory(todir);
                
                cloger.debug("Target path = " + todir);
                
                // Each name in list is read locally from source/name and stored remotely as
                // todir/name; both branches below build the same remote path.
                for (int jj = 0; list.size() > jj; jj++) {
                    
                    name = list.get(jj);

                    source0 = source + File.separator + name;

                    if ( folder != null && folder.length() > 0) {
                        minpath   = todir + File.separator + name;
                    } else {
                        minpath   = todir + File.separator + name;
                    }
                    
                    cloger.debug("Source Path = " + source0);
                    cloger.debug("Target Path = " + minpath);
                    
                    fis         = new FileInputStream(source0);
                    // The storeFile result is only logged and then overwritten by the next file;
                    // the method's return value does not depend on it.
                    isOK        = ftpclient.storeFile(minpath, fis);
                    
                    cloger.debug("Result = " + isOK);

                    // Closing and clearing the stream after each file leaves the finally block to
                    // close only a stream left open by an exception.
                    if ( fis != null) fis.close();
                    fis = null;

                }
                
                // Logging out and disconnecting here lets the same client connect to the next
                // server.
                ftpclient.logout();
                if ( ftpclient.isConnected() ) ftpclient.disconnect();

            }
            
            return true;
            
        } catch (Exception error) {

            // Any failure, such as a missing local file or an unreachable server, skips the
            // remaining files and servers; servers earlier in the list keep what they already
            // received.
            ErrorMessage = error.getMessage();
            cloger.error(error);
            
            return false;
            
        } finally {
            
            // Cleanup errors are swallowed so they cannot replace the result already being
            // returned.
            try {
                if ( connect != null ) connect.close();
                connect = null;
            } catch (Exception ex) {}
            
            try {
                if (ftpclient.isConnected() ) ftpclient.disconnect();
                if ( fis != null) fis.close();
                fis = null;
                ftpclient  = null;
            } catch (Exception ex) {}
            
        }
    }
    
    /**
     * doFtp2() 메소드는 서버 작업 후 만들어지는 파일을 FTP 전송한다.<p>
     * 전송은 설정된 서버에 "PATH/경로/파일"형태로 파일을 전송한다.<p>
     *
     * @param source    ::  전송을 요청된 파일의 근원지 경로
     * @param path      ::  서버 PATH 하위의 경로
     * @param name      ::  전송 요청된 파일명
     * @return boolean  ::  전송 성공/실패 여부
     *
     */

    public boolean doFtp2(String source, String path, String name) {

        Connection       connect   = null;
        Vector<Hashtable<String, String>> vector = null;
        FTPClient     ftpclient   = null;
        Hashtable<String, String> hash        = null;
        FileInputStream  fis       = null;
        boolean       isOK      = false;
        String minpath        = null;
        String ipaddr         = null;
        String ports          = null;
        String pwd            = null;
        String uid            = null;
        String todir          = null;
        String nic            = null;
        int           port        = 0;
        
        try {

            cloger.debug("doFtp: source = " + source+ ", path = " +path+  ", name = " + name);
            
            // An empty source fails before any database or network work is done.
            if ( Util.isEmpty(source) ) throw new Exception(m_Message.getMessage("ERR02028"));

            // 로컬 NIC 주소 목록으로 전송 대상 서버 정보를 조회
            nic = getLocalAddressAll();

            ftpclient   = new FTPClient();
            connect     = m_Generator.getConnectionDefault();
            vector      = getFtpInfo(nic, connect);

            cloger.debug("Server Number = " + vector.size());

            for (int ii = 0; vector.size() > ii; ii++) {

                hash   = vector.get(ii);
                ipaddr = hash.get("IPADDR");
                ports  = hash.get("PORT");
                pwd    = hash.get("PWD");
                uid    = hash.get("UID");
                todir  = hash.get("PATH");

                // When Util.isEmptys(path) is false, path goes below PATH, e.g. /upload with rpt
                // gives /upload/rpt; otherwise files land directly in PATH.
                if ( !Util.isEmptys(path)) {
                    todir = todir + File.separator + path;
                }

                // PORT defaults to 21 when absent, the same as in doFtp.
                port  = ( ports == null) ? 21 : Integer.parseInt(ports);

                ftpclient.connect(ipaddr, port);

                if ( XMatrix.DBMS_VERSION >= 7 && !Util.isEmpty(pwd)) {
                    pwd = m_Crypt.getDecrypt(pwd);
                }
                
                // A refused login throws, which skips every remaining server.
                if (!ftpclient.login(uid, pwd))
                        throw new Exception(m_Message.getMessage("ERR02028"));
                ftpclient.setFileType(FTPClient.BINARY_FILE_TYPE);
                ftpclient.makeDirectory(todir);

                // The remote file is named by name, while the local file is opened from source as
                // given, so source must already include the file name.
                minpath     = todir + File.separator + name;

                fis         = new FileInputStream(source);
                isOK        = ftpclient.storeFile(minpath, fis);
                
                cloger.debug("Result = " + isOK);

                // Unlike doFtp, a refused store fails the whole call.
                if ( !isOK )
                    throw new Exception(m_Message.getMessage("ERR02028"));
                
                try {
                    if ( fis != null) fis.close();
                    fis   = null;
                } catch (Exception ex) {}
                
                // The session is logged out for each server, but disconnect runs once after the
                // loop; logout errors are ignored.
                try {
                    if ( ftpclient != null) ftpclient.logout();
                } catch (Exception ex) {}

            }
            try {
                if ( ftpclient.isConnected() ) ftpclient.disconnect();
                ftpclient   = null;
            } catch (Exception ex) {}

            cloger.debug("SUCCESS");
            
            return true;

        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.debug("FAIL");
            cloger.error(error);
            return false;
        } finally {
            try {
                if ( connect != null ) connect.close();
                connect = null;
            } catch (Exception ex) {}

            try {
                if ( fis != null) fis.close();
                fis   = null;
            } catch (Exception ex) {}

            try {
                if ( ftpclient.isConnected() ) ftpclient.disconnect();
                ftpclient   = null;
            } catch (Exception ex) {}
        }
    }    
    /**
     * doSFtp() 메소드는 서버 작업 후 만들어지는 파일을 SFTP 전송한다.<p>
     * 전송은 설정된 서버에 "작업 디렉토리/경로/파일"형태로 파일을 전송한다.<p>
     *
     * @param source    ::  전송을 요청된 파일의 근원지 경로
     * @param path      ::  작업 디렉토리 하위의 경로
     * @param name      ::  전송 요청된 파일명
     * @return boolean  ::  전송 성공/실패 여부
     *
     */

    public boolean doSFtp(String source, String path, String name) {

        Connection       connect   = null;
        Vector<Hashtable<String, String>> vector = null;
        SftpUtil      sftp        = null;
        Hashtable<String, String> hash        = null;
        String ipaddr         = null;
        String ports          = null;
        String pwd            = null;
        String uid            = null;
        String todir          = null;
        String nic            = null;
        int           port        = 0;
        
        try {

            cloger.debug("doSFtp: source = " + source+ ", path = " +path+  ", name = " + name);
            
            if ( Util.isEmpty(source) ) throw new Exception(m_Message.getMessage("ERR02028"));

            // 로컬 NIC 주소 목록으로 전송 대상 서버 정보를 조회
            nic = getLocalAddressAll();

            connect     = m_Generator.getConnectionDefault();
            vector      = getFtpInfo(nic, connect);
         

            cloger.debug("Server Number = " + vector.size());

            for (int ii = 0; vector.size() > ii; ii++) {

                hash   = vector.get(ii);
                ipaddr = hash.get("IPADDR");
                ports  = hash.get("PORT");
                pwd    = hash.get("PWD");
                uid    = hash.get("UID");
                todir  = hash.get("PATH");

                // Unlike the FTP methods, an empty path replaces the server PATH with
                // XMatrix.PATH_REPORTPATH as the remote working directory; a non-empty path keeps
                // PATH.
                if ( Util.isEmptys(path))
                    todir = XMatrix.PATH_REPORTPATH;

               // The default port here is 22, the standard SSH port used by SFTP.
               port  = ( ports == null ) ? 22 : Integer.parseInt(ports);

                /*************************************
                 * SFTP SERVER 접속
                 */
                cloger.debug("connect: ipaddr = " + ipaddr + ", port = "+ports+", userid = " + uid );
                
                // Here the stored password is decrypted whenever it is non-empty, whatever the
                // DBMS version.
                if ( !Util.isEmpty(pwd)) {
                    pwd = m_Crypt.getDecrypt(pwd);
                }
                
                // A new SftpUtil session is opened for each server with host, port, user and the
                // decrypted password.
                sftp = new SftpUtil(ipaddr, port, uid, pwd);
                cloger.debug("Remote Sftp Server Connected ! ");
                                
                /*
                 * SFTP SERVER 작업 디렉토리 설정
                 */
                sftp.cd(todir);
                cloger.debug("Remote Sftp Server Change Directory ! " + todir);

                // 002 is an octal literal (value 2), set before the directory below is created.
                sftp.umask(002);
                sftp.mkdir(path);
                cloger.debug("Remote Sftp Server Make Directory ! " + path);

                // After mkdir, todir becomes PATH/path, e.g. /upload with rpt gives /upload/rpt,
                // and the session moves there.
                if ( !Util.isEmptys(path)) {
                    todir = todir + File.separator + path;
                }

                sftp.cd(todir);
                
                cloger.debug("Remote Sftp Server Change Directory ! " + todir);
                
                // The local working directory is set to XMatrix.PATH_REPORTPATH/path before the
                // transfer.
                sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + path);

                // Sends the local file source under the remote name name into the current remote
                // directory; a false result throws below and skips the remaining servers.
                boolean rc = sftp.put(new File(source),name); 
                
                cloger.debug("Sftp file Transfer result = "+rc);
                
                sftp.isClosed();
                
                if ( !rc )
                    throw new Exception(m_Message.getMessage("ERR02028"));
                
                try {
                    // Logs out only while the session is still open, so the finally block finds it
                    // closed after a normal pass.
                    if ( !sftp.isClosed() ) sftp.logout();
                } catch (Exception ex) {}

            }

            cloger.debug("SFTP SUCCESS");
            
            return true;

        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.debug("SFTP FAIL");
            cloger.error(error);
            return false;
        } finally {
            try {
                if ( connect != null ) connect.close();
                connect = null;
            } catch (Exception ex) {}

            try {
                // If the failure came before the first SftpUtil was built, sftp is null and the
                // resulting exception is swallowed here.
                if ( !sftp.isClosed() ) sftp.logout();
            } catch (Exception ex) {}
        }
    }
    
    /**
     * Joins the textual form of every address on every local interface, IPv6 included, each in
     * single quotes and separated by commas, e.g. 'A','B'. It returns null when no interface has
     * an address and an empty string when enumeration throws.
     */
    public String getLocalAddressAll() {

        NetworkInterface   nis     = null;
        String value    = null;
        InetAddress addr       = null;
        String tmp      = null;

        try {

            Enumeration<?> e = NetworkInterface.getNetworkInterfaces(); 

            while (e.hasMoreElements())
            {
                nis = (NetworkInterface) e.nextElement();

                Enumeration<?> v =  nis.getInetAddresses();
                
                while (v.hasMoreElements())
                {

                    addr = (InetAddress) v.nextElement();

                    tmp  = getLocalAddress(addr);
                    
                    // The first address starts the list without a leading comma; later ones are
                    // appended as ,'X'.
                    if ( value == null)
                        value = "'" + tmp + "'";
                    else
                        value = value + "," + "'" + tmp + "'";
                                     
                }
                
            }

            return value;

        } catch (Exception errors) {
            cloger.error(errors);
            return "";
        } finally {
            
            if ( nis != null) nis = null;
            if ( addr != null) addr = null;

        }
   
    }
    
    //
    //--  Local Address Get
    //
    public String getLocalAddress() {
        
        // Returns the address that InetAddress.getLocalHost resolves to, or an empty string if
        // resolution fails.
        try {
           return getLocalAddress(InetAddress.getLocalHost());
        } catch (Exception errors) {
            cloger.error(errors);
            return "";
        }
    }


    /**
     * Textual form of one address; both public address methods use it.
     */
    private String getLocalAddress(InetAddress iaddress)
    throws Exception {
        return iaddress.getHostAddress();
    }

}
