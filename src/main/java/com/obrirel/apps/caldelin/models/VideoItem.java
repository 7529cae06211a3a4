/*
 * Turns a JSON array of video entries into VideoItem objects for a video list. Each item carries
 * display fields, an optional topic, image, display date and VideoMetadata, plus a view for an ad
 * that can be attached after parsing. Parsing goes through the public list method, which calls the
 * private per-item parser for each element and passes isTablet down to VideoMetadata. This class's
 * own parsing lets JSON errors propagate to the caller instead of turning them into null.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoItem implements Serializable {

    private static final long serialVersionUID = -8902630247515095637L;
    private DateObj displayDate;

    private String id;

    private String title;

    private String description;

    private ImageObj videoImage;

    private String promoTitle;

    private String promoDescription;

    private String typeName;

    private String typeLabel;

    private String slug;

    private TopicObj topic;

    private String previewUri;

    private String permaLink;

    private VideoMetadata metadata;

    /**
     * Transient, so Java serialization skips it and it is null in a deserialized copy. It is set
     * only through setAdView, never from JSON.
     */
    private transient PublisherAdView adView;

    /**
     * The list is presized to the array length. getJSONObject throws when an element is not an
     * object, so one bad element aborts the whole list rather than being skipped.
     */
    public static ArrayList<VideoItem> fromJson(JSONArray jaVideoList, boolean isTablet) throws JSONException {
        ArrayList<VideoItem> videoItems = new ArrayList<>(jaVideoList.length());

        for (int i = 0; i < jaVideoList.length(); i++) {
            VideoItem videoItem = VideoItem.fromJson(jaVideoList.getJSONObject(i), isTablet);
            if (videoItem != null) {
                videoItems.add(videoItem);
            } else {
                CaldeLinLogs.d("  -- Can't get No." + i + " video");
            }
        }

        return videoItems;
    }

    /**
     * Each key is optional, and an absent one leaves its field null. Errors from getString or
     * getJSONObject are thrown out to fromJson(JSONArray) instead of producing a partial item.
     */
    private static VideoItem fromJson(JSONObject joVideoItem, boolean isTablet) throws JSONException {
        VideoItem videoItem = new VideoItem();

        if(joVideoItem.has("id"))
            videoItem.id = joVideoItem.getString("id");
        if(joVideoItem.has("title"))
            videoItem.title = joVideoItem.getString("title");
        if(joVideoItem.has("description"))
            videoItem.description = joVideoItem.getString("description");
        // The instanceof check means a non-object "image", such as a string or JSON null, leaves
        // videoImage null instead of throwing.
        if(joVideoItem.has("image") && joVideoItem.get("image") instanceof JSONObject)
            videoItem.videoImage = ImageObj.fromJson(joVideoItem.getJSONObject("image"));
        if(joVideoItem.has("promoTitle"))
            videoItem.promoTitle = joVideoItem.getString("promoTitle");
        if(joVideoItem.has("promoDescription"))
            videoItem.promoDescription = joVideoItem.getString("promoDescription");
        if(joVideoItem.has("typeName"))
            videoItem.typeName = joVideoItem.getString("typeName");
        if(joVideoItem.has("typeLabel"))
            videoItem.typeLabel = joVideoItem.getString("typeLabel");
        if(joVideoItem.has("slug"))
            videoItem.slug = joVideoItem.getString("slug");
        // Uses the same guard as "image". TopicObj.fromJson can still return null on its own parse
        // error, which leaves topic null.
        if(joVideoItem.has("topic") && joVideoItem.get("topic") instanceof JSONObject)
            videoItem.topic = TopicObj.fromJson(joVideoItem.getJSONObject("topic"));
        if(joVideoItem.has("previewUri"))
            videoItem.previewUri = joVideoItem.getString("previewUri");
        // Unlike "image", this key has no type check, so a non-object "displayDate" throws out of
        // the list parse.
        if(joVideoItem.has("displayDate"))
            videoItem.displayDate = DateObj.fromJson(joVideoItem.getJSONObject("displayDate"));
        // The JSON key is "permalink" in lower case; its value is stored in permaLink.
        if(joVideoItem.has("permalink"))
            videoItem.permaLink = joVideoItem.getString("permalink");
        // isNull skips a JSON null "metaData", which getJSONObject would otherwise reject with an
        // exception.
        if(joVideoItem.has("metaData") && !joVideoItem.isNull("metaData"))
            videoItem.metadata = VideoMetadata.fromJson(joVideoItem.getJSONObject("metaData"), isTablet);

        return videoItem;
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

    public ImageObj getVideoImage() {
        return videoImage;
    }

    public void setVideoImage(ImageObj videoImage) {
        this.videoImage = videoImage;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public void setPromoTitle(String promoTitle) {
        this.promoTitle = promoTitle;
    }

    public String getPromoDescription() {
        return promoDescription;
    }

    public void setPromoDescription(String promoDescription) {
        this.promoDescription = promoDescription;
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

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public TopicObj getTopic() {
        return topic;
    }

    public void setTopic(TopicObj topic) {
        this.topic = topic;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public DateObj getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(DateObj displayDate) {
        this.displayDate = displayDate;
    }

    public String getPermaLink() {
        return permaLink;
    }

    public void setPermaLink(String permaLink) {
        this.permaLink = permaLink;
    }

    public VideoMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(VideoMetadata metadata) {
        this.metadata = metadata;
    }

    public PublisherAdView getAdView() {
        return adView;
    }

    public void setAdView(PublisherAdView adView) {
        this.adView = adView;
    }

    /**
     * Returns null when no "displayDate" was parsed, so callers must handle a missing date.
     */
    public java.util.Date getPublishDate() {
        return displayDate != null ? displayDate.getDate() : null;
    }
}
