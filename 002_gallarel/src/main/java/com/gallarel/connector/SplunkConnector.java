/*
 * Runs each RetrieveSet of a RetrievePacket as a Splunk search and streams the results to a
 * BaseWriter. For each set, execute removes the "#name=type" column annotations from the query
 * text, resolves variables through SplunkQueryParser, and then appends pipeline stages for
 * filters, distinct and sorting. It submits the search as a job on a Service from
 * getSplunkConnection, polls until the job is done, and reads one page of XML results. Column
 * metadata comes from getColumnInfo's annotations or from the keys of the first event. The writer
 * is opened once with begin, receives columns and rows (or only a total count) for each set, and
 * is closed with end.
 */
package com.gallarel.connector;

import com.gallarel.collection.connection.BaseConnector;
import com.gallarel.collection.data.DataFilter;
import com.gallarel.collection.data.DataFilterDimension;
import com.gallarel.collection.data.DataFilterMeasure;
import com.gallarel.collection.data.DataOrder;
import com.gallarel.collection.data.ResultColumn;
import com.gallarel.collection.data.ResultRow;
import com.gallarel.collection.data.RetrievePacket;
import com.gallarel.collection.data.RetrieveSet;
import com.gallarel.collection.data.UpdatePacket;
import com.gallarel.collection.model.DataCollection;
import com.gallarel.collection.writer.BaseWriter;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.core.DatabaseInfo;
import com.splunk.CollectionArgs;
import com.splunk.Job;
import com.splunk.JobArgs;
import com.splunk.ResultsReaderXml;
import com.splunk.SSLSecurityProtocol;
import com.splunk.Service;
import com.splunk.ServiceArgs;

import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

