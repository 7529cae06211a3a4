/*
 * Hosts a JavaScript-enabled web widget that shows a weather forecast, together with an
 * enable-location prompt and a weather-alerts call-to-action. The caller starts it with
 * loadWithLatLong. With coordinates it loads the full widget; without them it loads a search
 * widget and arms a one-time reload. A location picked in the page reaches Kotlin through the
 * bridge registered as "Android". It is geocoded, and if the reload is armed, the full widget is
 * loaded for those coordinates. Whether the prompt and the call-to-action show depends on location
 * permission and stored feature flags. User actions and page-load completion are reported through
 * WeatherForecastListener.
 */
package com.obrirel.apps.caldelin.ui.fragments.weather

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.AttributeSet
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher

import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.managers.LocationManager
import com.obrirel.apps.caldelin.data.managers.isNetworkOrGPSEnabled
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.utils.AnimationUtils
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.WeatherUtils
import com.obrirel.apps.caldelin.utils.WeatherWidget

/**
 * Weather Forecast Door [android.view.View]
 */
class WeatherForecastView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val TAG = "WeatherForecastView"

    private lateinit var forecastWebView: ObservableWebView
    private lateinit var enableLocationLayout: LinearLayout
    private lateinit var weatherAlertLayout: RelativeLayout
    /**
     * Set when the search widget was loaded because coordinates were missing. The next geocoded
     * result with both values reloads the full widget and clears the flag, so later searches only
     * notify the listener.
     */
    private var canReloadWithLatLong = false

    private var requestPermissionLauncher: ActivityResultLauncher<String>? = null
    var systemAllowNotification = false

    /**
     * Page identifier sent with each enable-location tracking action.
     */
    val pageId = "weatherDoor"

    var weatherForecastListener: WeatherForecastListener? = null

    interface WeatherForecastListener {
        fun onGetWeatherAlertsButtonClicked()
        fun onWeatherAlertInlineCTADismissed()
        fun onPageLoadFinished()
        fun onLocationSearchResult(coordinates: Coordinates)
    }

    /**
     * The child views can only be looked up after inflation, and listeners need those views. The
     * prompt starts hidden until a load decides whether to show it.
     */
    init {
        LinearLayout.inflate(context, R.layout.component_weather_forecast, this)
        forecastWebView = findViewById<ObservableWebView>(R.id.forecast_webview)!!
        // JavaScript is needed both for the widget HTML and for the page to call the "Android"
        // bridge.
        forecastWebView.settings.javaScriptEnabled = true
        forecastWebView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
        enableLocationLayout = findViewById<LinearLayout>(R.id.forecast_enable_location_layout)!!
        weatherAlertLayout = findViewById<RelativeLayout>(R.id.weather_alert_inline_cta)!!
        showEnableLocationLayout(false)
        setupWebClient(forecastWebView)
        addJavaScriptInterface()
        setEnableLocationButtonOnClickListener()
        setWeatherAlertsCloseOnClickListener()
        setGetWeatherAlertsButtonOnClickListener()
    }

    // LATLONG
    fun loadWithLatLong(lat: String?, long: String?) {
        // Starts as the search widget with empty coordinates and is replaced only when both lat
        // and long are non-null; for example, a lat with a null long still loads the search
        // widget.
        var html = WeatherUtils.getWeatherWidgetHtml(WeatherWidget.SEARCH, "", "")
        if (lat != null && long != null) {
            html = WeatherUtils.getWeatherWidgetHtml(WeatherWidget.ALL, lat, long)
        } else {
            canReloadWithLatLong = true
        }
        // Hidden here and faded back in by the WebViewClient after the page finishes loading.
        forecastWebView.visibility = GONE
        forecastWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null)
        showEnableLocationLayoutIfNeeded()
    }

    fun setOnScrollListener(scrollChangeListener: ObservableWebView.OnScrollChangeListener) {
        forecastWebView.onScrollChangedCallback = scrollChangeListener
    }

    private fun reloadWithLatLong(lat: String?, long: String?) {
        if (lat != null && long != null) {
            val html =  WeatherUtils.getWeatherWidgetHtml(WeatherWidget.ALL, lat, long)
            // The load is posted to the main looper with a 150 ms delay, because WebView loads
            // must run on the main thread.
            Handler(Looper.getMainLooper()).postDelayed({
                forecastWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null)
            }, 150)
            // Cleared at once, before the delayed load runs, so a second result arriving within
            // 150 ms sees false and does not queue another reload.
            canReloadWithLatLong = false
        }
    }

    private fun addJavaScriptInterface() {
        forecastWebView.addJavascriptInterface(
            WeatherUtils.LocationSearchJSBridge { selectedLocation ->
                Logging.d(TAG, "addJavaScriptInterface selectedLocation: $selectedLocation")
                WeatherUtils.getLatLongFromAddress(context, selectedLocation) { coordinates ->
                    if (canReloadWithLatLong) {
                        showEnableLocationLayout(false)
                        reloadWithLatLong(coordinates.lat, coordinates.long)
                    }
                    // The listener is told about every geocoded result, whether or not a reload
                    // happened.
                    weatherForecastListener?.onLocationSearchResult(coordinates)
                }
            },
            "Android"
        )
    }

    private fun showEnableLocationLayout(show: Boolean) {
        // INVISIBLE rather than GONE keeps the space of the prompt in the layout.
        enableLocationLayout.visibility = if (show) VISIBLE else INVISIBLE
    }

    private fun showEnableLocationLayoutIfNeeded(){
        // Without location permission, the prompt shows and the alerts CTA is hidden; with
        // permission, the prompt hides and the CTA follows its own stored conditions.
        enableLocationLayout.visibility = if (!LocationManager.hasLocationPermission(context)
            ) {
                showWeatherAlertInlineCTA(false)
                VISIBLE
            } else {
                showWeatherAlertsInlineCTAIfNeeded()
                INVISIBLE
            }
    }

    fun showWeatherAlertInlineCTA(show: Boolean) {
        Logging.d(TAG, "showWeatherAlertInlineCTA $show")
        weatherAlertLayout.visibility = if (show) VISIBLE else GONE
    }

    private fun showWeatherAlertsInlineCTAIfNeeded() {
        // Any one of these stored conditions suppresses the CTA; it shows only when all three are
        // false.
        if (FeatureUtils.hasWeatherAlertsInlineCTAShown(context) ||
            FeatureUtils.isAirshipAreaIdSet(context) ||
            FeatureUtils.needWeatherAlertsCTAForNewUser(context)) {
            showWeatherAlertInlineCTA(false)
        } else {
            showWeatherAlertInlineCTA(true)
        }
    }

    // ON CLICK LISTENERS
    private fun setEnableLocationButtonOnClickListener() {
        findViewById<ImageButton>(R.id.enable_location_button)!!.setOnClickListener {
            trackEnableLocationClickAction()
            // The callback opens the location-source settings when neither network nor GPS
            // location is enabled. Otherwise it opens this app's details page, with a toast asking
            // for the permission.
            WeatherUtils.showEnableLocationAlert(context) {
                context.startActivity(
                    if (!context.isNetworkOrGPSEnabled()) {
                        Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    } else {
                        Toast.makeText(
                            context,
                            "Please give permissions to let the app access this device's approximate location",
                            Toast.LENGTH_LONG
                        ).show()
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                            Uri.fromParts("package", context.packageName, null)
                        )
                    }
                )
            }
        }
    }

    private fun setGetWeatherAlertsButtonOnClickListener() {
        findViewById<Button>(R.id.weather_alert_inline_button)!!.setOnClickListener {
            Logging.d(TAG, "setGetWeatherAlertsButtonOnClick")
            showWeatherAlertInlineCTA(false)
            weatherForecastListener?.onGetWeatherAlertsButtonClicked()
        }
    }

    private fun setWeatherAlertsCloseOnClickListener() {
        // Unlike the get-alerts button, closing also saves the shown state through FeatureUtils
        // before notifying the listener.
        findViewById<ImageButton>(R.id.weather_alert_inline_cta_close)!!.setOnClickListener {
            showWeatherAlertInlineCTA(false)
            FeatureUtils.saveWeatherAlertsInlineCTAShown(context)
            weatherForecastListener?.onWeatherAlertInlineCTADismissed()
        }
    }

    // HELPERS
    private fun setupWebClient(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Waits 1500 ms after every page finish, including the reload from
                // reloadWithLatLong, before notifying the listener and passing the web view to the
                // cross-fade helper.
                Handler(Looper.getMainLooper()).postDelayed({
                    weatherForecastListener?.onPageLoadFinished()
                    AnimationUtils.crossFadeAnimation(webView, 250)
                }, 1500)
            }
        }
    }

    private fun trackEnableLocationClickAction() {
        // Every value is fixed except mid, which is read from TrackingSettings on each click.
        val dataMap: HashMap<String, Any?> = HashMap()
        dataMap["moduleName"] = "weather"
        dataMap["moduleLocation"] = "forecast"
        dataMap["moduleAction"] = "click"
        dataMap["clickText"] = "Enable Location"
        dataMap["screenName"] = "/weather"
        dataMap["pageName"] = "/weather"
        dataMap["siteHier"] = "weather/forecast"
        dataMap["siteSection"] = "weather/forecast"
        dataMap["pageType"] = "weather_door"
        dataMap["mid"] = TrackingSettings.marketingCloudId
        TrackingManager.sharedInstance.fireTrackingAction("adobe", pageId, "weather interaction", dataMap)
    }
}
