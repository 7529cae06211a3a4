/*
 * Hosts the main screen: a bottom navigation bar bound to a NavController, deeplink handling for
 * incoming intents, and the live radio toggle. onCreate inflates the layout and wires the bar and
 * the shared PageNaviManager, and must run before the other callbacks because later steps use the
 * binding, navController and radioServiceManager it sets. onStart and onResume start the ads and
 * consent SDKs only if they report not initialized, and every resume runs processIntent, which
 * clears the data it used. MoreFragment toggles the radio through radioOnOff, which resumes a
 * loaded playlist or loads one through RadioViewModel before handing it to RadioServiceManager,
 * with isRadioLoaded tracking which case applies. The companion exposes isActivityRunning and the
 * latest activity context as process-wide state.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.setupWithNavController
import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.app.mobile.CNBAppMobile
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.data.managers.MagicLinkManager
import com.obrirel.apps.caldelin.data.managers.RadioServiceManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ActivityMainBinding
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.ArticleFragment
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.ui.fragments.newsTab.MoreFragment
import com.obrirel.apps.caldelin.ui.fragments.showsTab.ShowFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.service.QualtricsService
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.ColorCastUtil
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewModels.RadioViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.FMSUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.FileUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.Resource
import com.obrirel.apps.caldelin.utils.Status
import com.urbanairship.UAirship
import org.json.JSONObject

/**
 * Serves as MoreFragment's radio switch listener and as the bottom bar's item-selected listener,
 * so both tab changes and radio toggles arrive here.
 */
class MainActivity : AppCompatActivity(), MoreFragment.RadioOnOffListener, NavigationBarView.OnItemSelectedListener {
    private val TAG = javaClass.simpleName

    private lateinit var binding: ActivityMainBinding

    /**
     * Set true once a playlist, fresh or cached, has been passed to startRadio; while true,
     * turning the radio on resumes playback instead of fetching the feed again. It goes back to
     * false only when a fetch fails and no cached playlist exists.
     */
    private var isRadioLoaded = false

    companion object {
        const val NOTIFICATION_CHANNEL_ID = "start_notification_channel"
        const val NOTIFICATION_CHANNEL_NAME = "Alerts"
        const val NOTIFICATION_CHANNEL_DESC = "Alerts for breaking news & live news events from CBS News"
        /**
         * Set true on every onStart but cleared only in onDestroy's radio teardown, so it stays
         * true across ordinary stops and configuration changes.
         */
        var isActivityRunning = false
        /**
         * Reassigned to the newest instance in each onCreate; reading it before any MainActivity
         * has been created throws because it is lateinit.
         */
        lateinit var mainActivityContext : Context

    }

    /**
     * For bottom navigation bar
     */
    private lateinit var navController: NavController

    /**
     * Created per activity instance in onCreate; every onDestroy unbinds it, whether or not the
     * radio is stopped.
     */
    private lateinit var radioServiceManager: RadioServiceManager
    /**
     * Left uninitialized until the first loadAndPlayRadio call; its isInitialized state decides
     * whether the playlist observer still needs attaching.
     */
    private lateinit var radioViewModel: RadioViewModel

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate")

        val app = CNBAppManager.app
        val appMobile = app as? CNBAppMobile
        // A null result means the app object is not the mobile variant; restartApplication then
        // relaunches StartActivity and ends the process.
        if (appMobile == null) {
            restartApplication()
        }

        // Tablets follow the sensor orientation, phones stay locked to portrait.
        if (DeviceSettings.get_isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        binding = ActivityMainBinding.inflate(layoutInflater);
        setContentView(binding.root)

        // Must follow setContentView, since it reads the bottom bar from the binding and looks up
        // the nav host fragment in the inflated layout.
        setupBottomNavigationBar()

        // PageNaviManager is a shared instance, so each new MainActivity replaces the previous
        // instance's fragment manager here.
        PageNaviManager.sharedInstance.supportFragManager = supportFragmentManager

        radioServiceManager = RadioServiceManager(applicationContext, this)

        mainActivityContext = this

        FeatureUtils.initializeFeatureManager()

        TrackingManager.sharedInstance.fireTrackingEvent("adobe", TrackingConstants.eventId_AdobeStart, null)

        Logging.d(TAG, "loadConfigurations trackingConfig is :" + TrackingSettings.TRACKING_CONFIG)

        loadMagicLink()

        // Prompt targeting starts only when the consent value is nonzero, using the "frontdoor"
        // context.
        if(ConsentManager.getInstance().consent_qualtrics != 0) QualtricsService.sharedInstance.startPromptTargetting(this, "frontdoor")

        Logging.d(TAG, "  -- intent extra=${intent.extras}")
    }

