/*
 * Holds process-wide video player state in one singleton: the kind of stream playing, inline,
 * full-screen and caption flags, the news-door player status and the current video items. The
 * setPlayType functions keep the four play-type flags in step, with each one clearing the other
 * three. Caption on/off lives in isCCOn. getCCOnPreference loads it from default shared
 * preferences, and saveCCOnPreference writes it back, so isCCOn must be set before saving.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import com.caldelin.cnbbusinesslogic.items.renderableitems.videoitems.CNBVideoItem

object AviaStatus {
    enum class AviaPlayerMode {
        FULL_SCREEN,
        NEWS_DOOR_INLINE,
        NEWS_DOOR_PINNED,
        LIVE_DOOR_INLINE,
        ARTCILE_INLINE,
        ARTICLE_PINNED
    }

    /**
     * Integer status codes for the news-door player, kept in newsDoorVideoPlayerStatus, which
     * starts at NOT_PLAYING.
     */
    const val NOT_PLAYING = 0
    const val LIVE_PLAYING_IN_PLACE = 1
    const val LIVE_PLAYING_IN_PINNED = 2
    const val LIVE_PAUSED_BY_USER = 3
    const val LIVE_STOPPED_BY_LEAVING = 4
    const val LIVE_PINNED_STOPPED_BY_LEAVING = 5
    const val LIVE_PINNED_STOPPED_AT_TOP_BY_LEAVING = 6
    const val LIVE_PLAYING_DISMISSED = 7
    const val LIVE_PLAYER_IN_STATIC = 8
    const val LIVE_PINNED_IN_STATIC = 9

    var newsDoorVideoPlayerStatus = NOT_PLAYING
    var newsDoorHeroVideoHeight = 0
    var newsDoorPlayingVideoPos = 0

    var isRadioPlaying = false
    var isPlayingLive = false
    var isPlayingDVR = false
    var isPlayingVOD = false
    var isPlayingAds = false
    var isCCAvailable = false

    var isRequestingAudioFocus = false
    var isAutoPlay = false
    var isPlayerActive = false
    /**
     * Inline playback starts muted until something sets this to false.
     */
    var isMutedInline = true
    var isCCOn = false
    var playingVideo: CNBVideoItem? = null
    var playingArticleVideo: CNBVideoItem? = null
    var newsDoorHeroVideo: CNBVideoItem? = null

    var isFullScreen = false
    private const val PREF_CCON = "PREF_CURRENT_CAPTIONON"
    /**
     * Each setPlayType function sets one flag and clears the other three, so exactly one of the
     * four is true right after any of them runs.
     */
    fun setPlayTypeAds() {
        isPlayingAds = true
        isPlayingLive = false
        isPlayingDVR = false
        isPlayingVOD = false
    }

    fun setPlayTypeLive() {
        isPlayingAds = false
        isPlayingLive = true
        isPlayingDVR = false
        isPlayingVOD = false
    }

    fun setPlayTypeDVR() {
        isPlayingAds = false
        isPlayingLive = false
        isPlayingDVR = true
        isPlayingVOD = false
    }

    fun setPlayTypeVOD() {
        isPlayingAds = false
        isPlayingLive = false
        isPlayingDVR = false
        isPlayingVOD = true
    }

    /**
     * True during live or DVR playback whatever isCCAvailable holds. For VOD or ads it falls back
     * to the isCCAvailable flag.
     */
    val isCCAvailble: Boolean
        get() = isPlayingLive || isPlayingDVR || isCCAvailable

    // Save and retrieve default values
    fun getCCOnPreference(context: Context?) {
        // A null context leaves isCCOn unchanged, and a key that was never saved reads as false.
        val sp = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        if (sp != null) {
            isCCOn = sp.getBoolean(PREF_CCON, false)
        }
    }

    fun saveCCOnPreference(context: Context?) {
        val sp = context?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        if (sp != null) {
            // apply writes asynchronously, so this returns before the value reaches storage.
            sp.edit()?.putBoolean(PREF_CCON, isCCOn)?.apply()
        }
    }
    var resumeFrom = -1
}
