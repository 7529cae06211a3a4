/*
 * Carries the display fields of one bookmarked asset to the bookmark lists. The nine row values
 * are fixed by the constructor and have no setters. Only the check mark changes afterwards, set by
 * the list as the user selects rows.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;
import java.util.Date;

/**
 * A bookmarked asset as the bookmark lists show it: the row of the SingleAssets table without its
 * JSON data and flags (CaldeLinDBHandler.getAllBookmarkAssetsShow), plus the list's check mark.
 */
public class SingleAssetShow implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String slug;
    private String title;
    private Date publishDate;
    private Date updatedDate;
    private String topic;
    private String contentType;
    private String desc;
    private String imageUrl;
    /**
     * Not a table column: every new instance starts unchecked, and only setChecked changes it.
     */
    private boolean isChecked = false;

    /**
     * Stores each argument as given, nulls included; the Dates are kept by reference.
     */
    public SingleAssetShow(String id, String slug, String title, Date publishDate, Date updatedDate,
                           String topic, String contentType, String desc, String imageUrl) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.publishDate = publishDate;
        this.updatedDate = updatedDate;
        this.topic = topic;
        this.contentType = contentType;
        this.desc = desc;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public String getTopic() {
        return topic;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
