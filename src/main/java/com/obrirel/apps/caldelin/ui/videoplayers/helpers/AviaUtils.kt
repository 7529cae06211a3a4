/*
 * Stateless helpers for the video player. They build a timestamp string from the app's last update
 * time, compute 16:9 player sizes and centring margins from the DeviceSettings display size, and
 * resize the ad container and surface view to match. They also build ad-tag custom params and map
 * stream type names and fixed ids. The sizing methods fit a 16:9 box inside the display, and the
 * margin method centres a given box in it. The version and timestamp helpers catch exceptions and
 * then return an empty string or null.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.util.Size
import android.view.SurfaceView
import android.widget.FrameLayout

import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object AviaUtils {
    private const val TAG = "AviaUtils"

    /**
     * Builds a year-month-day.hour-minute-second string from the package's lastUpdateTime in the
     * device time zone, zero-padding each part. If the package lookup throws, it returns an empty
     * string.
     */
    fun getVersion(context: Context): String {
        var version = ""
        try {
            val packageManager = context.packageManager
            val packInfo = packageManager.getPackageInfo(context.packageName,  PackageManager.GET_ACTIVITIES)
            val buildTime = packInfo.lastUpdateTime
            val c = Calendar.getInstance()
            c.timeInMillis = buildTime
            fun getFormatTime(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): String {
                return String.format(Locale.US, "%04d", year) + String.format(Locale.US, "%02d", month) + String.format(Locale.US, "%02d", day) +
                        "." + String.format(Locale.US, "%02d", hour) + String.format(Locale.US, "%02d", minute) + String.format(Locale.US, "%02d", second)
            }

            val year = c[Calendar.YEAR]
            // Calendar months are zero-based, so January (0) becomes 1.
            val month = c[Calendar.MONTH] + 1
            val day = c[Calendar.DAY_OF_MONTH]
            val hour = c[Calendar.HOUR]
            val minute = c[Calendar.MINUTE]
            val second = c[Calendar.SECOND]
            val appBuildTime = getFormatTime(year, month, day, hour, minute, second)
            version = "$appBuildTime"
            Logging.d(TAG, "getVersion = $version")
        } catch (e: java.lang.Exception) {
            Logging.e(TAG, "getVersion exception: " + e.message, e)
        }
        return version
    }

    fun setScreenSize(context: Context?): String {
        val videoPlayerSize = getVideoPlayerSize(context)
        val playerSize = videoPlayerSize.width.toString() + "x" + videoPlayerSize.height
        Logging.d(TAG, "setScreenSize player size=$playerSize")
        return playerSize
    }

    fun getVideoPlayerSize(context: Context?): Size {
        val sizeDisplay = DeviceSettings.getDisplaySize(context)
        var dispalyWidth = sizeDisplay?.x
        val dispalyHeight = DeviceSettings.getDisplaySize(context)?.y
        // Height for a full-width 16:9 player. For example, width 1080 gives 1080*9/16 = 607 after
        // integer division.
        var sizePlayer = dispalyWidth!! * 9 / 16
        // If that height doesn't fit, the player takes the full display height and the width
        // shrinks to 16/9 of it. For example, a 2000x1000 display gives 1125 > 1000, so the player
        // is 1000 high and 1777 wide.
        if (sizePlayer > dispalyHeight!!) {
            sizePlayer = dispalyHeight
            dispalyWidth = sizePlayer * 16 / 9
        }
        return if (dispalyWidth == null) {
            Size(0, 0)
        } else Size(dispalyWidth, sizePlayer)
    }

    fun getVideoPlayerMargin(context: Context?, playerSize: Size): Size {
        var sizeLeft = 0
        var sizeTop = 0
        val sizeDisplay = DeviceSettings.getDisplaySize(context)
        var dispalyWidth = sizeDisplay?.x
        val dispalyHeight = DeviceSettings.getDisplaySize(context)?.y
        // Centres vertically when the player fits the display height, and tries horizontal
        // centring only when it doesn't, so at most one margin is non-zero. For example, a
        // 1080x2400 display with a 1080x607 player gives top (2400-607)/2 = 896 and left 0.
        if (dispalyHeight != null && dispalyHeight >= playerSize.getHeight()) {
            sizeTop = (dispalyHeight - playerSize.getHeight()) / 2
        } else if (dispalyWidth != null && dispalyWidth >= playerSize.getWidth()) {
            sizeLeft = (dispalyWidth - playerSize.getWidth()) / 2
        }
        // The width slot carries the left margin and the height slot carries the top margin.
        return Size(sizeLeft, sizeTop)
    }

    /**
     * Fits a 16:9 player into the given maximum height, capped by the display width. Max height
     * 600 on a 1080-wide display gives 600*16/9 = 1066, which fits, so the result is 1066x600. On
     * a 720-wide display 1066 is too wide, so the result is 720x405. If no display size is
     * available, the result is 0x0.
     */
    fun getVideoPlayerSize(context: Context?, maxPlayerHeight: Int): Size {
        var sizeWidth = DeviceSettings.getDisplaySize(context)?.x
        var sizeHeight: Int = maxPlayerHeight
        sizeWidth?.let {
            // This holds the candidate width for now, not a height.
            sizeHeight = maxPlayerHeight * 16 / 9
            if (sizeHeight > it) {
                sizeWidth = it
                sizeHeight = sizeWidth!! * 9/16
            } else {
                sizeWidth = sizeHeight
                sizeHeight = maxPlayerHeight
            }
        }
        return if (sizeWidth == null) {
            Size(0, 0)
        } else Size(sizeWidth!!, sizeHeight)
    }

    /**
     * Gives the ad container and the surface view the same full-width 16:9 size, so ads and video
     * occupy identical bounds. Each view's layout params are changed and set back so the view lays
     * out again.
     */
    fun setScreenSize(context: Context, surfaceView: SurfaceView, adContainer: FrameLayout) {
        val videoPlayerSize = getVideoPlayerSize(context)
        val playerSize = videoPlayerSize.width.toString() + "x" + videoPlayerSize.height

        var lp = adContainer.getLayoutParams()
        lp.width = videoPlayerSize.width
        lp.height = videoPlayerSize.height
        adContainer.setLayoutParams(lp)

        lp = surfaceView.getLayoutParams()
        lp.width = videoPlayerSize.width
        lp.height = videoPlayerSize.height
        surfaceView.setLayoutParams(lp)

        Logging.d(TAG, "  -- set adContainer and surfaceview size=$playerSize")
    }

    // Builds the custom ad params appended to the ad tag URL; ifa is added only when ad tracking isn't limited
    private fun addCustomParamsToVideo(pageviewGUID: String): String {
        Logging.d(TAG, "addCustomParamsToVideo Lat=" + TrackingUtils.AD_LIMIT_TRACKING)
        // The pairs are percent-encoded, with %3D for '=' and %26 for '&', so they all travel
        // inside the single cust_params value. For example, GUID abc gives
        // &cust_params=vguid%3Dabc.
        var rv = "&cust_params=" + "vguid%3D" + pageviewGUID
        if (!TrackingUtils.AD_LIMIT_TRACKING && TrackingUtils.AD_ID != null) {
            rv += "%26" + "ifa%3D" + TrackingUtils.AD_ID
        }
        Logging.d(TAG, "  -- Final custom ad param in URL=$rv")
        return rv
    }

    /**
     * Maps a stream type name to a code: live 1, dvr 2, vod 3, ads 4. Null or any other string,
     * including a different letter case, gives 0.
     */
    fun getVideoType(videoType: String?): Int {
        var vt = 0
        if (videoType != null) {
            when (videoType) {
                "live" -> vt = 1
                "dvr" -> vt = 2
                "vod" -> vt = 3
                "ads" -> vt = 4
            }
        }
        return vt
    }

    /**
     * True only on an exact match with the fixed id string, and null gives false.
     */
    fun isCBSNLive(daiId: String?): Boolean {
        var notLive = false
        if (daiId != null && daiId == "Sid4xiTQTkCT1SLu6rjUSQ")
            notLive = true
        return notLive
    }

    /**
     * True only on an exact match with the fixed reference id, and null gives false.
     */
    fun isCBSNLiveDVR(mpxRefId: String?): Boolean {
        var notLive = false
        if (mpxRefId != null && mpxRefId == "78eBaFekjDhTV_FhUjN_WA0joE9eelco")
            notLive = true
        return notLive
    }

    /**
     * Formats the current time in the default locale as day, month, year, hour, minute and second
     * with no separators. If formatting throws, it returns null.
     */
    fun getCurrentTimeStamp(): String? {
        var currentTimeStamp: String? = null
        try {
            val dateFormat = SimpleDateFormat("ddMMyyyyhhmmss")
            currentTimeStamp = dateFormat.format(Date())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return currentTimeStamp
    }
}
