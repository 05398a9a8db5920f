/*
 * Reads category (folder) rows, the reports inside them and the users tied to a folder from the
 * MTX_ tables over a JDBC connection that the caller owns and keeps open. Each per-user method
 * first asks QueryUtil for the user's organization code, that organization's chain up the MTX_ORG
 * tree, the user's groups and a set of category codes. It turns those comma lists into quoted SQL
 * IN lists and splices them into a query whose MTX_AUTHORITY subqueries keep only grants made to
 * those subjects or to the user ID itself. User ID, folder code and module codes go in as bound
 * parameters, the module codes through splitModuleList and toPlaceholders. Rows come back as a
 * Vector of column-keyed Hashtables, or of two-element arrays for the authority lookup, and any
 * exception yields a logged message in ErrorMessage and an empty Vector.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

public class CategoryDAO {

	/**
	 * One logger shared by every instance; each method sends its finished SQL through core(),
	 * progress through debug() and caught exceptions through error().
	 */
	protected static CLoger cloger = new CLoger();

	protected Generator	m_JCO = new Generator();
	protected Crypt		m_Crypt = new Crypt();

	/**
	 * Holds the message of the last exception caught by any method of this instance; a later
	 * successful call does not reset it, so callers that see an empty Vector must read this to
	 * tell a failure from a query that found no rows.
	 */
	protected String ErrorMessage = null;

	/**
	 * Turns a module list written as SQL text into plain values for binding, which lets the module
	 * filter use placeholders instead of pasting the text into the query. A null Module throws
	 * NullPointerException at trim(), which the calling method's catch turns into an empty result.
	 */
	private static String[] splitModuleList(String Module)
	{
		String list = Module.trim();
		// Removes one pair of surrounding parentheses so both "('A','B')" and "'A','B'" give the
		// same codes.
		if (list.startsWith("(") && list.endsWith(")")) list = list.substring(1, list.length() - 1);
		// Splitting on every comma means a comma inside a quoted code also splits it; with input
		// "" the result is one element, while "," alone gives an empty array.
		String[] codes = list.split(",");
		for (int i = 0; i < codes.length; i++) {
			String code = codes[i].trim();
			// Strips one pair of single quotes and turns a doubled quote back into one, undoing
			// SQL literal escaping: the item " 'B''C' " becomes B'C, while an unquoted item such
			// as A is kept as the trimmed text.
			if (code.length() >= 2 && code.startsWith("'") && code.endsWith("'")) code = code.substring(1, code.length() - 1).replace("''", "'");
			codes[i] = code;
		}
		return codes;
	}

	/**
	 * Builds a parenthesized list of count question marks so the IN clause has exactly one
	 * placeholder per value bound later: count 3 gives "(?,?,?)" and count 0 gives "()".
	 */
	private static String toPlaceholders(int count)
	{
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; i < count; i++) sb.append(i == 0 ? "?" : ",?");
		return sb.append(")").toString();
	}

	/**
	 * getReportTree 총정보 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getReportTree(Connection g_Conn_MTX, String user_id)
   	{
		// Returns every category under the DEFAULT root that has a qualifying authority row,
		// paired with each qualifying report filed in it, ordered by depth, category sequence,
		// report sequence and report name. Because the two halves are inner joined, a category
		// appears only once per visible report and not at all if it has none.
		PreparedStatement	stmt = null;
		ResultSet		result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> REC_RECORD = null;
		String 			f_Query = null;
		String			org_code = null;
		String			f_org_query = null;
		String         	f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         	f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// QueryUtil returns a comma-separated list; replacing each comma with
			// quote-comma-quote and wrapping the whole in quotes turns "O1,O2" into 'O1','O2' for
			// the IN list. Only a non-empty list is wrapped.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Quoted without an emptiness check, so a null return throws NullPointerException here
			// and the method returns an empty Vector through the catch.
			f_user_grop_query =   "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// The forward tree from DEFAULT limits the category half of the query to codes
			// QueryUtil reports below that root, quoted the same way as the organization list.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportTree: User ID = " + user_id);

			// The query is built as text because the organization, group and category lists are
			// spliced in directly; only the user ID is a placeholder, so the number of question
			// marks stays fixed at two.
			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ  ";
			f_Query += "\t\t, v20.REPORT_CODE  ";
			f_Query += "\t\t, v20.REPORT_NAME  ";
			f_Query += "\t\t, v20.REPORT_DESC ";
			f_Query += "\t\t, v20.MODULE_CODE  ";
			f_Query += "\t\t, v20.REPORT_SIZE  ";
			f_Query += "\t\t, v20.REPORT_PATH  ";
			f_Query += "\t\t, v20.REPORT_SEQ";
			f_Query += " FROM\t(SELECT\tb20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, b20.CATS_NAME ";
			f_Query += " \t\t\t\t, b20.CATS_CODE ";
			f_Query += " \t\t\t\t, b20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, b10.AUTH_NO ";
			f_Query += " \t\t\t\t, b20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			// Grouping by object with MAX collapses several grants for the same object into one
			// row: a category granted 2 through a group and 5 directly to the user yields one row
			// with AUTH_NO 5, which keeps the later join from repeating the category per grant.
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		// When the flag is set, the SQL Server table hint WITH (NOLOCK) is written after each
    		// table name; the same check guards every table reference in this file.
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			// The subject list is organizations, then groups, then a placeholder bound to the user
			// ID, e.g. ( 'O1','O2','G1',? ), so a grant made to any of them counts.
			f_Query +=" \t\t\t\t\t\t( "+f_org_query+","+f_user_grop_query+",?) ";
			// Rows with AUTHORITY_NO of zero or below are dropped before the MAX, so they never
			// make an object visible.
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) b10, ";
			f_Query +=" \t\t\t\t(SELECT\ta10.CATS_CODE, a10.CATS_NAME, a10.CATS_DEPTH, a10.PARENT_CATS_CODE, a10.CATS_SEQ, a10.OWNER_CODE ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a10 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE CATS_CODE IN ("+f_cate_query+") ) b20 ";
			// Joining the grant rows to categories on AUTH_OBJECT_CODE keeps only categories that
			// appear as granted objects.
			f_Query += " \t\tWHERE\tb10.AUTH_OBJECT_CODE = b20.CATS_CODE) v10 ";
			f_Query += " \t\tinner join ";
			f_Query += "\t\t\t(SELECT\ta30.* ";
			f_Query += " \t\t\tFROM\tMTX_REPORT a30 ";
    		// The report half repeats the same grant subquery on its own, so a report needs its
    		// own grant row; a grant on its folder alone does not bring it in here.
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += " \t\t\t\t\t,(SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO ";
			f_Query += " \t\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "\t \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query += " \t\t\t\t\t\t\t( "+f_org_query+","+f_user_grop_query+",? ) ";
			f_Query += " \t\t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query += " \t\t\t\t\tGROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a40 " ;
			f_Query += " \t\t\tWHERE\ta30.REPORT_CODE = a40.AUTH_OBJECT_CODE) v20 " ;
			// Reports are attached to categories through their FOLDER_CODE, so a report whose
			// folder is not among the visible categories is left out.
			f_Query += "\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " ;
			f_Query += "ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME " ;

			// The full SQL, with the spliced lists, goes to the log before execution, which is the
			// place to look when a generated IN list is malformed.
			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// Parameter 1 is the placeholder in the category grant subquery and parameter 2 the
			// one in the report grant subquery, in the order they appear in the text.
			stmt.setString(1, user_id);
			stmt.setString(2, user_id);
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Concatenating with "" keeps Hashtable.put from throwing on a SQL NULL, but
				// stores the text "null" instead, so callers should test for that string rather
				// than for null.
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_RECORD.put("REPORT_CODE", "" + result.getString("REPORT_CODE"));
				REC_RECORD.put("REPORT_NAME", "" + result.getString("REPORT_NAME"));
				REC_RECORD.put("REPORT_DESC", ""+ result.getString("REPORT_DESC"));
				REC_RECORD.put("REPORT_SIZE", "" + result.getString("REPORT_SIZE"));
				REC_RECORD.put("REPORT_PATH", "" + result.getString("REPORT_PATH"));
				REC_RECORD.put("MODULE_CODE", "" + result.getString("MODULE_CODE"));
				REC_RECORD.put("REPORT_SEQ",  "" + result.getString("REPORT_SEQ"));


				cloger.debug("CATS_CODE = "+ result.getString("CATS_CODE") +", REPORT_NAME = "+ result.getString("REPORT_NAME"));
				REC_REPT.add(REC_RECORD);
			}

			// Closing here and again in finally is harmless, because JDBC close on an already
			// closed object does nothing.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// Any failure, including a bad spliced list or a missing column, is caught here; the
			// caller gets no exception.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			// Rows read before the failure are discarded so the caller never receives a partial
			// list.
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Runs on both paths; each close is null-checked and its own exceptions are swallowed
			// so one failed close does not skip the other. The connection is left open for the
			// caller.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * 폴더(카테고리) 정보 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getReportInCategory(String Module, Connection g_Conn_MTX, String user_id, String folder_code)
   	{
		// Same report listing as the full tree, but the category half starts at folder_code
		// instead of DEFAULT and the report half is further limited to the module codes passed in
		// Module.
		PreparedStatement			 stmt = null;
		ResultSet					 result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>	     REC_RECORD = null;
		String						 f_Query = null;
		String 						 org_code = null;
		String			             f_org_query = null;
		String         				 f_user_grop_query = null;	//사용자 그룹 데이터 가져오는 변수
		String         				 f_cate_query = null;		//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// The organization list is quoted only when non-empty, exactly as in the other
			// per-user methods.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// No emptiness check here either, so a null group list ends the call in the catch with
			// an empty result.
			f_user_grop_query =  "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															folder_code,
															"-1");
			// This forward tree call passes no DBMS kind and uses folder_code as its root, so only
			// that folder and the codes QueryUtil finds below it can appear.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportInCategory: User ID = "+ user_id);

			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ  ";
			f_Query += "\t\t, v20.REPORT_CODE  ";
			f_Query += "\t\t, v20.REPORT_NAME  ";
			f_Query += "\t\t, v20.REPORT_DESC ";
			f_Query += "\t\t, v20.MODULE_CODE  ";
			f_Query += "\t\t, v20.REPORT_SIZE  ";
			f_Query += "\t\t, v20.REPORT_PATH  ";
			f_Query += "\t\t, v20.REPORT_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query +=" \t\t\t\t\t\t(";
			// Subject list for the category grants; the trailing placeholder becomes parameter 1.
			f_Query +=""+f_org_query+","+f_user_grop_query+",?) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t(SELECT\ta30.* ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			// Restricts the category rows to the quoted list built from folder_code.
			f_Query +=" \t\t\t\tWHERE CATS_CODE IN ("+f_cate_query+") ) a20 " ;
			f_Query +=" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 " ;
			f_Query +=" \t\tinner join "  ;
			f_Query +="\t\t\t(SELECT\ta40.* ";
			f_Query +=" \t\t\tFROM\tMTX_REPORT a40  " ;
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\t\t,(SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO " ;
			f_Query +=" \t\t\t\t\tFROM\tMTX_AUTHORITY "  ;
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +="\t \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN "  ;
			// Subject list for the report grants; its placeholder becomes parameter 2, so every
			// module placeholder comes after it.
			f_Query +=" \t\t\t\t\t\t\t( "+f_org_query+","+f_user_grop_query+",? ) "  ;
			f_Query +=" \t\t\t\t\tAND\t\tAUTHORITY_NO > 0 "  ;
			f_Query +=" \t\t\t\t\tGROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a50 " ;
			// The module list is parsed while the SQL is still being built, because its size
			// decides how many placeholders the IN clause gets.
			String[] module_codes = splitModuleList(Module);
			f_Query +=" \t\t\tWHERE\ta40.REPORT_CODE = a50.AUTH_OBJECT_CODE " ;
			// Example: Module "('M1','M2')" gives two codes and the text "in (?,?)", bound as
			// parameters 3 and 4.
			f_Query += "\t\t\tAND\t\ta40.MODULE_CODE in "+ toPlaceholders(module_codes.length)  + ") v20 " ;
			f_Query += "\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " ;
			f_Query += "ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// Both user ID bindings must come before the module codes because placeholders are
			// numbered by their position in the SQL text.
			stmt.setString(1, user_id);
			stmt.setString(2, user_id);
			// Module code i goes to index 3 + i, matching the placeholders emitted by
			// toPlaceholders after the two user ID slots.
			for (int i = 0; i < module_codes.length; i++) {
				stmt.setString(3 + i, module_codes[i]);
			}
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Keys match the selected column names; a NULL column is stored as the text
				// "null".
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_RECORD.put("REPORT_CODE", "" + result.getString("REPORT_CODE"));
				REC_RECORD.put("REPORT_NAME", "" + result.getString("REPORT_NAME"));
				REC_RECORD.put("REPORT_DESC", ""+ result.getString("REPORT_DESC"));
				REC_RECORD.put("REPORT_SIZE", "" + result.getString("REPORT_SIZE"));
				REC_RECORD.put("REPORT_PATH", "" + result.getString("REPORT_PATH"));
				REC_RECORD.put("MODULE_CODE", "" + result.getString("MODULE_CODE"));
				REC_RECORD.put("REPORT_SEQ",  "" + result.getString("REPORT_SEQ"));

				cloger.debug("CATS_CODE = "+ result.getString("CATS_CODE") +", REPORT_NAME = "+ result.getString("REPORT_NAME"));
				REC_REPT.add(REC_RECORD);
			}

			// Early close before the return; the finally block repeats it without effect.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// Stores the message and returns an empty Vector instead of propagating the exception.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Releases the result set and statement whatever happened; failures while closing are
			// ignored.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * 폴더(카테고리) 정보 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getReportJustInCategory(String Module, Connection g_Conn_MTX, String user_id, String folder_code)
   	{
		// Lists the reports of exactly one folder for the given modules: the category half is the
		// single MTX_CATEGORY row whose code is folder_code, and a report qualifies through a
		// grant on either its folder or its own code. DISTINCT removes the repeats that arise when
		// both kinds of grant match the same report.
		PreparedStatement				  stmt = null;
		ResultSet						  result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>	      REC_RECORD = null;
		String 							  f_Query = null;
		String 						      org_code = null;
		String			                  f_org_query = null;
		String         					  f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// Quoted as in the other methods when the organization chain is not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Group list quoting; a null return here ends in the catch.
			f_user_grop_query = "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// Built like the other category lists, but the category half of this query selects by
			// a bound folder code instead of this IN list.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getReportJustInCategory: User ID = "+ user_id);

			// Without DISTINCT a report could appear once per matching grant row.
			f_Query  = "SELECT\tdistinct v10.CATS_CODE  ";	//하위 폴더 데이터 중복처리
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ  ";
			f_Query += "\t\t, v20.REPORT_CODE  ";
			f_Query += "\t\t, v20.REPORT_NAME  ";
			f_Query += "\t\t, v20.REPORT_DESC ";
			f_Query += "\t\t, v20.MODULE_CODE  ";
			f_Query += "\t\t, v20.REPORT_SIZE  ";
			f_Query += "\t\t, v20.REPORT_PATH  ";
			f_Query += "\t\t, v20.REPORT_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query +=" \t\t\t\t\t\t(";
			// First placeholder, bound to the user ID for the category grant subquery.
			f_Query +=""+f_org_query+","+f_user_grop_query+",?) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t(SELECT\t1 DEPTH, a30.* ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			// Second placeholder, bound to folder_code; it sits between the two user ID slots in
			// the text, which is why the bindings below run user, folder, user.
			f_Query +=" \t\t\t\tWHERE\ta30.CATS_CODE = ?) a20 ";
			f_Query +=" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 " ;
			f_Query +=" \t\tINNER JOIN "  ;
			f_Query +="\t\t\t(SELECT\ta40.* ";
			f_Query +=" \t\t\tFROM\tMTX_REPORT a40  " ;
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\t\t, (SELECT\tAUTH_OBJECT_CODE, OBJECT_CODE,MAX(AUTHORITY_NO) AUTH_NO ";
			f_Query +=" \t\t\t\t\t   FROM\tMTX_AUTHORITY "  ;
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +="\t \t\t\t\t  WHERE\tAUTH_SUBJECT_CODE IN "  ;
			f_Query +=" \t\t\t\t\t\t\t(";
			// Third placeholder, bound to the user ID for the report grant subquery.
			f_Query +=""+f_org_query+","+f_user_grop_query+",?) ";
			f_Query +=" \t\t\t\t\t   AND\tAUTHORITY_NO > 0 "  ;
			f_Query +=" \t\t\t\t\t GROUP\tBY AUTH_OBJECT_CODE ,OBJECT_CODE) a50 " ;
			// The CASE picks which report column the grant must match: a grant row with
			// OBJECT_CODE 'F0' matches the report's FOLDER_CODE, one with 'R0' matches its
			// REPORT_CODE, and any other OBJECT_CODE makes the CASE NULL, so that grant matches
			// nothing.
			f_Query +=" \t\t\tWHERE\tcase\twhen a50.OBJECT_CODE = 'F0' then a40.FOLDER_CODE " ;
			// Parsed before the IN clause is written so the placeholder count fits the number of
			// codes.
			String[] module_codes = splitModuleList(Module);
			f_Query += "\t\t\t\t\t\t\twhen a50.OBJECT_CODE = 'R0' then a40.REPORT_CODE end = a50.AUTH_OBJECT_CODE " ;
			// With two module codes this writes "in (?,?)", bound as parameters 4 and 5.
			f_Query += "\t\t\tAND\t\ta40.MODULE_CODE in "+ toPlaceholders(module_codes.length)  + ") v20 " ;
			f_Query += "\t\ton\t(v10.CATS_CODE = v20.FOLDER_CODE) " ;
			f_Query += "ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v20.REPORT_SEQ, v20.REPORT_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// Binding order follows the placeholders in the text: user ID, folder code, user ID,
			// then the module codes from index 4.
			stmt.setString(1, user_id);
			stmt.setString(2, folder_code);
			stmt.setString(3, user_id);
			for (int i = 0; i < module_codes.length; i++) {
				stmt.setString(4 + i, module_codes[i]);
			}
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Same column-to-key mapping as the other report queries, with SQL NULL stored as
				// "null".
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_RECORD.put("REPORT_CODE", "" + result.getString("REPORT_CODE"));
				REC_RECORD.put("REPORT_NAME", "" + result.getString("REPORT_NAME"));
				REC_RECORD.put("REPORT_DESC", ""+ result.getString("REPORT_DESC"));
				REC_RECORD.put("REPORT_SIZE", "" + result.getString("REPORT_SIZE"));
				REC_RECORD.put("REPORT_PATH", "" + result.getString("REPORT_PATH"));
				REC_RECORD.put("MODULE_CODE", "" + result.getString("MODULE_CODE"));
				REC_RECORD.put("REPORT_SEQ",  "" + result.getString("REPORT_SEQ"));

				cloger.debug("CATS_CODE = "+ result.getString("CATS_CODE") +", REPORT_NAME = "+ result.getString("REPORT_NAME"));
				REC_REPT.add(REC_RECORD);
			}

			// Closed early; the finally block repeats the close without effect.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// On failure the message is stored, the partial rows are dropped and an empty Vector
			// is returned.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Cleanup runs on every path and ignores close failures.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * getCategoryTree 총정보 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getCategoryTree(Connection g_Conn_MTX, String user_id)
   	{
		// Returns the categories under the DEFAULT root that have a qualifying grant row, without
		// reports, ordered by depth, sequence and name. Unlike the report tree, a category is
		// listed even when it holds no visible reports.
		PreparedStatement				  stmt = null;
		ResultSet						  result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>	      REC_RECORD = null;
		String 							  f_Query = null;
		String						      org_code = null;
		String			                  f_org_query = null;
		String         					  f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// Organization chain quoted for the IN list when not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query = QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Group list quoted unconditionally; a null value ends in the catch.
			f_user_grop_query =  "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// Category codes under DEFAULT, quoted for the IN list that limits the category rows.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getCategoryTree: User ID = "+ user_id);

			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY "  ;
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
    		f_Query +=" \t\t\t\t\t\t( ";
    		// Subject list of organizations, groups and the user ID placeholder, which is the only
    		// parameter of this query.
    		f_Query += ""+f_org_query+","+f_user_grop_query+",? ) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t(SELECT\ta30.* ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			// The category rows are limited to the quoted list from the forward tree.
			f_Query +=" \t\t\t\tWHERE CATS_CODE IN ("+f_cate_query+") ) a20 ";
			// The grant rows are matched to categories by code, so a category with no qualifying
			// grant drops out.
			f_Query += " \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE) v10 ";
			f_Query += "ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// The single placeholder is the user ID.
			stmt.setString(1, user_id);
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Only the five category columns are mapped, each with SQL NULL stored as "null".
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_REPT.add(REC_RECORD);
			}

			// Early close; the finally block repeats it harmlessly.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// Any exception leaves an empty Vector and its message in ErrorMessage.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Closes what was opened, ignoring close failures.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

    /**
	 * getTopCategory Top레벨 카테고리만 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getTopCategory(Connection g_Conn_MTX, String user_id)
   	{
		// Same as the category tree but keeps only categories whose CATS_DEPTH is 1, so the result
		// is the first level of categories the user can reach.
		PreparedStatement                 stmt = null;
		ResultSet	    				  result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> 		  REC_RECORD = null;
		String 							  f_Query = null;
		String                            org_code = null;
		String			                  f_org_query = null;
		String         					  f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// Organization chain quoted when not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Group list quoted; null ends in the catch.
			f_user_grop_query =  "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// Category codes under DEFAULT, used to limit the category rows before the depth
			// filter.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}
			cloger.debug("getTopCategory: User ID = " + user_id);

			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query +=" \t\t\t\t\t\t( ";
			// Subject list for the grant subquery; its placeholder is bound to the user ID.
			f_Query +=""+f_org_query+","+f_user_grop_query+",? ) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t(SELECT\ta30.* ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE CATS_CODE IN ("+f_cate_query+") ) a20 ";
			f_Query +=" \t\tWHERE\ta10.AUTH_OBJECT_CODE = a20.CATS_CODE ";
			// The depth test sits inside the derived table, so deeper categories are removed
			// before the outer ordering.
			f_Query +="\t\tAND\t\ta20.CATS_DEPTH = 1) v10 ";
			f_Query +="ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// The user ID is the only bound parameter.
			stmt.setString(1, user_id);
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Same five-column mapping as the category tree, with SQL NULL stored as "null".
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));

				REC_REPT.add(REC_RECORD);
			}

			// Early close; the finally block repeats it harmlessly.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// On failure the message is kept and an empty Vector returned.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Cleanup on every path, ignoring close failures.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * getCategoryInCategory 카테고리(1 뎁스) 별 하위 카테고리 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getCategoryInCategory(Connection g_Conn_MTX, String user_id, String folder_code)
   	{
		// Builds the grant and category subqueries the same way as the category tree, with the
		// DEFAULT root for the category list and the user ID as the only bound parameter; the rows
		// are ordered by depth, code and name.
		PreparedStatement		 		  stmt = null;
		ResultSet				 		  result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>	      REC_RECORD = null;
		String 							  f_Query = null;
		String						      org_code = null;
		String			                  f_org_query = null;
		String         					  f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// Organization chain quoted when not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Group list quoted; null ends in the catch.
			f_user_grop_query =  "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// Category codes under DEFAULT, quoted for the IN list.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getCategoryInCategory: User ID = "+ user_id);

			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query +=" \t\t\t\t\t\t( ";
			// Subject list with the user ID placeholder, bound as parameter 1.
			f_Query +=""+f_org_query+","+f_user_grop_query+",? ) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t(SELECT\ta30.* ";
			f_Query +=" \t\t\t\tFROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE CATS_CODE IN ("+f_cate_query+") ) a20 ";
			f_Query +=" \t\tWHERE\ta10.AUTH_OBJECT_CODE = vv20.FOLDER_CODE) v10 ";
			f_Query +="ORDER\tBY v10.CATS_DEPTH, v10.CATS_CODE, v10.CATS_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// Only one parameter is bound, matching the single placeholder in the text.
			stmt.setString(1, user_id);
			result = stmt.executeQuery();
			while(result.next())
			{
				// Same five-column mapping, with SQL NULL stored as "null".
				REC_RECORD = new Hashtable<String, String>();
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_REPT.add(REC_RECORD);
			}

			// Early close; the finally block repeats it harmlessly.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// Failure leaves an empty Vector and the message in ErrorMessage.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Cleanup on every path, ignoring close failures.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * getCategoryJustInCategory 카테고리(1 뎁스) 의 하위 카테고리 가져오기
	 *
	 * @param user_id 사용자 Matrix ID
	 */
	protected Vector<Hashtable<String, String>> getCategoryJustInCategory(Connection g_Conn_MTX, String user_id, String folder_code)
   	{
		// Builds a grant subquery for the user and a category subquery selected by a parent code
		// bound to folder_code, and returns the rows ordered by depth, sequence and name.
		PreparedStatement				  stmt = null;
		ResultSet						  result = null;
		Vector<Hashtable<String, String>> REC_REPT = new Vector<Hashtable<String, String>>();
		Hashtable<String, String>		  REC_RECORD = null;
		String							  f_Query = null;
		String                            org_code = null;
		String			                  f_org_query = null;
		String         					  f_user_grop_query = null;		//사용자 그룹 데이터 가져오는 변수
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//해당 사용자의 LOGIN ID 로 조직코드 가져오기
   			org_code = QueryUtil.getData_OrgFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);

   			//사용자 조직 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
														"MTX_ORG",
														"ORG_CODE",
														"PARENT_ORG_CODE",
														org_code,
														"-1",
														XMatrix.DBMS_DBKIND);
			// Organization chain quoted when not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//사용자 그룹 구하기
			f_user_grop_query =  QueryUtil.getData_GroupFromUser(g_Conn_MTX, user_id, XMatrix.DBMS_DBKIND);
			// Group list quoted; null ends in the catch.
			f_user_grop_query =  "'" + f_user_grop_query.replace(",", "','").trim() + "'";

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
															"MTX_CATEGORY",
															"CATS_CODE",
															"PARENT_CATS_CODE",
															"DEFAULT",
															"-1",
															XMatrix.DBMS_DBKIND);
			// Category codes under DEFAULT, quoted the same way as elsewhere.
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = "'" + f_cate_query.replace(",", "','").trim() + "'";
			}

			cloger.debug("getCategoryJustInCategory: User ID = "+ user_id);

			f_Query  = "SELECT\tv10.CATS_CODE  ";
			f_Query += "\t\t, v10.PARENT_CATS_CODE  ";
			f_Query += "\t\t, v10.CATS_NAME  ";
			f_Query += "\t\t, v10.CATS_DEPTH  ";
			f_Query += "\t\t, v10.CATS_SEQ";
			f_Query += " FROM\t(SELECT\ta20.CATS_DEPTH ";
			f_Query += " \t\t\t\t, a20.CATS_NAME ";
			f_Query += " \t\t\t\t, a20.CATS_CODE ";
			f_Query += " \t\t\t\t, a20.PARENT_CATS_CODE ";
			f_Query += " \t\t\t\t, a10.AUTH_NO ";
			f_Query += " \t\t\t\t, a20.CATS_SEQ  ";
			f_Query += "\t\tFROM\t(SELECT\tAUTH_OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, OBJECT_CODE ";
			f_Query += " \t\t\t\t\t\t, MAX(AUTHORITY_NO) AUTH_NO  ";
			f_Query += "\t\t\t\tFROM\tMTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query +=" \t\t\t\tWHERE\tAUTH_SUBJECT_CODE IN ";
			f_Query +=" \t\t\t\t\t\t( ";
			// Subject list whose placeholder is parameter 1, the user ID.
			f_Query +=""+f_org_query+","+f_user_grop_query+",? ) ";
			f_Query +=" \t\t\t\tAND\t\tAUTHORITY_NO > 0 ";
			f_Query +=" \t\t\t\tGROUP\tBY AUTH_OBJECT_CODE, OBJECT_CODE) a10, ";
			f_Query +=" \t\t\t\t( SELECT\ta30.* ";
			f_Query +=" \t\t\t\t FROM\tMTX_CATEGORY a30 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			// This placeholder is parameter 2, bound to folder_code.
			f_Query +=" \t\t\t\tWHERE\ta30.PARENT_FOLDER_CODE = ?) a20 ";
			f_Query +=" \t\tWHERE\ta10.AUTH_OBJECT_CODE = vv20.CATS_CODE) v10 ";
			f_Query +="ORDER\tBY v10.CATS_DEPTH, v10.CATS_SEQ, v10.CATS_NAME " ;

			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// Bindings follow placeholder order in the text: user ID first, then folder code.
			stmt.setString(1, user_id);
			stmt.setString(2, folder_code);
			result = stmt.executeQuery();
			while(result.next())
			{
				REC_RECORD = new Hashtable<String, String>();
				// Same five-column mapping, with SQL NULL stored as "null".
				REC_RECORD.put("CATS_CODE", "" + result.getString("CATS_CODE"));
				REC_RECORD.put("PARENT_CATS_CODE", "" + result.getString("PARENT_CATS_CODE"));
				REC_RECORD.put("CATS_NAME", "" + result.getString("CATS_NAME"));
				REC_RECORD.put("CATS_DEPTH", "" + result.getString("CATS_DEPTH"));
				REC_RECORD.put("CATS_SEQ", "" + result.getString("CATS_SEQ"));
				REC_REPT.add(REC_RECORD);
			}

			// Early close; the finally block repeats it harmlessly.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// Failure leaves an empty Vector and the message in ErrorMessage.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Cleanup on every path, ignoring close failures.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

	/**
	 * getAuthorityJustInCategory 해당 폴더 코드를 권한 할당 받은 사용자 가져오기
	 *
	 * @param folder_code 폴더 코드
	 */
	protected Vector<String[]> getAuthorityJustInCategory(Connection g_Conn_MTX, String folder_code)
   	{
		// Lists the users connected to a folder through an MTX_AUTHORITY row whose
		// AUTH_OBJECT_CODE is the folder and whose OBJECT_CODE is 'C0'. It unions three routes,
		// group membership, direct user grants and organization grants, and returns each user as a
		// {USER_CODE, USER_NAME} pair. It needs no user ID, so it calls no per-user QueryUtil
		// lookups.
		PreparedStatement				  stmt = null;
		ResultSet						  result = null;
		Vector<String[]> 				  REC_REPT = new Vector<String[]>();
		String[]    					  buffer = null;
		String							  f_Query = null;
		String			                  f_org_query = null;
		String         					  f_cate_query = null;			//카테고리 데이터 가져오는 변수

   		try
		{
   			//조직 전체를 역순으로 구하기
			f_org_query = QueryUtil.getData_CodeTreeRev(g_Conn_MTX,
					"MTX_ORG",
					"ORG_CODE",
					"PARENT_ORG_CODE",
					"DEFAULT",
					"-1"
					);
			// Quoted for the IN list in the organization branch when not empty.
			if( !Util.isEmpty(f_org_query) ){
				f_org_query = "'" + f_org_query.replace(",", "','").trim() + "'";
			}

			//카테고리 구하기
			f_cate_query = QueryUtil.getData_CodeTreeForw(g_Conn_MTX,
					"MTX_CATEGORY",
					"CATS_CODE",
					"PARENT_CATS_CODE",
					folder_code,
					"-1"
					);
			if( !Util.isEmpty(f_cate_query) ){
				f_cate_query = f_cate_query.replace(",", "','");
			}
			cloger.debug("getAuthorityJustInCategory: folder code = " + folder_code);

			f_Query  = "";
			// DISTINCT on top of UNION makes each user code and name pair appear once, even when a
			// user qualifies by more than one route.
			f_Query += "SELECT  DISTINCT v10.USER_CODE ";
			f_Query += "          , v10.USER_NAME ";
			f_Query += "   FROM  ( SELECT  a10.USER_CODE, a20.USER_NAME ";
			// First branch: users linked in MTX_GROUP_LINK to a group that holds a grant row with
			// SUBJECT_CODE 'G0' for the folder.
			f_Query += "             FROM  MTX_GROUP_LINK a10 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                 INNER JOIN  MTX_USER a20 ";
			f_Query += "                 ON   (a10.USER_CODE = a20.USER_CODE) ";
			f_Query += "            WHERE  a10.GROUP_CODE  IN ";
			f_Query += "                     ( SELECT  AUTH_SUBJECT_CODE ";
			f_Query += "                       FROM  MTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                    WHERE   AUTH_OBJECT_CODE = ?  ";
			f_Query += "                      AND   OBJECT_CODE = 'C0'  ";
			f_Query += "                      AND   SUBJECT_CODE = 'G0')  ";
			f_Query += "         UNION  ";
			// Second branch: users whose own code is the subject of a grant row with SUBJECT_CODE
			// 'U0' for the folder.
			f_Query += "          SELECT   a10.USER_CODE, a10.USER_NAME  ";
			f_Query += "            FROM  MTX_USER a10 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "      \t\tWHERE  a10.USER_CODE  IN ";
			f_Query += "                 ( SELECT  AUTH_SUBJECT_CODE ";
			f_Query += "                       FROM  MTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                    WHERE  AUTH_OBJECT_CODE = ?  ";
			f_Query += "                      AND  OBJECT_CODE = 'C0'  ";
			f_Query += "                      AND  SUBJECT_CODE = 'U0')  ";
			f_Query += "         UNION  ";
			// Third branch: users whose ORG_CODE holds a grant row with SUBJECT_CODE 'O0', limited
			// to organization codes in the spliced list.
			f_Query += "          SELECT  a20.USER_CODE, a20.USER_NAME  ";
			f_Query += "            FROM  MTX_ORG a10 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                 INNER JOIN  MTX_USER a20 ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                  ON (a10.ORG_CODE = a20.ORG_CODE) ";
			f_Query += "           WHERE a10.ORG_CODE IN ";
			f_Query += "                 ( SELECT  AUTH_SUBJECT_CODE ";
			f_Query += "                       FROM  MTX_AUTHORITY ";
    		if(XMatrix.DBMS_NOLOCK)  f_Query += " WITH (NOLOCK) ";
			f_Query += "                    WHERE  AUTH_OBJECT_CODE = ?  ";
			f_Query += "                      AND  OBJECT_CODE = 'C0'  ";
			f_Query += "                      AND  AUTH_SUBJECT_CODE IN ("+f_org_query+")  ";
			f_Query += "                      AND  SUBJECT_CODE = 'O0')  ";
			f_Query += "          ) v10  ";
			// Rows without a user code are removed, so every returned pair has a non-null code.
			f_Query += "WHERE    v10.USER_CODE is not null  ";


			cloger.core("SQL = "+ f_Query);

			stmt = g_Conn_MTX.prepareStatement(f_Query);
			// The folder code fills all three placeholders, one per union branch, in text order.
			stmt.setString(1, folder_code);
			stmt.setString(2, folder_code);
			stmt.setString(3, folder_code);
			result = stmt.executeQuery();
			while(result.next())
			{
				// Each row becomes a new two-element array: index 0 the user code, index 1 the
				// name, which is stored as returned and can be null, unlike the Hashtable methods.
				buffer = new String[2];
				buffer[0] = result.getString("USER_CODE");
				buffer[1] = result.getString("USER_NAME");

				REC_REPT.add(buffer);
			}

			// Early close; the finally block repeats it harmlessly.
			result.close();
			stmt.close();

			return REC_REPT;
		}
		catch (Exception e)
		{
			// As elsewhere, the message is kept and an empty Vector returned instead of throwing.
			this.ErrorMessage = e.getMessage();
			cloger.error(e);
			REC_REPT.clear();
			return REC_REPT;
		}
		finally
		{
			// Cleanup on every path; the caller's connection stays open.
			try { if (result != null) result.close(); result = null; } catch (Exception e1) {}
			try { if (stmt != null) stmt.close(); stmt = null; } catch (Exception e2) {}
		}
   	}

}
