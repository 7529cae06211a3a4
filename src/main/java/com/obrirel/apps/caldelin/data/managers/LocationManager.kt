/*
 * Gets the device location once and hands it to a callback as Coordinates of latitude and
 * longitude strings passed through roundToHundredth. It first checks that a GPS or network
 * provider is enabled and that coarse location permission is granted, then asks the fused location
 * client for a current fix. If that fix is null or the request fails, it reads the network
 * provider's last known location instead. Each path ends in exactly one callback call, with null
 * coordinates when no location is found.
 */
package com.obrirel.apps.caldelin.data.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.location.Location
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.Logging

object LocationManager {
    private const val TAG = "LocationManager"
    private const val REQUEST_CODE_LOCATION_PERMISSION = 1

    var toRequestLocationPermission: Boolean = false

    /**
     * True only when coarse location permission is granted and at least one of the GPS or network
     * providers is on.
     */
    fun hasLocationPermission(context: Context) = context.checkLocationPermission() && context.isNetworkOrGPSEnabled()

    /**
     * Asks only for coarse location; the answer arrives in the activity's permission result
     * callback under request code 1.
     */
    fun requestLocationPermission(activity: Activity) {
        ActivityCompat.requestPermissions(
            activity,
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION),
            REQUEST_CODE_LOCATION_PERMISSION
        )
    }

    fun getCurrentLocation(context: Context, callback: (Coordinates) -> Unit) {
        // Both fields are null; this is what the callback gets when no location is available.
        val currentLocation = Coordinates(null, null)

        if (!context.isNetworkOrGPSEnabled()) {
            Logging.d(TAG, "getCurrentLocation: Both GPS and Network Provider Disabled")
            callback(currentLocation)
            return
        }

        if (!context.checkLocationPermission()) {
            Logging.d(TAG, "getCurrentLocation: Application Location Permission Denied")
            callback(currentLocation)
            return
        }

        /* Google Location Services */
        val wifiGsmLocationPrecisionRadius = 102
        // The request runs for at most 5000 ms, and a null result on success is treated as a
        // timeout.
        val locationRequest = CurrentLocationRequest.Builder()
            .setPriority(wifiGsmLocationPrecisionRadius)
            .setDurationMillis(5000L)
            .build()
        val client = LocationServices.getFusedLocationProviderClient(context)
        val locationTask = client.getCurrentLocation(
            locationRequest,
            object : CancellationToken() {
                override fun isCancellationRequested() = false
                override fun onCanceledRequested(p0: OnTokenCanceledListener)
                        = CancellationTokenSource().token
            }
        )

        locationTask.addOnSuccessListener { location: Location? ->
            if (location == null) {
                Logging.d(TAG, "getCurrentLocation: Fused Client Location Timeout")

                /* Android Location Services - Network Provider */
                getFallbackCurrentLocation(currentLocation, context, callback)
                return@addOnSuccessListener
            }

            Logging.d(TAG, "getCurrentLocation: Fused Client Location Success")
            callback(
                Coordinates(location.latitude.toString(), location.longitude.toString())
                    .roundToHundredth()
            )
        }.addOnFailureListener {
            Logging.d(TAG, "getCurrentLocation failed: $it")

            /* Android Location Services - Network Provider */
            getFallbackCurrentLocation(currentLocation, context, callback)
        }
    }

    /**
     * Uses the network provider's last known location. When there is no such location or no
     * location service, ref, the null coordinates, is passed on unchanged.
     */
    private fun getFallbackCurrentLocation(ref: Coordinates, context: Context, function: (Coordinates) -> Unit) {
        var currentLocation = ref
        val locManager = context.getSystemService(Context.LOCATION_SERVICE) as? android.location.LocationManager
        val location = locManager?.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER)

        if (location != null) {
            currentLocation =
                Coordinates(location.latitude.toString(), location.longitude.toString())
                    .roundToHundredth()
        }

        function(currentLocation)
    }
}
