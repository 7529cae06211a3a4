/*
 * Binds a home-screen hero video row that shows either a thumbnail with a play button or an inline
 * player drawn on a SurfaceView, with a paging channel list underneath. Most state lives in
 * AviaStatus globals: the chosen hero video, the numeric player status, the saved frame height,
 * and the mute and caption flags. bind reads that status to decide whether to return early, show
 * only the channel list, show the thumbnail, or start or reattach the player. Playback goes
 * through playInlineVideo, which creates or reuses an AviaVideoPlayer, registers it with
 * MediaCaster and starts it. Control taps route to toggle methods, and the player reports back
 * through the CCControl and ActivityCallback overrides.
 */
package com.obrirel.apps.caldelin.ui.viewholders

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBComponentItem
import com.caldelin.cnbbusinesslogic.items.componentitems.CNBVideoShelfComponentItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin._settings.TrackingSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.databinding.ComponentSingleAssetVideoBinding
import com.obrirel.apps.caldelin.databinding.SingleAssetVideoPlayerControlsBinding
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.adapters.VideoShelfListAdapter
import com.obrirel.apps.caldelin.ui.components.LiveFeedManager
import com.obrirel.apps.caldelin.ui.epgViews.CustomViewPager
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.VideoPlayerActivityInterface
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaClosedCaptionHelper
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaUtils
import com.obrirel.apps.caldelin.utils.FeatureUtils
import com.obrirel.apps.caldelin.utils.Fonts
import com.obrirel.apps.caldelin.utils.Logging

import java.util.HashMap

/**
 * View holder for the news door hero video with its inline player controls and the
 * live channel list shown below it.
 */

