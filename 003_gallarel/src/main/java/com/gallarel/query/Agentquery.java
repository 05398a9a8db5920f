/*
 * Runs one agent request end to end. It sets response headers by return type, loads the target
 * database profile and opens a target connection; when SQL ids are given it also opens a second
 * default connection to read the stored SQL text. Service ids starting with #A, #M or #S go to
 * their admin handlers; otherwise each ^^-separated statement runs with its matching parameter
 * string. Statements run as DML in a manual transaction when m_DML is "1", as queries otherwise,
 * and ids #012 and #021 take a procedure-call path. Errors become a reply shaped by m_RTNTYPE, and
 * Finish is called afterwards to write the log and close the streams, skipping the log when
 * execute left m_MODULE at "E0".
 */
package com.gallarel.query;

import com.gallarel.admin.auth.AuthQueryGenerator;
import com.gallarel.admin.mgt.MgtBizControl;
import com.gallarel.admin.mgt.MgtQueryGenerator;
import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.XMatrix;
import com.gallarel.query.dao.AgentqueryDAO;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import com.gallarel.vdata.ExecuteBiz;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Request state such as m_SQLS, m_SID, m_RTNTYPE, the writer and the logger is held in fields of
 * the parent DAO, so execute and Finish share it through this instance.
 */
public class Agentquery extends AgentqueryDAO{

	/**
	 * The request and response are passed to the parent, which is where the m_ fields used below
	 * come from.
	 */
	public Agentquery(HttpServletRequest req, HttpServletResponse res){
		super(req, res);
	}	
	
