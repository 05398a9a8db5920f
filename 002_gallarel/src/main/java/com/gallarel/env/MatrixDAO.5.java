package com.gallarel.env;

import com.gallarel.common.XMatrix;

// Connection, repository and path settings. displayLogs() writes each of them, along with
// several flags, to the debug log when the debug level is above 2.
public class MatrixDAO
{
  /**
   * Every setting is held as a String, including counts, ports and true/false flags. A flag is
   * compared as the text "true" or "false", and a number must be parsed before any arithmetic.
   */
  protected String m_Default = "0";
  protected String m_DbVersion = "8";
  /**
   * String.valueOf(0) yields "0", the same text as the literal used elsewhere. Likewise
   * m_DbDriverType holds "3" and m_WebSession holds "0".
   */
  protected String m_DbKind = String.valueOf(0);
  protected String m_DbDriverType = String.valueOf(3);
  protected String m_DbDriverVersion = "";
  protected String m_DbPort = "0";
  protected String m_DbMin = "0";
  protected String m_DbMax = "0";
  protected String m_DbFailOver = "0";
  protected String m_DbUserID = "MATRIX";
  /**
   * The default password matches the default user ID. displayLogs never writes this field, only a
   * fixed mask.
   */
  protected String m_DbPassword = "MATRIX";
  protected String m_DbName = "MATRIX";
  protected String m_DbIpAddress = "127.0.0.1";
  protected String m_DbCharset = "utf-8";
  protected String m_DbClientCharset = "utf-8";
  protected String m_DbUrl = "";
  protected String m_DbFailOverUrl = "";
  protected String m_DbLangUse = "0";
  protected String m_DbLang = "";
  protected String m_DbTerr = "";
  protected String m_JDBCPoolName = "MTXRPTY";
  protected String m_AccountCrypt = "false";
  protected String m_ENCDbUserID = "";
  protected String m_ENCDbPassword = "";
  protected String m_ENCDbName = "";
  protected String m_ENCDbIpAddress = "";
  protected String m_ENCDbPort = "0";
  protected String m_ENCDbUrl = "";
  protected String m_DBNolock = "false";
  protected String m_DbUseSM = "0";
  protected String m_JDBCPoolUse = "true";
  protected String m_HeavyQuery = "0";
  protected String m_MafVer = "4";
  protected String m_ClobCut = "false";
  protected String m_WebSession = String.valueOf(0);
  protected String m_Hippo = "0";
  protected String m_FileBackup = "1";
  protected String m_ReportEncrypt = "4";
  protected String m_ResponseEncrypt = "4";
  protected String m_RequestEncrypt = "4";
  protected String m_ResponseCharset = "utf-8";
  protected String m_RequestCharset = "utf-8";
  protected String m_ReportMeta = "0";
  protected String m_MetaAuth = "0";
  protected String m_DefaultContext = "true";
  protected String m_Modify2UTF8 = "false";
  protected String m_MyDocument = "false";
  protected String m_MyOrg = "false";
  protected String m_OuterTool = "false";
  protected String m_SaveToFile = "false";
  protected String m_CustomUse = "false";
  protected String m_OnlyLogin = "false";
  protected String m_Hostid = "false";
  protected String m_HostidPath = "/usr/sbin/hostid";
  protected String m_Lang = "JAVA";
  /**
   * The text after "#version=" is part of the stored name, so changing the version means replacing
   * the whole string.
   */
  protected String m_InstallerName = "MTXInstaller.CAB#version=1,0,0,51";
  protected String m_ViewerName = "MatrixViewer.CAB#version=2,10,0,410";
  protected String m_WebImageUrl = "";
  protected String m_WebPageUrl = "";
  protected String m_CheckAuth = "";
  protected String m_CmdProperty = "false";
  protected String m_CmdPropertyPath = "";
  /**
   * String.valueOf(512000) stores the text "512000". Any replacement value is kept as text too,
   * and a caller needing the number must parse it.
   */
  protected String m_CmdMoveMaxsize = String.valueOf(512000);
  protected String m_CmdAutoCommit = "true";
  protected String m_ConfigMgt = "0";
  protected String m_ReportSQLSave = "1";
  protected String m_ConfigMgtSelf = "false";
  protected String m_ConfigMgtCnt = "3";
  protected String m_ConfigMgtCrypt = "false";
  protected String m_ConfigMgtOuter = "false";
  protected String m_DoubleArch = "0";
  protected String m_DnsName = "127.0.0.1";
  protected String m_FileExt = "xls";
  protected String m_AuthorityUrl = "0";
  protected String m_ConnectPriv = "";
  /**
   * Kept verbatim, including the trailing semicolon. Nothing in this class splits or checks it.
   */
  protected String m_NameRule = "{I};";
  protected String m_SchemaType = "";
  protected String m_CategoryUrl = "0";
  protected String m_LogerPath = "";
  protected String m_UploadUrl = "";
  protected String m_DownloadUrl = "";
  protected String m_WebqueryUrl = "";
  protected String m_SaferUrl = "";
  protected String m_XmlqueryUrl = "";
  protected String m_ExportUrl = "";
  protected String m_ReportPath = "";
  protected String m_SourcePath = "";
  protected String m_TargetPath = "";
  protected String m_ContextPath = "";
  protected String m_SaferPath = "";
  protected String m_MetacubeUrl = "";
  protected String m_SOlapUrl = "";
  protected String m_SOlapManager = "";
  protected String m_MobileUrl = "";
  protected String m_VisualUrl = "";
  protected String m_AuthGroup = "";
  protected String m_OlapUrl = "";
  protected String m_IBigUrl = "";
  protected String m_WorkTemp = "";
  protected String m_DeletePath = "";
  protected String m_FileUploadVer = "1.0";
  protected String m_UseOption = "true";
  protected String m_UnLimit = "false";
  protected String m_IsSafer = "true";
  protected String m_NotSafer = "false";
  protected String m_Suffix = "3";
  protected String m_Scheduler = "false";
  protected String m_SessionTime = "0";
  protected String m_DbAlias = "";
  protected String m_DbAlias1 = "";
  protected String m_DbAlias2 = "";

