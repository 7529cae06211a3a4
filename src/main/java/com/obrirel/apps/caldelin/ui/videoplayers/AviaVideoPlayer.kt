/*
 * Wraps an AviaPlayer for full-screen or article-inline video: it builds the player from a
 * resource configuration, relays player events to the on-screen controls, tracking and the host
 * activity, and manages audio focus and audio-output disconnects. Callers must use a fixed order:
 * the constructor stores the context, initialize() binds the views, builds the resource
 * configuration and the audio focus request, and registers device watchers, and play() then posts
 * the creation and start of a fresh AviaPlayer to the main thread. A single event listener
 * branches on the event type and updates shared AviaStatus flags, the pinned-video views, the
 * loading spinner and the caption selection. stop() detaches that listener and stops the player,
 * while destroy() also unregisters the device watchers and abandons audio focus.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import com.google.android.exoplayer2.ui.SubtitleView

import com.caldelin.cnbbusinesslogic.app.common.CNBAppManager
import com.caldelin.cnbbusinesslogic.app.common.CNBVideoEventReceiver
import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem
import com.caldelin.cnbbusinesslogic.tracking.vendors.base.CNBTrackingInfo
import com.google.android.exoplayer2.text.Cue
import com.zalravio.android.avia.common.event.EventListener
import com.zalravio.android.avia.common.logging.AviaLog
import com.zalravio.android.avia.player.dao.AviaBaseResourceConfiguration
import com.zalravio.android.avia.player.dao.AviaDeviceCapabilities
import com.zalravio.android.avia.player.dao.AviaFormat
import com.zalravio.android.avia.player.dao.AviaPlayerInfo
import com.zalravio.android.avia.player.dao.AviaTrackSelection
import com.zalravio.android.avia.player.dao.AviaTrackSelection.TrackSelectionTypeEnum
import com.zalravio.android.avia.player.dao.DAIResourceConfiguration
import com.zalravio.android.avia.player.dao.IMAResourceConfiguration
import com.zalravio.android.avia.player.dao.error.AviaError
import com.zalravio.android.avia.player.event.AdClickEvent
import com.zalravio.android.avia.player.event.AdEndEvent
import com.zalravio.android.avia.player.event.AdPodEndEvent
import com.zalravio.android.avia.player.event.AdPodStartEvent
import com.zalravio.android.avia.player.event.AdStartEvent
import com.zalravio.android.avia.player.event.AdTapEvent
import com.zalravio.android.avia.player.event.AviaEvent
import com.zalravio.android.avia.player.event.BasePlayerStartEvent
import com.zalravio.android.avia.player.event.CaptionDataEvent
import com.zalravio.android.avia.player.event.ContentEndEvent
import com.zalravio.android.avia.player.event.ContentStartEvent
import com.zalravio.android.avia.player.event.DoneEvent
import com.zalravio.android.avia.player.event.ErrorCriticalEvent
import com.zalravio.android.avia.player.event.ErrorNonCriticalEvent
import com.zalravio.android.avia.player.event.InitEvent
import com.zalravio.android.avia.player.event.LoadEndEvent
import com.zalravio.android.avia.player.event.LoadStartEvent
import com.zalravio.android.avia.player.event.ProgressEvent
import com.zalravio.android.avia.player.event.ResumeEvent
import com.zalravio.android.avia.player.event.TracksReadyEvent
import com.zalravio.android.avia.player.player.core.AviaPlayer
import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin._settings.AppSettings
import com.obrirel.apps.caldelin.data.tracking.TrackingConstants
import com.obrirel.apps.caldelin.data.tracking.TrackingManager
import com.obrirel.apps.caldelin.data.tracking.TrackingUtils
import com.obrirel.apps.caldelin.ui.activities.CaldeLinApplication
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer.Constants.TAG
import com.obrirel.apps.caldelin.ui.videoplayers.cast.utils.CastSettings
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus.AviaPlayerMode
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.Logging

class AviaVideoPlayer(context: Context?, articleData: HashMap<String, Any>?) :
    VideoPlayerActivityInterface {

    /**
     * Passed to every new player in play() as its initial track selections. No code shown here
     * adds entries to it.
     */
    private val trackSelectionMap: MutableMap<TrackSelectionTypeEnum, AviaTrackSelection> = HashMap()
    /**
     * Created only when osLaterThanLollipop holds and osLaterThanMarshMallow does not. That
     * condition is the opposite of the one on mAudioDeviceCallback, so at most one of the two
     * watchers is non-null on a given device.
     */
    private val mAudioPlugReceiver: BroadcastReceiver? =
        if (ActivityUtils.osLaterThanLollipop() && !ActivityUtils.osLaterThanMarshMallow()) createAudioPlugReceiver() else null
    /**
     * Non-null only on OS levels where osLaterThanMarshMallow holds. registerCablePlugCallback
     * prefers this watcher whenever it exists.
     */
    private val mAudioDeviceCallback: AudioDeviceCallback? =
        if (ActivityUtils.osLaterThanMarshMallow()) createAudioDeviceCallback() else null

    var mContext: Context? = null

    var mActivity: Activity? = null

    /**
     * Declared but never read or assigned in this class.
     */
    private var mTouchHandler: Handler? = null

    /**
     * Receives caption cues from CaptionDataEvent. In full-screen mode initialize() points it at
     * aviaControls, and in inline mode it keeps whatever value the caller assigned.
     */
    var ccControl: CCControl? = null

    object Constants {
        const val TAG = "AviaVideoPlayer"
    }

    /**
     * Anything that can render subtitle cues. It lets caption output go to the full-screen
     * controls or to another view the caller supplies.
     */
    interface CCControl {
        fun showCues(cues: MutableList<Cue>?)
    }

    var ccView: SubtitleView? = null
        
    var mAdContainer: FrameLayout? = null
        
    var mSurfaceView: SurfaceView? = null
        
    private var videoPlayerControls: RelativeLayout? = null
    /**
     * lateinit because it is built only by setupAudioService(), which runs at the end of
     * initialize(). Calling requestAudioFocus() before then throws, and destroy() checks
     * isInitialized before using it.
     */
    private lateinit var mAudioFocusRequest: AudioFocusRequest
    var loadingSpinner: ProgressBar? = null
        
    var llSpinnerView: LinearLayout? = null

    private var _activityCallback: VideoPlayerActivityInterface.ActivityCallback? = null

    /**
     * Plain delegation to the backing field, exposed so the host can register for the
     * notifyActivity* callbacks below.
     */
    override var activityCallback: VideoPlayerActivityInterface.ActivityCallback?
        get() = _activityCallback
        set(value) {
            _activityCallback = value
        }

    var rootView: ViewGroup? = null

    /**
     * Chooses which progress updater a ProgressEvent drives. initialize() assigns it only after
     * the views and controls are set up.
     */
    var playerMode = AviaPlayerMode.FULL_SCREEN

    /**
     * This override and the next three only defer to the default bodies in
     * VideoPlayerActivityInterface. The event listener calls them at pod end, content done, base
     * player start and critical error.
     */
    override fun notifyActivityReadyToPlay() {
        super.notifyActivityReadyToPlay()
    }

    override fun notifyActivityFinishPlay() {
        super.notifyActivityFinishPlay()
    }

    override fun notifyActivityBasePlayerStart() {
        super.notifyActivityBasePlayerStart()
    }

    override fun notifyActivityAdEnded() {
        super.notifyActivityAdEnded()
    }

    private var eventListener: EventListener<AviaEvent<*>>? = null

    /**
     * Builds a new listener on each call; play() stores it in eventListener so stop() can remove
     * the same instance. Because topics() returns every topic, onEvent receives all player events
     * and handles them in a single type-ordered if/else chain. Event types that no branch matches
     * are ignored.
     */
    private fun getEventListener(): EventListener<AviaEvent<*>> {
        return object : EventListener<AviaEvent<*>> {
            override fun topics(): List<String> {
                return AviaEvent.allTopics
            }

            override fun onEvent(event: AviaEvent<*>) {
                // On init, VOD playback resets the CC button of the full-screen controls. Live
                // playback skips this step.
                if (event is InitEvent) {
                    if (AviaStatus.isPlayingVOD) {
                        if (aviaControls != null) {
                            aviaControls!!.initializeCCButtonState()
                        }
                    }
                } else if (event is AdPodStartEvent) {
                    Logging.d(TAG, "Now the ads series starts to play")
                    if (aviaControls != null) {
                        aviaControls!!.clearSubtitleText()
                    }
                    // An ad pod is a run of ads. Clearing isAdsComplete here and setting it again
                    // on AdPodEndEvent brackets the whole pod, while AviaStatus.isPlayingAds is
                    // also toggled per single ad below.
                    isAdsComplete = false
                    AviaStatus.isPlayingAds = true

                    if (aviaControls != null) {
                        aviaControls!!.animatedHideControls()
                    }
                    if (aviaControls != null) {
                        aviaControls!!.showAdsInfo(true)
                    }
                    // The pinned (mini) player shows its ad badge with an "index of count" label
                    // and hides its close button while ads play.
                    if (pinnedVideoAdInfo != null) {
                        pinnedVideoAdInfo!!.visibility = View.VISIBLE
                        if (pinnedVideoAdCount != null) {
                            pinnedVideoAdCount!!.text = getPinnedVideoAdsCount()
                        }
                    }
                    if (pinnedVideoCloseButton != null) {
                        pinnedVideoCloseButton!!.visibility = View.GONE
                    }

                    // Tells the business-logic receiver that an ad started for the current item.
                    // No call is made if no item is playing.
                    if (playingVideoItem != null) {
                        receiver!!.videoEvent_didStartAd(playingVideoItem!!)
                    }
                } else if (event is AdPodEndEvent) {
                    isAdsComplete = true
                    AviaStatus.isPlayingAds = false
                    if (aviaControls != null) {
                        aviaControls!!.showAdsInfo(false)
                    }
                    if (pinnedVideoAdInfo != null) {
                        pinnedVideoAdInfo!!.visibility = View.GONE
                    }
                    if (pinnedVideoCloseButton != null) {
                        pinnedVideoCloseButton!!.visibility = View.VISIBLE
                    }
                    // Only the end of the whole pod notifies the activity. The end of a single ad
                    // only restores the UI.
                    notifyActivityAdEnded()
                } else if (event is AdStartEvent) {
                    Logging.d(TAG, "  -- single ads starts to play")
                    AviaStatus.isPlayingAds = true
                    if (aviaControls != null) {
                        aviaControls!!.showAdsInfo(true)
                    }
                    // During a single ad, the pinned view hides its live marker and switches its
                    // prompt to the up-next title. ContentStartEvent restores both.
                    if (pinnedLive != null) {
                        pinnedLive!!.visibility = View.GONE
                    }
                    if (pinnedPromptTitle != null) {
                        pinnedPromptTitle!!.text = "UP NEXT"
                    }
                    if (pinnedVideoAdInfo != null) {
                        pinnedVideoAdInfo!!.visibility = View.VISIBLE
                        if (pinnedVideoAdCount != null) {
                            pinnedVideoAdCount!!.text = getPinnedVideoAdsCount()
                        }
                    }
                    if (pinnedVideoCloseButton != null) {
                        pinnedVideoCloseButton!!.visibility = View.GONE
                    }
                } else if (event is AdEndEvent) {
                    Logging.d(TAG, "  -- single ads ends to play")
                    AviaStatus.isPlayingAds = false
                    if (aviaControls != null) {
                        aviaControls!!.showAdsInfo(false)
                    }
                    if (pinnedVideoAdInfo != null) {
                        pinnedVideoAdInfo!!.visibility = View.GONE
                    }
                    if (pinnedVideoCloseButton != null) {
                        pinnedVideoCloseButton!!.visibility = View.VISIBLE
                    }
                } else if (event is AdTapEvent) {
                    Logging.d(TAG, "Tapping on an ad container")
                    // A tap on the ad container toggles the inline article controls and then
                    // schedules their auto-hide. This has no effect in full-screen mode, where
                    // articleVideoControl is usually null.
                    if (articleVideoControl != null) {
                        articleVideoControl!!.toggleArticlePlayerControls()
                    }
                    if (articleVideoControl != null) {
                        articleVideoControl!!.autoHideArticlePlayerControls()
                    }
                } else if (event is AdClickEvent) {
                    Logging.d(TAG, "Clicking on Learn More")
                } else if (event is ResumeEvent) {
                    hideLoadSpinner()
                } else if (event is LoadStartEvent) {
                    // isSeeking is set by callers before a seek. The load triggered by that seek
                    // skips the spinner and consumes the flag, so the next load shows the spinner
                    // again.
                    if (!isSeeking) {
                        showLoadSpinner()
                    } else {
                        isSeeking = false
                    }
                } else if (event is LoadEndEvent) {
                    hideLoadSpinner()
                    // Once data has loaded, the inline preview image is hidden so the video
                    // surface shows through.
                    if (articleVideoControl != null) {
                        articleVideoControl!!.hidePreviewImage()
                    }
                } else if (event is TracksReadyEvent) {
                    var captionTrackMap: Map<*, *>? = null
                    if (aviaPlayer != null) {
                        captionTrackMap = aviaPlayer!!.playerInfo?.captionTracks
                    }
                    // Scans every caption track format, and the last non-null language and mime
                    // type win. For example, formats with languages "en" then "es" leave
                    // capLanguage as "es". Language and mime type are kept separately, so they can
                    // come from different formats.
                    if (captionTrackMap != null) {
                        val iterator: Iterator<*> =
                            captionTrackMap.keys.iterator()
                        while (iterator.hasNext()) {
                            val format = iterator.next() as AviaFormat
                            if (format.language != null) {
                                capLanguage = format.language
                            }
                            if (format.mimeType != null) {
                                capMimetype = format.mimeType
                            }
                        }
                    }
                    // capSet makes the caption selection apply only once per initialize(). Later
                    // TracksReadyEvents still rescan the tracks but do not reselect.
                    if (capLanguage != null && !capSet) {
                        val captionTracks: MutableMap<TrackSelectionTypeEnum, AviaTrackSelection> =
                            LinkedHashMap()
                        // A fresh LinkedHashMap holding only the CAPTION entry is sent, separate
                        // from trackSelectionMap.
                        val trackSelection = AviaTrackSelection()
                        trackSelection.setCaptionLanguage(capLanguage, capMimetype)
                        captionTracks[TrackSelectionTypeEnum.CAPTION] = trackSelection
                        if (aviaPlayer != null) {
                            aviaPlayer!!.setTrackSelections(captionTracks)
                        }
                        capSet = true
                    }
                } else if (event is ContentStartEvent) {
                    Logging.d(TAG, " -- EVENT_CONTENT Start")
                    if (AviaStatus.isPlayingVOD) {
                        if (aviaControls != null) {
                            aviaControls!!.initializeCCButtonState()
                        }
                    }
                    // When content (re)starts after ads, the pinned view restores its live marker
                    // and default prompt, and the ad info panel is hidden.
                    if (pinnedLive != null) {
                        pinnedLive!!.visibility = View.VISIBLE
                    }
                    if (pinnedPromptTitle != null) {
                        pinnedPromptTitle!!.text = "• CBS NEWS"
                    }
                    if (aviaControls != null) {
                        aviaControls!!.showAdsInfo(false)
                    }
                } else if (event is ContentEndEvent) {
                    // Subtitle text is cleared only if CC was on, so the last cue does not linger
                    // after content ends.
                    if (AviaStatus.isCCOn) {
                        if (aviaControls != null) {
                            aviaControls!!.clearSubtitleText()
                        }
                    }
                    Logging.d(TAG, "Avia player ContentEndEvent")
                    if (mCallback != null) {
                        playingVideoItem?.let { mCallback!!.videoEvent_didFinishVideo(it) }
                    }
                } else if (event is DoneEvent) {
                    Logging.d(TAG, "Avia player DoneEvent")
                    // DoneEvent ends the session: the inline preview is shown again, the ad flag
                    // is reset and the activity is told that playback has finished.
                    if (articleVideoControl != null) {
                        articleVideoControl!!.showPreview(true)
                    }
                    AviaStatus.isPlayingAds = false
                    notifyActivityFinishPlay()
                } else if (event is CaptionDataEvent) {
                    // Cues go to ccControl. An event with no data, or no ccControl set, is dropped
                    // silently.
                    val data = event.data
                    if (data != null) {
                        if (ccControl != null) {
                            ccControl!!.showCues(data.cues)
                        }
                    }
                } else if (event is BasePlayerStartEvent) {
                    notifyActivityBasePlayerStart()
                } else if (event is ErrorCriticalEvent) {
                    val error = event.error

                    // Simulated errors for testing, we are not handling
                    if (error !is AviaError.SimulatedErrorForTesting) {
                        // Simulated test errors skip both the stop and the critical-error flag.
                        // Every critical error, simulated or not, still clears the ad flag and
                        // notifies the activity below.
                        if (aviaPlayer != null) {
                            aviaPlayer!!.stop()
                        }
                        if (error != null) {
                            AviaLog.Loggers.e(
                                "Event: ERROR_CRITICAL -> "
                                        + error + ", " +
                                        (event.data ?: "NA")
                            )
                            // criticalError is set only for a real, non-null error. This class
                            // only writes the flag and never reads it.
                            criticalError = true
                        }
                    }
                    Logging.d(
                        TAG,
                        "onEvent EVENT_ERROR: $error"
                    )
                    Logging.d(TAG, "  -- This is a critical error")
                    Logging.d(
                        TAG,
                        "  -- stacktrace:" + error?.exception?.stackTraceToString()
                    )
                    AviaStatus.isPlayingAds = false
                    notifyActivityFinishPlay()
                } else if (event is ErrorNonCriticalEvent) {
                    val error = event.error
                    Logging.d(
                        TAG,
                        "  -- Not a critical error, but look at the stacktrace"
                    )
                    if (error != null) {
                        Logging.d(
                            TAG,
                            "  -- stacktrace:" + error.exception?.stackTraceToString()
                        )
                    }
                } else if (event is ProgressEvent) {
                    // An event with neither an ad pod nor an ad counts as content. The mode then
                    // picks between the full-screen controls and the inline article control, and
                    // ads use the separate ads-progress methods.
                    if (event.playerInfo?.adPod == null && event.playerInfo?.ad == null) {
                        if (playerMode == AviaPlayerMode.FULL_SCREEN) {
                            if (aviaControls != null) {
                                aviaControls!!.setProgress()
                            }
                        } else if (playerMode == AviaPlayerMode.ARTCILE_INLINE) {
                            if (articleVideoControl != null) {
                                articleVideoControl!!.setArticleVideoProgress()
                            }
                        }
                    } else {
                        if (playerMode == AviaPlayerMode.FULL_SCREEN) {
                            if (aviaControls != null) {
                                aviaControls!!.setAdsProgress()
                            }
                        } else if (playerMode == AviaPlayerMode.ARTCILE_INLINE) {
                            if (articleVideoControl != null) {
                                articleVideoControl!!.setArticleAdsProgress()
                            }
                        }
                    }

                    //Fire five minutes progress tracking event
                    val contentPosition = event.playerInfo?.contentPosition
                    // The threshold is 5 × 60 × 1000 = 300000 ms of content position. At 300000 or
                    // more, the event fires once and isFiveMinutesEventSent blocks repeats.
                    if (contentPosition != null) {
                        if (contentPosition >= (5 * 60 * 1000)) {
                            if (!isFiveMinutesEventSent) {
                                val context = hashMapOf(
                                    "contentPosition" to contentPosition,
                                    "videoItem" to playingVideoItem
                                )

                                // The tracking context carries the position and the current video
                                // item. For example, a position of 301000 ms with the flag clear
                                // fires this event once.
                                TrackingManager.sharedInstance
                                    .fireTrackingEvent(
                                        "airship",
                                        TrackingConstants.eventId_VideoProgress,
                                        context
                                    )
                                Logging.d(
                                    TAG,
                                    "  -- Five minutes progress event sent"
                                )
                                isFiveMinutesEventSent = true
                            }
                        } else {
                            // Dropping below 300000 ms, for example after seeking back to 120000
                            // ms, clears the flag, so crossing five minutes again fires the event
                            // again. play() also clears it.
                            isFiveMinutesEventSent = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Pauses whenever the HDMI plug broadcast reports a state other than 1. A missing extra reads
     * as 0 and therefore also pauses. Intents with a null action or any other action are ignored.
     */
    private fun createAudioPlugReceiver(): BroadcastReceiver? {
        return object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action ?: return
                if (action.equals(AudioManager.ACTION_HDMI_AUDIO_PLUG, ignoreCase = true)) {
                    if (intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) != 1) {
                        pause()
                    }
                }
            }
        }
    }

    /**
     * Requires mActivity to be set by initialize(). If registerReceiver returns a current
     * broadcast for the filter, it is passed straight to onReceive, so an already-unplugged state
     * pauses at once.
     */
    private fun registerAudioPlug(toRegister: Boolean) {
        if (toRegister && mAudioPlugReceiver != null) {
            val intentFilter = IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG)

            val intent = mActivity!!.registerReceiver(mAudioPlugReceiver, intentFilter, Context.RECEIVER_EXPORTED)
            if (intent != null) {
                mAudioPlugReceiver.onReceive(mActivity!!, intent)
            }
        } else if (mAudioPlugReceiver != null) {
            mActivity!!.unregisterReceiver(mAudioPlugReceiver)
        }
    }

    /**
     * Adding an output device only logs. Removing any output device, such as a wired or Bluetooth
     * headset, pauses playback.
     */
    private fun createAudioDeviceCallback(): AudioDeviceCallback? {
        return object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<AudioDeviceInfo>) {
                Logging.d(TAG, "onAudioDevicesAdded")
            }

            override fun onAudioDevicesRemoved(removedDevices: Array<AudioDeviceInfo>) {
                Logging.d(TAG, "onAudioDevicesRemoved")
                pause()
            }
        }
    }

    /**
     * Requires mActivity. Before registering, the current outputs are passed to
     * onAudioDevicesAdded, which here only logs.
     */
    private fun registerAudioDevice(toRegister: Boolean) {
        val audioManager =
            mActivity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (toRegister && mAudioDeviceCallback != null) {
            mAudioDeviceCallback.onAudioDevicesAdded(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS))
            audioManager.registerAudioDeviceCallback(mAudioDeviceCallback, null)
        } else if (mAudioDeviceCallback != null) {
            audioManager.unregisterAudioDeviceCallback(mAudioDeviceCallback)
        }
    }

    /**
     * Idempotent: the same state twice is a no-op, so unbalanced register or unregister calls are
     * never made. It uses the device callback when present, and falls back to the HDMI receiver on
     * OS levels without it.
     */
    private fun registerCablePlugCallback(toRegister: Boolean) {
        if (toRegister == isCablePlugRegistered) {
            return
        }
        if (mAudioDeviceCallback != null) {
            registerAudioDevice(toRegister)
        } else if (mAudioPlugReceiver != null) {
            registerAudioPlug(toRegister)
        }
        isCablePlugRegistered = toRegister
    }

    var articleVideoControl: ArticleVideoControl? = null
        
    /**
     * Taken from CNBAppManager when the object is built. The AdPodStartEvent branch dereferences
     * it.
     */
    private var receiver: CNBVideoEventReceiver? = CNBAppManager.getVideoEventReceiver()
        
    var aviaControls: AviaVideoPlayer_Controls? = null

    var aviaPlayer: AviaPlayer? = null
        /**
         * Only play() replaces the player, on the main thread. stop() stops it but keeps the
         * reference, so the getters still query the last player.
         */
        private set

    private var aviaInit: AviaVideoPlayer_Initialize? = null

    /**
     * Set only by the ErrorCriticalEvent branch and never read in this class.
     */
    private var criticalError: Boolean = false

    var mPlayerId: String? = null

    var playingVideoItem: CNBVideoItem? = null
        
    private var articleData: HashMap<String, Any>? = null

    private var mCallback: VideoPlayerCallback? = null

    /**
     * A public flag set by callers before a seek. The LoadStartEvent branch consumes it.
     */
    var isSeeking: Boolean = false

    /**
     * Caption language and mime type found by the TracksReadyEvent branch. Both are reset,
     * together with capSet, in the constructor and in initialize().
     */
    var capLanguage: String? = null
    var capMimetype: String? = null
    var capSet = false

    var resourceConfiguration: AviaBaseResourceConfiguration? = null

    /**
     * True between AdPodEndEvent and the next AdPodStartEvent. It starts false before any ads.
     */
    var isAdsComplete  = false

    /**
     * Views of the pinned mini player, assigned from outside. Each event branch null-checks them,
     * so the pinned UI is optional.
     */
    var pinnedLive: TextView? = null
    var pinnedVideoAdInfo: RelativeLayout? = null
    var pinnedPromptTitle: TextView? = null
    var pinnedVideoAdCount: TextView? = null
    var pinnedVideoCloseButton: ImageButton? = null
    var pinnedVideoAdLearMore: TextView? = null

    /* data for tracking */
    var pageViewGuid: String? = null

    /* data for tracking */
    var isFiveMinutesEventSent = false
    init {
        Logging.d(TAG, "constructor")
        // The context is only stored here. Views, the activity and the player all come later, from
        // initialize() and play().
        this.articleData = articleData
        mContext = context

        // video caption/subtitle
        capLanguage = null
        capMimetype = null
        capSet = false
    }

    fun initialize(
        activity: Activity, playerId: String,
        surfaceView: SurfaceView, adContainer: FrameLayout?, playingVideo: CNBVideoItem,
        playerMode: AviaPlayerMode
    ) {
        Logging.d(TAG,"initialize"
                + ", playerId=" + playerId)

        //clear views for previous instance
        clearViews()

        mActivity = activity
        mPlayerId = playerId
        mSurfaceView = surfaceView
        mAdContainer = adContainer

        // The root for the spinner depends on the mode argument. It must be set before
        // showLoadSpinner(), which adds the spinner to it.
        videoPlayerControls = activity.findViewById(R.id.video_player_controls)

        if(playerMode == AviaPlayerMode.ARTCILE_INLINE) {
            rootView = mActivity?.findViewById<View>(R.id.article_video_player_view) as ViewGroup?
        }else{
            rootView = mActivity?.findViewById<View>(R.id.video_player) as ViewGroup?
        }

        showLoadSpinner()

        playingVideoItem = playingVideo

        // NPA is 0 for rundown items, whether or not they have a rundown URL key
        if(playingVideoItem!!.isRundownItem) {
            // With a non-empty rundownUrlKey, npaParam becomes null and the fallback still stores
            // 0, so the log prints null while npa is 0.
            val rundownUrlKey = playingVideoItem!!.rundownUrlKey
            var npaParam: Int? = 0
            if (!rundownUrlKey.isNullOrEmpty()) {
                npaParam = null
            }
            playingVideoItem!!.npa = npaParam ?: 0
            Logging.d(TAG, "Set NPA param : $npaParam")
        }
        // A new page-view GUID is made for each initialize() and copied into the shared
        // CNBTrackingInfo so the ad tracking of this playback uses the same value.
        pageViewGuid = TrackingUtils.generatePageViewGuid()
        CNBTrackingInfo.freewheelVguid = pageViewGuid
        //setup resource configuration
        this.aviaInit = AviaVideoPlayer_Initialize(
            mPlayerId!!, mActivity!!, playingVideoItem!!,
            surfaceView, adContainer
        )


        // Can be null, and play() then returns false without creating a player.
        resourceConfiguration = aviaInit!!.setupResourceConfiguration()

        // Only full-screen mode builds controls, and those controls also become the caption sink.
        // aviaPlayer here is still the previous player or null, and play() reassigns it once the
        // new player exists.
        if (playerMode == AviaPlayerMode.FULL_SCREEN) {
            aviaControls = AviaVideoPlayer_Controls(mPlayerId!!, mActivity!!)
            ccControl = aviaControls

            aviaControls!!.aviaPlayer = aviaPlayer
        }

        //registerCablePlugCallback
        registerCablePlugCallback(true)
        // Assigned after the mode-dependent setup, so the event listener routes progress by this
        // call's mode. Caption state is reset so the next TracksReadyEvent selects captions again.
        this.playerMode = playerMode
        // video caption/subtitle
        capLanguage = null
        capMimetype = null
        capSet = false

        // Builds the audio focus request that requestAudioFocus() and destroy() depend on. It must
        // run before any unmute.
        setupAudioService()
    }

    /*
	 * start play a media file
	 */
    fun play(): Boolean {
        // Returns false with no item, while casting, or without a resource configuration. true
        // only means player creation was posted: the player is built and started later on the main
        // looper, and the started tracking event fires right away.
        if (playingVideoItem == null) {
            return false
        }

        Logging.d(TAG,"Play video, playerId=" + mPlayerId
                + ", type=" + playingVideoItem!!.videoType
                + ", isMutedInline=" + AviaStatus.isMutedInline)

        // When a cast session is ready, the media is loaded on the remote device from position 0
        // through the controls, and no local player is created.
        if (CastSettings.readyToCast) {
            if (aviaControls != null) {
                aviaControls!!.loadRemoteMedia(0, true)
            }
            return false
        }
        if (resourceConfiguration == null) {
            return false
        }

        // A fresh config is built on each play, and the runnable fills in device capabilities and
        // audio focus handling before the player is created.
        val config=aviaPlayerConfig()
        val postRunnable = Runnable {
            try {
                config.setDeviceCapabilities(mContext?.let { AviaDeviceCapabilities.getInstance(it) })

                // Inline playback turns off the player's own audio focus handling, and audio focus
                // is then requested through mute(false) and requestAudioFocus(). Full-screen
                // playback leaves the config default.
                if (!AviaStatus.isFullScreen) {
                    config.setHandleAudioFocus(false)
                }
                if (resourceConfiguration != null) {
                    // An ad fetch URI already on the resource configuration is kept, and only a
                    // missing one is taken from the config. The fetch delay is always overwritten.
                    if (resourceConfiguration!!.getFetchAdUri() == null) {
                        resourceConfiguration!!.setFetchAdUri(config.getFetchAdUri())
                    }
                    resourceConfiguration!!.setFetchAdDelay(config.getFetchAdDelay())
                    if (resourceConfiguration is IMAResourceConfiguration) {
                        (resourceConfiguration as? IMAResourceConfiguration)?.adContainer = mAdContainer
                        // IMA and DAI configurations both get the ad container and the views of
                        // the controls as friendly obstructions. Any other configuration type is
                        // only logged.
                        if (aviaControls != null) {
                            val friendlyViews: List<View>? = aviaControls!!.getFriendlyObstructionViews()
                            if (friendlyViews != null) {
                                (resourceConfiguration as IMAResourceConfiguration).setFriendlyViews(friendlyViews)
                            }
                        }
                    } else if (resourceConfiguration is DAIResourceConfiguration) {
                        (resourceConfiguration as DAIResourceConfiguration).adContainer = mAdContainer
                        if (aviaControls != null) {
                            val friendlyObstruction: List<View>? = aviaControls!!.getFriendlyObstructionViews()
                            if (friendlyObstruction != null) {
                                (resourceConfiguration as DAIResourceConfiguration).setFriendlyViews(friendlyObstruction)
                            }
                        }
                    } else {
                        AviaLog.Loggers.d("Unknown Resource Configuration")
                    }
                }
                // Requires the application to be a CaldeLinApplication so its aviaTracking can be
                // handed to the player. A mismatch throws inside this try and is only logged.
                val application = mContext?.applicationContext as CaldeLinApplication
                aviaPlayer = AviaPlayer(mContext!!, config, application.aviaTracking)
                if (aviaControls != null) {
                    aviaControls!!.aviaPlayer = aviaPlayer
                }
                if (aviaPlayer != null) {
                    aviaPlayer!!.setDebug(AppSettings.getEnableAviaLogs())
                }

                // Listeners (Callbacks)
                eventListener = getEventListener()
                // A new listener is attached to each new player. stop() removes it by reference,
                // which is why the listener is kept in the field.
                aviaPlayer?.addEventListener(eventListener!!)

                if (aviaPlayer != null) {
                    aviaPlayer!!.setTrackSelections(trackSelectionMap)
                }

                // Playback starts only if a surface is bound. If clearViews() ran without a new
                // surface, the player is built but never started.
                if (mSurfaceView != null) {
                    mSurfaceView!!.visibility = View.VISIBLE
                    mSurfaceView!!.requestFocus()

                    // Start playback
                    if (aviaPlayer != null) {
                        aviaPlayer!!.start(mSurfaceView!!, resourceConfiguration!!)
                    }
                    Logging.d(TAG, "START PLAY muted=" + aviaPlayer?.isMuted()
                        + ", muteInline=" + AviaStatus.isMutedInline
                    )
                    // Inline and not muted means unmuted at volume 100, and inline and muted means
                    // muted. Full screen leaves the volume and mute state unchanged.
                    if (!AviaStatus.isMutedInline && !AviaStatus.isFullScreen) {
                        if (aviaPlayer != null) {
                            aviaPlayer!!.mute(false)
                        }
                        if (aviaPlayer != null) {
                            aviaPlayer!!.setVolume(100)
                        }
                    } else if (AviaStatus.isMutedInline && !AviaStatus.isFullScreen) {
                        if (aviaPlayer != null) {
                            aviaPlayer!!.mute(true)
                        }
                    } else {
                        Logging.d(TAG, "Playing in full screen")
                    }
                }
            } catch (e: Exception) {
                // Any exception while building or starting the player is logged and swallowed.
                // Since play() has already returned true, callers cannot detect the failure.
                Logging.e(TAG, "Exception: ${e.message}", e)
            }
        }
        Handler(Looper.getMainLooper()).post(postRunnable)
        isFiveMinutesEventSent = false
        //Fire Tracking Event for Tracking Manager
        val context1 = hashMapOf<String, Any?>("videoItem" to playingVideoItem)
        TrackingManager.sharedInstance.fireTrackingEvent("airship", TrackingConstants.eventId_VideoStarted, context1)
        return true
    }

    /*
	 * pause current play
	 */
    fun pause(): Boolean {
        // Player calls run on the main thread. From another thread the pause is posted, and
        // aviaPlayer is read when the post runs, not when pause() is called. It always returns
        // true.
        Logging.d(TAG,"pause")
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post {
                if (aviaPlayer != null) {
                    aviaPlayer!!.pause(true)
                }
            }
        } else {
            if (aviaPlayer != null) {
                aviaPlayer!!.pause(true)
            }
        }
        return true
    }

    /*
	 * continue paused play
	 */
    fun continuePlay(): Boolean {
        // Returns true in every branch. With no player, it only toggles the play/pause button of
        // the controls.
        var continued = false
        if (aviaPlayer != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                aviaPlayer!!.play(true)
                continued = true
            } else {
                // Captures the current player before posting, so the posted call resumes this
                // player even if play() later replaces aviaPlayer.
                var localPlayer = aviaPlayer
                Handler(Looper.getMainLooper()).post {
                    localPlayer!!.play(true)
                }
                continued = true
            }
        } else {
            if (aviaControls != null) {
                aviaControls!!.togglePlayPauseButton()
            }
            continued = true
        }
        return continued
    }

    /**
     * The player is asked to seek to resumeTime and then keep playing. The call is ignored without
     * a player, and isSeeking is not set here.
     */
    fun seek(resumeTime: Long) {
        if (aviaPlayer != null) {
            aviaPlayer!!.seek(resumeTime, true)
        }
    }

    /*
	 * stop current play
	 */
    fun stop(): Boolean {
        // The UI is reset first, then the listener is removed, so events raised by the stop itself
        // are not handled. The fullscreen state is posted as false before the player stops, and
        // the player reference is kept.
        Logging.d(TAG,"stop, playerId=" + mPlayerId)

        if (aviaControls != null) {
            aviaControls!!.clearSubtitleText()
        }
        if (aviaControls != null) {
            aviaControls!!.showAdsInfo(false)
        }
        if (aviaControls != null) {
            aviaControls!!.showPlayerControls(false)
        }
        if (eventListener != null && aviaPlayer != null) {
            aviaPlayer!!.removeEventListener(eventListener!!)
        }
        hideLoadSpinner()
        if (aviaPlayer != null) {
            aviaPlayer!!.postStateChange("fullscreen", false)
        }

        if (aviaPlayer != null) {
            aviaPlayer!!.stop()
        }
        return true
    }

    
    /**
     * Unregisters the output watchers, stops the player and abandons audio focus. The last step
     * runs only if initialize() built the focus request and an activity is still bound.
     */
    fun destroy() {
        registerCablePlugCallback(false)

        if (aviaPlayer != null) {
            aviaPlayer!!.stop()
        }
        if (::mAudioFocusRequest.isInitialized && mActivity != null) {
            (mActivity!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .abandonAudioFocusRequest(mAudioFocusRequest)
        }
    }

    
    /**
     * Forwards only while the player reports isActive, so backgrounding an idle or stopped player
     * does nothing.
     */
    fun setBackground(pause: Boolean) {

        if (aviaPlayer != null && aviaPlayer!!.isActive) {
            aviaPlayer!!.setBackground(pause)
        }
    }

    
    fun setForeground(resume: Boolean) {
        if (aviaPlayer != null) {
            aviaPlayer!!.setForeground(resume)
        }
    }

    /**
     * Reads isLive from the current player info. No player, no info or a null isLive all give
     * false.
     */
    val isPlayingLive: Boolean
        
        get() {
            var isLive = false
            if (aviaPlayer != null) {
                val playerInfo = aviaPlayer!!.playerInfo
                if (playerInfo != null) {
                    isLive = playerInfo.isLive ?: false
                }
            }
            return isLive
        }

    
    /**
     * The shared AviaStatus flag, which the ad events set, is checked first, and player info is
     * checked next. true if either reports an ad.
     */
    val isPlayingAds: Boolean
        
        get() {

            if (AviaStatus.isPlayingAds) {
                return true
            } else if (aviaPlayer != null) {
                val playerInfo = aviaPlayer!!.playerInfo
                if (playerInfo != null && playerInfo.ad != null) {
                    return true
                }
            }
            return false
        }

    
    /**
     * Unmuting stops the radio first, which requires mActivity to be a MainActivity. Focus is then
     * requested only outside full screen, and the player is muted or unmuted whatever the focus
     * result.
     */
    fun mute(flag: Boolean) {
        Logging.d(TAG,"mute"
                + " flag=" + flag)

        if (!flag) {
            /*
			 * unmute, stop radio if it is playing before request audio focus
			 */
            if (AviaStatus.isRadioPlaying) {
                (mActivity as MainActivity).radioOnOff(false)
            }
            if (!AviaStatus.isFullScreen) {
                requestAudioFocus()
                updateMuteStatus(flag)
            }
        } else {
            updateMuteStatus(flag)
        }
        if (aviaPlayer != null) {
            aviaPlayer!!.mute(flag)
        }
    }

    /**
     * false when no player exists.
     */
    val isMuted: Boolean
        
        get() {
            if (aviaPlayer != null) {
                return aviaPlayer!!.isMuted()
            }
            return false
        }


    
    /**
     * null when there is no player or player info, so callers can tell "unknown" apart from a real
     * level.
     */
    val volume: Int?
        get() {
            if (aviaPlayer != null) {
                val playerInfo: AviaPlayerInfo? = aviaPlayer!!.playerInfo
                if (playerInfo != null) {
                    return playerInfo.volume
                }
            }
            return null
        }

    fun setVolume(level: Long) {
        if (aviaPlayer != null) {
            aviaPlayer!!.setVolume(level)
        }
    }


    
    /**
     * Content position from player info, or null with no player or info. The event listener reads
     * the same value from each ProgressEvent for the five-minute check.
     */
    val contentPosition: Long?
        get() {
            if (aviaPlayer != null) {
                val playerInfo: AviaPlayerInfo? = aviaPlayer!!.playerInfo
                if (playerInfo != null) {
                    return playerInfo.contentPosition
                }
            }
            return null
        }


    
    /**
     * Nulls only the view references. The views stay in their layouts, and the player keeps the
     * surface it was started with until resetVideoView() is called.
     */
    fun clearViews() {
        Logging.d(TAG, "clearViews")
        mSurfaceView = null
        ccView = null
        mAdContainer = null
    }

    
    /**
     * Asks the player directly. false with no player.
     */
    val isPlaying: Boolean
        
        get() {
            var result = false
            if (aviaPlayer != null) {
                result = aviaPlayer!!.isPlaying()
            }
            return result
        }

    
    /**
     * Also false when there is no player, so isPlaying and isPaused are both false before the
     * first play().
     */
    val isPaused: Boolean
        
        get() {
            if (aviaPlayer != null) {
                return !aviaPlayer!!.isPlaying()
            }
            return false
        }

    
    /**
     * Forwards a named state flag to the player. stop() uses this to post "fullscreen" as false.
     */
    fun postStateChange(stateName: String, flag: Boolean) {
        Logging.d(TAG,"postStateChange"
                + ", state=" + stateName
                + ", flag=" + flag)
        if (aviaPlayer != null) {
            aviaPlayer!!.postStateChange(stateName, flag)
        }
    }

    
    /**
     * Formats the pinned ad badge as "index of count". For example, index 2 and adCount 3 give "2
     * of 3". A missing ad, or a zero count or index, gives an empty string.
     */
    fun getPinnedVideoAdsCount(): String {
        val adCount: Int =
            aviaPlayer?.ad?.adPod?.adCount
                ?: 0
        val index: Long =
            aviaPlayer?.ad?.index
                ?: 0L

        var pinnedVideoAdCount = ""
        if (adCount != 0 && index.toInt() != 0) {
            pinnedVideoAdCount = "$index of $adCount"
        }
        return pinnedVideoAdCount
    }

    
    /**
     * Skips playback while the activity is in the background, and play()'s result is discarded.
     */
    fun startPlay() {
        Logging.d(TAG,"startPlay")
        if (ActivityUtils.isActivityOnForeground) {
            play()
        }
    }

    /**
     * Swaps the render surface of a running player, for example after a layout change. It does
     * nothing before play().
     */
    fun resetVideoView(view: SurfaceView) {
        if (aviaPlayer != null) {
            aviaPlayer!!.videoView = view
        }
    }
    /**
     * Every player gets this same base config with large thumbnails off. play() adds per-run
     * settings to it.
     */
    private fun aviaPlayerConfig(): AviaPlayer.Config {
        val config: AviaPlayer.Config = AviaPlayer.Config()
        config.setSelectLargeThumbnail(false)

        return config
    }

    // region -------------------- LoadSpinner methods

    // Code used to show the loading spinner

    private fun showLoadSpinner() {
        // Builds the spinner only if none exists, so repeated LoadStartEvents never stack
        // spinners. The spinner sits in a full-size vertical LinearLayout so it is centred over
        // rootView.
        Logging.d(TAG,"showLoadSpinner")
        if (loadingSpinner == null) {
            Logging.d(TAG,"  -- creating loading spinner")
            loadingSpinner = ProgressBar(mActivity, null, android.R.attr.progressBarStyleLarge)
            loadingSpinner!!.setIndeterminate(true)
            if (mActivity != null) {
                val color =
                    ContextCompat.getColor(mActivity!!.applicationContext, R.color.loading_indicator_color)
                // SRC_IN tints the indeterminate drawable with the indicator color while keeping
                // its shape. The tint is skipped when no activity is bound.
                loadingSpinner!!.indeterminateDrawable
                        .colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN)
                loadingSpinner!!.setBackgroundColor(
                    ContextCompat.getColor(mActivity!!.applicationContext, R.color.transparent)
                )
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.weight = 1.0f
            params.gravity = Gravity.CENTER
            loadingSpinner!!.visibility = View.VISIBLE
            llSpinnerView = LinearLayout(mActivity)
            llSpinnerView!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            llSpinnerView!!.orientation = LinearLayout.VERTICAL
            llSpinnerView!!.addView(loadingSpinner, params)
            // Without a rootView, the spinner is built but not attached. loadingSpinner is still
            // set, so later calls do not try again until hideLoadSpinner() clears it.
            if (rootView != null) {
                rootView!!.addView(llSpinnerView)
            }
        }
    }

    private fun hideLoadSpinner() {
        Logging.d(TAG,"hideLoadSpinner")
        // Detaches both the spinner and its wrapper, then nulls both so the next showLoadSpinner()
        // builds new ones. It does nothing if no spinner exists.
        if (llSpinnerView != null) {
            if (loadingSpinner != null) {
                llSpinnerView!!.removeView(loadingSpinner)
                if (rootView != null) {
                    rootView!!.removeView(llSpinnerView)
                }
                loadingSpinner = null
                llSpinnerView = null
            }
        }
    }

    // endregion -------------------- LoadSpinner methods


    fun togglePlayerControls() {
        if (aviaControls != null) {
            aviaControls!!.togglePlayerControls()
        }
    }


    /**
     * Tracks the current registration of the output watchers so registerCablePlugCallback() can
     * skip repeated calls.
     */
    var isCablePlugRegistered: Boolean =
        false

    /**
     * Callbacks for the inline article player. The listener calls them for inline progress, ad
     * taps, load end and done, and only when playerMode is ARTCILE_INLINE does it route progress
     * here.
     */
    interface ArticleVideoControl {
        fun setArticleVideoProgress(): Long
        fun  setArticleAdsProgress(): Long
        fun  hidePreviewImage()
        fun  showPreview(toShow: Boolean)
        fun  toggleArticlePlayerControls()
        fun  autoHideArticlePlayerControls()
    }

    /**
     * Its onClick has an empty body, and nothing in this class creates an instance.
     */
    private class PlayerClickListener : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    /**
     * Builds, but does not submit, a media focus request with delayed gain allowed, and its
     * listener runs on the main looper. Focus loss mutes, unless isRequestingAudioFocus is set, in
     * which case the flag is cleared once. Transient loss mutes, a duck-able loss also marks
     * inline muted and pauses, and a gain only logs, so sound never comes back on its own.
     */
    fun setupAudioService() {
        val player = this
        val mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
            override fun onAudioFocusChange(focusChange: Int) {
                Logging.d(TAG,"Avia player OnAudioFocusChangeListener"
                        + " focusChange=" + focusChange)
                when (focusChange) {
                    AudioManager.AUDIOFOCUS_LOSS -> {
                        Logging.d(TAG,"  -- audio focus loss"
                                + " requesting audio focus=" + AviaStatus.isRequestingAudioFocus)
                        if (!AviaStatus.isRequestingAudioFocus) {
                            player.mute(true)
                        } else {
                            AviaStatus.isRequestingAudioFocus = false
                        }
                    }

                    AudioManager.AUDIOFOCUS_GAIN -> Logging.d(TAG,"  -- audio focus gain")

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                        Logging.d(TAG,"  -- audio focus loss transient")
                        player.mute(true)
                    }

                    AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                        // Go ahead and mute
                        player.mute(true)
                        AviaStatus.isMutedInline = true
                        player.pause()

                        Logging.d(TAG,"  -- audio focus loss transient can duck")
                    }
                    else -> {}
                }
            }
        }

        // Set up audio service
        mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            .setAcceptsDelayedFocusGain(true)
            .setOnAudioFocusChangeListener(
                mAudioFocusChangeListener,
                Handler(Looper.getMainLooper())
            )
            .build()
    }

    /**
     * Requires initialize() to have run: a null mActivity fails the cast and an unbuilt request
     * throws. Only a result equal to AUDIOFOCUS_GAIN gives true, so a failed or delayed grant
     * gives false.
     */
    fun requestAudioFocus(): Boolean {
        Logging.d(TAG,"requestAudioFocus")
        val am =
            mActivity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (am.requestAudioFocus(mAudioFocusRequest) != AudioManager.AUDIOFOCUS_GAIN) {
            Logging.d(TAG,"Cannot get play radio audio right now, please try again later")
            return false
        } else {
            Logging.d(TAG,"audio focus granted")
            return true
        }
    }

}