    /**
     * Called when the mobile app instance is missing: relaunches StartActivity
     * in a fresh task and exits the current process.
     */
    private fun restartApplication() {
        Log.i(TAG, "ERROR - restartApplication function called")

        val intent: Intent = Intent(this, StartActivity::class.java)
        // NEW_TASK with CLEAR_TASK discards the current task so StartActivity becomes its only
        // activity; exit(0) then ends the process, so all in-memory state is rebuilt on launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        Runtime.getRuntime().exit(0)
    }

    override fun onStart() {
        Logging.d(TAG, "onStart")
        if (intent != null && intent.extras != null) {
            Logging.d(TAG, "  -- intent extra values=${intent.extras}")
        }

        super.onStart()

        val adsManager = AdsManager.sharedInstance
        // The flag check means the SDK is initialized only on the first onStart that finds it
        // uninitialized, not on every restart of the activity.
        if (!adsManager.isAmazonAdsSDKInitialized) {
            adsManager.initializeAmazonAdsSdk(this)
        }

        isActivityRunning = true
    }

    override fun onResume() {
        Logging.d(TAG, "onResume")

        super.onResume()

        // Runs on resume and only while the consent SDK reports it is not initialized; the
        // fragment manager is passed along with the activity.
        if (!ConsentManager.getInstance().isCMPSDKInitialized) {
            ConsentManager.getInstance().initializeBrileRen(this, supportFragmentManager)
        }

        // Runs on every resume; because processIntent clears the intent data and the saved start
        // values, a resume without a new intent finds no deeplink to act on.
        processIntent(intent)

        // Fetch the advertising info unless a fetch is already in progress
        if (!DeviceSettings.isFetchingAdInfo) {
            DeviceSettings.determineAdvertisingInfo(applicationContext)
        }

        // The check is posted 1000 ms later on the main looper and only when the freewheel feature
        // is enabled; the posted task is never cancelled, so it still runs if the activity pauses
        // in that second.
        if (FeatureUtils.getFreewheelEnabled(applicationContext)) {
            Handler(Looper.getMainLooper()).postDelayed(({
                FMSUtils.fmsCheck(applicationContext, "https://fms.example/lookup")
            }), 1000)
        }
    }

    override fun onSaveInstanceState(oldInstanceState: Bundle) {
        Logging.d(TAG, "onSaveInstanceState, isNewActivity=${AppSettings.foregroundActivity}")
        super.onSaveInstanceState(oldInstanceState)
        // Clearing after super has written the state means a recreated activity receives an empty
        // saved bundle.
        oldInstanceState.clear()
        AppSettings.foregroundActivity = false
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        return true
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logging.d(TAG, "onActivityResult")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        Logging.d(TAG, "onStop")
        super.onStop()
    }

    override fun onDestroy() {
        Logging.d(TAG, "onDestroy")

        super.onDestroy()

        // Only stop the radio and reset the receiver when StartActivity is not running
        val broadcastReceiver = StartActivity.broadcastReceiver
        // Teardown needs all three conditions: not a configuration change, a receiver exists, and
        // it reports StartActivity as not running. Rotating a tablet therefore skips this block,
        // so the radio keeps playing, yet still reaches the unbind below.
        if (!isChangingConfigurations && broadcastReceiver != null && broadcastReceiver.isStartActivityRunning == false) {
            radioServiceManager.stopRadio()

            // The receiver is reset with the application context and the static reference is
            // cleared, so a later onDestroy sees no receiver and skips this block.
            StartActivity.broadcastReceiver?.resetReceiver(applicationContext)
            StartActivity.broadcastReceiver = null
            AviaStatus.newsDoorVideoPlayerStatus = 0

            isActivityRunning = false
        }
        // Unbinding happens on every destroy because each instance owns its own
        // RadioServiceManager.
        radioServiceManager.unbindRadioService()
    }

