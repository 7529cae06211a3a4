/*
 * Shows a news article in a WebView and, when a video was already marked in
 * AviaStatus.playingArticleVideo, an inline video player above it. The player shrinks to a pinned
 * bar as the reader scrolls down and grows back when they scroll up. Article content can arrive
 * from the navigation arguments in onCreateView, from a render callback, or from deep-link data;
 * every route ends in fillWebView, which adds visitor, consent, feature and device parameters to
 * the base URL before loading the HTML. The player, its control bar, captions, mute state and the
 * hand-off to full-screen playback share state through AviaStatus and the flags isCollapsed,
 * isTransferring, isOnPreview and isPlayLeaving. Call order matters: the player is built in
 * onViewCreated, resumed in onStart after full screen, fed live and banner updates between
 * onResume and onPause, and released in onDestroy.
 */
package com.obrirel.apps.caldelin.ui.fragments

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.adobe.marketing.mobile.Identity
import com.androidnetworking.error.ANError
import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.base.CNBBaseItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBArticleItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.CNBRenderableItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.pagenavi.mobile.CNBPageMobileNaviResponseData
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.zalravio.android.avia.player.player.core.dao.AviaSurfaceView
import com.taboola.android.Taboola
import com.taboola.android.listeners.TBLWebListener
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.ads.AdsManager
import com.obrirel.apps.caldelin.ads.StickyBannerAds
import com.obrirel.apps.caldelin.data.managers.ConsentManager
import com.obrirel.apps.caldelin.data.managers.DeeplinkManager
import com.obrirel.apps.caldelin.data.managers.PageTemplateManager
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.FragmentArticleBinding
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.customtabs.CustomTabsHelper
import com.obrirel.apps.caldelin.ui.fragments.base.BaseFragment
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.VideoPlayerActivityInterface
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaClosedCaptionHelper
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Logging
import com.obrirel.apps.caldelin.utils.TextUtils

import org.json.JSONException
import org.json.JSONObject

/**
 * The fragment acts as its own player callback. playVideo registers it as the caption,
 * article-control and activity callback of the AviaVideoPlayer, so the player calls back into
 * showCues, setArticleVideoProgress, setArticleAdsProgress, showPreview, hidePreviewImage and the
 * control toggles below.
 */
