/*
 * Reads report configurations for the change-management screens from MTX_REPORT and returns them
 * as pipe-delimited strings, one entry per row. The list methods take a filter string and a
 * "page|size|column|direction" string. They check the sort option, then build a paged query in the
 * SQL dialect chosen by XMatrix.DBMS_DBKIND. They bind the filter values and then the row range,
 * and flatten each row into one string. The two count methods run the same filters without sorting
 * or paging, so the list methods' totals can be computed. getReportType lists the module code and
 * report type pairs that have at least one report. The caller owns the Connection; each method
 * closes only its own statements and result sets, records a failure's message in ErrorMessage and
 * rethrows.
 */
package com.gallarel.admin.cm.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class CMListDAO {
	/**
	 * Used for debug, core and error logging; the list methods log every SQL text and its bound
	 * values at core level.
	 */
	protected CLoger cloger = new CLoger();
	protected Generator m_Generator = new Generator();
	
	/**
	 * Set to the message of the last exception caught by any method of this object. A successful
	 * call never clears it, so it can still hold an earlier failure after a later call succeeds.
	 */
	protected String ErrorMessage = null;    
    protected int ErrorCode = 0; 
    
	public CMListDAO() {
    	this.ErrorCode = 0;
    }

	// 정렬 컬럼과 정렬 방향은 SQL에 그대로 붙으므로 식별자와 ASC/DESC만 허용한다
	private static boolean isSafeOrderBy(String column, String direction) {
		// The column must be one or more ASCII letters, digits or underscores. The direction must
		// be ASC or DESC in any case, or empty. For example, REPORT_NAME with desc passes, while
		// "REPORT_NAME DESC" given as the column fails on the space. A null argument throws
		// NullPointerException.
		return column.matches("[A-Za-z0-9_]+") && direction.matches("(?i)(ASC|DESC)?");
	}

	// Change Management 모듈에서 Category에 대한 리스트를 가져오는 함수
	protected Vector<String> getReportType(Connection cnx) throws Exception {
		
		cloger.debug("CMListDAO.getReportType start! ");
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        Vector<String> result = null;
        
        //---------------------------
        // Query Parameters
        //---------------------------
        String szSQL = null;
        
        //---------------------------
        // Result Set Parameters
        //---------------------------
        String szMODULE_CODE = null;
        String szREPORT_TYPE = null;
        
        String temp = null;
        
        try {
            result = new Vector<String>();
            // The join on MODULE_CODE and the GROUP BY keep one row per module code and report
            // type pair that has at least one report, so module codes without reports are left
            // out.
            szSQL = " SELECT B.MODULE_CODE, B.REPORT_TYPE     FROM MTX_REPORT A, MTX_MODULE_CODE B   WHERE A.MODULE_CODE = B.MODULE_CODE   GROUP BY B.MODULE_CODE, B.REPORT_TYPE ";
            
            this.cloger.core("SQL = " + szSQL);
            
            pstmt = cnx.prepareStatement(szSQL);
            rs = pstmt.executeQuery();
            
            while(rs.next()) {
                szMODULE_CODE = Util.ifnull((String)rs.getString("MODULE_CODE"));
                szREPORT_TYPE = Util.ifnull((String)rs.getString("REPORT_TYPE"));
                
                // Each entry is MODULE_CODE|REPORT_TYPE; a module code M1 with type T gives
                // "M1|T".
                temp = szMODULE_CODE + "|" + szREPORT_TYPE;
                result.add(temp);
            }
            // Closing and nulling here on success leaves the finally block nothing to do. The
            // finally block only matters when an exception skipped this line.
            rs.close();	pstmt.close();
            rs = null;	pstmt = null;
        } catch(Exception e) {
            // A failure throws away rows already read, so the caller never receives a partial
            // list, only the rethrown exception.
            result.clear();
            result = null;
            ErrorMessage = e.getMessage();
            this.cloger.error("CMListDAO.setHistory Error : " + ErrorMessage);
            throw e;
        } finally {
            try { if (rs != null) { rs.close(); } rs = null; } catch (Exception ignored) { }
            try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignored) { }
        }
        
        return result;
	}
	
	// Change Management 모듈에서 Category별 Configuraion에 대한 리스트를 가져오는 함수
	protected Vector<String> getCnfList(String szParam, String szTOTAL, Connection cnx) throws Exception {
		
		cloger.debug("CMListDAO.getCnfList start! ");
		
        // pstmt2 and rs2 serve the per-row folder lookups and are opened again for every level of
        // the folder walk.
        PreparedStatement pstmt = null, pstmt2 = null;
        ResultSet rs = null, rs2 = null;
        
        Vector<String> result = null;
        
        String[] params = null;
        String[] totals = null;
        
        //---------------------------
        // Query Parameters
        //---------------------------
        String szSQL = null;
        int paging_total = 0;
        int paging_p = 0;
        int paging_s = 0;
        int paging_e = 0;
        int iCnt = 0;
        
        //---------------------------
        // Result Set Parameters
        //---------------------------
        String szRN = null;
        String szREPORT_CODE = null;            
        String szREPORT_NAME = null;
        String szFOLDER_CODE = null;
        String szOWNER = null;
        String szCREATE_DATE = null;
        String szTYPE = null;
        String szCM_CNT = null;
        String szMODIFY_DATE = null;
        
        String temp = null;
        
        try {
        	// szParam is "modulePattern|namePattern"; both parts are bound to LIKE placeholders,
        	// so % and _ inside them act as wildcards. String.split drops trailing empty strings,
        	// so "ABC|" yields one element and reading params[1] throws.
        	params = szParam.split("\\|");
        	// szTOTAL is "page|size|column|direction" and needs all four parts. A missing part
        	// throws ArrayIndexOutOfBoundsException and a non-numeric page or size throws
        	// NumberFormatException; both go through the catch below.
        	totals = szTOTAL.split("\\|");
            
            paging_total = Integer.parseInt(totals[0]);
            paging_p = Integer.parseInt(totals[1]);
            // Page and size become a 1-based inclusive row range: page 3 with size 10 gives rows
            // 21 to 30, and page 1 gives 1 to size. A size of zero or less skips both the range
            // filter and its binding, so every matching row is returned.
            paging_s = (paging_total - 1) * paging_p + 1;
            paging_e = paging_total * paging_p;
            
            result = new Vector<String>();
            
            // This runs before any SQL is built because column and direction are concatenated into
            // ORDER BY or OVER, and some branches also prefix the column with A.
            if (!isSafeOrderBy(totals[2], totals[3])) {
            	throw new IllegalArgumentException("Invalid sort option : " + totals[2] + " " + totals[3]);
            }
            
            // Every branch selects the same report columns plus a row number RN used for the page
            // range; only the numbering technique differs. A value not listed falls to default and
            // leaves szSQL null.
            switch(XMatrix.DBMS_DBKIND) {
    			case 1:
    			case 4:
    			case 8:
    			case 42:
    			case 43:

    				szSQL = "";
    				// Sorting happens in the innermost select and ROWNUM is taken one level out,
    				// so the numbers follow the sort. The outermost level then filters on RN,
    				// because ROWNUM filtered at the level that assigns it returns nothing for a
    				// range starting above 1.
    				szSQL += "SELECT  TMP.* FROM ( ";
    				szSQL += "SELECT ROWNUM RN, AA.* FROM (  ";
    				
					szSQL += "SELECT REPORT_CODE ";
					szSQL += "    , REPORT_NAME ";
					szSQL += "    , FOLDER_CODE ";
					szSQL += "    , REPORT_DESC ";
					// Owner name, report type and the count of CM rows flagged DEL_FLAG='N' come
					// from correlated subqueries. A report without a matching user or module row
					// therefore still appears, with null values in those columns.
					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
					szSQL += "    , CREATE_DATE ";
					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
					szSQL += "    , MODIFY_DATE ";
					szSQL += "   FROM   MTX_REPORT A ";
					szSQL += "  WHERE   MODULE_CODE LIKE ? ";
					szSQL += "    AND   REPORT_NAME LIKE ? ";
					szSQL += "  ORDER BY " + totals[2] + " " + totals[3];
					
    				szSQL += " ) AA ";
    				szSQL += ") TMP ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? " ;
    				}
    			
    				break;
    			case 2:
    				szSQL = "";
    				// Rows are numbered by an IDENTITY column while being copied into the session
    				// temp table #Temp. The batch then selects the page from #Temp and drops it.
    				// TOP 10000 caps how many rows are numbered, so page 1001 with size 10 (rows
    				// 10001 to 10010) comes back empty.
    				szSQL += "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.* ";
    				szSQL += " INTO #Temp ";
    				szSQL += " FROM ( "; 
    				szSQL += "  SELECT TOP 10000 "; 
    				szSQL += "      REPORT_CODE ";
    				szSQL += "    , REPORT_NAME ";
    				szSQL += "    , FOLDER_CODE ";
    				szSQL += "    , REPORT_DESC ";
    				szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
    				szSQL += "    , CREATE_DATE ";
    				szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
    				szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
    				szSQL += "    , MODIFY_DATE ";
    				szSQL += "   FROM   MTX_REPORT A ";
					szSQL += "  WHERE   MODULE_CODE LIKE ? "; 
					szSQL += "    AND   REPORT_NAME LIKE ? ";
					szSQL += "   ORDER BY " + totals[2] + " " + totals[3];

    				szSQL += " ) TMP  ";  
    				szSQL += " SELECT * FROM  #Temp ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? ";
    				}

    				szSQL += "  DROP TABLE #Temp ";  
    				
    				break;
    			case 9:
    				szSQL = "";	
    				// NUMBER(*) numbers the rows copied into #temp. Inner joins to MTX_USER and
    				// MTX_MODULE_CODE leave out a report whose owner or module has no matching
    				// row. The left join gives CM_CNT as 0 when a report has no CM rows flagged N.
    				szSQL += "SELECT NUMBER(*) AS RN, TMP.* ";
    				szSQL += " INTO #temp ";
    				szSQL += "FROM ( ";  
    				szSQL += " SELECT A.REPORT_CODE ";
    				szSQL += "    , A.REPORT_NAME ";
    				szSQL += "    , A.FOLDER_CODE ";
    				szSQL += "    , A.REPORT_DESC ";
    				szSQL += "    , B.USER_NAME  OWNER ";
    				szSQL += "    , A.CREATE_DATE ";
    				szSQL += "    , C.REPORT_TYPE TYPE ";
    				szSQL += "    , IFNULL(D.CNT, 0) CM_CNT ";
    				szSQL += "    , A.MODIFY_DATE ";
    				szSQL += "   FROM   MTX_REPORT A  ";
    				szSQL += "    JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE  ";
    				szSQL += "    JOIN MTX_MODULE_CODE C ON A.MODULE_CODE = C.MODULE_CODE ";
    				szSQL += "   LEFT OUTER JOIN ";
    				szSQL += "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D ON A.REPORT_CODE = D.REPORT_CODE ";
    				szSQL += "   WHERE   A.MODULE_CODE LIKE ? "; 
    				szSQL += "    AND   A.REPORT_NAME LIKE ? ";
    				// The sort column is prefixed with A., so in this branch it must be a column
    				// of MTX_REPORT rather than an alias from the select list.
    				szSQL += "  ORDER BY A." + totals[2] + " " + totals[3];
    				szSQL += " ) TMP  ";  
    				szSQL += " SELECT * FROM #temp ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? ";  
    				}

    				szSQL += " DROP TABLE #temp ";				
    				
    				break;
    			case 11:
    				// Builds the same ROWNUM query as the first branch.
    				szSQL = "";
    				szSQL += "SELECT  TMP.* FROM ( ";
    				szSQL += "SELECT ROWNUM RN, AA.* FROM (  ";
    				
					szSQL += "SELECT REPORT_CODE ";
					szSQL += "    , REPORT_NAME ";
					szSQL += "    , FOLDER_CODE ";
					szSQL += "    , REPORT_DESC ";
					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
					szSQL += "    , CREATE_DATE ";
					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
					szSQL += "    , MODIFY_DATE ";
					szSQL += "   FROM   MTX_REPORT A ";
					szSQL += "  WHERE   MODULE_CODE LIKE ? ";
					szSQL += "    AND   REPORT_NAME LIKE ? "; 
					szSQL += "  ORDER BY " + totals[2] + " " + totals[3];
					
    				szSQL += " ) AA ";
    				szSQL += ") TMP ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? " ;
    				}
    			
    				break;
    			case 14:
    			case 15:
					szSQL = "";
					szSQL += "SELECT  TMP.* FROM ( ";
					// @RN:=@RN+1 numbers the rows of the sorted AA one by one. The cross-joined
					// one-row R assigns @RN:=0 within the same statement, because a session
					// variable otherwise keeps its value between queries on the connection.
					szSQL += "SELECT @RN:=@RN+1 AS RN, AA.* FROM (  ";
					
					szSQL += "SELECT REPORT_CODE ";
					szSQL += "    , REPORT_NAME ";
					szSQL += "    , FOLDER_CODE ";
					szSQL += "    , REPORT_DESC ";
					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
					szSQL += "    , CREATE_DATE ";
					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
					szSQL += "    , MODIFY_DATE ";
					szSQL += "   FROM   MTX_REPORT A ";
					szSQL += "  WHERE   MODULE_CODE LIKE ? ";
					szSQL += "    AND   REPORT_NAME LIKE ? ";
					szSQL += "  ORDER BY " + totals[2] + " " + totals[3];
					
					szSQL += " ) AA ";
					szSQL += ") TMP , (SELECT @RN:=0) AS R ";

					if(paging_p > 0) {
						 szSQL += " WHERE RN BETWEEN ? AND ? " ;
					}
					
					break;
    			case 21:
    			case 23:
    				 szSQL = "";
    				 // ROW_NUMBER() OVER carries the sort, so the inner select has no ORDER BY.
    				 // Here the sort column must be one of AA's output columns, and aliases such
    				 // as OWNER or CM_CNT count.
    				 szSQL += "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY " + totals[2] + " " + totals[3] + ") RN, AA.* FROM (";
					
    				szSQL += "  SELECT REPORT_CODE ";
    				szSQL += "    , REPORT_NAME ";
    				szSQL += "    , FOLDER_CODE ";
    				szSQL += "    , REPORT_DESC ";
    				szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
    				szSQL += "    , CREATE_DATE ";
    				szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
    				szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
    				szSQL += "    , MODIFY_DATE ";
    				szSQL += "   FROM   MTX_REPORT A ";
    				szSQL += "  WHERE   MODULE_CODE LIKE ? "; 
    				szSQL += "    AND   REPORT_NAME LIKE ? ";  
				 	 
				 	 szSQL +=  " ) AA ";
				 	 szSQL +=  ") TMP ";
				 	 
					if(paging_p > 0) {
						 szSQL += " WHERE RN BETWEEN ? AND ? " ;
					}
    				 
    				 break;
					 case 31:
					 case 34:
						 szSQL = "";
						 // Same query as the branch above, except for AS before each alias.
						 szSQL += "SELECT  TMP.* FROM ( SELECT  ROW_NUMBER() OVER (ORDER BY " + totals[2] + " " + totals[3] + ") AS RN, AA.* FROM (";
						
						szSQL += "  SELECT REPORT_CODE ";
						szSQL += "    , REPORT_NAME ";
						szSQL += "    , FOLDER_CODE ";
						szSQL += "    , REPORT_DESC ";
						szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER ";
						szSQL += "    , CREATE_DATE ";
						szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) AS TYPE ";
						szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') AS CM_CNT ";
						szSQL += "    , MODIFY_DATE ";
						szSQL += "   FROM   MTX_REPORT A ";
						szSQL += "  WHERE   MODULE_CODE LIKE ? "; 
						szSQL += "    AND   REPORT_NAME LIKE ? ";  
					 	 
					 	 szSQL +=  " ) AA ";
					 	 szSQL +=  ") TMP ";
					 	 
						if(paging_p > 0) {
							 szSQL += " WHERE RN BETWEEN ? AND ? " ;
						}
						 
    				 break;
    			case 91:
    				szSQL = "";
    				// RN = identity(8) adds a row-number column while the sorted rows are copied
    				// into #temp by SELECT ... INTO. The next SELECT in the same batch reads the
    				// page from #temp. The joins and the A. prefix rule match the NUMBER(*)
    				// branch.
    				szSQL += "SELECT RN = identity(8)";
    				szSQL += "    , A.REPORT_CODE ";
    				szSQL += "    , A.REPORT_NAME ";
    				szSQL += "    , A.FOLDER_CODE ";
    				szSQL += "    , A.REPORT_DESC ";
    				szSQL += "    , B.USER_NAME  OWNER ";
    				szSQL += "    , A.CREATE_DATE ";
    				szSQL += "    , C.REPORT_TYPE TYPE ";
    				szSQL += "    , ISNULL(D.CNT, 0) CM_CNT ";
    				szSQL += "    , A.MODIFY_DATE ";
    				szSQL += "    INTO #temp ";
    				szSQL += "   FROM   MTX_REPORT A  ";
    				szSQL += "    JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE  ";
    				szSQL += "    JOIN MTX_MODULE_CODE C ON A.MODULE_CODE = C.MODULE_CODE ";
    				szSQL += "   LEFT OUTER JOIN ";
    				szSQL += "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D ON A.REPORT_CODE = D.REPORT_CODE ";
    				szSQL += "   WHERE   A.MODULE_CODE LIKE ? "; 
    				szSQL += "    AND   A.REPORT_NAME LIKE ? ";
    				szSQL += "  ORDER BY A." + totals[2] + " " + totals[3] + "   ";
    				szSQL += " SELECT * FROM #temp ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? ";  
    				}
    				break;
				default:
					break;
            }
            
            this.cloger.core("SQL = " + szSQL);
            this.cloger.core("args1 = " + params[0] + "," + params[1]);
            this.cloger.core("args2 = " + totals[0] + "," + totals[1] +"," + totals[2] + "," +totals[3]);
            
            pstmt = cnx.prepareStatement(szSQL);
            // Bind positions follow placeholder order: the module pattern, then the name pattern,
            // then the range. The range is bound only under the same paging_p > 0 test that added
            // BETWEEN ? AND ?, which keeps placeholders and bindings in step.
            pstmt.setString(1, params[0]);
            pstmt.setString(2, params[1]);

            if(paging_p > 0) {
            	pstmt.setInt(3, paging_s);
            	pstmt.setInt(4, paging_e);
            }
            
            rs = pstmt.executeQuery();
            
            // iCnt only feeds the debug log of how many rows came back.
            iCnt = 0;
            
            while(rs.next()) {
            	// RN is read as a string, so its text form goes into the entry as the driver
            	// renders it.
            	szRN = Util.ifnull((String)rs.getString("RN"));	
            	szREPORT_CODE = Util.ifnull((String)rs.getString("REPORT_CODE"));				
            	szREPORT_NAME = Util.ifnull((String)rs.getString("REPORT_NAME"));	

            	// 폴더 코드에서 폴더 패스를 만들기 위함.
            	String tmp_folder_path_sql = "SELECT FOLDER_NAME, PARENT_FOLDER_CODE FROM MTX_FOLDER WHERE FOLDER_CODE = ? ";
            	String tmp_folder_path = "";
            	String tmp_folder_name = "";
            	String tmp_parent_code = "";
            	
            	szFOLDER_CODE = Util.ifnull((String)rs.getString("FOLDER_CODE"));
            	// Walks up the folder tree at most ten levels, prepending each folder name.
            	// Example: a report in X, whose parent is Y, whose parent is DEFAULT, gives "Y
            	// &GT; X". The walk stops when the parent is DEFAULT, MYDOCUMENT or MYORG. If none
            	// of these is reached within ten levels, the path keeps a leading separator.
            	for (int jj = 10; jj > 0; jj--) {
            		// The lookup statement is prepared and closed on every level, so a page of 10
            		// rows can issue up to 100 extra queries.
            		pstmt2 = cnx.prepareStatement(tmp_folder_path_sql);
            		pstmt2.setString(1, szFOLDER_CODE);
            		this.cloger.core("SQL = " + tmp_folder_path_sql);
                    this.cloger.core("Param = " + szFOLDER_CODE);
                	rs2 = pstmt2.executeQuery();
                	// When the folder code has no row, nothing changes. The remaining iterations
                	// then repeat the same lookup, and the path stays as built so far.
                	if( rs2.next() ) {
                		tmp_folder_name = Util.ifnull((String)rs2.getString("FOLDER_NAME"));
                		tmp_parent_code = Util.ifnull((String)rs2.getString("PARENT_FOLDER_CODE"));
                		// Moving to the parent before the stop test lets the next pass look the
                		// parent up.
                		szFOLDER_CODE = tmp_parent_code;
                		tmp_folder_path = tmp_folder_name + tmp_folder_path;
                		if( tmp_parent_code.equals("DEFAULT") || tmp_parent_code.equals("MYDOCUMENT") || tmp_parent_code.equals("MYORG"))	break;
						else {
							// The separator goes in front of the name just added, and the next
							// parent's name is later prepended before it. For X then Y the path
							// reads "X", then " &GT; X", then "Y &GT; X".
							tmp_folder_path = " &GT; " + tmp_folder_path;
						}
                	}
                	if (rs != null) {
						rs2.close();
					}

					if( pstmt2 != null ) {
						pstmt2.close();
                	}
                }
            	szOWNER = Util.ifnull((String)rs.getString("OWNER"));
            	szCREATE_DATE = Util.ifnull((String)rs.getString("CREATE_DATE"));		
            	szTYPE = Util.ifnull((String)rs.getString("TYPE"));		
            	szCM_CNT = Util.ifnull((String)rs.getString("CM_CNT"));	
            	szMODIFY_DATE = Util.ifnull((String)rs.getString("MODIFY_DATE"));	
            	
            	// Each entry has nine fields: RN|REPORT_NAME|folder
            	// path|OWNER|CREATE_DATE|TYPE|CM_CNT|REPORT_CODE|MODIFY_DATE. The path comes from
            	// the folder walk above, not from the query's FOLDER_CODE column.
            	temp = szRN + "|" + szREPORT_NAME + "|" + tmp_folder_path + "|" + szOWNER + "|" + szCREATE_DATE + "|" + szTYPE + "|" + szCM_CNT + "|" + szREPORT_CODE + "|" + szMODIFY_DATE;

            	result.add(temp);
            	iCnt++;

				this.cloger.core("RESULT SET  = " + temp);
            }
            
            this.cloger.debug("Result Count = " +  iCnt);
            
            rs.close();	pstmt.close();
            rs = null;	pstmt = null;
        } catch(Exception e) {
            result.clear();
            result = null;
            ErrorMessage = e.getMessage();
            this.cloger.error("CMListDAO.getCnfList Error : " + ErrorMessage);
            throw e;
        } finally {
            try { if (rs != null) { rs.close(); } rs = null; } catch (Exception ignored) { }
            // rs2 and pstmt2 are closed here as well, which covers an exception thrown inside the
            // folder walk. Under JDBC, closing an already closed result set or statement has no
            // effect.
            try { if (rs2 != null) { rs2.close(); } rs2 = null; } catch (Exception ignored) { }
            try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignored) { }
            try { if (pstmt2 != null) { pstmt2.close(); } pstmt2 = null; } catch (Exception ignored) { }
        }
        
        return result;
	}
	
	// Change Management 모듈에서 Category별 Configuraion에 대한 Total Count를 구하는 함수
	protected int getCnfCnt(String szParam, Connection cnx) throws Exception {
		
		cloger.debug("CMListDAO.getCnfCnt start! ");
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        //---------------------------
        // Query Parameters
        //---------------------------
        String szSQL = null;
        int iCnt = 0;
        
        String[] params = null;
        
        try {
        	// szParam has the same "modulePattern|namePattern" form as in getCnfList, with the
        	// same split rule for a trailing empty part.
        	params = szParam.split("\\|");
            
            szSQL = "";
            // Counts MTX_REPORT rows matching the same two LIKE filters as getCnfList, without
            // joins, sorting or paging. For example, 95 matches with a page size of 10 fill pages
            // 1 to 10, the last with 5 rows.
            szSQL += "SELECT COUNT(1) AS CM_CNT ";
			szSQL += "  FROM   MTX_REPORT ";
			szSQL += "  WHERE   MODULE_CODE LIKE ? ";
			szSQL += "   AND   REPORT_NAME LIKE ? ";
 
            this.cloger.core("SQL = " + szSQL);
            this.cloger.core("Param = " + params[0] + "," + params[1]);
            
            pstmt = cnx.prepareStatement(szSQL);
            pstmt.setString(1, params[0]);
            pstmt.setString(2, params[1]);
            rs = pstmt.executeQuery();
            
            // COUNT returns one row even when nothing matches, giving 0.
            if(rs.next()) {
				iCnt = rs.getInt("CM_CNT");
            }
            
            rs.close();	pstmt.close();
            rs = null;	pstmt = null;
        } catch(Exception e) {
            // There is no list to discard here. The message is recorded and the exception
            // rethrown, so a failed query never reaches the return of 0.
            ErrorMessage = e.getMessage();
            this.cloger.error("CMListDAO.getCnfCnt Error : " + ErrorMessage);
            throw e;
        } finally {
            try { if (rs != null) { rs.close(); } rs = null; } catch (Exception ignored) { }
            try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignored) { }
        }
        
        return iCnt;
	}
	
	// Change Management 모듈에서 Folder 내의 Configuraion에 대한 리스트를 가져오는 함수
	protected Vector<String> getListInFolder(String szParam, String szTOTAL, Connection cnx) throws Exception {
		
		cloger.debug("CMListDAO.getListInFolder start! ");
		
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        Vector<String> result = null;
        
        //---------------------------
        // Query Parameters
        //---------------------------
        String szSQL = null;
        String[] totals = null;
        
        int paging_total = 0;
        int paging_p = 0;
        int paging_s = 0;
        int paging_e = 0;
        int iCnt = 0;
        
        //---------------------------
        // Result Set Parameters
        //---------------------------
        String szRN = null;
        String szREPORT_CODE = null;            
        String szREPORT_NAME = null;
        String szOWNER = null;
        String szCREATE_DATE = null;
        String szTYPE = null;
        String szMODIFY_DATE = null;
        String szCM_CNT = null;
        
        String temp = null;
        
        try {
            // szTOTAL uses the same four-part form and the same range arithmetic as getCnfList.
            // szParam here is a single folder code and is not split.
            totals = szTOTAL.split("\\|");
            
            this.cloger.core("SQL = " + szSQL);
            this.cloger.core("args2 = " + totals[0] + "," + totals[1]);
            paging_total = Integer.parseInt(totals[0]);
            paging_p = Integer.parseInt(totals[1]);
            paging_s = (paging_total - 1) * paging_p + 1;
            paging_e = paging_total * paging_p;
            result = new Vector<String>();
            
            if (!isSafeOrderBy(totals[2], totals[3])) {
            	throw new IllegalArgumentException("Invalid sort option : " + totals[2] + " " + totals[3]);
            }
            
            // The branches follow getCnfList's but filter on FOLDER_CODE = ? with one bound value;
            // here 11 shares the ROWNUM branch.
            switch(XMatrix.DBMS_DBKIND) {
            case 1:
            case 4:
            case 8:
            case 11:
    		case 42:
    		case 43:
    			szSQL = "";
    			
    			szSQL += "SELECT  TMP.* FROM ( ";
				szSQL += "SELECT ROWNUM RN, AA.* FROM (  ";
				
					szSQL += "SELECT ";
					szSQL += "      REPORT_CODE ";
					szSQL += "    , REPORT_NAME ";
					szSQL += "    , FOLDER_CODE ";
					szSQL += "    , REPORT_DESC ";
					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
					szSQL += "    , CREATE_DATE ";
					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
					szSQL += "    , MODIFY_DATE ";
					szSQL += "   FROM   MTX_REPORT A ";
					// An exact match on the folder code, so only reports directly in that folder
					// are listed and no folder path needs to be built.
					szSQL += "  WHERE   FOLDER_CODE =  ? ";
					szSQL += "  ORDER BY " + totals[2] + " " + totals[3];
					
    				szSQL += " ) AA ";
    				szSQL += ") TMP ";

    				if(paging_p > 0) {
    					szSQL += " WHERE RN BETWEEN ? AND ? " ;
    				}

				break;
    		case 2:
    			szSQL = "";
    			
    			szSQL += "  SELECT IDENTITY(int, 1, 1) AS RN , TMP.* ";
    			szSQL += " INTO #Temp ";
    			szSQL += " FROM ( "; 
    			szSQL += "  SELECT TOP 10000 "; 
    			szSQL += "     REPORT_CODE ";
    			szSQL += "    , REPORT_NAME ";
    			szSQL += "    , FOLDER_CODE ";
    			szSQL += "    , REPORT_DESC ";
    			szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
    			szSQL += "    , CREATE_DATE ";
    			szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
    			szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
    			szSQL += "    , MODIFY_DATE ";
    			szSQL += "   FROM   MTX_REPORT A ";
    			szSQL += "  WHERE   FOLDER_CODE = ? ";
				szSQL += "   ORDER BY " + totals[2] + " " + totals[3];

    			szSQL += " ) TMP  ";  
				szSQL += " SELECT * FROM  #Temp ";
				
				if(paging_p > 0) {
					szSQL += " WHERE RN BETWEEN ? AND ? ";
				}
					
				szSQL += "  DROP TABLE #Temp ";  
				
				break;
    		case 9:
    			szSQL = "";
    			
    			szSQL += "SELECT NUMBER(*) AS RN, TMP.* ";
    			szSQL += " INTO #temp ";
    			szSQL += "FROM ( ";  
    			szSQL += " SELECT A.REPORT_CODE ";
    			szSQL += "    , A.REPORT_NAME ";
    			szSQL += "    , A.FOLDER_CODE ";
    			szSQL += "    , A.REPORT_DESC ";
    			szSQL += "    , B.USER_NAME  OWNER ";
    			szSQL += "    , A.CREATE_DATE ";
    			szSQL += "    , C.REPORT_TYPE TYPE ";
    			szSQL += "    , IFNULL(D.CNT, 0) CM_CNT ";
    			szSQL += "    , A.MODIFY_DATE ";
    			szSQL += "   FROM   MTX_REPORT A  ";
    			szSQL += "    JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE  ";
    			szSQL += "    JOIN MTX_MODULE_CODE C ON A.MODULE_CODE = C.MODULE_CODE ";
    			szSQL += "   LEFT OUTER JOIN ";
    			szSQL += "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D ON A.REPORT_CODE = D.REPORT_CODE ";
    			szSQL += "   WHERE   A.FOLDER_CODE = ? ";
    			szSQL += "  ORDER BY A." + totals[2] + " " + totals[3];

                szSQL += " ) TMP  ";
    			szSQL += " SELECT * FROM #temp ";
    			
    			if(paging_p > 0) {
    				szSQL += " WHERE RN BETWEEN ? AND ? ";
    			}

    			szSQL += " DROP TABLE #temp ";				
    			break;
    		case 14:
    		case 15:
				szSQL = "";
				
				szSQL += "SELECT  TMP.* FROM ( ";
				szSQL += "SELECT @RN:=@RN+1 AS RN, AA.* FROM (  ";
				
				szSQL += "SELECT REPORT_CODE ";
				szSQL += "    , REPORT_NAME ";
				szSQL += "    , FOLDER_CODE ";
				szSQL += "    , REPORT_DESC ";
				szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
				szSQL += "    , CREATE_DATE ";
				szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
				szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
				szSQL += "    , MODIFY_DATE ";
				szSQL += "   FROM   MTX_REPORT A ";
				szSQL += "  WHERE   FOLDER_CODE = ? ";
				szSQL += "  ORDER BY " + totals[2] + " " + totals[3];
				
					szSQL += " ) AA ";
					szSQL += ") TMP , (SELECT @RN:=0) AS R ";

					if(paging_p > 0) {
						 szSQL += " WHERE RN BETWEEN ? AND ? " ;
					}
				
				break;
	    		case 21:
	    		case 23:
	    			 szSQL = "";
	    			 // As in getCnfList, the sort lives only in the OVER clause and the inner
	    			 // select has no ORDER BY.
	    			 szSQL += "SELECT  TMP.* FROM ( SELECT ROW_NUMBER() OVER (ORDER BY " + totals[2] + " " + totals[3] + ") RN, AA.* FROM (";
					
	    				szSQL += "  SELECT REPORT_CODE ";
    					szSQL += "    , REPORT_NAME ";
    					szSQL += "    , FOLDER_CODE ";
    					szSQL += "    , REPORT_DESC ";
    					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) OWNER ";
    					szSQL += "    , CREATE_DATE ";
    					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) TYPE ";
    					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') CM_CNT ";
    					szSQL += "    , MODIFY_DATE ";
    					szSQL += "   FROM   MTX_REPORT A ";
    					szSQL += "  WHERE   FOLDER_CODE = ? " + " ) AA ";	 	 
					 	 szSQL +=  ") TMP ";
					 	 
						if(paging_p > 0) {
							 szSQL += " WHERE RN BETWEEN ? AND ? " ;
						}
	    				 
	    				 break;
				 case 31:
				 case 34:
					 szSQL = "";
					 szSQL += "SELECT  TMP.* FROM ( SELECT ROW_NUMBER() OVER (ORDER BY " + totals[2] + " " + totals[3] + ") AS RN, AA.* FROM (";
					
					szSQL += "  SELECT REPORT_CODE ";
					szSQL += "    , REPORT_NAME ";
					szSQL += "    , FOLDER_CODE ";
					szSQL += "    , REPORT_DESC ";
					szSQL += "    , (SELECT USER_NAME FROM MTX_USER WHERE USER_CODE = A.OWNER_CODE ) AS OWNER ";
					szSQL += "    , CREATE_DATE ";
					szSQL += "    , (SELECT REPORT_TYPE FROM MTX_MODULE_CODE WHERE MODULE_CODE = A.MODULE_CODE) AS TYPE ";
					szSQL += "    , (SELECT COUNT(1) FROM MTX_CM_LIST WHERE REPORT_CODE = A.REPORT_CODE AND DEL_FLAG='N') AS CM_CNT ";
					szSQL += "    , MODIFY_DATE ";
					szSQL += "   FROM   MTX_REPORT A ";
					szSQL += "  WHERE   FOLDER_CODE = ? " + " ) AA ";	 	 
				 	 szSQL +=  ") TMP ";
				 	 
					if(paging_p > 0) {
						 szSQL += " WHERE RN BETWEEN ? AND ? " ;
					}
				
	    				 break;
	    		case 91:
	    			szSQL = "";
	    			
	    			// This branch ends without break and runs into default, which only breaks, so
	    			// execution continues the same way as in the other branches.
	    			szSQL += "SELECT RN = identity(8)";
	    			szSQL += "    , A.REPORT_CODE ";
	    			szSQL += "    , A.REPORT_NAME ";
	    			szSQL += "    , A.FOLDER_CODE ";
	    			szSQL += "    , A.REPORT_DESC ";
	    			szSQL += "    , B.USER_NAME  OWNER ";
	    			szSQL += "    , A.CREATE_DATE ";
	    			szSQL += "    , C.REPORT_TYPE TYPE ";
	    			szSQL += "    , ISNULL(D.CNT, 0) CM_CNT ";
	    			szSQL += "    , A.MODIFY_DATE ";
	    			szSQL += "   INTO #temp ";
	    			szSQL += "   FROM   MTX_REPORT A  ";
	    			szSQL += "    JOIN MTX_USER B ON A.OWNER_CODE = B.USER_CODE  ";
	    			szSQL += "    JOIN MTX_MODULE_CODE C ON A.MODULE_CODE = C.MODULE_CODE ";
	    			szSQL += "   LEFT OUTER JOIN ";
	    			szSQL += "        (SELECT REPORT_CODE, COUNT(*) CNT FROM MTX_CM_LIST WHERE DEL_FLAG='N' GROUP BY REPORT_CODE ) D ON A.REPORT_CODE = D.REPORT_CODE ";
	    			szSQL += "   WHERE   A.FOLDER_CODE = ? ";
	    			szSQL += "  ORDER BY A." + totals[2] + " " + totals[3] + "  "; 
	    			szSQL += " SELECT * FROM #temp ";
	    			
	    			if(paging_p > 0) {
	    				szSQL += " WHERE RN BETWEEN ? AND ? ";
	    			}
	    			
	    		default:
	    			break;
            }
            
            this.cloger.core("SQL = " + szSQL);
            this.cloger.core("param = " + szParam);
            
            pstmt = cnx.prepareStatement(szSQL);
            // The folder code takes placeholder 1, so the range moves to positions 2 and 3.
            pstmt.setString(1, szParam);

            if(paging_p > 0) {
            	pstmt.setInt(2, paging_s);
            	pstmt.setInt(3, paging_e);
            }
            
            rs = pstmt.executeQuery();
            
            iCnt = 0;
            while(rs.next()) {
            	szRN = Util.ifnull((String)rs.getString("RN"));	
            	szREPORT_CODE = Util.ifnull((String)rs.getString("REPORT_CODE"));				
            	szREPORT_NAME = Util.ifnull((String)rs.getString("REPORT_NAME"));	
            	szOWNER = Util.ifnull((String)rs.getString("OWNER"));
            	szCREATE_DATE = Util.ifnull((String)rs.getString("CREATE_DATE"));		
            	szTYPE = Util.ifnull((String)rs.getString("TYPE"));		
            	szCM_CNT = Util.ifnull((String)rs.getString("CM_CNT"));	
            	szMODIFY_DATE = Util.ifnull((String)rs.getString("MODIFY_DATE"));	
            	
            	// Entries have eight fields:
            	// RN|REPORT_NAME|OWNER|CREATE_DATE|TYPE|CM_CNT|REPORT_CODE|MODIFY_DATE. The
            	// selected FOLDER_CODE and REPORT_DESC are not read.
            	temp = szRN + "|" + szREPORT_NAME + "|" + szOWNER + "|" + szCREATE_DATE + "|" + szTYPE + "|" + szCM_CNT + "|" + szREPORT_CODE + "|" + szMODIFY_DATE;
            	result.add(temp);
            	iCnt++;
            }
            rs.close();	pstmt.close();
            rs = null;	pstmt = null;
            
            this.cloger.debug("Result Count = " +  iCnt);
		} catch(Exception e) {
            // As in the other list methods, rows already read are dropped before the exception is
            // rethrown.
            result.clear();
            result = null;
            ErrorMessage = e.getMessage();
            this.cloger.error("CMListDAO.getListInFolder Error : " + ErrorMessage);
            throw e;
        } finally {
            try { if (rs != null) { rs.close(); } rs = null; } catch (Exception ignored) { }
            try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignored) { }
        }
        
        return result;
	}
	
	// Change Management 모듈에서 Folder 내의 Configuraion에 대한 Total Count를 구하는 함수
	protected int getListInFolderCnt(String szParam, Connection cnx) throws Exception {
		
		cloger.debug("CMListDAO.getListInFolderCnt start! ");
        
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        
        //---------------------------
        // Query Parameters
        //---------------------------
        String szSQL = null;
        int iCnt = 0;
        
        try {
            
            szSQL = "";
            szSQL += "SELECT COUNT(1) AS CM_CNT ";
			szSQL += "  FROM   MTX_REPORT ";
			// Counts with the same equality filter as getListInFolder, giving the total behind its
			// pages.
			szSQL += "  WHERE   FOLDER_CODE = ? ";
			
            this.cloger.core("SQL = " + szSQL);
            this.cloger.core("Param = " + szParam);
            
            pstmt = cnx.prepareStatement(szSQL);
            pstmt.setString(1, szParam);
            rs = pstmt.executeQuery();
            
            // An unknown folder code still yields one row with a count of 0.
            if(rs.next()) {
				iCnt = rs.getInt("CM_CNT");
            }
            
            rs.close();	pstmt.close();
            rs = null;	pstmt = null;
        } catch(Exception e) {
            ErrorMessage = e.getMessage();
            this.cloger.error("CMListDAO.getListInFolderCnt Error : " + ErrorMessage);
            throw e;
        } finally {
            try { if (rs != null) { rs.close(); } rs = null; } catch (Exception ignored) { }
            try { if (pstmt != null) { pstmt.close(); } pstmt = null; } catch (Exception ignored) { }
        }
        
        return iCnt;
	}
	
}
