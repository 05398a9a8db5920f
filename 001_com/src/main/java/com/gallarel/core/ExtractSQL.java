/*
 * Turns one request into executable SQL text. It reads a Command element from the request XML,
 * taking the report code, SQL id, SQL type, paging flags and parameter values. It loads the stored
 * template for that report and id from MTX_SQL and substitutes parameters line by line, in the
 * order given by MTX_SQL_PARAM. For the HybridText, CacheText and CacheXml types it can then embed
 * the result in extension text taken from a CommandEx element. Every step reads and writes
 * instance fields, so extractSQL must run before forwardMeta, getPageParam or getConnectMeta give
 * meaningful results. forwardMeta posts the final text to a configured URL and streams the reply
 * back to the servlet response.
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
import java.io.IOException;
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
import java.util.HashMap;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the state of one extraction. ParamMap and the m_ fields are filled by extractSQL and then
 * read by the public getters and forwardMeta, so one instance serves one request.
 */
public class ExtractSQL {
	
	private static CLoger cloger = new CLoger();
	private Crypt m_Crypt = new Crypt();

	private String m_ReportCode = null;
	private String m_SQL  = null;
	/**
	 * Text content of the CommandEx element. It is only captured for the three extension types,
	 * and bindExSql replaces m_SQL with it.
	 */
	private String m_ExSQL  = null;

	
	private String m_SqlID = null;

	private String m_UserCode = null;
	private String m_SqlType = null;

	private String m_UsePage = null;
	private String m_PageSize = null;
	private String m_Page = null;

	/**
	 * Set to true only by bindExSql, in the CacheText and CacheXml branches, once a non-empty
	 * extension text has been processed.
	 */
	private boolean m_ConnectMeta = false;
	
	/**
	 * Maps a parameter name, with "@:" and ":" removed, to its comma-joined literal list. For
	 * example, String values a and b'c give "'a','b''c'".
	 */
	private HashMap<String, String> ParamMap = new HashMap<String, String>(); 
	
	public ExtractSQL(){
	}
	
	/**
	 * Joins page and size with a pipe, so Page 2 and PageSize 50 give "2|50". The result is null
	 * unless UsePage was exactly "true".
	 */
	public String getPageParam(){
		if ( "true".equals(m_UsePage)){
			return (m_Page+"|"+m_PageSize);
		} else {
			return null;
		}
	}

	/**
	 * Only this getter applies the "SQLText" default. extractSQL compares the raw field, so a
	 * missing SqlType gets no extension handling.
	 */
	public String getSqlType(){
		if (Util.isEmpty(m_SqlType) ){
			return "SQLText";
		} else {
			return m_SqlType;
		}
	}
	/**
	 * @return Returns the m_ConnectMeta.
	 */
	public boolean getConnectMeta() {
		return m_ConnectMeta;
	}

	/**
	 * The order of the steps is required: extractSqlID sets the report code and SQL id that
	 * getSqlText queries with, and bindParam needs both the loaded m_SQL and the filled ParamMap.
	 */
	public String extractSQL(Connection connect, String xmlText, HttpServletRequest m_REQ) throws Exception
	{
		cloger.debug("[New Execution] ExtractSQL.extractSQL start");
		
		try{
			
			/** 동적 SQL 분석 */
			extractSqlID(xmlText);
			/** SQL ID에 해당하는 SQL TEXT 추출; 쿼리 템플릿 추출 */
			getSqlText(connect);

			/** 파라미터 바인딩 */
			bindParam(connect, m_REQ);
			
			// The extension step runs only when CommandEx supplied non-empty text and the type is
			// one of the three extension types.
			if ( !Util.isEmpty(m_ExSQL) && ( "HybridText".equals(m_SqlType)  ||  "CacheXml".equals(m_SqlType) || "CacheText".equals(m_SqlType) )){
				/** Extension SQL이 있으면 replace ... */ 
				bindExSql();
			}

			cloger.debug("[New Execution] ExtractSQL.extractSQL end  SQL : \n" + m_SQL);
			
			return m_SQL;
			
		}catch(Exception error){
			// The error is logged here and rethrown, so the caller still sees the original
			// exception.
			cloger.error( error );
			throw error;
		}
	}
	
