package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.Url;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.outer.account.RepositoryAccountCrypt;
import com.gallarel.util.Util;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.PropertyResourceBundle;

/**
 * Loads repository connection settings and DBMS definitions into fields and into XMatrix's shared
 * state, and hands out agent log numbers.
 */
public class MatrixDAO {
	protected String m_DbKind = String.valueOf(0);			/*데이터베이스 종류*/
	protected String m_DbDriverType = String.valueOf(3);	/*데이터베이스 드라이버유형*/
	protected String m_DbDriverVersion = "";				/*데이터베이스 JDBC Driver Version*/
	protected String m_DbPort = "0";							/*데이터베이스 포트번호*/
	protected String m_DbName = "MATRIX";				/*데이터베이스 SID*/
	protected String m_DbIpAddress = "127.0.0.1";				/*데이터베이스 IP*/
	protected String m_DbCharset = "utf-8";			/*데이터베이스 Charset*/
	protected String m_DbClientCharset = "utf-8";	/*데이터베이스 Client Charset*/
	protected String m_DbUrl = "";						/*데이터베이스 URL*/
	
	/* Encrypt Repository Account Information*/
	protected String m_AccountCrypt		=	"false";	//설정관리에서 전송하여 Repository 접속 계정정보에 대한 암호화를 진행할지 여부
	protected String m_ENCDbName			=	"";			//설정관리에서 전송하여 Repository 접속 SID 정보
	protected String m_ENCDbIpAddress	=	"";			//설정관리에서 전송하여 Repository 접속 IP 주소
	protected String m_ENCDbPort			=	"0";			//설정관리에서 전송하여 Repository 접속 Port번호
	protected String m_ENCDbUrl				=	"";			//설정관리에서 전송하여 Repository 접속 DB URL
	
	protected String m_DBNolock			=	"false";	
	
	protected String m_CmdPropertyPath	=	"";	
	protected String m_RealCtxPath			=	"";
	
	protected static CLoger cloger = null;
	protected static XMatrix	xmatrix	=	null;
	
	protected Generator	m_Generator		=	null;
	
	protected String	ErrorMessage	=	null;
	
