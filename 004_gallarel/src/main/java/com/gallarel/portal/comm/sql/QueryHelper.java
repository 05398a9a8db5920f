/*
 * Loads SQL text from XML resources under a DBMS-specific package or a shared base package, caches
 * it in a static map, rewrites it for array parameters and the current DBMS, and runs it over
 * JDBC. Each query is found by a path such as "/dir/id". readQueryXmlFile checks the cache and, on
 * a miss, loads the DBMS file and then the base file; the DBMS copy wins. Selects return rows as
 * maps from upper-cased column names to string values. The writes for a whole JobMap batch run in
 * one transaction. The paging window is instance state: executeSelect sets it and the row loop
 * reads it.
 */
package com.gallarel.portal.comm.sql;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.ReplaceBean;
import com.gallarel.portal.comm.sqlmap.QueryXmlParser;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.util.Util;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SqlMap기반 쿼리를 실행하는 기능을 수행하는 헬퍼 클래스.
 */
public class QueryHelper {
	/**
	 * Root package of the SqlMap resources. The constructor joins it with the static suffixes, so
	 * changing it later does not move the lookup paths of an existing instance.
	 */
	public String packageRootPath = "com.gallarel.portal.comm.sqlmap";
    private String packageBasePath = "";
	private String packageDBPath = "";

	/**
	 * Holds one lookup: xmlPath is the folder part of the query path and attrId is the query id.
	 * It is an inner class because setDBPath and setBasePath read the enclosing instance's package
	 * paths. Each call overwrites xmlFullPath and key, so the bean reflects whichever was called
	 * last.
	 */
	public class XmlBean {
		private String key;
		private String attrId;
		private String xmlPath;
		private String xmlFullPath;
		public void setDBPath() {
	        // For example, with packageDBPath "com.gallarel.portal.comm.sqlmap.oracle" and xmlPath
	        // "/user", xmlFullPath becomes "com/gallarel/portal/comm/sqlmap/oracle/user" and key
	        // appends "/" plus attrId. This is the same key shape that readXml stores.
	        this.xmlFullPath = packageDBPath.replace('.', '/') + this.xmlPath;
	        this.key = this.xmlFullPath + "/" + this.attrId;
	    }
	    public void setBasePath() {
	        this.xmlFullPath = packageBasePath.replace('.', '/') + this.xmlPath;
	        this.key = this.xmlFullPath + "/" + this.attrId;
	    }
	}

	/**
	 * dbType, queryMap and the two path suffixes are static and shared by all instances. queryMap
	 * entries are only added or overwritten, never removed.
	 */
	private static int dbType = -1;
	private static Map<String, String> queryMap = new HashMap<String, String>();
	private static String basePath = "";
	private static String dbPath = "";
	private CLoger loger = new CLoger();

    /**
     * Set by the constructor when the database info reports charset flag "1" with charset
     * "US7ASCII"; getValue then re-decodes every column value.
     */
    boolean isAscii = false;
    public QueryHelper() {
        packageBasePath = packageRootPath + basePath;
        packageDBPath = packageRootPath + dbPath;
        // Any failure to read the database info is only logged; isAscii stays false and the
        // instance remains usable.
        try {
        	DatabaseInfo m_DbmsInfo = new DatabaseInfo();
    		if(!m_DbmsInfo.getDatabaseInfoMap("MTXRPTY")) {
    			throw new Exception(m_DbmsInfo.getErrorMessage());
    		}

    		if("1".equals(m_DbmsInfo.getCharsetFlag())) {
    			if("US7ASCII".equals(m_DbmsInfo.getCharset())) {
    				isAscii = true;
    			}
    		}
        } catch(Exception ex) {
        	loger.error("[PORTAL] QueryHelper() : " + ex.getMessage());
        }
    }

