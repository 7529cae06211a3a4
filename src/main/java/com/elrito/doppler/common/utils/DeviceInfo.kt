package com.elrito.doppler.common.utils

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration

object DeviceInfo {
    /**
     * The kind of client sent with reports: "android_tv", "android_tablet" or "android_phone",
     * or "android" when there is no context to tell.
     */
    fun clientType(context: Context?): String {
        if (context == null) return "android"
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        if (uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            return "android_tv"
        }
        return if (context.resources.configuration.smallestScreenWidthDp >= 600) {
            "android_tablet"
        } else {
            "android_phone"
        }
    }
}
