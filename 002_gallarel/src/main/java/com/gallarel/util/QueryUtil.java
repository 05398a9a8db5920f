/*
 * Builds SQL fragments for many database kinds, each identified by an integer code, and runs small
 * catalog, lookup and metadata queries. The string builders switch on that code, or on the shared
 * XMatrix.DBMS_DBKIND, and return text for callers to splice into larger statements; unlisted
 * codes fall to a default branch. Methods that take a Connection close only the statements and
 * result sets they open and leave the connection open. Overloads without one get a connection from
 * Generator and close it in finally. A static NOLOCK flag, turned on by the dbkind overloads,
 * changes the lookup and tree-walk SQL for every later caller. The rest checks passwords against
 * the SECURITY_LEVEL option, parses bracket markers for encrypt, decrypt and masking columns out
 * of SQL text, and reloads the shared multi-language map.
 */
package com.gallarel.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.DEFS;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

public class QueryUtil { 
 
	/**
	 * Holds the last dbkind passed to one of the dbkind-taking lookup overloads, which write it
	 * before delegating.
	 */
	static int DBKIND       = 0;
	/**
	 * Shared switch read by the user, group, folder, tree-walk and getIntValue/getStringValue
	 * queries; when true they append WITH (NOLOCK) after the table name. The dbkind overloads set
	 * it to true for kinds 2, 21 and 23, and nothing here assigns false. Once one such call is
	 * made, the hint stays on for every later caller in the process.
	 */
	static boolean NOLOCK   = false; 
	
	static CLoger cloger = new CLoger();
	
	/**
	 * Returns a minimal query a caller can run to check that a connection answers. Kinds whose
	 * dialect accepts a bare SELECT get "SELECT 1 ", and others read a one-row system or catalog
	 * table. Any unlisted kind falls back to the DUAL form, the same text that kinds 1, 11, 13, 41
	 * and 94 get.
	 */
	public static String getSQL_ValidCheck(int dbmsNo) {
		String sql = "";
	    
		switch (dbmsNo) {
	        case 1 : case 11 : case 13 : case 41 : case 94 :
	        	sql = "SELECT 1 FROM DUAL";
	        break;
	        case 8 :
        	    sql = "SELECT 1 FROM DB_ROOT "; 
        	break;
	        case 57 :
             	sql = "SELECT 1 FROM SYS_NODE_INFO LIMIT 1 "; 
        	break;
	        case 2 : case 7 : case 9 : case 10 : case 14 : case 15 : case 21 : case 23 :
	        case 31 : case 32 : case 33 : case 34 : case 36 : case 37 : case 40 :
	        case 50 : case 51 : case 52 : case 55 : case 56 : case 58 : case 91 : case 96 :
	        	sql = "SELECT 1 ";
	        break;
	        case 4 : case 43 : case 42 : 
	        	sql = "SELECT 1 FROM SYSIBM.SYSDUMMY1 ";
	        break;
	        case 35 :
	        	sql = "SELECT 1 FROM M$TABLES LIMIT 1 ";
	        break;
	        case 92 :
	        	sql = "SELECT 1 FROM DUMMY ";
	        break;
	        case 95 :
	           	sql = "SELECT 1  FROM MASTER.SQL_INDEXES LIMIT 1";
	        break;
	        case 54 : 
	        	sql = "SELECT 1 FROM sys.DRILLBITS LIMIT 1"; 
	       	break;
	        default : 
	        	sql = "SELECT 1 FROM DUAL";
	    }
	    
	    return sql;
	}  
	
	//现在
	public static String getFunction_Sysdate(int dbmsNo) {
		// Returns the current-timestamp expression for a kind, to be placed in a select list or
		// condition as is. Appending to the empty var gives the same result as assigning to it.
		// Kind 57 and unlisted kinds get sysdate.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 11 : case 13 : case 94 :
	        	var += "sysdate";
	        break;
	        case 9 :
	        case 2: case 21 : case 23 : case 91 :
	        	var += "getdate()"; 
	        break;
	        case 4 : case 42 : case 43 : 
	        	var += "current timestamp";
	        break;	        	
	        case 7 : case 8 : case 96 :
	        	var += "CURRENT_TIMESTAMP ";
	        break;	        
	        case 57 :
	        	var = "sysdate"; 
	        break;
	        case 10 : case 14 : case 15 :
	        case 31 : case 34 : case 36 : case 37 : case 40 :
	        	var +="now()";
		    break;
	        default : 
	        	var = "sysdate"; 
	    }
	    
