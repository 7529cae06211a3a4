/*
 * Converts and formats java.util.Date values. shiftTimeZone re-reads a wall-clock time in another
 * zone. formatDate picks a short display format by comparing a date with the current calendar. The
 * other methods format with fixed patterns or parse a UTC timestamp string. Each call creates its
 * own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package com.caldelin.uvpplayer.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	
	public final static TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	public final static TimeZone tzEST = TimeZone.getTimeZone("America/New_York");
	public final static TimeZone tzPST = TimeZone.getTimeZone("America/Los_Angeles");
	
	public static Date shiftTimeZone(Date baseDate, TimeZone baseTimeZone, TimeZone shiftTimeZone) {
		Calendar base = Calendar.getInstance();
		base.setTime(baseDate);
		// Setting the zone after setTime keeps the instant, and get() then reports fields as seen
		// in baseTimeZone.
		base.setTimeZone(baseTimeZone);

		Calendar shift = Calendar.getInstance();
		// These steps copy the wall-clock fields onto a fresh calendar and then switch its zone,
		// so getTime yields the instant when the same reading holds in shiftTimeZone. For example,
		// 12:00 read in UTC and shifted to America/New_York in winter gives 17:00 UTC.
		for (int i : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND})
			shift.set(i, base.get(i));
		shift.setTimeZone(shiftTimeZone);

		return shift.getTime();
	}

	public static String formatDate(Date datetime) {
		SimpleDateFormat formatter = new SimpleDateFormat("h:mm a");
		SimpleDateFormat formatSameDay = new SimpleDateFormat("EEE h:mm a");
		SimpleDateFormat formatSameYear = new SimpleDateFormat("MMM d");
		SimpleDateFormat formatYear = new SimpleDateFormat("MMM d, yyyy");
		Calendar currentCalendar = null;
		currentCalendar = Calendar.getInstance();
		int currentYear = currentCalendar.get(Calendar.YEAR);
		int currentWeek = currentCalendar.get(Calendar.WEEK_OF_YEAR);
		int currentDay = currentCalendar.get(Calendar.DAY_OF_WEEK);
		// With no date, the current time is returned as hour:minute with no zero padding, so 9:05
		// gives "9:5".
		if (datetime == null) {
			int hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
			int min = currentCalendar.get(Calendar.MINUTE);
			// Adding both hour and minute to the string buffer
			StringBuffer sb = new StringBuffer().append(String.valueOf(hour) + ":" + (String.valueOf(min)));
			return sb.toString();
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(datetime.getTime());
			int year = calendar.get(Calendar.YEAR);
			int week = calendar.get(Calendar.WEEK_OF_YEAR);
			int day = calendar.get(Calendar.DAY_OF_WEEK);
			// today
			if (year == currentYear) {
				if (day == currentDay && week == currentWeek) {
					return formatter.format(datetime);
				} else {
					return formatSameYear.format(datetime);
				}
			} else {
				return formatYear.format(datetime);
			}
		}

	}

	public static String formatDateForAsset(Date datetime) {
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy, h:mm a");
		// A null date gives an empty string rather than an exception.
		if (datetime == null) {
			return "";
		}
		return formatter.format(datetime);
	}

    public static String convertDate(Date datetime) {
        // This formats in the default zone, while getDate parses the same pattern as UTC, so the
        // two round-trip exactly only when the default zone is UTC.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (datetime == null) {
            return "";
        }
        return formatter.format(datetime);
    }

    public static Date getDate(String date) {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The string is read as UTC. A ParseException is printed and null is returned, so
            // callers must check for null.
            formatter.setTimeZone(tzUTC);
            return formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }
}