	/**
	 * Returns true when the request was served, including the "9" and "3" error replies, which are
	 * written into the response body. Returns false for the other error forms and for failed admin
	 * handlers. Both connections are closed in the outer finally on every path.
	 */
	public boolean execute(){

		Connection connect = null;	
		Connection mtxconnect = null;
		try{		
			cloger.debug("Agentquery.execute Starting ");
			// Return types "1", "2", "6", "3" and "4" all get the same text/html headers; every
			// other value is sent as a binary octet stream.
			if("1".equals(m_RTNTYPE)) {   
				m_RES.setContentType("text/html; charset=" + XMatrix.WEB_RESPONSECHARSET);
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma","No-cache");
				m_RES.setHeader("Expires","-1;");			    							
			} else if("2".equals(m_RTNTYPE) || "6".equals(m_RTNTYPE)) {
				m_RES.setContentType("text/html; charset=" + XMatrix.WEB_RESPONSECHARSET);
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma","No-cache");
				m_RES.setHeader("Expires","-1;");			    							
			} else if("3".equals(m_RTNTYPE)) {
				m_RES.setContentType("text/html; charset=" + XMatrix.WEB_RESPONSECHARSET);
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma","No-cache");
				m_RES.setHeader("Expires","-1;");			    							
			} else if("4".equals(m_RTNTYPE)) {
				m_RES.setContentType("text/html; charset=" + XMatrix.WEB_RESPONSECHARSET);
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma","No-cache");
				m_RES.setHeader("Expires","-1;");			    							
			} else {
				m_RES.setContentType("application/octet-stream; charset=" + XMatrix.WEB_RESPONSECHARSET);
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma","No-cache");
				m_RES.setHeader("Content-Transfer-Encoding" , "binary;");			
				m_RES.setHeader("Expires","-1;");						
			} 
					    		
			
			// The database profile for m_CID must load first, because the product number, charset
			// and transaction flags below all come from it.
			if (!m_DbmsInfo.getDatabaseInfoMap(m_CID)) {
				throw new Exception(m_DbmsInfo.getErrorMessage());
			}
			
			v_ProductNo = m_DbmsInfo.getProductNo();						
			// Product number 53 ends the request here with success, before any connection is
			// opened.
			if(v_ProductNo == 53) {
				return true;
			}
						
			// DBMS 접속처리 Start - Connection 객체 획득 
			if(m_CID.equals("MTXRPTY")) {
				// The MTXRPTY id uses the default connection instead of a per-user one, so no null
				// check is made for it here.
				connect = m_Generator.getConnectionDefault();				
			} else {
				connect = m_Generator.getConnection(m_CID, m_UID);
				cloger.debug("Webquery : TARGET Connection Pointer = " + connect);
				if(connect == null) {
					throw new Exception(m_Generator.getErrorMessage());
				}
			} 
			
			// These flags decide later whether auto-commit is switched off and whether commit and
			// rollback are attempted.
			m_IsTransaction = QueryUtil.isTransactionDB(v_ProductNo);			
			m_IsPostgresBased = QueryUtil.isPostgreBasedDB(v_ProductNo);
			
			//SQL 설정 
			if (!Util.isEmptynull(m_SQLIDS)) {	
				// This second connection reads the stored SQL text for each id, while the
				// statements themselves later run on connect.
				mtxconnect = m_Generator.getConnectionDefault();	// mtx 서버작업용 콘넥션을 생성한다.
				//SQLID 여러개 처리 (^^ 구분)
				m_SQLID = m_SQLIDS.split("\\^\\^");
				m_SQL = new String[m_SQLID.length];
				for(int ii = 0; ii < m_SQLID.length; ii++) {									
					// Each id is resolved on its own, so m_SQL keeps the same order and length as
					// the ids in m_SQLIDS.
					m_SQL[ii] = getQueryString(mtxconnect, m_SQLID[ii]);	
					cloger.core("SQL : " + m_SQL[ii]);
				}
			} else if(!Util.isEmptynull(m_SQLS)) {								
				// Raw SQL text is accepted only in encrypted form. It is decrypted to bytes and
				// decoded with the response charset; plain text fails with ERR04010.
				if(m_SQLCRYPT) {
					m_SQLS = m_CharSet.decodeString(XMatrix.WEB_RESPONSECHARSET, m_Crypt.getDecryptByte(m_SQLS));
				} else {
					throw new Exception(m_Message.getMessage("ERR04010"));
				}

				m_SQL = m_SQLS.split("\\^\\^");
			} 
			        
			
			// META 인 경우.
			if (!Util.isEmpty(m_SID)) {
				// indexOf(...) == 0 is a starts-with test. Every #A, #M and #S branch returns
				// before any statement in m_SQL is run.
				if(m_SID.indexOf("#A") == 0) {
					// Auth Query지정한 경우 수행 
					AuthQueryGenerator auth = new AuthQueryGenerator(m_REQ, m_RES);	    		
					try{
						// The finally block below runs after both success and failure. With m_DML
						// "1" it fills in the log service and module; otherwise it sets module
						// "E0", which makes Finish skip logging.
						m_SQLS = auth.execute(2);
						auth.Finish();
					} catch (Exception error) {
						ErrorMessage = "Agentquery SID[" + m_SID + "] Execute  Fail ";
						auth.Finish();
						m_Loger.setAttr3(ErrorMessage);
						cloger.error(ErrorMessage);
						cloger.error(error);
						return false;
					} finally {
						if("1".equals(m_DML)) {
							m_AGENT = "AM";
							m_MODULE = "A1";
							m_Loger.setService(m_AGENT);
							m_Loger.setModule(m_MODULE);
							m_Loger.setLogType("130");
						  	m_Loger.setObject("MTXRPTY");		   	
						  	m_Loger.setSql(m_SQLS);		   	
						} else {
							m_MODULE = "E0";
						}			   	
					}					
					
					return true;													 
				} else if(m_SID.indexOf("#M") == 0) {
					// The id's length picks the handler: 4 characters, for example "#M01", go to
					// MgtQueryGenerator, 5 go to MgtBizControl, and any other length returns true
					// without doing any work.
					if(m_SID.length() == 4) {
				   	
						// MTX MGT 작업 
						MgtQueryGenerator mgt = new MgtQueryGenerator(m_REQ, m_RES);	    
						try{	
							m_SQLS = mgt.execute(2);
							mgt.Finish();
						} catch (Exception error) {
							cloger.error("Agentquery, Execute MGT SID[" + m_SID + "] Execute  Fail ");
							ErrorMessage = "Agent admin execute fail";
							mgt.Finish();
							m_Loger.setAttr3(ErrorMessage);
							cloger.error(ErrorMessage);
							cloger.error(error);
							return false;
						} finally {
							if("1".equals(m_DML)) {
								m_AGENT = "AM";
								m_MODULE = "A0";
								m_Loger.setService(m_AGENT);
								m_Loger.setModule(m_MODULE);
								m_Loger.setLogType("130");
							  	m_Loger.setObject("MTXRPTY");		   	
							  	m_Loger.setSql(m_SQLS);		   	
							} else {
								m_MODULE = "E0";
							}			   	
						}
						
						return true;					
					
					} else if(m_SID.length() == 5) {
						// MTX MGT 작업 
						MgtBizControl mgt = new MgtBizControl(m_REQ, m_RES);	    		    		
						try{
							m_SQLS = mgt.execute(2);
							mgt.Finish();
						} catch (Exception error) {
							// The handler's own code and message are preferred; ERR02027 with the
							// exception text is used only when the handler left no message.
							if(Util.isEmpty(mgt.getErrorMessage())) {
								ErrorCode = "ERR02027";
								ErrorMessage = "MGT SID[" + m_SID + "] Execute  Fail \n" + error.getMessage();				
							} else {
								ErrorCode = mgt.getErrorCode();
								ErrorMessage = mgt.getErrorMessage();
							}
							
							cloger.error(ErrorMessage);
							
							mgt.Finish();
							m_Loger.setAttr3(ErrorMessage);
							cloger.error(ErrorMessage);
							cloger.error(error);
							return false;
						} finally {
							if("1".equals(m_DML)) {
								m_AGENT = "AM";
								m_MODULE = "A0";
								m_Loger.setService(m_AGENT);
								m_Loger.setModule(m_MODULE);
								m_Loger.setLogType("130");
							  	m_Loger.setObject("MTXRPTY");		   	
							  	m_Loger.setSql(m_SQLS);		   	
							} else {
								m_MODULE = "E0";
							}			   	
						}
						
						return true;							   	
					} else {					
					
						return true;					
					}
				} else if(m_SID.indexOf("#S") == 0) {
					// MTX MGT 작업 
					ExecuteBiz metaBiz = new ExecuteBiz(m_REQ, m_RES);	    		    				 
					try{
						// Finish is called only when Execute reports true; a false result still
						// falls through to module "E0" and success.
						if(metaBiz.Execute()) {
							metaBiz.Finish();
						}
					} catch (Exception error) {
						cloger.error("Agentquery, Execute MGT SID[" + m_SID + "] Execute  Fail ");
						ErrorMessage = "Agent admin execute fail";
						metaBiz.Finish();
						cloger.error(ErrorMessage);
						cloger.error(error);
						return false;
					}
					
					m_MODULE = "E0";
					return true;															   	
				} 
			}
			
			cloger.debug("m_SQLS SPLIT Count : " + m_SQL.length);

			// For SQLPARAM Setting 
			boolean isParam = true;
			// Parameter strings line up with statements by position, so the count after splitting
			// must match m_SQL.
			if(!Util.isEmptynull(m_SQLPARAMS)) {
				// SQLPARAM이 복수건인 경우 빈값을 처리하기 위하여 ^^ 뒤에 <@n@>를 사전에 삽입한다.
				if(m_SQLPARAMS.indexOf("^^") == 0) {
					m_SQLPARAMS = "<@n@>" + m_SQLPARAMS;
				}
				// String.split drops trailing empty strings, so a marker is put after every ^^.
				// For "^^a^^" the prefix gives "<@n@>^^a^^", and the replace gives
				// "<@n@>^^<@n@>a^^<@n@>". That splits into three entries, which become "", "a" and
				// "" once the markers are stripped at the loop below.
				m_SQLPARAMS = m_SQLPARAMS.replace("^^", "^^<@n@>");
				m_SQLPARAM  = m_SQLPARAMS.split("\\^\\^");
			} else {
				isParam = false;
				// Without parameters the array holds only nulls, sized to m_SQL, so the
				// m_SQLPARAM[ii] lookups below stay in range.
				m_SQLPARAM = new String[m_SQL.length];
			}
			
			String sql = "";
			for(int ii = 0 ; ii < m_SQL.length; ii++) {
				// SQL Logging을 하기위한 변수 정리
				sql += "SQL[" + ii + "]:" + m_SQL[ii];
				cloger.core("SQL["+ii+"] : " + m_SQL[ii]);
				
				if(isParam) {
					// sqlparam이 복수인 경우 빈값을 처리하기위해 <@n@>문자를 삽입하여야 하는데 로그처리전에 치환한다.
					m_SQLPARAM[ii] = m_SQLPARAM[ii].replace("<@n@>", "");
					// SQL PARAM Logging을 하기위한 변수 정리 
					sql += "\n PARAM["+ii+"]:" + m_SQLPARAM[ii];
					cloger.core("SQLPARAM["+ii+"] : " + m_SQLPARAM[ii]);
				}		
				sql += "\n";
			}
			
			// Log에 SQL 정보를 남긴다 
			m_Loger.setSql(sql);

			// && binds tighter than ||, so a WE8ISO8859P1 charset sets ASCII mode whatever the
			// charset flag says, while US7ASCII needs the flag "1". EUC_KR is the fallback client
			// charset.
			if("1".equals(m_DbmsInfo.getCharsetFlag()) && "US7ASCII".equals(m_DbmsInfo.getCharset())
			  || "WE8ISO8859P1".equals(m_DbmsInfo.getCharset())
			){			
				isAscii = true;
				clientCharSet = m_DbmsInfo.getClientCharset();
				if(Util.isEmpty(clientCharSet)) clientCharSet = "EUC_KR";
			}

			
			// 쿼리전송 Start
			if("1".equals(m_DML)) { // DML
				boolean proc = false;
				try{
					// 트랜잭션 DB인 경우에는 Auto Commit Mode를 FALSE로 전환한다.
					if(m_IsTransaction && connect.getAutoCommit()) {
						connect.setAutoCommit(false);
					}							
					
					for(int ii = 0; ii < m_SQL.length; ii++) {			
	
						
						// The test looks at the combined log text built above, so one ":VF" in any
						// statement or parameter sends every statement through setDynamicSql.
						if(sql.indexOf(":VF") > -1){
							String binquery = setDynamicSql(m_SQL[ii], m_SQLPARAM[ii]);
							// setDynamicSql returns the SQL and the parameters joined by the
							// record delimiter. The delimiter is escaped because split takes a
							// regex; entry 0 is the new SQL and entry 1 the new parameters.
							String[] concat = binquery.split("\\"+DEFS.MTX_RecDelimiterAscii );
							m_SQL[ii] = concat[0];
							m_SQLPARAM[ii] = concat[1];
						}
						
						//SQL에 {@#110@} 가 있으면 패턴을 삭제하고 Result Set이 있는 프로시저 쿼리라고 판단하여 #012 강제로 처리한다.
						if(Util.isPatternInString(m_SQL[ii], "\\{@#110@\\}")) {
							m_SID = "#012";
							m_SQL[ii] = Util.replacePatternToOther(m_SQL[ii], "\\{@#110@\\}", "", true);
							m_SQL[ii] = Util.deleteCRLF(m_SQL[ii]);
						}
						
						if("#012".equals(m_SID)) {
							
							if(isParam) {
								// The statement number passed on is 1-based.
								executeCallList(connect, ii+1, m_SQL[ii], m_SQLPARAM[ii]);
							} else {
								executeCallList(connect, ii+1, m_SQL[ii], null);
							}
							 
							proc = true;
						} else if("#021".equals(m_SID)) {
							
							if(isParam) {
								executeCall(connect, ii+1, m_SQL[ii], m_SQLPARAM[ii]);
							} else {
								executeCall(connect, ii+1, m_SQL[ii], null);
							}  		
							 
							proc = true;				
						} else {			
							executeDML(connect, ii+1, m_SQL[ii], m_SQLPARAM[ii]);
						}

					}  
	
					// 프로시지 쿼리인 경우에는 프로시져 쿼리를 수행 분기 처리함.
					if(proc) {
						if (m_IsTransaction) {
							try { 
								if(connect != null &&
								   !connect.getAutoCommit()) {
									connect.commit();	
								}
							} catch (Exception e){}			   							   	
							try {
								if(connect != null &&
								   !connect.getAutoCommit()) {
								   	connect.setAutoCommit(true);
								}
			    			} catch (Exception e){}
						}		    									
						
						return true; // 프로시저 처리를 한 경우는 나머지 작업은 스킵한다.
					} 
					cloger.debug("SID :" + m_SID);
					if(!Util.isEmpty(m_SID)) {
						if(m_SID.equals("#050")) {
							// When registering the #050 item fails, its partly created entries are
							// deleted before the error is raised, so the rollback below also
							// covers them.
							if(!m_Generator.create(m_OTHER, connect)) {
								cloger.debug("Keys = " + m_OTHER);
								cloger.debug("Connection Pool Error = " + m_Generator.getErrorMessage());
								m_Generator.deleteItems(connect, m_OTHER);
								throw new Exception(m_Generator.getErrorMessage());
							}						
						} else if(m_SID.equals("#051"))
						{  
							setPersonalize(connect);

							// 사용자암호 정책이 레벨5인 경우 암호 변경정보를 update
							if("5".equals(XMatrix.PWD_ENCRYPT)) {
								setUserPwdModify(connect);
							}									
						} else if(m_SID.equals("#052"))
						{  
							//공개채널별 유저권한 동기화 기능 처리를 위해서 프로시져 내부를 자체적으로 처리한다.
							setAuthoritySynch(connect);
						} else if(m_SID.equals("#053"))
						{  
							//스케줄에 따라서 스케줄관련 권한 및 셋팅에 대한 유효성 검사를 거침.
							setScheduleValiable(connect);
						} else if(m_SID.equals("#054") && XMatrix.WEB_MYORG) {  
							// ATTR3가 O로 시작하는 경우에만 MyOrg 처리
							String tmp = m_ATTR3.substring(0,1);
							if("O".equals(tmp))
								setMyOrg(connect);	
						}	
					}

					//사용자삭제 및 사용자 권한 삭제 처리를 위해서 프로시져 내부를 자체적으로 처리한다.					
					if ("DELETE_POPDELETE_USER".equals(m_SQLIDS)) {
						cloger.debug("SQL ID : " + m_SQLIDS + ", user code : " + m_SQLPARAMS);
						setUserDeleteExec(connect, m_SQLPARAMS);
					}											
					
					connect.commit(); 

				} catch (SQLException sqlerror) {		    			   	
			   			   	// Rollback를 함			   		
							if (m_IsTransaction) {		
								try { 
									if(connect != null &&
									   !connect.getAutoCommit()) {
										connect.rollback();	
									}
								} catch (Exception e){}			   							   	
							}  
			   		
					throw sqlerror;			  	
			   	} catch (Exception error) {	
			   		// Rollback를 함			   		
					if (m_IsTransaction) {		
						try { 
							if(connect != null &&
							   !connect.getAutoCommit()) {
								connect.rollback();	
							}
						} catch (Exception e){}			   							   	
					}  
					
					throw error;
			   	} finally {
			   		// This runs after success, early return and error alike. It turns auto-commit
			   		// back on and then sets the log fields; setSql(m_SQLS) here replaces the
			   		// statement log set earlier.
			   		if (m_IsTransaction) {				   						   		
			   			try {
			   				if(connect != null &&
			   				   !connect.getAutoCommit()) {
			   					connect.setAutoCommit(true);
			   				}
			   			} catch (Exception e){}				   						   		
			   		}
					
					m_AGENT = "AM";
					m_Loger.setService(m_AGENT);
					if(Util.isEmpty(m_MODULE)) m_MODULE = "A0";
					m_Loger.setModule(m_MODULE);
					m_Loger.setLogType("130");
			   		m_Loger.setObject("MTXRPTY");		   	
				  	m_Loger.setSql(m_SQLS);		   	

			   	}
			} else {
							
				for(int ii = 0; ii < m_SQL.length; ii++) {				
					// Dynamic virtual field(:VF)
					if(sql.indexOf(":VF") > -1){
						String binquery = setDynamicSql(m_SQL[ii], m_SQLPARAM[ii]);
						String[] concat = binquery.split("\\"+DEFS.MTX_RecDelimiterAscii );
						m_SQL[ii] = concat[0];
						m_SQLPARAM[ii] = concat[1];
					}
					
					//SQL에 {@#110@} 가 있으면 패턴을 삭제하고 Result Set이 있는 프로시저 쿼리라고 판단하여 #012 강제로 처리한다.
					if(Util.isPatternInString(m_SQL[ii], "\\{@#110@\\}")) {
						m_SID = "#012";
						m_SQL[ii] = Util.replacePatternToOther(m_SQL[ii], "\\{@#110@\\}", "", true);
						m_SQL[ii] = Util.deleteCRLF(m_SQL[ii]);
					}
					
					// In query mode, the #012 and #021 paths return after the first statement, so
					// any later entries in m_SQL are not run.
					if("#012".equals(m_SID)) {
						if(isParam) {
							executeCallList(connect, ii+1, m_SQL[ii], m_SQLPARAM[ii]);
						} else {
							executeCallList(connect, ii+1, m_SQL[ii], null);
						}
						
						return true;		  			
					} else if("#021".equals(m_SID)) {
						if(isParam) {
							executeCall(connect, ii+1, m_SQL[ii], m_SQLPARAM[ii]);
						} else {
							executeCall(connect, ii+1, m_SQL[ii], null);
						}
						        		
						return true;				
					} else {
						executeQuery(connect, m_SQL[ii], m_SQLPARAM[ii]);
		        		}
		        	}
			        // Query requests set module "E0", which makes Finish drop the logger instead
			        // of writing a log record.
			        m_MODULE = "E0";

				} 
				
				// For #050, the stored DBMS information is refreshed through the default
				// connection opened for SQL ids.
				if("#050".equals(m_SID)) {
					// DBMSINFO 정보 갱신 
					setDbmsInfo(m_OTHER, mtxconnect);
				}
				
				return true;
	
			} catch (SQLException sqlerror) {    		
				cloger.error("Aentquery execute SQL Error");
				// Return type "9" writes "FAIL", the header delimiter and the message into the
				// body, then reports success so the caller sends that body.
				if ("9".equals(m_RTNTYPE)) {
					try {
						m_Writer.append("FAIL").append(DEFS.MTX_HdrDelimiterAscii).append(ErrorMessage);        		
					} catch (IOException ignore) {}
					cloger.error(sqlerror);
					
					return true;						
				} else if("3".equals(m_RTNTYPE)) {
					try {
						// The driver's own message is sent only at debug level above 2 or in debug
						// mode; otherwise a fixed text is sent.
						if(XMatrix.DEBUG > 2 || m_IsDebugMode) {
							ErrorMessage = Util.deleteCRLF(sqlerror.getMessage());
						} else {
							ErrorMessage = "Aentquery execute SQL Error";
						}        		
						
						m_Writer.append("<@e@>" + ErrorMessage);    
						m_Writer.flush();
					} catch (IOException ignore) {}
					
					cloger.error(sqlerror);
					
					return true;					
				} else if("0".equals(m_RTNTYPE)) {
					// A message already set while processing wins over the exception text. An
					// empty result, or the literal "null", is replaced by ERR04010.
					if(!Util.isEmpty(ErrorMessage)) {
						ErrorMessage = Util.deleteCRLF(ErrorMessage);
					} else {
						ErrorMessage = Util.deleteCRLF(sqlerror.getMessage());
					}
					
					if(Util.isEmpty(ErrorMessage) || "null".equals(ErrorMessage)) {
						ErrorMessage = m_Message.getMessage("ERR04010");
    				}

					StringBuffer rtn = new StringBuffer();
    				rtn.append("{\"success\":false");
    				rtn.append(", \"totalCnt\":0");
    				rtn.append(", \"extractTm\":0");
    				rtn.append(", \"loadTm\":0");
    				rtn.append(", \"elapseTm\":0");
    				// Backslashes are doubled before quotes are escaped, so the backslashes added
    				// for quotes are not doubled again. For example, a"b\c becomes a\"b\\c.
    				rtn.append(", \"message\":\"" + ErrorMessage.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
					rtn.append("}");
					
    				m_Loger.setAttr3(ErrorMessage);
	    				
    				try {
						m_Writer.append(rtn.toString());
						m_Writer.append("\n");
						m_Writer.flush();
    				} catch (IOException ignore) {}
	    				
    				rtn.setLength(0);
	    				
					cloger.error("Agentquery Sql error : " + CLoger.getStackTrace(sqlerror.getCause()));
					cloger.error(sqlerror);					

					return false;						
				} else {
					if(Util.isEmpty(ErrorMessage)) {
						if(XMatrix.DEBUG > 2 || m_IsDebugMode) {
							ErrorMessage = sqlerror.getMessage();
						} else {
							ErrorMessage = m_Message.getMessage("ERR04010");
						}        		
						
					} 

					// Other return types get no body; the error result travels in the MATRIX
					// response header.
					m_Headers.setResult("Error");
					m_RES.setHeader("MATRIX", m_Headers.getHeader());
					cloger.error(sqlerror);
					
					return false;
				}	
			} catch (Exception error) {    					    		
				cloger.error("Aentquery execute Error");
				if ("9".equals(m_RTNTYPE)) {
					try {
						m_Writer.append("FAIL").append(DEFS.MTX_HdrDelimiterAscii).append(ErrorMessage);        		
					} catch (IOException ignore) {}
					cloger.error(error);
					
					return true;						
				} else if("3".equals(m_RTNTYPE)) {
					try {
						if(XMatrix.DEBUG > 2 || m_IsDebugMode) {
							ErrorMessage = Util.deleteCRLF(error.getMessage());
						} else {
							ErrorMessage = "Aentquery execute SQL Error";
						}        		
						
						m_Writer.append("<@e@>" + ErrorMessage);    
						m_Writer.flush();
					} catch (IOException ignore) {}
					
					cloger.error(error);
					
					return true;					
				} else if("0".equals(m_RTNTYPE)) {
					if(!Util.isEmpty(ErrorMessage)) {
						ErrorMessage = Util.deleteCRLF(ErrorMessage);
					} else {
						ErrorMessage = Util.deleteCRLF(error.getMessage());
					}
					
					if(Util.isEmpty(ErrorMessage) || "null".equals(ErrorMessage)) {
    					// Non-SQL errors fall back to ERR02027 instead of ERR04010.
    					ErrorMessage = m_Message.getMessage("ERR02027");
    				}

					StringBuffer rtn = new StringBuffer();
    				rtn.append("{\"success\":false");
    				rtn.append(", \"totalCnt\":0");
    				rtn.append(", \"extractTm\":0");
    				rtn.append(", \"loadTm\":0");
    				rtn.append(", \"elapseTm\":0");
    				rtn.append(", \"message\":\"" + ErrorMessage.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
					rtn.append("}");
					
    				m_Loger.setAttr3(ErrorMessage);
	    				
    				try {
						m_Writer.append(rtn.toString());
						m_Writer.append("\n");
						m_Writer.flush();
	    				
    				} catch (IOException ignore) {}
					cloger.debug("Return Error message : " + rtn.toString());

					rtn.setLength(0);
					
					cloger.error("Agentquery Sql error : " + CLoger.getStackTrace(error.getCause()));
					cloger.error(error);					

					return false;						
				} else {
					if(Util.isEmpty(ErrorMessage)) {
						if(XMatrix.DEBUG > 2 || m_IsDebugMode) {
							ErrorMessage = error.getMessage();
						} else {
							ErrorMessage = m_Message.getMessage("ERR02027");
						}        		
					}

					m_Headers.setResult("Error");
					m_RES.setHeader("MATRIX", m_Headers.getHeader());
					cloger.error(error);
					return false;
				}	
			} finally {
				cloger.debug("Agentquery.execute Ending ");
				// DBMS Connection Close
				try {
					// Close errors are ignored, and both connections are closed whichever path
					// returned.
					if(connect != null)
						connect.close();
					connect = null;
				} catch(Exception e){}
				
				try {
					if(mtxconnect != null)
						mtxconnect.close();
					mtxconnect = null;
				} catch(Exception e){}
								
			}
	}

	//*****************************************************************************************
	//* 쿼리 실행 결과를 로그에 남기고 응답 스트림을 닫는다.
	//*****************************************************************************************	  		
	public void Finish(boolean isok, String message) {	
		
		// Must run after execute, because it reads m_MODULE and m_SQLS as execute left them and it
		// closes the writer and output stream for good.
		try{
			cloger.debug("Finish : ISOK = " + isok + ", message = " + message);
			if(isok) {
				m_Loger.setResult("Success");			
			} else {
				m_Loger.setResult("Fail");
				// An error reply is written to the body only when m_TargetDS is empty.
				if(Util.isEmpty(m_TargetDS)) {
					// for client outflow answer
					m_Writer.append("<@e@>" + message);
					m_Writer.flush();
				}
			}
					
			
			cloger.debug("Finish : m_MafVer = " + m_MafVer + ", m_RepVer = " + m_RepVer + ", Moudle : " + m_MODULE);	
			// Module "E0" means no log record, so the logger is dropped instead.
			if("E0".equals(m_MODULE)){
				m_Loger = null;
			} else {
				if(!Util.isEmpty(m_SQLS)) {
					String sqlLog = m_SQLS;
					if(XMatrix.SQL_QUERYLOG) {
						String dbAccount = null;
						 
						// With per-user DBMS accounts ("1"), the account is looked up by company
						// and user; otherwise the profile's single account is used.
						if("1".equals(m_DbmsInfo.getDbmsPer())){
							dbAccount = QueryUtil.getUserDbAccount(m_CID,m_UID);
						}
						else{
							dbAccount = m_DbmsInfo.getDbmsUID();
						}
						
						sqlLog = "/* ReportCode:"+ m_ATTR1 +
							 ", UserCode:"+ m_UID +
							 ", DBAccount:"+ dbAccount+" */ \n"+sqlLog;
					}
					m_Loger.setSql(sqlLog);
				}
				
				if(!m_MODULE.equals("E0")
				   && XMatrix.DEBUG > 0) {
					// The log record is written only when the global debug level is above 0.
					m_Loger.executeLog();
					
				}				
			} 

		} catch (Exception error) {    		
			cloger.error("Aentquery Finish Error : " + error.getMessage());
		} finally {
			// Flush and close are tried one by one with errors ignored, so a failed flush still
			// lets the writer and m_OUT be closed.
			if (m_Writer != null) {
				try{ m_Writer.flush(); } catch(Exception e){ }
				try{ m_Writer.close(); } catch(Exception e){ }
			}
			
			if (m_OUT != null) {
				try {m_OUT.close();} catch(Exception e) {};
			}
		}			
	}	
	
    /**
    * Error Message 용 getter function
    */
    public String getErrorMessage() {
        // Holds the message set by execute's error paths; it may be null when execute succeeded.
        return ErrorMessage;
    }   	  
	
}
