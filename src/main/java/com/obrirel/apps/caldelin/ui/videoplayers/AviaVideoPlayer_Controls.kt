/*
 * Drives the on-screen controls of a video player activity and hands playback over to a Cast
 * receiver. The constructor looks up views in the activity and wires the play/pause, share,
 * caption and seek-bar listeners. It then sets up route discovery, the Cast button and the Cast
 * session in that order, because the later steps read the selector, dialog factory and callback
 * the earlier ones create. While a video plays, callers poll setProgress or setAdsProgress to
 * refresh the bar, the time texts and the ad countdown, and autoHideControls with
 * HideControlsRunnable hides visible panels after a delay. When a session connects,
 * loadRemoteMedia sends the MediaInfo built by setMediaInfoPayload, then releases the local player
 * and closes the activity; mode, caption and cast flags are shared through AviaStatus and
 * CastSettings.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.media.AudioManager
import android.net.Uri
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.mediarouter.app.MediaRouteButton
import androidx.mediarouter.media.MediaRouteSelector
import androidx.mediarouter.media.MediaRouter

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoType
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.Session
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.google.android.gms.common.images.WebImage
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.DeviceSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.ui.activities.VideoPlayActivity
import com.obrirel.apps.caldelin.ui.videoplayers.cast.CastSessionManagerListener
import com.obrirel.apps.caldelin.ui.videoplayers.cast.ExpandedControlsActivity
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaRouterCallback
import com.obrirel.apps.caldelin.ui.videoplayers.cast.ThemeableMediaRouteDialogFactory
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastCallback
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.ColorCastUtil
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.OmnitureTracking
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaClosedCaptionHelper
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.FMSUtils
import com.obrirel.apps.caldelin.utils.Logging

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements CastCallback so the route and session listeners can report connection, disconnection
 * and control requests back here, and CCControl so subtitle cues reach mCCView. The activity must
 * already hold the control layouts, since the constructor looks up every view from it.
 */
class AviaVideoPlayer_Controls(playerId: String?, activity: Activity?) : CastCallback, AviaVideoPlayer.CCControl {
    private val TAG = "AviaVideoPlayer_Controls"

    private var mMediaRouteButton: MediaRouteButton? = null
    /**
     * Replaced on each initializeCastSession call; the previous instance is removed from
     * mSessionManager first, so only one stays registered.
     */
    private var mSessionManagerListener: CastSessionManagerListener<CastSession>? = null
    /**
     * Created once from the shared CastContext and reused on later initializeCastSession calls.
     */
    private var mSessionManager: SessionManager? = null
    /**
     * Set from the session manager's current session and replaced in onConnected; loadRemoteMedia
     * returns without loading while it is null.
     */
    private var mCastSession: CastSession? = null
    /**
     * Matches only routes for CastSettings.castAppId; resumeCastCallback dereferences it with !!,
     * so initializeMediaRoute must have run first.
     */
    private var mMediaRouteSelector: MediaRouteSelector? = null
    private var mMediaRouterCallback: MediaRouterCallback? = null
    private var mMediaRouteDialogFactory: ThemeableMediaRouteDialogFactory? = null
    private var mMediaRouter: MediaRouter? = null
    private var mCastContext: CastContext? = null
    /**
     * Keeps CastSettings.isCastConnecting in step with the Cast state; only resumeCastCallback
     * registers it on mCastContext.
     */
    private var mCastStateListener: CastStateListener? = null
    var mPlayerId: String? = null
    var mActivity: Activity? = null
    /**
     * Holds the same activity as mActivity and is used for preferences, sharing and the route
     * callback.
     */
    var mContext: Context? = null

    private var mVideoPlayerControls: RelativeLayout? = null

    private var mVideoPlayerAdsInfo: LinearLayout? = null;
    private var mCCView: SubtitleView? = null
    private var mPausePlayButton: ImageButton? = null
    private var mShareButton: ImageButton? = null
    private var mCCButton: ImageButton? = null
    /**
     * Snapshot of AviaStatus.playingVideo taken in the constructor and used by the share button;
     * loadRemoteMedia and setMediaInfoPayload read AviaStatus.playingVideo again instead.
     */
    var mPlayingVideo: CNBVideoItem? = null
    private var mCurrentTimeText: TextView? = null
    private var mTimeDivider: TextView? = null
    private var mTotalDurationText: TextView? = null
    private var mSeekBar: SeekBar? = null
    /**
     * Elapsed-realtime time of the last accepted play/pause click; clicks less than 1000 ms after
     * it are dropped.
     */
    private var mLastClickTime: Long = 0
    private var mAdNumber: TextView? = null
    private var mTotalAds: TextView? = null
    private var mAdSeparator: TextView? = null
    private var mAdTimeCount: TextView? = null
    /**
     * One instance is reused so autoHideControls can cancel the pending post before posting again.
     */
    private var hideControlsRunnable: HideControlsRunnable? = null

    /**
     * True while the user drags the thumb; setProgress then leaves the bar alone so polling does
     * not snap it back mid-drag.
     */
    var seekThumbDragging = false
    /**
     * Time of the last autoHideControls call or hide run; HideControlsRunnable measures the delay
     * against it.
     */
    var mLastSurfaceClickTime: Long = 0

    // whether the duration UI is initialized
    var durationShown = false

    // duration for video playing
    private var videoDuration: Long = 0

    // track last video position for seek
    private var lastVideoPosition: Long = 0