	    return var;
	} 
	
	//NULL 값을 대체하는 함수를 반환한다.
	public static String getFunction_Nvl(int dbmsNo, String arg, String init) {
		// Builds a null-replacement call around arg with the fallback init. Both strings are
		// inserted verbatim, so init must already be a quoted literal or an expression. For
		// example, kind 2 with arg A.NAME and init '-' gives ISNULL(A.NAME,'-') followed by a
		// space.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 11 : case 13 : case 94: case 8 : case 40:
	        	var 	= "NVL(" + arg + "," + init +") ";
	        break;
	        case 9: 
	        case 2 : case 91 : case 96 :
	        case 21 : case 23 :	        
	        	var 	= "ISNULL(" + arg + "," + init +") ";
	        break;
	        case 4 : case 7 : case 43 : case 42 :
		    case 14 : case 15 : case 31 : case 34 : case 36 : case 37 :
		    case 57 :
		    	var = "COALESCE(" + arg + "," + init +") ";
	    	break;
	        default : 
	        	var = "CASE WHEN " + arg + " = '' THEN  " + init +" WHEN " + arg +" IS NULL THEN  " + init +"  ELSE   " + init +"  END ";
	    }
	    
	    return var;
	}
	
	
	//NULL 값을 대체하는 함수를 반환한다.(숫자 초기값)
	public static String getFunction_Nvl(int dbmsNo, String arg, int init) {

		// Uses the same kind lists as the String overload, but the numeric init is concatenated as
		// decimal digits. For example, kind 4 with arg QTY and init 0 gives COALESCE(QTY,0) with a
		// trailing space.
		String var = "";

		switch (dbmsNo) {
			case 1 : case 11 : case 13 : case 94: case 8 : case 40:
				var 	= "NVL(" + arg + "," + init +") ";
				break;
			case 9 :
			case 2 : case 91 : case 96:
			case 21 : case 23 :
				var 	= "ISNULL(" + arg + "," + init +") ";
				break;
			case 4 : case 7 : case 42 : case 43 :
			case 14 : case 15 : case 31 : case 34 : case 36 : case 37 :
			case 57 :
				var = "COALESCE(" + arg + "," + init +") ";
				break;
			default :
				var = "CASE WHEN " + arg + " = '' THEN  " + init +" WHEN " + arg +" IS NULL THEN  " + init +"  ELSE   " + init +"  END ";
		}

		return var;
	}

	//문자열 길이 함수명을 반환한다.
	public static String getFunction_ColumnLength(int dbmsNo) {
		// Returns only the length function name, so the caller adds the parenthesised column. Kind
		// 94 gets OCTET_LENGTH, which counts bytes rather than characters, so multibyte text
		// reports a larger length there than under the LENGTH or LEN kinds.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 4 : case 7 : case 8 : case 9 : case 11 : case 13 :  
	        case 14 : case 15 : case 31 : case 34 : case 36 : case 37 : 
	        case 40 : case 42 : case 43 :  case 57 :
	        	var = "LENGTH";
	        break;
	        
	        case 2 : case 21 : case 23 : case 91 : case 96 :
	        	var = "LEN";
	        break;
	        case 94 :
	        	var = "OCTET_LENGTH";
	        break;	        
	        default : 
	        	var = "LENGTH";
	    }
	    
	    return var;
	} 
	
	//문자열의 길이를 검출한다. 
	public static String getFunction_ColumnLength(int dbmsNo, String col) {
		// Wraps col in the length call with a space on each side. Unlike the name-only overload,
		// kind 7 gets LEN here instead of LENGTH. An unlisted kind yields an empty string rather
		// than LENGTH, so a caller must check for "" before splicing the result.
		String var = "";
		
		switch (dbmsNo) {
	        case 1  : case 4  : case 8 : case 9 : case 11 : case 13 : 
	        case 14 : case 15 : case 31 : case 34 : case 36 : case 37 : 
	        case 40 : case 42 : case 43 : case 57: 
	        	var = " LENGTH(" + col + ") "; 
	    	break;
	        case 2 : case 7 : case 21 : case 23 : case 91 :  
	        case 96 :
	        	var = " LEN(" + col + ") ";
	    	break;
	        default : var = ""; 
	    }
	    
	    return var;
	} 
	
	//문자열을 서로 합칠때 사용한다.
	public static String getFunction_Concat(int dbmsNo, String arg1, String arg2) {
		// Joins two expressions with the kind's concatenation: the || operator, the + operator for
		// kinds 2, 21 and 23, or a CONCAT call otherwise. Both arguments are inserted verbatim, so
		// literals must arrive already quoted; kind 2 with A.CODE and '_' gives A.CODE+'_'.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 4 : case 7 : case 8 : case 9 : case 11 :  
	        case 31 : case 34 : case 36 : case 37 :   case 42  : case 43  :
	        case 91 : case 96 : case 57 :
	        	var = arg1 + "||" + arg2;  
	        break;
	        case 2 : 
	        case 21 : case 23 : 
	        	var = arg1 + "+" + arg2;  
	        break;
	        default : 
	        	var = "CONCAT(" + arg1 + "," + arg2 +")";  
	    }
	    
	    return var;
	} 

	//문자열을 서로 합칠때 사용한다.
	public static String getFunction_Concat(int dbmsNo, String arg1, String arg2, String arg3, String arg4) {
		// Makes the same choice for four arguments. Where CONCAT is used it nests right to left
		// with two arguments per call, so a, b, c, d becomes CONCAT(a, CONCAT(b, CONCAT(c,d))).
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 4 : case 7 : case 8 : case 9 : case 11 :  
	        case 31 : case 34 : case 36 : case 37 :   case 42  : case 43  : case 57 :
	        case 91: case 96 :
	        	var = arg1 + "||" + arg2 + "||" + arg3 + "||" +arg4; 
	        break;
	        case 2 : 
	        case 21 : case 23 : 
	        	var = arg1 + "+" + arg2 + "+" + arg3 + "+" +arg4;  
	        break;
	        default : 
	        	var = "CONCAT(" + arg1 + ", CONCAT(" + arg2 +  ", CONCAT(" + arg3 +  "," + arg4 + ")))";  
	    }
	    
	    return var;
	} 
	
	/**
	 * Joins any number of expressions. Kinds using || or + put the operator between neighbours, so
	 * an empty array gives an empty string and a single element comes back unchanged. Kinds 13,
	 * 14, 15 and 40 build left-nested CONCAT calls, and unlisted kinds return an empty string.
	 */
	public static String getFunction_Concat(int dbmsNo, String[] args) {
		String var = null;
		String tmp = null;
		
		// Reading the length first means a null array throws NullPointerException before any
		// branch is chosen.
		int cnt = args.length;
		
		switch (dbmsNo) {
		case 1 : case 4 : case 7 : case 8 : case 9 : case 11 :  
        case 31 : case 34 : case 36 : case 37 :   case 42  : case 43  :
        case 57 :
		case 91 : case 96 :
        	var = "";
        	for (int i = 0; i < cnt ; i++) {
        		if (i > 0) {
        			var += "||";
        		}
        		var += args[i]; 
        	}
		break;
		case 2 : 
        case 21 : case 23 : 
        	var = "";
        	for (int i = 0; i < cnt ; i++) {
        		if (i > 0) {
        			var += "+";
        		}
        		var += args[i]; 
        	}
        break;
		// Each element after the first adds one opening CONCAT( to var and a closing ,arg) to tmp,
		// so the calls nest from the left. Tracing a, b, c: after b, var is CONCAT( and tmp is
		// a,b). After c, var is CONCAT(CONCAT( and tmp is a,b),c). The result is
		// CONCAT(CONCAT(a,b),c).
		case 13 : case 14 : case 15 :  case 40 :
			var = "";
			tmp = "";
        	for (int i = 0; i < cnt ; i++) {
        		if (i == 0) {
        			tmp += args[i]; 
        		}
        		if (i > 0) {
        			tmp += "," + args[i] + ")";
        			var += "CONCAT("; 
        		}
        	}
        	var += tmp;
		break;        
        default : 
        	var = "";
		}
	     
	    return var;
	}
	
	/**
	 * Takes the arguments as one comma-separated string and splits it with String.split. A comma
	 * inside an argument, such as in a function call, therefore splits that argument too, and
	 * trailing empty pieces are dropped. For A,B,C the results are A||B||C, A+B+C for kinds 2, 21
	 * and 23, and one flat CONCAT(A,B,C) for kinds 13, 14, 15 and 40, unlike the nested form of
	 * the array overload.
	 */
	public static String getFunction_Concat(int dbmsNo, String args) {
		String var = "";
	    
		String[] arg = null;
		
		arg = args.split(",");
		
		switch (dbmsNo) {
        	case 1 : case 4 : case 7 : case 8 : case 9 : case 11 :  
            case 31 : case 34 : case 36 : case 37 :   case 42  : case 43  :
            case 57 :
            case 91 : case 96 :   
            	for (int i = 0; i < arg.length ; i++) {
            		if (i == 0) {
                        var = arg[i]; 
            		} else {
            			var += "||" + arg[i];
            		}
            	}                
            break;
            case 2 : 
            case 21 : case 23 :   
            	for (int i = 0; i < arg.length ; i++) {
            		if (i == 0) {
                        var = arg[i]; 
            		} else {
            			var += "+" + arg[i];
            		}
            	}  
            break;
            
            case 13 : case 14 : case 15 : case 40 :          	
    	    
            	for (int i = 0; i < arg.length ; i++) {
            		if (i == 0) {
                        var = "CONCAT(" + arg[i]; 
            		} else {
            			var += "," + arg[i];
            		}
            	}  
            	
            	var += ")";	
            
            break; 
            
            default : 
            	var = "";
		}
	    
	    return var;
	}
	
	//DBMS 별로 컬럼의 DATATYPE을 생성하도록 한다.
	//숫자, 문자, 날짜 등으로 구분
	
	//데이터타입에 대해서 문자열로 반환한다.
	public static String getDataTypeName(int dbmsNo, int type) {
		// Maps a java.sql.Types code to a column type name for the given kind. The switch is on
		// the JDBC type first, then each branch picks the spelling by kind. For example,
		// Types.BIGINT gives NUMBER on kinds 1 and 11, BIGINT on 51 and 96, DECIMAL on 23 and 91,
		// INT on 14 and 15 and INTEGER elsewhere. The bare numeric case labels are grouped with
		// the Types constants beside them and follow the same branch.
		String var = "";
		
		switch (type) {
		case Types.BIT : case Types.TINYINT : case Types.INTEGER : case Types.SMALLINT : 
			if (dbmsNo == 1 || dbmsNo == 11) {
	    		var += "NUMBER";
	    	} else {
	    		if (dbmsNo == 51) {
	    			var = "BIGINT";
	    		} else if (dbmsNo == 23 || dbmsNo == 91) {
	    			var = "DECIMAL";
	    		} else if (dbmsNo == 14 || dbmsNo == 15) {
	    			var = "INT";
	    		} else {
	    			var += "INTEGER";
	    		}
	    	}
		    break;
		   
	    // Date and time types become DATETIME on kinds 14, 15, 23 and 91, TIMESTAMP on 1, 31 and
	    // 36, VARCHAR on 51 and DATE elsewhere.
	    case 9 : case Types.DATE : case Types.TIME : case Types.TIMESTAMP : 
		    if (dbmsNo == 23 || dbmsNo == 14 || dbmsNo == 15 || dbmsNo == 91) {
            	var = "DATETIME";
            } else if (dbmsNo == 1 || dbmsNo == 31 || dbmsNo == 36) {
            	var = "TIMESTAMP";
            } else if (dbmsNo == 51) {    	
            	var = "VARCHAR";
            } else {
            	var = "DATE";
            }
		   
		    break;
	    case Types.BIGINT : 
	    	if (dbmsNo == 1 || dbmsNo == 11) {
		    	var += "NUMBER";
		    } else if (dbmsNo == 51 || dbmsNo == 96) {
	    		var += "BIGINT";
	    	} else if (dbmsNo == 23 || dbmsNo == 91) {
	    		var += "DECIMAL";
	    	} else if (dbmsNo == 14 || dbmsNo == 15) {
	    		var += "INT";
	    	} else {
	    		var += "INTEGER";
	    	}
	    	
	    	break;
	    case Types.CHAR :
	    	if (dbmsNo == 1 || dbmsNo == 11) {
	    		var += "VARCHAR2";
	    	}
	    	if (dbmsNo == 51) {    	
            	var = "CHAR";
            } else {
            	var = "VARCHAR";
            }
	    	
		    break;
	    // All exact and approximate decimal types collapse to NUMBER on kinds 1 and 11 and to
	    // DOUBLE everywhere else, so no precision or scale is carried into the name.
	    case Types.NUMERIC : case Types.DECIMAL : case Types.FLOAT : case Types.REAL : case Types.DOUBLE :
	    case 100 : case 101 :
		    if (dbmsNo == 1 || dbmsNo == 11) {
	    		var += "NUMBER";
	    	} else {
	    		var += "DOUBLE";
	    	}
		    break;
	    // CLOB becomes CLOB, TEXT, STRING or LONGTEXT on the listed kinds and plain VARCHAR on
	    // every other kind.
	    case Types.CLOB 		:	    	 
		    if (dbmsNo == 1 || dbmsNo == 4 || dbmsNo == 11) {
        		var ="CLOB";
        	} else if (dbmsNo == 51 || dbmsNo == 23 || dbmsNo == 31 || dbmsNo == 91 || dbmsNo == 36) {    	
            	var = "TEXT";
            } else if (dbmsNo == 8) {
            	var = "STRING";
            } else if (dbmsNo == 14 || dbmsNo == 15) {
            	var = "LONGTEXT";
            } else {
            	var = "VARCHAR";
            }
		    
		    break;
	    // The listed character, boolean, rowid and null types share the default branch, so any
	    // type code not matched above also becomes VARCHAR2 on kinds 1 and 11 and VARCHAR
	    // elsewhere.
	    case Types.LONGNVARCHAR : case Types.NCHAR : case Types.NVARCHAR : case Types.ROWID :
	    case Types.LONGVARCHAR : case Types.NULL : case Types.VARCHAR : case Types.BOOLEAN : case Types.NCLOB :
	    default : 
	    	if (dbmsNo == 1 || dbmsNo == 11) {
	    		var += "VARCHAR2";
	    	} else {
	    		var += "VARCHAR";
	    	}
		}
	    
	    return var;
	}
	  
	//데이터타입에 대해서 코드로 반환한다.
	public static String getDataTypeCode(int type) {  
		// Reduces a java.sql.Types code to one of three code strings. The date and time group
		// gives "135" and every integer, decimal and floating type gives "5". Everything else,
		// including the default, gives "200". getAdoDataTypeNameCode returns the same three values
		// as ints from a type name.
		String var = "";
		
		switch (type) {
	    case 9 : case Types.TIME : case Types.DATE 		: case Types.TIMESTAMP : 
		    var = "135";   
		    break;
	    case Types.NUMERIC 	: case Types.DECIMAL 	: case Types.SMALLINT	: case Types.INTEGER : 
        case Types.BIT 		: case Types.TINYINT	: case Types.BIGINT 	: 
		    var = "5";   
		    break;
        case Types.FLOAT 	: case Types.REAL 	: case Types.DOUBLE		: case 100 : case 101 :
		    var = "5";   
		    break;
	    case Types.VARCHAR	: case Types.CHAR 	: case Types.VARBINARY 	: case Types.BINARY 	:
	    case Types.LONGVARCHAR 	: case Types.ROWID 	: case Types.NULL : case Types.BOOLEAN :
	    case Types.CLOB : case Types.BLOB  : case Types.NCLOB :
	    case Types.NVARCHAR  : case Types.NCHAR : case Types.LONGNVARCHAR  :
	    case 2104 : case 2106 : case 2110 :
	    	var = "200";  
		    break;
		default : 
			var = "200";  
		}
	    
	    return var;
	}
	
	//JDBC SQL TYPE을 ADO TYPE CODE로 변환 한다.
	public static int getAdoDataTypeNameCode(String typeName) {
		// Classifies a database type name by substring, testing text-like fragments before numeric
		// and date ones, so the first matching group wins. For example, "binary_double" contains
		// "bin" and yields 200 even though it also contains "doub"; "bigint" yields 5 through
		// "int"; "smalldatetime" yields 135. A null name throws NullPointerException at
		// toLowerCase.
		typeName = typeName.toLowerCase();
		int code = 0;
		
		if ((typeName.indexOf("var") > -1) || (typeName.indexOf("char") > -1) || (typeName.indexOf("bin") > -1)) {					//200
			code = 200;
		} else if ((typeName.indexOf("str") > -1) || (typeName.indexOf("text") > -1) || (typeName.indexOf("lob") > -1)) {			//200
			code = 200;
		} else if ((typeName.indexOf("int") > -1) || (typeName.indexOf("deci") > -1) || (typeName.indexOf("num") > -1) || (typeName.indexOf("bit") > -1)) {	//5
			code = 5;  
		}  else if ((typeName.indexOf("float") > -1) || (typeName.indexOf("real") > -1) || (typeName.indexOf("doub") > -1)) {			//5
			code = 5;  
		} else if ((typeName.indexOf("date") > -1) || (typeName.indexOf("time") > -1)) {		//135
			code = 135;  
		} else {
			code = 200;  //default는 문자열을 나타내는 200
		}
		
	    return code;
	}
	
	
	//각각의 DBMS별로 테이블에 대해서 USER소유의 오브젝트 명칭을 반환한다.
	public static String getTableObjectName(int dbmsNo) {
		// Returns the catalog table that lists tables for a kind. getTableName returns the column
		// in it that holds the table name, so the two are used as a pair; kind 8 gives db_class
		// and class_name. Both methods cover the same kinds, and any other kind gets an empty
		// string from both.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 11 :
	        	var  = "USER_TABLES";
	        	break;	        
	        case 2 : case 21 : case 23 : case 91 :
	        	var = "SYSOBJECTS";
	        	break;	 
	        case 4 : case 42 : case 43 :
	        	var = "sysibm.systables";
	        	break;
	        case 7 :
	        	var = "dbc.tables";
	        	break;
	        case 8 :
	        	var = "db_class";
	        	break;
	        case 9 :
	        	var = "SYSTABLE";
	        	break;
	        case 13 :
	        	var = "system_.sys_tables_";
	        	break;
	        case 14 : case 15 :
	        case 31 : case 34 : case 36 : case 37 : case 40 :
        		var = "INFORMATION_SCHEMA.TABLES";
        		break;
	        case 96 :
	        	var = "SQREAM_CATALOG.TABLES";
	        	break;
	        default : var = "";
	    }
			    
	    return var;
	} 
	
	//각각의 DBMS별로 테이블에 대해서 테이블명을 배환한다.(USER 테이블)
	public static String getTableName(int dbmsNo) {
		// Name column that matches getTableObjectName's table for the same kind.
		String var = "";
	    
		switch (dbmsNo) {
	        case 1 : case 9 : case 13 : case 11 : 
	        case 14 : case 15 : 
	        case 31 : case 34 : case 36 : case 37 : case 40 :
		    case 96 :
	        	var = "TABLE_NAME";
	        	break;
	        case 2 : case 4 : case 21 : case 23 : 
	        case 42 : case 43 : case 91 :
	        	var = "NAME";
	        	break;
	        case 7 :
	        	var = "tablename";
	        	break;
	        case 8 :
	        	var = "class_name";
	        	break;
	        default : var = "";
	    }
			    
	    return var;
	}  
	
	//각각의 DBMS별로 sysdate를 문자열로 변환하는 query를 생성한다.
	public static String getDateToChar(int dbmsNo) {
		// Builds an expression that renders the current time as text, chosen by the shared
		// XMatrix.DBMS_DBKIND. The masks ask for year-to-second digits except for kind 7, which
		// formats the current date only. Kind 57 returns SYSDATE unformatted, and unlisted kinds
		// get an empty string.
		String var = null;

		switch (XMatrix.DBMS_DBKIND) {
		case 1 : case 11 : case 13 :
			var = "TO_CHAR(SYSDATE, 'YYYYMMDDHH24MISS') ";
			break;
		case 2 : case 21 : case 23 :
			// Style 121 renders date, time and milliseconds. char(19) cuts off the milliseconds,
			// and the three replace calls strip '-', ':' and the space, leaving 14 digits.
			var = "replace(replace(replace(convert(char(19),getdate(), 121),'-',''),':',''),' ','') ";
			break;
		case 4 : case 42 : case 43 :
			var = "VARCHAR_FORMAT(current timestamp,'YYYYMMDDHH24MISS') ";
			break;
		case 7 :
			var = " CURRENT_DATE (FORMAT 'Y4MMDD') ";
			break;
		case 8 :
			var = "TO_CHAR(CURRENT_TIMESTAMP, 'YYYYMMDDHH24MISS') ";
			break;
		case 9 :
			var = "substr(replace(replace(replace(CAST(now() AS varchar) , '-',''),' ',''),':',''),1,14) "; // 14자리로 처리하도록 한다.
			break;
		case 14 : case 15 :
			var = "DATE_FORMAT(NOW(), '%Y%m%d%H%i%s') ";
			break;
		case 31 : case 34 : case 36 : case 37 : case 40 :
			var = "DATE_FORMAT(NOW(), 'YYYYMMDDHH24MISS') ";
			break;
		case 57 :
			var = "SYSDATE";
			break;
		case 91 :
			var = "str_replace(str_replace(str_replace(convert(varchar,getdate(), 117),'/',null),':',null),' ',null) ";
			break;
		default : var = "";
		}

		return var;
	}
	

	//문자열을 sysDate형으로 변환하는 SQL String 을 생성한다.
	public static String getStringToDate(int dbmsNo, String dt) {
		// Turns an 8-character yyyyMMdd string into a date expression for the kind in
		// XMatrix.DBMS_DBKIND. An empty value or any other length returns null, and an unlisted
		// kind returns an empty string, so callers must handle both. The string is split by
		// position only, with no digit check: "12345678" gives year 1234, month 56 and day 78, and
		// kind 4 renders TO_DATE('78-56-1234','DD-MM-YYYY').
		String var = null;
		
		if (Util.isEmpty(dt)) {return null;}
		if (dt.length() != 8) {return null;}
	    
		String year  = dt.substring(0, 4);
		String month = dt.substring(4, 6);
		String day   = dt.substring(6, 8);
		
		switch (XMatrix.DBMS_DBKIND) {
			case 1 : case 11 : case 13 : 
				var  = "TO_DATE('" + dt + "', 'yyyyMMdd') ";
				break;
			case 2 : case 21 : case 23 :
				var = "CONVERT( date, '" + dt + "') ";
				break;
			case 4 : case 42 : case 43 :
				var = "TO_DATE('" + day + "-" + month + "-" + year + "','DD-MM-YYYY') ";
				break;
			case 7 :
				var = " CAST(CAST('" + year + month + day + "'  as date format 'yyyymmdd') as date format 'yyyy-mm-dd') ";
				break;
			case 8 :
				var = "STR_TO_DATE('" + day + "," + month + "," + year + "','%d,%m,%Y')";
				break;
			case 9 :
				var = "CONVERT(DATE," + day + "/" + month + "/" + year + ",103) ";
				break;
			case 14 : case 15 :
				var = "STR_TO_DATE('" + day + "/" + month + "/" + year + "','%d/%m/%Y')";
				break;
			case 31 : case 34 : case 36 : case 37 : case 40 :
				var = "TO_DATE('" + year + "/" + month + "/" + day + "', 'YYYY/MM/DD') ";
				break;
			case 57 :
				var = "TO_DATE('" + dt + "000000', '%Y%m%d%H%M%S' )";
				break;
			case 91 :
				var = "DATEFORMAT('" + month + "-" + day + "-" + year + "', 'MM-DD-YY') ";
				break;
			default : var = "";
		}
	    
	    return var;
	}
	

	//문자열을 Datetime형으로 변환하는 SQL String 을 생성한다.
	public static String getStringToDatetime(int dbmsNo, String dt) {
		// Datetime counterpart of getStringToDate. It needs at least 14 characters and returns
		// null for empty or shorter input; longer input keeps only its first 14 characters, so
		// anything after the seconds is dropped. Positions map as yyyyMMddHHmmss: "12345678901234"
		// becomes 1234, 56, 78, 90, 12 and 34, which kind 31 renders as TO_TIMESTAMP('1234-56-78
		// 90:12:34', 'YYYY-MM-DD HH24:MI:SS').
		String var = null;
		if (Util.isEmpty(dt)) {return null;}
		if (dt.length() <14 ) {return null;}
		
		if (dt.length() > 14) {dt = dt.substring(0, 14);}
	    
		String year   = dt.substring(0, 4);
		String month  = dt.substring(4, 6);
		String day    = dt.substring(6, 8);
		String hour   = dt.substring(8, 10);
		String minute = dt.substring(10, 12);
		String second = dt.substring(12, 14);
		
		switch (XMatrix.DBMS_DBKIND) {
			case 1 : case 11 : case 13 :
				var  = " TO_DATE('" + year + month + day + " " + hour + ":" + minute + ":" + second + "', 'YYYYMMDD HH24:MI:SS') ";
				break;
			case 2 : case 21 : case 23 :
				var  = " CONVERT(DATETIME, '" + year + month + day + " " + hour + ":" + minute + ":" + second + "') ";
				break;
			case 4 : case 42 : case 43 :
				var  = " TO_DATE('" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "', 'YYYY-MM-DD HH24:MI:SS') ";
				break;
			case 7 : 
		    	var  = " CAST ('" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "' AS TIMESTAMP(0) FORMAT 'YYYY-MM-DD HH24:MI:SS') ";
		    	break;
			case 8 :
		    	var  = " TO_DATETIME('" + hour + ":" + minute + ":" + second + " " + month + "/" + day + "/" + year + " ') ";
		    	break;
			case 9 :
		    	var  = " CONVERT(datetime," + year + month + day + " " + hour + ":" + minute + ":" + second + ") ";
		    	break;
		    case 14 : case 15 :
		    	var  = " STR_TO_DATE('" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "','%Y-%m-%d %h:%i:%s')";
		    	break;
		    case 31 : case 34 : case 36 : case 37 : case 40 :
		    	var  = " TO_TIMESTAMP('" + year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second + "', 'YYYY-MM-DD HH24:MI:SS') ";
		    	break;
		    case 57 :
		    	var = " TO_DATE('" + dt + "', '%Y%m%d%H%M%S' )";
		    	break;
		    case 91 :
		    	var = " DATEFORMAT('" + month + "-" + day + "-" + year + "', 'MM-DD-YY') ";
		    	break;
		    default : var = "";
		}
	    
	    return var;
	}

	
	
			    
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//사용자 DB의 연결 정보를 생성하고 이를 기준으로 테이블 존재 여부를 확인하는 함수를 call하는 함수
	public static boolean isValidTable(String dbmsCode, String tname) throws Exception {
		// Opens a connection for dbmsCode through Generator, probes tname with the two-argument
		// isValidTable, and closes the connection in finally. Any failure, including failing to
		// connect, returns false rather than throwing.
		Connection connection = null;
			
		try {
			Generator generator = new Generator();
			connection = generator.getConnection(dbmsCode);
			
		    return isValidTable(connection, tname);
		  
		} catch (Exception error) {
			return false;
		}finally {
			try { if (connection != null) connection.close(); } catch (Exception error) {}
		}
	}
	
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//사용자 DB의 연결 정보를 생성하고 이를 기준으로 테이블 존재 여부를 확인하는 함수를 call하는 함수
	public static boolean isValidTableByDBKind(String dbmsCode, String tname) {
		// Works like isValidTable(String, String), but the three-argument probe adds a one-row
		// limit, with the dialect taken from XMatrix.DBMS_DBKIND.
		Connection connection = null;
			
		try {
			Generator generator = new Generator();
			connection = generator.getConnection(dbmsCode);
			
		    return isValidTable(connection, tname, XMatrix.DBMS_DBKIND);
		  
		} catch (Exception error) {
			return false;
		}finally {
			try {if (connection != null) connection.close();} catch (Exception error) {}
		}
	}
	
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//서버의 DBKIND를 참조하는 함수를 call 하는 함수
	public static boolean isValidTableOwner(Connection connection, String tname) throws Exception {
		// Checks the table through the catalog using the dialect of XMatrix.DBMS_DBKIND.
		return isValidTableOwner(connection, tname, XMatrix.DBMS_DBKIND);
	}
		    
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//DB COnnection을 기준으로 Table이 존재하는지 여부를 확인하는 함수
	public static boolean isValidTableOwner(Connection connection, String tname, int dbKind) throws Exception {
		
		// Counts catalog rows for the table under two spellings, bound as the two parameters: the
		// trimmed name and its trimmed lower-case form. The result is true only when exactly one
		// row matches, so a miss, a name present in both spellings or in several visible schemas,
		// or any error gives false. With tname "Sales " the binds are Sales and sales, and if both
		// exist the count is 2 and the answer is false. With "sales" both binds are equal, and one
		// matching row still counts 1.
		PreparedStatement  stmt = null;
		ResultSet  result = null;
		String     query = null;
		String     firstName = tname.trim();
		int cnt              = 0;
		
		try {		
		
		    switch (dbKind) {
		        case 1 : case 11 :
		           	query = "SELECT  COUNT(*)  FROM USER_TABLES  WHERE TABLE_NAME = ? " +
		           			"OR TABLE_NAME = ? ";
		        break;
		        case 2 : case 21 : case 23 :
		        	query = "SELECT  COUNT(*)  FROM SYSOBJECTS WITH (NOLOCK)  WHERE NAME = ?  OR NAME = ? "; 
		        break;	        
		        case 4 : case 42 : case 43 :
		        	query = "SELECT  COUNT(*)  FROM sysibm.systables  WHERE NAME = ?  OR NAME = ? ";
		        break;	
		        
		        case 7 :
		        	query = "SELECT  COUNT(*)  FROM DBC.TABLES  WHERE TABLENAME = ?  OR TABLENAME = ? ";
		        	break;
		        case 57 : query = "table list"; break;
		        case 8 :
		        	// Kinds 8 and 51 bind the first parameter exactly as given, without trimming;
		        	// the second is still trimmed and lower-cased.
		        	firstName = tname;
		        	query = "SELECT  COUNT(*)  FROM db_class  WHERE class_name = ?  OR class_name = ?  ";
		        	break;
		        case 9 :
		        	query = "SELECT  COUNT(*)  FROM SYSTABLE  WHERE TABLE_NAME = ?  OR TABLE_NAME = ? ";
		        	break;
		        
		        case 14 : case 15 :
		        	// Kinds 14 and 15 count only tables in the schema stored as DBMS_SID on the
		        	// MTX_DBMS row coded MTXRPTY, so that row must exist for any table to be
		        	// found.
		        	query = "SELECT  COUNT(*)  FROM INFORMATION_SCHEMA.TABLES A INNER JOIN MTX_DBMS B ON (A.TABLE_SCHEMA = B.DBMS_SID AND B.DBMS_CODE = 'MTXRPTY' )  " + 
		        	" WHERE A.TABLE_NAME = ?  OR A.TABLE_NAME = ? ";
		        	break;
		        	
		        case 31 : case 34 : case 36 : case 37 : case 40 :
		            query = "SELECT  COUNT(*)  FROM INFORMATION_SCHEMA.TABLES  WHERE TABLE_NAME = ?  OR TABLE_NAME = ? ";				
		            break;	        	
			 case 51 :         	
			        firstName = tname;
		            query = "SELECT  COUNT(*)  FROM sys.tables where system = false and name = ?  OR name = ?  ";
		            break;
			 case 91 :
			        query = "  SELECT  COUNT(*) FROM  SYSOBJECTS  WHERE NAME = ?  OR NAME = ? ";
			        break;
			 case 96 :
			        query = "SELECT COUNT(1) FROM SQREAM_CATALOG.TABLES WHERE TABLE_NAME = ?  OR TABLE_NAME = ? ";
		        	break;	
			 default :
					break;
		    }

			stmt   = connection.prepareStatement(query);
			stmt.setString(1, firstName);
			stmt.setString(2, tname.toLowerCase().trim());
			result = stmt.executeQuery();
			
			if (result.next()) {
				cnt = result.getInt(1);
			}
		    
		    // cnt stays 0 when the query returns no row, which also yields false.
		    if (cnt != 1) {
		    	return false;
		    }
		    
		} catch (Exception error) {
			return false;
		} finally {
			try { if (result != null) { result.close(); } result = null;  } catch (Exception e1) {}
			try { if (stmt   != null) { stmt.close();   } stmt   = null;  } catch (Exception e2) {}
		}
		
		return true;
	}
	
	
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//해당 TABLE 중 1건이 존재하는지 여부를 확인하고 이를 position = 1의 컬럼을 이용하여 존재하는지 여부를 참조하는 query 호출
	public static boolean isValidTable(Connection connection, String tname) {
		
		// Probes a table by selecting from it with no row limit. rtn starts true and result.next()
		// can only set it true again, so the answer depends only on whether the statement
		// executes. An empty table returns true, while a missing or unreadable one throws and
		// returns false.
		Statement  stmt = null;
		ResultSet  result = null;
		String     query = null;
		boolean rtn          = true;
		try {		
			query = "SELECT 1 FROM " + tname.trim() + " ";
  
			stmt   = connection.createStatement();
		    result = stmt.executeQuery(query);
		    
		    if (result.next()) {
		        rtn = true;
		    }

		    result.close();
		    stmt.close();
		    
		    return rtn;
		    
		} catch (Exception error) {
			return false;
		} finally {
			try { if (result != null) { result.close(); } result = null;  } catch (Exception e1) {}
			try { if (stmt   != null) { stmt.close();   } stmt   = null;  } catch (Exception e2) {}
		}
	}
	
	//업무 대상 DB에 대해서 테이블이 존재하는지 여부를 확인하기위해서 사용한다.
	//DB별 기본적인 테이블의 존재를 확인하도록 한다.
	//해당 TABLE 중 1건이 존재하는지 여부를 확인하고 이를 position = 1의 컬럼을 이용하여 존재하는지 여부를 참조하는 query 호출
	//DB별로 1건만 조회하는 query를 생성한다.
	public static boolean isValidTable(Connection connection, String tname, int dbKind) {
		
		// Wraps tname in the kind's one-row form so only one row is requested. Kind 1 appends
		// WHERE ROWNUM = 1, kinds 2, 21 and 23 use TOP(1) with the NOLOCK hint, and the LIMIT
		// group appends LIMIT 1. As in the two-argument form, success means the statement ran, so
		// an empty table still returns true. Unlisted kinds get the unlimited SELECT.
		Statement  stmt  	= null;
		ResultSet  result 	= null;
		String     query 	= null;
		
		boolean rtn          = true;
		
		try {		
		
		    switch (dbKind) {
		    	case 1 : case 11 :
		    		query = "SELECT 1 FROM " + tname.trim() + " WHERE ROWNUM = 1"; break;
		    	case 2 : case 21 : case 23 :
		        	query = "SELECT TOP(1) 1 FROM " + tname.trim() + " WITH (NOLOCK)  "; break;
		        case 4 : case 42 : case 43 :
		            query = "SELECT 1 FROM " + tname.trim() + " FETCH FIRST ROW ONLY ";				
		            break;
		        case 7 : case 52 : case 91 :
		        	query = "SELECT TOP 1 1 FROM " + tname.trim(); break;
		        case 8 : case 13 : case 14 : case 15 : case 31 : case 32 : case 34 : case 35 :
		        case 36 : case 37 : case 40 : case 41 : case 50 : case 51 : case 54 : case 55 :
		        case 56 : case 57 : case 58 : case 92 : case 94 : case 95 : case 96 :
			        query = "SELECT 1 FROM " + tname.trim() + " LIMIT 1";
			        break;
		        case 9 :
		        	query = "SELECT TOP(1) 1 FROM " + tname.trim(); break;
		        default : 
		        	query = "SELECT 1 FROM " + tname.trim() + " ";
		    }
		    
			stmt   = connection.createStatement();
		    result = stmt.executeQuery(query);
		    
		    if (result.next()) {
		        rtn = true;
		    }

		    result.close();
		    stmt.close();
		    
		    cloger.debug("query result:" + rtn);
		    		    
		    return rtn;
		    
		} catch (Exception error) {
			cloger.debug("query result:" + false);
			// On failure, a connection in manual-commit mode is rolled back before false is
			// returned, which also discards any uncommitted work the caller had pending on it.
			// With auto-commit on, nothing is done. Errors from the rollback are logged and not
			// thrown.
			try {
				if (connection != null) {
					if (!connection.getAutoCommit()) {
						connection.rollback();
					}
				}
			} catch (SQLException e1) {
				cloger.error(e1.getMessage());
				e1.printStackTrace();
			}

			return false;
		} finally {
			try { if (result != null) { result.close(); } result = null;  } catch (Exception e1) {}
			try { if (stmt   != null) { stmt.close();   } stmt   = null;  } catch (Exception e2) {}
		}
	}
	
	//사용자 ID를 통해서 팀코드를 return 받는다.
	public static String getData_OrgFromUser(Connection connect, String userid) {
		// Looks up ORG_CODE for one user on the caller's connection. It returns null both when no
		// row matches and when any error occurs, so callers cannot tell the two apart. Whether the
		// NOLOCK hint is added depends on earlier dbkind calls.
		PreparedStatement  stmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     code   = null;
		
		try {
					
			query = "SELECT ORG_CODE FROM MTX_USER "; 
			
			if (NOLOCK) {
				query += " WITH (NOLOCK) ";
			}
			
			query +=  " WHERE USER_CODE = ? ";
		    
			stmt   = connect.prepareStatement(query);
			stmt.setString(1, userid);
	        result = stmt.executeQuery();
	        
			if (result.next()) {
			    code = result.getString(1);
			}
			
			result.close();
			stmt.close();
			
			return code;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (stmt != null)   {try{stmt.close();}   catch (Exception e) {}}
			
		}
	}
	
	//사용자 ID를 통해서 팀코드를 return 받는다.(DB 별 구분)
	public static String getData_OrgFromUser(Connection connect, String userid, int dbkind) {

		// Records the kind and turns the NOLOCK hint on for kinds 2, 21 and 23. Other kinds leave
		// the flag as it was, so a true value set earlier is kept.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			NOLOCK = true;
		}

		return getData_OrgFromUser(connect, userid);
	}
	  
	//사용자 ID를 통해서 Group목록을 return 받는다.
	//user에 대한 그룹목록을 얻는 쿼리문으로 group link를 참조한다.
	public static String getData_GroupFromUser(Connection connect, String userid) {
		
		// Collects every GROUP_CODE linked to the user, joined by commas in result order, so rows
		// G1 and G2 give "G1,G2". No links gives an empty string while an error gives null, so
		// callers can tell the two apart.
		PreparedStatement  stmt   	= null;
		ResultSet  result 	= null;
		
		String     query  	= null;
		String     codes 	= "";
		
		int cnt 			= 0;

		try {
			query = "SELECT GROUP_CODE FROM MTX_GROUP_LINK ";
			
			if (NOLOCK) {query += " WITH (NOLOCK) ";}
			query +=  " WHERE USER_CODE = ? ";
		    
			stmt   = connect.prepareStatement(query);
			stmt.setString(1, userid);
	        result = stmt.executeQuery();
	        
			while (result.next()) {
				if (cnt > 0) {
					codes += ",";
				}
				
			    codes += result.getString(1);
			    cnt++;
			}
			
			result.close();
			stmt.close();
			
			return codes;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (stmt != null)   {try{stmt.close();}   catch (Exception e) {}}
		}
	}
	
	//사용자 ID를 통해서 Group목록을 return 받는다.(DB별 구분)
	public static String getData_GroupFromUser(Connection connect, String userid, int dbkind) {
		
		// Applies the same kind and NOLOCK rule as the dbkind overload of getData_OrgFromUser,
		// then delegates.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			NOLOCK = true;
		}
		
		return getData_GroupFromUser(connect, userid);
	}
	
	//해당 보고서의 폴더 코드를 return 한다.
	public static String getData_FolderFromReport(Connection connect, String reportCode) {
		// Returns the folder code of one report, or null when the report is unknown or the query
		// fails.
		PreparedStatement  stmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     code   = null;
		
		try {
			query = "SELECT FOLDER_CODE FROM MTX_REPORT "; 
			if (NOLOCK) {query += " WITH (NOLOCK) ";}
			
			query +=  " WHERE REPORT_CODE = ? ";
		    
			stmt   = connect.prepareStatement(query);
			stmt.setString(1, reportCode);
	        result = stmt.executeQuery();
	        
			if (result.next()) {
			    code = result.getString(1);
			}
			
			return code;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (stmt != null)   {try{stmt.close();}   catch (Exception e) {}}
		}
	}
	
	//해당 보고서의 폴더 코드를 return 한다.(DB별 구분)
	public static String getData_FolderFromReport(Connection connect, String reportCode, int dbkind) {
		
		// Applies the same kind and NOLOCK rule before delegating.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			NOLOCK = true;
		}
		
		return getData_FolderFromReport(connect, reportCode);
	}
	
	
	//Category Tree의 목록을 root값을 기준으로 모든 하부 구조를 조회한다.
	public static String getData_CodeTreeForw(Connection connect, String tName, String cName, String pName, String val, String root) throws Exception {
		// Walks a parent-child table downward, level by level, from the code or codes in val, and
		// returns val followed by every descendant found, comma-joined. Each level selects cName
		// where pName is in the previous level's codes, bound as one ? per code from getInMarks.
		// Codes pass between levels joined by "','" and are split back on that separator, so val
		// may itself hold several codes joined that way. The walk stops when a level returns no
		// rows, after 100 levels, or when the last code read in a level equals root. Duplicates
		// are kept, and a cycle repeats codes until the level limit.
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     codes   = "";
		String     tmp    = "";
		String     tmpCode  = "";
		
		try {
			int rcnt = 0;
			
			codes = val;
			tmp   = val;
			
			for (int fcnt = 0; fcnt < 100; fcnt++) {
				query = "SELECT " + cName + " FROM " + tName;
				
				if (NOLOCK) {query += " WITH (NOLOCK) ";}
				
				// Limit -1 keeps trailing empty pieces, so each separator yields one bind value,
				// and an empty tmp binds one empty string instead of forming an empty IN list.
				String[] inVals = tmp.split("','", -1);
				query +=  " WHERE " + pName + " IN ( " + getInMarks(inVals.length) + " ) ";
			    
				pstmt   = connect.prepareStatement(query);
				for (int pi = 0; pi < inVals.length; pi++) {
					pstmt.setString(pi + 1, inVals[pi]);
				}
				
		        result = pstmt.executeQuery();
		        
		        // tmp is rebuilt from this level's rows and becomes the next level's IN list;
		        // rcnt, reset at the end of each level, decides whether a separator is needed.
		        // Trace: val A has children B and C, and C has child D. Level one gives codes
		        // A,B,C and tmp B','C, and level two gives A,B,C,D. Level three returns nothing
		        // and the walk ends.
		        tmp = "";
		        while (result.next()) {
		        	tmpCode = result.getString(1);
					
					if (rcnt > 0) {
						tmp += "','";
					}
			        tmp +=  tmpCode;
			        
			        // The comma is skipped only while codes is still empty, which happens when val
			        // was empty.
			        if (!Util.isEmpty(codes)) {
			        	codes += ",";
			        }
			        codes += tmpCode;
			        
				    rcnt++;
				}
				
				result.close();
				pstmt.close();
				
				if (rcnt == 0) {
					break;
				}
				
				if (fcnt == 100) {
					break;
				}
				
				// Only the last code read in the level is compared with root, so a root that
				// appears earlier in the same level does not stop the walk.
				if (root.equals(tmpCode)) {
					break;
				}
				
				rcnt = 0;
			}
			return codes;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
	}
		
	//Category Tree의 목록을 root값을 기준으로 모든 하부 구조를 조회한다.(DB별)
	public static String getData_CodeTreeForw(Connection connect, String tName, String cName, String pName, String val, String root, int dbkind) throws Exception {
		
		// Applies the same kind and NOLOCK rule before delegating.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			
			NOLOCK = true;
		}
		
		return getData_CodeTreeForw(connect, tName, cName, pName, val, root);
	}
	
	//root쪽 방향으로 Tree구조를 연결하는 접속경로  code목록 값을 쿼리로 return받는다.
	public static String getData_CodeTreeRev(Connection connect, String tName, String cName, String pName, String val, String root) throws Exception {
		// Walks upward from the code or codes in val: each level selects pName for rows whose
		// cName is in the previous level's codes and appends each parent to the comma-joined
		// result, which starts with val. root may name several codes separated by <@t@>, which are
		// split into rootTexts. A parent value of "-1" ends reading of the current level, so
		// neither it nor later rows of that level are added; if it is the first row, rcnt stays 0
		// and the walk ends. The walk also ends when a level returns no rows, and it runs at most
		// 100 levels.
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     codes   = "";
		String     tmp    = "";
		String     tmpCode  = "";
		
		String[] rootTexts = null;
		
		try {
			int rcnt = 0;
			
			codes = val;
			tmp   = val;
			rootTexts = root.split("<@t@>");
			
			for (int fcnt = 0; fcnt < 100; fcnt++) {
				query = "SELECT " + pName + " FROM " + tName;

				if (NOLOCK) {query += " WITH (NOLOCK) ";}
				
				String[] inVals = tmp.split("','", -1);
				query +=  " WHERE " + cName + " IN ( " + getInMarks(inVals.length) + " ) ";
			    
				pstmt   = connect.prepareStatement(query);
				for (int pi = 0; pi < inVals.length; pi++) {
					pstmt.setString(pi + 1, inVals[pi]);
				}
				
		        result = pstmt.executeQuery();
		        
		        tmp = "";
		        while (result.next()) {
		        	tmpCode = result.getString(1);
					
					if (rcnt > 0) {
						tmp += "','";
					}
			        
					if ("-1".equals(tmpCode)) {
						break;
					}
					
					tmp += tmpCode;
			        
			        if (!Util.isEmpty(codes)) {
			        	codes += ",";
			        }
			        codes += tmpCode;
			        
				    rcnt++;
				}
				
				result.close();
				pstmt.close();
				
				if (rcnt == 0) {
					break;
				}
				
				if (fcnt == 100) {
					break;
				}
				
				for (int ii = 0; ii < rootTexts.length; ii++) {
					if (rootTexts[ii].equals(tmpCode)) {
						break;
					}
				}
				
				rcnt = 0;
			}
			return codes;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
	}
	
	//root쪽 방향으로 Tree구조를 연결하는 접속경로  code목록 값을 쿼리로 return받는다.(DB별로)
	public static String getData_CodeTreeRev(Connection connect, String tName, String cName, String pName, String val, String root, int dbkind) throws Exception {
		
		// Applies the same kind and NOLOCK rule before delegating.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			
			NOLOCK = true;
		}
		
		return getData_CodeTreeRev(connect, tName, cName, pName, val, root);
	}
	
	
	//Tree구조에서 root방향으로 연결하는 명칭 경로를 " > " 로 연결하여 return 한다.
	public static String getData_CodePath(Connection connect, String tName, String cName, String pName, String val, String root, String exp) throws Exception {
		// Builds a display path from a node upward. Each pass selects the parent code and the exp
		// expression for the current code, prepends the expression's value and makes the parent
		// the next code, joining parts with " > ". For node C named Cn with parent B named Bn,
		// where B's own parent is A, two passes give "Bn > Cn". A row whose parent column is empty
		// adds nothing, and an empty root is treated as "-1". exp and the table and column names
		// are spliced into the SQL text, so they must be valid identifiers or expressions.
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     rtn    = null;
		String     tmp    = null;
		String     tmpCode  = null;
		
		String[] rootTexts = null;
		
		try {
			int pcnt = 0;
			int rcnt = 0;
			
			tmp  = val;
			if (Util.isEmpty(root)) {
				root = "-1";
			}
			
			rtn   = "";
			rootTexts = root.split("<@t@>");
			
			for (pcnt = 0; pcnt < 100; pcnt++) {
				query = "SELECT " + pName + ", " + exp + " FROM " + tName + " ";
				
				if (NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				
				query +=  "WHERE " + cName + " = ? ";
			    
				pstmt   = connect.prepareStatement(query);
				pstmt.setString(1, tmp);
				
		        result = pstmt.executeQuery();
		        
		        if (result.next()) {
		        	tmpCode = result.getString(1);
					
					if (!Util.isEmpty(tmpCode)) {
						if (pcnt > 0) {
							rtn = " > " + rtn;
						}
				        
				        tmp = tmpCode;
				        rtn = result.getString(2) + rtn;
					    rcnt++;
					}
				}
				
				result.close();
				pstmt.close();
				
				if (rcnt == 0) {
					break;
				}
				
				if (pcnt == 100) {
					break;
				}
				
				for (int ii = 0; ii < rootTexts.length; ii++) {
					if (rootTexts[ii].equals(tmpCode)) {
						break;
					}
				}
			}
			return rtn;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
	}
	
	//Tree구조에서 root방향으로 연결하는 명칭 경로를 return 한다.(DB별 )
	public static String getData_CodePath(Connection connect, String tName, String cName, String pName, String val, String root, String exp, int dbkind) throws Exception {
		
		// Applies the same kind and NOLOCK rule before delegating.
		DBKIND = dbkind;
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			
			NOLOCK = true;
		}
		
		return getData_CodePath(connect, tName, cName, pName, val, root, exp);
	}
	
	/**
	 * Performs the same upward name walk as getData_CodePath, but puts the caller's separator
	 * between names instead of " > ".
	 */
	public static String getData_NamePath(Connection connect, String tName, String cName, String pName, String val, String root, String exp, String delemeter) throws Exception {
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     rtn    = null;
		String     tmp    = null;
		String     tmpCode  = null;
		
		String[] rootTexts = null;
		
		try {
			int pcnt = 0;
			int rcnt = 0;
			
			tmp  = val;
			if (Util.isEmpty(root)) {
				root = "-1";
			}
			
			rtn   = "";
			rootTexts = root.split("<@t@>");
			
			for (pcnt = 0; pcnt < 100; pcnt++) {
				query = "SELECT " + pName + ", " + exp + " FROM " + tName + " ";
				
				if (NOLOCK) {
					query += " WITH (NOLOCK) ";
				}
				
				query +=  "WHERE " + cName + " = ? ";
			    
				pstmt   = connect.prepareStatement(query);
				pstmt.setString(1, tmp);
				
		        result = pstmt.executeQuery();
		        
		        if (result.next()) {
		        	tmpCode = result.getString(1);
					
					if (!Util.isEmpty(tmpCode)) {
						if (pcnt > 0) {
							rtn = delemeter + rtn;
						}
				        
				        tmp = tmpCode;
				        rtn = result.getString(2) + rtn;
					    rcnt++;
					}
				}
				
				result.close();
				pstmt.close();
				
				if (rcnt == 0) {
					break;
				}
				
				if (pcnt == 100) {
					break;
				}
				
				for (int ii = 0; ii < rootTexts.length; ii++) {
					if (rootTexts[ii].equals(tmpCode)) {
						break;
					}
				}
			}
			return rtn;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
	}
	
	//상위 구분들의 name 정보를 연결한 경로를 생성한다.(DB별)
	public static String getDataNamePath(Connection connect, String tName, String cName, String pName, String val, String root, String exp, int dbkind) throws Exception {
		
		// Kind-aware form of getDataNamePath. It applies the NOLOCK rule and joins names with ">"
		// without surrounding spaces, unlike getData_CodePath's " > ".
		DBKIND = dbkind;
		
		String delemeter = ">";
		
		if (dbkind == 2 || dbkind == 21 || dbkind == 23) {
			
			NOLOCK = true;
		}
		
		return getData_NamePath(connect, tName, cName, pName, val, root, exp, delemeter);
	}
	
	//접속 경로를 만드는 함수를 호출한다.
	public static String getDataNamePath(Connection connect, String tName, String cName, String pName, String val, String root, String exp) throws Exception {
		
		// Leaves the current NOLOCK setting unchanged and joins names with ">".
		String delemeter = ">";
		return getData_NamePath(connect, tName, cName, pName, val, root, exp, delemeter);
	}
	
	//특정한 구분값에 가장 하위 구분값과 그 상위 하나만 연결하는 축약 경로를 return 한다.
	public static String getData_NamePathShort(Connection connect, String tName, String cName, String pName, String val, String root, String exp, String delemeter) throws Exception {
		// Builds a two-level short path with one query: a correlated subquery fetches the parent's
		// exp value. With separator ">", the result is "...>Sales>East", or "...>East" when the
		// parent name is ROOT or DEFAULT. When no row matches, the result is an empty string, and
		// errors give null.
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		
		String     query  = null;
		String     rtn    = null;
		String     parentName  = "";
		String     codeName  = "";
		
		try {
			if (Util.isEmpty(root)) {
				root = "-1";
			}
			
			rtn   = "";
			
			// T1 and T2 alias the same table so the subquery can read the parent row. The
			// unqualified cName in the WHERE clause belongs to the outer query and so refers to
			// T1.
			query = "SELECT (SELECT " + exp + " FROM " + tName + " T2 WHERE T2." + cName + " = T1." + pName + " ) PNAME,  " + exp + " FROM " + tName + " T1 ";
			
			if (NOLOCK) {query += " WITH (NOLOCK) ";}
			
			query +=  "WHERE " + cName + " = ? ";
			
			cloger.core("Data name short-path Qeury :  " + query);
		    
			pstmt   = connect.prepareStatement(query);
			pstmt.setString(1, val);
			
	        result = pstmt.executeQuery();
	        
	        if (result.next()) {
	        	parentName = result.getString(1);
	        	codeName   = result.getString(2);
	        	
				if (!"ROOT".equals(parentName) && !"DEFAULT".equals(parentName)) {
					rtn = "..." + delemeter +  parentName + delemeter + codeName;
			    } else {
			    	rtn = "..." + delemeter + codeName;
			    }
			}
			
			result.close();
			pstmt.close();
			
			return rtn;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
	}
	
	
	//조건 filter의 query 문을 생성한다.
	public static String getQueryTextFilter(String operator, String key, String value) {
		// Renders one filter condition for key from an operator code and a value that may hold
		// several items separated by the U+001F unit separator. With several items, the per-item
		// conditions are ORed inside parentheses, or listed inside one IN or NOT IN; with one
		// item, a bare condition is produced. EQS, LK, LKU, IN and NIN quote items through
		// quoteLiteral, while EQN, GT, LT, GE, LE and NE insert them as written, so those need
		// numeric or already quoted values. value must not be null even for NL and NN, because it
		// is split first, and an unknown operator returns an empty string.
		cloger.debug("QueryUtil. getQueryTextFilter " + "  operator : " + operator + ", key : " + key + ", value : " + value);
		
		StringBuffer rtn = new StringBuffer();
		
		// The regex is the escaped unit-separator character. String.split drops trailing empty
		// pieces, so a value ending in separators counts fewer items, and an empty value counts as
		// one item.
		String[] items = value.split("\\\u001f");
		
		// Trace for EQS with key DEPT and items A and B'C: (DEPT = 'A' OR DEPT = 'B''C'). The
		// single value A gives DEPT = 'A'.
		if (operator.equals("EQS")) {   // =
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" = ");
					rtn.append("'" + quoteLiteral(items[ii]) + "'");
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" = ");
				rtn.append("'" + quoteLiteral(value) + "'");
			}
		} else if (operator.equals("EQN")) {   // = 
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" = ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" = ");
				rtn.append(value);
			}
		} else if (operator.equals("LK")) {  // like	
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" LIKE ");
					// Each item is wrapped in % on both sides. Only quotes are escaped, so a % or
					// _ inside the item keeps its wildcard meaning.
					rtn.append("'%" + quoteLiteral(items[ii]) + "%'");
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" LIKE ");
				rtn.append("'%" + quoteLiteral(value) + "%'");
			}
		} else if (operator.equals("LKU")) {  // like	
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					// Both sides are upper-cased, so the match ignores case for every letter the
					// database's UPPER converts.
					rtn.append("UPPER(" + key + ")");
					rtn.append(" LIKE ");
					rtn.append("UPPER('%" + quoteLiteral(items[ii]) + "%')");
				}	
				rtn.append(")");	
			} else {
				rtn.append("UPPER(" + key + ")");
				rtn.append(" LIKE ");
				rtn.append("UPPER('%" + quoteLiteral(value) + "%')");
			}
		} else if (operator.equals("GT")) {  // greater than
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" > ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" > ");
				rtn.append(value);
			}
		} else if (operator.equals("LT")) {  // less than
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" < ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" < ");
				rtn.append(value);
			}
		} else if (operator.equals("GE")) {  // greater than and equal
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" >= ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" >= ");
				rtn.append(value);
			}
		} else if (operator.equals("LE")) {  // less than and equal
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" <= ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" <= ");
				rtn.append(value);
			}
		} else if (operator.equals("NE")) {  // not equal
			if (items.length != 1) {
				rtn.append("(");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(" OR ");
					}	
					rtn.append(key);
					rtn.append(" <> ");
					rtn.append(items[ii]);
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" <> ");
				rtn.append(value);
			}
		} else if (operator.equals("IN")) {  // In Duplicate
			if (items.length != 1) {
				// All items go into one list, so items A and B give DEPT IN ('A','B').
				rtn.append(key);
				rtn.append(" IN (");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(",");
					}	
					rtn.append("'" + quoteLiteral(items[ii]) + "'");
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" IN ");
				rtn.append("('" + quoteLiteral(value) + "')");
			}
		} else if (operator.equals("NIN")) {  // Not In Duplicate
			if (items.length != 1) {
				rtn.append(key);
				rtn.append(" NOT IN (");
				for (int ii = 0; ii < items.length; ii++) {
					if (ii > 0) {
						rtn.append(",");
					}	
					rtn.append("'" + quoteLiteral(items[ii]) + "'");
				}	
				rtn.append(")");	
			} else {
				rtn.append(key);
				rtn.append(" NOT IN ");
				rtn.append("('" + quoteLiteral(value) + "')");
			}
		} else if (operator.equals("NL")) {  // is null
			rtn.append(key);
			rtn.append(" IS NULL ");
		} else if (operator.equals("NN")) {  // is not null
			rtn.append(key);
			rtn.append(" IS NOT NULL ");
		}
		
		return rtn.toString();
	}
	
	//조건문이 적용된 delete 쿼리를 생성한다.
	public static int setRemoveExecute(Connection connect, String tname, String keyColumn, String keyValue, String type) throws Exception {
		// Deletes rows matching per-column IN lists. keyColumn and keyValue are split on
		// DEFS.MTX_ColDelimiterAscii, prefixed with a backslash for the regex, and must yield the
		// same count or the method throws. When both are empty, no WHERE clause is added and every
		// row of tname is deleted. Returns the update count; errors are logged and rethrown.
		PreparedStatement  pstmt   = null;
		
		String     query  		= null;
		String[]   keys  		= null;
		String[]   values  		= null;
		
		String		tmp			= null;
		int 		keyCnt		= 0;
		int 		valCnt		= 0;
		
		int result              = 0;
		
		try {
			if (Util.isEmpty(keyColumn)) {
				keyCnt  = 0;
			} else {
				keys    = keyColumn.split("\\" + DEFS.MTX_ColDelimiterAscii);
				keyCnt  = keys.length;
			}
			
			if (Util.isEmpty(keyValue)) {
				valCnt  = 0;
			} else {
				values    = keyValue.split("\\" + DEFS.MTX_ColDelimiterAscii);
				valCnt  = values.length;
			}
			
			if (keyCnt != valCnt) {
				throw new Exception("Key Value not matches");
			}	
			
			query = "DELETE FROM " + tname;
			
			if (keyCnt > 0) {
				query += " WHERE ";
				
				for (int ii = 0; ii < keyCnt; ii++) {
					if (ii > 0) {
						query += " AND ";
					}
					
					// For type N, each value goes inside IN ( ) as written, so it must be a comma
					// list of numbers or expressions. Otherwise all single quotes are removed and
					// each comma becomes a quoted boundary, so "a,b" and "'a','b'" both give KEY
					// IN ( 'a','b' ). A value that itself contains a quote or a comma cannot be
					// expressed.
					if ("N".equals(type)) {
						query += keys[ii] + " IN ( " + values[ii] + " ) ";
					} else {
						tmp = values[ii].replace("'", "");
						tmp = tmp.replace("','", ",");
						query += keys[ii] + " IN ( '" + tmp.replace(",", "','") + "' ) ";
					}
				}
			}
			
			cloger.core("Delete Sql : "  + query);
		    
			pstmt   = connect.prepareStatement(query);
			pstmt.executeUpdate();
			
			result = pstmt.getUpdateCount();
			pstmt.close();			
			return result;
		} catch (Exception error) {
			cloger.error("QueryUtil  setRemoveExecute Error : " + error.getMessage());
			throw error;
		} finally {
			try { if (pstmt != null)  { pstmt.close(); } } catch (Exception error) {}
		}
	}
	
	//보안정책에 대해서 보안을 체크한다.
	public static boolean isValidateSecurePwd(String uid, String newPwd) throws Exception {
		// True only when getValidateSecurePwd returns "OK"; any error code becomes false. That
		// call may also write the password-change date, so this check carries the same side
		// effect.
		String result = null;
		
		try {
			result = getValidateSecurePwd(uid, newPwd);
			if (!"OK".equals(result)) {
				 return false;
			}
			return true;
		} catch (Exception error) {
			throw error;
		}
	}
	
	//비밀번호 보안수준을 체크한다. (result ok 이면 정상, error code 이면 오류에 해당하는 message 정의 필요)
	public static String getValidateSecurePwd(String uid, String newPwd) throws Exception {
		// Checks a new password against the SECURITY_LEVEL option and returns "OK" or an ERR code;
		// a space anywhere is rejected first. Level 0, the fallback passed to Util.ifnull, returns
		// OK at once without touching the database. Level 1 checks length, letters and digits
		// except for uid matrixadm, and level 2 applies the class, length, uid, repetition and
		// keyboard rules below. A non-numeric level throws NumberFormatException to the caller.
		Connection  connect  = null;
		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query   = null;

		String      oldPwd  = null;
		
		boolean isNew = false;
		
		try {
			//비밀번호에 띄어쓰기가 존재하면 에러
			if (spaceCheck(newPwd)) return "ERR01025";
			
			int slv;
			String securityLv;
			
			securityLv = Util.ifnull(XMatrix.getRepOption("SECURITY_LEVEL"), "0");
			
			slv = Integer.parseInt(securityLv);
			
			if (slv == 0) {
				return "OK";
			} else if (slv == 1 && !"matrixadm".equals(uid)) {
				// Level 1 needs at least 8 characters, and the two patterns ask for a letter run
				// and a digit run; failing any check gives ERR01014. The uid matrixadm skips these
				// checks and continues to the database step.
				if (newPwd.length() <= 7 || !Util.isPatternInString(newPwd, "[a-zA-Z]{1,20}") || !Util.isPatternInString(newPwd, "[0-9]{1,20}")) {
					return "ERR01014";
				} 
			} else if (slv == 2) {
				boolean chk = false;
				// The bracket classes list their characters separated by commas, so a comma also
				// counts as a special character. pt is the number of classes present: two classes
				// need at least 10 characters, and three or four need at least 8. "abcdefgh1"
				// fails with two classes and 9 characters, while "Abcdefg1" passes this length
				// check with three classes and 8.
				int p1 = Util.isPatternInString(newPwd, "[!,@,#,$,%,^,&,*,?,_,~]{1,20}") ? 1 : 0;
				int p2 = Util.isPatternInString(newPwd, "[a-z]{1,20}") ? 1 : 0;
				int p3 = Util.isPatternInString(newPwd, "[A-Z]{1,20}") ? 1 : 0;
				int p4 = Util.isPatternInString(newPwd, "[0-9]{1,20}") ? 1 : 0;
				
				int pt = p1 + p2 + p3 + p4;
				
				if (pt < 2) {return "ERR01015";}
				
				if (pt == 2 && newPwd.length() > 9) {
					chk = true;
				} else if (pt > 2  && newPwd.length() > 7) {
					chk = true;
				}
				
				if (!chk) {return "ERR01015";}	
				
				// The uid test is a case-sensitive substring check, so uid user1 rejects
				// "Ab!user12" but not "Ab!USER12".
				if (newPwd.indexOf(uid) > -1) {return "ERR01019";}
				
				// The three counters track runs of equal, descending-by-one and ascending-by-one
				// character codes between neighbours. A mismatch resets a counter only while it is
				// below 2, so two matching steps in a row make it stick. "aaa" gives two equal
				// steps and ERR01016, and "cba", "abc" or "123" give ERR01017. "aabaa" passes
				// because each equal step is followed by a reset.
				int SamePass_0 = 0; //연속성 확인
				int SamePass_1 = 0;
				int SamePass_2 = 0;
				
				for (int ii = 0; ii < newPwd.length() -1; ii++) {
					int chr_pass_0 = (int)newPwd.charAt(ii);
					int chr_pass_1 = (int)newPwd.charAt(ii+1);

					if (chr_pass_0 == chr_pass_1) {
						SamePass_0++;
					} else {
						if (SamePass_0 < 2) {
							SamePass_0 = 0;
						}
					}

					if (chr_pass_0 - chr_pass_1 == 1) {
						SamePass_1++;
					} else{
						if (SamePass_1 < 2) {
							SamePass_1 = 0;
						}
					}

					if (chr_pass_0 - chr_pass_1 == -1) {
						SamePass_2++;
					} else {
						if (SamePass_2 < 2) {
							SamePass_2 = 0;
						}
					}
				}

				if (SamePass_0 > 1) {return "ERR01016";}
				if (SamePass_1 > 1 || SamePass_2 > 1) {return "ERR01017";}
				// The keyboard checks are lowercase only, so QWE is not caught here.
				if (newPwd.indexOf("qwe") > -1 || newPwd.indexOf("asd") > -1 || newPwd.indexOf("zxc") > -1) {return "ERR01018";}
			}
			
			// The default connection is used to compare the encrypted candidate with the stored
			// USER_PWD. XMatrix.PWD_ENCRYPT selects the scheme: "2" uses getEncrypt and "5" uses
			// encrypt512.
			Generator generator = new Generator();
			connect = generator.getConnectionDefault();
			
			query = "SELECT USER_PWD FROM MTX_USER WHERE USER_CODE = ? ";
			pstmt   = connect.prepareStatement(query);
			pstmt.setString(1,  uid);
		    result = pstmt.executeQuery();
			if (result.next()) {
				oldPwd = result.getString(1);
			}
			
			result.close();
			pstmt.close();

			String cmpr = null;
			Crypt crypt = new Crypt();

			if ("2".equals(XMatrix.PWD_ENCRYPT)) {
				cmpr = crypt.getEncrypt(newPwd); 
			} else if ("5".equals(XMatrix.PWD_ENCRYPT)) {
				cmpr = crypt.encrypt512(newPwd); 
			}

			// A differing value counts as a new password, and a stored null password also differs,
			// so today's yyyyMMdd is written into ATTRIBUTE4. Reusing the current password returns
			// OK without updating the date.
			if (!cmpr.equals(oldPwd)) {
				isNew = true;
			}
			
			if (isNew) {
				Calendar cals = Calendar.getInstance();
				SimpleDateFormat dtformat = new SimpleDateFormat("yyyyMMdd");
				String now = dtformat.format(cals.getTime());
				
				query = "UPDATE MTX_USER SET ATTRIBUTE4 = ? WHERE USER_CODE = ? ";
				cloger.core("Password modify date SQL:" + query);
				cloger.core("Param  date : " + now + ",  uid : " + uid);
				
				pstmt   = connect.prepareStatement(query);
				pstmt.setString(1,  now);
				pstmt.setString(2,  uid);
				pstmt.executeUpdate();
			}
		} catch (Exception error) {
			throw error;
		} finally {
			try { if (result  != null) { result.close();  } result  = null; } catch (Exception error) {}
			try { if (pstmt != null)   { pstmt.close(); } pstmt = null; } catch (Exception error) {}
			try { if (connect != null) { connect.close(); } connect = null; } catch (Exception error) {}
		}
		return "OK";
	}

