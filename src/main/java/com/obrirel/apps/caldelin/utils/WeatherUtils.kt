/*
 * Supports a weather screen by geocoding a typed address into coordinates sent to a callback,
 * building the HTML page that hosts a weather widget in a web view, showing a dialog when location
 * is off, and mapping icon codes to drawables. The generated page calls a global
 * Android.postMessage when its search box loses focus. LocationSearchJSBridge receives those calls
 * only if it is exposed to the web view under that name, and it passes each new location name to
 * its listener.
 */
package com.obrirel.apps.caldelin.utils

import android.content.Context
import android.content.DialogInterface
import android.location.Geocoder
import android.os.Build
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AlertDialog
import com.obrirel.apps.caldelin.R
import java.io.IOException

object WeatherUtils {
    private val TAG = "TrackingUtils"

    /**
     * Asks Geocoder for at most one match and hands it, passed through roundToHundredth, to
     * addressListener; when there is no match or the lookup fails the listener is never called, so
     * callers must not wait on it.
     */
    fun getLatLongFromAddress(
        context: Context,
        strAddress: String,
        addressListener: (Coordinates) -> Unit
    ) {
        val geocoder = Geocoder(context)
        // The listener overload of getFromLocationName exists only from API 33; below that the
        // call blocks the calling thread and the listener runs before this method returns, whereas
        // on 33 and later it may run afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // An I/O failure, such as no network or no geocoding service, becomes null and is
            // handled the same as no match.
            val addressList = try {
                geocoder.getFromLocationName(strAddress, 1)
            } catch (e: IOException) {
                Logging.d(TAG, "getFromLocationName failed: ${e.message}")
                null
            }
            if (addressList != null && addressList.isNotEmpty()) {
                // The doubles become strings through toString, so 40.7128 turns into "40.7128"
                // before roundToHundredth is applied.
                val coordinates = Coordinates(
                    addressList[0].latitude.toString(),
                    addressList[0].longitude.toString()
                )
                addressListener(coordinates.roundToHundredth())
            }
        } else {
            // Asynchronous call without blocking main thread in API 33+
            geocoder.getFromLocationName(strAddress, 1) { addressList ->
                if (addressList.isNotEmpty()) {
                    val coordinates = Coordinates(
                        addressList[0].latitude.toString(),
                        addressList[0].longitude.toString()
                    )
                    addressListener(coordinates.roundToHundredth())
                }
            }
        }
    }

    /**
     * Returns one of two fixed pages: ALL puts lat and long as given into the wx-config attributes
     * and adds current conditions, alerts, hourly and daily sections, while any other value yields
     * a search-only page that ignores both coordinates. Each page's script waits 1000 ms after
     * load for the search input, then on focusout waits another 100 ms and posts
     * "selectedLocation" with the typed text.
     */
    fun getWeatherWidgetHtml(widget: WeatherWidget, lat: String, long: String): String =
        if (widget == WeatherWidget.ALL) {
            """<html>
                <head>
                    <meta name="viewport" content="width=device-width, shrink-to-fit=yes,user-scalable=no viewport-fit=contain">
                    <script type="text/javascript" src="https://widgets.media.weather.com/wxwidget.loader.js?cid=YOUR_WIDGET_CID"></script>
                    <style type="text/css">
                        .wxmap--src-widgets-alerts-components-ui-default-details-details__message {
                            text-align: left;
                            white-space: pre-wrap;
                            overflow-wrap: break-word;
                        }
                        .wxmap--src-widgets-alerts-components-ui-default-headline-headline__text {
                            white-space: pre-wrap;
                        }
                    </style>
                </head>
                <body>
                     <div id="weather-widget">
                        <wx-config language="en" latitude="$lat" longitude="$long" group="true" theme="light-gray"> </wx-config>
                        <p><wx-widget type="search"></wx-widget></p>
                        <p> <b> Current Conditions </b> </p>
                        <p><wx-widget type="current-conditions" header="true" ondemand="true"></wx-widget></p>
                        <p><wx-widget type="alerts"></wx-widget></p>
                        <p> <b> Hourly Forecast </b> </p>
                        <p><wx-widget type="hourly-forecast" header="false"></wx-widget></p>
                        <p> <b> Daily Forecast </b> </p>
                        <p><wx-widget type="daily-forecast" header="false"></wx-widget></p>
                        <script>
                            window.onload = function () { 
                                setTimeout(() => {
                                    const searchElement = document.querySelector('.wxmap--src-widgets-search-components-search__input');
                                    searchElement.addEventListener('focusout', (event) => {
                                    setTimeout(() => { Android.postMessage("selectedLocation", event.target.value); }, 100); });
                                    return true;
                                }, 1000);
                            }
                        </script>
                    </div>
                </body>
            </html>"""
        } else {
            """<html>
                <head>
                    <meta name="viewport" content="width=device-width, shrink-to-fit=yes,user-scalable=no viewport-fit=contain">
                    <script type="text/javascript" src="https://widgets.media.weather.com/wxwidget.loader.js?cid=YOUR_WIDGET_CID"></script>
                </head>
                <body>
                     <div id="weather-widget">
                        <wx-config language="en" group="true" theme="light-gray"> </wx-config>
                        <p><wx-widget type="search"></wx-widget></p>
                        <script>
                            window.onload = function () { 
                                setTimeout(() => {
                                    const searchElement = document.querySelector('.wxmap--src-widgets-search-components-search__input');
                                    searchElement.addEventListener('focusout', (event) => {
                                    setTimeout(() => { Android.postMessage("selectedLocation", event.target.value); }, 100); });
                                }, 1000);
                            }
                        </script>
                    </div>
                </body>
            </html>"""
        }

    /**
     * The context has to be able to host a dialog window, such as an Activity; Settings runs the
     * callback and the dialog then closes on its own as AlertDialog buttons do, while Cancel only
     * dismisses it.
     */
    fun showEnableLocationAlert(
        context: Context,
        onClickSettingsListener: () -> Unit
    ) {
        val weatherEnableLocationAlertDialog =
            AlertDialog.Builder(context, R.style.WeatherEnableLocationAlertDialog).create()
        weatherEnableLocationAlertDialog.setTitle("Location is Turned Off for CBS News")
        weatherEnableLocationAlertDialog.setMessage("Allow location in Settings to get your current location forecast")
        weatherEnableLocationAlertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE, "Settings"
        ) { _, _ -> onClickSettingsListener() }
        weatherEnableLocationAlertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE, "Cancel"
        ) { di, _ -> di.dismiss() }
        weatherEnableLocationAlertDialog.show()
    }

    /**
     * Drops repeats: only "selectedLocation" messages whose value is non-null and differs from the
     * last forwarded one reach the listener, so Boston, Boston, Denver, Boston forwards Boston,
     * Denver, Boston.
     */
    class LocationSearchJSBridge(val selectedLocationListener: (String) -> Unit) {
        private var prevSelectedLocation = ""
        /**
         * Without this annotation page script cannot see the method; the web view calls it on its
         * own background thread, so the listener has to move to the main thread before touching
         * views.
         */
        @JavascriptInterface
        fun postMessage(message: String, value: String?) {
            Logging.d("WeatherUtils", "postMessage message=$message, value=$value")
            if (message == "selectedLocation" && value != null && value != prevSelectedLocation) {
                selectedLocationListener(value)
                // Recorded only after the listener returns, so if the listener throws, the same
                // value is forwarded again next time.
                prevSelectedLocation = value
            }
        }
    }

    /**
     * Codes 0 through 47 pick wx_00 to wx_47 by position, and null or any other code falls back to
     * wx_00; for example 12 gives wx_12, while 48 or -1 give wx_00.
     */
    fun getWeatherIconResource(iconCode: Int?): Int {
        val weatherIcons = intArrayOf(
            R.drawable.wx_00,
            R.drawable.wx_01,
            R.drawable.wx_02,
            R.drawable.wx_03,
            R.drawable.wx_04,
            R.drawable.wx_05,
            R.drawable.wx_06,
            R.drawable.wx_07,
            R.drawable.wx_08,
            R.drawable.wx_09,
            R.drawable.wx_10,
            R.drawable.wx_11,
            R.drawable.wx_12,
            R.drawable.wx_13,
            R.drawable.wx_14,
            R.drawable.wx_15,
            R.drawable.wx_16,
            R.drawable.wx_17,
            R.drawable.wx_18,
            R.drawable.wx_19,
            R.drawable.wx_20,
            R.drawable.wx_21,
            R.drawable.wx_22,
            R.drawable.wx_23,
            R.drawable.wx_24,
            R.drawable.wx_25,
            R.drawable.wx_26,
            R.drawable.wx_27,
            R.drawable.wx_28,
            R.drawable.wx_29,
            R.drawable.wx_30,
            R.drawable.wx_31,
            R.drawable.wx_32,
            R.drawable.wx_33,
            R.drawable.wx_34,
            R.drawable.wx_35,
            R.drawable.wx_36,
            R.drawable.wx_37,
            R.drawable.wx_38,
            R.drawable.wx_39,
            R.drawable.wx_40,
            R.drawable.wx_41,
            R.drawable.wx_42,
            R.drawable.wx_43,
            R.drawable.wx_44,
            R.drawable.wx_45,
            R.drawable.wx_46,
            R.drawable.wx_47
        )
        val index = iconCode ?: 0
        // The bound 47 is the array's last index, so new icons added to the array stay unreachable
        // unless this bound is raised as well.
        val validIndex = if (index < 0 || index > 47) 0 else index
        return weatherIcons[validIndex]
    }
}
