/*
 * Writes a diagnostic report as HTML lines to a JSP writer: JVM system properties, then the static
 * settings held on XMatrix, a repository connection test, optional repository, license and
 * properties sections, and finally the host address and two release labels. Both constructors
 * store the writer. The flag constructor also sets m_Flag, so a caller can force a section that
 * the global XMatrix switches would not turn on. The request constructor adds the context root
 * line. All work happens in execute inside one try block, so output stops at the first exception
 * and the lines already written stay on the page.
 */
package com.gallarel.common;

import com.gallarel.sql.ConnectionCheck;
import com.gallarel.util.Util;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
 * Holds only the output target, an optional request and a section flag; execute reads the XMatrix
 * statics again on each call, so repeated calls reflect the current settings.
 */
public class SystemInfo {

  /**
   * Stays null when the flag constructor is used, and execute checks for that before touching the
   * request.
   */
  HttpServletRequest m_REQ = null;
  JspWriter m_OUT = null;
  /**
   * execute compares this with 5, 4 and 2 to force the repository, license and properties
   * sections; the default 0 matches none of them.
   */
  int m_Flag = 0;
  /**
   * One instance per object, used only to pass some repository values through getEncrypt before
   * they are printed.
   */
  protected Crypt m_Crypt = new Crypt();

  public SystemInfo(String flag, JspWriter out) {
    // The raw string goes through Util.getParameterFilter with 0 as the second argument, and
    // execute compares the int result against 5, 4 and 2.
    m_Flag = Util.getParameterFilter(flag, 0);
    m_OUT = out;
  }

  /**
   * Leaves m_Flag at 0, so with this constructor the optional sections depend only on XMatrix.CORE
   * and XMatrix.SAFER.
   */
  public SystemInfo(HttpServletRequest req, JspWriter out) {
    m_OUT = out;
    m_REQ = req;
  }

