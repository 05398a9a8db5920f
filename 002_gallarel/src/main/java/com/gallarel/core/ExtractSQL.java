/*
 * Builds the final SQL for a report command from a request XML. extractSQL first parses the
 * Command element for the report code, SQL id, paging values and typed parameter values. It then
 * loads the stored SQL text from MTX_SQL, decrypting it when flagged, and rewrites that text line
 * by line, filling placeholders from request values, catalog defaults or session attributes and
 * dropping lines whose optional placeholders have no value. For the hybrid and cache SQL types,
 * the bound text is spliced into the CommandEx template. Every step shares state through instance
 * fields, so one instance serves one extraction, and extractSQL must run before getPageParam,
 * getSqlType, getConnectMeta or forwardMeta return anything meaningful.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ExtractSQL {

	/**
	 * A single logger shared by all instances, since the field is static.
	 */
	private static CLoger cloger					= new CLoger();
	/**
	 * Decrypts stored SQL, the userID session attribute and cache templates, and encrypts bound
	 * SQL before it is spliced into CacheText and CacheXml templates.
	 */
	private Crypt m_Crypt							= new Crypt();
	private String m_ReportCode						= null;
	/**
	 * Holds the SQL through each stage: the stored text from getSqlText, then the bound text, then
	 * for extension types the combined extension text. extractSQL returns this value and
	 * forwardMeta posts it.
	 */
	private String m_SQL							= null;
	/**
	 * Text content of the CommandEx element. It is captured only for HybridText, CacheXml and
	 * CacheText, and bindExSql overwrites it with the merged result.
	 */
	private String m_ExSQL							= null;
	private String m_SqlID							= null;
	private String m_UserCode						= null;
	private String m_SqlType						= null;
	/**
	 * Paging is on only when the attribute is exactly "true"; only then are m_PageSize and m_Page
	 * read from the XML.
	 */
	private String m_UsePage						= null;
	private String m_PageSize						= null;
	private String m_Page							= null;
	/**
	 * Becomes true only in bindExSql, for CacheText or CacheXml with non-empty extension text.
	 */
	private boolean m_ConnectMeta					= false;
    /**
     * Maps a parameter name, with "@:" and ":" removed, to its comma-joined SQL literal list. For
     * example, String values a and O'K give 'a','O''K'.
     */
    private HashMap<String, String> ParamMap		= new HashMap<String, String>  ();   //Command Param List
    /**
     * Raw SQL_INJECTION_FILTER option. When it is empty, bindParam is used; otherwise bindNewParam
     * is used, and InitSQLInjectionFilters parses this text.
     */
    private String m_InjectionFilterList			= null;

    /**
     * Returns "page|size", for example "3|50" for Page 3 and PageSize 50. The result is null
     * whenever paging was not requested.
     */
    public String getPageParam(){
    	if("true".equals(m_UsePage)){
    		return m_Page + "|" + m_PageSize;
    	}
    	return null;
    }

    /**
     * Falls back to "SQLText" only in this getter; the field itself stays empty, and the type
     * checks in extractSQL and bindExSql compare against the field.
     */
    public String getSqlType(){
    	if(Util.isEmpty(m_SqlType)){
    		return "SQLText";
    	}
    	return m_SqlType;
    }

    public boolean getConnectMeta(){
    	return m_ConnectMeta;
    }

	/**
	 * The steps must run in this order: the lookup needs m_ReportCode and m_SqlID from the XML,
	 * binding needs m_SQL and ParamMap, and extension binding needs the bound text.
	 */
	public String extractSQL(Connection connect, String  xmlText, HttpServletRequest  m_REQ ) throws Exception{
		cloger.debug("[New Execution] ExtractSQL.extractSQL start");
		
		try{
			extractSqlID(xmlText);
			getSqlText(connect);
			// The filter option is read again on each call, so a change to the option takes effect
			// on the next extraction.
			m_InjectionFilterList = XMatrix.getRepOption("SQL_INJECTION_FILTER");
		
			if(Util.isEmpty(m_InjectionFilterList)){
				bindParam(connect, m_REQ);
			}
			else {
				bindNewParam(connect, m_REQ);
			}
		
			// Extension binding runs only when CommandEx text was captured and the type is one of
			// the three extension types.
			if(!Util.isEmpty(m_ExSQL) && ("HybridText".equals(m_SqlType)||"CacheXml".equals(m_SqlType)||"CacheText".equals(m_SqlType))){
				bindExSql();
			}
		
			cloger.debug("[New Execution] ExtractSQL.extractSQL end  SQL : \n" + m_SQL);
	
			return m_SQL;
		} catch(Exception error) {
			// Failures are logged once here and rethrown to the caller.
			cloger.error(error);
			throw error;
		}
	}

	private void extractSqlID(String xmlText) throws Exception{
		cloger.debug("[New Execution] ExtractSQL.extractSqlID");
		DocumentBuilderFactory dbf      = null;
		DocumentBuilder db 			    = null;
		Document doc		 			= null;
		NodeList nodes					= null;
		Node node						= null;
		Element element = null;
		ByteArrayInputStream is         = null;
		String paramName                = null;
		String paramType                = null;
		StringBuffer sb                 = null;

		int len							= 0;
		int cnt							= 0;

		try{
        dbf      = DocumentBuilderFactory.newInstance();
        // External general and parameter entities are turned off before parsing, so entity
        // references in the request XML are not resolved from outside sources.
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // External DTD loading is also turned off.
        dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        db       = dbf.newDocumentBuilder();
        is       = new ByteArrayInputStream(xmlText.getBytes("utf-8"));
        doc      = db.parse(is);

        // Normalizing merges adjacent text nodes, so each Value element's text content arrives as
        // one piece.
        doc.getDocumentElement().normalize();

		nodes		 = doc.getChildNodes();
		// The document's first child is taken as the root, and its direct children are searched
		// for Command and CommandEx.
		node         = nodes.item(0);
		len			 = node.getChildNodes().getLength();

		// Every Command child is processed. If there are several, later ones overwrite the header
		// fields, and their parameters merge into ParamMap.
		for(int ii=0; ii < len ; ii++) {

			if (node.getChildNodes().item(ii).getNodeName().equals("Command")) {
			    element = (Element) node.getChildNodes().item(ii);
		        m_ReportCode  = element.getAttribute("ReportCode");
		        m_SqlID       = element.getAttribute("Code");
		        m_UserCode    = element.getAttribute("UserCode");
		        m_SqlType     = element.getAttribute("SqlType");
		        m_UsePage     = element.getAttribute("UsePage");

		        if("true".equals(m_UsePage)){
			        m_PageSize  = element.getAttribute("PageSize");
			        m_Page      = element.getAttribute("Page");
		        }

		        cloger.debug("ReportCode  :  " + m_ReportCode);
		        cloger.debug("Sql ID :  " + m_SqlID);
		        cloger.debug("m_UserCode :  " + m_UserCode);

		        // This is the same node as element, cast again so its Params children can be
		        // searched.
		        Element cmdElement = (Element) node.getChildNodes().item(ii);

		        for(int jj = 0; jj < cmdElement.getChildNodes().getLength() ; jj++){
		            if (cmdElement.getChildNodes().item(jj).getNodeName().equals("Params")) {
		                sb = new StringBuffer();

		                Element paramsElement = (Element) cmdElement.getChildNodes().item(jj);

		                for(int kk = 0; kk < paramsElement.getChildNodes().getLength() ; kk++){
		                    if (paramsElement.getChildNodes().item(kk).getNodeName().equals("Param")) {
					        	Element paramElement = (Element) paramsElement.getChildNodes().item(kk);

					        	// The name loses "@:" and then ":", so ":ID" and "@:ID" both
					        	// become "ID", matching the bare names the binders build from
					        	// placeholders.
					        	paramName =	paramElement.getAttribute("Name").replace("@:","").replace(":","");
					        	paramType = paramElement.getAttribute("ParamType");
					        	// The buffer and the value counter are reset for each Param, so
					        	// the comma rule applies within one parameter only.
					        	sb.setLength(0);
					        	cnt 	  = 0;

					        	for(int ss = 0; ss < paramElement.getChildNodes().getLength() ; ss++){
		                            if (paramElement.getChildNodes().item(ss).getNodeName().equals("Values")) {
					        			Element valuesElement = (Element) paramElement.getChildNodes().item(ss);

	                                	for(int tt = 0; tt < valuesElement.getChildNodes().getLength() ; tt++){
			                            	if (valuesElement.getChildNodes().item(tt).getNodeName().equals("Value")) {
			                            		// getAttribute returns "" when ParamType is missing.
			                            		// For any type other than String or Numeric, nothing
			                            		// is appended, so that parameter maps to an empty
			                            		// string.
			                            		if(paramType.equals("String")){
			                            			if(cnt > 0){
				                                		sb.append(",");
				                                	}
			                            			// An empty Value becomes the literal '' rather than
			                            			// being skipped, so it still takes a position in the
			                            			// list.
			                            			if(Util.isEmpty(valuesElement.getChildNodes().item(tt).getTextContent())){
			                                    		sb.append("''");
			                                    	}
			                                    	else {
				                                		// Embedded single quotes are doubled before
				                                		// wrapping. For example, O'K becomes 'O''K'.
				                                		sb.append("'").append(Util.ifnull(valuesElement.
				                                				getChildNodes().item(tt).getTextContent(),"").replace("'","''")).append("'");
			                                    	}
			                            		}
			                            		else if(paramType.equals("Numeric")){
			                                		if(cnt > 0){
				                                		sb.append(",");
				                                	}
			                                		// toNumericLiteral trims and validates each value,
			                                		// so " 10 " and "2.5" give 10,2.5. A non-numeric
			                                		// value throws NumberFormatException and aborts the
			                                		// extraction.
			                                		sb.append(toNumericLiteral(valuesElement.getChildNodes().item(tt).getTextContent()));
			                            		}
		                            			cnt++;
				                            }
			                            }
		                            }
					        	}

	                            // A duplicate Param name overwrites the earlier entry. A Param
	                            // with no Values child maps to "".
	                            ParamMap.put(paramName, sb.toString());
	                            sb.setLength(0);
		                    }
		                }
		            }
		        }
		    }

			// Because this test reads m_SqlType, a CommandEx element is captured only when it
			// comes after the Command element in document order.
			if (node.getChildNodes().item(ii).getNodeName().equals("CommandEx") &&
					("HybridText".equals(m_SqlType)||"CacheXml".equals(m_SqlType)||"CacheText".equals(m_SqlType))) {

			    element = (Element) node.getChildNodes().item(ii);
			    m_ExSQL = element.getTextContent();
			    cloger.debug("Extension SQL : " +m_ExSQL);
			}
		}

		cloger.debug("XML Parsing Complete  ");

		} catch(Exception error) {
			cloger.error("ExtractSQL.extractSqlID Error : "+error.getMessage());
			throw error;
		}
	} // extract end.

    /**
     * Loads the SQL text stored for the current report code and SQL id into m_SQL.
     */
    private void getSqlText(Connection connect) throws Exception{
    	cloger.debug("[New Execution] ExtractSQL.getSqlText start");
    	PreparedStatement pstmt  	= null;
        ResultSet result 			= null;

        int paramIndex				= 0;

        String sql					= null;

        try{
	        sql  = "SELECT SQL_TEXT, ISENCRYPT, EXECUTE_TYPE FROM MTX_SQL ";

	        // The NOLOCK table hint is added only when the configuration enables it.
	        if(XMatrix.DBMS_NOLOCK){
	        	sql += " WITH (NOLOCK) ";
	        }

	        // The report code and SQL id are bound as statement parameters, not concatenated into
	        // the text.
	        sql += " WHERE REPORT_CODE = ? AND SQL_ID = ?   ";

	        cloger.core("SQL : "+sql);
	        cloger.core("PARAM : "+m_ReportCode+", "+m_SqlID);

	        pstmt = connect.prepareStatement(sql);

	        pstmt.setString(++paramIndex, m_ReportCode);
	        pstmt.setString(++paramIndex, m_SqlID);

	        result = pstmt.executeQuery();

	        // Only the first matching row is used. When no row matches, m_SQL keeps its previous
	        // value.
	        if(result.next()){
	            m_SQL = result.getString(1);
	            // ISENCRYPT "Y" means the stored text is ciphertext and must be decrypted before
	            // the cleanup and binding steps below.
	            if("Y".equals(result.getString(2))){
	            	m_SQL = m_Crypt.getDecrypt(m_SQL);
	            }
	            // Comment removal start ==================================================================================================================
	            String var = "";
	            var = m_SQL.replaceAll("[/][*][^+][^/]{1,10000}[*][/]", "");
	            // Removes everything from -- to the end of its line, because the dot does not
	            // match a newline. This also applies when the -- appears inside a string literal.
	            var = var.replaceAll("--.*", "");
	            // Removes text that starts with a quote, one character other than %, and a colon,
	            // up to the line's last single quote. For example, 'a:b' disappears, so its colon
	            // is not later taken for a placeholder.
	            var = var.replaceAll("['][^%][:].*[']", "");
	            // Does the same for double-quoted text containing a space followed by a colon.
	            var = var.replaceAll("[\"].* [:].*[\"]", "");
	            // Trimming removes leading whitespace, so bindExSql's test for a leading "with"
	            // sees the first keyword.
	            var = var.trim();
	            m_SQL = var;
	            // Comment removal end ==================================================================================================================
	        }
	        // These are closed here on success and again in finally, where each close is wrapped
	        // so repeated or failed closes are ignored.
	        result.close();
	        pstmt.close();

        } catch(Exception error) {
        	cloger.error("ExtractSQL.getSqlText Error : " + error.getMessage());
    		throw error;
    	}  finally{
			try{ if(result != null){ result.close();} }catch(Exception ex1){} result = null;
			try{ if(pstmt != null) {pstmt.close();} }catch(Exception ex1){}
		}

    }

    /**
     * Binds placeholders in m_SQL without any injection filtering. Lines are processed one at a
     * time, so an optional placeholder can remove its whole line from the result.
     */
    private void bindParam( Connection connect, HttpServletRequest m_REQ ) throws Exception{
    	cloger.debug("[New Execution] ExtractSQL.bindParam start");

    	PreparedStatement pstmt  		= null;
        ResultSet result 				= null;

        InputStream is				    = null;
        BufferedReader br 				= null;
        StringBuffer sqlsb				= null;
    	StringBuffer sqltmp				= null;

        ArrayList<String> paramList 	= new ArrayList<String>();
        ArrayList<String> typeList 		= new ArrayList<String>();
        ArrayList<String> defaultList 	= new ArrayList<String>();

        try{
        	sqltmp = new StringBuffer();

        	sqltmp.append("SELECT TMP.* FROM ( ");
        	sqltmp.append("SELECT PARAM_NAME, DATA_TYPE, DEFAULT_VALUE, APPLY_FLAG,");
			// QueryUtil supplies the DBMS-specific function applied to PARAM_NAME, and its result
			// becomes the SEQ sort key.
			sqltmp.append(QueryUtil.getFunction_ColumnLength(XMatrix.DBMS_DBKIND));
			sqltmp.append("(PARAM_NAME) AS SEQ ");
			sqltmp.append(" FROM MTX_SQL_PARAM ");

			if(XMatrix.DBMS_NOLOCK){
				sqltmp.append(" WITH (NOLOCK) ");
			}

			sqltmp.append(" WHERE REPORT_CODE = ? AND SQL_ID = ? ");
			// Catalog rows come back sorted by SEQ descending. The binding loop pairs the n-th
			// placeholder on a line with the n-th row by position.
			sqltmp.append(" ) TMP  ORDER BY SEQ DESC  ");

        	cloger.core("Param search SQL : " + sqltmp.toString());
    		cloger.core("Param search PARAM : " + m_ReportCode + ", " + m_SqlID);

        	pstmt = connect.prepareStatement(sqltmp.toString());
    	    pstmt.setString(1, m_ReportCode);
    	    pstmt.setString(2, m_SqlID);

    	    result = pstmt.executeQuery();

    	    String paramName = null;
			String dataType = null;
			String key = null;

    	    // The three lists stay index-aligned: entry i of each belongs to the same catalog row.
    	    while(result.next()){
    	    	paramList.add(result.getString(1));
    	    	typeList.add(result.getString(2));
    	    	defaultList.add(result.getString(3));
    	    }

    	    result.close();
        	pstmt.close();

        	// Param bind start============================================================================================================================================================
        	String line = null;

        	boolean add = true;
        	sqlsb = new StringBuffer();
        	is = new ByteArrayInputStream(this.m_SQL.getBytes("utf-8"));
        	br = new BufferedReader(new InputStreamReader(is));

        	String paramInSqls = null;
            String [] paramInSql = null;
            String param = null;
			String value = null;

			boolean isDefault = false;
			boolean isParam = false;

			int ln = 0;

			while((line= br.readLine()) != null){
				ln++;
				add = true;
				// A placeholder is an optional @, an optional %, a colon, and 1 to 50 letters,
				// digits, Hangul or underscores, optionally ending in %, | or $. Lines with no
				// placeholder skip binding.
				if(Util.isPatternInString(line, "[@]{0,1}[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%|$]{0,1}")){
					paramInSqls = Util.getPatternFromSrc(line, "[@]{0,1}[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%|$]{0,1}", "|");
					paramInSql = paramInSqls.split("\\|");
					// The loop starts at index 1, so the first element of the split result is
					// never treated as a placeholder.
					for(int ii = 1; ii < paramInSql.length; ii++){
						cloger.debug("Line["+ln+"] PARAM["+ii+"] : "+paramInSql[ii]);
						isDefault = false;
						isParam = false;
						// The name is taken by position, so a line with more placeholders than
						// catalog rows throws IndexOutOfBoundsException.
						paramName = paramList.get(ii-1);
						// when session data mapping << User ID, User NAME etc ...
						if(Util.isPatternInString(paramInSql[ii], "[:][a-zA-Z0-9가-힣_]{1,50}[$]")){
							cloger.debug("[Param Binding] Session value binding");
							String sessionKey = paramInSql[ii].substring(3, paramName.length() -(1));
							String sessionValue = (String)m_REQ.getSession().getAttribute(sessionKey);

							if (Util.isEmpty(sessionValue)){
								sessionValue = "";
							}
							else {
								if ("userID".equals(sessionKey)) {
									// The userID session attribute holds ciphertext and is
									// decrypted before binding.
									sessionValue = m_Crypt.getDecrypt(sessionValue);
								}

								if("String".equals(dataType)){
									// getSqlPattern replaces a key only where it is followed by a
									// comma, ), = or a space. Trying "@:" before ":" keeps the @
									// from being left behind.
									line = getSqlPattern(line, "@:" + key, "'" + sessionValue + "'");
									line = getSqlPattern(line, ":" + key, "'" + sessionValue + "'");
								}
								else {
									line = getSqlPattern(line, "@:" + key, sessionValue);
									line = getSqlPattern(line, ":" + key, sessionValue);
								}
							}
							add = true;
						}
						else {
							// Line skip value binding >> when param value == null, don't add this line
							if (Util.isPatternInString(paramInSql[ii], "[@][%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%]{0,1}")) {
								cloger.debug("[Param Binding] Line skip value binding");
								// Strips the markers down to the bare name. For example,
								// "@%:NAME%" becomes "NAME", which is the key form used in
								// ParamMap.
								param = paramInSql[ii].replace("@", "").replace("%", "").replace(":", "");

								Iterator<String> iterTmp = this.ParamMap.keySet().iterator();

								while (iterTmp.hasNext()) {
				        			key = iterTmp.next();

				        			// Matrix Command Param >> From Report Core
									if(param.equals(key)){
					        			value = ParamMap.get(key);
										// A value that is empty once quotes are removed, such as
										// '', marks the line for dropping.
										if (Util.isEmpty(value.replace("'",""))) {
											isParam = true;
											value = null;
											add = false;
										}
										else {
											// A leading % removes the value's quotes and re-wraps
											// it. For example, 'abc' becomes '%abc'. A list such
											// as 'a','b' becomes the single literal '%a,b'.
											if(Util.isPatternInString(paramInSql[ii], "[@][%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											// A trailing % appends %. With both markers, 'abc'
											// becomes '%abc' and then '%abc%', because the inner
											// quotes are removed again first.
											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											// String.replace is literal and changes every
											// occurrence of this token text on the line.
											line = line.replace(paramInSql[ii], value);
											isParam = true;
											add = true;
											value = null;
										}
										break;
									}
				        		}

								// When the value is bound, processing moves to the next
								// placeholder. When the value is empty, the loop stops, because
								// the line will be dropped anyway.
								if (isParam && add) {
									continue;
								}
								else if(isParam && !add){
									break;
								}

				        		// Matrix Default Param >> From Catalog
				        		for(int jj = 0; jj < paramList.size(); jj++) {
									if(param.equals(paramList.get(jj))){
					        			value = defaultList.get(jj);

										if (Util.isEmpty(value.replace("'",""))) {
											isDefault = true;
											value = null;
											add = false;
										}
										else {
											if(Util.isPatternInString(paramInSql[ii], "[@][%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											line = line.replace(paramInSql[ii], value);
											isDefault = true;
											add = true;
											value = null;
										}

										break;
									}
				        		}

								// Every path through the optional branch ends in continue or
								// break, so only placeholders without @ reach the plain binding
								// below.
								if (isDefault) {
									continue;
								}
								else if(!isParam && !isDefault){
									// The name is neither in the request nor in the catalog, so
									// the line is dropped. The loop continues, but add stays
									// false.
									add = false;
									continue;
								}
							}

							// Plain placeholders are always substituted, even with an empty value.
							// They never drop the line.
							if (Util.isPatternInString(paramInSql[ii], "[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%]{0,1}")) {
								cloger.debug("[Param Binding] Value binding");
								param = paramInSql[ii].replace("%", "").replace(":", "");

								Iterator<String> iterTmp = this.ParamMap.keySet().iterator();

								// Matrix Command Param >> From Report Core
								while (iterTmp.hasNext()) {
				        			key = iterTmp.next();

									if(param.equals(key)){
					        			// The request value is used as ParamMap holds it: an
					        			// already quoted and comma-joined literal list.
					        			value = ParamMap.get(key);

					        			// A leading % on a plain placeholder gives the same
					        			// '%value' form as in the optional branch.
					        			if(Util.isPatternInString(paramInSql[ii], "[%][:][a-zA-Z0-9가-힣_]")){
											value = "'%" + value.replace("'", "") + "'";
										}

										if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
											value = "'" + value.replace("'", "") + "%'";
										}

										line = line.replace(paramInSql[ii], value);

										isParam = true;
										value = null;
										break;
									}
				        		}

								// Only when the request did not supply the name is the catalog
								// default used.
								if(!isParam) {
									// Matrix Default Param >> From Catalog
					        		for(int jj = 0; jj < paramList.size(); jj++) {
										if(param.equals(paramList.get(jj))){

											value = defaultList.get(jj);

											if(Util.isPatternInString(paramInSql[ii], "[%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											line = line.replace(paramInSql[ii], value);

											isDefault = true;
											value = null;
										}
					        		}

									if(!isDefault) {
										// Default Value Process.
										if (!isParam && isDefault) {
											value = "";
										}

										line = line.replace(paramInSql[ii], value);
									}
								}
							}
						}
					}// For param loop end

					// The line is added only when no optional placeholder on it lacked a value.
					if(add){
						sqlsb.append(line).append("\n");
					}

				}
				else {
					// Lines with no placeholder are copied unchanged. Every kept line gets "\n",
					// so the result ends with a newline.
					sqlsb.append(line).append("\n");
				}
			} // while loop end

			// The bound text replaces m_SQL, which bindExSql and extractSQL then read.
			this.m_SQL = sqlsb.toString();

			line		= null;
        	add			= true;

        	sqlsb.setLength(0);

        }catch(Exception error) {
        	cloger.error("ExtractSQL.bindParam Error : " + error.getMessage());
        	throw error;
        } finally{
			try{ if(result != null){ result.close();} }catch(Exception ex1){} result = null;
			try{ if(pstmt != null) {pstmt.close();} }catch(Exception ex1){}
			try{ if( br != null) {	br.close();} }catch(Exception ex3){} br = null;
	        try{ if( is != null) { 	is.close();} }catch(Exception ex4){} is = null;
		}
    } // function process end

    /**
     * Works like bindParam with three differences: each placeholder also takes its DATA_TYPE by
     * position, session placeholders are replaced as whole tokens, and Numeric values pass through
     * the filter map built from SQL_INJECTION_FILTER.
     */
    private void bindNewParam( Connection connect, HttpServletRequest m_REQ ) throws Exception{
    	cloger.debug("[New Execution] ExtractSQL.bindNewParam start");

    	PreparedStatement pstmt  		= null;
        ResultSet result 				= null;

        InputStream is				    = null;
        BufferedReader br 				= null;
        StringBuffer sqlsb				= null;
    	StringBuffer sqltmp				= null;

        ArrayList<String> paramList 	= new ArrayList<String>();
        ArrayList<String> typeList 		= new ArrayList<String>();
        ArrayList<String> defaultList 	= new ArrayList<String>();

        Map<String, String> mInjectionFilterList 	= null;
        try{
        	// The filter map is built once per call, before any line is bound.
        	mInjectionFilterList = InitSQLInjectionFilters();

        	sqltmp = new StringBuffer();

        	sqltmp.append("SELECT TMP.* FROM ( ");
        	sqltmp.append("SELECT PARAM_NAME, DATA_TYPE, DEFAULT_VALUE, APPLY_FLAG,");
			sqltmp.append(QueryUtil.getFunction_ColumnLength(XMatrix.DBMS_DBKIND));
			sqltmp.append("(PARAM_NAME) AS SEQ ");
			sqltmp.append(" FROM MTX_SQL_PARAM ");

			if(XMatrix.DBMS_NOLOCK){
				sqltmp.append(" WITH (NOLOCK) ");
			}

			sqltmp.append(" WHERE REPORT_CODE = ? AND SQL_ID = ? ");
			sqltmp.append(" ) TMP  ORDER BY SEQ DESC  ");

        	cloger.core("Param search SQL : " + sqltmp.toString());
    		cloger.core("Param search PARAM : " + m_ReportCode + ", " + m_SqlID);

        	pstmt = connect.prepareStatement(sqltmp.toString());
    	    pstmt.setString(1, m_ReportCode);
    	    pstmt.setString(2, m_SqlID);

    	    result = pstmt.executeQuery();

    	    String paramName = null;
			String dataType = null;
			String key = null;

    	    while(result.next()){
    	    	paramList.add(result.getString(1));
    	    	typeList.add(result.getString(2));
    	    	defaultList.add(result.getString(3));
    	    }

    	    result.close();
        	pstmt.close();

        	String line = null;

        	boolean add = true;
        	sqlsb = new StringBuffer();
        	is = new ByteArrayInputStream(this.m_SQL.getBytes("utf-8"));
        	br = new BufferedReader(new InputStreamReader(is));

        	String paramInSqls = null;
            String [] paramInSql = null;
            String param = null;
			String value = null;

			boolean isDefault = false;
			boolean isParam = false;

			int ln = 0;

			while((line= br.readLine()) != null){
				ln++;
				add = true;
				if(Util.isPatternInString(line, "[@]{0,1}[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%|$]{0,1}")){
					paramInSqls = Util.getPatternFromSrc(line, "[@]{0,1}[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%|$]{0,1}", "|");
					paramInSql = paramInSqls.split("\\|");

					for(int ii = 1; ii < paramInSql.length; ii++){
						cloger.debug("Line["+ln+"] PARAM["+ii+"] : "+paramInSql[ii]);
						isDefault = false;
						isParam = false;
						paramName = paramList.get(ii-1);
						// The data type comes from the same catalog row as paramName, so both
						// depend on placeholder order matching SEQ order.
						dataType  = typeList.get(ii-1);

						// when session data mapping << User ID, User NAME etc ...
						if(Util.isPatternInString(paramInSql[ii], "[:][a-zA-Z0-9가-힣_]{1,50}[$]")){
							cloger.debug("[Param Binding] Session value binding");
							// The session key is the token with its first four characters and its
							// trailing $ removed.
							String sessionKey = paramInSql[ii].substring(4, paramInSql[ii].length() - 1);
							String sessionValue = (String)m_REQ.getSession().getAttribute(sessionKey);

							if (Util.isEmpty(sessionValue)){
								// An empty or missing session value binds the literal ''.
								line = line.replace(paramInSql[ii], "''");
							}
							else {
								if ("userID".equals(sessionKey)) {
									sessionValue = m_Crypt.getDecrypt(sessionValue);
								}

								if("String".equals(dataType)){
									// For the String type, the session value is wrapped in single
									// quotes; for other types, it is inserted bare.
									line = line.replace(paramInSql[ii], "'" + sessionValue + "'");
								}
								else {
									line = line.replace(paramInSql[ii], sessionValue);
								}
							}
							// A session placeholder never drops the line.
							add = true;
						}
						else {
							// Line skip value binding >> when param value == null, don't add this line
							if (Util.isPatternInString(paramInSql[ii], "[@][%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%]{0,1}")) {
								cloger.debug("[Param Binding] Line skip value binding");
								param = paramInSql[ii].replace("@", "").replace("%", "").replace(":", "");

								Iterator<String> iterTmp = this.ParamMap.keySet().iterator();

								while (iterTmp.hasNext()) {
				        			key = iterTmp.next();

									// Matrix Command Param >> From Report Core
									if(param.equals(key)){
					        			value = ParamMap.get(key);

										if (Util.isEmpty(value.replace("'",""))) {
											isParam = true;
											value = null;
											add = false;
										}
										else {
											if(Util.isPatternInString(paramInSql[ii], "[@][%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											// For the Numeric type, the filter map is applied
											// after % wrapping, so the rewrite also acts on any %
											// or quotes that were added.
											if ("Numeric".equals(dataType)) {
												// filter numeric values against SQL injection
												value = getSQLInjectionFilterValue(value, mInjectionFilterList);
											}

											line = line.replace(paramInSql[ii], value);
											isParam = true;
											add = true;
											value = null;
										}
										break;
									}
				        		}

								if (isParam && add) {
									continue;
								}
								else if(isParam && !add){
									// Param value is null, don't add row.
									break;
								}

				        		// Matrix Default Param >> From Catalog
				        		for(int jj = 0; jj < paramList.size(); jj++) {
									if(param.equals(paramList.get(jj))){
					        			value = defaultList.get(jj);

										if (Util.isEmpty(value.replace("'",""))) {
											isDefault = true;
											value = null;
											add = false;
										}
										else {
											if(Util.isPatternInString(paramInSql[ii], "[@][%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											// Catalog defaults for Numeric parameters go through
											// the same filter as request values.
											if ("Numeric".equals(dataType)) {
												// filter numeric values against SQL injection
												value = getSQLInjectionFilterValue(value, mInjectionFilterList);
											}

											line = line.replace(paramInSql[ii], value);
											isDefault = true;
											add = true;
											value = null;
										}

										break;
									}
				        		}

								if (isDefault) {
									continue;
								}
								else if(!isParam && !isDefault){
									// Param default value is null, don't add row.
									add = false;
									// The name is in neither the request nor the catalog, so the
									// line is left out.
									continue;
								}
							}

							if (Util.isPatternInString(paramInSql[ii], "[%]{0,1}[:][a-zA-Z0-9가-힣_]{1,50}[%]{0,1}")) {
								cloger.debug("[Param Binding] Value binding");
								param = paramInSql[ii].replace("%", "").replace(":", "");

								Iterator<String> iterTmp = this.ParamMap.keySet().iterator();

								// Matrix Command Param >> From Report Core
								while (iterTmp.hasNext()) {
				        			key = iterTmp.next();

									if(param.equals(key)){
					        			value = ParamMap.get(key);

					        			if(Util.isPatternInString(paramInSql[ii], "[%][:][a-zA-Z0-9가-힣_]")){
											value = "'%" + value.replace("'", "") + "'";
										}

										if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
											value = "'" + value.replace("'", "") + "%'";
										}

										// Plain Numeric request values are filtered the same way
										// before substitution.
										if ("Numeric".equals(dataType)) {
											// filter numeric values against SQL injection
											value = getSQLInjectionFilterValue(value, mInjectionFilterList);
										}

										line = line.replace(paramInSql[ii], value);

										isParam = true;
										value = null;
										break;
									}
				        		}

								if(!isParam) {
									// Matrix Default Param >> From Catalog
					        		for(int jj = 0; jj < paramList.size(); jj++) {
										if(param.equals(paramList.get(jj))){
											value = defaultList.get(jj);

											if(Util.isPatternInString(paramInSql[ii], "[%][:][a-zA-Z0-9가-힣_]")){
												value = "'%" + value.replace("'", "") + "'";
											}

											if(Util.isPatternInString(paramInSql[ii], "[a-zA-Z0-9가-힣_][%]")){
												value = "'" + value.replace("'", "") + "%'";
											}

											// Plain Numeric defaults are filtered as well.
											if ("Numeric".equals(dataType)) {
												// filter numeric values against SQL injection
												value = getSQLInjectionFilterValue(value, mInjectionFilterList);
											}

											line = line.replace(paramInSql[ii], value);

											isDefault = true;
											value = null;
										}
					        		}

									if(!isDefault) {
										// Default Value Process.
										if (!isParam && isDefault) {
											value = "";
										}

										line = line.replace(paramInSql[ii], value);
									}
								}
							}
						}
					}// For param loop end

					// Lines marked for dropping are not appended; all other lines get a trailing
					// "\n".
					if(add){
						sqlsb.append(line).append("\n");
					}

				}
				else {
					sqlsb.append(line).append("\n");
				}
			} // while loop end

			this.m_SQL = sqlsb.toString();

			line		= null;
        	add			= true;

        	sqlsb.setLength(0);

        }catch(Exception error) {
        	cloger.error("ExtractSQL.bindNewParam Error : " + error.getMessage());
        	throw error;
        } finally{
			try{ if(result != null){ result.close();} }catch(Exception ex1){} result = null;
			try{ if(pstmt != null) {pstmt.close();} }catch(Exception ex1){}
			try{ if( br != null) {	br.close();} }catch(Exception ex3){} br = null;
	        try{ if( is != null) { 	is.close();} }catch(Exception ex4){} is = null;
	        // The filter map is local to this call and is cleared even when binding fails.
	        try{ if(mInjectionFilterList != null) { 	mInjectionFilterList.clear();} }catch(Exception ex5){} mInjectionFilterList = null;
		}
    } // function process end

    /**
     * Merges the bound SQL into the CommandEx template in a way that depends on the SQL type. The
     * result replaces m_SQL in all three cases.
     */
    private void bindExSql() throws Exception{
   	 	cloger.debug("Extension SQL Binding Start !");

   	 	try{
	    	if("HybridText".equals(m_SqlType)){
	    		cloger.debug("Extension SQL Binding  Type SQL_HYBRIDTEXT !");
	    		cloger.debug("Extension SQL "+m_ExSQL);

	    	 	// HybridText SQL that starts with "with" is woven into the template by
	    	 	// getWithGroupbySQL. Any other SQL replaces the {@id@} marker. For example, for id
	    	 	// R1, "SELECT COUNT(*) FROM ({@R1@}) T" wraps the whole SQL.
	    	 	if(m_SQL.toLowerCase().indexOf("with") == 0 && "HybridText".equals(m_SqlType)){
	    	 		m_ExSQL = getWithGroupbySQL();
	    		}
	    		else {
	    			m_ExSQL = m_ExSQL.replace("{@"+m_SqlID+"@}", m_SQL);
	    		}
	    	}
	    	else if("CacheText".equals(m_SqlType)){
	    		cloger.debug("Extension SQL Binding  Type SQL_CACHETEXT !");

	    		if(!Util.isEmpty(m_ExSQL)){
	    			// For CacheText, the template is decrypted, and the bound SQL is encrypted
	    			// before it replaces the marker, so the marker receives ciphertext. Only
	    			// non-empty templates set m_ConnectMeta.
	    			m_ExSQL = m_Crypt.getDecrypt(m_ExSQL.trim());
	    			m_SQL = m_Crypt.getEncrypt(m_SQL);
		    		m_ExSQL = m_ExSQL.replace("{@"+m_SqlID+"@}", m_SQL);
		    		m_ConnectMeta = true;
	    		}
	    	}
	    	else if("CacheXml".equals(m_SqlType)){
	    		cloger.debug("Extension SQL Binding  Type SQL_CACHEXML !");
	    		cloger.debug("Extension SQL "+m_ExSQL);

	    		if(!Util.isEmpty(m_ExSQL)){
					// For CacheXml, the template decrypts to an XML envelope. getSqlText(String)
					// then fills its nested SQLText elements.
					m_ExSQL = m_Crypt.getDecrypt(m_ExSQL.trim());
					String sqlText = getSqlText(m_ExSQL);
					m_ExSQL = sqlText;
					m_ConnectMeta = true;
				}
	    	}

	    	// From here on, m_SQL holds the extension text, which extractSQL returns and
	    	// forwardMeta posts.
	    	m_SQL = m_ExSQL;

	    	cloger.core("Last Extension SQL : \n"+ m_SQL);

   	 	}catch(Exception error){
   	 		cloger.error("ExtractSQL.bindExSql Error : " + error.getMessage());
   	 		throw error;
   	 	}
    }

    private String getSqlText(String xmlText) throws Exception{
    	cloger.debug("Extension SQL getSqlText Start !");
    	DocumentBuilderFactory dbf	= null;
		DocumentBuilder db 			= null;
		Document doc		 		= null;
		NodeList nodes				= null;
		Node node					= null;

		ByteArrayInputStream is    	= null;

		String encSql				= null;
		String decSql				= null;
		String bindSql 				= null;
		try{
        	dbf      = DocumentBuilderFactory.newInstance();
        	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	db       = dbf.newDocumentBuilder();

        	is       = new ByteArrayInputStream(xmlText.getBytes("utf-8"));

        	doc = db.parse(is);

			cloger.debug("XML Text : \n"+xmlText);

        	doc.getDocumentElement ().normalize ();

        	nodes		 = doc.getChildNodes();
			node         = nodes.item(0);

			int len		=  node.getChildNodes().getLength();

        	for(int ii=0; ii < len ; ii++) {
        		// The factory is not namespace-aware, which is the default, so the prefixed name
        		// "s:Body" is compared literally.
        		if (node.getChildNodes().item(ii).getNodeName().equals("s:Body")) {
        			Element bodyElement = (Element) node.getChildNodes().item(ii);

        			for(int jj = 0; jj < bodyElement.getChildNodes().getLength(); jj++){
        				if (bodyElement.getChildNodes().item(jj).getNodeName().equals("Execute")) {
        					Element executeElement = (Element) bodyElement.getChildNodes().item(jj);

                			for(int kk = 0; kk < executeElement.getChildNodes().getLength(); kk++){
                				if (executeElement.getChildNodes().item(kk).getNodeName().equals("serviceArg")) {
                					Element svcargElement = (Element) executeElement.getChildNodes().item(kk);

                        			for(int ss = 0; ss < svcargElement.getChildNodes().getLength(); ss++){
                        				if (svcargElement.getChildNodes().item(ss).getNodeName().equals("SQLText")) {
                        					encSql = svcargElement.getChildNodes().item(ss).getTextContent();

                        					decSql = m_Crypt.getDecrypt(encSql);
                        					bindSql = decSql.replace("{@"+m_SqlID+"@}", m_SQL);
                        					bindSql = m_Crypt.getEncrypt(bindSql);

                        					// The swap replaces every occurrence of that
                        					// ciphertext anywhere in the XML string.
                        					xmlText = xmlText.replace(encSql, bindSql);
                                		}
                        			}
                				}
                			}
        				}
        			}
        		}
			}
			cloger.debug("ExtractSQL.getSqlText()  XML Parsing Complete  ");
		} catch (Exception error){
			cloger.error("ExtractSQL.getSqlText Error : " + error.getMessage());
			throw error;
		}

		return xmlText;
    }


	/**
	 * Splits the template at the first "{@" and after the first "@}". The WITH clause of m_SQL
	 * goes first, then the template head, then the main SELECT, then the template tail.
	 */
	private String getWithGroupbySQL() throws Exception{
		cloger.debug(" With sql parsing  getWithGroupbySQL ");

		String headSQL					= null;
		String tailSQL					= null;

		// With SQL parsing Start =================================================================================================================================================

		try{
			int startBrace					= 0;
			boolean startQuot				= false;
			boolean startDblQuot			= false;

			String keyword					= "";

			// headSQL is everything before the first "{@", and tailSQL is everything after the
			// first "@}".
			headSQL = this.m_ExSQL.substring(0,  this.m_ExSQL.indexOf("{@"));
			tailSQL = this.m_ExSQL.substring(this.m_ExSQL.indexOf("@}")+2);

			char [] sqlArray    = this.m_SQL.toCharArray();

			String partA			= null;
			String partB			= null;
			String partC			= null;
			String partD			= null;

			// Scans characters while tracking quote state and parenthesis depth. Word characters
			// build the current keyword, and whitespace, quotes or parentheses end it.
			for ( int i=0; i<sqlArray.length; i++ ) {
				switch(sqlArray[i]) {
					case ' ':
					case '\n':
					case '\t':
					case '\r':
						// The first "select" that ends in whitespace outside quotes and at depth
						// zero or less starts the main query. SELECTs inside the CTE parentheses
						// are ignored.
						if(!startQuot && !startDblQuot && startBrace <= 0){
							if(keyword.trim().toLowerCase().equals("select")){
								// The keyword is exactly six characters, so i-6 is where it
								// starts. For "WITH a AS (SELECT 1 x FROM t) SELECT x FROM a" and
								// head "SELECT SUM(x) FROM (", the result places the head between
								// "... t) " and "SELECT x FROM a", with ") T" last.
								partA = this.m_SQL.substring(0, i-6);
								partB = headSQL;
								partC = this.m_SQL.substring(i-6);
								partD = tailSQL;

								return partA +"\n"+ partB +"\n"+ partC +"\n"+ partD;
							}
							// Each word outside quotes and parentheses resets the keyword, so only
							// a standalone word is compared.
							keyword = "";
						}

						break;
					case '"':
						if(!startQuot){
							startDblQuot = !startDblQuot;
							keyword = "";
						}
						break;
					case '\'':
						if(!startDblQuot){
							startQuot = !startQuot;
							keyword = "";
						}
						break;
					case '(':
						if(!startQuot && !startDblQuot){
							startBrace = startBrace + 1;
							keyword = "";
						}
						break;
					case ')':
						if(!startQuot && !startDblQuot){
							startBrace = startBrace - 1;
							keyword = "";
						}
						break;
					default:
						// Only characters other than whitespace, quotes and parentheses are added
						// to the keyword.
						keyword += sqlArray[i];
						break;
				}
			}
		}
		catch(Exception error){
				cloger.error("ExtractSQL.getWithGroupbySQL  Error : "+error.getMessage());
				throw error;
		}

		// With SQL parsing End =================================================================================================================================================

		// With SQL Last parsing =========================================================================================================================================================

		return headSQL +"\n"+ this.m_SQL +"\n"+ tailSQL;
	}

    /**
     * POSTs m_SQL as a text/xml body to PATH_METACUBEURL and streams the remote reply into the
     * servlet response. It is meant for the cache types that set m_ConnectMeta.
     */
    public void forwardMeta(HttpServletResponse  m_RES){
    	String target 								= null;
    	OutputStreamWriter wr                  		= null;
        InputStream is								= null;

        try{
        	target = XMatrix.PATH_METACUBEURL;
        	cloger.debug("[New Execution]Service Forwarding to Remote Domain   URL : " + target );

        	if(target.toLowerCase().indexOf("https://")>= 0){
	        	URL                    url = new URL(target);
	        	HttpsURLConnection     urlConnection = null;

	        	urlConnection = (HttpsURLConnection)url.openConnection();

	        	cloger.debug("Remote server SSL connected");

	        	urlConnection.setRequestMethod("POST");

	        	urlConnection.setDoOutput(true);
	        	urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
	        	urlConnection.setRequestProperty("Content-Type", "text/xml;charset=" + XMatrix.WEB_REQUESTCHARSET);

	        	wr = new OutputStreamWriter(urlConnection.getOutputStream());
	        	wr.write(this.m_SQL);
	        	wr.flush();

	        	is = null;
	        	is = urlConnection.getInputStream();

	        	m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
				m_RES.setContentType("text/xml");

				//response stream
				OutputStream output = m_RES.getOutputStream();

				// A buffer of 102400 bytes (100 KB) is used for each copy step.
				byte[] buffer = new byte[1024*100];

				int length = 0;
				try{
					// Copying stops when read returns 0 or -1. A copy error is logged, and the
					// streams are still closed.
					while ((length = is.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}
				}catch(Exception error){
					cloger.error(error);
				}finally {
					// Closing the servlet output stream commits and ends the response.
					try{if(output != null){ output.close();}}catch(Exception io){};
					try{if(is != null){ is.close();}}catch(Exception io){};
				}
			}
        	else {
	        	URL                    url = new URL(target);
	        	HttpURLConnection       urlConnection = (HttpURLConnection)url.openConnection();

	        	cloger.debug("Remote server connected");

	        	urlConnection.setRequestMethod("POST");

	        	urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
	        	urlConnection.setRequestProperty("Content-Type", "text/xml;charset=" + XMatrix.WEB_REQUESTCHARSET);

	        	// The plain HTTP branch also turns off caching and explicitly enables input.
	        	urlConnection.setUseCaches(false);
	        	urlConnection.setDoInput(true);
	    	    urlConnection.setDoOutput(true);

	        	DataOutputStream dos = null;
				dos = new DataOutputStream(urlConnection.getOutputStream());
				dos.writeBytes(this.m_SQL);
				dos.flush();
				dos.close();

				is = null;
				is = urlConnection.getInputStream();

				if(is == null){
					throw new Exception("Servlet call error, Check Address ");
				}

				m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
				m_RES.setContentType("text/xml");

				//response stream
				OutputStream output = m_RES.getOutputStream();

				byte[] buffer = new byte[1024*100];

				int length = 0;
				try{
					while ((length = is.read(buffer)) > 0) {
						output.write(buffer, 0, length);
					}
				}catch(Exception error){
					cloger.error(error);
				}finally {
					try{if(output != null){ output.close();}}catch(Exception io){};
					try{if(is != null){ is.close();}}catch(Exception io){};
				}
        	}
        } catch (Exception Error){
        	// Every failure, including a bad URL or a refused connection, is logged and not
        	// thrown, so the caller cannot tell that forwarding failed.
        	cloger.error(Error);
        }
    }

	/**
	 * Replaces key only where it is followed by a comma, ), = or a space, and keeps that
	 * character. For key ":ID" and value "'7'", "a = :ID)" becomes "a = '7')".
	 */
	private String getSqlPattern(String line, String key, String value) throws Exception{
		try{
			// The four passes run in a fixed order, and each uses the output of the previous one.
			line = Util.replacePatternToOther(line, key+"[,]", value+",", true);
			line = Util.replacePatternToOther(line, key+"[)]", value+")", true);
			line = Util.replacePatternToOther(line, key+"[=]", value+"=", true);
	    	line = Util.replacePatternToOther(line, key+"[ ]", value+" ", true);

		}catch (Exception error) {
			cloger.error(error.getMessage());
			throw new Exception(error);
		}

		return line;
	}

	/**
	 * Applies each from-to pair of the filter map as a literal replacement, in the map's reverse
	 * key order. Any exception returns the original value unchanged.
	 */
	private String getSQLInjectionFilterValue(String value, Map<String, String> mInjectionFilterList){
		String result = value;
		try {
			Set<Map.Entry<String, String>> set = mInjectionFilterList.entrySet();
			Map.Entry me = null;

			for (Iterator<Map.Entry<String, String>> i = set.iterator(); i.hasNext();) {
				me = (Map.Entry) i.next();
				cloger.debug("Key : " + me.getKey() + ": ");
				cloger.debug("Value : " + me.getValue());

				// Both sides are unescaped first. For example, with the pairs ";" to "" and "--"
				// to "", the value "1;--" becomes "1--" and then "1", because ";" sorts after "--"
				// and so comes first in reverse order.
				result = result.replace(replaceEscapeString((String) me.getKey()), replaceEscapeString((String) me.getValue()));
			}

		    cloger.debug("QueryGenerator.getSQLInjectionFilterValue Before=" + value + ", After=" + result);

		    return result;
		} catch (Exception error) {
		    cloger.error("QueryGenerator.getSQLInjectionFilterValue(" + value + ")" + error);
		    return value;
		}
	}

	/**
	 * Parses the filter option (comma-separated "from:to" pairs) into a reverse-ordered map.
	 *
	 * @return Map
	 */
	private Map<String, String> InitSQLInjectionFilters() throws Exception{
		cloger.debug("ExtractSQL.InitSQLInjectionFilters Injection Filter Text : "+m_InjectionFilterList);
		Map<String, String> mInjectionFilterList 	= null;
		String [] rows				= null;
		String [] cols				= null;

		int len						= 0;

		try{
			// Reverse natural order puts a key before any shorter key that is its prefix. For
			// example, "--" is applied before "-", so the longer pattern is not broken up first.
			mInjectionFilterList = new TreeMap<String, String>(Collections.reverseOrder());
			// Rows are comma-separated. An option such as ";:,--:" yields the two pairs ";" to ""
			// and "--" to "".
			rows = m_InjectionFilterList.split(",");
			len = rows.length;

			for(int ii= 0; ii< len; ii++){
				// Empty rows, as between two adjacent commas, are skipped.
				if(!Util.isEmpty(rows[ii].getBytes())){
					// Only the first two colon-separated parts are used, so "a:b:c" maps a to b. A
					// row without a second part maps its text to "", which deletes it.
					cols = rows[ii].split(":");
					if(cols.length >= 2){
						// A repeated key keeps the last value given.
						mInjectionFilterList.put(cols[0], cols[1]);
					}
					else {
						mInjectionFilterList.put(cols[0],"");
					}
				}
			}
		}catch(Exception error){
			cloger.error("ExtractSQL.initSQLInjectionFilters Errro "+error.getMessage());
			throw error;
		}

		return mInjectionFilterList;
	}

	/**
	 * Blank or null input returns "", which adds nothing to the list. Otherwise the trimmed text
	 * is returned unchanged once BigDecimal accepts it, so "1e3" passes as "1e3" and "12a" throws.
	 */
	private String toNumericLiteral(String text) {
		String num = Util.ifnull(text, "").trim();
		if (Util.isEmpty(num)) {
			return num;
		}
		// throws NumberFormatException when the value is not a number
		new BigDecimal(num);
		return num;
	}

	/**
	 * Turns the two-character spellings \n, \r, \t, \', \", \b, \f and the entities &apos; and
	 * &quot; into the characters they name, so the comma- and colon-separated option can express
	 * them. Any other text is returned as it is.
	 */
	private String replaceEscapeString(String t) {
		if ("\\n".equals(t)) {
			t = "\n";
		} else if ("\\r".equals(t)) {
		    t = "\r";
		} else if ("\\t".equals(t)) {
		    t = "\t";
		} else if ("&apos;".equals(t)) {
		    t = "\'";
		} else if ("\\\'".equals(t)) {
			t = "\'";
		} else if ("&quot;".equals(t)) {
		    t = "\"";
		} else if ("\\\"".equals(t)) {
			t = "\"";
		} else if ("\\b".equals(t)) {
			t = "\b";
		} else if ("\\f".equals(t)) {
			t = "\f";
		}

		return t;
	}
}
