/*
 * Holds one video's data parsed from a JSON payload, plus article and page context that callers
 * set afterwards. fromJson reads the scalar keys directly and hands nested objects to the image,
 * topic, date, metadata, tracking and ad parsers. It passes the tablet flag only to the metadata
 * parser. The raw asset JSON is kept in a transient field and is not carried through Java
 * serialization.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.galsavio.cbsplayer.fromcbsi.SecondaryTopic;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInternal implements Serializable {

    private static final long serialVersionUID = -4426730788955782341L;

    private String id = null;
    private String typeName = null;
    private String title = null;
    private String slug = null;
    private String description = null;
    private ImageObj image = null;
    private String promoTitle = null;
    private String promoDescription = null;
    private TopicObj topic = null;
    /**
     * Not filled by fromJson; set only through setPageTrackingTopic.
     */
    private TopicObj pageTrackingTopic;
    private DateObj displayDate = null;
    private String mpxRefId = null;
    private String permalink = null;
    private VideoMetadata metaData = null;
    private String previewUri = null;
    /**
     * Stays 0 when the payload has no "episode" key.
     */
    private int episode = 0;
    /**
     * Holds the text of the payload's "is360" key, not a parsed boolean, so callers compare the
     * string.
     */
    private String isVR = null;
    /**
     * articlePageType, articleType, articleTitle, articleId, adUrl and articleScreenName are never
     * set by fromJson; they stay null until a caller sets them.
     */
    private String articlePageType;
    private String articleType;
    private String articleTitle;
    private String articleId;
    private String adUrl;
    private FreeWheelAd freeWheelAd;
    private TrackingMetadata trackingMetadata = null;

    private String articleScreenName = null;

    /**
     * Being transient, this is null after Java deserialization and must be set again through
     * setJsonVideoAsset if it is needed.
     */
    private transient JSONObject jsonVideoAsset;

    public VideoInternal() {
    }

    /**
     * joVideoData must be non-null. Keys are read one at a time in the order below, and each
     * missing key leaves its default. A JSONException, such as "image" holding a string instead of
     * an object, is logged and stops parsing at that key. The object is still returned, with the
     * fields read before the failure set and the rest at their defaults. TopicObj.fromJson differs
     * here, because it returns null.
     */
    public static VideoInternal fromJson(JSONObject joVideoData, boolean isTablet) {
        VideoInternal vidObj = new VideoInternal();

        try {
            if (joVideoData.has("id"))
                vidObj.id = joVideoData.getString("id");
            if (joVideoData.has("typeName"))
                vidObj.typeName = joVideoData.getString("typeName");
            if (joVideoData.has("title"))
                vidObj.title = joVideoData.getString("title");
            if (joVideoData.has("slug"))
                vidObj.slug = joVideoData.getString("slug");
            if (joVideoData.has("description"))
                vidObj.description = joVideoData.getString("description");
            if (joVideoData.has("image"))
                vidObj.image = ImageObj.fromJson(joVideoData.getJSONObject("image"));
            if (joVideoData.has("promoTitle"))
                vidObj.promoTitle = joVideoData.getString("promoTitle");
            if (joVideoData.has("promoDescription"))
                vidObj.promoDescription = joVideoData.getString("promoDescription");
            // TopicObj.fromJson returns null on its own parse error, so topic can be null even
            // when the key is present.
            if (joVideoData.has("topic"))
                vidObj.topic = TopicObj.fromJson(joVideoData.getJSONObject("topic"));
            if (joVideoData.has("displayDate"))
                vidObj.displayDate = DateObj.fromJson(joVideoData.getJSONObject("displayDate"));
            if (joVideoData.has("mpxRefId"))
                vidObj.mpxRefId = joVideoData.getString("mpxRefId");
            if (joVideoData.has("permalink"))
                vidObj.permalink = joVideoData.getString("permalink");
            // isTablet is used only here; no other field depends on it.
            if (joVideoData.has("metaData"))
                vidObj.metaData = VideoMetadata.fromJson(joVideoData.getJSONObject("metaData"), isTablet);
            if (joVideoData.has("previewUri"))
                vidObj.previewUri = joVideoData.getString("previewUri");
            if (joVideoData.has("episode"))
                vidObj.episode = joVideoData.getInt("episode");
            if (joVideoData.has("is360"))
                vidObj.isVR = joVideoData.getString("is360");
            if (joVideoData.has("tracking"))
                vidObj.trackingMetadata = TrackingMetadata.fromJson(joVideoData.getJSONObject("tracking"));
            if (joVideoData.has("ad"))
                vidObj.freeWheelAd = FreeWheelAd.fromJson(joVideoData.getJSONObject("ad"));
        } catch (JSONException e) {
            CaldeLinLogs.e("ERROR", "VideoInternal fromJson data parsing error: " + e.getMessage(), e);
        }

        return vidObj;
    }

    /**
     * Builds one SecondaryTopic per array element and sets name and slug only when present. An
     * element that is not a JSON object throws, and the exception reaches the caller, so no
     * partial list is returned.
     */
    private static ArrayList<SecondaryTopic> getSecondaryTopicsListFromArray(JSONArray jaPages) throws JSONException {
        ArrayList<SecondaryTopic> stArray = new ArrayList<>();
        for (int i = 0; i < jaPages.length(); i++) {
            JSONObject obj = jaPages.getJSONObject(i);
            SecondaryTopic secondaryTopic = new SecondaryTopic();
            if (obj.has("name"))
                secondaryTopic.setName(obj.getString("name"));
            if (obj.has("slug"))
                secondaryTopic.setSlug(obj.getString("slug"));
            stArray.add(secondaryTopic);
        }
        return stArray;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageObj getImage() {
        return image;
    }

    public void setImage(ImageObj image) {
        this.image = image;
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

    public TopicObj getTopic() {
        return this.topic;
    }

    public TopicObj getPageTrackingTopic() {
        return pageTrackingTopic;
    }

    /**
     * Returns null when no topic was parsed or set, instead of throwing.
     */
    public String getTopicName() {
        if (this.topic != null)
            return this.topic.getName();
        else
            return null;
    }

    public void setPageTrackingTopic(TopicObj pageTrackingTopic) {
        this.pageTrackingTopic = pageTrackingTopic;
    }

    public DateObj getDisplayDate() {
        return displayDate;
    }

    public void setDisplayDate(DateObj displayDate) {
        this.displayDate = displayDate;
    }

    public String getMpxRefId() {
        return mpxRefId;
    }

    public void setMpxRefId(String mpxRefId) {
        this.mpxRefId = mpxRefId;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public VideoMetadata getMetaData() {
        return metaData;
    }

    public void setMetaData(VideoMetadata metaData) {
        this.metaData = metaData;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public String getIsVR() {
        return isVR;
    }

    public void setIsVR(String isVR) {
        this.isVR = isVR;
    }

    public String getArticleScreenName() {
        return articleScreenName;
    }

    public void setArticleScreenName(String articleScreenName) {
        this.articleScreenName = articleScreenName;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticlePageType() {
        return articlePageType;
    }

    public void setArticlePageType(String articlePageType) {
        this.articlePageType = articlePageType;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public FreeWheelAd getFreeWheelAd() {
        return freeWheelAd;
    }

    public void setFreeWheelAd(FreeWheelAd freeWheelAd) {
        this.freeWheelAd = freeWheelAd;
    }

    /**
     * Null unless set through setJsonVideoAsset; fromJson does not fill it.
     */
    public JSONObject getJsonVideoAsset() {
        return jsonVideoAsset;
    }

    public void setJsonVideoAsset(JSONObject response) {
        this.jsonVideoAsset = response;
    }

    /**
     * Has no setter; the value comes only from the "tracking" key in fromJson and is null
     * otherwise.
     */
    public TrackingMetadata getTrackingMetadata() {
        return trackingMetadata;
    }
}