	/**
	 * ExtractSqlID
	 * @param xmlText		request xml
	 */
	private void extractSqlID(String xmlText) throws Exception {
		
		// Fills the command fields and ParamMap from the request XML. Command and CommandEx are
		// searched only among the direct children of the document's first child node.
		cloger.debug("[New Execution] ExtractSQL.extractSqlID");
		
		DocumentBuilderFactory dbf	= null;
		DocumentBuilder db			= null;
		Document doc				= null;
		NodeList nodes				= null;
		Node node					= null;
		Element element				= null;
		ByteArrayInputStream	is	= null;
		
		String paramName = null;
		String paramType = null;
		StringBuffer sb = null;
		
		try{
			
			dbf	= DocumentBuilderFactory.newInstance();
			db	= dbf.newDocumentBuilder();
			
			// The XML string is encoded as UTF-8 bytes before parsing, so the parser decodes it
			// from those bytes.
			is		= new ByteArrayInputStream( xmlText.getBytes("utf-8") );
			doc		= db.parse(is);
			doc.getDocumentElement().normalize();
			
			nodes	= doc.getChildNodes();
			node	= nodes.item(0);
			
			int len = node.getChildNodes().getLength();
			for(int ii=0; ii<len; ii++){
				
				// If there are several Command elements, each one overwrites the scalar fields,
				// while ParamMap keeps adding entries across them.
				if( node.getChildNodes().item(ii).getNodeName().equals("Command") ){

					element 		= (Element)node.getChildNodes().item(ii);
					m_ReportCode 	= element.getAttribute("ReportCode");	/** ReportCode */
					m_SqlID 		= element.getAttribute("Code");	/** Sql ID */
					m_UserCode 		= element.getAttribute("UserCode");
					m_SqlType		= element.getAttribute("SqlType");	/** Sql Type : DEFAULT：SQLText, HybridText, CacheText, CacheXml */
					m_UsePage		= element.getAttribute("UsePage");	/** 페이징 사용 시 "true" */
					if ( "true".equals(m_UsePage) ){
						m_PageSize = element.getAttribute("PageSize");
						m_Page	= element.getAttribute("Page");
					} 
					
					cloger.debug("ReportCode  :  " + m_ReportCode);
					cloger.debug("Sql ID :  " + m_SqlID);
					cloger.debug("m_UserCode :  " + m_UserCode);
					
					// The child NodeList is cast to Element here. This works only where the
					// parser's element objects serve as their own child lists, so cmdElement is in
					// effect the Command element itself.
					Element cmdElement 		= (Element)node.getChildNodes().item(ii).getChildNodes();

					for(int jj=0; jj<cmdElement.getChildNodes().getLength(); jj++){   /** Params  */
						
				        if( cmdElement.getChildNodes().item(jj).getNodeName().equals("Params") ){

				        	sb = new StringBuffer();
				        	Element paramsElement 		= (Element)cmdElement.getChildNodes().item(jj);
				            
				            for(int kk=0; kk<paramsElement.getChildNodes().getLength(); kk++){   /** Param  */
				            	
				            	if( paramsElement.getChildNodes().item(kk).getNodeName().equals("Param") ){

						        	Element paramElement 		= (Element)paramsElement.getChildNodes().item(kk).getChildNodes();
						        	
						        	// Both prefixes are stripped, so "@:dept" and ":dept" both
						        	// become "dept". Every other colon in the name is removed as
						        	// well.
						        	paramName 		= paramElement.getAttribute("Name").replace("@:","").replace(":","");  /** Name 의 @: 와 : 는 제거해서 사용 */
						        	paramType  		= paramElement.getAttribute("ParamType");
						        	
						        	/** String Buffer 초기화 */
			                        sb.setLength(0);
			                        // cnt counts the Value elements seen so far, so a comma goes
			                        // before every value except the first.
			                        int cnt = 0;
			                        
			                        for(int ss=0; ss<paramElement.getChildNodes().getLength(); ss++){  /** Values 나 Value  */
			                        	
			                            // Get the value list of the parameter
					                    if( paramElement.getChildNodes().item(ss).getNodeName().equals("Values") ){

					                        Element valuesElement 		= (Element)paramElement.getChildNodes().item(ss);

							                    for(int tt=0; tt<valuesElement.getChildNodes().getLength(); tt++){  /** Value  */
							                    	
								                    if( valuesElement.getChildNodes().item(tt).getNodeName().equals("Value")){

					                                    // An empty String value becomes '' and embedded
					                                    // quotes are doubled, so O'Neil becomes 'O''Neil'.
					                                    if( paramType.equals("String") ){

					                                        if( cnt > 0)   sb.append(",");

					                                        if (Util.isEmpty(valuesElement.getChildNodes().item(tt).getTextContent()) ) sb.append("''");
					                                        else sb.append("'").append(Util.ifnull(valuesElement.getChildNodes().item(tt).getTextContent(), "").replace("'","''")).append("'");

					                                    }
					                                    else if( paramType.equals("Numeric")){

					                                        if( cnt > 0)   sb.append(",");
				                                            // A value that BigDecimal cannot parse throws
				                                            // NumberFormatException, which aborts the whole
				                                            // extraction.
				                                            sb.append( toNumericLiteral( valuesElement.getChildNodes().item(tt).getTextContent() ) );

					                                    }
					                                    cnt++;
								                   }
							                } /** end for */
						            }
			                        }

							        // A Param with no Value children, or with a ParamType other
							        // than String or Numeric, stores an empty string. bindParam
							        // treats that as a missing value for "@:" placeholders.
							        ParamMap.put(paramName, sb.toString()) ;
							        sb.setLength(0);

				            	} /**   Param  ="Param"   */
				            } /**   Param End  */
				        } /**  Params ="Params" End   */
                    } /** Cmd Element   */
				} /**  if( node.getChildNodes().item(ii).getNodeName().equals("Command") )   */
				// This test reads m_SqlType, which is only set once a Command sibling has been
				// seen, so a CommandEx placed before its Command is ignored.
				if( node.getChildNodes().item(ii).getNodeName().equals("CommandEx") && ( "HybridText".equals(m_SqlType)  ||  "CacheXml".equals(m_SqlType) || "CacheText".equals(m_SqlType))){
					
					element 		= (Element)node.getChildNodes().item(ii);
					m_ExSQL 		= element.getTextContent();
					 
					cloger.debug("Extension SQL : " + m_ExSQL);
					
				}
			}
			cloger.debug("XML Parsing Complete  ");
			
		}catch(Exception error){
			cloger.error("ExtractSQL.extractSqlID Error : " + error.getMessage());
			throw error;
		}
	}
	

