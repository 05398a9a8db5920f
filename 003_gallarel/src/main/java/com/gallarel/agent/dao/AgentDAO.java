/*
 * Turns one agent request into decoded fields and then picks where it should go. The constructors
 * read the fields in one of two ways. For LOCAL they come from servlet parameters. For any other
 * locale they come from a form-style body read off the input stream, with parameters as fallback.
 * The fields are then decrypted and decoded, and the agent string is mapped to a numeric code.
 * getTarget and getFlag combine that code with XMatrix path settings to pick a destination and say
 * whether it is served here. getRequestBody unwraps the body and records any LANG_CODE.
 * setResponseBody needs that code for SERVER_LANG_CODE tags, so getRequestBody must run first.
 */
package com.gallarel.agent.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;

public class AgentDAO {

	/**
	 * Request and response for one call; Initialize reads everything from m_REQ, so these must be
	 * set before it runs.
	 */
	protected HttpServletRequest m_REQ = null;
	protected HttpServletResponse m_RES = null;

	// Error message
	protected String ErrorMessage = null;

	// Error Message
	protected Message m_Message = new Message();

	// Compression
	protected Zip m_ZIP = null;

	// Log management
	protected static CLoger cloger = new CLoger();

	// Encryption processing
	protected Crypt m_Crypt = new Crypt();
	// CharSet
	protected CharSet m_CharSet = new CharSet();

	// Mafservelt version
	protected int m_MafVer = 4;
	// Repositroy version
	protected int m_RepVer = 8;

	/**
	 * Agent string such as "WM" or "CS"; it defaults to "WM" when empty and decides m_AgentCode,
	 * which drives getTarget and getFlag.
	 */
	protected String m_AGENT = null; // Agent Cd
	protected OutputStream m_OUT = null;
	/**
	 * Filled with the decoded request fields only when XMatrix.DEBUG > 0, then told to add or
	 * remove a query job.
	 */
	protected AgentLogerDAO m_Loger = new AgentLogerDAO();

	/**
	 * In LOCAL mode this is upper-cased and defaults to "0"; in the body path it keeps its case
	 * and defaults to "".
	 */
	protected String m_CID = null; // Database Id

	// Log related fields
	protected String m_LOGTYPE = null; // Log Type
	/**
	 * Start time handed to m_Loger; set in the same step as m_AgnetAccessTime, so the two are
	 * nearly equal.
	 */
	protected long m_LogTime = 0;

	// Client IP address
	protected String m_IPADDR = null;

	/**
	 * Host address of this server from InetAddress.getLocalHost, not from the request.
	 */
	protected String m_SERVERIP = null;

	// Module
	protected String m_MODULE = null;

	// Client user id
	protected String m_UID = null;

	/**
	 * Arrives encrypted; Initialize decrypts it to bytes and decodes them with m_DecCharSet.
	 */
	protected String m_SQL = null;

	// Object Type
	protected String m_OBJECT = null;

	// Request BODY
	protected String m_BODY = null;

	// AgentCode
	protected int m_AgentCode = 0;

	// Res Encrypt
	protected String m_ResEncrypt = null;

	// ReqEncrypt Encrypt
	protected String m_ReqEncrypt = null;

	protected String m_Flag = null;

	// logical log Content
	protected String m_Contents = null;

	/**
	 * Held as a field, together with inputStream, so the finally block in Initialize can close
	 * both even after a read failure.
	 */
	protected BufferedReader bufferedReader = null;

	protected InputStream inputStream = null;

	// Connection mode
	protected String m_Locale = null;

	// SID
	protected String m_SID = null;

	// ATTR1 Value
	protected String m_ATTR1 = null;

	// ATTR2 Value
	protected String m_ATTR2 = null;

	//ATTR3 Value
	protected String m_ATTR3 = null;

	// Numeric part of the SID
	protected int m_SIDX = 0;

	/**
	 * Read from the actionflag parameter only; the body parser has no case for it.
	 */
	protected String m_CMFlag = null;

	/**
	 * Charset used only for decoding the decrypted SQL bytes; every other decoded field uses
	 * XMatrix.WEB_RESPONSECHARSET.
	 */
	protected String m_DecCharSet = "utf-8";

	/**
	 * In the body path, a true value from the body is kept, and the logOnly parameter is consulted
	 * only while it is still false.
	 */
	protected boolean m_LogOnlyFlag = false;

	/**
	 * Encrypted client address sent by the caller; once decrypted it becomes m_IPADDR, otherwise
	 * the socket address is used.
	 */
	protected String m_ClientIP = null;

	/**
	 * Set only from a dstrbGroup body entry, which also forces the agent to "CM" and sets a static
	 * XMatrix flag.
	 */
	protected String m_DstrbGroup = null;

	protected String m_PRODUCT = null;

	protected String m_VERSION = null;

	/**
	 * Written by getRequestBody from a LANG_CODE tag and read by setResponseBody; it stays null
	 * until then.
	 */
	protected String m_LangCode = null;

	/**
	 * Session taken or created in Initialize; it supplies a fallback encrypted userID and has its
	 * ResultCount attribute cleared.
	 */
	protected HttpSession m_HttpSession = null;

	protected String m_HASHCODE = null;

	/**
	 * Of these four timing fields, only m_AgnetAccessTime is assigned here, at the start of
	 * Initialize.
	 */
	protected long m_AgnetAccessTime = 0;
	protected long m_RemoteAccessTime = 0;
	protected long m_RemoteResponseTime = 0;
	protected long m_AgnetResponseTime = 0;

	// Extended parameter
	protected String m_ParamEx = null;

	// IsCount parameter
	protected String m_IsCount = null;

