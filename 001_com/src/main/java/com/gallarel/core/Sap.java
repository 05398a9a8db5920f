/*
 * Runs one web-requested data call and streams the result to the client in a marker-delimited text
 * format (<@s@>, <@e@>, <@r@>). execute fills the protocol header and picks an output target. It
 * answers a few request codes before any database work, opens a JDBC connection by one of four
 * routes, then writes a file, runs DML, checks the connection or runs a query. For database kind
 * 12 the query goes to SAP through JCo instead. RRW3GetQueryViewData first calls parsingQueryText,
 * which fills the inherited i_* fields, then builds the JCo parameter table from them and turns
 * the returned axes and cells into a string grid. Finish closes the stream and so must run after
 * execute.
 */
package com.gallarel.core;

import com.gallarel.common.CtmConfig;
import com.gallarel.common.Keys;
import com.gallarel.common.XCustom;
import com.gallarel.common.XMatrix;
import com.gallarel.core.dao.SapDAO;
import com.gallarel.core.sys.MRunTime;
import com.gallarel.util.Util;
import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.conn.jco.JCoFunctionTemplate;
import com.sap.conn.jco.JCoRepository;
import com.sap.conn.jco.JCoTable;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Sap extends SapDAO {

	
	/**
	 * This and the three constructors below pass their arguments unchanged to the matching SapDAO
	 * constructor and add no state of their own.
	 */
	public Sap(String startdate, String schedcode, String sql, String path)
			throws Exception {
		super(startdate, schedcode, sql, path);
	}

	public Sap(JspWriter jsp, HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		super(jsp, req, res);
	}

	public Sap(HttpServletRequest req, HttpServletResponse res) throws Exception {
		super(req, res);
	}
	public Sap(String queryText, String destination) throws Exception {
		super(queryText, destination);
	}
		
	/**
	 * Returns the message stored by execute's catch blocks or by inherited code. It stays null or
	 * stale until a failure sets it.
	 */
	public String getErrorMessage() {
		return (ErrorMessage);
	}

	/**
	 * Returns true on success and false after an error marker has been written. Any exception,
	 * including one thrown while writing that marker, ends in false and not in a throw. The
	 * connection opened here is closed in the finally block on every path, including the early
	 * returns.
	 */
	public boolean execute(int mafno) {
		Connection connect = null;
		MRunTime mruntime = null;

		String[] param = null;

		String value = null;

		int updatecount = 0;

		try {
			cloger.debug("Execute Start ... : MAF = " + mafno);

			m_MAF = mafno;

			// Binary download headers are set only for a non-zero MAF. MAF 0 writes through the
			// JSP writer instead, as chosen below.
			if (m_MAF != 0) {
				m_RES.setContentType("application/octet-stream");
				m_RES.setHeader("Cache-Control", "no-cache");
				m_RES.setHeader("Pragma", "No-cache");
				m_RES.setHeader("Content-Transfer-Encoding", "binary;");
				m_RES.setHeader("Expires", "-1;");
			}

			m_Header.setVersion(String.valueOf(XMatrix.DBMS_VERSION));
			m_Header.setResponseCharset(XMatrix.WEB_RESPONSECHARSET);
			m_Header.setRequestCharset(XMatrix.WEB_REQUESTCHARSET);
			m_Header.setMafVersion(XMatrix.WEB_MAFVER);
			m_Header.setLang(XMatrix.DBMS_LANG);
			m_Header.setRequestEncrypt(String.valueOf(2));
			m_Header.setFileEncrypt(String.valueOf(XMatrix.WEB_REPORTENCRYPT));
			m_Header.setDBKind(String.valueOf(XMatrix.DBMS_DBKIND));
			m_Header.setDnsName(XMatrix.WEB_DNSNAME);
			m_Header.setReportMeta(String.valueOf(XMatrix.WEB_REPORTMETA));
			m_Header.setConnectPriv(XMatrix.WEB_CONNECTPRIV);
			m_Header.setNameRule(XMatrix.WEB_NAMERULE);
			m_Header.setHeavyQuery(XMatrix.DBMS_HEAVYQUERY);
			m_Header.setUpUrl(XMatrix.PATH_UPLOADURL);
			m_Header.setDownUrl(XMatrix.PATH_DOWNLOADURL);
			m_Header.setDoubleArch(String.valueOf(XMatrix.WEB_DOUBLEARCH));
			m_Header.setCategoryUrl(XMatrix.WEB_CATEGORYURL);
			m_Header.setAuthorityUrl(XMatrix.WEB_AUTHORITYURL);
			m_Header.setFileExt(XMatrix.WEB_FILEEXT);
			m_Header.setSchemaType(XMatrix.WEB_SCHEMATYPE);
			m_Header.setRepOptions(XMatrix.REP_OPTIONS);

			// MAF 3 or 4, or SIDX 43, gives response-encrypt 4 for DML or a connection check and
			// 68 otherwise. SIDX 42 alone gives 68, and every other request gives 4.
			if (m_MAF == 3
					|| m_MAF == 4
					|| m_SIDX == 43)
			{
				if (m_DML.equals("1") || m_DBCHECK.equals("1"))
					m_Header
							.setResponseEncrypt(String.valueOf(4));
				else
					m_Header
							.setResponseEncrypt(String.valueOf(68));
			}
			else if (m_SIDX == 43
					|| m_SIDX == 42) 
			{
				m_Header
						.setResponseEncrypt(String.valueOf(68));
			}
			else 
			{
				m_Header
						.setResponseEncrypt(String.valueOf(4));
			}

			// The header must be set before the output stream is obtained and written. Once the
			// servlet response is committed, headers can no longer be changed.
			m_RES.setHeader("MATRIX", m_Header.getHeader());

			switch (m_MAF) {
			case 0:
				m_Output.setOutput(m_JSP);
				break;

			// MAF 4 sends output both to a key-named .txt file under the report path and to the
			// response stream. Finish later deletes that file unless debugging is high.
			case 4:
				m_PATH = XMatrix.PATH_REPORTPATH + File.separator + "file"
						+ File.separator + Keys.getKey() + ".txt";
				m_OUT = m_RES.getOutputStream();
				cloger.debug("m_OUT = " + m_OUT);
				m_Output.setOutput(m_PATH, m_OUT);
				cloger.debug("XmlFile Path = " + m_PATH);
				break;

			default:
				m_OUT = m_RES.getOutputStream();
				cloger.debug("m_OUT = " + m_OUT);
				m_Output.setOutput(m_OUT);
				break;
			}

			cloger.debug("m_Output = " + m_Output);

			if (XMatrix.DEBUG > 2) {
				JVMMemoryInfo();
			}


			// These request codes finish before any database connection is made. Code 5 writes
			// nothing at all.
			switch (m_SIDX) {
			case 2:
				m_Output.write("<@s@>0");
				cloger.debug("Header 전송: <@s@>0");
				return (true);

			case 5:
				return (true);

			// Runs a class and method named by the request through MRunTime, with m_OTHER split on
			// "<@r@>" as the parameters. A result "abc" is written as
			// "<@s@>VALUE<@t@>200<@t@>3<@r@>end-of-schemaabc<@r@>", where the third field is the
			// value's character count.
			case 100:
				mruntime = new MRunTime();
				mruntime.setClassName(m_SQL);
				mruntime.setMethod(m_OWNER);

				param = m_OTHER.split("<@r@>");

				mruntime.setParam(param);
				mruntime.setParamCount(param.length);

				value = mruntime.execute();
				cloger.debug("<@s@>VALUE<@t@>" + 200 + "<@t@>"
						+ value.length() + "<@r@>end-of-schema" + value
						+ "<@r@>");
				m_Output.write("<@s@>VALUE<@t@>" + 200
						+ "<@t@>" + value.length() + "<@r@>end-of-schema"
						+ value + "<@r@>");
				return (true);

			default:
				break;
			}

			cloger.debug("Webquery  : Connection Before");

			// There are four connection routes. MAF 1 reads custom database settings for m_CID,
			// the id "MTXRPTY" uses the default connection, and SIDX 1000 looks up a DBMS code for
			// m_CID and connects with it and the user id. Every other request connects by m_CID
			// alone.
			if (m_MAF == 1) {
				CtmConfig ctmconfig = new CtmConfig();
				XCustom custom = ctmconfig.getDatabaseInfo(m_CID);

				cloger.debug("SID = " + custom.getSID());
				cloger.debug("IPADDR = " + custom.getIPAddr());
				cloger.debug("DB NAME = " + custom.getDBName());
				cloger.debug("Driver Type = " + custom.getDriverType());
				cloger.debug("DB Type = " + custom.getDBType());
				cloger.debug("UID = " + custom.getUID());
				cloger.debug("PWD = ****");
				cloger.debug("PORT = " + custom.getPort());
				cloger.debug("CHARSET = " + custom.getCharset());
				cloger.debug("Clinet CHARSET = " + custom.getClientCharset());

				connect = m_Generator.getConnection(custom.getDBType(),
						custom.getIPAddr(), custom.getDBName(),
						custom.getDriverType(), custom.getSID(),
						custom.getPort(), custom.getUID(), custom.getPWD(),
						custom.getCharset(), custom.getClientCharset());
			} else if (m_CID.equals("MTXRPTY")) {
				connect = m_Generator.getConnectionDefault();
			} else if (m_SIDX == 1000) {

				// A failed lookup throws with the lookup's own message, so the outer catch reports
				// it as "<@e@>" text.
				if (!m_Database.getDatabaseInfo(m_CID))
					throw new Exception(m_Database.getErrorMessage());
				else
					connect = m_Generator.getConnection(
							m_Database.getDbmsCode(), m_UID);
			}
			else {
				connect = m_Generator.getConnection(m_CID);
			}

			cloger.debug("Webquery : Connection Pointer = " + connect);

			// A missing JDBC connection is only acceptable for the SAP BI kind (12)
			if (connect == null) {
				// m_DBKind is refreshed from the generator only when no connection came back.
				// Otherwise it keeps whatever value it already held.
				this.m_DBKind = m_Generator.getDBKInd();
				if (m_DBKind != 12)
					throw new Exception(m_Generator.getErrorMessage());
			}


			switch (m_SIDX) {

			case 24: {

				// m_OTHER is a client-supplied relative name, so the joined path is checked with
				// canonical paths before anything is written. A name such as "../x" that resolves
				// outside the report folder throws.
				m_PATH = XMatrix.PATH_REPORTPATH + File.separator + m_OTHER;
				cloger.debug("Path = " + m_PATH);
				if (!isInsideFolder(XMatrix.PATH_REPORTPATH + File.separator, m_PATH)) {
					m_PATH = null;
					throw new Exception("Invalid file path.");
				}
				// A negative count from writeFile is reported as failure, using ErrorMessage as
				// the text.
				updatecount = m_Output.writeFile(m_PATH, m_SQL);
				if (updatecount >= 0)
					m_Output.write("<@s@>0" + String.valueOf(updatecount));
				else
					m_Output.write("<@e@>1" + this.ErrorMessage);

				return (true);
			}
			// Codes 60 and 61 only fill in a default module and log type when these are blank,
			// then fall through to the normal query flow below.
			case 60:
				if (m_MODULE.equals(""))
					m_MODULE = "V0";
				if (m_LOGTYPE.equals(""))
					m_LOGTYPE = "220";
				break;
			case 61:
				if (m_MODULE.equals(""))
					m_MODULE = "V0";
				if (m_LOGTYPE.equals(""))
					m_LOGTYPE = "230";
				break;
			// These codes return after the connection has been opened, and the finally block still
			// closes it.
			case 230:
				return (true);
			case 231:
				return (true);
			case 235:
				return (true);
			case 236:
				return (true);
			}		


			cloger.debug("Webquery : Before connection check" );

			// A connection check succeeds as soon as this point is reached. For kind 12 the SAP
			// connection is also tried, and a failure there goes to the catch blocks instead of
			// writing "<@s@>0".
			if (m_DBCHECK.equals("1")) {
				if (m_DBKind == 12) {	
					this.SapConnection();
				}
				
				cloger.debug("Database Connection Check = " + connect);
				m_Output.write("<@s@>0");
				return (true);
			}

			else if (m_DML.equals("1")) {
				// SIDX 25 sends m_SQL as a batch, and any other DML runs as one update. In both
				// cases a count below zero means failure.
				if (m_SIDX == 25) {
					updatecount = executeSQLBatch(m_SQL, connect);
				} else {
					updatecount = executeUpdate(m_SQL, connect);
				}

				cloger.debug("UPDATE = " + updatecount);
				if (updatecount >= 0)
					m_Output.write("<@s@>0" + String.valueOf(updatecount));
				else
					m_Output.write("<@e@>1" + this.ErrorMessage);

			} else {

				// Both license checks run before any query is executed. A failure in either throws
				// and is reported as an error marker.
				if (!XMatrix.getLicenseSuccess())
					throw new Exception(
							"Matrix License 오류입니다. 다시 License를 설치 하십시오.");

				if (m_Password.checkUserSEQ(m_UID) == false) {
					throw new Exception("Matrix License 오류입니다. License의 사용자 수보다"
							+ " 많은 사용자 입니다.");
				}
				
				// Kind 12 takes the SAP path, which needs no JDBC connection. Otherwise SIDX 3
				// runs executeOption and every other code runs executeQuery.
				if(m_DBKind == 12)
				{
					this.SapQuery();
				}
				else
				{

					if (m_SIDX == 3) {
						executeOption(connect);
					} else {
						executeQuery(connect);
					}
				}
			}

		} catch (SQLException sqlerror) {
			cloger.error(sqlerror);

			this.ErrorMessage = sqlerror.getMessage();

			try {
				// A driver error code of 28 is sent as the bare "<@k@>" marker instead of the
				// message text.
				if (sqlerror.getErrorCode() == 28)
					m_Output.write("<@k@>");
				else
					m_Output.write("<@e@>" + sqlerror.getMessage());

				return (false);
			} catch (Exception error) {
				return (false);
			}
		} catch (Exception error) {
			cloger.error(error);

			this.ErrorMessage = error.getMessage();

			try {
				m_Output.write("<@e@>" + error.getMessage());

				return (false);
			} catch (Exception e) {
				return (false);
			}
		} finally {
			// The connection is closed here because every return inside the try, including the
			// early ones, passes through this block. Close failures are ignored.
			try {
				if (connect != null)
					connect.close();
				connect = null;

			} catch (Exception error) {
			}

			try {
				if (mruntime != null)
					mruntime = null;

			} catch (Exception error) {
			}
		}

		return (true);
	}


	/**
	 * Section "Q" returns a grid of header rows, row labels and cell values, and section "V"
	 * returns a two-column list of codes and texts. Any exception is logged at debug level only,
	 * and the method then returns whatever tableData holds: null, or a grid that is partly filled.
	 * Any other section also returns null.
	 */
	public String[][] RRW3GetQueryViewData() throws JCoException {
		cloger.debug("SAP RRW3GetQueryViewData call ");

		String[][] tableData = null;
		try {
			cloger.debug("DESTINATION_NAME : " + this.m_DESTINATION);

			// This call must come first, because it sets i_section, i_infoprovider, i_query and
			// i_valueList, which everything below reads.
			parsingQueryText();

			JCoDestination destination = JCoDestinationManager
					.getDestination(m_DESTINATION);

			if ("Q".equals(i_section)) {
				JCoRepository repository = destination.getRepository();
				JCoFunctionTemplate template = repository
						.getFunctionTemplate("RRW3_GET_QUERY_VIEW_DATA");
				JCoFunction function = template.getFunction();
				function.getImportParameterList().setValue("I_INFOPROVIDER",
						i_infoprovider);
				function.getImportParameterList().setValue("I_QUERY", i_query);
				// In this class only parsingXmlParam assigns i_view_id, so a caller that did not
				// run it sends whatever value the field already holds.
				function.getImportParameterList().setValue("I_VIEW_ID",
						i_view_id);

				JCoTable table = (JCoTable) function.getImportParameterList()
						.getValue("I_T_PARAMETER");
				
				// The "|"-encoded i_t_parameter is added before the value list, and its variables
				// are numbered from 2 by parsingQueryParam.
				if (!Util.isEmpty(i_t_parameter)) {
					parsingQueryParam(table);
				}

				String valueType = null;
				int countNum = 1;
				// Each list entry is one "^" segment of the query text, read as "|" tokens, and
				// one segment may hold several variables one after another. countNum runs across
				// all of them, so variable numbers never repeat. Example: "P|V1|A|x|M|V2|B|C"
				// gives VAR_NAME_1=V1 and VAR_VALUE_EXT_1=A (x is skipped), then the M part adds
				// V2 with B as number 2 and V2 with C as number 3.
				for (int i = 0; i < i_valueList.size(); i++) {
					String values = i_valueList.get(i);
					StringTokenizer st = new StringTokenizer(values, "|");
					while (st.hasMoreTokens()) {
						valueType = st.nextToken();
						// P reads a name and a value, then discards one more token.
						if (valueType.equals("P")) {
							table.appendRow();
							table.setValue("NAME", "VAR_NAME_" + countNum);
							table.setValue("VALUE", st.nextToken());
							table.appendRow();
							table.setValue("NAME", "VAR_VALUE_EXT_"
									+ countNum);
							table.setValue("VALUE", st.nextToken());
							st.nextToken();
							countNum++;
						} else if (valueType.equals("I")) {
							table.appendRow();
							table.setValue("NAME", "VAR_SIGN_" + countNum);
							table.setValue("VALUE", "I");
							table.appendRow();
							table.setValue("NAME", "VAR_OPERATOR_" + countNum);
							table.setValue("VALUE", st.nextToken());
							table.appendRow();
							table.setValue("NAME", "VAR_NAME_" + countNum);
							table.setValue("VALUE", st.nextToken());
							table.appendRow();
							table.setValue("NAME", "VAR_VALUE_LOW_EXT_"
									+ countNum);
							table.setValue("VALUE", st.nextToken());
							table.appendRow();
							table.setValue("NAME", "VAR_VALUE_HIGH_EXT_"
									+ countNum);
							table.setValue("VALUE", st.nextToken());
							countNum++;
						} else if (valueType.equals("S")) {
							String varoperator = st.nextToken();
							String varname = st.nextToken();

							while (st.hasMoreTokens()) {
								table.appendRow();
								table.setValue("NAME", "VAR_SIGN_" + countNum);
								table.setValue("VALUE", "I");
								table.appendRow();
								table.setValue("NAME", "VAR_NAME_" + countNum);
								table.setValue("VALUE", varname);
								table.appendRow();
								table.setValue("NAME", "VAR_VALUE_LOW_EXT_"
										+ countNum);
								table.setValue("VALUE", st.nextToken());
								table.appendRow();
								table.setValue("NAME", "VAR_OPERATOR_"
										+ countNum);
								table.setValue("VALUE", varoperator);
								countNum++;
							}
						} else if (valueType.equals("M")) {
							String varname = st.nextToken();

							while (st.hasMoreTokens()) {
								table.appendRow();
								table.setValue("NAME", "VAR_NAME_" + countNum);
								table.setValue("VALUE", varname);
								table.appendRow();
								table.setValue("NAME", "VAR_VALUE_EXT_"
										+ countNum);
								table.setValue("VALUE", st.nextToken());
								countNum++;
							}
						}
					}
				}

				function.getImportParameterList().setValue("I_T_PARAMETER",
						table);
				function.execute(destination);

				// E_AXIS_INFO describes each axis, E_AXIS_DATA holds the member values along each
				// axis, and E_CELL_DATA holds the cell values in row order.
				JCoTable infoTable = (JCoTable) function
						.getExportParameterList().getValue("E_AXIS_INFO");
				JCoTable axisTable = (JCoTable) function
						.getExportParameterList().getValue("E_AXIS_DATA");
				JCoTable cellTable = (JCoTable) function
						.getExportParameterList().getValue("E_CELL_DATA");
				
			    int colCntChars   = 0;
			    int colCntCoords  = 0;
			    int rowCntChars   = 0;
			    int rowCntCoords  = 0;
			    int columnCnt     = 0;
			    int rowCnt        = 0;

			    int startXptr     = 0;
			    int startYptr     = 0;

			    int[] colDisType  = null; 
			    int[] rowDisType  = null; 
			    
			    ArrayList<String> arrayCaption = new ArrayList<String>();
			    boolean inflag = false;

			    

				// Axis 0 is the column axis, axis 1 the row axis
				do {

					// Each column characteristic takes one header row, and an extra row when its
					// display type is 0 or 3, since those write both key and caption. Example:
					// types [0,1] give 3 header rows, so startYptr is 3.
					if (infoTable.getInt("AXIS") == 0) {

						colCntChars = infoTable.getInt("NCHARS");
						colCntCoords = infoTable.getInt("NCOORDS");

						rowCnt = colCntChars;
						startYptr = colCntChars;
						columnCnt = colCntCoords;
						
						colDisType = new int[colCntChars];
						JCoTable charsTbl = infoTable.getTable("CHARS");
						
						int ptr = 0;
						do {
							colDisType[ptr] = charsTbl.getInt("CHAPRSNT");
							if( colDisType[ptr]==0 || colDisType[ptr]==3) { rowCnt++; startYptr++ ;};
							ptr++;
						}while (charsTbl.nextRow());

					}

					// Row characteristics add label columns to the left in the same way, and the
					// row axis adds one grid row per coordinate. Example: one row characteristic
					// of type 2 with 4 coordinates, after the example above, gives startXptr 1,
					// 3+4=7 rows and 3+1=4 columns.
					if (infoTable.getInt("AXIS") == 1) {

						inflag = true;
						rowCntChars = infoTable.getInt("NCHARS");
						rowCntCoords = infoTable.getInt("NCOORDS");
						
						rowCnt += rowCntCoords;
						columnCnt += rowCntChars;
						startXptr += rowCntChars;

						rowDisType = new int[rowCntChars];
						JCoTable charsTbl = infoTable.getTable("CHARS");
						
						int ptr = 0;
						do {
							rowDisType[ptr] = charsTbl.getInt("CHAPRSNT");
							if( rowDisType[ptr]==0 || rowDisType[ptr]==3) { columnCnt++; startXptr++ ;};
							arrayCaption.add(charsTbl.getString("CAPTION"));
							ptr++;
						}while (charsTbl.nextRow());

					}

				} while (infoTable.nextRow());
				
				
			    // With no row axis there is one spare label column and one extra row, and the
			    // cells start at column 1.
			    if(!inflag) {
			    	rowCnt++;
			    	columnCnt++;
			    	startXptr=1;
			    }			    
				
				tableData = new String[rowCnt][columnCnt];
			    
				
			    do {

			        if (axisTable.getInt("AXIS") == 0 ) {
			        	
			            JCoTable charTable = axisTable.getTable("SET");
		                
			            int ptr = 0;
			            int yPosistion = 0;
			            do {
			            	
			            	// The SET rows cycle through the characteristics for each coordinate
			            	// in turn. With 2 characteristics, SET row 2 has type 0 and column
			            	// 2/2+startXptr, which is 2 when startXptr is 1. A type of 0 starts a
			            	// new coordinate, so the header row position goes back to 0.
			            	int type = ptr % colCntChars;
					    	int xPosition = (ptr / colCntChars) + startXptr;
			                ptr++;
			                
			                if( type == 0 ) {
				                yPosistion= 0;
			                }
			                // Display types 0 and 3 fill two cells, key then caption for 0 and
			                // caption then key for 3. Types 1, 4, 5 and 6 fill only the caption,
			                // type 2 fills only the key, and any other type leaves the cell null.
			                // This must match the counting above, or the indexes go out of range.
			                switch (colDisType[type]) {
							case 0:
								tableData[yPosistion][xPosition] = charTable.getString("CHAVL_EXT");
								yPosistion++;
								tableData[yPosistion][xPosition] = charTable.getString("CAPTION");
								yPosistion++;
								break;
							case 1:
							case 4:
							case 5:
							case 6:
								tableData[yPosistion][xPosition] = charTable.getString("CAPTION");
								yPosistion++;
								break;
							case 2:
								tableData[yPosistion][xPosition] = charTable.getString("CHAVL_EXT");
								yPosistion++;
								break;
							case 3:
								tableData[yPosistion][xPosition] = charTable.getString("CAPTION");
								yPosistion++;
								tableData[yPosistion][xPosition] = charTable.getString("CHAVL_EXT");
								yPosistion++;
								break;
							default:
								break;
							}
					    		 
			            } while (charTable.nextRow());
					}
			        else if(inflag)
			        {
			        	if (axisTable.getInt("AXIS") == 1) 
			        	{
			        		JCoTable charTable = axisTable.getTable("SET");
			        		
			        		int ptr = 0;
			        		int xPosistion = 0;
			        		do {

			        			// This mirrors the column-axis fill with rows and columns swapped.
			        			// The coordinate picks the row below the header rows, and the
			        			// label column goes back to 0 at each type 0.
			        			int type = ptr % rowCntChars;
			        			int yPosition = (ptr / rowCntChars) + startYptr;
			        			ptr++;

			        			if( type == 0 ) {
			        				xPosistion= 0;
			        			}

			        			switch (rowDisType[type]) 
			        			{
			        			case 0:
			        				tableData[yPosition][xPosistion] = charTable.getString("CHAVL_EXT");
			        				xPosistion++;
			        				tableData[yPosition][xPosistion] = charTable.getString("CAPTION");
			        				xPosistion++;
			        				break;
			        			case 1:
			        			case 4:
			        			case 5:
			        			case 6:
			        				tableData[yPosition][xPosistion] = charTable.getString("CAPTION");
			        				xPosistion++;
			        				break;
			        			case 2:
			        				tableData[yPosition][xPosistion] = charTable.getString("CHAVL_EXT");
			        				xPosistion++;
			        				break;
			        			case 3:
			        				tableData[yPosition][xPosistion] = charTable.getString("CAPTION");
			        				xPosistion++;
			        				tableData[yPosition][xPosistion] = charTable.getString("CHAVL_EXT");
			        				xPosistion++;
			        				break;
			        			default:
			        				break;
			        			}

			        		} while (charTable.nextRow());
			        	}
					}

			    } while (axisTable.nextRow());

				
			    // Cells fill left to right from the first data cell and wrap after colCntCoords
			    // values. With 3 columns starting at (3,1), the fourth value goes to (4,1).
			    int y = startYptr;
			    int x = startXptr;
			    do {

			      if(x-startXptr >= colCntCoords) { x = startXptr; y++;}
			      tableData[y][x] = cellTable.getString("VALUE");
				  x++;
			      
			    } while (cellTable.nextRow());
			    
			    // The row-axis captions overwrite the top-left cells of row 0, one per row
			    // characteristic, each prefixed with "[CAPTION]" so the client can tell them apart
			    // from header values.
			    for(int k=0; k<arrayCaption.size();k++) {
				    tableData[0][k]="[CAPTION]"+arrayCaption.get(k);
			    }
			    
			    return tableData;
				
			} else if ("V".equals(i_section)) {

				JCoRepository repository = destination.getRepository();
				JCoFunctionTemplate template = repository
						.getFunctionTemplate("ZBIM_CHA_GET_VALUE");
				JCoFunction function = template.getFunction();
					
				if (function == null)
					throw new Exception("ZBIM_CHA_GET_VALUE not found in SAP.");
				
				function.getImportParameterList().setValue("I_INFOCUBE", i_infoprovider);
				function.getImportParameterList().setValue("I_OBJNM", i_value);
				
				function.execute(destination);
						
				JCoTable tableTxReturn = (JCoTable) function.getExportParameterList().getValue("E_TX_RETURN");
				
				// Row 0 holds the CODE and VALUE headings, so the grid has one more row than
				// E_TX_RETURN.
				tableData = new String[tableTxReturn.getNumRows()+1][2];
				
				tableData[0][0] = "CODE";
				tableData[0][1] = "VALUE";
				
				for(int i=0; i<tableTxReturn.getNumRows(); i++) {
					tableTxReturn.setRow(i);
					
					String CHAVL = tableTxReturn.getString("CHAVL").trim();
					String TXTSH = tableTxReturn.getString("TXTSH");
					
					// A blank short text is replaced by the trimmed code in double quotes, so "
					// 100 " with no text gives the code 100 and the value "100" in quotes.
					if("".equals(TXTSH) || TXTSH == null) {
						TXTSH = "\""+CHAVL+"\"";
					}
					
					tableData[i+1][0] = CHAVL;
					tableData[i+1][1] = TXTSH;
				}
				return tableData;
			}
		} catch (Exception error) {
			cloger.debug("Error " + error.getMessage());
		}
		return tableData;
	}
	
	/**
	 * Reads the XML form of the query text and takes the Value attributes of infoprovider, query
	 * and view_id from the children of the first document node. ParamSet children are only logged.
	 * Errors are logged and leave the fields as they were.
	 */
	public void parsingXmlParam() {

		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;
		NodeList nodes = null;
		Node node = null;
		int len;
		Element element = null;
		ByteArrayInputStream is = null;

		try {
			cloger.debug("XMLText=" + m_QUERYTEXT);
			dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance();
			// External general and parameter entities and external DTD loading are turned off, so
			// the parser reads nothing beyond the supplied text.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();

			is = new ByteArrayInputStream(m_QUERYTEXT.getBytes("utf-8"));

			doc = db.parse(is);
			doc.getDocumentElement().normalize();
			cloger.debug("root = " + doc.getDocumentElement().getNodeName());

			nodes = doc.getChildNodes();


			node = nodes.item(0);

			len = node.getChildNodes().getLength();

			for (int ii = 0; ii < len; ii++) {
				if (node.getChildNodes().item(ii).getNodeName().equals(
						"infoprovider")) {
					element = (Element) node.getChildNodes().item(ii);
					i_infoprovider = element.getAttribute("Value");
				}
				
				if (node.getChildNodes().item(ii).getNodeName().equals(
						"query")){
					element = (Element) node.getChildNodes().item(ii);
					i_query = element.getAttribute("Value");
				}
				
				if (node.getChildNodes().item(ii).getNodeName().equals(
						"view_id")){
					element = (Element) node.getChildNodes().item(ii);
					i_view_id = element.getAttribute("Value");
				}
				
				if (node.getChildNodes().item(ii).getNodeName().equals(
						"ParamSet")) {
					Element TablesElement = (Element) node.getChildNodes()
							.item(ii);


					for (int jj = 0; jj < TablesElement.getChildNodes().getLength(); jj++) {
						String Caption = TablesElement.getAttribute("Caption");
						String Name = TablesElement.getAttribute("Name");
						cloger.debug("Caption : " + Caption + ", Name : "
								+ Name);
					}

				}
			}

		} catch (Exception error) {
			cloger.error(error);
		}

	}

	/**
	 * Reads the form infoprovider^query^parameters^subtotal, where the fourth part is parsed as a
	 * Boolean. Text without "^" leaves every field unchanged.
	 */
	public void parsingQueryTextOld() {
		try {
			cloger.debug("QueryText = " + m_QUERYTEXT);
			if (m_QUERYTEXT.indexOf("^") > -1) {
				StringTokenizer st = new StringTokenizer(m_QUERYTEXT, "^");
				if (st.hasMoreTokens())
					i_infoprovider = st.nextToken();
				cloger.debug("i_infoprovider :  " + i_infoprovider);
				if (st.hasMoreTokens())
					i_query = st.nextToken();
				cloger.debug("i_query :  " + i_query);
				if (st.hasMoreTokens())
					i_t_parameter = st.nextToken();
				cloger.debug("i_t_parameter :  " + i_t_parameter);
				if (st.hasMoreTokens())
					i_subtotal = new Boolean(st.nextToken());
				cloger.debug("i_subtotal :  " + i_subtotal);
			}

			cloger.debug("parsingQueryText end ");
		} catch (Exception error) {
			cloger.error(error);
		}

	}

	/**
	 * Both the platform line separator and bare "\n" are removed first, so one segment may be
	 * wrapped over several lines. Example: "Q^CUBE^QRY^P|V|A|x" sets section Q, provider CUBE,
	 * query QRY and the one-item list ["P|V|A|x"]. StringTokenizer skips empty parts, so "Q^^QRY"
	 * would make QRY the provider.
	 */
	public void parsingQueryText() {
		try {
			cloger.debug("QueryText = " + m_QUERYTEXT);
			m_QUERYTEXT = m_QUERYTEXT.replace(System.getProperty("line.separator"), "");
			m_QUERYTEXT = m_QUERYTEXT.replace("\n", "");
			
			if (m_QUERYTEXT.indexOf("^") > -1) {
				StringTokenizer st = new StringTokenizer(m_QUERYTEXT, "^");
				if (st.hasMoreTokens())
					i_section = st.nextToken();
				
				cloger.debug("[SAP Connector]i_section :  " + i_section);
				
				if (st.hasMoreTokens())
					i_infoprovider = st.nextToken();
				
				cloger.debug("[SAP Connector]i_infoprovider :  " + i_infoprovider);
				
				if (st.hasMoreTokens())
					i_query = st.nextToken();
				
				cloger.debug("[SAP Connector]i_query :  " + i_query);
				
				if ("Q".equals(i_section)) {
					i_valueList = new ArrayList<String>();
					while (st.hasMoreTokens()) {
						i_valueList.add(st.nextToken().trim());
					}
				}else if ("V".equals(i_section)) {
					// Section V reads exactly one more token. If none is left, the exception is
					// logged and i_value keeps its earlier value.
					i_value = st.nextToken();
				}
			}
		} catch (Exception error) {
			cloger.error(error);
		}

	}

	/**
	 * Adds variables from i_t_parameter, read as types "1" to "4" each followed by their tokens.
	 * Text without "|" adds nothing. Because countNum is bumped once before the loop, the first
	 * variable is numbered 2.
	 */
	public void parsingQueryParam(JCoTable table) {
		String valuetype = null;
		try {
			cloger.debug("QueryText = " + m_QUERYTEXT);
			int countNum = 1;
			
			if (i_t_parameter.indexOf("|") > -1) {
				countNum++;
				StringTokenizer st = new StringTokenizer(i_t_parameter, "|");
				
				while (st.hasMoreTokens()) {
					valuetype = st.nextToken();
					if (valuetype.equals("1")) {
						table.appendRow();
						table.setValue("NAME", "VAR_NAME_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						countNum++;
					} else if (valuetype.equals("2")) {
						table.appendRow();
						table.setValue("NAME", "VAR_NAME_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_LOW_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_HIGH_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						countNum++;
					} else if (valuetype.equals("3")) {
						table.appendRow();
						table.setValue("NAME", "VAR_NAME_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_OPERATOR_" + countNum);
						table.setValue("VALUE", "BT");
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_LOW_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_HIGH_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_SIGH_" + countNum);
						table.setValue("VALUE", "I");
						countNum++;
					} else if (valuetype.equals("4")) {
						table.appendRow();
						table.setValue("NAME", "VAR_NAME_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_VALUE_EXT_" + countNum);
						table.setValue("VALUE", st.nextToken());
						table.appendRow();
						table.setValue("NAME", "VAR_NODE_IOBJNM_" + countNum);
						table.setValue("VALUE", "0HIER_NODE");
						countNum++;
					}
				}
			} 

		} catch (Exception error) {
			cloger.error(error);
		}

	}

	/**
	 * Writes an error marker when isok is false, removes any temporary output file, then closes
	 * the response stream. Every failure is swallowed, so this never throws.
	 */
	public void Finish(boolean isok, String message) {
		try {
			cloger.debug("Finish : ISOK = " + isok + ", message = " + message);

			if (!isok) {
				cloger.error("m_OUT = " + m_OUT);
				cloger.error("m_Output = " + m_Output);
				m_Output.write("<@e@>" + message);
			}

			// The file written by request 24 is kept, because it is the requested result and not a
			// temporary copy. At DEBUG 3 or higher every file is kept for inspection.
			if (XMatrix.DEBUG < 3 && m_PATH != null
					&& m_SIDX != 24)
				cloger.deleteFile(m_PATH);

			if (m_OUT != null) {
				m_OUT.close();
			}

			m_OUT = null;

		} catch (Exception error) {
			
		}
	}

	
	/**
	 * Canonical paths resolve ".." and links before the comparison. Adding the separator stops a
	 * sibling such as "/rep2" from matching base "/rep".
	 */
	private static boolean isInsideFolder(String base, String path) throws IOException {
		String root = new File(base).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return target.startsWith(prefix);
	}

	/**
	 * Logs the JVM's total, maximum and free memory in bytes. execute calls it only when
	 * XMatrix.DEBUG is above 2.
	 */
	private void JVMMemoryInfo() {
		Runtime runtime = null;

		try {
			runtime = Runtime.getRuntime();
			cloger.debug("JVM : totalMemory = " + runtime.totalMemory()
					+ ", maxMemory = " + runtime.maxMemory()
					+ ", freeMemory = " + runtime.freeMemory());
		} catch (Exception error) {
			cloger.error("SysInfo = " + error);
			return;
		} finally {
			if (runtime != null)
				runtime = null;
		}
	}
}
