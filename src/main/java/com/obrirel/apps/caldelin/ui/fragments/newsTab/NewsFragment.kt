/*
 * Runs the news home screen: it builds a front-door feed URL from the saved local market, fetches
 * it through an ItemListViewModel, and turns the feed's nav metadata into ViewPager tabs whose
 * first page reuses the list that was already loaded. Around that feed it manages a toolbar
 * weather widget and a modal weather detail screen, both fed by cached or device coordinates. It
 * also runs a sticky banner ad that is paused while a weather dialog covers the page. It owns a
 * pinned video overlay that takes over the hero video from the first tab's shelf holder and hands
 * it back; most of its methods are overrides of the first tab's and the player's callback
 * interfaces. The shared code AviaStatus.newsDoorVideoPlayerStatus is written in onPause,
 * hidePinnedVideo, stopPinnedVideo and the pinned listeners, and onResume reads it to decide
 * whether to rebuild the pinned player or reload the shelf.
 */
package com.obrirel.apps.caldelin.ui.fragments.newsTab

import android.animation.TimeInterpolator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBIconGridItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.caldelin.cnbbusinesslogic.utils.CNBUrl
import com.google.android.material.tabs.TabLayoutMediator
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.LocationManager
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.managers.WeatherManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentNewsBinding
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.adapters.ViewPagerAdapter
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.fragments.base.MixedItemListFragment
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherAlertFragment
import com.obrirel.apps.caldelin.ui.fragments.weather.WeatherFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.VideoPlayerActivityInterface
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewModels.ItemListViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder
import com.obrirel.apps.caldelin.utils.Coordinates
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.TextUtils
import com.obrirel.apps.caldelin.utils.WeatherUtils
import com.urbanairship.UAirship

import org.json.JSONObject

/**
 * Implements three callback interfaces so that the first news tab, the pinned video player and the
 * local market picker can call back into this fragment. savedFirstFragment is the link to the
 * first tab's adapter and its saved shelf holder, and it stays null until setNewsFirstFragment is
 * called.
 */
