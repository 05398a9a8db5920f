/*
 * Collects values to bind into SQL statements and reads column values back from a JDBC ResultSet.
 * Named setters store converted values in m_Param under a key, while unnamed setters append to
 * m_Bind, so a value's position there follows call order; empty text input appends a Voids object
 * built from a java.sql.Types code instead of a value. Once a caller hands over a cursor through
 * setResultSet, next() walks its rows and the getX methods read the current row, returning a
 * default whenever a read throws. The three SimpleDateFormat fields fix the text layout on both
 * the setter and getter side, and the makeX helpers parse digit strings into java.sql date and
 * time values. clear or clearParameter empties both stores and closes the cursor so the object can
 * be reused.
 */
package com.gallarel.common;

import com.gallarel.core.sys.Voids;
import com.gallarel.util.Util;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class DocumentVO
{
	/**
	 * Shared by the string getters, the Date/Time/Timestamp setString overloads and the
	 * current-date helpers, so text written and read back uses the same layout.
	 */
	SimpleDateFormat tformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat sformat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Named values keyed by parameter name; a second put under the same name replaces the first.
	 */
	Hashtable<String, Object> m_Param = new Hashtable<String, Object>();
	/**
	 * Positional values in call order, including Voids placeholders; index i here is what get(i)
	 * returns and what getSize counts.
	 */
	Vector<Object> m_Bind = new Vector<Object>();
	Class<?> m_Class = null;
	Crypt m_Crypt = new Crypt();
	/**
	 * Cursor supplied by setResultSet; next(), finalize and clearParameter close it and set it to
	 * null, after which every getter falls back to its default.
	 */
	ResultSet m_Result = null;

	public DocumentVO()
	{
		try 
		{
			m_Class = Class.forName("java.lang.Void");
		}catch(Exception error) {
			error.printStackTrace(System.out);
		}
	}
	
	public void clear()
	{
		clearParameter();
	}

	/**
	 * The two stores are emptied before the cursor is closed, so they are reset even when close
	 * throws and the rest of the try is skipped.
	 */
	public void clearParameter()
	{
		try
		{
			m_Param.clear();
			m_Bind.clear();

			if(m_Result != null) m_Result.close();
			m_Result = null;
		}catch(Exception error) {
		}
	}
	
	/**
	 * When rows run out or the call throws (including a NullPointerException when no ResultSet was
	 * set), the cursor is closed and false returned, so a while(next()) loop ends with the
	 * ResultSet released.
	 */
	public boolean next()
	{
		try
		{
			boolean check = m_Result.next();
			
			if(!check) finalize();
			
			return check;
		}catch (Exception error) {
			finalize();
			return false;
		}
	}

	/**
	 * The finally sets m_Result to null even when close throws. Because this is a public override
	 * of Object.finalize, the garbage collector may also call it.
	 */
	public void finalize()
	{
		try
		{
			if(m_Result != null) m_Result.close();
		}catch(Exception error) {
		}finally {
			m_Result = null;
		}
	}

	/**
	 * Returns "" when the read throws, for example on an unknown column or with no cursor; an SQL
	 * NULL comes back as whatever ResultSet.getString gives, which JDBC defines as null.
	 */
	public String getString(String name)
	{
		try
		{
			return m_Result.getString(name);
		}catch(Exception error){		return "";}
	}

	/**
	 * JDBC reads SQL NULL as 0, the same value as the error fallback, so the two cases cannot be
	 * told apart here.
	 */
	public int getInt(String name)
	{
		try{	return m_Result.getInt(name);}catch(Exception error){		return 0; }
	}
	
	/**
	 * Both an SQL NULL and a failed read give null.
	 */
	public java.sql.Date getDate(String name)
	{
		try{	return m_Result.getDate(name);}catch(Exception error){		return null; }
	}

	/**
	 * An SQL NULL hands null to format, which throws, so NULL and read errors both yield "".
	 */
	public String getStringFromDate(String name)
	{
		try
		{
			return dformat.format(m_Result.getDate(name));
		}catch(Exception error){		return "";}
	}

	public double getDouble(String name)
	{
		try{	return m_Result.getDouble(name); }catch(Exception error){		return 0; }
	}

	public float getFloat(String name)
	{
		try{	return m_Result.getFloat(name); }catch(Exception error){		return 0; }
	}

	public long getLong(String name)
	{
		try{	return m_Result.getLong(name);}catch(Exception error){		return 0; }
	}
	
	public java.sql.Time getTime(String name)
	{
		try{	return m_Result.getTime(name);}catch(Exception error){		return null; }
	}

	public String getStringFromTime(String name)
	{
		try
		{
			return sformat.format(m_Result.getTime(name));
		}catch(Exception error){		return "";}
	}

	public java.sql.Timestamp getTimestamp(String name)
	{
		try
		{
			java.sql.Timestamp d = null;
			// getObject is checked first so that SQL NULL explicitly returns null; errors also
			// return null.
			if(m_Result.getObject(name) == null) 	return null;
			d = m_Result.getTimestamp(name);
			return d;
		}catch(Exception error){		return null; }
	}

	/**
	 * Unlike the other string getters, an SQL NULL gives null while a read or format error gives
	 * "".
	 */
	public String getStringFromTimestamp(String name)
	{
		try
		{
			if(m_Result.getObject(name) == null) 	return null;
			return tformat.format(m_Result.getTimestamp(name));
		}catch(Exception error){		return ""; }
	}
	
	public int getSize()
	{
		return m_Bind.size();
	}

	/**
	 * Indexes m_Bind directly; an index outside 0..getSize()-1 throws
	 * ArrayIndexOutOfBoundsException from Vector.get.
	 */
	public Object get(int ii)
	{
		return m_Bind.get(ii);
	}
	
	public ResultSet getResultSet()
	{
		return m_Result;
	}
	
	public void setResultSet(ResultSet result)
	{
		m_Result = result;
	}
	
	/**
	 * An empty name returns null without looking in m_Param; otherwise null also means nothing is
	 * stored under that name.
	 */
	public Object getParameter(String name)
	{
		if(Util.isEmpty(name)) {
			return null;
		}
		return m_Param.get(name);
	}

	public void setString(String name, String value) throws Exception
	{
		setParameter(name, value);
	}

	/**
	 * Stores the result of m_Crypt.getDecrypt(value) rather than value itself, under the same
	 * rules as setString.
	 */
	public void setEncryptString(String name, String value) throws Exception
	{
		setParameter(name, m_Crypt.getDecrypt(value));
	}
	
	public void setString(String name, int value) throws Exception
	{
		setParameter(name, String.valueOf(value));
	}
	
	public void setString(String name, long value) throws Exception
	{
		setParameter(name, String.valueOf(value));
	}
	
	public void setString(String name, float value) throws Exception
	{
		setParameter(name, String.valueOf(value));
	}
	
	public void setString(String name, java.sql.Date value) throws Exception
	{
		setParameter(name, dformat.format(value));
	}
	
	public void setString(String name, java.sql.Time value) throws Exception
	{
		setParameter(name, sformat.format(value));
	}

	public void setString(String name, java.sql.Timestamp value) throws Exception
	{
		setParameter(name, tformat.format(value));
	}

	/**
	 * An empty name drops the call silently; an empty value goes to the typed-null overload with
	 * Types.VARCHAR.
	 */
	private void setParameter(String name, String value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		if(Util.isEmpty(value))
			setParameter(name, null, Types.VARCHAR);
		else			
			m_Param.put(name, value);
	}
	
	/**
	 * Appends to m_Bind, so this value's bind position equals the number of positional values set
	 * before it.
	 */
	public void setString(String value) throws Exception
	{
		setParameter(value);
	}

	public void setEncryptString(String value) throws Exception
	{
		setParameter(m_Crypt.getDecrypt(value));
	}
	
	public void setString(int value) throws Exception
	{
		setParameter(String.valueOf(value));
	}
	
	public void setString(long value) throws Exception
	{
		setParameter(String.valueOf(value));
	}
	
	public void setString(float value) throws Exception
	{
		setParameter(String.valueOf(value));
	}
	
	public void setString(java.sql.Date value) throws Exception
	{
		setParameter(dformat.format(value));
	}
	
	public void setString(java.sql.Time value) throws Exception
	{
		setParameter(sformat.format(value));
	}

	public void setString(java.sql.Timestamp value) throws Exception
	{
		setParameter(tformat.format(value));
	}

	private void setParameter(String value) throws Exception
	{
		// An empty value still takes a slot, as a Voids tagged Types.VARCHAR, so later positions
		// do not shift.
		if(Util.isEmpty(value))
			setParameter(null, Types.VARCHAR);
		else			
			m_Bind.add(value);
	}
	
	// a missing value is bound as a typed null placeholder
	private void setParameter(String name, Object value, int type) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		if(value == null) {
			Voids voids = new Voids(type);
			m_Bind.add(voids);
		}else
			m_Bind.add(value);
	}

	private void setParameter(Object value, int type) throws Exception
	{
		if(value == null) {
			Voids voids = new Voids(type);
			m_Bind.add(voids);
		}else
			m_Bind.add(value);
	}
	
	/**
	 * Integer.valueOf rejects text such as "12.5" or "abc" with NumberFormatException, which
	 * reaches the caller before anything is stored.
	 */
	public void setInt(String name, String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.INTEGER);
		}else {
			setParameter(name, Integer.valueOf(value));
		}
	}

	public void setInt(String name, int value) throws Exception
	{
		setParameter(name, new Integer(value));
	}
	
	public void setInt(String name, long value) throws Exception
	{
		setParameter(name, new Long(value).intValue());
	}
	
	public void setInt(String name, float value) throws Exception
	{
		setParameter(name, new Float(value).intValue());
	}

	private void setParameter(String name, Integer value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}
		
		m_Param.put(name, value);
	}

	/**
	 * An empty value appends a Voids tagged Types.INTEGER; otherwise the parsed Integer is
	 * appended.
	 */
	public void setInt(String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.INTEGER);
		}else {
			setParameter(Integer.valueOf(value));
		}
	}

	public void setInt(int value) throws Exception
	{
		setParameter(new Integer(value));
	}
	
	/**
	 * intValue keeps the low 32 bits, so 4294967297L is stored as 1.
	 */
	public void setInt(long value) throws Exception
	{
		setInt(new Long(value).intValue());
	}
	
	/**
	 * Float.intValue truncates toward zero: 2.9f stores 2 and -2.9f stores -2.
	 */
	public void setInt(float value) throws Exception
	{
		setInt(new Float(value).intValue());
	}

	private void setParameter(Integer value) throws Exception
	{
		m_Bind.add(value);
	}

	/**
	 * Empty input is tagged Types.NUMERIC, not BIGINT.
	 */
	public void setLong(String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.NUMERIC);
		}else {
			setParameter(Long.valueOf(value));
		}
	}

	public void setLong(int value) throws Exception
	{
		setParameter(Long.valueOf(String.valueOf(value)));
	}

	public void setLong(long value) throws Exception
	{
		setParameter(new Long(value));
	}

	public void setLong(float value) throws Exception
	{
		// The (long) cast truncates toward zero; NaN becomes 0 and values beyond the long range
		// saturate at Long.MIN_VALUE or Long.MAX_VALUE.
		setParameter(Long.valueOf((long) value));
	}

	private void setParameter(Long value) throws Exception
	{
		m_Bind.add(value);
	}

	public void setLong(String name, String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.NUMERIC);
		}else {
			setParameter(name, Long.valueOf(value));
		}
	}

	public void setLong(String name, int value) throws Exception
	{
		setParameter(name, Long.valueOf(String.valueOf(value)));
	}

	public void setLong(String name, long value) throws Exception
	{
		setParameter(name, new Long(value));
	}

	public void setLong(String name, float value) throws Exception
	{
		setParameter(name, Long.valueOf((long) value));
	}

	private void setParameter(String name, Long value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	public void setDouble(String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.DOUBLE);
		}else {
			setParameter(Double.valueOf(value));
		}
	}

	public void setDouble(int value) throws Exception
	{
		setParameter(Double.valueOf(String.valueOf(value)));
	}

	public void setDouble(long value) throws Exception
	{
		// Longs above 2^53 lose precision: 9007199254740993L is stored as 9007199254740992.0.
		setParameter(new Double(value));
	}

	public void setDouble(float value) throws Exception
	{
		// Going through String.valueOf keeps the decimal text, so 0.1f stores 0.1 rather than
		// 0.10000000149011612, which a direct widening would give.
		setParameter(Double.valueOf(String.valueOf(value)));
	}

	private void setParameter(Double value) throws Exception
	{
		m_Bind.add(value);
	}

	public void setDouble(String name, String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.DOUBLE);
		}else {
			setParameter(name, Double.valueOf(value));
		}
	}

	public void setDouble(String name, int value) throws Exception
	{
		setParameter(name, Double.valueOf(String.valueOf(value)));
	}

	public void setDouble(String name, long value) throws Exception
	{
		setParameter(name, new Double(value));
	}

	public void setDouble(String name, float value) throws Exception
	{
		setParameter(name, Double.valueOf(String.valueOf(value)));
	}

	private void setParameter(String name, Double value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	public void setFloat(String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.FLOAT);
		}else {
			setParameter(Float.valueOf(value));
		}
	}

	public void setFloat(int value) throws Exception
	{
		setParameter(Float.valueOf(String.valueOf(value)));
	}

	public void setFloat(long value) throws Exception
	{
		// A float holds 24 significant bits, so 16777217L is stored as 1.6777216E7.
		setParameter(new Float(value));
	}

	public void setFloat(float value) throws Exception
	{
		setParameter(Float.valueOf(String.valueOf(value)));
	}

	private void setParameter(Float value) throws Exception
	{
		m_Bind.add(value);
	}

	public void setFloat(String name, String value) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.FLOAT);
		}else {
			setParameter(name, Float.valueOf(value));
		}
	}

	public void setFloat(String name, int value) throws Exception
	{
		setParameter(name, Float.valueOf(String.valueOf(value)));
	}

	public void setFloat(String name, long value) throws Exception
	{
		setParameter(name, new Float(value));
	}

	public void setFloat(String name, float value) throws Exception
	{
		setParameter(name, Float.valueOf(String.valueOf(value)));
	}

	private void setParameter(String name, Float value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	public void setDate(String value) throws Exception
	{
		setDate(value, "-");
	}

	/**
	 * The delimiter is passed to makeDate, which treats it as a regular expression.
	 */
	public void setDate(String value, String delimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.DATE);
		}else {
			setParameter(makeDate(value, delimeter));
		}
	}

	/**
	 * value is taken as milliseconds since the epoch.
	 */
	public void setDate(long value) throws Exception
	{
		setParameter(new Date(value));
	}

	public void setDate(java.sql.Date value) throws Exception
	{
		setParameter(value);
	}

	private void setParameter(java.sql.Date value) throws Exception
	{
		m_Bind.add(value);
	}

	/**
	 * Always strips "-" as the delimiter.
	 */
	public void setDate(String name, String value, boolean check) throws Exception
	{
		setDate(name, value, "-");
	}

	public void setDate(String name, String value, String delimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.DATE);
		}else {
			setParameter(name, makeDate(value, delimeter));
		}
	}

	public void setDate(String name, long value) throws Exception
	{
		setParameter(name, new java.sql.Date(value));
	}

	public void setDate(String name, java.sql.Date value) throws Exception
	{
		setParameter(name, value);
	}

	private void setParameter(String name, java.sql.Date value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	/**
	 * Defaults to "-" between date parts and ":" between time parts.
	 */
	public void setTimestamp(String value) throws Exception
	{
		setTimestamp(value, "-", ":");
	}

	public void setTimestamp(String value, String datedelimeter, String timedelimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.TIMESTAMP);
		}else {
			setParameter(makeTimestamp(value, datedelimeter, timedelimeter));
		}
	}

	public void setTimestamp(long value) throws Exception
	{
		setParameter(new Timestamp(value));
	}

	public void setTimestamp(java.sql.Timestamp value) throws Exception
	{
		setParameter(value);
	}

	private void setParameter(java.sql.Timestamp value) throws Exception
	{
		m_Bind.add(value);
	}

	public void setTimestamp(String name, String value) throws Exception
	{
		setTimestamp(name, value, "-", ":");
	}

	public void setTimestamp(String name, String value, String datedelimeter, String timedelimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.TIMESTAMP);
		}else {
			setParameter(name, makeTimestamp(value, datedelimeter, timedelimeter));
		}
	}

	public void setTimestamp(String name, long value) throws Exception
	{
		setParameter(name, new java.sql.Timestamp(value));
	}

	public void setTimestamp(String name, java.sql.Timestamp value) throws Exception
	{
		setParameter(name, value);
	}

	private void setParameter(String name, java.sql.Timestamp value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	public void setTime(String value) throws Exception
	{
		setTime(value, ":");
	}

	public void setTime(String value, String timedelimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(null, Types.TIME);
		}else {
			setParameter(makeTime(value, timedelimeter));
		}
	}

	public void setTime(long value) throws Exception
	{
		setParameter(new java.sql.Time(value));
	}

	public void setTime(java.sql.Time value) throws Exception
	{
		setParameter(value);
	}

	private void setParameter(java.sql.Time value) throws Exception
	{
		m_Bind.add(value);
	}

	public void setTime(String name, String value, boolean check) throws Exception
	{
		setTime(name, value, ":");
	}

	public void setTime(String name, String value, String timedelimeter) throws Exception
	{
		if(Util.isEmpty(value)) {
			setParameter(name, null, Types.TIME);
		}else {
			setParameter(name, makeTime(value, timedelimeter));
		}
	}

	public void setTime(String name, long value) throws Exception
	{
		setParameter(name, new java.sql.Time(value));
	}

	public void setTime(String name, java.sql.Time value) throws Exception
	{
		setParameter(name, value);
	}

	private void setParameter(String name, java.sql.Time value) throws Exception
	{
		if(Util.isEmpty(name)) {
			return;
		}

		m_Param.put(name, value);
	}

	/**
	 * replaceAll treats the delimiter as a regular expression, so a delimiter like "." matches
	 * every character and must be escaped.
	 */
	public Date makeDate(String date, String delimeter)
	{
		return makeDate(date.replaceAll(delimeter, ""));
	}

	/**
	 * Expects digits in yyyyMMdd order and reads only the first eight; a shorter string throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException, both reaching
	 * the setters' callers. Empty input gives the current date.
	 */
	private Date makeDate(String date)
	{
		Calendar cals = Calendar.getInstance();
		Date dts = null;

		if(Util.isEmpty(date)) {
			dts = new java.sql.Date(cals.getTimeInMillis());
			return dts;
		}

		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));

		cals.set(Calendar.YEAR, year);
		// Calendar months start at 0, hence month-1; the Calendar is lenient, so a month of 13
		// rolls into January of the following year.
		cals.set(Calendar.MONTH, month-1);
		cals.set(Calendar.DATE, day);

		// The Calendar was never cleared, so hours, minutes, seconds and milliseconds come from
		// the current moment, and two calls with the same text yield different millisecond values.
		dts = new java.sql.Date(cals.getTimeInMillis());

		return dts;
	}

	/**
	 * Removes both delimiters and every space, so text laid out as yyyy-MM-dd HH:mm:ss becomes the
	 * 14 digits yyyyMMddHHmmss that the private overload slices.
	 */
	public Timestamp makeTimestamp(String date, String datedelimeter, String timedelimeter)
	{
		return makeTimestamp(date.replaceAll(datedelimeter, "")
								 .replaceAll(timedelimeter, "")
								 .replaceAll(" ", ""));
	}

	private Timestamp makeTimestamp(String date)
	{
		Calendar cals = Calendar.getInstance();
		Timestamp tsp = null;

		if(Util.isEmpty(date) && date.length()<14) {
			tsp = new java.sql.Timestamp(cals.getTimeInMillis());
			return tsp;
		}

		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		int hour = Integer.parseInt(date.substring(8, 10));
		int minute = Integer.parseInt(date.substring(10, 12));
		// substring(12) runs to the end, so every digit from position 12 on is read as seconds: a
		// trailing "3015" gives 3015 seconds, which the lenient Calendar carries forward as 50
		// minutes 15 seconds.
		int second = Integer.parseInt(date.substring(12));

		cals.set(Calendar.YEAR, year);
		cals.set(Calendar.MONTH, month-1);
		cals.set(Calendar.DATE, day);
		cals.set(Calendar.HOUR_OF_DAY, hour);
		cals.set(Calendar.MINUTE, minute);
		cals.set(Calendar.SECOND, second);

		// Milliseconds are still those of the current moment.
		tsp = new java.sql.Timestamp(cals.getTimeInMillis());

		return tsp;
	}

	public java.sql.Time makeTime(String date, String timedelimeter)
	{
		return makeTime(date.replaceAll(timedelimeter, ""));
	}

	/**
	 * Reads HHmmss from the first six characters after the delimiters are removed; fewer than six
	 * throws StringIndexOutOfBoundsException.
	 */
	private java.sql.Time makeTime(String date)
	{
		Calendar cals = Calendar.getInstance();
		java.sql.Time time = null;

		if(Util.isEmpty(date) && date.length()<14) {
			time = new java.sql.Time(cals.getTimeInMillis());
			return time;
		}

		int hour = Integer.parseInt(date.substring(0, 2));
		int minute = Integer.parseInt(date.substring(2, 4));
		int second = Integer.parseInt(date.substring(4, 6));

		cals.set(Calendar.HOUR_OF_DAY, hour);
		cals.set(Calendar.MINUTE, minute);
		cals.set(Calendar.SECOND, second);

		// The date part and the milliseconds come from the current moment, because only the three
		// time fields were set.
		time = new java.sql.Time(cals.getTimeInMillis());

		return time;
	}

	public String getCurrentDate()
	{
		Calendar cals = Calendar.getInstance();
		return dformat.format(cals.getTime());
	}

	/**
	 * A negative day moves backward; Calendar.add carries across month and year ends, so adding 1
	 * on a month's last day gives the 1st of the next month.
	 */
	public String getNextDate(int day)
	{
		Calendar cals = Calendar.getInstance();
		cals.add(Calendar.DATE, day);
		return dformat.format(cals.getTime());
	}

	public String getCurrentTimestamp()
	{
		Calendar cals = Calendar.getInstance();
		return tformat.format(cals.getTime());
	}
}