class SingleAssetVideoViewHolder(compBinding: ComponentSingleAssetVideoBinding, activity: Activity) :
    RecyclerView.ViewHolder(compBinding.root),
    AviaVideoPlayer.CCControl,
    VideoPlayerActivityInterface.ActivityCallback {

    /**
     * Margin values are not pixels; bindLiveChannelShelfList passes each one through
     * DeviceSettings.getDevicePixels before using it as padding or page margin.
     */
    object Constants {
        val TAG: String = "SingleAssetVideoViewHolder"
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE = 20
        const val LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET = 45
        const val LIVE_CHANNEL_PAGE_MARGIN_PHONE = 25
    }


    /**
     * Taken from itemView.context in init, so it is the context the row's views were inflated
     * with; autoHideControls casts it to Activity to reach the window's decor view.
     */
    private val mContext: Context
    private val mActivity: Activity
    /**
     * A fixed identifier that is used for the same player in three places: initialize,
     * MediaCaster.setPlayerId and the closed caption helper.
     */
    private val mPlayerId: String
    private val componentVideoShelf: RelativeLayout
    private val programTitleView: TextView
    private val heroImage: ImageView


    /** Surface view where the video is rendered */
    val heroSurfaceView: SurfaceView
    val heroFrame: AspectRatioFrameLayout
    private val heroVideoControls: RelativeLayout
    private val videoPlayButton: ImageView
    /**
     * Holds the inline control bar buttons (mute, play/pause, caption, fullscreen, close, cast);
     * each bind rewires their listeners through setClickListener.
     */
    private val controlBinding: SingleAssetVideoPlayerControlsBinding
    private val castButton: MediaRouteButton
    /**
     * Passed both to the player and to the channel list adapter; revealSingleAssetVideoView also
     * writes it into a DAI resource configuration so ads render in this holder's container.
     */
    private var adContainer: FrameLayout
    private val ccView: SubtitleView
    val heroTitle: TextView
    private val heroProgramTitle: TextView
    private val liveNowLabel: TextView
    private val liveChannelListLayout: LinearLayout
    private val liveChannelList: CustomViewPager
    /**
     * Sent as the page argument of the close-tracking call; setTrackingContext has a local
     * variable with the same name that builds a different string.
     */
    val pageId: String = "newsDoor"

    /**
     * The player instance for the inline hero video
     */
    var videoPlayer: AviaVideoPlayer? = null

    /**
     * Created fresh in each bind; autoHideControls removes and reposts this exact instance, so a
     * newer bind replaces the object it uses.
     */
    private var hideControlsRunnable: HideSingleVideoControlsRunnable? = null
    /**
     * Updated by autoHideControls when it schedules a hide and again by the runnable after it
     * runs; the runnable compares it with the current time to decide whether to hide.
     */
    var mLastSurfaceClickTime = 0L
    var savedVideoShelfItem: CNBVideoShelfComponentItem? = null
    /**
     * Set to true in init but overwritten from FeatureUtils.checkCanAutoplay on every full bind,
     * so only that call's result decides whether the player path runs.
     */
    private var canAutoplay: Boolean


    /**
     * The row passed to RecyclerView.ViewHolder is compBinding.root, so every view grabbed here
     * belongs to the same inflated layout.
     */
    init {
        mContext = itemView.context
        mActivity = activity
        mPlayerId = "MOBILE_APP_PLAYER_NEWS_DOOR_ID"

        componentVideoShelf = compBinding.componentVideoShelf
        programTitleView = compBinding.videoShelfProgramTitle
        heroImage = compBinding.videoShelfHeroImage
        heroSurfaceView = compBinding.videoShelfHeroSurfaceView
        heroFrame = compBinding.videoShelfFrame
        heroVideoControls = compBinding.singleAssetHeroVideoControls.videoShelfPlayerControls
        videoPlayButton = compBinding.videoShelfHeroPlayButton
        controlBinding = compBinding.singleAssetHeroVideoControls
        castButton = compBinding.singleAssetHeroVideoControls.mediaRouteButton
        adContainer = compBinding.adContainer
        ccView = compBinding.subtitles
        heroTitle = compBinding.videoShelfTitle
        heroProgramTitle = compBinding.videoShelfProgramTitle
        liveNowLabel = compBinding.liveNowOnCbsnText
        liveChannelListLayout = compBinding.liveChannelListLayout
        liveChannelList = compBinding.liveChannelListPager

        // autoplay by default
        canAutoplay = true

    }


    /**
     *  Bind to the videoShelfItem, containing all the information to show to the user
     * @param withPlayer if true then automatically make the video player ready for play
     * @param showPinnedVideo if true don't start autoplay, reattach the existing player instead
     * @param rebind if true, bind again even when the inline player status is 2
     */
    fun bind(videoShelfItem: CNBVideoShelfComponentItem,
             withPlayer: Boolean,
             showPinnedVideo: Boolean,
             rebind: Boolean) {
        // Logs the incoming player status, because the early-return checks below branch entirely
        // on that value.
        Logging.d(
            Constants.TAG, "bind: withPlayer=$withPlayer, playStatus=${AviaStatus.newsDoorVideoPlayerStatus}"
        )


        // Because && binds tighter than ||, status 1 always returns here even when rebind is true;
        // status 2 returns only when rebind is false.
        if (AviaStatus.newsDoorVideoPlayerStatus == 1 ||
            AviaStatus.newsDoorVideoPlayerStatus == 2 && !rebind) {
            Logging.d(Constants.TAG, "Inline video already playing")
            return
        }

        // Status 7 is the value the close button writes, so after a close only the channel list is
        // bound and the hero views stay gone.
        if (AviaStatus.newsDoorVideoPlayerStatus == 7) {
            // The user has closed the autoplay video. We need to bind the viewholder to
            // display the channel video shelf adapter only
            fullyHideSingleAssetVideoView()
            bindLiveChannelShelfList(videoShelfItem)
            return
        }

        // A hero video already held in AviaStatus wins over the shelf's lead item, so the same
        // video stays in the hero spot across rebinds; leadItem is used only when none is stored
        // yet.
        val videoItem = if (AviaStatus.newsDoorHeroVideo != null) {
            AviaStatus.newsDoorHeroVideo
        } else {
            videoShelfItem.leadItem
        }
        // A null video item counts as not live, which hides the live label and skips the
        // live-title registration below.
        val isLiveVideo = videoItem?.isLiveItem() ?: false

        // Rechecked on every bind, so a change in the autoplay setting shows up the next time the
        // row is bound.
        canAutoplay = FeatureUtils.checkCanAutoplay(mContext)
        programTitleView.typeface = Fonts.getProximaNovaReg(mContext)
        programTitleView.text = "CBS NEWS"
        if (isLiveVideo) {
            liveNowLabel.visibility = View.VISIBLE
        } else {
            liveNowLabel.visibility = View.GONE
        }

        // make hidden until needed
        heroVideoControls.visibility = View.INVISIBLE

        // The thumbnail is sized to the computed player size so swapping between image and surface
        // keeps the same footprint.
        val videoPlayerSize = AviaUtils.getVideoPlayerSize(mContext)
        val frameLayoutParams  = FrameLayout.LayoutParams(videoPlayerSize.width, videoPlayerSize.height)
        heroImage.layoutParams = frameLayoutParams
        // Stored before the branches below because startAutoplay and playInlineVideo read the
        // video from AviaStatus rather than from a parameter.
        AviaStatus.newsDoorHeroVideo = videoItem

        heroFrame.visibility = View.VISIBLE
        // A non-zero saved height is reapplied so a recycled holder keeps the frame height
        // measured on an earlier bind; zero means no height has been saved yet.
        if (AviaStatus.newsDoorHeroVideoHeight != 0) {
            val layoutParams = heroFrame.layoutParams
            layoutParams.height = AviaStatus.newsDoorHeroVideoHeight
            heroFrame.layoutParams = layoutParams
        }

        heroTitle.visibility = View.VISIBLE
        heroProgramTitle.visibility = View.VISIBLE

        // Any one of three conditions falls back to the thumbnail: no player requested, no video
        // item, or autoplay not allowed.
        if (!withPlayer || videoItem == null || !canAutoplay) {
            showHeroImage()
            mActivity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Status 8 marks that only the thumbnail is showing; the play button and
            // revealSingleAssetVideoView both check for this value.
            AviaStatus.newsDoorVideoPlayerStatus = 8
            Glide.with(itemView)
                .load(videoItem?.thumbnailImageUrl)
                .centerCrop()
                .into(heroImage)

        } else {
            hideHeroImage()
            // Sizes the surface and ad container before any playback is started on them.
            AviaUtils.setScreenSize(mContext, heroSurfaceView, adContainer)

            // Keeps the screen on while the inline player path is active; the thumbnail branch
            // clears the same flag.
            mActivity.window.setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            )

            // A fresh autoplay starts only when the video is not pinned and the status is not 2;
            // otherwise the existing player, if any, is only pointed back at this holder's
            // callbacks.
            if (!showPinnedVideo && AviaStatus.newsDoorVideoPlayerStatus != 2) {
                startAutoplay()
            } else {
                // keep the video surface visible instead of the hero image
                hideHeroImage()
                // if still playing at tile level, attach the existing player to this viewholder
                videoPlayer?.let {
                    it.ccControl = this
                    it.activityCallback = this
                }
            }
        }

        // Remembered so callers can rebind this holder later with the same shelf item.
        savedVideoShelfItem = videoShelfItem

        // The first bind records whatever height the frame's layout params hold; later binds and
        // revealSingleAssetVideoView reuse that value.
        if (AviaStatus.newsDoorHeroVideoHeight == 0) {
            // save for next phase
            AviaStatus.newsDoorHeroVideoHeight = heroFrame.layoutParams.height
            Logging.d(Constants.TAG, "set hero frame height = ${AviaStatus.newsDoorHeroVideoHeight}")
        }

        // Clears every registered live title view before this holder registers its own hero title,
        // so stale titles from recycled rows stop receiving updates.
        LiveFeedManager.clearLiveTitleViews()

        // switch to the hero video and attach a broadcaster for the title/subtitle view
        programTitleView.text = videoItem?.promoTitle
        // This is not the slide title, but the hero title
        heroTitle.text = videoItem?.promoTitle
        // Only live items get tagged; the key combines both slugs, for example component "top" and
        // video "stream1" give "hero-top-stream1".
        if (isLiveVideo && videoItem != null) {
            heroTitle.setTag(
                R.id.tag_live_title_view_key,
                "hero-${videoShelfItem.componentSlug}-${videoItem.slug}"
            )
            heroTitle.setTag(R.id.tag_live_title_view_rundown_url, videoItem.fusionRundown)
            heroTitle.setTag(R.id.tag_live_title_view_title, videoItem.promoTitle)
            registerLiveTitle()
        }

        // Listeners are reattached on every full bind so they capture this holder's current state.
        setClickListener()

        hideControlsRunnable = HideSingleVideoControlsRunnable()
        // Runs on every path that gets this far, whether the thumbnail or the player branch was
        // taken.
        bindLiveChannelShelfList(videoShelfItem)
    }

    /**
     * Hides the surface and the control bar and shows the image and play button; hideHeroImage
     * sets the reverse, and in both the controls stay INVISIBLE until tapped.
     */
    private fun showHeroImage() {
        Logging.d(Constants.TAG, "showHeroImage")
        heroImage.visibility = View.VISIBLE
        videoPlayButton.visibility = View.VISIBLE
        heroSurfaceView.visibility = View.GONE
        heroVideoControls.visibility = View.INVISIBLE

    }

    fun hideHeroImage() {
        Logging.d(Constants.TAG, "hideHeroImage")
        heroImage.visibility = View.GONE
        videoPlayButton.visibility = View.GONE
        heroSurfaceView.visibility = View.VISIBLE
        heroVideoControls.visibility = View.INVISIBLE

    }

    /**
     * Registers the hero title with LiveFeedManager; bind sets the title tags it needs just before
     * calling this.
     */
    fun registerLiveTitle() {
        LiveFeedManager.registerLiveTitleViews(heroTitle)
    }

    fun unregisterLiveTitle() {
        LiveFeedManager.unregisterLiveTitleViews(heroTitle)
    }

    /**
     * Only a live item with a DAI asset id is played, and it always starts muted because
     * isMutedInline is forced to true first.
     */
    fun startAutoplay() {
        Logging.d(Constants.TAG, "startAutoplay")

        val videoItem = AviaStatus.newsDoorHeroVideo
        if (videoItem != null &&
            videoItem.videoType == CNBVideoType.live &&
            videoItem.daiAssetId != null) {
            // only autoplay live videos with a DAI asset id
            AviaStatus.isMutedInline = true
            playInlineVideo(AviaStatus.isMutedInline)
        }

        // hide hero image so the user sees video is autoplaying
        hideHeroImage()
    }

    /**
     * A playing player is stopped; one that is not playing is destroyed instead.
     */
    fun stopVideo() {
        if (videoPlayer?.isPlaying == true) {
            videoPlayer?.stop()
        } else {
            videoPlayer?.destroy()
        }
    }

    fun forceStopVideo() {
        Logging.d(Constants.TAG, "forceStopVideo")
        videoPlayer?.stop()
    }

    /**
     * Only calls MediaCaster's clearVideoPlayer; it does not call stop or destroy on videoPlayer
     * itself.
     */
    fun clearResources() {
        Logging.d(
            Constants.TAG, "==== MediaCaster Player cleared:  "
                    + System.identityHashCode(videoPlayer))
        MediaCaster.getSharedInstance().clearVideoPlayer()
    }

    /**
     * Returns without doing anything when no hero video is stored, so it depends on bind having
     * set AviaStatus.newsDoorHeroVideo first.
     */
    private fun playInlineVideo(playMuted: Boolean) {
        val videoItem = AviaStatus.newsDoorHeroVideo ?: return

        Logging.d(Constants.TAG, "playVideo '${videoItem.promoTitle}'")

        AviaStatus.playingVideo = videoItem
        // Reuses an existing player; a new one is wired to this holder's caption and activity
        // callbacks only at creation, and the pinned branch of bind rewires them for a reused
        // player.
        videoPlayer = videoPlayer ?: AviaVideoPlayer(mContext, null).also { viewer ->
            viewer.ccControl = this
            viewer.activityCallback = this
        }
        AviaStatus.isAutoPlay = true

        videoPlayer?.let { aviaPlayerRef ->
            aviaPlayerRef.initialize(
                mActivity,
                mPlayerId,
                heroSurfaceView,
                adContainer,
                videoItem,
                AviaStatus.AviaPlayerMode.NEWS_DOOR_INLINE
            )

            // Registers the same player instance and id with MediaCaster so casting uses the
            // player that is playing inline.
            MediaCaster.getSharedInstance().setPlayerId(mPlayerId)
            MediaCaster.getSharedInstance().setVideoPlayer(videoPlayer)
            Logging.d(
                Constants.TAG,
                "==== MediaCaster Player attached:  " + System.identityHashCode(videoPlayer)
            )
            // setup cc
            if (AviaStatus.isCCOn) {
                AviaClosedCaptionHelper.switchCCOn(
                    mActivity,
                    ccView,
                    null,
                    mPlayerId,
                    15.0f
                )
                controlBinding.ccButton.setBackgroundResource(R.drawable.video_ccon)
            } else {
                AviaClosedCaptionHelper.switchCCOff(ccView, null)
                controlBinding.ccButton.setBackgroundResource(R.drawable.video_ccoff)
            }

            // mute/unmute
            if (playMuted) {
                controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
            } else {
                controlBinding.muteButton.setBackgroundResource(R.drawable.video_unmute)
            }

            videoPlayer?.play()

            // save for next phase
            if (AviaStatus.newsDoorHeroVideoHeight == 0) {
                AviaStatus.newsDoorHeroVideoHeight = heroFrame.layoutParams.height
                Logging.d(Constants.TAG, "set hero image height through frame=${AviaStatus.newsDoorHeroVideoHeight}")
            }

            //if user hasn't closed out the mini player, it should be set to playing
            if (AviaStatus.newsDoorVideoPlayerStatus != 7) {
                AviaStatus.newsDoorVideoPlayerStatus = 1
            }
        }
    }

    /**
     * Taps on the surface and on the mute, play/pause and caption buttons also restart the
     * auto-hide timer; fullscreen and close do not.
     */
    private fun setClickListener() {
        heroSurfaceView.setOnClickListener { togglePlayerControls(); autoHideControls() }
        controlBinding.muteButton.setOnClickListener { toggleMute(); autoHideControls() }
        controlBinding.fullscreenButton.setOnClickListener {
            // Reports the "expanded" state to the player before playFullScreenVideo may destroy
            // it.
            videoPlayer?.postStateChange("expanded", true)
            playFullScreenVideo()
        }
        controlBinding.playPauseButton.setOnClickListener { togglePlayPause(); autoHideControls() }
        controlBinding.ccButton.setOnClickListener { toggleClosedCaptionButton(); autoHideControls() }
        // The inline player is destroyed only while status is 1 or 3; the -1 position and status 7 make
        // the next bind show only the channel list.
        controlBinding.autoplayCloseButton.setOnClickListener {
            heroFrame.visibility = View.GONE
            heroTitle.visibility = View.GONE
            programTitleView.visibility = View.GONE
            if (AviaStatus.newsDoorVideoPlayerStatus == 1 || AviaStatus.newsDoorVideoPlayerStatus == 3) {
                videoPlayer?.destroy()
            }

            AviaStatus.newsDoorVideoPlayerStatus = 7
            AviaStatus.newsDoorPlayingVideoPos = -1

            // tracking support for closing autoplay video
            trackAutoplayVideoCloseAction()

            // refresh the live channel list
            refreshChannelList()
        }

        // Status 8 means the thumbnail was shown without a player, so a tap starts the inline
        // player muted; any other status opens the fullscreen activity.
        videoPlayButton.setOnClickListener {
            if (AviaStatus.newsDoorVideoPlayerStatus == 8) {
                hideHeroImage()
                playInlineVideo(true)
            } else {
                playFullScreenVideo()
            }
        }
    }

    /**
     * Showing the controls hides the live label and sets up the cast button on each reveal; hiding
     * them shows the label again only for a live hero video.
     */
    private fun togglePlayerControls() {
        // toggle visibility
        if (heroVideoControls.visibility == View.INVISIBLE) {
            heroVideoControls.visibility = View.VISIBLE
            liveNowLabel.visibility = View.GONE
            val castButton = controlBinding.mediaRouteButton
            MediaCaster.getSharedInstance().initializeMediaCaster(castButton, mActivity)
        } else {
            heroVideoControls.visibility = View.INVISIBLE
            if (AviaStatus.newsDoorHeroVideo?.isLiveItem() == true) {
                liveNowLabel.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Unmuting also sets the volume to 100 before unmuting; both directions report a "mute" state
     * change and store the choice in isMutedInline for later binds and basePlayerStart.
     */
    private fun toggleMute() {
        videoPlayer?.let {
            if (it.isMuted) {
                videoPlayer?.setVolume(100)
                videoPlayer?.mute(false)
                videoPlayer?.postStateChange("mute", false)
                controlBinding.muteButton.setBackgroundResource(R.drawable.video_unmute)
                AviaStatus.isMutedInline = false
            } else {
                videoPlayer?.mute(true)
                videoPlayer?.postStateChange("mute", true)
                controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
                AviaStatus.isMutedInline = true
            }
        }
    }

    /**
     * Mutes only a player that is not already muted and does not post a state change; with no
     * player nothing happens.
     */
    fun muteVideo() {
        videoPlayer?.let {
            if (!it.isMuted) {
                videoPlayer?.mute(true)
                controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
                AviaStatus.isMutedInline = true
            }
        }
    }

    fun setMuteIcon(isMuted: Boolean) {
        if (isMuted) {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
        } else {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_unmute)
        }
    }

    /**
     * Pausing writes status 3 and resuming writes 1; the close button destroys the player only in
     * those two states.
     */
    private fun togglePlayPause() {
        videoPlayer?.let {
            if (it.isPlaying) {
                videoPlayer?.pause()
                controlBinding.playPauseButton.setBackgroundResource(R.drawable.video_play)
                AviaStatus.newsDoorVideoPlayerStatus = 3
            } else {
                videoPlayer?.continuePlay()
                controlBinding.playPauseButton.setBackgroundResource(R.drawable.video_pause)
                AviaStatus.newsDoorVideoPlayerStatus = 1
            }
        }
    }

    /**
     * Does nothing unless the controls are visible. Example: a tap at elapsed time 10000 posts the
     * runnable for 15000; any tap before that removes the pending post and posts again.
     */
    private fun autoHideControls() {
        if (heroVideoControls.visibility != View.VISIBLE) {
            return
        }
        mLastSurfaceClickTime = SystemClock.elapsedRealtime()
        val decorView = (mContext as Activity).window.decorView
        decorView.removeCallbacks(hideControlsRunnable)
        decorView.postDelayed(hideControlsRunnable, 5000)
    }


    /**
     * Status 1 destroys the inline player before the fullscreen activity starts, so only one
     * player is active at a time.
     */
    private fun playFullScreenVideo() {
        Logging.d(
            Constants.TAG,
            "playFullScreenVideo playerStatus=${AviaStatus.newsDoorVideoPlayerStatus}"
        )
        if (AviaStatus.newsDoorVideoPlayerStatus == 1) {
            // release the inline player before going fullscreen
            videoPlayer?.destroy()
            AviaStatus.newsDoorVideoPlayerStatus = 4
        }

        // With no hero video no activity starts, and the status changes only if it was 1.
        AviaStatus.newsDoorHeroVideo?.let{
            AviaStatus.playingVideo = AviaStatus.newsDoorHeroVideo
            TrackingManager.sharedInstance.clearCurrentArticleInfo()

            val intent = Intent(mActivity, VideoPlayActivity::class.java)
            // Writes status 4 before starting VideoPlayActivity; bind treats 4 like any other
            // value not checked in its early returns.
            AviaStatus.newsDoorVideoPlayerStatus = 4
            mActivity.startActivity(intent)
        }
    }

    /**
     * The preference is flipped and saved before the helper runs, so later calls to
     * playInlineVideo read the new value.
     */
    fun toggleClosedCaptionButton() {
        // toggle ON/OFF
        AviaStatus.isCCOn = !AviaStatus.isCCOn
        AviaStatus.saveCCOnPreference(mContext)
        Logging.d(Constants.TAG, "toggleClosedCaptionButton ccOn=${AviaStatus.isCCOn}")
        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchCCOn(
                mActivity,
                ccView,
                null,
                mPlayerId,
                15.0f
            )
            videoPlayer?.postStateChange("closedCaptioning", true)
            controlBinding.ccButton.setBackgroundResource(R.drawable.video_ccon)
        } else {
            AviaClosedCaptionHelper.switchCCOff(ccView, null)
            videoPlayer?.postStateChange("closedCaptioning", false)
            controlBinding.ccButton.setBackgroundResource(R.drawable.video_ccoff)
        }
    }

    /**
     * Subtitle cues from the player are drawn into this holder's SubtitleView.
     */
    override fun showCues(cues: MutableList<Cue>?) {
        AviaClosedCaptionHelper.showCues(cues, ccView)
    }

    /**
     * Bind the autoplay shelf adapter to the viewpager which acts as the live channel list
     */
    private fun bindLiveChannelShelfList(channelListItem: CNBComponentItem) {

        // A null or empty item list hides the whole channel row and skips adapter setup.
        if ((channelListItem.items?.size ?: 0) == 0) {
            liveChannelListLayout.visibility = View.GONE
            return
        }

        liveChannelListLayout.visibility = View.VISIBLE
        // Brought to the front so the pager is drawn over the hero views it sits next to.
        liveChannelList.bringToFront()

        // Allow user to see next shelf item behind right margin
        val popUpMargin = if (DeviceSettings._isTablet) {
            DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET)
        } else {
            DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_PHONE)
        }

        // On tablets the page margin uses the same constant as the padding; phones use a separate
        // page margin constant.
        val pageMargin = if (DeviceSettings._isTablet) {
            DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_VIDEO_LIST_MARGIN_TABLET)
        } else {
            DeviceSettings.getDevicePixels(mContext, Constants.LIVE_CHANNEL_PAGE_MARGIN_PHONE)
        }

        val listSize = channelListItem.items?.size!!
        liveChannelList.setPadding(popUpMargin, 0, 0, 0)
        liveChannelList.clipToPadding = false
        // Half the converted margin, with integer division, so an odd pixel count drops its
        // remainder.
        liveChannelList.pageMargin = pageMargin/2

        // Tablet landscape keeps four pages alive and turns paging off for four items or fewer;
        // portrait keeps every page alive and needs more than three items to page. Example: five
        // items in portrait give a limit of 4 with paging on.
        if (DeviceSettings._isTablet) {
            if (DeviceSettings.isLandscape(mContext)) {
                liveChannelList.offscreenPageLimit = 4
                if (listSize <= 4) {
                    liveChannelList.pagingEnabled = false
                } else {
                    liveChannelList.pagingEnabled = true
                }

            } else {
                liveChannelList.offscreenPageLimit = listSize - 1
                if (listSize <= 3) {
                    liveChannelList.pagingEnabled = false
                } else {
                    liveChannelList.pagingEnabled = true
                }
            }

        } else {
            // Phones keep every page alive and always allow paging, whatever the item count.
            liveChannelList.offscreenPageLimit = listSize - 1
            liveChannelList.pagingEnabled = true
        }


        // The adapter gets this holder's hero views so items in the channel list can drive the
        // same surface, titles and image.
        val adapter = VideoShelfListAdapter(
            mActivity, mContext,
            channelListItem,
            heroSurfaceView, adContainer, ccView,
            programTitleView, heroTitle, heroImage, true
        )

        // Passes along the player reference held at this moment, which is null if no inline player
        // has been created yet.
        adapter.aviaVideoPlayer = videoPlayer
        liveChannelList.adapter = adapter
    }

    /**
     * Uses GONE, so the frame takes no space; hideSingleAssetVideoView instead keeps a 1-pixel
     * placeholder.
     */
    private fun fullyHideSingleAssetVideoView() {
        heroFrame.visibility = View.GONE
        heroTitle.visibility = View.GONE
        heroProgramTitle.visibility = View.GONE
    }

    fun hideSingleAssetVideoView() {
        heroFrame.visibility = View.INVISIBLE

        // keeps from shifting components on the main scroll up
        val layoutParams = heroFrame.layoutParams
        // A height of 1 is used instead of GONE; revealSingleAssetVideoView restores the height
        // saved in AviaStatus.
        layoutParams.height = 1
        heroFrame.layoutParams = layoutParams

        heroTitle.visibility = View.GONE
        heroProgramTitle.visibility = View.GONE
    }

    /**
     * Restores the saved frame height first, so a saved value of zero would leave the frame with
     * no height.
     */
    fun revealSingleAssetVideoView() {
        Logging.d(
            Constants.TAG,
            "revealSingleAssetVideoView player status=${AviaStatus.newsDoorVideoPlayerStatus}"
        )

        val layoutParams = heroFrame.layoutParams
        layoutParams.height = AviaStatus.newsDoorHeroVideoHeight
        heroFrame.layoutParams = layoutParams

        heroFrame.visibility = View.VISIBLE
        heroTitle.visibility = View.VISIBLE
        heroProgramTitle.visibility = View.VISIBLE

        // The mute icon follows the shared isMutedInline flag, since the player may have changed
        // state while the frame was hidden.
        if (AviaStatus.isMutedInline) {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
        } else {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_unmute)
        }

        // show the hero image if no inline video was started,
        // otherwise the player needs to be notified that a view change occurred
        if (AviaStatus.newsDoorVideoPlayerStatus == 8) {
            showHeroImage()
        } else {
            hideHeroImage()

            videoPlayer?.let { videoPlayer ->
                videoPlayer.resetVideoView(heroSurfaceView)
                if (videoPlayer.resourceConfiguration is DAIResourceConfiguration) {
                    (videoPlayer.resourceConfiguration as DAIResourceConfiguration).adContainer = adContainer
                }
            }
        }
    }

    /**
     * Redraws the channel pages with the current adapter data; when no adapter is set, nothing
     * happens.
     */
    fun refreshChannelList() {
        liveChannelList.adapter?.notifyDataSetChanged()
    }


    //-- [ Tracking methods ] -------------------------------------------------------------------

    private fun setTrackingContext(): HashMap<String, Any?> {
        val trackingData = HashMap<String, Any?>()

        val pageName = TrackingManager.sharedInstance.currentPageName ?: "latest"
        val pageId = "/$pageName/"
        trackingData["screenName"] = pageId
        trackingData["pageName"] = pageId
        trackingData["siteHier"] = pageName
        trackingData["siteSection"] = pageName
        trackingData["pageType"] = "front_door"
        trackingData["mid"] = TrackingSettings.marketingCloudId
        return trackingData
    }

    /**
     * Adds the module and click fields to the shared context, then sends the event with the
     * class's pageId field rather than the "/name/" string built above.
     */
    private fun trackAutoplayVideoCloseAction() {
        val trackingData = setTrackingContext()
        trackingData["moduleName"] = "frontdoor video"
        trackingData["moduleLocation"] = "content"
        trackingData["moduleAction"] = "click"
        trackingData["clickText"] = "close"

        TrackingManager.sharedInstance.fireTrackingAction(
            "adobe",
            pageId,
            "frontdoor interaction",
            trackingData)
    }

    /**
     * Called when the base player starts; it applies the stored inline mute choice so the player
     * matches the mute icon.
     */
    override fun basePlayerStart() {
        videoPlayer?.mute(AviaStatus.isMutedInline)
    }

    /**
     * Runs the interface's default handling, then updates the mute icon to the reported state.
     */
    override fun updateMuteStatus(isMuted: Boolean) {
        super.updateMuteStatus(isMuted)
        if (isMuted) {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_mute)
        } else {
            controlBinding.muteButton.setBackgroundResource(R.drawable.video_unmute)
        }
    }

    /**
     * These overrides only call the interface's default implementations and add no behaviour of
     * their own.
     */
    override fun adEnded() {
        super.adEnded()
    }

    override fun videoReadyToPlay() {
        super.videoReadyToPlay()
    }

    override fun videoFinishPlay() {
        super.videoFinishPlay()
    }

    //-- [ HideSingleVideoControlsRunnable class ] {

    /**
     * Class when instantiated will perform follow up action of hiding the single video controls
     * that are displayed when the user taps the surface of the video view.
     * This is done by setting the video_shelf_player_controls layout's visibility to INVISIBLE
     */
    inner class HideSingleVideoControlsRunnable : Runnable {

        /**
         * Skips hiding when the last recorded click is less than 3500 ms old; otherwise it records
         * the current time and hides visible controls. The live label comes back only if it was
         * GONE and the hero video is live.
         */
        override fun run() {
            Logging.d(Constants.TAG, "HideSingleVideoControlsRunnable")
            // if the actual last surface click happened within the last 3.5 seconds, cancel
            if (SystemClock.elapsedRealtime() - mLastSurfaceClickTime < 3500) {
                Logging.d(Constants.TAG, "  -- auto hide timer interrupted by click")
                return
            }
            mLastSurfaceClickTime = SystemClock.elapsedRealtime()

            // if the video still has the video controls visibilty set to VISIBLE, hide them
            if (heroVideoControls.visibility == View.VISIBLE) {
                heroVideoControls.visibility = View.INVISIBLE
                if (liveNowLabel.visibility == View.GONE && AviaStatus.newsDoorHeroVideo?.isLiveItem() == true) {
                    liveNowLabel.visibility = View.VISIBLE
                }
            } else {
                Logging.d(Constants.TAG, "  -- controls are not visible")
            }
        }
    }

}
