/*
 * Converts between bytes and Java strings for a chosen character set, which defaults to utf-8.
 * Most conversions write the input bytes into one reused ByteArrayOutputStream and read them back
 * with toString(charset). That makes encode, decode, encodeString and decodeString the same
 * operation: read bytes as the named charset, with String inputs first turned into bytes in the
 * platform default charset. Translate alone uses the Charset object chosen by set().
 */
package com.gallarel.common;

import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

// 문자 세트 변환
public class CharSet {
	ByteArrayOutputStream baos = null;
	static CLoger cloger = new CLoger();
	String m_Target = "utf-8";
	Charset m_CharSet = null;

	public CharSet() {
		set(m_Target);
		baos = new ByteArrayOutputStream();
	}

	public void set(String charset) {
		try {
			// The name is stored before the lookup. If the name is unknown, m_Target keeps the bad
			// name while m_CharSet keeps the previous Charset, so later toString(m_Target) calls
			// fail and fall back to new String(text).
			m_Target = charset;
			m_CharSet = Charset.forName(m_Target);
		} catch(Exception error) {
			cloger.error("CharSet.set Error : " + error.getMessage());
		}
	}

	public String encode(String text) {
		if (Util.isEmpty(text)) {
			return "";
		}
		return encode(text.getBytes());
	}

	public String encode(byte[] text) {
		try {
			if (text.length == 0) return "";

			// Reset drops the bytes left by the previous call; without it the old content would be
			// decoded in front of the new input.
			if (baos.size() > 0) baos.reset();

			baos.write(text);
			return baos.toString(m_Target);
		} catch(Exception error) {
			cloger.error("CharSet.encode Error : " + error.getMessage());
		}
		// Reached only on failure: decodes with the platform default charset instead.
		return new String(text);
	}
	
	public byte[] Translate(String text) {
		byte[] encbuffer = null;
		byte[] newBuffer = null;
		int len = 0;
		
		try {
			encbuffer = m_CharSet.encode(text).array();
			// The ByteBuffer's backing array can be longer than its content and is padded with
			// zeros, so trailing zero bytes are counted and cut off. For example, {0x41,0x42,0,0}
			// gives len 2 and a two-byte result. Trailing NUL characters in text are cut the same
			// way.
			for(int i = encbuffer.length-1; encbuffer[i] == 0 && i >= 0; i--) len++;
			
			newBuffer = new byte[encbuffer.length-len];
			System.arraycopy(encbuffer, 0, newBuffer, 0, encbuffer.length-len);
			
			return newBuffer;
		} catch(Exception error) {
			cloger.error("CharSet.Translate Error : " + error.getMessage());
			return text.getBytes();
		} finally {
			if(encbuffer != null) encbuffer = null;
			if(newBuffer != null) newBuffer = null;
		}
	}

	public byte[] encode(String charset, String text) {
		return encode(charset, text.getBytes());
	}

	public byte[] encode(String charset, byte[] text) {
		try {
			if (text.length == 0) return "".getBytes();

			if (baos.size() > 0) baos.reset();

			baos.write(text);
			// Decodes as charset, then re-encodes with the platform default charset; on failure an
			// empty array comes back rather than the input.
			return baos.toString(charset).getBytes();
		} catch(Exception error) {
			cloger.error("CharSet.encode Error : " + error.getMessage());
		}
		return ("".getBytes());
	}

	public String encodeString(String charset, String text) {
		if (Util.isEmpty(text)) {
			return "";
		}
		return encodeString(charset, text.getBytes());
	}

	public String encodeString(String charset, byte[] text) {
		try {
			if (text.length == 0) return "";

			if (baos.size() > 0) baos.reset();

			baos.write(text);
			return baos.toString(charset);
		} catch(Exception error) {
			cloger.error("CharSet.encodeString Error : " + error.getMessage());
		}
		return "";
	}

	public String decodeString(String charset, String text) {
		if (Util.isEmpty(text)) {
			return "";
		}
		return decodeString(charset, text.getBytes());
	}

	public String decodeString(String charset, byte[] text) {
		try {
			if (text.length == 0) return "";

			if (baos.size() > 0) baos.reset();

			baos.write(text);
			return baos.toString(charset);
		} catch(Exception error) {
			cloger.error("CharSet.decodeString Error : " + error.getMessage());
		}
		return "";
	}

	public byte[] decode(String charset, String text) {
		if (Util.isEmpty(text)) {
			return "".getBytes();
		}
		return decode(charset, text.getBytes());
	}

	public byte[] decode(String charset, byte[] text) {
		try {
			if (text.length == 0) return "".getBytes();

			if (baos.size() > 0) baos.reset();

			baos.write(text);
			return baos.toString(charset).getBytes();
		} catch(Exception error) {
			cloger.error("CharSet.decode Error : " + error.getMessage());
		}
		return ("".getBytes());
	}

	public String decode(String text) {
		if (Util.isEmpty(text)) {
			return "";
		}
		return decode(text.getBytes());
	}

	public String decode(byte[] text) {
		try {
			if (text.length == 0) return "";

			if (baos.size() > 0) baos.reset();

			baos.write(text);
			return baos.toString(m_Target);
		} catch(Exception error) {
			cloger.error("CharSet.decode Error : " + error.getMessage());
		}
		return new String(text);
	}
}
