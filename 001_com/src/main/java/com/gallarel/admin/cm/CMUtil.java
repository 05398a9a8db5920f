package com.gallarel.admin.cm;

import com.gallarel.common.CLoger;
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
 * Transfer helpers that look up target servers by this host's addresses. Each transfer method
 * returns false on any failure and keeps the message in ErrorMessage. It returns true when no
 * server rows are found, even though nothing was sent.
 */
public class CMUtil extends LocalHostDAO {

    protected static Message m_Message = new Message();
    protected Crypt m_Crypt = new Crypt();

    static CLoger cloger = new CLoger();

    /**
     * <pre>
     * doFtp
     * </pre>
     *
     * 설명 : Configuration 파일을 원격/로컬 서버에 FTP 전송한다. 서버 정보는 로컬 IP에 해당되는 FTP 정보를 가져온다.
     * 서버에 cm 디렉토리를 생성한 후 그 밑으로 파일을 전송한다.
     *
     * @param source
     *            = 파일 소스 위치
     * @param path
     *            = 전송할 경로
     * @param name
     *            = 전송할 파일명칭
     * @return = true(성공), false(실패)
     */
    public boolean doFtp(String source, String path, String name) {

        Connection conn = null;

        Vector<Hashtable<String, String>> vector = null;
        FTPClient ftpclient = null;
        Hashtable<String, String> hash = null;
        FileInputStream fis = null;

        boolean result = false;
        String tpath = null;
        String ipaddr = null;
        String ports = null;
        String pwd = null;
        String uid = null;
        String todir = null; // FTP File Path

        String nic = null; /* Server 통신용 NIC IP */
        int port = 0;

        try {

            cloger.debug("doFtp: source = " + source + ", path = " + path + ", name = " + name);

            // An empty source fails before any server is contacted.
            if (Util.isEmpty(source))
                throw new Exception(m_Message.getMessage("ERR02028"));

            // This is a quoted, comma-joined list of every local interface address; getFtpInfo
            // selects the server rows by it.
            nic = this.getLocalAddressAll(); /* Server 통신용 NIC IP */
            ftpclient = new FTPClient();

            conn = m_Generator.getConnectionDefault();

            vector = this.getFtpInfo(nic, conn);
            cloger.debug("Server Number = " + vector.size());

            // Servers are processed in order. The first failure ends the method with false, and
            // servers already handled keep the file.
            for (int kk = 0; vector.size() > kk; kk++) {

                hash = vector.get(kk);

                ipaddr = hash.get("IPADDR");
                ports = hash.get("PORT");
                pwd = hash.get("PWD");
                uid = hash.get("UID");
                todir = hash.get("PATH");
                todir += File.separator + "cm";

                // A missing PORT defaults to 21; a non-numeric value throws, and the method
                // returns false.
                port = ports == null ? 21 : Integer.parseInt(ports);

                ftpclient.connect(ipaddr, port); /* FTP 서버와 접속한다. */

                // Stored passwords are decrypted only when DBMS_VERSION is 7 or higher; below that
                // the value is used exactly as stored.
                if (XMatrix.DBMS_VERSION >= 7) {
                    if (!Util.isEmpty(pwd))
                        pwd = m_Crypt.getDecrypt(pwd);
                } // endif

                /* 로그인에 실패했을 경우 */
                if (!ftpclient.login(uid, pwd)) {

                    throw new Exception(m_Message.getMessage("ERR02028"));

                } // endif

                // Binary mode keeps the file bytes unchanged, whereas ASCII mode would translate
                // line endings.
                ftpclient.setFileType(FTPClient.BINARY_FILE_TYPE); /* Transfer Mode를 Binary로 한다. */
                // The result of makeDirectory is ignored, so an already existing directory does
                // not stop the upload.
                ftpclient.makeDirectory(todir); /* FTP 서버에 기본 cm디렉토리를 생성한다. */

                /* 상세 경로 저장 */
                if (!Util.isEmptys(path)) {
                    // Drops the leading cm segment so it is not nested twice, e.g. path "cm/conf"
                    // becomes "conf" and the target becomes PATH/cm/conf. Every occurrence of the
                    // segment is removed, not only the first. path keeps the stripped value for
                    // later servers.
                    path = path.replace("cm" + File.separator, "");
                    todir += File.separator + path;
                    ftpclient.makeDirectory(todir); /* FTP 서버에 상세 경로 디렉토리를 생성한다. */
                }

                tpath = todir + File.separator + name;

                fis = new FileInputStream(source);
                result = ftpclient.storeFile(tpath, fis); /* 파일을 FTP로 올린다. */

                cloger.debug("Result = " + result);

                if (!result) {

                    throw new Exception(m_Message.getMessage("ERR02028"));

                } //

                // Closed per server so that the next server reads the file from a fresh stream.
                try {
                    if (fis != null)
                        fis.close();
                    fis = null;
                } catch (Exception ex) {} // end catch

                // Only a logout; the same client object is reused, and connect is called again for
                // the next server.
                try {
                    if (ftpclient != null)
                        ftpclient.logout();
                } catch (Exception ex) {} // end catch

            } // end for

            // Disconnects once, after the last server.
            try {
                if (ftpclient.isConnected())
                    ftpclient.disconnect();
                ftpclient = null;
            } catch (Exception e) {} // end catch

            cloger.debug("SUCCESS");

            return true;

        } // endtry

        catch (Exception e) {

            ErrorMessage = e.getMessage();
            cloger.debug("FAIL");
            cloger.error(e);
            return false;

        } // endcatch

        finally {

            try {
                if (conn != null)
                    conn.close();
                conn = null;
            } // end catch
            catch (Exception e) {} // end catch

            try {
                if (fis != null)
                    fis.close();
                fis = null;
            } // end catch
            catch (Exception e) {} // end catch

            try {
                if (ftpclient.isConnected())
                    ftpclient.disconnect();
                ftpclient = null;
            } catch (Exception e) {} // end catch

        } // end finally
    } // end doFtp()