    /**
     * The path must contain '/', because without one substring throws before the try. For example,
     * "/user/list" splits into xmlPath "/user" and attrId "list". Lookup or load failures are
     * logged, and the method then returns "".
     */
    public String readQueryXmlFile(String tag, String xmlFullPath) {
    	XmlBean bean = new XmlBean();

		int position = xmlFullPath.lastIndexOf("/");
		bean.xmlPath = xmlFullPath.substring(0, position);
		bean.attrId = xmlFullPath.substring(position + 1);

		String query = "";
    	try {
			query = getQuery(bean);
			// Nothing is cached for either package, so both files are loaded and the lookup is
			// repeated. If neither file holds the id the result stays "", and the next call reads
			// the files again.
			if(query.length() <= 0) {
				this.readXml(bean);
				query = getQuery(bean);
			}

		} catch (Exception e) {
			loger.error("[PORTAL] QueryHelper.readQueryXmlFile() : " + e.getMessage());
		}

		return query;
    }

    /**
     * A missing key maps to "", so callers test the length instead of testing for null.
     */
    private String getQuery(String key) {
    	String sql = (String)queryMap.get(key);
		if (sql == null) {
			sql = "";
		}
    	return sql;
    }

    /**
     * The DBMS-specific entry is tried first and the base entry only when that is empty, so a DBMS
     * file overrides the shared file for the same id.
     */
    private String getQuery(XmlBean bean) {
		String query = "";
		try {
			bean.setDBPath();
			query = getQuery(bean.key);
			if(StringUtil.isNull(query)) {
				bean.setBasePath();
				query = getQuery(bean.key);
			}
		} catch (Exception e) {
			loger.error("[PORTAL] QueryHelper.getQueryByMap() : " + e.getMessage());
		}

		return query;
    }

    /**
     * Both files are loaded whichever one holds the id. A file that is not on the classpath adds
     * nothing.
     */
    private void readXml(XmlBean bean) throws Exception {
    	bean.setDBPath();
    	readXml(bean.xmlFullPath);
    	bean.setBasePath();
    	readXml(bean.xmlFullPath);
    }