  /**
   * Writes one debug line per setting, bracketed by a "Starting" line and an "Ending" line, and
   * changes no field. A String field that holds null prints as "null", because
   * StringBuilder.append(String) writes that text for null rather than throwing. Fields given a
   * non-null default above therefore never print "null" unless a later assignment clears them.
   */
  protected void displayLogs()
  {
    // DEBUG is tested once, at entry. At levels 0 to 2 the whole block is skipped, so no
    // StringBuilder work is done and nothing is written. Once inside, every line is written even
    // if DEBUG changes during the call.
    if (XMatrix.DEBUG > 2) {
      // This marker and the "Ending" line bracket the dump, so a reader can tell a complete set
      // from a cut-off one. New lines belong between them.
      cloger.debug("Starting : initialize .. ");
      cloger.debug(new StringBuilder().append("Default Connection = ").append(this.m_Default).toString());
      cloger.debug(new StringBuilder().append("Matrix Repository 버전 = ").append(this.m_DbVersion).toString());
      cloger.debug(new StringBuilder().append("DBMS Kind = ").append(this.m_DbKind).toString());
      cloger.debug(new StringBuilder().append("DriverType = ").append(this.m_DbDriverType).toString());
      cloger.debug(new StringBuilder().append("DriverVersion = ").append(this.m_DbDriverVersion).toString());
      cloger.debug(new StringBuilder().append("Port = ").append(this.m_DbPort).toString());
      cloger.debug(new StringBuilder().append("Min = ").append(this.m_DbMin).toString());
      cloger.debug(new StringBuilder().append("Max = ").append(this.m_DbMax).toString());
      cloger.debug(new StringBuilder().append("Fail Over 여부 = ").append(this.m_DbFailOver).toString());
      // The user ID is written in plain text, unlike the password that follows.
      cloger.debug(new StringBuilder().append("User ID = ").append(this.m_DbUserID).toString());
      // passwords are masked in the log
      cloger.debug("User Password = ****");
      cloger.debug(new StringBuilder().append("DB Name = ").append(this.m_DbName).toString());
      cloger.debug(new StringBuilder().append("IP Address = ").append(this.m_DbIpAddress).toString());
      cloger.debug(new StringBuilder().append("Charset = ").append(this.m_DbCharset).toString());
      cloger.debug(new StringBuilder().append("ClientCharset = ").append(this.m_DbClientCharset).toString());
      cloger.debug(new StringBuilder().append("Url = ").append(this.m_DbUrl).toString());
      cloger.debug(new StringBuilder().append("FailOver Url = ").append(this.m_DbFailOverUrl).toString());
      cloger.debug(new StringBuilder().append("DBMS Lang Use = ").append(this.m_DbLangUse).toString());
      cloger.debug(new StringBuilder().append("DBMS Lang = ").append(this.m_DbLang).toString());
      cloger.debug(new StringBuilder().append("DBMS Terr = ").append(this.m_DbTerr).toString());
      cloger.debug(new StringBuilder().append("JDBC Pool Name").append(this.m_JDBCPoolName).toString());
      cloger.debug(new StringBuilder().append("DBMS Use SM = ").append(this.m_DbUseSM).toString());
      cloger.debug(new StringBuilder().append("JDBC Connection Pool USE = ").append(this.m_JDBCPoolUse).toString());
      cloger.debug(new StringBuilder().append("Properties Account crypt ").append(this.m_AccountCrypt).toString());
      // Each encrypted-repository setting is printed exactly as its field holds it, with no
      // decoding step here.
      cloger.debug(new StringBuilder().append("Encrypt Repository User ID = ").append(this.m_ENCDbUserID).toString());
      // Only the fixed mask is written, and m_ENCDbPassword is never appended. Any new credential
      // line should follow the same pattern.
      cloger.debug("Encrypt Repository User Password = ****");
      cloger.debug(new StringBuilder().append("Encrypt Repository DB Name = ").append(this.m_ENCDbName).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository IP Address = ").append(this.m_ENCDbIpAddress).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository Port = ").append(this.m_ENCDbPort).toString());
      cloger.debug(new StringBuilder().append("Encrypt Repository Url = ").append(this.m_ENCDbUrl).toString());
      cloger.debug(new StringBuilder().append("DBMS Table Nolock = ").append(this.m_DBNolock).toString());
      cloger.debug(new StringBuilder().append("Heavy Query = ").append(this.m_HeavyQuery).toString());
      cloger.debug(new StringBuilder().append("MafVer = ").append(this.m_MafVer).toString());
      cloger.debug(new StringBuilder().append("비 라이센스인 경우 데이터 전송여부 = ").append(this.m_NotSafer).toString());
      cloger.debug(new StringBuilder().append("Web Session = ").append(this.m_WebSession).toString());
      cloger.debug(new StringBuilder().append("Hippo = ").append(this.m_Hippo).toString());
      cloger.debug(new StringBuilder().append("File Backup = ").append(this.m_FileBackup).toString());
      cloger.debug(new StringBuilder().append("Report Encrypt = ").append(this.m_ReportEncrypt).toString());
      cloger.debug(new StringBuilder().append("Response Encrypt = ").append(this.m_ResponseEncrypt).toString());
      cloger.debug(new StringBuilder().append("Request Encrypt = ").append(this.m_RequestEncrypt).toString());
      cloger.debug(new StringBuilder().append("Response Charset = ").append(this.m_ResponseCharset).toString());
      cloger.debug(new StringBuilder().append("Request Charset = ").append(this.m_RequestCharset).toString());
      cloger.debug(new StringBuilder().append("Report Meta = ").append(this.m_ReportMeta).toString());
      cloger.debug(new StringBuilder().append("Meta Auth = ").append(this.m_MetaAuth).toString());
      cloger.debug(new StringBuilder().append("Default Context = ").append(this.m_DefaultContext).toString());
      cloger.debug(new StringBuilder().append("Modify2UTF8 = ").append(this.m_Modify2UTF8).toString());
      cloger.debug(new StringBuilder().append("My Document Use Flag = ").append(this.m_MyDocument).toString());
      cloger.debug(new StringBuilder().append("My Org Use Flag = ").append(this.m_MyOrg).toString());
      cloger.debug(new StringBuilder().append("OuterTool = ").append(this.m_OuterTool).toString());
      cloger.debug(new StringBuilder().append("SaveToFile = ").append(this.m_SaveToFile).toString());
      cloger.debug(new StringBuilder().append("Custom Use = ").append(this.m_CustomUse).toString());
      cloger.debug(new StringBuilder().append("Only Login = ").append(this.m_OnlyLogin).toString());
      cloger.debug(new StringBuilder().append("Hostid = ").append(this.m_Hostid).toString());
      cloger.debug(new StringBuilder().append("Hostid Path = ").append(this.m_HostidPath).toString());
      cloger.debug(new StringBuilder().append("Lang = ").append(this.m_Lang).toString());
      cloger.debug(new StringBuilder().append("InstallerName = ").append(this.m_InstallerName).toString());
      cloger.debug(new StringBuilder().append("ViewerName = ").append(this.m_ViewerName).toString());
      cloger.debug(new StringBuilder().append("Web Image Url = ").append(this.m_WebImageUrl).toString());
      cloger.debug(new StringBuilder().append("Web Page Url = ").append(this.m_WebPageUrl).toString());
      cloger.debug(new StringBuilder().append("Double Arch = ").append(this.m_DoubleArch).toString());
      cloger.debug(new StringBuilder().append("DNS Name = ").append(this.m_DnsName).toString());
      cloger.debug(new StringBuilder().append("File Ext = ").append(this.m_FileExt).toString());
      cloger.debug(new StringBuilder().append("Authority Url = ").append(this.m_AuthorityUrl).toString());
      cloger.debug(new StringBuilder().append("Connect Rriv = ").append(this.m_ConnectPriv).toString());
      cloger.debug(new StringBuilder().append("name Rule = ").append(this.m_NameRule).toString());
      cloger.debug(new StringBuilder().append("Schema Type = ").append(this.m_SchemaType).toString());
      cloger.debug(new StringBuilder().append("Category Url = ").append(this.m_CategoryUrl).toString());
      cloger.debug(new StringBuilder().append("Log Path = ").append(this.m_LogerPath).toString());
      cloger.debug(new StringBuilder().append("Upload Url = ").append(this.m_UploadUrl).toString());
      cloger.debug(new StringBuilder().append("Download Url = ").append(this.m_DownloadUrl).toString());
      cloger.debug(new StringBuilder().append("Webquery Url = ").append(this.m_WebqueryUrl).toString());
      cloger.debug(new StringBuilder().append("Safer Url = ").append(this.m_SaferUrl).toString());
      cloger.debug(new StringBuilder().append("Xmlquery Url = ").append(this.m_XmlqueryUrl).toString());
      cloger.debug(new StringBuilder().append("Export Url = ").append(this.m_ExportUrl).toString());
      cloger.debug(new StringBuilder().append("Report Path = ").append(this.m_ReportPath).toString());
      cloger.debug(new StringBuilder().append("Source Path = ").append(this.m_SourcePath).toString());
      cloger.debug(new StringBuilder().append("Target Path = ").append(this.m_TargetPath).toString());
      cloger.debug(new StringBuilder().append("Context Path = ").append(this.m_ContextPath).toString());
      cloger.debug(new StringBuilder().append("Safer Path = ").append(this.m_SaferPath).toString());
      cloger.debug(new StringBuilder().append("File Upload Version = ").append(this.m_FileUploadVer).toString());
      cloger.debug(new StringBuilder().append("UnLimit = ").append(this.m_UnLimit).toString());
      cloger.debug(new StringBuilder().append("Is Safer = ").append(this.m_IsSafer).toString());
      cloger.debug(new StringBuilder().append("Not Safer = ").append(this.m_NotSafer).toString());
      cloger.debug(new StringBuilder().append("Suffix = ").append(this.m_Suffix).toString());
      cloger.debug(new StringBuilder().append("Scheduler = ").append(this.m_Scheduler).toString());
      cloger.debug(new StringBuilder().append("Session Time = ").append(this.m_SessionTime).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias = ").append(this.m_DbAlias).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias1 = ").append(this.m_DbAlias1).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias2 = ").append(this.m_DbAlias2).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias3 = ").append(this.m_DbAlias3).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias4 = ").append(this.m_DbAlias4).toString());
      cloger.debug(new StringBuilder().append("Dbms Alias5 = ").append(this.m_DbAlias5).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL = ").append(this.m_DbExceuteSql).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL1 = ").append(this.m_DbExceuteSql1).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL2 = ").append(this.m_DbExceuteSql2).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL3 = ").append(this.m_DbExceuteSql3).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL4 = ").append(this.m_DbExceuteSql4).toString());
      cloger.debug(new StringBuilder().append("Dbms Execute SQL5 = ").append(this.m_DbExceuteSql5).toString());
      cloger.debug(new StringBuilder().append("UploadFilter\t = ").append(this.m_UploadFilter).toString());
      // These labels use the field names, while most other lines use plain words. Searching the
      // log needs the label text exactly as written here, including the tab.
      cloger.debug(new StringBuilder().append("m_CmdPropertyUse\t = ").append(this.m_CmdProperty).toString());
      cloger.debug(new StringBuilder().append("m_CmdPropertyPath\t = ").append(this.m_CmdPropertyPath).toString());
      cloger.debug(new StringBuilder().append("m_CmdMoveMaxsize\t = ").append(this.m_CmdMoveMaxsize).toString());
      cloger.debug(new StringBuilder().append("m_CmdAutocommit = ").append(this.m_CmdAutoCommit).toString());
      cloger.debug(new StringBuilder().append("m_ClobCut = ").append(this.m_ClobCut).toString());
      cloger.debug(new StringBuilder().append("Config Management = ").append(this.m_ConfigMgt).toString());
      cloger.debug(new StringBuilder().append("Report SQL Save = ").append(this.m_ReportSQLSave).toString());
      cloger.debug(new StringBuilder().append("Self Config Management = ").append(this.m_ConfigMgtSelf).toString());
      cloger.debug(new StringBuilder().append("Self Config Management count = ").append(this.m_ConfigMgtCnt).toString());
      cloger.debug(new StringBuilder().append("Self Config Crypt = ").append(this.m_ConfigMgtCrypt).toString());
      cloger.debug(new StringBuilder().append("Outer Config Management = ").append(this.m_ConfigMgtOuter).toString());
      cloger.debug(new StringBuilder().append("Option Table use = ").append(this.m_UseOption).toString());
      cloger.debug(new StringBuilder().append("m_Mode = ").append(this.m_Mode).toString());
      cloger.debug(new StringBuilder().append("checkauth = ").append(this.m_CheckAuth).toString());
      cloger.debug(new StringBuilder().append("Ext DB Security = ").append(this.m_UseDbSecurity).toString());
      cloger.debug(new StringBuilder().append("Ext DB Security Flag = ").append(this.m_DbSecurityFlag).toString());
      cloger.debug(new StringBuilder().append("Repository Options").append(this.m_RepOptions).toString());
      cloger.debug(new StringBuilder().append("Metacube Url = ").append(this.m_MetacubeUrl).toString());
      cloger.debug(new StringBuilder().append("SOlap Url = ").append(this.m_SOlapUrl).toString());
      cloger.debug(new StringBuilder().append("SOlap Manager Url = ").append(this.m_SOlapManager).toString());
      cloger.debug(new StringBuilder().append("Mobile Url = ").append(this.m_MobileUrl).toString());
      cloger.debug(new StringBuilder().append("Visual Url = ").append(this.m_VisualUrl).toString());
      cloger.debug(new StringBuilder().append("Olap Url = ").append(this.m_OlapUrl).toString());
      cloger.debug(new StringBuilder().append("iBIG Url = ").append(this.m_IBigUrl).toString());
      cloger.debug(new StringBuilder().append("authgroup = ").append(this.m_AuthGroup).toString());
      cloger.debug(new StringBuilder().append("Ext DRM flag = ").append(this.m_DrmFlag).toString());
      cloger.debug(new StringBuilder().append("WEB Protocol = ").append(this.m_Protocol).toString());
      cloger.debug(new StringBuilder().append("Masking  = ").append(this.m_UseMasking).toString());
      cloger.debug(new StringBuilder().append("Log Backup flag  = ").append(this.m_LogBackup).toString());
      cloger.debug(new StringBuilder().append("Log File Division flag  = ").append(this.m_LogDivid).toString());
      cloger.debug(new StringBuilder().append("Log Size  = ").append(this.m_LogSize).toString());
      cloger.debug(new StringBuilder().append("Log Retail period  = ").append(this.m_LogRetain).toString());
      cloger.debug(new StringBuilder().append("Log Retail unit  = ").append(this.m_LogRetainUnit).toString());
      // These four values come from XMatrix statics rather than from this instance, so every
      // instance's dump shows the same process-wide levels. DEBUG is read again here, not reused
      // from the check at entry.
      cloger.debug(new StringBuilder().append("Log debug  = ").append(XMatrix.DEBUG).toString());
      cloger.debug(new StringBuilder().append("Log core  = ").append(XMatrix.CORE).toString());
      cloger.debug(new StringBuilder().append("Log safer  = ").append(XMatrix.SAFER).toString());
      cloger.debug(new StringBuilder().append("Log scope  = ").append(XMatrix.LOGSCOPE).toString());
      cloger.debug(new StringBuilder().append("Server Sql Crypt = ").append(this.m_ServerSqlCrypt).toString());
      cloger.debug(new StringBuilder().append("Result Data Limit = ").append(this.m_ResultDataLimit).toString());
      cloger.debug(new StringBuilder().append("Data Separator = ").append(this.m_Separator).toString());
      cloger.debug(new StringBuilder().append("SQL Execute  = ").append(this.m_SqlExec).toString());
      cloger.debug(new StringBuilder().append("User password Crypt  = ").append(this.m_PwdEncrypt).toString());
      cloger.debug(new StringBuilder().append("Olap Url = ").append(this.m_OlapUrl).toString());
      cloger.debug(new StringBuilder().append("Qeury log  = ").append(this.m_QueryLog).toString());
      cloger.debug(new StringBuilder().append("Working Temp Dir = ").append(this.m_WorkTemp).toString());
      cloger.debug(new StringBuilder().append("Delete Path  = ").append(this.m_DeletePath).toString());
      cloger.debug("Ending : initialize .. ");
    }
  }
}
