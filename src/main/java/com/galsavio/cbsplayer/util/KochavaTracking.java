package com.galsavio.cbsplayer.util;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.galsavio.cbsplayer.model.KochavaAttributionData;

/**
 * Show and topic context for the attribution events of the older show screens and the older
 * player: the last show page the user opened (its topic slug, topic path and show name), the
 * attribution the players add to their tracking calls, and the video events they report.
 */
public class KochavaTracking {
    private static final String TAG = KochavaTracking.class.getSimpleName();

    public static String mTopic;
    public static String mShow;
    /** The show the last show page belongs to; the players compare it with show names. */
    public static String sectionName = "";
    private static String topicPathSlug;
    /** The install attribution, when one is known; null otherwise. */
    public static KochavaAttributionData attributionData;

    private KochavaTracking() {
    }

    public static void kochavaSetShowAndTopicData(String topicSlug, String topicPathSlug, String showName) {
        mTopic = topicSlug;
        KochavaTracking.topicPathSlug = topicPathSlug;
        mShow = showName;
        sectionName = showName != null ? showName : "";
        CaldeLinLogs.d(TAG, "show=" + showName + ", topic=" + topicSlug + ", topicPath=" + topicPathSlug);
    }

    private static void event(String name, String topic, String show) {
        CaldeLinLogs.d(TAG, name + " topic=" + topic + ", show=" + show);
    }

    public static void kochavaVideoAdStarted(String topic, String show) {
        event("Video Ad Started", topic, show);
    }

    public static void kochavaVideoAdViewable(String topic, String show) {
        event("Video Ad Viewable", topic, show);
    }

    public static void kochavaVideoAdEnded(String topic, String show) {
        event("Video Ad Ended", topic, show);
    }

    public static void kochavaClipStarted(String topic, String show) {
        event("Clip Started", topic, show);
    }

    public static void kochavaClipEnded(String topic, String show) {
        event("Clip Ended", topic, show);
    }

    public static void kochavaSegmentStart(String topic, String show) {
        event("Segment Started", topic, show);
    }

    public static void kochavaSegmentEnd(String topic, String show) {
        event("Segment Ended", topic, show);
    }

    public static void kochavaEpisodeStarted(String topic) {
        event("Episode Started", topic, mShow);
    }

    public static void kochavaEpisodeEnded(String show) {
        event("Episode Ended", mTopic, show);
    }
}
