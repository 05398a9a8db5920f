/*
 * Builds SQL text, returned as a StringBuffer, for a left-hand tree of folders, categories and
 * reports. Each query unions child containers (SORT_KEY 1) with reports (SORT_KEY 2) into one
 * AUTH_OBJECTS row set. It then keeps only rows whose highest AUTHORITY_NO, taken across the
 * user's groups, the user and the deptInfo codes, is at least 1. Every builder first normalises
 * langidx, doubles single quotes in folderCode and userCode, and expands "[MYDOCUMENT]" into a
 * per-user folder code. The seven-argument getTreeSQL gets its keyword filter from parseKeywords,
 * which calls checkOption to load search flags from PortalMap and getcondition to expand split
 * keywords into per-column LIKE groups.
 */
package com.gallarel.query;

import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.XPortal;

/**
 * The SQL builders keep no state of their own; only the keyword-search flags further down change,
 * set through checkOption when parseKeywords runs.
 */
public class BaseQuery {
	
	
	/**
	 * getTreeSQL 보고서 좌측 트리 조회 쿼리
	 * @param folderCode
	 * @param langidx
	 * @param module
	 * @param keyWord
	 * @param userCode
	 * @param deptInfo
	 * @return
	 */
	public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo) {
		
		// langidx must be non-null. An empty value, or one not matching an optional sign or x
		// followed by digits with an optional decimal part (such as "2" or "x2"), becomes "x".
		// From then on "x" means no dictionary join, and NAME2 falls back to the base name.
		if(langidx.length()<=0) langidx="x";
		if(!langidx.matches("[-+x]?\\d*\\.?\\d+")){
			langidx = "x";
		}
	
		// Name of the localized text column in MTX_META_DICTIONARY: langidx "2" gives COMMENTS2,
		// and the tooltip column is built the same way, as TOOLTIP2.
		String langfldnm = "COMMENTS"+langidx;
		
		// Turns a comma list into a quoted SQL IN list, so "A,B" becomes "'A','B'", with quotes
		// inside an item doubled. An empty module yields "''", and module must be non-null.
		String[] modules = module.split(",");
		module = "";
		for(int i=0; i<modules.length; i++) module += "'" + modules[i].replace("'", "''") + "',";
		// Drops the loop's trailing comma. The length guard matters because a module made only of
		// commas splits into no items and leaves module empty.
		if(module.length()>1) module = module.substring(0, module.length()-1);
		
		// keyWord, folderCode and userCode are each pasted inside SQL string literals, hence the
		// doubled quotes. A null keyWord or folderCode becomes empty, which switches its filter
		// off.
		if(keyWord==null) keyWord = "";
		keyWord = keyWord.replace("'", "''");
		if(folderCode==null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if(userCode!=null) userCode = userCode.replace("'", "''");
		
		// The pseudo-code "[MYDOCUMENT]" maps to the folder "MYDOCUMENT.<userCode>", built from
		// the userCode whose quotes were already doubled above.
		if(folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT."+userCode;
		
		StringBuffer sql = new StringBuffer();
		
		sql.setLength(0);
		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		sql.append(" FROM (  ");
		// Folder rows appear only when a parent folder is given. With an empty folderCode only
		// reports are listed, and no folder filter is applied to them.
		if(folderCode.length()>0) {

			sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tTYPE ");
			sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tCODE ");
			sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tNAME ");

			// With a language index, NAME2 and TOOLTIP come from the dictionary row aliased B. The
			// join is added below under the same condition, so these branches must stay in step.
			if(!langidx.equals("x")) {
			sql.append("\t\t\t, B." + langfldnm + "\t\tNAME2 ");
			}else {
			sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tNAME2 ");
			}
			
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tDES");

			if(!langidx.equals("x")) {
			sql.append("\t\t\t, B.TOOLTIP" + langidx + "\tTOOLTIP ");
			}else {
			sql.append("\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
			}				  

			sql.append("\t\t\t\t, ''\t\t\t\t\t\tURLPOPUP ");
			sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tPARENT ");
			sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tPATH ");
			sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tSORT_SEQ ");
			// SORT_KEY 1 for folders and 2 for reports makes the final ORDER BY put every folder
			// before every report.
			sql.append("\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY ");
			sql.append("\t\tFROM MTX_FOLDER A ");
			if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");			
			}

			sql.append("\t\tWHERE 1=1 ");
			if(folderCode.length()>0) sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode + "' ");
			
			// UNION ALL needs both branches to list the same columns in the same order, so a
			// column added to one branch must be added to the other.
			sql.append("\t\tUNION ALL ");
		}
		sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tTYPE ");
		sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tCODE ");
		sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tNAME ");
		if(!langidx.equals("x")) {
		sql.append("\t\t, B." + langfldnm + "\t\t\tNAME2 ");
		}else {
		sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tNAME2 ");
		}
		sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tDES ");
		if(!langidx.equals("x")) {
		sql.append("\t\t, B.TOOLTIP" + langidx + "\t\tTOOLTIP ");
		}else {
		sql.append("\t\t, ''\t\t\t\t\t\t\tTOOLTIP ");
		}
		// The report's ATTRIBUTE1 is exposed as URLPOPUP; folder rows supply an empty string in
		// that position.
		sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tURLPOPUP ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tPARENT ");
		sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tPATH ");
		sql.append("\t\t\t\t, A.REPORT_SEQ\t\t\t\t\tSORT_SEQ ");
		sql.append("\t\t\t\t, 2\t\t\t\t\t\t\t\tSORT_KEY ");
		sql.append("\t\tFROM MTX_REPORT A");
		if(!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");			
		}
		
		sql.append("\t\tWHERE 1=1 ");
		if(folderCode.length()>0) sql.append("\t AND A.FOLDER_CODE = '" + folderCode + "' ");
		sql.append("\t\t AND A.MODULE_CODE  IN ( " + module + " ) ");
		
		// Here the keyword is one substring LIKE over name and description, plus the localized
		// name and tooltip when a language is set. Nothing is upper-cased or split, unlike
		// parseKeywords.
		if(keyWord.length()>0) {
		sql.append("  AND (    A.REPORT_NAME LIKE '%" + keyWord + "%'  ");
		sql.append("\t   OR  A.REPORT_DESC LIKE '%" + keyWord + "%' ");
		
		if(!langidx.equals("x")) {
		sql.append(" OR  B." + langfldnm + " LIKE '%" + keyWord + "%' ");				
		sql.append(" OR  B.TOOLTIP" + langidx + " LIKE '%" + keyWord + "%' ");				
		}
		
		sql.append(" ) ");
		}

		// AUTH_SUBJECTS merges MTX_AUTHORITY rows for three cases: subject code 'G0' with groups
		// linked to the user, 'U0' with the user itself, and 'O0' with the deptInfo codes. The
		// highest AUTHORITY_NO per object wins, so group 0, user 2 and department 1 give 2.
		sql.append(" ) AUTH_OBJECTS ");
		sql.append(" INNER JOIN( ");
		sql.append("\t\tSELECT    AUTH_OBJECT_CODE ");
		sql.append("\t\t\t\t, MAX(AUTHORITY_NO) AUTHORITY_NO ");
		sql.append("\t\tFROM ( ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='G0' ");
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN ( ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ");
		sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '" + userCode + "' ");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ");
		// deptInfo is pasted in as given, so the caller must pass a ready SQL list such as
		// 'D1','D2'. It is neither quoted nor escaped here.
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo + " ) ");
		sql.append("\t\t\t\t)AUTH ");
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");
		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		// The inner join with AUTHORITY_NO >= 1 drops objects that have no authority row at all,
		// and those whose highest value is below 1.
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		// A left join, so rows whose parent folder is not found still appear, with a null
		// PARENTNAME.
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
		
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
		return sql;
	}
	
	
	/**
	 * getTreeSQL 보고서 좌측 트리 조회 쿼리
	 * @param folderCode
	 * @param langidx
	 * @param module
	 * @param keyWord
	 * @param userCode
	 * @param deptInfo
	 * @param sortType
	 * @return
	 */
	public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo, int sortType) {

		// Same normalisation as the six-argument version. This version also returns CREATE_DATE
		// and MODIFY_DATE, orders reports by sortType and builds its keyword filter through
		// parseKeywords.
		if(langidx.length()<=0) langidx="x";
		if(!langidx.matches("[-+x]?\\d*\\.?\\d+")){
			langidx = "x";
		}
	
		String langfldnm = "COMMENTS"+langidx;
		
		String[] modules = module.split(",");
		module = "";
		for(int i=0; i<modules.length; i++) module += "'" + modules[i].replace("'", "''") + "',";
		if(module.length()>1) module = module.substring(0, module.length()-1);
		
		if(keyWord==null) keyWord = "";
		keyWord = keyWord.replace("'", "''");
		if(folderCode==null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if(userCode!=null) userCode = userCode.replace("'", "''");
		
		if(folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT."+userCode;
		
		StringBuffer sql = new StringBuffer();
		
		sql.setLength(0);
		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		// The dates are read from AUTH_OBJECTS, so both the folder branch and the report view must
		// supply CREATE_DATE and MODIFY_DATE.
		sql.append("       , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
		sql.append(" FROM (  ");
		if(folderCode.length()>0) {

			sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tTYPE ");
			sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tCODE ");
			sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tNAME ");

			if(!langidx.equals("x")) {
			sql.append("\t\t\t, B." + langfldnm + "\t\tNAME2 ");
			}else {
			sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tNAME2 ");
			}
			
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tDES");

			if(!langidx.equals("x")) {
			sql.append("\t\t\t, B.TOOLTIP" + langidx + "\tTOOLTIP ");
			}else {
			sql.append("\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
			}				  

			sql.append("\t\t\t\t, ''\t\t\t\t\t\tURLPOPUP ");
			sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tPARENT ");
			sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tPATH ");
			sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tSORT_SEQ ");
			sql.append("\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY ");
			sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\tCREATE_DATE ");
			sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\tMODIFY_DATE ");
			sql.append("\t\tFROM MTX_FOLDER A ");
			if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");			
			}

			sql.append("\t\tWHERE 1=1 ");
			if(folderCode.length()>0) sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode + "' ");
			
			sql.append("\t\tUNION ALL ");
		}
		
		// The report branch sits in an inline view so its rows can be ordered by sortType before
		// they are numbered.
		sql.append(" SELECT A.TYPE, A.CODE, A.NAME, A.NAME2 , A.DES, A.TOOLTIP, A.URLPOPUP, A.PARENT, ");
		
		// With sortType 0 the stored REPORT_SEQ stays as SORT_SEQ. Any other value puts ROWNUM
		// there, the row's position in the ordered view: with 22 the newest report gets 1, the
		// next 2, so the outer ORDER BY on SORT_SEQ keeps that order.
		if(sortType == 0){
			sql.append("\t\tA.PATH, A.SORT_SEQ, A.SORT_KEY, ");
		}else{
			sql.append("\t\tA.PATH, ROWNUM SORT_SEQ, A.SORT_KEY, ");
		}
		sql.append("\t\tA.CREATE_DATE, A.MODIFY_DATE ");
		sql.append(" FROM ( ");
		sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tTYPE ");
		sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tCODE ");
		sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tNAME ");
		if(!langidx.equals("x")) {
		sql.append("\t\t, B." + langfldnm + "\t\t\tNAME2 ");
		}else {
		sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tNAME2 ");
		}
		sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tDES ");
		if(!langidx.equals("x")) {
		sql.append("\t\t, B.TOOLTIP" + langidx + "\t\tTOOLTIP ");
		}else {
		sql.append("\t\t, ''\t\t\t\t\t\t\tTOOLTIP ");
		}
		sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tURLPOPUP ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tPARENT ");
		sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tPATH ");
		sql.append("\t\t\t\t, A.REPORT_SEQ\t\t\t\t\tSORT_SEQ ");
		sql.append("\t\t\t\t, 2\t\t\t\t\t\t\t\tSORT_KEY ");
		sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\t\tCREATE_DATE ");
		sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\t\tMODIFY_DATE ");
		sql.append("\t\tFROM MTX_REPORT A");
		if(!langidx.equals("x")) {
			// When XPortal.LEFT_LANG_OPTION is "LSD", the inner join on a non-null localized
			// column drops reports without text in that language. Otherwise reports lacking a
			// dictionary row stay, with a null NAME2.
			if( "LSD".equals(XPortal.LEFT_LANG_OPTION)) { 
		sql.append("        INNER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE  AND B." + langfldnm + " IS NOT NULL ");
			}else {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");			
			}
		}
			
		sql.append("\t\tWHERE 1=1 ");
		if(folderCode.length()>0) sql.append("\t AND A.FOLDER_CODE = '" + folderCode + "' ");
		sql.append("\t\t AND A.MODULE_CODE  IN ( " + module + " ) ");
		
		// parseKeywords relies on keyWord's quotes having been doubled above. It returns an empty
		// string for an empty keyword, so the result can be appended as is.
		sql.append(parseKeywords(keyWord, langidx, langfldnm));
		
		// The tens digit picks the column (1 name, 2 created, 3 modified) and the units digit the
		// direction (1 ascending, 2 descending). Any other value, 0 included, orders by
		// REPORT_SEQ.
		switch(sortType) {
			// 보고서명, 생성일, 수정일 기준 정렬
			case 11:sql.append(" ORDER BY REPORT_NAME "); break;
			case 12:sql.append(" ORDER BY REPORT_NAME DESC "); break;
			case 21:sql.append(" ORDER BY CREATE_DATE "); break;
			case 22:sql.append(" ORDER BY CREATE_DATE DESC "); break;
			case 31:sql.append(" ORDER BY MODIFY_DATE "); break;
			case 32:sql.append(" ORDER BY MODIFY_DATE DESC "); break;
			default:sql.append(" ORDER BY A.REPORT_SEQ ");
		}

		// Closes the report view. The next parenthesis closes AUTH_OBJECTS, which holds both the
		// folder rows and this view.
		sql.append(" ) A");
		
		sql.append(" ) AUTH_OBJECTS ");
		sql.append(" INNER JOIN( ");
		sql.append("\t\tSELECT    AUTH_OBJECT_CODE ");
		sql.append("\t\t\t\t, MAX(AUTHORITY_NO) AUTHORITY_NO ");
		sql.append("\t\tFROM ( ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='G0' ");
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN ( ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ");
		sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '" + userCode + "' ");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ");
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo + " ) ");
		sql.append("\t\t\t\t)AUTH ");
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");
		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
		
		// SORT_KEY puts folders first. Among reports, SORT_SEQ holds either REPORT_SEQ or the
		// ROWNUM position chosen above, and NAME breaks ties.
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
		return sql;
	}	
	
	/**
	 * getFolderTreeSQL 보고서 좌측 폴더 트리 조회 쿼리
	 * @param folderCode
	 * @param langidx
	 * @param userCode
	 * @param deptInfo
	 * @return
	 */
	public StringBuffer getFolderTreeSQL(String folderCode, String langidx, String userCode, String deptInfo) {
		
		// Lists only folders, so no module or keyword is taken. With an empty folderCode every
		// folder is returned, not only top-level ones.
		if(langidx.length()<=0) langidx="x";
		if(!langidx.matches("[-+x]?\\d*\\.?\\d+")){
			langidx = "x";
		}
	
		String langfldnm = "COMMENTS"+langidx;
		
		if(folderCode==null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if(userCode!=null) userCode = userCode.replace("'", "''");
		
		if(folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT."+userCode;
		
		StringBuffer sql = new StringBuffer();
		
		sql.setLength(0);
		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		sql.append("       , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
		sql.append(" FROM (  ");
		
		sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tTYPE ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tCODE ");
		sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tNAME ");

		if(!langidx.equals("x")) {
		sql.append("\t\t\t, B." + langfldnm + "\t\tNAME2 ");
		}else {
		sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tNAME2 ");
		}
		
		sql.append("\t\t\t\t, ''\t\t\t\t\t\tDES");

		if(!langidx.equals("x")) {
		sql.append("\t\t\t, B.TOOLTIP" + langidx + "\tTOOLTIP ");
		}else {
		sql.append("\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
		}				  

		sql.append("\t\t\t\t, ''\t\t\t\t\t\tURLPOPUP ");
		sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tPARENT ");
		sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tPATH ");
		sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tSORT_SEQ ");
		sql.append("\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY ");
		sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\tCREATE_DATE ");
		sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\tMODIFY_DATE ");
		sql.append("\t\tFROM MTX_FOLDER A ");
		if(!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");			
		}

		sql.append("\t\tWHERE 1=1 ");
		if(folderCode.length()>0) sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode + "' ");
		sql.append(" ) AUTH_OBJECTS ");
		sql.append(" INNER JOIN( ");
		sql.append("\t\tSELECT    AUTH_OBJECT_CODE ");
		sql.append("\t\t\t\t, MAX(AUTHORITY_NO) AUTHORITY_NO ");
		sql.append("\t\tFROM ( ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='G0' ");
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN ( ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ");
		sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '" + userCode + "' ");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ");
		sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ");
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo + " ) ");
		sql.append("\t\t\t\t)AUTH ");
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");
		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
		
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
		return sql;
	}
	
	
	/**
	 * Builds the category tree from two parts: child categories of folderCode (SORT_KEY 1) and
	 * reports linked to that category through MTX_CATS_REPORT (SORT_KEY 2). Both are filtered by
	 * module and authority as in the folder tree. langidx must be non-null and deptInfo a ready
	 * SQL list.
	 */
	public StringBuffer getCategorySQL(String folderCode, String langidx, String module, String userCode, String deptInfo) {
		
		if(langidx.length()<=0) langidx="x";
		if(!langidx.matches("[-+x]?\\d*\\.?\\d+")){
			langidx = "x";
		}
	
		String langfldnm = "COMMENTS"+langidx;
		
		String[] modules = module.split(",");
		module = "";
		for(int i=0; i<modules.length; i++) module += "'" + modules[i].replace("'", "''") + "',";
		if(module.length()>1) module = module.substring(0, module.length()-1);
		
		if(folderCode==null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if(userCode!=null) userCode = userCode.replace("'", "''");
		
		if(folderCode.equals("[MYDOCUMENT]")) folderCode = "MYDOCUMENT."+userCode;

		StringBuffer sql = new StringBuffer();
		
		sql.setLength(0);
		sql.append("  SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME, AUTH_OBJECTS.NAME2    ");	
		sql.append("        , AUTH_OBJECTS.DES , AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");	
		sql.append("        , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO   ");	
		sql.append("        , AUTH_OBJECT_PARENT.CATS_NAME AS PARENTNAME   ");
		sql.append("        , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
		sql.append("  FROM (     ");	
		sql.append("           SELECT    'FL'\t\t\t\t\t\tTYPE    ");
		sql.append("\t\t\t\t\t, A.CATS_CODE\t\t\t\tCODE   ");
		sql.append("\t\t\t\t\t, A.CATS_NAME\t\t\t\tNAME   ");
		if(!langidx.equals("x")) {
		sql.append("\t\t\t\t, B." + langfldnm + "\t\tNAME2 ");
		}else {
		sql.append("\t\t\t\t, A.CATS_NAME\t\t\t\tNAME2 ");
		}
		sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tDES   ");	

		if(!langidx.equals("x")) {
		sql.append("\t\t\t\t, B.TOOLTIP" + langidx + "\tTOOLTIP ");
		}else {
		sql.append("\t\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
		}				
		
		sql.append("\t\t\t\t\t, A.PARENT_CATS_CODE\t\tPARENT   ");
		// Categories carry no path here, so PATH is an empty string for them.
		sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tPATH   ");
		sql.append("\t\t\t\t\t, A.CATS_SEQ\t\t\t\tSORT_SEQ    ");
		sql.append("\t\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY    ");
		sql.append("\t\t\t\t\t, A.CREATE_DATE\t\t\t\tCREATE_DATE ");
		sql.append("\t\t\t\t\t, A.MODIFY_DATE\t\t\t\tMODIFY_DATE ");
		sql.append("           FROM MTX_CATEGORY A    ");
		
		if(!langidx.equals("x")) {
		sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.CATS_CODE = B.DICTIONARY_OBJECT_CODE ");			
		}
		// With an empty folderCode the category branch gets no WHERE clause and lists every
		// category.
		if(folderCode.length()>0) {
		sql.append("            WHERE A.PARENT_CATS_CODE = '" + folderCode + "' ");
		}
		sql.append("           UNION ALL   ");
		sql.append("          SELECT\t  RP.MODULE_CODE\t\t\tTYPE   ");
		sql.append("\t\t\t\t\t, RP.REPORT_CODE\t\t\tCODE   ");
		sql.append("\t\t\t\t\t, RP.REPORT_NAME\t\t\tNAME   ");
		if(!langidx.equals("x")) {
		sql.append("\t\t\t\t, B." + langfldnm + "\t\tNAME2 ");
		}else {
		sql.append("\t\t\t\t, RP.REPORT_NAME\t\t\tNAME2 ");
		}
		sql.append("\t\t\t\t\t, RP.REPORT_DESC\t\t\tDES   ");

		if(!langidx.equals("x")) {
		sql.append("\t\t\t\t, B.TOOLTIP" + langidx + "\tTOOLTIP ");
		}else {
		sql.append("\t\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
		}				

		sql.append("\t\t\t\t\t, RP.FOLDER_CODE\t\t\tPARENT   ");
		sql.append("\t\t\t\t\t, RP.REPORT_PATH\t\t\tPATH   ");
		// Report order inside a category comes from the link table's REPORT_SEQ, not from the
		// report's own sequence.
		sql.append("\t\t\t\t\t, CR.REPORT_SEQ\t\t\t\tSORT_SEQ   ");
		sql.append("\t\t\t\t\t, 2\t\t\t\t\t\t\tSORT_KEY   ");
		sql.append("\t\t\t\t\t, RP.CREATE_DATE\t\t\tCREATE_DATE ");
		sql.append("\t\t\t\t\t, RP.MODIFY_DATE\t\t\tMODIFY_DATE ");
		sql.append("          FROM MTX_CATEGORY CT    ");
		sql.append("          INNER JOIN  MTX_CATS_REPORT CR ON CT.CATS_CODE = CR.CATS_CODE   ");
		sql.append("          INNER JOIN  MTX_REPORT RP ON CR.REPORT_CODE = RP.REPORT_CODE   ");
		if(!langidx.equals("x")) {
			if( "LSD".equals(XPortal.LEFT_LANG_OPTION)) { 
				sql.append("        INNER JOIN MTX_META_DICTIONARY B ON RP.REPORT_CODE = B.DICTIONARY_OBJECT_CODE  AND B." + langfldnm + " IS NOT NULL ");
			}else {
				sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON RP.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");			
			}
		}
		// The report branch always filters on CT.CATS_CODE equal to folderCode, including when
		// folderCode is empty.
		sql.append("          WHERE CT.CATS_CODE = '" + folderCode + "' ");
		sql.append("           AND  RP.MODULE_CODE IN ( " + module + ")   ");
		sql.append("     ");
		sql.append("   ) AUTH_OBJECTS    ");
		sql.append("   INNER JOIN(    ");
		sql.append("  \t\tSELECT    AUTH_OBJECT_CODE  \t\t\t   ");
		sql.append("  \t\t\t\t, MAX(AUTHORITY_NO) AUTHORITY_NO    ");
		sql.append("  \t\tFROM (  \t   ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE ='G0'     ");
		sql.append("  \t\t\t\tAND AUTH_SUBJECT_CODE IN (     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )    ");
		sql.append("  \t\t\t\tUNION ALL     ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE ='U0'    ");
		sql.append("  \t\t\t\t AND AUTH_SUBJECT_CODE  ='" + userCode + "' ");
		sql.append("  \t\t\t\tUNION ALL   ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE = 'O0'    ");
		sql.append("  \t\t\t\tAND AUTH_SUBJECT_CODE IN(" + deptInfo + " )    ");
		sql.append("  \t\t\t\t)AUTH    ");
		sql.append("  \t\tGROUP BY AUTH_OBJECT_CODE    ");
		sql.append("   ) AUTH_SUBJECTS    ");
		sql.append("   ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE    ");
		sql.append("   AND AUTH_SUBJECTS.AUTHORITY_NO >= 1   ");
		// Parent names are looked up in MTX_CATEGORY by each row's PARENT code.
		sql.append("   LEFT JOIN MTX_CATEGORY AUTH_OBJECT_PARENT   ON AUTH_OBJECTS.PARENT = AUTH_OBJECT_PARENT.CATS_CODE   ");
		sql.append("  ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
		
		return sql;
	}

	
	/**************************************************/
	/*  키워드 검색부분을 위한 조건절 만들어 주는 부분 */
	/**************************************************/
	protected final char NLINE = '\n';
	/**
	 * Indent written before each OR line and before the closing parenthesis of the keyword clause;
	 * it only shapes the layout of the SQL text.
	 */
	protected String depth = "\t   ";
	/**
	 * Search flags set by checkOption. They only ever go from false to true, so on a reused
	 * instance they stay on once any call has set them.
	 */
	protected boolean useUppercase = false;
	protected boolean useAndSearch = false;
	protected boolean useOrSearch = false;
	
	/**
	 * Reads OP03_SEARCH_OPTION from PortalMap as a comma list: "001" enables upper-case matching,
	 * "002" AND splitting on spaces and "003" OR splitting on commas, so "001,003" enables the
	 * first and third. Entries are not trimmed, unknown codes are ignored, and any exception
	 * leaves the flags as they were.
	 */
	protected void checkOption() {
		try {
			String search_option = PortalMap.getValue("OP03_SEARCH_OPTION");
			String[] options = search_option.split(",");
			for(int i=0;i<options.length;i++){
				if(options[i].equals("001")){
					useUppercase = true;
				}else if(options[i].equals("002")){
					useAndSearch = true;
				}else if(options[i].equals("003")){
					useOrSearch = true;
				}
			}
		}catch(Exception ex) {}
	}
	
	/**
	 * Wraps one column's tests for every word in parentheses, joined by cond_orand. Column
	 * A.REPORT_NAME, words "test1" and " jp" with OR give ( A.REPORT_NAME LIKE '%test1%' OR
	 * A.REPORT_NAME LIKE '%jp%' ), spread over lines with the indent. Words are trimmed but not
	 * escaped.
	 */
	protected String getcondition(String colName, String[] keyword_arr, String cond_orand){
		//( contents like '%test%' )
		String cond = "( " ;
		for(int k=0;k<keyword_arr.length;k++){
			String word = keyword_arr[k];
			word = word.trim();
			if(k > 0) {
				cond += depth+"  "+cond_orand + " ";
			}
			cond = cond + colName + " LIKE '%" + word + "%' "+NLINE;
		}
		cond = cond + depth + ") "+NLINE;
		return cond;
	}
	
	/**
	 * 키워드 검색 부분 쿼리
	 * @param keyword
	 * @param langidx
	 * @param langfldnm
	 * @return
	 */
	protected String parseKeywords(String keyword, String langidx, String langfldnm) {
		// Returns an empty string for a null or empty keyword. The keyword must already have its
		// quotes doubled, since it is pasted into SQL literals.
		if(keyword==null || keyword.length()<=0) return "";
		
		// Options are reloaded on every call, before the flags decide upper-casing and splitting.
		checkOption();//옵션정보를 가져와서 설정한다.
		
		String andDelimiter = " ";
		String orDelimiter = ",";
		
		String[] cols = {"A.REPORT_NAME", "A.REPORT_DESC"};
		// The language columns use alias B. They are only added when langidx is not "x", the same
		// case in which getTreeSQL joins MTX_META_DICTIONARY as B.
		String[] lang_cols = {"B."+langfldnm, "B.TOOLTIP"+langidx};
		
		// Upper-casing both the keyword and every column makes the match case-insensitive, so
		// "Test" matches "TEST report".
		if(useUppercase) {
			keyword = keyword.toUpperCase();
			for(int c=0; c<cols.length; c++) cols[c]="UPPER("+cols[c]+")";
			for(int c=0; c<lang_cols.length; c++) lang_cols[c]="UPPER("+lang_cols[c]+")";
		}
		
		String cond = "";
		String colName = "";
		String cond_orand = "";
		String[] keyword_arr = null;

		// Trimmed after upper-casing so the delimiter checks below never see leading or trailing
		// spaces.
		keyword = keyword.trim();
		
		//쿼리 생성시 and 조건을 설정한다.
		if(keyword.indexOf(" ") > 0 && useAndSearch) {
			// A delimiter counts only after the first character. The comma check runs after this
			// one, so OR wins when both delimiters occur and both options are on: "test1, jp"
			// becomes an OR of "test1" and "jp".
			cond_orand = "AND";
		}
		
		//쿼리 생성시 or 조건을 설정한다.
		if(keyword.indexOf(",") > 0 && useOrSearch) {
			cond_orand = "OR";
		}
		
		//and / or 조건을 추가하여 쿼리를 생성한다.
		if(cond_orand.length() > 0) {
			// Splitting keeps empty pieces between consecutive delimiters: "a  b" in AND mode
			// gives "a", "", "b". The empty piece's LIKE '%%' matches any non-null value.
			if(cond_orand.equals("OR")) {
				keyword_arr = keyword.split(",");
			}else {
				keyword_arr = keyword.split(" ");
			}
		}
		
		// The clause opens with AND so it can follow the caller's WHERE conditions. The columns
		// inside are ORed, so a keyword matching either name or description keeps the row.
		cond += " AND (  \n";
		for(int c=0; c<cols.length; c++) {
			cond += depth;
			if(c>0) cond += "OR ";

			colName = cols[c];
			// Without a split the whole keyword is one pattern: "test1, jp" with no option on
			// searches for that exact text, comma and space included.
			if (keyword_arr==null) {
				cond = cond + colName + " LIKE '%" + keyword + "%' "+NLINE;
			} else {
				cond = cond + getcondition(colName, keyword_arr, cond_orand);
			}
		}
		
		if(!langidx.equals("x")) {
			for(int c=0; c<lang_cols.length; c++) {
				// Each language column starts with OR because the base columns have already opened
				// the group.
				cond +=  depth + "OR ";

				colName = lang_cols[c];
				if (keyword_arr==null) {
					cond = cond + colName + " LIKE '%" + keyword + "%'"+NLINE;
				} else {
					cond = cond + getcondition(colName, keyword_arr, cond_orand);
				}
			}
		}
		
		// Closes the group opened by " AND (", so the caller can append further clauses after it.
		cond += " ) \n";
		
		return cond;
	}
	
	/**
	 * Prints the clause built for "test1, jp" with language index 2. Its shape depends on what
	 * PortalMap returns for OP03_SEARCH_OPTION.
	 */
	public static void main(String[] args) {
		BaseQuery b = new BaseQuery();
		
		String str = b.parseKeywords("test1, jp", "2", "COMMENTS2");
		System.out.println(str);
	}
	
	
}
