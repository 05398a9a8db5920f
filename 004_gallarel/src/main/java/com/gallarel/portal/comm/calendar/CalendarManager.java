package com.gallarel.portal.comm.calendar;

import com.gallarel.portal.comm.bean.RequestBean;

import java.util.Calendar;

/**
 * Builds the month calendar shown by the conference (CS) screens.
 */
public class CalendarManager {

	/**
	 * The month given by the request parameters year and month (1-12; the current month when either is
	 * empty) as weeks of seven days, Sunday first. Each cell holds the day of the month, or "" for the
	 * days before the 1st and after the last day.
	 */
	public String[][] getCalendarArray(RequestBean requestMap) {
		Calendar cal = Calendar.getInstance();
		String strYear = requestMap.getString("year");
		String strMonth = requestMap.getString("month");
		int year = strYear.length() > 0 ? Integer.parseInt(strYear) : cal.get(Calendar.YEAR);
		int month = strMonth.length() > 0 ? Integer.parseInt(strMonth) : cal.get(Calendar.MONTH) + 1;

		cal.clear();
		cal.set(year, month - 1, 1);
		int firstDay = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;	// blank cells before the 1st
		int lastDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int weeks = (firstDay + lastDate + 6) / 7;

		String[][] arr = new String[weeks][7];
		for (int i = 0; i < weeks * 7; i++) {
			int date = i - firstDay + 1;
			arr[i / 7][i % 7] = (date >= 1 && date <= lastDate) ? Integer.toString(date) : "";
		}
		return arr;
	}
}
