/*
 * Casts the currently playing video to a Google Cast receiver and keeps the app's cast button in
 * step with device discovery. initializeMediaCaster builds a MediaRouter callback and a route
 * selector for the configured cast app id, and binds both to the MediaRouteButton. It then
 * registers a session listener and a cast state listener on a CastContext that is shared through
 * CastSettings. When a session connects while CastSettings.startToCast is set, setMediaInfoPayload
 * turns AviaStatus.playingVideo into a MediaInfo and loadRemoteMedia loads it on the receiver. One
 * shared instance holds all of this state, together with static flags in CastSettings. removeCast
 * and resumeCastCallback detach and re-attach discovery.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.cast

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.IntroductoryOverlay
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastCallback
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.ColorCastUtil
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.OmnitureTracking
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.viewholders.SingleAssetVideoViewHolder
import com.obrirel.apps.caldelin.utils.FMSUtils
import com.obrirel.apps.caldelin.utils.Logging

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements CastCallback so the router callback and the session listener can report back into
 * this object.
 */
class MediaCaster : CastCallback {

    private val TAG = javaClass.simpleName

    /**
     * Kept for activity-only work: showing the overlay, starting ExpandedControlsActivity and
     * looking up the AudioManager.
     */
    private var mActivity: Activity? = null
    /**
     * The application context taken from the activity, used for MediaRouter, CastContext and
     * colour lookups so these do not hold the activity itself.
     */
    private var mContext: Context? = null

    private var mCastContext: CastContext? = null
    private var mSessionManager: SessionManager? = null
    private var mSessionManagerListener: CastSessionManagerListener<CastSession>? = null
    private var mCastSession: CastSession? = null
    private var mCastStateListener: CastStateListener? = null
    /**
     * Counts onStatusUpdated calls since the last load; loadRemoteMedia resets it to 0, and it is
     * reset again once the receiver reports PLAYING.
     */
    private var castStatusUpdateCount = 0

    private var mVideoPlayer: AviaVideoPlayer? = null
    private var mPlayerId: String? = null
    /**
     * When true, initializeCastIcon hides the cast button and skips the rest of its setup.
     */
    private var isAmazon = false

    private var mCastButton: MediaRouteButton? = null
    private var mMediaRouter: MediaRouter? = null
    private var mMediaRouterCallback: MediaRouterCallback? = null
    private var mMediaRouteSelector: MediaRouteSelector? = null
    private var mMediaRouteDialogFactory: ThemeableMediaRouteDialogFactory? = null
    /**
     * Holds only the most recent scroll listener; it must be set by setCastButtonAnimationOnScroll
     * before resetCastButtonAnimationOnScroll runs, because reading an unset lateinit property
     * throws.
     */
    private lateinit var mRecylerViewScrollList: RecyclerView.OnScrollListener

    private var mCastIntroOverlay: IntroductoryOverlay? = null

    companion object {
        /**
         * Returns the same eagerly created instance on every call, so fields set by one activity
         * remain until the next initializeMediaCaster overwrites them.
         */
        fun getSharedInstance(): MediaCaster {
            return sharedInstance
        }

        private val sharedInstance = MediaCaster()
    }

    /**
     * Order matters: initializeCastIcon uses the selector, dialog factory and callback made by
     * initializeMediaRoute, and initializeCastSession (through resumeCastCallback) registers that
     * same callback with the router.
     */
    fun initializeMediaCaster(castButton: MediaRouteButton?, activity: Activity) {
        mCastButton = castButton
        mActivity = activity
        mContext = activity.applicationContext

        initializeMediaRoute()
        initializeCastIcon()
        initializeCastSession()
    }

    private fun initializeMediaRoute() {
        // Detaches the callback from any earlier initialization before it is replaced, so repeated
        // calls do not leave old callbacks attached to the router.
        mMediaRouterCallback?.let { mMediaRouter?.removeCallback(it) }
        mMediaRouter = mContext?.let { MediaRouter.getInstance(it) }
        // The selector matches only routes that support the control category of
        // CastSettings.castAppId.
        mMediaRouteSelector = MediaRouteSelector.Builder()
            .addControlCategory(CastMediaControlIntent.categoryForCast(CastSettings.castAppId))
            .build()
        mMediaRouterCallback = MediaRouterCallback(mContext)
        mMediaRouteDialogFactory = ThemeableMediaRouteDialogFactory()
        mMediaRouterCallback?.castCallback = this
    }

