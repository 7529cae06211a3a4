/*
 * Builds key/value metadata maps for comScore streaming measurement and sends them to one shared
 * StreamingTag, either as an ad part or as a content part. Both play methods fill the map the same
 * way from the stored c2 value, the device platform and the video slug. They then add their
 * part-specific keys and a content-type code chosen from live state and autoplay. The tag and the
 * c2 source are created lazily and shared across calls. stopStream drops the tag so the next play
 * call starts a fresh one, and the stopped flag keeps repeated stopStream calls from acting more
 * than once.
 */
package com.caldelin.uvpplayer.util;

import com.galsavio.cbsplayer.util.PostValue;

import android.content.Context;

import com.caldelin.uvpplayer.util.PlayerUtils;
import com.caldelin.uvpplayer.tracking.UVPTrackHelper;
import com.comscore.streaming.StreamingTag;

import java.util.HashMap;
import java.util.Map;

public class ComscoreVideoTracker {

    /**
     * Lazily created by getStreamingTag and set back to null by stopStream, so each stop leads to
     * a new tag on the next play.
     */
    private static StreamingTag streamingTag = null;
    /**
     * True only between a stopStream call and the next play call; it makes stopStream act once per
     * play.
     */
    private static boolean isStreamingStopped = false;
    /**
     * Source of the c2 value; read once and kept, but retried on each call while it is still null.
     */
    private static PostValue postValue = null;

    /**
     * Also loads postValue if it is missing, so code that only fetches the tag still fills the
     * same cached c2 source the play methods use.
     */
    public static StreamingTag getStreamingTag(Context context) {
        if (streamingTag == null) {
            streamingTag = new StreamingTag();
        }
        if (postValue == null) {
            postValue = AdTrackingManager.readPostValue(context);
        }
        return streamingTag;
    }

    public static void playAdPart(Context context, String title, String videoSlug, long currentPlayPositionInterval, boolean isAutoPlay) {
        PlayerLogs.d("ComscoreVideoTracker playAdPart: title=" + title + ", videoSlug=" + videoSlug);
        // Default c2 is '3005086'

        if (postValue == null) {
            postValue = AdTrackingManager.readPostValue(context);
        }

        // Common part
        Map<String, String> metadata = new HashMap<>();
        // c2 comes from the stored value with its first three characters removed, e.g. a stored
        // "abc1234" gives "1234", and a stored value shorter than three characters makes substring
        // throw. If either the stored object or its c2 is null, the fixed default is used.
        if (postValue != null) {
            if (postValue.getComScoreTracking_c2() != null) {
                metadata.put("c2", postValue.getComScoreTracking_c2().substring(3));
            } else {
                metadata.put("c2", "3005086");
            }
        } else {
            metadata.put("c2", "3005086");
        }

        // c3 and ns_ap_an share one app label chosen by platform.
        if (CommonUtils.isAmazon()) {
            metadata.put("c3", "CaldeLinAmazonApp");
            metadata.put("ns_ap_an", "CaldeLinAmazonApp");
        } else {
            metadata.put("c3", "CaldeLinAndroidApp");
            metadata.put("ns_ap_an", "CaldeLinAndroidApp");
        }

        // The slug tests run in order and the first match wins. Only the live check ignores case;
        // the rest are case-sensitive substring tests, so a slug containing both "local-bos" and
        // "et-live" takes the "local-bos" branch. A null slug is treated like the live slug.
        // Several local branches set no ns_st_st, so that key is then absent from the map, and the
        // last branch stores the text "null" as c6.
        if (videoSlug == null) {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("c6", "LiveTV-CBSN Live");
            metadata.put("ns_st_st", "CBS News");
        } else if (videoSlug.equalsIgnoreCase("live-cbsn")) {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("c6", "LiveTV-CBSN Live");
            metadata.put("ns_st_st", "CBS News");
        } else if (videoSlug.contains("cbs-sports")) {
            metadata.put("c4", "CBSSports.com");
            metadata.put("c6", "LiveTV-CBS Sports HQ");
            metadata.put("ns_st_st", "CBS Sports");
        } else if (videoSlug.contains("local-new-york")) {
            metadata.put("c4", "CBSLocalNY");
            metadata.put("c6", "LiveTV-CBSN Local New York");
            metadata.put("ns_st_st", "WCBS");
        } else if (videoSlug.contains("local-los-angeles")) {
            metadata.put("c4", "CBSLocalLA");
            metadata.put("c6", "LiveTV-CBSN Local Los Angeles");
            metadata.put("ns_st_st", "KCBS");
        } else if (videoSlug.contains("local-bos")) {
            metadata.put("c4", "CBSLocalBoston");
            metadata.put("c6", "LiveTV-CBSN Local Boston");

        } else if (videoSlug.contains("et-live")) {
            metadata.put("c4", "etonline.com");
            metadata.put("c6", "ET Live Video");
            metadata.put("ns_st_st", "Entertainment Tonight");
        } else if (videoSlug.contains("local-bay-area")) {
            metadata.put("c4", "CBSLocalSanFran");
            metadata.put("c6", "LiveTV-CBSN Local San Francisco");
        } else if (videoSlug.contains("local-min")) {
            metadata.put("c4", "CBSLocalMinnesota");
            metadata.put("c6", "LiveTV-CBSN Local Minnesota");
        } else if (videoSlug.contains("local-pit")) {
            metadata.put("c4", "CBSLocalPittsburgh");
            metadata.put("c6", "LiveTV-CBSN Local Pittsburgh");
        } else if (videoSlug.contains("local-phi")) {
            metadata.put("c4", "CBSLocalPhiladelphia");
            metadata.put("c6", "LiveTV-CBSN Local Philadelphia");
        } else if (videoSlug.contains("local-sac")) {
            metadata.put("c4", "CBSLocalSacramentoCA");
            metadata.put("c6", "LiveTV-CBSN Local SacramentoCA");
        } else if (videoSlug.contains("local-den")) {
            metadata.put("c4", "CBSLocalDenver");
            metadata.put("c6", "LiveTV-CBSN Local Denver");
        } else if (videoSlug.contains("local-dal")) {
            metadata.put("c4", "CBSLocalDallas");
            metadata.put("c6", "LiveTV-CBSN Local Dallas");
        } else if (videoSlug.contains("local-chi")) {
            metadata.put("c4", "CBSLocalChicago");
            metadata.put("c6", "LiveTV-CBSN Local Chicago");
        } else if (videoSlug.contains("local-bal")) {
            metadata.put("c4", "CBSLocalBaltimore");
            metadata.put("c6", "LiveTV-CBSN Local Baltimore");
        } else if (videoSlug.contains("local-mia")) {
            metadata.put("c4", "CBSLocalMiami");
            metadata.put("c6", "LiveTV-CBSN Local Miami");
        } else {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("c6", "null");
            metadata.put("ns_st_st", "CBS News");
        }

        // Checked apart from the chain above, and null-safe because this line runs for a null slug
        // too.
        if (videoSlug != null && videoSlug.contains("cbs-sports")) {
            metadata.put("ns_st_ge", "sports");
        } else {
            metadata.put("ns_st_ge", "news");
        }

        metadata.put("ns_st_pu", "CBS News");

        metadata.put("host", UVPTrackHelper.getComscoreUrl());
        // ns_st_pr gets an empty string rather than null when no title is given, and ns_st_cl
        // carries the position as decimal text, e.g. 30000 becomes "30000".
        metadata.put("ns_st_pr", title != null ? title : "");
        metadata.put("ns_st_cl", Long.toString(currentPlayPositionInterval));

        // Live state is checked before autoplay, so a live ad is always va21 whatever isAutoPlay
        // holds.
        if (PlayerUtils.isPlayingLive()) {
            metadata.put("ns_st_ct", "va21");
        } else {
            if (isAutoPlay) {
                metadata.put("ns_st_ct", "va11");
            } else {
                metadata.put("ns_st_ct", "va12");
            }
        }
        // This call creates a new tag if stopStream dropped the old one.
        getStreamingTag(context).playVideoAdvertisement(metadata);

        // Clearing the flag lets the next stopStream stop this part.
        isStreamingStopped = false;
        PlayerLogs.d("  -- metadata=" + metadata.toString());
    }