    /**
     * Counts RemoteMediaClient status updates after a load: the first update triggers the hand-off
     * to the receiver, and reaching the playing state resets it to zero.
     */
    var castStatusUpdateCount = 0

    /**
     * Starts null and is public; every call on it in this class is null-safe, so the controls do
     * nothing to playback until it is assigned.
     */
    var aviaPlayer: AviaPlayer? = null

    private var mExitButton: ImageButton? = null

    /**
     * Control views found in initializeControlButtons, kept for getFriendlyObstructionViews; views
     * whose lookup returned null are left out.
     */
    private val controlViewList = mutableListOf<View>()

    /**
     * Maps bar positions to milliseconds of videoDuration while dragging, but issues the actual
     * seek only once, when the touch ends.
     */
    private val mSeekListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        // thumb start moving
        override fun onStartTrackingTouch(seekBar: SeekBar) {
            Logging.d(TAG, "SeekBarChangeListener onStartTrackingTouch")
            seekThumbDragging = true
        }

        // thumb moving
        override fun onProgressChanged(seekBar: SeekBar, position: Int, fromUser: Boolean) {
            // Ignores changes until a player id exists, matching the early returns in setProgress
            // and setAdsProgress.
            if (mPlayerId == null) {
                return
            }
            if (!fromUser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return
            }
            // Progress is treated as a percentage of videoDuration, e.g. 25 on a 600000 ms video
            // gives 150000 ms, shown as 02:30.
            lastVideoPosition = (videoDuration * position) / 100

            // shows the timer position during dragging
            if (mCurrentTimeText != null) {
                mCurrentTimeText?.text = DateUtils.formatElapsedTime(lastVideoPosition / 1000)
            }

            if (mSeekBar != null) {
                // Reassigns the dragged value and refreshes the buffered secondary progress from
                // getProgressPercent.
                mSeekBar!!.progress = position
                mSeekBar!!.secondaryProgress = getProgressPercent()
            }
            // Restarts the hide timer so the controls stay up while the user scrubs.
            autoHideControls()
        }

        // touch up
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            Logging.d(TAG, "SeekBarChangeListener onStopTrackingTouch")
            // Clearing the flag lets setProgress resume updating the bar on its next poll.
            seekThumbDragging = false
            Logging.d(TAG, "  -- final position when stop scrub=$lastVideoPosition")
            try {
                // Seeks to the last position computed in onProgressChanged; a failing seek is
                // logged and swallowed so the bar is still updated below.
                aviaPlayer?.let {
                    it.seek(lastVideoPosition, true)
                }
            } catch (e: Exception) {
                Logging.e("ERROR", "onStopTrackingTouch UVP Exception: " + e.message, e)
            }

