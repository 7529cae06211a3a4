/*
 * Plays AviaStatus.playingVideo full screen in landscape, with the screen kept on. onCreate builds
 * an AviaVideoPlayer on this activity's surface, ad container, subtitle view and spinner. It hands
 * the player to the MediaCaster under the full-screen player id and starts it, and the player
 * reports back through the ActivityCallback methods. The lifecycle methods move the player between
 * background and foreground. On destroy they stop and free it and clear AviaStatus.isFullScreen.
 */
package com.obrirel.apps.caldelin.ui.activities

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.obrirel.apps.caldelin.databinding.ActivityVideoplayBinding
import com.obrirel.apps.caldelin.ui.videoplayers.AviaVideoPlayer
import com.obrirel.apps.caldelin.ui.videoplayers.VideoPlayerActivityInterface
import com.obrirel.apps.caldelin.ui.videoplayers.cast.MediaCaster
import com.obrirel.apps.caldelin.ui.videoplayers.helpers.AviaStatus
import com.obrirel.apps.caldelin.utils.ActivityUtils
import com.obrirel.apps.caldelin.utils.Logging

/**
 * Full-screen player. Callers start it without extras: the video to play is
 * AviaStatus.playingVideo. The player's own controls (AviaVideoPlayer_Controls) work on this
 * activity's views; Done and the end of the video close it.
 */
class VideoPlayActivity : AppCompatActivity(), VideoPlayerActivityInterface.ActivityCallback {

    private val TAG = "VideoPlayActivity"
    /**
     * The same id goes to player.initialize and to MediaCaster.setPlayerId, so both refer to this
     * player.
     */
    private val mPlayerId = "MOBILE_APP_PLAYER_FULLSCREEN_ID"

    private lateinit var binding: ActivityVideoplayBinding
    /**
     * Null until onCreate has a video, and again after onDestroy; the lifecycle methods use ?. so
     * an early finish skips them.
     */
    private var videoPlayer: AviaVideoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logging.d(TAG, "onCreate")

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

        binding = ActivityVideoplayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ActivityUtils.hideActionBar(this)

        binding.doneVod.setOnClickListener {
            finish()
        }

        // With no video the activity finishes before isFullScreen is set or a player exists, so
        // onDestroy only resets the flag.
        val video = AviaStatus.playingVideo
        if (video == null) {
            Logging.d(TAG, "  -- no video to play")
            finish()
            return
        }

        // mpxRefId falls back to daiAssetId when absent.
        if (video.mpxRefId == null)
            // This writes into the object held by AviaStatus.playingVideo itself, not into a copy.
            video.mpxRefId = video.daiAssetId

        AviaStatus.isFullScreen = true

        val player = AviaVideoPlayer(this, null)
        player.activityCallback = this
        player.ccView = binding.subtitles
        player.loadingSpinner = binding.progressSpinner
        videoPlayer = player

        player.initialize(this, mPlayerId, binding.surfaceView, binding.adContainer, video,
            AviaStatus.AviaPlayerMode.FULL_SCREEN)
        // The media caster is pointed at this player so casting controls act on it.
        MediaCaster.getSharedInstance().setPlayerId(mPlayerId)
        MediaCaster.getSharedInstance().setVideoPlayer(player)

        AviaStatus.isRequestingAudioFocus = true
        player.play()
    }

    override fun onPause() {
        Logging.d(TAG, "onPause")
        super.onPause()
        videoPlayer?.setBackground(true)
    }

    override fun onResume() {
        Logging.d(TAG, "onResume")
        super.onResume()
        videoPlayer?.setForeground(true)
    }

    /**
     * The player is stopped, then destroyed, before super.onDestroy; isFullScreen goes back to
     * false whether or not a player was made.
     */
    override fun onDestroy() {
        Logging.d(TAG, "onDestroy")
        videoPlayer?.let {
            it.stop()
            it.destroy()
        }
        videoPlayer = null
        AviaStatus.isFullScreen = false
        super.onDestroy()
    }

    override fun videoFinishPlay() {
        Logging.d(TAG, "videoFinishPlay")
        finish()
    }

    /**
     * Hides the spinner the player was also given as loadingSpinner, once the video can play.
     */
    override fun videoReadyToPlay() {
        binding.progressSpinner.visibility = View.GONE
    }
}
