/*
 * Holds the common fields of a content item and builds them from a JSON object. fromJson reads
 * each key only if it is present, then normalises typeName: some source type names are remapped to
 * the TYPE_ constants. Nested topic, image and display date objects are delegated to their own
 * fromJson parsers. A JSONException anywhere discards the whole asset and returns null. The copy
 * constructor lets subclasses such as CBSNVideoData start from a parsed base and add their own
 * fields.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for base asset data
 */

public class Asset implements Serializable {
    private static final long serialVersionUID = -8596068387506852937L;
    public static final String TYPE_VIDEO = "content_video";
    public static final String TYPE_ARTICLE = "content_article";
    public static final String TYPE_UPDATING_STORY = "content_updating_story";
    public static final String TYPE_LIVE_BLOG = "content_live_blog";
    public static final String TYPE_GALLERY = "content_gallery";
    public static final String TYPE_MEDIA_POST = "content_media_post";
    public static final String TYPE_UNKNOWN = "unknown";

    /**
     * KEY_CONTENT_TYPE names the same JSON key that fromJson reads for typeName; KEY_METADATA is
     * read by CBSNVideoData.fromJson.
     */
    public static final String KEY_CONTENT_TYPE = "typeName";
    public static final String KEY_TYPE_LABEL = "typeLabel";

    public static final String KEY_METADATA = "metaData";
    public static final String KEY_METADATA_AUTHOR = "author";
    public static final String KEY_METADATA_BODY = "body";

    /**
     * Each field stays null when fromJson finds no matching key. typeName is the only one with a
     * default, TYPE_UNKNOWN.
     */
    private String id = null;
    private String title = null;
    private String description = null;
    private String slug = null;
    private String promoTitle = null;
    private String promDescription = null;
    private String typeName = null;
    private String typeLabel = null;
    private TopicObj topic = null;
    private ImageObj image = null;
    private DateObj displayDate = null;
    private String permalink = null;
    private String apiObjectKey = null;

    public Asset() {
    }

    /**
     * Copy constructor
     *
     * @param cloneAsset Sets every field in the asset class given
     */
    public Asset(Asset cloneAsset) {
        // A null cloneAsset throws NullPointerException on this first getter call.
        this.id = cloneAsset.getId();
        this.title = cloneAsset.getTitle();
        this.description = cloneAsset.getDescription();
        this.slug = cloneAsset.getSlug();
        this.promoTitle = cloneAsset.getPromoTitle();
        this.promDescription = cloneAsset.getPromDescription();
        this.typeName = cloneAsset.getTypeName();
        this.typeLabel = cloneAsset.getTypeLabel();
        this.apiObjectKey = cloneAsset.apiObjectKey;
        // The getters return the fields themselves, so topic, image and displayDate are shared by
        // reference between the copy and the source.
        this.topic = cloneAsset.getTopic();
        this.image = cloneAsset.getImage();
        this.displayDate = cloneAsset.getDisplayDate();
        this.permalink = cloneAsset.getPermalink();
    }

    /**
     * Create Asset class from JSONObject provided
     *
     * @param joAsset JSONObject with all available fields of Asset class
     * @return Asset class with all members initialized from JSON, or null on a parsing error
     */
    public static Asset fromJson(JSONObject joAsset) {
        // A value of the wrong kind, such as a "topic" that is not a JSON object, throws
        // JSONException and makes the method return null rather than a partial asset.
        Asset asset = new Asset();

        try {
            if (joAsset.has("id"))
                asset.id = joAsset.getString("id");

            if (joAsset.has("title"))
                asset.title = joAsset.getString("title");

            if (joAsset.has("description"))
                asset.description = joAsset.getString("description");

            if (joAsset.has("slug"))
                asset.slug = joAsset.getString("slug");

            if (joAsset.has("promoTitle"))
                asset.promoTitle = joAsset.getString("promoTitle");

            // The JSON key is promoDescription, while the field is named promDescription.
            if (joAsset.has("promoDescription"))
                asset.promDescription = joAsset.getString("promoDescription");

            // permalink must be parsed before typeName, because the media-post check below reads
            // it.
            if (joAsset.has("permalink"))
                asset.permalink = joAsset.getString("permalink");

            if (joAsset.has("typeName")) {
                asset.typeName = joAsset.getString("typeName");
                // content_cbsn_live in any letter case becomes TYPE_VIDEO. An exact
                // content_media_post whose permalink contains /live-news/ becomes TYPE_LIVE_BLOG.
                // Any other name is kept as given. For example, content_media_post with permalink
                // /live-news/storm becomes content_live_blog.
                if (asset.typeName.equalsIgnoreCase("content_cbsn_live"))
                    asset.typeName = TYPE_VIDEO;
                else if(asset.typeName.equals("content_media_post") && asset.permalink != null && asset.permalink.contains("/live-news/"))
                    asset.typeName = TYPE_LIVE_BLOG;
            } else {
                asset.typeName = TYPE_UNKNOWN;
            }

            if (joAsset.has("typeLabel"))
                asset.typeLabel = joAsset.getString("typeLabel");

            if (joAsset.has("apiObjectKey")) {
                asset.apiObjectKey = joAsset.getString("apiObjectKey");
            }

            if (joAsset.has("topic"))
                asset.topic = TopicObj.fromJson(joAsset.getJSONObject("topic"));

            if (joAsset.has("image"))
                asset.image = ImageObj.fromJson(joAsset.getJSONObject("image"));

            // DateObj.fromJson returns null when its own parsing fails. displayDate can therefore
            // be null even when the key is present, and the asset is still returned.
            if (joAsset.has("displayDate"))
                asset.displayDate = DateObj.fromJson(joAsset.getJSONObject("displayDate"));

        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on component base: " + e.getMessage(), e);
            return null;
        }
        return asset;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    /**
     * Uses promoTitle unless it is null or empty, and otherwise falls back to title. For example,
     * promoTitle "" with title "Storm" returns "Storm".
     */
    public String getDisplayTitle() {
        return (promoTitle != null && !promoTitle.isEmpty()) ? promoTitle : title;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getPromDescription() {
        return promDescription;
    }

    public void setPromDescription(String promDescription) {
        this.promDescription = promDescription;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public void setTypeLabel(String typeLabel) {
        this.typeLabel = typeLabel;
    }

    public TopicObj getTopic() {
        return topic;
    }

    public void setTopic(TopicObj topic) {
        this.topic = topic;
    }

    public ImageObj getImage() {
        return image;
    }

    public void setImage(ImageObj image) {
        this.image = image;
    }

    public DateObj getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(DateObj displayDate) {
        this.displayDate = displayDate;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getApiObjectKey() {
        return apiObjectKey;
    }

    public void setApiObjectKey(String apiObjectKey) {
        this.apiObjectKey = apiObjectKey;
    }
}