    /**
     * Fills the same shared keys as playAdPart, then clip index, duration, episode and program
     * titles, and a content-type code, and sends the map as a content part.
     */
    public static void playContentPart(Context context, String clipIndex, long duration,
                                       String title, String videoSlug, boolean isAutoPlay) {
        PlayerLogs.d("ComscoreVideoTracker playContentPart: title=" + title + ", videoSlug=" + videoSlug + ", duration=" + duration);
        Map<String, String> metadata = new HashMap<>();

        if (postValue == null) {
            postValue = AdTrackingManager.readPostValue(context);
        }

        // Common part
        if (postValue != null) {
            if (postValue.getComScoreTracking_c2() != null) {
                metadata.put("c2", postValue.getComScoreTracking_c2().substring(3));
            } else {
                metadata.put("c2", "3005086");
            }
        } else {
            metadata.put("c2", "3005086");
        }

        if (CommonUtils.isAmazon()) {
            metadata.put("c3", "CaldeLinAmazonApp");
            metadata.put("ns_ap_an", "CaldeLinAmazonApp");
        } else {
            metadata.put("c3", "CaldeLinAndroidApp");
            metadata.put("ns_ap_an", "CaldeLinAndroidApp");
        }

        // Same ordered slug chain as in playAdPart; ad and content labels stay matched only if
        // both chains are edited together.
        if (videoSlug == null) {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("c6", "LiveTV-CBSN Live");
            metadata.put("ns_st_st", "CBS News");
        } else if (videoSlug.equalsIgnoreCase("live-cbsn")) {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("c6", "LiveTV-CBSN Live");
            metadata.put("ns_st_st", "CBS News");
        } else if (videoSlug.contains("cbs-sports")) {
            metadata.put("c4", "CBSSports.com");
            metadata.put("c6", "LiveTV-CBS Sports HQ");
            metadata.put("ns_st_st", "CBS Sports");
        } else if (videoSlug.contains("local-new-york")) {
            metadata.put("c4", "CBSLocalNY");
            metadata.put("c6", "LiveTV-CBSN Local New York");
            metadata.put("ns_st_st", "WCBS");
        } else if (videoSlug.contains("local-los-angeles")) {
            metadata.put("c4", "CBSLocalLA");
            metadata.put("c6", "LiveTV-CBSN Local Los Angeles");
            metadata.put("ns_st_st", "KCBS");
        } else if (videoSlug.contains("local-bos")) {
            metadata.put("c4", "CBSLocalBoston");
            metadata.put("c6", "LiveTV-CBSN Local Boston");
        } else if (videoSlug.contains("et-live")) {
            metadata.put("c4", "etonline.com");
            metadata.put("c6", "ET Live Video");
            metadata.put("ns_st_st", "Entertainment Tonight");
        } else if (videoSlug.contains("local-bay-area")) {
            metadata.put("c4", "CBSLocalSanFran");
            metadata.put("c6", "LiveTV-CBSN Local San Francisco");
        } else if (videoSlug.contains("local-min")) {
            metadata.put("c4", "CBSLocalMinnesota");
            metadata.put("c6", "LiveTV-CBSN Local Minnesota");
        } else if (videoSlug.contains("local-pit")) {
            metadata.put("c4", "CBSLocalPittsburgh");
            metadata.put("c6", "LiveTV-CBSN Local Pittsburgh");
        } else if (videoSlug.contains("local-phi")) {
            metadata.put("c4", "CBSLocalPhiladelphia");
            metadata.put("c6", "LiveTV-CBSN Local Philadelphia");
        } else if (videoSlug.contains("local-sac")) {
            metadata.put("c4", "CBSLocalSacramentoCA");
            metadata.put("c6", "LiveTV-CBSN Local SacramentoCA");
        } else if (videoSlug.contains("local-den")) {
            metadata.put("c4", "CBSLocalDenver");
            metadata.put("c6", "LiveTV-CBSN Local Denver");
        } else if (videoSlug.contains("local-dal")) {
            metadata.put("c4", "CBSLocalDallas");
            metadata.put("c6", "LiveTV-CBSN Local Dallas");
        } else if (videoSlug.contains("local-chi")) {
            metadata.put("c4", "CBSLocalChicago");
            metadata.put("c6", "LiveTV-CBSN Local Chicago");
        } else if (videoSlug.contains("local-bal")) {
            metadata.put("c4", "CBSLocalBaltimore");
            metadata.put("c6", "LiveTV-CBSN Local Baltimore");
        } else if (videoSlug.contains("local-mia")) {
            metadata.put("c4", "CBSLocalMiami");
            metadata.put("c6", "LiveTV-CBSN Local Miami");
        } else {
            metadata.put("c4", "CaldeLin.com");
            metadata.put("ns_st_st", "CBS News");
            metadata.put("c6", "null");
        }

        if (videoSlug != null && videoSlug.contains("cbs-sports")) {
            metadata.put("ns_st_ge", "sports");
        } else {
            metadata.put("ns_st_ge", "news");
        }

        metadata.put("ns_st_pu", "CBS News");
        // String.valueOf turns a null clipIndex into the text "null"; duration is sent as decimal
        // text.
        metadata.put("ns_st_ci", String.valueOf(clipIndex));
        metadata.put("ns_st_cl", String.valueOf(duration));
        metadata.put("host", UVPTrackHelper.getComscoreUrl());
        // Both episode and program names use the title, or an empty string when it is null.
        metadata.put("ns_st_ep", title != null ? title : "");
        metadata.put("ns_st_pr", title != null ? title : "");

        // As in playAdPart, live wins over autoplay: live gives vc13, autoplay vc12, and a manual
        // start vc11.
        if (PlayerUtils.isPlayingLive()) {
            metadata.put("ns_st_ct", "vc13");
        } else {
            if (isAutoPlay) {
                metadata.put("ns_st_ct", "vc12");
            } else {
                metadata.put("ns_st_ct", "vc11");
            }
        }
        getStreamingTag(context).playContentPart(metadata);
        isStreamingStopped = false;
        PlayerLogs.d("ComscoreVideoTracker  -- metadata=" + metadata.toString());
    }

    /**
     * Stops the current tag at most once until a play method runs again. The tag is then dropped,
     * so later pause calls find null and do nothing.
     */
    public static void stopStream() {
        if (!isStreamingStopped) {
            PlayerLogs.d("ComscoreVideoTracker stopStream");
            if (streamingTag != null) {
                streamingTag.stop();
            }

            // A new StreamingTag is created on the next getStreamingTag() call
            streamingTag = null;
            isStreamingStopped = true;
        }
    }

    /**
     * Stops the tag but keeps it and leaves the stopped flag unchanged, so a following stopStream
     * still runs and a later play call reuses the same tag.
     */
    public static void pauseStream() {
        PlayerLogs.d("ComscoreVideoTracker pauseStream");
        if (streamingTag != null) {
            streamingTag.stop();
        }
    }
}