	/**
	 * Numeric 파라미터 값을 숫자 리터럴로 변환 (빈 값은 그대로)
	 */
	private String toNumericLiteral(String value) {
		// Null or blank input is returned unchanged, so a blank Numeric value is appended as is
		// and no number is parsed.
		if (value == null || value.trim().length() == 0) {
			return value;
		}
		// The value is normalised through BigDecimal. For example, " 1.50 " gives "1.50" and "1e3"
		// gives "1E+3".
		return new BigDecimal(value.trim()).toString();
	}

	/** 
	 * SqlId로 MTX_SQL에서 sqlText 추출
	 */
	private void getSqlText(Connection connect) throws Exception {
		
		// Loads the template for m_ReportCode and m_SqlID into m_SQL, decrypting it if needed, and
		// strips the text that could be mistaken for placeholders.
		cloger.debug("[New Execution] ExtractSQL.getSqlText start");
		
		PreparedStatement pstmt		= null;
		ResultSet result			= null;
		String SQL					= null;
		
		try{
			SQL =	"SELECT SQL_TEXT, ISENCRYPT, EXECUTE_TYPE "
						+	"FROM MTX_SQL WHERE REPORT_CODE = ? AND SQL_ID = ?   ";
			
			cloger.core("SQL : " + SQL);
			cloger.core("PARAM : " + m_ReportCode + ", " + m_SqlID);
			
			pstmt = connect.prepareStatement(SQL);
				pstmt.setString(1, m_ReportCode);
				pstmt.setString(2, m_SqlID);
			result = pstmt.executeQuery();
			
			// Only the first matching row is used. When no row matches, m_SQL keeps its earlier
			// value (null on a fresh instance), and bindParam then fails when it reads it.
			if (result.next()){
				
				m_SQL = result.getString(1);

				//암호화 여부 판별
				if ("Y".equals(result.getString(2))){

					m_SQL = m_Crypt.getDecrypt( m_SQL );

				}

				// 주석과 ':' 가 들어간 따옴표 문자열 제거
				String text = "";
				text = m_SQL.replaceAll("[/][*][^+][^/]{1,10000}[*][/]" , "");
				// Drops everything from "--" to the end of its line, because '.' does not match a
				// newline.
				text = text.replaceAll("--.*" , "");
				// Removes a quoted span made of a quote, one character other than '%', a colon,
				// and then everything up to the last quote on that line. For example, 'x:1' is
				// removed, so its colon is never taken as a placeholder.
				text = text.replaceAll("['][^%][:].*[']" , "");
				text = text.replaceAll( "[\"].* [:].*[\"]" , "");
				// The trim matters to bindExSql, whose WITH check looks for "with" at position 0.
				text = text.trim();

				m_SQL = text;
				
			}
			result.close();
			pstmt.close();
			
		} catch ( Exception error ) {
			cloger.error("ExtractSQL.getSqlText Error : " + error.getMessage());
			throw error;  
		} finally{
			try{if ( result != null)	result.close();			}catch(Exception e){}; result = null;
			try{if ( pstmt != null)		pstmt.close();			}catch(Exception e){};
		}
	}
	
