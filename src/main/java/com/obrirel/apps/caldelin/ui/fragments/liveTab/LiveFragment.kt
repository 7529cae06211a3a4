/*
 * Shows a live schedule (EPG) list beneath an inline video player. onCreateView points the view
 * model at a feed URL that carries a setDma parameter. Each onResume starts a Timer that fetches
 * the feed at once and then every five minutes. The view model then calls didReceiveData, which
 * parses the JSON and fills the EPG view. On the first delivery it selects row 0, which reaches
 * onItemSelected and playVideo; later deliveries only re-highlight the current row. Orientation
 * drives player sizing, system bars and sticky banner ads, and tapping the video surface toggles
 * the player controls, which hide again on their own.
 */
package com.obrirel.apps.caldelin.ui.fragments.liveTab

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.parsers.common.CNBRundownEPGParser
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppUrlSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.api.ApiHelper
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentLiveBinding
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.epgViews.EPGView
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.pageNavi.PageNaviManager
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.VideoPlayerActivityInterface
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaClosedCaptionHelper
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaUtils
import com.obrirel.apps.caldelin.ui.viewModels.ItemListViewModel
import com.obrirel.apps.caldelin.ui.viewModels.ViewModelFactory
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.urbanairship.UAirship
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Timer
import java.util.TimerTask

/**
 * The view model, whose uiCallback is this fragment, reports results through didReceiveData and
 * errorGettingData. The EPG view and the player call back through onItemSelected, showCues and
 * basePlayerStart.
 */
