// Stand-in for Adobe Experience Platform Media (com.adobe.marketing.mobile.Media), which Maven Central doesn't serve: only the members avia's AdobeTracker uses.
// The tracker records each call and posts it, with the media session's values, to the stand-in
// collector named by the system property "standin.collector.url" (POST {url}/adobe); without it
// nothing is sent.
package com.adobe.marketing.mobile;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Media {
    public static final String COLLECTOR_PROPERTY = "standin.collector.url";

    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    private Media() {
    }

    public enum MediaType {
        Audio, Video
    }

    public enum Event {
        AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip,
        SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange
    }

    /**
     * Each call gives a new tracker with its own session state; all trackers share one
     * single-thread sender, so posts leave in call order.
     */
    public static MediaTracker createTracker() {
        return new StandInTracker();
    }

    public static HashMap<String, Object> createMediaObject(String name, String id, double length,
                                                            String streamType, MediaType mediaType) {
        HashMap<String, Object> media = new HashMap<>();
        media.put("media.name", name);
        media.put("media.id", id);
        media.put("media.length", length);
        media.put("media.streamType", streamType);
        media.put("media.type", mediaType == null ? null : mediaType.name().toLowerCase());
        return media;
    }

    public static HashMap<String, Object> createAdBreakObject(String name, long position, double startTime) {
        HashMap<String, Object> adBreak = new HashMap<>();
        adBreak.put("media.ad.podFriendlyName", name);
        adBreak.put("media.ad.podIndex", position);
        adBreak.put("media.ad.podSecond", startTime);
        return adBreak;
    }

    public static HashMap<String, Object> createAdObject(String name, String id, long position, double length) {
        HashMap<String, Object> ad = new HashMap<>();
        ad.put("media.ad.name", name);
        ad.put("media.ad.id", id);
        ad.put("media.ad.podPosition", position);
        ad.put("media.ad.length", length);
        return ad;
    }

    public static HashMap<String, Object> createQoEObject(long bitrate, double startupTime, double fps, long droppedFrames) {
        HashMap<String, Object> qoe = new HashMap<>();
        qoe.put("media.qoe.bitrate", bitrate);
        qoe.put("media.qoe.timeToStart", startupTime);
        qoe.put("media.qoe.framesPerSecond", fps);
        qoe.put("media.qoe.droppedFrames", droppedFrames);
        return qoe;
    }

    /**
     * Records the calls of one tracker; a call outside a session is ignored.
     */
    private static final class StandInTracker implements MediaTracker {
        private String sessionId;
        private double playhead;
        private Map<String, Object> mediaInfo;
        private Map<String, Object> qoe;

        @Override
        public synchronized void trackSessionStart(Map<String, Object> mediaInfo, Map<String, String> contextData) {
            sessionId = UUID.randomUUID().toString();
            playhead = 0;
            // The map is copied, so the caller's later changes to it do not reach later posts.
            this.mediaInfo = mediaInfo == null ? new HashMap<>() : new HashMap<>(mediaInfo);
            send("sessionStart", null, contextData);
        }

        @Override
        public synchronized void trackPlay() {
            send("play", null, null);
        }

        @Override
        public synchronized void trackPause() {
            send("pauseStart", null, null);
        }

        @Override
        public synchronized void trackComplete() {
            send("sessionComplete", null, null);
            sessionId = null;
        }

        @Override
        public synchronized void trackSessionEnd() {
            send("sessionEnd", null, null);
            sessionId = null;
        }

        @Override
        public synchronized void trackError(String errorId) {
            Map<String, Object> info = new HashMap<>();
            info.put("media.error.id", errorId);
            send("error", info, null);
        }

        @Override
        public synchronized void trackEvent(Event event, Map<String, Object> info, Map<String, String> data) {
            if (event != null) {
                String name = event.name();
                // The first letter of the enum name is lowercased, so AdBreakStart is sent as
                // adBreakStart.
                send(Character.toLowerCase(name.charAt(0)) + name.substring(1), info, data);
            }
        }

        @Override
        public synchronized void updateCurrentPlayhead(double time) {
            // Only stored; the value goes out with the next tracked call, and an update posts
            // nothing by itself.
            playhead = time;
        }

        @Override
        public synchronized void updateQoEObject(Map<String, Object> qoeObject) {
            qoe = qoeObject == null ? null : new HashMap<>(qoeObject);
        }

        private void send(String eventType, Map<String, Object> info, Map<String, String> data) {
            // Calls before trackSessionStart, or after trackComplete or trackSessionEnd, send
            // nothing.
            if (sessionId == null) {
                return;
            }
            final String collector = System.getProperty(COLLECTOR_PROPERTY);
            if (collector == null || collector.isEmpty()) {
                return;
            }
            final JSONObject body = new JSONObject();
            try {
                body.put("eventType", eventType);
                body.put("sessionId", sessionId);
                body.put("playhead", playhead);
                body.put("timestamp", System.currentTimeMillis());
                body.put("mediaInfo", new JSONObject(mediaInfo));
                if (qoe != null) {
                    body.put("qoe", new JSONObject(qoe));
                }
                if (info != null) {
                    body.put("info", new JSONObject(info));
                }
                if (data != null) {
                    body.put("customMetadata", new JSONObject(data));
                }
            } catch (Exception e) {
                return;
            }
            sender.execute(() -> post(collector + "/adobe", body.toString()));
        }
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // The response is read but not checked, and any error is swallowed, so a failed post
            // is lost without a retry.
            connection.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
