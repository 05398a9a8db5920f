/*
 * Runs an external query on the connection for m_CID and reports the outcome through the inherited
 * m_OUT stream. execute returns false and saves the message for getErrorMessage; Finish then
 * writes <@e@> followed by the message to m_OUT on failure, and closes the stream in either case.
 */
package com.gallarel.core;

import com.gallarel.core.dao.OutqueryDAO;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 외부쿼리 실행
 */

public class Outquery extends OutqueryDAO{

	public Outquery(HttpServletRequest req,	HttpServletResponse res)
	throws Exception {
		super(req, res);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public boolean execute() {

		Connection connect = null;
		
		try {

			connect = m_Generator.getConnection(m_CID);

			executeQuery(connect);

			return true;

		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return false;
		}
	}

	public void Finish(boolean isok, String message) {

		try {

			cloger.debug("Finish : ISOK = " + isok+", message = " + message);

			// The marker and message are written only on failure; on success nothing is written
			// before the close.
			if (!isok) {

				cloger.error("m_OUT = " + m_OUT);

				StringBuilder buf   = new StringBuilder();

				buf.append("<@e@>").append(message);

				// getBytes encodes the message with the platform default charset.
				m_OUT.write(buf.toString().getBytes());

			}

			if ( m_OUT != null) m_OUT.close();

			m_OUT = null;

		} catch (Exception e) {
		}
	}
}
