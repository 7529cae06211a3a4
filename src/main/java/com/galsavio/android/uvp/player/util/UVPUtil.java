package com.galsavio.android.uvp.player.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.galsavio.android.uvp.player.core.util.Util;
import com.galsavio.android.uvp.player.dao.VideoAd;
import com.galsavio.android.uvp.player.dao.VideoData;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers the UVP SDK offers to the application and its trackers.
 */
public final class UVPUtil {

    private static final String TAG = "UVPUtil";

    private UVPUtil() {
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String emptyIfNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static String urlEncode(String value) {
        return Util.urlEncode(value);
    }

    public static String followRedirects(String playerId, Context context, String url) {
        return Util.followRedirects(playerId, context, url);
    }

    public static String loadContentFromUrl(String playerId, Context context, String url) {
        return Util.loadContentFromUrl(playerId, context, url);
    }

    /** Milliseconds left in the current ad of the video data (0 when none plays). */
    public static long getCountDownTimer(VideoData videoData) {
        if (videoData == null || !videoData.getAdFlag() || videoData.getVideoAd() == null) {
            return 0;
        }
        VideoAd ad = videoData.getVideoAd();
        Object position = videoData.getMetadata(602);
        long played = (position instanceof Number) ? ((Number) position).longValue() : 0;
        return Math.max(0, ad.getDuration() - played);
    }

    /** The tracker name a tracker class was registered under (the class name itself when none). */
    public static String getReverseTrackingClassName(String playerId, String className) {
        Map<String, String> mapping = TrackerManager.getInstance().getTrackingClassMapping(playerId);
        if (mapping != null && className != null) {
            for (Map.Entry<String, String> entry : mapping.entrySet()) {
                String value = entry.getValue();
                if (value != null && (value.equals(className) || value.endsWith("." + className))) {
                    return entry.getKey();
                }
            }
        }
        return className;
    }

    /** "HH:MM:SS" of a time in ms; withMillis adds ".mmm". */
    public static String getTimeFormat(long timeMs, boolean withMillis) {
        long seconds = timeMs / 1000;
        String time = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        if (withMillis) {
            time = time + String.format(Locale.US, ".%03d", timeMs % 1000);
        }
        return time;
    }

    /** Post roll ads are placed at the end of the content, marked by a negative start time. */
    public static boolean isPostRollAd(long startTime) {
        return startTime < 0;
    }

    public static boolean isTouchEnabled(Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** Fires a tracking url on a background thread (or on this one when async is false). */
    public static void sendPing(boolean async, Map<String, String> headers, final String url) {
        Runnable ping = () -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.getResponseCode();
            } catch (Exception e) {
                Log.w(TAG, "Ping failed: " + url + ": " + e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        };
        if (async) {
            new Thread(ping, "UVP.ping").start();
        } else {
            ping.run();
        }
    }

    public static boolean doAnalyticsLogging() {
        return Boolean.TRUE.equals(UVPAPI.getInstance().getApplicationSettings("analyticsLogging", false));
    }

    public static void analyticsLogging(String type, String message) {
        Log.i(TAG, "[" + type + "] " + message);
    }

    /** The display name of a language code in the device language ("" when there is none). */
    public static String getLocalizedLanguage(String language) {
        if (language == null || language.trim().isEmpty() || "und".equals(language)) {
            return "";
        }
        return new Locale(language.trim()).getDisplayLanguage();
    }

    public static boolean isMimeTypeAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio/");
    }
}