public class SplunkConnector extends BaseConnector
{
	static CLoger cloger = new CLoger(); 
	public SplunkConnector(){	}
	public void close() 
	{
		
	}
	/**
	 * Processes every set, even after one fails; the return value becomes false when reading or
	 * writing the results of any set throws.
	 */
	public boolean execute(BaseWriter dataWriter, RetrievePacket sets, HttpSession session) 
	{	
		cloger.debug("Splunk Connector Start...");
		boolean rtn = true;
    	int setIdx = 0;
    	RetrieveSet rSet = null;
    	SplunkQueryParser parser = null;
    	// begin is called once before the loop and end once after it, so all sets share a single
    	// writer session.
    	dataWriter.begin();
    	String key;
    	Iterator<String>keyIt = sets.iteratorSet().iterator();
    	while (keyIt.hasNext())
    	{
    		key = (String)keyIt.next();
			rSet = sets.getSet(key);
			
			parser = new SplunkQueryParser(rSet,session);
			String conCode = rSet.getConnectionCode();	// 접속코드
			String sqlStr = rSet.getSql();			// 실제 sql
			sqlStr = sqlStr.replaceAll("\"", "\\\"");
			
			// Removes annotations such as "#cnt=int", where each part is Hangul syllables or word
			// characters; "search x #cnt=int" becomes "search x". sqlStr keeps the annotations for
			// getColumnInfo.
			String sql = sqlStr.replaceAll("#([가-힣\\w]+)[=]([가-힣\\w]+)", "").trim();	// 컬럼 정의를 제거한 실제 실행 쿼리
			
			// 쿼리문중 $변수로 대치된 변수들을 사용자 계정 정보를 이용해서 변환한다.
			
			try{
				// If parsing fails, the error is logged and the query runs unparsed.
				sql = parser.parsing(sql);
			}catch(Exception e){
				cloger.error(e.getMessage());
				e.printStackTrace();
			}
			
			boolean totCntFlag = rSet.isTotCntQuery();	// 토탈카운트 쿼리유무
			int pageIdx = rSet.getPageIndex();			// 페이징 인덱스
			int pageSize = rSet.getPageSize();			// 한페이지 사이즈

			// Filter 처리
			DataCollection filters = rSet.getFilters();
			cloger.debug("Splunk Connector Filter : "+filters);
			
			if (filters != null){
				String fNm = "";
				for(String FilterKey : filters.iterator())
				{
					DataFilter item = rSet.getFilter(FilterKey);
					int fType = item.getFilterType();
					cloger.debug("Splunk Connector Filter  Type : "+fType);
					List<String> vals = null;
					
					// Each filter becomes its own pipe stage; for example, a dimension filter on
					// host with op 1 and values a, b appends " |  where in (host, "a", "b" )".
					sql += " | ";	// 필터가 있으면 파이프라인을 이용해서 필터 조건을 추가
					// Only type 1 is treated as a dimension filter; every other type is cast as a
					// measure filter.
					if(fType == 1){
						cloger.debug("Splunk Connector Filter  Type Dimension ");
						DataFilterDimension flt =(DataFilterDimension)rSet.getFilter(FilterKey); 
						fNm = flt.getName(); // 필터 컬럼명
						int op = flt.getOperator(); // operator 
						vals = (List<String>)flt.getValues();
						cloger.debug("Splunk Connector Filter  Type Dimension op : "+op);
						if (op == 1){ // in
							sql += " where in ("+fNm; // sql query condition용 필터 컬럼 명
							for(String val:vals){
								sql += ", \""+val+"\""; // 다중선택 가능한 value 값 
							}
							sql += " )";
						} else if (op == 2){ // not in range
							sql += " where not in (" +fNm;
							for(String val:vals){
								sql += ", \""+val+"\"";
							}
							sql += " )";
						} else if (op == 3){ // like range
							sql += " where like (" +fNm;
							for(String val:vals){
								sql += ", \"%"+val+"%\"";
							}
							sql += " )"; 
						} else if (op == 4){ // not like range
							sql += " where not like ("+fNm;
							for(String val:vals){
								sql += ", \"%"+val+"%\"";
							}
							sql += " )";
						} else if (op == 5) { // between range
							String val1 = "";
							String val2 = "";
							if(vals.get(0)!=null){
								val1 = vals.get(0); // between range 시작 값  
							}
							if(vals.get(1)!=null){
								val2 = vals.get(1); // between range 끝 값
							} 
							sql += " where "+fNm+" >= \""+val1+"\" AND "+fNm+" <= \""+val2+"\""; 
						}
					} else {
						cloger.debug("Splunk Connector Filter  Type Measure ");
						DataFilterMeasure flt =(DataFilterMeasure)rSet.getFilter(FilterKey); 
						
						String nm = flt.getName(); // 필터 컬럼명
						String val = flt.getValue(); // 필터 컬럼 값 1
						int op = flt.getOperator(); // 필터 조건 1
						String val2 = flt.getValue2(); // 필터 컬럼 값 2
						int op2 = flt.getOperator2(); // 필터 조건 2
						boolean isAnd = flt.isAnd(); // 두 조건의 and / or 여부
						
						String opStr = getOperator(op);
						String opStr2 = getOperator(op2);
						
						// Measure values are inserted unquoted; for example, amt with op 1, value
						// 10, op2 4, value2 20 and isAnd appends " where amt = 10 and amt < 20".
						// The second condition is added only when value2 is non-empty.
						sql += " where "+nm+opStr+val;
						if(val2!=null&&!val2.equals("")){
							if(isAnd){
								sql += " and "+nm+opStr2+val2;
							}  else {
								sql += " or "+nm+opStr2+val2;
							}
						}
					}
				}
				cloger.debug("Splunk Connector Filter Apply SQL : "+sql);
			}
			
			// 스플렁크 쿼리의 dedup를 이용해 DISTINCT 처리 
			String distCol = rSet.getDistinctColumnName();
			boolean distFlag = false;
			if(distCol!=null&&!distCol.equals("")){
				if(distCol!=null&&!distCol.equals("")){
					// dedup keeps one event for each distinct value, and table narrows the output
					// to that column; distFlag then makes the columns come from the result events
					// instead of the annotations.
					sql += " | dedup "+distCol +" | table "+distCol;
					distFlag = true;
				}
				cloger.debug("Splunk Connector Distinct apply SQL : "+sql);
			}
			
			// ORDER BY
			DataCollection orders = rSet.getOrders();
			if(orders!=null){
				int oType = 0;
				for(String OrderKey : orders.iterator())
				{
					DataOrder item = rSet.getOrder(OrderKey);
					String pName = item.getName();
					oType = item.getOrderType();
					// Order type 1 sorts ascending; any other type sorts descending with "sort -".
					// Each order adds its own sort stage.
					if(oType == 1){
						sql += " | sort "+pName;
					} else {
						sql += " | sort - "+pName;
					}
				}
				cloger.debug("Splunk Connector Sort apply SQL : "+sql);
			}
			Service service = null;
			service = getSplunkConnection(conCode);
			JobArgs jobargs = new JobArgs();
			jobargs.setExecutionMode(JobArgs.ExecutionMode.NORMAL);
			cloger.debug("Splunk Command ::: "+sql);
			// The job runs in normal mode and is polled every 500 ms until it is done; an
			// interrupt is only logged, and polling continues.
			Job job = service.getJobs().create(sql, jobargs);
			while (!job.isDone()) {
			    try {
			        Thread.sleep(500);
			    } catch (InterruptedException e) {
			        e.printStackTrace();
			    }
			}
									
			InputStream resultsNormalSearch = null;
			// pageIdx is 1-based; for example, page 3 with size 20 gives an offset of 40 and a
			// count of 20. A pageIdx of 0 or less fetches up to 10000 results from the start.
			if(pageIdx>0){
				CollectionArgs outputArgs = new CollectionArgs();
				outputArgs.setCount(pageSize);
				int offset = (pageIdx-1)*pageSize;
				outputArgs.setOffset(offset); 
				resultsNormalSearch = job.getResults(outputArgs);
			} else {
				CollectionArgs outputArgs = new CollectionArgs();
				outputArgs.setCount(10000); 
				outputArgs.setOffset(0); 
				resultsNormalSearch = job.getResults(outputArgs);
			}
			
			ResultsReaderXml resultsReaderNormalSearch = null;
			try{
				resultsReaderNormalSearch = new ResultsReaderXml(resultsNormalSearch);	
				
				HashMap keValue;
				boolean colFlg = true;
				ResultColumn col = null;
				ResultRow row = null;
				List<ResultColumn> colList = null;
				String val = "";
				// colList stays null when distinct is applied or when getColumnInfo fails; in that
				// case, the columns are taken from the keys of the first event, all typed VARCHAR.
				if(!distFlag) colList = this.getColumnInfo(sqlStr);
				List<ResultRow> rowList = new ArrayList<ResultRow>();
				int colCnt = 0;
				int resultCnt = 0;
				int jobCnt = job.getResultCount();
				if (colList == null)
				{
					colFlg = true;
					colList = new ArrayList<ResultColumn>();
				}
				else
				{
					colFlg = false;
					colCnt = colList.size();
				}
				
				if(!totCntFlag){ // 쿼리 타입이 토탈카운트 쿼리가 아닐 경우 데이터를 직접처리 
					while ((keValue = (HashMap) resultsReaderNormalSearch.getNextEvent()) != null) {
						row = new ResultRow(); 
						// With no predefined column count, each row takes every key of its own
						// event, but columns are added only while colFlg is set, which is during
						// the first event.
						if (colCnt == 0){
							Iterator KeIt = ((HashMap) keValue).keySet().iterator();
							while (KeIt.hasNext()){
								String ke = (String) KeIt.next();
								if (colFlg){
									col = new ResultColumn();
									col.setName(ke);
									col.setCaption(ke);
									col.setDataType(Types.VARCHAR);
									colList.add(col);
								}
								val = (String)keValue.get(ke);
								if(val!=null && !"null".equals(val) && !"NULL".equals(val)){
									// Backslashes become slashes, double quotes become single
									// quotes, and CRLF or LF becomes the two characters \n; null
									// and the literal strings "null" and "NULL" become "".
									val = val.replace("\\", "/").replace("'", "'").replace("\"", "'").replace("\r\n", "\\n").replace("\n", "\\n");
								} else {
									val = "";
								}
								row.add(ke, val);
							}
						}else{
							// With annotated columns, each row gets exactly those names in
							// annotation order, and a field the event lacks becomes "".
							for (int ii = 0; ii < colCnt; ii++) {
								String ke = (String)colList.get(ii).getName();
								val = (String)keValue.get(ke);
								if(val!=null && !"null".equals(val) && !"NULL".equals(val)){
									val = val.replace("\\", "/").replace("'", "'").replace("\"", "'").replace("\r\n", "\\n").replace("\n", "\\n");
								} else {
									val = "";
								}
								row.add(ke, val);
							}
						}
						rowList.add(row);
						if (colFlg){colFlg = false;}
						resultCnt++;
					}
					
					// 컬럼 Header 정보와 Row 정보를 Writer 에 넘겨준다.
					dataWriter.beginColumns(setIdx, rSet);
					dataWriter.writeColumns(colList);
					dataWriter.endColums();
					dataWriter.beginRows();
					dataWriter.writeRows(rowList);
					dataWriter.endRows();
					
				} else{ // 토탈 카운트 쿼리일 경우 job의 결과 수만 넘겨준다.
					// In total-count mode, only the job's result count is written, and no columns
					// or rows are sent.
					dataWriter.writeTotalCount(String.valueOf(jobCnt));
				}
				cloger.info("[Splunk] Job count : "+jobCnt+",  Result count : "+resultCnt);
				// The index grows only after a set succeeds, so the next set's beginColumns gets
				// the next unused index.
				setIdx++;
			} catch(Exception e) {
				e.printStackTrace();
				cloger.error(e.getMessage());
				// The error goes to the writer, and the loop continues with the next set.
				dataWriter.writeError(e);
				rtn = false;
			} finally {
				// Each stream is closed in its own try, so a failure closing one does not stop the
				// other from closing.
				try {if(resultsNormalSearch!=null){resultsNormalSearch.close();} } catch(Exception e){ e.printStackTrace();  }
				try {if(resultsReaderNormalSearch!=null){resultsReaderNormalSearch.close();} } catch(Exception e){e.printStackTrace();  }
			}
    	}
		dataWriter.end();
		cloger.debug("Splunk Connector End...");
		return rtn;
	}
	
