/*
 * Holds what a player plays: content uri and type, title, ids, live, ad, offline, autoplay and
 * playing flags, the current ad and a list of ads, DRM settings, caption uris and a free parameter
 * map, on top of the metadata maps of MetadataHolder. Several setters take a key that must equal
 * Util.getInternalMethodKeyTag() and otherwise silently do nothing. Context, content uri and
 * content type also have plain public setters. Autoplay, playing and content id change only
 * through the keyed setters. The ad list, caption map and parameters are final collections handed
 * out live.
 */
package com.galsavio.android.uvp.player.dao;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a player plays: the content (uri, type, title, live or not), its ads and its parameters.
 * Built from a resource configuration when playback starts.
 */
public class VideoData extends MetadataHolder {

    /** DRM of the content: type (0 none) and license uri. */
    public static class DRM {
        private final int type;
        private final String uri;

        public DRM(int type, String uri) {
            this.type = type;
            this.uri = uri;
        }

        public int getType() {
            return type;
        }

        public String getUri() {
            return uri;
        }
    }

    private Context context;
    private String contentUri;
    private int contentType;
    private String title;
    private String contentExternalId;
    private boolean liveFlag;
    private boolean adFlag;
    private boolean offlinePlayback;
    private VideoAd videoAd;
    /**
     * Starts as DRM(0, null), so getDrm returns this default object until setDrm replaces it.
     */
    private DRM drm = new DRM(0, null);
    private final List<VideoAd> adList = new ArrayList<>();
    private final Map<String, String> closedCaptionUriMap = new HashMap<>();
    private final Map<String, Object> parameters = new HashMap<>();

    /**
     * Defaults to true; only the keyed setAutoPlay can change it.
     */
    private boolean autoPlay = true;
    private boolean playing;
    private String contentId;

    /**
     * Every keyed setter goes through here; a key that does not equal the tag makes the call do
     * nothing, with no error or return value to tell the caller.
     */
    private static boolean allowed(String key) {
        return com.galsavio.android.uvp.player.core.util.Util.getInternalMethodKeyTag().equals(key);
    }

    public void setContext(String key, Context context) {
        if (allowed(key)) {
            this.context = context;
        }
    }

    public void setContentUri(String key, String contentUri) {
        if (allowed(key)) {
            this.contentUri = contentUri;
        }
    }

    public void setContentType(String key, int contentType) {
        if (allowed(key)) {
            this.contentType = contentType;
        }
    }

    public void setLive(String key, Boolean live) {
        if (allowed(key)) {
            // A null Boolean counts as false, so setLive(tag, null) clears the flag instead of
            // failing on unboxing.
            this.liveFlag = live != null && live;
        }
    }

    public void setAutoPlay(String key, boolean autoPlay) {
        if (allowed(key)) {
            this.autoPlay = autoPlay;
        }
    }

    /** Set when the video starts playing for the trackers. */
    public void setPlaying(String key, boolean playing) {
        if (allowed(key)) {
            this.playing = playing;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String key, String contentId) {
        if (allowed(key)) {
            this.contentId = contentId;
        }
    }

    public boolean getAutoPlay() {
        return autoPlay;
    }

    /** A caption track: its language and uri (both needed). */
    public void setClosedCaptionUri(String key, String language, String uri) {
        // Null or empty uris are ignored. A null language is stored under the empty string, and a
        // second uri for the same language replaces the first.
        if (allowed(key) && uri != null && !uri.isEmpty()) {
            closedCaptionUriMap.put(language == null ? "" : language, uri);
        }
    }

    /**
     * Same key check around MetadataHolder.setMetadata, so a null value removes the entry; the
     * inherited setMetadata(int, Object) can still be called without a key.
     */
    public void setMetadata(String key, int metadataKey, Object value) {
        if (allowed(key)) {
            setMetadata(metadataKey, value);
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    /** 0 progressive, 1 HLS, 2 DASH. */
    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContentExternalId() {
        return contentExternalId;
    }

    public void setContentExternalId(String contentExternalId) {
        this.contentExternalId = contentExternalId;
    }

    public boolean getLiveFlag() {
        return liveFlag;
    }

    public void setLiveFlag(boolean liveFlag) {
        this.liveFlag = liveFlag;
    }

    public boolean getAdFlag() {
        return adFlag;
    }

    public void setAdFlag(boolean adFlag) {
        this.adFlag = adFlag;
    }

    public boolean isOfflinePlayback() {
        return offlinePlayback;
    }

    public void setOfflinePlayback(boolean offlinePlayback) {
        this.offlinePlayback = offlinePlayback;
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void setVideoAd(VideoAd videoAd) {
        this.videoAd = videoAd;
    }

    public DRM getDrm() {
        return drm;
    }

    public void setDrm(DRM drm) {
        this.drm = drm;
    }

    /** The ads of the content; a non-empty filter keeps the ads whose id contains it. */
    public List<VideoAd> getAdList(String filter) {
        // A null or empty filter returns the live list itself; any other filter returns a new
        // list, so changes to a filtered result do not reach the stored ads. E.g. filter "mid"
        // over ids "pre1", "mid1" and "mid2" keeps the last two; ads with a null id never match.
        if (filter == null || filter.isEmpty()) {
            return adList;
        }
        List<VideoAd> filtered = new ArrayList<>();
        for (VideoAd ad : adList) {
            if (ad.getAdId() != null && ad.getAdId().contains(filter)) {
                filtered.add(ad);
            }
        }
        return filtered;
    }

    public void setAdList(List<VideoAd> ads) {
        // Copies the given ads into the existing final list instead of keeping the caller's list;
        // null leaves it empty.
        adList.clear();
        if (ads != null) {
            adList.addAll(ads);
        }
    }

    public Map<String, String> getClosedCaptionUriMap() {
        return closedCaptionUriMap;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }
}
