package com.obrirel.apps.caldelin._settings

import android.os.Build

/**
 * App-wide settings. initializeAppSettings() must run when the app starts, before anything reads
 * the values below. The vars are process-wide state shared by every caller.
 */
object AppSettings {
    enum class AppMode {
        PRODUCTION, DEV, QA
    }

    //MAKE SURE THIS IS SET TO AppMode.PRODUCTION BEFORE COMMITTING!
    private val appMode = AppMode.PRODUCTION

    const val APP_VERSION: String = "5.16.1"

    private const val AIRSHIP_APP_KEY: String = "AIRSHIP_APP_KEY_PLACEHOLDER"
    private const val AIRSHIP_APP_SECRET: String = "AIRSHIP_APP_SECRET_PLACEHOLDER"
    private const val AIRSHIP_APP_KEY_DEV: String = "AIRSHIP_APP_KEY_PLACEHOLDER-development"
    private const val AIRSHIP_APP_SECRET_DEV: String = "AIRSHIP_APP_SECRET_PLACEHOLDER-development"

    private var enableAppLogs = false
    private var enableAviaLogs = false

    // Webview console logging as in Javascript console.log(), console.debug() etc
    @JvmField
    var webViewDebugMode = false

    // Feeds are read from the files bundled with the app instead of the network
    var isOfflineModeEnabled = false

    // Half-hour slots shown by the programme guide
    var numEPGTimeSlots = 4

    /**
     * Set to true before the app starts another activity of its own (share sheet, custom tab,
     * browser), so that coming back is not taken as a return from the background.
     */
    @JvmField
    var foregroundActivity = false

    // Appended to the default WebView user agent
    @JvmField
    var webviewUserAgent: String = "CaldeLinApp Android App [$APP_VERSION]"

    // Sent with the app's own feed requests
    var customUserAgent: String = "CaldeLinApp/$APP_VERSION (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

    var userAgent: String = customUserAgent

    private var airshipAppKey = AIRSHIP_APP_KEY
    private var airshipAppSecret = AIRSHIP_APP_SECRET

    fun initializeAppSettings() {
        // The production baseline comes first; the mode switch only overrides some fields.
        setProductionEnv()

        when (appMode) {
            AppMode.DEV -> {
                enableAppLogs = true
                enableAviaLogs = false
                webViewDebugMode = false
                airshipAppKey = AIRSHIP_APP_KEY_DEV
                airshipAppSecret = AIRSHIP_APP_SECRET_DEV
            }
            AppMode.QA -> {
                enableAppLogs = true
                enableAviaLogs = true
                webViewDebugMode = true
                airshipAppKey = AIRSHIP_APP_KEY_DEV
                airshipAppSecret = AIRSHIP_APP_SECRET_DEV
            }
            AppMode.PRODUCTION -> {}
        }
        customUserAgent = "CaldeLinApp/$APP_VERSION (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"
        userAgent = customUserAgent
        webviewUserAgent = "CaldeLinApp Android App [$APP_VERSION]"
    }

    private fun setProductionEnv() {
        //Must be set to "false" for release build!
        enableAppLogs = false
        enableAviaLogs = false
        webViewDebugMode = false
        isOfflineModeEnabled = false
        airshipAppKey = AIRSHIP_APP_KEY
        airshipAppSecret = AIRSHIP_APP_SECRET
    }

    fun getAppMode(): AppMode = appMode

    fun getEnableAppLogs(): Boolean = enableAppLogs

    fun getEnableAviaLogs(): Boolean = enableAviaLogs

    fun getWebViewDebugMode(): Boolean = webViewDebugMode

    fun getWebviewUserAgent(): String = webviewUserAgent

    fun setForegroundActivity(flag: Boolean) {
        foregroundActivity = flag
    }

    // App version as reported to the trackers
    fun getAppInfo(): String = APP_VERSION

    fun getAirshipAppKey(): String = airshipAppKey

    fun getAirshipAppSecret(): String = airshipAppSecret
}