            // Live keeps the thumb pinned at the end; otherwise the bar is recomputed from the
            // seek target, e.g. 150000 of 600000 ms gives 25. With a zero duration the bar stays
            // where it was dragged.
            if (AviaStatus.isPlayingLive) {
                mSeekBar?.progress = 100
            } else if (videoDuration > 0) {
                val newProg = (100 * lastVideoPosition / videoDuration).toInt()
                mSeekBar?.progress = newProg
            }
        }
    }

    /**
     * Order matters: the layouts must be found before initializeControlButtons and
     * initializeAdsInfo search inside them, and initializeMediaRoute must precede
     * initializeCastIcon and initializeCastSession, which read the objects it creates.
     */
    init {
        mPlayerId = playerId
        mActivity = activity
        mContext = activity

        mPlayingVideo = AviaStatus.playingVideo

        // Looked up in the activity, so the controller has to be built after the activity's layout
        // is set.
        mVideoPlayerControls = mActivity?.findViewById<RelativeLayout>(R.id.player_controls)
        mVideoPlayerAdsInfo = mActivity?.findViewById<LinearLayout>(R.id.player_ads_info)
        mCCView = mActivity?.findViewById(R.id.subtitles)

        mExitButton = mActivity?.findViewById(R.id.done_vod)

        initializeControlButtons()
        // Captions start switched off in the helper for each new controller.
        AviaClosedCaptionHelper.setCurrentCCOn(false)

        // the CC button state is only initialized for live and DVR
        if (AviaStatus.isPlayingLive || AviaStatus.isPlayingDVR) {
            initializeCCButtonState()
        }

        initializeAdsInfo()

        initializeMediaRoute()

        // Passing null makes initializeCastIcon look the Cast button up inside the controls
        // layout.
        initializeCastIcon(R.color.color_door_white, null)

        initializeCastSession()
    }

    /**
     * initialize the player control buttons
     */
    fun initializeControlButtons() {
        // Every lookup is inside mVideoPlayerControls, so a missing layout leaves all of these
        // null and their listeners unset.
        mPausePlayButton = mVideoPlayerControls?.findViewById(R.id.play_pause)
        mCurrentTimeText = mVideoPlayerControls?.findViewById(R.id.current_time)
        mTotalDurationText = mVideoPlayerControls?.findViewById(R.id.total_time)
        mTimeDivider = mVideoPlayerControls?.findViewById(R.id.time_divider)
        mShareButton = mVideoPlayerControls?.findViewById(R.id.share_button)
        mCCButton = mVideoPlayerControls?.findViewById(R.id.cc_button)
        mSeekBar = mVideoPlayerControls?.findViewById(R.id.video_control_progress)

        // add control views to the list
        mutableListOf(mPausePlayButton, mCurrentTimeText, mTotalDurationText,
                mTimeDivider, mShareButton, mCCButton, mSeekBar).forEach { v ->
            if (v != null) controlViewList.add(v)
        }

        // Debounces by elapsed realtime: a click at 5600 ms after one accepted at 5000 ms gives a
        // diff of 600 and is ignored, and only accepted clicks move mLastClickTime.
        mPausePlayButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val currentClickTime = SystemClock.elapsedRealtime()
                Logging.d(TAG, " Play/Pause button click time="
                        + currentClickTime + ", last click time="
                        + mLastClickTime)
                val diff = currentClickTime - mLastClickTime
                if (diff < 1000) {
                    return
                }
                mLastClickTime = currentClickTime
                PauseOrPlay()
            }
        })
        AviaStatus.getCCOnPreference(mContext)

        mCCButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Logging.d(TAG, "Click on CC Button")
                // The toggle is ignored when the current stream has no captions available.
                if (AviaStatus.isCCAvailble) {
                    toggleClosedCaptionButton()
                }
            }
        })
        // Fires a tracking action, pauses local playback, then opens a share chooser with the
        // snapshot video's title and permalink.
        mShareButton?.setOnClickListener{ _ ->
            Logging.d(TAG, "Clicking on share button: link="+mPlayingVideo?.permalink)

            TrackingManager.sharedInstance.fireTrackingAction("adobe",
                "video", "trackSocialShareClick", null)

            aviaPlayer?.pause(true)


            mContext?.let {ActivityUtils.shareChooserActivity(it, mPlayingVideo?.itemTitle, mPlayingVideo?.permalink)
            }
        }
        if (mSeekBar != null) {
            mSeekBar?.setOnSeekBarChangeListener(mSeekListener)
        }
        // Created here so autoHideControls always has the same runnable to cancel and repost.
        hideControlsRunnable = HideControlsRunnable();
    }

    /**
     * Builds a new list on each call from the control views, the exit button and the CC button, so
     * callers can hold or change it without affecting controlViewList.
     */
    fun getFriendlyObstructionViews() : List<View> {
        val friendlyObstructionViews = mutableListOf<View>()

        if (controlViewList.isNotEmpty()) {
            for (v in controlViewList) {
                friendlyObstructionViews.add(v)
            }
        }
        // add exit button
        mExitButton?.let {
            friendlyObstructionViews.add(it)
        }

        mCCButton?.let {
            friendlyObstructionViews.add(it)
        }

        return friendlyObstructionViews
    }

    /**
     * initialize the ad progress display
     */
    fun initializeAdsInfo() {
        // These views sit inside mVideoPlayerAdsInfo and stay null if that layout is missing.
        mAdNumber = mVideoPlayerAdsInfo?.findViewById(R.id.ad_number)
        mTotalAds = mVideoPlayerAdsInfo?.findViewById(R.id.total_ads)
        mAdSeparator = mVideoPlayerAdsInfo?.findViewById(R.id.ad_separator)
        mAdTimeCount = mVideoPlayerAdsInfo?.findViewById(R.id.ad_time_count)
    }

    /**
     * initialize Cast MediaRoute
     */
    fun initializeMediaRoute() {
        // Uses the application context so the router instance is not bound to this activity; with
        // no activity the router stays null and resumeCastCallback skips discovery.
        val applicationContext: Context? = mActivity?.applicationContext
        mMediaRouter =
                applicationContext?.let { MediaRouter.getInstance(it) }

        // create a MediaRouteSelector for filtering discovered cast routes
        mMediaRouteSelector = MediaRouteSelector.Builder()
                .addControlCategory(CastMediaControlIntent.categoryForCast(
                            CastSettings.castAppId)).build()

        // create a MediaRouterCallback object to handle UI updates when a cast device is
        // discovered and updated
        mMediaRouterCallback = MediaRouterCallback(mContext)

        // set the dialog factory used by MediaRouteButton
        mMediaRouteDialogFactory = ThemeableMediaRouteDialogFactory()

        // add the Cast Callback to get confirmation of a media route
        mMediaRouterCallback?.castCallback = this;
    }

    /**
     * initialize Cast Session
     */
    fun initializeCastSession() {
        Logging.d(TAG, "initializeCastSession")
        // Everything is skipped when DeviceSettings._isGpsServiceAvailable is false, leaving the
        // session fields null and no Cast listeners registered.
        if (DeviceSettings._isGpsServiceAvailable) {
            if (mSessionManager == null) {
                Logging.d(TAG, "  -- Create new sesssion manager")
                // Uses mActivity!!, so this path needs a non-null activity.
                mCastContext = CastContext.getSharedInstance(mActivity!!.applicationContext)
                mSessionManager = mCastContext!!.sessionManager
            } else {
                Logging.d(TAG, "  -- Session manager already exist")
            }
            // A listener from an earlier call is unregistered before the new one replaces it.
            mSessionManagerListener?.let {
                mSessionManager?.removeSessionManagerListener(it as SessionManagerListener<Session>)
            }
            mSessionManagerListener = CastSessionManagerListener<CastSession>().also {
                it.callback = this
            }

            // Picks up a session that is already connected; onConnected replaces it when a new one
            // connects.
            mCastSession = mSessionManager!!.currentCastSession
            Logging.d(TAG, "  -- castSession=null is " + (mCastSession == null))
            mCastStateListener?.let { mCastContext?.removeCastStateListener(it) }
            // Only tracks connecting versus connected in CastSettings.isCastConnecting;
            // NOT_CONNECTED and NO_DEVICES_AVAILABLE leave the flag unchanged.
            mCastStateListener = CastStateListener { castState ->
                Logging.d(TAG, " onCastStateChanged, castState=$castState")
                if (castState != CastState.NO_DEVICES_AVAILABLE) {
                    Logging.d(TAG, "  -- Casting device available")
                    if (castState == CastState.CONNECTING) {
                        CastSettings.isCastConnecting = true
                    }
                    if (castState == CastState.CONNECTED) {
                        CastSettings.isCastConnecting = false
                    }
                } else {
                    Logging.d(TAG, "  -- No Casting device available")
                }
            }
            // resumeCastCallback then removes and re-adds this listener, so it ends up registered
            // once, and it also registers the cast state listener.
            mSessionManager?.addSessionManagerListener(mSessionManagerListener as SessionManagerListener<Session>)
            resumeCastCallback()
        }
    }

    /**
     * initialize Cast icon in MediaRouteButton
     *
     * @param colorResource color resource for icon
     * @param mediaRouteButton Cast MediaRouteButton
     */
    fun initializeCastIcon(colorResource: Int, mediaRouteButton: MediaRouteButton?) {
        Logging.d(TAG, "initializeCastIcon")
        // An explicit button takes precedence; otherwise it is found in the controls layout, and
        // the safe cast yields null if that view is another type.
        if (mediaRouteButton == null) {
            mMediaRouteButton = mVideoPlayerControls?.findViewById<View>(R.id.media_route_button) as? MediaRouteButton
        } else {
            mMediaRouteButton = mediaRouteButton
        }
        // With DeviceSettings._isAmazon set, the button is hidden and none of the Cast icon setup
        // runs.
        if (DeviceSettings._isAmazon) {
            mMediaRouteButton?.visibility = View.GONE
            return
        }
        if (DeviceSettings._isGpsServiceAvailable) {
            Logging.d(TAG, "initializeCastIcon, app id=" +
                    CastSettings.castAppId + ", color=" + colorResource)
            // The drawable is tinted with colorResource, resolved against the application context,
            // before it is set on the button.
            val mediaRouteDrawable: Drawable? = ColorCastUtil.getMediaRouteButtonDrawable(mActivity)

            mActivity?.let {
                mediaRouteDrawable?.apply {
                    DrawableCompat.setTint(this,
                            ContextCompat.getColor(it.applicationContext, colorResource))
                }
            }

            mMediaRouteButton?.let {
                it.setRemoteIndicatorDrawable(mediaRouteDrawable)
                mMediaRouteSelector?.let { router -> it.routeSelector = router }
                mMediaRouteDialogFactory?.let { factory -> it.dialogFactory = factory }

                // Shares the same button and selector with the route callback created in
                // initializeMediaRoute.
                mMediaRouterCallback?.let { callback ->
                    callback.setMediaRouteButton(mMediaRouteButton)
                    callback.setMediaRouteSelector(mMediaRouteSelector)
                }

                Logging.d(TAG, "  -- Just initialize cast icon, RouteCount=" + CastSettings.castRouteCount)
                // Visible only while CastSettings.castRouteCount is above zero; at zero the button
                // is GONE.
                if (CastSettings.castRouteCount > 0) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        } else {
            Logging.d(TAG, "GPSService is not available")
        }
    }

    /**
     * resume Cast callback
     */
    fun resumeCastCallback() {
        // Each listener is removed before it is added, so repeated calls do not stack duplicate
        // registrations on the session manager or cast context.
        Logging.d(TAG, "resumeCastCallback, mMediaRouterCallback==null is "
                + (mMediaRouterCallback == null))

        if (mMediaRouter != null && mMediaRouterCallback != null) {
            // Requests active discovery for routes matching the selector; mMediaRouteSelector!!
            // relies on initializeMediaRoute having run.
            mMediaRouter!!.addCallback(
                    mMediaRouteSelector!!,
                    mMediaRouterCallback!!,
                    MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY)
        }

        mMediaRouterCallback?.setMediaRouteSelector(mMediaRouteSelector)

        mSessionManagerListener?.let {
            mSessionManager?.removeSessionManagerListener(it as SessionManagerListener<Session>)
            mSessionManager?.addSessionManagerListener(it as SessionManagerListener<Session>)
        }
        mCastStateListener?.let {
            mCastContext?.removeCastStateListener(it)
            mCastContext?.addCastStateListener(it)
        }
    }

    /**
     * release Cast callback
     */
    fun releaseCastCallback() {
        // Undoes resumeCastCallback by removing the route callback and both Cast listeners; the
        // instances are kept, so a later resumeCastCallback registers them again.
        Logging.d(TAG, "PlayerController releaseCastCallback, mMediaRouter==null is "
                + (mMediaRouter == null))
        if (mMediaRouter != null) {
            mMediaRouter!!.removeCallback(mMediaRouterCallback!!)
        }
        mSessionManagerListener?.let {
            mSessionManager?.removeSessionManagerListener(it as SessionManagerListener<Session>)
        }
        mCastStateListener?.let { mCastContext?.removeCastStateListener(it) }
    }

    /**
     * toggle the player controls
     */
    fun showPlayerControls(show: Boolean) {
        // INVISIBLE rather than GONE keeps the layout space reserved, so surrounding views do not
        // move when the controls toggle.
        mVideoPlayerControls?.let {
            if (show) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * toggle the ad information display
     *
     * @param show show ad information or not
     */
    fun showAdsInfo(show: Boolean) {
        // Showing reveals the panel and the ad numbers only when both are known, e.g. index 2 of 3
        // shows "2" and "3", while a 0 for either hides them. Hiding the panel also hides the exit
        // button.
        mVideoPlayerAdsInfo?.let {
            if (show) {
                it.visibility = View.VISIBLE

                // only show the progress when both the ad count and the ad index are known
                val totalAds =
                aviaPlayer?.ad?.adPod?.adCount ?: 0
                val index =
                    aviaPlayer?.ad?.index ?: 0L
                if ((totalAds == 0) || (index.toInt() == 0)) {
                    mAdNumber?.visibility = View.INVISIBLE
                    mTotalAds?.visibility = View.INVISIBLE
                    mAdSeparator?.visibility = View.INVISIBLE
                } else {
                    mAdNumber?.visibility = View.VISIBLE
                    mTotalAds?.visibility = View.VISIBLE
                    mAdSeparator?.visibility = View.VISIBLE
                    mAdNumber?.text = index.toString()
                    mTotalAds?.text = totalAds.toString()
                }
            } else {
                it.visibility = View.INVISIBLE

                mExitButton?.let {
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * toggle video playing status between playing and paused
     */
    private fun PauseOrPlay() {
        // Plays only when the local player is paused and CastSettings.isCasting is false; in every
        // other case it pauses. The icon is set to the action the next click will take.
        aviaPlayer?.let {
            if (!it.isPlaying && !CastSettings.isCasting) {
                it.play(true)
                mPausePlayButton?.setBackgroundResource(R.drawable.icon_player_pause)
            } else {
                it.pause(true)
                mPausePlayButton?.setBackgroundResource(R.drawable.icon_player_play)
            }
        }
    }

    /**
     * click on the surface anywhere will trigger out-dated controls being hidden and new controls
     * being showed.
     */
    fun togglePlayerControls() {
        // With neither an ad nor an ad pod, the controls flip visibility and the hide timer
        // restarts; during an ad only the ad info is shown and the regular controls are left as
        // they are.
        val currentAd = aviaPlayer?.playerInfo?.ad
        if (currentAd == null) {
            val currentAdPod = aviaPlayer?.playerInfo?.adPod
            if (currentAdPod == null) {
                if (mVideoPlayerControls != null && mVideoPlayerControls!!.visibility == View.VISIBLE) {
                    showPlayerControls(false)
                } else {
                    showPlayerControls(true)
                }
                autoHideControls()
                return
            }
        }
        // when ad on
        Logging.d(TAG, "togglePlayerControls ad on")
        if (mVideoPlayerAdsInfo == null || mVideoPlayerAdsInfo!!.visibility != View.VISIBLE) {
            showAdsInfo(true)
        }
    }

    /**
     * toggle the play/pause button status
     */
    fun togglePlayPauseButton() {
        // Syncs the icon with the player's actual state: the play icon while paused, the pause
        // icon while playing.
        aviaPlayer?.let {
            if (!it.isPlaying) {
                mPausePlayButton?.setBackgroundResource(R.drawable.icon_player_play)
            } else {
                mPausePlayButton?.setBackgroundResource(R.drawable.icon_player_pause)
            }
        }
    }

    /**
     * toggle CC button status
     */
    fun toggleClosedCaptionButton() {
        // Flips the shared caption flag and persists it before the subtitle view, the button and
        // the player are updated to match.
        AviaStatus.isCCOn = !AviaStatus.isCCOn
        // save preference
        AviaStatus.saveCCOnPreference(mContext)
        Logging.d(TAG, "toggleClosedCaptionButton ccOn=" + AviaStatus.isCCOn)
        if (AviaStatus.isCCOn) {
            AviaClosedCaptionHelper.switchCCOn(mActivity, mCCView, mCCButton, mPlayerId, 25f)
            aviaPlayer?.postStateChange("closedCaptioning", true)
        } else {
            AviaClosedCaptionHelper.switchCCOff(mCCView, mCCButton)
            aviaPlayer?.postStateChange("closedCaptioning", false)
        }
    }

    /**
     * show a list of Cue objects
     */
    override fun showCues(cues: MutableList<Cue>?) {
        // Each cue list from the player is drawn into mCCView through the helper.
        AviaClosedCaptionHelper.showCues(cues, mCCView)
    }

    /**
     * update the ad countdown display, returns the ad position
     */
    fun setAdsProgress(): Long {
        // Returns 0 when there is no player id, the ad panel is hidden, no ad is current or a
        // lookup throws; otherwise returns the ad position in milliseconds.
        var currentPosition: Long = 0
        if (mPlayerId == null) {
            Logging.d(TAG, "setAdsProgress: playerId is null")
            return currentPosition
        }
        if (mVideoPlayerAdsInfo != null && mVideoPlayerAdsInfo!!.visibility == View.VISIBLE) {
            try {
                 val currentAd = aviaPlayer?.playerInfo?.ad

                if (currentAd == null) {
                    Logging.d(TAG, "setAdsProgress can't get current ad")
                    return currentPosition
                }
                val adDuration =  aviaPlayer?.ad?.duration ?: 0L
                val adPosition = aviaPlayer?.playerInfo?.adPosition ?: 0L
                // hide the timer when adPosition is larger than adDuration
                if (mAdTimeCount != null) {
                    // Shows the remaining time, e.g. a 30000 ms ad at 12000 ms shows 00:18, and a
                    // zero duration at position 0 shows 00:00. Once the position passes the
                    // duration, the timer and the ad numbers are hidden.
                    if (adDuration >= adPosition) {
                        mAdTimeCount!!.visibility = View.VISIBLE
                        if (adDuration > 0) {
                            mAdTimeCount!!.text = DateUtils.formatElapsedTime((adDuration - adPosition) / 1000)
                        } else {
                            mAdTimeCount!!.text = DateUtils.formatElapsedTime(adDuration / 1000)
                        }
                    } else {
                        Logging.d(TAG, "Not showing timer: adDuration=$adDuration, adPosition=$adPosition")
                        mAdTimeCount!!.visibility = View.INVISIBLE
                        mAdNumber?.visibility = View.INVISIBLE
                        mTotalAds?.visibility = View.INVISIBLE
                        mAdSeparator?.visibility = View.INVISIBLE
                    }
                }
                currentPosition = adPosition
            } catch (e: Exception) {
                Logging.e(TAG, "UVP Exception on getPlayerPosition for ads:" + e.message, e)
            }
        }
        return currentPosition
    }

    /**
     * update the seek bar and the time texts, returns the content position
     */
    fun setProgress(): Long {
        // Returns 0 without a player id, while the controls are hidden or while the thumb is
        // dragged, so those polls report no position.
        var currentPosition: Long = 0
        if (mPlayerId == null) {
            return currentPosition
        }
        if (mVideoPlayerControls != null && mVideoPlayerControls!!.visibility == View.VISIBLE) {
            if (seekThumbDragging) {
                Logging.d(TAG, "  -- seek thumb dragging")
                return currentPosition
            }
            // For live the bar is pinned to the end and the fixed 86400 is returned in place of a
            // position.
            if (mSeekBar != null && AviaStatus.isPlayingLive) {
                mSeekBar!!.progress = 100
                val LIVE_DURATION_FOR_SEEK_BAR = 86400L // default duration for live is 24 hours.
                return LIVE_DURATION_FOR_SEEK_BAR
            }
            val contentPosition = aviaPlayer?.playerInfo?.contentPosition ?: 0L
            // update duration
            if ((videoDuration <= 0 || !durationShown) && !AviaStatus.isPlayingAds) {
                val duration = aviaPlayer?.playerInfo?.contentDuration
                if (duration != null && duration > 0) {
                    videoDuration = duration
                }
            }
            if (mSeekBar != null) {
                if (videoDuration > 0) {
                    // seek bar progress is a percentage of the duration
                    mSeekBar!!.progress = (contentPosition.toLong() * 100 / videoDuration.toLong()).toInt()
                }
                mSeekBar!!.secondaryProgress = getProgressPercent()
            }
            // The current time only updates here after the one-time reveal below has set
            // durationShown.
            if (mCurrentTimeText != null && durationShown) {
                mCurrentTimeText!!.text = DateUtils.formatElapsedTime(contentPosition / 1000)
            }
            // Runs once, the first time a positive duration is known: it reveals the time texts,
            // fills both and sets durationShown so later polls update only the current time.
            if (mTotalDurationText != null && !durationShown && videoDuration > 0) {
                Logging.d(TAG, "  -- Set Total time text")
                mCurrentTimeText?.visibility = View.VISIBLE
                mTotalDurationText?.visibility = View.VISIBLE
                mTimeDivider?.visibility = View.VISIBLE
                mCurrentTimeText?.text = DateUtils.formatElapsedTime(contentPosition / 1000)
                mTotalDurationText?.text = DateUtils.formatElapsedTime(videoDuration / 1000)
                durationShown = true
            }
            currentPosition = contentPosition
        }
        return currentPosition
    }

    /**
     * Returns bufferSize over bufferDuration scaled to 100, or 0 when either is missing or the
     * duration is not positive; used as the seek bar's secondary progress.
     */
    private fun getProgressPercent(): Int {
        val bufferSize = aviaPlayer?.playerInfo?.bufferSize
        val bufferDuration = aviaPlayer?.playerInfo?.bufferDuration

        var progress_percent = 0
        if (bufferSize != null && bufferDuration !=null && bufferDuration > 0) {
            progress_percent = (bufferSize/ bufferDuration * 100).toInt()
        }

        return progress_percent
    }

    fun clearSubtitleText() {
        AviaClosedCaptionHelper.clearSubtitleText(mCCView)
    }

    /**
     * Delegates CC button and subtitle setup to the helper; the constructor calls it only for live
     * and DVR.
     */
    fun initializeCCButtonState() {
        AviaClosedCaptionHelper.initializeCCButton(mCCButton, mCCView, mPlayerId, mActivity)
    }

    /**
     * Clears captions, stops the local player and marks it inactive; setMediaInfoPayload and
     * onDisconnected read that flag.
     */
    fun releasePlayer() {
        Logging.d(TAG, "releasePlayer, playerId=$mPlayerId")
        clearSubtitleText()
        aviaPlayer?.stop()
        AviaStatus.isPlayerActive = false
    }

    /**
     * Acts only when a video is set and CastSettings.startToCast is true: live loads from position
     * 0, anything else from the local content position, then the local player is released and the
     * activity finished.
     */
    override fun onConnected(session: CastSession) {
        mCastSession = session
        if (AviaStatus.playingVideo != null && CastSettings.startToCast) {
            var currentPosition:Long = 0
            val isLive = aviaPlayer?.playerInfo?.isLive
            if(isLive == true){
                loadRemoteMedia(0, true)
            } else {
                currentPosition = aviaPlayer?.playerInfo?.contentPosition ?: 0
                loadRemoteMedia(currentPosition, true)
            }
            releasePlayer()

            mActivity?.finish()
        }
    }

    /**
     * Opens the expanded Cast controls screen on top of this activity.
     */
    override fun startCastControls() {
        Logging.d(TAG, "startCastControls")

        val intent = Intent(mActivity, ExpandedControlsActivity::class.java)
        mActivity?.startActivity(intent)
    }

    fun loadRemoteMedia(position: Long, autoPlay: Boolean) {
        val mPlayingVideo = AviaStatus.playingVideo
        Logging.d(TAG, "loadRemoteMedia, position = "
                + position + ", autoPlay = " + autoPlay
                + ", title=" + mPlayingVideo?.itemTitle)
        // Returns without loading when there is no session or remote client, leaving the cast
        // flags unchanged.
        if (mCastSession == null) {
            Logging.d(TAG, "  -- Cast session is null")
            return
        }
        val remoteMediaClient = mCastSession!!.remoteMediaClient
        if (remoteMediaClient == null) {
            Logging.d(TAG, "remoteMediaClient is null")
            return
        }
        // Setting isCasting makes PauseOrPlay always pause, and clearing startToCast stops
        // onConnected from starting another load.
        CastSettings.isCasting = true
        CastSettings.startToCast = false
        // Captions are always requested as enabled in the payload sent to the receiver.
        val mediaInfo = setMediaInfoPayload(true)
        val mediaLoadOptions = MediaLoadOptions.Builder()
                .setAutoplay(autoPlay)
                .setPlayPosition(position)
                .build()
        remoteMediaClient.load(mediaInfo!!, mediaLoadOptions)

        // reset the status update counter
        castStatusUpdateCount = 0
        // Registered after the load: the first status update hides the controls, records the cast
        // start, opens expanded controls, releases the local player and finishes a
        // VideoPlayActivity. The callback unregisters itself and resets the count once the
        // receiver reports playing.
        remoteMediaClient.registerCallback(object : RemoteMediaClient.Callback() {
            override fun onStatusUpdated() {
                Logging.d(TAG, "remoteMediaClient Callback, onStatusUpdated, count = "
                        + ++castStatusUpdateCount)
                if (castStatusUpdateCount == 1) {
                    showPlayerControls(false)
                    OmnitureTracking.castActionTracking(
                            OmnitureTracking.CAST_SITE_TYPE_OTT,
                            OmnitureTracking.CAST_STATE_VIDEO_START)
                    startCastControls()

                    // release the local player once the cast session reports its status
                    releasePlayer()

                    // close the video player activity
                    if (mActivity is VideoPlayActivity) {
                        mActivity?.finish()
                    }
                }

                if (remoteMediaClient.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    // stop listening once the receiver is playing
                    remoteMediaClient.unregisterCallback(this)
                    castStatusUpdateCount = 0 // reset count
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
     * Always clears the casting flag and records the disconnect; the controls are hidden and
     * play/pause made clickable again only while the local player is still active.
     */
    override fun onDisconnected() {
        Logging.d(TAG, " onDisconnected, isActive=" + AviaStatus.isPlayerActive)
        CastSettings.isCasting = false
        OmnitureTracking.castActionTracking(
                OmnitureTracking.CAST_SITE_TYPE_OTT,
                OmnitureTracking.CAST_STATE_DISCONNECT)
        if (mVideoPlayerControls != null && AviaStatus.isPlayerActive) {
            showPlayerControls(false)
            mPausePlayButton?.isClickable = true
        }
    }

    /**
     * Hides the controls through showPlayerControls, with no animation of its own.
     */
    override fun animatedHideControls() {
        showPlayerControls(false)
    }

    /**
     * Builds the load request from AviaStatus.playingVideo rather than the constructor snapshot;
     * returns null when there is no video or no video URL.
     */
    fun setMediaInfoPayload(isCaptionEnabled: Boolean): MediaInfo? {
        var mPlayingVideo = AviaStatus.playingVideo
        if (mPlayingVideo == null) {
            Logging.d(TAG, " setMediaInfoPayload, video is null")
            return null
        }
        val customData = JSONObject()
        val currentSlug = mPlayingVideo.slug
        Logging.d(TAG, "setMediaInfoPayload, currentSlug = "
                + currentSlug +", isCaptionEnabled=" + isCaptionEnabled)

        val videoType: CNBVideoType? = mPlayingVideo.videoType
        val contentId = "${mPlayingVideo.permalink}"
        val title: String? = mPlayingVideo.promoTitle
        val imageUrl: String? = mPlayingVideo.thumbnailImageUrl
        val contentUrl: String? = mPlayingVideo.videoUrl
        val streamDuration: Long
        var streamType: Int
        var contentType: Int
        // VOD and DVR send a buffered stream with the duration times 1000, e.g. 120 becomes 120000
        // ms; live sends a live stream with no duration; any other mode sends neither a stream
        // type nor a duration.
        if (AviaStatus.isPlayingVOD || AviaStatus.isPlayingDVR) {
            streamDuration = mPlayingVideo.duration * 1000L
            streamType = MediaInfo.STREAM_TYPE_BUFFERED
            contentType = MediaMetadata.MEDIA_TYPE_TV_SHOW
        } else if (AviaStatus.isPlayingLive) {
            streamDuration = -1
            streamType = MediaInfo.STREAM_TYPE_LIVE
            contentType = MediaMetadata.MEDIA_TYPE_MOVIE
        } else {
            streamDuration = -1
            streamType = MediaInfo.STREAM_TYPE_NONE
            contentType = MediaMetadata.MEDIA_TYPE_GENERIC
        }
        val isPlaylingLive = AviaStatus.isPlayingLive
        Logging.d(TAG, " setMediaInfoPayload -- videoType =" + videoType + "  isPlaylingLive  = " + isPlaylingLive)
        val volume: Float?
        if (AviaStatus.isPlayerActive) {
            volume = aviaPlayer?.getVolume()?.toFloat()
        } else {
            val audio: AudioManager =
                    mActivity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat()
        }
        val mediaMetadata = MediaMetadata(contentType)
        // A JSON error is logged, and the request still goes out with whatever custom data was
        // added before it.
        try {
            customData.put("videoSource", "android-app")
            customData.put("closedCaptionEnabled", isCaptionEnabled)
            if (volume != null) {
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
            Logging.e(TAG, "Json exception in PlayerUtils setMediaInfoPayload: " + e.message, e)
        }

        // prepare media metadata
        if (title != null) {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, title)
        }

        if (imageUrl != null) {
            mediaMetadata.addImage(WebImage(Uri.parse(imageUrl)))
        }

        Logging.d(TAG, " setMediaInfoPayload -- contentId=$contentUrl , title=$title")
        Logging.d(TAG, " setMediaInfoPayload -- entity = $contentId")
        Logging.d(TAG, " setMediaInfoPayload -- custmoData = $customData")
        // A negative duration is sent as -1, the value the live and other modes already use.
        return if (contentUrl != null) {
            MediaInfo.Builder(contentUrl)
                    .setEntity(contentId)
                    .setStreamType(streamType)
                    .setContentType("videos/mp4")
                    .setMetadata(mediaMetadata)
                    .setCustomData(customData)
                    .setStreamDuration(if (streamDuration < 0) -1L else streamDuration).build()
        } else {
            null
        }
    }

    /**
     * Restarts the timer only when something it can hide is showing: the ad panel during ads, or
     * the controls during live, DVR or VOD. Otherwise it returns and leaves any pending timer
     * untouched.
     */
    fun autoHideControls() {
        Logging.d(TAG, "autoHideControls")

        val adsInfo = mVideoPlayerAdsInfo
        val playerControls = mVideoPlayerControls

        val adsHidden = !AviaStatus.isPlayingAds
                || adsInfo == null || adsInfo.visibility != View.VISIBLE

        val liveControlsHidden = (!AviaStatus.isPlayingLive
                && !AviaStatus.isPlayingDVR
                || playerControls == null || playerControls.getVisibility() != View.VISIBLE)

        if (adsHidden && liveControlsHidden) {
            if (!AviaStatus.isPlayingVOD
                || (mVideoPlayerControls == null
                        || mVideoPlayerControls!!.visibility != View.VISIBLE)
            ) return
        }
        // Records the time, then cancels any pending post and schedules the runnable 5000 ms
        // later, so each call pushes the hide back.
        mLastSurfaceClickTime = SystemClock.elapsedRealtime()
        val decorView = mActivity?.window?.decorView
        val rootView = decorView?.rootView
        rootView?.removeCallbacks(hideControlsRunnable)
        rootView?.postDelayed(hideControlsRunnable, 5000)
    }

    /**
     * Hides the panel that fits the current mode, then the exit button. It returns early if less
     * than 3500 ms have passed since mLastSurfaceClickTime; posted at 0 and run at 5000 gives
     * 5000, so it hides.
     */
    inner class HideControlsRunnable : Runnable {
        override fun run() {
            Logging.d(TAG, "HideControlsRunnable")
            val currentTime = SystemClock.elapsedRealtime()
            val diff = currentTime - mLastSurfaceClickTime
            if (diff < 3500) {
                Logging.d(TAG, "  -- auto hide timer interrupted by click")
                return
            }
            // Resets the reference time so another run soon after this one finds a small gap and
            // does nothing.
            mLastSurfaceClickTime = SystemClock.elapsedRealtime()
            if (AviaStatus.isPlayingAds) {
                if (mVideoPlayerAdsInfo != null && mVideoPlayerAdsInfo!!.visibility == View.VISIBLE) {
                    showAdsInfo(false)
                }
            } else if (AviaStatus.isPlayingLive
                    || AviaStatus.isPlayingDVR) {
                if (mVideoPlayerControls != null && mVideoPlayerControls!!.visibility == View.VISIBLE) {
                    showPlayerControls(false)
                }
            } else if (AviaStatus.isPlayingVOD) {
                if (mVideoPlayerControls != null && mVideoPlayerControls!!.visibility == View.VISIBLE) {
                    showPlayerControls(false)
                }
            }
            // The exit button is hidden in every mode, even when no panel was visible.
            if (mExitButton != null && mExitButton!!.visibility == View.VISIBLE) {
                mExitButton!!.visibility = View.INVISIBLE
            }
        }

    }
}
