/*
 * Maps each legend category to a legend resource name, choosing imperial or metric variants where
 * units differ.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

enum class LegendCategory {
    TEMP, RADAR, ROAD, SNOW, WIND, NONE;

    /**
     * Only NONE returns null; RADAR and ROAD ignore isImperial, while for example WIND with false
     * gives the kph name.
     */
    fun resourceNameForUnit(isImperial: Boolean): String? {
        var resource: String? = null
        when (this) {
            TEMP -> resource = if (isImperial) "legendstemp_f" else "legendstemp_c"
            RADAR -> resource = "legendsrain"
            ROAD -> resource = "legendsroadindex"
            SNOW -> resource = if (isImperial) "legendssnow_in" else "legendssnow_cm"
            WIND -> resource = if (isImperial) "legendswindspeed_mph" else "legendswindspeed_kph"
            NONE -> resource = null
        }
        return resource
    }
}
