/*
 * Supplies Mux's IDevice view of the device. OS version, model and manufacturer are read once from
 * Build at construction. The device name and the category are read again from the app context on
 * every access.
 */
package com.zalravio.android.avia.tracking.mux

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import com.mux.stats.sdk.muxstats.IDevice

/**
 * The device and player reported to Mux
 */
class DeviceInfo(
    private val appContext: Context,
    override val playerName: String?,
    override val playerVersion: String?
) : IDevice {
    override val oSFamily: String = "Android"

    /**
     * The elvis fallbacks keep these non-null strings.
     */
    override val oSVersion: String = Build.VERSION.RELEASE ?: ""

    override val modelName: String = Build.MODEL ?: ""

    override val manufacturer: String = Build.MANUFACTURER ?: ""

    /**
     * Falls back to the model name when the global device name setting is unset.
     */
    override val deviceName: String
        get() = Settings.Global.getString(appContext.contentResolver, Settings.Global.DEVICE_NAME) ?: modelName

    /**
     * "tv" on a TV, "tablet" on a large screen, otherwise "phone"
     */
    override val deviceCategory: String
        get() {
            val configuration = appContext.resources.configuration
            return when {
                // The TV check comes first, so a TV is reported as "tv" at any width. Otherwise a
                // smallestScreenWidthDp of 600 gives "tablet" and 411 gives "phone".
                configuration.uiMode and Configuration.UI_MODE_TYPE_MASK == Configuration.UI_MODE_TYPE_TELEVISION -> "tv"
                configuration.smallestScreenWidthDp >= 600 -> "tablet"
                else -> "phone"
            }
        }
}
