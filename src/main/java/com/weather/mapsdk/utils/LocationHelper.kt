/*
 * Checks coordinates before a location is shown, reporting a rejection through an error log only
 * when error logging is enabled.
 */
package com.weather.mapsdk.utils

import android.util.Log
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.enums.TWCLogLevel

internal object LocationHelper {

	fun isValidLatLong(latitude: Double, longitude: Double): Boolean {

		// Latitude stops at ±85, not ±90, so 89.0 is rejected.
		val isValidLatitude = latitude in -85.0..85.0
		val isValidLongitude = longitude in -180.0..180.0

		// NaN fails both range checks anyway, but it is tested first so that it gets the
		// "required" message.
		if(!latitude.isNaN() && !longitude.isNaN()) {
			if(isValidLatitude && isValidLongitude) {
				return true
			} else
				if(TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
					Log.e("MapSDKv2", "LocationHelper: Error: Invalid coordinates: ($latitude, $longitude). Coordinates must be between -85 and 85 for latitude and -180 and 180 for longitude.")
				}
		} else
			if(TWCMapSDK.isLogEnabled(TWCLogLevel.Error)) {
				Log.e("MapSDKv2", "LocationHelper: Error: Latitude and Longitude is required to show location.")
			}

		return false
	}
}