class LiveFragment :  BaseFragment(), EPGView.OnClickCallback, AviaVideoPlayer.CCControl,
    VideoPlayerActivityInterface.ActivityCallback {
    override val TAG = "LiveFragment"

    /**
     * Assigned in onCreateView; lifecycle methods that read it run after that, and reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentLiveBinding
    private lateinit var videoControlLayout: RelativeLayout
    private lateinit var ccButton: ImageButton
    private lateinit var castButton: MediaRouteButton
    private lateinit var playerView: View
    /**
     * One shared instance so that removeCallbacks in autoHideControls can cancel a hide that is
     * still pending.
     */
    private lateinit var hideControlsRunnable: HideControlsRunnable

    /**
     * Requests run only in portrait: they start in onResume and onConfigurationChanged, and stop
     * in onPause or on turning to landscape.
     */
    private val stickyBannerAds = StickyBannerAds()

    private var loadErrMessage: TextView? = null
    var progressSpinner: ProgressBar? = null
    /**
     * Null until the first playVideo call creates it, then reused for every later item; every call
     * on it is null-safe for that reason.
     */
    private var videoPlayer: AviaVideoPlayer? = null
    private var ccView: SubtitleView? = null

    private var heroImageView: ImageView? = null
    private var heroPlayButton: ImageView? = null

    /**
     * Set true by playVideo and flipped by toggleVideoPlay; onResume uses it to restore the
     * keep-screen-on flag.
     */
    private var isEpgPlaying = false
    /**
     * Read once per view creation; decides whether onItemSelected plays at once or shows the hero
     * image with a play button.
     */
    private var canAutoplay = true
    /**
     * False until the first didReceiveData has picked the initial row, and true from then on, so
     * later feed refreshes keep the viewer's selection.
     */
    private var isUpdatingEPG = false

    /**
     * Non-null only between onResume and onPause; the null check in onResume prevents a second
     * Timer from being scheduled.
     */
    var timer: Timer? = null
    /**
     * False when selection comes from code; onItemSelected sets it true at its end, so the next
     * selection counts as a user tap and turns AviaStatus.isAutoPlay off.
     */
    private var isItemClicked = false
    /**
     * elapsedRealtime in ms of the last tap that left the controls visible, or of the last
     * auto-hide; HideControlsRunnable compares against it.
     */
    var mLastSurfaceClickTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        Logging.d(TAG, "onCreateView")
        // The "liveDoor" key ties navigation and tracking parameters to this page.
        PageNaviManager.sharedInstance.startPageNavigation("liveDoor", this)
        trackingParams = PageTemplateManager.getPageTrackingParams("liveDoor")

        binding = FragmentLiveBinding.inflate(layoutInflater)

        videoControlLayout = binding!!.epgPlayerControls.epgPlayerControls
        ccButton = binding!!.epgPlayerControls.ccButton
        ccView = binding!!.subtitles
        castButton = binding?.epgPlayerControls?.mediaRouteButton!!
        playerView = binding?.surfaceView!!

        heroImageView = binding!!.epgHeroImage
        heroPlayButton = binding!!.epgHeroPlayButton

        // Cast setup is skipped when the fragment has no activity yet.
        activity?.let { MediaCaster.getSharedInstance().initializeMediaCaster(castButton, it) }
        progressSpinner = binding!!.progressSpinner
        loadErrMessage = binding!!.loadingErrorMessage
        loadErrMessage?.visibility = View.GONE
        // Needs playerView from above; the listener only posts hideControlsRunnable on a tap, by
        // which time the next line has created it.
        setClickListener()
        hideControlsRunnable = HideControlsRunnable()

        viewModel = ViewModelProvider(this, ViewModelFactory(ApiHelper(context)))
            .get(ItemListViewModel::class.java)
        progressSpinner?.visibility = View.VISIBLE
        // Example: a default market whose dma is "123" appends "&setDma=123"; a null dma or the
        // literal text "null" appends "&setDma=null". The whole block is skipped without a
        // context.
        context?.let { mContext ->
            var feedUrl = AppUrlSettings.liveDoorEPGUrl
            // Always append the setDma query param
            val lastSelectedMarket = FeatureUtils.getDefaultLocalMarket(mContext)
            if (lastSelectedMarket?.dma != null && lastSelectedMarket.dma != "null") {
                feedUrl += "&setDma=${lastSelectedMarket.dma}"
            } else {
                feedUrl += "&setDma=null"
            }
            // Only configures the model; nothing is fetched until the Timer in onResume calls
            // fetchFeed.
            viewModel?.let {
                it.uiCallback = this
                it.parser = CNBRundownEPGParser()
                it.feedUrl = feedUrl
            }
        }

        canAutoplay = FeatureUtils.checkCanAutoplay(requireContext())
        AviaStatus.setPlayTypeLive()
        AviaClosedCaptionHelper.initializeCCButton(
            ccButton,
            ccView,
            "MOBILE_APP_PLAYER_ID",
            activity
        )
        // Applies the saved caption preference to the subtitle view before any video plays.
        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchCCOn(
                activity,
                ccView, ccButton, "MOBILE_APP_PLAYER_ID", 15.0f
            )
        } else {
            AviaClosedCaptionHelper.switchCCOff(ccView, null)
        }
        // Because this listener is installed here, ccButton.hasOnClickListeners() in playVideo is
        // already true, and that branch leaves this listener in place.
        ccButton.setOnClickListener(View.OnClickListener {
            Logging.d(TAG, "Click on CC Button")
            if (AviaStatus.isCCAvailble) {
                toggleClosedCaptionButton()
            }
        })

        // Sizes come first, then bars and bottom navigation follow the current orientation.
        updateViewSizes()
        if (isLandscape) {
            showBottomNavigation(false)
            showStatusBar(false)
        } else {
            showBottomNavigation(true)
            showStatusBar(true)
        }
        return binding!!.root
    }

    /**
     * Landscape takes the full player size and margin from AviaUtils and applies them to the
     * parent and the surface. Portrait bounds the player by half the display height and gives the
     * EPG list the rest. Example: if the display is 2000 px tall and the player comes back 600 px
     * tall, the EPG view gets 1400 px.
     */
    fun updateViewSizes() {
        Logging.d(TAG, "updateViewSizes")
        if (isLandscape) {
            val playerSize = AviaUtils.getVideoPlayerSize(context)
            Logging.d(TAG, "playerWidth=" + playerSize.width + ", height=" + playerSize.height)
            val playerInset = AviaUtils.getVideoPlayerMargin(context, playerSize)
            // The parent's params can be LinearLayout or RelativeLayout params; any other type
            // leaves the parent unchanged.
            if (binding?.videoPlayerParentView?.layoutParams is LinearLayout.LayoutParams) {
                val layoutParams = binding?.videoPlayerParentView?.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = playerSize.width
                layoutParams.height = playerSize.height
                layoutParams!!.leftMargin = playerInset.width
                layoutParams.topMargin = playerInset.height
                binding?.videoPlayerParentView?.layoutParams = layoutParams
            } else if (binding?.videoPlayerParentView?.layoutParams is RelativeLayout.LayoutParams) {
                val layoutParams = binding?.videoPlayerParentView?.layoutParams as RelativeLayout.LayoutParams
                layoutParams!!.width = playerSize.width
                layoutParams!!.height = playerSize.height
                layoutParams!!.leftMargin = playerInset.width
                layoutParams!!.topMargin = playerInset.height

                binding?.videoPlayerParentView?.layoutParams = layoutParams
            }
            // The same params object goes to the surface and the ad container, so ads overlay the
            // video with identical size and margins.
            val layoutParams = binding?.surfaceView!!.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = playerSize.width
            layoutParams.height = playerSize.height
            layoutParams!!.leftMargin = playerInset.width
            layoutParams!!.topMargin = playerInset.height
            binding?.surfaceView?.layoutParams = layoutParams
            binding?.epgAdContainer?.layoutParams = layoutParams
            Logging.d(
                TAG, "  -- landscape videoplayer width=" +
                        playerSize.width + ", height=" + playerSize.height
            )
        } else {

            // When the display size is unavailable, the portrait layout is left untouched.
            var parentSize = DeviceSettings.getDisplaySize(context)
            parentSize?.y?.let { displayHeight ->
                val playerSize = AviaUtils.getVideoPlayerSize(
                    context,
                    displayHeight / 2
                ) //half of the display
                if (binding?.videoPlayerParentView?.layoutParams is RelativeLayout.LayoutParams) {
                    val layoutParams = binding?.videoPlayerParentView?.layoutParams as RelativeLayout.LayoutParams
                    layoutParams!!.topMargin = 0
                    layoutParams!!.leftMargin = 0
                    layoutParams!!.width = playerSize.width
                    layoutParams!!.height = playerSize.height
                    binding?.videoPlayerParentView?.layoutParams = layoutParams
                } else if (binding?.videoPlayerParentView?.layoutParams is LinearLayout.LayoutParams) {
                    val layoutParams = binding?.videoPlayerParentView?.layoutParams as LinearLayout.LayoutParams
                    layoutParams!!.topMargin = 0
                    layoutParams!!.leftMargin = 0
                    layoutParams!!.width = playerSize.width
                    layoutParams!!.height = playerSize.height
                    binding?.videoPlayerParentView?.layoutParams = layoutParams
                }

                binding?.epgAdContainer?.layoutParams?.height = playerSize.height
                binding?.epgAdContainer?.layoutParams?.width = playerSize.width
                binding?.epgView?.layoutParams?.height = (displayHeight - playerSize.height)
                binding?.stickyBannerLayout?.stickyBannerView?.visibility = View.VISIBLE

                Logging.d(
                    TAG, "  -- portrait videoplayer width=" +
                            playerSize.width + ", height=" + playerSize.height
                )
            }
        }
    }

    /**
     * Runs before super.onStart so that bars and EPG visibility match the orientation before the
     * fragment is shown.
     */
    override fun onStart() {
        switchOrientation(isLandscape)
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer?.setForeground(true)
        if (isEpgPlaying) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        // Rotation is free while this page is shown; onPause locks non-tablets back to portrait.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

        TrackingManager.sharedInstance.fireTrackingState("adobe", "liveDoor", null)
        TrackingManager.sharedInstance.currentPageName = null

        // Stored APS failures are cleared before a new banner request is made.
        AdsManager.getSharedInstance().clearApsAdFailures()
        if (!isLandscape) {
            activity?.let { currentActivity ->
                binding.stickyBannerLayout?.stickyBannerAds?.let {
                    stickyBannerAds.startAdRequest(
                        currentActivity,
                        it,
                        adUnitId(),
                        pageType(),
                        adContentId()
                    )
                }
            }
        } else {
            binding.stickyBannerLayout?.stickyBannerAds?.visibility = View.GONE
        }
        UAirship.shared().analytics.trackScreen("live")

        // Delay 0 and period 300000 ms: the first fetch happens immediately, then every five
        // minutes, on the Timer's background thread rather than the main thread.
        if (timer == null) {
            timer = Timer()
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    Logging.d(TAG, "Updating EPG Titles")
                    viewModel?.fetchFeed("epg_door.json")
                }
            }, 0, 300000)
        }
    }

    override fun onPause() {
        super.onPause()
        videoPlayer?.setBackground(true)

        if (!DeviceSettings._isTablet) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        stickyBannerAds.stopAdRequest()

        // A cancelled java.util.Timer cannot be scheduled again, so the field is cleared and the
        // next onResume builds a fresh one.
        if (timer != null) {
            timer?.cancel()
        }
        timer = null

        // Keeps the screen from staying on while the page is in the background.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onStop() {
        Logging.d(TAG, "onStop, startToCast=" + CastSettings.startToCast)
        super.onStop()
        // Brings the bottom navigation back in case landscape hid it, before another screen
        // appears.
        showBottomNavigation(true)
    }

    override fun onDestroy() {
        // While a cast session is starting, the player keeps running so the cast can continue
        // after this fragment is gone.
        if (!CastSettings.startToCast) {
            videoPlayer?.stop()
            AviaStatus.playingVideo = null
        }
        super.onDestroy()
    }

    override fun didReceiveData() {
        progressSpinner?.visibility = View.GONE
        loadErrMessage?.visibility = View.GONE
        val epgItems = (viewModel as? ItemListViewModel)?.list
        val parser = (viewModel as? ItemListViewModel)?.parser as? CNBRundownEPGParser
        viewModel?.jsonData?.let { data ->
            parser?.executeParser(data, viewModel?.feedUrl)
        }
        // The UTC time string lets the EPG view work out which rows are live now.
        val timestamp = getCurrrentUTCTimestamp()
        Logging.d(TAG, "didReceiveData, timestamp=$timestamp")
        if (epgItems != null) {
            with(binding.epgView) {
                this.initializeEPGView(epgItems, timestamp)
                this.callback = this@LiveFragment
            }
        }

        // First delivery: pick an initial item and let it autoplay unmuted, with isItemClicked
        // false so it counts as automatic.
        if (!isUpdatingEPG) {
            // In tablet landscape the EPG view is GONE (see switchOrientation), so the live item
            // at row 0 goes straight to onItemSelected instead of through selectRow.
            if (DeviceSettings._isTablet && isLandscape) {
                val firstItem = binding.epgView.getLiveItemAtRow(0)
                heroImageView?.let {
                    Glide.with(requireContext())
                        .load(firstItem?.thumbnailImageUrl)
                        .centerCrop()
                        .into(it)
                }

                firstItem?.let {
                    isItemClicked = false
                    AviaStatus.isMutedInline = false
                    onItemSelected(it)
                }
            } else {
                with(binding.epgView) {
                    // selectRow needs a laid-out view. If a layout is pending, a listener waits
                    // for the next layout pass and removes itself, so it fires once.
                    if (isLaidOut && !isLayoutRequested) {
                        isItemClicked = false
                        AviaStatus.isMutedInline = false
                        binding.epgView.selectRow(0, true)
                    } else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                this@with.removeOnLayoutChangeListener(this)
                                isItemClicked = false
                                AviaStatus.isMutedInline = false
                                binding.epgView.selectRow(0, true)
                            }
                        })
                    }
                }
            }
            // Set after either branch, so every later refresh takes the highlight-only path.
            isUpdatingEPG = true

        } else {
            // Refresh: the user's current row stays selected; only its highlight is redrawn, with
            // the same wait for layout.
            with(binding.epgView) {
                if (isLaidOut && !isLayoutRequested) {
                    binding.epgView.highlightCurrentSelection()
                } else {
                    addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View?,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int
                        ) {
                            this@with.removeOnLayoutChangeListener(this)
                            binding.epgView.highlightCurrentSelection()
                        }
                    })
                }
            }
        }
    }

    /**
     * Shows the error text in place of the spinner; the Timer keeps retrying on its next tick.
     */
    override fun errorGettingData(error: ANError) {
        Logging.e(TAG, "errorGettingData: $error")
        super.errorGettingData(error)
        progressSpinner?.visibility = View.GONE
        loadErrMessage?.visibility = View.VISIBLE
    }

    /**
     * Marks the item as playing, turns the activity's radio off, stops any current video and shows
     * the item's thumbnail as the hero image.
     */
    override fun onItemSelected(item: CNBVideoItem) {
        Logging.d(TAG, "onItemSelected, mute=" + AviaStatus.isMutedInline)
        AviaStatus.playingVideo = item
        (activity as? MainActivity)?.radioOnOff(false)
        videoPlayer?.stop()
        heroImageView?.let {
            Glide.with(requireContext())
                .load(item.thumbnailImageUrl)
                .centerCrop()
                .into(it)
        }

        TrackingManager.sharedInstance.clearCurrentArticleInfo();
        TrackingManager.sharedInstance.currentArticleInfo?.put("topicSlug", "liveDoor");
        // Example: the first call from didReceiveData sees false, so autoplay is on; it then sets
        // isItemClicked true, so a later tap on a row turns autoplay off.
        if (isItemClicked) {
            AviaStatus.isAutoPlay = false
        } else {
            AviaStatus.isAutoPlay = true
        }
        if (canAutoplay) {
            heroImageView?.visibility = View.INVISIBLE
            heroPlayButton?.visibility = View.INVISIBLE
            playVideo(item)
        } else { //inline autoplay off for the device
            heroImageView?.visibility = View.VISIBLE
            heroPlayButton?.visibility = View.VISIBLE;
            // The listener captures this item; each new selection replaces it, so the button
            // always plays the latest choice.
            heroPlayButton?.setOnClickListener() {
                Logging.d(TAG, "onItemSelected click on play button")
                heroImageView?.visibility = View.INVISIBLE
                heroPlayButton?.visibility = View.INVISIBLE
                playVideo(item)
            }
        }
        progressSpinner?.visibility = View.GONE
        isItemClicked = true
    }

    /**
     * Sizes follow DeviceSettings, and bars and visibility follow newConfig. Banner ads stop in
     * landscape and restart in portrait.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Logging.d(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        updateViewSizes()
        switchOrientation(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        if (isLandscape) {
            stickyBannerAds.stopAdRequest()
            val stickyAd = stickyBannerAds.stickBannerAdView
            stickyAd?.visibility = View.GONE
        } else {
            (activity)?.let {
                binding.stickyBannerLayout?.stickyBannerAds?.run {
                    stickyBannerAds.startAdRequest(
                        it, this, adUnitId(), pageType(), adContentId()
                    )
                }
            }
        }
    }

    /**
     * Creates the player on first use and re-initializes it with the surface, ad container and
     * item in live-door inline mode. It then registers the player with the cast helper and starts
     * playback.
     */
    private fun playVideo(item: CNBVideoItem) {
        activity?.run {
            // Items without an mpx reference fall back to their DAI asset id.
            if (item.mpxRefId == null) {
                item.mpxRefId = item.daiAssetId
            }
            (videoPlayer ?: AviaVideoPlayer(context, null).also {
                it.ccControl = this@LiveFragment
                it.activityCallback = this@LiveFragment
            }).also { aviaPlayer ->

                videoPlayer = aviaPlayer
                aviaPlayer.initialize(
                    requireActivity(),
                    "MOBILE_APP_PLAYER_ID",
                    binding!!.surfaceView as SurfaceView,
                    binding!!.epgAdContainer,
                    item,
                    AviaStatus.AviaPlayerMode.LIVE_DOOR_INLINE
                )

                //Set the player on the Chromecast Helper for Chromecast support
                MediaCaster.getSharedInstance().setPlayerId("MOBILE_APP_PLAYER_ID")
                // The cast helper gets the same player instance, so casting can take over this
                // playback.
                MediaCaster.getSharedInstance().setVideoPlayer(videoPlayer)
                Logging.d(
                    SingleAssetVideoViewHolder.Constants.TAG,
                    "==== MediaCaster Player attached:  " + System.identityHashCode(
                        videoPlayer
                    )
                )
                // The flag is set before play() so the player asks for audio focus on start.
                AviaStatus.isRequestingAudioFocus = true
                aviaPlayer.play()
                isEpgPlaying = true

                if (!ccButton.hasOnClickListeners()) {
                    ccButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Logging.d(TAG, "Click on CC Button")
                            if (AviaStatus.isCCAvailble) {
                                videoPlayer!!.aviaControls?.toggleClosedCaptionButton()
                            }
                        }
                    })
                }
            }

        }
        // Keeps the screen on during playback; onPause clears the flag again.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Pauses or resumes the existing player based on isEpgPlaying, then flips the flag to match.
     */
    private fun toggleVideoPlay() {
        Log.i("LiveFragment", "toggleVideoPlay - isEpgPlaying: " + isEpgPlaying)
        if (isEpgPlaying) {
            videoPlayer?.pause()
            isEpgPlaying = false
        } else {
            videoPlayer?.continuePlay()
            isEpgPlaying = true
        }
    }

    /**
     * Landscape hides bars, the EPG list and the banner so the player fills the screen; portrait
     * restores them with the action bar.
     */
    private fun switchOrientation(isLandscape: Boolean) {
        if (isLandscape) {
            showStatusBar(false)
            showBottomNavigation(false)
            binding.epgView.visibility = View.GONE
            binding.stickyBannerLayout?.stickyBannerAds?.visibility = View.GONE
        } else {
            showStatusBar(true)
            (activity as? AppCompatActivity)?.let {
                ActivityUtils.showActionBar(it)
            }
            showBottomNavigation(true)
            binding.epgView.visibility = View.VISIBLE
            binding.stickyBannerLayout?.stickyBannerAds?.visibility = View.VISIBLE
        }
    }

    private fun setClickListener() {
        playerView.setOnClickListener(View.OnClickListener {
            togglePlayerControls();
            autoHideControls();
        })
    }

    /**
     * Any state other than INVISIBLE, including GONE, becomes INVISIBLE.
     */
    private fun togglePlayerControls() {
        if (videoControlLayout.getVisibility() == View.INVISIBLE) {
            videoControlLayout.setVisibility(View.VISIBLE)
        } else {
            videoControlLayout.setVisibility(View.INVISIBLE)

        }
    }

    /**
     * Each tap that leaves the controls visible records its time and re-posts a single hide 5000
     * ms later, cancelling the earlier one so only the latest tap counts.
     */
    private fun autoHideControls() {
        Logging.d(TAG, "autoHideControls: visibility=" + videoControlLayout.visibility)
        if (videoControlLayout.visibility == View.VISIBLE) {
            mLastSurfaceClickTime = SystemClock.elapsedRealtime()
            (context as Activity).window.decorView.rootView.removeCallbacks(hideControlsRunnable)
            (context as Activity).window.decorView.rootView.postDelayed(
                hideControlsRunnable,
                5000L
            )
        }
    }

    /**
     * Skips hiding when a tap was recorded less than 3500 ms before it runs. A normal post arrives
     * about 5000 ms after the tap, so it hides.
     */
    inner class HideControlsRunnable : Runnable {
        override fun run() {
            Logging.d(TAG, "HideControlsRunnable")
            if (SystemClock.elapsedRealtime() - mLastSurfaceClickTime < 3500L) {
                Logging.d(TAG, "  -- auto hide timer interrupted by click")
            } else {
                // Recording the hide time means a stray run shortly afterwards skips as well.
                mLastSurfaceClickTime = SystemClock.elapsedRealtime()
                val controlLayout = videoControlLayout
                if (controlLayout.visibility == View.VISIBLE) {
                    controlLayout.visibility = View.INVISIBLE
                } else {
                    Logging.d(TAG, "  -- controls are not visible")
                }
            }
        }
    }

    /**
     * Flips and saves the caption preference, updates the subtitle view and button, and reports
     * the new closedCaptioning state to the player.
     */
    fun toggleClosedCaptionButton() {
        AviaStatus.isCCOn = !AviaStatus.isCCOn;
        AviaStatus.saveCCOnPreference(activity as Context?)
        Logging.d(TAG, "toggleClosedCaptionButton ccOn=" + AviaStatus.isCCOn)
        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchCCOn(
                activity, ccView,
                ccButton, "MOBILE_APP_PLAYER_ID", 15.0f
            )
            videoPlayer?.postStateChange("closedCaptioning", true)

        } else {
            AviaClosedCaptionHelper.switchCCOff(ccView, ccButton)
            videoPlayer?.postStateChange("closedCaptioning", false)
        }
    }

    /**
     * Cues from the player are drawn in this fragment's subtitle view.
     */
    override fun showCues(cues: MutableList<Cue>?) {
        AviaClosedCaptionHelper.showCues(cues, ccView);
    }

    /**
     * Re-read from DeviceSettings on every access; requireContext throws if the fragment is
     * detached.
     */
    private val isLandscape get() = DeviceSettings.isLandscape(requireContext())
    /**
     * Looks up the activity's bottom navigation by id; if it is missing, nothing happens.
     */
    private fun showBottomNavigation(toShow: Boolean) {
        val bottomNavigationBar =
            activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        if (toShow) {
            bottomNavigationBar?.visibility = View.VISIBLE
        } else {
            bottomNavigationBar?.visibility = View.GONE
        }
    }

    /**
     * Changes the decor view's system UI flags and the action bar together, so both show or hide
     * as a pair.
     */
    private fun showStatusBar(toShow: Boolean) {
        if (toShow) {
            activity?.window?.decorView?.systemUiVisibility = View.VISIBLE
            (activity as? AppCompatActivity)?.let {
                ActivityUtils.showActionBar(it)
            }
        } else {
            activity?.window?.decorView?.systemUiVisibility = View.INVISIBLE
            (activity as? AppCompatActivity)?.let {
                ActivityUtils.hideActionBar(it)
            }
        }
    }

    /**
     * Playback starting from the player's own controls clears the inline mute flag and unmutes.
     */
    override fun basePlayerStart() {
        AviaStatus.isMutedInline = false
        videoPlayer?.mute(false)
    }

    /**
     * Gives the current UTC time with milliseconds and a literal Z suffix, in the form
     * yyyy-MM-ddTHH:mm:ss.SSSZ; a new formatter is built on each call.
     */
    fun getCurrrentUTCTimestamp(): String {
        val epgTimestampFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        val currentUTCDate = LocalDateTime.now(ZoneOffset.UTC)
        return currentUTCDate.format(epgTimestampFormatter)
    }
}