  public void execute() {
    // One try covers everything because JspWriter.println declares IOException and later steps
    // (getLocalHost, Integer.parseInt, Properties.load) can throw too; any failure skips every
    // line after it.
    try {

      if (m_REQ != null) {
        // getSession() with no argument creates a session if the request has none, and getRealPath
        // can return null, which the concatenation prints as the text null.
        m_OUT.println("Context ROOT =\t" + m_REQ.getSession().getServletContext().getRealPath("/") + "<br>");
      }

      // System.getProperty returns null for an unset key and string concatenation prints it as
      // null, so keys that a given JVM or platform does not define show null rather than failing.
      m_OUT.println("awt.toolkit =\t" + System.getProperty("awt.toolkit") + "<br>");
      m_OUT.println("file.encoding =\t" + System.getProperty("file.encoding") + "<br>");
      m_OUT.println("file.encoding.pkg =\t" + System.getProperty("file.encoding.pkg") + "<br>");
      m_OUT.println("file.separator =\t" + System.getProperty("file.separator") + "<br>");
      m_OUT.println("java.awt.graphicsenv\t=\t" + System.getProperty("java.awt.graphicsenv") + "<br>");
      m_OUT.println("java.awt.printerjob\t=\t" + System.getProperty("java.awt.printerjob") + "<br>");
      m_OUT.println("java.class.path\t\t=\t" + System.getProperty("java.class.path") + "<br>");
      m_OUT.println("java.class.version\t=\t" + System.getProperty("java.class.version") + "<br>");
      m_OUT.println("java.endorsed.dirs\t=\t" + System.getProperty("java.endorsed.dirs") + "<br>");
      m_OUT.println("java.ext.dirs\t=\t" + System.getProperty("java.ext.dirs") + "<br>");
      m_OUT.println("java.home\t=\t" + System.getProperty("java.home") + "<br>");
      m_OUT.println("java.io.tmpdir\t=\t" + System.getProperty("java.io.tmpdir") + "<br>");
      m_OUT.println("java.library.path\t=\t" + System.getProperty("java.library.path") + "<br>");
      m_OUT.println("java.runtime.name\t=\t" + System.getProperty("java.runtime.name") + "<br>");
      m_OUT.println("java.runtime.version\t=\t" + System.getProperty("java.runtime.version") + "<br>");
      m_OUT.println("java.specification.name = " + System.getProperty("java.specification.name") + "<br>");
      m_OUT.println("java.specification.vendor = " + System.getProperty("java.specification.vendor") + "<br>");
      m_OUT.println("java.specification.version = " + System.getProperty("java.specification.version") + "<br>");
      m_OUT.println("java.vendor\t=\t" + System.getProperty("java.vendor") + "<br>");
      m_OUT.println("java.vendor.url\t=\t" + System.getProperty("java.vendor.url") + "<br>");
      m_OUT.println("java.vendor.url.bug\t=\t" + System.getProperty("java.vendor.url.bug") + "<br>");
      m_OUT.println("java.version\t=\t" + System.getProperty("java.version") + "<br>");
      m_OUT.println("java.vm.info\t=\t" + System.getProperty("java.vm.info") + "<br>");
      m_OUT.println("java.vm.name\t=\t" + System.getProperty("java.vm.name") + "<br>");
      m_OUT.println("java.vm.specification.name\t= " + System.getProperty("java.vm.specification.name") + "<br>");
      m_OUT.println(
          "java.vm.specification.vendor\t= " + System.getProperty("java.vm.specification.vendor") + "<br>");
      m_OUT.println(
          "java.vm.specification.version = " + System.getProperty("java.vm.specification.version") + "<br>");
      m_OUT.println("java.vm.vendor\t=\t" + System.getProperty("java.vm.vendor") + "<br>");
      m_OUT.println("java.vm.version\t=\t" + System.getProperty("java.vm.version") + "<br>");
      // The separator characters are written as they are, so in the rendered HTML this value
      // appears as whitespace, not as visible escape codes.
      m_OUT.println("line.separator\t=\t" + System.getProperty("line.separator") + "<br>");
      m_OUT.println("jdk.home\t=\t" + System.getProperty("jdk.home") + "<br>");
      m_OUT.println("os.arch\t=\t" + System.getProperty("os.arch") + "<br>");
      m_OUT.println("os.name\t=\t" + System.getProperty("os.name") + "<br>");
      m_OUT.println("os.version\t=\t" + System.getProperty("os.version") + "<br>");
      m_OUT.println("path.separator\t=\t" + System.getProperty("path.separator") + "<br>");
      m_OUT.println("sun.arch.data.model\t=\t" + System.getProperty("sun.arch.data.model") + "<br>");
      m_OUT.println("sun.boot.class.path\t=\t" + System.getProperty("sun.boot.class.path") + "<br>");
      m_OUT.println("sun.boot.library.path\t=\t" + System.getProperty("sun.boot.library.path") + "<br>");
      m_OUT.println("sun.cpu.endian\t=\t" + System.getProperty("sun.cpu.endian") + "<br>");
      m_OUT.println("sun.cpu.isalist\t=\t" + System.getProperty("sun.cpu.isalist") + "<br>");
      m_OUT.println("sun.desktop\t=\t" + System.getProperty("sun.desktop") + "<br>");
      m_OUT.println("sun.io.unicode.encoding\t=\t" + System.getProperty("sun.io.unicode.encoding") + "<br>");
      m_OUT.println("sun.jnu.encoding\t=\t" + System.getProperty("sun.jnu.encoding") + "<br>");
      m_OUT.println("sun.management.compiler\t=\t" + System.getProperty("sun.management.compiler") + "<br>");
      m_OUT.println("sun.os.patch.level\t=\t" + System.getProperty("sun.os.patch.level") + "<br>");
      m_OUT.println("user.country\t=\t" + System.getProperty("user.country") + "<br>");
      m_OUT.println("user.dir\t=\t" + System.getProperty("user.dir") + "<br>");
      m_OUT.println("user.home\t=\t" + System.getProperty("user.home") + "<br>");
      m_OUT.println("user.language\t=\t" + System.getProperty("user.language") + "<br>");
      m_OUT.println("user.name\t=\t" + System.getProperty("user.name") + "<br>");
      m_OUT.println("user.timezone\t=\t" + System.getProperty("user.timezone") + "<br>");
      m_OUT.println("user.variant\t=\t" + System.getProperty("user.variant") + "<br>");

      // The repository block is printed when XMatrix.CORE is 5 or when the caller forced flag 5;
      // otherwise it is skipped entirely.
      if (XMatrix.CORE == 5 || m_Flag == 5) {
        m_OUT.println("<br>Matrix Repository Envirenment Start<br>");
        m_OUT.println("DBMS_REPOSITORY VERSION =\t" + XMatrix.DBMS_VERSION + "<br>");
        m_OUT.println("DBMS_DEFAULT =\t" + XMatrix.DBMS_DEFAULT + "<br>");
        m_OUT.println("DBMS_DBKIND =\t" + XMatrix.DBMS_DBKIND + "<br>");
        m_OUT.println("DBMS_DRIVERTYPE =\t" + XMatrix.DBMS_DRIVERTYPE + "<br>");
        m_OUT.println("DBMS_MIN =\t" + XMatrix.DBMS_MIN + "<br>");
        m_OUT.println("DBMS_MAX =\t" + XMatrix.DBMS_MAX + "<br>");
        m_OUT.println("DBMS_FAILOVER =\t" + XMatrix.DBMS_FAILOVER + "<br>");
        m_OUT.println("DBMS_LANG_USE =\t" + XMatrix.DBMS_LANG_USE + "<br>");
        m_OUT.println("DBMS_ISACTIVE =\t" + XMatrix.DBMS_ISACTIVE + "<br>");
        // These six values (user, password, database name, address, port, URL) go through
        // m_Crypt.getEncrypt before printing; the neighbouring settings are printed as stored.
        m_OUT.println("DBMS_UID =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_UID) + "<br>");
        m_OUT.println("DBMS_PWD =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_PWD) + "<br>");
        m_OUT.println("DBMS_DBNAME =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_DBNAME) + "<br>");
        m_OUT.println("DBMS_IPADDRESS =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_IPADDRESS) + "<br>");
        // DBMS_PORT is an int, so it is turned into a string first because getEncrypt is given
        // strings elsewhere in this block.
        m_OUT.println("DBMS_PORT =\t" + m_Crypt.getEncrypt(Integer.toString(XMatrix.DBMS_PORT)) + "<br>");
        m_OUT.println("DBMS_OID =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_OID) + "<br>");
        m_OUT.println("DBMS_CHARSET =\t" + XMatrix.DBMS_CHARSET + "<br>");
        m_OUT.println("DBMS_CLIENTCHARSET =\t" + XMatrix.DBMS_CLIENTCHARSET + "<br>");
        m_OUT.println("DBMS_URL =\t" + m_Crypt.getEncrypt(XMatrix.DBMS_URL) + "<br>");
        m_OUT.println("DBMS_FAILOVERURL =\t" + XMatrix.DBMS_FAILOVERURL + "<br>");
        m_OUT.println("DBMS_LANG =\t" + XMatrix.DBMS_LANG + "<br>");
        m_OUT.println("DBMS_TERR =\t" + XMatrix.DBMS_TERR + "<br>");
        m_OUT.println("DBMS_JDBCPOOLNAME =\t" + XMatrix.DBMS_JDBCPOOLNAME + "<br>");

        // The flag itself is always printed inside this block, and the stored ENC values below
        // appear only when it is true.
        m_OUT.println("DBMS_ACCOUNT CRYPT=\t" + XMatrix.DBMS_ACCOUNTCRYPT + "<br>");
        if (XMatrix.DBMS_ACCOUNTCRYPT) {
          // Each ENC value is printed only when Util.isEmptynull reports it non-empty; for the
          // numeric port, 0 plays that role.
          if (!Util.isEmptynull(XMatrix.DBMS_ENCUID)) {
            m_OUT.println("DBMS ENC UID =\t" + XMatrix.DBMS_ENCUID + "<br>");
          }
          if (!Util.isEmptynull(XMatrix.DBMS_ENCPWD)) {
            m_OUT.println("DBMS ENC PWD =\t" + XMatrix.DBMS_ENCPWD + "<br>");
          }
          if (!Util.isEmptynull(XMatrix.DBMS_ENCDBNAME)) {
            m_OUT.println("DBMS ENC DBNAME =\t" + XMatrix.DBMS_ENCDBNAME + "<br>");
          }
          if (!Util.isEmptynull(XMatrix.DBMS_ENCIPADDRESS)) {
            m_OUT.println("DBMS ENC IPADDRESS =\t" + XMatrix.DBMS_ENCIPADDRESS + "<br>");
          }
          if (XMatrix.DBMS_ENCPORT != 0) {
            m_OUT.println("DBMS ENC PORT =\t" + XMatrix.DBMS_ENCPORT + "<br>");
          }
          if (!Util.isEmptynull(XMatrix.DBMS_ENCURL)) {
            m_OUT.println("DBMS ENC URL =\t" + XMatrix.DBMS_ENCURL + "<br>");
          }
        }

        m_OUT.println("DBMS_TABLE NOLOCK =\t" + XMatrix.DBMS_NOLOCK + "<br>");

        m_OUT.println("Matrix Repository Envirenment End<br><br>");
      }

      m_OUT.println("WEB_USESM =\t" + XMatrix.WEB_USESM + "<br>");

      // A new checker is made on each call; String.valueOf turns whatever check returns into text,
      // so a null object prints as null.
      ConnectionCheck chk = new ConnectionCheck();
      String rvalue = String.valueOf(chk.check("MTXRPTY"));
      m_OUT.println("DBMS_REPOSITORY CONNECT  =\t" + rvalue + "<br>");

      m_OUT.println("DBMS_JDBCPOOLUSE =\t" + XMatrix.DBMS_JDBCPOOLUSE + "<br>");
      m_OUT.println("DBMS_HEAVYQUERY =\t" + XMatrix.DBMS_HEAVYQUERY + "<br>");
      m_OUT.println("WEB_MAFVER =\t" + XMatrix.WEB_MAFVER + "<br>");
      m_OUT.println("WEB_SESSION =\t" + XMatrix.WEB_SESSION + "<br>");
      m_OUT.println("WEB_FILEBACKUP =\t" + XMatrix.WEB_FILEBACKUP + "<br>");
      m_OUT.println("WEB_REPORTENCRYPT =\t" + XMatrix.WEB_REPORTENCRYPT + "<br>");
      m_OUT.println("WEB_RESPONSEENCRYPT =\t" + XMatrix.WEB_RESPONSEENCRYPT + "<br>");
      m_OUT.println("WEB_REQUESTENCRYPT =\t" + XMatrix.WEB_REQUESTENCRYPT + "<br>");
      m_OUT.println("WEB_RESPONSECHARSET =\t" + XMatrix.WEB_RESPONSECHARSET + "<br>");
      m_OUT.println("WEB_REQUESTCHARSET =\t" + XMatrix.WEB_REQUESTCHARSET + "<br>");
      m_OUT.println("WEB_REPORTMETA =\t" + XMatrix.WEB_REPORTMETA + "<br>");
      m_OUT.println("WEB_METAUTH =\t" + XMatrix.WEB_METAUTH + "<br>");
      m_OUT.println("WEB_DEFAULTCONTEXT =\t" + XMatrix.WEB_DEFAULTCONTEXT + "<br>");
      m_OUT.println("WEB_MODIFY2UTF8 =\t" + XMatrix.WEB_MODIFY2UTF8 + "<br>");
      m_OUT.println("WEB_MYDOCUMENT =\t" + XMatrix.WEB_MYDOCUMENT + "<br>");
      m_OUT.println("WEB_MYORG =\t" + XMatrix.WEB_MYORG + "<br>");
      m_OUT.println("WEB_OUTERTOOL =\t" + XMatrix.WEB_OUTERTOOL + "<br>");
      m_OUT.println("WEB_SAVETOFILE =\t" + XMatrix.WEB_SAVETOFILE + "<br>");
      m_OUT.println("WEB_CUSTOMUSE =\t" + XMatrix.WEB_CUSTOMUSE + "<br>");
      m_OUT.println("WEB_XMLFORMAT =\t" + XMatrix.WEB_XMLFORMAT + "<br>");
      m_OUT.println("WEB_ONLYLOGIN =\t" + XMatrix.WEB_ONLYLOGIN + "<br>");
      m_OUT.println("CMD_HOSTID =\t" + XMatrix.CMD_HOSTID + "<br>");
      m_OUT.println("CMD_HOSTIDPATH =\t" + XMatrix.CMD_HOSTIDPATH + "<br>");
      m_OUT.println("WEB_LANG =\t" + XMatrix.WEB_LANG + "<br>");
      m_OUT.println("WEB_INSTALLERNAME =\t" + XMatrix.WEB_INSTALLERNAME + "<br>");
      m_OUT.println("WEB_VIEWERNAME =\t" + XMatrix.WEB_VIEWERNAME + "<br>");
      m_OUT.println("WEB_FILEUPLOADVER =\t" + XMatrix.WEB_FILEUPLOADVER + "<br>");
      m_OUT.println("WEB_IMAGEURL =\t" + XMatrix.WEB_IMAGEURL + "<br>");
      m_OUT.println("WEB_PAGEURL =\t" + XMatrix.WEB_PAGEURL + "<br>");
      m_OUT.println("CHECK_AUTH =\t" + XMatrix.WEB_CHECKAUTH + "<br>");

      m_OUT.println("EXT_USEDBSECURITY =\t" + XMatrix.EXT_USEDBSECURITY + "<br>");
      m_OUT.println("EXT_DBSECURITYFLAG =\t" + XMatrix.EXT_DBSECURITYFLAG + "<br>");
      m_OUT.println("AUTHGROUP =\t" + XMatrix.WEB_AUTHGROUP + "<br>");
      m_OUT.println("EXT_DRMFLAG =\t" + XMatrix.EXT_DRMFLAG + "<br>");

      m_OUT.println("WEB_NLS =\t" + XMatrix.WEB_NLS + "<br>");
      m_OUT.println("WEB_DOUBLEARCH =\t" + XMatrix.WEB_DOUBLEARCH + "<br>");
      m_OUT.println("WEB_DNSNAME =\t" + XMatrix.WEB_DNSNAME + "<br>");
      m_OUT.println("WEB_ROOTNAME =\t" + XMatrix.WEB_ROOTNAME + "<br>");
      m_OUT.println("WEB_FILEEXT =\t" + XMatrix.WEB_FILEEXT + "<br>");
      m_OUT.println("WEB_AUTHORITYURL =\t" + XMatrix.WEB_AUTHORITYURL + "<br>");
      m_OUT.println("WEB_CONNECTPRIV = " + XMatrix.WEB_CONNECTPRIV + "<br>");
      m_OUT.println("WEB_NAMERULE =\t" + XMatrix.WEB_NAMERULE + "<br>");
      m_OUT.println("WEB_SCHEMATYPE =\t" + XMatrix.WEB_SCHEMATYPE + "<br>");
      m_OUT.println("WEB_CATEGORYURL =\t" + XMatrix.WEB_CATEGORYURL + "<br>");

      m_OUT.println("PATH_UPLOADURL =\t" + XMatrix.PATH_UPLOADURL + "<br>");
      m_OUT.println("PATH_DOWNLOADURL =\t" + XMatrix.PATH_DOWNLOADURL + "<br>");
      m_OUT.println("PATH_WEBQUERYURL =\t" + XMatrix.PATH_WEBQUERYURL + "<br>");
      m_OUT.println("PATH_SAFERURL =\t" + XMatrix.PATH_SAFERURL + "<br>");
      m_OUT.println("PATH_XMLQUERYURL =\t" + XMatrix.PATH_XMLQUERYURL + "<br>");
      m_OUT.println("PATH_EXPORTURL =\t" + XMatrix.PATH_EXPORTURL + "<br>");
      m_OUT.println("PATH_METACUBEURL =\t" + XMatrix.PATH_METACUBEURL + "<br>");
      m_OUT.println("PATH_SOLAPURL =\t" + XMatrix.PATH_SOLAPURL + "<br>");
      m_OUT.println("PATH_SOLAPMANAGER =\t" + XMatrix.PATH_SOLAPMANAGER + "<br>");
      m_OUT.println("PATH_OLAPURL =\t" + XMatrix.PATH_OLAPURL + "<br>");
      m_OUT.println("PATH_IBIGURL =\t" + XMatrix.PATH_IBIGURL + "<br>");
      m_OUT.println("PATH_MOBILEURL =\t" + XMatrix.PATH_MOBILEURL + "<br>");
      m_OUT.println("PATH_VISUALURL =\t" + XMatrix.PATH_VISUALURL + "<br>");
      m_OUT.println("PATH_SOURCEPATH =\t" + XMatrix.PATH_SOURCEPATH + "<br>");
      m_OUT.println("PATH_TARGETPATH =\t" + XMatrix.PATH_TARGETPATH + "<br>");
      m_OUT.println("PATH_CONTEXTPATH =\t" + XMatrix.PATH_CONTEXTPATH + "<br>");
      m_OUT.println("PATH_REPORTPATH =\t" + XMatrix.PATH_REPORTPATH + "<br>");
      m_OUT.println("PATH_LOGERPATH =\t" + XMatrix.PATH_LOGERPATH + "<br>");
      m_OUT.println("PATH_LOGERNAMEPATH =\t" + XMatrix.PATH_LOGERNAMEPATH + "<br>");

      m_OUT.println("CMD_PROPERTY =\t" + XMatrix.CMD_PROPERTY + "<br>");
      m_OUT.println("CMD_PROPERTYPATH =\t" + XMatrix.CMD_PROPERTYPATH + "<br>");
      m_OUT.println("WEB_CONFIGMGT =\t" + XMatrix.WEB_CONFIGMGT + "<br>");
      m_OUT.println("WEB_CONFIGMGTLEN =\t" + XMatrix.WEB_CONFIGMGTLEN + "<br>");
      m_OUT.println("WEB_CONFIGMGTSEPR =\t" + XMatrix.WEB_CONFIGMGTSEPR + "<br>");
      m_OUT.println("WEB_CONFIGMGTSUBJECT = " + XMatrix.WEB_CONFIGMGTSUBJECT + "<br>");
      m_OUT.println("WEB_REPORTSQLSAVE =\t" + XMatrix.WEB_REPORTSQLSAVE + "<br>");
      m_OUT.println("WEB_REPORTSQLSEPR =\t" + XMatrix.WEB_REPORTSQLSEPR + "<br>");
      m_OUT.println("WEB_REPORTSQLSUBJECT = " + XMatrix.WEB_REPORTSQLSUBJECT + "<br>");
      m_OUT.println("WEB_CONFIGMGTSELF =\t" + XMatrix.WEB_CONFIGMGTSELF + "<br>");
      m_OUT.println("WEB_CONFIGMGTCNT =\t" + XMatrix.WEB_CONFIGMGTCNT + "<br>");
      m_OUT.println("WEB_CONFIGMGTCRYPT =\t" + XMatrix.WEB_CONFIGMGTCRYPT + "<br>");
      m_OUT.println("WEB_CONFIGMGTOUTER =\t" + XMatrix.WEB_CONFIGMGTOUTER + "<br>");
      m_OUT.println("WEB_PROTOCOL = " + XMatrix.WEB_PROTOCOL + "<br>");

      m_OUT.println("SVR_USEMASKING = " + XMatrix.SVR_USEMASKING + "<br>");

      // The license block runs when XMatrix.SAFER is 4 or the caller forced flag 4; inside it,
      // DBMS_VERSION picks between per-product flags and the count-based license fields.
      if (XMatrix.SAFER == 4 || m_Flag == 4) {
        m_OUT.println("<br>[ Matrix Server License  Envirenment Start ]<br>");

        // Versions above 7 report one value per product; version 7 or lower falls to the else
        // branch with path, counts and dates.
        if (XMatrix.DBMS_VERSION > 7) {
          // Both paths of each of these checks print the same getter value, so each of these
          // product lines appears whichever way the check goes.
          if (XMatrix.getLicV0()) {
            m_OUT.println("LICENSE i-MATRIX VIEWER =\t" + XMatrix.getLIC_V0() + "<br>");
          } else {
            m_OUT.println("LICENSE i-MATRIX VIEWER =\t" + XMatrix.getLIC_V0() + "<br>");
          }

          if (XMatrix.getLicD0()) {
            m_OUT.println("LICENSE i-MATRIX DESIGER =\t" + XMatrix.getLIC_D0() + "<br>");
          } else {
            m_OUT.println("LICENSE i-MATRIX DESIGER =\t" + XMatrix.getLIC_D0() + "<br>");
          }

          if (XMatrix.getLicM0()) {
            m_OUT.println("LICENSE i-META DESIGNER =\t" + XMatrix.getLIC_M0() + "<br>");
          } else {
            m_OUT.println("LICENSE i-META DESIGNER =\t" + XMatrix.getLIC_M0() + "<br>");
          }

          if (XMatrix.getLicMW()) {
            m_OUT.println("LICENSE i-CANVAS VIEWER =\t" + XMatrix.getLIC_MW() + "<br>");
          } else {
            m_OUT.println("LICENSE i-CANVAS VIEWER =\t" + XMatrix.getLIC_MW() + "<br>");
          }

          if (XMatrix.getLicWD()) {
            m_OUT.println("LICENSE i-CANVAS DESIGNER =\t" + XMatrix.getLIC_WD() + "<br>");
          } else {
            m_OUT.println("LICENSE i-CANVAS DESIGNER =\t" + XMatrix.getLIC_WD() + "<br>");
          }

          if (XMatrix.getLicSV()) {
            m_OUT.println("LICENSE i-CANVAS+ VIEWER =\t" + XMatrix.getLIC_SV() + "<br>");
          } else {
            m_OUT.println("LICENSE i-CANVAS+ VIEWER =\t" + XMatrix.getLIC_SV() + "<br>");
          }

          if (XMatrix.getLicSD()) {
            m_OUT.println("LICENSE i-CANVAS+ DESIGNER =\t" + XMatrix.getLIC_SD() + "<br>");
          } else {
            m_OUT.println("LICENSE i-CANVAS+ DESIGNER =\t" + XMatrix.getLIC_SD() + "<br>");
          }

          // Unlike the products above, these two lines appear only when their check returns true.
          if (XMatrix.getLicST()) {
            m_OUT.println("LICENSE i-STREAM DESIGNER =\t" + XMatrix.getLIC_ST() + "<br>");
          }
          if (XMatrix.getLicSR()) {
            m_OUT.println("LICENSE i-STREAM RUNNER =\t" + XMatrix.getLIC_SR() + "<br>");
          }

          // The trial date is shown only when one is set and the overall license check did not
          // succeed.
          if (!Util.isEmpty(XMatrix.getLIC_TRIALDT()) && !XMatrix.getLicenseSuccess()) {
            m_OUT.println("LICENSE TRIAL EXPIRE DATE  : " + XMatrix.getLIC_TRIALDT() + "<br>");
          }

        } else {
          // The safer path is printed before the success test, so it appears whether or not the
          // license was accepted.
          m_OUT.println("LICENSE SAFER PATH =\t" + XMatrix.PATH_SAFERPATH + "<br>");
          // On success the stored license fields are listed; on failure the else branch compares
          // them with the running server to show which condition does not match.
          if (XMatrix.getLicenseSuccess()) {
            m_OUT.println("LICENSE WAS PROCESSOR COUNT =\t" + XMatrix.getLIC_CPUCORE() + "<br>");
            m_OUT.println("LICENSE VIEWER COUNT =\t" + XMatrix.getLIC_VIEWER() + "<br>");
            m_OUT.println("LICENSE DESIGNER COUNT =\t" + XMatrix.getLIC_DESIGNER() + "<br>");
            m_OUT.println("LICENSE CRUD FLAG =\t" + XMatrix.getLIC_CRUD() + "<br>");
            m_OUT.println("LICENSE START DATE =\t" + XMatrix.getLIC_STARTDATE() + "<br>");
            m_OUT.println("LICENSE EXPIRE DATE =\t" + XMatrix.getLIC_ENDDATE() + "<br>");
            m_OUT.println("LICENSE SUCCESS FLAG =\t" + XMatrix.getLicenseSuccess() + "<br>");

            if (!Util.isEmpty(XMatrix.getLIC_TRIALDT()) && !XMatrix.getLicenseSuccess()) {
              m_OUT.println("LICENSE TRIAL EXPIRE DATE  = " + XMatrix.getLIC_TRIALDT() + "<br>");
            }

          } else {

            // Today is formatted as yyyyMMdd and parsed to an int; because year, then month, then
            // day lead the digits, a later day always gives a larger number, so plain int
            // comparison follows calendar order.
            Calendar cals = Calendar.getInstance();
            SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
            int now = Integer.parseInt(dtformat.format(cals.getTime()));

            // With no trial date, trdt stays 0, so now > trdt always holds and the failure details
            // below are printed; a trial date that is not all digits makes parseInt throw and ends
            // the report here.
            int trdt = 0;
            if (!Util.isEmpty(XMatrix.getLIC_TRIALDT())) {
              trdt = Integer.parseInt(XMatrix.getLIC_TRIALDT());
            }

            // no trial period left: report why the license check failed
            if (now > trdt) {

              // Reached only when no trial date is set or it has passed, so this line prints the
              // failed success flag before the individual checks.
              m_OUT.println("LICENSE SUCCESS FLAG =\t" + XMatrix.getLicenseSuccess() + "<br>");

              // This is a substring test, not equality: a licensed value of AAA,BBB with a current
              // host id of BBB passes because indexOf finds it at a position above -1.
              if ((XMatrix.getLIC_HID()).indexOf(XMatrix.LIC_CUR_HID) > -1) {
                m_OUT.println("HOST ID Check = true\t<br>");
              } else {
                m_OUT.println("HOST ID Check fail :::");
                m_OUT.println("    ( License hostid : " + XMatrix.getLIC_HID() + ",  Current hostid : "
                    + XMatrix.LIC_CUR_HID + " ) <br>");
              }

              // The processor count is compared as text, so a license value of 8 matches 8
              // processors, but a value of 08 would not.
              String psr = String.valueOf(Runtime.getRuntime().availableProcessors());
              if ((XMatrix.getLIC_CPUCORE()).equals(psr)) {
                m_OUT.println("CPU CORE PROCESSOR Check = true\t<br>");
              } else {
                m_OUT.println("CPU CORE PROCESSOR Check fail :::");
                m_OUT.println("    ( License cpu count : " + XMatrix.getLIC_CPUCORE() + ",  Current cpu count : " + psr
                    + " ) <br>");
              }

              // The context path must match the licensed one exactly, including case and any
              // trailing separator.
              if (XMatrix.getLIC_PATH().equals(XMatrix.PATH_CONTEXTPATH)) {
                m_OUT.println("CONTEXTROOT PATH Check  = true\t<br>");
              } else {
                m_OUT.println("CONTEXTROOT PATH Check fail :::");
                m_OUT.println("    ( License context root : " + XMatrix.getLIC_PATH()
                    + ",  Current context root : " + XMatrix.PATH_CONTEXTPATH + " ) <br>");
              }

              // With no end date licdt stays 0, so the expiry line below always prints in that
              // case.
              int licdt = 0;
              if (!Util.isEmpty(XMatrix.getLIC_ENDDATE())) {
                licdt = Integer.parseInt(XMatrix.getLIC_ENDDATE());
              }

              // Uses the same yyyyMMdd ordering as the trial test: any end date earlier than today
              // gives a smaller number and prints the expiry failure.
              if (now > licdt) {
                m_OUT.println("EXPIRE DATE Check fail \t:::");
                m_OUT.println("    ( License expire date : " + licdt + " ) <br>");
              }

            } else if (!Util.isEmpty(XMatrix.getLIC_TRIALDT())) {
              // Reached only when a trial date is set and today is not past it, so the trial is
              // still running and its end date is shown instead of the failure checks.
              m_OUT.println("LICENSE TRIAL EXPIRE DATE  : " + XMatrix.getLIC_TRIALDT() + "<br>");
            }
          }
        }
        // Closes the license block on both version branches and on both success and failure paths.
        m_OUT.println("[ Matrix Server License Envirenment End ]<br><br>");
      }

      // These four paths are printed whatever the flag or XMatrix switches, between the license
      // and properties sections.
      m_OUT.println("PATH_REPOSITORYPATH =\t" + XMatrix.PATH_REPOSITORYPATH + "<br>");
      m_OUT.println("PATH_SQLLOADERPATH =\t" + XMatrix.PATH_SQLLOADERPATH + "<br>");
      m_OUT.println("PATH_SCHEDULERPATH =\t" + XMatrix.PATH_SCHEDULERPATH + "<br>");
      m_OUT.println("PATH_FILEPATH =\t" + XMatrix.PATH_FILEPATH + "<br>");

      // The properties block runs when XMatrix.SAFER is 2 or the caller forced flag 2; since SAFER
      // holds one value, it can show either this block or the license block from the global
      // switch, not both, unless the flag forces the other.
      if (XMatrix.SAFER == 2 || m_Flag == 2) {
        m_OUT.println("<br>Matrix Properties Envirenment Start<br>");
        m_OUT.println("WEB_UNLIMIT =\t" + XMatrix.WEB_UNLIMIT + "<br>");
        m_OUT.println("WEB_NOTSAFER =\t" + XMatrix.WEB_NOTSAFER + "<br>");
        m_OUT.println("WEB_SUFFIX =\t" + XMatrix.WEB_SUFFIX + "<br>");
        m_OUT.println("Matrix Properties Envirenment End<br><br>");
      }

      // The raw SAFER and CORE values are printed here, so a reader can see why the optional
      // blocks above did or did not appear.
      m_OUT.println("DEBUG =\t" + XMatrix.DEBUG + "<br>");
      m_OUT.println("SAFER =\t" + XMatrix.SAFER + "<br>");
      m_OUT.println("CORE =\t" + XMatrix.CORE + "<br>");
      m_OUT.println("LOG FILE BACKUP =\t" + XMatrix.LOGBACKUP + "<br>");
      m_OUT.println("LOG FILE DIVISION =\t" + XMatrix.LOGDIVID + "<br>");
      m_OUT.println("LOG FILE SIZE =\t" + XMatrix.DEBUG_SIZE + "<br>");
      m_OUT.println("LOG FILE Retain period =\t" + XMatrix.LOGRETAIN + "<br>");
      m_OUT.println("LOG FILE Retain Unit =\t" + XMatrix.LOGRETAINUNIT + "<br>");
      m_OUT.println("SESSION_TIMEOUT = " + XMatrix.SESSION_TIMEOUT + "<br>");
      m_OUT.println("SESSION_TIME =\t" + XMatrix.SESSION_TIME + "<br>");
      m_OUT.println("SESSION_DATE =\t" + XMatrix.SESSION_DATE + "<br>");
      m_OUT.println("WEB_SCHEDULER =\t" + XMatrix.WEB_SCHEDULER + "<br>");
      m_OUT.println("SCHEDULER_DATE =\t" + XMatrix.SCHEDULER_DATE + "<br>");
      m_OUT.println("REPOSITORY OPTIONS =\t" + XMatrix.REP_OPTIONS + "<br>");
      m_OUT.println("UPLOAD FILTER =\t" + XMatrix.UPLOAD_FILTER + "<br>");
      m_OUT.println("SVR_MONITORING  = " + XMatrix.USE_MONITORING + "<br>");
      m_OUT.println("SVR_SQL CRYPT  = " + XMatrix.SVR_SQL_CRYPT + "<br>");
      m_OUT.println("RESULT_DATA LIMIT  = " + XMatrix.RESULT_DATA_LIMIT + "<br>");
      m_OUT.println("DATA SEPARATOR  = " + XMatrix.DATA_SEPARATOR + "<br>");
      m_OUT.println("PASSWORD ENCRYPT TYPE = " + XMatrix.PWD_ENCRYPT + "<br>");
      // This entry is looked up by key through XMatrix.getRepOption instead of a static field.
      m_OUT.println("SQL SAVE & EXECUTE = " + XMatrix.getRepOption("SQLEXEC") + "<br>");
      m_OUT.println("SQL LOG ATTACHE = " + XMatrix.SQL_QUERYLOG + "<br>");
      // This lookup passes 600 as a second argument alongside the key.
      m_OUT.println("URL CONNECTION TIMEOUT = " + XMatrix.getRepOption("URL_CONNECTIONTIMEOUT", "600") + "<br>");
      m_OUT.println("AGENT_LOG_NO =\t" + XMatrix.AGENT_LOG_NO + "<br>");

      // Prints WEB_DOUBLEARCH a second time under a different label; the value is the same field
      // shown earlier as WEB_DOUBLEARCH.
      m_OUT.println("ARCHITECTURE =\t" + XMatrix.WEB_DOUBLEARCH + "<br>");
      m_OUT.println("WEB_DBALIAS =\t" + XMatrix.WEB_DBALIAS + "<br>");
      m_OUT.println("WEB_DBALIAS1 =\t" + XMatrix.WEB_DBALIAS1 + "<br>");
      m_OUT.println("WEB_DBALIAS2 =\t" + XMatrix.WEB_DBALIAS2 + "<br>");
      m_OUT.println("WEB_DBALIAS3 =\t" + XMatrix.WEB_DBALIAS3 + "<br>");
      m_OUT.println("WEB_DBALIAS4 =\t" + XMatrix.WEB_DBALIAS4 + "<br>");
      m_OUT.println("WEB_DBALIAS5 =\t" + XMatrix.WEB_DBALIAS5 + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL =\t" + XMatrix.WEB_DBEXECUTESQL + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL1 =\t" + XMatrix.WEB_DBEXECUTESQL1 + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL2 =\t" + XMatrix.WEB_DBEXECUTESQL2 + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL3 =\t" + XMatrix.WEB_DBEXECUTESQL3 + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL4 =\t" + XMatrix.WEB_DBEXECUTESQL4 + "<br>");
      m_OUT.println("WEB_DBEXECUTESQL5 =\t" + XMatrix.WEB_DBEXECUTESQL5 + "<br>");

      // getLocalHost resolves this machine's own name, and if it cannot do so it throws
      // UnknownHostException, which ends the report before the release lines.
      InetAddress ip = InetAddress.getLocalHost();
      m_OUT.println("MATRIX SERVER Real Application IP  =\t" + ip.getHostAddress() + "<br>");

      m_OUT.println("MATRIX SERVER MAF Release =\t" + XMatrix.WEB_MAFRELEASE + "<br>");

      Properties agentprop = new Properties();
      // getResourceAsStream returns null when the resource is not on the class path, and
      // Properties.load then throws NullPointerException, so the agent release line is not
      // printed; the stream is not closed here.
      agentprop.load(getClass().getClassLoader().getResourceAsStream("com/maf_agent_release.properties"));
      m_OUT.println("MATRIX SERVER AGENT-MAF Release =\t" + agentprop.getProperty("maf.release") + "<br>");
      // Empties the local Properties object after its one value has been written; the object is
      // not used again.
      agentprop.clear();

    } catch (Exception e) {
    }
  }
}