	/**
	 * Stores XMatrix.PATH_CONTEXTPATH as the CONTEXTPATH option. If no such row exists, nothing
	 * changes, since there is no insert. The connection belongs to the caller and is not closed
	 * here.
	 */
	protected void setConfigOption(Connection con) throws Exception {
		PreparedStatement	p_stmt = null;
		String	sql	=	"";
		
		sql	=	"UPDATE"
					+	"\t MTX_OPTION "
					+	"SET "
					+	"OPTION_VALUE = ? "
					+	"WHERE OPTION_CODE = ? "
					+	"";
		
		cloger.core("setConfigOption: SQL = " + sql);
		
		try {
			cloger.debug("setConfigOption : Starting ... ");
			
			p_stmt	=	con.prepareStatement(sql);
			p_stmt.setString(1, XMatrix.PATH_CONTEXTPATH);
			p_stmt.setString(2, "CONTEXTPATH");
			
			p_stmt.executeUpdate();
			
			p_stmt.close();
			
			cloger.debug("setConfigOption : Ended ... ");
		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (p_stmt != null)
					p_stmt.close();
				
				p_stmt	=	null;
			} catch (Exception exception) {
				;
			}
		}
	}
	
	/**
	 * Reads key/value pairs from the command property file into fields through setValue, then
	 * derives the repository URL. This runs only when XMatrix.CMD_PROPERTY is set. Any exception
	 * is logged and the method returns, leaving later steps undone.
	 */
	protected void getCommandProperty() {
	    PropertyResourceBundle pbundle = null;
	    FileInputStream pstream = null;
	    Enumeration<String> enums = null;
	    String keys = null;
	    String value = null;
	    String temp = null;
	    
	    try {
	        cloger.debug("Other Property = " + XMatrix.CMD_PROPERTY + ", " + "Other Property PATH = " + XMatrix.CMD_PROPERTYPATH);
	          
	        if(XMatrix.CMD_PROPERTY) {
	            // With no explicit path, the default is matrix.properties in the parent directory
	            // of m_RealCtxPath. The stream below opens XMatrix.CMD_PROPERTYPATH.
	            if(Util.isEmpty(m_CmdPropertyPath)) xmatrix.setCommandPropertyPath(m_RealCtxPath.substring(0, m_RealCtxPath.lastIndexOf(File.separator)) + File.separator + "matrix.properties");
	              
	            pstream = new FileInputStream(XMatrix.CMD_PROPERTYPATH);
	            pbundle = new PropertyResourceBundle(pstream);
	               
	            enums = pbundle.getKeys();
	            
	            while(enums.hasMoreElements()) {
	                temp = enums.nextElement();
	                    
	                cloger.debug("getCommandProperty: KEYS = " + temp);
	                // Keys containing "##" are treated as comments and skipped.
	                if(Util.isEmpty(temp)||(temp.indexOf("##")) >= 0) continue;
	                    
	                keys = temp.trim().toLowerCase();
	                if(Util.isEmpty(keys)) continue;
	                    
	                temp = pbundle.getString(temp);
	                    
	                // Everything from "##" on is dropped, along with the character just before it.
	                // For "abc" ## note, the result is "abc", and the quotes are then stripped,
	                // leaving abc.
	                if(temp.indexOf("##") >= 0)
	                    value = temp.substring(0, temp.indexOf("##") - 1).replaceAll("\"", "").trim();
	                else 
	                    value = temp.replaceAll("\"", "").trim();
	                    
	                cloger.debug("getCommandProperty: Value = " + value);
	                if(Util.isEmpty(value)) continue;
	                   
	                cloger.debug("getCommandProperty: Name = " + keys + ", Value = " + value);
	                setValue(keys, value);
	       		}
	              
	        	// This must follow the loop, because setValue is what fills m_AccountCrypt and the
	        	// m_ENC fields. For driver type 3 the URL is built from host, port and name, using
	        	// decoded values where they were sent.
	        	if(m_DbDriverType.equals(String.valueOf(3))) {
	            	if("true".equals(m_AccountCrypt)) {
	            		if (!Util.isEmptynull(m_ENCDbIpAddress)) {
	              			m_DbIpAddress	=	RepositoryAccountCrypt.getDecode(m_ENCDbIpAddress);
	            		}
	            			
	              		// A port of "0" means no encrypted port was sent, so the plain m_DbPort is
	              		// kept.
	              		if(!"0".equals(m_ENCDbPort)) {
	                		m_DbPort	=	RepositoryAccountCrypt.getDecode(m_ENCDbPort);
	              		}

	              		if(!Util.isEmptynull(m_ENCDbName)) {
	                		m_DbName	=	RepositoryAccountCrypt.getDecode(m_ENCDbName);
	              		}
	            	}
	              
	            	if(Util.isEmpty(m_DbDriverVersion)) {
	            		m_DbUrl	=	Url.getUrl(
	                                    m_DbKind, m_DbDriverType, m_DbIpAddress, m_DbPort, m_DbName, m_DbName,
	                                    m_DbCharset, m_DbClientCharset);
	            	} else {
	  	                m_DbUrl	=	Url.getUrl(
	                                    m_DbKind, m_DbDriverType, m_DbIpAddress, m_DbPort, m_DbName, m_DbName,
	                                    m_DbCharset, m_DbClientCharset, m_DbDriverVersion);
	            	}
	        	}

	        	// Driver type 4 takes the full URL as sent, decoded, rather than building it from
	        	// parts.
	        	if(m_DbDriverType.equals(String.valueOf(4))) {
		            if("true".equals(m_AccountCrypt)) {
		              	if(!Util.isEmptynull(m_ENCDbUrl)) {
		                	m_DbUrl	=	RepositoryAccountCrypt.getDecode(m_ENCDbUrl);
		              	}
		            }
	        	}

	             /********************************************************************************
	              * 
	              * DB 종류 2, 21, 23의 경우 DB LOCK 사용여부를 설정하도록 함.
	              * 
	              ********************************************************************************/
	              
	            int dbkind = 0;
	            // A non-numeric m_DbKind throws here and is caught below, so m_DBNolock stays
	            // "false".
	            dbkind = Integer.parseInt(m_DbKind);
	            
	            if ((dbkind == 2) || (dbkind == 21) || (dbkind == 23)) {
	                m_DBNolock = "true";
	            }
	        }
	    } catch(Exception e) {
	         cloger.error(e);
	        return;
	    } finally {
	        try {
	          if(pstream != null) pstream.close();
	          if(enums != null) enums = null;
	          if(pbundle != null) pbundle = null;
	            pstream = null;
	        } catch(Exception e) {
	            ;
	        }
	    }
	}
	
	/**
	 * Fills XMatrix.DBMS_DBMap with one pipe-delimited record per DBMS_CODE. Errors go to
	 * ErrorMessage and are not thrown, so the map may be left partly filled.
	 */
	protected void getDbmsInfo() {
		Connection con = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;
		
	    String path = null;

		try {
			path = XMatrix.PATH_SOURCEPATH + File.separator + "MTXRPTY" + ".class";
			cloger.debug("getDbmsInfo Repository Path = " + path); 

			// The repository class is generated only when MTXRPTY.class is absent and the driver
			// type is not 5.
			if (XMatrix.DBMS_DRIVERTYPE != 5) {
				if(!cloger.exists(path)) {
					m_Generator.create(
							XMatrix.DBMS_DBKIND,
							XMatrix.DBMS_DRIVERTYPE,
							XMatrix.DBMS_MIN,
							XMatrix.DBMS_MAX,
							XMatrix.DBMS_URL,
							XMatrix.DBMS_UID,
							XMatrix.DBMS_PWD,
							"MTXRPTY",
							XMatrix.DBMS_JDBCPOOLUSE ? "1" : "0"
					);
				}
			}
			
			con = m_Generator.getConnectionDefault();

			sql = "SELECT\t"
				+	"  a10.DBMS_CODE "
				+	"\t\t, a10.DBMS_ALIAS_NAME "
				+	"\t\t, a10.SERVER_CODE "
				+	"\t\t, a10.PRODUCT_NO "
				+	"\t\t, a10.DRIVER_NO "
				+	"\t\t, a10.PROVIDER_NO "
				+	"\t\t, a10.DBMS_SID "
				+	"\t\t, a10.DBMS_UID "
				+	"\t\t, a10.DBMS_OID "
				+	"\t\t, a10.DBMS_PWD "
				+	"\t\t, a10.DBMS_PORT "
				+	"\t\t, a10.DBMS_URL "
				+	"\t\t, a10.DBMS_MIN "
				+	"\t\t, a10.DBMS_MAX "
				+	"\t\t, a10.DBMS_ISCACHE "
				+	"\t\t, a10.DBMS_FAILOVER "
				+	"\t\t, a10.DBMS_PER "
				+	"\t\t, a10.DBMS_NAME "
				+	"\t\t, a10.CLASS_NAME "
				+	"\t\t, a10.CHARSET_FLAG "
				+	"\t\t, a10.CHARSET "
				+	"\t\t, a10.CLIENT_CHARSET "
				+	"\t\t, a10.DBMS_LANG_FALG "
				+	"\t\t, a10.DBMS_LANG_TEXT "
				+	"\t\t, a10.DBMS_TERR_TEXT "
				+	"\t\t, a10.DBMS_DESC "
				+	"\t\t, a10.ATTRIBUTE1 "
				+	"\t\t, a10.ATTRIBUTE2 "
				+	"\t\t, a10.OWNER_CODE "
				+	"       , a20.SERVER_IPADDR "
				+	"\t\t, a30.CLASS_NAME CLASSNAME2 "
				+	"FROM\tMTX_DBMS a10 "
				+	"\t\tinner join\tMTX_SERVER a20  "
				+	"\t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) "
				+	"\t\tleft outer join\t\tMTX_DBMS a30 "
				+	"\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE) "
				+	"";
			
			cloger.core("SQL = " + sql);

			stmt	=	con.createStatement();

			rs	=	stmt.executeQuery(sql);
			
			HashMap<String, String> hmap = XMatrix.DBMS_DBMap;

			StringBuffer sb = new StringBuffer();
			
			// Field order is the record layout, and inserting a field shifts every later position.
			// A null string column is appended as the text "null", and a null numeric column as 0.
			while(rs.next()) {
				sb.append(rs.getString("DBMS_ALIAS_NAME")).append("|");       //DBMS명-ALIAS
				sb.append(rs.getString("SERVER_CODE")).append("|");           //DBMS가 설치되어 있는 서버명-ALIAS
				sb.append(rs.getInt("PRODUCT_NO")).append("|");               //DBMS 종류번호
				sb.append(rs.getInt("DRIVER_NO")).append("|");                //JDBC 드라이버 번호
				sb.append(rs.getInt("PROVIDER_NO")).append("|");              //데이터 소스 공급자 번호
				sb.append(rs.getString("DBMS_SID")).append("|");              //DBMS Service ID
				sb.append(rs.getString("DBMS_UID")).append("|");              //DBMS CONNECTION ACCOUNT
				sb.append(rs.getString("DBMS_OID")).append("|");              //DBMS CONNECTION OWNER ID
				sb.append(rs.getString("DBMS_PWD")).append("|");              //DBMS CONNECTION PASSWORD
				sb.append(rs.getInt("DBMS_PORT")).append("|");                //DBMS LISTENING PORT NUMBER
				sb.append(rs.getString("DBMS_URL")).append("|");              //DBMS CONNECTION URL
				sb.append(rs.getInt("DBMS_MIN")).append("|");                 //DBMS INITIAL CONNECTION COUNT
				sb.append(rs.getInt("DBMS_MAX")).append("|");                 //DBMS MAX CONNECTION COUNT
				sb.append(rs.getString("DBMS_ISCACHE")).append("|");          //DBMS CACHE IS USE
				sb.append(rs.getString("DBMS_FAILOVER")).append("|");         //DBMS FAILOVER IS USE
				sb.append(rs.getString("DBMS_PER")).append("|");              //DBMS RECONNECTION CHECK PERIOD
				sb.append(rs.getString("DBMS_NAME")).append("|");             //DBMS CONNECTION TEST QUARY
				sb.append(rs.getString("CLASS_NAME")).append("|");            //External DBMS CONNECTION class name
				
				// A missing charset flag is written as "0".
				if (Util.isEmptynull(rs.getString("CHARSET_FLAG")) ) {
					sb.append("0").append("|");
				} else {
					sb.append(rs.getString("CHARSET_FLAG")).append("|");   //Use Charset Flag
				}
				sb.append(rs.getString("CHARSET")).append("|");       //Charset Name
				sb.append(rs.getString("CLIENT_CHARSET")).append("|");       //Client Charset Name
				
				sb.append(rs.getString("DBMS_LANG_FALG")).append("|"); //Language flag
				sb.append(rs.getString("DBMS_LANG_TEXT")).append("|"); //Language Text
				sb.append(rs.getString("DBMS_TERR_TEXT")).append("|"); //Territory Text
				
				sb.append(rs.getString("DBMS_DESC")).append("|");
				
				// Without ATTRIBUTE1, this position carries the JDBC pooling flag as "1" or "0".
				if (Util.isEmptynull(rs.getString("ATTRIBUTE1")) ) {
					if (XMatrix.DBMS_JDBCPOOLUSE) {						/*JDBC Connection Pooling 사용 여부 반영*/
						sb.append("1").append("|");
					} else {
						sb.append("0").append("|");
					}
				} else {
					sb.append(rs.getString("ATTRIBUTE1")).append("|");
				}
				sb.append(rs.getString("ATTRIBUTE2")).append("|"); //ATTRIBUTE2
				sb.append(rs.getString("OWNER_CODE")).append("|"); //OWNER_CODE
				sb.append(rs.getString("SERVER_IPADDR")).append("|"); //SERVER_IPADDR
				sb.append(rs.getString("CLASSNAME2")).append("|"); //CLASSNAME
				
				String failover = Util.ifnull(rs.getString("DBMS_FAILOVER"), "0");
				String desc = Util.ifnull(rs.getString("DBMS_DESC"), "");
				
				//FAILOVER 사용이고 DBMS_DESC에 [[AUTO_RECONNECT]] 토큰이 있으면 자동 재접속 플래그 1
				if (failover.equals("1")) {
					if (desc.indexOf("[[AUTO_RECONNECT]]") > -1) {
						sb.append("1").append("|");
					} else {
						sb.append("0").append("|");
					}
				} else {
					sb.append("0").append("|");
				}
				
				
				// The last field is always "0" when the record is built.
				sb.append("0");//Pool 초기화 여부 (초기값 0)
				
				// A repeated DBMS_CODE overwrites the earlier record.
				hmap.put(rs.getString("DBMS_CODE"), sb.toString());				
				
				// The buffer is reused, so it is cleared before the next row.
				sb.setLength(0);
			}
			
			if (rs != null) rs.close();
			if (stmt != null) stmt.close();
			
        } catch(Exception e) {
            cloger.error(e);
            ErrorMessage	=	e.getMessage();
        } finally {
            try { if (rs != null) rs.close(); rs = null; } catch(Exception e) {;}
            try { if (stmt != null) stmt.close(); stmt = null; } catch(Exception e) {;}
            try { if (con != null) con.close(); con = null; } catch(Exception e) {;}
        }
	}
	
	/**
	 * Returns the next LOG_ID for this host. With no rows, MAX(LOG_ID) + 1 is SQL NULL, which
	 * getLong reads as 0, so a per-host starting number is built instead.
	 */
	protected long getAgentLogNo() throws Exception {
		Connection conn = null;
		String sql = null;
		Statement stmt = null;
		ResultSet rs = null;

		String serverIP = null;
		
		long nextVal = 1;

			try	{
				conn	=	m_Generator.getConnectionDefault();
				
				InetAddress ip = InetAddress.getLocalHost();

				serverIP = ip.getHostAddress();

				sql = "SELECT MAX(LOG_ID) + 1 AS \"MAX_NUM\" FROM MTX_AGENT_LOG "
					+	"WHERE SERVER_IP = '" + serverIP + "' "
					+	"";
				
				stmt	=	conn.createStatement();

				rs	=	stmt.executeQuery(sql);
				
				if(rs.next()) {
					nextVal = rs.getLong("MAX_NUM");
				}
				
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
				
				if(nextVal == 0 || nextVal == 1) {
					nextVal = Long.parseLong(serverIP.substring(serverIP.lastIndexOf(".") + 1) + "0000000001");
				}
				
				return nextVal;
			} catch(Exception e) {
				cloger.error(e);
				ErrorMessage = e.getMessage();
				// Failures are logged and recorded in ErrorMessage, then rethrown. The finally
				// block still closes the statement and connection.
				throw e;
			} finally {
		        try { if (rs != null) rs.close(); rs = null; } catch(Exception e) {;}
		        try { if (stmt != null) stmt.close(); stmt = null; } catch(Exception e) {;}
		        try { if (conn != null) conn.close(); conn = null; } catch(Exception e) {;}
			}
	}
	
}