    /**
     * <pre>
     * doSFtp
     * </pre>
     *
     * 설명 : Configuration 파일을 SFTP 전송한다. 서버 정보는 로컬 IP에 해당되는 FTP 정보를 가져온다.
     * 서버에 cm 디렉토리를 생성한 후 그 밑으로 파일을 전송한다.
     *
     * @param source
     *            = 파일 소스 위치
     * @param path
     *            = 전송할 경로
     * @param name
     *            = 전송할 파일명칭
     * @return = true(성공), false(실패)
     */
    public boolean doSFtp(String source, String path, String name) {

        Connection conn = null;

        Vector<Hashtable<String, String>> vector = null;
        SftpUtil sftp = null;
        Hashtable<String, String> hash = null;

        String ipaddr = null;
        String ports = null;
        String pwd = null;
        String uid = null;
        String todir = null; // FTP File Path

        String nic = null; /* Server 통신용 NIC IP */
        String destdir = null;
        int port = 0;

        try {

            cloger.debug("doSFtp: source = " + source + ", path = " + path + ", name = " + name);

            if (Util.isEmpty(source))
                throw new Exception(m_Message.getMessage("ERR02028"));

            nic = this.getLocalAddressAll(); /* Server 통신용 NIC IP */

            conn = m_Generator.getConnectionDefault();

            vector = this.getFtpInfo(nic, conn);
            cloger.debug("Server Number = " + vector.size());

            for (int kk = 0; vector.size() > kk; kk++) {

                hash = vector.get(kk);

                ipaddr = hash.get("IPADDR");
                ports = hash.get("PORT");
                pwd = hash.get("PWD");
                uid = hash.get("UID");
                todir = hash.get("PATH");
                // An empty PATH falls back to the local report path as the remote base directory.
                if (Util.isEmptys(todir)) {
                    destdir = XMatrix.PATH_REPORTPATH;
                } else {
                    destdir = todir;
                }

                // A missing PORT defaults to 22.
                port = ports == null ? 22 : Integer.parseInt(ports);

                /* Server와 접속한다. */
                cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);

                // Unlike doFtp, the password is decrypted whenever it is present, regardless of
                // DBMS_VERSION.
                if (!Util.isEmpty(pwd))
                    pwd = m_Crypt.getDecrypt(pwd);

                sftp = new SftpUtil(ipaddr, port, uid, pwd);

                cloger.debug("Remote Sftp Server Connected ! ");

                sftp.umask(2); // umask

                // Enter the base directory first so that "cm" is created beneath it, then change
                // into the absolute cm path.
                sftp.cd(destdir); /* Default Dir. */
                cloger.debug("Remote Sftp Server Change Directory ! " + destdir);

                destdir += File.separator + "cm";
                sftp.mkdir("cm"); /* Remote Server Make Dir. */
                sftp.cd(destdir);
                cloger.debug("Remote Sftp Server Change Directory ! " + destdir);

                /* 상세 경로 저장 */
                sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + "cm"); /* Local Server Change Dir. */
                cloger.debug("Local Server Change Directory ! " + XMatrix.PATH_REPORTPATH + File.separator + "cm");

                if (!Util.isEmptys(path)) {
                    // The cm segment is stripped as in doFtp, and the detail directory is created
                    // relative to the remote cm directory.
                    path = path.replace("cm" + File.separator, "");
                    destdir += File.separator + path;
                    sftp.mkdir(path);
                    cloger.debug("Remote Sftp Server Make Directory ! " + path);
                    sftp.cd(destdir);
                    cloger.debug("Remote Sftp Server Change Directory ! " + destdir);
                    sftp.lcd(XMatrix.PATH_REPORTPATH + File.separator + "cm" + File.separator + path);
                } // end

                // The remote name is passed separately, so it need not match the local file name.
                boolean success = sftp.put(new File(source), name);

                cloger.debug("Sftp file Transfer result = " + success);

                sftp.isClosed();

                if (!success) {

                    throw new Exception(m_Message.getMessage("ERR02028"));

                } //

                // Each server gets its own SftpUtil and is logged out before the next one is
                // contacted.
                try {
                    if (!sftp.isClosed())
                        sftp.logout();
                } catch (Exception ex) {} // end catch

            } // end for

