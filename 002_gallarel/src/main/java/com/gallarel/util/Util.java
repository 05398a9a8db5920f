/*
 * Static helpers with no instance state: null-safe string defaulting and trimming, regex
 * extraction and masking, parsing of compact digit strings into java.sql date and time values,
 * recursive file deletion with age limits, and heap reporting. Most string methods use
 * isEmpty(String) as the gate, so null and whitespace-only input take the default path. The
 * masking and driver-tag methods are built on the regex helpers replacePatternToOther,
 * getPatternFromSrc and isPatternInString. The only shared state is the static cloger, which the
 * deletion and memory methods use for messages.
 */
package com.gallarel.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.xerces.impl.dv.util.Base64;

public class Util {
	/**
	 * One instance created at class load and shared by every static method; the file deletion
	 * methods and JVMMemoryInfo send their debug, info and error messages through it.
	 */
	protected static CLoger cloger = new CLoger();

	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 替换字串 
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 替换字串
	 * 
	 * @param source
	 * @param regex
	 * @param replacement
	 * @return
	 */
	public static String replaceAll(String source, String regex, String replacement) {
		// Each pass replaces every occurrence of the first character of regex with the first
		// character of replacement, so only single characters are swapped; for example ("a-b-c",
		// "-", "_") gives "a_b_c". Both regex and replacement must be non-empty, otherwise charAt
		// throws.
		while(source.indexOf(regex) > -1)
			source = source.replace(regex.charAt(0), replacement.charAt(0));
		
		return source;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 拆分字串
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 拆分字串
	 * 
	 * @param source			: 原文
	 * @param replacement		: 指定字串
	 * @return
	 */
	public static String[] split(String source, String replacement){
		int ii = 0;
		// StringTokenizer treats every character of replacement as a separate delimiter and drops
		// empty tokens, so ("a,,b;c", ",;") gives {"a", "b", "c"}.
		StringTokenizer token = new StringTokenizer(source, replacement);
		// The array is sized from countTokens before any token is read, so the fill loop below
		// always fits exactly.
		int length = token.countTokens();
		String[] buf = new String[length];
		
		
		while(token.hasMoreTokens())
			buf[ii++] = token.nextToken();
		return buf;
	}
		
	//--------------------------------------------------------------------------------------------------------------------
	// 참    조: Util.getFilter(""          ,      "abc");  --> abc
	// 참    조: Util.getFilter(null	       ,      "abc");  --> abc
	// 참    조: Util.getFilter("  "        ,      "abc");  --> abc
	// 참    조: Util.getFilter("aaa  "     ,      "abc");  --> aaa
	//--------------------------------------------------------------------------------------------------------------------
	public static String getFilter(int value, int initvalue) {
		return getParameterFilter(value, initvalue);
	}
	public static String getParameterFilter(int value, int initvalue) {
		try {
			// Zero and negative values count as missing; for example (0, 10) returns "10" and (5,
			// 10) returns "5".
			if (value <= 0) 	return String.valueOf(initvalue);
			return  String.valueOf(value);
		} catch (Exception e) {
			return String.valueOf(initvalue);
		}
	}
	
	public static String getFilter(String value, String initvalue) {
		return getParameterFilter(value, initvalue);
	}
	public static String getParameterFilter(String value, String initvalue) {
		try {
			// A null or whitespace-only value yields initvalue untouched; any other value is
			// returned trimmed, so "aaa  " becomes "aaa".
			if (isEmpty(value))	return initvalue;
			return  value.trim();
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	public static int getFilter(String value, int initvalue) {
		return getParameterFilter(value, initvalue);
	}
	public static int getParameterFilter(String value, int initvalue) {
		try {
			if (isEmpty(value))	return initvalue;		
			// The value is trimmed before parsing; text such as "12a" throws
			// NumberFormatException, which is caught, so the result is initvalue.
			return  Integer.parseInt(value.trim());
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	public static boolean getFilter(String value, boolean initvalue) {
		return getParameterFilter(value, initvalue);
	}
	public static boolean getParameterFilter(String value, boolean initvalue) {
		try {
			if (isEmpty(value))	return initvalue;		
			// Boolean.valueOf is true only for "true" in any letter case. Any other non-blank
			// text, such as "yes", returns false rather than initvalue.
			return  Boolean.valueOf(value.trim());
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	public static boolean getFilter(String value, String compare, boolean initvalue) {
		return getParameterFilter(value, compare, initvalue);
	}
	public static boolean getParameterFilter(String value, String compare, boolean initvalue) {
		try {
			if (isEmpty(value))	return initvalue;
			// The comparison is exact and untrimmed, so " Y" compared with "Y" is false.
			return  value.equals(compare);
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	public static int getFilter(String value, String compare, int initvalue) {
		return getParameterFilter(value, compare, initvalue);
	}	
	public static int getParameterFilter(String value, String compare, int initvalue) {
		try {
			if (isEmpty(value))	return initvalue;
			// The match is reported as 1 or 0 so the result can be stored in an int flag.
			return  (value.equals(compare))? 1:0;
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	public static int getFilter(String value, int compare, int initvalue) {
		return getParameterFilter(value, compare, initvalue);
	}
	public static int getParameterFilter(String value, int compare, int initvalue) {
		try {
			if (isEmpty(value))	return initvalue;
			// Unlike the int overload above, value is not trimmed before parsing, so " 5" fails to
			// parse and returns initvalue.
			return  (Integer.parseInt(value) == compare)? 1:0;
		} catch (Exception e) {
			return initvalue;
		}
	}
	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 无效字串转换为空
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 无效字串转换为空
	 * 
	 * @param string	: 判卷源
	 * @return
	 * <p/>'' --> '', null --> ''
	 */
	public static String toEmpty(String string) {
		// A non-blank string is returned as is, without trimming; only null or whitespace-only
		// input becomes "".
		if(isEmpty(string))	return "";
		return string;
	}
	
	public static String toTrim(String string) {
		if(isEmpty(string)) return "";
		return string.trim();
	}	
	
	public static boolean isCommentsInString(String string) {
		if(isEmpty(string)) return false;
		// Any "##" anywhere counts, including at position 0; deleteComments uses the same marker.
		if(string.indexOf("##") >= 0) return true;
		return false;		
	}	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷string数组值
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷string数组值
	 * 
	 * @param string	: 判卷源
	 * @return
	 * <p/> null = true, length=0 = true
	 */
	public static boolean isEmpty(String[] string) {
		if(string != null && string.length > 0) 	return false;
		else 										return true;
	}

	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷byte数组值
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷byte数组值
	 * 
	 * @param string	: 判卷源
	 * @return
	 * <p/> null = true, length=0 = true
	 */
	public static boolean isEmpty(byte[] string) {
		if(string != null && string.length > 0) 	return false;
		else 										return true;
	}
	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷字串是否为空
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷字串是否为空
	 * 
	 * @param string	: 判卷源
	 * @return
	 * <p/> null = true, "" = true, "''" = true, "'" = true 다 true
	 */
	public static boolean isEmptyType(String string) {
		// Each test is made on the trimmed text, so " '' " and a lone quote both count as empty,
		// in addition to null and blank.
		if(string == null || string.trim().equals("") || string.trim().equals("''") || string.trim().equals("'"))	return true;
		else																										return false;
	}	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷字串是否为空
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷字串是否为空
	 * 
	 * @param string	: 判卷源
	 * @return
	 * <p/> null = true, "" = true 다 true
	 */
	public static boolean isEmpty(String string) {
		// Whitespace-only text counts as empty here; this is the test most methods in this class
		// rely on.
		if (string == null || string.trim().equals("")) 	return true;
		else										 	return false;
	}

	public static boolean isEmptys(String string) {
		// No trim is applied, so "  " is not empty under this test.
		if (string == null || string.equals("")) 	return true;
		else										return false;
	}
	
	public static boolean isEmptynull(String string) {
		// Also treats the exact, untrimmed marker text "<@n@>" as empty.
		if (string == null || string.equals("") || string.equals("<@n@>")) 	return true;
		else																return false;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除字串末尾的特定字串
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除字串末尾的特定字串
	 * 
	 * @param string		: 判卷源
	 * @param deleteString	: 删除字串
	 * @return
	 * <p/> null = "", input=ABC and del= C, then return AB
	 */
	public static String deleteLastString(String string, String deleteString) {				
		if (string == null) 	return "";
		// Removes a single trailing occurrence only; "ABC" with "C" gives "AB" and "ABCC" gives
		// "ABC". deleteString must not be longer than string, otherwise the negative substring
		// index throws.
		if(string.substring(string.length() - deleteString.length()).equals(deleteString))	return string.substring(0, string.length() - deleteString.length());
		else																				return string;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除字串中##以后的部份
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除字串中##以后的部份
	 * 
	 * @param string		: 字串
	 * @return
	 * <p/> null = "", "" = "", "accaaccfa ##aaaaa" then return 'accaaccfa'
	 */
	public static String deleteComments(String string) {				
		if (string == null)						return "";
		// Everything from the first "##" onward is cut and the rest trimmed; "accaaccfa ##aaaaa"
		// gives "accaaccfa".
		if (string.indexOf("##") >= 0)			return string.substring(0,string.indexOf("##")).trim();
		else									return string.trim();		
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除字串中指定的字串部份
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除字串中指定的字串部份
	 * 
	 * @param string		: 字串
	 * @param deleteString	: 指定的字串
	 * @return
	 * <p/> null = ""
	 */
	public static String deleteString(String string, String deleteString) {		
		if (string == null) 					return "";
		// The presence test is literal, but removal goes through String.replaceAll, so
		// deleteString is read there as a regular expression.
		if (string.indexOf(deleteString) >= 0)	return string.replaceAll(deleteString, "").trim();
		else									return string.trim();
	}
	
	public static boolean deleteString(String string, String deleteString, boolean bool) {		
		if (string == null) {
			return bool;
		}
		// The string is stripped with deleteString first and then parsed; "true#" with "#" gives
		// "true" and so true. Null input returns bool, and any other text returns false.
		if(Boolean.valueOf(deleteString(string, deleteString)))
			return true;
		else
			return false;
	}	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除字串
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除字串
	 * 
	 * @param string		: 判卷源
	 * @param deleteString	: 删除字串
	 * @return
	 * <p/> null = ""
	 */
	public static String deleteFirstString(String string, String deleteString) {				
		if (string == null) 	return "";
		// Only the first character is compared, so a deleteString longer than one character never
		// matches. An empty string throws on substring(0, 1).
		if(string.substring(0, 1).equals(deleteString))	return string.substring(1);
		else											return string;
	}	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: TNS 字串判卷
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> TNS 字串判卷
	 * 
	 * @param string		: 判卷源
	 * @return
	 * <p/> null = false, address_list 存在 = true
	 */
	public static boolean isTNSName(String string) {				
		if (string == null) 							return false;
		// The check is case-insensitive, so "address_list" anywhere in the text also returns true.
		if (string.toUpperCase().indexOf("ADDRESS_LIST") >= 0) 			return true;
		else											return false;
	}	

	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除字串末尾的特定字串
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除字串末尾的特定字串
	 * 
	 * @param string		: 判卷源
	 * @param deleteString..: 删除字串들
	 * @return
	 * <p/> null = ""
	 */
	public static String deleteEndString(String string, String regex) {
		if(isEmpty(string))return "";
		// The method recurses until the end no longer matches, so every repeated suffix goes:
		// "ABCCC" with "C" gives "AB", and "xx" with "x" ends as "". regex must not be longer than
		// the remaining text, otherwise substring throws.
		if(string.substring(string.length() - regex.length()).equals(regex))	return deleteEndString(string.substring(0, string.length() - regex.length()), regex);
		else																	return string;
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 删除"和#此后字元
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除"和#此后字元
	 * 
	 * @param string		: 判卷源
	 * @return
	 * <p/> null = ""
	 */
	public static String deleteCDQS(String string) {
		if(isEmpty(string))	return "";
		// Text from the first '#' onward is dropped before double quotes are removed, so "\"abc\"
		// # note" gives "abc".
		if(string.indexOf("#") >= 0) {
			string = string.substring(0, string.indexOf("#"));
			if(isEmpty(string))	return "";
			else				return string.replaceAll("\"", "").trim();			
		} else {
			return string.replaceAll("\"", "").trim();
		}
	}
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷"字后的字串是否为属实判卷
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷"字后的字串是否为属实判卷
	 * 
	 * @param string		: 判卷源, isbool : false
	 * @return
	 * <p/> null = false, "true" = true, "" = false
	 */
	public static boolean deleteCDQS(String string, boolean isbool) {
		// The value is cleaned by the one-argument deleteCDQS and then parsed; "\"true\" #x" gives
		// true.
		return isBoolean(deleteCDQS(string));
	}	
	
	//--------------------------------------------------------------------------------------------------------------------
	// 说明: 判卷后的字串是否为属实判卷
	//--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 判卷"字后的字串是否为属实判卷
	 * 
	 * @param string		: 判卷源
	 * @return
	 * <p/> null = false, "true" = true, "" = false
	 */
	public static boolean isBoolean(String string) {
		// Blank input is false; otherwise the trimmed text must equal "true" in any letter case.
		if(isEmpty(string))	return false;
		else				return Boolean.valueOf(string.trim());
	}		
	
	/**
     * <p>将传入的字符串中的换行符号给去掉
     *
     * @param value String
     * @return String
     */
    public static String deleteLF(String value){
    	if(isEmpty(value)) return "";
        // The pattern is compiled on every call. Blank input, including text made only of line
        // breaks, returns "" before any matching.
        Pattern pattern = Pattern.compile("\n");
        Matcher matcher = pattern.matcher(value);

        return matcher.replaceAll("");
    }
    
    public static String deleteCR(String value){
    	if(isEmpty(value)) return "";
        Pattern pattern = Pattern.compile("\r");
        Matcher matcher = pattern.matcher(value);

        return matcher.replaceAll("");
    }
    
    public static String deleteCRLF(String value){
    	if(isEmpty(value)) return "";
        Pattern pattern = Pattern.compile("\r");
        // Line feeds are removed first through deleteLF and carriage returns second, so both
        // "\r\n" and a lone '\r' disappear.
        Matcher matcher = pattern.matcher(deleteLF(value));
        return matcher.replaceAll("");
    }    

    /**
     * Blank input returns the current instant. Otherwise the first eight characters must be digits
     * in the form yyyyMMdd; shorter text makes substring throw.
     */
    public static Date sqlDate(String date) {
		Calendar cals = Calendar.getInstance();
		Date dts = null;
		
		if(isEmpty(date)) {
			dts = new Date(cals.getTimeInMillis());
			
			return dts;
		}		
		
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		
		cals.set(Calendar.YEAR, year);
		// Calendar months run from 0, so the two month digits are reduced by one.
		cals.set(Calendar.MONTH, month - 1);
		// Only year, month and day are set, so the resulting millisecond value keeps the current
		// time of day.
		cals.set(Calendar.DATE, day);
		
		dts = new Date(cals.getTimeInMillis());
		
		return dts;
	}
	
	public static Timestamp sqlTimestamp(String date) {
		Calendar cals = Calendar.getInstance();
		Timestamp times = null;
		
		if(isEmpty(date)) {
			times = new Timestamp(cals.getTimeInMillis());
			
			return times;
		}		
		
		// Eight-digit input is taken as a date alone. It is parsed, left-justified to width 8 and
		// followed by "000000", so the time becomes midnight.
		if(date.length()==8)
			date = String.format("%-8d000000", Integer.parseInt(date));
		
		// After padding, the text must have at least 14 digits in the form yyyyMMddHHmmss,
		// otherwise substring throws.
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		int hour = Integer.parseInt(date.substring(8, 10));
		int minute = Integer.parseInt(date.substring(10, 12));
		int second = Integer.parseInt(date.substring(12, 14));
		cals.set(Calendar.YEAR, year);
		cals.set(Calendar.MONTH, month - 1);
		cals.set(Calendar.DATE, day);
		cals.set(Calendar.HOUR_OF_DAY, hour);
		cals.set(Calendar.MINUTE, minute);
		// Milliseconds are not set, so they keep the value taken from the current clock.
		cals.set(Calendar.SECOND, second);
		
		times = new Timestamp(cals.getTimeInMillis());
		
		return times;
	}	
	
	public static Time sqlTime(String date) {
		// The conversion goes through sqlTimestamp, so the same input forms apply and blank input
		// gives the current time.
		Timestamp times = sqlTimestamp(date);
		Time time = new Time(times.getTime());
		
		return time;
	}	
	
	public static String UPPER(String str){
		// Blank input, including null, is returned unchanged rather than converted.
		if(!isEmpty(str))
			return str.toUpperCase();
		else
			return str;
	}
	
	public static String LOWER(String str){
		if(!isEmpty(str))
			return str.toLowerCase();
		else
			return str;
	}
	
	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	// PATTERN 패턴추출 
	//--------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * @title replacePatternToOther
	 * @desc 	원본문자열에 지정한 대상구문을 변경한다.
	 * @example	Util.replacePatternToOther("a1b2c3d4", "\\d+", "^.*$")
	 * @param src		: 원본구문
	 * @param ptrn		: 대상패턴
	 * @param oth		: 변경패턴
	 * @param scop		: 패턴 범위, true를 설정시 전부 변경
	 * @return java.lang.String
	 * @exception 예외사항(예외)
	 */
	public static String replacePatternToOther(String src, String ptrn, String oth, boolean scop) {
		if(src != null && src.length() > 0) {
			StringBuffer sb = new StringBuffer();
			Matcher m = null;
			Pattern p = null;
			
			// When scop is true, DOTALL lets '.' match line breaks; when false, MULTILINE makes
			// '^' and '$' match at each line.
			if(scop) p = Pattern.compile(ptrn, Pattern.DOTALL);
			else p = Pattern.compile(ptrn, Pattern.MULTILINE);
				
			m = p.matcher(src);
			
			// appendReplacement gives '$' and '\' a special meaning in oth, which is why callers
			// in this class prefix dst with a backslash. For example ("a1b2", "\\d", "\\*", false)
			// gives "a*b*".
			while (m.find())
				m.appendReplacement(sb, oth);
				
			// Copies the text after the last match; without it the trailing text would be lost.
			m.appendTail(sb);
			
			return sb.toString();
		} else {
			return "";
		}		
	}
	
	/**
	 * @title getPatternFromSrc
	 * @desc	원본문자열에서 지정한 패턴 추출
	 * @example	getPatternFromSrc("a1b2c3d4", "\\d+")
	 * @param src	원본구문
	 * @param ptrn	패턴
	 * @return java.lang.String
	 */
	public static String getPatternFromSrc(String src, String ptrn) {
		if(src != null && src.length() > 0) {
			StringBuffer sb = new StringBuffer();
			Pattern p = Pattern.compile(ptrn);
			Matcher m = p.matcher(src);
			
			// All matches are joined with no separator; ("a1b2c3d4", "\\d+") gives "1234".
			while (m.find())
				sb.append(m.group());
			
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * @title getPatternFromSrc
	 * @desc	원본문자열에서 지정한 패턴 추출
	 * @example	getPatternFromSrc("a1b2c3d4", "\\d+", ",")
	 * @param src	원본구문
	 * @param ptrn	패턴
	 * @param cha	구분자
	 * @return java.lang.String
	 */
	public static String getPatternFromSrc(String src, String ptrn, String cha) {
		if(src != null && src.length() > 0) {
			StringBuffer sb = new StringBuffer();
			Pattern p = Pattern.compile(ptrn);
			Matcher m = p.matcher(src);
			
			// The separator goes before each match, so the result starts with it: ("a1b2", "\\d",
			// ",") gives ",1,2".
			while (m.find())
				sb.append(cha).append(m.group());
			
			return sb.toString();
		} else {
			return "";
		}
	}
	
	/**
	 * @title isPatternInString
	 * @desc 대상문자열에 지정한 패턴이 포함되었는지 검사
	 * @example	Util.isPatternInString("abb", "a*b+")
	 * @param string
	 * @param pattern
	 * @return
	 */
	public static boolean isPatternInString(String string, String pattern) {
		if(string != null && string.length() > 0) {
			Pattern p = null;
			Matcher m = null;
			try {
				p = Pattern.compile(pattern);
				m = p.matcher(string);

				// find looks for the pattern anywhere in the string, not across the whole of it;
				// ("xabb", "a*b+") is true.
				if(m.find())
					return true;
				return false;
			} finally {
				if(p != null) p = null;
				if(m != null) m = null;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * @title getPatternCount
	 * @desc 	문자열에 지정 패턴의 갯수를 반환
	 * 
	 * @example	int cnt = Util.getPatternCount("abc,def,ghi", ",");
	 * 
	 * @param string
	 * @param pattern
	 * @return int
	 */
	public static int getPatternCount(String string, String pattern) {
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(string);
		int i = 0;
		int count = 0;
		
		// Each search starts where the previous match ended, so matches are counted without
		// overlap; ("abc,def,ghi", ",") gives 2. A null string throws from matcher.
		while (m.find(i)) {
			count++;
			i = m.end();
		}

		return count;
	}
	
	/**
	 * @title extractFileName
	 * @desc 	문자열에서 파일 이름만 추출한다.
	 * @example	extractFileName("c://test//test.ext");
	 * @param path
	 * @return String
	 */
	public static String extractFileName(String path) {
		try {		
			if(path.lastIndexOf("\\") >= 0)
				path = path.substring(path.lastIndexOf("\\") + 1);
			else if(path.lastIndexOf("/") >= 0)
				path = path.substring(path.lastIndexOf("/") + 1);
 
			return path;
		} catch(Exception e) {
			return path;
		}
	}
	
	/**
	 * @title extractPath
	 * @desc 문자열에서 파일 경로만 추출한다.
	 * @example	Util.extractPath("c://test//test.ext");
	 * @param path
	 * @return String
	 */
	public static String extractPath(String path) {
		try {
			if(path.lastIndexOf("\\") >= 0)
				path = path.substring(0, path.lastIndexOf("\\"));
			else if(path.lastIndexOf("/") >= 0)
				path = path.substring(0, path.lastIndexOf("/"));

			return path;
		} catch(Exception e) {
			return path;
		}
	}


	/**
	 * @title ifnullstring
	 * @desc null 값을 ""로 변환
	 * @param value
	 * @return String
	 */
	public static String ifnullstring(String value) {
		if(isEmpty(value)) {
			return "";
		} else {
			// The word null in any letter case, with surrounding spaces, is also treated as
			// missing, while other non-blank values come back untrimmed.
			if(value.trim().toLowerCase().equals("null")) return "";
			else return value;
		}
	}
	
	public static String ifnullstring(String value, String initvalue) {
		if(isEmpty(value)) {
			return initvalue;
		} else {
			// Same rules as the one-argument form, but missing values yield initvalue instead of
			// "".
			if(value.trim().toLowerCase().equals("null")) return initvalue;
			else return value;
		}
	}

	public static String ifnull(String value) {
		// Unlike ifnullstring, the literal text "null" is kept.
		if(isEmpty(value)) {
			return "";
		} else {
			return value;
		}
	}
	
	public static String ifnull(String value, String initvalue) {
		if(isEmpty(value)) {
			return initvalue;
		} else {
			return value;
		}
	}
	
	public static String ifnullhtml(String value) {
		if(isEmpty(value)) {
			return "<br>"; 
		} else {
			// Blank input or the exact lowercase "null" becomes an HTML line break; "NULL" is
			// kept.
			if(value.equals("null")) return "<br>";
			else return value;
		}
	}	

	public static String getCutString ( String str, int len ) {
        int lenChar = 0;

        for ( int i = 0 ; i < str.length () ; i++ ) {
            // Characters above 0x0080 count as 3 units and all others as 1, and the prefix ends
            // before the character that pushes the count past len. For ("ab" followed by a Hangul
            // syllable, 4) the counts are 1, 2, then 5, so "ab" is returned. A null str throws.
            lenChar += ( ( str.charAt ( i ) > 0x0080 ) ? 3 : 1 );

            if ( lenChar > len ) return str.substring ( 0 , i );
        }

        return str;
    }
	
	/**
	 * <p> Binary 형태의 데이터를 Base64인코딩으로 변환
	 * 
	 * @param b 바이너리 데이터
	 * @return Base64인코딩된 문자열
	 * @throws UnsupportedEncodingException
	 */
	public static String binaryToString(byte[] b) throws UnsupportedEncodingException {
		try {
			// Any failure is caught and the literal error text below is returned in place of
			// encoded data, so callers cannot tell the two apart by type.
			return Base64.encode(b);
		} catch(Exception err) {
			err.printStackTrace();
			return "Error occured during Encoding!";
		}
	}
	
	/**
	 * <p> Binary 형태의 데이터를 문자열로 변환 (2바이트 문자 포함, 0 바이트 제외)
	 * 
	 * @param byteInput 바이너리 데이터
	 * @return 변환된 문자열
	 */
	public static String getStringFromByte(byte[] byteInput) {
		StringBuffer sb = null;

		byte[] bt;

		try {
			sb = new StringBuffer();
			
			for (int i = 0; i < byteInput.length; i++) {
				// A byte with the high bit set starts a two-byte pair, which is decoded with the
				// platform default charset. Other non-zero bytes are cast straight to char, and
				// zero bytes are skipped: {0x41, 0x00, 0x42} gives "AB".
				if ((byteInput[i] & 0x80) == 0x80) {
					bt = new byte[2];
					bt[0] = byteInput[i];
					// The pre-increment consumes the second byte so the loop does not visit it
					// again. A lone high byte at the end is paired with 0.
					bt[1] = (i + 1 < byteInput.length) ? byteInput[++i] : 0;

					sb.append(new String(bt));
					continue;
				}

				if ((byteInput[i] & 0XFF) != 0)
					sb.append((char) byteInput[i]);
			}

			return sb.toString();
		} catch (Exception err) {
			err.printStackTrace();

			return "Error occured during convert!";
		}
	}
	
	/**
	 * ptrn is a comma list whose first entry picks the mode: "N" digit ordinals, "C" inner
	 * characters, "S" one split piece, "-" characters next to an edge or separator, "0" all
	 * letters, digits and Hangul syllables, and anything else 1-based positions. Positions are
	 * edited in place, so dst should be one character long for later indexes to stay aligned.
	 */
	public static String replacePatternToMasking(String src, String ptrn, String dst) throws Exception {
		try {			
			StringBuilder sb = new StringBuilder(src);
			
			int len = sb.length();			
			if(len == 0)
				return src;
			
			String[] args = ptrn.split("\\,");
			int ptrnCnt = args.length;			
			if(ptrnCnt == 0)
				return src;
			
			// "N,0" masks every digit. Any other list counts digits in order from 1 and masks the
			// digit whose count is listed or within a range: ("010-1234", "N,1-3", "*") gives
			// "***-1234".
			if("N".equals(args[0].trim())) {	// 1. 숫자에만 적용
				if(ptrnCnt == 1)
					return src;
				else {
					if("0".equals(args[1].trim()))
						return replacePatternToOther(src, "\\d", "\\" + dst, false);
					else {
						int ord = 0;
						for(int ii = 0; ii < len; ii++) {
							if(isPatternInString(String.valueOf(src.charAt(ii)), "\\d"))
								ord += 1;
							else
								continue;
							
							for(int jj = 1; jj < ptrnCnt; jj++) {
								if(args[jj].indexOf("-") >= 0) {
									String[] tmp = args[jj].split("\\-");
									int start = Integer.parseInt(tmp[0].trim());
									int end = Integer.parseInt(tmp[1].trim());
									for(int kk = start; kk <= end; kk++) {
										if(ord >= start && ord <= end)
											sb.replace(ii, ii + 1, dst);
									}
								} else {
									int tmp = Integer.parseInt(args[jj].trim());
									if(tmp == ord)
										sb.replace(ii, ii + 1, dst);
								}
							}
						}
					}
				}
			} else if("C".equals(args[0].trim())) {	// 2. 양측에서 지정한 수 만큼 마스킹
				int nm = Integer.parseInt(args[1].trim());
				// With 0, everything between the first and last character is masked: "abcd" gives
				// "a**d". For a length of 2 only the second character changes, so "ab" gives "a*".
				if(nm == 0) {
					for(int ii = 0; ii < len; ii++) {
						if(ii == 0) 	continue;
						else 			sb.replace(ii, ii + 1, dst);
						if(len > 2 && ii == len - 2)
							break;
					}
				} else {
					// With nm greater than 0, indexes 1 to nm are masked but never past index
					// len-2: ("abcdef", "C,2") gives "a**def".
					for(int ii = 0; ii < len; ii++) {
						if(ii == 0) {
							continue;
						} else {
							if(ii <= nm)	sb.replace(ii, ii + 1, dst);						
						}						
						if(len > 2 && ii == len - 2)
							break;
					}
				}
			} else if("S".equals(args[0].trim())) {	// 3. 지정한 조각만큼 분할 하여 적용
				StringBuffer bp = new StringBuffer();
				// args[1] is placed inside a regex character class, so each of its characters
				// splits the text. The pieces are rejoined with the whole trimmed args[1], and
				// piece number nm, counted from 1, is masked: ("ab-cd-ef", "S,-,2", "*") gives
				// "ab-**-ef".
				String[] tmp = src.split("[" + args[1].trim() + "]");
				int nm = Integer.parseInt(args[2].trim());
				
				for(int ii = 0; ii < tmp.length; ii++) {
					if(ii > 0) bp.append(args[1].trim());
					if(ii == nm - 1)	bp.append(replacePatternToOther(tmp[ii], "[a-zA-Z0-9\uac00-\ud7a3]", "\\" + dst, false));
					else 				bp.append(tmp[ii]);
				}
				return bp.toString();
			} else if("-".equals(args[0].trim())) {	// 5. 지정한 char의 양 측의 글자수가 입력된 수치보다 적을 경우 대체
				if(args.length > 2) {
					// With a separator, the tmp characters right before its first occurrence are
					// masked: ("abcd@ef", "-,@,2", "*") gives "ab**@ef". args[1] is not trimmed
					// here, and a missing separator (idx -1) leaves the text unchanged.
					int idx = sb.indexOf(args[1]);
					int tmp = Integer.parseInt(args[2].trim());
					for(int ii = 0; ii <= idx; ii++) {
						// If fewer than tmp characters precede the separator, replace is called
						// with index -1 when ii is 0 and throws, so the catch returns "".
						if(idx - ii < tmp) 		sb.replace(ii-1, ii, dst);
					}					
				} else {
					int tmp = Integer.parseInt(args[1].trim());
					// Without a separator, the last tmp characters are masked: ("abcdef", "-,2")
					// gives "abcd**". Text shorter than tmp reaches replace(-1, 0), which throws,
					// and "" is returned.
					for(int ii = 0; ii <= len; ii++) {
						if(len - ii < tmp) 	sb.replace(ii-1, ii, dst);
					}
				}
			} else if("0".equals(args[0].trim())) {	// 6. 모두 처리
				return replacePatternToOther(src, "[a-zA-Z0-9\uac00-\ud7a3]", "\\" + dst, false);
			} else {	// 4. 순서대로 해당 숫자열 위치 적용
				// Entries are 1-based positions or ranges, and an end of 0 means the last
				// character: ("abcdef", "2,4-0", "*") gives "a*c***". A single position beyond the
				// length breaks out of the loop, so later entries are skipped.
				for(int jj = 0; jj < ptrnCnt; jj++) {
					if(args[jj].indexOf("-") >= 0) {
						String[] tmp = args[jj].split("\\-");
						int start = Integer.parseInt(tmp[0].trim());
						int end = Integer.parseInt(tmp[1].trim());
						if(end == 0) end = len;
						for(int kk = start; kk <= end; kk++) {
							if(kk > len)
								break;
							sb.replace(kk-1, kk, dst);
						}
					} else {
						int tmp = Integer.parseInt(args[jj].trim());
						if(tmp > len)
							break;
						sb.replace(tmp-1, tmp, dst);
					}
				}
			}
			return sb.toString();
		} catch (Exception e) {
			// Any parse or index failure, such as a missing argument or a non-numeric number, ends
			// with "", so the declared Exception does not reach callers from this body.
			return "";
		}
	}
	
	/**
	 * <p> Json 형식의 문자열 따옴표 처리 및 개행문자 제거
	 * 
	 * @param  s
	 * @return string
	 */
	public static String escapeJson(String s) {
		// Quotes are escaped before line breaks are handled, so the backslashes added for line
		// breaks are not doubled. A null s throws.
		s = s.replace("\"", "\\\"");
		// Uses the platform separator, so "\r\n" is matched on systems that use it and "\n" on
		// others.
		s = s.replace(System.getProperty("line.separator"), "\\n");
		s = s.replace("(\r)", "");
		s = s.replace("(\n)", "\\n");
		// Line breaks that are still present after the previous steps become single spaces before
		// the final trim.
		s = s.replaceAll("(\\r\\n|\\n)", " ");
		return s.trim();
	}
	
	/**
	 * <p> 긴문자열 개행문자열 치환 <@L@><p>
	 * 
	 * @param  s
	 * @return string
	 */
	public static String escapeBig(String s) {
		// Both quote kinds are escaped first, and then line breaks become the marker "<@L@>",
		// starting with the platform separator.
		s = s.replace("\"", "\\\"");
		s = s.replace("'", "\\'");
		s = s.replace(System.getProperty("line.separator"), "<@L@>");
		s = s.replace("\n", "<@L@>");
		s = s.replace("\r\n", "<@L@>");
		return s.trim();
	}	
	
	/**
	 * <p> 아이디 생성
	 * 
	 * @param NONE
	 * @return A Unique ID
	 */
	public static String IDGenerator() {		
		String uid = null;
		StringBuilder sb = null;
		
		try {
			// Create the random number generator
			SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
			 
			// A random int from a SHA1PRNG generator is turned into its decimal text, which is
			// then hashed.
			String randomNum = new Integer(sr.nextInt()).toString();
			
			// Get its digest
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			// SHA-1 always yields 20 bytes, so the id is 40 uppercase hex characters.
			byte[] rb = sha.digest(randomNum.getBytes());
			
			// Convert the digest to a hex string
			sb = new StringBuilder();
			char[] digits = {
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
					'C', 'D', 'E', 'F'
				};
			
			byte b;
			
			for(int idx=0 ;idx < rb.length ;idx++) {
				b = rb[idx];
				
				// Masking before the shift keeps the nibble between 0 and 15 even for negative
				// bytes; the byte -1 (0xFF) gives "FF".
				sb.append(digits[(b & 0xf0) >> 4]);
				sb.append(digits[ b & 0xf]);
			}
			
			uid = sb.toString();
			
			return uid;
		}
		catch(NoSuchAlgorithmException err) {
			// If either algorithm is unavailable, the error is printed and "" is returned, so
			// callers must handle an empty id.
			System.err.println(err);
			return "";
		}
	}
	
    //--------------------------------------------------------------------------------------------------------------------
    // 说明: 从config文件取得Driver描述
    //--------------------------------------------------------------------------------------------------------------------
    /**
     * <p> 取得Driver描述
     * 
     * @param String			: 字串, String	: config文件字串
     * @return String			: Driver描述
     * <p/> 文件中指定的格式[[DRIVER=xxx]]，指定的驱动器类型取得
     */
	public static String getDescValue(String txt, String key) {
		String value = null;
		
		// The regex accepts "[[DRIVER=" followed by 1 to 50 letters, digits or dots and then "]]".
		// Null or empty txt fails this test, and null is returned.
		if(isPatternInString(txt, "[\\[][\\[][D][R][I][V][E][R][=][a-zA-Z0-9\\.]{1,50}[\\]][\\]]")) {
			String tmp = getPatternFromSrc(txt, "[\\[][\\[][D][R][I][V][E][R][=][a-zA-Z0-9\\.]{1,50}[\\]][\\]]", "");
			// All matched tags are joined and then stripped of their brackets: "x
			// [[DRIVER=a.b.Drv]] y" gives "a.b.Drv", and two tags "a" and "b" give "ab".
			value = tmp.replace("[[DRIVER=", "").replace("]]", "");
		}
		
		return value;
	}
	
    //--------------------------------------------------------------------------------------------------------------------
    // TMP以下Delete the Files 
    //--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> 删除指定路径的文件
	 * 
	 * @String path			: 指定的路径
	 * @return
	 */
	public static void deleteFile(String path) {
		try {
            File file = null;
            
            file = new File(path);
            
            // The boolean result of delete is ignored. For a directory, File.delete succeeds only
            // when it is empty.
            if(file.exists())
                file.delete();
		} catch(Exception e) {
			cloger.error("MATRIX Util  Deleta File Error. path : "+path);
		}
	}

	/**
	 * <p> 指定的路径中所有文件删除，目录
	 * 
	 * @String path			: 指定的路径
	 * @return
	 */
	public static void deletePath(String path) {
		// Works one level deep and leaves path itself in place. A subdirectory goes through
		// deleteFile and then delete, both of which succeed only if it is already empty.
		try {
            File file = new File(path);
            // listFiles returns null when path is missing or not a directory; the loop then
            // throws, and the catch only logs it.
            File[]  files  = file.listFiles();

            cloger.debug("deletePath path : "+path);
            
            for ( int ii = 0 ; files.length > ii ; ii++ ) {
            	cloger.debug("deleteFile Path : "+files[ii].getAbsoluteFile().getPath());
            	if(files[ii].isDirectory()) deleteFile(files[ii].getAbsoluteFile().getPath());
				files[ii].delete();
            }
		} catch(Exception e) {
			cloger.error("MATRIX Util  Deleta Directory  Error. path : "+path);
		}
	}
	
	public static void deleteAllPath(String path) {
		try {
            File file = null;
            File[]  fs  = null;

            file = new File(path);
			fs = file.listFiles();
			if(fs.length > 0) {
				for ( int i = 0 ; fs.length > i ; i++ ) {
					cloger.debug("deleteFile Path : "+fs[i].getAbsoluteFile().getPath());
					// Children are removed depth-first before their parent, so the delete of a
					// directory runs after its contents are gone.
					if(fs[i].isFile()) fs[i].delete();
					else deleteAllPath(fs[i].getPath());
					fs[i].delete();
					cloger.debug(fs[i].getName()+" Deleted.");
				}
			}			
			// The directory itself is removed last, including when it had no entries.
			file.delete();			
		} catch(Exception e) {
			cloger.error("MATRIX Util  Deleta Directory  Error. path : "+path);
		}
	}	
	

	/**
	 * <p> 指定的路径中所有文件中指定的天数过的文件只删除，内部目录
	 * 
	 * @String path			: 指定的路径
	 * @int						: 指定的天数
	 * @return
	 */
   public static void deletePath(String path, int daytm) {
	   try {         
		   Calendar cal = Calendar.getInstance();         
		   long todayMil = cal.getTimeInMillis();         
		   // 86,400,000 fits in an int, so the product is exact before widening to long.
		   long oneDayMil = 24*60*60*1000;           
		   
		   Calendar fileCal = Calendar.getInstance();           
		   Date fileDate = null;          
		   
		   File file = new File(path);
		   File[]  files  = file.listFiles();  
		   
		   if(files.length > 0) {
			   for(int ii = 0; ii < files.length; ii++) {
				   if(files[ii].isFile()) {
					   fileDate = new Date(files[ii].lastModified());
					   fileCal.setTime(fileDate);
					   long diffMil = todayMil - fileCal.getTimeInMillis();
					   // Age is counted in whole days by integer division, and only files strictly
					   // older than daytm are removed: with 7, a file 7.9 days old gives 7 and
					   // stays, while one 8.1 days old gives 8 and goes.
					   int diffDay = (int) (diffMil / oneDayMil);
					   
					   if(diffDay > daytm ) {
						   if(files[ii].exists()) {
							   files[ii].delete();
							   cloger.debug(files[ii].getName()+" Deleted.");
						   }
					   }
				   } else {
					   // Subdirectories go to the one-argument deletePath, which applies no age
					   // check and works only one level deep.
					   deletePath(files[ii].getPath()); 
				   }
			   }
			   // Runs only when the directory had entries, and succeeds only if everything inside
			   // has been removed.
			   file.delete(); 
		   }
		   
	   } catch(Exception e) {
		   cloger.error("MATRIX Util  Deleta Directory  Modify Error. path : "+path);
	   }
   }	
	
	
   /**
	 * <p> 指定的路径中所有文件中指定的天数过的文件只删除，内部目录
	 * 
	 * @String path			: 指定的路径
	 * @int						: 指定的天数
	 * @return
	 */
   public static void deleteAllPath(String path, int daytm) {
	   deleteAllPath(path, daytm, 0, null);
   }
   /**
	 * <p> 指定的路径中所有文件中指定的天数过的文件只删除，内部目录
	 * 
	 * @String path			: 指定的路径
	 * @int						: 指定的天数
	 * @return
	 */
   public static void deleteAllPath(String path, int daytm, int hourtm, String excFld) {
	   try {
		   Calendar cal = Calendar.getInstance();
		   long todayMil = cal.getTimeInMillis();
		   long oneDayMil = 24*60*60*1000;           
		   long oneHourMil = 60*60*1000;
		   
		   Calendar fileCal = Calendar.getInstance();           
		   Date fileDate = null;
		   
		   File file = new File(path);
		   File[]  files  = file.listFiles();  
		   long diffMil;
		   int diffDay, diffHour;
		   
		   if(files.length > 0) {
			   for(int ii = 0; ii < files.length; ii++) {
				   if(files[ii].isFile()) {
					   fileDate = new Date(files[ii].lastModified());
					   fileCal.setTime(fileDate);           
					   diffMil = todayMil - fileCal.getTimeInMillis();
					   
					   // Hour mode applies only when daytm is 0 and hourtm is positive; otherwise
					   // whole days are compared. Both modes use >=, so daytm 0 with hourtm 0
					   // removes every file whose modification time is not in the future.
					   if(daytm == 0 && hourtm > 0) {
						   diffHour = (int)(diffMil / oneHourMil);
						   // With hourtm 3, a file modified 3.5 hours ago gives diffHour 3 and is
						   // deleted.
						   if(diffHour >= hourtm) {
							   if(files[ii].exists()) {
								   files[ii].delete();
							   }
						   }
					   } else {
						   diffDay = (int) (diffMil / oneDayMil);
						   if(diffDay >= daytm ) {
							   if(files[ii].exists()) {
								   files[ii].delete();
							   }
						   }
					   }
				   } else {
					   if(!isEmpty(excFld)) {
						   String[] args = excFld.split("[,]");
						   for(int jj = 0; jj < args.length; jj++) {
							   if(files[ii].getName().equals(args[jj].trim())) {								  
							   }
						   }
					   }
					   
					   // A directory's own modification time decides whether it is removed
					   // entirely through deleteAllPath(String), using the same mode and
					   // thresholds as for files.
					   fileDate = new Date(files[ii].lastModified());
					   fileCal.setTime(fileDate);           
					   diffMil = todayMil - fileCal.getTimeInMillis();	
					   
					   if(daytm == 0 && hourtm > 0) {
						   diffHour = (int)(diffMil / oneHourMil);
						   if(diffHour >= hourtm) {
							   if(files[ii].exists()) {
								   deleteAllPath(files[ii].getPath());
							   }
						   }
					   } else {
						   diffDay = (int) (diffMil / oneDayMil);
						   if(diffDay >= daytm) {
							   if(files[ii].exists()) {
								   deleteAllPath(files[ii].getPath());
							   }
						   }
					   }
					   
					   // Recursion still runs for the same subdirectory, so files inside a younger
					   // directory are checked one by one.
					   deleteAllPath(files[ii].getPath(), daytm, hourtm, excFld);
				   }
			   }
			   // The directory is removed only if it had entries and all of them are gone.
			   file.delete(); 
		   }
		   
	   } catch(Exception e) {
		   cloger.error("MATRIX Util  Deleta All Directory  Error. path : "+path);
	   }
   }
   
   /**
	 * <p> 按DELETE_DIR选项(小时数;目录;...)删除报表路径下过期的临时文件
	 * 
	 * @return
	 */   
   public static void deleteTmpPath() {
		String tmpPath = null;
		int hourtm = 0;
		// The option holds "hours;dir;dir..."; for example "6;tmp;cache" removes entries at least
		// 6 hours old under PATH_REPORTPATH/tmp and PATH_REPORTPATH/cache.
		String tmp = (String) XMatrix.getOptionMap().get("DELETE_DIR");
		
		if(!isEmpty(tmp)) {
			String[] args = tmp.split(";");
			if(args.length > 1) {
				// A non-numeric hour count throws NumberFormatException out of this method, since
				// nothing here catches it.
				hourtm = Integer.parseInt(args[0]);
				
				for(int ii = 1; ii < args.length; ii++) {
					tmpPath = XMatrix.PATH_REPORTPATH + File.separator + args[ii];
					// Hour mode is chosen by passing daytm 0. Blank directory entries and a
					// non-positive hour count are skipped.
					if(hourtm > 0 && !isEmpty(args[ii])) 
						deleteAllPath(tmpPath, 0, hourtm, null);
				}
			}
		}
	}   
    //--------------------------------------------------------------------------------------------------------------------
    // PATH以下메모리사용량 INFO
    //--------------------------------------------------------------------------------------------------------------------
	/**
	 * <p> JVM System 사용 메모리정보 억세스
	 * @return
	 */
	public static void JVMMemoryInfo(String arg) {
		Runtime runtime = null;
		long total = 0;
		long free = 0;
		try {
			runtime = Runtime.getRuntime();
			// Integer division truncates to whole megabytes. The total is the heap currently
			// reserved, not the maximum, so used is total minus free.
			total = runtime.totalMemory()/1024/1024;
			free = runtime.freeMemory()/1024/1024;
			cloger.info(arg+"JVM : totalMemory = "+total+" MB, freeMemory = "+free+" MB, usedMemory = "+(total - free)+" MB");
		} catch(Exception e) {
			cloger.error("SysInfo = "+e);
		} finally {
			if(runtime != null) runtime = null;
		}		
	}	
}