class ArticleFragment : BaseFragment()
        , AviaVideoPlayer.CCControl, AviaVideoPlayer.ArticleVideoControl, VideoPlayerActivityInterface.ActivityCallback {

    override val TAG: String = "ArticleFragment"
    /**
     * The same id goes to the player, MediaCaster and the caption helper, so all three refer to
     * one player.
     */
    private val mPlayerId = "MOBILE_APP_PLAYER_ID"
    /**
     * Fallback page name in setTrackingContext and the page name sent with every pinned-video
     * tracking action.
     */
    private val mPageId = "article"

    internal lateinit var binding : FragmentArticleBinding

    private val args: ArticleFragmentArgs by navArgs()

    /**
     * Read from the fragment arguments under the key "localMarket". When present, it adds a market
     * field to the read-article event and makes site section and hierarchy "local-" plus the
     * market in enteredRenderOnWebView.
     */
    var localMarket: String? = null
    private var webView: WebView? = null
    /**
     * Fragment part of the article URL. fillWebView strips it from the base URL before adding
     * parameters and then restores it twice: on the final link and through an injected script.
     */
    private var anchor : String? = null
    private val stickyBannerAds = StickyBannerAds()
    /**
     * Inline mute state saved when playback leaves the article, either for full screen or in
     * onStop, and reapplied to the player in onStart.
     */
    private var isMuteInArticle = true

    private lateinit var castButton: MediaRouteButton

    var taboolaLoaded = false

    private var deviceWidth = 0
    private var deviceHeight = 0


    /**
     * Bottom margin of the activity's bottom navigation, captured before onStart can change it.
     * liftBottomNavigation returns to it when lowering the bar, or when no system navigation bar
     * height can be found.
     */
    var originalBtmNavHeight = 0

    /**
     * Non-null only if AviaStatus held an article video when the view was created. Nearly every
     * video path checks it first, and setupArticleVideoPlayer and startPlayVideo dereference it
     * with !!.
     */
    internal var articleVideo : CNBVideoItem? = null

    var durationShown = false
    internal var articleVideoPlayer: AviaVideoPlayer? = null
    internal var videoPlayerView : View? = null
    private var videoPlayerSurface: AviaSurfaceView? = null
    private var videoPlayerLayout : RelativeLayout?= null
    /**
     * True while the player is shrunk to the pinned bar. Toggling and auto-hiding the controls are
     * ignored in that state.
     */
    internal var isCollapsed = false
    /**
     * True from the start to the end of a height animation. The scroll listener ignores events
     * meanwhile, so a second animation cannot begin halfway through the first.
     */
    internal var isTransferring = false
    /**
     * True while the thumbnail and play button stand in for the player, either before playback
     * starts or after the pinned video was closed.
     */
    internal var isOnPreview = false
    /**
     * Set by the pinned close button. Later collapses then animate to height 0 instead of to the
     * pinned bar, and later expansions bring back the preview.
     */
    internal var isPinnedVideoCancelled = false
    private var oldStatusBarColor = 0
    private var videoAdsContainer: FrameLayout?= null
    private var previewImage: ImageView?= null

    internal var isPlayingLive = false
    /**
     * Position chosen by scrubbing, in the same units as videoDuration. onStopTrackingTouch seeks
     * to it.
     */
    private var lastVideoPosition = 0L
    /**
     * Content duration read from the player info. It keeps the last positive value seen and
     * converts between percent and position in both directions.
     */
    private var videoDuration = 0L
    /**
     * Requested orientation saved when web content enters full screen and restored when it leaves.
     */
    private var originalOrientation = 0
    /**
     * View handed over by the WebView for full-screen web video. Non-null means that view is
     * currently attached to the decor view.
     */
    private var oldVideoPlayerView: View? = null

    private var ccView: SubtitleView? = null
    private lateinit var ccButton: ImageButton

    private lateinit var expandButton : ImageButton
    private var videoControlButtons : RelativeLayout? = null

    /**
     * Height the animator last applied to the player views.
     */
    private var videoPlayerHeight = 0
    /**
     * Full inline height computed in showInlineVideoPlayer from the screen width at 16:9. Both
     * height animations use it as their large end, so it must be set before the first scroll.
     */
    private var maxVideoPlayerHeight = 0
    /**
     * Height of the pinned bar in pixels, from DeviceSettings.getDevicePixels with 52, set in
     * setupArticleVideoPlayer.
     */
    private var pinnedVideoPlayerHeight = 0

    /**
     * Width given to the pinned title box in showPinnedVideoInfo. The marquee scrolls only titles
     * wider than this, and restarts them from this far to the right.
     */
    internal var pinnedVideoTextWidth = 0

    protected var pinnedVideoCancelButton: ImageButton? = null
    protected var pinnedVideoMuteButton: ImageButton? = null
    private lateinit var playPauseButton: ImageButton
    private lateinit var muteButton: ImageButton
    internal var videoControlProgress: SeekBar? = null
    /**
     * Set when playback leaves the article, for full screen or when the fragment stops. It tells
     * onStart to resume playback, restore mute and seek to the saved position.
     */
    private var isPlayLeaving = false
    private var pinnedVideoInfoView: LinearLayout? = null
    private var pinnedVideoInfoText: LinearLayout? = null

    internal lateinit var pinnedVideoTitleView: TextView
    internal var marqueeHandler : Handler? = null
    protected var marqueeRunnable : Runnable? = null

    /**
     * A single instance per player setup, so removeCallbacks can cancel the pending hide that
     * autoHideArticlePlayerControls posted.
     */
    private var hideControlsRunnable : HideControlsRunnable? = null
    /**
     * Time the auto hide was last armed. HideControlsRunnable compares the current time against
     * it.
     */
    var mLastSurfaceClickTime: Long = 0

    private var videoPlayButton : ImageView? = null


    /**
     * While true, setArticleVideoProgress leaves the seek bar alone, so player ticks do not move
     * the bar under the user's finger.
     */
    var seekThumbDragging = false

    /**
     * The bar works in percent of videoDuration. Dragging only stores a position; the real seek
     * happens once the finger lifts.
     */
    private val mSeekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStartTrackingTouch(bar: SeekBar) {
            Logging.d(TAG, "SeekBarChangeListener onStartTrackingTouch")
            seekThumbDragging = true
        }

        override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
            if (mPlayerId == null)
                return

            if (!fromUser)
                return

            // Converts percent to position. For example, a duration of 120000 with progress 25
            // gives 30000.
            val position = (videoDuration * progress) / 100L
            lastVideoPosition = position
            if (videoControlProgress != null) {
                videoControlProgress?.setProgress(progress)
                videoControlProgress?.setSecondaryProgress(progressPercent)
            }
            // Each drag step re-arms the five-second auto hide, so the controls stay up while
            // scrubbing.
            autoHideArticlePlayerControls()
        }

        override fun onStopTrackingTouch(bar: SeekBar) {
            Logging.d(TAG, "SeekBarChangeListener onStopTrackingTouch")
            seekThumbDragging = false
            Logging.d(TAG, "  -- final position when stop scrub=$lastVideoPosition")
            try {
                // A failed seek is only logged; the bar is still re-synced below.
                articleVideoPlayer?.aviaPlayer?.seek(lastVideoPosition, true)
            } catch (e: Exception) {
                Logging.e("ERROR", "onStopTrackingTouch UVP Exception: " + e.message, e)
            }

            // Recomputes the bar from the stored position; for example, 30000 of 120000 gives 25.
            // Live streams and an unknown duration skip this, which also avoids dividing by zero.
            if (!isPlayingLive && videoDuration > 0) {
                val progress = (lastVideoPosition * 100) / videoDuration
                if (videoControlProgress != null) {
                    videoControlProgress?.setProgress(progress.toInt())
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logging.d(TAG, "onCreateView, argsUrl=" + args.articleUrl + ", topic=" + args.topicSlug )
        binding = FragmentArticleBinding.inflate(layoutInflater)
        val root = binding.root

        // Narrow viewport, normal layout and no overscroll keep the page at its own mobile width.
        // Nested scrolling lets the WebView scroll inside the surrounding layout.
        webView = binding.wvArticleBody
        webView?.isNestedScrollingEnabled = true
        webView?.settings?.loadWithOverviewMode = false
        webView?.settings?.useWideViewPort = false
        webView?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webView?.overScrollMode = View.OVER_SCROLL_NEVER

        webView?.setBackgroundColor(Color.WHITE)

        binding.ibArticleActBack.setOnClickListener {
            Navigation.findNavController(it).popBackStack()
        }

        binding.shareBtn.setOnClickListener {
            shareArticle()
        }

        // The margin is read here, before resetArticleStatusBar in onStart lifts the bar.
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        if (bottomNav != null) {
            originalBtmNavHeight = (bottomNav.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        }

        deviceHeight = DeviceSettings.getDeviceHeight(requireContext())
        deviceWidth = DeviceSettings.getDeviceWidth(requireContext())

        // The page template's params go into the inherited trackingParams. enteredRenderOnWebView
        // later reads pageType from them.
        trackingParams = PageTemplateManager.getPageTrackingParams("article")

        // Only a non-empty URL argument loads at once. An empty one waits for
        // didReceiveDeeplinkData. A title-map entry is created for the URL so that onResume and
        // shareArticle can look it up.
        if (args.articleUrl != null && (args.articleUrl?.isNotEmpty() == true)) {
            anchor = TextUtils.getAnchorFromUrl(args.articleUrl)
            Logging.d(TAG, "  -- anchor=$anchor")
            fillWebView(args.articleUrl, args.html)


            TrackingManager.sharedInstance.addArticleTitleMap(args.articleUrl!!)
        }
        // A separate local map, distinct from the page tracking params assigned above. It carries
        // the topic and the optional market for the read-article event.
        val trackingParams : HashMap<String, Any?> = HashMap()
        trackingParams["topic"] = args.topicSlug
        localMarket = arguments?.getString("localMarket")
        localMarket?.let { market ->
            trackingParams["market"] = market
        }
        Logging.d(TAG, "localMarket=" + localMarket)

        TrackingManager.sharedInstance.fireTrackingEvent(
            "airship",
            TrackingConstants.eventId_ReadArticle, trackingParams
        )


        // Registers Taboola on the WebView. It is skipped when the context or the article URL is
        // null.
        startTaboolaAd(context, args.articleUrl)


        videoPlayerLayout = binding.articleVideoPlayerLayout
        // The video comes from shared AviaStatus state, not from the arguments, so the player
        // appears only if a video was marked before this fragment opened. Live items switch the
        // seek bar and progress callbacks to live behaviour.
        articleVideo = AviaStatus.playingArticleVideo
        if (articleVideo != null) {
            if (articleVideo?.isLiveItem() == true) {
                isPlayingLive = true
            }
        }

        if (articleVideo != null ) {
            videoPlayerLayout?.visibility = View.VISIBLE

        }
        else {
            videoPlayerLayout?.visibility = View.GONE
        }


        return root
    }
    /**
     * Binds the player views and controls, wires their listeners and sizes the inline player, then
     * either autoplays or shows the preview depending on FeatureUtils.checkCanAutoplay. It is
     * called only from onViewCreated when articleVideo is non-null. The lateinit buttons used by
     * other methods are first assigned here, so those methods must not run before it.
     */
    private fun setupArticleVideoPlayer() {
        Logging.d(TAG, "setupArticleVideoPlayer")
        videoPlayerView = binding.articleVideoPlayerView
        videoPlayerSurface = binding.articleVideoSurfaceview
        pinnedVideoInfoView = binding.pinnedVideoInfo.pinnedVideoInfoView
        pinnedVideoInfoView?.visibility = View.VISIBLE
        pinnedVideoInfoText = binding.pinnedVideoInfo.pinnedVideoText

        videoControlButtons = binding.articleVideoControls.articleVideoControlButtons
        videoAdsContainer = binding.articleVideoAdContainer
        videoControlProgress = binding.articleVideoControls.articleVideoControlProgress
        // Without a thumb, the bar looks like a plain progress line but still accepts touches.
        videoControlProgress?.thumb = null
        videoControlProgress?.setOnSeekBarChangeListener(mSeekListener)
        hideControlsRunnable = HideControlsRunnable()
        castButton = binding.articleVideoControls.mediaRouteButton

        ccView = binding.articleVideoSubtitles
        ccButton = binding.articleVideoControls.ccButton
        // Captions start as unavailable; player callbacks change that later. The CC button checks
        // AviaStatus.isCCAvailble on every click and shows a snackbar when captions are missing.
        AviaClosedCaptionHelper.setArticleCCNotAvailable(ccView, ccButton)
        ccButton.setOnClickListener {
            Logging.d(TAG, "Click on CC Button")
            if (AviaStatus.isCCAvailble) {
                toggleClosedCaptionButton()
            }
            else {
                Snackbar.make(ccButton, "Closed caption for this video is not available now", Snackbar.LENGTH_SHORT).show()
            }
        }
        expandButton = binding.articleVideoControls.expandButton
        expandButton.setOnClickListener {
            // Expand hides the controls and cancels the pending auto hide before leaving for full
            // screen. During ads it only posts the state change and stays inline.
            articleVideoPlayer?.postStateChange("expanded", true)
            videoControlButtons?.visibility = View.GONE
            (context as Activity).window.decorView.rootView.removeCallbacks(hideControlsRunnable)
            if (articleVideoPlayer?.isPlayingAds == false)
                playFullScreenVideo()
        }
        playPauseButton = binding.articleVideoControls.playPauseButton
        playPauseButton.setOnClickListener {
            togglePlayPauseButton()
            autoHideArticlePlayerControls()
        }
        muteButton = binding.articleVideoControls.muteButton
        muteButton.setOnClickListener {
            toggleMuteButton()
            autoHideArticlePlayerControls()
        }

        pinnedVideoTitleView = binding.pinnedVideoInfo.pinnedVideoTitle
        pinnedVideoMuteButton = binding.pinnedVideoInfo.pinnedVideoMuteButton
        // The pinned mute icon starts from the shared inline mute flag, which onViewCreated has
        // just set to true.
        setPinnedVideoMuteButton(AviaStatus.isMutedInline)
        pinnedVideoCancelButton = binding.pinnedVideoInfo.pinnedVideoCancelButton
        pinnedVideoPlayerHeight = DeviceSettings.getDevicePixels(requireContext(), 52)
        Logging.d(TAG, "  -- Player maxHeight=" + maxVideoPlayerHeight + ", minHeight=" + pinnedVideoPlayerHeight)

        /* set live video properties
         */
        val videoLiveLabel = binding.articleVideoLiveLabel
        // For live items, the pinned title view is tagged with a key, rundown URL and headline,
        // and registered with LiveFeedManager after earlier registrations are cleared. This lets
        // the live feed update that title.
        if (articleVideo!!.isLiveItem()) {
            videoLiveLabel.visibility = View.VISIBLE
            if (null != pinnedVideoTitleView) {
                LiveFeedManager.clearLiveTitleViews()
                pinnedVideoTitleView.setTag(
                    R.id.tag_live_title_view_key,
                    "article-" + articleVideo?.slug
                )
                pinnedVideoTitleView.setTag(
                    R.id.tag_live_title_view_rundown_url,
                    articleVideo?.fusionRundown

                )
                pinnedVideoTitleView.setTag(
                    R.id.tag_live_title_view_title,
                    articleVideo?.headline
                )
                registerLiveTitle()
            }
        } else {
            videoLiveLabel.visibility = View.GONE

        }

        previewImage = binding.articleVideoPreivewImage
        videoPlayButton = binding.articleVideoPlayButton
        // The play button plays the current article video, re-reading it from AviaStatus if the
        // field is null.
        videoPlayButton?.setOnClickListener {
            isOnPreview = false
            if (articleVideo == null) {
                articleVideo = AviaStatus.playingArticleVideo
            }
            startPlayVideo()
        }
        // Sets maxVideoPlayerHeight, the large end of both scroll animations, so it runs before
        // the scroll listener is attached.
        showInlineVideoPlayer()


        previewImage?.let {
            Glide.with(this)
                .load(articleVideo?.thumbnailImageUrl)
                .centerCrop()
                .into(it)
            it.visibility = View.VISIBLE
        }

        // Autoplay starts muted playback at once. Otherwise the thumbnail and play button stay
        // until the user taps.
        if (FeatureUtils.checkCanAutoplay(requireContext())) {
            isOnPreview = false
            showPlayButton(false)
            startPlayVideo()
        }
        else {
            isOnPreview = true
            showPreview(true)
        }
        showPinnedVideoInfo()

        // Attached last, once the heights it animates between are known.
        setWebviewScrollListener()
    }

    /**
     * Starts the article video inline. The player is always muted at start, whatever
     * AviaStatus.isMutedInline holds. Captions are switched to match the saved CC preference at a
     * text size of 15f.
     */
    private fun startPlayVideo() {
        AviaStatus.isFullScreen = false
        Logging.d(TAG, "  -- playing video with mute=" + AviaStatus.isMutedInline + ", and cc " + (if (AviaStatus.isCCOn) "true" else "false"))

        playVideo(articleVideo!!)
        isPlayLeaving = false
        articleVideoPlayer?.mute(true)
        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchArticleCCOn(activity, ccView, ccButton, mPlayerId, 15f)
        }
        else
            AviaClosedCaptionHelper.switchArticleCCOff(ccView, ccButton)

        // Inline mode: a tap on the surface toggles the control bar instead of opening full
        // screen.
        setInlineSurfaceClickListener()
    }

    /**
     * Scroll offset of the WebView, in pixels, around which the player collapses or expands.
     */
    private val INLINETOPINNED_SCROLL_THRESHOLD : Int = 200
    private fun setWebviewScrollListener() {
        // Collapsing needs a downward scroll past 200 while expanded; expanding needs an upward
        // scroll below 200 while collapsed. For example, scrolling from 150 to 260 collapses, and
        // from 190 to 120 expands. A scroll ending exactly at 200 triggers neither.
        webView?.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (!isTransferring) {
                if (scrollY > INLINETOPINNED_SCROLL_THRESHOLD && scrollY > oldScrollY && !isCollapsed) {
                    Logging.d(TAG, "Animated collapsing")
                    if (isOnPreview)
                        showPlayButton(false)

                    if (AviaStatus.isCCOn)
                        ccView?.visibility = View.INVISIBLE

                    // After the pinned player was closed, the header collapses fully to 0 instead
                    // of to the pinned bar.
                    if (isPinnedVideoCancelled) {
                        animateHeaderHeight(maxVideoPlayerHeight, 0)

                    } else
                        animateHeaderHeight(maxVideoPlayerHeight, pinnedVideoPlayerHeight)
                    isCollapsed = true
                }
                else if (scrollY < INLINETOPINNED_SCROLL_THRESHOLD && scrollY < oldScrollY && isCollapsed) {
                    Logging.d(TAG, "Animated expanding")
                    animateHeaderHeight(pinnedVideoPlayerHeight, maxVideoPlayerHeight)
                    // Expanding after a close brings the player area back in preview mode with its
                    // thumbnail.
                    if (isPinnedVideoCancelled) {
                        videoPlayerView?.visibility = View.VISIBLE
                        showPreview(true)
                    }

                    if (isOnPreview)
                        showPlayButton(true)

                    if (AviaStatus.isCCOn)
                        ccView?.visibility = View.VISIBLE

                    isCollapsed = false
                }
            }

        }
    }
    /**
     * Animates the player area between two heights over 500 ms with deceleration, resizing
     * surface, frame, player view, preview image and ad container together at 16:9. Two listeners
     * split the work: the inline one hides controls and live widgets when a collapse starts, and
     * AnimatorEndListener finishes the state change at the end.
     */
    private fun animateHeaderHeight(fromHeight : Int, toHeight : Int) {

        val animator = ValueAnimator.ofInt(fromHeight, toHeight)
        animator.setDuration(500)
        animator.setInterpolator(DecelerateInterpolator())

        val webviewParams : ViewGroup.LayoutParams? = webView?.layoutParams
        if (webviewParams != null) {
            val webViewHeight = webviewParams.height
            // A WebView height of MATCH_PARENT, WRAP_CONTENT or anything up to the device height
            // becomes the device height. This keeps the page filling the screen while the player
            // above it shrinks.
            if (deviceHeight > 0 && webViewHeight <= deviceHeight)
                webviewParams.height = deviceHeight

            webView?.setLayoutParams(webviewParams)
            webView?.requestLayout()
        }

        animator.addUpdateListener { animation -> // Update the video views' size as the animation progresses
            val layoutHeightPx = animation.animatedValue as Int
            // Each frame's layout change is posted to the main looper.
            Handler(Looper.getMainLooper()).post {
                videoPlayerHeight = layoutHeightPx

                // Width follows 16:9. For example, a height of 156 px gives 277 px, and 553 px
                // gives 983 px.
                var newWidth : Int = layoutHeightPx * 16 / 9


                val videoSurface = binding?.articleVideoSurfaceview
                val surfaceParams = videoSurface?.layoutParams
                surfaceParams?.width = newWidth
                surfaceParams?.height = layoutHeightPx
                videoSurface?.layoutParams = surfaceParams

                val videoRelative = binding?.articleVideoPlayerFrame
                val videoRelativeParams = videoRelative?.layoutParams
                videoRelativeParams?.width = newWidth
                videoRelativeParams?.height = layoutHeightPx
                videoRelative?.layoutParams = videoRelativeParams

                val videoFrame = binding?.articleVideoPlayerView
                val videoFrameParams = videoFrame?.layoutParams
                videoFrameParams?.width = newWidth
                videoFrameParams?.height = layoutHeightPx
                videoFrame?.layoutParams = videoFrameParams

                val previewImage = binding?.articleVideoPreivewImage
                val previewParams = previewImage?.layoutParams
                previewParams?.width = newWidth
                previewParams?.height = layoutHeightPx
                previewImage?.layoutParams = previewParams

                val adContainer = binding?.articleVideoAdContainer
                val adParams = adContainer?.layoutParams
                adParams?.width = newWidth
                adParams?.height = layoutHeightPx
                adContainer?.layoutParams = adParams

            }
        }
        animator.addListener(object : Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
                // isTransferring is raised here and cleared in AnimatorEndListener; scroll events
                // in between are ignored.
                isTransferring = true
                // Only a collapse hides the control bar and, for live video, the live label and
                // progress bar.
                if (fromHeight > toHeight) {
                    if (videoControlButtons?.visibility == View.VISIBLE)
                        videoControlButtons?.visibility = View.GONE
                    if (isPlayingLive) {
                        binding?.articleVideoLiveLabel?.visibility = View.GONE
                        videoControlProgress?.visibility = View.GONE
                    }
                }
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.addListener(AnimatorEndListener(fromHeight, toHeight, this))
        animator.start()
    }

    /**
     * Finishes a height animation. A collapse shows the pinned info bar; an expansion shows the
     * play button again if the preview is up.
     */
    private class AnimatorEndListener(val fromHeight : Int, val toHeight : Int, val fragment : ArticleFragment) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            // Clears the flag raised in onAnimationStart so the scroll listener reacts again.
            fragment.isTransferring = false

            if (fromHeight > toHeight) {
                fragment.showPinnedVideoInfo()
            } else {
                if (fragment.isOnPreview)
                    fragment.showPlayButton(true)
            }

        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logging.d(TAG, "onViewCreated")
        super.onViewCreated(view, savedInstanceState)
        if (articleVideo != null) {
            // Each new article view starts muted inline before the player is set up.
            AviaStatus.isMutedInline = true
            setupArticleVideoPlayer()
        }


    }


    override fun didReceiveData() {
        Logging.d(TAG, "didReceiveData")
    }

    override fun errorGettingData(error: ANError) {
        Logging.d(TAG, "errorGettingData: " + error.errorBody)
    }

    /**
     * Handles a navigation response. Only article items load the WebView, and article tracking
     * fires only when a topic slug was passed. pageType comes from the page template params stored
     * in onCreateView. A local market turns site section and hierarchy into "local-" plus the
     * market name.
     */
    override fun enteredRenderOnWebView(
        requestedItem: CNBBaseItem?,
        responseData: CNBPageMobileNaviResponseData?
    ) {
        Logging.d(TAG, "enteredRenderOnWebView in ArticleFragment")

        if (requestedItem is CNBArticleItem) {
            val html = responseData?.htmlBody
            fillWebView(requestedItem.permalink, html)
            var currentPageType : String? = null
            if (args.topicSlug != null) {
                val pageParams = trackingParams
                currentPageType = pageParams?.get("pageType") as String?

                val params = HashMap<String, Any?>()
                val market = localMarket
                if (market != null) {
                    params["siteSection"] = "local-" + localMarket
                    params["siteHier"] = "local-" + localMarket
                }

                TrackingManager.sharedInstance.setCurrentArticleInfo(
                    requestedItem as CNBRenderableItem,  currentPageType, params)

                val contextData : HashMap<String, Any?> = HashMap()
                // The context map starts empty; TrackingManager fills it before the state event
                // fires.
                TrackingManager.sharedInstance.addArticleContextData(contextData)
                TrackingManager.sharedInstance.fireTrackingState(
                    "adobe",  "article", contextData)

            }
        }
    }

    /**
     * Configures the WebView and loads the article. With no HTML, the permalink is loaded
     * directly. With HTML and a non-empty permalink, a base URL is built from visitor info,
     * feature, consent and device parameters, and the HTML is loaded against it. HTML with a null
     * or empty permalink loads nothing. It is called from onCreateView, enteredRenderOnWebView and
     * didReceiveDeeplinkData, and re-applies settings, clients and the JavaScript interface on
     * each call.
     */
    fun fillWebView(permaLink: String?, htmlBody: String?) {
        Logging.d(TAG, "fillWebView: permaLInk="+permaLink)
        val webviewSettings = webView?.settings
        //Enable Javascript
        webView?.settings?.javaScriptEnabled = true
        webView?.settings?.domStorageEnabled = true

        webView?.settings?.supportMultipleWindows()
        webView?.settings?.javaScriptCanOpenWindowsAutomatically = true
        webView?.settings?.allowFileAccess = false

        // append the app user agent to the regular android user agent
        val newAgent = webviewSettings?.userAgentString + " "+AppSettings.webviewUserAgent
        webView?.settings?.userAgentString = newAgent
        Logging.d(TAG, "   -- User agent: " + webView?.settings?.userAgentString)

        // Page scripts reach the app through a JavaScript object named "Android"; its postMessage
        // goes to JSInterface.
        webView?.addJavascriptInterface(JSInterface(), "Android")

        // Text is scaled to 95 percent.
        webView?.settings?.textZoom = 95

        //allow media auto play
        webView?.settings?.mediaPlaybackRequiresUserGesture = false

        //WebChromeClient allows you to handle JS Dialogs, favicons, titles, etc
        webView?.setWebChromeClient(object : WebChromeClient() {
            // A blank 10 by 10 bitmap replaces the WebView's default video poster.
            override fun getDefaultVideoPoster(): Bitmap? {
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }

            // Leaves web full screen: removes the custom view, restores the system bars through
            // setIsFullScreen, then restores the saved orientation. Because of this order, the
            // saved orientation wins over the portrait lock that setIsFullScreen applies.
            override fun onHideCustomView() {
                val decorView = activity?.window?.decorView
                if (decorView != null)
                    (decorView as FrameLayout).removeView(oldVideoPlayerView)
                oldVideoPlayerView = null
                setIsFullScreen(false)

                // Restore original orientation
                activity?.requestedOrientation = originalOrientation
            }

            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                // A second show request while a view is attached ends full screen instead of
                // stacking a second view.
                if (oldVideoPlayerView != null) {
                    onHideCustomView()
                    return
                }

                oldVideoPlayerView = view
                originalOrientation = activity?.requestedOrientation ?: 0
                val window = activity?.window?.decorView
                if (window != null) {
                    (window as FrameLayout).addView(view)

                    // On API 30 and up, the bars are hidden through the insets controller and a
                    // swipe shows them briefly. Older versions use the deprecated immersive flags.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity?.window?.setDecorFitsSystemWindows(false)
                        activity?.window?.insetsController?.also { insetsController ->
                            insetsController.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                            insetsController.systemBarsBehavior =
                                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                        }
                    } else {
                        @Suppress("DEPRECATION")
                        (activity?.window?.decorView as FrameLayout).systemUiVisibility = (
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                                )
                    }
                }
                setIsFullScreen(true)
            }

        })

        webView?.setWebViewClient(object: WebViewClient() {
            // Returning true stops the WebView from navigating by itself; every link goes to
            // handleUrlLoading. Nothing happens when the fragment has no context.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                context?.also { handleUrlLoading(request, it) }
                return true
            }

        })
        //ADD DEBUGGING via chromedev tools for WebView - Debug Mode.. NOT for production!!!
        if (AppSettings.webViewDebugMode)
            WebView.setWebContentsDebuggingEnabled(true)
        if (htmlBody == null) {
            permaLink?.let { webView?.loadUrl(it) }
        }
        else {
            if (permaLink != null && permaLink.isNotEmpty()) {
                var finalLink : String? = null
                // The preview feature flag is 1 only when the device is online and on Wi-Fi, and 0
                // otherwise.
                var featureLink = "&feature%5BvideoPreview-app%5D="
                if (DeviceSettings.isInternetAvailable(context) && DeviceSettings.checkForWifi(context)) {
                    featureLink += "1"
                }
                else
                    featureLink += "0"

                var visitorParams = "&setDevice=app&version=v4&htmlPreview&platform=android&size=" +
                        if (DeviceSettings._isTablet) "tablet" else "phone"

                var url = permaLink

                // The anchor is removed before visitor info is appended, so the added query
                // parameters do not land after the fragment.
                if (anchor != null && permaLink.contains(anchor!!)) {
                    url = permaLink.replace("#" + anchor, "")
                }

                // The URL grows in a fixed order: visitor info, chromeless, preview feature,
                // optional consent flags, sticky header feature, device params and, if set, the
                // privacy param.
                Identity.appendVisitorInfoForURL(url){ fullLink ->
                    var tempLink = fullLink
                    Logging.d(TAG, "  -- got fullLink=$tempLink")
                    tempLink += "&chromeless=true"
                    tempLink += featureLink

                    // Consent parameters are added only when a non-empty consent flag exists; the
                    // app consent flag follows it directly.
                    ConsentManager.getInstance().let { consentManager ->
                        consentManager.optanonConsentFlag?.let { optanonFlag ->
                            if (optanonFlag.isNotEmpty())
                                tempLink += ("&" + optanonFlag) +
                                        ConsentManager.getInstance().getConsentAppFlag()
                        }
                    }

                    tempLink += "&feature%5BstickyHeader-app%5D=1"
                    tempLink += visitorParams
                    finalLink = tempLink

                    // A privacy string that is neither empty nor "1---" adds a usprivacy parameter
                    // and a matching cookie. The cookie is set for the link without that
                    // parameter.
                    ConsentManager.getInstance().USPrivacy.let { privacyData ->
                        if (!privacyData.isNullOrEmpty() && privacyData != "1---") {
                            val privacyParam = "&usprivacy=" + privacyData
                            Logging.d(TAG, "  -- privacy param=$privacyParam")
                            finalLink = tempLink + privacyParam
                            CookieManager.getInstance().setAcceptCookie(true)
                            val cookie = "usprivacy=" + privacyData

                            CookieManager.getInstance().setCookie(tempLink, cookie)
                        }
                    }

                    var processedHTMLBody : String? = htmlBody
                    // With an anchor, a script that sets window.location.hash is inserted before
                    // the closing body and html tags, and JSONObject.quote turns the anchor into a
                    // JavaScript string literal. If neither closing form is found, index 0 places
                    // the script at the very start of the HTML.
                    if (anchor != null) {
                        finalLink += "#" + anchor
                        // get the last index of html and script it inside
                        var lastIndex = htmlBody.indexOf("</body></html>")
                        if (lastIndex == -1) {
                            lastIndex = htmlBody.indexOf("</body>\n</html>")
                        }
                        if (lastIndex == -1)
                            lastIndex = 0

                        Logging.d(TAG, "  -- full link with anchor lasttagindex=$lastIndex")
                        processedHTMLBody = htmlBody.substring(0, lastIndex) + "<script>window.location.hash=" +
                                JSONObject.quote(anchor) + ";</script>" + htmlBody.substring(lastIndex)
                    }

                    Logging.d(TAG, "  -- loadDataWithBaseURL=$finalLink")
                    // Posting to the main looper keeps the WebView call on the UI thread, whatever
                    // thread the visitor-info callback runs on.
                    Handler(Looper.getMainLooper()).post(Runnable {
                        webView?.loadDataWithBaseURL(finalLink, processedHTMLBody!!, "text/html", "UTF-8", null)

                    })
                }
            }
        }

    }

    /**
     * Switches system bars and orientation between full screen and article mode. Full screen lets
     * the sensor rotate the screen; leaving locks portrait. The web full-screen callbacks above
     * use it.
     */
    fun setIsFullScreen(value: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.window?.setDecorFitsSystemWindows(!value)
            if (!value)
                activity?.window?.insetsController?.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
        } else {
            @Suppress("DEPRECATION")
            activity?.window?.decorView?.systemUiVisibility = if (!value) View.SYSTEM_UI_FLAG_VISIBLE else (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE
                    )
        }

        activity?.requestedOrientation = if (value) ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun enteredFinished(
        requestedItem: CNBBaseItem?,
        responseData: CNBPageMobileNaviResponseData?
    ) {
        Logging.logMethodName(TAG)
    }

    override fun didReceiveDeeplinkData(json: Map<String, Any>, data: Any?) {
        Logging.d(TAG, "didReceiveDeeplinkData, json size=" + json.size + ", articleUrl="+args.articleUrl)
        // Deep-link content loads only when the articleUrl argument is present but empty, meaning
        // the fragment opened without its own URL. The link comes from json["articleUrl"] and
        // optional HTML from data; values that are not strings become null.
        if (json.isNotEmpty() && args.articleUrl != null && args.articleUrl?.isEmpty() == true) {
            val permaLink = json["articleUrl"] as? String
            // if html came with the response
            val html = data as? String
            fillWebView(permaLink, html)
        }
        else {
            Logging.d(TAG, "  -- This is not a deeplink article")
        }
    }

    /**
     * Inline mode; setPinnedSurfaceClickListener swaps in the pinned behaviour on the same view.
     */
    internal fun setInlineSurfaceClickListener() {
        videoPlayerView?.setOnClickListener(null)

        videoPlayerView?.setOnClickListener {
            toggleArticlePlayerControls()
            autoHideArticlePlayerControls()
        }
    }

    /**
     * Pinned mode: a tap on the surface tracks an expand action and opens full screen, except
     * while an ad plays.
     */
    internal fun setPinnedSurfaceClickListener() {
        videoPlayerView?.setOnClickListener(null)
        videoPlayerView?.setOnClickListener {
            if (articleVideoPlayer?.isPlayingAds == false) {
                trackPinnedVideoSelectAction()

                playFullScreenVideo()
            }
        }
    }
    /**
     * A tap on the preview goes straight to full screen.
     */
    internal fun setPreviewClickListener() {
        previewImage?.setOnClickListener(null)
        previewImage?.setOnClickListener {
            playFullScreenVideo()
        }
    }

    /**
     * Shows or hides the control bar and refreshes every button when showing it. Play/pause and
     * expand are hidden during ads. The CC icon reflects the preference in white when captions are
     * available and is greyed out otherwise. The play/pause and mute icons follow the player and
     * AviaStatus. Does nothing while collapsed.
     */
    override fun toggleArticlePlayerControls() {
        if (isCollapsed)
            return

        if (videoControlButtons?.visibility == View.GONE) {
            videoControlButtons?.visibility = View.VISIBLE

            if (articleVideoPlayer?.isPlayingAds == true) {
                playPauseButton.visibility = View.INVISIBLE
                expandButton.visibility = View.INVISIBLE
            } else {
                playPauseButton.visibility = View.VISIBLE
                expandButton.visibility = View.VISIBLE
            }

            if (AviaStatus.isCCAvailble) {
                if (AviaStatus.isCCOn) {
                    ccButton.setBackgroundResource(R.drawable.article_video_cc_on)
                }
                else {
                    ccButton.setBackgroundResource(R.drawable.article_video_cc_off)
                }
                ccButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFFFF"))
            }
            else {
                ccButton.setBackgroundResource(R.drawable.article_video_cc_off)
                ccButton.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#999999"))
            }
            setPlayPauseButton(articleVideoPlayer?.isPaused == false)

            if (AviaStatus.isMutedInline)
                muteButton.setBackgroundResource(R.drawable.article_video_mute)
            else
                muteButton.setBackgroundResource(R.drawable.article_video_unmute)

            // The cast button is set up again each time the controls appear, but only while an
            // activity is attached.
            if (activity != null)
                MediaCaster.getSharedInstance().initializeMediaCaster(castButton, requireActivity())


        }
        else
            videoControlButtons?.visibility = View.GONE
    }

    /**
     * Arms one pending hide 5000 ms ahead on the root view, replacing any earlier one, and records
     * the time for HideControlsRunnable. Does nothing while collapsed or when the controls are
     * hidden.
     */
    override fun autoHideArticlePlayerControls() {
        if (isCollapsed)
            return

        if (videoControlButtons?.visibility == View.VISIBLE) {
            mLastSurfaceClickTime = SystemClock.elapsedRealtime()
            (context as Activity).window.decorView.rootView.removeCallbacks(hideControlsRunnable)
            (context as Activity).window.decorView.rootView.postDelayed(hideControlsRunnable, 5000)
        }
    }

    /**
     * Flips and saves the shared CC preference, then switches the caption view and reports the new
     * state to the player.
     */
    fun toggleClosedCaptionButton() {
        val articleCCOn = AviaStatus.isCCOn
        AviaStatus.isCCOn = !articleCCOn
        AviaStatus.saveCCOnPreference(activity)
        Logging.d(TAG, "toggleClosedCaptionButton ccOn=" + AviaStatus.isCCOn)

        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchArticleCCOn(activity, ccView, ccButton, mPlayerId, 15f)
            articleVideoPlayer?.postStateChange("closedCaptioning", true)
        }
        else {
            AviaClosedCaptionHelper.switchArticleCCOff(ccView, ccButton)
            articleVideoPlayer?.postStateChange("closedCaptioning", false)
        }
    }

    /**
     * Hands playback to VideoPlayActivity. It saves the content position in AviaStatus.resumeFrom,
     * stops the marquee, clears article tracking info, publishes the video as
     * AviaStatus.playingVideo and saves mute, so onStart can resume inline afterwards. Does
     * nothing without a video or an activity.
     */
    private fun playFullScreenVideo() {
        Logging.d(SingleAssetVideoViewHolder.Constants.TAG, "playFullScreenVideo")

        if (articleVideo != null) {
            if (activity != null) {
                articleVideoPlayer?.contentPosition?.apply {
                    AviaStatus.resumeFrom = this.toInt()
                }
                stopMarquee()

                TrackingManager.sharedInstance.clearCurrentArticleInfo()
                AviaStatus.playingVideo = articleVideo
                isPlayLeaving = true
                isMuteInArticle = AviaStatus.isMutedInline
                val newIntent = Intent(activity, VideoPlayActivity::class.java)
                activity?.startActivity(newIntent)
            }
        }
    }

    /**
     * The player's current state decides the action, and the icon then shows the action available
     * next.
     */
    fun togglePlayPauseButton() {
        Logging.d(SingleAssetVideoViewHolder.Constants.TAG, "togglePlayPauseButton")

        articleVideoPlayer?.let { player ->
            val isPlaying = player.isPlaying == true
            if (isPlaying) {
                player.postStateChange("pause", true)
                player.pause()

                playPauseButton.setBackgroundResource(R.drawable.article_video_play)
            } else {
                player.postStateChange("play", true)
                player.continuePlay()

                playPauseButton.setBackgroundResource(R.drawable.article_video_pause)
            }
        }
    }

    /**
     * Unmuting also sets the volume to 100. Both branches update AviaStatus.isMutedInline, but
     * only the control-bar icon changes here; the pinned icon keeps its look.
     */
    private fun toggleMuteButton() {
        Logging.d(SingleAssetVideoViewHolder.Constants.TAG, "toggleMuteButton")
        articleVideoPlayer?.let { player ->
            val isMute = player.isMuted == true
            if (isMute) {
                player.setVolume(100)
                articleVideoPlayer?.mute(false)
                player.postStateChange("mute", false)
                muteButton.setBackgroundResource(R.drawable.article_video_unmute)
                AviaStatus.isMutedInline = false
            } else {
                articleVideoPlayer?.mute(true)
                player.postStateChange("mute", true)
                muteButton.setBackgroundResource(R.drawable.article_video_mute)
                AviaStatus.isMutedInline = true
            }
        }
    }
    /**
     * Loads HTML against a fixed base URL, or the URL when there is no HTML. Nothing loads when
     * the WebView is null or both inputs are null.
     */
    private fun loadWebView(webView: WebView?, url: String?, htmlData: String?) {
        webView?.let {
            webView.settings.javaScriptEnabled = true
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            if (htmlData != null) {
                webView.loadDataWithBaseURL(
                    "https://www.caldelin.com/",
                    htmlData,
                    "text/html", "UTF-8", null
                )
            }
            else if (url != null) {
                webView.loadUrl(url)
            }
        }
    }

    /**
     * Routes a tapped link. Https links whose host contains the app's domain become in-app deep
     * links, except paths containing one excluded segment. Every other link opens through
     * CustomTabsHelper.
     */
    private fun handleUrlLoading(request: WebResourceRequest, context: Context) {
        val actualUrl = request.url
        val urlpath = actualUrl?.path

        Logging.d(TAG, "handleUrlLoading url=$actualUrl, path=$urlpath")

        var deepLinkUrl : String? = actualUrl.path

        var pageUrl = actualUrl.toString()
        // Whatever follows scheme, host and path, such as query or fragment, becomes deepLinkUrl.
        // For example, a link ending in "/news/story#top" leaves "#top".
        val fullBaseUrl = actualUrl.scheme + "://" + actualUrl.host + actualUrl.path
        if (pageUrl.startsWith(fullBaseUrl))
            deepLinkUrl = pageUrl.drop(fullBaseUrl.length)

        // an in-page anchor link is resolved against the current article url
        if (deepLinkUrl != null && deepLinkUrl.startsWith("#")) {
            val currentArticleUrl = args.articleUrl
            var mainArticlePath = currentArticleUrl
            if (mainArticlePath?.contains("#") == true)
                mainArticlePath = mainArticlePath.substring(0, mainArticlePath.indexOf("#"))

            pageUrl = mainArticlePath + deepLinkUrl
        }
        Logging.d(TAG, "  -- got final internal link=$pageUrl")

        // Both tests are substring checks, and the path must be non-null to take the deep-link
        // route.
        if (actualUrl?.scheme?.contains("https") == true && actualUrl.host?.contains("caldelin.com") == true) {
            val path = actualUrl.path
            if (path != null && !path.contains("door/election-general-2024")) {
                handleDeeplink(pageUrl, context)
                return
            }
        }

        CustomTabsHelper.openExternalUrl(requireContext(), pageUrl)
    }

    /**
     * Wraps the URL as a plain deep link, not a magic link and not from background, and lets
     * DeeplinkManager carry it out with the given context.
     */
    private fun handleDeeplink(url: String, context: Context)  {
        val params = HashMap<String, Any?>()
        params["deeplinkUrl"] = url
        params["isMagicLink"] = false
        params["cameFromAppBackground"] = false

        val rawDeeplink = DeeplinkManager.sharedInstance.createDeeplinkItem(params)

        /* call executeDeeplink with context to execute this command.
         */
        DeeplinkManager.sharedInstance.executeDeeplink(rawDeeplink, context)
    }

    /**
     * Attaches Taboola to the article WebView and sets taboolaLoaded. Skipped when the context or
     * URL is null.
     */
    private fun startTaboolaAd(context : Context?, pageUrl : String?) {
        Logging.d(TAG, "startTaboolaAd, pageUrl=" + pageUrl)
        if (context == null || pageUrl == null) {
            Logging.d(TAG, "  -- null context or page url")
            return
        }

        Logging.d(TAG, "  -- setting up taboola ad: pageUrl=" + pageUrl)
        Taboola.getWebPage().build(webView, object : TBLWebListener() {
            override fun onItemClick(placementName: String?, itemId: String?, clickUrl: String?, isOrganic: Boolean, customData: String?): Boolean {
                Logging.d(TAG, " Taboola clicked: placement=" + placementName
                        +", clickUrl="+clickUrl+", isOrganic="+isOrganic)
                    /* dont go background when customData value has isAudienceExchange: true
                    */
                    try {
                        // Clicks whose custom data is JSON with isAudienceExchange set to true
                        // return false. Invalid JSON is logged and handled like any other click,
                        // which sets AppSettings.foregroundActivity and returns true.
                        val customDataJSON = if (customData != null) JSONObject(customData)
                        else null
                        if (customDataJSON != null && customDataJSON.has("isAudienceExchange")  &&
                                customDataJSON.optBoolean("isAudienceExchange")) {
                            return false
                        }
                    }
                    catch (e : Exception) {
                        Logging.d(TAG, "Taboola Customdata parsing error: " + e.message)
                    }
                    AppSettings.foregroundActivity = true
                    return true
                }
        })

        taboolaLoaded = true
    }

    // resume the article video when coming back from the full screen player
    override fun onStart() {
        Logging.d(TAG, "onStart isVideoPausing=" + isPlayLeaving +", isMUteInArticle="+isMuteInArticle)
        if (articleVideo != null) {
            // Playback resumes only if it left the article. The saved mute is restored, and the
            // player seeks to resumeFrom when it is 0 or more; resumeFrom is then reset to -1 so
            // the seek is not repeated. The marquee restarts when the player is collapsed and has
            // a title.
            if (isPlayLeaving) {
                articleVideoPlayer?.continuePlay()

                playPauseButton.setBackgroundResource(R.drawable.article_video_pause)
                AviaStatus.isMutedInline = isMuteInArticle
                if (isMuteInArticle)
                    articleVideoPlayer?.mute(true)
                else
                    articleVideoPlayer?.mute(false)

                if (AviaStatus.resumeFrom >= 0) {
                    articleVideoPlayer?.seek(AviaStatus.resumeFrom.toLong())
                    AviaStatus.resumeFrom = -1
                }
                isPlayLeaving = false

                var pinnedTitle = articleVideo?.headline

                if (pinnedTitle == null)
                    pinnedTitle = articleVideo?.promoTitle
                if (isCollapsed && pinnedTitle != null) {
                    startMarquee(pinnedVideoTitleView)
                }
            }
            // Captions become visible again only while expanded; the pinned bar leaves no room for
            // them.
            if (AviaStatus.isCCOn) {
                if (!isCollapsed)
                    ccView?.visibility = View.VISIBLE
            }
        }
        else
            Logging.d(TAG, "  -- no article video")
        // Status bar and bottom navigation are set up for the article each time it becomes
        // visible, and undone in onStop.
        resetArticleStatusBar(true)

        super.onStart()
    }

    //start live feed updates for live video, refresh sticky banner ad
    override fun onResume() {
        // The title lookup needs a non-null articleUrl argument.
        Logging.d(TAG, "onResume articleTitle=" +
                TrackingManager.sharedInstance.getArticleTitleMap(args.articleUrl!!))

        super.onResume()

        // Live feed updates start only for live videos and stop in onPause. The sticky banner
        // request uses the topic slug, or an empty string, as its page URL.
        AdsManager.getSharedInstance().clearApsAdFailures()
        if (articleVideo != null) {
            if (articleVideo?.isLiveItem() == true) {
                LiveFeedManager.startManager()
            }
        }


        activity?.also { a ->
            val adPageUrl: String = args.topicSlug ?: ""

            binding.stickyBannerLayout.stickyBannerAds?.also { stickyBannerAds ->
                stickyBannerAds.let {
                    this.stickyBannerAds.startAdRequest(
                        a, it, adUnitId(), pageType(), adPageUrl
                    )
                }
            }
        }
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
        // Mirrors onResume: stops the live feed for live videos and the sticky banner requests.
        if (articleVideo != null) {
            if (articleVideo?.isLiveItem() == true) {
                LiveFeedManager.stopManager()
            }
        }

        stickyBannerAds.stopAdRequest()
    }

    // reset the status bar, pause the article video
    override fun onStop() {
        Logging.d(TAG, "onStop")
        // The foreground flag is set on every stop, as in the Taboola click path.
        AppSettings.foregroundActivity = true
        resetArticleStatusBar(false)

        // Pausing a playing video here sets isPlayLeaving so onStart resumes it. Mute is saved
        // only when isPlayLeaving is not already set, so a value stored by playFullScreenVideo is
        // not overwritten.
        if (articleVideo != null) {
            articleVideoPlayer?.let { player ->
                if (!player.isPaused) {
                    player.pause()
                    if (!isPlayLeaving)
                        isMuteInArticle = AviaStatus.isMutedInline
                    isPlayLeaving = true
                }
            }
            stopMarquee()
        }
        super.onStop()
    }

    override fun onDestroy() {
        Logging.d(TAG, "onDestroy")
        // The player is stopped and released, and resumeFrom is cleared so a later article does
        // not seek to this video's position. The live title registration and the WebView are
        // released as well.
        if (articleVideo != null) {
            articleVideoPlayer?.stop()
            articleVideoPlayer?.destroy()

            AviaStatus.resumeFrom = -1
        }
        if (articleVideo != null) {
            if (articleVideo?.isLiveItem() == true) {
                unregisterLiveTitle()
            }
        }

        webView?.destroy()
        super.onDestroy()

        endTaboolaAd()
    }

    /**
     * Takes the title-map entry for the URL, with a fixed fallback title, and sends share type
     * "99". If the article context data already holds an articleTitle, it wins over the map value.
     */
    fun shareArticle() {
        Logging.d(TAG, "shareArticle")
        context?.let { context ->
            val articleUrl: String = args.articleUrl ?: ""
            val articleTitle: String =
                TrackingManager.sharedInstance.getArticleTitleMap(articleUrl) ?: "CBS News"

            val params = HashMap<String, Any?>()
            params["socialShareType"] = "99"

            TrackingManager.sharedInstance.addArticleContextData(params)

            if (params["articleTitle"] == null)
                params["articleTitle"] = articleTitle

            TrackingManager.sharedInstance.fireTrackingAction(
                "adobe", "article",
                "trackSocialShareClick", params
            )

            ActivityUtils.shareChooserActivity(context, articleTitle, articleUrl)
        }
    }

    /**
     * Sizes the inline player to the display width minus the margin from getDevicePixels with 32,
     * at 16:9. For example, a 1080 px screen with a 96 px margin gives 984 by 553. The height
     * becomes maxVideoPlayerHeight. Does nothing when the display size is unknown.
     */
    fun showInlineVideoPlayer() {
        val screenSize: Point? = DeviceSettings.getDisplaySize(context)
        val screenWidth: Int? = screenSize?.x

        val margin = DeviceSettings.getDevicePixels(requireContext(), 32)

        if (screenWidth != null) {
            val playerWidth = screenWidth - margin
            val playerHeight = playerWidth * 9 / 16

            val playerView: View? = videoPlayerView
            // Only RelativeLayout and LinearLayout params are resized. With another parent type
            // the player view keeps its size, while the ad container and maximum height still
            // update.
            if (playerView?.getLayoutParams() is RelativeLayout.LayoutParams) {
                Logging.d(TAG, "  -- It is a RelativeLayout")
                var videoLayout = (playerView.layoutParams as RelativeLayout.LayoutParams)
                videoLayout.width = playerWidth
                videoLayout.height = playerHeight
                playerView.layoutParams = videoLayout
                playerView.layoutParams?.width = playerWidth
                playerView.layoutParams?.height = playerHeight
            } else if (playerView?.getLayoutParams() is LinearLayout.LayoutParams) {
                Logging.d(TAG, "  -- It is a LinearLayout")
                var videoLayout = (playerView.layoutParams as LinearLayout.LayoutParams)
                videoLayout.width = playerWidth
                videoLayout.height = playerHeight
                playerView.layoutParams = videoLayout
                playerView.layoutParams?.width = playerWidth
                playerView.layoutParams?.height = playerHeight
            }

            videoAdsContainer?.layoutParams?.height = playerHeight
            videoAdsContainer?.layoutParams?.width = playerWidth
            Logging.d(TAG, "  -- portrait inline videoplayer width=$playerWidth, height=$playerHeight")

            maxVideoPlayerHeight = playerHeight

        }
    }

    /**
     * Player callback. Turning the preview on shows thumbnail and play button, clears the saved
     * resume position and any caption text on screen. Turning it off hides both.
     */
    override fun showPreview(toShow: Boolean) {
        if (toShow) {
            previewImage?.apply {
                if (visibility != View.VISIBLE)
                    visibility = View.VISIBLE
            }
            videoPlayButton?.visibility = View.VISIBLE
            isOnPreview = true
            //reset the last resume position
            AviaStatus.resumeFrom = -1
            if (AviaStatus.isCCOn)
                AviaClosedCaptionHelper.clearSubtitleText(ccView)
        }
        else {
            hidePreviewImage()
            isOnPreview = false
            videoPlayButton?.visibility = View.GONE
        }
    }


    /**
     * On API 35 and newer, the window draws under the status bar. Setting pushes the top bar down
     * by the status bar height and lifts the bottom navigation by the navigation bar height;
     * clearing undoes both. Older versions swap the status bar colour to white and back. An
     * attached activity is required.
     */
    private fun resetArticleStatusBar(toSet : Boolean) {
        Logging.d(TAG, "resetArticleStatusBar toSet=" + toSet + ", Build=" + Build.VERSION.SDK_INT)

        val window: Window = activity?.window!!
        val decorView: View = window.decorView
        val wic : WindowInsetsControllerCompat = WindowInsetsControllerCompat(window, decorView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (toSet) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val relLayoutParams = binding.articleTopBar.layoutParams as RelativeLayout.LayoutParams
                val topMargin = DeviceSettings.getStatusBarHeight(requireContext())
                relLayoutParams.topMargin = topMargin
                Logging.d(TAG, "  -- action bar top margin=$topMargin")
                binding.articleTopBar.layoutParams = relLayoutParams

                liftBottomNavigation(true)
            }
            else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val relLayoutParams = binding.articleTopBar.layoutParams as RelativeLayout.LayoutParams
                relLayoutParams.topMargin = 0
                binding.articleTopBar.layoutParams = relLayoutParams

                liftBottomNavigation(false)
            }
        }
        else {
            if (toSet) {
                oldStatusBarColor = window.statusBarColor
                window.statusBarColor = ContextCompat.getColor(requireContext(), R.color.white)
            }
            else
                window.statusBarColor = oldStatusBarColor
        }
        // Dark status bar icons while the article's light bars are shown, and back to light icons
        // when cleared.
        wic.isAppearanceLightStatusBars = toSet
    }


    /**
     * Creates the player once and reuses it. Each call re-initializes it with the surface, ad
     * container and item in inline article mode, hands it to MediaCaster and starts playback while
     * requesting audio focus. Items without an mpxRefId use their daiAssetId.
     */
    private fun playVideo(item: CNBVideoItem) {
        if (activity == null)
            return

        showPlayButton(false)

        if (item.mpxRefId == null)
            item.mpxRefId = item.daiAssetId
        if (articleVideoPlayer == null) {
            articleVideoPlayer = AviaVideoPlayer(context, null)
            articleVideoPlayer?.ccControl = this
            articleVideoPlayer?.activityCallback = this
            articleVideoPlayer?.articleVideoControl = this
        }

        articleVideoPlayer?.initialize(requireActivity(), mPlayerId,
            binding.articleVideoSurfaceview, videoAdsContainer, item, AviaStatus.AviaPlayerMode.ARTCILE_INLINE)
        MediaCaster.getSharedInstance().setPlayerId(mPlayerId)
        MediaCaster.getSharedInstance().setVideoPlayer(articleVideoPlayer)

        Logging.d(
            SingleAssetVideoViewHolder.Constants.TAG,
            "==== MediaCaster Player attached:  " + System.identityHashCode(articleVideoPlayer)
        )

        AviaStatus.isRequestingAudioFocus = true
        articleVideoPlayer?.play()
    }

    override fun showCues(cues: MutableList<Cue>?) {
        // Cues from the player go to the caption view through the helper.
        AviaClosedCaptionHelper.showCues(cues, ccView)
    }


    /**
     * Fills the pinned bar. The title box width is the device width minus the pixels from
     * getDevicePixels with 212; for example, 1080 minus 636 gives 444. The title is the headline,
     * or the promo title when there is no headline. Close and mute listeners are enabled. Returns
     * early without a video or when detached.
     */
    fun showPinnedVideoInfo() {
        if (articleVideo == null)
            return

        if (isAdded == false)
            return

        pinnedVideoInfoView?.visibility = View.VISIBLE
        if (pinnedVideoInfoText != null) {
            pinnedVideoTextWidth = deviceWidth - DeviceSettings.getDevicePixels(requireContext(), 212)
            pinnedVideoInfoText?.layoutParams?.width = pinnedVideoTextWidth
            pinnedVideoInfoText?.requestLayout()
        }

        if (isPlayingLive)
            binding.pinnedVideoInfo.pinnedVideoMetaLive.visibility = View.VISIBLE
        else
            binding.pinnedVideoInfo.pinnedVideoMetaLive.visibility = View.GONE

        var info = articleVideo?.headline
        if (info == null)
            info = articleVideo?.promoTitle
        Logging.d(TAG, "  -- video info title=" + info)
        if (info != null)
            pinnedVideoTitleView.setText(info)

        setPinnedVideoCancelListener(true)
        setPinnedVideoMuteListener(true)
    }


    /**
     * Reverses showPinnedVideoInfo: stops the marquee, hides the bar and removes its listeners.
     */
    fun hidePinnedVideoInfo() {
        if (articleVideo == null)
            return
        stopMarquee()
        binding.pinnedVideoInfo.pinnedVideoInfoView.visibility = View.GONE
        setPinnedVideoCancelListener(false)
        setPinnedVideoMuteListener(false)
    }

    internal fun setPinnedVideoMuteButton(isMuted : Boolean) {
        if (isMuted)
            pinnedVideoMuteButton?.setBackgroundResource(R.drawable.pinned_video_volume_off)
        else
            pinnedVideoMuteButton?.setBackgroundResource(R.drawable.pinned_video_volume_on)
    }

    private fun setPlayPauseButton(isPlaying : Boolean) {
        if (isPlaying) {
            playPauseButton.setBackgroundResource(R.drawable.article_video_pause)
        } else {
            playPauseButton.setBackgroundResource(R.drawable.article_video_play)
        }
    }


    /**
     * Same toggle as toggleMuteButton for the pinned bar, plus a tracking action. Only the pinned
     * icon changes; the shared mute flag keeps both in step.
     */
    private fun togglePinnedMute() {
        Logging.d(TAG, "togglePinnedMute")

        articleVideoPlayer?.let { player ->

            val isMute = player.isMuted == true
            if (isMute) {
                articleVideoPlayer?.mute(false)
                player.setVolume(100)
                trackPinnedVideoMuteAction(false)
                binding.pinnedVideoInfo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_on)
                AviaStatus.isMutedInline = false
            } else {
                articleVideoPlayer?.mute(true)
                trackPinnedVideoMuteAction(true)
                binding.pinnedVideoInfo.pinnedVideoMuteButton.setBackgroundResource(R.drawable.pinned_video_volume_off)
                AviaStatus.isMutedInline = true
            }
        }
    }


    private fun setPinnedVideoCancelListener(toSet : Boolean) {
        if (toSet) {
            // Close stops the player and hides the bar and the player view. The two flags make
            // later scrolls collapse to 0 and expand into the preview.
            pinnedVideoCancelButton?.setOnClickListener(View.OnClickListener { v ->
                articleVideoPlayer?.stop()
                trackPinnedVideoCloseAction()
                stopMarquee()
                pinnedVideoInfoView?.visibility = View.GONE
                videoPlayerView?.visibility = View.GONE
                isPinnedVideoCancelled = true
                isOnPreview = true
            })
        } else
            pinnedVideoCancelButton?.setOnClickListener(null)
    }

    private fun setPinnedVideoMuteListener(toSet : Boolean) {
        if (toSet) {
            binding.pinnedVideoInfo.pinnedVideoMuteButton.setOnClickListener(View.OnClickListener { v ->
                togglePinnedMute()
            })
        } else
            binding.pinnedVideoInfo.pinnedVideoMuteButton.setOnClickListener(null)
    }

    /**
     * Any earlier loop is cancelled first; the first frame comes after 300 ms. At 20 px every 50
     * ms the title moves 400 px per second. For a 600 px title in a 444 px box, the offset runs 0,
     * 20 and so on past 600, then jumps to -444. A title that fits ends the loop on its first run.
     */
    internal fun startMarquee(marqueeView : TextView) {

        if (null != marqueeRunnable && null != marqueeHandler)
            marqueeHandler?.removeCallbacks(marqueeRunnable!!)
        marqueeHandler = Handler(Looper.getMainLooper())
        val scrollStep = 20
        val frameDelay = 50L
        marqueeRunnable = object : Runnable {
            override fun run() {
                // scroll the title to the left and restart from the right edge once it has scrolled out
                val textWidth = marqueeView.paint.measureText(marqueeView.text.toString()).toInt()
                if (textWidth <= pinnedVideoTextWidth)
                    return
                var nextScrollX = marqueeView.scrollX + scrollStep
                if (nextScrollX > textWidth)
                    nextScrollX = -pinnedVideoTextWidth
                marqueeView.scrollTo(nextScrollX, 0)
                marqueeHandler?.postDelayed(this, frameDelay)
            }
        }

        marqueeHandler?.postDelayed(marqueeRunnable!!, 300)
    }

    /**
     * Removes pending frames only; the title keeps its current scroll offset.
     */
    fun stopMarquee() {

        if (null != marqueeHandler && null != marqueeRunnable)
            marqueeHandler?.removeCallbacks(marqueeRunnable!!)
    }

    /**
     * Lifting uses the platform navigation_bar_height dimen when it exists; lowering restores the
     * margin saved in onCreateView. Without a bottom navigation view, nothing changes.
     */
    private fun liftBottomNavigation(toLift : Boolean) {
        val bottomNav = activity?.findViewById<BottomNavigationView>(R.id.bottom_navigation)

        if (bottomNav == null)
            return

        val bottomNavParams = bottomNav.layoutParams as ViewGroup.MarginLayoutParams
        var bottomMargin = originalBtmNavHeight

        if (toLift) {
            val resources: Resources = requireContext().resources
            val resourceId = resources.getIdentifier(
                "navigation_bar_height",
                "dimen", "android"
            )
            if (resourceId > 0) {
                bottomMargin = resources.getDimensionPixelSize(resourceId)
            }
        }
        bottomNavParams.setMargins(bottomNavParams.leftMargin, bottomNavParams.topMargin, bottomNavParams.rightMargin,
            bottomMargin)
        bottomNav.layoutParams = bottomNavParams
    }

    /**
     * Player callback: returns the content position and moves the bar. It returns 0 without
     * touching the bar while scrubbing, for live video, or when detached. For example, position
     * 45000 of 180000 sets the bar to 25.
     */
    override fun setArticleVideoProgress() : Long {
        if (mPlayerId == null)
            return 0

        if (seekThumbDragging) {
            Logging.d(TAG, "  -- seek thumb dragging")
            return 0
        }

        if (isPlayingLive)
            return 0

        if (isAdded == false)
            return 0

        videoControlProgress?.progressDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.article_video_progress)

        val playerInfo = articleVideoPlayer?.aviaPlayer?.getPlayerInfo()

        val position = playerInfo?.getContentPosition() ?: 0L
        // The duration is fetched while unknown or not yet marked as shown, and never while an ad
        // plays, so an ad's length never lands in videoDuration. A zero duration from the player
        // keeps the last value.
        if ((videoDuration <= 0 || !durationShown) && !AviaStatus.isPlayingAds)
            playerInfo?.getContentDuration()?.let { duration ->
                if (duration > 0)
                    videoDuration = duration
            }

        videoControlProgress?.apply {
            if (videoDuration > 0) {
                val progress = ((100 * position) / videoDuration).toInt()
                setProgress(progress)
            }
            videoControlProgress?.setSecondaryProgress(progressPercent)
        }

        return position

    }

    /**
     * Ad counterpart of setArticleVideoProgress: ad position over ad duration, drawn with the ad
     * progress drawable. A zero ad duration leaves the bar unchanged.
     */
    override fun setArticleAdsProgress() : Long{
        if (mPlayerId == null)
            return 0

        if (isAdded == false)
            return 0
        videoControlProgress?.progressDrawable =
            ContextCompat.getDrawable(requireContext(), R.drawable.article_ads_progress)

        val playerInfo = articleVideoPlayer?.aviaPlayer?.getPlayerInfo()
        val ad = playerInfo?.getAd()
        var totalDuration: Long = ad?.getDuration() ?: 0

        val position: Long = playerInfo?.getAdPosition() ?: 0
        videoControlProgress?.apply {
            if (totalDuration > 0) {
                val progress = ((100 * position) / totalDuration).toInt()
                setProgress(progress)
            }
            videoControlProgress?.setSecondaryProgress(progressPercent)
        }
        return position
    }

    /**
     * Buffered share shown as secondary progress. It is 0 when player info is missing or the
     * buffer duration is not positive.
     */
    private val progressPercent: Int
        private get() {
            var percent = 0
            val playerInfo = articleVideoPlayer?.aviaPlayer?.getPlayerInfo()
            val bufferPosition = playerInfo?.getBufferSize()
            val bufferDuration: Long = playerInfo?.getBufferDuration() ?: 0

            if ((bufferPosition != null) && (bufferDuration > 0))
                percent = ((bufferPosition / bufferDuration) * 100).toInt()

            return percent
        }



    override fun hidePreviewImage() {
        previewImage?.visibility = View.GONE
    }

    private fun showPlayButton(toShow : Boolean) {
        if (toShow) {
            videoPlayButton?.visibility = View.VISIBLE
        }
        else {
            videoPlayButton?.visibility = View.GONE
        }
    }

    /**
     * Needs pinnedVideoTitleView, so it can run only after setupArticleVideoPlayer.
     */
    fun registerLiveTitle() {
        LiveFeedManager.registerLiveTitleViews(pinnedVideoTitleView)
    }

    fun unregisterLiveTitle() {
        LiveFeedManager.unregisterLiveTitleViews(pinnedVideoTitleView)
    }

    /**
     * Shared context for the pinned-video tracking actions. The current page name, or "article",
     * is wrapped in slashes for page and screen name; for example, "politics" gives "/politics/".
     * Site hierarchy and section keep the bare name.
     */
    private fun setTrackingContext() : HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        val topicSlug: String =
            TrackingManager.sharedInstance.currentPageName ?: mPageId
        val pageName = "/" + topicSlug + "/"
        params["screenName"] = pageName
        params["pageName"] = pageName

        params["siteHier"] = topicSlug
        params["siteSection"] = topicSlug

        params["pageType"] = "article"
        params["mid"] = TrackingSettings.marketingCloudId
        return params
    }
    /**
     * Close is always reported as content pinned, even during ads.
     */
    private fun trackPinnedVideoCloseAction() {
        val params = setTrackingContext()

        params["moduleName"] = "article video"
        params["moduleLocation"] = "content pinned"
        params["moduleAction"] = "click"
        params["clickText"] = "close"
        TrackingManager.sharedInstance.fireTrackingAction(
            "adobe", mPageId,
            "article interaction", params
        )
    }

    /**
     * Location reads "ad pinned" during ads and "content pinned" otherwise; clickText follows the
     * new mute state.
     */
    private fun trackPinnedVideoMuteAction(toMute : Boolean) {
        val params = setTrackingContext()

        params["moduleName"] = "article video"
        if (articleVideoPlayer?.isPlayingAds == true)
            params["moduleLocation"] = "ad pinned"
        else
            params["moduleLocation"] = "content pinned"
        params["moduleAction"] = "click"
        if (toMute)
            params["clickText"] = "mute"
        else
            params["clickText"] = "unmute"
        TrackingManager.sharedInstance.fireTrackingAction(
            "adobe", mPageId,
            "article interaction", params
        )
    }

    /**
     * Sent just before opening full screen from the pinned surface.
     */
    private fun trackPinnedVideoSelectAction() {
        val params = setTrackingContext()

        params["moduleName"] = "article video"
        if (articleVideoPlayer?.isPlayingAds == true)
            params["moduleLocation"] = "ad pinned"
        else
            params["moduleLocation"] = "content pinned"
        params["moduleAction"] = "click"
        params["clickText"] = "expand"
        TrackingManager.sharedInstance.fireTrackingAction(
            "adobe", mPageId,
            "article interaction", params
        )
    }

    private fun endTaboolaAd() {
    }


    /**
     * Runs 5000 ms after arming. If mLastSurfaceClickTime is under 3500 ms old, it skips;
     * otherwise it hides the controls and records the time.
     */
    inner class HideControlsRunnable : Runnable {

        override fun run() {
            Logging.d(TAG, "HideControlsRunnable")

            val currentTime = SystemClock.elapsedRealtime()

            if ((currentTime - mLastSurfaceClickTime) < 3500) {
                Logging.d(TAG, "  -- auto hide timer interrupted by click")
                return
            }

            mLastSurfaceClickTime = currentTime
            Logging.d(TAG, "lastSurfaceClick=$mLastSurfaceClickTime")
            if (videoControlButtons?.visibility == View.VISIBLE) {
                videoControlButtons?.visibility = View.GONE
            }
            else {
                Logging.d(TAG, "  -- controls are not visible")
            }
        }
    }

    /**
     * Receives postMessage calls from page scripts. The message is parsed as JSON and its data
     * object is read; parse errors are logged and do not reach the page.
     */
    private class JSInterface{
        @JavascriptInterface
        fun postMessage(message: String?) {
            if (message!=null) {
                parseWebMessage(message)
            }
        }

        private fun parseWebMessage(message: String) {
            try {
                val rawJSONMessage = JSONObject(message)
                if (rawJSONMessage.has("data")) {
                    rawJSONMessage.getJSONObject("data")
                }
            } catch (e: JSONException) {
                Logging.e("ArticleFragmentJSInterface", "Webview message json parse error: " + e.message, e)
            }
        }

    }

    companion object {
        fun newInstance() = ArticleFragment()
    }
}
