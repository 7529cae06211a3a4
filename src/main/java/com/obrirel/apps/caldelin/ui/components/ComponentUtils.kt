/*
 * Stateless helpers for component views: choosing a text color resource, formatting a seconds
 * count as a clock string, turning a timestamp into a relative age label, and scaling a video view
 * so that it covers its area. dateToShow hands anything at least a day old to formatDate; the
 * other helpers stand alone.
 */
package com.obrirel.apps.caldelin.ui.components

import android.view.ViewGroup

import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.epgViews.MutedVideoView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object ComponentUtils {

    private val TAG = ComponentUtils::class.simpleName

    /**
     * Returns white when there is a background, for pullquote, and for video_shelf unless
     * hasLimit5 is set; every other case is black. The view type match ignores case.
     */
    fun getComponentTextColor(withBackground: Boolean, viewType: String, hasLimit5: Boolean = false): Int {
        if (withBackground) {
            return R.color.color_door_white
        } else if (viewType.equals("pullquote", true)) {
            return R.color.color_door_white
        } else if (viewType.equals("video_shelf", true)) {
            if (hasLimit5) {
                return R.color.color_door_black
            } else {
                return R.color.color_door_white
            }
        }
        return R.color.color_door_black
    }

    /**
     * Zero or negative input gives an empty string.
     */
    fun durationToString(duration: Int): String {
        if (duration <= 0)
            return ""

        // For example, 75 gives "1:15" and 3,725 gives "1:02:05"; minutes and seconds are
        // zero-padded, and the leading unit is not.
        return if (duration < 3_600)
            String.format("%d:%02d", duration / 60, (duration % 60))
        else
            String.format("%d:%02d:%02d", duration / 3_600, (duration % 3_600) / 60, (duration % 60))
    }

    fun dateToShow(dateString: String, timeZone: String): String {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The string is read as wall-clock time in the given zone id, and TimeZone.getTimeZone
        // falls back to GMT for an unknown id.
        format.timeZone = TimeZone.getTimeZone(timeZone)
        val date = format.parse(dateString)
        val oneDayInMilliseconds: Long = (24 * 3600000).toLong()
        val dateCompareValue: Long = Date().time - (date?.time ?: Date().time)
        // The age in milliseconds is split into whole days, then hours, then minutes of what is
        // left over.
        val days = (dateCompareValue / oneDayInMilliseconds).toInt()
        val leftOverInMillis = dateCompareValue - days * oneDayInMilliseconds
        val hours = (leftOverInMillis / (1000 * 60 * 60)).toInt()
        val minutes = ((leftOverInMillis - 1000 * 60 * 60 * hours) / (1000 * 60 + 1)).toInt()

        // A timestamp in the future gives an empty label.
        if (dateCompareValue < 0) {
            return ""
        }

        var duration: StringBuilder = StringBuilder()
        val result: String?
        if (dateCompareValue < 1000 * 60 * 60) {
            if (minutes != 0) {
                result = String.format(Locale.getDefault(), "%1\$dM", minutes)
                duration!!.append(result)
            }
            duration = if (duration!!.length > 0) duration.append(" ago") else duration.append("just now")
        } else if (dateCompareValue < oneDayInMilliseconds) {
            // more than half an hour past the hour rounds up to the next hour
            duration = if (minutes > 29) {
                // For example, 100 minutes leaves 40 minutes over 1 hour, so the label is "2H
                // AGO".
                StringBuilder(String.format(Locale.getDefault(), "%1\$dH", hours + 1)).append(" ago")
            } else {
                if (hours != 0) {
                    result = String.format(Locale.getDefault(), "%1\$dH", hours)
                    duration.append(result)
                }
                if (duration.length > 0) duration.append(" ago") else duration
            }
        } else {
            // At least a day old, the label is the absolute date from formatDate, with no "ago".
            result = formatDate(date)
            duration!!.append(result)
        }

        return duration.toString().uppercase()
    }


    /**
     * Formats the date for display
     */
    fun formatDate(datetime: Date?): String {
        var result: String? = null
        val hourMinute = SimpleDateFormat("h:mm a")
        val monthDay = SimpleDateFormat("MMM d")
        val monthDayYear = SimpleDateFormat("MMM d, yyyy")

        // get today's year
        val todayCalendar = Calendar.getInstance()
        val todayYear = todayCalendar.get(Calendar.YEAR)
        val todayWeek = todayCalendar.get(Calendar.WEEK_OF_YEAR)
        val todayDay = todayCalendar.get(Calendar.DAY_OF_WEEK)
        // With no date, the current hour and minute are returned unpadded, so 9:05 shows as "9:5".
        if (datetime == null) {
            result = StringBuffer().append(
                todayCalendar.get(Calendar.HOUR_OF_DAY)
                    .toString() + ":" + todayCalendar.get(Calendar.MINUTE)
            ).toString()
        } else {
            val dateCalendar = Calendar.getInstance()
            dateCalendar.timeInMillis = datetime.time
            val dateYear = dateCalendar.get(Calendar.YEAR)
            val dateWeek = dateCalendar.get(Calendar.WEEK_OF_YEAR)
            val dateDay = dateCalendar.get(Calendar.DAY_OF_WEEK)
            // A date whose year, week of year and day of week all match now counts as today and
            // shows only the time. Other dates this year show month and day, and older dates add
            // the year.
            if (dateYear == todayYear) {
                // display hour/minute if the date/time is today
                result = if (dateDay == todayDay && dateWeek == todayWeek) hourMinute.format(datetime) else monthDay.format(
                    datetime
                )
            } else {
                result = monthDayYear.format(datetime)
            }
        }
        return result!!
    }


    /**
     * Uses the larger of the two scale ratios so the video fills both dimensions and overflows the
     * other, like center-crop. For a 1080x600 view and a 1920x1080 video, the ratio is 0.5625,
     * giving 1080x607. The view must already be laid out, or its width and height are zero.
     */
    fun rescaleVideoView(videoView: MutedVideoView, playerWidth: Int, playerHeight: Int) {
        val displayWidth: Int = videoView.getWidth()
        val displayHeight: Int = videoView.getHeight()
        val videoWidth = playerWidth.toFloat()
        val videoHeight = playerHeight.toFloat()
        val scaleFactor: Float = Math.max(displayWidth / videoWidth, displayHeight / videoHeight)
        val lp: ViewGroup.LayoutParams = videoView.getLayoutParams()
        lp.width = (videoWidth * scaleFactor).toInt()
        lp.height = (scaleFactor * videoHeight).toInt()
        videoView.setLayoutParams(lp)

    }
}
