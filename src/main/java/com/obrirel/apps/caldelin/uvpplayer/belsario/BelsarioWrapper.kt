/*
 * Connects the Belsario SDK's session and video callbacks to app-wide cast state. init stores the
 * application context, touches the shared CastContext, initializes the SDK, subscribes to session
 * state and creates the analytics handler. Session state changes flip isConnected, broadcast the
 * new value, toggle CommonUtils ready-to-cast, attach or detach the video status listener and
 * report to the analytics handler. smartHelp calls are debounced so that only the last call within
 * one second runs.
 */
package com.obrirel.apps.caldelin.uvpplayer.belsario

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.caldelin.uvpplayer._settings.EnvSettings
import com.caldelin.uvpplayer.util.CaldeLinLogs
import com.caldelin.uvpplayer.util.CommonUtils
import com.google.android.gms.cast.framework.CastContext
import tv.belsario.api.BelsarioContext
import tv.belsario.api.session.SessionStateListener
import tv.belsario.api.session.VideoClient
import tv.belsario.api.session.VideoStatus
import tv.belsario.api.session.BelsarioSessionManager

/**
 * Process-wide singleton. init must run before any session or video callback, because reading the
 * lateinit belsarioAnalyticsHandler earlier throws.
 */
object  BelsarioWrapper: SessionStateListener, VideoClient.VideoStatusListener {
    private val TAG = BelsarioWrapper::class.java.simpleName
    private var belsarioSessionManager: BelsarioSessionManager? = null
    private lateinit var belsarioAnalyticsHandler: BelsarioAnalyticsHandler

    /**
     * This is true between onConnected and the next onDisconnected, and it stops onDisconnected
     * from repeating its side effects.
     */
    var isConnected = false

    var context: Context? = null

    /**
     * Initializes the Belsario SDK
     */
    fun init(application: Application) {
        // The application context is stored rather than an activity, and later broadcasts are sent
        // through it.
        context = application.applicationContext

        // A CastContext failure is logged and swallowed so Belsario initialization still goes ahead.
        try {
            CastContext.getSharedInstance(application.applicationContext)
        } catch (ex: Exception) {
            CaldeLinLogs.e("Exception when initializing CastContext: $ex")
        }
        // Initialize the BelsarioSDK
        val belsarioAppId = EnvSettings.getBelsarioId()
        val belsarioConfig = BelsarioAppAdapter()
        BelsarioContext.getInstance().init(application, belsarioAppId, belsarioConfig)
        CaldeLinLogs.d(TAG, "Initialized BelsarioSDK with AppId $belsarioAppId, castId ${CommonUtils.getCastAppId()}")

        // If the SDK exposes no session manager, no session listener is registered and both video
        // listener helpers do nothing.
        belsarioSessionManager = BelsarioContext.getInstance().sessionManager
        belsarioSessionManager?.addSessionStateListener(this)

        // The handler is created last, after the session listener is added, so a state callback
        // arriving between those steps would read the uninitialized lateinit.
        belsarioAnalyticsHandler = BelsarioAnalyticsHandler()
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this
     * object, and construction throws if that thread has no Looper.
     */
    private val smartHelpDebounceHandler = Handler()
    fun smartHelp(activity: Activity) {
        // Debounces calls to the smartHelp API with a 1 second delay.
        smartHelpDebounceHandler.removeCallbacksAndMessages(null)
        // All pending callbacks were removed just before this, so rapid calls collapse into one
        // run that uses the last activity passed in, and 1000 is in milliseconds.
        smartHelpDebounceHandler.postDelayed({
            CaldeLinLogs.v(TAG, "Invoking SmarHelp")
            BelsarioContext.getInstance().smartHelp(activity)
        }, 1000)
    }

    /*--------------------------------------------------------------
    SessionStateListener implementation
    --------------------------------------------------------------*/
    override fun onSessionStateChanged(newState: Int) {
        // States 1 and 2 tear down any connection, 3 also tears down before reporting connecting,
        // 4 connects, and any other value is ignored.
        when (newState) {
            1,
            2 -> onDisconnected()
            3 -> {
                onDisconnected()
                belsarioSessionManager?.currentSession?.belsarioScreen
                belsarioAnalyticsHandler.onConnecting()
            }

            // onConnected has no isConnected guard, so a repeated state 4 calls
            // addVideoStatusListener again and broadcasts again.
            4 -> onConnected()
        }
    }

    /*--------------------------------------------------------------
    Session Event handlers
    --------------------------------------------------------------*/
    @JvmField
    var INTENT_CAST_CONNECTED_KEY = "CAST_CONNECTED"
    /**
     * Broadcasts the INTENT_CAST_CONNECTED_KEY action with the extra isConnected set to true. If
     * init has not run, context is null and no broadcast goes out, but reading the analytics
     * handler then throws.
     */
    fun onConnected() {
        isConnected = true

        addVideoStatusListener()
        context?.sendBroadcast(Intent(INTENT_CAST_CONNECTED_KEY).putExtra("isConnected", true))
        belsarioAnalyticsHandler.onConnected(belsarioSessionManager?.currentSession?.belsarioScreen)
        CommonUtils.setReadyToCast(true)
    }
    fun onDisconnected() {
        // Its effects run only on a change from true to false, so states 1, 2 and 3 that arrive
        // while already disconnected do nothing here.
        if(isConnected) {
            isConnected = false

            context?.sendBroadcast(Intent(INTENT_CAST_CONNECTED_KEY).putExtra("isConnected", false))
            // Removal goes through the session that is current at this moment, so nothing is
            // removed if that session or its video client is already null.
            removeVideoStatusListener()
            CommonUtils.setReadyToCast(false)
            belsarioAnalyticsHandler.onDisconnect()
        }
    }

    /*--------------------------------------------------------------
    VideoStatusListeners
    --------------------------------------------------------------*/
    private fun addVideoStatusListener() {
        belsarioSessionManager?.currentSession?.videoClient?.addVideoStatusListener(this)
    }

    private fun removeVideoStatusListener() {
        belsarioSessionManager?.currentSession?.videoClient?.removeVideoStatusListener(this)
    }

    override fun onVideoStatusUpdated(videoStatus: VideoStatus) {
        when {
            // Only playerState 1 reaches the analytics handler, and every other status is ignored.
            videoStatus.playerState == 1 -> belsarioAnalyticsHandler.onVideoStart(videoStatus)
        }
    }
}