    /**
     * If Play services are unavailable it returns without touching the button, which keeps
     * whatever visibility it already had.
     */
    private fun initializeCastIcon() {
        if (isAmazon) {
            mCastButton?.visibility = View.GONE
            return
        } else if (!DeviceSettings.get_isGpsServiceAvailable()) {
            return
        }

        Logging.d(TAG, "  -- app id=" + CastSettings.castAppId)

        mCastButton?.let { castButton->
            mMediaRouteSelector?.let {
                castButton.setRouteSelector(it)
            }

            mMediaRouteDialogFactory?.let {
                castButton.setDialogFactory(it)
            }

            mMediaRouterCallback?.let {
                it.setMediaRouteButton(castButton)
                it.setMediaRouteSelector(mMediaRouteSelector)
            }

            // A positive route count means a device has already been seen, so the button is shown
            // with the default tint; otherwise it is hidden until the cast state listener reports
            // a device.
            if (CastSettings.castRouteCount> 0) {
                castButton.visibility = View.VISIBLE
                showCastButton(true)
            } else {
                castButton.visibility = View.GONE
                showCastButton(false)
            }
            Logging.d(TAG, "  -- Just initialize cast icon, RouteCount=" + CastSettings.castRouteCount)
        }
    }

    private fun initializeCastSession() {
        if (!DeviceSettings.get_isGpsServiceAvailable()) {
            return
        }

        // Removes the listeners left by a previous call first, so re-initializing does not
        // register them twice.
        mSessionManagerListener?.let { mSessionManager?.removeSessionManagerListener(it, CastSession::class.java) }
        mCastStateListener?.let { mCastContext?.removeCastStateListener(it) }

        // The session manager is cached in CastSettings: the first call gets the shared
        // CastContext and stores both, and later calls reuse the stored context.
        mSessionManager = CastSettings.sessionManager
        if (mSessionManager == null) {
            Logging.d(TAG, "  -- Create new sesssion manager")
            mContext?.let {
                mCastContext = CastContext.getSharedInstance(it)
                CastSettings.castContext = mCastContext
                mSessionManager = mCastContext!!.sessionManager
            }
        } else {
            Logging.d(TAG, "  -- Session manager already exist")
            mCastContext = CastSettings.castContext
        }

        mSessionManagerListener = CastSessionManagerListener<CastSession>()
        mSessionManagerListener!!.callback = this
        mSessionManager!!.addSessionManagerListener(mSessionManagerListener!!, CastSession::class.java)
        // Takes the session that is already current, so a connection made before this call is
        // still known to loadRemoteMedia.
        mCastSession = mSessionManager!!.currentCastSession

        // Any state other than NO_DEVICES_AVAILABLE means a device was seen; the route count is
        // bumped only while it is at 0 or below, so it goes from 0 to 1 once and not on every
        // state change.
        mCastStateListener = CastStateListener { newState ->
            if (newState != CastState.NO_DEVICES_AVAILABLE) {
                Logging.d(TAG, " onCastStateChanged, castState=" + newState)
                if (CastSettings.castRouteCount <= 0) {
                    CastSettings.addRouteCount()
                    mCastButton?.visibility = View.VISIBLE
                }

                if (newState == CastState.CONNECTING) {
                    CastSettings.isCastConnecting = true
                }

                if (newState == CastState.CONNECTED) {
                    CastSettings.isCastConnecting = false
                }
            } else {
                Logging.d(TAG, "  -- No Casting device available")
            }
            // Both NO_DEVICES_AVAILABLE and NOT_CONNECTED log player state 0; a NOT_CONNECTED
            // state also runs the device-seen branch above.
            if (newState == CastState.NO_DEVICES_AVAILABLE || newState == CastState.NOT_CONNECTED) {
                CastSettings.logCastPlayerState(0)
            }
        }

        // Stored after the listeners are set up, so the next initialization takes the "already
        // exist" branch and reuses this manager.
        CastSettings.sessionManager = mSessionManager

        resumeCastCallback()

        if (mCastContext != null && mCastStateListener != null) {
            mCastContext!!.addCastStateListener(mCastStateListener!!)
        }
    }