	/* 주의! : Replace 후 sqlsb 를 m_SQL 에 add
	 * 			 파라미터 매칭 시 @: / : 구분
	 */
	private void bindParam(Connection connect, HttpServletRequest m_REQ) throws Exception{
		
		// Binds parameters one source line at a time. A line may be dropped when an optional value
		// is missing, and the surviving lines are joined back into m_SQL.
		cloger.debug("[New Execution] ExtractSQL.bindParam start");
		
		PreparedStatement pstmt		= null;
		ResultSet result			= null;
		
		InputStream is = null;
		BufferedReader br = null;
		
		StringBuffer sqlsb = null;
		StringBuffer sqltmp = null;
		ArrayList<String> paramList = new ArrayList<String>();
		ArrayList<String> typeList = new ArrayList<String>();

		try {

			sqltmp = new StringBuffer();
			// SEQ is the length of PARAM_NAME, computed with the length function for the
			// configured DBMS. Sorting descending handles longer names first, so "idx" is
			// processed before "id".
			sqltmp.append("SELECT TMP.* FROM ( ");
			sqltmp.append("SELECT PARAM_NAME, DATA_TYPE,  APPLY_FLAG,");
			sqltmp.append(QueryUtil.getFunction_ColumnLength(XMatrix.DBMS_DBKIND));
			sqltmp.append("(PARAM_NAME) AS SEQ ");
			sqltmp.append(" FROM MTX_SQL_PARAM WHERE REPORT_CODE = ? AND SQL_ID = ? ");
			sqltmp.append(" ) TMP  ORDER BY SEQ DESC  ");
			  
			cloger.core("Param search SQL : " + sqltmp.toString());
			cloger.core("Param search PARAM : " + m_ReportCode + ", " + m_SqlID);
			
			pstmt = connect.prepareStatement(sqltmp.toString());
			pstmt.setString(1, m_ReportCode);
			pstmt.setString(2, m_SqlID);
			result = pstmt.executeQuery();

			String paramName  = null;
			String dataType = null;
			String key = null;

			// paramList and typeList are filled in step and read by the same index later.
			while(result.next()){
				//파라미터네임과 타입을 배열에 저장
				paramList.add(result.getString(1));
				typeList.add(result.getString(2));
			}
			result.close();
			pstmt.close();
			
			String line = null;
			boolean add = true;
			
			sqlsb = new StringBuffer();
			is = new ByteArrayInputStream( m_SQL.getBytes("utf-8") );
			br = new BufferedReader(new InputStreamReader(is));
			
			while( ( line = br.readLine() ) != null ){
				
				// The trailing space gives a placeholder at the end of a line a delimiter, so the
				// " " case in getSqlPattern can match it.
				line = line + " ";
				int ii = 0;  //for문으로 파라미터 개수만큼 루핑한다
				// Walks every registered parameter for the current line. When ii runs past the
				// list, the line is kept or dropped according to add, and add is reset for the
				// next line.
				while(true) {
					if(ii < paramList.size()) {
						
						paramName = paramList.get(ii);
						dataType = typeList.get(ii);
						
						// This is a plain substring check on the name. The ParamMap loop that
						// follows only acts on a key equal to paramName, so a parameter absent
						// from the request XML is left unreplaced.
						if(line.indexOf(paramName)>-1) {
							Iterator<String> iterTmp = ParamMap.keySet().iterator();

							//ParamMap 에는 xml 파라미터 설정에서 넣은 param 이 들어있다 
							while (iterTmp.hasNext()){

								key = iterTmp.next();
												
								if( paramName.equals( key ) ){
									
									//$ 로 끝나는 파라미터는 세션 값으로 치환한다
									if (paramName.lastIndexOf("$")+1 == paramName.length()  ){
										
										// Drops the first three characters and the trailing '$' to
										// get the session key. For example, "XX_userID$" gives
										// "userID".
										String sessionKey = paramName.substring(3, paramName.length()-1);
	
										// The session attribute is cast to String, so a non-String
										// attribute throws ClassCastException and aborts binding.
										String sessionValue = (String)m_REQ.getSession().getAttribute( sessionKey );
										
										//userID만 복호화
										
										if ( Util.isEmpty( sessionValue ) ) {
											//세션 값이 없으면 이 라인은 제외
											add = false;
											
										}else{
											
											// Only the "userID" session value is passed through
											// getDecrypt before it is substituted.
											if( "userID".equals(sessionKey) ){
												sessionValue = m_Crypt.getDecrypt(sessionValue);
											}
											
											// String session values are wrapped in single quotes.
											// Every other type is inserted as the raw session
											// text.
											if("String".equals( dataType )){
												
												line = this.getSqlPattern( line , "@:"+key, "'"+sessionValue+"'" );
												line = this.getSqlPattern( line , ":"+key, "'"+sessionValue+"'" );
											}else{
												
												line = this.getSqlPattern( line , "@:"+key, sessionValue );
												line = this.getSqlPattern( line , ":"+key, sessionValue );
											}
											
										}
	
									}else if (Util.isPatternInString(line, "@:"+paramName+"[,|)|=| ]{1}") &&  Util.isEmpty(ParamMap.get(key))){ 
										
											// An "@:" placeholder with an empty value makes the
											// line optional. For example, "AND DEPT = @:dept" is
											// omitted when no dept value is sent.
											add = false;
										
									}else if ( Util.isPatternInString(line,"@:"+paramName+"[,|)|=| ]{1}") &&  !Util.isEmpty(ParamMap.get(key)) ){
										
										// The literal '' is what a single empty String value
										// produces, so it also drops the line.
										if (ParamMap.get(key).equals("''")){
											add = false;
										}else{
											line = this.getSqlPattern( line , "@:"+key, ParamMap.get(key) );
										}
										
									}else if ( Util.isPatternInString(line,":"+key+"[,|)|=| ]{1}") ){
										
										// Plain ":" placeholders are always substituted, even with
										// an empty string, so their line is never dropped. The
										// "@:" cases are caught by the earlier branches first.
										line = this.getSqlPattern( line , ":"+key, ParamMap.get(key) );
		    						   										
									} 

								}
							} 
						}
						ii++;
					}
					else {
						if(add){ sqlsb.append(line).append("\n"); }
						add = true;
						break;
					}
				}
			} 	
			
			m_SQL = sqlsb.toString();
			
			line = null;
			add = true;
			sqlsb.setLength(0);
			
		} catch ( Exception error ) {
			cloger.error("ExtractSQL.bindParam Error : " + error.getMessage());
			throw error;  
		} finally{
			try{if ( result != null)	result.close();			}catch(Exception e){}; result = null;
			try{if ( pstmt != null)		pstmt.close();			}catch(Exception e){};
			try{if ( br	!= null)		br.close();				}catch(Exception e){}; br = null;
			try{if ( is != null)		is.close();				}catch(Exception e){}; is = null;
		}
	}
	
