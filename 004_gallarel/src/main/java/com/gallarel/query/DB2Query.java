/*
 * Builds DB2 SQL text that lists the folders or categories and reports under one parent, keeping
 * only objects on which the user holds an authority of at least 1. Each builder first normalizes
 * its inputs the same way. It forces the language suffix to a numeric form or "x", turns the
 * module list into quoted literals and doubles single quotes in the user-supplied codes. It then
 * joins a UNION ALL of a container branch (SORT_KEY 1) and a report branch (SORT_KEY 2) to the
 * per-object maximum authority, and left-joins the parent's name. The class holds no fields, so
 * its methods share no state and can be called in any order.
 */
package com.gallarel.query;

/**
 * Each method returns a new StringBuffer holding one complete SELECT statement; nothing here
 * executes it.
 */
public class DB2Query extends BaseQuery {
	
	public DB2Query(){
		
	}
	
	/**
	 * Tree listing for one folder: its child folders, then its reports of the given modules,
	 * optionally filtered by keyword. langidx and module must be non-null because length() and
	 * split() are called on them before any null check, while keyWord, folderCode and userCode may
	 * be null.
	 */
	public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo){

		if (langidx.length() <= 0) langidx = "x";
		// An empty suffix and any suffix the pattern rejects both become "x", which later lines
		// treat as "no translation". The pattern takes an optional sign or x, digits, an optional
		// dot, then at least one digit. So "2" stays "2" and yields columns COMMENTS2 and
		// TOOLTIP2, "ko" becomes "x", and a bare "x" also fails because a digit is required.
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";

		String langfldnm = "COMMENTS" + langidx;
		// "RP,DB" becomes 'RP','DB' for the IN list below: each element has its quotes doubled,
		// and the trailing comma left by the loop is trimmed. A string of only commas splits into
		// no elements, so module stays empty and the length guard skips a trim that would call
		// substring with a negative end.
		String[] modules = module.split(",");
		module = "";
		for (int i = 0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}
		if (module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}
		if (keyWord == null) keyWord = "";
		// Doubling single quotes lets each value sit inside the SQL string literal it is pasted
		// into, e.g. a'b becomes a''b.
		keyWord = keyWord.replace("'", "''");
		if (folderCode == null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if (userCode != null) userCode = userCode.replace("'", "''");
		// The alias check runs after escaping, so the personal folder code is built from the
		// already escaped userCode. A null userCode concatenates as the text "null".
		if (folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT." + userCode;
		StringBuffer sql = new StringBuffer();
		sql.setLength(0);

		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		sql.append(" FROM (  ");
		//폴더 리스트
		if(folderCode.length() > 0) { 
		// With an empty folderCode the whole folder branch, including its UNION ALL, is left out,
		// so only reports are listed and they are not limited to one folder.
		sql.append("		SELECT   'FL' 						TYPE ");
		sql.append("				, A.FOLDER_CODE				CODE ");
		sql.append("				, A.FOLDER_NAME				NAME ");
		// Without a translation suffix NAME2 repeats the base name. With one, NAME2 comes from the
		// dictionary row, which is null when the LEFT OUTER JOIN finds no match.
		if (!langidx.equals("x")) {
		sql.append("			, B." + langfldnm + "		NAME2 ");
		} else {
		sql.append("			, A.FOLDER_NAME				NAME2 ");
		}
		sql.append("				, ''						DES");
		if (!langidx.equals("x")) {
		sql.append("			, B.TOOLTIP" + langidx + "	TOOLTIP ");
		} else {
		sql.append("			, ''						TOOLTIP ");
		}
		sql.append("				, ''						URLPOPUP ");
		sql.append("				, A.PARENT_FOLDER_CODE		PARENT ");
		sql.append("				, A.FOLDER_PATH				PATH ");
		sql.append("				, A.FOLDER_SEQ				SORT_SEQ ");
		// SORT_KEY 1 here and 2 in the report branch make the final ORDER BY list folders ahead of
		// reports.
		sql.append("				, 1							SORT_KEY ");
		sql.append("		FROM MTX_FOLDER A ");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("		WHERE 1=1 ");
		if(folderCode.length() > 0) { 
		sql.append("	  AND A.PARENT_FOLDER_CODE = '" +folderCode+ "' ");
		}
		// Both sides of this UNION ALL must keep the same column count and order. A column added
		// to one side needs a matching column in the same position on the other.
		sql.append("		UNION ALL ");
		}
		//보고서 리스트
		sql.append("		SELECT    A.MODULE_CODE					TYPE ");
		sql.append("				, A.REPORT_CODE					CODE ");
		sql.append("				, A.REPORT_NAME					NAME ");
		if (!langidx.equals("x")) {
		sql.append("		, B." + langfldnm + "			NAME2 ");
		} else {
		sql.append("		, A.REPORT_NAME					NAME2 ");
		}
		sql.append("				, A.REPORT_DESC					DES ");
		if (!langidx.equals("x")) {
		sql.append("		, B.TOOLTIP" + langidx + "		TOOLTIP ");
		} else {
		sql.append("		, ''							TOOLTIP ");
		}
		sql.append("				, A.ATTRIBUTE1					URLPOPUP ");
		sql.append("				, A.FOLDER_CODE					PARENT ");
		sql.append("				, A.REPORT_PATH					PATH ");
		sql.append("				, A.REPORT_SEQ					SORT_SEQ ");
		sql.append("				, 2								SORT_KEY ");
		sql.append("		FROM MTX_REPORT A");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("		WHERE 1=1 ");
		if(folderCode.length() > 0) { 
		sql.append("	 AND A.FOLDER_CODE = '" +folderCode+ "' ");
		}
		sql.append("		 AND A.MODULE_CODE  IN ( " + module + " ) ");
		// With a keyword, a report is kept when its name or description contains it. When a suffix
		// is set, a match in its translated name or tooltip also keeps it.
		if (keyWord.length() > 0) {
		sql.append("  AND (    A.REPORT_NAME LIKE '%" +keyWord+ "%'  ");
		sql.append("	   OR  A.REPORT_DESC LIKE '%" +keyWord+ "%' ");
		if (!langidx.equals("x")) {
			sql.append(" OR  B." + langfldnm + " LIKE '%" +keyWord+ "%' ");
			sql.append(" OR  B.TOOLTIP" + langidx + " LIKE '%" +keyWord+ "%' ");
		}
		 sql.append(" ) ");
		}
		sql.append(" ) AUTH_OBJECTS ");
		//퍼미션 대상
		sql.append(" INNER JOIN( ");
		sql.append("		SELECT    AUTH_OBJECT_CODE ");
		// Grants come from three sources: the groups linked to the user (G0), the user directly
		// (U0) and the listed departments (O0). MAX keeps the highest per object, e.g. a group
		// grant of 1 and a user grant of 3 give 3.
		sql.append("				, MAX(AUTHORITY_NO) AUTHORITY_NO ");
		sql.append("		FROM ( ");
		sql.append("				SELECT * FROM MTX_AUTHORITY ");
		sql.append("				WHERE SUBJECT_CODE ='G0' ");
		sql.append("				AND AUTH_SUBJECT_CODE IN ( ");
		sql.append("											SELECT A.GROUP_CODE ");
		sql.append("											FROM MTX_GROUP A ");
		sql.append("											INNER JOIN MTX_GROUP_LINK B ");
		sql.append("											ON A.GROUP_CODE = B.GROUP_CODE ");
		sql.append("											AND B.USER_CODE = '" +userCode+ "' )");
		sql.append("				UNION ALL "); 
		sql.append("				SELECT * FROM MTX_AUTHORITY ");
		sql.append("				WHERE SUBJECT_CODE ='U0' ");
		sql.append("				 AND AUTH_SUBJECT_CODE  = '" +userCode+ "' ");
		sql.append("				UNION ALL "); 
		sql.append("				SELECT * FROM MTX_AUTHORITY  ");
		sql.append("				WHERE SUBJECT_CODE = 'O0' ");
		// deptInfo goes in verbatim between the parentheses, so the caller must pass a ready
		// comma-separated list of SQL literals.
		sql.append("				AND AUTH_SUBJECT_CODE IN( " +deptInfo+ " ) ");
		sql.append("				)AUTH ");
		sql.append("		GROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");
		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		// The inner join with AUTHORITY_NO >= 1 drops every folder or report that has no grant or
		// only grants below 1.
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		// The LEFT JOIN keeps rows whose parent matches no folder; their PARENTNAME is then null.
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
		// Folders come first, then rows by sequence, and equal sequences are ordered by name.
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
		
		return sql;
	}
	
	/**
	 * Produces the same listing as the six-argument version, plus CREATE_DATE and MODIFY_DATE
	 * columns. Keyword filtering is handed to parseKeywords from the base class, and the report
	 * order is chosen by sortType.
	 */
	public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo, int sortType){
		
		if (langidx.length() <= 0) langidx = "x";
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";

		String langfldnm = "COMMENTS" + langidx;
		String[] modules = module.split(",");
		module = "";
		for (int i = 0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}
		if (module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}
		if (keyWord == null) keyWord = "";
		keyWord = keyWord.replace("'", "''");
		if (folderCode == null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if (userCode != null) userCode = userCode.replace("'", "''");
		if (folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT." + userCode;
		StringBuffer sql = new StringBuffer();
		sql.setLength(0);

		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		sql.append("       , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
		sql.append(" FROM (  ");
		//폴더 리스트
		if(folderCode.length() > 0) { 
		sql.append("		SELECT   'FL' 						TYPE ");
		sql.append("				, A.FOLDER_CODE				CODE ");
		sql.append("				, A.FOLDER_NAME				NAME ");
		if (!langidx.equals("x")) {
		sql.append("			, B." + langfldnm + "		NAME2 ");
		} else {
		sql.append("			, A.FOLDER_NAME				NAME2 ");
		}
		sql.append("				, ''						DES");
		if (!langidx.equals("x")) {
		sql.append("			, B.TOOLTIP" + langidx + "	TOOLTIP ");
		} else {
		sql.append("			, ''						TOOLTIP ");
		}
		sql.append("				, ''						URLPOPUP ");
		sql.append("				, A.PARENT_FOLDER_CODE		PARENT ");
		sql.append("				, A.FOLDER_PATH				PATH ");
		sql.append("				, A.FOLDER_SEQ				SORT_SEQ ");
		sql.append("				, 1							SORT_KEY ");
		// These two date columns exist so the folder branch lines up with the wrapped report
		// branch in the UNION ALL.
		sql.append("				, A.CREATE_DATE				CREATE_DATE ");
		sql.append("				, A.MODIFY_DATE				MODIFY_DATE ");
		sql.append("		FROM MTX_FOLDER A ");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("		WHERE 1=1 ");
		if(folderCode.length() > 0) { 
		sql.append("	  AND A.PARENT_FOLDER_CODE = '" +folderCode+ "' ");
		}
		sql.append("		UNION ALL ");
		}
		
		// The report branch is wrapped in a derived table whose ROW_NUMBER() OVER() replaces
		// REPORT_SEQ as SORT_SEQ. The outer ORDER BY then sorts reports by that row number instead
		// of the stored sequence.
		sql.append(" SELECT A.TYPE, A.CODE, A.NAME, A.NAME2 , A.DES, A.TOOLTIP, A.URLPOPUP, A.PARENT, ");
		sql.append("		A.PATH, ROW_NUMBER() OVER() SORT_SEQ, A.SORT_KEY, ");
		sql.append("		A.CREATE_DATE, A.MODIFY_DATE ");
		sql.append(" FROM ( ");
		//보고서 리스트
		sql.append("		SELECT    A.MODULE_CODE					TYPE ");
		sql.append("				, A.REPORT_CODE					CODE ");
		sql.append("				, A.REPORT_NAME					NAME ");
		if (!langidx.equals("x")) {
		sql.append("		, B." + langfldnm + "			NAME2 ");
		} else {
		sql.append("		, A.REPORT_NAME					NAME2 ");
		}
		sql.append("				, A.REPORT_DESC					DES ");
		if (!langidx.equals("x")) {
		sql.append("		, B.TOOLTIP" + langidx + "		TOOLTIP ");
		} else {
		sql.append("		, ''							TOOLTIP ");
		}
		sql.append("				, A.ATTRIBUTE1					URLPOPUP ");
		sql.append("				, A.FOLDER_CODE					PARENT ");
		sql.append("				, A.REPORT_PATH					PATH ");
		sql.append("				, A.REPORT_SEQ					SORT_SEQ ");
		sql.append("				, 2								SORT_KEY ");
		sql.append("				, A.CREATE_DATE					CREATE_DATE ");
		sql.append("				, A.MODIFY_DATE					MODIFY_DATE ");
		sql.append("		FROM MTX_REPORT A");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("		WHERE 1=1 ");
		if(folderCode.length() > 0) { 
		sql.append("	 AND A.FOLDER_CODE = '" +folderCode+ "' ");
		}
		sql.append("		 AND A.MODULE_CODE  IN ( " + module + " ) ");
		// The parseKeywords text is appended after the module filter and before the ORDER BY. It
		// receives the quote-doubled keyword and the normalized suffix and column name.
		sql.append(parseKeywords(keyWord, langidx, langfldnm));
		// The tens digit picks the column (1 name, 2 creation date, 3 modification date) and the
		// units digit picks ascending (1) or descending (2), so 22 gives CREATE_DATE DESC. Any
		// other value, including 0, falls back to REPORT_SEQ.
		switch(sortType){
			case 11: sql.append(" ORDER BY REPORT_NAME "); break;
			case 12: sql.append(" ORDER BY REPORT_NAME DESC "); break;
			case 21: sql.append(" ORDER BY CREATE_DATE "); break;
			case 22: sql.append(" ORDER BY CREATE_DATE DESC "); break;
			case 31: sql.append(" ORDER BY MODIFY_DATE "); break;
			case 32: sql.append(" ORDER BY MODIFY_DATE DESC "); break;
			default: sql.append(" ORDER BY A.REPORT_SEQ ");
		}
		// Closes the wrapper derived table first and then the union table named AUTH_OBJECTS.
		// These closings must mirror the two FROM ( openings above.
		sql.append(" ) A");
		sql.append(" ) AUTH_OBJECTS ");
		
		//퍼미션 대상
		sql.append(" INNER JOIN( ");
		sql.append("		SELECT    AUTH_OBJECT_CODE ");
		sql.append("				, MAX(AUTHORITY_NO) AUTHORITY_NO ");
		sql.append("		FROM ( ");
		sql.append("				SELECT * FROM MTX_AUTHORITY ");
		sql.append("				WHERE SUBJECT_CODE ='G0' ");
		sql.append("				AND AUTH_SUBJECT_CODE IN ( ");
		sql.append("											SELECT A.GROUP_CODE ");
		sql.append("											FROM MTX_GROUP A ");
		sql.append("											INNER JOIN MTX_GROUP_LINK B ");
		sql.append("											ON A.GROUP_CODE = B.GROUP_CODE ");
		sql.append("											AND B.USER_CODE = '" +userCode+ "' )");
		sql.append("				UNION ALL "); 
		sql.append("				SELECT * FROM MTX_AUTHORITY ");
		sql.append("				WHERE SUBJECT_CODE ='U0' ");
		sql.append("				 AND AUTH_SUBJECT_CODE  = '" +userCode+ "' ");
		sql.append("				UNION ALL "); 
		sql.append("				SELECT * FROM MTX_AUTHORITY  ");
		sql.append("				WHERE SUBJECT_CODE = 'O0' ");
		sql.append("				AND AUTH_SUBJECT_CODE IN( " +deptInfo+ " ) ");
		sql.append("				)AUTH ");
		sql.append("		GROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");
		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
	
		return sql;
	}
	
	/**
	 * Category listing: the child categories of folderCode and the reports linked to that category
	 * through MTX_CATS_REPORT. It has no keyword filter and no URLPOPUP column, but uses the same
	 * input normalization and authority rules as getTreeSQL.
	 */
	public StringBuffer getCategorySQL(String folderCode, String langidx, String module, String userCode, String deptInfo) {

		if (langidx.length() <= 0) langidx = "x";
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";

		String langfldnm = "COMMENTS" + langidx;
		String[] modules = module.split(",");
		module = "";
		for (int i = 0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}
		if (module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}

		if (folderCode == null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if (userCode != null) userCode = userCode.replace("'", "''");
		if (folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT." + userCode;
		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		
		sql.append("  SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME, AUTH_OBJECTS.NAME2    ");
		sql.append("        , AUTH_OBJECTS.DES , AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("        , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO   "); 
		sql.append("        , AUTH_OBJECT_PARENT.CATS_NAME AS PARENTNAME   ");
		sql.append("        , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
		sql.append("  FROM (     ");
		// Unlike the tree query, the category branch is always included. With an empty folderCode
		// it has no WHERE and returns every category, while the report branch then matches
		// CATS_CODE against the empty string.
		sql.append("           SELECT    'FL'						TYPE    ");
		sql.append("					, A.CATS_CODE				CODE   ");
		sql.append("					, A.CATS_NAME				NAME   ");
		if (!langidx.equals("x")) {
		sql.append("				, B." + langfldnm + "		NAME2 ");
		} else {
		sql.append("				, A.CATS_NAME				NAME2 ");
		}
		sql.append("					, ''						DES   ");
		if (!langidx.equals("x")) {
		sql.append("				, B.TOOLTIP" + langidx + "	TOOLTIP ");
		} else {
		sql.append("				, ''						TOOLTIP ");
		}
		sql.append("					, A.PARENT_CATS_CODE		PARENT   ");
		// Categories have no path, so an empty literal keeps this column aligned with the report
		// branch.
		sql.append("					, ''						PATH   ");
		sql.append("					, A.CATS_SEQ				SORT_SEQ    ");
		sql.append("					, 1							SORT_KEY    ");
		sql.append("					, A.CREATE_DATE				CREATE_DATE ");
		sql.append("					, A.MODIFY_DATE				MODIFY_DATE ");
		sql.append("           FROM MTX_CATEGORY A    ");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.CATS_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		if(folderCode.length() > 0){
		sql.append("            WHERE A.PARENT_CATS_CODE = '" +folderCode+ "' ");
		}
		sql.append("           UNION ALL   ");
		sql.append("          SELECT	  RP.MODULE_CODE			TYPE   ");
		sql.append("					, RP.REPORT_CODE			CODE   ");
		sql.append("					, RP.REPORT_NAME			NAME   ");
		if (!langidx.equals("x")) {
		sql.append("				, B." + langfldnm + "		NAME2 ");
		} else {
		sql.append("				, RP.REPORT_NAME			NAME2 ");
		}
		sql.append("					, RP.REPORT_DESC			DES   ");
		if (!langidx.equals("x")) {
		sql.append("				, B.TOOLTIP" + langidx + "	TOOLTIP ");
		} else {
		sql.append("				, ''						TOOLTIP ");
		}		
		sql.append("					, RP.FOLDER_CODE			PARENT   ");
		sql.append("					, RP.REPORT_PATH			PATH   ");
		// Report order inside a category comes from the link table's REPORT_SEQ rather than
		// MTX_REPORT, so one report can sort differently in different categories.
		sql.append("					, CR.REPORT_SEQ				SORT_SEQ   ");
		sql.append("					, 2							SORT_KEY   ");
		sql.append("					, RP.CREATE_DATE			CREATE_DATE ");
		sql.append("					, RP.MODIFY_DATE			MODIFY_DATE ");
		sql.append("          FROM MTX_CATEGORY CT    ");
		sql.append("          INNER JOIN  MTX_CATS_REPORT CR ON CT.CATS_CODE = CR.CATS_CODE   ");
		sql.append("          INNER JOIN  MTX_REPORT RP ON CR.REPORT_CODE = RP.REPORT_CODE   ");
		if (!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON RP.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("          WHERE CT.CATS_CODE = '" +folderCode+ "' ");
		sql.append("           AND  RP.MODULE_CODE IN ( " +module+ ")   ");
		sql.append("     ");
		sql.append("   ) AUTH_OBJECTS    ");
		sql.append("   INNER JOIN(    ");
		sql.append("  		SELECT    AUTH_OBJECT_CODE  			   ");
		sql.append("  				, MAX(AUTHORITY_NO) AUTHORITY_NO    ");
		sql.append("  		FROM (  	   ");
		sql.append("  				SELECT * FROM MTX_AUTHORITY     ");
		sql.append("  				WHERE SUBJECT_CODE ='G0'     ");
		sql.append("  				AND AUTH_SUBJECT_CODE IN (     ");
		sql.append("  											SELECT A.GROUP_CODE     ");
		sql.append("  											FROM MTX_GROUP A     ");
		sql.append("  											INNER JOIN MTX_GROUP_LINK B     ");
		sql.append("  											ON A.GROUP_CODE = B.GROUP_CODE     ");
		sql.append("  											AND B.USER_CODE = '" +userCode+ "' )    ");
		sql.append("  				UNION ALL     ");
		sql.append("  				SELECT * FROM MTX_AUTHORITY     ");
		sql.append("  				WHERE SUBJECT_CODE ='U0'    ");
		sql.append("  				 AND AUTH_SUBJECT_CODE  ='" +userCode+ "' ");
		sql.append("  				UNION ALL   ");
		sql.append("  				SELECT * FROM MTX_AUTHORITY     ");
		sql.append("  				WHERE SUBJECT_CODE = 'O0'    ");
		sql.append("  				AND AUTH_SUBJECT_CODE IN(" +deptInfo+ " )    ");
		sql.append("  				)AUTH    ");
		sql.append("  		GROUP BY AUTH_OBJECT_CODE    ");
		sql.append("   ) AUTH_SUBJECTS    ");
		sql.append("   ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE    ");
		sql.append("   AND AUTH_SUBJECTS.AUTHORITY_NO >= 1   ");
		// The parent name is looked up among categories only. Reports, whose PARENT is a folder
		// code, get a PARENTNAME only when a category has that same code.
		sql.append("   LEFT JOIN MTX_CATEGORY AUTH_OBJECT_PARENT   ON AUTH_OBJECTS.PARENT = AUTH_OBJECT_PARENT.CATS_CODE   ");
		sql.append("  ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
	
		return sql;
	}
}
