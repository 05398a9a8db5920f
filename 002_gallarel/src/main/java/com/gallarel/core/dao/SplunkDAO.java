/*
 * Runs a Splunk search and streams its results to an Output as a delimited text matrix. The
 * three-argument constructor splits a query of the form query^earliest^latest, decrypts the stored
 * password and opens a Service. executeQuery then builds the time window, creates a search job,
 * polls until it is done, and calls getResultMeta followed by getResultData. getResultMeta writes
 * the schema block and fills m_Columns and m_ColumnCnt, which the getResultData variants read to
 * pick each event's values in column order, so it must run first. Rows put <@t@> between cells and
 * <@r@> after each row, and an empty cell is written as <@n@>.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.Util;
import com.splunk.Args;
import com.splunk.CollectionArgs;
import com.splunk.Event;
import com.splunk.Job;
import com.splunk.JobArgs;
import com.splunk.JobResultsPreviewArgs;
import com.splunk.ResultsReaderXml;
import com.splunk.Service;
import com.splunk.ServiceArgs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SplunkDAO {
	protected HttpServletRequest m_REQ      = null;
	protected HttpServletResponse m_RES     = null;
	protected OutputStream  m_OUT           = null;
	protected JspWriter     m_JSP           = null;
	protected String        m_QUERYTEXT     = null;
	protected String        m_EarliestTime  = null;
	protected String        m_LatestTime    = null;
	/**
	 * Set only when the query text carries a time part after a caret; otherwise executeQuery uses
	 * the fixed window -1d to now.
	 */
	protected boolean       m_JobArgs       = false;
	/**
	 * Number of columns getResultMeta found; each getResultData variant reads this many cells per
	 * event.
	 */
	protected int           m_ColumnCnt     = 0;
	protected String        m_Columns       = "";
	
	protected static CLoger   cloger        = new CLoger();   
	protected Crypt         m_Crypt         = new Crypt();
	protected Message       m_Message       = new Message();
	/**
	 * Set by the data readers when they fail: the raw exception text when XMatrix.DEBUG is above
	 * 2, otherwise the generic ERR02027 message.
	 */
	protected String        ErrorMessage    = null;
	protected Service 		m_Service       = null;
	/**
	 * 0 connects through a map of arguments with the https scheme, and 1 connects through
	 * ServiceArgs without setting a scheme; any other value opens no Service.
	 */
	protected int 			m_ConnType      = 0;
	
	/**
	 * Leaves every field at its default and opens no connection.
	 */
	public SplunkDAO( HttpServletRequest req, HttpServletResponse res ) {
		
	}
	public SplunkDAO(String queryText, String destination) {
		
	}
	/**
	 * Parses the query and connects right away, so a built object already holds a logged-in
	 * Service or the constructor has thrown.
	 */
	public SplunkDAO( String queryText, DatabaseInfo m_DbmsInfo, int connecType ) throws Exception {

		cloger.debug( "Webquery.execute Splunk connect  host = " + m_DbmsInfo.getDbmsURL());
		cloger.debug( "Webquery.execute Splunk connect  username = " + m_DbmsInfo.getDbmsUID());
		cloger.debug( "Webquery.execute Splunk connect  password = ********");
		cloger.debug( "Webquery.execute Splunk connect  port = " + m_DbmsInfo.getDbmsPort());
		cloger.debug( "Webquery.execute Splunk connect  m_SQL = " + m_QUERYTEXT  );

		try {
			String[] args = null;
			m_ConnType = connecType;
			
			// SPLUNK QUERY^startDate^endDate Format
			args = queryText.split("\\^");
			// Everything before the first caret is the search text; with no caret the array has
			// one element and m_JobArgs stays false.
			m_QUERYTEXT = args[0];

			if ( args.length > 1 ) { 
				// An empty second part still sets the flag, e.g. q^^now gives an empty earliest
				// time, which executeQuery then replaces with -1d.
				m_JobArgs = true;
				m_EarliestTime = args[1].trim();
			}
			if ( args.length > 2 ) {
				m_LatestTime = args[2].trim();
			}
	
			// Service Connecting
			if ( m_ConnType == 0 ) {
				Map<String, Object> connectionArgs = new HashMap<String, Object>();	 
			    connectionArgs.put("host", m_DbmsInfo.getDbmsURL());
			    connectionArgs.put("username", m_DbmsInfo.getDbmsUID());
			    // The password is kept encrypted in DatabaseInfo and decrypted only when the
			    // connection arguments are built.
			    connectionArgs.put("password", m_Crypt.getDecrypt(m_DbmsInfo.getDbmsPWD()));
			    connectionArgs.put("port", m_DbmsInfo.getDbmsPort());
			    connectionArgs.put("scheme", "https");
			    m_Service = Service.connect(connectionArgs); 
			} else if ( m_ConnType == 1 ) {
				ServiceArgs loginArgs = new ServiceArgs();
				loginArgs.setUsername(m_DbmsInfo.getDbmsUID());
				loginArgs.setPassword(m_Crypt.getDecrypt(m_DbmsInfo.getDbmsPWD()));
				loginArgs.setHost(m_DbmsInfo.getDbmsURL());
				loginArgs.setPort(m_DbmsInfo.getDbmsPort());
				m_Service = Service.connect(loginArgs);
			}
			cloger.debug("[Splunk]  Connection OK");
			cloger.debug( "[Splunk]  QUERYTEXT : " + m_QUERYTEXT );
			cloger.debug( "[Splunk]  EarliestTime : " + m_EarliestTime );
			cloger.debug( "[Splunk]  LatestTime : " + m_LatestTime );
			
		} catch( Exception error ) {
			cloger.error( error );
			// Every failure, including a null query text, surfaces under this one message; the
			// real cause reaches only the log.
			throw new Exception( "Splunk Connection Error " );
		}
	}

	/**
	 * Builds the job's time window, runs the search to completion and writes schema then rows.
	 * Errors are logged and not rethrown, so the caller sees a normal return even when nothing was
	 * written.
	 */
	public void executeQuery( Output m_Output ) throws Exception {		 
		cloger.debug("[Splunk] SplunkDAO.executeQuery Start");
		Job job   	     = null;
		JobArgs jobargs  = null;
		String  startTime  = null;
		String  lastTime  = null;
		
		try { 
		    jobargs = new JobArgs();
		    if ( m_JobArgs ) {
		    	
		    	if (!Util.isEmpty(m_EarliestTime)) {
					// yyyyMMdd[HH[mm[ss]]] is converted to ISO-8601, anything else is passed as is
					startTime = "";
					// Digit strings of 14, 12, 10 or 8 characters are read as yyyyMMddHHmmss cut
					// short at the end; missing parts start at zero and the fixed offset -07:00 is
					// appended, e.g. 10 digits yyyyMMddHH become yyyy-MM-ddTHH:00:00.000-07:00.
					if( (m_EarliestTime.length() == 14) && Util.isPatternInString(m_EarliestTime,"[0-9]{14}")) {
						startTime = m_EarliestTime.substring(0, 4) + "-" + m_EarliestTime.substring(4, 6) + "-" + m_EarliestTime.substring(6, 8) + "T" + m_EarliestTime.substring(8, 10) + ":" + m_EarliestTime.substring(10, 12) + ":" + m_EarliestTime.substring(12, 14) + ".000-07:00";
				    } else if( (m_EarliestTime.length() == 12) && Util.isPatternInString(m_EarliestTime,"[0-9]{12}")) {
				    	startTime = m_EarliestTime.substring(0, 4) + "-" + m_EarliestTime.substring(4, 6) + "-" + m_EarliestTime.substring(6, 8) + "T" + m_EarliestTime.substring(8, 10) + ":" + m_EarliestTime.substring(10, 12) + ":00.000-07:00";
				    } else if( (m_EarliestTime.length() == 10) && Util.isPatternInString(m_EarliestTime,"[0-9]{10}")) {
				    	startTime = m_EarliestTime.substring(0, 4) + "-" + m_EarliestTime.substring(4, 6) + "-" + m_EarliestTime.substring(6, 8) + "T" + m_EarliestTime.substring(8, 10) + ":00:00.000-07:00";
				    } else if( (m_EarliestTime.length() == 8) && Util.isPatternInString(m_EarliestTime,"[0-9]{8}")) {
				    	startTime = m_EarliestTime.substring(0, 4) + "-" + m_EarliestTime.substring(4, 6) + "-" + m_EarliestTime.substring(6, 8) + "T00:00:00.000-07:00";
				    } else {
				    	startTime = m_EarliestTime;
				    }
			    } else {
			    	// Splunk relative time meaning one day before now, used when the earliest
			    	// value is empty.
			    	startTime = "-1d";
			    }
			    jobargs.setEarliestTime(startTime);

			    if (!Util.isEmpty(m_LatestTime)) {
			    	lastTime = "";
					if( (m_LatestTime.length() == 14) && Util.isPatternInString(m_LatestTime,"[0-9]{14}")) {
						// The end bound fills missing parts with their highest value and ends in
						// .999, so the window covers the whole last unit given; e.g. 8 digits give
						// T23:59:59.999-07:00, the end of that day.
						lastTime = m_LatestTime.substring(0, 4) + "-" + m_LatestTime.substring(4, 6) + "-" + m_LatestTime.substring(6, 8) + "T" + m_LatestTime.substring(8, 10) + ":" + m_LatestTime.substring(10, 12) + ":" + m_LatestTime.substring(12, 14) + ".999-07:00";
					} else if( (m_LatestTime.length() == 12) && Util.isPatternInString(m_LatestTime,"[0-9]{12}")) {
						lastTime = m_LatestTime.substring(0, 4) + "-" + m_LatestTime.substring(4, 6) + "-" + m_LatestTime.substring(6, 8) + "T" + m_LatestTime.substring(8, 10) + ":" + m_LatestTime.substring(10, 12) + ":59.999-07:00";
					} else if( (m_LatestTime.length() == 10) && Util.isPatternInString(m_LatestTime,"[0-9]{10}")) {
						lastTime = m_LatestTime.substring(0, 4) + "-" + m_LatestTime.substring(4, 6) + "-" + m_LatestTime.substring(6, 8) + "T" + m_LatestTime.substring(8, 10) + ":59:59.999-07:00";
					} else if( (m_LatestTime.length() == 8) && Util.isPatternInString(m_LatestTime,"[0-9]{8}")) {
						lastTime = m_LatestTime.substring(0, 4) + "-" + m_LatestTime.substring(4, 6) + "-" + m_LatestTime.substring(6, 8) + "T23:59:59.999-07:00";
					} else {
						lastTime = m_LatestTime;
					}
			    } else {
			    	// An empty latest value leaves the window open up to the present.
			    	lastTime = "now";
			    }

			    jobargs.setLatestTime(lastTime);

			    cloger.debug( "[Splunk]  EarliestTime : " + startTime );
				cloger.debug( "[Splunk]  LatestTime : " + lastTime );
				
		    } else {
		    	jobargs.setEarliestTime("-1d");
			    jobargs.setLatestTime("now");
		    }
		    // In normal mode create returns before the search finishes, which is why the loop
		    // below polls isDone.
		    jobargs.setExecutionMode(JobArgs.ExecutionMode.NORMAL);
		    
		    // Create New Job
			job = m_Service.getJobs().create(m_QUERYTEXT, jobargs);
			job.enablePreview();
			// Sends the preview setting to the server; the preview-based getResultData11 reads
			// results that depend on it.
			job.update();

			// Poll until the search job has finished
			while ( !job.isDone() ) {
				try {
					cloger.debug( "job.isDone : " + job.isDone() );
					Thread.sleep(500);
				} catch (InterruptedException e) {
					cloger.error( e  );
				}
			}
			cloger.debug( "\n------- Search job create ok ------------\n" );
			// Order matters: getResultMeta fills m_Columns and m_ColumnCnt, which getResultData
			// needs to lay out each row.
			getResultMeta( m_Output, job );
			getResultData( m_Output, job );			
			
			cloger.debug( "\n------- Search job properties------------\n" );
			cloger.debug("Search job ID:         " + job.getSid());
			cloger.debug("The number of events:  " + job.getEventCount());
			cloger.debug("The number of results: " + job.getResultCount());
			cloger.debug("Search duration:       " + job.getRunDuration() + " seconds");
			cloger.debug("This job expires in:   " + job.getTtl() + " seconds");
			
		} catch( Exception error ) {
			cloger.error(error);
		}		

	}
		
	public void getResultMeta( Output m_Output, Job job ) throws Exception {
		cloger.debug( "[SPLUNK] getResultMeta Start" );
		String       type   = null;
		String       width  = null;
		String       name   = null;
		long         length = 0;
		Args  		 outputArgs  = null;		
		BufferedReader br = null;
		InputStream is = null;
		// Initial capacity of 51200 characters; the buffer still grows if the schema is longer.
		StringBuffer buffer = new StringBuffer(0xC800); // 50k
		
		try {
			
			buffer.append("<@s@>");
			if ( job.getResultCount() != 0 ) {
				outputArgs = new Args();
				// XML output is needed because the field list is taken from the meta element of
				// the XML results.
				outputArgs.put("output_mode","xml");
				is  = job.getResults(outputArgs);
				br = new BufferedReader(new InputStreamReader(is));
				char[] buff = new char[1024];
				int len = -1;
				String xmlText = "";
				// Only the first chunk is read; it is cut after </meta> to parse the field list
				if((len = br.read(buff)) != -1){
					xmlText += new String(buff, 0, len);
					cloger.debug( "[SPLUNK] xmlText : " + xmlText );
					int idx = xmlText.indexOf("</meta>");
					if (idx > -1) {
						// Adds 7, the length of </meta>, to keep the closing tag, then appends
						// </results> to close the root so the cut text parses as a whole document.
						xmlText = xmlText.substring(0,idx+7);
						xmlText += "</results>";
					} else {
						throw new Exception( "Splunk Data result open Error " );
					}
				}
				// xml Parceing
				SAXParserFactory parserFactor = SAXParserFactory.newInstance();
				// Makes the parser reject any document that contains a DOCTYPE declaration.
				parserFactor.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				SAXParser parser = parserFactor.newSAXParser();
				SAXHandler handler = new SAXHandler();
				parser.parse(new InputSource(new ByteArrayInputStream(xmlText.getBytes("utf-8"))), handler);
				for (Meta meta : handler.metaList) {  
					name = meta.field;
					cloger.debug( "[Splunk]Meta field[" + m_ColumnCnt + "]: " + name );
					// Every column gets the same type code 200 and length 256; with width empty
					// the optional fourth part is never written.
					type = "200";
					length = 256;
					width = "";
					buffer.append( name +
								   "<@t@>" + type +
								   "<@t@>" + ( length == 0 ? 2 : length ) +
								   ( width.length() > 0 ? ( "<@t@>" + width ) : "" ) +
								   "<@r@>" );
					// The first name is added bare and each later one gets a <@t@> in front, so
					// m_Columns never starts with a separator.
					if ( m_ColumnCnt == 0 ) {
						m_Columns += name;
					} else {
						m_Columns += ( "<@t@>" + name);
					}
					m_ColumnCnt++;
				}
			} else {
				// With zero results a single placeholder column is written so the schema block is
				// never empty.
				name = "NO Result !";
				cloger.debug( "[Splunk]Meta field : " + name );
				type = "200";
				length = 256;
				width = "";
				buffer.append( name +
							   "<@t@>" + type +
							   "<@t@>" + ( length == 0 ? 2 : length ) +
							   ( width.length() > 0 ? ( "<@t@>" + width ) : "" ) +
							   "<@r@>" );
				// m_ColumnCnt stays 0 here, so a data reader called afterwards builds rows with no
				// cells.
				m_Columns += name;
			}

			buffer.append("end-of-schema");
			cloger.debug( "Columns = " + m_Columns );
			// Output.write returning false is turned into an exception carrying the ERR02025
			// message.
			if ( !m_Output.write( buffer.toString() ) ) {
				throw new Exception( m_Message.getMessage("ERR02025") );
			}
			buffer.setLength(0);
			
		} catch( SQLException sqlerror ) {	
			cloger.error( sqlerror );
			throw( sqlerror );
		} catch( Exception error ) {
			cloger.error( error );
			throw( error );
		} finally {
			try {
				if ( buffer != null ) buffer = null;
				if ( is != null ) is.close();
				is = null;
				if ( br != null ) br.close();
				br = null;
			} catch (Exception e) {}
		}
	}

	/* ------------------------------------------------------------------------------------------------------- */
	/* 
	/* 	Method ID : getResultData11
	/*
	/*  Return 
	/*		MATRIX TEXT FORMAT
	/* ------------------------------------------------------------------------------------------------------- */
	public void getResultData11(Output m_Output, Job job) throws Exception {
		// Reads rows from the job's results preview instead of its final results, with the same
		// row format as getResultData.
		cloger.debug( "[SPLUNK] getResultData Start " );
		InputStream results = null;
		ResultsReaderXml xml = null;
		StringBuffer buffer = new StringBuffer();
		StringBuffer column = new StringBuffer(0xC800); // 50k
		// Splits the column list once; args[ii] is the field name of column ii, and ii never goes
		// past m_ColumnCnt.
		String[] args = m_Columns.split("<@t@>");
		try {

			// Get the results and display them
			int rowCnt = 0; 
			cloger.debug( "[Splunk] job.getResultCount() : " + job.getResultCount() );
			// The outer loop repeats while fewer rows than getResultCount have been read; each
			// pass fetches the preview again.
			while (rowCnt < job.getResultCount()) {

				JobResultsPreviewArgs previewArgs = new JobResultsPreviewArgs(); 
				// Asks for the full result count in a single preview, so one pass normally returns
				// every row.
				previewArgs.setCount(job.getResultCount()); 
				previewArgs.setOutputMode(JobResultsPreviewArgs.OutputMode.XML); 
				
				results = job.getResultsPreview(previewArgs); 
				xml = new ResultsReaderXml(results);

				Event event;
				
                while ((event = xml.getNextEvent()) != null) {
                     
                	rowCnt++;
                	String tmp = null;
                    column.setLength(0);
                    for ( int ii=0;ii < m_ColumnCnt;ii++ ) {
                    	tmp = "";
                    	for (String key: event.keySet()) {
                    		// Cells follow schema order, not the event's key order; a field the
                    		// event lacks stays empty.
                    		if ( key.equals( args[ii] ) ) {
                    			tmp = (String) event.get(key);
                    			break;
                    		}
                    	}
                    	if ( ii > 0 ) column.append("<@t@>");
                    	// Values that Util.isEmptys treats as empty become <@n@> so they stay
                    	// apart from the cell separators.
                    	if ( Util.isEmptys(tmp) ) {
                    		column.append("<@n@>");
	                    } else {
	                    	column.append(tmp);
	                    }
                    }
                    buffer.append(column.toString()).append("<@r@>");
                    
                    // Sends rows in batches of 10000 to bound buffer size; rows left over are sent
                    // after the loop.
                    if ( rowCnt % 10000 == 0 ) {
                    	cloger.debug( "[SPLUNK] Eatch 10000 row  result count :" + rowCnt  );
                    	// DB --> WEB Browser Data send
                    	if (!m_Output.write(buffer.toString())) {
        					throw new Exception( m_Message.getMessage("ERR02025") );
        				}
        				buffer.setLength(0);
        			}
                }
            };
			if ( buffer.length() > 0 ) {
				if (!m_Output.write(buffer.toString())) {
					throw new Exception( m_Message.getMessage("ERR02025") );
				}
				buffer.setLength(0);
			}
			cloger.debug( "[SPLUNK] Totla result count :" + rowCnt  );
		} catch (Exception error) {
			// The detailed message is kept only when XMatrix.DEBUG is above 2; otherwise
			// ErrorMessage holds the generic ERR02027 text.
			if ( XMatrix.DEBUG > 2 ) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error( "SplunkDAO  getResultData Error : " + error.getMessage() );
			throw error;
		} finally {
			try {
				
				if ( buffer != null ) buffer = null;
				if ( column != null ) column = null;
				
				if ( results != null ) results.close();
				results = null;
				
				if ( xml != null ) xml.close();
				xml = null; 
			} catch( Exception e) {}
		}
	}

	/**
	 * Reads the job's whole result stream in one request with default arguments, with the same row
	 * format and 10000-row batching as getResultData.
	 */
	public void getResultData22(Output m_Output, Job job) throws Exception {
		cloger.debug( "[SPLUNK] getResultData Start : " + m_Columns);

		// if normal Search 
		InputStream resultsNormalSearch = job.getResults();
		// Initial capacity of 256000 characters for the batched rows; each row is built in column
		// first.
		StringBuffer buffer = new StringBuffer(0x3E800);
		StringBuffer column = new StringBuffer(0xC800);  
		String[] args = m_Columns.split("<@t@>");
		int tot = 0;
		try {
			ResultsReaderXml resultsReaderNormalSearch = new ResultsReaderXml(
					resultsNormalSearch);
			Event event;

			while ((event = resultsReaderNormalSearch.getNextEvent()) != null) {
				tot++;
	        	String tmp = null;
	            column.setLength(0);
	            for ( int ii=0;ii < m_ColumnCnt;ii++ ) {
	            	tmp = "";
					for (String key : event.keySet()) {
						if (key.equals(args[ii])) {
							tmp = (String) event.get(key);
						} 
					}
					if (ii > 0)
						column.append("<@t@>");
					if (Util.isEmptys(tmp)) {
						column.append("<@n@>");
					} else {
						column.append(tmp);
					}
				}
	            buffer.append(column.toString());
		        buffer.append("<@r@>");
	            if ( tot % 10000 == 0 ) {
	            	if (!m_Output.write(buffer.toString())) {
						throw new Exception( m_Message.getMessage("ERR02025") );
					}
					buffer.setLength(0);
				}
			}
			cloger.debug( "[SPLUNK] result count :" + tot  );
			if ( buffer.length() > 0 ) {
				if (!m_Output.write(buffer.toString())) {
					throw new Exception( m_Message.getMessage("ERR02025") );
				}
				buffer.setLength(0);
			}			
		} catch (Exception error) {
			if ( XMatrix.DEBUG > 2 ) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error( "SplunkDAO  getResultData Error : " + error.getMessage() );
			throw error;
		} finally {
			try {
				if ( resultsNormalSearch != null ) resultsNormalSearch.close();
			} catch( Exception e) {}
			if ( buffer != null ) buffer = null;
			if ( column != null ) column = null;
		}
	}

	/**
	 * Reads the job's final results in pages of 1000 and writes them as rows in schema order,
	 * flushing every 10000 rows and once more at the end.
	 */
	public void getResultData(Output m_Output, Job job) throws Exception {
		cloger.debug( "[SPLUNK] getResultData Start : " + m_Columns);

		InputStream results = null;
		ResultsReaderXml resultsReader = null;
		StringBuffer buffer = new StringBuffer(0x3E800);
		StringBuffer column = new StringBuffer(0xC800);  
		String[] args = m_Columns.split("<@t@>");
		int tot = 0;
		String tmp = null;
		try {
			int resultCount = job.getResultCount();
			// Page size
			int count = 1000;
			// Example: 2500 results give offsets 0, 1000 and 2000, the last page holding 500 rows;
			// tot keeps counting across pages.
			for (int offset = 0; offset < resultCount; offset += count) {
				CollectionArgs outputArgs = new CollectionArgs();
			    outputArgs.setCount(count);
			    outputArgs.setOffset(offset);
			    
			    // Get results as a stream in XML format.
			    results = job.getResults(outputArgs);
				resultsReader = new ResultsReaderXml(results);
				Event event;
				while ((event = resultsReader.getNextEvent()) != null) {
					tot++;
					for ( int ii=0;ii < m_ColumnCnt;ii++ ) {
		            	tmp = "";
		            	for ( String key : event.keySet() ) {
		            		if ( key.equals( args[ii] ) ) {
		            			tmp = (String) event.get( key );
		            			break;
		            		}
		            	}
		            	if ( ii > 0 ) column.append("<@t@>");
		            	if ( Util.isEmptys(tmp) ) {
		            		column.append("<@n@>");
		                } else {
		                	column.append(tmp);
		                }
			        }
					buffer.append(column.toString());
			        buffer.append("<@r@>");
			        // Cleared after each row here, unlike the other readers, which clear it before
			        // building a row.
			        column.setLength(0);
			        // A failed batch write is logged only and the batch is cleared, so reading
			        // goes on; a failed final write below throws instead.
			        if ( tot % 10000 == 0 ) {
	                	if (!m_Output.write(buffer.toString())) {
	                		cloger.error( "[SPLUNK] getResultData Error : " + m_Message.getMessage("ERR02027")  );
						}	
	                	buffer.setLength(0);
	                }
				}
				// Each page's reader is closed before the next page opens; the finally block
				// closes only the last stream and reader again.
				resultsReader.close();
			}

			cloger.debug( "[SPLUNK] result count :" + tot  );
			if ( buffer.length() > 0 ) {
				if (!m_Output.write(buffer.toString())) {
					// The last partial batch is written here; if no row was read the buffer is
					// empty and nothing is written.
					throw new Exception( m_Message.getMessage("ERR02027") );
				}
				buffer.setLength(0);
			}			
		} catch (Exception error) {
			if ( XMatrix.DEBUG > 2 ) {
				ErrorMessage = error.getMessage();
			} else {
				ErrorMessage = m_Message.getMessage("ERR02027");
			}
			cloger.error( "SplunkDAO  getResultData Error : " + error.getMessage() );
			throw error;
		} finally {
			try {
				if ( buffer != null ) buffer = null;
				if ( column != null ) column = null;
				if ( results != null ) results.close();
				results = null;
				if ( resultsReader != null ) resultsReader.close();
				resultsReader = null;
			} catch( Exception e) {}
		}
	}//end
	
	/**
	 * SAX callbacks that turn each field element into a Meta whose name is the element's trimmed
	 * text, in document order.
	 */
	class SAXHandler extends DefaultHandler {
		List<Meta> metaList = new ArrayList<Meta>();
	    Meta  meta = null;
	    String content = null;
	     
	    @Override
	    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	        // Element names are compared in lower case, so Field or FIELD also match.
	        if(qName.toLowerCase().equals("field")) {
	        	meta = new Meta();
	            // The field attribute is read first but is replaced in endElement by the element's
	            // text.
	            meta.field = attributes.getValue("field");
	        }
	    }
	 
	    @Override
	    public void endElement(String uri, String localName, String qName) throws SAXException {	 
	        if(qName.toLowerCase().equals("field")) {
	            metaList.add(meta);	            
	            // The Meta is already in the list, so setting its name after add still changes the
	            // listed entry.
	            meta.field = content;
	        }
	    }
	 
	    @Override
	    public void characters(char[] ch, int start, int length) throws SAXException {
	        // Each call replaces the previous text, so content holds only the last trimmed chunk
	        // seen before the closing tag.
	        content = String.copyValueOf(ch, start, length).trim();
	    }
	}
	 
	/**
	 * Holds one column name from the meta section; toString returns that name.
	 */
	class Meta {
		String field;
	 
	    @Override
	    public String toString() {
	    	return field;
	    }
	}	
}
