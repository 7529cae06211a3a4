/*
 * Converts between Date values and strings. shiftTimeZone moves wall-clock fields from one zone to
 * another, the format methods render a Date in the device's default zone, and getDate parses a
 * timestamp as UTC. Each call builds its own Calendar and SimpleDateFormat, so no formatter state
 * is shared between calls.
 */
package com.galsavio.cbsplayer.fromcbsi;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

	public static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");
	public static final TimeZone tzEST = TimeZone.getTimeZone("America/New_York");
	public static final TimeZone tzPST = TimeZone.getTimeZone("America/Los_Angeles");

	// Keeps the wall-clock fields of the date as seen in fromTZ and reinterprets them in toTZ.
	public static Date shiftTimeZone(Date date, TimeZone fromTZ, TimeZone toTZ) {
		Calendar tzSource = Calendar.getInstance();
		tzSource.setTime(date);
		// The zone is set after the instant so the get calls below return wall-clock fields in
		// fromTZ; for example, 12:00 UTC read in tzEST gives hour 7 or 8, depending on daylight
		// saving.
		tzSource.setTimeZone(fromTZ);

		Calendar tzDest = Calendar.getInstance();

		int[] dateTimeFields = { Calendar.YEAR, Calendar.MONTH,
				Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY,
				Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND };

		for (int i = 0; i < dateTimeFields.length; i++) {
			// Every field down to milliseconds is overwritten, so the current time that
			// getInstance starts with does not leak into the result.
			tzDest.set(dateTimeFields[i], tzSource.get(dateTimeFields[i]));
		}

		tzDest.setTimeZone(toTZ);
		return tzDest.getTime();
	}

	public static String formatDate(Date datetime) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("h:mm a");
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEE h:mm a");
		SimpleDateFormat sdf3 = new SimpleDateFormat("MMM d");
		SimpleDateFormat sdf4 = new SimpleDateFormat("MMM d, yyyy");

		String ret = "";
		Calendar c = Calendar.getInstance();
		int currentYear = c.get(Calendar.YEAR);
		int currentWeek = c.get(Calendar.WEEK_OF_YEAR);
		int currentDay = c.get(Calendar.DAY_OF_WEEK);

		// Null input shows the current time with an unpadded 24-hour hour and zero-padded minutes,
		// so 9:05 becomes "9:05" and 14:30 becomes "14:30".
		if (datetime == null) {

			String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			String minute = (c.get(Calendar.MINUTE) < 10 ? "0" : "") + c.get(Calendar.MINUTE);

			StringBuffer sbBuffer = new StringBuffer();
			sbBuffer.append(hour + ":" + minute);
			ret = sbBuffer.toString();

		} else {

			Calendar c2 = Calendar.getInstance();
			c2.setTimeInMillis(datetime.getTime());

			int chatYear = c2.get(Calendar.YEAR);
			int chatWeek = c2.get(Calendar.WEEK_OF_YEAR);
			int chatDay = c2.get(Calendar.DAY_OF_WEEK);

			// A date with the same year, week and weekday as now is today and shows only the time,
			// like "3:07 PM". Other dates this year show as "Mar 4", and dates in other years add
			// the year.
			if (chatYear == currentYear) {
				if (chatDay == currentDay && chatWeek == currentWeek) {
					ret = sdf1.format(datetime);

				} else {
					ret = sdf3.format(datetime);
				}
			} else {
				ret = sdf4.format(datetime);
			}

		}
		return ret;
	}

	public static String formatDateForAsset(Date datetime) {
		String ret = "";

		if (datetime == null) {

		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy, h:mm a");
			ret = sdf.format(datetime);
		}

		return ret;
	}

	public static String convertDate(Date datetime) {
		String ret = "";
		if (datetime == null) {

		} else {
			// This formats in the device's default zone, while getDate parses the same pattern as
			// UTC.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ret = sdf.format(datetime);
		}
		return ret;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDate(String dateString) {

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(tzUTC);
		Date date = null;
		try {
			// If parsing fails, the stack trace is printed and null is returned, so callers must
			// handle null.
			date = dateFormat.parse(dateString);
		} catch (ParseException pe) {
			pe.printStackTrace();
		}

		return date;
	}
}
