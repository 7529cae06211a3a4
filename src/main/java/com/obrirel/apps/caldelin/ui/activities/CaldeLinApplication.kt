/*
 * Starts the application by loading app settings, applying a locally saved Adobe environment id,
 * and setting up video tracking and the Adobe mobile SDK. Video tracking receives app and player
 * details plus a context map of feature flags, then loads its remote configuration in a coroutine
 * on the main scope. Adobe setup registers the extensions, starts the core with the environment
 * id, and then requests two identifiers, which are stored in TrackingSettings when they arrive.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.app.Application
import android.content.res.Resources
import android.webkit.WebView
import androidx.preference.PreferenceManager
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.zalravio.android.avia.common.logging.AviaDebugLogger
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.zalravio.android.avia.tracking.AppInfo
import com.zalravio.android.avia.tracking.AviaTracking
import com.zalravio.avia.tracking.data.MapDataSource
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.utils.Logging
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class CaldeLinApplication : Application() {
    val TAG = "CaldeLinApplication"

    private val contextData = hashMapOf<String, Any>(
        "enableAdobe" to true,
        "enableComscore" to true,
        "enableMux" to true,
        "enableNielsen" to true
    )
    lateinit var aviaTracking: AviaTracking

    override fun onCreate() {

        super.onCreate()
        AppSettings.initializeAppSettings()

        //如果本地保存了Adobe environment file id，则使用之
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
        // A missing key returns the empty default, so only a non-empty saved id replaces the one
        // in TrackingSettings; this happens before initializeAdobeAEP reads that id.
        val adobeAppId = sharedPrefs?.getString("ADOBE_ENVIRONMENT_FILE_ID", "")
        if (!adobeAppId.isNullOrEmpty()) {
            TrackingSettings.ADOBE_ENVIRONMENT_FILE_ID = adobeAppId
        }

        if (AppSettings.webViewDebugMode) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Setting up the debug logger
        AviaLog.Loggers.add(AviaDebugLogger())

        // Getting the application information
        val appName = this.getString(R.string.app_name)
        val playerName = AviaPlayer.getPlayerName()
        val playerVersion = AviaPlayer.getPlayerVersion()
        // Width and height are read from the system resources' display metrics, in pixels.
        val width = Resources.getSystem().displayMetrics.widthPixels
        val height = Resources.getSystem().displayMetrics.heightPixels

        val info = AppInfo(appName, "5.16.1", playerName, playerVersion, width, height)

        aviaTracking = AviaTracking(applicationContext, info)
        aviaTracking.addDataSource("context", MapDataSource(contextData))

        val handler = CoroutineExceptionHandler { _, throwable ->
            AviaLog.Loggers.e("tracking error", throwable)
        }

        // MainScope dispatches to the main thread, so this body starts only after onCreate returns
        // and initializeAdobeAEP has already run; any failure is logged by the handler.
        MainScope().launch(handler) {
            // loading Tealium configurations
            aviaTracking.loadTealiumFromUrl(TrackingSettings.TRACKING_CONFIG, true)

            AviaLog.Loggers.d("configs loaded (${aviaTracking.enabledConfigs})")
        }

        initializeAdobeAEP()
    }

    private fun initializeAdobeAEP() {
        Logging.d(TAG, "initializeAdobeAEP")
        // The application is handed to MobileCore before any extension is registered or the core
        // is started.
        MobileCore.setApplication(this)

        if (Logging.debugMode) {
            MobileCore.setLogLevel(LoggingMode.DEBUG);
        } else {
            MobileCore.setLogLevel(LoggingMode.ERROR);
        }

        Logging.d(TAG, "  -- Using Adobe environment file id: ${TrackingSettings.ADOBE_ENVIRONMENT_FILE_ID}")

        try {
            Analytics.registerExtension()
            Identity.registerExtension()
            Lifecycle.registerExtension()
            Signal.registerExtension()
            UserProfile.registerExtension()
            // Configuration with the environment id happens inside the start callback.
            MobileCore.start {
                MobileCore.configureWithAppID(TrackingSettings.ADOBE_ENVIRONMENT_FILE_ID)
            }
        }
        catch (e: InvalidInitException) {
            // If a registration throws, the registrations after it and the start are skipped; the
            // error is only logged and start-up carries on.
            Logging.e(TAG, "intializeAdobeAEP error: ${e.message}", e)
        }

        //These calls rely on the SDK set up in the try block above
        Analytics.getTrackingIdentifier { value ->
            Logging.d(TAG, "  -- get adobe tracking identifier=$value")
            // The value is stored only when the callback fires, so anything reading this field
            // before then sees its earlier value.
            TrackingSettings.adobeTrackingIdentifier = value
        }

        Identity.getExperienceCloudId { value ->
            Logging.d(TAG, "  -- get marketing cloud id=$value")
            TrackingSettings.marketingCloudId = value
        }
    }
}
