/*
 * Static date and time helpers that parse and format "yyyy-MM-dd HH:mm:ss" strings, build short
 * display labels, and convert between clock strings and seconds. Each method builds its own
 * SimpleDateFormat, so the only shared state is the three constant time zones. Parse failures are
 * logged instead of thrown: getDate returns null and convertDateToSeconds returns 0, while
 * convertToSeconds throws NumberFormatException for bad input.
 */
package com.obrirel.apps.caldelin.util;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Zones are looked up once by region ID, so the two named zones follow daylight saving; tzEST
     * fixes the zone that getDate(String) parses in.
     */
    public static final TimeZone tzUTC = TimeZone.getTimeZone("UTC");
    public static final TimeZone tzEST = TimeZone.getTimeZone("America/New_York");
    public static final TimeZone tzPST = TimeZone.getTimeZone("America/Los_Angeles");

    /**
     * Reads the wall-clock fields of date as seen in from, then reads those same fields as a time
     * in to. For example, noon in New York becomes the instant when Los Angeles clocks read noon,
     * which is three hours later.
     */
    public static Date shiftTimeZone(Date date, TimeZone from, TimeZone to) {
        Calendar deprecatedCal = Calendar.getInstance();
        deprecatedCal.setTime(date);
        deprecatedCal.setTimeZone(from);

        //copy the date and time fields from deprecatedCal to cal
        Calendar cal = Calendar.getInstance();
        for (int field : new int[]{Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            cal.set(field, deprecatedCal.get(field));
        }
        // The zone is changed after the fields are set and before getTime, so the copied fields
        // are read as a time in to.
        cal.setTimeZone(to);
        return cal.getTime();
    }

    public static String formatDate(Date datetime) {

        String reportDate = "";
        SimpleDateFormat formatTime = new SimpleDateFormat("h:mm a");
        SimpleDateFormat formatWeek = new SimpleDateFormat("EEE h:mm a");
        SimpleDateFormat formatMonth = new SimpleDateFormat("MMM d");
        SimpleDateFormat formatYear = new SimpleDateFormat("MMM d, yyyy");

        Calendar calNow = Calendar.getInstance();

        int year = calNow.get(Calendar.YEAR);
        int week = calNow.get(Calendar.WEEK_OF_YEAR);
        int day_of_week = calNow.get(Calendar.DAY_OF_WEEK);
        // With no date, the current hour and minute are returned without zero padding, so 09:05
        // gives "9:05".
        if (datetime == null) {

            String lHour = String.valueOf((calNow.get(Calendar.HOUR_OF_DAY)));
            String lMinute = String.valueOf((calNow.get(Calendar.MINUTE)));
            reportDate = new StringBuffer().append(lHour + ":" + lMinute).toString();
        } else {
            Calendar calReport = Calendar.getInstance();
            calReport.setTimeInMillis(datetime.getTime());

            int year1 = calReport.get(Calendar.YEAR);
            int week1 = calReport.get(Calendar.WEEK_OF_YEAR);
            int day_of_week1 = calReport.get(Calendar.DAY_OF_WEEK);

            // Same year, week and weekday means the same day, which shows only the time; any other
            // day this year shows month and day; other years also show the year.
            if (year1 == year) {
                if (day_of_week1 == day_of_week && week1 == week) {
                    reportDate = formatTime.format(datetime);
                } else {
                    reportDate = formatMonth.format(datetime);
                }
            } else {
                reportDate = formatYear.format(datetime);
            }
        }
        return reportDate;
    }


    public static String formatDateForAsset(Date datetime) {
        String reportDate = "";
        if (datetime == null) {
            return reportDate;
        }

        SimpleDateFormat formatAssetTime = new SimpleDateFormat("MMM d, yyyy, h:mm a");
        // Upper-casing affects the month abbreviation and the AM/PM marker.
        reportDate = formatAssetTime.format(datetime).toUpperCase();

        return reportDate;
    }

    public static String formatDateForShow(Date datetime) {
        String reportDate = "";
        if (datetime == null) {
            return reportDate;
        }

        SimpleDateFormat formatAssetTime = new SimpleDateFormat("MMM d, h:mm a");
        reportDate = formatAssetTime.format(datetime);

        return reportDate;
    }


    public static String convertDate(Date date) {
        if (date == null) {
            return "";
        } else {
            // Formats in the device's default zone.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return formatter.format(date);
        }
    }

    public static Date getDate(String datetime) {

        Date date = null;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Reads the text as New York local time whatever the device zone is.
            formatter.setTimeZone(tzEST);
            date = formatter.parse(datetime);

        } catch (ParseException e) {
            CaldeLinLogs.e("Date parsing error on getDate util: " + e.getMessage(), e);
        }

        return date;
    }

    public static Date getDate(final String datetime, final String timeZone) {

        Date date = null;

        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Unknown zone IDs fall back to GMT in TimeZone.getTimeZone, so a mistyped ID changes
            // the result silently.
            formatter.setTimeZone(TimeZone.getTimeZone(timeZone));
            date = formatter.parse(datetime);

        } catch (ParseException e) {
            CaldeLinLogs.e("Date parsing error on getDate util: " + e.getMessage(), e);
        }

        return date;
    }

    public static long getTimeDiffHours(Date date) {
        long diff = 0;
        long epochDateOriginal = date.getTime();
        long epochDateNow = new Date().getTime();
        // Integer division drops part hours, and the increment then rounds up. For example, 90
        // minutes ago gives 1, then 2; 10 minutes ago gives 0, then 1.
        diff = (epochDateNow - epochDateOriginal) / (60 * 60 * 1000);
        return ++diff;
    }

    public static int convertToSeconds(final String time) throws NumberFormatException{
        if(time.isEmpty()) throw new NumberFormatException("convertToSeconds time is " + time);
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int SEC_MIN = 60;
        int SEC_HOUR = 60 * 60;
        // "m:ss" and "h:mm:ss" are parsed; any other number of parts, such as "45", leaves all
        // three at zero and returns 0. A part that is not a number throws from parseInt.
        String[] parts = time.split(":");
        if (parts.length == 2) {        // min:seconds
            minutes = Integer.parseInt(parts[0]);
            seconds = Integer.parseInt(parts[1]);
        }
        else if (parts.length == 3) {   // hour:min:seconds
            hours = Integer.parseInt(parts[0]);
            minutes = Integer.parseInt(parts[1]);
            seconds = Integer.parseInt(parts[2]);
        }
        // Overflow carries upward. For example, "1:75" gives 1 minute and 75 seconds, which
        // becomes 2 minutes and 15 seconds, or 135. Exactly 60 is left as it is.
        if (seconds > SEC_MIN) {
            minutes = minutes + (seconds / SEC_MIN);
            seconds = seconds % SEC_MIN;
        }
        if (minutes > SEC_MIN) {
            hours = hours + (minutes / SEC_MIN);
            minutes = minutes % SEC_MIN;
        }
        // A negative hour or minute part is rejected.
        if (minutes < 0 || seconds > 60 || hours < 0){
            throw new NumberFormatException("convertToSeconds range error:" + time);
        }
        // For example, "1:02:03" gives 3600 + 120 + 3, which is 3723.
        return (hours * SEC_HOUR + minutes * SEC_MIN) + seconds;
    }

    public static String convertSecondsToTime(final int value) {
        String format = "mm:ss";
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        // Only minutes and seconds are printed, so hours are lost: 3725 shows as "02:05" when the
        // default zone's offset is a whole number of hours.
        Date date = new Date(value * 1000L);
        return df.format(date);
    }

    public static long convertDateToSeconds(final String date){
        long readDateInEpoch = 0;
        final SimpleDateFormat style = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            final Date d = style.parse(date);
            final long longTime = d.getTime();
            // Parsed in the default zone, then truncated from milliseconds to whole epoch seconds;
            // a failed parse leaves 0.
            readDateInEpoch = longTime / 1000;
        } catch (final ParseException e) {
            CaldeLinLogs.d("DateUtils", "ParseException " + e.getMessage());
        }
        return readDateInEpoch;
    }
}
