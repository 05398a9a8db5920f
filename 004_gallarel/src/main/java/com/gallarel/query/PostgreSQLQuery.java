/*
 * Builds PostgreSQL SELECT statements as StringBuffers for three views: the folder and report
 * tree, the category tree, and a folder-only tree. The caller runs the returned text. Each builder
 * first cleans its inputs: it normalizes the language index, turns the module list into a quoted
 * IN list, and doubles quotes in user and folder codes. It then forms an AUTH_OBJECTS derived
 * table of folder or category rows (SORT_KEY 1), plus report rows (SORT_KEY 2) where the view has
 * them. That table is inner-joined to the user's highest grant per object, left-joined to the
 * parent for PARENTNAME, and ordered by SORT_KEY, SORT_SEQ and NAME. No state is shared between
 * calls.
 */
package com.gallarel.query;

/**
 * PostgreSQL 을 이용할때 필요한 쿼리
 */
public class PostgreSQLQuery extends BaseQuery {
	/**
	 * QUERY BUILDER<br>
	 * 폴더 및 리포트 트리를 한번에 조회한다.
	 * @param folderCode			검색할 폴더 코드
	 * @param langidx				사용자 언어인덱스
	 * @param module				조회할 모듈 코드
	 * @param keyWord				검색어
	 * @param userCode				사용자 코드
	 * @param deptInfo				사용자 소속 부서 코드( IN (담당부서, 부담당 부서) )
	 */
	@Override
	public StringBuffer getTreeSQL (String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo) {

		// A blank index becomes "x", the marker used throughout for "no localized dictionary
		// columns". langidx must be non-null, because length() is called on it before any other
		// check.
		if (langidx.length() <= 0) langidx = "x";
		// Only values shaped like an optional sign or x, then digits with an optional decimal
		// part, are kept. For example "2" stays and later yields COMMENTS2 and TOOLTIP2, while
		// "ko" fails the match and falls back to "x". The value is spliced into column names, so
		// anything else is replaced.
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";
		// Dictionary column that holds the localized name, e.g. COMMENTS2 for langidx "2". It is
		// referenced only when langidx is not "x".
		String langfldnm = "COMMENTS" + langidx;

		//1.MODULE_CODE 를 문자열로 각 CODE별 '로 감싸 표현
		String[] modules = module.split(",");
		// Rebuilds module as the body of a SQL IN list. Each code is wrapped in single quotes,
		// with inner quotes doubled, and followed by a comma, so "RP,DS" becomes "'RP','DS',".
		module = "";
		for(int i=0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}

		// Drops the trailing comma, turning "'RP','DS'," into "'RP','DS'". The length check skips
		// the cut when the loop appended nothing.
		if(module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}

		//2.SQL 쿼리 인젝션 방지 키워드파라미터 에러처리
		if(keyWord == null) keyWord="";
		// Doubling each single quote keeps the keyword inside the '%...%' literals built below,
		// e.g. O'Neil becomes O''Neil.
		keyWord = keyWord.replace("'", "''"); //쿼리 인젝션 방지
		// The user code is quoted into several literals in the grant subquery, so its quotes are
		// doubled the same way. A null value is left as it is.
		if(userCode != null) userCode = userCode.replace("'", "''");

		//3.폴더 코드 에러처리
		if(folderCode == null) folderCode = "";
		// The folder code also ends up inside quoted literals. A null was first turned into "",
		// which this method treats as the root level.
		folderCode = folderCode.replace("'", "''"); //폴더설정 공격 방지
		// The [MYDOCUMENT] placeholder is swapped for the user's personal folder code, e.g. user
		// U01 gives MYDOCUMENT.U01.
		if(folderCode.equals("[MYDOCUMENT]")) {
			folderCode = "MYDOCUMENT." + userCode;
		}

		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		//최종리턴 필드(COMPLETE)
		sql.append(" SELECT  \"AUTH_OBJECTS\".\"TYPE\", \"AUTH_OBJECTS\".\"CODE\", \"AUTH_OBJECTS\".\"NAME\",  \"AUTH_OBJECTS\".\"NAME2\" ");
		sql.append("       , \"AUTH_OBJECTS\".\"DES\", \"AUTH_OBJECTS\".\"TOOLTIP\", \"AUTH_OBJECTS\".\"URLPOPUP\", \"AUTH_OBJECTS\".\"PARENT\", \"AUTH_OBJECTS\".\"PATH\"  ");
		// AUTHORITY_NO comes from the grant subquery and PARENTNAME from the left join on
		// MTX_FOLDER PF. Every other column comes from the AUTH_OBJECTS union.
		sql.append("       , \"AUTH_OBJECTS\".\"SORT_SEQ\", \"AUTH_OBJECTS\".\"SORT_KEY\", \"AUTH_SUBJECTS\".\"AUTHORITY_NO\", PF.FOLDER_NAME AS \"PARENTNAME\" ");

		//1.1 폴더정보를 조회한다.
		sql.append(" FROM (  ");

		// With an empty folderCode this whole folder branch is skipped, so the union holds report
		// rows alone and no folders are listed at root level.
		if(folderCode.length() > 0) { //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
			sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tAS \"TYPE\" ");
			sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tAS \"CODE\" ");
			sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tAS \"NAME\" ");
			// With a language index, NAME2 and TOOLTIP read the dictionary row joined as B.
			// Otherwise NAME2 repeats the folder name and TOOLTIP is an empty string.
			if(!langidx.equals("x")) {
				sql.append("\t\t\t, B." +  langfldnm + "\t\tAS \"NAME2\" ");
			}else {
				sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tAS \"NAME2\" ");
			}
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"DES\" ");
			if(!langidx.equals("x")) {
				sql.append("\t\t\t, B.TOOLTIP" + langidx + "\tAS \"TOOLTIP\" ");
			}else {
				sql.append("\t\t\t, ''\t\t\t\t\t\tAS \"TOOLTIP\" ");
			}
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"URLPOPUP\" ");
			sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tAS \"PARENT\" ");
			sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tAS \"PATH\" ");
			sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tAS \"SORT_SEQ\" ");
			sql.append("\t\t\t\t, 1  \t\t\t\t\t\tAS \"SORT_KEY\" ");  //폴더우선
			sql.append("\t\tFROM MTX_FOLDER A ");
			if(!langidx.equals("x")) {
				// The outer join keeps folders that have no dictionary entry. Their NAME2 and
				// TOOLTIP then come back NULL.
				sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
			}
			// WHERE 1=1 lets every optional condition that follows start with AND.
			sql.append("\t\tWHERE 1=1 ");
			if(folderCode.length() > 0) {  //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
				sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode +  "' ");
			}
			// UNION ALL needs both branches to list the same columns in the same order. The folder
			// and report selects are aligned column for column, so any new column must be added to
			// both.
			sql.append("\t\tUNION ALL ");
		}
		// Report rows use their module code as TYPE, where folders use the literal 'FL'. Their
		// PARENT is the report's folder code.
		sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tAS \"TYPE\" ");
		sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tAS \"CODE\" ");
		sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tAS \"NAME\" ");
		if(!langidx.equals("x")) {
			sql.append("\t\t, B." +  langfldnm + "\t\t\tAS \"NAME2\" ");
		}else {
			sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tAS \"NAME2\" ");
		}
		sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tAS \"DES\" ");
		if(!langidx.equals("x")) {
			sql.append("\t\t, B.TOOLTIP" + langidx + " \t\tAS \"TOOLTIP\" ");
		}else {
			sql.append("\t\t, ''\t\t\t\t\t\t\tAS \"TOOLTIP\" ");
		}
		sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tAS \"URLPOPUP\" ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tAS \"PARENT\" ");
		sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tAS \"PATH\" ");
		sql.append("\t\t\t\t, A.REPORT_SEQ\t\t\t\t\tAS \"SORT_SEQ\" ");
		sql.append("\t\t\t\t, 2 \t\t\t\t\t\t\tAS \"SORT_KEY\" "); //리포트는 폴더다음 우선순위
		sql.append("\t\tFROM MTX_REPORT A ");
		if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("\t\tWHERE 1=1 ");
		// Without a folder code the report branch is not limited to one folder, so reports from
		// every folder in the listed modules are returned.
		if(folderCode.length() > 0) {
			sql.append("\t AND A.FOLDER_CODE = '" + folderCode + "' ");
		}
		// module is the quoted list built above, giving for example IN ( 'RP','DS' ).
		sql.append("\t\t AND A.MODULE_CODE  IN ( " + module + " ) ");
		// An empty keyword adds no filter. Otherwise the keyword must appear anywhere in the name
		// or description, or, with a language index, in the localized name or tooltip.
		if(keyWord.length() > 0) {
			sql.append("  AND (    A.REPORT_NAME LIKE '%" + keyWord + "%'  ");
			sql.append("\t   OR  A.REPORT_DESC LIKE '%" + keyWord + "%' ");
			if(!langidx.equals("x")) {
				sql.append(" OR  B." +  langfldnm + " LIKE '%" + keyWord  + "%' ");
				sql.append(" OR  B.TOOLTIP" + langidx + " LIKE '%" + keyWord + "%' ");
			}
			sql.append(" ) ");
		}
		sql.append(" ) \"AUTH_OBJECTS\" ");


		//2 권한부여를 위한 MTX_AUTHORITY 정보를 적용시킨다.
		sql.append(" INNER JOIN( ") ;
		// Collects the user's grants from three sources and keeps the highest AUTHORITY_NO for
		// each object code.
		sql.append("\t\tSELECT    AUTH_OBJECT_CODE ") ;
		sql.append("\t\t\t\t, MAX(AUTHORITY_NO) AS \"AUTHORITY_NO\" ");
		sql.append("\t\tFROM ( ");

	    sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ") ;
		// G0 rows are grants made to groups; the user qualifies through a MTX_GROUP_LINK row with
		// their code.
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='G0' ") ;
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN ( ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )") ;
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ") ;
		// U0 rows are grants made directly to this user code.
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ") ;
		sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '" + userCode + "' ");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ") ;
		// O0 rows are grants made to departments. deptInfo is inserted as given, so the caller
		// passes a ready list body such as 'D1','D2'.
		sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ") ;
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo  + " ) ");
		sql.append("\t\t\t\t)AUTH ") ;
		// Grouping takes the largest number across all three sources. For example, a group grant
		// of 1 and a direct grant of 3 give that object AUTHORITY_NO 3.
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ") ;
		sql.append(" ) \"AUTH_SUBJECTS\" ") ;
		// As an inner join, this removes every folder or report that has no grant at all, or whose
		// highest grant is below 1.
		sql.append(" ON \"AUTH_OBJECTS\".\"CODE\" = \"AUTH_SUBJECTS\".AUTH_OBJECT_CODE ") ;
		sql.append(" AND \"AUTH_SUBJECTS\".\"AUTHORITY_NO\" >= 1 ") ;
		// The parent folder is left-joined so that rows still appear when their parent is not in
		// MTX_FOLDER; PARENTNAME is then NULL.
		sql.append(" LEFT  JOIN MTX_FOLDER PF ON \"AUTH_OBJECTS\".\"PARENT\" = PF.FOLDER_CODE ") ;

		//3.소트
		sql.append(" ORDER BY \"AUTH_OBJECTS\".\"SORT_KEY\" ASC, \"AUTH_OBJECTS\".\"SORT_SEQ\" ASC, \"AUTH_OBJECTS\".\"NAME\" ASC ");

		// Final order puts all folders (SORT_KEY 1) before reports (2), each sorted by stored
		// sequence and then by name. The buffer is returned without being executed.
		return sql;
	}

	/** 
	 * QUERY BUILDER<br>
	 * 폴더 및 리포트 트리를 한번에 조회하며, 리포트는 지정한 정렬 타입으로 순번을 매긴다.
	 * @param folderCode			검색할 폴더 코드
	 * @param langidx				사용자 언어인덱스
	 * @param module				조회할 모듈 코드
	 * @param keyWord				검색어
	 * @param userCode				사용자 코드
	 * @param deptInfo				사용자 소속 부서 코드( IN (담당부서, 부담당 부서) )
	 * @param sortType				정렬 타입(이름, 작성일, 수정일)
	 */
	@Override
	@SuppressWarnings("all")
	public StringBuffer getTreeSQL (String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo, int sortType) {

		// The language index, module list, keyword, user code and folder code are normalized
		// exactly as in the six-argument overload, so the same inputs give the same filters in
		// both.
		if (langidx.length() <= 0) langidx = "x";
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";
		String langfldnm = "COMMENTS" + langidx;

		//1.MODULE_CODE 를 문자열로 각 CODE별 '로 감싸 표현
		String[] modules = module.split(",");
		module = "";
		for(int i=0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}

		if(module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}

		//2.SQL 쿼리 인젝션 방지 키워드파라미터 에러처리
		if(keyWord == null) keyWord="";
		keyWord = keyWord.replace("'", "''"); //쿼리 인젝션 방지
		if(userCode != null) userCode = userCode.replace("'", "''");

		//3.폴더 코드 에러처리
		if(folderCode == null) folderCode = "";
		folderCode = folderCode.replace("'", "''"); //폴더설정 공격 방지
		if(folderCode.equals("[MYDOCUMENT]")) {
			folderCode = "MYDOCUMENT." + userCode;
		}

		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		//최종리턴 필드(COMPLETE)
		sql.append(" SELECT  \"AUTH_OBJECTS\".\"TYPE\", \"AUTH_OBJECTS\".\"CODE\", \"AUTH_OBJECTS\".\"NAME\",  \"AUTH_OBJECTS\".\"NAME2\" ");
		sql.append("       , \"AUTH_OBJECTS\".\"DES\", \"AUTH_OBJECTS\".\"TOOLTIP\", \"AUTH_OBJECTS\".\"URLPOPUP\", \"AUTH_OBJECTS\".\"PARENT\", \"AUTH_OBJECTS\".\"PATH\"  ");
		sql.append("       , \"AUTH_OBJECTS\".\"SORT_SEQ\", \"AUTH_OBJECTS\".\"SORT_KEY\", \"AUTH_SUBJECTS\".\"AUTHORITY_NO\", PF.FOLDER_NAME AS \"PARENTNAME\" ");
		// This overload also returns CREATE_DATE and MODIFY_DATE, so both union branches must
		// expose them in the same position.
		sql.append("       , \"AUTH_OBJECTS\".\"CREATE_DATE\", \"AUTH_OBJECTS\".\"MODIFY_DATE\" ");

		//1.1 폴더정보를 조회한다.
		sql.append(" FROM (  ");

		if(folderCode.length() > 0) { //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
			sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tAS \"TYPE\" ");
			sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tAS \"CODE\" ");
			sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tAS \"NAME\" ");
			if(!langidx.equals("x")) {
				sql.append("\t\t\t, B." +  langfldnm + "\t\tAS \"NAME2\" ");
			}else {
				sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tAS \"NAME2\" ");
			}
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"DES\" ");
			// The folder TOOLTIP is always empty in this overload, even when a language index is
			// given.
			sql.append("\t\t\t, ''\t\t\t\t\t\tAS \"TOOLTIP\" ");
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"URLPOPUP\" ");
			sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tAS \"PARENT\" ");
			sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tAS \"PATH\" ");
			sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tAS \"SORT_SEQ\" ");
			sql.append("\t\t\t\t, 1  \t\t\t\t\t\tAS \"SORT_KEY\" ");  //폴더우선
			sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\tAS \"CREATE_DATE\" ");
			sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\tAS \"MODIFY_DATE\" ");
			sql.append("\t\tFROM MTX_FOLDER A ");
			if(!langidx.equals("x")) {
				sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
			}
			sql.append("\t\tWHERE 1=1 ");
			if(folderCode.length() > 0) {  //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
				sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode +  "' ");
			}
			sql.append("\t\tUNION ALL ");
		}
		// Report rows are read from an inner subquery A, so that SORT_SEQ can be a ROW_NUMBER
		// computed there. This outer select fixes TOOLTIP to '' and SORT_KEY to 2. It lists
		// columns in the folder branch's order, as the UNION ALL requires.
		sql.append(" SELECT A.\"TYPE\", A.\"CODE\", A.\"NAME\", A.\"NAME2\" , A.\"DES\", '' AS \"TOOLTIP\", A.\"URLPOPUP\", A.\"PARENT\", ");
		sql.append("\t\tA.\"PATH\", A.\"SORT_SEQ\", 2 AS \"SORT_KEY\", ");
		sql.append("\t\tA.\"CREATE_DATE\", A.\"MODIFY_DATE\" ");
		sql.append(" FROM ( ");
		sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tAS \"TYPE\" ");
		sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tAS \"CODE\" ");
		sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tAS \"NAME\" ");
		if(!langidx.equals("x")) {
			sql.append("\t\t, B." +  langfldnm + "\t\t\tAS \"NAME2\" ");
		}else {
			sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tAS \"NAME2\" ");
		}
		sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tAS \"DES\" ");
		if(!langidx.equals("x")) {
			sql.append("\t\t, B.TOOLTIP" + langidx + " \t\tAS \"TOOLTIP\" ");
		}else {
			sql.append("\t\t, ''\t\t\t\t\t\t\tAS \"TOOLTIP\" ");
		}
		sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tAS \"URLPOPUP\" ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tAS \"PARENT\" ");
		sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tAS \"PATH\" ");
		sql.append("\t\t\t\t, 2 \t\t\t\t\t\t\tAS \"SORT_KEY\" "); //리포트는 폴더다음 우선순위
		sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\t\tAS \"CREATE_DATE\" ");
		sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\t\tAS \"MODIFY_DATE\" ");
		// The tens digit of sortType picks the field (1 name, 2 creation date, 3 modification
		// date) and the units digit picks the direction (1 ascending, 2 descending). For example,
		// 22 numbers reports newest-created first, and any other value, including 0, numbers them
		// by REPORT_SEQ. ROW_NUMBER counts from 1 over the reports passing the WHERE, and that
		// count replaces the stored sequence in the final ORDER BY.
		switch(sortType) {
	    case 11: //정렬 : 이름순, 오름차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_NAME) AS \"SORT_SEQ\" ");
	        break;
	    case 12: //정렬 : 이름순, 내림차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_NAME DESC) AS \"SORT_SEQ\" ");
	    	break;
	    case 21: //정렬 : 작성일, 오름차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.CREATE_DATE) AS \"SORT_SEQ\" ");
			break;
	    case 22: //정렬 : 작성일, 내림차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.CREATE_DATE DESC) AS \"SORT_SEQ\" ");
	    	break;
	    case 31: //정렬 : 수정일, 오름차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.MODIFY_DATE) AS \"SORT_SEQ\" ");
			break;
	    case 32: //정렬 : 수정일, 내림차순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.MODIFY_DATE DESC) AS \"SORT_SEQ\" ");
	    	break;
	    default: //정렬 : 등록순
	    	sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_SEQ) AS \"SORT_SEQ\" ");
			break;
		}
		// The ROW_NUMBER window is computed after this FROM and WHERE, so only matching reports
		// are numbered.
		sql.append("\t\tFROM MTX_REPORT A ");
		if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		sql.append("\t\tWHERE 1=1 ");
		if(folderCode.length() > 0) {
			sql.append("\t AND A.FOLDER_CODE = '" + folderCode + "' ");
		}
		// Same quoted module list as above, e.g. IN ( 'RP','DS' ).
		sql.append("\t\t AND A.MODULE_CODE  IN ( " + module + " ) ");
		// The keyword condition comes from parseKeywords in the base class, given the escaped
		// keyword, the language index and the dictionary column. Its text is appended directly
		// after the module filter, inside subquery A.
		sql.append(parseKeywords(keyWord, langidx, langfldnm));
		// Closes subquery A first, then the AUTH_OBJECTS union on the next line.
		sql.append(" ) A");
		sql.append(" ) \"AUTH_OBJECTS\" ");

		//2 권한부여를 위한 MTX_AUTHORITY 정보를 적용시킨다.
		sql.append(" INNER JOIN( ") ;
		// Same grant subquery as the other overload: the highest AUTHORITY_NO per object across
		// group, user and department grants.
		sql.append("\t\tSELECT    AUTH_OBJECT_CODE ") ;
		sql.append("\t\t\t\t, MAX(AUTHORITY_NO) AS \"AUTHORITY_NO\" ");
		sql.append("\t\tFROM ( ");

	    sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ") ;
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='G0' ") ;
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN ( ");
		sql.append("\t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE ") ;
		sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )") ;
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ") ;
		sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ") ;
		sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '" + userCode + "' ");
		sql.append("\t\t\t\tUNION ALL ");
		sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ") ;
		sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ") ;
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo  + " ) ");
		sql.append("\t\t\t\t)AUTH ") ;
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ") ;
		sql.append(" ) \"AUTH_SUBJECTS\" ") ;
		// Objects without a grant of at least 1 are removed by this join.
		sql.append(" ON \"AUTH_OBJECTS\".\"CODE\" = \"AUTH_SUBJECTS\".AUTH_OBJECT_CODE ") ;
		sql.append(" AND \"AUTH_SUBJECTS\".\"AUTHORITY_NO\" >= 1 ") ;
		sql.append(" LEFT  JOIN MTX_FOLDER PF ON \"AUTH_OBJECTS\".\"PARENT\" = PF.FOLDER_CODE ") ;

		//3.소트
		sql.append(" ORDER BY \"AUTH_OBJECTS\".\"SORT_KEY\" ASC, \"AUTH_OBJECTS\".\"SORT_SEQ\" ASC, \"AUTH_OBJECTS\".\"NAME\" ASC ");

		// Ordering is by SORT_KEY, then by the ROW_NUMBER-based SORT_SEQ for reports or FOLDER_SEQ
		// for folders, then by name.
		return sql;
	}

	/**
	 * QUERY BUILDER<br>
	 * 주제의 카테고리 정보를 구성한다.
	 * @param folderCode			검색할 카테고리 코드
	 * @param langidx				사용자 언어인덱스
	 * @param module				조회할 모듈 코드
	 * @param userCode				사용자 코드
	 * @param deptInfo				사용자 소속 부서 코드( IN (담당부서, 부담당 부서) )
	 */
	@Override
	public StringBuffer getCategorySQL (String folderCode, String langidx, String module, String userCode, String deptInfo) {

		// The language index, module list, user code and folder code are normalized as in
		// getTreeSQL. This view has no keyword.
		if (langidx.length() <= 0) langidx = "x";
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";
		String langfldnm = "COMMENTS" + langidx;

		//1.MODULE_CODE 를 문자열로 각 CODE별 '로 감싸 표현
		String[] modules = module.split(",");
		module = "";
		for(int i=0; i < modules.length; i++) {
			module += "'" + modules[i].replace("'", "''") + "',";
		}

		if(module.length() > 1) {
			module = module.substring(0, module.length() - 1);
		}

		if(userCode != null) userCode = userCode.replace("'", "''");

		//3.폴더 코드 에러처리
		if(folderCode == null) folderCode = "";
		// Here folderCode holds a category code. Its quotes are doubled because it is placed
		// inside literals in both union branches.
		folderCode = folderCode.replace("'", "''");
		if(folderCode.equals("[MYDOCUMENT]")) {
			folderCode = "MYDOCUMENT." + userCode;
		}

		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		//최종리턴 필드(COMPLETE)
		sql.append("  SELECT  \"AUTH_OBJECTS\".\"TYPE\", \"AUTH_OBJECTS\".\"CODE\", \"AUTH_OBJECTS\".\"NAME\", \"AUTH_OBJECTS\".\"NAME2\"    ");
		sql.append("        , \"AUTH_OBJECTS\".\"DES\" , \"AUTH_OBJECTS\".\"TOOLTIP\", \"AUTH_OBJECTS\".\"PARENT\", \"AUTH_OBJECTS\".\"PATH\"  ");
		sql.append("        , \"AUTH_OBJECTS\".\"SORT_SEQ\", \"AUTH_OBJECTS\".\"SORT_KEY\", \"AUTH_SUBJECTS\".\"AUTHORITY_NO\"   ");
		// PARENTNAME is taken from the parent category, not from a folder.
		sql.append("        , \"AUTH_OBJECT_PARENT\".CATS_NAME AS \"PARENTNAME\"   ");
		sql.append("        , \"AUTH_OBJECTS\".\"CREATE_DATE\", \"AUTH_OBJECTS\".\"MODIFY_DATE\" ");

		//1.1 폴더정보를 조회한다.
		sql.append("  FROM (     ");

		//카테고리 리스트 및 리포트 리스트
		sql.append("           SELECT    'FL'\t\t\t\t\t\tAS \"TYPE\"    \t");
		// Category rows reuse the 'FL' type and SORT_KEY 1, so they sort ahead of reports. Their
		// PATH is empty and SORT_SEQ is CATS_SEQ.
		sql.append("\t\t\t\t\t, A.CATS_CODE\t\t\t\tAS \"CODE\"   \t");
		sql.append("\t\t\t\t\t, A.CATS_NAME\t\t\t\tAS \"NAME\"   \t");
		if(!langidx.equals("x")) {
			sql.append("\t\t\t\t, B." +  langfldnm + "\t\tAS \"NAME2\" \t");
		}else {
			sql.append("\t\t\t\t, A.CATS_NAME\t\t\t\tAS \"NAME2\" \t");
		}
		sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tAS \"DES\"   \t");
		if(!langidx.equals("x")) {
			sql.append("\t\t\t\t, B.TOOLTIP" + langidx + "\tAS \"TOOLTIP\" \t");
		}else {
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"TOOLTIP\" \t");
		}
		sql.append("\t\t\t\t\t, A.PARENT_CATS_CODE\t\tAS \"PARENT\"   ");
		sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tAS \"PATH\"   \t");
		sql.append("\t\t\t\t\t, A.CATS_SEQ\t\t\t\tAS \"SORT_SEQ\" ");
		sql.append("\t\t\t\t\t, 1\t\t\t\t\t\t\tAS \"SORT_KEY\"\t");
		sql.append("\t\t\t\t\t, A.CREATE_DATE\t\t\t\tAS \"CREATE_DATE\" ");
		sql.append("\t\t\t\t\t, A.MODIFY_DATE\t\t\t\tAS \"MODIFY_DATE\" ");
		sql.append("           FROM MTX_CATEGORY A    ");
		if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.CATS_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		// Without a category code no WHERE is added and every category is listed. With one, only
		// its direct children are listed.
		if(folderCode.length() > 0) { //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
			sql.append("            WHERE A.PARENT_CATS_CODE = '" + folderCode +  "' ");
		}

		// Unlike the folder branch of getTreeSQL, both branches of this union are always present.
		sql.append("           UNION ALL   ");
		sql.append("          SELECT\t  RP.MODULE_CODE\t\t\tAS \"TYPE\"\t\t");
		sql.append("\t\t\t\t\t, RP.REPORT_CODE\t\t\tAS \"CODE\"\t\t");
		sql.append("\t\t\t\t\t, RP.REPORT_NAME\t\t\tAS \"NAME\" \t");
		if(!langidx.equals("x")) {
			sql.append("\t\t\t\t, B." +  langfldnm + "\t\tAS \"NAME2\" \t");
		}else {
			sql.append("\t\t\t\t, RP.REPORT_NAME\t\t\tAS \"NAME2\" \t");
		}
		sql.append("\t\t\t\t\t, RP.REPORT_DESC\t\t\tAS \"DES\"   \t");
		if(!langidx.equals("x")) {
			sql.append("\t\t\t\t, B.TOOLTIP" + langidx + "\tAS \"TOOLTIP\" \t");
		}else {
			sql.append("\t\t\t\t, ''\t\t\t\t\t\tAS \"TOOLTIP\" \t");
		}
		sql.append("\t\t\t\t\t, RP.FOLDER_CODE\t\t\tAS \"PARENT\"   ");
		sql.append("\t\t\t\t\t, RP.REPORT_PATH\t\t\tAS \"PATH\"   \t");
		// SORT_SEQ is the report's position in the category link table rather than its REPORT_SEQ,
		// so one report can sort differently in each category.
		sql.append("\t\t\t\t\t, CR.REPORT_SEQ\t\t\t\tAS \"SORT_SEQ\" ");
		sql.append("\t\t\t\t\t, 2\t\t\t\t\t\t\tAS \"SORT_KEY\" ");
		sql.append("\t\t\t\t\t, RP.CREATE_DATE\t\t\tAS \"CREATE_DATE\" ");
		sql.append("\t\t\t\t\t, RP.MODIFY_DATE\t\t\tAS \"MODIFY_DATE\" ");
		// Reports reach a category only through MTX_CATS_REPORT links. The inner joins drop any
		// link whose category or report row is absent.
		sql.append("          FROM MTX_CATEGORY CT    ");
		sql.append("          INNER JOIN  MTX_CATS_REPORT CR ON CT.CATS_CODE = CR.CATS_CODE   ");
		sql.append("          INNER JOIN  MTX_REPORT RP ON CR.REPORT_CODE = RP.REPORT_CODE   ");
		if(!langidx.equals("x")) {
			sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON RP.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
		}
		// The report branch is always filtered by this exact category code, including when
		// folderCode is empty.
		sql.append("          WHERE CT.CATS_CODE = '" + folderCode + "' ");
		// Same quoted module list as in the tree builders.
		sql.append("           AND  RP.MODULE_CODE IN ( " + module + ")   ");

		sql.append("     ");
		sql.append("   ) \"AUTH_OBJECTS\"    ");

		//2 권한부여를 위한 MTX_AUTHORITY 정보를 적용시킨다.
		sql.append("   INNER JOIN(    ");
		// Grant subquery matching the tree builders: group, user and department grants, keeping
		// the highest AUTHORITY_NO per object.
		sql.append("  \t\tSELECT    AUTH_OBJECT_CODE  \t\t\t   ");
		sql.append("  \t\t\t\t, MAX(AUTHORITY_NO) \"AUTHORITY_NO\"    ");
		sql.append("  \t\tFROM (  \t   ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE ='G0'     ");
		sql.append("  \t\t\t\tAND AUTH_SUBJECT_CODE IN (     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tSELECT A.GROUP_CODE     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tFROM MTX_GROUP A     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tINNER JOIN MTX_GROUP_LINK B     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tON A.GROUP_CODE = B.GROUP_CODE     ");
		sql.append("  \t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '" + userCode + "' )    ");
		sql.append("  \t\t\t\tUNION ALL ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE ='U0'    ");
		sql.append("  \t\t\t\t AND AUTH_SUBJECT_CODE  ='" + userCode + "' ");
		sql.append("  \t\t\t\tUNION ALL   ");
		sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
		sql.append("  \t\t\t\tWHERE SUBJECT_CODE = 'O0'    ");
		sql.append("  \t\t\t\tAND AUTH_SUBJECT_CODE IN(" + deptInfo  + " )    ");
		sql.append("  \t\t\t\t)AUTH    ");
		sql.append("  \t\tGROUP BY AUTH_OBJECT_CODE    ");
		sql.append("   ) \"AUTH_SUBJECTS\"    ");
		// Categories and reports without a grant of at least 1 are removed here.
		sql.append("   ON \"AUTH_OBJECTS\".\"CODE\" = \"AUTH_SUBJECTS\".AUTH_OBJECT_CODE    ");
		sql.append("   AND \"AUTH_SUBJECTS\".\"AUTHORITY_NO\" >= 1   ");
		// For report rows, PARENT holds the report's folder code, so PARENTNAME is filled only
		// when that code also names a category.
		sql.append("   LEFT JOIN MTX_CATEGORY \"AUTH_OBJECT_PARENT\"   ON \"AUTH_OBJECTS\".\"PARENT\" = \"AUTH_OBJECT_PARENT\".CATS_CODE   ");

		//3.소트
		sql.append("  ORDER BY \"AUTH_OBJECTS\".\"SORT_KEY\" ASC, \"AUTH_OBJECTS\".\"SORT_SEQ\" ASC, \"AUTH_OBJECTS\".\"NAME\" ASC ");

		// Categories come first, then reports in link order, then by name; the query text is
		// returned unexecuted.
		return sql;
	}

	/**
	 * QUERY BUILDER<br>
	 * 폴더의 계층구조만 조회한다.
	 * @param folderCode			검색할 폴더 코드
	 * @param langidx				사용자 언어인덱스
	 * @param userCode				사용자 코드
	 * @param deptInfo				사용자 소속 부서 코드( IN (담당부서, 부담당 부서) )
	 */
	@Override
	public StringBuffer getFolderTreeSQL (String folderCode, String langidx, String userCode, String deptInfo) {
		// Only the language index, user code and folder code are normalized, because this view has
		// no modules and no keyword.
		if (langidx.length() <= 0) langidx = "x";
		if (!langidx.matches("[-+x]?\\d*\\.?\\d+")) langidx = "x";
		String langfldnm = "COMMENTS" + langidx;

		if(userCode != null) userCode = userCode.replace("'", "''");

		//3.폴더 코드 에러처리
		if(folderCode == null) folderCode = "";
		folderCode = folderCode.replace("'", "''");
		if(folderCode.equals("[MYDOCUMENT]")) {
			folderCode = "MYDOCUMENT." + userCode;
		}

		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		//최종리턴 필드(COMPLETE)
		sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 ");
		sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
		sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
		sql.append("       , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");

		//1.1 폴더정보를 조회한다.
		sql.append(" FROM (  ");

		// Only folder rows are selected, so there is no union and SORT_KEY is always 1.
		sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tAS TYPE ");
		sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\tAS\tCODE ");
		sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\tAS\tNAME ");
		// With a language index, NAME2 and TOOLTIP come from the dictionary join B; otherwise
		// NAME2 repeats the folder name.
		if(!langidx.equals("x")) {
			sql.append("\t\t\t, B." +  langfldnm + "\t\tNAME2 ");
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
		// An empty folderCode lists every folder regardless of parent, unlike getTreeSQL, which
		// then lists none. Otherwise only direct children are returned.
		if(folderCode.length() > 0) {  //만일 최상위 루트폴더를 조회하지 않을경우 조건을 걸어준다.
			sql.append("\t  AND A.PARENT_FOLDER_CODE = '" + folderCode +  "' ");
		}

		sql.append(" ) AUTH_OBJECTS ");

		//2 권한부여를 위한 MTX_AUTHORITY 정보를 적용시킨다.
		sql.append(" INNER JOIN( ");
		// Grant subquery shared with the other builders: grants from the user's groups, the user
		// code and deptInfo, reduced to the highest AUTHORITY_NO per folder code.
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
		sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( " + deptInfo  + " ) ");
		sql.append("\t\t\t\t)AUTH ");
		sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
		sql.append(" ) AUTH_SUBJECTS ");

		sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
		// Folders without a grant of at least 1 are dropped.
		sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
		// The parent folder's name is looked up with a left join, so top-level folders keep a NULL
		// PARENTNAME.
		sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");

		//3.소트
		sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");

		// Rows come back ordered by FOLDER_SEQ and then by name.
		return sql;
	}

}