	// FName parameter
	protected String m_FName = null;

	// Max Row
	protected String m_ROWS = null;

	/**
	 * AgentDAO
	 *
	 * @param req
	 * @param res
	 */
	public AgentDAO(HttpServletRequest req, HttpServletResponse res) {
		// The two-argument form always treats the call as REMOTE, so the body is read from the
		// input stream.
		this.m_REQ = req;
		this.m_RES = res;

		this.m_Locale = "REMOTE";
		this.Initialize();
	};

	/**
	 * AgentDAO
	 *
	 * @param req
	 * @param res
	 * @param locale
	 */
	public AgentDAO(HttpServletRequest req, HttpServletResponse res, String locale) {
		this.m_REQ = req;
		this.m_RES = res;
		// A null locale falls back to REMOTE; Initialize calls equals on m_Locale, so it must not
		// stay null.
		this.m_Locale = locale;

		if (this.m_Locale == null)
			this.m_Locale = "REMOTE";

		this.Initialize();

	};

	/**
	 * Read the request parameters
	 */
	private void Initialize() {
		
		// Fills the fields in a fixed order: raw values, user id, SID and SQL, attributes and log
		// fields, defaults and overrides, then the agent code. Any exception stops the sequence at
		// that point and leaves later fields at their defaults. For example, m_AgentCode stays 0
		// and m_IPADDR stays null. The exception is not rethrown, so construction still succeeds
		// and ErrorMessage is the only sign of the failure.
		this.cloger.debug("AgentDAO Initialize start! ");
		
		try {
			this.cloger.debug("Agent Locale   : " + this.m_Locale);

			this.m_AgnetAccessTime = System.currentTimeMillis();			
			this.m_LogTime = System.currentTimeMillis();

			// getLocalHost can throw when the host name does not resolve; that lands in the outer
			// catch before any parameter is read.
			InetAddress ip = InetAddress.getLocalHost();
			this.m_SERVERIP = ip.getHostAddress();

			// Passing true creates a session if the caller has none, so later attribute reads
			// always have a session object.
			this.m_HttpSession = this.m_REQ.getSession(true);

			// Clears any count left from an earlier request in the same session.
			this.m_HttpSession.setAttribute("ResultCount", null);

			// Only the exact string LOCAL takes this branch; REMOTE or any other value reads the
			// body.
			if (this.m_Locale.equals("LOCAL")) {
				this.cloger.debug("Agent Local   : " + this.m_Locale);

				this.m_AGENT = Util.getParameterFilter(this.m_REQ.getParameter("agentcd"), "");
				this.m_SQL = Util.getParameterFilter(this.m_REQ.getParameter("sqlText"), "");
				// Defaulting to "0" and upper-casing differ from the body path below, which
				// defaults the connection to "".
				this.m_CID = Util.getParameterFilter(this.m_REQ.getParameter("Connection"), "0").toUpperCase();

				this.m_UID = Util.getParameterFilter(this.m_REQ.getParameter("UID"), "");

				this.m_MODULE = Util.getParameterFilter(this.m_REQ.getParameter("module"), "");
				this.m_LOGTYPE = Util.getParameterFilter(this.m_REQ.getParameter("logtype"), "");
				this.m_OBJECT = Util.getParameterFilter(this.m_REQ.getParameter("object"), "");

				this.m_ResEncrypt = Util.getParameterFilter(this.m_REQ.getParameter("resencrypt"), "0");
				this.m_ReqEncrypt = Util.getParameterFilter(this.m_REQ.getParameter("reqencrypt"), "0");

				this.m_SID = Util.getParameterFilter(this.m_REQ.getParameter("SID"), "");

				this.m_ATTR1 = Util.getParameterFilter(this.m_REQ.getParameter("attr1"), "");
				this.m_ATTR2 = Util.getParameterFilter(this.m_REQ.getParameter("attr2"), "");
				this.m_ATTR3 = Util.getParameterFilter(this.m_REQ.getParameter("attr3"), "");

				this.m_CMFlag = Util.getParameterFilter(this.m_REQ.getParameter("actionflag"), "");

				this.m_DecCharSet = Util.getParameterFilter(this.m_REQ.getParameter("charset"), "utf-8");

				this.m_ClientIP = Util.getParameterFilter(this.m_REQ.getParameter("clientip"), "");

				// Boolean(String) yields true only for "true", ignoring case; any other text,
				// including "1", gives false.
				this.m_LogOnlyFlag = new Boolean(Util.getParameterFilter(this.m_REQ.getParameter("logOnly"), "false"));

				this.m_Flag = Util.getParameterFilter(this.m_REQ.getParameter("flag"), "");
				this.m_PRODUCT = Util.getParameterFilter(this.m_REQ.getParameter("product"), "");

				this.m_HASHCODE = Util.getParameterFilter(this.m_REQ.getParameter("hashcode"), "");

				this.m_ParamEx = Util.getParameterFilter(this.m_REQ.getParameter("paramEx"), "");
				this.m_IsCount = Util.getParameterFilter(this.m_REQ.getParameter("IsCount"), "");

				this.m_FName = Util.getParameterFilter(this.m_REQ.getParameter("fname"), "");
				this.m_ROWS = Util.getParameterFilter(this.m_REQ.getParameter("MaxRecord"), "0");

			} else {

				// Everything read here is kept in m_BODY, which getRequestBody later unwraps.
				StringBuilder stringBuilder = new StringBuilder();

				// Once the body is consumed through getInputStream, the servlet container no
				// longer parses POST form data for getParameter. The fallbacks further down
				// therefore mostly see query-string values.
				this.inputStream = this.m_REQ.getInputStream();

				if (this.inputStream != null) {

					// No charset is given, so the bytes are read with the platform default
					// charset.
					this.bufferedReader = new BufferedReader(new InputStreamReader(this.inputStream));
					char[] charBuffer = new char[512];
					int bytesRead = -1;
					// Reads in 512-character chunks until read returns -1 at end of stream.
					while ((bytesRead = this.bufferedReader.read(charBuffer)) > 0) {
						stringBuilder.append(charBuffer, 0, bytesRead);
					}
				} else {
					stringBuilder.append("");
				}

				this.m_BODY = stringBuilder.toString();

				String[] params = null;
				// Values are split on & but not URL-decoded here; only contents and SID are
				// decoded later.
				params = this.m_BODY.split("\\&");
				for (int ii = 0; params.length > ii; ii++) {

					this.cloger.debug("m_BODY [" + ii + "] = " + params[ii]);

					// Keys are matched by prefix with indexOf == 0, in this order, and the value
					// is everything after the first "=". For example, "agentcdX=WM" still sets
					// m_AGENT. An entry without "=" yields the whole entry, because indexOf
					// returns -1 and substring(0) keeps all of it. A repeated key keeps its last
					// value.
					if (params[ii].indexOf("agentcd") == 0) {
						this.m_AGENT = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("sqlText") == 0) {
						this.m_SQL = params[ii].substring(params[ii].indexOf("=") + 1);

					} else if (params[ii].indexOf("Connection") == 0) {
						this.m_CID = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("UID") == 0) {
						this.m_UID = params[ii].substring(params[ii].indexOf("=") + 1);

					} else if (params[ii].indexOf("module") == 0) {
						this.m_MODULE = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("logtype") == 0) {
						this.m_LOGTYPE = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("object") == 0) {
						this.m_OBJECT = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("resencrypt") == 0) {
						this.m_ResEncrypt = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("reqencrypt") == 0) {
						this.m_ReqEncrypt = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("flag") == 0) {
						this.m_Flag = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("contents") == 0) {
						this.m_Contents = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("SID") == 0) {
						this.m_SID = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("attr1") == 0) {
						this.m_ATTR1 = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("attr2") == 0) {
						this.m_ATTR2 = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("attr3") == 0) {
						this.m_ATTR3 = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("charset") == 0) {
						this.m_DecCharSet = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("logOnly") == 0) {
						this.m_LogOnlyFlag = new Boolean(params[ii].substring(params[ii].indexOf("=") + 1));
					} else if (params[ii].indexOf("clientip") == 0) {
						this.m_ClientIP = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("dstrbGroup") == 0) {
						// A dstrbGroup entry sets a static XMatrix flag shared by all requests and
						// forces the agent to "CM". An agentcd entry later in the body can still
						// overwrite that agent.
						this.m_DstrbGroup = params[ii].substring(params[ii].indexOf("=") + 1);
						XMatrix.WEB_CONFIGMGTOUTER = true;
						this.m_AGENT = "CM";
					} else if (params[ii].indexOf("version") == 0) {
						this.m_VERSION = params[ii].substring(params[ii].indexOf("=") + 1);
					} else if (params[ii].indexOf("paramEx") == 0) {
						this.m_ParamEx = params[ii].substring(params[ii].indexOf("=") + 1);
					}
				}

				// Body values win, and a request parameter is consulted only for a field the body
				// left empty.
				if (Util.isEmpty(this.m_AGENT)) {
					this.m_AGENT = Util.getParameterFilter(this.m_REQ.getParameter("agentcd"), "");
				}

				if (Util.isEmpty(this.m_SQL)) {
					this.m_SQL = Util.getParameterFilter(this.m_REQ.getParameter("sqlText"), "");
				}
				if (Util.isEmpty(this.m_CID)) {
					this.m_CID = Util.getParameterFilter(this.m_REQ.getParameter("Connection"), "");
				}
				if (Util.isEmpty(this.m_UID)) {
					this.m_UID = Util.getParameterFilter(this.m_REQ.getParameter("UID"), "");
				}
				if (Util.isEmpty(this.m_MODULE)) {
					this.m_MODULE = Util.getParameterFilter(this.m_REQ.getParameter("module"), "");
				}
				if (Util.isEmpty(this.m_LOGTYPE)) {
					this.m_LOGTYPE = Util.getParameterFilter(this.m_REQ.getParameter("logtype"), "");
				}
				if (Util.isEmpty(this.m_OBJECT)) {
					this.m_OBJECT = Util.getParameterFilter(this.m_REQ.getParameter("object"), "");
				}
				if (Util.isEmpty(this.m_ResEncrypt)) {
					this.m_ResEncrypt = Util.getParameterFilter(this.m_REQ.getParameter("resencrypt"), "0");
				}
				if (Util.isEmpty(this.m_ReqEncrypt)) {
					this.m_ReqEncrypt = Util.getParameterFilter(this.m_REQ.getParameter("reqencrypt"), "0");
				}
				if (Util.isEmpty(this.m_Flag)) {
					this.m_Flag = Util.getParameterFilter(this.m_REQ.getParameter("flag"), "");
				}
				if (Util.isEmpty(this.m_Contents)) {
					this.m_Contents = Util.getParameterFilter(this.m_REQ.getParameter("contents"), "");
				}
				if (Util.isEmpty(this.m_SID)) {
					this.m_SID = Util.getParameterFilter(this.m_REQ.getParameter("SID"), "");
				}
				if (Util.isEmpty(this.m_CMFlag)) {
					this.m_CMFlag = Util.getParameterFilter(this.m_REQ.getParameter("actionflag"), "");
				}
				if (Util.isEmpty(this.m_ATTR1)) {
					this.m_ATTR1 = Util.getParameterFilter(this.m_REQ.getParameter("attr1"), "");
				}
				if (Util.isEmpty(this.m_ATTR2)) {
					this.m_ATTR2 = Util.getParameterFilter(this.m_REQ.getParameter("attr2"), "");
				}
				if (Util.isEmpty(this.m_ATTR3)) {
					this.m_ATTR3 = Util.getParameterFilter(this.m_REQ.getParameter("attr3"), "");
				}
				if (Util.isEmpty(this.m_DecCharSet)) {					
					this.m_DecCharSet = Util.getParameterFilter(this.m_REQ.getParameter("charset"), "utf-8");
				}
				if (Util.isEmpty(this.m_ClientIP)) {
					this.m_ClientIP = Util.getParameterFilter(this.m_REQ.getParameter("clientip"), "");
				}
				// A true logOnly from the body is kept; otherwise the parameter may still turn it
				// on.
				if (!this.m_LogOnlyFlag) {
					this.m_LogOnlyFlag = new Boolean(Util.getParameterFilter(this.m_REQ.getParameter("logOnly"), "false"));
				}
				if (Util.isEmpty(this.m_VERSION)) {
					this.m_VERSION = Util.getParameterFilter(this.m_REQ.getParameter("version"), "");
				}
				if (Util.isEmpty(this.m_ParamEx)) {
					this.m_ParamEx = Util.getParameterFilter(this.m_REQ.getParameter("paramEx"), "");
				}
			}

			// The user id arrives encrypted; when none was sent, the encrypted userID session
			// attribute is decrypted instead.
			if (!Util.isEmpty(this.m_UID)) {
				this.m_UID = this.m_Crypt.getDecrypt(this.m_UID);
			}

			if (Util.isEmpty(this.m_UID)) {
				this.m_UID = (String) this.m_HttpSession.getAttribute("userID");
				if (!Util.isEmpty(this.m_UID)) {
					this.m_UID = this.m_Crypt.getDecrypt(this.m_UID);
				}
			}

			// Only contents and SID are URL-decoded, using the configured request charset.
			if (!Util.isEmpty(this.m_Contents)) {
				this.m_Contents = URLDecoder.decode(this.m_Contents, XMatrix.WEB_REQUESTCHARSET);
			}

			if (!Util.isEmpty(this.m_SID)) {
				this.m_SID = URLDecoder.decode(this.m_SID, XMatrix.WEB_REQUESTCHARSET);
				// The numeric part is everything after the first character; for example "S12"
				// gives 12 and "#009" gives 9. A non-numeric tail throws NumberFormatException,
				// which ends Initialize in the outer catch.
				if (this.m_SID.length() > 1) {
					this.m_SIDX = Integer.parseInt(this.m_SID.substring(1));
				}
			}

			if (!Util.isEmpty(this.m_SQL)) {

				// A fresh CharSet decodes the decrypted SQL bytes with the caller-supplied charset
				// rather than the response charset.
				CharSet m_CharSet = new CharSet();
				this.m_SQL = m_CharSet.decodeString(this.m_DecCharSet, this.m_Crypt.getDecryptByte(this.m_SQL));

			}

			if (!Util.isEmpty(this.m_ParamEx)) {

				// only decrypted when a user id is known
				if (!Util.isEmpty(this.m_UID)) {
					this.m_ParamEx = this.m_Crypt.getDecrypt(this.m_ParamEx);
				}
			}

			String tmp1 = null;
			String tmp2 = null;
			String tmp3 = null;

			boolean b1 = false;
			boolean b2 = false;
			boolean b3 = false;

			// Each attribute is decrypted and decoded on its own. A failure is swallowed, so the
			// attribute keeps its raw sent value.
			if (!Util.isEmpty(this.m_ATTR1)) {
				try {
					tmp1 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_ATTR1));
					b1 = true;
				} catch (Exception e1) {
				}
			}
			if (!Util.isEmpty(this.m_ATTR2)) {
				try {
					// ATTR2 of the JC agent is left as sent
					if (!this.m_AGENT.equals("JC")) {
						tmp2 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_ATTR2));
						b2 = true;
					}
				} catch (Exception e1) {
				}
			}
			if (!Util.isEmpty(this.m_ATTR3)) {
				try {
					tmp3 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_ATTR3));
					b3 = true;
				} catch (Exception e1) {
				}
			}

			if (b1) {
				if (!Util.isEmpty(tmp1)) {
					// A decoded attribute longer than 256 characters is cut to its first 250 plus
					// "...". A 300-character value becomes 253 characters, while a 256-character
					// one is kept whole.
					if (tmp1.length() > 256) {
						tmp1 = tmp1.substring(0, 250) + "...";
					}
					this.m_ATTR1 = tmp1;
				}
			}
			if (b2) {
				if (!Util.isEmpty(tmp2)) {
					if (tmp2.length() > 256) {
						tmp2 = tmp2.substring(0, 250) + "...";
					}
					this.m_ATTR2 = tmp2;
				}
			}
			if (b3) {
				if (!Util.isEmpty(tmp3)) {
					if (tmp3.length() > 256) {
						tmp3 = tmp3.substring(0, 250) + "...";
					}
					this.m_ATTR3 = tmp3;
				}
			}

			String tmp4 = null;
			String tmp5 = null;
			String tmp6 = null;
			String tmp7 = null;

			boolean b4 = false;
			boolean b5 = false;
			boolean b6 = false;
			boolean b7 = false;

			// Module, log type, object and client IP use the two-argument decrypt form. They
			// replace the raw value only when decoding succeeded and produced non-empty text.
			if (!Util.isEmpty(this.m_MODULE)) {
				try {
					tmp4 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_MODULE, false));
					b4 = true;
				} catch (Exception e) {
				}
			}

			if (!Util.isEmpty(this.m_LOGTYPE)) {
				try {
					tmp5 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_LOGTYPE, false));
					b5 = true;
				} catch (Exception e) {
				}
			} else {
				tmp5 = "999";
			}

			if (!Util.isEmpty(this.m_OBJECT)) {
				// the CM agent sends the object name in plain text
				if ("CM".equals(this.m_AGENT)) {
					// The CM agent's object is used as sent; b6 stays false, so m_OBJECT keeps its
					// raw value.
					tmp6 = this.m_OBJECT;
				} else {
					try {
						tmp6 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_OBJECT, false));
						b6 = true;
					} catch (Exception e) {
					}
				}
			}
			if (!Util.isEmpty(this.m_ClientIP)) {
				try {
					tmp7 = this.m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, this.m_Crypt.getDecryptByte(this.m_ClientIP, false));
					b7 = true;
				} catch (Exception e) {
					b7 = false;
				}
			}

			if (b4) {
				if (!Util.isEmpty(tmp4)) {
					this.m_MODULE = tmp4;
				}
			}

			if (b5) {
				if (!Util.isEmpty(tmp5)) {
					this.m_LOGTYPE = tmp5;
				}
			}

			if (b6) {
				if (!Util.isEmpty(tmp6)) {
					this.m_OBJECT = tmp6;
				}
			}

			// A client IP that fails to decrypt, or decrypts to empty, falls back to the socket's
			// remote address.
			if (b7 && !Util.isEmpty(tmp7)) {
				this.m_IPADDR = tmp7;
			} else {
				this.m_IPADDR = this.m_REQ.getRemoteAddr();
			}

			// XMatrix.WEB_MAFVER must hold an integer; otherwise parseInt throws and the rest of
			// Initialize is skipped.
			this.m_MafVer = Integer.parseInt(XMatrix.WEB_MAFVER);
			this.m_RepVer = XMatrix.DBMS_VERSION;

			if (Util.isEmpty(this.m_AGENT)) {
				this.m_AGENT = "WM"; // Default agent
			}

			// canceled query
			if ("#009".equals(this.m_SID)) {
				this.m_LOGTYPE = "82";
				this.m_ATTR3 = "User canceled query";
			}
			// The EM override comes before the E0 default, so EM without a module gets MW rather
			// than E0.
			if ("EM".equals(this.m_AGENT)) {
				this.m_LOGTYPE = "90";
				if (Util.isEmpty(this.m_MODULE)) {
					this.m_MODULE = "MW";
				}
			}

			if (Util.isEmpty(this.m_MODULE)) {
				this.m_MODULE = "E0";
			}

			if (XMatrix.DEBUG > 0) {

				this.m_Loger.setSessionID(this.m_REQ.getSession().getId());
				this.m_Loger.setService(this.m_AGENT);
				this.m_Loger.setModule(this.m_MODULE);
				this.m_Loger.setLogType(this.m_LOGTYPE);
				this.m_Loger.setObject(this.m_OBJECT);
				this.m_Loger.setUID(this.m_UID);
				this.m_Loger.setIPAddr(this.m_IPADDR);
				this.m_Loger.setServerIP(this.m_SERVERIP);
				this.m_Loger.setLogStartTime(this.m_LogTime);
				this.m_Loger.setAttr1(this.m_ATTR1);
				this.m_Loger.setAttr2(this.m_ATTR2);
				this.m_Loger.setAttr3(this.m_ATTR3);
				this.m_Loger.setSql(this.m_SQL);
				this.m_Loger.setHashcode(this.m_HASHCODE);

				// The same "#009" SID that marks a canceled query removes the query job instead of
				// adding one.
				if ("#009".equals(this.m_SID)) {
					this.m_Loger.removeQueryJob();
				} else {
					this.m_Loger.addQueryJob();
				}
			}

			// At debug level above 2 the decrypted SQL, user id and body are written to the log.
			if (XMatrix.DEBUG > 2) {
				this.cloger.debug("m_SESSIONID : " + this.m_REQ.getSession().getId());
				this.cloger.debug("m_AGENT : " + this.m_AGENT);
				this.cloger.debug("Query : " + this.m_SQL);
				this.cloger.debug("Connection : " + this.m_CID);
				this.cloger.debug("Client IP : " + this.m_IPADDR);
				this.cloger.debug("Server IP : " + this.m_SERVERIP);
				this.cloger.debug("UID : " + this.m_UID);
				this.cloger.debug("MODULE : " + this.m_MODULE);
				this.cloger.debug("LOGTYPE : " + this.m_LOGTYPE);
				this.cloger.debug("ResEncrypt : " + this.m_ResEncrypt);
				this.cloger.debug("ReqEncrypt : " + this.m_ReqEncrypt);
				this.cloger.debug("BODY : " + this.m_BODY);
				this.cloger.debug("SID : " + this.m_SID);
				this.cloger.debug("OBJECT : " + this.m_OBJECT);
				this.cloger.debug("ATTR1 : " + this.m_ATTR1);
				this.cloger.debug("ATTR2 : " + this.m_ATTR2);
				this.cloger.debug("ATTR3 : " + this.m_ATTR3);
				this.cloger.debug("CM ActionFlag : " + this.m_CMFlag);
				this.cloger.debug("IS LOG ONLY  : " + this.m_LogOnlyFlag);
				this.cloger.debug("FLAG  : " + this.m_Flag);
				this.cloger.debug("Product  : " + this.m_PRODUCT);
				this.cloger.debug("Version  : " + this.m_VERSION);
				this.cloger.debug("MultiLanguage  : " + this.m_LangCode);
			}

			// Maps the agent string to the code used by getTarget and getFlag; any unlisted
			// string, DH and CM included, gets its own code or 0.
			if (this.m_AGENT.equals("WM")) {
				this.m_AgentCode = 1;
			} else if (this.m_AGENT.equals("EM")) {
				this.m_AgentCode = 3;
			} else if (this.m_AGENT.equals("UM")) {
				this.m_AgentCode = 4;
			} else if (this.m_AGENT.equals("DM")) {
				this.m_AgentCode = 5;
			} else if (this.m_AGENT.equals("SM")) {
				this.m_AgentCode = 6;
			} else if (this.m_AGENT.equals("XM")) {
				this.m_AgentCode = 2;
			} else if (this.m_AGENT.equals("CS")) { // Cube Query
				// ver 1.0 metacube
				// ver 2.0 ibig
				if (!Util.isEmptys(this.m_VERSION) && "2".equals(this.m_VERSION)) {
					if ("2".equals(XMatrix.getRepOption("IBIGVERSION"))) {
						this.m_AgentCode = 13;
					} else {
						this.m_AgentCode = 7;
					}
				} else {
					this.m_AgentCode = 7;
				}
			} else if (this.m_AGENT.equals("OS")) {
				this.m_AgentCode = 8;
			} else if (this.m_AGENT.equals("MS")) {
				this.m_AgentCode = 9;
			} else if (this.m_AGENT.equals("VR")) {
				this.m_AgentCode = 10;
			} else if (this.m_AGENT.equals("DH")) {
				this.m_AgentCode = 11;
			} else if (this.m_AGENT.equals("CM")) {
				this.m_AgentCode = 12;
			} else if (this.m_AGENT.equals("JC")) {
				this.m_AgentCode = 14;
			} else {
				this.m_AgentCode = 0;
			}

		} catch (Exception error) {
			// The raw exception text is exposed only at debug level above 2; otherwise a fixed
			// message from m_Message is stored.
			if (XMatrix.DEBUG > 2) {
				this.ErrorMessage = error.getMessage();
			} else {
				this.ErrorMessage = this.m_Message.getMessage("ERR02027"); // Error
			}

			this.cloger.error("AgentDAO Initialize Error");
			this.cloger.error(error);

		} finally {

			// Each close is guarded separately so a failure closing the reader still lets the
			// stream close; both are null in LOCAL mode.
			try {
				if (this.bufferedReader != null) {
					this.bufferedReader.close();
				}
			} catch (Exception e) {
			}

			try {
				if (this.inputStream != null) {
					this.inputStream.close();
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Get a unique Target path for each service
	 *
	 * @throws Exception
	 */
	protected String getTarget() throws Exception {

		// For most services, a configured URL containing XMatrix.WEB_DNSNAME means the service
		// runs on this host, so a relative path is returned. Otherwise the configured URL itself
		// is returned. Codes 11 and 12, like 0, fall to the default path.
		String target = null;
		this.cloger.debug("AgentDAO getTarget  AGENT CD :  " + this.m_AgentCode + ",  SID : " + this.m_SID);

		try {
			switch (this.m_AgentCode) {
			case 1: // WM

				if (XMatrix.PATH_WEBQUERYURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/servlet/Webquery.maf";
				} else {
					target = XMatrix.PATH_WEBQUERYURL;
				}
				break;

			case 2: // XM

				if (XMatrix.PATH_XMLQUERYURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/servlet/Xmlquery.maf";
				} else {
					target = XMatrix.PATH_XMLQUERYURL;
				}
				break;

			case 3: // EM

				if (XMatrix.PATH_EXPORTURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/servlet/Export.maf";
				} else {
					target = XMatrix.PATH_EXPORTURL;
				}

				break;

			case 4: // UM

				if (XMatrix.PATH_UPLOADURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/servlet/Upload.maf";
				} else {
					target = XMatrix.PATH_UPLOADURL;
				}

				break;

			case 5: // DM

				if (XMatrix.PATH_DOWNLOADURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/servlet/Download.maf";
				} else {
					target = XMatrix.PATH_DOWNLOADURL;
				}

				break;

			case 6: // SM

				if (XMatrix.PATH_SAFERURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					// When the configured URL points at this host, a REMOTE caller still gets that
					// full URL, and only LOCAL callers get the relative servlet path.
					if (this.m_Locale.equals("REMOTE")) {
						target = XMatrix.PATH_SAFERURL;
					} else {
						target = "/servlet/Safer.maf";
					}
				} else {
					target = XMatrix.PATH_SAFERURL;
				}

				break;

			case 7: // CS

				if (XMatrix.PATH_METACUBEURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					if (this.m_Locale.equals("REMOTE")) {
						target = XMatrix.PATH_METACUBEURL;
					} else {
						target = ":9000/services/metacube/metacube.svc";
					}
				} else {
					target = XMatrix.PATH_METACUBEURL;
				}

				// The test ignores case, but replace swaps only the upper-case LOCAL token for the
				// server's local address.
				if (target.toLowerCase().indexOf("//local") > -1) {
					target = target.replace("LOCAL", this.m_REQ.getLocalAddr());
				}

				break;

			case 8: // OS

				if (XMatrix.PATH_SOLAPURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					// A canceled query, SID "#009", is sent to the manager address instead of the
					// query servlet.
					if ("#009".equals(this.m_SID)) {
						// canceled query goes to the manager
						target = ":9999/manager";
					} else {
						target = ":8000/solap/servlet/solap.maf";
					}
				} else {
					if ("#009".equals(this.m_SID)) {
						// canceled query goes to the manager
						target = XMatrix.PATH_SOLAPMANAGER;
					} else {
						target = XMatrix.PATH_SOLAPURL;
					}
				}

				break;

			case 9: // MS

				if (XMatrix.PATH_MOBILEURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = "/Mobile/index.html";
				} else {
					target = XMatrix.PATH_MOBILEURL;
				}

				break;

			case 10: // VR

				if (XMatrix.PATH_VISUALURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					target = ":8000/services/r.svc";
				} else {
					target = XMatrix.PATH_VISUALURL;
				}

				break;

			case 13: // CS

				if (XMatrix.PATH_IBIGURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					if (this.m_Locale.equals("REMOTE")) {
						target = XMatrix.PATH_IBIGURL;
					} else {
						target = ":9200/services/ibig.svc";
					}
				} else {
					target = XMatrix.PATH_IBIGURL;
				}

				if (target.toLowerCase().indexOf("//local") > -1) {
					target = target.replace("LOCAL", this.m_REQ.getLocalAddr());
				}

				break;

			case 14: // JC
					// The target is the decoded attr1 value, which Initialize may have cut to 250
					// characters plus "...".
					target = this.m_ATTR1;
				break;

			default:
				target = "/servlet/Webquery.maf";
				break;
			}
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				this.ErrorMessage = error.getMessage();
			} else {
				this.ErrorMessage = this.m_Message.getMessage("ERR02027"); // Error
			}
			this.cloger.error("AgentDAO getTarget Error ");
			throw error;
		}

		return target;
	}

	/**
	 * Whether the target is handled locally (0) or remotely (1)
	 *
	 * @return
	 * @throws Exception
	 */
	protected int getFlag() throws Exception {
		// Returns 0 when getTarget's destination is served on this host and 1 otherwise. Codes 1
		// to 6, 9 and 10 apply the same WEB_DNSNAME test as getTarget. Codes 7, 8 and 13 look only
		// at the locale. Every other code returns 0.
		int flag = 0;
		try {
			switch (this.m_AgentCode) {
			case 1: // WM

				if (XMatrix.PATH_WEBQUERYURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 2: // XM

				if (XMatrix.PATH_XMLQUERYURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 3: // EM

				if (XMatrix.PATH_EXPORTURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 4: // UM

				if (XMatrix.PATH_UPLOADURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 5: // DM

				if (XMatrix.PATH_DOWNLOADURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 6: // SM

				if (XMatrix.PATH_SAFERURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					// For SM, a configured URL on this host counts as remote for REMOTE callers,
					// matching the full URL getTarget returns.
					if (this.m_Locale.equals("REMOTE")) {
						flag = 1;
					} else {
						flag = 0;
					}
				} else {
					flag = 1;
				}

				break;

			case 7: // CS

				// For CS this is chosen by locale alone, whichever URL getTarget picked.
				if (this.m_Locale.equals("LOCAL")) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 8: // OS

				if (this.m_Locale.equals("LOCAL")) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 9: // MS

				if (XMatrix.PATH_MOBILEURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 10: // VISUAL R

				if (XMatrix.PATH_VISUALURL.indexOf(XMatrix.WEB_DNSNAME) > -1) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			case 13: // CS

				if (this.m_Locale.equals("LOCAL")) {
					flag = 0;
				} else {
					flag = 1;
				}

				break;

			default:
				flag = 0;
				break;
			}
		} catch (Exception error) {
			if (XMatrix.DEBUG > 2) {
				this.ErrorMessage = error.getMessage();
			} else {
				this.ErrorMessage = this.m_Message.getMessage("ERR02027"); // Error
			}
			this.cloger.error("AgentDAO getFlag Error ");
			throw error;
		}

		return flag;
	}

	/**
	 * Extract Request Body information
	 *
	 * @return
	 * @throws Exception
	 */
	protected String getRequestBody() throws Exception {
		// default none
		int i_ReqEncrypt = 0;
		// Missing or non-numeric reqencrypt values leave the mode at 0, so the body is returned
		// unchanged.
		try {
			if (!Util.isEmpty(this.m_ReqEncrypt)) {
				i_ReqEncrypt = Integer.parseInt(this.m_ReqEncrypt);
			}
		} catch (Exception ex) {
		}

		return this.getRequestBody(i_ReqEncrypt);
	}

	/**
	 * getRequestBody control
	 *
	 * @param i_ReqEncrypt
	 * @return
	 * @throws Exception
	 */
	protected String getRequestBody(int i_ReqEncrypt) throws Exception {

		String result = null;

		try {
			this.cloger.debug("Request Body Size : " + this.m_BODY.length());

			// Mode 2 decrypts the whole body, and any value with no case here returns the body as
			// read.
			switch (i_ReqEncrypt) {
			case 2:

				result = this.m_Crypt.getDecrypt(this.m_BODY);

				break;
			case 4:

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				GZIPOutputStream gzip = new GZIPOutputStream(out);
				gzip.write(this.m_BODY.getBytes());
				gzip.close();
				result = out.toString(XMatrix.WEB_REQUESTCHARSET);

				break;
			case 6:

				result = this.m_Crypt.getDecrypt(this.m_BODY);
				out = new ByteArrayOutputStream();
				gzip = new GZIPOutputStream(out);
				gzip.write(this.m_BODY.getBytes());
				gzip.close();
				result = out.toString(XMatrix.WEB_REQUESTCHARSET);

				break;
			default:
				result = this.m_BODY;
				break;
			}

			// An MTX_ENCRYPT_BODY section replaces whatever the mode produced. The text between
			// the tags starts 18 characters after the opening tag, which is that tag's length, and
			// is then decrypted. A missing closing tag makes substring throw, and the error is
			// rethrown.
			if (this.m_BODY.indexOf("<MTX_ENCRYPT_BODY>") > -1) {
				result = this.m_Crypt.getDecrypt(this.m_BODY.substring(this.m_BODY.indexOf("<MTX_ENCRYPT_BODY>") + 18, this.m_BODY.indexOf("</MTX_ENCRYPT_BODY>")));
			}

			// The pattern allows up to two characters and an optional % between the tags. For
			// example, "<LANG_CODE>en</LANG_CODE>" sets m_LangCode to "en". A body without the tag
			// leaves m_LangCode unchanged.
			if (Util.isPatternInString(this.m_BODY, "[<][L][A][N][G][_][C][O][D][E][>].{0,2}[%]{0,1}[<][/][L][A][N][G][_][C][O][D][E][>]")) {
				String langs = Util.getPatternFromSrc(this.m_BODY, "[<][L][A][N][G][_][C][O][D][E][>].{0,2}[%]{0,1}[<][/][L][A][N][G][_][C][O][D][E][>]", "");
				this.m_LangCode = langs.replace("<LANG_CODE>", "").replace("</LANG_CODE>", "");
			}

			this.cloger.debug("Extract  Request Body Size : " + result.length());
		} catch (Exception error) {
			// The error is recorded and logged, then rethrown so the caller sees the failure.
			if (XMatrix.DEBUG > 2) {
				this.ErrorMessage = error.getMessage();
			} else {
				this.ErrorMessage = this.m_Message.getMessage("ERR02027"); // Error
			}
			this.cloger.error("AgentDAO getRequestBody  Error ");
			throw error;
		}

		return result;
	}

	/**
	 * Return Output Stream processing
	 *
	 * @param src
	 * @return
	 * @throws Exception
	 */
	protected String setResponseBody(String src) throws Exception {
		// Adds language values after SERVER_LANG_CODE tags, then applies response encryption. When
		// such tags are present, m_LangCode must already be set by getRequestBody; if it is null
		// the comparison throws, and the error is rethrown.
		String result = null;
		int i_ResEncrypt = 0;
		try {

			if (Util.isPatternInString(src, "[<][S][E][R][V][E][R][_][L][A][N][G][_][C][O][D][E][>][^<]{0,256}[<][/][S][E][R][V][E][R][_][L][A][N][G][_][C][O][D][E][>]")) {
				this.cloger.debug("Server Language Setting <SERVER_LANG_CODE>");

				// Each tag may hold up to 256 characters other than "<". The tags and their bare
				// codes are split on the same column delimiter, so index ii pairs a tag with its
				// code.
				String langs = Util.getPatternFromSrc(src, "[<][S][E][R][V][E][R][_][L][A][N][G][_][C][O][D][E][>][^<]{0,256}[<][/][S][E][R][V][E][R][_][L][A][N][G][_][C][O][D][E][>]",
						DEFS.MTX_ColDelimiterAscii);
				String codes = langs.replace("<SERVER_LANG_CODE>", "").replace("</SERVER_LANG_CODE>", "");
				String[] langArray = langs.split("\\" + DEFS.MTX_ColDelimiterAscii);
				String[] codeArray = codes.split("\\" + DEFS.MTX_ColDelimiterAscii);
				String str = null;
				String[] rec = null;
				String[] col = null;

				// The loop starts at 1 and skips the first split element of both arrays.
				for (int ii = 1; ii < codeArray.length; ii++) {

					str = (String) XMatrix.LanguageMap.get(codeArray[ii]);
					if (!Util.isEmpty(str)) {
						// The language map entry is XML-escaped, then split into records and
						// columns. The first column is compared with m_LangCode, ignoring case.
						rec = StringEscapeUtils.escapeXml(str).split("\\" + DEFS.MTX_RecDelimiterAscii);
						for (int jj = 0; jj < rec.length; jj++) {

							if (!Util.isEmpty(rec[jj])) {
								col = rec[jj].split("\\" + DEFS.MTX_ColDelimiterAscii);
								if (col[0].toLowerCase().equals(this.m_LangCode.toLowerCase())) {
									// For the first matching record, every occurrence of the tag
									// gains a following SERVER_LANG_VALUE element holding the
									// second column. src is updated, so later codes build on it.
									// With language "en" and record "EN" plus "Hello", the tag is
									// followed by "<SERVER_LANG_VALUE>Hello</SERVER_LANG_VALUE>".
									result = src.replace(langArray[ii], langArray[ii] + "<SERVER_LANG_VALUE>" + col[1] + "</SERVER_LANG_VALUE>");
									src = result;
									break;
								}
							}
						}
					}
				}
			}
			// Unlike the request side, a non-numeric resencrypt here throws and is rethrown to the
			// caller.
			i_ResEncrypt = Integer.parseInt(this.m_ResEncrypt);

			// Modes 2, 4 and 6 all encrypt the text the same way, and any other value returns it
			// as is, language values included.
			switch (i_ResEncrypt) {
			case 2:
				result = this.m_Crypt.getEncrypt(src);
				break;
			case 4:
				result = this.m_Crypt.getEncrypt(src);

				break;
			case 6:
				result = this.m_Crypt.getEncrypt(src);

				break;

			default:
				result = src;
				break;
			}

		} catch (Exception error) {

			if (XMatrix.DEBUG > 2) {
				this.ErrorMessage = error.getMessage();
			} else {
				this.ErrorMessage = this.m_Message.getMessage("ERR02027"); // Error
			}
			this.cloger.error(error);

			throw error;
		}

		return result;
	}
}