class NewsFragment: BaseFragment(), MixedItemListFragment.NewsFragmentCallback, VideoPlayerActivityInterface.ActivityCallback
    , LocalSubnavFragment.ChangeLocalMarketCallback{

    override val TAG: String = "NewsFragment"

    // Shown by errorGettingData after a failed fetch; onCreateView starts it hidden.
    private var loadErrMessage: TextView? = null
    // Created in onCreateView. The lifecycle callbacks, weather helpers and pinned video methods
    // all dereference it, so they assume onCreateView has already run.
    protected lateinit var binding: FragmentNewsBinding
    // Page key used to start page navigation, to load tracking params and as the page argument of
    // every tracking action fired here. onResume also compares it to "newsDoor" before starting
    // LiveFeedManager.
    val pageId = "newsDoor"

    // Shown while the feed or a page navigation request is in flight (onCreateView,
    // refreshSubnavTab, enteredRequestingNetworkCall). didReceiveData, enteredLoaded and
    // errorGettingData hide it.
    var progressSpinner: ProgressBar? = null
    // Started in onResume and again when a weather dialog is dismissed; stopped in onPause and
    // when a weather dialog reports that it was created. As a result the banner does not request
    // ads while a weather dialog is on top.
    protected val stickyBannerAds = StickyBannerAds()
    // Player id passed to AviaVideoPlayer.initialize for the pinned player.
    private val mPlayerId: String = "MOBILE_APP_PLAYER_NEWS_DOOR_ID"

    // variables specifically for the pinned video on News View
    protected var pinnedVideoPlayer: AviaVideoPlayer? = null

    // Bound from the pinned video layout near the end of onCreateView. createPinnedVideo,
    // transferToPinnedVideo and the pinned image helpers read these views, so those methods must
    // not run before the view exists.
    protected lateinit var pinnedVideoSurfaceView: SurfaceView
    protected lateinit var pinnedVideoAdInfo: RelativeLayout
    protected lateinit var pinnedVideoAdContainer: FrameLayout
    protected lateinit var pinnedVideoTitleView: TextView
    protected lateinit var pinnedVideoImageView: ImageView

    // viewRecreated will be true when view created.
    var viewRecreated = false

    // Marquee for the pinned video title
    protected var marqueeRunnable: Runnable? = null
    // Replaced by each startMarquee call. stopMarquee cancels marqueeRunnable through whichever
    // handler is current, which ends the self-reposting scroll loop.
    internal var marqueeHandler: Handler? = null

    // used to refresh weather detail screen only when needed (i.e. current lat-lng has been changed)
    var refreshedCurrentLocation: Coordinates? = null

    // Order matters here. Page navigation and tracking params are set up first, then the binding
    // and toolbar are built, then the view model is created and its feed fetched, and the pinned
    // video views are bound last. didReceiveData runs later, when the view model calls back
    // through uiCallback.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {
        Logging.d(TAG , "onCreateView ")

        PageNaviManager.sharedInstance.startPageNavigation(pageId, this)
        trackingParams = PageTemplateManager.getPageTrackingParams(pageId)

        binding = FragmentNewsBinding.inflate(layoutInflater)
        binding.topToolbarWTabs.centerLogoView.visibility = View.VISIBLE
        binding.topToolbarWTabs.centerLogoView.setImageResource(R.drawable.caldelin_logo)
        binding.topToolbarWTabs.rightButton.visibility = View.VISIBLE
        binding.topToolbarWTabs.rightButton.setImageResource(R.drawable.mini_settings_light)

        // The toolbar's settings button opens the More screen through the navigation graph.
        binding.topToolbarWTabs.rightButton.setOnClickListener {
            findNavController().navigate(NewsFragmentDirections.actionNewsFragmentToMoreFragment())
        }

        progressSpinner = binding.progressSpinner
        loadErrMessage = binding.loadingErrorMessage
        loadErrMessage?.visibility = View.GONE
        // Swiping between pages is turned off, so the user changes pages through the tab layout
        // that didReceiveData attaches.
        binding.viewPager.isUserInputEnabled = false

        // The view model is scoped to this fragment, so a view recreated inside the same fragment
        // gets the same ItemListViewModel back from ViewModelProvider.
        viewModel = ViewModelProvider(this, ViewModelFactory(ApiHelper(context))).get(ItemListViewModel::class.java)
        context?.let { context ->
            viewModel?.let { viewModel ->
                val frontDoorAPIUrl = AppUrlSettings.getFrontDoorUrl()
                val defaultMarket = FeatureUtils.getDefaultLocalMarket(context)
                // A dma that is null, or that is the literal string "null", falls back to
                // setDma=null. hasDMA later reads this parameter back: a stored dma of 602 yields
                // ...&setDma=602 and counts as a local market, while setDma=null does not.
                if (defaultMarket?.dma != null && defaultMarket.dma != "null") {
                    val frontDoorUrl = "${frontDoorAPIUrl}&setDma=${defaultMarket.dma}"
                    viewModel.feedUrl = frontDoorUrl
                } else {
                    val frontDoorUrl = "${frontDoorAPIUrl}&setDma=null"
                    viewModel.feedUrl = frontDoorUrl
                }

                // Setting uiCallback before fetchFeed is what routes the fetch result back into
                // this fragment's callbacks, such as didReceiveData.
                viewModel.uiCallback = this
                (viewModel as ItemListViewModel).setInjectableComponents(PageTemplateManager.getInjectableComponents("frontdoor"))

                progressSpinner?.visibility = View.VISIBLE
                viewModel.fetchFeed()
            }

            setWeatherBugOnClickListener()
        }

        pinnedVideoSurfaceView = binding.pinnedVideo.pinnedVideoSurfaceView
        pinnedVideoAdInfo = binding.pinnedVideo.pinnedAdInfo.pinnedVideoAdInfo
        pinnedVideoAdContainer = binding.pinnedVideo.pinnedVideoAdContainer
        pinnedVideoTitleView = binding.pinnedVideo.pinnedVideoTitle
        pinnedVideoImageView = binding.pinnedVideo.pinnedVideoImage
        // onResume reads this flag together with the current news tab before it restores the
        // pinned video or the shelf, and before it starts the live feed.
        viewRecreated = true

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts the toolbar in its empty weather state. The weather update in onResume replaces
        // this once coordinates or weather data arrive.
        showWeatherDefault()
    }

    // Builds the tab pages from the "nav" metadata, a list of single-entry maps from tab title to
    // page URL. When that list is missing or has another type, the spinner is hidden and nothing
    // else happens.
    override fun didReceiveData() {
        val castedViewModel = viewModel as? ItemListViewModel
        Logging.d(TAG , "didReceiveData, feedUrl=${castedViewModel?.feedUrl}")
        progressSpinner?.visibility = View.GONE

        val navigationData = castedViewModel?.metadata?.get("nav") as? MutableList<HashMap<String, String>> ?: return

        // hasDMA reads the setDma value that onCreateView or refreshSubnavTab put into feedUrl.
        val hasLocalMarket = hasDMA(castedViewModel?.feedUrl)
        val market = castedViewModel?.metadata?.get("market") as String?
        var pageLabel = (castedViewModel?.metadata?.get("topic") as? HashMap<String, String>)?.get("slug")
        // When the feed names a market, the page label becomes local-<market>; a market of "xyz"
        // gives "local-xyz". The same label is stored as the tracking page name, which
        // setTrackingContext and onResume read.
        market?.let {
            pageLabel = "local-$market"
            TrackingManager.sharedInstance.currentPageName = pageLabel
        }

        // Without a numeric setDma, a Local entry pointing to the local grid page is inserted at
        // index 1, right after the first tab. The Local tab selection after a market change also
        // uses index 1.
        if(!hasLocalMarket) {
            val localWithGrid = hashMapOf("Local" to AppUrlSettings.localGridDoorUrl)
            navigationData.add(1, localWithGrid)

        }

        // Needs an attached activity. With no activity the adapter is null and no pages or tabs
        // are attached.
        val viewPagerAdapter = activity?.let {
            ViewPagerAdapter(it)
        }

        // The first nav entry becomes a MixedItemListFragment that receives the list already
        // fetched here, so the first tab is not fetched again. Its URL is then blanked in
        // navigationData before the remaining entries go to addFragmentsFrom. Tab titles still
        // come from the unchanged keys.
        navigationData.first().entries.first().let { navTitle ->
            val newsItemFragment = MixedItemListFragment(navTitle.value, false, pageId, pageLabel, navTitle.key,"frontdoor", castedViewModel?.list)
            newsItemFragment.newsFirstFragmentCallback = this
            viewPagerAdapter?.addFragment(newsItemFragment)
            navigationData.first()[navTitle.key] = ""
            viewPagerAdapter?.addFragmentsFrom(navigationData, this)
        }

        viewPagerAdapter?.let {
            Logging.d(TAG , "-- reset adapter")
            // A reload after refreshSubnavTab also reaches this point, so the pager's adapter is
            // cleared and then replaced by the one just built.
            binding.viewPager.adapter = null
            binding.viewPager.adapter = it
            binding.viewPager.offscreenPageLimit = 1
            // The mediator reads navigationData by page position, so the order of pages in the
            // adapter must match the order of this list. The tab tag is the sub-nav page name
            // derived from the entry's URL; for tab 0 that URL is the blanked empty string.
            TabLayoutMediator(binding.topToolbarWTabs.tabLayout, binding.viewPager) { tab, pos ->
                val navText = navigationData[pos].entries.first().key
                val navPage = navigationData[pos].entries.first().value
                tab.text = navText
                tab.tag = TextUtils.getSubNavePageName(navPage)
            }.attach()

            // Select the 'Local' subnav tab after It's changed
            if (isChangingLocalMarket) {
                // refreshSubnavTab sets isChangingLocalMarket and it is cleared here, so only the
                // reload that follows a market change jumps to the Local tab.
                binding.topToolbarWTabs.tabLayout.getTabAt(1)?.select()
                isChangingLocalMarket = false
            }
        }
        // to open full screen weather alert CTA
        if (FeatureUtils.needToShowWeatherAlertCTA(context)  && !FeatureUtils.needWeatherAlertsCTAForNewUser(context)) {
            Log.d(TAG , "  -- to open full screen weather alert cta")
            // While the alert dialog is up, the banner ads stop and the shelf video is muted. On
            // dismissal the ads restart, and the returned status decides which activation banner,
            // if any, is shown.
            val weatherAlertFragment = WeatherAlertFragment()
            weatherAlertFragment.weatherAlertFragmentListener = object : WeatherAlertFragment.WeatherAlertFragmentListener{
                override fun onAlertCreated() {
                    stickyBannerAds.stopAdRequest()

                    savedFirstFragment?.rvAdapter?.savedSAVVHolder?.muteVideo()
                }
                override fun onAlertDismissed(weatherAlertStatus: Int) {
                    Logging.d(TAG, "onAlertDismissed, weatherAlertStatus=$weatherAlertStatus")
                    activity?.let {
                        stickyBannerAds.startAdRequest(it, binding.stickyBannerLayout.stickyBannerAds, adUnitId(), pageType(), adContentId())
                    }
                    showWeatherAlertActivationBanner(weatherAlertStatus)
                }
            }

            // The dialog is shown 700 ms later, and only if the fragment is still attached at that
            // moment, because requireActivity throws on a detached fragment.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isAdded) {
                    weatherAlertFragment.show(requireActivity().supportFragmentManager, TAG)
                }
            }, 700)
        }
    }

    // Page navigation requests show the same spinner as the feed load. The boolean result comes
    // from BaseFragment unchanged.
    override fun enteredRequestingNetworkCall(requestedItem: CNBBaseItem?, endPoint: String): Boolean {
        Logging.d(TAG , "enteredRequestingNetworkCall in NewsFragment")
        progressSpinner?.visibility = View.VISIBLE
        return super.enteredRequestingNetworkCall(requestedItem, endPoint)
    }

    override fun enteredLoaded(requestedItem: CNBBaseItem?, responseData: CNBPageMobileNaviResponseData?) {
        Logging.d(TAG , "enteredLoaded in NewsFragment")
        progressSpinner?.visibility = View.GONE
        super.enteredLoaded(requestedItem, responseData)
    }

    // Called when a new local market is picked. It saves the choice, rebuilds feedUrl the same way
    // onCreateView does and fetches again. isChangingLocalMarket is set so that didReceiveData
    // selects the Local tab when the new tabs arrive.
    override fun refreshSubnavTab(item: CNBIconGridItem) {
        Logging.d(TAG , "refreshSubnavTab")
        context?.let { context ->
            FeatureUtils.setDefaultLocalMarket(item, context)
            viewModel?.let { viewModel ->
                val frontDoorAPIUrl = AppUrlSettings.getFrontDoorUrl()
                val defaultMarket = FeatureUtils.getDefaultLocalMarket(context)
                if (defaultMarket?.dma != null && defaultMarket.dma != "null") {
                    val frontDoorUrl = "${frontDoorAPIUrl}&setDma=${defaultMarket.dma}"
                    viewModel.feedUrl = frontDoorUrl
                } else {
                    val frontDoorUrl = "${frontDoorAPIUrl}&setDma=null"
                    viewModel.feedUrl = frontDoorUrl
                }

                viewModel.uiCallback = this
                (viewModel as ItemListViewModel).setInjectableComponents(PageTemplateManager.getInjectableComponents("frontdoor"))

                progressSpinner?.visibility = View.VISIBLE
                isChangingLocalMarket = true
                viewModel.fetchFeed()
            }
        }
    }

    // Reports whether the URL carries a setDma parameter with an integer value. The URL is
    // lowercased first, so the parameter name matches in any letter case. For example,
    // ...&setDma=602 gives true, while ...&setDma=null gives false because "null" is not an
    // integer. A null URL or a null parameter value also gives false.
    private fun hasDMA(requestUrl: String?) :Boolean {
        var hasDma = false

        requestUrl?.let { it ->
            var url = CNBUrl(it.lowercase())
            val localQueryParam = url.getParam("setDma".lowercase())
            if (localQueryParam != null) {
                if (localQueryParam.isNotEmpty() && localQueryParam.toIntOrNull() != null) {
                    hasDma = true
                }
            }
        }

        return hasDma
    }

    // Restarts ads and screen tracking unless the weather detail dialog covers the page. It then
    // restores the pinned video or the shelf from the status left by onPause, reports any pending
    // location permission answer, refreshes the weather widget and may start the live feed.
    override fun onResume() {
        super.onResume()
        if (!isWeatherDetailScreenOn) {
            activity?.let {
                Logging.d(TAG, "onResume adUnitId=${adUnitId()}, pageType=${pageType()}")
                stickyBannerAds.startAdRequest(it, binding.stickyBannerLayout.stickyBannerAds, adUnitId(), pageType(), adContentId())
            }

            val uAirship = UAirship.shared()
            val analytics = uAirship.analytics
            analytics.trackScreen("news")
        }

        // Read here, before the video logic. A page name that was never set counts as "latest".
        val currentPageName = TrackingManager.sharedInstance.currentPageName ?: "latest"

        // Video is restored only on the latest tab and only after onCreateView has set
        // viewRecreated. Example traces: onPause turns status 2 into 5 through stopPinnedVideo, so
        // this resume rebuilds the pinned player. onPause turns status 1 into 4, so this resume
        // rebinds the shelf holder instead and keeps the pinned widget hidden.
        if (PageNaviManager.sharedInstance.curNewsTab == "latest" && viewRecreated) {
            Logging.d(TAG, "  -- player status=${AviaStatus.newsDoorVideoPlayerStatus}")
            if (AviaStatus.newsDoorVideoPlayerStatus != 4
                && AviaStatus.newsDoorVideoPlayerStatus != 8
            ) {
                // Statuses 5, 6 and 9 show the pinned widget and call createPinnedVideo. Any other
                // status outside 4 and 8, such as 7 set by the close button, leaves the video
                // views as they are.
                if (AviaStatus.newsDoorVideoPlayerStatus == 5
                    || AviaStatus.newsDoorVideoPlayerStatus == 6
                    || AviaStatus.newsDoorVideoPlayerStatus == 9
                ) {
                    Logging.d(TAG, "  -- To playing pinned video")
                    binding.pinnedVideo.widgetPinnedVideo.visibility = View.VISIBLE

                    createPinnedVideo()
                }
            } else { // restart the video shelf play
                Logging.d(TAG, "  -- restart video shelf play")
                reloadSingleAsset(false)
                binding.pinnedVideo.widgetPinnedVideo.visibility = View.GONE
            }
        }

        // requestLocationPermissionIfRequired sets this flag just before asking. The next resume
        // therefore reports whether permission is now granted and clears the flag, so the answer
        // is tracked once per request.
        if (LocationManager.toRequestLocationPermission) {
            if (LocationManager.hasLocationPermission(requireContext())) {
                trackLocationPermissionAction(true)
            } else {
                trackLocationPermissionAction(false)
            }
            LocationManager.toRequestLocationPermission = false
        }

        updateWeatherBugAndDetailScreenUI()

        // pageId is always "newsDoor", so the live feed starts when the tracked page is "latest"
        // or viewRecreated is true.
        if (pageId == "newsDoor" && (currentPageName.equals("latest") || viewRecreated)) {
            LiveFeedManager.startManager()
        }
    }

    // Pauses ads and whichever video is running. Status 1 force-stops the shelf holder's video and
    // records 4; status 2 stops the pinned player through stopPinnedVideo, which records 5;
    // onResume reads these values back. The live feed is stopped in every case.
    override fun onPause() {
        Logging.d(TAG , "onPause status=${AviaStatus.newsDoorVideoPlayerStatus}")
        super.onPause()

        stickyBannerAds.stopAdRequest()

        if (AviaStatus.newsDoorVideoPlayerStatus == 1) {
            savedFirstFragment?.rvAdapter?.savedSAVVHolder?.forceStopVideo()
            AviaStatus.newsDoorVideoPlayerStatus = 4
        } else if (AviaStatus.newsDoorVideoPlayerStatus == 2) {
            Logging.d(TAG, "pinned video stop")
            stopPinnedVideo()
        } else {
            Logging.d(TAG, "  -- no saved video shelf holder available")
        }

        LiveFeedManager.stopManager()
    }

    override fun onStop() {
        Logging.d(TAG , "onStop")
        super.onStop()
    }

    // The marquee runnable reposts itself every 50 ms, so it is cancelled here before the fragment
    // goes away.
    override fun onDestroy() {
        Logging.d(TAG , "onDestroy")
        stopMarquee()
        super.onDestroy()
    }


    // A failed fetch replaces the spinner with the error text before BaseFragment runs its own
    // handling.
    override fun errorGettingData(error: ANError) {
        Logging.e(TAG, "errorGettingData: $error")
        progressSpinner?.visibility = View.GONE
        loadErrMessage?.visibility = View.VISIBLE
        super.errorGettingData(error)
    }

    /*
     * PRIVATE METHODS
     *
     */

    private fun reloadSingleAsset(showPinnedVideo: Boolean) {
        // Rebinds the first tab's saved shelf holder with its saved video shelf item, passing
        // showPinnedVideo through to bind. If there is no saved holder, or the holder has no saved
        // item, nothing is rebound.
        Logging.d(TAG, "reloadSingleAsset")

        val savedHolder = savedFirstFragment?.rvAdapter?.savedSAVVHolder
        if (savedHolder != null) {
            savedHolder.savedVideoShelfItem?.let { videoShelfItem ->
                savedHolder.bind(videoShelfItem, true, showPinnedVideo, true)
            }
        } else {
            Logging.d(TAG, "  -- no saved video shelf holder available")
        }
    }

    // Asks only when permission is missing, and marks the request so that onResume can track the
    // answer afterwards.
    private fun requestLocationPermissionIfRequired(context: Context) {
        if (!LocationManager.hasLocationPermission(context)) {
            LocationManager.toRequestLocationPermission = true
            activity?.let {
                LocationManager.requestLocationPermission(it)
            }
        }
    }

    // Cached weather coordinates are used directly. Otherwise the widget falls back to its empty
    // state until the device location arrives. In both paths, the open detail screen is refreshed
    // only when canRefreshWeatherDetailOnResume reports that the coordinates changed.
    private fun updateWeatherBugAndDetailScreenUI(){
        showWeatherDetailLoadingSpinner(true)
        val cachedCoordinates = DeviceSettings.getWeatherCoordinates()

        if (cachedCoordinates != null) {
            showWeatherDetailLoadingSpinner(false)
            loadWeatherCondition(cachedCoordinates)
            if (canRefreshWeatherDetailOnResume(cachedCoordinates)) {
                refreshWeatherDetailScreen(cachedCoordinates)
            }
        } else {
            showWeatherDefault()
            // get current coordinates first and update weather UI
            LocationManager.getCurrentLocation(requireContext()){ currentCoordinates ->
                showWeatherDetailLoadingSpinner(false)
                loadWeatherCondition(currentCoordinates)

                if (canRefreshWeatherDetailOnResume(currentCoordinates)) {
                    Logging.d(TAG , "updateWeatherBugAndDetailScreenUI: refreshWeatherDetailScreen")
                    showWeatherDetailLoadingSpinner(true)
                    refreshWeatherDetailScreen(currentCoordinates)
                }
            }
        }
    }

    // Compares the given location with the last one handled, then stores the given one. Calling it
    // twice with the same point returns true, then false. The first call with a real location
    // returns true because refreshedCurrentLocation starts null, and a null location after a real
    // one also counts as changed.
    private fun canRefreshWeatherDetailOnResume(currentLocation: Coordinates?): Boolean {
        val isLatLngChanged = refreshedCurrentLocation?.lat != currentLocation?.lat || refreshedCurrentLocation?.long != currentLocation?.long
        refreshedCurrentLocation = currentLocation

        return isLatLngChanged
    }

    // Fetches weather for the widget and observes the result. Cached coordinates take precedence
    // over the argument, and a saved postal code takes precedence over coordinates. Without both a
    // latitude and a longitude, the empty state is shown instead.
    private fun loadWeatherCondition(coordinates: Coordinates?) {
        Logging.d(TAG, "loadWeatherCondition")

        // viewLifecycleOwner is used below, and it is only available while the fragment has a
        // view.
        if (view == null) {
            Logging.d(TAG, "Can't access fragment view")
            return
        }

        context?.let { context ->

            // if weather coordinates don't exist in cache, means user is not set onboarding location yet,
            // so we use coordinates obtained from the device location instead
            var weatherCoordinates = coordinates
            if (DeviceSettings.getWeatherCoordinates() != null) {
                weatherCoordinates = DeviceSettings.getWeatherCoordinates()
            }

            var latitude = weatherCoordinates?.lat
            var longitude = weatherCoordinates?.long
            if (latitude != null && longitude != null) {
                val postalCode = DeviceSettings.getWeatherPostalCode()
                if(postalCode != null){
                    WeatherManager.sharedInstance.fetchWeatherApiByPostalcode(context, postalCode)
                }else {
                    WeatherManager.sharedInstance.fetchWeatherApiByGeocode(context, latitude, longitude)
                }
                // Observer registration is posted to the main thread and rechecks the view, which
                // may be gone by then. Old observers are removed first, so repeated resumes do not
                // pile up observers on the same weather data.
                Handler(Looper.getMainLooper()).post {
                    if(view != null) {
                        WeatherManager.sharedInstance.getWeatherCondition().removeObservers(viewLifecycleOwner)
                        WeatherManager.sharedInstance.getWeatherCondition().observe(viewLifecycleOwner) { weatherData ->
                            weatherData?.data?.let { showWeatherCondition(it) }
                        }
                    }
                }
            } else {
                showWeatherDefault()
            }
        }
    }

    // Icon and temperature are handled separately. Each value that is present and not the string
    // "null" hides the empty-state bug and shows its own view. A temperature of "72" shows "72°F",
    // while "72.5" fails toIntOrNull and shows "-". A non-integer icon code passes null to
    // getWeatherIconResource.
    internal fun showWeatherCondition(weatherData : JSONObject) {
        Logging.d(TAG, "showWeatherCondition")

        if (weatherData.has("iconCode") && weatherData.getString("iconCode") != "null") {
            binding.topToolbarWTabs.weatherBug.visibility = View.GONE
            binding.topToolbarWTabs.weatherCondition.visibility = View.VISIBLE
            val weatherIconCode = weatherData.getString("iconCode")
            val iconCode = weatherIconCode.toIntOrNull()
            val weatherIcon = WeatherUtils.getWeatherIconResource(iconCode)
            binding.topToolbarWTabs.weatherCondition.setImageResource(weatherIcon)
        }

        if (weatherData.has("temperature") && weatherData.getString("temperature") != "null") {
            binding.topToolbarWTabs.weatherBug.visibility = View.GONE
            binding.topToolbarWTabs.temperature.visibility = View.VISIBLE
            val temperature = weatherData.getString("temperature")
            if (temperature.toIntOrNull() != null) {
                binding.topToolbarWTabs.temperature.text = "$temperature\u00B0F" // "95°F"
            } else {
                binding.topToolbarWTabs.temperature.text = "-"
            }
        }
    }

    // Empty state: only the weather bug is visible. trackWeatherBugClickAction reports a click in
    // this state as "empty state".
    internal fun showWeatherDefault() {
        binding.topToolbarWTabs.weatherBug.visibility = View.VISIBLE
        binding.topToolbarWTabs.weatherCondition.visibility = View.GONE
        binding.topToolbarWTabs.temperature.visibility = View.GONE
    }

    // All three widget views share one listener. With cached coordinates, the detail screen opens
    // on them. Without them, permission is requested if needed and the screen opens with no
    // coordinates, so the dialog's onCreated resolves the device location itself.
    private fun setWeatherBugOnClickListener() {
        val listener = View.OnClickListener {
            Logging.d(TAG, "setWeatherBugOnClickListener weatherCoordinates=${DeviceSettings.getWeatherCoordinates()}")

            if (DeviceSettings.getWeatherCoordinates() != null) {
                showWeatherDetailScreen(DeviceSettings.getWeatherCoordinates())
                trackWeatherBugClickAction()
            } else {
                // ask for location permission and
                // get current location and show weatherFragment
                requestLocationPermissionIfRequired(requireContext())
                showWeatherDetailScreen()
                trackWeatherBugClickAction()
            }
        }

        binding.topToolbarWTabs.temperature.setOnClickListener(listener)
        binding.topToolbarWTabs.weatherBug.setOnClickListener(listener)
        binding.topToolbarWTabs.weatherCondition.setOnClickListener(listener)
    }

    // Status 1 shows the activated banner and 2 shows the not-activated banner; each can be closed
    // and is hidden again after 5000 ms. Status 0 hides both, and any other value leaves them
    // unchanged. Tapping the not-activated text also hides that banner and opens notification
    // management.
    private fun showWeatherAlertActivationBanner(weatherAlertStatus: Int) {
        when (weatherAlertStatus) {
            1 -> {
                binding.componentWeatherAlertActivated.root.visibility = View.VISIBLE
                binding.componentWeatherAlertNotactivated.root.visibility = View.GONE

                binding.componentWeatherAlertActivated.weatherAlertActivatedClose.setOnClickListener{
                    binding.componentWeatherAlertActivated.root.visibility = View.GONE
                }

                binding.componentWeatherAlertActivated.root.postDelayed({
                    binding.componentWeatherAlertActivated.root.visibility = View.GONE
                }, 5000)
            }
            2 -> {
                binding.componentWeatherAlertActivated.root.visibility = View.GONE
                binding.componentWeatherAlertNotactivated.root.visibility = View.VISIBLE

                binding.componentWeatherAlertNotactivated.weatherAlertInactivatedClose.setOnClickListener{
                    binding.componentWeatherAlertNotactivated.root.visibility = View.GONE
                }

                binding.componentWeatherAlertNotactivated.inactivatedText.setOnClickListener{
                    binding.componentWeatherAlertNotactivated.root.visibility = View.GONE
                    PageNaviManager.sharedInstance
                        .navigate(NewsFragmentDirections.actionNewsFragmentToManageNotificationsFragment(), null, null, null)
                }

                binding.componentWeatherAlertNotactivated.root.postDelayed({
                    binding.componentWeatherAlertNotactivated.root.visibility = View.GONE
                }, 5000)

            }
            0 -> {
                binding.componentWeatherAlertActivated.root.visibility = View.GONE
                binding.componentWeatherAlertNotactivated.root.visibility = View.GONE
            }
        }
    }

    // The module location follows the widget state at click time: "empty state" when the bug is
    // visible, "data state" when the temperature is visible, and no location when neither is. A
    // second event goes to the "airship" channel with a fixed home location.
    private fun trackWeatherBugClickAction() {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "weather bug"

        if (binding.topToolbarWTabs.weatherBug.visibility == View.VISIBLE) {
            trackingContext["moduleLocation"] = "empty state"
        } else if (binding.topToolbarWTabs.temperature.visibility == View.VISIBLE) {
            trackingContext["moduleLocation"] = "data state"
        }
        trackingContext["moduleAction"] = "click"
        trackingContext["moduleCampaign"] = "weather"

        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "weather interaction", trackingContext)
        TrackingManager.sharedInstance.fireTrackingEvent("airship", TrackingConstants.eventId_WeatherBug, hashMapOf("location" to "home"))

    }

    // Reports the answer to the location permission prompt. onResume calls it with the permission
    // state it finds after the request.
    private fun trackLocationPermissionAction(isAllowed: Boolean) {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "notifications"
        if (isAllowed) {
            trackingContext["clickText"] = "allow"
        } else {
            trackingContext["clickText"] = "don't allow"
        }
        trackingContext["moduleLocation"] = "weather location permission prompt"
        trackingContext["moduleAction"] = "click"
        trackingContext["moduleCampaign"] = "weather"

        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "weather interaction", trackingContext)
    }

    // Fired by the pinned overlay's close button; the module location is fixed at "content
    // pinned".
    private fun trackPinnedVideoCloseAction() {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "frontdoor video"
        trackingContext["moduleLocation"] = "content pinned"
        trackingContext["moduleAction"] = "click"
        trackingContext["clickText"] = "close"
        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "frontdoor interaction", trackingContext)
    }

    private fun trackAutoplayVideoCloseAction() {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "frontdoor video"
        trackingContext["moduleLocation"] = "content"
        trackingContext["moduleAction"] = "click"
        trackingContext["clickText"] = "close"
        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "frontdoor interaction", trackingContext)
    }

    // The location tells an ad apart from content only when a pinned player exists; without a
    // player it reports "content pinned".
    private fun trackPinnedVideoMuteAction(toMute: Boolean) {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "frontdoor video"
        if (pinnedVideoPlayer != null) {
            if(pinnedVideoPlayer!!.isPlayingAds){
                trackingContext["moduleLocation"] = "ad pinned"
            } else {
                trackingContext["moduleLocation"] = "content pinned"
            }
        } else {
            trackingContext["moduleLocation"] = "content pinned"
        }

        trackingContext["moduleAction"] = "click"
        if (toMute) {
            trackingContext["clickText"] = "mute"
        } else {
            trackingContext["clickText"] = "unmute"
        }
        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "frontdoor interaction", trackingContext)
    }

    // Uses the same location rule as trackPinnedVideoMuteAction. The pinned frame's tap handler
    // fires it before opening the full player.
    private fun trackPinnedVideoSelectAction() {
        val trackingContext = setTrackingContext()
        trackingContext["moduleName"] = "frontdoor video"
        if (pinnedVideoPlayer != null) {
            if(pinnedVideoPlayer!!.isPlayingAds){
                trackingContext["moduleLocation"] = "ad pinned"
            } else {
                trackingContext["moduleLocation"] = "content pinned"
            }
        } else {
            trackingContext["moduleLocation"] = "content pinned"
        }
        trackingContext["moduleAction"] = "click"
        trackingContext["clickText"] = "expand"
        TrackingManager.sharedInstance.fireTrackingAction("adobe", this.pageId, "frontdoor interaction", trackingContext)
    }

    // Builds the base map that every tracking call here starts from, keyed on the current page
    // name. With no name set it uses "latest", giving screenName and pageName "/latest/". After a
    // local feed load the name becomes, for example, "/local-xyz/".
    private fun setTrackingContext(): HashMap<String, Any?> {
        val trackingContext = HashMap<String, Any?>()
        val currentPageName = TrackingManager.sharedInstance.currentPageName ?: "latest"

        val screenPageName = "/$currentPageName/"
        trackingContext["screenName"] = screenPageName
        trackingContext["pageName"] = screenPageName
        trackingContext["siteHier"] = currentPageName
        trackingContext["siteSection"] = currentPageName
        trackingContext["pageType"] = "front_door"
        trackingContext["mid"] = TrackingSettings.marketingCloudId

        return trackingContext
    }

    /*
     * Weather Detail screen related methods
     */

    private fun showWeatherDetailLoadingSpinner(show :Boolean){
        // Spinner calls here, like refresh calls in refreshWeatherDetailScreen, are ignored until
        // the detail dialog has reported onCreated.
        if (isWeatherDetailScreenOn) {
            weatherDetailScreen?.showLoadingSpinner(show)
        }
    }

    private fun refreshWeatherDetailScreen(coordinates: Coordinates) {
        if (isWeatherDetailScreenOn) {
            weatherDetailScreen?.refreshViewWithLatLong(coordinates.lat, coordinates.long)
        }
    }

    // Set true by the detail dialog's onCreated and false by its onDismissed. While it is true,
    // onResume skips ads and screen tracking, and the spinner and refresh helpers act on the
    // dialog.
    var isWeatherDetailScreenOn = false
    // Set by refreshSubnavTab; didReceiveData reads and clears it.
    var isChangingLocalMarket = false
    // The most recently shown detail dialog; each call to showWeatherDetailScreen replaces it.
    var weatherDetailScreen: WeatherFragment? = null
    // Any open dialog is dismissed before a new one is created. The listener is assigned after
    // show(), which only commits a fragment transaction, so the listener is in place before the
    // dialog runs its own lifecycle. With no coordinates, the device location is fetched once the
    // dialog is created and stored in refreshedCurrentLocation, so the next onResume with the same
    // point does not refresh the dialog again.
    fun showWeatherDetailScreen(coordinates: Coordinates? = null) {
        if (isWeatherDetailScreenOn) {
            weatherDetailScreen?.dismiss()
        }

        weatherDetailScreen = WeatherFragment()
        weatherDetailScreen?.show(parentFragmentManager, TAG)
        weatherDetailScreen?.weatherFragmentListener = object : WeatherFragment.WeatherFragmentListener {
            override fun onCreated() {
                showWeatherDetailLoadingSpinner(true)
                isWeatherDetailScreenOn = true
                // While the dialog is up, the sticky banner stops and the shelf video is muted,
                // the same as for the weather alert dialog.
                stickyBannerAds.stopAdRequest()

                savedFirstFragment?.rvAdapter?.savedSAVVHolder?.muteVideo()

                if (coordinates == null) {
                    // get current location and show weatherFragment
                    LocationManager.getCurrentLocation(requireContext()){ currentCoordinates ->
                        refreshWeatherDetailScreen(currentCoordinates)

                        // save the currentCoordinates for canRefreshWeatherDetailOnResume method
                        refreshedCurrentLocation = currentCoordinates
                    }
                } else {
                    refreshWeatherDetailScreen(coordinates)
                }
            }

            override fun onDismissed() {
                isWeatherDetailScreenOn = false
                activity?.let {
                    stickyBannerAds.startAdRequest(it, binding.stickyBannerLayout.stickyBannerAds, adUnitId(), pageType(), adContentId())
                }
            }

            override fun onAlertDismissed(weatherAlertStatus: Int) {
                Logging.d(TAG, "onAlertDismissed, weatherAlertStatus=$weatherAlertStatus")
                showWeatherAlertActivationBanner(weatherAlertStatus)
            }

            override fun onLoadFinished() {
                showWeatherDetailLoadingSpinner(false)
            }
        }
    }

    /*
     * NewsFragmentCallback interface implementation
     *
     */

    override fun setNewsFirstFragment(fragment: MixedItemListFragment) {
        // Keeps the first tab's fragment so that the pinned video methods can reach its adapter's
        // saved shelf holder.
        savedFirstFragment = fragment
    }

    // Builds the pinned overlay for AviaStatus.newsDoorHeroVideo and returns early when the
    // fragment is detached or there is no hero video. With autoplay off, only the thumbnail is
    // shown and the status becomes 9. Otherwise a single player is reused or created, initialized
    // on the pinned surface and started muted, and the status becomes 2.
    override fun createPinnedVideo() {
        Logging.d(TAG, "createPinnedVideo")
        if (!isAdded) {
            return
        }
        
        val videoItem = AviaStatus.newsDoorHeroVideo ?: return

        Logging.d(SingleAssetVideoViewHolder.Constants.TAG, "  -- playVideo '${videoItem.promoTitle}'")
        AviaStatus.playingVideo = videoItem
        val context = requireContext()

        // Show the thumbnail instead of playing, if autoplay setting is disabled
        if (!FeatureUtils.checkCanAutoplay(context)) {
            showPinnedImage()
            AviaStatus.newsDoorVideoPlayerStatus = 9
        } else {
            hidePinnedImage()
            // The player is created once and reused on later calls. activityCallback points the
            // player's callbacks at this fragment.
            if (pinnedVideoPlayer == null) {
                pinnedVideoPlayer = AviaVideoPlayer(context, null).also {
                    it.activityCallback = this
                }
            }

            pinnedVideoPlayer?.let {
                AviaStatus.isAutoPlay = true
                it.initialize(requireActivity(), mPlayerId, pinnedVideoSurfaceView, pinnedVideoAdContainer, videoItem, AviaStatus.AviaPlayerMode.NEWS_DOOR_PINNED)
                it.play()

                // The player is given the overlay's live badge, label, ad views and close button.
                // stopPinnedVideo clears most of these references again.
                it.pinnedLive = binding.pinnedVideo.pinnedVideoLive
                it.pinnedPromptTitle = binding.pinnedVideo.pinnedVideoMetadata
                it.pinnedVideoAdInfo = binding.pinnedVideo.pinnedAdInfo.pinnedVideoAdInfo
                it.pinnedVideoAdCount = binding.pinnedVideo.pinnedAdInfo.pinnedAdCount
                it.pinnedVideoAdLearMore = binding.pinnedVideo.pinnedAdInfo.pinnedAdLearnMore
                it.pinnedVideoCloseButton = binding.pinnedVideo.pinnedVideoCancelButton
                setPinnedVideoAdLearnMore()

                // Mute the video initially
                AviaStatus.isMutedInline = true
                setPinnedVideoMuteButton(AviaStatus.isMutedInline)
                // The title view tags give LiveFeedManager a key of the form pinned-<slug>, plus
                // the rundown URL and the promo title, before the view is registered.
                pinnedVideoTitleView.setTag(R.id.tag_live_title_view_key, "pinned-${AviaStatus.newsDoorHeroVideo!!.slug}")
                pinnedVideoTitleView.setTag(R.id.tag_live_title_view_rundown_url, AviaStatus.newsDoorHeroVideo!!.fusionRundown)
                pinnedVideoTitleView.setTag(R.id.tag_live_title_view_title, AviaStatus.newsDoorHeroVideo!!.promoTitle)
                LiveFeedManager.registerLiveTitleViews(pinnedVideoTitleView)
                AviaStatus.newsDoorVideoPlayerStatus = 2
            }
        }

        binding.pinnedVideo.widgetPinnedVideo.visibility = View.VISIBLE
        moveDownPinnedVideo()

        // The label row reflects whether the player is showing an ad right now. During an ad it
        // shows "UP NEXT" and the ad info in place of the live badge and close button; otherwise
        // it shows the source label.
        if(pinnedVideoPlayer?.isPlayingAds == true) {
            binding.pinnedVideo.pinnedVideoMetadata.text = "UP NEXT"
            binding.pinnedVideo.pinnedVideoLive.visibility = View.GONE
            binding.pinnedVideo.pinnedVideoCancelButton.visibility = View.GONE
            pinnedVideoAdInfo.visibility = View.VISIBLE
        } else {
            binding.pinnedVideo.pinnedVideoMetadata.text = "• CBS NEWS"
            binding.pinnedVideo.pinnedVideoLive.visibility = View.VISIBLE
            binding.pinnedVideo.pinnedVideoCancelButton.visibility = View.VISIBLE
            pinnedVideoAdInfo.visibility = View.GONE
        }

        // Setup marquee
        AviaStatus.newsDoorHeroVideo?.itemTitle?.let { title ->
            binding.pinnedVideo.pinnedVideoTitle.text = title
            binding.pinnedVideo.pinnedVideoTitle.isSelected = true
            startMarquee(binding.pinnedVideo.pinnedVideoTitle)
        }

        // The shelf holder and the pinned overlay share this player: an existing holder receives
        // it directly, otherwise it is stored on the adapter.
        savedFirstFragment?.let { firstFragment ->
            Logging.d(TAG , "set video player")
            val savedHolder = firstFragment.rvAdapter?.savedSAVVHolder
            if (savedHolder != null) {
                savedHolder.videoPlayer = pinnedVideoPlayer
            } else {
                firstFragment.rvAdapter?.savedPinnedVideoPlayer = pinnedVideoPlayer
            }
        }

        setPinnedVideoCancelListener()
        setPinnedVideoThumbnailListener()
    }

    // Moves the hero video from the first tab's shelf into the pinned overlay by taking the
    // holder's player instead of creating a new one. Status 8 becomes 9 with the thumbnail shown.
    // Any other status ends as 2, and if the player has an underlying aviaPlayer, its video output
    // is moved onto the pinned surface.
    override fun transferToPinnedVideo(isOnTop: Boolean) {
        Logging.d(TAG, "transferToPinnedVideo, playerStatus=${AviaStatus.newsDoorVideoPlayerStatus}")
        if (AviaStatus.newsDoorHeroVideo == null) {
            return
        }

        savedFirstFragment?.let { firstFragment ->
            pinnedVideoPlayer = firstFragment.rvAdapter?.savedSAVVHolder?.videoPlayer
            firstFragment.rvAdapter?.savedSAVVHolder?.hideSingleAssetVideoView()
            firstFragment.rvAdapter?.savedSAVVHolder?.unregisterLiveTitle()
        }

        binding.pinnedVideo.widgetPinnedVideo.visibility = View.VISIBLE
        expandOrCollapse(binding.pinnedVideo.widgetPinnedVideo, true)
        
        if (AviaStatus.newsDoorVideoPlayerStatus == 8) {
            showPinnedImage()
            AviaStatus.newsDoorVideoPlayerStatus = 9
        }

        moveDownPinnedVideo()

        if(pinnedVideoPlayer?.isPlayingAds == true) {
            binding.pinnedVideo.pinnedVideoMetadata.text = "UP NEXT"
            binding.pinnedVideo.pinnedVideoLive.visibility = View.GONE
            binding.pinnedVideo.pinnedVideoCancelButton.visibility = View.GONE
            pinnedVideoAdInfo.visibility = View.VISIBLE
        } else {
            binding.pinnedVideo.pinnedVideoMetadata.text = "• CBS NEWS"
            binding.pinnedVideo.pinnedVideoLive.visibility = View.VISIBLE
            binding.pinnedVideo.pinnedVideoCancelButton.visibility = View.VISIBLE
            pinnedVideoAdInfo.visibility = View.GONE
        }

        val titleFromAPI = AviaStatus.newsDoorHeroVideo?.headline
        // The title already shown in the shelf, read from its hero title tag, is preferred; the
        // API headline is used only when that tag is missing.
        val titleFromUI = savedFirstFragment?.rvAdapter?.savedSAVVHolder?.heroTitle?.getTag(R.id.tag_live_title_view_title)?.toString()

        titleFromUI?.let {
            binding.pinnedVideo.pinnedVideoTitle.text = it
            binding.pinnedVideo.pinnedVideoTitle.isSelected = true
            startMarquee(binding.pinnedVideo.pinnedVideoTitle)
        } ?: run {
            titleFromAPI?.let {
                binding.pinnedVideo.pinnedVideoTitle.text = it
                binding.pinnedVideo.pinnedVideoTitle.isSelected = true
                startMarquee(binding.pinnedVideo.pinnedVideoTitle)
            }
        }

        setPinnedVideoMuteButton(AviaStatus.isMutedInline)

        // These are the same tags that createPinnedVideo sets, so LiveFeedManager tracks the
        // pinned title under the same key whichever path built the overlay.
        pinnedVideoTitleView.setTag(R.id.tag_live_title_view_key, "pinned-${AviaStatus.newsDoorHeroVideo!!.slug}")
        pinnedVideoTitleView.setTag(R.id.tag_live_title_view_rundown_url, AviaStatus.newsDoorHeroVideo!!.fusionRundown)
        pinnedVideoTitleView.setTag(R.id.tag_live_title_view_title, AviaStatus.newsDoorHeroVideo!!.promoTitle)
        LiveFeedManager.registerLiveTitleViews(pinnedVideoTitleView)

        pinnedVideoPlayer?.let { player ->
            player.pinnedLive = binding.pinnedVideo.pinnedVideoLive
            player.pinnedPromptTitle = binding.pinnedVideo.pinnedVideoMetadata
            player.pinnedVideoAdInfo = binding.pinnedVideo.pinnedAdInfo.pinnedVideoAdInfo
            player.pinnedVideoAdCount = binding.pinnedVideo.pinnedAdInfo.pinnedAdCount
            player.pinnedVideoAdLearMore = binding.pinnedVideo.pinnedAdInfo.pinnedAdLearnMore
            player.pinnedVideoCloseButton = binding.pinnedVideo.pinnedVideoCancelButton
            setPinnedVideoAdLearnMore()
        }

        if (AviaStatus.newsDoorVideoPlayerStatus != 9) {
            hidePinnedImage()
            pinnedVideoPlayer?.aviaPlayer?.let {
                pinnedVideoPlayer?.activityCallback = this
                pinnedVideoPlayer?.resetVideoView(pinnedVideoSurfaceView)
            }
            AviaStatus.newsDoorVideoPlayerStatus = 2
        }

        setPinnedVideoCancelListener()
        setPinnedVideoThumbnailListener()
    }

    // Moves the widget down by the action bar height plus DeviceSettings.getDevicePixels(context,
    // 32) over 800 ms; moveUpPinnedVideo animates it back to 0. Both change only translationY, not
    // the layout.
    override fun moveDownPinnedVideo() {
        val actionbarHeight  = DeviceSettings.getActionBarHeight(context!!)
        val extraMargin = DeviceSettings.getDevicePixels(context!!, 32) //move it lower
        val defaultY  = actionbarHeight + extraMargin
        val movingPixels = defaultY.toFloat()
        val interpolator: TimeInterpolator = DecelerateInterpolator()
        val duration: Long = 800 // ms
        binding.pinnedVideo.widgetPinnedVideo.animate().translationY(movingPixels).setDuration(duration)
            .setInterpolator(interpolator)
    }

    override fun moveUpPinnedVideo() {
        val interpolator: TimeInterpolator = DecelerateInterpolator()
        val duration: Long = 800 // ms
        binding.pinnedVideo.widgetPinnedVideo.animate().translationY(0f).setDuration(duration)
            .setInterpolator(interpolator)
    }

    // Hands the video back to the shelf and reveals the shelf view. Status 9 becomes 8, 8 stays 8,
    // and any other status becomes 1. transferToPinnedVideo turns 8 back into 9, and onPause
    // force-stops the shelf video when it finds 1.
    override fun hidePinnedVideo() {
        Logging.d(TAG,"hidePinnedVideo, player status=${AviaStatus.newsDoorVideoPlayerStatus}")
        if (AviaStatus.newsDoorHeroVideo == null) {
            return
        }

        stopMarquee()

        Logging.d(TAG, "  -- collapse pinned video")
        expandOrCollapse(binding.pinnedVideo.widgetPinnedVideo, false)
        binding.pinnedVideo.widgetPinnedVideo.visibility = View.GONE

        LiveFeedManager.unregisterLiveTitleViews(pinnedVideoTitleView)

        if (AviaStatus.newsDoorVideoPlayerStatus == 9) {
            AviaStatus.newsDoorVideoPlayerStatus = 8
        }else if (AviaStatus.newsDoorVideoPlayerStatus != 8) {
            AviaStatus.newsDoorVideoPlayerStatus = 1
        }

        savedFirstFragment?.let { firstFragment ->
            firstFragment.rvAdapter?.savedSAVVHolder?.revealSingleAssetVideoView()
            firstFragment.rvAdapter?.savedSAVVHolder?.registerLiveTitle()
        }
    }

     // Stops the player, drops its references to the pinned views, hides the overlay and records
     // status 5. onResume later treats 5 as a reason to rebuild the pinned player.
     override fun stopPinnedVideo() {
         Logging.d(TAG ,"stopPinnedVideo")

        pinnedVideoPlayer?.let {
            it.stop()
            it.pinnedLive = null
            it.pinnedPromptTitle = null
            it.pinnedVideoAdInfo = null
            it.pinnedVideoCloseButton = null
        }

         stopMarquee()
        binding.pinnedVideo.widgetPinnedVideo.visibility = View.GONE
        AviaStatus.newsDoorVideoPlayerStatus = 5
        binding.pinnedVideo.pinnedAdInfo.pinnedVideoAdInfo.visibility = View.GONE
        binding.pinnedVideo.pinnedAdInfo.pinnedAdLearnMore.setOnClickListener(null)
    }

    // Set through setNewsFirstFragment. Every shelf holder access in this class goes through it
    // and is skipped while it is null.
    var savedFirstFragment: MixedItemListFragment? = null

    // Does nothing unless the detail dialog has reported onCreated.
    fun closeWeatherModalIfOpen() {
        if (isWeatherDetailScreenOn) {
            weatherDetailScreen?.dismiss()
        }
    }

    // Runs the interface's default handling first, then redraws the pinned mute button to match.
    override fun updateMuteStatus(isMuted: Boolean) {
        super<VideoPlayerActivityInterface.ActivityCallback>.updateMuteStatus(isMuted)
        
        setPinnedVideoMuteButton(isMuted)
    }

    /***
     * PRIVATE METHODS
     */
    private fun setPinnedVideoMuteButton(isMuted: Boolean) {
        // Sets the icon for the given state and attaches the toggle listener again. toggleMute
        // decides from the player's own isMuted, not from this argument.
        if (isMuted) {
            binding.pinnedVideo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_off)
        } else {
            binding.pinnedVideo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_on)
        }
        binding.pinnedVideo.pinnedVideoMuteButton.setOnClickListener { toggleMute()}
    }

    // The click-through URI is read at tap time from the player's current ad, so one listener
    // serves every ad. With no URI, the tap does nothing.
    private fun setPinnedVideoAdLearnMore() {
        binding.pinnedVideo.pinnedAdInfo.pinnedAdLearnMore.setOnClickListener {
            Logging.d(TAG, "click learn More on the pinned video")
            val adUrl = pinnedVideoPlayer?.aviaPlayer?.playerInfo?.ad?.clickThroughUri
            Logging.d(TAG, "-- video ad clickthrough=${adUrl}")
            adUrl?.let {
                CustomTabsHelper.openExternalUrl(context, adUrl)
            }
        }
    }

    // Flips the player based on its own isMuted; unmuting also sets the volume to 100 first.
    // AviaStatus.isMutedInline is updated and pushed to the shelf holder's icon so that both views
    // agree. Without a player, nothing happens.
    private fun toggleMute() {
        pinnedVideoPlayer?.let {
            if (it.isMuted) {
                it.setVolume(100)
                it.mute(false)
                binding.pinnedVideo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_on)
                AviaStatus.isMutedInline = false
                trackPinnedVideoMuteAction(false)
            } else {
                it.mute(true)
                binding.pinnedVideo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_off)
                AviaStatus.isMutedInline = true
                trackPinnedVideoMuteAction(true)
            }
            savedFirstFragment?.let { firstFragment ->
                firstFragment.rvAdapter?.savedSAVVHolder?.setMuteIcon(AviaStatus.isMutedInline)
            }
        }
    }

    // Close ends the pinned video. The player stops, the overlay and the shelf video view are
    // hidden, and the channel list is refreshed. The status becomes 7, which onResume neither
    // rebuilds nor reloads.
    private fun setPinnedVideoCancelListener() {
        binding.pinnedVideo.pinnedVideoCancelButton.setOnClickListener { v: View? ->
            pinnedVideoPlayer?.stop()
            stopMarquee()
            binding.pinnedVideo.widgetPinnedVideo.visibility = View.GONE
            savedFirstFragment?.let {
                it.rvAdapter?.savedSAVVHolder?.hideSingleAssetVideoView()
                it.rvAdapter?.savedSAVVHolder?.refreshChannelList()
            }

            AviaStatus.newsDoorVideoPlayerStatus = 7
            // clear the newsDoorPlayingVideoPos
            AviaStatus.newsDoorPlayingVideoPos = -1
            trackPinnedVideoCloseAction()
        }
    }

    // Tapping the overlay destroys the inline player and opens VideoPlayActivity with the hero
    // video as AviaStatus.playingVideo. Status 5 is set before leaving, so a later onResume on the
    // latest tab calls createPinnedVideo.
    private fun setPinnedVideoThumbnailListener() {
        binding.pinnedVideo.pinnedVideoFrame.setOnClickListener { v: View? ->
            pinnedVideoPlayer?.destroy()
            stopMarquee()
            binding.pinnedVideo.widgetPinnedVideo.visibility = View.GONE

            AviaStatus.newsDoorHeroVideo?.let {
                AviaStatus.playingVideo = AviaStatus.newsDoorHeroVideo
                TrackingManager.sharedInstance.clearCurrentArticleInfo()
                trackPinnedVideoSelectAction()

                // Launch the video player activity
                val intent = Intent(activity, VideoPlayActivity::class.java)
                AviaStatus.newsDoorVideoPlayerStatus = 5
                activity?.startActivity(intent)
            }
        }
    }

    // Thumbnail mode: the image replaces the surface, and the ad info is made invisible while
    // keeping its space. Glide loads the hero thumbnail, center-cropped, when a context is
    // available.
    private fun showPinnedImage() {
        pinnedVideoImageView.visibility = View.VISIBLE
        pinnedVideoSurfaceView.visibility = View.GONE
        pinnedVideoAdInfo.visibility = View.INVISIBLE

        val thumbnailUrl = AviaStatus.newsDoorHeroVideo?.thumbnailImageUrl
        context?.let { context ->
            Glide.with(context)
                .load(thumbnailUrl)
                .centerCrop()
                .into(pinnedVideoImageView)
        }
    }

    // Reverses showPinnedImage: the video surface comes back and the ad info stays invisible until
    // the ad label logic shows it.
    fun hidePinnedImage() {
        pinnedVideoImageView.visibility = View.GONE
        pinnedVideoSurfaceView.visibility = View.VISIBLE
        pinnedVideoAdInfo.visibility = View.INVISIBLE
    }

    // Scrolls the title 20 px every 50 ms and jumps back to the start once scrollX reaches the
    // overflow. Example: a 600 px line in a 400 px view gives maxScroll 200, so it takes 10 steps
    // to go from 0 to 200 before resetting, about half a second. Text that fits gives a maxScroll
    // of 0 or less, and the title stays at 0. Any earlier loop is cancelled first.
    private fun startMarquee(marqueeTextView: TextView) {
        marqueeRunnable?.let { runnable ->
            marqueeHandler?.removeCallbacks(runnable)
        }

        marqueeHandler = Handler(Looper.getMainLooper())
        val scrollStep = 20
        val frameDelay = 50L
        marqueeRunnable = object : Runnable {
            override fun run() {
                // scroll the title step by step and start over once its end has been passed
                val layout = marqueeTextView.layout
                // Before the first layout pass there is no layout, so this frame is skipped and
                // the next one tries again.
                if (layout != null) {
                    val maxScroll = layout.getLineWidth(0).toInt() - marqueeTextView.width
                    if (marqueeTextView.scrollX >= maxScroll) {
                        marqueeTextView.scrollTo(0, 0)
                    } else {
                        marqueeTextView.scrollBy(scrollStep, 0)
                    }
                }
                marqueeHandler?.postDelayed(this, frameDelay)
            }
        }
        marqueeHandler?.post(marqueeRunnable!!)
    }

    // Cancels the pending frame; the title keeps its current scroll position.
    fun stopMarquee() {
        marqueeHandler?.let { handler ->
            marqueeRunnable?.let { runnable ->
                handler.removeCallbacks(runnable)
            }
        }
    }

    // Uses a view animation, which moves only the drawing, not the layout. Expand makes the view
    // visible and slides it in from one height above over 800 ms. Collapse slides it up by its
    // height in 50 ms and sets it to GONE when the animation ends. A view that has not been laid
    // out has height 0 and does not move.
    fun expandOrCollapse(v: View, isExpand: Boolean) {
        val animation: TranslateAnimation
        if (isExpand) {
            animation = TranslateAnimation(0.0f, 0.0f, -v.height.toFloat(), 0.0f)
            v.visibility = View.VISIBLE
        } else {
            animation = TranslateAnimation(0.0f, 0.0f, 0.0f, -v.height.toFloat())
            // hide the view once it has slid out
            val collapselistener = object : Animation.AnimationListener {
                override fun onAnimationStart(anim: Animation) {}

                override fun onAnimationEnd(anim: Animation) {
                    v.visibility = View.GONE
                }

                override fun onAnimationRepeat(anim: Animation) {}
            }
            animation.setAnimationListener(collapselistener)
        }
        if (isExpand) {
            animation.duration = 800
        } else {
            animation.duration = 50
        }
        animation.interpolator = AccelerateInterpolator(0.5f)
        v.startAnimation(animation)
    }
}
