/*
 * Builds and runs SQL for the MTX_AUTHORITY table, which links subject codes to object codes with
 * an authority number, and checks how many members each product module group may have under its
 * license. The methods share the protected fields below, which must be set before the calls that
 * read them. The parameter string is split into entries by getAuthParams, and those entries are
 * bound into the insert that returnExecuteBatchAuth runs. getSortQuery and getCommonListFilterSQL
 * wrap an existing query in an outer SELECT to order or filter it. Several methods overwrite
 * m_SQL, so it holds only the most recently built statement.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.regex.Pattern;

public class AuthQueryGeneratorDAO {

	/**
	 * Set only by returnExecuteObjectAuthQuery, to the message of the exception it caught just
	 * before rethrowing it.
	 */
	protected String ErrorMessage = null;
	protected String m_SQL = null;
	/**
	 * Raw parameter text; getAuthParams splits it on "^^", and whether it is empty decides if
	 * objectSQLGroupAuthList adds an ORDER BY and if getCommonListFilterSQL filters at all.
	 */
	protected String  m_SQLPARAMS = null;
	/**
	 * Filter entries of the form "COLUMN:value1,value2" read by getCommonListFilterSQL; nothing in
	 * this class fills it from m_SQLPARAMS, so the two must be set to match.
	 */
	protected String[]  m_SQLPARAM = null;
	protected String m_Object = null;
	protected String m_OJCode = null;
	/**
	 * Comma-separated sort keys, each an optionally qualified column with an optional ASC or DESC,
	 * consumed by getSortQuery.
	 */
	protected String m_SortKey = null;

	protected static CLoger 	cloger	 	= new CLoger();

	/**
	 * Accepts letters, digits, _, $ and #, with at most one dot-qualified part, so "A.GROUP_CODE"
	 * passes while text with spaces, quotes or parentheses fails; only names that pass are placed
	 * directly into SQL text.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[\\p{L}\\p{N}_$#]+(\\.[\\p{L}\\p{N}_$#]+)?");
	/**
	 * Same identifier rule plus an optional case-insensitive ASC or DESC and surrounding
	 * whitespace, so " NAME desc " matches but "NAME;X" and an empty string do not.
	 */
	private static final Pattern SORT_KEY = Pattern.compile("\\s*[\\p{L}\\p{N}_$#]+(\\.[\\p{L}\\p{N}_$#]+)?(\\s+(?i:ASC|DESC))?\\s*");

	/**
	 * Returns the trimmed name; a null or non-matching name throws.
	 */
	private static String checkColumnName(String name) throws Exception{
		if(name == null || !COLUMN_NAME.matcher(name.trim()).matches())
			throw new Exception("Invalid parameter ");
		return name.trim();
	}

	/**
	 * The key is returned as given, without trimming; the pattern already permits the surrounding
	 * whitespace.
	 */
	private static String checkSortKey(String key) throws Exception{
		if(key == null || !SORT_KEY.matcher(key).matches())
			throw new Exception("Invalid parameter ");
		return key;
	}

	/**
	 * 권한 설정 및 삭제
	 *
	 * @param conn
	 * @return int
	 * @throws Exception
	 */
	protected int returnExecuteObjectAuthQuery(Connection conn, String sql, String[] param ) throws Exception{

		PreparedStatement pstmt = null;
		try{
			pstmt = conn.prepareStatement(sql);
			String[] arg = null;

			// Each entry must read "first|second"; these are bound to placeholders 1 and 2 of the
			// caller's SQL. An entry with no pipe throws an index error, which is logged and
			// rethrown below, and a null array throws before any row is queued.
			for(int ii = 0; ii < param.length; ii++){
				arg = param[ii].split("\\|");
					pstmt.setString(1, arg[0]);
					pstmt.setString(2, arg[1]);
					pstmt.addBatch();
			}
			pstmt.executeBatch();
			// The returned count is what getUpdateCount reports after the batch, not the per-row
			// array that executeBatch returns.
			int cnt = pstmt.getUpdateCount();
			cloger.debug("Auth Execute count : " + cnt);
			pstmt.close();
			return cnt;

		}catch (Exception  error){
			this.ErrorMessage = error.getMessage();
			cloger.error("WebqqueryDAO.getOrgTrees Error : " + this.ErrorMessage);
			throw error;
		}finally {
			try { if (pstmt!= null)pstmt.close(); }catch (Exception ignored) {}
		}
	}

	/**
	 * 권한설정하기 쿼리
	 *
	 * @return String
	 * @throws Exception
	 */
	protected String getSQLResourceAuthInsert() throws Exception{
		String query = null;
		try{
		// The seven placeholders are bound in this order by returnExecuteBatchAuth: subject,
		// m_OJCode, subject code, m_Object, number, then the same timestamp twice.
		query ="INSERT INTO MTX_AUTHORITY (AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE ) "+
		" VALUES (?, ?, ?, ?, ?, ?, ?) ";

		cloger.core("Resource Auth Insert sql  : " + query);
		return query;
		}catch (Exception  error){
			throw error;
		}
	}

	protected String[] getAuthParams() throws Exception{
		String[] args = null;
		try{
			// Empty text throws here. Otherwise "G1|G0|3^^U5|U0|1" yields two entries, each ready
			// for returnExecuteBatchAuth.
			if(Util.isEmpty(m_SQLPARAMS)) throw new Exception("Parameter is null");
			args = m_SQLPARAMS.split("\\^\\^");
		} catch (Exception error){
			throw error;
		}
		return args;
	}

	protected int returnExecuteBatchAuth(Connection conn, String sql, String[] param ) throws Exception{
		 PreparedStatement pstmt = null;

		 // A single time is taken before the loop, so every row in one batch gets identical
		 // CREATE_DATE and MODIFY_DATE values.
		 long time = System.currentTimeMillis();
		 int cnt = 0;

	        try{
	        	Timestamp times = new Timestamp(time);
	        	pstmt = conn.prepareStatement(sql);
	        	String[] arg = null;

	        	for(int ii = 0; ii < param.length; ii++){

	        		// For "G1|G0|3", AUTH_SUBJECT_CODE is G1, SUBJECT_CODE is G0 and AUTHORITY_NO
	        		// is 3; fewer than three fields or a non-numeric third field throws before
	        		// executeBatch runs.
	        		arg = param[ii].split("\\|");
	        			pstmt.setString(1,  arg[0]);
						pstmt.setString(2,  m_OJCode);
						pstmt.setString(3,  arg[1]);
						pstmt.setString(4,  m_Object);
						pstmt.setInt(5,  Integer.parseInt(arg[2]));
						pstmt.setTimestamp(6,  times);
						pstmt.setTimestamp(7, times);
	        			pstmt.addBatch();
	        			// Counts rows queued in the batch, not rows the database reports as
	        			// changed.
	        			cnt++;
	        	}
	        	pstmt.executeBatch();
				cloger.debug("Auth Execute count : " + cnt);
	        	pstmt.close();
	        		return cnt;
	        }catch (Exception error){
	        	throw error;
			}finally {
				try { if (pstmt!= null)pstmt.close(); }catch (Exception ignored) {}
			}

	}

	protected String objectSQLGroupAuthList(Connection conn) throws Exception {
		try{

			// When m_Object is empty, m_SQL is not rebuilt, and whatever it already held, possibly
			// null, is returned. String.valueOf turns a null m_OJCode into the text "null". The
			// LEFT OUTER JOIN keeps every group, with AUTHORITY_NO null where no matching
			// authority row exists.
			if(!Util.isEmpty(m_Object)){

		// quotes in the codes are doubled so they stay inside the SQL literals
		m_SQL =" SELECT A.GROUP_CODE AS CODE, A.GROUP_NAME AS NAME, B.AUTHORITY_NO, 'G0' AS SUBJECT_CODE "
			+"  FROM MTX_GROUP A "
			+"     LEFT OUTER JOIN MTX_AUTHORITY B "
			+"     ON (A.GROUP_CODE = B.AUTH_SUBJECT_CODE AND B.AUTH_OBJECT_CODE = '" + String.valueOf(m_OJCode).replace("'", "''")
				+"' AND B.SUBJECT_CODE = 'G0' AND B.OBJECT_CODE = '" + m_Object.replace("'", "''") +"')  ";
					// ORDER BY is appended only when m_SortKey and m_SQLPARAMS are both empty;
					// with either one set, the returned SQL has no ordering of its own.
					if(Util.isEmpty(m_SortKey) && Util.isEmpty(m_SQLPARAMS)){
		m_SQL = m_SQL + " ORDER BY A.GROUP_CODE";

					}
				}

			cloger.core("GroupAuthList sql  : " + m_SQL);
			return m_SQL;
		}catch (Exception  error){
			throw error;
		}
	}

	/**
	 * Reads the module from the first column and the count from the USECNT column, then applies
	 * the rule below.
	 */
	private boolean chkLicense(ResultSet result) throws Exception{

		String module = null;
		int useCnt = 0;
		try{
			module = result.getString(1);
			useCnt = result.getInt("USECNT");
			return chkLicense(module, useCnt);
		}catch (Exception  error){
			throw error;
		}
	}

	/**
	 * For a recognised module whose XMatrix flag getter returns true, the license text is split on
	 * "!". A first field of TRIAL gives a fixed limit: 25 for V0, MW, SH, SD and SV, and 10 for D0
	 * or 3, WD, M0 or 5, and ST. A first field of SUCCESS takes the limit from the third field.
	 * The result is true only when useCnt is strictly below the limit; for example, with
	 * "SUCCESS!x!30", a count of 29 gives true and 30 gives false.
	 */
	private boolean chkLicense(String module, int useCnt) throws Exception{

		cloger.debug("Check License - Product Group Valid,  module : " + module + ",  Count : " + useCnt);

		boolean chk = false;
		int permitCnt = 0;
		try{
			String info = null;
			String[] arg = null;

		if("V0".equals(module)){

			if(XMatrix.getLicV0()){
				info = XMatrix.getLIC_V0();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 25){
						return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
						if (useCnt < permitCnt){
							return true;
						}
					}
				}
			}else if("D0".equals(module) || "3".equals(module)){

				if(XMatrix.getLicD0()){
					info = XMatrix.getLIC_D0();
					arg = info.split("!");
					if("TRIAL".equals(arg[0])){
						if(useCnt < 10){
						return true;
						}
					}else if ( "SUCCESS".equals(arg[0])){
						permitCnt = Integer.parseInt(arg[2]);
						if (useCnt < permitCnt){
							return true;
					}
				}
			}
		}else if("MW".equals(module)){

			if(XMatrix.getLicMW()){
				info = XMatrix.getLIC_MW();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 25){
						return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("WD".equals(module)){

			if(XMatrix.getLicWD()){
				info = XMatrix.getLIC_WD();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 10){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("M0".equals(module) || "5".equals(module)){

			if(XMatrix.getLicM0()){
				info = XMatrix.getLIC_M0();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 10){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("ST".equals(module)){

			if(XMatrix.getLicST()){
				info = XMatrix.getLIC_ST();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 10){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("SH".equals(module)){

			if(XMatrix.getLicSH()){
				info = XMatrix.getLIC_SH();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 25){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("SD".equals(module)){

			if(XMatrix.getLicSD()){
				info = XMatrix.getLIC_SD();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 25){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}else if("SV".equals(module)){

			if(XMatrix.getLicSV()){
				info = XMatrix.getLIC_SV();
				arg = info.split("!");

				if("TRIAL".equals(arg[0])){
					if(useCnt < 25){
					return true;
					}
				}else if ( "SUCCESS".equals(arg[0])){
					permitCnt = Integer.parseInt(arg[2]);
					if (useCnt < permitCnt){
						return true;
					}
				}
			}
		}
			// chk is never changed, so every path that reaches here returns false: an unknown
			// module, a flag that is off, another status, or a count at or over the limit.
			return chk;
		}catch (Exception  error){
			throw error;
		}
	}

	/**
	 * Overwrites m_SQL with the lookup text. Returns true only when a row with GROUP_CODE equal to
	 * module exists and its GROUP_FLAG is "P".
	 */
	protected boolean chkProcuctModule(Connection conn, String module) throws Exception{

		PreparedStatement stmt = null;
		ResultSet result = null;

		String tmp = null;

		try{
		m_SQL = " SELECT GROUP_FLAG FROM MTX_GROUP WHERE GROUP_CODE = ? ";

		cloger.core("GroupAuthList sql  : " + m_SQL);

		stmt = conn.prepareStatement(m_SQL);
		stmt.setString(1, module);
		result = stmt.executeQuery();

		if(result.next()){
			tmp = result.getString(1);
		}

		cloger.debug("Group flag : " + tmp);

		result.close();
		stmt.close();

		// When no row was found, tmp stays null, and the null-safe comparison sends this case to
		// false.
		if(!"P".equals(tmp)){
			return false;
		}

		}catch (Exception  error){
			throw error;
		}finally {
			try { if (result!= null)result.close(); }catch (Exception ignored) {}
			try { if (stmt!= null)stmt.close(); }catch (Exception ignored) {}
		}
		return true;
	}


	/**
	 * Counts MTX_GROUP_LINK rows for the group, then derives the limit from the license text in
	 * the same way. Flag "P" returns the limit, "R" the remaining slots, "U" the used count, and
	 * any other flag returns 0.
	 */
	protected int chkUserLicenseCnt(Connection conn, String module, String flag) throws Exception{

		cloger.debug("Check License - Product Group Valid,  module : " + module );

		int useCnt = 0;

		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;

		int permitCnt = 0;

		try{
		query = "SELECT COUNT(*) AS USECNT FROM MTX_GROUP_LINK WHERE GROUP_CODE = ? ";

		stmt = conn.prepareStatement(query);
		stmt.setString(1, module);
		result = stmt.executeQuery();

		if(result.next()){
			useCnt = result.getInt(1);
		}

		// Closed early here and again in finally, where close errors are ignored.
		result.close();
		stmt.close();

		cloger.debug("Use Count : " + useCnt);

		String info = null;
		String[] arg = null;

			// Trial limits here are 25 for V0, MW, ST, SH, SD and SV, and 10 for D0 or 3, WD, and
			// M0 or 5. An unknown module or a flag that is off leaves permitCnt at 0.
			if("V0".equals(module)){

				if(XMatrix.getLicV0()){
					info = XMatrix.getLIC_V0();
					arg = info.split("!");

					if("TRIAL".equals(arg[0])){
							permitCnt = 25;
					}else if ( "SUCCESS".equals(arg[0])){
						permitCnt = Integer.parseInt(arg[2]);
						}
					}
				}else if("D0".equals(module)  || "3".equals(module)){

					if(XMatrix.getLicD0()){
						info = XMatrix.getLIC_D0();
						arg = info.split("!");

						if("TRIAL".equals(arg[0])){
								permitCnt = 10;
						}else if ( "SUCCESS".equals(arg[0])){
							permitCnt = Integer.parseInt(arg[2]);
						}
					}
				}else if("MW".equals(module)){
							if(XMatrix.getLicMW()){
								info = XMatrix.getLIC_MW();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 25;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("WD".equals(module)){
							if(XMatrix.getLicWD()){
								info = XMatrix.getLIC_WD();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 10;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("M0".equals(module)  || "5".equals(module)){
							if(XMatrix.getLicM0()){
								info = XMatrix.getLIC_M0();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 10;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("ST".equals(module)){
							if(XMatrix.getLicST()){
								info = XMatrix.getLIC_ST();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 25;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("SH".equals(module)){
							if(XMatrix.getLicSH()){
								info = XMatrix.getLIC_SH();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 25;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("SD".equals(module)){
							if(XMatrix.getLicSD()){
								info = XMatrix.getLIC_SD ();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 25;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}else if("SV".equals(module)){
							if(XMatrix.getLicSV()){
								info = XMatrix.getLIC_SV ();
								arg = info.split("!");

								if("TRIAL".equals(arg[0])){
										permitCnt = 25;
								}else if ( "SUCCESS".equals(arg[0])){
									permitCnt = Integer.parseInt(arg[2]);
								}
							}
				}

			if("P".equals(flag)){
				return permitCnt;
			}else if("R".equals(flag)){
				// This can be negative: a limit of 10 with 12 members gives -2, and an unlicensed
				// module gives minus the used count.
				return (permitCnt - useCnt);
			}else if("U".equals(flag)){
				return useCnt;
			}else{
				return 0;
			}

		}catch (Exception  error){
			throw error;
		}finally {
			try { if (result!= null)result.close(); }catch (Exception ignored) {}
			try { if (stmt!= null)stmt.close(); }catch (Exception ignored) {}
		}
	}

	protected String getSortQuery(String sql) throws Exception{

		cloger.debug("AuthQueryGenereatorDAO.getSortQuery start ");

		String query = null;
		String[] tmp = null;
		StringBuffer sb = null;

		try{
			// A null m_SortKey throws here. split drops trailing empty pieces, so "A," becomes
			// just "A", but "A,,B" leaves an empty piece, which fails checkSortKey.
			tmp = m_SortKey.split("\\,");

			// For "NAME desc,CODE", the result is "SELECT TT.* FROM (sql) TT ORDER BY NAME desc,
			// CODE".
			query =  "SELECT TT.* FROM ("+ sql +") TT  " + "ORDER BY ";
			sb = new StringBuffer();

				for (int ii = 0; ii < tmp.length; ii++){
			    	if ( sb.length() > 0 )  sb.append( ", " );
			    	sb.append(checkSortKey(tmp[ii]));
			    }

				query = query + sb.toString();

				cloger.core("Sorted  sql  : " + query);
				return query;
		}catch (Exception  error){
			throw error;
		}
	}

	protected int checkCountExec(Connection conn, String sql) throws Exception{
		Statement stmt = null;
		ResultSet result = null;
		int cnt= 0;
		String tmp = null;
		try{
			// The given sql is wrapped as a subquery and run on a plain Statement; the count stays
			// 0 if no row comes back.
			tmp = " SELECT COUNT(*) FROM ("+ sql +") TMP  ";
			cloger.core("checkCountExec sql  : " + tmp);
			stmt = conn.createStatement();
				result = stmt.executeQuery(tmp);
				if(result.next()){
					cnt = result.getInt(1);
				}
				cloger.debug("Check Count : " + cnt);
				result.close();
				stmt.close();
			return cnt;
		}catch (Exception  error){
			throw error;
		}finally {
			try { if (result!= null)result.close(); }catch (Exception ignored) {}
			try { if (stmt!= null)stmt.close(); }catch (Exception ignored) {}
		}
	}

	protected String getCommonListFilterSQL(String sql) throws Exception{
		// Applies every entry of m_SQLPARAM, starting at index 0.
		return getCommonListFilterSQL(sql, 0);
	}

	/**
	 * init is the first index of m_SQLPARAM to apply, so earlier entries are skipped. The loop
	 * runs only when m_SQLPARAMS is non-empty, but it reads m_SQLPARAM.
	 */
	protected String getCommonListFilterSQL(String sql, int init) throws Exception{

		cloger.debug("AuthQueryGenereatorDAO.getCommonListFilterSQL start ");

		try{

		// WHERE 1=1 lets each filter group begin with AND, whether or not it comes first.
		m_SQL = " SELECT FILTERSQL.* FROM ( "+ sql +" ) FILTERSQL WHERE 1=1 "	;

				if(!Util.isEmpty(m_SQLPARAMS)){

					for(int ii = init; ii < m_SQLPARAM.length; ii++){
					String[] col = m_SQLPARAM[ii].split("\\:");

					 // An entry with more than one colon throws, and one with no colon fails on
					 // col[1] below.
					 if(col.length > 2)
						 throw new Exception("Invalid parameter ");

							m_SQL += "  AND  ( ";
								// "NAME:ab,c" becomes " AND ( FILTERSQL.NAME like '%AB%' OR
								// FILTERSQL.NAME like '%C%' ) "; values are upper-cased, while the
								// column name is only validated and trimmed.
								String[] tmp = col[1].split("\\,");
								for(int jj = 0; jj < tmp.length; jj++){

									 if(jj > 0){
										 m_SQL += " OR ";
									 }
									 // quotes in the filter value are doubled so it stays inside the literal
									 m_SQL += " FILTERSQL." + checkColumnName(col[0]) +" like  '%" + tmp[jj].toUpperCase().replace("'", "''") + "%' ";
							}
							m_SQL += " ) ";
						}
			}
			cloger.core("CommonListFilter sql  : " + m_SQL);
			return m_SQL;
		}catch (Exception  error){
			throw error;
		}
	}
}
