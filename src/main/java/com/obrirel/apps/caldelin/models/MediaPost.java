package com.obrirel.apps.caldelin.models;

import com.galsavio.cbsplayer.fromcbsi.SecondaryTopic;
import com.caldelin.uvpplayer.model.TopicPath;
import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaPost implements Serializable {
    /**
     * Java serialization checks this value, so changing it makes previously serialized posts fail
     * to load.
     */
    private static final long serialVersionUID = -1343181874646358263L;
    private static final String TAG = "MediaPost";

    private String id;
    private String slug;
    private String headline;
    private String dek;
    private String authorId;
    private String author;
    private String topicId;
    private String topicName;
    private String topicSlug;
    /**
     * Name and slug taken straight from the secondaryTopics object itself, apart from the parsed
     * list kept in secondaryTopics.
     */
    private String secondaryTopicsName;
    private String secondaryTopicsSlug;
    private String source;
    private String typeName;
    private String copyright;
    private Date publishDate;
    private int publishtimeZoneType;
    private String publishtimeZone;
    private Date createdDate;
    private int createdtimeZoneType;
    private String createdtimeZone;
    private Date updatedDate;
    private int updatedtimeZoneType;
    private String updatedtimeZone;
    /**
     * fromJson sets this to true whenever the JSON has a primaryCollection key and never sets it
     * back to false.
     */
    private boolean hasQuickView;
    /**
     * Path of the "small" image; smallVideoImage holds the "small_video" path from the same images
     * object.
     */
    private String imageUrl;
    private String smallVideoImage;
    private String primaryCollectionId;
    private String primaryCollectionTitle;
    private String primaryCollectionSlug;
    private int primaryCollectionCount;
    private String quickViewImage;
    private String permalink;

    /**
     * Backing list for both getPagesList and getMediapostPages; both setters replace this same
     * reference.
     */
    private ArrayList<MediaPostPages> mediapostPages;
    private ArrayList<TopicPath> topicPath;
    private ArrayList<SecondaryTopic> secondaryTopics;
    private Paging secondaryTopicsPaging;

    public MediaPost() {}

    public ArrayList<MediaPostPages> getPagesList() {
        return mediapostPages;
    }

    public void setPagesList(ArrayList<MediaPostPages> pagesList) {
        this.mediapostPages = pagesList;
    }

    /**
     * id, slug, headline, dek, permalink, typeName and pages are read with getString or
     * getJSONArray, so a missing one makes org.json throw and no post is returned. The
     * JSONException is passed to the caller, not logged here.
     */
    public static MediaPost fromJson(JSONObject joMediaPostData) throws JSONException {
        MediaPost mObj = new MediaPost();
        mObj.id = joMediaPostData.getString("id");
        mObj.slug = joMediaPostData.getString("slug");
        mObj.headline = joMediaPostData.getString("headline");
        mObj.dek = joMediaPostData.getString("dek");
        // An author key must hold an object; id and name are each copied only when present and not
        // JSON null, so either can stay null.
        if (joMediaPostData.has("author") && !joMediaPostData.getJSONObject("author").isNull("id"))
            mObj.authorId = joMediaPostData.getJSONObject("author").getString("id");
        if (joMediaPostData.has("author") && !joMediaPostData.getJSONObject("author").isNull("name"))
            mObj.author = joMediaPostData.getJSONObject("author").getString("name");
        // When images is present it must contain a "small" object with a path, and a "small_video"
        // object is read from it further down.
        if(joMediaPostData.has("images") && !joMediaPostData.isNull("images")) {
            JSONObject mediapostImage = joMediaPostData.getJSONObject("images");
            mObj.imageUrl = mediapostImage.getJSONObject("small").getString("path");
        }
        mObj.permalink = joMediaPostData.getString("permalink");
        mObj.typeName = joMediaPostData.getString("typeName");
        // Reclassifies by permalink: typeName "content_media_post" with a permalink such as
        // ".../live-news/storm" becomes "content_live_blog", while any other typeName is kept
        // exactly as sent.
        if (mObj.typeName.equals("content_media_post")) {
            if (mObj.permalink != null && mObj.permalink.contains("/live-news/")) {
                mObj.typeName = "content_live_blog";
            }
        }

        // Once a non-null topic object is present, its id, name and slug are all required.
        if (joMediaPostData.has("topic") && !joMediaPostData.isNull("topic")) {
            mObj.topicId = joMediaPostData.getJSONObject("topic").getString("id");
            mObj.topicName = joMediaPostData.getJSONObject("topic").getString("name");
            mObj.topicSlug = joMediaPostData.getJSONObject("topic").getString("slug");
        }

        // topicPath stays null unless the topic object has a topicPath array, which
        // TopicPath.fromJson parses as a whole.
        if (joMediaPostData.has("topic") && !joMediaPostData.isNull("topic")
                && joMediaPostData.getJSONObject("topic").has("topicPath")) {
            mObj.topicPath = TopicPath.fromJson(joMediaPostData.getJSONObject("topic").getJSONArray("topicPath"));
        }

        // Name and slug of the secondaryTopics object are each optional; its data and paging parts
        // are parsed further down.
        if (joMediaPostData.has("secondaryTopics") && !joMediaPostData.isNull("secondaryTopics")) {
            if (joMediaPostData.getJSONObject("secondaryTopics").has("name")) {
                mObj.secondaryTopicsName = joMediaPostData.getJSONObject("secondaryTopics").getString("name");
            }
            if (joMediaPostData.getJSONObject("secondaryTopics").has("slug")) {
                mObj.secondaryTopicsSlug = joMediaPostData.getJSONObject("secondaryTopics").getString("slug");
            }
        }

        if (joMediaPostData.has("copyright")) {
            mObj.copyright = joMediaPostData.getString("copyright");
        } else mObj.copyright = "";

        if (joMediaPostData.has("source")) {
            mObj.source = joMediaPostData.getJSONObject("source").getString("name");
        } else mObj.source = "";

        // displayDatePublished wins over datePublished; each is an object whose "date" string
        // DateUtils.getDate converts, and with neither key publishDate stays null.
        if(joMediaPostData.has("displayDatePublished"))
        	mObj.publishDate = DateUtils.getDate(joMediaPostData.getJSONObject("displayDatePublished").getString("date"));
        else if(joMediaPostData.has("datePublished"))
        	mObj.publishDate = DateUtils.getDate(joMediaPostData.getJSONObject("datePublished").getString("date"));

        // updatedDate comes only from displayDateUpdated, with no fallback key.
        if(joMediaPostData.has("displayDateUpdated"))
        	mObj.updatedDate = DateUtils.getDate(joMediaPostData.getJSONObject("displayDateUpdated").getString("date"));

        // Runs after the earlier images block, so an images object needs both "small" and
        // "small_video" entries, each with a path.
        if (joMediaPostData.has("images") && !joMediaPostData.isNull("images"))
            mObj.smallVideoImage = joMediaPostData.getJSONObject("images").getJSONObject("small_video").getString("path");

        // The presence of primaryCollection alone turns quick view on, and then id, title, slug
        // and an integer itemCount are all required. Example: an itemCount of 12 gives
        // primaryCollectionCount 12.
        if (joMediaPostData.has("primaryCollection")) {
            mObj.setHasQuickView(true);
            mObj.primaryCollectionId = joMediaPostData.getJSONObject("primaryCollection").getString("id");
            mObj.primaryCollectionTitle = joMediaPostData.getJSONObject("primaryCollection").getString("title");
            mObj.primaryCollectionSlug = joMediaPostData.getJSONObject("primaryCollection").getString("slug");
            mObj.primaryCollectionCount = joMediaPostData.getJSONObject("primaryCollection").getInt("itemCount");
        }

        // data becomes the secondaryTopics list and paging becomes a Paging object; either one
        // stays null when its key is absent.
        if (joMediaPostData.has("secondaryTopics") && !joMediaPostData.isNull("secondaryTopics")) {
            if (joMediaPostData.getJSONObject("secondaryTopics").has("data"))
                mObj.secondaryTopics = SecondaryTopic.fromJson(joMediaPostData.getJSONObject("secondaryTopics").getJSONArray("data"));
            if (joMediaPostData.getJSONObject("secondaryTopics").has("paging"))
                mObj.secondaryTopicsPaging = Paging.fromJson(joMediaPostData.getJSONObject("secondaryTopics").getJSONObject("paging"));
        }
        // pages is required; an empty array gives an empty list, not null.
        JSONArray jaPages = joMediaPostData.getJSONArray("pages");
        mObj.setPagesList(getPagesListFromArray(jaPages));
        return mObj;
    }

    /**
     * Builds one MediaPostPages per array element, in array order. Every element needs type, title
     * and body strings, and images is parsed into a Photo only when present.
     */
    private static ArrayList<MediaPostPages> getPagesListFromArray(JSONArray jaPages) throws JSONException {
        ArrayList<MediaPostPages> pagesList = new ArrayList<MediaPostPages>();
        for (int i = 0; i < jaPages.length(); i++) {
            JSONObject jObj = jaPages.getJSONObject(i);
            MediaPostPages pages = new MediaPostPages();
            pages.setType(jObj.getString("type"));
            pages.setTitle(jObj.getString("title"));
            pages.setHtmlBody(jObj.getString("body"));
            if (jObj.has("images"))
                pages.setMediapostImage(Photo.fromJson(jObj.getJSONObject("images")));

            // The type match ignores case, so "video" and "Video" both reach the VIDEO branch,
            // which is the only branch that reads extra keys.
            if (pages.getType().equalsIgnoreCase("IMAGE")) {
            } else if (pages.getType().equalsIgnoreCase("GOOGLE_MAPS")) {
            } else if (pages.getType().equalsIgnoreCase("INSTAGRAM")) {
            } else if (pages.getType().equalsIgnoreCase("YOUTUBE")) {
            } else if (pages.getType().equalsIgnoreCase("VIMEO")) {
            } else if (pages.getType().equalsIgnoreCase("SCRIBD")) {
            } else if (pages.getType().equalsIgnoreCase("TWITTER")) {
            } else if (pages.getType().equalsIgnoreCase("VIDEO")) {
                // Video details are optional at each level: without video.data the page keeps null
                // video fields, and uri, slug and mpxRefId are each copied only when present.
                if (jObj.has("video") && jObj.getJSONObject("video").has("data")) {
                    JSONObject jData = jObj.getJSONObject("video").getJSONObject("data");
                    if (jData.has("uri"))
                        pages.setVideoUrl(jData.getString("uri"));
                    if (jData.has("slug"))
                        pages.setVideoSlug(jData.getString("slug"));
                    if (jData.has("mpxRefId"))
                        pages.setVideoMpxRefId(jData.getString("mpxRefId"));
                }
            }
            // Every element is added, including types that match no branch.
            pagesList.add(pages);
        }
        return pagesList;
    }

    /**
     * Returns the same list as getPagesList; the two names are interchangeable.
     */
    public ArrayList<MediaPostPages> getMediapostPages() {
        return mediapostPages;
    }

    public void setMediapostPages(ArrayList<MediaPostPages> mediapostPages) {
        this.mediapostPages = mediapostPages;
    }

    public String getPrimaryCollectionTitle() {
        return primaryCollectionTitle;
    }

    public void setPrimaryCollectionTitle(String primaryCollectionTitle) {
        this.primaryCollectionTitle = primaryCollectionTitle;
    }

    public String getPrimaryCollectionSlug() {
        return primaryCollectionSlug;
    }

    public void setPrimaryCollectionSlug(String primaryCollectionSlug) {
        this.primaryCollectionSlug = primaryCollectionSlug;
    }

    /**
     * Holds itemCount from primaryCollection, or 0 when the post has none.
     */
    public int getPrimaryCollectionCount() {
        return primaryCollectionCount;
    }

    public void setPrimaryCollectionCount(int primaryCollectionCount) {
        this.primaryCollectionCount = primaryCollectionCount;
    }

    public String getQuickViewImage() {
        return quickViewImage;
    }

    public void setQuickViewImage(String quickViewImage) {
        this.quickViewImage = quickViewImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getDek() {
        return dek;
    }

    public void setDek(String dek) {
        this.dek = dek;
    }

    /**
     * Null when the JSON had no images object or it was JSON null.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * After fromJson this is never null: either the source name or "".
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Null when neither displayDatePublished nor datePublished was present.
     */
    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public int getPublishtimeZoneType() {
        return publishtimeZoneType;
    }

    public void setPublishtimeZoneType(int publishtimeZoneType) {
        this.publishtimeZoneType = publishtimeZoneType;
    }

    public String getPublishtimeZone() {
        return publishtimeZone;
    }

    public void setPublishtimeZone(String publishtimeZone) {
        this.publishtimeZone = publishtimeZone;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public int getCreatedtimeZoneType() {
        return createdtimeZoneType;
    }

    public void setCreatedtimeZoneType(int createdtimeZoneType) {
        this.createdtimeZoneType = createdtimeZoneType;
    }

    public String getCreatedtimeZone() {
        return createdtimeZone;
    }

    public void setCreatedtimeZone(String createdtimeZone) {
        this.createdtimeZone = createdtimeZone;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getUpdatedtimeZoneType() {
        return updatedtimeZoneType;
    }

    public void setUpdatedtimeZoneType(int updatedtimeZoneType) {
        this.updatedtimeZoneType = updatedtimeZoneType;
    }

    public String getUpdatedtimeZone() {
        return updatedtimeZone;
    }

    public void setUpdatedtimeZone(String updatedtimeZone) {
        this.updatedtimeZone = updatedtimeZone;
    }

    /**
     * True when a primaryCollection key was seen by fromJson or when setHasQuickView(true) was
     * called.
     */
    public boolean isHasQuickView() {
        return hasQuickView;
    }

    public void setHasQuickView(boolean hasQuickView) {
        this.hasQuickView = hasQuickView;
    }

    /**
     * May differ from the JSON typeName, because fromJson rewrites live-news media posts to
     * content_live_blog.
     */
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicSlug() {
        return topicSlug;
    }

    public void setTopicSlug(String topicSlug) {
        this.topicSlug = topicSlug;
    }

    public String getSecondaryTopicsName() {
        return secondaryTopicsName;
    }

    public void setSecondaryTopicsName(String secondaryTopicsName) {
        this.secondaryTopicsName = secondaryTopicsName;
    }

    public String getSecondaryTopicsSlug() {
        return secondaryTopicsSlug;
    }

    public void setSecondaryTopicsSlug(String secondaryTopicsSlug) {
        this.secondaryTopicsSlug = secondaryTopicsSlug;
    }

    public String getSmallVideoImage() {
        return smallVideoImage;
    }

    public void setSmallVideoImage(String smallVideoImage) {
        this.smallVideoImage = smallVideoImage;
    }

    /**
     * Besides being stored, this permalink decides the live-blog typeName in fromJson.
     */
    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getPrimaryCollectionId() {
        return primaryCollectionId;
    }

    public void setPrimaryCollectionId(String primaryCollectionId) {
        this.primaryCollectionId = primaryCollectionId;
    }

    /**
     * Null when secondaryTopics had no paging object.
     */
    public Paging getSecondaryTopicsPaging() {
        return secondaryTopicsPaging;
    }

    public void setSecondaryTopicsPaging(Paging secondaryTopicsPaging) {
        this.secondaryTopicsPaging = secondaryTopicsPaging;
    }

    /**
     * Null unless the topic carried a topicPath array.
     */
    public ArrayList<TopicPath> getTopicPath() {
        return topicPath;
    }

    public void setTopicPath(ArrayList<TopicPath> topicPath) {
        this.topicPath = topicPath;
    }

    /**
     * Null when secondaryTopics had no data array.
     */
    public ArrayList<SecondaryTopic> getSecondaryTopics() {
        return secondaryTopics;
    }

    public void setSecondaryTopics(ArrayList<SecondaryTopic> secondaryTopics) {
        this.secondaryTopics = secondaryTopics;
    }

}
