/*
 * Builds the rows of a popularity list for one section. fromJson(JSONArray, String) turns each
 * JSON entry into an item through fromJson(JSONObject, String), numbers the items and puts a
 * header row carrying the section name in front. Header rows and content rows are the same type,
 * told apart by isSection, so a single flat list holds both. View and share counts come from an
 * optional metrics object; commentCount is set only through the full constructor.
 */
package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularItem implements Serializable {

	private static final long serialVersionUID = 8992318574974087790L;
	
	private static final String TAG = "PopularItem";
	
	public PopularItem() {
		super();
	}

	public PopularItem(String id, String slug, String title, String topic,
			int orderNo, int viewCount, int shareCount, int commentCount, String contentType, String sectionHeader, boolean isSection) {
		super();
		this.id = id;
		this.slug = slug;
		this.title = title;
		this.topic = topic;
		this.orderNo = orderNo;
		this.viewCount = viewCount;
		this.shareCount = shareCount;
		this.commentCount = commentCount;
		this.contentType = contentType;
		this.sectionHeader = sectionHeader;
		this.isSection = isSection;
	}
	
	/**
	 * Makes a header row: only sectionHeader is set and isSection is true, with every content
	 * field null or 0.
	 */
	public PopularItem(String sectionHeader) {
		super();
		this.id = null;
		this.slug = null;
		this.title = null;
		this.topic = null;
		this.orderNo = 0;
		this.viewCount = 0;
		this.shareCount = 0;
		this.contentType = null;
		this.sectionHeader = sectionHeader;
		this.isSection = true;
	}
	
	/**
	 * Returns null when the object is null or has no slug. The id, title, typeName and topic.name
	 * values are required, so missing any of them throws inside the try and also yields null;
	 * metrics is optional.
	 */
	public static PopularItem fromJson(JSONObject joPopularData, String section) {
		if (joPopularData == null || !joPopularData.has("slug")) {
			return null;
		}
		
		PopularItem popularItem = new PopularItem();
		try {
			popularItem.id = joPopularData.getString("id");
			popularItem.slug = joPopularData.getString("slug");
			popularItem.title = joPopularData.getString("title");
			
			JSONObject joTopic = joPopularData.getJSONObject("topic");
			popularItem.topic = joTopic.getString("name");
			
			popularItem.contentType = joPopularData.getString("typeName");
			popularItem.sectionHeader = section;
			// Counts start at 0, so an entry without metrics, or with a metrics object that lacks
			// views or shares, reports 0 for them.
			popularItem.shareCount = 0;
			popularItem.viewCount = 0;
			
			if(joPopularData.has("metrics")) {
				JSONObject joMetrics = joPopularData.getJSONObject("metrics");
				if(joMetrics.has("views")) { 
					popularItem.viewCount = joMetrics.getInt("views");
				} else {
					popularItem.viewCount = 0;
				}
				
				if(joMetrics.has("shares")) { 
					popularItem.shareCount = joMetrics.getInt("shares");
				} else {
					popularItem.shareCount = 0;
				}
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Popular data parsing error: ", e);
			return null;
		}
		
		return popularItem;
	}
	
	public static ArrayList<PopularItem> fromJson(JSONArray jaPopularList, String section) {
		// Capacity is one more than the array length to leave room for the header row.
		ArrayList<PopularItem> popularList = 
				new ArrayList<PopularItem>(jaPopularList.length() + 1);
		
		for(int i=0; i< jaPopularList.length(); i++) {
			JSONObject joEntry = null;
			try {
				joEntry = jaPopularList.getJSONObject(i);
			} catch (JSONException e) {
				CaldeLinLogs.e("DEBUG", "Getting popular data on No." + i + " error", e);
				// An entry that is not a JSON object is logged and skipped rather than ending the
				// whole list.
				continue;
			}
			
			PopularItem newPopular = fromJson(joEntry, section);
			if (newPopular != null) {
				// The header is added only when the entry at index 0 parses, so if that entry is
				// skipped the list has no header row.
				if (i == 0) 
					popularList.add(new PopularItem(section));
				newPopular.setSection(false);
				// The number comes from the array index, not from the count of items kept: if
				// entry 1 fails, entries 0 and 2 get orderNo 1 and 3.
				newPopular.setOrderNo(i+1);
				popularList.add(newPopular);
			} else {
				CaldeLinLogs.d(TAG, "Can't get No." + i + " popular news of " + section);
			}
		}
		return popularList;
	}

	private String id, slug, title, topic;
	private int orderNo, viewCount, shareCount;
	private String sectionHeader;
	private String contentType;
	private boolean isSection;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the slug
	 */
	public String getSlug() {
		return slug;
	}

	/**
	 * @param slug the slug to set
	 */
	public void setSlug(String slug) {
		this.slug = slug;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the topic
	 */
	public String getTopic() {
		return topic;
	}

	/**
	 * @param topic the topic to set
	 */
	public void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the orderNo
	 */
	public int getOrderNo() {
		return orderNo;
	}

	/**
	 * @param orderNo the orderNo to set
	 */
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	/**
	 * @return the viewCount
	 */
	public int getViewCount() {
		return viewCount;
	}

	/**
	 * @param viewCount the viewCount to set
	 */
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	/**
	 * @return the shareCount
	 */
	public int getShareCount() {
		return shareCount;
	}

	/**
	 * @param shareCount the shareCount to set
	 */
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}

	/**
	 * @return the sectionHeader
	 */
	public String getSectionHeader() {
		return sectionHeader;
	}

	/**
	 * @param sectionHeader the sectionHeader to set
	 */
	public void setSectionHeader(String sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	/**
	 * @return the isSection
	 */
	public boolean isSection() {
		return isSection;
	}

	/**
	 * @param isSection the isSection to set
	 */
	public void setSection(boolean isSection) {
		this.isSection = isSection;
	}
	
	

	/**
	 * Not read by either fromJson, so parsed items and header rows keep 0; only the
	 * eleven-argument constructor sets it.
	 */
	private int commentCount;

	public int getCommentCount() {
		return commentCount;
	}
}