    /**
     * Registers the router callback with the discovery request flag so routes are actively
     * scanned; the selector is non-null here because initializeMediaRoute builds it whenever it
     * creates the callback.
     */
    fun resumeCastCallback() {
        if (mMediaRouter != null && mMediaRouterCallback != null) {
            mMediaRouter!!.addCallback(mMediaRouteSelector!!, mMediaRouterCallback!!, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        }

        mMediaRouterCallback?.setMediaRouteSelector(mMediaRouteSelector)
    }

    private fun showIntroductoryOverlay() {
        // Removes any overlay still shown before a new one is built, so only one is ever held.
        if (mCastIntroOverlay != null) {
            mCastIntroOverlay!!.remove()
            mCastIntroOverlay = null
        }

        mCastButton?.let { castButton ->
            if (castButton.visibility == View.VISIBLE) {
                // Build and show are posted to the main looper so they run on the UI thread
                // whatever thread calls this.
                Handler(Looper.getMainLooper()).post {
                    mActivity?.let{
                        // setSingleTime limits the overlay to a single showing, and the dismiss
                        // listener clears the reference so the next call starts fresh.
                        mCastIntroOverlay = IntroductoryOverlay.Builder(it, castButton)
                            .setTitleText("Touch to cast video to your TV")
                            .setOverlayColor(R.color.AppGrey)
                            .setSingleTime()
                            .setOnOverlayDismissedListener(object : IntroductoryOverlay.OnOverlayDismissedListener {
                                override fun onOverlayDismissed() {
                                    mCastIntroOverlay = null
                                }
                            })
                            .build()

                        mCastIntroOverlay!!.show()
                    }
                }
            }
        }
    }

    /**
     * color is a colour resource id, resolved through ContextCompat.getColor; it defaults to
     * white.
     */
    fun showCastButton(enable: Boolean, color: Int = R.color.white) {
        mCastButton?.let {castButton ->
            if (enable) {
                castButton.visibility = View.VISIBLE

                mContext?.let{
                    val cancelDrawable: Drawable? = ColorCastUtil.getMediaRouteButtonDrawable(it)

                    val cancelColor = ContextCompat.getColor(it, color)
                    if (cancelDrawable != null) {
                        // SRC_ATOP tints only the drawable's opaque pixels, so the icon's shape is
                        // kept while its colour is replaced.
                        cancelDrawable.colorFilter =
                            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                cancelColor,
                                BlendModeCompat.SRC_ATOP
                            )
                    }

                    // Moves the button back to translationY 0, which undoes any slide-out left by
                    // the scroll animation.
                    castButton.animate().translationY(0F)
                        .setInterpolator(DecelerateInterpolator(2F)).start()

                    // Copies the button's current drawable state so the new indicator matches its
                    // pressed or connected look.
                    cancelDrawable?.setState(castButton.drawableState)
                    castButton.setRemoteIndicatorDrawable(cancelDrawable)
                }

            } else {
                castButton.visibility = View.GONE
            }
        }
    }

