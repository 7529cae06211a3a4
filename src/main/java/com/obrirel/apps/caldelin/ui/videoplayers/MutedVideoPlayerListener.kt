/*
 * Callbacks MutedVideoPlayer invokes when playback becomes ready or fails.
 */
package com.obrirel.apps.caldelin.ui.videoplayers

interface MutedVideoPlayerListener {
  fun onPlayerReady(player: MutedVideoPlayer)
  fun onPlayerError(errorMessage: String)
}
