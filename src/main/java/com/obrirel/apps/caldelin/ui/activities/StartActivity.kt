package com.obrirel.apps.caldelin.ui.activities

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager

import com.caldelin.cnbbusinesslogic.CNBSettings
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_NAME
import com.caldelin.cnbbusinesslogic.CNB_PLATFORM_TYPE
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.KochavaTracking
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.databinding.ActivityStartBinding
import com.obrirel.apps.caldelin.ui.service.ConsentListener
import com.obrirel.apps.caldelin.ui.viewModels.StartViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.AnimationUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Status

/**
 * The launcher: shows the splash while the app starts, then goes on to MainActivity (through the
 * onboarding on the first run). Two tasks gate the start (PreTasksBroadcastReceiver): the CMP's
 * consent check, which calls brileRenLoadNext(), and the local market list; once both are done
 * the receiver calls next().
 *
 * Cold starts carry their link on to MainActivity: a push or a video deeplink as intent data
 * (also kept in ActivityUtils.startIntentData), a widget headline as INTENT_START_* extras.
 */
class StartActivity : AppCompatActivity(), ConsentListener.NextAction {

    private val TAG = "StartActivity"

    private lateinit var binding: ActivityStartBinding
    private var startViewModel: StartViewModel? = null

    // The receiver may report the end of the start more than once
    private var isNextStarted = false

    companion object {
        // Set while the start runs; MainActivity.onDestroy resets and clears it once StartActivity
        // is no longer running.
        var broadcastReceiver: PreTasksBroadcastReceiver? = null

        // Written by OnBoardingActivity when the user finishes the onboarding
        const val ONBOARDING_COMPLETED_KEY = "ONBOARDING_COMPLETED"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate, intent=$intent, extras=${intent.extras}")

        DeviceSettings.initializeDeviceSettings(applicationContext)
        // Tablets follow the sensor; phones are locked to portrait.
        if (DeviceSettings.get_isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        binding = ActivityStartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityUtils.hideActionBar(this)
        binding.progressSpinner.visibility = View.VISIBLE

        keepStartLink(intent)

        // Settings saved by the hidden settings screen (environment or custom domain)
        AppUrlSettings.initializeUrlSettings(applicationContext)
        PageTemplateManager.initializePageTemplateManager(applicationContext)
        TrackingUtils.initializeTrackingUtils(applicationContext)

        // The business logic runs as the Android mobile app; MainActivity and PageNaviManager need
        // it before they start.
        CNBSettings.platformType = CNB_PLATFORM_TYPE.mobile
        CNBSettings.platformName = CNB_PLATFORM_NAME.androidMobile
        CNBAppManager.initialize(null)

        TrackingManager.sharedInstance.initialize(this)
        ConsentListener.initializeConsentListener(this, this)

        playIntroVideo()
        checkStartConfigs()

        // A receiver left over from an earlier start is dropped before the new one gates this one.
        broadcastReceiver?.let {
            it.isStartActivityRunning = false
            it.resetReceiver(applicationContext)
        }
        val receiver = PreTasksBroadcastReceiver()
        receiver.isStartActivityRunning = true
        broadcastReceiver = receiver
        receiver.initializeReceiver(applicationContext, this)

        // The CMP broadcasts CHECKED_PARAMOUNT_CMP_CONSENT once it has the user's consent.
        ConsentManager.getInstance().initializeBrileRen(this, supportFragmentManager)

        // The local market list loads beside the consent check.
        sendBroadcast(Intent("LOAD_LOCAL_MARKETS").setPackage(packageName))
    }

    override fun onDestroy() {
        Logging.d(TAG, "onDestroy")
        super.onDestroy()
        binding.vvIntroVideo.stopPlayback()
        broadcastReceiver?.isStartActivityRunning = false
    }

    /**
     * A push or a video deeplink brings its link as intent data; it is kept for MainActivity,
     * which reads ActivityUtils.startIntentData when its own intent has none.
     */
    private fun keepStartLink(startIntent: Intent) {
        val link = startIntent.dataString
        if (link != null) {
            ActivityUtils.startIntentData = link
        }
        if (startIntent.extras != null) {
            ActivityUtils.startIntentExtras = startIntent.extras
        }
    }

    private fun playIntroVideo() {
        val video = binding.vvIntroVideo
        video.setOnCompletionListener {
            binding.ivCaldeLinEyeLogo.visibility = View.VISIBLE
        }
        video.setOnErrorListener { _, what, extra ->
            Logging.d(TAG, "intro video error what=$what, extra=$extra")
            video.visibility = View.GONE
            true
        }
        video.setVideoURI(Uri.parse("android.resource://$packageName/${R.raw.cbsnewslaunching}"))
        video.start()
        AnimationUtils.crossFadeAnimation(binding.ivCaldeLinEyeLogo, 1000)
    }

    /**
     * The minimum version is cached for later starts; the Poseidon config is only logged.
     */
    private fun checkStartConfigs() {
        val model = ViewModelProvider(this, ViewModelFactory(ApiHelper(applicationContext)))[StartViewModel::class.java]
        startViewModel = model

        model.getMinimumVersion().observe(this, Observer { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    resource.data?.let {
                        try {
                            model.saveMinimumVersion(applicationContext, it)
                        } catch (e: Exception) {
                            Logging.e(TAG, "saveMinimumVersion error: ${e.message}", e)
                        }
                    }
                }
                Status.ERROR -> Logging.d(TAG, "minimum version: ${resource.message}")
                else -> {}
            }
        })

        model.getPoseidonConfig().observe(this, Observer { resource ->
            Logging.d(TAG, "poseidon config status=${resource.status}")
        })
    }

    /**
     * Called by the receiver once the CMP has checked the user's consent: starts the SDKs that
     * depend on it.
     */
    fun brileRenLoadNext() {
        Logging.d(TAG, "brileRenLoadNext")
        val consentManager = ConsentManager.getInstance()
        consentManager.initializeQualtrics(applicationContext)
        if (consentManager.consent_analytics != 0) {
            KochavaTracking.configureKochava(applicationContext)
        }
    }

    /**
     * Called by the receiver once every start task is done: opens the onboarding on the first
     * run, else MainActivity, with the start link, and finishes.
     */
    override fun next() {
        Logging.d(TAG, "next, isNextStarted=$isNextStarted")
        if (isNextStarted || isFinishing) {
            return
        }
        isNextStarted = true
        binding.progressSpinner.visibility = View.GONE

        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        val nextIntent = if (prefs.getBoolean(ONBOARDING_COMPLETED_KEY, false)) {
            Intent(this, MainActivity::class.java)
        } else {
            Intent(this, OnBoardingSplashActivity::class.java)
        }
        intent.data?.let { nextIntent.data = it }
        intent.extras?.let { nextIntent.putExtras(it) }

        startActivity(nextIntent)
        finish()
    }
}
