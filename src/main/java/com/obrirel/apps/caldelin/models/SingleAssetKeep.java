/*
 * Carries one stored asset between the database code and its callers. All twelve values arrive
 * through the constructor, and only jsonData, the bookmark flag and the save flag can change
 * afterwards, so code that updates a row changes those three on the same object.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;
import java.util.Date;

/**
 * One row of the SingleAssets table (CaldeLinDBHandler): an asset kept on the device, with its
 * feed JSON (jsonData), whether it is bookmarked and whether it may be kept (isSaveOK).
 */
public class SingleAssetKeep implements Serializable {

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
     * Kept as the raw string; nothing in this class parses it.
     */
    private String jsonData;
    private boolean isBookmark;
    private boolean isSaveOK;

    /**
     * Stores each argument as given, nulls included, with no checks; the Date objects are kept by
     * reference, so changing one afterwards changes this object's value too.
     */
    public SingleAssetKeep(String id, String slug, String title, Date publishDate, Date updatedDate,
                           String topic, String contentType, String desc, String imageUrl,
                           String jsonData, boolean isBookmark, boolean isSaveOK) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.publishDate = publishDate;
        this.updatedDate = updatedDate;
        this.topic = topic;
        this.contentType = contentType;
        this.desc = desc;
        this.imageUrl = imageUrl;
        this.jsonData = jsonData;
        this.isBookmark = isBookmark;
        this.isSaveOK = isSaveOK;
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

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isBookmark() {
        return isBookmark;
    }

    public void setBookmark(boolean bookmark) {
        isBookmark = bookmark;
    }

    public boolean isSaveOK() {
        return isSaveOK;
    }

    /**
     * Changes only this object; the stored row is unaffected until it is written back.
     */
    public void setSaveOK(boolean saveOK) {
        isSaveOK = saveOK;
    }
}
