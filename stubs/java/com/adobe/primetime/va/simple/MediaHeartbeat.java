// Stand-in for Adobe's Media SDK 2.x (com.adobe.primetime.va.simple), which Maven Central doesn't serve:
// it follows the tracking session (started, playing, paused, the current ad) and sends nothing.
package com.adobe.primetime.va.simple;

import java.util.Map;

public class MediaHeartbeat {

    public enum Event {
        AdBreakStart, AdBreakComplete, AdStart, AdComplete, AdSkip, ChapterStart, ChapterComplete, ChapterSkip,
        SeekStart, SeekComplete, BufferStart, BufferComplete, BitrateChange
    }

    public enum MediaType {
        Video, Audio
    }

    public interface MediaHeartbeatDelegate {
        Double getCurrentPlaybackTime();

        MediaObject getQoSObject();
    }

    private final MediaHeartbeatDelegate delegate;
    private final MediaHeartbeatConfig config;
    private MediaObject session;
    private MediaObject currentAd;
    private boolean playing;
    private String lastError;

    public MediaHeartbeat(MediaHeartbeatDelegate delegate, MediaHeartbeatConfig config) {
        this.delegate = delegate;
        this.config = config;
    }

    public static MediaObject createMediaObject(String name, String mediaId, Double length, String streamType) {
        return createMediaObject(name, mediaId, length, streamType, MediaType.Video);
    }

    public static MediaObject createMediaObject(String name, String mediaId, Double length, String streamType, MediaType mediaType) {
        MediaObject media = new MediaObject();
        media.setValue("name", name);
        media.setValue("id", mediaId);
        media.setValue("length", length);
        media.setValue("streamType", streamType);
        media.setValue("mediaType", mediaType);
        return media;
    }

    public static MediaObject createAdBreakObject(String name, Long position, Double startTime) {
        MediaObject adBreak = new MediaObject();
        adBreak.setValue("name", name);
        adBreak.setValue("position", position);
        adBreak.setValue("startTime", startTime);
        return adBreak;
    }

    public static MediaObject createAdObject(String name, String adId, Long position, Double length) {
        MediaObject ad = new MediaObject();
        ad.setValue("name", name);
        ad.setValue("id", adId);
        ad.setValue("position", position);
        ad.setValue("length", length);
        return ad;
    }

    public static MediaObject createQoSObject(Long bitrate, Double startupTime, Double fps, Long droppedFrames) {
        MediaObject qos = new MediaObject();
        qos.setValue("bitrate", bitrate);
        qos.setValue("startupTime", startupTime);
        qos.setValue("fps", fps);
        qos.setValue("droppedFrames", droppedFrames);
        return qos;
    }

    public void trackSessionStart(MediaObject mediaInfo, Map<String, String> contextData) {
        session = mediaInfo;
    }

    public void trackPlay() {
        playing = true;
    }

    public void trackPause() {
        playing = false;
    }

    public void trackComplete() {
        playing = false;
    }

    public void trackSessionEnd() {
        session = null;
        playing = false;
    }

    public void trackError(String errorId) {
        lastError = errorId;
    }

    public void trackEvent(Event event, MediaObject info, Map<String, String> contextData) {
        if (event == Event.AdStart) {
            currentAd = info;
        } else if (event == Event.AdComplete || event == Event.AdSkip || event == Event.AdBreakComplete) {
            currentAd = null;
        }
    }

    public boolean isPlaying() {
        return playing;
    }
}
