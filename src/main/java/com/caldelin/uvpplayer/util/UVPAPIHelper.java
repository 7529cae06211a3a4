/*
 * Wraps calls on the UVPAPI singleton for one player id, catching exceptions and logging them so
 * that player commands never stop the caller. Getters return a fallback on failure: 0 for numbers,
 * false for isPlaying and null for objects. enhancedPause adds a one-shot retry after one second
 * when the failure message contains "Not Initialied", and unloads the player if the retry also
 * fails. addExtraValues and playResources catch only UVPAPIException, and removeExtraValues and
 * clearPlayList catch nothing, so other exceptions from those methods reach the caller.
 */
package com.caldelin.uvpplayer.util;

import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;
import com.galsavio.android.uvp.player.uvp_api.UVPAPIException;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The UVPAPI throw Player Not Initialized exceptions.
 * Let's try to handle/catch some of the exceptions here.
 * See methods for implementation...
 */

public class UVPAPIHelper {

    /////////////////////////////////////////////////////
    // Add methods in here and handle UVPAPIExceptions
    /////////////////////////////////////////////////////

    public static void stopTrackers(final String playerId) {
        // Both calls share one try block: if stopTrackers throws, resetTrackerLoad is skipped.
        CaldeLinLogs.d("UVPAPIHelper stopTrackers, playerId="+playerId);
        try {
            UVPAPI.getInstance().stopTrackers(playerId);
            UVPAPI.getInstance().resetTrackerLoad(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on stopTrackers: " + e.getMessage(), e);
        }
    }

    /**
     * Logs any failure without retrying; enhancedPause is the variant that retries.
     */
    public static void pause(final String playerId, final boolean userInitiatedFlag) {
        try {
            UVPAPI.getInstance().pause(playerId, userInitiatedFlag);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on pause: " + e.getMessage(), e);
        }
    }


    /**
     * We have non-exceptional situations when calling the pause() method. Basically we doing
     * a second pause after a delay if the first one fails due to the player not being initialized.
     */
    public static void enhancedPause(final String playerId, final boolean userInitiatedFlag) {
        CaldeLinLogs.d("UVPAPIHelper enhancedPause, playerId="+playerId);
        // Only a message containing "Not Initialied" triggers the retry; any other exception is
        // only logged here.
        try {
            UVPAPI.getInstance().pause(playerId, userInitiatedFlag);
        } catch (Exception e) {
                // getMessage can be null, so it is checked first; contains means a longer message
                // holding that text also triggers the retry.
                if (e.getMessage() != null && e.getMessage().contains("Not Initialied")) {
                    CaldeLinLogs.d("  -- UVPAPI Exception on pause, doing a delayed pause");
                    // A Timer runs its task on its own background thread, so the second pause runs
                    // off the caller's thread, one second after the first failure.
                    final Timer SyncTimer = new Timer();
                    SyncTimer.schedule(
                            new TimerTask() {
                                public void run() {
                                    try {
                                        CaldeLinLogs.d("  -- Doing the second pause");
                                        UVPAPI.getInstance().pause(playerId, userInitiatedFlag);

                                    } catch (Exception e) {
                                        CaldeLinLogs.e("ERROR", "UVPAPI Exception on second time pause: " + e.getMessage(), e);
                                        // We got a second exception, so try an unload() here.
                                        unload(playerId);
                                    }
                                    // Reached whether the second pause succeeded or not, so each
                                    // Timer runs once and its thread ends.
                                    SyncTimer.cancel();
                                }
                            },
                        // Retry after one second
                            1 * 1000);
                } else {
                    CaldeLinLogs.e("ERROR", "UVPAPI Exception on pause: " + e.getMessage(), e);
                }
        }
    }

    public static void stop(final String playerId, final boolean userInitiatedFlag) {
        try {
            UVPAPI.getInstance().stop(playerId, userInitiatedFlag);
        } catch (Exception e) {
            // Exact equality, unlike enhancedPause's contains check: a message such as "Player Not
            // Initialied: x" is logged with its stack trace.
            if ("Player Not Initialied".equals(e.getMessage())) {
                // Player was never initialized, log without the stack trace
                CaldeLinLogs.e("ERROR", "UVPAPI Exception on stop: " + e.getMessage());
            } else {
                CaldeLinLogs.e("ERROR", "UVPAPI Exception on stop: " + e.getMessage(), e);
            }
        }
    }

    public static void play(final String playerId, final boolean userInitiatedFlag) {
        try {
            UVPAPI.getInstance().play(playerId, userInitiatedFlag);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on play: " + e.getMessage(), e);
        }
    }

    /**
     * Returning 0 on failure means callers cannot tell a real position of 0 from an error.
     */
    public static long getPosition(final String playerId) {
        try {
            return UVPAPI.getInstance().getPosition(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on getPlayerPosition: "+ e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Same fallback as getPosition: 0 on any exception.
     */
    public static long getDuration(final String playerId) {
         try {
             return UVPAPI.getInstance().getDuration(playerId);
         } catch (Exception e) {
             CaldeLinLogs.e("ERROR", "UVPAPI Exception on getPlayerPosition: "+ e.getMessage(), e);
             return 0;
         }
    }

    /**
     * Reports 0 on failure, which is indistinguishable from a real volume of 0.
     */
    public static int getVolume(final String playerId) {
        try {
            return UVPAPI.getInstance().getVolume(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on getVolume: "+ e.getMessage(), e);
            return 0;
        }
    }

    public static void setVolume(final String playerId, final int leftVolume, final int rightVolume) {
        try {
            UVPAPI.getInstance().setVolume(playerId, leftVolume, rightVolume);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setVolume: "+ e.getMessage(), e);
        }
    }

    public static void setMute(final String playerId, final boolean muteFlag) {
        try {
            // The third argument is fixed to false, so callers cannot set it through this helper.
            UVPAPI.getInstance().setMute(playerId, muteFlag, false);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setMute: "+ e.getMessage(), e);
        }
    }

    /**
     * Same as seekTo with userInitiatedFlag always true.
     */
    public static void setPosition(final String playerId, long position) {
        try {
            UVPAPI.getInstance().seekTo(playerId, position, true);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setPosition: "+ e.getMessage(), e);
        }
    }

    public static void seekTo(final String playerId, final long position, final boolean userInitiatedFlag) {
        try {
            UVPAPI.getInstance().seekTo(playerId, position, userInitiatedFlag);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on seekTo: "+ e.getMessage(), e);
        }
    }

    /**
     * Only UVPAPIException is caught; any other exception propagates to the caller.
     */
    public static void addExtraValues(final String playerId, String key, String value){
        try {
            UVPAPI.getInstance().addExtraValues(playerId, key, value);
        } catch (UVPAPIException e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on addExtraValues: "+ e.getMessage(), e);
        }
    }

    /**
     * Collects every key of the player's extra values into an array sized to the map and removes
     * them all in one call; a null map does nothing, and an empty map passes an empty array.
     * Example: keys "a" and "b" give ["a", "b"]. No exceptions are caught here.
     */
    public static void removeExtraValues(final String playerId){
        Map<String, Object> extraValues = UVPAPI.getInstance().getExtraValues(playerId);
        if (extraValues != null) {
            String keys[] = new String[extraValues.size()];
            int counter = 0;
            Iterator iter = extraValues.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry mEntry = (Map.Entry) iter.next();
                // Keys are cast to String, so a non-String key would throw ClassCastException.
                keys[counter] = (String)mEntry.getKey();
                counter++;
            }
            UVPAPI.getInstance().removeExtraValues(playerId, keys);
        }
    }

    public static void setCustomAdParameter(final String playerId, final String key, final String value) {
        try {
            UVPAPI.getInstance().setCustomAdParameter(playerId, key, value);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setCustomAdParameter: "+ e.getMessage(), e);
        }
    }

    /**
     * Returns null when the call throws, so callers must handle a null map.
     */
    public static Map<String, String> getCustomAdParameter(final String playerId){
        Map<String, String> customAdParameters = null;
        try {
            customAdParameters = UVPAPI.getInstance().getCustomAdParameters(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setCustomAdParameter: "+ e.getMessage(), e);
        }
        return customAdParameters;
    }

    public static boolean isPlaying(final String playerId){
        try {
            return UVPAPI.getInstance().isPlaying(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on isPlaying: "+ e.getMessage(), e);
            return false;
        }
    }

    /**
     * Unlike the other wrappers, exceptions from this call are not caught.
     */
    public static void clearPlayList(String playerId) {
         UVPAPI.getInstance().clearResourcesFromPlaylist(playerId);
    }

    /**
     * Only UVPAPIException is caught; other exceptions propagate.
     */
    public static void playResources(String playerId, ResourceConfiguration resourceConfig) {
        try {
            // The playlist is cleared and given the configuration before playback starts; if
            // either throws, playResources() is not called.
            UVPAPI.getInstance().clearResourcesFromPlaylist(playerId);
            UVPAPI.getInstance().addResourcesToPlaylist(playerId, resourceConfig);
            UVPAPI.getInstance().playResources(playerId);
        } catch (UVPAPIException e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on playResources: "+ e.getMessage(), e);
        }
    }

    /**
     * null either when there is no current ad or when the call fails.
     */
    public static VideoAd getCurrentAd(final String playerId) {
        VideoAd currentAd = null;
        try {
            currentAd = UVPAPI.getInstance().getCurrentAd(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on getCurrentAd: "+ e.getMessage(), e);
        }
        return currentAd;
    }


    public static void skipAd(final String playerId, final boolean userInitiatedFlag) {
        try {
            UVPAPI.getInstance().skipAd(playerId, userInitiatedFlag);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on skipAd: "+ e.getMessage(), e);
        }
    }

    public static void resumeInline(final String playerId) {
        try {
            UVPAPI.getInstance().resumeInlinePlayer(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on resumeInlinePlayer: "+ e.getMessage(), e);
        }
    }

    public static void destroyInline(final String playerId) {
        try {
            UVPAPI.getInstance().destroyInlinePlayer(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on destroyInlinePlayer: "+ e.getMessage(), e);
        }
    }

    public static void destroy(final String playerId) {
        try {
            UVPAPI.getInstance().destroy(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on destroy: "+ e.getMessage(), e);
        }
    }

    /**
     * Also the fallback in enhancedPause when the delayed second pause fails.
     */
    public static void unload(final String playerId) {
        try {
            UVPAPI.getInstance().unload(playerId);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on unload: "+ e.getMessage(), e);
        }
    }

    public static void setBufferingTimeout(final String playerId, long timeoutInSeconds){
        try {
            UVPAPI.getInstance().setBufferingTimeout(playerId, timeoutInSeconds);
        } catch (Exception e) {
            CaldeLinLogs.e("ERROR", "UVPAPI Exception on setBufferingTimeout: "+ e.getMessage(), e);
        }
    }
}