    /**
     * path is a slash-separated resource path without extension. Each query id k in the parsed
     * file is stored under path + "/" + k, which matches XmlBean.key. Parse errors are logged and
     * rethrown, and the stream is closed in every case.
     */
    private void readXml(String path) throws Exception {
    	InputStream is = null;
		try {
			String scannedDir = path + ".xml";
			loger.debug("[PORTAL] Read QueryMap - " + scannedDir);

	        is = getClass().getResourceAsStream("/" + scannedDir);
	        if ((is != null) && (scannedDir.endsWith(".xml"))) {

	        	Map<String, String> retMap = QueryXmlParser.parsing(is);
	        	Iterator<String> it = retMap.keySet().iterator();
	            while (it.hasNext()) {
	            	String k = it.next();
	            	String mapKey = path + "/" + k;
	            	queryMap.put(mapKey, retMap.get(k));
	            }
	        }
		} catch (Exception e) {
			loger.error("[PORTAL] QueryHelper.readXml() : " + e.getMessage());
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				is = null;
		    } catch (Exception e){ }
		}
    }

    /**
     * Binds the DataBean's values in list order, starting at index 1. Each String[] or Integer[]
     * element takes one consecutive placeholder per entry, matching the extra '?' marks that
     * processInQuery inserts. For example, ["a", {"x","y"}, 5] binds indexes 1, 2, 3 and 4. A null
     * value binds "". Any other unsupported type returns false at once, with the earlier indexes
     * already bound. Null data binds nothing and returns true.
     */
    public boolean setParameter(PreparedStatement pstmt, DataBean data) throws SQLException {
    	if (data != null) {
    		int idx = 1;
    		for (Iterator<Object> iter = data.getList().iterator(); iter.hasNext();) {
    			Object o = iter.next();
    			if (o instanceof String) {
    				pstmt.setString(idx, (String) o);
    			} else if (o instanceof String[]) {
    				String[] arrStr = (String[]) o;
    				for (int i = 0 ;i < arrStr.length; i++) {
    					if (i > 0) {
    						idx++;
    					}
    		    		pstmt.setString(idx, (String) arrStr[i]);
    				}
    			} else if (o instanceof Integer[]) {
    				Integer[] arrStr = (Integer[]) o;
    				for (int i = 0 ;i < arrStr.length; i++) {
    					if (i > 0) {
    						idx++;
    					}
    		    		pstmt.setInt(idx, (Integer) arrStr[i]);
    				}
    			} else if (o instanceof Integer) {
    				pstmt.setInt(idx, (Integer) o);
    			} else if (o instanceof Float) {
    				pstmt.setFloat(idx, (Float) o);
    			} else if (o instanceof Long) {
    				pstmt.setLong(idx, (Long) o);
    			} else if (o instanceof Double) {
    				pstmt.setDouble(idx, (Double) o);
    			} else if (o instanceof StringBuffer) {
					StringBuffer sb = (StringBuffer) o;
    				// StringBuffer values are sent as a character stream of their full length
    				// rather than through setString.
    				pstmt.setCharacterStream(idx, new StringReader(sb.toString()), sb.length());
				} else {
    				if (o != null) {
    					return false;
    				}
    				pstmt.setString(idx, "");
    			}

    			idx++;
    		}
    	}

    	return true;
    }

	/**
	 * Returns null for empty SQL. Otherwise it first expands the array placeholders for data, then
	 * replaces ${now_date} with the current DBMS's time expression.
	 */
	public String generateSql(String sql, DataBean data) {
    	if (Util.isEmpty(sql)) {
    		return null;
    	}

    	sql = processInQuery(sql, data);
    	sql = replaceReservedWords(sql);
    	return sql;
    }

    /**
     * Looks up the SQL by path, rewrites it and runs it. Returns null if the SQL is missing or the
     * rewrite throws; the SQL overload itself returns a list even on failure.
     */
    private List<Map> excute_select(String tag, String path, DataBean data) {
    	List<Map> retList = null;
    	String sql = "";
    	try {
    		sql = this.readQueryXmlFile(tag, path);
    		if (sql == null || sql.length() <= 0) {
    			throw new Exception("sql is null");
    		}

        	sql = generateSql(sql, data);
    		retList = excute_select(sql, data);
    	} catch (Exception e) {
			loger.error("[PORTAL] QueryHelper.excute_select() : " + e.getMessage());
			loger.error("[PORTAL] QueryHelper.excute_select() : " + sql);
		}

		return retList;
    }

    /**
     * Converts one column of the current row to a string. SQL NULL gives "" and dates and times
     * use "yyyy-MM-dd HH:mm:ss". All numeric types listed are read with getInt. CLOBs are read
     * fully in 1024-character chunks, and all other types use getString. Errors are logged and the
     * value built so far is returned.
     */
    public String getValue(ResultSet rs, String colName, int type) {
    	String colVal = "";
		try	{
			if(rs.getObject(colName)!=null) {
				switch(type) {
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

						Date d = rs.getTimestamp(colName);
						if(d!=null) {
							colVal = sdf.format(d);
						}
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.REAL:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.NUMERIC:
					case Types.DECIMAL:
						colVal =  Integer.toString(rs.getInt(colName));
						break;
					case Types.CLOB:
					    Clob clob = rs.getClob(colName);
						if(clob != null) {
						   Reader reader = clob.getCharacterStream();
						   StringBuffer out = new StringBuffer();

						   char[] buff = new char[1024];
						   int  nchars = 0;

						   while ((nchars = reader.read(buff)) > 0) {
						     out.append(buff, 0, nchars);
						   }

						   colVal = out.toString();
						}

						break;
					default:
						colVal = rs.getString(colName);
						break;
				}
			}

            if(colVal == null){
                colVal = "";
            }

            // The value's ISO-8859-1 bytes, one byte per char, are decoded again as EUC-KR.
            if(isAscii) {
                colVal = new String(colVal.getBytes("ISO8859_1"), "EUC_KR");
            }
        }
        catch(Exception e1) {
			loger.error("[PORTAL] QueryHelper.executeQuery() - rs.getValue() : exception - " + e1.getMessage());
			loger.error("[PORTAL] QueryHelper.executeQuery() - rs.getValue() : columnName - " + colName);
        }

        return colVal;
	}

    /**
     * DBMS 종류에 따라 읽어 들일 DBMS별 SqlMap 패키지 경로를 정함.
     */
	static {
		// This block runs after the static field initializers above, because static initializers
		// execute in source order. Placing it before queryMap, basePath or dbPath would let their
		// "" initializers overwrite it. A DBMS code not listed leaves dbPath "", so DBMS lookups
		// use the root package itself.
		basePath = ".base";
		dbType = XMatrix.DBMS_DBKIND;
		if (dbType == 1 || dbType == 11) {
			dbPath = ".oracle";
		} else if (dbType == 2 || dbType == 21 || dbType == 23) {
			dbPath = ".mssql";
		} else if (dbType == 14 || dbType == 15) {
			dbPath = ".mysql";
		} else if (dbType == 4) {
			dbPath = ".db2";
		} else if (dbType == 31) {
			dbPath = ".postgresql";
		} else if (dbType == 91) {
			dbPath = ".ase";
		} else if (dbType == 7) {
			dbPath = ".teradata";
		} else if (dbType == 8) {
			dbPath = ".oracle";
		}
	}

	/**
	 * Zero-based row window for the select loop: rows from sPage up to, but not including, ePage.
	 * Both start at -1, which disables paging. The paged executeSelect sets them on this instance
	 * and no other code resets them, so later selects on the same instance keep that window.
	 */
	private int sPage = -1;
	private int ePage = -1;
    /**
     * Opens a connection from Generator, binds data and turns each row inside the window into a
     * map keyed by upper-cased column name. The list is never null; after an error it holds the
     * rows read before the failure.
     */
    public List<Map> excute_select(String sql, DataBean data) {
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;

    	List<Map> retList = new ArrayList<Map>();
    	String debugSql = "";
    	String colName = "";
    	String colVal = "";
    	int type = -1;

		try {
			if (sql == null || sql.length() <= 0) {
    			throw new Exception("sql is null");
    		}

			Generator gen = new Generator();
			conn = gen.getConnectionDefault();

			// LoggablePreparedStatement is used so the statement text with its bound values can be
			// logged through getQueryString.
			pstmt = new LoggablePreparedStatement(conn, sql);
			loger.debug("[PORTAL] Execute Query(Original) : " + sql);

			if(data != null) {
				setParameter(pstmt, data);
			}

			debugSql = ((LoggablePreparedStatement)pstmt).getQueryString();
			loger.debug("[PORTAL] Execute Query(Parsing) : " + debugSql);

			rs = pstmt.executeQuery();

			ResultSetMetaData rsmd = rs.getMetaData();

			// rowNum starts at -1, so the first row is row 0 after the increment.
			int rowNum = -1;
			int colCnt = rsmd.getColumnCount();

			while(rs.next())	{
				rowNum ++;

				// 페이지 범위(sPage 이상, ePage 미만)의 행만 담음
				if(sPage >= 0 && ePage > 0) {
					// With executeSelect(path, data, 11, 20), sPage is 10 and ePage is 20. Rows 0
					// to 9 are skipped, rows 10 to 19 are kept, and reading stops at row 20.
					if(sPage > rowNum) {
						continue;
					}

					if(ePage <= rowNum) {
						break;
					}
				}

				Map<String, String> bean = new HashMap<String, String>();

				for(int i = 1;i <= colCnt ; i++){
					colName = rsmd.getColumnName(i);
					type = rsmd.getColumnType(i);
					colVal = getValue(rs, colName, type);
					bean.put(colName.toUpperCase(), colVal);
                }

				retList.add(bean);
            }
		}
		catch(Exception e)	{
			loger.error("[PORTAL] QueryHelper.executeQuery() : " + e.getMessage());
			loger.error("[PORTAL] QueryHelper.executeQuery() : " + debugSql);
		}
		finally {
			try	{
				if(rs != null)	{
					rs.close();
				}
			}
			catch(SQLException sqle) { }

			try {
				if (pstmt != null) {
					pstmt.close();
	            }
	        }
			catch (SQLException sqle) { }

			try
			{
				if (conn != null && !conn.isClosed())
				{
					conn.close();
	            }
				else
				{
					if (conn != null) {
						conn.close();
					}
	            }
	        }
			catch (SQLException sqle) { }

			rs = null;
			pstmt = null;
			conn = null;
        }

		return retList;
    }

    /**
     * QueryMap에 있는 쿼리를 실행하고 쿼리 수행 수를 반환함
     * @param jobList QueryMap 상의 쿼리가 저장된 주소별로 Data리스트를 갖는 객체
     * @return 수행된 쿼리의 수
     */
    private int excute_update(JobMap[] jobList) {
    	// All jobs share one connection with auto-commit off, so the whole batch commits together
    	// at the end. On any exception it is rolled back and 0 is returned.
    	Connection conn = null;
    	PreparedStatement pstmt = null;
    	ResultSet rs = null;
    	String debugQuery = "";
    	// Sum of the row counts returned by each executeUpdate.
    	int ret = 0;

		try	{
			Generator gen = new Generator();
			conn = gen.getConnectionDefault();
			conn.setAutoCommit(false);

			String tag = "";
			String path = "";
			String sql = "";
			String query = "";
			List<DataBean> datalist = null;
			DataBean data = null;

			for(int idx = 0;idx < jobList.length;idx ++) {
				JobMap job = jobList[idx];

				// Null jobs, and jobs whose SQL is not found, are skipped without failing the
				// batch.
				if (job == null) {
					continue;
				}

				tag = job.getTag();
				path = job.getPath();
				sql = this.readQueryXmlFile(tag, path);
				datalist = job.getData();

				if (sql.length() <= 0) {
	    			continue;
	    		}

				// The SQL is regenerated and prepared for each DataBean, because the IN-list
				// expansion depends on that bean's array lengths. A bean with an unsupported
				// parameter type is skipped.
				for(int i = 0;i < datalist.size();i ++) {
					data = datalist.get(i);
					query = this.generateSql(sql, data);
					pstmt = new LoggablePreparedStatement(conn, query);
					loger.debug("[PORTAL] XML Path : " + path);
					loger.debug("[PORTAL] Execute Update(Original) : " + query);

					if(setParameter(pstmt, data)) {
						debugQuery = ((LoggablePreparedStatement)pstmt).getQueryString();
						loger.debug("[PORTAL] Execute Query(Parsing) : " + debugQuery);

						ret += pstmt.executeUpdate();

						pstmt.close();
						pstmt = null;
					} else {
						continue;
					}
				}
			}

			conn.commit();
		}
		catch(Exception e)	{
			ret = 0;
			loger.error("[PORTAL] QueryHelper.excute_update() : " + e.getMessage());
			loger.error("[PORTAL] QueryHelper.excute_update() : " + debugQuery);
			if (conn != null) {
				try {
					conn.rollback();
				} catch (SQLException e1) { }
			}
		}
		finally {
			try	{
				if(rs != null) {
					rs.close();
				}
			}
			catch(SQLException sqle) { }

			try {
				if (pstmt != null) {
					pstmt.close();
	            }
	        }
			catch (SQLException sqle) { }

			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
	            }
				else {
					if (conn != null) {
						conn.close();
					}
	            }
	        }
			catch (SQLException sqle) { }

			rs = null;
			pstmt = null;
			conn = null;
        }

		return ret;
    }

    // 배열 파라미터의 원소 수만큼 해당 '?' 뒤에 ", ?"를 덧붙여 IN 절을 확장함
    private String processInQuery(String sql, DataBean data) {
    	// idx walks the '?' marks left to right, one per parameter. For example, "a = ? AND b IN
    	// (?)" with ["x", {"p","q","r"}] passes over the '?' at index 4 and inserts ", ?, ?" after
    	// the one at index 16, giving "a = ? AND b IN (?, ?, ?)". idx then moves by 6 + 1 and by 1
    	// more, past the inserted marks, so the next parameter does not match them.
    	String retSql = sql;
    	String targetStr = "?";

    	if (data != null) {
    		int idx = 1;
    		String prefixSql = "";

    		for (Iterator<Object> iter = data.getList().iterator(); iter.hasNext();) {
    			Object o = iter.next();
    			idx = retSql.indexOf(targetStr, idx);

    			if (o instanceof String[]) {
    				String[] arrStr = (String[]) o;
    				prefixSql = "";

    				for (int i = 1; i < arrStr.length; i++) {
    					prefixSql += ", " + targetStr;
    				}

    				retSql = appendInQuery(retSql, idx, prefixSql);
    				idx += (prefixSql.length() + 1);
    			} else if (o instanceof Integer[]) {
    				Integer[] arrStr = (Integer[]) o;
    				prefixSql = "";

    				for (int i = 1; i < arrStr.length; i++) {
    					prefixSql += ", " + targetStr;
    				}

    				retSql = appendInQuery(retSql, idx, prefixSql);
    				idx += (prefixSql.length() + 1);
    			}

    			idx++;
    		}
    	}

    	loger.debug("[PORTAL] QueryHelpter.processInQuery() : " + retSql);
    	return retSql;
    }

    /**
     * Inserts appendsql right after the character at setStringIdx, which is just after the '?'
     * found by processInQuery.
     */
    private String appendInQuery(String sql, int setStringIdx, String appendsql) {
    	String retSql = "";
    	int pos = setStringIdx;

    	String prefixSql = sql.substring(0, pos + 1);
    	String suffixSql = sql.substring(pos + 1);

    	loger.debug("[PORTAL] QueryHelpter.appendInQuery() - prefixSql : " + prefixSql);
    	loger.debug("[PORTAL] QueryHelpter.appendInQuery() - suffixSql : " + suffixSql);

    	retSql = prefixSql + appendsql + suffixSql;

    	return retSql;
    }

    /**
     * Replaces the ${now_date} token with the timestamp expression chosen by dbType. An unlisted
     * DBMS code leaves the SQL unchanged.
     */
    private String replaceReservedWords(String sql) {
    	String retSql = sql;

        if(dbType==1 || dbType==11) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "SYSDATE");
        }
        else if(dbType==2 || dbType==21 || dbType==23) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "GETDATE()");
        }
        else if(dbType==14 || dbType==15) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "NOW()");
        }
        else if(dbType==4) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "CURRENT TIMESTAMP");
        }
        else if(dbType==31) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "NOW()");
        }
        else if(dbType==91) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "GETDATE()");
        }
        else if(dbType==7) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "CURRENT_TIMESTAMP");
        }
        else if(dbType==8) {
        	retSql = retSql.replaceAll("\\$\\{now_date\\}", "CURRENT_TIMESTAMP");
        }

    	loger.debug("[PORTAL] QueryHelper.replaceReservedWords() : " + retSql);

    	return retSql;
    }

    /**
     * Runs the SQL as given, with no parameters, no IN expansion and no ${now_date} replacement.
     */
    public List<Map> executeQuery(String sql) {
    	return excute_select(sql, null);
    }

    /**
     * Result holder for paged selects. executeSelect sets retList, which is null when the SQL
     * lookup fails.
     */
    public class QueryRetMap {
    	private int totalCnt = 0;
		private List<Map> retList = new ArrayList<Map>();
		public int getTotalCnt() {
			return this.totalCnt;
		}
		public List<Map> getRetList() {
			return this.retList;
		}
	}

    /**
     * sPage and ePage are 1-based inclusive bounds that become a zero-based, end-exclusive window;
     * for example, 1 and 10 give rows 0 to 9.
     */
    public QueryRetMap executeSelect(String path, DataBean data, int sPage, int ePage) {
    	this.sPage = sPage - 1;
    	this.ePage = ePage;
    	List<Map> list = excute_select("select", path, data);
    	QueryRetMap retMap = new QueryRetMap();
    	retMap.retList = list;
    	return retMap;
    }

    public List<Map> executeSelect(String path, DataBean data) {
    	return excute_select("select", path, data);
    }

    /**
     * Returns only the first row, or null when there are no rows or the lookup failed. The query
     * still reads every row in the window.
     */
    public Map executeSelectForSingle(String path, DataBean data) {
    	List<Map> list = excute_select("select", path, data);
    	if (list == null || list.size() <= 0) {
    		return null;
    	}

    	return list.get(0);
    }

    /**
     * The ReplaceBean strings go to String.replaceAll, so fromStr is a regular expression and '$'
     * or a backslash in toStr is treated specially. The substitution runs before generateSql, so
     * any '?' it adds counts as a placeholder for param. Throws when the SQL is not found.
     */
    public List<Map> executeSelect(String tag, DataBean param, ReplaceBean replaceBean) throws Exception {
    	String sql = readQueryXmlFile("select", tag);
    	if (sql.length() <= 0) {
			throw new Exception("sql is empty");
		}

    	sql = sql.replaceAll(replaceBean.getFromStr(), replaceBean.getToStr());
    	sql = generateSql(sql, param);
    	return excute_select(sql, param);
    }


    /**
     * Applies each replacement in list order to the previous result, with the same replaceAll
     * rules as the single-bean overload.
     */
    public List<Map> executeSelect(String tag, DataBean param, List<ReplaceBean> replaceList) throws Exception {
    	String sql = readQueryXmlFile("select", tag);
    	if (sql.length() <= 0) {
			throw new Exception("sql is empty");
		}

    	for (int i = 0; i < replaceList.size(); i++) {
			ReplaceBean rep = replaceList.get(i);
			sql = sql.replaceAll(rep.getFromStr(), rep.getToStr());
		}

    	sql = generateSql(sql, param);
    	return excute_select(sql, param);
    }

    /**
     * Each write helper wraps its data in a single JobMap and runs it through excute_update. A
     * list therefore commits in one transaction and returns the summed row count, or 0 after a
     * rollback.
     */
    public int executeUpdate(String path, DataBean data) {
    	return excute_update(new JobMap[] { new JobMap("update", path, data) });
    }

    public int executeUpdate(String path, List<DataBean> dataList) {
    	return excute_update(new JobMap[] { new JobMap("update", path, dataList) });
    }

    public int executeInsert(String path, DataBean data) {
    	return excute_update(new JobMap[] { new JobMap("insert", path, data) });
    }

    public int executeInsert(String path, List<DataBean> dataList) {
    	return excute_update(new JobMap[] { new JobMap("insert", path, dataList) });
    }

    public int executeDelete(String path, DataBean data) {
    	return excute_update(new JobMap[] { new JobMap("delete", path, data) });
    }

    public int executeDelete(String path, List<DataBean> dataList) {
    	return excute_update(new JobMap[] { new JobMap("delete", path, dataList) });
    }

    public int executeCRUD(JobMap[] jobArr) {
    	return excute_update(jobArr);
    }

    /**
     * Copies the list into an array, so the jobs run in list order within one transaction.
     */
    public int executeCRUD(List<JobMap> jobList) {
    	JobMap[] jobArr = new JobMap[jobList.size()];
    	jobArr = jobList.toArray(jobArr);
    	return excute_update(jobArr);
    }
}