	/**
	 * Updates are not supported; this method always returns 0 without touching the writer.
	 */
	public int executeUpdate(BaseWriter arg0, UpdatePacket arg1,
			HttpSession arg2) {
		return 0;
	}
		
	/**
	 * Looks up host, port, user and encrypted password by connection code through DatabaseInfo,
	 * decrypts the password with Crypt, and connects over TLSv1_2. Any failure is logged and
	 * yields null.
	 */
	private Service getSplunkConnection(String conCode){
		Service service = null;
		try{
			String uid = null;
			String pwd = null;
			String url = null;
			int port = 0;
			
			DatabaseInfo dbInfo = new DatabaseInfo();
			 
			if(!dbInfo.getDatabaseInfo(conCode))
			{
				throw new Exception(dbInfo.getErrorMessage());
			}
			
			Crypt crypt = new Crypt();
			uid = dbInfo.getDbmsUID();
			pwd = crypt.getDecrypt(dbInfo.getDbmsPWD());
			url = dbInfo.getDbmsURL();
			port = dbInfo.getDbmsPort();
	
			cloger.debug(" ID : " + uid);
			cloger.debug(" URL : " + url);
			cloger.debug(" PORT : " + port);	
			
			ServiceArgs loginArgs = new ServiceArgs();
	        loginArgs.setUsername(uid);
	        loginArgs.setPassword(pwd);
	        loginArgs.setHost(url);
	        loginArgs.setPort(port);
        	loginArgs.setSSLSecurityProtocol(SSLSecurityProtocol.TLSv1_2);
	        service = Service.connect(loginArgs);
		}catch(Exception e){
			e.printStackTrace();
			cloger.error(e.getMessage());
		}
		return service;
	}
	
