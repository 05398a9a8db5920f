/*
 * Same flow as the plain export but over CMExportByShellDAO: backupReport's outcome becomes
 * "Success", a fixed failure text when it returns false, or an exception message that is also kept
 * in ErrorMessage.
 */
package com.gallarel.outer.cm;

import com.gallarel.outer.cm.dao.CMExportByShellDAO;

public class CMExportByShell extends CMExportByShellDAO {

	public CMExportByShell(String param, String remoteIP) {
		super(param, remoteIP);
	}

	public String exportCMAgent() {
		cloger.debug("CMLoadExport exportCMAgent Call !");
		
		try {
			if(backupReport() == false) return "Fail : 형상관리 파일 생성 중 오류발생";
		} catch(Exception error) {
			ErrorMessage = "형상관리 파일 생성 중 오류발생  " + error.getMessage();
			cloger.debug("Error : " + ErrorMessage);
			return ErrorMessage;
		}

		return "Success";
	}
}
