/*
 * Context extensions used by LocationManager: one checks that coarse location permission is
 * granted, and the other checks that the GPS or network location provider is enabled. JvmName
 * fixes the Java class name to LocationManagerKt.
 */
@file:JvmName("LocationManagerKt")

package com.obrirel.apps.caldelin.data.managers

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

fun Context.checkLocationPermission() = ActivityCompat.checkSelfPermission(
    this, Manifest.permission.ACCESS_COARSE_LOCATION
) == PackageManager.PERMISSION_GRANTED

fun Context.isNetworkOrGPSEnabled(): Boolean {
    val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager

    return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
            locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)
}
