/*
 * Models one entry of a show's content feed as a serializable bean built from JSON. The
 * single-object fromJson requires a typeName and copies each optional key into a field. It hands
 * image, topic, display date and metaData to their own fromJson parsers, relabels certain media
 * posts as live blogs, and tags the item with the caller's section. The array form calls it for
 * each element and keeps the non-null results. The remaining methods expose the fields and derive
 * display values such as the title to show, the publish date and a RelatedVideo built from the
 * metadata.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowItem implements Serializable {

    private static final long serialVersionUID = 1885030161516577864L;
    private String id;
    private String title;
    private String description;
    private ImageObj titlePhoto;
    private String promoTitle;
    private String promoDescription;
    private String contentType;
    private String typeLabel;
    private String slug;
    private TopicObj topic;
    private String previewUri;
    private DateObj displayDate;
    private String body;
    private ShowItemMetadata metaData;
    private String permalink;
    /**
     * transient, so an ad view is never serialized with the item. It is null after deserialization
     * until setAdView is called again.
     */
    private transient PublisherAdView adView;
    /**
     * Holds -1 until fromJson or setShowSection assigns a section.
     */
    private int showSection;


    public ShowItem() {
        id = null;
        title = null;
        description = null;
        titlePhoto = null;
        promoTitle = null;
        promoDescription = null;
        contentType = null;
        typeLabel = null;
        slug = null;
        topic = null;
        previewUri = null;
        displayDate = null;
        permalink = null;
        metaData = null;
        body = null;
        adView = null;
        showSection = -1;
    }


    /**
     * Returns null for a null object, for one without typeName, or when any read throws
     * JSONException. Callers therefore get either every direct key read or nothing.
     */
    public static ShowItem fromJson(JSONObject joShowData, int section) {

        if(joShowData==null || !joShowData.has("typeName"))
            return null;

        ShowItem showItem = new ShowItem();
        try {
            if (joShowData.has("id")) {
                showItem.id = joShowData.getString("id");
            }

            if (joShowData.has("title")) {
                showItem.title = joShowData.getString("title");
            }

            if (joShowData.has("description")) {
                showItem.description = joShowData.getString("description");
            }

            if (joShowData.has("image")) {
                showItem.titlePhoto =  ImageObj.fromJson(joShowData.getJSONObject("image"));
            }

            if (joShowData.has("promoTitle")) {
                showItem.promoTitle = joShowData.getString("promoTitle");
            }

            if (joShowData.has("promoDescription")) {
                showItem.promoDescription = joShowData.getString("promoDescription");
            }

            // This check always passes, since typeName was required above, so contentType is
            // already set when the live-blog check runs.
            if (joShowData.has("typeName")) {
                showItem.contentType =  joShowData.getString("typeName");
            }

            if (joShowData.has("typeLabel")) {
                showItem.typeLabel =  joShowData.getString("typeLabel");
            }

            if (joShowData.has("slug")) {
                showItem.slug = joShowData.getString("slug");
            }

            if (joShowData.has("topic")) {
                showItem.topic = TopicObj.fromJson(joShowData.getJSONObject("topic"));
            }

            if (joShowData.has("previewUri")) {
                showItem.previewUri = joShowData.getString("previewUri");
            }

            if (joShowData.has("displayDate")) {
                showItem.displayDate = DateObj.fromJson(joShowData.getJSONObject("displayDate"));
            }

            if (joShowData.has("permalink")) {
                showItem.permalink = joShowData.getString("permalink");
            }

            if (joShowData.has("body")) {
                showItem.body = joShowData.getString("body");
            }

            if (joShowData.has("metaData")) {
                JSONObject joVideoMetadata = joShowData.getJSONObject("metaData");
                showItem.metaData = ShowItemMetadata.fromJson(joVideoMetadata);
            }


            // Example: typeName "content_media_post" with a permalink containing "/live-news/"
            // becomes "content_live_blog". The same type with no permalink, or with a permalink
            // lacking that path, stays as sent.
            if(showItem.contentType.equals("content_media_post") &&
               showItem.permalink != null &&
               showItem.permalink.contains("/live-news/")) {

                showItem.contentType = "content_live_blog";
            }


            showItem.showSection = section;
            return showItem;
        }catch (JSONException e){
            CaldeLinLogs.e("DEBUG", "Show data parsing error: ", e);
            return null;
        }
    }


    /**
     * Throws JSONException when an element is not a JSON object, which discards the whole list.
     * Elements that fromJson rejects are only logged and skipped, so the result can be shorter
     * than the input and positions need not line up with the array.
     */
    public static ArrayList<ShowItem> fromJson(JSONArray jaShowList, int section) throws JSONException {
        // The capacity assumes every element parses.
        ArrayList<ShowItem> showList = new ArrayList<>(jaShowList.length());

        JSONObject jsonObject;
        for (int i = 0; i < jaShowList.length(); i++) {
            jsonObject = jaShowList.getJSONObject(i);
            ShowItem showItem = ShowItem.fromJson(jsonObject, section);
            if (showItem != null) {
                showList.add(showItem);
            } else {
                CaldeLinLogs.d("Can't get No." + i + " show");
            }
        }

        return showList;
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

    /**
     * Example: promoTitle "Watch now" wins over title "Episode 12". A null or empty promoTitle
     * falls back to title, which may itself be null.
     */
    public String getDisplayTitle() {

        if(promoTitle == null || promoTitle.isEmpty())
             return title;
        else
            return promoTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ImageObj getTitlePhoto() {
        return titlePhoto;
    }

    public void setTitlePhoto(ImageObj titlePhoto) {
        this.titlePhoto = titlePhoto;
    }

    public String getPromoTitle() {
        return promoTitle;
    }

    public String getPromoDescription() { return promoDescription; }

    public void setPromoDescription(String promoDescription) { this.promoDescription = promoDescription; }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTypeLabel() { return typeLabel; }

    public void setTypeLabel(String typeLabel) { this.typeLabel = typeLabel; }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public TopicObj getTopic() {
        return topic;
    }

    /**
     * Returns an empty string rather than null when the item has no topic, so callers can compare
     * or concatenate without a null check.
     */
    public String getTopicSlug() { return (topic != null) ? topic.getTopicSlug() : ""; }

    public void setTopic(TopicObj topic) { this.topic = topic; }

    public String getPreviewUri() {
        return previewUri;
    }

    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    public DateObj getDisplayDate(){
        return this.displayDate;
    }
    public void setDisplayDate(DateObj date){
        this.displayDate = date;
    }

    public String getBody() { return body; }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public ShowItemMetadata getMetaData() { return metaData; }

    public void setMetaData(ShowItemMetadata metaData) { this.metaData = metaData; }

    public int getShowSection() { return showSection; }

    public void setShowSection(int showSection) { this.showSection = showSection; }

    public PublisherAdView getAdView() {
        return adView;
    }

    public void setAdView(PublisherAdView adView) {
        this.adView = adView;
    }

	/** The number of pictures of a gallery item: its metadata carries none, so 0. */
	public int getPhotoCount() {
		return 0;
	}

	/**
	 * Null when the item has no displayDate; otherwise whatever DateObj.getDate returns.
	 */
	public java.util.Date getPublishDate() {
		return displayDate != null ? displayDate.getDate() : null;
	}

	/** The video behind the item (its metadata's reference id and url), or null when it has none. */
	public RelatedVideo getRelatedVideo() {
		// Each call builds a new RelatedVideo. It takes slug and title from the item and id, ref
		// id and url from metaData. An empty url counts as no video.
		if (metaData == null || metaData.getUrl() == null || metaData.getUrl().isEmpty()) return null;
		RelatedVideo video = new RelatedVideo();
		video.setId(metaData.getId());
		video.setSlug(slug);
		video.setTitle(title);
		video.setMpxRefId(metaData.getMpxRefId());
		video.setUri(metaData.getUrl());
		return video;
	}

	/**
	 * Unlike getRelatedVideo, this returns an empty url as it is. It is null only when there is no
	 * metaData or no url.
	 */
	public String getVideoUrl() {
		return metaData != null ? metaData.getUrl() : null;
	}
}
