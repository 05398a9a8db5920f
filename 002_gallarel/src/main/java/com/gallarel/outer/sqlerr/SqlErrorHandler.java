/*
 * Runs a SQL text through a script executed on the database and returns the script's DBMS output,
 * reshaped as "(row,col) message". The constructor loads a select script and a DML script from
 * parsingScript.xml. runParsing normalises the input, picks a script by statement type and binds
 * the text as that script's only parameter. It then executes the script with DbmsOutput enabled
 * and passes the captured output to formattingErrorMsg. runParsing closes the connection in its
 * finally block, so an instance serves a single call.
 */
package com.gallarel.outer.sqlerr;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SqlErrorHandler {
	
	private	Connection 	_connection = null;
	/**
	 * Set by runParsing to the normalised input and read by isSelectSQL.
	 */
	private	String		_query 		= null;
	
	private String 		_scriptFilePath  = "parsingScript.xml";
	/**
	 * Both scripts are filled by setQueryText from sqltext elements with id "upsert" and "select";
	 * a script stays null if the file lacks that element.
	 */
	private String		_dmlScript		 = null;
	private String		_selectScript	 = null;	
	
	private static CLoger cloger = new CLoger();
	
	public SqlErrorHandler(Connection _oracleConnection) throws ParserConfigurationException, SAXException, IOException
	{
		_connection = _oracleConnection;
		setQueryText();
	}
	
	/**
	 * Reads the _query field, not its argument, so runParsing must set _query first. Only text
	 * starting with insert, update or delete (any case) counts as DML, so "merge" or "with" goes
	 * to the select script. A trimmed query shorter than six characters makes substring throw.
	 */
	private boolean isSelectSQL(String _SQL){
		
		String typeString = _query.trim().substring(0, 6);
		
		if(	 typeString.compareToIgnoreCase("insert") == 0 ||
			 typeString.compareToIgnoreCase("update") == 0 ||
			 typeString.compareToIgnoreCase("delete") == 0  )
		{
			return false;
		}
		
		return true;
	}
	
	// SQL parsing
	public String runParsing(String _inputQuery) throws SQLException, Exception {
		
		cloger.debug(" SqlErrorHandler runParsing call!! sql = "+_inputQuery);
		
		PreparedStatement	ptmt = null;
		try {
			
            // Removes one trailing semicolon together with the whitespace after it: "select 1 from
            // dual ;\n" becomes "select 1 from dual ".
            if(rtrim(_inputQuery).endsWith(";"))
            {
            	_query = rtrim(_inputQuery).substring(0, rtrim(_inputQuery).length() - 1);
            }else{
            	_query = _inputQuery;
            }
	
			String[] lines = _query.split("\n");
		
			String concatQuery = "";
			// Every line gets a leading space and a trailing newline, so the text bound to the
			// script always ends in "\n".
			for(int i=0; i<lines.length; i++){
				concatQuery += " "+lines[i]+"\n";
			}
			_query = concatQuery;
			
			_connection.setAutoCommit( false );
				
			if( isSelectSQL(_query) )
			{ 
				ptmt = _connection.prepareStatement( _selectScript );
			}else{
				ptmt = _connection.prepareStatement( _dmlScript );
			}
			ptmt.setString(1, _query);
			
		    DbmsOutput dbmsOutput = new DbmsOutput(_connection);
			
			dbmsOutput.enable(40960);
			
			ptmt.executeUpdate();
			
			String rawReturnMsg = dbmsOutput.show();	
			String feedBackText = formattingErrorMsg(rawReturnMsg);
			dbmsOutput.close();
			
			return feedBackText;
		} catch (SQLException err) {
			cloger.debug("SQLError : "+err.getMessage() );
			throw err;
		} catch (Exception err) {
			cloger.debug("Error : "+err.getMessage() );
			throw err;
		} finally {
			// The statement and the connection are both closed, on success as well as on error,
			// and any failure to close is swallowed.
			try	{
				if (ptmt != null){
					ptmt.close();
				}
			} catch (Exception e) {}
			try	{
				if (_connection != null){
					_connection.close();
				}
			} catch (Exception e) {}
		}
	}

	private String formattingErrorMsg(String _errorMsg){

		String value = null;
		
		try{	
				// Keeps the first line and appends each later line after a CRLF, unless its
				// trimmed text starts with "ORA". A later line shorter than three characters after
				// trimming makes substring throw, and the catch returns "".
				String[] errorLines = _errorMsg.split("\n");
				String concatErrorMsg = "";
				
				for(int i=0; i< errorLines.length; i++){	
					if(i == 0)
					{
						concatErrorMsg = errorLines[ 0 ];
					}
					if( i+1 == errorLines.length){
						break;
					}else{
						if( errorLines[i+1].trim().substring(0,3).compareToIgnoreCase("ORA") != 0 )
						{
							concatErrorMsg +=  "\r\n"+errorLines[ i+1 ];
						}
					}
				}
				cloger.debug("concatErrorMsg : ["+concatErrorMsg+"]");
				if(concatErrorMsg != null && concatErrorMsg.length() > 0){
			         
					// Element 0 is dropped. Element 1 becomes the position: its spaces are
					// removed, its commas are padded, and it is wrapped in parentheses. Elements
					// from index 2 on are joined with spaces into errorMsg.
					String[] elements = concatErrorMsg.split(":");

					String position = "";
					String errorMsg = "";
					
					for(int i=0; i<elements.length; i++){					
						if(i==1){ 
							position = "( "+elements[ i ].replace(" ",	"").replace(",", " , ")+" )";
						}
											
						position = Util.replacePatternToOther(position,"[a-zA-Z가-힣]","", true);
						
						if(i > 1)
						{
							errorMsg += " "+elements[i];
						}
					}
				
					//문자열 양쪽 "(",")" 제거하여 Row,Col index 추출함
					String[] indexes = position.replace("(","").replace(")","").replace(" ","").replace("\t","").split(",");
					//Col index는 1 감소시킴
					int colIndex  = Integer.parseInt(indexes[1])-1;
					//다시 (Row,Col) 형태로 재조합함
					position = "("+indexes[ 0 ]+","+Integer.toString(colIndex)+")";
	
					// A position of "( 3 , 7 )" gives indexes "3" and "7" and is rebuilt as
					// "(3,6)". A position with no comma, including the empty one left when the
					// output has fewer than two ':' parts, makes indexes[1] throw, so the method
					// returns "".
					cloger.debug("position : ["+position+"],   errorMsg : ["+errorMsg+"]");
					
					// Removes "PL/SQL" followed by two spaces from errorMsg before it is appended
					// to the position.
					value =  position+errorMsg.replace("PL/SQL  ", "");
	
				}else{
					value =  "";
				}	
		}catch(Exception err){
			cloger.debug("formattingErrorMsg Error : "+err.getMessage() );
			return "";
		}
		return value;
	}

	/**
	 * Removes trailing characters at or below ' ' (spaces, tabs, newlines and other control
	 * characters) and keeps leading ones, so "ab \t\n" returns "ab".
	 */
	private String rtrim(String s) {
	    char[] val = s.toCharArray();
	    int len = s.length();
	    int st = 0;;

	    while ((st < len) && (val[len - 1] <= ' ')) {
	        len--;
	    }
	    return s.substring(0, len);
	}
	
	private void setQueryText() throws ParserConfigurationException, SAXException, IOException
	{	
    	// The report path is tried first; if no file exists there, a fixed subdirectory under
    	// XMatrix.PATH_TARGETPATH is used instead.
    	String	path = XMatrix.PATH_REPORTPATH + File.separator  + _scriptFilePath;
    	
    	File  file =  null;
    	
    	try{
    		file = new File(path);
    	}catch(Exception e){}
    	
    	if(!file.exists()){
    		path = XMatrix.PATH_TARGETPATH + File.separator  + "com" +File.separator + "matrix" + File.separator +"outer" + File.separator +"sqlerr" + File.separator + _scriptFilePath ;
	  	 
    		try{
			   file = new File(path);
	    	}catch(Exception e){}
    	}
    	
    	cloger.debug("Xml Script file path = "+path);
    	
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 외부 엔티티 로딩 차단
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities, XInclude and entity-reference expansion are also switched off. All
		// these settings must be made before newDocumentBuilder for the builder to use them.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document doc = builder.parse(file);
		doc.getDocumentElement().normalize();
		
		// Only the first queries element is read; if the file has none, item(0) returns null and
		// getChildNodes throws.
		Node rootNode			= doc.getElementsByTagName("queries").item(0);
		NodeList queryNodeList	= rootNode.getChildNodes();
		
		for(int i=0; i<queryNodeList.getLength(); i++){
			
			Node 		queryNode 	 = queryNodeList.item(i);
			NamedNodeMap 	attributes   = queryNode.getAttributes();

			// Child names are compared ignoring case, and when several sqltext elements share an
			// id, the last one read is kept.
			if( queryNode.getNodeName().compareToIgnoreCase("sqltext") == 0  ){

				for( int j=0; j<attributes.getLength(); j++ ){	

					// Every sqltext element is expected to carry an id attribute.
					String id = attributes.getNamedItem("id").getNodeValue();

					if(id.compareToIgnoreCase("select") == 0 ){
						_selectScript = queryNode.getTextContent();
					}
					if(id.compareToIgnoreCase("upsert") == 0 ){
						_dmlScript = queryNode.getTextContent();
					}
				}
			}
		}
	}
}
