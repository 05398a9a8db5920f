package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.servlet.http.HttpSession;

public class WebqueryDAO {

	protected static CLoger cloger = new CLoger();
	protected DatabaseInfo m_DbmsInfo = new DatabaseInfo();
	protected Message m_Message = new Message();
	protected SessionObject m_SessionObject = null;
	protected HttpSession m_HttpSession = null;
	
	protected String m_SQL = null;
	protected String m_CID = null;
	protected String m_UID = null;
	protected String m_ROWS = null;
	protected String m_HASHCODE = null;
	protected String m_ATTR1 = null;
	protected String ErrorMessage = null;
	
	protected int m_SQLCode = 0;
	protected int m_MAF = 2;
	protected Calendar m_cals = null;
	
	protected String m_SecEncColumns = null;
	protected String m_SecDecColumns = null;
	protected boolean m_UseSec = false;
	protected String[] m_MaskingColumn = null;
	protected String[] m_MaskingPattern = null;
	protected String[] m_MaskingChar = null;
	protected boolean m_UseMasking = false;
	protected boolean m_IsDebugMode = false;
	
	protected void executeQuery(Connection connection) throws SQLException,Exception {
		ResultSetMetaData resultmeta = null;
		Statement stmt = null;
		ResultSet result = null;
        int rows = 0;
        m_cals = Calendar.getInstance();
        String dbSessionID=null;
		try {
			cloger.info("Query Starting ...");
			

			String trimmedSql = m_SQL.trim();
			String chk = trimmedSql.substring(0,Math.min(11, trimmedSql.length())).toLowerCase();
			if((chk.indexOf("create ")>-1) || (chk.indexOf("alter ")>-1) || (chk.indexOf("drop ")>-1) || (chk.indexOf("truncate ")>-1)
			|| (chk.indexOf("grant ")>-1) || (chk.indexOf("revoke ")>-1) || (chk.indexOf("comment ")>-1) || (chk.indexOf("insert ")>-1)
			|| (chk.indexOf("update ")>-1) || (chk.indexOf("delete ")>-1) || (chk.indexOf("rename ")>-1) || (chk.indexOf("lock ")>-1)){

				ErrorMessage = m_Message.getMessage("ERR04015");
				throw new SQLException(m_Message.getMessage("ERR04015"));
			}

			if (chk.indexOf("[declare]")>-1){
				
				if(m_DbmsInfo.getProductNo() == 52 || m_DbmsInfo.getProductNo() == 51){
					m_SQL = m_SQL.replace("[[DECLARE]]","");
					String[] query = m_SQL.split("\\;");
					int sqlCnt = query.length;
					if(sqlCnt > 1){
						for(int ii=0;ii<query.length-1;ii++) {
							setExecuteDml(connection,query[ii]);
						}
						m_SQL = query[sqlCnt-1];
					}
				}else{
					m_SQL = m_SQL.replace("[[DECLARE]"+m_DbmsInfo.getProductNo() + "]","");
					String[] query = m_SQL.split("\\;");
					int sqlCnt = query.length;
					if(sqlCnt > 1){
						for(int ii=0;ii<query.length-1;ii++) {
							setExecuteDml(connection,query[ii]);
						}
						m_SQL = query[sqlCnt-1];
					}
				}
			}
			m_SQLCode = 0;
			stmt=connection.createStatement();

			if(m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 51 && 
					m_DbmsInfo.getProductNo() != 52 && m_DbmsInfo.getProductNo() != 54 && 
					m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56 && 
					m_DbmsInfo.getProductNo() != 91){
				stmt.setFetchSize(1000); // fetch size is not set for the excluded products
			}
			
			if(XMatrix.SESSION_TIME > 0) {
				if(m_MAF != 6 && m_DbmsInfo.getProductNo() != 50 && 
				   m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 &&
				   m_DbmsInfo.getProductNo() != 56) {
					stmt.setQueryTimeout(XMatrix.SESSION_TIME);
				}
			}
			if(m_DbmsInfo.getProductNo() == 32){
				dbSessionID  = getDbSessionID(connection);
			}
			m_SessionObject.setProductNo(m_DbmsInfo.m_PRODUCT_NO);
			m_SessionObject.setCID(m_CID);
			m_SessionObject.setConnection(connection);
			m_SessionObject.setStatement(stmt);
			m_SessionObject.setDbsession(dbSessionID);
			m_HttpSession.setAttribute(m_HASHCODE, m_SessionObject);
			
			if(XMatrix.USE_MONITORING){
				Calendar cals = Calendar.getInstance();
				String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(cals.getTime());
				cloger.debug("[Monitoring]QueryInfo setting  Current Date Time : " + now );
				XMatrix.setConnectionInfo(m_HASHCODE,m_UID+"^"+m_ATTR1+"^"+
												 m_CID +"^" +m_DbmsInfo.m_DBMS_ALIAS_NAME+"^"+
												 now + "^"+m_SQL);
				XMatrix.setStatementInfo(m_HASHCODE,stmt);
			}
			
			String mskVar = null;
			if(!XMatrix.SVR_USEMASKING  && XMatrix.EXT_USEDBSECURITY && (Util.isPatternInString(m_SQL, "[\\[][D|E][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]") || (Util.isPatternInString(m_SQL, "[\\[][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]]")))) {
				cloger.debug("[SQL Parsing] External Security syntax contain");
				String var = "";
				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]","|").toUpperCase();
				m_SecEncColumns = m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]][\\]]", "").trim() + "|";
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]","|").toUpperCase();
				m_SecDecColumns = m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]][\\]]", "").trim() + "|";

				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);
				
				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				}
			}else if(!XMatrix.EXT_USEDBSECURITY &&  XMatrix.SVR_USEMASKING && Util.isPatternInString(m_SQL, "[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]")) {
				cloger.debug("[SQL Parsing]Server masking syntax contain");
				String var = "";
				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false);
				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|");
				String[] tmp = mskVar.split("\\|");

				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0;i<tmp.length;i++) {
					m_MaskingColumn[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}
				}

				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
				if (tmp.length > 1) {
					m_UseMasking = true;
				}
			}else if(XMatrix.EXT_USEDBSECURITY && XMatrix.SVR_USEMASKING &&  Util.isPatternInString(m_SQL, "[\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]")) {
				cloger.debug("[SQL Parsing]Server masking && External security syntax contain");
				String var = "";
				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[E][\\[][^DE\\]]{1,50}[\\[]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[D][\\[][^DE\\]]{1,50}[\\[]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
				var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);

				m_SecEncColumns = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|").toUpperCase();
				m_SecEncColumns = m_SecEncColumns.replaceAll("[\\[][E][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim() + "|";
				String decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
				m_SecDecColumns = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|").toUpperCase();
				m_SecDecColumns = m_SecDecColumns.replaceAll("[\\[][\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim() + "|";


				if (m_SecDecColumns.length() > 2 || m_SecEncColumns.length() > 2) {
					m_UseSec = true;
				}

				var = m_SQL.replaceAll("\"", "");
				var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false);
				mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","|");
				String[] tmp = mskVar.split("\\|");

				m_MaskingColumn = new String[tmp.length];
				m_MaskingPattern = new String[tmp.length];
				m_MaskingChar = new String[tmp.length];
				for(int i=0;i<tmp.length;i++) {
					m_MaskingColumn[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[]", "").replaceAll("[\\]].{0,1}[\\]]", "").trim();
					m_MaskingPattern[i] = tmp[i].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "").replaceAll("[\\[]", "").trim();
					m_MaskingChar[i] = tmp[i].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]", "").replaceAll("[\\]]", "").trim();
					if (Util.isEmptynull(m_MaskingChar[i])) {
						m_MaskingChar[i] = "*";
					}
				}

				if (tmp.length > 1) {
					m_UseMasking = true;
				}
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][E][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][D][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[D|E][\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]][\\]]", "", true);
				m_SQL = Util.replacePatternToOther(m_SQL, "[\\]].{0,1}[\\]]", "", true);
			}
			cloger.debug("[SQL Parsing]Server masking flag = " + m_UseMasking + ",  External security flag = " + m_UseSec);
			cloger.debug("[SQL Parsing] External Security Column = " + m_SecDecColumns);
			cloger.debug("[SQL Parsing]Server masking Columns = " + mskVar);

			cloger.core("Execute Query sql: \n" + m_SQL);
			result = stmt.executeQuery(m_SQL);
			if (result == null) {
				throw new SQLException(m_Message.getMessage("ERR04014"));
			}

			if (m_DbmsInfo.getProductNo() != 50 && m_DbmsInfo.getProductNo() != 51 && 
					m_DbmsInfo.getProductNo() != 52 && m_DbmsInfo.getProductNo() != 54 && 
					m_DbmsInfo.getProductNo() != 55 && m_DbmsInfo.getProductNo() != 56){
				result.setFetchSize(1000); // fetch size is not set for the excluded products
			}
			try {
				resultmeta = result.getMetaData();
			} catch (Exception error) {
				throw new SQLException(m_Message.getMessage("ERR04014"));
			}

			switch (m_MAF) {
			case 0:
			case 1:
			case 2:
				rows = Integer.parseInt(m_ROWS);
				getResultMeta(resultmeta);
				getResultData(rows, result, resultmeta);
				break;
			case 3:
			case 4:
				rows = Integer.parseInt(m_ROWS);
				extractResultMeta(resultmeta);
				extractResultData(rows, result, resultmeta);
				break;
			default:
				throw new Exception("Server Is not existed ...");
			}
			if (result!=null) result.close();
			if (stmt!=null) stmt.close();
			cloger.info("Query Ending ...");
		} catch (SQLException sqlerror) {
			try{
				if(stmt!=null) stmt.cancel();
			}catch(Exception error){				
			}
			try{
				// a cancelled or timed-out query gets its own message
				if((sqlerror.getMessage().indexOf("ORA-01013") > -1) || (sqlerror.getMessage().indexOf("Socket closed") > -1)) {
					if(XMatrix.SESSION_TIME > 0 && m_MAF != 6 && m_DbmsInfo.getProductNo() != 50 && 
							m_DbmsInfo.getProductNo() != 54 && m_DbmsInfo.getProductNo() != 55 &&
							m_DbmsInfo.getProductNo() != 56) {
						if((sqlerror.getMessage().indexOf("ORA-01013") > -1) || (sqlerror.getMessage().indexOf("Socket closed") > -1)) {
							ErrorMessage = m_Message.getMessage("ERR02045");
						}
					} else {
						ErrorMessage = m_Message.getMessage("ERR02046");
					}
				}
			}catch(Exception eee){
				
			}
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2 || m_IsDebugMode ){
					ErrorMessage = sqlerror.getMessage();
				}else{
					if(sqlerror.getMessage().indexOf("<@e@>") > -1){						
						ErrorMessage = m_Message.getMessage("ERR04010") + " " + "<@e@>";
					}else{
						ErrorMessage = m_Message.getMessage("ERR04010");
					}
				}
			}
			cloger.error("WebqueryDAO  executeQuery SQL Error : " + sqlerror.getMessage() + "\n  Query : " + m_SQL);
			throw sqlerror;
		} catch (Exception error) {
			try{
				if(stmt!=null) stmt.cancel();
			}catch(Exception error1){				
			}
			if(Util.isEmpty(ErrorMessage)){
				if(XMatrix.DEBUG > 2 || m_IsDebugMode ){
					ErrorMessage = error.getMessage();
				}else {
					if(error.getMessage().indexOf("<@e@>") > -1){						
						ErrorMessage = m_Message.getMessage("ERR02027") + " " + "<@e@>";
					}else{
						ErrorMessage = m_Message.getMessage("ERR02027");
					}
				}
			}
			cloger.error("WebqueryDAO  executeQuery Error : " + error.getMessage());
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
			} catch (Exception ingnore1) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception ingnore2) {
			}
			
			if (resultmeta != null) {
				resultmeta = null;
			}
		}
	}

}
