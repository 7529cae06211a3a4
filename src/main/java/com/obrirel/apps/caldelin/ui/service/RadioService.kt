/*
 * A started and bound Android service that plays a queue of data-source strings one after another
 * with MediaPlayer, backed by a media session and a foreground notification with play and pause
 * buttons. onStartCommand loads an optional playlist extra, builds the notification and then
 * handles resume or pause actions sent by those buttons. play() takes the head of the clips queue
 * and either resumes the paused player or creates a new one. When a track completes, the player is
 * released and nextTrack drops the head and plays again. The mutable fields are shared across
 * calls from the session callback, the focus listener, the binder clients and the notification
 * intents, along with AviaStatus.isRadioPlaying.
 */
package com.obrirel.apps.caldelin.ui.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.obrirel.apps.caldelin.R
import com.obrirel.apps.caldelin.ui.activities.MainActivity
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Implements MediaPlayer.OnErrorListener so that each new player can register this service as its
 * error handler.
 */
class RadioService : Service(), MediaPlayer.OnErrorListener {
    val TAG = javaClass.kotlin.simpleName

    private val channelId = "cbsnewsradio"
    /**
     * Queue of clips to play. The head is always the clip being played, and nextTrack removes
     * index 0 to advance.
     */
    private val clips = ArrayList<String>()

    private var mMediaPlayer: MediaPlayer? = null
    private var mMediaSession: MediaSessionCompat? = null
    private var mMediaController: MediaControllerCompat? = null
    private var mAudioFocusRequest: AudioFocusRequest? = null

    private var mNotificationManager: NotificationManager? = null
    private var mNotification: Notification? = null
    private var mRadioCustomContentView: RemoteViews? = null

    private var mRadioPlayerStateChangeListener: RadioPlayerStateChangeListener? = null

    /**
     * Set by pause and cleared by play. It tells play() to resume the existing player instead of
     * building a new one.
     */
    private var isRadioPaused: Boolean = false
    private val mRadioServiceBinder: RadioServiceBinder = RadioServiceBinder()

