package com.gallarel.core.sys;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentXMLParser {
	
	/**
	 * Supplies the default connection used by the no-argument getDbmsCode.
	 */
	protected Generator  m_Generator 	= new Generator();
	/**
	 * Alias bound to DBMS_ALIAS_NAME in both getDbmsCode queries.
	 */
	protected String     m_DBALIAS		= null;
	
	/**
	 * Static and shared by every instance, so a full or partial reload changes the SQL that all of
	 * them see.
	 */
	protected static Hashtable<String ,String > m_ALL  	= new Hashtable<String, String>();

	/**
	 * Holds the message of the most recent failure in any method, is overwritten by each later
	 * failure, and is never cleared on success.
	 */
	protected static String ErrorMessage = null;
	protected static CLoger cloger = new CLoger();

	/* Common */
	public DocumentXMLParser(String _dbalias) {
		m_DBALIAS = _dbalias;
	}
	
	static {
		// Runs once when the class is initialised, so the SQL table is filled before any
		// constructor runs.
		try {
			
			getLoaderXMLAll();
			
		} catch(Exception _ex) {
			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
		}
	}
	
	/* XML Factory Loading  :Start */
	protected static boolean  getLoaderXMLAll()
			 	throws Exception
	{
		File [] filelist 		= null;
		File	file			= null;
		String	path 			= null;
		String	abspath			= null;
		String [] split			= null;
		String	Name			= null;
		
		try {
			 
			path = XMatrix.PATH_CONTEXTPATH
					+ File.separator
					+ "WEB-INF"
					+ File.separator
					+ "matrix";

			cloger.debug("ALL XML Path = " + (String) path);
			
			file	 			= new File( path );
			filelist 			= file.listFiles();
			
			// listFiles returns null when the path is missing or is not a directory; the method
			// then reports success and leaves the existing entries untouched.
			if ( filelist == null ) {
				return true;
			}
			
			cloger.debug("All: Remove Key = " + "ALL");
			// Clearing first means that a file removed from the directory also loses its queries
			// on a full reload.
			m_ALL.clear();

			for (int i=0; filelist.length > i; i++) {
				
				abspath 	= filelist[i].getAbsolutePath();
				Name 		= filelist[i].getName();
				
				cloger.debug("ALL XML Path = " + (String) abspath);
				
				// Keeps only names ending in .xml, and the match is case-sensitive, so a file
				// ending in .XML is skipped.
				if ( abspath.substring( (abspath.length()-(".xml".length())) ).equals(".xml") ) {
					// Splitting on '_' and '.' takes the second piece as the suffix: mtx_user.xml
					// gives [mtx, user, xml] and the suffix user, and its queries get keys
					// mtxuser#<name>.
					split = (String []) Name.split("[_.]");
					
					cloger.debug("ALL XML suffix = " + (String) split[1]);
					
					if (Util.isEmpty((String)split[1]) == true)
						;
					else {
						// A file that fails to parse returns false here, which is ignored, so the
						// remaining files are still loaded.
						executeLoaderXML( (String)split[1], (String) abspath );
					}
				}
			}
			
			return true;
			
		} catch (Exception _ex) {

			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return false;
		
		} finally {
			if ( filelist != null )
				filelist= (File [] ) null;
			if ( file != null )
				file	= (File ) null;
		}
	}
	 
	/**
	 * Reloads one file by dropping every key whose part before '#' is mtx<suffix> and then parsing
	 * WEB-INF/matrix/mtx_<suffix>.xml. For suffix user, keys starting mtxuser# are removed and
	 * mtx_user.xml is read. If parsing fails, the removed keys stay gone, and only the queries
	 * read before the failure are present.
	 */
	protected boolean getLoaderXML(String _suffix) {
		String 	path		= XMatrix.PATH_CONTEXTPATH
				  			+ File.separator
				  			+ "WEB-INF"
				  			+ File.separator
				  			+ "matrix"
				  			+ File.separator
				  			+ "mtx"
				  			+ "_"
				  			+ _suffix
				  			+ ".xml";

		String 	tags		= "mtx" + _suffix;
		
		String	value		= null;
		String [] temp		= null;

		// keys have the form "mtx<suffix>#<query name>"
		Enumeration<String> e = m_ALL.keys();
		
		while (e.hasMoreElements()) {
			
			value = (String) e.nextElement();
			if (Util.isEmpty(value) == true)
				;
			else {

				temp = (String [] )value.split("#");
				
				if ( temp[0].equals( (String) tags ) ) {
					cloger.debug("Partial: Remove Key = " + value);
					m_ALL.remove(value);
				}
			}
		}

		return executeLoaderXML(_suffix, path);
	}
	
  	@SuppressWarnings("unused")
	private static boolean executeLoaderXML(String _suffix, String _path) {
	
		DocumentBuilderFactory 	w3cDocumentBuilderFactory			= null;
		Document 				w3cDocument							= null;
		Element 				w3cElementRoot    				 	= null;
		NodeList 				nodelistQuery 						= null;
		NodeList 				nodelist							= null;
		Node					node								= null;
		Node					child								= null;
		File					file								= null;
		
		String					name								= null;
		String					value								= null;
		String					tags								= null;
		
		try {
			 
			// Turning off external general and parameter entities, external DTD loading and entity
			// expansion limits parsing to the file's own content.
			w3cDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			w3cDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			w3cDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			w3cDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			w3cDocumentBuilderFactory.setExpandEntityReferences(false);
			 
			if (  w3cDocumentBuilderFactory.isCoalescing() == true )
				;
			else {
				// Coalescing merges CDATA sections into adjacent text, so a Query body written as
				// text plus CDATA reaches the loop below as one text node.
				w3cDocumentBuilderFactory.setCoalescing(true);
			}
			
			file 				= new File( _path );
			w3cDocument 		= w3cDocumentBuilderFactory.newDocumentBuilder().parse(file);
			w3cElementRoot 		= w3cDocument.getDocumentElement();
			// getElementsByTagName matches Query elements at any depth below the root, in document
			// order.
			nodelistQuery  		= w3cElementRoot.getElementsByTagName( "Query" );
			 
			for ( int j=0; nodelistQuery.getLength() > j; j++ ) {
				node 			= nodelistQuery.item(j);
				// A Query without a name attribute makes getNamedItem return null, so this line
				// throws; the catch then ends the file with false and keeps the queries already
				// stored.
				name			= (String) node.getAttributes().getNamedItem("name").getNodeValue();
			
				if ( Util.isEmpty(name) == true )
					;
				else {
					 
					nodelist 		= node.getChildNodes();
					// Each pass overwrites value, so the query text is the node value of the last
					// child node; an element child has a null node value.
					for (int i=0; nodelist.getLength() > i; i++) {
						child		= nodelist.item(i);
						value		= (String) child.getNodeValue();
					}
					
					// Line comments are removed before block comments.
					value 			= (String) replaceComment(replaceDoubleHyphen(value));
					
					
					if (
							Util.isEmpty(name) 		== true
							||
							Util.isEmpty(value) == true
					)
						;
					else {
						
						// A later Query with the same name, in the same file or in another file
						// with the same suffix, overwrites the earlier text.
						tags = "mtx" + _suffix + "#" + name;
						m_ALL.put(tags, value);
					}
				}
			}
			
			cloger.debug("executeLoaderXML : End");
			
		} catch (Exception _ex) {
			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return false;
			
		} finally {
			
			if ( node != null )
				node 	= (Node) null;
			if ( nodelistQuery != null )
				nodelistQuery = (NodeList) null;
			if ( w3cElementRoot != null )
				w3cElementRoot = (Element) null;
			if ( w3cDocument != null )
				w3cDocument = (Document) null;
			if ( file != null )
				file = (File) null;
			if ( w3cDocumentBuilderFactory != null )
				w3cDocumentBuilderFactory = (DocumentBuilderFactory) null;
		}
		
		return true;
	}
 	/* XML Factory Loading  :End */
	
	@SuppressWarnings("unused")
	protected String getDbmsCode(Connection conn) {
	
		// Uses the caller's connection and leaves it open; this method closes only the statement
		// and the result set.
		PreparedStatement 	pstmt 	= null;
		ResultSet			result	= null;
		String				value	= null;
		String				query	= null;
		
		try {
			
			cloger.debug("getDbmsCode: DBMS ALIAS = " + m_DBALIAS);
			
			 	query = "SELECT DBMS_CODE FROM MTX_DBMS ";
		 	// Adds the table hint WITH (NOLOCK) when XMatrix.DBMS_NOLOCK is set; the no-argument
		 	// overload never adds it.
		 	if (XMatrix.DBMS_NOLOCK == true) { query += " WITH (NOLOCK) "; }
			query		+= " WHERE DBMS_ALIAS_NAME = ?";
			
			pstmt 		= conn.prepareStatement( query );
			
			pstmt.setString(1, m_DBALIAS);
			
			result		= pstmt.executeQuery();
			
			// Only the first matching row is read; with no row the method returns null, while any
			// failure returns an empty string.
			if ( result.next() == true ) {
				value = (String) result.getString("DBMS_CODE");
			}
			
			cloger.debug("getDbmsCode : DBMS CODE = " + value);
				
			return value;
			
		} catch ( Exception _ex ) {
			
			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return "";
		
		} finally {
			
			try {
				if ( result != null )
					result.close();
				result			= (ResultSet)null;
			} catch (Exception _ex) {}
			
			try {
				if ( pstmt != null )
					pstmt.close();
				pstmt			= (PreparedStatement)null;
			} catch (Exception _ex) {}
		}
	}

	/**
	 * Performs the same lookup on a connection taken from m_Generator, which this method closes
	 * itself.
	 */
	protected String getDbmsCode() {
		
		PreparedStatement 	pstmt 	= null;
		Connection 			connect	= null;
		ResultSet			result	= null;
		String				value	= null;
		String				query	= null;
		
		try {
			
			cloger.debug("getDbmsCode: DBMS ALIAS = " + m_DBALIAS);
			
			 	query = "SELECT DBMS_CODE FROM MTX_DBMS ";
			query		+= " WHERE DBMS_ALIAS_NAME = ?";
			
			connect		= m_Generator.getConnectionDefault();
			pstmt 		= connect.prepareStatement( query );
			
			pstmt.setString(1, m_DBALIAS);
			
			result		= pstmt.executeQuery();
			
			if (result.next() == true) {
				value = (String) result.getString("DBMS_CODE");
			}
			
			// These closes cover the normal path; the finally block repeats them so they also run
			// when an exception skips this point.
			if ( result != null )
				result.close();
			if ( pstmt != null )
				pstmt.close();
			if ( connect != null )
				connect.close();
			
			cloger.debug("getDbmsCode : DBMS CODE = " + value);
			
			return value;
			
		} catch ( Exception _ex ) {
			
			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return "";
			
		} finally {
			try {
				if ( result != null )
					result.close();
				result			= (ResultSet)null;
			} catch (Exception _ex) {}
			
			try {
				if ( pstmt != null )
					pstmt.close();
				pstmt			= (PreparedStatement)null;
			} catch (Exception _ex) {}
			
			try {
				if ( connect != null )
					connect.close();
				connect			= (Connection)null;
			} catch (Exception _ex) {}
		}
	}
	
	/**
	 * Removes each line comment together with its ending newline: in 'SELECT a -- x\nFROM t' the
	 * match '-- x\n' is dropped, leaving 'SELECT a FROM t'. Because '.' does not match a newline,
	 * a comment on the last line with no newline after it is kept. A null input fails inside the
	 * try, and the method returns null.
	 */
	private static String replaceDoubleHyphen(String _sql) {

		Pattern 			pat 	   = null;
		Matcher				matcher    = null;
		StringBuffer		sb         = null;

		try {
			
			cloger.debug("replaceVariable: SQL = " + _sql);
			
			sb = new StringBuffer();
			
			pat = Pattern.compile("[-][-].*[\n]");
			matcher = pat.matcher(_sql);

			while (matcher.find() == true)
				matcher.appendReplacement(sb, "");

			matcher.appendTail(sb);

			return (String) sb.toString();

		} catch (Exception _ex) {

			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return (String) null;
		
		} finally {
			
			if ( pat != null )
				pat = (Pattern) null;
			if ( matcher != null )
				matcher = (Matcher) null;
		}
	}
	
	private static String replaceComment(String _sql) {
	 
		Pattern 			pat 	   = null;
		Matcher				matcher    = null;
		StringBuffer		sb         = null;

		try {
	 
			cloger.debug("replaceVariable: SQL = " + _sql);
	 
			sb = new StringBuffer();
	 
			pat = Pattern.compile("[/][*].*[*][/]");
			matcher = pat.matcher(_sql);
			
			while (matcher.find() == true) {
				matcher.appendReplacement(sb, "");
			}
			
			matcher.appendTail(sb);
			
			return (String) sb.toString();

		} catch (Exception _ex) {

			ErrorMessage = _ex.getMessage();
			cloger.error(_ex);
			return (String) null;

		} finally {

			if ( pat != null )
				pat = (Pattern) null;
			if ( matcher != null )
				matcher = (Matcher) null;
		}
	}
};
