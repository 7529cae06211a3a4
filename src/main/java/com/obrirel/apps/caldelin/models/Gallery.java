/*
 * Parses a photo gallery from JSON into a Serializable object holding its identity, its image, its
 * topic and collection links, the secondary topics and collections with paging, the ordered
 * slides, the author and the publish date. fromJson requires an "items" key up front, and it also
 * requires several other keys. Any JSONException abandons the half-built object and returns null.
 * Optional sections are read only when their keys exist, so the matching fields stay null
 * otherwise. Nested pieces are handed to the fromJson methods of TopicPath, SecondaryTopic,
 * SecondaryCollection, Paging and GallerySlide.
 */
package com.obrirel.apps.caldelin.models;

import com.galsavio.cbsplayer.fromcbsi.SecondaryTopic;
import com.caldelin.uvpplayer.util.CaldeLinLogs;
import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gallery implements Serializable
{
    private static final long serialVersionUID = -424853987591969452L;

    private String id;
    private String slug;
    private String headline;
    private String dek;

    private String imageUrl;
    private String topicId;
    private String topicSlug;
    private String topicName;
    /**
     * The primary collection is filled only when a topic object is also present.
     */
    private String primaryCollectionId;
    private String primaryCollectionTitle;
    /**
     * Parsed from topic.topicPath, and left null when the gallery has no topic or the topic has no
     * path.
     */
    private ArrayList<com.caldelin.uvpplayer.model.TopicPath> topicPath;
    private ArrayList<SecondaryTopic> secondaryTopics;
    private ArrayList<SecondaryCollection> secondaryCollections;
    /**
     * These two paging objects are independent of their lists, so either one can be set while the
     * matching list is null.
     */
    private Paging secondaryTopicsPaging;
    private Paging secondaryCollectionsPaging;
    /**
     * Starts empty and is replaced inside fromJson, so a parsed gallery whose items.data is empty
     * has an empty list, not null.
     */
    private ArrayList<GallerySlide> slideshow = new ArrayList<>();
    private String authorId;
    private String author;
    private Date publishDate;
    private String permalink;

    /**
     * Returns null at once for null input or input without "items", before any object is built.
     */
    public static Gallery fromJson(JSONObject joPhotos) 
    {
        if(joPhotos == null || !joPhotos.has("items"))
        {
        	return null;
        }

        Gallery photos = new Gallery();
        try {
			// id, slug, headline and permalink are required, and any missing one aborts the parse
			// and returns null.
			photos.id = joPhotos.getString("id");
			photos.slug = joPhotos.getString("slug");
			photos.headline = joPhotos.getString("headline");
            photos.permalink = joPhotos.getString("permalink");
			// dek is skipped both when the key is absent and when it is explicitly JSON null.
			if(joPhotos.has("dek") && !joPhotos.isNull("dek"))
			{
				photos.dek = joPhotos.getString("dek");
			}
			if(joPhotos.has("images") && !joPhotos.isNull("images"))
			{
				// Only the path of the large rendition is kept. If images is present but lacks
				// large or path, the whole parse fails.
				photos.imageUrl = joPhotos.getJSONObject("images").getJSONObject("large").getString("path");
			}
			// id, slug and name are all required inside topic. The primary collection and the
			// topic path are read only within this block, so a gallery without a topic leaves them
			// null even when primaryCollection is present.
			if(joPhotos.has("topic")) {

				final JSONObject objTopic = joPhotos.getJSONObject("topic");

				photos.topicId = objTopic.getString("id");
				photos.topicSlug = objTopic.getString("slug");
				photos.topicName = objTopic.getString("name");

                if (joPhotos.has("primaryCollection")) {
                    photos.primaryCollectionId = joPhotos.getJSONObject("primaryCollection").getString("id");
                    photos.primaryCollectionTitle = joPhotos.getJSONObject("primaryCollection").getString("title");
                }

                if (joPhotos.has("topic") && joPhotos.getJSONObject("topic").has("topicPath")) {
                    photos.topicPath = com.caldelin.uvpplayer.model.TopicPath.fromJson(joPhotos.getJSONObject("topic").getJSONArray("topicPath"));
                }
			}
			// data and paging are each optional here, and the same holds for secondaryCollections
			// below.
			if(joPhotos.has("secondaryTopics"))
			{
				if(joPhotos.getJSONObject("secondaryTopics").has("data"))
				{
					photos.secondaryTopics = SecondaryTopic.fromJson(joPhotos.getJSONObject("secondaryTopics").getJSONArray("data"));
				}
				if(joPhotos.getJSONObject("secondaryTopics").has("paging"))
				{
					photos.secondaryTopicsPaging = Paging.fromJson(joPhotos.getJSONObject("secondaryTopics").getJSONObject("paging"));
				}
			}
			if(joPhotos.has("secondaryCollections"))
			{
				if(joPhotos.getJSONObject("secondaryCollections").has("data"))
				{
					photos.secondaryCollections = SecondaryCollection.fromJson(joPhotos.getJSONObject("secondaryCollections").getJSONArray("data"));
				}
				if(joPhotos.getJSONObject("secondaryCollections").has("paging"))
				{
					photos.secondaryCollectionsPaging = Paging.fromJson(joPhotos.getJSONObject("secondaryCollections").getJSONObject("paging"));
				}
			}

			photos.slideshow = new ArrayList<GallerySlide>();
			// items.data must exist and be an array. Each element goes through
			// GallerySlide.fromJson, and the results are appended in array order, so the slide
			// index matches the JSON position.
			final JSONArray arr = joPhotos.getJSONObject("items").getJSONArray("data");
			if (arr.length() > 0)
			{
				for(int i = 0; i < arr.length(); i++)
				{
					final GallerySlide sl = GallerySlide.fromJson(arr.getJSONObject(i));
					photos.slideshow.add(sl);
				}
			}

            // Author fields are filled only when author.id is not JSON null, and in that case name
            // is required. An author value that is not a JSON object makes the whole parse fail.
            if(joPhotos.has("author") && !joPhotos.getJSONObject("author").isNull("id"))
            {
                photos.authorId = joPhotos.getJSONObject("author").getString("id");
                photos.author = joPhotos.getJSONObject("author").getString("name");
            }
            // displayDatePublished takes precedence over datePublished. Only the nested date
            // string is read, and no timezone key is passed along.
            if(joPhotos.has("displayDatePublished"))
            {
                photos.publishDate = DateUtils.getDate(joPhotos.getJSONObject("displayDatePublished").getString("date"));
            }
            else if(joPhotos.has("datePublished"))
            {
                photos.publishDate = DateUtils.getDate(joPhotos.getJSONObject("datePublished").getString("date"));
            }
		} catch (JSONException jsonExc) {
			// Returns null instead of the partly filled object, so a caller never sees a gallery
			// with missing required fields.
			CaldeLinLogs.e("DEBUG", "Photos data parsing error: ", jsonExc);
			return null;
		}


        return photos;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTopicSlug() {
        return topicSlug;
    }

    public void setTopicSlug(String topicSlug) {
        this.topicSlug = topicSlug;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public ArrayList<SecondaryTopic> getSecondaryTopics() {
        return secondaryTopics;
    }

    public void setSecondaryTopics(ArrayList<SecondaryTopic> secondaryTopics) {
        this.secondaryTopics = secondaryTopics;
    }

    public ArrayList<SecondaryCollection> getSecondaryCollections() {
        return secondaryCollections;
    }

    public void setSecondaryCollections(ArrayList<SecondaryCollection> secondaryCollections) {
        this.secondaryCollections = secondaryCollections;
    }

    public Paging getSecondaryTopicsPaging() {
        return secondaryTopicsPaging;
    }

    public void setSecondaryTopicsPaging(Paging secondaryTopicsPaging) {
        this.secondaryTopicsPaging = secondaryTopicsPaging;
    }

    public Paging getSecondaryCollectionsPaging() {
        return secondaryCollectionsPaging;
    }

    public void setSecondaryCollectionsPaging(Paging secondaryCollectionsPaging) {
        this.secondaryCollectionsPaging = secondaryCollectionsPaging;
    }

    public ArrayList<GallerySlide> getSlideshow() {
        return slideshow;
    }

    public void setSlideshow(ArrayList<GallerySlide> slideshow) {
        this.slideshow = slideshow;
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

    public Date getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public ArrayList<com.caldelin.uvpplayer.model.TopicPath> getTopicPath() {
        return topicPath;
    }

    public void setTopicPath(ArrayList<com.caldelin.uvpplayer.model.TopicPath> topicPath) {
        this.topicPath = topicPath;
    }

    public String getPrimaryCollectionId() {
        return primaryCollectionId;
    }

    public void setPrimaryCollectionId(String primaryCollectionId) {
        this.primaryCollectionId = primaryCollectionId;
    }

    public String getPrimaryCollectionTitle() {
        return primaryCollectionTitle;
    }

    public void setPrimaryCollectionTitle(String primaryCollectionTitle) {
        this.primaryCollectionTitle = primaryCollectionTitle;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

}
