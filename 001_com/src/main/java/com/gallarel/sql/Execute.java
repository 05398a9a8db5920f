/*
 * Wraps one request. Each constructor parses the incoming data into a TransPacket, and two of the
 * three decrypt and decode it first. Each also prepares a ReturnPacket that carries the same
 * PacketKey and a success flag. getConnection opens a DbConnection kept on the instance, and close
 * disconnects it and drops both packets. Caught errors go into ErrorMessage and mark the
 * ReturnPacket unsuccessful.
 */
package com.gallarel.sql;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.sql.execute.DbConnection;
import com.gallarel.sql.execute.ReturnPacket;
import com.gallarel.sql.execute.TransPacket;
import com.gallarel.util.Util;

public class Execute {

	public TransPacket TransPacket = null;
	public DbConnection DbConnection = null;
	public ReturnPacket ReturnPacket = null;
	public String ErrorMessage = null;

	private static CLoger cloger = new CLoger();

	public Execute(String Data) {
		try {
			// ReturnPacket is created before the data is parsed, so the catch block can record a
			// parse failure on it.
			ReturnPacket = new ReturnPacket();
			TransPacket = new TransPacket(Data);
			ReturnPacket.PacketKey = TransPacket.PacketKey;
			ReturnPacket.IsSuccess = true;
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			ReturnPacket.ErrMessage = ErrorMessage;
			ReturnPacket.IsSuccess = false;
		}
	}

	public Execute(String Data, boolean xmlparser, String ReCharSet) {
		cloger.debug("CRUD  xml parameter Module");
		String charSet = null;
		try {
			// An empty ReCharSet falls back to XMatrix.WEB_RESPONSECHARSET for decoding.
			if (Util.isEmpty(ReCharSet)) {
				charSet = XMatrix.WEB_RESPONSECHARSET;
			} else {
				charSet = ReCharSet;
			}
			// Data is decrypted to bytes and decoded with the chosen character set only when
			// xmlparser is true; otherwise it is parsed as given.
			if (xmlparser) {
				Crypt m_Crypt = new Crypt();
				CharSet m_CharSet = new CharSet();
				Data = m_CharSet.decodeString(charSet, m_Crypt.getDecryptByte(Data));
			}
			ReturnPacket = new ReturnPacket();
			TransPacket = new TransPacket(Data);
			ReturnPacket.PacketKey = TransPacket.PacketKey;
			ReturnPacket.IsSuccess = true;
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			ReturnPacket.ErrMessage = ErrorMessage;
			ReturnPacket.IsSuccess = false;
		}
	}

	public Execute(String Data, String ReCharSet) { // 파일업로드
		cloger.debug("CRUD  file upload Module");
		String charSet = null;
		try {
			if (Util.isEmpty(ReCharSet)) {
				charSet = XMatrix.WEB_RESPONSECHARSET;
			} else {
				charSet = ReCharSet;
			}
			// Upload data is always decrypted and decoded, unlike the xmlparser constructor where
			// this is optional.
			Crypt m_Crypt = new Crypt();
			CharSet m_CharSet = new CharSet();
			Data = m_CharSet.decodeString(charSet, m_Crypt.getDecryptByte(Data));
			ReturnPacket = new ReturnPacket();
			TransPacket = new TransPacket(Data);
			ReturnPacket.PacketKey = TransPacket.PacketKey;
			ReturnPacket.IsSuccess = true;
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			ReturnPacket.ErrMessage = ErrorMessage;
			ReturnPacket.IsSuccess = false;
		}
	}

	public TransPacket getTransPacket() {
		return TransPacket;
	}

	public DbConnection getConnection(String ConnectionKey) {
		try {
			// The connection is stored on the field so close can disconnect it; on failure null is
			// returned and the error is written into the ReturnPacket.
			DbConnection con = new DbConnection();
			DbConnection = con.getConnection(ConnectionKey);
			return DbConnection;
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			ReturnPacket.ErrMessage = ErrorMessage;
			ReturnPacket.IsSuccess = false;
			return null;
		}
	}

	public ReturnPacket getReturnPacket() {
		return ReturnPacket;
	}

	/**
	 * After a close that completes, both packet getters return null, so read the ReturnPacket
	 * before calling it.
	 */
	public void close() {
		try {
			if (DbConnection != null)
				DbConnection.DisConnect();
			if (TransPacket != null) {
				TransPacket.close();
				TransPacket = null;
			}
			if (ReturnPacket != null) {
				ReturnPacket = null;
			}
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			ReturnPacket.ErrMessage = ErrorMessage;
			ReturnPacket.IsSuccess = false;
		}
	}
}
