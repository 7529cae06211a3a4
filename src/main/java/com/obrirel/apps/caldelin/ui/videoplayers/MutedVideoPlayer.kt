/*
 * Plays one video URI silently and on endless repeat onto a given SurfaceHolder. The constructor
 * builds and prepares an ExoPlayer at once. A Player.Listener copies ExoPlayer's state callbacks
 * into currentState and forwards ready and error events to the optional MutedVideoPlayerListener.
 * start begins or resumes playback and stop halts it. release frees the player, after which start,
 * stop and the size getters do nothing or return null.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

import android.content.Context
import android.net.Uri
import android.view.SurfaceHolder
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

// The muted video player shouldn't have controls and be:
// 1) muted
// 2) on repeat
class MutedVideoPlayer(
  context: Context,
  videoUri: Uri,
  surfaceHolder: SurfaceHolder,
  videoPlayerListener: MutedVideoPlayerListener?
) {

  private var playerListener: MutedVideoPlayerListener? = null
  /**
   * Updated only by the listener callbacks and release, never by start or stop directly.
   */
  private var currentState: MutedPlayerState = MutedPlayerState.STATE_IDLE
  /**
   * Null until initializePlayer builds it, and again after release.
   */
  private var mediaPlayer: SimpleExoPlayer? = null

  init {
    currentState = MutedPlayerState.STATE_IDLE
    initializePlayer(context, videoUri, surfaceHolder, videoPlayerListener)
  }

  private fun initializePlayer(context: Context?, videoUri: Uri?, surfaceHolder: SurfaceHolder?, videoPlayerListener: MutedVideoPlayerListener?) {
    if (context != null && videoUri != null && surfaceHolder != null) {
      mediaPlayer = SimpleExoPlayer.Builder(context).build()
      val mediaSource = getMediaSourceForUri(context, videoUri)

      mediaSource?.let {
        // Both true flags reset position and state; playWhenReady stays at its default, so nothing
        // plays until start() is called.
        mediaPlayer?.prepare(it, true, true)
        mediaPlayer?.volume = 0F
        mediaPlayer?.seekTo(0)
        mediaPlayer?.setVideoSurfaceHolder(surfaceHolder)
        mediaPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        mediaPlayer?.addListener(playbackStateListener())
        playerListener = videoPlayerListener
      }
    }
  }

  private fun getMediaSourceForUri(context: Context, uri: Uri): MediaSource? {
    val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(context, "exoplayer-codelab")
    // Any "m3u8" in the whole URI string selects HLS, so ".../index.m3u8" streams as HLS while
    // ".../clip.mp4" uses the progressive source.
    return if (uri.toString().contains("m3u8")) {
      HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    } else {
      ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
    }
  }

  private fun playbackStateListener() =  object : Player.Listener {
    override fun onPlayerStateChanged(
      playWhenReady: Boolean,
      playbackState: Int
    ) {
      when (playbackState) {
        Player.STATE_IDLE -> {
          currentState = MutedPlayerState.STATE_IDLE
        }
        Player.STATE_BUFFERING -> {
          currentState = MutedPlayerState.STATE_BUFFERING
        }
        Player.STATE_READY -> {
          currentState = MutedPlayerState.STATE_READY
          // Fires on every entry into READY, for example again after buffering, not just once.
          playerListener?.onPlayerReady(this@MutedVideoPlayer)
        }
        Player.STATE_ENDED -> {
          currentState = MutedPlayerState.STATE_ENDED
        }
      }
      super.onPlayerStateChanged(playWhenReady, playbackState)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
      if (isPlaying) {
        // A false value is not recorded here; currentState changes only on the next state
        // callback.
        currentState = MutedPlayerState.STATE_PLAYING
      }
      super.onIsPlayingChanged(isPlaying)
    }

    override fun onPlayerError(error: PlaybackException) {
      currentState = MutedPlayerState.STATE_ERROR
      playerListener?.onPlayerError(error.localizedMessage)
      super.onPlayerError(error)
    }
  }

  fun start() {
    // After stop() the player is IDLE, so prepare() reloads the media source set in
    // initializePlayer before playback resumes.
    if (mediaPlayer?.playbackState == Player.STATE_IDLE) {
      mediaPlayer?.prepare()
    }
    mediaPlayer?.playWhenReady = true
  }

  fun stop() {
    mediaPlayer?.stop()
  }

  fun isPlaying(): Boolean {
    return currentState == MutedPlayerState.STATE_PLAYING
  }

  fun getVideoWidth(): Int? {
    return mediaPlayer?.videoFormat?.width
  }

  fun getVideoHeigth(): Int? {
    return mediaPlayer?.videoFormat?.height
  }

  /**
   * Calling this twice is harmless because the second call finds mediaPlayer null.
   */
  fun release() {
    mediaPlayer?.let {
      it.release()
      mediaPlayer = null
      currentState = MutedPlayerState.STATE_IDLE
    }
  }

}
