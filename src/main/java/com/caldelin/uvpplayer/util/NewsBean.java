/*
 * Holds the text fields of one video list item: titles, link, type, label, share address,
 * thumbnail address and duration. All are strings set in the constructor and changeable through
 * setters.
 */
package com.caldelin.uvpplayer.util;

public class NewsBean {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String newsTitle;
    String videoLink;
    String type;
    String newsShortTitle;
    String label;
    String shareUrl;
    String thumbnail_url_hd;
    String duration;

    /**
     * Stores every argument as given with no checks, so nulls pass through; title goes to
     * newsTitle and shortTitle to newsShortTitle even though their parameter order differs from
     * the field order.
     */
    public NewsBean(String title, String shortTitle, String videoLink, String type, String label,
                    String shareUrl, String thumbnail_url_hd, String duration) {
        this.newsTitle = title;
        this.videoLink = videoLink;
        this.type = type;
        this.newsShortTitle = shortTitle;
        this.label = label;
        this.shareUrl = shareUrl;
        this.thumbnail_url_hd = thumbnail_url_hd;
        this.duration = duration;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getNewsShortTitle() {
        return newsShortTitle;
    }

    public void setNewsShortTitle(String newsShortTitle) {
        this.newsShortTitle = newsShortTitle;
    }

    /**
     * The title accessors read and write newsTitle.
     */
    public void setTitle(String t) {
        this.newsTitle = t;
    }

    public void setVideoLink(String l) {
        this.videoLink = l;
    }

    public void setType(String t) {
        this.type = t;
    }

    public String getTitle() {
        return this.newsTitle;
    }

    public String getVideoLink() {
        return this.videoLink;
    }

    public String getType() {
        return this.type;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbnail_url_hd() {
        return thumbnail_url_hd;
    }

    public void setThumbnail_url_hd(String thumbnail_url_hd) {
        this.thumbnail_url_hd = thumbnail_url_hd;
    }

    /**
     * Duration is kept as text in whatever format the caller supplied.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
