/*
 * Runs a search command against a Splunk server and streams its column schema and rows to an
 * Output as delimited text. execute parses optional #name=type hints from the command into colList
 * and strips them. It then connects through getSplunkConnection, starts a search job, polls until
 * the job finishes, and calls getResultMeta followed by getResultData. getResultMeta fills the
 * shared fields m_Columns and m_ColumnCnt, which getResultData needs to pick each event's values,
 * so the two must run in that order. Cells are separated by <@t@>, rows end with <@r@>, empty
 * cells become <@n@>, and the schema block starts with <@s@> and ends with end-of-schema.
 */
package com.gallarel.outer.connector;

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
import com.splunk.ResultsReaderXml;
import com.splunk.SSLSecurityProtocol;
import com.splunk.Service;
import com.splunk.ServiceArgs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SplunkConnector {
	CLoger cloger = new CLoger();

	Crypt  m_Crypt   = new Crypt();
	Message m_Message = new Message();
	String  ErrorMessage = null;

	int    m_ColumnCnt = 0;
	String  m_Columns   = "";
	
	String m_SQL = null;

	/**
	 * Column hints from getColumnInfo; null means the columns are taken from the metadata of the
	 * results instead.
	 */
	List<ResultColumn> colList = null;
	
	/**
	 * Returns true once both the schema and the rows are written; any exception on the way is
	 * logged and turns into false.
	 */
	public boolean execute(Output m_Output, String conCode, String sql) {
		cloger.debug("[SPLUNK Ver.6] SplunkConnector.execute Start");
		Job job = null;

		JobArgs jobargs  = null;

		try {
			
			// Parsed before the hints are stripped below, since stripping removes the text the
			// pattern looks for.
			colList = getColumnInfo(sql);
			
			m_SQL = sql.replaceAll("\"", "\\\"");
			// Remove the column type hints (#name=type) from the search command
			m_SQL = sql.replaceAll("#([가-힣\\w]+)[=]([가-힣\\w]+)","").trim();

			cloger.core("Search command : " + m_SQL);


			// getSplunkConnection returns null when login fails; the call on it below then throws,
			// and execute returns false.
			Service service = getSplunkConnection(conCode);

			jobargs  = new JobArgs();

			jobargs.setExecutionMode(JobArgs.ExecutionMode.NORMAL);
			job = service.getJobs().create(m_SQL, jobargs);

			job.enablePreview();

			// The search job has been started, though it may not be done
			// yet.

			// Get job properties, and update the job if needed
			job.update();

			// Wait for job to finish
			while (!job.isDone()) {
				// Polls every 500 ms; an interrupt is only logged and the loop keeps waiting until
				// the job reports done.
				try {                   
					Thread.sleep(500);
				} catch (InterruptedException error) {
					cloger.error(error);
				}
			}

			cloger.debug("\n------- Search job create ok ------------\n");

			// Get the job results into a stream
			// 결과 맵핑하는 부분은 필드명과 동일.
			getResultMeta(m_Output, job);

			// Must follow getResultMeta, which sets the column names and count used to pick each
			// event's values.
			getResultData(m_Output, job);

			// Get some fields from the job
			cloger.debug("\n------- Search job properties------------\n");
			cloger.debug("Search job ID:         " + job.getSid());
			cloger.debug("The number of events:  " + job.getEventCount());
			cloger.debug("The number of results: " + job.getResultCount());
			cloger.debug("Search duration:       " + job.getRunDuration() + " seconds");
			cloger.debug("This job expires in:   " + job.getTtl() + " seconds");

			return true;
		}
		catch(Exception error) {
			cloger.error(error);
			return false;
		}
	}


	public void getResultMeta(Output m_Output, Job job) throws Exception {
		cloger.debug("[SPLUNK Ver.6] SplunkConnector.getResultMeta Start");

		String type = null;
		String width = null;
		String name = null;
		long   length = 0;

		Args outputArgs = null;

		BufferedReader br = null;
		InputStream is = null;
		StringBuffer buffer= new StringBuffer(50*1024);

		//Meta 정보가 없는 경우 예외처리 필요
		try {
		
			buffer.append("<@s@>");
			
			// With results present, column names come from the hints if any, otherwise from the
			// metadata at the head of the XML results.
			if(job.getResultCount() != 0){
				
				outputArgs = new Args();
				outputArgs.put("output_mode", "xml");
			    is = job.getResults(outputArgs);
				br = new BufferedReader(new InputStreamReader(is));
				
				char[] buff = new char[1024];
				int len = -1;
				String xmlText = "";
				// Only the first 1024 characters are read, so the metadata must close within them
				// or the method throws.
				if((len = br.read(buff)) != -1){
					xmlText += new String(buff, 0, len);
					cloger.debug("[SPLUNK] xmlText : " + xmlText);
					int idx = xmlText.indexOf("</meta>");
					if(idx > -1){
						// The text is cut right after </meta> and closed with </results>, so it
						// parses as a complete document without any rows.
						xmlText = xmlText.substring(0, idx+7);
						xmlText +="</results>";
					}else{
						throw new Exception("Splunk Data result open Error ");
					}
				}
				
				// No hints: every field found in the metadata becomes a column of type 200 and
				// length 256.
				if(colList == null){
					SAXParserFactory parserFactor = SAXParserFactory.newInstance();
					// External entities and DTD loading are turned off, so the parser fetches
					// nothing beyond the given text.
					parserFactor.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parserFactor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					parserFactor.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
					SAXParser parser = parserFactor.newSAXParser();
					SAXHandler handler = new SAXHandler();
					
					parser.parse(new InputSource(new ByteArrayInputStream(xmlText.getBytes("utf-8"))), handler);
					
					for(Meta meta : handler.metaList){
						name = meta.field;
						cloger.debug("[Splunk]Meta field["+ m_ColumnCnt + "]: " + name );
										
						type = "200";
						length = 256;
						width  = "";
						
						buffer.append(name + "<@t@>" + type + "<@t@>" + (length == 0L ? 2 : length) + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
						
						// The first name is added without a separator, so m_Columns reads like
						// a<@t@>b<@t@>c.
						if ( m_ColumnCnt == 0 ) {
							m_Columns += (name);
						} else {
							m_Columns += ("<@t@>" + name);
						}
						m_ColumnCnt++;				
					}	

				}else{
					cloger.debug("[Splunk]Meta field : Client Define !");
					Iterator<ResultColumn> it = colList.iterator();
					while(it.hasNext()){
						ResultColumn rc = it.next();
						// The caption becomes the column name and the hint's mapped code its type;
						// a hint with an unmapped type leaves dataType null, which the
						// concatenation writes as the text null.
						name = rc.getCaption();
						type = rc.getDataType();
						length = 256;
						width  = "";
						
						buffer.append(name + "<@t@>" + type + "<@t@>" + (length == 0L ? 2 : length) + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
						
						if ( m_ColumnCnt == 0 ) {
							m_Columns += (name);
						} else {
							m_Columns += ("<@t@>" + name);
						}
						m_ColumnCnt++;	
					}
				}
			}else{
				// With zero results, hints still supply the schema, so the client receives the
				// expected columns.
				if(colList != null){
					cloger.debug("[Splunk]Meta field : Client Define !");					
					
					Iterator<ResultColumn> it = colList.iterator();
					while(it.hasNext()){
						ResultColumn rc = it.next();
						name = rc.getCaption();
						type = rc.getDataType();
						length = 256;
						width  = "";
						
						buffer.append(name + "<@t@>" + type + "<@t@>" + (length == 0L ? 2 : length) + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
						
						if ( m_ColumnCnt == 0 ) {
							m_Columns += (name);
						} else {
							m_Columns += ("<@t@>" + name);
						}
						m_ColumnCnt++;	
					}
				}else{
					// Without hints or results, a single placeholder column is written;
					// m_ColumnCnt stays 0, so getResultData writes no cells for it.
					name = "NO Result !";
					cloger.debug("[Splunk]Meta field : " + name );
					
					type = "200";
					length = 256;
					width  = "";
					
					buffer.append(name + "<@t@>" + type + "<@t@>" + (length == 0L ? 2 : length) + (width.length() > 0 ? "<@t@>" + width : "") + "<@r@>");
					m_Columns += (name);
				}
			}
			
			buffer.append("end-of-schema");
			cloger.debug("buffer = "+buffer.toString() );
			cloger.debug("Columns = "+m_Columns);


			if(!m_Output.write(buffer.toString())) {
				throw new Exception(m_Message.getMessage("ERR02025"));
			}
			buffer.setLength(0);
	
		} catch (Exception error) {
			cloger.error(error);
			throw error;
		} finally{
			try{if(buffer != null)	buffer = null;}catch(Exception e){}
			try{if(is != null)			is.close();	is = null;}catch(Exception e){}
			try{if(br != null)			br.close(); br = null;}catch(Exception e){}
		}		
	}

	/**
	 * Pages through the job's results 1000 at a time and writes rows in batches of 10000. For a
	 * result count of 2500, offsets 0, 1000 and 2000 are fetched, and the last page returns 500
	 * events.
	 */
	public void getResultData(Output m_Output, Job job) throws Exception {
		cloger.debug("[SPLUNK Ver.6] SplunkConnector.getResultData Start");
		cloger.debug("[SPLUNK] getResultData Start : " + m_Columns);
		
		InputStream  results = null;
		ResultsReaderXml resultsReader = null;
		StringBuffer buffer= new StringBuffer(250*1024);
		StringBuffer column= new StringBuffer(50*1024);
		// Column names in schema order; index ii below matches the ii-th schema entry.
		String  args[] = m_Columns.split("<@t@>");
		
		int tot = 0;
		String tmp = null;

		try {
			// Get the results and display them using
			// the ResultsReaderXml convenience class	
			// 대용량 데이터를 Batch 형태로 Fetch하기 위함.
			int resultCount = job.getResultCount();
			int count = 1000;
			int offset = 0;
			
			while(offset < resultCount)
			
			{
				CollectionArgs outputArgs = new CollectionArgs();
				outputArgs.setCount(count);
				outputArgs.setOffset(offset);
			    results = job.getResults(outputArgs);
			    resultsReader = new ResultsReaderXml(results);
			   
			    Event nextEvent;
			    while ((nextEvent = resultsReader.getNextEvent()) != null) {
			        /** Start process each Event resolve result data **/
			    	tot++;
					for(int ii = 0 ; ii < m_ColumnCnt; ii++){
						tmp = "";
						// Finds the event field whose key equals the column name; a missing field
						// leaves tmp empty, and it is written as <@n@>.
						for(String key : nextEvent.keySet()){
							if(key.equals(args[ii])){
								tmp = nextEvent.get(key);
								break;
							}
						}
						if(ii > 0) column.append("<@t@>");
						if(Util.isEmptys(tmp)){
							column.append("<@n@>");
						}else{
							column.append(tmp);
						}
					}
					buffer.append(column.toString());
					buffer.append("<@r@>");
					column.setLength(0);	
					
					// Every 10000 rows the buffer is written and cleared even if the write failed,
					// which is only logged here; the final write below throws instead.
					if( tot % 10000 == 0){
						if(!m_Output.write(buffer.toString())) {
							cloger.error("[SPLUNK] getResultData Error : " + m_Message.getMessage("ERR02027"));
						}
						buffer.setLength(0);
					}

		   
			        /** End process each Event resolve result data **/
			    }
				resultsReader.close();
				offset += count;
			}

			cloger.debug("[SPLUNK] result count :" + tot);   

			if(buffer.length() > 0) {
				if(!m_Output.write(buffer.toString())) {
					throw new Exception(m_Message.getMessage("ERR02027"));
				}
				buffer.setLength(0);
			}	
		}
		catch(Exception error) {
			// ErrorMessage keeps the raw exception text only when XMatrix.DEBUG is above 2,
			// otherwise the ERR02027 message; the exception is rethrown either way.
			if(XMatrix.DEBUG > 2){
				ErrorMessage = error.getMessage();
			}else{
				ErrorMessage = m_Message.getMessage("ERR02027");
			}

			cloger.error("SplunkDAO  getResultData Error : " + error.getMessage());

			throw error;
		}
		finally{
			try{if(buffer != null)	buffer = null;}catch(Exception e){}
			try{if(results != null)results.close();	results = null;}catch(Exception e){}
			try{if(resultsReader != null)	resultsReader.close(); resultsReader = null;}catch(Exception e){}
		}

	}


	
	
	/**
	 * Builds a TLS 1.2 login from the connection record stored under conCode, with the password
	 * decrypted by Crypt. Lookup errors are only logged, so login still runs with whatever values
	 * were set; a failed connect returns null.
	 */
	private Service getSplunkConnection(String conCode) {
		cloger.debug("[SPLUNK Ver.6] getSplunkConnection() Start conCode : " + conCode);
			
		String id = null;
		String pwd = null;
		String url = null;
		int port = 0;
		
		
		DatabaseInfo dbInfo = new DatabaseInfo();
		 
		try {
			//Database Information
			if(!dbInfo.getDatabaseInfo(conCode)) {
				throw new Exception(dbInfo.getErrorMessage());
			}

			id  = dbInfo.getDbmsUID();
			pwd = m_Crypt.getDecrypt(dbInfo.getDbmsPWD());
			url = dbInfo.getDbmsURL();
			port = dbInfo.getDbmsPort();
			
			 cloger.debug(" ID : " + id ); 
			 // The password is masked in the log.
			 cloger.debug(" PW : ********" ); 
			 cloger.debug(" URL : " + url ); 
			 cloger.debug(" PORT : " + port );
		}
		catch(Exception e) {
			e.printStackTrace();
			cloger.error(e.getMessage());
		}
		
		ServiceArgs loginArgs = new ServiceArgs();
		loginArgs.setUsername(id);
		loginArgs.setPassword(pwd);
		loginArgs.setHost(url);
		loginArgs.setPort(port);
		loginArgs.setSSLSecurityProtocol(SSLSecurityProtocol.TLSv1_2);

		Service service = null;
		try {
			service = Service.connect(loginArgs);
		} catch(Exception error) {
			cloger.error(error);
		}

		return service;
		
	}
	
	/**
	 * Collects one Meta per field element, in document order, from the metadata text parsed in
	 * getResultMeta.
	 */
	class SAXHandler extends DefaultHandler{
		
		List<Meta> metaList = new ArrayList<Meta>();
		Meta meta = null;
		String content = null;
		
		@Override
		public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
			if(qName.toLowerCase().equals("field")){
				meta = new Meta();
				// The attribute value set here is replaced in endElement.
				meta.field = attributes.getValue("field");
			}	
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)throws SAXException {
			if(qName.toLowerCase().equals("field")){
				metaList.add(meta);
				// The field name becomes the trimmed text seen last inside the element; meta is
				// already in the list, so the list sees this update.
				meta.field = content;
			}
		}
		
		@Override
		public void characters(char[] ch, int start, int length)throws SAXException {
			// Keeps only the latest character chunk, overwriting earlier text, including
			// whitespace between elements, which trims to empty.
			content = String.copyValueOf(ch, start, length).trim();
		}
		
	}
	
	class Meta{
		String field;
		public String toString(){
			// Returns the field name, which is the element text after endElement.
			return this.field;
		}
	}
	
	
	//ResultColumn
	class ResultColumn{
		/**
		 * name and caption both receive the hint name; only caption and dataType are read when the
		 * schema is written.
		 */
		private String name;
		private String dataType;
		private String caption;
		
		public ResultColumn(){}
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

	}
	
	
	// Parses column type hints of the form #name=type (string, int, double) from the search command
	public List<ResultColumn> getColumnInfo(String sql){
		cloger.debug("ColumnInfo : " + sql);
		//컬럼명과 필드명이 동일 하다는 가정하에서 동작
		List<ResultColumn> colList = null;
		
		try{
			// Matches # then Hangul or word characters, =, and a type word; for "search x #cnt=int
			// #who=string" it yields cnt with type 3 and who with type 200.
			Pattern ptn = Pattern.compile("#([가-힣\\w]+)[=]([가-힣\\w]+)");
			Matcher matcher = ptn.matcher(sql);
			
			ResultColumn rCol = null;
			colList = new ArrayList<ResultColumn>();
			
			while(matcher.find()){
				rCol = new ResultColumn();
				
				String colName = matcher.group(1).trim();
				String colType = matcher.group(2).trim();
				cloger.debug("Column Info Name : " + colName + ",  Column Type : " + colType);
				
				//Define ColumnClss
				rCol.setName(colName);
				rCol.setCaption(colName);
				
				// Types other than string, int and double leave dataType unset.
				if(colType.equals("string")){
					rCol.setDataType("200");
				}else if(colType.equals("int")){
					rCol.setDataType("3");
				}else if(colType.equals("double")){
					rCol.setDataType("5");
				}
				
				colList.add(rCol);
				cloger.debug("Column Info size : " + colList.size());
			}
			
			// An empty list becomes null, so getResultMeta falls back to the metadata of the
			// results.
			if(colList.size() < 1) colList = null;
			
			return colList;
		}
		catch(Exception e){
			// Any exception while matching also yields null.
			cloger.error(e.getMessage());
			colList = null;
		}
		
		
		return colList;
	}
}
