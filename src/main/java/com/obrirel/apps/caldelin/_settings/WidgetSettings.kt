/*
 * Reads the widget's refresh interval and category from the default SharedPreferences.
 */
package com.obrirel.apps.caldelin._settings

import android.content.Context

import androidx.preference.PreferenceManager

object WidgetSettings {
    fun getWidgetFrequency(context: Context) : Int {
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("widgetFrequency", "15_minutes")

        // Maps the choice to seconds: "30_minutes" gives 30 * 60 = 1800, "manual" gives 0, and any
        // unknown string falls back to 900.
        return when (value) {
            "manual" -> 0
            "15_minutes" -> 15 * 60
            "30_minutes" -> 30 * 60
            "1_hour" -> 60 * 60
            else -> 15 * 60
        }
    }

    fun getWidgetCategory(context: Context) : String {
        val value = PreferenceManager.getDefaultSharedPreferences(context)
            .getString("widgetCategory", "latest")

        // getString is typed nullable, so a null becomes ""; a missing key already yields
        // "latest".
        return value ?: ""
    }
}
