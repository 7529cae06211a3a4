package com.obrirel.apps.caldelin.jobs

import android.Manifest
import android.location.LocationManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherAlertFragment
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherFragment
import com.weather.mapsdk.TWCMapSDK
import com.weather.mapsdk.TWCMapView
import com.weather.mapsdk.WeatherStandIn
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.feedserver.FeedServer

/**
 * From the start: the News tab shows the current conditions and its weather button opens the weather
 * sheet; Forecast shows the place, Radar ends in its failure path (the map SDK's key check is a licence
 * check that nothing answers), and on closing, the alert prompt turns weather alerts on.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherJobTest {
    companion object {
        private lateinit var server: FeedServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = FeedServer().start()
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    private inline fun <reified T : Fragment> shown(main: MainActivity): T {
        var found: T? = null
        AppStart.waitUntil(T::class.java.simpleName) {
            found = fragments(main.supportFragmentManager).filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    @Test
    fun weatherSheetShowsTheForecastTheRadarsFailurePathAndTheAlertPromptTurnsAlertsOn() {
        // The map SDK's own hosts go to the weather stand-in, which refuses its key check.
        val weather = WeatherStandIn.reset()
        val app = RuntimeEnvironment.getApplication()
        // What the hidden settings write for the weather place, and the onboarding's weather-alert box
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("WEATHER_GEO_KEY", "40.78,-73.97")
            .putBoolean("WEATHER_ALERTS_CTA_FOR_NEW_USER", true)
            .commit()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        val main = AppStart.launchToMain(server)

        // The current conditions, from the stand-in through the app's WeatherManager
        val temperature = main.requireViewById<TextView>(R.id.temperature)
        AppStart.waitUntil("the current temperature") { temperature.text.toString() == "41\u00B0F" }
        assertTrue(server.requests().any { it.startsWith("/v3/wx/observations/current?geocode=40.78,-73.97") })

        temperature.performClick()
        val sheet = shown<WeatherFragment>(main)
        val root = sheet.requireView()
        val forecast = root.requireViewById<WebView>(R.id.forecast_webview)
        AppStart.waitUntil("the forecast page") { shadowOf(forecast).lastLoadDataWithBaseURL != null }
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.forecast_view).visibility)
        assertTrue(shadowOf(forecast).lastLoadDataWithBaseURL.data.contains("40.78"))

        // Radar: the key check is refused, the map is never prepared, the SDK logs the failure.
        root.requireViewById<View>(R.id.btnRadar).performClick()
        assertEquals(View.VISIBLE, root.requireViewById<View>(R.id.radar_view).visibility)
        AppStart.waitUntil("the key check's failure") { ShadowLog.getLogsForTag("MapSDKv2").any { it.msg.contains("403") } }
        assertTrue(weather.requests().contains("CONNECT config.media.weather.com refused"))
        assertFalse(TWCMapSDK.isAuthenticated())
        assertFalse(root.requireViewById<TWCMapView>(R.id.map_view).isMapViewInitialized())

        // Closing the sheet brings the alert prompt; its button looks up the zone and county and turns alerts on.
        root.requireViewById<View>(R.id.btnClose).performClick()
        val prompt = shown<WeatherAlertFragment>(main)
        prompt.requireView().requireViewById<View>(R.id.get_weather_alerts_button).performClick()
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        AppStart.waitUntil("weather alerts on") { prefs.getBoolean("WEATHER_ALERTS_ENABLED_IN_AIRSHIP", false) }
        assertEquals("NYZ072", prefs.getString("AIRSHIP_AREAID", null))
        assertEquals("NYC061", prefs.getString("AIRSHIP_COUNTYID", null))
        assertTrue(server.requests().any { it.startsWith("/v3/location/boundary?geocode=40.78,-73.97&product=county") })
        assertEquals(View.VISIBLE, main.requireViewById<View>(R.id.component_weather_alert_activated).visibility)
    }
}
