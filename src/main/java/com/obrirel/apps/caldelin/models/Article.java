/*
 * Models an article for the article screens through two static factories, with no setters, so an
 * Article is read only through its getters once built. fromRedesignJson fills fields from one feed
 * JSON object and throws on a malformed one. formShowItem copies a smaller set from a ShowItem.
 * Fields that neither factory sets keep their declared defaults, so which getters can return null
 * depends on the factory used.
 */
package com.obrirel.apps.caldelin.models;

import com.obrirel.apps.caldelin.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

/**
 * An article as the article screens show it: read from the article feed's response.data
 * (fromRedesignJson, the same shape MediaPost.fromJson reads) or made from a show door item
 * (formShowItem).
 */
public class Article implements Serializable {

    /**
     * Fixed at 1, so serialized Articles keep loading while field changes stay
     * serialization-compatible; changing the number makes earlier serialized objects fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields initialised to "" read as "" until a factory sets them; author, image, topic, date
     * and collection fields have no initializer and stay null, so their getters can return null.
     */
    private String id = "";
    private String slug = "";
    private String title = "";
    private String dek = "";
    private String body = "";
    private String author;
    private String authorId;
    private String imageUrl;
    private String imageVideoUrl;
    private String permalink = "";
    private String typeName = "";
    private String pageType = "";
    private String siteHier = "";
    private String siteSection = "";
    private String topicId;
    private String topicName;
    private String topicSlug;
    private Date publishDate;
    private Date updatedDate;
    private boolean hasQuickView = false;
    private String primaryCollectionId;
    private String primaryCollectionTitle;
    private int quickViewItemCount = 0;

    public Article() {
    }

    /**
     * id, slug and headline use getString, so a missing key ends the parse with a JSONException;
     * every other key is optional.
     */
    public static Article fromRedesignJson(JSONObject jo) throws JSONException {
        Article mObj = new Article();
        mObj.id = jo.getString("id");
        mObj.slug = jo.getString("slug");
        mObj.title = jo.getString("headline");
        mObj.dek = jo.optString("dek", "");
        mObj.body = jo.optString("body", "");
        mObj.permalink = jo.optString("permalink", "");
        mObj.typeName = jo.optString("typeName", "");
        mObj.pageType = jo.optString("pageType", "");
        mObj.siteHier = jo.optString("siteHier", "");
        mObj.siteSection = jo.optString("siteSection", "");
        // isNull is also true for a missing key, so an author object without id or name leaves
        // that field null.
        if (jo.has("author") && !jo.isNull("author")) {
            JSONObject author = jo.getJSONObject("author");
            if (!author.isNull("id")) mObj.authorId = author.getString("id");
            if (!author.isNull("name")) mObj.author = author.getString("name");
        }
        if (jo.has("images") && !jo.isNull("images")) {
            JSONObject images = jo.getJSONObject("images");
            // Only each rendition's path is kept; a "small" entry that is not an object or lacks
            // "path" throws.
            if (images.has("small")) mObj.imageUrl = images.getJSONObject("small").getString("path");
            if (images.has("small_video")) mObj.imageVideoUrl = images.getJSONObject("small_video").getString("path");
        }
        if (jo.has("topic") && !jo.isNull("topic")) {
            JSONObject topic = jo.getJSONObject("topic");
            // optString without a default gives "" for a missing key, so a topic object without
            // one of these yields "" rather than null.
            mObj.topicId = topic.optString("id");
            mObj.topicName = topic.optString("name");
            mObj.topicSlug = topic.optString("slug");
        }
        // The display date wins over datePublished; has() only checks that the key exists, so a
        // key holding JSON null makes getJSONObject throw.
        if (jo.has("displayDatePublished"))
            mObj.publishDate = DateUtils.getDate(jo.getJSONObject("displayDatePublished").getString("date"));
        else if (jo.has("datePublished"))
            mObj.publishDate = DateUtils.getDate(jo.getJSONObject("datePublished").getString("date"));
        if (jo.has("displayDateUpdated"))
            mObj.updatedDate = DateUtils.getDate(jo.getJSONObject("displayDateUpdated").getString("date"));
        if (jo.has("primaryCollection") && !jo.isNull("primaryCollection")) {
            JSONObject collection = jo.getJSONObject("primaryCollection");
            // Any non-null primaryCollection turns quick view on, even when itemCount is 0 or
            // missing.
            mObj.hasQuickView = true;
            mObj.primaryCollectionId = collection.optString("id");
            mObj.primaryCollectionTitle = collection.optString("title");
            mObj.quickViewItemCount = collection.optInt("itemCount", 0);
        }
        return mObj;
    }

    /** The article behind a show door item: its ids, headline, dek, body, topic and date. */
    public static Article formShowItem(ShowItem showItem) {
        // Each getter's value replaces the default as it is, null included; author, images,
        // pageType, siteHier, siteSection, updatedDate and the quick view fields keep their
        // defaults.
        Article mObj = new Article();
        mObj.id = showItem.getId();
        mObj.slug = showItem.getSlug();
        mObj.title = showItem.getTitle();
        mObj.dek = showItem.getDescription();
        mObj.body = showItem.getBody();
        mObj.permalink = showItem.getPermalink();
        mObj.typeName = showItem.getContentType();
        if (showItem.getTopic() != null) {
            mObj.topicId = showItem.getTopic().getId();
            mObj.topicName = showItem.getTopic().getName();
            mObj.topicSlug = showItem.getTopic().getSlug();
        }
        if (showItem.getDisplayDate() != null) {
            mObj.publishDate = showItem.getDisplayDate().getDate();
        }
        return mObj;
    }

    public String getId() { return id; }

    public String getSlug() { return slug; }

    public String getTitle() { return title; }

    public String getDek() { return dek; }

    public String getBody() { return body; }

    public String getAuthor() { return author; }

    public String getAuthorId() { return authorId; }

    public String getImageUrl() { return imageUrl; }

    public String getImageVideoUrl() { return imageVideoUrl; }

    public String getPermalink() { return permalink; }

    public String getTypeName() { return typeName; }

    public String getPageType() { return pageType; }

    public String getSiteHier() { return siteHier; }

    public String getSiteSection() { return siteSection; }

    public String getTopicId() { return topicId; }

    public String getTopicName() { return topicName; }

    public String getTopicSlug() { return topicSlug; }

    public Date getPublishDate() { return publishDate; }

    public Date getUpdatedDate() { return updatedDate; }

    public boolean isHasQuickView() { return hasQuickView; }

    public String getPrimaryCollectionId() { return primaryCollectionId; }

    public String getPrimaryCollectionTitle() { return primaryCollectionTitle; }

    /**
     * Returns the same value as getPrimaryCollectionTitle.
     */
    public String getQuickViewTitle() { return primaryCollectionTitle; }

    public int getQuickViewItemCount() { return quickViewItemCount; }
}
