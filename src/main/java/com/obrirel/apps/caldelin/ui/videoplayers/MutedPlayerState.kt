/*
 * States MutedVideoPlayer mirrors from ExoPlayer callbacks to answer isPlaying.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

enum class MutedPlayerState {
  STATE_ERROR,
  STATE_IDLE,
  STATE_BUFFERING,
  STATE_READY,
  STATE_PLAYING,
  STATE_ENDED
}