    /**
     * Hides the button by sliding it up when the list scrolls down, and brings it back when the
     * list scrolls up; views that are not a RecyclerView only have the button made visible.
     */
    fun setCastButtonAnimationOnScroll(scrollingView: View) {
        if (mCastButton != null) {
            // These locals are captured by the listener, so every call starts a new counter and
            // state of its own.
            var scrollDist = 0
            var visible = true
            mCastButton?.visibility = View.VISIBLE

            val castButton = mCastButton!!
            val recylerView = scrollingView as? RecyclerView
            if (recylerView != null) {
                mRecylerViewScrollList = object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // The threshold is checked before dy is added, so with dy=10 each call the
                        // total goes 10, 20, 30, and the button hides on the fourth call;
                        // scrollDist then resets to 0.
                        if (visible && scrollDist > 25) {
                            castButton.animate().translationY(-(castButton.height + 0F))
                                .setInterpolator(AccelerateInterpolator(2.0F)).start()
                            scrollDist = 0
                            visible = false
                        } else if (!visible && scrollDist < -25) {
                            castButton.animate().translationY(0F).setInterpolator(
                                DecelerateInterpolator(2.0F)
                            ).start()
                            scrollDist = 0
                            visible = true
                        }

                        // Only movement toward the opposite state adds to the total: while the
                        // button is visible, upward scrolls (dy<0) are ignored.
                        if ((visible && dy > 0) || (!visible && dy < 0)) {
                            scrollDist += dy
                        }
                    }
                }
                recylerView.addOnScrollListener(mRecylerViewScrollList)
            }
        }
    }

    /**
     * Removes the last listener added by setCastButtonAnimationOnScroll; a null or
     * non-RecyclerView view does nothing.
     */
    fun resetCastButtonAnimationOnScroll(scrollingView: View?) {
        val recylerView = scrollingView as? RecyclerView
        if (recylerView != null) {
            recylerView.removeOnScrollListener(mRecylerViewScrollList)
        }
    }

    fun removeCast() {
        // Detaches the cast state listener and the media router callback.
        if (mCastContext != null && mCastStateListener != null) {
            mCastContext!!.removeCastStateListener(mCastStateListener!!)
        }
        // resumeCastCallback re-adds this callback, and the selector remains set for it.
        mMediaRouterCallback?.let { mMediaRouter?.removeCallback(it) }
    }

    fun setPlayerId(playerId: String?) {
        mPlayerId = playerId
    }

    /**
     * The player is read to decide between a live and a buffered stream, to get the resume
     * position and to get the volume.
     */
    fun setVideoPlayer(player: AviaVideoPlayer?) {
        mVideoPlayer = player
        Logging.d(SingleAssetVideoViewHolder.Constants.TAG, "==== MediaCaster Player is:  " +
                System.identityHashCode(mVideoPlayer))
    }

    /**
     * With no player, the payload treats the stream as buffered and takes its volume from the
     * music stream.
     */
    fun clearVideoPlayer() {
        mVideoPlayer = null
    }

    override fun onConnected(session: CastSession) {
        mCastSession = session
        // Loads only when a video is playing and casting was requested. Live streams start at 0,
        // and buffered ones start at the player's content position, or 0 when there is no player.
        if (AviaStatus.playingVideo != null && CastSettings.startToCast) {
            loadRemoteMedia(
                if(mVideoPlayer != null && mVideoPlayer!!.isPlayingLive) 0L else mVideoPlayer?.contentPosition ?: 0L,
                true)
        } else {
            Logging.d(TAG, "playngVideo is null")
        }
    }

    override fun onDisconnected() {
        Logging.d(TAG, " onDisconnected, isActive=" + AviaStatus.isPlayerActive)

        // Clears the casting flag that loadRemoteMedia sets.
        CastSettings.isCasting = false
        OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
            OmnitureTracking.CAST_STATE_DISCONNECT)
    }

    override fun animatedHideControls() {
    }

    override fun startCastControls() {
        Logging.d(TAG, "startCastControls")
        // Opens the full-screen cast controls on top of the current activity.
        val intent = Intent(mActivity, ExpandedControlsActivity::class.java)
        mActivity?.startActivity(intent)
    }

    private fun loadRemoteMedia(position: Long, autoPlay: Boolean) {
        val video = AviaStatus.playingVideo
        Logging.d(TAG, "loadRemoteMedia, position = " + position + ", autoPlay = " + autoPlay + ", id=" + video?.id)
        // With no session there is nothing to load into, so nothing changes, not even the
        // CastSettings flags.
        if (mCastSession == null) {
            Logging.d(TAG, "  -- Cast session is null")
            return
        }
        // The remote media client is asserted non-null and throws here if null.
        val remoteMediaClient = mCastSession!!.remoteMediaClient!!
        // Captions are always requested as enabled when casting starts automatically.
        val mediaInfo = setMediaInfoPayload(true)
        if (mediaInfo == null) {
            Logging.d(TAG, "  -- Media info is null")
            return
        }
        // The flags change only after a payload exists, so a null payload leaves startToCast set
        // and a later connection tries again.
        CastSettings.startToCast = false
        CastSettings.isCasting = true
        val mediaLoadOptions = MediaLoadOptions.Builder()
                .setAutoplay(autoPlay)
                .setPlayPosition(position)
                .build()

        remoteMediaClient.load(mediaInfo, mediaLoadOptions)
        castStatusUpdateCount = 0
        // The callback counts status updates: the first one records the video-start tracking
        // event, and a PLAYING state unregisters the callback so the count and tracking stop.
        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                ++castStatusUpdateCount
                Logging.d(TAG, "remoteMediaClient Callback, onStatusUpdated, count = " + castStatusUpdateCount)

                if (castStatusUpdateCount == 1) {
                    OmnitureTracking.castActionTracking(OmnitureTracking.CAST_SITE_TYPE_OTT,
                        OmnitureTracking.CAST_STATE_VIDEO_START)
                }

                if (remoteMediaClient.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    remoteMediaClient.unregisterCallback(this)
                    castStatusUpdateCount = 0
                }
            }

            override fun onMetadataUpdated() {
                Logging.d(TAG, "remoteMediaClient Callback, onMetadataUpdated")
            }

            override fun onQueueStatusUpdated() {
                Logging.d(TAG, "remoteMediaClient Callback, onQueueStatusUpdated")
            }

            override fun onPreloadStatusUpdated() {
                Logging.d(TAG, "remoteMediaClient Callback, onPreloadStatusUpdated")
            }

            override fun onSendingRemoteMediaRequest() {
                Logging.d(TAG, "remoteMediaClient Callback, onSendingRemoteMediaRequest")
            }

            override fun onAdBreakStatusUpdated() {
                Logging.d(TAG, "remoteMediaClient Callback, onAdBreakStatusUpdated")
            }
        })
    }

    /**
     * Returns null when there is no playing video or when it has no videoUrl; otherwise it builds
     * a MediaInfo whose content id is that URL.
     */
    fun setMediaInfoPayload(isCaptionEnabled: Boolean): MediaInfo? {
        val video = AviaStatus.playingVideo
        if (video == null) {
            Logging.d(TAG, " setMediaInfoPayload, video is null")
            return null
        }
        var currentSlug = video.let { it.slug }
        Logging.d(TAG, "setMediaInfoPayload, currentSlug = $currentSlug, isCaptionEnabled=$isCaptionEnabled")

        var videoType = video.let { it.videoType }
        var permalink = video.let { it.permalink.toString() }
        // A null permalink becomes the text "null" after toString, and that case is replaced with
        // a fixed live page address.
        if (permalink == "null") {
            permalink = "https://www.newsnetwork.example/live"
        }
        val streamType: Int
        val metadataType: Int
        var duration: Long

        val title: String? = video.let {it.promoTitle}
        val thumbnail = video.let {it.thumbnailImageUrl}
        val contentId = video.let {it.videoUrl}

        // Live comes only from the attached player's isPlayingLive. A live stream gets duration
        // -1, and a buffered one gets video.duration scaled by 1000 into the milliseconds that
        // setStreamDuration takes, so 90 becomes 90000.
        if (mVideoPlayer != null && mVideoPlayer!!.isPlayingLive) {
            streamType = MediaInfo.STREAM_TYPE_LIVE
            metadataType = MediaMetadata.MEDIA_TYPE_MOVIE
            duration = -1
        } else {
            streamType = MediaInfo.STREAM_TYPE_BUFFERED
            metadataType = MediaMetadata.MEDIA_TYPE_TV_SHOW
            duration = video.duration * 1000L
        }

        val isLive = AviaStatus.isPlayingLive
        Logging.d(TAG, " setMediaInfoPayload -- videoType=" + videoType +
                ", isPlaylingLive=" + isLive + ", entity=" + permalink)

        // A negative duration is clamped to -1, so -5 becomes -1.
        if (duration < 0L) {
            duration = -1
        }

        var customData = JSONObject()

        var volume: Float?

        if (mVideoPlayer?.isPlaying == true) {
            volume = mVideoPlayer?.volume?.toFloat()
        } else {
            val audioManager = mActivity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100F /
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        }

        try {
            //Custom data
            customData.put("videoSource", "android-app")
            customData.put("closedCaptionEnabled", isCaptionEnabled)
            if (volume != null) {
                // Sent as a fraction, so 46.7 becomes about 0.467.
                customData.put("outputVolume", (volume / 100).toDouble())
            }
            customData.put("islat", DeviceSettings.LAT)

            if (FMSUtils.FMS_JSON_PARAMS != null) {
                customData.put("fms", FMSUtils.FMS_JSON_PARAMS)
            } else {
                Logging.d(TAG, "FMS object is empty")
            }

            customData.put("videoAsset", null)
        } catch (e: JSONException) {
            Logging.e(TAG, "Json exception in PlayerUtils setMediaInfoPayload: ${e.message}", e)
        }

        // Title and image are added only when present, so the receiver may get metadata without
        // them.
        var metaData = MediaMetadata(metadataType)

        if (title != null) {
            metaData.putString(MediaMetadata.KEY_TITLE, title)
        }

        if (thumbnail != null) {
            Uri.parse(thumbnail).let{
                metaData.addImage(WebImage(it))
            }
        }

        Logging.d(TAG, " setMediaInfoPayload -- contentId=" + contentId + " , title=" + title)
        Logging.d(TAG, " setMediaInfoPayload -- entity = " + permalink)
        Logging.d(TAG, " setMediaInfoPayload -- custmoData = " + customData)

        if (contentId != null) {
            // The content type is always video/mp4, whether the stream is live or buffered.
            return MediaInfo.Builder(contentId)
                    .setEntity(permalink)
                    .setStreamType(streamType)
                    .setContentType("video/mp4")
                    .setMetadata(metaData)
                    .setCustomData(customData)
                    .setStreamDuration(duration)
                    .build()
        }
        return null
    }
}
