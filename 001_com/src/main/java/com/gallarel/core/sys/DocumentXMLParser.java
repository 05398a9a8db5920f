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

/**
 * Document XML 분석 클래스
 */
public class DocumentXMLParser {

	// Query 실행 Hashtable
	protected static Hashtable<String, String> m_ALL = new Hashtable<String, String>();
	// XML Parser 에 대한 에러 메세지 Member 변수
	protected static String ErrorMessage = null;
	// 로그 출력 객체
	protected static CLoger cloger = new CLoger();

	// 공통 DAO
	protected Generator m_Generator = new Generator();
	// 데이터 베이스 별칭
	protected String m_DBALIAS = null;
	
	/**
	 * 재기동 신축작인 생성자
	 * 
	 * @param dbalias 데이터 베이스 별칭
	 */
	public DocumentXMLParser(String dbalias) {
		super();
		this.m_DBALIAS = dbalias;
	}
	
	
	// 클래스 로딩 시 전체 Query 실행 Loader XML 분석
	static {
		// Runs once when the class loads. A failure is stored in ErrorMessage and logged, and the
		// class still loads.
		try {
			getLoaderXMLAll();
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		}
	}
	
	/**
	 * 전체 Query 실행 Loader XML 분석 메서드
	 * <pre>
	 * 		1. 정적테이블 및 항상 고정인 것을 제외한 변칙적 쿼리 실행 로더 XML 실행 메서드
	 * </pre>
	 * @return boolean
	 * @throws Exception
	 */
	protected static boolean getLoaderXMLAll() throws Exception {
		File[] filelist = null;
		File file = null;
		String path = null;
		String abspath = null;
		String str[] = null;
		String name = null;
		try {
			path = XMatrix.PATH_CONTEXTPATH + File.separator	+ "WEB-INF" + File.separator + "matrix";
			cloger.debug("ALL XML Path = " + path);
			file = new File(path);
			// 실행 로더 XML 분석
			filelist = file.listFiles();
			// A missing directory returns true and leaves m_ALL untouched.
			if( filelist == null )
				return true;

			// 키값제거
			cloger.debug("All: Remove Key = ALL");
			// All queries are dropped before reloading, so keys from deleted files do not linger.
			m_ALL.clear();
			// 파일별 Loader XML 분석
			for (int ii = 0; filelist.length > ii; ii++) {
				// Loader XML 절대 경로
				abspath = filelist[ii].getAbsolutePath();
				// Loader File 명
				name = filelist[ii].getName();
				cloger.debug("ALL XML Path = " + abspath);
				if(abspath.substring((abspath.length() - ".xml".length())).equals(".xml")) {
					// For "mtx_abc.xml" the split gives ["mtx", "abc", "xml"], so the suffix is
					// "abc". The prefix itself is not checked.
					str = name.split("[_.]");
					cloger.debug("ALL XML suffix = " + str[1]);
					if(!Util.isEmpty(str[1])) {	
						// A file that fails to parse is logged, and the remaining files still
						// load.
						executeLoaderXML( str[1], abspath );
					}
				}
			}
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			// Dispose
			if( filelist != null )
				filelist = null;

			if( file != null )
				file = null;
		}
		return true;
	}


	/**
	 * 부분 Query 실행 Loader XML 분석 메서드
	 * <pre>
	 * 		1. Loader XML 분석 후 Hashtable 등록 메서드
	 * </pre>
	 * @param suffix - 확장자
	 * @return boolean
	 */
	protected boolean getLoaderXML(String suffix) {
		String key = null;
		String path	= XMatrix.PATH_CONTEXTPATH + File.separator
				+ "WEB-INF" + File.separator + "matrix" + File.separator
				+ "mtx" + "_" + suffix + ".xml";

		String[] temp = null;
		String tags = "mtx" + suffix;

		// 키값제거
		Enumeration<String> e = m_ALL.keys();
		// Removes only keys whose part before "#" equals "mtx" plus the suffix. For example,
		// suffix "abc" removes "mtxabc#selectUser".
		while( e.hasMoreElements() ) {
			key = e.nextElement();
			// Key Value 타당성 검사
			if( Util.isEmpty(key) )
				continue;
			temp = key.split("#");
			// 존재
			if( temp[0].equals( tags ) ) {
				cloger.debug("Partial: Remove Key = " + key);
				m_ALL.remove(key);
			}
		}
		// Reads mtx_<suffix>.xml. If parsing fails, the removed keys stay removed and false is
		// returned.
		return executeLoaderXML(suffix, path);
	}
	
	private static boolean executeLoaderXML(String suffix, String path) {
		// Document XML Paser Object
		DocumentBuilderFactory factory = null;
		// -- Configuration
		Document document = null;
		Element element	= null;
		// -- Node/NodeList
		NodeList list = null;
		NodeList copy = null;
		Node node = null;
		Node attr = null;
		// -- File
		File file = null;
		// Temp Buffer
		String name = null;
		String value = null;
		String tags = null;
		try {
			factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 및 외부 DTD 로딩 차단
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Coalescing merges CDATA and adjacent text into one node, so a query in CDATA reads
			// as a single value.
			factory.setCoalescing(true);
			file = new File(path);
			// 실행 로더 XML 분석
			document = factory.newDocumentBuilder().parse(file);
			element = document.getDocumentElement();
			list = element.getElementsByTagName("Query");
			// Query Document XML 분석
			for (int ii = 0; list.getLength() > ii; ii++) {
				node = list.item(ii);
				// A Query element without a name attribute throws here. That ends the file with
				// false, and queries stored before it remain.
				name = node.getAttributes().getNamedItem("name").getNodeValue();

				// Application Name 타당성 검사
				if( !Util.isEmpty(name) )
				{
					copy = node.getChildNodes();
					// Only the last child node's value is kept; child elements give null.
					for (int jj = 0; copy.getLength() > jj; jj++) {
						attr = copy.item(jj);
						// Query 실행 값
						value = attr.getNodeValue();
					}
					// Line comments are removed before block comments. Each step returns null on
					// failure, and the empty check below then skips the entry.
					value = replaceComment( replaceDoubleHyphen(value) );
					// Query Value 타당성 검사
					if(!(Util.isEmpty(name)) && !(Util.isEmpty(value))) {
						// Key format is "mtx" + suffix + "#" + name, e.g. "mtxabc#selectUser". A
						// repeated name overwrites the earlier query.
						tags = "mtx" + suffix + "#" + name;
						m_ALL.put(tags, value);
					}
				}
			}
			cloger.debug("executeLoaderXML : End");
			return true;
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		} finally {
			// Dispose
			if( node != null )
				node = null;
			
			if( list != null )
				list = null;
			
			if( element != null )
				element = null;

			if( document != null )
				document = null;
			
			if( file != null )
				file = null;

			if( factory != null )
				factory = null;
		}
	}
	
