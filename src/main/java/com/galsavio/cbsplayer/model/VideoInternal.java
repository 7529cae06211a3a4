/*
 * Holds one video's metadata as a serializable bean, filled either through its setters or by
 * fromJson, which parses a single JSON object. fromJson reads some keys unconditionally and others
 * only when present. It hands the secondary-topic array to getSecondaryTopicsListFromArray, the
 * topic path to TopicPath.fromJson and the publish date string to DateUtils.getDate. A
 * JSONException stops parsing at the failing step, and the partly filled object is still returned.
 */
package com.galsavio.cbsplayer.model;

import com.galsavio.cbsplayer.fromcbsi.DateUtils;
import com.galsavio.cbsplayer.fromcbsi.SecondaryTopic;
import com.galsavio.cbsplayer.fromcbsi.TopicPath;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInternal implements Serializable
{
	/**
	 * Fixed so that deserialization compares this declared number rather than one computed from
	 * the class structure.
	 */
	private static final long serialVersionUID = -4426730788955782341L;

	private String id;
	private String slug;
	private String dek;
	private String headline;
	private Date publishDate;
	private String imageUrl;
	private ArrayList<SecondaryTopic> secondaryTopics;
	private String author;
	private String videoUrl;
	private String topicName;
	private String topicSlug;
	private String typeName;
	private String permalink;
	private String mpxRefId;
	private String authorId;
	private ArrayList<TopicPath> topicPath;
	private String primaryCollectionId;
	private String transcriptUri;
	/**
	 * Primitive, so it is 0 both when the JSON omits it and when nothing sets it.
	 */
	private long duration;
	
	public String getPermalink()
	{
		return permalink;
	}
	public void setPermalink( String permalink )
	{
		this.permalink = permalink;
	}
	public ArrayList<SecondaryTopic> getSecondaryTopics()
	{
		return secondaryTopics;
	}
	public void setSecondaryTopics( ArrayList<SecondaryTopic> secondaryTopics )
	{
		this.secondaryTopics = secondaryTopics;
	}
	public String getMpxRefId()
	{
		return mpxRefId;
	}
	public void setMpxRefId( String mpxRefId )
	{
		this.mpxRefId = mpxRefId;
	}
	public String getSlug()
	{
		return slug;
	}
	public void setSlug( String slug )
	{
		this.slug = slug;
	}
	public String getId()
	{
		return id;
	}
	public void setId( String id )
	{
		this.id = id;
	}
	public String getHeadline()
	{
		return headline;
	}
	public void setHeadline( String headline )
	{
		this.headline = headline;
	}
	public String getDek()
	{
		return dek;
	}
	public void setDek( String dek )
	{
		this.dek = dek;
	}
	public String getImageUrl()
	{
		return imageUrl;
	}
	public void setImageUrl( String imageUrl )
	{
		this.imageUrl = imageUrl;
	}
	public Date getPublishDate()
	{
		return publishDate;
	}
	public void setPublishDate( Date publishDate )
	{
		this.publishDate = publishDate;
	}
	public String getTopicName()
	{
		return topicName;
	}
	public void setTopicName( String topicName )
	{
		this.topicName = topicName;
	}
	public String getTopicSlug()
	{
		return topicSlug;
	}
	public void setTopicSlug( String topicSlug )
	{
		this.topicSlug = topicSlug;
	}
	public String getTypeName()
	{
		return typeName;
	}
	public void setTypeName( String typeName )
	{
		this.typeName = typeName;
	}
	public String getAuthor()
	{
		return author;
	}
	public void setAuthor( String author )
	{
		this.author = author;
	}
	public String getVideoUrl()
	{
		return videoUrl;
	}
	public void setVideoUrl( String videoUrl )
	{
		this.videoUrl = videoUrl;
	}

	/**
	 * Steps run in order and any JSONException skips every later step. For example, if
	 * "transcriptUri" is missing, only id, slug, dek and headline are set, and permalink,
	 * duration, image, topics and videoUrl keep their defaults. Callers cannot tell a partial
	 * result from a full one.
	 */
	public static VideoInternal fromJson( JSONObject jaVideoData )
	{
		VideoInternal videoInternal = new VideoInternal();
		try
		{
			videoInternal.id = jaVideoData.getString( "id" );
			videoInternal.slug = jaVideoData.getString( "slug" );
			videoInternal.dek = jaVideoData.getString( "dek" );
			videoInternal.headline = jaVideoData.getString( "headline" );
			videoInternal.transcriptUri = jaVideoData.getString( "transcriptUri" );
			videoInternal.permalink = jaVideoData.getString( "permalink" );
			
			// mpxRefId stays null when the key is absent or holds JSON null.
			if(jaVideoData.has( "mpxRefId" ) && !jaVideoData.isNull("mpxRefId"))
			{
				videoInternal.mpxRefId = jaVideoData.getString( "mpxRefId" );
			}
			
			
			if(jaVideoData.has( "duration" ) && !jaVideoData.isNull( "duration" ))
			{
				videoInternal.duration = jaVideoData.getLong( "duration" );
			}
			else
			{
				videoInternal.duration= 0;
			}
			
			// A present "images" object without a "small" object or "path" string throws, which
			// abandons all the steps after this one.
			if(jaVideoData.has( "images" ) && !jaVideoData.isNull("images"))
			{
				videoInternal.imageUrl = jaVideoData.getJSONObject( "images" ).getJSONObject( "small" ).getString( "path" );
			}
			
			// Only presence is checked, so a JSON null here makes getJSONObject throw.
			if(jaVideoData.has( "datePublished" ))
			{
				videoInternal.publishDate = DateUtils.getDate( jaVideoData.getJSONObject( "datePublished" ).getString( "date" ) );
			}
			
			if(jaVideoData.has( "secondaryTopics" ))
			{
				// Secondary topics are expected wrapped as an object whose "data" key holds the
				// array, not as a bare array.
				JSONArray jaPages = jaVideoData.getJSONObject( "secondaryTopics" ).getJSONArray( "data" );
				videoInternal.setSecondaryTopics( VideoInternal.getSecondaryTopicsListFromArray( jaPages ) );
			}

			// optJSONObject yields null when "topic" is missing or not an object, so topicPath is
			// simply left null here. Topic name and slug are still read strictly further down.
			JSONObject joTopic = jaVideoData.optJSONObject( "topic" );
			if(joTopic != null && joTopic.has( "topicPath" ))
			{
				videoInternal.topicPath = TopicPath.fromJson( joTopic.getJSONArray( "topicPath" ) );
			}
		
			if(jaVideoData.has( "author" ))
			{
				// optJSONObject lets a non-object "author" value be skipped without an exception.
				JSONObject joAuthor = jaVideoData.optJSONObject( "author" );
				if(joAuthor != null && joAuthor.has( "id" ) && !joAuthor.isNull( "id" ))
				{
					videoInternal.authorId = joAuthor.getString( "id" );
				}
			}
			if(jaVideoData.has( "primaryCollection" ))
			{
				videoInternal.primaryCollectionId = jaVideoData.getJSONObject( "primaryCollection" ).getString( "id" );
			}
			

			// typeName, topic name and topic slug are required, so a missing key throws and leaves
			// the video URL unset.
			videoInternal.typeName = jaVideoData.getString( "typeName" );

			videoInternal.topicName = jaVideoData.getJSONObject( "topic" ).getString( "name" );
			videoInternal.topicSlug = jaVideoData.getJSONObject( "topic" ).getString( "slug" );
						
			// Prefer "uri", fall back to "url"
			if(jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).has( "uri" ) && !jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).isNull( "uri" ))
			{
				videoInternal.videoUrl = jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).getString( "uri" );
			}
			else if(jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).has( "url" ) && !jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).isNull( "url" ))
			{
				// When both "uri" and "url" are absent or null, videoUrl stays null without an
				// exception. A missing "files" or "data" object throws instead.
				videoInternal.videoUrl = jaVideoData.getJSONObject( "files" ).getJSONObject( "data" ).getString( "url" );
			}
		}
		catch ( JSONException e )
		{
			// The exception is only printed, not rethrown, so the caller always receives a
			// non-null object.
			e.printStackTrace();
		}
		
		return videoInternal;
	}

	/**
	 * Builds one SecondaryTopic per array element, in array order, and an empty array gives an
	 * empty list. Name and slug are set only when their keys exist. A non-object element throws,
	 * and the exception propagates to fromJson, so secondaryTopics stays unset there.
	 */
	private static ArrayList<SecondaryTopic> getSecondaryTopicsListFromArray( JSONArray jaPages ) throws JSONException
	{
		ArrayList<SecondaryTopic> secondaryTopicsList = new ArrayList<SecondaryTopic>();
		for ( int i = 0; i < jaPages.length(); i++ )
		{
			JSONObject joPages = jaPages.getJSONObject( i );
			SecondaryTopic secondaryTopics = new SecondaryTopic();

			if(joPages.has( "name" ))
			{
				secondaryTopics.setName( joPages.getString( "name" ) );
			}
			
			if(joPages.has( "slug" ))
			{
				secondaryTopics.setSlug( joPages.getString( "slug" ) );
			}

			secondaryTopicsList.add( secondaryTopics );
		}
		return secondaryTopicsList;
	}

	public String getAuthorId()
	{
		
		return authorId;
	}
	
	public void setAuthorId( String authorId )
	{
		this.authorId = authorId;
	}
	
	public ArrayList<TopicPath> getTopicPath()
	{
		return topicPath;
	}
	
	public void setTopicPath( ArrayList<TopicPath> topicPath )
	{
		this.topicPath = topicPath;
	}
	
	public String getPrimaryCollectionId()
	{
		return primaryCollectionId;
	}
	
	public void setPrimaryCollectionId( String primaryCollectionId )
	{
		this.primaryCollectionId = primaryCollectionId;
	}
	
	public String getTranscriptUri()
	{
	
		return transcriptUri;
	}
	
	public void setTranscriptUri( String transcriptUri )
	{
		this.transcriptUri = transcriptUri;
	}

	/**
	 * 0 when the source JSON had no duration or a null one.
	 */
	public long getDuration()
	{
		return duration;
	}

	public void setDuration( long duration )
	{
		this.duration = duration;
	}

}