//////////////////////////////////////////////////////////////////////////////////////////////
// etc Function
//////////////////////////////////////////////////////////////////////////////////////////////
	private static String quoteLiteral(String text) {
		// Doubles each single quote so the text can sit inside a SQL string literal, turning it's
		// into it''s. A null text throws NullPointerException.
		return text.replace("'", "''");
	}

	/**
	 * Returns cnt comma-separated ? placeholders, such as ?,?,? for 3 or an empty string for 0, to
	 * match the bind loops of the tree walks.
	 */
	private static String getInMarks(int cnt) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < cnt; i++) {
			if (i > 0) {
				marks.append(",");
			}
			marks.append("?");
		}
		return marks.toString();
	}

	/**
	 * Only the ASCII space counts; tabs and other whitespace pass.
	 */
	private static boolean spaceCheck(String newPwd) {
		for(int i=0; i < newPwd.length(); i++){
			if(newPwd.charAt(i) == ' '){
				return true;
			}
		}
		return false;
	}

	/**
	 * Resets a user's password to the user id itself, passed through the Crypt method selected by
	 * XMatrix.PWD_ENCRYPT, as in getValidateSecurePwd. The same UPDATE on the default connection
	 * writes a fixed date string into ATTRIBUTE4 and sets PWD_FAILCNT to 0. Returns true once the
	 * statement runs, whether or not a row matched; errors propagate.
	 */
	public static boolean setSecurePwdReset(String uid) throws Exception {
		Connection	connect	 = null;
		PreparedStatement pstmt    = null;
		ResultSet   result = null;

		String      query  = null;
		String 		pwd	   = null;

		try {
			{
				Generator generator = new Generator();
				connect = generator.getConnectionDefault();
			}

			Crypt crypt = new Crypt();

			if ("2".equals(XMatrix.PWD_ENCRYPT)) {
				pwd = crypt.getEncrypt(uid);
			} else if ("5".equals(XMatrix.PWD_ENCRYPT)) {
				pwd = crypt.encrypt512(uid);
			}

			query = "UPDATE MTX_USER SET USER_PWD = ? , ATTRIBUTE4 = ?, PWD_FAILCNT = ?  WHERE USER_CODE = ? ";
			cloger.core("Password modify date SQL:" + query);
			cloger.core("Param  date : " + "20010101,"  + "  uid : " + uid  );
			
			pstmt   = connect.prepareStatement(query);
			
			pstmt.setString(1,  pwd);
			pstmt.setString(2,  "20010101");
			pstmt.setInt(3,  0);
			pstmt.setString(4,  uid);
			pstmt.executeUpdate();
		} catch (Exception error) {
			throw error;
		} finally {
			try { if (result  != null) { result.close();  }  result  = null; } catch (Exception error) {}
			try { if (pstmt != null)   { pstmt.close(); }    pstmt   = null;	} catch (Exception error) {} 
			try { if (connect != null) { connect.close(); }  connect = null; } catch (Exception error) {}
		}

		return true;
	}

	//SQL 문장에서 작은따옴표 문자열 밖에 있는 큰따옴표(")를 제거한다
	public static String removeQuot(String sql) {
	    // Removes double quotes outside single-quoted literals by counting the single quotes seen
	    // so far, where an even count means outside. For SELECT "A" FROM T WHERE X = 'say "hi"',
	    // only the quotes around A are dropped. A doubled '' escape adds two and keeps the parity.
	    // Text with no single quote loses every double quote in one replace, and an empty string
	    // is returned as is.
	    StringBuffer rtn = new StringBuffer();
	    StringBuilder sb = new StringBuilder(sql);
        int ord = 0;
        
        int len = sb.length();
        
        if (len == 0) {
            return sql;
        }
        
        if (sql.indexOf("'") < 0) {
            return sql.replace("\"", "");
        }
        
        for (int ii = 0; ii < len; ii++) {
            if (Util.isPatternInString(String.valueOf(sql.charAt(ii)), "'")) {
                ord++;
            } else if (Util.isPatternInString(String.valueOf(sql.charAt(ii)), "\"")) {
                if (ord % 2 == 0) {
                    continue;
                }
            }
        
            rtn.append(sql.charAt(ii));
        }
        
	    return rtn.toString();
	}
	
	//SQL query 에 Encrypt Function keyword가 있는지 확인
	public static boolean isEncryptColumnQuery(String sql) {
		// Answers false without inspecting the SQL unless XMatrix.EXT_USEDBSECURITY is on.
		// Otherwise it looks for an encrypt marker, [E[name]] or E[[name]], followed by an
		// optional letter or digit, as in [E[T.CUST_TELNO]]A. The name may be up to 50 letters,
		// digits, Hangul, underscores, dots, spaces or double quotes.
		if(!XMatrix.EXT_USEDBSECURITY) {
			return false;
		}
		
		if(Util.isPatternInString(sql, "[\\[][E][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]][A-Z0-9]{0,1}")
			|| Util.isPatternInString(sql, "[E][\\[][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]][A-Z0-9]{0,1}") ) {
			return true;
        } 

		return false;
	}
	
	//SQL query 에 Decrypt Function keyword가 있는지 확인
	public static boolean isDecryptColumnQuery(String sql) {
		// Gated by XMatrix.EXT_USEDBSECURITY like the encrypt check. Besides [D[name]] and
		// [[name]], the last two patterns allow up to 50 arbitrary characters between the outer
		// and inner opening brackets. Any bracket marker, including [E[CUST_TELNO]] and
		// [MSK[CUST_TELNO]], therefore also makes this return true.
		if(!XMatrix.EXT_USEDBSECURITY) {
			return false;
		}
		
		if(Util.isPatternInString(sql, "[\\[][D][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]][A-Z0-9]{0,1}")
			|| Util.isPatternInString(sql, "[\\[][\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]][\\]][A-Z0-9]{0,1}") 
			|| Util.isPatternInString(sql, "[\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}") 
			|| Util.isPatternInString(sql, "[D][\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}")) {
			return true;
        } 

		return false;
	}

	//SQL query 에 Masking Function keyword가 있는지 확인
	public static boolean isMaskingColumnQuery(String sql) {
		// Gated by XMatrix.SVR_USEMASKING. The first pattern needs a function name of 1 to 50
		// characters without D or E between the brackets, as in [MSK[CUST_TELNO]3]. The second
		// accepts any text there, so encrypt and decrypt markers also satisfy it.
		if(!XMatrix.SVR_USEMASKING) {
			return false;
		}

		if(Util.isPatternInString(sql, "[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]]") 
			|| Util.isPatternInString(sql, "[\\[].{0,50}[\\[][a-zA-Z0-9가-힣_\"\\. ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}")) {
			return true;
        } 

		return false;
	}

	//Masking 유형을 추출하여 Masking column list를 만든다.
	//[MSK[CUST_TELNO]], [MSK[CUST_MBLNO]3]
	//[0]:column명, [1]:masking function, [2]:masking 옵션
	public static String[][] getMaskingColumnInfo(String sql) {
		// Extracts one row per masking marker: [0] is the upper-cased column, [1] the function
		// name and [2] the option, which becomes * when empty. Tracing [MSK[CUST_MBLNO]3]:
		// removing [MSK[ and ]3] leaves CUST_MBLNO; removing [CUST_MBLNO]3] and the remaining [
		// leaves MSK; removing [MSK[CUST_MBLNO] and ] leaves 3.
		cloger.debug("QueryUtil.getMaskingColumnInfo Call");
        String var = "";   
		String mskVar = null;
		String[][] mskColInfo = null;

		var = sql.replaceAll("\"", "");

        // A qualifier right after an opening bracket, such as [T. in [MSK[T.CUST_TELNO]], is
        // replaced by a bare bracket, so only the column name stays inside.
        var = Util.replacePatternToOther(var, "[\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[", false);
		mskVar = Util.getPatternFromSrc(var, "[\\[][^DE\\]]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]", "|");

		String[] tmp = mskVar.split("\\|");
		// Pieces are read from index 1, so the piece before the first separator is never treated
		// as a marker; a split that yields one piece gives cnt 0 and an empty array.
		int cnt = tmp.length - 1;

		mskColInfo = new String[cnt][3];

		for (int i = 0; i < cnt ;i++) {
			mskColInfo[i][0] = tmp[i+1].replaceAll("[\\[][^DE]{1,50}[\\[]","").replaceAll("[\\]].{0,1}[\\]]","").trim().toUpperCase();                 //Column명
			mskColInfo[i][1] = tmp[i+1].replaceAll("[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]]","").replaceAll("[\\[]","").trim();             //Function type
			mskColInfo[i][2] = tmp[i+1].replaceAll("[\\[][^DE]{1,50}[\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]]","").replaceAll("[\\]]","").trim();

			if (Util.isEmptynull(mskColInfo[i][2])){
				mskColInfo[i][2] = "*";
			}
		}

		return mskColInfo;
	}

	//Encrypt column list를 만든다.
	//[E[CUST_TELNO]A]
	//[0]:Column명, [1]:Function type
	public static String[][] getEncryptColumnInfo(String sql) {
		// Extracts [0] column and [1] option for each encrypt marker. The qualified forms
		// E[[T.name and [E[T.name are first rewritten to [E[name. Then two joined lists are taken:
		// bare column names from markers closed by ]], and option-bearing matches whose option is
		// recovered by deleting the column name. Tracing [E[CUST_TELNO]]A: the column list holds
		// CUST_TELNO, the option match becomes CUST_TELNOA, and removing the column leaves A.
		// Returns null when no column is found.
		cloger.debug("QueryUtil.getEncryptColumnInfo Call");
		String opt = null;
        String var = null;   
		String encVar = null;
		String[][] encColInfo = null;

		var = sql.replaceAll("\"", "");

		var = Util.replacePatternToOther(var, "[E][\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);
		var = Util.replacePatternToOther(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[E\\[", false);

		encVar = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]", "|").toUpperCase();
		encVar = encVar.replaceAll("[\\[][E][\\[]","").replaceAll("[\\]][\\]]","").trim() + "|";   

		opt = Util.getPatternFromSrc(var, "[\\[][E][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();
		opt = opt.replaceAll("[\\[][E][\\[]","").replaceAll("[\\]].{0,1}[\\]]","").trim() + "|";       

		String[] tmp1 = encVar.split("\\|");
		String[] tmp2 = opt.split("\\|");

		int cnt = tmp1.length - 1;

		if (cnt < 1) {return encColInfo;}

		encColInfo = new String[cnt][2];

		for (int i = 0; i < cnt ;i++) {
			encColInfo[i][0] = tmp1[i+1].trim();                                    //Column명
			// replaceAll treats the column name as a regex. The extracting pattern allows only
			// letters, digits, Hangul, underscores and spaces in names, so no metacharacters reach
			// it.
			encColInfo[i][1] = tmp2[i+1].replaceAll(tmp1[i+1],"").trim();           //Function type

			if (Util.isEmptynull(encColInfo[i][1])){
				encColInfo[i][1] = "";
			}
		}

		return encColInfo;
	}

	//Decrypt column list를 만든다.
	//[D[[CUST_TELNO]A]
	//[0]:Column명, [1]:Function type
	public static String[][] getDecryptColumnInfo(String sql) {
		// Decrypt counterpart of getEncryptColumnInfo, returning [0] column and [1] option per
		// marker, or null when there are none. The rewrites first fold D[T[, D[function[,
		// [D[alias. and [[alias. into [[. They also collapse any ] followed by up to two
		// characters and ] into ]]. As a result, [[CUST_TELNO]]A and [D[T.CUST_TELNO]]A both yield
		// CUST_TELNO with option A.
		cloger.debug("QueryUtil.getDecryptColumnInfo Call");
		String opt = null;
		String var = null;   
		String decVar = null;
		String[][] decColInfo = null;
		
		var = sql.replaceAll("\"", "");
		
		var = Util.replacePatternToOther(var, "[D][\\[][T][\\[]", "\\[\\[", false);
		var = Util.replacePatternToOther(var, "[D][\\[][^DE\\[]{1,50}[\\[]", "\\[\\[", false);            //DQC와 복호화 function으로 시작하는경우를 제거
		var = Util.replacePatternToOther(var, "[\\[][D][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
		var = Util.replacePatternToOther(var, "[\\[][\\[][a-zA-Z0-9가-힣_\" ]{1,50}[.]", "\\[\\[", false);
		var = Util.replacePatternToOther(var, "[\\]].{0,2}[\\]]","\\]\\]", false);
        
		decVar = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
		decVar = Util.getPatternFromSrc(decVar, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]][\\]]", "|").toUpperCase();
		decVar = decVar.replaceAll("[\\[][\\[]","").replaceAll("[\\]][\\]]","").trim() + "|";      

		opt = Util.replacePatternToOther(var, "[\\[][D][\\[]", "\\[\\[", false);
		opt = Util.getPatternFromSrc(opt, "[\\[][\\[][a-zA-Z0-9가-힣_ ]{1,50}[\\]].{0,1}[\\]][A-Z0-9]{0,1}", "|").toUpperCase();
		opt = opt.replaceAll("[\\[][\\[]","").replaceAll("[\\]].{0,1}[\\]]","").trim() + "|";

		String[] tmp1 = decVar.split("\\|");
		String[] tmp2 = opt.split("\\|");

		int cnt = tmp1.length - 1;
		
		if (cnt < 1) {return decColInfo;}
		
		decColInfo = new String[cnt][2];

		for (int i = 0; i < cnt ;i++) {
			decColInfo[i][0] = tmp1[i+1].trim();                                    //Column명
			decColInfo[i][1] = tmp2[i+1].replaceAll(tmp1[i+1],"").trim();           //Function type

			if (Util.isEmptynull(decColInfo[i][1])){
				decColInfo[i][1] = "";
			}
		}

		return decColInfo;
	}

	//Function을 제거한 query를 만든다.
	public static String getValidQuery(String sql) {
		// Strips every marker so the SQL can run with bare column names. SELECT [E[CUST_TELNO]]A
		// FROM T becomes SELECT CUST_TELNO FROM T, and [MSK[CUST_MBLNO]3] becomes CUST_MBLNO.
		cloger.debug("QueryUtil.getValid Call ");
		
		sql = Util.replacePatternToOther(sql, "[D|E][\\[][^DE\\]]{1,50}[\\[]", "", true);
        
		// The D- and E-prefixed forms are removed before the bare [[, so no stray D or E is left
		// in front of the column name; E[[X]] would otherwise become EX.
		sql = Util.replacePatternToOther(sql, "[D|E][\\[][\\[]", "", true);
        
		sql = Util.replacePatternToOther(sql, "[\\[][^DE\\]]{1,50}[\\[]", "", true);
        
		sql = Util.replacePatternToOther(sql, "[\\[][E][\\[]", "", true);
		sql = Util.replacePatternToOther(sql, "[\\[][D][\\[]", "", true);
        
		sql = Util.replacePatternToOther(sql, "[\\[][\\[]", "", true);

		// Closers with a trailing option character are removed before plain ]], so the option
		// letter goes with them instead of being glued to the column name.
		sql = Util.replacePatternToOther(sql, "[\\]][\\]][A-Z0-9]{0,1}", "", true);

		sql = Util.replacePatternToOther(sql, "[\\]][\\]]", "", true);
		sql = Util.replacePatternToOther(sql, "[\\]].{0,2}[\\]]", "", true);
		
		return sql;
	}

	//다국어 Map을 설정하거나, Reload 주기가 지난 경우 다시 읽어들인다.
	public static void setMultiLangInfo(boolean apply){

		// Loads or refreshes XMatrix.LanguageMap. With apply false, the reload is skipped while
		// the stored LANGUAGE_RELOAD_TM, in minutes since the epoch, is newer than the current
		// minute minus the LANGUAGE_RELOAD_TM option, which defaults to 30. With the default, a
		// map stamped at minute 1000 is kept at minute 1029, because 1029 - 30 = 999 is less than
		// 1000, and is reloaded from minute 1030. An empty stamp leaves reg at 0 and triggers a
		// reload, and apply true skips the test. Errors are logged, not thrown.
		cloger.debug("QueryUtil.setMultiLangInfo call!!! "); 

        Connection connect = null;

        String query = null;

        Statement stmt = null;
        ResultSet result = null; 

        try {

            HashMap<String ,String> hmap = XMatrix.LanguageMap; //서버에 존재하는  language Mapping Table

			if(!apply) { //기본 이외 서버 설정 Reload 실행정보
				String regTm = hmap.get("LANGUAGE_RELOAD_TM");  //reload 적용 정보   (현재 Mapping된 hash map의 Reload Time) 
				cloger.debug("[MultiLanguage Server setting] MAP regTm  : "+ regTm);

				String setTm = (String)XMatrix.getOptionMap().get("LANGUAGE_RELOAD_TM"); //설정값 적용 정보   (설정값에 Reload Time 간격) 
				cloger.debug("[MultiLanguage Server setting] Option setTm  : "+ setTm);

				//객체가 없으면 30분으로 적용
				int langReloadTime = 0;
					
				if (!Util.isEmpty(setTm)) {
					langReloadTime = Integer.parseInt(setTm);
				}else{
					langReloadTime = 30;
				}

				cloger.debug("[MultiLanguage Server setting] Option langReloadTime  : "+ langReloadTime);
					
				long now = System.currentTimeMillis()/60000 - langReloadTime;
				long reg = 0;
				
				if (!Util.isEmpty(regTm)) {
					reg = Long.parseLong(regTm);
				}
				cloger.debug("[MultiLanguage Server setting] Long  now  : "+ now);
				cloger.debug("[MultiLanguage Server setting] Long reg  : "+ reg);
                
				if(reg > now) {
                    cloger.debug("[MultiLanguage Server setting]  Reload  :  N");
                    return;
                }else {
                    cloger.debug("[MultiLanguage Server setting]  Reload  :  Y");
                }
            }

                cloger.debug("Multi language Map Setting / Reload ");

                Generator generator = new Generator();
                connect = generator.getConnectionDefault();

                query =
                        " SELECT LANG_CODE, LANG_NAME_COLUMN " +
                        "FROM MTX_LANG ";
                stmt   = connect.createStatement();
                result = stmt.executeQuery(query);

                // Each MTX_LANG row adds one column to the dictionary query: its column name,
                // aliased by its language code. The select list is DICTIONARY_OBJECT_CODE,
                // OBJECT_NAME and then one column per language in returned order, and col counts
                // those language columns.
                int col = 0;
                query =
                        "SELECT DICTIONARY_OBJECT_CODE, OBJECT_NAME  ";
                while(result.next()) {
                    query += ", ";
                    query += result.getString(2) +
                            " AS ";
                    query += result.getString(1)  + " ";
                    col++;
                }
                query +=
                        "  FROM MTX_META_DICTIONARY WHERE OBJECT_CODE = 'MA' ";

                result.close();
                stmt.close();

                cloger.core("SQL = " + query);

                stmt = connect.createStatement();
                result = stmt.executeQuery(query);

                StringBuffer sb = new StringBuffer();
                ResultSetMetaData resultMeta = result.getMetaData();

                // The shared map is cleared and refilled in place, and the new stamp is stored
                // first. The next call's interval test therefore uses this reload time even if
                // reading rows fails afterwards.
                hmap.clear();

                hmap.put("LANGUAGE_RELOAD_TM", System.currentTimeMillis()/60000 +"");

                String base = "";

                while(result.next()) {
                    // Language columns start at index 3, after the code and name columns. Each
                    // row's value is lang1, column delimiter, text1, record delimiter, lang2,
                    // column delimiter, text2, and so on, with labels lower-cased. It is stored
                    // under that row's DICTIONARY_OBJECT_CODE.
                    for(int i=0; i< col; i++) {
                        if(i > 0) {
                            sb.append(DEFS.MTX_RecDelimiterAscii);
                        }
                        sb.append(resultMeta.getColumnLabel(i+3).toLowerCase());
                        sb.append(DEFS.MTX_ColDelimiterAscii).append(result.getString( i+3 ));
                    }
                    hmap.put(result.getString("DICTIONARY_OBJECT_CODE"), sb.toString());
                    sb.setLength(0);
                }

                if(result != null) {result.close();}
                if(stmt != null) {stmt.close();}

            } catch (Exception error) {
            cloger.error(error);
            } finally {
            try { if (result != null) { result.close(); } result = null; } catch (Exception e2) {}
            try { if (stmt != null) { stmt.close(); } stmt = null; } catch (Exception e3) {}
            try { if (connect != null) { connect.close(); } connect = null; } catch (Exception e1) {}
            }
        }

	
	/**
	 * Reads one OPTION_VALUE from MTX_OPTION on a fresh default connection at every call. Returns
	 * null when the code is absent or on any error, and closes the connection in finally.
	 */
	public static String getRealOption(String key) {
		Connection  connect  = null;

		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query  = null;
		String      rtn    = null;
		
		try {
			
			Generator generator = new Generator();
			connect = generator.getConnectionDefault();
					
			query = "SELECT OPTION_VALUE FROM MTX_OPTION WHERE OPTION_CODE = ? ";
			
			cloger.core("Data name short-path Qeury :  " + query);
		    
			pstmt   = connect.prepareStatement(query);
			pstmt.setString(1, key);
			
	        result = pstmt.executeQuery();
	        
	        if (result.next()) {
	        	rtn = result.getString(1);
			}
			
			result.close();
			pstmt.close();
			
			return rtn;
			
		} catch (Exception  error) {
			return null; 
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
			if (connect != null) { try { connect.close(); } catch (Exception e) {} }
		}
	}
	
	//TABLE에 대한 컬럼의 개수를 조사한다.
	public static int getColumnCount(Connection connect, int dbKind, String tname) {

		// Counts a table's columns from the metadata of a one-row query in the kind's dialect; the
		// metadata is available even when the table is empty. Any failure, such as an unknown
		// table, returns 0.
		Statement  				stmt     	= null;
		ResultSet  				result      = null;
		ResultSetMetaData		resultMeta	= null;
		String     				query       = null;
		int 					count		= 0;

		try {		

			switch (dbKind) {
				case 1 : case 11 :
					query = "SELECT * FROM " + tname.trim() + " WHERE ROWNUM = 1"; break;
				case 2 : case 21 : case 23 :
					query = "SELECT TOP(1) * FROM " + tname.trim() + " WITH (NOLOCK) "; break;
				case 4 : case 43 : case 42 : query = "SELECT * FROM " + tname.trim() + " FETCH FIRST ROW ONLY "; break;
				case 7 : query = "SELECT TOP 1 * FROM " + tname.trim() + ""; break;
				case 57 : case 96 :
					query = "SELECT * FROM " + tname.trim() + " LIMIT 1 "; break;
				case 9 : query = "SELECT TOP(1) * FROM " + tname.trim() + ""; break;
				case 8 :
					query = "SELECT * FROM " + tname.trim() + " LIMIT 1"; break;
				case 14 : case 15 :
					query = "SELECT * FROM " + tname.trim() + " LIMIT 1"; break;
				case 31 : case 34 : case 36 : case 37 : case 40 :
					query = "SELECT * FROM " + tname.trim() + " LIMIT 1"; break;
				case 51 :
					query = "SELECT * FROM " + tname.trim() + " LIMIT 1"; break;
				case 91 :
					query = "SELECT TOP 1 * FROM " + tname.trim() + ""; break;
				default :
					query = "SELECT * FROM " + tname.trim() + " ";
			}

			stmt   = connect.createStatement();
			result = stmt.executeQuery(query);

			resultMeta = result.getMetaData();

			count = resultMeta.getColumnCount();

            result.close();
            stmt.close();

			return count;
		} catch (Exception error) {
			return 0;
		} finally {
			if (result  != null) { try{result.close();} catch (Exception e1) {} }
			if (stmt   != null) { try{stmt.close();} catch (Exception e2) {} }
		} 
	}
	
	//User에 대한 DB의 account ID를 배환한다.
	public static String getUserDbAccount(String dbmsCode, String userCode) {
		// Opens the default connection, delegates to the connection form and closes the
		// connection; errors are logged and give null.
		Connection  connect  = null;
		String     userAccount = null;
		
		try {
			Generator generator = new Generator();
			connect = generator.getConnectionDefault();
			
			userAccount = getUserDbAccount(connect, dbmsCode, userCode);
		} catch (Exception error) {
			cloger.error("QueryUtil.getUserDbAccount(String,String)  Error:" + error.getMessage());
		}finally {
			if (connect != null) {try{connect.close();} catch (Exception e) {}}
		}
		
		return userAccount;
	}
	
	//User에 대한 DB의 account ID를 배환한다.
	public static String getUserDbAccount(Connection connect, String dbmsCode, String userCode) {
		// Returns ATTRIBUTE1 of MTX_USER for userCode, or null when there is no such user or the
		// query fails; errors are logged rather than thrown.
		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query  = null;
		String      rtn    = null;
		
		try {
			
			query = "SELECT ATTRIBUTE1 FROM MTX_USER WHERE USER_CODE = ? ";
			
			pstmt   = connect.prepareStatement(query);
			pstmt.setString(1, userCode);
			
	        result = pstmt.executeQuery();
	        if (result.next()) {
	        	rtn = result.getString(1);
			}
			
			result.close();
			pstmt.close();
		} catch (Exception  error) {
			cloger.error("QueryUtil.getUserDbAccount(Connection, String, String) Error:" + error.getMessage());
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
		
		return rtn;
	}
	
	//각 Object에 대한 자식 오브젝트가 존재하는지 여부를 판별 한다.
	public static boolean hasChildObject(String object, String code) {
		// Default-connection wrapper for hasChildObject; errors are logged and give false.
		Connection  connect  = null;
		boolean     rtn    = false;
		
		try {
			Generator generator = new Generator();
			connect = generator.getConnectionDefault();
			
			rtn = hasChildObject(connect, object, code);
		} catch (Exception error) {
			cloger.error("QueryUtil.hasChildObject(String,String)  Error:" + error.getMessage());
		} finally {
			if (connect != null) {try{connect.close();} catch (Exception e) {}}
		}
		
		return rtn;
	}
	

	//각 Object에 대한 자식 오브젝트가 존재하는지 여부를 판별 한다.
	public static boolean hasChildObject(Connection connect, String object, String code) {
		// O0 counts MTX_ORG rows whose PARENT_ORG_CODE is code plus MTX_USER rows whose ORG_CODE
		// is code. F0 and C0 do the same for folders with reports and for categories with
		// category-report links. UNION merges equal counts, so the sum can be lower than the true
		// total (2 and 2 sum to 2), but only whether it is above zero is used. Any other object
		// code leaves the derived table empty, the statement fails and the result is false.
		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query  = null;
		boolean     rtn    = false;
		
		int cnt = 0;
		try {
			query = "SELECT SUM(CNT) FROM ( ";
			
			if ("O0".equals(object)) {
				query += "SELECT COUNT(*) AS CNT FROM MTX_ORG WHERE PARENT_ORG_CODE = ?    UNION     " + 
					"SELECT COUNT(*) AS CNT FROM MTX_USER WHERE ORG_CODE = ? ";
			} else if ("F0".equals(object)) {
				query += "SELECT COUNT(*) AS CNT FROM MTX_FOLDER WHERE PARENT_FOLDER_CODE = ?    UNION     " + 
					"SELECT COUNT(*) AS CNT FROM MTX_REPORT  WHERE FOLDER_CODE = ? ";
			} else if ("C0".equals(object)) {
				query += "SELECT COUNT(*) AS CNT FROM MTX_CATEGORY WHERE PARENT_CATS_CODE = ?    UNION     " + 
					"SELECT COUNT(*) AS CNT FROM MTX_CATS_REPORT  WHERE CATS_CODE = ? ";
			}
			
			query += "   ) TMP ";
			
			pstmt   = connect.prepareStatement(query);
			pstmt.setString(1, code);
			pstmt.setString(2, code);
			
			cloger.core("QueryUtil.hasChildObject SQL : " + query);
			cloger.core("QueryUtil.hasChildObject Param  : " + code);
			
	        result = pstmt.executeQuery();
	        
	        if (result.next()) {
	        	cnt = result.getInt(1);
			}
	        
	        if (cnt > 0) {
	        	rtn = true;
	        }
			
			result.close();
			pstmt.close();
			
			cloger.debug("RESULT : " + rtn);
		} catch (Exception error) {
			cloger.error("QueryUtil.hasChildObject(Connection, String, String) Error:" + error.getMessage());
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
		
		return rtn;
	}
	
	//DB가 트랜잭션을 지원하는지 여부를 판별한다.
	public static boolean isTransactionDB(int code) throws Exception{
		// Returns false for kinds 35, 50, 51, 54, 55, 56 and 58 and true for every other code.
		try {
			if (code == 50 || code == 54 || code == 55 || code == 56 || code == 35 || code == 51 || code == 58) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
	}
	
	//DB가 LOB 컬럼을 지원하는지 여부를 판별한다.
	public static boolean isLobColumnSupportDB(int code) throws Exception{
        // Returns false for kinds 8, 14, 15, 23, 31, 34, 36, 37, 40 and 91 and true otherwise.
        try {
        	if (code == 14 || code == 23 || code == 91 || code == 15 || code == 31 || code == 34 || code == 40 || code == 36 || code == 37 || code == 8) {
				return false;
			} else {
				return true;
			}
        } catch (Exception e) {
            return true;
        }
    }
	
	/**
	 * True exactly for kinds 31, 34, 36, 37 and 40, the group that shares one branch in the
	 * catalog, date-format and TO_TIMESTAMP builders above.
	 */
	public static boolean isPostgreBasedDB(int code) throws Exception{
        try {
        	if (code == 31 || code == 34 || code == 40 || code == 36 || code == 37) {
				return true;
			} else {
				return false;
			}
        } catch (Exception e) {
            return true;
        }
    }
	
	//SQL 전문에서 주석을 제거한다.
	public static String removeSqlComments(String sqlText){
		 String result = "";
		 try {
			 result = Util.replacePatternToOther(sqlText, "[/][*][^+].*[*][/]", "", true);
			 result = Util.replacePatternToOther(result, "--.*", "", false);
			 result = Util.replacePatternToOther(result, "['][^%][:].*[']", "", false);
			 result = Util.replacePatternToOther(result, "[\"].* [:].*[\"]", "", false);
			 result = Util.replacePatternToOther(result, "[\r\n$]", " ", false);
			 cloger.core("SQL : = "+ result);
			 return result;
		 } catch (Exception e) {
			 return sqlText;
         }
	}
	
	//SQL을 실행하고 결과를 행 단위 Map 목록으로 반환한다.
	public static Vector<HashMap<String,Object>> getQueryResult(String query, Connection conn) throws Exception {

		// Runs query with no parameters and returns each row as a HashMap keyed by column name, in
		// result order. NUMERIC and INTEGER are read through getInt, so fractional parts are not
		// kept and SQL NULL becomes 0. FLOAT, DOUBLE and DATE keep their types, and everything
		// else is read as a String. When two columns share a name, only the later value is kept.
		// Errors propagate after the statement is closed.
		Vector<HashMap<String,Object>> vResults = new Vector<HashMap<String,Object>>();
		PreparedStatement  pstmt   = null;
		ResultSet  result = null;
		try {
			pstmt = conn.prepareStatement(query);
			result = pstmt.executeQuery();
			ResultSetMetaData rsmd = result.getMetaData();
			int count = rsmd.getColumnCount();

			while (result.next()) {
				HashMap<String,Object> hRowResult = new HashMap<String,Object>();
				for (int i = 1; i <= count; i++) {
					String colName = rsmd.getColumnName(i);
					int colType = rsmd.getColumnType(i);
					Object colValue = "";
					
					switch (colType) {
						case Types.NUMERIC:
						case Types.INTEGER:
						colValue = Integer.valueOf(result.getInt(i));break;
						case Types.FLOAT:
						colValue = Float.valueOf(result.getFloat(i));break;
						case Types.DOUBLE:
						colValue = Double.valueOf(result.getDouble(i));break;
						case Types.DATE:
						colValue = result.getDate(i);break;
					default:
					  colValue = result.getString(i);
					}
					hRowResult.put(colName, colValue);
				}
				// 결과셋을 전송받을 Vector에 저장
				vResults.add(hRowResult);
				}
				result.close();
			    pstmt.close();
				return vResults;
			} catch (Exception error) {
				throw error;
			} finally {
				if (result != null)  {try {result.close();}  catch (Exception ignored){}}
				if (pstmt != null) {try {pstmt.close();} catch (Exception ignored){}}
			}
		}
	
	/**
	 * Reads the first row's integer from columnName, with keyvalues spliced in as the whole WHERE
	 * condition and the NOLOCK flag honoured. Returns 0 both when no row matches and on error,
	 * which is only logged.
	 */
	public static int getIntValue(Connection connect, String tableName, String columnName, String keyvalues) {
		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query  = null;
		int     rtn    = 0;
		
		try {
			query = "SELECT " + columnName + " FROM  " + tableName;
			
			if (NOLOCK) {query += " WITH (NOLOCK) ";}
			
			query +=  "  WHERE " + keyvalues;
			
			pstmt   = connect.prepareStatement(query);
		
	        result = pstmt.executeQuery();
	        
	        if (result.next()) {
	        	rtn = result.getInt(1);
			}
			
			result.close();
			pstmt.close();
			
			cloger.debug("RESULT : " + rtn);
		} catch (Exception error) {
			cloger.error("QueryUtil.hasChildObject(Connection, String, String) Error:" + error.getMessage());
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
		
		return rtn;
	}
	
	/**
	 * String version of getIntValue. It returns null when no row matches, when the value is NULL,
	 * or on a logged error.
	 */
	public static String getStringValue(Connection connect, String tableName, String columnName, String keyvalues) {
		PreparedStatement pstmt    = null;
		ResultSet   result = null;
		
		String      query  = null;
		String	    rtn    = null;
		
		try {
			query = "SELECT " + columnName + " FROM  " + tableName;
			
			if (NOLOCK) {query += " WITH (NOLOCK) ";}
			
			query +=  "  WHERE " + keyvalues;
		    
			pstmt   = connect.prepareStatement(query);
		
	        result = pstmt.executeQuery();
	        
	        if (result.next()) {
	        	rtn = result.getString(1);
			}
			
			result.close();
			pstmt.close();
			
			cloger.debug("RESULT : " + rtn);
		} catch (Exception error) {
			cloger.error("QueryUtil.hasChildObject(Connection, String, String) Error:" + error.getMessage());
		} finally {
			if (result != null) {try{result.close();} catch (Exception e) {}}
			if (pstmt != null)   {try{pstmt.close();}   catch (Exception e) {}}
		}
		
		return rtn;
	}
}
