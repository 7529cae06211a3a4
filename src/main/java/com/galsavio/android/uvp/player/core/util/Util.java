/*
 * Static helpers for the player parts: registries of players and video data by player id, event
 * sending, resource checks, application and session data kept in ObjectStore, and url loading.
 * Every event passes through sendEventNotification, which attaches the video data registered for
 * its player, so data must be registered before events are sent. Registry setters ignore a null id
 * and remove the entry on a null value. Per-player counters and allocators are stored in
 * ObjectStore under keys built as a prefix followed by the player id.
 */
package com.galsavio.android.uvp.player.core.util;

import android.content.Context;

import com.galsavio.android.uvp.player.core.VideoPlayer;
import com.galsavio.android.uvp.player.dao.ApplicationData;
import com.galsavio.android.uvp.player.dao.ResourceConfiguration;
import com.galsavio.android.uvp.player.dao.SessionData;
import com.galsavio.android.uvp.player.dao.UVPEvent;
import com.galsavio.android.uvp.player.event.EventDistributor;
import com.galsavio.android.uvp.player.logger.LogManager;
import com.galsavio.android.uvp.player.track.TrackerManager;
import com.galsavio.android.uvp.player.uvp_api.UVPAPI;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helpers of the UVP SDK: the player registry, event sending, resource validation and network loads.
 */
public final class Util {

    private static final String TAG = "UVP.Util";
    /**
     * The random suffix is new at each process start, so the key cannot be written as a constant
     * and has to come from getInternalMethodKeyTag.
     */
    private static final String INTERNAL_KEY_TAG = "UVP.internal." + UUID.randomUUID();
    private static final Map<String, VideoPlayer> players = new ConcurrentHashMap<>();
    private static final Map<String, VideoPlayer.VideoData> videoDataMap = new ConcurrentHashMap<>();

    private Util() {
    }

    /** The key that lets the SDK set values on its events and data objects. */
    public static String getInternalMethodKeyTag() {
        return INTERNAL_KEY_TAG;
    }

