/*
 * Formats a Calendar as date and time strings through Android's locale-aware formatters, which
 * need a Context, and joins a date and a time with one space. The short and long time variants
 * share a 24-hour hour:minute formatter, and the long one appends zero-padded seconds. One method
 * formats the current moment in a fixed pattern and needs no Context.
 */
package com.lorsatec.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyDate {
	private final static String TAG="MyDate";
	
	public static String getDateForLocale(Calendar calendar,Context c) {
		DateFormat df = android.text.format.DateFormat.getMediumDateFormat(c);
		String dateString = df.format(calendar.getTime());
		return dateString;
	}

	public static String getTimeForLocale(Calendar calendar,Context c) {
		// Follows the user's 12/24-hour preference, unlike getFormattedTime, which always uses the
		// 24-hour clock.
		DateFormat df = android.text.format.DateFormat.getTimeFormat(c);
		String timeString = df.format(calendar.getTime());
		return timeString;
	}	

	public static String getLongTimeForLocale(Calendar calendar,Context c) {
		String timeString = getFormattedTime(calendar, c);
		
		// Single-digit seconds are padded: 9 seconds gives "09", so "14:05" becomes "14:05:09".
		int seconds = calendar.get(Calendar.SECOND);
		String secondsString = ""+seconds;
		if(seconds<10){
			secondsString = "0"+seconds;
		}
		
		timeString = timeString+":"+secondsString;
		
		return timeString;
	}
	
	public static String getShortTimeForLocale(Calendar calendar, Context c) {
		String timeString = getFormattedTime(calendar, c);
		
		return timeString;
	}

	private static String getFormattedTime(Calendar calendar, Context c) {
		// FORMAT_24HOUR forces the 24-hour clock whatever the device setting.
		String timeString = DateUtils.formatDateTime(c, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_24HOUR);//24 hours; NOT seconds
		return timeString;
	}

	public static String getLongDateForLocale(Calendar calendar, Context c) {
		String dateString = getDateForLocale(calendar, c);
		// Both parts come from the same calendar, so the date and the time describe one instant.
		String timeWithSecundsString = getLongTimeForLocale(calendar, c);
		
		String answer = getDateAndTime(dateString, timeWithSecundsString);
		
		return answer;
	}
	
	public static String getLongDateShortTimeForLocale(Calendar calendar, Context c) {
		String dateString = getDateForLocale(calendar, c);
		String timeString = getShortTimeForLocale(calendar, c);

		String answer = getDateAndTime(dateString, timeString);
		
		return answer;
	}
	
	public static String getDateAndTime(String dateString, String timeString){
		String answer = dateString + " " + timeString;
		return answer;
	}

	public static String getLongDateTime() {
		Calendar c = Calendar.getInstance();

		// The pattern does not depend on locale: year-month-day, then 24-hour time with seconds,
		// in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}
}
