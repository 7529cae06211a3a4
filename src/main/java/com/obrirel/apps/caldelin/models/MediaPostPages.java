/*
 * Holds one media post page as a plain mutable bean: every field starts null, is filled through
 * its setter by the code that reads the page, and each getter returns exactly what was last set.
 * Nothing here ties the video fields to the page type, so a page of any type can carry them.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;

/**
 * One page of a media post (pages[i]): its type (IMAGE, VIDEO, TWITTER, ...), title, HTML body,
 * picture, and for video pages the video's uri, slug and reference id.
 */
public class MediaPostPages implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String title;
    private String htmlBody;
    /**
     * Stored by reference: setMediapostImage keeps the given Photo object, so later changes to
     * that object show through getMediapostImage.
     */
    private Photo mediapostImage;
    private String videoUrl;
    private String videoSlug;
    private String videoMpxRefId;

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getHtmlBody() { return htmlBody; }

    public void setHtmlBody(String htmlBody) { this.htmlBody = htmlBody; }

    public Photo getMediapostImage() { return mediapostImage; }

    public void setMediapostImage(Photo mediapostImage) { this.mediapostImage = mediapostImage; }

    public String getVideoUrl() { return videoUrl; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getVideoSlug() { return videoSlug; }

    public void setVideoSlug(String videoSlug) { this.videoSlug = videoSlug; }

    public String getVideoMpxRefId() { return videoMpxRefId; }

    public void setVideoMpxRefId(String videoMpxRefId) { this.videoMpxRefId = videoMpxRefId; }
}
