package com.galsavio.cbsplayer.util;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

/**
 * Show and topic context for the attribution events of the older show screens: the last show
 * page the user opened (its topic slug, topic path and show name).
 */
public class KochavaTracking {
    private static final String TAG = KochavaTracking.class.getSimpleName();

    private static String topicSlug;
    private static String topicPathSlug;
    private static String showName;

    private KochavaTracking() {
    }

    public static void kochavaSetShowAndTopicData(String topicSlug, String topicPathSlug, String showName) {
        KochavaTracking.topicSlug = topicSlug;
        KochavaTracking.topicPathSlug = topicPathSlug;
        KochavaTracking.showName = showName;
        CaldeLinLogs.d(TAG, "show=" + showName + ", topic=" + topicSlug + ", topicPath=" + topicPathSlug);
    }

    public static String getTopicSlug() {
        return topicSlug;
    }

    public static String getTopicPathSlug() {
        return topicPathSlug;
    }

    public static String getShowName() {
        return showName;
    }
}