	/**
	 * The caller owns the connection, so it is not closed here. Returns null when no row matches
	 * and an empty string on error.
	 */
	protected String getDbmsCode( Connection connection )
	{
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String value = null;
		
		
		try
		{
			cloger.debug("getDbmsCode: DBMS ALIAS = " + m_DBALIAS);
			pstmt = connection.prepareStatement(
							"SELECT DBMS_CODE FROM MTX_DBMS WHERE DBMS_ALIAS_NAME = ?");
			// 인덱스는 1부터 시작
			pstmt.setString(1, m_DBALIAS);
			// 쿼리 실행
			result = pstmt.executeQuery();
			// Only the first matching row is used.
			if(result.next())
				value = result.getString("DBMS_CODE");
				
			cloger.debug("getDbmsCode : DBMS CODE = " + value);
			return value;
		}catch(Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return "";
		}
		finally
		{
			// 커넥션 해제
			try{ if( result != null ) result.close(); result = null; }catch(Exception ignored){}
			try{ if( pstmt != null ) pstmt.close(); pstmt = null; }catch(Exception ignored){}
		}
	}
			
	/**
	 * Opens and closes its own default connection. Returns null when no row matches and an empty
	 * string on error.
	 */
	protected String getDbmsCode()
	{
		PreparedStatement pstmt = null;
		Connection connect = null;
		ResultSet result = null;
		String value = null;
		
		
		try
		{
			cloger.debug("getDbmsCode: DBMS ALIAS = " + m_DBALIAS);
			connect = m_Generator.getConnectionDefault();
			pstmt = connect.prepareStatement(
							"SELECT DBMS_CODE FROM MTX_DBMS WHERE DBMS_ALIAS_NAME = ?");
			// 인덱스는 1부터 시작
			pstmt.setString(1, m_DBALIAS);
			// 쿼리 실행
			result = pstmt.executeQuery();
			if(result.next())
				value = result.getString("DBMS_CODE");
				
			// Closed on success as well as in finally; JDBC close on an already closed object has
			// no effect.
			if( result != null ) result.close();
			if( pstmt != null ) pstmt.close();
			if( connect != null ) connect.close();
				
			cloger.debug("getDbmsCode : DBMS CODE = " + value);
			return value;
		}catch(Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return "";
		}
		finally
		{
			// 커넥션 해제
			try{ if( result != null ) result.close(); result = null; }catch(Exception ignored){}
			try{ if( pstmt != null ) pstmt.close(); pstmt = null; }catch(Exception ignored){}
			try{ if( connect != null ) connect.close(); connect = null; }catch(Exception ignored){}
		}
	}
		

	/**
	 * 라인 주석문(--) 제거 메서드
	 * 
	 * @param sql
	 * @return 주석이 제거된 SQL, 실패 시 null
	 */
	private static String replaceDoubleHyphen( String sql ) {
		Pattern pattern	= null;
		Matcher matcher	= null;
		StringBuffer sb = null;
		try {
			cloger.debug("replaceVariable: SQL = " + sql );
			sb = new StringBuffer();
			// "." does not cross line breaks, so each match runs from "--" to the end of its line,
			// newline included. For example, "SELECT 1 -- x\nFROM t" becomes "SELECT 1 FROM t". A
			// "--" on a last line with no newline is kept.
			pattern = Pattern.compile( "[-][-].*[\n]" );
			matcher = pattern.matcher( sql );
			while(matcher.find()) {
				matcher.appendReplacement(sb, "");
			}
			// Append
			matcher.appendTail(sb);
			return sb.toString();
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			// Dispose
			if( pattern != null )
				pattern = null;
			if( matcher != null )
				matcher = null;
		}
		// Reached only on failure.
		return null;
	}

	/**
	 * 영역 주석문(/* *&#47;) 제거 메서드
	 * 
	 * @param sql
	 * @return 주석이 제거된 SQL, 실패 시 null
	 */
	private static String replaceComment( String sql ) {
		Pattern pattern	= null;
		Matcher matcher	= null;
		StringBuffer sb = null;
		try {
			cloger.debug("replaceVariable: SQL = " + sql );
			sb = new StringBuffer();
			// "." does not cross line breaks, so only comments opened and closed on one line are
			// matched.
			pattern = Pattern.compile( "[/][*].*[*][/]" );
			matcher = pattern.matcher( sql );
			while(matcher.find()) {
				matcher.appendReplacement(sb, "");
			}

			// Append
			matcher.appendTail(sb);
			return sb.toString();
		} catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
		} finally {
			if( pattern != null )
				pattern = null;
			if( matcher != null )
				matcher = null;
		}
		// Reached only on failure.
		return null;
	}
}
