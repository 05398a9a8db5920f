/*
 * Builds SQL query text, returned as a StringBuffer and not run here, that lists what a user may
 * see under one node of a report tree: child folders or categories plus the reports they hold.
 * Each method first normalises its inputs in the same way: it checks the language index against a
 * numeric pattern, turns comma-separated module codes into a quoted IN list, doubles single quotes
 * and maps the [MYDOCUMENT] marker to a per-user folder code. It then stacks a UNION ALL of
 * container rows and report rows and inner-joins it to each object's highest authority number
 * across the user, the user's groups and the given departments. Containers are ordered before
 * reports.
 */
package com.gallarel.query;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no fields, so each call builds its text only from its arguments and the inherited
 * parseKeywords helper.
 */
public class MsSQLQuery extends BaseQuery {
    /**
     * Folder listing: when folderCode is non-empty, the folders whose parent is folderCode plus
     * the reports filed in folderCode; when it is empty, no folder rows and every report of the
     * given modules from any folder. langidx and module must be non-null, because length() and
     * split() are called on them before any check.
     */
    @Override
    public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo){
        // An empty index falls back to "x", the value used below to mean no localized columns.
        if (langidx.length() <= 0) langidx = "x";
        // The pattern allows an optional sign or x, then digits with at most one decimal point, so
        // "2" and "x2" pass. Anything else ends as "x", including the bare "x", which has no
        // digit. Since the index is spliced into column names, only values of this shape reach the
        // SQL.
        Pattern pattern = Pattern.compile("[-+x]?\\d*\\.?\\d+");
        Matcher matcher = pattern.matcher(langidx);
        if(!matcher.matches()) langidx = "x";

        // With langidx "2" this gives COMMENTS2, and the tooltip column used below becomes
        // TOOLTIP2, both read from MTX_META_DICTIONARY.
        String langfldnm = "COMMENTS"+langidx;
        // Turns "A,B" into 'A','B' for the IN clause: each code is wrapped in quotes with inner
        // quotes doubled and followed by a comma, and the last comma is cut off afterwards.
        String[] modules = module.split(",");
        module = "";
        for (int i = 0; i < modules.length; i++) {
            module = module +"'"+ modules[i].replace("'", "''") +"',";
        }
        // Trims the trailing comma; an empty module string splits to one empty element, so the
        // list becomes '' and matches only an empty module code.
        if(module.length() > 1){
            module = module.substring(0, module.length() -1);
        }
        // A null keyword becomes empty, so the LIKE filter below is skipped. Doubling quotes keeps
        // a value such as O'Neil inside the '%...%' literal.
        if(keyWord == null) keyWord = "";
        keyWord = keyWord.replace("'", "''");
        if(userCode != null) userCode = userCode.replace("'", "''");

        // Escaping runs before the marker test, which it cannot disturb because [MYDOCUMENT] has
        // no quote. The marker becomes MYDOCUMENT. plus the escaped user code, e.g.
        // MYDOCUMENT.u01.
        if(folderCode == null) folderCode = "";
        folderCode = folderCode.replace("'", "''");
        if(folderCode.equals("[MYDOCUMENT]"))    folderCode = "MYDOCUMENT."+userCode;

        StringBuffer sql = new StringBuffer();
        sql.setLength(0);
        // The outer column list fixes the result shape; each UNION ALL branch below must supply
        // every column it reads, under the same alias.
        sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 "); 
        sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  "); 
        sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
        sql.append(" FROM (  ");
         
        // Folder rows are added only for a named parent. They carry SORT_KEY 1 and reports carry
        // 2, so the final ORDER BY lists folders first.
        if(folderCode.length() > 0) {
            sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tTYPE ");
            sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tCODE ");
            sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tNAME ");
            // Without a language index, NAME2 repeats the base name and TOOLTIP is empty. With
            // one, both come from the dictionary row joined below; because that join is outer, an
            // item with no dictionary row gets NULL for both.
            if (!langidx.equals("x")) sql.append("\t\t\t, B."+ langfldnm +"\t\tNAME2 ");
            else sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tNAME2 ");
            sql.append("\t\t\t\t, ''\t\t\t\t\t\tDES");
            if (!langidx.equals("x")) sql.append("\t\t\t, B.TOOLTIP"+ langidx +"\tTOOLTIP ");
            else sql.append("\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
            sql.append("\t\t\t\t, ''\t\t\t\t\t\tURLPOPUP ");
            sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tPARENT ");
            sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tPATH ");
            sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tSORT_SEQ ");
            sql.append("\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY ");
            sql.append("\t\tFROM MTX_FOLDER A ");         
            if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
            sql.append("\t\tWHERE 1=1 ");
            if(folderCode.length() > 0) sql.append("\t  AND A.PARENT_FOLDER_CODE = '"+ folderCode +"' ");
            // UNION ALL pairs columns by position, so the folder select must list its columns in
            // the same order as the report select that follows.
            sql.append("\t\tUNION ALL ");
        }
        
        // Report rows use their module code as TYPE, where folder rows use the constant FL.
        sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tTYPE ");
        sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tCODE ");
        sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tNAME ");
        if (!langidx.equals("x")) sql.append("\t\t, B."+ langfldnm +"\t\t\tNAME2 ");
        else sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tNAME2 ");
        sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tDES ");
        if (!langidx.equals("x")) sql.append("\t\t, B.TOOLTIP"+ langidx +"\t\tTOOLTIP ");
        else sql.append("\t\t, ''\t\t\t\t\t\t\tTOOLTIP ");
        sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tURLPOPUP ");
        sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tPARENT ");
        sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tPATH ");
        sql.append("\t\t\t\t, A.REPORT_SEQ\t\t\t\t\tSORT_SEQ ");
        sql.append("\t\t\t\t, 2\t\t\t\t\t\t\t\tSORT_KEY ");
        sql.append("\t\tFROM MTX_REPORT A");
        if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
        sql.append("\t\tWHERE 1=1 ");
        // With no folderCode this filter is left out, and reports of the listed modules are
        // returned from every folder.
        if(folderCode.length() > 0) sql.append("\t AND A.FOLDER_CODE = '"+ folderCode +"' ");
        // module here is the quoted list built above, e.g. 'A','B'.
        sql.append("\t\t AND A.MODULE_CODE  IN ( "+ module +" ) ");
        // The keyword is matched as a substring of the name or description, and with a language
        // index also of the localized name and tooltip. All these tests are ORed inside one
        // parenthesised group, so they stay ANDed with the folder and module filters.
        if(keyWord.length() > 0){
            sql.append("  AND (    A.REPORT_NAME LIKE '%"+ keyWord +"%'  ");
            sql.append("\t   OR  A.REPORT_DESC LIKE '%"+ keyWord +"%' ");
            if (!langidx.equals("x"))
            {
                sql.append(" OR  B."+ langfldnm +" LIKE '%"+ keyWord +"%' ");
                sql.append(" OR  B.TOOLTIP"+ langidx +" LIKE '%"+ keyWord +"%' ");
            }
            sql.append(" ) ");
        }
        sql.append(" ) AUTH_OBJECTS ");
        // An object is kept only if some authority row names it. Grants are gathered from the
        // user's groups (G0), the user directly (U0) and the departments in deptInfo (O0), and the
        // highest AUTHORITY_NO per object counts; e.g. a group grant of 1 and a user grant of 3
        // give 3.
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
        sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '"+ userCode +"' )");
        sql.append("\t\t\t\tUNION ALL ");
        sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
        sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ");
        sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '"+ userCode +"' ");
        sql.append("\t\t\t\tUNION ALL ");
        sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ");
        sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ");
        // deptInfo is placed between the parentheses as given, so it must already be a
        // comma-separated list of SQL literals.
        sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( "+ deptInfo +" ) ");
        sql.append("\t\t\t\t)AUTH ");
        sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
        sql.append(" ) AUTH_SUBJECTS ");
        sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
        // Objects with no grant, or whose highest grant is below 1, drop out of the inner join.
        sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
        // The left join keeps rows whose parent is not in MTX_FOLDER; PARENTNAME is NULL for them.
        sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
        // Folders come first, then reports, each in stored sequence order, with NAME breaking
        // ties.
        sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
        return sql;
    }

    /**
     * Same listing as the six-argument getTreeSQL, plus CREATE_DATE and MODIFY_DATE columns and a
     * report order chosen by sortType. Folders keep FOLDER_SEQ; only report rows get a recomputed
     * SORT_SEQ.
     */
    @Override
    public StringBuffer getTreeSQL(String folderCode, String langidx, String module, String keyWord, String userCode, String deptInfo, int sortType){
        // Input normalisation repeats the six-argument overload step for step.
        if (langidx.length() <= 0) langidx = "x";
        Pattern pattern = Pattern.compile("[-+x]?\\d*\\.?\\d+");
        Matcher matcher = pattern.matcher(langidx);
        if(!matcher.matches()) langidx = "x";

        String langfldnm = "COMMENTS"+langidx;
        String[] modules = module.split(",");
        module = "";
        for (int i = 0; i < modules.length; i++) {
            module = module +"'"+ modules[i].replace("'", "''") +"',";
        }
        if(module.length() > 1){
            module = module.substring(0, module.length() -1);
        }
        if(keyWord == null) keyWord = "";
        keyWord = keyWord.replace("'", "''");
        if(userCode != null) userCode = userCode.replace("'", "''");

        if(folderCode == null) folderCode = "";
        folderCode = folderCode.replace("'", "''");
        if(folderCode.equals("[MYDOCUMENT]"))    folderCode = "MYDOCUMENT."+userCode;

        StringBuffer sql = new StringBuffer();
        sql.setLength(0);
        sql.append(" SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME,  AUTH_OBJECTS.NAME2 "); 
        sql.append("       , AUTH_OBJECTS.DES, AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.URLPOPUP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  "); 
        sql.append("       , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO, PF.FOLDER_NAME AS PARENTNAME ");
        // Both branches must end with the two date columns so the union stays aligned.
        sql.append("       , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
        sql.append(" FROM (  ");
         
        if(folderCode.length() > 0) {
            sql.append("\t\tSELECT   'FL' \t\t\t\t\t\tTYPE ");
            sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\tCODE ");
            sql.append("\t\t\t\t, A.FOLDER_NAME\t\t\t\tNAME ");
            if (!langidx.equals("x")) sql.append("\t\t\t, B."+ langfldnm +"\t\tNAME2 ");
            else sql.append("\t\t\t, A.FOLDER_NAME\t\t\t\tNAME2 ");
            sql.append("\t\t\t\t, ''\t\t\t\t\t\tDES");
            if (!langidx.equals("x")) sql.append("\t\t\t, B.TOOLTIP"+ langidx +"\tTOOLTIP ");
            else sql.append("\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
            sql.append("\t\t\t\t, ''\t\t\t\t\t\tURLPOPUP ");
            sql.append("\t\t\t\t, A.PARENT_FOLDER_CODE\t\tPARENT ");
            sql.append("\t\t\t\t, A.FOLDER_PATH\t\t\t\tPATH ");
            sql.append("\t\t\t\t, A.FOLDER_SEQ\t\t\t\tSORT_SEQ ");
            sql.append("\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY ");
            sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\tCREATE_DATE ");
            sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\tMODIFY_DATE ");
            sql.append("\t\tFROM MTX_FOLDER A ");         
            if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.FOLDER_CODE = B.DICTIONARY_OBJECT_CODE ");
            sql.append("\t\tWHERE 1=1 ");
            if(folderCode.length() > 0) sql.append("\t  AND A.PARENT_FOLDER_CODE = '"+ folderCode +"' ");
            sql.append("\t\tUNION ALL ");
        }

        // The report rows are wrapped in a derived table because the inner select emits SORT_SEQ
        // last, after the dates. This outer list moves it back to tenth place, so UNION ALL, which
        // pairs by position, lines it up with FOLDER_SEQ.
        sql.append(" SELECT A.TYPE, A.CODE, A.NAME, A.NAME2 , A.DES, A.TOOLTIP, A.URLPOPUP, A.PARENT, ");
        sql.append("\t\tA.PATH, A.SORT_SEQ, A.SORT_KEY, ");
        sql.append("\t\tA.CREATE_DATE, A.MODIFY_DATE ");
        sql.append(" FROM ( ");
        sql.append("\t\tSELECT    A.MODULE_CODE\t\t\t\t\tTYPE ");
        sql.append("\t\t\t\t, A.REPORT_CODE\t\t\t\t\tCODE ");
        sql.append("\t\t\t\t, A.REPORT_NAME\t\t\t\t\tNAME ");
        if (!langidx.equals("x")) sql.append("\t\t, B."+ langfldnm +"\t\t\tNAME2 ");
        else sql.append("\t\t, A.REPORT_NAME\t\t\t\t\tNAME2 ");
        sql.append("\t\t\t\t, A.REPORT_DESC\t\t\t\t\tDES ");
        if (!langidx.equals("x")) sql.append("\t\t, B.TOOLTIP"+ langidx +"\t\tTOOLTIP ");
        else sql.append("\t\t, ''\t\t\t\t\t\t\tTOOLTIP ");
        sql.append("\t\t\t\t, A.ATTRIBUTE1\t\t\t\t\tURLPOPUP ");
        sql.append("\t\t\t\t, A.FOLDER_CODE\t\t\t\t\tPARENT ");
        sql.append("\t\t\t\t, A.REPORT_PATH\t\t\t\t\tPATH ");
        sql.append("\t\t\t\t, 2\t\t\t\t\t\t\t\tSORT_KEY ");
        sql.append("\t\t\t\t, A.CREATE_DATE\t\t\t\t\tCREATE_DATE ");
        sql.append("\t\t\t\t, A.MODIFY_DATE\t\t\t\t\tMODIFY_DATE ");

        // sort type별 처리
        switch(sortType){
            // ROW_NUMBER is evaluated after WHERE, so SORT_SEQ runs 1..n over only the reports
            // that pass the folder, module and keyword filters; three matching reports sorted by
            // name descending get 1, 2 and 3 from the last name to the first.
            case 11:    // 이름 asc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_NAME) SORT_SEQ ");
                break;
            case 12:    // 이름 desc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_NAME DESC) SORT_SEQ ");
                break;
            case 21:    // 생성일 asc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.CREATE_DATE) SORT_SEQ ");
                break;
            case 22:    // 생성일 desc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.CREATE_DATE DESC) SORT_SEQ ");
                break;
            case 31:    // 수정일 asc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.MODIFY_DATE) SORT_SEQ ");
                break;
            case 32:    // 수정일 desc
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.MODIFY_DATE DESC) SORT_SEQ ");
                break;
            // Any other sortType, including 0, numbers reports by REPORT_SEQ, matching the stored
            // order used by the six-argument overload.
            default:    // 기본 설정 순
                sql.append(" , ROW_NUMBER() OVER(ORDER BY A.REPORT_SEQ) SORT_SEQ ");
                break;
        }

        sql.append("\t\tFROM MTX_REPORT A");
        if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
        sql.append("\t\tWHERE 1=1 ");
        if(folderCode.length() > 0) sql.append("\t AND A.FOLDER_CODE = '"+ folderCode +"' ");
        sql.append("\t\t AND A.MODULE_CODE  IN ( "+ module +" ) ");
        // The keyword condition comes from parseKeywords, given the escaped keyword, the checked
        // index and the localized column name. Its text is appended right after the module filter,
        // so it must be a fragment that can follow those WHERE conditions.
        sql.append(parseKeywords(keyWord, langidx, langfldnm));
        // Closes derived table A; the next line closes AUTH_OBJECTS, opened before the optional
        // folder branch.
        sql.append(" ) A");

        sql.append(" ) AUTH_OBJECTS ");
        // The authority join, parent lookup and ordering match the six-argument overload.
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
        sql.append("\t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '"+ userCode +"' )");
        sql.append("\t\t\t\tUNION ALL ");
        sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY ");
        sql.append("\t\t\t\tWHERE SUBJECT_CODE ='U0' ");
        sql.append("\t\t\t\t AND AUTH_SUBJECT_CODE  = '"+ userCode +"' ");
        sql.append("\t\t\t\tUNION ALL ");
        sql.append("\t\t\t\tSELECT * FROM MTX_AUTHORITY  ");
        sql.append("\t\t\t\tWHERE SUBJECT_CODE = 'O0' ");
        sql.append("\t\t\t\tAND AUTH_SUBJECT_CODE IN( "+ deptInfo +" ) ");
        sql.append("\t\t\t\t)AUTH ");
        sql.append("\t\tGROUP BY AUTH_OBJECT_CODE ");
        sql.append(" ) AUTH_SUBJECTS ");
        sql.append(" ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE ");
        sql.append(" AND AUTH_SUBJECTS.AUTHORITY_NO >= 1 ");
        sql.append(" LEFT  JOIN MTX_FOLDER PF   ON AUTH_OBJECTS.PARENT = PF.FOLDER_CODE ");
        // Since SORT_SEQ was renumbered, reports follow the sortType order within SORT_KEY 2.
        sql.append(" ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
        return sql;
    }


    /**
     * Lists one level of a category tree: child categories of folderCode, plus reports linked to
     * that category through MTX_CATS_REPORT. The authority filter and ordering match getTreeSQL.
     * There is no URLPOPUP column, and PATH is empty for categories.
     */
    @Override
    public StringBuffer getCategorySQL(String folderCode, String langidx, String module, String userCode, String deptInfo){
        if (langidx.length() <= 0) langidx = "x";
        Pattern pattern = Pattern.compile("[-+x]?\\d*\\.?\\d+");
        Matcher matcher = pattern.matcher(langidx);
        if(!matcher.matches()) langidx = "x";
        
        String langfldnm = "COMMENTS"+langidx;
        
        String[] modules = module.split(",");
        module = "";
        for (int i = 0; i < modules.length; i++) {
            module = module +"'"+ modules[i].replace("'", "''") +"',";
        }
        if(module.length() > 1){
            module = module.substring(0, module.length() -1);
        }
        // There is no keyword parameter here; only userCode and folderCode are escaped.
        if(userCode != null) userCode = userCode.replace("'", "''");
        if(folderCode == null) folderCode = "";
        folderCode = folderCode.replace("'", "''");
        
        if(folderCode.equals("[MYDOCUMENT]"))    folderCode = "MYDOCUMENT."+userCode;
        
        StringBuffer sql = new StringBuffer();
        sql.setLength(0);
        sql.append("  SELECT  AUTH_OBJECTS.TYPE, AUTH_OBJECTS.CODE, AUTH_OBJECTS.NAME, AUTH_OBJECTS.NAME2    ");
        sql.append("        , AUTH_OBJECTS.DES , AUTH_OBJECTS.TOOLTIP, AUTH_OBJECTS.PARENT, AUTH_OBJECTS.PATH  ");
        sql.append("        , AUTH_OBJECTS.SORT_SEQ, AUTH_OBJECTS.SORT_KEY, AUTH_SUBJECTS.AUTHORITY_NO   ");
        sql.append("        , AUTH_OBJECT_PARENT.CATS_NAME AS PARENTNAME   ");
        sql.append("        , AUTH_OBJECTS.CREATE_DATE, AUTH_OBJECTS.MODIFY_DATE ");
        sql.append("  FROM (     ");
        // Category rows are always emitted, unlike the folder branch of getTreeSQL, which depends
        // on folderCode.
        sql.append("           SELECT    'FL'\t\t\t\t\t\tTYPE    ");
        sql.append("\t\t\t\t\t, A.CATS_CODE\t\t\t\tCODE   ");
        sql.append("\t\t\t\t\t, A.CATS_NAME\t\t\t\tNAME   ");
        if (!langidx.equals("x")) sql.append("\t\t\t\t, B."+ langfldnm +"\t\tNAME2 ");
        else sql.append("\t\t\t\t, A.CATS_NAME\t\t\t\tNAME2 ");
        sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tDES   ");
        if (!langidx.equals("x")) sql.append("\t\t\t\t, B.TOOLTIP"+ langidx +"\tTOOLTIP ");
        else sql.append("\t\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
        sql.append("\t\t\t\t\t, A.PARENT_CATS_CODE\t\tPARENT   ");
        sql.append("\t\t\t\t\t, ''\t\t\t\t\t\tPATH   ");
        sql.append("\t\t\t\t\t, A.CATS_SEQ\t\t\t\tSORT_SEQ    ");
        sql.append("\t\t\t\t\t, 1\t\t\t\t\t\t\tSORT_KEY    ");
        sql.append("\t\t\t\t\t, A.CREATE_DATE\t\t\t\tCREATE_DATE ");
        sql.append("\t\t\t\t\t, A.MODIFY_DATE\t\t\t\tMODIFY_DATE ");
        sql.append("           FROM MTX_CATEGORY A    ");
        if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON A.CATS_CODE = B.DICTIONARY_OBJECT_CODE ");
        // This is the only limit on category rows; with an empty folderCode, every category is
        // listed whatever its parent.
        if(folderCode.length() > 0)     sql.append("            WHERE A.PARENT_CATS_CODE = '"+ folderCode +"' ");
        sql.append("           UNION ALL   ");
        // Reports are reached through link rows. SORT_SEQ is the link's REPORT_SEQ, so one report
        // can sit at different positions in different categories.
        sql.append("          SELECT\t  RP.MODULE_CODE\t\t\tTYPE   ");
        sql.append("\t\t\t\t\t, RP.REPORT_CODE\t\t\tCODE   ");
        sql.append("\t\t\t\t\t, RP.REPORT_NAME\t\t\tNAME   ");
        if (!langidx.equals("x")) sql.append("\t\t\t\t, B."+ langfldnm +"\t\tNAME2 ");
        else sql.append("\t\t\t\t, RP.REPORT_NAME\t\t\tNAME2 ");
        sql.append("\t\t\t\t\t, RP.REPORT_DESC\t\t\tDES   ");
        if (!langidx.equals("x")) sql.append("\t\t\t\t, B.TOOLTIP"+ langidx +"\tTOOLTIP ");
        else sql.append("\t\t\t\t, ''\t\t\t\t\t\tTOOLTIP ");
        sql.append("\t\t\t\t\t, RP.FOLDER_CODE\t\t\tPARENT   ");
        sql.append("\t\t\t\t\t, RP.REPORT_PATH\t\t\tPATH   ");
        sql.append("\t\t\t\t\t, CR.REPORT_SEQ\t\t\t\tSORT_SEQ   ");
        sql.append("\t\t\t\t\t, 2\t\t\t\t\t\t\tSORT_KEY   ");
        sql.append("\t\t\t\t\t, RP.CREATE_DATE\t\t\tCREATE_DATE ");
        sql.append("\t\t\t\t\t, RP.MODIFY_DATE\t\t\tMODIFY_DATE ");
        sql.append("          FROM MTX_CATEGORY CT    ");        
        sql.append("          INNER JOIN  MTX_CATS_REPORT CR ON CT.CATS_CODE = CR.CATS_CODE   ");
        sql.append("          INNER JOIN  MTX_REPORT RP ON CR.REPORT_CODE = RP.REPORT_CODE   ");
        if (!langidx.equals("x")) sql.append("        LEFT OUTER JOIN MTX_META_DICTIONARY B ON RP.REPORT_CODE = B.DICTIONARY_OBJECT_CODE ");
        // This filter applies even when folderCode is empty; then only reports linked to a
        // category whose code is the empty string are returned.
        sql.append("          WHERE CT.CATS_CODE = '"+ folderCode +"' ");
        sql.append("           AND  RP.MODULE_CODE IN ( "+ module +")   ");
        sql.append("     ");
        sql.append("   ) AUTH_OBJECTS    ");
        // Same grant aggregation as getTreeSQL: the highest AUTHORITY_NO across group, user and
        // department rows, kept only when at least 1.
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
        sql.append("  \t\t\t\t\t\t\t\t\t\t\tAND B.USER_CODE = '"+ userCode +"' )    ");
        sql.append("  \t\t\t\tUNION ALL     ");
        sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
        sql.append("  \t\t\t\tWHERE SUBJECT_CODE ='U0'    ");
        sql.append("  \t\t\t\t AND AUTH_SUBJECT_CODE  ='"+ userCode +"' ");
        sql.append("  \t\t\t\tUNION ALL   ");
        sql.append("  \t\t\t\tSELECT * FROM MTX_AUTHORITY     ");
        sql.append("  \t\t\t\tWHERE SUBJECT_CODE = 'O0'    ");
        sql.append("  \t\t\t\tAND AUTH_SUBJECT_CODE IN("+ deptInfo +" )    ");
        sql.append("  \t\t\t\t)AUTH    ");
        sql.append("  \t\tGROUP BY AUTH_OBJECT_CODE    ");
        sql.append("   ) AUTH_SUBJECTS    ");
        sql.append("   ON AUTH_OBJECTS.CODE = AUTH_SUBJECTS.AUTH_OBJECT_CODE    ");
        sql.append("   AND AUTH_SUBJECTS.AUTHORITY_NO >= 1   ");
        // Parent names are looked up in MTX_CATEGORY rather than MTX_FOLDER, by matching PARENT
        // against CATS_CODE; unmatched rows keep a NULL PARENTNAME.
        sql.append("   LEFT JOIN MTX_CATEGORY AUTH_OBJECT_PARENT   ON AUTH_OBJECTS.PARENT = AUTH_OBJECT_PARENT.CATS_CODE   ");
        sql.append("  ORDER BY AUTH_OBJECTS.SORT_KEY ASC, AUTH_OBJECTS.SORT_SEQ ASC, AUTH_OBJECTS.NAME ASC ");
        return sql;
    }
}
