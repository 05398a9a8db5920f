/*
 * Copies the SMTP settings from MailConfig into xmail when constructed, records the message
 * through setMail(), and sends it in execute(). Each step catches its own errors, logs them and
 * stores the message in ErrorMessage.
 */
package com.gallarel.core;

import com.gallarel.common.MailConfig;
import com.gallarel.core.dao.EMailDAO;

public class EMail extends EMailDAO {
	public EMail() {
		try {
			// A configuration failure is not thrown. It only leaves ErrorMessage set, and the
			// object is still created.
			m_Config = new MailConfig();

			xmail.setSmtpAttachFile(m_Config.getSmtpAttachFile());
			xmail.setSmtpAuth(m_Config.getSmtpAuth());
			xmail.setSmtpAuthUserID(m_Config.getSmtpAuthUserID());
			xmail.setSmtpAuthUserPWD(m_Config.getSmtpAUthUserPWD());
			xmail.setSmtpFrom(m_Config.getSmtpFrom());
			xmail.setSmtpHost(m_Config.getSmtpHost());
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
	}

	/**
	 * 메일을 전송한다.
	 *
	 * @return 성공 여부
	 */
	public boolean execute() {
		try {
			send();

			return true;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);

			return false;
		}
	}

	public boolean setMail(String flag, String uid, String addr, String subject, String rname, String text) {
		try {
			// Only flag "1" stores the mail details. Flag "2" and any other value return true
			// without storing anything. A null flag throws here and returns false.
			if (flag.equals("1")) {
				setMailInfo(flag, uid, addr, subject, rname, text);
			} else if (flag.equals("2")) {
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);

			return false;
		}

		return true;
	}
}