    /**
     * Both transient and permanent focus loss pause playback. A gain only logs, so playback does
     * not restart by itself when focus returns. Any other focus change, such as a duck request,
     * falls through the when and is ignored.
     */
    private val afChangeListener = AudioManager.OnAudioFocusChangeListener {
        when (it) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Logging.d(TAG, "Radio service audio gain")
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Logging.d(TAG, "Radio service audio loss transient")
                pause()
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                Logging.d(TAG, "Radio service audio loss")
                pause()
            }
        }
    }


    /**
     * Routes the session's transport controls to the same play, pause and stop methods that binder
     * clients and notification intents use.
     */
    private val mMediaSessionCallback: MediaSessionCompat.Callback =
        object : MediaSessionCompat.Callback() {
            override fun onPlay() {
                play()
                super.onPlay()
            }

            override fun onPause() {
                pause()
                super.onPause()
            }

            override fun onStop() {
                stop()
                super.onStop()
            }
        }

    /**
     * Hands the service instance itself to clients bound in the same process, so they can call its
     * public methods directly.
     */
    inner class RadioServiceBinder : Binder() {
        fun getService(): RadioService {
            return this@RadioService
        }
    }

    override fun onCreate() {
        super.onCreate()
        setUpMediaSession()
    }

    /**
     * release() frees the player, abandons focus and cancels the notification before the session
     * is released.
     */
    override fun onDestroy() {
        Logging.d(TAG, "RadioService onDestroy()")
        release()
        mMediaSession?.release()
        stopSelf()
        super.onDestroy()
    }

    override fun onBind(p0: Intent?): IBinder {
        return mRadioServiceBinder
    }

    /**
     * A playlist extra replaces the queue and starts playback before the notification exists.
     * setUpNotification runs on every start, so each command calls startForeground again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logging.d(TAG, "onStartCommand flags=$flags, startId=$startId")
        intent?.getStringArrayListExtra("INTENT_RADIO_PLAYLIST")?.let {
            playPlaylist(it)
        }

        setUpNotification()
        handleIntent(intent)
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Releases the session when every client has unbound, even though a started service may keep
     * running.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        mMediaSession?.release()
        return super.onUnbind(intent)
    }

    override fun onLowMemory() {
        stopSelf()
        super.onLowMemory()
    }

    /**
     * Receive media player errors, log them, reset media player.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Logging.d(TAG, "onError what=$what, extra=$extra")
        mp.reset()
        return false
    }

    /**
     * An empty queue makes this a no-op, with no state change and no listener call.
     */
    fun play() {
        if (clips.count() == 0) {
            return
        }
        val clip = clips.first()
        Logging.d(TAG, "RadioService play(), clip=$clip")
        // This is the resume path, taken only when a player still exists and the last state change
        // was a pause. Focus is requested again because pause is also triggered by focus loss.
        if (mMediaPlayer != null && isRadioPaused) {
            requestAudioFocus()
            mMediaPlayer?.start()
            isRadioPaused = false
            AviaStatus.isRadioPlaying = true
            mRadioPlayerStateChangeListener?.onStatePlay()
            updateNotification()
            return
        }

        // This is the fresh-start path. For example, after nextTrack turns [a, b] into [b], a new
        // player is created for b.
        val playerTrack = MediaPlayer()
        try {

            (playerTrack).setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            playerTrack.setDataSource(clip)
            playerTrack.setWakeMode(
                applicationContext,
                PowerManager.PARTIAL_WAKE_LOCK
            )
            // Playback starts only here, once preparation finishes, so the start happens after the
            // state updates below have already run.
            playerTrack.setOnPreparedListener { mp -> mp?.start() }

            // prepareAsync() returns at once; the prepared listener starts playback when the
            // source is ready.
            playerTrack.prepareAsync()

            //Play
            requestAudioFocus()
            // Releases the finished player. It clears the field only if that player is still the
            // current one, so a newer player stored by a later play() is not dropped. It then
            // advances the queue.
            playerTrack.setOnCompletionListener {
                (it).release()
                if (mMediaPlayer === it) {
                    mMediaPlayer = null
                }
                nextTrack()
            }
            // Stored right after prepareAsync, so isPlaying() returns false while the stream is
            // still preparing, even though state and listener already say "playing".
            mMediaPlayer = playerTrack
            mMediaPlayer!!.setOnErrorListener(this)
            isRadioPaused = false
            AviaStatus.isRadioPlaying = true
            mRadioPlayerStateChangeListener?.onStatePlay()
            updateNotification()
        } catch (e: Exception) {
            Logging.e(TAG, "error trying to play, exception: ${e.message}", e)
            // If the exception came after the assignment above, mMediaPlayer already owns this
            // player and release() will free it later. Otherwise it is released here.
            if (mMediaPlayer !== playerTrack) {
                playerTrack.release()
            }
        }
    }

    fun isPlaying(): Boolean {
        // Returns false when no player exists, during async preparation, or when paused.
        return mMediaPlayer?.isPlaying ?: false
    }

    fun nextTrack() {
        // Needs at least one queued clip, because removeAt(0) on an empty list throws
        // IndexOutOfBoundsException.
        clips.removeAt(0)
        play()
    }

    /**
     * The queue is kept, so a later play() builds a new player for the same head clip, since
     * release() sets mMediaPlayer to null.
     */
    fun stop() {
        mRadioPlayerStateChangeListener?.onStateStop()
        release()
    }

    fun pause() {
        mMediaPlayer?.pause()
        AviaStatus.isRadioPlaying = false
        isRadioPaused = true
        mRadioPlayerStateChangeListener?.onStatePause()
        updateNotification()
    }

    fun release() {
        Logging.d(TAG, "release")
        mMediaPlayer?.let {
            // Calls stop() only on a playing player. A paused or preparing player is released
            // directly.
            if (it.isPlaying) {
                it.stop()
            }
            it.release()
        }
        mMediaPlayer = null
        // Abandons only the most recent focus request, because requestAudioFocus overwrites this
        // field each time.
        mAudioFocusRequest?.let {
            (applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .abandonAudioFocusRequest(it)
        }
        mAudioFocusRequest = null
        // Uses the same id as startForeground, so this removes the foreground notification.
        mNotificationManager?.cancel(72346)
    }

    fun playPlaylist(playlist: ArrayList<String>) {
        // Clearing the queue before stop means the listener's onStateStop fires with an empty
        // queue. For example, playlist [x, y] then becomes the queue [x, y], x plays, and on
        // completion y plays.
        clips.clear()
        stop()
        for (item in playlist) {
            clips.add(item)
            Logging.d(TAG, "add clip = $item")
        }
        play()
    }

    fun setRadioPlayerStateChangeListener(listener: RadioPlayerStateChangeListener) {
        mRadioPlayerStateChangeListener = listener
    }

    /**
     * Called from onCreate, so the session and controller exist before any start command reaches
     * handleIntent.
     */
    fun setUpMediaSession() {
        mMediaSession = MediaSessionCompat(applicationContext, "RadioService")
        mMediaSession?.setCallback(mMediaSessionCallback)

        val intentBack = Intent(applicationContext, MainActivity::class.java)
        mMediaSession?.setSessionActivity(
            PendingIntent.getActivity(
                applicationContext, 99,
                intentBack, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // The session's extras are set to an empty bundle.
        mMediaSession?.setExtras(Bundle())

        // The controller needs a non-null session, hence the assertion right after the session is
        // set.
        mMediaController = MediaControllerCompat(applicationContext, mMediaSession!!)
        updateMetaData()
    }

    /**
     * The metadata is a fixed title and art, and it is not updated per clip.
     */
    private fun updateMetaData() {
        val albumArt = BitmapFactory.decodeResource(
            resources, android.R.color.transparent
        )

        val metaData = MediaMetadataCompat.Builder()
        metaData.putString(
            MediaMetadataCompat.METADATA_KEY_TITLE, "CBS News Radio"
        )
        metaData.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, albumArt)
        mMediaSession?.setMetadata(metaData.build())
    }

    /**
     * Builds the channel, the custom view with its button intents, and the notification, then
     * promotes the service to the foreground.
     */
    fun setUpNotification() {
        // Make sure it's a foreground service

        // Prepare Notification
        mNotificationManager =
            applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val name = "CBS News Radio"
        val description = "CBS News Radio - The Trusted Home for News"
        val importance = NotificationManager.IMPORTANCE_LOW

        val channel = NotificationChannel(channelId, name, importance)
        channel.description = description
        // Creating a channel with an existing id does not duplicate it, so calling this on every
        // start command is tolerated.
        mNotificationManager?.createNotificationChannel(channel)

        mRadioCustomContentView =
            RemoteViews(applicationContext.packageName, R.layout.radio_notification)
        val intentPlay = Intent(applicationContext, RadioService::class.java)
        intentPlay.action = "com.obrirel.apps.caldelin.RadioService.resume"
        // The play and pause PendingIntents share request code 1 but differ by action, so they
        // remain distinct and each arrives at onStartCommand with its own action.
        val playPi = PendingIntent.getService(
            applicationContext, 1, intentPlay,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        mRadioCustomContentView!!.setOnClickPendingIntent(R.id.btnRadioPlay, playPi)

        val intentPause = Intent(applicationContext, RadioService::class.java)
        intentPause.action = "com.obrirel.apps.caldelin.RadioService.pause"
        val pausePi = PendingIntent.getService(
            applicationContext, 1, intentPause,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        mRadioCustomContentView!!.setOnClickPendingIntent(R.id.btnRadioPause, pausePi)

        // Prepare Builder
        val mBuilder = NotificationCompat.Builder(applicationContext, channelId)
        mBuilder.setSmallIcon(R.drawable.icon_radio_status)
        mBuilder.setContentTitle("CBS News Radio")
        mBuilder.setCustomContentView(mRadioCustomContentView)
        mNotification = mBuilder.build()
        // From API 34 on, the media-playback foreground service type is passed explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            startForeground(72346, mNotification)
        } else {
            startForeground(
                72346, mNotification!!,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
            )
        }
        mNotificationManager?.notify(72346, mNotification)
    }

    /**
     * Shows exactly one of the two buttons: play while paused, pause otherwise.
     */
    fun updateNotification() {
        if (isRadioPaused) {
            mRadioCustomContentView?.setViewVisibility(R.id.btnRadioPause, View.GONE)
            mRadioCustomContentView?.setViewVisibility(R.id.btnRadioPlay, View.VISIBLE)
        } else {
            mRadioCustomContentView?.setViewVisibility(R.id.btnRadioPause, View.VISIBLE)
            mRadioCustomContentView?.setViewVisibility(R.id.btnRadioPlay, View.GONE)
        }
        // Before the first start command, mNotification and the view are both null, so nothing is
        // shown or posted.
        if (mNotification != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(72346, mNotification)
            } else {
                startForeground(
                    72346, mNotification!!,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            }
            mNotificationManager?.notify(72346, mNotification)
        }
    }

    private fun handleIntent(intent: Intent?) {
        // Intents with no action, such as a playlist start, only run the steps in onStartCommand.
        if (intent == null || intent.action == null) {
            return
        }
        var action = intent.action
        // Play
        if (action!!.equals("com.obrirel.apps.caldelin.RadioService.resume", ignoreCase = true)) {
            if (mMediaController != null) {
                play()
            }
        } else if (action.equals("com.obrirel.apps.caldelin.RadioService.pause", ignoreCase = true)) {
            if (mMediaController != null) {
                pause()
            }
        }
    }

    /**
     * Builds a new media focus request on each call. Returns true only when focus is granted at
     * once.
     */
    fun requestAudioFocus(): Boolean {
        Logging.d(TAG, "requestAudioFocus, isRadioPlaying=${AviaStatus.isRadioPlaying}")
        val build = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
        build.setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
        )
        // Because delayed gain is accepted, the request can return AUDIOFOCUS_REQUEST_DELAYED,
        // which this method reports as false. The caller does not use the result, so playback
        // still proceeds.
        build.setAcceptsDelayedFocusGain(true)

        // Focus changes are delivered on the main looper.
        build.setOnAudioFocusChangeListener(afChangeListener, Handler(Looper.getMainLooper()))
        val focusRequest: AudioFocusRequest = build.build()
        mAudioFocusRequest = focusRequest

        val audioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result = audioManager.requestAudioFocus(focusRequest)

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Logging.d(TAG, "Cannot get play radio audio right now, please try again later")
            return false
        }

        return true
    }
}