            cloger.debug("Configuration Management SFTP SUCCESS");
            return true;

        } // endtry

        catch (Exception e) {

            ErrorMessage = e.getMessage();
            cloger.debug("SFTP FAIL");
            cloger.error(e);
            return false;

        } // endcatch

        finally {

            try {
                if (conn != null)
                    conn.close();
                conn = null;
            } // end catch
            catch (Exception e) {} // end catch

            try {
                if (!sftp.isClosed())
                    sftp.logout();
            } // end catch
            catch (Exception e) {} // end catch

        } // end finally
    } // end doSFtp()

    /**
     * <pre>
     * doSFtpFolder
     * </pre>
     *
     * 설명 : 로컬 폴더들을 SFTP 전송한다. 서버 정보는 로컬 IP에 해당되는 FTP 정보를 가져온다.
     *
     * @param root
     *            = 로컬 기준 경로
     * @param source
     *            = 전송할 폴더 목록 ('|' 구분)
     * @return = true(성공), false(실패)
     */
    public boolean doSFtpFolder(String root, String source) {

        Connection conn = null;

        Vector<Hashtable<String, String>> vector = null;
        SftpUtil sftp = null;
        Hashtable<String, String> hash = null;

        String ipaddr = null;
        String ports = null;
        String pwd = null;
        String uid = null;
        String todir = null; // FTP File Path

        String nic = null; /* Server 통신용 NIC IP */
        String destdir = null;
        String localdir = null;
        int port = 0;
        String[] args = null;

        try {

            cloger.debug("SFtp folder: " + " Rootdir = " + root + ", folder = " + source);

            nic = this.getLocalAddressAll(); /* Server 통신용 NIC IP */

            conn = m_Generator.getConnectionDefault();

            vector = this.getFtpInfo(nic, conn);
            cloger.debug("Server Number = " + vector.size());

            for (int kk = 0; vector.size() > kk; kk++) {

                hash = vector.get(kk);

                ipaddr = hash.get("IPADDR");
                ports = hash.get("PORT");
                pwd = hash.get("PWD");
                uid = hash.get("UID");
                todir = hash.get("PATH");
                if (Util.isEmptys(todir)) {
                    destdir = XMatrix.PATH_REPORTPATH;
                } else {
                    destdir = todir;
                }

                port = ports == null ? 22 : Integer.parseInt(ports);

                /* Server와 접속한다. */
                cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);

                if (!Util.isEmpty(pwd))
                    pwd = m_Crypt.getDecrypt(pwd);

                sftp = new SftpUtil(ipaddr, port, uid, pwd);

                cloger.debug("Remote Sftp Server Connected ! ");

                sftp.umask(2); // umask

                // A null source throws here, and the method returns false.
                args = source.split("\\|");
                for (int ii = 0; args.length > ii; ii++) {
                    // Empty entries are skipped, e.g. "a||b|" sends only a and b, each resolved
                    // under root.
                    if (Util.isEmpty(args[ii]))
                        continue;

                    localdir = root + File.separator + args[ii];
                    // The per-folder result is only logged; a failed folder copy does not make the
                    // method return false.
                    boolean success = sftp.copyLocalDirectory(localdir, destdir, true, false, true);

                    cloger.debug("Sftp file Transfer result = " + success);
                } // end for

                sftp.isClosed();

                try {
                    if (!sftp.isClosed())
                        sftp.logout();
                } catch (Exception ex) {} // end catch

            } // end for

            cloger.debug("Configuration Management SFTP SUCCESS");
            return true;

        } // endtry

        catch (Exception e) {

            ErrorMessage = e.getMessage();
            cloger.debug("SFTP FAIL");
            cloger.error(e);
            return false;

        } // endcatch

        finally {

            try {
                if (conn != null)
                    conn.close();
                conn = null;
            } // end catch
            catch (Exception e) {} // end catch

            try {
                if (!sftp.isClosed())
                    sftp.logout();
            } // end catch
            catch (Exception e) {} // end catch

        } // end finally
    } // end doSFtpFolder()

    /**
     * <pre>
     * doSFtpRM
     * </pre>
     *
     * 설명 : Configuration 파일을 SFTP Remote 삭제한다. 서버 정보는 로컬 IP에 해당되는 FTP 정보를 가져온다.
     *
     * @param path
     *            = 삭제할 파일의 경로
     * @param name
     *            = 삭제할 파일명칭
     * @return = true(성공), false(실패)
     */
    public boolean doSFtpRM(String path, String name) {

        Connection conn = null;

        Vector<Hashtable<String, String>> vector = null;
        SftpUtil sftp = null;
        Hashtable<String, String> hash = null;

        String ipaddr = null;
        String ports = null;
        String pwd = null;
        String uid = null;
        String todir = null; // FTP File Path

        String nic = null; /* Server 통신용 NIC IP */
        String destdir = null;
        int port = 0;

        try {

            cloger.debug("doSFtp: source = " + path + ", name = " + name);

            nic = this.getLocalAddressAll(); /* Server 통신용 NIC IP */

            conn = m_Generator.getConnectionDefault();

            vector = this.getFtpInfo(nic, conn);
            cloger.debug("Server Number = " + vector.size());

            for (int kk = 0; vector.size() > kk; kk++) {

                hash = vector.get(kk);

                ipaddr = hash.get("IPADDR");
                ports = hash.get("PORT");
                pwd = hash.get("PWD");
                uid = hash.get("UID");
                todir = hash.get("PATH");
                if (Util.isEmptys(todir)) {
                    destdir = XMatrix.PATH_REPORTPATH;
                } else {
                    destdir = todir;
                }

                port = ports == null ? 22 : Integer.parseInt(ports);

                /* Server와 접속한다. */
                cloger.debug("connect: ipaddr = " + ipaddr + ", port = " + ports + ", userid = " + uid);

                if (!Util.isEmpty(pwd))
                    pwd = m_Crypt.getDecrypt(pwd);

                sftp = new SftpUtil(ipaddr, port, uid, pwd);

                cloger.debug("Remote Sftp Server Connected ! ");

                /* Remote 경로 이동 */
                if (!Util.isEmpty(path))
                    destdir += File.separator + path;

                // When path is non-empty it is appended to the base directory, so name is removed
                // from PATH/path or from the report path.
                sftp.cd(destdir); /* Remote Server Change Dir. */
                cloger.debug("Remote Sftp Server Change Directory ! " + destdir);

                // A false result stops processing and returns false; servers after this one keep
                // the file.
                boolean success = sftp.rm(name);

                cloger.debug("Sftp file remove result = " + success);

                sftp.isClosed();

                if (!success) {

                    throw new Exception(m_Message.getMessage("ERR02028"));

                } //

                try {
                    if (!sftp.isClosed())
                        sftp.logout();
                } catch (Exception ex) {} // end catch

            } // end for

            cloger.debug("Configuration Management SFTP File remove SUCCESS");
            return true;

        } // endtry

        catch (Exception e) {

            ErrorMessage = e.getMessage();
            cloger.debug("SFTP FAIL");
            cloger.error(e);
            return false;

        } // endcatch

        finally {

            try {
                if (conn != null)
                    conn.close();
                conn = null;
            } // end catch
            catch (Exception e) {} // end catch

            try {
                if (!sftp.isClosed())
                    sftp.logout();
            } // end catch
            catch (Exception e) {} // end catch

        } // end finally
    } // end doSFtpRM()

    /**
     * <pre>
     * getLocalAddressAll
     * </pre>
     *
     * 설명 : 접속할 NIC 정보를 콤마로 구분된 문자열 형태로 나열한다. ('192.168.23.22', '127.0.0.1', '10.10.11.104')
     *
     * @return NIC IP Address by comma
     */
    public String getLocalAddressAll() {

        NetworkInterface nis = null;
        Enumeration<?> us = null;
        Enumeration<?> vs = null;
        InetAddress addr = null;

        String value = null;
        String tmp = null;

        try {

            us = NetworkInterface.getNetworkInterfaces();

            while (us.hasMoreElements()) {

                nis = (NetworkInterface) us.nextElement();
                vs = nis.getInetAddresses();

                while (vs.hasMoreElements()) {

                    addr = (InetAddress) vs.nextElement();
                    tmp = getLocalAddress(addr);

                    if (value == null) {
                        value = "'" + tmp + "'";
                    } else {
                        value += ",'" + tmp + "'";
                    } /* END IF */

                } // end while

            } // end while

            return value;

        } // end try
        catch (Exception e) {
            cloger.error(e);
            return "";
        } // end catch
        finally {

            if (nis != null)
                nis = null;

            if (addr != null)
                addr = null;

        } // end finally
    } // end getLocalAddressAll()

    /**
     * <pre>
     * getLocalAddress
     * </pre>
     *
     * 설명 : 로컬 호스트의 IP 주소를 가져온다.
     *
     * @return NIC IP Address
     */
    public String getLocalAddress() {

        try {
            // getLocalHost resolves this host's name; if that fails, the error is logged and "" is
            // returned.
            return getLocalAddress(InetAddress.getLocalHost());

        } // end try
        catch (Exception e) {
            cloger.error(e);
            return "";
        } // end catch
    } // end getLocalAddress()

    /**
     * <pre>
     * getLocalAddress
     * </pre>
     *
     * 설명 : 주어진 주소의 IP 문자열을 가져온다.
     *
     * @return NIC IP Address
     */
    private String getLocalAddress(InetAddress iaddress) throws Exception {

        // Returns the textual address only, without a reverse name lookup.
        return iaddress.getHostAddress();

    } // end getLocalAddress()
} // end class CMUtil
