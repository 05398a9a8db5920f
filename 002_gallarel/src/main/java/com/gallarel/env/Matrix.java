/*
 * Builds the application's runtime configuration and license data and publishes them onto the
 * shared xmatrix object. The constructor that takes an XMatrix and a context path hands both to
 * MatrixDAO and then runs getEnv. getEnv loads the default and environment properties, then the
 * command properties if CMD_PROPERTY is set. It pushes default-level settings, creates working
 * directories and optionally loads repository settings before pushing server-level settings. It
 * then runs one of two license routines chosen by DBMS_VERSION, and finally sets debug flags and
 * DB info. The license getters decrypt stored LIC_ values only after getLicenseSuccess() reports
 * true, and most steps swallow their own exceptions so the later steps still run.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import static com.gallarel.common.XMatrix.*;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.Safer;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.net.InetAddress;

public class Matrix extends MatrixDAO {	
	/**
	 * Only makes sure m_Crypt exists; it does not run getEnv, so no properties, paths or license
	 * values are loaded by this constructor.
	 */
	public Matrix() {
		if (m_Crypt == null)
			m_Crypt = new Crypt();
	}
	/**
	 * The full initialisation in getEnv runs inside the constructor, so a caller receives an
	 * object whose settings and license state are already pushed to xmatrix.
	 */
	public Matrix(XMatrix xmtx, String ctxpath) {
		super(xmtx, ctxpath);
		getEnv();		
	}
	
	/**
	 * Every getter down to getVersion, except getCRUD, follows this pattern: a fixed "Not Certify"
	 * text when the license check failed, otherwise the stored LIC_ value decrypted with
	 * getDecryptEx and the key from getMatrixKey(2).
	 */
	public String getSerialKey() {
		if (!getLicenseSuccess()) {
			return "Not Certify";
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_KEY);
		}
	} //end get serial key

	public String getHostID() {
		if (!getLicenseSuccess()) {
			return "Not Certify";
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_HID);
		}	
	} //end get host id

	public String getCPU(){
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),LIC_CPUCORE);
		}		
    }

	public String getContextPath() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2),LIC_CONTEXTPATH);
		}
	} //end get context path

	public String getViewer() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_VIEWER);
		}
	} //end get Viewer count

	public String getDesigner() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_DESIGNER);
		}
	} //end get Designer count

	public String getTDM() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_TDM);
		}
	} //end get TDM count

	public String getCRUD() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			// The decryption here depends on the same DBMS_VERSION test getEnv uses: agentValidChk
			// encrypts with plain getEncrypt, so getDecrypt is used, while license() encrypts with
			// getEncryptEx and the matrix key.
			if ( DBMS_VERSION > 7 ) return m_Crypt.getDecrypt(LIC_CRUD);
			    else return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_CRUD);
		}
	} //end get CRUD

	public String getStartDate() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_STARTDATE);
		}
	} //end get start date

	public String getEndDate() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_ENDDATE);
		}
	} //end get End date

	public String getVersion() {
		if (!getLicenseSuccess()) {
			return "Not Certify";			
		} else {
			return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), LIC_VERSION);
		}
	} //end get version

	/**
	 * Returns the field as is, with no license check, unlike the getters above.
	 */
	public String getErrorMessage(){
		return ErrorMessage;
	}

	/**
	* Matrix의 초기화 하는 함수..
	*
	*/
	public void getEnv(){
		// A fresh logger, generator and Crypt are created on every call, before any loader runs,
		// because the loaders, the license routines and the getters all use them.
		cloger 			= new CLoger();
		m_Generator     = new Generator();

		// The two-argument constructor does not create m_Crypt, so this assignment is what makes
		// it available on that path.
		m_Crypt			= new Crypt();
		//properties의 default값을 셋팅해준다. 
		try {getDefault(); } catch (Exception e) {}
		//properties의 환경값을 셋팅해준다. 
		try {getMatrix (); } catch (Exception e) {}
		xmatrix.setCommandProperty(m_CmdProperty); 
		if (CMD_PROPERTY) {
			// The file name is fixed as matrix.properties under m_CmdPropertyPath, and it is
			// handed to xmatrix before getCommandProperty reads it.
			xmatrix.setCommandPropertyPath(m_CmdPropertyPath+File.separator+"matrix"+".properties");
			//커맨드 속성값 (matrix.properties)을 읽고 셋팅한다. 
			try {getCommandProperty(); } catch (Exception e) {}
		}
		//PACKAGE VERSION 정보 셋팅
		try {
			// The release string must be assigned before setEnv(1), which copies m_MafRelease into
			// xmatrix through setMafRelease.
			m_MafRelease = "5.1.8.45";
		} catch (Exception e) {}
		// 1: default 설정
		try {setEnv(1);} catch (Exception e) {}
		// Unlike the steps around them, these directory creations are not inside try blocks, and
		// they run after setEnv(1) has pushed the path settings.
		cloger.createDirs(PATH_LOGERPATH + File.separator + "logs");
		cloger.createDirs(PATH_REPOSITORYPATH);
		cloger.createDirs(PATH_SQLLOADERPATH);
		cloger.createDirs(PATH_SCHEDULERPATH);
		cloger.createDirs(PATH_FILEPATH);
		// The repository is loaded only when USE_OPTION is set, through the encrypted-account
		// loader if DBMS_ACCOUNTCRYPT is set. setEnv(2) then re-pushes every setting and also
		// fills the Webquery, Safer and Xmlquery URL defaults and the agent log number.
		if (USE_OPTION) {
			if (DBMS_ACCOUNTCRYPT) {
				try {getEncRepository(); } catch (Exception e) {}
			} else {
				try {getRepository(); } catch (Exception e) {}
			}
			// 2: server 설정
			try {setEnv(2);} catch (Exception e) {}
		}
		// Exactly one license routine runs: agentValidChk when DBMS_VERSION is above 7, otherwise
		// license().
		if ( DBMS_VERSION > 7 ) agentValidChk();
		else license();
		// The report directory is created only after the license step.
		cloger.createDirs(PATH_REPORTPATH);
		// Each of these final steps is wrapped on its own, so a failure in one does not stop the
		// others.
		try {displayLogs();} catch (Exception e) {}
		try {getDebug(); } catch (Exception e) {}
		try {setDbMap(); } catch (Exception e) {}
		try {QueryUtil.setMultiLangInfo(true); } catch (Exception e) {}
	}
	
	/**
	 * Errors from getDbmsInfo are logged here and not passed on to the caller.
	 */
	private void setDbMap() throws Exception {
		try {
				getDbmsInfo();
		} catch (Exception e) {
			cloger.error(e);
		}
	}

	/*
	 * @param flag environment(pools)의 변수 중·set함수 호출 해주는 부분 
	 * default(1), server(2) 모두 호출되며,
	 * server(2)인 경우에만 Webquery/Safer/Xmlquery URL 기본값과 Agent 로그 번호를 셋팅한다. 
	 */
	private void setEnv(int flag) throws Exception{
		// Stays null until the context path is known; it then holds the matrix folder under
		// WEB-INF/classes, which is used for the pools path and, when WEB_DEFAULTCONTEXT is set,
		// for the log and data paths.
		String mpath  = null;
		try {
	    	cloger.debug("Matrix.setEnv");
	    	xmatrix.setUseOption(m_UseOption);
			if ( Util.isEmptynull(m_Protocol) ) m_Protocol = "http://";
			xmatrix.setWebProtocol(m_Protocol);
			//UI에서 사용하는 Category값을 셋팅한다.
			if (Util.isEmpty(m_CategoryUrl)) {
				 // Defaults are written back into the fields only when they are empty, so URLs
				 // that were configured are kept.
				 m_CategoryUrl = m_Protocol + m_DnsName + "/matrixAuth/fileCateAuthDistribute.jsp";
			}
			//업로드 서버의 URL값 셋팅
			if (Util.isEmpty(m_UploadUrl)) {
				 m_UploadUrl = m_Protocol + m_DnsName + "/servlet/Upload.maf";
			}
			//다운로드 서버의 URL값 셋팅
			if (Util.isEmpty(m_DownloadUrl)) {
				m_DownloadUrl = m_Protocol + m_DnsName + "/servlet/Download.maf";			
			}
			//WEB Query 서버 URL값 셋팅
			if (flag == 2 && Util.isEmpty(m_WebqueryUrl)) {
				 m_WebqueryUrl = m_Protocol +  m_DnsName + "/servlet/Webquery.maf";							
			}
			//라이센스 서버의 URL값 셋팅
			if (flag == 2 && Util.isEmpty(m_SaferUrl)) {
				 m_SaferUrl = m_Protocol +  m_DnsName + "/servlet/Safer.maf";							
			}

			if (flag == 2 && Util.isEmpty(m_XmlqueryUrl)) {
				 m_XmlqueryUrl = m_Protocol +  m_DnsName + "/servlet/Xmlquery.maf";							
			}
			
			xmatrix.setContentsPath(m_ContextPath);	
			mpath = m_ContextPath + File.separator + "WEB-INF" + File.separator + "classes" + File.separator +"matrix";
			m_SourcePath= mpath + File.separator + "pools";

			m_TargetPath  = m_ContextPath + File.separator + "WEB-INF" + File.separator + "classes";
		    xmatrix.setDefault(m_Default);
			xmatrix.setDBVersion(m_DbVersion);
			xmatrix.setDBKind(m_DbKind);
			xmatrix.setDBDriverType(m_DbDriverType);
			xmatrix.setDBDriverVersion(m_DbDriverVersion);
			xmatrix.setDBPort(m_DbPort);
			xmatrix.setDBMin(m_DbMin);
			xmatrix.setDBMax(m_DbMax);
			xmatrix.setDBFailOver(m_DbFailOver);
			xmatrix.setDBUid(m_DbUserID);
			xmatrix.setDBPwd(m_DbPassword);
			xmatrix.setDBName(m_DbName);
			xmatrix.setDBIPAddress(m_DbIpAddress);
			xmatrix.setOwnerID(m_DbOwnerID);
			xmatrix.setDBCharset(m_DbCharset);
			xmatrix.setDBClientCharset(m_DbClientCharset);
			xmatrix.setDBUrl(m_DbUrl);
			xmatrix.setDBFailOverUrl(m_DbFailOverUrl);
			xmatrix.setDBLangUse(m_DbLangUse);
			xmatrix.setDBLang(m_DbLang);
			xmatrix.setDBTerr(m_DbTerr);
			xmatrix.setJDBCPoolName(m_JDBCPoolName);
			xmatrix.setAccountCrypt(m_AccountCrypt);
			xmatrix.setENCDBUid(m_ENCDbUserID);
			xmatrix.setENCDBPwd(m_ENCDbPassword);
			xmatrix.setENCDBName(m_ENCDbName);
			xmatrix.setENCDBIPAddress(m_ENCDbIpAddress);
			xmatrix.setENCDBPort(m_ENCDbPort);
			xmatrix.setENCDBUrl(m_ENCDbUrl);
			xmatrix.setSchemaManager(m_DbUseSM);
			xmatrix.setJDBCPoolUse(m_JDBCPoolUse);
			xmatrix.setHeavyQuery(m_HeavyQuery);
			xmatrix.setMafVer(m_MafVer);
			xmatrix.setMafRelease(m_MafRelease);
			xmatrix.setClobCut(m_ClobCut);
			xmatrix.setWebSession(m_WebSession);
			xmatrix.setHippo(m_Hippo);
			xmatrix.setFileBackup(m_FileBackup);
			xmatrix.setReportEncrypt(m_ReportEncrypt);
			xmatrix.setResponseEncrypt(m_ResponseEncrypt);
			xmatrix.setRequestEncrypt(m_RequestEncrypt);
			xmatrix.setResponseCharset(m_ResponseCharset);
			xmatrix.setRequestCharset(m_RequestCharset);
			xmatrix.setReportMeta(m_ReportMeta);
			xmatrix.setMetaAuth(m_MetaAuth);
			xmatrix.setDefaultContext(m_DefaultContext);
			xmatrix.setModify2UTF8(m_Modify2UTF8);
			xmatrix.setMyDocument(m_MyDocument);
			xmatrix.setMyOrg(m_MyOrg);
			xmatrix.setOuterTool(m_OuterTool);
			xmatrix.setSaveToFile(m_SaveToFile);
			xmatrix.setCustomUse(m_CustomUse);
			xmatrix.setOnlyLogin(m_OnlyLogin);
			xmatrix.setHostid(m_Hostid);
			xmatrix.setHostidPath(m_HostidPath);
			xmatrix.setLang(m_Lang);
			
			xmatrix.setInstallerName(m_InstallerName);
			xmatrix.setViewerName(m_ViewerName);
			xmatrix.setWebImageURL(m_WebImageUrl);
			xmatrix.setWebPageURL(m_WebPageUrl);
			xmatrix.setCheckAuth(m_CheckAuth);;
			
			xmatrix.setDoubleArch(m_DoubleArch);

			xmatrix.setDnsName(m_DnsName);
			xmatrix.setFileExt(m_FileExt);
			xmatrix.setAuthorityURL(m_AuthorityUrl);
			xmatrix.setConnectPriv(m_ConnectPriv);
			xmatrix.setNameRule(m_NameRule);
			xmatrix.setSchemaType(m_SchemaType);

			xmatrix.setCategoryURL(m_CategoryUrl);
			xmatrix.setUploadURL(m_UploadUrl);
			xmatrix.setDownloadURL(m_DownloadUrl);
			xmatrix.setWebqueryURL(m_WebqueryUrl);
			xmatrix.setSaferURL(m_SaferUrl);
			xmatrix.setXmlqueryURL(m_XmlqueryUrl);
			xmatrix.setExportURL(m_ExportUrl);
			xmatrix.setReportPath(m_ReportPath);
			xmatrix.setSourcePath(m_SourcePath);
			xmatrix.setLogerPath(m_LogerPath);
			xmatrix.setTargetPath(m_TargetPath);
			xmatrix.setUploadFilter(m_UploadFilter);
			xmatrix.setMoveMaxsize(m_CmdMoveMaxsize);
			xmatrix.setAutoCommit(m_CmdAutoCommit);
			xmatrix.setMode(m_Mode);
			xmatrix.setUseDbSecurity(m_UseDbSecurity);
			xmatrix.setDbSecurityFlag(m_DbSecurityFlag);
			xmatrix.setMetacubeURL(m_MetacubeUrl);
			xmatrix.setSOlapURL(m_SOlapUrl);
			xmatrix.setSOlapManager(m_SOlapManager);
			xmatrix.setMobileURL(m_MobileUrl);
			xmatrix.setVisualURL(m_VisualUrl);
			xmatrix.setAuthGroup(m_AuthGroup);

			xmatrix.setDrmFlag(m_DrmFlag);
			xmatrix.setUseMasking(m_UseMasking);
			xmatrix.setLogBackup(m_LogBackup);
			xmatrix.setDebugSize(m_LogSize);
			xmatrix.setLogDivid(m_LogDivid);
			xmatrix.setLogRetain(m_LogRetain);
			xmatrix.setLogRetainUnit(m_LogRetainUnit);
			xmatrix.setDBNolock(m_DBNolock);
			xmatrix.setOlapURL(m_OlapUrl);
			xmatrix.setIBigURL(m_IBigUrl);
 			xmatrix.setColumHeaderUpper(m_HeaderUpper);
			xmatrix.setWorkDir(m_WorkTemp);
			xmatrix.setDeletePath(m_DeletePath);
			// An empty date string counts as 0, and a non-numeric one throws
			// NumberFormatException. The exception reaches the catch block below, so no setting
			// after this point is pushed.
			int sd = 0;
			int td = 0;
			if (!Util.isEmpty(m_SaferExpireDate)) sd =Integer.parseInt(m_SaferExpireDate);
			
			if (!Util.isEmpty(m_TrialExpireDate)) td =Integer.parseInt(m_TrialExpireDate);
			
			// Whichever of the two parsed values is smaller is stored, and a tie takes the safer
			// date. For example, sd=300 and td=200 stores the trial string; an empty trial date
			// (td=0) against any positive sd also stores the trial string.
			if (sd > td) xmatrix.setTrialDt(m_TrialExpireDate);
			else if (td > sd) xmatrix.setTrialDt(m_SaferExpireDate);
			else xmatrix.setTrialDt(m_SaferExpireDate);
			
			// With WEB_DEFAULTCONTEXT the log, license file, repository, loader, scheduler and
			// file paths sit under mpath; otherwise they sit under m_LogerPath.
			if (WEB_DEFAULTCONTEXT) {
				xmatrix.setLogerNamePath(mpath + File.separator + "logs" + File.separator+"Matrix"+".log");			
				xmatrix.setSaferPath(mpath+File.separator+"safer"+File.separator+"safer.lic");
				xmatrix.setRepositoryPath(mpath+File.separator+"matrixrpty");
				xmatrix.setSqlLoaderPath(mpath + File.separator + "sqlloader");
				xmatrix.setSchedulerPath(mpath + File.separator + "scheduler");
				xmatrix.setFilePath(mpath + File.separator + "file");
			 } else {
				xmatrix.setLogerNamePath(m_LogerPath + File.separator + "logs" + File.separator+"Matrix"+".log");			
				xmatrix.setSaferPath(m_LogerPath+File.separator+"safer"+File.separator+"safer.lic");
				xmatrix.setRepositoryPath(m_LogerPath+File.separator+"matrixrpty");
				xmatrix.setSqlLoaderPath(m_LogerPath + File.separator + "sqlloader");
				xmatrix.setSchedulerPath(m_LogerPath + File.separator + "scheduler");
				xmatrix.setFilePath(m_LogerPath + File.separator + "file");
			}
			xmatrix.setFileUploadVer(m_FileUploadVer);
			xmatrix.setUnlimit(m_UnLimit);
			xmatrix.setNotSafer(m_NotSafer);
			xmatrix.setSuffix(m_Suffix);
			xmatrix.setScheduler(m_Scheduler);
			xmatrix.setSessionTime(m_SessionTime);
			xmatrix.setConfigMgt(m_ConfigMgt);			
			xmatrix.setConfigMgtSelf(m_ConfigMgtSelf);
			xmatrix.setConfigMgtCnt(m_ConfigMgtCnt);
			xmatrix.setConfigMgtCrypt(m_ConfigMgtCrypt);
			xmatrix.setConfigMgtOuter(m_ConfigMgtOuter);
			xmatrix.setReportSQLSave(m_ReportSQLSave);
			xmatrix.setSessionTimeOut(m_SessionTimeOut);
			xmatrix.setDbAlias(m_DbAlias);
	        xmatrix.setDbAlias1(m_DbAlias1);
	        xmatrix.setDbAlias2(m_DbAlias2);
	        xmatrix.setDbAlias3(m_DbAlias3);
	        xmatrix.setDbAlias4(m_DbAlias4);
	        xmatrix.setDbAlias5(m_DbAlias5);
	        xmatrix.setDbExecuteSql(m_DbExceuteSql);
	        xmatrix.setDbExecuteSql1(m_DbExceuteSql1);
	        xmatrix.setDbExecuteSql2(m_DbExceuteSql2);
	        xmatrix.setDbExecuteSql3(m_DbExceuteSql3);
	        xmatrix.setDbExecuteSql4(m_DbExceuteSql4);
	        xmatrix.setDbExecuteSql5(m_DbExceuteSql5);
			xmatrix.setRepOptions(m_RepOptions);
			xmatrix.setUseMonitoring(m_UseMonitoring);
			
			// idx marks where the path part of WEB_DNSNAME starts, so substring(idx) gives "/app"
			// for "abc/app" and "" for "abc".
			int idx = WEB_DNSNAME.indexOf("/");
			if (idx<0) idx = WEB_DNSNAME.length();
			String matrixContextRoot = "";
			if (!Util.isEmpty(m_WebRoot)) {
				matrixContextRoot = m_WebRoot;
			} else {
				if (!Util.isEmpty(m_CategoryUrl) && m_CategoryUrl.length()>10) {
					matrixContextRoot = Util.ifnull(WEB_DNSNAME.substring(idx),"") + m_CategoryUrl.substring( m_CategoryUrl.indexOf(WEB_DNSNAME)+WEB_DNSNAME.length(), m_CategoryUrl.indexOf("matrixAuth")-1);
				} else {
					matrixContextRoot = Util.ifnull(WEB_DNSNAME.substring(idx),"");
				}
			}
			xmatrix.setContextPathName(matrixContextRoot);
			// getLocalHost can throw when the local host name cannot be resolved. The error is
			// logged and rethrown below, and the remaining settings are left unpushed.
			InetAddress ip = InetAddress.getLocalHost();
			xmatrix.setServerIP(ip.getHostAddress());

			xmatrix.setServerSqlCrypt(m_ServerSqlCrypt);
            // The result limit is pushed only when it is set, and it must parse as an int.
            if (!Util.isEmpty(m_ResultDataLimit)) xmatrix.setResultDataLimit(Integer.parseInt(m_ResultDataLimit));
			xmatrix.setDataSeparator(m_Separator);
			xmatrix.setSqlExec(m_SqlExec);
			xmatrix.setPwdEncrypt(m_PwdEncrypt);
			// Any value other than "Y", including null, becomes "false" before it is pushed.
			if ("Y".equals(m_QueryLog)) m_QueryLog = "true";
			else m_QueryLog = "false";
			xmatrix.setQueryLog(m_QueryLog);
			// The agent log number is fetched only on the server pass.
			if (flag == 2)
				xmatrix.setAgentLogNo(getAgentLogNo());
			// For databases that QueryUtil reports as supporting LOB columns, the LOB-type flag is
			// turned off.
			if (QueryUtil.isLobColumnSupportDB(DBMS_DBKIND)) {
				xmatrix.setDBLobType(false);
			}
			// The static LongtermJob collection on XMatrix is cleared on every pass.
			XMatrix.LongtermJob.clear();
	} catch(Exception e) {
		// The exception is logged and then rethrown; getEnv swallows it, so only the log shows
		// that a pass stopped early.
		cloger.error(e);
		throw e;
	}
    
	}
	/**
	* Matrix라이센스 값을 셋팅해주는 함수..
	*
	*/
	public void license() {	
		// Loads the license through getLicense and stores each value in two forms: encrypted for
		// the getters above and plain for the count and date setters. It then records the result
		// of Safer.checklicense.
		cloger.safer("Matrix.license() start ");
		Safer safer = null;
		try {
			// The Safer object is created before getLicense, so an error from either one sends
			// control to the catch block, which marks the license as failed.
			safer = new Safer(PATH_CONTEXTPATH);
			getLicense();
			xmatrix.setLICENSE(m_License);
			// Each value is encrypted with getEncryptEx and getMatrixKey(2), the same pair the
			// getters use to decrypt it.
			xmatrix.setKEY(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_Key));
			xmatrix.setHID(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_HID));
			xmatrix.setCPUCORE(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_CpuCore));
			xmatrix.setCONTEXTPATH(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_CtxPath));
			xmatrix.setVIEWER(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_Viewer));
			xmatrix.setDESIGNER(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_Designer));
			xmatrix.setTDM(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_TDM));
			xmatrix.setCRUD(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_CRUD));
			xmatrix.setSTARTDATE(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_StartDate));
			xmatrix.setENDDATE(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_EndDate));
			xmatrix.setVERSION(m_Crypt.getEncryptEx(m_Crypt.getMatrixKey(2),m_Version));
			xmatrix.setViewerCount(m_Viewer);
			xmatrix.setDesignerCount(m_Designer);
			xmatrix.setTDMCount(m_TDM);
			xmatrix.setLIC_HID_DEC(m_HID);
			xmatrix.setLIC_CPUCORE_DEC(m_CpuCore);
			setLIC_VIEWER_DEC(m_Viewer);
			setLIC_DESIGNER_DEC	(m_Designer);
			setLIC_CRUD_DEC(m_CRUD);
			setLIC_STARTDATE_DEC(m_StartDate);
			xmatrix.setLIC_ENDDATE_DEC(m_EndDate);
			xmatrix.setLIC_PATH_DEC(m_CtxPath);
			// The result of checklicense is written to m_Success and xmatrix before setkey runs.
			if (safer.checklicense()) {
		        m_Success = true; 
			} else {
		        m_Success = false; 			
			}
			xmatrix.setLicenseSuccess(m_Success);
			safer.setkey();
		} catch (Exception e) {
	        // Any exception leaves the license marked as failed in both m_Success and xmatrix.
	        m_Success = false; 
			xmatrix.setLicenseSuccess(m_Success);
			cloger.error(e);
		}
	}

	

	/**
	 * Stores the same fields as license(), but encrypts them with plain getEncrypt and calls
	 * setkey without checklicense. The success flag is written here only in the catch block.
	 */
	public void agentValidChk(){	
		 cloger.safer("Matrix.agentValidChk() start");
		 try {
			 getAgentValidChk();
			 xmatrix.setLICENSE(m_License);
			 xmatrix.setKEY(m_Crypt.getEncrypt(m_Key));
			 xmatrix.setHID(m_Crypt.getEncrypt(m_HID));
			 xmatrix.setCPUCORE(m_Crypt.getEncrypt(m_CpuCore));
			 xmatrix.setCONTEXTPATH(m_Crypt.getEncrypt(m_CtxPath));
			 xmatrix.setVIEWER(m_Crypt.getEncrypt(m_Viewer));
			 xmatrix.setDESIGNER(m_Crypt.getEncrypt(m_Designer));
			 xmatrix.setTDM(m_Crypt.getEncrypt(m_TDM));
			 xmatrix.setCRUD(m_Crypt.getEncrypt(m_CRUD));
			 xmatrix.setSTARTDATE(m_Crypt.getEncrypt(m_StartDate));
			 xmatrix.setENDDATE(m_Crypt.getEncrypt(m_EndDate));
			 xmatrix.setVERSION(m_Crypt.getEncrypt(m_Version));
	
			 xmatrix.setViewerCount(m_Viewer);
			 xmatrix.setDesignerCount(m_Designer);
			 xmatrix.setTDMCount(m_TDM);
			 xmatrix.setLIC_HID_DEC(m_HID);
			 xmatrix.setLIC_CPUCORE_DEC(m_CpuCore);
			 setLIC_VIEWER_DEC(m_Viewer);
			 setLIC_DESIGNER_DEC	(m_Designer);
			 setLIC_CRUD_DEC(m_CRUD);
			 setLIC_STARTDATE_DEC(m_StartDate);
			 xmatrix.setLIC_ENDDATE_DEC(m_EndDate);
			 xmatrix.setLIC_PATH_DEC(m_CtxPath);
			 
			 Safer safer = new Safer(PATH_CONTEXTPATH);
			 safer.setkey();
		 } catch (Exception e) {
		        m_Success = false; 
				xmatrix.setLicenseSuccess(m_Success);   
				cloger.error(e);
		 }
    }
	
	/**
	* 리포지토리 설정값을 읽어서 셋팅..
	*/
	public void repository() {

		// Can be called on its own to re-read repository settings when USE_OPTION is set. It
		// re-pushes only the URL, naming and authority subset, and it fills the Webquery, Safer
		// and Xmlquery defaults with no flag test. Errors are logged and not rethrown.
		try {
			//표준(쌍) 일경우만 해당된다. 
			if (USE_OPTION) getRepository();
			if ( Util.isEmptynull(m_Protocol) ) m_Protocol = "http://";
			//UI에서 사용하는 Category값을 셋팅한다.
			if (Util.isEmpty(m_CategoryUrl)) {
				 m_CategoryUrl = m_Protocol + m_DnsName + "/matrixAuth/fileCateAuthDistribute.jsp";			
			}
			//업로드 서버의 URL값 셋팅
			if (Util.isEmpty(m_UploadUrl)) {
				 m_UploadUrl = m_Protocol + m_DnsName + "/servlet/Upload.maf";			
			}
			//다운로드 서버의 URL값 셋팅
			if (Util.isEmpty(m_DownloadUrl)) {
				 m_DownloadUrl = m_Protocol + m_DnsName + "/servlet/Download.maf";			
			}
			//WEB Query 서버 URL값 셋팅
			if (Util.isEmpty(m_WebqueryUrl)) {
				 m_WebqueryUrl = m_Protocol +  m_DnsName + "/servlet/Webquery.maf";							
			}
			//라이센스 서버의 URL값 셋팅
			if (Util.isEmpty(m_SaferUrl)) {
				 m_SaferUrl = m_Protocol +  m_DnsName + "/servlet/Safer.maf";							
			}
			//XML 서버의 URL값 셋팅
			if (Util.isEmpty(m_XmlqueryUrl)) {
				 m_XmlqueryUrl = m_Protocol +  m_DnsName + "/servlet/Xmlquery.maf";							
			}

			xmatrix.setWebqueryURL(m_WebqueryUrl);
			xmatrix.setSaferURL(m_SaferUrl);
			xmatrix.setDoubleArch(m_DoubleArch);
			xmatrix.setDownloadURL(m_DownloadUrl);
			xmatrix.setUploadURL(m_UploadUrl);
			xmatrix.setXmlqueryURL(m_XmlqueryUrl);
			xmatrix.setExportURL(m_ExportUrl);
			
			xmatrix.setReportPath(m_ReportPath);

			xmatrix.setDnsName(m_DnsName);
			xmatrix.setHeavyQuery(m_HeavyQuery);
			xmatrix.setAuthorityURL(m_AuthorityUrl);
			
			xmatrix.setConnectPriv(m_ConnectPriv);
			xmatrix.setNameRule(m_NameRule);

			xmatrix.setSchemaType(m_SchemaType);
			xmatrix.setCategoryURL(m_CategoryUrl);
			xmatrix.setFileExt(m_FileExt);

			xmatrix.setSchemaManager(m_DbUseSM);
			
			xmatrix.setMetaAuth(m_MetaAuth);
			xmatrix.setWebImageURL(m_WebImageUrl);
			xmatrix.setWebPageURL(m_WebPageUrl);
			xmatrix.setCheckAuth(m_CheckAuth);
			xmatrix.setAuthGroup(m_AuthGroup);
			xmatrix.setRepOptions(m_RepOptions);
		} catch (Exception e) {
			cloger.error(e);
		}
	}

	/**
	* debug의 값을 셋팅해주는 함수.
	* 0-NONE
	* 1-ERROR
	* 2-GENERAL(경고)
	* 3-DEBUG
	* 로그 경로에 해당 이름의 파일이 있으면 그 값으로 셋팅한다.
	*/
	private void getDebug() {
		// The marker files are looked up in the context path when WEB_DEFAULTCONTEXT is set,
		// otherwise in the log path.
		String path   = null;
		Runtime runtime = null;
		long total = 0;
		try {
			//웹일경우 context Path에서 log 경로를 찾기 때문
			if (WEB_DEFAULTCONTEXT) {
				path =  PATH_CONTEXTPATH + File.separator;
			} else {
				path =  PATH_LOGERPATH + File.separator;
			}
			int debugflag = 0; 
			// The order is DEBUG file (3), ERROR file (1), NONE file (0), then the DEBUG constant
			// when LOGSCOPE is "G", otherwise 2. So a DEBUG file beats an ERROR file when both
			// exist.
			if (cloger.exists(path+"DEBUG")) {
				debugflag = 3; 
			} else if (cloger.exists(path+"ERROR")) {
				debugflag = 1; 
			} else if (cloger.exists(path+"NONE")) {
				debugflag = 0; 
			} else if ("G".equals(LOGSCOPE)) {
				debugflag = DEBUG;
			} else { 
				debugflag = 2;
			}
			xmatrix.setDEBUG(debugflag);
			
			// The SAFER file sets 4; without it, the SAFER constant is used when LOGSCOPE is "G",
			// otherwise 0.
			if (cloger.exists(path+"SAFER")) {
				debugflag = 4; 
			} else if ("G".equals(LOGSCOPE)) {
				debugflag = SAFER;
			} else {
				debugflag = 0;
			}
			xmatrix.setSAFER(debugflag);
			// The CORE file sets 5; without it, the CORE constant is used when LOGSCOPE is "G",
			// otherwise 0.
			if (cloger.exists(path+"CORE")) {
				debugflag = 5; 
			} else if ("G".equals(LOGSCOPE)) {
				debugflag = CORE;
			} else {
				debugflag = 0;
			}
			xmatrix.setCORE(debugflag);
			runtime = Runtime.getRuntime();
			// Integer division gives whole megabytes, so 268435456 bytes becomes 256.
			total = runtime.totalMemory() / 1024 / 1024;
			xmatrix.setTOTMEM(total);
		} catch (Exception e) {
			cloger.error(e);
		} finally {
			if (runtime != null)
				runtime = null;
		}
	}
}