	//HybridText / CacheText / CacheXml 공통 메소드
	private void bindExSql() throws Exception{ 
		
		// Builds the final text from m_ExSQL by type, then replaces m_SQL with it. The "{@" +
		// m_SqlID + "@}" marker is where the bound SQL goes.
		cloger.debug("Extension SQL Binding Start !");
		
		try{
			
			if ("HybridText".equals(m_SqlType))
			{
				cloger.debug("Extension SQL Binding  Type SQL_HYBRIDTEXT !");
				cloger.debug("Extension SQL " + m_ExSQL); 
				
				// A template starting with "with" cannot simply be nested, so it is spliced around
				// its top-level SELECT instead. Otherwise the marker is replaced directly; for
				// example, with id R1, "SELECT * FROM ({@R1@}) T" gets the SQL inside the
				// parentheses.
				if ( m_SQL.toLowerCase().indexOf("with") == 0 && "HybridText".equals(m_SqlType) ){
					m_ExSQL = getWithGroupbySQL();
				} else{
					m_ExSQL = m_ExSQL.replace("{@"+m_SqlID+"@}", m_SQL);
				}

			}
			//CacheText인 경우 CacheMeta 해야함.
			else if("CacheText".equals(m_SqlType))
			{
				cloger.debug("Extension SQL Binding  Type SQL_CACHETEXT !");

				if ( !Util.isEmpty(m_ExSQL) ){
					// The extension text is decrypted, but m_SQL is encrypted before insertion, so
					// the marker receives the encrypted form of the bound SQL.
					m_ExSQL = m_Crypt.getDecrypt( m_ExSQL.trim() );  
					m_SQL = m_Crypt.getEncrypt(m_SQL); 
					m_ExSQL = m_ExSQL.replace("{@"+m_SqlID+"@}", m_SQL);
					m_ConnectMeta = true;
				} 
			}
			else if("CacheXml".equals(m_SqlType)) {

				cloger.debug("Extension SQL Binding  Type SQL_CACHEXML !");
				
				cloger.debug("Extension SQL " + m_ExSQL); 

				if ( !Util.isEmpty(m_ExSQL) ){
					// The decrypted extension is treated as an XML envelope, and the SQLText
					// elements inside it receive the SQL.
					m_ExSQL = m_Crypt.getDecrypt( m_ExSQL.trim() );
					String sqlText = getSqlText( m_ExSQL );
					m_ExSQL = sqlText;
					m_ConnectMeta = true;
				} 
				 
			}
			
			// In every branch the extension result becomes the returned SQL, and forwardMeta later
			// sends it.
			m_SQL = m_ExSQL;
			
			cloger.core("Last Extension SQL : \n" + m_SQL);
			
		}catch(Exception error){
			
			cloger.error("ExtractSQL.bindExSql Error : " +  error.getMessage());
			throw error;
			 
		}
	}
	
