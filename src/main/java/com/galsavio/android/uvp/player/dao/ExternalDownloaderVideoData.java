/*
 * Immutable bundle of what a downloader needs for one content: DRM type and license uri, content
 * uri and type, and a map of caption uris, all set once in the constructor and read through
 * getters.
 */
package com.galsavio.android.uvp.player.dao;

import java.util.Map;

/**
 * What an external downloader needs to fetch a content for offline play.
 */
public class ExternalDownloaderVideoData {

    private final int drmType;
    private final String drmUri;
    private final String contentUri;
    private final int contentType;
    /**
     * Stored as passed, not copied, so later changes the caller makes to the map are visible
     * through getClosedCaptionUriMap.
     */
    private final Map<String, String> closedCaptionUriMap;

    public ExternalDownloaderVideoData(int drmType, String drmUri, String contentUri, int contentType, Map<String, String> closedCaptionUriMap) {
        this.drmType = drmType;
        this.drmUri = drmUri;
        this.contentUri = contentUri;
        this.contentType = contentType;
        this.closedCaptionUriMap = closedCaptionUriMap;
    }

    public int getDrmType() {
        return drmType;
    }

    public String getDrmUri() {
        return drmUri;
    }

    public String getContentUri() {
        return contentUri;
    }

    public int getContentType() {
        return contentType;
    }

    public Map<String, String> getClosedCaptionUriMap() {
        return closedCaptionUriMap;
    }
}
