/*
 * Wraps the process-wide UVPAPI singleton in per-player calls keyed by a player id string, so
 * callers get a Boolean, a number or a nullable value instead of handling library exceptions. Each
 * method fetches UVPAPI.getInstance() on every call and holds no state of its own, so the library
 * alone tracks player state between calls. Most wrappers log a UVPAPIException and return false or
 * 0, but some catch any Exception and a few catch nothing. Only delayedPause does work later, by
 * scheduling one retry on a Timer thread.
 */
package com.obrirel.apps.caldelin.ui.videoplayers.helpers

import android.view.SurfaceView

import com.galsavio.android.uvp.player.dao.ResourceConfigurationInterface
import com.galsavio.android.uvp.player.dao.UVPEvent
import com.galsavio.android.uvp.player.dao.VideoAd
import com.galsavio.android.uvp.player.uvp_api.UVPAPI
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException
import com.obrirel.apps.caldelin.utils.Logging

import java.util.Timer
import java.util.TimerTask

object AviaAPIHelper {
    
    /**
     * Used for debug traces and the volume errors; most error logs use the literal "ERROR" tag
     * instead.
     */
    private const val TAG = "AviaAPIHelper"

    /**
     * Catches any Exception, so a null id, whose NullPointerException comes from the !!, also ends
     * in false here.
     */
    fun stopTrackers(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().stopTrackers(playerId!!)
            true
        }
        catch (e: Exception) {
            Logging.e("ERROR", "Exception on stopTrackers: ${e.message}", e)
            false
        }
    }

    /**
     * Only UVPAPIException is caught, so a null id still throws NullPointerException to the
     * caller.
     */
    fun pause(playerId: String?, userInitiatedFlag: Boolean): Boolean {
        return try {
            UVPAPI.getInstance().pause(playerId!!, userInitiatedFlag)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on pause: ${e.message}", e)
            false
        }
    }

    fun stop(playerId: String?, userInitiatedFlag: Boolean): Boolean {
        return  try {
            UVPAPI.getInstance().stop(playerId!!, userInitiatedFlag)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on pause: ${e.message}", e)
            false
        }
    }

    /**
     * Tries an immediate pause first; the retry path exists for failures whose message contains
     * the not-initialised text.
     */
    fun delayedPause(playerId: String?, userInitiatedFlag: Boolean): Boolean {
        Logging.d(TAG, "UVPAPIHelper enhancedPause")
        return try {
            UVPAPI.getInstance().pause(playerId!!, userInitiatedFlag)
            true
        }
        catch (e: UVPAPIException) {
            if (e.message!!.contains("Not Initialied")) {
                Logging.d(TAG, "  -- UVPAPI Exception on pause, doing a delayed pause")
                // The retry runs once on this Timer's own background thread, 1000 ms later, not on
                // the calling thread.
                val timer = Timer()
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        try {
                            UVPAPI.getInstance().pause(playerId!!, userInitiatedFlag)
                        }
                        catch (e: Exception) {
                            Logging.e("ERROR", "UVPAPI Exception on second time pause: ${e.message}", e)
                        }
                        finally {
                            // Cancelling in finally ends the Timer thread whether the retry
                            // succeeded or threw.
                            timer.cancel()
                        }
                    }
                }, 1000)
            }
            // Returns false whether or not a retry was scheduled, so a later successful retry is
            // not reported to the caller.
            false
        }
    }

    fun play(playerId: String?, userInitiatedFlag: Boolean): Boolean {
        return try {
            UVPAPI.getInstance().play(playerId!!, userInitiatedFlag)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on play: ${e.message}", e)
            false
        }
    }

    /**
     * Nothing is caught, so any library exception reaches the caller; true only means the call
     * returned.
     */
    fun resetInlinePlayer(playerId: String?): Boolean {
        UVPAPI.getInstance().resetInlinePlayer(playerId!!)
        return true
    }

    /**
     * On failure 0 is returned, which a caller cannot tell apart from a real position of 0.
     */
    fun getPosition(playerId: String?): Long {
        return try {
            UVPAPI.getInstance().getPosition(playerId!!)
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on getPosition: ${e.message}", e)
            return 0L
        }
    }

    fun getContentPosition(playerId: String?): Long{
        return try {
            UVPAPI.getInstance().getContentPosition(playerId!!)
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on getContentPosition: ${e.message}", e)
            0L
        }
    }

    /**
     * Unlike the two position getters, this catches any Exception, so a null id also yields 0.
     */
    fun getDuration(playerId: String?): Long {
        return try {
            UVPAPI.getInstance().getDuration(playerId!!)
        } catch (e: Exception) {
            Logging.e("ERROR", "Exception on getPlayerPosition: ${e.message}", e)
            0L
        }
    }

    /**
     * Same as seekTo but always marks the seek as user-initiated.
     */
    fun setPosition(playerId : String?, position: Long): Boolean {
        try {
        UVPAPI.getInstance().seekTo(playerId!!, position, true)
        }
        catch(ex: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on seekTo: ${ex.message}", ex)
            return false
        }
        return true
    }

    fun seekTo(playerId: String?, position: Long, userInitiatedFlag: Boolean): Boolean {
        return try {
            UVPAPI.getInstance().seekTo(playerId!!, position, userInitiatedFlag)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on seekTo: ${e.message}", e)
            false
        }
    }

    /**
     * A null key throws before the call, while a null value is passed to the library as is.
     */
    fun addExtraValues(playerId: String?, key: String?, value: String?) {
        try {
            UVPAPI.getInstance().addExtraValues(playerId!!,key!!,value)
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on addExtraValues: ${e.message}", e)
        }
    }

    /**
     * Removes every extra value for the player by reading the current keys first; nothing here is
     * caught.
     */
    fun removeExtraValues(playerId: String?) {
        val extraValuesMap = UVPAPI.getInstance().getExtraValues(playerId!!)
        if (extraValuesMap != null) {
            // The library takes keys as varargs, so the map keys are copied into an array sized to
            // the map, for example a map with keys a and b gives [a, b].
            val keyArray: Array<String?> = arrayOfNulls(extraValuesMap.size)
            var i = 0
            for ((key, _) in extraValuesMap) {
                keyArray[i] = key
                i++
            }
            // With an empty map this still calls removeExtraValues, passing no keys.
            UVPAPI.getInstance().removeExtraValues(playerId, *keyArray)
        }
    }

    fun isPlaying(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().isPlaying(playerId!!)
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on isPlaying: ${e.message}", e)
            false
        }
    }

    fun isPlayerActive(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().isPlayerActive(playerId!!)
        }
        catch (e: Exception) {
            Logging.e("ERROR", "Exception on isPlayerActive: ${e.message}", e)
            false
        }
    }

    /**
     * Catches any Exception and reports false, so a failed query reads as not live.
     */
    fun isLive(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().isLive(playerId!!)
        }
        catch (e: Exception) {
            Logging.e("ERROR", "UVPAPI Exception on isPlaying: ${e.message}", e)
            false
        }
    }

    /**
     * Not wrapped in try, so exceptions reach the caller.
     */
    fun clearPlayList(playerId: String?): Boolean {
        UVPAPI.getInstance().clearResourcesFromPlaylist(playerId!!)
        return true
    }

    /**
     * Adds the resources, starts the playlist and then plays, in that order; a failure part way
     * leaves the earlier steps applied and returns false.
     */
    fun playResources(playerId: String?, resourceConfig: ResourceConfigurationInterface): Boolean {
        return try {
            // The custom ad parameters are read only for logging, but that read is inside the try,
            // so its failure also aborts the sequence.
            Logging.d(TAG, "playResources: custom ad param=${UVPAPI.getInstance().getCustomAdParameters(playerId!!)}")

            UVPAPI.getInstance().addResourcesToPlaylist(playerId, resourceConfig)
            UVPAPI.getInstance().playResources(playerId)
            // This play is reported as not user-initiated.
            UVPAPI.getInstance().play(playerId, false)

            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on playResources: ${e.message}", e)
            false
        }
    }

    /**
     * Both the id and the surface must be non-null, or NullPointerException escapes the
     * UVPAPIException handler.
     */
    fun createInline(playerId: String?, inlineSurface: SurfaceView?): Boolean {
        Logging.d(TAG,"createInline: playerId=${playerId}")
        return try {
            UVPAPI.getInstance().createInlinePlayer(playerId!!, inlineSurface!!)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on createInlinePlayer: ${e.message}", e)
            false
        }
    }

    fun resumeInline(playerId : String?): Boolean {
        return try {
            UVPAPI.getInstance().resumeInlinePlayer(playerId!!)
            // The event is sent only after resumeInlinePlayer returns without throwing.
            UVPAPI.getInstance().sendEvent(UVPEvent(playerId, 12, 3))
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on resumeInlinePlayer: ${e.message}", e)
            false
        }
    }

    fun destroyInline(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().destroyInlinePlayer(playerId!!)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on destroyInlinePlayer: ${e.message}", e)
            false
        }
    }

    fun destroy(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().destroy(playerId!!)
            true
        }
        catch (e: UVPAPIException){
            Logging.e("ERROR", "UVPAPI Exception on destroy: ${e.message}", e)
            false
        }
    }

    /**
     * No handler, so any exception propagates to the caller.
     */
    fun setBufferingTimeout(playerId: String?, timeoutInSeconds: Long) {
        UVPAPI.getInstance().setBufferingTimeout(playerId!!, timeoutInSeconds)
    }

    /**
     * The id is passed without !!, so a null id goes to the library, which decides what to do with
     * it.
     */
    fun isMuted(playerId: String?): Boolean {
        return try {
            UVPAPI.getInstance().isMuted(playerId)
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on isMuted: ${e.message}", e)
            false
        }
    }

    fun setMute(playerId: String?, muteFlag: Boolean): Boolean {
        return try {
            UVPAPI.getInstance().setMute(playerId, muteFlag, true)
            true
        }
        catch (e: UVPAPIException) {
            Logging.e("ERROR", "UVPAPI Exception on setMute: ${e.message}", e)
            false
        }
    }

    /**
     * Falls back to 0 on failure, the same value a fully silenced player may report.
     */
    fun getVolume(playerId: String?): Int {
        return try {
            UVPAPI.getInstance().getVolume(playerId)
        }
        catch (e: UVPAPIException) {
            Logging.e(TAG, "ERROR UVPAPI Exception on getVolume: ${e.message}", e)
            0
        }
    }

    fun setVolume(playerId: String?, leftVolume: Int, rightVolume: Int) {
        try {
            UVPAPI.getInstance().setVolume(playerId, leftVolume, rightVolume)
        }
        catch (e: UVPAPIException) {
            Logging.e(TAG, "ERROR UVPAPI Exception on setVolume: ${e.message}", e)
        }
    }

    /**
     * Catches any Exception; a null language is forwarded unchanged.
     */
    fun setCCLanguage(playerId: String?, language: String?): Boolean {
        return try {
            UVPAPI.getInstance().setClosedCaptionSelected(playerId!!, language)
            true
        }
        catch (e: Exception) {
            Logging.e("ERROR", "Exception on setSubtitleSelected: ${e.message}", e)
            false
        }
    }

    /**
     * Unlike most wrappers this one does not catch, so failures surface to the caller.
     */
    fun getCCLanguages(playerId: String?): String? {
        return UVPAPI.getInstance().getClosedCaptionSelected(playerId!!)
    }

    /**
     * Returns true if the player is in a single ad or an ad pod; the pod check runs only when the
     * first check is false.
     */
    fun isPlayingAds(playerId: String?): Boolean {
        return (UVPAPI.getInstance().isInAd(playerId!!) || UVPAPI.getInstance().isInAdPod(playerId))
    }
        

    /**
     * May return null, and exceptions are not caught here.
     */
    fun getCurrentAd(playerId: String?): VideoAd? {
        return UVPAPI.getInstance().getCurrentAd(playerId!!)
    }
}
