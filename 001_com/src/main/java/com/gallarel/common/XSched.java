/*
 * Holds fixed codes for describing schedules. There are day-of-week codes with sequence numbers 1
 * to 7, repeat-period codes with sequence numbers 0 to 4, and day-group codes with sequence
 * numbers 0 to 3. Two arrays list the week codes and the twelve month strings in order.
 */
package com.gallarel.common;

public class XSched {
	
	public static final String SCH_SUN		= "SUN";
	public static final String SCH_MON		= "MON";
	public static final String SCH_TUE		= "TUE";
	public static final String SCH_WED		= "WED";
	public static final String SCH_THU		= "THU";
	public static final String SCH_FRI		= "FRI";
	public static final String SCH_SAT		= "SAT";
	
	/**
	 * Each day's number is its index in WEEKS plus one. For example, SEQ_MON is 2 and WEEKS[1] is
	 * "MON". Sunday is 1, which is the same numbering as java.util.Calendar's DAY_OF_WEEK.
	 */
	public static final int SEQ_SUN			= 1;
	public static final int SEQ_MON			= 2;
	public static final int SEQ_TUE			= 3;
	public static final int SEQ_WED			= 4;
	public static final int SEQ_THU			= 5;
	public static final int SEQ_FRI			= 6;
	public static final int SEQ_SAT			= 7;
	
	public static final String SCH_ONLYONE	= "ONLYONE";
	public static final String SCH_HOUR		= "HOUR";
	public static final String SCH_DAY		= "DAY";
	public static final String SCH_WEEK		= "WEEK";
	public static final String SCH_MONTH	= "MONTH";
	
	/**
	 * Period numbering starts at 0, not 1, unlike the day numbers above.
	 */
	public static final int SEQ_ONLYONE		= 0;
	public static final int SEQ_HOUR		= 1;
	public static final int SEQ_DAY			= 2;
	public static final int SEQ_WEEK		= 3;
	public static final int SEQ_MONTH		= 4;
	
	public static final String SCH_MF		= "MF";
	public static final String SCH_MS		= "MS";
	public static final String SCH_DAILY	= "DAILY";
		
	public static final int SEQ_MF			= 1;
	public static final int SEQ_MS			= 2;
	public static final int SEQ_DAILY		= 3;
	/**
	 * SEQ_ETC is 0, so it falls outside the 1 to 3 range that the three named group codes use.
	 */
	public static final int SEQ_ETC			= 0;
	
	public static final String[] WEEKS		= { SCH_SUN, SCH_MON, SCH_TUE, SCH_WED, SCH_THU, SCH_FRI, SCH_SAT };
	
	/**
	 * MONTHS[i] is month i+1 padded to two digits. For example, MONTHS[0] is "01" and MONTHS[11]
	 * is "12".
	 */
	public static final String[] MONTHS		= { "01","02","03","04","05",
			                       		        "06","07","08","09","10",
			                       		        "11","12"};
}