	/**
	 * XML 의 암호화된 SQLText 를 복호화해 SQL 을 바인딩한 뒤 다시 암호화한다.
	 */
	private String getSqlText(String xmlText) throws Exception{
		// Expects the path root > s:Body > Execute > serviceArg > SQLText. The default factory is
		// not namespace-aware, so "s:Body" is matched as a literal node name.
		cloger.debug("Extension SQL getSqlText Start !");
		
		DocumentBuilderFactory dbf	= null;
		DocumentBuilder db			= null;
		Document doc				= null;
		NodeList nodes				= null;
		Node node					= null;

		ByteArrayInputStream	is	= null;
		String encSql = null;
		
		try{
			
			dbf	= DocumentBuilderFactory.newInstance();
			db	= dbf.newDocumentBuilder();
			
			is		= new ByteArrayInputStream( xmlText.getBytes("utf-8") );
			doc		= db.parse(is);
			
			
			cloger.debug("XML Text : \n" + xmlText);
			
			
			doc.getDocumentElement().normalize();
			
			nodes	= doc.getChildNodes();
			node	= nodes.item(0);
			
			int len = node.getChildNodes().getLength();
			for(int ii=0; ii<len; ii++){
				
				if( node.getChildNodes().item(ii).getNodeName().equals("s:Body") ){
					
					// This uses the same cast of a NodeList to Element as in extractSqlID.
					Element bodyElement = (Element)node.getChildNodes().item(ii).getChildNodes();
					
					for(int jj=0; jj<bodyElement.getChildNodes().getLength(); jj++){   

				        if( bodyElement.getChildNodes().item(jj).getNodeName().equals("Execute") ){
				        	
				        	Element executeElement 		= (Element)bodyElement.getChildNodes().item(jj);
				            
				            for(int kk=0; kk<executeElement.getChildNodes().getLength(); kk++){   
				            	
				            	if( executeElement.getChildNodes().item(kk).getNodeName().equals("serviceArg") ){
				            		
				            		Element svcargElement = (Element)executeElement.getChildNodes().item(kk).getChildNodes();
				            		
				            		 for(int ss=0; ss<svcargElement.getChildNodes().getLength(); ss++){
				            			 
						                    if( svcargElement.getChildNodes().item(ss).getNodeName().equals("SQLText")){
						                    	
						                    	// Each SQLText is decrypted, gets the marker
						                    	// replaced, and is re-encrypted. Then every
						                    	// occurrence of the old ciphertext in the raw XML
						                    	// string is replaced by the new one.
						                    	encSql = svcargElement.getChildNodes().item(ss).getTextContent();
						                    	
						                    	String decSql  = m_Crypt.getDecrypt(encSql);
						                    	                    	
						                    	String bindSql = decSql.replace("{@"+m_SqlID+"@}", m_SQL);
						                    	
						                    	bindSql = m_Crypt.getEncrypt(bindSql);
						                    	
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
			
			// Returns the whole envelope with its embedded SQLText values changed. The envelope
			// itself is not encrypted again.
			return xmlText;
			
		}catch(Exception error){
			 
			cloger.error("ExtractSQL.getSqlText Error : "+ error.getMessage());
			throw error;
			
		} 
	}
	
	
	/**
	 * WITH 절 SQL 의 최상위 SELECT 앞에 확장 SQL 의 앞부분을 넣고, 뒤에 확장 SQL 의 뒷부분을 붙인다.
	 */
 	private String getWithGroupbySQL() throws Exception{
		
		// Both "{@" and "@}" must appear in m_ExSQL; if either is missing, the substring bounds
		// throw and the error is rethrown.
		cloger.debug(" With sql parsing  getWithGroupbySQL ");
		
		String headSQL = null;
		String tailSQL = null;
		
		try{
			
			int startBrace=0;
			boolean startQuot = false, startDblQuot = false;
			String keyword = "";
	        
			headSQL = m_ExSQL.substring(0, m_ExSQL.indexOf("{@"));
			tailSQL = m_ExSQL.substring(m_ExSQL.indexOf("@}")+2);
	        
			// Scans the SQL while tracking quote state and parenthesis depth. keyword collects the
			// characters since the last delimiter.
			char[] sqlArray = m_SQL.toCharArray();
			
			for(int i=0; i<sqlArray.length; i++){
				switch(sqlArray[i]){
					  case ' ':
					  case '\t':
					  case '\n':
					  // Whitespace closes a word only outside quotes and at depth 0 or below, so a
					  // SELECT inside a CTE body is ignored.
					  case '\r': if( !startQuot && !startDblQuot && startBrace <= 0){ // 공백이 나오면 키워드 면서 쿼테이션, 더블쿼테이션, 괄호가 끝났을 경우
						  			 if( keyword.trim().toLowerCase().equals("select")){ // select 이면
										// i-6 is the start of the six-letter word that just ended.
										// For "WITH t AS (SELECT 1 FROM d) SELECT * FROM t", the
										// split falls just before the last SELECT, and head is
										// inserted there.
										String partA = m_SQL.substring(0, i-6);
										String partB = headSQL;
										String partC = m_SQL.substring(i-6);
										String partD = tailSQL;
					  					return 	partA + "\n" + partB + "\n" + partC + "\n" + partD;
									 }
									 keyword ="";
					  			 }
		                         break;
		              
					case '\'': if(!startDblQuot){	// '가 나와서 TRUE이면 "는 그냥 텍스트로 인식하여 이쪽 문자열 시작으로 취급하지 않음.
							  	 startQuot = !startQuot; 
							  	 keyword ="";
					  		   }
					  		   break;
		              
		  			case '\"': if(!startQuot)	{	// "가 나와서 TRUE이면 '는 그냥 텍스트로 인식하여 이쪽 문자열 시작으로 취급하지 않음.
							   	  startDblQuot = !startDblQuot;   
						   	  	  keyword ="";
					  		   }
		                       break;
			            
					// Parentheses and quotes reset keyword, so ")SELECT " is still recognised as
					// the word SELECT.
					case '(':  if(!startDblQuot && !startQuot){ startBrace++;	keyword ="";}
		                       break;
			            
					case ')': if(!startDblQuot && !startQuot){	startBrace--;	keyword ="";}
		                      break;
					  
					default:   keyword = keyword + sqlArray[i];
				}
			}
			// When no top-level SELECT is found, head and tail simply wrap the whole SQL.
			return  headSQL + "\n" + m_SQL + "\n" + tailSQL;
			
		}catch(Exception error){
				cloger.error("ExtractSQL.getWithGroupbySQL  Error : " + error.getMessage());
				throw error;
		}
	}
	
	/** 
	 * 메타 요청
	 * @param m_RES
	 */
	public void forwardMeta( HttpServletResponse m_RES ){
		

		// Posts m_SQL to the configured URL and copies the reply bytes into the servlet response.
		// Every exception is logged here and not rethrown, so the caller cannot tell that the call
		// failed.
		try{
			String target = XMatrix.PATH_METACUBEURL; 
			
			cloger.debug("[New Execution]Service Forwarding to Remote Domain   URL : " + target);
			
			OutputStreamWriter wr = null;
			InputStream is = null;
			
			if (target.toLowerCase().indexOf("https://") >= 0) { 

				URL				url = new URL( target );
				HttpsURLConnection		urlConnection = (HttpsURLConnection)url.openConnection();
				
				cloger.debug("Remote server SSL connected");
				
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset="+XMatrix.WEB_REQUESTCHARSET);
				
				// OutputStreamWriter without a charset encodes with the platform default charset.
				wr = new OutputStreamWriter( urlConnection.getOutputStream() );
				wr.write( m_SQL );
				wr.flush();
				
				is = urlConnection.getInputStream();
				
				m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
				m_RES.setContentType("text/xml");
				
				OutputStream output = m_RES.getOutputStream();
				byte[] buffer = new byte[1024*100];
				
				try{

					int length = 0;
					// The copy stops when read returns -1 at end of stream, or 0.
					while((length = is.read(buffer)) > 0){
						output.write(buffer, 0, length);
					}
					
				} catch(Exception e){
					cloger.error(e);

				} finally{
					// Closing the response stream commits the response. After this, nothing more
					// can be written to it.
					try{ output.close();}	catch(IOException e){}
					try{ is.close();}		catch(IOException e){}
				}
			} else { 

				URL				url = new URL( target );
				HttpURLConnection		urlConnection = (HttpURLConnection)url.openConnection();
				
				cloger.debug("Remote server connected");
				
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
				urlConnection.setRequestProperty("Content-Type", "text/xml;charset="+XMatrix.WEB_REQUESTCHARSET);
				urlConnection.setUseCaches(false);
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				
					DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
					// writeBytes writes one byte per char, its low eight bits, unlike the https
					// branch.
					dos.writeBytes( m_SQL );
					dos.flush();
					dos.close(); 
	
					is = urlConnection.getInputStream();
	
					// Throws a message that the catch at the end of the method only logs.
					if ( is == null ) throw new Exception("Servlet call error, Check Address ");
					
					m_RES.setCharacterEncoding(XMatrix.WEB_RESPONSECHARSET);
					m_RES.setContentType("text/xml");
					
					OutputStream output = m_RES.getOutputStream();
					byte[] buffer = new byte[1024*100];
					
					try{
			
						int length = 0;
						while((length = is.read(buffer)) > 0){
							output.write(buffer, 0, length);
						}
						
					} catch(Exception e){
						cloger.error(e);
	
					} finally{
						try{ output.close();}	catch(IOException e){}
						try{ is.close();}		catch(IOException e){}
					}
			}
			
		}catch (Exception Error){
			cloger.error(Error);
		}
		
	}
	
	/**
	 * Sql 파라미터 패턴 설정
	 * @param line   라인내용
	 * @param key    파라미터명
	 * @param value  파라미터값
	 */
	private String getSqlPattern( String line , String key , String value ) throws Exception {
		
		// Replaces key wherever it is followed by a comma, ')', '=' or a space, and keeps that
		// delimiter. For example, "A = :id AND B IN (:id) " with value 5 gives "A = 5 AND B IN (5)
		// ".
		try{
			
			line = Util.replacePatternToOther( line , key+"[,]" , value +",", true );
			line = Util.replacePatternToOther( line , key+"[)]" , value +")", true );
			line = Util.replacePatternToOther( line , key+"[=]" , value +"=", true );
			line = Util.replacePatternToOther( line , key+"[ ]" , value +" ", true );
			
			return line;
			
		}catch(Exception error){
			cloger.error(error.getMessage());
			// The original exception is wrapped, so callers see a new Exception with it as the
			// cause.
			throw new Exception( error );
			
		}
		 
	}
	
}