    public static String concatenate(Object... parts) {
        StringBuilder builder = new StringBuilder();
        // A null array gives "", and a null element appends "null": concatenate("a", null, 1)
        // gives "anull1".
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String emptyIfNull(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    public static VideoPlayer getPlayer(String playerId) {
        return playerId == null ? null : players.get(playerId);
    }

    public static void setPlayer(String playerId, VideoPlayer player) {
        if (playerId == null) {
            return;
        }
        // Null removes the entry, because the concurrent map cannot hold null values.
        if (player == null) {
            players.remove(playerId);
        } else {
            players.put(playerId, player);
        }
    }

    public static VideoPlayer.VideoData getVideoData(String playerId) {
        return playerId == null ? null : videoDataMap.get(playerId);
    }

    public static void setVideoData(String playerId, VideoPlayer.VideoData videoData) {
        if (playerId == null) {
            return;
        }
        if (videoData == null) {
            videoDataMap.remove(playerId);
        } else {
            videoDataMap.put(playerId, videoData);
        }
    }

    /** Sends an event to its subscribers and to the trackers of its player, with the current video data. */
    public static void sendEventNotification(UVPEvent event) {
        if (event == null) {
            return;
        }
        // The snapshot is taken at send time, so receivers see the data current then; subscribers
        // get the event first, trackers second.
        event.setSnapshot(INTERNAL_KEY_TAG, getVideoData(event.getPlayerId()));
        EventDistributor.getInstance().distribute(event);
        TrackerManager.getInstance().send(event);
    }

    /** Sub type of the done event: 2 after an ad, 1 after content. */
    public static int getEventDoneSubType(String playerId) {
        VideoPlayer.VideoData videoData = getVideoData(playerId);
        // With no registered data the sub type is 1, as for content.
        return (videoData != null && videoData.getAdFlag()) ? 2 : 1;
    }

    /** The metadata keys that make the resource unplayable: it needs a context and a content uri (103) or an external id (102). */
    public static List<String> validateResourceConfiguration(String playerId, ResourceConfiguration resourceConfiguration) {
        List<String> invalid = new ArrayList<>();
        // Collects every problem instead of stopping at the first: no context plus blank uri and
        // blank id gives ["context", "103"]. A uri made only of spaces counts as missing.
        if (resourceConfiguration.getContext() == null) {
            invalid.add("context");
        }
        Object uri = resourceConfiguration.getMetadata(103);
        Object externalId = resourceConfiguration.getMetadata(102);
        if ((uri == null || uri.toString().trim().isEmpty()) && (externalId == null || externalId.toString().trim().isEmpty())) {
            invalid.add("103");
        }
        return invalid;
    }

    public static void createApplicationData(ResourceConfiguration resourceConfiguration) {
        ApplicationData applicationData = UVPAPI.getInstance().getApplicationData();
        Context context = resourceConfiguration.getContext();
        if (context != null) {
            applicationData.setMetadata(100, context.getPackageName());
        }
        // Stored even when there is no context, in which case the package name is not set.
        ObjectStore.getInstance().put("UVP.applicationData", applicationData);
    }

    public static void createSessionData(ResourceConfiguration resourceConfiguration) {
        // The session and its id under key 100 are created once per process and then reused. Key
        // 106 is overwritten on every call, even with null.
        SessionData sessionData = (SessionData) ObjectStore.getInstance().get("UVP.sessionData");
        if (sessionData == null) {
            sessionData = new SessionData();
            sessionData.setMetadata(100, UUID.randomUUID().toString());
            ObjectStore.getInstance().put("UVP.sessionData", sessionData);
        }
        sessionData.setMetadata(106, resourceConfiguration.getMetadata(106));
    }

    /** Releases the player of the id and forgets it; removeData also drops its video data. */
    public static void destroy(String playerId, boolean removeData) {
        VideoPlayer player = getPlayer(playerId);
        // Release is skipped for a player already released, but the entry is still removed from
        // the registry.
        if (player != null && !player.isReleased()) {
            player.release();
        }
        setPlayer(playerId, null);
        if (removeData) {
            setVideoData(playerId, null);
        }
    }

    /** Whether the device is online (a local content needs no network). */
    public static boolean hasNetworkConnection(VideoPlayer.VideoData videoData) {
        Context context = videoData == null ? null : videoData.getContext();
        // With no context or no connectivity service the device is assumed online; otherwise an
        // active, connected network is required.
        if (context == null) {
            return true;
        }
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return true;
        }
        android.net.NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Counts the automatic reloads of the player; returns the new count. */
    public static int incrementAutoReloadCount(String playerId) {
        String key = concatenate("UVP.autoReloadCount_", playerId);
        Object count = ObjectStore.getInstance().get(key);
        // A missing or non-Integer count counts as 0, so the first call returns 1.
        int next = (count instanceof Integer ? (Integer) count : 0) + 1;
        ObjectStore.getInstance().put(key, next);
        return next;
    }

    public static boolean isOffline(ResourceConfiguration resourceConfiguration) {
        Object uri = resourceConfiguration.getMetadata(103);
        // Offline means either the local-asset flag or a uri that starts with "file:".
        return resourceConfiguration.isLocalAsset() || (uri != null && uri.toString().startsWith("file:"));
    }

    public static boolean isExternalDownloader(String playerId) {
        // Only Boolean.TRUE counts; a stored string "true" does not.
        return Boolean.TRUE.equals(ObjectStore.getInstance().get(concatenate("UVP.externalDownloader_", playerId)));
    }

    /** 0 progressive, 1 HLS, 2 DASH, from the uri. */
    public static int getContentType(String uri) {
        if (uri == null) {
            return 0;
        }
        // Lowercased and stripped of the query first, so a path ending in ".M3U8?token=1" gives 1.
        // HLS is tested before DASH, so a path with both "/hls/" and ".mpd" also gives 1.
        String path = uri.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        if (path.endsWith(".m3u8") || path.contains("/hls/")) {
            return 1;
        }
        if (path.endsWith(".mpd") || path.contains("/dash/")) {
            return 2;
        }
        return 0;
    }

    /** The url through the proxy set in the application settings ("proxy"), if any. */
    public static String applyProxy(String playerId, String url) {
        Object proxy = UVPAPI.getInstance().getApplicationSettings("proxy", null);
        if (url == null || proxy == null || proxy.toString().isEmpty()) {
            return url;
        }
        // The result is the proxy string followed by the percent-encoded url, so ':' and '/' of
        // the target become %3A and %2F.
        return concatenate(proxy, urlEncode(url));
    }

    /** The url a http(s) url redirects to, or the url itself. */
    public static String followRedirects(String playerId, Context context, String url) {
        // The "http" prefix covers both http and https; any other url is returned unchanged
        // without a request.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // This call sends the HEAD request; afterwards getURL holds the last location reached.
            // Any failure is logged and returns the input url.
            connection.getResponseCode();
            return connection.getURL().toString();
        } catch (Exception e) {
            LogManager.getInstance().warn(TAG, concatenate("followRedirects failed for ", url, ": ", e.getMessage()));
            return url;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The body of a url (http(s), file: or a plain string that is no url is returned as is). */
    public static String loadContentFromUrl(String playerId, Context context, String url) {
        if (url == null) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            if (url.startsWith("http")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A status of 400 or above returns null without reading a body.
                if (connection.getResponseCode() >= 400) {
                    return null;
                }
                in = connection.getInputStream();
            } else if (url.startsWith("file:")) {
                in = new URL(url).openStream();
            } else {
                // Anything that is neither http nor file is treated as the content itself and
                // returned verbatim.
                return url;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The bytes are decoded as UTF-8; an IOException is logged and gives null.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogManager.getInstance().error(TAG, concatenate("loadContentFromUrl failed for ", url, ": ", e.getMessage()));
            return null;
        } finally {
            // Runs on every path, early returns included, closing the stream and dropping the
            // connection.
            closeInputStream(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static void closeInputStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }

    /** The buffer allocator of the player (one per player id). */
    public static com.google.android.exoplayer2.upstream.Allocator getAllocator(String playerId) {
        String key = concatenate("UVP.allocator_", playerId);
        Object allocator = ObjectStore.getInstance().get(key);
        // Created once per player id and cached; later calls return the same allocator until its
        // key is removed.
        if (!(allocator instanceof com.google.android.exoplayer2.upstream.Allocator)) {
            allocator = new com.google.android.exoplayer2.upstream.DefaultAllocator(true,
                    com.google.android.exoplayer2.C.DEFAULT_BUFFER_SEGMENT_SIZE);
            ObjectStore.getInstance().put(key, allocator);
        }
        return (com.google.android.exoplayer2.upstream.Allocator) allocator;
    }

    /** Milliseconds of a "[hh:]mm:ss[.mmm]" time (WebVTT cue times); -1 when it cannot be read. */
    public static long getTimeValue(String time) {
        if (time == null) {
            return -1;
        }
        String value = time.trim();
        // Text after the first space is dropped, so a cue line such as "00:01.500 --> 00:02.000"
        // yields only the start time.
        int space = value.indexOf(' ');
        if (space > 0) {
            value = value.substring(0, space);
        }
        try {
            long millis = 0;
            int dot = value.indexOf('.');
            if (dot >= 0) {
                // The digits after the dot are added as plain milliseconds: "01:02.500" gives 62 ×
                // 1000 + 500 = 62500, and "1:02:03" gives 3723000.
                millis = Long.parseLong(value.substring(dot + 1));
                value = value.substring(0, dot);
            }
            long seconds = 0;
            // Each colon field multiplies the total so far by 60; any non-numeric field makes the
            // result -1.
            for (String part : value.split(":")) {
                seconds = seconds * 60 + Long.parseLong(part);
            }
            return seconds * 1000 + millis;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: spaces become '+' and reserved characters are percent-encoded as
            // UTF-8 bytes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