    private fun setupBottomNavigationBar() {
        val bottomNav = binding.bottomNavigation;
        // Selected before this activity registers as the item listener, so
        // onNavigationItemSelected is not called for this initial selection.
        bottomNav.setSelectedItemId(R.id.nav_news)

        // The cast throws if the layout's nav_host_container is not a NavHostFragment.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        navController = navHostFragment.navController
        // setupWithNavController installs its own item-selected listener; the
        // setOnItemSelectedListener(this) call below replaces it, which is why
        // onNavigationItemSelected calls onNavDestinationSelected itself.
        bottomNav.setupWithNavController(navController)

        setUpBottomMenuItemReselectedListerner(bottomNav);

        bottomNav.setOnItemSelectedListener(this);

        // Handed to the shared navigator so code outside this activity can reach the same bar
        // instance.
        PageNaviManager.sharedInstance.bottomNavigationView = bottomNav
    }

    private fun updateCastButtonStatus(castButton: MediaRouteButton?, navController: NavController?) {
        navController?.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.showsGridFragment || destination.id == R.id.moreFragment) {
                castButton?.visibility = MediaRouteButton.INVISIBLE
            }
            else {
                val textColor = if (destination.id == R.id.topicFragment) R.color.black else R.color.white

                var drawable: Drawable? = ColorCastUtil.getMediaRouteButtonDrawable(this);
                val mediaRouteButtonColor = ContextCompat.getColor(applicationContext, textColor)
                drawable?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                    mediaRouteButtonColor,
                    BlendModeCompat.SRC_ATOP
                )
                castButton?.apply {
                    animate().translationY(0f)
                        .setInterpolator(DecelerateInterpolator(2f))
                        .start()
                    drawable?.setState(castButton.drawableState)
                    castButton.setRemoteIndicatorDrawable(drawable)
                }

            }
        }
    }

    /**
     * Turning on marks the switch checked, then either resumes an already loaded playlist or runs
     * the full load. Turning off unchecks and pauses but keeps isRadioLoaded, so the next on
     * resumes playback without refetching.
     */
    override fun radioOnOff(isOn: Boolean) {
        Logging.d(TAG, "radioOnOff isOn=$isOn, isRadioLoaded=$isRadioLoaded")

        if (isOn) {
            if (AviaStatus.isRadioPlaying) {
                setRadioSwitchOn(true)
            } else {
                setRadioSwitchOn(true)
            }

            if (isRadioLoaded) {
                // Avoid the radio playlist reloading when already running
                if (!radioServiceManager.isRadioPlaying()) {
                    radioServiceManager.playRadio()
                }
            } else {
                loadAndPlayRadio()
            }
        } else {
            setRadioSwitchOn(false)
            radioServiceManager.pauseRadio()
        }
    }

    private fun loadAndPlayRadio() {
        val viewModelFactory = ViewModelFactory(ApiHelper(applicationContext))
        // ViewModelProvider returns the same activity-scoped RadioViewModel on repeated calls. The
        // observe below is added only on the first call for this activity.
        val isFirstLoad = !::radioViewModel.isInitialized
        radioViewModel = ViewModelProvider(this, viewModelFactory)[RadioViewModel::class.java]
        // Fetch the radio feed each time the radio is turned on; fall back to the cached playlist on error
        radioViewModel.fetchRadioFeed(DeviceSettings.get_isTablet())
        // Since the observer is attached once, later fetches emit through it. A SUCCESS writes the
        // playlist to disk before starting playback, which is the copy a later ERROR falls back
        // to.
        if (isFirstLoad) radioViewModel.getPlaylistData().observe(this, Observer { playlistMetaData ->
            when (playlistMetaData.status) {
                Status.SUCCESS -> {
                    playlistMetaData.data?.let { data ->
                        FileUtils.writeRadioPlaylist(this, data)
                        radioServiceManager.startRadio(data)
                        isRadioLoaded = true
                    }
                }
                Status.ERROR -> {
                    val responseCache = FileUtils.readRadioPlaylist(this)
                    // A null or empty cached playlist both count as no cache; the switch is then
                    // turned off so it does not show the radio as on.
                    val hasCache = responseCache?.let { cache -> cache.isNotEmpty() } ?: false
                    if (hasCache) {
                        radioServiceManager.startRadio(responseCache!!)
                        isRadioLoaded = true
                    } else {
                        isRadioLoaded = false
                        setRadioSwitchOn(false)
                    }
                }

                else -> Logging.d(TAG, "loadAndPlayRadio: Unknown Status")
            }
        })
    }

    private fun setUpBottomMenuItemReselectedListerner(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.setOnItemReselectedListener { item ->

            // Only if the user is not on a Tab root fragment pop back
            val currentDestination = navController.currentDestination
            // Menu item ids double as destination ids, so a match means the tab root is already
            // showing and nothing is popped.
            if (currentDestination == null || currentDestination.id != item.getItemId()) {
                // Popping happens only when the fragment manager holds back stack entries; if
                // popBackStack finds no destination with the item's id it returns false and the
                // activity finishes.
                if (supportFragmentManager.getBackStackEntryCount() > 0) {
                    if (!navController.popBackStack(item.getItemId(), false)) {
                        finish()
                    }
                }
            }

            // Runs on every reselection, whether or not a pop happened just above.
            reselectBottomNavTab(item.getItemId())
        }
    }

    private fun loadMagicLink() {
        // The fetch starts before the observer is attached; the observer is bound to this
        // activity's lifecycle, so results arrive only while it is started.
        MagicLinkManager.sharedInstance.fetchMagicLink(applicationContext)

        MagicLinkManager.sharedInstance.getMagicLink().observe(this, object : Observer<Resource<out JSONObject>> {
            override fun onChanged(magicLinkResource: Resource<out JSONObject>) {
                when (magicLinkResource.status) {
                    Status.SUCCESS -> {
                        val data = magicLinkResource.data
                        // A SUCCESS without data is ignored rather than passed on.
                        if (data == null) {
                            return
                        }

                        MagicLinkManager.sharedInstance.didReceiveMagicLink(data)
                    }
                    Status.LOADING -> {
                        Logging.d(TAG, "Magiclink loading")
                    }
                    Status.ERROR -> {
                        Logging.d(TAG, "Magiclink error: " + magicLinkResource.message)
                    }
                }
            }
        })
    }

    private fun processIntent(intent: Intent?) {
        Logging.d(TAG, "processIntent, intent extra data=" + intent?.extras?.toString())

        if (intent != null) {
            //Step 1. get action
            val action: String? = intent.extras?.getString("action")

            //Step 2. get deeplinkUrl
            var deeplinkUrl: String? = null
            // Deeplink sources are tried in order: the intent's data URI, then the saved start
            // data, then widget extras. Widget extras count only when slug, section URL and source
            // are all present and the source is SECTION_WIDGET.
            if (intent.dataString != null) {
                deeplinkUrl = intent.dataString
            } else if (ActivityUtils.startIntentData != null) {
                Logging.d(TAG, "  -- Get deeplink from startIntentData")
                deeplinkUrl = ActivityUtils.startIntentData
            } else {
                Logging.d(TAG, "  -- No intent data, maybe get deeplink from widget")
                // Saved start extras take precedence over the intent's own extras when both exist.
                val extras: Bundle? = ActivityUtils.startIntentExtras ?: intent.extras
                val slug = extras?.getString("INTENT_START_SLUG")
                val articleUrl = extras?.getString("INTENT_START_SECTION_URL")
                val comeFrom = extras?.getString("INTENT_START_FROM")

                if (slug != null && articleUrl != null && comeFrom != null) {
                    if (comeFrom.equals("SECTION_WIDGET")) {
                        deeplinkUrl = articleUrl
                    }
                }
            }

            Logging.d(TAG, "  -- deeplinkUrl=$deeplinkUrl")

            //Step 3. do the action
            if (deeplinkUrl != null) {
                if (action != null && action == "webview") {
                    // The custom app scheme is swapped for https before opening; replace changes
                    // every occurrence of that text in the URL, not only the leading scheme.
                    if (deeplinkUrl.startsWith("cbsnewsapp://")) {
                        deeplinkUrl = deeplinkUrl.replace("cbsnewsapp", "https")
                    }
                    val clickLabel: HashMap<String, Any?> = hashMapOf()
                    // The label map starts empty and is filled with article context by the
                    // tracking manager before the webview state fires.
                    TrackingManager.sharedInstance.addArticleContextData(clickLabel)
                    TrackingManager.sharedInstance.fireTrackingState("adobe", "webview", clickLabel)

                    val uri = deeplinkUrl
                    CustomTabsHelper.openExternalUrl(UAirship.getApplicationContext(), uri)
                } else {
                    //Step 1. create deeplink item
                    val deeplinkData: HashMap<String, Any?> = hashMapOf()
                    // In-app deeplinks from an intent are always marked as not magic links and not
                    // coming from the background.
                    deeplinkData.put("deeplinkUrl", deeplinkUrl)
                    deeplinkData.put("isMagicLink", false)
                    deeplinkData.put("cameFromAppBackground", false)
                    val deeplinkItem = DeeplinkManager.sharedInstance.createDeeplinkItem(deeplinkData)

                    //Step 2. execute deeplink action
                    Handler(Looper.getMainLooper()).postDelayed(({
                        DeeplinkManager.sharedInstance.executeDeeplink(deeplinkItem, applicationContext)
                    }), 1200)
                }
                // Fires for either branch above whenever the push flag is set, and only when a
                // deeplink was found.
                if (ActivityUtils.isPushNotification) {
                    // fire adobe event for the deeplinkUrl coming from notification
                    TrackingManager.sharedInstance.fireTrackingAction("adobe", "newsDoor", "trackDeeplink", hashMapOf())
                }
            }

            // Clear the consumed deeplink data so it is not processed again
            intent.data = null
            ActivityUtils.startIntentData = null;
            ActivityUtils.startIntentExtras = null
            intent.removeExtra("INTENT_START_FROM")
            ActivityUtils.isPushNotification = false
        } else {
            Logging.d(TAG, "  -- intent is null")
        }
    }

    /**
     * When the switch is not in the current view hierarchy, findViewById returns null and nothing
     * changes, including AviaStatus.isRadioPlaying.
     */
    fun setRadioSwitchOn(isOn: Boolean) {
        val radioSwitchButton = findViewById<SwitchCompat>(R.id.sc_radio_cbsnlive)
        if (radioSwitchButton != null) {
            radioSwitchButton.setChecked(isOn)
            AviaStatus.isRadioPlaying = isOn;
        }
    }

    /*
     * Handles a reselected bottom nav tab: scrolls the current root fragment's list to the top,
     * or pops the current ArticleFragment off its navigation stack.
     */
    fun reselectBottomNavTab(navId: Int) {
        // Only the news, shows and local tabs are handled; reselecting the live tab does nothing
        // here.
        if (navId == R.id.nav_news || navId == R.id.nav_shows || navId == R.id.nav_local) {
            val currentFragment = PageNaviManager.sharedInstance.currentFragment
            Logging.d(TAG, "reselectBottomNavTab, currentFragment=${currentFragment?.TAG}")

            // List fragments scroll to the top only on the news tab, while a ShowFragment scrolls
            // on any of the three tabs.
            if (currentFragment is MixedItemListFragment && navId == R.id.nav_news) {
                currentFragment.rv.smoothScrollToPosition(0)
            } else if (currentFragment is ShowFragment) {
                currentFragment.rvShows.smoothScrollToPosition(0)
            } else if (currentFragment is ArticleFragment) {
                // The view check guards requireView, which throws when the fragment has no view,
                // for example after its view was destroyed.
                if (currentFragment.view != null) {
                    val view = currentFragment.requireView()
                    Navigation.findNavController(view).popBackStack()
                }
            } else {
                Logging.d(TAG, "currentFragment is Unknown")
            }
        }
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // This is used along with the setUpBottomMenuItemReselectedListerner() listener to change tabs
        NavigationUI.onNavDestinationSelected(item, navController)
        if (item.itemId == R.id.nav_news) {
            PageNaviManager.sharedInstance.switchTab("newsDoor")
        } else if (item.itemId == R.id.nav_shows) {
            PageNaviManager.sharedInstance.switchTab("showsDoor")
        } else if (item.itemId == R.id.nav_live) {
            PageNaviManager.sharedInstance.switchTab("liveDoor")
        } else if (item.itemId == R.id.nav_local) {
            PageNaviManager.sharedInstance.switchTab("localFrontDoor")
        }

        return true
    }

    override fun onBackPressed() {
        // super runs first, so the back navigation happens before PageNaviManager is notified.
        super.onBackPressed()
        PageNaviManager.sharedInstance.backButtonPressed()
    }
}