	 /**
	  * Maps a measure operator code to spaced operator text: 1 is " = ", 2 is " != ", 3 is " > ",
	  * 4 is " < " and 5 is " <= "; any other code gives "".
	  */
	 public String getOperator(int op){ 
		  String opStr = "";
		  if(op == 1){ opStr = " = "; }
		  else if(op == 3){ opStr = " > "; }
		  else if(op == 3){ opStr = " >= "; }
		  else if(op == 4){ opStr = " < "; }
		  else if(op == 5){ opStr = " <= "; }
		  else if(op == 2){ opStr = " != "; }
		  return opStr;
	 }
	 
	 /**
	  * Reads each "#name=type" annotation in order; "int" maps to INTEGER, "double" maps to
	  * DOUBLE, and any other type maps to VARCHAR. For example, "#cnt=int #host=str" gives cnt
	  * INTEGER and host VARCHAR. The result is an empty list when there are no annotations and
	  * null on exception.
	  */
	 public List<ResultColumn> getColumnInfo(String str){
		 List<ResultColumn> colList = null;
		 try{
			 Pattern ptn = Pattern.compile("#([가-힣\\w]+)[=]([가-힣\\w]+)", Pattern.MULTILINE);
			 Matcher matcher = ptn.matcher(str);
			 ResultColumn rCol = null; 
			 colList = new ArrayList<ResultColumn>();
			 while(matcher.find()){
				 rCol = new ResultColumn();
				 String colName = matcher.group(1).trim();
				 String colType = matcher.group(2).trim();
				 
				 rCol.setName(colName);
				 rCol.setCaption(colName);
				 if(colType.equals("int")){
					 rCol.setDataType(Types.INTEGER);
					 cloger.debug(colName + " : "+colType+" : "+Types.INTEGER);
				 } else if(colType.equals("double")){
					 rCol.setDataType(Types.DOUBLE);
					 cloger.debug(colName + " : "+colType+" : "+Types.DOUBLE);
				 } else {
					 rCol.setDataType(Types.VARCHAR);
					 cloger.debug(colName + " : "+colType+" : "+Types.VARCHAR);
				 }
				 colList.add(rCol);
			 }
		 }catch(Exception e){
			 e.printStackTrace();
			 cloger.error(e.getMessage());
			 colList =  null;	
		 }
		 return colList;
	 }
	  

}
