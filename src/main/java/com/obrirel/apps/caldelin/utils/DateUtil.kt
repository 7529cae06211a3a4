/*
 * Parses feed timestamps into Date objects and formats dates as display strings, creating a new
 * SimpleDateFormat on each call. Parse failures are logged and become null, "N/A" or an empty
 * string instead of exceptions. convertFeedTimeToAmPm builds on the UTC parser. The remaining
 * helpers compute a minute difference and round a Date down to the half hour.
 */
package com.obrirel.apps.caldelin.utils

import android.util.Log

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtil {

    private const val TAG = "DateUtil"

    /**
     * Gets the string info of feed time val and converts it to a Date object
     */
    fun convertFeedTimeToDate(time: String): Date? {
        // No time zone is set, and the 'Z' in the pattern is a quoted literal, so the text is read
        // as the device's local time.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        try {
            var date = simpleDateFormat.parse(time)
            return date

        } catch (exception: ParseException) {
            Log.i(TAG, "convertFeedTimeToDate - Error parsing date")
            return null
        }



    }

    /**
     * Gets the string info of feed time val in UTC and converts it to a Date object
     */
    fun convertFeedUTCFormatToDate(time: String): Date? {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Because the pattern treats 'Z' only as a literal, setting UTC here is what makes
        // "…T12:00:00.000Z" mean 12:00 UTC.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC");

        try {
            var date = simpleDateFormat.parse(time)
            return date

        } catch (exception: ParseException) {
            Log.i(TAG, "convertFeedUTCFormatToDate - Error parsing date")
            return null
        }

    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" date in the given time zone to "yyyyMMdd HH:mm:ss"
     * in the default time zone, or "N/A" when there is nothing to convert
     */
    fun convertNielsenDate(dateString: String?, timeZone: String?) : String {
        var newFormatDateString = "N/A"

        dateString?.let { dateString ->
            timeZone?.let { timeZone ->
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
                // zone name still parses, but as GMT.
                simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)

                // A malformed dateString leaves the result as "N/A".
                val date = try {
                    simpleDateFormat.parse(dateString)
                } catch (exception: ParseException) {
                    Log.i(TAG, "convertNielsenDate - Error parsing date")
                    null
                }

                // No zone is set here, so the output is in the device's default zone. For example,
                // 12:00:00 in a zone three hours ahead of the device is written as 09:00:00.
                val newFormatSimpleDateFormat = SimpleDateFormat("yyyyMMdd HH:mm:ss")

                val formattedDate = date?.let { date ->
                    newFormatSimpleDateFormat.format(date)
                }

                formattedDate?.let { formattedDate ->
                    newFormatDateString = formattedDate
                }
            }
        }

        return newFormatDateString
    }

    fun getTimeDiffInMinutes(date1: Date, date2: Date): Long? {
        val timeDiff = date1.time - date2.time

        // The conversion truncates toward zero: 90 seconds gives 1 and −90 seconds gives −1. The
        // result is positive when date1 is later.
        val minutes = TimeUnit.MINUTES.convert(timeDiff, TimeUnit.MILLISECONDS);

        return minutes
    }

    fun convertFeedTimeToAmPm(feedTime: String): String {
        val date = convertFeedUTCFormatToDate(feedTime)

        // Formats in the device's default zone, so a UTC feed time is shown as local clock time.
        val simpleDateFormat = SimpleDateFormat("h:mm aa")

        // An unparsable feed time yields an empty string.
        if (date == null) {
            return ""
        }

        return simpleDateFormat.format(date)
    }

    fun convertMillisecondsToWeatherTimestamp(millisecond: Long): String {
        var dateFormat = "EEE h:mm a"
        val formatter = SimpleDateFormat(dateFormat)

        val calendar = Calendar.getInstance()
        // Formatted in the device's default zone and locale.
        calendar.timeInMillis = millisecond

        return formatter.format(calendar.time)
    }

    fun getNearestHalfHourTo(date: Date): Date {
        val calendar = GregorianCalendar.getInstance()
        calendar.time = date

        // Rounds down rather than to the nearest half hour: 10:44 becomes 10:30 and 10:29 becomes
        // 10:00. Seconds and milliseconds are left unchanged.
        if (calendar.get(Calendar.MINUTE) < 30) {
            calendar.set(Calendar.MINUTE, 0)
        } else {
            calendar.set(Calendar.MINUTE, 30)
        }

        return calendar.time
    }
}
