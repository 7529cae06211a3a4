/*
 * Holds one video item parsed from a JSON object, with getters and setters for the fields the
 * parser fills. fromJson reads required keys with getString or getJSONObject and optional ones
 * behind has checks. It delegates dates to DateUtils, topic paths to TopicPath and secondary
 * topics to a local helper. Every read shares one try block, so the first missing or mistyped
 * required key ends parsing and the partly filled object is still returned.
 */
package com.obrirel.apps.caldelin.models;

import com.obrirel.apps.caldelin.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInternal implements Serializable
{
	private static final long serialVersionUID = -4426730788955782341L;

	private String id;

    private String typeName;

    private String slug;

    private String headline;

    private String dek;

    private String permalink;

    private String  topicName;

    private String topicSlug;

    /**
     * Set from datePublished.date through DateUtils.getDate, and stays null when that key is
     * absent.
     */
    private Date publishDate;

    private String primaryCollectionId; // for collections

    private ArrayList<SecondaryTopic> secondaryTopics;

    /**
     * Path of the small image variant, taken from images.small.path.
     */
    private String imageUrl;
    private String author;
    /**
     * Taken from files.data.uri, and left null when that value is missing or JSON null.
     */
    private String videoUrl;
    private String transcriptUri;

    /**
     * Built by TopicPath.fromJson from topic.topicPath, and left null when the topic has no path.
     */
    private ArrayList<TopicPath> topicPath;
    //author id    
    private String authorId;
    
    public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public ArrayList<SecondaryTopic> getSecondaryTopics() {
		return secondaryTopics;
	}

	public void setSecondaryTopics(ArrayList<SecondaryTopic> secondaryTopics) {
		this.secondaryTopics = secondaryTopics;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Date getPublishDate() {
		return publishDate;
	}

	public void setPublishDate(Date publishDate) {
		this.publishDate = publishDate;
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

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getVideoUrl()
	{
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl)
	{
		this.videoUrl = videoUrl;
	}

	/**
	 * The six keys read first are required. If, say, headline is missing, id, slug and dek are
	 * set, but transcriptUri, permalink and every field after them stay null.
	 */
	public static VideoInternal fromJson(JSONObject jsonObject)
	{
		VideoInternal vid = new VideoInternal();
		try{
			vid.id = jsonObject.getString("id");
			vid.slug = jsonObject.getString("slug");
			vid.dek =jsonObject.getString("dek");
			vid.headline = jsonObject.getString("headline");
			vid.transcriptUri = jsonObject.getString("transcriptUri");
			vid.permalink = jsonObject.getString("permalink");
			// Skipped when images is absent or JSON null; once images is present, small and its
			// path are required.
			if(jsonObject.has("images") && !jsonObject.isNull("images"))
				vid.imageUrl =jsonObject.getJSONObject("images").getJSONObject("small").getString("path");

			if(jsonObject.has("datePublished"))
			{
				String publishDateString = jsonObject.getJSONObject("datePublished").getString("date");
				vid.publishDate = DateUtils.getDate(publishDateString);
			}
			if(jsonObject.has("secondaryTopics"))
			{

				// secondaryTopics must be an object wrapping a data array, and the list is
				// assigned only after the helper has parsed every element.
				JSONArray secondaryTopicsArr = jsonObject.getJSONObject("secondaryTopics").getJSONArray("data");
				vid.setSecondaryTopics(getSecondaryTopicsListFromArray(secondaryTopicsArr));
			}
			if(jsonObject.has("topic") && jsonObject.getJSONObject("topic").has("topicPath"))
			{
				vid.topicPath = TopicPath.fromJson(jsonObject.getJSONObject("topic").getJSONArray("topicPath"));
			}
			if(jsonObject.has("author"))
			{
				// author.id is copied only when it is present and not JSON null.
				if(jsonObject.getJSONObject("author").has("id") && !jsonObject.getJSONObject("author").isNull("id") )
					vid.authorId=jsonObject.getJSONObject("author").getString("id");
			}
			if(jsonObject.has("primaryCollection"))
				vid.primaryCollectionId=jsonObject.getJSONObject("primaryCollection").getString("id");

			// typeName and topic are required here even though topic was optional above, so a
			// video without a topic stops parsing at this point and leaves these fields and
			// videoUrl unset.
			vid.typeName=jsonObject.getString("typeName");
			vid.topicName = jsonObject.getJSONObject("topic").getString("name");
			vid.topicSlug = jsonObject.getJSONObject("topic").getString("slug");

			// files and files.data are required; only the uri inside them is optional.
			if(jsonObject.getJSONObject("files").getJSONObject("data").has("uri") && !jsonObject.getJSONObject("files").getJSONObject("data").isNull("uri"))
				vid.videoUrl = jsonObject.getJSONObject("files").getJSONObject("data").getString("uri");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vid;
	}

	/**
	 * Builds one SecondaryTopic per element in array order, copying name and slug only when
	 * present, and an empty array gives an empty list. A non-object element throws to the caller,
	 * which then leaves secondaryTopics unset.
	 */
	private static ArrayList<SecondaryTopic> getSecondaryTopicsListFromArray(JSONArray secondaryTopicsArr) throws JSONException
	{
		ArrayList<SecondaryTopic> secondaryTopics = new ArrayList<SecondaryTopic>();		
		for(int i=0;i<secondaryTopicsArr.length();i++)
		{
			JSONObject obj = secondaryTopicsArr.getJSONObject(i);
			SecondaryTopic secTopic = new SecondaryTopic();
			
			if(obj.has("name"))
				secTopic.setName(obj.getString("name"));
			
			if(obj.has("slug"))
				secTopic.setSlug(obj.getString("slug"));
			
			secondaryTopics.add(secTopic);
		}
		return secondaryTopics;
	}

	public String getAuthorId() {
		return authorId;
	}

	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}

	public ArrayList<TopicPath> getTopicPath() {
		return topicPath;
	}

	public void setTopicPath(ArrayList<TopicPath> topicPath) {
		this.topicPath = topicPath;
	}
	public String getPrimaryCollectionId() {
		return primaryCollectionId;
	}

	public void setPrimaryCollectionId(String primaryCollectionId) {
		this.primaryCollectionId = primaryCollectionId;
	}

	public String getTranscriptUri()
	{
		return transcriptUri;
	}

	public void setTranscriptUri(String transcriptUri)
	{
		this.transcriptUri = transcriptUri;
	}
}
