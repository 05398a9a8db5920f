/*
 * Handles license requests for a web application and replies through the HTTP response. The
 * no-argument execute() reads m_Flag and routes to registration, update, delete, block, reset,
 * agent-check or server-verification steps, or to a plain license() call. Each step writes its
 * reply with write(), which sends a header built from the data length and then the bytes from
 * m_Zip. Failures are kept in the shared ErrorMessage field, which getErrorMessage() returns.
 * Finish() is meant to run after execute(): it writes the failure text in the format chosen by
 * m_RTNTYPE and closes m_OUT, which execute() opens.
 */
package com.gallarel.core;

import com.gallarel.common.XMatrix;
import com.gallarel.common.net.MTXHttpSafer;
import com.gallarel.core.sys.SaferBase;
import com.gallarel.util.Util;

import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Matrix 보안 모듈로 라이센스 처리를 수행하는 Class 입니다.
 */

public class Safer extends SaferBase {
	
	public Safer() throws Exception   { }
	
	public Safer(String ctx) {
		super(ctx);
	}
	
	public Safer(HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(req, res);
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Returns true only when license() gives a value that Util.isEmptys does not treat as empty;
	 * exceptions from license() propagate to the caller.
	 */
	public boolean checklicense() throws Exception {
        
        // Overwrites any m_SerialID set earlier, before license() runs.
        m_SerialID =  "a123456789012345";
        String value = super.license();
        if(Util.isEmptys(value)) 
        	return false;
        return true;
        
	}
	
	public boolean execute() {
		String keys  = null;
		String temp  = null;
		try {
			cloger.safer(" Safer.execute() start  check : "+ XMatrix.getLicenseSuccess());
			cloger.safer("Safer Starting  ... ");
			
			// A message already stored, for example by a constructor, aborts the call before any
			// header is set or the stream is opened; the catch block keeps that message because it
			// is not empty.
			if(!Util.isEmpty(ErrorMessage) ) {
				throw new Exception(ErrorMessage);
			}
		    // Headers are set before getOutputStream() is called; the m_OUT obtained here is used
		    // by every later write() and is closed by Finish().
		    m_RES.setContentType( "application/octet-stream" );
		    m_RES.setHeader("Cache-Control", "no-cache");
		    m_RES.setHeader("Pragma", "No-cache");
		    m_RES.setHeader("Content-Transfer-Encoding" , "binary;");
		    m_RES.setHeader("Expires", "-1;");
			m_OUT = m_RES.getOutputStream();
			
			if(!Util.isEmpty(m_Flag)) {
				boolean chk = false;
				// Flags T, R, U, D, C and S are handled here only when DBMS_VERSION is above 7;
				// otherwise they reach the else branch near the end, where only "C" has its own
				// path and the rest call license().
				if(m_Flag.equals("T") && XMatrix.DBMS_VERSION > 7) {
					chk = setBlockLic();
					return chk;
				} else if(m_Flag.equals("R") && XMatrix.DBMS_VERSION > 7) {
					String regModule = getRegistModule();
					// Module codes outside these ten go to setRegistLic(regModule); a listed code
					// such as "MV" is first stored in m_Module and then setRegistLic() is called
					// with no argument.
					if(!"V0".equals(regModule) && !"D0".equals(regModule) && !"MV".equals(regModule) && !"M0".equals(regModule) && !"MW".equals(regModule) && !"WD".equals(regModule) && !"SD".equals(regModule) && !"SV".equals(regModule) && !"ST".equals(regModule) && !"SR".equals(regModule)) {
						chk = setRegistLic(regModule);
						return chk;
					} else {
						m_Module = regModule;
						chk = setRegistLic();
						return chk;
					}
				} else if(m_Flag.equals("U") && XMatrix.DBMS_VERSION > 7) {		
					// Update uses the same module test and the same two setRegistLic calls as
					// registration.
					String regModule = getRegistModule();
					if(!"V0".equals(regModule) && !"D0".equals(regModule) && !"MV".equals(regModule) && !"M0".equals(regModule) && !"MW".equals(regModule) && !"WD".equals(regModule) && !"SD".equals(regModule) && !"SV".equals(regModule) && !"ST".equals(regModule) && !"SR".equals(regModule)) {
						chk = setRegistLic(regModule);
						return chk;
					} else {
						m_Module = regModule;
						chk = setRegistLic();
						return chk;
					}
				} else if(m_Flag.equals("D") && XMatrix.DBMS_VERSION > 7) {
					chk = setDeleteLic();
					return chk;
				} else if(m_Flag.equals("C") && XMatrix.DBMS_VERSION > 7) {
					chk = getAgentLic();
					// The agent key is written whatever getAgentLic returned, and chk is returned
					// as is; an empty or null key makes write() return true without sending
					// anything.
					if(!write(m_AgentValidKey)) {
						cloger.safer("Safer Check Write Error");
						throw new Exception(ErrorMessage);
					}
					return chk;
				} else if(m_Flag.equals("S") && XMatrix.DBMS_VERSION > 7) {
					// A failed reset throws, so the catch block returns false instead of chk.
					chk = setResetLic();
					if(!chk)
					{
						cloger.safer("Certification Key  Error");
						throw new Exception(ErrorMessage);
					}
					return chk;
				} else if(m_Flag.equals("safer")) {
					getSaferInfo();			
					aloger.safer("HID = "+m_Hostid+", URL = "+m_URL);
					aloger.safer("IP = "+m_IP+", Port = "+m_Port+"CONTEXT-ROOT = "+m_Path);
					String hid     = getHostID();
					String addr    = m_Ftp.getLocalAddressAll();
					String port    = m_REQ.getServerPort()+"";				
					String path    = m_REQ.getContextPath();
					// An application at the root has an empty context path, so it is changed to
					// "/" to match a "/" entry in m_Path.
					if ( Util.isEmpty(path)) path = "/";
					
					aloger.safer( "Current Server: " + "hid = " +hid + ", address = "  + addr + ", port = " + port + ", path = " + path);
					boolean check  = false;
					String[] split = null;
					
					// Host ID, address, port and path must each match at least one non-empty entry
					// in their array; the first check that fails throws ERR02034, and the later
					// checks are not run.
					for(int ii = 0; m_Hostid.length > ii; ii++) {
						if(!Util.isEmpty(m_Hostid[ii])) {
							if(hid.equals(m_Hostid[ii])) {
								check = true;
								break;
							}
						}
					}
					if(!check) {
						throw new Exception(m_Message.getMessage("ERR02034"));						
					}
				
					check = false;
					// Quotes are removed and the address list is split on commas. For example,
					// "'a','b'" becomes ["a","b"], and it passes if either part equals any m_IP
					// entry. The break leaves only the inner loop, but check stays true.
					addr = addr.replaceAll("'", "");
					split = addr.split(",");
				
					for(int ii = 0; split.length > ii; ii++) {
						if(!Util.isEmpty(split[ii])) {
							for(int jj = 0; m_IP.length > jj; jj++) {
								if(!Util.isEmpty(m_IP[jj])) {
									if(split[ii].equals(m_IP[jj])) {
										check = true;
										break;
									}
								}
							}
						}
					}
					if(!check) {
						throw new Exception(m_Message.getMessage("ERR02034"));						
					}
				
					check = false;
					for(int ii = 0; m_Port.length > ii; ii++) {
						if(!Util.isEmpty(m_Port[ii])) {
							if(port.equals(m_Port[ii])) {
								check = true;
								break;
							}
						}
					}
					if(!check) {
						throw new Exception(m_Message.getMessage("ERR02034"));						
					}
			
					check = false;
					for(int ii = 0; m_Path.length > ii; ii++) {
						if(!Util.isEmpty(m_Path[ii])) {
							if(path.equals(m_Path[ii])) {
								check = true;
								break;
							}
						}
					} 
					if(!check) {
						throw new Exception(m_Message.getMessage("ERR02034"));						
					}
	
					if(m_AgentKey) {
						// Both values are YYYYMMDD strings of the same width, so a string
						// comparison orders them by day. A missing end date, or a current day
						// later than m_EndDate, throws ERR02016.
						temp = cloger.getDate("YYYYMMDD");
						cloger.safer("Current Date : "+temp+", Length : "+temp.length());
						if(Util.isEmpty(m_EndDate) || temp.compareTo(m_EndDate) > 0)
							throw new Exception(m_Message.getMessage("ERR02016"));						
					}

					aloger.safer("URL = "+m_URL);
					
					// m_SerialID is encrypted, trimmed and URL-encoded with WEB_REQUESTCHARSET,
					// then sent to m_URL. The two values that come back are set as response
					// headers and written into the body.
					MTXHttpSafer safer = new MTXHttpSafer(m_URL);
					if(m_AgentDebug)
						safer.setDebug(m_LogerPath);
					safer.execute(URLEncoder.encode(m_Crypt.getEncrypt(m_SerialID).trim(),XMatrix.WEB_REQUESTCHARSET));
					m_RES.setHeader("serialid", safer.getSafer());
					m_RES.setHeader("suffix", safer.getSuffix());
					aloger.safer("setHeader serialid: "+safer.getSafer());
					aloger.safer("setHeader suffix: "+safer.getSuffix());
					// The body has the form "1" + key + "#" + suffix, the same form as the plain
					// license replies below.
					if(!write("1"+safer.getSafer()+"#"+XMatrix.WEB_SUFFIX)) {
						aloger.safer("Write Error");
						throw new Exception(ErrorMessage);
					}
				

					cloger.safer("Safer Ending(Success)  ... ");

					return true;
				}
				// On DBMS_VERSION above 7, any flag not matched above is refused with ERR03008.
				if(XMatrix.DBMS_VERSION > 7) {
					ErrorMessage = m_Message.getMessage("ERR03008");
					cloger.safer("License Error "+ErrorMessage);
					throw new Exception(ErrorMessage);
				} else {
					if(m_Flag.equals("C")) {
						chk = getLicenseCheck();
						if(!write(m_AgentValidKey)) {
							cloger.safer("Write Error");
							throw new Exception(ErrorMessage);
						}
						return chk;
					} else {
						keys = license();
						cloger.safer("setHeader Before");
						m_RES.setHeader("serialid", keys);
						// When WEB_SUFFIX is "0", the suffix header is left out, but the body
						// still ends with "#0".
						if(!XMatrix.WEB_SUFFIX.equals("0"))
							m_RES.setHeader("suffix", XMatrix.WEB_SUFFIX);
						cloger.safer("setHeader After");

						if(!write("1"+keys+"#"+XMatrix.WEB_SUFFIX)) {
							cloger.safer("Write Error");
							throw new Exception(ErrorMessage);
						}
					}
					cloger.safer("Safer Ending(Success)  ... ");
					return true;
				}
			} else {
				// When no flag is given, a plain license() key is returned through the header and
				// the body.
				keys = license();
				cloger.safer("setHeader Before");
				m_RES.setHeader("serialid", keys);
				if(!XMatrix.WEB_SUFFIX.equals("0"))
					m_RES.setHeader("suffix", XMatrix.WEB_SUFFIX);
				cloger.safer("setHeader After");
				if(!write("1"+keys+"#"+XMatrix.WEB_SUFFIX)) {
					cloger.safer("Write Error");
					throw new Exception(ErrorMessage);
				}
			}
			cloger.safer("Safer Ending(Success)  ... ");
			return true;
		} catch(Exception error) {
			// An existing ErrorMessage is kept. Otherwise the generic ERR03999 text is used, and
			// the exception text is added only when DEBUG is above 2.
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nSafer execute Error "  );
			cloger.error(error);
			return false;
		}
        
	}

	/**
	 * Sets flag, module and a fixed serial, then runs only the agent check for "C". The result is
	 * only logged, and any exception is caught and logged.
	 */
	public void execute(String flag, String module, String uid) {
		boolean chk = false;
	    m_Flag      = flag;
	    m_Module    = module;
	    m_UID       = uid;
	    m_SerialID =  "1234567890ABCDEF";
		try {
			// When uid is empty by Util.isEmptyType, the user ID is taken from the existing
			// session's "userID" attribute and decrypted; no new session is created.
			if(Util.isEmptyType(m_UID)) {
				HttpSession m_HttpSession = m_REQ.getSession(false);
				m_UID = m_Crypt.getDecrypt((String)m_HttpSession.getAttribute("userID"));
			}
			if ("C".equals(flag)) {
				chk = getAgentLic();
			}
			cloger.debug("License User Check : "+ chk);
		} catch(Exception error) {
			cloger.error(error);
		}
        
	}

	/**
	 * 라이센스 Key를 반환하는 함수 입니다.<br>
	 */
	@Override
	public String getkey( ) {
		String keys   = null;
		try {
			cloger.safer("Safer getkey Starting  ... ");
			// Returns the key from getLickey(). On an exception, ErrorMessage is filled if it is
			// empty and null is returned, so callers must check for null.
			keys = super.getLickey();
			cloger.safer("KEYS = "+keys);
			cloger.safer("Safer getkey Ending(Success)  ... ");
			return keys;
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nSafer getkey Error "  );
			cloger.error(error);
			return null;

		}
	}

	/**
	 * 라이센스 Key를 반환하는 함수 입니다.<br>
	 */
	public String getkeyNew( ) {
		String keys   = null;
		try {
			cloger.safer("Safer getkeyNew Starting  ... ");
			// Same handling as getkey(), but the key comes from getLickeyNew().
			keys = super.getLickeyNew();
			cloger.safer("KEYS = "+keys);
			cloger.safer("Safer getkey Ending(Success)  ... ");
			return keys;
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nSafer getkeyNew Error "  );
			cloger.error(error);
			return null;

		}
	}
	
	/**
	 * 라이센스 Key를 재설정하는 함수 입니다.<br>
	 */
	public String resetKey( ) {
		String keys   = null;
		try {
			cloger.safer("Safer resetKey Starting  ... ");
			// Returns the key produced by resetKeyData(). An exception gives null and sets
			// ErrorMessage as in getkey().
			keys = super.resetKeyData();
			cloger.safer("KEYS = "+keys);
			cloger.safer("Safer getkey Ending(Success)  ... ");
			return keys;
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nSafer getkeyNew Error "  );
			cloger.error(error);
			return null;

		}
	}

	/**
	 * 서버 포트번호를 반환하는 함수 입니다.<br>
	 * @return int port
	 */
	public int getwebport  ( ) {
		return m_WEBPORT;
	}
	/**
	 * CONTEXT ROOT를 반환하는 함수 입니다.<br>
	 * @return String context-root
	 */
	public String getcontextpath ( ) {
		return m_WEBPATH;
	}

	/**
	 * CPU Total Core를 반환하는 함수 입니다.<br>
	 * @return String CPU Core
	 */
	public String getcpu() {
		// Decrypts the stored CPU-core constant with matrix key 2; gethostid() and getversion()
		// use the same key on their own constants.
		return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_CPUCORE);
    }
	/**
	 * Host ID 를 반환하는 함수 입니다.<br>
	 * @return String Host ID
	 */
	public String gethostid() {
		return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_HID);
    }

	/**
	 * CONTEXT ROOT를 반환하는 함수 입니다.<br>
	 * @return String context-root
	 */
	public String getcontextroot() {
		return m_CtxPath;
    }

	/**
	 * 현재 CONTEXT ROOT를 반환하는 함수 입니다.<br>
	 * @return String CONTEXT ROOT
	 */
	public String getcurrentcontextroot() {
		return m_CTX;
    }

	/**
	 * 현재 Host ID를 반환하는 함수 입니다.<br>
	 * @return String Host ID
	 */
	public String getcurrenthostid() {
		// licenset() runs first, and any exception from it or from getHostID() gives null.
		try {
			licenset();
			return getHostID();
		} catch(Exception error) {
			return null;
		}
   }

	/**
	 * Framework Version을 반환하는 함수 입니다.<br>
	 * @return String Framework Version
	 */
	public String getversion() {
		return m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), XMatrix.LIC_VERSION);
	}

	public void Finish(boolean isok, String message) {
		try {
			if(!isok) {
				cloger.error("Safer Ending(Fail)  ... ");
				m_RES.setHeader("serialid", "");
				if(m_OUT == null)
					m_OUT = m_RES.getOutputStream();
				if("1".equals(m_RTNTYPE))
					writeJson("{\"success\":false, \"message\":\""+message+"\"");
				else if("2".equals(m_RTNTYPE))
					writeMaf("<@e@>"+message);
				else
					write("<@e@>0"+message);
			}
			if(m_OUT != null)
				m_OUT.close();
			m_OUT = null; 
		} catch(Exception error) {
			cloger.error("Safer Finish Error : "+error.getMessage());
		} finally {
			// Closes the stream again if an exception left it open before the close in the try
			// block.
			try {
				if(m_OUT != null)
					m_OUT.close();
				m_OUT = null;
			} catch(Exception ee) {}
		}
	}
	
	/**
	 * Empty or null values write nothing and still report success. On an I/O or compression
	 * failure, the exception text is stored in ErrorMessage and false is returned, so callers can
	 * throw with that message.
	 */
	private boolean write(String value) {
		try {
			cloger.safer("Safer Value zip = "+value);
			if( value==null || value.length() <= 0 ) return true;
			byte[] data   = m_Zip.getZip(value);			
			// The header is built from the compressed length and not from value.length(), so a
			// reader can tell how many data bytes follow.
			byte[] head   = m_Convert.getByte(data.length);
			m_OUT.write(head);
			m_OUT.write(data);
			m_OUT.flush();	
			cloger.safer("Safer Source Data Length = "+value.length()+", Crypt Data Length = "+data.length);
			return true;
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			return false;
		}
	}
	
	private boolean writeJson(String value) {
		try {
			cloger.safer("Safer Value Json text = "+value);
			if( value==null || value.length() <= 0 ) return true;
			// getBytes() with no argument uses the platform default charset.
			m_OUT.write(value.getBytes());
			m_OUT.flush();	
			return true;
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			return false;
		}
	}
	
	private boolean writeMaf(String value) {
		try {
			cloger.safer("Safer Value Maf text = "+value);
			if( value==null || value.length() <= 0 ) return true;
			m_OUT.write(value.getBytes());
			m_OUT.flush();	
			return true;
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			return false;
		}
	}	
	
	/**
	 * An empty result from the base class is reported as "FAIL". On an exception, the message is
	 * prefixed by product code; MW and SV share ERR03301, and other codes leave ErrorMessage
	 * unchanged before rethrowing.
	 */
	@Override
	public String checkAgentLic(String pCode, String pKey, String hid, String cpu, String path, String endDate) throws Exception {
		try {
			String value = super.checkAgentLic(pCode, pKey, hid, cpu, path, endDate);   
			if(!Util.isEmptys(value)) return value;
			return "FAIL";
		} catch(Exception error) {
			if(pCode.equals("V0"))
				ErrorMessage = m_Message.getMessage("ERR03101")+error.getMessage();
			else if(pCode.equals("MV"))
				ErrorMessage = m_Message.getMessage("ERR03201")+error.getMessage();
			else if(pCode.equals("MW"))
				ErrorMessage = m_Message.getMessage("ERR03301")+error.getMessage();
			else if(pCode.equals("SV"))
				ErrorMessage = m_Message.getMessage("ERR03301")+error.getMessage();
			throw new Exception(ErrorMessage);
		}
	}
	
	/**
	 * Failures are not returned; they are only logged and stored in ErrorMessage when it is empty,
	 * so callers should check getErrorMessage().
	 */
	public void setkey( ) {
		try {
			super.setLickey();
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nnSafer.setkey Error "  );
			cloger.error(error);

		}
	}	
	
	/**
	 * Sets the context, flag, CPU count, license text and product, then runs registration, update
	 * or deletion. The type argument is not read.
	 */
	public boolean execute(String flag, String product, String license, boolean type) {
		cloger.debug("safer.execute call Flag: "+flag+", product : "+product+", license : "+license);
		boolean chk = false;
		try {
			m_CTX = XMatrix.PATH_CONTEXTPATH;
		    m_Flag      = flag;
		    m_CPU       = Runtime.getRuntime().availableProcessors()+"";
		    m_Contents  = license;
		    m_Product   = product;
		    // The check reads m_Module, not the flag, so it applies only when an earlier call left
		    // m_Module as "R".
		    if("R".equals(m_Module) && Util.isEmpty(m_Contents)) {
		    	ErrorMessage = m_Message.getMessage("ERR03602");
				throw new Exception(ErrorMessage);
		    }
			cloger.safer(" m_SerialID = "+m_SerialID);
			cloger.safer("UID = "+m_UID);
			cloger.safer("PRoduct = "+m_Product);
			cloger.safer("MODULE = "+m_Module);
			cloger.safer("CONTENTS = "+m_Contents);
			cloger.safer("CPU = "+m_CPU);
			cloger.safer("Context Path = "+m_CTX);
			if(m_Flag.equals("R") && XMatrix.DBMS_VERSION > 7) {		
		        String regModule = getRegistModule();
				// This list has eight codes, without ST and SR, so those two codes go to
				// setRegistLic(regModule) here, while the no-argument execute() handles them
				// through m_Module.
				if(!"V0".equals(regModule) && !"D0".equals(regModule) && !"MV".equals(regModule) && !"M0".equals(regModule) && !"MW".equals(regModule) && !"WD".equals(regModule) && !"SD".equals(regModule) && !"SV".equals(regModule)) {
					chk = setRegistLic(regModule);
				} else {
					m_Module = regModule;
					chk = setRegistLic();
				}
			} else if(m_Flag.equals("U") && XMatrix.DBMS_VERSION > 7) {		
		    	String regModule = getRegistModule();
				if(!"V0".equals(regModule) && !"D0".equals(regModule) && !"MV".equals(regModule) && !"M0".equals(regModule) && !"MW".equals(regModule) && !"WD".equals(regModule) && !"SD".equals(regModule) && !"SV".equals(regModule)) {
					chk = setRegistLic(regModule);
				} else {
					m_Module = regModule;
					chk = setRegistLic();
				}
			} else if(m_Flag.equals("D") && XMatrix.DBMS_VERSION > 7) {
				// When no module was set, deletion uses the product code as the module.
				if(Util.isEmpty(m_Module))
					m_Module = m_Product;
				chk = setDeleteLic();
			} 
			// Other flags, or a DBMS_VERSION of 7 or lower, return false without doing anything.
			return chk;
		} catch(Exception error) {
			if(Util.isEmpty(ErrorMessage)) {
				if(XMatrix.DEBUG > 2) {
					ErrorMessage = m_Message.getMessage("ERR03999") +"\n"+error.getMessage();
				} else {
					ErrorMessage = m_Message.getMessage("ERR03999");
				}
			}
			cloger.error(m_Message.getMessage("ERR03999")+"\nSaferBase Construct Error  : "+error.getMessage());
			return false;
		}
	}
	
}
